/*
 * Screen that lets the user pick a destination number and a repeat period, then repeatedly asks
 * the radio layer for a GPS fix and sends each fix by SMS, logging every attempt in the GPS
 * database. The send button requests the first fix and posts MSG_GPS_SEND_SMS_WAIT, which arms a
 * one-shot exact alarm and shows the running dialog. Each fix indication is routed by broadcast
 * through the handler to doSendMessage, which passes the text to the shared message module; its
 * callback writes the result row. Each alarm broadcast re-arms the alarm and requests the next
 * fix, so the cycle repeats until Stop cancels it. One reused record (m_GpsData), the list id and
 * the cancel/first-run flags are shared by all of these paths.
 */
package kr.co.eltador.satphone.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CustomWheelNumberpicker;
import kr.co.eltador.app.custom.WheelAdapter;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CGPSDataDBManager;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dto.CGPSDataDBInsertColumn;
import kr.co.eltador.satphone.message.CMessageSendModule;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPSTracker extends CActivity implements View.OnClickListener {
	
	private static final String TAG = "CSettingsGPSTracker";
	static final int MSG_ACTION_APP_FINISH      = 0x0001;       //ACTION_APP_FINISH MessageID
	static final int MSG_BT_DISCONNECTED        = 0x0002;       //ACTION_BT_DISCONNECTED MessageID
	static final int MSG_GPS_SEND_SMS_WAIT      = 0x0003;       //MSG_GPS_SEND_SMS_WAIT MessageID
	static final int MSG_GPS_SEND_SMS           = 0x0004;       //MSG_GPS_SEND_SMS MessageID
	/**
	 * Only logged by the handler; no other work is done for it.
	 */
	static final int MSG_GPS_HELPER_NOTI        = 0x0005;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the live screen or test it
	 * for null.
	 */
	public static CSettingsGPSTracker g_CSettingGPSTracker = null;
	/**
	 * True from setAlarm until cancelAlarm or onDestroy clears it, so it marks a tracking run
	 * whose alarm has been armed.
	 */
	public static boolean g_CSettingGPSTracker_isSendGPSData = false;

	/**
	 * Request code for the number picker; a RESULT_OK reply makes onActivityResult reload the
	 * settings.
	 */
	private static final int SET_SMS_NUMBER = 0x1;
	private CSettingsSATPreference m_CSettingsSATPreference = null;
	private WheelAdapter<String> mAdapter;
	private CustomWheelNumberpicker mWheelView;
	private View mNumberLayout;
	private TextView mNumber;
	private  String sms_name;
	private  String sms_period;
	private CProgress m_ProgressDialog = null;
	/**
	 * Filled by loadSetting from preferences; the send button refuses to start while it is empty.
	 */
	private String sms_number = "";
	/**
	 * Period choices in minutes, shown on the wheel; setAlarm parses the selected text as a long.
	 */
	private final String[] minutes = { "5", "10", "15", "30", "45", "60", "75", "90", "105", "120", "135", "150", "165",
			"180" ,"195", "210", "225", "240"};

	private String m_strCallingClass;
	private Context m_Context = null;
	private final long MINUTE_VALUE = 60000 ; //1s = 1000(ms), 1m = 60s, 1m = 60000ms
	/**
	 * Passed unchanged to ap_gps_gpshelper_set on every fix request.
	 */
	private final int GPS_GET_LINIT_TIME = 60;
	
	/**
	 * One record reused for the whole run; getRepeatGPSData resets it before each fix request, and
	 * the callbacks store it after each send.
	 */
	private CGPSDataDBInsertColumn m_GpsData = null; 
	/**
	 * -1 means no list row exists yet: the first insert creates one and returns its id, and later
	 * rows are attached to it. The send button resets it, so each run forms one list.
	 */
	private long m_gpsListId = -1;
	/**
	 * Set by the Stop button; it blocks doSendMessage and makes the send callbacks publish the
	 * latest log entry.
	 */
	private boolean m_isCancel = false; 
	private CProgress mWaitingDialog = null; 

	/**
	 * Stays true until showProgressDialog first runs, so fix indications that arrive before a run
	 * has started are ignored.
	 */
	private boolean m_isFirstRun = true;
	
	private String ServiceCenterNumber = null;
	// message sending call back module.. 
	private CMessageSendModule.ResultSendingMessage m_resultSendingMessageCallback = new CMessageSendModule.ResultSendingMessage() {
		
		@Override
		public void startSendingMessage(long tmpListId, long tmpRowId){}
		@Override
		public void startReSendingMessage(long tmpListId, long tmpRowId) {}
		@Override
		public void completeSendMessage(long tmpListId, long tmpRowId) {
			// 0 marks a delivered message here, while 1 marks a cancelled or skipped one.
			m_GpsData.m_isSuccess = 0;
			insertSendGpsData();
			
			// After Stop was pressed during an in-flight send, the run's newest log entry is
			// pushed to the in-memory list only once that send has ended.
			if(m_isCancel == true){
				CGPSDataDBManager m_dbManager = new CGPSDataDBManager(m_Context); 
				if( m_dbManager.getLatelyLogData() != null){
					CAppMain.addArrayListLogList(m_dbManager.getLatelyLogData());
				}
				m_dbManager.release();
			}
			// Closes the "canceling" dialog if Stop opened it; nothing happens when it is absent.
			dismissWaitingDaillog();
		}
		@Override
		public void completeSendingMessage(long tmpListId, long tmpRowId) {
		}

		@Override
		public void cancelSendMessage(long tmpListId, long tmpRowId) {
			// The same bookkeeping as on success, but the row is flagged 1.
			m_GpsData.m_isSuccess = 1;
			insertSendGpsData();
			if(m_isCancel == true){
				CGPSDataDBManager m_dbManager = new CGPSDataDBManager(m_Context); 
				if( m_dbManager.getLatelyLogData() != null){
					CAppMain.addArrayListLogList(m_dbManager.getLatelyLogData());
				}		
				m_dbManager.release();
			}
			dismissWaitingDaillog();
		}
		
		@Override
		public void errorDialogOnDiss(long tmpListId, long tmpRowId) {
		}
	
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g_CSettingGPSTracker = this;
		m_Context = this;
		// Read only here and used to choose between the two finish calls in onBackPressed.
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		setContentView(R.layout.settings_gps_tracker);
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);
		
		// The wheel must exist before loadSetting runs, because loadSetting positions it.
		initWheelView();
		mNumberLayout = findViewById(R.id.layoutsms);
		mNumberLayout.setOnClickListener(this);
		mNumber = (TextView) findViewById(R.id.valuesms);
		// A null or empty value blocks the send button with an error notice.
		this.ServiceCenterNumber = Utility.getServiceCenter("service_center", this.m_Context);
		loadSetting();
		
		// Registered for the activity's lifetime and unregistered in onDestroy.
		registerReceiver();
		
		m_GpsData = new CGPSDataDBInsertColumn(); 
		// Every row written from this screen uses format type 1.
		m_GpsData.m_SendFormatType = 1; 
	}

	@Override
	public void onBackPressed() {
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			super.finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy(){
		g_CSettingGPSTracker = null;
		g_CSettingGPSTracker_isSendGPSData = false;
		m_CSettingsSATPreference = null;
		// After this, alarm broadcasts no longer reach this activity.
		unregisterReceiver();
		super.onDestroy();
	}

	private void initWheelView() {
		mWheelView = (CustomWheelNumberpicker) findViewById(R.id.wheelview);
		mAdapter = new WheelAdapter<String>(this, minutes);
		mAdapter.setItemResource(R.layout.wheel_text_item);
		mAdapter.setItemTextResource(R.id.text_item);
		mWheelView.setViewAdapter(mAdapter);
		// Five rows of the period list are visible at a time.
		mWheelView.setVisibleItems(5);
		mWheelView.addScrollingListener(scrolledListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		CLogHelper.logi(TAG, "onActivityResult : [" + requestCode + "]");
		CLogHelper.logi(TAG, "onActivityResult : [" + resultCode + "]");
		switch (requestCode) {
			case SET_SMS_NUMBER: {
				// The picker reports RESULT_OK after saving a number, so the screen reloads the
				// new value and its contact name.
				if (resultCode == RESULT_OK) {
					loadSetting();
				}
			}
			break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The label shows the contact name if one matches the stored number, else the raw number, else
	 * the empty text. The wheel is moved only when a period was stored before.
	 */
	public void loadSetting() {
		sms_number = m_CSettingsSATPreference.readItem("gps_tracker_number");
		sms_name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, sms_number);

		if (!TextUtils.isEmpty(sms_name)) {
			mNumber.setText(sms_name);
		} else if (!TextUtils.isEmpty(sms_number)) {
			mNumber.setText(sms_number);
		} else {
			mNumber.setText(getString(R.string.SETTINGS_EMPTY));
		}

		sms_period = m_CSettingsSATPreference.readItem("gps_tracker_period");
		if (sms_period != null && !sms_period.isEmpty()) {
			mWheelView.setCurrentItem(mAdapter.getItemIndex(sms_period));
		}
	}

	/**
	 * Returns at once before a run has started or after Stop. Otherwise it fills the shared record
	 * from the indication and hands the text to the message module.
	 */
	private void doSendMessage(DT_ap_09_gps_0F_gpshelper_in_01_indi tmpIndiData){
		if(m_isCancel || m_isFirstRun)
			return;
		CLogHelper.logd(TAG, String.format("doSendMessage"));
		CSettingDataDBManager m_dbManager = new CSettingDataDBManager(); 
		// The stored "gps_format" setting picks the GPS data type, which shapes the message text.
		String sendFormst = m_dbManager.getSettingData(m_Context, "gps_format");
		m_GpsData.m_GpsData = tmpIndiData.getRowData();
		m_GpsData.m_GpsDataType = CGlobalDef.CGpsData.getGPSDataType(sendFormst);
		m_GpsData.m_Distance = tmpIndiData.getAltitude();

		// Status 1 sends the "GPS unavailable" text instead of position data.
		if (tmpIndiData.getStatus() != 1) {
			m_GpsData.m_Message = CGlobalDef.CGpsData.getGPSDataSendMessage(tmpIndiData, m_GpsData.m_GpsDataType);
		} else {
			m_GpsData.m_Message = getString(R.string.GPS_Unavailable);
		}

		// During an outgoing call, no SMS is sent and the row is stored at once as 1. If the
		// module is already sending, this indication is dropped without a row.
		if( !m_isCancel && OutgoingCallActivity.g_OutGoingCallsActivity == null){
			if( !CAppMain.getMessageSendModule().isSending() && OutgoingCallActivity.g_OutGoingCallsActivity == null){
				CAppMain.getMessageSendModule().setSendInfo(m_Context, m_resultSendingMessageCallback,
						m_GpsData.m_Message, m_GpsData.m_Number);
				CAppMain.getMessageSendModule().sendMessage();
			}
		}else{
			m_GpsData.m_isSuccess = 1;
			insertSendGpsData();
			dismissWaitingDaillog();
		}
	}

	/**
	 * On Android 13 and later the receiver is registered as not exported; older versions guard it
	 * with the app's broadcast permission instead.
	 */
	private void registerReceiver(){
        // Apsi Receiver Register
        IntentFilter Apfilter = new IntentFilter();

        Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI");
	    Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        // This is the action that the alarm's PendingIntent broadcasts.
        Apfilter.addAction("android.intent.action.ACTION_ALRAM_SERVICE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(LocalReceiver, Apfilter, Utility.LOCAL_BROADCAST_PERMISSION, null);
        }
	}
	private void unregisterReceiver(){
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
	}
	/**
	 * Fix, disconnect, finish and helper-notice broadcasts are turned into handler messages
	 * carrying the "Data" parcel. The alarm action is handled inline.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());
			Message msg = null;
			if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI")) {
				msg = m_Handler.obtainMessage(MSG_GPS_SEND_SMS, inIntent.getParcelableExtra("Data"));
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				msg = m_Handler.obtainMessage(MSG_BT_DISCONNECTED, inIntent.getParcelableExtra("Data"));
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				msg = m_Handler.obtainMessage(MSG_ACTION_APP_FINISH, inIntent.getParcelableExtra("Data"));
			} else if ( "android.intent.action.ACTION_ALRAM_SERVICE".equals( inIntent.getAction() ) ){
				CLogHelper.logd(TAG, String.format("ACTION_ALRAM_SERVICE"));
				// The alarm is re-armed before the next fix is requested, so the alarms form a
				// chain of one-shot alarms, each one period after the last firing.
				setAlarm();
				getRepeatGPSData(); 
			} else if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI")) {
			    CLogHelper.logd(TAG, String.format("start ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI"));
			    msg = m_Handler.obtainMessage(MSG_GPS_HELPER_NOTI, inIntent.getParcelableExtra("Data"));
            }

			// msg stays null for the alarm action and for any unmatched action.
			if (msg != null){
				m_Handler.sendMessage(msg);
			}
		}
	};


	/**
	 * Posts an empty message with only the given what value to the handler.
	 */
	public void sendHandleMessge(int inWhat)
	{
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null)
		{
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Calls insertSendGpsData 20000 times on a worker thread, logs each index and shows a toast
	 * when done.
	 */
	public class TestInsertMessageTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for( int i = 0 ; i < 20000 ; i++ ){
				insertSendGpsData();
				publishProgress(i); 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(m_Context, "complete", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			CLogHelper.logd("test insert", String.format("%d --- inserting.....", values[0])); 
			super.onProgressUpdate(values);
		}
	}

	private InnerHandler m_Handler = new InnerHandler(this);

	/**
	 * Static class with a weak reference, so pending messages do not keep the activity object
	 * alive.
	 */
	static class InnerHandler extends Handler {
		WeakReference<CSettingsGPSTracker> m_HandlerObj = null;

		InnerHandler(CSettingsGPSTracker inContext) {
			super();
			this.m_HandlerObj = new WeakReference<CSettingsGPSTracker>(inContext);
		}
		@Override
		public void handleMessage(Message msg) {
			CSettingsGPSTracker handlerobj = this.m_HandlerObj.get();
			if (msg == null) return;
			switch (msg.what) {
				// Both cases leave the screen through onBackPressed.
				case MSG_ACTION_APP_FINISH:
				case MSG_BT_DISCONNECTED:
					handlerobj.onBackPressed();
					return;
				case MSG_GPS_SEND_SMS_WAIT:
					// The alarm is armed first; then showProgressDialog clears m_isFirstRun, so
					// fix indications are accepted from this point on.
					handlerobj.setAlarm();
					handlerobj.showProgressDialog(true);
					return;
				case MSG_GPS_SEND_SMS:
					handlerobj.doSendMessage((DT_ap_09_gps_0F_gpshelper_in_01_indi)msg.obj);
					return;
				case MSG_GPS_HELPER_NOTI:
                    CLogHelper.logd(TAG, String.format("start MSG_GPS_HELPER_NOTI"));
                    break;
			}
			CLogHelper.logd(TAG, " Never happen => handleMessage() what = " + msg.what + " Object = " + msg.obj);
		}
	}

	@Override
	public void showProgressDialog(boolean bIsShow) {
		m_isFirstRun = false;
		if (bIsShow){
			m_isCancel = false;
			m_PopupDialog = new CProgress(this, getString(R.string.GPS_GPSTRACKER_IS_RUNNING), 1);
			m_PopupDialog.m_Button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is set first so that any fix arriving later is dropped. If a send
					// is in flight, the callbacks publish the log entry after the waiting dialog;
					// otherwise it is published here.
					m_isCancel = true;
					if( CAppMain.getMessageSendModule().isSending() ){
						showWaitingDaillog(); 
					}else{
						CGPSDataDBManager m_dbManager = new CGPSDataDBManager(m_Context); 
						if( m_dbManager.getLatelyLogData() != null){
							CAppMain.addArrayListLogList(m_dbManager.getLatelyLogData());
						}					
						m_dbManager.release();
					}
					cancelAlarm();
					CAppMain.getMessageSendModule().cancelSendingMessage();
					m_PopupDialog.dismiss();
				}
			});
			
			m_PopupDialog.show();
		}else{
			if(m_PopupDialog != null){
				m_PopupDialog.dismiss();
				m_PopupDialog = null;
			}
		}
	}

	private CProgress m_PopupDialog = null;

	/**
	 * Closes any progress dialog, shows the notice, and sets RESULT_OK when the notice is
	 * dismissed.
	 */
	private void showResultNotiMsg(String inNoti) {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		CLogHelper.logd(TAG, "[showResultNotiMsg]");

		CNotiDialog m_CNotiDialog = new CNotiDialog(this, inNoti, 2000, false);
		m_CNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				setResult(RESULT_OK);
			}
		});
		m_CNotiDialog.show();

	}

	/**
	 * Back and title go through the handler. Send checks in order for full SMS storage, a service
	 * center number and a destination number, and stops at the first failure.
	 */
	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
			case R.id.title_area:
			case R.id.setting_back : {
				sendHandleMessge(MSG_ACTION_APP_FINISH);
			} break;
			case R.id.btn_send  : {
				if( this.isSmsFull() ){
					CNotiDialog tmpCNotiDialog = new CNotiDialog(this, getString(R.string.Memory_Full), 2000, true);
					tmpCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
						}
					});
					tmpCNotiDialog.show();
					break;
				}
				if( this.ServiceCenterNumber == null || this.ServiceCenterNumber.length() <= 0 ){
					CNotiDialog tmpCNotiDialog = new CNotiDialog(this, getString(R.string.Lable_error_add_service_center_number), 2000, true);
					tmpCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
						}
					});
					tmpCNotiDialog.show();
					break;
				}
				if (TextUtils.isEmpty(sms_number)) {
					String tmpStr = getString(R.string.Setting_GPS_Location_please_phone_number);
					showResultNotiMsg(tmpStr);
				} else {
					// Starts a new run: the next row opens a fresh list for this number.
					m_gpsListId = -1; 
					m_GpsData.m_Number = sms_number; 
					// The first fix is requested at once; the alarm only covers the later cycles.
					getRepeatGPSData(); 
					sendHandleMessge(MSG_GPS_SEND_SMS_WAIT);
				}
			} break;
		}
	}
	/**
	 * The selection is saved only when scrolling ends, as the period text, such as "45".
	 */
	private final CustomWheelNumberpicker.OnWheelScrollListener scrolledListener = new CustomWheelNumberpicker.OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(CustomWheelNumberpicker wheel) {
		}

		@Override
		public void onScrollingFinished(CustomWheelNumberpicker wheel) {
			int index = mWheelView.getCurrentItem();
			m_CSettingsSATPreference.setItem("gps_tracker_period", mAdapter.getItemText(index).toString());
		}
	};

	/**
	 * Opens the number picker, tagged with FROM=GPSTRACKER, and waits for its result under
	 * SET_SMS_NUMBER.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutsms: {
				Intent intent = new Intent(this, CSettingsGPSSMSNumber.class);
				intent.putExtra("FROM", "GPSTRACKER");
				startFullActivityForResult(intent, SET_SMS_NUMBER);
			} break;
			default: break;
		}
	}
//_______________________________________________________________________________________________ Alarm
	private void setAlarm(){
		// Arms a single exact wakeup alarm one period from now; each firing re-arms it through the
		// receiver.
		CLogHelper.logd(TAG, String.format("setAlarm"));
		g_CSettingGPSTracker_isSendGPSData = true; 
		AlarmManager alarm = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("android.intent.action.ACTION_ALRAM_SERVICE");
		PendingIntent sender = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			// Request code 0 and the same action string let cancelAlarm build a matching
			// PendingIntent.
			sender = PendingIntent.getBroadcast(m_Context, 0, intent, 0);
		} else {
			sender = PendingIntent.getBroadcast(m_Context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		}
		// For example, "30" on the wheel gives 30 * 60000 = 1,800,000 ms past the current elapsed
		// time, a clock that keeps counting during sleep.
		long repeatMinute = (Long.valueOf(mAdapter.getItemText(mWheelView.getCurrentItem()).toString()));
		long triggerTime = MINUTE_VALUE* (repeatMinute); // selected period in milliseconds
		long setTime = SystemClock.elapsedRealtime() + triggerTime;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// On API 23 and later the alarm may also fire while the device is idle.
			alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, setTime, sender);
		}else{
			alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, setTime, sender);
		}
	}

	/**
	 * Clears the run flag and cancels the alarm through a PendingIntent equal to the one setAlarm
	 * used.
	 */
	private void cancelAlarm(){
		g_CSettingGPSTracker_isSendGPSData = false; 
		AlarmManager alarm = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("android.intent.action.ACTION_ALRAM_SERVICE");
		PendingIntent sender = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			sender = PendingIntent.getBroadcast(m_Context, 0, intent, 0);
		} else {
			sender = PendingIntent.getBroadcast(m_Context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		}
		alarm.cancel(sender);
	}

	/**
	 * Resets the shared record and stamps its start time in UTC, then asks the radio for a fix.
	 * During an outgoing call no request is made, so that cycle yields no indication, although the
	 * alarm chain continues.
	 */
	private void getRepeatGPSData(){
		CLogHelper.logd(TAG, String.format("getRepeatGPSData"));
		m_GpsData.initData();
		m_GpsData.m_StartUtcTime = Utility.getDBLocalConvertToUtc();
		if ( OutgoingCallActivity.g_OutGoingCallsActivity == null)
		{
			CLogHelper.logd("outGoingCall send", "if( OutgoingCallActivity.g_OutGoingCallsActivity == null)");
			CAppMain.getCommRill().ap_gps_gpshelper_set(GPS_GET_LINIT_TIME);	//rill 연동
		}
		else
			CLogHelper.logd("outGoingCall send", "else");
	}

	private void insertSendGpsData(){
		CGPSDataDBManager m_dbManager = new CGPSDataDBManager(m_Context);
		// The first row of a run creates the list and saves its id; later rows are added under
		// that id.
		if( m_gpsListId <= -1 ){
			m_gpsListId = m_dbManager.insertData(m_GpsData);	
		}else{
			m_dbManager.insertAddData(m_GpsData, m_gpsListId);					
		}
		m_dbManager.release(); 
	}

	/**
	 * Shown while an in-flight send is being cancelled; the send callbacks clear it through
	 * dismissWaitingDaillog.
	 */
	private void showWaitingDaillog(){
		mWaitingDialog = new CProgress(m_Context, null, m_Context.getString(R.string.Label_Messages_Canceling), false);
	}

	private void dismissWaitingDaillog(){
		if( mWaitingDialog != null){
			mWaitingDialog.dismiss();
		}
		// Cleared even when no dialog existed, so a later call is harmless.
		mWaitingDialog = null; 
	}

}
