package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;

/** Dial from the keypad, the call screen (connected, mute, volume, DTMF), hang up, the call log. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {
	@Test
	public void dialsTalksAndHangsUpIntoTheCallLog() {
		Host host = Booted.host();
		host.idle(2000);		// the rest of the boot (SIM phonebook) runs with its progress dialogs
		host.tap("Phone");
		// an empty number is refused: a notice, nothing dialled
		host.tap("dialer_btn_dial");
		assertTrue(host.screen(), host.screen().contains("Invalid number"));
		assertTrue(host.handset.dialled().isEmpty());
		host.idle(2500);

		host.type("dialer_digits", "+8821600022");
		host.tap("keypad_2");
		host.tap("dialer_btn_dial");
		assertTrue(host.foreground() instanceof OutgoingCallActivity);
		assertEquals("[+88216000222]", host.handset.dialled().toString());
		host.idle(3000);
		assertTrue(host.screen(), host.screen().contains("Active"));

		host.tap("call_btn_mute");
		assertEquals(1, host.handset.st.mute);
		assertTrue(host.screen(), host.screen().contains("Unmute"));
		host.tap("call_btn_volume");
		host.tap("call_volume_up");
		assertTrue(host.screen(), host.screen().contains("Volume 6"));
		host.tap("call_btn_keypad");
		host.tap("keypad_7");
		assertTrue(host.handset.log().contains("dtmf 7"));

		host.tap("call_btn_end");
		host.idle(500);
		assertFalse(host.foreground() instanceof OutgoingCallActivity);
		assertTrue(host.handset.st.calls.isEmpty());
		assertEquals("[+88216000222 0 0]", IncomingCallTest.rows(host).toString());

		// the far end hangs up: the call screen closes and the call is logged
		host.type("dialer_digits", "0097142223333");
		host.tap("dialer_btn_dial");
		host.idle(3000);
		host.handset.hangup();
		host.idle(800);
		assertFalse(host.foreground() instanceof OutgoingCallActivity);
		assertEquals("[0097142223333 0 0, +88216000222 0 0]", IncomingCallTest.rows(host).toString());
	}
}
