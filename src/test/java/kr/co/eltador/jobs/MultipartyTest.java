package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.handset.HandsetState;
import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.phone.CIncomingCallsActivity;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;

/** Hold, a second call, swap, join, private, remove (CHLD), and waiting calls. */
@RunWith(RobolectricTestRunner.class)
public class MultipartyTest {
	private static final String A = "+88216000222", B = "0097142223333", C = "+88216000444", D = "+88216000555";

	@Test
	public void holdsSwapsJoinsSplitsAndTakesAWaitingCall() {
		Host host = Booted.host();
		host.idle(2000);		// the rest of the boot (SIM phonebook) runs with its progress dialogs
		host.tap("Phone");
		host.type("dialer_digits", A);
		host.tap("dialer_btn_dial");
		host.idle(3000);
		host.tap("call_btn_hold");
		assertEquals("[" + A + " " + HandsetState.HELD + "]", calls(host));
		host.tap("call_btn_hold");

		// a second call from the keypad: the first goes on hold
		host.start(".phone.TwelveKeyDialer");
		host.type("dialer_digits", B);
		host.tap("dialer_btn_dial");
		host.idle(3000);
		assertTrue(host.foreground() instanceof OutgoingCallActivity);
		assertEquals("[" + A + " " + HandsetState.HELD + ", " + B + " " + HandsetState.ACTIVE + "]", calls(host));
		host.tap("call_btn_swap");
		assertEquals("[" + A + " " + HandsetState.ACTIVE + ", " + B + " " + HandsetState.HELD + "]", calls(host));
		host.tap("call_btn_join");
		assertEquals("[" + A + " 0 mpty, " + B + " 0 mpty]", calls(host));
		assertTrue(host.screen(), host.screen().contains(A + " + 1"));

		// the members: the first one is taken private, then joined again and dropped
		host.tap("Conference call");
		host.tap("btn_member_private");
		assertEquals("[" + A + " " + HandsetState.ACTIVE + ", " + B + " " + HandsetState.HELD + "]", calls(host));
		host.tap("call_btn_join");
		host.tap("Conference call");
		host.tap("btn_member_endcall");
		assertEquals("[" + B + " 0]", calls(host));

		// a waiting caller who gives up: the ringing screen closes, the call goes on
		host.handset.ring(D);
		host.idle(1000);
		assertTrue(host.foreground() instanceof CIncomingCallsActivity);
		host.handset.hangup();
		host.idle(1000);
		assertTrue(host.foreground() instanceof OutgoingCallActivity);
		assertEquals("[" + B + " 0]", calls(host));

		// a waiting call: answering it releases the call in progress (CHLD 1)
		host.handset.ring(C);
		host.idle(1000);
		assertTrue(host.foreground() instanceof CIncomingCallsActivity);
		host.tap("answerButton");
		host.idle(1500);
		assertEquals("[" + C + " 0]", calls(host));
		host.handset.hangup();
		host.idle(1000);
		assertFalse(host.foreground() instanceof OutgoingCallActivity);
		// one row a call; the caller who gave up is missed
		assertEquals("[" + C + " 1 0, " + B + " 0 0, " + D + " 2 1, " + A + " 0 0]", IncomingCallTest.rows(host).toString());
	}

	private static String calls(Host host) {
		host.idle(300);
		StringBuilder b = new StringBuilder();
		synchronized (host.handset) {
			for (HandsetState.Call c : host.handset.st.calls)
				b.append(b.length() == 0 ? "" : ", ").append(c.number).append(' ').append(c.stat).append(c.mpty ? " mpty" : "");
		}
		return "[" + b + "]";
	}
}
