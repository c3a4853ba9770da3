/*
 * Builds an Android intent filter that matches a fixed set of broadcast actions about call,
 * signal, message, Bluetooth, GPS and indicator-icon state, so a receiver registered with it gets
 * each of them.
 */
package kr.co.eltador.satphone;

import android.content.IntentFilter;

public class CIndicatorIntentFilter extends IntentFilter {
	/**
	 * Each action is added once at construction; IntentFilter matches an incoming intent only when
	 * its action equals one of these strings exactly, so senders must spell every action
	 * identically.
	 */
	public CIndicatorIntentFilter() {
		//ME INDICATION ICON
		////////////////////////////////////////////////////////////////////
		this.addAction("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_");
		this.addAction("_kr.co.eltador.app.ACTION_ME_INDICATION_BLUETOOTH_");
		////////////////////////////////////////////////////////////////////
		
		//SAT 01 CMT IN
		////////////////////////////////////////////////////////////////////
		this.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
		////////////////////////////////////////////////////////////////////
		
		this.addAction("_kr.co.eltador.app.ACTION_GPS_GPSREQUIRE");
	
		
		// sat signal
		this.addAction("_kr.co.eltador.app.ACTION_SAT_TYPE_");
		this.addAction("_kr.co.eltador.app.ACTION_SIGNAL_");
		this.addAction("_kr.co.eltador.app.ACTION_CALL_");
		this.addAction("_kr.co.eltador.app.ACTION_MUTE_");
		this.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
				
		this.addAction("_kr.co.eltador.app.ACTION_AP_SAT_SASL");
		
		this.addAction("_kr.co.eltador.app.ACTION_CBCS_STATE");
		// The Unicode escape becomes a single non-ASCII character at compile time, so a sender
		// must put that same character in the action for it to match.
		this.addAction("_kr.co.eltador.app.ACTION_C\u3163CI_STATE");
		this.addAction("_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_");
		
		// SATT CALL DIVERT 
		this.addAction("_kr.co.eltador.app.ACTION_SETTING_DIVERT_");
		
		this.addAction("_kr.co.eltador.app.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI");
		
		this.addAction("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI");
		
		this.addAction("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
		
		this.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP");
		
		this.addAction("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
		
		this.addAction("_kr.co.eltador.app.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP");
		
		//forwarding
		this.addAction("_kr.co.eltador.app.ACTION_FORWARDING_USSD");
		// Unlike the others, this action uses the android.intent.action prefix rather than the
		// app's own prefix.
		this.addAction("android.intent.action.ACTION_NOTIFICATION_ANIMATION");
		
		this.addAction("_kr.co.eltador.app.ACTION_REFRESH_ALL_ICON");
	}
}
