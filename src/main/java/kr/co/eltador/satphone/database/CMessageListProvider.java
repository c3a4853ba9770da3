/*
 * Stores conversation messages in the single table MESSAGE_LIST_PEOPLE of its own database file
 * and exposes it as a content provider. The inner open helper builds the table from the column
 * constants, and on a version upgrade it drops and recreates it. The ContentProvider methods
 * forward to one writable connection opened in onCreate and act on that table whatever the URI
 * path; writes notify observers. testInsertPeopleReturnId is a separate path that opens its own
 * connection with a caller's context, inserts a DTO, then points the row's foreign-key column at
 * its own id.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageListProvider extends ContentProvider {

	private CSatDBOpenHelper mDBHelper;
	private SQLiteDatabase mDB;

	public static final String DATABASE_NAME = "MESSAGE_LIST_PEOPLE.db";
	public static final String DATABASE_TABLE = "MESSAGE_LIST_PEOPLE";   // 대화 상대방 메세지 저장

	/**
	 * Raising this runs onUpgrade, which drops the table and deletes every stored message.
	 */
	public static final int DATABASE_VERSION = 3;   // DB VERSION
	
	/**
	 * Each *_COLUMN index matches the position of its key in DATABASE_CREATE. The indices
	 * therefore hold only on cursors from a query with a null projection, which returns every
	 * column in creation order.
	 */
	public static final String KEY_ID_LIST = "_id";                           // PK    // 0
	public static final int KEY_ID_LIST_COLUMN = 0;
	
	public static final String KEY_NAME_LIST = "_name";                       // name   // 1
	public static final int NAME_LIST_COLUMN = 1;
	
	public static final String KEY_NUMBER_LIST = "_number";				   // number  //2
	public static final int NUMBER_LIST_COLUMN = 2;

	public static final String KEY_MESSAGE_LIST = "_message";				   // message //3
	public static final int MESSAGE_LIST_COLUMN = 3;    
	
	/**
	 * These two, together with KEY_MAX_DATE and KEY_TEMP_NEW_MSG_COUNT, are not columns of the
	 * table created below and have no index constant.
	 */
	public static final String KEY_CREATE_ONLY_DATE = "_create_only_date";    // message 생성 날짜 (yyyymmdd)
	public static final String KEY_CREATE_ONLY_TIME = "_create_only_time";    // message 생성 시간 (hhmmss)
	public static final String KEY_CREATION_DATE_LIST = "_list_creation_date";   //4
	public static final int CREATION_DATE_LIST_COLUMN = 4;

	
	public static final String KEY_NEW_MSG_LIST = "_new_msg";					   // new message 상태 //5
	public static final int NEW_MSG_LIST_COLUMN = 5;
	/**
	 * The flag is stored as text, so selections must compare against these strings, not integers.
	 */
	public static final String KEY_NEW_MSG_LIST_DOMAIN_NEW_TRUE = "1";			  // new message 상태 새로운 메세지 - 읽기전
	public static final String KEY_NEW_MSG_LIST_DOMAIN_NEW_FALSE = "0";			  // new message 상태 메세지 읽음
	
	public static final String KEY_RX_SAT_TIME_LIST = "_new_sat_time";            // 위성 들어오는 시간     //6
	public static final int RX_SAT_TIME_COLUMN = 6;

	public static final String KEY_IS_RECEIVED = "_received_msg";					   // message 받았는지      //7
	public static final int IS_RECEIVED_COLUMN = 7;
	
	public static final String KEY_RX_CON_NUMBER = "_rxed_conference_number";	   // 받은 message reference number       //8
	public static final int RX_CON_NUMBER_COLUMN = 8;
	
	public static final String KEY_RX_PAGE = "_rxed_cur_page";                   // pdu 누적된 페이지            //9
	public static final int MESSAGE_RX_PAGE_COLUMN = 9;
	public static final String KEY_RX_MAXPAGE = "_rxed_max_page";                // pdu 최대 페이지             //10
	public static final int MESSAGE_RX_MAXPAGE_COLUMN = 10;
	public static final String KEY_RX_ANDROID_TIME = "_rxed_android_time";      //최근 들어온 시간           //11
	public static final int MESSAGE_RX_ANDROID_TIME_COLUMN = 11;
	public static final String KEY_DATE_YYYYMMDD = "_rtx_date_yyyy";		   //받은, 보낸 날짜         //12
	public static final int MESSAGE_DATE_YYYY_COLUMN = 12;
	public static final String KEY_TIME_HHMM = "_rtx_time_hh";		           //받은 , 보낸 시간         //13
	public static final int MESSAGE_TIME_HHMM_COLUMN = 13;
	public static final String KEY_SEND_FAIL ="_send_fail_flag";		       //보내기 실패 표시    //14
	public static final int MESSAGE_SEND_FAIL_COLUMN = 14;
	public static final String KEY_FK_MESSAGE_LIST ="_fk_message_list";		    //보낸 메세지랑, 받은 메세지 체크    //15
	public static final int FK_MESSAGE_LIST_COLUMN = 15;
	
	
	public static final String KEY_IS_TEMP = "_temp_msg";								//16
	public static final int IS_TEMP_COLUMN = 16;
	
	public static final String KEY_IS_TYPE = "_msg_type";								//17
	public static final int IS_TYPE_COLUMN = 17;
	
	/**
	 * A text column defaulting to '0', so it may be left out of inserted values.
	 */
	public static final String KEY_NEW_MSG_COUNT = "_new_msg_count";				//18...문자 카운트 수
	public static final int IS_NEW_MSG_COUNT = 18;
	
	public static final String KEY_TYPE_ADDR_SENDER = "_type_addr_sender";
	public static final int TYPE_ADDR_SENDER_COLUMN = 19;
	
	public static final String KEY_MAX_DATE = "_max_date";
	
	public static final String KEY_TEMP_NEW_MSG_COUNT = "_temp_new_msg_count";
	
	
	private static final String TAG = "CMessageListProvider";
	
	public static final String AUTHORITY =

		    "kr.co.eltador.satphone.database";

	/**
	 * The path segment is never checked; any URI under this authority reaches the same table.
	 */
	public static final Uri CONTENT_URI =

		    Uri.parse("content://" + AUTHORITY
	                    + "/" + DATABASE_TABLE);
	
	/**
	 * A non-static inner class, so it can be built only through a provider instance, as onCreate
	 * and testInsertPeopleReturnId both do.
	 */
	private class CSatDBOpenHelper extends SQLiteOpenHelper {
		

		
        public CSatDBOpenHelper(Context _context, String strName,
                SQLiteDatabase.CursorFactory factory, int iVersion) {
            super(_context, strName, factory, iVersion);
            
        }


		// SQL문으로 DB 생성
		private static final String DATABASE_CREATE =

    	"create table " + DATABASE_TABLE + " (" + KEY_ID_LIST
        + " integer primary key autoincrement, " + KEY_NAME_LIST
        + " text null, " + KEY_NUMBER_LIST + " text not null, " + KEY_MESSAGE_LIST + " text not null, " +	KEY_CREATION_DATE_LIST + 
        " date not null, " +	KEY_NEW_MSG_LIST + " text not null, " + KEY_RX_SAT_TIME_LIST +  " text not null, " +
        KEY_IS_RECEIVED + " integer, " + KEY_RX_CON_NUMBER + " integer, " + KEY_RX_PAGE + " text not null, " +
        KEY_RX_MAXPAGE + " text not null, " + KEY_RX_ANDROID_TIME + " text not null, " +  KEY_DATE_YYYYMMDD + " text not null, " +
		KEY_TIME_HHMM + " text not null, " + KEY_SEND_FAIL + " text not null, " + KEY_FK_MESSAGE_LIST + " text, " +
		KEY_IS_TEMP + " text not null, " + KEY_IS_TYPE + " text not null, " + KEY_NEW_MSG_COUNT + " text default '0', " + 
		KEY_TYPE_ADDR_SENDER + " integer not null " + ");";
	    
        /**
         * SQLiteOpenHelper calls this on the first open of a database with no schema. Every
         * not-null column must then be present in inserted values or the insert fails; _name,
         * _received_msg, _rxed_conference_number and _fk_message_list may be null.
         */
        @Override
        public void onCreate(SQLiteDatabase _db) {
				_db.execSQL(DATABASE_CREATE);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
                CLogHelper.logd("CSatDBAdapter",
                                "Upgrading from version " +
                                _oldVersion + " to " +
                                _newVersion + ", which will destroy all old data");
		        // There is no migration: the old table and all its rows are dropped before
		        // onCreate rebuilds the current schema.
		        _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(_db);
        }    	
		

    }        
    

	@Override
	public boolean onCreate() {
		mDBHelper = new CSatDBOpenHelper(getContext(),
                					 DATABASE_NAME, null,
                					 DATABASE_VERSION);

        // The connection is opened once and kept for the provider's lifetime; insert, update,
        // delete and query all use it.
        mDB = mDBHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowid =

		mDB.insert(DATABASE_TABLE, 

                null, values);

		// -1 means the row was rejected, for example because a not-null column was missing; null
		// is returned and nobody is notified.
		if (rowid < 0) {
			return null;
		}



		Uri getUri = ContentUris.withAppendedId(uri, rowid);



		// Unlike update and delete, which notify the URI they were given, insert notifies the new
		// row's URI (base URI plus id).
		getContext().getContentResolver().notifyChange(getUri, null);



		return getUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int cnt =

		mDB.update(DATABASE_TABLE, 

                values, selection, selectionArgs);
		// Notifies even when cnt is 0.
		getContext().getContentResolver().notifyChange(uri, null);



		return cnt;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
				int cnt =

				mDB.delete(DATABASE_TABLE, 

                       selection, selectionArgs);



				getContext().getContentResolver().notifyChange(uri, null);



				return cnt;

	}

	@Override
	public String getType(Uri uri) {
        return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// sortOrder is passed through unchanged, and no notification URI is set on the returned
		// cursor, so the cursor itself does not react to the notifications sent above.
		return mDB.query(DATABASE_TABLE,  

                      projection, selection, selectionArgs,

                      null, null, sortOrder);
	}
	
	/**
	 * Builds a full row from the DTO, inserts it through a new helper connection on tmpContext and
	 * returns the new _id. It writes straight to SQLiteDatabase rather than through insert(), so
	 * no change notification is sent.
	 */
	public long testInsertPeopleReturnId(CConversationDTO _message, Context tmpContext) {

		ContentValues newMessageValues = new ContentValues();
		// isReceived() 0 marks an outgoing message, which takes the current UTC time from Utility
		// as its satellite time; a received message keeps the DTO's own satellite time.
		ContentValues updateMessageValue = new ContentValues();
        
		// [1] 입력할 값들
		if(_message.isReceived() == 0)					// 디폴트로 0으로 설정 리시브 는 1
		newMessageValues.put(CMessageListProvider.KEY_RX_SAT_TIME_LIST, Utility.getLocalConvertToUtc());
		else
		newMessageValues.put(CMessageListProvider.KEY_RX_SAT_TIME_LIST, _message.getSatTime());
		// A DTO getter that returns null for a not-null column makes the insert below fail.
		newMessageValues.put(CMessageListProvider.KEY_NAME_LIST, _message.getName2());
		newMessageValues.put(CMessageListProvider.KEY_NUMBER_LIST, _message.getNumber2());
		newMessageValues.put(CMessageListProvider.KEY_MESSAGE_LIST, _message.getMessage());
		newMessageValues.put(CMessageListProvider.KEY_CREATION_DATE_LIST, _message.getCreateDate());
		newMessageValues.put(CMessageListProvider.KEY_NEW_MSG_LIST, _message.getNewMsg());
		newMessageValues.put(CMessageListProvider.KEY_IS_RECEIVED, _message.isReceived());
		newMessageValues.put(CMessageListProvider.KEY_RX_CON_NUMBER, _message.getReferenceNumber());
		newMessageValues.put(CMessageListProvider.KEY_RX_PAGE, _message.getRxPage());
		newMessageValues.put(CMessageListProvider.KEY_RX_MAXPAGE, _message.getRxMaxPage());
		newMessageValues.put(CMessageListProvider.KEY_RX_ANDROID_TIME, _message.getRxedAndroidTime());
		newMessageValues.put(CMessageListProvider.KEY_DATE_YYYYMMDD, _message.getDateYYYYMMDD());
		newMessageValues.put(CMessageListProvider.KEY_TIME_HHMM, _message.getTimeHHMM());
		newMessageValues.put(CMessageListProvider.KEY_SEND_FAIL, _message.getSendFailFalg());
		newMessageValues.put(CMessageListProvider.KEY_FK_MESSAGE_LIST, _message.getFkMessageList());
		newMessageValues.put(CMessageListProvider.KEY_IS_TEMP, _message.isTemp());
		newMessageValues.put(CMessageListProvider.KEY_IS_TYPE, _message.isType());
		newMessageValues.put(CMessageListProvider.KEY_NEW_MSG_COUNT, _message.getNewMsgCount());
		newMessageValues.put(CMessageListProvider.KEY_TYPE_ADDR_SENDER, _message.getM_TypeAddrSender());
		
		// A second helper on the same file and version; its SQLiteDatabase is separate from the
		// provider's mDB.
		CSatDBOpenHelper m_helper = new CSatDBOpenHelper(tmpContext, CMessageListProvider.DATABASE_NAME, null, CMessageListProvider.DATABASE_VERSION);
		SQLiteDatabase m_db = m_helper.getWritableDatabase();
		Long tmpId = 0l;
		// insert returns -1 on failure. The update below then matches no row (_id = -1), and -1 is
		// returned.
		tmpId = m_db.insert(CMessageListProvider.DATABASE_TABLE, null, newMessageValues);
		// Example: a row inserted with _id 42 gets _fk_message_list '42'. The id is numeric, so it
		// needs no quoting in the where clause.
		updateMessageValue.put(CMessageListProvider.KEY_FK_MESSAGE_LIST, String.valueOf(tmpId));			//디폴트 값으로 자기 자신의 id를 넣어놓는다.
		m_db.update(CMessageListProvider.DATABASE_TABLE, updateMessageValue, String.format("%s = %s", CMessageListProvider.KEY_ID_LIST, String.valueOf(tmpId)), null);
		
		// Only this method's own helper and connection are closed; the provider's mDB stays open.
		m_helper.close();
		m_db.close();
		
		return tmpId;
	}
}
