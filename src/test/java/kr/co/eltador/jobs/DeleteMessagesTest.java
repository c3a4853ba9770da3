/*
 * Seeds three incoming messages from two numbers and counts conversation rows in the message list
 * provider. A ticked message is then deleted inside a thread, with Cancel keeping it and OK
 * removing it. In the list's edit mode a ticked conversation is deleted with its row, and finally
 * the details screen is started by class name.
 */
package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.message.CMessageDetailInfo;

/**
 * In a thread a ticked message goes after its confirmation (Cancel keeps it); in the list's
 * edit mode a ticked conversation goes with its row; the message details screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteMessagesTest {
	private Host host;

	/**
	 * Counts rows in the message list provider, which the test expects to hold one row per sender
	 * number.
	 */
	private int conversations() {
		try (Cursor c = host.app.getContentResolver().query(CMessageListProvider.CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void deletesAMessageAndAConversation() {
		host = Booted.host();
		host.handset.sms("+8821600000777", "First message");
		host.idle(300);
		host.handset.sms("+8821600000777", "Second message");
		host.idle(300);
		host.handset.sms("+8821600000888", "From another sender");
		// The two messages from +8821600000777 must share a single row, so three messages give two
		// conversations.
		host.until(() -> conversations() == 2);

		host.tap("Messages");
		host.tap("+8821600000777");
		host.until(() -> host.screen().contains("Second message"));
		host.tap("msg_chatlist_title_edit");
		host.tap("First message");
		host.tap("btn_delete");
		host.tap("btn_cancel");
		assertTrue(host.screen().contains("First message"));
		host.tap("btn_delete");
		host.tap("btn_ok");
		host.until(() -> !host.screen().contains("First message"));
		assertTrue(host.screen().contains("Second message"));

		host.back();
		host.tap("Edit");
		host.tap("From another sender");
		// In edit mode this button deletes the ticked conversation once the following OK confirms
		// it.
		host.tap("message_main_new");
		host.tap("btn_ok");
		host.until(() -> conversations() == 1);
		host.until(() -> !host.screen().contains("From another sender"));
		// The remaining row still shows its sender's last message.
		assertTrue(host.screen().contains("Second message"));

		host.start(".message.CMessageDetailInfo");
		assertTrue(host.foreground() instanceof CMessageDetailInfo);
	}
}
