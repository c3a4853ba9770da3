package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CActionString;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.settings.CSettingsGPSFree;

/**
 * GPS — the position now in its formats (the codec formats it), sending it with no number,
 * the tracker sending the first position with the Qiblah bearing by SMS and its list in the GPS log,
 * and GPS free: the settings row its start broadcast adds, a user setting saved on the handset, which
 * restarts once.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {
	private Host host;

	@Test
	public void positionTrackerLogAndGpsFree() {
		host = Booted.host();
		host.tap("Settings");
		host.tap("GPS");
		host.tap("GPS location");
		host.see("25.20480°N");
		host.see("55.27080°E");
		host.tap("layoutcoordinates");
		host.tap("format2");
		host.back();
		host.see("25°12'17.28\"N");
		host.tap("layoutcoordinates");
		host.tap("format5");
		host.back();
		host.see("40RCN");		// MGRS: grid zone and 100 km square, then easting and northing within it
		host.see("88745");
		host.tap("layoutcoordinates");
		host.tap("format6");
		host.back();
		host.see("325780");
		host.see("2788745");
		host.find("btn_send").performClick();		// no number yet: refused (the notice closes by itself)
		assertTrue(host.screen(), host.screen().contains("Enter a phone number."));
		host.idle(2000);
		host.back();

		host.tap("GPS tracker");
		host.tap("layoutsms");
		host.type("edit_recipient", "+88216123456");
		host.tap("btn_ok");
		host.tap("btn_send");
		for (int i = 0; i < 50 && host.handset.sentSms().isEmpty(); i++)
			host.idle(100);
		assertEquals("+88216123456", host.handset.sentSms().get(0)[0]);
		assertTrue(host.handset.sentSms().get(0)[1], host.handset.sentSms().get(0)[1].startsWith("Lat 25.20480 deg N Lon 55.27080 deg E"));
		assertTrue(host.handset.sentSms().get(0)[1], host.handset.sentSms().get(0)[1].contains(" Qiblah 258."));	// Mecca: west by south
		host.tap("Cancel");
		host.back();
		host.tap("Log list");
		host.see("+88216123456");
		host.back();
		host.back();

		// the boot sends this for a GL SIM with the GPS free menu on
		host.app.sendBroadcast(new Intent(CActionString.ACTION_GPS_FREE_START));
		host.idle(300);
		android.widget.ListView list = (android.widget.ListView) ((android.app.ActivityGroup) host.foreground())
				.getLocalActivityManager().getCurrentActivity().findViewById(R.id.setting_basic_list);
		assertEquals("the list is told of its new row", list.getAdapter().getCount(), list.getCount());
		host.tap("GPS free");
		assertTrue(host.foreground() instanceof CSettingsGPSFree);
		host.tap("User setting 2");
		host.type("one_edit1", "25.12345");
		host.type("one_edit2", "55.12345");
		host.tap("btn_option");
		host.tap("Save and restart");
		for (int i = 0; i < 30 && !host.handset.log().contains("restart"); i++)
			host.idle(100);
		host.idle(500);
		assertEquals(1, Collections.frequency(host.handset.log(), "restart"));
		assertEquals("25.12345", new String(host.handset.st.gpsSettings, 0, 8, StandardCharsets.US_ASCII));
		assertEquals("55.12345", new String(host.handset.st.gpsSettings, 11, 8, StandardCharsets.US_ASCII));
	}
}
