package kr.co.eltador.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.webkit.WebView;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;

/**
 * Sound and the rest — a ringtone and a message tone picked, device information read from
 * the handset, the licences page, factory reset cancelled and then confirmed (the handset resets,
 * the network preference goes back to the home network, the home tab shows).
 */
@RunWith(RobolectricTestRunner.class)
public class SoundAndDeviceTest {
	private Host host;

	private boolean sent(int group, int command) {
		for (byte[] f : host.handset.frames())
			if (f[4] == group && f[5] == command)
				return true;
		return false;
	}

	@Test
	public void tonesDeviceInfoLicencesAndReset() {
		host = Booted.host();
		host.tap("Settings");
		host.tap("Sound");
		host.tap("Ringtone");
		host.tap("Jazz");
		host.back();
		host.tap("Received message tone");
		host.tap("Tone3");
		host.back();
		host.see("Ringtone\n  Jazz\n  Received message tone\n  Tone3");
		host.back();

		host.tap("Settings");
		host.tap("Device information");
		host.see(host.handset.st.imei);
		host.see("SH-1.0.3");		// the firmware part of the handset's revision
		host.tap("open_source_licenses");
		WebView page = (WebView) host.foreground().findViewById(R.id.webView);
		assertEquals("file:///android_res/raw/open_source_licenses.html", shadowOf(page).getLastLoadedUrl());
		assertNotEquals(0, host.app.getResources().getIdentifier("open_source_licenses", "raw", host.app.getPackageName()));
		host.back();
		host.back();

		host.tap("Settings");
		host.tap("Factory reset");
		host.tap("btn_cancel");
		host.idle(500);
		assertFalse(sent(8, 0x24));
		host.tap("Factory reset");
		host.tap("btn_ok");
		for (int i = 0; i < 30 && !host.screen().contains(host.handset.st.region); i++)
			host.idle(100);
		assertTrue(sent(8, 0x24));
		assertTrue(host.foreground() instanceof CAppMain);
		host.see(host.handset.st.region);
		boolean home = false;
		for (byte[] f : host.handset.frames())
			home |= f[4] == 3 && f[5] == 0x14 && new String(f, 7, f.length - 7, java.nio.charset.StandardCharsets.ISO_8859_1).contains("90105Thuraya");
		assertTrue(home);
	}
}
