package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Write_PB;

/**
 * Job 11: the SIM button reads the SIM phonebook through the handset (select the phonebook, read its
 * entries, each entry and then the end handed to the contacts screen), once.
 */
@RunWith(RobolectricTestRunner.class)
public class SimPhonebookTest {
	@Test
	public void copiesTheSimPhonebookOnce() {
		Host host = Booted.host();
		host.idle(2000);
		host.handset.simEntry(3, "0088216555", "Bob Lee");
		host.handset.simEntry(4, "+971501234567", "Sara");
		List<String> read = new ArrayList<String>();
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DT_Write_PB pb = intent.getParcelableExtra("Data");
				if (intent.getIntExtra("Mother", 0) == CmdSendInfo.Index_mother.Contact_Main.ordinal())
					read.add((pb.getEndofdataType() == CommRill.End_of_data_Type.Not_end ? pb.getIndex() + " " + pb.getNumber() + " "
							+ pb.getText() + " " : "") + pb.getEndofdataType());
			}
		}, new IntentFilter("_kr.co.eltador.app.ACTION_ME_READ_PB_"), Context.RECEIVER_NOT_EXPORTED);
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

		// each entry came to the contacts screen, then the end of the read
		assertEquals("3 0088216555 Bob Lee Not_end, 4 +971501234567 Sara Not_end, End_of_data", String.join(", ", read));
	}
}
