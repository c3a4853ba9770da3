/*
 * Sends a text as numbered pages to each recipient of a conversation, or one GPS text to a single
 * number, through the CommRill object from CAppMain, and moves the send along as broadcasts come
 * back. setSendInfo loads the recipients and cuts the text into encoded pages, and sendMessage
 * issues the first page. From then on the broadcast receiver drives the send: a second-step
 * broadcast issues the current page again and advances the page index, and a success broadcast
 * moves on to the next page or recipient. CME or CMS error broadcasts step the index back and
 * offer a retry, and a static five-second timer, armed before an issue, broadcasts a CMS error
 * itself if nothing answers. Conversation sends keep a database row whose status changes on
 * completion, failure, resend and cancel, and they report through progress dialogs and a
 * ResultSendingMessage callback on the screen attached last; GPS sends skip the row and the
 * progress dialogs and retry once after a one-second pause.
 */
package kr.co.eltador.satphone.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.satphone.parceldata.DT_Cme_Error;
import kr.co.eltador.satphone.parceldata.DT_Cms_Error;
import kr.co.eltador.satphone.parceldata.DT_SendMessage;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CProgress3;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * The constructor registers the receiver, and release is the only place that unregisters it, so
 * every instance needs release once its sends are over.
 */
public class CMessageSendModule {
	/**
	 * True while the retry dialog is open; msg_resend ignores further errors while it is set, and
	 * the cancel handlers of the progress dialogs skip the waiting dialog.
	 */
	boolean m_IsResendMessageDialog = false;
	boolean m_IsCancelDialog = false;
	/**
	 * Page index recorded just before each issue in initSendingMessage, initReSendingMessage and
	 * initSendedMessage. sendingMessage advances m_MsgCurrentIndex without updating it, so the
	 * error handlers find the two different only after a second step ran, and then they step back
	 * one page.
	 */
	int m_BeforeMsgCurrentIndex = 0;

	/**
	 * Return codes shared by sendMessage and reSendMessage.
	 */
	public static final int SEND_SUCCESS_RETURN_SENDING = 0;
	public static final int SEND_FAIL_RETURN_SENDING = 1;
	public static final int SEND_FAIL_RETURN_NO_EXIST_SMS_SERVICE_NUMBER = 2;
	public static final int SEND_FAIL_RETURN_NO_EXIST_EMAIL_SERVICE_NUMBER = 3;
	public static final int MaxChar_OneByteChar = 1530; // 153 * 10;
	public static final int MaxChar_OneByteChar_email = 1130; // 113 * 10;

	public static final int MESSAGE_SEND_COUNT_MAX = 10;
	public static final int MaxChar_TwoByteChar = 1340;
	public static final int MaxChar_TwoByteChar_email = 540; // 54 * 10;
	/**
	 * Per-page limits in characters, chosen by setSendMessageCharSet from the message type and
	 * whether the text is GSM 7-bit. A text whose whole length fits the FirstPage limit goes as
	 * one page; a longer one is cut every MaxChar_EachPage limit.
	 */
	public static final int MaxChar_EachPage_OneByte = 153;
	public static final int MaxChar_EachPage_OneByte_email = 113;
	public static final int MaxChar_EachPabe_TwoByte = 67;
	public static final int MaxChar_EachPabe_TwoByte_email = 27;
	public static final int FirstPage_OneByteChar = 160;
	public static final int FirstPage_OneByteChar_email = 120;
	public static final int FirstPage_TwoByteChar = 70;
	public static final int FirstPage_TwoByteChar_email = 30;
	public static final String TwoByteCaharSet = "UCS2";
	public static final String OneByteCaharSet = "ASCII";
	public static final int SMS_START_PAGE = 1;
	/**
	 * Static, so it is shared by every instance. The second-step handler clears it so that
	 * sendingMessage does not re-arm a timer, and timerStop sets it back.
	 */
	private static boolean needTimerStart = true;
	private static Timer mTimerSending = null;
	private static TimerTask mTimerSendingTask = null;

	Context m_Context = null;
	Context m_CurrontContextForActivity = null;
	/**
	 * m_MsgTotalCount is the page count of the current text, and m_MsgCurrentIndex is the
	 * zero-based page index; page numbers sent to the radio are this index plus one.
	 */
	int m_MsgTotalCount = 0;
	int m_MsgCurrentIndex = 0;
	int m_FirstPageByte = 0;
	int m_MaxPageByte = 0;
	/**
	 * Index of the current recipient in whichever list matches m_smsType; the other list holds one
	 * empty string, so its index stays 0 and reading it always works.
	 */
	int m_PhoneNumIndex = 0;
	int m_EmailAddrIndex = 0;
	String m_MsgTotalStr = null;
	
	/**
	 * Page texts, one per slot, with room for MESSAGE_SEND_COUNT_MAX pages; arrMsgConvertToByte
	 * holds the encoded payload of each page at the same index.
	 */
	String[] m_MsgArray = null;
	ArrayList<String> m_EmailAddr = null;
	ArrayList<String> m_PhoneNum = null;

	/** SMS */
	String m_ServiceCenterNum = null;

	/** MAIL */
	String m_EmailCenterNumber = null;

	/**
	 * Reference number shared by all pages of one multi-page message, 0 for a single page; it is
	 * cast to a byte when it is passed to the radio.
	 */
	int m_GenRef = 0;
	byte m_Fo = 0x11;
	byte m_smsType = 0x00;
	CommRill.SMS_Tp_Dcs_Type m_Dcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;

	private CProgress3 mProgressDialog = null;
	private CProgress mWaitingDialog = null;
	private CDailogChooseType resendDialog = null;

	/**
	 * Parallel lists of numbers and display names used only to fill the progress dialog; only the
	 * conversation variant of setNumberArr fills them.
	 */
	private ArrayList<String> arrNumber = new ArrayList<String>();
	private ArrayList<String> arrName = new ArrayList<String>();

	/**
	 * Row id returned by the last insertSendMessage, passed to every status update and callback.
	 * initSendInfo does not reset it, and GPS sends never assign it.
	 */
	private long m_Id = 0;
	/**
	 * Conversation id for the current send, or -1 for a GPS send; its string form names the
	 * message database that CMessageDBAdapter opens.
	 */
	private long m_ListId = 0;
	private String m_DbName = "";

	private final int DISPLAY_CHAR = 50;

	private CMessageDBAdapter mSatDBAdapter = null;
	private CMessageListDBAdapter mSatListDBAdapter = null;
	/**
	 * True after initSendInfo until a setSendInfo call; while it is true, sendMessage refuses to
	 * start and msg_resend ignores errors.
	 */
	boolean m_IsInit = true;
	/**
	 * Read only when a broadcast arrives, so a cancel takes effect after the response for the page
	 * in flight.
	 */
	boolean m_IsCancel = true;
	boolean m_IsSending = false;
	/**
	 * Set when an error arrives and OutgoingCallActivity reports no current call; startDialog then
	 * resends at once instead of rebuilding the progress dialog.
	 */
	private boolean m_IsStopSending = false;
	
	/**
	 * Number of automatic retries a GPS send gets after an error.
	 */
	private final int RESEND_COUNT_LIMIT = 1;
	private final int PAUSE_MILLISECONDS = 1000;

	/**
	 * True from registerReceiver until release unregisters m_BroadcastReceiver, so release
	 * unregisters it only once.
	 */
	boolean m_IsUnregisted = false;

	/**
	 * One-shot requests: the next broadcast the receiver handles issues them and then clears the
	 * flags.
	 */
	private boolean m_IsSendClcc = false;
	private boolean m_IsSendCsse = false;

	private ArrayList<byte[]> arrMsgConvertToByte = null;

	private boolean m_isGpsDataSend = false;

	private int m_reSendCount = 0;

	/**
	 * Gate for the receiver: broadcasts that arrive while it is false only clear m_IsSending and
	 * are otherwise ignored.
	 */
	private boolean m_isStartSend = false;

	ResultSendingMessage m_ResultSendingMessage = null;

	public CMessageSendModule(Context tmpContext) {
		m_Context = tmpContext;
		registerReceiver();
	}
	
	@Override
	protected void finalize() throws Throwable {
	
		super.finalize();
	}

	public void setSendCLCC(boolean tmpIsSendClcc) {
		m_IsSendClcc = tmpIsSendClcc;
	}

	/**
	 * Issues the queued request if one was set, and clears the flag either way, so each
	 * setSendCLCC(true) yields at most one request.
	 */
	private void sendCLCC() {
		if(m_IsSendClcc){
			CAppMain.getCommRill().GetCLCC(null);
		}
		m_IsSendClcc = false;
	}

	public void setSendCSSE(boolean tmpIsSendCsse) {
		m_IsSendCsse = tmpIsSendCsse;
	}

	private void sendCSSE() {
		if(m_IsSendCsse){
			CAppMain.getCommRill().GetCSSE();
		}
		m_IsSendCsse = false;
	}

	/**
	 * Lets a caller clear the busy flag that setSendInfo and reSendMessage check before they act.
	 */
	public void setIsSending(boolean value){
		m_IsSending = value;
	}
	
	public boolean isSending(){
		return m_IsSending;
	}

	public boolean isStopSending(){
		return m_IsStopSending;
	}

	/**
	 * Detaches the current screen without stopping the send; broadcasts are still handled, but
	 * nothing is reported until setCurrentContextForActivity or setSendInfo attaches a screen
	 * again.
	 */
	public void stopDialog(){
		dismissAllProgress();
		m_CurrontContextForActivity = null;
		m_ResultSendingMessage = null;
	}

	/**
	 * Points the dialogs and result callbacks at another screen, as setSendInfo's first two
	 * arguments do, without touching the send in progress.
	 */
	public void setCurrentContextForActivity(Context tmpContext, ResultSendingMessage tmpResultSendingMessage){
		m_CurrontContextForActivity = tmpContext;
		m_ResultSendingMessage = tmpResultSendingMessage;
	}
	/**
	 * Reattaches the UI to a send in progress. It does nothing while a progress dialog exists, and
	 * it replaces any open retry dialog.
	 */
	public void startDialog(){
		if(mProgressDialog != null){
			return;
		}
		
		if(resendDialog != null){
			resendDialog.dismiss();
			resendDialog = null;
		}
		
		// A retry deferred by an error is carried out here, which rebuilds its own progress dialog
		// and marks the row as resending.
		if(m_IsStopSending == true){
			initReSendingMessage();
			m_IsStopSending = false;
		}
		else{
			mProgressDialog = new CProgress3(m_CurrontContextForActivity, null, m_Context.getString(R.string.CANCEL), false, 2);
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					// Selection 0 only flags the cancel. The page in flight still finishes, and
					// the next broadcast ends the send, so the waiting dialog covers the gap
					// unless the retry dialog is open.
					if(((CProgress3)dialog).getSelect()==0){
						if(m_IsResendMessageDialog == false){
							showWaitingDaillog();
						}
						cancelSendingMessage();
					}
					dialog.dismiss();
				}
			});
			mProgressDialog.setMaxPage(m_MsgTotalCount);
			mProgressDialog.setCurrentPage(Integer.toString(m_MsgCurrentIndex));
			// Picks the recipient index that matches the message type, because only that list
			// holds real recipients.
			int recipientIndex = (m_smsType == CMessage.TYPE_SMS) ? m_PhoneNumIndex : m_EmailAddrIndex;
			mProgressDialog.setPersionNumberOrName(arrNumber.get(recipientIndex), arrName.get(recipientIndex));
			mProgressDialog.setCurrenPersion(Integer.toString(recipientIndex+1));
			mProgressDialog.setMaxPersion(arrNumber.size());
		}
	}

	/**
	 * setSendInfo()가 초기화 되어 있지않으면 메세지를 전송하지않는다.
	 * @return 
	 * SEND_SUCCESS_RETURN_SENDING : 전송을 시작한다.
	 * SEND_FAIL_RETURN_SENDING : 초기화되지 않음
	 */
	public int sendMessage() {
		// Fails until setSendInfo has loaded recipients and pages. Unlike reSendMessage it does
		// not check the service center values.
		if (m_IsInit == true) {
			return SEND_FAIL_RETURN_SENDING;
		}

		initSendingMessage();
		return SEND_SUCCESS_RETURN_SENDING;
	}
	
	/**
	 * 
	 * @return
	 * SEND_SUCCESS_RETURN_SENDING : 재전송을 시작한다.
	 * SEND_FAIL_RETURN_SENDING : 이미 전송중
	 * SEND_FAIL_RETURN_NO_EXIST_SMS_SERVICE_NUMBER : Setting의 SMS중계번호가 없다.
	 * SEND_FAIL_RETURN_NO_EXIST_EMAIL_SERVICE_NUMBER : Setting의 Email중계번호가 없다.
	 */
	public int reSendMessage() {
		// Refuses while a send is active, or when the relay number that the message type needs is
		// empty or null; the check for the SMS type comes first.
		if (m_IsSending == true) {
			return SEND_FAIL_RETURN_SENDING;
		}
		
		if(m_smsType == CMessage.TYPE_SMS && (m_ServiceCenterNum == null ||m_ServiceCenterNum.length() <= 0)){
			return SEND_FAIL_RETURN_NO_EXIST_SMS_SERVICE_NUMBER;
		}

		if(m_smsType == CMessage.TYPE_EMAIL && (m_EmailCenterNumber == null ||m_EmailCenterNumber.length() <= 0)){
			return SEND_FAIL_RETURN_NO_EXIST_EMAIL_SERVICE_NUMBER;
		}

		initReSendingMessage();
		return SEND_SUCCESS_RETURN_SENDING;
	}

	/**
	 * Prepares a conversation send. It returns false and changes nothing while a send is active;
	 * on success the caller still has to call sendMessage.
	 */
	public boolean setSendInfo(Context tmpContext, ResultSendingMessage tmpResultSendingMessage, String tmpMsg, long tmpListId) {
		if (m_IsSending == true) {
			return false;
		}

		// initSendInfo drops the screen and callback, so it must run before they are assigned
		// below.
		initSendInfo();

		m_ServiceCenterNum = Utility.getServiceCenter(
				"service_center", m_Context);
		m_EmailCenterNumber = Utility.getMailCenter(
				"mail_center", m_Context);

		m_IsInit = false;
		m_IsCancel = false;
		m_IsSending = false;

		m_CurrontContextForActivity = tmpContext;
		m_ResultSendingMessage = tmpResultSendingMessage;

		m_MsgTotalCount = 0;
		m_MsgCurrentIndex = 0;
		m_FirstPageByte = 0;
		m_MaxPageByte = 0;
		m_PhoneNumIndex = 0;
		m_EmailAddrIndex = 0;
		m_ListId = tmpListId;
		m_DbName = String.valueOf(m_ListId);

		// Adapters are reopened for each conversation because the message database is named after
		// the list id.
		if (mSatDBAdapter != null) {
			mSatDBAdapter.close();
			mSatDBAdapter = null;
		}
		if (mSatListDBAdapter != null) {
			mSatListDBAdapter.close();
			mSatListDBAdapter = null;
		}
		mSatDBAdapter = new CMessageDBAdapter(m_Context, m_DbName);
		mSatListDBAdapter = new CMessageListDBAdapter(m_Context);

		// setNumberArr sets m_smsType, which setSendMessageCharSet needs in order to choose page
		// limits and encoding, so the order of these two calls matters.
		setNumberArr();
		setSendMessageCharSet(tmpMsg);

		m_isStartSend = true;
		m_IsStopSending = false;
		return true;
	}

	// GPS 데이터 전송용: 번호 하나로 SMS 전송, DB 기록 없음
	public void setSendInfo(Context tmpContext, ResultSendingMessage tmpResultSendingMessage, String tmpMsg, String tmpNumber) {
		initSendInfo();
		
		m_isGpsDataSend = true;

		m_reSendCount = 0;

		m_ServiceCenterNum = Utility.getServiceCenter(
				"service_center", m_Context);
		m_EmailCenterNumber = Utility.getMailCenter(
				"mail_center", m_Context);

		m_IsInit = false;
		m_IsCancel = false;
		m_IsSending = false;

		m_CurrontContextForActivity = tmpContext;
		m_ResultSendingMessage = tmpResultSendingMessage;

		m_MsgTotalCount = 0;
		m_MsgCurrentIndex = 0;
		m_FirstPageByte = 0;
		m_MaxPageByte = 0;
		m_PhoneNumIndex = 0;
		m_EmailAddrIndex = 0;
		// The adapters are closed and not reopened, so every database call on this path either
		// returns early because of the GPS flag or skips through its null check.
		m_ListId = -1;
		m_DbName = String.valueOf(m_ListId);

		if (mSatDBAdapter != null) {
			mSatDBAdapter.close();
			mSatDBAdapter = null;
		}
		if (mSatListDBAdapter != null) {
			mSatListDBAdapter.close();
			mSatListDBAdapter = null;
		}

		setNumberArr(tmpNumber);
		setSendMessageCharSet(tmpMsg);

		m_isStartSend = true;
		m_IsStopSending = false;
	}
	
	/**
	 * Only sets the flag; the receiver acts on it when the next broadcast arrives.
	 */
	public void cancelSendingMessage() {
		m_IsCancel = true;
	}

	/**
	 * Puts the module back into the uninitialised state, so sendMessage fails until setSendInfo
	 * runs again; it also dismisses every dialog and detaches the screen and callback.
	 */
	private void initSendInfo() {
		m_MsgTotalCount = 0;
		m_MsgCurrentIndex = 0;
		m_MsgTotalStr = null;

		m_MsgArray = null;
		m_EmailAddr = null;
		m_PhoneNum = null;
		m_ServiceCenterNum = null;

		arrMsgConvertToByte = null;

		m_GenRef = 0;
		m_Fo = 0x11;
		m_smsType = 0x00;
		m_Dcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;

		m_IsInit = true;
		m_IsSending = false;

		dismissAllProgress();
		
		m_CurrontContextForActivity = null;
		
		m_ResultSendingMessage = null;
		
		m_isGpsDataSend = false;
		m_reSendCount = 0;
		
		m_isStartSend = false;
		
		m_IsStopSending = false;
	}

	/**
	 * Runs on the second-step broadcast. It issues the page at m_MsgCurrentIndex, reports
	 * progress, and then advances the index that the success broadcast compares with
	 * m_MsgTotalCount.
	 */
	private void sendingMessage() {
		m_IsSending = true;

		// Keeps the index inside the list and logs the mismatch; with 3 numbers an index of 3
		// becomes 2, while index 0 is never clamped.
		if (m_PhoneNumIndex > 0 && m_PhoneNumIndex +1 >= m_PhoneNum.size()) {
			CLogHelper.loge("CMS",
					"###########################################################################################");
			CLogHelper.loge("CMS", "MISMATCHING - " + "m_PhoneNum.size() : "
					+ m_PhoneNum.size() + "m_PhoneNumIndex : "
					+ m_PhoneNumIndex);
			CLogHelper.loge("CMS",
					"###########################################################################################");
			m_PhoneNumIndex = m_PhoneNum.size() - 1;
		}

		String phoneNumber = m_PhoneNum.get(m_PhoneNumIndex);

		if (m_EmailAddrIndex > 0 && m_EmailAddrIndex +1 >= m_EmailAddr.size()) {
			CLogHelper.loge("CMS",
					"###########################################################################################");
			CLogHelper.loge("CMS", "MISMATCHING - " + "m_EmailAddr.size() : "
					+ m_EmailAddr.size() + "m_EmailAddrIndex : "
					+ m_EmailAddrIndex);
			CLogHelper.loge("CMS",
					"###########################################################################################");
			m_EmailAddrIndex = m_EmailAddr.size() - 1;
		}

		String emailAddr = m_EmailAddr.get(m_EmailAddrIndex);
		
		// When it is reached from the second-step handler this does nothing, because that handler
		// has cleared needTimerStart.
		timerStart();

		if (m_MsgCurrentIndex > 0 && m_MsgCurrentIndex + 1 >= arrMsgConvertToByte.size()) {
			CLogHelper.loge("CMS",
					"###############################################################################################################");
			CLogHelper.loge("CMS",
					"MISMATCHING - " + "arrMsgConvertToByte.size() : "
					+ arrMsgConvertToByte.size() + "m_MsgCurrentIndex : "
					+ m_MsgCurrentIndex);
			CLogHelper.loge("CMS",
					"###############################################################################################################");
			m_MsgCurrentIndex = arrMsgConvertToByte.size() - 1;
		}

		CAppMain.getCommRill().ExecSmsSendMsg(m_Fo, m_ServiceCenterNum,
				emailAddr, phoneNumber, m_Dcs, (byte) m_GenRef,
				(byte) m_MsgTotalCount, (byte) (m_MsgCurrentIndex + 1),
				arrMsgConvertToByte.get(m_MsgCurrentIndex), m_smsType);
		
		// Called before the increment, so the dialog shows m_MsgCurrentIndex+1 as the number of
		// the page just issued.
		completeSendingMessage();
		
		m_MsgCurrentIndex++;
	}

	/**
	 * Restarts from the current recipient and page, which an error handler may have stepped back.
	 * It shows a new progress dialog, marks the row as resending and arms the timer.
	 */
	private void initReSendingMessage() {
		m_IsSending = true;
		m_isStartSend = true;
		m_IsCancel = false;
		String phoneNumber = m_PhoneNum.get(m_PhoneNumIndex);
		String emailAddr = m_EmailAddr.get(m_EmailAddrIndex);
		
		startReSendingMessage();
		timerStart();
		m_BeforeMsgCurrentIndex = m_MsgCurrentIndex;
		CAppMain.getCommRill().ExecSmsSendMsg(m_Fo, m_ServiceCenterNum,
				emailAddr, phoneNumber, m_Dcs, (byte) m_GenRef,
				(byte) m_MsgTotalCount, (byte) (m_MsgCurrentIndex + 1),
				arrMsgConvertToByte.get(m_MsgCurrentIndex), m_smsType);
		
	}

	/**
	 * Starts a new send: it chooses the reference number, inserts the database row, shows
	 * progress, arms the timer and issues page 1 to the first recipient.
	 */
	private void initSendingMessage() {
		m_IsSending = true;
		String phoneNumber = m_PhoneNum.get(0);
		String emailAddr = m_EmailAddr.get(0);

		// Single-page messages use reference 0; multi-page ones take the next stored value, kept
		// in 1..255.
		if (m_MsgTotalCount <= 1) {
			m_GenRef = 0;
		} else {
			CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();

			String s = settingDataDbManager.getSettingData(m_Context,
					"sms_gen_reference");

			if (s == null) {
				s = "1";
			} else if (s.equals("")) {
				s = "1";
			} else if (s.length() <= 0) {
				s = "1";
			}

			// A stored value of 7 gives 8; a stored value of 255 gives 256 & 0xFF = 0, which the
			// check below turns into 1; a missing value counts as 1 and gives 2.
			m_GenRef = Integer.parseInt(s);
			m_GenRef = m_GenRef + 1;
			m_GenRef = m_GenRef & 0xFF;
			
			// 참조번호 0은 쓰지 않고 1부터 다시 시작
			if (m_GenRef == 0) {
				m_GenRef = 1;
			}

			settingDataDbManager.updateSettingData(m_Context,
					"sms_gen_reference", String.valueOf(m_GenRef));
		}
		// The database row is inserted before the first issue, so m_Id is valid for every later
		// callback and status update.
		startSendingMessage();
		timerStart();
		m_BeforeMsgCurrentIndex = m_MsgCurrentIndex;
		CAppMain.getCommRill().ExecSmsSendMsg(m_Fo, m_ServiceCenterNum,
				emailAddr, phoneNumber, m_Dcs, (byte) m_GenRef,
				(byte) m_MsgTotalCount, (byte) (m_MsgCurrentIndex + 1),
				arrMsgConvertToByte.get(m_MsgCurrentIndex), m_smsType);
	}

	/**
	 * Continues after a success broadcast, with the next page or the first page of the next
	 * recipient; it does not touch the dialogs or the database.
	 */
	private void initSendedMessage() {
		m_IsSending = true;
		String phoneNumber = m_PhoneNum.get(m_PhoneNumIndex);
		String emailAddr = m_EmailAddr.get(m_EmailAddrIndex);

		timerStart();
		
		m_BeforeMsgCurrentIndex = m_MsgCurrentIndex;
		CAppMain.getCommRill().ExecSmsSendMsg(m_Fo, m_ServiceCenterNum,
				emailAddr, phoneNumber, m_Dcs, (byte) m_GenRef,
				(byte) m_MsgTotalCount, (byte) (m_MsgCurrentIndex + 1),
				arrMsgConvertToByte.get(m_MsgCurrentIndex), m_smsType);
	}

	/**
	 * Stores the outgoing text as one row with both page fields set to the page count, then copies
	 * the latest row of the conversation into its list entry.
	 */
	private void insertSendMessage(String tmpMsg, int tmpMsgTotalCount, int tmpMsgType) {
		String sendUtcTime = Utility.getLocalConvertToUtc();
		String strTime = DateTimeHelper.date("yyyy-MM-dd HH:mm:ss");
		CMessageDTO messageDTO = new CMessageDTO();
		messageDTO.setReceived(0);
		messageDTO.setMessage(tmpMsg);
		messageDTO.setSendFlag(String.valueOf(0));
		messageDTO.setRxSatTime(sendUtcTime);
		messageDTO.setRxPage(String.valueOf(tmpMsgTotalCount));
		messageDTO.setRxMaxPage(String.valueOf(tmpMsgTotalCount));
		messageDTO.setReferenceNumber(9999);
		messageDTO.setFkMessageList(m_DbName);
		messageDTO.setTemp("2");
		messageDTO.setType(String.valueOf(tmpMsgType));
		messageDTO.setSatReceiveDateInt(sendUtcTime);
		messageDTO.setCreateDate(strTime);
		messageDTO.setRxedAndroidTime(strTime);
		messageDTO.setTimeHHMM(
				CDateformat.formattedDate(strTime, "yyyy-MM-dd HH:mm:ss",
						"MM.dd a hh:mm"));
		messageDTO.setDateYYYYMMDD(CDateformat.formattedDate(strTime,
				"yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));

		// m_Id comes from this insert; if the adapter is null, m_Id keeps its previous value.
		if (mSatDBAdapter != null) {
			mSatDBAdapter.open();
			m_Id = mSatDBAdapter.insertSendMessage(messageDTO);
		}

		// Takes the last row of the recent-message cursor and writes its text, times, flags,
		// reference and page into the list row for m_ListId.
		if (mSatListDBAdapter != null) {
			Cursor chatListCursor = mSatDBAdapter
					.getConvertLocalRecentlyMessageItemsCursor();
			if (chatListCursor != null) {
				if (chatListCursor.getCount() >= 1) {
					if (chatListCursor.moveToLast()) {
						String message = chatListCursor
								.getString(chatListCursor
										.getColumnIndex("_message"));
						String time = chatListCursor
								.getString(chatListCursor
										.getColumnIndex("_rtx_creation_date"));
						String rxSatTime = chatListCursor
								.getString(chatListCursor
										.getColumnIndex("_sat_receive_date_int"));
						int isRxed = chatListCursor
								.getInt(chatListCursor
										.getColumnIndex("_received_msg"));
						int refNumber = chatListCursor
								.getInt(chatListCursor
										.getColumnIndex("_rxed_conference_number"));
						String currentPage = chatListCursor
								.getString(chatListCursor
										.getColumnIndex("_rxed_cur_page"));

						String androidTime = chatListCursor
								.getString(chatListCursor
										.getColumnIndex("_rxed_android_time"));

						String isTemp = chatListCursor
								.getString(chatListCursor
										.getColumnIndex("_temp_msg"));
						
						mSatListDBAdapter.updatePeople3(m_ListId,
								message, time, "0", rxSatTime, isRxed,
								refNumber, currentPage, androidTime, isTemp);
					}
				}
				chatListCursor.close();
			}
		}
	}

	/**
	 * Three status pairs are written to the row: ("0","1") after every recipient is done,
	 * ("1","1") on an error or cancel, and ("1","2") when a resend starts.
	 */
	private void updateCompleteSendMessage() {
		if (mSatDBAdapter != null) {
			mSatDBAdapter.updateSendMessage(m_Id, "0","1");
		}
	}

	private void updateNoCompleteSendMessage() {
		if (mSatDBAdapter != null) {
			mSatDBAdapter.updateSendMessage(m_Id, "1","1");
		}
	}
	private void updateReSendMessage() {
		if (mSatDBAdapter != null) {
			mSatDBAdapter.updateSendMessage(m_Id, "1","2");
		}
	}

	/**
	 * Creates the cancelling dialog and flags it; its dismissal clears m_IsCancelDialog, and
	 * cancelSendMessage dismisses it once the cancel is carried out.
	 */
	private void showWaitingDaillog() {
		m_IsCancelDialog = true;
		mWaitingDialog = new CProgress(m_CurrontContextForActivity, null,
				m_Context.getString(R.string.Label_Messages_Canceling), false);
		mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				m_IsCancelDialog = false;
			}
		});

	}

	/**
	 * Dismisses and drops the retry, progress and waiting dialogs, so a later show or hide no
	 * longer reaches them.
	 */
	private void dismissAllProgress() {
		if (resendDialog != null) {
			resendDialog.dismiss();
			resendDialog = null;
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	/**
	 * Shows the retry dialog for an error text. It does nothing when uninitialised or when the
	 * dialog is already open, and nothing at all when no screen is attached.
	 */
	private void msg_resend(String error_str) {
		if (m_IsInit == true){
			return;
		}
		
		if (m_IsResendMessageDialog == true) {
			return;
		}

		dismissAllProgress();
		String errStr = error_str;
		
		if (m_CurrontContextForActivity != null) {
			m_IsResendMessageDialog = true;
			resendDialog = new CDailogChooseType(m_CurrontContextForActivity, m_Context.getString(R.string.ERROR), errStr, m_Context.getString(R.string.MESSAGE_RE_TRY), false, 1);
			resendDialog.show();
			resendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					// Selection 0 declines the retry. The resend is deferred to startDialog only
					// when no call is counted; with no outgoing call screen it ends the send
					// locally and clears the busy flags.
					if (((CDailogChooseType) dialog).getSelect() == 0) {
						if(OutgoingCallActivity.getCurrentCallSize() >= 1){
							m_IsStopSending = false;
						}
						else{
							m_IsStopSending = true;
						}
						if(OutgoingCallActivity.g_OutGoingCallsActivity == null){
							m_IsStopSending = false;
							
							if(resendDialog != null){
								resendDialog.dismiss();
								resendDialog = null;
							}
							
							if(mProgressDialog != null){
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							
							m_isStartSend = false;
							
							m_IsSending = false;
						}
						if(m_ResultSendingMessage != null){
							m_ResultSendingMessage.errorDialogOnDiss(m_ListId, m_Id);
						}
					}
					else if (((CDailogChooseType) dialog).getSelect() == 1) {
						reSendMessage();
					}

					m_IsResendMessageDialog = false;
				}
			});
		}

	}

	/**
	 * Reads the conversation's recipient string and type, splits the recipients, and builds a
	 * parallel name list, joined with the same separator the splitter reads and then split again.
	 */
	private void setNumberArr() {
		String number = CMessage.readNumber(m_Context, m_ListId);
		/** Type **/
		m_smsType = (byte) CMessage.readType(m_Context, m_ListId);

		arrNumber = CMessage.setStringToArrayList(number);

		String ConvertName = "";
		for (int i = 0; i < arrNumber.size(); i++) {
			if (i >= 1) {
				ConvertName += "&#@&#@";
			}	
			String tmpName = CDeviceSyncContacts.instance().getSearchNameByNumber(m_Context, arrNumber.get(i));

			if (tmpName == null || tmpName.equals("")) {
				ConvertName += arrNumber.get(i);
			}
			else {
				ConvertName += tmpName;
			}
		}
		// One display name per number, in the same order, so arrName can be read with the
		// same index as arrNumber. A number without a contact name uses the number itself.
		arrName = CMessage.setStringToArrayList(ConvertName);
		// The real recipients go into the list that matches the type, and the other list gets a
		// single empty entry, because every issue passes both a phone number and an address.
		if (m_smsType == CMessage.TYPE_SMS) {
			m_PhoneNum = arrNumber;
			m_EmailAddr = new ArrayList<String>();
			m_EmailAddr.add("");
		} else {
			m_EmailAddr = arrNumber;
			m_PhoneNum = new ArrayList<String>();
			m_PhoneNum.add("");
		}
	}

	/**
	 * GPS variant: one number, SMS type; arrNumber and arrName keep whatever the last conversation
	 * send left in them.
	 */
	private void setNumberArr(String tmpNumber) {
		/** Type **/
		m_smsType = (byte) CMessage.TYPE_SMS;

		m_PhoneNum = new ArrayList<String>();
		m_PhoneNum.add(tmpNumber);
		m_EmailAddr = new ArrayList<String>();
		m_EmailAddr.add("");
	}

	/**
	 * Chooses the page limits and data coding scheme, cuts the text into page strings, and encodes
	 * each page into the byte payload that is issued for it.
	 */
	private void setSendMessageCharSet(String str) {
		m_MsgTotalStr = str;

		m_MsgArray = null;
		m_MsgArray = new String[MESSAGE_SEND_COUNT_MAX];

		arrMsgConvertToByte = null;
		arrMsgConvertToByte = new ArrayList<byte[]>();

		int cutStartByte = 0;
		int maxStrLength = str.length();

		// UCS coding with smaller pages is chosen whenever the text is not GSM 7-bit; email and
		// SMS use different limits.
		boolean isGsm7 = Utility.isGsm7(str);

		if (m_smsType == CMessage.TYPE_EMAIL) {
			if (!isGsm7) {
				m_FirstPageByte = FirstPage_TwoByteChar_email;
				m_MaxPageByte = MaxChar_EachPabe_TwoByte_email;
				m_Dcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;
			} else {
				m_FirstPageByte = FirstPage_OneByteChar_email;
				m_MaxPageByte = MaxChar_EachPage_OneByte_email;
				m_Dcs = CommRill.SMS_Tp_Dcs_Type.DCS7;
			}
		} else if (m_smsType == CMessage.TYPE_SMS) {

			if (!isGsm7) {
				m_FirstPageByte = FirstPage_TwoByteChar;
				m_MaxPageByte = MaxChar_EachPabe_TwoByte;
				m_Dcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;
			} else {

				m_FirstPageByte = FirstPage_OneByteChar;
				m_MaxPageByte = MaxChar_EachPage_OneByte;
				m_Dcs = CommRill.SMS_Tp_Dcs_Type.DCS7;
			}
		}

		int maxLengthWichPage;
		// Example for GSM 7-bit SMS: a 150-character text fits the 160 first-page limit and gives
		// 1 page, while a 200-character text uses 153 and gives ceil(200/153) = 2 pages.
		if (m_MsgTotalStr.length() <= m_FirstPageByte) {
			maxLengthWichPage = m_FirstPageByte;
		} else {
			maxLengthWichPage = m_MaxPageByte;
		}
		m_MsgTotalCount = (byte) Math.ceil((float)(m_MsgTotalStr.length()) / (float)maxLengthWichPage);

		// Page i starts at i times m_MaxPageByte; for 200 characters the pages are [0,153) and
		// [153,200).
		if (m_MsgTotalCount > 1) {
			for (int i = 0; i < m_MsgTotalCount; i++) {

				if (i == m_MsgTotalCount - 1) {
					// The last page ends at the full length: for 400 characters, page 3 gets 94 +
					// 153*2 = 400, that is [306,400).
					int last = maxStrLength - cutStartByte;
					last = last + (m_MaxPageByte * i);
					String tmp = substrb2(m_MsgTotalStr, cutStartByte, last);
					m_MsgArray[i] = tmp;
				} else {
					String tmp = substrb2(m_MsgTotalStr, cutStartByte,
							((i + 1) * m_MaxPageByte));
					m_MsgArray[i] = tmp;
				}
				cutStartByte += m_MaxPageByte;
			}

		} else {
			m_MsgArray[0] = m_MsgTotalStr;
		}

		byte[] tmpTotalMsgByte = null;
		
		// For UCS the whole text is encoded once and reordered, and each page then takes its share
		// of that buffer, so the page payloads put together equal the whole text.
		if (m_Dcs == CommRill.SMS_Tp_Dcs_Type.DCS_UCS) {
			boolean isBigEndian = false;
			try {
				tmpTotalMsgByte = m_MsgTotalStr.getBytes("UCS2");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Leading bytes -2,-1 are taken to mean big-endian; any other start is treated as
			// little-endian, and each pair is swapped below.
			if(tmpTotalMsgByte[0] == -2 && tmpTotalMsgByte[1] == -1){ //BigEndian
				isBigEndian = true;	
			}
			
			// BOM 2바이트를 빼고 빅엔디언 순서로 맞춘다
			int tmpTotalMsgByteLength = tmpTotalMsgByte.length - 2;
			byte[] tmpTotalMsgByteReverse = new byte[tmpTotalMsgByteLength];
			
			// Output pair i comes from input bytes i+2 and i+3, skipping the two leading bytes;
			// the little-endian case swaps them.
			for(int i =0; i < tmpTotalMsgByteLength; i = i+2){
				if(isBigEndian == false){
					tmpTotalMsgByteReverse[i] = tmpTotalMsgByte[i+3];
					tmpTotalMsgByteReverse[i+1] =tmpTotalMsgByte[i+2];
				}
				else{
					tmpTotalMsgByteReverse[i] = tmpTotalMsgByte[i + 2];
					tmpTotalMsgByteReverse[i+1] = tmpTotalMsgByte[i + 3];
				}
			}
			
			byte[] lngType = null;
			int indexCopy = 0;
			int chr_length = 0;
			for(int i = 0; i < m_MsgTotalCount; i++){
				lngType = null;
				try {
					lngType = m_MsgArray[i].getBytes("UCS2");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Each page is encoded only to learn its byte length, minus two leading bytes; for
				// 67 characters that is 134 bytes, copied from the running offset in the reordered
				// buffer.
				chr_length = lngType.length - 2;
				byte[] dataBuf = new byte[chr_length];
				System.arraycopy(tmpTotalMsgByteReverse, indexCopy, dataBuf, 0,
						chr_length);
				indexCopy = indexCopy + chr_length;

				arrMsgConvertToByte.add(dataBuf);
			}
		} 
		else {
			// For GSM 7-bit each page is encoded on its own as UTF-16LE, two bytes per character
			// with no byte-order mark, and the radio call receives those bytes.
			try {
				tmpTotalMsgByte  = m_MsgTotalStr.getBytes("UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < m_MsgTotalCount; i++) {
				byte[] ingData = null;
				try {
					ingData = m_MsgArray[i].getBytes("UTF-16LE");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				arrMsgConvertToByte.add(ingData);
			}
		}
	}

	/**
	 * Cuts by character index, not by bytes; a null string gives an empty string.
	 */
	private String substrb2(String str, int beginIndex, int endIndex) {
		if (str == null) {
			return "";
		}
		return str.substring(beginIndex, endIndex);
	}

	/**
	 * Listens for send results, CME and CMS errors and the second step. On API 33 and later the
	 * receiver is not exported; earlier versions require the app's local broadcast permission from
	 * the sender.
	 */
	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_SMS_SEND_MSG_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_MOBILE_SEND_SECOND_STEP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			m_Context.registerReceiver(m_BroadcastReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			m_Context.registerReceiver(m_BroadcastReceiver, Apfilter, Utility.LOCAL_BROADCAST_PERMISSION, null);
		}
		m_IsUnregisted = true;
	}

	/**
	 * Unregisters at most once, closes both adapters, and drops the context and callback; the
	 * instance cannot register again afterwards.
	 */
	public void release() {
		if (m_Context != null && m_IsUnregisted == true) {
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
			m_IsUnregisted = false;
		}
		if (mSatDBAdapter != null) {
			mSatDBAdapter.close();
			mSatDBAdapter = null;
		}
		if (mSatListDBAdapter != null) {
			mSatListDBAdapter.close();
			mSatListDBAdapter = null;
		}
		m_ResultSendingMessage = null;
		m_Context = null;
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive when no send has been started are ignored, apart from
			// clearing the busy flag.
			if(m_isStartSend == false){
				m_IsSending = false;
				return;
			}
			
			// Every handled broadcast cancels the pending timeout. For the second step the flag is
			// cleared afterwards, so the page issued by sendingMessage has no timer, and the next
			// broadcast sets the flag back before any later issue.
			timerStop();
					
			if ("_kr.co.eltador.app.ACTION_SMS_SEND_MSG_".equals(intent.getAction())) {
				DT_SendMessage mDT_SendMessage = intent.getExtras().getParcelable("Data");

				// Any return value other than True is dropped without a state change; the queued
				// requests are not issued in that case either.
				if (mDT_SendMessage.getReturnValue() == CommRill.Response_Common_Type.True) {
					sendCLCC();
					sendCSSE();


					// With 3 pages, the second steps raise the index to 1, 2 and 3, and only the
					// success broadcast after index 3 (3 < 4) moves on to the next recipient;
					// before that, initSendedMessage issues the page at the current index.
					if (m_MsgTotalCount < m_MsgCurrentIndex + 1) {	
						if (m_smsType == CMessage.TYPE_SMS) {	
							m_PhoneNumIndex += 1;

							// After the last recipient the send is complete and everything is
							// reset; otherwise the page index restarts at 0 for the next
							// recipient, unless a cancel is pending.
							if (m_PhoneNum.size() <= m_PhoneNumIndex) {
								completeSendMessage();
								initSendInfo();
							} else {
								if (m_IsCancel == false) {
									m_MsgCurrentIndex = 0;
									initSendedMessage();
								} else {
									cancelSendMessage();
									initSendInfo();
								}
							}

						} else {
							m_EmailAddrIndex += 1;
							if (m_EmailAddr.size() <= m_EmailAddrIndex) {
									completeSendMessage();
									initSendInfo();
							} else {
								if (m_IsCancel == false) {
									m_MsgCurrentIndex = 0;
									initSendedMessage();
								} else {
									cancelSendMessage();
									initSendInfo();
								}
							}
						}
					} else {
						if (m_IsCancel == false) {
							initSendedMessage();

						} else {
							cancelSendMessage();
							initSendInfo();
						}

					}
				}
			} else if ("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_".equals(intent
					.getAction())) {
				// A CME error with no pending cancel steps the index back if a second step
				// advanced it, then reports the error; with a pending cancel the send ends as
				// cancelled.
				DT_Cme_Error ret = (DT_Cme_Error) intent.getExtras().getParcelable("Data");

				if (m_IsCancel == false) {
					if(OutgoingCallActivity.getCurrentCallSize() >= 1){
						m_IsStopSending = false;
					}
					else{
						m_IsStopSending = true;
					}
					if(m_BeforeMsgCurrentIndex != m_MsgCurrentIndex){
						m_MsgCurrentIndex -= 1;
					}

					resultCME(ret);
				} else {
					cancelSendMessage();
					initSendInfo();
				}
				// Queued requests are issued after the error is handled, whatever the outcome.
				sendCLCC();
				sendCSSE();

			} else if ("_kr.co.eltador.app.ACTION_MOBILE_SEND_SECOND_STEP".equals(intent.getAction())) {
				// Cleared before sendingMessage so that its timerStart does nothing for this
				// issue.
				setNeedTimerStartFlag(false);
				sendingMessage();
				sendCLCC();
				sendCSSE();
			}
			else if ("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_".equals(intent
					.getAction())) {
				DT_Cms_Error ret = (DT_Cms_Error) intent.getExtras().getParcelable("Data");

				if (m_IsCancel == false) {
					if(OutgoingCallActivity.getCurrentCallSize() >= 1){
						m_IsStopSending = false;
					}
					else{
						m_IsStopSending = true;
					}
					
					if(m_BeforeMsgCurrentIndex != m_MsgCurrentIndex){
						m_MsgCurrentIndex -= 1;
					}

					resultCMS(ret);
				} else {
					cancelSendMessage();
					initSendInfo();
				}
				sendCLCC();
				sendCSSE();
			}

		}
	};

	/**
	 * Drops the progress dialog and clears the busy flag so that reSendMessage can run. GPS sends
	 * retry after a pause until RESEND_COUNT_LIMIT is reached and then report a cancel;
	 * conversation sends mark the row as failed and open the retry dialog.
	 */
	private void resultCMS(DT_Cms_Error tmpDtCmsError) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		m_IsSending = false;

		if (m_isGpsDataSend) {
			if (m_reSendCount >= RESEND_COUNT_LIMIT) {
				m_isStartSend = false;
				m_reSendCount = 0;
				if(m_ResultSendingMessage != null){
					m_ResultSendingMessage.cancelSendMessage(m_ListId, m_Id);
				}
			} else {
				new PauseReSendMessageTask().execute();
			}
			return;
		}
		
		updateNoCompleteSendMessage();
		String error = CAppMain.getCommRill().getCmsString(tmpDtCmsError.getErrorCode());
		
		msg_resend(error);
	}

	/**
	 * Same handling as resultCMS but with the CME error text; the busy flag is cleared on both
	 * paths.
	 */
	private void resultCME(DT_Cme_Error tmpDtCmeError) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (m_isGpsDataSend) {
			m_IsSending = false;
			if (m_reSendCount >= RESEND_COUNT_LIMIT) {
				m_reSendCount = 0;
				m_isStartSend = false;
				if(m_ResultSendingMessage != null){
					m_ResultSendingMessage.cancelSendMessage(m_ListId, m_Id);
				}
			} else {
				new PauseReSendMessageTask().execute();
			}
			return;
		}
		m_IsSending = false;
		updateNoCompleteSendMessage();
		String error = CAppMain.getCommRill().getCmeString(tmpDtCmeError.getErrorCode());
		msg_resend(error);
	}

	/**
	 * Stops the receiver from acting, dismisses the waiting dialog and reports a cancel; only
	 * conversation sends mark the row as failed.
	 */
	private void cancelSendMessage() {

		m_isStartSend = false;
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}

		if (m_isGpsDataSend) {
			if(m_ResultSendingMessage != null){
				m_ResultSendingMessage.cancelSendMessage(m_ListId, m_Id);
			}
			return;
		} else {
			updateNoCompleteSendMessage();
			if(m_ResultSendingMessage != null){
				m_ResultSendingMessage.cancelSendMessage(m_ListId, m_Id);
			}
		}

	}

	/**
	 * Plays the sent sound, drops the progress dialog, and for conversation sends marks the row
	 * complete before reporting.
	 */
	private void completeSendMessage() {
		Sound.getInstance(m_Context).playSound("msgsent_ring");

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (m_isGpsDataSend) {
			if(m_ResultSendingMessage != null){
				m_ResultSendingMessage.completeSendMessage(m_ListId, m_Id);
			}
			return;
		} else {
			updateCompleteSendMessage();
			if(m_ResultSendingMessage != null){
				m_ResultSendingMessage.completeSendMessage(m_ListId, m_Id);
			}
			m_isStartSend = false;
		}
	}
	/**
	 * Conversation sends get a new progress dialog for the current recipient and page, and the row
	 * is marked as resending before the callback.
	 */
	private void startReSendingMessage() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (m_isGpsDataSend) {
			if(m_ResultSendingMessage != null){
				m_ResultSendingMessage.startReSendingMessage(m_ListId, m_Id);
			}
			return;
		}

		mProgressDialog = new CProgress3(m_CurrontContextForActivity, null, m_Context.getString(R.string.CANCEL), false, 2);
		
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (((CProgress3) dialog).getSelect() == 0) {
					if(m_IsResendMessageDialog == false){
						showWaitingDaillog();
					}
					cancelSendingMessage();
				}
				dialog.dismiss();
			}
		});

		mProgressDialog.setMaxPage(m_MsgTotalCount);
		mProgressDialog.setCurrentPage(Integer.toString(m_MsgCurrentIndex+1));
		int recipientIndex = (m_smsType == CMessage.TYPE_SMS) ? m_PhoneNumIndex : m_EmailAddrIndex;
		mProgressDialog.setPersionNumberOrName(arrNumber.get(recipientIndex), arrName.get(recipientIndex));
		mProgressDialog.setCurrenPersion(Integer.toString(recipientIndex+1));
		mProgressDialog.setMaxPersion(arrNumber.size());
		
		
		updateReSendMessage();
		if(m_ResultSendingMessage != null){
			m_ResultSendingMessage.startReSendingMessage(m_ListId, m_Id);
		}

	}
	
	/**
	 * Called after each page issued by sendingMessage; it refreshes the progress dialog with the
	 * page and recipient numbers and notifies the callback.
	 */
	private void completeSendingMessage() {
		if (m_isGpsDataSend) {
			if(m_ResultSendingMessage != null){
				m_ResultSendingMessage.completeSendingMessage(m_ListId, m_Id);
			}
			return;
		}

		if(mProgressDialog != null){

			mProgressDialog.setMaxPage(m_MsgTotalCount);
			mProgressDialog.setCurrentPage(Integer.toString(m_MsgCurrentIndex+1));
			int recipientIndex = (m_smsType == CMessage.TYPE_SMS) ? m_PhoneNumIndex : m_EmailAddrIndex;
			mProgressDialog.setPersionNumberOrName(arrNumber.get(recipientIndex), arrName.get(recipientIndex));
			mProgressDialog.setCurrenPersion(Integer.toString(recipientIndex+1));
			mProgressDialog.setMaxPersion(arrNumber.size());
		}
		if(m_ResultSendingMessage != null){
			m_ResultSendingMessage.completeSendingMessage(m_ListId, m_Id);
		}
	}

	/**
	 * Conversation sends insert the row first, report the start, then open a progress dialog that
	 * offers cancellation.
	 */
	private void startSendingMessage() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (m_isGpsDataSend) {
			if(m_ResultSendingMessage != null){
				m_ResultSendingMessage.startSendingMessage(m_ListId, m_Id);
			}
			return;
		}

		insertSendMessage(m_MsgTotalStr, m_MsgTotalCount, m_smsType);
		if(m_ResultSendingMessage != null){
			m_ResultSendingMessage.startSendingMessage(m_ListId, m_Id);
		}

		mProgressDialog = new CProgress3(m_CurrontContextForActivity, null, m_Context.getString(R.string.CANCEL), false, 2);
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (((CProgress3) dialog).getSelect() == 0) {
					if(m_IsResendMessageDialog == false){
						showWaitingDaillog();
					}
					cancelSendingMessage();
				}
				dialog.dismiss();
			}
		});
		
		
		mProgressDialog.setMaxPage(m_MsgTotalCount);
		mProgressDialog.setCurrentPage(Integer.toString(m_MsgCurrentIndex+1));
		// At the start both recipient indexes are 0, so m_PhoneNumIndex picks the first entry for
		// either message type.
		mProgressDialog.setPersionNumberOrName(arrNumber.get(m_PhoneNumIndex), arrName.get(m_PhoneNumIndex));
		mProgressDialog.setCurrenPersion(Integer.toString(m_PhoneNumIndex+1));
		mProgressDialog.setMaxPersion(arrNumber.size());
	}
	/**
	 * Hides the dialogs without dropping them, so showDialog can bring back the same ones.
	 */
	public void hideDialog(){
		if (resendDialog != null) {
			resendDialog.hide();
		}

		if (mProgressDialog != null) {
			mProgressDialog.hide();
		}

		if (mWaitingDialog != null) {
			mWaitingDialog.hide();
		}
	}
	public void showDialog(){
		if (resendDialog != null) {
			resendDialog.show();
		}

		if (mProgressDialog != null) {
			mProgressDialog.show();
		}

		if (mWaitingDialog != null) {
			mWaitingDialog.show();
		}
	}
	
	/**
	 * Waits PAUSE_MILLISECONDS off the main thread, then retries on it; the retry count rises even
	 * when reSendMessage refuses, so a GPS send gets at most RESEND_COUNT_LIMIT attempts.
	 */
	public class PauseReSendMessageTask extends AsyncTask<Void, Void,Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(PAUSE_MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			reSendMessage();

			m_reSendCount++;
		}
		
	}
	
	/**
	 * Outcome callbacks. listId is -1 for GPS sends, and id is m_Id, the row id of the last
	 * conversation send.
	 */
	public interface ResultSendingMessage{
		void startSendingMessage(long listId, long id);
		
		void startReSendingMessage(long listId, long id);
		
		/**
		 * 전체 전송완료처리
		 * */
		void completeSendMessage(long listId, long id);
		/**
		 * 페이지 전송처리
		 * */
		void completeSendingMessage(long listId, long id);
		
		/**
		 * 전송취소
		 * */
		void cancelSendMessage(long listId, long id);
		
		void errorDialogOnDiss(long listId, long id);
	}

	/**
	 * Inserts 21 rows of the current text, one per second, each prefixed with its loop number,
	 * logs each insert and shows a toast at the end.
	 */
	public class TestInsertMessageTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < 21; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				insertSendMessage(String.format(Locale.US, "%d ---- ", i) + m_MsgTotalStr,
						m_MsgTotalCount, m_smsType);
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(m_CurrontContextForActivity, "complete", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			CLogHelper.logd("test insert", String.format("%d --- inserting.....", values[0]));
			super.onProgressUpdate(values);
		}
	}
	
	public long getListId(){
		return m_ListId;
	}
	
	private void setNeedTimerStartFlag(boolean inValue) {
		needTimerStart = inValue;
		CLogHelper.logd("CMS", "::: needTimerStart : " + inValue);
	}
	/**
	 * Cancels and drops both the static timer and its task, so at most one timeout is pending
	 * across all instances.
	 */
	private void timerInit() {
		if (mTimerSending != null) {
			mTimerSending.cancel();
			mTimerSending = null;
		}
		if (mTimerSendingTask != null) {
			mTimerSendingTask.cancel();
			mTimerSendingTask = null;
		}
	}
	/**
	 * Cancels any pending timeout and re-enables arming for the next issue.
	 */
	public void timerStop() {
		needTimerStart = true;
		CLogHelper.logd("CMS", "::: timerStop == needTimerStart:" + needTimerStart);
		timerInit();
	}
	
	/**
	 * Re-arms the timeout unless the second step has disabled it; any earlier timer is cancelled
	 * first.
	 */
	private void timerStart() {
		if (needTimerStart == false) {
			CLogHelper.logd("CMS", "::: timerStart return == needTimerStart:" + needTimerStart);
			return;
		}
		CLogHelper.logd("CMS", "::: timerStart Start == needTimerStart:" + needTimerStart);
		timerInit();
		if (mTimerSending == null) {
			mTimerSending = new Timer();
		}
		if (mTimerSendingTask == null) {
			// 응답이 없으면 CMS 에러를 보내고 RIL 초기화를 요청한다
			mTimerSendingTask = new TimerTask() {
				@Override
				public void run() {
					CLogHelper.logd("CMS", "::: mTimerSendingTask == Excute == ");
					CGlobalValueActivity inst = CGlobalValueActivity.getInstance();
					Intent intent = new Intent("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_");
					DT_Cms_Error mData = new DT_Cms_Error();
					// The task broadcasts the same CMS error action this receiver handles, with a
					// fixed error code, and sends a second broadcast with a fixed RIL_INIT_TYPE.
					int nErrCode = 300;
					mData.SetErrorCode(nErrCode);
					intent.putExtra("Data", mData);
					inst.sendBroadcast(intent);
					Intent intent2 = new Intent("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_01_RINIT_OUT_01_EXEC");
					intent2.putExtra("RIL_INIT_TYPE", 5);
					inst.sendBroadcast(intent2);
				}
			};
			// One-shot: fires once after 5000 ms unless a broadcast's timerStop cancels it first.
			mTimerSending.schedule(mTimerSendingTask, 5000);
		}
	}
}
