/*
 * Hosts the satellite phone app's tabbed main screen and links it to a background service through
 * broadcasts. onCreate starts the service, registers receivers, content observers and call-state
 * listeners, then builds one tab per entry of the CTabbar arrays. Bluetooth state reports arrive
 * in ApReceiver and are stored in mStateBt; onTabChanged reads that value and allows only tab 0
 * until the state is 3. Receivers and observers post codes to m_Handler, which runs on the main
 * thread, refreshes the tab and launcher badges, and posts notifications or popups. Static
 * accessors reach the live instance through mThis, which is set in onCreate and cleared in
 * onDestroy, while InitDataRowTask loads the GPS log list off the main thread.
 */
package kr.co.eltador.satphone;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kr.co.eltador.app.activity.CBlankActivity;
import kr.co.eltador.satphone.constants.CTabbar;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CGPSDataDBManager;
import kr.co.eltador.satphone.database.CInfoMessageDBProvider;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dialog.CLowBattery;
import kr.co.eltador.satphone.dto.CGpsLogListDTO;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.satphone.message.CMessageSendModule;
import kr.co.eltador.satphone.message.CSendReceiveMessage;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.phone.CPhoneReceiver;
import kr.co.eltador.satphone.phone.CRecentCallsListActivity;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * ActivityGroup whose TabHost runs each tab's activity through the local activity manager. It also
 * listens to its own tab changes so it can force the selection back to tab 0 while Bluetooth is
 * not connected.
 */
public class CAppMain extends ActivityGroup implements TabHost.OnTabChangeListener {

    private static final String TAG = "*** CAppMain ***";
    /**
     * Handled by TabChangeReceiver, which reads the "index" extra (default 0) and the optional
     * IS_RUN_CLEAR_TOP flag. BtStatusCallback sends it with index 0 when the link drops.
     */
    public static final String ACTION_CHAGE_TAB = "_kr.co.eltador.app.ACTION_CHANGE_TAB_";
    /**
     * When true on an ACTION_CHAGE_TAB broadcast, TabChangeReceiver also brings this activity back
     * to the front after switching tabs.
     */
    public static final String IS_RUN_CLEAR_TOP = "IS_RUN_CLEAR_TOP";
    /**
     * Same text as the extra key that BtStatusCallback and ApReceiver put on
     * ACTION_AP_SERVICE_CONNECTED_ broadcasts.
     */
    public static final String IS_BT_CONNECTED = "IS_BT_CONNECTED";
    
    /**
     * Notification ids, also used as PendingIntent request codes. NOTIFI_ID_BATTERY and
     * NOTIFI_ID_SATELLITE_DATA are the "notiType" values that showNotificationWarning switches on.
     */
    public static final int NOTIFI_ID_SMS = 1111; 
    public static final int NOTIFI_ID_CALL = 2222;
    public static final int NOTIFI_ID_BATTERY = 3333;
    public static final int NOTIFI_ID_SATELLITE_DATA = 4444;
    /**
     * Values of the "iconType" extra; showNotificationWarning maps them to the warning or alert
     * ticker text.
     */
    public static final int NOTIFI_ICON_WARNING = 1;
    public static final int NOTIFI_ICON_ALERT = 2;
    /**
     * Message code for m_Handler. It shares one numbering with the HANDL_/HANDLE_ codes (0, 1, 2,
     * 9, 10), so 3 must stay distinct from them.
     */
    public static final int ALL_SMS_RECEIVED = 3;
    /**
     * Tab positions in CTabbar order. Each tab's tag is its index as a string, which onTabChanged
     * parses back to an int.
     */
    public static final int TAB_PHONE_INDEX = 1;
    public static final int TAB_MESSAGE_INDEX = 3;
    
	/**
	 * The single live instance that the static accessors read. It is set in onCreate and reset to
	 * null in onDestroy, so those accessors return null or defaults outside that window.
	 */
	private static CAppMain mThis = null;
	private static Intent serviceIntent = null;
    public static ActivityGroup m_Group = null;
    /**
     * Both flags are reset on every onCreate, so they describe the current launch of this
     * activity.
     */
    public static boolean SIM_COPY_COMPLETE = false;
    public static boolean APP_FIRST_EXECUTE = true;
    
    /**
     * Static values held through the get/set pairs below. onCreate does not reset them, so they
     * keep their values across activity instances.
     */
    public static int mGGMMType = 0;
    public static CommRill.Cssu_type mCallType = null;
    public static byte mGLSimType = 0;
    
    /**
     * Used as a stack of ids. addCurrentIdAtMessage appends to the end and
     * reMoveCurrentIdAtMessage removes the last entry.
     */
    ArrayList<Long> m_arrCurrentIdAtCSendReceiveMessage = null;
    /**
     * Filled by InitDataRowTask in reverse cursor order. It stays null until doInBackground
     * allocates it, and addArrayListLogList returns early while it is null.
     */
    ArrayList<CGpsLogListDTO> m_arrGpsLogList = null;
    ArrayList<CGpsLogListDTO> m_tmpArrGpsLogList = null;
    /**
     * Reset to false when the task starts and when it is cancelled; set to true only in
     * onPostExecute.
     */
    boolean m_IsInitGpsListComplete = false;
    boolean m_IsAddGpsListDto = false;
    /**
     * Filled by InitDataRowTask with each phone number as both key and value, and only when the
     * number is not already a key.
     */
    HashMap<String, String> m_NumberHashMap = new HashMap<String, String>();
    InitDataRowTask m_InitDataRowTask = null;
    
    /**
     * 탭 호스트
     */
    public TabHost mTabHost;
    /**
     * Last Bluetooth state code. BtStatusCallback logs 0 as none, 1 as disconnected, 2 as
     * connecting and 3 as connected. Only 3 lets onTabChanged keep a tab other than 0.
     */
    private int mStateBt;
    
    FrameLayout mFrameLayout = null;
    private CommRill mCommRill = null;
    private CMessageSendModule m_MessageSendModule = null; // 메시지 전송 모듈

    private boolean mbFinish = false;
	private TabChangeReceiver m_TabChangeReceiver = null;
	/**
	 * mCurrentFontScale and mCurrentLocale are captured at the end of onCreate. ApReceiver
	 * compares them with the current configuration to decide whether to finish.
	 */
	private float mCurrentFontScale;
	private Locale mCurrentLocale;
	CNotiDialog m_NotiDialog = null;
	Context m_Context = this;
	
	/**
	 * Badge views are the R.id.title views inside the message and phone tab indicators, captured
	 * while the tabs are built. They stay null until then, which is why the badge setters check
	 * for null.
	 */
	private TextView m_tvMsgBadge = null;
	private TextView m_tvCallBadge = null;
    /**
     * m_Handler message codes.
     */
    private final int HANDL_MSG_CHANGED_INFO_SMS = 0;
    private final int HANDL_MSG_CHANGED_SMS = 1;
    private final int HANDLE_MSG_CHANGED_MISSED_CALL = 2;
    private final int HANDLE_MSG_NOTIFICATION_WARNING = 9;
    private final int HANDLE_MSG_SIM_CHANGE_REFRESH = 10;
    /**
     * Projection that sums _new_msg_count, so each count query returns one row holding the total.
     */
    private String m_SmsSelectColumn = String.format(Locale.US, "sum (%s) ", "_new_msg_count");
    /**
     * New messages that are not voice mail. Together with m_VoiceTypeWhere it splits all new
     * messages into two sums.
     */
    private String m_SmsTypeWhere = String.format(Locale.US, " %s = 1 and %s <> %d ",
            "_new_msg", "_msg_type", CMessage.TYPE_VOICE_MAIL);
    private String m_VoiceTypeWhere = String.format(Locale.US, " %s = 1 and %s = %d ",
            "_new_msg", "_msg_type", CMessage.TYPE_VOICE_MAIL);
	
    // Notification 관련 변수 선언
    private boolean isNotifiSms = false;
    /**
     * isNotifiSms and isNotifiCall are set from "isNotifiSms"/"isNotifiCall" extras and read in
     * onResume. runSmsListActivity and runCallLogListActivity clear them so a later resume does
     * not reopen the list.
     */
    private boolean isNotifiCall = false;
    /**
     * Row id passed with an SMS notification; -1 means no row.
     */
    private long NotifiMessageId = -1;
	
    private BroadcastReceiver ApReceiver = null;
	private CPhoneReceiver phoneReceiver = null;
    /**
     * True while the device's own telephony reports off-hook or ringing; set by both call-state
     * listeners.
     */
    public boolean mIsGalaxySCall = false;
    public boolean m_CompleteHookForIsGalaxySCall = false;
    public boolean mIsWifiOn = false;
    
    /**
     * Set from the "isSelfActivity" extra of ACTION_NOTIFICATION_SMS_ONCLICK_TAB. While true,
     * runSmsListActivity skips bringing this activity forward and skips the tab switch; onResume
     * then selects the message tab and clears the flag.
     */
    private boolean m_isMessageMainMove = false;
    /**
     * Latest "SVC_BT_RECONNECT_INFO" value received by TabChangeReceiver.
     */
    public boolean mBtAutoReconnectStateForCall = false;
    
	/**
	 * Created and registered only on API 31 and above; earlier releases use mPhoneStateListener.
	 */
	TelephonyCallback telephonyCallback = null;	
	
    /**
     * Records whether this relaunch came from an SMS or missed-call notification. The platform
     * runs onResume after onNewIntent when the activity returns to the front, and onResume acts on
     * the flags.
     */
    @Override
    protected void onNewIntent(Intent intent) { // 노티에서 호출하는 액티비티 처리
        boolean tmpisNotifiSms = intent.getBooleanExtra("isNotifiSms", false);
        boolean tmpisNotifiCall = intent.getBooleanExtra("isNotifiCall", false);
        CLogHelper.logd(TAG, "onNewIntent()");
        CLogHelper.logd("notifi test", "onNewIntent start");
        if (tmpisNotifiSms == false) {
            CLogHelper.logd("notifi test", "onNewIntent no notifi");
            isNotifiSms = false;
        } else {
            CLogHelper.logd("notifi test", "onNewIntent notifi ok");
            isNotifiSms = true;
            // Keeps the notified row id for runSmsListActivity; -1 when the extra is missing.
            NotifiMessageId = intent.getLongExtra("rowId", -1);
        }
        if (tmpisNotifiCall == false) {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is false");
            isNotifiCall = false;
        } else {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is true");
            isNotifiCall = true;
        }
        super.onNewIntent(intent);
    }
	
    /**
     * 생성 함수
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Allocated first, so the static message-id accessors have a list as soon as mThis is
        // published.
        m_arrCurrentIdAtCSendReceiveMessage = new ArrayList<Long>();

        // Pool of 60 core and 80 maximum threads with an 80-slot queue and a 20 s keep-alive. One
        // task is submitted, and shutdown then refuses further tasks while letting that one run to
        // completion.
        int corePoolSize = 60;
        int maximumPoolSize = 80;
        int keepAliveTime = 20;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
        Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, TimeUnit.SECONDS, workQueue);
        // The GPS list load starts before the layout exists. It only reads the database and fills
        // fields, so it does not need the views.
        m_InitDataRowTask  = new InitDataRowTask();
        m_InitDataRowTask.executeOnExecutor(threadPoolExecutor);
        ((ThreadPoolExecutor) threadPoolExecutor).shutdown();

    	// mStateBt starts at 0, so onTabChanged allows only tab 0 until a connected state (3)
    	// arrives.
    	CGlobalValue.SHOW_BT_LIST = true;
    	mStateBt = 0;
    	
    	m_Group = this;

        super.onCreate(savedInstanceState);
        SIM_COPY_COMPLETE = false;
        APP_FIRST_EXECUTE = true;
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.app_main);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state monitoring is registered one of two ways by API level, and onDestroy uses the
		// same split to unregister. Before 31 the older PhoneStateListener is used; on 31 and
		// above a TelephonyCallback runs on the main executor.
		if (Build.VERSION.SDK_INT < 31) {
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		else {
			telephonyCallback = new MyCallStateListener();
			telephonyManager.registerTelephonyCallback(this.getBaseContext().getMainExecutor(), telephonyCallback);
		}
		
        // When unread info messages exist at start-up, marks CIndicator.mInfoMsgState as 1 and
        // broadcasts so the indicator can show them.
        if (Utility.getInfoMessageUnreadCount(this) > 0) {
            CIndicator.mInfoMsgState = 1;
            Intent infoIntent = new Intent( "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP");
            sendBroadcast(infoIntent);
        }
        
        // Tab switches, notification clicks and reconnect-state reports all arrive through
        // TabChangeReceiver.
        m_TabChangeReceiver = new TabChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHAGE_TAB);
        filter.addAction("android.intent.action.ACTION_NOTIFICATION_RUN");
        filter.addAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
        filter.addAction("_kr.co.eltador.app.ACTION_SVC_BT_RECONNECT_STATE_");
        registerAppReceiver(m_TabChangeReceiver, filter);
        
        mFrameLayout = (FrameLayout)findViewById(android.R.id.tabcontent);
        mTabHost = (TabHost)findViewById(R.id.tabHost); // TabHost를 정의한다.

        // getCommRill reads mThis.mCommRill, so it depends on both fields being set here.
        mCommRill = new CommRill(this);
        mThis = this;
        
        m_MessageSendModule = new CMessageSendModule(this);

        // Bluetooth state, missed calls, received SMS, configuration changes, warnings and SIM
        // refresh all arrive through ApReceiver.
        ApReceiver = new ApReceiver();
        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_SVC_RES_BT_STATE_"); // 블루투스 상태
        Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_ALL_SMS_RECEIVED");
        Apfilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        Apfilter.addAction("_kr.co.eltador.app.AP_ACTION_NOTIFICATION");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_SIM_CHANGE_REFRESH_");

        // 모든 AP 브로드캐스트 리시버 수신
        registerAppReceiver(ApReceiver, Apfilter);

        phoneReceiver = new CPhoneReceiver();
        final IntentFilter phoneReceiverFilter = new IntentFilter();

        phoneReceiverFilter.addAction("_kr.co.eltador.app.ACTION_CALL_INCOMMING_TYPE_");
        phoneReceiverFilter.addAction("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_");
        phoneReceiverFilter.addAction("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_");
        phoneReceiverFilter.addAction("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_");
        phoneReceiverFilter.addAction("_kr.co.eltador.app.ACTION_CALL_HOOK_");
        phoneReceiverFilter.addAction("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_");
        phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY");
        phoneReceiverFilter.addAction("_kr.co.eltador.app.ACTION_CALL_DIALING_");      
        
        Utility.registerLocalReceiver(this, phoneReceiver, phoneReceiverFilter);
 
        // Starts the service only if isServiceRunning finds no running SATPhoneService.
        startSATPhoneService();
        // Required before tabs with activity content can be added in an ActivityGroup.
        mTabHost.setup(this.getLocalActivityManager());
        mTabHost.setOnTabChangedListener(this); // 탭 변경 선택시 이벤트 
        // Builds one tab per CTabbar.TABBAR_CONTENT entry, using the same index into the button
        // and text arrays. Each tab is tagged with its index, and the badge views are kept for the
        // message and phone tabs.
        for (int tabIndex = 0; tabIndex < CTabbar.TABBAR_CONTENT.length; tabIndex++) {

            View tmpTabView = getTabView(tabIndex);
            if (tabIndex == TAB_MESSAGE_INDEX) {
                m_tvMsgBadge = (TextView) tmpTabView.findViewById(R.id.title);
            } else if (tabIndex == TAB_PHONE_INDEX) {
                m_tvCallBadge = (TextView) tmpTabView.findViewById(R.id.title);
            }
            
            TabHost.TabSpec spec = mTabHost.newTabSpec(String.valueOf(tabIndex)); // 탭 TabSpec 생성.
            spec.setIndicator(tmpTabView); // 각 탭버튼 View 선언.
            spec.setContent(getContent(tabIndex));
            mTabHost.addTab(spec);
        }
        
        // 모든 탭을 한 번씩 선택한 뒤 첫 번째 탭으로 돌아온다.
        mTabHost.setCurrentTab(4);
        mTabHost.setCurrentTab(3);
        mTabHost.setCurrentTab(2);
        mTabHost.setCurrentTab(1);
        mTabHost.setCurrentTab(0);
        // Zero animations, so no transition plays as the screen first appears.
        overridePendingTransition(0, 0);

        // Both observers also watch descendant URIs. Any change to message rows posts a badge
        // refresh to m_Handler.
        m_Context.getContentResolver().registerContentObserver(CMessageListProvider.CONTENT_URI,
                true, m_SmsObserver);
        m_Context.getContentResolver().registerContentObserver(CInfoMessageDBProvider.CONTENT_URI,
                true, m_InfoSmsObserver);
        // Sets the initial counts; later changes arrive through the observers and missed-call
        // broadcasts.
        setNewMsgBadgeCount();
        setMissedCallBadgeCount();

        // 현재 언어 및 설정값 가져옴.
        mCurrentLocale = Locale.getDefault();
        // mCurrentLocale and mCurrentFontScale are the baseline that ApReceiver compares against
        // on ACTION_CONFIGURATION_CHANGED.
        mCurrentFontScale = getResources().getConfiguration().fontScale;
    }
    
    /**
     * On API 33 and above, receivers registered here are not exported. Below 33, delivery is
     * limited to senders holding Utility.LOCAL_BROADCAST_PERMISSION.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Stops any running SATPhoneService and then starts it again without checking whether it is
     * running.
     */
    public void stopstartSATPhoneService() {

    	stopSATPhoneService();
    	
		serviceIntent = new Intent(this, SATPhoneService.class);
		startService(serviceIntent);
    }
    /**
     * Starting is skipped when isServiceRunning already finds SATPhoneService, so repeated calls
     * do not send a second start.
     */
    public void startSATPhoneService() {
    	if (!isServiceRunning(SATPhoneService.class, this))
    	{
    		serviceIntent = new Intent(this, SATPhoneService.class);
        	startService(serviceIntent);
    	}    	


    }

	/**
	 * Scans at most 300 running services and stops the first whose class name matches
	 * SATPhoneService.
	 */
	private void stopSATPhoneService() {
		ActivityManager am = (ActivityManager)CAppMain.this.getSystemService(ACTIVITY_SERVICE);

		Intent i;

        CLogHelper.logd(TAG, "stopSATPhoneService");

        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(300);
        Iterator<ActivityManager.RunningServiceInfo> iterator = info.iterator();
        while(iterator.hasNext())
        {
            ActivityManager.RunningServiceInfo runningTaskInfo = iterator.next();
            if(runningTaskInfo.service.getClassName().equals(SATPhoneService.class.getName()))
            {
                i = new Intent().setComponent(runningTaskInfo.service);
                stopService(i);
                break;
            }
        }
	}

    /**
     * Matches by fully qualified class name. Integer.MAX_VALUE asks for the whole running-service
     * list.
     */
    private boolean isServiceRunning(Class<?> serviceClass, Context context)
    {
        boolean bReturn;
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                CLogHelper.loge(TAG, "ServiceTest : running");

                bReturn = true;
                return bReturn;
            }
        }

        CLogHelper.loge(TAG, "ServiceTest : NOT running");
        bReturn = false;
        return bReturn;

    }

	/**
	 * 리쥼 함수.
	 */
	@Override
    protected void onResume() {
		// Set by the SMS-notification tab path, which skipped the tab switch while this activity
		// was behind another; the switch happens here once it resumes.
		if(m_isMessageMainMove) {
		    m_isMessageMainMove = false;
		    mTabHost.setCurrentTab(TAB_MESSAGE_INDEX);
		}

		// Notification 클릭 했을경우 처리 로직
		if (isNotifiSms) {
			// runSmsListActivity resets isNotifiSms and NotifiMessageId, so the next resume does
			// not repeat this.
			runSmsListActivity(NotifiMessageId);
		}
		if (isNotifiCall) {
			runCallLogListActivity();
		}
		super.onResume();
	}

    /**
     * 파괴  함수
     */
    @Override
    protected void onDestroy() {
 
        // cancel(true) interrupts the worker. doInBackground also checks isCancelled on each row
        // and stops reading.
        if (m_InitDataRowTask != null) {
            m_InitDataRowTask.cancel(true);
            m_InitDataRowTask = null;
        }

        CLogHelper.logd(TAG, "onDestroy()");
		// Unregisters with the same API split used in onCreate; telephonyCallback exists only on
		// the 31+ branch.
		if (Build.VERSION.SDK_INT < 31) {
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.unregisterTelephonyCallback(telephonyCallback);
		}
		
		// Each receiver is nulled after unregistering. finish() also unregisters ApReceiver and
		// m_TabChangeReceiver, and the null checks keep onDestroy from unregistering them a second
		// time.
		if (phoneReceiver != null)
		{
            unregisterReceiver(phoneReceiver);
			phoneReceiver = null;
		}

        if (ApReceiver != null)
        {
            unregisterReceiver(ApReceiver);
            ApReceiver = null;
        }

		if (m_TabChangeReceiver != null)
		{
			unregisterReceiver(m_TabChangeReceiver);
			m_TabChangeReceiver = null;
		}
		
		// Unregistering both observers stops the resolver from calling into this destroyed
		// activity.
		if (m_InfoSmsObserver != null) {
            m_Context.getContentResolver().unregisterContentObserver(m_InfoSmsObserver);
            m_InfoSmsObserver = null;
		}
		
        if (m_SmsObserver != null) {
            m_Context.getContentResolver().unregisterContentObserver(m_SmsObserver);
            m_SmsObserver = null;
        }
        
        // The module is released and dropped here, so getMessageSendModule returns null
        // afterwards.
        m_MessageSendModule.release();
	    m_MessageSendModule = null;
	    
		// Static accessors now see no instance and fall back to null, false, 0 or -1.
		mThis = null;
		mCommRill = null;
		
		// 스플래시 액티비티가 남아있으면 닫아준다.
		if(Splash.getSplash() != null){
			Splash.getSplash().finish();
		}

        super.onDestroy();
    }
 
    /**
     * 탭 컨텐츠 호출
     * 
     * @param idx
     * @return
     */
    private Intent getContent(int idx) {
        // Each tab's content is an Intent for the activity class at the same index in
        // CTabbar.TABBAR_CONTENT.
        return new Intent(this, CTabbar.TABBAR_CONTENT[idx]);
    }
 
    /**
     * 탭 버튼뷰 호출
     * 
     * @param idx
     * @return
     */
    private View getTabView(int idx) {
        // TABBAR_BUTTON and TABBAR_TEXT are indexed the same way as TABBAR_CONTENT, so they must
        // have at least as many entries.
        return getTabButtonView(CTabbar.TABBAR_BUTTON[idx], CTabbar.TABBAR_TEXT[idx]);
    }
 
    /**
     * 탭 버튼 뷰 생성
     * 
     * @param drawableID
     * @param textID
     * @return
     */
    private View getTabButtonView(int drawableID, int textID) {
 
        // 버튼 뷰 정의.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        // Inflated with no parent; the TabHost attaches the view when the spec is added.
        view.setBackgroundResource(drawableID); // 이미지 삽입

        // 버튼 텍스트 삽입		
        TextView textView = (TextView)view.findViewById(R.id.tv_subject);
        textView.setText(textID);
        // The float overload of setTextSize uses scaled pixels, so this is 10 sp.
        textView.setTextSize(10f);
        return view;
    }
    
    /**
     * 백키 누를시
     */
    @Override
 	public void onBackPressed() {
        // HOME 화면으로 이동
        Intent intent = new Intent();
        // Back sends the user to the home screen instead of finishing, so this group and its tab
        // activities stay alive. super.onBackPressed is not called.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
 	}

    /**
     * Unregisters the two receivers before finishing. It also sets the "First_Excution" setting to
     * "2" unless it already holds that value.
     */
    @Override
    public void finish() {
		if (ApReceiver != null)
        {
            unregisterReceiver(ApReceiver);
            ApReceiver = null;
        }

		if (m_TabChangeReceiver != null)
        {
			unregisterReceiver(m_TabChangeReceiver);
			m_TabChangeReceiver = null;
		}

		String strFistExe = "First_Excution";
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		String strFirst = settingDataDbManager.getSettingData(m_Context,strFistExe);
		// An empty stored value is treated as "0"; compareTo then tells whether it differs from
		// "2".
		if (strFirst.equals("") || strFirst.length() <= 0)
			strFirst = "0";

		if (strFirst.compareTo("2") != 0)
			settingDataDbManager.updateSettingData(m_Context,strFistExe, "2");

        super.finish();
        // Zero animations, so finishing shows no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 탭 체인지 이벤트
     * 현재 선택된 탭바 번호가 넘어옴
     */
    @Override
    public void onTabChanged(String tab) {
    	
		// Runs for every selection, including those this method makes itself.
		CLogHelper.logi(TAG, "onTabChanged() tab = " + tab);

		CLogHelper.logd(TAG, "mStateBt = " + mStateBt);
		// The tag is the index string given in onCreate, so parseInt recovers the tab position.
		int mtab = Integer.parseInt(tab);
		// Both branches apply the same rule: keep the requested tab only when mStateBt is 3,
		// otherwise select tab 0. For example, with mStateBt 2, a tap on tab 3 ends on tab 0.
		switch (mtab) {
			case TAB_PHONE_INDEX:
			case 2:
			case TAB_MESSAGE_INDEX:
				if (mStateBt == 3) mTabHost.setCurrentTab(mtab);
				else mTabHost.setCurrentTab(0); 
				break;
			default:
				if (mStateBt == 3) mTabHost.setCurrentTab(mtab);
				else mTabHost.setCurrentTab(0); 
				break;
		}
    }
    
    public static byte getGLSimType(){
    	return mGLSimType;
    }
    
    public static void setGLSimType(byte type){
    	mGLSimType = type;
    }
    	

    public static int getGGMMType(){
    	return mGGMMType;
    }
    
    public static void setGGMMType(int type){
    	mGGMMType = type;
    }
    	
    public static CommRill.Cssu_type getCallType(){
    	return mCallType;
    }
    
    public static void setCallType(CommRill.Cssu_type type){
    	mCallType = type;
    }

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static CAppMain getAppMain() {
		CLogHelper.logf(TAG, "getAppMain()");
        return mThis;
    }

    /**
     * Synchronized on the class, like the other static accessors, so their reads and updates do
     * not interleave.
     */
    public static synchronized CommRill getCommRill() {
   		return mThis.mCommRill;
   	}

    /**
     * getMessageSendModule, getArrayListLogList and isInitGpsListComplete return null or false
     * when no instance is live.
     */
    public static synchronized CMessageSendModule getMessageSendModule() {
        return (mThis == null)? null : mThis.m_MessageSendModule;
    }

    public static synchronized ArrayList<CGpsLogListDTO> getArrayListLogList() {
        return (mThis == null)? null : mThis.m_arrGpsLogList;
    }
    
    /**
     * Inserts at the head unless the current head has the same index. For example, with head index
     * 7, a DTO with index 7 is ignored and one with index 8 becomes the new head. Only the head is
     * compared, and nothing happens until InitDataRowTask has allocated the list.
     */
    public static synchronized void addArrayListLogList(CGpsLogListDTO tmpGpsLogListDTO) {

        if (mThis == null || mThis.m_arrGpsLogList == null) return;

        if (mThis.m_arrGpsLogList.size() > 0
                && mThis.m_arrGpsLogList.get(0).getIndex() != tmpGpsLogListDTO.getIndex()) {
            mThis.m_arrGpsLogList.add(0, tmpGpsLogListDTO);
        } else if (mThis.m_arrGpsLogList.size() <= 0) {
            mThis.m_arrGpsLogList.add(0, tmpGpsLogListDTO);
        }
    }
    
    public static synchronized boolean isInitGpsListComplete() {
        return (mThis == null)? false : mThis.m_IsInitGpsListComplete;
    }
    

    /**
     * Appends to the end; the matching reMoveCurrentIdAtMessage removes from the end.
     */
    public static synchronized void addCurrentIdAtMessage(long tmpCurrentId) {

        if (mThis == null || mThis.m_arrCurrentIdAtCSendReceiveMessage == null) return;

        mThis.m_arrCurrentIdAtCSendReceiveMessage.add(Long.valueOf(tmpCurrentId));
        CLogHelper.logd("id test", String.format("size : %d", mThis.m_arrCurrentIdAtCSendReceiveMessage.size()));
    }

    /**
     * Removing from an empty list is a no-op.
     */
    public static synchronized void reMoveCurrentIdAtMessage() {
        if (mThis != null && mThis.m_arrCurrentIdAtCSendReceiveMessage != null) {
            if (mThis.m_arrCurrentIdAtCSendReceiveMessage.size() > 0)
                mThis.m_arrCurrentIdAtCSendReceiveMessage
                        .remove(mThis.m_arrCurrentIdAtCSendReceiveMessage.size() - 1);
        }
    }

    /**
     * Returns 0 when no instance or list exists.
     */
    public static synchronized int getCurrentIdAtMessageSize() {
        return mThis != null && mThis.m_arrCurrentIdAtCSendReceiveMessage != null ? mThis.m_arrCurrentIdAtCSendReceiveMessage
                .size() : 0;
    }
    
    /**
     * Returns -1 when there is no instance or the list is empty. On a non-empty list, a tmpIndex
     * outside 0..size-1 makes ArrayList.get throw.
     */
    public static synchronized long getCurrentIdAtMessage(int tmpIndex) {
        return (mThis != null && mThis.m_arrCurrentIdAtCSendReceiveMessage != null && mThis.m_arrCurrentIdAtCSendReceiveMessage.size() > 0) ? mThis.m_arrCurrentIdAtCSendReceiveMessage.get(tmpIndex) : -1;
    }
	
    /**
     * connectDevice, disconnectDevice and closeDevice only broadcast a request; the service does
     * the work and reports the outcome back through ACTION_SVC_RES_BT_STATE_.
     */
    public void connectDevice(String address, int retryCount) {
        CLogHelper.logi(TAG, "Request Connect Device [" + address + "]");
        Intent intent = new Intent("_kr.co.eltador.app.ACTION_SVC_SPP_PORT_");
        intent.putExtra("SVC_CONNECT_DEVICE", address);
        intent.putExtra("SVC_RETRY_COUNT", retryCount);
        sendBroadcast(intent);
    }
    public void disconnectDevice() {
        CLogHelper.logi(TAG, "Request Disconnect Device");
        Intent intent = new Intent("_kr.co.eltador.app.ACTION_SVC_SPP_PORT_");
        intent.putExtra("SVC_DISCONNECT_DEVICE", true);
        sendBroadcast(intent);
    }

    /**
     * Uses the close-port action with the same SVC_DISCONNECT_DEVICE extra that disconnectDevice
     * puts on the SPP-port action.
     */
    public void closeDevice() {
        CLogHelper.logi(TAG, "Request Close Device");
        Intent intent = new Intent("_kr.co.eltador.app.ACTION_SVC_CLOSE_PORT_");
        intent.putExtra("SVC_DISCONNECT_DEVICE", true);
        sendBroadcast(intent);
    }
    
    // Bluetooth를 통해 명령을 전송하도록 서비스에 요청
	public boolean SendToBT(CmdSendInfo info) {
		// Sends the command by broadcast and returns true whatever happens to it, so the result
		// does not confirm delivery.
		CLogHelper.logi("longClick", "CAppmain : SendToBT");
		Intent intent = new Intent("_kr.co.eltador.app.ACTION_SVC_SEND_COMMAND_");
		intent.putExtra("SVC_SEND_INFO", info);
		sendBroadcast(intent);
		return true;
	}
    
    /**
     * Turns a Bluetooth state code into indicator updates and broadcasts, then stores it in
     * mStateBt. For 1, it clears the indicator, reports the drop with the "finish" flag, closes
     * the CommRill connection and asks for tab 0. For 3, it sets the indicator and announces the
     * service connection.
     */
    public void BtStatusCallback(int iStatus, int iRetry) {
        CLogHelper.logi(TAG, "Receive Status : [" + iStatus + "] iRetry [" + iRetry + "]");
		switch (iStatus) {
		case 0:
			CLogHelper.logi(TAG, "Receive Status : [STATE_NONE]");
			break;
        case 1:
            CLogHelper.logi(TAG, "Receive Status : [STATE_DISCONNECTED]");
            CIndicator.mConnected = false;
            Intent intent = new Intent("_kr.co.eltador.app.ACTION_ME_INDICATION_BLUETOOTH_");
            if ( intent != null) sendBroadcast(intent);

            intent = new Intent("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");

            if (mbFinish) {
                intent.putExtra("finish", 1);
            } else {
                intent.putExtra("finish", 0);
            }

            if ( intent != null) sendBroadcast(intent); 

            mCommRill.CloseConnection();
            intent = new Intent();
            intent.setAction(ACTION_CHAGE_TAB);
            intent.putExtra("index", 0);
            sendBroadcast(intent);
            break;
        case 2:
            CLogHelper.logi(TAG, "Receive Status : [STATE_CONNECTING]");
            intent = new Intent("_kr.co.eltador.app.ACTION_BT_CONNECTING_");
            if ( intent != null) sendBroadcast(intent); 
            break;
        case 3:
            CIndicator.mConnected = true;
            intent = new Intent("_kr.co.eltador.app.ACTION_ME_INDICATION_BLUETOOTH_");
            if ( intent != null) sendBroadcast(intent);
            
            CLogHelper.logi(TAG, "Receive Status : [STATE_CONNECTED]");
            Intent Svcintent = new Intent("_kr.co.eltador.app.ACTION_AP_SERVICE_CONNECTED_");
            Svcintent.putExtra("IS_BT_CONNECTED", true);
            if ( Svcintent != null) {
            	sendBroadcast(Svcintent);
            }

            break;
		default:
			CLogHelper.logi(TAG, "Receive Status : [default]");
			break;
		}
		// Stored after the switch. The tab-0 request from case 1 is a broadcast delivered later,
		// by which time mStateBt already holds 1 and onTabChanged keeps tab 0.
		mStateBt = iStatus;
    }

    /**
     * Opens CNotiDialog as an activity, passing title, content and period as extras.
     */
    public void ShowAcitivity (String strTitle, String strContent, int iPeriod)
    {
        Intent serverIntent = new Intent(this, CNotiDialog.class);
        serverIntent.putExtra("Title", strTitle);
        serverIntent.putExtra("Content", strContent);
        serverIntent.putExtra("Period", iPeriod);

        startActivity(serverIntent);
    }
    
    /**
     * Dismisses m_NotiDialog only if set, then drops the reference.
     */
    public void DismissDialog()
    {
        if (m_NotiDialog != null)
        {
            m_NotiDialog.dismiss();
            m_NotiDialog = null;
        }
    }


    /**
     * Dispatches on the intent action. Every branch except configuration changes and
     * service-connected replies ends by posting work to m_Handler or calling BtStatusCallback.
     */
    private class ApReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
		CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
		if (intent.getAction().equals("_kr.co.eltador.app.ACTION_SVC_RES_BT_STATE_")) {

			// Missing extras give state 0, retry -1 and false.
			int iState = intent.getIntExtra("SVC_STATE_INFO", 0);
			int iRetry = intent.getIntExtra("SVC_RETRY_COUNT", -1);
			boolean bServiceConnected = intent.getBooleanExtra("SVC_CONNECT_SERVICE", false);

			// A reply flagged SVC_CONNECT_SERVICE only stores the state and broadcasts the service
			// connection, adding IS_BT_CONNECTED only for state 3. Other state reports go through
			// the full BtStatusCallback handling.
			if (bServiceConnected) {
				mStateBt = iState;
				Intent Svcintent = new Intent("_kr.co.eltador.app.ACTION_AP_SERVICE_CONNECTED_");
				if (mStateBt == 3) {
					CLogHelper.logi(TAG, "receive.. STATE_CONNECTED");
					Svcintent.putExtra("IS_BT_CONNECTED", true);
				}
				
				if ( Svcintent != null) {
					sendBroadcast(Svcintent);
				}
            } else {
                BtStatusCallback(iState, iRetry);
            }

		} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION")) {
            // Missed-call changes go through m_Handler, which refreshes badges and then posts the
            // notification.
            Message msg = m_Handler.obtainMessage(HANDLE_MSG_CHANGED_MISSED_CALL);
            m_Handler.sendMessage(msg);
		} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_ALL_SMS_RECEIVED")) {
            CLogHelper.logd("notifi", "start ACTION_ALL_SMS_RECEIVED");
            // Copies the message text, number, row id and type (default CMessage.TYPE_SMS) into a
            // NotifiSendData that the handler turns into a notification.
            NotifiSendData dataObj = new NotifiSendData();
            dataObj.message = intent.getExtras().getString("msg", null);
            dataObj.phoneNumber = intent.getExtras().getString("number", null);
            dataObj._id = intent.getExtras().getLong("rowId", -1);
            dataObj.messageType = intent.getExtras().getInt("Data", CMessage.TYPE_SMS);

            Message msg = m_Handler.obtainMessage(ALL_SMS_RECEIVED);
            msg.obj = dataObj;
            m_Handler.sendMessage(msg);
        } else if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {

            CLogHelper.logi(TAG, Intent.ACTION_CONFIGURATION_CHANGED);
            // The locale is checked first, so when both locale and font scale change, this
            // activity finishes once. Either change broadcasts ACTION_APP_FINISH_ before
            // finishing.
            if (mCurrentLocale.equals(Locale.getDefault()) == false) {

                CLogHelper.logi(TAG, "Previous language : " + String.valueOf(mCurrentLocale));
                CLogHelper.logi(TAG, "New language : " + Locale.getDefault());
                Intent finishIntent = new Intent("_kr.co.eltador.app.ACTION_APP_FINISH_");
                sendBroadcast(finishIntent);
                finish();
            } else if (mCurrentFontScale != getResources().getConfiguration().fontScale) {

                CLogHelper.logi(TAG, "Previous font size : " + mCurrentFontScale);
                CLogHelper.logi(TAG, "New font size : "
                        + getResources().getConfiguration().fontScale);
                Intent finishIntent = new Intent("_kr.co.eltador.app.ACTION_APP_FINISH_");
                sendBroadcast(finishIntent);
                finish();
            }
        } else if (intent.getAction().equals("_kr.co.eltador.app.AP_ACTION_NOTIFICATION")) {
            // notiType and iconType default to 0, which matches no case in
            // showNotificationWarning.
            NotifiSendDataWarning dataObj = new NotifiSendDataWarning();
            dataObj.notiType = intent.getExtras().getInt("notiType", 0);
            dataObj.iconType = intent.getExtras().getInt("iconType", 0);

            Message msg = m_Handler.obtainMessage(HANDLE_MSG_NOTIFICATION_WARNING);
            msg.obj = dataObj;
            m_Handler.sendMessage(msg);
		}else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_SIM_CHANGE_REFRESH_")){
			CLogHelper.logd("sim test", String.format("3"));
			// The missed-call preferences are cleared before the handler runs. The handler then
			// broadcasts the missed-call action, which matches this receiver's filter, so the call
			// badge is refreshed from the cleared values.
			SharedPreferences sPref = CAppMain.this.getSharedPreferences("sat_pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = sPref.edit();
			editor.putBoolean("is_exist_missed_call", false);
			editor.putInt("missed_call_count", 0);
			editor.commit();

			Message msg = m_Handler.obtainMessage(HANDLE_MSG_SIM_CHANGE_REFRESH);
			m_Handler.sendMessage(msg);
		}
	}
}



/**
 * 탭 활동 변경 결과 리시버
 * 
 *
 */
private class TabChangeReceiver extends BroadcastReceiver {
 
    /**
     * Handles tab switches, notification clicks and reconnect-state reports sent as broadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        CLogHelper.logd(TAG, "TabChangeReceiver: onReceive");
        // The requested index still passes through onTabChanged, so without a connected state it
        // ends on tab 0.
        if (intent.getAction().equals(ACTION_CHAGE_TAB)) {
            int index = intent.getIntExtra("index", 0);
            boolean isClearTop = intent.getBooleanExtra(IS_RUN_CLEAR_TOP, false);
            mTabHost.setCurrentTab(index);
            
            // Brings this activity forward without creating another instance, using single-top,
            // clear-top and reorder flags.
            if(isClearTop){
                Intent selfIntent = new Intent(m_Context, CAppMain.class);
                selfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(selfIntent);
            }
        }
        else if (intent.getAction().equals("android.intent.action.ACTION_NOTIFICATION_RUN")) {

            // Parses the flags the same way as onNewIntent but acts on them at once instead of
            // waiting for onResume.
            boolean tmpisNotifiSms = intent.getBooleanExtra("isNotifiSms", false);
            boolean tmpisNotifiCall = intent.getBooleanExtra("isNotifiCall", false);

            if (tmpisNotifiSms== false) {
                isNotifiSms = false;
            } else {
                isNotifiSms = true;
                NotifiMessageId = intent.getLongExtra("rowId", -1);
            }

            if (tmpisNotifiCall == false) {
                isNotifiCall = false;
            } else {
                CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is true");
                isNotifiCall = true;
            }

            if (isNotifiSms) {
                runSmsListActivity(NotifiMessageId);
            }
            if (isNotifiCall) {
                runCallLogListActivity();
            }
        }
        else if (intent.getAction().equals("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_TAB")) {
            // The row id defaults to -1 when missing. isSelfActivity decides whether
            // runSmsListActivity also brings this activity forward and selects the message tab.
            long _id = intent.getLongExtra("_id", -1);
            m_isMessageMainMove = intent.getBooleanExtra("isSelfActivity", false);
            runSmsListActivity(_id);
    	}
        else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_SVC_BT_RECONNECT_STATE_")) {
        	// Defaults to false when the extra is missing.
        	mBtAutoReconnectStateForCall = intent.getBooleanExtra("SVC_BT_RECONNECT_INFO",false);
        	CLogHelper.logd(TAG,"SVC_BT_RECONNECT_INFO : "+mBtAutoReconnectStateForCall);
        }
    }
}


/**
 * Sums the unread counts of non-voice-mail and voice-mail messages with two aggregate queries. For
 * example, new SMS rows whose _new_msg_count sums to 5 plus 1 new voice mail give 6.
 */
private int getNewMsgCount() {
    int newSmsMsgCount = 0;
    int newVoiceMsgCount = 0;
    int newInfoMsgCount = 0;

    Cursor tmpSmsTypeCursor = m_Context.getContentResolver().query(
            CMessageListProvider.CONTENT_URI, new String[] {m_SmsSelectColumn}, m_SmsTypeWhere,
            null, null);
    Cursor tmpVoiceTypeCursor = m_Context.getContentResolver().query(
            CMessageListProvider.CONTENT_URI, new String[] {m_SmsSelectColumn}, m_VoiceTypeWhere,
            null, null);

    // A null cursor or one with no first row leaves that part at 0; each cursor is closed once
    // read.
    if (tmpSmsTypeCursor != null) {
        if (tmpSmsTypeCursor.moveToFirst()) {
            newSmsMsgCount = tmpSmsTypeCursor.getInt(0);
        }
        tmpSmsTypeCursor.close();
    }

    if (tmpVoiceTypeCursor != null) {
        if (tmpVoiceTypeCursor.moveToFirst()) {
            newVoiceMsgCount = tmpVoiceTypeCursor.getInt(0);
        }
        tmpVoiceTypeCursor.close();
    }

    // newInfoMsgCount stays 0 here, so info messages do not add to the total.
    return newSmsMsgCount + newVoiceMsgCount + newInfoMsgCount;
}

    /**
     * Shows the message count on the message tab and hides the badge at zero. It then broadcasts a
     * launcher badge count that also includes missed calls: 6 new messages and 2 missed calls show
     * 6 on the tab and send 8.
     */
    private void setNewMsgBadgeCount() {
        int totalNewMsgCount = getNewMsgCount();
        if (totalNewMsgCount == 0) {
            if (m_tvMsgBadge != null)
                m_tvMsgBadge.setVisibility(View.GONE);
        } else {
            if (m_tvMsgBadge != null) {
                m_tvMsgBadge.setVisibility(View.VISIBLE);
                m_tvMsgBadge.setText(String.valueOf(totalNewMsgCount));
            }
        }

        // The missed-call count comes from the same "sat_pref" preferences that the SIM-refresh
        // path resets to 0.
        SharedPreferences sPref = m_Context.getSharedPreferences("sat_pref",
                MODE_PRIVATE);
        int curMissedCallCnt = sPref.getInt("missed_call_count", 0);
        totalNewMsgCount = totalNewMsgCount + curMissedCallCnt;
        
        // Identifies the app by package and by the Splash class as the launcher entry.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", totalNewMsgCount);
        intent.putExtra("badge_count_package_name", "kr.co.eltador.satphone");
        intent.putExtra("badge_count_class_name", "kr.co.eltador.satphone.Splash");
        sendBroadcast(intent);
    }

    /**
     * Shows the phone-tab badge only when "is_exist_missed_call" is true and "missed_call_count"
     * is nonzero; otherwise it hides it.
     */
    private void setMissedCallBadgeCount() {

        SharedPreferences sPref = m_Context.getSharedPreferences("sat_pref",
                MODE_PRIVATE);
        boolean IsExistMissedCall = sPref.getBoolean(
                "is_exist_missed_call", false);
        int curMissedCallCnt = sPref.getInt(
                "missed_call_count", 0);

        if (IsExistMissedCall) {
            if (curMissedCallCnt == 0) {
                if (m_tvCallBadge != null)
                    m_tvCallBadge.setVisibility(View.GONE);
            } else {
                if (m_tvCallBadge != null) {
                    m_tvCallBadge.setVisibility(View.VISIBLE);
                    m_tvCallBadge.setText(String.valueOf(curMissedCallCnt));
                }
            }
        } else {
            if (m_tvCallBadge != null)
                m_tvCallBadge.setVisibility(View.GONE);
        }
        // Runs last so the launcher badge total includes the current missed-call count.
        setNewMsgBadgeCount();
    }

    /**
     * Created with no Handler, so onChange can run off the main thread. Posting to m_Handler moves
     * the badge update onto the main thread, which owns the views.
     */
    ContentObserver m_InfoSmsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_INFO_SMS);
            super.onChange(selfChange);
        }

    };

    ContentObserver m_SmsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_SMS);
            super.onChange(selfChange);
        }

    };
    
    /**
     * Created during activity construction on the main thread, so it is bound to the main looper.
     * All badge, notification and window work runs here.
     */
    Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Fetched on every message but used only by the SMS and warning cases on API 26 and
            // above.
            KeyguardManager keyguardManager = (KeyguardManager)CAppMain.this.getSystemService(Context.KEYGUARD_SERVICE);
            switch (msg.what) {
                case HANDL_MSG_CHANGED_INFO_SMS:
                    setNewMsgBadgeCount();
                    break;
                case HANDL_MSG_CHANGED_SMS:
                    setNewMsgBadgeCount();
                    break;
                case HANDLE_MSG_CHANGED_MISSED_CALL:
                	setMissedCallBadgeCount();
                    showNotificationMissedCall();
                    break;
                case HANDLE_MSG_SIM_CHANGE_REFRESH:
                	Intent intent = new Intent("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
                	intent.putExtra("is_exist_missed_call", false);
                	sendBroadcast(intent);
                    break;
                // Notifies, plays the "msgrecv_ring" sound, then wakes the screen. The
                // notification itself was built with sound off.
                case ALL_SMS_RECEIVED:
                    CLogHelper.logd("notifi", "start ALL_SMS_RECEIVED");
                    showNotificationMessage((NotifiSendData)msg.obj);

                    Sound.getInstance(m_Context).playSound("msgrecv_ring");

                    // Wakes and unlocks by API level. Below 26, window flags alone wake, show over
                    // and dismiss the keyguard. At 26, a keyguard dismiss request replaces the
                    // dismiss flag. From 27, setTurnScreenOn and setShowWhenLocked replace those
                    // flags as well.
                    if (Build.VERSION.SDK_INT < 26)
                    {
                        CAppMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }
                    else if (Build.VERSION.SDK_INT < 27)
                    {
                        // Passes mThis as the activity; the null callback means no result is
                        // reported.
                        keyguardManager.requestDismissKeyguard(mThis, null);
                        CAppMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }
                    else{
                        CAppMain.this.setTurnScreenOn(true);
                        CAppMain.this.setShowWhenLocked(true);
                        keyguardManager.requestDismissKeyguard(mThis, null);
                        CAppMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }

                    break;
                // Uses the same wake and unlock sequence as new messages, after posting the
                // warning or popup.
                case HANDLE_MSG_NOTIFICATION_WARNING:
                    showNotificationWarning((NotifiSendDataWarning)msg.obj);
                    if (Build.VERSION.SDK_INT < 26)
                    {
                        CAppMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }
                    else if (Build.VERSION.SDK_INT < 27)
                    {
                        keyguardManager.requestDismissKeyguard(mThis, null);
                        CAppMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }
                    else{
                        CAppMain.this.setTurnScreenOn(true);
                        CAppMain.this.setShowWhenLocked(true);
                        keyguardManager.requestDismissKeyguard(mThis, null);
                        CAppMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Carries one received message from ApReceiver to the handler. The defaults apply only to
     * fields never assigned.
     */
    class NotifiSendData
    {
        public String phoneNumber = "";
        public String message = "";
        public long _id = -1;
        public int messageType = CMessage.TYPE_SMS;
    }

    /**
     * Loads the GPS log rows into m_arrGpsLogList on the executor thread. onPostExecute then marks
     * the list complete.
     */
    public class InitDataRowTask extends AsyncTask<Void, Void, Void>	{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    
        // 백그라운드 스레드에서 GPS 로그 목록을 읽어온다.
        @Override
        protected Void doInBackground(Void... Data) {
            // Resets the flag and allocates fresh lists so readers never see a half-filled list
            // from an earlier run.
            m_IsInitGpsListComplete = false;
            m_arrGpsLogList = new ArrayList<CGpsLogListDTO>();
            m_tmpArrGpsLogList = new ArrayList<CGpsLogListDTO>();

            long startTime = System.currentTimeMillis();
            CGPSDataDBManager gpsDateDbManger = new CGPSDataDBManager(m_Context);
            Cursor messageCursor = gpsDateDbManger.getListCursor();

            if (messageCursor != null) {
                // Reads from the last row back to the first, so the list is the reverse of cursor
                // order: rows A, B, C become C, B, A.
                if (messageCursor.moveToLast()) {
                    do {
                        // On cancel the cursor is closed and nulled, so the close after the loop
                        // is skipped, and the completion flag stays false.
                        if (isCancelled()) {
                            messageCursor.close();
                            messageCursor = null;
                            m_IsInitGpsListComplete = false;
                            break;
                        }

                        long startTimeSearchName = System.currentTimeMillis();
                        // Records the phone number as its own value the first time it is seen;
                        // later rows with the same number leave the map unchanged.
                        if (!m_NumberHashMap.containsKey(messageCursor.getString(messageCursor
                                .getColumnIndex("phoneNumber_Col")))) {
                            m_NumberHashMap.put(messageCursor
                                    .getString(messageCursor
                                            .getColumnIndex("phoneNumber_Col")), messageCursor
                                    .getString(messageCursor
                                            .getColumnIndex("phoneNumber_Col")));
                        }

                        long endTimeSearchName = System.currentTimeMillis();
                        CLogHelper.logd("init task test", String.format(
                                "InitDataRowTask search time : %s", String.valueOf(endTimeSearchName
                                        - startTimeSearchName)));

                        // The DTO's name field receives the phone number column as well, so name
                        // and number start out equal.
                        String strName = messageCursor.getString(messageCursor
                                .getColumnIndex("phoneNumber_Col"));

                        CGpsLogListDTO rowData = new CGpsLogListDTO(
                                strName,
                                messageCursor.getString(messageCursor
                                        .getColumnIndex("phoneNumber_Col")),
                                messageCursor.getInt(messageCursor
                                        .getColumnIndex("detailRowCount_Col")),
                                messageCursor.getString(messageCursor
                                        .getColumnIndex("firstDateUtc_Col")),
                                messageCursor.getString(messageCursor
                                        .getColumnIndex("lastDateUtc")),
                                messageCursor.getInt(messageCursor
                                        .getColumnIndex("sendFormatType_Col")),
                                messageCursor.getLong(messageCursor
                                        .getColumnIndex("id_Col_List")),
                                messageCursor.getInt(messageCursor
                                        .getColumnIndex("isRead_Col")));
                        // Rows are appended in reverse order, and addArrayListLogList later
                        // inserts newer entries at index 0.
                        m_arrGpsLogList.add(rowData);
                    } while (messageCursor.moveToPrevious());
                }

                // Skips the close when the cancel path already closed the cursor.
                if (messageCursor != null) {
                    messageCursor.close();
                }
                long endTime = System.currentTimeMillis();
                CLogHelper.logd("init task test", String.format("InitDataRowTask time : %s",
                        String.valueOf(endTime - startTime)));

            }
            return null;
        }
        
        //doInBackground가 종료된 후에 실행된다.
        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask calls onPostExecute only for tasks that were not cancelled, so a cancelled
            // load never sets the flag.
            super.onPostExecute(result);
            m_IsInitGpsListComplete = true;
        }
        
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Opens the conversation for message row tmp_id. It picks a display name, brings this activity
     * and the message tab forward unless m_isMessageMainMove is set, and clears the SMS
     * notification state.
     */
    private void runSmsListActivity(long tmp_id) {
		String name = CMessage.readName(m_Context, tmp_id);
		String number = CMessage.readNumber(m_Context, tmp_id);
		int type = CMessage.readType(m_Context, tmp_id);
		ContentValues newValue = new ContentValues();		
		boolean isNameValue = true;
		// A null name, or any piece of the split name equal to the text "null", means the number
		// is shown instead.
		if (name == null)
			isNameValue = false;
		else {
			String[] nameArray = name.split("&#@&#@");
			// split drops trailing empty strings, so a name made only of separators gives an empty
			// array and also falls back to the number.
			if (nameArray.length > 0) {
				for (int i = 0; i < nameArray.length; i++) {
					if (nameArray[i].equals("null")) {
						isNameValue = false;
						break;
					}
				}
			} else {
				isNameValue = false;
			}
		}

        String ConvertName;

        // Only a usable name is written back into the row's _name column; the number fallback
        // leaves the row unchanged.
        if (isNameValue == false)
        {
            ConvertName = number;
        } else {
            ConvertName = name;
            newValue.put("_name", ConvertName);
            m_Context.getContentResolver().update(CMessageListProvider.CONTENT_URI, newValue,
                    "_id=" + tmp_id, null);
        }
        
        // Brings this activity forward first so the conversation opens above the tab screen
        // instead of another task.
        if(!m_isMessageMainMove){
            Intent selfIntent = new Intent(m_Context, CAppMain.class);
            selfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(selfIntent);
		}
        
        // The conversation gets name, number, row id (as a long and as a string) and message type.
        Intent intent = new Intent(m_Context, CSendReceiveMessage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CONVERSAION_NAME", ConvertName);
        intent.putExtra("CONVERSAION_NUMBER", number);
        intent.putExtra("CONVERSAION_INDEX", tmp_id);
        intent.putExtra("CONVERSAION_FK", String.valueOf(tmp_id));
        intent.putExtra("message_type", type);

        // Tells the conversation a send is in progress so it can reflect that state.
        if (m_MessageSendModule.isSending())
            intent.putExtra("is_message_sending", true);
        // Cleared here so onResume does not open the same conversation again.
        isNotifiSms = false;
        NotifiMessageId = -1;
        if (intent != null) startActivity(intent);
        // The message tab is still subject to onTabChanged, so without a connected state the
        // selection ends on tab 0.
        if(!m_isMessageMainMove) mTabHost.setCurrentTab(TAB_MESSAGE_INDEX);
    }
    
    /**
     * Brings this activity forward, opens the recent-calls list with the sending flag, clears
     * isNotifiCall and requests the phone tab. That tab also falls back to tab 0 unless mStateBt
     * is 3.
     */
    private void runCallLogListActivity() {

        Intent selfIntent = new Intent(m_Context, CAppMain.class);
        selfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(selfIntent);

        Intent intent1 = new Intent(m_Context, CRecentCallsListActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (m_MessageSendModule.isSending())
            intent1.putExtra("is_message_sending", true);

        isNotifiCall = false;
        if (intent1 != null) startActivity(intent1);
        mTabHost.setCurrentTab(TAB_PHONE_INDEX);

    }
    
    /**
     * Carries the "notiType" and "iconType" extras from ApReceiver to showNotificationWarning.
     */
    private static class NotifiSendDataWarning {
        public int notiType = 0;	// 고유번호
        public int iconType = 0;	// 아이콘종류
    }
    
    /**
     * Posts an SMS notification only when Utility.isRunningProcess reports false. The notification
     * opens CBlankActivity with isNotifiSms and the row id, which lead back through the
     * notification-flag handling.
     */
    private void showNotificationMessage(NotifiSendData tmpData) {
    	
    	if ( Utility.isRunningProcess(m_Context, getPackageName()) ) {	// 앱 실행 중일 경우, Background Run check
    		;
    	} else {
    		
	        String displayName = "";
	
	        // An empty number leaves the title empty. Otherwise the contact name is used when
	        // found, else the number.
	        if(!tmpData.phoneNumber.equals("")) {
	            String tmpName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), tmpData.phoneNumber);
	            if( tmpName == null || tmpName.equals("")){
	            	displayName = tmpData.phoneNumber;
	            }else{
	            	displayName = tmpName;
	            }
	        }
	
	        // The notification's number shows the same new-message total as the message badge.
	        int newMsgCount = getNewMsgCount();
	        Intent intent = new Intent(getApplicationContext(), CBlankActivity.class);
	        intent.putExtra("isNotifiSms", true);
	        intent.putExtra("number", tmpData.phoneNumber);
	        intent.putExtra("rowId", tmpData._id);
		    PendingIntent pIntent;
		    // FLAG_UPDATE_CURRENT on the fixed request code NOTIFI_ID_SMS means a newer message
		    // replaces the extras of the earlier pending intent. API 31 and above also require an
		    // explicit mutability flag.
		    if (Build.VERSION.SDK_INT < 31) {
			    pIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_SMS, intent,
					    PendingIntent.FLAG_UPDATE_CURRENT);
		    } else {
			    pIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_SMS, intent,
					    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		    }
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "$packageName-${getString(R.string.app_name)}channelSMS";
            String channelName = "SMS notification";

            // Deletes and recreates the channel with low importance and no sound. Once a channel
            // exists, its importance and sound are fixed by the platform, so recreating it applies
            // these values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                mNotificationManager.deleteNotificationChannel(channelId);
                notificationChannel.setSound(null, null);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }

            NotificationCompat.Builder mBuilder =
	                new NotificationCompat.Builder(getApplicationContext(), channelId);
	            // setDefaults(0) turns off the default sound, vibration and lights; the handler
	            // plays its own sound instead.
	            mBuilder.setSmallIcon(R.drawable.ic_72x72)
	                    .setTicker(getResources().getString(R.string.notification_ticker_sms))
	                    .setContentTitle(displayName)
	                    .setContentText(tmpData.message)
	                    .setNumber(newMsgCount)
                        .setDefaults(0x0)
	                    .setAutoCancel(true)
	                    .setWhen(System.currentTimeMillis())
	                    .setContentIntent(pIntent);
            // Releases before 26 have no channels, so sound is switched off on the builder.
            if (Build.VERSION.SDK_INT < 26) mBuilder.setSound(null);

            // The fixed id NOTIFI_ID_SMS means each new message replaces the previous SMS
            // notification.
            if (mNotificationManager != null)
                mNotificationManager.notify(NOTIFI_ID_SMS, mBuilder.build());
    	}
    }
    
    /**
     * Posts a missed-call notification only when Utility.isRunningProcess reports false. It takes
     * the first row of the missed-call cursor, prefers a contact name for the number, and shows
     * the stored missed-call count.
     */
    private void showNotificationMissedCall() {
        String strTemp = String.format("start showNotificationMissedCall() packageName : %s", getPackageName());

        CLogHelper.logd("notifi", strTemp);

        String strName = "";
        String strPhoneNumber = "";

        if (Utility.isRunningProcess(m_Context, getPackageName())) {
            String strNotifi = String.format("start isRunningProcess() is ture");
            CLogHelper.logd("notifi", strNotifi);
        } else {

            // When open() fails, name and number stay empty and the notification is posted with
            // blank text.
            CCalllogDBAdapter callLogDBAdapter = new CCalllogDBAdapter(this);
            if (callLogDBAdapter.open()) {
                Cursor missedCusor = callLogDBAdapter.getMissedCallLogItemsCursor();
                if (missedCusor != null) {
                    if (missedCusor.moveToFirst()) {
                        strName = missedCusor.getString(missedCusor
                                .getColumnIndex("name"));
                        strPhoneNumber = missedCusor.getString(missedCusor.getColumnIndex("number"));
                    }
                    missedCusor.close();
                }
                callLogDBAdapter.close();
            }

            // The contact lookup overrides the stored call-log name only when it returns a
            // non-empty name.
            if (!strPhoneNumber.equals("")) {
                String tmpName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), strPhoneNumber);
                if (tmpName != null && !tmpName.equals("")) {
                    strName = tmpName;
                }
            }

            CLogHelper.logd("notifi", String.format("start isRunningProcess() is false"));
            SharedPreferences sPref = m_Context.getSharedPreferences("sat_pref", MODE_PRIVATE);
            int curMissedCallCnt = sPref.getInt("missed_call_count", 0);
            
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_72x72);
            Intent intent = new Intent(getApplicationContext(), CBlankActivity.class);
            intent.putExtra("isNotifiCall", true);
	        PendingIntent pIntent;
	        // The pending intent's extra is fixed ("isNotifiCall" true), so the 31+ path uses
	        // FLAG_IMMUTABLE without an update flag.
	        if (Build.VERSION.SDK_INT < 31) {
		        pIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_CALL, intent,
				        PendingIntent.FLAG_UPDATE_CURRENT);
	        } else {
		        pIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_CALL, intent,
				        PendingIntent.FLAG_IMMUTABLE);
	        }
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "$packageName-${getString(R.string.app_name)}channelMissedCall";
            String channelName = "Missed call notification";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                mNotificationManager.deleteNotificationChannel(channelId);
                notificationChannel.setSound(null, null);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), channelId);

            mBuilder
                    .setSmallIcon(R.drawable.ic_72x72)
                    .setTicker(getResources().getString(R.string.notification_ticker_call))
                    .setAutoCancel(true)
                    .setContentIntent(pIntent)
                    .setContentTitle(strName)
                    .setContentText(strPhoneNumber)
                    .setNumber(curMissedCallCnt)
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT < 26) mBuilder.setSound(null);

            // Stops any sound playing through Sound before the silent missed-call notification is
            // posted.
            Sound.getInstance(getApplicationContext()).stop();

            if (mNotificationManager != null)
                mNotificationManager.notify(NOTIFI_ID_CALL, mBuilder.build());
        }
    }


    /**
     * While Utility.isRunningProcess reports true, shows a CLowBattery popup with text chosen by
     * notiType. Otherwise it posts a notification whose title comes from notiType and ticker from
     * iconType. Unknown values do nothing on the popup path and leave those texts null on the
     * notification path.
     */
    private void showNotificationWarning(NotifiSendDataWarning inData){

        String displayTicker = null;
        String displayTitle = null;
        String displayMessage = null;
        int displayID = inData.notiType;

        if ( Utility.isRunningProcess(m_Context, getPackageName()) ) 		// 앱 실행 중일 경우, Background Run check
        {	
          	// Only NOTIFI_ID_BATTERY and NOTIFI_ID_SATELLITE_DATA start a popup; any other
          	// notiType returns without action.
          	switch(displayID) {
      		case NOTIFI_ID_BATTERY:		// 배터리 부족
      		{
      			Intent intent = new Intent(this, CLowBattery.class);
      			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      			intent.putExtra("popup_text", getString(R.string.NO_BATTERY_POPUP));
      			startActivity(intent);
      		}
      		break;
      		
      		case NOTIFI_ID_SATELLITE_DATA:
      		{
      			Intent intent = new Intent(this, CLowBattery.class);
      			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      			intent.putExtra("popup_text", getString(R.string.SETTINGS_GMPRS_DISCONNECT));
      			startActivity(intent);
      		}
      		break;
      		}
        }
        else{

            BitmapFactory.decodeResource(getResources(), R.drawable.ic_72x72);
            Intent intent = new Intent(getApplicationContext(), CBlankActivity.class);
            intent.putExtra("isNotifiWarning", true);

            // Both known warnings share the same message text and differ only in title.
            switch(displayID){
                case NOTIFI_ID_BATTERY:
                    displayTitle = getResources().getString(R.string.NO_BATTERY_POPUP);
                    displayMessage = getResources().getString(R.string.Notification_message);
                    break;

                case NOTIFI_ID_SATELLITE_DATA:
                    displayTitle = getResources().getString(R.string.SETTINGS_GMPRS_DISCONNECT);
                    displayMessage = getResources().getString(R.string.Notification_message);
                    break;

                default:
                    break;
            }
            switch(inData.iconType){
                case NOTIFI_ICON_WARNING:
                    displayTicker = getResources().getString(R.string.Notification_ticker_warning);
                    break;

                case NOTIFI_ICON_ALERT:
                    displayTicker = getResources().getString(R.string.Notification_ticker_alert);
                    break;

                default:
                    break;
            }
			PendingIntent pIntent;
			// displayID is both request code and notification id, so battery and satellite-data
			// warnings keep separate pending intents and notifications.
			if (Build.VERSION.SDK_INT < 31) {
				pIntent = PendingIntent.getActivity(getApplicationContext(), displayID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pIntent = PendingIntent.getActivity(getApplicationContext(), displayID, intent,
						PendingIntent.FLAG_IMMUTABLE);
			}
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "$packageName-${getString(R.string.app_name)}channelWarning";
            String channelName = "Warning notification";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                mNotificationManager.deleteNotificationChannel(channelId);
                notificationChannel.setSound(null, null);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }

            NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(getApplicationContext(), channelId);
            mBuilder
			    .setSmallIcon(R.drawable.ic_72x72)
			    .setTicker(displayTicker)
			    .setAutoCancel(true)
			    .setContentIntent(pIntent)
			    .setContentTitle(displayTitle)
			    .setContentText(displayMessage)
			    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT < 26) mBuilder.setSound(null);
            if (mNotificationManager != null)
                mNotificationManager.notify(displayID, mBuilder.build());

            // Also refreshes the badges after posting the warning.
            setNewMsgBadgeCount();
        }
    }


    /**
     * Used before API 31. Off-hook and ringing set mIsGalaxySCall and broadcast
     * ACTION_GALAXY_CALL; idle and any other state clear it.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Off-hook falls through to the ringing case, so both states are handled the same way.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    mIsGalaxySCall = false;
                  break;  
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING: // 전화가 오고 있을 때 
                    mIsGalaxySCall = true;
                	Intent SendIntent = new Intent("android.intent.action.ACTION_GALAXY_CALL");
                	if (SendIntent != null) sendBroadcast(SendIntent);    
                break;           
                default:
                    mIsGalaxySCall = false;
                break;
            }
             
        };
    };

    // 안드로이드 12 이상에서 사용하는 통화 상태 수신 방식
    @RequiresApi(api = Build.VERSION_CODES.R)
	public class MyCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    	
        /**
         * Same state handling as mPhoneStateListener, for the TelephonyCallback registered on API
         * 31 and above, which delivers no number.
         */
        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    mIsGalaxySCall = false;
                  break;  
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING: // 전화가 오고 있을 때 
                    mIsGalaxySCall = true;
                    Intent SendIntent = new Intent("android.intent.action.ACTION_GALAXY_CALL");
                    if (SendIntent != null) sendBroadcast(SendIntent);    
                break;           
                default:
                    mIsGalaxySCall = false;
                break;
            }             
        };
        
    }
}
