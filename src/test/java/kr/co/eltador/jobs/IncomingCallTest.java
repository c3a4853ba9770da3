/*
 * Drives a booted host through three rings from the simulated handset: one answered and then ended
 * from the call screen, one rejected, and one the caller hangs up before anyone answers. It then
 * reads the call log table directly through rows and checks the three rows and the missed-call
 * counter kept in the "sat_pref" shared preferences. rows is static and package-visible, so other
 * tests in the package can read the same log.
 */
package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.phone.CIncomingCallsActivity;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;

/** The handset rings -> the incoming-call screen: answer, reject, missed call (log rows, missed count). */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
	@Test
	public void answersRejectsAndCountsAMissedCall() {
		Host host = Booted.host();
		host.idle(2000);		// the rest of the boot (SIM phonebook) runs with its progress dialogs
		host.handset.ring("+88216000333");
		host.idle(1000);
		// The ringing screen has to be in front before answerButton can be tapped.
		assertTrue(host.foreground() instanceof CIncomingCallsActivity);
		assertTrue(host.screen(), host.screen().contains("+88216000333"));
		host.tap("answerButton");
		host.idle(1500);
		assertTrue(host.foreground() instanceof OutgoingCallActivity);
		assertTrue(host.screen(), host.screen().contains("Active"));
		host.tap("call_btn_end");
		host.idle(800);

		host.handset.ring("0097142223333");
		host.idle(500);
		host.tap("rejectButton");
		host.idle(500);
		assertFalse(host.foreground() instanceof CIncomingCallsActivity);
		// Rejecting releases the call on the handset as well, so its call list is empty.
		assertTrue(host.handset.st.calls.isEmpty());

		host.handset.ring("+88216000444");
		host.idle(500);
		// The caller ends the call while it is still ringing, which is the case the app logs as
		// missed.
		host.handset.hangup();
		host.idle(1000);
		assertFalse(host.foreground() instanceof CIncomingCallsActivity);

		// newest first: missed (type 2), rejected (incoming, not connected), answered (incoming, connected)
		assertEquals("[+88216000444 2 1, 0097142223333 1 1, +88216000333 1 0]", rows(host).toString());
		// Only the third call is missed, so the counter reads 1.
		assertEquals(1, host.app.getSharedPreferences("sat_pref", Context.MODE_PRIVATE).getInt("missed_call_count", 0));
	}

	/**
	 * Formats each row as "number type connection", for example "+88216000444 2 1"; the row order
	 * is whatever getAllData returns.
	 */
	static List<String> rows(Host host) {
		List<String> rows = new ArrayList<>();
		CCalllogDBAdapter db = new CCalllogDBAdapter(host.app);
		db.open();
		Cursor c = db.getAllData();
		while (c.moveToNext())
			rows.add(c.getString(CCalllogDBAdapter.NUMBER_COLUMN) + " " + c.getInt(CCalllogDBAdapter.CALLTYPE_COLUMN) + " "
					+ c.getInt(CCalllogDBAdapter.IS_CONNECTION_COLUMN));
		c.close();
		db.close();
		return rows;
	}
}
