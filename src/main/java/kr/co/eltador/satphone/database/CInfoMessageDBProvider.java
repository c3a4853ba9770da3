/*
 * Exposes the info-message table infoSmsTable_Total as a content provider, and shares its column
 * names and SQL types as constants so other code can build rows and read cursors. onCreate opens
 * one writable database through CInfoMessageDB, and query, insert, update and delete all reuse
 * that connection. Reads add derived date columns and always sort newest first. Each write
 * notifies observers of the URI it was called with.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CInfoMessageDBProvider extends ContentProvider{


	public static final String totalPageCol = "totalPage";
	public static final String totalPageColType = "INTEGER";
	public static final String tempDateCol = "tempDateCol";
	public static final String tmpUpdateTimeStr = "tmpUpdateTimeStr";
	
	public static final String tempMaxDateCol = "tempMaxDateCol";

	public static final String currentPageCol = "page";
	public static final String currentPageColType = "INTEGER";
	
	public static final String apCBMCol = "apCBM";
	public static final String apCBMColType = "BLOB";
	
	public static final String tpMidCol = "tpMid";
	public static final String tpMidColType = "BLOB";
	
	public static final String updateDateCol = "updateDate";
	/**
	 * SQLite's datetime('now') yields UTC, so a row inserted without this column gets its UTC
	 * insert time; the list adapter converts it back to local time.
	 */
	public static final String updateDateColType = "DATE DEFAULT (datetime('now'))";
	
	public static final String isUnReadCol = "isUnRead";
	/**
	 * Defaults to 0, and the list adapter shows the new-message icon only for rows whose value is
	 * 0.
	 */
	public static final String isUnReadColType = "INTEGER NOT NULL DEFAULT 0";
	
	public static final String tpDclCol = "language";
	public static final String tpDclColType = "BLOB";
	
	public static final String tpSnCol = "refId";
	public static final String tpSnColType = "INTEGER";
	
	public static final String indexCol = "_id";
	public static final String indexColType = "INTEGER PRIMARY KEY AUTOINCREMENT";
	
	public static final String textCol = "text";
	public static final String textColType = "TEXT";
	
	
	public static final String INFO_MESSAGE_TOTAL_TABLE_NAME = "infoSmsTable_Total";
	
	public static final String INFO_MESSAGE_UNIT_TABLE_NAME = "infoSmsTable_Unit";
	
	public static final String AUTHORITY =

		    "kr.co.eltador.satphone.database.CInfoMessageDBProvider";

	/**
	 * Every operation below works on the total table whatever path the URI carries; the URI is
	 * used only for change notification and for the returned row URI.
	 */
	public static final Uri CONTENT_URI =

		    Uri.parse("content://" + AUTHORITY
	                    + "/INFO_MESSAGE");
	
	
	private CInfoMessageDB mDBHelper;
    private SQLiteDatabase mDB;
    

	@Override
	public boolean onCreate() {
		mDBHelper = new CInfoMessageDB(getContext());  
	        

        mDB = mDBHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Besides the stored columns, the default projection adds tempDateCol (the calendar date
		// of updateDate), tempMaxDateCol (the latest updateDate among rows on that same date, from
		// a correlated subquery over alias m2) and tmpUpdateTimeStr (updateDate as a 14-digit
		// yyyymmddhhmmss string; each %% becomes % after String.format). The list adapter reads
		// all three to place date headers.
		String[] selectColumns = new String[]{"_id", isUnReadCol, tpDclCol, tpSnCol, textCol, 
			totalPageCol, updateDateCol, currentPageCol, String.format("date(%s) as %s", updateDateCol, tempDateCol),
			String.format("(select max(m2.[%s]) from %s m2 where date(%s.[%s]) = date(m2.[%s])) as %s", updateDateCol, INFO_MESSAGE_TOTAL_TABLE_NAME,
					INFO_MESSAGE_TOTAL_TABLE_NAME, updateDateCol, updateDateCol, tempMaxDateCol),
			String.format("(strfTime('%%Y%%m%%d%%H%%M%%S', %s)) as %s", updateDateCol, tmpUpdateTimeStr)};
		
		String[] where = selectColumns;
		String tmp = updateDateCol + " DESC";
		
        // A non-empty caller projection replaces the default one entirely and drops the derived
        // columns; the caller's sortOrder is ignored in favour of updateDate descending.
        if(projection != null && projection.length > 0)
        	where = projection;
        
		Cursor c = mDB.query(INFO_MESSAGE_TOTAL_TABLE_NAME,where, 

                selection,

                selectionArgs,

                null,

                null,

                tmp);
		// Registering the URI lets insert, update and delete, which notify that same URI, refresh
		// this cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;

	}

	@Override
	public String getType(Uri uri) {

		return null;

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		long rowid =

		mDB.insert(INFO_MESSAGE_TOTAL_TABLE_NAME, 

                null, values);
		
		// SQLiteDatabase.insert returns -1 when the row is rejected, so null tells the caller
		// nothing was stored and no notification is sent.
		if (rowid < 0) {
			return null;
		}

		Uri getUri = ContentUris.withAppendedId(uri, rowid);

		// Observers of the URI passed in are notified, not the row URI returned below.
		getContext().getContentResolver().notifyChange(uri, null);



		return getUri;

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int resultIValue =

		mDB.delete(INFO_MESSAGE_TOTAL_TABLE_NAME, 

                selection, selectionArgs);



		// Notification is sent even when no row matched the selection.
		getContext().getContentResolver().notifyChange(uri, null);

		return resultIValue;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,

            String[] selectionArgs) {

		int cnt =

		mDB.update(INFO_MESSAGE_TOTAL_TABLE_NAME,

                values, selection, selectionArgs);



		getContext().getContentResolver().notifyChange(uri, null);

		return cnt;

	}

}
