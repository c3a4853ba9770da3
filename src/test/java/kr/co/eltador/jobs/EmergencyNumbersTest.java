package kr.co.eltador.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.phone.CAssistList;
import kr.co.eltador.satphone.phone.CEmergencyCallListSub;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;

/** The keypad's SOS lists (police by region, fire department, coast guard) dial the picked number; the assist list. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyNumbersTest {
	@Test
	public void picksAndDialsEmergencyNumbers() {
		Host host = Booted.host();
		host.idle(2000);
		host.tap("Phone");

		// police: a region, then a country; declining the confirm dials nothing
		host.tap("dialer_btn_sos");
		host.tap("Police");
		host.tap("Middle East");
		assertTrue(host.foreground() instanceof CEmergencyCallListSub);
		host.tap("United Arab Emirates");
		host.tap("Cancel");
		assertTrue(host.foreground() instanceof CEmergencyCallListSub);
		assertTrue(host.handset.dialled().isEmpty());
		host.tap("United Arab Emirates");
		host.tap("OK");
		host.idle(1000);		// the pick passes back through both lists to the keypad, which dials
		assertTrue(host.foreground() instanceof OutgoingCallActivity);
		endCall(host);

		// the region list's cancel button returns to the keypad without a call
		host.tap("dialer_btn_sos");
		host.tap("Police");
		host.tap("emergencycall_btn_cancel");
		assertFalse(host.foreground() instanceof OutgoingCallActivity);

		// fire department: one list of countries
		host.tap("dialer_btn_sos");
		host.tap("Fire department");
		host.tap("Japan");
		host.tap("OK");
		endCall(host);

		// coast guard: the number goes into the field, the user dials it
		host.tap("dialer_btn_sos");
		host.tap("Coast guard");
		host.tap("dialer_btn_dial");
		endCall(host);
		assertEquals("[999, 119, 112]", host.handset.dialled().toString());

		// the assist list, started by class name: a pick hands back the country's prefix (result 20)
		host.start(".phone.CAssistList");
		Activity assist = host.foreground();
		assertTrue(assist instanceof CAssistList);
		host.tap("Japan(+81)");
		assertEquals(20, shadowOf(assist).getResultCode());
		assertEquals("+81", shadowOf(assist).getResultIntent().getStringExtra("assist_number"));
	}

	private static void endCall(Host host) {
		host.idle(3000);
		host.tap("call_btn_end");
		host.idle(1500);
	}
}
