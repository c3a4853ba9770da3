package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;

/**
 * The Messages tab lists a conversation for each sender, newest first, with the count of
 * new messages on its badge; reading a conversation takes it off the count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesListTest {
	private Host host;

	private String badge() {
		View v = CAppMain.getAppMain().getLocalActivityManager().getActivity("3").findViewById(R.id.tv_badge_sms_count);
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void listsConversationsWithTheirBadge() {
		host = Booted.host();
		host.tap("Messages");
		assertEquals("", badge());
		host.handset.sms("+8821600000777", "Hello from the sea");
		host.idle(1100);	// the list is ordered by the centre's time stamp, in seconds
		host.handset.sms("+8821600000888", "Second sender here");
		host.until(() -> host.screen().contains("Second sender here"));
		String screen = host.screen();
		assertTrue(screen, screen.indexOf("+8821600000888") < screen.indexOf("+8821600000777"));
		host.until(() -> "2".equals(badge()));

		host.tap("Hello from the sea");
		host.until(() -> host.screen().contains("Hello from the sea") && !host.screen().contains("Second sender here"));
		host.back();
		host.until(() -> "1".equals(badge()));
	}
}
