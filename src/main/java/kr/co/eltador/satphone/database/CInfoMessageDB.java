/*
 * Defines a second SQLite database file that holds two tables built from parallel name/type
 * arrays. The total table keeps one row per message, keyed in practice by refId, with the
 * accumulated text and page counters. The unit table keeps one row per received page, including
 * its raw data. onCreate creates both tables, and onUpgrade drops both and recreates them empty,
 * so a version change discards every stored message. The column constants here are the names the
 * manager reads and writes.
 */
package kr.co.eltador.satphone.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.eltador.util.helper.CLogHelper;

@SuppressLint("NewApi") 
public class CInfoMessageDB extends SQLiteOpenHelper 
{
	public static String INFO_MESSAGE_DB_NAME="infoSmsDb.db";

	// 테이블명
	public static final String INFO_MESSAGE_TOTAL_TABLE_NAME = "infoSmsTable_Total";
	/**
	 * Per-page table; it has no _id or refId column, so its rows are not linked to a total row by
	 * any column.
	 */
	public static final String INFO_MESSAGE_UNIT_TABLE_NAME = "infoSmsTable_Unit";
	

	public static final String indexCol ="_id";
	public static final String indexColType ="INTEGER PRIMARY KEY AUTOINCREMENT";

	public static final String isUnReadCol ="isUnRead";
	/**
	 * Rows inserted without this column get 0.
	 */
	public static final String isUnReadColType ="INTEGER NOT NULL DEFAULT 0";

	/**
	 * The constant maps to the SQL column named language.
	 */
	public static final String tpDclCol ="language";
	public static final String tpDclColType ="BLOB";

	/**
	 * Stored in the column refId; the manager finds and updates a message's total row by this
	 * value.
	 */
	public static final String tpSnCol ="refId";
	public static final String tpSnColType ="INTEGER";

	public static final String apCBMCol ="apCBM";
	public static final String apCBMColType ="BLOB";


	public static final String textCol ="text";
	public static final String textColType ="TEXT";

	public static final String totalPageCol ="totalPage";
	public static final String totalPageColType ="INTEGER";

	public static final String updateDateCol ="updateDate";
	/**
	 * Filled with the local time at insert; the manager's update does not set it, so it keeps the
	 * time the row was first inserted.
	 */
	public static final String updateDateColType ="DATE DEFAULT (datetime('now', 'localtime'))";

	public static final String currentPageCol ="page";
	public static final String currentPageColType ="INTEGER";

	public static final String tpMidCol ="tpMid";
	public static final String tpMidColType ="BLOB";

	public static final String tempDateCol ="tempDateCol";
	public static final String tempMaxDateCol ="tempMaxDateCol";

	/**
	 * Nine total-table columns, paired by index with totalTableColumnTypes; _id must stay first to
	 * carry the primary key definition.
	 */
	public static final String totalTableColumnNames[] = {	indexCol,isUnReadCol,
		tpDclCol,tpSnCol,textCol,totalPageCol,
		updateDateCol,currentPageCol,tpMidCol
		}; 
	public static final String totalTableColumnTypes[] = {	indexColType,isUnReadColType,
		tpDclColType,tpSnColType,textColType,totalPageColType,
		updateDateColType,currentPageColType,tpMidColType
	};


	/**
	 * Five unit-table columns, paired by index with unitTableColumnTypes.
	 */
	public static final String unitTableColumnNames[] = {	apCBMCol,isUnReadCol,
		currentPageCol,textCol,totalPageCol};
	public static final String unitTableColumnTypes[] = {	apCBMColType,isUnReadColType,
		currentPageColType,textColType,totalPageColType};


	/**
	 * Raising this triggers onUpgrade, which empties both tables.
	 */
	public static final int DB_VERSION = 1;

	public CInfoMessageDB(Context context) 
	{
		super(context, INFO_MESSAGE_DB_NAME, null, DB_VERSION, null);
	}

	/**
	 * Runs once, when the file is first created. The total table is created before the unit table,
	 * and both statements come from CreateTableSql.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		try{
			// 테이블 생성 쿼리 처리	
			String sql = CreateTableSql(INFO_MESSAGE_TOTAL_TABLE_NAME,
					totalTableColumnNames, totalTableColumnTypes);
			db.execSQL(sql);

			sql = CreateTableSql(INFO_MESSAGE_UNIT_TABLE_NAME,
					unitTableColumnNames, unitTableColumnTypes);
			db.execSQL(sql);
		}
		catch(Exception e)
		{
			// OK...
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// 기존 테이블을 삭제한다.
		db.execSQL("DROP TABLE IF EXISTS "+INFO_MESSAGE_TOTAL_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+INFO_MESSAGE_UNIT_TABLE_NAME);
		// Recreates both tables empty after the drops.
		onCreate(db);
	}

	/**
	 * Builds "CREATE TABLE name (col type, ...);" only when the two arrays have equal length;
	 * otherwise it logs and returns an empty string. Empty arrays of equal length reach the
	 * substring with end -2, which throws.
	 */
	public static String CreateTableSql(String tableName,String[] columnsName, String[] columnsDataType) 
	{
		String sql = "";
		String tempInsertSql = "";// ex) col1 TEXT, col2 TEXT, col3 INTEGER, col4 INTEGER, col5 INTEGER,

		if(columnsName.length == columnsDataType.length)
		{
			for (int i = 0; i < columnsName.length; i++)
				tempInsertSql += String.format("%s %s, ", columnsName[i],columnsDataType[i]);

			String insetSql = tempInsertSql.substring(0, tempInsertSql.length() - 2);

			sql = String.format("CREATE TABLE %s (%s);", tableName,insetSql);
		}

		CLogHelper.logi("create byte", String.format("query : %s", sql));
		return sql;
	}
}
