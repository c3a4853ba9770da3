package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.handset.HandsetState;
import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dialog.SendOwnNumberDialog;
import kr.co.eltador.satphone.settings.CSettingsCall;
import kr.co.eltador.satphone.settings.CSettingsCallActAndDeact;

/**
 * Call settings — waiting, barring (a wrong barring code first), divert (no number first),
 * voice mail, SOS number, closed user group (an empty index first), my number, send own number.
 * What a screen sets, the handset keeps, and the screen reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {
	private Host host;

	/** waits until the screen (or its dialog) shows text */
	private void ok(String text) {
		host.see(text);
		host.tap("OK");
	}

	@Test
	public void setsAndReadsBackEveryCallSetting() {
		host = Booted.host();
		HandsetState st = host.handset.st;
		host.idle(2000);
		host.tap("Settings");
		host.tap("Call");
		CSettingsCall call = (CSettingsCall) host.foreground();

		host.tap("Call waiting");
		host.tap("Deactivate");
		ok("Call waiting deactivated.");
		assertFalse(st.waiting);
		host.tap("Status");
		ok("Not active");
		host.back();

		host.tap("Call barring");
		host.tap("All outgoing calls");
		host.tap("Activate");
		host.type("barrring_edit", "1111");
		host.tap("btn_ok");
		ok("Incorrect barring code.");
		assertFalse(st.barring[0]);
		host.tap("Activate");
		host.type("barrring_edit", "0000");
		host.tap("btn_ok");
		ok("All outgoing calls barred.");
		assertTrue(st.barring[0]);
		host.tap("Status");
		ok("Voice: activated");
		host.back();
		host.back();
		// the clear options (sub-command 5): cancelling the outgoing barring is sent with the code
		host.foreground().startActivity(new Intent(host.app, CSettingsCallActAndDeact.class)
				.putExtra("__call_restriction", "Call_Barring").putExtra("__call_restriction_command", "5"));
		host.idle(300);
		host.tap("Cancel outgoing barring");
		host.type("barrring_edit", "0000");
		host.tap("btn_ok");
		ok("All call barring cancelled.");
		assertFalse(st.barring[0]);
		host.back();

		host.tap("Call diverting");
		host.tap("When busy");
		host.tap("Activate");
		host.tap("btn_ok");		// no number
		ok("Operation not allowed");
		assertFalse(st.divertOn[1]);
		host.tap("Activate");
		host.type("divert_edit", "0088216123456");
		host.tap("btn_ok");
		ok("Calls when busy diverted to 0088216123456");
		assertTrue(st.divertOn[1]);
		assertEquals("0088216123456", st.divertNumber[1]);
		host.tap("Status");
		ok("Calls when busy diverted to 0088216123456");
		host.back();
		host.back();

		host.tap("Voice mail");
		host.type("voice_message", "0088216000777");
		host.tap("voice_ok");
		host.see("Done.");
		host.idle(1500);
		host.back();
		st.pbStorage = 0;
		assertEquals("0088216000777", st.entry(1).number);
		host.tap("Voice mail");
		host.idle(1000);
		host.see("0088216000777");
		host.back();

		host.tap("SOS call number");
		host.type("number_message", "0088216000911");
		host.tap("btn_ok");
		host.see("Saved.");
		assertEquals("0088216000911", st.sosNumber);
		host.idle(1500);
		host.back();
		st.sosNumber = "0088216000912";		// changed on the handset
		host.tap("SOS call number");
		host.see("0088216000912");
		host.back();

		// send own number (caller ID): the dialog's choice goes to the handset as CLIR
		new SendOwnNumberDialog(call, call, "Preset").show();
		host.tap("Off");
		host.idle(500);
		assertEquals(2, st.clirMode);
		assertEquals("Off", new CSettingDataDBManager().getSettingData(host.app, "send_own_number"));
		host.idle(1500);
		host.back();

		host.start(".settings.CSettingsClosedUserGroup");
		host.tap("On");
		host.tap("btn_ok");		// no index
		host.see("The field is empty.");
		host.type("closed_user_group_edit", "3");
		host.tap("btn_ok");
		host.see("Closed user group turned on.");
		assertEquals(1, st.cugMode);
		assertEquals(3, st.cugIndex);
		host.idle(1500);
		host.tap("Preset");
		host.see("Closed user group set to preset.");
		assertEquals(10, st.cugIndex);
		host.idle(1500);
		host.back();
		host.start(".settings.CSettingsClosedUserGroup");		// it reads the group back: Preset is checked
		host.idle(500);
		android.widget.ListView cug = (android.widget.ListView) host.foreground().findViewById(R.id.setting_network_list_view);
		assertEquals(android.view.View.VISIBLE, cug.getChildAt(0).findViewById(R.id.setting_preference_list_check).getVisibility());
		assertEquals(android.view.View.GONE, cug.getChildAt(1).findViewById(R.id.setting_preference_list_check).getVisibility());
		host.back();

		host.start(".settings.CSettingsMyNumber");
		host.see(st.ownNumber);
		host.type("mynumber_message", "+8821600000042");
		host.tap("mynumber_btn_ok");
		host.see("Saved.");
		host.idle(2500);
		host.back();
		host.start(".settings.CSettingsMyNumber");
		host.see("+8821600000042");
	}
}
