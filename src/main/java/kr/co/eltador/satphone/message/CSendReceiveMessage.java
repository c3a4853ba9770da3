/*
 * Shows one message conversation as a chat list and lets the user compose, send, resend, edit
 * drafts, copy, forward and delete messages, and call the conversation's numbers. onCreate and
 * onNewIntent read the conversation from intent extras. initListView then loads the newest 50 rows
 * from a per-conversation CMessageDBAdapter cursor into m_ArrayListRowData and the list adapter.
 * Pull-to-refresh runs RawDataSyncTask, which keeps walking that cursor backward to prepend older
 * rows. Send-module callbacks and the SMS-unit broadcast run UpdateRawDataSyncTask, which merges
 * the newest database row into the list. Most dialog and broadcast results are routed through
 * m_Handler, and row listeners must set m_btnSendFlagIndex and m_btnSendFlagId before the delete,
 * edit and resend methods read them.
 */
package kr.co.eltador.satphone.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.Ringtone;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.app.custom.PullToRefreshListView;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsAddDlg;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.satphone.message.adapter.CSmsMessageChatListArrayAdapter;
import kr.co.eltador.satphone.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CByteLengthFilter;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CProgress3;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;
import kr.co.eltador.util.helper.StringHelper;

/**
 * The public static fields publish the open conversation's id and this instance to other classes;
 * onCreate sets them and onDestroy resets them to -1 and null.
 */
public class CSendReceiveMessage extends CActivity
{
	private static final String TAG = CSendReceiveMessage.class.getSimpleName();
	private TextView mByteText;
	
	/**
	 * List-table adapter: holds one summary row per conversation, which is updated through
	 * updatePeople3 and updateNewMsg and dropped with removePeopleFk.
	 */
	private CMessageListDBAdapter mSatListDBAdapter = null;
	/**
	 * Message-table adapter for this conversation only; initListView rebuilds it with
	 * fkMessageList as its database key, and most reads and deletes here go through it.
	 */
	private CMessageDBAdapter mSatDBAdapter = null;
	/**
	 * Opened only in onNewIntent, closed there before the next intent replaces it and again in
	 * releaseResource.
	 */
	private Cursor mCursorList = null;
	/**
	 * Parallel lists: arrName.get(i) is the display name for arrNumber.get(i); setStateAndName
	 * replaces arrName with contact names where a lookup succeeds.
	 */
	private ArrayList<String> arrNumber = new ArrayList<String>();
	private ArrayList<String> arrName = new ArrayList<String>();
	/**
	 * Passed as the new-message value to updateNewMsg and updatePeople3 each time this screen
	 * resumes or refreshes; nothing in this class changes it.
	 */
	private String mStrNewMsg = "0";
	
	private Button mBtnSend;
	private CEditText m_editMsg = null;
	/**
	 * Both are set by the row listeners: the index is the list position minus headerCount, the id
	 * is that row's database id. sendDeleteMessageDTO, doEditTempMessage and reSendMessageDTO read
	 * both, so a listener must set them before one of those runs.
	 */
	private int m_btnSendFlagIndex = -1;
	private String m_btnSendFlagId = null;											//temp메시지 이벤트 적용을 위한 변수
	private Sound sound;
	
	/**
	 * m_Handler codes. Its switch acts on BT_DISCONNECTED, the 24–28 group and the private 20–23
	 * codes declared beside the handler, so a new code must not reuse a value the switch already
	 * matches.
	 */
	public static final int BT_CONNECTED = 0;
	public static final int BT_DISCONNECTED = 1;
	public static final int SMS_START_PAGE = 1;
	public static final int ME_INDICATION_INFO = 3;
	public static final int SMS_SEND_MSG = 4;
	public static final int SMS_RECEIVE_MSG = 5;
	public static final int SMS_SEND_REQ = 7;
	public static final int MOBILE_ERROR = 8;
	public static final int MSG_SERVICE_FAILURE = 9;
	
	public static final int SMS_SAVED_TEMP_MSG = 24;
	public static final int SMS_SAVE_AS_DRAFT = 25;
	public static final int SMS_BUTTON_DRAFT_EDIT = 26;
	public static final int SMS_BUTTON_DRAFT_DELETE = 27;
	public static final int SMS_SEND_FROM_COMPOSE = 28;
	
	/**
	 * Intent extra key for a byte sender type; when it equals the vendor sender type,
	 * displayBottomArea disables the editor, send button and call button.
	 */
	public static final String TYPE_ADDR_SENDER_NAME = "TYPE_ADDR_SENDER_NAME";
	
	/**
	 * Read once in onCreate; a null or empty value blocks sending for SMS (service center) or
	 * email (mail center) with an error notice.
	 */
	private String ServiceCenterNumber = null;
	private String EmailCenterNumber = null;
	private CProgress3 mProgressDialog = null;
	private CProgress mWaitingDialog = null;
	private CDailogChooseType deleteDialog = null;
	private CDailogChooseType resendDialog = null;
	private CNotiDialog mCNotiDialog = null;
	
	/**
	 * m_displayMaxChar holds the editor's current char count; b_SendingAvailable is true only
	 * while the editor holds text, and the send button refuses to send when it is false unless a
	 * compose send is pending.
	 */
	private int m_displayMaxChar = 0;
	private final int DISPLAY_CHAR = 50;
	private boolean b_SendingAvailable = false;
	
	/**
	 * Rebuilt from arrName and arrNumber each time the title or call button opens the recipient
	 * list.
	 */
	ArrayList<DT_SelectedItem> mIntentArrayList = null;
	
	private String strName;
	private String strNumber;
	private TextView tvName;
	private ScrollView mScrollInputArea = null;
	/**
	 * While true, every global layout of the input area scrolls it to the bottom; typing sets it
	 * false so the view stays put, and choosing to edit a draft sets it true again.
	 */
	private boolean mScrollGotoBottom = true;
	
	/**
	 * Filled from the compose screen's extras: when isSend is true, onResume posts
	 * SMS_SEND_FROM_COMPOSE after 1000 ms, and the send path then uses mSendMessage instead of the
	 * editor text.
	 */
	private boolean isSend = false;
	private String mSendMessage = "";

    Context m_Context = this;
    /**
     * Conversation key: used as the database name for the message adapter, with "_Unit" appended
     * for the unit table, and parsed with Long.valueOf when sending, so it must be numeric.
     */
    private String fkMessageList;
    boolean isResend = false;
    boolean isRunCompMessage = false;
    /**
     * List id of this conversation; the send-module callbacks compare their tmpListId with it so
     * events for other conversations are ignored.
     */
    private long iIndex;

    /**
     * STATE_ONE and STATE_EXIST_CONTACT are both 0, so a single-number conversation ends with
     * state 0; any state of 10 or more means several recipients.
     */
    private int state;
    private static final int STATE_ONE=0;
    private static final int STATE_EXIST_CONTACT=0;
    private static final int STATE_NOT_EXIST_CONTACT=1;
    private static final int STATE_MULTIPLE=10;
    private int msgType;

    /**
     * Touch state for the list's pinch zoom: mode moves NONE → DRAG on first finger, ZOOM on a
     * second finger, and back to NONE on lift.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0;
    float oldDist = 1f;
    float newDist = 1f;
    /**
     * The chat font starts at 16 and changes in steps of 5; mFontSizeMin and mFontSizeMax bound
     * the steps taken by the zoom code in onCreate.
     */
    float mFontSizedefault = 16;
    float mFontSize = 16;
    float mFontSizeMax = 50;
    float mFontSizeMin = mFontSizedefault;

    byte m_TypeAddrSender = 0;

    /**
     * Indexes into the three-entry copy/delete/forward dialog shown on long click; they must
     * follow the order of the strings passed to that dialog.
     */
    private static final int MENU_COPY_MESSAGE = 0;
    private static final int MENU_DELETE_MESSAGE = 1;
    private static final int MENU_FORWARDING = 2;

    public static long g_nowCurrentListId = -1;
    public static Activity g_CSendReceiveMessage = null;
    public static boolean m_IsOutgoingCallActivityExit = true;
	
    Ringtone bellRingtone;

    private ImageButton imgbtn_phone = null;
    /**
     * When g_IsClearTopActivity is true, onBackPressed finishes through PauseBeforeFinishTask so
     * the tab-change broadcast is sent; onCreate and onDestroy reset it to false.
     */
    public static long g_currentId = -1;
    public static boolean g_IsClearTopActivity = false;
    /**
     * Draft row tap: turns the row view's list position into a row index by subtracting
     * headerCount, stores that row's index and id, then offers delete or edit.
     */
    View.OnClickListener m_TempMsgOnclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			m_btnSendFlagIndex = m_listView.getPositionForView(v) - headerCount;
			m_btnSendFlagId = String.valueOf(m_ArrayListRowData.get(m_btnSendFlagIndex).getM_CorrectId());
			doTempMsgPopup();
		}
	};

    /**
     * Resend button on a row: records the row the same way, then asks for confirmation in
     * msg_resend_And_insert.
     */
    View.OnClickListener m_SendMsgOnclick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			m_btnSendFlagIndex = m_listView.getPositionForView(v) - headerCount;
			m_btnSendFlagId = String.valueOf(m_ArrayListRowData.get(m_btnSendFlagIndex).getM_CorrectId());

			msg_resend_And_insert();
		}
	};

    /**
     * Delete button on a row: records the row, then confirms in delete().
     */
    View.OnClickListener m_DeleteMsgOnclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			m_btnSendFlagIndex = m_listView.getPositionForView(v) - headerCount;
			m_btnSendFlagId = String.valueOf(m_ArrayListRowData.get(m_btnSendFlagIndex).getM_CorrectId());
			delete();
		}
	};

	/**
	 * Bubble taps only matter in delete mode, where they toggle the row's selection through
	 * doItemClick; in default mode they do nothing.
	 */
	View.OnClickListener m_SendBubbleOnClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(m_IsDeleteMode == true)
			{
				int pos = m_listView.getPositionForView(v) - headerCount;
				long _IdatPosition = m_ArrayListRowData.get(pos).getM_CorrectId();
				doItemClick(_IdatPosition, pos);
			}
		}
	};
    
    View.OnClickListener m_ReceiveBubbleOnClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(m_IsDeleteMode == true)
			{
				int pos = m_listView.getPositionForView(v) - headerCount;
				long _IdatPosition = m_ArrayListRowData.get(pos).getM_CorrectId();
				doItemClick(_IdatPosition, pos);
			}
		}
	};
	
	
	// m_IsDeleteMode == false ==> Default mode
	// m_IsDeleteMode == true  ==> Select Delete mode
	private boolean m_IsDeleteMode = false;
	// m_IsAllCheck == false ==> 선택된 갯수와 리스트 갯수를 비교했을때 다를 경우
	// m_IsAllCheck == true  ==> 선택된 갯수와 리스트 갯수가 같을 경우
	private boolean m_IsAllCheck = false;


	/**
	 * m_DefaultModeArea and m_DeleteModeArea are title bars swapped by doDefaultMessage and
	 * doDeleteMessage; the check area and bottom input panel toggle with them.
	 */
	private LinearLayout m_DefaultModeArea = null;
	private LinearLayout m_DeleteModeArea = null;

	private Button m_btnCancel = null;
	private Button m_btnDelete = null;
	private RelativeLayout m_DeleteCheckArea = null;
	private LinearLayout m_InputBottomArea = null;
	private CheckBox m_chkAllDelete = null;

	// m_isMultiChoice == false ==> single check mode
	// m_isMultiChoice == true  ==> multi check mode
	private boolean m_isMultiChoice = false;

	/**
	 * Double-send guard: set when a send or resend starts, cleared by the complete, cancel and
	 * error callbacks or when there is nothing to send.
	 */
	private boolean m_IsSendButtonClick = false;
	/**
	 * Guard so repeated taps on the title back button run onBackPressed once; onResume and a
	 * refused back reset it.
	 */
	private boolean m_IsCancelButtonClick = false;

    /**
     * Send-module callbacks. Each one except startSendingMessage ignores events whose list id
     * differs from iIndex; the refreshing ones run UpdateRawDataSyncTask to pull the newest row
     * and redraw.
     */
    private CMessageSendModule.ResultSendingMessage m_resultSendingMessageCallback = new CMessageSendModule.ResultSendingMessage()
	{
		@Override
		public void startSendingMessage(long tmpListId, long tmpRowId)
		{
			// Runs for any conversation: marks the adapter as sending and refreshes so the new
			// outgoing row appears.
			m_ArrayAdapter.setIsSendingMessage(true);
			new UpdateRawDataSyncTask().execute();
		}

		@Override
		public void startReSendingMessage(long tmpListId, long tmpRowId)
		{
			if(iIndex == tmpListId)
				m_ArrayAdapter.setIsSendingMessage(true);
		}
		
		@Override
		public void completeSendMessage(long tmpListId, long tmpRowId)
		{
			if(iIndex == tmpListId)
			{
				m_IsSendButtonClick = false;
				m_ArrayAdapter.setIsSendingMessage(false);
				new UpdateRawDataSyncTask().execute();
			}
		}

		@Override
		public void completeSendingMessage(long tmpListId, long tmpRowId)
		{
			// Intermediate progress: refreshes the row but leaves the send guard and sending flag
			// set.
			if(iIndex == tmpListId)
			{
				new UpdateRawDataSyncTask().execute();
			}
		}

		@Override
		public void cancelSendMessage(long tmpListId, long tmpRowId)
		{
			if(iIndex == tmpListId)
			{
				m_IsSendButtonClick = false;
				m_ArrayAdapter.setIsSendingMessage(false);
				new UpdateRawDataSyncTask().execute();
			}
		}

		@Override
		public void errorDialogOnDiss(long tmpListId, long tmpRowId)
		{
			if(iIndex == tmpListId)
			{
				m_IsSendButtonClick = false;
				m_ArrayAdapter.setIsSendingMessage(false);
				new UpdateRawDataSyncTask().execute();
			}
		}
	};

    private RelativeLayout m_rlReturnToCall = null;
    private RelativeLayout m_activityRootView = null;
	/**
	 * m_ArrayListRowData is the shown list, oldest first; m_ArrayListRowDataBase is a scratch
	 * buffer for page loads and deletes, cleared before each use.
	 */
	ArrayList<CSmsMessageChatListRowData> m_ArrayListRowData = new ArrayList<CSmsMessageChatListRowData>();
	ArrayList<CSmsMessageChatListRowData> m_ArrayListRowDataBase = new ArrayList<CSmsMessageChatListRowData>();
	/**
	 * Cursor over all messages of the conversation, opened in initListView; after each load it
	 * sits on the next older unread row, so RawDataSyncTask resumes from there.
	 */
	private Cursor m_MessageCursor = null;
	/**
	 * Page size for initListView and pull-to-refresh loads.
	 */
	final private int SELECT_LIMIT_COUNT = 50;
	/**
	 * True once the cursor has passed its first (oldest) row or was empty, meaning no older
	 * messages remain; refresh loads then do nothing and the pull header is removed.
	 */
	private boolean m_IsFirst = false;
	private CProgress m_ProgressDialog = null;
	/**
	 * Counts RawDataSyncTask runs; only logged.
	 */
	private int Loadcount = 0;
	/**
	 * 1 while the pull-to-refresh header is in the list, else 0; every list position is turned
	 * into a row index by subtracting it, so position 5 with the header is row 4.
	 */
	private int headerCount = 0;

    /**
     * True when no outgoing call screen existed as this screen was created or re-targeted; the
     * return-to-call bar can show only when it is false.
     */
    private boolean m_beforeCAllActive = true;
	/**
	 * Newest row fetched by UpdateRawDataSyncTask; findDataRowIndex inserts or copies this row.
	 */
	CSmsMessageChatListRowData m_UpdateRowData = null;
    /**
     * Set before a post-delete top-up load so RawDataSyncTask's onPostExecute leaves delete mode
     * and closes the deleting progress dialog.
     */
    private boolean m_IsAfterDelete = false;

	/**
	 * Reads the conversation from the intent, binds views and listeners, loads the first page, and
	 * resumes a send dialog when the caller flags one in progress. setStateAndName needs tvName,
	 * and initListView needs fkMessageList, so the lookups before them must stay first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        CSendReceiveMessage.g_IsClearTopActivity = false;

        CSendReceiveMessage.g_CSendReceiveMessage = this;
		setContentView(R.layout.message_chat_list);
	
		Intent intent = getIntent();
		sound = Sound.getInstance(this);
		
		isSend = intent.getBooleanExtra("tempIsSendMessage", false);
		mSendMessage = intent.getStringExtra("tempSendMessage");
		
		strName = intent.getStringExtra("CONVERSAION_NAME");
		strNumber = intent.getStringExtra("CONVERSAION_NUMBER");

        arrName = CMessage.setStringToArrayList(strName);
        arrNumber = CMessage.setStringToArrayList(strNumber);

		// Defaults to 0 when the extra is absent; the same value is registered with CAppMain and
		// published as the current ids, and onDestroy removes it.
		iIndex = intent.getLongExtra("CONVERSAION_INDEX", 0);

        CSendReceiveMessage.g_currentId = iIndex;
        CAppMain.addCurrentIdAtMessage(iIndex);

        CSendReceiveMessage.g_nowCurrentListId = iIndex;

		fkMessageList = intent.getStringExtra("CONVERSAION_FK");

		// Missing type falls back to SMS, which decides the input filter, byte counter and which
		// center number send requires.
		msgType = intent.getIntExtra("message_type", CMessage.TYPE_SMS);

		m_TypeAddrSender = intent.getByteExtra(TYPE_ADDR_SENDER_NAME, (byte)0);

		b_SendingAvailable = false;
		
		mSatListDBAdapter = new CMessageListDBAdapter(this);
		
		if( mSatListDBAdapter != null)
		{
			mSatListDBAdapter.open();
		}


		// Records that a chat with this number is open; onDestroy sets the state back to IDLE.
		CMessageState.setMsgStateWithNumber(CMessageState.MsgState.Chat_state, strNumber);
		
		tvName = (TextView) findViewById(R.id.tv_conversation_name);

		setStateAndName();
		
		m_editMsg = (CEditText) findViewById(R.id.embedded_text_editor);
		m_editMsg.setUsedDeleteButton(false);
		mByteText = (TextView) findViewById(R.id.tv_byte);
		mBtnSend = (Button) findViewById(R.id.send_button);
		mScrollInputArea = (ScrollView) findViewById(R.id.sv_input_area);
		m_DefaultModeArea = (LinearLayout) findViewById(R.id.ll_default_mode_area);
		m_DeleteModeArea = (LinearLayout) findViewById(R.id.ll_edit_mode_area);
		m_btnCancel = (Button) findViewById(R.id.btn_cancel);
		m_btnDelete = (Button) findViewById(R.id.btn_delete);
		imgbtn_phone = (ImageButton) findViewById(R.id.msg_chatlist_title_call);
		m_DeleteCheckArea = (RelativeLayout) findViewById(R.id.all_check_layout);
		m_InputBottomArea = (LinearLayout) findViewById(R.id.bottom_panel);
		m_chkAllDelete = (CheckBox) findViewById(R.id.check_box_all);

		ServiceCenterNumber = Utility.getServiceCenter("service_center",m_Context);
		EmailCenterNumber = Utility.getMailCenter("mail_center",m_Context);
		
		InputFilter[] filters = null;

		// Voice mail has no input; email and SMS get byte-length filters with different limits,
		// and any other type gets no filter.
		if(msgType == CMessage.TYPE_VOICE_MAIL)
		{
			m_editMsg.setEnabled(false);
			m_editMsg.setHint("");
			mBtnSend.setEnabled(false);

		}
		else if(msgType == CMessage.TYPE_EMAIL)
		{
			filters = new InputFilter[] 
					{ new CByteLengthFilter("CSendReceiveMessage", this, m_editMsg, 1130, 540) };
		}
		else if(msgType == CMessage.TYPE_SMS)
		{

			filters = new InputFilter[] 
					{ new CByteLengthFilter("CSendReceiveMessage", this, m_editMsg, 1530, 1340) };
		}
		
		// Counter and send flag start from the editor's current text, before the filters and
		// listener are attached.
		mByteText.setText(Utility.displayTextSize(m_editMsg.getText().toString(), msgType));
	
		if(m_editMsg.getText().toString().length() > 0)
			b_SendingAvailable = true;
		else
			b_SendingAvailable = false;
		
		if(filters != null)
		{
			m_editMsg.setFilters(filters);
		}
		
		// Runs on each edit: refreshes the byte counter for msgType, enables sending only for
		// non-empty text, and stops auto-scroll so the input area does not jump while typing.
		m_editMsg.setOnTextChangeListener(new CEditText.OnTextChangeListener()
		{
			@Override
			public void onTextChanged(View view, int length)
			{
				String str = m_editMsg.getText().toString();

				mByteText.setText(Utility.displayTextSize(str, msgType));

				m_displayMaxChar = str.length();
				
				if(m_displayMaxChar > 0)
				{
					b_SendingAvailable = true;
				}
				else
				{
					b_SendingAvailable = false;
				}

				mScrollGotoBottom = false;

			}		
		});

        // Each creation starts at the default size, so a zoom level does not survive a new screen.
        mFontSize = 16;
        mFontSizeMin = 16;
        mFontSizedefault = 16;

		// MessageList인 리스트 등록
		m_listView = (PullToRefreshListView) findViewById(R.id.message_listview);

        // Handles pinch zoom of the chat font and tap-to-hide of the keypad; returning false lets
        // the list still scroll and deliver item clicks.
        m_listView.setOnTouchListener(new View.OnTouchListener() {
            int addScrollPoint = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getId() != m_listView.getId())
                    return false;

                // Masking with ACTION_MASK drops the pointer index so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match for any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        posX1 = (int) event.getX();
                        posY1 = (int) event.getY();
                        mode = DRAG;
                        addScrollPoint = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                    // A second finger switches to zoom and takes the current finger distance as
                    // the baseline.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = ZOOM;
                        newDist = spacing(event);
                        oldDist = spacing(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        addScrollPoint += 1;
                        if (mode == DRAG) {
                            posX2 = (int) event.getX();
                            posY2 = (int) event.getY();
                            // Drag only re-anchors the start point after a 20 px move; no
                            // scrolling is done here.
                            if(Math.abs(posX2 - posX1) > 20 || Math.abs(posY2 - posY1) > 20){
                                posX1 = posX2;
                                posY1 = posY2;
                            }
                        } else if (mode == ZOOM) {
                            newDist = spacing(event);
                            // Each 20 px change in finger distance steps the font by 5 and resets
                            // the baseline; fingers moving from 100 to 125 px apart give 25 > 20,
                            // so 16 becomes 21 and the new baseline is 125.
                            if(newDist - oldDist > 20) {
                                oldDist = newDist;
                                mFontSize = (mFontSize < mFontSizeMax ? mFontSize + 5 : mFontSizeMax ); // onZoomOut
                                m_ArrayAdapter.setFontSize(mFontSize);
                            }else if(oldDist - newDist > 20){
                                oldDist = newDist;
                                // Pinching in steps down by 5 and stops at the minimum: 21 becomes
                                // 16, and at 16 it stays 16.
                                mFontSize = (mFontSize > mFontSizeMin ? mFontSize - 5 : mFontSizeMin); // onZoomIn
                                m_ArrayAdapter.setFontSize(mFontSize);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Fewer than 10 move events between down and up counts as a tap, which
                        // hides the keypad.
                        if (addScrollPoint < 10) {
                            CDevice.hideKeypad(CSendReceiveMessage.this);
                        }
                        addScrollPoint = 0;
                        mode = NONE;
                    break;
                    default:
                }
                return false;
            }
        });

		m_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
                    @Override
                    public void onRefresh()
                    {
                            // Pulling the header loads the next page of 50 older rows from the
                            // shared cursor.
                            new RawDataSyncTask().execute(SELECT_LIMIT_COUNT);
                    }
		});
		
		// 리스트 아이템 클릭 이벤트
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                            // List positions include the header, so headerCount is subtracted
                            // before indexing the row data.
                            int tmpPosition = position - headerCount;

                            long _IdatPosition = m_ArrayListRowData.get(tmpPosition).getM_CorrectId();
                            doItemClick(_IdatPosition, tmpPosition);
			}		
		});
	

		initListView();

		// The post runs after layout so fullScroll sees the new content height.
		mScrollInputArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
		    {
				mScrollInputArea.post(new Runnable()
		        {
					public void run()
		            {
						if(mScrollGotoBottom)
							mScrollInputArea.fullScroll(View.FOCUS_DOWN);
		            }
		        });
		    }
		});


		m_btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				doDefaultMessage(true);
			}
		});
	
		// Asks for confirmation with singular or plural text; a confirm (select 1) goes through
		// the handler to clickDeleteButton, which runs DeleteMessageSyncTask.
		m_btnDelete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				String strMessage = getResources().getString(R.string.Messages_Chatting_Info_Delete);
				m_ArrayAdapter.getCheckRowIndex();
				if(m_isMultiChoice == true)
				{
					strMessage = getResources().getString(R.string.Messages_Chatting_Info_Delete_Selected);
				}

				CDailogChooseType m_ButtonDialog = new CDailogChooseType(m_Context, getResources().getString(R.string.DELETE), strMessage, getString(R.string.DELETE), false, 1);
				m_ButtonDialog.show();
				m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
					    int select = ((CDailogChooseType)arg0).getSelect();
                        if(select == 1)
                        {
							m_Handler.sendEmptyMessage(HANDL_MSG_SELECT_DELETE);
                        }
					}
				});
			}
		});

        	// The all-check box switches the adapter between per-row selection and select-all.
        	m_chkAllDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean isCheckAllDelete = ((CheckBox)v).isChecked();
				doAllCheck(isCheckAllDelete);
			}
		});

		displayBottomArea(true);

		registerReceiver();

		// When the caller started a send, the module is re-attached to this screen's callbacks and
		// its dialog shown again.
		boolean isSending = intent.getBooleanExtra("is_message_sending", false);

		if(isSending == true)
		{
			CAppMain.getMessageSendModule().setCurrentContextForActivity(m_Context, m_resultSendingMessageCallback);
			CAppMain.getMessageSendModule().startDialog();
		}

		m_rlReturnToCall = (RelativeLayout) findViewById(R.id.rl_return_call);
		m_activityRootView = (RelativeLayout) findViewById(R.id.rl_root);
			 
        // With a call screen open, a typed draft is saved, the keypad hidden and the call screen
        // started; without one, the bar acts as back.
        m_rlReturnToCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
				if(OutgoingCallActivity.g_OutGoingCallsActivity != null)
				{
					doCancelNewMessage();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_editMsg.getWindowToken(), 0);

					if(Utility.startOutgoingCallActivity(m_Context, ""))
					{
					}
				}
				else
				{
					onBackPressed();
				}
            }
        });
        
		// Shows the return-to-call bar only when a call screen exists, was opened after this
		// screen, and the layout is not shrunk by more than the status bar height. With a 60 px
		// status bar and a 60 px difference the bar shows; a keyboard adding 800 px gives 860 and
		// hides it.
		m_activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
            
                if(OutgoingCallActivity.g_OutGoingCallsActivity != null && m_beforeCAllActive == false )
                {
                    Rect rectgle = new Rect(); 
                    Window window= getWindow(); 
                    window.getDecorView().getWindowVisibleDisplayFrame(rectgle); 
                    int StatusBarHeight= rectgle.top; 
                    int heightDiff = m_activityRootView.getRootView().getHeight()-m_activityRootView.getHeight();
                    
                    boolean wasOpened = false;
                    if(heightDiff <= StatusBarHeight)
                	   wasOpened = true;
                    else 
                   	 wasOpened = false;
                    
                    if (wasOpened) 
                    {
                    	m_rlReturnToCall.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                    	m_rlReturnToCall.setVisibility(View.GONE);
                    }
                }
                else
                {
                	m_rlReturnToCall.setVisibility(View.GONE);
                }
            }
    });

		// Remembers whether a call screen already existed, which the layout listener and onResume
		// use to decide on the bar.
		if (OutgoingCallActivity.g_OutGoingCallsActivity == null)
		{
			m_beforeCAllActive = true;
		}
		else
		{
				m_beforeCAllActive = false;

		}
	}

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; the touch listener calls it only after a
        // second pointer went down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

	/**
	 * Resolves each number to a contact name, keeping the number when the lookup finds none, then
	 * sets state and the title. With two or more numbers the title joins names (numbers if arrName
	 * is null); with one it is strName.
	 */
	private void setStateAndName(){
		strNumber.toString();
        arrNumber = CMessage.setStringToArrayList(strNumber);
		CConversationDTO convertItem = new CConversationDTO();
        convertItem.setNumber(strNumber);

        ArrayList<String> convertNumber = convertItem.getNumbers();
        int convertNumberLen = 0;
        if(convertNumber != null)
            convertNumberLen = convertNumber.size();

		// Replaces entries in place, so convertNumber ends up mixing names and unmatched numbers
		// in the original order.
		for(int i = 0; i < convertNumberLen; i++)
		{
            String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), convertNumber.get(i));
            if(searchName != null && !searchName.equals(""))
            {
                convertNumber.set(i, searchName);
            }
        }
        convertItem.setName(convertNumber);

        arrName = convertItem.getNumbers();
        strName = convertItem.getNumber();

        String title = "";
        if(arrNumber.size() > 1)
		{
			state = STATE_MULTIPLE;
            if(arrName == null || arrName.equals(""))
                title = CMessage.getString(arrNumber);
            else
                title = CMessage.getString(arrName);
		}
        else
		{
			state = STATE_ONE;

			title = strName.toString();
			state += STATE_EXIST_CONTACT;
		}

		tvName.setText(title);
	}

	/**
	 * Re-targets this instance to another conversation: re-reads all extras, swaps the current-id
	 * registration, reopens the list adapter and reloads rows. setStateAndName runs before
	 * initListView because the new adapter takes strName.
	 */
	@Override
	protected void onNewIntent(Intent intent) 
	{		
		isSend = intent.getBooleanExtra("tempIsSendMessage", false);
		mSendMessage = intent.getStringExtra("tempSendMessage");
						
		strName = intent.getStringExtra("CONVERSAION_NAME");
		strNumber = intent.getStringExtra("CONVERSAION_NUMBER");

        arrName = CMessage.setStringToArrayList(strName);
        arrNumber = CMessage.setStringToArrayList(strNumber);

        iIndex = intent.getLongExtra("CONVERSAION_INDEX", 0);
        g_currentId = iIndex;
        g_nowCurrentListId = iIndex;
        // The old id is removed before the new one is added so CAppMain holds one entry for this
        // screen.
        CAppMain.reMoveCurrentIdAtMessage();
        CAppMain.addCurrentIdAtMessage(iIndex);
		fkMessageList = intent.getStringExtra("CONVERSAION_FK");

		msgType = intent.getIntExtra("message_type", CMessage.TYPE_SMS);

		m_TypeAddrSender = intent.getByteExtra(TYPE_ADDR_SENDER_NAME, (byte)0);

		b_SendingAvailable = false;
		
		if(mCursorList != null && !mCursorList.isClosed())
			mCursorList.close();
		if(mSatListDBAdapter != null)
			mSatListDBAdapter.close();
		mSatListDBAdapter = new CMessageListDBAdapter(this);
		if(mSatListDBAdapter != null)
		{
			if(mSatListDBAdapter.open())
			{
				mCursorList = mSatListDBAdapter.getAllPeopleItemsCursor();
			}
		}
		
		CMessageState.setMsgStateWithNumber(CMessageState.MsgState.Chat_state, strNumber);
		
		setStateAndName();

		initListView();

		displayBottomArea(true);

		boolean isSending = intent.getBooleanExtra("is_message_sending", false);

		if(isSending == true)
		{
			CAppMain.getMessageSendModule().setCurrentContextForActivity(m_Context, m_resultSendingMessageCallback);
			CAppMain.getMessageSendModule().startDialog();
		}

		if(OutgoingCallActivity.g_OutGoingCallsActivity == null)
		{
			m_beforeCAllActive = true;
		}
		else
		{
			m_beforeCAllActive = false;
		}

		super.onNewIntent(intent);
	}

	/**
	 * Clears the new-message mark, resets the back guard, refreshes the title, posts any pending
	 * compose send, updates the indicator and scrolls to the newest row.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if( mSatListDBAdapter != null)
		{
            mSatListDBAdapter.updateNewMsg(iIndex, mStrNewMsg);
		}
		
		if(m_beforeCAllActive == true)
		{
			m_rlReturnToCall.setVisibility(View.GONE);        		        		
		}
		
		m_IsCancelButtonClick = false;
		isRunCompMessage = false;

		setStateAndName();

		
		if(isSend)
		{
			// The one-second delay lets the screen finish resuming before tempMessageSend presses
			// send.
			Message msg = m_Handler.obtainMessage(SMS_SEND_FROM_COMPOSE);
			m_Handler.sendMessageDelayed(msg, 1000);
		}
		
		initDataBase();
        refreshOnlyDataBase();
	}

	/**
	 * Runs the send button's branch of onClickHandler; since isSend is true at this point,
	 * mSendMessage is sent instead of the editor text.
	 */
	public void tempMessageSend()
	{
		onClickHandler(mBtnSend);
	}

	@Override
	protected void onRestart() 
	{
		CMessageState.setMsgState(CMessageState.MsgState.Chat_state);

		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Unregisters the open conversation everywhere it was published, stops the send dialog, closes
	 * databases and dialogs, and returns the message state to IDLE.
	 */
	@Override
	protected void onDestroy()
	{

        CAppMain.reMoveCurrentIdAtMessage();

		CSendReceiveMessage.g_CSendReceiveMessage = null;
        CSendReceiveMessage.g_nowCurrentListId = -1;

		CSendReceiveMessage.g_currentId = -1;

		CMessageSendModule sendModule = CAppMain.getMessageSendModule();
		if(sendModule != null)
    		sendModule.stopDialog();

		stop_sendSMS();

		releaseResource();

		CMessageState.setMsgStateWithNumber(CMessageState.MsgState.IDLE, "null");
		hideSoftInput();
        CSendReceiveMessage.g_IsClearTopActivity = false;
		super.onDestroy();
	}
	
	/**
	 * Closes the receiver, cursors, both database adapters and every dialog this screen may hold;
	 * each reference is nulled so a second call skips it.
	 */
	protected void releaseResource()
	{
		unregisterReceiver();

		if (mCursorList != null)
        {
            if(!mCursorList.isClosed())
            {
                mCursorList.close();
            }
			mCursorList = null;
        }

		if (mSatListDBAdapter != null)
		{
			try{
				mSatListDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
			}
			mSatListDBAdapter = null;
		}
		
		// Under the lock RawDataSyncTask reads in, so a refresh still running skips the closed cursor.
		synchronized (this)
		{
			if (m_MessageCursor != null)
			{
				if(!m_MessageCursor.isClosed())
					m_MessageCursor.close();
				m_MessageCursor = null;
			}
		}

		if (mSatDBAdapter != null)
		{
			try{
				mSatDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
			}
			mSatDBAdapter = null;
		}

        if (mProgressDialog != null)
        {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mWaitingDialog != null)
        {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}

		if (resendDialog != null)
        {
			resendDialog.dismiss();
			resendDialog = null;
		}
		
		if (deleteDialog != null)
        {
			deleteDialog.dismiss();
			deleteDialog = null;
		}

		if (mCNotiDialog != null)
        {
            mCNotiDialog.dismiss();
            mCNotiDialog = null;
        }
	}

	/**
	 * Leaves only when the editor is empty, no send is running and no compose send is pending;
	 * with text present doCancelNewMessage has already started the draft or memory-full path, and
	 * the back guard is released.
	 */
	@Override
	public void onBackPressed() 
	{
		if(doCancelNewMessage() == true && CAppMain.getMessageSendModule().isSending() == false && isSend == false)
		{
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(m_editMsg.getWindowToken(), 0);

                // In clear-top mode the exit goes through PauseBeforeFinishTask, which finishes
                // and then broadcasts a tab change.
                if(g_IsClearTopActivity)
                    new PauseBeforeFinishTask().execute();
                else
                    finish();
		}
		else
		{
			m_IsCancelButtonClick = false;
		}
	}

	/**
	 * Returns true only for an empty editor. With text, it either shows a memory-full notice that
	 * finishes the screen, or posts SMS_SAVE_AS_DRAFT, whose saved notice finishes it; either way
	 * the caller must not leave itself.
	 */
	private boolean doCancelNewMessage()
	{
		String strMessage = m_editMsg.getText().toString();

		if(strMessage.length() > 0)
		{
			if(isSmsFull() == true)
			{
				mCNotiDialog = new CNotiDialog(this, getString(R.string.Memory_Full), 2000, true);
				mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
				{
					@Override
					public void onDismiss(DialogInterface arg0) 
					{
						CSendReceiveMessage.this.finish();
					}
				});
				mCNotiDialog.show();
				return false;

			}
			else
			{
				sendHandleMessge(SMS_SAVE_AS_DRAFT);
				return false;
			}

		}
		
		return true;
	}

	/**
	 * Same draft handling as doCancelNewMessage, but with an empty editor it opens the contact
	 * info page; isMoreRun is true when CAppMain holds two or more open conversation ids.
	 */
	private boolean runCInfoNewMessage()
	{
		String strMessage = m_editMsg.getText().toString();
		if(strMessage.length() > 0)
		{
			if(isSmsFull() == true)
			{
				mCNotiDialog = new CNotiDialog(this, getString(R.string.Memory_Full), 2000, true);
				mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
                        boolean isMoreRun = false;
                        if(CAppMain.getCurrentIdAtMessageSize() >= 2)
                            isMoreRun = true;
						Utility.runCInfoPageActivity(CSendReceiveMessage.this, "CSendReceiveMessage", strNumber, isMoreRun);
					}
				});
				mCNotiDialog.show();
				return false;

			}
			
			else
			{
				sendHandleMessge(SMS_SAVE_AS_DRAFT);
				return false;
			}

		}
		else
		{
            boolean isMoreRun = false;
            if(CAppMain.getCurrentIdAtMessageSize() >= 2)
                isMoreRun = true;
			Utility.runCInfoPageActivity(this, "CSendReceiveMessage", strNumber, isMoreRun);
			return true;
		}
	}
	
	/**
	 * Stores the editor text as an unsent message row and updates the conversation summary with a
	 * 50-byte preview, then posts SMS_SAVED_TEMP_MSG, which shows a notice and finishes.
	 */
	private void saveAsDraft() 
	{
		String strMessage = m_editMsg.getText().toString();
		int totalPageCount = Utility.getMessageTotalPageCount(strMessage, msgType);
        String sendUtcTime = Utility.getLocalConvertToUtc();

        // The preview is cut by KSC5601 byte count, not by chars, so mixed Korean and Latin text
        // fits the same byte budget.
        String strMessageByte = cutFirstStrInByte(strMessage, 50);
        String strTime = DateTimeHelper.date("yyyy-MM-dd HH:mm:ss");

        CMessageDTO messageDTO = new CMessageDTO();

        messageDTO.setReceived(0);
        messageDTO.setMessage(strMessage);
        messageDTO.setSendFlag(String.valueOf(0));
        messageDTO.setRxSatTime(sendUtcTime);
        messageDTO.setRxPage(String.valueOf(totalPageCount));
        messageDTO.setRxMaxPage(String.valueOf(totalPageCount));
        messageDTO.setReferenceNumber(9999);
        messageDTO.setFkMessageList(fkMessageList);
        // A temp value of "0" becomes row state "0" when initListView reads it back, which the
        // long-click menu treats as a draft offering only delete.
        messageDTO.setTemp("0");
        messageDTO.setType(String.valueOf(msgType));
        messageDTO.setSatReceiveDateInt(sendUtcTime);
        messageDTO.setCreateDate(strTime);
        messageDTO.setRxedAndroidTime(strTime);

        messageDTO.setTimeHHMM( CDateformat.formattedDate(strTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm") );
        messageDTO.setDateYYYYMMDD( CDateformat.formattedDate(strTime,"yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") );
 
        if(mSatDBAdapter != null)
        {
            mSatDBAdapter.insertSendMessage(messageDTO);
        }

        if(mSatListDBAdapter != null)
        {
            mSatListDBAdapter.updatePeople3(Long.valueOf(fkMessageList), strMessageByte, "", "0", sendUtcTime, 0, 9999, String.valueOf(totalPageCount), "", "0");
        }

        sendHandleMessge(SMS_SAVED_TEMP_MSG);
    }
 
	/**
	 * Routes title, send, back, call, edit and all-check taps.
	 */
	@Override
	public void onClickHandler(View view) 
	{
		super.onClickHandler(view);
		
		switch (view.getId())
		{
			case R.id.msg_chatlist_layout_title:
			case R.id.tv_conversation_name:
				// Vendor senders get no title action.
				if(m_TypeAddrSender != CommRill.TYPE_OF_ADDRESS_SENDER.SMS_ADDRRESS_VENDER_TYPE.getValue())
				{
					if(state >= STATE_MULTIPLE)
					{
						// Multiple recipients open the recipient list in mode 0, carrying the
						// number list.
						if(arrNumber != null && arrNumber.size() >= 0)
						{
							mIntentArrayList = new ArrayList<DT_SelectedItem>();

							int namesLen = 0;
							if(arrName != null)
								namesLen = arrName.size();
							int numberslen = arrNumber.size();

							for(int i = 0; i < numberslen; i++)
							{
								String name = "";
								String number = arrNumber.get(i);
								if(i < namesLen)
								{
									name = arrName.get(i);
								}

								DT_SelectedItem item = new DT_SelectedItem(name, number, 0);
								mIntentArrayList.add(i, item);
							}

							if(mIntentArrayList != null && mIntentArrayList.size() >= 0)
							{
								Intent intent = new Intent(this, CMessageRecipientList.class);
								intent.putStringArrayListExtra("__call_dial_multi_number", arrNumber);
								intent.putExtra("RECEIPIENT_MODE", 0);
								startActivityForResult(intent, REQUEST_MSG_RECIPIENTLIST_SELECT);
							}
						}
					}
					else if(state == STATE_ONE)
					{
						runCInfoNewMessage();
					}
					else
					{
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								CContactsAddDlg.showSelectDialog(CSendReceiveMessage.this, "CSendReceiveMessage", arrNumber.get(0));
							}
						});
					}
				}
				break;

			// Checks run in order: center number for the type, storage, double-tap guard, then
			// text. Each failure clears isSend so a compose send is not retried on the next
			// resume.
			case R.id.send_button:
				if(msgType ==CMessage.TYPE_SMS )
				{
					if(ServiceCenterNumber == null ||ServiceCenterNumber.length() <= 0)
					{
						mCNotiDialog = new CNotiDialog(this, getString(R.string.Lable_error_add_service_center_number), 2000, true);
						mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
						{
							@Override
					        public void onDismiss(DialogInterface arg0)
							{
					        }						
						});
						mCNotiDialog.show();
						isSend = false;
						break;
					}
				}else if(msgType ==CMessage.TYPE_EMAIL )
				{
					if(EmailCenterNumber == null ||EmailCenterNumber.length() <= 0)
					{
						mCNotiDialog = new CNotiDialog(this, getString(R.string.Lable_error_add_email_center_number), 2000, true);
						mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
						{
							@Override
					        public void onDismiss(DialogInterface arg0)
							{
					        }						
						});
						mCNotiDialog.show();
						isSend = false;
						break;
					}
				}
				if(isSmsFull()==true)
				{
					mCNotiDialog = new CNotiDialog(this, getString(R.string.Memory_Full), 2000, true);
					mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
					{
						@Override
				        public void onDismiss(DialogInterface arg0)
						{
				        }						
					});
					mCNotiDialog.show();
					isSend = false;
					break;
				}

				// A second tap while a send is in flight falls through to break and is ignored.
				if(m_IsSendButtonClick == false)
				{
					m_IsSendButtonClick = true;
				}
				else
				{
					break;
				}
			
				// Nothing typed and no compose text: release the guard so the next tap can send.
				if(b_SendingAvailable == false && isSend == false)
				{
					m_IsSendButtonClick = false;
					break;
				}
				// Cleared so no stale row id from an earlier row action stays set during the new
				// send.
				m_btnSendFlagId = null;

				if(isSend)
				{
					CAppMain.getMessageSendModule().setSendInfo(m_Context, m_resultSendingMessageCallback, mSendMessage, Long.valueOf(fkMessageList).longValue());
				}
				else
				{
					CAppMain.getMessageSendModule().setSendInfo(m_Context, m_resultSendingMessageCallback, m_editMsg.getText().toString(), Long.valueOf(fkMessageList).longValue());
				}

				isSend = false;
				CAppMain.getMessageSendModule().sendMessage();

				// The text was already handed to the send module, so clearing the editor here does
				// not affect what is sent.
				m_editMsg.setText(null);
				hideSoftInput();
				break;

			case R.id.msg_chatlist_title_back:
				if(m_IsCancelButtonClick == false)
				{
					m_IsCancelButtonClick = true;
					onBackPressed();
				}
				break;

			case R.id.msg_chatlist_title_call:
				doCallMessage();
				break;

			case R.id.msg_chatlist_title_edit:
                // Delete mode needs more than one shown row or older rows still in the cursor; a
                // single-message conversation instead offers to delete the whole conversation.
                if(m_ArrayAdapter.getCount() > 1 || m_IsFirst==false)
				{
					doDeleteMessage();
				}
				else
				{
					doDelete();
				}


				break;

			case R.id.all_check_layout:
			{
				boolean z;
				// The whole row area toggles the checkbox, then applies the new value like a
				// direct checkbox tap.
				if (m_chkAllDelete.isChecked()) {
					z = false;
				} else {
					z = true;
				}
				m_chkAllDelete.setChecked(z);
				doAllCheck(z);
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return true;        
	}

    /**
     * Menu delete enters delete mode; menu call places the call and then returns false.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch(item.getItemId())
		{
			case R.id.message_delete:
			{
                    doDeleteMessage();

                return true;
			}

			case R.id.message_call:
				doCallMessage();
			default:
				return false;
		} 
	}

	/**
	 * Offers delete (index 0) or edit (index 1) for the draft recorded by m_TempMsgOnclick;
	 * dismissing without a choice does nothing.
	 */
	private void doTempMsgPopup()
	{
        CSelectDialog m_TempMsgDialog = new CSelectDialog(this, getString(R.string.TEMP_MESSAGE), new String[]
				{ getString(R.string.Menu_Messages_Chat_Delete_message),
		          getString(R.string.Menu_Messages_Chat_Edit_message) });

        m_TempMsgDialog.show();
        
        m_TempMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
            @Override
            public void onDismiss(DialogInterface dialog)
			{
                int select = ((CSelectDialog)dialog).getSelect();
                CLogHelper.logd(TAG, "onDismiss() select = " + select);
                switch(select)
                {
                case 0:
                	sendHandleMessge(SMS_BUTTON_DRAFT_DELETE);
                    break;
                    
                case 1:
                	showSoftInput();
					sendHandleMessge(SMS_BUTTON_DRAFT_EDIT);
					mScrollGotoBottom = true;
                    break;
                }
            }
		});

	}
	
	/**
	 * Removes the draft and reuses its text. When it is the only message and no older rows exist,
	 * removing it would empty the conversation, so the text goes to a new compose screen and this
	 * one finishes; otherwise the text is put back in the editor with the cursor at the end.
	 */
	private void doEditTempMessage()
	{

		boolean isOneMsg = false;
		if( m_ArrayAdapter.getCount() <= 1 && m_IsFirst == true) //첫 메시지 인경우
		{
			isOneMsg = true;
		}

		CMessageDTO messageDTO = new CMessageDTO();

		// The text is read before sendDeleteMessageDTO deletes the row from the database.
		if(mSatDBAdapter != null)
		{
			messageDTO = mSatDBAdapter.getMessageItem(Long.parseLong(m_btnSendFlagId));
		}
		
		sendDeleteMessageDTO(false);
		
		if(isOneMsg == true)	// 첫메시지인경우
		{
			Intent intent = new Intent(this, CComposeMessage.class);
			Bundle bundle = new Bundle();
			bundle.putString("_calling_class","CContactsMain");
			bundle.putString("__msg_number",CMessage.getString2(arrNumber));
			intent.putExtra("MESSAGE_FORWARDING", messageDTO.getMessage());
			bundle.putInt("__call_dial_location", 0);
			intent.putExtras(bundle);

			if( intent != null)
			{
				try
				{
					startActivity(intent);
				}
				catch(Exception e)
				{
					startFullActivity(intent);
				}
			}
			
			finish();
		}
		else
		{
			m_editMsg.setText(messageDTO.getMessage());
			int length = m_editMsg.getText().length();
                	m_editMsg.setSelection(length);
		}

	}
	
	/**
	 * Confirms deleting the row recorded by a listener; on confirm the row is removed and a
	 * deleted notice shown.
	 */
	private void delete()
	{
        if(deleteDialog != null)
        {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        
        deleteDialog = new CDailogChooseType(this, getResources().getString(R.string.DELETE), getResources().getString(R.string.Messages_Chatting_Info_Delete), getString(R.string.DELETE), false, 1);
        deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				int select = ((CDailogChooseType)arg0).getSelect();

                if(select == 1)
                {
					sendDeleteMessageDTO(true);
					mCNotiDialog = new CNotiDialog(CSendReceiveMessage.this, getString(R.string.Label_Messages_Message_deleted), 2000, true);
					mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface arg0)
						{
							m_ArrayAdapter.notifyDataSetChanged();
						} 
					});
					mCNotiDialog.show();
                }
			
			}		
		});


	}

	/**
	 * Deletes the recorded row from the adapter, the list, the message table and the "_Unit"
	 * table. If that empties the list and no older rows remain, the whole conversation is removed
	 * and, with isDisplayNoti, a notice finishes the screen. Otherwise the list is topped up from
	 * the cursor and the summary rewritten.
	 */
	public void sendDeleteMessageDTO(boolean isDisplayNoti)
	{
		if(mSatDBAdapter != null)
		{
			// The adapter entry is removed by object before the list entry is removed by index,
			// since the index refers to the list as it was before removal.
			m_ArrayAdapter.remove(m_ArrayListRowData.get(m_btnSendFlagIndex));
			m_ArrayListRowData.remove(m_btnSendFlagIndex);

			mSatDBAdapter.removeMessage(Long.parseLong(m_btnSendFlagId));


            CMessageDBAdapter mSatDBUnitAdapter = new CMessageDBAdapter(m_Context, String.valueOf(fkMessageList)+"_Unit");

            if(mSatDBUnitAdapter != null)
            {
                if(mSatDBUnitAdapter.open())
                {
                    mSatDBUnitAdapter.removeUnitMessage(Long.parseLong(m_btnSendFlagId));
                    mSatDBUnitAdapter.close();
                }
            }

			if(m_ArrayAdapter.getCount() == 0 && m_IsFirst == true)	//마지막 리스트를 삭제시 메시지 방 삭제
			{
				Utility.deleteSmsDB(m_Context, fkMessageList);
                if(mSatListDBAdapter != null)
                {
					mSatListDBAdapter.removePeopleFk(fkMessageList);
                }

				if(isDisplayNoti == true)
				{
					mCNotiDialog = new CNotiDialog(this, getString(R.string.Label_Messages_Message_deleted), 2000, true);
					mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface arg0)
						{
							CSendReceiveMessage.this.finish();
						}
					});
					mCNotiDialog.show();
				}
				return;
			}
		}

        if(m_IsFirst == false)
        {
            m_IsAfterDelete = true;

            // Reloads enough older rows to refill a page: with 49 rows left after a delete,
            // limitCount is 1.
            int limitCount = SELECT_LIMIT_COUNT - m_ArrayListRowData.size();
            new RawDataSyncTask().execute(limitCount);
        }

        updateListDB();

		m_editMsg.setText(null);
		
		if (deleteDialog != null)
		{
			deleteDialog.dismiss();
			deleteDialog = null;
		}

		isSmsFull();

	}

	private void showSoftInput()
	{
        CDevice.showKeypadForView(this, m_editMsg);
	}

	/**
	 * Sets the window's soft input mode to always hidden instead of asking the input method to
	 * hide.
	 */
	private void hideSoftInput() 
	{		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Keeps leading chars while their KSC5601 byte total stays within endIndex. For "abc한" with 4:
	 * a, b, c reach 3 bytes, the two-byte 한 would make 5, so "abc" is returned. A char whose
	 * encoding fails adds no bytes.
	 */
	private static String cutFirstStrInByte(String str, int endIndex)
	{
		StringBuffer sbStr = new StringBuffer(endIndex);
		int iTotal = 0;
		for(char c : str.toCharArray())
		{
			try
			{
				iTotal += String.valueOf(c).getBytes("KSC5601").length;			
			}catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			if(iTotal > endIndex)break;
			sbStr.append(c);
		}
		return sbStr.toString();
	}
    
	/**
	 * Returns "" for null; otherwise a plain substring by char positions, with String.substring's
	 * index rules.
	 */
	public String substrb2(String str, int beginIndex, int endIndex) 
    {
            if (str == null)
            {
                    return "";
            }
            
            return str.substring(beginIndex, endIndex);
    }
	
	/**
	 * Parses with the default locale; unparsable input is replaced by the current time instead of
	 * failing.
	 */
	public static String formattedDate(String date, String fromFormatString, String toFormatString)
	{
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
		SimpleDateFormat toFormat = new SimpleDateFormat(toFormatString);
		Date fromDate;
		try
		{
			fromDate = fromFormat.parse(date);
		}catch (ParseException e)
		{
			fromDate = new Date();
		}
		return toFormat.format(fromDate);
	}

	/**
	 * Confirms deleting the whole conversation; on confirm deleteORupdateArray does it and
	 * finishes.
	 */
	private void doDelete()
	{
		if (deleteDialog != null)
        {
			deleteDialog.dismiss();
		}


        deleteDialog = new CDailogChooseType(this, getResources().getString(R.string.Menu_Messages_Confirm_Dialog_title), 
	                getString(R.string.Label_Messages_Confirm_Dialog_Delete_selected_message), getString(R.string.CONFIRM), false, 1);
	          
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				int select = ((CDailogChooseType) arg0).getSelect();
				if (select == 1)
				{
					deleteORupdateArray();
				}	
			}		
		});
	}

	/**
	 * Drops the conversation's message database and its list entry through a fresh list adapter,
	 * which is closed and nulled, then shows a notice that finishes the screen. Later calls that
	 * guard on mSatListDBAdapter skip their list updates.
	 */
	private void deleteORupdateArray()
	{
		Utility.deleteSmsDB(this, fkMessageList);
		mSatListDBAdapter = new CMessageListDBAdapter(this);
        if (mSatListDBAdapter != null)
        {
			if(mSatListDBAdapter.open())
            {
				mSatListDBAdapter.removePeopleFk(fkMessageList);
            }
			try{
				mSatListDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
			}
			mSatListDBAdapter = null;
		}

		if (mCNotiDialog != null)
        {
			mCNotiDialog.dismiss();
			mCNotiDialog = null;
		}

        mCNotiDialog = new CNotiDialog(this, getString(R.string.Label_Messages_Message_deleted), 2000, true);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0)
            { 
                  CSendReceiveMessage.this.finish();
            }		
        });
	    mCNotiDialog.show();  
	}


	/**
	 * In select-all mode the adapter's checked set holds rows excluded from deletion, so delete
	 * stays enabled while fewer rows are excluded than the list holds; in per-row mode it needs at
	 * least one checked row.
	 */
	private void displayDeleteButton()
	{
		boolean isAllCheck = m_chkAllDelete.isChecked();

		if (isAllCheck)
		{
			m_btnDelete.setEnabled(true);
		}
		else if(m_IsAllCheck)
		{
			if(m_ArrayAdapter.getCheckRowIndex().size() < m_listView.getCount())
				m_btnDelete.setEnabled(true);
			else
				m_btnDelete.setEnabled(false);
		}
        else
        {
        	if(m_ArrayAdapter.getCheckRowIndex().size() > 0)
        		m_btnDelete.setEnabled(true);
			else
				m_btnDelete.setEnabled(false);
        }
	}

    /**
     * Rewrites this conversation's summary from the last row of the recent-message cursor. It
     * calls mSatDBAdapter without a null check, so that adapter must be set.
     */
    private void updateListDB()
    {
        Cursor chatListCursor = null;
        if(mSatDBAdapter.open())
            chatListCursor = mSatDBAdapter.getConvertLocalRecentlyMessageItemsCursor();

        if(chatListCursor != null)
        {
            if(chatListCursor.getCount() >= 1 && chatListCursor.moveToLast())
            {
                String message = chatListCursor.getString(chatListCursor.getColumnIndex("_message"));
                String time = chatListCursor.getString(chatListCursor.getColumnIndex("_rtx_creation_date"));
                String rxSatTime = chatListCursor.getString(chatListCursor.getColumnIndex("_sat_receive_date_int"));
                int isRxed = chatListCursor.getInt(chatListCursor.getColumnIndex("_received_msg"));
                int refNumber = chatListCursor.getInt(chatListCursor.getColumnIndex("_rxed_conference_number"));
                String currentPage = chatListCursor.getString(chatListCursor.getColumnIndex("_rxed_cur_page"));
                String androidTime = chatListCursor.getString(chatListCursor.getColumnIndex("_rxed_android_time"));
                String isTemp = chatListCursor.getString(chatListCursor.getColumnIndex("_temp_msg"));

                if(mSatListDBAdapter != null)
                {
                    mSatListDBAdapter.updatePeople3(iIndex, message, time, mStrNewMsg, rxSatTime, isRxed, refNumber, currentPage, androidTime, isTemp);
                }
            }
            chatListCursor.close();
        }
    }

    /**
     * Runs the batch delete only while the list has rows.
     */
    private void clickDeleteButton()
	{
        if(m_listView.getCount() > 0)
        {
        	new DeleteMessageSyncTask().execute();
        }
	}

	/**
	 * Toggles one row and keeps the all-check box, the adapter and the single/multi flag
	 * consistent. In select-all mode with 5 rows, one tap leaves 1 excluded: the box is cleared
	 * and, as 5 − 1 = 4 > 1, multi-choice stays. In per-row mode, checking all 5 switches to
	 * select-all.
	 */
	private void doItemClick(long tmpId, int tmpPosition)
	{
		int totalItemCount = m_ArrayAdapter.getCount();
		m_ArrayAdapter.setChekcRowIndex(tmpId, tmpPosition);
		
		int checkCount = m_ArrayAdapter.getCheckRowIndex().size();

		if(m_IsAllCheck)	// 전체삭제일 경우
		{
			if(checkCount > 0 && checkCount < totalItemCount)	// 전체를 선택 후에 싱글을 선택
			{
				m_chkAllDelete.setChecked(false);
				if(totalItemCount-checkCount > 1)
				{
					m_isMultiChoice = true;
				}
				else
				{
					m_isMultiChoice = false;
				}
			}
			else if(checkCount <= 0)
			{
				m_chkAllDelete.setChecked(true);
				m_ArrayAdapter.setIsAllCheck(true);
				m_IsAllCheck = true;
				m_isMultiChoice = true;
			}
			else if(checkCount >= totalItemCount)
			{
				m_chkAllDelete.setChecked(false);
				m_ArrayAdapter.setIsAllCheck(false);
				m_IsAllCheck = false;
				m_isMultiChoice = false;
			}

		}
		else				// 싱글선택일 경우
		{
			if(checkCount > 0 && checkCount < totalItemCount)	// 선택했을때
			{
				m_chkAllDelete.setChecked(false);
				if(checkCount > 1)
				{
					m_isMultiChoice = true;
				}
				else
				{
					m_isMultiChoice = false;
				}
			}
			else if(checkCount <= 0)	// 싱글을 선택 후에 다시 클릭
			{
				m_chkAllDelete.setChecked(false);
				m_ArrayAdapter.setIsAllCheck(false);
				m_IsAllCheck = false;
				m_isMultiChoice = false;
			}
			else if(checkCount >= totalItemCount)	// 싱글을 여러개 선택후에 선택된개수와 총 아이템개수가 같을때
			{
				m_chkAllDelete.setChecked(true);
				m_ArrayAdapter.setIsAllCheck(true);
				m_IsAllCheck = true;
				m_isMultiChoice = true;
			}
		}
		m_ArrayAdapter.notifyDataSetChanged();
		displayDeleteButton();

	}

	/**
	 * Select-all implies multi-choice, so both flags follow the checkbox.
	 */
	private void doAllCheck(boolean tmpIsAllCheck)
	{
		m_IsAllCheck = tmpIsAllCheck;
		m_isMultiChoice = tmpIsAllCheck;
		m_ArrayAdapter.setIsAllCheck(tmpIsAllCheck);
		displayDeleteButton();
	}


	/**
	 * Leaves delete mode and clears selection; callers that repopulate the adapter themselves pass
	 * false to skip the extra redraw.
	 */
	private void doDefaultMessage(boolean tmpIsNotify)
	{
            m_IsDeleteMode = false;
            m_listView.setDeleteMode(m_IsDeleteMode);

            m_IsAllCheck = false;
            m_chkAllDelete.setChecked(false);

            m_DefaultModeArea.setVisibility(View.VISIBLE);
            m_DeleteModeArea.setVisibility(View.GONE);

            displayBottomArea(true);

            m_DeleteCheckArea.setVisibility(View.GONE);

            m_ArrayAdapter.setDeleteMode(false);
            m_ArrayAdapter.setIsAllCheck(m_IsAllCheck);
            m_ArrayAdapter.setInitCheckRowIndex();

            if (tmpIsNotify == true) {
                m_ArrayAdapter.notifyDataSetChanged();
            }

            displayDeleteButton();
    }

	/**
	 * Enters delete mode with nothing selected and scrolls to the newest row; the header offset
	 * keeps the selection on that row.
	 */
	private void doDeleteMessage()
	{
			m_IsDeleteMode = true;
			m_listView.setDeleteMode(m_IsDeleteMode);
		
			m_IsAllCheck = false;
			m_chkAllDelete.setChecked(false);
			m_ArrayAdapter.setInitCheckRowIndex();

			m_ArrayAdapter.setIsAllCheck(m_IsAllCheck);

			m_DefaultModeArea.setVisibility(View.GONE);
			m_DeleteModeArea.setVisibility(View.VISIBLE);

			displayBottomArea(false);
			m_DeleteCheckArea.setVisibility(View.VISIBLE);

			m_ArrayAdapter.setDeleteMode(true);
			m_ArrayAdapter.notifyDataSetChanged();
		
			m_listView.setSelection(m_ArrayAdapter.getCount() - 1 + headerCount);
		
			displayDeleteButton();
	}

	/**
	 * Several recipients open the recipient list in mode 1; a single recipient is checked and
	 * dialed directly unless Utility.dogoingMultiCall takes the call.
	 */
	private void doCallMessage()
	{		
			if(CAppMain.getAppMain().mIsGalaxySCall)
			{
				CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.Smart_Phone_Call), 2000, false);
				notiDialog.show();
			}	
			else
			{
		        if(state >= STATE_MULTIPLE)
			     {
			 		if (arrNumber == null || arrNumber.size() < 0)
					{
						return;
					}
			 		
				    mIntentArrayList = new ArrayList<DT_SelectedItem>();
					
					String name = "";
					String number = "";

                    int namesLen = 0;
                    if(arrName != null)
                        namesLen = arrName.size();
                    int numberslen = arrNumber.size();

					for(int i = 0; i < numberslen; i++)
					{
						name = "";
						number = arrNumber.get(i);
						if(i < namesLen)
						{
							name = arrName.get(i);
						}

						DT_SelectedItem item = new DT_SelectedItem(name, number, 0);
						mIntentArrayList.add(i, item);
					}
					
					if(mIntentArrayList == null || mIntentArrayList.size() < 0)
					{
						return;
					}
				Intent intent = new Intent(this, CMessageRecipientList.class);
				intent.putStringArrayListExtra("__call_dial_multi_number", arrNumber);
				
				intent.putExtra("RECEIPIENT_MODE", 1);
		
				startActivityForResult(intent, REQUEST_MSG_RECIPIENTLIST_SELECT);
			 }
			else
			{				 				 				
                String name = CMessage.getString(arrName);
                String phoneNumber = CMessage.getString(arrNumber);

			    // The name is passed on only if the name or the number resolves to a device
			    // contact; otherwise the call screen gets null.
			    if(TextUtils.isEmpty(name)){
				    name = null;
			    }else if(phoneNumber != null && phoneNumber.length()>0){
					String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), phoneNumber);
					if(CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), name) == null  && searchName == null){
						name = null;
					}

				}

				if((CPhoneNumberformat.CheckInvalidNumber(phoneNumber) == true))
				{
					if(mCNotiDialog != null)
					{
						mCNotiDialog.dismiss();
					}
					
					mCNotiDialog = new CNotiDialog(this, getString(R.string.Invalid_number), 2000, false);
					mCNotiDialog.show();
				}
				else
				{
                    if(!Utility.dogoingMultiCall(this, phoneNumber)) {
                        int m_Location = 0;
                        Intent intent = new Intent(this, OutgoingCallActivity.class);
                        intent.setData(Uri.fromParts("tel", phoneNumber, null));
                        intent.putExtra("__call_dial_name", name);
                        intent.putExtra("__call_dial_location", m_Location);
                        intent.putExtra("_calling_class", CSendReceiveMessage.class.getSimpleName());
                        if (intent != null) {
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                startFullActivity(intent);
                            }
                        }
                    }
				}
			}
		}
	}

	/**
	 * Clears the editor and drops the waiting dialog; onDestroy calls it before releaseResource.
	 */
	private void stop_sendSMS()
	{
		m_editMsg.setText(null);
		if (mWaitingDialog != null)
		{
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}
	
	/**
	 * Registers for connection, app-finish, incoming SMS unit and return-to-call-hide actions.
	 */
	private void registerReceiver()
	{
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_RECEIVE_SMS_UNIT");
		Apfilter.addAction("android.intent.action.ACTION_RETURN_TO_CALL_HIDE");

		Utility.registerLocalReceiver(this, m_BroadcastReceiver, Apfilter);
	}

	private void unregisterReceiver()
	{
		// The field is nulled after unregistering, so a second call is a no-op.
		if(m_BroadcastReceiver != null)
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	/**
	 * Posting instead of calling directly lets the action run after the current dialog or click
	 * callback has returned.
	 */
	public void sendHandleMessge(int inWhat)
	{
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;

		if( msg != null)
		{
			m_Handler.sendMessage(msg);
		}
	}
	
	/**
	 * Turns broadcasts into handler messages; app-finish finishes at once without going through
	 * the handler.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			Message msg = null;

			if("_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals(arg1.getAction()) == true)
			{
                msg = m_Handler.obtainMessage(BT_CONNECTED);
			}
			
			else if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(arg1.getAction())== true)
			{
				msg = m_Handler.obtainMessage(BT_DISCONNECTED);
			}
			else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(arg1.getAction())==true)
            {
                finish();
            }
            else if("_kr.co.eltador.app.ACTION_RECEIVE_SMS_UNIT".equals(arg1.getAction())==true)
            {
            	m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_SMS);
            }

			else if("android.intent.action.ACTION_RETURN_TO_CALL_HIDE".equals(arg1.getAction())==true)
			{
				CLogHelper.logd("hide test", String.format("ACTION_RETURN_TO_CALL_HIDE"));
				m_Handler.sendEmptyMessage(HANDL_MSG_RETURN_TO_CALL_HIDE);
			}

			if(msg != null)
			{
				m_Handler.sendMessage(msg);
			}
		}
		
	};

	/**
	 * Dismisses and nulls the resend, progress, waiting and notice dialogs.
	 */
	private void dismissAllProgress()
	{
		if (resendDialog != null)
		{
			resendDialog.dismiss();
			resendDialog = null;
		}

		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if(mWaitingDialog != null)
		{
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		
		if(mCNotiDialog != null)
		{
			mCNotiDialog.dismiss();
			mCNotiDialog = null;
		}
	}

    /**
     * Finishes in onPreExecute on the main thread, then the background step broadcasts a change to
     * tab 3 with the clear-top flag and waits 500 ms.
     */
    public class PauseBeforeFinishTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            Intent intentSendReceiveMessage = new Intent("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
            intentSendReceiveMessage.putExtra("index", 3);
            intentSendReceiveMessage.putExtra("IS_RUN_CLEAR_TOP", true);
			CSendReceiveMessage.this.sendBroadcast(intentSendReceiveMessage);

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            finish();

            super.onPreExecute();
        }
    }
	
	/**
	 * All actions run on the main thread. Drafts are saved or edited here, SMS changes refresh the
	 * list, and a disconnect stops sending and finishes the screen.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
            if(msg != null)
			{
                switch(msg.what)
				{

                    case SMS_SAVED_TEMP_MSG:
                    {
                        mCNotiDialog = new CNotiDialog(CSendReceiveMessage.this, getString(R.string.saved_temp_message), 2000, true);
                        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                // Closing the saved-draft notice ends the screen with RESULT_OK.
                                CSendReceiveMessage.this.setResult(RESULT_OK);
                                hideSoftInput();
                                CSendReceiveMessage.this.finish();
                            }
                        });
                        mCNotiDialog.show();
                    }
					break;

                    case SMS_SAVE_AS_DRAFT:
                        saveAsDraft();
                        break;

					case HANDL_MSG_CHANGED_SMS:
						refreshDataBase();
						break;
					case HANDL_MSG_CHANGED_SMS_LISTVIEW:
						refreshOnlyDataBase();
						break;
                    case SMS_BUTTON_DRAFT_EDIT:        //temp메시지 edit
                        doEditTempMessage();
                        break;
                        
                    case SMS_BUTTON_DRAFT_DELETE:      //temp메시지 delete
						sendDeleteMessageDTO(true);
                        break;
                    
                    case SMS_SEND_FROM_COMPOSE:
						tempMessageSend();
                        break;
						
					case BT_DISCONNECTED:
						dismissAllProgress();
						
						if(mCNotiDialog != null)
							mCNotiDialog.dismiss();

						// The module's sending flag and timer are reset so a later screen does not
						// see a send still running.
						CAppMain.getMessageSendModule().setIsSending(false);
                        CAppMain.getMessageSendModule().timerStop();
						hideSoftInput();

						finish();
						break;

					case HANDL_MSG_RETURN_TO_CALL_HIDE:
						CLogHelper.logd("hide test", String.format("HANDL_MSG_RETURN_TO_CALL_HIDE"));
						// The return-to-call bar is hidden at once and the static flag cleared.
						m_IsOutgoingCallActivityExit=false;
						m_rlReturnToCall.setVisibility(View.GONE);
						break;

					case HANDL_MSG_SELECT_DELETE:
						clickDeleteButton();
                        break;
                        
					default:
						break;

                }
            }
		}
	};

	/**
	 * These are constant variables, so the handler switch above can use them as case labels though
	 * they are declared after it.
	 */
	private final int HANDL_MSG_CHANGED_SMS = 20;
	private final int HANDL_MSG_CHANGED_SMS_LISTVIEW = 21;
	private final int HANDL_MSG_RETURN_TO_CALL_HIDE = 22;
	private final int HANDL_MSG_SELECT_DELETE = 23;

    private static final int REQUEST_MSG_RECIPIENTLIST_SELECT = 10;
    private CSmsMessageChatListArrayAdapter m_ArrayAdapter;
    private PullToRefreshListView m_listView;

    /**
     * Confirms a resend of the recorded row; the double-send guard stops a second confirmation
     * while a send is running.
     */
    private void msg_resend_And_insert()
    {
        if (resendDialog != null)
		{
            resendDialog.dismiss();
            resendDialog = null;
        }
        
        resendDialog = new CDailogChooseType(this, getResources().getString(R.string.MESSAGE_RESEND_TITLE), getResources().getString(R.string.MESSAGE_RESEND_MSG), getString(R.string.RESEND), false, 1);
        resendDialog.show();
		resendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				int select = ((CDailogChooseType)arg0).getSelect();

				if(select == 1)
				{
                    if (m_IsSendButtonClick == false)
					{
						m_IsSendButtonClick = true;
					}
					else
					{
						return;
					}
    
                    reSendMessageDTO();
                }
            }
        });
    }

    /**
     * Reads the stored text first, then deletes the old row from the database and the list, and
     * sends the text again as a new message.
     */
    public void reSendMessageDTO()
    {
        CMessageDTO result = mSatDBAdapter.getMessageItem(Long.valueOf(m_btnSendFlagId));

        mSatDBAdapter.removeMessage(Long.parseLong(m_btnSendFlagId));
        m_ArrayAdapter.remove(m_ArrayListRowData.get(m_btnSendFlagIndex));
        m_ArrayListRowData.remove(m_btnSendFlagIndex);

        CAppMain.getMessageSendModule().setSendInfo(m_Context, m_resultSendingMessageCallback, result.getMessage(), Long.valueOf(fkMessageList).longValue());
        CAppMain.getMessageSendModule().sendMessage();
    }

    /**
     * Applies title background, input visibility for default or delete mode, and the vendor-sender
     * and voice-mail rules for the editor and call button.
     */
    private void displayBottomArea(boolean tmpIsDefaultMode)
	{
        CLogHelper.logd("SenderType ", String.format(" displayBottomArea sender type : 0x%02x ", m_TypeAddrSender));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
            tvName.setBackground(getResources().getDrawable(R.drawable.title_bg_backpress));
        }
        else
		{
            tvName.setBackground(getResources().getDrawable(R.drawable.title_bg_backpress, getTheme()));
        }


		if(tmpIsDefaultMode)
		{
			m_InputBottomArea.setVisibility(View.VISIBLE);
		}
		else
		{
			m_InputBottomArea.setVisibility(View.GONE);
		}
		
		if(m_TypeAddrSender == CommRill.TYPE_OF_ADDRESS_SENDER.SMS_ADDRRESS_VENDER_TYPE.getValue())
		{
			tvName.setClickable(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                tvName.setBackgroundColor(getResources().getColor(R.color.title_bg));
            }
            else
            {
                tvName.setBackgroundColor(getResources().getColor(R.color.title_bg, getTheme()));
            }
            m_editMsg.setEnabled(false);
			m_editMsg.setHint("");
			mBtnSend.setEnabled(false);
		}

		// Voice mail always keeps the call button; other types lose it only for vendor senders.
		if(msgType == CMessage.TYPE_VOICE_MAIL)
		{
			imgbtn_phone.setEnabled(true);

		}
		else
		{
			if(m_TypeAddrSender == CommRill.TYPE_OF_ADDRESS_SENDER.SMS_ADDRRESS_VENDER_TYPE.getValue())
			{
				imgbtn_phone.setEnabled(false);
			}
			else
			{
				imgbtn_phone.setEnabled(true);
			}
		}
	}

	/**
	 * Redraws and scrolls to the newest row without touching the database.
	 */
	private void refreshOnlyDataBase()
	{
        m_ArrayAdapter.notifyDataSetChanged();
        m_listView.setSelection(m_ArrayAdapter.getCount() - 1 + headerCount);
    }

	/**
	 * Fetches the newest row in the background and clears the new-message mark.
	 */
	private void refreshDataBase()
	{
		new UpdateRawDataSyncTask().execute();

        if( mSatListDBAdapter != null)
        {
            mSatListDBAdapter.updateNewMsg(iIndex, mStrNewMsg);
        }
    }
	
	/**
	 * Sets the indicator to 1 if Utility reports any new message of this type, else 0, and
	 * broadcasts the matching indicator action.
	 */
	private void initDataBase()
	{
        if( mSatListDBAdapter != null)
        {
        	mSatListDBAdapter.updateNewMsg(iIndex, mStrNewMsg);
        }

		int newMsgCount = (Utility.getMsgNewCount(msgType, m_Context) > 0 ? 1 : 0);
		if(msgType == CMessage.TYPE_VOICE_MAIL)
		{
			CIndicator.mVoiceMailState = newMsgCount;
			Intent i = new Intent("_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_");
			sendBroadcast(i);
		}
		else if(msgType == CMessage.TYPE_SMS)
		{
			CIndicator.mMsgState = newMsgCount;
			Intent i = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
			sendBroadcast(i);
		}
	}

	/**
	 * Reopens the per-conversation database and reads up to 50 rows from the newest backward. With
	 * a 120-row cursor it reads positions 119..70 and stops on 69, leaving m_IsFirst false and
	 * adding the pull header; later refreshes read 69..20, then 19..0, where reaching the first
	 * row sets m_IsFirst.
	 */
	private void initListView()
	{
        m_IsFirst = false;
        m_IsAfterDelete = false;
        m_IsOutgoingCallActivityExit = false;
		if(m_MessageCursor != null && !m_MessageCursor.isClosed())
			m_MessageCursor.close();
		if(mSatDBAdapter != null)
			mSatDBAdapter.close();
		mSatDBAdapter = new CMessageDBAdapter(this, fkMessageList);

		if(mSatDBAdapter != null)
		{
			if(mSatDBAdapter.open())
			{
                m_MessageCursor = mSatDBAdapter.getConvertLocalAllMessageItemsCursor();
            }
		}

        int index = 0;

		CLogHelper.logd("delete count test", String.format("cursor count : %d", m_MessageCursor.getCount()));
        if(m_MessageCursor != null && m_MessageCursor.moveToLast())
        {
                m_ArrayListRowDataBase.clear();

                for(int i=0; i<m_MessageCursor.getColumnCount(); i++)
                {
                    CLogHelper.logd("column name test", String.format("index %d --- %s", i, m_MessageCursor.getColumnName(i)));
                }

                CSmsMessageChatListRowData rowData = null;

                while(true)
                {
                    if(index >= SELECT_LIMIT_COUNT)
                    {
                        break;
                    }

                    CLogHelper.logd("db limit test", String.format("id : %s, maxId : %s", String.valueOf(m_MessageCursor.getLong(m_MessageCursor.getColumnIndex("_id"))), String.valueOf(m_MessageCursor.getLong(m_MessageCursor.getColumnIndex("COL_NAME_MAX_ID")))));
                    rowData = new CSmsMessageChatListRowData();
                    rowData.setM_CorrectId(m_MessageCursor.getLong(m_MessageCursor.getColumnIndex("_id")));
                    rowData.setM_IsReceiveMessage(m_MessageCursor.getInt(m_MessageCursor.getColumnIndex("_received_msg")));
                    rowData.setM_IsSendingSuccess(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_send_flag")));
                    rowData.setM_Message(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_message")));
                    rowData.setM_SendOrReceiveTime(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_sat_receive_date_int")));
                    String tmpIsTemp = m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_temp_msg"));

                    // A temp value "2" shows as state "1" and counts as sent; "1" and "0" are
                    // copied as is; any other value goes through StringHelper.null2Boolean, giving
                    // "0" when true and "1" otherwise.
                    if (tmpIsTemp.equals("2") || tmpIsTemp.equals("1") || tmpIsTemp.equals("0")) {
                        if (m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_temp_msg")).equals("2"))
                        {
                            rowData.setM_State("1");
                            rowData.setM_IsSendingSuccess("1");
                        }
                        else
                        {
                            rowData.setM_State(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_temp_msg")));
                        }
                    }
                    else
                    {
                        if (StringHelper.null2Boolean(tmpIsTemp))
                            rowData.setM_State("0");
                        else
                            rowData.setM_State("1");
                    }

                    rowData.setM_TimeZone(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_sat_time_zone")));
                    // Inserting at 0 while walking backward keeps the list oldest-first.
                    m_ArrayListRowDataBase.add(0, rowData);
                    index++;

                    if(m_MessageCursor.isFirst())
                    {
                        m_IsFirst = true;
                        break;
                    }
                    else
                    {
                        if(m_MessageCursor.moveToPrevious() == false)
                        {
                            break;
                        }
                    }

                }
        }
        else
        {
            m_IsFirst = true;
        }

        // A new adapter is built on each reload, carrying every row listener and the current font
        // size.
        m_ArrayAdapter = new CSmsMessageChatListArrayAdapter(m_Context, strName, strNumber, iIndex, msgType, null, null, m_TempMsgOnclick, m_SendMsgOnclick, m_DeleteMsgOnclick, m_SendBubbleOnClick, m_ReceiveBubbleOnClick, m_OnBubbleLongClickListener);
        m_ArrayAdapter.setFontSize(mFontSize);

        m_ArrayListRowData.clear();
        m_ArrayListRowData.addAll(0, m_ArrayListRowDataBase);

        m_ArrayAdapter.clear();
        m_ArrayAdapter.addAll(m_ArrayListRowData);

        // The header shows only when older rows remain to pull.
        if(m_IsFirst == false && m_MessageCursor.getCount() != 0)
        {
            headerCount = 1;
            m_listView.customAddHeaderView();
        }
        else
        {
            headerCount = 0;
            m_listView.customRemoveHeaderView();
        }

        m_listView.setAdapter(m_ArrayAdapter);
        m_listView.setSelection(m_ArrayAdapter.getCount() - 1 + headerCount);
        m_listView.setDeleteMode(false);
    }

    /**
     * Opens the row's action menu: draft rows (state "0") get delete only, others get copy, delete
     * and forward. Returning false leaves the long press unconsumed.
     */
    View.OnLongClickListener m_OnBubbleLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            m_btnSendFlagIndex = m_listView.getPositionForView(v) - headerCount;
            m_btnSendFlagId = String.valueOf(m_ArrayListRowData.get(m_btnSendFlagIndex).getM_CorrectId());

            String mTitle = m_ArrayListRowData.get(m_btnSendFlagIndex).getM_Message();

            CSelectDialog m_MsgForwardingDialog = null;

            if (m_ArrayListRowData.get(m_btnSendFlagIndex).getM_State().equals("0")) {
                m_MsgForwardingDialog = new CSelectDialog(m_Context, mTitle, new String[]
                        {
                                m_Context.getString(R.string.Menu_Messages_Chat_Delete_message) });

                m_MsgForwardingDialog.show();
                m_MsgForwardingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        int select = ((CSelectDialog) arg0).getSelect();

                        switch (select)
                        {
                            // 삭제 항목 하나만 있는 목록
                            case 0:
                                choiceDelete();
                                break;
                        }
                    }
                });
            }
            else
            {
                m_MsgForwardingDialog = new CSelectDialog(m_Context, mTitle, new String[] {
                        m_Context.getString(R.string.Menu_Messages_Chat_Copy_message),
                        m_Context.getString(R.string.Menu_Messages_Chat_Delete_message),
                        m_Context.getString(R.string.Menu_Messages_Chat_Forward_message) });

                m_MsgForwardingDialog.show();
                m_MsgForwardingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        int select = ((CSelectDialog) arg0).getSelect();

                        switch (select)
                        {
                            case MENU_COPY_MESSAGE:
                                ClipboardManager cm = (ClipboardManager) m_Context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("text label", m_ArrayListRowData.get(m_btnSendFlagIndex).getM_Message());
                                cm.setPrimaryClip(clipData);

                                CNotiDialog mCNotiDialog = new CNotiDialog(m_Context, m_Context.getResources().getString(R.string.Label_Messages_Chat_Message_copied_to_clipboard), 2000, true);
                                mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface arg0)
                                    {

                                    }
                                });
                                mCNotiDialog.show();
                                break;

                            case MENU_DELETE_MESSAGE:
                                choiceDelete();
                                break;

                            case MENU_FORWARDING:
                                Intent intent = new Intent(m_Context, CComposeMessage.class);
                                intent.putExtra("MESSAGE_FORWARDING", m_ArrayListRowData.get(m_btnSendFlagIndex).getM_Message());
                                // Forwarding state is set before the compose screen opens, and
                                // this screen finishes after starting it.
                                CMessageState.setMsgState(CMessageState.MsgState.Forwarding_state);
                                if (intent != null)
                                {
                                    try
                                    {
                                        m_Context.startActivity(intent);
                                    }
                                    catch (Exception e)
                                    {
                                        ((CActivity) m_Context).startFullActivity(intent);
                                    }
                                    finish();
                                }
                                break;
                        }
                    }
                });
            }
            return false;
        }
    };
	
	/**
	 * Confirms deleting the recorded row; on confirm it is removed with a notice.
	 */
	private void choiceDelete(){
		CDailogChooseType deleteDialog = new CDailogChooseType
		        (m_Context,m_Context.getString(R.string.DELETE),
				m_Context.getString(R.string.Messages_Chatting_Info_Delete), m_Context.getString(R.string.DELETE), false, 1);
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				int select = ((CDailogChooseType)arg0).getSelect();
				if(select == 1)
				{
					sendDeleteMessageDTO(true);
				}
			}		
		});	
	}

	/**
	 * Returns the map ordered by ascending value: for each sorted value the smallest key with an
	 * equal string form is moved over. {5→2, 3→1} gives {3→1, 5→2}. Matched entries are removed
	 * from passedMap, and every key and value must be a BigInteger.
	 */
	public LinkedHashMap sortHashMapByValuesD(HashMap passedMap)
	{
		List mapKeys = new ArrayList(passedMap.keySet());
		List mapValues = new ArrayList(passedMap.values());
        Collections.sort(mapValues);
		Collections.sort(mapKeys);

        LinkedHashMap sortedMap = new LinkedHashMap();

		Iterator valueIt = mapValues.iterator();
		while (valueIt.hasNext())
		{
			Object val = valueIt.next();
			Iterator keyIt = mapKeys.iterator();

			while (keyIt.hasNext())
			{
				Object key = keyIt.next();
				String comp1 = passedMap.get(key).toString();
				String comp2 = val.toString();

                if (comp1.equals(comp2))
				{
					passedMap.remove(key);
					mapKeys.remove(key);
					sortedMap.put((BigInteger)key, (BigInteger)val);
					break;
				}

			}

		}
		return sortedMap;
	}

    /**
     * Returns null when the message adapter is not open, which UpdateRawDataSyncTask treats as no
     * new row.
     */
    private Cursor getCursorForBind1()
	{
        Cursor resultCursor = null;

        if(mSatDBAdapter != null)
        {
            resultCursor = mSatDBAdapter.getLatelyCursor();
        }

        return resultCursor;
	}
	
	// 메시지 보낼 때 메시지 데이터 가져와서 RowData에 삽입
	// 수신 메시지 도착시 메시지 데이터 가져와서 RowData에 삽입 
	public class UpdateRawDataSyncTask extends AsyncTask<Void, ArrayList<CSmsMessageChatListRowData>, Void>
	{
		/**
		 * Newest database row read in the background, or null; onPostExecute merges it into the
		 * shown list.
		 */
		private CSmsMessageChatListRowData mLatestRow = null;

		@Override
		protected Void doInBackground(Void... params)
		{
			Cursor messageCursor = getCursorForBind1();
			mLatestRow = null;

			if( messageCursor != null)
			{
				if (messageCursor.moveToLast())
				{
					CSmsMessageChatListRowData rowData = new CSmsMessageChatListRowData();
					rowData.setM_CorrectId(messageCursor.getLong(messageCursor.getColumnIndex("_id")));
					rowData.setM_IsReceiveMessage(messageCursor.getInt(messageCursor.getColumnIndex("_received_msg")));
					rowData.setM_IsSendingSuccess(messageCursor.getString(messageCursor.getColumnIndex("_send_flag")));
					rowData.setM_Message(messageCursor.getString(messageCursor.getColumnIndex("_message")));
					rowData.setM_SendOrReceiveTime(messageCursor.getString(messageCursor.getColumnIndex("_sat_receive_date_int")));
					rowData.setM_State(messageCursor.getString(messageCursor.getColumnIndex("_temp_msg")));
					rowData.setM_TimeZone(messageCursor.getString(messageCursor.getColumnIndex("_sat_time_zone")));

					mLatestRow = rowData;
				}

				messageCursor.close();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Merging: an empty list takes the row; the same id as the last row is updated in
			// place; a time between the first and last row goes to findDataRowIndex; an older time
			// is prepended and a newer one appended. With times [100, 200, 300], 250 is searched,
			// 50 prepended and 400 appended.
			if(mLatestRow != null)
			{
				m_UpdateRowData = mLatestRow;

				if(m_ArrayListRowData.size() <= 0)
				{
					m_ArrayListRowData.add(m_UpdateRowData);
				}
				else 
				{
					if(m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).getM_CorrectId() == m_UpdateRowData.getM_CorrectId())
					{
						m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).setM_CorrectId(m_UpdateRowData.getM_CorrectId());
						m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).setM_IsReceiveMessage(m_UpdateRowData.getM_IsReceiveMessage());
						m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).setM_IsSendingSuccess(m_UpdateRowData.getM_IsSendingSuccess());
						m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).setM_Message(m_UpdateRowData.getM_Message());
						m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).setM_SendOrReceiveTime(m_UpdateRowData.getM_SendOrReceiveTime());
						m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).setM_State(m_UpdateRowData.getM_State());
						m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).setM_TimeZone(m_UpdateRowData.getM_TimeZone());
					}
					else
					{
						// Times are stored as strings and compared as longs, so
						// _sat_receive_date_int must hold digits.
						if(Long.valueOf(m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).getM_SendOrReceiveTime()) >= Long.valueOf(m_UpdateRowData.getM_SendOrReceiveTime())
							&& Long.valueOf(m_ArrayListRowData.get(0).getM_SendOrReceiveTime()) <= Long.valueOf(m_UpdateRowData.getM_SendOrReceiveTime()))
						{
							findDataRowIndex(m_UpdateRowData.getM_CorrectId(), Long.valueOf(m_UpdateRowData.getM_SendOrReceiveTime()));
						}
						else
						{
							if(Long.valueOf(m_ArrayListRowData.get(0).getM_SendOrReceiveTime()) > Long.valueOf(m_UpdateRowData.getM_SendOrReceiveTime()))
							{
								m_ArrayListRowData.add(0, m_UpdateRowData);
							}
							else if(Long.valueOf(m_ArrayListRowData.get(m_ArrayListRowData.size() - 1).getM_SendOrReceiveTime()) < Long.valueOf(m_UpdateRowData.getM_SendOrReceiveTime()))
							{
								m_ArrayListRowData.add(m_UpdateRowData);
							}
							else
							{
								m_MessageCursor = mSatDBAdapter.getConvertLocalAllMessageItemsCursor();

								if(m_MessageCursor != null)
								{
									int cursorIndex = m_MessageCursor.getCount() - m_ArrayListRowData.size() - 1;
									m_MessageCursor.move(cursorIndex);
								}
							}
						}
					}
				}
			}

			// The adapter is always rebuilt from the list and scrolled to the newest row, even
			// when no row was found.
			m_ArrayAdapter.clear();
            m_ArrayAdapter.addAll(m_ArrayListRowData);
			m_ArrayAdapter.notifyDataSetChanged();
			m_listView.setSelection(m_ArrayAdapter.getCount() - 1 + headerCount);
			super.onPostExecute(result);
		}
		
	}
	
	// 커서에서 이전 메시지를 읽어와서 RowData 앞에 넣음.
	public class RawDataSyncTask extends AsyncTask<Integer, ArrayList<CSmsMessageChatListRowData>, Void>
	{
        /**
         * Prepends up to limitCount older rows by continuing backward from the cursor's current
         * row, under the same lock releaseResource takes before closing it. When m_IsFirst is
         * already true it loads nothing, but onPostExecute still runs and ends the refresh.
         */
        @Override
		protected Void doInBackground(Integer... params)
		{
            m_ArrayListRowDataBase.clear();

            int index = 0;
            int limitCount = params[0];

            long startLong = System.currentTimeMillis();
            long endLog =  System.currentTimeMillis();
            CLogHelper.logd("run time teeset", String.format("getCursorForBind : %s", String.valueOf(endLog - startLong)));

            startLong = System.currentTimeMillis();
            CSmsMessageChatListRowData rowData = null;
            endLog =  System.currentTimeMillis();
            CLogHelper.logd("run time teeset", String.format("CSmsMessageChatListRowData : %s", String.valueOf(endLog - startLong)));

            startLong = System.currentTimeMillis();
			synchronized (CSendReceiveMessage.this)
			{
				if( m_MessageCursor != null)
				{
                    endLog =  System.currentTimeMillis();

                    if(m_IsFirst == true)
                        return null;

                    CLogHelper.logd("run time teeset", String.format("if( messageCursor != null) : %s", String.valueOf(endLog - startLong)));
                    startLong = System.currentTimeMillis();

                    while(true)
					{
                        if(index >= limitCount)
                        {
                            break;
                        }

                        CLogHelper.logd("db limit test", String.format("id : %s", String.valueOf(m_MessageCursor.getLong(m_MessageCursor.getColumnIndex("_id")))));
                        rowData = new CSmsMessageChatListRowData();
						rowData.setM_CorrectId(m_MessageCursor.getLong(m_MessageCursor.getColumnIndex("_id")));
						rowData.setM_IsReceiveMessage(m_MessageCursor.getInt(m_MessageCursor.getColumnIndex("_received_msg")));
						rowData.setM_IsSendingSuccess(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_send_flag")));
						rowData.setM_Message(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_message")));
						rowData.setM_SendOrReceiveTime(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_sat_receive_date_int")));
                        rowData.setM_TimeZone(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_sat_time_zone")));
                        String tmpIsTemp = m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_temp_msg"));
                        if (tmpIsTemp.equals("2") || tmpIsTemp.equals("1") || tmpIsTemp.equals("0")) {
                            if (m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_temp_msg")).equals("2"))
                            {
                                rowData.setM_State("1");
                                rowData.setM_IsSendingSuccess("1");
                            }
                            else
                            {
                                rowData.setM_State(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("_temp_msg")));
                            }
                        }
                        else
                        {
                            if (StringHelper.null2Boolean(tmpIsTemp))
                                rowData.setM_State("0");
                            else
                                rowData.setM_State("1");
                        }

                        m_ArrayListRowDataBase.add(0, rowData);
                        index++;

		                if(m_MessageCursor.isFirst())
		                {
		                    m_IsFirst = true;
		                    break;
		                }
                        else
                        {
                            if(m_MessageCursor.moveToPrevious() == false)
                            {
                                break;
                            }
                        }
		            }

                    endLog =  System.currentTimeMillis();
                    CLogHelper.logd("run time teeset", String.format("while(true) : %s", String.valueOf(endLog - startLong)));
				}
			}

            startLong = System.currentTimeMillis();

            endLog =  System.currentTimeMillis();
            CLogHelper.logd("run time teeset", String.format("cursor close : %s", String.valueOf(endLog - startLong)));

            try {
                // Holds the background thread 500 ms before onPostExecute runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
		}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ++Loadcount;
        }

		@Override
		protected void onPostExecute(Void result)
		{
            super.onPostExecute(result);

            // Once the oldest row is reached, the pull header is removed and headerCount set to 0
            // before positions are reused.
            if(m_IsFirst == true)
            {
                headerCount = 0;
                m_listView.customRemoveHeaderView();
            }

            long startLong = 0;

            int tmpItemCount = m_ArrayListRowDataBase.size();
            m_ArrayListRowData.addAll(0, m_ArrayListRowDataBase);
            m_ArrayAdapter.clear();
            m_ArrayAdapter.addAll(m_ArrayListRowData);

            m_ArrayAdapter.notifyDataSetChanged();

            CLogHelper.logd("exec test", String.format("tmpItemCount : %d", tmpItemCount));

            long endLog =  System.currentTimeMillis();
            CLogHelper.logd("run time teeset", String.format("setAdapter : %s", String.valueOf(endLog - startLong)));
            CLogHelper.logd("load count test", String.format("count : %s", String.valueOf(Loadcount)));

            m_ArrayListRowDataBase.clear();
			m_listView.onRefreshComplete();

            // After a delete top-up, delete mode is left and the deleting progress dialog closed
            // here instead of in DeleteMessageSyncTask.
            if(m_IsAfterDelete == true)
            {
                m_IsAfterDelete = false;
	            doDefaultMessage(false);

                if(m_ProgressDialog != null)
                {
                    m_ProgressDialog.dismiss();
                    m_ProgressDialog = null;
                }
            }

			// After a full page, the selection moves to the row just above the old top so the list
			// stays where it was; with the header kept that is position 48.
			if(tmpItemCount >= SELECT_LIMIT_COUNT)
            {
                CLogHelper.logd("exec test", String.format("true tmpItemCount : %d, m_listView.getCount() : %d, headerCount : %d", tmpItemCount, m_listView.getCount(), headerCount));
                m_listView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_listView.setSelection(SELECT_LIMIT_COUNT - (headerCount+1));
                    }
                });
			}
		}

        @Override
        protected void onProgressUpdate(ArrayList<CSmsMessageChatListRowData>... values)
        {
            super.onProgressUpdate(values);

        }
	}

	// 시간순으로 정렬된 리스트에서 이진 탐색으로 위치를 찾아 해당 행을 갱신하거나 새 행을 삽입
	public int findDataRowIndex(long tmpRefreshId, long tmpUtcTime)
	{
		// Steps from the middle with a step that halves and rounds up: size 4 starts at index 2
		// with step 1. Inserting time 250 into [100, 200, 300, 400]: 300 > 250 marks the last step
		// and moves to 1; 200 < 250 on the last step inserts at 2. The equal-time branch returns
		// -1.
		int returnValue = -1;
		long refreshId = tmpRefreshId;
		boolean isLast = false;
        int rowDataTotalSize = m_ArrayListRowData.size();
        int rowDataIndex = m_ArrayListRowData.size()/2;
        int rowDataIndexBase = rowDataIndex/2 + rowDataIndex%2;

		while(m_ArrayListRowData.get(rowDataIndex).getM_CorrectId() != refreshId)
		{
			if(Long.valueOf(m_ArrayListRowData.get(rowDataIndex).getM_SendOrReceiveTime()) > tmpUtcTime)
			{
                if(rowDataIndexBase/2 == 0)
                {
                    if(isLast == true)
                    {
                    	returnValue = rowDataIndex;
                        m_ArrayListRowData.add(returnValue, m_UpdateRowData);
                        return returnValue;
                    }
                    else
                    {
                        isLast = true;
                    }
                }

				rowDataIndex = rowDataIndex - rowDataIndexBase;
			}
			else if(Long.valueOf(m_ArrayListRowData.get(rowDataIndex).getM_SendOrReceiveTime()) < tmpUtcTime)
			{
                if(rowDataIndexBase/2 == 0)
                {
                    if(isLast == true)
                    {
                    	returnValue = rowDataIndex+1;
                        m_ArrayListRowData.add(returnValue, m_UpdateRowData);
                        return returnValue;
                    }
                    else
                    {
                        isLast = true;
                    }
                }

                rowDataIndex = rowDataIndex + rowDataIndexBase;
			}
			else if(Long.valueOf(m_ArrayListRowData.get(rowDataIndex).getM_SendOrReceiveTime()) == tmpUtcTime)
			{
				if(m_ArrayListRowData.get(rowDataIndex).getM_CorrectId() == refreshId)
				{
					returnValue = rowDataIndex;
					m_ArrayListRowData.get(returnValue).setM_CorrectId(m_UpdateRowData.getM_CorrectId());
					m_ArrayListRowData.get(returnValue).setM_IsReceiveMessage(m_UpdateRowData.getM_IsReceiveMessage());
					m_ArrayListRowData.get(returnValue).setM_IsSendingSuccess(m_UpdateRowData.getM_IsSendingSuccess());
					m_ArrayListRowData.get(returnValue).setM_Message(m_UpdateRowData.getM_Message());
					m_ArrayListRowData.get(returnValue).setM_SendOrReceiveTime(m_UpdateRowData.getM_SendOrReceiveTime());
					m_ArrayListRowData.get(returnValue).setM_State(m_UpdateRowData.getM_State());
					m_ArrayListRowData.get(returnValue).setM_TimeZone(m_UpdateRowData.getM_TimeZone());
					return returnValue;
				}
				else
				{
					// Equal time but a different id: walk upward when the new id is larger, else
					// downward, until the time changes (insert there), the id matches (copy
					// fields) or an end is passed (insert at 0 or append).
					boolean tmpIsHigh = m_ArrayListRowData.get(rowDataIndex).getM_CorrectId() > m_UpdateRowData.getM_CorrectId() ? false : true;

					while(true)
					{
						if(tmpIsHigh)
						{
							++rowDataIndex;
						}
						else
						{
							--rowDataIndex;
						}

						if(rowDataIndex < rowDataTotalSize && rowDataIndex > 0)
						{
							if(Long.valueOf(m_ArrayListRowData.get(rowDataIndex).getM_SendOrReceiveTime()) != tmpUtcTime)
							{
								m_ArrayListRowData.add(rowDataIndex, m_UpdateRowData);
								break;
							}
						}
						else
						{
							if(rowDataIndex <= 0)
							{
								m_ArrayListRowData.add(0, m_UpdateRowData);
							}
							else
							{
								m_ArrayListRowData.add(m_UpdateRowData);
							}
							break;
						}

						if(m_ArrayListRowData.get(rowDataIndex).getM_CorrectId() == m_UpdateRowData.getM_CorrectId())
						{
							m_ArrayListRowData.get(rowDataIndex).setM_CorrectId(m_UpdateRowData.getM_CorrectId());
							m_ArrayListRowData.get(rowDataIndex).setM_IsReceiveMessage(m_UpdateRowData.getM_IsReceiveMessage());
							m_ArrayListRowData.get(rowDataIndex).setM_IsSendingSuccess(m_UpdateRowData.getM_IsSendingSuccess());
							m_ArrayListRowData.get(rowDataIndex).setM_Message(m_UpdateRowData.getM_Message());
							m_ArrayListRowData.get(rowDataIndex).setM_SendOrReceiveTime(m_UpdateRowData.getM_SendOrReceiveTime());
							m_ArrayListRowData.get(rowDataIndex).setM_State(m_UpdateRowData.getM_State());
							m_ArrayListRowData.get(rowDataIndex).setM_TimeZone(m_UpdateRowData.getM_TimeZone());
							break;
						}
					}

					return returnValue;
				}
			}

			// The step never drops below 1, and the index is clamped to the last row after moving
			// up.
			rowDataIndexBase = rowDataIndexBase/2 + rowDataIndexBase%2;

			if(rowDataIndex >= rowDataTotalSize)
			{
				rowDataIndex = rowDataTotalSize - 1;
			}
		}

		// Reached when the loop stops on a row whose id matches, so that row takes the new row's
		// fields.
		returnValue = rowDataIndex;
		m_ArrayListRowData.get(returnValue).setM_CorrectId(m_UpdateRowData.getM_CorrectId());
		m_ArrayListRowData.get(returnValue).setM_IsReceiveMessage(m_UpdateRowData.getM_IsReceiveMessage());
		m_ArrayListRowData.get(returnValue).setM_IsSendingSuccess(m_UpdateRowData.getM_IsSendingSuccess());
		m_ArrayListRowData.get(returnValue).setM_Message(m_UpdateRowData.getM_Message());
		m_ArrayListRowData.get(returnValue).setM_SendOrReceiveTime(m_UpdateRowData.getM_SendOrReceiveTime());
		m_ArrayListRowData.get(returnValue).setM_State(m_UpdateRowData.getM_State());
		m_ArrayListRowData.get(returnValue).setM_TimeZone(m_UpdateRowData.getM_TimeZone());

		return returnValue;
	}

	/**
	 * Deletes the selected rows in the background, then refreshes or closes the conversation. In
	 * select-all mode the checked rows are the ones kept: the unchecked rows are deleted and the
	 * list is left holding the checked ones.
	 */
	public class DeleteMessageSyncTask extends AsyncTask<Void, ArrayList<CSmsMessageChatListRowData>, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			int i = 0;
			int removeCount = 0;

            String whereQuery = "";
            String whereQueryUnit = "";

            // Keys are row positions into m_ArrayListRowData; ordering by value decides the order
            // rows are collected.
            HashMap<BigInteger, BigInteger> m_DeleteMsgItemsPosition = m_ArrayAdapter.getCheckRowPosition();
            LinkedHashMap tmpSortHashMap = sortHashMapByValuesD(m_DeleteMsgItemsPosition);
            CMessageDBAdapter mSatDBUnitAdapter = new CMessageDBAdapter(m_Context, String.valueOf(fkMessageList)+"_Unit");

            m_ArrayListRowDataBase.clear();

            CLogHelper.logd("rowData test", String.format("rowData size %d", m_ArrayListRowData.size()));

            for(Object tmpId : tmpSortHashMap.keySet())
            {
				if(m_IsAllCheck == false)
				{
					CLogHelper.logd("rowData test", String.format("if (m_IsAllCheck == false) id : %d", ((BigInteger) tmpId).intValue()));
					m_ArrayListRowDataBase.add(m_ArrayListRowData.get(((BigInteger) tmpId).intValue()));
				}
				else
				{
                    CLogHelper.logd("rowData test", String.format("else id : %d", ((BigInteger) tmpId).intValue()));
                    m_ArrayListRowDataBase.add(m_ArrayListRowData.get(((BigInteger) tmpId).intValue()));
				}

                removeCount++;
            }

            ArrayList<CSmsMessageChatListRowData> deleteArrayList = new ArrayList<CSmsMessageChatListRowData>();
            deleteArrayList.clear();

            for(i=0; i<m_ArrayListRowDataBase.size(); i++)
            {
				CLogHelper.logd("rowData test", String.format("if (m_IsAllCheck == true) i : %d, message : %s", i, m_ArrayListRowDataBase.get(i).getM_Message()));
                m_ArrayListRowData.remove(m_ArrayListRowDataBase.get(i));
            }

            if(m_IsAllCheck == true)
            {
                deleteArrayList.addAll(0, m_ArrayListRowData);
                m_ArrayListRowData.clear();
                m_ArrayListRowData.addAll(m_ArrayListRowDataBase);
            }
            else
            {
                deleteArrayList.addAll(0, m_ArrayListRowDataBase);
            }

            removeCount = 0;


			// Builds OR clauses on _id for messages and _rxed_first_id for the unit table,
			// flushing every 100 ids: 230 rows run as 100, 100, then the final 30.
			for(i=0; i<deleteArrayList.size(); i++)
			{
				if(removeCount > 0)
				{
					whereQuery += " or ";
					whereQueryUnit += " or ";
				}

				whereQuery += String.format(Locale.US, " %s = %s ", "_id", String.valueOf(deleteArrayList.get(i).getM_CorrectId()));
				whereQueryUnit += String.format(Locale.US, " %s = %s ", "_rxed_first_id", String.valueOf(deleteArrayList.get(i).getM_CorrectId()));
				removeCount++;

                if(removeCount >= 100)
				{
					CLogHelper.logd("delete count test", String.format("for : %d", removeCount));
					CLogHelper.logd("delete where test", String.format("for : %s", whereQuery));

					if(mSatDBAdapter.open()){
                        mSatDBAdapter.removeMessageGroup(whereQuery);
                    }

                    if(mSatDBUnitAdapter.open())
                    {
                        mSatDBUnitAdapter.removeMessageGroup(whereQueryUnit);
                        mSatDBUnitAdapter.close();
                    }
                    removeCount = 0;
                    whereQuery = "";
                    whereQueryUnit = "";
                }
            }

            // Sends the remainder left after the last full batch of 100.
            if(removeCount >= 1)
            {
                CLogHelper.logd("delete count test", String.format("if : %d", removeCount));
                CLogHelper.logd("delete where test", String.format("if : %s", whereQuery));

                if(mSatDBAdapter.open()){
                    mSatDBAdapter.removeMessageGroup(whereQuery);
                }
                if(mSatDBUnitAdapter.open())
                {
                    mSatDBUnitAdapter.removeMessageGroup(whereQueryUnit);
                    mSatDBUnitAdapter.close();
                }
            }


			return null;
		}
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(m_ProgressDialog != null)
            {
                m_ProgressDialog.dismiss();
                m_ProgressDialog = null;
            }

            m_ProgressDialog = new CProgress(m_Context, "", m_Context.getString(R.string.Common_Deleting));
        }

        @Override
		protected void onPostExecute(Void result)
		{
            super.onPostExecute(result);

            // An emptied list with no older rows removes the whole conversation and finishes;
            // otherwise the summary is rewritten and, when older rows exist, a top-up load
            // finishes leaving delete mode.
            if(m_ArrayListRowData.size() <= 0 && m_IsFirst == true)
            {
                if(m_ProgressDialog != null)
                {
                    m_ProgressDialog.dismiss();
                    m_ProgressDialog = null;
                }

                deleteORupdateArray();
            }
            else
            {
                updateListDB();

                if(m_IsFirst == false)
                {
                    m_IsAfterDelete = true;

                    int limitCount = SELECT_LIMIT_COUNT - m_ArrayListRowData.size();
                    new RawDataSyncTask().execute(limitCount);
                }
                else
                {
                    m_ArrayAdapter.clear();
                    m_ArrayAdapter.addAll(m_ArrayListRowData);

                    doDefaultMessage(true);

                    if(m_ProgressDialog != null)
                    {
                        m_ProgressDialog.dismiss();
                        m_ProgressDialog = null;
                    }
                }

                m_IsAllCheck = false;
                m_chkAllDelete.setChecked(m_IsAllCheck);
                m_ArrayAdapter.setIsAllCheck(m_IsAllCheck);

                isSmsFull();

                if(mCNotiDialog != null)
                {
                    mCNotiDialog.dismiss();
                    mCNotiDialog = null;
                }

                mCNotiDialog = new CNotiDialog(CSendReceiveMessage.this, getString(R.string.Label_Messages_Message_deleted), 2000, true);
                mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                    }
                });
                mCNotiDialog.show();
            }
		}
		
        @Override
        protected void onProgressUpdate(ArrayList<CSmsMessageChatListRowData>... values)
        {
            super.onProgressUpdate(values);
        }
	}
}
