/*
 * Holds process-wide constants and mutable static fields that other classes read and write
 * directly: numeric codes named after device kinds, markers for why the app ends, Bluetooth flags,
 * stored voice-mail and SOS numbers, an elapsed-time counter and the ids of the init command
 * groups.
 */
package kr.co.eltador.util;

public class CGlobalValue {
	public static final boolean DEFINE_KITKAT_SOLUTION = true;
	
	public static final int Thuraya_Voice = 100;
	public static final int Thuraya_Data = 101;
	public static final int Thuraya_Data_GL = 102;					
	public static final int Thuraya_Data_Android = 103;				
	public static final int Thuraya_Voice_GPS_Helper = 104;		   
	public static final int Thuraya_Data_Android_GL = 105;		 		   
	public static final int Thuraya_Data_GL_IEM256 = 106;           
	public static final int Thuraya_Data_GL_IEM256_PIN = 107;       
	public static final int Thuraya_Data_Android_GL_IEM256 = 108;   
	public static final int Thuraya_Data_Android_GL_IEM256_PIN = 109; 
	public static final int Thuraya_Voice_BT_voice_extension = 110;
	public static final int Thuraya_Data_iPhone_BT_voice_extension = 111;
	public static final int Thuraya_Data_Android_BT_voice_extension = 112;
	
	/**
	 * These codes are not one contiguous range: the 100 group runs 100 to 112, the SBM code is 201
	 * and the hotspot code is 300.
	 */
	public static final int Thuraya_Hotspot_Single_user = 300;
	
	public static final int SBM_Data  = 201;
	
	/**
	 * Mutable and empty by default, unlike the three final marker strings below it.
	 */
	public static String END_APP_STATE = "";
	public final static String END_APP_STATE_SAT_OFF = "END_APP_STATE_SAT_OFF";
	public final static String END_APP_STATE_NO_SIM = "END_APP_STATE_NO_SIM_";
	public final static String END_APP_STATE_SIM_BLOCKED = "END_APP_STATE_SIM_BLOCKED";
	
	/**
	 * These are boxed Boolean objects, so reading them as a plain boolean throws if one is ever
	 * set to null.
	 */
	public static Boolean BT_CONNECTED = false;
	public static Boolean SHOW_BT_LIST = true; 
	
	public static String VOICE_MAIL_NUMBER = "";
	public static String SOS_NUMBER = "";
	
	/**
	 * A value of -1 is the reset state; CGlobalValueActivity.initGlobalValue writes it back.
	 */
	public static int G_ELAPSED_TIME = -1;
	
	
	/**
	 * The group ids run 1 to 11 in order, and INIT_ALL_CMD takes the next value, 12.
	 */
	public final static int INIT_GENERAL_CMD = 1;
	public final static int INIT_CALL_CONTROL_CMD = 2;
	public final static int INIT_NETWORK_SERVICES_CMD = 3;
	public final static int INIT_ME_CONTROL_AND_STATUS_CMD = 4;
	public final static int INIT_SMS_AND_CBS_CMD = 5;
	public final static int INIT_FAX_CMD = 6;
	public final static int INIT_GMPRS_CMD = 7;
	public final static int INIT_SAT_CMD = 8;
	public final static int INIT_GPS_CMD = 9;
	public final static int INIT_MOBILE_EQUIPMENT_ERRORS_CMD = 10;
	public final static int INIT_MISCELLANEOUS_CMD = 11;
	public final static int INIT_ALL_CMD = 12;
}
