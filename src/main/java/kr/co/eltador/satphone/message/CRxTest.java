/*
 * Feeds hard-coded incoming SMS pages into the phone's message store and user interface, using
 * fixed numbers and texts instead of received data. The entry methods reset_val, insertMseeage,
 * interrupt_val and multisms_val (through receiveTestMode) build a page and pass it to
 * receiveMessageDTO, except insertMseeage, which saves directly. receiveMessageDTO decides whether
 * a page starts a new message, then calls saveFirstPageHeaderLineInMsgList for the
 * conversation-list row and saveMessageInNumberDB for the per-number message row. It then starts
 * the launcher activity and sends broadcasts. All state is static and shared across calls, so
 * mContext must be set, by the constructor or an entry method, before receiveMessageDTO runs.
 */
package kr.co.eltador.satphone.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

public class CRxTest {
	
    
    /**
     * Maximum number of pages kept for one multi-page message; larger page counts are clamped to
     * this, and header rows whose column 11 exceeds it are skipped instead of updated.
     */
    private static final int FIRST_PAGE = 1;
	private static final int MAX_PAGES = 10;
	/**
	 * Byte budget, counted in KSC5601, for the message preview stored in the conversation-list
	 * row.
	 */
	private static final int DISPLAY_CHAR = 50;
	
	/**
	 * Base name of the database file that deleteTempFile removes when a new message starts.
	 */
	private static final String TEMP_FILENAME = "tmp+0000000";
    private static final String TAG = "CSvExtraFunc";
    /**
     * Context shared by every static method for database adapters, broadcasts and activity starts;
     * each entry method that takes a context overwrites it.
     */
    private static Context mContext ;
    private static int m_RefNumber;
    private static int m_CurrentPage;
    private static int m_MaxPageCount;
    /**
     * Reference number and sender of the message currently being assembled; receiveMessageDTO
     * compares each incoming page against these to tell a continuation from a new message.
     */
    private static int m_OldRefNumber = 99999;
    private static String m_OldRxedNumber = null;
    
    private static int m_receiveCnt  = 0;
    /**
     * Row id of the conversation-list row chosen by the last isSearchNumber call, read by the
     * update branches in saveFirstPageHeaderLineInMsgList.
     */
    private static long mRowId;
    private static CMessageListDBAdapter mSatListDBAdapter = null;
	private static CMessageDBAdapter mSatDBAdapter = null;
    
    /**
     * Outcomes of isSearchNumberForMultiPage, chosen per page and read by the switch in
     * saveFirstPageHeaderLineInMsgList.
     */
    private static final int STATE_SKIP = 0;
	private static final int STATE_UPDATE = 1;
	private static final int STATE_NEW_UPDATE = 2;
	private static final int STATE_INSERT = 3;    
	private static int savingState = STATE_SKIP;
    
	
    private static String receiveName = null;
    private static String receiveNumber = null;
    private static String receiveMessage =  null;
    private static String receiveTime = null;
    private static String sat_receiveTime = "0";
    /**
     * New-message flag and send flag written with every stored page; "1" and "0" are kept
     * throughout this class.
     */
    private static String receiveNewMsgFlag = "1";
    private static String mStrSendFlag = "0";
    
    /**
     * Reference number and page count used by receiveTestMode; reset_val replaces both before a
     * new multi-page sequence.
     */
    public static int TT_RefNumber = 11;
    public static int TT_MaxPageCount = 3;
    /**
     * Running counter that hands out reference numbers; each call of reset_val, interrupt_val and
     * each loop pass of insertMseeage takes the next value, so each of these calls gets a distinct
     * number.
     */
    static int rf_cnt = 100;
    	
    /**
     * Pages counted for the current multi-page message; reset to 0 when a new reference number or
     * sender arrives and used only in log output.
     */
    private static int m_CountRxPage = 0;
    
    public static final int SMS_RECEIVE_MSG = 60;
  
	 /**
	  * Stores the context in the static field, so it becomes visible to all static methods,
	  * including receiveMessageDTO, which takes no context of its own.
	  */
	 public  CRxTest(Context mContext) {
		this.mContext = mContext;
	}

	
	 
	 /**
	  * Prepares a new multi-page sequence for receiveTestMode: the next reference number from
	  * rf_cnt, ten pages, the page order restarted at its first entry, and a remembered reference
	  * number of 111.
	  */
	 public static void reset_val()
	 {

		 TT_RefNumber= rf_cnt++;
         TT_MaxPageCount = 10;
         m_receiveCnt = 0;
         m_OldRefNumber = 111;
		 

		 
	 }
	 
	/**
	 * Stores 500 single-page messages from one fixed number, each with its own reference number,
	 * calling the two save methods directly instead of going through receiveMessageDTO, so no
	 * activity is started and no all-received broadcast is sent.
	 */
	public static void insertMseeage(Context context) {
		
		mContext = context;
		
		
		
		// One page of one, so the header save takes its single-page branch: the first pass inserts
		// a list row for the number and later passes update that same row, while every pass adds a
		// row to the number's message database.
		m_MaxPageCount = 1;
  	    m_CurrentPage = 1;
  		

  				
  		sat_receiveTime="???";
  		receiveNewMsgFlag  = "1";
  		receiveName =null;
  		mStrSendFlag = "0";
		
  				for ( int ii =0 ; ii< 500; ii++ ) {

  					
  	  		        m_RefNumber = rf_cnt++;
  					receiveNumber = "+8821612345678";
  		            // The text is the loop index, a timestamp and a fixed tail of digits, so each
  		            // stored message differs, e.g. "0-RxMsg:" followed by the time, "q" and the
  		            // digits.
  		            receiveMessage = ii + "-RxMsg:" + DateTimeHelper.date("yyyy-MM-dd HH:mm:ss")+
  		            "q"+ "123456789012345678901234567890123456789012345678901234567890123456789012345678901";
  	
  		            receiveTime = DateTimeHelper.date("yyyy-MM-dd HH:mm:ss"); 
     

  		            saveFirstPageHeaderLineInMsgList(m_RefNumber, m_CurrentPage, receiveName, receiveNumber, 
    						     receiveTime,receiveMessage, receiveNewMsgFlag, sat_receiveTime, 
    							m_MaxPageCount);
  		            
  		            saveMessageInNumberDB(receiveNumber, receiveMessage, receiveTime, mStrSendFlag, m_RefNumber, sat_receiveTime, 
   	 	                     m_CurrentPage, m_MaxPageCount);

  		            
  				}

	}
	
	
	/**
	 * Delivers one single-page message from a fixed number through receiveMessageDTO, which
	 * therefore saves it, starts the launcher and notification activities, and sends the
	 * all-received broadcast.
	 */
	public static void interrupt_val(Context context) {

		int i_RefNumber;
		String str_receiveNumber = null;
		String str_receiveMessage = null;
		String str_receiveTime = null;
		String str_sat_receiveTime = null;
		mContext = context;
		i_RefNumber = rf_cnt++;
		m_MaxPageCount = 1;
		m_CurrentPage = 1;
		str_receiveNumber = "12345678";
		str_receiveMessage = "RxMsg:" + DateTimeHelper.date("yyyy-MM-dd HH:mm:ss");
		str_receiveTime = DateTimeHelper.date("yyyy-MM-dd HH:mm:ss");
		str_sat_receiveTime = "???";

		receiveMessageDTO(i_RefNumber, m_MaxPageCount, m_CurrentPage,	str_receiveNumber, str_receiveMessage, str_receiveTime, str_sat_receiveTime);
	}

	public static void multisms_val(Context context) {

		mContext = context;
			
		receiveTestMode(mContext);

	}
	
	/**
	 * Page numbers handed out, one per call, by receiveTestMode; entries are inserted at the front
	 * on every call.
	 */
	static ArrayList<String>  values = new  ArrayList<String>();

	/**
	 * Delivers one page of the multi-page message set up by reset_val, choosing the page number
	 * from values by the call count and a fixed text for that page.
	 */
	public static void receiveTestMode(Context context) {
		
		 		int i_RefNumber;
				int i_MaxPageCount;
				int i_CurrentPage;


				String str_receiveNumber = null;
				String str_receiveMessage = null;
				String str_receiveTime = null;
				String str_sat_receiveTime = null;

				String str_receiveMessage2 = null;
				String str_receiveMessage3 = null;
				String str_receiveMessage4 = null;
				String str_receiveMessage5 = null;
				String str_receiveMessage6 = null;
				String str_receiveMessage7 = null;
				String str_receiveMessage8 = null;
				String str_receiveMessage9 = null;
				String str_receiveMessage10 = null;
				mContext = context;
				// Pages are produced in the order 4, 2, 3, 1, 5, 6, 7, 8, 9, 10, so the first page
				// does not arrive first; m_receiveCnt picks the position and only reset_val sets
				// it back to 0.
				values.add(0, "4");
				values.add(1, "2");
				values.add(2, "3");
				values.add(3, "1");
				values.add(4, "5");
				values.add(5, "6");
				values.add(6, "7");
				values.add(7, "8");
				values.add(8, "9");
				values.add(9, "10");


				CLogHelper.loge(TAG, " receiveTestMode() = receiveTime = " +receiveTime + " sat_receiveTime="+sat_receiveTime);

				// Every page of one sequence shares TT_RefNumber, which is how receiveMessageDTO
				// groups them into one message.
				i_RefNumber = TT_RefNumber;  // SAT 단말안에서는 고유 
				i_MaxPageCount = TT_MaxPageCount;
				i_CurrentPage = Integer.parseInt(values.get(m_receiveCnt));
				m_receiveCnt++;
				str_receiveNumber = "01234567890";


				str_receiveMessage = "-111-34567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678//" ;
				
				str_receiveMessage2 = "-222-56789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890**" ;

				

				str_receiveMessage3 = "-333-3456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567f<>" ;

				
				str_receiveMessage4 = "-444-34567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678~~" ;

				str_receiveMessage5 = "-555-12345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456==" ;

				str_receiveMessage6 = "-666-eee23456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234--" ;
				
				str_receiveMessage7 = "-777-def23456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234&&" ;

				str_receiveMessage8 = "-888-12345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456%%" ;

				str_receiveMessage9 = "-999-eee23456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234##" ;

				str_receiveMessage10 = "-***-23456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567@@" ;
				
				
				CommRill.SMS_Tp_Dcs_Type type = CommRill.SMS_Tp_Dcs_Type.None;
						
				// Each page number from 2 to 10 picks its own text, ending in distinct marker
				// characters; page 1 or any other value keeps the "-111-" text.
				if (i_CurrentPage == 2) {
					str_receiveMessage = str_receiveMessage2;
					
				}else if (i_CurrentPage == 3) {
					str_receiveMessage = str_receiveMessage3;
					
				}else if (i_CurrentPage == 4) {
					str_receiveMessage = str_receiveMessage4;
					
				}else if (i_CurrentPage == 5) {
					str_receiveMessage = str_receiveMessage5;
						
				}else if (i_CurrentPage == 6) {
					str_receiveMessage = str_receiveMessage6;
					
				}else if (i_CurrentPage == 7) {
					str_receiveMessage = str_receiveMessage7;
					
				}else if (i_CurrentPage == 8) {
					str_receiveMessage = str_receiveMessage8;
					
				}else if (i_CurrentPage == 9) {
					str_receiveMessage = str_receiveMessage9;
					
				}else if (i_CurrentPage == 10) {				
					str_receiveMessage = str_receiveMessage10;										
				}
				
	            
				// The coding scheme is only written to the log and is not passed on.
				CommRill.SMS_Tp_Dcs_Type m_Dcs = type.DCS7;
				
				CLogHelper.logd(TAG, " str_receiveNumber=" + str_receiveNumber);
				CLogHelper.logd(TAG, "i_RefNumber="+ i_RefNumber + " i_MaxPageCount= " + i_MaxPageCount + " i_CurrentPage= " + i_CurrentPage+" m_Dcs= " + m_Dcs);
				CLogHelper.logd(TAG, "str_receiveMessage= " + str_receiveMessage);
				str_receiveTime = DateTimeHelper.date("yyyy-MM-dd HH:mm:ss");
				str_sat_receiveTime = "???";

				
				
				

		
				CLogHelper.loge(TAG, " +++++++= str_receiveTime = " +str_receiveTime + " str_sat_receiveTime="+str_sat_receiveTime);

				
				receiveMessageDTO(i_RefNumber, i_MaxPageCount, i_CurrentPage,	str_receiveNumber, str_receiveMessage, str_receiveTime, str_sat_receiveTime);

	}
    
    /**
     * Routes one received page: it records the page in the static fields, restarts message
     * tracking when the reference number or sender changes, and then stores and announces it by
     * page count.
     */
    public static void receiveMessageDTO(int i_RefNumber, int i_MaxPageCount, int i_CurrentPage, String str_receiveNumber, String str_receiveMessage, String str_receiveTime, String str_sat_receiveTime) {
        
    	
    	m_RefNumber = i_RefNumber;
    	receiveNumber = str_receiveNumber;
		// A page continues the current message only when both its reference number and its sender
		// match the remembered ones; e.g. ref 11 from "01234567890" after ref 11 from the same
		// number continues, while ref 12 or another sender starts a new message.
		if (m_OldRefNumber == m_RefNumber && TextUtils.equals(m_OldRxedNumber, receiveNumber)) {
			
			m_RefNumber = i_RefNumber;
			m_MaxPageCount = i_MaxPageCount;
			m_CurrentPage = i_CurrentPage;
			receiveName = searchNameFromPB(receiveNumber);
			receiveMessage = str_receiveMessage;
			receiveTime = str_receiveTime;
			sat_receiveTime = str_sat_receiveTime;

		} else {
		
			
			CLogHelper.logi(TAG, "receiveMessageDTO(), m_OldRefNumber= " + m_OldRefNumber
					+ " m_RefNumber= " + m_RefNumber);
			m_RefNumber = i_RefNumber;
			m_MaxPageCount = i_MaxPageCount;
			m_CurrentPage = i_CurrentPage;
			// Looks up the sender's name in the phone book; null when the number is not stored
			// there.
			receiveName = searchNameFromPB(receiveNumber);
			receiveMessage = str_receiveMessage;
			receiveTime = str_receiveTime;
			sat_receiveTime = str_sat_receiveTime;

			// 임시로 저장된 파일 삭제
			m_OldRefNumber = m_RefNumber;
			m_OldRxedNumber = receiveNumber;
			m_CountRxPage = 0;
			deleteTempFile();

		}
		
		// A message with one page is stored and announced at once; anything else goes to the
		// multi-page branch below.
		if (m_MaxPageCount == 1) {
			CLogHelper.logi(TAG, "1page, receiveMessageDTO() " + "m_MaxPageCount= " + m_MaxPageCount
							+ " m_CurrentPage=" + m_CurrentPage);
		    // just one page
		    
		    // message body 와 message header 를 나누어서 handling, save in database

	        if (receiveNumber != null && receiveNumber.length() > 0 && receiveTime != null && receiveTime.length() > 0) {
	    	     saveFirstPageHeaderLineInMsgList(m_RefNumber, m_CurrentPage, receiveName, receiveNumber, 
	    	    		                       	 receiveTime,receiveMessage, receiveNewMsgFlag, sat_receiveTime, 
	    	    		                         m_MaxPageCount);
	    	     saveMessageInNumberDB(receiveNumber, receiveMessage, receiveTime, mStrSendFlag, m_RefNumber, sat_receiveTime, 
	    	    		                m_CurrentPage, m_MaxPageCount);
		        
		    	   // The number is kept aside because the received fields are cleared next and the
		    	   // notification activity still needs it.
		    	   String temp_num = receiveNumber;
		        receiveName = null;
		        receiveNumber = null;
		        receiveMessage = null;
		        receiveTime = null;
		        
		        
				// Brings the app's launcher activity forward; FLAG_ACTIVITY_NEW_TASK is needed
				// because the context need not be an activity.
				Intent Resintent = new Intent(Intent.ACTION_MAIN);  
				Resintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName compName = new ComponentName(
						"kr.co.eltador.satphone",
						"kr.co.eltador.satphone.Splash");
				Resintent.addCategory(Intent.CATEGORY_LAUNCHER);
				Resintent.setComponent(compName);
				mContext.startActivity(Resintent);
			   
				 Intent intent3 = new Intent("_kr.co.eltador.app.ACTION_ALL_SMS_RECEIVED");
				 	mContext.sendBroadcast(intent3);
		        
		        
                // Opens CMessageNoti with the sender's number, naming CMessageMain as the calling
                // class.
                Intent di = new Intent("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
                
        		di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
        				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);                
				di.setClass(mContext, CMessageNoti.class);

				 
				 di.putExtra("_calling_class", "CMessageMain");
				    
				 di.putExtra("_incoming_call_number", temp_num);   

				if(di != null)
				{
					CLogHelper.logd(TAG, "3 context = " + mContext);
					
				    mContext.startActivity(di);

				}
		    }
		    
		    
		} else {
			// multi pages
			m_CountRxPage++;

        	// Clamps the page count, e.g. a declared count of 15 is stored as 10.
        	if (m_MaxPageCount >= MAX_PAGES) m_MaxPageCount = MAX_PAGES;
			
			CLogHelper.logi(TAG, "1page, receiveMessageDTO() " + "m_MaxPageCount= " + m_MaxPageCount
     				                           + " m_CurrentPage=" + m_CurrentPage + " m_CountRxPage=" + m_CountRxPage);
			
			// Unlike the single-page branch, the received fields are not cleared and no
			// notification activity is started here, so later pages still see the sender and name.
			if (receiveNumber != null && receiveNumber.length() > 0 && receiveTime != null && receiveTime.length() > 0) {
		        
				saveFirstPageHeaderLineInMsgList(m_RefNumber, m_CurrentPage, receiveName, receiveNumber, 
			                       	                      receiveTime, receiveMessage, receiveNewMsgFlag, sat_receiveTime, 
			    		                                         m_MaxPageCount);
			    CLogHelper.logd(TAG, "m_CurrentPage= " + m_CurrentPage + " receiveMessage= " + receiveMessage);
			    saveMessageInNumberDB(receiveNumber, receiveMessage, receiveTime, mStrSendFlag, m_RefNumber, sat_receiveTime, 
   	 	                     m_CurrentPage, m_MaxPageCount);
			    
				Intent Resintent = new Intent(Intent.ACTION_MAIN);  
				Resintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName compName = new ComponentName(
						"kr.co.eltador.satphone",
						"kr.co.eltador.satphone.Splash");
				Resintent.addCategory(Intent.CATEGORY_LAUNCHER);
				Resintent.setComponent(compName);
				mContext.startActivity(Resintent);
			    
				 Intent intent3 = new Intent("_kr.co.eltador.app.ACTION_ALL_SMS_RECEIVED");
				 	mContext.sendBroadcast(intent3);
			}
		    CLogHelper.logi(TAG, "m_MaxPageCount= " + m_MaxPageCount + " m_CurrentPage=" + m_CurrentPage + " m_CountRxPage=" + m_CountRxPage);
		}
		
			
	 }
	    
	    /**
	     * Removes the temporary database file under the app's databases directory, if present,
	     * when a new message starts.
	     */
	    private static void deleteTempFile() {
	        final String mPath = "/data/data/kr.co.eltador.satphone/databases/" + TEMP_FILENAME + ".db";
	        File mFile = new File(mPath);
	        
	        if (mFile.exists()) {
	            mFile.delete();
	            CLogHelper.logi(TAG, "delete  db= " + TEMP_FILENAME + ".db");
	        }
	    }
	    
	    /**
	     * DB에 message list를 저장한다
	     * @param iRx_RefNumber             SMS - Rx Message Reference Number
	     * @param iRx_CurrentPage           SMS - Rx Page Current
	     * @param strNname                  SMS - Rx Name
	     * @param strNumber                 SMS - Rx Number
	     * @param strReceiveTime            SMS - Rx date, time
	     * @param strRxMsg                  SMS - Rx Message
	     * @param strReceiveNewMsgFlag      SMS - New Msg Flag
	     * @param strSat_receiveTime        SMS - Rx date, time
	     * @param i_MaxPageCount            SMS - Rx Message Page Max count
	     */
	    private static void saveFirstPageHeaderLineInMsgList(int iRx_RefNumber, int iRx_CurrentPage, String strNname, 
	                                               String strNumber, String strReceiveTime, String strRxMsg,
	                                               String strReceiveNewMsgFlag, String strSat_receiveTime, 
	                                               int i_MaxPageCount) {

	        // Writes or refreshes the conversation-list row for the sender: it builds the row
	        // data, opens a new list adapter, and chooses insert, update or skip by page count and
	        // what the list already holds.
	        CLogHelper.loge(TAG, "** new saveFirstPageHeaderLineInMsgList ** strNumber= " + strNumber + " strNname= " + strNname);
	        CConversationDTO conversationDTO= new CConversationDTO();

	        conversationDTO.setName(strNname);
	        conversationDTO.setNumber(strNumber);
	        
	        // The stored preview is only the part of the text that fits in DISPLAY_CHAR bytes; the
	        // full text goes to the per-number message database.
	        final String strMessageByte = cutFirstStrInByte(strRxMsg, DISPLAY_CHAR);
	        conversationDTO.setMessage(strMessageByte);
	        conversationDTO.setCreateDate(strReceiveTime);
	        // Reformats the "yyyy-MM-dd HH:mm:ss" receive time into a short month-day-time label
	        // and a dotted date for the list display.
	        conversationDTO.setTimeHHMM(CDateformat.formattedDate(strReceiveTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
	        conversationDTO.setDateYYYYMMDD(CDateformat.formattedDate(strReceiveTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
	        
	        
	        
	        conversationDTO.setNewMsg(strReceiveNewMsgFlag);
	        conversationDTO.setSatTime(strSat_receiveTime);
	        conversationDTO.setReceived(1);
	        conversationDTO.setReferenceNumber(iRx_RefNumber);   
	        conversationDTO.setRxPage(Integer.toString(iRx_CurrentPage));
	        conversationDTO.setRxedAndroidTime("0");
	        conversationDTO.setSendFailFalg("0");
	        /* 최초에는 저장할 DB 핸들러가 존재하지 않으므로,  */
	        mSatListDBAdapter = null;
	        
	        
	        if (mSatListDBAdapter == null) {
	            mSatListDBAdapter = new CMessageListDBAdapter(mContext);
	            CLogHelper.loge(TAG, "new CMessageListDBAdapter()"+ "mParent=" + mContext + " strNumber=" + strNumber);
	        }
	        // Default outcome; for multi-page messages isSearchNumberForMultiPage replaces it
	        // before the switch reads it.
	        savingState = STATE_INSERT;
	        
	        // update the first page header info.
	        if (mSatListDBAdapter != null && mSatListDBAdapter.open() && mSatListDBAdapter.open()) {

	            // For a single page, an existing row for the number is updated in place at the row
	            // id found by the search, so the list keeps one row per sender; otherwise a new
	            // row is inserted.
	            if (i_MaxPageCount == 1) {
	               if(isSearchNumberForOnePage(strNumber)) {
	                   mSatListDBAdapter.updatePeople3(mRowId, strMessageByte, 
	                                                         strReceiveTime, strReceiveNewMsgFlag, strSat_receiveTime, 
	                                                         1, iRx_RefNumber, Integer.toString(iRx_CurrentPage),"0","false"); 
	                  CLogHelper.loge(TAG, "mSatListDBAdapter.updatePeople i_MaxPageCount=" + i_MaxPageCount + " strNumber=" + strNumber);
	               } else {
	           
	            	  
	                  mSatListDBAdapter.insertPeople(conversationDTO);
	                  CLogHelper.loge(TAG, "mSatListDBAdapter.insertPeople i_MaxPageCount=" + i_MaxPageCount + " strNumber=" + strNumber);
	               }
	               showSmsIcon();
	               playSmsRinger();
	            } else {
	                    // Sets savingState and, for the update cases, mRowId by scanning the list
	                    // for this sender and reference number.
	                    isSearchNumberForMultiPage(strNumber, iRx_CurrentPage, iRx_RefNumber);
	                switch(savingState) {
	                    case STATE_UPDATE :
	                        mSatListDBAdapter.updatePeople3(mRowId, strMessageByte, 
	                                strReceiveTime, strReceiveNewMsgFlag, strSat_receiveTime, 
	                                1, iRx_RefNumber, Integer.toString(iRx_CurrentPage),"0","false");
	                      CLogHelper.loge(TAG, "mSatListDBAdapter.updatePeople i_MaxPageCount=" + i_MaxPageCount + " strNumber=" + strNumber);
	                        break;
	                    // Same update as STATE_UPDATE, but chosen when the sender already has a
	                    // row under a different reference number, so the icon and ringer are also
	                    // triggered as for a new message.
	                    case STATE_NEW_UPDATE :
	                        CLogHelper.loge(TAG, "STATE_NEW_UPDATE" + ",, i_MaxPageCount= " + i_MaxPageCount + " m_CurrentPage=" 
	                                                                + m_CurrentPage + " m_CountRxPage=" + m_CountRxPage);
	                        showSmsIcon();
	                        playSmsRinger();
	                        mSatListDBAdapter.updatePeople3(mRowId, strMessageByte, 
	                                strReceiveTime, strReceiveNewMsgFlag, strSat_receiveTime, 
	                                1, iRx_RefNumber, Integer.toString(iRx_CurrentPage),"0","false");
	                        CLogHelper.loge(TAG, "mSatListDBAdapter.updatePeople i_MaxPageCount=" + i_MaxPageCount + " strNumber=" + strNumber);
	                        break;
	                        
	                    // A row with this reference number exists but does not qualify for an
	                    // update, so the list is left unchanged.
	                    case STATE_SKIP :
	                        CLogHelper.loge(TAG, " ----- STATE_SKIP" + ",, i_MaxPageCount= " + i_MaxPageCount + " m_CurrentPage=" 
	                                                                + m_CurrentPage + " m_CountRxPage=" + m_CountRxPage);
	                        break;
	                    case STATE_INSERT :
	                        mSatListDBAdapter.insertPeople(conversationDTO);
	                        showSmsIcon();
	                        playSmsRinger();
	                        CLogHelper.loge(TAG, "mSatListDBAdapter.insertPeople i_MaxPageCount=" + i_MaxPageCount + " strNumber=" + strNumber);
	                        break;
	                }
	            }
	        }

	        // The adapter is closed and cleared after every call, so each header save opens a
	        // fresh one.
	        if (mSatListDBAdapter != null) {
	            try {
	                mSatListDBAdapter.close();
	                CLogHelper.loge(TAG, "========= new mSatListDBAdapter.close()");
	            } catch(Exception e) {
	                CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
	            }
	            mSatListDBAdapter = null;
	        }
	    }
	    
	    /**
	     * 수신한 전화번호와 같은 전화번호가 DB에 이미 존재하는지 를 검색한다.
	     * @param rxNumber : 전화번호
	     * @return         : 존재하면 true (해당 row id는 mRowId에 저장)
	     */
	    private static boolean isSearchNumberForOnePage(String rxNumber) {
	        
	        // Returns whether any list row holds this number in column 2 and, if so, leaves the
	        // first matching row's id in mRowId; returns false for a null number, an empty list or
	        // no match.
	        CLogHelper.logi(TAG, "isSearchName() rxNumber= " + rxNumber);
	        
	        boolean ret = false;
	        Cursor tmpCursor = mSatListDBAdapter.getAllPeopleItemsCursor(); //하단 message 전송화면에 대한 각가각의  entry table
	        
	        if (tmpCursor != null) {
	            int number = tmpCursor.getCount();
	        }
	    
	        if (tmpCursor != null && tmpCursor.getCount() > 0) {
	            if (tmpCursor.moveToFirst()) {
	                do {
	                    if (rxNumber != null && rxNumber.equals(tmpCursor.getString(2))) {// 2:_RECEIVE_NUMBER, 전화번호
	                        ret = true;
	                        mRowId = tmpCursor.getLong(0);  // 0: "_id"
	                        CLogHelper.logd(TAG, "isSearchName() isSearch=true, rowId= " + mRowId);
	                        break;
	                    }
	                } while (tmpCursor.moveToNext());
	            }
	        }
	        
	        if (tmpCursor != null) {
	            tmpCursor.close();
	        }
	        
	        return ret;
	    }

        
	    /**
	     * 수신한 전화번호와 같은 전화번호가 DB에 이미 존재하는지 를 검색하여 savingState를 정한다.
	     * @param rxNumber : 전화번호
	     */
	    private static void isSearchNumberForMultiPage(String rxNumber, int iRx_CurrentPage, int iRx_RefNumber) {
	        
	        // Chooses how a multi-page page affects the list by scanning every row: no row for the
	        // number gives STATE_INSERT. A matching row with the same reference number ends the
	        // scan with STATE_UPDATE or STATE_SKIP. A matching row with another reference number
	        // gives STATE_NEW_UPDATE, and the scan goes on, so a later match can override it.
	        CLogHelper.logi(TAG, "isSearchName() rxNumber= " + rxNumber);

	        // Stays STATE_INSERT when the cursor is null or empty, when rxNumber is null, or when
	        // no row's column 2 equals the number.
	        savingState = STATE_INSERT;
	        
	        Cursor tmpCursor = mSatListDBAdapter.getAllPeopleItemsCursor();
	        int number = 0;
	        if (tmpCursor != null) {
	            number = tmpCursor.getCount();
	        }
	        
	        if (tmpCursor != null && tmpCursor.getCount() > 0) {
	            if (tmpCursor.moveToFirst()) {
	                if (rxNumber != null) {
	                    do {
	                        if (rxNumber.equals(tmpCursor.getString(2))) {

	                            // 수신한 전화번호와 같을 때,
	                            // Ref 번호 검색, 기존 메시지에 합칠 것인지 새로운 메시지를 삽입할 것인지 결정
	                            
	                            if (tmpCursor.getInt(8) == iRx_RefNumber) {      // Ref 번호
	                                
	                                // Updates only when column 9 of the row is not "1" and column
	                                // 11 is at most MAX_PAGES; e.g. a row stored from page 4 with
	                                // column 11 at 10 lets page 1 update it, while a row whose
	                                // column 9 is "1" gives STATE_SKIP. Both columns must hold
	                                // numeric text for the parse calls.
	                                if ((Integer.parseInt(tmpCursor.getString(9))) != 1
	                                                    && (Long.parseLong(tmpCursor.getString(11)) <= MAX_PAGES)) {
	                                    
	                                    savingState = STATE_UPDATE;

	                                    mRowId = tmpCursor.getLong(0);  // KEY_ROWID:
	                                    CLogHelper.logd(TAG, "isSearchName() isSearch=true, rowId= " + mRowId);
	                                    break;                                     
	                                }
	                                savingState = STATE_SKIP;
	                                break;
	                                
	                            } else {
	                                // No break here: the scan continues, and mRowId ends at the
	                                // last row for this number unless a later row with the
	                                // matching reference number stops the scan first.
	                                savingState = STATE_NEW_UPDATE;
	                                mRowId = tmpCursor.getLong(0);  // KEY_ROWID:
	                                CLogHelper.logd(TAG, "isSearchName() isSearch=true, rowId= " + mRowId);
	                            }
	                        }
	                    } while (tmpCursor.moveToNext());
	                }
	            }
	        }
	        
	        if (tmpCursor != null) {
	            tmpCursor.close();
	        }
	    }
	    
	    
		/**
		 * 받은 문자 1건을 해당 번호의 DB에 insert한다.
		 * 
		 * @param rxNumber   : 수신 전화번호
		 * @param mergedMsg  : 문자 내용
		 * @param rxTime     : 수신시간
		 */
		private static void saveMessageInNumberDB(String rxNumber, String mergedMsg, String rxTime, String sendFlag, int refNum, String rxSatTime, 
	                                              int currentPage, int maxPageCount) {
		    
	        // Adds one page as a new row in the sender's own message database, opening and closing
	        // a per-number adapter around the insert.
	        CLogHelper.logd(TAG, "saveMessageInNumberDB(----)");
	        CMessageDTO messageDTO = new CMessageDTO();
	        
	        messageDTO.setReceived(1);
	        messageDTO.setMessage(mergedMsg);
	        messageDTO.setCreateDate(rxTime);        

	        messageDTO.setTimeHHMM(CDateformat.formattedDate(rxTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
	        messageDTO.setDateYYYYMMDD(CDateformat.formattedDate(rxTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
	        
	        messageDTO.setSendFlag(sendFlag);
	        messageDTO.setReferenceNumber(refNum);
	        messageDTO.setRxSatTime(rxSatTime);
	        messageDTO.setRxPage(Integer.toString(currentPage));
	        // The stored maximum page comes from the static field; every caller in this class
	        // passes that same field as maxPageCount.
	        messageDTO.setRxMaxPage(Integer.toString(m_MaxPageCount));
	        messageDTO.setRxedAndroidTime("0");
	        // set Foreign key
	        String fk = rxNumber + System.currentTimeMillis(); // 각 메시지에 대한 리스트 중 그 메시지가 속한 리스트의 키
	        messageDTO.setFkMessageList(fk);
	        
	        // create database handle
	        if (mSatDBAdapter == null) {
	            // The adapter is tied to rxNumber and is nulled after each call, so every call
	            // opens the database of the number it is given.
	            mSatDBAdapter = new CMessageDBAdapter(mContext, rxNumber);
	        }
	        
	        // insert database
	        if (mSatDBAdapter != null && mSatDBAdapter.open()) { // 해당 번호에 대한 DB에 메시지 저장  
					mSatDBAdapter.insertMessage(messageDTO);
	        	CLogHelper.loge(TAG, "insertMessage(messageDTO) refNum= " + refNum + " mParent=" + mContext);
	        	CLogHelper.loge(TAG, "insertMessage(messageDTO) mergedMsg= " + mergedMsg);
	            				        	
	        }
	        
	        // close database
	        if (mSatDBAdapter != null) {
	            try {
	                mSatDBAdapter.close();
	                CLogHelper.loge(TAG, "========= new mSatDBAdapter.close()");
	            } catch(Exception e) {
	                CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
	            }
	            mSatDBAdapter = null;	                   
	        }
	    }
	    
	    /**
	     * sat status 바에 sms 수신 아이콘을 표시한다
	     */        
	    private static void showSmsIcon() {
	        // Announces the received SMS with the number in receiveNumber; in receiveMessageDTO
	        // this runs before that field is cleared, so it carries the sender of the page being
	        // saved.
	        CLogHelper.logi(TAG, "showSmsIcon() receiveNumber= " + receiveNumber);
	        
	        Intent i = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
	        i.putExtra("SERVICE_RECEIVE_OK", true);
	        i.putExtra("SMS__Received__Number", receiveNumber);
	        mContext.sendBroadcast(i);
	    }

	    /**
	     * sms 수신음 처리 (현재는 로그만 남긴다)
	     */
	    private static void playSmsRinger() {
	        // Only writes a log line; no sound is played.
	        CLogHelper.logi(TAG, "playSmsRinger()");        
	    }
	    
	    
	    // KSC5601 바이트 기준으로 endIndex 바이트를 넘지 않도록 앞부분을 자른다
	    private static String cutFirstStrInByte(String str, int endIndex) {
	        // Counts bytes per character in KSC5601 and stops before the total would pass
	        // endIndex, so the result never exceeds the budget. E.g. with 50, a 60-letter ASCII
	        // text keeps 50 letters, and 30 Hangul syllables at two bytes each keep 25. A null
	        // input returns null.
	        CLogHelper.logi(TAG, "cutFirstStrInByte()");
	        
	        if (str != null) {
	            StringBuffer sbStr = new StringBuffer(endIndex);
	            int iTotal = 0;
	            for (char c : str.toCharArray()) {
	                try {
	                    // If the encoding is unsupported, the stack trace is printed and that
	                    // character adds no bytes, but it is still appended.
	                    iTotal += String.valueOf(c).getBytes("KSC5601").length;
	                } catch (UnsupportedEncodingException e) {
	                    e.printStackTrace();
	                }

	                if (iTotal > endIndex) {
	                	break;
	                }	                
	                sbStr.append(c);
	            }            
	            return sbStr.toString();
	        }
	        return null;
	    }

	    /**
	     * Phone book DB에 해당 전화번호가 있는지 검색해서 이름을 리턴한다
	     * @return string
	     *      name     : 해당하는 name을 리턴
	     *      null     : 존재하지 않으면 null을 리턴
	     */
	    private static String searchNameFromPB(String strNumber) {
	        // Returns the name in column 6 of the contact row found for this number, or null when
	        // the number has no contact, the contacts database does not open, or any step throws.
	        // The adapter is closed in every case.
	        String retName = null;
	        CContactsDBAdapter mSatContactsDBAdapter = new CContactsDBAdapter(mContext);
	        Cursor contactsCursor = null;
	        
	        if (mSatContactsDBAdapter != null) {
	            try {
	                if (mSatContactsDBAdapter.open()) {
	                    final String strContactsId = mSatContactsDBAdapter.getRowIDByNumber(strNumber);
	                    if (strContactsId != null) {
	                        // The row id comes back as text and is parsed to a long for the row
	                        // lookup.
	                        contactsCursor = mSatContactsDBAdapter.getRowInfoCursor(Long.parseLong(strContactsId));
	                        if (contactsCursor != null) {
	                            contactsCursor.moveToFirst();
	                            retName = contactsCursor.getString(6);  // "_NAME" = 6, 이름
	                            contactsCursor.close();
	                        }
	                    }
	                }
	            } catch (Exception e) {
	                CLogHelper.loge(TAG, "CContactsDBAdapter Access Exception = " + e.getMessage());
	            }

	            // Closing sits in its own try, so a failure while reading still reaches the close,
	            // and a failure while closing is only logged.
	            try {
	                CLogHelper.logd(TAG, "Try mSatContactsDBAdapter.close();");
	                mSatContactsDBAdapter.close();
	                mSatContactsDBAdapter = null;
	            } catch (Exception e) {
	                CLogHelper.loge(TAG, "CContactsDBAdapter Close Exception = " + e.getMessage());
	            }
	        }
	        
	        if (retName == null) {
	            CLogHelper.logi(TAG, "retName is null");
	        } else {
	            CLogHelper.logi(TAG, "retName= " + retName);
	        }

	        return retName;
	    }

}
