package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;

/** Service codes and USSD typed on the keypad go to the handset, and its answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class UssdTest {
	@Test
	public void sendsServiceCodesAndShowsTheAnswers() {
		Host host = Booted.host();
		host.idle(2000);		// the rest of the boot (SIM phonebook) runs with its progress dialogs
		host.tap("Phone");
		shows(dial(host, "**21*+88216000999#"), "All voice calls diverted to +88216000999");
		assertTrue(host.handset.st.divertOn[0]);
		assertEquals("+88216000999", host.handset.st.divertNumber[0]);

		// a wrong barring code is refused; the right one bars
		shows(dial(host, "*33*1111#"), "Incorrect password");
		assertFalse(host.handset.st.barring[0]);
		shows(dial(host, "*33*0000#"), "All outgoing calls barred.");
		assertTrue(host.handset.st.barring[0]);

		shows(dial(host, "*121#"), "*121# done");
		assertTrue(host.handset.dialled().isEmpty());		// none of them was dialled as a call
	}

	private static void shows(String screen, String text) {
		assertTrue(screen, screen.contains(text));
	}

	private static String dial(Host host, String code) {
		host.type("dialer_digits", code);
		host.tap("dialer_btn_dial");
		host.idle(500);
		String screen = host.screen();
		host.idle(2500);
		return screen;
	}
}
