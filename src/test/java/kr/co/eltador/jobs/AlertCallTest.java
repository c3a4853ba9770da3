package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.phone.CAlertCallsActivity;

/** Alert calls: ERINGI opens the alert screen, ERINGF ends it; decline sends ERINGSTOP; an unseen alert is missed. */
@RunWith(RobolectricTestRunner.class)
public class AlertCallTest {
	@Test
	public void alertsEndDeclineAndCountAsMissed() {
		Host host = Booted.host();
		host.idle(2000);		// the rest of the boot (SIM phonebook) runs with its progress dialogs
		host.handset.alert(0);
		host.idle(500);
		assertTrue(host.foreground() instanceof CAlertCallsActivity);
		host.handset.alertEnd(0x05);
		host.idle(500);
		assertFalse(host.foreground() instanceof CAlertCallsActivity);

		host.handset.alert(0);
		host.idle(500);
		host.tap("btn_decline");
		assertFalse(host.foreground() instanceof CAlertCallsActivity);
		assertTrue(host.handset.log().contains("<- 070000FF0B0801"));		// ERINGSTOP

		host.handset.alert(1);		// no alert screen for ring type 1
		host.idle(500);
		assertFalse(host.foreground() instanceof CAlertCallsActivity);
		host.handset.alertEnd(0x05);
		host.idle(500);
		assertEquals("[ 2 1,  2 1]", IncomingCallTest.rows(host).toString());
		assertEquals(1, host.app.getSharedPreferences("sat_pref", Context.MODE_PRIVATE).getInt("missed_call_count", 0));
	}
}
