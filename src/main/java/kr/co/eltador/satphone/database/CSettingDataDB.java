/*
 * Defines the SQLite store for app settings: one table whose columns are all text and which holds
 * a single row. The column-name constants are the keys callers pass to read or write one setting,
 * and colNames lists them in table order. On first open, onCreate builds the CREATE TABLE
 * statement through CreateTableSql and inserts one blank row, so callers that update without a
 * WHERE clause always have a row to change. Raising DB_VERSION makes onUpgrade drop and rebuild
 * the table, losing every stored value.
 */
package kr.co.eltador.satphone.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CSettingDataDB extends SQLiteOpenHelper {
	/* Table Name */
	public static final String SETTING_DATA_TABLE_NAEM = "settingDataTable";

	/* DataBase Version */
	public static final int DB_VERSION = 1;

	/* Column Name */
	public static final String bluetooth_checkCol = "bluetooth_check";
	public static final String sat_device_checkCol = "sat_device_check";
	public static final String my_numberCol = "my_number";
	
	public static final String sim_memory_statusCol = "sim_memory_status";
	public static final String preference1Col = "preference1";
	public static final String preference2Col = "preference2";
	public static final String preference3Col = "preference3";
	public static final String preference4Col = "preference4";
	public static final String preference5Col = "preference5";
	public static final String preference6Col = "preference6";
	public static final String preference7Col = "preference7";
	public static final String preference8Col = "preference8";
	
	public static final String pin1_codeCol = "pin1_code";
	public static final String pin2_codeCol = "pin2_code";
	public static final String security_codeCol = "security_code";
	public static final String barring_codeCol = "barring_code";
	public static final String closed_user_groupCol = "closed_user_group";
	public static final String imei_numberCol = "imei_number";
	public static final String sw_versionCol = "sw_version";
	public static final String rVolumeCol = "rVolume";
	public static final String eVolumeCol = "eVolume";
	public static final String sVolumeCol = "sVolume";
	
	public static final String earSetCol = "earSet";
	public static final String bluetooth_mac_addressCol = "bluetooth_mac_address";
	public static final String auto_connecting_checkCol = "auto_connecting_check";
	
	public static final String gps_formatCol  = "gps_format";
	/**
	 * From here the constant names and their column strings differ, e.g.
	 * gps_sms_location_numberCol maps to column gps_location_number. Code must pass the constant
	 * rather than spell the column from the field name.
	 */
	public static final String gps_sms_location_numberCol   = "gps_location_number";
	public static final String gps_sms_emegency_numberCol   = "gps_emergency_number";
	public static final String gps_sms_emergecy_messageCol  = "gps_emergency_message";
	public static final String gps_sms_emegency_periodCol   = "gps_emergency_period";
	public static final String gps_sms_tracker_numberCol    = "gps_tracker_number";
	public static final String gps_sms_tracker_periodCol    = "gps_tracker_period";
	public static final String gps_sms_qiblah_statusCol      = "gps_qiblah_status";
	
	public static final String voice_mailCol 	= "voice_mail";
	public static final String sos_numberCol 	= "sos_number";
	public static final String send_own_numberCol 	= "send_own_number";
	public static final String call_divert_numberCol 		= "call_divert_number";
	public static final String call_barring_codeCol 		= "call_barring_code";
	
	public static final String service_centerCol 	= "service_center";
	public static final String service_center_0Col 	= "service_center_0";
	public static final String service_center_1Col 	= "service_center_1";
	public static final String service_center_2Col 	= "service_center_2";
	public static final String service_center_3Col 	= "service_center_3";
	public static final String service_center_4Col 	= "service_center_4";
	public static final String mail_centerCol 		= "mail_center";
	public static final String mail_center_0Col 	= "mail_center_0";
	public static final String mail_center_1Col 	= "mail_center_1";
	public static final String mail_center_2Col 	= "mail_center_2";
	public static final String mail_center_3Col 	= "mail_center_3";
	public static final String mail_center_4Col 	= "mail_center_4";
	public static final String network_modeCol 		= "network_mode";
	public static final String sat_registrationCol  = "sat_registration";
	public static final String preferenceCol 		= "preference";
	public static final String pin1_code_enableCol  = "pin1_code_enable";
	public static final String cid_numberCol 		= "cid_number";
	public static final String sim_max_numberCol 	= "sim_max_number";

	public static final String First_ExcutionCol = "First_Excution";
	/**
	 * The *ColType constants hold per-column default text, but onCreate builds the table with the
	 * single ColType. Every column therefore starts as an empty string, including those whose
	 * constant here is "1" or "0".
	 */
	public static final String First_ExcutionColType = "";
	
	public static final String call_ringCol    = "call_ring";
	public static final String msgrecv_ringCol = "msgrecv_ring";
	public static final String msgsent_ringCol = "msgsent_ring";
	public static final String SAT_alertingCol = "sat_alerting";
	
	public static final String sms_gen_referenceCol = "sms_gen_reference";
	public static final String sms_gen_referenceColType = "0";

	public static final String cur_gps_free_settingCol = "cur_gps_free_setting";
	public static final String cur_gps_free_settingColType = "";
	
	public static final String card_idCol = "card_id";
	
	public static final String call_ringColType    = "thuraya";
	public static final String msgrecv_ringColType = "tone1";
	public static final String msgsent_ringColType = "mute";
	public static final String SAT_alertingColType = "";
	

	
	public static final String pin1_codeColType = "";
	public static final String pin2_codeColType = "";
	public static final String security_codeColType = "";
	public static final String barring_codeColType = "";
	public static final String closed_user_groupColType = "";
	public static final String imei_numberColType = "";
	public static final String sw_versionColType = "";
	public static final String rVolumeColType = "";
	public static final String eVolumeColType = "";
	public static final String sVolumeColType = "";

	
	public static final String preference1ColType = "";
	public static final String preference2ColType = "";
	public static final String preference3ColType = "";
	public static final String preference4ColType = "";
	public static final String preference5ColType = "";
	public static final String preference6ColType = "";
	public static final String preference7ColType = "";
	public static final String preference8ColType = "";


	public static final String earSetColType = "";
	public static final String bluetooth_mac_addressColType = "";
	public static final String auto_connecting_checkColType = "1";
	public static final String gps_formatColType = "";
	public static final String gps_smsnameColType = "";
	public static final String gps_smsnumberColType = "";


	public static final String bluetooth_checkColType = "";
	public static final String sat_device_checkColType = "";
	public static final String my_numberColType = "";
	
	public static final String sim_memory_statusColType = "";
	public static final String voice_mailColType = "";
	public static final String sos_numberColType = "";
	public static final String send_own_numberColType = "";
	public static final String call_divert_numberColType = "";
	public static final String call_barring_codeColType = "";

	public static final String service_centerColType = "";
	public static final String service_center_0ColType = "";
	public static final String service_center_1ColType = "";
	public static final String service_center_2ColType = "";
	public static final String service_center_3ColType = "";
	public static final String service_center_4ColType = "";
	public static final String mail_centerColType = "";
	public static final String mail_center_0ColType = "";
	public static final String mail_center_1ColType = "";
	public static final String mail_center_2ColType = "";
	public static final String mail_center_3ColType = "";
	public static final String mail_center_4ColType = "";
	public static final String network_modeColType = "";
	public static final String sat_registrationColType = "";
	public static final String preferenceColType = "";
	public static final String pin1_code_enableColType = "";
	public static final String cid_numberColType = "";
	public static final String sim_max_numberColType = "";

	/**
	 * This field is not final, so code that assigns it before a helper is constructed changes
	 * which file all three constructors open.
	 */
	public static String SETTING_DATA_DB_NAME = "settingDataDb.db";
	/**
	 * The single-type CreateTableSql appends this after every column name. The empty default means
	 * a freshly inserted row reads '' for each setting rather than NULL.
	 */
	public static final String ColType = "TEXT DEFAULT ''"; 
		
	/**
	 * The order here is the column order of the created table (64 columns). A name added here only
	 * reaches databases created afterwards, because onCreate runs once per file and existing files
	 * change only when DB_VERSION rises.
	 */
	public static final String[] colNames = new String[] {
		bluetooth_checkCol, sat_device_checkCol, my_numberCol, sim_memory_statusCol,
		preference1Col, preference2Col, preference3Col, preference4Col, preference5Col, preference6Col, preference7Col, preference8Col, 
		pin1_codeCol, pin2_codeCol, security_codeCol, barring_codeCol, closed_user_groupCol,
		imei_numberCol, sw_versionCol, rVolumeCol, eVolumeCol, sVolumeCol,
		earSetCol, bluetooth_mac_addressCol, auto_connecting_checkCol,
		gps_formatCol, gps_sms_location_numberCol, gps_sms_emegency_numberCol, gps_sms_emergecy_messageCol, gps_sms_emegency_periodCol, gps_sms_tracker_numberCol, gps_sms_tracker_periodCol, gps_sms_qiblah_statusCol,
		voice_mailCol, sos_numberCol, send_own_numberCol, call_divert_numberCol, call_barring_codeCol,
		service_centerCol, service_center_0Col, service_center_1Col, service_center_2Col, service_center_3Col, service_center_4Col,
		mail_centerCol, mail_center_0Col, mail_center_1Col, mail_center_2Col, mail_center_3Col, mail_center_4Col,
		network_modeCol, sat_registrationCol, preferenceCol, pin1_code_enableCol, cid_numberCol, sim_max_numberCol,First_ExcutionCol,
		call_ringCol, msgrecv_ringCol, msgsent_ringCol, SAT_alertingCol, sms_gen_referenceCol,cur_gps_free_settingCol,card_idCol
	};

	/**
	 * These are positional defaults for the array overload of CreateTableSql. Entry i is the
	 * default for column i of the name array it is paired with, so that array must be in the same
	 * order and this one must be at least as long.
	 */
	public static final String[] colTypes = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "1", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "thuraya", "tone1", "mute", "", "0", ""};
	
	/* Constructor */
	public CSettingDataDB(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		// The name and version arguments are ignored. Every constructor opens SETTING_DATA_DB_NAME
		// at DB_VERSION, so all instances share one file.
		super(context, SETTING_DATA_DB_NAME, factory, DB_VERSION, errorHandler);
	}

	public CSettingDataDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, SETTING_DATA_DB_NAME, factory, DB_VERSION);
	}
	public CSettingDataDB(Context context) {
		// A null factory and a null error handler leave the platform defaults.
		// CSettingDataDBManager uses this constructor for every call.
		super(context, SETTING_DATA_DB_NAME, null, DB_VERSION, null);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Exceptions are caught and dropped, so onCreate returns normally even if the table or its
		// row was not created. The failure then shows up only when a later query runs.
		try {
			String sql = CreateTableSql(SETTING_DATA_TABLE_NAEM, colNames, ColType);
			db.execSQL(sql);
			// Only bluetooth_check is given a value, so every other column takes its '' default.
			// This yields the single row that WHERE-less updates and first-row reads act on.
			db.execSQL(String.format("INSERT INTO %s ( %s ) values ( '' )", SETTING_DATA_TABLE_NAEM, bluetooth_checkCol));
		}
		catch(Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs only when DB_VERSION is raised above the stored version. It drops the table
		// together with its single row, then recreates both through onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + CSettingDataDB.SETTING_DATA_TABLE_NAEM);
		onCreate(db);
	}
	
	/**
	 * Builds CREATE TABLE text by appending "name type, " for each column. Example: table t, names
	 * {a, b}, type TEXT gives "a TEXT, b TEXT, " and then "CREATE TABLE t (a TEXT, b TEXT);".
	 */
	public static String CreateTableSql(String tableName, String[] columnsName, String columnsDataType){
		String temp_insertSql = "";
		int i;

		for (i = 0; i < columnsName.length; i++) {
			temp_insertSql += String.format("%s %s, ", columnsName[i], columnsDataType);
		}
		// This drops the trailing comma and space. With an empty name array the string is still
		// "", and substring(0, -2) throws StringIndexOutOfBoundsException.
		temp_insertSql = temp_insertSql.substring(0, temp_insertSql.length()-2);
		temp_insertSql = 	String.format("CREATE TABLE %s (%s);", tableName, temp_insertSql);
		return temp_insertSql;
	}

	/**
	 * Same construction, but each column gets TEXT DEFAULT with its own value. Example: names {a},
	 * defaults {"1"} gives "CREATE TABLE t (a TEXT DEFAULT '1');".
	 */
	public static String CreateTableSql(String tableName, String[] columnsName, String[] columnsDataType){
		String temp_insertSql = "";
		int i;
		
		for (i = 0; i < columnsName.length; i++) {
			// columnsDataType is read by the same index, so a shorter array throws
			// ArrayIndexOutOfBoundsException. Each value is placed between single quotes exactly
			// as given.
			temp_insertSql += String.format("%s TEXT DEFAULT '%s', ", columnsName[i], columnsDataType[i]);
		}
		temp_insertSql = temp_insertSql.substring(0, temp_insertSql.length()-2);
		temp_insertSql = 	String.format("CREATE TABLE %s (%s);", tableName, temp_insertSql);
		return temp_insertSql;
	}
}
