/*
 * Keeps the satellite phone's settings in a local database and keeps some of them in step with the
 * modem reached through CAppMain.getCommRill(). One shared instance from getInstance holds the
 * application context and a UI Handler, and setting the Handler registers a receiver for the
 * modem's reply broadcasts. setItem and readItem map a key to a database row. For modem-backed
 * keys, setItem also sends a command and records the pending key, value and item id, so the
 * matching reply can save the value and post SAVE_OK or SAVE_FAIL to the Handler. loadDefault
 * starts an init chain: each reply posts to m_InitHandler, which sends the next modem query, until
 * INIT_OK is posted and a completion broadcast goes out.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.Arrays;

import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.parceldata.DT_Network_registration;
import kr.co.eltador.satphone.parceldata.DT_Operator_Name;
import kr.co.eltador.satphone.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.satphone.parceldata.DT_Subscriber_Number;
import kr.co.eltador.satphone.parceldata.DT_Write_PB;
import kr.co.eltador.util.CConverter;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * The constructor is private and getInstance is synchronized, so callers share one object. The
 * receiver, the init handler and setItem all read and write the same m_ItemID, m_ItemName and
 * m_Data, so a reply is matched only against the most recent request.
 */
public class CSettingsSATPreference {
	/****  Static Data Fild *****/
	private final static String TAG = CSettingsSATPreference.class.getName();

	/**
	 * Init state shared by every instance: -1 before loadDefault, 0 while the init chain runs, and
	 * 1 after the NUM_SW_VERSION step. The receiver treats every value other than 0, including -1,
	 * as a normal save and reports to the UI Handler.
	 */
	private static int m_IsInit = -1;
	/**
	 * True only when the latest getInstance call created the instance; each later call resets it
	 * to false.
	 */
	private static boolean m_IsCreator = false;
	
	/**
	 * Number of service center slots scanned by readItem and used to size the array in addCenter.
	 * The slot key names service_center_0 to service_center_4 are written out by hand next to
	 * every use, so the count and the names change together.
	 */
	public static int SERVICE_CENTER_MAX = 5;
	
	//Setting Item List
	public static final String BLUETOOTH_CHECK = "bluetooth_check";
	/**
	 * Database keys shared with callers. readItem and setItem also accept many literal keys that
	 * are not listed here.
	 */
	public static final String SAT_DEVICE_CHECK = "sat_device_check";
	public static final String MY_NUMBER = "my_number";
	public static final String SMS_GEN_REFERENCE = "sms_gen_reference";
	public static final String SIM_MEMORY_STATUS = "sim_memory_status";
	public static final String PREFERENCE1 = "preference1";
	public static final String PREFERENCE2 = "preference2";
	public static final String PREFERENCE3 = "preference3";
	public static final String PREFERENCE4 = "preference4";
	public static final String PREFERENCE5 = "preference5";
	public static final String PREFERENCE6 = "preference6";
	public static final String PREFERENCE7 = "preference7";
	public static final String PREFERENCE8 = "preference8";
	public static final String SECURITY_CODE = "security_code";
	public static final String IMEI_NUMBER = "imei_number";
	public static final String SW_VERSION = "sw_version";
	
	/**
	 * Volume keys are plain database rows; setItem sends no modem command for them.
	 */
	public static final String rVolume = "rVolume";
	public static final String eVolume = "eVolume";
	public static final String sVolume = "sVolume";
	public static final String earSet = "earSet";

	//Return Fail or Sucess
	public static final int SAVE_FAIL = 100;
	/**
	 * Message.what values that sendStatucMessage posts to the UI Handler, with the item id in arg1
	 * and any reply data in obj.
	 */
	public static final int CANCEL_OK = 101;
	public static final int SAVE_OK   = 102;
	public static final int INIT_OK   = 103;

	//Return Fail Name or Data
	public final static String NULL = "null";
	
	/**
	 * Item ids kept in m_ItemID to tell which request a modem reply belongs to. The init chain
	 * also uses them as message codes on m_InitHandler.
	 */
	public final static int NUM_BLUETOOTH_CHECK = 1;
	public final static int NUM_SAT_DEVICE_CHECK = 2;
	public final static int NUM_AUTO_CONNECTING_CHECK = 3;
	public final static int NUM_MY_NUMBER = 4;
	public final static int NUM_SAT_RINFO = 5;
	public final static int NUM_VOICE_MAIL = 10;
	public final static int NUM_SEND_OWN_NUMBER = 11;
	public final static int NUM_SOS_NUMBER = 12;
	public final static int NUM_CALL_DIVERT_NUMBER = 13;
	public final static int NUM_CALL_BARRING_CODE = 14;	
	public final static int NUM_IN_RING = 122;
	public final static int NUM_OUT_RING= 121;
	public final static int NUM_NOTI= 123;
	
	public final static int NUM_SERVICE_CENTER = 30;
	public final static int NUM_NETWORK_MODE = 40;
	public final static int NUM_SAT_REGISTRATION = 41;
	public final static int NUM_SIM_MEMORY_STATUS = 42;
	/**
	 * NUM_PREFERENCE1 to NUM_PREFERENCE8 must stay NUM_PREFERENCE plus 1 to 8. savePreference
	 * derives the operator list index as m_ItemID minus NUM_PREFERENCE, for example 53 - 49 = 4
	 * for preference4.
	 */
	public final static int NUM_PREFERENCE = 49;
	public final static int NUM_PREFERENCE1 = 50;
	public final static int NUM_PREFERENCE2 = 51;
	public final static int NUM_PREFERENCE3 = 52;
	public final static int NUM_PREFERENCE4 = 53;
	public final static int NUM_PREFERENCE5 = 54;
	public final static int NUM_PREFERENCE6 = 55;
	public final static int NUM_PREFERENCE7 = 56;
	public final static int NUM_PREFERENCE8 = 57;
	public final static int NUM_PIN1_CODE_ENABLE = 61;
	public final static int NUM_SECURITY_CODE = 70;	
	public final static int NUM_IMEI_NUMBER = 91;
	public final static int NUM_SW_VERSION = 92;
	public final static int NUM_CID_NUMBER = 95;
	
	//NUM_SMS_SERVICE
	public final static int NUM_SMS_TEXT_MODE = 110;
	public final static int NUM_SMS_GET_PREFREED_STORAGE = 111;
	public final static int NUM_SMS_SELECT_CELL_BROAD = 112;
	public final static int NUM_SMS_MSG_INDICATION = 114;
	public final static int NUM_SMS_SET_SMSF = 115;
	public final static int NUM_SMS_GEN_REFERENCE = 120;
	
	/**
	 * One-shot flag set by setItem(SIM_MEMORY_STATUS). The next not-ended phonebook-select reply
	 * clears it and reports the used/total count, so other select replies post nothing.
	 */
	private boolean mSimStatus = false;
	
	private static CSettingsSATPreference sInstance = null;
	
	/*********Member Fild*************/
	private Context m_Context = null;
	/**
	 * UI Handler that receives SAVE_OK, SAVE_FAIL and INIT_OK. It is null after close, and
	 * sendStatucMessage then sends nothing and returns false.
	 */
	private Handler m_Handler = null;
	
	/**
	 * Key and value from the last setItem call. sendStatucMessage writes them to the database on
	 * SAVE_OK and clears them on every status it sends; the operator-name reply also stores them
	 * during init.
	 */
	private String m_ItemName = null;
	private String m_Data = null;
	/**
	 * Id of the item or init step waiting for a modem reply, set by setItem, loadDefault and
	 * m_InitHandler. Calling setItem while init runs replaces it, and the receiver compares
	 * against it before advancing the chain.
	 */
	private int    m_ItemID = 0;
	
	/**
	 * Set only after registerReceiver succeeds, so setHandler registers the receiver once.
	 */
	private boolean isBroadcastResiter = false;
	
	/**
	 * Handles the modem's reply broadcasts, each carrying a parcel under the key Data. For each
	 * action it either moves the init chain on when m_IsInit is 0 or reports the outcome to the UI
	 * Handler. A CME return value is reported as SAVE_FAIL.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver (){
		@Override
		public void onReceive(Context context, Intent intent) {
			CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();

			CLogHelper.logd(TAG , "onReceive() getAction31 = " + intent.getAction());

			if("_kr.co.eltador.app.ACTION_ME_READ_PB_".equals(intent.getAction()) == true) {
				// The Mother extra selects the requester by ordinal in Index_mother and defaults
				// to ordinal 0. Only replies for Setting_Main are handled.
				CmdSendInfo.Index_mother mother = CmdSendInfo.Index_mother.values()[intent.getIntExtra("Mother", 0)];

				if(mother == CmdSendInfo.Index_mother.Setting_Main) {
					DT_Write_PB ret = (DT_Write_PB)intent.getExtras().getParcelable("Data");

					// Each Not_end reply carries one phonebook entry: index 1 is saved as
					// voice_mail and index 2 as sos_number. Both are saved only during init.
					if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
						CLogHelper.logd(TAG, "onReceive() End_of_data_Type.Not_end");
						if(ret.getIndex() == 1){

							if(m_IsInit == 0)
								settingDataDbManager.updateSettingData(m_Context, "voice_mail", ret.getNumber().toString());
						} else if(ret.getIndex() == 2) {

							if(m_IsInit == 0)
								settingDataDbManager.updateSettingData(m_Context, "sos_number", ret.getNumber().toString());
						}
					} else if(ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {

						// End_of_data closes the read of index 1 started by loadDefault or the
						// read of index 2 started by the NUM_VOICE_MAIL step, so the chain moves
						// on from whichever of those steps is current.
						if(m_IsInit == 0 && (m_ItemID == NUM_VOICE_MAIL || m_ItemID == NUM_SOS_NUMBER))
							sendNextInitMessage(m_ItemID);

						CLogHelper.logd(TAG ,"onReceive() End_of_data_Type.End_of_data");
					} else {

						CLogHelper.logd(TAG ,"onReceive() need check");
					}
				}

			} else if("_kr.co.eltador.app.ACTION_NET_CALLING_ID_RESTRICTION_".equals(intent.getAction()) == true) {
				DT_Common ret = (DT_Common)intent.getExtras().getParcelable("Data");

				// During init the chain advances whatever the result. Otherwise CME posts
				// SAVE_FAIL and any other result posts SAVE_OK with the parcel.
				if(ret.getReturnValue() == CommRill.Response_Common_Type.CME) {

					if(m_IsInit == 0) {
						sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_FAIL, m_ItemID, ret);
					}
				} else {

					if(m_IsInit == 0) {
						sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_OK, m_ItemID, ret);
					}
				}

			} else if("_kr.co.eltador.app.ACTION_SAT_INFO_REGION_".equals(intent.getAction()) == true) {

				// The payload is not read; the reply only advances the chain while the RINFO step
				// is the current one.
				if(m_IsInit == 0) {

					if(m_ItemID == NUM_SAT_RINFO)
						sendNextInitMessage(m_ItemID);
				}

			} else if("_kr.co.eltador.app.ACTION_NET_SUBSCRIBER_NUMBER_".equals(intent.getAction()) == true) {
				DT_Subscriber_Number ret = (DT_Subscriber_Number)intent.getExtras().getParcelable("Data");

				// True and CME end the subscriber number query. A False reply that carries a
				// number is saved as MY_NUMBER during init without advancing the chain.
				if(ret.getReturnValue() == CommRill.Response_Common_Type.True) {

					if(m_IsInit == 0) {
						if(m_ItemID == NUM_MY_NUMBER)
							sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_OK, m_ItemID, ret);
					}
				} else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME) {

					if(m_IsInit == 0) {

						if(m_ItemID == NUM_MY_NUMBER)
							sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_FAIL, m_ItemID, ret);
					}
				} else if(ret.getReturnValue() == CommRill.Response_Common_Type.False) {

					if(m_IsInit == 0) {

						if(        m_ItemID == NUM_MY_NUMBER
								&& ret.getNumber() != null)
							settingDataDbManager.updateSettingData(m_Context, MY_NUMBER, ret.getNumber());
					}
				}

			} else if("_kr.co.eltador.app.ACTION_ME_SELECT_PB_".equals(intent.getAction()) == true) {
				DT_Selects_PB_Stroage ret = (DT_Selects_PB_Stroage)intent.getExtras().getParcelable("Data");

				if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {

					// Only Phonebook storage updates sim_max_number, and only during init.
					switch(ret.getStorage()) {
						case Phonebook:

							if(m_IsInit == 0)
								settingDataDbManager.updateSettingData(m_Context, "sim_max_number"
										, String.valueOf(ret.getTotal()));
							break;
						default:
							break;
					}

					// For example, 12 used of 250 gives the TOTAL string followed by 12 / 250,
					// sent in obj. Because this is SAVE_OK, the pending SIM_MEMORY_STATUS key is
					// also written with the value that was passed to setItem.
					if (mSimStatus) {
						String strContents = m_Context.getString(R.string.TOTAL) + " " +
								ret.getUsed() + " / " + ret.getTotal();
						CLogHelper.logd(TAG, "strContents = " + strContents);
						mSimStatus = false;
						sendStatucMessage(SAVE_OK, m_ItemID, strContents);
					}
				}

			} else if("_kr.co.eltador.app.ACTION_ME_WRITE_PB_".equals(intent.getAction()) == true) {
				DT_Common data = (DT_Common)intent.getParcelableExtra("Data");
				CLogHelper.logd(TAG, "ACTION_ME_WRITE_PB = ");
				// Reported whatever the init state, so a phonebook write that finishes during init
				// still posts to the UI Handler.
				if (data.getReturnValue() == CommRill.Response_Common_Type.True)
				{
					sendStatucMessage(SAVE_OK, m_ItemID, null);
				}
				else
				{
					sendStatucMessage(SAVE_FAIL, m_ItemID, null);
				}
			} else if ("_kr.co.eltador.app.ACTION_NET_REGISTRATION_".equals(intent.getAction()) == true) {
				DT_Network_registration ret = (DT_Network_registration)intent.getExtras().getParcelable("Data");

				// True and CME end a registration request; during init they advance only from the
				// NUM_SAT_REGISTRATION step.
				if(ret.getReturnValue() == CommRill.Response_Common_Type.True) {

					if(m_IsInit == 0) {
						if(m_ItemID == NUM_SAT_REGISTRATION)
							sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_OK, m_ItemID, ret);
					}
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {

					if(m_IsInit == 0) {
						if(m_ItemID == NUM_SAT_REGISTRATION)
							sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_FAIL, m_ItemID, ret);
					}
				} else {
					// Any other result carries a registration state and location name. During init
					// the name is stored as sat_registration before the chain advances; outside
					// init the result is only logged and nothing is posted.
					if (m_IsInit == 0) {
						if (m_ItemID == NUM_SAT_REGISTRATION) {
							CommRill.Net_Location_State state = ret.getState();
							String locationName = ret.getName();
							CLogHelper.logd(TAG, "ACTION_NET_REGISTRATION state = " + state + " locationName = " + locationName);
							settingDataDbManager.updateSettingData(m_Context, "sat_registration", locationName);
							sendNextInitMessage(m_ItemID);
						}
					} else {
						CLogHelper.loge(TAG, "Save Fail 2");
					}
				}
			} else if("_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_".equals(intent.getAction()) == true) {
				DT_Operator_Name mDT_Operator_Name = (DT_Operator_Name)intent.getExtras().getParcelable("Data");

				// Each False reply carries one stored operator entry. It is saved in the same
				// name, MCC, MNC format that savePreference reads, under preference plus the index
				// (index 3 goes to preference3), whatever the init state.
				if(mDT_Operator_Name.getReturnValue() == CommRill.Response_Common_Type.False) {
					byte Index = mDT_Operator_Name.getIndex();
					String Name = mDT_Operator_Name.getNetworkName();
					String Mcc = mDT_Operator_Name.getMccString();
					String Mnc = mDT_Operator_Name.getMncString();

					CLogHelper.logd(TAG ,"Index = " + Index + " Mcc = " + Mcc + " Mnc = " + Mnc + " NetworkName = " + Name + " -> preference" + Byte.toString(Index));
					CLogHelper.logd(TAG ," -> preference" + Byte.toString(Index));

					settingDataDbManager.updateSettingData(m_Context, "preference" + Byte.toString(Index),
							Name + "@@##AND##@@" + Mcc + "@@##AND##@@" + Mnc);

				} else if(mDT_Operator_Name.getReturnValue() == CommRill.Response_Common_Type.True) {

					if(m_IsInit == 0) {

						// During init, NUM_NETWORK_MODE only advances. For the preference ids, the
						// pending value is saved first, then the chain advances.
						switch(m_ItemID) {

							case NUM_NETWORK_MODE:

								sendNextInitMessage(m_ItemID);
								break;

							case NUM_PREFERENCE:
							case NUM_PREFERENCE1:
							case NUM_PREFERENCE2:
							case NUM_PREFERENCE3:
							case NUM_PREFERENCE4:
							case NUM_PREFERENCE5:
							case NUM_PREFERENCE6:
							case NUM_PREFERENCE7:
							case NUM_PREFERENCE8:

								// Stores the pending value under the pending key, or an empty
								// string when the value is null or is the NULL marker.
								if(m_Data != null && m_Data != NULL)
									settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
								else
									settingDataDbManager.updateSettingData(m_Context, m_ItemName, "");

								sendNextInitMessage(m_ItemID);
								break;
						}
					} else {
						sendStatucMessage(SAVE_OK, m_ItemID, mDT_Operator_Name);
					}

				} else if(mDT_Operator_Name.getReturnValue() == CommRill.Response_Common_Type.CME) {

					// CME and any other result advance the chain only from the network mode or
					// operator list steps during init; outside init they post SAVE_FAIL.
					if(m_IsInit == 0) {

						if(        m_ItemID == NUM_NETWORK_MODE
								|| m_ItemID == NUM_PREFERENCE)
							sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_FAIL, m_ItemID, mDT_Operator_Name);
					}
				} else {

					if(m_IsInit == 0) {

						if(        m_ItemID == NUM_NETWORK_MODE
								|| m_ItemID == NUM_PREFERENCE)
							sendNextInitMessage(m_ItemID);
					} else {
						sendStatucMessage(SAVE_FAIL, m_ItemID, mDT_Operator_Name);
					}
				}
			}

		}
	};
	
	//Constructor
	private CSettingsSATPreference(Context context, Handler handler)
	{
		CLogHelper.logd(TAG, "CSettingsSATPreference Context = " + context + " , handler = " + handler);
		setContext(context);
		setHandler(handler);
	}

	/**
	 * Creates the instance on the first call. Later calls keep it and only swap in the new context
	 * and Handler, so the most recent caller's Handler receives every later status message.
	 */
	public static synchronized CSettingsSATPreference getInstance(Context context, Handler handler)
	{
		CLogHelper.logd(TAG, "CSettingsSATPreference  getInstance()  sInstance =" +sInstance);
		if(sInstance == null)	{
			sInstance = new CSettingsSATPreference(context, handler);
			m_IsCreator = true;		
		} else {
			sInstance.setContext(context);
			sInstance.setHandler(handler);
			m_IsCreator = false;		
		}
		CLogHelper.logd(TAG, "sInstance = " + sInstance);
		
		return sInstance;
	}
	
	public boolean isCreator() {
		return m_IsCreator;
	}
		
	private void setContext(Context context) {
		// Keeps the application context, which outlives any Activity passed in, because the
		// receiver is registered on it.
		m_Context = context.getApplicationContext();
	}

	
	/**
	 * Registers the receiver the first time a non-null Handler is set. After close has set the
	 * receiver to null, no later Handler registers it again.
	 */
	private void setHandler(Handler handler) {

		m_Handler = handler;
		if(        m_Handler != null
				&& m_BroadcastReceiver != null
				&& isBroadcastResiter == false) {

			regiReceiver();
		}
	}
	
	@Override
	protected void finalize()
	{
		CLogHelper.logd(TAG, "finalize()");
		// Clears the shared instance only if it is still set.
		if(sInstance != null) {
			close();
			sInstance = null;
		}
	}

	private void regiReceiver() {

		CLogHelper.logi(TAG,"regiReceiver()" + m_Context);
		try {
			// ACTION_ME_DELETE_PB_ is registered here but has no branch in the receiver, so it is
			// ignored.
			IntentFilter filter = new IntentFilter();
			filter.addAction("_kr.co.eltador.app.ACTION_ME_READ_PB_");
			filter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_");
			filter.addAction("_kr.co.eltador.app.ACTION_NET_CALLING_ID_RESTRICTION_");
			filter.addAction("_kr.co.eltador.app.ACTION_NET_REGISTRATION_");
			filter.addAction("_kr.co.eltador.app.ACTION_SAT_INFO_REGION_");
			filter.addAction("_kr.co.eltador.app.ACTION_ME_SELECT_PB_");
			filter.addAction("_kr.co.eltador.app.ACTION_NET_SUBSCRIBER_NUMBER_");
			filter.addAction("_kr.co.eltador.app.ACTION_ME_DELETE_PB_");
			filter.addAction("_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_");
			// From API 33 the receiver is registered as not exported. On earlier versions, senders
			// must hold Utility.LOCAL_BROADCAST_PERMISSION.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				m_Context.registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				m_Context.registerReceiver(m_BroadcastReceiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
			}
			isBroadcastResiter = true;
		} catch(Exception e) {
			e.printStackTrace();
			close();
		}
	}
	
	private void unregiReceiver() {

		CLogHelper.logi(TAG,"unregiReceiver()" + m_Context);
		if(m_BroadcastReceiver != null) {
			isBroadcastResiter = false;
			// The receiver reference is dropped after unregistering, so it cannot be unregistered
			// twice.
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}
	
	/**
	 * Does not clear sInstance, so getInstance after close returns this same object with no
	 * receiver.
	 */
	public void close() {		
		CLogHelper.logd(TAG, "CSettingsSATPreference closed");
		unregiReceiver();
		
		m_ItemName = null;
		m_Data = null;
		m_Handler = null;
		m_Context = null;
	}

	/**
	 * Builds a message with what, arg1 set to id, and obj when obj is given. On SAVE_OK it first
	 * writes the pending key and value to the database. It then clears both whatever the result,
	 * so a setItem value is saved by at most one status.
	 */
	private boolean sendStatucMessage(int what, int id, Object obj) {

		CLogHelper.logd(TAG, "sendStatucMessage() Handler = " + m_Handler);
		boolean bRet = false;
		if(m_Handler != null) {
						
			Message msg;
			if(obj != null) {
				msg = m_Handler.obtainMessage(what, id, 0, obj);
			} else {
				msg = m_Handler.obtainMessage(what, id, 0);
			}
			
			CLogHelper.logd(TAG, "sendStatucMessage() what = " + what + " id = " + id + " ItemName = " + m_ItemName + " Data = " + m_Data);
			
			if(msg != null) {

				// The write must happen before the pending fields are cleared below; after that
				// the key and value are gone.
				if(what == SAVE_OK) {
					CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
					settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
				}
				m_ItemName = null;
				m_Data = null;
				bRet = m_Handler.sendMessage(msg);
			}
		}
		return bRet;
	}

	/****************************Init return  Start******************************************/
	public void loadDefault() {

		// Starts the init chain: sets m_IsInit to 0 and sends three modem requests. NUM_VOICE_MAIL
		// is marked as the awaited step because the End_of_data reply for the index 1 phonebook
		// read is what advances the chain.
		CLogHelper.logd(TAG, "loadDefault()");
		m_IsInit = 0;
		CAppMain.getCommRill().GetMeDisplayID();
		CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Phonebook,CmdSendInfo.Index_mother.Setting_Main);
		CAppMain.getCommRill().GetMeReturnPB(1,CmdSendInfo.Index_mother.Setting_Main);
		m_ItemID = NUM_VOICE_MAIL;
	}	
	
	// Each init step requests the next item from the modem once the previous one has been answered
	private final Handler m_InitHandler = new Handler()
	{
		// msg.what names the step that just finished. Each case sends the request for the
		// following step and sets m_ItemID to it, and the guard skips a repeated message for the
		// same step so each request goes out once. The order is voice mail, SOS, service center,
		// my number, RINFO, registration, operator list, PIN1 status, IMEI and software version.
		@Override
		public void handleMessage(Message msg)
		{		
			if(msg != null) {
				CLogHelper.logd(TAG, "m_InitHandler handleMessage() what = " + msg.what + " arg1 = " + msg.arg1
						+ " Object = " + msg.obj);
								
				switch(msg.what) {

					// Last step: marks init as done, sets m_ItemID to INIT_OK, posts INIT_OK to
					// the UI Handler and broadcasts the completion action.
					case NUM_SW_VERSION:
					{
						m_IsInit = 1;
						m_ItemID = INIT_OK;
						sendStatucMessage(INIT_OK, m_ItemID, null);
						Intent Svcintent = new Intent("_kr.co.eltador.app.ACTION_COMPLETE_INIT_SETTING_");
						if(Svcintent != null) {
							m_Context.sendBroadcast(Svcintent);
						}
						break;
					}
					
					case NUM_IMEI_NUMBER:
					    if(m_ItemID != NUM_SW_VERSION) {
							CAppMain.getCommRill().GetRevisionID();
							m_ItemID = NUM_SW_VERSION;
						}
					    
						break;
						
					case NUM_PIN1_CODE_ENABLE:
					{
						if(m_ItemID != NUM_IMEI_NUMBER) {
							CAppMain.getCommRill().GetIMEI();
							m_ItemID = NUM_IMEI_NUMBER;
						}
						
						break;
					}
						
					case NUM_SAT_REGISTRATION:
					{
						if(m_ItemID != NUM_PREFERENCE) {
							CAppMain.getCommRill().GetOperatorName();
							m_ItemID = NUM_PREFERENCE;
						}
						
						break;
					}

					// Reads phonebook index 2; its End_of_data reply advances the chain from
					// NUM_SOS_NUMBER.
					case NUM_VOICE_MAIL:
						
						if(m_ItemID != NUM_SOS_NUMBER) {
							CAppMain.getCommRill().GetMeReturnPB(2,CmdSendInfo.Index_mother.Setting_Main);
							m_ItemID = NUM_SOS_NUMBER;
						}

						break;
						
					case NUM_SOS_NUMBER:
						
						if(m_ItemID != NUM_SERVICE_CENTER) {
							CAppMain.getCommRill().GetSmsServiceCenterAddress();//Single SMS Set / Get
							m_ItemID = NUM_SERVICE_CENTER;
						}

						break;
						
					case NUM_SERVICE_CENTER:
						if(m_ItemID != NUM_MY_NUMBER) {
							CAppMain.getCommRill().ExecNetServiceNumber();
							m_ItemID = NUM_MY_NUMBER;
						}
						
						break;
						
					case NUM_MY_NUMBER:
						if(m_ItemID != NUM_SAT_RINFO) {
							CAppMain.getCommRill().GetRINFO();
							m_ItemID = NUM_SAT_RINFO;
						}
						break;
					
					case NUM_SAT_RINFO:
						if(m_ItemID != NUM_SAT_REGISTRATION) {
							CAppMain.getCommRill().GetNetServiceRegistration();
							m_ItemID = NUM_SAT_REGISTRATION;
						}
						
						break;
						
					// Writes a default security code of 0000 before asking the modem for the PIN1
					// status.
					case NUM_PREFERENCE:
						
						if(m_ItemID != NUM_PIN1_CODE_ENABLE) {
							CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
							settingDataDbManager.updateSettingData(m_Context, SECURITY_CODE, "0000");
							CAppMain.getCommRill().GetNetServiceFacility(CommRill.Facility_Data_Type.SIM, CommRill.Facility_Barring_Type.Get_SIM_Pin1_Status);
							m_ItemID = NUM_PIN1_CODE_ENABLE;
						}
						break;
				}
			}
		}
	};
	/****************************Init return End******************************************/

	
	/****************************readItem Strat*******************************************/
	/**
	 * settingDb Key Name
	 * @param ItemName
	 */
	public String readItem(String ItemName) {
	 	// Returns the stored value for a known key, or null for any key not listed. Several keys
	 	// substitute a default when the stored value is empty; for example, network_mode gives
	 	// automatic and security_code gives 0000.
	 	CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		if(ItemName == null || ItemName == "" || ItemName == NULL) {
			CLogHelper.loge(TAG, "ITEMNAME Wrong: " + ItemName);
		}
		
		String bRet = null;
		
		// GPS keys are plain reads with no default.
		if(ItemName.equals("gps_format")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("gps_location_number")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("gps_emergency_number")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("gps_emergency_message")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("gps_emergency_period")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("gps_tracker_number")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("gps_tracker_period")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals(BLUETOOTH_CHECK)){
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);

			if(bRet.length() <= 0)
				bRet = "false";
		} else if(ItemName.equals(SAT_DEVICE_CHECK)){
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				// The NULL marker string stored for this key is turned into a real null for the
				// caller.
				if(bRet.equals(NULL))
					bRet = null;
			}
		} else if(ItemName.equals("auto_connecting_check")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0)
				bRet = "1";
		} else if(ItemName.equals("bluetooth_mac_address")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals(MY_NUMBER)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals(SMS_GEN_REFERENCE)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0)
				bRet = "0";
		} else if(ItemName.equals("voice_mail")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("voice_mail_number")) {
			// Returns the cached voice_mail row and also asks the modem to read phonebook index 1.
			// That reply updates the row only while init runs.
			bRet = settingDataDbManager.getSettingData(m_Context, "voice_mail");
			CAppMain.getCommRill().GetMeReturnPB(1,CmdSendInfo.Index_mother.Setting_Main);
		} else if(ItemName.equals("CSSE_INFO")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("sos_number")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			// An empty SOS number is returned as the NULL marker string, not as null.
			if(bRet.length() <= 0){
				bRet = NULL;
			}
		} else if(ItemName.equals("send_own_number")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0) {
				bRet = "Preset";
			}
		} else if(ItemName.equals("call_divert_number")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals(MY_NUMBER)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("call_barring_code")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("outgoing_phone")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("topic_title")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("network_mode")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0)
				bRet = "automatic";
		} else if(ItemName.equals(SIM_MEMORY_STATUS)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);

			if(bRet.length() <= 0)
				bRet = null;
		} else if(ItemName.equals(PREFERENCE1)) {
			// Empty operator slots read as null. A filled slot holds the name, MCC and MNC joined
			// by @@##AND##@@.
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals(PREFERENCE2)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals(PREFERENCE3)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals(PREFERENCE4)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals(PREFERENCE5)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals(PREFERENCE6)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals(PREFERENCE7)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals(PREFERENCE8)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			
			if(bRet != null) {
				if(bRet.length() <= 0)
					bRet = null;
			}
		} else if(ItemName.equals("pin1_code_enable")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);

			if(bRet.length() <= 0)
				bRet = "false";
		} else if(ItemName.equals(SECURITY_CODE)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);

			if(bRet.length() <= 0)
				bRet = "0000";
		} else if(ItemName.equals(IMEI_NUMBER)) {
			// Placeholder text shown until the init chain has stored a real value.
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);

			if(bRet.length() <= 0)
				bRet = "XXXXXX-XX-XXXXXX-X";
		} else if(ItemName.equals(SW_VERSION)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0)
				bRet = "XX_X.XX_XX_XX";
		} else if(ItemName.equals("cid_number")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("call_ring")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0)
				bRet = "thuraya";
		} else if(ItemName.equals("msgrecv_ring")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0)
				bRet = "tone1";
		} else if(ItemName.equals("msgsent_ring")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
			if(bRet.length() <= 0)
				bRet = "mute";
		} else if(ItemName.equals("service_center")) {
			// The active entry is the one stored with a leading 'T'
			bRet = "";
			// Example: slots F111, T222 and an empty slot give 222, which is also copied to the
			// service_center row. If no slot starts with T, the loop ends holding slot 4 exactly
			// as stored.
			for(int i = 0; i < SERVICE_CENTER_MAX; i++) {
				switch(i) {
					case 0:
						bRet = settingDataDbManager.getSettingData(m_Context, "service_center_0");
						break;
					case 1:
						bRet = settingDataDbManager.getSettingData(m_Context, "service_center_1");
						break;
					case 2:
						bRet = settingDataDbManager.getSettingData(m_Context, "service_center_2");
						break;
					case 3:
						bRet = settingDataDbManager.getSettingData(m_Context, "service_center_3");
						break;
					case 4:
						bRet = settingDataDbManager.getSettingData(m_Context, "service_center_4");
						break;
				}
				if(bRet != null){
					if(!bRet.isEmpty()){
						CLogHelper.logi(TAG,"bRet" + bRet);
						if (bRet.charAt(0) == 'T'){
							bRet = bRet.substring(1);
							settingDataDbManager.updateSettingData(m_Context, "service_center", bRet);
							break;
						}
					}
				}
			}
		} else if(ItemName.equals("service_center_0")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("service_center_1")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("service_center_2")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("service_center_3")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("service_center_4")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("mail_center")) {
			// Same T/F selection scheme over mail_center_0 to mail_center_4, with the count of
			// five written out instead of SERVICE_CENTER_MAX.
			bRet = "";
			for(int i = 0; i < 5; i++) {
				switch(i) {
					case 0:
						bRet = settingDataDbManager.getSettingData(m_Context, "mail_center_0");
						break;
					case 1:
						bRet = settingDataDbManager.getSettingData(m_Context, "mail_center_1");
						break;
					case 2:
						bRet = settingDataDbManager.getSettingData(m_Context, "mail_center_2");
						break;
					case 3:
						bRet = settingDataDbManager.getSettingData(m_Context, "mail_center_3");
						break;
					case 4:
						bRet = settingDataDbManager.getSettingData(m_Context, "mail_center_4");
						break;
				}
				if(bRet != null){
					if(!bRet.isEmpty()){
						if (bRet.charAt(0) == 'T'){
							bRet = bRet.substring(1);
							settingDataDbManager.updateSettingData(m_Context, "mail_center", bRet);
							break;
						}
					}
				}
			}
		} else if(ItemName.equals("mail_center_0")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("mail_center_1")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("mail_center_2")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("mail_center_3")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("mail_center_4")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals("sat_alerting")) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals(rVolume)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals(eVolume)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		} else if(ItemName.equals(sVolume)) {
			bRet = settingDataDbManager.getSettingData(m_Context, ItemName);
		}
		
		CLogHelper.logd(TAG, "readItem() ItemName = " + ItemName + " bRet = " + bRet);
		return bRet;
	}	
	/****************************readItem End*******************************************/

	/****************************setItem Strat*******************************************/
	/**
	 * settingDb Key Name, Data
	 * @param ItemName, data
	 */
	public boolean setItem(String ItemName, String data) {
		// Records the key and value as pending before any branch, so a later modem reply can save
		// them. Local-only keys are written at once. Modem-backed keys also set m_ItemID and send
		// a command, and their return value comes from the CommRill call rather than the database.
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		
		if(ItemName == null || ItemName == "" || ItemName == NULL)
		{
			CLogHelper.loge(TAG, "ITEMNAME Wrong: " + ItemName);
		}
		
		boolean bRet = false;
		m_ItemName = ItemName;
		m_Data= data;
		
		if(ItemName.equals("gps_format")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals("gps_location_number")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals("gps_emergency_number")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals("gps_emergency_message")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals("gps_emergency_period")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals("gps_tracker_number")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals("gps_tracker_period")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals(BLUETOOTH_CHECK)){
			m_ItemID = NUM_BLUETOOTH_CHECK;
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals(SAT_DEVICE_CHECK)){
			m_ItemID = NUM_SAT_DEVICE_CHECK;
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals("auto_connecting_check")) {
			m_ItemID = NUM_AUTO_CONNECTING_CHECK;
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals(MY_NUMBER)) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals(MY_NUMBER)) {
			m_ItemID = NUM_MY_NUMBER;
			
			CLogHelper.logd(TAG, "NUM_MY_NUMBER m_ItemID = " + m_ItemID);
			CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Own_numbers_list,CmdSendInfo.Index_mother.Setting_Main);
			CAppMain.getCommRill().SetMeWritePB(1, m_Data, "Voice",CmdSendInfo.Index_mother.Setting_Main);
			CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Phonebook,CmdSendInfo.Index_mother.Setting_Main);										
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
		} else if(ItemName.equals(SMS_GEN_REFERENCE)) {
			m_ItemID = NUM_SMS_GEN_REFERENCE;
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
			return bRet;
		} else if(ItemName.equals("voice_mail")) {
			m_ItemID = NUM_VOICE_MAIL;
			settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
			// Saved locally first, then written to phonebook index 1. The ME_WRITE_PB reply posts
			// SAVE_OK or SAVE_FAIL.
			bRet = CAppMain.getCommRill().SetMeWritePB(1, m_Data, "MAILBOX",CmdSendInfo.Index_mother.Setting_Main);
		} else if(ItemName.equals("voice_mail_insert")) {
			m_ItemID = NUM_VOICE_MAIL;
			bRet = settingDataDbManager.updateSettingData(m_Context, "voice_mail", m_Data);
		} else if(ItemName.equals("sos_number")) {
			// Only records the item id; nothing is written and the call returns false.
			m_ItemID = NUM_SOS_NUMBER;
		} else if(ItemName.equals("send_own_number")) {
			m_ItemID = NUM_SEND_OWN_NUMBER;
			settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
			// Preset, Off and On map to the Preset, Suppression and Invocation restriction types.
			// Any other value is still stored but returns false.
			if(m_Data.equals("Preset")) {
				bRet =  CAppMain.getCommRill().ExecCallingIdRestriction(CommRill.CLIR_Type.Preset);
			} else {
				if(m_Data.equals("Off")) {
					bRet =	CAppMain.getCommRill().ExecCallingIdRestriction(CommRill.CLIR_Type.Suppression);
				} else {
					if(m_Data.equals("On")) {
						bRet =	CAppMain.getCommRill().ExecCallingIdRestriction(CommRill.CLIR_Type.Invocation);
					}
				}
			}
		} else if(ItemName.equals("call_divert_number")) {
			m_ItemID = NUM_CALL_DIVERT_NUMBER;
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
			return bRet;
		} else if(ItemName.equals("call_barring_code")) {
			m_ItemID = NUM_CALL_BARRING_CODE;
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
			return bRet;
		} else if(ItemName.equals("outgoing_phone")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, m_ItemName, m_Data);
			return bRet;
		} else if(ItemName.equals("network_mode")) {
			m_ItemID = NUM_NETWORK_MODE;

			// Only automatic sends an operator search to the modem. Every other mode returns true
			// without a command, and the row is written in both cases.
			if(data.equals("automatic")) {
				bRet = CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Searching_Automatic, null, null);
			} else {
				bRet = true;
			}

			settingDataDbManager.updateSettingData(m_Context, "network_mode", m_Data);
		} else if(ItemName.equals("sat_registration")) {
			m_ItemID = NUM_SAT_REGISTRATION;

			// cancel sends a registration cancel and any other value sends a registration. The
			// NET_REGISTRATION reply reports the result.
			if(data.equals("cancel")) {
				bRet = CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Sat_Registration_Cancel, null, null);
			} else {
				bRet = CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Sat_Registration, null, null);
			}
		} else if(ItemName.equals(SIM_MEMORY_STATUS)) {
			m_ItemID = NUM_SIM_MEMORY_STATUS;
			// The flag makes the next phonebook-select reply post the used/total text.
			mSimStatus = true;
			bRet = CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Phonebook,CmdSendInfo.Index_mother.Setting_Main);
		} else if(ItemName.equals("preference")) {
			m_ItemID = NUM_PREFERENCE;
			bRet = savePreference(data);
		} else if(ItemName.equals(PREFERENCE1)) {
			m_ItemID = NUM_PREFERENCE1;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals(PREFERENCE2)) {
			m_ItemID = NUM_PREFERENCE2;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals(PREFERENCE3)) {
			m_ItemID = NUM_PREFERENCE3;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals(PREFERENCE4)) {
			m_ItemID = NUM_PREFERENCE4;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals(PREFERENCE5)) {
			m_ItemID = NUM_PREFERENCE5;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals(PREFERENCE6)) {
			m_ItemID = NUM_PREFERENCE6;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals(PREFERENCE7)) {
			m_ItemID = NUM_PREFERENCE7;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals(PREFERENCE8)) {
			m_ItemID = NUM_PREFERENCE8;
			bRet = savePreference(data);
			return bRet;
		} else if(ItemName.equals("pin1_code_enable")) {
			m_ItemID = NUM_PIN1_CODE_ENABLE;

			// Only off and on are stored. Any other non-empty value returns false without writing.
			if(data != null && data.length() > 0) {
				if(m_Data.equals("off") || m_Data.equals("on")) {
					bRet = settingDataDbManager.updateSettingData(m_Context, "pin1_code_enable", m_Data);
				}
			}
			return bRet;
		} else if(ItemName.equals(SECURITY_CODE)) {
			// Returns true without writing. The value stays pending until a SAVE_OK status writes
			// it.
			m_ItemID = NUM_SECURITY_CODE;
			bRet = true;
		} else if(ItemName.equals("cid_number")) {
			m_ItemID = NUM_CID_NUMBER;
			bRet = settingDataDbManager.updateSettingData(m_Context, "cid_number", m_Data);
		} else if(ItemName.equals("call_ring")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "call_ring", m_Data);
		} else if(ItemName.equals("msgrecv_ring")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "msgrecv_ring", m_Data);
		} else if(ItemName.equals("msgsent_ring")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "msgsent_ring", m_Data);
		//******** Service Center  Update ********
		} else if(ItemName.equals("service_center_0")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "service_center_0", m_Data);
		} else if(ItemName.equals("service_center_1")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "service_center_1", m_Data);
		} else if(ItemName.equals("service_center_2")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "service_center_2", m_Data);
		} else if(ItemName.equals("service_center_3")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "service_center_3", m_Data);
		} else if(ItemName.equals("service_center_4")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "service_center_4", m_Data);
		//*******Mail Center Update *******
		} else if(ItemName.equals("mail_center_0")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "mail_center_0", m_Data);
		} else if(ItemName.equals("mail_center_1")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "mail_center_1", m_Data);
		} else if(ItemName.equals("mail_center_2")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "mail_center_2", m_Data);
		} else if(ItemName.equals("mail_center_3")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "mail_center_3", m_Data);
		} else if(ItemName.equals("mail_center_4")) {
			bRet = settingDataDbManager.updateSettingData(m_Context, "mail_center_4", m_Data);
		} else if(ItemName.equals(rVolume)) {
			bRet = settingDataDbManager.updateSettingData(m_Context,rVolume, m_Data);
		} else if(ItemName.equals(eVolume)) {
			bRet = settingDataDbManager.updateSettingData(m_Context,eVolume, m_Data);
		} else if(ItemName.equals(sVolume)) {
			bRet = settingDataDbManager.updateSettingData(m_Context,sVolume, m_Data);
		}
		
		// Branches that return early never reach this log.
		CLogHelper.logd(TAG, "setItem() bRet = " + bRet + " m_ItemID = " + m_ItemID + " m_ItemName: " + m_ItemName + " m_Data: " + m_Data);
		return bRet;
	}

	/**
	 * Network Operator Save Action Method
	 * The result arrives through the ACTION_READ_OPERATION_NAME receiver
	 * @param data
	 */
	private boolean savePreference(String data) {

		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		// Index is the offset from NUM_PREFERENCE: 0 for preference and 1 to 8 for preference1 to
		// preference8, which always fits in a byte.
		byte index = Byte.parseByte(Integer.toString(m_ItemID - NUM_PREFERENCE));
		CLogHelper.logd(TAG ,"savePreference() m_ItemID = " + m_ItemID + " index = " + index + " data = " + data);
		boolean bRet;
		// A null value or the NULL marker clears the slot both locally and on the modem.
		if(        data != null
				&& data != NULL) {

			// Splits data of the form name@@##AND##@@mcc@@##AND##@@mnc, the same format the
			// operator-name reply stores.
			String name = CConverter.getPreferenceName(data, "@@##AND##@@");
			String mcc = CConverter.getPreferenceMCC(data, "@@##AND##@@");
			String mnc = CConverter.getPreferenceMNC(data, "@@##AND##@@");

			// getBytes uses the platform default charset.
			byte[] _mcc = mcc.getBytes();
			byte[] _mnc = mnc.getBytes();

			CLogHelper.logd(TAG ,"try ExecOperatorName() preference = " + name + " _mcc = " + new String(_mcc) + " _mnc = " + new String(_mnc));

			bRet = CAppMain.getCommRill().ExecOperatorName(true, index , _mcc, _mnc, name);

		} else {
			settingDataDbManager.updateSettingData(m_Context, m_ItemName, "");
			CLogHelper.logd(TAG ,"try ExecOperatorName()");
			bRet = CAppMain.getCommRill().ExecOperatorName(false, index , null, null, null);
		}
		return bRet;
	}
	/****************************setItem End*******************************************/


	/**
	 * Adds a service center number.
	 * Entries are stored in service_center_0..4 with a leading 'T' for the
	 * selected entry and 'F' for the others.
	 */
	public void addCenter(String inString) {
		// Example: slots T111, F222 and three empty slots with input 333. The flags are stripped
		// to 111 and 222; 333 is not found, so the filled slots get F again and the first empty
		// slot, 2, becomes T333. The result is F111, F222, T333.
		CLogHelper.logd(TAG, "addCenter(): " + inString);
		boolean check = false;
		boolean empety = false;
		String strItem[] = new String[SERVICE_CENTER_MAX];
		int mIndex = 0;
		// Empty input leaves every slot unchanged.
		if(inString.isEmpty() == true) {			
		} else {
			strItem[0] = readItem("service_center_0");
			strItem[1] = readItem("service_center_1");
			strItem[2] = readItem("service_center_2");
			strItem[3] = readItem("service_center_3");
			strItem[4] = readItem("service_center_4");
			// Drops the leading T or F flag from each filled slot so the input can be compared
			// with the bare numbers.
			for(int i = 0; i < SERVICE_CENTER_MAX; i++){
				if(strItem[i].isEmpty() == true)
					continue;
				strItem[i] = strItem[i].substring(1);
			}
			// An input already stored reuses its slot instead of being added again; for example,
			// input 222 above gives F111, T222.
			if(Arrays.asList(strItem).contains(inString)){
				mIndex = Arrays.asList(strItem).indexOf(inString);
				check = true;
			}
			// Every filled slot is demoted to F so that exactly one slot ends up with T.
			for(int i = 0; i < SERVICE_CENTER_MAX; i++){
				if(strItem[i].isEmpty() == true){
					empety = true;
					continue;}
				strItem[i] = "F" + strItem[i];
			}
			// If the input is already present, its slot is selected; otherwise the first empty
			// slot is used, and when all five are full, slot 0 is overwritten.
			if(check == true)
				strItem[mIndex] = "T" + inString;
			else if(empety == true){
				for(int i = 0; i < SERVICE_CENTER_MAX; i++){
					if(strItem[i].isEmpty() == true){
						strItem[i] = "T" + inString;
						break;
					}
				}
			}
			else
				strItem[0] = "T" + inString;
			// Empty slots are skipped and keep their stored value. Each setItem call replaces the
			// pending key and value, so an earlier pending save is lost.
			for(int i = 0; i < SERVICE_CENTER_MAX; i++){
				if(strItem[i].isEmpty() == true)
					continue;
				switch(i){
				case 0:
					setItem("service_center_0", strItem[i]);
					break;
				case 1:
					setItem("service_center_1", strItem[i]);
					break;
				case 2:
					setItem("service_center_2", strItem[i]);
					break;
				case 3:
					setItem("service_center_3", strItem[i]);
					break;
				case 4:
					setItem("service_center_4", strItem[i]);
					break;
				}
			}
		}

		return;
	}

	/**
	 * Posts the finished step to m_InitHandler. A non-positive step is ignored, and the Integer 0
	 * in obj is only logged.
	 */
	private boolean sendNextInitMessage(int what) {

		boolean bRet = false;
		CLogHelper.logd(TAG, "sendNextInitMessage() InitHandler = " + m_InitHandler);
		if(        m_InitHandler != null
				&& what > 0) {

			// m_InitHandler was built with the no-argument Handler constructor, so it runs on the
			// looper of the thread that created this instance.
			Message msg = m_InitHandler.obtainMessage(what, Integer.valueOf(0));

			CLogHelper.logd(TAG, "sendNextInitMessage() what = " + what);

			if(msg != null) {
				bRet = m_InitHandler.sendMessage(msg);
			}
		}
		return bRet;
	}
}
