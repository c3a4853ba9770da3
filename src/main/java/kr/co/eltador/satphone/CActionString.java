/*
 * Defines the fixed strings that the rest of the program shares to name its messages. Almost all
 * of them are action names; SHARED_PREF_FILENAME and ACTION_NATIONAL_CODES hold a plain name and a
 * list instead. The class has no methods and no state: every member is a public static final
 * String set from a literal. Each is therefore a compile-time constant that Java copies into every
 * class that reads it, and a changed value reaches those classes only when they are recompiled. A
 * sender and a receiver agree only when both use the same constant, because the values are
 * compared as exact, case-sensitive text. Two values mirror actions that the Android platform
 * broadcasts itself.
 */
package kr.co.eltador.satphone;

/**
 * Works only as a namespace: members are read as CActionString.NAME, and nothing needs to be
 * constructed or initialized before use.
 */
public class CActionString {

	// action
	static public final String ACTION_AP_NOTIFICATION = "_kr.co.eltador.app.AP_ACTION_NOTIFICATION";
	
	//// app
	static public final String ACTION_AP_SERVICE_CONNECTED = "_kr.co.eltador.app.ACTION_AP_SERVICE_CONNECTED_";
	/**
	 * The trailing underscore is part of each value. ACTION_GPS_FREE_START has none, while
	 * ACTION_AP_SERVICE_CONNECTED has one. No single rule rebuilds a value from its field name, so
	 * code should reference the constant rather than spell the text itself.
	 */
	static public final String ACTION_GPS_FREE_START = "_kr.co.eltador.app.ACTION_GPS_FREE_START";
	static public final String ACTION_GPS_FREE_STOP = "_kr.co.eltador.app.ACTION_GPS_FREE_STOP";
	static public final String ACTION_GPS_GPSREQUIRE = "_kr.co.eltador.app.ACTION_GPS_GPSREQUIRE";
	
	/**
	 * This value ends in an underscore, and the whole of it is the start of
	 * ACTION_CALL_INCOMMING_TYPE_SVC's value. A check with equals keeps the two apart, but a
	 * startsWith or contains check on this value would also accept the SVC action. The same holds
	 * for each later pair where one value begins with another.
	 */
	static public final String ACTION_CALL_INCOMMING_TYPE = "_kr.co.eltador.app.ACTION_CALL_INCOMMING_TYPE_";
	static public final String ACTION_BT_CONNECTED = "_kr.co.eltador.app.ACTION_BT_CONNECTED_";
	static public final String ACTION_INIT_AFTER_CONNECTION = "_kr.co.eltador.app.ACTION_INIT_AFTER_CONNECTION_";
	static public final String ACTION_AUTO_RETRY_NUM = "_kr.co.eltador.app.ACTION_AUTO_RETRY_NUM_";
	static public final String ACTION_BT_CONNECTING = "_kr.co.eltador.app.ACTION_BT_CONNECTING_";
	static public final String ACTION_BT_DISCONNECTED = "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_";
	/**
	 * ACTION_RECEIVE_CONNECTED_DEVICE and ACTION_GET_CONNECTED_DEVICE are separate strings. A
	 * component listening for one sees nothing that is sent under the other.
	 */
	static public final String ACTION_RECEIVE_CONNECTED_DEVICE = "_kr.co.eltador.app.ACTION_RECEIVE_CONNECTED_DEVICE_";
	static public final String ACTION_REFRESH_ALL_ICON = "_kr.co.eltador.app.ACTION_REFRESH_ALL_ICON";	
	static public final String ACTION_AP_POWER_OFF = "_kr.co.eltador.app.ACTION_AP_POWER_OFF";
	static public final String ACTION_APP_FINISH = "_kr.co.eltador.app.ACTION_APP_FINISH_";
	static public final String ACTION_COMPLETE_INIT_SETTING = "_kr.co.eltador.app.ACTION_COMPLETE_INIT_SETTING_";
	static public final String ACTION_GET_CONNECTED_DEVICE = "_kr.co.eltador.app.ACTION_GET_CONNECTED_DEVICE_";
	static public final String ACTION_SIGNAL = "_kr.co.eltador.app.ACTION_SIGNAL_";
	static public final String ACTION_AP_SAT_WINFO = "_kr.co.eltador.app.ACTION_AP_SAT_WINFO";
	static public final String ACTION_AP_SAT_SASL = "_kr.co.eltador.app.ACTION_AP_SAT_SASL";
	/**
	 * The text of ACTION_MULTIPARTY is the start of ACTION_MULTIPARTY_CALL's value. Only an exact
	 * comparison tells a plain multiparty message from a multiparty-call one.
	 */
	static public final String ACTION_MULTIPARTY = "_kr.co.eltador.app.ACTION_MULTIPARTY";	
	static public final String ACTION_BATCUT = "_kr.co.eltador.app.ACTION_BATCUT";
	static public final String ACTION_BT_AUTO_CONNECT_START = "_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_START";
	static public final String ACTION_BT_AUTO_CONNECT_FAIL = "_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL";	
	/**
	 * Equal to the platform's BluetoothAdapter.ACTION_STATE_CHANGED, so a receiver registered for
	 * it hears the system's adapter-state broadcasts, not just the app's own messages. It is the
	 * only value in this block without the app's underscore-led prefix.
	 */
	static public final String ACTION_BLUETOOTH_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
	/**
	 * ACTION_SAT_SMSF, ACTION_SMSF and ACTION_AP_08_SAT_16_SMSF_IN_03_NOTI are three different
	 * strings despite their shared stem. A message sent under one of them never matches a listener
	 * for another.
	 */
	static public final String ACTION_SAT_TYPE = "_kr.co.eltador.app.ACTION_SAT_TYPE_";
	static public final String ACTION_SAT_READY = "_kr.co.eltador.app.ACTION_SAT_READY_";
	static public final String ACTION_SAT_SMSF = "_kr.co.eltador.app.ACTION_SAT_SMSF_";
	
	
	//// SAT
	static public final String ACTION_SAT_IMEI = "_kr.co.eltador.app.ACTION_SAT_IMEI_";
	/**
	 * In this group each value is the shared prefix, then the field name, then a trailing
	 * underscore. For example, ACTION_SAT_REVISION_ID ends in "ACTION_SAT_REVISION_ID_".
	 */
	static public final String ACTION_SAT_REVISION_ID = "_kr.co.eltador.app.ACTION_SAT_REVISION_ID_";
	static public final String ACTION_SAT_MOBILE_SUBSCRIBER_ID = "_kr.co.eltador.app.ACTION_SAT_MOBILE_SUBSCRIBER_ID_";
	static public final String ACTION_SAT_PIN_COUNTER = "_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_";
	static public final String ACTION_SAT_INFO_REGION = "_kr.co.eltador.app.ACTION_SAT_INFO_REGION_";
	
	
	
	////_BLUETOOTH SERVICE
	static public final String ACTION_RESET = "_kr.co.eltador.app.ACTION_RESET";
	static public final String ACTION_SVC_SPP_PORT = "_kr.co.eltador.app.ACTION_SVC_SPP_PORT_";
	static public final String ACTION_SVC_CLOSE_PORT = "_kr.co.eltador.app.ACTION_SVC_CLOSE_PORT_";
	static public final String ACTION_SVC_RES_BT_STATE = "_kr.co.eltador.app.ACTION_SVC_RES_BT_STATE_";
	static public final String ACTION_SVC_SEND_COMMAND = "_kr.co.eltador.app.ACTION_SVC_SEND_COMMAND_";	
	static public final String ACTION_SVC_BT_RECONNECT_STATE = "_kr.co.eltador.app.ACTION_SVC_BT_RECONNECT_STATE_";
		
	//// ACTION
	static public final String ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP";
	/**
	 * In this long-form block, the text after the prefix matches the field name character for
	 * character. Searching for either form finds the same uses. The exceptions are
	 * ACTION_AP_08_SAT_1B_CONNECT_IN_03_NOTI and the ERINGI and ERINGF constants.
	 */
	static public final String ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI";	
	static public final String ACTION_AP_04_ME_CONTROL_AND_STATUS_02_CPIN_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_02_CPIN_IN_02_RESP";
	static public final String ACTION_AP_04_ME_CONTROL_AND_STATUS_07_CPBS_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_07_CPBS_IN_02_RESP";
	static public final String ACTION_AP_04_ME_CONTROL_AND_STATUS_08_CPBR_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_08_CPBR_IN_02_RESP";
	static public final String ACTION_AP_04_ME_CONTROL_AND_STATUS_13_CXXCID_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_13_CXXCID_IN_02_RESP";
	static public final String ACTION_AP_04_ME_CONTROL_AND_STATUS_14_CIND_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_14_CIND_IN_02_RESP";
	static public final String ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP";
	/**
	 * The _BOOT variant's value begins with the whole value of the field above it. A prefix test
	 * for the plain response would therefore also fire on the _BOOT one; equals tells them apart.
	 */
	static public final String ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT";
	static public final String ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP";
	static public final String ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI";
	
	/**
	 * Unlike its neighbours, the CSCB pair has no _IN_ segment in either name or value. A string
	 * built by following the neighbours' pattern would match neither constant.
	 */
	static public final String ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP";
	static public final String ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI";
	static public final String ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP";
	static public final String ACTION_AP_05_SMS_AND_CBS_09_CRES_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_09_CRES_IN_02_RESP";
	static public final String ACTION_AP_05_SMS_AND_CBS_0A_CNMI_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_0A_CNMI_IN_03_NOTI";
	static public final String ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI";
	static public final String ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI";
	/**
	 * The _TEMP value begins with the entire CBM_IN_01_INDI value above it, so only an exact
	 * comparison separates the two.
	 */
	static public final String ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP";
	
	static public final String ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP";
	static public final String ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP";
	
	static public final String ACTION_AP_08_SAT_02_RINFO_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_02_RINFO_IN_02_RESP";
	static public final String ACTION_AP_08_SAT_02_RINFO_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_08_SAT_02_RINFO_IN_03_NOTI";
	static public final String ACTION_AP_08_SAT_05_GGMM_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_05_GGMM_IN_02_RESP";
	static public final String ACTION_AP_08_SAT_05_GGMR_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_05_GGMR_IN_02_RESP";
	static public final String ACTION_AP_08_SAT_11_GENC_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_11_GENC_IN_02_RESP";
	static public final String ACTION_AP_08_SAT_11_GENC_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_08_SAT_11_GENC_IN_03_NOTI";
	static public final String ACTION_AP_08_SAT_16_SMSF_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_08_SAT_16_SMSF_IN_03_NOTI";
	/**
	 * The value spells this segment as lowercase 1b, while the field name uses 1B. Because
	 * comparison is case-sensitive, a string typed from the field name, such as one ending
	 * "SAT_1B_CONNECT_IN_03_NOTI", would not equal this value.
	 */
	static public final String ACTION_AP_08_SAT_1B_CONNECT_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI";
	static public final String ACTION_AP_08_SAT_1D_CVLC_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_1D_CVLC_IN_02_RESP";
	static public final String ACTION_AP_08_SAT_1E_CECI_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_1E_CECI_IN_02_RESP";
	static public final String ACTION_AP_08_SAT_1E_CECI_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_08_SAT_1E_CECI_IN_03_NOTI";
	static public final String ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI";
	static public final String ACTION_AP_08_SAT_22_ACAP_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_22_ACAP_IN_02_RESP";
	static public final String ACTION_AP_08_SAT_26_GLSIM_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_08_SAT_26_GLSIM_IN_02_RESP";

	static public final String ACTION_AP_09_GPS_06_GPSFIXREQ_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_09_GPS_06_GPSFIXREQ_IN_02_RESP";
	static public final String ACTION_AP_09_GPS_06_GPSFIXREQ_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_09_GPS_06_GPSFIXREQ_IN_03_NOTI";
	static public final String ACTION_AP_09_GPS_08_GIMI_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_09_GPS_08_GIMI_IN_02_RESP";
	static public final String ACTION_AP_09_GPS_0B_GPSLOCAL_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_09_GPS_0B_GPSLOCAL_IN_03_NOTI";
	static public final String ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP";
	static public final String ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP";
	static public final String ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET = "_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET";
	static public final String ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI = "_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI";
	static public final String ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI";
	
	static public final String ACTION_AP_0B_MISCELLANEOUS_01_RINIT_OUT_01_EXEC ="_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_01_RINIT_OUT_01_EXEC";
	/**
	 * This value and the next end with an underscore that their field names lack. Every other
	 * long-form constant around them ends without one.
	 */
	static public final String ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI ="_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_";
	static public final String ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI ="_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_";
	static public final String ACTION_AP_0B_MISCELLANEOUS_05_SATREADY_IN_02_RESP ="_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_05_SATREADY_IN_02_RESP";
	static public final String ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_02_RESP = "_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_02_RESP";
	static public final String ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_03_INDI = "_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_03_INDI";
	static public final String ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI = "_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI";	
	static public final String ACTION_AP_0B_MISCELLANEOUS_08_ERINGSTOP_IN_02_RESP ="_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_08_ERINGSTOP_IN_02_RESP";

	
	// COMMON ACTION
	static public final String ACTION_SMS_TEXT_MODE = "_kr.co.eltador.app.ACTION_SMS_TEXT_MODE_";
	/**
	 * These short forms are separate from the long AP_ constants for the same commands.
	 * ACTION_CPBS and ACTION_AP_04_ME_CONTROL_AND_STATUS_07_CPBS_IN_02_RESP are different strings,
	 * so each must be listened for on its own.
	 */
	static public final String ACTION_CPBS = "_kr.co.eltador.app.ACTION_CPBS";
	static public final String ACTION_CPBR = "_kr.co.eltador.app.ACTION_CPBR";
	static public final String ACTION_CXXCID = "_kr.co.eltador.app.ACTION_CXXCID";
	static public final String ACTION_GPSFIXREQ = "_kr.co.eltador.app.ACTION_GPSFIXREQ";
	static public final String ACTION_GPSLOCAL = "_kr.co.eltador.app.ACTION_GPSLOCAL";
	/**
	 * The ACTION_CBCS value is the start of ACTION_CBCS_STATE's value. A startsWith test for CBCS
	 * would accept both.
	 */
	static public final String ACTION_CBCS = "_kr.co.eltador.app.ACTION_CBCS";
	static public final String ACTION_CBCS_STATE = "_kr.co.eltador.app.ACTION_CBCS_STATE";
	static public final String ACTION_CECI = "_kr.co.eltador.app.ACTION_CECI";
	static public final String ACTION_CㅣCI_STATE = "_kr.co.eltador.app.ACTION_C\u3163CI_STATE";
	static public final String ACTION_CSQ = "_kr.co.eltador.app.ACTION_CSQ";
	static public final String ACTION_CNMI = "_kr.co.eltador.app.ACTION_CNMI";
	static public final String ACTION_CGCONNECT = "_kr.co.eltador.app.ACTION_CGCONNECT";
	static public final String ACTION_RINFO = "_kr.co.eltador.app.ACTION_RINFO";
	static public final String ACTION_CIND = "_kr.co.eltador.app.ACTION_CIND";
	static public final String ACTION_CPIN = "_kr.co.eltador.app.ACTION_CPIN";
	static public final String ACTION_CVLC = "_kr.co.eltador.app.ACTION_CVLC";
	
	static public final String ACTION_CWCF = "_kr.co.eltador.app.ACTION_CWCF"; 
	static public final String ACTION_CWPWR = "_kr.co.eltador.app.ACTION_CWPWR";
	static public final String ACTION_CSSP = "_kr.co.eltador.app.ACTION_CSSP";
	
	static public final String ACTION_GGMM = "_kr.co.eltador.app.ACTION_GGMM";
	static public final String ACTION_GIMI = "_kr.co.eltador.app.ACTION_GIMI";
	static public final String ACTION_GGSN = "_kr.co.eltador.app.ACTION_GGSN";
	static public final String ACTION_GGMR = "_kr.co.eltador.app.ACTION_GGMR";
	static public final String ACTION_CSCA = "_kr.co.eltador.app.ACTION_CSCA";
	/**
	 * ACTION_CREG's value is the start of ACTION_CREG_2's, and ACTION_CSCB's is the start of
	 * ACTION_CSCB_2's. Only exact matching keeps each _2 variant apart from its base.
	 */
	static public final String ACTION_CREG = "_kr.co.eltador.app.ACTION_CREG";
	static public final String ACTION_CREG_2 = "_kr.co.eltador.app.ACTION_CREG_2";
	static public final String ACTION_ACAP = "_kr.co.eltador.app.ACTION_ACAP";
	static public final String ACTION_CSCB = "_kr.co.eltador.app.ACTION_CSCB";
	static public final String ACTION_CSCB_2 = "_kr.co.eltador.app.ACTION_CSCB_2";
	static public final String ACTION_CRES = "_kr.co.eltador.app.ACTION_CRES";
	static public final String ACTION_GLSIM = "_kr.co.eltador.app.ACTION_GLSIM";
	static public final String ACTION_SMSF = "_kr.co.eltador.app.ACTION_SMSF";
	
	// -- USSD --//
	static public final String ACTION_USSD_START = "android.intent.action.ACTION_USSD_START";	
	/**
	 * ACTION_MUTE and ACTION_ME_MUTE are different strings with different middle segments. Sending
	 * one does not reach a listener for the other.
	 */
	static public final String ACTION_MUTE = "_kr.co.eltador.app.ACTION_MUTE_";
	static public final String ACTION_CLCC = "_kr.co.eltador.app.ACTION_CLCC";
	static public final String ACTION_CLCC_ERROR_CME = "_kr.co.eltador.app.ACTION_CLCC_ERROR_CME_";
	static public final String ACTION_MOBILE_ERROR_CME = "_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_";
	static public final String ACTION_MOBILE_ERROR_CMS = "_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_";
	static public final String ACTION_MOBILE_SEND_SECOND_STEP = "_kr.co.eltador.app.ACTION_MOBILE_SEND_SECOND_STEP";
	static public final String ACTION_MULTIPARTY_CALL = "_kr.co.eltador.app.ACTION_MULTIPARTY_CALL";
	static public final String ACTION_CALL_DIALING = "_kr.co.eltador.app.ACTION_CALL_DIALING_";
	static public final String ACTION_CALL_RING = "_kr.co.eltador.app.ACTION_CALL_RING_";
	static public final String ACTION_CALL_HOOK = "_kr.co.eltador.app.ACTION_CALL_HOOK_";
	/**
	 * The value "…ACTION_CALL_" begins the values of ACTION_CALL_DIALING, ACTION_CALL_RING,
	 * ACTION_CALL_HOOK, ACTION_CALL_ANSWER, ACTION_CALL_INCOMMING_TYPE and ACTION_CALL_USSD, among
	 * others. A startsWith test for this constant would, for example, accept a ring message as
	 * well.
	 */
	static public final String ACTION_CALL = "_kr.co.eltador.app.ACTION_CALL_";
	static public final String ACTION_CALL_ANSWER = "_kr.co.eltador.app.ACTION_CALL_ANSWER_";
	static public final String ACTION_NOTI_RING = "_kr.co.eltador.app.ACTION_NOTI_RING";

	static public final String ACTION_NET_REGISTRATION = "_kr.co.eltador.app.ACTION_NET_REGISTRATION_";
	
	/**
	 * Every NET_ value in this run keeps the trailing underscore. None of them begins with
	 * another's value, so even a prefix test separates them.
	 */
	static public final String ACTION_NET_CALL_WAITING = "_kr.co.eltador.app.ACTION_NET_CALL_WAITING_";
	static public final String ACTION_NET_CALL_BARRING = "_kr.co.eltador.app.ACTION_NET_CALL_BARRING_";
	static public final String ACTION_NET_CALLING_ID_RESTRICTION = "_kr.co.eltador.app.ACTION_NET_CALLING_ID_RESTRICTION_";
	static public final String ACTION_NET_CLOSED_USER_GROUP = "_kr.co.eltador.app.ACTION_NET_CLOSED_USER_GROUP_";
	static public final String ACTION_NET_FACILITY_LOCK = "_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_";
	static public final String ACTION_NET_LIST_CURRENT_CALL = "_kr.co.eltador.app.ACTION_NET_LIST_CURRENT_CALL_";
	static public final String ACTION_NET_SWITCH_HOLD_CALL = "_kr.co.eltador.app.ACTION_NET_SWITCH_HOLD_CALL_";


	// SMS SERVICE ACTION
	static public final String ACTION_SMS_RECEIVE_MSG = "_kr.co.eltador.app.ACTION_SMS_RECEIVE_MSG_";
	static public final String ACTION_SMS_SEND_MSG = "_kr.co.eltador.app.ACTION_SMS_SEND_MSG_";
	static public final String ACTION_SMS_NEW_MSG_INDICATION = "_kr.co.eltador.app.ACTION_SMS_NEW_MSG_INDICATION_";
	static public final String ACTION_SMS_PREFERED_MSG_STORAGE = "_kr.co.eltador.app.ACTION_SMS_PREFERED_MSG_STORAGE_";
	static public final String ACTION_SMS_RESTORE_SETTING = "_kr.co.eltador.app.ACTION_SMS_RESTORE_SETTING_";
	static public final String ACTION_SMS_MESSAGE_FORMAT = "_kr.co.eltador.app.ACTION_SMS_MESSAGE_FORMAT_";
	static public final String ACTION_SMS_LIST_MSG = "_kr.co.eltador.app.ACTION_SMS_LIST_MSG_";
	static public final String ACTION_SMS_SELECT_MSG_SERVICE = "_kr.co.eltador.app.ACTION_SMS_SELECT_MSG_SERVICE_";


	static public final String ACTION_PLAY_MESSAGE_INCOMING = "_kr.co.eltador.app.ACTION_PLAY_MESSAGE_INCOMING_";	
	static public final String ACTION_PLAY_MESSAGE_SENDING = "_kr.co.eltador.app.ACTION_PLAY_MESSAGE_SENDING_";	


	/**
	 * Here the field name itself ends in an underscore, so every reference must include it in the
	 * identifier as well as the value.
	 */
	static public final String ACTION_VOICE_SMS_RECEIVE_CHECK_ = "_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_";


	static final public String ACTION_ALL_SMS_RECEIVED = "_kr.co.eltador.app.ACTION_ALL_SMS_RECEIVED";
	
	static public final String ACTION_SINGLE_CALL = "_kr.co.eltador.app.ACTION_SINGLE_CALL";
	/**
	 * Values in this class use three different prefixes: the app's underscore-led one,
	 * "android.intent.action.", and "_…hotspot." on ACTION_REFRESH_CALL_ACTIVITY. No fixed string
	 * can be prepended to a name to recover its value.
	 */
	static public final String ACTION_MULTI_PARTY_CALL_REFRESH = "android.intent.action.ACTION_MULTI_PARTY_CALL_REFRESH";
	static public final String ACTION_RETURN_TO_CALL_HIDE = "android.intent.action.ACTION_RETURN_TO_CALL_HIDE";
	static public final String ACTION_FAKE_CALL = "_kr.co.eltador.app.ACTION_FAKE_CALL";
	/**
	 * The value reads ACTION_SINGLE_CALL_INCOMING, not the field name, and it begins with
	 * ACTION_SINGLE_CALL's value. Searching the code for "SHOW_CALL_VIEW" text in intents finds
	 * nothing; search for the constant instead.
	 */
	static public final String ACTION_SHOW_CALL_VIEW = "_kr.co.eltador.app.ACTION_SINGLE_CALL_INCOMING";
	static public final String ACTION_CCONTACTS_MAIN_CALL_END  = "android.intent.action.ACTION_CCONTACTS_MAIN_CALL_END";


	/**
	 * ACTION_OUT_RING, ACTION_IN_RING, ACTION_CALL_RING and ACTION_NOTI_RING are four distinct
	 * strings. A listener for any one of them gets none of the others.
	 */
	static public final String ACTION_OUT_RING = "_kr.co.eltador.app.ACTION_OUT_RING";
	static public final String ACTION_IN_RING = "_kr.co.eltador.app.ACTION_IN_RING";
	static public final String ACTION_OUTGOING_CALL = "_kr.co.eltador.app.ACTION_OUTGOING_CALL";

	/**
	 * This constant has an underscore between MULTI and PARTY, so as text it is unrelated to
	 * ACTION_MULTIPARTY and ACTION_MULTIPARTY_CALL. Only ACTION_MULTI_PARTY_CALL_REFRESH shares
	 * its spelling.
	 */
	static public final String ACTION_MULTI_PARTY_WATING_CALL = "android.intent.action.ACTION_MULTI_PARTY_WATING_CALL";
	static public final String ACTION_NOTIFICATION_RUN  = "android.intent.action.ACTION_NOTIFICATION_RUN";
	static public final String ACTION_NOTIFICATION_ANIMATION = "android.intent.action.ACTION_NOTIFICATION_ANIMATION";
	/**
	 * This is the one value whose middle segment is hotspot rather than app. A sender that builds
	 * it from the usual app prefix would produce a different string.
	 */
	static public final String ACTION_REFRESH_CALL_ACTIVITY = "_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY";


	/**
	 * Equal to the platform's Intent.ACTION_CONFIGURATION_CHANGED, so it names a system broadcast
	 * rather than one of the app's own messages.
	 */
	static public final String ACTION_CONFIGURATION_CHANGED = "android.intent.action.CONFIGURATION_CHANGED";

	static public final String ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL = "android.intent.action.ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL";
	
	static public final String ACTION_AP_MISSED_CALL_NOTIFICATION = "_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION";
	
	static public final String ACTION_ALRAM_SERVICE = "android.intent.action.ACTION_ALRAM_SERVICE";
	
	static public final String ACTION_HOLD_CALL_ANSWER = "_kr.co.eltador.app.ACTION_HOLD_CALL_ANSWER";
	
	static public final String ACTION_SETTING_DIVERT = "_kr.co.eltador.app.ACTION_SETTING_DIVERT_";
	
	static public final String ACTION_ME_DELETE_PB = "_kr.co.eltador.app.ACTION_ME_DELETE_PB_";
	static public final String ACTION_ME_DTMF = "_kr.co.eltador.app.ACTION_ME_DTMF_";
	static public final String ACTION_ME_DISPLAY_CID = "_kr.co.eltador.app.ACTION_ME_DISPLAY_CID_";
	/**
	 * The field names say ENTER_PIN1 and ENTER_PIN2, but the values say RETURN_PIN1_ and
	 * RETURN_PIN2_. Code matching on text must use the values as written.
	 */
	static public final String ACTION_ME_ENTER_PIN1 = "_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_";
	static public final String ACTION_ME_ENTER_PIN2 = "_kr.co.eltador.app.ACTION_ME_RETURN_PIN2_";
	static public final String ACTION_ME_INDICATION_BLUETOOTH = "_kr.co.eltador.app.ACTION_ME_INDICATION_BLUETOOTH_";
	
	/**
	 * ACTION_ME_INDICATION_DIVERT has no trailing underscore, unlike
	 * ACTION_ME_INDICATION_BLUETOOTH and ACTION_ME_INDICATION_INFO on either side of it.
	 */
	static public final String ACTION_ME_INDICATION_DIVERT = "_kr.co.eltador.app.ACTION_ME_INDICATION_DIVERT";
	static public final String ACTION_ME_INDICATION_INFO = "_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_";
	static public final String ACTION_ME_MUTE = "_kr.co.eltador.app.ACTION_ME_MUTE_";
	static public final String ACTION_ME_READ_PB = "_kr.co.eltador.app.ACTION_ME_READ_PB_";
	static public final String ACTION_ME_SELECT_PB = "_kr.co.eltador.app.ACTION_ME_SELECT_PB_";
	static public final String ACTION_ME_WRITE_PB = "_kr.co.eltador.app.ACTION_ME_WRITE_PB_";
	
	/**
	 * ACTION_ME_READ_PB's value, "…ME_READ_PB_", is the start of this one. The same is true of the
	 * SELECT and WRITE pairs. A startsWith test on the plain forms would also accept the NO_OUT
	 * forms.
	 */
	static public final String ACTION_ME_READ_PB_NO_OUT = "_kr.co.eltador.app.ACTION_ME_READ_PB_NO_OUT";
	static public final String ACTION_ME_SELECT_PB_NO_OUT = "_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT";
	static public final String ACTION_ME_WRITE_PB_NO_OUT = "_kr.co.eltador.app.ACTION_ME_WRITE_PB_NO_OUT";
	
	/**
	 * None of these eight USSD values begins with another of the eight. However, ACTION_CALL_USSD
	 * begins with ACTION_CALL's value, so only an exact comparison keeps it from being read as a
	 * plain call message.
	 */
	static public final String ACTION_CLIR_USSD = "_kr.co.eltador.app.ACTION_CLIR_USSD";
	static public final String ACTION_CLIP_USSD = "_kr.co.eltador.app.ACTION_CLIP_USSD";
	static public final String ACTION_COLR_USSD = "_kr.co.eltador.app.ACTION_COLR_USSD";
	static public final String ACTION_COLP_USSD = "_kr.co.eltador.app.ACTION_COLP_USSD";
	
	static public final String ACTION_CALL_USSD = "_kr.co.eltador.app.ACTION_CALL_USSD";
	static public final String ACTION_BARRING_USSD = "_kr.co.eltador.app.ACTION_BARRING_USSD";
	static public final String ACTION_FORWARDING_USSD = "_kr.co.eltador.app.ACTION_FORWARDING_USSD";
	static public final String ACTION_WAITING_USSD = "_kr.co.eltador.app.ACTION_WAITING_USSD";
	
	/**
	 * "…NET_INCOMING_CALL_NUMBER_" is the start of both the FORCE and SVC values below. Only an
	 * equals check keeps the three incoming-number actions apart.
	 */
	static public final String ACTION_NET_INCOMING_CALL_NUMBER = "_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_";
	static public final String ACTION_NET_INCOMING_CALL_NUMBER_FORCE = "_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_FORCE";
	static public final String ACTION_NET_INCOMING_CALL_NUMBER_SVC = "_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC";
	 static public final String ACTION_CALL_INCOMMING_TYPE_SVC = "_kr.co.eltador.app.ACTION_CALL_INCOMMING_TYPE_SVC";
	 static public final String ACTION_NET_SUBSCRIBER_NUMBER = "_kr.co.eltador.app.ACTION_NET_SUBSCRIBER_NUMBER_";
	 static public final String ACTION_NET_SERVICE_CSSE = "_kr.co.eltador.app.ACTION_NET_SERVICE_CSSE_";
	 static public final String ACTION_NET_SERVICE_NOTIFICATION = "_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_";
	 /**
	  * The value drops the NET_ segment that the field name carries; it reads
	  * ACTION_READ_OPERATION_NAME_.
	  */
	 static public final String ACTION_NET_READ_OPERATION_NAME = "_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_";
	 static public final String ACTION_NET_MSG_PASSWD = "_kr.co.eltador.app.ACTION_NET_MSG_PASSWD_";
	 
	 static public final String ACTION_SAVE_CWCF = "_kr.co.eltador.app.ACTION_SAVE_CWCF";
	 
	 /**
	  * Holds a bare name with no prefix or dots, not an action string. Because the constant is
	  * inlined, every class using it must be rebuilt after a change, or those classes will
	  * disagree about the name.
	  */
	 public static final String SHARED_PREF_FILENAME = "sat_preference";
	 /**
	  * This value, with its trailing underscore, is the start of
	  * ACTION_CLOSE_CALL_ACTIVITY_FORCE's value. A prefix test for the plain close action would
	  * therefore also fire on the forced one.
	  */
	 public static final String ACTION_CLOSE_CALL_ACTIVITY = "_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_";
	 
	 /**
	  * A single comma-separated list of one- to three-digit codes in ascending order. It has no
	  * spaces, and it opens and closes with a comma. Because of those outer commas, a lookup that
	  * wraps a code as "," + code + "," matches whole entries only. For example, ",82," is found,
	  * while ",8," is not, even though "8" appears inside "82" and "81".
	  */
	 public static final String ACTION_NATIONAL_CODES = ",1,7,20,27,30,31,32,33,34,36,39,40,41,43,44,45,46,47,48,49,51,52,53,54,55,56,57,58,60,61,62,63,64,65,66,81,82,84,86,90,91,92,93,94,95,98,212,213,216,218,220,221,222,223,224,225,226,227,228,229,230,231,232,233,234,235,236,237,238,239,240,241,242,243,244,245,248,249,250,251,252,253,254,255,256,257,258,260,261,262,263,264,265,266,267,268,269,290,291,297,298,299,350,351,352,353,355,356,357,358,359,370,371,372,373,374,375,376,377,378,380,381,382,385,386,387,389,420,421,423,500,501,502,503,504,505,506,507,508,509,590,591,592,593,595,597,598,599,670,672,673,674,675,676,677,678,679,680,681,682,683,685,686,687,688,689,690,691,692,850,852,853,855,856,870,880,886,960,961,962,963,964,965,966,967,968,971,972,973,974,975,976,977,992,993,994,995,996,998,";
	 static public final String ACTION_CLOSE_CALL_ACTIVITY_FORCE = "_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_FORCE";
	 /**
	  * ACTION_MESSAGE_MAIN_CALL_END and ACTION_CCONTACTS_MAIN_CALL_END are distinct strings that
	  * share the MAIN_CALL_END ending. A test on that ending alone would accept both.
	  */
	 static public final String ACTION_MESSAGE_MAIN_CALL_END = "android.intent.action.ACTION_MESSAGE_MAIN_CALL_END";
	 static final public String ACTION_MULTI_CALL_IN_MESSAGE = "android.intent.action.ACTION_MULTI_CALL_IN_MESSAGE";
	 static final public String ACTION_GALAXY_CALL = "android.intent.action.ACTION_GALAXY_CALL";
	 static final public String ACTION_RECEIVE_MESSAGE_MAIN_CALL = "android.intent.action.ACTION_RECEIVE_MESSAGE_MAIN_CALL";
	 static public final String ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL = "android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL";
	 static public final String ACTION_NOTIFICATION_SMS_ONCLICK_TAB = "android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_TAB";
	
	 /**
	  * ACTION_RECEIVE_SMS_UNIT, ACTION_SMS_RECEIVE_MSG and ACTION_ALL_SMS_RECEIVED are three
	  * separate strings with no prefix relation. Each one reaches only listeners for that exact
	  * value.
	  */
	 static public final String ACTION_RECEIVE_SMS_UNIT = "_kr.co.eltador.app.ACTION_RECEIVE_SMS_UNIT";
	 
	 /**
	  * The trailing underscore is part of this value. ACTION_NOTIFICATION_SMS_ONCLICK_TAB is an
	  * unrelated string despite the shared TAB ending.
	  */
	 static public final String ACTION_CHANGE_TAB = "_kr.co.eltador.app.ACTION_CHANGE_TAB_";
	
	/**
	 * Ends with an underscore, like most values that use the app prefix. The comparison is exact,
	 * so text written without that underscore would not match this value.
	 */
	static public final String ACTION_SIM_CHANGE_REFRESH = "_kr.co.eltador.app.ACTION_SIM_CHANGE_REFRESH_";
}
