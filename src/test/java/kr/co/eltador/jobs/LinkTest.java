package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.InfoPowerOff;
import kr.co.eltador.satphone.InfoRequestPairing;
import kr.co.eltador.satphone.R;

/**
 * The link while the app runs: the link drops and the app reconnects by itself; Bluetooth
 * is switched off, the reconnect fails, the home screen is cleared and the app asks for pairing,
 * after which the handset is picked again; the handset is switched off and the app says so; the
 * app started again links and boots again.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	private Host host;

	private void gone(String text) {
		for (int i = 0; i < 200 && host.screen().contains(text); i++)
			host.idle(100);
		assertFalse(host.screen(), host.screen().contains(text));
	}

	/** how often the boot asked for the SIM card id */
	private long boots() {
		return host.handset.log().stream().filter(l -> l.equals("<- 070000FF041302")).count();
	}

	@Test
	public void dropReconnectBluetoothOffAndPowerOff() {
		host = Booted.host();
		String network = host.app.getString(R.string.NETWORK_NAME_THURAYA);
		long before = boots();
		assertTrue(before > 0);

		host.handset.linkOff();
		host.see(host.app.getString(R.string.Auto_Reconnect_Popup));
		for (int i = 0; i < 150 && boots() == before; i++)
			host.idle(100);
		assertTrue(boots() > before);
		gone(host.app.getString(R.string.Auto_Reconnect_Popup));	// the boot has ended

		before = boots();
		host.bluetoothOff();
		host.see(host.app.getString(R.string.link_info_pairing_title));
		assertTrue(host.foreground() instanceof InfoRequestPairing);
		TextView carrier = CAppMain.getAppMain().getLocalActivityManager().getActivity("0").findViewById(R.id.network_carrier_name);
		assertEquals("", carrier.getText().toString());
		host.tap("info_ok");			// the system turns Bluetooth on; then the device list
		host.tap(host.handset.name());
		host.see(network);
		assertTrue(boots() > before);
		gone(host.app.getString(R.string.Auto_Reconnect_Popup));

		host.handset.powerOff();
		host.see(host.app.getString(R.string.link_info_power_off_title));
		assertTrue(host.foreground() instanceof InfoPowerOff);
		host.tap("info_ok");
		assertNull(host.foreground());	// the application has closed

		// the handset is back on and the app starts again: it links and boots as the first time
		before = boots();
		host.handset.st.switchedOn = true;
		host.start(".Splash");
		for (int i = 0; i < 150 && boots() == before; i++)
			host.idle(100);
		assertTrue(boots() > before);
		gone(host.app.getString(R.string.initializing));
		host.see(network);
		host.see(host.handset.st.region);
	}
}
