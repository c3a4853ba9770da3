package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.contacts.CContactsMain_Call;
import kr.co.eltador.satphone.contacts.CDeviceSyncContactNumbers;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.contacts.CInfoPage;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.message.CMessageMain_Call;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;

/**
 * Call or message a contact from the contacts tab; from the call screen, pick a contact to call
 * (CContactsMain_Call) and open a message to the call's number (CMessageMain_Call).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCallTest {
	private static final String ALICE = "0088216123456", BOB = "0088216777888";

	@Test
	public void callsAndMessagesContactsAndPicksThemDuringACall() {
		Host host = Booted.host();
		host.idle(2000);
		contact(host, "Alice", "Kim", ALICE);
		contact(host, "Bob", "Lee", BOB);
		contact(host, "Dan", "Roe", "555-CALL");
		host.tap("Contacts");

		// a number that cannot be dialled is refused with a notice
		host.tap("Dan Roe");
		host.tap("info_full_layout");
		assertEquals("Invalid number", notice());
		assertTrue(host.handset.dialled().isEmpty());
		host.back();
		host.idle(2000);

		// Alice: a message to her number, then a call
		host.tap("Alice Kim");
		assertTrue(host.foreground() instanceof CInfoPage);
		host.tap("info_number_send_msg");
		assertTrue(host.foreground() instanceof CComposeMessage);
		assertTrue(host.screen(), host.screen().contains(ALICE));
		host.back();
		host.tap("info_full_layout");
		host.idle(3000);
		assertTrue(host.foreground() instanceof OutgoingCallActivity);

		// in the call: pick Bob from the contacts, and he is called beside Alice
		host.tap("call_btn_contacts");
		assertTrue(host.foreground() instanceof CContactsMain_Call);
		host.tap("Bob Lee");
		host.tap("info_full_layout");
		host.idle(3000);
		assertTrue(host.foreground() instanceof OutgoingCallActivity);
		assertEquals("[" + ALICE + ", " + BOB + "]", host.handset.dialled().toString());
		assertEquals(2, host.handset.st.calls.size());

		// in the call: messages opens a new message to the (first) call's number, over the in-call list
		host.tap("call_btn_messages");
		host.idle(500);		// the in-call list opens, and it opens the new message
		assertTrue(host.foreground() instanceof CComposeMessage);
		assertTrue(host.screen(), host.screen().contains(ALICE));
		host.back();
		assertTrue(host.foreground() instanceof CMessageMain_Call);
		host.back();
		assertTrue(host.foreground() instanceof OutgoingCallActivity);
		host.tap("call_btn_end");
		host.idle(1500);
		assertTrue(host.handset.st.calls.isEmpty());
	}

	/** the text of the notice dialog on show, or null */
	private static String notice() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? ((android.widget.TextView) d.findViewById(kr.co.eltador.satphone.R.id.message)).getText().toString() : null;
	}

	/** a contact on the phone, stored as the app's new-contact page stores it */
	private static void contact(Host host, String given, String family, String number) {
		String[] names = new String[CDeviceSyncContacts.N_NAME_MAX];
		names[CDeviceSyncContacts.N_GIVEN_NAME] = given;
		names[CDeviceSyncContacts.N_FAMILY_NAME] = family;
		CDeviceSyncContactNumbers n = new CDeviceSyncContactNumbers();
		n.set(CDeviceSyncContacts.CRUD_INSERT, "", Phone.TYPE_MOBILE, "", number);
		ArrayList<CDeviceSyncContactNumbers> numbers = new ArrayList<>();
		numbers.add(n);
		assertTrue(CDeviceSyncContacts.instance().insertContact(host.app, names, null, numbers, new ArrayList<>(), new ArrayList<>()) > 0);
	}
}
