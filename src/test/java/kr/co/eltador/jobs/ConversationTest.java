package kr.co.eltador.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.message.CSendReceiveMessage;

/**
 * A conversation thread. A message the handset delivers while the app is in the background is
 * announced in a notification, which opens its thread;
 * messages (a long one in two pages, a UCS2 one while the thread is open) show in the thread whole;
 * an empty reply is not sent, a typed one is.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
	private Host host;

	@Test
	public void showsReceivedMessagesAndSendsTheReply() {
		host = Booted.host();
		String bulletin = "Weather bulletin for the northern sector: winds from the west at twenty knots, seas moderate"
				+ " to rough, visibility good except in showers, outlook for tomorrow similar with winds easing by evening.";
		host.back();		// to the phone's home screen: the app goes on in the background
		host.handset.sms("+8821600000777", bulletin);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		host.until(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(
				n -> "+8821600000777".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
		try {
			shadowOf(nm).getAllNotifications().get(0).contentIntent.send();	// the user taps it
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		host.until(() -> host.foreground() instanceof CSendReceiveMessage);
		host.until(() -> host.screen().contains(bulletin));

		host.handset.sms("+8821600000777", "Ещё полчаса, ждите");
		host.until(() -> host.screen().contains("Ещё полчаса, ждите"));

		host.tap("send_button");
		host.idle(1000);
		assertTrue(host.handset.sentSms().isEmpty());
		host.type("embedded_text_editor", "Yes, at pier 4");
		host.tap("send_button");
		host.until(() -> host.handset.sentSms().size() == 1);
		assertArrayEquals(new String[] { "+8821600000777", "Yes, at pier 4" }, host.handset.sentSms().get(0));
		host.until(() -> host.screen().contains("Yes, at pier 4"));

		// a long text left unsent stays as a draft, counted in the 153-character parts that it is sent in
		host.type("embedded_text_editor", (bulletin + " " + bulletin).substring(0, 310));
		host.back();
		host.until(() -> {
			try (Cursor c = host.app.getContentResolver().query(CMessageListProvider.CONTENT_URI, null,
					CMessageListProvider.KEY_NUMBER_LIST + "=?", new String[] { "+8821600000777" }, null)) {
				return c.moveToFirst() && "3".equals(c.getString(c.getColumnIndexOrThrow(CMessageListProvider.KEY_RX_PAGE)));
			}
		});
	}
}
