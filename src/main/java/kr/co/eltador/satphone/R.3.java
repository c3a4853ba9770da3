package kr.co.eltador.satphone;

public final class R {

    public static final class string {

        public static final int MSG_INTRO_TEXT = 2131492901;

        public static final int MSG_NEGATIVE_TXT = 2131492899;
        public static final int MSG_NO_BLUETOOTH_TXT = 2131492903;
        public static final int MSG_POSITIVE_TXT = 2131492898;

        public static final int MSG_WELCOME_TXT = 2131493999;
        public static final int MSG_INTRO_TXT = 2131494000;
        public static final int MUTE = 2131492990;

        public static final int MULTIPARTY_CALL_MEMEBER_TITLE = 2131493956;

        public static final int Memory_Full = 2131493980;

        public static final int Menu_Messages_Chat_Copy_message = 2131493820;

        public static final int Menu_Messages_Chat_Delete_message = 2131493821;

        public static final int Menu_Messages_Chat_Edit_message = 2131493822;

        public static final int Menu_Messages_Chat_Forward_message = 2131493823;

        public static final int Menu_Messages_Compose_New_message = 2131493824;

        public static final int Menu_Messages_Compose_Type = 2131493819;
        public static final int Menu_Messages_Compose_Type_Email = 2131493814;
        public static final int Menu_Messages_Compose_Type_Text = 2131493813;

        public static final int Menu_Messages_Confirm_Dialog_title = 2131493826;

        public static final int Menu_Messages_List_Delete_thread = 2131493825;

        public static final int Message_HPullView_Loading_Text = 2131493978;
        public static final int Message_HPullView_Pull_Text = 2131493976;
        public static final int Message_HPullView_Release_Text = 2131493977;

        public static final int Message_Invalid_Recipients_MSG = 2131493911;
        public static final int Message_Invalid_Recipients_Title = 2131493910;
        public static final int Message_OVER_CHARATERS_MSG = 2131493912;

        public static final int Messages_Chatting_Delete = 2131493899;

        public static final int Messages_Chatting_Delete_Selected = 2131493900;
        public static final int Messages_Chatting_Info_Delete = 2131493901;

        public static final int Messages_Chatting_Info_Delete_Selected = 2131493902;

        public static final int Multiparty_call_entered = 2131493480;

        public static final int N = 2131493963;

        public static final int NETWORK_BUSY = 2131493001;

        public static final int NETWORK_ERROR = 2131492998;
        public static final int NETWORK_NAME_ETISALAT = 2131492926;
        public static final int NETWORK_NAME_ILLEGAL = 2131492928;
        public static final int NETWORK_NAME_THURAYA = 2131492925;

        public static final int NETWORK_NAME_UNKNOWN = 2131492927;

        public static final int NETWORK_SEARCHING = 2131492920;
        public static final int NEW = 2131492877;

        public static final int NEW_CALL = 2131492995;
        public static final int NEW_MESSAGE = 2131492888;
        public static final int NEW_PIN1_IS_NOT_VALID = 2131493818;
        public static final int NOT_ACTIVE = 2131492891;

        public static final int NOT_SUPPORTED_DEVICE = 2131493153;
        public static final int NOT_SUPPORTED_DEVICE_DETAIL = 2131493154;
        public static final int NO_ANSWER = 2131492999;
        public static final int NO_BATTERY_POPUP = 2131492924;

        public static final int NO_CARRIER = 2131493000;

        public static final int NO_MISSED = 2131492944;
        public static final int NO_NUMBER = 2131493937;
        public static final int NO_RECENTS = 2131492943;

        public static final int NO_RECV = 2131492945;
        public static final int NO_SENT = 2131492946;
        public static final int NO_SERVICE = 2131494007;
        public static final int Notification_message = 2131493988;
        public static final int Notification_ticker_alert = 2131493990;
        public static final int Notification_ticker_warning = 2131493989;

        public static final int OFF = 2131492879;
        public static final int ON = 2131492878;

        public static final int ONE = 2131493965;

        public static final int OPTION = 2131493962;
        public static final int OUTGOING_CALL_MESSAGE_SEND_FUNCTION_BODY = 2131493939;

        public static final int Operation_not_allowed = 2131493489;
        public static final int Outgoing_calls_are_barred = 2131493472;

        public static final int PHONE = 2131492886;
        public static final int PHONE_EDIT = 2131492931;
        public static final int PHONE_MAIN = 2131492912;

        public static final int PHONE_NUMBER_INPUT = 2131494019;

        public static final int PH_SELECT = 2131493010;

        public static final int PIN1_CODE_NOTMATCHED = 2131494033;

        public static final int PIN1_IS_NOT_CORRECT = 2131493792;
        public static final int PIN1_IS_NOT_VALID = 2131493793;

        public static final int PIN2_CODE_NOTMATCHED = 2131494034;

        public static final int PIN_ACCEPT_CODE = 2131493147;

        public static final int PIN_IN_CORRECT_PASSWORD = 2131494038;

        public static final int PN_CLEAR = 2131493008;

        public static final int PN_DELETE = 2131493007;

        public static final int POLICE = 2131492935;

        public static final int POWER_OFF = 2131492929;
        public static final int POWER_OFF2 = 2131493779;

        public static final int POWER_SWITCH_OFF = 2131493155;
        public static final int POWER_SWITCH_OFF_DETAIL = 2131493156;

        public static final int PRIVATE = 2131493957;

        public static final int PROCESSING = 2131493998;
        public static final int PUK1 = 2131493861;
        public static final int PUK1_CODE_NOTMATCHED = 2131494035;
        public static final int PUK2 = 2131493862;

        public static final int PUK2_BLOCKED = 2131493149;

        public static final int PUK2_CODE_NOTMATCHED = 2131494036;

        public static final int READ_FAIL = 2131492910;
        public static final int RECENT = 2131492939;
        public static final int REENTER_NEW_BARRING_CODE = 2131494032;

        public static final int REENTER_NEW_PIN1_CODE = 2131494029;

        public static final int REENTER_NEW_PIN2_CODE = 2131494030;
        public static final int REMOVE = 2131493958;
        public static final int REQUESTING = 2131492884;
        public static final int REQUEST_PAIRING = 2131493152;

        public static final int REQUEST_PAIRING_TEXT1 = 2131493873;

        public static final int REQUEST_PAIRING_TEXT2 = 2131493874;
        public static final int REQUEST_PAIRING_TEXT3 = 2131493875;

        public static final int REQUEST_PAIRING_TEXT4 = 2131493876;
        public static final int REQUEST_PAIRING_TEXT5 = 2131493877;
        public static final int RESEND = 2131493113;
        public static final int RETUNR_TO_CALL_BAR = 2131493943;

        public static final int SAT_Alerting = 2131493944;

        public static final int SAVE = 2131492871;
        public static final int SAVE_FAIL = 2131492909;
        public static final int SAVE_RESTART = 2131493971;

        public static final int SAVING = 2131492872;
        public static final int SEARCH = 2131492876;
        public static final int SEARCHING = 2131492883;

        public static final int SELECT_ALL = 2131493117;

        public static final int SELECT_RECEIPIENT = 2131492895;
        public static final int SEND = 2131493112;

        public static final int SEND_MESSAGE = 2131493128;
        public static final int SERVICE_CENTER_NUMBER_NULL = 2131494020;

        public static final int SETTINGS_10TIMES = 2131493144;

        public static final int SETTINGS_3TIMES = 2131493142;

        public static final int SETTINGS_5TIMES = 2131493143;

        public static final int SETTINGS_90106 = 2131493237;

        public static final int SETTINGS_ACITVATE = 2131493213;

        public static final int SETTINGS_APN_NAME_LIMIT_HINT = 2131493859;

        public static final int SETTINGS_AUTOCONNECTING = 2131493223;

        public static final int SETTINGS_BLUETOOTH = 2131493221;
        public static final int SETTINGS_BYTE = 2131493249;
        public static final int SETTINGS_BYTES = 2131493133;
        public static final int SETTINGS_CALL_BARRING = 2131493201;

        public static final int SETTINGS_CALL_BARRING_ACTIVATEED = 2131493185;
        public static final int SETTINGS_CALL_BARRING_CLEAR = 2131493193;

        public static final int SETTINGS_CALL_BARRING_CLEAR_ACTIVATED = 2131493763;
        public static final int SETTINGS_CALL_BARRING_CLEAR_ALL = 2131493194;

        public static final int SETTINGS_CALL_BARRING_CLEAR_INCOMING = 2131493196;
        public static final int SETTINGS_CALL_BARRING_CLEAR_OUTGOING = 2131493195;

        public static final int SETTINGS_CALL_BARRING_DATA_ACTIVATED = 2131493198;

        public static final int SETTINGS_CALL_BARRING_DEACTIVATEED = 2131493186;

        public static final int SETTINGS_CALL_BARRING_FAX_ACTIVATED = 2131493199;

        public static final int SETTINGS_CALL_BARRING_INCOMING_ABROAD_ACTIVATED = 2131493761;

        public static final int SETTINGS_CALL_BARRING_INCOMING_ABROAD_DEACTIVATED = 2131493762;
        public static final int SETTINGS_CALL_BARRING_INCOMING_ACTIVATED = 2131493759;

        public static final int SETTINGS_CALL_BARRING_INCOMING_CALLS = 2131493191;

        public static final int SETTINGS_CALL_BARRING_INCOMING_CALLS_WHEN_ABROAD = 2131493192;

        public static final int SETTINGS_CALL_BARRING_INCOMING_DEACTIVATED = 2131493760;

        public static final int SETTINGS_CALL_BARRING_INTERNATIONAL_ACTIVATED = 2131493755;

        public static final int SETTINGS_CALL_BARRING_INTERNATIONAL_CALLS = 2131493189;

        public static final int SETTINGS_CALL_BARRING_INTERNATIONAL_DEACTIVATED = 2131493756;

        public static final int SETTINGS_CALL_BARRING_INTERNATIONAL_EXCEPT_ACTIVATED = 2131493757;
        public static final int SETTINGS_CALL_BARRING_INTERNATIONAL_EXCEPT_DEACTIVATED = 2131493758;
        public static final int SETTINGS_CALL_BARRING_INTER_CALLS_EXCEPT_HOME = 2131493190;
        public static final int SETTINGS_CALL_BARRING_OUTGOING_ACTIVATED = 2131493753;

        public static final int SETTINGS_CALL_BARRING_OUTGOING_CALLS = 2131493188;
        public static final int SETTINGS_CALL_BARRING_OUTGOING_DEACTIVATED = 2131493754;

        public static final int SETTINGS_CALL_BARRING_SMS_ACTIVATED = 2131493200;

        public static final int SETTINGS_CALL_BARRING_VOICE_ACTIVATED = 2131493197;

        public static final int SETTINGS_CALL_COST = 2131493180;
        public static final int SETTINGS_CALL_DIVERTING = 2131493202;

        public static final int SETTINGS_CALL_DIVERTING_ACTIVATED = 2131493210;

        public static final int SETTINGS_CALL_DIVERTING_ALLCALL_ACTIVATED = 2131493945;

        public static final int SETTINGS_CALL_DIVERTING_ALLCALL_DEACTIVATED = 2131493772;

        public static final int SETTINGS_CALL_DIVERTING_ALL_DEACTIVATED = 2131493208;

        public static final int SETTINGS_CALL_DIVERTING_ALL_VOICE = 2131493203;

        public static final int SETTINGS_CALL_DIVERTING_ALL_VOICE_ACTIVATED = 2131493764;

        public static final int SETTINGS_CALL_DIVERTING_ALL_VOICE_DEACTIVATED = 2131493765;

        public static final int SETTINGS_CALL_DIVERTING_BUSY = 2131493204;

        public static final int SETTINGS_CALL_DIVERTING_BUSY_ACTIVATED = 2131493766;

        public static final int SETTINGS_CALL_DIVERTING_BUSY_DEACTIVATED = 2131493767;

        public static final int SETTINGS_CALL_DIVERTING_DEACTIVATED = 2131493211;

        public static final int SETTINGS_CALL_DIVERTING_DEACTIVATE_ALL = 2131493207;

        public static final int SETTINGS_CALL_DIVERTING_ENTER_NUMBER = 2131493209;
        public static final int SETTINGS_CALL_DIVERTING_NOREPLY = 2131493205;

        public static final int SETTINGS_CALL_DIVERTING_NOREPLY_ACTIVATED = 2131493768;

        public static final int SETTINGS_CALL_DIVERTING_NOREPLY_DEACTIVATED = 2131493769;

        public static final int SETTINGS_CALL_DIVERTING_UNREACHABLE = 2131493206;

        public static final int SETTINGS_CALL_DIVERTING_UNREACHABLE_ACTIVATED = 2131493770;

        public static final int SETTINGS_CALL_DIVERTING_UNREACHABLE_DEACTIVATED = 2131493771;
        public static final int SETTINGS_CALL_ENTER_BARRING_CODE = 2131493187;
        public static final int SETTINGS_CALL_OUT_OF_ORDER = 2131493212;

        public static final int SETTINGS_CALL_SEND_OWN_NUMBER = 2131493179;

        public static final int SETTINGS_CALL_SETTING = 2131493177;

        public static final int SETTINGS_CALL_SOS_CALL_NUMBER = 2131493181;
        public static final int SETTINGS_CALL_VOICE_MAIL = 2131493178;

        public static final int SETTINGS_CALL_WAITING = 2131493182;

        public static final int SETTINGS_CALL_WAITING_ACTIVATED = 2131493751;

        public static final int SETTINGS_CALL_WAITING_DEACTIVATED = 2131493752;
        public static final int SETTINGS_CALL_WAITINT_ACTIVATEED = 2131493183;

        public static final int SETTINGS_CALL_WAITINT_DEACTIVATEED = 2131493184;

        public static final int SETTINGS_CHANGECODES_TITLE = 2131493244;

        public static final int SETTINGS_CHANGE_BARRING_CODE = 2131493247;

        public static final int SETTINGS_CHANGE_PIN1 = 2131493245;

        public static final int SETTINGS_CHANGE_PIN2 = 2131493246;

        public static final int SETTINGS_CHANGE_SECURITY_CODE = 2131494052;

        public static final int SETTINGS_CLOSEDUSERGROUP_TITLE = 2131493248;

        public static final int SETTINGS_COST_CHARGE_RATE = 2131494042;
        public static final int SETTINGS_COST_COST_LIMIT = 2131494043;

        public static final int SETTINGS_COST_DISPLAY_COST = 2131494044;

        public static final int SETTINGS_COUNTRYCODE = 2131493241;

        public static final int SETTINGS_CUG_OFF = 2131493865;

        public static final int SETTINGS_CUG_ON = 2131493864;
        public static final int SETTINGS_CUG_PRESET = 2131493863;

        public static final int SETTINGS_DEACTIVATE = 2131493215;

        public static final int SETTINGS_DELETED = 2131493136;

        public static final int SETTINGS_DEVICENAME = 2131493222;

        public static final int SETTINGS_DEVICE_NAME = 2131493141;

        public static final int SETTINGS_EMAIL_CENTER = 2131493220;

        public static final int SETTINGS_EMPTY = 2131493140;

        public static final int SETTINGS_FIELD_IS_EMPTY = 2131493860;

        public static final int SETTINGS_FURTHER_NETWORK = 2131493235;

        public static final int SETTINGS_GMPRS_DISCONNECT = 2131493883;

        public static final int SETTINGS_GMPRS_ON_ALERT = 2131493884;

        public static final int SETTINGS_GMPRS_TURN_OFF_SAT_DATA = 2131493815;

        public static final int SETTINGS_GPS_ALTITUDE = 2131493256;

        public static final int SETTINGS_GPS_COORDINATES = 2131493258;

        public static final int SETTINGS_GPS_COOR_TYPE1 = 2131493262;
        public static final int SETTINGS_GPS_COOR_TYPE2 = 2131493263;

        public static final int SETTINGS_GPS_COOR_TYPE3 = 2131493264;
        public static final int SETTINGS_GPS_COOR_TYPE4 = 2131493265;
        public static final int SETTINGS_GPS_COOR_TYPE5 = 2131493266;
        public static final int SETTINGS_GPS_COOR_TYPE6 = 2131493267;

        public static final int SETTINGS_GPS_DATE = 2131493257;

        public static final int SETTINGS_GPS_EMERGENCYTRACKER = 2131493252;
        public static final int SETTINGS_GPS_FREE = 2131493959;

        public static final int SETTINGS_GPS_GPSLOCATION = 2131493250;

        public static final int SETTINGS_GPS_GPSTRACKER = 2131493251;

        public static final int SETTINGS_GPS_INTERVAL = 2131493261;

        public static final int SETTINGS_GPS_LATITUDE = 2131493254;

        public static final int SETTINGS_GPS_LOGLIST = 2131493253;

        public static final int SETTINGS_GPS_LONGITUDE = 2131493255;

        public static final int SETTINGS_GPS_MESSAGE = 2131493260;

        public static final int SETTINGS_GPS_SETTING = 2131493218;

        public static final int SETTINGS_GPS_SMSNUMBER = 2131493259;

        public static final int SETTINGS_HOME_NETWORK_THURAYA = 2131493745;

        public static final int SETTINGS_INCOMING_CALL = 2131494048;

        public static final int SETTINGS_INPUTEMPTY = 2131493135;

        public static final int SETTINGS_INVALID = 2131493741;

        public static final int SETTINGS_INVALID_MCC_MSG = 2131493743;

        public static final int SETTINGS_INVALID_MNC_MSG = 2131493744;

        public static final int SETTINGS_INVALID_NAME_MSG = 2131493742;

        public static final int SETTINGS_MAIN = 2131492915;

        public static final int SETTINGS_MAIN_LIST_BASIC_BLUETOOTH_NAME = 2131493160;

        public static final int SETTINGS_MAIN_LIST_BASIC_BLUETOOTH_STATUS = 2131494039;
        public static final int SETTINGS_MAIN_LIST_BASIC_CALL = 2131493158;

        public static final int SETTINGS_MAIN_LIST_BASIC_SMS = 2131493159;

        public static final int SETTINGS_MAIN_LIST_BASIC_SOUND = 2131493161;

        public static final int SETTINGS_MAIN_LIST_DEVINFO = 2131493175;
        public static final int SETTINGS_MAIN_LIST_GPS = 2131493176;

        public static final int SETTINGS_MAIN_LIST_GmPRS = 2131493174;
        public static final int SETTINGS_MAIN_LIST_HEADER_ADVACED = 2131493872;

        public static final int SETTINGS_MAIN_LIST_HEADER_BASIC = 2131493157;

        public static final int SETTINGS_MAIN_LIST_HEADER_NETWORK = 2131493164;

        public static final int SETTINGS_MAIN_LIST_HEADER_NETWORK_SETTINGS = 2131493871;

        public static final int SETTINGS_MAIN_LIST_HEADER_PHONE_SETTINGS = 2131493870;

        public static final int SETTINGS_MAIN_LIST_HEADER_SECURITY = 2131493167;

        public static final int SETTINGS_MAIN_LIST_HEADER_TOOLS = 2131493869;

        public static final int SETTINGS_MAIN_LIST_MYNUMBER = 2131493162;
        public static final int SETTINGS_MAIN_LIST_NETWORK_MODE = 2131493165;

        public static final int SETTINGS_MAIN_LIST_NETWORK_PREFERENCE = 2131493166;

        public static final int SETTINGS_MAIN_LIST_NETWORK_SAT_REGI = 2131494040;

        public static final int SETTINGS_MAIN_LIST_RESET = 2131493173;

        public static final int SETTINGS_MAIN_LIST_SATDATA = 2131493172;

        public static final int SETTINGS_MAIN_LIST_SECURITY_CHANGE_CODES = 2131493168;

        public static final int SETTINGS_MAIN_LIST_SECURITY_CLOSED_USER_GROUP = 2131493169;

        public static final int SETTINGS_MAIN_LIST_SECURITY_IMEI = 2131493170;

        public static final int SETTINGS_MAIN_LIST_SECURITY_PIN1 = 2131494041;

        public static final int SETTINGS_MAIN_LIST_SECURITY_SW_VERSION = 2131493171;

        public static final int SETTINGS_MAIN_LIST_SIM_MEMORY_STATUS = 2131493163;

        public static final int SETTINGS_MCC = 2131493238;

        public static final int SETTINGS_MNC = 2131493239;

        public static final int SETTINGS_MYNUMBER = 2131493224;

        public static final int SETTINGS_NAME = 2131493240;

        public static final int SETTINGS_NETWORK_CODE_TITLE = 2131493234;

        public static final int SETTINGS_NETWORK_LIST_TITLE = 2131493233;

        public static final int SETTINGS_NETWORK_MODE = 2131493228;

        public static final int SETTINGS_NETWORK_MODE_AUTOMATIC = 2131493229;

        public static final int SETTINGS_NETWORK_MODE_MANUAL = 2131493230;

        public static final int SETTINGS_NETWORK_REGISTRATION_FAILED = 2131493231;

        public static final int SETTINGS_NOTI_RINGTONE = 2131494049;

        public static final int SETTINGS_OFF = 2131493138;

        public static final int SETTINGS_ON = 2131493139;

        public static final int SETTINGS_PASS_SHORT = 2131493885;

        public static final int SETTINGS_PIN1_CODE = 2131494050;

        public static final int SETTINGS_PINCODE_DISABLED = 2131493243;

        public static final int SETTINGS_PINCODE_ENABLED = 2131494051;

        public static final int SETTINGS_PIN_ATTEMPTS = 2131493789;

        public static final int SETTINGS_PIN_CODE = 2131493786;

        public static final int SETTINGS_PIN_EMERGENCY_CONTENTS = 2131493791;

        public static final int SETTINGS_PIN_ENTER = 2131493787;

        public static final int SETTINGS_PIN_LOCK_OFF = 2131493785;
        public static final int SETTINGS_PIN_LOCK_ON = 2131493784;

        public static final int SETTINGS_PIN_LOCK_TITLE = 2131493783;

        public static final int SETTINGS_PIN_PIN1 = 2131493790;

        public static final int SETTINGS_PREFERENCE_DELETE_MSG = 2131493242;

        public static final int SETTINGS_PREFERENCE_TITLE = 2131493232;

        public static final int SETTINGS_PRESET = 2131493137;

        public static final int SETTINGS_PUK_ENTER = 2131493788;
        public static final int SETTINGS_RECEIVED_MSGTONES = 2131493226;

        public static final int SETTINGS_REQUEST = 2131493216;

        public static final int SETTINGS_RINGTONE = 2131493225;
        public static final int SETTINGS_SATDEVICE = 2131494047;

    }
}
