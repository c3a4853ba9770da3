/*
 * Sorts a dialled string into USSD and supplementary-service code groups by prefix-matching it
 * against the fixed code constants below. validationCheck returns a numeric group (0 for no match)
 * and getUssdActivationType returns a specific action from CGlobalDef.USSD_ACTIVATION_TYPE; both
 * walk the codes in a fixed order, and the first match wins. Both rely on equalsToIdx, which
 * compares only as many characters as the shorter string has. A lazily created singleton exposes
 * the static USSD-mode flag, which is also public and can be read or written directly.
 */
package kr.co.eltador.satphone.phone;

import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.util.helper.CLogHelper;

public class CUSSDCall {
	private static final String TAG = "CUSSDCall";

	// -------------------------------------------------------------------------
	private static CUSSDCall instance = null;
	
	/**
	 * Static and public, so the value set through setUssdMode is the same one seen by getUssdMode
	 * and by any code reading the field directly.
	 */
	public static boolean isUssd = false; //!< UssdMode변수
	public static final String USSD_CALL_TYPE = "USSD_CALL_TYPE";
	
    public static String mCurUssdNumber = "";
    
	// 착신전환 관련 (Call Forwarding)
	public static final String REGISTRATION_ACTIVATION_CFU = "**21*"; // **21*Number#
	/**
	 * Every code here is compared only as a prefix, so codes ending in '*' also match longer
	 * entries that continue after the '*', and codes ending in '#' also match entries with extra
	 * characters after the '#'.
	 */
	public static final String STATUS_CHECK_CFU = "*#21#";
	public static final String ERASURE_DEACTIVATION_CFU = "##21*11#";
	public static final String REGISTRATION_ACTIVATION_CFNRY = "**61*"; //no reply
	public static final String STATUS_CHECK_CFNRY = "*#61#";
	public static final String ERASURE_DEACTIVATION_CFNRY = "##61*11#";
	public static final String REGISTRATION_ACTIVATION_CFNRC = "**62*";// not reachable 
	public static final String STATUS_CHECK_CFNRC = "*#62#";
	public static final String ERASURE_DEACTIVATION_CFNRC = "##62*11#";
	public static final String REGISTRATION_ACTIVATION_CFB = "**67*"; //busy
	public static final String STATUS_CHECK_CFB = "*#67#";
	public static final String ERASURE_DEACTIVATION_CFB = "##67*11#";
	public static final String REGISTRATION_ACTIVATION_CFALL = "**002*"; //all
	public static final String DEACTIVATION_CFALL = "##002*11#";
	
	// 통화대기 (Call Waiting)
	public static final String ACTIVATE_CW = "*43*11#"; //STATUS_CHECK : *#43# //DEACTIVATION : #43*11#
	public static final String STATUS_CHECK_CW = "*#43#";
	public static final String DEACTIVATE_CW = "#43*11#";
	
	// 통화제한 (Call Barring)
	public static final String ACTIVATE_BAOC = "*33*";// 발신금지 :  (*#33#) : #33* 삭제code에 해당된다.
	public static final String STATUS_CHECK_BAOC = "*#33#";
	public static final String DEACTIVATE_BAOC = "#33*";
	public static final String ACTIVATE_BOIC = "*331*";// 국제전화 : (*#331#) : #331*  
	public static final String STATUS_CHECK_BOIC = "*#331#";
	public static final String DEACTIVATE_BOIC = "#331*";
	public static final String ACTIVATE_BOIC_EXHC = "*332*";// 국제전화 : (*#332#) : #332*  
	public static final String STATUS_CHECK_BOIC_EXHC = "*#332#";
	public static final String DEACTIVATE_BOIC_EXHC = "#332*";
	public static final String ACTIVATE_BAIC = "*35*";// 수신금지
	public static final String STATUS_CHECK_BAIC = "*#35#";
	public static final String DEACTIVATE_BAIC = "#35*";
	public static final String ACTIVATE_BIC_ROAM = "*351*";// 로밍수신 (Inter-NATIONAL로밍서비스를 이용할 때 수신이 제한) 
	public static final String STATUS_CHECK_BIC_ROAM = "*#351#";
	public static final String DEACTIVATE_BIC_ROAM = "#351*";
	
	// 통화자 정보 (Supplementary Service Services)
	public static final String CLIP_STATUS_CHECK = "*#30#";
	public static final String CLIR_STATUS_CHECK = "*#31#";
	public static final String COLP_STATUS_CHECK = "*#76#";
	public static final String COLR_STATUS_CHECK = "*#77#";
	
	// Other Service reqeust (unstructured code)
	public static final String SERVICE_REQUEST_121 = "*121#";
	public static final String SERVICE_REQUEST_120 = "*120*";
	public static final String SERVICE_REQUEST_199 = "*199*";
	public static final String SERVICE_REQUEST_188 = "*188*";
	public static final String SERVICE_REQUEST_143 = "*143#";
	public static final String SERVICE_REQUEST_100 = "*100*0000000000*234#";
	public static final String SERVICE_REQUEST_151 = "*151#";
	public static final String SERVICE_REQUEST_150 = "*150#";
	/**
	 * These one-character codes act as catch-alls in validationCheck: any input starting with '*'
	 * or '#' that matched nothing earlier gets 8, so they must stay last in that chain.
	 */
	public static final String SERVICE_REQUEST_STAR = "*";
	public static final String SERVICE_REQUEST_HASH = "#";
	
	public static final String END_1 = "*11#"; 
	
    private CUSSDCall() {
    }

    /**
     * The log line is written only when the instance is created, not on later calls.
     */
    public static CUSSDCall getInstance() {
        if (instance == null) {
            instance = new CUSSDCall();
            CLogHelper.logd(TAG, "9999 instance==null ");
        }
        return instance;
    }
    
    /**
     * Writes the static field, so the change is shared by every caller rather than held per
     * instance.
     */
    public synchronized void setUssdMode(boolean _isUssd) {
    	isUssd = _isUssd;
    }
    
    public boolean getUssdMode() {
    	return isUssd;
    }
	
	/********************************************************/
	// 입력 문자열 검사 범위부터 같은지 검사
	// num = 입력문자열, pArg = 검사하고자하는 문자열.
	// return : 범위까지 같은 문자열일 경우 true 리턴
	/********************************************************/
	private static boolean equalsToIdx(String num, String pArg) {
		// Compares only the first min(num.length(), pArg.length()) characters, so the result is
		// true when either string is a prefix of the other. For example, "*#21#5" against "*#21#"
		// compares 5 equal characters and gives true, "*" against "**21*" compares one character
		// and gives true, and an empty num gives true for any pArg. A null argument throws
		// NullPointerException at length().
		boolean ret = true;
		int cha1, cha2;
		int idxToArg = pArg.length();
		int idxToNumber = num.length();
		int idxTo;

		// Limiting idxTo to the shorter length keeps charAt inside both strings.
		if (idxToArg > idxToNumber) {
			idxTo = idxToNumber;
		} else {
			idxTo = idxToArg;
		}
		// The loop does not stop early; a mismatch at any index sets ret to false, and nothing
		// sets it back to true.
		for (int i = 0; i <= (idxTo - 1); i++) {
			cha1 = (int) (num.charAt(i));
			cha2 = (int) (pArg.charAt(i));
			if (cha1 != cha2) {
				ret = false;
			}
		}

		return ret;
	}// equalsToIdx()

	/********************************************************/
	// 입력 문자열이 속한 USSD 코드 분류를 리턴 (해당 없으면 0)
	/********************************************************/
	public static byte validationCheck(String num) {
		// 0 means no match. Values 1 to 4 are the individual caller-line status checks, 5 is call
		// forwarding, 6 is call waiting, 7 is call barring and 8 is the other service requests.
		// Because every code starts with '*' or '#' and the last two checks are "*" and "#", an
		// input starting with any other character returns 0, and any input starting with '*' or
		// '#' returns a nonzero value.
		byte ret = 0;		

		/* 단말 자체 전송 명령 */
		if (CUSSDCall.equalsToIdx(num, CUSSDCall.CLIP_STATUS_CHECK)) {
			ret = 1;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.CLIR_STATUS_CHECK)) {
			ret = 2;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.COLP_STATUS_CHECK)) {
			ret = 3;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.COLR_STATUS_CHECK)) {
			ret = 4;
		}
		/* 착신전환 validation check */
		else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFU)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFU)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFU)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFB)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFB)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFB)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFNRY)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFNRY)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFNRY)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFNRC)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFNRC)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFNRC)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFALL)) {
			ret = 5;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATION_CFALL)) {
			ret = 5;
		}
		/* 통화 대기 validation check */
		else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_CW)) {
			ret = 6;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CW)) {
			ret = 6;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_CW)) {
			ret = 6;
		}
		/* Supplementary Service Codes(에러메시지 없이 전송) validation의 적용범위가 동일 */
		else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BAOC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BAOC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BAOC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BOIC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BOIC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BOIC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BOIC_EXHC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BOIC_EXHC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BOIC_EXHC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BAIC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BAIC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BAIC)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BIC_ROAM)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BIC_ROAM)) {
			ret = 7;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BIC_ROAM)) {
			ret = 7;
		}
		/* 그 외 서비스 요청 코드 */
		else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_121)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_120)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_199)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_188)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_143)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_100)) {
			ret = 8;		
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_150)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_151)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_STAR)) {
			ret = 8;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.SERVICE_REQUEST_HASH)) {
			ret = 8;
		}

		return ret;
	} // validationCheck()
	
	/**
	 * Uses the same prefix rule as validationCheck and checks the forwarding, waiting and barring
	 * codes in the same order. The caller-line and service-request codes are absent, so "*#30#"
	 * returns NONE. For that input, every comparison here fails at some index.
	 */
	public static CGlobalDef.USSD_ACTIVATION_TYPE getUssdActivationType(String num) {

		CGlobalDef.USSD_ACTIVATION_TYPE ret = CGlobalDef.USSD_ACTIVATION_TYPE.NONE;
				
		/* 착신전환 validation check */
		if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFU)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFUActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFU)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFUStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFU)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFUDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFB)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFBActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFB)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFBStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFB)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFBDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFNRY)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFNRyActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFNRY)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFNRyStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFNRY)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFNRyDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFNRC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFNRcActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CFNRC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFNRcStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ERASURE_DEACTIVATION_CFNRC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFNRcDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.REGISTRATION_ACTIVATION_CFALL)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFALLActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATION_CFALL)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation;
		}
		/* 통화 대기 validation check */
		else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_CW)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CWActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_CW)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CWStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_CW)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.CWDeactivation;
		}
		/* Supplementary Service Codes(에러메시지 없이 전송) validation의 적용범위가 동일 */
		else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BAOC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BAOCActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BAOC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BAOCStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BAOC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BAOCDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BOIC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BOICActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BOIC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BOICStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BOIC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BOICDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BOIC_EXHC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BOICexHCActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BOIC_EXHC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BOICexHCStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BOIC_EXHC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BOICexHCDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BAIC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BAICActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BAIC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BAICStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BAIC)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BAICDeactivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.ACTIVATE_BIC_ROAM)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BICRoamActivation;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.STATUS_CHECK_BIC_ROAM)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BICRoamStatus;
		} else if (CUSSDCall.equalsToIdx(num, CUSSDCall.DEACTIVATE_BIC_ROAM)) {
			ret = CGlobalDef.USSD_ACTIVATION_TYPE.BICRoamDeactivation;
		}

		return ret;
	} // getUssdActivationType
}
