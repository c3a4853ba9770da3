/*
 * Reads and writes one setting at a time in the single-row table of CSettingDataDB. Each call
 * opens a fresh helper and database and closes both before returning.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CSettingDataDBManager {
	public boolean updateSettingData(Context tmpContext, String tmpColName, String tmpColValue)
	{
		boolean resultValue = true;
		SQLiteDatabase db = null;
		SQLiteOpenHelper helper = new CSettingDataDB(tmpContext);
		ContentValues colValues = new ContentValues();
		
		try {
			// On the first use, opening creates the file and runs onCreate, which adds the one
			// row.
			db = helper.getWritableDatabase();
			colValues.put(tmpColName, tmpColValue);
			// The null where clause updates every row, and the table holds only the row that
			// onCreate inserted.
			db.update(CSettingDataDB.SETTING_DATA_TABLE_NAEM, colValues, null, null);
		}
		catch(Exception e) {
			// Any failure, such as an unknown column name, is reported as false rather than
			// thrown.
			resultValue = false;
		}
		finally {
			if(db != null) db.close();
			if(helper != null) helper.close();
		}
		
		return resultValue;
	}
	
	public String getSettingData(Context tmpContext, String tmpColName)
	{
		String resultValue = "";
		SQLiteDatabase db = null;
		SQLiteOpenHelper helper = new CSettingDataDB(tmpContext);
		Cursor cursor = null;
		String[] colNames = new String[] {tmpColName};
		
		try {
			db = helper.getWritableDatabase();
			cursor = db.query(CSettingDataDB.SETTING_DATA_TABLE_NAEM, colNames, null, null, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				// The result stays "" when the table has no row or the query throws. A NULL value
				// in the column gives null.
				resultValue = cursor.getString(cursor.getColumnIndex(tmpColName));
			}
			
		}
		catch(Exception e) { }
		finally {
			if(cursor != null) cursor.close();
			if(db != null) db.close();
			if(helper != null) helper.close();
		}
		
		return resultValue;
	}
}
