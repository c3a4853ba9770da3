/*
 * Holds only static constants and has no behaviour of its own: string values that look like
 * preference file names and keys, and int codes grouped by numeric range.
 */
package kr.co.eltador.satphone.settings;

public class CSettingsString {
	public static final String SHARED_INTRO_FILENAME = "sat_intros";
    public static final String SHARED_PREF_FILENAME = "sat_pref";
    public static final String SHARED_GENERATE_REFERENCE_NUMBER_FILENAME = "sat_generate_reference_number";
    public static final String SHARED_TOPIC_FILENAME = "sat_topic";
    public static final String FIRST_EXECUTION = "First_Excution";
    public static final String DONOTSHOW = "donotshow";
    
    public static final String TOPIC_TITLE = "topic_title";

    public static final String CID_NUMBER = "cid_number";
    public static final String SOS_NUMBER = "sos_number";
    
    public static final String MY_NUMBER = "my_number";
    public static final String OUTGOING_PHONE = "outgoing_phone";

    public static final String IS_EXIST_MISSED_CALL = "is_exist_missed_call"; 
    public static final String MISSED_CALL_COUNT = "missed_call_count"; 

    public static final String BLUETOOTH_MAC_ADDRESS = "bluetooth_mac_address";
    public static final String AUTO_CONNECTING_CHECK = "auto_connecting_check";
    
    public static final String GPS_FREE = "gps_free";    
	public static final String CUR_GPS_FREE_SETTING = "cur_gps_free_setting";

    /**
     * The GPS_SMS_ names map to values without "sms_" (for example "gps_tracker_period"), so
     * anything stored under these keys is found by the value string; refer to the constant rather
     * than typing the value.
     */
    public static final String GPS_SMS_TRACKER_PERIOD = "gps_tracker_period";
    public static final String GPS_SMS_EMERGENCY_PERIOD = "gps_emergency_period";
    public static final String GPS_SMS_TRACKER_NUMBER = "gps_tracker_number";
    public static final String GPS_SMS_LOCATION_NUMBER = "gps_location_number";
    public static final String GPS_SMS_EMERGENCY_NUMBER = "gps_emergency_number";
    public static final String GPS_SMS_EMERGENCY_MESSAGE = "gps_emergency_message";
    
    /**
     * These two values keep their mixed case, and string keys match exactly, so "CSSE_INFO" and
     * "csse_info" would be different keys.
     */
    public static final String CSSE_INFO = "CSSE_INFO"; 
    public static final String BVOICECALL = "bVoiceCall";
    
    public static final String VOICE_MAIL = "voice_mail";
    public static final String VOICE_MAIL_NUMBER = "voice_mail_number";    
    public static final String VOICE_MAIL_INSERT = "voice_mail_insert";
    
    public static final String CARD_ID = "card_id";
    public static final String SIM_MAX_NUMBER = "sim_max_number";
    
    public static final String SMS_GEN_REFERENCE = "sms_gen_reference";    
    
    // Call 
    public static final String SEND_OWN_NUMBER = "send_own_number";
    
    public static final String CALL_RING = "call_ring";
	/**
	 * Unlike its neighbours, this value does not follow the constant name, so searching for
	 * "alert_ring" finds nothing stored.
	 */
	public static final String ALERT_RING = "sat_alerting"; 
	public static final String MSGRECV_RING = "msgrecv_ring";
	public static final String MSGSENT_RING = "msgsent_ring";	
    
    public static final String rVolume	= "rVolume";
	public static final String eVolume	= "eVolume";
	public static final String sVolume	= "sVolume";
    
	public static final String earSet	= "earSet";

	public static final String CALL_BARRING_CODE = "call_barring_code";
	public static final String CALL_DIVERT_NUMBER = "call_divert_number";
	  
	/**
	 * One base key plus five numbered slots, 0 through 4; SERVICE_CENTER below uses the same
	 * shape.
	 */
	public static final String EMAIL_CENTER  = "mail_center";
    public static final String EMAIL_CENTER_0  = "mail_center_0";
    public static final String EMAIL_CENTER_1  = "mail_center_1";
    public static final String EMAIL_CENTER_2  = "mail_center_2";
    public static final String EMAIL_CENTER_3  = "mail_center_3";
    public static final String EMAIL_CENTER_4  = "mail_center_4";
    
    
    /**
     * All int constants in this class have distinct values (40–42, 49–57, 60–62, 100–103, 120), so
     * any two can share one switch; a new code should take an unused number.
     */
    public static final int SAVE_FAIL = 100;
    public static final int CANCEL_OK = 101;
    public static final int SAVE_OK = 102;
    public static final int INIT_OK = 103;
    
    public static final int NUM_NETWORK_MODE = 40;	
    public static final int NUM_SAT_REGISTRATION = 41;
    public static final int NUM_SIM_MEMORY_STATUS = 42;
    
    public static final int NUM_PIN1_CODE = 60;
    public static final int NUM_PIN1_CODE_ENABLE = 61;
    public static final int NUM_PIN2_CODE = 62;
    
    public static final String PIN1_CODE_ENABLE = "pin1_code_enable"; 
    
	public static final String NETWORK_MODE = "network_mode";    
    public static final String PREFERENCE = "preference";
    public static final String SERVICE_CENTER = "service_center";
	public static final String SERVICE_CENTER_0  = "service_center_0";
	public static final String SERVICE_CENTER_1  = "service_center_1";
	public static final String SERVICE_CENTER_2  = "service_center_2";
	public static final String SERVICE_CENTER_3  = "service_center_3";
	public static final String SERVICE_CENTER_4  = "service_center_4";
	
	public static final String SAT_REGISTRATION = "sat_registration";
	public static final String GPS_FORMAT = "gps_format";
	
	/**
	 * NUM_PREFERENCE is 49 and NUM_PREFERENCE1..8 run 50..57 with no gaps, so NUM_PREFERENCE + n
	 * equals NUM_PREFERENCEn for n from 1 to 8, e.g. 49 + 3 = 52 = NUM_PREFERENCE3.
	 */
	public static final int NUM_PREFERENCE = 49;
	
	public static final int NUM_PREFERENCE1 = 50;
	public static final int NUM_PREFERENCE2 = 51;
    public static final int NUM_PREFERENCE3 = 52;
    public static final int NUM_PREFERENCE4 = 53;
    public static final int NUM_PREFERENCE5 = 54;
    public static final int NUM_PREFERENCE6 = 55;
    public static final int NUM_PREFERENCE7 = 56;
    public static final int NUM_PREFERENCE8 = 57;
	
    public static final int NUM_SMS_GEN_REFERENCE = 120;

}
