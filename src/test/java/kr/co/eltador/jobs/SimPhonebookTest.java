package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;

/**
 * The SIM button reads the SIM phonebook through the handset (select the phonebook, read its
 * entries), once, and copies its entries into the contacts list.
 */
@RunWith(RobolectricTestRunner.class)
public class SimPhonebookTest {
	@Test
	public void copiesTheSimPhonebookOnce() {
		host = Booted.host();
		host.idle(2000);
		host.handset.simEntry(3, "0088216555", "Bob Lee");
		host.handset.simEntry(4, "+971501234567", "Sara");
		host.tap("Contacts");
		int before = host.handset.log().size();
		host.tap("ctsimButton");
		host.idle(2000);
		// the copy ends (its progress dialog closes); a second tap does not read the SIM again
		host.tap("ctsimButton");
		host.idle(500);
		assertFalse(host.screen(), host.screen().contains("dialog"));
		// the phonebook selected (04 07, storage 0), its entries read from 3 up to its size, 250 (04 08)
		String log = String.join("\n", host.handset.log().subList(before, host.handset.log().size())) + "\n";
		assertEquals(1, log.split("<- 080000FF04070200\n", -1).length - 1);
		assertEquals(1, log.split("<- 0A0000FF04080203FA00\n", -1).length - 1);

		// the copied names are in the contacts list
		host.see("  Bob Lee\n  S\n  Sara\n  2 contacts\n");

		// the link drops and returns: the SIM is read again, and the entries already copied stand once
		long boots = count("<- 070000FF041302");
		host.handset.linkOff();
		host.until(() -> count("<- 070000FF041302") > boots);
		host.idle(3000);
		host.tap("Contacts");
		host.tap("ctsimButton");
		host.until(() -> count("<- 0A0000FF04080203FA00") == 2);
		host.idle(2000);
		host.see("  Bob Lee\n  S\n  Sara\n  2 contacts\n");
	}

	private Host host;

	private long count(String line) {
		return host.handset.log().stream().filter(line::equals).count();
	}
}
