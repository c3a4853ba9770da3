/*
 * Turns each incoming satellite SMS into stored conversation and message rows and announces it by
 * broadcasts. onReceiveSms reads the concatenation reference, page count and page number from the
 * header bytes, trims the text, converts the network timestamp to a UTC digit string and hands
 * everything to receiveMessageDTO. That method looks up the sender's name, then calls
 * saveFirstPageHeaderLineInMsgList, which inserts or updates the conversation row and leaves its
 * id in mRowId and fkMessageList. Only after that does it call saveMessageInNumberDB, whose two
 * tables are named from fkMessageList. Multi-page messages are kept page by page in a unit table
 * and merged into one row per reference number and UTC timestamp.
 */
package kr.co.eltador.satphone;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.eltador.satphone.CommRill.SMS_Tp_Dcs_Type;
import kr.co.eltador.satphone.CommRill.SMS_Tp_Pid_Type;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.satphone.parceldata.DT_New_Msg;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * The fields below carry the message being processed and the last conversation row from one call
 * to the next.
 */
public class CSvExtraFunc {

	/**
	 * Stored as the new-message flag of every received conversation row.
	 */
	private final String receiveNewMsgFlag = "1";
	/**
	 * Passed as the send flag of every received message row.
	 */
	private final String mStrSendFlag = "0";
	/**
	 * Byte budget, counted in KSC5601 bytes, of the preview text kept in the conversation list.
	 */
	private final static int DISPLAY_CHAR = 50;
	/**
	 * Pages seen for the current reference number and sender; set back to zero when either
	 * changes.
	 */
	private int m_CountRxPage = 0;
	
	private final static int	 FIRST_PAGE			= 1;
	private final static int	 MAX_PAGES			= 10;	
	SATPhoneService		mParent = null;
	
	private int		m_CurrentPage;
	private int		m_MaxPageCount;
	private int		m_RefNumber;
	/**
	 * Starts at 99999, which no signed header byte can equal, so the first message from a header
	 * always counts as a new sequence.
	 */
	private int		m_OldRefNumber			= 99999;
	private String	m_OldRxedNumber			= "sat";
	/**
	 * Conversation-list row id set by the lookups and inserts; it feeds the list updates, the
	 * broadcast extras and fkMessageList.
	 */
	private long	mRowId;
	
	static final int NAPNOTI = 1;
	
	private CMessageListDBAdapter	mSatListDBAdapter		= null;
	private CMessageDBAdapter		mSatDBAdapter			= null;

	private String	receiveName			= null;
	private	String	receiveNumber		= null;
	private String	receiveMessage		= null;
	private String	receiveTime			= null;
	private String	sat_receiveTime		= "0";

	/**
	 * Key from which saveMessageInNumberDB names its tables; set to the conversation row id at the
	 * end of saveFirstPageHeaderLineInMsgList. Being static, it is shared by every instance.
	 */
	public static String	fkMessageList	= null;
	private int		m_NewMessageCount		= 0; 

	private Context	mContext		= null;	
	private Sound	sound;

	private static final int	STATE_SKIP				= 0;
	private static final int	STATE_UPDATE			= 1;
	private static final int	STATE_NEW_UPDATE		= 2;
	private static final int	STATE_INSERT			= 3;
	/**
	 * Decision made by isSearchNumberForMultiPage and read by the switch in
	 * saveFirstPageHeaderLineInMsgList; static, so shared across instances.
	 */
	private static int	m_SavingState = STATE_SKIP;
	
	NotificationManager	mNotiManager;

	public static final int SMS_RECEIVE_MSG	= 60;
	
	/**
	 * Context comes from the service's base context; the sound instance obtained here is closed in
	 * releaseResource.
	 */
	public CSvExtraFunc(SATPhoneService satPhoneService) {
		mParent = satPhoneService;
		mContext = mParent.getBaseContext();
		sound = Sound.getInstance(mContext);
	}
	
	//////////////////////////////////////////////////////////////////
	public void releaseResource()  {
		// Each close is wrapped so one failure does not stop the rest of the release; the fields
		// are nulled so later saves build new adapters.
		if(mSatListDBAdapter!=null) {
			try {mSatListDBAdapter.close();} catch(Exception ex) {}
			mSatListDBAdapter = null;
		}
		if(mSatDBAdapter!=null) {
			try {mSatDBAdapter.close();} catch(Exception ex) {}
			mSatDBAdapter  = null;
		}
		
		if( sound != null ) {
			sound.close();
		}
	}

	//////////////////////////////////////////////////////////////////
	void onReceiveSms(DT_New_Msg newMsg) {
		//-------------------------------------
		//	parse variable define 
		//-------------------------------------
		SMS_Tp_Dcs_Type	m_Dcs				= SMS_Tp_Dcs_Type.None;
		SMS_Tp_Pid_Type mSmsPid 			= SMS_Tp_Pid_Type.None;
		
		mSmsPid	= newMsg.getPid();
		byte []uDH;
		uDH  = newMsg.getUdhData();

		int	i_RefNumber				 = 0;
		int i_MaxPageCount			 = 1;
		int	i_CurrentPage			 = 1;
		
		// Without a user-data header the message is treated as page 1 of 1 with reference 0, the
		// combination saveMessageInNumberDB handles as a plain single SMS.
		if(uDH==null) {		
			i_RefNumber				 = 0;
			i_MaxPageCount			 = 1;
			i_CurrentPage			 = 1;
		} else {
			// Header bytes are read signed, so a byte above 127 yields a negative int.
			i_RefNumber				 = uDH[3];
			i_MaxPageCount			 = uDH[4];
			i_CurrentPage			 = uDH[5];
		}
		
		// Keeps the page number within the page count, e.g. page 3 of 2 is stored as page 2.
		if( i_MaxPageCount < i_CurrentPage) {
			i_CurrentPage			 = i_MaxPageCount;
		}

		String	str_receiveMessage	 = null;
		String	str_receiveNumber	 = null;
		String	str_receiveTime      = null;
		String	str_sat_receiveTime  = null;
		String	str_sat_receiveTimeInt = null;

		int tmpMaxSmsMsgLen = 0;
		m_Dcs = newMsg.getDcs();
		str_receiveNumber			 = newMsg.getSenderNumber();
		
		str_receiveMessage			 = newMsg.getUserData();
		// The limit of 160, or 70 for UCS data, is applied as a KSC5601 byte count by
		// cutFirstStrInByte, but the trim only runs when the character count exceeds it: 80 Hangul
		// characters under UCS are cut to 70 bytes, i.e. 35 characters, while 60 are kept whole.
		tmpMaxSmsMsgLen = 160;
		
		if( m_Dcs == SMS_Tp_Dcs_Type.DCS_UCS)
			tmpMaxSmsMsgLen = 70;

		if (str_receiveMessage.length()>tmpMaxSmsMsgLen) {
			str_receiveMessage = cutFirstStrInByte(str_receiveMessage,tmpMaxSmsMsgLen);
		}

		// Phone clock at reception, stored as the creation date and used for the display fields.
		str_receiveTime = DateTimeHelper.date("yyyy-MM-dd HH:mm:ss");
		// Network timestamp fields joined without zero padding; stored as-is and parsed below.
		str_sat_receiveTime = newMsg.getYear() + "-" + newMsg.getMonth() + "-" + newMsg.getDay() + " " + newMsg.getHour() + ":" + newMsg.getMinute() + ":" + newMsg.getSecond();
		str_sat_receiveTimeInt = String.format(Locale.US,"%04d%02d%02d%02d%02d%02d", newMsg.getYear(),newMsg.getMonth(),newMsg.getDay(),newMsg.getHour(),newMsg.getMinute(),newMsg.getSecond());
	
		String str_sat_timeZone;
	
		// The offset in minutes is split into hours and minutes: 540 gives GMT+0900, and -330
		// gives hour -5 and minute -30, printed as GMT-0530. Zero falls to the second branch and
		// gives GMT-0000.
		int mTimeZone = newMsg.getTimeZone();
		int mTimeZoneHour	= mTimeZone / 60;
		int mTimeZoneMinute	= mTimeZone % 60;
		if (mTimeZone>0) {
			str_sat_timeZone = String.format("GMT+%02d%02d", mTimeZoneHour, mTimeZoneMinute);
		} else {
			str_sat_timeZone = String.format("GMT-%02d%02d", Math.abs(mTimeZoneHour), Math.abs(mTimeZoneMinute));
		}

		// If parsing fails, myDate keeps the current time, so the UTC string then reflects the
		// phone clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date myDate = new Date();
		try {
		     myDate = sdf.parse(str_sat_receiveTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}        		                  
		myDate = CDateformat.convertTimeZone(myDate, TimeZone.getTimeZone(str_sat_timeZone), TimeZone.getTimeZone("UTC"));
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String satRxTime_GMT = dt.format(myDate);
		// Replaces the earlier padded local value with the UTC time stripped to 14 digits,
		// yyyyMMddHHmmss; this string is part of the key used to match pages of one message.
		str_sat_receiveTimeInt = satRxTime_GMT.replaceAll("[-:/ ]","");
		
		CLogHelper.logd("SenderType ", String.format("sender type : 0x%02x ",newMsg.getTypeAddrSender()));
		
		receiveMessageDTO
		(
				i_RefNumber, i_MaxPageCount, i_CurrentPage, str_receiveNumber, str_receiveMessage, str_receiveTime,
				str_sat_receiveTime, mSmsPid, str_sat_timeZone, str_sat_receiveTimeInt, newMsg.getTypeAddrSender(),
				newMsg
		);
	}

	//////////////////////////////////////////////////////////////////
	//We will recieve message
	///////////////////////////////////////////////////////////////////
	public void receiveMessageDTO(
			int i_RefNumber, int i_MaxPageCount, int i_CurrentPage,
			String str_receiveNumber, String	str_receiveMessage,
			String str_receiveTime, String str_sat_receiveTime, SMS_Tp_Pid_Type tmpMsgType, String str_sat_timeZone, String str_sat_receiveTimeInt, int tmptypeAddrSender, DT_New_Msg tmpDtNewMsg)
	{
		// The single-page branch clears the text fields after broadcasting, while the multi-page
		// branch leaves them set.
		m_RefNumber		= i_RefNumber;
		m_MaxPageCount	= i_MaxPageCount;
		m_CurrentPage	= i_CurrentPage;
				
		receiveNumber	= str_receiveNumber;
		receiveMessage	= str_receiveMessage;
		receiveTime		= str_receiveTime;
		sat_receiveTime	= str_sat_receiveTime;
		
		// The same reference and sender keep the page counter running; anything else starts a new
		// sequence with the counter at zero.
		if(m_OldRefNumber==m_RefNumber && m_OldRxedNumber == receiveNumber) {
			receiveName = searchNameFromPB(receiveNumber);
		} else {
			m_OldRefNumber = m_RefNumber;
			m_OldRxedNumber = receiveNumber;
			m_CountRxPage = 0;
			receiveName = searchNameFromPB(receiveNumber);
		}

		// Page count 1 is the single-page path. Both paths require a non-empty number and receive
		// time and perform the same saves and broadcasts.
		if(m_MaxPageCount==FIRST_PAGE) {
			if(receiveNumber!=null && receiveNumber.length()>0 && receiveTime!=null && receiveTime.length()>0) {
				// Order matters: the header save sets mRowId and fkMessageList, which the message
				// save uses to name its tables and the broadcast carries as rowId.
				saveFirstPageHeaderLineInMsgList(m_RefNumber, m_CurrentPage, receiveName, receiveNumber, receiveTime, receiveMessage, receiveNewMsgFlag, str_sat_receiveTimeInt, m_MaxPageCount, tmpMsgType, tmptypeAddrSender);
				saveMessageInNumberDB(receiveNumber, receiveMessage, receiveTime, mStrSendFlag,	m_RefNumber, sat_receiveTime, m_CurrentPage, m_MaxPageCount, str_sat_timeZone, str_sat_receiveTimeInt, tmpDtNewMsg );
				
				// Broadcast limited to this app's package, carrying the protocol id value, number,
				// text and conversation row id.
				Intent intent = new Intent("_kr.co.eltador.app.ACTION_ALL_SMS_RECEIVED");
				intent.putExtra("Data", tmpMsgType.getValue());
				intent.putExtra("number", receiveNumber);
				intent.putExtra("msg", receiveMessage);
				intent.putExtra("rowId", mRowId);
				intent.setPackage(mParent.getPackageName());
				mParent.sendBroadcast(intent);
				sendNoticationAnimation( tmpMsgType, mRowId);
				receiveName			= null;
				receiveNumber		= null;
				receiveMessage		= null;
				receiveTime			= null;
			}
		} else {
			// Counted before the emptiness check, so a page without number or time still counts.
			++m_CountRxPage;	// 여기서 원래 횟수를 맞춰 놓는다.
			if(receiveNumber!=null && receiveNumber.length()>0 && receiveTime!=null && receiveTime.length()>0) {
				saveFirstPageHeaderLineInMsgList(m_RefNumber, m_CurrentPage, receiveName, receiveNumber, receiveTime, receiveMessage, receiveNewMsgFlag, str_sat_receiveTimeInt, m_MaxPageCount, tmpMsgType, tmptypeAddrSender);
				saveMessageInNumberDB(receiveNumber, receiveMessage, receiveTime, mStrSendFlag,	m_RefNumber, sat_receiveTime, m_CurrentPage, m_MaxPageCount, str_sat_timeZone, str_sat_receiveTimeInt, tmpDtNewMsg );
				
				Intent intent = new Intent("_kr.co.eltador.app.ACTION_ALL_SMS_RECEIVED");
				intent.putExtra("Data", tmpMsgType.getValue());
				intent.putExtra("number", receiveNumber);
				intent.putExtra("msg", receiveMessage);
				intent.putExtra("rowId", mRowId);
				intent.setPackage(mParent.getPackageName());
				mParent.sendBroadcast(intent);
				sendNoticationAnimation( tmpMsgType, mRowId);
			}
		}
		
	}


//-------------------------------------------------------------------------
// 최신 대화 목록에 입력한다.
//-------------------------------------------------------------------------
	private void saveFirstPageHeaderLineInMsgList(int iRx_RefNumber, int iRx_CurrentPage, String strNname, String strNumber, String strReceiveTime, String strRxMsg, String strReceiveNewMsgFlag, String tmpsat_receiveTime, int i_MaxPageCount, SMS_Tp_Pid_Type tmpMsgType,  int tmpTypeAddrSender) {
		
		// Row inserted when no matching conversation exists; the update calls below pass the same
		// values field by field instead.
		CConversationDTO conversationDTO = new CConversationDTO();
		
		conversationDTO.setName(strNname);
		conversationDTO.setNumber(strNumber);
		
		// Preview cut to 50 KSC5601 bytes, e.g. 25 Hangul characters or 50 ASCII ones.
		String strMessageByte = cutFirstStrInByte(strRxMsg,DISPLAY_CHAR);
		
		conversationDTO.setMessage(strMessageByte);
		conversationDTO.setCreateDate(strReceiveTime);
		conversationDTO.setTimeHHMM(CDateformat.formattedDate(strReceiveTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
		conversationDTO.setDateYYYYMMDD(CDateformat.formattedDate(strReceiveTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
		conversationDTO.setNewMsg(strReceiveNewMsgFlag);
		conversationDTO.setSatTime(tmpsat_receiveTime);    // for sat receive sort time
		conversationDTO.setReceived(1);       // 메세지 수신.( 송신이면 0)
		conversationDTO.setReferenceNumber(iRx_RefNumber); 
		conversationDTO.setRxPage(Integer.toString(iRx_CurrentPage));   
		conversationDTO.setRxedAndroidTime("0");
		conversationDTO.setSendFailFalg("0");   // 전송에러 플레그. 1 이면 전송 에러임 
		conversationDTO.setTemp("false");
		conversationDTO.setType( String.valueOf(tmpMsgType.getValue()) );
		conversationDTO.setNewMsgCount("1");
		conversationDTO.setM_TypeAddrSender(tmpTypeAddrSender);
		
		ArrayList<String> arrayNumber = new ArrayList<String>();
		arrayNumber.add(strNumber);
	
		// Emptied here and set to mRowId at the end, so between those points the key is empty.
		fkMessageList	= "";
		conversationDTO.setFkMessageList(fkMessageList);
		conversationDTO.setTemp("false");

		// A new adapter is created on every call and closed at the end.
		mSatListDBAdapter	= null;
		
		if(mSatListDBAdapter == null) { 
			mSatListDBAdapter = new CMessageListDBAdapter(mParent);
		}
		
		// Set before each save; for multi-page messages isSearchNumberForMultiPage then decides
		// the final state.
		m_SavingState = STATE_INSERT;
		if(mSatListDBAdapter!=null && mSatListDBAdapter.open()) {

			if(i_MaxPageCount == FIRST_PAGE) {

				// An existing row for this number and type gets its new-message count raised by
				// one from the value the lookup read. Otherwise a new row is inserted and its id
				// kept in mRowId.
				if( isSearchNumberForOnePage(strNumber, conversationDTO.isType() )) {
					CLogHelper.logd("NewMessageCount", String.format("First : %d", m_NewMessageCount+1));
					mSatListDBAdapter.updatePeopleCount( mRowId, strMessageByte, strReceiveTime, strReceiveNewMsgFlag, tmpsat_receiveTime, 1, iRx_RefNumber, Integer.toString(iRx_CurrentPage), "0", "false",  String.valueOf(m_NewMessageCount+1));
		
				} else {

					mRowId = mSatListDBAdapter.insertPeopleReturnId(conversationDTO);
					CLogHelper.logd("db modify", String.format(" insertPeople id : %d", mRowId));
				}
				
				playSmsRinger();
			} else {
				CLogHelper.logd("NewMessageCount", String.format("multi :"));
				// Sets m_SavingState and mRowId; STATE_SKIP matches no case, so no list write
				// happens for it.
				isSearchNumberForMultiPage(strNumber, iRx_CurrentPage, iRx_RefNumber, conversationDTO.isType());
				switch(m_SavingState) {
					case STATE_UPDATE:
					{
						// Updates text and time only, leaving the new-message count as it is.
						mSatListDBAdapter.updatePeople3( mRowId , strMessageByte, strReceiveTime, strReceiveNewMsgFlag, tmpsat_receiveTime, 1, iRx_RefNumber, Integer.toString(iRx_CurrentPage), "0", "false" );
					}
					break;
					case STATE_NEW_UPDATE:
					{
						playSmsRinger();
						// m_NewMessageCount was read from the matching row by the search, so the
						// count written is that value plus one.
						mSatListDBAdapter.updatePeopleCount( mRowId, strMessageByte, strReceiveTime, strReceiveNewMsgFlag, tmpsat_receiveTime, 1, iRx_RefNumber, Integer.toString(iRx_CurrentPage), "0", "false",  String.valueOf(m_NewMessageCount+1));
					}
					break;
					case STATE_INSERT:
					{
						mRowId = mSatListDBAdapter.insertPeopleReturnId(conversationDTO);
						playSmsRinger();
					}
					break;

				}
			}
		}
		if(mSatListDBAdapter!=null) {
			try {mSatListDBAdapter.close();} catch(Exception ex) {}
			mSatListDBAdapter = null;
		}
		// Runs whether or not the adapter opened, so fkMessageList takes whatever mRowId holds at
		// this point.
		fkMessageList = String.valueOf(mRowId);
	}
	
	//-------------------------------------------------------------------------
	// 대화 메시지를 데이터베이스에 입력한다.
	//-------------------------------------------------------------------------
	private void saveMessageInNumberDB(String strNumber, String strRxMsg, String strReceiveTime, String strSendFailFalg, int iRx_RefNumber, String sat_receiveTime, int iRx_CurrentPage, int iRx_MaxPageCount, String strSatTimeZone, String str_sat_receiveTimeInt, DT_New_Msg tmpDtNewMsg) {
		
		// Two tables are used, both named from fkMessageList: the unit table keeps one row per
		// received page, the main table one row per whole message.
		CMessageDBAdapter mSatDBUnitAdapter;				
		long unitInsertId;
		CMessageDTO messageDTO = null;

		mSatDBUnitAdapter = new CMessageDBAdapter(mParent , fkMessageList  + "_Unit");
		
		// Carries both the decoded fields and the raw message fields from DT_New_Msg; the same
		// object is written to both tables.
		messageDTO= new CMessageDTO();
		messageDTO.setReceived(1);
		messageDTO.setMessage( strRxMsg );
		messageDTO.setCreateDate( strReceiveTime );
		messageDTO.setTimeHHMM( CDateformat.formattedDate(strReceiveTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm") );
		messageDTO.setDateYYYYMMDD( CDateformat.formattedDate(strReceiveTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") );
		messageDTO.setSendFlag(strSendFailFalg);
		messageDTO.setReferenceNumber(iRx_RefNumber);
		messageDTO.setRxSatTime( sat_receiveTime );
		messageDTO.setRxPage( Integer.toString(iRx_CurrentPage) );
		messageDTO.setRxMaxPage(Integer.toString(iRx_MaxPageCount));
		messageDTO.setRxedAndroidTime("0");
		messageDTO.setFkMessageList( fkMessageList );
		messageDTO.setSatTimeZone( strSatTimeZone );
		messageDTO.setSatReceiveDateInt( str_sat_receiveTimeInt );
		messageDTO.setRxStartPage(String.valueOf(iRx_CurrentPage));
		messageDTO.setmIdx( tmpDtNewMsg.getIndex() );
		messageDTO.setmMem( tmpDtNewMsg.getMem() );
		messageDTO.setmMr( tmpDtNewMsg.getMr() );
				
		messageDTO.setmVp( tmpDtNewMsg.getVp() );
		messageDTO.setmVpa( tmpDtNewMsg.getVpa() );
		messageDTO.setmFo( tmpDtNewMsg.getFo() );
		messageDTO.setmDcs( tmpDtNewMsg.getDcs().ordinal() );
		messageDTO.setmLenUserData( tmpDtNewMsg.getLenUserData() );
		messageDTO.setmUserDataByte( tmpDtNewMsg.getmUserDataByte() );

		// mSatDBAdapter is nulled at the end of every call, so it is rebuilt here for the current
		// fkMessageList.
		if(mSatDBAdapter==null) {
			mSatDBAdapter = new CMessageDBAdapter( mParent, fkMessageList );
		}

		if(mSatDBAdapter!= null && mSatDBUnitAdapter!=null) {
		
			if(mSatDBAdapter.open() && mSatDBUnitAdapter.open() ) {
				long _id;


				CMessageDTO messageDTOUnitBefore;
				CMessageDTO messageDTOUnitTotal;
				// Reference 0, page 1 of 1 is a plain single SMS and skips the duplicate lookup.
				// Any other combination is checked for an earlier copy of this page with the same
				// reference, page number and UTC time.
				if(iRx_RefNumber==0 && iRx_CurrentPage==1 && iRx_MaxPageCount==1) {
					messageDTOUnitBefore = null;
				} else {
					messageDTOUnitBefore = mSatDBUnitAdapter.getSearchMessageItemByCurrentPageNumber( iRx_RefNumber, iRx_CurrentPage, str_sat_receiveTimeInt );
				}
					
				// A found page counts as a duplicate: nothing is written and no broadcast is sent.
				if(messageDTOUnitBefore==null) {
					unitInsertId = mSatDBUnitAdapter.insertMessage(messageDTO);

					CMessageDTO messageDTOBefore;
					if(iRx_RefNumber==0 && iRx_CurrentPage==1 && iRx_MaxPageCount==1) {
						messageDTOBefore = null;
					} else {
						// Looks for the main-table row that earlier pages of this reference and
						// UTC time created.
						messageDTOBefore = mSatDBAdapter.getSearchMessageItemByReferenceNumber( iRx_RefNumber, str_sat_receiveTimeInt );
					}
			

					if(messageDTOBefore==null) {
						_id =  mSatDBAdapter.insertMessage(messageDTO);
					} else {
						// The merged text is read from the unit table after this page was
						// inserted, so it includes the new page; the row keeps its own id and its
						// original start page.
						messageDTOUnitTotal = mSatDBUnitAdapter.getSearchMessageItemMergeByReferenceNumber( iRx_RefNumber, str_sat_receiveTimeInt );
						_id = messageDTOBefore.getIndex();
						String mergerMessage = messageDTOUnitTotal.getMessage();
						messageDTO.setRxStartPage(String.valueOf(messageDTOBefore.getRxStartPage()));
						messageDTO.setMessage(mergerMessage);
						mSatDBAdapter.updateMessageMultiPage( _id, messageDTO);
					}
					
					// Links the new unit row to the main-table row, whether that row is new or
					// updated.
					if(unitInsertId>=0)
						mSatDBUnitAdapter.updateMessageUnit( unitInsertId , _id);

					// Sent without a package restriction, unlike the broadcast in
					// receiveMessageDTO.
					Intent i = new Intent();
					i.setAction("_kr.co.eltador.app.ACTION_RECEIVE_SMS_UNIT");
					mParent.sendBroadcast(i);
				}
			}
		}
		// Closing sits inside the null check of mSatDBAdapter, which is always set above, so both
		// adapters are closed.
		if(mSatDBAdapter!=null) {
			try {
				if(mSatDBUnitAdapter!=null) {
					mSatDBUnitAdapter.close();
				}
				mSatDBAdapter.close();
			} catch(Exception ex) {}
			mSatDBAdapter = null;
		}
	}

	//////////////////////////////////////////////////////////////////
	//  sms ringer hook (no sound is played)
	///////////////////////////////////////////////////////////////////

	private void playSmsRinger() {
	}	

	//////////////////////////////////////////////////////////////////
	//  get first letters within k bytes (KSC5601)
	///////////////////////////////////////////////////////////////////
	private static String cutFirstStrInByte(String str, int k) {
		// Appends characters while their running KSC5601 byte total stays within k and stops at
		// the first one that would pass it, so a two-byte character is never split. With k = 5,
		// "ab" followed by three Hangul characters keeps "ab" and one Hangul (4 bytes), because
		// the next would make 6. Null input returns null.
		if(str!=null) {
		 StringBuffer sbStr = new StringBuffer(k);
		 int iTotal = 0;
			 for (char c : str.toCharArray()) {
				
				 try {
					 // If the encoding is unavailable, the character adds zero bytes and is still
					 // appended.
					 iTotal += String.valueOf(c).getBytes("KSC5601").length;
				 } catch(UnsupportedEncodingException e) {
					 e.printStackTrace();
				 }
				 
				 if(iTotal > k) break;
				 sbStr.append(c);
			 }
		 return sbStr.toString();
		}
		 return null;
	}
	
	//////////////////////////////////////////////////////////////////
	//  find existing conversation for the number and type; stores its row id and new message count
	///////////////////////////////////////////////////////////////////
	private boolean isSearchNumberForOnePage(String strNumber, String sOnePageType) {
		Cursor	tmpCursor 				= null;
		boolean	bRet					= true;
		
		// Only the first matching row is used; its id and new-message count are left in mRowId and
		// m_NewMessageCount for the update that follows. Returns false on a null or empty cursor,
		// and those fields then keep their old values.
		tmpCursor = mSatListDBAdapter.getPeopleItemsExistedCursor(strNumber, sOnePageType );
		if(tmpCursor!=null) {
			if(tmpCursor.moveToFirst()) {
				mRowId = tmpCursor.getLong(tmpCursor.getColumnIndex("_id"));
				m_NewMessageCount = tmpCursor.getInt(tmpCursor.getColumnIndex("_new_msg_count"));
				bRet = true;	//중복이다.
			} else {
				bRet = false;
			}
		} else {
			bRet = false;
		}
		
		if(tmpCursor!=null) {
			tmpCursor.close();
		}
		return	bRet;
	}


	//////////////////////////////////////////////////////////////////
	// 멀티 페이지인 경우.. 처리 
	///////////////////////////////////////////////////////////////////
	private void isSearchNumberForMultiPage(String strNumber, int iRx_CurrentPage, int iRx_RefNumber, String sOnePageType ) {
		Cursor	tmpCursor = null;
		// Stays as insert when no row has this number.
		m_SavingState = STATE_INSERT; // default => insert new record!
		
		tmpCursor = mSatListDBAdapter.getPeopleItemsExistedCursor(strNumber, sOnePageType );
		
		if(tmpCursor!=null) {
			if(tmpCursor.getCount()>0) {

				if(tmpCursor.moveToFirst()) {

					String	tempStrRxNumber		= null;

					do {
						// Columns are read by position: 0 as the row id, 2 as the number, 8 as the
						// reference and 9 as a value parsed to an integer.
						tempStrRxNumber = tmpCursor.getString(2);
						if(strNumber!=null) {
							if(strNumber.equals(tempStrRxNumber)) {
								
								// maybe this is my page
								if(tmpCursor.getInt(8)==iRx_RefNumber && iRx_RefNumber!=0) {
						      	
									// With the same nonzero reference, a value of 10 or more in
									// column 9 means no list write (STATE_SKIP), and a row whose
									// _new_msg is "0" is set back to new through
									// updatePeopleMultiNew. Below 10, a count of 0 gives
									// STATE_NEW_UPDATE, written as 1, and any other count gives
									// STATE_UPDATE.
									if(Integer.parseInt(tmpCursor.getString(9))>=10) {  
										// 이미 10개 받았음! 모조리 버려야함!
										m_SavingState = STATE_SKIP;
										mRowId		= tmpCursor.getLong(0);

										String	tempIsNewmsg = tmpCursor.getString(tmpCursor.getColumnIndex("_new_msg"));
										if(tempIsNewmsg.equals("0")) {
											CLogHelper.logd("NewMessageCount", String.format("  if( tempIsNewmsg.equals(0)) :"));
											mSatListDBAdapter.updatePeopleMultiNew(tmpCursor.getLong(0) , "1","1");
										}										
										
									} else {
										if(tmpCursor.getInt(tmpCursor.getColumnIndex("_new_msg_count"))==0) {
											m_SavingState		= STATE_NEW_UPDATE; // new message update
											m_NewMessageCount	= tmpCursor.getInt(tmpCursor.getColumnIndex("_new_msg_count")); 
											mRowId		= tmpCursor.getLong(0);
										} else {
											m_SavingState = STATE_UPDATE;
											mRowId		= tmpCursor.getLong(0);
										}
									}
									// Stops at the row with this reference, so no later row can
									// change the decision.
									break; // 이미 페이지 있음!
								} else {
									// different reference number

									m_SavingState		= STATE_NEW_UPDATE; // new message update
									// A row for this number with another reference selects a
									// counted update of that row. The loop keeps going, so a later
									// row with the same reference, or another such row, overrides
									// this choice.
									m_NewMessageCount	= tmpCursor.getInt(tmpCursor.getColumnIndex("_new_msg_count")); 
									mRowId		= tmpCursor.getLong(0);
								}
							}
						}
					} while(tmpCursor.moveToNext());
				}
			}
		}
		if(tmpCursor!=null) {
			tmpCursor.close();
		}
		return;
	}
	
	

	//////////////////////////////////////////////////////////////////
	//  find user data from PB and if it is not, return null
	///////////////////////////////////////////////////////////////////
	private String searchNameFromPB(String strNumber) {
		String	retName = null;
		CContactsDBAdapter	mSatContactsDBAdapter	= null;
		// Maps number to contact id, id to row, and reads column 6 as the name. Any exception
		// along the way leaves the result null, and the adapter is closed in every case.
		mSatContactsDBAdapter = new CContactsDBAdapter(mParent);
		if(mSatContactsDBAdapter!=null) {
			try {
				if(mSatContactsDBAdapter.open()) {
					String	strContactsId = null;
					Cursor	contactsCursor = null;
					
					strContactsId = mSatContactsDBAdapter.getRowIDByNumber(strNumber);
					if(strContactsId!=null) {
						contactsCursor	= mSatContactsDBAdapter.getRowInfoCursor(Long.parseLong(strContactsId));
						if(contactsCursor!=null) {
							contactsCursor.moveToFirst();
							retName = contactsCursor.getString(6);
							contactsCursor.close();
						}
					}
				}
			} catch(Exception ex) {}
			
			try {
				mSatContactsDBAdapter.close();
			} catch(Exception ex) {}
		}
		
		return	retName;
	}
	
	// 상단 메시지 알림
	private void sendNoticationAnimation(SMS_Tp_Pid_Type tmpMsgType, long tmpId) {
		// Broadcast with no package set, carrying the protocol id value and the conversation row
		// id.
		Intent intent = new Intent("android.intent.action.ACTION_NOTIFICATION_ANIMATION");
		intent.putExtra("Data", tmpMsgType.getValue());
		intent.putExtra("rowId", tmpId );
		mParent.sendBroadcast(intent);
	}
}
