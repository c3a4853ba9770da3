/*
 * Adds topic 50 and the English language through the SMS settings, waiting each time until the
 * simulated handset has recorded the change. It then delivers a broadcast and follows it through
 * the info badge and the unread column of the info message provider. badge and unread read state
 * straight from the views and the provider rather than from the screen text.
 */
package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CInfoMessageDBProvider;
import kr.co.eltador.satphone.message.CMessageContentActivity;

/**
 * Info (cell broadcast) messages. A topic (message id 50) and a language chosen in the SMS
 * settings reach the handset; a broadcast shows in the Info message list with its badge, and
 * reading it marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoMessagesTest {
	private Host host;

	private String badge() {
		// The badge lives in the tab activity registered as "3"; when the badge is hidden, the
		// method returns "", so "" means nothing is counted.
		View v = CAppMain.getAppMain().getLocalActivityManager().getActivity("3").findViewById(R.id.tv_badge_info_count);
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	private String unread(String text) {
		// Returns the isUnRead value of the first row whose text matches, or null when no row
		// matches; in this test it reads "0" on arrival and "1" once the message is opened.
		try (Cursor c = host.app.getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, null,
				CInfoMessageDBProvider.textCol + "=?", new String[] { text }, null)) {
			return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(CInfoMessageDBProvider.isUnReadCol)) : null;
		}
	}

	@Test
	public void topicsLanguageAndABroadcastRead() {
		host = Booted.host();
		host.start(".settings.CSettingsSMS");
		host.tap("Info message");
		host.tap("Topic");
		host.tap("addTopic");
		host.type("editTitle", "Weather");
		host.type("editIndex", "50");
		host.tap("editTopicAdd");
		host.tap("check_item");
		// The settings screen sends the topic asynchronously, so the test waits until the
		// handset's total reaches 1.
		host.until(() -> host.handset.st.cbTotalMids == 1);
		// The first topic entry holds the typed index, 50, in both of its slots.
		assertArrayEquals(new int[] { 50, 50 }, host.handset.st.cbMids[0]);
		host.back();
		host.tap("Language");
		host.tap("English");
		host.until(() -> host.handset.st.cbTotalDcs == 1);
		assertEquals(1, host.handset.st.cbDcs[0]);
		host.back();
		host.back();
		// Three backs leave the settings screens, so that the Messages tab can be tapped.
		host.back();

		host.tap("Messages");
		host.handset.cb("Gale warning: winds 40 knots from the north");
		host.until(() -> "1".equals(badge()));
		assertEquals("0", unread("Gale warning: winds 40 knots from the north"));
		// Switches the list from SMS to info messages, where the broadcast's text can be tapped.
		host.tap("msgswitch");
		host.tap("Gale warning: winds 40 knots from the north");
		assertTrue(host.foreground() instanceof CMessageContentActivity);
		assertEquals("1", unread("Gale warning: winds 40 knots from the north"));
		host.back();
		// Once the only broadcast has been read, the badge hides and badge() returns "".
		host.until(() -> "".equals(badge()));
	}
}
