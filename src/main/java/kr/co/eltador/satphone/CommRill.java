/*
 * Turns app requests for calls, network services, PIN entry, phonebook, SMS, GPS and satellite
 * settings into small binary command messages and hands them to the parent CAppMain through
 * SendToBT. Public Exec, Get and Set methods either pack their arguments into a byte payload or
 * pass a caller's payload through unchanged. They then call Send_Execute, Send_Get, Send_Set or
 * Send_Event, which stamp the shared apMsg with a message type plus a main and sub command id and
 * wrap it in a CmdSendInfo with an Index_mother and Command_Mode tag. A separate static path
 * builds a length-prefixed request and calls into native libraries that are loaded when the class
 * initialises. The inner CResopnseQueue holds pending CmdSendInfo entries, which
 * Send_Queue_Command advances, and the getCme, getCms and getWinfo string methods turn numeric
 * result codes into localised text from the parent's resources.
 */
package kr.co.eltador.satphone;

import java.util.Vector;

import kr.co.eltador.satphone.dto.CGPSFreeDTO;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.CmdSendInfo.Command_Mode;
import kr.co.eltador.satphone.parceldata.CmdSendInfo.Index_mother;
import kr.co.eltador.satphone.parceldata.DT_SendMessage;
import kr.co.eltador.satphone.parceldata.DT_Sms_TextMode;
import kr.co.eltador.satphone.parceldata.DT_Write_PB;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_0D_cmut_out_02_get;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_19_sosnum_out_01_exec;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_19_sosnum_out_02_get;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_04_csca_out_02_get;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_04_csca_out_04_set;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_08_csas_out_01_exec;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_11_genc_out_02_get;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_11_genc_out_03_set;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_1A_cssp_out_02_get;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_22_acap_out_01_exec;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_out_03_set;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0e_gpsdc_out_03_set;
import kr.co.eltador.satphone.parceldata.DT_ap_0B_miscellaneous_05_satready_out_02_get;
import kr.co.eltador.satphone.parceldata.DT_ap_0B_miscellaneous_08_eringstop_out_01_exec;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Built only through the package-private constructor that takes a CAppMain. Every send and every
 * error-text lookup goes through that parent, so it must be non-null before any command or string
 * method runs.
 */
public class CommRill {
	/**
	 * Result codes numbered from 0, with ap_return_err_max one past the last real code.
	 */
	public static final byte ap_return_error_none = 0;
	public static final byte ap_return_error_invalid_message = 1;
	public static final byte ap_return_error_send_message = 2;
	public static final byte ap_return_err_max = 3;

	/**
	 * ap_cmd_indi and ap_cmd_resp have their own numbering, bounded by ap_cmd_ril_max, and none of
	 * the send helpers in this class uses them.
	 */
	public static final byte ap_cmd_indi = 1;
	public static final byte ap_cmd_resp = 2;
	public static final byte ap_cmd_ril_max = 4;

	/**
	 * Message type bytes that the helpers write into apMsg: Send_Execute uses ap_cmd_exec,
	 * Send_Get uses ap_cmd_get, Send_Set uses ap_cmd_set and Send_Event uses ap_cmd_event. The
	 * three static native helpers also pass ap_cmd_get as their type byte.
	 */
	public static final byte ap_cmd_exec = 1;
	public static final byte ap_cmd_get = 2;
	public static final byte ap_cmd_set = 3;
	public static final byte ap_cmd_noti = 3;
	public static final byte ap_cmd_cfrm = 4;
	public static final byte ap_cmd_event = 5;
	public static final byte ap_cmd_app_max = 6;
	public static final byte ap_cmd_max = 12;

	/**
	 * Each ap_ group below begins with a main id ending in _cmd, then sub ids numbered from 1,
	 * then a _max bound. A message is identified by the main and sub pair, so a sub id means
	 * something only together with its group's main id.
	 */
	public static final byte ap_general_cmd = 1;
	public static final byte ap_general_cgmi = 1;
	public static final byte ap_general_cgmm = 2;
	public static final byte ap_general_cgmr = 3;
	public static final byte ap_general_cgsn = 4;
	public static final byte ap_general_cscs = 5;
	public static final byte ap_general_cimi = 6;
	public static final byte ap_general_gcap = 7;
	public static final byte ap_general_z = 8;
	public static final byte ap_general_a_f = 9;
	public static final byte ap_general_i = 10;
	public static final byte ap_general_s = 11;
	public static final byte ap_general_e = 12;
	public static final byte ap_general_q = 13;
	public static final byte ap_general_v = 14;
	public static final byte ap_general_x = 15;
	public static final byte ap_general_a_c = 16;
	public static final byte ap_general_a_d = 17;
	public static final byte ap_general_max = 18;

	public static final byte ap_call_control_cmd = 2;
	public static final byte ap_call_control_csta = 1;
	public static final byte ap_call_control_d = 2;
	public static final byte ap_call_control_dp = 3;
	public static final byte ap_call_control_t = 4;
	public static final byte ap_call_control_p = 5;
	public static final byte ap_call_control_answer = 6;
	public static final byte ap_call_control_h = 7;
	public static final byte ap_call_control_o = 8;
	public static final byte ap_call_control_l = 9;
	public static final byte ap_call_control_m = 10;
	public static final byte ap_call_control_cmod = 11;
	public static final byte ap_call_control_chup = 12;
	public static final byte ap_call_control_cbst = 13;
	public static final byte ap_call_control_crlp = 14;
	/**
	 * The numeric value is what goes into the message, not the order of declaration:
	 * ap_call_control_cr is 15 although it is declared after ceer (16) and crc (17).
	 */
	public static final byte ap_call_control_ceer = 16;
	public static final byte ap_call_control_crc = 17;
	public static final byte ap_call_control_cr = 15;
	public static final byte ap_call_control_cvhu = 19;
	public static final byte ap_call_control_csns = 18;
	public static final byte ap_call_control_nocarrier = 20;
	public static final byte ap_call_control_cring = 21;
	public static final byte ap_call_control_ring = 22;
	public static final byte ap_call_control_max = 23;

	public static final byte ap_network_services_cmd = 3;
	public static final byte ap_network_services_cnum = 1;
	public static final byte ap_network_services_creg = 2;
	public static final byte ap_network_services_cops = 3;
	public static final byte ap_network_services_clck = 4;
	public static final byte ap_network_services_cpwd = 5;
	public static final byte ap_network_services_clip = 6;
	public static final byte ap_network_services_clir = 7;
	public static final byte ap_network_services_colp = 8;
	public static final byte ap_network_services_colr = 9;
	public static final byte ap_network_services_ccug = 10;
	public static final byte ap_network_services_ccfc = 11;
	public static final byte ap_network_services_ccwa = 12;
	public static final byte ap_network_services_chld = 13;
	public static final byte ap_network_services_cusd = 14;
	/**
	 * ap_network_services_ussd (22) is the sub id that ExecUssdDial sends. Several values in this
	 * group are declared out of numeric order, so read the number and not the position.
	 */
	public static final byte ap_network_services_ussd = 22;
	public static final byte ap_network_services_clcc = 17;
	public static final byte ap_network_services_cssn = 16;
	public static final byte ap_network_services_cpol = 18;
	public static final byte ap_network_services_copn = 19;
	public static final byte ap_network_services_ceopn = 20;
	public static final byte ap_network_services_caoc = 15;
	public static final byte ap_network_services_csse = 21;
	public static final byte ap_network_services_max = 23;

	/**
	 * Main id 10 falls between the other groups' main ids, which run 1 to 9 and then 11 for the
	 * miscellaneous group.
	 */
	public static final byte ap_mobile_equipment_errors_cmd = 10;
	public static final byte ap_mobile_equipment_errors_cme = 1;
	public static final byte ap_mobile_equipment_errors_cms = 2;
	public static final byte ap_mobile_equipment_errors_max = 3;

	public static final byte ap_me_control_and_status_cmd = 4;
	public static final byte ap_me_control_and_status_cpas = 1;
	public static final byte ap_me_control_and_status_cpin = 2;
	public static final byte ap_me_control_and_status_cpin2 = 3;
	public static final byte ap_me_control_and_status_cbc = 4;
	public static final byte ap_me_control_and_status_csq = 5;
	public static final byte ap_me_control_and_status_ckpd = 6;
	public static final byte ap_me_control_and_status_cpbs = 7;
	public static final byte ap_me_control_and_status_cpbr = 8;
	public static final byte ap_me_control_and_status_cpbw = 9;
	public static final byte ap_me_control_and_status_cpbf = 10;
	public static final byte ap_me_control_and_status_clac = 11;
	public static final byte ap_me_control_and_status_clvl = 12;
	public static final byte ap_me_control_and_status_cmut = 13;
	public static final byte ap_me_control_and_status_cvts = 14;
	public static final byte ap_me_control_and_status_crsm = 15;
	public static final byte ap_me_control_and_status_cacm = 16;
	public static final byte ap_me_control_and_status_camm = 17;
	public static final byte ap_me_control_and_status_cpuc = 18;
	public static final byte ap_me_control_and_status_cxxcid = 19;
	public static final byte ap_me_control_and_status_cind = 20;
	public static final byte ap_me_control_and_status_ccwe = 21;
	public static final byte ap_me_control_and_status_cipr = 22;
	public static final byte ap_me_control_and_status_cmux = 23;
	public static final byte ap_me_control_and_status_batcut = 24;
	public static final byte ap_me_control_and_status_sosnum = 25;
	public static final byte ap_me_control_and_status_max = 32;

	/**
	 * These ids belong only to the static sendSatAPIMain path, not to the ap_ ids sent through
	 * SendToBT. For example, sms_data_get combines main 2 with sub 1, and sms_dcs_get combines
	 * main 2 with sub 2.
	 */
	public static final byte AP_API_SMS_CMD = 2;
	public static final byte AP_API_SMS_DCS_CMD = 2;
	public static final byte AP_API_SMS_GMSDATA_CMD = 1;
	public static final byte AP_API_GPS_CMD = 1;
	public static final byte AP_API_GPS_FORMAT_CMD = 1;

	public static final byte ap_sms_and_cbs_cmd = 5;
	public static final byte ap_sms_and_cbs_csms = 1;
	public static final byte ap_sms_and_cbs_cpms = 2;
	public static final byte ap_sms_and_cbs_cmgf = 3;
	public static final byte ap_sms_and_cbs_csca = 4;
	public static final byte ap_sms_and_cbs_csdh = 5;
	public static final byte ap_sms_and_cbs_csmp = 6;
	public static final byte ap_sms_and_cbs_cscb = 7;
	public static final byte ap_sms_and_cbs_csas = 8;
	public static final byte ap_sms_and_cbs_cres = 9;
	public static final byte ap_sms_and_cbs_cnmi = 10;
	public static final byte ap_sms_and_cbs_cmgl = 11;
	public static final byte ap_sms_and_cbs_cmgr = 12;
	public static final byte ap_sms_and_cbs_cmgs = 13;
	public static final byte ap_sms_and_cbs_cmss = 14;
	public static final byte ap_sms_and_cbs_cmgw = 15;
	public static final byte ap_sms_and_cbs_cmgd = 16;
	public static final byte ap_sms_and_cbs_cmgc = 17;
	public static final byte ap_sms_and_cbs_cmms = 18;
	public static final byte ap_sms_and_cbs_cmt = 19;
	public static final byte ap_sms_and_cbs_cbm = 20;
	public static final byte ap_sms_and_cbs_cds = 21;
	public static final byte ap_sms_and_cbs_max = 22;

	public static final byte ap_fax_cmd = 6;
	public static final byte ap_fax_fclass = 1;
	public static final byte ap_fax_flo = 2;
	public static final byte ap_fax_faa = 3;
	public static final byte ap_fax_fap = 4;
	public static final byte ap_fax_fbo = 5;
	public static final byte ap_fax_fbs = 6;
	public static final byte ap_fax_fbu = 7;
	public static final byte ap_fax_fcc = 8;
	public static final byte ap_fax_fcq = 9;
	public static final byte ap_fax_fcr = 10;
	public static final byte ap_fax_fcs = 11;
	public static final byte ap_fax_fct = 12;
	public static final byte ap_fax_fdr = 13;
	public static final byte ap_fax_fdt = 14;
	public static final byte ap_fax_fea = 15;
	public static final byte ap_fax_ffc = 16;
	public static final byte ap_fax_fhs = 17;
	public static final byte ap_fax_fie = 18;
	public static final byte ap_fax_fip = 19;
	public static final byte ap_fax_fis = 20;
	public static final byte ap_fax_fit = 21;
	public static final byte ap_fax_fks = 22;
	public static final byte ap_fax_fli = 23;
	public static final byte ap_fax_flp = 24;
	public static final byte ap_fax_fmi = 25;
	public static final byte ap_fax_fmm = 26;
	public static final byte ap_fax_fmr = 27;
	public static final byte ap_fax_fms = 28;
	public static final byte ap_fax_fnr = 29;
	public static final byte ap_fax_fnd = 30;
	public static final byte ap_fax_fpa = 31;
	public static final byte ap_fax_fpi = 32;
	/**
	 * ap_fax_fpw (34) is declared before ap_fax_fsa (33); only the values matter.
	 */
	public static final byte ap_fax_fpw = 34;
	public static final byte ap_fax_fsa = 33;
	public static final byte ap_fax_fpp = 35;
	public static final byte ap_fax_fps = 36;
	public static final byte ap_fax_frq = 37;
	public static final byte ap_fax_fry = 38;
	public static final byte ap_fax_fsp = 39;
	public static final byte ap_fax_max = 40;

	public static final byte ap_gmprs_cmd = 7;
	public static final byte ap_gmprs_cgdcont = 1;
	public static final byte ap_gmprs_cgqreq = 2;
	public static final byte ap_gmprs_cgqmin = 3;
	public static final byte ap_gmprs_cgatt = 4;
	public static final byte ap_gmprs_cgdata = 5;
	public static final byte ap_gmprs_cgpaddr = 6;
	public static final byte ap_gmprs_cgauto = 7;
	public static final byte ap_gmprs_cgans = 8;
	public static final byte ap_gmprs_cgclass = 9;
	public static final byte ap_gmprs_cgerep = 10;
	public static final byte ap_gmprs_cgreg = 11;
	public static final byte ap_gmprs_cgsms = 12;
	public static final byte ap_gmprs_cgconnect = 13;
	public static final byte ap_gmprs_max = 14;

	public static final byte ap_sat_cmd = 8;
	public static final byte ap_sat_mbcch = 1;
	public static final byte ap_sat_rinfo = 2;
	public static final byte ap_sat_diag = 3;
	public static final byte ap_sat_ggmi = 4;
	public static final byte ap_sat_ggmm = 5;
	public static final byte ap_sat_ggmr = 6;
	public static final byte ap_sat_ggsn = 7;
	public static final byte ap_sat_gimi = 8;
	public static final byte ap_sat_gpic = 9;
	public static final byte ap_sat_pwr = 10;
	public static final byte ap_sat_cext = 11;
	public static final byte ap_sat_arfcn = 12;
	public static final byte ap_sat_gmode = 13;
	public static final byte ap_sat_gdht = 14;
	public static final byte ap_sat_gclb = 15;
	/**
	 * genc is 17 and gstm is 16, so here too the declaration order differs from the numbering.
	 */
	public static final byte ap_sat_genc = 17;
	public static final byte ap_sat_gstm = 16;
	public static final byte ap_sat_batchg = 18;
	public static final byte ap_sat_sbv = 19;
	public static final byte ap_sat_sgpca = 20;
	public static final byte ap_sat_sgpsa = 21;
	public static final byte ap_sat_smsf = 22;
	public static final byte ap_sat_sasl = 23;
	public static final byte ap_sat_upboot = 24;
	public static final byte ap_sat_upapp = 25;

	/**
	 * Sub ids 26 to 37 continue the satellite group. connect, cwpwr and cvlc are declared out of
	 * numeric order.
	 */
	public static final byte ap_sat_cssp = 26;
	public static final byte ap_sat_cvlc = 29;
	public static final byte ap_sat_cwpwr = 28;
	public static final byte ap_sat_connect = 27;
	public static final byte ap_sat_ceci = 30;
	public static final byte ap_sat_rciph = 31;
	public static final byte ap_sat_calling = 32;
	public static final byte ap_sat_satoff = 33;
	public static final byte ap_sat_acap = 34;
	public static final byte ap_sat_cwcf = 35;
	public static final byte ap_sat_cfrs = 36;
	public static final byte ap_sat_winfo = 37;

	public static final byte ap_sat_glsim = 38;
	public static final byte ap_sat_sysreset = 39;
	public static final byte ap_sat_max = 40;

	/**
	 * The GPS sub ids that methods here send are gpslocal, gpsfixreq, cbrn, gpsdc and gpshelper.
	 */
	public static final byte ap_gps_cmd = 9;
	public static final byte ap_gps_gpstrack = 1;
	public static final byte ap_gps_gpsservice = 2;
	public static final byte ap_gps_gpsgmt = 3;
	public static final byte ap_gps_gpsswrev = 4;

	public static final byte ap_gps_gpscapa = 5;
	public static final byte ap_gps_gpsfixreq = 6;
	public static final byte ap_gps_gpstrackd = 7;
	public static final byte ap_gps_gpstracks = 8;
	public static final byte ap_gps_gpsutc = 9;
	public static final byte ap_gps_gpsdown = 10;
	public static final byte ap_gps_gpslocal = 11;
	public static final byte ap_gps_cbrn = 12;
	public static final byte ap_gps_gpsmanfix = 13;
	public static final byte ap_gps_gpsdc = 14;
	public static final byte ap_gps_gpshelper = 15;
	public static final byte ap_gps_max = 16;

	/**
	 * The miscellaneous group: satready and eringstop are sent with payloads built by DT_ classes,
	 * and cbcs with a caller-supplied buffer.
	 */
	public static final byte ap_miscellaneous_cmd = 11;
	public static final byte ap_miscellaneous_rinit = 1;
	public static final byte ap_miscellaneous_ering = 2;
	public static final byte ap_miscellaneous_eringi = 3;
	public static final byte ap_miscellaneous_eringf = 4;
	public static final byte ap_miscellaneous_satready = 5;
	public static final byte ap_miscellaneous_gmprs_disconnect = 7;
	public static final byte ap_miscellaneous_eringstop = 8;
	public static final byte ap_miscellaneous_cbcs = 6;
	public static final byte ap_miscellaneous_max = 9;

	/**
	 * Tag that prefixes every log line written by this class.
	 */
	private static final String TAG = "commRill";
	public static final String PARCEL_EXCHANGE_NAME = "Data";

	/**
	 * Supplies both the transport (SendToBT) and the Android string resources used for error
	 * texts. It is assigned once, in the constructor.
	 */
	CAppMain mParent;
	/**
	 * One reusable message shared by all four send helpers. It is written and sent only inside
	 * synchronized methods of this object, so one call's set and send cannot be split by another
	 * call's set.
	 */
	apMsg mMsg = new apMsg();
	/**
	 * FIFO of CmdSendInfo entries consumed by Send_Queue_Command and emptied by CloseConnection.
	 * It is created in the constructor.
	 */
	CResopnseQueue mResQueue;

	static {
		// Both native libraries are loaded once, when the class initialises. A failed load is only
		// logged, so the class still loads, but a later call to a native method bound to the
		// missing library then throws UnsatisfiedLinkError at call time.
		try {
			CLogHelper.logd(TAG, "[java] == Trying to load libSatAPI.so ==");
			System.loadLibrary("SatAPI");
		}
catch (UnsatisfiedLinkError ule) {
			CLogHelper.logd(TAG, "[java] WARNING: Could not load libSatAPI.so => " + ule);
		}

		// This second load runs even if the first one failed, because each load has its own try
		// block.
		try {
			CLogHelper.logd(TAG, "[java] == Trying to load SatPbuRIL.so ==");
			System.loadLibrary("SatPbuRIL");
		}
catch (UnsatisfiedLinkError ule) {
			CLogHelper.logd(TAG, "[java] WARNING: Could not load SatPbuRIL.so => " + ule);
		}

	}

	/**
	 * States for the SIM and personalisation PIN and PUK prompts, with boot_Sequence_Received_OK
	 * placed after all the waiting states.
	 */
	public static enum Waiting_Pin_Code_Status {
		None, Ready, Waiting_SIM_PIN, Waiting_SIM_PUK,

		Waiting_Phone_to_SIM, Waiting_Phone_to_very_First_SIM_PIN, Waiting_Phone_to_very_First_SIM_PUK,

		Waiting_SIM_PIN2, Waiting_SIM_PUK2,

		Waiting_Network_personalisation_PIN, Waiting_Network_personalisation_PUK, Waiting_Network_Subset_personalisation_PIN,
		Waiting_Network_Subset_personalisation_PUK, Waiting_Network_Service_Provider_PIN, Waiting_Network_Service_Provider_PUK, Waiting_Corporate_Personalisation_PIN,
		Waiting_Corporate_Personalisation_PUK,

		boot_Sequence_Received_OK
	};

	/**
	 * GetMeSelectPB encodes only Phonebook, Fix_Dialing_Phonebook and Own_numbers_list. The other
	 * values leave its selector byte at 0 and its mode at None.
	 */
	public static enum Storage_Type {
		None, Phonebook, Fix_Dialing_Phonebook, Own_numbers_list, Emergency_number, Last_dialing_phonebook
	};

	public static enum Sms_Service_Center_Type {
		None, NATIONAL, INTERNATIONAL, VENDOR, MAX
	}

	public static enum Msg_Format_Type {
		None,
		Pdu,
		Text
	};

	public static enum SMS_Tp_Dcs_Type {
		None,
		DCS7,
		DCS8,
		DCS_UCS
	};

	public static enum SMS_Tp_Coding_Type {
		None,
		ENGLISH,
		RUSSIAN,
		GERMAN,
		SPANISH,
		FRENCH,
		TURKEY,
		ARABIC,
		FARSI,
		URDU,
		HINDI
	};

	public static enum SMS_Mid_Dcss_Type {
		None,
		Accepted,
		Not_Accepted,
	};

	/**
	 * Each constant carries the numeric code that getValue returns. Text and None share 0x00.
	 */
	public static enum SMS_Tp_Pid_Type {
		Text(0x00),
		Email(0x32),
		VoiceMail(0x41),
		None(0x00),
		Voice(0x04),
		Fax(0x22),
		Ermes(0x25),
		Paging(0x26),
		X400(0x31);

		private int value; 

		private SMS_Tp_Pid_Type (int value) { 
			this.value = value; 
		} 

		public int getValue() { 
			return value; 
		} 

		/**
		 * Reverse lookup from a numeric code, decided by the switch rather than by the constants'
		 * values. 0x00 maps to Text and never to None, and any code not listed, such as 0x10,
		 * falls to None. Example: getType(0x41) returns VoiceMail.
		 */
		public static SMS_Tp_Pid_Type getType(int tempValue) {
			SMS_Tp_Pid_Type returnPidType;
			switch(tempValue) {
			case 0x00:
				returnPidType = SMS_Tp_Pid_Type.Text;
				break;
			case 0x04:
				returnPidType = SMS_Tp_Pid_Type.Voice;
				break;
			case 0x22:
				returnPidType = SMS_Tp_Pid_Type.Fax;
				break;
			case 0x25:
				returnPidType = SMS_Tp_Pid_Type.Ermes;
				break;
			case 0x26:
				returnPidType = SMS_Tp_Pid_Type.Paging;
				break;
			case 0x31:
				returnPidType = SMS_Tp_Pid_Type.X400;
				break;
			case 0x32:
				returnPidType = SMS_Tp_Pid_Type.Email;
				break;
			case 0x41:
				returnPidType = SMS_Tp_Pid_Type.VoiceMail;
				break;
			default:
				returnPidType = SMS_Tp_Pid_Type.None;
				break;
			};
			return returnPidType;
		}
	};


	/**
	 * Values above 0x7F are cast to byte, so getValue returns them as negative Java bytes. 0x81
	 * reads back as -127, while the bit pattern in a payload stays 0x81.
	 */
	public static enum TYPE_OF_ADDRESS_SENDER {
		SMS_ADDRRESS_NATIONAL_TYPE((byte)0x81),
		SMS_ADDRRESS_INTERNATIONAL_TYPE((byte)0x91),
		SMS_ADDRRESS_VENDER_TYPE((byte)0xD0),
		SMs_ADDRRESS_TYPE_MAX((byte)0xFF);

		private byte value;

		private TYPE_OF_ADDRESS_SENDER(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}

	};


	/**
	 * SetSmsTextModeParam passes this choice to DT_Sms_TextMode together with the Pid and Dcs
	 * choices, and that class does the encoding.
	 */
	public static enum SMS_Tp_Vp_Type {
		None,
		Hour1,
		Hour6,
		Hour12,
		Day1,
		Day3,
		Week1,
		Maximum,
	};

	public static enum Sat_Region_State {
		None,
		Use_old_region,
		No_region_info,
		Region_info_available
	};

	public static enum Gps_GpsFixRequire {
		Fix_no_require,
		Fix_require
	};

	public static enum SmsSelectMsgService_Type {
		PHASE_2,
		PHASE_2_PLUS
	};

	/**
	 * SetSmsPrefreedMsgStorage encodes ME as 0, SM as 1 and MT as 2. A None in any slot makes it
	 * send nothing.
	 */
	public static enum Sms_Memory_Type {
		None,
		ME,
		SM,
		MT
	}; 

	public static enum Response_Common_Type {
		None,
		False,
		True,
		CME,
		Data_True
	};

	public static enum Call_Dial_Type {
		None,
		Busy,
		No_Answer,
		No_Carrier
	};

	public static enum Call_Answer_Type {
		None,
		Connect,
		Connect_Text,
		No_Carrrier,
		OK,
		CME
	};

	public static enum End_of_data_Type {
		None,
		Not_end,
		End_of_data,
		CME_Error
	};

	public static enum Net_Location_State {
		none,
		not_registered_not_searching,
		registered_home_network,
		not_registered_bug_searching_new_operator,
		registeration_denied,
		unknown,
		registered_roaming,
		alerting_status
	};	    		    		

	/**
	 * GetDivertStatus encodes Divert_Type into byte 0 and Divert_Sub_Type into byte 1 of its
	 * payload.
	 */
	public static enum Divert_Type {
		All_Voice,
		Busy,
		No_Reply,
		Unreachable,
		Clear_Divert
	};

	public static enum Divert_Sub_Type {
		Activate,
		Status,
		Deactivate,
		Clear_All_Voice_Divert,
		Clear_All_Divert
	};

	public static enum CUG_Type {
		None,
		Deactivate,
		Activate,
		Preset
	};

	/**
	 * Facility_Barring_Type mixes set actions, which ExecNetServiceFacility accepts, with status
	 * queries, which GetNetServiceFacility accepts. Each method returns false for the group it
	 * does not handle.
	 */
	public static enum Facility_Data_Type {
		None,
		CALL_BARRING,
		SIM
	};

	public static enum Facility_Barring_Type {
		BARRING_DISABLE_ALL_OUTGOING,
		BARRING_ACTIVIVATE_ALL_OUTGOING,
		BARRING_DISABLE_ALL_INTERNATIONAL_OUTGOING,
		BARRING_ACTIVIVATE_ALL_INTERNATIONAL_OUTGOING,
		BARRING_DISABLE_INTERNATIONAL_CALL_EXCEPT_HOME_COUNTRY,
		BARRING_ACTIVIVATE_INTERNATIONAL_CALL_EXCEPT_HOME_COUNTRY,
		BARRING_DISABLE_ALL_INCOMING_CALL,
		BARRING_ACTIVIVATE_ALL_INCOMING_CALL,
		BARRING_DISABLE_INCOMING_CALL_WHEN_ABROAD,
		BARRING_ACTIVIVATE_INCOMING_CALL_WHEN_ABROAD,
		BARRING_CLEAR_ALL_CALL,
		BARRING_CLEAR_ALL_OUTGOING,
		BARRING_CLEAR_ALL_INCOMING,

		SIM_Enable_Pin1,
		SIM_Enable_Pin2,
		SIM_Disable_Pin1,
		SIM_Disable_Pin2,

		Get_BARRING_All_outgoing_call_status,
		Get_BARRING_All_international_outgoing_call_status,
		Get_BARRING_international_call_except_home_country_status,
		Get_BARRING_incoming_call_status,
		Get_BARRING_incoming_call_when_abroad_status,

		Get_SIM_Pin1_Status,
		Get_SIM_Pin2_Status

	};

	public static enum Facility_Call_State
	{
		None,
		BARRING_Disabled_Call_barring,
		BARRING_Enabled_call_barring,
		SIM_Disabled_Pin,
		SIM_Enabled_Pin
	};

	/**
	 * ExecChangePasswd writes Pin1 as 1, Pin2 as 2 and Barring as 3 into byte 0.
	 */
	public static enum Passwd_Cmd_Type {
		Pin1,
		Pin2,
		Barring
	};

	public static enum Call_Type {
		None,
		Async,
		Sync,
		Relasync,
		Relsync,
		Fax,
		Voice,
		Altvoice_fax,
		Altfax_voice
	};

	/**
	 * Each language carries its own code from getValue. These codes follow neither the declaration
	 * order nor the ordinals, so a caller needs getValue rather than ordinal() to get the code.
	 */
	public static enum Info_Sms_Language {
		SMS_CBS_LANGUAGE_ARABIC(0x22),
		SMS_CBS_LANGUAGE_ENGLISH(0x01),
		SMS_CBS_LANGUAGE_FRENCH(0x03),
		SMS_CBS_LANGUAGE_GERMAN(0x00),
		SMS_CBS_LANGUAGE_ITALIAN(0x02),
		SMS_CBS_LANGUAGE_PORTUGUESE(0x08),
		SMS_CBS_LANGUAGE_RUSSIAN(0x23),
		SMS_CBS_LANGUAGE_SPANISH(0x04),
		SMS_CBS_LANGUAGE_ETC(0x11);

		private int value;

		private Info_Sms_Language(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};


	/**
	 * The int given to each constant is narrowed to a byte. All values 0 to 5 fit, so narrowing
	 * leaves them unchanged.
	 */
	public static enum Chld_Type {
		REJECT_HELD_OR_WAITING(0),
		TERMINATE_CALL(1),
		HOLD_CURRENT_CALL(2),
		MULTIPART_CALL(3),
		PRIVATE_CALL(4),
		REMOVE_CALL(5);

		private byte value;

		private Chld_Type(int value) {
			this.value = (byte) value;
		}

		public byte getValue() {
			return value;
		}
	};


	public static enum Cssn_Service_type {
		None,
		CSSI,
		CSSU
	};


	public static enum Cssi_type {
		None,
		Unconditional_call_forwarding_is_active,
		Some_of_the_conditional_call_forwarding_are_active,
		Call_has_been_forwarded,
		Call_is_waiting,
		This_is_a_CUG_call,
		Outgoing_calls_are_barred,
		Incoming_calls_are_barred,
		CLIR_suppression_rejected,
		Call_has_been_deflected

	};

	public static enum Cssu_type {
		None,
		This_is_a_forwared_call,
		This_is_a_CUG_call,
		Call_has_been_put_on_hold,
		Call_has_been_retrieved,
		Multiparty_call_entered,
		Call_on_hold_has_been_released,
		Forward_check_SS_message_received,
		Call_is_being_connected,
		Call_has_been_connected,
		This_is_a_deflected_call,
		additional_incoming_call_forwarded,
		call_T2T,
		call_T2G
	};

	/**
	 * getEventID returns 0, 1 or 2, which for these constants equals their ordinal.
	 */
	public static enum Status_Of_Terminal {
		TERMINAL_BUSY(0),
		TERMINAL_IDLE(1),
		TERMINAL_MAX(2);

		private int eventID;

		private Status_Of_Terminal(int eventID) {
			this.eventID = eventID;
		}

		public int getEventID() {
			return eventID;
		}
	};

	/**
	 * The event ids run 0 to 3 in declaration order, the same as the ordinals.
	 */
	public static enum End_Of_Data_2_Type {
		END_OF_DATA_PROCESS(0),
		END_OF_DATA_END(1),
		END_OF_DATA_CME(2),
		END_OF_DATA_MAX(3);

		private int eventID;

		private End_Of_Data_2_Type(int eventID) {
			this.eventID = eventID;
		}

		public int getEventID() {
			return eventID;
		}
	};

	public static enum CurCall_Stat {
		None,
		Active,
		Held,
		Dialing_MOC,
		Alerting_MOC,
		Incoming_MTC,
		Waiting_MTC,

	};

	public static enum CurCall_Mode {

		None,
		Voice,
		Data,
		Fax,
		Voice_followed_by_data__Voice_mode,
		Alternating_voice_data__Voice_mode,
		Alternating_voice_Fax__Voice_mode,
		Voice_followed_by_data__Data_mode,
		Alternating_voice_data__Data_mode,
		Alternating_voice_fax__Fax_mode,
		Uknown
	};

	public static enum CurCall_Dir {
		None,
		MOC_Mobile_Originated_Call,
		MTC_Mobile_Terminated_Call
	};

	public static enum CurCall_Multiparty {
		None,
		Call_is_not_one_of_Multipartycall,
		Call_is_one_of_Multipartycall
	};

	/**
	 * GetPinCounter sends GetCounter as 0, Select_Pin1 as 1 and Select_Pin2 as 2.
	 */
	public static enum Sat_PinCounter_Type {
		GetCounter,
		Select_Pin1,
		Select_Pin2
	};

	public static enum Record_Type {
		None,
		battchg,
		signal,
		service,
		sounder,
		message,
		call,
		roam,
		smsfull,
		rr_gps
	};



	/**
	 * ExecNetServiceOperator maps each choice to a mode byte, and the choice also decides whether
	 * the request goes out as an exec or an event message.
	 */
	public static enum Operator_Type {    	Searching_Automatic, 
		Manual_Selection, 
		Searching_Network_Cancel,
		Sat_Registration,
		Sat_Registration_Cancel
	}; 

	/**
	 * Looks up the localised text for a CME error code through mParent's resources, so mParent
	 * must be set. Each listed code maps to its own string. Gaps in the numbering, such as 9, 19
	 * or 28, and any code outside the list fall to the default. The chosen text is also logged.
	 */
	public String getCmeString(int CmeError) {
		String strError;
		switch (CmeError) {
		case 0: strError = mParent.getString(R.string.__CME_ERROR_0); break;
		case 1: strError = mParent.getString(R.string.__CME_ERROR_1); break;
		case 2: strError = mParent.getString(R.string.__CME_ERROR_2); break;
		case 3: strError = mParent.getString(R.string.__CME_ERROR_3); break;
		case 4: strError = mParent.getString(R.string.__CME_ERROR_4); break;
		case 5: strError = mParent.getString(R.string.__CME_ERROR_5); break;
		case 6: strError = mParent.getString(R.string.__CME_ERROR_6); break;
		case 7: strError = mParent.getString(R.string.__CME_ERROR_7); break;
		case 8: strError = mParent.getString(R.string.__CME_ERROR_8); break;
		case 10: strError = mParent.getString(R.string.__CME_ERROR_10); break;
		case 11: strError = mParent.getString(R.string.__CME_ERROR_11); break;
		case 12: strError = mParent.getString(R.string.__CME_ERROR_12); break;
		case 13: strError = mParent.getString(R.string.__CME_ERROR_13); break;
		case 14: strError = mParent.getString(R.string.__CME_ERROR_14); break;
		case 15: strError = mParent.getString(R.string.__CME_ERROR_15); break;
		case 16: strError = mParent.getString(R.string.__CME_ERROR_16); break;
		case 17: strError = mParent.getString(R.string.__CME_ERROR_17); break;
		case 18: strError = mParent.getString(R.string.__CME_ERROR_18); break;
		case 20: strError = mParent.getString(R.string.__CME_ERROR_20); break;
		case 21: strError = mParent.getString(R.string.__CME_ERROR_21); break;
		case 22: strError = mParent.getString(R.string.__CME_ERROR_22); break;
		case 23: strError = mParent.getString(R.string.__CME_ERROR_23); break;
		case 24: strError = mParent.getString(R.string.__CME_ERROR_24); break;
		case 25: strError = mParent.getString(R.string.__CME_ERROR_25); break;
		case 26: strError = mParent.getString(R.string.__CME_ERROR_26); break;
		case 27: strError = mParent.getString(R.string.__CME_ERROR_27); break;
		case 30: strError = mParent.getString(R.string.__CME_ERROR_30); break;
		case 31: strError = mParent.getString(R.string.__CME_ERROR_31); break;
		case 32: strError = mParent.getString(R.string.__CME_ERROR_32); break;
		case 40: strError = mParent.getString(R.string.__CME_ERROR_40); break;
		case 41: strError = mParent.getString(R.string.__CME_ERROR_41); break;
		case 42: strError = mParent.getString(R.string.__CME_ERROR_42); break;
		case 43: strError = mParent.getString(R.string.__CME_ERROR_43); break;
		case 44: strError = mParent.getString(R.string.__CME_ERROR_44); break;
		case 45: strError = mParent.getString(R.string.__CME_ERROR_45); break;
		case 46: strError = mParent.getString(R.string.__CME_ERROR_46); break;
		case 47: strError = mParent.getString(R.string.__CME_ERROR_47); break;
		case 51: strError = mParent.getString(R.string.__CME_ERROR_51); break;
		case 52: strError = mParent.getString(R.string.__CME_ERROR_52); break;
		case 53: strError = mParent.getString(R.string.__CME_ERROR_53); break;
		case 54: strError = mParent.getString(R.string.__CME_ERROR_54); break;
		case 55: strError = mParent.getString(R.string.__CME_ERROR_55); break;
		case 56: strError = mParent.getString(R.string.__CME_ERROR_56); break;
		case 100: strError = mParent.getString(R.string.__CME_ERROR_100); break;
		case 102: strError = mParent.getString(R.string.__CME_ERROR_102); break;
		case 103: strError = mParent.getString(R.string.__CME_ERROR_103); break;
		case 106: strError = mParent.getString(R.string.__CME_ERROR_106); break;
		case 107: strError = mParent.getString(R.string.__CME_ERROR_107); break;
		case 108: strError = mParent.getString(R.string.__CME_ERROR_108); break;
		case 111: strError = mParent.getString(R.string.__CME_ERROR_111); break;
		case 112: strError = mParent.getString(R.string.__CME_ERROR_112); break;
		case 113: strError = mParent.getString(R.string.__CME_ERROR_113); break;
		case 132: strError = mParent.getString(R.string.__CME_ERROR_132); break;
		case 133: strError = mParent.getString(R.string.__CME_ERROR_133); break;
		case 134: strError = mParent.getString(R.string.__CME_ERROR_134); break;
		case 148: strError = mParent.getString(R.string.__CME_ERROR_148); break;
		case 149: strError = mParent.getString(R.string.__CME_ERROR_149); break;
		case 150: strError = mParent.getString(R.string.__CME_ERROR_150); break;
		case 151: strError = mParent.getString(R.string.__CME_ERROR_151); break;
		case 152: strError = mParent.getString(R.string.__CME_ERROR_152); break;
		case 153: strError = mParent.getString(R.string.__CME_ERROR_153); break;
		case 154: strError = mParent.getString(R.string.__CME_ERROR_154); break;
		case 155: strError = mParent.getString(R.string.__CME_ERROR_155); break;
		case 156: strError = mParent.getString(R.string.__CME_ERROR_156); break;
		case 157: strError = mParent.getString(R.string.__CME_ERROR_157); break;
		case 158: strError = mParent.getString(R.string.__CME_ERROR_158); break;
		case 159: strError = mParent.getString(R.string.__CME_ERROR_159); break;
		case 160: strError = mParent.getString(R.string.__CME_ERROR_160); break;
		case 161: strError = mParent.getString(R.string.__CME_ERROR_161); break;
		case 162: strError = mParent.getString(R.string.__CME_ERROR_162); break;
		case 211: strError = mParent.getString(R.string.__CME_ERROR_211); break;
		case 257: strError = mParent.getString(R.string.__CME_ERROR_257); break;
		case 260: strError = mParent.getString(R.string.__CME_ERROR_260); break;
		case 262: strError = mParent.getString(R.string.__CME_ERROR_262); break;
		case 303: strError = mParent.getString(R.string.__CME_ERROR_303); break;
		case 304: strError = mParent.getString(R.string.__CME_ERROR_304); break;
		case 307: strError = mParent.getString(R.string.__CME_ERROR_307); break;
		case 308: strError = mParent.getString(R.string.__CME_ERROR_308); break;
		case 311: strError = mParent.getString(R.string.__CME_ERROR_311); break;
		case 312: strError = mParent.getString(R.string.__CME_ERROR_312); break;
		case 314: strError = mParent.getString(R.string.__CME_ERROR_314); break;
		case 315: strError = mParent.getString(R.string.__CME_ERROR_315); break;
		case 316: strError = mParent.getString(R.string.__CME_ERROR_316); break;
		case 317: strError = mParent.getString(R.string.__CME_ERROR_317); break;
		case 318: strError = mParent.getString(R.string.__CME_ERROR_318); break;
		case 319: strError = mParent.getString(R.string.__CME_ERROR_319); break;
		case 321: strError = mParent.getString(R.string.__CME_ERROR_321); break;
		case 323: strError = mParent.getString(R.string.__CME_ERROR_323); break;
		case 324: strError = mParent.getString(R.string.__CME_ERROR_324); break;
		case 325: strError = mParent.getString(R.string.__CME_ERROR_325); break;
		case 326: strError = mParent.getString(R.string.__CME_ERROR_326); break;
		case 327: strError = mParent.getString(R.string.__CME_ERROR_327); break;
		case 328: strError = mParent.getString(R.string.__CME_ERROR_328); break;
		case 329: strError = mParent.getString(R.string.__CME_ERROR_329); break;
		case 330: strError = mParent.getString(R.string.__CME_ERROR_330); break;
		case 331: strError = mParent.getString(R.string.__CME_ERROR_331); break;
		case 332: strError = mParent.getString(R.string.__CME_ERROR_332); break;
		case 333: strError = mParent.getString(R.string.__CME_ERROR_333); break;
		case 334: strError = mParent.getString(R.string.__CME_ERROR_334); break;
		case 335: strError = mParent.getString(R.string.__CME_ERROR_335); break;
		case 338: strError = mParent.getString(R.string.__CME_ERROR_338); break;
		case 339: strError = mParent.getString(R.string.__CME_ERROR_339); break;
		case 340: strError = mParent.getString(R.string.__CME_ERROR_340); break;
		case 341: strError = mParent.getString(R.string.__CME_ERROR_341); break;
		case 342: strError = mParent.getString(R.string.__CME_ERROR_342); break;
		case 343: strError = mParent.getString(R.string.__CME_ERROR_343); break;
		case 344: strError = mParent.getString(R.string.__CME_ERROR_344); break;
		case 345: strError = mParent.getString(R.string.__CME_ERROR_345); break;
		case 346: strError = mParent.getString(R.string.__CME_ERROR_346); break;
		case 347: strError = mParent.getString(R.string.__CME_ERROR_347); break;
		case 348: strError = mParent.getString(R.string.__CME_ERROR_348); break;
		case 349: strError = mParent.getString(R.string.__CME_ERROR_349); break;
		case 350: strError = mParent.getString(R.string.__CME_ERROR_350); break;
		case 351: strError = mParent.getString(R.string.__CME_ERROR_351); break;
		case 352: strError = mParent.getString(R.string.__CME_ERROR_352); break;
		case 353: strError = mParent.getString(R.string.__CME_ERROR_353); break;
		case 354: strError = mParent.getString(R.string.__CME_ERROR_354); break;
		case 355: strError = mParent.getString(R.string.__CME_ERROR_355); break;
		case 356: strError = mParent.getString(R.string.__CME_ERROR_356); break;
		case 357: strError = mParent.getString(R.string.__CME_ERROR_357); break;
		case 358: strError = mParent.getString(R.string.__CME_ERROR_358); break;
		case 359: strError = mParent.getString(R.string.__CME_ERROR_359); break;
		case 360: strError = mParent.getString(R.string.__CME_ERROR_360); break;
		case 361: strError = mParent.getString(R.string.__CME_ERROR_361); break;
		case 362: strError = mParent.getString(R.string.__CME_ERROR_362); break;
		case 363: strError = mParent.getString(R.string.__CME_ERROR_363); break;
		case 364: strError = mParent.getString(R.string.__CME_ERROR_364); break;
		case 365: strError = mParent.getString(R.string.__CME_ERROR_365); break;
		case 366: strError = mParent.getString(R.string.__CME_ERROR_366); break;
		case 367: strError = mParent.getString(R.string.__CME_ERROR_367); break;
		case 368: strError = mParent.getString(R.string.__CME_ERROR_368); break;
		case 369: strError = mParent.getString(R.string.__CME_ERROR_369); break;
		case 370: strError = mParent.getString(R.string.__CME_ERROR_370); break;
		case 371: strError = mParent.getString(R.string.__CME_ERROR_371); break;
		case 372: strError = mParent.getString(R.string.__CME_ERROR_372); break;
		case 373: strError = mParent.getString(R.string.__CME_ERROR_373); break;
		case 374: strError = mParent.getString(R.string.__CME_ERROR_374); break;
		case 375: strError = mParent.getString(R.string.__CME_ERROR_375); break;
		case 376: strError = mParent.getString(R.string.__CME_ERROR_376); break;
		case 377: strError = mParent.getString(R.string.__CME_ERROR_377); break;
		case 378: strError = mParent.getString(R.string.__CME_ERROR_378); break;
		case 379: strError = mParent.getString(R.string.__CME_ERROR_379); break;
		case 380: strError = mParent.getString(R.string.__CME_ERROR_380); break;
		case 381: strError = mParent.getString(R.string.__CME_ERROR_381); break;
		// Unknown codes reuse the text for code 373 and append the raw number, so a code of 9
		// yields that text followed by "(9)".
		default:
			strError = mParent.getString(R.string.__CME_ERROR_373) + "(" + CmeError + ")";
			break;
		}
		CLogHelper.logd(TAG, "getCmeString() Error = " + strError);
		return strError;
	}

	/**
	 * Same lookup for CMS error codes, using the same resource source and logging.
	 */
	public String getCmsString(int CmsError) {
		String strError;
		switch (CmsError) {
		case 1: strError = mParent.getString(R.string.__CMS_ERROR_1); break;
		case 8: strError = mParent.getString(R.string.__CMS_ERROR_8); break;
		case 10: strError = mParent.getString(R.string.__CMS_ERROR_10); break;
		case 11: strError = mParent.getString(R.string.__CMS_ERROR_11); break;
		case 21: strError = mParent.getString(R.string.__CMS_ERROR_21); break;
		case 27: strError = mParent.getString(R.string.__CMS_ERROR_27); break;
		case 28: strError = mParent.getString(R.string.__CMS_ERROR_28); break;
		case 29: strError = mParent.getString(R.string.__CMS_ERROR_29); break;
		case 30: strError = mParent.getString(R.string.__CMS_ERROR_30); break;
		case 38: strError = mParent.getString(R.string.__CMS_ERROR_38); break;
		case 41: strError = mParent.getString(R.string.__CMS_ERROR_41); break;
		case 42: strError = mParent.getString(R.string.__CMS_ERROR_42); break;
		case 47: strError = mParent.getString(R.string.__CMS_ERROR_47); break;
		case 50: strError = mParent.getString(R.string.__CMS_ERROR_50); break;
		case 69: strError = mParent.getString(R.string.__CMS_ERROR_69); break;
		case 81: strError = mParent.getString(R.string.__CMS_ERROR_81); break;
		case 95: strError = mParent.getString(R.string.__CMS_ERROR_95); break;
		case 96: strError = mParent.getString(R.string.__CMS_ERROR_96); break;
		case 97: strError = mParent.getString(R.string.__CMS_ERROR_97); break;
		case 98: strError = mParent.getString(R.string.__CMS_ERROR_98); break;
		case 99: strError = mParent.getString(R.string.__CMS_ERROR_99); break;
		case 100: strError = mParent.getString(R.string.__CMS_ERROR_100); break;
		case 111: strError = mParent.getString(R.string.__CMS_ERROR_111); break;
		case 127: strError = mParent.getString(R.string.__CMS_ERROR_127); break;
		case 158: strError = mParent.getString(R.string.__CMS_ERROR_158); break;
		case 260: strError = mParent.getString(R.string.__CMS_ERROR_260); break;
		case 300: strError = mParent.getString(R.string.__CMS_ERROR_300); break;
		case 302: strError = mParent.getString(R.string.__CMS_ERROR_302); break;
		case 304: strError = mParent.getString(R.string.__CMS_ERROR_304); break;
		case 305: strError = mParent.getString(R.string.__CMS_ERROR_305); break;
		case 310: strError = mParent.getString(R.string.__CMS_ERROR_310); break;
		case 313: strError = mParent.getString(R.string.__CMS_ERROR_313); break;
		case 322: strError = mParent.getString(R.string.__CMS_ERROR_322); break;
		case 358: strError = mParent.getString(R.string.__CMS_ERROR_358); break;
		case 363: strError = mParent.getString(R.string.__CMS_ERROR_363); break;
		case 500: strError = mParent.getString(R.string.__CMS_ERROR_500); break;
		case 512: strError = mParent.getString(R.string.__CMS_ERROR_512); break;
		case 513: strError = mParent.getString(R.string.__CMS_ERROR_513); break;
		case 514: strError = mParent.getString(R.string.__CMS_ERROR_514); break;
		case 515: strError = mParent.getString(R.string.__CMS_ERROR_515); break;
		case 516: strError = mParent.getString(R.string.__CMS_ERROR_516); break;
		// Codes outside the listed set fall back to the text for 517 with the number in brackets,
		// so 2 yields that text followed by "(2)".
		default:
			strError = mParent.getString(R.string.__CMS_ERROR_517) + "(" + CmsError + ")";
			break;
		}
		CLogHelper.logd(TAG, "getCmsString() Error = " + strError);
		return strError;
	}

	/**
	 * Codes 0 to 20 each have their own string. Anything else, negatives included, returns the
	 * code 21 text followed by the number in brackets.
	 */
	public String getWinfoString(int nWInfoCode) {
		String strError;
		switch (nWInfoCode) {
		case 0: strError = mParent.getString(R.string.__WINFO_CODE_0); break;
		case 1: strError = mParent.getString(R.string.__WINFO_CODE_1); break;
		case 2: strError = mParent.getString(R.string.__WINFO_CODE_2); break;
		case 3: strError = mParent.getString(R.string.__WINFO_CODE_3); break;
		case 4: strError = mParent.getString(R.string.__WINFO_CODE_4); break;
		case 5: strError = mParent.getString(R.string.__WINFO_CODE_5); break;
		case 6: strError = mParent.getString(R.string.__WINFO_CODE_6); break;
		case 7: strError = mParent.getString(R.string.__WINFO_CODE_7); break;
		case 8: strError = mParent.getString(R.string.__WINFO_CODE_8); break;
		case 9: strError = mParent.getString(R.string.__WINFO_CODE_9); break;
		case 10: strError = mParent.getString(R.string.__WINFO_CODE_10); break;
		case 11: strError = mParent.getString(R.string.__WINFO_CODE_11); break;
		case 12: strError = mParent.getString(R.string.__WINFO_CODE_12); break;
		case 13: strError = mParent.getString(R.string.__WINFO_CODE_13); break;
		case 14: strError = mParent.getString(R.string.__WINFO_CODE_14); break;
		case 15: strError = mParent.getString(R.string.__WINFO_CODE_15); break;
		case 16: strError = mParent.getString(R.string.__WINFO_CODE_16); break;
		case 17: strError = mParent.getString(R.string.__WINFO_CODE_17); break;
		case 18: strError = mParent.getString(R.string.__WINFO_CODE_18); break;
		case 19: strError = mParent.getString(R.string.__WINFO_CODE_19); break;
		case 20: strError = mParent.getString(R.string.__WINFO_CODE_20); break;
		default:
			strError = mParent.getString(R.string.__WINFO_CODE_21) + "(" + nWInfoCode + ")";
			break;
		}
		CLogHelper.logd(TAG, "getWInfoString() Error = " + strError);
		return strError;
	}

	/**
	 * Drops every queued command without sending any of them. Send_Queue_Command then returns
	 * false until new entries are added.
	 */
	void CloseConnection() {
		mResQueue.ClearAll();
	}

	/**
	 * Wraps the current message bytes and the two routing tags in a new CmdSendInfo and forwards
	 * it at once. The boolean is exactly mParent.SendToBT's result, and this method adds no retry
	 * or queueing.
	 */
	private synchronized boolean Send_Command(apMsg msg, Index_mother motherType, Command_Mode mode) {
		CmdSendInfo info = new CmdSendInfo(msg.mMsg, motherType, mode );

		return mParent.SendToBT(info); 

	}

	/**
	 * Advances the response queue: the head entry is removed first, then the new head, if any, is
	 * sent. With no entries the method returns false at once; with one entry the removal empties
	 * the queue and it returns false without sending. Example: entries A, B and C give removal of
	 * A and a send of B, and B stays at the head until the next call.
	 */
	public synchronized boolean Send_Queue_Command() {
		boolean result = false;
		CLogHelper.logf(TAG, "Send_Queue_Command()");
		if(mResQueue.size() <1) {
			CLogHelper.logf(TAG, "size()<1 : return false");
			return result;		 
		}
		else {
			// The head is removed before the send, so the entry that gets sent stays queued until
			// the following call removes it.
			mResQueue.RemoveFirst();
			if(mResQueue.size() < 1) {
				CLogHelper.logf(TAG, "size()<1 : return false");
				return result;		 
			} 
			else {
				CLogHelper.logf(TAG, "send BT");
				// getNextCmd reads index 0 without removing it. The size check just above keeps it
				// from being called on an empty Vector, where get(0) throws.
				CmdSendInfo info = mResQueue.getNextCmd();
				result = mParent.SendToBT(info);
			}
		}
		return result;
	}

	/**
	 * The four helpers differ only in the type byte they stamp: exec, get, set or event. Each
	 * overwrites the shared mMsg and sends it while holding this object's lock, so a concurrent
	 * call cannot replace the header or payload between the set and the send. A null data array is
	 * passed straight to apMsg.set.
	 */
	private synchronized boolean Send_Execute(byte Cmd_Main, byte Cmd_Sub, byte[] data, Index_mother type, Command_Mode mode) {
		mMsg.set(ap_cmd_exec, Cmd_Main, Cmd_Sub, data);
		return Send_Command(mMsg, type, mode);
	}

	private synchronized boolean Send_Get(byte Cmd_Main, byte Cmd_Sub, byte[] data, Index_mother type, Command_Mode mode) {
		mMsg.set(ap_cmd_get, Cmd_Main, Cmd_Sub, data);
		return Send_Command(mMsg, type, mode);
	}

	private synchronized boolean Send_Set(byte Cmd_Main, byte Cmd_Sub, byte[] data, Index_mother type, Command_Mode mode) {
		mMsg.set(ap_cmd_set, Cmd_Main, Cmd_Sub, data);
		return Send_Command(mMsg, type, mode);
	}

	/**
	 * The event type (ap_cmd_event) is used only by ExecNetServiceOperator, for the
	 * automatic-search and satellite-registration choices.
	 */
	private synchronized boolean Send_Event(byte Cmd_Main, byte Cmd_Sub, byte[] data, Index_mother type, Command_Mode mode) {
		mMsg.set(ap_cmd_event, Cmd_Main, Cmd_Sub, data);
		return Send_Command(mMsg, type, mode);
	}


	/**
	 * Builds an 82-byte dial payload. Dashes, parentheses and spaces are stripped, the remaining
	 * characters are copied from offset 0, and the rest of the buffer stays zero. Example: "(02)
	 * 555-0100" becomes "025550100", nine bytes followed by 73 zeros.
	 */
	public boolean ExecCallDial(String dialNumber) {
		byte[] data = new byte[82];

		// Character class matching '-', '(', ')' and space. Other characters, such as '+', '*' or
		// '#', are kept.
		String str="[-\\(\\) ]";
		
		CLogHelper.logw("ExecCallDial","before : "+ dialNumber );

		String s = dialNumber.replaceAll(str, "");

		CLogHelper.logw("ExecCallDial","after : "+ s );
		 
		// Copies s.length() bytes, which equals the byte count for plain ASCII digits. A cleaned
		// number longer than 82 characters makes arraycopy throw instead of being truncated.
		System.arraycopy(s.getBytes(), 0, data, 0, s.length());

		return Send_Execute(ap_call_control_cmd, ap_call_control_d, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Answer and hook carry no payload.
	 */
	public boolean ExecCallAnswer() {
		return Send_Execute(ap_call_control_cmd, ap_call_control_answer, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Hook is the only call-control command here that carries a Command_Mode other than None.
	 */
	public boolean ExecCallHook() {
		Command_Mode mode = Command_Mode.Hook;
		return Send_Execute(ap_call_control_cmd, ap_call_control_h, null, Index_mother.None, mode);
	}

	public boolean ExecNetServiceNumber() {
		return Send_Execute(ap_network_services_cmd, ap_network_services_cnum, null, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecNetServiceRegistration() {
		return Send_Execute(ap_network_services_cmd, ap_network_services_creg, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Get form of the registration sub id that ExecNetServiceRegistration sends as an exec.
	 * Neither form carries a payload, unlike GetCREG and ExecCREG further down.
	 */
	public boolean GetNetServiceRegistration() {
		return Send_Get(ap_network_services_cmd, ap_network_services_creg, null, Index_mother.None, Command_Mode.None);
	}


	/**
	 * Builds a 6-byte operator payload: byte 0 is the mode code (0, 1, 5, 6 or 7), bytes 1 to 3
	 * hold the MCC and bytes 4 and 5 the MNC. The switch returns false for any value outside the
	 * five handled choices.
	 */
	public boolean ExecNetServiceOperator(Operator_Type type, byte[] mcc, byte[] mnc) {
		boolean result = false;
		byte[] data = new byte[6];
		Command_Mode mode = Command_Mode.None;

		switch (type)  {
		case Searching_Automatic:
			data[0] = 0x00;
			break;
		case Manual_Selection:
			data[0] = 0x01;
			break;
		case Searching_Network_Cancel: 
			// Only the two cancel choices set a Command_Mode; the other choices go out with None.
			mode = Command_Mode.Searching_Network_Cancel;
			data[0] = 0x05;
			break;
		case Sat_Registration:
			data[0] = 0x06;
			break;
		case Sat_Registration_Cancel:
			data[0] = 0x07;
			mode = Command_Mode.Sat_Registration_Cancel;
			break;
		default:
			return result;
		}
		// A null mcc or mnc leaves its bytes zero. An array shorter than 3 (mcc) or 2 (mnc) bytes
		// makes arraycopy throw.
		if(mcc!=null)
			System.arraycopy(mcc, 0, data, 1, 3);		
		if(mnc!=null)
			System.arraycopy(mnc, 0, data, 4, 2);

		// Manual selection and both cancels go out as exec messages. Automatic search and
		// satellite registration go out as event messages with the same main and sub ids. Example:
		// Sat_Registration with null mcc and mnc sends an event whose payload is 06 00 00 00 00
		// 00.
		switch (type) {
		case Manual_Selection:
		case Searching_Network_Cancel:
		case Sat_Registration_Cancel:
			result = Send_Execute(ap_network_services_cmd, ap_network_services_cops, data, Index_mother.None, mode);
			break;
		default:
			result = Send_Event(ap_network_services_cmd, ap_network_services_cops, data, Index_mother.None, mode);
			break;
		}
		return result;
	}

	public boolean GetNetServiceOperator() {
		return Send_Get(ap_network_services_cmd, ap_network_services_cops, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Builds a 10-byte payload: byte 0 selects call barring (1) or SIM (2), byte 1 holds the
	 * action code and bytes 2 onward the password. Barring and SIM actions share codes 1 to 4, so
	 * byte 0 tells them apart. The Get_ query values and an unhandled type return false without
	 * sending.
	 */
	public boolean ExecNetServiceFacility(Facility_Data_Type type, Facility_Barring_Type barring, String strPwd) {
		boolean result = false;
		byte[] data = new byte[10];

		switch(type) {
		case CALL_BARRING:
			data[0] = (byte)0x01;
			break;
		case SIM:
			data[0] = (byte)0x02;
			break;
		default:
			return result;
		}
		switch(barring) {
		case BARRING_DISABLE_ALL_OUTGOING:
		case SIM_Enable_Pin1:	
			data[1] = (byte)0x01;
			break;
		case BARRING_ACTIVIVATE_ALL_OUTGOING:		
		case SIM_Enable_Pin2:
			data[1] = (byte)0x02;
			break;	
		case BARRING_DISABLE_ALL_INTERNATIONAL_OUTGOING:
		case SIM_Disable_Pin1:	
			data[1] = (byte)0x03;
			break;
		case BARRING_ACTIVIVATE_ALL_INTERNATIONAL_OUTGOING:
		case SIM_Disable_Pin2:	
			data[1] = (byte)0x04;
			break;
		case BARRING_DISABLE_INTERNATIONAL_CALL_EXCEPT_HOME_COUNTRY:
			data[1] = (byte)0x05;
			break;
		case BARRING_ACTIVIVATE_INTERNATIONAL_CALL_EXCEPT_HOME_COUNTRY:
			data[1] = (byte)0x06;
			break;
		case BARRING_DISABLE_ALL_INCOMING_CALL:
			data[1] = (byte)0x07;
			break;
		case BARRING_ACTIVIVATE_ALL_INCOMING_CALL:
			data[1] = (byte)0x08;
			break;
		case BARRING_DISABLE_INCOMING_CALL_WHEN_ABROAD:
			data[1] = (byte)0x09;
			break;
		case BARRING_ACTIVIVATE_INCOMING_CALL_WHEN_ABROAD:
			data[1] = (byte)0x0A;
			break;
		case BARRING_CLEAR_ALL_CALL:
			data[1] = (byte)0x0B;
			break;
		case BARRING_CLEAR_ALL_OUTGOING:
			data[1] = (byte)0x0C;	
			break;
		case BARRING_CLEAR_ALL_INCOMING:
			data[1] = (byte)0x0D;	
			break;
		default:
			return result;
		}	
		// The password fills bytes 2 to 9. One longer than 8 bytes makes arraycopy throw, and a
		// null strPwd throws NullPointerException before anything is sent.
		System.arraycopy(strPwd.getBytes(), 0, data, 2, strPwd.getBytes().length);
		result = Send_Execute(ap_network_services_cmd, ap_network_services_clck, data, Index_mother.None, Command_Mode.None);
		return result;
	}

	/**
	 * Queries a status with an 8-byte payload in which only bytes 0 and 1 are set. The PIN1 and
	 * PIN2 status queries share codes 1 and 2 with the first two barring queries and are told
	 * apart by byte 0. Example: SIM with Get_SIM_Pin2_Status sends 02 02 followed by six zeros.
	 */
	public boolean GetNetServiceFacility(Facility_Data_Type type, Facility_Barring_Type barring) {
		boolean result = false;
		byte[] data = new byte[8];

		switch(type) {
		case CALL_BARRING:
			data[0] = (byte)0x01;
			break;
		case SIM:
			data[0] = (byte)0x02;
			break;
		default:
			return result;
		}
		switch(barring) {
		case Get_BARRING_All_outgoing_call_status:
		case Get_SIM_Pin1_Status:
			data[1] = (byte)0x01;
			break;
		case Get_BARRING_All_international_outgoing_call_status:		
		case Get_SIM_Pin2_Status:
			data[1] = (byte)0x02;
			break;	
		case Get_BARRING_international_call_except_home_country_status:
			data[1] = (byte)0x03;
			break;
		case Get_BARRING_incoming_call_status:
			data[1] = (byte)0x04;
			break;
		case Get_BARRING_incoming_call_when_abroad_status:
			data[1] = (byte)0x05;
			break;
		default:
			return result;
		}
		result = Send_Get(ap_network_services_cmd, ap_network_services_clck, data, Index_mother.None, Command_Mode.None);
		return result;
	}

	/**
	 * 17-byte payload: byte 0 selects PIN1 (1), PIN2 (2) or barring (3), the old password occupies
	 * bytes 1 to 8 and the new one bytes 9 to 16, with unused bytes left zero. A new password
	 * longer than 8 characters makes arraycopy throw.
	 */
	public boolean ExecChangePasswd(Passwd_Cmd_Type type, String OldPasswd, String NewPasswd) {
		boolean result = false;
		byte[] data = new byte[17];

		switch(type) {
		case Pin1:
			data[0] = 0x01;
			break;
		case Pin2:
			data[0] = 0x02;
			break;
		case Barring:
			data[0] = 0x03;
			break;
		default:
			return result;
		}
		System.arraycopy(OldPasswd.getBytes(), 0, data, 1, OldPasswd.length());
		System.arraycopy(NewPasswd.getBytes(), 0, data, 9, NewPasswd.length());
		result = Send_Execute(ap_network_services_cmd, ap_network_services_cpwd, data, Index_mother.None, Command_Mode.None);
		return result;
	}

	public static enum CLIR_Type {None, Preset, Invocation, Suppression };

	/**
	 * Single-byte payload of 0, 1 or 2. None returns false and sends nothing.
	 */
	public boolean ExecCallingIdRestriction(CLIR_Type type) {
		boolean result = false;
		byte[] data = new byte[1];
		switch(type) {
		case Preset:
			data[0] = 0;
			break;
		case Invocation:
			data[0] = 1;
			break;
		case Suppression:
			data[0] = 2;
			break;
		default:
			return result;
		}
		result = Send_Execute(ap_network_services_cmd, ap_network_services_clir, data, Index_mother.None, Command_Mode.None);
		return result;
	}

	/**
	 * Two bytes: the mode (0 to deactivate, 1 to activate, 2 for preset) followed by the caller's
	 * group index unchanged. None returns false.
	 */
	public boolean ExecClosedUserGroup(CUG_Type type, byte CugIndex) {
		boolean result = false;
		byte[] data = new byte[2];
		switch(type) {
		case Deactivate:
			data[0] = 0;
			break;
		case Activate:
			data[0] = 1;
			break;
		case Preset:
			data[0] = 2;
			break;
		default:
			return result;
		}
		data[1] = CugIndex;
		result = Send_Execute(ap_network_services_cmd, ap_network_services_ccug, data, Index_mother.None, Command_Mode.None);
		return result;
	}

	/**
	 * Every request goes out as a get message, including the activate and deactivate choices. In
	 * the 34-byte payload, byte 0 is the divert condition (0 to 4) and byte 1 the action.
	 * Clear_All_Voice_Divert shares 0 with Activate, and Clear_All_Divert shares 1 with Status.
	 */
	public boolean GetDivertStatus(Divert_Type main, Divert_Sub_Type sub, String Number) {
		boolean result = false;
		int iLenData = 34;
		byte[] data = new byte[iLenData];
		switch(main) {
		case All_Voice:
			data[0] = 0x00;
			break;
		case Busy:
			data[0] = 0x01;
			break;
		case No_Reply:
			data[0] = 0x02;
			break;
		case Unreachable:
			data[0] = 0x03;
			break;
		case Clear_Divert:
			data[0] = 0x04;
			break;
		default:
			return result;
		}

		switch(sub) {
		case Activate:
		case Clear_All_Voice_Divert:
			data[1] = 0x00;
			break;
		case Status:
		case Clear_All_Divert:
			data[1] = 0x01;
			break;
		case Deactivate:
			data[1] = 0x02;
			break;
		default:
			return result;
		}
		// The number fills bytes 2 to 33. A null or empty number leaves them zero, and more than
		// 32 characters make arraycopy throw.
		if(Number!=null && Number.length() > 0 ) {
			System.arraycopy(Number.getBytes(), 0, data, 2, Number.length());
		}

		result = Send_Get(ap_network_services_cmd, ap_network_services_ccfc, data, Index_mother.None, Command_Mode.None);
		return result;
	}

	/**
	 * Payload is 1 to activate and 0 to deactivate.
	 */
	public boolean ExecCallWaiting(boolean bActivation) {
		byte[] data = new byte[1];

		data[0] = (byte) ( (bActivation == false)?0:1 );

		return Send_Execute(ap_network_services_cmd, ap_network_services_ccwa, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCallWaiting() { 
		return Send_Get(ap_network_services_cmd, ap_network_services_ccwa, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * The caller's payload is sent unchanged as the hold request.
	 */
	public boolean ExecNetServiceholdCall(byte[] data) {
		return Send_Execute(ap_network_services_cmd, ap_network_services_chld, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetListCurrentCall() {
		return Send_Get(ap_network_services_cmd, ap_network_services_clcc, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Insert builds 39 bytes: 0x01, the index, three MCC bytes at offset 2, two MNC bytes at
	 * offset 5 and the name from byte 7, which leaves room for 32 name bytes. mcc, mnc and
	 * NetworkName must be non-null when inserting. Delete sends only 0x02 and the index.
	 */
	public boolean ExecOperatorName(boolean bInsert, byte index , byte[] mcc, byte[] mnc, String NetworkName) {

		byte[] data;
		if(bInsert==true) {
			data = new byte[39];
			data[0] = 0x01;
			data[1] = index;
			System.arraycopy(mcc,  0,  data,  2, 3);
			System.arraycopy(mnc,  0,  data,  5, 2);
			System.arraycopy(NetworkName.getBytes(), 0, data, 7, NetworkName.getBytes().length);
		} else {
			data = new byte[2];
			data[0] = 0x02;
			data[1] = index;
		}

		return Send_Execute(ap_network_services_cmd, ap_network_services_ceopn, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Sent as an exec message, with no payload.
	 */
	public boolean GetCSSE() {
		return Send_Execute(ap_network_services_cmd, ap_network_services_csse, null, Index_mother.None, Command_Mode.None);
	}

	public boolean GetOperatorName() {
		return Send_Get(ap_network_services_cmd, ap_network_services_ceopn, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Uses the 21-byte layout shared by the PIN methods: byte 0 is 0 when bAppInit is true and 1
	 * otherwise, and byte 1 is 0 for a PIN and 1 for a PUK. Bytes 2 to 9 hold the PUK, byte 10 the
	 * PIN length and bytes 11 to 20 the PIN. A null or empty code leaves its field zero.
	 */
	public boolean GetEnterPin1(boolean bAppInit, boolean bPin, String Puk_code, String Pin_Code) {
		Command_Mode mode = Command_Mode.None;
		byte[] data = new byte[21];

		if(bAppInit) {
			data[0] = 0;
		} else {
			data[0] = 1;
		}

		if(bPin) {
			data[1] = (byte)0x00; 
		} else {
			data[1] = (byte)0x01;
		}

		// Only calls made outside app init get a boot-sequence mode, CPIN for a PIN and CPUK for a
		// PUK; app-init calls go out with None. Example: bAppInit false, bPin true and PIN "1234"
		// give 01 00, eight zero PUK bytes, 04 and then the four digits, with mode
		// Boot_Sequence_CPIN.
		if(!bAppInit && bPin)
			mode = Command_Mode.Boot_Sequence_CPIN;
		if(!bAppInit && !bPin)
			mode = Command_Mode.Boot_Sequence_CPUK;

		if(Puk_code!=null && Puk_code.length()!=0) {
			System.arraycopy(Puk_code.getBytes(), 0, data, 2, Puk_code.length());
		}

		if(Pin_Code!=null && Pin_Code.length()!=0) {
			data[10] = (byte)(Pin_Code.length() & 0xFF);
			System.arraycopy(Pin_Code.getBytes(), 0, data, 11 , Pin_Code.length());
		}	
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cpin, data, Index_mother.None, mode);

	}

	/**
	 * Same payload as the four-argument form, but it uses the caller's Index_mother and always
	 * sends mode None, even outside app init.
	 */
	public boolean GetEnterPin1(boolean bAppInit, boolean bPin, String Puk_code, String Pin_Code, Index_mother mother) {
		byte[] data = new byte[21];

		if(bAppInit) {
			data[0] = 0;
		} else {
			data[0] = 1;
		}

		if(bPin) {
			data[1] = (byte)0x00;
		} else {
			data[1] = (byte)0x01;
		}

		if(Puk_code!=null && Puk_code.length()!=0) {
			System.arraycopy(Puk_code.getBytes(), 0, data, 2, Puk_code.length());
		}

		if(Pin_Code!=null && Pin_Code.length()!=0) {
			data[10] = (byte)(Pin_Code.length() & 0xFF);
			System.arraycopy(Pin_Code.getBytes(), 0, data, 11, Pin_Code.length());
		}
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cpin, data, mother, Command_Mode.None);
	}	

	/**
	 * Same 21-byte layout sent with the PIN2 sub id. Byte 0 is 0 when bGetCount is true, and no
	 * Command_Mode is set.
	 */
	public boolean GetEnterPin2(boolean bGetCount, boolean bPin, String Puk_code, String Pin_Code) {
		byte[] data = new byte[21];

		if(bGetCount) {
			data[0] = 0;
		} else {
			data[0] = 1;
		}

		if(bPin) {
			data[1] = (byte)0x00;
		} else {
			data[1] = (byte)0x01;
		}

		if(Puk_code!=null && Puk_code.length()!=0) {
			System.arraycopy(Puk_code.getBytes(), 0, data, 2, Puk_code.length());
		}

		if(Pin_Code!=null && Pin_Code.length()!=0) {
			data[10] = (byte)(Pin_Code.length() & 0xFF);
			System.arraycopy(Pin_Code.getBytes(), 0, data, 11, Pin_Code.length());
		}	
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cpin2, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetBatteryCharge() {
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cbc, null, Index_mother.None, Command_Mode.None);
	}

	public boolean GetSignalQuality() {
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_csq, null,  Index_mother.None, Command_Mode.None);
	}

	/**
	 * Byte 0 picks the store (0, 1 or 2) and the Command_Mode records which selection was made.
	 * Emergency_number, Last_dialing_phonebook and None fall through with byte 0 at 0 and mode
	 * None, the same byte that Phonebook sends.
	 */
	public boolean GetMeSelectPB(Storage_Type Type, Index_mother indexMother) {
		byte[] data = new byte[1];
		data[0] = 0;
		Command_Mode mode = Command_Mode.None;

		switch (Type) {
		case Phonebook:
			mode = Command_Mode.Select_PhoneBook;
			data[0] = 0x00;
			break;
		case Fix_Dialing_Phonebook:
			mode = Command_Mode.Select_Fix_Dialing_PhoneBook;
			data[0] = 0x01;
			break;
		case Own_numbers_list:
			mode = Command_Mode.Select_Own_numbers_list;
			data[0] = 0x02;
			break;
		case Emergency_number:
		default: 
			break;
		}


		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cpbs, data , indexMother, mode);
	}

	/**
	 * numEnd chooses byte 0 and the mode: 1 selects voice mail, 2 the SOS entry and any other
	 * value a contact. Bytes 1 and 2 then carry numEnd, low byte first. Example: numEnd 300
	 * (0x12C) gives 03 2C 01 with mode SelectContact, and numEnd 1 gives 01 01 00.
	 */
	public boolean GetMeReturnPB( int numEnd, Index_mother type) {
		Command_Mode mode = Command_Mode.None;
		byte[] data = new byte[3];
		if(numEnd == 1) {
			mode = Command_Mode.SelectVoiceMail;
			data[0] = 1;
		}else if (numEnd== 2)  {
			mode = Command_Mode.SelectSosNumber;
			data[0] = 2;
		}else {
			mode = Command_Mode.SelectContact;
			data[0] = 3;
		}
		// Only the low 16 bits of numEnd are kept, so 65537 encodes the same bytes 1 and 2 as 1.
		data[1] = (byte)(numEnd & 0xFF);
		data[2] = (byte)((numEnd >> 8) & 0xFF);
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cpbr, data, type, mode);
	}

	/**
	 * 56-byte payload in which only the 16-bit index, low byte first, is set, and the request is
	 * tagged Contact_Delete. Example: index 258 gives 02 01 followed by 54 zeros.
	 */
	public boolean SetMeDeletePB(int index, Index_mother type) {
		byte[] data = new byte[56];
		data[0] =	(byte)(index & 0xFF);
		data[1] =	(byte)((index >> 8) & 0xFF);
		return Send_Set(ap_me_control_and_status_cmd, ap_me_control_and_status_cpbw, data, type, Command_Mode.Contact_Delete);
	}	

	/**
	 * Index 1 always stores the label "Voice" and ignores Text; other indexes store Text as given.
	 * DT_Write_PB builds the payload, and mode None is used.
	 */
	public boolean SetMeWritePB(int index, String Number, String Text) {
		String s;
		if(index== 1)	{
			s = "Voice";
		}
		else {
			s = Text;
		}
		DT_Write_PB pb = new DT_Write_PB(index, Number, s);
		byte[] data = pb.GetBuffer();		

		return Send_Set(ap_me_control_and_status_cmd, ap_me_control_and_status_cpbw, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Same index-1 substitution as the three-argument form, but the caller's Index_mother is used.
	 */
	public boolean SetMeWritePB(int index, String Number, String Text, Index_mother type) {
		String s;
		if(index== 1)	{
			s = "Voice";
		}
		else {
			s = Text;
		}
		DT_Write_PB pb = new DT_Write_PB(index, Number, s); 
		byte[] data = pb.GetBuffer();		
		return Send_Set(ap_me_control_and_status_cmd, ap_me_control_and_status_cpbw, data, type, Command_Mode.None);
	}


	/**
	 * Payload comes from the DT_ class. ExecMeMute sends the same sub id as an exec, with 1 for on
	 * and 0 for off.
	 */
	public boolean GetCMUT() {

		byte[] data = new DT_ap_04_me_control_and_status_0D_cmut_out_02_get().GetBuffer();
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cmut, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecMeMute(boolean bOn) {
		byte[] data = new byte[1];
		if(bOn)
			data[0] = 1;
		else
			data[0] = 0;
		return Send_Execute(ap_me_control_and_status_cmd, ap_me_control_and_status_cmut, data, Index_mother.None, Command_Mode.None);
	}	

	/**
	 * The byte is sent as given; no check limits it to tone characters.
	 */
	public boolean ExecMeDTMF(byte asciiCode) {
		byte[] data =  new byte[1];
		data[0] = asciiCode;
		return Send_Execute(ap_me_control_and_status_cmd, ap_me_control_and_status_cvts, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * cxxcid is sent here as a get and cind as an exec, both with no payload. GetCXXCID and
	 * ExecCIND further down send the same sub ids with caller payloads.
	 */
	public boolean GetMeDisplayID() {

		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cxxcid, null, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecMeIndicator() {

		return Send_Execute(ap_me_control_and_status_cmd, ap_me_control_and_status_cind, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * The get and exec forms of the SOS number share the sosnum sub id. Their payloads come from
	 * the DT_ classes, and the exec one takes the number.
	 */
	public boolean GetSOSNUM() {
		byte[] data =  new DT_ap_04_me_control_and_status_19_sosnum_out_02_get().GetBuffer();
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_sosnum, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecSOSNUM(String mSOSnumber) {
		byte[] data =  new DT_ap_04_me_control_and_status_19_sosnum_out_01_exec(mSOSnumber).GetBuffer();
		return Send_Execute(ap_me_control_and_status_cmd, ap_me_control_and_status_sosnum, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Phase 2 is sent as 0 and Phase 2+ as 1.
	 */
	public boolean SetSmsSelectMsgService(SmsSelectMsgService_Type type) {
		boolean result = false;
		byte[] data = new byte[1];
		switch(type) {
		case PHASE_2:
			data[0] = 0x00;
			break;
		case PHASE_2_PLUS:
			data[0] = 0x01;
			break;
		default:
			return result;
		}
		result = Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csms, data, Index_mother.None, Command_Mode.None);
		return result;       	
	}

	/**
	 * Get with no payload; the set form below encodes the three storages.
	 */
	public boolean GetSmsPrefreedMsgStorage() {
		return Send_Get(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cpms, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Three bytes, one per memory slot, each 0 for ME, 1 for SM and 2 for MT. A None in any slot
	 * returns false before anything is sent, even when earlier slots were valid. Example: SM, SM,
	 * ME gives 01 01 00.
	 */
	public boolean SetSmsPrefreedMsgStorage(Sms_Memory_Type Mem1, Sms_Memory_Type Mem2, Sms_Memory_Type Mem3){
		boolean result = false;
		byte[] data = new byte[3];
		switch(Mem1) {
		case ME:
			data[0] = 0x00;
			break;
		case SM:
			data[0] = 0x01;
			break;
		case MT:
			data[0] = 0x02;
			break;
		default:
			return result;
		}
		switch(Mem2) {
		case ME:
			data[1] = 0x00;
			break;
		case SM:
			data[1] = 0x01;
			break;
		case MT:
			data[1] = 0x02;
			break;
		default:
			return result;
		}
		switch(Mem3) {
		case ME:
			data[2] = 0x00;
			break;
		case SM:
			data[2] = 0x01;
			break;
		case MT:
			data[2] = 0x02;
			break;
		default:
			return result;
		}

		result = Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cpms, data, Index_mother.None, Command_Mode.None);
		return result;
	}


	/**
	 * The caller's payload is sent unchanged as the format choice.
	 */
	public boolean ExecSmsMsgFormat(byte[] data) {
		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cmgf, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * GetCSCA further down sends the same sub id but with a payload from a DT_ class instead of
	 * null.
	 */
	public boolean GetSmsServiceCenterAddress() {
		return Send_Get(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csca, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * The payload is built by the DT_ class from the given center number.
	 */
	public boolean SetSmsServiceCenterAddress(String CenterNumber) {
		return Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csca, new DT_ap_05_sms_and_cbs_04_csca_out_04_set(CenterNumber).GetBuffer(), Index_mother.None, Command_Mode.None);	   	
	}

	public boolean GetSmsTextModeParam() {
		return Send_Get(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csmp, null, Index_mother.None, Command_Mode.None);
	}	

	/**
	 * DT_Sms_TextMode packs the four text-mode parameters; this method only routes them.
	 */
	public boolean SetSmsTextModeParam( 
			byte tp_fo,
			SMS_Tp_Vp_Type tp_vp,
			SMS_Tp_Pid_Type tp_pid,
			SMS_Tp_Dcs_Type tp_dcs ) {

		return Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csmp, new DT_Sms_TextMode(tp_fo, tp_vp, tp_pid, tp_dcs).GetBuffer(), Index_mother.None, Command_Mode.None);	   	
	}

	public boolean GetSmsSelectCellBroadMsgType() {
		return Send_Get(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cscb, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * The DT_ class packs the status, the id ranges and the coding list, with the total counts
	 * passed alongside the arrays.
	 */
	public boolean SetSmsSelectCellBroadMsgType(byte Status,
			int totalMIDS, int[][] Mids,
			int totalDCS, byte[] Dcs) {
		DT_ap_05_sms_and_cbs_07_cscb_in_03_set data = new DT_ap_05_sms_and_cbs_07_cscb_in_03_set(Status, totalMIDS, Mids, totalDCS, Dcs);


		return Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cscb, data.GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	public boolean ExecSmsSaveSetting() {
		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csas, new DT_ap_05_sms_and_cbs_08_csas_out_01_exec().GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	public boolean ExecSmsRestoreSettings() {
		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cres, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * The five bytes go out in the order of the parameters.
	 */
	public boolean SetSmsMsgIndication(byte mode, byte MT, byte BM, byte DS, byte BFR) {
		byte[] data = {mode, MT, BM, DS, BFR};

		return Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cnmi, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * DT_SendMessage packs every field. The overloads below share the cmgs sub id.
	 */
	public boolean ExecSmsSendMsg(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs, byte reference, byte TotalPage, byte CurPage, String Msg) {

		DT_SendMessage data = new DT_SendMessage(Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs, reference,  TotalPage,  CurPage, Msg);

		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cmgs, data.GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	/**
	 * Adds an smsType byte for DT_SendMessage; it is otherwise routed like the nine-argument form.
	 */
	public boolean ExecSmsSendMsg(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs, byte reference, byte TotalPage, byte CurPage, String Msg, byte smsType) {
		DT_SendMessage data = new DT_SendMessage(Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs, reference,  TotalPage,  CurPage, Msg, smsType);
		StringBuffer stacktrace = new StringBuffer(); 
		StackTraceElement[] stackTrace = new Exception().getStackTrace(); 
		for(int x=0;x <stackTrace.length; x++) 
		{ 
			stacktrace.append(stackTrace[x].toString()+" "); 
		} 
		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cmgs, data.GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	/**
	 * Takes the message body as bytes rather than a String, along with smsType.
	 */
	public boolean ExecSmsSendMsg(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs, byte reference, byte TotalPage, byte CurPage, byte[] Msg, byte smsType) {
		DT_SendMessage data = new DT_SendMessage(Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs, reference,  TotalPage,  CurPage, Msg, smsType);
		StringBuffer stacktrace = new StringBuffer(); 
		StackTraceElement[] stackTrace = new Exception().getStackTrace(); 
		for(int x=0;x <stackTrace.length; x++) 
		{ 
			stacktrace.append(stackTrace[x].toString()+" "); 
		} 
		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cmgs, data.GetBuffer(), Index_mother.None, Command_Mode.None);
	}



	/**
	 * Plain satellite queries with no payload. GetRINFO(byte[]), GetGGMR, GetGGSN and GetGIMI
	 * further down reuse these sub ids with a caller payload.
	 */
	public boolean GetRINFO() {
		return Send_Get(ap_sat_cmd, ap_sat_rinfo, null, Index_mother.None, Command_Mode.None);
	}

	public boolean GetRevisionID(){
		return Send_Get(ap_sat_cmd, ap_sat_ggmr, null, Index_mother.None, Command_Mode.None);
	}

	public boolean GetIMEI() {
		return Send_Get(ap_sat_cmd, ap_sat_ggsn, null, Index_mother.None, Command_Mode.None);
	}

	public boolean GetIMSI() {
		return Send_Get(ap_sat_cmd, ap_sat_gimi, null, Index_mother.None, Command_Mode.None);
	}

	/**
	 * One byte: 0 reads the counter, and 1 or 2 selects PIN1 or PIN2.
	 */
	public boolean GetPinCounter(Sat_PinCounter_Type type) {
		boolean result = false;
		byte[] data =  new byte[1];
		switch(type) {
		case GetCounter:
			data[0] = (byte)0x00;
			break;
		case Select_Pin1:
			data[0] = (byte)0x01;
			break;
		case Select_Pin2:
			data[0] = (byte)0x02;
			break;
		default:
			return result;
		}
		result = Send_Get(ap_sat_cmd, ap_sat_gpic, data, Index_mother.None, Command_Mode.None);
		return result;
	}

	/**
	 * Inverted encoding: true sends 0 and false sends 1.
	 */
	public boolean SetSMSF(boolean bAvailReceiveMsg) {
		byte[] data  = new byte[1];

		if(bAvailReceiveMsg)
			data[0] = 0;
		else
			data[0] = 1;

		return Send_Set(ap_sat_cmd, ap_sat_smsf, data, Index_mother.None, Command_Mode.None); 
	}

	/**
	 * The satready and eringstop payloads come from their DT_ classes rather than being built
	 * here.
	 */
	public boolean GetSATReady() {
		return Send_Get(ap_miscellaneous_cmd, ap_miscellaneous_satready, new DT_ap_0B_miscellaneous_05_satready_out_02_get().GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	public boolean ExecERINGSTOP() {
		return Send_Execute(ap_miscellaneous_cmd, ap_miscellaneous_eringstop, new DT_ap_0B_miscellaneous_08_eringstop_out_01_exec().GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	/**
	 * The single value is wrapped by the DT_ class before sending.
	 */
	public boolean ExecACAP(byte mCapValue) {
		return Send_Execute(ap_sat_cmd, ap_sat_acap, new DT_ap_08_sat_22_acap_out_01_exec(mCapValue).GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	public boolean GetGENC() {
		return Send_Get(ap_sat_cmd, ap_sat_genc, new DT_ap_08_sat_11_genc_out_02_get().GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	/**
	 * The DT_ class packs the mode and the key string.
	 */
	public boolean SetGENC(int mode, String enc_key) {
		return Send_Set(ap_sat_cmd, ap_sat_genc, new DT_ap_08_sat_11_genc_out_03_set(mode, enc_key).GetBuffer(), Index_mother.None, Command_Mode.None );
	}

	/**
	 * From here on, most methods are thin pass-throughs that take a ready-made payload. The caller
	 * owns its layout and may pass null to send none.
	 */
	public boolean GetGGMM(byte[] data) {
		return Send_Get(ap_sat_cmd, ap_sat_ggmm, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCXXCID(byte[] data) {
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cxxcid, data, Index_mother.None, Command_Mode.None);
	}

	public boolean SetGPSLOCAL(byte[] data) {
		return Send_Set(ap_gps_cmd, ap_gps_gpslocal, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCREG(byte[] data) {		
		return Send_Get(ap_network_services_cmd, ap_network_services_creg, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecCREG(byte[] data) {		
		return Send_Execute(ap_network_services_cmd, ap_network_services_creg, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecCIND(byte[] data) {		
		return Send_Execute(ap_me_control_and_status_cmd, ap_me_control_and_status_cind, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecGPSFIXREQ(byte[] data) {		
		return Send_Execute(ap_gps_cmd, ap_gps_gpsfixreq, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCSQ(byte[] data) {		
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_csq, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetGIMI(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_gimi, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecCRES(byte[] data) {		
		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cres, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCECI(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_ceci, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Same sub id as GetSmsServiceCenterAddress, but with a DT_ built payload.
	 */
	public boolean GetCSCA() {		
		return Send_Get(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csca, new DT_ap_05_sms_and_cbs_04_csca_out_02_get().GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	public boolean ExecCSAS(byte[] data){
		return Send_Execute(ap_sms_and_cbs_cmd, ap_sms_and_cbs_csas, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCSCB(byte[] data) {		
		return Send_Get(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cscb, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCVLC(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_cvlc, data, Index_mother.None, Command_Mode.None);
	}





	/**
	 * Raw-payload overload, in contrast to SetSMSF(boolean), which encodes the flag itself.
	 */
	public boolean SetSMSF(byte[] data) {
		return Send_Set(ap_sat_cmd, ap_sat_smsf, data, Index_mother.None, Command_Mode.None);
	}


	public boolean SetCNMI(byte[] data) {
		return Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cnmi, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetGGMR(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_ggmr, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCBCS(byte[] data) {		
		return Send_Get(ap_miscellaneous_cmd, ap_miscellaneous_cbcs, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Wraps the single service byte in a one-byte array.
	 */
	public boolean GetCPBS(byte service) {		
		byte[] data = {service};
		return Send_Get(ap_me_control_and_status_cmd,ap_me_control_and_status_cpbs, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCPBR(byte[] data) {		
		return Send_Get(ap_me_control_and_status_cmd, ap_me_control_and_status_cpbr, data, Index_mother.None, Command_Mode.None);
	}


	public boolean GetGLSIM(byte[] data) {
		return Send_Get(ap_sat_cmd, ap_sat_glsim, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCGCONNECT(byte[] data) {
		return Send_Get(ap_gmprs_cmd, ap_gmprs_cgconnect, data, Index_mother.None, Command_Mode.None);
	}


	/**
	 * Overload of GetRINFO() that sends the caller's payload instead of none.
	 */
	public boolean GetRINFO(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_rinfo, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * Builds an 82-byte payload with the type in byte 0 and the cleaned number from byte 1, using
	 * the same stripping as ExecCallDial. Example: type 1 and "*100#" give 01, then the five
	 * characters, then zeros.
	 */
	public boolean ExecUssdDial(String dialNumber, byte ussdType) {
		byte[] tmpData = new byte[82];
		byte[] data = new byte[82];

		String str="[-\\(\\) ]";

		String s = dialNumber.replaceAll(str, "");

		System.arraycopy(s.getBytes(), 0, tmpData, 0, s.length());

		data[0] = ussdType;
		// Copies s.length()+1 bytes from the zeroed scratch buffer, so one trailing zero is copied
		// too. A cleaned number of 81 or more characters makes data[i+1] run past the end and
		// throw.
		for(int i=0; i<s.length()+1; i++) {
			data[i+1] = tmpData[i];
		}
		String str1 = new String(data);
		return Send_Execute(ap_network_services_cmd, ap_network_services_ussd, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCLCC(byte[] data) {		
		return Send_Get(ap_network_services_cmd, ap_network_services_clcc, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecCFRS(byte[] data) {		
		return Send_Execute(ap_sat_cmd, ap_sat_cfrs, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCWCF(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_cwcf, data, Index_mother.None, Command_Mode.None);
	}

	public boolean SetCWCF(byte[] data) {		
		return Send_Set(ap_sat_cmd, ap_sat_cwcf, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetGGSN(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_ggsn, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCBRN(byte[] data) {		
		return Send_Get(ap_gps_cmd, ap_gps_cbrn, data, Index_mother.None, Command_Mode.None);
	}


	public boolean ExecCBRN(byte[] data) {		
		return Send_Execute(ap_gps_cmd, ap_gps_cbrn, data, Index_mother.None, Command_Mode.None);
	}


	/**
	 * The DT_ class packs the maximum response time.
	 */
	public boolean ap_gps_gpshelper_set(int mMaxRespTime) {		
		return Send_Set(ap_gps_cmd, ap_gps_gpshelper, new DT_ap_09_gps_0F_gpshelper_out_03_set(mMaxRespTime).GetBuffer(), Index_mother.None, Command_Mode.None);
	}


	public boolean SetCPBW(byte[] data) {		
		return Send_Set(ap_me_control_and_status_cmd, ap_me_control_and_status_cpbw, data, Index_mother.None, Command_Mode.None);
	}


	/**
	 * The get payload comes from a DT_ class, while ExecCSSP sends a caller payload for the exec
	 * form.
	 */
	public boolean GetCSSP() {		
		return Send_Get(ap_sat_cmd, ap_sat_cssp, new DT_ap_08_sat_1A_cssp_out_02_get().GetBuffer(), Index_mother.None, Command_Mode.None);
	}


	public boolean ExecCSSP(byte[] data) {	
		return Send_Execute(ap_sat_cmd, ap_sat_cssp, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecCVLC(byte[] data) {		
		return Send_Execute(ap_sat_cmd, ap_sat_cvlc, data, Index_mother.None, Command_Mode.None);
	}


	public boolean ExecCWPWR(byte[] data) {		
		return Send_Execute(ap_sat_cmd, ap_sat_cwpwr, data, Index_mother.None, Command_Mode.None);
	}


	public boolean GetCWPWR(byte[] data) {		
		return Send_Get(ap_sat_cmd, ap_sat_cwpwr, data, Index_mother.None, Command_Mode.None);
	}


	public boolean GetCCUG(byte[] data) {		
		return Send_Get(ap_network_services_cmd, ap_network_services_ccug, data, Index_mother.None, Command_Mode.None);
	}


	public boolean ExecCCUG(byte[] data) {		
		return Send_Execute(ap_network_services_cmd, ap_network_services_ccug, data, Index_mother.None, Command_Mode.None);
	}


	public boolean SetCSCB(byte[] data) {		
		return Send_Set(ap_sms_and_cbs_cmd, ap_sms_and_cbs_cscb, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetCGDCONT(byte[] data) {		
		return Send_Get(ap_gmprs_cmd, ap_gmprs_cgdcont, data, Index_mother.None, Command_Mode.None);
	}

	public boolean ExecCGDCONT(byte[] data) {		
		return Send_Execute(ap_gmprs_cmd, ap_gmprs_cgdcont, data, Index_mother.None, Command_Mode.None);
	}

	public boolean GetGPSDC(byte[] data) {		
		return Send_Get(ap_gps_cmd, ap_gps_gpsdc, data, Index_mother.None, Command_Mode.None);
	}

	/**
	 * The DT_ class turns the GPS DTO into bytes.
	 */
	public boolean SetGPSDC(CGPSFreeDTO gpsFreedata) {		
		return Send_Set(ap_gps_cmd, ap_gps_gpsdc, new DT_ap_09_gps_0e_gpsdc_out_03_set(gpsFreedata).GetBuffer(), Index_mother.None, Command_Mode.None);
	}

	/**
	 * Exec with the caller's payload passed through unchanged.
	 */
	public boolean ExecSYSRESET( byte[] data ) {
		return Send_Execute(ap_sat_cmd, ap_sat_sysreset, data, Index_mother.None, Command_Mode.None);
	}



	/**
	 * Static entry points into the libraries loaded in the static block, so no instance is needed.
	 * By signature, SatPbuMainFromBT turns a String into bytes, SatPbuMainToBT turns bytes into a
	 * String, and SatAPIMain takes the full request that sendSatAPIMain builds.
	 */
	public static native byte[] SatPbuMainFromBT( String sIn );
	public static native String  SatPbuMainToBT( byte[] sIn );
	public static native byte[] SatAPIMain( byte[] apiMsg );

	/**
	 * These three helpers fix the main and sub ids and use the get type. The returned bytes are
	 * whatever the native call produces.
	 */
	public static byte[] gps_format_get(byte[] data) {	
		return sendSatAPIMain( AP_API_GPS_CMD, AP_API_GPS_FORMAT_CMD, ap_cmd_get, data);
	}

	public static byte[] sms_data_get(byte[] data) {
		return sendSatAPIMain( AP_API_SMS_CMD, AP_API_SMS_GMSDATA_CMD, ap_cmd_get, data);
	}

	public static byte[] sms_dcs_get(byte[] data) {
		return sendSatAPIMain( AP_API_SMS_CMD, AP_API_SMS_DCS_CMD, ap_cmd_get, data);
	}

	/**
	 * The length in bytes 0 and 1 counts the 7-byte header as well as the data. Example: a 5-byte
	 * payload gives iSize 12, so the request is 0C 00 00 FF, then the three command bytes, then
	 * the payload at offset 7. Being static synchronized, it shares the class lock with
	 * GetSatBuffer and GetSatString, so only one of these native calls runs at a time.
	 */
	public static synchronized byte[] sendSatAPIMain(byte Cmd_Main, byte Cmd_Sub, byte Cmd_Type, byte[] data ) {
		CLogHelper.logd(TAG, "[java] == SatAPIMain ==");
		int iSize = 7;
		// A null payload leaves iSize at 7, so only the header is sent.
		if(data != null) {
			iSize += data.length;
		}
		// header: total length (low byte first), 0x00, 0xFF, main, sub and type command bytes
		byte mApiMsg[] = new byte[iSize];
		// Only the low 16 bits of iSize fit in the two length bytes.
		mApiMsg[0] = (byte) (iSize & 0xFF);
		mApiMsg[1] = (byte) ((iSize >> 8) & 0xFF);
		mApiMsg[2] = (byte) 0x00;
		mApiMsg[3] = (byte) 0xFF;
		mApiMsg[4] = Cmd_Main;
		mApiMsg[5] = Cmd_Sub;
		mApiMsg[6] = Cmd_Type;
		if(data != null) {
			System.arraycopy(data, 0, mApiMsg, 7, data.length);
		}


		return SatAPIMain( mApiMsg);
	}


	/**
	 * Thin wrappers over the native conversions, serialised on the same class lock as
	 * sendSatAPIMain.
	 */
	public static synchronized byte[] GetSatBuffer(String sIn) {

		return SatPbuMainFromBT( sIn );
	}	

	public static synchronized String GetSatString(byte[] sIn) {
		new String(sIn);
		return SatPbuMainToBT( sIn );
	}

	/**
	 * The queue is created here, so CloseConnection and Send_Queue_Command never find it null.
	 */
	CommRill(CAppMain parent) {
		mParent = parent;
		mResQueue = new CResopnseQueue(); 

	}

	/**
	 * FIFO of CmdSendInfo entries kept in a raw Vector: SetSendData appends, SetSendDataAtFirst
	 * puts an entry ahead of the others, getNextCmd reads the head and RemoveFirst drops it. Its
	 * synchronized methods lock the queue object, a different lock from the one CommRill's methods
	 * use.
	 */
	class CResopnseQueue {
		Vector mMsgList = new Vector();

		/**
		 * Returns false rather than throwing when the list is empty.
		 */
		public synchronized boolean RemoveFirst() {
			boolean result = false;
			if(mMsgList.size()>0) {
				mMsgList.remove(0);
				result = true;
			} 
			return result;
		}

		/**
		 * Not synchronized here, but Vector.size itself is synchronized on the Vector.
		 */
		public int size() {
			return mMsgList.size();
		}

		/**
		 * Reads the head without removing it. On an empty list Vector.get(0) throws
		 * ArrayIndexOutOfBoundsException, so callers check size first.
		 */
		public synchronized CmdSendInfo getNextCmd() {
			return (CmdSendInfo) mMsgList.get(0);
		}

		/**
		 * Appends a new CmdSendInfo built from the raw command bytes and both tags.
		 */
		public synchronized void SetSendData(byte[] cmd, Index_mother mType, Command_Mode mode ) {
			CmdSendInfo info = new CmdSendInfo(cmd, mType,mode);
			mMsgList.add(info);
		}

		/**
		 * Inserts ahead of the current head, so this entry becomes the new head.
		 */
		public synchronized void SetSendDataAtFirst(byte[] cmd, Index_mother mType, Command_Mode mode) {
			CmdSendInfo info = new CmdSendInfo(cmd, mType,mode);
			mMsgList.add(0,info);
		}

		/**
		 * Empties the list under the queue's own lock.
		 */
		public synchronized void ClearAll() {
			mMsgList.removeAllElements();
		}

	};

}
