package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;

/**
 * Network and data — a network search refused while GmPRS is on, then a manual selection
 * from the handset's list; a new network preference written to the handset; satellite data on, a
 * new SSID and its security type saved as the handset had it; the handset's Bluetooth name; the
 * connected device; auto-connect retries as the home screen reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private Host host;

	@Test
	public void networkPreferenceDataBluetoothAndRetries() {
		host = Booted.host();
		host.tap("Settings");
		host.tap("Network mode");
		((android.widget.ListView) host.find("setting_network_list_view")).performItemClick(null, 1, 1);	// manual, while GmPRS is on
		assertTrue(host.screen(), host.screen().contains("Turn off GmPRS before searching for networks."));
		host.idle(2500);
		host.handset.gmprsOff();
		host.idle(500);
		host.tap("Manual");
		host.tap("THURAYA");
		for (int i = 0; i < 30 && !(host.foreground() instanceof CAppMain); i++)
			host.idle(100);
		assertEquals(1, host.handset.st.networkMode);		// manual selection
		assertTrue(host.foreground() instanceof CAppMain);

		host.tap("Settings");
		host.tap("Network preference");
		host.tap("prefAdd");
		host.type("network_name", "Other");
		host.type("network_mcc_num", "424");
		host.type("network_mnc_num", "02");
		host.tap("prefSave");
		boolean written = false;
		for (int i = 0; i < 30 && !written; i++, host.idle(100))
			for (byte[] f : host.handset.frames())
				written |= f[4] == 3 && f[5] == 0x14 && new String(f, 7, f.length - 7, java.nio.charset.StandardCharsets.ISO_8859_1).contains("42402Other");
		assertTrue(written);
		host.idle(2500);
		host.until(() -> !host.screen().contains("dialog"));	// the home-network notice that the reload shows has closed
		host.back();

		host.tap("Settings");
		host.tap("Satellite data");
		host.idle(500);
		host.tap("satdattoggle");
		host.tap("ssidlayout");
		host.type("satDataSSID", "MySat");
		host.tap("ok");
		host.see("SSID\n  MySat");
		assertEquals(1, host.handset.st.wifiMode);
		assertEquals("MySat", host.handset.st.wifiSsid);
		host.tap("securityLayout");
		host.tap("ok");		// saved without a pick: the handset's own type (3, WPA/WPA2) stays chosen
		host.see("Saved.");
		host.idle(1500);
		assertEquals(3, host.handset.st.wifiPwdType);
		host.back();

		host.tap("Settings");
		host.tap("Bluetooth");
		host.see("10/10");		// the handset's name, read from it
		host.type("btname", "Phone2");
		host.tap("btname_btn_ok");
		host.see("Saved.");
		assertEquals("Phone2", host.handset.st.btName);

		host.start(".settings.CSettingsBluetooth");
		host.tap("Device name");
		host.see("SatHandset");
		host.tap("Auto connecting");
		((View) host.find("10 times").getParent()).findViewById(R.id.btn_radio).performClick();
		host.see("Saved.");
		int retries = ReflectionHelpers.callInstanceMethod(CAppMain.getAppMain().getLocalActivityManager().getActivity("0"), "GetRetryCount");
		assertEquals(10, retries);
	}
}
