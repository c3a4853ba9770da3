/*
 * Stand-in for the real handset: what the plain satellite phone of Handset knows and keeps for one
 * run. The identity fields at the top are its configuration (set here, in one place); the rest is
 * what the app's Set commands store and its Get commands read back, its SIM phonebook and its calls.
 */
package kr.co.eltador.handset;

import java.util.ArrayList;
import java.util.List;

public class HandsetState {

	// ---- identity (configuration) ----
	public String imei = "352000000000017";
	public String imsi = "901050000000001";
	public String cardId = "8988216000000000017";
	public String model = "SatHandset";
	public int modelType = 1;
	public String revision = "SH-HW-1,SH-1.0.3";	// hardware and firmware revision, as the handset gives them
	public String ownNumber = "+8821600000001";
	public String operatorName = "THURAYA";
	public String mcc = "901";
	public String mnc = "05";
	public String region = "Middle East";
	public int regState = 1;		// CREG stat: 1 home network
	public int signal = 5;			// indicator 0..5
	public int battery = 5;			// indicator 0..5
	public int charging = 0;		// CBCS: 1 while charging
	public int glSimType = 0;
	public int gmprsState = 1;		// CGCONNECT connection type: 1 attached
	public boolean gpsFixRequired = false;
	public double latitude = 25.2048, longitude = 55.2708, altitude = 12.0;	// degrees N / E, metres
	public int satellites = 7;
	public String btName = "SatHandset";
	public boolean simInserted = true;
	/** false once switched off: no Bluetooth link can be made to it */
	public boolean switchedOn = true;

	// ---- security ----
	public String pin = "1234", puk = "12345678", pin2 = "1234", puk2 = "12345678";
	public boolean pinLock = false, pin2Lock = false;
	public int pinTries = 3, pukTries = 10, pin2Tries = 3, puk2Tries = 10;
	/** true while the SIM waits for PIN (pin lock on and not yet entered) */
	public boolean pinNeeded;
	public String barringCode = "0000";
	/** barring on/off: 0 all outgoing, 1 international outgoing, 2 international except home, 3 all incoming, 4 incoming abroad */
	public boolean[] barring = new boolean[5];

	// ---- call settings ----
	/** divert kinds 0 unconditional, 1 busy, 2 no reply, 3 unreachable */
	public boolean[] divertOn = new boolean[4];
	public String[] divertNumber = { "", "", "", "" };
	public boolean waiting = true;
	public int clirMode = 0;
	public int cugMode = 0, cugIndex = 0;
	public String sosNumber = "";
	public int mute = 0;

	// ---- SMS and cell broadcast settings ----
	public String serviceCentre = "+88216000500";
	public int cbStatus = 0, cbTotalMids = 0, cbTotalDcs = 0;
	public int[][] cbMids = new int[5][2];
	public byte[] cbDcs = new byte[10];
	public boolean smsAllowed = true;

	// ---- data, network and device settings ----
	public int networkMode = 0;		// COPS selection code of the last selection
	public String apn = "get.thuraya.com";
	public String wifiApn = "", wifiSsid = "SatHandset", wifiPassword = "";
	public int wifiPwdType = 3, wifiMode = 0, encMode = 0, cssp = 0, earSet = 0;	// password type 1 WPA_PSK, 2 WPA2_PSK, 3 WPA/WPA2
	public byte[] volumes = { 5, 5, 5 };
	public int gpsRespTime = 60;
	/** GPS free / tracking settings as the app last set them (payload of GPSDC set) */
	public byte[] gpsSettings;

	// ---- SIM phonebook: storages 0 phonebook, 1 fixed dialling, 2 own numbers ----
	public final int[] pbSize = { 250, 20, 4 };
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final List<Entry>[] pb = new List[] { new ArrayList<Entry>(), new ArrayList<Entry>(), new ArrayList<Entry>() };
	public int pbStorage = 0;

	public static class Entry {
		public int index;
		public String number, text;
		Entry(int index, String number, String text) {
			this.index = index;
			this.number = number;
			this.text = text;
		}
	}

	// ---- calls (CLCC stat values) ----
	public static final int ACTIVE = 0, HELD = 1, DIALING = 2, ALERTING = 3, INCOMING = 4, WAITING = 5;

	public static class Call {
		public int index, stat;
		public boolean mo, mpty;
		public String number;
		public long connectedAt;
		Call(int index, String number, boolean mo, int stat) {
			this.index = index;
			this.number = number;
			this.mo = mo;
			this.stat = stat;
		}
	}

	public final List<Call> calls = new ArrayList<Call>();

	public HandsetState() {
		pinNeeded = pinLock;
	}

	public Entry entry(int index) {
		for (Entry e : pb[pbStorage])
			if (e.index == index)
				return e;
		return null;
	}

	/** writes or (empty number and text) deletes entry index of the selected storage */
	public void putEntry(int index, String number, String text) {
		Entry e = entry(index);
		if (e != null)
			pb[pbStorage].remove(e);
		if (number.length() > 0 || text.length() > 0) {
			List<Entry> list = pb[pbStorage];
			int at = 0;
			while (at < list.size() && list.get(at).index < index)
				at++;
			list.add(at, new Entry(index, number, text));
		}
	}

	public Call call(int stat) {
		for (Call c : calls)
			if (c.stat == stat)
				return c;
		return null;
	}

	public Call addCall(String number, boolean mo, int stat) {
		int index = 1;
		for (int i = 0; i < calls.size(); i++)
			if (calls.get(i).index == index) {
				index++;
				i = -1;
			}
		Call c = new Call(index, number, mo, stat);
		calls.add(c);
		return c;
	}
}
