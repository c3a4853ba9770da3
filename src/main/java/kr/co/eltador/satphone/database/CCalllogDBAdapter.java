/*
 * Keeps a call log in a local SQLite table and provides insert, update, delete and query helpers
 * over it. The nested open helper creates the table and migrates version 1 data. Every other
 * method uses the shared mDB handle, so open() must run before them and close() after. Each row
 * stores a logQualification key, which is the number, or the name when the number is empty. The
 * list queries group by that key and by calendar day, and return one row per group with a
 * log_count. The delete methods take a group's number and count and remove the stored rows behind
 * it.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.util.helper.CLogHelper;

public class CCalllogDBAdapter {

	public static final String TAG = "CCalllogDBAdapter";
	
	public static final String _NAME	= "name";
	public static final String _NUMBER	= "number";
	public static final String _DATE	= "date";
	public static final String _DURATION = "duration";
	public static final String _CALLTYPE = "calltype";
	public static final String _LOCATION = "location";
	public static final String _ISCONNECTION = "isconnection";
	public static final String _FULLTIME = "fulltime";
	/**
	 * Not a stored column: this is only the alias for count() in the grouped list queries. Only
	 * cursors from those queries can read it by name.
	 */
	public static final String _COUNT = "log_count";
	/**
	 * Stored in UTC by the column default in onCreate, since no insert here sets it. Every read
	 * replaces it with the local-time expression held in utcTolocalTimeColumn.
	 */
	public static final String _UTC_FULLTIME = "utc_fulltime";
	/**
	 * Grouping key filled at insert time: the number if it is non-empty, otherwise the name.
	 * Detail lookups match on this column rather than on the number.
	 */
	public static final String _LOGQUALIFICATION = "logQualification";
	
	public static final String KEY_ID = "_id";
	
	// Columns name starts from 0
	public static final int KEY_ID_COLUMN = 0;
	public static final int NAME_COLUMN = 1;
	public static final int NUMBER_COLUMN = 2;
	public static final int DATE_COLUMN = 3;
	public static final int DURATION_COLUMN = 4;
	public static final int CALLTYPE_COLUMN = 5;
	public static final int LOCATION_COLUMN = 6;
	public static final int IS_CONNECTION_COLUMN = 7;
	public static final int FULLTIME_COLUMN = 8;
	/**
	 * Positions 0 to 9 match the ten-column projections used by the single-table queries. The
	 * grouped list queries insert log_count at position 9 and move the UTC time to 10, so code
	 * reading a grouped cursor has to look up log_count and the UTC time by name.
	 */
	public static final int UTC_FULLTIME_COLUMN = 9;
	
	// Current calllog state
	private static final int CUR_CALLLOG_STATE_ALL = 0;
	/**
	 * Menu filter states used by the per-number lookups. State 0 means every type; states 1, 2 and
	 * 3 select call types 0, 1 and 2 (CALL_TYPE_OUTGOING, CALL_TYPE_INCOMMING, CALL_TYPE_MISSED)
	 * respectively.
	 */
	private static final int CUR_CALLLOG_STATE_DIALED = 1;
	private static final int CUR_CALLLOG_STATE_RECEIVED = 2;
	private static final int CUR_CALLLOG_STATE_MISSED = 3;
	
	public static final String DATABASE_NAME = "sat_call_log.db";
	public static final String DATABASE_TABLE = "sat_call_log";
	/**
	 * Raising this runs onUpgrade. Only the step from 1 to 2 keeps existing rows; every other step
	 * drops and recreates the table.
	 */
	public static final int DATABASE_VERSION = 2;
	
	/**
	 * Values stored in the calltype column and used to filter the sent, received and missed lists.
	 */
	private static final int CALL_TYPE_OUTGOING = 0;
	private static final int CALL_TYPE_INCOMMING = 1;
	private static final int CALL_TYPE_MISSED = 2;
	
	/**
	 * A SQLite expression that converts the stored UTC timestamp to local time as a fourteen-digit
	 * string. It is aliased back to the same column name, so readers get local time under
	 * "utc_fulltime". The doubled percent signs survive String.format as the single ones strftime
	 * needs.
	 */
	String utcTolocalTimeColumn = String.format("( strftime('%%Y%%m%%d%%H%%M%%S', datetime(%s, 'localtime'))) as %s" , _UTC_FULLTIME, _UTC_FULLTIME);
	
	/**
	 * Handle shared by every query and update. It is null until open() succeeds.
	 */
	private SQLiteDatabase	mDB;
	private final Context mContext;
	CallLogDBHelper mDBHelper;
	CEditText mText;
	
	/**
	 * Upper limit on grouped list rows that insertdeleteCallLog keeps before it trims the oldest
	 * groups.
	 */
	private static final int CALLLOG_MAX_COUNT = 500;
	
	/**
	 * Only builds the helper. The database itself is not opened until open() is called.
	 */
	public CCalllogDBAdapter(Context _context) {
		mContext = _context;
		mDBHelper = new CallLogDBHelper(mContext, DATABASE_VERSION);	
	}
	
	/**
	 * Closes the handle from open() and then the helper, so open() must have run before this is
	 * called.
	 */
	public void close() {
		mDB.close();
		mDBHelper.close();
	}
	
	/**
	 * Tries for a writable database first and falls back to a read-only one, so queries can still
	 * work when writing is not possible. Returns whether a handle was obtained.
	 */
	public boolean open() throws SQLiteException {
		try {
			mDB = mDBHelper.getWritableDatabase();
		} catch(SQLiteException ex) {
			mDB = mDBHelper.getReadableDatabase();
		}
		return (mDB != null);
	}
	
	/**
	 * Inserts one call and returns the new row id, or -1 if SQLite rejects the insert. The UTC
	 * time is filled by the column default.
	 */
	public long insertCallLog(CCall_logDTO _newItem) {
		
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(_NAME, _newItem.getName());
		initialValues.put(_NUMBER, _newItem.getNumber());
		initialValues.put(_DATE, _newItem.getDate());
		initialValues.put(_DURATION, _newItem.getDuration());
		initialValues.put(_CALLTYPE, _newItem.getType());
		initialValues.put(_LOCATION, _newItem.getLocation());
		initialValues.put(_ISCONNECTION, _newItem.getIsconnection());
		initialValues.put(_FULLTIME, _newItem.getFulltime());
		// For example, number "" with name "Office" stores "Office" as the key, while any
		// non-empty number is stored as the key unchanged. A null number also falls back to the
		// name.
		if(_newItem.getNumber() != null && 
				_newItem.getNumber().equals("") == false &&
				_newItem.getNumber().length() > 0)
		{
			initialValues.put(_LOGQUALIFICATION, _newItem.getNumber());
		}
		else
		{
			initialValues.put(_LOGQUALIFICATION, _newItem.getName());
		}
		return mDB.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Same insert as insertCallLog, but it first trims the oldest grouped rows so the grouped list
	 * stays below CALLLOG_MAX_COUNT. The limit counts groups (one per key and day), not stored
	 * rows.
	 */
	public long insertdeleteCallLog(CCall_logDTO _newItem) {
		
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(_NAME, _newItem.getName());
		initialValues.put(_NUMBER, _newItem.getNumber());
		initialValues.put(_DATE, _newItem.getDate());
		initialValues.put(_DURATION, _newItem.getDuration());
		initialValues.put(_CALLTYPE, _newItem.getType());
		initialValues.put(_LOCATION, _newItem.getLocation());
		initialValues.put(_ISCONNECTION, _newItem.getIsconnection());
		initialValues.put(_FULLTIME, _newItem.getFulltime());
		if(_newItem.getNumber() != null && 
				_newItem.getNumber().equals("") == false &&
				_newItem.getNumber().length() > 0)
		{
			initialValues.put(_LOGQUALIFICATION, _newItem.getNumber());
		}
		else
		{
			initialValues.put(_LOGQUALIFICATION, _newItem.getName());
		}
		// 통화 기록 최대 갯수는 CALLLOG_MAX_COUNT임.
		Cursor tmpCursor = getAllCallLogItemsCursor();
		if(tmpCursor != null)
		{
			// With 500 groups, one is removed before the insert; with 502 groups, three are
			// removed. Either way the total is 499 plus the new row.
			if(tmpCursor.getCount() >= CALLLOG_MAX_COUNT)
			{
				int remove_cursor = tmpCursor.getCount() - CALLLOG_MAX_COUNT + 1;
				tmpCursor.moveToLast(); // 오래된 것 부터 삭제
				for( int i = 0 ; i < remove_cursor ; i++)
				{
					// The grouped cursor is ordered by _id descending, so starting from the last
					// row and moving backwards visits the oldest groups first.
					int tmpChangeIndex = tmpCursor.getInt(0);
					String tmpDBNumber = tmpCursor.getString(NUMBER_COLUMN);
					
					// The count sits after the nine stored columns in the grouped projection, so
					// it is read by name.
					int tmpRemoveCount = tmpCursor.getColumnIndex(_COUNT);
					String t_count = tmpCursor.getString(tmpRemoveCount); 
					
					// This removes the group's rows only when the number's total row count across
					// all days equals this group's count. Otherwise that call returns false and
					// leaves the rows in place. The loop still moves on, and the new row is
					// inserted either way.
					DeleteCallLogItemByNumber(tmpDBNumber, t_count);
					tmpCursor.moveToPrevious();
				}
			}
			tmpCursor.close();
		}

		return mDB.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Overwrites the displayed fields of one row by id. logQualification and the UTC time keep
	 * their stored values, so the grouping key is not rebuilt from the new number. Returns true
	 * when a row changed.
	 */
	public boolean updateCallLog(long _rowIndex, CCall_logDTO _updateItem) {
		
		ContentValues args = new ContentValues();
		
		args.put(_NAME, _updateItem.getName());
		args.put(_NUMBER, _updateItem.getNumber());
		args.put(_DATE, _updateItem.getDate());
		args.put(_DURATION, _updateItem.getDuration());
		args.put(_CALLTYPE, _updateItem.getType());
		args.put(_LOCATION, _updateItem.getLocation());
		args.put(_ISCONNECTION, _updateItem.getIsconnection());
		args.put(_FULLTIME, _updateItem.getFulltime());
		return mDB.update(DATABASE_TABLE, args, KEY_ID + "=" + _rowIndex, null) > 0;
	}
	/**
	 * A null name or number leaves that column as it is, while the location is always written.
	 * Used by both updateCalllog variants for each matched row.
	 */
	public boolean updateNameNumberLocation(long _rowIndex, String name, String number, int location) {
		
		ContentValues args = new ContentValues();
		if (name != null) {
			args.put(_NAME, name);
			}
		if (number != null) {
			args.put(_NUMBER, number);
			}
		args.put(_LOCATION, location);
		
		return mDB.update(DATABASE_TABLE, args, KEY_ID + "=" + _rowIndex, null) > 0;
	}	
	/**
	 * A null argument leaves its column as it is. If both are null the update has no values.
	 */
	public boolean updateNameNumber(long _rowIndex, String name, String number) {
		
		ContentValues args = new ContentValues();
		if (name != null) {
			args.put(_NAME, name);
			}
		if (number != null) {
			args.put(_NUMBER, number);
			}
		
		return mDB.update(DATABASE_TABLE, args, KEY_ID + "=" + _rowIndex, null) > 0;
	}	
	/**
	 * Writes the name as given, so passing null stores NULL.
	 */
	public boolean updateName(long _rowIndex, String name) {
		
		ContentValues args = new ContentValues();
		args.put(_NAME, name);
	
		return mDB.update(DATABASE_TABLE, args, KEY_ID + "=" + _rowIndex, null) > 0;
	}	
	
	/**
	 * Writes the period into the fulltime column. A null period means no column is put into the
	 * update.
	 */
	public boolean updateCalPeriod(long _rowIndex, String period) {
		ContentValues args = new ContentValues();
		if (period != null) {
			args.put(_FULLTIME, period);
		}
		return mDB.update(DATABASE_TABLE, args, KEY_ID + "=" + _rowIndex, null) > 0;
	}
	
	public boolean updateIsconnect(long _rowIndex, int iscon) {
		ContentValues args = new ContentValues();
		args.put(_ISCONNECTION , iscon);
		return mDB.update(DATABASE_TABLE, args, KEY_ID + "=" + _rowIndex, null) > 0;
	}
	
	/**
	 * Clears every row's name to an empty string rather than NULL and returns how many rows
	 * changed.
	 */
	public int updateAllNameNull() {
		ContentValues args = new ContentValues();
		args.put(_NAME, "");
		return mDB.update(DATABASE_TABLE, args, null,null);
	}
	
	/**
	 * Single-row delete without a transaction. Returns true only when the id existed.
	 */
	public boolean removeCallLog(long _rowIndex) {
		return mDB.delete(DATABASE_TABLE, KEY_ID + "=" + _rowIndex, null) > 0;
	}
	
	/**
	 * Deletes a batch inside one transaction. The three arrays are read in parallel up to the
	 * length of removeIndex, and entries with a null index or number are skipped. A count that
	 * fails to parse throws before setTransactionSuccessful, so the whole batch rolls back.
	 */
	public boolean removeBulkCallLog(String [] removeIndex, String [] removeDbNumber, String [] removeCount ) {
		int ret = 0;
		mDB.beginTransaction();
		try {
			int arrLen = removeIndex.length;
			for( int i = 0 ; i < arrLen ; i++)
			{
				if( removeIndex[i] == null || removeDbNumber[i] == null)
					continue;
				
				int tmpCnt = Integer.parseInt(removeCount[i]);
				
				// A count of 2 or more is taken to mean consecutive ids ending at the given index.
				// For example, index "120" with count "3" deletes ids 120, 119 and 118.
				if( tmpCnt >= 2 )
				{
					for( int cnt = 0 ; cnt < tmpCnt ; cnt++ )
					{
						ret += mDB.delete(DATABASE_TABLE, KEY_ID + "=" + (Long.parseLong(removeIndex[i]) - cnt), null);
					}
				}
				else
					ret += mDB.delete(DATABASE_TABLE, KEY_ID + "=" + Long.parseLong(removeIndex[i]), null);
			}

			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		
		// True when at least one row was deleted across the whole batch.
		return ret > 0;
	}
	
	/**
	 * Deletes by id inside a transaction and returns true whether or not the id existed.
	 */
	public boolean DeleteCallLogById(int _rowIndex) {
		mDB.beginTransaction();
		try {
			mDB.delete(DATABASE_TABLE, KEY_ID + "=" + _rowIndex, null);
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		return true;
	}
	
	/**
	 * Deletes every row for a number and call type, but only when the rows found match the
	 * caller's expected count.
	 */
	public boolean DeleteCallLogItemByType(String removeDbNumber, String removeCount,int removeCallType) {
		mDB.beginTransaction();
		try {
			if( removeDbNumber != null)
			{
				Cursor tmpCursor = getCallLogCursorByCallNumberNType(removeDbNumber, removeCallType);
				// A count mismatch returns false before setTransactionSuccessful, so nothing is
				// committed. A null number skips the deletion and still returns true.
				if( tmpCursor.getCount() != Integer.parseInt(removeCount) )
				{
					// error
					tmpCursor.close();
					return false;
				}
				else
				{
					// Walks from the highest id backwards, deleting each row found by the lookup.
					tmpCursor.moveToLast();
					do {
						mDB.delete(DATABASE_TABLE, KEY_ID + "=" + tmpCursor.getInt(KEY_ID_COLUMN), null);
						CLogHelper.logd(TAG, "====== DeleteCallLogByType KEY_ID = " + tmpCursor.getInt(KEY_ID_COLUMN));
					} while(tmpCursor.moveToPrevious() == true);
					tmpCursor.close();
				}
			}
			
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		return true;
	}
	/**
	 * Same as DeleteCallLogItemByType but matches every call type for the number.
	 * insertdeleteCallLog relies on it to drop whole groups.
	 */
	public boolean DeleteCallLogItemByNumber(String removeDbNumber, String removeCount) {
		mDB.beginTransaction();
		try {
			if( removeDbNumber != null)
			{
				Cursor tmpCursor = getCallLogCursorByCallNumber(removeDbNumber);
				if( tmpCursor.getCount() != Integer.parseInt(removeCount) )
				{
					// error
					tmpCursor.close();
					return false;
				}
				else
				{
					tmpCursor.moveToLast();
					do {
						mDB.delete(DATABASE_TABLE, KEY_ID + "=" + tmpCursor.getInt(KEY_ID_COLUMN), null);
						CLogHelper.logd(TAG, "====== DeleteCallLogByNumber KEY_ID = " + tmpCursor.getInt(KEY_ID_COLUMN));
					} while(tmpCursor.moveToPrevious() == true);
					tmpCursor.close();
				}
			}
			
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		return true;
	}
	
	/**
	 * Batch form of the number-and-type delete, run in one transaction. removeIndex only decides
	 * which entries are skipped. If any entry's row count differs from its expected count, the
	 * method returns false, and the rows already deleted for earlier entries are rolled back as
	 * well.
	 */
	public boolean DeleteCallLogByType(String [] removeIndex, String [] removeDbNumber, String [] removeCount, String [] removeCallType) {
		boolean bRet = false;
		mDB.beginTransaction();
		
		int arrLen = removeIndex.length;
		
		try {
			for( int i = 0 ; i < arrLen ; i++)
			{
				if( removeIndex[i] == null || removeDbNumber[i] == null)
					continue;

				Cursor tmpCursor = getCallLogCursorByCallNumberNType(removeDbNumber[i], Integer.parseInt(removeCallType[i]));
				if( tmpCursor.getCount() != Integer.parseInt(removeCount[i]) )
				{
					// error
					tmpCursor.close();
					return false;
				}
				else
				{
					tmpCursor.moveToLast();
					do {
						mDB.delete(DATABASE_TABLE, KEY_ID + "=" + tmpCursor.getInt(KEY_ID_COLUMN), null);
						CLogHelper.logd(TAG, "====== DeleteCallLogByType KEY_ID = " + tmpCursor.getInt(KEY_ID_COLUMN));
					} while(tmpCursor.moveToPrevious() == true);
					tmpCursor.close();
				}
			}
				
			bRet = true;
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		
		return bRet;
	}

	/*
	 *  전체 삭제를 transaction 안에서 수행함
	 */
	public boolean DeleteAllCallLog(){
		mDB.beginTransaction();
		try {
			/* set null parameter to delete on all */
			mDB.delete(DATABASE_TABLE ,null, null);
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		// Always true. removeAllCallLog is the variant that reports whether any row was removed.
		return true;
	}
	
	/**
	 * Batch form of DeleteCallLogItemByNumber with the same all-or-nothing rule. One count
	 * mismatch returns false and undoes every deletion made earlier in the call.
	 */
	public boolean DeleteCallLogByNumber(String [] removeIndex, String [] removeDbNumber, String [] removeCount) {		

		boolean bRet = false;
		
		mDB.beginTransaction();
		
		int arrLen = removeIndex.length;
		
		try {
			for( int i = 0 ; i < arrLen ; i++)
			{
				if( removeIndex[i] == null || removeDbNumber[i] == null)
					continue;

				Cursor tmpCursor = getCallLogCursorByCallNumber(removeDbNumber[i]);
				if( tmpCursor.getCount() != Integer.parseInt(removeCount[i]) )
				{
					// error
					tmpCursor.close();
					return false;
				}
				else
				{
					tmpCursor.moveToLast();
					do {
						mDB.delete(DATABASE_TABLE, KEY_ID + "=" + tmpCursor.getInt(KEY_ID_COLUMN), null);
						CLogHelper.logd(TAG, "====== DeleteCallLogByNumber KEY_ID = " + tmpCursor.getInt(KEY_ID_COLUMN));
					} while(tmpCursor.moveToPrevious() == true);
					tmpCursor.close();
				}
			}
				
			bRet = true;
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		
		return bRet;
	}
	
	/**
	 * Every row whose number matches exactly, oldest id first, in the ten-column layout the column
	 * constants describe.
	 */
	public Cursor getCallLogCursorByCallNumber(String strNumber){
		String id = String.format("%s ASC", KEY_ID);
		return mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
				_NUMBER +" = ?", new String[] { String.valueOf(strNumber) }, null, null, id);
	}
	
	/**
	 * Same as the number lookup with a further filter on call type. Any callType other than 0, 1
	 * or 2 returns null.
	 */
	public Cursor getCallLogCursorByCallNumberNType(String strNumber, int callType){
		String id = String.format("%s ASC", KEY_ID);
		Cursor tmpCursor = null;
		
		switch(callType) {
		case CALL_TYPE_OUTGOING:
			// The type is written as a quoted literal, and the INTEGER affinity of calltype
			// converts it for the comparison, so it still matches the stored integers.
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_NUMBER +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_OUTGOING +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
			
		case CALL_TYPE_INCOMMING:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_NUMBER +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_INCOMMING +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
			
		case CALL_TYPE_MISSED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_NUMBER +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_MISSED +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
		}
		
		return tmpCursor;
	}	
	
	/**
	 * Deletes all rows without a transaction and reports whether the table held any.
	 */
	public boolean removeAllCallLog()
	{
		return mDB.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	/**
	 * Main list query: one row per logQualification per day, newest group first, with the group
	 * size in log_count. Columns beyond the grouping key come from one of the group's rows.
	 */
	public Cursor getAllCallLogItemsCursor() {
		CLogHelper.logv(TAG, "-- getAllCallLogItemsCursor-- ");

		// date() reduces the stored date text to a day, so calls to the same key on different days
		// form separate groups.
		String group_by = String.format(" %s, date(%s) ", _LOGQUALIFICATION, _DATE);
		String count_query = String.format(" count(%s) as %s", _LOGQUALIFICATION, _COUNT);
		String order_by = String.format("%s DESC", KEY_ID);
		Cursor tmpCursor;
		
		// API 30 and above use a raw query over a subquery already sorted by _id descending. Older
		// levels use query() directly. Both produce the same columns in the same order.
		if(Build.VERSION.SDK_INT >= 30)
		{
			String t_innter_query = String.format(" (SELECT * FROM %s ORDER BY %s) ", DATABASE_TABLE, order_by);
			String t_query = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s GROUP BY %s ORDER BY %s", KEY_ID,_NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME, count_query,utcTolocalTimeColumn, t_innter_query, group_by, order_by);
	
			tmpCursor = mDB.rawQuery(t_query, null); 

		}
		else
		{
			// The count and local-time expressions are passed as projection entries, which query()
			// places into the SELECT list unchanged.
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID,_NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME, count_query,utcTolocalTimeColumn}, 
						 null, null, group_by, null, order_by);
		}
		
		return tmpCursor;
	}
	
	/**
	 * Grouped list limited to outgoing calls (type 0), with the same grouping, ordering and
	 * columns as getAllCallLogItemsCursor.
	 */
	public Cursor getSentCallLogItemsCursor() {
		CLogHelper.logv(TAG, "-- getSentCallLogItemsCursor-- ");

		String group_by = String.format(" %s, date(%s) ", _LOGQUALIFICATION, _DATE);
		String count_query = String.format(" count(%s) as %s", _LOGQUALIFICATION, _COUNT);
		String order_by = String.format("%s DESC", KEY_ID);
		Cursor tmpCursor = null;

		if(Build.VERSION.SDK_INT >= 30)
		{
			String t_innter_query = String.format(" (SELECT * FROM %s ORDER BY %s) ", DATABASE_TABLE, order_by);
			// The raw branch quotes the type, while the older branch compares the bare number.
			// Column affinity makes both match the stored integer.
			String t_query = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s WHERE %s='%s' GROUP BY %s ORDER BY %s", KEY_ID, _NAME, _NUMBER,
					_DATE, _DURATION, _CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,
					count_query, utcTolocalTimeColumn, t_innter_query, _CALLTYPE, CALL_TYPE_OUTGOING, group_by, order_by);
			tmpCursor = mDB.rawQuery(t_query, null);
		}
		else {
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] { KEY_ID, _NAME, _NUMBER,
							_DATE, _DURATION, _CALLTYPE, _LOCATION, _ISCONNECTION,
							_FULLTIME, count_query, utcTolocalTimeColumn },
					_CALLTYPE + " = " + CALL_TYPE_OUTGOING, null, group_by, null,
					order_by);
		}
		
		return tmpCursor;
	}

	/**
	 * Grouped list limited to incoming calls (type 1), built the same way as the sent list.
	 */
	public Cursor getRecvCallLogItemsCursor() {
		CLogHelper.logv(TAG, "-- getRecvCallLogItemsCursor-- ");

		String group_by = String.format(" %s, date(%s) ", _LOGQUALIFICATION, _DATE);
		String count_query = String.format(" count(%s) as %s", _LOGQUALIFICATION, _COUNT);
		String order_by = String.format("%s DESC", KEY_ID);
		Cursor tmpCursor = null;
		if(Build.VERSION.SDK_INT >= 30)
		{
					String t_innter_query = String.format(" (SELECT * FROM %s ORDER BY %s) ", DATABASE_TABLE, order_by);
			String t_query = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s WHERE %s='%s' GROUP BY %s ORDER BY %s", KEY_ID, _NAME, _NUMBER,
					_DATE, _DURATION, _CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,
					count_query, utcTolocalTimeColumn, t_innter_query, _CALLTYPE, CALL_TYPE_INCOMMING, group_by, order_by);
			tmpCursor = mDB.rawQuery(t_query, null);
		}
		else {
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] { KEY_ID, _NAME, _NUMBER,
							_DATE, _DURATION, _CALLTYPE, _LOCATION, _ISCONNECTION,
							_FULLTIME, count_query, utcTolocalTimeColumn },
					_CALLTYPE + " = " + CALL_TYPE_INCOMMING, null, group_by, null,
					order_by);
		}
		return tmpCursor;
	}

	/**
	 * Grouped list limited to missed calls (type 2), built the same way as the sent list.
	 */
	public Cursor getMissedCallLogItemsCursor() {
		CLogHelper.logv(TAG, "-- getMissedCallLogItemsCursor-- ");

		String group_by = String.format(" %s, date(%s) ", _LOGQUALIFICATION, _DATE);
		String count_query = String.format(" count(%s) as %s", _LOGQUALIFICATION, _COUNT);
		String order_by = String.format("%s DESC", KEY_ID);
		Cursor tmpCursor = null;
		if(Build.VERSION.SDK_INT >= 30)
		{
			String t_innter_query = String.format(" (SELECT * FROM %s ORDER BY %s) ", DATABASE_TABLE, order_by);
			String t_query = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s WHERE %s='%s' GROUP BY %s ORDER BY %s", KEY_ID, _NAME, _NUMBER,
					_DATE, _DURATION, _CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,
					count_query, utcTolocalTimeColumn, t_innter_query, _CALLTYPE, CALL_TYPE_MISSED, group_by, order_by);
			tmpCursor = mDB.rawQuery(t_query, null);
		}
		else {
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] { KEY_ID, _NAME, _NUMBER,
							_DATE, _DURATION, _CALLTYPE, _LOCATION, _ISCONNECTION,
							_FULLTIME, count_query, utcTolocalTimeColumn },
					_CALLTYPE + " = " + CALL_TYPE_MISSED, null, group_by, null,
					order_by);
		}

		return tmpCursor;
	}


	
	/**
	 * Every stored row, newest first, without grouping, in the ten-column layout.
	 */
	public Cursor getAllData() {
		
		String id = String.format("%s DESC", KEY_ID);
		
		return mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, 
            _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME, utcTolocalTimeColumn}, null, null, null, null, id, null);
	}
	
	/**
	 * Newest-first rows without location and isconnection, so fulltime is at position 6 and the
	 * column constants past CALLTYPE_COLUMN do not fit this cursor.
	 */
	public Cursor getAllDataCusor() {
		
		String id = String.format("%s DESC", KEY_ID);
		
		return mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, 
            _DATE, _DURATION,_CALLTYPE, _FULLTIME, utcTolocalTimeColumn}, null, null, null, null, id, null);
	}
	
	/**
	 * At most one row, the highest id, holding only id and number.
	 */
	public Cursor getRecentCallNumberCusor(){
		String id = String.format("%s DESC", KEY_ID);
		
		return  mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NUMBER}, null, null, null, null, id, "1");
	}
	
	/**
	 * Exact-number lookup filtered by menu state 0 to 3, oldest first. Any other state returns
	 * null.
	 */
	public Cursor getCallLogCursorByCallNumber(String strNumber, int calllogMenuState){
		String id = String.format("%s ASC", KEY_ID);
		Cursor tmpCursor = null;
		
		switch(calllogMenuState) {
		case CUR_CALLLOG_STATE_ALL:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_NUMBER +" = ?", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
			
		case CUR_CALLLOG_STATE_DIALED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_NUMBER +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_OUTGOING +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
			
		case CUR_CALLLOG_STATE_RECEIVED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_NUMBER +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_INCOMMING +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
			
		case CUR_CALLLOG_STATE_MISSED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_NUMBER +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_MISSED +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
		}
		
		return tmpCursor;
	}	
	
	/**
	 * Like the menu-state lookup, but it matches logQualification and returns newest first. Calls
	 * saved without a number can therefore be found by their name.
	 */
	public Cursor getCallDetailLogCursorByCallNumber(String strNumber, int calllogMenuState){
		String id = String.format("%s DESC", KEY_ID);
		Cursor tmpCursor = null;
		
		switch(calllogMenuState) {
		case CUR_CALLLOG_STATE_ALL:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_LOGQUALIFICATION +" = ?", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
		case CUR_CALLLOG_STATE_DIALED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_LOGQUALIFICATION +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_OUTGOING +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
		case CUR_CALLLOG_STATE_RECEIVED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_LOGQUALIFICATION +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_INCOMMING +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
			
		case CUR_CALLLOG_STATE_MISSED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME,utcTolocalTimeColumn}, 
					_LOGQUALIFICATION +" = ?" + " AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_MISSED +"'", new String[] { String.valueOf(strNumber) }, null, null, id);
			break;
		}
		
		return tmpCursor;
	}	
	
	/**
	 * Counts matching rows by reading only ids. It depends on the menu state being 0 to 3, because
	 * any other value leaves the cursor null.
	 */
	public int getCallLogCountByNumber(String strNumber,int calllogState) {
		
		Cursor tmpCursor = null;
		
		switch(calllogState) {
		case CUR_CALLLOG_STATE_ALL:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID}, _NUMBER +" = ?", new String[] { String.valueOf(strNumber) }, null, null, null);
		break;
		
		case CUR_CALLLOG_STATE_DIALED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID}, _NUMBER +" = ? AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_OUTGOING +"'", new String[] { String.valueOf(strNumber) }, null, null, null);
		break;
		
		case CUR_CALLLOG_STATE_RECEIVED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID}, _NUMBER +" = ? AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_INCOMMING +"'", new String[] { String.valueOf(strNumber) }, null, null, null);
		break;
		
		case CUR_CALLLOG_STATE_MISSED:
			tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID}, _NUMBER +" = ? AND " + CCalllogDBAdapter._CALLTYPE + " = '" + CALL_TYPE_MISSED +"'", new String[] { String.valueOf(strNumber) }, null, null, null);
		break;
		}
		
		int count = tmpCursor.getCount();
		tmpCursor.close();
		return count;
	}

	/**
	 * Returns the name of the first matching row SQLite yields (no ordering is given), or null
	 * when the number has no rows.
	 */
	public String getNameFromNumber(String strNumber)
	{
		Cursor tmpCursor = mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, _DATE, 
				_DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME, utcTolocalTimeColumn}, 
				_NUMBER +" = ?", new String[] { String.valueOf(strNumber) }, null, null, null);
		
		String strName = null;
		if (tmpCursor.moveToFirst())
			strName = tmpCursor.getString(NAME_COLUMN);
		tmpCursor.close();
		
		return strName;
	}
	
	/**
	 * Only 0 and 1 produce a filter. Any other value leaves the selection null, so every row is
	 * returned.
	 */
	public Cursor getCursorFromLocation(int iLocation)
	{
		String strLocation = null;
		switch(iLocation) {
		case 0:
			strLocation = "location = 0";
			break;
		case 1:
			strLocation = "location = 1";
			break;
		}
		return mDB.query(DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, 
				_DATE, _DURATION, _CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME, utcTolocalTimeColumn}, 
				 strLocation, null, null, null, null);
	}

	
	/**
	 * Returns a cursor already positioned on the single row with this id. The caller must close
	 * it.
	 */
	public Cursor setCursorToCallLogItem(long _rowIndex) throws SQLException {
		Cursor mCursor =
			mDB.query(true, DATABASE_TABLE, new String[] {KEY_ID, _NAME, _NUMBER, 
					_DATE, _DURATION,_CALLTYPE, _LOCATION, _ISCONNECTION, _FULLTIME, utcTolocalTimeColumn}, 
					KEY_ID + "=" + _rowIndex, null, null, null, null, null);
		// Throws SQLException when the id has no row, after closing the cursor.
		if ((mCursor != null) && mCursor.getCount() == 0 || mCursor.moveToFirst() == false) {
			mCursor.close();
			throw new SQLException("No Call Log items found for row: " + _rowIndex);
			}
		return mCursor;
	}
	
	/**
	 * Position 2 is NUMBER_COLUMN in this projection. A missing id raises SQLException from the
	 * lookup.
	 */
	public String getNumberByIndex(long _rowIndex) {
		Cursor tmpCursor = setCursorToCallLogItem(_rowIndex);
		
		String strNumber = tmpCursor.getString(2);
		tmpCursor.close();
		return strNumber;
	}
	
	/**
	 * Position 5 is CALLTYPE_COLUMN. A missing id raises SQLException.
	 */
	public int getCallTypeByIndex(long _rowIndex) {
		Cursor tmpCursor = setCursorToCallLogItem(_rowIndex);
		
		int type =  tmpCursor.getInt(5);
		tmpCursor.close();
		return type;	
	}
	
	/**
	 * Copies one row into a DTO by position. The local-time value is read by name because it comes
	 * from the computed expression.
	 */
	public CCall_logDTO getCallLogItem(long _rowIndex) throws SQLException {
		Cursor tmpCursor =
			setCursorToCallLogItem(_rowIndex);
				
		int i_setIndex = tmpCursor.getInt(0);
		String strNmae = tmpCursor.getString(1);
		String strNumber = tmpCursor.getString(2);
		String strDate = tmpCursor.getString(3);
		String strDuration = tmpCursor.getString(4);
		String strFulltime = tmpCursor.getString(8);
		String strUtcTimeConvertToLocalTime = tmpCursor.getString(tmpCursor.getColumnIndex(_UTC_FULLTIME));
		int i_Calltype = tmpCursor.getInt(5);
		int i_Location = tmpCursor.getInt(6);
		int i_Isconnection = tmpCursor.getInt(7);
		
		CCall_logDTO mCallLogItem = new CCall_logDTO();
		
		if (mCallLogItem == null)
			mCallLogItem = null;
		else {
			mCallLogItem.setIndex(i_setIndex);
			mCallLogItem.setName(strNmae);
			mCallLogItem.setNumber(strNumber);
			mCallLogItem.setDate(strDate);
			mCallLogItem.setDuration(strDuration);
			mCallLogItem.setType(i_Calltype);
			mCallLogItem.setLocation(i_Location);
			mCallLogItem.setIsconnection(i_Isconnection);
			mCallLogItem.setFulltime(strFulltime);
			mCallLogItem.setUtcTime(strUtcTimeConvertToLocalTime);
			
			if(tmpCursor!=null)
				tmpCursor.close();
		}

		return mCallLogItem;
	}
	
	/**
	 * Steps to the last row of the grouped list. Under the descending order that is the oldest
	 * group, and the method returns the _id SQLite picked for it.
	 */
	public int getCallLogLastIndex() {
		Cursor tmpCursor = getAllCallLogItemsCursor();
		 
		while(!tmpCursor.isLast()) {
			if(!tmpCursor.moveToNext())
				break;
		} 
		int result = tmpCursor.getInt(KEY_ID_COLUMN); 
		
		if(tmpCursor!=null)
			tmpCursor.close();
		
		return result;
	}
	
	/**
	 * Returns the number of the newest row. On an empty table the read throws, the exception is
	 * caught and logged, and the empty string is returned.
	 */
	public String getRecentCallNum() {
		String result = "";
		Cursor tmpCursor = null;
		try {
			tmpCursor = getRecentCallNumberCusor();
			tmpCursor.moveToFirst();
			result = tmpCursor.getString(tmpCursor.getColumnIndex(_NUMBER));
			
			if(tmpCursor!=null)
				tmpCursor.close();
		} catch(Exception e) {
			CLogHelper.logd(TAG, "Exception : "+e.getMessage());
		} finally {
			if(tmpCursor!=null)
				tmpCursor.close();
		}
		return result;
	}
	
	/**
	 * Creates the table on first use and migrates it when DATABASE_VERSION changes.
	 */
	class CallLogDBHelper extends SQLiteOpenHelper {
		
		/**
		 * Always opens DATABASE_NAME at DATABASE_VERSION, with the default cursor factory.
		 */
		public CallLogDBHelper(Context context, int iVersion) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * The utc_fulltime default stamps each row with the UTC time of its insert.
		 * logQualification has no default and stays null unless an insert sets it.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
    		_db.execSQL("create table "+ DATABASE_TABLE +" ("+
	                    KEY_ID +" integer primary key autoincrement, "+
	                    _NAME +" TEXT, "+ _NUMBER +" TEXT,"+
	                    _DATE +" TEXT,"+_DURATION +" TEXT,"+
	                    _CALLTYPE + " INTEGER," + _LOCATION + " INTEGER,"+ _ISCONNECTION + " INTEGER,"+
	                    _FULLTIME +" TEXT, "+ _UTC_FULLTIME + " DATETIME DEFAULT (datetime('now')), " + _LOGQUALIFICATION + " TEXT );");
		}
		
		/**
		 * Inserts six fixed sample rows into the given database. None of them sets fulltime or
		 * logQualification, so those stay null and the default stamps the UTC time.
		 */
		void initialize_all(SQLiteDatabase _db) {
			// initial CallLog items
			ContentValues initialValues = new ContentValues();
			
			initialValues.put(_NAME, "");
			initialValues.put(_NUMBER, "8888888888");
			initialValues.put(_DATE, "2011/8/01");
			initialValues.put(_DURATION, "AM 08:20");
			initialValues.put(_CALLTYPE, CALL_TYPE_INCOMMING);
			initialValues.put(_LOCATION, 0);
			initialValues.put(_ISCONNECTION, 1);
			
			_db.insert(DATABASE_TABLE, null, initialValues);
			
			initialValues.put(_NAME, "");
			initialValues.put(_NUMBER, "77777777");
			initialValues.put(_DATE, "2011/8/01");
			initialValues.put(_DURATION, "AM 08:22");
			initialValues.put(_CALLTYPE, CALL_TYPE_INCOMMING);
			initialValues.put(_LOCATION, 0);
			initialValues.put(_ISCONNECTION, 1);
			
			_db.insert(DATABASE_TABLE, null, initialValues);
			
			initialValues.put(_NAME, "");
			initialValues.put(_NUMBER, "66666666");
			initialValues.put(_DATE, "2011/8/01");
			initialValues.put(_DURATION, "AM 08:25");
			initialValues.put(_CALLTYPE, CALL_TYPE_MISSED);
			initialValues.put(_LOCATION, 0);
			initialValues.put(_ISCONNECTION, 0);
			
			_db.insert(DATABASE_TABLE, null, initialValues);
			
			initialValues.put(_NAME, "Jane");
			initialValues.put(_NUMBER, "55555555");
			initialValues.put(_DATE, "2011/8/01");
			initialValues.put(_DURATION, "AM 08:50");
			initialValues.put(_CALLTYPE, CALL_TYPE_MISSED);
			initialValues.put(_LOCATION, 0);
			initialValues.put(_ISCONNECTION, 0);
			
			_db.insert(DATABASE_TABLE, null, initialValues);
			
			initialValues.put(_NAME, "");
			initialValues.put(_NUMBER, "44444444");
			initialValues.put(_DATE, "2011/8/01");
			initialValues.put(_DURATION, "AM 08:55");
			initialValues.put(_CALLTYPE, CALL_TYPE_MISSED);
			initialValues.put(_LOCATION, 0);
			initialValues.put(_ISCONNECTION, 0);
			
			_db.insert(DATABASE_TABLE, null, initialValues);
			
			initialValues.put(_NAME, "SAMPLE");
			initialValues.put(_NUMBER, "3333333333");
			initialValues.put(_DATE, "2011/8/01");
			initialValues.put(_DURATION, "AM 10:20");
			initialValues.put(_CALLTYPE, CALL_TYPE_MISSED);
			initialValues.put(_LOCATION, 0);
			initialValues.put(_ISCONNECTION, 0);
			
			_db.insert(DATABASE_TABLE, null, initialValues);
		}

		/**
		 * Only a move from 1 to 2 keeps data: the rows are copied into the new schema with
		 * logQualification derived from them. Any other version pair drops the table and recreates
		 * it empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
			if(_oldVersion == 1 && _newVersion == 2)
			{
				// The new table is built beside the old one so the old rows can be read while they
				// are copied.
				_db.execSQL("create table tempTable ("+
	                    KEY_ID +" integer primary key autoincrement, "+
	                    _NAME +" TEXT, "+ _NUMBER +" TEXT,"+
	                    _DATE +" TEXT,"+_DURATION +" TEXT,"+
	                    _CALLTYPE + " INTEGER," + _LOCATION + " INTEGER,"+ _ISCONNECTION + " INTEGER,"+
	                    _FULLTIME +" TEXT, "+ _UTC_FULLTIME + " DATETIME DEFAULT (datetime('now')), " + _LOGQUALIFICATION + " TEXT );");
				
				// Copies every column except _id, so rows get new ids. The key is the name when
				// the number equals '' and the number otherwise, which includes NULL when the
				// number is NULL.
				_db.execSQL(String.format("insert into tempTable ( %s, %s, %s, %s, %s, %s, %s, %s, %s, %s) select %s, %s, %s, %s, %s, %s, %s, %s, %s, CASE WHEN %s = '' THEN %s ELSE %s END as %s from %s",						
						CCalllogDBAdapter._NAME,CCalllogDBAdapter._NUMBER,
						CCalllogDBAdapter._DATE,CCalllogDBAdapter._DURATION,
						CCalllogDBAdapter._CALLTYPE, CCalllogDBAdapter._LOCATION,
						CCalllogDBAdapter._ISCONNECTION, CCalllogDBAdapter._FULLTIME,
						CCalllogDBAdapter._UTC_FULLTIME, CCalllogDBAdapter._LOGQUALIFICATION,
						CCalllogDBAdapter._NAME, CCalllogDBAdapter._NUMBER,
						CCalllogDBAdapter._DATE,CCalllogDBAdapter._DURATION,
						CCalllogDBAdapter._CALLTYPE, CCalllogDBAdapter._LOCATION,
						CCalllogDBAdapter._ISCONNECTION, CCalllogDBAdapter._FULLTIME,
						CCalllogDBAdapter._UTC_FULLTIME, CCalllogDBAdapter._NUMBER,
						CCalllogDBAdapter._NAME, CCalllogDBAdapter._NUMBER,
						CCalllogDBAdapter._LOGQUALIFICATION, DATABASE_TABLE
						));
				
				// %S uppercases the table name, which SQLite accepts because identifiers are
				// case-insensitive.
				_db.execSQL(String.format("DROP TABLE %S", DATABASE_TABLE));
				_db.execSQL(String.format("ALTER TABLE tempTable RENAME TO %S", DATABASE_TABLE));
			}
			else
			{
				// Every stored row is lost on this path.
				_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				// create new database
				onCreate(_db);
			}
		}
	}
	
	/**
	 * Debug dump of the grouped list to the log, one line per group, tagged with the caller's
	 * prefix.
	 */
	public void ShowCallAllDB(String strLog) {
		Cursor tmpCursor = getAllCallLogItemsCursor();
		
		if(tmpCursor ==null || tmpCursor.getCount() ==0)
			CLogHelper.logd("CCalllogDBAdapter", strLog + "Empty Call Log");
		else {
			int i;
			tmpCursor.moveToFirst();
			for(i=0;i<tmpCursor.getCount();i++)
			{
					String strName = tmpCursor.getString(1);
					String strNumber = tmpCursor.getString(2);
					int iLocation = tmpCursor.getInt(6);
					CLogHelper.logd("CCalllogDBAdapter", strLog + "Name : " + strName + " ,Number = " +strNumber+" ,Location = "+ iLocation);
					tmpCursor.moveToNext();
			}
			if(tmpCursor!=null)
				tmpCursor.close();
		}
	}

	/**
	 * Rewrites name, number and location on every row with this exact number. Returns true when at
	 * least one row matched. A null or empty number, or no match, updates nothing and returns
	 * false.
	 */
	public boolean updateCalllog(String name, String number, int iLocation) throws SQLException
	{
		Cursor cursor = null;
		int mRID;
		
		try {
			// The query asks for all columns, so _id is at position 0 as the update loop expects.
			if (number != null && number.length() > 0) {
				cursor = mDB.query(DATABASE_TABLE, null, _NUMBER+" = ?", new String[] { number }, null, null, null);
			}
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst() == true) {
				} else {
					CLogHelper.logd(TAG, "cursor.getCount() : " + cursor.getCount());
					cursor.close();
					throw new SQLException("No to do item found for row: " + number);
				}
			}
		} catch(Exception e)	{
			// a failed lookup updates nothing
			cursor = null;
			CLogHelper.logd(TAG, "Exception : "+e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					mRID = cursor.getInt(KEY_ID_COLUMN);
					CLogHelper.logd(TAG, " mRID = " + mRID +" iLocation= "+iLocation );
					boolean isUpdated = updateNameNumberLocation(mRID, name, number, iLocation);
					if (isUpdated) {
						CLogHelper.logd(TAG, "[getRowIDByNumber] rowID = " + mRID);
					} else {
						CLogHelper.logd(TAG, "[getRowIDByNumber] updateNameNumber is fail");
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		// The catch block nulls the cursor, so the result reflects whether the lookup found rows,
		// not whether each update succeeded.
		return cursor != null;	
	}
	
	/**
	 * Same as the other overload, but it only touches rows whose name also equals RemoveName. A
	 * null RemoveName becomes the string "null" through String.valueOf.
	 */
	public boolean updateCalllog(String RemoveName, String name, String number, int iLocation) throws SQLException
	{
		Cursor cursor = null;
		int mRID;
		
		try {
			if (number != null && number.length() > 0) {
				cursor = mDB.query(DATABASE_TABLE, null, _NUMBER+" = ? and " + _NAME + " = ?", new String[] { number, String.valueOf(RemoveName) }, null, null, null);
			}
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst() == true) {
				} else {
					CLogHelper.logd(TAG, "cursor.getCount() : " + cursor.getCount());
					cursor.close();
					throw new SQLException("No to do item found for row: " + number + ", Name: " + RemoveName);
				}
			}
		} catch(Exception e)	{
			// a failed lookup updates nothing
			cursor = null;
			CLogHelper.logd(TAG, "Exception : "+e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					mRID = cursor.getInt(KEY_ID_COLUMN);
					CLogHelper.logd(TAG, " mRID = " + mRID +" iLocation= "+iLocation );
					boolean isUpdated = updateNameNumberLocation(mRID, name, number, iLocation);
					if (isUpdated) {
						CLogHelper.logd(TAG, "[getRowIDByNumber] rowID = " + mRID);
					} else {
						CLogHelper.logd(TAG, "[getRowIDByNumber] updateNameNumber is fail");
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		// True only when rows matched both the number and the name.
		return cursor != null;	
	}
	
	/**
	 * Two paths run in turn. A null beforeName updates only the row current_loc_id. A non-empty
	 * beforeName updates every row whose name matches it. An empty beforeName updates nothing.
	 */
	public boolean updateCalllogBySave(String name, String number, String beforeName, int current_loc_id) throws SQLException
	{
		Cursor cursor = null;
		int mRID;
		
		if (beforeName == null) 
		{
			mRID = current_loc_id;
			CLogHelper.logd(TAG, " mRID = " + mRID );
			boolean isUpdated = updateNameNumber(mRID, name, number);
			if (isUpdated) {
				CLogHelper.logd(TAG, "[getRowIDByNumber] rowID = " + mRID);
			} else {
				CLogHelper.logd(TAG, "[getRowIDByNumber] updateNameNumber is fail");
			}
		}
		
		try {
			if (beforeName != null && beforeName.length() > 0) {
				// LIKE is case-insensitive for ASCII letters in SQLite, and any % or _ in
				// beforeName acts as a wildcard.
				cursor = mDB.query(DATABASE_TABLE, null,_NAME + " like ?",  new String[]{ beforeName }, null, null, null);
			}
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst() == true) {
				} else {
					CLogHelper.logd(TAG, "cursor.getCount() : " + cursor.getCount());
					cursor.close();
					throw new SQLException("No to do item found for row: " + beforeName);
				}
			}
		} catch(Exception e)	{
			// a failed lookup updates nothing
			cursor = null;
			CLogHelper.logd(TAG, "Exception : "+e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					mRID = cursor.getInt(KEY_ID_COLUMN);
					CLogHelper.logd(TAG, " mRID = " + mRID );
					boolean isUpdated = updateNameNumber(mRID, name, number);
					if (isUpdated) {
						CLogHelper.logd(TAG, "[getRowIDByNumber] rowID = " + mRID);
					} else {
						CLogHelper.logd(TAG, "[getRowIDByNumber] updateNameNumber is fail");
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		// Reports only the name-lookup path, so the single-row update made when beforeName is null
		// still returns false.
		return cursor != null;
	}
	
}
