package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.handset.HandsetState;
import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.settings.CSettingsPinLock;
import kr.co.eltador.satphone.settings.CSettingsPukCode;

/**
 * Security — PIN lock on (a wrong PIN first), change PIN1 (codes that do not match first),
 * change the barring code (a wrong old code first), three wrong PINs block the PIN and the PUK
 * (a wrong PUK first) sets a new one, PIN lock off with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	private Host host;

	/** types the three codes of a change screen and taps its OK button */
	private void codes(String ok, String a, String b, String c) {
		host.type("edit_text1", a);
		host.type("edit_text2", b);
		host.type("edit_text3", c);
		host.tap(ok);
	}

	private void pin(String pin) {
		host.type("pincode_edit", pin);
		host.tap("setting_btn_ok");
	}

	@Test
	public void pinLockCodesAndPuk() {
		host = Booted.host();
		HandsetState st = host.handset.st;
		host.idle(2000);

		host.start(".settings.CSettingsChangeCodes");
		host.tap("Change PIN1");
		host.see("Turn on the PIN lock first.");
		host.idle(1500);
		host.back();

		host.start(".settings.CSettingsPinLock");
		host.idle(500);
		host.tap("On");
		pin("1111");
		host.see("Incorrect PIN.");
		assertFalse(st.pinLock);
		host.see("Attempts left: 2");
		host.idle(1500);
		pin("1234");
		host.see("Code accepted.");
		assertTrue(st.pinLock);
		assertEquals(3, st.pinTries);
		host.idle(1500);
		host.back();

		host.start(".settings.CSettingsChangeCodes");
		host.tap("Change PIN1");
		host.see("Confirm new PIN");
		codes("btn_ok", "1234", "4321", "4322");
		host.see("The new codes do not match.");
		host.idle(1500);
		codes("btn_ok", "1234", "4321", "4321");
		host.see("Code accepted.");
		assertEquals("4321", st.pin);
		host.idle(1500);

		host.tap("Change barring code");
		codes("btn_ok", "9999", "1357", "1357");
		host.see("Incorrect barring code.");
		assertEquals("0000", st.barringCode);
		host.idle(1500);
		codes("btn_ok", "0000", "1357", "1357");
		host.see("Code accepted.");
		assertEquals("1357", st.barringCode);
		host.idle(1500);
		host.back();

		host.start(".settings.CSettingsPinLock");
		host.idle(500);
		host.tap("Off");
		for (int i = 0; i < 3; i++) {
			pin("1111");
			host.idle(1500);
		}
		assertTrue(host.foreground() instanceof CSettingsPukCode);
		assertEquals(0, st.pinTries);
		host.see("Attempts left: 10");
		codes("booting_btn_ok", "11111111", "2468", "2468");
		host.see("Incorrect PUK code.");
		host.see("Attempts left: 9");
		host.idle(1500);
		codes("booting_btn_ok", st.puk, "2468", "2468");
		host.see("Code accepted.");
		assertEquals("2468", st.pin);
		assertEquals(3, st.pinTries);
		host.idle(3500);
		assertTrue(host.foreground() instanceof CSettingsPinLock);

		host.tap("Off");
		pin("2468");
		host.see("Code accepted.");
		assertFalse(st.pinLock);
	}
}
