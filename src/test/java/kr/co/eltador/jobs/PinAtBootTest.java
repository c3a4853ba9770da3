package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.settings.CSettingsPinCode;

/**
 * A later start: the app connects by itself to the handset it saved, whose SIM has the PIN
 * lock on; a wrong PIN is refused (one attempt fewer), the right one lets the boot go on.
 */
@RunWith(RobolectricTestRunner.class)
public class PinAtBootTest {
	private Host host;

	@Test
	public void autoConnectsAndAsksForThePin() {
		host = new Host();
		host.app.getSharedPreferences("bluetooth_mac_address", Context.MODE_PRIVATE).edit()
				.putString("bluetooth_mac_address", Host.HANDSET_ADDRESS).commit();
		host.handset.st.pinLock = true;
		host.start();			// no device list: the PIN screen comes only from a connected handset
		host.see(String.format(host.app.getString(R.string.SETTINGS_PIN_ENTER), 3));
		assertTrue(host.foreground() instanceof CSettingsPinCode);

		host.type("pincode_edit", "1111");
		host.tap("booting_btn_ok");
		// refused as a wrong PIN (CME 16): the screen asks the handset again for the attempts left
		host.see(String.format(host.app.getString(R.string.SETTINGS_PIN_ENTER), 2));
		assertTrue(host.handset.st.pinNeeded);

		host.idle(1000);
		host.type("pincode_edit", "1234");
		host.tap("booting_btn_ok");
		host.see(host.handset.st.region);
		assertFalse(host.handset.st.pinNeeded);
	}
}
