/*
 * Runs a repeating emergency location sender. The user picks a recipient and a message on two
 * child screens and an interval on a minute wheel, then starts a session that texts the current
 * position every interval until it is cancelled. Pressing send asks the GPS helper for a fix, arms
 * a one-shot exact alarm and shows a running dialog. Each alarm broadcast arms the next alarm and
 * asks for a new fix, so the chain keeps repeating. Broadcasts become messages on a main-thread
 * handler, which passes each GPS indication to the shared send module. The send module's result
 * callbacks store every outcome in the GPS database under one list id per session, and the
 * dialog's cancel button stops both the alarm chain and any send in progress.
 */
package kr.co.eltador.satphone.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.AutoResizeTextView;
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

/**
 * Row clicks come through onClick, which is registered on the two layouts in onCreate; back, title
 * and send clicks arrive through the overridden onClickHandler.
 */
public class CSettingsGPSEmergency extends CActivity implements View.OnClickListener {

    private static final String TAG = "CSettingsGPSEmergency";

    /**
     * Request codes for the two child editors. Both only trigger a settings reload in
     * onActivityResult when the result is RESULT_OK.
     */
    private static final int SET_SMS_NUMBER = 0x01;
    private static final int SET_SMS_MESSAGE = 0x02;

    private AutoResizeTextView mNumber;
    private AutoResizeTextView mMessage;

    private CSettingsSATPreference m_CSettingsSATPreference = null;
    /**
     * Cached copies of the stored settings, refreshed by loadSetting. sms_number is copied into
     * m_GpsData when a session starts, and sms_mesage is appended to every outgoing text.
     */
    private String sms_number;
    private String sms_name;
    private String sms_mesage;
    private String sms_period;

    private CProgress m_ProgressDialog = null;
    /**
     * Extra read from the launching intent; onBackPressed branches on whether it is non-empty.
     */
    private String m_strCallingClass = null;

    private CustomWheelNumberpicker mWheelView;
    private WheelAdapter<String> mAdapter;
    /**
     * Interval choices in minutes, shown on the wheel and stored as their text under
     * gps_emergency_period. setAlarm parses the selected entry back to a number, so "30" becomes
     * 30 minutes.
     */
    private final String[] minutes = {
            "5", "10", "15", "30", "45", "60", "75", "90", "105", "120", "135", "150", "165", "180", "195", "210", "225", "240"
    };

    /**
     * Set to the live instance in onCreate and cleared in onDestroy, so it is non-null only
     * between those two calls.
     */
    public static CSettingsGPSEmergency  g_CSettingsGPSEmergency = null;

    /**
     * True from the moment an alarm is armed until cancelAlarm or onDestroy resets it, marking a
     * tracking session as running.
     */
    public static boolean g_CSettingsGPSEmergency_isSendGPSData = false;
    private Context m_Context = null;

    private View mNumberLayout;
    private View mMessageLayout;
    /**
     * Message codes for InnerHandler. The receivers and click paths post these codes instead of
     * acting directly, so the work runs on the handler's thread in arrival order.
     */
    static final int MSG_ACTION_APP_FINISH = 0X01;
    static final int MSG_BT_DISCONNECTED = 0X02;

    static final int MSG_GPS_SEND_SMS_WAIT		= 0X03;
    static final int MSG_GPS_SEND_SMS			= 0X04;
    static final int MSG_GPS_HELPER_NOTI		= 0X05;

    /**
     * Milliseconds in one minute, used to turn the wheel value into an alarm delay.
     */
    private final long MINUTE_VALUE = 60 * 1000 ;
    /**
     * Limit value passed to the GPS helper request in getRepeatGPSData.
     */
    private final int GPS_GET_LINIT_TIME = 60 ;

    /**
     * The row being built for the current send. It is reused for every interval, reset by initData
     * in getRepeatGPSData, and filled by doSendMessage before a result callback stores it.
     */
    private CGPSDataDBInsertColumn m_GpsData = null ;
    /**
     * Id of the database list for the current session. -1 means no list exists yet, so the first
     * insert creates one and later inserts append to it. The send button resets it to -1.
     */
    private long  m_gpsListId = -1;

    /**
     * Set by the dialog's cancel button and cleared when the running dialog opens. While it is
     * true, incoming GPS data is dropped, and finished sends also publish the latest log entry.
     */
    private boolean m_isCancel = false;
    private CProgress mWaitingDialog = null ;
    /**
     * Stays true until showProgressDialog first runs, so GPS indications that arrive before any
     * session has started are not sent.
     */
    private boolean m_isFirstRun = true;
    /**
     * Read once in onCreate; the send button is refused while this is null or empty.
     */
    private String ServiceCenterNumber = null ;

    /**
     * Only the two final-outcome callbacks act. Both store the row and close the waiting dialog,
     * and they differ only in the success value they write.
     */
    private CMessageSendModule.ResultSendingMessage m_resultSendingMessageCallback = new CMessageSendModule.ResultSendingMessage() {

        @Override
        public void startSendingMessage(long tmpListId, long tmpRowId) {

        }

        @Override
        public void startReSendingMessage(long tmpListId, long tmpRowId) {
        }


        @Override
        public void completeSendMessage(long tmpListId, long tmpRowId) {
            // 0 marks a completed send; cancelSendMessage writes 1 instead.
            m_GpsData.m_isSuccess = 0;
            insertSendGpsData();
            // After a mid-send cancel, this callback is what ends the session, so it publishes the
            // newest log row to the app-wide list. The cancel button does the same directly when
            // nothing is sending.
            if (m_isCancel) {
                CGPSDataDBManager tmp = new CGPSDataDBManager( m_Context);
                if ( tmp.getLatelyLogData() != null)
                {
                    CAppMain.addArrayListLogList(tmp.getLatelyLogData());
                }
                tmp.release();
            }
            dismissWaitingDaillog();
        }

        @Override
        public void completeSendingMessage(long tmpListId, long tmpRowId) {

        }

        @Override
        public void cancelSendMessage(long tmpListId, long tmpRowId) {
            m_GpsData.m_isSuccess = 1;
            insertSendGpsData();
            if (m_isCancel) {
                CGPSDataDBManager tmp = new CGPSDataDBManager( m_Context);
                if ( tmp.getLatelyLogData() != null)
                {
                    CAppMain.addArrayListLogList(tmp.getLatelyLogData());
                }
                tmp.release();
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
        m_Context = this ;
        g_CSettingsGPSEmergency = this;
        m_strCallingClass = getIntent().getStringExtra("_calling_class");
        setContentView(R.layout.settings_gps_emergency_tracker);
        m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);

        // The wheel must exist before loadSetting, which moves it to the stored interval. The text
        // views are also looked up first because loadSetting writes into them.
        initWheelView();

        mNumberLayout = findViewById(R.id.layoutsms);
        mNumberLayout.setOnClickListener(this);
        mMessageLayout = findViewById(R.id.layoutmessage);
        mMessageLayout.setOnClickListener(this);

        mNumber = (AutoResizeTextView) findViewById(R.id.valuesms);
        mMessage = (AutoResizeTextView) findViewById(R.id.valuemessage);
        ServiceCenterNumber =  Utility.getServiceCenter("service_center", m_Context);
        loadSetting();
        // The receiver stays registered for the whole life of the screen and is removed in
        // onDestroy, so alarm and GPS broadcasts are handled only while this activity exists.
        registerReceiver();

        // m_Number is not set here; it is filled only when a session starts.
        m_GpsData = new CGPSDataDBInsertColumn();
        m_GpsData.m_SendFormatType = 2;
    }

    /**
     * Both branches close the screen. This class does not override finish, so the two calls reach
     * the same inherited method.
     */
    public void onBackPressed() {
        if ((m_strCallingClass != null) && m_strCallingClass.length() > 0) {
            super.finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further broadcasts from reaching a screen that is being
        // destroyed. The static fields are then reset, so neither one still points at this
        // instance or reports a session.
        unregisterReceiver();
        g_CSettingsGPSEmergency = null;
        g_CSettingsGPSEmergency_isSendGPSData = false;
        super.onDestroy();
    }

    private void initWheelView() {

        mWheelView = (CustomWheelNumberpicker) findViewById(R.id.wheelview);
        mAdapter = new WheelAdapter<String>(this, minutes);
        mAdapter.setItemResource(R.layout.wheel_text_item);
        mAdapter.setItemTextResource(R.id.text_item);
        mWheelView.setViewAdapter(mAdapter);
        mWheelView.setVisibleItems(5);
        // The scroll listener saves the chosen interval each time scrolling stops.
        mWheelView.addScrollingListener(scrolledListener);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        CLogHelper.logi(TAG, "onActivityResult : [" + requestCode + "]");
        CLogHelper.logi(TAG, "onActivityResult : [" + resultCode + "]");
        // Both editors write their values to preferences, so either one returning RESULT_OK
        // triggers a full reload and the returned intent is not read.
        switch (requestCode) {
            case SET_SMS_NUMBER:
                if (resultCode == Activity.RESULT_OK) {
                    loadSetting();
                }
                break;
            case SET_SMS_MESSAGE:
                if (resultCode == Activity.RESULT_OK) {
                    loadSetting();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The number shown falls back in order: the contact name matched to the number, then the raw
     * number, then the empty-setting label.
     */
    public void loadSetting() {
        sms_number = m_CSettingsSATPreference.readItem("gps_emergency_number");
        sms_name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, sms_number);

        if(!TextUtils.isEmpty(sms_name)) {
            mNumber.setText(sms_name);
        } else if(!TextUtils.isEmpty(sms_number)) {
            mNumber.setText(sms_number);
        } else {
            mNumber.setText(getString(R.string.SETTINGS_EMPTY));
        }

        sms_mesage = m_CSettingsSATPreference.readItem("gps_emergency_message");
        if(!TextUtils.isEmpty(sms_mesage)) {
            mMessage.setText(sms_mesage);
        } else {
            mMessage.setText(getString(R.string.SETTINGS_EMPTY));
        }

        sms_period = m_CSettingsSATPreference
                .readItem("gps_emergency_period");
        // A missing or empty stored period leaves the wheel where it is. Otherwise the stored text
        // is mapped back to its index; for example, "45" maps to index 4.
        if (sms_period != null && !sms_period.isEmpty()) {
            mWheelView.setCurrentItem(mAdapter.getItemIndex(sms_period));
        }
    }

    /**
     * Builds the text from one GPS indication and hands it to the shared send module. The stored
     * gps_format setting chooses the data type used to format the position.
     */
    private void doSendMessage(DT_ap_09_gps_0F_gpshelper_in_01_indi tmpIndiData) {

        CLogHelper.logd(TAG, String.format("doSendMessage start" ));
        // Drops the data after a cancel, or when no session has yet opened the running dialog.
        if (m_isCancel == true || m_isFirstRun == true)
        {
            return ;
        }
        CSettingDataDBManager setting = new CSettingDataDBManager();
        String sendFormst =   setting.getSettingData(m_Context, "gps_format");
        m_GpsData.m_GpsData = tmpIndiData.getRowData() ;
        m_GpsData.m_GpsDataType = CGlobalDef.CGpsData.getGPSDataType(sendFormst);
        m_GpsData.m_Distance = tmpIndiData.getAltitude();
        // Status 1 sends the unavailable notice instead of a position; any other status is
        // formatted from the indication.
        if (tmpIndiData.getStatus() != 1 ) {
            m_GpsData.m_Message =  CGlobalDef.CGpsData.getGPSDataSendMessage(tmpIndiData , m_GpsData.m_GpsDataType);
        }else{
            m_GpsData.m_Message =  getString(R.string.GPS_Unavailable);
        }
        // The user's message follows after a CRLF and a space, and a null message adds nothing
        // after it.
        m_GpsData.m_Message += String.format("\r\n %s", sms_mesage != null ? sms_mesage : "" );

        if (m_isCancel) {
            m_GpsData.m_isSuccess = 1;
            insertSendGpsData();
            dismissWaitingDaillog();
        }
        else
        {
           // If an earlier send is still in progress, this indication is skipped rather than
           // queued; the next alarm requests a fresh fix.
           if (CAppMain.getMessageSendModule().isSending() == false)
           {
               CLogHelper.logd(TAG, String.format("sending" ));
                CAppMain.getMessageSendModule().setSendInfo(m_Context, m_resultSendingMessageCallback, m_GpsData.m_Message , m_GpsData.m_Number );
                CAppMain.getMessageSendModule().sendMessage();
           }
        }
    }

    /**
     * Runs on the main thread for each broadcast. GPS, disconnect and finish actions become
     * handler messages carrying the Data parcelable as obj, while the alarm action is handled
     * inline.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        public void onReceive(Context inContext, Intent inIntent) {

            CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());
            Message msg = null;
            if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI")) {
                CLogHelper.logd(TAG, String.format("start ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI" ));
                msg = m_Handler.obtainMessage(MSG_GPS_SEND_SMS, inIntent.getParcelableExtra("Data"));
            }
            else if (inIntent.getAction().equals(
                    "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
                msg = m_Handler.obtainMessage(MSG_BT_DISCONNECTED,
                        inIntent.getParcelableExtra("Data"));

            } else if (inIntent.getAction().equals(
                    "_kr.co.eltador.app.ACTION_APP_FINISH_")) {
                msg = m_Handler.obtainMessage(MSG_ACTION_APP_FINISH,
                        inIntent.getParcelableExtra("Data"));
            } else if ("android.intent.action.ACTION_ALRAM_SERVICE"
                    .equals(inIntent.getAction())) {
                CLogHelper.logd(TAG, String.format("ACTION_ALRAM_SERVICE" ));
                // Each alarm is one-shot, so the next one is armed here before new data is
                // requested; without this call, tracking would stop after the first fire.
                setAlarm();
                getRepeatGPSData();
            }else if (inIntent.getAction().equals(
                    "_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI")) {
                CLogHelper.logd(TAG, String.format("start ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI" ));
                msg = m_Handler.obtainMessage(MSG_GPS_HELPER_NOTI, inIntent.getParcelableExtra("Data"));
            }

            // The alarm branch leaves msg null, so nothing is posted for it.
            if (msg != null) {
                m_Handler.sendMessage(msg);
            }
        }
    };
    private void registerReceiver() {

        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        Apfilter.addAction("android.intent.action.ACTION_ALRAM_SERVICE");
        // From API 33, runtime receivers must declare their export state, and NOT_EXPORTED limits
        // delivery to this app. Older versions instead require senders to hold the app's broadcast
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(LocalReceiver, Apfilter, Utility.LOCAL_BROADCAST_PERMISSION, null);
        }
    }

    private void unregisterReceiver() {
        // Nulling the field turns a repeat call into a no-op; unregistering the same receiver
        // twice would throw IllegalArgumentException.
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
    }

    /**
     * Created as the activity is constructed, so its messages run on the looper of that thread.
     */
    private InnerHandler m_Handler = new InnerHandler( this);

    /**
     * A static class holding only a weak reference, so pending messages do not keep a finished
     * activity reachable.
     */
    static class InnerHandler extends Handler {

        WeakReference<CSettingsGPSEmergency> m_HandlerObj = null ;

        InnerHandler (CSettingsGPSEmergency handlerobj)
        {
            m_HandlerObj = new WeakReference<CSettingsGPSEmergency>(handlerobj);
        }

        @Override
        public void handleMessage(Message msg) {

            CSettingsGPSEmergency handlerobj = m_HandlerObj.get();
            if (msg != null) {
                switch (msg.what) {
                    // An app-finish or Bluetooth-disconnect broadcast closes the screen through
                    // onBackPressed.
                    case MSG_ACTION_APP_FINISH:
                        handlerobj.onBackPressed();
                        break;
                    case MSG_BT_DISCONNECTED:
                        handlerobj.onBackPressed();
                        break;
                    case MSG_GPS_SEND_SMS :
                        CLogHelper.logd(TAG, String.format("start MSG_GPS_SEND_SMS" ));
                        handlerobj.doSendMessage((DT_ap_09_gps_0F_gpshelper_in_01_indi) msg.obj);
                        break;
                    // Posted after the send button has requested the first fix. It arms the first
                    // alarm and opens the running dialog, which lets doSendMessage proceed.
                    case MSG_GPS_SEND_SMS_WAIT :
                        handlerobj.setAlarm();
                        handlerobj.showProgressDialog(true);
                        break;
                    // Helper notifications are only logged.
                    case MSG_GPS_HELPER_NOTI :
                        CLogHelper.logd(TAG, String.format("start MSG_GPS_HELPER_NOTI" ));
                        CLogHelper.logd(TAG, " Never happen => " + "handleMessage() what = "
                                + msg.what + " Object = " + msg.obj);
                        break;
                    default:
                        CLogHelper.logd(TAG, " Never happen => " + "handleMessage() what = "
                                + msg.what + " Object = " + msg.obj);
                        break;
                }
            }
        }

    }

    /**
     * Posts a message carrying only a code, so the action runs after the current click handling
     * returns.
     */
    public void sendHandleMessge(int inWhat) {

        Message msg = m_Handler.obtainMessage();
        msg.what = inWhat;
        if (msg != null) {
            m_Handler.sendMessage(msg);
        }
    }

    /**
     * Passing true marks the first run as done, clears any earlier cancel and opens the running
     * dialog; passing false only dismisses it.
     */
    public void showProgressDialog(boolean visibility) {
        m_isFirstRun = false;
        if (visibility == true) {
            m_isCancel = false;
            m_PopupDialog = new CProgress(this, getString(R.string.GPS_EMERGENCY_TRACKER_IS_RUNNING), 1);
            m_PopupDialog.m_Button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel ends the session by stopping the alarm and the send module. If a send
                    // is in progress, a waiting dialog appears and a later send callback closes
                    // it; otherwise the newest log row is published at once.
                    m_isCancel = true;
                    if (CAppMain.getMessageSendModule().isSending())
                    {
                        CLogHelper.logd(TAG, String.format("show" ));
                        showWaitingDaillog();
                    } else {
                        CGPSDataDBManager tmp = new CGPSDataDBManager( m_Context);
                        if ( tmp.getLatelyLogData() != null)
                        {
                            CAppMain.addArrayListLogList(tmp.getLatelyLogData());
                        }
                        tmp.release();

                    }

                    cancelAlarm();
                    CAppMain.getMessageSendModule().cancelSendingMessage();
                    m_PopupDialog.dismiss();
                }
            });
            m_PopupDialog.show();

        } else {
            if (m_PopupDialog != null) {
                m_PopupDialog.dismiss();
                m_PopupDialog = null;
            }
        }
    }

    private CProgress m_PopupDialog = null;
    /**
     * Closes any leftover progress dialog, then shows a timed notice that sets the result to
     * RESULT_OK when it is dismissed.
     */
    private void showResultNotiMsg(String title) {

        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }

        CLogHelper.logd(TAG, "[showResultNotiMsg]");

        CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsGPSEmergency.this, title, 2000, false);
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                setResult(Activity.RESULT_OK);
            }
        });
        mCNotiDialog.show();
    }

    @Override
    public void onClickHandler(View view) {
        switch (view.getId()) {
            case R.id.setting_back:
            case R.id.title_area:
                sendHandleMessge(MSG_ACTION_APP_FINISH);
                break;
            case R.id.btn_send:
                // Send is checked in order: storage full, then a missing service center, then a
                // missing recipient. A session starts only when all three checks pass.
                if (isSmsFull())
                {
                    CNotiDialog CNotiDialog = new CNotiDialog(CSettingsGPSEmergency.this,getString(R.string.Memory_Full), 2000, true);
                    CNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                        }
                    });
                    CNotiDialog.show();
                }
                else if (ServiceCenterNumber == null || ServiceCenterNumber.length() <= 0)
                {
                    CNotiDialog CNotiDialog = new CNotiDialog(CSettingsGPSEmergency.this, getString(R.string.Lable_error_add_service_center_number), 2000, true);
                    CNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                        }
                    });
                    CNotiDialog.show();
                }
                else
                {
                    if (TextUtils.isEmpty(sms_number)) {
                        showResultNotiMsg( getString(R.string.Setting_GPS_Location_please_phone_number));
                    } else {
                        // A new session gets a new database list, and the first fix is requested
                        // right away instead of at the first alarm.
                        m_gpsListId = -1;
                        m_GpsData.m_Number = sms_number;
                        getRepeatGPSData();
                        sendHandleMessge(MSG_GPS_SEND_SMS_WAIT);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layoutsms:

                // The number editor also receives FROM set to GPSEMERGENCY; both editors report
                // back through onActivityResult.
                Intent intent = new Intent(this,CSettingsGPSSMSNumber.class);
                intent.putExtra("FROM", "GPSEMERGENCY");
                startFullActivityForResult(intent, SET_SMS_NUMBER);
                break;

            case R.id.layoutmessage:

                Intent intent2 = new Intent(this,CSettingsGPSSMSMessage.class);
                startFullActivityForResult(intent2, SET_SMS_MESSAGE);
                break;

            default:
                break;
        }

    }

    private final CustomWheelNumberpicker.OnWheelScrollListener scrolledListener = new CustomWheelNumberpicker.OnWheelScrollListener() {

        public void onScrollingStarted(CustomWheelNumberpicker wheel) {

        }

        // Saves the entry's text rather than its index, and loadSetting maps the text back with
        // getItemIndex.
        public void onScrollingFinished(CustomWheelNumberpicker wheel) {

            int index = mWheelView.getCurrentItem();

            m_CSettingsSATPreference.setItem(
                    "gps_emergency_period",
                    mAdapter.getItemText(index).toString());

        }

    };

    /**
     * Arms one exact alarm at the current time plus the chosen interval on the elapsed-time clock,
     * which wakes the device and is not affected by wall-clock changes.
     */
    private void setAlarm() {
        CLogHelper.logd(TAG, String.format("setAlarm" ));
        g_CSettingsGPSEmergency_isSendGPSData = true;

        AlarmManager alarm = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.intent.action.ACTION_ALRAM_SERVICE");
        intent.setPackage(m_Context.getPackageName());

        PendingIntent sender;
        // From API 31, a PendingIntent must state its mutability. Request code 0 with the same
        // action and package always gives the same PendingIntent, so arming again replaces the
        // earlier alarm.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            sender = PendingIntent.getBroadcast( m_Context, 0, intent, 0 );
        }
        else
        {
            sender = PendingIntent.getBroadcast(
                    m_Context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        }

        long repeatMinute = Long.valueOf(mAdapter.getItemText(
                mWheelView.getCurrentItem()).toString());

        // For example, 15 minutes gives 15 * 60000 = 900000 ms, which is added to the current
        // elapsed time.
        long triggerTime = repeatMinute * MINUTE_VALUE;

        long triggerTime_1 = SystemClock.elapsedRealtime() + triggerTime;
        // From API 23, this variant still fires while the device is idle in Doze.
        if (Build.VERSION.SDK_INT >= 23)
        {
            alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime_1, sender);
        }
        else
        {
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime_1, sender);
        }
    }

    /**
     * Rebuilds a PendingIntent that matches setAlarm's (same action, package, request code and
     * flags), because AlarmManager cancels the alarm whose intent matches.
     */
    private void cancelAlarm() {
        g_CSettingsGPSEmergency_isSendGPSData = false;
        AlarmManager alarm = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.intent.action.ACTION_ALRAM_SERVICE");
        intent.setPackage(m_Context.getPackageName());
        PendingIntent sender;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            sender = PendingIntent.getBroadcast( m_Context, 0, intent, 0 );
        }
        else
        {
            sender = PendingIntent.getBroadcast(
                    m_Context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        }
        alarm.cancel(sender);
    }

    /**
     * Clears the row and stamps its start time in UTC, then asks the GPS helper for a fix. The
     * request is skipped while the outgoing call screen exists.
     */
    private void getRepeatGPSData()
    {
        CLogHelper.logd(TAG, String.format("getRepeatGPSData" ));
        m_GpsData.initData();
        m_GpsData.m_StartUtcTime = Utility.getDBLocalConvertToUtc();
        if (OutgoingCallActivity.g_OutGoingCallsActivity == null)
        {
            CAppMain.getCommRill().ap_gps_gpshelper_set(GPS_GET_LINIT_TIME);
        }
    }

    private void insertSendGpsData()
    {
        // A database manager is opened for each call and released afterwards; the list id chooses
        // between a create and an append.
        CGPSDataDBManager insertData = new CGPSDataDBManager(m_Context);
        if (m_gpsListId <= -1) {
            m_gpsListId = insertData.insertData(m_GpsData);
        }
        else
        {
            insertData.insertAddData(m_GpsData, m_gpsListId);
        }

        insertData.release();
    }

    private void showWaitingDaillog() {
        // The canceling dialog shown while a send finishes; a send callback closes it through
        // dismissWaitingDaillog.
        mWaitingDialog = new CProgress(m_Context, null, m_Context.getString(R.string.Label_Messages_Canceling), false);
    }

    private void dismissWaitingDaillog() {
        // When no dialog is open this only clears the field, so the send callbacks can call it
        // after any cancel.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        mWaitingDialog = null;
    }

}
