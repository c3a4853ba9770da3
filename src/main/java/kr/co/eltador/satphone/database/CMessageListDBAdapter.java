/*
 * Reads and writes the message-list table through the ContentResolver at
 * CMessageListProvider.CONTENT_URI. Each method builds ContentValues or an SQL selection string
 * and issues one insert, update, delete or query. Results come back as a boolean from the
 * affected-row count, a row id, or a Cursor. The name constants pair with zero-based index
 * constants that follow the column order of the explicit projections below. open and close do
 * nothing, so callers need no particular call order; updateMsgList and updateRemoveName first
 * query rows and then update each row one at a time.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Holds no database handle of its own; every operation goes through mContext's ContentResolver, so
 * the provider behind CONTENT_URI decides storage, notifications and threading.
 */
public class CMessageListDBAdapter
{
	//context
	private Context 	mContext;
	
	//Messagelist Column URI
	public static final String AUTHORITY = "kr.co.eltador.satphone.database";
    /**
     * Shared with the provider so that every insert, update, delete and query in this class
     * targets the same table URI.
     */
    public static final Uri CONTENT_URI = CMessageListProvider.CONTENT_URI;
    
	/**
	 * Each index constant is the column's position in the explicit projections used by
	 * getAllPeopleItemsCursor and the search queries, where _id comes first at 0; it is only valid
	 * for cursors built from those projections.
	 */
	public static final String KEY_ID_LIST = "_id";
	public static final int    KEY_ID_LIST_COLUMN = 0;
	public static final String KEY_NAME_LIST = "_name";
	public static final int    NAME_LIST_COLUMN = 1;    
	public static final String KEY_NUMBER_LIST = "_number";
	public static final int    NUMBER_LIST_COLUMN = 2;
	public static final String KEY_MESSAGE_LIST = "_message";
	public static final int    MESSAGE_LIST_COLUMN = 3;            
	public static final String KEY_CREATION_DATE_LIST = "_list_creation_date";
	public static final int    CREATION_DATE_LIST_COLUMN = 4;
	public static final String KEY_NEW_MSG_LIST = "_new_msg";
	public static final int    NEW_MSG_LIST_COLUMN = 5;
	public static final String KEY_RX_SAT_TIME_LIST = "_new_sat_time";
	public static final int    RX_SAT_TIME_COLUMN = 6;
	public static final String KEY_IS_RECEIVED = "_received_msg";  
	public static final int    IS_RECEIVED_COLUMN = 7;
	public static final String KEY_RX_CON_NUMBER = "_rxed_conference_number";  
	public static final int    RX_CON_NUMBER_COLUMN = 8;
	public static final String KEY_RX_PAGE = "_rxed_cur_page";
	public static final int    MESSAGE_RX_PAGE_COLUMN = 9;
	public static final String KEY_RX_MAXPAGE = "_rxed_max_page";
	public static final int    MESSAGE_RX_MAXPAGE_COLUMN = 10;
	public static final String KEY_RX_ANDROID_TIME = "_rxed_android_time";
	public static final int    MESSAGE_RX_ANDROID_TIME_COLUMN = 11;
	public static final String KEY_DATE_YYYYMMDD = "_rtx_date_yyyy";
	public static final int    MESSAGE_DATE_YYYY_COLUMN = 12;
	public static final String KEY_TIME_HHMM 	= "_rtx_time_hh";
	public static final int    MESSAGE_TIME_HHMM_COLUMN = 13;
	public static final String KEY_SEND_FAIL = "_send_fail_flag";
	public static final int    MESSAGE_SEND_FAIL_COLUMN = 14;
	public static final String KEY_FK_MESSAGE_LIST = "_fk_message_list";
	public static final int    FK_MESSAGE_LIST_COLUMN = 15;
	public static final String KEY_IS_TEMP = "_temp_msg";
	public static final int    IS_TEMP_COLUMN = 16;
	public static final String KEY_IS_TYPE = "_msg_type";
	public static final int    IS_TYPE_COLUMN = 17;

	/**
	 * Index 18 exists only in the 19-column projections of getAllPeopleItemsCursor and
	 * getPeopleItemsExistedCursor; the three LIKE searches return 18 columns (0 to 17) and do not
	 * include this column.
	 */
	public static final String KEY_NEW_MSG_COUNT = "_new_msg_count";
	public static final int    IS_NEW_MSG_COUNT = 18;
	
	/**
	 * Written only by insertPeopleReturnId and read by no query here, so it has no index constant.
	 */
	public static final String KEY_TYPE_ADDR_SENDER = "_type_addr_sender";
	
	private static final String TAG = "CMessageListDBAdapter";

	public CMessageListDBAdapter(Context _context)
	{
		this.mContext = _context;
	}
	
    /**
     * Delegates to close, which is empty, so garbage collection of the adapter releases nothing
     * extra.
     */
    public void finalize()
    {
        this.close();
    }
    
    public void close()
    {
    	//do nothing
    }
    
    /**
     * Returns true without touching the resolver; it is kept so callers can use the usual
     * open/close pattern.
     */
    public boolean open() throws SQLiteException
    {
    	return true;
    }
    
    /**
     * Copies 17 DTO fields, leaving out the new-message count and sender address type, and returns
     * 1 when the provider hands back a URI and 0 when it returns null, not the new row id.
     */
    public long insertPeople(CConversationDTO _message)
    {
		ContentValues newMessageValues = new ContentValues();        

        newMessageValues.put(	KEY_NAME_LIST, 				_message.getName2() );
        newMessageValues.put(	KEY_NUMBER_LIST, 			_message.getNumber2() );
        newMessageValues.put(	KEY_MESSAGE_LIST, 			_message.getMessage() );		
        newMessageValues.put(	KEY_CREATION_DATE_LIST, 	_message.getCreateDate() );
        newMessageValues.put(	KEY_NEW_MSG_LIST, 			_message.getNewMsg() );
        newMessageValues.put(	KEY_RX_SAT_TIME_LIST, 		_message.getSatTime() );
        newMessageValues.put(	KEY_IS_RECEIVED, 			_message.isReceived() );
        newMessageValues.put(	KEY_RX_CON_NUMBER, 			_message.getReferenceNumber() );
        newMessageValues.put(	KEY_RX_PAGE, 				_message.getRxPage() );
        newMessageValues.put(	KEY_RX_MAXPAGE, 			_message.getRxMaxPage() );
        newMessageValues.put(	KEY_RX_ANDROID_TIME, 		_message.getRxedAndroidTime() );
        newMessageValues.put(   KEY_DATE_YYYYMMDD,			_message.getDateYYYYMMDD());
        newMessageValues.put(   KEY_TIME_HHMM,				_message.getTimeHHMM());
        newMessageValues.put(  	KEY_SEND_FAIL,				_message.getSendFailFalg());
        newMessageValues.put(  	KEY_FK_MESSAGE_LIST, 		_message.getFkMessageList());
        newMessageValues.put(	KEY_IS_TEMP,				_message.isTemp());
        newMessageValues.put(	KEY_IS_TYPE,				_message.isType());
        
        Uri uri = mContext.getContentResolver().insert(
        		CONTENT_URI, newMessageValues);        
        
        return (uri == null ? (long) 0 : (long)1) ;
    }
    
    /**
     * Inserts a row and then links it to itself by storing its own id in the foreign-key column,
     * so later lookups by foreign key find it; returns the new id, or -1 when the insert yields no
     * URI.
     */
    public long insertPeopleReturnId(CConversationDTO _message)
    {
		ContentValues newMessageValues = new ContentValues();
		ContentValues updateMessageValue = new ContentValues();

		// An outgoing message (isReceived 0) is stamped with Utility.getLocalConvertToUtc()
		// instead of the DTO's satellite time, which is kept only for received messages.
		if( _message.isReceived() == 0 )
        {
			newMessageValues.put(	KEY_RX_SAT_TIME_LIST, 		Utility.getLocalConvertToUtc() );
        }
		else
		{
        	newMessageValues.put(	KEY_RX_SAT_TIME_LIST, 		_message.getSatTime() );
		}

        newMessageValues.put(	KEY_NAME_LIST, 				_message.getName2() );
        newMessageValues.put(	KEY_NUMBER_LIST, 			_message.getNumber2() );
        newMessageValues.put(	KEY_MESSAGE_LIST, 			_message.getMessage() );		
        newMessageValues.put(	KEY_CREATION_DATE_LIST, 	_message.getCreateDate() );
        newMessageValues.put(	KEY_NEW_MSG_LIST, 			_message.getNewMsg() );        
        newMessageValues.put(	KEY_IS_RECEIVED, 			_message.isReceived() );
        newMessageValues.put(	KEY_RX_CON_NUMBER, 			_message.getReferenceNumber() );
        newMessageValues.put(	KEY_RX_PAGE, 				_message.getRxPage() );
        newMessageValues.put(	KEY_RX_MAXPAGE, 			_message.getRxMaxPage() );
        newMessageValues.put(	KEY_RX_ANDROID_TIME, 		_message.getRxedAndroidTime() );
        newMessageValues.put(   KEY_DATE_YYYYMMDD,			_message.getDateYYYYMMDD());
        newMessageValues.put(   KEY_TIME_HHMM,				_message.getTimeHHMM());
        newMessageValues.put(  	KEY_SEND_FAIL,				_message.getSendFailFalg());
        newMessageValues.put(  	KEY_FK_MESSAGE_LIST, 		_message.getFkMessageList());
        newMessageValues.put(	KEY_IS_TEMP,				_message.isTemp());
        newMessageValues.put(	KEY_IS_TYPE,				_message.isType());
        newMessageValues.put(   KEY_NEW_MSG_COUNT,			_message.getNewMsgCount());
        newMessageValues.put(	KEY_TYPE_ADDR_SENDER,		_message.getM_TypeAddrSender());
        
        // Boxed Long; the conditional below unboxes parseId's long or the literal -1 into it.
        Long mTempUri = Long.valueOf(0);

        Uri uri = mContext.getContentResolver().insert(
        		CONTENT_URI, newMessageValues);        
        // parseId reads the trailing numeric path segment of the returned URI, for example a URI
        // ending in /12 gives 12.
        mTempUri = (uri == null) ? -1 : ContentUris.parseId(uri);
        
		// The id is only known after the insert, so the foreign key has to be written by a second
		// update; it is stored as text, such as "12", which removePeopleFk and
		// getCursorInfoFromFkMessageList later match as a quoted string literal.
		updateMessageValue.put(  	KEY_FK_MESSAGE_LIST, 		String.valueOf(mTempUri));
		mContext.getContentResolver().update(CONTENT_URI, updateMessageValue,String.format("%s = %s",KEY_ID_LIST,String.valueOf(mTempUri)),null);
		
        return mTempUri;
    }
    
    /**
     * True when at least one row with this _id was deleted; an id that matches nothing gives
     * false.
     */
    public boolean removePeople(long _rowIndex)
    {               
    	return (mContext.getContentResolver().delete(CONTENT_URI, KEY_ID_LIST + "=" + _rowIndex, null) > 0);              
    }
    
    /**
     * Deletes ids one by one and sums the deleted counts, so the result is true if any single
     * delete removed a row; an empty array returns false.
     */
    public boolean removeManyPeople(String[] removeIndex)
    {
    	int ret = 0;
    	int length = removeIndex.length;
		for (int i = 0; i < length; i++) {
			// Null entries are skipped; a non-numeric entry makes Long.parseLong throw
			// NumberFormatException, which ends the loop and leaves the deletes already done in
			// place.
			if (removeIndex[i] == null) {

			} else {
				ret += mContext.getContentResolver().delete(CONTENT_URI,
						KEY_ID_LIST + "=" + Long.parseLong(removeIndex[i]),
						null);
			}
    	}   	
    	return ret > 0;
    }
   
    public boolean removePeopleFk(String _rowFk)
    {
    	CLogHelper.logd(TAG, "_rowFk = " + _rowFk);
    	
    	// Removes every row that shares the foreign key; sqlEscapeString wraps the value in single
    	// quotes, so "12" becomes '12', and a null argument becomes the text 'null' through
    	// String.valueOf.
    	return (mContext.getContentResolver().delete(CONTENT_URI, KEY_FK_MESSAGE_LIST + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(_rowFk)), null) > 0);              
    }    
    
	/**
	 * Rewrites the message content, flags and time columns of one row by _id, leaving name,
	 * number, max page, foreign key, temp and type untouched; true if a row was updated.
	 */
	public boolean updatePeople2(long rowID, String message, String time,
			String newMsg, String rxSatTime, int isRxed, int refNumber,
			String currentPage, String androidTime, String sendFailFalg) {
		ContentValues newValue = new ContentValues();
		
		// As in insertPeopleReturnId, outgoing messages get a fresh UTC stamp from Utility and
		// ignore the rxSatTime argument.
		if( isRxed == 0 )
        {
			newValue.put(KEY_RX_SAT_TIME_LIST, Utility.getLocalConvertToUtc() );
        }
		else
		{
			newValue.put(KEY_RX_SAT_TIME_LIST, rxSatTime);
		}
		
		newValue.put(KEY_MESSAGE_LIST, message);
		newValue.put(KEY_CREATION_DATE_LIST, time);
		newValue.put(KEY_NEW_MSG_LIST, newMsg);
		newValue.put(KEY_IS_RECEIVED, isRxed);
		newValue.put(KEY_RX_CON_NUMBER, refNumber);
		newValue.put(KEY_RX_PAGE, currentPage);
		newValue.put(KEY_RX_ANDROID_TIME, androidTime);
        // Both display columns are derived from time, which must be in yyyy-MM-dd HH:mm:ss: one
        // keeps only the date as yyyy.MM.dd, the other gives month.day, an AM/PM marker and a
        // 12-hour clock.
        newValue.put(KEY_DATE_YYYYMMDD, CDateformat.formattedDate(time, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") );
        newValue.put(KEY_TIME_HHMM, CDateformat.formattedDate(time, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm") );
        newValue.put(KEY_SEND_FAIL, sendFailFalg);
        
		return (mContext.getContentResolver().update(CONTENT_URI,
				newValue, KEY_ID_LIST + "=" + rowID, null) > 0);
	}
    
	/**
	 * Unlike updatePeople2, it stores rxSatTime as given for both directions, writes the temp flag
	 * instead of the send-fail flag, and keeps the old new-message flag for outgoing messages.
	 */
	public boolean updatePeople3(long rowID, String message, String time,
			String newMsg, String rxSatTime, int isRxed, int refNumber,
			String currentPage, String androidTime, String isTemp) {
		ContentValues newValue = new ContentValues();
		
		newValue.put(KEY_RX_SAT_TIME_LIST, rxSatTime );
		newValue.put(KEY_MESSAGE_LIST, message);
		newValue.put(KEY_CREATION_DATE_LIST, time);
		// the new-message flag is only written for received messages
		if( isRxed != 0 )
        {
			newValue.put(KEY_NEW_MSG_LIST, newMsg);
        }
		newValue.put(KEY_IS_RECEIVED, isRxed);
		newValue.put(KEY_RX_CON_NUMBER, refNumber);
		newValue.put(KEY_RX_PAGE, currentPage);
		newValue.put(KEY_RX_ANDROID_TIME, androidTime);
		newValue.put(KEY_DATE_YYYYMMDD, CDateformat.formattedDate(time,
				"yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
		newValue.put(KEY_TIME_HHMM, CDateformat.formattedDate(time,
				"yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
		newValue.put(KEY_IS_TEMP, isTemp);

		return (mContext.getContentResolver().update(CONTENT_URI,
				newValue, KEY_ID_LIST + "=" + rowID, null) > 0);
	}
    
	/**
	 * Same time handling as updatePeople2, plus the temp flag and the new-message count; the
	 * send-fail flag is not written.
	 */
	public boolean updatePeopleCount(long rowID, String message, String time,
			String newMsg, String rxSatTime, int isRxed, int refNumber,
			String currentPage, String androidTime, String isTemp, String tmpNewMsgCount) {
		ContentValues newValue = new ContentValues();
		
		if( isRxed == 0 )
        {
			newValue.put(KEY_RX_SAT_TIME_LIST, Utility.getLocalConvertToUtc() );
        }
		else
		{
			newValue.put(KEY_RX_SAT_TIME_LIST, rxSatTime);
		}

		newValue.put(KEY_MESSAGE_LIST, message);
		newValue.put(KEY_CREATION_DATE_LIST, time);
		newValue.put(KEY_NEW_MSG_LIST, newMsg);

		newValue.put(KEY_IS_RECEIVED, isRxed);
		newValue.put(KEY_RX_CON_NUMBER, refNumber);
		newValue.put(KEY_RX_PAGE, currentPage);
		newValue.put(KEY_RX_ANDROID_TIME, androidTime);
        newValue.put(KEY_DATE_YYYYMMDD, CDateformat.formattedDate(time, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") );
        newValue.put(KEY_TIME_HHMM, CDateformat.formattedDate(time, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm") );
        newValue.put(KEY_IS_TEMP, isTemp);
        newValue.put(KEY_NEW_MSG_COUNT, tmpNewMsgCount );

		return (mContext.getContentResolver().update(CONTENT_URI,
				newValue, KEY_ID_LIST + "=" + rowID, null) > 0);
	}
	
	/**
	 * Touches only the new-message flag and its count, leaving message text and times alone.
	 */
	public boolean updatePeopleMultiNew(long rowID, String tmpNewMsg, String tmpNewMsgCount) {
		ContentValues newValue = new ContentValues();
		
		newValue.put(KEY_NEW_MSG_LIST, tmpNewMsg);
		newValue.put(KEY_NEW_MSG_COUNT, tmpNewMsgCount );
		
		return (mContext.getContentResolver().update(CONTENT_URI,
				newValue, KEY_ID_LIST + "=" + rowID, null) > 0);
	}
	
	/**
	 * Changes only the send-fail column of the row with this _id.
	 */
	public boolean updatePeople4(long rowID, String sendFailFalg) {
		ContentValues newValue = new ContentValues();
		
		newValue.put(KEY_SEND_FAIL, sendFailFalg);
          
		return (mContext.getContentResolver().update(CONTENT_URI,
				newValue, KEY_ID_LIST + "=" + rowID, null) > 0);
	}

	
	/**
	 * newMsg must be non-null because equals is called on it; when it is "0" the new-message count
	 * is reset to "0" as well, and any other value leaves the count as stored.
	 */
	public boolean updateNewMsg(long rowID, String newMsg) {
		ContentValues newValue = new ContentValues();
		
		newValue.put(KEY_NEW_MSG_LIST, newMsg);
		
		if(newMsg.equals("0"))
			newValue.put(KEY_NEW_MSG_COUNT,"0");

		return (mContext.getContentResolver().update(CONTENT_URI,
				newValue, KEY_ID_LIST + "=" + rowID, null) > 0);
	}
	
	/**
	 * Unlike updateNewMsg, the count column is never reset here, even when newMsg is "0".
	 */
	public boolean updateNewMsgIndicator(long rowID, String newMsg) {
		ContentValues newValue = new ContentValues();
		
		newValue.put(KEY_NEW_MSG_LIST, newMsg);
		
		return (mContext.getContentResolver().update(CONTENT_URI,
				newValue, KEY_ID_LIST + "=" + rowID, null) > 0);
	}
	  
    /**
     * Returns a cursor already moved to its first row, or null when the query returns null, finds
     * no row, or throws anything.
     */
    public Cursor getNameRowInfoCursor(long _rowIndex) throws SQLException 
	{              
		Cursor result = null;
		try
		{
			result = mContext.getContentResolver().query(CONTENT_URI,
					null,   		   		
					KEY_ID_LIST + "=" + _rowIndex, null, null);
			
		// An empty cursor is closed before being discarded; the SQLException thrown next is caught
		// below, so callers get null rather than an exception.
		if ( result != null && (result.getCount() == 0 || !result.moveToFirst()) )
		{
			result.close();
			throw new SQLException("No to do item found for row: " + _rowIndex);            
		}
		}
		catch(Exception e)
		{
			result = null;
		}
	
		return result;        
	}
    
    /**
     * Exact match on the number column, quoted by sqlEscapeString; same contract as
     * getNameRowInfoCursor, a first-row cursor or null.
     */
    public Cursor getCursorInfoFromPhoneNumber(String strNumber) throws SQLException 
	{              
		Cursor result = null;
		try
		{
			result = mContext.getContentResolver().query(CONTENT_URI,
					null,   		   		
					KEY_NUMBER_LIST + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(strNumber)), null, null);
			
		if ( result != null && (result.getCount() == 0 || !result.moveToFirst()) )
		{
			result.close();
			throw new SQLException("No to do item found for row: " + strNumber);            
		}
		}
		catch(Exception e)
		{			
			result = null;
		}
		return result;        
	}    
    
    
    /**
     * Looks up rows by the text foreign key written by insertPeopleReturnId; returns a cursor
     * positioned on the first match, or null.
     */
    public Cursor getCursorInfoFromFkMessageList(String fk) throws SQLException 
	{              
		Cursor result = null;
		try
		{
			result = mContext.getContentResolver().query(CONTENT_URI,
					null,   		   		
					KEY_FK_MESSAGE_LIST + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(fk)), null, null);	
			
		if ( result != null && (result.getCount() == 0 || !result.moveToFirst()) )
		{
			result.close();
			throw new SQLException("No to do item found for row: " + fk);            
		}
		}
		catch(Exception e)
		{
			result = null;
		}	
		return result; 
	}    
    
    /**
     * Renames only the row with this _id; true if it was updated.
     */
    public boolean updateName(long rowID, String name) {
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_NAME_LIST, name);
		return (mContext.getContentResolver().update(CONTENT_URI, newValue,
				KEY_ID_LIST + "=" + rowID, null) > 0);
	}    
    
    /**
     * Returns every row with all 19 indexed columns, ordered by the satellite time column
     * descending, with no filter; the caller must close the cursor.
     */
    public Cursor getAllPeopleItemsCursor()
    {                        
    	return mContext.getContentResolver().query(CONTENT_URI,
    			new String[] { KEY_ID_LIST, KEY_NAME_LIST, KEY_NUMBER_LIST, KEY_MESSAGE_LIST, KEY_CREATION_DATE_LIST, KEY_NEW_MSG_LIST, KEY_RX_SAT_TIME_LIST, KEY_IS_RECEIVED, 
    			KEY_RX_CON_NUMBER, KEY_RX_PAGE, KEY_RX_MAXPAGE, KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD, KEY_TIME_HHMM, KEY_SEND_FAIL, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_NEW_MSG_COUNT} ,
    			null, 
    			null, 
    			KEY_RX_SAT_TIME_LIST + " DESC");
    }
    
    /**
     * Results are newest first by creation date, not by satellite time.
     */
    public Cursor getPeopleItemsExistedCursor(String _number, String _is_Type)
    {                        
    	// Both values are quoted with sqlEscapeString, so the type is compared as a string literal
    	// such as '1' against the type column.
    	return mContext.getContentResolver().query(CONTENT_URI,
    			new String[] { KEY_ID_LIST, KEY_NAME_LIST, KEY_NUMBER_LIST, KEY_MESSAGE_LIST, KEY_CREATION_DATE_LIST, KEY_NEW_MSG_LIST, KEY_RX_SAT_TIME_LIST, KEY_IS_RECEIVED, 
    			KEY_RX_CON_NUMBER, KEY_RX_PAGE, KEY_RX_MAXPAGE, KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD, KEY_TIME_HHMM, KEY_SEND_FAIL, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_NEW_MSG_COUNT} ,
    			String.format("%s = %s and %s = %s", KEY_NUMBER_LIST, DatabaseUtils.sqlEscapeString(String.valueOf(_number)), KEY_IS_TYPE, DatabaseUtils.sqlEscapeString(String.valueOf(_is_Type))), 
    			null, 
    			KEY_CREATION_DATE_LIST + " DESC");
    }
    
	/**
	 * Substring search on name or number: the pattern is wrapped in %, so "12" becomes '%12%';
	 * sqlEscapeString doubles single quotes, but % and _ inside _name still act as LIKE wildcards.
	 */
	public Cursor setCursorToPeopleItem(String _name) throws SQLException 
	{              
		String like = DatabaseUtils.sqlEscapeString("%" + _name + "%");
		return mContext.getContentResolver().query(CONTENT_URI,
				new String[] { KEY_ID_LIST, KEY_NAME_LIST, KEY_NUMBER_LIST, KEY_MESSAGE_LIST, KEY_CREATION_DATE_LIST, KEY_NEW_MSG_LIST, KEY_RX_SAT_TIME_LIST, KEY_IS_RECEIVED, 
    			KEY_RX_CON_NUMBER, KEY_RX_PAGE, KEY_RX_MAXPAGE, KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD, KEY_TIME_HHMM, KEY_SEND_FAIL, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE } ,   		
				KEY_NAME_LIST + " LIKE " + like + " or " + KEY_NUMBER_LIST + " LIKE " + like, null, KEY_CREATION_DATE_LIST + " DESC");                       
	}
	
	/**
	 * Same as setCursorToPeopleItem but also matches inside the message text, so a word from the
	 * last message finds the row.
	 */
	public Cursor setCursorToPeopleItemExtendsLastMsg(String _name) throws SQLException 
	{              
		String like = DatabaseUtils.sqlEscapeString("%" + _name + "%");
		return mContext.getContentResolver().query(CONTENT_URI,
				new String[] { KEY_ID_LIST, KEY_NAME_LIST, KEY_NUMBER_LIST, KEY_MESSAGE_LIST, KEY_CREATION_DATE_LIST, KEY_NEW_MSG_LIST, KEY_RX_SAT_TIME_LIST, KEY_IS_RECEIVED, 
    			KEY_RX_CON_NUMBER, KEY_RX_PAGE, KEY_RX_MAXPAGE, KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD, KEY_TIME_HHMM, KEY_SEND_FAIL, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE } ,   		
				KEY_NAME_LIST + " LIKE " + like + " or " + KEY_NUMBER_LIST + " LIKE " + like + " or " + KEY_MESSAGE_LIST + " LIKE " + like, null, KEY_CREATION_DATE_LIST + " DESC");                       
	}
	
	/**
	 * The query is the same as setCursorToPeopleItemExtendsLastMsg; only the parameter name
	 * differs.
	 */
	public Cursor setCursorToPeopleItemExtendsLastMsgNumber(String _number) throws SQLException 
	{              
		String like = DatabaseUtils.sqlEscapeString("%" + _number + "%");
		return mContext.getContentResolver().query(CONTENT_URI,
				new String[] { KEY_ID_LIST, KEY_NAME_LIST, KEY_NUMBER_LIST, KEY_MESSAGE_LIST, KEY_CREATION_DATE_LIST, KEY_NEW_MSG_LIST, KEY_RX_SAT_TIME_LIST, KEY_IS_RECEIVED, 
    			KEY_RX_CON_NUMBER, KEY_RX_PAGE, KEY_RX_MAXPAGE, KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD, KEY_TIME_HHMM, KEY_SEND_FAIL, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE} ,   		
				KEY_NAME_LIST + " LIKE " + like + " or " + KEY_NUMBER_LIST + " LIKE " + like + " or " + KEY_MESSAGE_LIST + " LIKE " + like, null, KEY_CREATION_DATE_LIST + " DESC");                       
	}
	
	/**
	 * A null name or number leaves that column unchanged, so callers can update one field alone;
	 * true if the row was updated.
	 */
	public boolean updateNameNumber(long _rowIndex, String name, String number) 
	{
        ContentValues row = new ContentValues();
        if(name != null)
        	row.put(KEY_NAME_LIST, name);
        if(number != null)
        	row.put(KEY_NUMBER_LIST, number);
        
        return ( mContext.getContentResolver().update(CONTENT_URI, row, KEY_ID_LIST + "=" + _rowIndex, null) > 0);
    }
	
	/**
	 * Finds every row whose number equals the argument exactly and writes the given name to each;
	 * returns true when at least one row matched, even if some per-row updates fail.
	 */
	public boolean updateMsgList(String name, String number) throws SQLException {
		boolean result = false;
		Cursor cursor = null;
		boolean existFlag = false;
		int mRID = -1;
		
		try 
		{
			// A null or empty number skips the query, leaving existFlag false, so the method
			// returns false without touching the table.
			if (number != null && number.length() > 0) {
				cursor = mContext.getContentResolver().query(CONTENT_URI, null,
						KEY_NUMBER_LIST + " = " + DatabaseUtils.sqlEscapeString(number), null, null);					
				existFlag = cursor != null;
			}
			
			// With no match, the cursor is closed and the thrown SQLException is caught and logged
			// below, so finally sees existFlag false and returns false.
			if ( existFlag && (cursor.getCount() <= 0 || !cursor.moveToFirst()) )
			{
				existFlag = false;
				CLogHelper.logd(TAG,
						"cursor.getCount() : " + cursor.getCount());
				cursor.close();
				throw new SQLException("No to do item found for row: "
						+ number);
			}
		} catch (Exception e) {
			CLogHelper.logd(TAG, "Exception : " + e.getMessage());
		} finally {
			// The update loop runs in finally and only when the try reached its end with a
			// matching, non-empty cursor.
			if (existFlag) {
				result = true;
				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {
					// Column 0 of this null-projection cursor is read as the row id passed to
					// updateNameNumber.
					mRID = cursor.getInt(0);
					CLogHelper.logd(TAG, " mRID = " + mRID);

					if (updateNameNumber(mRID, name, number)) {
						CLogHelper.logd(TAG, "[getRowIDByNumber] rowID = "
								+ mRID);
					} else {
						CLogHelper.logd(TAG,
								"[getRowIDByNumber] updateNameNumber is fail");
					}

					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		return result;

	}

 	/**
 	 * Like the two-argument form, but a row must also still carry RemoveName as its name, so only
 	 * rows with that old name are renamed.
 	 */
 	public boolean updateMsgList(String RemoveName, String name, String number) throws SQLException {
		boolean result = false;
		Cursor cursor = null;
		boolean existFlag = false;
		int mRID = -1;
		
		try 
		{
			if (number != null && number.length() > 0) {
				// Both the number and the old name are quoted with sqlEscapeString; a null
				// RemoveName is compared as the text 'null'.
				cursor = mContext.getContentResolver().query(CONTENT_URI, null,
						KEY_NUMBER_LIST + " = " + DatabaseUtils.sqlEscapeString(number) + " and " + KEY_NAME_LIST + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(RemoveName)), null, null);					
				existFlag = cursor != null;
			}

			if (existFlag && (cursor.getCount() <= 0 || !cursor.moveToFirst())) {
				existFlag = false;
				CLogHelper.logd(TAG,
						"cursor.getCount() : " + cursor.getCount());
				cursor.close();
				throw new SQLException("No to do item found for row: "
						+ number);
			}
		} catch (Exception e) {
			CLogHelper.logd(TAG, "Exception : " + e.getMessage());
		} finally {
			if (existFlag) {

				result = true;
				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {
					mRID = cursor.getInt(0);
					CLogHelper.logd(TAG, " mRID = " + mRID);

					if (updateNameNumber(mRID, name, number)) {
						CLogHelper.logd(TAG, "[getRowIDByNumber] rowID = "
								+ mRID);
					} else {
						CLogHelper.logd(TAG,
								"[getRowIDByNumber] updateNameNumber is fail");
					}

					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		return result;
	}
	
	// List에서 전화 번호를 이용하여 이름 갱신.
	public void updateRemoveName()
	{
	    // The contacts adapter is opened only when the cursor is non-null and is closed after the
	    // loop, together with the cursor.
	    CContactsDBAdapter tmpContactsDbAdapter = new CContactsDBAdapter(mContext);
	    Cursor cursor = getAllPeopleItemsCursor();
	    
	    if(cursor != null)
	    {
	    	tmpContactsDbAdapter.open();
	    	cursor.moveToFirst();

			// Walks all rows from getAllPeopleItemsCursor; rows with a null or empty name or
			// number are skipped unchanged.
			for (int i = 0; i < cursor.getCount(); i++) {
				String strName = cursor.getString(NAME_LIST_COLUMN);
				CLogHelper.logd(TAG, "i = " + i);
				
				if(strName != null){
					if(strName.length() != 0){
						CLogHelper.logd(TAG, "Name = " + strName);
						
						String strNumber = cursor.getString(NUMBER_LIST_COLUMN);
						
						if(strNumber != null){
							if(strNumber.length() != 0){
								CLogHelper.logd(TAG, "Number = " + strNumber);
								
								// When CheckNameNumber reports false, the name is replaced with
								// getStringByNumber's result, but only if that result is
								// non-empty, so a failed lookup keeps the old name.
								if(!tmpContactsDbAdapter.CheckNameNumber(strName, strNumber)){
									strName = tmpContactsDbAdapter.getStringByNumber(strNumber, 3);
									
									if(strName != null){
										if(strName.length() != 0){
											CLogHelper.logd(TAG, "Changed Name = " + strName);
											
											ContentValues row = new ContentValues();
									        // Index 0 is _id because getAllPeopleItemsCursor puts
									        // it first in its projection.
									        int _rowIndex = cursor.getInt(KEY_ID_LIST_COLUMN);
									        CLogHelper.logd(TAG, "Changed Index = " + _rowIndex);
									        
								        	row.put(KEY_NAME_LIST, strName);
									        mContext.getContentResolver().update(CMessageListDBAdapter.CONTENT_URI, row, KEY_ID_LIST + "=" + _rowIndex, null);
										}
									}
								}
							}
						}
					}
				}
				
				cursor.moveToNext();
			}
			
			tmpContactsDbAdapter.close();
			cursor.close();
	    }else{
	    	CLogHelper.logd(TAG, "cursor = null");
	    }
	}
	
	/**
	 * Writes an empty string, not SQL NULL, into the name column of every row, since no selection
	 * is given, and returns how many rows were updated.
	 */
	public int updateAllNameNull() {
		ContentValues row = new ContentValues();

		row.put(KEY_NAME_LIST, "");
		return mContext.getContentResolver().update(CONTENT_URI, row, null, null);
	}	
}
