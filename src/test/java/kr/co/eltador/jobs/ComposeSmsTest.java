package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;

/**
 * Send is disabled on an empty new message, and a text without a recipient or a recipient
 * without a text is refused; of three recipients one is dropped in the recipient list, and a long
 * 7-bit text goes out to the other two in two pages each; a UCS2 text
 * that the handset fails (CMS 38) is offered again and goes out on Retry; an e-mail SMS goes to
 * its address once an e-mail centre is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSmsTest {
	private Host host;

	@Test
	public void sendsPagesToEachRecipientResendsAndMails() {
		host = Booted.host();
		List<String[]> sent = host.handset.sentSms();
		host.tap("Messages");
		host.tap("New");
		assertFalse("Send is disabled while the message is empty", host.tap("btn_send_message"));
		host.type("edit_msg_body", "Hello");
		host.tap("btn_send_message");
		host.until(() -> host.screen().contains("Enter a valid recipient."));
		host.tap("btn_ok");
		host.type("edit_msg_body", "");
		host.type("edit_recipient", "+8821600000777");
		host.tap("btn_send_message");
		host.until(() -> host.screen().contains("Enter a message to send."));
		host.idle(2500);		// the notice closes by itself

		String text = "The quick brown fox jumps over the lazy dog while the satellite passes overhead; this message is"
				+ " long enough to need a second page of text when sent, as seen here in full.";
		host.type("edit_recipient", "+8821600000777");
		host.tap("btn_contacts");
		host.type("edit_recipient", "+8821600000888");
		host.tap("btn_contacts");
		host.type("edit_recipient", "+8821600000999");
		host.tap("btn_contacts");
		host.tap("tv_compose_message");
		host.tap("+8821600000999");
		host.tap("message_recipient_done_intitle");
		host.type("edit_msg_body", text);
		host.tap("btn_send_message");
		host.until(() -> host.handset.sentSms().size() == 4);
		sent = host.handset.sentSms();
		assertEquals(153, sent.get(0)[1].length());
		for (int i = 0; i < 4; i += 2) {
			assertEquals(i == 0 ? "+8821600000777" : "+8821600000888", sent.get(i)[0]);
			assertEquals(sent.get(i)[0], sent.get(i + 1)[0]);
			assertEquals(text, sent.get(i)[1] + sent.get(i + 1)[1]);
		}

		host.handset.failNextSms(38);
		host.type("embedded_text_editor", "Привет со спутника");
		host.tap("send_button");
		host.until(() -> host.screen().contains("Network out of order"));
		assertEquals(4, host.handset.sentSms().size());
		host.tap("Retry");
		host.until(() -> host.handset.sentSms().size() == 6);
		for (String[] s : host.handset.sentSms().subList(4, 6))
			assertEquals("Привет со спутника", s[1]);

		host.back();
		host.start(".settings.CSettingsSMSEmailCenter");
		host.tap("addCenter");
		host.type("service_center_save", "6245");
		host.tap("btn_ok");
		host.tap("btn_radio");
		host.back();
		host.tap("New");
		host.tap("compose_title_type");
		host.tap("Email");
		host.type("edit_recipient", "sailor@example.com");
		host.type("edit_msg_body", "Position report: all well");
		host.tap("btn_send_message");
		host.until(() -> host.handset.sentSms().size() == 7);
		assertArrayEquals(new String[] { "sailor@example.com", "Position report: all well" }, host.handset.sentSms().get(6));
	}
}
