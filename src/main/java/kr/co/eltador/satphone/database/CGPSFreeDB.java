/*
 * Keeps a local SQLite database that holds one table: an autoincrement _id and twelve text
 * columns, paired as n1/e1 through n6/e6. On first open, onCreate builds the CREATE TABLE
 * statement from the parallel colNames and colTypes arrays and then seeds ten rows whose fields
 * are all '0'. onUpgrade drops the table and repeats that creation, so any version change discards
 * stored values. The column index constants follow the order of colNames, which is also the
 * projection order the manager queries with.
 */
package kr.co.eltador.satphone.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.eltador.util.helper.CLogHelper;

public class CGPSFreeDB extends SQLiteOpenHelper {
	
	/**
	 * Database file name passed to the superclass by every constructor below.
	 */
	public static String GPS_FREE_DATA_DB_NAME="gpsFreeDataDb.db";

	// 테이블명
	public static final String GPS_FREE_DATA_TABLE_NAME = "gpsFreeDataTable";

	// index primary key
	public static final String user_id ="_id";
	/**
	 * Definition for _id; with AUTOINCREMENT on a fresh table the ten seeded rows get ids 1 to 10.
	 */
	public static final String id_Type ="INTEGER PRIMARY KEY AUTOINCREMENT";

	public static final String user_n1Col ="user_n1";
	public static final String user_e1Col ="user_e1";
	
	public static final String user_n2Col ="user_n2";
	public static final String user_e2Col ="user_e2";

	public static final String user_n3Col ="user_n3";
	public static final String user_e3Col ="user_e3";

	public static final String user_n4Col ="user_n4";
	public static final String user_e4Col ="user_e4";

	public static final String user_n5Col ="user_n5";
	public static final String user_e5Col ="user_e5";

	public static final String user_n6Col ="user_n6";
	public static final String user_e6Col ="user_e6";

	
	/**
	 * Shared definition for all twelve data columns; a row inserted without a value for one of
	 * them stores '' rather than NULL.
	 */
	public static final String ColType ="TEXT DEFAULT ''";
	
	
	// column의 인덱스
	public static final int KEY_ID_COLUMN = 0;
	
	/**
	 * Each constant is the position of its column in colNames, so a cursor using that projection
	 * order returns user_n1 at index 1 and user_e6 at index 12.
	 */
	public static final int USER_N1_COLUMN = 1;	
	public static final int USER_E1_COLUMN = 2;

	public static final int USER_N2_COLUMN = 3;	
	public static final int USER_E2_COLUMN = 4;
	
	public static final int USER_N3_COLUMN = 5;	
	public static final int USER_E3_COLUMN = 6;
	
	public static final int USER_N4_COLUMN = 7;	
	public static final int USER_E4_COLUMN = 8;
	
	public static final int USER_N5_COLUMN = 9;	
	public static final int USER_E5_COLUMN = 10;
	
	public static final int USER_N6_COLUMN = 11;	
	public static final int USER_E6_COLUMN = 12;
		
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table and reseeds it
	 * with zero rows.
	 */
	public static final int DB_VERSION = 1;

	/**
	 * Parallel to colTypes: both hold 13 entries in the same order, and the array overload of
	 * CreateTableSql pairs them by index.
	 */
	public static final String[] colNames = {	user_id,
							user_n1Col,
							user_e1Col,
							user_n2Col,
							user_e2Col,
							user_n3Col,
							user_e3Col,
							user_n4Col,
							user_e4Col,
							user_n5Col,
							user_e5Col,
							user_n6Col,
							user_e6Col};
							
	public static final String[] colTypes = {	id_Type,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							ColType,
							};

	/**
	 * The name and version arguments are not used; the fixed file name and DB_VERSION are passed
	 * instead.
	 */
	public CGPSFreeDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, GPS_FREE_DATA_DB_NAME, factory, DB_VERSION, errorHandler);
	}

	public CGPSFreeDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, GPS_FREE_DATA_DB_NAME, factory, DB_VERSION);
	}

	

	/**
	 * Constructor used by the manager; it has no cursor factory and no error handler.
	 */
	public CGPSFreeDB(Context context) {
		super(context, GPS_FREE_DATA_DB_NAME, null, DB_VERSION, null);
		CLogHelper.logd("0531", "053105310531 CGPSFreeDB");

	}

	
	/**
	 * Runs only when the database file is first created, inside the helper's open call. It creates
	 * the table and then inserts ten placeholder rows so that updates by _id 1 to 10 have a row to
	 * change.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		CLogHelper.logd("0531", "053105310531onCreate GPSFreeDB");
		try {
			// 테이블 생성 쿼리 처리	
			String sql = CreateTableSql(GPS_FREE_DATA_TABLE_NAME,colNames, colTypes);
			CLogHelper.logd("table create", String.format("%s create query  : %s",GPS_FREE_DATA_TABLE_NAME, sql));
			db.execSQL(sql);
			
			// test insert
			for (int i=0; i<10; i++) // 10건을 입력한다. 
			{
				// _id is left out of the column list so SQLite assigns it; the list has twelve
				// names and twelve '0' literals, which must stay equal in count.
				sql =  String.format	(	"INSERT INTO %s " +
						"( %s , %s , %s , %s , %s , %s , %s , %s , %s , %s , %s , %s   ) " +
						"values " +
						"( '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0' )", 
						GPS_FREE_DATA_TABLE_NAME,
						user_n1Col,
						user_e1Col,
						user_n2Col,
						user_e2Col,
						user_n3Col,
						user_e3Col,
						user_n4Col,
						user_e4Col,
						user_n5Col,
						user_e5Col,
						user_n6Col,
						user_e6Col
						
						);
				db.execSQL(sql);
				CLogHelper.logd("0531", "0531 GPSFree DB INSERT INTO no_"+i);
			}

		}catch(Exception e) {

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 기존 테이블을 삭제한다.
		db.execSQL("DROP TABLE IF EXISTS "+GPS_FREE_DATA_TABLE_NAME);
		// Recreates the table and the ten zero rows after the drop, so upgraded data starts from
		// the same state as a new install.
		onCreate(db);
	}

	/**
	 * Gives every column the same type. For example, columns {a, b} and "TEXT" produce "CREATE
	 * TABLE t (a TEXT, b TEXT);". An empty name array makes the substring end -2, which throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String CreateTableSql(String tableName,String[] columnsName, String columnsDataType) {
		String sql = "";
		String tempInsertSql = "";// ex) col1 TEXT, col2 TEXT, col3 INTEGER, col4 INTEGER, col5 INTEGER,

		for (int i = 0; i < columnsName.length; i++)
			tempInsertSql += String.format("%s %s, ", columnsName[i],columnsDataType);

		// Cuts the trailing ", " that the loop leaves after the last column.
		String insetSql = tempInsertSql.substring(0, tempInsertSql.length() - 2);

		sql = String.format("CREATE TABLE %s (%s);", tableName,insetSql);

		return sql;
	}

	/**
	 * Pairs columnsName[i] with columnsDataType[i]. A type array shorter than the name array
	 * throws ArrayIndexOutOfBoundsException, and any extra types are ignored.
	 */
	public static String CreateTableSql(String tableName,String[] columnsName, String[] columnsDataType) {
		String sql = "";
		String tempInsertSql = "";// ex) col1 TEXT, col2 TEXT, col3 INTEGER, col4 INTEGER, col5 INTEGER,

		for (int i = 0; i < columnsName.length; i++)
			tempInsertSql += String.format("%s %s, ", columnsName[i],columnsDataType[i]);

		String insetSql = tempInsertSql.substring(0, tempInsertSql.length() - 2);

		sql = String.format("CREATE TABLE %s (%s);", tableName,insetSql);

		return sql;
	}
}
