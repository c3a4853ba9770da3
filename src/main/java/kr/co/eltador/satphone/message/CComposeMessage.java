/*
 * Runs the message compose screen, where the user builds a list of up to ten recipients and writes
 * an SMS or email-gateway body whose remaining-characters and page counter updates as they type.
 * onCreate reads the intent extras, wires the recipient autocomplete box and the body editor, and
 * seeds recipients from the extras. Added recipients live in the parallel lists currNumber and
 * currFullName, mirrored as DT_SelectedItem entries in mIntentArrayList, while an entry typed but
 * not yet added sits in mTmp_currNumber and mTmp_currFullName. Send and back both post codes to
 * InnerHandler, which moves the pending entry into the lists and calls makeMessageDTO to write the
 * database rows; send then opens the chat screen. A broadcast receiver turns Bluetooth and finish
 * actions into handler messages or finish calls.
 */
package kr.co.eltador.satphone.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsFindRecipientsCursorAdapter;
import kr.co.eltador.app.custom.CAutoCompleteTextView;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CConactsMove;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.satphone.dto.CSearchExistMessageDTO;
import kr.co.eltador.satphone.parceldata.DT_Indicator_Control;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CByteLengthFilter;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * 메시지 작성화면 및 수신자 선택
 * 
 * 수신된 데이터는 아래 3개로 구분
 * 1. 임시저장
 * 2. 메시지 보냄함 화면에서 전달하는 메시지
 * 3. 연락처 전화걸기 화면에서 SMS 보내기
 *
 */

public class CComposeMessage extends CActivity  {
	/**
	 * Log tag; it is static so the static InnerHandler can log with it too.
	 */
	private static final String TAG = "CComposeMessage";
	/**
	 * Request code for the CMessageRecipientList editor; onActivityResult passes a result of 1 for
	 * it to changeRecipientList.
	 */
	private final static int REQUEST_MSG_RECIPIENTLIST_EDIT = 10;

	////////////
	private static final int ME_INDICATION_INFO = 0x03;

	/**
	 * Handler codes the broadcast receiver posts; BT_CONNECTED is only logged, while
	 * BT_DISCONNECTED dismisses the notice and finishes the screen.
	 */
	private static final int BT_CONNECTED = 0;
	private static final int BT_DISCONNECTED = 1;
	
	/**
	 * Codes sent through sendHandleMessge: SMS_SEND_REQ runs the send path and SMS_SAVED_TEMP_MSG
	 * runs the draft save path in InnerHandler.
	 */
	private static final int SMS_SEND_REQ = 7;
	private static final int SMS_SAVED_TEMP_MSG = 24;
	
	/**
	 * Size of the Msg slice array and multiplier for the per-type character caps; makeMessageDTO
	 * writes one Msg slot per page, so TotalPage must not exceed it.
	 */
	private final static int MSG_PAGE_MAX = 10;
	/**
	 * Recipient cap, checked by the contact button, by addRecipientToBuffer and by the send
	 * handler before it folds in the pending entry; the contact picker is given the remaining
	 * room.
	 */
	private static final int REQUEST_MSG_RECIPIENTLIST_MAX = 10;// MAX 10 보관
	
	/**
	 * Byte budget (counted in KSC5601) for the preview text cutFirstStrInByte stores in the
	 * conversation row.
	 */
	private final static int DISPLAY_CHAR = 50;// 목록에 표시할 메시지 미리보기 바이트 수

	/**
	 * Set to this instance in onCreate and cleared in onDestroy, so it is non-null only while the
	 * screen exists.
	 */
	public static Activity g_CComposeMessage = null;
	/**
	 * Reset to false in onCreate and onDestroy; when it is true at back press, the screen closes
	 * through PauseBeforeFinishTask instead of a plain finish.
	 */
	public static boolean g_IsClearTopActivity_CComp = false;

	private CAutoCompleteTextView m_CEditTextRecipient = null; // AutoCompleteTextView
	private CEditText m_CEditTextMsgBody = null; //메세지 입력 창
	private TextView mByteText = null; //하단 바이트 수 텍스트
	/**
	 * Static character cursor that substrb advances across calls; makeMessageDTO resets it to 0
	 * before splitting a message.
	 */
	private static int slen = 0;

	/**
	 * Send proceeds only while this is true; onCreate sets it, and when it is false a send click
	 * just clears the send guard.
	 */
	private boolean oneTimeEnable = true;
	/**
	 * doTextChanged sets it to false whenever the recipient box has text and back to true when the
	 * box is empty, swapping the button icon to match.
	 */
	private boolean bAddPhoneNumber = true;		// 연락처 버튼이 연락처 선택(true) 또는 수신자 추가(false)로 동작
		
	/**
	 * Key that links a conversation row to its message rows; it comes from an
	 * existing-conversation search, from the row id returned by insertPeopleReturnId, or, in
	 * moveToChatScreen, from the first number plus the current time in milliseconds.
	 */
	private String fkMessageList ;
	/**
	 * Conversation row id found by CMessage.isSearchName; moveToChatScreen sets it to -1 when no
	 * conversation matches.
	 */
	private long rowId;
	private TextView m_tvPeopleCount = null;
	private ImageButton mBtnSend = null;			// 전송버튼
	private ImageButton mAddBtn = null;			// 연락처 추가 버튼

	private TextView mViewPersons = null; //수신자 표시
	private TextView mViewName = null; //연락처 이름 텍스트
	private LinearLayout mViewName_panel = null; //연락처 이름 텍스트 패널
	private LinearLayout mComposeTitle = null; //화면 상단 패널

	private ScrollView mScrollInputArea = null;
	
	private ImageButton mBtnMsgType = null;

	private static int m_GenRef = 0;
	
	/**
	 * Starts as UCS2; setMessageCharSet switches it between the ASCII and UCS2 names depending on
	 * whether the body is GSM 7-bit.
	 */
	private String mCharSet = "UCS2";
	private String mMessageForwarding = null; //전달할 메세지
	private String mNumberForwarding = null; //전달할 번호

	/**
	 * Value of the "_calling_class" extra; when non-empty, onCreate also reads the number,
	 * location and name extras, "CInfoPage" moves focus to the body, and "CContactsMain" with a
	 * name extra makes that name the label for extra numbers.
	 */
	private String m_strCallingClass = null;
	private String m_ExtraNumber = null;
	/**
	 * checkDuplicateRecipient compares new numbers against this list, and addRecipientList()
	 * appends items for list indexes it does not mirror yet, so its size normally tracks
	 * currNumber.
	 */
	private ArrayList<DT_SelectedItem> mIntentArrayList = new ArrayList<DT_SelectedItem>();			// 인텐트에서 넘어온 배열데이터 저장 객체
	/**
	 * currNumber and currFullName are parallel lists: index i of each describes the same
	 * recipient, so every add or remove touches both.
	 */
	private ArrayList<String> currNumber = new ArrayList<String>();
	private ArrayList<String> currFullName = new ArrayList<String>();
	/**
	 * Only cleared after the contact picker opens and logged in doTextChanged.
	 */
	private String checkIntentFullName = null;
	private String m_ExtraName = null;

	private CMessageListDBAdapter mSatListDBAdapter = null;


	private CMessageDBAdapter mSatDBAdapter = null;

	/**
	 * Cursor over all conversation rows, opened by populatePeopleList, closed before it is
	 * replaced and again in releaseResource.
	 */
	private Cursor mCursor = null;
	/**
	 * Cursor most recently returned by the recipient filter provider; releaseResource closes it.
	 */
	private Cursor m_CursorContactsRecipient = null;
	private CContactsFindRecipientsCursorAdapter m_ContactsRecipientAdapter = null;

	/**
	 * Scratch flag shared by makeMessageDTO and moveToChatScreen; it is true when
	 * CMessage.isSearchName found an existing conversation for currNumber.
	 */
	private boolean isSearch = false;
	/**
	 * strNewMsg and rxedSatTime are fixed "0" values written into the outgoing conversation and
	 * message rows.
	 */
	private String strNewMsg = "0";
	private String rxedSatTime = "0";

	/**
	 * Loaded in onCreate from Utility; the SMS_SEND_REQ handler refuses to send while it is empty,
	 * whatever the type, whereas EmailCenterNumber is required only for email.
	 */
	private String ServiceCenterNumber = null;
	private String EmailCenterNumber = null;
	

	/**
	 * Data coding scheme chosen by setMessageCharSet; display_numberOfChar adds 3 characters for
	 * UCS and 7 otherwise when text spills past the first page.
	 */
	private CommRill.SMS_Tp_Dcs_Type  mDcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;

	private int firstPageByte; // 첫 페이지 최대 바이트 - 한줄 ...
	private int maxPageByte; // 첫 페이지 사용 이후에 비어있는 페이지 바이트 - 여러줄
	/**
	 * Stored through byte casts; makeMessageDTO splits the body into this many slices, and 0 means
	 * an empty body.
	 */
	private int TotalPage; // 전체 페이지 수 - 계산 
	private int m_dispByte; // 페이지당 보여질 바이트 수
	
	/**
	 * Per-page slices filled by makeMessageDTO; only indexes below TotalPage are written on a
	 * given call.
	 */
	private String[] Msg = new String[MSG_PAGE_MAX];
	/**
	 * The single timed notice dialog; showNotiMsgNoFinish dismisses any previous one before
	 * creating a new one, and releaseResource and BT_DISCONNECTED dismiss it as well.
	 */
	private CNotiDialog mCNotiDialog = null;
	
	////////////////////////////////////////////////
	////////////////////////////////////////////////
    //메세지 글자 수 관련
	//**
	private final static int FirstPage_OneByteChar = 160;		// SMS 한페이지 Max값
	/**
	 * The 7-character gap to the 160 first page, like the 3-character gap between the 70 and 67
	 * UCS2 page sizes, is the same amount display_numberOfChar adds once text passes the first
	 * page.
	 */
	private final static int MaxChar_EachPage_OneByte = 153; 		// SMS 두번째 Page Max값
	private final static int MaxChar_OneByteChar = MaxChar_EachPage_OneByte * MSG_PAGE_MAX;// message max : 1530
	private final static int FirstPage_TwoByteChar = 70;		// Message Type Unicode First Page
	private final static int MaxChar_EachPabe_TwoByte = 67;		// Message Type Unicode Message charactor Max
	private final static int MaxChar_TwoByteChar = 1340; // message max : 1340
	
	//**
	private final static int FirstPage_OneByteChar_email = 120;		// Email 한페이지 Max값
	private final static int MaxChar_EachPage_OneByte_email = 113; 		// Email 두번째 Page Max값
	/**
	 * 113 × 10 = 1130 single-byte characters; the email byte filter uses this together with the
	 * 540 two-byte cap.
	 */
	private final static int MaxChar_OneByteChar_email = MaxChar_EachPage_OneByte_email * MSG_PAGE_MAX;// message max : 1130
	private final static int FirstPage_TwoByteChar_email = 30;		// Message Type Unicode First Page
	private final static int MaxChar_EachPabe_TwoByte_email = 27;		// Message Type Unicode Message charactor Max
	private final static int MaxChar_TwoByteChar_email = 540; // message max : 540
	/**
	 * Charset labels assigned to mCharSet: ASCII for GSM 7-bit text, UCS2 otherwise.
	 */
	private final static String OneByteCaharSet = "ASCII";
	private final static String TwoByteCaharSet = "UCS2";
	/**
	 * Despite its name, this holds the current body length in characters; display_numberOfChar
	 * subtracts page sizes from it and substrb may increment it.
	 */
	private int m_MaxChar = 0;
	
	//////////////
	private int m_message_type = 0;
	
	/**
	 * The recipient typed or picked but not yet in currNumber; doTextChanged sets it, and the
	 * handler or addRecipientToBuffer moves it into the lists and nulls it.
	 */
	private String mTmp_currNumber = null;
	private String mTmp_currFullName = null;

	/**
	 * Set when the handler has appended the pending entry to the lists; the next recipient edit or
	 * add first removes that last entry, so saving or sending again does not add it twice.
	 */
	private boolean mForcedAddToBuf = false;
	/**
	 * Number location passed to search_contactsName: it starts at -99, becomes 0 in onCreate, may
	 * take the "__call_dial_location" extra (clamped to 0 when above 1), and returns to 0 once a
	 * name is found.
	 */
	private int m_ilocation = -99;
	/**
	 * Auto-scroll switch: the body listener sets it when the caret is on the last line, recipient
	 * typing clears it, and the layout listener scrolls only while it is set and the body has
	 * focus.
	 */
	private boolean mScrollGotoBottom = true;
	
	Context m_Context = this;

	/**
	 * Guard against double sends: set when a send starts; cleared in onResume, on a failed check
	 * and when a notice is dismissed. Back and title buttons are ignored while it is set.
	 */
	private boolean m_IsSendButtonClick = false;
	/**
	 * True after a suggestion with a number was picked; warringRecipient then tries a
	 * name-to-number lookup before it calls the text invalid.
	 */
	private boolean mHasName = false;
	/**
	 * Only logs and defers to the base class; nothing on the screen is rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    CLogHelper.logd("orientation","CComposeMessage::onConfigurationChanged");
	    super.onConfigurationChanged(newConfig);
	}
    //////////////////////////////////////////////////
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// The static flags are set before super.onCreate, so they are in place before any
		// base-class setup runs.
		g_IsClearTopActivity_CComp = false;
		g_CComposeMessage = this;
		super. onCreate(savedInstanceState);
		setContentView(R.layout.message_compose_message); //헤더 포함 전체 레이아웃 

		CLogHelper.logd(TAG, "onCreate");
		
		CLogHelper.logd("orientation","CComposeMessage::onCreate");
		
	    // Registered first and unregistered in releaseResource from onDestroy, so the receiver's
	    // life matches the activity's.
	    registerReceiver();
		Sound.getInstance(this);
		
		// Every compose starts as SMS; showMessageType near the end applies the matching filter
		// and counter.
		m_message_type = CMessage.TYPE_SMS;
		
		Intent intent = getIntent();
		
		mMessageForwarding = intent.getStringExtra("MESSAGE_FORWARDING"); //기본 null
		mNumberForwarding = intent.getStringExtra("MESSAGE_NUMBER_FORWARDING"); //기본 null
		m_strCallingClass = intent.getStringExtra("_calling_class"); // 기본 null
		
		// numberCheck returns "" when any entry is empty or longer than 32 digits, so a bad
		// forwarded number is dropped and not prefilled.
		mNumberForwarding=numberCheck(mNumberForwarding); //확인하고 정제...
		
		// 메시지를 보내는 서비스 업체 번호 가져오기
		ServiceCenterNumber = Utility.getServiceCenter("service_center", m_Context);
		// 메일 서비스 업체 번호 가져오기
		EmailCenterNumber = Utility.getMailCenter("mail_center", m_Context);
	
		// Default location for the contact-name lookup when no calling class supplies one.
		m_ilocation = 0;
		
		CLogHelper.logd(TAG, "onCreate() m_strCallingClass = " + m_strCallingClass);
		
		if (m_strCallingClass != null && m_strCallingClass.length() > 0)
		{
			CLogHelper.logd(TAG, "onCreate() m_strCallingClass = " + m_strCallingClass);			
			m_ExtraNumber = intent.getStringExtra("__msg_number");	
			m_ilocation = intent.getIntExtra("__call_dial_location", 0);	
			m_ExtraName = intent.getStringExtra("__msg_name");
			// 전화번호 체크			
			m_ExtraNumber=numberCheck(m_ExtraNumber);

			// Only locations 0 and 1 are tried by search_contactsName, so for example an extra
			// location of 2 becomes 0.
			if ( m_ilocation > 1)
				m_ilocation = 0;			// 전화번호 유형이 위성에 대해서는 이동통신 번호로 바꾸도록 함
		}


		mBtnSend = (ImageButton)findViewById(R.id.btn_send_message);
		// Send stays disabled until the body or a recipient has content; the text listeners and
		// endabledSendButton turn it on later.
		mBtnSend.setEnabled(false);
		
		mBtnMsgType = (ImageButton)findViewById(R.id.compose_title_type);
		
		mViewName = (TextView)findViewById(R.id.show_contact_name);
		mViewName_panel = (LinearLayout)findViewById(R.id.viewName_panel);
		mViewName_panel.setVisibility(View.GONE);
		m_tvPeopleCount = (TextView)findViewById(R.id.tv_people_count);
		mViewPersons = (TextView)findViewById(R.id.tv_compose_message);
		mComposeTitle = (LinearLayout)findViewById(R.id.compose_title_layout);
		mComposeTitle.setVisibility(View.GONE);
		mAddBtn = (ImageButton)findViewById(R.id.btn_contacts);

		mByteText = (TextView)findViewById(R.id.tv_byte);

		mScrollInputArea = (ScrollView)findViewById(R.id.sv_input_area);

		
		// 수신 전화 번호 부분 edittext
		m_ContactsRecipientAdapter = new CContactsFindRecipientsCursorAdapter(m_Context, m_CursorContactsRecipient , 2);	
		// The adapter starts with no cursor; setInputFilter installs the filter provider that
		// queries contacts for each typed constraint.
		m_CEditTextRecipient = (CAutoCompleteTextView)(findViewById(R.id.edit_recipient));
		m_CEditTextRecipient.setAdapter(m_ContactsRecipientAdapter);
		
		// Reads the name and number from the adapter's current row; a row without a number only
		// clears mHasName and leaves the box as typed.
		m_CEditTextRecipient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				
				String name = m_ContactsRecipientAdapter.getName();
				String number = m_ContactsRecipientAdapter.getNubmer();	

				if(number == null){
					//name으로... 없는 거면 null...
					mHasName = false;
				}
				else{
					CLogHelper.logd(TAG, "setOnItemClickListener() --- name = " + name + ", number = " + number);

					// The pending name and number are stored before the length check, so an
					// over-long pick can be wiped again below.
					mTmp_currFullName = name;
					mTmp_currNumber =  number;
					// 32자리 이상 여부 검사
					number.replaceAll("-", "");
						
					// The limit is 32 characters after removing dashes: "010-1234-5678" counts as
					// 11 and passes, while a 33-digit entry clears the box and shows the error.
					if(number.replaceAll("-", "").length() > 32)
					{
						// Dialog style 3 gives a single confirm button; the dismiss listener
						// dismisses the dialog again when select is 1.
						CDailogChooseType errorDialog = new CDailogChooseType(m_Context, getString(R.string.ERROR) , getString(R.string.Message_OVER_CHARATERS_MSG), getString(R.string.CONFIRM), false, 3);
												
						m_CEditTextRecipient.setText("");
						m_CEditTextRecipient.setSelection(0);
						mTmp_currFullName = null;
						mTmp_currNumber =  null;

						mHasName = false;
						
						errorDialog.show();
						errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
		
								CDailogChooseType warnningDialog = (CDailogChooseType)dialog;
								int select = warnningDialog.getSelect();
								//YES == 1
								if(select ==1){
									if ( errorDialog != null ){
										errorDialog.dismiss();
									}							
								}													
							}
						});					
					}
					else
					{
						// setText fires the text listener, which calls doTextChanged with
						// mTmp_currFullName, so the picked name is kept and no contact lookup
						// runs.
						m_CEditTextRecipient.setText(number);
						m_CEditTextRecipient.setSelection(number.length());
						mBtnSend.setEnabled(true);
												
						mHasName = true;
					}
				}
				

				
				
			}
		});
		
		// TextChanged 이벤트 연락처 전용 edittext 객체에 추가			
		m_CEditTextRecipient.setOnTextChangeListener(new CAutoCompleteTextView.OnAutoCompleteTextChangeListener() {
			
			@Override
			public void onTextChanged(View view, CharSequence s) {
				
				// Matches an optional sign followed only by digits, so names and dashed numbers
				// such as "010-1234" skip the truncation; 33 plain digits are cut to the first 32
				// and an error is shown.
				Pattern p = Pattern.compile("[+-]?\\d+"); // if b is a decimal digits sequence
				boolean numberCheck = p.matcher(s.toString()).matches();						
				if(s.toString().length() > 32 && numberCheck)
				{
								
						CDailogChooseType errorDialog = new CDailogChooseType(m_Context, getString(R.string.ERROR), getString(R.string.Message_OVER_CHARATERS_MSG), getString(R.string.CONFIRM), false, 3);
						String convertStr = s.toString().substring(0, 32);				
						// setText re-enters this listener with 32 characters, which no longer
						// exceeds the limit, so the dialog is not raised twice.
						m_CEditTextRecipient.setText(convertStr);
						m_CEditTextRecipient.setSelection(convertStr.length());
						errorDialog.show();
						errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								CDailogChooseType warnningDialog = (CDailogChooseType)dialog;
								int select = warnningDialog.getSelect();
								//YES == 1
								if(select ==1){
									if ( errorDialog != null ){
										errorDialog.dismiss();
									}							
								}									
							}
						});				
				}
				
				// Editing recipients stops the body auto-scroll until the caret reaches the body's
				// last line again.
				mScrollGotoBottom = false;
				// A null pending name makes doTextChanged look the typed number up in contacts.
				doTextChanged(mTmp_currFullName, s.toString());
				endabledSendButton();
				
			}
		});	
				
		// Prefilling the box fires the text listener, so the extra number becomes the pending
		// recipient.
		if ( m_CEditTextRecipient != null && m_ExtraNumber != null && m_ExtraNumber.length() > 0 )
		{				
			m_CEditTextRecipient.setText(m_ExtraNumber);
			m_CEditTextRecipient.setSelection(m_CEditTextRecipient.length(), m_CEditTextRecipient.length());			
		}

		
		// 작성 화면 캐시 데이터 만큼 항목으로 추가하고 캐시 데이터는 초기화 함
		currNumber.clear(); //수신자 목록 초기화
		// Cleared so the first edit does not drop a list entry that the handler never added.
		mForcedAddToBuf = false;
		
		//메세지 내용 부분  - main edittext
		m_CEditTextMsgBody = (CEditText)findViewById(R.id.edit_msg_body);
		// The body editor is created without its own delete button.
		m_CEditTextMsgBody.setUsedDeleteButton(false); 
		// Shows the initial count for the empty body before any filter or charset is chosen.
		mByteText.setText(Utility.displayTextSize(m_CEditTextMsgBody.getText().toString(), m_message_type));
		
		// Caps the body at the SMS single-byte and two-byte limits; setInputFilter replaces this
		// filter whenever the type changes.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new CByteLengthFilter(CComposeMessage.class.getSimpleName() , this, m_CEditTextMsgBody, MaxChar_OneByteChar, MaxChar_TwoByteChar);
		m_CEditTextMsgBody.setFilters(filters);

		////////////// 전달 되는 메세지가 존재 할 경우 발생... 기본은 null이다
		if(mMessageForwarding != null)
		{
			// The forwarded text is placed with the caret at its end, and displayMessagePage sets
			// the charset and page count for it at once.
			m_CEditTextMsgBody.setText(mMessageForwarding);
			m_CEditTextMsgBody.setSelection(m_CEditTextMsgBody.getText().length());
			
			displayMessagePage();
		}
		
		// Runs on each body change: enables send for any text, otherwise defers to the recipient
		// state, refreshes the counter, and decides whether to keep the view scrolled to the
		// bottom.
		m_CEditTextMsgBody.setOnTextChangeListener(new CEditText.OnTextChangeListener() {	
			
			@Override
			public void onTextChanged(View view, int aLength) {
				if(aLength > 0){
					mBtnSend.setEnabled(true);							
				}
				else{
					endabledSendButton();							
				}								
				
				mByteText.setText(Utility.displayTextSize(m_CEditTextMsgBody.getText().toString(), m_message_type));

				Layout layout = m_CEditTextMsgBody.getLayout();
				int currentLine = 0;
				if( layout != null )
				{
					// The selection start is -1 when there is no caret; the line then stays 0.
					int pos = Selection.getSelectionStart(m_CEditTextMsgBody.getText());
					
					if(pos != -1 )
						currentLine = layout.getLineForOffset(pos);
					
					CLogHelper.logd("editLine", String.format("getLineCount : %d, currentLine : %d", m_CEditTextMsgBody.getLineCount(), currentLine));
					// Scrolling happens only when the caret is on the last line, so editing
					// earlier lines does not jump the view.
					if(currentLine == m_CEditTextMsgBody.getLineCount() -1)
					{
						mScrollGotoBottom = true;
						mScrollInputArea.fullScroll(View.FOCUS_DOWN);
					}
					else
						mScrollGotoBottom = false;
				}
			}
		});
		
		// Gaining body focus checks the pending recipient and warns without closing the screen
		// (canceled is false).
		m_CEditTextMsgBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					// noneCheckedEmpty is false here, so an empty recipient box raises no warning
					// on focus.
					warringRecipient(false, false);
				}
				
			}
		});
		
		// Clicking either field makes the other unfocusable and focuses the clicked one, so only
		// one field can hold focus at a time.
		m_CEditTextRecipient.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				m_CEditTextMsgBody.setFocusable(false);				
				m_CEditTextMsgBody.setFocusableInTouchMode(false);
				
				m_CEditTextRecipient.setFocusable(true);
				m_CEditTextRecipient.setFocusableInTouchMode(true);
				m_CEditTextRecipient.requestFocus();
				
			}
		});
		
		m_CEditTextMsgBody.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_CEditTextRecipient.setFocusable(false);
				m_CEditTextRecipient.setFocusableInTouchMode(false);
				
				m_CEditTextMsgBody.setFocusable(true);
				m_CEditTextMsgBody.setFocusableInTouchMode(true);
				m_CEditTextMsgBody.requestFocus();				
			}
		});
		

		
		// The scroll is posted so it runs after layout finishes, keeping the body's last line
		// visible when the keyboard or the layout resizes the view.
		mScrollInputArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				mScrollInputArea.post(new Runnable() {
					
					@Override
					public void run() {
						if(mScrollGotoBottom && m_CEditTextMsgBody.isFocused())
						{
							CLogHelper.logd("editLine", String.format("scroll view enver : %d, ", m_CEditTextMsgBody.getLineCount()));
							mScrollInputArea.fullScroll(View.FOCUS_DOWN);
						}
					}
				});			
			}
		});
		
		

		// Allows the send path; nothing in this class sets it to false.
		oneTimeEnable = true;
		
	
		//////////////
		if(m_ExtraNumber != null)
		{			
			// Entries are added one by one only when the extra holds more than one number; a
			// single number stays in the box as the pending recipient.
			ArrayList<String> arrNumber = CMessage.setStringToArrayList(m_ExtraNumber);
			if(arrNumber.size() > 1)
				addRecipientToExtraNumber();		
			
		}

		//전화번호 붙여넣기 - 1개..
		if(!TextUtils.isEmpty(mNumberForwarding))
		{
			// The threshold is raised to 1000 so that setText does not open the suggestion list,
			// and is restored to 1 afterwards.
			m_CEditTextRecipient.setThreshold(1000);
			m_CEditTextRecipient.setText(mNumberForwarding);

			m_CEditTextRecipient.setSelection(mNumberForwarding.length());
			m_CEditTextRecipient.setThreshold(1);
			
		}

		// When no text was forwarded, the body is set to that null or empty value, leaving it
		// empty.
		if(TextUtils.isEmpty(mMessageForwarding))
		{
			m_CEditTextMsgBody.setText(mMessageForwarding);
		}
					
		//////////
		showMessageType();
		// Reads any "__call_dial_multi_number" parcelable list from the launch intent; without one
		// this only refreshes the send button.
		addRecipientList(intent, true);

		// Coming from CInfoPage, focus goes to the body so the user can type at once.
		if(m_strCallingClass != null && m_strCallingClass.equals("CInfoPage"))
		{
			m_CEditTextRecipient.clearFocus();
			m_CEditTextMsgBody.requestFocus();
		}		
	}

	// 전화번호 체크 : 32자리를 넘는 번호가 있으면 알림 후 빈 문자열 반환
	private String numberCheck(String chekNumber)
	{
		// Returns an empty string for null or empty input, for any empty entry, or as soon as one
		// entry exceeds 32 characters without dashes; otherwise the input comes back unchanged. Only
		// the first over-long entry is reported.
		if(chekNumber != null && !chekNumber.equals("") && chekNumber.length() > 0)
		{
			// The entries are split by CMessage.setStringToArrayList; an empty entry sets the
			// result to "" but the loop goes on, so a later over-long entry still shows its
			// dialog.
			ArrayList<String> ckeckNumArr = CMessage.setStringToArrayList(chekNumber);
			for(int i=0; i<ckeckNumArr.size(); i++)
			{
				String chekNumber1 = ckeckNumArr.get(i);
				if(!TextUtils.isEmpty(chekNumber1))
				{
					chekNumber1.replaceAll("-", "");
					if(chekNumber1.replaceAll("-", "").length() > 32)
					{
						// The dialog names the contact when one matches the number, and otherwise
						// shows the number itself.
						String name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, chekNumber1);
						if(TextUtils.isEmpty(name))
						{
							name = chekNumber1;
						}
						chekNumber = "";
						CDailogChooseType invalidDlg = new CDailogChooseType(this, getString(R.string.Message_Invalid_Recipients_Title) , getString(R.string.Message_Invalid_Recipients_MSG)  +" "+ name, getString(R.string.CONFIRM), false, 3);
						invalidDlg.show();
						invalidDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								CDailogChooseType warnningDialog = (CDailogChooseType)dialog;
								int select = warnningDialog.getSelect();
								if(select == 1)
								{
									m_CEditTextRecipient.setText("");
									m_CEditTextRecipient.setSelection(0);
									if ( invalidDlg != null )
									{
										invalidDlg.dismiss();
									}
								}
							}
						});
						// Returns at the first over-long entry, so at most one dialog appears.
						return chekNumber;
					}
				}
				else
				{
					chekNumber = "";
				}
			}
			return chekNumber;
		}
		chekNumber = "";
		return chekNumber;
	}

	/**
	 * Recomputes the counter from scratch: the body length, then the charset and page sizes, a
	 * first estimate of pages by first-page size, and finally the label in display_numberOfChar.
	 */
	private void displayMessagePage(){
		
		if(m_CEditTextMsgBody != null){
			String str = m_CEditTextMsgBody.getText().toString();
			
			m_MaxChar = str.length();
			setMessageCharSet(str);

			// For example, 200 GSM characters give ceil(200/160) = 2, 100 give 1 and an empty body
			// gives 0.
			TotalPage = (byte)Math.ceil((float)m_MaxChar/(float)firstPageByte); 
			display_numberOfChar();

			CLogHelper.logd(TAG, "*** mByte= " + m_MaxChar + " m_dispByte= " + m_dispByte + " firstPageByte= " + firstPageByte + " maxPageByte= " + maxPageByte + " TotalPage= " + TotalPage);
			
		}
	}
	//////////////////////


	///////////

 		
	private void setInputFilter(){
		
		// Chooses the byte limits and the contact query for the current type: email uses the
		// smaller caps and passes a "has_phone_number" argument and the default sort, while SMS
		// passes only the filter word.
		InputFilter[] filters = null;
		if(m_message_type ==CMessage.TYPE_EMAIL)
		{
			filters = new InputFilter[1];
			filters[0] = new CByteLengthFilter(CComposeMessage.class.getSimpleName() , this, m_CEditTextMsgBody, MaxChar_OneByteChar_email, MaxChar_TwoByteChar_email);
			
			m_ContactsRecipientAdapter.setMessageType(CMessage.TYPE_EMAIL);
		
			m_ContactsRecipientAdapter.setFilterQueryProvider(new FilterQueryProvider() {
				
				@Override
				public Cursor runQuery(CharSequence constraint) {
					// The cursor is kept in the field so releaseResource can close the last one.
					m_CursorContactsRecipient = CDeviceSyncContacts.instance().getFindRecipients(
							getApplicationContext(),  
							constraint.toString(),
							null,
							"has_phone_number",
							null,
							CDeviceSyncContacts.SORT_ORDER_DEF,
							m_message_type);

					return m_CursorContactsRecipient;
				}
			});
			
		}
		else if(m_message_type ==CMessage.TYPE_SMS)
		{
			m_ContactsRecipientAdapter.setMessageType(CMessage.TYPE_SMS);
		
			filters = new InputFilter[1];
			filters[0] = new CByteLengthFilter(CComposeMessage.class.getSimpleName() , this, m_CEditTextMsgBody, MaxChar_OneByteChar, MaxChar_TwoByteChar);
			
			m_ContactsRecipientAdapter.setFilterQueryProvider(new FilterQueryProvider() {
				
				@Override
				public Cursor runQuery(CharSequence constraint) {
					String filterword = "";
					// A null or empty constraint becomes the empty string before the query.
					if(constraint != null && constraint.length() > 0)
						filterword = constraint.toString();
					
					m_CursorContactsRecipient = CDeviceSyncContacts.instance().getFindRecipients(
							getApplicationContext(),  
							filterword,
							null,
							null,
							null,
							null,
							m_message_type);

					return m_CursorContactsRecipient;
				}
			});			
		}
		
		// Replaces the body filters with the ones chosen for the type.
		m_CEditTextMsgBody.setFilters(filters);
		
	}
	///////////////////////
	private void setMessageCharSet(String str)
	{
		// Utility.isGsm7 picks the page sizes: GSM 7-bit SMS uses 160/153 and email 120/113; any
		// other text uses UCS2 with 70/67 for SMS and 30/27 for email.
		boolean isGsm7 = Utility.isGsm7(str);
		
		if(m_message_type ==CMessage.TYPE_EMAIL)
		{
			if(!isGsm7){
				mCharSet = TwoByteCaharSet;
				firstPageByte = FirstPage_TwoByteChar_email;
				maxPageByte = MaxChar_EachPabe_TwoByte_email;
				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;
			}
			else{
				mCharSet = OneByteCaharSet;
				firstPageByte = FirstPage_OneByteChar_email;
				maxPageByte = MaxChar_EachPage_OneByte_email;
				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS7;
			}
			
		}
		else if(m_message_type ==CMessage.TYPE_SMS)
		{
			if(!isGsm7){
				mCharSet = TwoByteCaharSet;
				firstPageByte = FirstPage_TwoByteChar;
				maxPageByte = MaxChar_EachPabe_TwoByte;
				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;
			}
			else{
				mCharSet = OneByteCaharSet;
				firstPageByte = FirstPage_OneByteChar;
				maxPageByte = MaxChar_EachPage_OneByte;
				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS7;
			}			
		}
		
		CLogHelper.logd(TAG, "m_MaxChar= " + m_MaxChar + " mDcs=" + mDcs + " mCharSet=" + mCharSet + " str=" + str);

	}
	/**
	 * Writes "remaining/pages" to the counter. For example, 200 GSM SMS characters arrive with
	 * TotalPage 2; 200 > 153 leaves 47, pages = ceil(47/153)+1 = 2, remaining = 153 − 47 = 106, so
	 * "106/2". 100 characters give "60/1", exactly 160 give "0/1", and an empty body gives
	 * "160/1".
	 */
	private void display_numberOfChar() {
		
		if(TotalPage == 1){
			// first page
			if(m_MaxChar > firstPageByte) {
				
				m_MaxChar = m_MaxChar - firstPageByte;
				
				// Once text spills past the first page, a one-time allowance of 3 (UCS) or 7 (GSM)
				// characters is added before the remaining pages are counted.
				if(mDcs == CommRill.SMS_Tp_Dcs_Type.DCS_UCS)
					m_MaxChar = m_MaxChar + 3;
				else
					m_MaxChar = m_MaxChar + 7;
				
				TotalPage = (byte)(Math.ceil((float)m_MaxChar/(float)maxPageByte) + 1);
				
				if(TotalPage >= 2){ // second page
					int m_dispByte = maxPageByte*(TotalPage-2) - m_MaxChar;
					mByteText.setText(m_dispByte+"/"+TotalPage);
					
				}
				else if(TotalPage == 0){ //one page
					mByteText.setText(m_MaxChar+"/"+1);
				}
				else{
					mByteText.setText(m_MaxChar+"/"+TotalPage);	
				}
				
			}
			else{
				TotalPage = (byte)Math.ceil((float)m_MaxChar/(float)firstPageByte);
				
				if(TotalPage == 0)
					mByteText.setText((firstPageByte - m_MaxChar)+"/"+1);
				else
					mByteText.setText((firstPageByte - m_MaxChar)+"/"+TotalPage);
			}
			
		}
		else{// second page
			// With TotalPage above 1 the length is compared first against the first-page size,
			// then against the continuation page size.
			if(m_MaxChar ==  firstPageByte){
				TotalPage = (byte)Math.ceil((float)m_MaxChar/(float)firstPageByte);
				if(TotalPage == 0)
					mByteText.setText(firstPageByte+"/"+1);
				else
					mByteText.setText(firstPageByte+"/"+TotalPage);
			}
			else{
				if(m_MaxChar > maxPageByte) { // Whole MaxPageByte

					m_MaxChar = m_MaxChar - maxPageByte;
					
					TotalPage = (byte)(Math.ceil((float)m_MaxChar/(float)maxPageByte) + 1);
					
					// For 400 GSM characters: 400 − 153 = 247, pages = ceil(247/153)+1 = 3,
					// remaining = 153 − (247 − 153) = 59, so "59/3".
					int m_dispByte = maxPageByte - (m_MaxChar - (maxPageByte*(TotalPage-2)));
					if(TotalPage == 0)
						mByteText.setText(m_dispByte+"/"+1);
					else
						mByteText.setText(m_dispByte+"/"+TotalPage);
					
				}
				else{
					
					TotalPage = (byte)Math.ceil((float)m_MaxChar/(float)firstPageByte);
					
					if(TotalPage == 0)
						mByteText.setText(firstPageByte+"/"+1);
					else
						mByteText.setText(firstPageByte+"/"+TotalPage);
				}
			}
		}

	}
	/**
	 * Switches the title icon, then reinstalls the filters and the contact query for the type and
	 * refreshes the counter; it is called from onCreate and after the type dialog.
	 */
	private void showMessageType(){

		int resourceId = R.drawable.btn_title_sms_xml;
		
		if(m_message_type ==CMessage.TYPE_EMAIL)
			resourceId = R.drawable.btn_title_email_xml;
		
		mBtnMsgType.setImageResource(resourceId);
		
		setInputFilter();
		displayMessagePage();
		
	}

	/**
	 * Clears the send guard so a screen resumed after a send attempt can send again, and opens the
	 * keypad.
	 */
	@Override
	protected void onResume() {
		CLogHelper.logd(TAG, "onResume()");
				
		m_IsSendButtonClick = false;
		
		showSoftInput();
		
		super.onResume();
	}
	
	/**
	 * Builds and stores the outgoing conversation. With isTemp false (send) it only inserts or
	 * updates the conversation row with temp flag "1"; with isTemp true (draft) it uses flag "0",
	 * also inserts the full text into the message table, and steps the generator reference stored
	 * in settings.
	 */
	@SuppressLint("SimpleDateFormat")
	public void makeMessageDTO(boolean isTemp)
	{
		
		String mMessage;		
		String strSendFlag = "0";
		String strTime = ""; //"yyyy-MM-dd hh:mm:ss"
		String strMessage = "";
		String strMessageByte;
		String rxAndroidTime = "";
		int i_Received = 0;
		int iRx_RefNumber = 9999;
		String rxCurPage = "0";
		String strIsTemp = "0";
		
		// The UTC time string feeds formattedDate with the "yyyy-MM-dd HH:mm:ss" pattern for both
		// display fields.
		strTime = Utility.getLocalConvertToUtc();
		
		mMessage = m_CEditTextMsgBody.getText().toString();
		
		strMessage=mMessage;		
				
		// The list preview keeps at most DISPLAY_CHAR KSC5601 bytes of the body.
		strMessageByte = cutFirstStrInByte(strMessage, DISPLAY_CHAR);
		
		int max_char = strMessage.length();
		
		if(isTemp){
			strIsTemp = "0"; //임시저장 다시 수정해야 함
		}
		else{
			strIsTemp = "1"; //전송박스에 가야 함
		}
		
		CLogHelper.logd(TAG, "currNumber.size= " + currNumber.size() + " strMessage=" + strMessage + ", strIsTemp=" + strIsTemp);

		CConversationDTO conversationDTO = new CConversationDTO();
		
		conversationDTO.setName(currFullName);
		conversationDTO.setNumber(currNumber);
		conversationDTO.setMessage(strMessageByte);
		conversationDTO.setCreateDate(strTime);
		conversationDTO.setTimeHHMM(CDateformat.formattedDate(strTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
		conversationDTO.setDateYYYYMMDD(CDateformat.formattedDate(strTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
		conversationDTO.setNewMsg(strNewMsg);
		conversationDTO.setSatTime(rxedSatTime);
		conversationDTO.setRxPage(rxCurPage);
		conversationDTO.setReferenceNumber(iRx_RefNumber);
		rxAndroidTime = Long.toString(System.currentTimeMillis());
		conversationDTO.setRxedAndroidTime(rxAndroidTime);
		conversationDTO.setReceived(i_Received);
		conversationDTO.setSendFailFalg("0");
		
		isSearch = false;
		// This first search sets fkMessageList and rowId so that a newly inserted conversation row
		// already carries the key; the search repeats after the database opens.
		CSearchExistMessageDTO searchDTO = CMessage.isSearchName(this, currNumber, m_message_type);
		
		if(searchDTO != null)
			isSearch = searchDTO.getIsSearch();
		
		if(isSearch){
			rowId = searchDTO.getRawId();
			fkMessageList = searchDTO.getFkMessageList();
		}		
		conversationDTO.setFkMessageList(fkMessageList);
		conversationDTO.setTemp(strIsTemp);
		conversationDTO.setType(String.valueOf(m_message_type));

		// 분할 전송인지 아닌지 ... slen 은 글자길이를 하나씩 카운트하여 길이까지 도달...
		int cutStartByte = 0;
		slen =0;
			
		// Message Divide Process
    	if(TotalPage > 1)
    	{
    		// Slice j runs from j×maxPageByte to (j+1)×maxPageByte characters, and the last slice
    		// ends at (max_char − cutStartByte) + maxPageByte×j = max_char. For example, 200
    		// characters with pages of 153 give Msg[0] = 0..153 and Msg[1] = 153..200.
    		for(int j =0; j<TotalPage; j++ )
    		{
    			CLogHelper.logd(TAG, "TotalPage= " + TotalPage);
    			if(j == TotalPage-1)
    			{
    				int last = max_char - cutStartByte;
    				last = last + (maxPageByte*j);
    				String tmp = substrb2(strMessage, cutStartByte, last);
    				
    				Msg[j] = tmp;
    			}
    			else
    			{
    				String tmp = substrb2(strMessage, cutStartByte, (j+1)*maxPageByte);
    				
    				Msg[j] = tmp;
    			}
    			cutStartByte = cutStartByte + maxPageByte;
    		}				
    	
    	} // end to of slice content
    	else
    	{
    		Msg[0] = strMessage;
    	}
    	
		// Logs each slice, which needs Msg[k] filled for every k below TotalPage; an empty body
		// has TotalPage 0 and skips the loop.
		for(int k =0; k<TotalPage; k++) {
			CLogHelper.logd(TAG, "lenght= " + Msg[k].length() + " Msg[" + k + "] = " + Msg[k]);
		}
		
		
		
		
		// Any list adapter left from an earlier call is closed before a fresh one is opened.
		if (mSatListDBAdapter != null )
		{
			try {
				mSatListDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG,"Exception : [" + e.getMessage() + "]");
			}
			mSatListDBAdapter = null;
		}
		
		// 메시지 목록 DB Open
		mSatListDBAdapter = new CMessageListDBAdapter(this);						

		// When open fails, no conversation row is written and fkMessageList keeps its earlier
		// value.
		if (mSatListDBAdapter != null && mSatListDBAdapter.open())
		{	
			
			// 대화 내용 화면 리스트 데이터 	
			populatePeopleList();

			isSearch = false;
			searchDTO = CMessage.isSearchName(this, currNumber, m_message_type);
			
			if(searchDTO != null)
				isSearch = searchDTO.getIsSearch();
			
			if(isSearch){
				rowId = searchDTO.getRawId();
				
				fkMessageList = searchDTO.getFkMessageList();
				
				if(isTemp){
					// The update passes the same "0"/"1" temp flag as strIsTemp; on failure a
					// notice appears and the method returns before any message row or reference
					// update.
					if(!mSatListDBAdapter.updatePeople3(rowId, strMessageByte, strTime, strNewMsg, strTime, i_Received, iRx_RefNumber, rxCurPage, rxAndroidTime, "0"))
					{
						showNotiMsgNoFinish(getString(R.string.SAVE_FAIL), false , false);
						return;
					}
				}else{
					
					if(!mSatListDBAdapter.updatePeople3(rowId, strMessageByte, strTime, strNewMsg, strTime, i_Received, iRx_RefNumber, rxCurPage, rxAndroidTime, "1"))
					{
						showNotiMsgNoFinish(getString(R.string.SAVE_FAIL), false , false);
						return;
					}
				}
				
				
			}else{
								
				// The new row id becomes fkMessageList, which keys the message table opened below.
				long ret = mSatListDBAdapter.insertPeopleReturnId(conversationDTO);
				
				fkMessageList = String.valueOf(ret);
			}
			isSearch = false;			
		}	
		
		
		
		// Only drafts get a message row here, holding the whole body, not the page slices.
		if(isTemp)
		{
			CMessageDTO messageDTO = new CMessageDTO();
			messageDTO.setReceived(i_Received);
			messageDTO.setMessage(strMessage);
			messageDTO.setCreateDate(strTime);
			messageDTO.setTimeHHMM(CDateformat.formattedDate(strTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
			messageDTO.setDateYYYYMMDD(CDateformat.formattedDate(strTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
			messageDTO.setSendFlag(strSendFlag);
			messageDTO.setRxSatTime(rxedSatTime);
			messageDTO.setRxPage(rxCurPage);
			messageDTO.setReferenceNumber(iRx_RefNumber);
			messageDTO.setRxedAndroidTime(rxAndroidTime);
			messageDTO.setFkMessageList(fkMessageList);			
			messageDTO.setTemp("0");
			messageDTO.setType(String.valueOf(m_message_type));
			
			// The message adapter is opened for this conversation key, closed right after the
			// insert, and closed again in the guarded block before being dropped.
			mSatDBAdapter = new CMessageDBAdapter(this, fkMessageList);		

			if (mSatDBAdapter != null && mSatDBAdapter.open())
			{
				long aa = mSatDBAdapter.insertMessage(messageDTO);
				
				CLogHelper.logd(TAG, "insertMessage ret= " + aa);
				mSatDBAdapter.close();
			}	
			if (mSatDBAdapter != null)
			{
				try {
					mSatDBAdapter.close();
				} catch (Exception e) {
					CLogHelper.loge(TAG,"Exception : [" + e.getMessage() + "]");
				}
				mSatDBAdapter = null;
			}
			
			// update generator reference
			CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
			
			// An absent or empty stored value counts as 0; the value is incremented and masked to
			// 0–255, so 255 becomes 0 and 41 becomes 42.
			String s1 = settingDataDbManager.getSettingData(m_Context, "sms_gen_reference");

			if(s1 == null || s1.equals("") || s1.length() <= 0) 
				s1 = "0";
			

		
			m_GenRef = Integer.parseInt(s1);
			
			
			
			m_GenRef++;
			
			
			m_GenRef = m_GenRef & 0x00ff;
			
		
			settingDataDbManager.updateSettingData(m_Context, "sms_gen_reference", Integer.toString(m_GenRef));
			
			hideSoftInput();			
		}			
	}
	/**
	 * Requires mSatListDBAdapter to be open; the previous cursor is closed before it is replaced.
	 */
	private void populatePeopleList() 
	{
		CLogHelper.logd(TAG, "populatePeopleList()");
		if(mCursor != null){
			mCursor.close();
		}
		mCursor = mSatListDBAdapter.getAllPeopleItemsCursor();
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared before teardown so no lookup finds a closing screen.
		g_CComposeMessage = null;
		CLogHelper.logd("orientation","CComposeMessage::onCreate");
		releaseResource();
		hideSoftInput();
		g_IsClearTopActivity_CComp = false;
		
		super.onDestroy();
	}
	
	/**
	 * Unregisters the receiver, then closes cursors and database adapters, each in its own try so
	 * that one failure does not skip the rest, and finally dismisses the notice.
	 */
	protected void releaseResource() {
		CLogHelper.logd(TAG, "releaseResource()");
		unregisterReceiver();
		


		// 커서 닫음
		if (mCursor != null) {
			try {
				if (!mCursor.isClosed()) {
					CLogHelper.logd(TAG, "Try mContactDataCursor.close();");
					mCursor.close();
				}
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage());				
			}
			mCursor = null;
		}

		
		if ( mSatListDBAdapter != null )
		{
			try {
				CLogHelper.logd(TAG, "Try mSatListDBAdapter.close()");
				mSatListDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "CMessageListDBAdapter Close Exception = " + e.getMessage());
			}
			mSatListDBAdapter = null;
		}

		if ( mSatDBAdapter != null )
		{
			try {
				CLogHelper.logd(TAG, "Try mSatDBAdapter.close()");
				mSatDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "CMessageDBAdapter Close Exception = " + e.getMessage());
			}
			mSatDBAdapter = null;
		}
		
		// Only the adapter reference is dropped; its query cursor is closed separately below
		// through m_CursorContactsRecipient.
		if(m_ContactsRecipientAdapter != null)
		{
			m_ContactsRecipientAdapter = null;
		}
		if( m_CursorContactsRecipient != null)
		{
			if( m_CursorContactsRecipient.isClosed() != true)
			{
				m_CursorContactsRecipient.close();
			}
			m_CursorContactsRecipient = null;
		}
		
		if(mCNotiDialog != null)
		{
			mCNotiDialog.dismiss();
			mCNotiDialog = null;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		CLogHelper.logd(TAG, "onBackPressed(), finish()");
		// Finishes here only when doCancelNewMessage returns true (empty body) and no send is
		// running; the other outcomes close the screen from dialog dismiss listeners.
		if ( doCancelNewMessage() && !m_IsSendButtonClick)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(m_CEditTextRecipient.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(m_CEditTextMsgBody.getWindowToken(), 0);
			
			// Result 2 is returned whenever OutgoingCallActivity still has its static instance.
			if ( OutgoingCallActivity.g_OutGoingCallsActivity != null  )
				setResult(2); // finish from CComposeMessage
			
			if(g_IsClearTopActivity_CComp)
			{
				// The clear-top path finishes in onPreExecute and then broadcasts the tab change
				// from the background.
				new PauseBeforeFinishTask().execute();
			}
			else
			{
				finish();
			}			
		}
	}
	
	/**
	 * Decides what back does. Full storage with text shows a notice and then finishes; an empty
	 * body returns true; text with a listed recipient or a valid pending number saves a draft;
	 * text with neither asks whether to discard. Every path except the empty body returns false.
	 */
	private boolean doCancelNewMessage()
	{
		int numberCnt = currNumber.size();
		String strMessage = m_CEditTextMsgBody.getText().toString();
		
		
		boolean isMessage = false;
		boolean isWarningReceipient = false;
		
		if(strMessage.length() > 0)
		{
			isMessage = true;
		}
		
		//메시지가 존재하면
		if(isSmsFull() && isMessage)
		{
			mCNotiDialog = new CNotiDialog(this, getString(R.string.Memory_Full), 2000, true );
			mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});


			mCNotiDialog.show();
			return false;
		}
		//메시지가 없으면 바로 종료한다.
		else if(!isMessage){
			return true;
		}
		
		//메시지가 존재하고...
		if(isMessage)
		{
			///수신자가 1명 이상인지 확인
			if(numberCnt > 0)
			{
				isWarningReceipient = false;			
			}
			//수신자가 0명
			else
			{
				///입력 중인 번호 확인
				if(isValidNumberForSMS(m_message_type,mTmp_currNumber))
				{
					isWarningReceipient = false;
				}		
				else
				{
					isWarningReceipient = true;						
				}				
			}
			
			//수신자가 유효하지 않은 수신자를 가지고 있다면...
			if(isWarningReceipient)
			{
				// Dialog style 1: select 0 returns to the recipient box, and any other choice
				// hides the keypad and discards by finishing.
				CDailogChooseType cancelDlg = new CDailogChooseType(this, getString(R.string.DISCARD), getString(R.string.Your_message_will_be_discarded_because_it_has_no_valid_recipients), getString(R.string.CONFIRM), false, 1);
				cancelDlg.show();
				cancelDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						CDailogChooseType warnningDialog = (CDailogChooseType)dialog;
						int select = warnningDialog.getSelect();
						if(select == 0)
						{
							m_CEditTextRecipient.requestFocus();
							m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());

							if ( cancelDlg != null )
							{
							cancelDlg.dismiss();
							}
						}
						else 
						{
							hideSoftInput();							

							if ( OutgoingCallActivity.g_OutGoingCallsActivity != null  )
								setResult(2); // finish from CComposeMessage
							
							finish();													
						}						
					}						
				});		
				return false;
			}
			else
			{
				//임시 저장 notification...
				mCNotiDialog = new CNotiDialog(this, getString(R.string.saved_temp_message), 2000, true);
				mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if ( OutgoingCallActivity.g_OutGoingCallsActivity != null  )
							setResult(2); // finish from CComposeMessage
						else
							setResult(RESULT_OK);
						
						// For forwarded text the message list for the saved fkMessageList is
						// opened; fkMessageList must hold a numeric id by then.
						if(mMessageForwarding != null && mMessageForwarding.length() >=1 ){
							Utility.runSmsListActivity(Long.parseLong(fkMessageList), m_Context, false);
						}
						finish();						
					}
				});
				mCNotiDialog.show();
				
				// An invalid pending number is dropped so the handler does not add it to the
				// draft's recipients.
				if(mTmp_currNumber != null)
				{
					if(isValidNumberForSMS(m_message_type,mTmp_currNumber) != true){
						mTmp_currNumber = null;
					}
				}
				sendHandleMessge(SMS_SAVED_TEMP_MSG);					

			}
		}
		
		return false;
	}
	
	/**
	 * Returns true only when a pending SMS entry cannot be resolved to a valid number. With
	 * noneCheckedEmpty, an empty box and no recipients still shows the dialog but returns false;
	 * with canceled, confirming the dialog also closes the screen.
	 */
	private boolean warringRecipient(boolean canceled, boolean noneCheckedEmpty){
		boolean isWarningReceipient = false;
		boolean isEmptyReceipent = false;
		// With recipients already listed and nothing pending, there is nothing to check.
		if(currNumber != null && currNumber.size() > 0 ){
			if(mTmp_currNumber == null){
				isWarningReceipient = false;
				return isWarningReceipient;
			}
			else if(mTmp_currNumber.length() <= 0){
				isWarningReceipient = false;
				return isWarningReceipient;
			}
		}else{					
			
			if(noneCheckedEmpty){
				if(mTmp_currNumber == null){
					isEmptyReceipent = true;
				}else if(mTmp_currNumber.length() <= 0){
					isEmptyReceipent = true;
				}
			}
		}
		
		if(mTmp_currNumber != null && mTmp_currNumber.length() > 0 && m_message_type == CMessage.TYPE_SMS){
			
			// For a picked name the entry counts as invalid only when no number is found for it
			// and the text itself is not a valid number.
			if(mHasName){
				String searchNumber = CDeviceSyncContacts.instance().getSearchNumberByName(getApplicationContext(), mTmp_currNumber);
				
				if(TextUtils.isEmpty(searchNumber) && !isValidNumberForSMS(m_message_type, mTmp_currNumber))
				{
					isWarningReceipient = true;
				}				
				
			}else{
				if(isValidNumberForSMS(m_message_type, mTmp_currNumber) == false)
					isWarningReceipient = true;
			}		
		}

		if(isWarningReceipient || isEmptyReceipent){
			CDailogChooseType cancelDlg = new CDailogChooseType(this, getString(R.string.ERROR) , getString(R.string.wornings_receipient_edit_recipient), getString(R.string.CONFIRM), false, 3);
			cancelDlg.show();
			cancelDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CDailogChooseType warnningDialog = (CDailogChooseType)dialog;
					int select = warnningDialog.getSelect();
					if(select == 1)
					{
						m_CEditTextRecipient.setFocusable(true);
						m_CEditTextRecipient.setFocusableInTouchMode(true);
						m_CEditTextRecipient.requestFocus();
						m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());

						if ( cancelDlg != null )
						{
							cancelDlg.dismiss();
						}	
						
						if(canceled)
						{
							if ( OutgoingCallActivity.g_OutGoingCallsActivity != null  )
								setResult(2); // finish from CComposeMessage
							
							finish();
						}
					}																		
				}
			});	
		}
		
		return isWarningReceipient;
			
	}

	@Override
	public void onClickHandler(View v) {
		// The base handler runs first; the id then selects the action.
		super.onClickHandler(v);
		
		CLogHelper.logd(TAG, "onClickHandler()");
		
		switch (v.getId()) {
		case R.id.btn_send_message:{

			// With storage full, sending is refused with a notice whose dismiss does nothing.
			if(isSmsFull())
			{
				mCNotiDialog = new CNotiDialog(this, getString(R.string.Memory_Full), 2000, true );
				mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

				mCNotiDialog.show();
				return; 
			}
			
			if (!m_IsSendButtonClick)
			{
				m_IsSendButtonClick = true;
				
				// An invalid pending recipient cancels the send and frees the guard for another
				// try.
				if(warringRecipient(false, true) == true)
				{
					m_IsSendButtonClick = false;
					return;	
				}
				
				//수신자 또는 메시지 존재 확인
				if((mTmp_currNumber == null && currNumber.size() <= 0) || m_CEditTextMsgBody == null || m_CEditTextMsgBody.length() <= 0)
				{
					// 메시지는 있고 수신자가 없는 경우
					if(m_CEditTextMsgBody != null && m_CEditTextMsgBody.length() != 0)
					{
						m_IsSendButtonClick = false;
						return;
					}
					
					showNotiMsgNoFinish(getString(R.string.Label_Messages_Compose_Enter_message_to_send_message), false , false);							
					return;
				}
				

				if (oneTimeEnable)
				{	 
						// The pending entry is committed first; the posted send request runs after
						// this click returns.
						addRecipientToBuffer();
						sendHandleMessge(SMS_SEND_REQ);
				}
				else // if (oneTimeEnable)
				{
					m_IsSendButtonClick = false;
				}
			}
		} // End of case R.id.btn_send_message

			break;
		

		case R.id.title_area:
		case R.id.compose_title_back: 
		case R.id.compose_title_cancel:{
			
			// Back and cancel are ignored while a send is in progress.
			if( !m_IsSendButtonClick )
			{
				onBackPressed();
			}
			break;
			// End of case R.id.compose_title_back: case R.id.compose_title_cancel:
		}

		case R.id.compose_title_type:
			{
			CSelectDialog Dialog = new CSelectDialog(this, getString(R.string.Menu_Messages_Compose_Type), new String[]{
					getString(R.string.Menu_Messages_Compose_Type_Text), 
					getString(R.string.Menu_Messages_Compose_Type_Email),										
			});
				
				Dialog.show();
	
				Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						CSelectDialog selectDialog = (CSelectDialog)dialog;
						int select = selectDialog.getSelect();
						CLogHelper.logd(TAG, "onDismiss() select = " + select);
						
						// Select 1 is email; any other value, including a cancelled dialog, means
						// SMS, and showMessageType then refreshes the filters and the counter.
						switch(select){
							case 1:
								m_message_type = CMessage.TYPE_EMAIL;
							break;
							default:
								m_message_type = CMessage.TYPE_SMS;
							break;
						}
						showMessageType();
					}
				});	
			}			
			break;
			
		case R.id.compose_title_layout:
		case R.id.tv_compose_message:{
				// Opens the recipient editor with the current numbers in mode 2; the edited list
				// returns through REQUEST_MSG_RECIPIENTLIST_EDIT.
				Intent intent = new Intent(this, CMessageRecipientList.class);
				intent.putStringArrayListExtra("__call_dial_multi_number", currNumber);
				intent.putExtra("RECEIPIENT_MODE", 2);
				startActivityForResult(intent, REQUEST_MSG_RECIPIENTLIST_EDIT);
				break;
			}
			
		case R.id.btn_clear_number:
			doAllClearNumber();
			mBtnSend.setEnabled(false);
			break;
			 
		case R.id.btn_contacts:
		{
			CLogHelper.logd(TAG, "btn_contacts ----- bAddPhoneNumber : " + bAddPhoneNumber);
			
			// In contact-picker mode, CConactsMove opens with the room still left (10 − current
			// count); in add mode the typed entry is committed.
			if ( bAddPhoneNumber )
			{
			
				if(currNumber.size() >= REQUEST_MSG_RECIPIENTLIST_MAX )
				{
					showNotiMsgNoFinish(getString(R.string.CANNOT_INPUT_MORE), false , false);
					break;
				}			
				
				/////////////////
				// content data가 있는 지 체크
				Cursor c = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null, null);
				if (c != null && c.getCount() > 0 )
				{
					//////////////////
					// 연락처 연동 화면
					CConactsMove.main(this, 1, "CComposeMessage", null, 2, 
							1, 2, REQUEST_MSG_RECIPIENTLIST_MAX - currNumber.size());				
					
					checkIntentFullName = null;
				}
				else
				{
					showResultNotiDialog( getString(R.string.noti_contacts_no_exist), 2000, false );
				}
				if (c != null)
				{
					c.close();
				}
			}
			else
			{				
				addRecipientToBuffer();
			}
		}
		break;
			
		case R.id.edit_msg_body:
			// 수신자 존재 확인			
			if(warringRecipient(false, false) == true)
			{								
				return;	
			}			
			break;
		}

		// End of switch
	}	

	/**
	 * Empties all three recipient lists and resets the header; if the handler had already added
	 * the pending entry and then nulled it, the box text is made pending again so it is not lost.
	 */
	private void doAllClearNumber() {
		mViewPersons.setText(getString(R.string.COMPOSE_MESSAGE));
		mComposeTitle.setVisibility(View.GONE);
		currNumber.clear();
		currFullName.clear();
		if(mIntentArrayList != null)
		{
			mIntentArrayList.clear();
		}	
		CLogHelper.logd(TAG, "mForcedAddToBuf = " + mForcedAddToBuf + " currFullName.add = " + mTmp_currFullName );
		if(mForcedAddToBuf && mTmp_currNumber == null)
		{
			mTmp_currNumber = m_CEditTextRecipient.getText().toString();
		}
		endabledSendButton();
	}
	/**
	 * Adds each entry of the multi-number extra. Digits are kept for the lookup while the list
	 * stores the entry as written: "010-1234-5678" is looked up as "01012345678" but listed as
	 * typed. An unknown name or a duplicate stops the loop, so later entries are not added.
	 */
	private void addRecipientToExtraNumber()
	{
		String searchCurrNumber = null;
				
		if ( m_ExtraNumber != null )
		{			
			
			ArrayList<String> arrNumber = CMessage.setStringToArrayList(m_ExtraNumber);
			for(int i=0 ; i< arrNumber.size() ; i++){				
	
				mTmp_currNumber = arrNumber.get(i).toString();
				if(mTmp_currNumber != null && mTmp_currNumber.length() > 0)
				{

					searchCurrNumber = mTmp_currNumber;
					StringBuffer sb = new StringBuffer();
					
					for(int k=0; k<mTmp_currNumber.length(); k++)
					{
						if(Character.isDigit(mTmp_currNumber.charAt(k)))
						{
							sb.append(mTmp_currNumber.charAt(k));
						}
					}
					
					// An entry with no digits at all, such as a name, only has its dashes removed
					// and then fails the numeric parse below.
					if(sb.toString().length() > 0)
						mTmp_currNumber = sb.toString();
					else
						mTmp_currNumber = mTmp_currNumber.replace("-", "");
							
					CLogHelper.logi("composeTrace" , String.format("text : %s", sb.toString()));
				}					

				try
				{
					// Double.parseDouble separates numbers from names: "01012345678" parses, while
					// a name throws and is looked up by name instead.
					Double.parseDouble(mTmp_currNumber);
					// 숫자 string
					
					String searchName;
					if("CContactsMain".equals(m_strCallingClass) && m_ExtraName != null)
						searchName = m_ExtraName;
					else
						searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), mTmp_currNumber);
					mTmp_currFullName = searchName;
				}
				catch(NumberFormatException e1){
					//Not Number String. This is Name String.
					String searchNumber = CDeviceSyncContacts.instance().getSearchNumberByName(getApplicationContext(), mTmp_currNumber);
		
					// 현재 선택한 연락처 이름의 번호가 없는 경우는 예외 처리,
					if(searchNumber == null || searchNumber.equals(""))
					{
						// A name without a number shows an error and returns; dismissing the
						// dialog clears the pending fields.
						String dlgTitle = getResources().getString(R.string.ERROR_OCCURRED);
						String dlgMsg = getString(R.string.MESSAGE_MODIFY_RECIPIENT);
						CDailogChooseType modifyReceipientDlg = new CDailogChooseType(this, dlgTitle, dlgMsg, getString(R.string.CONFIRM), false, 3);
						modifyReceipientDlg.show();
						modifyReceipientDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// 전화번호가 없을 경우는 전화번호 필드를 초기화 시켜버린다
							mTmp_currNumber = null;
							mTmp_currFullName = null;
							if ( modifyReceipientDlg != null )
							{
								modifyReceipientDlg.dismiss();
							}	
						}
						});										
						return;
					}
					else{ // 전화번호가 있다면, 전화번호 및 이름을 get 한다.						
						mTmp_currFullName = mTmp_currNumber;
						mTmp_currNumber = searchNumber;
					}
				}  
				
				ArrayList<DT_SelectedItem> checkArrayList = new ArrayList<DT_SelectedItem>();
				DT_SelectedItem object = new DT_SelectedItem(mTmp_currFullName, mTmp_currNumber, 0);
				checkArrayList.add(object);
				
				// The duplicate check compares only against mIntentArrayList, so an empty result
				// means the number is already listed.
				ArrayList<DT_SelectedItem> getArrayList = checkDuplicateRecipient(checkArrayList);
				
				if(getArrayList != null && getArrayList.size() > 0 ){			
					CLogHelper.logd(TAG, "mForcedAddToBuf = " + mForcedAddToBuf);
					// After a handler fold, the last list entry is replaced by the current box
					// text instead of being added again.
					if(mForcedAddToBuf){
						mForcedAddToBuf = false;				
						int cnt = currNumber.size();
						if(cnt >=1)
						{
							currNumber.remove(cnt-1);
							currFullName.remove(cnt-1);
						}
						
						String _num = m_CEditTextRecipient.getText().toString();
						
						currNumber.add(_num);
						currFullName.add(mTmp_currFullName);
						CLogHelper.logd(TAG, "currNumber.add = " + mTmp_currNumber + " currFullName.add = " + mTmp_currFullName );
					}
					else
					{					
						currNumber.add(searchCurrNumber);
						currFullName.add(mTmp_currFullName);
						CLogHelper.logd(TAG, "currNumber.add = " + mTmp_currNumber + " currFullName.add = " + mTmp_currFullName );
					}
		
					// Mirrors the new entry into mIntentArrayList, refreshes the header and clears
					// the box, so the next entry starts empty.
					addRecipientList();		
					showRecipientNumber();
					mComposeTitle.setVisibility(View.VISIBLE);
					m_CEditTextRecipient.setText("");
					mViewName.setText("");
					mViewName_panel.setVisibility(View.GONE);
					//////////////////////////
					mTmp_currNumber = null;
					mTmp_currFullName=null;
				}
				else{			
					m_CEditTextRecipient.setText("");
					mTmp_currNumber = null;
					mTmp_currFullName = null;
					return;					
				}
				
			}
		
		}
	}
	/**
	 * Commits the pending entry: at the cap it is discarded with a notice; an invalid number shows
	 * an error; otherwise a number is given its contact name, or a name is resolved to its number
	 * (an unknown name is discarded), and anything not already listed is appended.
	 */
	private void addRecipientToBuffer()
	{
		if(mTmp_currNumber != null && currNumber.size() >= REQUEST_MSG_RECIPIENTLIST_MAX )
		{
			showNotiMsgNoFinish(getString(R.string.CANNOT_INPUT_MORE), false , false);
			m_CEditTextRecipient.setText("");
			mTmp_currNumber = null;
			mTmp_currFullName = null;
			return;
		}			
		
		if(!TextUtils.isEmpty(mTmp_currNumber))
		{					
			//전화번호 맞는지 체크..
			if(!isValidNumberForSMS(m_message_type, mTmp_currNumber))
			{
				CDailogChooseType invalidDlg = new CDailogChooseType(CComposeMessage.this, getString(R.string.ERROR), getString(R.string.wornings_receipient_edit_recipient), getString(R.string.CONFIRM), false, 3);
				invalidDlg.show();
				invalidDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						CDailogChooseType warnningDialog = (CDailogChooseType)dialog;
						int select = warnningDialog.getSelect();
						if(select == 1)
						{
							m_CEditTextRecipient.requestFocus();
							m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());
							if ( invalidDlg != null )
							{
								invalidDlg.dismiss();
							}	
						}															
					}						
				});	
			}
			else
			{
				try
				{
					Double.parseDouble(mTmp_currNumber);
					// 숫자 string
					String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), mTmp_currNumber);
					mTmp_currFullName = searchName;
				}

				catch(NumberFormatException e1){
					//Not Number String. This is Name String.
					CLogHelper.logi("composeTrace", e1.getMessage());
					
					String searchNumber = CDeviceSyncContacts.instance().getSearchNumberByName(getApplicationContext(), mTmp_currNumber);
		
					// 현재 선택한 연락처 이름의 번호가 없는 경우는 예외 처리
					if(searchNumber == null || searchNumber.equals(""))
					{
						String dlgTitle = getResources().getString(R.string.ERROR_OCCURRED);
						String dlgMsg = getString(R.string.MESSAGE_MODIFY_RECIPIENT);
						CDailogChooseType modifyReceipientDlg = new CDailogChooseType(this, dlgTitle, dlgMsg, getString(R.string.CONFIRM), false, 3);
						modifyReceipientDlg.show();
						modifyReceipientDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// 리스트가 존재하지 않기 때문에, 리스트 초기화는 요구되지 않다					
							// 전화번호가 없을 경우는 전화번호 필드를 초기화 시켜버린다 	
							
							m_CEditTextRecipient.setText("");
							mTmp_currNumber = null;
							mTmp_currFullName = null;
							if ( modifyReceipientDlg != null )
							{
								modifyReceipientDlg.dismiss();
							}	
						}
						});										
						return;
					}
					else{ // 전화번호가 있다면, 전화번호 및 이름을 get 한다.						
						mTmp_currFullName = mTmp_currNumber;
						mTmp_currNumber = searchNumber;
					}
				}  
											
				ArrayList<DT_SelectedItem> checkArrayList = new ArrayList<DT_SelectedItem>();
				DT_SelectedItem object = new DT_SelectedItem(mTmp_currFullName, mTmp_currNumber, 0);
				checkArrayList.add(object);
				
				ArrayList<DT_SelectedItem> getArrayList = checkDuplicateRecipient(checkArrayList);
				if(getArrayList != null && getArrayList.size() > 0 ){			
					CLogHelper.logd(TAG, "mForcedAddToBuf = " + mForcedAddToBuf);
					// If the handler had already added the pending entry, that last entry is
					// replaced with the box text, so the recipient appears once.
					if(mForcedAddToBuf){
						mForcedAddToBuf = false;				
						int cnt = currNumber.size();
						if(cnt >=1)
						{
							currNumber.remove(cnt-1);
							currFullName.remove(cnt-1);
						}
						
						String _num = m_CEditTextRecipient.getText().toString();
						
						currNumber.add(_num);
						currFullName.add(mTmp_currFullName);
						CLogHelper.logd(TAG, "currNumber.add = " + mTmp_currNumber + " currFullName.add = " + mTmp_currFullName );
					}
					else
					{					
						// Unlike addRecipientToExtraNumber, this branch stores the resolved number
						// and not the original text.
						currNumber.add(mTmp_currNumber);
						currFullName.add(mTmp_currFullName);
						CLogHelper.logd(TAG, "currNumber.add = " + mTmp_currNumber + " currFullName.add = " + mTmp_currFullName );
					}
		
					addRecipientList(); //list..........			
					showRecipientNumber();// input text field	
					mComposeTitle.setVisibility(View.VISIBLE);
					m_CEditTextRecipient.setText("");
					mViewName.setText("");
					mViewName_panel.setVisibility(View.GONE);
					//////////////////////////
					mTmp_currNumber = null;
					mTmp_currFullName=null;
				}
				else{ // 추가된 항목이 없을 경우,
					m_CEditTextRecipient.setText("");
					mTmp_currNumber = null;
					mTmp_currFullName = null;
					return;					
				}
			}//end of else
		}		
	}
	
	/**
	 * Appends DT_SelectedItem entries for list indexes beyond the mirror's size; for example, a
	 * mirror of 2 and lists of 3 add only index 2.
	 */
	private void addRecipientList()
	{
		if(currNumber != null)
		{
			int cnt = currNumber.size();			
			if( cnt >= 0 )
			{
				int IntentArrayListLen = mIntentArrayList.size();
				for( int i = IntentArrayListLen; i < cnt; i++)
				{
					DT_SelectedItem item = new DT_SelectedItem(currFullName.get(i), currNumber.get(i), 0);
					mIntentArrayList.add(i, item);
				}
				CLogHelper.logd(TAG , " currNumber.size() =" + cnt +", mIntentArrayList.size = " + mIntentArrayList.size());
			}
		}
	}
	
	/**
	 * Opens the chat screen for the recipients: it reuses an existing conversation's row id and
	 * key or builds a new key, reorders the chat screen to the front instead of starting another
	 * when it already shows that row, passes the body text, and finishes this screen.
	 */
	private void moveToChatScreen(boolean isSaved)
	{
		
		
		CSearchExistMessageDTO searchDTO = CMessage.isSearchName(this, currNumber, m_message_type);
		if(searchDTO != null)
			isSearch = searchDTO.getIsSearch();
		
		if(isSearch){
			rowId = searchDTO.getRawId();
			fkMessageList = searchDTO.getFkMessageList();
			
		}
		else
		{
			rowId = -1;
			// Needs at least one recipient; the send handler adds the pending entry before this
			// runs.
			fkMessageList = currNumber.get(0)+System.currentTimeMillis();
		}
		
		boolean newActivity = true;
		if(isSearch && CAppMain.getCurrentIdAtMessage(0) == rowId)
		{
			//같은 액티비티이면...
			newActivity = false;
		}
		else
		{
			//새로운 액티비티 이거나..없거나/
			newActivity = true;
		}
		
		Intent intent = new Intent(this, CSendReceiveMessage.class);
		String strNameList = CMessage.getContactNameOrNumber(currNumber, this, 1);
		String strNumberList = CMessage.getContactNameOrNumber(currNumber, this, 2);
	
		if(!newActivity)
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	
		intent.putExtra("CONVERSAION_NAME", strNameList);
		intent.putExtra("CONVERSAION_NUMBER", strNumberList);
		intent.putExtra("CONVERSAION_FK", fkMessageList);					 
		intent.putExtra("message_type", m_message_type);
		
		
		intent.putExtra("CONVERSAION_INDEX", rowId);
		intent.putExtra("formCompose", true);
		intent.putExtra("tempIsSendMessage", true);
		intent.putExtra("tempSendMessage", m_CEditTextMsgBody.getText().toString());
		
		
		if(intent != null)
		{
			try
			{
				// If the plain start throws, startFullActivity from CActivity is tried instead.
				startActivity(intent);
			} catch(Exception e) {
				startFullActivity(intent);				
			}
		}				 
		finish();
		
	}
	
	/**
	 * Shows the first recipient's name, or its number when the name is empty, plus "+ n" for the
	 * rest: three recipients show the first name and " + 2". Both lists must be non-empty because
	 * index 0 is read.
	 */
	private void showRecipientNumber() 
	{
		String RECIPIENT = getString(R.string.SMS_RECIPIENT);
		String strRecipients = " ";
		String _name, _num;
		_name = currFullName.get(0);
		_num  = currNumber.get(0);
		
		CLogHelper.logd(TAG, "(before) _name= " + _name + ", _num= " + _num);	
		if(_name == null || _name.equals(""))
			_name = currNumber.get(0);
		
		CLogHelper.logd(TAG, "(after) _name= " + _name + ", _num= " + _num + ", mTmp_currFullName= " + mTmp_currFullName + ", mTmp_currNumber= " + mTmp_currNumber);

		if( currFullName != null && currFullName.size() > 0 )
		{
			CLogHelper.logd(TAG, " currFullName.size()= " + currFullName.size());
			if(currFullName.size() > 1)
			{
				strRecipients = RECIPIENT + ": " + _name;
				mViewPersons.setText(strRecipients);
				m_tvPeopleCount.setText(" + " + (currFullName.size()-1));
			}
			else
			{
				strRecipients = RECIPIENT + ": " + _name;
				mViewPersons.setText(strRecipients);
				m_tvPeopleCount.setText("");
			}
		}
		else
		{
			CLogHelper.logd(TAG, " currNumber.size()= " + currNumber.size());
			if(currNumber.size() > 1)
			{
				strRecipients = RECIPIENT + ": " + _num; // Recipient: 012-345-6789
				mViewPersons.setText(strRecipients);
				m_tvPeopleCount.setText(" + " + (currFullName.size()-1));
			}
			else
			{
				strRecipients = RECIPIENT + ": " + _num; // Recipients: 012-345-6789
				mViewPersons.setText(strRecipients);
				m_tvPeopleCount.setText("");
			}
		}
		
		// 수신자 입력 화면 보수작업
		// 한번에 수신자 이름 사이즈가 더 크다면 조금 깎아라 
		float peopleWidhtF = mViewPersons.getPaint().measureText(mViewPersons.getText().toString());

		// If names, count and paddings fit within the recipient box width, the count follows the
		// names; otherwise the count is pinned right and the names end to its left.
		RelativeLayout.LayoutParams lpPeople = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams lpCount = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		float peopleCountWidhtF = m_tvPeopleCount.getPaint().measureText(m_tvPeopleCount.getText().toString());
		
		
		// 전체 크기 계산 
		int padding_size = 0;
	
		padding_size = padding_size + mViewPersons.getPaddingLeft();
		padding_size = padding_size + mViewPersons.getPaddingRight();
		
		padding_size = padding_size + m_tvPeopleCount.getPaddingLeft();
		padding_size = padding_size + m_tvPeopleCount.getPaddingRight();		
		
		if(m_CEditTextRecipient.getWidth() > (peopleWidhtF + peopleCountWidhtF + padding_size))
		{
			lpPeople.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mViewPersons.setLayoutParams(lpPeople);
			
			lpCount.addRule(RelativeLayout.RIGHT_OF, mViewPersons.getId());
			m_tvPeopleCount.setLayoutParams(lpCount);
			
		}
		else
		{
			lpCount.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			m_tvPeopleCount.setLayoutParams(lpCount);
			
			lpPeople.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpPeople.addRule(RelativeLayout.LEFT_OF, m_tvPeopleCount.getId());
			mViewPersons.setLayoutParams(lpPeople);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				
		CLogHelper.logd(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
			
		// Request 2 with result 1 adds the picked contacts with a duplicate check; the editor's
		// request with result 1 replaces the whole list.
		switch (requestCode) {
		case 2: {
			if ( resultCode == 1 )
			{
				CLogHelper.logd(TAG, "onActivityResult --- ACT_CONTACTS_PICK_MULTI_REQ");
				addRecipientList(data, true);
			}
		} 
		break;
		case REQUEST_MSG_RECIPIENTLIST_EDIT: {			
			if ( resultCode == 1 )
			{
				CLogHelper.logd(TAG, "onActivityResult --- REQUEST_MSG_RECIPIENTLIST_EDIT");
				changeRecipientList(data);
			}			
		} 
		break;
		} // end of switch
	}

	/**
	 * Returns null for a null or empty list, otherwise the entries with valid numbers, which may
	 * be none. Invalid entries are named in one dialog, joined by commas: if items two and three
	 * fail, both names appear and one item comes back.
	 */
	private ArrayList<DT_SelectedItem> checkArrayItemLength(ArrayList<DT_SelectedItem> mArrayList)
	{
		ArrayList<DT_SelectedItem> list = new ArrayList<DT_SelectedItem>();
		int checkListLen = 0;
		if(mArrayList == null)
		{
			return null;
		}
		else if((checkListLen = mArrayList.size()) > 0)
		{
			boolean isInvalidNumber = false;
			int count = 0;
			String overName = "";
			
			for(int i=0; i<checkListLen; i++)
			{
				String number = mArrayList.get(i).getNumber();
				number.replaceAll("-", "");
				number.replaceAll(" ", "");
				if(!isValidNumberForSMS(m_message_type, number) )
				{
					isInvalidNumber = true;

					count++;
					
					String name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, number);
					
					if(TextUtils.isEmpty(name))
					{
						name = mArrayList.get(i).getNumber();
					}
					
					if(count == 1)
					{
						overName = name;
					}
					else if(count > 1)
					{
						overName = overName + "," + name;
					}
				}
				else
					list.add(mArrayList.get(i));
						
			}
			
			if(isInvalidNumber){
				CDailogChooseType invalidDlg = new CDailogChooseType(this, getString(R.string.Message_Invalid_Recipients_Title) , getString(R.string.Message_Invalid_Recipients_MSG)  +" "+ overName, getString(R.string.CONFIRM), false, 3);
				invalidDlg.show();
				invalidDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						CDailogChooseType warnningDialog = (CDailogChooseType)dialog;
						int select = warnningDialog.getSelect();
						if(select == 1)
						{
							if ( invalidDlg != null )							
								{
								invalidDlg.dismiss();
								}														
						}
					}
				});
			}						
		}
		else
			list = null;
			
		return list;
	}
	/**
	 * With no existing recipients the input comes back unchanged; otherwise it returns the entries
	 * whose number, ignoring case, matches no listed number. The duplicate notice appears once,
	 * and entries of the incoming list are not compared with each other.
	 */
	private ArrayList<DT_SelectedItem> checkDuplicateRecipient(ArrayList<DT_SelectedItem> mArrayList)
	{
		boolean bDuplicate = false;
		int checkListLen = 0;
		ArrayList<DT_SelectedItem> list = new ArrayList<DT_SelectedItem>();
		if(mArrayList == null)
		{
			return null;
		}
		else if( (checkListLen = mArrayList.size()) < 0)
		{
			return null;
		}
		else if( mIntentArrayList.size() > 0)// 기존 수신자가 있다면 중복된 번호를 제외한다
		{
			int compareListLen = 0, i, j;
			compareListLen = mIntentArrayList.size();
			for(i=0;  i<checkListLen; i++ )
			{
				String number = mArrayList.get(i).getNumber();
				
				for(j=0; j<compareListLen; j++)
				{
					String compareNumber = mIntentArrayList.get(j).getNumber();
					if(number.equalsIgnoreCase(compareNumber) == true)
					{	
						bDuplicate = true; 
						break;
					}
										
				}// end of compare
				// j reaches compareListLen only when the inner loop ended without a match.
				if( j == compareListLen ){
					list.add(mArrayList.get(i));
				}
			}
			
			if(bDuplicate){
				showNotiMsgNoFinish(getString(R.string.Label_Messages_Message_Duplicated_Recipient), false , false);
			}
			return list;			
		}
		else
			return mArrayList;
	}
	
	/**
	 * Pipeline for lists arriving by intent: read "__call_dial_multi_number", drop invalid
	 * numbers, drop duplicates, then append to all three lists and refresh the header; each early
	 * exit still refreshes the send button.
	 */
	private void addRecipientList(Intent data, boolean checkDuplicate)
	{
		ArrayList<DT_SelectedItem> mCheckArrayList = data.getParcelableArrayListExtra("__call_dial_multi_number");
		ArrayList<DT_SelectedItem> mArrayList = null;

		if(mCheckArrayList == null)
		{
			endabledSendButton();
			return;
		}
		ArrayList<DT_SelectedItem> mCheckLenthList = checkArrayItemLength(mCheckArrayList);
		if(mCheckLenthList == null)
		{
			endabledSendButton();
			return;
		}
		mCheckArrayList.clear();
		mCheckArrayList = mCheckLenthList;
		
		if(checkDuplicate){
			
			mArrayList = checkDuplicateRecipient(mCheckArrayList);
		}
		
		if(mArrayList == null )
		{
			endabledSendButton();
			return;
		}
		else if(mArrayList.size() <= 0)
		{	
			endabledSendButton();
			return;
		}
		
		// New items are taken by offset from currNumber's size; with 2 listed and 3 new, i runs
		// 2..4 and takes items 0..2. This requires mIntentArrayList and currNumber to be the same
		// size.
		int addlistLen = mIntentArrayList.size() + mArrayList.size();
		int currNumberLen = currNumber.size();		
		
		CLogHelper.logd(TAG, "addlistLen = " + addlistLen + ", mIntentArrayList.size() = " + mIntentArrayList.size() + ", mArrayList.size() = " + mArrayList.size() + ", currNumberLen = " + currNumberLen);
	
		if(addlistLen > 0) 	// 추가된 수신자가 있다면, 갯수 제한은 최대이하 이므로까지 따로 체크하지 않는다
		{			
			if(addlistLen > currNumberLen)
			{
				mComposeTitle.setVisibility(View.VISIBLE);
				for(int i=currNumberLen; i<addlistLen; i++)
				{					
					DT_SelectedItem mDT_SelectedItem = mArrayList.get(i - currNumberLen);					 
					mIntentArrayList.add(mDT_SelectedItem);
					currNumber.add(mDT_SelectedItem.getNumber());
					CLogHelper.logd(TAG, "iii i= " + i + " mDT_SelectedItem getNumber = " + mDT_SelectedItem.getNumber());
					currFullName.add(mDT_SelectedItem.getName());	
				}
				showRecipientNumber();
				
			}
		}

		endabledSendButton();
	}

	/**
	 * Replaces the recipients with the editor's result; a null or empty list clears everything.
	 * The mirror becomes the returned list object, and the cleared lists are refilled from index
	 * 0.
	 */
	private void changeRecipientList(Intent data)
	{
		ArrayList<DT_SelectedItem> mArrayList = data.getParcelableArrayListExtra("__call_dial_multi_number");
		
		if(mArrayList == null)
		{
			doAllClearNumber();
		}
		else if (mArrayList.size() == 0)
		{
			doAllClearNumber();			
		}
		else
		{
			if(mIntentArrayList != null){
				mIntentArrayList.clear();			
			}			
			mIntentArrayList = mArrayList;
			
			if(currFullName != null){
				currFullName.clear();
			}
			if(currNumber != null){
				currNumber.clear();
			}
	
			if(mArrayList != null && mArrayList.size() > 0 && mArrayList.size() > currNumber.size())
			{
				mComposeTitle.setVisibility(View.VISIBLE);
				for( int i = currNumber.size(); i < mArrayList.size(); i++)
				{
					CLogHelper.logd(TAG, "mArrayList.size() = " + mArrayList.size() + " currNumber.size()= " + currNumber.size());
					DT_SelectedItem mDT_SelectedItem = mArrayList.get(i);
					
					currNumber.add(mDT_SelectedItem.getNumber());
					CLogHelper.logd(TAG, "iii i= " + i + " mDT_SelectedItem getNumber = " + mDT_SelectedItem.getNumber());
					currFullName.add(mDT_SelectedItem.getName());	
				}
				showRecipientNumber();
			}
			
			endabledSendButton();
		}
	}
	
	/**
	 * Only recipients count here, listed or pending; body text is not considered.
	 */
	private void endabledSendButton(){
		
		if( (currNumber != null && currNumber.size() > 0)
				|| (mTmp_currNumber != null && mTmp_currNumber.length() > 0 )){
			mBtnSend.setEnabled(true);
		}
		else
		{
			mBtnSend.setEnabled(false);
		}
		
	}
	/**
	 * Delegates to CDevice to show the keypad.
	 */
	private void showSoftInput(){
		CDevice.showKeypad(this);		
	}
	private void hideSoftInput(){
		// The window mode is set to always hidden before the keypad is dismissed from the body's
		// window.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_CEditTextMsgBody.getWindowToken(), 0);
	}
	/**
	 * Called on every recipient change: first undoes a handler fold by removing the last entry,
	 * then makes non-empty text the pending number, switches the contact button to add mode and
	 * resolves a name (searching contacts when none was given); empty text clears the pending
	 * number and restores picker mode.
	 */
	private void doTextChanged(String _name, String _number) {
		
		if ( _number != null )
		{
			int length = _number.length();
			
			// 수신자 추가목록이 존재하고  +를 추가한 해당 목록 존재한다면, 번호를 뺀다 >> 버퍼에 수신자를 추가한다
			if(mForcedAddToBuf){
				mForcedAddToBuf = false;
				int cnt = currNumber.size();
				if(cnt >= 1)
				{
					currNumber.remove(cnt-1);
					currFullName.remove(cnt-1);
				}
			}			
			if( length > 0 )
			{
				bAddPhoneNumber = false;
				mAddBtn.setImageResource(R.drawable.btn_recipient_add_contact);
				mBtnSend.setEnabled(true);			
				
				
				CLogHelper.logd(TAG, "checkIntentFullName = " + checkIntentFullName );
				CLogHelper.logd(TAG, "number = " + _number );
				mTmp_currNumber = _number;
				CLogHelper.logi("composeTrace", String.format("do text : %s", _number));
				
				if(_name == null){ 
						
					_name = search_contactsName(mTmp_currNumber, m_ilocation);						
				}
				
				// Once a name is found the location returns to 0 for later lookups; the name panel
				// stays hidden either way.
				if ( _name != null )
				{
					m_ilocation = 0;
					mTmp_currFullName = _name;
					mViewName.setText(_name);
					mViewName_panel.setVisibility(View.GONE);
				}	
				else
				{
					mTmp_currFullName = "";
					mViewName.setText("");
					mViewName_panel.setVisibility(View.GONE);
				}
			}
			else
			{
				mTmp_currNumber = null;		
				
				bAddPhoneNumber = true;
				mAddBtn.setImageResource(R.drawable.contact_btn_add_phone_book_xml);
			}	
		} 
	}
	/*
	 * 번호와 위치로 연락처 이름 검색
	 */
	private String search_contactsName(String _number, int _location){
		// Looks the number up at the given location, then once at the other one (0 falls back to
		// 1, any other value to 0), reading column 6 of the matching row as the name; it returns
		// null when the database does not open or neither search matches.
		CLogHelper.logd(TAG, "search_contactsName() number= " + _number + " location= " + _location);
		String _rowid = null;
		String _name = null;
		Cursor cursor = null;
		
		CContactsDBAdapter contactsDBAdapter = new CContactsDBAdapter(this);
		
		if (contactsDBAdapter != null && contactsDBAdapter.open()) {
			
			// number && location --> id
			_rowid = contactsDBAdapter.getRowIDByNumberAndLocation(_number, _location);
			
			if(_rowid != null) {
				// id --> full name
				cursor = contactsDBAdapter.getRowInfoCursor(Long.parseLong(_rowid));

				if (cursor != null){				
					_name = cursor.getString(6);
					cursor.close();
				}	
			}
			
			// 다른 위치로 다시 검색
			if(_name == null){ // Not Found
				int _location_tmp = 0;
				
				if(_location == 0)
					_location_tmp = 1;
				
				_rowid = contactsDBAdapter.getRowIDByNumberAndLocation(_number, _location_tmp);
				
				if(_rowid != null) {
					// id --> full name
					cursor = contactsDBAdapter.getRowInfoCursor(Long.parseLong(_rowid));
	
					if (cursor != null){											
						_name = cursor.getString(6);
						cursor.close();
					}	
				}
			}
			
			contactsDBAdapter.close();
		}
		
		return _name;
	}
	/**
	 * Static with a weak reference, so queued messages do not keep the activity alive; each case
	 * works through the referenced instance.
	 */
	static class InnerHandler extends Handler 
	{
		WeakReference<CComposeMessage> m_HandlerObj;

		InnerHandler(CComposeMessage handlerobj) {
			m_HandlerObj = new WeakReference<CComposeMessage>(handlerobj);
		}

		@Override
		public void handleMessage(Message msg) {
			CComposeMessage handlerobj = m_HandlerObj.get();
			
			if (msg != null)
			{
				
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
				switch (msg.what) {
				// Indicator and connect codes are only logged.
				case ME_INDICATION_INFO:
				{
					
					CLogHelper.logd(TAG, "msg.what = ME_INDICATION_INFO" );
				}
					break;
				case BT_CONNECTED:
				{
					CLogHelper.logd(TAG, "msg.what = BT_CONNECTED" );
					/////////////////
					break;
				}
				case BT_DISCONNECTED: {
					CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED" );
					
					// A disconnect dismisses any notice and closes the screen without saving.
					if(handlerobj.mCNotiDialog != null)
					{
						handlerobj.mCNotiDialog.dismiss();
						handlerobj.mCNotiDialog = null;
					}
					handlerobj.hideSoftInput();					
					handlerobj.finish();				
				}
					break;

				case SMS_SEND_REQ:
				{
					
					// A service center number is required for every send and an email center
					// number only for email; either one missing shows an error and stops.
					if(handlerobj.ServiceCenterNumber == null || handlerobj.ServiceCenterNumber.isEmpty())
					{
						String e_str = handlerobj.getString(R.string.Lable_error_add_service_center_number);
						handlerobj.showNotiMsgNoFinish(e_str, true , false);
						return;
					}
					if( (handlerobj.EmailCenterNumber == null || handlerobj.EmailCenterNumber.isEmpty()) 
							&& handlerobj.m_message_type == CMessage.TYPE_EMAIL)
					{
						String e_str = handlerobj.getString(R.string.Lable_error_add_email_center_number);
						handlerobj.showNotiMsgNoFinish(e_str, true , false);							
						return;
					}
					
					// The pending entry is added only below the cap; mForcedAddToBuf tells later
					// edits that it was folded in here.
					if(handlerobj.mTmp_currNumber != null && handlerobj.currNumber.size() < REQUEST_MSG_RECIPIENTLIST_MAX)
					{
						handlerobj.currNumber.add(handlerobj.mTmp_currNumber);
						handlerobj.currFullName.add(handlerobj.mTmp_currFullName);
						handlerobj.mTmp_currNumber = null;
						handlerobj.mForcedAddToBuf = true;	
					}
					
					if( (handlerobj.ServiceCenterNumber == null || handlerobj.ServiceCenterNumber.isEmpty()) 
							&& handlerobj.m_message_type == CMessage.TYPE_SMS)
					{
						String e_str = handlerobj.getString(R.string.Lable_error_add_service_center_number);
						handlerobj.showNotiMsgNoFinish(e_str, true , false);
						return;
					}
					
					if( (handlerobj.EmailCenterNumber == null || handlerobj.EmailCenterNumber.isEmpty())
							&& handlerobj.m_message_type == CMessage.TYPE_EMAIL)
					{						
						String e_str = handlerobj.getString(R.string.Lable_error_add_email_center_number);
						handlerobj.showNotiMsgNoFinish(e_str, true , false);
						return;
					}
					
					// Writes the conversation row first, then moves to the chat screen, which also
					// finishes this one.
					handlerobj.makeMessageDTO(false);
					
					// 대화 내용 화면으로 이동
					handlerobj.moveToChatScreen(true);
	
					//////////////////////////////////////
						
					break;
				}
				case SMS_SAVED_TEMP_MSG: {
					// For drafts the pending entry is added without a cap check before saving.
					if(handlerobj.mTmp_currNumber != null)
					{
						handlerobj.currNumber.add(handlerobj.mTmp_currNumber);
						handlerobj.currFullName.add(handlerobj.mTmp_currFullName);
						handlerobj.mTmp_currNumber = null;
						handlerobj.mForcedAddToBuf = true;						
					}

					handlerobj.mViewName.setText("");
					handlerobj.mViewName_panel.setVisibility(View.GONE);
					
					handlerobj.makeMessageDTO(true);
					
				}// end of case
				break;
				default:
				break;
				}
			}
		}
	};
	/**
	 * Replaces any visible notice with a new one; dismissing it frees the send guard, and moveChat
	 * also sets RESULT_OK.
	 */
	private void showNotiMsgNoFinish(String msg, final boolean moveChat , final boolean isSuccess)
	{
		CLogHelper.logd(TAG, "showNotiMsg() String = " + msg + "String length = " + msg.length());
		
		if(mCNotiDialog != null)
		{
			mCNotiDialog.dismiss();
			mCNotiDialog = null;
		}
		mCNotiDialog = new CNotiDialog(this, msg, 2000, isSuccess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logd(TAG, "showNotiMsg- onDismiss() arg0 = " + arg0);
				if ( moveChat == true )
				{
					setResult(RESULT_OK);
				}
				m_IsSendButtonClick = false;
			}
		});	
		mCNotiDialog.show();
	}
	
	/**
	 * Keeps characters while their running KSC5601 byte total stays within endIndex. With 50: 50
	 * ASCII characters (1 byte each) or 25 Hangul (2 bytes each). A character whose encoding fails
	 * adds no bytes but is still kept.
	 */
	private static String cutFirstStrInByte(String str, int endIndex) {
		CLogHelper.logd(TAG, "cutFirstStrInByte()");
		int iTotal = 0;
		StringBuffer sbStr = new StringBuffer(endIndex);
		for(char ch : str.toCharArray()) {
			try {
				iTotal += String.valueOf(ch).getBytes("KSC5601").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(iTotal > endIndex)
				break;

			sbStr.append(ch);
			
		}
		
		return sbStr.toString();
	}

	
	/**
	 * Byte-aware cut that advances the shared slen: characters above 0x7f count two. If a wide
	 * character would end exactly at the limit, it is left out and m_MaxChar and TotalPage grow by
	 * one. With endIndex 3 and "ab가", the result is "ab".
	 */
	public String substrb(String str, int beginIndex, int endIndex) {
		CLogHelper.logd(TAG, "substrb()");
		int blen = 0;
		char c;
		String tmp = null;
		if (str == null) {
		    return "";
		} else {
		    tmp = str;	
		
		    while (blen < endIndex) {
		    	c = str.charAt(slen);
		    	blen = blen + 1;
				slen = slen + 1;
				if (c > 0x7f) {
		    	    if (blen == endIndex) {
		    	    	blen = blen + 1;
		    	        slen = slen - 1;
		    	        
		    	        m_MaxChar = ++m_MaxChar;
		    	        TotalPage = (byte)(Math.ceil((float)m_MaxChar/(float)maxPageByte) + 1);
		  	          CLogHelper.logd(TAG, "TotalPage = " + TotalPage + " m_MaxChar=" + m_MaxChar);

		    	    } else {
		    	        blen++;
		    	    }
		        }

			    tmp = str.substring(beginIndex, slen);
			    
		      CLogHelper.logd(TAG, "tmp = " + tmp);
		      CLogHelper.logd(TAG, "blen = " + blen);
		      CLogHelper.logd(TAG, "slen = " + slen);
		    	
		    	
		    }
		}
		return tmp;
	}
	
	
	/**
	 * Plain character substring, unlike substrb; a null string gives "" and endIndex must not
	 * exceed the length.
	 */
	public String substrb2(String str, int beginIndex, int endIndex) {
		CLogHelper.logd(TAG, "substrb()");
		
		String tmp = null;
		if (str == null) {
		    return "";
		} else {
			tmp = str.substring(beginIndex, endIndex);			
		      CLogHelper.logd(TAG, "tmp = " + tmp);
		      CLogHelper.logd(TAG, "slen = " + slen);
		}
		return tmp;
	}
	
	/////////////////여기서 valid한지 확인
	public static boolean isValidNumberForSMS(int smsType, String num)
	{
		// A null number is false. SMS checks the number with dashes removed through
		// CPhoneNumberformat ("010-1234" is checked as "0101234"); email accepts any non-null
		// text; voice mail and unknown types are false.
		boolean mResult = false;

		if ( num != null )
		{
			String number = num;
			
			if(number!=null)
				number=number.replaceAll("-", "");		
			
			if ( smsType == CMessage.TYPE_SMS ) {
				if ( CPhoneNumberformat.CheckInvalidNumberForSMS(number) )
					mResult = true;
			}
			else if ( smsType == CMessage.TYPE_EMAIL ) {
				mResult = true;			
			}
			else if ( smsType == CMessage.TYPE_VOICE_MAIL ) {
				mResult = false;			
			}
			else {
				mResult = false;
			}
		}
		
		return mResult;
	}
	
	/**
	 * Listens for four app actions through Utility.registerLocalReceiver; the receiver maps them
	 * to handler codes or a finish.
	 */
	private void registerReceiver() {
        IntentFilter Apfilter = new IntentFilter();
        //////////////
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_");
        Utility.registerLocalReceiver(this, m_BroadcastReceiver, Apfilter);		
	}
	private void unregisterReceiver() {
        // The field is nulled after unregistering, so a second call does nothing.
        if (m_BroadcastReceiver != null) {
        	unregisterReceiver(m_BroadcastReceiver); 
        	m_BroadcastReceiver = null;
        }		
	}
	public void sendHandleMessge(int inWhat)
    {
    	// The message goes to InnerHandler and is handled later on its looper, not inside this
    	// call.
    	Message msg = m_Handler.obtainMessage();
    	msg.what = inWhat;
    	if(msg != null){
    		m_Handler.sendMessage(msg);
    	}

    }
	/**
	 * Bluetooth actions become handler messages, the finish action finishes directly, and the
	 * indicator action reads the "Data" parcel and switches on its record type.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
    		CLogHelper.logd(TAG, "onReceive() getAction9 = " + intent.getAction());
    		Message msg = null;
			
            if ("_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals(intent.getAction()) )
        	{
            	// 블루투스 모듈이 연결됨 처리
            	msg = m_Handler.obtainMessage(BT_CONNECTED);
        	}
            else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()) )
        	{
            	// 블루투스 모듈이 해제됨 처리
            	msg = m_Handler.obtainMessage(BT_DISCONNECTED);
        	}
            else if("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())){
            	// 메신지 화면 종료
            	finish();
            }
            else if("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_".equals(intent.getAction())){
            	DT_Indicator_Control ret = intent.getExtras().getParcelable("Data");

            	if ( ret.IsNoti() )
            	{
            		switch(ret.getRecord()) {
					case message: {
						ret.getInd();
						break;
					}
					case smsfull: {
						ret.getInd();
						break;
					}
					default:
						break;
					}
            	}                            	
            }
            
            if ( msg != null )
            	m_Handler.sendMessage(msg);
        } // End of onReceive
    
	}; // end of mBroadcastReceiver	
	/**
	 * Created when the activity is constructed; the receiver only uses it inside onReceive, so the
	 * declaration order does not matter.
	 */
	private InnerHandler m_Handler = new InnerHandler(this);
	
	/**
	 * The screen finishes in onPreExecute on the UI thread; the background step then broadcasts a
	 * tab change (index 3 with the clear-top flag) and sleeps 500 ms.
	 */
	public class PauseBeforeFinishTask  extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			Intent intentSendReceiveMessage = new Intent("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
			intentSendReceiveMessage.putExtra("index", 3);
			intentSendReceiveMessage.putExtra("IS_RUN_CLEAR_TOP", true);
			sendBroadcast(intentSendReceiveMessage);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		@Override
		protected void onPreExecute() {
			finish();
			
			super.onPreExecute();
		}
	}
	
	/**
	 * Inserts 9999 conversation rows (i = 0, 2, …, 19996), each with two formatted numbers joined
	 * by a fixed separator, then shows "complete" and finishes; mSatListDBAdapter must already be
	 * open.
	 */
	public class TestInsertMessageTask extends AsyncTask<CConversationDTO, Integer, Void>
	{

		@Override
		protected Void doInBackground(CConversationDTO... params) {
			CConversationDTO tmpDTO = params[0];
			for(int i = 0; i < 9999 * 2; i+=2)
			{
				tmpDTO.setNumber(String.format(Locale.US, "0105550%04d%s0105550%04d", i, "&#@&#@", i+1));
				mSatListDBAdapter.insertPeopleReturnId(tmpDTO);
				publishProgress(i);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(m_Context, "complete", Toast.LENGTH_SHORT).show();
			finish();
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			CLogHelper.logd("test insert", String.format("%d --- inserting.....", values[0]));
			super.onProgressUpdate(values);
		}
	}

}
