package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.widget.ListView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CSettingDataDBManager;

/**
 * SMS settings — the service centre list (the handset's centre after boot; a new one, an
 * empty one first, made the active one on the handset), the e-mail centre list, and the network
 * preference list (an MCC of two digits first).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSettingsTest {
	private Host host;

	private String setting(String name) {
		return new CSettingDataDBManager().getSettingData(host.app, name);
	}

	@Test
	public void serviceCentreEmailCentreAndNetworkPreference() {
		host = Booted.host();
		host.idle(2000);
		host.tap("Settings");
		host.tap("SMS");
		host.see(host.handset.st.serviceCentre);

		host.tap("addCenter");
		host.tap("btn_ok");
		host.see("Enter a number.");
		host.idle(2500);
		host.type("service_center_save", "+88216000600");
		host.tap("btn_ok");
		host.see("Saved.");
		assertEquals("F+88216000600", setting("service_center_1"));
		host.idle(2500);
		// its radio button makes it the active centre, on the handset too
		ListView list = (ListView) host.foreground().findViewById(R.id.setting_service_list_view);
		list.getChildAt(1).findViewById(R.id.btn_radio).performClick();
		host.see("Saved.");
		assertEquals("+88216000600", host.handset.st.serviceCentre);
		assertEquals("T+88216000600", setting("service_center_1"));
		host.idle(2500);
		host.back();

		host.start(".settings.CSettingsSMSEmailCenter");
		host.tap("addCenter");
		host.type("service_center_save", "6245");
		host.tap("btn_ok");
		host.see("6245");
		assertEquals("F6245", setting("mail_center_0"));
		host.back();

		host.start(".settings.CSettingsPreference");
		host.idle(4000);		// the home network notice
		host.tap("prefAdd");
		host.type("network_name", "Partner");
		host.type("network_mcc_num", "42");
		host.type("network_mnc_num", "01");
		host.tap("prefSave");
		host.see("Enter a valid MCC (3 digits).");
		host.idle(3500);
		host.type("network_mcc_num", "424");
		host.tap("prefSave");
		host.see("Saved.");
		host.idle(3000);
		host.see("Partner");
		assertEquals("Partner@@##AND##@@424@@##AND##@@01", setting("preference2"));
		boolean sent = false;
		for (byte[] f : host.handset.frames())
			sent |= f.length > 20 && f[4] == 3 && f[5] == 0x14 && f[7] == 1 && new String(f, 7 + 7, 7, StandardCharsets.ISO_8859_1).equals("Partner");
		assertTrue("the handset got the entry", sent);
	}
}
