package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.phone.CRecentCallsDetailList;
import kr.co.eltador.satphone.phone.CRecentCallsListActivity;

/** Recent calls — the list and its tabs, the detail, message and call back, delete one, clear all. */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {
	private static final String OUT = "+88216000222", MISSED = "+88216000333", SIM = "+88216000444";

	@Test
	public void listsDetailsCallsBackDeletesAndClears() {
		Host host = Booted.host();
		host.idle(2000);
		// an outgoing call, a missed call and a call to a SIM contact, as the call screen writes them
		CCalllogDBAdapter db = new CCalllogDBAdapter(host.app);
		db.open();
		log(db, OUT, 0, 0);
		log(db, MISSED, 2, 0);
		log(db, SIM, 0, 1);
		host.tap("Phone");
		host.tap("dialer_btn_recent");
		assertTrue(host.screen(), host.screen().contains(OUT) && host.screen().contains(MISSED) && host.screen().contains(SIM));
		host.tap("btn_calls_missed");
		assertTrue(host.screen(), host.screen().contains(MISSED) && !host.screen().contains(OUT));
		host.tap("btn_calls_all");

		// the SIM row: the phone's contacts hold no SIM index, so the phone's detail opens for it
		host.tap(SIM);
		assertTrue(host.foreground() instanceof CRecentCallsDetailList);
		host.back();

		// the detail: message the number, then call it back from there and from the list
		host.tap(OUT);
		host.tap("btn_send_message");
		assertTrue(host.foreground() instanceof CComposeMessage);
		assertTrue(host.screen(), host.screen().contains(OUT));
		host.back();
		host.tap("btn_call_dial");
		host.idle(3000);
		host.tap("call_btn_end");
		host.idle(1000);
		assertTrue(host.foreground() instanceof CRecentCallsDetailList);
		assertEquals(2, db.getCallLogCountByNumber(OUT, 0));
		host.back();
		host.tap("btn_calls_missed");
		host.tap("calllog_image_info");		// the missed call's call button
		host.idle(3000);
		host.tap("call_btn_end");
		host.idle(1000);
		assertEquals("[" + OUT + ", " + MISSED + "]", host.handset.dialled().toString());

		// delete: with nothing checked the delete button does nothing; then one number, confirmed
		assertTrue(host.foreground() instanceof CRecentCallsListActivity);
		host.tap("btn_calls_all");
		host.tap("recent_calls_btn_edit");
		host.tap("call_edit_ok");
		assertFalse(host.screen(), host.screen().contains("Delete the selected call logs?"));
		host.tap(MISSED);
		host.tap("call_edit_ok");
		host.tap("Delete");
		host.idle(1000);
		assertEquals(0, db.getCallLogCountByNumber(MISSED, 0));
		assertEquals(2, db.getCallLogCountByNumber(OUT, 0));
		assertFalse(host.screen(), host.screen().contains(MISSED));

		// clear: select all, delete, confirm
		host.tap("recent_calls_btn_edit");
		host.tap("check_all");
		host.tap("call_edit_ok");
		host.tap("Delete");
		host.idle(1000);
		assertEquals(0, db.getAllDataCusor().getCount());
		assertTrue(host.screen(), host.screen().contains("No recent calls"));
		db.close();
	}

	private static void log(CCalllogDBAdapter db, String number, int type, int location) {
		CCall_logDTO item = new CCall_logDTO();
		item.setName("");
		item.setNumber(number);
		item.setDate("2026/12/17");
		item.setDuration("AM 01:00");
		item.setFulltime("00:10");
		item.setType(type);
		item.setLocation(location);
		item.setIsconnection(0);
		db.insertdeleteCallLog(item);
	}
}
