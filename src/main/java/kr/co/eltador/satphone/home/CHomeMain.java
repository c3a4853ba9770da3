/*
 * Runs the home screen of an app that drives a satellite handset over Bluetooth: it starts or
 * requests the Bluetooth link, shows carrier and region text, and keeps CIndicator's static icon
 * state in step with broadcasts from the phone service. LocalReceiver turns each broadcast into
 * view updates, CommRill commands or delayed m_Handler messages, and m_Handler opens the pairing,
 * device-list, SIM and power-off screens. Flags such as mbInitSettingCmd, mExtraCmdState,
 * mIsBtAutoReconnecting and the static mIsShowFullWindow carry state between those callbacks. A
 * wait dialog is opened by showProgressMsg and closed by HideProgressMsg, which defers through
 * LoadDataWaitTask until the GPS list has loaded.
 */
package kr.co.eltador.satphone.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.InfoPowerOff;
import kr.co.eltador.satphone.InfoRequestPairing;
import kr.co.eltador.satphone.InfoSimBlocked;
import kr.co.eltador.satphone.InfoSimNotInserted;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dialog.CLowBattery;
import kr.co.eltador.satphone.parceldata.DT_CWPWR;
import kr.co.eltador.satphone.parceldata.DT_Cme_Error;
import kr.co.eltador.satphone.parceldata.DT_Cms_Error;
import kr.co.eltador.satphone.parceldata.DT_Display_CID;
import kr.co.eltador.satphone.parceldata.DT_IMSI;
import kr.co.eltador.satphone.parceldata.DT_Indicator_Control;
import kr.co.eltador.satphone.parceldata.DT_Network_registration;
import kr.co.eltador.satphone.parceldata.DT_Region_Info;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_18_batcut_03_noti;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CHomeMain extends CActivity
{	
	private static final String TAG = "CHomeMain";
	
	// Intent request codes
    private static final int REQUEST_END = 0;
    /**
     * Used both for the pairing-request screen; a RESULT_OK for it may open the device list when
     * CGlobalValue.SHOW_BT_LIST is set, any other result exits two seconds later.
     */
    private static final int REQUEST_ENABLE_BT 		= 1;
    /**
     * Result of DeviceListActivity, carrying the chosen device address or an exit flag in its
     * extras.
     */
    private static final int REQUEST_CONNECT_DEVICE = 2;
    private static final int REQUEST_RELOAD			= 3;
    // Handler message types
    private static final int RETRY_GET_BT_STATE 	= 1100;
    private static final int AP_SERVICE_CONNECTED 	= 1101;
    private static final int EXIT_NO_SIM 			= 1102;
    private static final int EXIT_NO_BLUETOOTH 		= 1103;
    private static final int EXIT_SIM_BLOCKED 		= 1105; 
    private static final int REQUEST_PAIRING 		= 1106;
    private static final int POWER_SWITCH_OFF 		= 1107;
    private static final int BATTERY_DIALOG			= 1004;
    
    /**
     * Cleared whenever HideProgressMsg actually dismisses the dialog.
     */
    public static boolean	m_bAutoconnecting = false;
    
	/**
	 * Held for the settings database calls, which need a Context.
	 */
	Context m_Context =  (Context)CHomeMain.this;
	private CProgress m_ProgressDialog = null;
	/**
	 * Passed to showProgressMsg, which keeps the value but does not act on it.
	 */
	public static final int WAIT_PROGRESS_CONNECTING = 30000;
	/**
	 * True while a full-screen pairing or exit screen is pending or shown; it stops the
	 * AP_SERVICE_CONNECTED handler from auto-connecting or opening the device list, and stops a
	 * second pairing request on auto-connect failure. onCreate and a successful device choice set
	 * it back to false.
	 */
	public static boolean mIsShowFullWindow = false ;
	private final int WAIT_PROGRESS_NORMAL = 55000;
	
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter 	= BluetoothAdapter.getDefaultAdapter();
	
	private TextView mNetworkCarrierName		= null;
	private TextView mNetworkLocationName		= null;

	/**
	 * Carrier text shown on registration; set to the default network name here and in onCreate,
	 * and replaced by the illegal-network name when the IMSI reply is missing or shorter than five
	 * characters.
	 */
	private String mNetworkName					= "";
	/**
	 * Last known region text; kept across registration updates that carry an empty name.
	 */
	private String mRegionName					= "";

	/**
	 * Becomes true when ACTION_COMPLETE_INIT_SETTING_ arrives and false on a new connection, a
	 * pairing request or power-off; the registration branch and the call broadcast branch only act
	 * while it is true.
	 */
	private boolean		mbInitSettingCmd = false;
	/**
	 * True between ACTION_BT_AUTO_CONNECT_START and either completion of init settings or an
	 * auto-connect failure; while set, disconnect broadcasts are ignored and HideProgressMsg
	 * leaves the reconnect dialog open.
	 */
	private boolean 	mIsBtAutoReconnecting = false;
	/**
	 * Records a ring that arrived while the init steps were running, so the current-call query is
	 * sent once init settings complete.
	 */
	private boolean		mbRinging = false;
	
	/**
	 * Tracks whether SendCmdAfterCregOk has run for the current connection: it is reset to
	 * Not_Init on each ACTION_BT_CONNECTED_ and moved to Done_Extra_Cmd by whichever branch sends
	 * the commands, which keeps them from being sent twice.
	 */
	enum MESSAGE_Extra_Cmd_State 
	{
		Not_Init,
		Ready_Terminate_Setting_Cmd,
		Done_Extra_Cmd
	}
	private MESSAGE_Extra_Cmd_State mExtraCmdState = MESSAGE_Extra_Cmd_State.Not_Init;
	
	/**
	 * One-shot switch: the first service connection with a stored MAC address auto-connects, and
	 * clearing it makes later connections fall through to the device list.
	 */
	private boolean mIsBtAutoConnect = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
                
        // Reset before anything else, since the Bluetooth-off check below may set it again for the
        // pairing screen.
        mIsShowFullWindow = false;
        setContentView(R.layout.home_main);
        
        CLogHelper.logd(TAG, "CHomeMain onCreate()");
        
		mNetworkCarrierName = (TextView)findViewById(R.id.network_carrier_name);
		mNetworkLocationName = (TextView)findViewById(R.id.network_location_name);
		
		mNetworkCarrierName.setText("");
		// The carrier view is used without a null check, while the location view is guarded here;
		// later receiver code calls setText on both.
		if(mNetworkLocationName != null)
		{
			mNetworkLocationName.setVisibility(View.VISIBLE);
			mNetworkLocationName.setText("");
			mNetworkLocationName.setVisibility(View.VISIBLE);
		}
        
		mNetworkName = getString(R.string.NETWORK_NAME_THURAYA);
		// Without an adapter the activity only warns and keeps running; the state check below and
		// the handler both skip the adapter when it is null.
		if (mBluetoothAdapter == null)
		{
		    // Alert user that App should be exit
			Toast.makeText(this, R.string.MSG_NO_BLUETOOTH_TXT, Toast.LENGTH_LONG).show();
		}

        // With Bluetooth switched off, the phone service is restarted and the pairing screen is
        // opened at once, so no auto-connect is tried; its return lands in the REQUEST_ENABLE_BT
        // case of onActivityResult.
        if(mBluetoothAdapter != null && BluetoothAdapter.STATE_OFF == mBluetoothAdapter.getState())
		{
			// Bluetooth is off: restart the service and request pairing
			mIsShowFullWindow = true;
			CGlobalValue.BT_CONNECTED = false;
			
			CAppMain.getAppMain().stopstartSATPhoneService();
			HideProgressMsg();
			Intent intent = new Intent(this, InfoRequestPairing.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, REQUEST_ENABLE_BT);
			mbInitSettingCmd = false;
		}
		
        // Register for broadcasts
    	IntentFilter		filter;
		
        // Every action below is handled by one branch of LocalReceiver; an action added here
        // without a matching branch is received and ignored.
        filter = new IntentFilter();
        filter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
        filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.app.ACTION_AP_SERVICE_CONNECTED_");
        filter.addAction("_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_");
        filter.addAction("_kr.co.eltador.app.ACTION_NET_REGISTRATION_");
        filter.addAction("_kr.co.eltador.app.ACTION_ME_DISPLAY_CID_");
        filter.addAction("_kr.co.eltador.app.ACTION_BATCUT");
        filter.addAction("_kr.co.eltador.app.ACTION_SAT_MOBILE_SUBSCRIBER_ID_");
        filter.addAction("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_");
        filter.addAction("_kr.co.eltador.app.ACTION_SAT_INFO_REGION_");
        filter.addAction("_kr.co.eltador.app.ACTION_COMPLETE_INIT_SETTING_");
        filter.addAction("_kr.co.eltador.app.ACTION_CALL_RING_");
        filter.addAction("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_");
        filter.addAction("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_");
        filter.addAction("_kr.co.eltador.app.ACTION_AP_POWER_OFF");
        filter.addAction("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL");
        filter.addAction("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_START");
        filter.addAction("_kr.co.eltador.app.ACTION_AP_SAT_WINFO");
        filter.addAction("_kr.co.eltador.app.ACTION_CWPWR");
        filter.addAction("android.intent.action.ACTION_GALAXY_CALL");
        
        Utility.registerLocalReceiver(this, LocalReceiver, filter);
        
        Sound.getInstance(this);
        // Brings the message and voicemail indicators in line with the stored messages as soon as
        // the screen opens.
        messageNewCheck();
    }
	
	/**
	 * Scans every stored message, counting rows whose column 5 is "1" as unread, and splits them
	 * by the type in column 17 into voicemail and other messages. Each count only decides a 0 or 1
	 * flag in CIndicator, and the same broadcast is sent for both outcomes so listeners re-read
	 * the flag; for example three unread texts and one unread voicemail set mMsgState to 1 and
	 * mVoiceMailState to 1. If the database does not open, no flags change and the adapter is just
	 * closed.
	 */
	public void messageNewCheck()
	{
		CMessageListDBAdapter   mSatListDBAdapter	= new CMessageListDBAdapter(this);
	
		if(mSatListDBAdapter != null && mSatListDBAdapter.open())
		{	
			Cursor 	mCursorList				= null;
			String	strNewMsg;
			int 	m_CheckNewMsg 			= 0;
			int 	checkVoiceMail 			= 0;
			int     smsType					= 0;
    	
			mCursorList = mSatListDBAdapter.getAllPeopleItemsCursor();
			// A null cursor ends the method early after closing the adapter, leaving both
			// indicator flags unchanged.
			if(mCursorList == null)
			{
				try{
					mSatListDBAdapter.close();
					
				} catch(Exception e) {
					CLogHelper.loge(TAG, "Exception : [" + e.getMessage() +"]"); 		
				}
				return;
			}
	        		
			if (mCursorList.moveToFirst()) 
			{
				do
				{
					strNewMsg		= mCursorList.getString(5);
					smsType	 		= mCursorList.getInt(17);
					CLogHelper.logd(TAG, "strNewMsg = " + strNewMsg );
					
					CommRill.SMS_Tp_Pid_Type smsTypeEnum =  CommRill.SMS_Tp_Pid_Type.getType(smsType);
					
					// strNewMsg is dereferenced directly, so this loop expects column 5 to hold a
					// non-null string in every row.
					if(strNewMsg.equals("1"))
					{
						switch(smsTypeEnum)
						{
                            case VoiceMail: 
                                checkVoiceMail++;
                                break;
                            default:
                                m_CheckNewMsg++;
                                break;
						}						
					}
				} while(mCursorList.moveToNext());
			}
	        	
			if(mCursorList != null)
			{
				mCursorList.close();
			}
	        	
			CLogHelper.logd(TAG, "m_CheckNewMsg = "+m_CheckNewMsg);
			
			Intent 	intent;
	        
			// Only zero versus non-zero matters; the count itself is not passed on.
			if(m_CheckNewMsg == 0)
			{
				CIndicator.mMsgState = 0;
				
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
	            sendBroadcast(intent);
			}
			else
			{
				CIndicator.mMsgState = 1;
				
				intent = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
	            sendBroadcast(intent);
			}
			
            if(checkVoiceMail == 0)
            {
            	CIndicator.mVoiceMailState = 0;
            	
            	intent = new Intent("_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_");
                sendBroadcast(intent);
            }
            else
            {
            	CIndicator.mVoiceMailState = 1;
				
            	intent = new Intent("_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_");
                sendBroadcast(intent);
            }
		}
		
		if(mSatListDBAdapter != null)
		{
			try{
				mSatListDBAdapter.close();
				
			} catch(Exception e) {
				CLogHelper.loge(TAG, "Exception : [" + e.getMessage() +"]"); 		
			}
		}
	}

	@SuppressWarnings("static-access")
	@Override 
	protected void onDestroy()
	{
		// Puts every static indicator back to its idle value and redraws the icons, so no state
		// from this connection remains on screen after the activity is gone.
		CIndicator.mSatTypeState  	= 2;
		CIndicator.mSignalState 	= 6;
		CIndicator.mCallState 		= 0;
		CIndicator.mMuteState 		= 0;
		CIndicator.mMsgState 		= 0;
		CIndicator.mBatteryLevel	= -1;
		CIndicator.mGmprsState 		= 2;
		CIndicator.mIsGpsFixRequire	= false;
		
		mIndicatorReceiver.updateIcon_All();
		
        // Drops delayed exit, pairing and power-off messages so none of them starts a screen after
        // destruction.
        m_Handler.removeCallbacksAndMessages(null);
        
        // LocalReceiver is nulled after unregistering so a second onDestroy does not unregister it
        // again.
        if(LocalReceiver != null)
        {
        	unregisterReceiver(LocalReceiver);
        	LocalReceiver = null;
        }
        
        super.onDestroy();
	}
	
	@Override
	public void onClickHandler(View v)
	{	
		super.onClickHandler(v);
		
		switch(v.getId())
		{			
			default:
				break;
		}
	}	
	
	/**
	 * Opens DeviceListActivity for a result; the chosen address comes back in the
	 * REQUEST_CONNECT_DEVICE case.
	 */
	public void SearchDevice()
	{
		// Launch the DeviceListActivity to see devices and do scan
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    	CLogHelper.logd(TAG, "onActivityResult "+resultCode + ", requestCode: " + requestCode);
        CLogHelper.logi(TAG, "BT BT getState() : [" + mBluetoothAdapter.getState() + "]");
        
        switch (requestCode) {
        // Returning from the SIM-missing or SIM-blocked screen ends the app.
        case REQUEST_END:
        {
        	if (CAppMain.getAppMain() != null)
    		{
    			CAppMain.getAppMain().finish();
    		}
        	
        }	break;
        case REQUEST_ENABLE_BT:{
        	// When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
            	// The list is only opened when SHOW_BT_LIST was set, for example by a disconnect
            	// or an auto-connect; the flag is then cleared so the list opens once. Switching
            	// to tab 0 first puts the home tab in front of the list.
            	if(CGlobalValue.SHOW_BT_LIST) {
            		
            		Intent intent = new Intent();
            		intent.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
            		intent.putExtra("index", 0);
            		sendBroadcast(intent);
            		
            		SearchDevice();
            		
            		CGlobalValue.SHOW_BT_LIST = false;
            	}
                
            } else {
                // User did not enable Bluetooth or an error occurred
            	CLogHelper.logd(TAG, "Bluetooth is off!s");
            	// A refusal or error leaves the app without Bluetooth, so EXIT_NO_BLUETOOTH
            	// finishes it two seconds later.
            	Message msgState = m_Handler.obtainMessage(EXIT_NO_BLUETOOTH);
            	m_Handler.sendMessageDelayed(msgState, 2000);
            	
            }
			break;
        }
        case REQUEST_CONNECT_DEVICE:
        { 
			// When DeviceListActivity returns with a device to connect
        	if (resultCode == Activity.RESULT_OK) {
        		Bundle bundle = data.getExtras();
        		String address = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        		
        		// A non-zero exit flag means the user left the list to quit, so the app finishes
        		// instead of connecting.
        		int iExitProgram = bundle.getInt(DeviceListActivity.EXTRA_EXIT_PROGRAM, 0);
        		if(0 == iExitProgram) {
            		// Attempt to connect to the device
                	showProgressMsg("", 
            				getString(R.string.HOME_BT_CONNECTING), 
            				WAIT_PROGRESS_CONNECTING);

                	// The retry count comes from the auto-connect setting, see GetRetryCount.
                	CAppMain.getAppMain().connectDevice(address, GetRetryCount());
        		}
        		else {
        			CAppMain.getAppMain().finish();
        		}
            	
        		// Cleared so the next service connection may auto-connect or show the list again.
        		mIsShowFullWindow = false;
        	}
        }	break;
        
        }
    }
    
    /**
     * Maps the "auto_connecting_check" setting to a connection retry count: "1" gives 5, "2" gives
     * 10, and any other number keeps the default 3. A value that does not parse, including null,
     * is treated as 1, so for example "abc" yields 5 and "0" yields 3.
     */
    private int GetRetryCount()
	{
		CLogHelper.logd(TAG, "GetRetryCount");
		
		int retryCount = 3;
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		
		int iNum;
		try {
			iNum = Integer.parseInt(settingDataDbManager.getSettingData(m_Context, "auto_connecting_check"));
		} catch (NumberFormatException e) {
			iNum = 1;
		}
		switch(iNum) {
		case 1:
			retryCount = 5;
			break;
		case 2:
			retryCount = 10;
			break;
		}
		return retryCount;
	}
    
    /**
     * Deletes every call log entry, used when a different SIM card ID is seen. Nothing is removed
     * if the database does not open, and the adapter is closed in either case.
     */
    private void removeAllCalllogDB() 
    {
    	CCalllogDBAdapter   mCallLogDBAdapter   = new CCalllogDBAdapter(this);
    	Cursor 				m_CallListCursor 	= null;
    
    	if(mCallLogDBAdapter != null)
    	{
    		if (mCallLogDBAdapter.open()) 
    		{
    			m_CallListCursor 	= mCallLogDBAdapter.getAllCallLogItemsCursor();
    			mCallLogDBAdapter.removeAllCallLog();
    		}
    		
    		if(m_CallListCursor != null)
    		{
    			m_CallListCursor.close();
    		}
    		
	        if(mCallLogDBAdapter != null)
	    	{
	        	try{
	        		mCallLogDBAdapter.close();
	        		
	    		} catch(Exception e) {
	    			CLogHelper.loge(TAG, "Exception : [" + e.getMessage() +"]"); 		
	    		}
	    	}
    	}
    }
    
	/**
	 * Handles all actions registered in onCreate by comparing the action string branch by branch;
	 * each parcel arrives under the "Data" extra and is cast to the type that action carries.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() 
	{		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = "+intent.getAction());
					
			if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_"))
			{
				// During an auto-reconnect the disconnect is expected, since the auto-connect
				// start branch broadcasts it itself, so the screen is left as it is.
				if(!mIsBtAutoReconnecting)
				{
					mNetworkCarrierName.setText("");
					mNetworkLocationName.setText("");
					
					HideProgressMsg();
					
					int iFinish = intent.getIntExtra("finish", 0);
		            // A "finish" extra of 1 marks a disconnect made on purpose, so no device list
		            // or pairing screen follows.
		            if(iFinish !=1 )
		            {
		            	// Makes the next service connection open the device list if auto-connect
		            	// is not used.
		            	CGlobalValue.SHOW_BT_LIST = true;		            	
		            	if(CGlobalValue.BT_CONNECTED) {
							// The CME error and power-off branches set END_APP_STATE to a
							// non-empty reason, which makes this check fail, so an exit already
							// under way is not replaced by the pairing screen.
							if(CGlobalValue.END_APP_STATE == "") {
								
								mIsShowFullWindow = true;
								CGlobalValue.BT_CONNECTED = false;
								
								Message msgState = m_Handler.obtainMessage(REQUEST_PAIRING);
			            		m_Handler.sendMessageDelayed(msgState, 500);
							}
						}
		            }
				}
				
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_SERVICE_CONNECTED_"))
			{
				CLogHelper.logi(TAG, "BT Connected");
				boolean bAlreadyConnected = intent.getBooleanExtra("IS_BT_CONNECTED", false);	// first: false, already connected: true
				
				// If the link was already up when the service connected, the connected broadcast
				// is sent again so this and other receivers run their connected path; otherwise
				// the handler decides between auto-connect and the device list.
				if(bAlreadyConnected) {
					CGlobalValue.BT_CONNECTED = true;
                	Intent Svcintent = new Intent("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
                	Svcintent.putExtra("BT_STATE", 1);
                	if(Svcintent != null)
                		sendBroadcast(Svcintent);
				} else {
					Message msg = m_Handler.obtainMessage(AP_SERVICE_CONNECTED);
					m_Handler.sendMessage(msg);
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_CONNECTED_"))
			{
				// Each new connection starts the init sequence again, so the extra commands may be
				// sent once more and init counts as not complete.
				mExtraCmdState = MESSAGE_Extra_Cmd_State.Not_Init;
				mbInitSettingCmd = false;
				HideProgressMsg();
				// During an auto-reconnect the reconnect dialog stays in place of the initializing
				// dialog.
				if(!mIsBtAutoReconnecting)
					showProgressMsg("", getString(R.string.initializing), WAIT_PROGRESS_NORMAL);				
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_NET_REGISTRATION_"))
			{				
				DT_Network_registration ret = (DT_Network_registration)intent.getExtras().getParcelable("Data");
				
            	// A roaming registration outside the first two init steps asks for region info;
            	// the reply arrives as ACTION_SAT_INFO_REGION_ and fills mRegionName.
            	if(ret.isNoti() && ret.isRegstrateRoaming())
            	{            		
            		if(CBT.getInstance().getInitStep() != CBT.InitStep.INIT_FIRST_STEP 
            				&& CBT.getInstance().getInitStep() != CBT.InitStep.INIT_SEC_STEP)
            		{
            			// when regstaring Roaming, get Region info.
						CAppMain.getCommRill().GetRINFO(null);			
            		}
            	}
            	if(ret.isNoti()) {
					CLogHelper.logd(TAG, new StringBuilder("ACTION_NET_REGISTRATION").append("[Noti]").toString());
					
					CommRill.Net_Location_State state = ret.getState();
					// network is registered while the init steps are still running
					if(mbInitSettingCmd 
							&& mExtraCmdState == MESSAGE_Extra_Cmd_State.Not_Init
							&& (state == CommRill.Net_Location_State.registered_home_network 
								|| state == CommRill.Net_Location_State.registered_roaming)
							&& (CBT.getInstance().getInitStep() == CBT.InitStep.INIT_FIRST_STEP
                                    || CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)) {
						mExtraCmdState = MESSAGE_Extra_Cmd_State.Done_Extra_Cmd;
						SendCmdAfterCregOk();
					}
				}
				
				// The display is updated for every notification and for a reply whose return value
				// is False; other replies leave the text unchanged.
				if(ret.getReturnValue() == CommRill.Response_Common_Type.False || ret.isNoti())
				{		
					CLogHelper.logi(TAG, "Network getReturnValue() = "+ret.getReturnValue());
					CLogHelper.logi(TAG, "Network getState() = "+ret.getState());
					
					CommRill.Net_Location_State   state = ret.getState();
					
					// Each state sets the carrier text, its size, the location text and a
					// CIndicator.mSatTypeState value, which the ACTION_SAT_TYPE_ broadcast after
					// the switch hands to the indicator listeners. Home registration gives 0 and
					// roaming 5; these, plus 1, are the values for which the IMSI and region
					// branches refresh the carrier and region text.
					switch(state)
					{
						case not_registered_not_searching:
		    				CLogHelper.logi(TAG, "not_registered_not_searching");
		    				
		    				mNetworkCarrierName.setText(R.string.Home_State_0);
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		    				mNetworkLocationName.setText("");    				
		    				
		    				CIndicator.mSatTypeState = 3; 
	    					break;
	    					
						case registered_home_network:
							CLogHelper.logi(TAG, "Network Name = ("+ret.getName().length()+")"+ret.getName());
		    				mNetworkCarrierName.setText(mNetworkName);
		    				
		    				// An empty name keeps the previous region, so a home registration with
		    				// no name still shows the last known location.
		    				if(ret.getName().length() > 0)
		    				{
		    					mRegionName = ret.getName();
		    				}
		    				CIndicator.mSatTypeState = 0;
	    					
		    				mNetworkCarrierName.setText(mNetworkName);
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		    				mNetworkLocationName.setText(mRegionName);
		    				
		    				break;
						case not_registered_bug_searching_new_operator:
		    				CLogHelper.logi(TAG, "Searching network" );

		    				mNetworkCarrierName.setText(R.string.Home_State_2);
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		    				mNetworkLocationName.setText("");    				
		    				
		    				CIndicator.mSatTypeState = 2;
		    				
		    				break;	
		    				
						case registeration_denied:
		    				CLogHelper.logi(TAG, "registeration_denied");

		    				mNetworkCarrierName.setText(R.string.Home_State_3);
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		    				mNetworkLocationName.setText("");    				
		    				
		    				CIndicator.mSatTypeState = 4;
		    				
		    				break;
		    				
						case unknown:
		    				CLogHelper.logi(TAG, "registeration_denied");
		    				
		    				mNetworkCarrierName.setText(R.string.Home_State_4);
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		    				mNetworkLocationName.setText("");    				
		    				
		    				CIndicator.mSatTypeState = 5;
		    				
		    				break;
		    				
						case registered_roaming:
							CLogHelper.logi(TAG, "Network Name = ("+ret.getName().length()+")"+ret.getName());
		    				mNetworkCarrierName.setText(mNetworkName);
		    				
		    				if(ret.getName().length() > 0)
		    				{
		    					mRegionName = ret.getName();
		    				}
		    				CIndicator.mSatTypeState = 5;	
	    					
		    				mNetworkCarrierName.setText(mNetworkName);
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		    				mNetworkLocationName.setText(mRegionName);
		    				
		    				break;
		    				
						case alerting_status:
		    				CLogHelper.logi(TAG, "registeration_denied");
		    				
		    				mNetworkCarrierName.setText(R.string.Home_State_6);
		    				// This state uses a smaller text size than the others, 24 instead of
		    				// 35.
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		    				mNetworkLocationName.setText("");    				
		    				
		    				CIndicator.mSatTypeState = 6;
		    				
		    				break;
		    				
		    			default:
		    				CLogHelper.logi(TAG, "No network");
		    				
		    				mNetworkCarrierName.setText(R.string.Home_State_0);
		    				mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		    				mNetworkLocationName.setText("");    				
		    				
		    				CIndicator.mSatTypeState = 2;
		    				
		    				break;
	    			}
					
	    			// Sent after every state so the indicator picks up the new mSatTypeState.
	    			Intent Svcintent = new Intent("_kr.co.eltador.app.ACTION_SAT_TYPE_");
	    			if(Svcintent != null)
	    				sendBroadcast(Svcintent);
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_ME_DISPLAY_CID_"))
			{
				CLogHelper.logd(TAG, "CActionString.ACTION_ME_DISPLAY_CID");
				
				String 				cardIdNumber = null;
				
				DT_Display_CID ret = (DT_Display_CID)intent.getExtras().getParcelable("Data");				
				
				// A normal reply carries the card ID; a CME error reply carries an error code
				// handled below.
				if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
				{
					cardIdNumber = ret.getValue();
				
					CLogHelper.logd(TAG, "Card Id Number = "+cardIdNumber);
					
					CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
					String strCid = settingDataDbManager.getSettingData(m_Context, "cid_number");
					// A missing or empty stored ID is replaced by a row of dashes, which stands
					// for no previous card, so the first card seen never clears the call log.
					if(strCid == "" || strCid ==null || strCid =="null")
						strCid = "--------------------";
					if(strCid.equals(""))
						strCid = "--------------------";
					
					CLogHelper.logd(TAG, "Previous Card Id Number = "+strCid);
					
	                // A different card than last time clears the whole call log before the new ID
	                // is stored; for example a stored "A" followed by a reply of "B" wipes the log
	                // and saves "B".
	                if(strCid.compareTo("--------------------") != 0)
	                {
	                    if(strCid.compareTo(cardIdNumber) == 0)
	                    {
	                    	// Same
	                    	CLogHelper.logd(TAG, "Card Id Number = SAME");
	                    }
	                    else
	                    {
	                    	// Not Same
	                    	CLogHelper.logd(TAG, "Card Id Number = Not Same; Previous ID :" + strCid);
	                        // All Delete Call Log DB
	                    	removeAllCalllogDB();
	                    }
	                }
	                //  Save current card id number.
	                settingDataDbManager.updateSettingData(m_Context, "cid_number", cardIdNumber);

				}
				else if(ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error)
				{
					CLogHelper.logd(TAG, "CommRill.End_of_data_Type.CME_Error");
					
					// Each error path marks the full-screen state and drops BT_CONNECTED so the
					// disconnect branch will not also ask for pairing, then shows the exit screen
					// five seconds later.
					if(ret.getCmeError() == 10)
					{	// No SIM
						CLogHelper.logd(TAG, "NO SIM Error: "+ret.getCmeError());
						
						mIsShowFullWindow = true;
						CGlobalValue.BT_CONNECTED = false;
						
						Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
						m_Handler.sendMessageDelayed(msgState, 5000);
					}
					else if(ret.getCmeError() == 262)
					{	// Sim lock status
						CLogHelper.logd(TAG, "NO SIM Error: "+ret.getCmeError());

						mIsShowFullWindow = true;
						CGlobalValue.BT_CONNECTED = false;

						// The block message stays on screen in the wait dialog until
						// EXIT_SIM_BLOCKED hides it.
						showProgressMsg("", CAppMain.getCommRill().getCmeString(R.string.EXIT_SIM_BLOCK), WAIT_PROGRESS_NORMAL);
						Message msgState = m_Handler.obtainMessage(EXIT_SIM_BLOCKED);
						m_Handler.sendMessageDelayed(msgState, 5000);
					}
					else
					{
						CLogHelper.logd(TAG, "NO SIM Error: "+ret.getCmeError());

						mIsShowFullWindow = true;
						CGlobalValue.BT_CONNECTED = false;

						// Any other error code shows "exit reason" text with that error's string,
						// then leads to the SIM-missing screen.
						showProgressMsg("", getString(R.string.EXIT_REASON) + CAppMain.getCommRill().getCmeString(ret.getCmeError()) + ")", WAIT_PROGRESS_NORMAL);
						Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
						m_Handler.sendMessageDelayed(msgState, 5000);
					}

				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_"))
			{
				DT_Indicator_Control dic = (DT_Indicator_Control)intent.getExtras().getParcelable("Data");
				
				// Notifications are received here but no record value has its own case.
				if(dic.IsNoti()) {
				    switch(dic.getRecord())
					{
						default:
 						    break;
					}
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BATCUT"))
			{
				DT_ap_04_me_control_and_status_18_batcut_03_noti resultByte = (DT_ap_04_me_control_and_status_18_batcut_03_noti)intent.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "Battery Status: "+resultByte.getBatteryStatus());
				// Status 1 ends the app at once and shows the power-off screen; status 2 goes
				// through the handler to post a battery notification; status 0 and any other value
				// do nothing.
				switch(resultByte.getBatteryStatus())
				{
					case 0:
						break;
	
					case 1:
						CLogHelper.logi(TAG, "BATCUT");
						
						Intent		_Intent	= null;
	                	// Tells the rest of the app to finish before this activity opens the
	                	// power-off screen and closes itself.
	                	_Intent = new Intent("_kr.co.eltador.app.ACTION_APP_FINISH_");
	    	            sendBroadcast(_Intent);

						Intent i = new Intent(CHomeMain.this, InfoPowerOff.class);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
										 Intent.FLAG_ACTIVITY_CLEAR_TOP |
										 Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
						CHomeMain.this.finish();
						break;
						
					case 2:
						m_Handler.sendMessage(m_Handler.obtainMessage(BATTERY_DIALOG, resultByte.getBatteryStatus(), 0));
						break;
						
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_SAT_MOBILE_SUBSCRIBER_ID_"))
			{				
				String imsi 				= null;
				
				DT_IMSI ret = (DT_IMSI)intent.getExtras().getParcelable("Data");
				if(ret != null)
				{	
					if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
					{
						imsi = ret.getImsi();
						CLogHelper.logd(TAG, "SUB Id Number = "+imsi);
						
						// A missing or very short IMSI, under five characters, shows the
						// illegal-network name instead of the carrier.
						if(imsi == null || imsi.length() < 5)
							mNetworkName = getString(R.string.NETWORK_NAME_ILLEGAL);
						else
						{
							mNetworkName = "";
							mNetworkName = getString(R.string.NETWORK_NAME_THURAYA);
							
							// The text is only redrawn while the indicator shows a registered
							// state; otherwise the new name appears with the next registration
							// update.
							if(CIndicator.mSatTypeState == 0 || CIndicator.mSatTypeState == 1 || CIndicator.mSatTypeState == 5)
							{
			    				mNetworkCarrierName.setText(mNetworkName);
			    				mNetworkLocationName.setText(mRegionName);
							}					
						}
					}
				}
				else
				{
					mNetworkName = getString(R.string.NETWORK_NAME_ILLEGAL);
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_SAT_INFO_REGION_"))
			{
				DT_Region_Info ret = (DT_Region_Info)intent.getExtras().getParcelable("Data");
				
				switch(ret.GetRegionState())
				{
					// Both cases clear the region without redrawing, so the old text stays until
					// the next registration update.
					case Use_old_region:
						mRegionName = "";
						break;
						
					case No_region_info:			
						mRegionName = "";
						break;
						
					case Region_info_available:
						CLogHelper.logd(TAG, "Region Info = "+ret.getRegion());
						mRegionName = ret.getRegion();
						
						if(CIndicator.mSatTypeState == 0 || CIndicator.mSatTypeState == 1 || CIndicator.mSatTypeState == 5)
						{
							mNetworkCarrierName.setText(mNetworkName);
							mNetworkLocationName.setText(mRegionName);
						}
						
						break;
						
					default:
						break;
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_COMPLETE_INIT_SETTING_"))
			{
				// Init is over, so the auto-reconnect flag is cleared before HideProgressMsg,
				// which lets it close the initializing or reconnect dialog.
				mIsBtAutoReconnecting = false;
				HideProgressMsg();
				// This path sends the extra commands only when init was not complete before and
				// the state is Ready_Terminate_Setting_Cmd; the state then becomes Done_Extra_Cmd
				// so the registration branch will not send them again.
				if(!mbInitSettingCmd 
						&& mExtraCmdState == MESSAGE_Extra_Cmd_State.Ready_Terminate_Setting_Cmd
						) {
					mExtraCmdState = MESSAGE_Extra_Cmd_State.Done_Extra_Cmd;
					SendCmdAfterCregOk();
				}
				mbInitSettingCmd = true;
				
				if(mbRinging)
				{
					// when call ring received during terminate setting, called list current call cmd after terminate setting.
					CAppMain.getCommRill().GetListCurrentCall();
					mbRinging = false;
				}
					
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_CALL_RING_"))
			{
				// Outside the init steps the current call list is requested now, or, while an SMS
				// is being sent, flagged so the send module issues it afterwards; during init the
				// ring is only remembered in mbRinging.
				if(CBT.getInstance().getInitStep() == CBT.InitStep.None)
				{
					if(CAppMain.getMessageSendModule().isSending())
						CAppMain.getMessageSendModule().setSendCLCC(true);
					else
					{
						CAppMain.getCommRill().GetListCurrentCall(); 
					}
				}
				else
				{
					mbRinging = true;
				}
            }
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_"))
			{
				DT_Cme_Error ret = (DT_Cme_Error)intent.getExtras().getParcelable("Data");
				
				CLogHelper.logd(TAG, "CME Error Log = "+ret.getErrorCode());
				CLogHelper.logd(TAG, "CME Error Log = "+ret.toString());
				
				// Unlike the CME reply to the card ID request, these errors record an end reason
				// in END_APP_STATE and exit after 500 ms.
				if(ret.getErrorCode() == 10)
				{					
					mIsShowFullWindow = true;
					CGlobalValue.BT_CONNECTED = false;
					CGlobalValue.END_APP_STATE = "END_APP_STATE_NO_SIM_";

					HideProgressMsg();
					
					Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
	            	m_Handler.sendMessageDelayed(msgState, 500);
				}
				else if(ret.getErrorCode() == 262 )
				{					
					mIsShowFullWindow = true;
					CGlobalValue.BT_CONNECTED = false;
					CGlobalValue.END_APP_STATE = "END_APP_STATE_SIM_BLOCKED";
					
					HideProgressMsg();
					
					Message msgState = m_Handler.obtainMessage(EXIT_SIM_BLOCKED);
	            	m_Handler.sendMessageDelayed(msgState, 500);
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_"))
			{
				DT_Cms_Error ret = (DT_Cms_Error)intent.getExtras().getParcelable("Data");
				
				CLogHelper.logd(TAG, "CMS Error Log = "+ ret.getErrorCode());
				
				// Code 310 follows the same path as a missing SIM, with a five-second delay.
				if(ret.getErrorCode() == 310)
				{					
					mIsShowFullWindow = true;
					CGlobalValue.BT_CONNECTED = false;
					
					Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
	            	m_Handler.sendMessageDelayed(msgState, 5000);
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_POWER_OFF"))
			{
				mIsShowFullWindow = true;
				CGlobalValue.BT_CONNECTED = false;
				
				CLogHelper.logd(TAG, "CMS Error Log = ACTION_AP_POWER_OFF");
				CLogHelper.logi("powerSwitch",String.format("cHome recieve "));
				
				// The non-empty end reason keeps a following disconnect broadcast from opening the
				// pairing screen.
				CGlobalValue.END_APP_STATE = "END_APP_STATE_SAT_OFF";
				
				Message msgState = m_Handler.obtainMessage(POWER_SWITCH_OFF);
				m_Handler.sendMessageDelayed(msgState, 2000);
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL"))
			{
				CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_BT_AUTO_CONNECT_FAIL");
				// if auto connect fails, request pairing
				mIsBtAutoReconnecting = false;
				// If another full-screen screen is already pending, the failure is only recorded
				// and no pairing screen is added.
				if(!mIsShowFullWindow) {
					
					HideProgressMsg();
					
					mIsShowFullWindow = true;
					CGlobalValue.BT_CONNECTED = false;
					
					Message msgState = m_Handler.obtainMessage(REQUEST_PAIRING);
	            	m_Handler.sendMessageDelayed(msgState, 500);
				}
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_START"))
			{
				CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_BT_AUTO_CONNECT_START");
				// Brings the home tab to the front so the reconnect dialog is seen.
				Intent intentHome = new Intent();
				intentHome.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
				intentHome.putExtra("index", 0);
				sendBroadcast(intentHome);
				
				// The flag is set before the disconnect broadcast below, so this receiver ignores
				// that broadcast while other receivers still treat the link as down.
				mIsBtAutoReconnecting = true;
				HideProgressMsg();
				showProgressMsg("", getString(R.string.Auto_Reconnect_Popup), WAIT_PROGRESS_NORMAL);
				
				Intent intentDisconn = new Intent("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
            	if(intentDisconn != null)
            		sendBroadcast(intentDisconn);
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_SAT_WINFO"))
			{
				CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_AP_SAT_WINFO");
				
				// A missing code falls back to 13; the popup shows the text CommRill gives for the
				// code and is given a 3000 ms display time.
				int winfo_code = intent.getIntExtra("winfo_code", 13);
				Intent winfotIntent = new Intent(CHomeMain.this, CLowBattery.class);
				winfotIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
						| Intent.FLAG_ACTIVITY_NEW_TASK );
				winfotIntent.putExtra("popup_text", CAppMain.getCommRill().getWinfoString(winfo_code));
				winfotIntent.putExtra("popup_time", 3000);
                startActivity(winfotIntent);
			}
			else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_CWPWR"))
			{
				CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_CWPWR");
				
				DT_CWPWR cwpwr = (DT_CWPWR)intent.getParcelableExtra("Data");
				if(cwpwr != null)
				{
					// A plain reply stores the mode in CAppMain.mIsWifiOn, 1 meaning on; any other
					// mode clears it and posts the satellite-data notification. A CME error reply
					// shows its error text in the popup instead.
					if(cwpwr.getEndofdataType() == CommRill.End_of_data_Type.None)
					{
						if(cwpwr.getMode() == 1)
						{
							CAppMain.getAppMain().mIsWifiOn = true;
						}
						else
						{
							CAppMain.getAppMain().mIsWifiOn = false;
							showSatlliteDataMsg();
						}	
					} 
					else if(cwpwr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error)
					{
						String strError = CAppMain.getCommRill().getCmeString(cwpwr.getCmeError());
						Intent winfoIntent = new Intent(CHomeMain.this, CLowBattery.class);
						winfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
								| Intent.FLAG_ACTIVITY_NEW_TASK );
						winfoIntent.putExtra("popup_text", strError);
	                    startActivity(winfoIntent);
					}
				}
			}
			else if(intent.getAction().equals("android.intent.action.ACTION_GALAXY_CALL"))
			{
				// Sends ExecCWPWR with a single zero byte only once init has completed, no
				// auto-reconnect is running and the stored mode is on.
				if(mbInitSettingCmd 
						&& !mIsBtAutoReconnecting 
						&& CAppMain.getAppMain().mIsWifiOn) {
					byte[] data = {0};
					CAppMain.getCommRill().ExecCWPWR(data);
				}
			}
		}
	};
	
	/**
	 * Runs on the main thread and performs the delayed steps posted by the receiver and
	 * onActivityResult: auto-connect or device list, exit screens, pairing and power-off.
	 */
	private Handler m_Handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	if(msg != null)
        	{
	        	CLogHelper.logd(TAG, "handleMessage() what = "+msg.what+" arg1 = "+msg.arg1+" Object = "+msg.obj);
	        	if(mBluetoothAdapter != null)
	        		CLogHelper.logi(TAG, "BT getState() : [" + mBluetoothAdapter.getState() + "]");
	        	
	            switch (msg.what) 
	            {
	            	case RETRY_GET_BT_STATE:	
	            		
	            		// Retries by posting AP_SERVICE_CONNECTED straight away.
	            		Message msgState = m_Handler.obtainMessage(AP_SERVICE_CONNECTED);
	            		m_Handler.sendMessage(msgState);
	            		
	            		
	            		break;
	            		
	            	case AP_SERVICE_CONNECTED:
	                	if( mBluetoothAdapter != null )
	            		{
	            			// Auto-connect and the device list are both skipped while a
	            			// full-screen screen is pending or Bluetooth is not on.
	            			if(!mIsShowFullWindow && (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON))
	            			{
	            				String strMacAddress = getSharedPreferences("bluetooth_mac_address", Context.MODE_MULTI_PROCESS).getString("bluetooth_mac_address", "");
	            				if(strMacAddress != "" && mIsBtAutoConnect)
	            				{
	            					showProgressMsg("", 
		            					getString(R.string.HOME_BT_CONNECTING), 
		            					WAIT_PROGRESS_CONNECTING);
	            					
	            					CAppMain.getAppMain().connectDevice(strMacAddress, GetRetryCount());
	            					mIsBtAutoConnect = false;
	            					// Set so that if this automatic attempt fails, the next
	            					// service connection opens the device list instead.
	            					CGlobalValue.SHOW_BT_LIST = true;
	            				}
	            				else
	            				{
	            					if(CGlobalValue.SHOW_BT_LIST && !mIsShowFullWindow)
	            					{
            							SearchDevice();
            							CGlobalValue.SHOW_BT_LIST = false;
	            					}
	            				}
	            			}
	            		}
	            		break;
	            	case EXIT_NO_SIM:
	            		// disconnect bt
	            		CAppMain.getAppMain().closeDevice();
	            		
	            		HideProgressMsg();
	            		
	            		Intent intent = new Intent(CHomeMain.this, InfoSimNotInserted.class);
						
						startActivityForResult(intent, REQUEST_END);
						
	            		break;
	            		
					case EXIT_NO_BLUETOOTH:
						CAppMain.getAppMain().finish();
						break;
						
					case EXIT_SIM_BLOCKED:
						// disconnect bt
						CAppMain.getAppMain().closeDevice();
						
						HideProgressMsg();
						
	            		intent = new Intent(CHomeMain.this, InfoSimBlocked.class);
						startActivityForResult(intent, REQUEST_END);
						
	            		break;
						
					case REQUEST_PAIRING:
						// disconnect bt
						CAppMain.getAppMain().closeDevice();
						// Restarting the phone service and clearing mbInitSettingCmd leaves
						// nothing of the old connection before the user pairs again; the pairing
						// screen's result arrives under REQUEST_ENABLE_BT.
						CAppMain.getAppMain().stopstartSATPhoneService();
						
						HideProgressMsg();
						
						intent = new Intent(CHomeMain.this, InfoRequestPairing.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						
						startActivityForResult(intent, REQUEST_ENABLE_BT);
						
						mbInitSettingCmd = false;
						break;
						
					case POWER_SWITCH_OFF:
						CLogHelper.logi(TAG, "POWER SWITCH OFF");
						mbInitSettingCmd = false;
						
						HideProgressMsg();
						
						// The app-wide finish broadcast goes out before the link is closed and the
						// power-off screen is opened.
						Intent i2 = new Intent("_kr.co.eltador.app.ACTION_APP_FINISH_");
						sendBroadcast(i2);
						// disconnect bt
						CAppMain.getAppMain().closeDevice();
						
						
						Intent intent2 = new Intent(CHomeMain.this, InfoPowerOff.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent2);
						
						break;
							
					case BATTERY_DIALOG:
						 showBatteryMsg();
						 break;
	            	default:
	            		break;
	            }
        	}
        }
    };

	/**
	 * Sends the follow-up commands once registration is known: it requests the IMSI, which the
	 * subscriber-id branch turns into the carrier name, reads the SMS settings, sets how new
	 * messages are indicated and enables SMSF. The receiver calls it at most once per connection
	 * through mExtraCmdState.
	 */
	void SendCmdAfterCregOk() {
		CAppMain.getCommRill().GetIMSI();
		CAppMain.getCommRill().GetSmsTextModeParam();
		CAppMain.getCommRill().GetSmsPrefreedMsgStorage();
		CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
		CAppMain.getCommRill().SetSmsMsgIndication((byte) 0, (byte) 2, (byte) 2, (byte) 1, (byte) 1);
		CAppMain.getCommRill().SetSMSF(true);
	}
	
	/**
	 * Asks for battery charge and signal quality and runs the indicator command, three requests to
	 * CommRill in that order.
	 */
	void SendCmdIndicator() {
		CAppMain.getCommRill().GetBatteryCharge();
		CAppMain.getCommRill().GetSignalQuality();
		CAppMain.getCommRill().ExecMeIndicator();		
	}
	
	/**
     * Show Wait Message.
     * @param title. the title of wait dialog.
     * @param msg. the massage of wait dialog.
     * @param WaitTime. not used.
     */
    private synchronized void showProgressMsg(String title, String msg, int WaitTime)
    {	  	
    	// Any dialog already open is dismissed first, so at most one wait dialog exists and a new
    	// message replaces the old one.
    	if (this.m_ProgressDialog != null) {
			this.m_ProgressDialog.dismiss();
			this.m_ProgressDialog = null;
    	}
    	
		this.m_ProgressDialog = new CProgress(this, title, msg);
    }    

	/**
     * Hide Wait Message.
     */
	private void HideProgressMsg()
	{	
		// Until the GPS list has loaded the dialog is not closed here; a background task waits for
		// the load and calls this method again. After that, the dialog stays open while an
		// auto-reconnect is running.
		if(!CAppMain.isInitGpsListComplete()) {
			new LoadDataWaitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else if(!mIsBtAutoReconnecting) 
		{
			m_bAutoconnecting = false;
			if (m_ProgressDialog != null) {
				m_ProgressDialog.dismiss();
				m_ProgressDialog = null;
			}
		}
	}	
	
	/**
	 * Posts a notification broadcast of type 3333 with icon type 1; used for battery status 2.
	 */
	private void showBatteryMsg() {
        Intent _Intent = new Intent("_kr.co.eltador.app." + "AP_ACTION_NOTIFICATION");
        _Intent.putExtra("notiType", 3333);
        _Intent.putExtra("iconType", 1);
        sendBroadcast(_Intent);
	}
	
	/**
	 * Same notification broadcast with type 4444, posted when the reply turns the mode off.
	 */
	private void showSatlliteDataMsg() {
        Intent _Intent = new Intent("_kr.co.eltador.app." + "AP_ACTION_NOTIFICATION");
        _Intent.putExtra("notiType", 4444);
        _Intent.putExtra("iconType", 1);
        sendBroadcast(_Intent);
	}
	
	/**
	 * Waits off the main thread until the GPS list has loaded, then calls HideProgressMsg on the
	 * main thread in onPostExecute.
	 */
	public class LoadDataWaitTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			long startTime = System.currentTimeMillis();
			
			try {
				// Polls once per second; an interrupt ends the wait early and the dialog is still
				// hidden afterwards.
				while(!CAppMain.isInitGpsListComplete()) {
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			long endTime = System.currentTimeMillis();
			// Logs the waiting time in milliseconds.
			CLogHelper.logd("init task test" , String.format("initializing... time : %s", String.valueOf(endTime - startTime)));
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);			
			HideProgressMsg();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}		
}
