/*
 * Holds the app-wide constants that the satphone screens share: result and request codes,
 * class-name strings, extra keys, feature switches, USSD service identifiers and list positions,
 * plus a small GPS helper. Almost everything sits in non-instantiable nested holders as
 * compile-time constants. SIM_ABSENT and CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS are mutable
 * statics, though, so one writer changes them for every reader in the process. The only behaviour
 * lives in CGpsData: getGPSDataType turns a format label into an index, and getGPSDataSendMessage
 * builds a format request from a GPS fix, sends it through CommRill.gps_format_get and returns the
 * reply text.
 */
package kr.co.eltador.satphone.constants;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;
import kr.co.eltador.satphone.parceldata.DT_ap_api_gps_data_format_get;
import kr.co.eltador.satphone.parceldata.DT_ap_api_gps_data_format_resp;

public final class CGlobalDef {
	
	// boolean
	public static boolean SIM_ABSENT = false;

	/**
	 * The private constructor keeps this holder from being instantiated; the nested holders below
	 * follow the same pattern.
	 */
	private CGlobalDef() {}
	
	// 버전 정보.
	//APP 버전 청사진 별 코드 구성
	public enum AppVer {  		
		/**
		 * CFeatureDef.APP_VER is final and set to this constant, so any comparison against AppVer
		 * resolves the same way on every run of this build.
		 */
		SBM ,
		Thuraya
	}			
	
	//결과 코드  (실제 통신이 일어나는 화면은 응답이 값이 각 낼러만다 , 같은 화면에서는 유일 하게)
	public static final class CResultDef {
		// 결과 코드
		public static final int RESULT_SAT = 10;

		private CResultDef() {}
	}
	
	// 전화번호부 에서 전화걸때 코드 
	public static final class CReqCode {
		// 어씨스트 에서 전화번호로 전송할때 코드 
		public static final int ASSIST					= 20;
		// 응급호출 에서 전화번호로 전송할때 코드 
		public static final int EMERGENCY				= 30;
		//경찰.
		public static final int EMERGENCY_POLICE 		= EMERGENCY + 1;
		//소방서.
		public static final int EMERGENCY_FIRE_DEPT 	= EMERGENCY + 2;

		private CReqCode() {}
	}

	// Classname
	public static final class CClassName {
		// Contacts
		public static final String CONTACTS_MAIN			= "CContactsMain";
		/**
		 * These values are plain strings that the compiler never ties to real classes, so renaming
		 * a screen class leaves its entry here unchanged until it is edited by hand.
		 */
		public static final String CONTACTS_INFO			= "CInfoPage";
		public static final String CONTACTS_EDIT			= "CEditPage";
		public static final String CONTACTS_NEW				= "CNewPage";
		// Assitance List
		public static final String ASSIST_LIST				= "CAssistList";
		// Renecent Call List 
		public static final String RECENTCALL_LIST			= "CRecentCallsListActivity";
		public static final String RECENTCALL_DETAIL_LIST	= "CRecentCallsDetailList";
		public static final String RECENTCALL_DETAIL_SIM_LIST = "CRecentCallsDetailSimList";
		
		// Key Dialer
		public static final String TWELVEKEY_DIALER			= "TwelveKeyDialer";
		// phone main
		public static final String PHONE_MAIN				= "CPhoneMain";
		// emergency call list
		public static final String EMERGENCYCALL_LSIT		= "CEmergencyCallList"; 
		// message main
		public static final String MESSAGE_MAIN				= "CMessageMain";
		// message Compose Message
		public static final String MESSAGE_COMPOSE_MSG		= "CComposeMessage"; 
		// message Receipient List
		public static final String MESSAGE_RECEIPIENT_LIST	= "CMessageRecipientList";
		// message Send Receive
		public static final String MESSAGE_SEND_RECEIVE_MSG = "CSendReceiveMessage";
		
		// outgoing call.
		public static final String OUTGOING_CALL 			= "OutgoingCallActivity";
		
		// incoming call.
		public static final String INCOMING_CALLS 			= "CIncomingCallsActivity";

		private CClassName() {}
	}
	
	/**
	 * The distinct values 1 and 2 let a single int choose between the two kinds of stored number.
	 */
	public static final class CValueDef {
		public static final int VALUE_VOICEMAIL = 1; //음성사서함
		public static final int VALUE_SOSNUMBER = 2; //sos번호

		private CValueDef() {}
	}

	// Extra and data key names
	public static final class CDataName {
		public static final String CALLING_CLASS						= "_calling_class";
		public static final String CALLLOG_FULLNAME 		= "_calllog_fullname"; //fullname check
		public static final String CALLLOG_INDEX			= "_calllog_index";
		// self
		public static final String CALLLOG_ISCOUNT			= "_calllog_iscount";
		public static final String CALLLOG_ISNAME			= "_calllog_isname";
		// dual
		public static final String CALLLOG_ISSIM			= "_calllog_issim"; /* if "0", Nv, "1", Sim */
		public static final String CALLLOG_SIMINDEX	    	= "_calllog_simindex";
		
		public static final String CALLLOG_NUMBER 			= "_calllog_number";
		public static final String CALLLOG_STATE 			= "_calllog_state";

		public static final String INCOMING_CALL_NUMBER 	= "_incoming_call_number";
		public static final String IS_SAVED_CALLLOG			= "__is_Saved_Calllog";
		// assist
		public static final String ASSIST_NUMBER 			= "assist_number";
		
		public static final String OUTGOING_CALL_TELL	 	= "tel";
		
		/**
		 * Keys are compared by text, so two constants with the same string address the same extra;
		 * KEYDIALER_CALLNAME and CDataName.CONTACTS_PICK_NAME_RSP both hold "__call_dial_name".
		 */
		public static final String KEYDIALER_CALLNAME 		= "__call_dial_name";
		public static final String KEYDIALER_LOCATION 		= "__call_dial_location";
		public static final String IS_MESSAGE_SENDING 		= "is_message_sending";
		
		// call
		public static final String CALL_TYPE 				= "__call_type";
		public static final String CALL_STATE 				= "__call_state";
				
		public static final String CALL_RESTRICT_TYPE 		= "__call_restriction";
		public static final String CALL_RESTRICT_TEXT 		= "__call_restriction_text";
		public static final String CALL_RESTRICT_CMD 		= "__call_restriction_command";

		public static final String CALL_DIVERT_STATUS 		= "call_divert_status";
		public static final String CALL_DIVERT_TYPE 		= "call_divert_type";
		
		// Message 관련 코드 
		public static final String MESSAGE_NAME 			= "__msg_name";
		public static final String MESSAGE_NUMBER 			= "__msg_number";
		public static final String MESSAGE_MODE 			= "message_mode";
		public static final String MESSAGE_TYPE 			= "message_type";
		public static final String CONTACTS_COME_OUTGOING		= "-come_outgoing"; //PHONEME MAIN 으로부터 들어 온 것인지
		/**
		 * CDataValue defines MESSAGE_RECEIPIENT_MODE_SELECT, _CALL and _EDIT as 0, 1 and 2, with
		 * names matching this key.
		 */
		public static final String MESSAGE_RECEIPIENT_MODE			= "RECEIPIENT_MODE";
		public static final String MESSAGE_ACCESS 			= "message_access";
		public static final String MESSAGE_STATE 			= "message_state";
		public static final String MESSAGE_CONVERSAION_NAME 			= "CONVERSAION_NAME";
		public static final String MESSAGE_CONVERSAION_NUMBER 			= "CONVERSAION_NUMBER";
		public static final String MESSAGE_CONVERSAION_INDEX 			= "CONVERSAION_INDEX";
		public static final String MESSAGE_CONVERSAION_FK 				= "CONVERSAION_FK";
		public static final String MESSAGE_FORWARDING 				= "MESSAGE_FORWARDING";
		public static final String MESSAGE_NAME_FORWARDING 			= "MESSAGE_NAME_FORWARDING";
		public static final String MESSAGE_NUMBER_FORWARDING 		= "MESSAGE_NUMBER_FORWARDING";
		public static final String ADD_EXISTING_CONTACTS 			= "__add_existing_contacts";
		public static final String CONTACTS_ACCESS 			= "__contact_access";
		public static final String CONTACTS_EXTRA_ROWID 	= "__contact_raw_id";
		public static final String CONTACTS_EXTRA_NUMBER 	= "__contact_number";
		// PICK_MULTI 에서 메세지 Max값 가져오는것.
		public static final String CONTACTS_MODE_MUTIL_MAX  = "__contact_multi_max";
		
		public static final String CONTACTS_MODE 			= "__contact_mode";
		public static final String CONTACTS_PICK_SINGLE_REQ = "__contact_pick_single_req";
		public static final String CONTACTS_PICK_MULTI_REQ 	= "__contact_pick_multi_req";
		public static final String CONTACTS_PICK_NUMBER_RSP	= "__call_dial_number";
		/**
		 * This has the same text as KEYDIALER_CALLNAME, so changing one without the other splits
		 * what were one extra into two.
		 */
		public static final String CONTACTS_PICK_NAME_RSP	= "__call_dial_name";
		public static final String CONTACTS_SAVE_EXTRA_NUMBER	 	= "__req_number";
		public static final String CONTACTS_SAVE_EXTRA_BYPASS 		= "_bypass";
		public static final String CONTACTS_SAVE_EXTRA_LOCATION 	= "__location";
		// KEYDIALER에 전달하려는  multi number
		public static final String CONTACTS_PICK_MULTI_NUMBER_RSP	= "__call_dial_multi_number";		
		/**
		 * Unlike the string keys around them, these are int codes: 1 for a single pick and 2 for a
		 * multi pick. They must stay distinct from each other.
		 */
		public static final int ACT_CONTACTS_PICK_SINGLE_REQ   					= 1;    //single Pick 수행
		public static final int ACT_CONTACTS_PICK_MULTI_REQ   					= 2;    //multi Pick 수행
		// index
		public static final String INDEX_MOTHER				= "Mother";
		
		// ussd
		public static final String STRING_SOS_CALL_NUMBER = "__sos_call_number_";
		public static final String STRING_MY_NUMBER			= "__my_number__";
		public static final String STRING_VOICE_MAIL		= "__voice_mail_";
		
		// emergency Call List
		public static final String EMERGENCYCALL_NUMBER			= "emergencycall_number";
		public static final String EMERGENCYCALL_AREA  				= "emergencycall_area";
		public static final String EMERGENCYCALL_TITLE  				= "emergencycall_title";
		public static final String EMERGENCYCALL_POSITION 			= "emergencycall_position";
		public static final String EMERGENCYCALL_TYPE 			= "emergencycall_type";

		private CDataName() {}
	}

	public static final class CDataValue {
		/**
		 * The three recipient modes run 0 to 2; a new mode needs a value outside that range.
		 */
		public static final int    MESSAGE_RECEIPIENT_MODE_SELECT	= 0;		//수신인 선택 
		public static final int    MESSAGE_RECEIPIENT_MODE_CALL 	= 1;		//전화걸기
		public static final int    MESSAGE_RECEIPIENT_MODE_EDIT 	= 2;		//수신인 수정
		// Message의 Call 기능 
		public static final String CALLING_FROM_MESSAGE_ACTIVITY 	= "_message_activity";

		private CDataValue() {}
	}
	
	/**
	 * APP_VER and FEATURE_DUPLICATION_CALLLOG are final, while FEATURE_DEVICE_SYNC_CONTACTS is a
	 * non-final static that any code can change at runtime for the whole process.
	 */
	public static final class CFeatureDef {
		//--------------FEATURE LIST--------------------------------------------------------------------------------------

		public static final int        FEATURE_DUPLICATION_CALLLOG      = 1 ; // Call Log 중복 처리 되어야 하는  부분 
		// Thuraya 
		public static boolean FEATURE_DEVICE_SYNC_CONTACTS    = true ; // .singed file에서 xml읽어서  연락처 정보는 DB에 의하여 항상 최신맞추는 기능(단)
		
		//APP 버전 청사진 별 코드 구성 
		public static final AppVer APP_VER = AppVer.SBM;

		private CFeatureDef() {}
	}
	
	public static final class CScreenXY {
		public static final int SCREEN_Y_480 = 480;
		public static final int SCREEN_Y_800 = 800;	

		private CScreenXY() {}
	}
	
	public static final int BT_DISCONNECTED = 24577;
	
	// assist
	public static final class CDataAssist {
		/**
		 * Groups the assist file name with its name and number keys.
		 */
		public static final String FILENAME 			= "assist";
		public static final String NAME  				= "name";
		public static final String NUMBER 				= "number";

		private CDataAssist() {}
	}

	// emergency call
	public static final class CDataEmergencyCall {
		/**
		 * Groups the emergency-call file name with its area, items, name and number keys.
		 */
		public static final String FILENAME 			= "emergencycall";
		public static final String AREA 				= "area";
		public static final String ITEMS 				= "items";
		public static final String NAME  				= "name";
		public static final String NUMBER 				= "number";

		private CDataEmergencyCall() {}
	}
	
	//SMS Cell BroadCast Language
	public static final int    SMS_CBS_LANGUAGE_GERMAN  					= 0;  //German
	public static final int    SMS_CBS_LANGUAGE_ENGLISH 					= 1;
	public static final int    SMS_CBS_LANGUAGE_ITALIAN 					= 2;
	public static final int    SMS_CBS_LANGUAGE_FRENCH  					= 3;
	public static final int    SMS_CBS_LANGUAGE_SPANISH 					= 4;
	public static final int    SMS_CBS_LANGUAGE_PORTUGUESE 					= 8;
	/**
	 * Bahasa Indonesia, Japanese, Korean, Simplified Chinese and ETC all share 17, so a value of
	 * 17 cannot be mapped back to one language. Russian and Arabic use 35 and 34.
	 */
	public static final int    SMS_CBS_LANGUAGE_BAHASA_INDONESIA 			= 17;
	public static final int    SMS_CBS_LANGUAGE_JAPANESE 					= 17;
	public static final int    SMS_CBS_LANGUAGE_KOREAN   					= 17;
	public static final int    SMS_CBS_LANGUAGE_CHINESE_SIMPLIFIED 			= 17;
	public static final int    SMS_CBS_LANGUAGE_RUSSIAN 					= 35;
	public static final int    SMS_CBS_LANGUAGE_ARABIC 						= 34;
	public static final int    SMS_CBS_LANGUAGE_ETC                         = 17; 
	
	
	public static final boolean OMIT_ADAPTATION_LATER = true;
	/**
	 * OMIT_CHAR is a newline followed by three dots, four characters in all, which is the value
	 * OMIT_CHAR_LENGTH holds; change both together.
	 */
	public static final String OMIT_CHAR   = "\n...";
	public static final int    OMIT_CHAR_LENGTH = 4;
	
	public static final class CGpsData{
		
		/**
		 * Each label pairs by position with GPS_FORMATn, whose value is n minus 1; for example,
		 * GPS_SZFORMAT4 "DD/MM.mm" goes with GPS_FORMAT4 = 3.
		 */
		public static final String GPS_SZFORMAT1 = "DD.ddddd";
		public static final String GPS_SZFORMAT2 = "DD/MM/SS.ss";
		public static final String GPS_SZFORMAT3 = "DD/MM/SS";
		public static final String GPS_SZFORMAT4 = "DD/MM.mm";
		public static final String GPS_SZFORMAT5 = "MGRS";
		public static final String GPS_SZFORMAT6 = "UTM";
				
		public static final int GPS_FORMAT1 = 0;
		public static final int GPS_FORMAT2 = 1;
		public static final int GPS_FORMAT3 = 2;
		public static final int GPS_FORMAT4 = 3;
		public static final int GPS_FORMAT5 = 4;
		public static final int GPS_FORMAT6 = 5;
		/**
		 * No label maps to GPS_FORMAT7, so getGPSDataType never returns 6.
		 */
		public static final int GPS_FORMAT7 = 6;
		
		/**
		 * Compares the label against the six format strings with case-sensitive equals and returns
		 * the index of the first match; for example, "MGRS" gives 4. equals is called on the
		 * argument itself, so a null label throws NullPointerException.
		 */
		public static int getGPSDataType(String tmpGpsDataType){
			
			int returnValue;
			
			if(tmpGpsDataType.equals(GPS_SZFORMAT1)){
				returnValue = GPS_FORMAT1;
		    }else if(tmpGpsDataType.equals(GPS_SZFORMAT2)) {
		    	returnValue = GPS_FORMAT2;
		    }else if(tmpGpsDataType.equals(GPS_SZFORMAT3)){
		    	returnValue = GPS_FORMAT3;
		    }else if(tmpGpsDataType.equals(GPS_SZFORMAT4)) {
		    	returnValue = GPS_FORMAT4;
		    }else if(tmpGpsDataType.equals(GPS_SZFORMAT5)) {
		    	returnValue = GPS_FORMAT5;
		    }else if(tmpGpsDataType.equals(GPS_SZFORMAT6)) {
		    	returnValue = GPS_FORMAT6;
		    }else {
		    	returnValue = GPS_FORMAT1;
		    }
			
			return returnValue;
		}
		
		/**
		 * Copies one GPS fix into a format request, sends the serialised request through
		 * CommRill.gps_format_get and parses the returned bytes into a response. It returns that
		 * response's qiblah text with degree signs spelled out. Each call is a full round trip;
		 * nothing is cached between calls.
		 */
		public static String getGPSDataSendMessage(DT_ap_09_gps_0F_gpshelper_in_01_indi data, int tmpSendFormatType) {
			String returnValue = "";		
			String lat_direction, lon_direction;
			double lat, lon, alt;
			
			lat_direction = data.getLatDirection();
			lon_direction = data.getLonDirection();
			lat = data.getLatitude();
			lon = data.getLongitude();
			alt = data.getAltitude();
					
			// The date and time parts are held as double and cast to int when the request is
			// built, so any fractional part is dropped.
			double 		year, month, day, hour, minute, second;
			
			year = data.getYear();
			month = data.getMonth();
			day = data.getDay();
			hour = data.getHour();
			minute = data.getMinute();
			second = data.getSecond();
			
			DT_ap_api_gps_data_format_get 	inData;
			DT_ap_api_gps_data_format_resp 	respData;
			byte[] mData;
			
			// The directions, latitude, longitude and altitude go into the request unchanged,
			// after the six truncated date and time values.
			inData = new DT_ap_api_gps_data_format_get(6,(int)year,(int)month,(int)day,(int)hour,(int)minute,(int)second, lat_direction, lon_direction, lat, lon, alt);
			// GetBuffer gives the request's byte form. The reply bytes are handed straight to the
			// response type on the next line, so they must be in that type's layout.
			mData = CommRill.gps_format_get(inData.GetBuffer());
			
			respData = new DT_ap_api_gps_data_format_resp(mData);
			// Only the qiblah field of the response reaches the caller.
			returnValue = respData.getQiblah();
			// Every degree sign becomes " deg " with surrounding spaces; for example, "21°25"
			// becomes "21 deg 25".
			returnValue = returnValue.replace("°", " deg ");
			
			return returnValue;
		}
	}
	
	/**
	 * After NONE, each service has three constants in the order Activation, Status, Deactivation;
	 * NONE has ordinal 0 and CFUActivation has 1. Inserting or reordering constants changes every
	 * later ordinal() value.
	 */
	public enum USSD_ACTIVATION_TYPE {
			NONE,
			
			CFUActivation  ,			        
			CFUStatus,	
			CFUDeactivation,	 

			CFBActivation, 					
			CFBStatus, 			        
			CFBDeactivation,  

			CFNRyActivation, 
			CFNRyStatus, 		        
			CFNRyDeactivation,  

			CFNRcActivation, 					
			CFNRcStatus, 		        
			CFNRcDeactivation,  

			CFALLActivation, 				
			CFALLStatus, 		
			CFALLDeactivation,  

			CWActivation, 	    
			CWStatus, 			        
			CWDeactivation,  

			BAOCActivation,  //barring
			BAOCStatus, 		
			BAOCDeactivation,  

			BOICActivation, 	 
			BOICStatus, 			
			BOICDeactivation,  

			BOICexHCActivation, 
			BOICexHCStatus, 			
			BOICexHCDeactivation,  
			 
			BAICActivation, 	    
			BAICStatus, 			        
			BAICDeactivation,  
			
			BICRoamActivation, 	    
			BICRoamStatus, 			        
			BICRoamDeactivation,  
	}
	// call barring,redirection.
	public static final byte USSD_PHONE_SECURITY	  			= 0;		//	전화번호 보안
	public static final byte USSD_PHONE_NUMBER_CLIP		  		= 1;		//	상대방 번호 보기
	public static final byte USSD_PHONE_NUMBER_CLIR		  		= 2;		//	발신 번호 보안
	public static final byte USSD_PHONE_NUMBER_COLP		  		= 3;		//	착신 번호 보기
	public static final byte USSD_PHONE_NUMBER_COLR		  		= 4;		//	착신 번호 보안
	
	/**
	 * Together with the three values above, these byte codes run 0 to 8, one per
	 * supplementary-service category, and must stay distinct.
	 */
	public static final byte USSD_CALL_FORWARDING		  		= 5;		//	착신전환
	public static final byte USSD_CALL_WAITING		  			= 6;		//	대기전환
	public static final byte USSD_CALL_BARRING		  			= 7;		//	착/발신제한
	public static final byte USSD_CALL_USSD						= 8;		//  Abroad
	
	
	// barring
	public static final String nmOutcall ="OutCall";
	public static final String nmIncall  ="InCall";
	public static final String nmHold    ="Hold";
	public static final String nmActive  ="Active";
	public static final String nmWait    ="Wait";
	
	//ussd position.
	//redirection
	public static final int POS_DIVERT_ALL_VOICE 		= 0;
	/**
	 * Divert positions run 0 to 4, with deactivate-all last. The barring positions below restart
	 * at 0, so the two sets share values and only context tells them apart.
	 */
	public static final int POS_DIVERT_BUSY 			= 1;
	public static final int POS_DIVERT_NOREPLY 			= 2;
	public static final int POS_DIVERT_UNREACHABLE 		= 3;
	public static final int POS_DIVERT_DEACTIVATE_ALL	= 4;

	/**
	 * Barring positions run 0 to 8: five barring choices, then four clear options starting at 5.
	 */
	public static final int POS_BARRING_OUTGOING_CALLS 					= 0;
	public static final int POS_BARRING_INTER_CALLS 					= 1;
	public static final int POS_BARRING_INTER_CALLS_EXCEPT_HOME 		= 2;
	public static final int POS_BARRING_INCOMING_CALLS 					= 3;
	public static final int POS_BARRING_INCOMING_CALLS_WHEN_ABROAD 		= 4;
	public static final int POS_BARRING_CLEAR 							= 5;
	public static final int POS_BARRING_CLEAR_ALL 						= 6;
	public static final int POS_BARRING_CLEAR_OUTGOING 					= 7;
	public static final int POS_BARRING_CLEAR_INCOMING 					= 8;			
}
