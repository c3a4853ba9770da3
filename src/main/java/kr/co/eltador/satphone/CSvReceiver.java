/*
 * Turns framed replies from the satellite modem into broadcasts inside this app, and drives the
 * modem's boot handshake. Send_Command writes a command and records it in mCmdSendInfo as the one
 * reply being awaited. receiveResponse decodes each incoming string with CommRill.GetSatBuffer,
 * dispatches on bytes 4, 5 and 6 of the frame, and clears that record once a closing or error
 * frame arrives. Multi-frame replies are gathered in static fields until their closing frame. Boot
 * progress is read from and written to the CBT singleton's init step, so each boot reply fires the
 * broadcast for the next step. Two timers run beside this: one repeats a GPS fix broadcast, and
 * one restarts boot every 12 seconds until it is cancelled.
 */
package kr.co.eltador.satphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Answer_Call;
import kr.co.eltador.satphone.parceldata.DT_CCUG;
import kr.co.eltador.satphone.parceldata.DT_CWCF;
import kr.co.eltador.satphone.parceldata.DT_CWPWR;
import kr.co.eltador.satphone.parceldata.DT_Call;
import kr.co.eltador.satphone.parceldata.DT_Call_Waiting;
import kr.co.eltador.satphone.parceldata.DT_Cme_Error;
import kr.co.eltador.satphone.parceldata.DT_Cms_Error;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.parceldata.DT_Dial;
import kr.co.eltador.satphone.parceldata.DT_EnterPin;
import kr.co.eltador.satphone.parceldata.DT_Gps_Fixrequire;
import kr.co.eltador.satphone.parceldata.DT_IMEI;
import kr.co.eltador.satphone.parceldata.DT_IMSI;
import kr.co.eltador.satphone.parceldata.DT_Indi_Alert_Signal_Value;
import kr.co.eltador.satphone.parceldata.DT_Indicator_Control;
import kr.co.eltador.satphone.parceldata.DT_List_Current_Call;
import kr.co.eltador.satphone.parceldata.DT_Msg_Format;
import kr.co.eltador.satphone.parceldata.DT_Msg_Storage;
import kr.co.eltador.satphone.parceldata.DT_Network_registration;
import kr.co.eltador.satphone.parceldata.DT_New_Msg;
import kr.co.eltador.satphone.parceldata.DT_Operator_Name;
import kr.co.eltador.satphone.parceldata.DT_Pin_Counter;
import kr.co.eltador.satphone.parceldata.DT_Region_Info;
import kr.co.eltador.satphone.parceldata.DT_Revision_ID;
import kr.co.eltador.satphone.parceldata.DT_Sat_Smsf;
import kr.co.eltador.satphone.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.satphone.parceldata.DT_SendMessage;
import kr.co.eltador.satphone.parceldata.DT_Services_Clck;
import kr.co.eltador.satphone.parceldata.DT_Services_Cssn;
import kr.co.eltador.satphone.parceldata.DT_Sms_TextMode;
import kr.co.eltador.satphone.parceldata.DT_Subscriber_Number;
import kr.co.eltador.satphone.parceldata.DT_Write_PB;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_service_03_cops_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_service_03_cops_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_0B_ccfc_02_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_15_csse_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_callbarring;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_callwaiting;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_clipclircolpcolr;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_ussd;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_0D_cmut_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_18_batcut_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_19_sosnum_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbm_14_cbm_in_01_indi;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_07_gmprs_01_cgdcont_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_07_gmprs_0d_cgconnect_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_05_ggmm_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_11_genc_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_11_genc_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_1A_cssp_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_1B_connect_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_20_calling_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_26_glsim_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0c_cbrn_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0e_gpsdc_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_0B_miscellaneous_03_eringi_in_01_indi;
import kr.co.eltador.satphone.parceldata.DT_ap_0B_miscellaneous_08_eringstop_in_02_resp;
import kr.co.eltador.util.CActionItems;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * One instance is built per SATPhoneService. Its constructor reassigns the static call lists and
 * the pending command, so creating a second instance resets state that the first one shares.
 * Nothing here locks. The timer tasks run on their own Timer threads and touch lastClcc_init, the
 * CBT step and mParent.
 */
public class CSvReceiver {
	/**
	 * Owning service. It writes frames to the modem, sends broadcasts limited to its package, and
	 * holds the USSD type that selects how sub-command 0x16 is parsed.
	 */
	private SATPhoneService mParent;
	/**
	 * Reusable frame buffer for the SMS second-step command; ExecSmsSendMsgSecondStep overwrites
	 * it on each use.
	 */
	private apMsg mMsg;
	/**
	 * Receives new-SMS frames through mHandler after a 100 ms delay, and is released in release().
	 */
	private CSvExtraFunc mExtraClass;

	/**
	 * Phonebook caches used only when CBT's init step is None. retCPBS holds the last
	 * storage-select data line until the closing OK, and retCPBR holds the last read line until
	 * the end frame.
	 */
	private static DT_Selects_PB_Stroage retCPBS = null;
	private static DT_Write_PB retCPBR = null;
	/**
	 * Last IMSI data line, broadcast when the closing frame of sub-command 0x08 arrives; unlike
	 * the holders below it belongs to the instance.
	 */
	private DT_IMSI imsi;
	/**
	 * Static holders for the data line of a multi-frame reply, kept until its closing frame so
	 * that the broadcast carries the data rather than the bare OK. A closing frame usually fills a
	 * holder only when no data line came before it.
	 */
	private static DT_CCUG ccug;
	private static DT_Region_Info regionInfo;
	private static DT_IMEI ggsn;
	private static DT_ap_03_network_services_15_csse_in_02_resp csse = null;
	private static DT_Dial dial;
	private static DT_Network_registration netReg;
	private static DT_Revision_ID ggmr;
	private static DT_ap_08_sat_05_ggmm_in_02_resp ggmm;
	private static DT_Subscriber_Number subsNo;
	/**
	 * One holder shared by the hook, message password, calling-id restriction and switch/hold
	 * cases; each of those sets it to null after broadcasting a closing frame.
	 */
	private static DT_Common common; 
	private static DT_CWCF cwcf = null;
	private static DT_CWPWR cwpwr;

	private static final String TAG = "CSvReceiver";
	
	/**
	 * The command whose reply is awaited, or null when none is. Send_Command sets it; a closing or
	 * error frame or a CMD_REMOVE_TIMEOUT message clears it. Its mother index becomes the Mother
	 * extra of every broadcast, and a Contact_Delete mode turns a phonebook write reply into a
	 * delete broadcast. Because it is static, all instances share one pending command.
	 */
	public static CmdSendInfo mCmdSendInfo;

	/**
	 * Lists for one CLCC cycle. recvCallList, clccCallList and the state lists collect the data
	 * lines of one reply. The state lists and recvCallList are emptied on the closing OK.
	 * clccCallList is emptied only when the next cycle's first line arrives, so it is still intact
	 * when the refresh broadcast is built. currentCallList is reconciled against recvCallList on
	 * each OK.
	 */
	private static ArrayList<DT_List_Current_Call> recvCallList;
	private static ArrayList<DT_List_Current_Call> currentCallList;
	private static ArrayList<DT_List_Current_Call> activeCallList;
	private static ArrayList<DT_List_Current_Call> dialCallList;
	private static ArrayList<DT_List_Current_Call> waitCallList;
	private static ArrayList<DT_List_Current_Call> incomingCallList;
	private static ArrayList<DT_List_Current_Call> holdCallList;
	private static ArrayList<DT_List_Current_Call> clccCallList;
	/**
	 * What codes for mHandler messages: RECEIVE_MSG_EXTRA carries a DT_New_Msg, and
	 * CMD_REMOVE_TIMEOUT drops the pending command.
	 */
	final int RECEIVE_MSG_EXTRA = 1;
	final int CMD_REMOVE_TIMEOUT = 2;
	private long Wait_Timer  = 1000;

	/**
	 * Repeating GPS fix broadcast. Both are non-null only while a Fix_require reply is being
	 * repeated, and a new repeat starts only when both are null.
	 */
	private TimerTask mGpsFixTask = null;
	private Timer mGpsFixTimer = null;
	
	/**
	 * Set once the post-boot single-call broadcast has gone out from a CLCC OK, so later refreshes
	 * skip it. The reinit task resets it to false when it restarts boot. While it is false in the
	 * second boot step, the first CLCC frame completes boot.
	 */
	public boolean lastClcc_init = false;
    
	/**
	 * Guards the ring broadcast so that only the first ring of a call is announced. CLCC OK frames
	 * and every region-info frame clear it.
	 */
	private boolean isISendBroadcastToncommingCallActivity = false;
	/**
	 * Number of CLCC data lines in the current cycle; zero means the next data line starts a new
	 * cycle.
	 */
	private int clccCount = 0;

	/**
	 * Resets the static call lists and the pending command, runs the local init check with 12 and
	 * ignores its result, and clears both timer pairs. mHandler is built by its field initializer
	 * during construction, so it binds to the constructing thread's Looper.
	 */
	public CSvReceiver(SATPhoneService parent) {
		CLogHelper.logd(TAG, "CsvReceiver Started");

		mMsg = new apMsg();
		mCmdSendInfo = null;
		mParent = parent;
		mExtraClass = new CSvExtraFunc(parent);
		recvCallList = new ArrayList<DT_List_Current_Call>();
		currentCallList = new ArrayList<DT_List_Current_Call>();
		activeCallList = new ArrayList<DT_List_Current_Call>();
		dialCallList = new ArrayList<DT_List_Current_Call>();
		waitCallList = new ArrayList<DT_List_Current_Call>();
		incomingCallList = new ArrayList<DT_List_Current_Call>();
		holdCallList = new ArrayList<DT_List_Current_Call>();
		clccCallList = new ArrayList<DT_List_Current_Call>();
		// The value 12 falls into ExecRillInit_Local's default branch, so the probe frame carries
		// -1, -1.
		this.ExecRillInit_Local(12);

		mGpsFixTask = null;
		mGpsFixTimer = null;
		
		mIntializingTimer = null;
		mIntializingTask = null;
	}
	/**
	 * Records info as the awaited command before writing, so a reply that arrives at once already
	 * sees it; returns true without checking the write. For the boot PIN and PUK entry modes it
	 * first raises DT_EnterPin.bReceivedOK_ButNoReceiveFalse.
	 */
	public boolean Send_Command(CmdSendInfo info) {		
		mCmdSendInfo = info;

		if (mCmdSendInfo.GetCommandMode() == CmdSendInfo.Command_Mode.Boot_Sequence_CPIN
				|| mCmdSendInfo.GetCommandMode() == CmdSendInfo.Command_Mode.Boot_Sequence_CPUK)
			DT_EnterPin.bReceivedOK_ButNoReceiveFalse = true;

		// A copy of the command bytes is written with the flag true; Send_ACK_Command writes with
		// false.
		byte[] input_data = new byte[info.GetSendData().length];
		System.arraycopy(info.GetSendData(), 0, input_data, 0,
				info.GetSendData().length);
		mParent.write(input_data, true);
		return true;
	}

	/**
	 * Handles one response string from the modem. Prompts and empty lines are filtered out first.
	 * Anything else is decoded to a byte frame whose bytes 4, 5 and 6 give the main command, the
	 * sub-command and the frame type (response, notification or indication). Each case may set
	 * intent, the result for listeners, and intent2, which is usually the trigger for the next
	 * boot step. Each case also marks the frame as closing or as an error. After the switch,
	 * either mark clears the pending command, and both intents are broadcast with the Mother
	 * extra, intent first.
	 */
	public void receiveResponse(String strResponse) throws UnsupportedEncodingException 
	{
		// bEnd marks the last frame of a reply and bReceivedErrorCode an error frame; either one
		// releases mCmdSendInfo at the end. A frame with neither set, such as a data line, keeps
		// the command pending.
		boolean bEnd = false;
		boolean bReceivedErrorCode = false;

		Intent intent = null;
		Intent intent2 = null;

		if (strResponse == null || strResponse.length() == 0) {
			CLogHelper.logw(TAG, "receiveResponse received null character(\\r\\n");
			return;
		}

		if (strResponse.compareTo("\r\n") == 0) {
			CLogHelper.logw(TAG, "receiveResponse received illegal character(\\r\\n");
			return;
		}

		// The modem's ">" prompt asks for the second part of a send. It is announced and the
		// method returns before decoding, so the pending command stays set.
		if (strResponse.equals(">")) {
			CLogHelper.logw(TAG, "receiveResponse received \">\"");
			Intent intent_cmd_done = new Intent(
					"_kr.co.eltador.app.ACTION_MOBILE_SEND_SECOND_STEP");
			intent_cmd_done.setPackage(mParent.getPackageName());
			mParent.sendBroadcast(intent_cmd_done);
			return;
		}

		byte[] data = CommRill.GetSatBuffer(strResponse);

		// Frames shorter than 7 bytes are dropped because bytes 4 to 6 are read next.
		if (data.length < 7) {
			CLogHelper.logw(TAG, "receiveResponse Size too Low");
			return;
		}

		// Captured before dispatch because the pending command may be cleared below; the ordinal
		// of None stands for no pending command.
		int mMotherType = mCmdSendInfo == null ? CmdSendInfo.Index_mother.None.ordinal()
				: mCmdSendInfo.GetIndexMother().ordinal();

		// In most cases below, byte 7 of a response is read as a result code: 0x00 is a data line
		// with more to follow, 0x01 and 0x03 are treated as closing frames, and 0x02 as an error.
		byte mMainCommand = data[4];
		byte mSubCommand = data[5];
		byte mCommandType = data[6];
		
		switch (mMainCommand) {
		case CommRill.ap_call_control_cmd: { // call control

			switch (mSubCommand) {
			// Dial reply. A False return is a data line and is kept in dial. A True or Data_True
			// return closes the reply and fills dial only when no data line came, and CME marks an
			// error. Every frame is broadcast with its own parsed value, not the cached one.
			case 0x02: { // dial
				DT_Dial ret = new DT_Dial(data);

				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					bEnd = false;
					dial = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bReceivedErrorCode = true;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
					if (dial == null)
						dial = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
					if (dial == null)
						dial = ret;
				}

				intent = new Intent("_kr.co.eltador.app.ACTION_CALL_DIALING_");
				intent.putExtra("Data", ret);
			}
				break;

			// An answer reply of type None keeps the command pending; any other type closes it.
			case 0x06: { // answer
				DT_Answer_Call ret = new DT_Answer_Call(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_CALL_ANSWER_");
				intent.putExtra("Data", ret);

				if (ret.getReturnValue() == CommRill.Call_Answer_Type.None)
					bEnd = false;
				else
					bEnd = true;

				CLogHelper.logi(TAG, "SUB_ANSWER Received [" + ret.getReturnValue() + "]");
			}
				break;

			// Hook. The closing frame broadcasts the cached data line, or itself when none came.
			// The cache is then cleared on close or on error, so the next hook starts empty. CME
			// frames send nothing here but still release the command.
			case 0x07: { // hook
				DT_Common ret = new DT_Common(data);
				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					bEnd = false;
					common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bReceivedErrorCode = true;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
					if (common == null)
						common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
					if (common == null)
						common = ret;
				}

				if (bEnd == true && !bReceivedErrorCode) {
					intent = new Intent("_kr.co.eltador.app.ACTION_CALL_HOOK_");
					intent.putExtra("Data", common);
					CLogHelper.logi(TAG, "MSG_RES_HOOK Received [" + ret.getReturnValue() + "]");
				}
				if (bEnd || bReceivedErrorCode)
					common = null;
			}
				break;

			// Acknowledgement of a current-call-list request: it closes the command and fires
			// ACTION_CLCC.
			case 0x14: // request a current call list
				intent2 = new Intent("_kr.co.eltador.app.ACTION_CLCC");
				bEnd = true;
				break;

			case 0x15: { // incoming call type
				DT_Call ret = new DT_Call(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_CALL_INCOMMING_TYPE_");
				intent.putExtra("Data", ret);
				bEnd = true;
			}
				break;

			// Only the first ring is broadcast and closes the command. Later rings fall through
			// with no flags set, so nothing is sent until the guard is cleared.
			case 0x16: // ring
				if (!isISendBroadcastToncommingCallActivity) {
					isISendBroadcastToncommingCallActivity = true;
					intent = new Intent("_kr.co.eltador.app.ACTION_CALL_RING_");
					bEnd = true;
				}
				break;
			}
		}
			break;

		case CommRill.ap_network_services_cmd: { // network services

			switch (mSubCommand) {
			// Subscriber number. CME is treated like a closing frame here, so the error frame
			// itself can be the broadcast data. The cache is cleared after each broadcast.
			case 0x01: { // subscriber number
				DT_Subscriber_Number ret = new DT_Subscriber_Number(data);

				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					bEnd = false;
					subsNo = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bEnd = true;
					if (subsNo == null)
						subsNo = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
					if (subsNo == null)
						subsNo = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
					if (subsNo == null)
						subsNo = ret;
				}

				if (bEnd == true) {
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_SUBSCRIBER_NUMBER_");
					intent.putExtra("Data", subsNo);
					subsNo = null;
				}
			}
				break;

			// Network registration. During boot a closing response fires ACTION_CREG in the first
			// step and moves CBT to the second step; in the second step it fires ACTION_CREG_2.
			// The checks are else-if, so a frame that advances the step is not also handled as a
			// second-step frame in the same call.
			case 0x02: { // network registration
				DT_Network_registration ret = new DT_Network_registration(data);
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CREG_2");
					}
				} else if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_FIRST_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CREG");
						CBT.getInstance().setInitStep(CBT.InitStep.INIT_SEC_STEP);
					}
				}
				// A notification always replaces the cached registration and is broadcast at once.
				// Responses follow the pattern of a data line first, then a closing frame.
				if (ret.isNoti() == false
						&& ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					bEnd = false;
					netReg = ret;
				} else if (ret.isNoti() == false
						&& ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bReceivedErrorCode = true;
				} else if (ret.isNoti() == false
						&& ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
					if (netReg == null)
						netReg = ret;
				} else if (ret.isNoti() == false
						&& ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
					if (netReg == null)
						netReg = ret;
				} else if (ret.isNoti() == true) {
					bEnd = true;
					netReg = ret;
				}

				if (bEnd == true && !bReceivedErrorCode) {
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_REGISTRATION_");
					intent.putExtra("Data", netReg);
					CLogHelper.logi(TAG, "SUB_CREG Received [" + ret.getReturnValue() + "] : [" + ret.getName() + "]");
				}
			}
				break;

			// Operator selection. Responses and notifications use different parsers and actions
			// but share the Bundle-to-intent step below. True and False both close a response, and
			// CME closes it and marks an error. Any other frame type leaves mActionString null and
			// bEnd false, so nothing is sent.
			case 0x03: { // COPS
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {

				case CommRill.ap_cmd_resp: {
					DT_ap_03_network_service_03_cops_in_02_resp inData = new DT_ap_03_network_service_03_cops_in_02_resp(
							data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP";

					if (bReceivedErrorCode)
					{
						inData.SetSearchingCancel();
					}

					ret.putParcelable("Data", inData);

					switch (inData.getValueOfReturn()) {
					case True:
					case False:
						bEnd = true;
						break;
					case CME:
						bReceivedErrorCode = true;
						bEnd = true;
						ret.putParcelable("Data", inData);
						break;
					case Data_True:
						bEnd = true;
						break;
					default:
						break;
					}
				}
					break;

				case CommRill.ap_cmd_noti: {
					DT_ap_03_network_service_03_cops_in_03_noti inData1 = new DT_ap_03_network_service_03_cops_in_03_noti(
							data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI";
					ret.putParcelable("Data", inData1);
					bEnd = true;
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// Facility lock. Here the result code is byte 8, and only response frames can close. A
			// byte 7 of 1 selects the call barring action; any other value selects the facility
			// lock action. Error frames are broadcast too.
			case 0x04: { // CLCK
				DT_Services_Clck ret = new DT_Services_Clck(data);

				if (data[6] == CommRill.ap_cmd_resp) {
					switch (data[8]) {
					case 0x00:
						bEnd = true;
						break;
					case 0x01:
						bEnd = true;
						break;
					case 0x02:
						bEnd = true;
						bReceivedErrorCode = true;
						break;
					}
				}

				if (bEnd == true) {
					if (data[7] == 1) {
						intent = new Intent("_kr.co.eltador.app.ACTION_NET_CALL_BARRING_");
					} else {
						intent = new Intent("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_");
					}
					intent.putExtra("Data", ret);
				}
			}
				break;

			// Message password. Every return type closes the reply, and all but Data_True replace
			// the cache, so a Data_True frame carries an earlier line if one exists.
			case 0x05: { // message password
				DT_Common ret = new DT_Common(data);

				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					bEnd = true;
					common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bEnd = true;
					bReceivedErrorCode = true;
					common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
					if (common == null)
						common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
					common = ret;
				}

				if (bEnd)
				{
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_MSG_PASSWD_");
					intent.putExtra("Data", common);
					common = null;
				}
			}
				break;

			// Closed with no broadcast.
			case 0x06:
				bEnd = true;
				break;

			// Calling-id restriction follows the hook pattern: broadcast on close, cache cleared
			// on close or error.
			case 0x07: { // calling id restriction
				DT_Common ret = new DT_Common(data);
				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					bEnd = false;
					common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bReceivedErrorCode = true;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
					if (common == null)
						common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
					if (common == null)
						common = ret;
				}

				if (bEnd == true && !bReceivedErrorCode) {
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_CALLING_ID_RESTRICTION_");
					intent.putExtra("Data", common);
				}
				if (bEnd || bReceivedErrorCode)
					common = null;
			}
				break;

			// Closed user group. Each Not_end frame replaces the cache; End_of_data fills it only
			// when it is empty, then broadcasts it.
			case 0x0A: { // closed user group
				DT_CCUG ret = new DT_CCUG(data);
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					bEnd = false;
					ccug = ret;
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					bReceivedErrorCode = true;
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					bEnd = true;
					if (ccug == null)
						ccug = ret;
				}

				if (bEnd == true && !bReceivedErrorCode) {
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_CLOSED_USER_GROUP_");
					intent.putExtra("Data", ccug);
				}
			}
				break;

			// Call forwarding. Response codes 0x00, 0x01 and 0x02 all close, so even a data line
			// releases the command and is broadcast as ACTION_SETTING_DIVERT_. Notifications send
			// nothing.
			case 0x0B: { // CCFC
				DT_ap_03_network_services_0B_ccfc_02_in_02_resp ret = new DT_ap_03_network_services_0B_ccfc_02_in_02_resp(
						data);

				if (data[6] == CommRill.ap_cmd_resp) {
					switch (data[7]) {
					case 0x00:
						bEnd = true;
						break;

					case 0x01:
						bEnd = true;
						break;

					case 0x02:
						bEnd = true;
						bReceivedErrorCode = true;
						break;
					}
				}

				if (bEnd) {
					intent = new Intent("_kr.co.eltador.app.ACTION_SETTING_DIVERT_");
					intent.putExtra("Data", ret);
					CLogHelper.logd(TAG, "number=" + ret.getDivertNumber());
				}
			}
				break;

			// Call waiting. Indications are ignored, and responses close on 0x00, 0x01 or 0x02. A
			// notification also fires the waiting-call broadcast with the caller's number, and any
			// other frame type closes too.
			case 0x0C: { // CCWA
				CLogHelper.logi(TAG, "ap_network_services_ccwa in");
				DT_Call_Waiting ret = new DT_Call_Waiting(data);
				switch (data[6]) 
				{
					case CommRill.ap_cmd_indi:
						break;

					case CommRill.ap_cmd_resp:
						switch (data[7]) {
						case 0x00:
							bEnd = true;
							break;

						case 0x01:
							bEnd = true;
							break;

						case 0x02:
							bEnd = true;
							bReceivedErrorCode = true;
							break;
						}
						break;

					case CommRill.ap_cmd_noti:
						bEnd = true;
						intent2 = new Intent("android.intent.action.ACTION_MULTI_PARTY_WATING_CALL");
						intent2.putExtra("Data", ret.getCallNumber());
						break;

					default:
						bEnd = true;
						break;
				}

				if (bEnd)
				{
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_CALL_WAITING_");
					intent.putExtra("Data", ret);
				}
			}
				break;

			// Switch or hold. Every return type replaces the cache, and CME both closes and marks
			// an error, so the error frame is broadcast as well.
			case 0x0D: { // switch / hold call
				DT_Common ret = new DT_Common(data);

				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					bEnd = false;
					common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
					common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
					common = ret;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bReceivedErrorCode = true;
					bEnd = true;
					common = ret;
				}

				if (bEnd)
				{
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_SWITCH_HOLD_CALL_");
					intent.putExtra("Data", common);
					common = null;
				}
			}
				break;

			// Supplementary service notifications are broadcast on every frame and never close the
			// pending command.
			case 0x10: { // CSSN
				DT_Services_Cssn ret = new DT_Services_Cssn(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_");
				intent.putExtra("Data", ret);

				switch (ret.getCurType()) {
				case CSSI:
					switch (ret.getCSSIType()) {
					default:
						break;
					}
					break;

				case CSSU:
					switch (ret.getCSSUType()) {
					default:
						break;
					}
					break;

				default:
					break;
				}
			}
				break;

			// Current call list. Data lines (False) are sorted into the state lists and collected.
			// The OK frame (True) turns the cycle into broadcasts, reconciles currentCallList and
			// resets the cycle, and CME broadcasts the error code. For example, lines for one
			// Active and one Held call followed by OK produce ACTION_MULTI_PARTY_CALL_REFRESH with
			// Active and Hold lists of one entry each.
			case 0x11: { // CLCC

				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					} else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
				}

				// In the second boot step, the first CLCC frame seen while lastClcc_init is false
				// ends boot: the step becomes None and ACTION_COMPLETE_INIT_SETTING_ is fired.
				// Later frames see None and skip this.
				if (lastClcc_init == false && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					CBT.getInstance().setInitStep(CBT.InitStep.None);
					intent2 = new Intent("_kr.co.eltador.app.ACTION_COMPLETE_INIT_SETTING_");
				}

				DT_List_Current_Call ret = new DT_List_Current_Call(data);

				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					// A clccCount of zero means this is the first line of a new cycle, so the
					// previous cycle's clccCallList, kept for its broadcast, is dropped now.
					if (clccCount <= 0)
						clccCallList.clear();

					if (ret.getStat() == CommRill.CurCall_Stat.Incoming_MTC) {
						CLogHelper.loge(TAG, "incoming : " + ret.getNumber());
						incomingCallList.add(ret);
					} else if (ret.getStat() == CommRill.CurCall_Stat.Dialing_MOC
							|| ret.getStat() == CommRill.CurCall_Stat.Alerting_MOC) {
						CLogHelper.loge(TAG, "dial : " + ret.getNumber());
						dialCallList.add(ret);
					} else if (ret.getStat() == CommRill.CurCall_Stat.Active) {
						CLogHelper.loge(TAG, "active : " + ret.getNumber() + ", " + ret.getStat());
						activeCallList.add(ret);
					} else if (ret.getStat() == CommRill.CurCall_Stat.Held) {
						CLogHelper.loge(TAG, "hold : " + ret.getNumber() + ", " + ret.getStat());
						holdCallList.add(ret);
					} else if (ret.getStat() == CommRill.CurCall_Stat.Waiting_MTC) {
						CLogHelper.loge(TAG, "wait : " + ret.getNumber());
						waitCallList.add(ret);
					}

					recvCallList.add(ret);
					clccCallList.add(ret);
					clccCount++;
					bEnd = false;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					CLogHelper.loge(TAG, "CLCC OK");

					// With at least one line this cycle, an incoming call makes the broadcast the
					// first received number. Otherwise the full list is sent as a refresh, and the
					// first time after boot a single-call broadcast of the first line is also
					// sent. With no lines, the call screen is told to close.
					if (clccCallList.size() > 0 && clccCount > 0) {
						if (incomingCallList.size() >= 1) {
							String strNumber = new String(recvCallList.get(0).getNumber());
							intent = new Intent(
									"_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_");
							intent.putExtra("Data", strNumber);
						} else {
							if (CBT.getInstance().getInitStep() == CBT.InitStep.None && !lastClcc_init) {
								lastClcc_init = true;
								intent2 = new Intent("_kr.co.eltador.app.ACTION_SINGLE_CALL_INCOMING");
								intent2.putExtra("Data", clccCallList.get(0));
								isISendBroadcastToncommingCallActivity = false;
							}

							intent = new Intent("android.intent.action.ACTION_MULTI_PARTY_CALL_REFRESH");
							intent.putParcelableArrayListExtra(
									"Data", clccCallList);
							isISendBroadcastToncommingCallActivity = false;
						}
					} else {
						intent = new Intent("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_");
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						isISendBroadcastToncommingCallActivity = false;
					}
					
					// The state lists are copied into the extras because they are cleared below,
					// before the broadcast goes out at the end of the method.
					if (intent != null) {
						intent.putParcelableArrayListExtra("Active", new ArrayList<DT_List_Current_Call>(activeCallList));
						intent.putParcelableArrayListExtra("Hold", new ArrayList<DT_List_Current_Call>(holdCallList));
						intent.putParcelableArrayListExtra("Wait", new ArrayList<DT_List_Current_Call>(waitCallList));
						intent.putParcelableArrayListExtra("InCall", new ArrayList<DT_List_Current_Call>(incomingCallList));
						intent.putParcelableArrayListExtra("OutCall", new ArrayList<DT_List_Current_Call>(dialCallList));						
					}
					
					ArrayList<Integer> removeNo = new ArrayList<Integer>();

					// Each currentCallList entry is replaced by a received line with the same
					// number; while no match has been found, its position is added to removeNo.
					boolean found = false;
					for(int i = 0; i < currentCallList.size(); i++) {
						DT_List_Current_Call call = currentCallList.get(i);
						for (int j = 0; j < recvCallList.size(); j++) 
						{
							DT_List_Current_Call call2 = recvCallList.get(j);

							if (call.getNumber().equals(call2.getNumber()))
							{
								found = true;
								currentCallList.set(i, call2);
							}
						}
						
						if (found == false)
						{
							CLogHelper.logi(TAG, "remove number from current call list : " + call.getNumber());
							removeNo.add(i);
						}
					}

					for (Integer index : removeNo) 
						currentCallList.remove(index);

					// A cycle with no lines empties currentCallList outright.
					if (recvCallList.size() <= 0)
						currentCallList.clear();

					// The per-cycle lists are emptied and clccCount is reset, so the next data
					// line begins a new cycle; clccCallList is kept until then.
					recvCallList.clear();
					waitCallList.clear();
					incomingCallList.clear();
					dialCallList.clear();
					activeCallList.clear();
					holdCallList.clear();
					
					clccCount = 0;
					
					bEnd = true;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					CLogHelper.logd("clcc cme error",String.format("error : %d",ret.getCmeError()));
					intent = new Intent("_kr.co.eltador.app.ACTION_CLCC_ERROR_CME_");
					intent.putExtra("Data", ret.getCmeError());
					bEnd = true;
				}
			}
				break;

			// Operator name. Every frame is broadcast. False keeps the command pending, True or
			// Data_True close it, and CME only marks an error.
			case 0x14: { // operator name
				DT_Operator_Name ret = new DT_Operator_Name(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_");
				intent.putExtra("Data", ret);
				if (ret.getReturnValue() == CommRill.Response_Common_Type.False)
					bEnd = false;
				else if (ret.getReturnValue() == CommRill.Response_Common_Type.True)
					bEnd = true;
				else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
					bEnd = true;
				else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME)
					bReceivedErrorCode = true;
			}
				break;

			// Here the broadcast goes out on the data line (False) with the cached frame, which is
			// then cleared; closing and error frames send nothing.
			case 0x15: { // CSSE
				DT_ap_03_network_services_15_csse_in_02_resp ret = new DT_ap_03_network_services_15_csse_in_02_resp(data);

				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					csse = ret;
					bEnd = false;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					bEnd = true;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
					bEnd = true;
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					bReceivedErrorCode = true;
				}

				if (!bEnd && !bReceivedErrorCode) {
					intent = new Intent("_kr.co.eltador.app.ACTION_NET_SERVICE_CSSE_");
					intent.putExtra("Data", csse);
					csse = null;
				}
			}
				break;

			// USSD replies are parsed according to the type that the service recorded when
			// sending. Types 1 to 4 map to the CLIP, CLIR, COLP and COLR actions, 5 to forwarding,
			// 6 to waiting, 7 to barring and 8 to the generic USSD parser. The result code is byte
			// 8 of response frames.
			case 0x16: { // USSD based services
				CLogHelper.logi("USSD", "0553 mParent.getUssdType() : " + (int) mParent.getUssdType());
				CLogHelper.logi("USSD", "0553 data[6]" + (int) data[6] + "data[8]" + (int) data[8]);

				// For types 1 to 4, only 0x00 and 0x02 close; 0x01 does not. The service's USSD
				// state is reset after any frame of these types.
				if (mParent.getUssdType() == 1 || mParent.getUssdType() == 2
						|| mParent.getUssdType() == 3 || mParent.getUssdType() == 4) {
					bEnd = false;
					CLogHelper.logi("USSD", "0553 USSD_PHONE_NUMBER_CLIP ");
					DT_ap_03_network_services_16_clipclircolpcolr ret = new DT_ap_03_network_services_16_clipclircolpcolr(data);

					if (data[6] == CommRill.ap_cmd_resp) {
						switch (data[8]) {
						case 0x00:
							bEnd = true;
							break;

						case 0x02:
							bReceivedErrorCode = true;
							bEnd = true;
							break;
						}
					}

					if (bEnd) {
						if (mParent.getUssdType() == 1)
							intent = new Intent("_kr.co.eltador.app.ACTION_CLIP_USSD");
						if (mParent.getUssdType() == 2)
							intent = new Intent("_kr.co.eltador.app.ACTION_CLIR_USSD");
						if (mParent.getUssdType() == 3)
							intent = new Intent("_kr.co.eltador.app.ACTION_COLP_USSD");
						if (mParent.getUssdType() == 4)
							intent = new Intent("_kr.co.eltador.app.ACTION_COLR_USSD");
						CLogHelper.logd("USSD", "0553 CActionString.ACTION_CLIP_USSD");
						intent.putExtra("Data", ret);
					}
					mParent.setUssdState(false, (byte) 0);
				} else if (mParent.getUssdType() == 5) {
					bEnd = false;
					DT_ap_03_network_services_16_callforwarding ret = new DT_ap_03_network_services_16_callforwarding(data);

					if (data[6] == CommRill.ap_cmd_resp) {
						switch (data[8]) {
						case 0x00:
							bEnd = true;
							break;

						case 0x01:
							bEnd = true;
							break;

						case 0x02:
							bReceivedErrorCode = true;
							bEnd = true;
							break;
						}
					}

					if (bEnd) {
						intent = new Intent("_kr.co.eltador.app.ACTION_FORWARDING_USSD");
						CLogHelper.logd("USSD", "0553 CActionString.ACTION_FORWARDING_USSD");
						intent.putExtra("Data", ret);
					}
					mParent.setUssdState(false, (byte) 0);
				} else if (mParent.getUssdType() == 6) {
					bEnd = false;
					DT_ap_03_network_services_16_callwaiting ret = new DT_ap_03_network_services_16_callwaiting(data);

					if (data[6] == CommRill.ap_cmd_resp) {
						switch (data[8]) {
						case 0x00:
							bEnd = true;
							break;

						case 0x01:
							bEnd = true;
							break;

						case 0x02:
							bReceivedErrorCode = true;
							bEnd = true;
							break;
						}
					}

					if (bEnd) {
						intent = new Intent("_kr.co.eltador.app.ACTION_WAITING_USSD");
						CLogHelper.logd("USSD", "0553 CActionString.ACTION_WAITING_USSD");
						intent.putExtra("Data", ret);
					}
					mParent.setUssdState(false, (byte) 0);
				} else if (mParent.getUssdType() == 7) {
					CLogHelper.logd("USSD", "0553 USSD_CALL_BARRING");
					bEnd = false;
					DT_ap_03_network_services_16_callbarring ret = new DT_ap_03_network_services_16_callbarring(data);

					if (data[6] == CommRill.ap_cmd_resp) {
						switch (data[8]) {
						case 0x00:
							bEnd = true;
							break;

						case 0x01:
							bEnd = true;
							mParent.setUssdState(false, (byte) 0);
							break;

						case 0x02:
							bReceivedErrorCode = true;
							bEnd = true;
							mParent.setUssdState(false, (byte) 0);
							break;
						}
					}

					if (bEnd) {
						intent = new Intent("_kr.co.eltador.app.ACTION_BARRING_USSD");
						intent.putExtra("Data", ret);
						CLogHelper.logd("USSD", "0553 ACTION_BARRING_USSD.USSD_CALL_BARRING");
					}
				} else if (mParent.getUssdType() == 8) {
					bEnd = false;
					DT_ap_03_network_services_16_ussd ret = new DT_ap_03_network_services_16_ussd(data);

					if (data[6] == CommRill.ap_cmd_resp) {
						switch (data[8]) {
						case 0x00:
							bEnd = true;
							break;

						case 0x01:
							bEnd = true;
							break;

						case 0x02:
							bReceivedErrorCode = true;
							bEnd = true;
							break;
						}
					}

					if (bEnd) {
						intent = new Intent("_kr.co.eltador.app.ACTION_CALL_USSD");
						CLogHelper.logd("USSD", "0553 CActionString.ACTION_WAITING_USSD");
						intent.putExtra("Data", ret);
					}
				}
			}
				break;
			}
		}
			break;

		case CommRill.ap_me_control_and_status_cmd: { // ME control and status
			switch (mSubCommand) 
			{
			// PIN1. Any response that is not a closing 0x01 frame, error ones included, is parsed
			// as a PIN status and broadcast. When that status shows the SIM waiting for a PIN or
			// PUK, the reinit loop started by ACAP is cancelled, so boot is not restarted while
			// the user enters the code.
			case 0x02: // enter PIN1
				if (data[7] == 0x00){
					bEnd = false;
				}
				else if (data[7] == 0x01){
					bEnd = true;
				}
				else if (data[7] == 0x02){
					bReceivedErrorCode = true;
				}

				if (data[6] == CommRill.ap_cmd_resp && !bEnd) {
					DT_EnterPin ret = new DT_EnterPin(data);
					intent = new Intent("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_");
					intent.putExtra("Data", ret);
					CLogHelper.logi(TAG, "data[6] == 0x02 && !bReceivedErrorCode && !bEnd");

					if (ret.getStatus() == CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PIN
							|| ret.getStatus() == CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PUK)
					{
						if (mIntializingTimer != null) 
						{
							mIntializingTimer.cancel();
							mIntializingTimer = null;
						}

						if (mIntializingTask != null) {
							mIntializingTask.cancel();
							mIntializingTask = null;
						}
					}
				}

				// A closing response is broadcast with its own status. An error response raises a
				// CME broadcast only for the two byte 9 and byte 10 patterns tested below; other
				// errors just release the command.
				if (data[6] == CommRill.ap_cmd_resp && bEnd == true) {
					DT_EnterPin ret = new DT_EnterPin(data);
					intent = new Intent("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_");
					intent.putExtra("Data", ret);
					CLogHelper.logi(TAG, "data[6] == 0x02 && !bReceivedErrorCode && bEnd");

				} else if (data[6] == CommRill.ap_cmd_resp && bReceivedErrorCode == true) {
					if (data[9] == 0x0A) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_");
						DT_Cme_Error ret = new DT_Cme_Error(data);
						intent2.putExtra("Data", ret);
						
					} else if (data[9] == 0x06 && data[10] == 0x01) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_");
						DT_Cme_Error ret = new DT_Cme_Error(data);
						intent2.putExtra("Data", ret);
					}
				}
				break;

			// PIN2. Every frame is broadcast; only Not_end keeps the command pending.
			case 0x03: { // enter PIN2
				DT_EnterPin ret = new DT_EnterPin(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_ME_RETURN_PIN2_");
				intent.putExtra("Data", ret);

				CLogHelper.logi(TAG, "SUB_ENTER_PIN2 Received : ret = " + ret.getEndofdataType());

				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
					bEnd = false;
				else
					bEnd = true;
			}
				break;

			// In the second boot step, a closing or error reply sends ACTION_CPBS as the next
			// step. Outside boot, the data line is cached and sent on the closing OK (as ..._NO_OUT
			// and as ACTION_ME_SELECT_PB_), and an error sends the error frame. During boot nothing
			// is cached.
			case 0x07: // Select Phonebook Memory Storage
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] != 0x00) {
						if (data[7] == 0x01){
							bEnd = true;
						}
						else if (data[7] == 0x02) {
							bReceivedErrorCode = true;
						}else if (data[7] == 0x03) {
							bEnd = true;
						}
					}

					if (bReceivedErrorCode || bEnd)
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CPBS");
				}
				
				if (data[7] == 0x00 ) 
				{
					DT_Selects_PB_Stroage ret = new DT_Selects_PB_Stroage(data);
					
					if (CBT.getInstance().getInitStep() == CBT.InitStep.None)
						retCPBS = ret;
					bEnd = false;
				}
				else if (data[7] == 0x01) 
				{
					if (CBT.getInstance().getInitStep() == CBT.InitStep.None) {
						intent = new Intent("_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT");
						intent.putExtra("Data", retCPBS);
						intent2 = new Intent("_kr.co.eltador.app.ACTION_ME_SELECT_PB_");
						intent2.putExtra("Data", retCPBS);

						bEnd = true;
					}
				} 
				else if (data[7] == 0x02) {
					DT_Selects_PB_Stroage ret = new DT_Selects_PB_Stroage(data);
					if (CBT.getInstance().getInitStep() == CBT.InitStep.None) {
						intent = new Intent("_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT");
						intent.putExtra("Data", ret);
						bReceivedErrorCode = true;
					}
				}
					break;

			case 0x08: { // Read PB entries
				DT_Write_PB ret = new DT_Write_PB(data);
				// In the second boot step, data lines with index 1 and 2 are stored in the
				// settings as voice_mail and sos_number, and the end or error frame fires
				// ACTION_CPBR.
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					switch (data[7]) {
					case 0x00:
						switch (ret.getIndex()) {
						case 1:
						{
							CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
							settingDataDbManager.updateSettingData(mParent, "voice_mail", ret.getNumber());
						}
							break;
						case 2:
						{
							CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
							settingDataDbManager.updateSettingData(mParent, "sos_number", ret.getNumber());
						}
							break;
						}
						break;
					case 0x01:
						bEnd = true;
						break;

					case 0x02:
						bReceivedErrorCode = true;
						break;

					case 0x03:
						bEnd = true;
						break;
					}

					if (bReceivedErrorCode || bEnd)
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CPBR");
				}

				// Outside boot each data line goes out as ACTION_ME_READ_PB_ and the end or error
				// frame follows it; the last data line is also kept and sent as ..._NO_OUT on the
				// end frame. The cache is then replaced by a frame built from the end line.
				if (data[7] == 0x00) {
					// data
					if (CBT.getInstance().getInitStep() == CBT.InitStep.None) {
						retCPBR = ret;
						intent = new Intent("_kr.co.eltador.app.ACTION_ME_READ_PB_");
						intent.putExtra("Data", ret);
						bEnd = false;
					}
				} else if (data[7] == 0x01) {
					// Read end
					if (CBT.getInstance().getInitStep() == CBT.InitStep.None) {
						intent = new Intent("_kr.co.eltador.app.ACTION_ME_READ_PB_NO_OUT");
						intent.putExtra("Data", retCPBR);

						retCPBR = new DT_Write_PB(data);
						intent2 = new Intent("_kr.co.eltador.app.ACTION_ME_READ_PB_");
						intent2.putExtra("Data", retCPBR);
						bEnd = true;
					}
				} else if (data[7] == 0x02) {
					// Read failure
					if (CBT.getInstance().getInitStep() == CBT.InitStep.None) {
						intent = new Intent("_kr.co.eltador.app.ACTION_ME_READ_PB_NO_OUT");
						retCPBR = new DT_Write_PB(data);
						intent.putExtra("Data", retCPBR);
						intent2 = new Intent("_kr.co.eltador.app.ACTION_ME_READ_PB_");
						intent2.putExtra("Data", retCPBR);

						bReceivedErrorCode = true;
					}
				}
			}
				break;

			// Phonebook write. If the pending command is a contact delete, the break leaves the
			// switch before any Data extra is attached, so the delete broadcast carries only
			// Mother. Neither path sets bEnd, so the command stays pending.
			case 0x09: { // Write PB entry
				DT_Common ret = new DT_Common(data);
				boolean bVoiceCall = false;
				if (mCmdSendInfo != null
						&& mCmdSendInfo.GetCommandMode() == CmdSendInfo.Command_Mode.Contact_Delete) {
					// 삭제일경우
					CLogHelper.logi(TAG, "Broadcast ACTION_ME_DELETE_PB");
					intent = new Intent("_kr.co.eltador.app.ACTION_ME_DELETE_PB_");

					ret.setModeDelete();
					break;
				}

				if (!bVoiceCall) {
					CLogHelper.logi(TAG, "Broadcast ACTION_ME_WRITE_PB_NO_OUT");
					intent = new Intent("_kr.co.eltador.app.ACTION_ME_WRITE_PB_NO_OUT");
					intent.putExtra("Data", ret);
				}
			}
				break;

			// Mute and DTMF replies are broadcast on each frame without closing the command.
			case 0x0D: //음성 뮤트
			{
				DT_ap_04_me_control_and_status_0D_cmut_in_02_resp ret = new DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_ME_MUTE_");
				intent.putExtra("Data", ret);
			}
				break;

			case 0x0E: { // DTMF
				DT_Common ret = new DT_Common(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_ME_DTMF_");
				intent.putExtra("Data", ret);
			}
				break;

			// SIM card id check, handled only for responses in the first boot step. A data line
			// compares the card id with the stored card_id. On a change, the whole call log is
			// deleted, ACTION_SIM_CHANGE_REFRESH_ is sent and the command closes; the new id is
			// stored either way. A closing frame fires ACTION_CXXCID to continue boot, unless the
			// SIM change path closed the command in the same frame.
			case 0x13: { // CXXCID
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_FIRST_STEP) {
					boolean isSimChange = false;
					if (data[7] == 0x03) {
						bEnd = true;
					} else if (data[7] == 0x01) {
                        bEnd = true;
                    } else if (data[7] == 0x02) {
                        bReceivedErrorCode = true;
                    } else if (data[7] == 0x00) {
						DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp retData = new DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp(data);
						CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
						// A null stored id never equals the new id, so it is handled as a change.
						String beforeCardId = settingDataDbManager.getSettingData(mParent, "card_id");
						if (!retData.getCardId().equals(beforeCardId)){
							CLogHelper.logd(TAG, "[0533] beforeCardId  "+beforeCardId);
							CLogHelper.logd(TAG, "[0533] currentCardId "+retData.getCardId());
							CCalllogDBAdapter tmpCallLogDBAdapter = new CCalllogDBAdapter(mParent);
							if (tmpCallLogDBAdapter!=null&&tmpCallLogDBAdapter.open()){
								tmpCallLogDBAdapter.DeleteAllCallLog();
								tmpCallLogDBAdapter.close();
								//sim채인지를 했다면 새로운 전화번호부를 업데이트하는 이벤트를 알려줌!!
								isSimChange = true;
								bEnd = true;
								intent = new Intent("_kr.co.eltador.app.ACTION_SIM_CHANGE_REFRESH_");
							}
						}
						settingDataDbManager.updateSettingData(mParent, "card_id", retData.getCardId());	
					}
					if (data[6] == CommRill.ap_cmd_resp && bReceivedErrorCode==false && bEnd && !isSimChange)
					{
						CLogHelper.logd("sim test", String.format("2"));
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CXXCID");
					}
				}
			}
				break;

			// Indicator control. In the second boot step a closing response fires ACTION_CIND, and
			// every frame is also broadcast as indication info.
			case 0x14: { // indication info
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CIND");
					}
				}

				DT_Indicator_Control ret = new DT_Indicator_Control(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_");
				intent.putExtra("Data", ret);
			}
				break;

			// Battery cut-off is acted on only as a notification, which closes and is broadcast.
			case 0x18: { // BATCUT
				DT_ap_04_me_control_and_status_18_batcut_03_noti ret = new DT_ap_04_me_control_and_status_18_batcut_03_noti(data);
				CLogHelper.logd(TAG, "BATCUT: " + (int) data[6] + "," + (int) data[7]);
				switch(data[6])
				{
				case CommRill.ap_cmd_noti:
					bEnd = true;
					intent = new Intent("_kr.co.eltador.app.ACTION_BATCUT");
					intent.putExtra("Data", ret);
					break;
				}
			}
				break;

			// SOS number; only responses are handled. In the second boot step, any return but
			// False fires the boot action. The number is stored as sos_number when CBT's flag asks
			// for it, then the flag is cleared. Outside that step, the response is broadcast on
			// the regular action.
			case 0x19: // SOS number
			{
				Bundle ret = new Bundle();
				String mActionString = null;
				CLogHelper.logd("bootSequence", "CommRill.ap_me_control_and_status_sosnum"  );
				switch (mCommandType) 
				{
				case CommRill.ap_cmd_resp:
				{
					CLogHelper.logd("bootSequence", "CommRill.ap_cmd_resp"  );
					DT_ap_04_me_control_and_status_19_sosnum_in_02_resp inData = new DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(data);
					if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
					{
						if(inData.getValueOfReturn() != CommRill.Response_Common_Type.False)
						{
							intent2 = new Intent("_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT");
						}
						if (CBT.getInstance().isSosNumberValue()) {
							CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();				
							settingDataDbManager.updateSettingData(mParent, "sos_number", inData.getSOSnumber());
							CBT.getInstance().setSosNumberValue(false);
							CLogHelper.logd("bootSequence", String.format("SOS Number : %s ",inData.getSOSnumber()));
						}
					}
					else
					{
						mActionString = "_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP";
						ret.putParcelable("Data", inData);
					}
					
					switch(inData.getValueOfReturn())
					{
					default:
						break;
					}
					bEnd = true;
					break;
				}
				}
				
				// intent is skipped in the second boot step. A notification leaves bEnd false and
				// so sends nothing.
				if (bEnd && CBT.getInstance().getInitStep() != CBT.InitStep.INIT_SEC_STEP && ret != null) 
				{
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}	
				break;
			}
		}
			break;

		case CommRill.ap_sms_and_cbs_cmd: { // SMS and CBS
			switch (mSubCommand) {
			// Preferred storage. Every frame is broadcast; notifications close, and a response
			// closes unless it is Not_end.
			case 0x02: { // preferred message storage
				DT_Msg_Storage ret = new DT_Msg_Storage(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_SMS_PREFERED_MSG_STORAGE_");
				intent.putExtra("Data", ret);

				if (ret.IsNoti()) {
					bEnd = true;
				}else if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					bEnd = false;
				}
				else {
					bEnd = true;
				}
			}
				break;

			// Message format. Unlike its neighbours, the boot check here tests for an indication
			// frame, and a closing one fires ACTION_RINFO. Every frame is also broadcast.
			case 0x03: { // message format
				if (data[6] == CommRill.ap_cmd_indi
						&& CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_RINFO");
					}
				}

				DT_Msg_Format ret = new DT_Msg_Format(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_SMS_MESSAGE_FORMAT_");
				intent.putExtra("Data", ret);
			}
				break;

			// Service centre address. END_OF_DATA_PROCESS fires ACTION_CSCA with the same bundle
			// as intent2 and closes, while END_OF_DATA_END only closes. Notifications close too.
			// Either way the bundle goes out as intent.
			case 0x04: { // CSCA
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_resp: {
					DT_ap_05_sms_and_cbs_04_csca_in_02_resp inData = new DT_ap_05_sms_and_cbs_04_csca_in_02_resp(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP";
					ret.putParcelable("Data", inData);

					switch (inData.getEndofdataType()) {
					case END_OF_DATA_PROCESS:
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CSCA");
						intent2.putExtras(ret);
						bEnd = true;
						break;

					case END_OF_DATA_END:
						bEnd = true;
						break;

					default:
						break;
					}
				}
					break;

				case CommRill.ap_cmd_noti: {
					DT_ap_05_sms_and_cbs_04_csca_in_03_noti inData = new DT_ap_05_sms_and_cbs_04_csca_in_03_noti(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI";
					ret.putParcelable("Data", inData);

					switch (inData.getValueOfReturn()) {
					default:
						break;
					}
					bEnd = true;
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// Text mode. Every frame is broadcast; only End_of_data closes.
			case 0x06: { // text mode
				DT_Sms_TextMode ret = new DT_Sms_TextMode(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_SMS_TEXT_MODE_");
				intent.putExtra("Data", ret);

				if (!ret.IsNoti() && ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					bEnd = false;
				}else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data){
					bEnd = true;
				}
			}
				break;

			// CSCB. In the second boot step byte 7 alone decides, without a frame type check, and
			// 0x01 or 0x03 fires ACTION_CSCB. Responses and notifications each close and are
			// broadcast on their own action.
			case 0x07: { // CSCB
				if (CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					} else if (data[7] == 0x01) {
						bEnd = true;
					}
					if (!bReceivedErrorCode && bEnd) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CSCB");
					}
				}

				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_resp: {
					DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = new DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP";
					ret.putParcelable("Data", inData);

					switch (inData.getEndOfData()) {
					case END_OF_DATA_PROCESS:
						bEnd = true;
						break;

					case END_OF_DATA_END:
						bEnd = true;
						break;

					default:
						break;
					}
				}
					break;

				case CommRill.ap_cmd_noti: {
					DT_ap_09_gps_0F_gpshelper_in_03_noti inData = new DT_ap_09_gps_0F_gpshelper_in_03_noti(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI";
					ret.putParcelable("Data", inData);

					switch (inData.getValueOfReturn()) {
					default:
						break;
					}
					bEnd = true;
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// CSAS. Every response closes and is broadcast; other frame types send nothing.
			case 0x08: { // CSAS
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_resp: {
					DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = new DT_ap_05_sms_and_cbs_08_csas_in_02_resp(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP";
					ret.putParcelable("Data", inData);

					switch (inData.getValueOfReturn()) {
					default:
						break;
					}
					bEnd = true;
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// Restore settings. A closing boot response fires ACTION_CRES, and every frame is also
			// broadcast.
			case 0x09: { // restore settings
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd)
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CRES");
				}

				DT_Common ret = new DT_Common(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_SMS_RESTORE_SETTING_");
				intent.putExtra("Data", ret);
			}
				break;

			// New message indication. In the second boot step byte 7 decides whatever the frame
			// type, and a closing one fires ACTION_CNMI. Every frame is broadcast.
			case 0x0A: { // new message indication
				if (CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) 
				{
					if (data[7] == 0x03) {
						bEnd = true;
					}else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd)
					{
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CNMI");
					}
				}

				DT_Common ret = new DT_Common(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_SMS_NEW_MSG_INDICATION_");
				intent.putExtra("Data", ret);
			}
				break;

			// Sending a message takes two steps. A True response with an index other than -1
			// triggers ExecSmsSendMsgSecondStep with byte 8 and keeps the command pending for the
			// next reply; an index of -1 closes it. Every frame is broadcast.
			case 0x0D: { // sending message
				DT_SendMessage ret = new DT_SendMessage(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_SMS_SEND_MSG_");
				intent.putExtra("Data", ret);

				switch (data[6]) 
				{
				case CommRill.ap_cmd_resp:
					if (ret.getReturnValue() == CommRill.Response_Common_Type.True) 
					{
						if (ret.getIndex() != -1) 
						{
							ExecSmsSendMsgSecondStep(data[8]);
							bEnd = false;
						} else
							bEnd = true;
					}
					break;
				}
			}
				break;

			// An incoming SMS is handed to mHandler with a 100 ms delay, so CSvExtraFunc processes
			// it on the handler's thread after this method returns. It neither closes the command
			// nor broadcasts here.
			case 0x13: { // new message received
				DT_New_Msg ret1 = new DT_New_Msg(data);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(RECEIVE_MSG_EXTRA, ret1), 100);
			}
				break;

			// Cell broadcast messages are broadcast as they arrive and do not close.
			case 0x14: { // cell broadcast message
				DT_ap_05_sms_and_cbm_14_cbm_in_01_indi ret = new DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI");
				intent.putExtra("Data", ret);
			}
				break;
			}
		}
			break;

		case CommRill.ap_gmprs_cmd: { // GMPRS
			switch (mSubCommand) {
			// PDP context reply. Any response closes and is broadcast; other frame types send
			// nothing.
			case 0x01: { // CGDCONT
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_resp:
					DT_ap_07_gmprs_01_cgdcont_in_02_resp inData = new DT_ap_07_gmprs_01_cgdcont_in_02_resp(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP";
					ret.putParcelable("Data", inData);
					bEnd = true;
					break;
				}
				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
			break;

			// Any CGCONNECT response cancels the reinit loop, so boot stops restarting once the
			// modem answers. A 0x00 data line is broadcast, and an OK in the second boot step
			// fires ACTION_CLCC. No branch closes the pending command.
			case 0x0D: // CGCONNECT
			{
				Bundle ret = new Bundle();
				CLogHelper.logd(TAG, "dev0531  ap_gmprs_cgconnect " );
				switch (mCommandType) {
				case CommRill.ap_cmd_resp:
					if(mIntializingTimer != null)
					{
						mIntializingTimer.cancel();
						mIntializingTimer = null;
					}
					
					if(mIntializingTask != null)
					{
						mIntializingTask.cancel();
						mIntializingTask= null;
					}
					if(data[7]==0x00)
					{
						CLogHelper.logd(TAG, "dev0531  ap_cmd_resp " );
						DT_ap_07_gmprs_0d_cgconnect_in_02_resp inData = new DT_ap_07_gmprs_0d_cgconnect_in_02_resp(data);
						String mActionString = "_kr.co.eltador.app.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP";
						ret.putParcelable("Data", inData);
						if (ret != null) 
						{
							intent = new Intent(mActionString);
							intent.putExtras(ret);
							CLogHelper.logd(TAG, "dev0531  mActionString send " + mActionString);
						}
					}
					if(data[7]==0x01&& CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
					{
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CLCC");
					}	
					break;
				}
			}
			break;
			}
		}
			break;

		case CommRill.ap_sat_cmd: { // SAT
			switch (mSubCommand) {
			// Region info. In the second boot step, a notification, 0x01 or 0x03 closes, caches
			// the frame and fires ACTION_CGCONNECT, while a 0x00 line waits. Outside boot, a
			// notification or a response OK closes and caches. The closing broadcast carries
			// regionInfo.
			case 0x02: { // region information
				DT_Region_Info ret = new DT_Region_Info(data);				
				
				if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP){
					if(data[6] == CommRill.ap_cmd_noti){
						bEnd = true;
						regionInfo = ret;
					}
					else if (data[7] == 0x03) {
						bEnd = true;
						regionInfo = ret;
					}
					else if(data[7] == 0x00){
						bEnd = false;						
					}
					else if(data[7] == 0x01){
						bEnd = true;
						regionInfo = ret;
					}
					else if(data[7] == 0x02){
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_CGCONNECT");
					}
				}
				else{
					if(data[6] == CommRill.ap_cmd_noti)
					{
						bEnd = true;
						regionInfo = ret;
					}
					else if (data[6] == CommRill.ap_cmd_resp && data[7] == 0x00)
						bEnd = false;
					else if (data[6] == CommRill.ap_cmd_resp && data[7] == 0x01) {
						bEnd = true;
						regionInfo = ret;
					}
				}
				
				if (bEnd == true) {
					intent = new Intent("_kr.co.eltador.app.ACTION_SAT_INFO_REGION_");
					intent.putExtra("Data", regionInfo);
				}
				// Every region frame resets the ring guard.
				isISendBroadcastToncommingCallActivity = false;
			}
				break;

			// During boot, a data line closes by itself and fires ACTION_GGMM as intent2. Outside
			// boot, every response goes out as intent with the cached frame. Only CME releases the
			// command there, since End_of_data does not set bEnd.
			case 0x05: { // GGMM
				DT_ap_08_sat_05_ggmm_in_02_resp ret = new DT_ap_08_sat_05_ggmm_in_02_resp(data);

				switch (ret.getEndofdataType()) {
				case Not_end:
					ggmm = ret;
					if (CBT.getInstance().getInitStep() != CBT.InitStep.None)
						bEnd = true;
					break;

				case End_of_data:
					ggmm = ret;
					break;

				case CME_Error:
					ggmm = ret;
					bReceivedErrorCode = true;
					break;

				default:
					ggmm = ret;
					break;
				}

				if (CBT.getInstance().getInitStep() != CBT.InitStep.None && data[6] == CommRill.ap_cmd_resp
						&& !bReceivedErrorCode && bEnd) {
					intent2 = new Intent("_kr.co.eltador.app.ACTION_GGMM");
					intent2.putExtra("Data", ggmm);
				} else if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.None) {
					CLogHelper.logv(TAG, "GGMM : " + CBT.getInstance().getInitStep());
					intent = new Intent("_kr.co.eltador.app.ACTION_GGMM");
					intent.putExtra("Data", ggmm);
				}
			}
				break;

			// In the second boot step, a closing response fires ACTION_GGMR without updating ggmr.
			// Outside it, Not_end lines are cached and CME frames replace the cache. Any closing
			// frame broadcasts the current ggmr.
			case 0x06: { // revision id
				DT_Revision_ID ret = new DT_Revision_ID(data);
				if (data[6] == CommRill.ap_cmd_resp
						&& CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_GGMR");
					}	
				}
				else {
					switch (ret.getEndofdataType()) {
					case Not_end:
						bEnd = false;
						ggmr = ret;
						break;

					case CME_Error:
						bEnd = true;
						ggmr = ret;
						break;

					default:
						bEnd = true;
						break;
					}
				}
				
				if (bEnd == true) {
					intent = new Intent("_kr.co.eltador.app.ACTION_SAT_REVISION_ID_");
					intent.putExtra("Data", ggmr);
				}
			}
				break;

			// A data or end frame closes only when it carries a non-empty IMEI, which is then
			// cached; an empty one leaves the command pending. CME closes with the error frame as
			// the data.
			case 0x07: { // IMEI
				DT_IMEI ret = new DT_IMEI(data);

				switch (ret.getEndofdataType()) {
				case Not_end:
					bEnd = false;
					if (ret.getImei() != null && !ret.getImei().equals("")) {
						ggsn = ret;
						bEnd = true;
					}
					break;

				case End_of_data:
					if (ret.getImei() != null && !ret.getImei().equals("")) {
						ggsn = ret;
						bEnd = true;
					} else {
						bEnd = false;
					}
					break;

				case CME_Error:
					ggsn = ret;
					bEnd = true;
					break;

				default:
					break;
				}

				if (bEnd == true) {
					intent = new Intent("_kr.co.eltador.app.ACTION_SAT_IMEI_");
					intent.putExtra("Data", ggsn);
				}
			}
				break;

			// In the second boot step a closing response fires ACTION_GIMI. Not_end lines are
			// cached in imsi and End_of_data broadcasts the cache, so the closing frame reports
			// the IMSI line that came before it.
			case 0x08: { // mobile subscriber id
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_GIMI");
					}
				}
				DT_IMSI ret = new DT_IMSI(data);

				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					bEnd = false;
					imsi = ret;
				}
				else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
					bEnd = true;

				if (bEnd == true) {
					intent = new Intent("_kr.co.eltador.app.ACTION_SAT_MOBILE_SUBSCRIBER_ID_");
					intent.putExtra("Data", imsi);
				}
			}
				break;

			// Every frame is broadcast. This case never sets bEnd, so the pending command is not
			// released here.
			case 0x09: { // PIN counter
				DT_Pin_Counter ret = new DT_Pin_Counter(data);

				intent = new Intent("_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_");
				intent.putExtra("Data", ret);

				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
					bEnd = false;
			}
				break;

			// Only the flags are set; a closing or error frame releases the command with no
			// broadcast.
			case 0x0B: {
				if (data[7] == 0x03) {
					bEnd = true;
				}
				else if (data[7] == 0x01)
					bEnd = true;
				else if (data[7] == 0x02) {
					bReceivedErrorCode = true;
				}
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode) {

				}
			}
				break;

			// GENC. Indications null the bundle, so nothing is sent; responses and notifications
			// close on either end-of-data value.
			case 0x11: { // GENC
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) 
				{
				case CommRill.ap_cmd_indi:
					ret = null;
					break;

				case CommRill.ap_cmd_resp: 
				{
					DT_ap_08_sat_11_genc_in_02_resp inData = new DT_ap_08_sat_11_genc_in_02_resp(data);

					mActionString = "_kr.co.eltador.app.ACTION_AP_08_SAT_11_GENC_IN_02_RESP";
					ret.putParcelable("Data", inData);

					switch (inData.getEndOfData()) {
					case END_OF_DATA_PROCESS:
						bEnd = true;
						break;

					case END_OF_DATA_END:
						bEnd = true;
						break;

					default:
						break;
					}
					break;
				}

				case CommRill.ap_cmd_noti: 
				{
					DT_ap_08_sat_11_genc_in_03_noti inData = new DT_ap_08_sat_11_genc_in_03_noti(data);

					mActionString = "_kr.co.eltador.app.ACTION_AP_08_SAT_11_GENC_IN_03_NOTI";
					ret.putParcelable("Data", inData);

					switch (inData.getEndOfData()) {
					case END_OF_DATA_PROCESS:
						bEnd = true;
						break;

					case END_OF_DATA_END:
						bEnd = true;
						break;

					default:
						break;
					}
					break;
				}
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// In the second boot step byte 7 decides whatever the frame type, and a closing one
			// fires ACTION_SMSF. The parsed end-of-data type then overrides bEnd. Every frame is
			// broadcast.
			case 0x16: { // SMSF
				if (CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_SMSF");
					}
				}

				DT_Sat_Smsf ret = new DT_Sat_Smsf(data);

				intent = new Intent("_kr.co.eltador.app.ACTION_SAT_SMSF_");
				intent.putExtra("Data", ret);

				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
					bEnd = false;
				else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
					bEnd = true;
			}
				break;

			// Alert signal frames are always broadcast; notifications also close.
			case 0x17: { // alert signal
				CLogHelper.logi("alertSignal", "alertSignal");
				if (data[6] == CommRill.ap_cmd_noti) {
					bEnd = true;
					bReceivedErrorCode = false;
				}
				CLogHelper.logi("alertSignal", "alertSignal");

				DT_Indi_Alert_Signal_Value ret = new DT_Indi_Alert_Signal_Value(
						data);
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_SAT_SASL");
				intent.putExtra("Data", ret);
			}
				break;

			// CSSP and connect notifications are broadcast without closing.
			case 0x1A: { // CSSP
				DT_ap_08_sat_1A_cssp_in_02_resp ret1 = new DT_ap_08_sat_1A_cssp_in_02_resp(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_CSSP");
				intent.putExtra("Data", ret1);
			}
				break;

			case 0x1B: { // connect
				DT_ap_08_sat_1B_connect_in_03_noti ret2 = new DT_ap_08_sat_1B_connect_in_03_noti(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
				intent.putExtra("Data", ret2);
			}
				break;

			// Every recognised end-of-data type, Not_end included, closes, caches the frame and
			// broadcasts it; CME also marks an error.
			case 0x1C: { // CWPWR
				DT_CWPWR ret = new DT_CWPWR(data);
				CLogHelper.logv(TAG, "CWPWR in");

				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					bEnd = true;
					cwpwr = ret;
				}
				else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					bEnd = true;
					cwpwr = ret;
				}
				else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					cwpwr = ret;
					bEnd = true;
					bReceivedErrorCode = true;
				}
				else if (ret.getEndofdataType() == CommRill.End_of_data_Type.None) {
					bEnd = true;
					cwpwr = ret;
				}
				if (bEnd == true) {
					CLogHelper.logv(TAG, "CWPWR: ACTION_CWPWR");
					CLogHelper.logi(TAG, "[dev] bReceivedErrorCode = " + cwpwr.getCmeError());
					intent = new Intent("_kr.co.eltador.app.ACTION_CWPWR");
					intent.putExtra("Data", cwpwr);
				}
			}
				break;

			// Volume. A 0x00 line stores bytes 8, 9 and 10 as the rVolume, eVolume and sVolume
			// settings in decimal text; for example, a byte 8 of 5 is stored as "5". A closing OK
			// response sends ACTION_CVLC. A 0x03 result is skipped and leaves the command pending.
			case 0x1D: { // CVLC
				if (data[7] != 0x03) {
					if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					else if (data[7] == 0x00) {
						CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
						settingDataDbManager.updateSettingData(mParent, "rVolume", String.valueOf(data[8]));
						settingDataDbManager.updateSettingData(mParent, "eVolume", String.valueOf(data[9]));
						settingDataDbManager.updateSettingData(mParent, "sVolume", String.valueOf(data[10]));
					}
				}
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd) {
					intent = new Intent("_kr.co.eltador.app.ACTION_CVLC");
				}
			}
				break;
				
			// Earset state. A 0x00 response stores earSet as "1" when byte 8 is 1 and "0"
			// otherwise, and broadcasts the raw byte as INDCATOR_CECI_STATE. A notification
			// broadcasts byte 7 the same way. A closing OK replaces intent with ACTION_CECI.
			case 0x1E: { // CECI
				int isEarset;
				switch (data[6]) {
				case CommRill.ap_cmd_resp:
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					else if (data[7] == 0x00) {
						CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
						if (data[8] == 1)
							settingDataDbManager.updateSettingData(mParent, "earSet", "1");
						else
							settingDataDbManager.updateSettingData(mParent, "earSet", "0");

						isEarset = data[8];
						intent = new Intent("_kr.co.eltador.app.ACTION_C\u3163CI_STATE");
						intent.putExtra("INDCATOR_CECI_STATE", isEarset);
					}
					if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd) {
						intent = new Intent("_kr.co.eltador.app.ACTION_CECI");
					}
					break;

				case CommRill.ap_cmd_noti:
					isEarset = data[7];
					intent = new Intent("_kr.co.eltador.app.ACTION_C\u3163CI_STATE");
					intent.putExtra("INDCATOR_CECI_STATE", isEarset);
					break;
				}
			}
				break;

			// Calling notifications close and are broadcast.
			case 0x20: { // calling notification
				DT_ap_08_sat_20_calling_in_03_noti inData1 = new DT_ap_08_sat_20_calling_in_03_noti(data);
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI");
				intent.putExtra("Data",inData1);		
				bEnd = true;
			}
				break;

			// Power off is fired only when byte 6 is 3 and byte 7 is 1; the command is not closed.
			case 0x21: // power off
				if (data[6] == 3 && data[7] == 1) {
					intent2 = new Intent("_kr.co.eltador.app.ACTION_AP_POWER_OFF");
				}
			break;

			// After an ACAP OK, any previous reinit loop is cancelled and a new one is scheduled,
			// first 20 ms later and then every 12000 ms. Each run resets lastClcc_init, puts CBT
			// back to the first boot step and broadcasts ACTION_ACAP. Boot therefore restarts
			// until a CGCONNECT response, a PIN or PUK wait, another ACAP OK or release() cancels
			// the loop.
			case 0x22: // ACAP
			{
				if (data[7] == 0x03) {
					bEnd = true;
				}else if (data[7] == 0x01) {
					bEnd = true;
				}else if (data[7] == 0x02) {
					bReceivedErrorCode = true;
				}
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd) {
					if (mIntializingTimer != null) {
						mIntializingTimer.cancel();
						mIntializingTimer = null;
					}

					if (mIntializingTask != null) {
						mIntializingTask.cancel();
						mIntializingTask = null;
					}

					mIntializingTask = new TimerTask() {
						@Override
						public void run() {
							// AT Command 전체를 다시 보내야 함.
							CLogHelper.logi(TAG, "Reinit AT-command");
							lastClcc_init = false;
							CBT.getInstance().setInitStep(CBT.InitStep.INIT_FIRST_STEP);
							Intent intentTemp = new Intent("_kr.co.eltador.app.ACTION_ACAP");
							intentTemp.setPackage(mParent.getPackageName());
							mParent.sendBroadcast(intentTemp);
						}
					};

					mIntializingTimer = new Timer();
					mIntializingTimer.schedule(mIntializingTask, 20, 12000);
				}
			}
			break;

			// A result outside 0x01 to 0x03 is cached in cwcf, and a closing response broadcasts
			// that cache as ACTION_CWCF. A notification with 0x01, or an error notification,
			// broadcasts this frame as ACTION_SAVE_CWCF. An error response sends nothing.
			case 0x23: // CWCF
			{
				DT_CWCF ret = new DT_CWCF(data);
				if (data[7] == 0x03) {
					bEnd = true;
				}else if (data[7] == 0x01) {
					bEnd = true;
				}else if (data[7] == 0x02) {
					bReceivedErrorCode = true;
					bEnd = true;
				}
				else
				{
					cwcf = ret;
					//typeSet, APN 초기화 성공
					CLogHelper.loge(TAG, "CWCF 1 : "+cwcf.getAPN());
				}
				
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd) {
					CLogHelper.loge(TAG, "CWCF 2");
					intent = new Intent("_kr.co.eltador.app.ACTION_CWCF");
					intent.putExtra("Data", cwcf);
				}	
				else if(data[6] == CommRill.ap_cmd_noti && data[7] == 0x01)
				{
					bEnd = true;
					//CWCF의 상태값이 변할 때 
					intent = new Intent("_kr.co.eltador.app.ACTION_SAVE_CWCF");
					intent.putExtra("Data", ret);
				}
				else if(bReceivedErrorCode && data[6] == CommRill.ap_cmd_noti)
				{
					bEnd = true;
					intent = new Intent("_kr.co.eltador.app.ACTION_SAVE_CWCF");
					intent.putExtra("Data", ret);
				}
			}
			break;

			// Reset. A closing OK response is broadcast.
			case 0x24: { // reset
				if (data[7] == 0x03) {
					bEnd = true;
				}
				else if (data[7] == 0x01)
					bEnd = true;
				else if (data[7] == 0x02) {
					bReceivedErrorCode = true;
				}
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd) 
				{
					intent = new Intent("_kr.co.eltador.app.ACTION_RESET");	
				}
			}
				break;

			// Only notifications are handled. Byte 7 goes out as an int winfo_code, sign-extended
			// from the byte, so values from 0x80 upward arrive as negative numbers.
			case 0x25: { // WINFO
				if (data[6] == CommRill.ap_cmd_noti) {
					byte info_cause = data[7];
					intent = new Intent("_kr.co.eltador.app.ACTION_AP_SAT_WINFO");
					intent.putExtra("winfo_code", (int) info_cause);
				}
			}
				break;

			// Only a response that is neither closing nor an error, such as a 0x00 data line, is
			// broadcast, as intent2. Closing and error frames just release the command.
			case 0x26: { // GLSIM
				DT_ap_08_sat_26_glsim_in_02_resp glsim = new DT_ap_08_sat_26_glsim_in_02_resp(data);
			
				if (data[7] == 0x03) {
					bEnd = true;
				}
				else if (data[7] == 0x01)
					bEnd = true;
				else if (data[7] == 0x02) {
					bReceivedErrorCode = true;
				}
				else if (data[7] == 0x00) {
					bEnd = false;
				}
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd == false) {
					intent2 = new Intent("_kr.co.eltador.app.ACTION_GLSIM");
					intent2.putExtra("Data", glsim);
				}
			}
				break;
			}
		}
			break;

		case CommRill.ap_gps_cmd: { // GPS
			switch (mSubCommand) {
			// GPS fix request. In the second boot step a closing response fires ACTION_GPSFIXREQ.
			// A 0x00 response or any notification is parsed, and the pending command's bytes
			// supply its action item.
			case 0x06: { // GPS position require
				if (data[6] == CommRill.ap_cmd_resp && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP) {
					if (data[7] == 0x03) {
						bEnd = true;
					}
					else if (data[7] == 0x01)
						bEnd = true;
					else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					}
					if (!bReceivedErrorCode && bEnd == true) {
						intent2 = new Intent("_kr.co.eltador.app.ACTION_GPSFIXREQ");
					}
				}

				if (data[6] == CommRill.ap_cmd_resp && data[7] == 0x00 || data[6] == CommRill.ap_cmd_noti) {
					DT_Gps_Fixrequire ret = new DT_Gps_Fixrequire(data);
					
					if (mCmdSendInfo != null && mCmdSendInfo.GetSendData() != null)
					{
						ret.SetActionItem(CActionItems.getActionItem(mCmdSendInfo.GetSendData()));
					}
					final Intent intentGpsFix = new Intent("_kr.co.eltador.app.ACTION_GPS_GPSREQUIRE");
					intentGpsFix.putExtra("Data", ret);
					intentGpsFix.putExtra("Mother", mMotherType);
					intentGpsFix.setPackage(mParent.getPackageName());

					// Fix_require starts a Timer that repeats the broadcast every 600 ms after a
					// 100 ms delay, unless one is already running. Fix_no_require stops it and
					// broadcasts once. The task captures the intent, and the intent sets its own
					// Mother and package because it does not pass through the end of this method.
					if (ret.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_require && mGpsFixTimer == null && mGpsFixTask == null)
					{
						mGpsFixTask = new TimerTask() {
							@Override
							public void run() {
								mParent.sendBroadcast(intentGpsFix);							
							}
						};				

						mGpsFixTimer = new Timer();
						mGpsFixTimer.schedule(mGpsFixTask, 100, 600);					
					}
					else if (ret.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_no_require) 
					{
						if (mGpsFixTimer != null) {
							mGpsFixTimer.cancel();
							mGpsFixTimer = null;
						}

						if (mGpsFixTask != null) {
							mGpsFixTask.cancel();
							mGpsFixTask = null;
						}
						
						mParent.sendBroadcast(intentGpsFix);
					}
				}
			}
				break;

			// GPS local. Any closing frame fires ACTION_GPSLOCAL, in or out of boot.
			case 0x0B: { // GPS local
				if (data[7] == 0x03) {
					bEnd = true;
				}
				else if (data[7] == 0x01)
					bEnd = true;
				else if (data[7] == 0x02) {
					bReceivedErrorCode = true;
				}
				if (!bReceivedErrorCode && bEnd == true) {
					intent2 = new Intent("_kr.co.eltador.app.ACTION_GPSLOCAL");
				}
			}
				break;

			// Any CBRN response closes and is broadcast.
			case 0x0C: { // CBRN
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_resp:
					DT_ap_09_gps_0c_cbrn_in_02_resp inData = new DT_ap_09_gps_0c_cbrn_in_02_resp(
							data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP";
					ret.putParcelable("Data", inData);
					bEnd = true;
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// Responses are sent only for results 0x00 or 0x02, and notifications only for 0x01 or
			// 0x02, both parsed with the response class. The inner break leaves the frame-type
			// switch with bEnd false, so other results send nothing.
			case 0x0E: { // GPSDC
				Bundle ret = new Bundle();
				String mActionString = null;
				CLogHelper.logi(TAG, "0531: ap_gps_gpsdcap_gps_gpsdcap_gps_gpsdcap_gps_gpsdc ");
				switch (mCommandType) {

				case CommRill.ap_cmd_resp:
				{
					CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_resp ");		
					if (data[7] != 0x00 && data[7] != 0x02) {
						break;
					}
					DT_ap_09_gps_0e_gpsdc_in_02_resp inData = new DT_ap_09_gps_0e_gpsdc_in_02_resp(
							data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP";
					ret.putParcelable("Data", inData);
					bEnd = true;
				}
					break;

				case CommRill.ap_cmd_noti:
				{
					CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_set ");
					if (data[7] != 0x01 && data[7] != 0x02 ) {
						break;
					}
					DT_ap_09_gps_0e_gpsdc_in_02_resp inData = new DT_ap_09_gps_0e_gpsdc_in_02_resp(
							data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET";
					ret.putParcelable("Data", inData);
					bEnd = true;
					CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_set data[7]" + (int) data[7]);
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_set mActionString" + mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// GPS helper indications and notifications each close and are broadcast on their own
			// action.
			case 0x0F: { // GPS helper
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_indi: {
					DT_ap_09_gps_0F_gpshelper_in_01_indi inData = new DT_ap_09_gps_0F_gpshelper_in_01_indi(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI";
					ret.putParcelable("Data", inData);
					bEnd = true;
				}
					break;

				case CommRill.ap_cmd_noti: {
					DT_ap_09_gps_0F_gpshelper_in_03_noti inData = new DT_ap_09_gps_0F_gpshelper_in_03_noti(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI";
					ret.putParcelable("Data", inData);

					switch (inData.getValueOfReturn()) {
					default:
						break;
					}
					bEnd = true;
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;
			}
		}
			break;

		// Error frames. The action item is recovered from the frame bytes, and marking an error
		// releases the pending command.
		case CommRill.ap_mobile_equipment_errors_cmd: { // CME / CMS errors

			switch (mSubCommand) {
			case 0x02: { // CMS
				DT_Cms_Error ret = new DT_Cms_Error(data);
				ret.SetActionItem(CActionItems.getActionItem(data));
				CLogHelper.logi(TAG, "CMS Error: " + ret);
				intent = new Intent("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_");
				intent.putExtra("Data", ret);
				bReceivedErrorCode = true;
			}
				break;

			case 0x01: { // CME
				DT_Cme_Error ret = new DT_Cme_Error(data);
				CLogHelper.logi(TAG, "CME Error: " + ret);
				ret.SetActionItem(CActionItems.getActionItem(data));
				intent = new Intent("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_");
				intent.putExtra("Data", ret);
				bReceivedErrorCode = true;
			}
				break;
			}
		}
			break;

		case CommRill.ap_miscellaneous_cmd: { // miscellaneous
			switch (mSubCommand) {
			// ERINGI is only handled as a notification.
			case 0x03: { // ERINGI
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_noti: {
					DT_ap_0B_miscellaneous_03_eringi_in_01_indi inData = new DT_ap_0B_miscellaneous_03_eringi_in_01_indi(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_";
					ret.putParcelable("Data", inData);
					bEnd = true;
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;

			// Byte 7 is put as a byte extra, not an int, so listeners must read it as a byte.
			case 0x04: { // ERINGF
				byte eringF_cause = data[7];
				CLogHelper.logi("alertActivity", String.format("finish cause : 0x%02x", data[7]));
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_");
				intent.putExtra("Data", eringF_cause);
			}
				break;

			// Any SAT-ready frame puts CBT into the first boot step before the result is checked;
			// a closing OK response then fires ACTION_SAT_READY_.
			case 0x05: // SAT ready
				CBT.getInstance().setInitStep(CBT.InitStep.INIT_FIRST_STEP);
				if (data[7] != 0x00) {
					if (data[7] == 0x01) {
						bEnd = true;
					} else if (data[7] == 0x02) {
						bReceivedErrorCode = true;
					} else if (data[7] == 0x03) {
						bEnd = true;
					}
				}
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd) {
					intent2 = new Intent("_kr.co.eltador.app.ACTION_SAT_READY_");
				}
				break;

			// Battery charge. Every byte is logged. A 0x00 line broadcasts byte 8 as
			// INDICATOR_CBCS_STATE, and a closing OK response fires ACTION_CBCS.
			case 0x06: { // battery charge state
				String bytestr = "";
				for (int i = 0; i < data.length; i++) {
					bytestr = bytestr + String.format("[%d] : 0x%02x\r\n", i, data[i]);
				}
				CLogHelper.logi("battey_2", bytestr);

				if (data[7] == 0x00) {
					CLogHelper.logi("battey_2", "event");
					int cbcs_state = data[8];
					intent = new Intent("_kr.co.eltador.app.ACTION_CBCS_STATE");
					intent.putExtra("INDICATOR_CBCS_STATE", cbcs_state);
				} else if (data[7] == 0x01) {
					bEnd = true;
				} else if (data[7] == 0x02) {
					bReceivedErrorCode = true;
				} else if (data[7] == 0x03) {
					bEnd = true;
				}
				if (data[6] == CommRill.ap_cmd_resp && !bReceivedErrorCode && bEnd) {
					intent2 = new Intent("_kr.co.eltador.app.ACTION_CBCS");
				}
			}
				break;

			// Broadcast without closing.
			case 0x07: // GMPRS disconnect
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI");
				break;

			// Any ERINGSTOP response closes and is broadcast.
			case 0x08: { // ERINGSTOP
				Bundle ret = new Bundle();
				String mActionString = null;
				switch (mCommandType) {
				case CommRill.ap_cmd_resp: {
					DT_ap_0B_miscellaneous_08_eringstop_in_02_resp inData = new DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(data);
					mActionString = "_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_08_ERINGSTOP_IN_02_RESP";
					ret.putParcelable("Data", inData);
					bEnd = true;
				}
					break;
				}

				if (bEnd && ret != null) {
					intent = new Intent(mActionString);
					intent.putExtras(ret);
				}
			}
				break;
			}
		}
			break;

		// Unknown main commands return here, which leaves the pending command in place and sends
		// nothing.
		default:
			CLogHelper.logi(TAG, "receiveResponse : Command does not processing");
			return;
		}

		// An error or closing frame drops mCmdSendInfo, so later replies carry the None mother
		// until a new command is sent. It also removes any queued CMD_REMOVE_TIMEOUT message.
		if (bReceivedErrorCode == true) {
			CLogHelper.logi(TAG, "CME Error: " + strResponse);
			mCmdSendInfo = null;
			killWaitTimerFilter();
		} else if (bEnd == true) {
			mCmdSendInfo = null;
			killWaitTimerFilter();
		}

		// Both intents are limited to this package and tagged with the Mother captured before
		// dispatch, so listeners can match a reply to its command even after mCmdSendInfo has been
		// cleared.
		if (intent != null) {
			CLogHelper.loge(TAG,"intent:"+intent.getAction()+", mMotherType: "+mMotherType);
			intent.putExtra("Mother", mMotherType);
			intent.setPackage(mParent.getPackageName());
			mParent.sendBroadcast(intent);
		}

		if (intent2 != null) {
			CLogHelper.loge(TAG,"intent2:"+intent2.getAction()+", mMotherType: "+mMotherType);
			intent2.putExtra("Mother", mMotherType);
			intent2.setPackage(mParent.getPackageName());
			mParent.sendBroadcast(intent2);
		}
	}

	/**
	 * Handler for delayed work. RECEIVE_MSG_EXTRA passes an SMS frame to CSvExtraFunc, and
	 * CMD_REMOVE_TIMEOUT drops the pending command the same way a closing frame would.
	 */
	final private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{			
			CLogHelper.logi(TAG, "RECEIVE_MSG_EXTRA MESSAGE_RECEIVED");

			switch (msg.what) 
			{
			case RECEIVE_MSG_EXTRA: 
			{
				DT_New_Msg ret1 = (DT_New_Msg) msg.obj;
				mExtraClass.onReceiveSms(ret1);
			}
				break;
			case CMD_REMOVE_TIMEOUT: 
			{
				mCmdSendInfo = null;
				killWaitTimerFilter();
			}
				break;
			}
		}
	};

	/**
	 * Writes an apMsg's bytes with the flag true without touching mCmdSendInfo, so the second step
	 * stays under the command already pending.
	 */
	private boolean Send_Command(apMsg msg) 
	{
		byte[] input_data = new byte[msg.mMsg.length];
		System.arraycopy(msg.mMsg, 0, input_data, 0, msg.mMsg.length);
		mParent.write(input_data, true);

		return true;
	}

	/**
	 * Second SMS step. The one-byte payload holds the index from the first reply; it is set into
	 * the shared mMsg and written.
	 */
	private boolean ExecSmsSendMsgSecondStep(byte index)
	{
		byte[] data = new byte[] { index };
		mMsg.set((byte) 1, (byte) 5, (byte) 13, data);
		return Send_Command(mMsg);
	}

	/**
	 * Builds a two-byte probe frame for inValue, logs its text, and checks the literal "OK"
	 * decoded through CommRill. Cases 1 to 4 and 6 to 11 leave the payload as 0, 0, case 5 sets
	 * 16, 0, and any other value sets -1, -1. The result is true only when the text differs from
	 * "AT+RINT" and the decoded OK has at least 8 bytes with byte 7 equal to 0x01. Nothing is
	 * written to the modem.
	 */
	public boolean ExecRillInit_Local(int inValue) 
	{
		boolean ret = false;

		byte[] data = new byte[2];

		switch (inValue) 
		{
		case 1:
		case 2:
		case 3:
		case 4: {
			break;
		}

		case 5:
		{
			data[0] = 16;
			data[1] = 0;
			break;
		}

		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11: {
			break;
		}

		default: {
			data[0] = -1;
			data[1] = -1;
			break;
		}
		}

		apMsg msg = new apMsg();
		msg.set((byte) 1, (byte) 11, (byte) 1, data);

		String Cmd = CommRill.GetSatString(msg.mMsg);
		CLogHelper.logi(TAG, "Data = " + Cmd);
		String strOk = "OK";

		if (Cmd.compareTo("AT+RINT") != 0) {
			byte[] response = CommRill.GetSatBuffer(strOk);

			if (response.length >= 8) {
				if (response[7] == 0x01) {
					CLogHelper.logi(TAG, "ExecRillInit_Local Success");
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Reinit loop started by an ACAP OK. It is cancelled on CGCONNECT responses, on a PIN or PUK
	 * wait, on the next ACAP OK and in release().
	 */
	private Timer mIntializingTimer = null;
	private TimerTask mIntializingTask = null;

	/**
	 * Stops everything this class schedules: queued timeout messages, the SMS helper's resources,
	 * the GPS fix repeat and the reinit loop. RECEIVE_MSG_EXTRA messages already queued are not
	 * removed.
	 */
	public void release()
	{
		killWaitTimerFilter();

		mExtraClass.releaseResource();

		if(mGpsFixTimer != null)
		{
			mGpsFixTimer.cancel();
			mGpsFixTimer = null;
		}

		if(mGpsFixTask != null)
		{
			mGpsFixTask.cancel();
			mGpsFixTask = null;
		}	

		if (mIntializingTimer != null) 
		{
			mIntializingTimer.cancel();
			mIntializingTimer = null;
		}

		if (mIntializingTask != null) {
			mIntializingTask.cancel();
			mIntializingTask = null;
		}
	}

	/**
	 * Removes queued CMD_REMOVE_TIMEOUT messages, so a timeout cannot clear a command that has
	 * already been answered or replaced.
	 */
	public void killWaitTimerFilter() {
		mHandler.removeMessages(CMD_REMOVE_TIMEOUT);		
	}

	/**
	 * Writes an acknowledgement with the flag false and leaves mCmdSendInfo alone, so an ACK never
	 * becomes the awaited command.
	 */
	public boolean Send_ACK_Command(CmdSendInfo info) {		
		byte[] input_data = new byte[info.GetSendData().length];
		System.arraycopy(info.GetSendData(), 0, input_data, 0,
				info.GetSendData().length);
		
		mParent.write(info.GetSendData(), false);

		return true;
	}
}
