/*
 * Runs the contacts list screen: a background looper thread (ChildThread) opens CContactsDBAdapter
 * and loads the rows, CContactsCursorAdapter shows them, and the search box text drives
 * mFilterQueryProvider. In pick modes the screen returns the chosen numbers to its caller; in
 * delete mode it deletes the checked rows in an AsyncTask. The launching intent's mode, access and
 * calling-class extras decide which buttons, which index bar and which click behaviour apply.
 * Broadcasts become Handler messages: m_Receiver feeds m_Handler with BT link, call and CLCC
 * events, and m_BroadcastReceiver handles PIN and SIM phonebook replies.
 * BroadcastReceiverForBootSequence feeds InnerHandler, which walks the modem through a fixed chain
 * of commands in which each reply triggers the next request. SIM records read over the link are
 * written into the contacts store on ChildThread, and call events raise the call screen or a
 * notification and write call-log rows.
 */
package kr.co.eltador.satphone.contacts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsCursorAdapter;
import kr.co.eltador.app.custom.CCustomIndexBar;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.app.custom.CustomMenu;
import kr.co.eltador.app.custom.CustomSwipeDetector;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.CurCall_Dir;
import kr.co.eltador.satphone.CommRill.CurCall_Stat;
import kr.co.eltador.satphone.CommRill.End_of_data_Type;
import kr.co.eltador.satphone.CommRill.Waiting_Pin_Code_Status;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.satphone.parceldata.CmdSendInfo.Index_mother;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.parceldata.DT_EnterPin;
import kr.co.eltador.satphone.parceldata.DT_List_Current_Call;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.satphone.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.satphone.parceldata.DT_Services_Cssn;
import kr.co.eltador.satphone.parceldata.DT_Write_PB;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_05_ggmm_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_20_calling_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_26_glsim_in_02_resp;
import kr.co.eltador.satphone.phone.CIncomingCallsActivity;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.satphone.settings.CSettingsPinCode;
import kr.co.eltador.satphone.settings.CSettingsPukCode;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.CBT.InitStep;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CProgress5;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 *  연락처 목록 화면.
 *  일반/선택(PIC)/삭제 모드 및 BT 연결 시 부팅 시퀀스를 처리한다.
 */
public class CContactsMain extends CActivity
{
	
    /**
     * Alphabet index bar bound to the list; updateindexbar shows it only in normal mode with a
     * non-empty list and an empty search box.
     */
    private CCustomIndexBar		indexbar;
    /**
     * Large letter overlay shown while a finger is down or moving on the index bar, and hidden on
     * any other touch action.
     */
    private TextView 			mTvIndexText;
    /**
     * Shows the number of filter matches while the search box has text.
     */
    private TextView 			mTvtTitleIndexCount;
    /**
     * Area holding the match count; filterList and the load callbacks toggle its visibility, and
     * it stays hidden at start.
     */
    private LinearLayout 		m_EmptyView2;
    private LinearLayout 		m_LinearLayout;
    
	
	private static final String TAG = CContactsMain.class.getSimpleName();
	Context m_Context = this;
	
	/**
	 * Location selectors read through getSelectLocation; getLocation maps PHONE to "0", SIM to "1"
	 * and anything else to null, and startNewInput looks for a free SIM slot only for SIM.
	 */
	public static final int IMAGEBUTTON_ALL = 0 ;
	public static final int IMAGEBUTTON_PHONE = 1 ;
	public static final int IMAGEBUTTON_SIM = 2 ;
	
	/** BT 상태*/
	public static final int BT_CONNECTED = 0;
	/**
	 * Besides the disconnect broadcast, the app-finish broadcast is mapped to this code, so both
	 * paths run the same reset in m_Handler.
	 */
	public static final int BT_DISCONNECTED = 1;
	
	/**
	 * Codes for the SIM-to-phone copy: SELECT_PB and DELETE_PB are handled by m_Handler, while
	 * READ_PB is posted to m_ChildHandler so that database inserts run off the main thread.
	 */
	public static final int BT_SIM_TO_PHONE_SELECT_PB = 2;
	public static final int BT_SIM_TO_PHONE_READ_PB = 3;
	public static final int BT_SIM_TO_PHONE_DELETE_PB = 4;
	public static final int BT_SIM_TO_PHONE_WRITE_PB = 5;
	
	/**
	 * START begins the copy, LOAD_DEVICE_CONTACTS asks ChildThread to reload the list, and
	 * CT_COPY_COMPLETE refreshes the list once the end-of-data SIM record has been seen.
	 */
	public static final int BT_SIM_TO_PHONE_START = 10;
	public static final int BT_PHONE_TO_SIM_SAVE_REQ = 11;
	public static final int BT_PHONE_TO_SIM_SAVE_COMPLETE = 12;
	public static final int LOAD_DEVICE_CONTACTS = 15;
	public static final int CT_COPY_COMPLETE = 22;
	
	/**
	 * PIN and PUK checks open the entry screens; CT_INIT_DEFAULT marks the boot as complete and
	 * shows a waiting progress dialog.
	 */
	public static final int CT_PIN_CHECK = 50;
	public static final int CT_PUK_CHECK = 51;
	public static final int CT_INIT_DEFAULT = 53;
    
	/**
	 * Chosen from CME error codes 10 and 262 in the PIN reply handled by m_BroadcastReceiver.
	 */
	public static final int CT_NOT_INSERT_SIM = 54;
	public static final int CT_SIM_BLOCKED = 52;
	public static final int EXIT_NEW_PAGE = 60;
	public static final int LOAD_CONTACTS = 70;
	
	/**
	 * Mode values come from the "__contact_mode" extra; any value other than the two PIC modes
	 * falls into the default branch of setContactsMode.
	 */
	private static final int MODE_NORMAL = 0;	// Full Mode
	private static final int MODE_PIC_SINGLE = 1;	// 한명의 PIC 절차
	private static final int MODE_PIC_MULTI = 2;	// 여러명의  PIC 절차
	/**
	 * Default cap on picked items; the caller can override it with "__contact_multi_max".
	 */
	private static final int MODE_PIC_MULTI_MAX = 10;	// 여러명 PIC 시 최대 선택 수
	
	/**
	 * Access values come from "__contact_access" and are only compared for equality, so their
	 * numeric gaps carry no meaning in this class.
	 */
	private static final int ACCESS_ALL = 0;	// 모든기능 가능 유저
	private static final int ACCESS_READ = 1;	// 읽기만 가능(PIC) 유저
	private static final int ACCESS_WRITE_PHONE = 3;	// Phone 에만 쓰기 가능 유저
	private static final int ACCESS_DELETE = 6;	// 삭제 가능 유저
	
	/**
	 * A contact with this many phone rows or fewer is picked without showing a number-choice
	 * dialog.
	 */
	private static final int CALL_LINE_CNT_1 = 1; /** 1개의 Line */
    
	/**
	 * Display time in milliseconds passed to CNotiDialog for toast-like results.
	 */
	private static final int NOTI_TIME = 2000; // 알림 표시 시간

	private LinearLayout			titleLayout;
	private TextView				mTitleView;
	
	/**
	 * Assigned on ChildThread once its looper is prepared and read from the main thread, hence
	 * volatile; it stays null until then, which is why loadAllContacts polls for it.
	 */
	private volatile Handler		m_ChildHandler;
	
    private CContactsCursorAdapter  m_Adapter;
    private CSingleLineEditText		m_CEditTextView;
    private ImageButton				m_PlusButton;
    private ListView 				m_ListView;
    
    private View					viewSelectOkSep;
    private Button					m_btnSelectOk;
    
    private View					viewSelectCancelSep;
    private Button					m_btnSelectCancel;
    
    private View 					viewEditSep;
    private Button					m_btnEdit;

    private LinearLayout			m_LayoutCheckAll;
    private CheckBox				m_CheckAll;
    
    
    /**
     * Tracks what the PIN reply reported during a boot. It is reset on connect and on disconnect,
     * and once it reaches BOOT_COMPLETE, later PIN replies are ignored.
     */
    private Init_Type 				m_Init_Type 			= Init_Type.NOT_INIT;
    
    private enum Init_Type {
		NOT_INIT,
		NORMAL_BOOT,
		PIN_INPUT,
		PUK_INPUT,
		BOOT_COMPLETE,
	}
    
	/**
	 * Created during field initialisation on the main thread, so its messages run on the main
	 * looper; it reaches the activity only through a weak reference.
	 */
	private InnerHandler 		m_BroadHandlerForBootSequence = new InnerHandler(this);
	/**
	 * Handles swipe gestures on list rows; item clicks and long clicks are ignored while its
	 * mSwiping flag is set.
	 */
	private CustomSwipeDetector	swipeDetector = null;
    
    /**
     * Static so it outlives one activity instance; true from the CPIN request until its reply,
     * during which a CLCC broadcast triggers an immediate CLCC request.
     */
    private static boolean			isPinCheck		= false;
    /**
     * True from the first SIM record until the end record; while set, regiReceiver and
     * unregiReceiver return early so the phonebook receiver stays registered through the whole
     * copy.
     */
    private static boolean 			sim_reading 	= false; 
    /**
     * Current list cursor, replaced by the filter provider, by LOAD_DEVICE_CONTACTS and by
     * CT_COPY_COMPLETE; onResume and the copy completion use its nullness to tell whether the
     * first load has run.
     */
    private Cursor 					m_Cursor 		= null;
    /**
     * Picked items handed back to the caller. The SOS and compose callers pre-fill it from
     * "__contact_pick_multi_req", so their existing items count toward the cap.
     */
    private ArrayList<DT_SelectedItem> m_DT_SelectedItemArrayList = new ArrayList<DT_SelectedItem>();
    /**
     * Created lazily on ChildThread by LOAD_DEVICE_CONTACTS; the code that uses it from the main
     * thread assumes that load has already happened.
     */
    private CContactsDBAdapter 		m_CContactsDBAdapter = null;
    private CProgress				m_ProgressDialog = null;
    public static final int 			BUTTON_DISABLE_COLOR	= R.color.dimgray;
    public static final int 			BUTTON_ENABLE_COLOR = R.color.white;
    
    /**
     * Simple name of the launching screen from "_calling_class"; it selects the title layout and,
     * for picker callers, the query branch.
     */
    private String					m_strCallingClass = null; // caller 구분변수    
    /**
     * Number forwarded to CEditPage as "__req_number" when the write-phone access opens a contact.
     */
    private String					m_ExtraNumber = null; // extra number
    private int 					mSelectLocation = IMAGEBUTTON_ALL ;
    /**
     * Record total taken from the SIM phonebook select reply and passed back when asking for the
     * records.
     */
    private int						m_SIM_TotalContactCount = 0;
    /**
     * Row removed from the contacts store when a SIM phonebook delete reply arrives.
     */
    private int 					m_DeleteROWID = 0;	
    private int 					m_Mode = MODE_NORMAL;
    /**
     * Effective cap on picked items, 10 unless the caller sets another value.
     */
    private int 					m_Mode_Multi_Max = MODE_PIC_MULTI_MAX;
    private int						m_Access = ACCESS_ALL;
    private boolean isRegisterReceiverForBootSequence = false;
    /**
     * Set when the boot chain sends CGCONNECT; the next CLCC broadcast then ends the boot sequence
     * and clears it.
     */
    private static boolean isSendClccInBootsequence = false;
    /**
     * True while the search box is empty; the adapter is told through setIsWholeData so it can
     * tell the full list from a filtered one.
     */
    private boolean isWholeData = true;
    /**
     * Running delete task; onPause cancels it, and its onCancelled finishes the activity.
     */
    private deleteAsyncTask mDeleteAsyncTask = null;
	/**
	 * Stops a second tap on Edit from launching another delete screen; onResume clears it.
	 */
	private boolean				isEditButtonClick = false;
	
	private BroadcastReceiver 	m_BroadcastReceiver = null;
	private BroadcastReceiverForBootSequence m_BroadcastReceiverForBootSequence = null;
	/**
	 * A long press also produces an item click because the listener returns false; this flag makes
	 * the click handler swallow that one click.
	 */
	private boolean				isLongClick = false;
	/**
	 * Blocks a second info-page launch from repeated taps until onResume clears it.
	 */
	private boolean				m_IsInfoPageClick = false;

	/**
	 * Id and name of the notification channel used for call notifications; internalAnswerCall
	 * deletes and recreates this channel before each post.
	 */
	String channelId = "$packageName-${getString(R.string.app_name)}channelMissedCall"; 
    String channelName = "Missed call notification";
    
    /**
     * Every call notification uses this id, so a new post replaces the previous one, and the
     * call-close broadcast cancels it.
     */
    int NOTIFICATION_ID = 2222;
    
	/**
	 * 통화기록 항목을 위한 Adaper 클래스 
	 */	
    private	CCalllogDBAdapter              	mCallLogDBAdapter = null;
    /**
     * Timer 통화시간 측정 쓰레드
     */
    private volatile Thread 					mThreadTimer = null;
    /**
	 * 통화타이머 기능 사용 여부 flag
	 */
	private Boolean 					mTimer = false;			
	/**
	 * 통화시간
	 */
	private String 					m_CallPeriod = "00:00";	
	/**
	 * Seconds already counted when the timer was last seeded from CGlobalValue.G_ELAPSED_TIME; the
	 * timer thread adds wall-clock seconds to it.
	 */
	private int		 					seconds_elapsed = 0;
    /**
     * ME 로 부터 Message 수신
     */
    public static final int MSG_ACTION_SATREADY_RESP = 200;
    /**
     * InnerHandler codes: GET, EXEC and SET codes send a modem request, while RESP and NOTI codes
     * are replies posted by BroadcastReceiverForBootSequence that move the chain to its next step.
     */
    public static final int MSG_ACTION_ACAP_EXEC = 201;
    public static final int MSG_ACTION_ACAP_RESP = 202;
    public static final int MSG_ACTION_GGMM_GET = 203;
    public static final int MSG_ACTION_GGMM_RESP = 204;

    public static final int MSG_ACTION_CPIN_EXEC = 205;
    public static final int MSG_ACTION_CPIN_RESP = 206;
    public static final int MSG_ACTION_CXXCID_GET = 207;
    public static final int MSG_ACTION_CXXCID_RESP = 208;
    public static final int MSG_ACTION_GPSLOCAL_SET = 209;
    public static final int MSG_ACTION_GPSLOCAL_NOTI = 210;
    public static final int MSG_ACTION_CREG_EXEC = 211;
    public static final int MSG_ACTION_CREG_RESP = 212;
    public static final int MSG_ACTION_CIND_EXEC = 213;
    public static final int MSG_ACTION_CIND_RESP = 214;
    public static final int MSG_ACTION_CREG_GET = 215;
    public static final int MSG_ACTION_CREG_GET_RESP = 216;
    public static final int MSG_ACTION_GPSFIXREQ_EXEC = 217;
    public static final int MSG_ACTION_GPSFIXREQ_RESP = 218;
    public static final int MSG_ACTION_GIMI_GET = 221;
    public static final int MSG_ACTION_GIMI_RESP = 222;
    public static final int MSG_ACTION_CRES_EXEC = 223;
    public static final int MSG_ACTION_CRES_RESP = 224;
    public static final int MSG_ACTION_CSCA_GET = 225;
    public static final int MSG_ACTION_CSCA_RESP = 226;
    public static final int MSG_ACTION_CECI_GET = 227;
    public static final int MSG_ACTION_CECI_RESP = 228;
    public static final int MSG_ACTION_CSCB_GET = 229;
    public static final int MSG_ACTION_CSCB_RESP = 230;
    public static final int MSG_ACTION_SMSF_SET = 231;
    public static final int MSG_ACTION_SMSF_NOTI = 232;
    public static final int MSG_ACTION_CNMI_SET = 233;
    public static final int MSG_ACTION_CNMI_NOTI = 234;
    public static final int MSG_ACTION_CVLC_GET = 235;
    public static final int MSG_ACTION_CVLC_RESP = 236;
    public static final int MSG_ACTION_GGMR_GET = 237;
    public static final int MSG_ACTION_GGMR_RESP = 238;
    public static final int MSG_ACTION_CBCS_GET = 239;
    public static final int MSG_ACTION_CBCS_RESP = 240;
    public static final int MSG_ACTION_CPBS_GET = 241;
    public static final int MSG_ACTION_CPBS_RESP = 242;
    public static final int MSG_ACTION_CPBR_GET = 243;
    public static final int MSG_ACTION_CPBR_RESP = 244;
    public static final int MSG_ACTION_GLSIM_GET = 245;
    public static final int MSG_ACTION_GLSIM_RESP = 246;
    public static final int MSG_ACTION_CGCONNECT_GET = 247;
    public static final int MSG_ACTION_CGCONNECT_RESP = 248;
    public static final int MSG_ACTION_RINFO_GET = 249;
    public static final int MSG_ACTION_RINFO_RESP = 250;
    public static final int MSG_ACTION_CLCC_GET = 251;
    public static final int MSG_ACTION_SOSNUM_GET = 252;
    public static final int MSG_ACTION_SOSNUM_RESP = 253;
    public static final int MSG_ACTION_CGCONNECT = 252;
    /**
     * Handled by m_Handler, which sends a CSSE request, or flags one on the send module while it
     * is busy.
     */
    public static final int MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING = 501;   
    public static final int MSG_ACTION_CSQ = 80;
    public static final int MSG_CONTACTSMAIN_ACTIVITY_END = 601;
	/**
	 * Handled by m_Handler, which sends a CLCC request, or flags one on the send module while it
	 * is busy.
	 */
	public static final int MSG_ACTION_CLCC	= 96;
    
    /**
     * Runs on the adapter's filter worker thread, and from onResume and CT_COPY_COMPLETE on the
     * main thread. Each call stores the new cursor in m_Cursor as well as returning it.
     */
    private FilterQueryProvider mFilterQueryProvider = new FilterQueryProvider() {

		// A null or empty constraint returns every row with a phone number from the DB adapter;
		// any other text goes to CDeviceSyncContacts.getMatchContact with the same projection
		// filter and sort order.
		@Override
		public Cursor runQuery(CharSequence constraint) {
    		CLogHelper.logd(TAG, "runQuery() constraint = " + constraint );
    		
			CLogHelper.logi( "abce_abcd", String.format("SORT_ORDER_DEF : %s, %s", CDeviceSyncContacts.SORT_ORDER_DEF, constraint ) );
			// Before ChildThread has created the DB adapter, the method returns whatever m_Cursor
			// already holds, which may be null.
			if( m_CContactsDBAdapter != null )
			{
		        // The picker callers and all other callers currently get identical queries; the
		        // split only keeps the two paths apart.
		        if(m_strCallingClass != null && 
    		            (m_strCallingClass.equals("CComposeMessage") || m_strCallingClass.equals("GPSSMSActivity") || m_strCallingClass.equals("CSettingsCallVoice") || m_strCallingClass.equals("CSettingsSOScallNumber") || m_strCallingClass.equals("DivertingDialog"))) 
		        {
		        	if(constraint == null || constraint.equals("")){
		        		m_Cursor = m_CContactsDBAdapter.do_query_row(ContactsContract.Contacts.HAS_PHONE_NUMBER, null, CDeviceSyncContacts.SORT_ORDER_DEF);
		     			return m_Cursor;
		            }
		        	m_Cursor = CDeviceSyncContacts.instance().getMatchContact(getApplicationContext(), (String) constraint,
		        			CDeviceSyncContacts.CONTACTS_SUMMARY_PROJECTION_DEF, ContactsContract.Contacts.HAS_PHONE_NUMBER, null, CDeviceSyncContacts.SORT_ORDER_DEF);
            		
        		} else {
        			if(constraint == null || constraint.equals("")){
        				m_Cursor = m_CContactsDBAdapter.do_query_row(ContactsContract.Contacts.HAS_PHONE_NUMBER, null, CDeviceSyncContacts.SORT_ORDER_DEF);
        				return m_Cursor;
        	        }
        			m_Cursor = CDeviceSyncContacts.instance().getMatchContact(getApplicationContext(), (String) constraint,
        					CDeviceSyncContacts.CONTACTS_SUMMARY_PROJECTION_DEF, ContactsContract.Contacts.HAS_PHONE_NUMBER, null, CDeviceSyncContacts.SORT_ORDER_DEF);
        		}
			}
			// Also reached when the DB adapter is null, returning the previous cursor unchanged.
			return m_Cursor;
		}
	};
	
    /**
     * Builds the screen: registers m_Receiver, reads the launch extras, wires the list, search box
     * and buttons, starts ChildThread and queues the first contacts load, which arrives
     * asynchronously.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_main);
        CLogHelper.loge(TAG, "======================>onCreate");
        // The flag is static and can still be set from an earlier instance, so it is cleared
        // before this instance registers receivers.
        sim_reading = false;
        
        /**
		 * Broadcasting regist, BT상태 broadcasting
		 */
		try 
    	{ 
			// Link, call and connection actions that m_Receiver converts into m_Handler messages;
			// this receiver stays registered until releaseResource.
			IntentFilter filter = new IntentFilter();
    		filter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
    		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
    		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
    		filter.addAction("_kr.co.eltador.app.ACTION_CSQ");
    		filter.addAction("_kr.co.eltador.app.ACTION_CLCC");
    		filter.addAction("_kr.co.eltador.app.ACTION_SINGLE_CALL_INCOMING");
    		filter.addAction("_kr.co.eltador.app.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI");
    		filter.addAction("android.intent.action.ACTION_CCONTACTS_MAIN_CALL_END");
    		filter.addAction("_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_");
    		filter.addAction("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
    		filter.addAction("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_");
			filter.addAction("android.intent.action.ACTION_MULTI_PARTY_CALL_REFRESH");
    		// Registration happens before the views are looked up, but delivery is on the main
    		// thread, so no broadcast is handled before onCreate returns.
    		registerAppReceiver(m_Receiver, filter);
    	} catch (Exception e) 
    	{
    		e.printStackTrace();
    	}

        Intent intent = getIntent();
        // Mode and access default to normal and full access, so a plain launch gives the browsing
        // screen.
        m_strCallingClass = intent.getStringExtra("_calling_class");
        m_Mode = intent.getIntExtra("__contact_mode", MODE_NORMAL);
        m_Mode_Multi_Max = intent.getIntExtra("__contact_multi_max", MODE_PIC_MULTI_MAX);
        m_Access = intent.getIntExtra("__contact_access", ACCESS_ALL);
        
        m_ExtraNumber = intent.getStringExtra("__req_number"); // extra number
        
        titleLayout = (LinearLayout)findViewById(R.id.title_area);
        mTitleView = (TextView) findViewById(R.id.ct_title);
        
        // Picker callers hide the text title and show title_area, whose click finishes the screen
        // through onClickHandler.
        if(m_strCallingClass != null && m_strCallingClass.length() > 0)
        {
	        if(m_strCallingClass.equals("TwelveKeyDialer") || m_strCallingClass.equals("CRecentCallsDetailList"))
	        {
	        	// 제목 표시 변경 없음
	        }
	        else if(m_strCallingClass.equals("CSettingsSOScallNumber"))
	        {
        		mTitleView.setVisibility(View.GONE);
        		titleLayout.setVisibility(View.VISIBLE);
        		// The caller's earlier picks; the extra can be absent, in which case the null is
        		// replaced below.
        		m_DT_SelectedItemArrayList = intent.getParcelableArrayListExtra("__contact_pick_multi_req");
	        }
	        else if(m_strCallingClass.equals("CComposeMessage"))
	        {
	        	mTitleView.setVisibility(View.GONE);
        		titleLayout.setVisibility(View.VISIBLE);
        		m_DT_SelectedItemArrayList = intent.getParcelableArrayListExtra("__contact_pick_multi_req");
	        }
	        else if(m_strCallingClass.equals("GPSSMSActivity"))
	        {
	        	mTitleView.setVisibility(View.GONE);
        		titleLayout.setVisibility(View.VISIBLE);
	        }
	        else if(m_strCallingClass.equals("CSettingsCallVoice") || m_strCallingClass.equals("DivertingDialog"))
	        {
	        	mTitleView.setVisibility(View.GONE);
        		titleLayout.setVisibility(View.VISIBLE);
	        }
	        else if(m_strCallingClass.equals("OutgoingCallActivity"))
	        {
	        	mTitleView.setVisibility(View.GONE);
        		titleLayout.setVisibility(View.VISIBLE);
	        }
	        
	        // This null guard runs only when a calling class is given; without one, the field
	        // keeps its initial empty list.
	        if(m_DT_SelectedItemArrayList == null)
	        {
	        	m_DT_SelectedItemArrayList = new ArrayList<DT_SelectedItem>();
	        }
        }
        
		m_ListView = (ListView)findViewById(R.id.lvContacts);
		m_LinearLayout = (LinearLayout)findViewById(R.id.linearLayout2);
		m_EmptyView2 = (LinearLayout)findViewById(R.id.empty_layout2);
		m_EmptyView2.setVisibility(View.GONE);
		
		m_CEditTextView = (CSingleLineEditText)findViewById(R.id.embedded_search_text_editor);
            // Each text change reruns filterList, which asks the adapter's filter to query again.
            m_CEditTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable arg0) {
				CLogHelper.logd(TAG, "afterTextChanged() arg0 = " + arg0);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				CLogHelper.logd(TAG, "beforeTextChanged() arg0 = " + arg0 + " arg1 = "+ arg1 + " arg2 = " + arg2 + " arg3 = " + arg3);
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				CLogHelper.logd(TAG, "onTextChanged() arg0 = " + arg0 + " arg1 = "+ arg1 + " arg2 = " + arg2 + " arg3 = " + arg3);
				filterList(arg0);
			}
		});
		// When the search box gains focus, SDK levels below S toggle the soft keyboard on; newer
		// levels request focus and show it for this view.
		m_CEditTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
					else {
						m_CEditTextView.requestFocus();
						imm.showSoftInput(m_CEditTextView, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			}
		});
		/**
		 * Adapter에 ListView 연결(Set Adapter)
		 */
		m_Adapter = new CContactsCursorAdapter(this, m_Cursor,2, m_EmptyView2, m_LinearLayout, m_Mode, m_Access );
		isWholeData = true;
		m_Adapter.setIsWholeData(isWholeData);
		// Keeps the check-all box and the OK button in step with the adapter whenever its
		// all-checked state changes.
		m_Adapter.setOnAllCheckedChangeListener(new CContactsCursorAdapter.OnAllCheckedChangeListener() {
			
			@Override
			public void onAllCheckChanged(boolean value) {
				if(value == true)
				{
					m_CheckAll.setChecked(true);
				}
				else
				{
					m_CheckAll.setChecked(false);
				}
				setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
			}
		});
		// Routes adapter filtering through mFilterQueryProvider, so search results come from the
		// same DB adapter as the full list.
		m_Adapter.setFilterQueryProvider(mFilterQueryProvider);
		
	    // The detector serves both as touch listener and as scroll listener, and the scroll
	    // listener is built for the current mode.
	    swipeDetector = new CustomSwipeDetector(this, m_ListView, m_Adapter);
	    
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setOnTouchListener(swipeDetector);
		m_ListView.setOnScrollListener(swipeDetector.makeScrollListener(m_Mode));

		/**
		 * ListView 의 한항목이 선택될때 
		 */
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// This click is the one delivered after a handled long press, so it only clears
				// the flag.
				if(isLongClick)
				{
					isLongClick = false;
				}
				else
				{
					// In pick modes the access value decides the click: read picks a number,
					// write-phone opens the editor, delete toggles a check, and full access does
					// nothing.
					if(m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI)
					{
						switch (m_Access) 
						{
						case ACCESS_ALL:
							break;
	
						case ACCESS_READ:
							// The visual check is toggled first; doContactAccessRead_sync toggles
							// it back itself when the pick is refused.
							m_Adapter.setCheckedView(view);
							doContactAccessRead_sync(view, (int)id);
							break;
	
						case ACCESS_WRITE_PHONE:
							// Opens the contact editor for this row with request code 1; a result
							// code of 1 from it is passed on to this screen's caller in
							// onActivityResult.
							Intent intent = new Intent(CContactsMain.this, CEditPage.class);
							intent.putExtra("_calling_class", "CContactsMain");  
							intent.putExtra("__contact_raw_id", (int)id);
							if(m_ExtraNumber != null && m_ExtraNumber.length() > 0) intent.putExtra("__req_number", m_ExtraNumber);
							if(intent != null) startFullActivityForResult(intent, 1);
							break;
							
						case ACCESS_DELETE:
							// Delete access only toggles the row check and enables OK when at
							// least one row is checked.
							m_Adapter.setCheckedView(view);
							setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
							break;
						}
						
						
					}
					else if(m_IsInfoPageClick == false )
					{
						// A click that ends a swipe is ignored.
						if( swipeDetector.mSwiping == true )
						{
							
						}
						else
						{
							// The id comes from the adapter's own current raw id rather than from
							// the click position.
							String strGetId = m_Adapter.getRawId();
				        	int getId = Integer.parseInt(strGetId);
			        		CLogHelper.logd(TAG, "selected id = " + getId );
			        		// Opens the info page through CConactsMove.info and blocks further
			        		// opens until onResume clears the guard.
			        		CConactsMove.info(CContactsMain.this, 1, "CContactsMain", getId, 1 );
			        		m_IsInfoPageClick = true;
						}
					}		
				}
				
			}
		});
		
		/**
		 * ListView 의 한항목이 Long click 될때 
		 */
		m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) 
			{
				// Returning false here lets pick and delete modes keep plain click behaviour, with
				// no delete menu.
				if(m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI || m_Access == ACCESS_DELETE)
				{
					return false;
				}
				// Set before the dialog opens so that the click the list delivers after this long
				// press is swallowed.
				isLongClick = true;				
				
				if(swipeDetector.mSwiping == true)
				{
					
				}
				else
				{
					// Falls back to the unknown-name string for a blank name so the dialog always
					// has a title.
					String name = m_Adapter.getName(position);
	                if(name == null || name.length() <= 0)
	                {
	                	name = getString(R.string.CT_UNKNOWN_NAME);
	                }
	                // A single-option menu whose only entry is delete.
	                CSelectDialog Dialog = new CSelectDialog(CContactsMain.this, name, new String[]{getString(R.string.CT_TOAST_CONTACT_DELETE)});
	                // Swiping stays off while the dialog is open and is re-enabled when it is
	                // dismissed.
	                swipeDetector.setEnabled(false);
	                Dialog.show();
	                Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							swipeDetector.setEnabled(true);
							isLongClick = false;
							int select = ((CSelectDialog)dialog).getSelect();
							// A negative selection means the menu closed without a choice.
							if(select >= 0)
							{
								// A second dialog confirms the delete; only a selection of 1
								// proceeds.
								CDailogChooseType m_ButtonDialog = new CDailogChooseType(CContactsMain.this, getResources().getString(R.string.ct_delete_confirm_dialog_title),
										getResources().getString(R.string.ct_delete_confirm_dialog_title_msg), getString(R.string.DELETE), false, 1);
				            	m_ButtonDialog.show();
				            	m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									 @Override
									 public void onDismiss(DialogInterface dialog) {
										int select = ((CDailogChooseType)dialog).getSelect();
										// A selection of 1 is the confirm button; any other value
										// leaves the contact untouched.
										if(select == 1) {
											// The adapter cursor is moved to the pressed position
											// so that the lookup key is taken from that row before
											// the contact is deleted.
											Cursor pressedCursor = m_Adapter.getCursor();
											pressedCursor.moveToPosition(position);
											Uri lookupKey = CDeviceSyncContacts.instance().lookupkey(getApplicationContext(), pressedCursor);
											CDeviceSyncContacts.instance().deleteContact( getApplicationContext(), lookupKey);
											
											makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_DELETED), NOTI_TIME, false, true);
											// Setting the same text fires the TextWatcher, which
											// reruns the filter and refreshes the list without the
											// deleted row.
											m_CEditTextView.setText(m_CEditTextView.getText().toString());
											
											// Rechecks whether any rows remain, which decides
											// whether Edit is shown.
											setContactsMode();
											
											updateindexbar();
										}
									}
								});
							}
						}
					});
				}
				
				return false;
			}
		});
		
		// The plus button starts a new contact only in normal mode; the pick modes hide it in
		// setContactsMode.
		m_PlusButton = (ImageButton)findViewById(R.id.ctsearchButton);
		m_PlusButton.setVisibility(View.VISIBLE);
		m_PlusButton.setEnabled(true);
		
    	viewSelectOkSep = findViewById(R.id.select_btn_ok_sep); 
    	m_btnSelectOk = (Button) findViewById(R.id.select_btn_ok);
		
		viewSelectCancelSep = findViewById(R.id.select_btn_cancel_sep);
    	m_btnSelectCancel = (Button)findViewById(R.id.select_btn_cancel);
    	
    	viewEditSep = findViewById(R.id.ct_btn_edit_sep);
    	m_btnEdit = (Button)findViewById(R.id.ct_btn_edit);
    	
    	// Edit and check-all stay hidden until setContactsMode sees rows or a delete mode.
    	viewEditSep.setVisibility(View.GONE);
    	m_btnEdit.setVisibility(View.GONE);
    	
    	m_LayoutCheckAll = (LinearLayout)findViewById(R.id.ct_check_all_layout);
    	m_LayoutCheckAll.setVisibility(View.GONE);
    	m_CheckAll = (CheckBox)findViewById(R.id.ct_check_all);
    	
    	mTvIndexText = (TextView) findViewById( R.id.tv_index_text );
    	mTvtTitleIndexCount = (TextView) findViewById( R.id.textEmpty );
    	
    	// Edit opens a second instance of this screen in multi-pick delete mode.
    	m_btnEdit.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The guard is set before launching, so a quick double tap starts one screen.
				if(isEditButtonClick  == false)
				{
					isEditButtonClick = true;
					Intent intent = new Intent(CContactsMain.this, CContactsMain.class);
					intent.putExtra("_calling_class", "CContactsMain"); 
					intent.putExtra("__contact_mode", MODE_PIC_MULTI);
                	intent.putExtra("__contact_access", ACCESS_DELETE);
                	startFullActivity(intent);
				}
			}
		});
    	
    	// The handler is published from the new thread, so it may still be null when
    	// loadAllContacts first runs.
    	new ChildThread().start();
    	
    	// Queues the first load; the list stays empty until ChildThread answers.
    	loadAllContacts();
    	// OK starts inactive until a check or a search result enables it.
    	setActivatedDeleteOk(false);
    	
    	indexbar = ( CCustomIndexBar ) findViewById( R.id.ccindexbar  );
		/**
		 * 일반 모드일때만 indexbar 동작. 그외 invisible.
		 */
		if (m_Mode == MODE_NORMAL ) 
		{
			// Touching the index bar scrolls the list through the bar itself; the listener below
			// only manages the overlay letter.
			indexbar.setListView(m_ListView);

			indexbar.setOnTouchIndexListener(new CCustomIndexBar.OnTouchIndexListener() 
			{
				/*
				 * action : ACTION_DOWN, ACTION_MOVE 시 index text 표시, 그 외 숨김
				 */
				@Override
				public void onTouchIndex( int _action, String _indexText, int indexValue) 
				{
					CDevice.hideKeypad( CContactsMain.this );
	    			// The keypad is hidden on any index touch, and the letter stays visible only
	    			// while the finger is down or moving.
	    			if( _action == MotionEvent.ACTION_DOWN || _action == MotionEvent.ACTION_MOVE ){
	    				mTvIndexText.setText( _indexText );
	    				mTvIndexText.setVisibility( View.VISIBLE );
					}
					else{
						mTvIndexText.setVisibility( View.GONE );
					}
				}
			});
		}
		else 
		{
			indexbar.setVisibility( View.GONE );
		}
    	
    	
    }
    
    private void loadAllContacts()
	{
		// Posting defers the send to a later main-loop pass, after onCreate has started
		// ChildThread. While m_ChildHandler is still null, the send is posted again.
		new Handler().post(new Runnable() {			
			@Override
			public void run() {
				if(m_ChildHandler == null && m_Adapter != null)
				{
					new Handler().post(this);
					return;
				}
				try{
					CLogHelper.logd(TAG, m_ChildHandler +","+LOAD_DEVICE_CONTACTS);
					// The message carries no object; ChildThread reopens the DB, rebuilds m_Cursor
					// and swaps it into the adapter on the UI thread.
					Message msg = m_ChildHandler.obtainMessage( LOAD_DEVICE_CONTACTS, null );
					m_ChildHandler.sendMessageDelayed(msg, 0);
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
		});
	}
    
	/**
	 * Marks the adapter as searching when text is present, then runs the adapter filter
	 * asynchronously; the listener updates counts, the check-all row, OK state and the index bar
	 * once results arrive.
	 */
	private void filterList(CharSequence constraint) 
	{
		// Filtering Items using EditText 
		CLogHelper.logd(TAG, "Filter:"+constraint);
		if(m_Adapter != null)
		{
	        // Search status follows the constraint length: for example, "a" sets it true and ""
	        // sets it false.
	        if(constraint.length() > 0) {
	        	m_Adapter.setIsSearchStatuse(true);
			} else {
				m_Adapter.setIsSearchStatuse(false);
			}

	        // Filter results and this listener are delivered on the main thread, so the views can
	        // be touched directly.
	        m_Adapter.getFilter().filter(constraint, new Filter.FilterListener() {
				
				@Override
				public void onFilterComplete(int count) {
					CLogHelper.logi( "filter_index", String.format("count : %d", count ) );
					// Branches on the current box text rather than on the constraint passed in, so
					// a late result follows what is typed now.
					if( m_CEditTextView.getText().length() > 0){
						// In delete mode any new result clears check-all, and OK is activated
						// whenever the result count is above zero.
						if(m_Access == ACCESS_DELETE)
						{
							m_CheckAll.setChecked(false);
							m_EmptyView2.setVisibility(View.GONE);
							if(count > 0)
							{
								m_LayoutCheckAll.setVisibility(View.VISIBLE);
								setActivatedDeleteOk(true);
							}
							else
							{
								m_LayoutCheckAll.setVisibility(View.GONE);
								setActivatedDeleteOk(false);
							}
						}
						else
						{
							m_EmptyView2.setVisibility(View.VISIBLE);
						}
						// Shows the number of matching rows, for example "3" when three contacts
						// match.
						mTvtTitleIndexCount.setText( String.format( "%d", count ) );
						m_EmptyView2.setVisibility(View.VISIBLE);
						// Tells the adapter it now holds a filtered subset.
						isWholeData = false;
						m_Adapter.setIsWholeData(isWholeData);
						
					}
					else{ // No text
						
						if(m_Access == ACCESS_DELETE)
						{
							m_EmptyView2.setVisibility(View.GONE);
							m_CheckAll.setChecked(false);
							if(count > 0)
							{
								m_LayoutCheckAll.setVisibility(View.VISIBLE);
								setActivatedDeleteOk(true);
							}
							else
							{
								m_LayoutCheckAll.setVisibility(View.GONE);
								setActivatedDeleteOk(false);
							}
						}
						else
						{
							m_EmptyView2.setVisibility(View.GONE);
						}						
						// An empty box means the adapter again holds the whole list.
						isWholeData = true;
						m_Adapter.setIsWholeData(isWholeData);
					}					
					
					// Rechecked after each result because the index bar hides for empty results
					// and during searches.
					updateindexbar();
				}
			});
			
		}
	}
	
	/**
	 * Applies the button and choice-mode layout for the current mode and access; onResume and each
	 * reload call it again, so it has to be safe to repeat.
	 */
	private void setContactsMode()
	{
		switch (m_Mode) 
		{
		// Normal mode, and any mode value not listed, shows Edit only when the DB has at least one
		// row with a phone number.
		default:
			// Before ChildThread creates the DB adapter there is nothing to count, so the buttons
			// are left as they are.
			if(m_CContactsDBAdapter == null) break;
			Cursor Cursor1 = null;
			Cursor1 = m_CContactsDBAdapter.do_query_row(ContactsContract.Contacts.HAS_PHONE_NUMBER, null, CDeviceSyncContacts.SORT_ORDER_DEF);
			// The cursor is used only for its count and is closed right after.
			if(Cursor1.getCount() > 0)
			{
				viewEditSep.setVisibility(View.VISIBLE);
	    		m_btnEdit.setVisibility(View.VISIBLE);
			}
			else
			{
				viewEditSep.setVisibility(View.GONE);
		    	m_btnEdit.setVisibility(View.GONE);
			}
			Cursor1.close();
			break;

		// Single pick: read access uses single choice with no plus button; write-phone access
		// shows only Cancel.
		case MODE_PIC_SINGLE:
			
			switch (m_Access) 
			{
			case ACCESS_READ:
				m_PlusButton.setVisibility(View.GONE);
				m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				break;
			case ACCESS_WRITE_PHONE:
	    		viewSelectOkSep.setVisibility(View.GONE);
	        	m_btnSelectOk.setVisibility(View.GONE);
	        	
	        	m_btnSelectCancel.setText(getString(R.string.CANCEL));
	    		viewSelectCancelSep.setVisibility(View.VISIBLE);
	        	m_btnSelectCancel.setVisibility(View.VISIBLE);
	        	
	        	m_PlusButton.setVisibility(View.GONE);
				break;
			// Any other access value in a pick mode falls back to showing Edit.
			default:
				viewEditSep.setVisibility(View.VISIBLE);
		    	m_btnEdit.setVisibility(View.VISIBLE);
				break;
			}
			break;

		// Multi pick: read access shows OK and Cancel with multiple choice; delete access relabels
		// OK as delete and adds the check-all row.
		case MODE_PIC_MULTI:
			
			switch (m_Access) 
			{
			case ACCESS_READ:
	        	viewSelectCancelSep.setVisibility(View.VISIBLE);
	        	m_btnSelectCancel.setVisibility(View.VISIBLE);
	        	
	        	viewSelectOkSep.setVisibility(View.VISIBLE);
	        	m_btnSelectOk.setVisibility(View.VISIBLE);
	        	
	        	m_PlusButton.setVisibility(View.GONE);
	        	m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				break;
			case ACCESS_DELETE:
				m_btnSelectOk.setText(getString(R.string.CT_DELETE));
				viewSelectOkSep.setVisibility(View.VISIBLE);
				m_btnSelectOk.setVisibility(View.VISIBLE);	
				
				m_btnSelectCancel.setText(getString(R.string.CANCEL));
				viewSelectCancelSep.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setVisibility(View.VISIBLE);
				
				m_LayoutCheckAll.setVisibility(View.VISIBLE);
				
				m_PlusButton.setVisibility(View.GONE);
				m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				break;
			default:
				viewEditSep.setVisibility(View.VISIBLE);
		    	m_btnEdit.setVisibility(View.VISIBLE);
				break;
			}	    	
			
			break;
		}
	}
    
	/**
	 * @param getid
	 */
	public void doContactAccessRead(int getid)
	{
		// Picks numbers straight from the DB data cursor, reading the number from column 5 and the
		// category from column 3: one row or none is taken directly, several rows open a choice
		// dialog.
		String number = "";
		int	id = getid;
		int 		numberCnt = 0;
		// With the cap reached, for example 10 of 10, single pick returns quietly and multi pick
		// still allows unchecking a checked contact but shows the max toast for a new one.
		if(m_DT_SelectedItemArrayList == null || m_DT_SelectedItemArrayList.size() >= m_Mode_Multi_Max ) 
		{
			if(m_Mode == MODE_PIC_SINGLE)
			{
				return;
			}
			else if(m_Mode == MODE_PIC_MULTI && m_Adapter.isChecked(id) == false)
			{
				makeResultNotitMsg(getString(R.string.CT_TOAST_MAX_NUMBER), NOTI_TIME, false, false);
				return;
			}
		}

        // The data cursor holds one row per phone number of the contact.
        Cursor dc = m_CContactsDBAdapter.getDataInfoCursor(id);

        numberCnt = dc.getCount();
        
        if(numberCnt == 1)
        {
        	number = dc.getString(5);
        }
        CLogHelper.logd(TAG, "onItemClick() numberCnt = " + numberCnt + " number = " + number);
        // The one-row-or-fewer branch also covers contacts with no number, whose pick carries an
        // empty number.
        if(numberCnt <= CALL_LINE_CNT_1) 
        {
        	if(m_DT_SelectedItemArrayList != null)
    		{
    			if(m_Mode == MODE_PIC_SINGLE)
        		{
        			DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(number, id);
        			m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
        			
        			Intent intent = new Intent();
        			intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
        			setResult(1, intent);
        			finish();
        		}
	    		else if(m_Mode == MODE_PIC_MULTI)
	    		{
	    			// Multi pick toggles: a checked contact is removed from the list and
	    			// unchecked, an unchecked one is added and checked.
	    			if(m_Adapter.isChecked(id))
	    			{
	    				deleteCheckedItem(number, id);
	    				m_Adapter.setChecked(id, false);
	    				
	    			}
	    			else
	    			{
	    				DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(number, id);
	    				m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
	    				
	    				m_Adapter.setChecked(id, true);
	    			}
	    		}
    		}
        }
        else
        {
        	// A contact with several numbers that is already checked is unchecked without asking
        	// which number.
        	if(m_Adapter.isChecked(id))
        	{
        		deleteCheckedItem(number, id);
				m_Adapter.setChecked(id, false);
        	}
        	else
        	{
        		// Collects a category and a number per row to fill the choice dialog.
        		dc.moveToFirst(); 
		    	ArrayList<String> categoryArrayList = new ArrayList<String>();
		    	ArrayList<String> numberArrayList = new ArrayList<String>();
		        while (dc.isAfterLast() == false) 
		        { 
		        	number = dc.getString(5); 
		        	String category = dc.getString(3);
		        	categoryArrayList.add(category);
		        	numberArrayList.add(number);
		        	
		        	dc.moveToNext(); 
				}
		        
		        CSelectDialog mSelectDialog = new CSelectDialog(this, 
	    				getString(R.string.CT_SELECT_CONTACTS),
	    				categoryArrayList, 
	    				numberArrayList);
					mSelectDialog.show();
					mSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
					{
						
						@Override
						public void onDismiss(DialogInterface dialog) 
						{
							int select = ((CSelectDialog)dialog).getSelect();
							CLogHelper.logd(TAG, " onDismiss() select = " + select);
							
							// Dismissing without a choice removes any earlier pick of this contact
							// and clears its check.
							if(select >= 0)
							{
								if(m_DT_SelectedItemArrayList != null)
					    		{
					    			if(m_Mode == MODE_PIC_SINGLE)
					        		{
					    				DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(((CSelectDialog)dialog).getStr2(), id);
					        			m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
					        			
					        			Intent intent = new Intent();
					        			intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
					        			setResult(1, intent);
					        			finish();
					        		}
						    		else if(m_Mode == MODE_PIC_MULTI)
						    		{
						    			DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(((CSelectDialog)dialog).getStr2(), id);
					        			m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
					        				        			
					        			m_Adapter.setChecked(id, true);
					        			// Invalidation forces the rows to redraw their check
					        			// state.
					        			m_Adapter.notifyDataSetInvalidated();
						    		}
					    		}
							}
							else
							{
			    				deleteCheckedItem("", id);
			    				m_Adapter.setChecked(id, false);
			    				m_Adapter.notifyDataSetInvalidated();
							}
						}
					});
        	}
		}
        // Runs right after the dialog is shown, while the listener uses only the lists already
        // built.
        if( dc != null ) dc.close();
	}
	
	/**
	 * Used by read-access clicks: gets the display name, collects every number with its label,
	 * then picks directly for one number, shows a dialog for several, and refuses contacts with
	 * none.
	 */
	public void doContactAccessRead_sync(View view, int getid)
	{
		String name = "";
		String number = "";
		int	id = getid;
		// Same cap rule as doContactAccessRead, except that a refused multi pick also toggles back
		// the check the click handler just drew.
		if(m_DT_SelectedItemArrayList == null || m_DT_SelectedItemArrayList.size() >= m_Mode_Multi_Max ) 
		{
			if(m_Mode == MODE_PIC_SINGLE)
			{
				return;
			}
			else if(m_Mode == MODE_PIC_MULTI && m_Adapter.isChecked(id) == false)
			{
				makeResultNotitMsg(getString(R.string.CT_TOAST_MAX_NUMBER), NOTI_TIME, false, false);
				if(view != null) m_Adapter.setCheckedView(view);
				return;
			}
		}
		
		// The row cursor supplies only the display name, and an empty cursor leaves the name
		// blank.
		Cursor cursorName = m_CContactsDBAdapter.getRowInfoCursor(id);
		if(cursorName.moveToFirst() == true)
		{
			name = CDeviceSyncContacts.instance().displayName(cursorName);
		}
		cursorName.close();

        // The number cursor is walked once to build the dialog lists, and popupCnt ends equal to
        // its row count.
        Cursor cursorPhone = m_CContactsDBAdapter.getDataInfoCursor(id);

        int numberCnt = cursorPhone.getCount();
        CLogHelper.logd(TAG, "onItemClick() numberCnt = " + numberCnt + " number = " + number);
        
        ArrayList<String> categoryArrayList = new ArrayList<String>();
    	ArrayList<String> numberArrayList = new ArrayList<String>();
    	int popupCnt = 0;
    	if(cursorPhone.moveToFirst() == true)
    	{
    		do
    		{
    			// The number type is parsed only to be logged.
    			int type = Integer.parseInt(CDeviceSyncContacts.instance().numberType(cursorPhone));
    			CLogHelper.logd(TAG, "onItemClick() type = " + type);
				popupCnt++;
				String category = CDeviceSyncContacts.instance().numberLabel(getApplicationContext(), cursorPhone);
				categoryArrayList.add(category);
				
				number = CDeviceSyncContacts.instance().number(cursorPhone);
				numberArrayList.add(number);
				
				CLogHelper.logd(TAG, "category : " + category + ", number : " + number);
    		}while (cursorPhone.moveToNext() == true);
    	}
    	
    	CLogHelper.logd(TAG, "onItemClick() popupCnt = " + popupCnt);
    	
    	cursorPhone.moveToFirst();

    	// With no numbers, a toast explains it and the check drawn by the click is reverted.
    	if(popupCnt == 0)
        {
    		
    		String str = getString(R.string.CT_NOT_MATCH_NUMBER_SUPPORT_TYPE);
    		makeResultNotitMsg(str, NOTI_TIME, false, false);
    		if(view != null) m_Adapter.setCheckedView(view);
        }
        else if(popupCnt == 1)
        {
        	// The one number is read again from the first row, since number last held the value
        	// from the final loop pass.
        	if(cursorPhone.moveToFirst() == true)
        	{
        		number = CDeviceSyncContacts.instance().number(cursorPhone);
        	}
        	
        	if(m_DT_SelectedItemArrayList != null)
    		{
    			// Single pick returns at once with result code 1 and the list under
    			// "__contact_pick_single_req", including any items the caller pre-filled.
    			if(m_Mode == MODE_PIC_SINGLE)
        		{
        			DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(name, number, id);
        			m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
        			
        			Intent intent = new Intent();
        			intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
        			setResult(1, intent);
        			finish();
        		}
	    		else if(m_Mode == MODE_PIC_MULTI)
	    		{
	    			// In multi pick the same row toggles between picked and unpicked on each
	    			// click.
	    			if(m_Adapter.isChecked(id))
	    			{
	    				deleteCheckedItem(number, id);
	    				m_Adapter.setChecked(id, false);
	    			}
	    			else
	    			{
	    				DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(name, number, id);
	    				m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
	    				
	    				m_Adapter.setChecked(id, true);
	    			}
	    		}
	    		// OK is activated whenever at least one row is checked after the toggle.
	    		setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
    		}
        }
        else
        {
        	// Unchecking needs no dialog; deleteCheckedItem matches on row id only, so which
        	// number is passed does not matter.
        	if(m_Adapter.isChecked(id))
        	{
        		deleteCheckedItem(number, id);
				m_Adapter.setChecked(id, false);
        	}
        	else
        	{
        		// A final copy of the name, because the dismiss listener runs after this method
        		// returns.
        		final String selectName = name;
        		CSelectDialog mSelectDialog = new CSelectDialog(this, 
	    				getString(R.string.CT_SELECT_CONTACTS),
	    				categoryArrayList, 
	    				numberArrayList);
					mSelectDialog.show();
					mSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
					{
						
						@Override
						public void onDismiss(DialogInterface dialog) 
						{
							int select = ((CSelectDialog)dialog).getSelect();
							if(select >= 0)
							{
								if(m_DT_SelectedItemArrayList != null)
					    		{
					    			if(m_Mode == MODE_PIC_SINGLE)
					        		{
					    				// The value from getStr2 on the closed dialog is stored as
					    				// the picked number.
					    				DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(selectName, ((CSelectDialog)dialog).getStr2(), id);
					        			m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
					        			
					        			Intent intent = new Intent();
					        			intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
					        			setResult(1, intent);
					        			finish();
					        		}
						    		else if(m_Mode == MODE_PIC_MULTI)
						    		{
						    			DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(selectName, ((CSelectDialog)dialog).getStr2(), id);
					        			m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
					        				        			
					        			m_Adapter.setChecked(id, true);
					        			m_Adapter.notifyDataSetInvalidated();
					        			
					        			setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
						    		}
					    		}
							}
							else
							{
			    				// Closing the dialog without a choice clears both the pick and the
			    				// check.
			    				deleteCheckedItem("", id);
			    				m_Adapter.setChecked(id, false);
			    				m_Adapter.notifyDataSetInvalidated();
							}
						}
					});
        	}
		}
        if( cursorPhone != null ) cursorPhone.close();
	}
	
	/**
	 * Removes the first picked entry whose row id matches and then stops; the number is only
	 * logged, never compared.
	 */
	public void deleteCheckedItem(String number, int rowID)
	{
		int cnt = m_DT_SelectedItemArrayList.size();
		CLogHelper.logd(TAG, "deleteCheckedItem() cnt = " + cnt);
		for(int i=0;i<cnt;i++)
		{
			DT_SelectedItem mDT_SelectedItem = m_DT_SelectedItemArrayList.get(i);
			CLogHelper.logd(TAG, "deleteCheckedItem() RowID["+mDT_SelectedItem.getRowID()+"] number = " + mDT_SelectedItem.getNumber());
			if(mDT_SelectedItem.getRowID() == rowID)
			{
				m_DT_SelectedItemArrayList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * get contacts database adapter 
	 * @return CContactsDBAdapter
	 */
	public CContactsDBAdapter 
	getCContactsDBAdapter()
	{
		return m_CContactsDBAdapter;
	}
	
	/**
	 * get contacts Mode 
	 * @return int
	 */
	public int getMode()
	{
		CLogHelper.logd(TAG, "getMode() m_Mode = " + m_Mode);
		return m_Mode;
	}
	
	/**
	 * get contacts access 
	 * @return int
	 */
	public int getAccess()
	{
		CLogHelper.logd(TAG, "getAccess() m_Access = " + m_Access);
		return m_Access;
	}
	
	/**
	 * get contacts PIC List 
	 * @return ArrayList<DT_SelectedItem> 
	 */
	public ArrayList<DT_SelectedItem> getPicList()
	{
		// Returns the live list itself, so changes made by a caller show up in what this screen
		// returns.
		return m_DT_SelectedItemArrayList;
	}
	
	
	/**
	 * 일시정지 처리 : 키패드 숨김 및 삭제 작업 취소
	 */
	@Override
	protected void onPause()
	{
		CLogHelper.logd(TAG, "onPause()");
		super.onPause();
		CDevice.hideKeypad( this );
		// Cancelling the delete task makes its onCancelled finish this screen, so leaving
		// mid-delete closes it.
		if( mDeleteAsyncTask != null ) {
			mDeleteAsyncTask.cancel(true);
			mDeleteAsyncTask = null;
		}
	}

	/**
	 * 재가동시 목록 및 화면 상태 갱신
	 */
	protected void onResume() {
		super.onResume();
		m_IsInfoPageClick = false;
		isEditButtonClick = false;
		
		/**
		 * 소프트 키패드 숨김 상태로 설정
		 */
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );

		// A null cursor means the first load has not finished, so only the count area is hidden.
		if(m_Cursor == null)
		{
			if(m_EmptyView2 != null)
			{
				m_EmptyView2.setVisibility(View.GONE);
			}
		}
		else
		{
 			// Runs the provider on the main thread so that rows changed on other screens appear on
 			// return.
 			m_Adapter.changeCursor(mFilterQueryProvider.runQuery(m_CEditTextView.getText().toString()));
 			m_Adapter.notifyDataSetChanged();
 			
		}
		
		// Swipe actions are available only in normal browsing with full access.
		if(m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI || m_Access == ACCESS_DELETE)
		{
			swipeDetector.setEnabled(false);
		}
		
		// Reapplies the filter so that the count area and the check-all state match the restored
		// text.
		if(m_CEditTextView.getText().length() > 0)
		{
			filterList(m_CEditTextView.getText());
		}
		
		setContactsMode();
		
		updateindexbar();
		
		// Skipped while a SIM copy is in progress, because the receiver is already in place then.
		regiReceiver();
		CDevice.showKeypadForView(this, m_CEditTextView);
	}

	/**
	 * The index bar shows only in normal mode with at least one row and an empty search box; for
	 * example, typing "k" hides it, and clearing the box brings it back if rows exist.
	 */
	private void updateindexbar()
	{
		if(m_Mode == MODE_NORMAL)
		{
			if(m_Adapter.getCount() == 0)
			{
				indexbar.setVisibility( View.GONE );
			}
			else
			{
				if(m_CEditTextView.getText().toString().length() > 0)
				{
					indexbar.setVisibility( View.GONE );
				}
				else
				{
					indexbar.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			indexbar.setVisibility( View.GONE );
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CLogHelper.logd(TAG, "- requestCode=" + requestCode + ", resultCode=" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
		
		// Any child result with code 1, whatever the request code, is passed up as RESULT_OK and
		// this screen finishes.
		if(resultCode == 1)
		{
			setResult(RESULT_OK, data);
			finish();
		}
		// Without a loaded cursor, the count area is hidden for delete and write-phone access and
		// shown otherwise.
		if(m_Cursor == null)
		{
			if(m_EmptyView2 != null)
			{
				if(m_Access == ACCESS_DELETE || m_Access == ACCESS_WRITE_PHONE)
				{
					m_EmptyView2.setVisibility(View.GONE);
				}
				else
				{
					m_EmptyView2.setVisibility(View.VISIBLE);
				}
			}
		}		
	}

    @Override
	protected void onDestroy() 
    {
        CLogHelper.logd( TAG, "onDestroy()" );
        // The flag is static, so it is cleared here to keep it from leaking into the next
        // instance.
        sim_reading = false;
        	
        releaseResource();
        super.onDestroy();
    }

    
    /**
	 * 최종적으로 자원을 해제함.
	 */
	protected void releaseResource() 
	{
		// Tears down in order: receivers, progress, the child looper, the receivers registered in
		// onCreate, then the adapter, the cursor and the DB; the DB closes after the adapter and
		// cursor that read from it.
		CLogHelper.logd( TAG, "releaseResource()" );
		
		if( Utility.isRegisterReceiverForUssd ) {
			Utility.unRegisterReceiverForUssd();
		}
		
		unregiReceiver();
		
		dismissProgress();
		
		// Quitting the looper ends ChildThread's loop, so no new load or SIM insert starts
		// afterwards.
		if(m_ChildHandler != null)
		{
			// Quitting the looper makes Looper.loop return, which ends ChildThread.run.
			m_ChildHandler.getLooper().quit();
			m_ChildHandler = null;
		}
		
		/**
		 * Receiver 해제
		 */
		if(m_Receiver != null)
		{
			// The receiver registered in onCreate is released and the field cleared, so a second
			// call skips this step.
			unregisterReceiver(m_Receiver);	
			m_Receiver = null;
		}
		
		// The boot receiver exists only after a BT connect, so the flag decides whether there is
		// anything to release.
		if(isRegisterReceiverForBootSequence == true)
		{
			unRegisterReceiverForBootSequence();
		}
		
		/**
		 * Adapter --> DB Close
		 */
		if (m_Adapter != null) 
		{
			// The adapter is destroyed before the cursor and the DB are closed.
			m_Adapter.destroy();
			m_Adapter = null;
		}
		if (m_Cursor != null) 
		{
			m_Cursor.close();
			m_Cursor = null;
		}

		/**
		 * DB 닫기.
		 */
		if (m_CContactsDBAdapter != null) 
		{
			// A failure while closing is only logged, and the field is cleared either way.
			try
			{
				m_CContactsDBAdapter.close(); 
			} catch (Exception e)
			{
				 e.printStackTrace();
			}
			
			m_CContactsDBAdapter = null;
		}
		/**
		 * Mode , Request 구분.
		 */
		if (m_Mode == MODE_NORMAL && m_Access == ACCESS_ALL)
		{
            // Only the normal full-access instance tears down the shared CDeviceSyncContacts
            // instance; pick and delete instances leave it in place.
            CDeviceSyncContacts.instance().destroy();
		}
		
		if(mDeleteAsyncTask != null)
		{
			mDeleteAsyncTask = null;
		}
		
	}
	/**
	 * onBackPressed 동작시 호출
	 */
	@Override
	public void onBackPressed() 
	{
    	// Back first goes to CustomMenu.cancel(); only when it returns false does the default back
    	// run, and if that throws, the screen is finished directly.
    	if( !CustomMenu.cancel()){
        	try{
        		super.onBackPressed();
        	}catch (Exception e) {
        		super.finish();
        		e.printStackTrace();
			}
    	}
	}


	/**
	 * 새 연락처 입력 페이지 시작.
	 */
	private void startNewInput() 
    {
        // Opens the new-contact page; for the SIM location it first looks for a free SIM slot
        // through the DB adapter.
        Intent intent = new Intent( this, CNewPage.class );
        if( getSelectLocation() == IMAGEBUTTON_SIM ){
        	// 빈슬롯검출 ( Cursor 버전 )
        	int index = m_CContactsDBAdapter.getEmptySIMIndexByCursor();
			CLogHelper.logd(TAG, "getEmptySIMIndex : index = " + index );
	       	// A slot index of -1 means a DB access error and 0 means the SIM is full; any other
	       	// index adds "__location" set to "SIM".
	       	switch( index )
			{
			case -1:	// exception 처리
				makeResultNotitMsg(getString(R.string.CT_DB_ACCESS_ERROR), NOTI_TIME, false, false);
	    		return;
				
			case 0: // full
				makeResultNotitMsg(getString(R.string.CT_NEW_SIM_FULL), NOTI_TIME, false, false);
	    		return;
				
			default:
				intent.putExtra("__location", "SIM" ); 
				break;
			}
        }        

        if( intent != null ){ 
			// If the plain start throws, the same intent is retried through startFullActivity.
			try { startActivity( intent ); } 
			catch ( Exception e ) {
				startFullActivity( intent );
			}
        }
	}

	/**
	 * 선택항목 삭제 확인
	 */
	private void confirmDelete_sync() 
    {
    	CDailogChooseType mCDialogTwoButton = new CDailogChooseType(this, getString(R.string.ct_delete_confirm_dialog_title), getString(R.string.Contact_Delete_Selected) , 
    			getString(R.string.CONFIRM) , false, 1);
    	mCDialogTwoButton.show();
    	mCDialogTwoButton.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a selection of 1, the confirm button, starts the delete.
				if(((CDailogChooseType) dialog).getSelect() == 1)
				{
					deleteContact();
				}
			}
		});
    }
	
	/**
	 * Toggles every row at once: if all rows are checked they are all cleared and OK is
	 * deactivated, otherwise all are checked and OK is activated.
	 */
	private void showSetCheckedAll()
	{
		if(m_Adapter.isCheckedAll())
		{
			m_Adapter.setCheckedAll(false);
			m_CheckAll.setChecked(false);
			setActivatedDeleteOk(false);
		}
		else
		{
			m_Adapter.setCheckedAll(true);
			m_CheckAll.setChecked(true);
			setActivatedDeleteOk(true);
		}
	}
	
	/**
	 * Keeps the OK button's activated, enabled and clickable states and its text colour together:
	 * white when usable, dim gray when not.
	 */
	private void setActivatedDeleteOk(boolean value)
	{
		m_btnSelectOk.setActivated(value);
		m_btnSelectOk.setEnabled(value);
		m_btnSelectOk.setClickable(value);
		
		if(value == true)
		{
			// The theme-aware getColor overload exists from API level M on; older levels use the
			// deprecated single-argument form.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				m_btnSelectOk.setTextColor(getResources().getColor(R.color.white));
			}
			else {
				m_btnSelectOk.setTextColor(getResources().getColor(R.color.white, getTheme()));
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				m_btnSelectOk.setTextColor(getResources().getColor(R.color.dimgray));
			}
			else {
				m_btnSelectOk.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
			}
		}
	}
	
	/**
	 * Receives clicks from buttons wired in the layout, switching on the view id.
	 */
	@Override
	public void onClickHandler(View view)
	{
		CLogHelper.logd(TAG, "pressed Button" + view.getId());
		switch (view.getId()) 
		{
		case R.id.select_btn_ok:
			
			
			// In delete access OK asks for confirmation; otherwise it returns the picked list
			// under "__call_dial_multi_number" with result code 1.
			if(m_Access == ACCESS_DELETE)
			{
				confirmDelete_sync();
			}
			else
			{
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("__call_dial_multi_number", m_DT_SelectedItemArrayList);
				setResult(1, intent);
				finish();
			}
			break;
			
		case R.id.select_btn_cancel:
			finish();
			break;
		// The plus button creates a contact only in normal mode.
		case R.id.ctsearchButton:
            if(m_Mode == MODE_NORMAL){
                startNewInput();
            }
            break;
             
		case R.id.title_area:
			finish();
			break;
			
		// Tapping either the check-all row or its box toggles every check.
		case R.id.ct_check_all_layout:
		case R.id.ct_check_all:
			showSetCheckedAll();
			break;
			
        case R.id.ctallButton:
        	changeCursor(getSelectLocation());
        		break;
        		
        case R.id.ctphoneButton:
        	changeCursor(getSelectLocation());
        	break;
        		
        case R.id.ctsimButton:
        	
        	// A SIM copy starts only when the link is up, the screen is in normal mode with full
        	// access, and no copy has run since the flag was last cleared.
        	if(CBT.getInstance().isConnected() && m_Mode == MODE_NORMAL && m_Access == ACCESS_ALL && !CAppMain.SIM_COPY_COMPLETE)
			{
				// Set before the copy starts, so a second tap during the copy does not start
				// another one; a BT disconnect clears it again.
				CAppMain.SIM_COPY_COMPLETE = true;

				changeCursor(getSelectLocation());
				
				Message msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_START);
				if(msg != null)
				{
					m_Handler.sendMessage(msg);
				}
			}
			else
			{
		        	// Without a completed copy the user is told the SIM has not been copied; after
		        	// a copy the tap just refreshes the list.
		        	if(!CAppMain.SIM_COPY_COMPLETE)
		        	{
		        		CDailogChooseType mCDialogOneBtnNoTitle = new CDailogChooseType(CContactsMain.this, null, getString(R.string.CT_NOT_COPY_FROM_SIM),				  			  
		        			getString(R.string.CONFIRM), false, 4);
		                mCDialogOneBtnNoTitle.show();	
		        	}
		        	else
		        	{
		        		changeCursor(getSelectLocation());
		        	}
			}

        	break;
        default:
                break;
		}
	}
	
	/**
	 * The location argument is not used; the list is refreshed by rerunning the current search
	 * text through the filter, once a cursor exists.
	 */
	private void changeCursor( final int location )
	{
		
		if( m_Cursor != null && m_CEditTextView != null ){
			m_Adapter.getFilter().filter( m_CEditTextView.getText().toString() );
		}
	}
    
    public int getSelectLocation()
    {
		return mSelectLocation ;
    }
    
    /**
     * Turns the selected location into the stored location code: "0" for phone, "1" for SIM, null
     * for all.
     */
    public String getLocation()
    {
    	String temp;
    	switch ( getSelectLocation() ) {
		case IMAGEBUTTON_PHONE:
			temp = "0";
			break;
			
		case IMAGEBUTTON_SIM:
			temp = "1";
			break;
			
		default:
			temp = null;
			break;
		}
    	return temp;
    }
    

    /**
     * 연락처 Cursor 조회
     */
    private void populateMessageList() 
    {
        /**
         * 기존 Cursor 를 닫고, 최초 실행시 SIM 연락처를 초기화한 후 다시 조회한다.
         */
    	if(m_Cursor != null) {
    		// Runs on ChildThread. The old cursor is closed before a new one is queried, so the
    		// adapter still holds a closed cursor until the UI-thread swap.
    		m_Cursor.close();
    		m_Cursor = null;
    	}
    	
    	// On the first run after app start or after a BT disconnect, stale SIM rows are removed
    	// before loading.
    	if(CAppMain.APP_FIRST_EXECUTE){
    		m_CContactsDBAdapter.removeAllSIM();
    		CAppMain.APP_FIRST_EXECUTE = false;
    	}
    	
    	// Both caller groups currently get the same query, all rows with a phone number in the
    	// default sort order.
    	if(m_strCallingClass != null && 
    	     (m_strCallingClass.equals("CComposeMessage") || m_strCallingClass.equals("GPSSMSActivity") || m_strCallingClass.equals("CSettingsCallVoice") || m_strCallingClass.equals("CSettingsSOScallNumber") || m_strCallingClass.equals("DivertingDialog")))
		{
			m_Cursor = m_CContactsDBAdapter.do_query_row(ContactsContract.Contacts.HAS_PHONE_NUMBER, null, CDeviceSyncContacts.SORT_ORDER_DEF);
		} 
    	else 
    	{
    		m_Cursor = m_CContactsDBAdapter.do_query_row(ContactsContract.Contacts.HAS_PHONE_NUMBER, null, CDeviceSyncContacts.SORT_ORDER_DEF);
    	}
    }
    /**
     * Counts the call in CActivity.callCnt and inserts one row through a fresh call-log adapter
     * that is opened and closed around the insert.
     */
    private void saveCallLog_DB( String _name, String _number, int _type,  int _location, int isconnect )
	{
		// After a reset to -1 the first saved call makes the count 0, which updateCallLog_DB
		// treats as a single call.
		CActivity.callCnt	= CActivity.callCnt+1;
		CLogHelper.logi ( TAG, "CActivity.callCnt(++):" + CActivity.callCnt );
		
		// A new adapter is created on each call; if open fails, nothing is written but the count
		// has already been incremented.
		mCallLogDBAdapter = new CCalllogDBAdapter( this );
		
		if( mCallLogDBAdapter != null && mCallLogDBAdapter.open() ) 
		{
			/**
	          * 통화이력을 저장.  
	          */	
			insertCallLogDTO( _name, _number, _type, _location, isconnect );
			mCallLogDBAdapter.close();
		}
	}
	
	/**
     * Call Log 정보를 전달해 저장한다.
     */
    private void insertCallLogDTO( String _name, String _number, int _type,  int _location, int isconnect )
    {
        // Only a null number is rejected; an empty number is still written.
        if( _number != null  ) 
        {
        	CCall_logDTO	newItem = new CCall_logDTO();
        
        	Calendar c = Calendar.getInstance();
        	// The formatted full timestamp is only logged and is not stored.
        	Date date = new Date( System.currentTimeMillis() );
    		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String fullTime = time.format( date );
    		CLogHelper.logd( TAG, "fullTime = " + fullTime );
    		
        	// Month is zero-based in Calendar, hence the plus one; the date is stored unpadded, so
        	// the fifth of March becomes year + "/3/5".
        	int nYear	= c.get(Calendar.YEAR);
        	int nMonth	= c.get(Calendar.MONTH)+1;
        	int nDay	= c.get(Calendar.DAY_OF_MONTH);
        
        	newItem.setName( _name );
        	newItem.setNumber( _number );
        	newItem.setDate( nYear + "/" + nMonth + "/" + nDay );
        	// The full-time field starts at "00:00", and updateCallLog_DB later writes the real
        	// call length into it.
        	newItem.setFulltime( "00:00" );
        	// The duration field receives the wall-clock time with its AM or PM marker, in the "a
        	// hh:mm" pattern.
        	newItem.setDuration( DateTimeHelper.date( "a hh:mm" ) );
        	newItem.setType( _type );
        	newItem.setLocation( _location );
        	newItem.setIsconnection( isconnect );

        	mCallLogDBAdapter.insertdeleteCallLog( newItem );
        	CLogHelper.logi( TAG,"insertCallLogDTO() name= " +_name+" number= "+_number+" type= "+_type+
        			" location="+_location +" isconnect="+isconnect);
        }
        else
        {
        	CLogHelper.loge( TAG, "insertCallLogDTO() name is null" );
        }
    }
    /**
     * Writes the call length into saved rows: with one call it updates the newest row for the
     * number, otherwise it rewrites the newest rows matching numbers in CActivity.calling_number;
     * it always resets the call counters at the end.
     */
    private void updateCallLog_DB( String _number, String _callDuration, int _isconnect )
	{
		// A count of -1 or less means no call row has been saved since the last reset, so nothing
		// is updated.
		if( CActivity.callCnt <= -1  )
		{
			CLogHelper.loge( TAG, "Prohibit updateCallLog_DB() callCnt= " + CActivity.callCnt + " callLine= " + CActivity.callLine );
		}
		else
		{
			mCallLogDBAdapter = new CCalllogDBAdapter( this );

			// A count of 0 means one call was saved.
			if( CActivity.callCnt+1 == 1 ) // 단일 통화
	        {
				if( mCallLogDBAdapter != null && mCallLogDBAdapter.open() ) 
				{
				    // Uses the newest row for this number: the cursor is moved to its last row and
				    // column 0 gives the row key.
				    Cursor cursor = mCallLogDBAdapter.getCallLogCursorByCallNumber( _number, 0 );
					if( cursor != null ) 
		  			{
				       	if( cursor.getCount() > 0 )
		  				{
				       		cursor.moveToLast();
				       		int iIdx = cursor.getInt( 0 );
				       		mCallLogDBAdapter.updateCalPeriod( iIdx, _callDuration );
				       		mCallLogDBAdapter.updateIsconnect( iIdx, _isconnect );
				       		CLogHelper.logi( TAG, "updateCallLog() _callPeriod= " + _callDuration );
				       		CLogHelper.logd( TAG, "update Isconnect= " + _isconnect );
		  				}
		  				cursor.close();
		  			}
					mCallLogDBAdapter.close();
				}
	   		}
	        else  // 다중 통화
	        {
	           		// Multi-call path: rows are read newest first, and each row whose number
	           		// matches a tracked call is rewritten with a length computed from that call's
	           		// start time.
	           		if( mCallLogDBAdapter != null )
	           		{
	           			mCallLogDBAdapter.open();
	           		}
	           		// Column layout used below: 0 key, 1 name, 2 number, 3 date, 4 duration, 5
	           		// type, 6 location, 7 connection flag.
	           		Cursor cursor = mCallLogDBAdapter.getAllCallLogItemsCursor();
	           		if( cursor.getCount() > 0 )
	           		{
	           			 // The double negation reads as plain moveToLast(), so the walk runs only
	           			 // when the cursor has a last row.
	           			 if( !cursor.moveToLast() == false ) 
	           			 {
	           				 int i = 0;
	           				 // At most callCnt + 1 rows are visited, counted by i, walking
	           				 // backwards until the cursor's start.
	           				 do
	           				 {	
	           					 i++;
	           					 int iKeyIdx = cursor.getInt( 0 );
	           					 String strNumber = cursor.getString( 2 );
	           					 cursor.getString( 8 );
	           					 String strDate = cursor.getString( 3 );
	           					 String strDuration = cursor.getString( 4 );
	           					 int icalltype = cursor.getInt( 5 );
	           					 int ilocation = cursor.getInt( 6 );
	           					 int iisconnection = cursor.getInt( 7 );
	           					 String _name = cursor.getString( 1 );
	           					 // For each row, the first tracked call with the same number
	           					 // supplies the start time.
	           					 for( int j = 0; j<CActivity.callCnt+1; j++ )
	           					 {
	           						CCall_logDTO tmp = CActivity.calling_number.get( j );
	           						String num = tmp.getNumber();
	           						String period = tmp.getFulltime();
	           						if( strNumber.equals( num ) )
	           						{
	           							CCall_logDTO	newItem = new CCall_logDTO();
	           							newItem.setName( _name );
	           							newItem.setNumber( strNumber );
	           							newItem.setDate( strDate );
	           							long currentT = System.currentTimeMillis();
	           							// The tracked call's full-time field holds its start time
	           							// in milliseconds as text.
	           							long t = Long.parseLong( period );

	           							// Example: 3,724,000 ms elapsed gives hour 1, minute 2,
	           							// second 4, written as "1:02:04"; 65,000 ms gives "01:05"
	           							// with no hour part.
	           							long callPeriod = currentT - t;
	           							int hour = (int)callPeriod / (3600 * 1000);
	           							int remainderAfterHour = (int)callPeriod % (3600 * 1000);
	           							int minute = remainderAfterHour / (60 * 1000);
	           							int remainderAfterMinute = remainderAfterHour % ( 60 * 1000 );
	           							int second = remainderAfterMinute / 1000;
	           							String fullTime = hour == 0 ? "" : Integer.toString( hour ) + ":";
	           							fullTime = minute < 10 ? fullTime + "0" + Integer.toString( minute ) : fullTime + Integer.toString( minute );
	           							fullTime = second < 10 ? fullTime + ":0" + Integer.toString( second ) : fullTime + ":" + Integer.toString( second );
	           							newItem.setFulltime( fullTime );
	           							newItem.setDuration( strDuration );
	           							newItem.setType( icalltype );
	           							newItem.setLocation( ilocation );
	           							newItem.setIsconnection( iisconnection );
	           							mCallLogDBAdapter.updateCallLog( iKeyIdx, newItem );
	           							break;
	           						}
	           					 }
	           				}while( cursor.moveToPrevious() && i< CActivity.callCnt+1 ); // 통화 건수만큼
	           			 }
	           			
	           		}
	           		mCallLogDBAdapter.close() ;
	        		if( cursor != null) cursor.close();
	        		
		       }
	// The counters reset whichever branch ran, so the next call starts counting from -1 again.
	CActivity.callLine = 0;
	CActivity.callCnt	= -1;
	CLogHelper.logi ( TAG, "CActivity.callCnt:" + CActivity.callCnt );

		}
        
	}
    /**
     * Starts one background thread that refreshes m_CallPeriod about every 900 ms until mTimer
     * goes false or mThreadTimer no longer refers to it. It does nothing while a thread reference
     * is still held.
     */
    private void updateCallDuaration()
    {
        if( mThreadTimer == null )
        {
        			mThreadTimer	= new Thread( new Runnable()
        			{
        				@Override
        				public void run()
        				{
        					// startTime is the wall-clock base for counting; it is reset whenever
        					// a seed arrives through CGlobalValue.G_ELAPSED_TIME.
        					long startTime = System.currentTimeMillis();
        					int secCount = 0, minCount = 0, hourCount = 0;
        					mTimer = true;
        					// Exits when mTimer goes false or when mThreadTimer points at another
        					// thread, which is how a newer timer retires this one.
        					while( mTimer && mThreadTimer == Thread.currentThread() )
        					{
        						String sec, min, hour;
        						if( secCount < 10 )
        						{
        							sec = "0"+secCount;
        						}
        						else
        						{
        							sec = String.valueOf( secCount );
        						}
        						if( minCount < 10 )
        						{
        							min = "0"+minCount;
        						}
        						else
        						{
        							min = String.valueOf( minCount );
        						}
        						// Under one hour the text is "mm:ss"; from one hour on it is
        						// "hh:mm:ss" with two-digit hours below 10.
        						if( hourCount < 1 )
        						{
        							hour = "";
        						}
        						else if( hourCount < 10 )
    							{
        							hour = "0"+hourCount;
    							}
        						else
        						{
        							hour = String.valueOf( hourCount );
        						}
        						
        						if( hourCount >= 1 )
        						{
        							m_CallPeriod = hour+":"+min+":"+sec;
        						}
        						else{
        							m_CallPeriod = min+":"+sec;
        						}
        						
        						CLogHelper.logd(TAG, "m_CallPeriod = " + m_CallPeriod);
        						// The text is built before the sleep from the previous pass's
        						// counts, so the first pass shows "00:00".
        						SystemClock.sleep( 900 );
        						
        						int totalElapsedTime = 0;
        						// A seed other than -1 replaces the counted base; for example, a
        						// seed of 125 followed by a pass 2 s later gives 127 s, shown as
        						// "02:07".
        						if( CGlobalValue.G_ELAPSED_TIME != -1 ){
        							totalElapsedTime = seconds_elapsed = CGlobalValue.G_ELAPSED_TIME;
        							// 값이 세팅되면 시작시간을 초기화한다.
        							startTime = System.currentTimeMillis();
        							// 이후의 카운트를 처리하기 위한 변수
        							CGlobalValue.G_ELAPSED_TIME = -1;
        						}else{        						
        							// A negative base is clamped to 0, so counting then runs
        							// purely from startTime.
        							int elapsedTime = seconds_elapsed = seconds_elapsed < 0 ? 0 : seconds_elapsed;
        							long difTimeSec = ( ( System.currentTimeMillis() - startTime ) / 1000 );
        							totalElapsedTime = elapsedTime + (int) difTimeSec;
        						}
        						
        						// Example: 3725 s gives 5 seconds, 2 minutes and 1 hour, shown as
        						// "01:02:05"; below 60 s only the seconds are set.
        						if(totalElapsedTime >= 60 ){
        							secCount = totalElapsedTime % 60 ;
	        						minCount = ( (totalElapsedTime - secCount) / 60 ) % 60;
	        						hourCount = ((( totalElapsedTime - secCount ) / 60 ) - minCount ) / 60;
        						}else{
        							secCount = totalElapsedTime;
        							minCount = hourCount = 0;
        						}
        					}
        				}
        			});
	       mThreadTimer.start();
        }
    }
    /**
	 * PIN 번호 입력 화면
	 */
	private void selectPINchange()
	{
		// Opens the PIN entry screen with boot_mode and pin_mode set to 1.
		Intent intent = new Intent(this, CSettingsPinCode.class);
		intent.putExtra("boot_mode", 1);
		intent.putExtra("pin_mode", 1);
		startActivity(intent);
	}

	private void selectPUKchange()
	{
		// Opens the PUK entry screen with the same two extras as the PIN screen.
		Intent intent = new Intent(this, CSettingsPukCode.class);
		intent.putExtra("boot_mode", 1);
		intent.putExtra("pin_mode", 1);
		startActivity(intent);
	}
	
    /**
	 * 부팅 시퀀스 관련 변수 초기화
	 */
	private void initFalgForBootSequence()
	{
		// Resets the static boot flags and the shared call globals at the start of each boot chain
		// and after each connect.
		isPinCheck		= false;
		sim_reading		= false;
		isSendClccInBootsequence = false;
		CGlobalValueActivity.initGlobalValue();
	}

    /**
	 * 부팅 시퀀스 Handler 로 다음 단계 메시지 전송
	 */
	public void sendHandleMessgeForBootSequence(int inWhat)
	{
		// Each step is posted to the main looper, so the next command goes out on a later pass
		// rather than inside the current broadcast.
		Message msg = m_BroadHandlerForBootSequence.obtainMessage();
		msg.what = inWhat;
		if(msg != null)
		{
			m_BroadHandlerForBootSequence.sendMessage(msg);
		}
	}
    
    /**
	 * inner class for handle msg 
	 */
    static class InnerHandler extends Handler
	{
		/**
		 * Held weakly so that a queued message does not keep a finished activity in memory.
		 */
		WeakReference<CContactsMain> 	m_HandlerObj;
		/**
		 * Both bytes of the CPBR range are taken from this value, so with it at 1 only entry 1 is
		 * requested.
		 */
		int currentNumberCPBR = 1;
		int receiveCountSOS = 1;
		InnerHandler( CContactsMain handlerobj )
		{
			m_HandlerObj = new WeakReference<CContactsMain>( handlerobj );
		}
		
		/**
		 * Boot chain order: SAT ready, ACAP, GGMM, CPIN, CXXCID, GPSLOCAL, CREG exec, CIND, CREG
		 * get, GPSFIXREQ, GIMI, CRES, CSCA, CECI, CVLC, SMSF, CNMI, CSCB, GGMR, CBCS, CPBS, CPBR,
		 * SOSNUM, GLSIM, RINFO; each reply code sends the next request, and the RINFO reply ends
		 * the chain.
		 */
		public void handleMessage( Message msg )
		{
			CContactsMain handlerobj = m_HandlerObj.get();
			if(msg != null)
			{
				CLogHelper.logd(TAG, "msg.what =" + msg.what);
				switch (msg.what) 
				{
				case MSG_ACTION_SATREADY_RESP:
					// The SAT-ready reply starts the chain.
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_ACAP_EXEC);
					break;

				case MSG_ACTION_ACAP_EXEC:
					// The flags are reset before the first command so that a repeated boot starts
					// clean.
					handlerobj.initFalgForBootSequence();
					/**
					 * 자동종료 정보 전송
					 */
					byte inData = 12;
					CAppMain.getCommRill().ExecACAP(inData);
					break;
					
				case MSG_ACTION_ACAP_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GGMM_GET);
					break;
					
				case MSG_ACTION_GGMM_GET:
					CAppMain.getCommRill().GetGGMM(null);
	            	break;
	            	
				case MSG_ACTION_GGMM_RESP:
					{
           				// The type is recorded for Not_end and for any other non-end value;
           				// End_of_data records nothing, and the chain moves on in every case.
           				DT_ap_08_sat_05_ggmm_in_02_resp ggmm = (DT_ap_08_sat_05_ggmm_in_02_resp)msg.obj;
           				
           				switch (ggmm.getEndofdataType()) 
           				{
						case Not_end:
							
	           				CAppMain.setGGMMType(ggmm.getType());
	           				break;
	           				
						case End_of_data:
							
							break;
	
						default:

							CAppMain.setGGMMType(ggmm.getType());
							break;
						}
	           			
           				// The 300 ms sleep runs on the main thread and blocks it before CPIN is
           				// requested.
           				SystemClock.sleep(300);
           				handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CPIN_EXEC);
           				break;
					}
           			
				case MSG_ACTION_CPIN_EXEC:
					// Marks the PIN check as outstanding so that m_Receiver handles CLCC specially
					// until the CPIN reply clears it.
					isPinCheck = true;
					CAppMain.getCommRill().GetEnterPin1(true, true, null, null);
					break;
					
				case MSG_ACTION_CPIN_RESP:
					// This reply can also come from m_BroadcastReceiver, which broadcasts the CPIN
					// action itself after a normal first-step PIN result.
					isPinCheck = false;
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CXXCID_GET);
					break;
					
				case MSG_ACTION_CXXCID_GET:
					CAppMain.getCommRill().GetCXXCID(null);
					break;
					
				case MSG_ACTION_CXXCID_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GPSLOCAL_SET);
					break;
					
				case MSG_ACTION_GPSLOCAL_SET:
					TimeZone utc = TimeZone.getTimeZone("UTC");
					Calendar now = Calendar.getInstance( utc );
					byte[] sendData = new byte[9];
					// The year minus 2000 is split little-endian: the low byte goes first and the
					// high byte second, so an offset N below 256 gives N and 0.
					sendData[1] = (byte)((( now.get( Calendar.YEAR) - 2000) & 0xff00) >> 8 );
					sendData[0] = (byte)(( now.get( Calendar.YEAR) - 2000) & 0x00ff );
					// Month is zero-based in Calendar, so one is added; the time fields are taken
					// from a UTC calendar.
					sendData[2] = (byte)( now.get( Calendar.MONTH) +1 );
					sendData[3] = (byte)now.get( Calendar.DAY_OF_MONTH) ;
					sendData[4] = (byte)now.get( Calendar.HOUR_OF_DAY ) ;
					sendData[5] = (byte)now.get( Calendar.MINUTE ) ;
					sendData[6] = (byte)now.get( Calendar.SECOND ) ;
					sendData[7] = 2;
					CAppMain.getCommRill().SetGPSLOCAL(sendData);
					break;
					
				case MSG_ACTION_GPSLOCAL_NOTI:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CREG_EXEC);
					break;
					
				case MSG_ACTION_CREG_EXEC:
					byte[] sendData4 = new byte[1];
					sendData4[0] = 2;
					CAppMain.getCommRill().ExecCREG(sendData4);
	            	break;
	            
				case MSG_ACTION_CREG_RESP:
	                	handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CIND_EXEC);
	            	break;
	    	        	
				case MSG_ACTION_CIND_EXEC:
					CAppMain.getCommRill().ExecCIND(null);
	            	break;
	            	
				case MSG_ACTION_CIND_RESP:
					handlerobj.sendHandleMessgeForBootSequence( MSG_ACTION_CREG_GET );
	            	break;
	            	
				case MSG_ACTION_CREG_GET:
					CAppMain.getCommRill().GetCREG(null);
					break;
					
				case MSG_ACTION_CREG_GET_RESP:
	                	handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GPSFIXREQ_EXEC);
					break;
					
				case MSG_ACTION_GPSFIXREQ_EXEC:
					CAppMain.getCommRill().ExecGPSFIXREQ(null);
					break;
					
				case MSG_ACTION_GPSFIXREQ_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GIMI_GET );
					break;
					
				case MSG_ACTION_GIMI_GET:
					CAppMain.getCommRill().GetGIMI(null);
					break;
					
				case MSG_ACTION_GIMI_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CRES_EXEC);
					break;
					
				case MSG_ACTION_CRES_EXEC:
					CAppMain.getCommRill().ExecCRES(null);
	            	break;
	            	
				case MSG_ACTION_CRES_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CSCA_GET );
					break;
					
				case MSG_ACTION_CSCA_GET:
					CAppMain.getCommRill().GetCSCA();
					break;
					
				case MSG_ACTION_CSCA_RESP:
					{
						DT_ap_05_sms_and_cbs_04_csca_in_02_resp reg = (DT_ap_05_sms_and_cbs_04_csca_in_02_resp) msg.obj;
						// The service centre number is stored only when the reply marks data
						// processing as finished; the chain continues either way.
						if (reg.getEndofdataType() == CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS)
						{
							String serviceCenterNumber = reg.getServiceCenterNumber();
							Utility.addCenter(serviceCenterNumber, handlerobj);
						}
						handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CECI_GET );
						break;
					}
				case MSG_ACTION_CECI_GET:
					CAppMain.getCommRill().GetCECI(null);
					break;
					
				case MSG_ACTION_CECI_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CVLC_GET );
					break;
					
				case MSG_ACTION_CVLC_GET:
					CAppMain.getCommRill().GetCVLC(null);
					break;
					
				case MSG_ACTION_CVLC_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_SMSF_SET);
					break;
					
				case MSG_ACTION_SMSF_SET:
					byte[] sendData1 = new byte[1];
					sendData1[0] = 0;
					CAppMain.getCommRill().SetSMSF(sendData1);
					break;
					
				case MSG_ACTION_SMSF_NOTI:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CNMI_SET );
					break;
					
				case MSG_ACTION_CNMI_SET:
					byte[] sendData2 = new byte[5];
					sendData2[0] = 0;
					sendData2[1] = 2;
					sendData2[2] = 2;
					sendData2[3] = 1;
					sendData2[4] = 1;
					CAppMain.getCommRill().SetCNMI(sendData2);
					break;
					
				case MSG_ACTION_CNMI_NOTI:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CSCB_GET );
					break;
					
				case MSG_ACTION_CSCB_GET:
					CAppMain.getCommRill().GetCSCB(null);
					break;
					
				case MSG_ACTION_CSCB_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GGMR_GET );
					break;
					
				case MSG_ACTION_GGMR_GET:
					CAppMain.getCommRill().GetGGMR(null);
					break;
					
				case MSG_ACTION_GGMR_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CBCS_GET );
					break;
					
				case MSG_ACTION_CBCS_GET:
					CAppMain.getCommRill().GetCBCS(null);
					break;
					
				case MSG_ACTION_CBCS_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CPBS_GET);
					break;
					
				case MSG_ACTION_CPBS_GET:
					byte service = 0;
					CAppMain.getCommRill().GetCPBS(service);
					break;
					
				case MSG_ACTION_CPBS_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CPBR_GET );
					break;
					
				case MSG_ACTION_CPBR_GET:
					byte[] sendData3 = new byte[3];
					// Start and end index of the read are the same value, with a zero third byte.
					sendData3[0] = (byte) currentNumberCPBR;
					sendData3[1] = (byte) currentNumberCPBR;
					sendData3[2] = 0;
					CAppMain.getCommRill().GetCPBR(sendData3);
					break;
					
				case MSG_ACTION_CPBR_RESP:
					
					// The CPBR reply is not inspected; it only moves the chain on to SOSNUM.
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_SOSNUM_GET);
					break;
					
				case MSG_ACTION_CGCONNECT_GET:
					
					// Reached from the CGCONNECT broadcast, not from a reply step; setting the
					// flag makes the next CLCC broadcast end the boot sequence.
					CLogHelper.logd(TAG, "Send CGCONNECT");
					CAppMain.getCommRill().GetCGCONNECT(null);
					isSendClccInBootsequence = true;
					
					break;
				// These codes need no action in the boot chain.
				case MSG_ACTION_CGCONNECT_RESP:
				case MSG_ACTION_CLCC_GET:
					
					break;
					
				case MSG_ACTION_GLSIM_GET:
					CAppMain.getCommRill().GetGLSIM(null);
					break;
					
				case MSG_ACTION_GLSIM_RESP:
					// The payload may be null, in which case nothing is stored but the chain still
					// moves on to RINFO.
					DT_ap_08_sat_26_glsim_in_02_resp glsim = (DT_ap_08_sat_26_glsim_in_02_resp)msg.obj;
					if(glsim != null)
					{
						CAppMain.setGLSimType(glsim.getGLSimType());
						// The SIM type is stored first; the GPS-free start or stop broadcast is
						// sent only when the reply's return value is False.
						if(glsim.getValueOfReturn() == CommRill.Response_Common_Type.False)
						{
							// GPS FREE 메뉴 설정에 따라 GPS FREE 시작/중지
							SharedPreferences pref = 
								handlerobj.getSharedPreferences("gpsfree", Context.MODE_PRIVATE);
						    // Reads the user's GPS-free menu setting, which defaults to off.
						    boolean isGpsFreeMenu = pref.getBoolean("gps_menu", false);
						    
							// Start is sent only for SIM type 1 with the menu on; every other case
							// sends stop.
							if(glsim.getGLSimType() == 1 && isGpsFreeMenu)
							{
								Intent intent = new Intent();
					            intent.setAction("_kr.co.eltador.app.ACTION_GPS_FREE_START");
					            handlerobj.sendBroadcast(intent);
							}
							else
							{
					            Intent intent = new Intent();
					            intent.setAction("_kr.co.eltador.app.ACTION_GPS_FREE_STOP");
					            handlerobj.sendBroadcast(intent);
							}
						}
					}
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_RINFO_GET );
					break;
					
				case MSG_ACTION_RINFO_GET:
					CAppMain.getCommRill().GetRINFO(null);
					break;
					
				// The RINFO reply is the last step, and no further request is sent.
				case MSG_ACTION_RINFO_RESP:
					break;
					
				case MSG_ACTION_SOSNUM_GET:	
					CAppMain.getCommRill().GetSOSNUM();
					break;
				
				// The SOSNUM reply comes through the boot-only SOSNUM action and leads to GLSIM.
				case MSG_ACTION_SOSNUM_RESP:
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GLSIM_GET );
					break;
					
				default:
					{						
						CLogHelper.logd(TAG, " Never happen => handleMessage() what = " + msg.what + " Object = " + msg.obj);
					}
					break;
				}
			}
			
		}
	}
    
        
    /**
	 * Receiver(부팅시퀀스용)
	 * 
	 */
    class BroadcastReceiverForBootSequence extends BroadcastReceiver
	{
		/**
		 * Maps each boot reply action to its InnerHandler code. Only SAT ready, ACAP, GGMM, CSCA
		 * and GLSIM attach their "Data" payload, and CGCONNECT maps to the request code rather
		 * than a reply.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			// Actions not listed leave msg null and are dropped.
			Message msg = null;
			if("_kr.co.eltador.app.ACTION_SAT_READY_".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_SATREADY_RESP, arg1.getParcelableExtra("Data"));
			}
			else if("_kr.co.eltador.app.ACTION_ACAP".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_ACAP_RESP, arg1.getParcelableExtra("Data"));
			}
			else if("_kr.co.eltador.app.ACTION_GGMM".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GGMM_RESP, arg1.getParcelableExtra("Data"));
			}
			else if("_kr.co.eltador.app.ACTION_CPIN".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CPIN_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CXXCID".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CXXCID_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_GPSLOCAL".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GPSLOCAL_NOTI);	
			}
			else if("_kr.co.eltador.app.ACTION_CREG".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CREG_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CIND".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CIND_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CREG_2".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CREG_GET_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_GPSFIXREQ".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GPSFIXREQ_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_GIMI".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GIMI_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CRES".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CRES_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CSCA".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CSCA_RESP, arg1.getParcelableExtra("Data"));
			}
			else if("_kr.co.eltador.app.ACTION_CECI".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CECI_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CVLC".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CVLC_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_SMSF".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_SMSF_NOTI);
			}
			else if("_kr.co.eltador.app.ACTION_CNMI".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CNMI_NOTI);
			}
			else if("_kr.co.eltador.app.ACTION_CSCB".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CSCB_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_GGMR".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GGMR_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CBCS".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CBCS_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CPBS".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CPBS_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CPBR".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CPBR_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_SOSNUM_RESP);	
			}
			else if("_kr.co.eltador.app.ACTION_GLSIM".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GLSIM_RESP, arg1.getParcelableExtra("Data"));
			}
			else if("_kr.co.eltador.app.ACTION_RINFO".equals(arg1.getAction()) == true)
			{
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_RINFO_RESP);
			}
			else if("_kr.co.eltador.app.ACTION_CGCONNECT".equals(arg1.getAction()))
			{
				// CGCONNECT triggers a request from the handler, unlike the other actions, which
				// are replies.
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CGCONNECT_GET);
			}
			
			if(msg != null)
			{
				m_BroadHandlerForBootSequence.sendMessage(msg);
			}
		}
	}
    
    /**
     * SIM 연락처 복사 시작 (Phonebook 선택 요청)
     */
    private boolean copySIMtoPhone() 
    {
     	CLogHelper.logd(TAG, "copySIMtoPhone()");
        
        // Any earlier progress dialog is closed so that only this copy's loading dialog is shown.
        dismissProgress();
		m_ProgressDialog = new CProgress(this, null, getString(R.string.LOADING), false, true, 60000);
		
	    // SIM rows are cleared before reading so that records from an earlier copy are not
	    // duplicated.
	    m_CContactsDBAdapter.removeAllSIM(); // Insert SIM Record 초기화
	    // Asks to select the SIM phonebook; the reply comes back as the select-PB action, which
	    // leads to BT_SIM_TO_PHONE_SELECT_PB and then to the record reads.
	    CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Phonebook, Index_mother.Contact_Main);
		return true;
    
    }
    
    /**
     * 읽어온 SIM 연락처 한 건을 DB 에 저장한다.
     * @param obj
     * @return
     */
    private boolean copySIMtoPhoneStart(Object obj)
    {
    	// Runs on ChildThread. Each Not_end record becomes a contact at location 1 plus one mobile
    	// number row with dashes removed ("12-34" is stored as "1234"); with device sync on, a
    	// contact in the phone's contacts with that name and mobile number, unless a phone contact
    	// already has that number (removeAllSIM does not reach them). The end record clears
    	// sim_reading and posts CT_COPY_COMPLETE after 100 ms. Returns false for a null record or
    	// a failed insert.
    	CLogHelper.logd(TAG, "copySIMtoPhoneStart()");
    	if(obj != null)
    	{
    		DT_Write_PB data = (DT_Write_PB)obj;
    		
			sim_reading = true;
			
			CLogHelper.logd(TAG, "copySIMtoPhoneStart() data = " + data);
			CLogHelper.logd(TAG, "copySIMtoPhoneStart() data.getEndofdataType() = " + data.getEndofdataType());
			
			if(data.getEndofdataType() == End_of_data_Type.Not_end)
			{
				try 
	            {
	            	if(CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
	            	{
	            		if(CDeviceSyncContacts.instance().getSearchIDByNumber(getApplicationContext(), data.getNumber().replace("-", "")) != null) return true;
	            		String[] names = new String[CDeviceSyncContacts.N_NAME_MAX];
	            		names[CDeviceSyncContacts.N_GIVEN_NAME] = data.getText();
	            		CDeviceSyncContactNumbers number = new CDeviceSyncContactNumbers();
	            		number.set(CDeviceSyncContacts.CRUD_INSERT, "", CContactsNumberControl.TYPE_PHONE_MOBILE, "", data.getNumber().replace("-", ""));
	            		ArrayList<CDeviceSyncContactNumbers> numbers = new ArrayList<CDeviceSyncContactNumbers>();
	            		numbers.add(number);
	            		return m_CContactsDBAdapter.insertContact_sync(getApplicationContext(), names, null, numbers,
	            				new ArrayList<CDeviceSyncContactNumbers>(), new ArrayList<CDeviceSyncContactNumbers>()) > 0;
	            	}
	            	CContactsDTO mDTO = new CContactsDTO();
	            	mDTO.setLocation(1);
	            	mDTO.setSimIndex(data.getIndex());
	            	mDTO.setPictureID("");
	            	mDTO.setFullName(data.getText());
	            	mDTO.setCreateDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
	            	mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
	
	   		        // The new contact's row id links the number row inserted next.
	   		        int id = (int)m_CContactsDBAdapter.insertContact(mDTO);
	   		        
	   		        String _data = data.getNumber().replace("-", "");
	                mDTO.setData( _data );
	                mDTO.setID( id );
	                mDTO.setCategory( getText( R.string.CT_MOBILE ).toString() );
	                mDTO.setSortIndex( 0 );
	                m_CContactsDBAdapter.insertData( mDTO );
	                
					return true;
	            } catch (Exception e) 
	            {
					CLogHelper.loge(TAG, "Exception() msg = " + e.getMessage());
					return false;
	            }
			}
			else
			{
				// The end record clears the reading flag, so the phonebook receiver can again be
				// registered or released normally.
				sim_reading = false;
				
				Message msg = m_Handler.obtainMessage(CT_COPY_COMPLETE);
				m_Handler.sendMessageDelayed(msg, 100);
				return true;
			}
    	}
    	
    	return false;
	}
    
    /**
	 * Handler
	 */
	private Handler	m_Handler = new Handler()
	{
		// Runs on the main thread; it handles link changes, PIN and PUK screens, SIM copy steps
		// and call-status requests.
		@Override
		public void handleMessage(Message msg)
		{
			if(msg != null)
			{
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what );
				switch (msg.what) 
				{
			    /**
			     * BT 연결 시작
			     */
					case 	BT_CONNECTED:

						// On connect: reset the PIN state, make sure the phonebook receiver is
						// registered, mark the link connected at the first init step, register the
						// boot receiver if needed, then ask for SAT ready, whose reply starts
						// InnerHandler's chain.
						m_Init_Type  = Init_Type.NOT_INIT;
						regiReceiver();
						CBT.getInstance().setConnect(true);
						/**
						 * 부팅시퀀스 분기하기위한 플래그 설정
						 */
						CBT.getInstance().setInitStep(InitStep.INIT_FIRST_STEP);
						CLogHelper.logd(TAG, "handleMessage() try  GetSATReady() : " + CBT.getInstance().isConnected() + ", " + CBT.getInstance().getInitStep());
						// Registered before the request goes out, so the SAT-ready reply cannot
						// arrive unheard.
						if(isRegisterReceiverForBootSequence == false) registerReceiverForBootSequence();
						CAppMain.getCommRill().GetSATReady();

						// Runs after the request but within this same message on the main thread,
						// so it finishes before any reply can be handled.
						initFalgForBootSequence(); // 부팅시퀀스 초기화
		                break;
			    /**
			     * BT 연결 끊어짐
			     */
					case 	BT_DISCONNECTED:
						
						// Boot replies stop being heard once the link is gone.
						if(isRegisterReceiverForBootSequence == true) unRegisterReceiverForBootSequence();
						
		            	CBT.getInstance().setConnect(false);

		            	// Any loading dialog is closed, since no reply will come to end it.
		            	dismissProgress();
		            	/* 전화번호부 초기화 */
		            	CAppMain.SIM_COPY_COMPLETE = false;
		            	// Together with clearing SIM_COPY_COMPLETE, this makes the next connection
		            	// clear SIM rows and allow a fresh copy.
		            	CAppMain.APP_FIRST_EXECUTE = true;
		            	/* Pin / Puk 초기화*/
		            	m_Init_Type = Init_Type.NOT_INIT;
		            	/* 키패드 초기화*/
		            	CDevice.hideKeypad( CContactsMain.this );
		  
		            	// PIC 모드(읽기)일 때 Activity 종료
		            	if(m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI)
		            	{
		            		// A read-access picker cannot be used without the link, so it closes;
		            		// other pickers stay open.
		            		if(m_Access == ACCESS_READ) finish();
		            	}
		                break;
			    /**
			     * PIN 입력
			     */		            
					case	CT_PIN_CHECK:
						
						selectPINchange();
                        break;
				/**
			     * PUK 입력
			     */		            
					case	CT_PUK_CHECK:
						
						selectPUKchange();
                        break;
			     /**
			      * BT_SIM_TO_PHONE_SELECT_PB
			         */
					case 	BT_SIM_TO_PHONE_SELECT_PB:
						{
							DT_Selects_PB_Stroage data = (DT_Selects_PB_Stroage)msg.obj;
							// The record total from the select reply is passed back to request
							// that many records.
							m_SIM_TotalContactCount = data.getTotal();
							CAppMain.getCommRill().GetMeReturnPB(m_SIM_TotalContactCount, Index_mother.Contact_Main);
							break;
						}
			     /**
			         * BT_SIM_TO_PHONE_DELETE_PB
			         */
					case 	BT_SIM_TO_PHONE_DELETE_PB:
						CLogHelper.logd(TAG, "BT_SIM_TO_PHONE_DELETE_PB remove Contact ID = " + m_DeleteROWID);
						// Removes the row held in m_DeleteROWID from the contacts store.
						m_CContactsDBAdapter.removeContact(m_DeleteROWID);

	            	break;
		     /**
		         * BT_SIM_TO_PHONE_START
		         */
				case 	BT_SIM_TO_PHONE_START:

	            	copySIMtoPhone();
	            	break;
			     /**
			     */
					case 	CT_INIT_DEFAULT:
	            	// After this, further PIN replies are ignored by m_BroadcastReceiver.
	            	m_Init_Type = Init_Type.BOOT_COMPLETE;
	            	// 20000 is passed as the progress dialog's cancelableTime.
	            	showProgressMsg(getString(R.string.LOADING), getString(R.string.WAIT), 20000);
	            	break;
	            	
					case 	CT_COPY_COMPLETE:

							// Requeries with the current search text so the copied SIM rows
							// appear; without a cursor only the count area is adjusted.
							if(m_Cursor != null){
								m_Adapter.changeCursor( mFilterQueryProvider.runQuery( m_CEditTextView.getText().toString() ) );
							}
							else if(m_EmptyView2 != null)
							{
								if(m_Access == ACCESS_DELETE || m_Access == ACCESS_WRITE_PHONE)
								{
									m_EmptyView2.setVisibility(View.GONE);
								}
								else
								{
									m_EmptyView2.setVisibility(View.VISIBLE);
								}
							}
							 dismissProgress();
						break;
			     /**
			         *  CLCC
			         */
					case    MSG_ACTION_CLCC:{
						// If the message send module is busy, the CLCC request is flagged on it
						// rather than sent now.
						if(!CAppMain.getMessageSendModule().isSending())
						{
							CAppMain.getCommRill().GetCLCC(null);
						}
						else
						{
							CAppMain.getMessageSendModule().setSendCLCC(true);
						}
					}
						break;
						
					case	MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING:{
						
						// Same busy check as CLCC, here for a CSSE request.
						if(!CAppMain.getMessageSendModule().isSending())
						{
							CAppMain.getCommRill().GetCSSE();
						}
						else
						{
							CAppMain.getMessageSendModule().setSendCSSE(true);
						}
						break;
				}
					
					case 103: // Progress bar Dismiss 처리.
						dismissProgress();
			    	break;
				}
			}
		}
	};
		
	/**
     * Receiver (BT 연결 및 통화 상태 관련)
     */
    private BroadcastReceiver 	m_Receiver = new BroadcastReceiver() 
    {
		
		// Converts link, call and connection broadcasts into m_Handler messages or direct calls;
		// CSQ and CLCC are treated differently during and after the boot sequence.
		@Override
		public void onReceive(Context arg0, Intent arg1) 
		{
			CLogHelper.logd(TAG, "onReceive() arg0 = " + arg0.getClass().getSimpleName());
			CLogHelper.logd(TAG, "onReceive() getAction = " + arg1.getAction( ));
			
			Message msg = null;

			if("_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals(arg1.getAction()) == true) 
			{
				msg = m_Handler.obtainMessage( BT_CONNECTED );
			}
			else if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(arg1.getAction()) == true) 
			{
				msg = m_Handler.obtainMessage( BT_DISCONNECTED );
			}
			else if("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(arg1.getAction()) == true) 
			{
				// App finish runs the same reset as a disconnect.
				msg = m_Handler.obtainMessage( BT_DISCONNECTED );
			}
			else if("_kr.co.eltador.app.ACTION_SINGLE_CALL_INCOMING".equals( arg1.getAction() ) == true) 
			{
				msg = m_Handler.obtainMessage(MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING);
		        DT_List_Current_Call ret = (DT_List_Current_Call) arg1.getExtras().getParcelable("Data");
		        CLogHelper.logd(TAG, "_kr.co.eltador.app.ACTION_SINGLE_CALL_INCOMING" + ": " + (ret.getDir() == CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2));
		        CLogHelper.logi(TAG, "getDir: " + ret.getDir()+ ", 0:Out, 1:Income");
		        CLogHelper.logi(TAG, "getNumber: " + ret.getNumber());
		        CLogHelper.logi(TAG, "getStat: " + ret.getStat()+ ", 0:Active, 1:Help, 2:Dialing, 3:Alerting, 4:incoming, 5:Waiting");

				// A call found at start-up is routed to internalAnswerCall with logging on only
				// when the call screen is not already needed; MOC maps to direction 1 and anything
				// else to 2.
				if(CGlobalValueActivity.getNeedViewCallScreen() == false) // 수신화면을 표시하지 않는 경우는 수신로그 저장
				{
					internalAnswerCall(ret.getNumber(), ret.getDir() 
							== CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2 , ret.getStat(), true);
				}
			}
			else if("_kr.co.eltador.app.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI".equals(arg1.getAction()) == true)
			{
				DT_ap_08_sat_20_calling_in_03_noti ret = (DT_ap_08_sat_20_calling_in_03_noti)arg1.getExtras().getParcelable("Data");
		        CLogHelper.logi(TAG, "getDir: " + ret.getStatus() + ", 0:VoiceCall, 9:EmergencyCall");
		        CLogHelper.logi(TAG, "getNumber: " + ret.getNumber());

				// Any of the listed status values is treated as an outgoing call that is dialing.
				if((ret.getStatus() == 0) || (ret.getStatus() == 1) || (ret.getStatus() == 2) || (ret.getStatus() == 3) || 
					(ret.getStatus() == 4) || (ret.getStatus() == 5) || (ret.getStatus() == 6) || (ret.getStatus() == 9) )
				{
					msg = m_Handler.obtainMessage(MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING);
					// Direction 1 is outgoing, so internalAnswerCall records the call direction as
					// 0.
					internalAnswerCall(ret.getNumber(), 1, CurCall_Stat.Dialing_MOC, true);
				}
			}
			else if("_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_".equals(arg1.getAction()) == true )
			{
				DT_Services_Cssn ret = (DT_Services_Cssn) arg1.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "ACTION_NET_SERVICE_NOTIFICATION ret.getCurType() =" + ret.getCurType());
	        
				// For a CSSU notification the supplementary service type is stored on CAppMain.
				switch (ret.getCurType()) 
				{
				case CSSU:
					CAppMain.setCallType(ret.getCSSUType());
					break;
				default:

					break;
				}
	        
				// With no incoming screen and no outgoing task, the call is logged if the MTC
				// screen flag asks for it, and the connect state becomes 2.
				if (CIncomingCallsActivity.isIncomingCall() == false
				&& (OutgoingCallActivity.getWhattodo() == "" || OutgoingCallActivity.getWhattodo() == null) ) {
					if( CGlobalValueActivity.getIsNeedMTCScreenForNoti() ) 
					{
						saveCallLog_DB(CGlobalValueActivity.getReplaceNameForCall(), CGlobalValueActivity.getReplaceNumberForCall(),
								CGlobalValueActivity.getCallDir(), 0, 0);
					}
					CGlobalValueActivity.setCallConnectState( 2 );
					CGlobalValueActivity.setNeedViewCallScreen(true);
				}
			}
			else if("android.intent.action.ACTION_MULTI_PARTY_CALL_REFRESH".equals(arg1.getAction()))
			{
				// Acts only when no outgoing-call screen exists, a call is connected and the call
				// screen is needed; the first call in the list is shown, with logging off.
				if(OutgoingCallActivity.g_OutGoingCallsActivity == null &&
                            CGlobalValueActivity.getCallConnectState() != 0 &&
                            CGlobalValueActivity.getNeedViewCallScreen() )
				{
					ArrayList<DT_List_Current_Call> callList = arg1.getExtras().getParcelableArrayList("Data");
					// An empty list is skipped.
					if(callList.size() >= 1)
					{
						DT_List_Current_Call ret = callList.get(0);
						CLogHelper.logd(TAG, "=====" + "android.intent.action.ACTION_MULTI_PARTY_CALL_REFRESH" + ": " + (ret.getDir() == CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2));
				        CLogHelper.logi(TAG, "getDir: " + ret.getDir() + ", 0:Out, 1:Income");
				        CLogHelper.logi(TAG, "getNumber: " + ret.getNumber());
				        CLogHelper.logi(TAG, "getStat: " + ret.getStat() + ", 0:Active, 1:Help, 2:Dialing, 3:Alerting, 4:incoming, 5:Waiting");

				        msg = m_Handler.obtainMessage(MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING);
						internalAnswerCall(ret.getNumber(), ret.getDir() 
								== CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2, ret.getStat(), false);
					}
				}
			}
			else if("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI".equals(arg1.getAction()))
			{
				// On connect the ringtone stops, the state becomes 1 and a new timer starts.
				if (CIncomingCallsActivity.isIncomingCall() == false
						&& (OutgoingCallActivity.getWhattodo() == "" || OutgoingCallActivity.getWhattodo() == null) ) {
					Sound.getInstance(arg0).stop();
					CGlobalValueActivity.setCallConnectState( 1 );
					// Clearing the reference makes any older timer thread exit at its next check
					// and lets updateCallDuaration start a fresh one.
					mThreadTimer	= null;
					updateCallDuaration();
				}
			}
			else if ("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_".equals(arg1.getAction()))
			{
				// Close: the connect state drops to 0; if no outgoing task is pending, the call
				// length is saved, the counter and the timer are reset, and the call notification
				// is removed.
				CGlobalValueActivity.setCallConnectState( 0 );

				if((OutgoingCallActivity.getWhattodo() == "" || OutgoingCallActivity.getWhattodo() == null))
				{
					// The length is written only if a timer ran, using the last m_CallPeriod text.
					if (mTimer) {
						updateCallLog_DB(CGlobalValueActivity.getReplaceNumberForCall(), m_CallPeriod, 0);
					}
					CActivity.callCnt	= -1;
					CLogHelper.logi ( TAG, "CActivity.callCnt:" + CActivity.callCnt );
					mTimer = false;
					
					// getActiveNotifications needs API 23; every active notification with the call
					// id is cancelled.
					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					if(manager != null) {
						StatusBarNotification[] barNotifications = manager.getActiveNotifications();	// API 23
						int id;
						// 모든 알림의 ID를 가져와서 NOTIFICATION_ID 있는지 검색
						for (StatusBarNotification notification : barNotifications) {
							id = notification.getId();
							if(id == NOTIFICATION_ID) {
								manager.cancel(id);
							}
						}
					}
				}
			}
			
			// During a boot (init step not None), CLCC is honoured only while the PIN check is
			// outstanding or once CGCONNECT has been sent; any other CLCC broadcast is dropped.
			if(CBT.getInstance().getInitStep() != InitStep.None)
			{
				if("_kr.co.eltador.app.ACTION_CSQ".equals(arg1.getAction()) == true) 
				{
					msg = m_Handler.obtainMessage( MSG_ACTION_CSQ );
				}
				// 부팅 중 CLCC 수신 처리
				else if ("_kr.co.eltador.app.ACTION_CLCC".equals(arg1.getAction()) == true) 
				{
					// Sent immediately and the method returns, so nothing else in this broadcast
					// runs.
					if( isPinCheck )
					{
						msg = m_Handler.obtainMessage(MSG_ACTION_CLCC);
						m_Handler.sendMessage( msg );
						return;
					}

					// The first CLCC after CGCONNECT ends the boot: the init step returns to None
					// and the boot receiver is released.
					if(isSendClccInBootsequence) // 부팅시퀀스 동안 CLCC명령에 의해 화면이 호핑되는 것을 파라미터로 막는다.
					{
						msg = m_Handler.obtainMessage(MSG_ACTION_CLCC);
						CBT.getInstance().setInitStep(InitStep.None); // 부팅시퀀스 초기화
						if(isRegisterReceiverForBootSequence == true) unRegisterReceiverForBootSequence();
						isSendClccInBootsequence = false;
					}
				}
			}
			else
			{
				// After the boot, every CLCC broadcast leads to a CLCC request.
				if ("_kr.co.eltador.app.ACTION_CLCC".equals(arg1.getAction()) == true) {
					msg = m_Handler.obtainMessage(MSG_ACTION_CLCC);
				}
			}
			if(msg != null)
			{
				m_Handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Registers the phonebook receiver once; an existing receiver object is kept, so repeated
	 * calls from onResume and connect add nothing.
	 */
	private void
	regiReceiver()
	{
		CLogHelper.logd(TAG, "regiReceiver()");
		
		// While a SIM copy is reading, the registration is left untouched.
		if(sim_reading == true) return;

    	try 
    	{ 
    		if(m_BroadcastReceiver == null)
    		{
    			m_BroadcastReceiver = new m_BroadcastReceiver();
    			/**
    			 * Contact Intent 전용
    			 */
    			IntentFilter filter = new IntentFilter();
    			filter.addAction("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_");
    			filter.addAction("_kr.co.eltador.app.ACTION_ME_SELECT_PB_");
    			filter.addAction("_kr.co.eltador.app.ACTION_ME_READ_PB_");
    			filter.addAction("_kr.co.eltador.app.ACTION_ME_DELETE_PB_");
    			filter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_");
    			registerAppReceiver(m_BroadcastReceiver, filter);
    		}

    	} catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * On API 33 and later the receiver is registered as not exported; older levels go through
	 * Utility.registerLocalReceiver.
	 */
	private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return Utility.registerLocalReceiver(this, receiver, filter);
	}
	
	private void 
	unregiReceiver()
	{
		CLogHelper.logd(TAG, "unregiReceiver()  cntBrodReceiver = " + 0);
		
		// During a SIM copy the receiver is kept so that the remaining records still arrive.
		if(sim_reading == true) return;

		try 
		{
			if(m_BroadcastReceiver != null)
			{
				unregisterReceiver(m_BroadcastReceiver);
				m_BroadcastReceiver = null;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
    /**
     * Handles PIN status and SIM phonebook replies; each result is posted to m_Handler after 50
     * ms, except record reads, which go to ChildThread after 200 ms.
     */
    private class m_BroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) 
		{
			CLogHelper.logd(TAG, "onReceive() arg0 = " + arg0.getClass().getSimpleName() );
			CLogHelper.logd(TAG, "onReceive() getAction = " + arg1.getAction( ));
			
			Message msg = null;
			// Default delay in milliseconds applied to every message posted to m_Handler below.
			int delay = 50;
			if("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_".equals( arg1.getAction() ) )
			{
				// PIN replies matter only during a boot and only until the boot is complete.
				if(CBT.getInstance().getInitStep() == InitStep.None)	return;
				
				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 m_Init_Type = " + m_Init_Type);
				
				/**
				 * 부팅 완료 이후는 무시
				 */
				if(m_Init_Type == Init_Type.BOOT_COMPLETE) return;
				
				DT_EnterPin ret = (DT_EnterPin)arg1.getParcelableExtra("Data");
				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getEndofdataType = " + ret.getEndofdataType());
				// A Not_end PIN reply records the SIM state: a PIN or PUK wait asks for entry, and
				// Ready, PUK2 and other values count as a normal boot.
				if(ret.getEndofdataType() == End_of_data_Type.Not_end)
				{
					CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getStatus = " + ret.getStatus());
					
					m_Init_Type = Init_Type.NORMAL_BOOT;
					
					switch (ret.getStatus()) 
					{
					case Ready:
						
						m_Init_Type = Init_Type.NORMAL_BOOT;
						break;
						
					case Waiting_SIM_PIN:
						
						m_Init_Type = Init_Type.PIN_INPUT; 
						break;
						
					case Waiting_SIM_PUK:
						
						m_Init_Type = Init_Type.PUK_INPUT; 
						break;
						
					case Waiting_SIM_PUK2:
						m_Init_Type = Init_Type.NORMAL_BOOT;
						break;

					default:

						break;
					}
				}
				else if(ret.getEndofdataType() == End_of_data_Type.End_of_data)
				{
					CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getStatus(End_of_data) = " + ret.getStatus());
					// The end-of-data reply is acted on once per PIN state: the boot-OK status is
					// ignored.
					if(ret.getStatus() == Waiting_Pin_Code_Status.boot_Sequence_Received_OK)
					{
						return;
					}
					// On the first init step with a normal boot, the CPIN action is broadcast,
					// which the boot receiver turns into the CPIN reply and so advances the chain.
					if(CBT.getInstance().getInitStep() == InitStep.INIT_FIRST_STEP && m_Init_Type == Init_Type.NORMAL_BOOT)
					{
						Intent cpinIntent =  new Intent("_kr.co.eltador.app.ACTION_CPIN");
						sendBroadcast(cpinIntent);
						return;
					}
					// Otherwise the state chooses the next step: a normal boot marks boot
					// complete, while PIN or PUK open the entry screen.
					if(m_Init_Type == Init_Type.NORMAL_BOOT)
					{
						msg = m_Handler.obtainMessage( CT_INIT_DEFAULT );
					}
					else if(m_Init_Type == Init_Type.PIN_INPUT)
					{
						msg = m_Handler.obtainMessage( CT_PIN_CHECK );
					}
					else if(m_Init_Type == Init_Type.PUK_INPUT)
					{
						msg = m_Handler.obtainMessage( CT_PUK_CHECK );
					}
				}
				else if(ret.getEndofdataType() == End_of_data_Type.CME_Error)
				{
					String error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 error ID = " + ret.getCmeError() + " String" + error);
					
					// Only CME errors 10 and 262 produce a message; other errors are only logged.
					if(ret.getCmeError() == 10)
					{
						msg = m_Handler.obtainMessage( CT_NOT_INSERT_SIM );
					}
					else if(ret.getCmeError() == 262)
					{
						msg = m_Handler.obtainMessage( CT_SIM_BLOCKED );
					}
				}
			}
			else if("_kr.co.eltador.app.ACTION_ME_SELECT_PB_".equals(arg1.getAction()) == true) 
			{
				// The "Mother" extra is an ordinal of Index_mother, defaulting to 0; replies meant
				// for other screens are ignored.
				Index_mother motherType = Index_mother.values()[arg1.getIntExtra("Mother", 0)];
				if(motherType != Index_mother.Contact_Main) return;
				
				DT_Selects_PB_Stroage selectsPb = (DT_Selects_PB_Stroage)arg1.getParcelableExtra("Data");
				// Only a Not_end select reply carries the total needed to request records.
				if(selectsPb.getEndofdataType() == End_of_data_Type.Not_end)
				{
					msg = m_Handler.obtainMessage( BT_SIM_TO_PHONE_SELECT_PB, selectsPb );
				}
			}
			else if("_kr.co.eltador.app.ACTION_ME_READ_PB_".equals(arg1.getAction()) == true)
			{
				DT_Write_PB writePb = (DT_Write_PB)arg1.getParcelableExtra("Data");
				Index_mother motherType = Index_mother.values()[arg1.getIntExtra("Mother", 0)];
				if(motherType != Index_mother.Contact_Main) return;
				
				// Set here on the main thread before the record is queued, so the receivers stay
				// registered from the first record on.
				sim_reading = true;
                
				// The record goes to ChildThread after 200 ms, and the early return skips the
				// m_Handler post below.
				delay  = 200; // 전달 딜레이 설정.
				msg = m_ChildHandler.obtainMessage(BT_SIM_TO_PHONE_READ_PB, writePb);
				m_ChildHandler.sendMessageDelayed( msg, delay);
				return;
			}
			else if("_kr.co.eltador.app.ACTION_ME_DELETE_PB_".equals(arg1.getAction()) == true)
			{
				Index_mother motherType = Index_mother.values()[arg1.getIntExtra("Mother", 0)];
				if(motherType != Index_mother.Contact_Main) return;
				
				DT_Common data = (DT_Common)arg1.getParcelableExtra( "Data" );
				msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_DELETE_PB, data);
			}
			else if("_kr.co.eltador.app.ACTION_ME_WRITE_PB_".equals(arg1.getAction()) == true)
			{
				Index_mother motherType = Index_mother.values()[arg1.getIntExtra("Mother", 0)];
				if(motherType != Index_mother.Contact_Main) return;
				
				msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_WRITE_PB);
			}

			if(msg != null)
			{
				m_Handler.sendMessageDelayed(msg, delay);
			}
		}
    }
    
    /**
     * 연락처 로드 및 SIM 연락처 저장 처리용 Thread
     */
    class ChildThread extends Thread
	{
		/**
		 * Runs a looper so that contact loads and SIM inserts are handled one at a time, off the
		 * main thread, in arrival order.
		 */
		@Override
		public void run() {
			setName("child");
			
			CLogHelper.logd(TAG, "ChildThread run()");
			// The looper must be prepared before the handler is created, so that the handler binds
			// to this thread.
			Looper.prepare();
			
			// Publishing the handler is what lets loadAllContacts and the record receiver post
			// work here.
			m_ChildHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					CLogHelper.logd(TAG, "m_ChildHandler Handler() msg.what = " + msg.what + " msg.obj = " + msg.obj);
					try {
						ChildThread.sleep(0);
								if(msg != null)
								{
									switch (msg.what) 
									{
										
										case BT_SIM_TO_PHONE_READ_PB:
											copySIMtoPhoneStart(msg.obj);
					                		break;
					                		
										 case LOAD_DEVICE_CONTACTS:
										        // Closes the old cursor, opens the DB on first use,
										        // queries again, then swaps the cursor and reapplies
										        // the buttons on the UI thread.
										        if(m_Cursor != null) 
										        {
										            m_Cursor.close();
										            m_Cursor = null;
										        }
										        
										        // The DB adapter is created only on this thread, on
										        // the first load.
										        if(m_CContactsDBAdapter == null) m_CContactsDBAdapter = new CContactsDBAdapter(CContactsMain.this);

										        if(m_CContactsDBAdapter != null && m_CContactsDBAdapter.open())
										        {
										            populateMessageList();
										            
										            // Adapter changes must run on the UI thread, so the
										            // swap is posted there after the query.
										            runOnUiThread(new Runnable()  
										            {            
										                @Override
										                public void run() 
										                {
										                    if(m_Adapter != null)
										                    {
										                        m_Adapter.changeCursor(m_Cursor);
										                        m_Adapter.notifyDataSetInvalidated();
										                        setContactsMode();
										                    }
										                }
										            });
										        }	
										        break;
                                            default:
                                                break;
									}
								}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			CLogHelper.logd(TAG, "Child handler is bound to - " + m_ChildHandler.getLooper().getThread().getName());
			Looper.loop();

		}
	}
    
    /**
     * Shows a timed notice after closing any progress dialog; with needFinish set, dismissing it
     * finishes the screen with RESULT_OK.
     */
    private void makeResultNotitMsg(CharSequence msg, int time, boolean needFinish, boolean isSuccess)
	{
		// The notice lasts time milliseconds, usually NOTI_TIME, and isSuccess is passed to its
		// constructor.
		CNotiDialog m_AlertDialog = new CNotiDialog(this, msg.toString(), time, isSuccess);
		dismissProgress();
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) 
			{
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
    			if(needFinish)
    			{
    				setResult(RESULT_OK);
    				finish();
    			}
			}
		});
		m_AlertDialog.show();
	}
    
    /**
     * Safe to call repeatedly: the field is cleared after the dialog is dismissed.
     */
    private void dismissProgress()
	{
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog  = null;
		}
	}
    
    /**
     * Replaces any open progress dialog; cancelableTime is passed through to CProgress.
     */
    private void showProgressMsg(String title, String msg, int cancelableTime)
	{
		dismissProgress();
		m_ProgressDialog = new CProgress(this, title, msg, cancelableTime);
	}
    
    /**
     * Contact 삭제 처리
     */
    public void
	deleteContact()
	{
		// Collects the row ids of every checked adapter item before the task starts, so the task
		// works from a fixed list.
		mRowID = new ArrayList<Integer>();
		int listLen = m_Adapter.getCheckItemArrayList( ).size();
		for( int i = 0 ; i < listLen ; i++ ){
			if( m_Adapter.getCheckItemArrayList().get(i).getChecked() ){
				int _id = m_Adapter.getCheckItemArrayList().get(i).getRowID();
				mRowID.add(_id); 
			}
		}
		
		// Runs on the thread pool so that it does not wait behind other AsyncTasks.
		mDeleteAsyncTask =  (deleteAsyncTask) new deleteAsyncTask().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null, null );

	}
	/**
     * 선택된 연락처 삭제를 위한 background task
	 */
	private class deleteAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		/**
		 * Index of the next row to delete, reset in onPreExecute.
		 */
		private int count;
	    private CProgress5 progress = new CProgress5(CContactsMain.this);
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// Deletes rows one by one and checks for cancellation before each row.
			while( !isCancelled() && count < mRowID.size() )
			{
				// Progress is published every 50 rows; for example, 120 ids publish 0, 50 and 100,
				// and onPostExecute then sets 120.
				if( count % 50 == 0 ) publishProgress(count);	
				CDeviceSyncContacts.instance().deleteContact(getApplicationContext(), mRowID.get(count));
                ++count;                
			}
			return null;
		}
		
		@Override
		protected void onCancelled()
		{
			// A cancelled delete closes its dialog and the screen; rows already deleted stay
			// deleted.
			progress.dismiss();
			m_Adapter.changeCursor(m_Cursor);
			// Cancellation ends the delete screen in the same way as completion.
			finish();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Shows the full count before closing, since the last batch may not have been
			// published.
			progress.setProgress( mRowID.size() );
			progress.dismiss();
    	
	    	setActivatedDeleteOk(false);
	    	
	    	m_Adapter.resetCheckedArrayList();
	    	makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_DELETED), NOTI_TIME, false, true);
			m_Adapter.changeCursor(m_Cursor);
			m_Adapter.notifyDataSetChanged();
			
			// The delete screen finishes after showing its result notice.
			finish();
		}

		@Override
		protected void onPreExecute() 
		{
			count = 0;
			progress.setTitle( getString(R.string.CT_DELETE_T));
			progress.setMax( mRowID.size() );
			progress.setCancelable( false );
			progress.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			progress.setProgress( values[0] );
		}
	}
	
	/**
	 * Row ids to delete, filled on the main thread by deleteContact and read by the task's worker
	 * thread.
	 */
	private ArrayList<Integer> mRowID ;
	
	/**
	 * Registers a new boot receiver for every reply action in the chain and sets the registration
	 * flag; the BT connect case calls it only while the flag is false.
	 */
	private void
	registerReceiverForBootSequence()
	{
    	try 
    	{ 
			IntentFilter	filter = new IntentFilter();
    		filter.addAction("_kr.co.eltador.app.ACTION_SAT_READY_");
    		filter.addAction("_kr.co.eltador.app.ACTION_ACAP");
    		filter.addAction("_kr.co.eltador.app.ACTION_GGMM");
    		filter.addAction("_kr.co.eltador.app.ACTION_CPIN");
    		filter.addAction("_kr.co.eltador.app.ACTION_CXXCID");
    		filter.addAction("_kr.co.eltador.app.ACTION_GPSLOCAL");
    		filter.addAction("_kr.co.eltador.app.ACTION_CREG");
    		filter.addAction("_kr.co.eltador.app.ACTION_CIND");
    		filter.addAction("_kr.co.eltador.app.ACTION_GPSFIXREQ");
    		filter.addAction("_kr.co.eltador.app.ACTION_CREG_2");
    		filter.addAction("_kr.co.eltador.app.ACTION_GIMI");
    		filter.addAction("_kr.co.eltador.app.ACTION_CRES");
    		filter.addAction("_kr.co.eltador.app.ACTION_CSCA");
    		filter.addAction("_kr.co.eltador.app.ACTION_CECI");
    		filter.addAction("_kr.co.eltador.app.ACTION_CSCB");
    		filter.addAction("_kr.co.eltador.app.ACTION_SMSF");
    		filter.addAction("_kr.co.eltador.app.ACTION_CNMI");
    		filter.addAction("_kr.co.eltador.app.ACTION_CVLC");
    		filter.addAction("_kr.co.eltador.app.ACTION_GGMR");
    		filter.addAction("_kr.co.eltador.app.ACTION_CBCS");
    		filter.addAction("_kr.co.eltador.app.ACTION_CPBS");
    		filter.addAction("_kr.co.eltador.app.ACTION_CPBR");
    		filter.addAction("_kr.co.eltador.app.ACTION_GLSIM");
    		filter.addAction("_kr.co.eltador.app.ACTION_RINFO");
    		filter.addAction("_kr.co.eltador.app.ACTION_CGCONNECT");
    		filter.addAction("_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT");
    		
    		// A previous receiver object is simply replaced by the new one here.
    		if(m_BroadcastReceiverForBootSequence != null)
    		{
    			m_BroadcastReceiverForBootSequence = null;
    		}
    		m_BroadcastReceiverForBootSequence = new BroadcastReceiverForBootSequence();
    		registerAppReceiver(m_BroadcastReceiverForBootSequence, filter);
    		// The flag guards later unregistering and avoids a second registration on connect.
    		isRegisterReceiverForBootSequence = true;
    		
    	} catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Releases the boot receiver and clears the flag; the receiver object itself is kept.
	 */
	private void
	unRegisterReceiverForBootSequence()
	{
		if(m_BroadcastReceiverForBootSequence != null)
		{
			unregisterReceiver(m_BroadcastReceiverForBootSequence);
			isRegisterReceiverForBootSequence = false;
		}
	}
    
    /**
     * Raises the call screen for a call event, or a notification when the app is in the
     * background, and records the call's number, name, direction and connected state in
     * CGlobalValueActivity; it does nothing while an outgoing task is pending.
     */
    public void internalAnswerCall(String strNumber, int cDir, CurCall_Stat stat, boolean needSaveLog)
    {
    	CLogHelper.loge((TAG), "internalAnswerCall()...");
    	// A null or empty pending task means no outgoing call is being set up.
    	if (OutgoingCallActivity.getWhattodo() == null || "".equals(OutgoingCallActivity.getWhattodo())) {
    		// Dashes are stripped, for example "12-34" becomes "1234", before the name lookup and
    		// storage.
    		String m_number = strNumber.replace("-", "");
            String mSname = CDeviceSyncContacts.instance().getSearchNameByNumber(this, m_number);
            
            CGlobalValueActivity.setReplaceNumberForCall(m_number);
        	CGlobalValueActivity.setReplaceNameForCall(mSname);
        	CGlobalValueActivity.setCallConnectState(1);
			// Clears the timer reference so that any running timer thread stops at its next check.
			mThreadTimer	= null;
			// Direction 2 is treated as incoming and stored as call direction 1; direction 1 is
			// outgoing and stored as 0.
			if (cDir == 2) {
				CGlobalValueActivity.setCallDir(1);
				// Passed as the call-type extra while still null.
				CommRill.Cssu_type callType = null;
				// In the background a notification is posted whose tap opens the call screen; in
				// the foreground the screen is started directly.
				if (CGlobalValueActivity.isBackgroundRunning(getApplicationContext())) {
					NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
							.getSystemService(getApplicationContext().NOTIFICATION_SERVICE);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
						// The channel is deleted and created again so that its settings (no sound,
						// lights, vibration, public on the lock screen) are applied each time.
						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null,null);
						notificationChannel.enableLights(true);
						notificationChannel.enableVibration(true);
						notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

						if (mNotificationManager != null) {
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					getApplicationContext(), channelId );

					Intent notificationIntent = new Intent(this, OutgoingCallActivity.class);
					notificationIntent.putExtra("_calling_class", "CIncomingCallsActivity");
					notificationIntent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					notificationIntent.putExtra("__call_dial_location", 0);
					notificationIntent.putExtra("__call_type", callType);
	  				// The notification path always marks the call log as saved, because the log is
	  				// written here when needSaveLog is set.
	  				notificationIntent.putExtra("__is_Saved_Calllog", true);
					// Active maps to "ACTIVE", dialing to "DIALING", and every other state to
					// "ANY".
					if (stat == CurCall_Stat.Active) {
						notificationIntent.putExtra("__call_state", "ACTIVE");
					} else if ((stat == CurCall_Stat.Dialing_MOC)) 	{
						notificationIntent.putExtra("__call_state", "DIALING");
					} else {
						notificationIntent.putExtra("__call_state", "ANY");
					}

					notificationIntent.setData( Uri.fromParts("tel", m_number,null) );
					CLogHelper.loge(TAG, "[incoming] mSname : " + mSname + " mSnumber : " + m_number);
					// A time-based request code keeps each PendingIntent separate, so extras from
					// an older one are not reused.
					int requestID = (int) System.currentTimeMillis();
					PendingIntent pendingIntent;
					// From Android S on a PendingIntent needs an explicit mutability flag, so
					// FLAG_IMMUTABLE is used there.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					else {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					}

					String noti_title = getApplicationContext().getString(R.string.str_Incoming_call);
					// The notification text is the matched contact name, or the number when no
					// name is found, or empty when there is no number.
					String noti_content = (m_number != null && m_number.length() > 0) ? CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), m_number) : "";
					if(noti_content == null) noti_content = m_number;
					mBuilder.setSmallIcon(R.drawable.ic_72x72)
					.setContentTitle(noti_title)
							.setContentText(noti_content)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)  // make the notification automatically go away
			        .setWhen(System.currentTimeMillis())  // timestamp the notification
					.setSound(null) // Notification 사운드 제거
					.setContentIntent(pendingIntent); // Notification 을 click 시 동작을 수행할 Intent 등록
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						mBuilder.setSound(null);
					}

					if(mNotificationManager!=null) {
						// All call notifications share one id, so a new one replaces the previous
						// one.
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}
	            	// The log is written here only in the background branch; in the foreground
	            	// branch the screen is told through "__is_Saved_Calllog".
	            	if( needSaveLog )
					{
	                	saveCallLog_DB(CGlobalValueActivity.getReplaceNameForCall(), CGlobalValueActivity.getReplaceNumberForCall(), 
	                			CGlobalValueActivity.getCallDir(), 0, 0);
					}
				}
		        else 
		        {
					Intent intent = new Intent(this, OutgoingCallActivity.class);
					intent.putExtra("_calling_class", "CIncomingCallsActivity");
					intent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					intent.putExtra("__call_dial_location", 0);
					intent.putExtra("__call_type", callType);
	  				// Marked as saved when needSaveLog is false, which means the log is not
	  				// written in this path.
	  				intent.putExtra("__is_Saved_Calllog", !needSaveLog);
					if (stat == CurCall_Stat.Active) {
						intent.putExtra("__call_state", "ACTIVE");
					} else if ((stat == CurCall_Stat.Dialing_MOC)) 	{
						intent.putExtra("__call_state", "DIALING");
					} else {
						intent.putExtra("__call_state", "ANY");
					}

					intent.setData( Uri.fromParts("tel", m_number,null) );
					CLogHelper.loge(TAG, "[incoming] mSname : " + mSname + " mSnumber : " + m_number);

					if( intent != null )
					{
						try{
							// A missing activity shows a short toast instead of crashing.
							startFullActivity( intent );
						}catch(ActivityNotFoundException  e)
						{
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "No such Activity", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			else if (cDir == 1) {
				// Outgoing calls are recorded with call direction 0.
				CGlobalValueActivity.setCallDir(0);
				if (CGlobalValueActivity.isBackgroundRunning(getApplicationContext())) {
					NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
							.getSystemService(getApplicationContext().NOTIFICATION_SERVICE);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null,null);
						notificationChannel.enableLights(true);
						notificationChannel.enableVibration(true);
						notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

						if (mNotificationManager != null) {
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							getApplicationContext(), channelId );

					Intent notificationIntent = new Intent(this, OutgoingCallActivity.class);
					// The dialled number keeps its dashes in "__call_dial_number".
					notificationIntent.putExtra("__call_dial_number", strNumber);
					notificationIntent.setData( Uri.fromParts("tel", strNumber,null) );
					notificationIntent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					notificationIntent.putExtra("__call_dial_location", 0);
					notificationIntent.putExtra("_calling_class", "CInfoPage");
					notificationIntent.putExtra("__is_Saved_Calllog", true);
					if (stat == CurCall_Stat.Active) {
						notificationIntent.putExtra("__call_state", "ACTIVE");
					} else if ((stat == CurCall_Stat.Dialing_MOC)) 	{
						notificationIntent.putExtra("__call_state", "DIALING");
					} else {
						notificationIntent.putExtra("__call_state", "ANY");
					}

					// This second setData replaces the first, so the URI carries the number
					// without dashes.
					notificationIntent.setData( Uri.fromParts("tel", m_number,null) );
					CLogHelper.loge(TAG, "[outgoing] mSname : " + mSname + " mSnumber : " + m_number);
					int requestID = (int) System.currentTimeMillis();
					PendingIntent pendingIntent;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					else {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					}

					String noti_title = getApplicationContext().getString(R.string.str_Outgoing_call);
					String noti_content = (m_number != null && m_number.length() > 0) ? CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), m_number) : "";
					if(noti_content == null) noti_content = m_number;
					mBuilder.setSmallIcon(R.drawable.ic_72x72)
					.setContentTitle(noti_title)
							.setContentText(noti_content)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)  // make the notification automatically go away
					.setWhen(System.currentTimeMillis())  // timestamp the notification
                    .setSound(null) // Notification 사운드 제거
					.setContentIntent(pendingIntent); // Notification 을 click 시 동작을 수행할 Intent 등록
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						mBuilder.setSound(null);
					}

					if(mNotificationManager!=null) {
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}
	            	// Only the outgoing background branch marks the call screen as needed.
	            	CGlobalValueActivity.setNeedViewCallScreen(true);
	            	if( needSaveLog )
					{
	                	saveCallLog_DB(CGlobalValueActivity.getReplaceNameForCall(), CGlobalValueActivity.getReplaceNumberForCall(), 
	                			CGlobalValueActivity.getCallDir(), 0, 0);
					}
				}
		        else 
		        {
					Intent intent = new Intent(this, OutgoingCallActivity.class);
					intent.putExtra("__call_dial_number", strNumber);
					intent.setData( Uri.fromParts("tel", strNumber,null) );
					intent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					intent.putExtra("__call_dial_location", 0);
					intent.putExtra("_calling_class", "CInfoPage");
	  				// As for incoming calls, the screen is told the log is saved only when this
	  				// method was not asked to save it.
	  				intent.putExtra("__is_Saved_Calllog", !needSaveLog);
					if (stat == CurCall_Stat.Active) {
						intent.putExtra("__call_state", "ACTIVE");
					} else if ((stat == CurCall_Stat.Dialing_MOC)) 	{
						intent.putExtra("__call_state", "DIALING");
					} else {
						intent.putExtra("__call_state", "ANY");
					}
					intent.setData( Uri.fromParts("tel", m_number,null) );
					CLogHelper.loge(TAG, "[outgoing] mSname : " + mSname + " mSnumber : " + m_number);
					if( intent != null ){
						try{
							startFullActivity( intent );
						}catch(ActivityNotFoundException  e){
							e.printStackTrace();
							Toast.makeText( getApplicationContext(), "No such Activity", Toast.LENGTH_SHORT ).show();
						}
					}
				}
			}
    	}
    }

}
