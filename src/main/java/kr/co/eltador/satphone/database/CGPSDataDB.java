/*
 * Defines the SQLite schema for GPS send records and opens it through SQLiteOpenHelper. The schema
 * has two tables: a list table of summary rows, and a detail table whose rows hold the id of their
 * list row in listId_Col. Each table's column names and SQL type strings are kept as parallel
 * arrays, which CreateTableSql joins pairwise into a CREATE TABLE statement when onCreate runs.
 * onUpgrade drops both tables and rebuilds them, so raising DB_VERSION discards all stored rows.
 * The remaining constants are integer codes written into columns and aliases used by the query
 * code in CGPSDataDBManager.
 */
package kr.co.eltador.satphone.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.eltador.util.helper.CLogHelper;

public class CGPSDataDB extends SQLiteOpenHelper
{
	private final String TAG 	= "CGPSDataDB";
	public static final int DB_VERSION = 1;
	
	public static final String GPS_DATA_DB_NAME = "gpsDataDb.db";
	
	//GPS_LIST_TABLE (list Table) column name
	public static final String id_Type						= "INTEGER PRIMARY KEY AUTOINCREMENT";
	public static final String id_Col_List					= "id_Col_List";
    public static final String phoneNumber_Col_List			= "phoneNumber_Col";
    public static final String phoneNumber_Type_List 		= "TEXT NOT NULL";
    public static final String sendFormatType_Col_List		= "sendFormatType_Col";
    public static final String sendType_Type_List 			= "INTEGER DEFAULT 0";
    public static final String isRead_Col_List				= "isRead_Col";
    public static final String isRead_Type_List 			= "INTEGER DEFAULT 0";
    public static final String firstDateUtc_Col_List		= "firstDateUtc_Col";
    /**
     * SQLite's datetime('now') yields UTC text, which the manager's queries later shift with
     * 'localtime'; the default applies only when an insert omits the column.
     */
    public static final String firstDateUtc_Type_List 		= " DATETIME DEFAULT (datetime('now')) ";
    public static final String lastDateUtc_Col_List			= "lastDateUtc";
    public static final String lastDateUtc_Type_List 		= " DATETIME DEFAULT (datetime('now')) ";
    public static final String detailRowCount_Col_List		= "detailRowCount_Col";
    public static final String detailRowCount_Type_Detail 	= " INTEGER DEFAULT 1 ";
    
    /**
     * Entry i here is paired by index with entry i of colTypeList in CreateTableSql, so a new
     * column needs an entry at the same position in both arrays.
     */
    public static final String[] colNamesList = { 
    												id_Col_List, 
    												phoneNumber_Col_List, 
    												sendFormatType_Col_List, 
    												isRead_Col_List,
    												firstDateUtc_Col_List, 
    												lastDateUtc_Col_List, 
    												detailRowCount_Col_List, 
												};
    
    public static final String[] colTypeList = { 
    												id_Type, 
    												phoneNumber_Type_List, 
    												sendType_Type_List, 
    												isRead_Type_List,
    												firstDateUtc_Type_List, 
    												lastDateUtc_Type_List, 
    												detailRowCount_Type_Detail,
    											};
    
	//GPS_DETAIL_TABLE ( Detail Table ) column name
    public static final String id_Col_Detail					= "id_Col_Detail";
    public static final String listId_Col_Detail				= "listId_Col";
    public static final String listId_Type_Detail 				= "BIG INTEGER NOT NULL";
    public static final String gpsData_Col_Detail				= "gpsData_Col";
    public static final String gpsData_Type_Detail 				= "BLOB NOU NULL";
    public static final String gpsDataType_Col_Detail			= "gpsDataType_Col";
    public static final String gpsDataType_Type_Detail 			= "INTEGER DEFAULT 0";
    public static final String message_Col_Detail				= "message_Col";
    public static final String message_Type_Detail 				= "TEXT DEFAULT ''";
    public static final String distance_Col_Detail				= "distance_Col";
    public static final String distance_Type_Detail 			= "BIG INTEGER DEFAULT 0";
    public static final String sendTimeUtc_Col_Detail			= "sendTimeUtc_Col";
    public static final String sendTimeUtc_Type_Detail 			= " DATETIME DEFAULT (datetime('now')) ";
    public static final String isSendSuccess_Col_Detail			= "isSendSuccess_Col";
    public static final String isSendSuccess_Type_Detail 		= " INTEGER DEFAULT 0 ";
    
    /**
     * Paired by index with colTypeDetail, as the list arrays are.
     */
    public static final String[] colNamesDetail = { 
														id_Col_Detail, 
														listId_Col_Detail, 
														gpsData_Col_Detail, 
														gpsDataType_Col_Detail,
														message_Col_Detail, 
														distance_Col_Detail, 
														sendTimeUtc_Col_Detail, 
														isSendSuccess_Col_Detail, 
													};
    
    public static final String[] colTypeDetail = { 
    												id_Type, 
    												listId_Type_Detail, 
    												gpsData_Type_Detail, 
    												gpsDataType_Type_Detail,
    												message_Type_Detail, 
    												distance_Type_Detail, 
    												sendTimeUtc_Type_Detail, 
    												isSendSuccess_Type_Detail,
    											};
    
	// alias of the local send time column in detail queries
    public static final String sendTimeLocal_Detail				= "sendTimeLocal_Detail";
    
    public static final int GPS_SEND_FORMAT_TYPE_LOCATION 							= 0;
    public static final int GPS_SEND_FORMAT_TYPE_TRACKER							= 1;
    public static final int GPS_SEND_FORMAT_TYPE_EMERGENCY_TRACKER					= 2;
    
    
    
    /**
     * Codes stored in isSendSuccess_Col; the column default of 0 equals GPS_SEND_SUCCESS.
     */
    public static final int GPS_SEND_FAIL = 1;
    public static final int GPS_SEND_SUCCESS = 0;
    
    public static final String GPS_LIST_TABLE = "GPS_LIST_TABLE";
    public static final String GPS_DETAIL_TABLE = "GPS_DETAIL_TABLE";

    
    /**
     * Codes for isRead_Col: new list rows start at 0 (GPS_IS_UNREAD) by column default, and
     * updateListIsRead writes GPS_IS_READ.
     */
    public static final int GPS_IS_READ						= 1;
    public static final int GPS_IS_UNREAD 					= 0;

	
    
    /**
     * Codes for gpsDataType_Col; the column default of 0 matches GPS_DATA_TYPE_DDdddd.
     */
    public static final int GPS_DATA_TYPE_DDdddd			= 0;
    public static final int GPS_DATA_TYPE_DDMMSSss			= 1;
    public static final int GPS_DATA_TYPE_DDMMSS			= 2;
    public static final int GPS_DATA_TYPE_DDMMmm			= 3;
    public static final int GPS_DATA_TYPE_MGRS				= 4;
    public static final int GPS_DATA_TYPE_UTM				= 5;
    
	
    /**
     * Aliases for computed columns in the manager's list queries.
     */
    public static final String detailRowCount 	= "detailRowCount";
    public static final String maxSendTimeUtc 	= "maxSendTimeUtc";
    public static final String minSendTimeUtc 	= "minSendTimeUtc";
    
	
    public CGPSDataDB( Context context ) 
	{
		super( context, GPS_DATA_DB_NAME, null, DB_VERSION, null );
	}
	/**
	 * The name and version arguments are not passed on; this constructor always opens
	 * GPS_DATA_DB_NAME at DB_VERSION, as the other two do.
	 */
	public CGPSDataDB( Context context, String name, SQLiteDatabase.CursorFactory factory, int version ) 
	{
		super( context, GPS_DATA_DB_NAME, factory, DB_VERSION );
	}
	
    public CGPSDataDB( Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler ) 
    {
		super(context, GPS_DATA_DB_NAME, factory, DB_VERSION, errorHandler);
	}

	/**
	 * Creates the list table first, then the detail table. An exception from either statement is
	 * logged and not rethrown, and if the list table fails, the detail table is not attempted.
	 */
	@Override
	public void onCreate( SQLiteDatabase db )
	{		
		try 
		{
			String query = CreateTableSql( GPS_LIST_TABLE, colNamesList, colTypeList );
			CLogHelper.logd("table create", 
					String.format("%s create query  : %s", 
							GPS_LIST_TABLE,
							query ));
			db.execSQL( query );
			query = CreateTableSql( GPS_DETAIL_TABLE, colNamesDetail, colTypeDetail );
			CLogHelper.logd("table create", 
					String.format("%s create query  : %s", 
							GPS_DETAIL_TABLE,
							query
					));
			db.execSQL( query );	
		}
		catch( Exception e )
		{
			CLogHelper.loge(TAG, String.format( "e.message : %s", e.getMessage() ));
		}
	}
	
	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) 
	{		
		// Drops both tables and creates them again through onCreate.
		db.execSQL( "DROP TABLE IF EXISTS "+GPS_LIST_TABLE );
		db.execSQL( "DROP TABLE IF EXISTS "+GPS_DETAIL_TABLE );
		onCreate( db );
	}

	/**
	 * Builds one "name type" pair per index and joins the pairs with commas. For example, columns
	 * {"a","b"} with types {"INTEGER","TEXT"} give "CREATE TABLE t (a INTEGER, b TEXT);". If the
	 * two arrays differ in length, it returns an empty string.
	 */
	public static String CreateTableSql( String tableName, String[] columns, String[] colType )
	{
		String query = "";
		if( columns.length == colType.length )
		{
			String insertSql = "";
			for( int i = 0 ; i < columns.length ; i++ )
			{
				insertSql += String.format( "%s %s, ", columns[i], colType[i] );
			}
			// Drops the trailing ", " left by the last loop pass; with two empty arrays the length
			// is 0, so substring(0, -2) throws StringIndexOutOfBoundsException.
			insertSql = insertSql.substring( 0, insertSql.length() - 2 );
			query = String.format( "CREATE TABLE %s (%s);", tableName, insertSql);
		}
		CLogHelper.logi("create byte", String.format( "query : %s", query ));
		return query;
	}
}
