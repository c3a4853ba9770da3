/*
 * Keeps text messages in one MESSAGE_LIST table inside a SQLite file named after the constructor
 * argument, and maps rows to and from CMessageDTO. A caller builds the adapter, calls open()
 * before any query or write, and calls close() when done; every other method works through the mDB
 * handle that open() sets. Each insert and update method writes getMaxId() into COL_NAME_MAX_ID,
 * so that column grows with every write and getLatelyCursor() can find the last touched row. Lists
 * are ordered by the KEY_SAT_RECEIVE_DATE_INT stamp, and pages that share a reference number can
 * be merged into one DTO by getSearchMessageItemMergeByReferenceNumber. The inner open helper
 * creates the whole schema on a new file and adds the extension columns when a file older than
 * version 4 is opened.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_gsmdata_get;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_gsmdata_resp;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageDBAdapter {

    public final static String DBNAME_UNIT = "_Unit";

    private static final String DATABASE_TABLE = "MESSAGE_LIST";

    /**
     * Zero-based positions into projections that begin with the same 19 names as KEY_NAMES
     * (KEY_NAMES, KEY_NAMES_ADD_MAX, KEY_NAMES_ADD_MAX_LOCAL, KEY_NAMES_TOTAL and the merge
     * query's local list); reordering any of those arrays breaks every cursor read that uses these
     * constants.
     */
    public final static int KEY_ID_COLUMN = 0;
    public final static int IS_RECEIVED_COLUMN = 1;
    public final static int MESSAGE_COLUMN = 2;
    public final static int CREATION_DATE_COLUMN = 3;
    public final static int SEND_FLAG_COLUMN = 4;
    public final static int RX_CON_NUMBER_COLUMN = 5;
    public final static int RX_SAT_TIME_COLUMN = 6;
    public final static int MESSAGE_RX_PAGE_COLUMN = 7;
    public final static int MESSAGE_RX_MAXPAGE_COLUMN = 8;
    public final static int MESSAGE_RX_ANDROID_TIME_COLUMN = 9;
    public final static int MESSAGE_DATE_YYYY_COLUMN = 10;
    public final static int MESSAGE_TIME_HHMM_COLUMN = 11;
    public final static int FK_MESSAGE_LIST_COLUMN = 12;
    public final static int IS_TEMP_COLUMN = 13;
    public final static int IS_TYPE_COLUMN = 14;
    public final static int KEY_SAT_TIME_ZONE_COLUMN = 15;
    public final static int KEY_SAT_RECEIVE_DATE_INT_COLUMN = 16;
    public final static int KEY_RX_START_PAGE_COLUMN = 17;
    public final static int KEY_RX_FIRST_ID_COLUMN = 18;


    public final static String KEY_ID = "_id";
    public final static String KEY_IS_RECEIVED = "_received_msg";
    public final static String KEY_MESSAGE = "_message";
    public final static String KEY_CREATION_DATE = "_rtx_creation_date";
    public final static String KEY_SEND_FLAG = "_send_flag";
    public final static String KEY_RX_CON_NUMBER = "_rxed_conference_number";
    public final static String KEY_RXED_SAT_TIME = "_rxed_sat_time";
    public final static String KEY_RX_PAGE = "_rxed_cur_page";
    public final static String KEY_RX_MAXPAGE = "_rxed_max_page";
    public final static String KEY_RX_ANDROID_TIME = "_rxed_android_time";
    public final static String KEY_DATE_YYYYMMDD = "_rtx_date_yyyy";
    public final static String KEY_TIME_HHMM = "_rtx_time_hh";
    public final static String KEY_FK_MESSAGE_LIST = "_fk_message_list";
    public final static String KEY_IS_TEMP = "_temp_msg";
    /**
     * Strings stored in KEY_IS_TEMP, a text column; updateSendMessage writes whatever string its
     * caller passes, so these are the values callers are expected to use.
     */
    public final static String KEY_IS_TEMP_DOMAIN_OUT = "1";
    public final static String KEY_IS_TEMP_DOMAIN_SENDING = "2";
    public final static String KEY_IS_TEMP_DOMAIN_TEMP = "0";
    /**
     * Strings stored in KEY_SEND_FLAG; getResendCheck writes the fail value into its SQL unquoted,
     * and SQLite's text affinity on the column makes the comparison match the stored text "1".
     */
    public final static String KEY_SEND_FLAG_DOMAIN_FAIL = "1";
    public final static String KEY_SEND_FLAG_DOMAIN_COPLETE = "0";
    public final static String KEY_IS_TYPE = "_msg_type";
    public final static String KEY_SAT_TIME_ZONE = "_sat_time_zone";
    /**
     * Text stamp that the SQL in this class reads as yyyyMMddHHmmss; list ordering, the
     * day-grouping subqueries and the reference-number time window all depend on that 14-digit
     * layout.
     */
    public static final String KEY_SAT_RECEIVE_DATE_INT = "_sat_receive_date_int";
    public static final String KEY_RX_START_PAGE = "_rxed_start_page";
    /**
     * Group id written by updateMessageUnit and matched by removeUnitMessage; rows that never had
     * it set hold the default 0.
     */
    public static final String KEY_RX_FIRST_ID = "_rxed_first_id";

    //새로 확장한 항목 (추가되는 항목은 여기에 배치해야함)
    public static final String COL_NAME_IDX = "COL_NAME_IDX";
    /**
     * These extension columns store the raw SMS fields that insertMessage copies from received
     * DTOs; each one must also appear in COL_NAMES with its type at the same index in COL_TYPES,
     * and in CREATE_COL_NAMES and CREATE_COL_TYPES, so that new files and upgraded files end up
     * with the same columns.
     */
    public static final String COL_NAME_MEM = "COL_NAME_MEM";
    public static final String COL_NAME_MR = "COL_NAME_MR";
    public static final String COL_NAME_VP = "COL_NAME_VP";
    public static final String COL_NAME_VPA = "COL_NAME_VPA";
    public static final String COL_NAME_FO = "COL_NAME_FO";
    public static final String COL_NAME_MESSAGE_BYTE = "COL_NAME_MESSAGE_BYTE";
    public static final String COL_NAME_MESSAGE_LEN = "COL_NAME_MESSAGE_LEN";
    public static final String COL_NAME_DCS_TYPE = "COL_NAME_DCS_TYPE";
    public static final String COL_NAME_MAX_ID = "COL_NAME_MAX_ID";
    /**
     * SQL expression text that yields one more than the current highest COL_NAME_MAX_ID, the same
     * value getMaxId() obtains with its own query.
     */
    private final String COL_VALUE_MAX_ID = String.format("((select max(%s) from %s)+1)", COL_NAME_MAX_ID, DATABASE_TABLE );

    /**
     * Column definitions paired with the KEY_ columns in CREATE_COL_TYPES; for the not-null ones,
     * an insert that leaves the value out fails, and insertMessage then returns -1.
     */
    public static final String COL_TYPE_RXED_SAT_TIME = "text not null";
    public static final String COL_TYPE_ID = "integer primary key autoincrement";
    public static final String COL_TYPE_IS_RECEIVED = "integer";
    public static final String COL_TYPE_MESSAGE = "text not null";
    public static final String COL_TYPE_CREATION_DATE = "date not null";
    public static final String COL_TYPE_SEND_FLAG = "text not null";
    public static final String COL_TYPE_RX_CON_NUMBER = "integer";
    public static final String COL_TYPE_RX_PAGE = "text not null";
    public static final String COL_TYPE_RX_MAXPAGE = "text not null";
    public static final String COL_TYPE_RX_ANDROID_TIME = "text not null";
    public static final String COL_TYPE_DATE_YYYYMMDD = "text not null";
    public static final String COL_TYPE_TIME_HHMM = "text not null";
    public static final String COL_TYPE_FK_MESSAGE_LIST = "text not null";
    public static final String COL_TYPE_IS_TEMP = "text not null";
    public static final String COL_TYPE_IS_TYPE = "text not null";
    public static final String COL_TYPE_SAT_TIME_ZONE = "text";
    public static final String COL_TYPE_SAT_RECEIVE_DATE_INT = "text";
    public static final String COL_TYPE_RX_START_PAGE = "text";
    public static final String COL_TYPE_RX_FIRST_ID = "integer default 0";


    //새로 확장한 항목 (추가되는 항목은 여기에 배치해야함)
    public static final String COL_TYPE_IDX = "BLOB DEFAULT X'00'";
    /**
     * The defaults fill rows that existed before the upgrade and rows whose inserts leave these
     * fields out, which includes rows from insertSendMessage and sent rows from insertMessage.
     */
    public static final String COL_TYPE_MEM = "BLOB DEFAULT X'00'";
    public static final String COL_TYPE_MR = "BLOB DEFAULT X'00'";
    public static final String COL_TYPE_VP = "BLOB DEFAULT X'00'";
    public static final String COL_TYPE_VPA = "BLOB DEFAULT X'00000000000000'";
    public static final String COL_TYPE_FO = "BLOB DEFAULT X'04'";
    public static final String COL_TYPE_MESSAGE_BYTE = "BLOB DEFAULT NULL";
    public static final String COL_TYPE_MESSAGE_LEN = "INTEGER DEFAULT 0";
    public static final String COL_TYPE_DCS_TYPE = "BLOB DEFAULT NULL";
    public static final String COL_TYPE_MAX_ID = "INTEGER DEFAULT 0";


    /**
     * onUpgrade reads COL_NAMES and COL_TYPES in pairs by index to build ALTER TABLE ADD COLUMN
     * statements, so both arrays must keep the same length and order.
     */
    public static final String[] COL_NAMES = {	COL_NAME_IDX, COL_NAME_MEM, COL_NAME_MR
            , COL_NAME_VP, COL_NAME_VPA, COL_NAME_FO, COL_NAME_MESSAGE_BYTE, COL_NAME_MESSAGE_LEN, COL_NAME_DCS_TYPE, COL_NAME_MAX_ID };
    public static final String[] COL_TYPES = {	COL_TYPE_IDX, COL_TYPE_MEM, COL_TYPE_MR
            , COL_TYPE_VP, COL_TYPE_VPA, COL_TYPE_FO, COL_TYPE_MESSAGE_BYTE, COL_TYPE_MESSAGE_LEN, COL_TYPE_DCS_TYPE, COL_TYPE_MAX_ID };

    /**
     * CreateTableSql pairs CREATE_COL_NAMES and CREATE_COL_TYPES by index when it builds a new
     * table; if their lengths differ it returns an empty string instead of a statement.
     */
    public static final String[] CREATE_COL_NAMES = {   KEY_ID, KEY_IS_RECEIVED, KEY_MESSAGE
            , KEY_CREATION_DATE, KEY_SEND_FLAG, KEY_RX_CON_NUMBER, KEY_RXED_SAT_TIME, KEY_RX_PAGE, KEY_RX_MAXPAGE
            , KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD
            , KEY_TIME_HHMM, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_SAT_TIME_ZONE, KEY_SAT_RECEIVE_DATE_INT, KEY_RX_START_PAGE, KEY_RX_FIRST_ID
            , COL_NAME_IDX, COL_NAME_MEM, COL_NAME_MR, COL_NAME_VP, COL_NAME_VPA, COL_NAME_FO, COL_NAME_MESSAGE_BYTE, COL_NAME_MESSAGE_LEN, COL_NAME_DCS_TYPE, COL_NAME_MAX_ID };
    public static final String[] CREATE_COL_TYPES = {   COL_TYPE_ID, COL_TYPE_IS_RECEIVED, COL_TYPE_MESSAGE
            , COL_TYPE_CREATION_DATE, COL_TYPE_SEND_FLAG, COL_TYPE_RX_CON_NUMBER, COL_TYPE_RX_PAGE, COL_TYPE_RX_PAGE, COL_TYPE_RX_MAXPAGE
            , COL_TYPE_RX_ANDROID_TIME, COL_TYPE_DATE_YYYYMMDD
            , COL_TYPE_TIME_HHMM, COL_TYPE_FK_MESSAGE_LIST, COL_TYPE_IS_TEMP, COL_TYPE_IS_TYPE, COL_TYPE_SAT_TIME_ZONE, COL_TYPE_SAT_RECEIVE_DATE_INT, COL_TYPE_RX_START_PAGE, COL_TYPE_RX_FIRST_ID
            , COL_TYPE_IDX, COL_TYPE_MEM, COL_TYPE_MR, COL_TYPE_VP, COL_TYPE_VPA, COL_TYPE_FO, COL_TYPE_MESSAGE_BYTE, COL_TYPE_MESSAGE_LEN, COL_TYPE_DCS_TYPE, COL_TYPE_MAX_ID };


    public final static String KEY_TOTAL_MESSAGE = "total_message";

    /**
     * Alias under which the day-grouping subqueries below expose their result column.
     */
    public final static String KEY_TEMP_MAX_UTC_TIME = "KEY_TEMP_MAX_UTC_TIME";
    /**
     * Correlated subquery: for each row it returns the lowest _id among all rows whose stamp has
     * the same first 8 characters, the yyyyMMdd day part. For example, if two rows on one day have
     * _id 5 and 9, both rows get 5.
     */
    public final static String maxUtcTimeColumn = String.format(Locale.US, "(select min(%s) from %s tmp2 where substr(tmp2.%s, 1, 8) = substr(%s.%s, 1, 8)) as %s", KEY_ID, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, KEY_TEMP_MAX_UTC_TIME);
    /**
     * Rebuilds tmp2's 14-digit stamp as 'YYYY-MM-DD HH:MM:SS', shifts it from UTC to device local
     * time with SQLite's 'localtime' modifier, and prints it back as 14 digits; String.format
     * turns each doubled %% into the single % that strftime needs.
     */
    public final static String utcConvertlocalStr = String.format(Locale.US, "strftime( '%%Y%%m%%d%%H%%M%%S' ,datetime((substr(tmp2.%s, 1, 4) || '-' || substr(tmp2.%s, 5, 2) || '-' || substr(tmp2.%s, 7, 2) || ' ' || substr(tmp2.%s, 9, 2) || ':' || substr(tmp2.%s, 11, 2) || ':' || substr(tmp2.%s, 13, 2)), 'localtime'))"
            , KEY_SAT_RECEIVE_DATE_INT, KEY_SAT_RECEIVE_DATE_INT, KEY_SAT_RECEIVE_DATE_INT, KEY_SAT_RECEIVE_DATE_INT, KEY_SAT_RECEIVE_DATE_INT, KEY_SAT_RECEIVE_DATE_INT, KEY_SAT_RECEIVE_DATE_INT);
    /**
     * The same conversion applied to the outer MESSAGE_LIST row, so the comparison below can match
     * both sides by local day.
     */
    public static final String utcConvertlocalStrOriginal = String.format(Locale.US, "strftime( '%%Y%%m%%d%%H%%M%%S' ,datetime((substr(%s.%s, 1, 4) || '-' || substr(%s.%s, 5, 2) || '-' || substr(%s.%s, 7, 2) || ' ' || substr(%s.%s, 9, 2) || ':' || substr(%s.%s, 11, 2) || ':' || substr(%s.%s, 13, 2)), 'localtime'))"
            , DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT, DATABASE_TABLE, KEY_SAT_RECEIVE_DATE_INT);

    /**
     * Like maxUtcTimeColumn, but it matches days after local-time conversion, so a message stamped
     * just after UTC midnight can fall on the previous local day. Inside the subquery, matching
     * rows are grouped by stamp and SQLite takes the first row the scalar subquery yields.
     */
    public final static String maxUtcConvertLocalTimeColumn = String.format(Locale.US, "(select min(%s) from %s tmp2 where substr(%s, 1, 8) = substr(%s, 1, 8) group by %s ) as %s", KEY_ID, DATABASE_TABLE, utcConvertlocalStr, utcConvertlocalStrOriginal, KEY_SAT_RECEIVE_DATE_INT, KEY_TEMP_MAX_UTC_TIME);// Local시간
    /**
     * Has the same 19 leading columns as KEY_NAMES, so the _COLUMN constants still apply, with the
     * local-day subquery at position 19.
     */
    public static final String[] KEY_NAMES_ADD_MAX_LOCAL = { KEY_ID, KEY_IS_RECEIVED, KEY_MESSAGE
            , KEY_CREATION_DATE, KEY_SEND_FLAG, KEY_RX_CON_NUMBER, KEY_RXED_SAT_TIME, KEY_RX_PAGE, KEY_RX_MAXPAGE
            , KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD
            , KEY_TIME_HHMM, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_SAT_TIME_ZONE, KEY_SAT_RECEIVE_DATE_INT, KEY_RX_START_PAGE,
            KEY_RX_FIRST_ID, maxUtcConvertLocalTimeColumn };

    /**
     * Standard projection: the 19 base columns at positions 0 to 18 match the _COLUMN constants,
     * and COL_NAME_MAX_ID sits at position 19, which has no constant.
     */
    public static final String[] KEY_NAMES = { KEY_ID, KEY_IS_RECEIVED, KEY_MESSAGE
            , KEY_CREATION_DATE, KEY_SEND_FLAG, KEY_RX_CON_NUMBER, KEY_RXED_SAT_TIME, KEY_RX_PAGE, KEY_RX_MAXPAGE
            , KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD
            , KEY_TIME_HHMM, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_SAT_TIME_ZONE, KEY_SAT_RECEIVE_DATE_INT, KEY_RX_START_PAGE,
            KEY_RX_FIRST_ID, COL_NAME_MAX_ID };
    /**
     * Projection for getAllMessageItemsCursor: the base columns plus the UTC-day subquery at
     * position 19, which can be read by the KEY_TEMP_MAX_UTC_TIME alias.
     */
    public static final String[] KEY_NAMES_ADD_MAX = { KEY_ID, KEY_IS_RECEIVED, KEY_MESSAGE
            , KEY_CREATION_DATE, KEY_SEND_FLAG, KEY_RX_CON_NUMBER, KEY_RXED_SAT_TIME, KEY_RX_PAGE, KEY_RX_MAXPAGE
            , KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD
            , KEY_TIME_HHMM, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_SAT_TIME_ZONE, KEY_SAT_RECEIVE_DATE_INT, KEY_RX_START_PAGE,
            KEY_RX_FIRST_ID, maxUtcTimeColumn };

    /**
     * Base columns only; the merge query declares its own local array with this name, with the
     * byte columns appended.
     */
    public static final String[] KEY_NAMES_TOTAL = { KEY_ID, KEY_IS_RECEIVED, KEY_MESSAGE
            , KEY_CREATION_DATE, KEY_SEND_FLAG, KEY_RX_CON_NUMBER, KEY_RXED_SAT_TIME, KEY_RX_PAGE, KEY_RX_MAXPAGE
            , KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD
            , KEY_TIME_HHMM, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_SAT_TIME_ZONE, KEY_SAT_RECEIVE_DATE_INT, KEY_RX_START_PAGE,
            KEY_RX_FIRST_ID};

    private static final String TAG = "CMessageDBAdapter";


    public static final String DATABASE_TABLE_VER_2 = "MESSAGE_LIST_VER_2";
    /**
     * If this is raised above 4, onUpgrade receives the old number; its only branch runs for files
     * older than 4, so a later schema change needs a branch of its own.
     */
    private static final int DATABASE_VERSION = 4;

    private Context mContext;

    /**
     * File name: the constructor argument with every '+' removed, plus '.db'; so "+1234" and
     * "1234" open the same file.
     */
    private String DATABASE_NAME;

    // database variables
    private CSatDBOpenHelper mDBHelper;
    /**
     * Set by open() and null until then, so every method that uses it, close() included, throws
     * NullPointerException if called before a successful open().
     */
    private SQLiteDatabase mDB;

    /**
     * With a null name no helper is created, mContext stays unset, and open() later returns false
     * without touching any database.
     */
    public CMessageDBAdapter(Context _context, String strTableName){
        if(strTableName != null){
            // '+' is a regex metacharacter, so the pattern escapes it; every plus sign anywhere in
            // the name is removed.
            strTableName = strTableName.replaceAll("\\+", "");
            mContext = _context;
            DATABASE_NAME = strTableName + ".db";
            // Creating the helper does not open the file; the file is created or upgraded on the
            // first open().
            mDBHelper = new CSatDBOpenHelper(mContext, DATABASE_NAME,
                    null, DATABASE_VERSION);
        }
    }

    /**
     * Closes only the database handle, and only works after open() has set mDB.
     */
    public void close(){
        mDB.close();
    }

    /**
     * Returns true once a handle is obtained. If the writable attempt fails and
     * getReadableDatabase() then fails too, that second SQLiteException propagates to the caller.
     */
    public boolean open() throws SQLiteException {
        boolean isUnabledOpenedDB = false;
        if(mDBHelper != null){
            try{
                mDB = mDBHelper.getWritableDatabase();
            } catch (SQLiteException ex) {
                // The fallback handle may be read-only, so later writes through this adapter can
                // fail.
                mDB = mDBHelper.getReadableDatabase();
            }

            if(mDB != null){
                isUnabledOpenedDB = true;
            }
        }

        return isUnabledOpenedDB;
    }

    /**
     * Returns the new _id, or -1 when the insert fails; any exception is swallowed, so callers
     * only ever see -1.
     */
    public long insertMessage(CMessageDTO _message){
        long id = -1;
        ContentValues newMessageValues;
        newMessageValues = new ContentValues();

        String utcUpdate = getUtcDate();

        // isReceived() equal to 0 marks an outgoing row: it is stamped with the current UTC time
        // and the zone ID "UTC". Incoming rows keep the zone and stamp carried by the DTO, and
        // also store the raw page bytes, their length and the data-coding value that the merge
        // query later decodes.
        if(_message.isReceived() == 0){
            CLogHelper.logd("UTC", String.format("send insertMessage : %s", utcUpdate ));
            newMessageValues.put(KEY_SAT_TIME_ZONE, TimeZone.getTimeZone("UTC").getID());
            newMessageValues.put(KEY_SAT_RECEIVE_DATE_INT, utcUpdate);
        }else{
            newMessageValues.put(KEY_SAT_TIME_ZONE, _message.getSatTimeZone());
            newMessageValues.put(KEY_SAT_RECEIVE_DATE_INT, _message.getSatReceiveDateInt());

            newMessageValues.put(COL_NAME_IDX, _message.getmIdx());
            newMessageValues.put(COL_NAME_MEM, _message.getmMem());
            newMessageValues.put(COL_NAME_MR, _message.getmMr());
            newMessageValues.put(COL_NAME_VP, _message.getmVp());
            newMessageValues.put(COL_NAME_VPA, _message.getmVpa());
            newMessageValues.put(COL_NAME_DCS_TYPE, _message.getmDcs());
            newMessageValues.put(COL_NAME_MESSAGE_BYTE, _message.getmUserDataByte());
            newMessageValues.put(COL_NAME_MESSAGE_LEN, _message.getmLenUserData());
        }
        newMessageValues.put(KEY_IS_RECEIVED, _message.isReceived());
        newMessageValues.put(KEY_MESSAGE, _message.getMessage());
        newMessageValues.put(KEY_CREATION_DATE, _message.getCreateDate());
        newMessageValues.put(KEY_SEND_FLAG, _message.getSendFlag());
        newMessageValues.put(KEY_RX_CON_NUMBER, _message.getReferenceNumber());
        newMessageValues.put(KEY_RXED_SAT_TIME, _message.getRxSatTime());
        newMessageValues.put(KEY_RX_PAGE, _message.getRxPage());
        newMessageValues.put(KEY_RX_MAXPAGE, _message.getRxMaxPage());
        newMessageValues.put(KEY_RX_ANDROID_TIME, _message.getRxedAndroidTime());
        newMessageValues.put(KEY_DATE_YYYYMMDD, _message.getDateYYYYMMDD());
        newMessageValues.put(KEY_TIME_HHMM, _message.getTimeHHMM());
        newMessageValues.put(KEY_FK_MESSAGE_LIST, _message.getFkMessageList());
        newMessageValues.put(KEY_IS_TEMP, _message.isTemp());
        newMessageValues.put(KEY_IS_TYPE, _message.isType());
        newMessageValues.put(KEY_RX_START_PAGE, _message.getRxStartPage());
        // The next sequence value is read by a separate query before the insert; insertSendMessage
        // does the same read inside a transaction.
        newMessageValues.put(COL_NAME_MAX_ID, getMaxId());


        try {
            // insert itself reports a failure by returning -1; the catch covers any exception it
            // still throws.
            id = mDB.insert(DATABASE_TABLE, null, newMessageValues);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Outgoing variant: unlike insertMessage, it takes KEY_SAT_RECEIVE_DATE_INT from the DTO
     * rather than the clock, leaves KEY_RX_START_PAGE and the extension columns at their defaults,
     * and logs a SQLiteException instead of swallowing it. It returns the new _id, or -1 on
     * failure.
     */
    public long insertSendMessage(CMessageDTO _message){
        long id = -1;
        ContentValues newMessageValues;
        newMessageValues = new ContentValues();

        newMessageValues.put(KEY_IS_RECEIVED, _message.isReceived());
        newMessageValues.put(KEY_MESSAGE, _message.getMessage());
        newMessageValues.put(KEY_SEND_FLAG, _message.getSendFlag());
        newMessageValues.put(KEY_RX_CON_NUMBER, _message.getReferenceNumber());
        newMessageValues.put(KEY_RXED_SAT_TIME, _message.getRxSatTime());
        newMessageValues.put(KEY_RX_PAGE, _message.getRxPage());
        newMessageValues.put(KEY_RX_MAXPAGE, _message.getRxMaxPage());
        newMessageValues.put(KEY_FK_MESSAGE_LIST, _message.getFkMessageList());
        newMessageValues.put(KEY_IS_TEMP, _message.isTemp());
        newMessageValues.put(KEY_IS_TYPE, _message.isType());
        newMessageValues.put(KEY_CREATION_DATE, _message.getCreateDate());
        newMessageValues.put(KEY_DATE_YYYYMMDD, _message.getDateYYYYMMDD());
        newMessageValues.put(KEY_TIME_HHMM, _message.getTimeHHMM());
        newMessageValues.put(KEY_RX_ANDROID_TIME, _message.getRxedAndroidTime());
        newMessageValues.put(KEY_SAT_TIME_ZONE, TimeZone.getTimeZone("UTC").getID());
        newMessageValues.put(KEY_SAT_RECEIVE_DATE_INT, _message.getSatReceiveDateInt());

        try{
            // Android's beginTransaction opens an exclusive transaction, so no other connection
            // can write between the max-id read and the insert; success is marked before
            // endTransaction, so endTransaction commits.
            mDB.beginTransaction();
            newMessageValues.put(COL_NAME_MAX_ID, getMaxId());
            id = mDB.insert(DATABASE_TABLE, null, newMessageValues);
            mDB.setTransactionSuccessful();
            mDB.endTransaction();
        }
        catch (SQLiteException ex){
            CLogHelper.logd("db insert test", ex.getMessage());
        }

        return id;
    }

    /**
     * Rewrites the content, timing and page fields of row _rowIndex from the DTO and leaves the
     * send flag, display dates and reference number as stored; returns true when at least one row
     * changed.
     */
    public boolean updateMessageMultiPage(long _rowIndex, CMessageDTO _message){
        ContentValues newMessageValues;
        newMessageValues = new ContentValues();
        newMessageValues.put(KEY_IS_RECEIVED, _message.isReceived());
        newMessageValues.put(KEY_MESSAGE, _message.getMessage());
        newMessageValues.put(KEY_RX_ANDROID_TIME, _message.getRxedAndroidTime());

        newMessageValues.put(KEY_SAT_TIME_ZONE, _message.getSatTimeZone());
        newMessageValues.put(KEY_SAT_RECEIVE_DATE_INT, _message.getSatReceiveDateInt());

        newMessageValues.put(KEY_RX_PAGE, _message.getRxPage());
        newMessageValues.put(KEY_RX_MAXPAGE, _message.getRxMaxPage());
        newMessageValues.put(KEY_RX_START_PAGE, _message.getRxStartPage());
        newMessageValues.put(COL_NAME_MAX_ID, getMaxId());
        return (mDB.update(DATABASE_TABLE, newMessageValues, KEY_ID + "=" + _rowIndex, null) > 0);
    }

    /**
     * Sets KEY_RX_FIRST_ID of row _rowIndex to tmpTotalId; removeUnitMessage can later delete
     * every row tagged with the same value in one call.
     */
    public boolean updateMessageUnit(long _rowIndex, long tmpTotalId){
        ContentValues newMessageValues;
        newMessageValues = new ContentValues();
        newMessageValues.put(KEY_RX_FIRST_ID, tmpTotalId );
        newMessageValues.put(COL_NAME_MAX_ID, getMaxId());
        return (mDB.update(DATABASE_TABLE, newMessageValues, KEY_ID + "=" + _rowIndex, null) > 0);
    }


    /**
     * Re-dates row _rowIndex. _sendTime must be in yyyy-MM-dd HH:mm:ss form, because CDateformat
     * parses it with that pattern to produce the yyyy.MM.dd display date and the MM.dd a hh:mm
     * display time. The sort stamp is reset to the current UTC time, which repositions the row in
     * the ascending lists.
     */
    public boolean updateMessage(long _rowIndex, String _sendTime){
        String utcUpdate = getUtcDate();
        ContentValues newValue = new ContentValues();
        newValue.put(KEY_CREATION_DATE, _sendTime);
        newValue.put(KEY_DATE_YYYYMMDD, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")); // yyyy.MM.dd
        newValue.put(KEY_TIME_HHMM, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));

        newValue.put(KEY_SAT_TIME_ZONE, TimeZone.getTimeZone("UTC").getID());
        newValue.put(KEY_SAT_RECEIVE_DATE_INT, utcUpdate);
        newValue.put(COL_NAME_MAX_ID, getMaxId());
        CLogHelper.logd("UTC", String.format("updateMessage(long _rowIndex, String _sendTime ) update utc after : %s", utcUpdate ));
        return (mDB.update(DATABASE_TABLE, newValue, KEY_ID + "=" + _rowIndex, null) > 0);
    }

    /**
     * Same as the two-argument form, but it also stores _sendFlag, normally one of the
     * KEY_SEND_FLAG_DOMAIN values.
     */
    public boolean updateMessage(long _rowIndex, String _sendFlag, String _sendTime){
        String utcUpdate = getUtcDate();
        ContentValues newValue = new ContentValues();
        newValue.put(KEY_CREATION_DATE, _sendTime);
        newValue.put(KEY_SEND_FLAG, _sendFlag);
        newValue.put(KEY_DATE_YYYYMMDD, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")); // yyyy.MM.dd
        newValue.put(KEY_TIME_HHMM, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
        newValue.put(KEY_SAT_TIME_ZONE, TimeZone.getTimeZone("UTC").getID());
        newValue.put(KEY_SAT_RECEIVE_DATE_INT, utcUpdate);
        newValue.put(COL_NAME_MAX_ID, getMaxId());
        CLogHelper.logd("UTC", String.format("updateMessage(long _rowIndex, String _sendFlag, String _sendTime ) update utc after : %s", utcUpdate ));
        return (mDB.update(DATABASE_TABLE, newValue, KEY_ID + "=" + _rowIndex, null) > 0);
    }

    // insertSendMessage update
    public boolean updateSendMessage(long _rowIndex, String _sendFlag, String _isTemp){
        // Only the send flag, the temp state and the sequence value change; the creation time and
        // the sort stamp keep their inserted values.
        ContentValues newValue = new ContentValues();
        newValue.put(KEY_SEND_FLAG, _sendFlag);
        newValue.put(KEY_IS_TEMP, _isTemp);
        newValue.put(COL_NAME_MAX_ID, getMaxId());
        return (mDB.update(DATABASE_TABLE, newValue, KEY_ID + "=" + _rowIndex, null) > 0);
    }

    /**
     * Unlike updateMessage, this leaves KEY_SAT_TIME_ZONE and KEY_SAT_RECEIVE_DATE_INT untouched,
     * so the row keeps its place in the time-ordered lists; the UTC time computed here is only
     * written to the log.
     */
    public boolean updateFailMessage(long _rowIndex, String _sendFlag, String _sendTime){
        String utcUpdate = getUtcDate(); ;
        ContentValues newValue = new ContentValues();
        newValue.put(KEY_CREATION_DATE, _sendTime);
        newValue.put(KEY_SEND_FLAG, _sendFlag);
        newValue.put(KEY_DATE_YYYYMMDD, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")); // yyyy.MM.dd
        newValue.put(KEY_TIME_HHMM, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
        newValue.put(COL_NAME_MAX_ID, getMaxId());
        CLogHelper.logd("UTC", String.format("updateMessage(long _rowIndex, String _sendFlag, String _sendTime ) update utc after : %s", utcUpdate ));
        return (mDB.update(DATABASE_TABLE, newValue, KEY_ID + "=" + _rowIndex, null) > 0);
    }

    /**
     * Variant that also rewrites KEY_RX_CON_NUMBER, the value that the reference-number lookups
     * below match on.
     */
    public boolean updateMessage(long _rowIndex, String _sendFlag, String _sendTime, int _refNumber){
        String utcUpdate = getUtcDate(); ;
        ContentValues newValue = new ContentValues();
        newValue.put(KEY_CREATION_DATE, _sendTime);
        newValue.put(KEY_SEND_FLAG, _sendFlag);
        newValue.put(KEY_RX_CON_NUMBER, _refNumber);
        newValue.put(KEY_DATE_YYYYMMDD, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")); // yyyy.MM.dd
        newValue.put(KEY_TIME_HHMM, CDateformat.formattedDate(_sendTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm"));
        newValue.put(KEY_SAT_TIME_ZONE, TimeZone.getTimeZone("UTC").getID());
        newValue.put(KEY_SAT_RECEIVE_DATE_INT, utcUpdate);
        newValue.put(COL_NAME_MAX_ID, getMaxId());
        CLogHelper.logd("UTC", String.format("updateMessage(long _rowIndex, String _sendFlag, String _sendTime, int _refNumber)" +
                "update utc after : %s", utcUpdate ));
        return (mDB.update(DATABASE_TABLE, newValue, KEY_ID + "=" + _rowIndex, null) > 0);
    }


    /**
     * Deletes by _id; returns false when no row had that id.
     */
    public boolean removeMessage(long _rowIndex) {
        return (mDB.delete(DATABASE_TABLE, KEY_ID + "=" + _rowIndex, null) > 0);
    }

    /**
     * Deletes every row whose KEY_RX_FIRST_ID equals the argument, meaning the group tagged
     * through updateMessageUnit; rows still at the default 0 match only when 0 is passed.
     */
    public boolean removeUnitMessage(long _rowIndex) {
        return (mDB.delete(DATABASE_TABLE, KEY_RX_FIRST_ID + "=" + _rowIndex, null) > 0);
    }

    /**
     * tmpWhereQuery is used as the whole WHERE clause with no bound arguments, so the caller must
     * supply complete SQL; null deletes every row.
     */
    public boolean removeMessageGroup( String tmpWhereQuery ) {
        return (mDB.delete(DATABASE_TABLE, tmpWhereQuery, null) > 0);
    }

    /**
     * Deletes all rows; the table and its columns remain.
     */
    public boolean removeMessageAll() {
        return (mDB.delete(DATABASE_TABLE, null, null) > 0);
    }

    /**
     * Deletes each listed _id inside one transaction and skips null entries. The return value
     * reflects only the last id processed: for example, {"3","99"} with no row 99 returns false
     * while row 3 is still deleted. A non-numeric entry throws NumberFormatException, the
     * transaction ends without being marked successful, and every delete in it rolls back.
     */
    public boolean removeBulkMessage(String[] removeIndex) {
        int ret = 0;
        mDB.beginTransaction();
        try {
            for (String i : removeIndex) {
                if (i != null) {
                    ret = mDB.delete(DATABASE_TABLE, KEY_ID + "=" + Long.parseLong(i), null);
                }
            }
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
        return ret > 0 ? true : false;
    }

    /**
     * Returns 1 when at least one row has the fail send flag, and 0 when none does or when the
     * query throws.
     */
    public int getResendCheck() throws SQLException{
        Cursor cursor = null;

        try {
            cursor = mDB.query(true, DATABASE_TABLE, null,
                    CMessageDBAdapter.KEY_SEND_FLAG + "="
                            + KEY_SEND_FLAG_DOMAIN_FAIL, null, null, null,
                    null, null);
            // Throwing inside the try is how the empty case reaches the catch; the catch clears
            // the cursor variable, so the method returns 0. When rows exist, the cursor survives
            // and is closed below.
            if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
                cursor.close();
                throw new SQLException("No to do item found for row: ");
            }
        } catch (Exception e) {
            cursor = null;
        }

        if (cursor != null) {
            cursor.close();
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Returns every row ordered by stamp; fixed-width digit strings sort chronologically as text.
     * Each row also carries the UTC-day subquery column, and the caller owns the cursor and must
     * close it.
     */
    public Cursor getAllMessageItemsCursor() {
        String selectColumnTotal = String.format("group_concat( %s, '' ) as %s ",
                CMessageDBAdapter.KEY_MESSAGE, KEY_TOTAL_MESSAGE);

        String[] KeyNames = { CMessageDBAdapter.KEY_ID,
                CMessageDBAdapter.KEY_IS_RECEIVED,
                CMessageDBAdapter.KEY_MESSAGE,
                CMessageDBAdapter.KEY_CREATION_DATE,
                CMessageDBAdapter.KEY_SEND_FLAG,
                CMessageDBAdapter.KEY_RX_CON_NUMBER,
                CMessageDBAdapter.KEY_RXED_SAT_TIME,
                CMessageDBAdapter.KEY_RX_PAGE,
                CMessageDBAdapter.KEY_RX_MAXPAGE,
                CMessageDBAdapter.KEY_RX_ANDROID_TIME,
                CMessageDBAdapter.KEY_DATE_YYYYMMDD,
                CMessageDBAdapter.KEY_TIME_HHMM,
                CMessageDBAdapter.KEY_FK_MESSAGE_LIST,
                CMessageDBAdapter.KEY_IS_TEMP,
                CMessageDBAdapter.KEY_IS_TYPE,
                CMessageDBAdapter.KEY_SAT_TIME_ZONE,
                CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT,
                CMessageDBAdapter.KEY_RX_START_PAGE,
                CMessageDBAdapter.KEY_RX_FIRST_ID,
                selectColumnTotal};

        String strGroupKey = String.format("%s", CMessageDBAdapter.KEY_RX_CON_NUMBER );

        return mDB.query(DATABASE_TABLE, KEY_NAMES_ADD_MAX, null,
                null, null, null, CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT + " ASC");
    }

    /**
     * Same ordering as getAllMessageItemsCursor, but with KEY_NAMES, so position 19 holds
     * COL_NAME_MAX_ID instead of the day subquery.
     */
    public Cursor getConvertLocalAllMessageItemsCursor() {
        String selectColumnTotal = String.format("group_concat( %s, '' ) as %s ",
                CMessageDBAdapter.KEY_MESSAGE, KEY_TOTAL_MESSAGE);

        return mDB.query(DATABASE_TABLE, KEY_NAMES, null,
                null, null, null, CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT + " ASC");
    }

    /**
     * Returns the row with the newest stamp; the limit is appended to the orderBy argument, which
     * SQLite accepts because that text follows ORDER BY in the built statement.
     */
    public Cursor getConvertLocalRecentlyMessageItemsCursor() {

        return mDB.query(DATABASE_TABLE, KEY_NAMES, null,
                null, null, null, CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT + " DESC" + " limit 1 ");
    }

    /**
     * Returns one page in ascending stamp order: tmpLimitCount rows after skipping
     * tmpEndStartIndex rows. For example, 20 and 40 give the 41st to the 60th rows.
     */
    public Cursor getConvertLocalAllMessageItemsCursor(int tmpLimitCount, int tmpEndStartIndex ) {

        return mDB.query(DATABASE_TABLE, KEY_NAMES, null,
                null, null, null, CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT + " ASC" + String.format( Locale.US, " limit %d offset %d", tmpLimitCount, tmpEndStartIndex ));
    }

    /**
     * Returns the row with the highest sequence value, the one most recently inserted or updated
     * through this adapter; rows that share a value, such as the 0 default after an upgrade, are
     * tied.
     */
    public Cursor getLatelyCursor(){
        return mDB.query(DATABASE_TABLE, KEY_NAMES, null,
                null, null, null, COL_NAME_MAX_ID + " DESC" + " limit 1");
    }

    /**
     * count(*) without grouping always yields exactly one row, so the result is 0 only for an
     * empty table or when no cursor is returned.
     */
    public int getItemCount(){
        String[] KeyNames = { String.format("count(*) as totalCount") };
        Cursor countCursor = mDB.query(DATABASE_TABLE, KeyNames, null,
                null, null, null, null);
        int resultCount = 0;

        if( countCursor != null ){
            if( countCursor.moveToFirst() ){
                resultCount = countCursor.getInt(countCursor.getColumnIndex( "totalCount") );
            }
            countCursor.close(); countCursor = null;
        }

        return resultCount;
    }

    /**
     * Returns one more than the highest COL_NAME_MAX_ID; for example, 7 when the highest is 6. The
     * aggregate always yields one row, but on an empty table max() is NULL, so the expression is
     * NULL and the result depends on how getLong reads NULL. The -1 default remains only if no row
     * comes back.
     */
    public long getMaxId(){
        String[] KeyNames = {String.format(Locale.US, "(max(%s)+1) as %s", COL_NAME_MAX_ID, COL_NAME_MAX_ID)};
        Cursor countCursor = mDB.query(DATABASE_TABLE, KeyNames, null,
                null, null, null, null);
        long resultCount = -1;

        if( countCursor != null ){
            if( countCursor.moveToFirst() ){
                resultCount = countCursor.getLong(countCursor.getColumnIndex(COL_NAME_MAX_ID) );
            }
            countCursor.close(); countCursor = null;
        }

        return resultCount;
    }

    /**
     * Returns a cursor already positioned on the matching row, which the caller reads and closes;
     * for an absent id the cursor is closed and SQLException is thrown.
     */
    public Cursor setCursorToMessageItem(long _rowIndex) throws SQLException {
        Cursor result = mDB.query(true, DATABASE_TABLE, KEY_NAMES,
                KEY_ID + "=" + _rowIndex, null, null, null, null, null);
        if ((result.getCount() == 0) || !result.moveToFirst()) {
            result.close();
            throw new SQLException("No message items found for row: "
                    + _rowIndex);
        }

        return result;
    }

    /**
     * Builds a DTO from the row with this _id, reading by the fixed _COLUMN positions of
     * KEY_NAMES. The row index, page, max-page and device-time fields are not copied, and
     * SQLException is thrown when no row matches.
     */
    public CMessageDTO getMessageItem(long _rowIndex) throws SQLException {
        Cursor cursor = mDB.query(true, DATABASE_TABLE, KEY_NAMES,
                CMessageDBAdapter.KEY_ID + "=" + _rowIndex, null, null, null,
                null, null);
        if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
            cursor.close();
            throw new SQLException("No to do item found for row: " + _rowIndex);
        }

        CMessageDTO result = new CMessageDTO();
        result.setReceived(cursor.getInt(IS_RECEIVED_COLUMN));
        result.setMessage(cursor.getString(MESSAGE_COLUMN));
        result.setCreateDate(cursor.getString(CREATION_DATE_COLUMN));
        result.setSendFlag(cursor.getString(SEND_FLAG_COLUMN));
        result.setReferenceNumber(cursor.getInt(RX_CON_NUMBER_COLUMN));
        result.setRxSatTime(cursor.getString(RX_SAT_TIME_COLUMN));
        result.setDateYYYYMMDD(cursor.getString(MESSAGE_DATE_YYYY_COLUMN));
        result.setTimeHHMM(cursor.getString(MESSAGE_TIME_HHMM_COLUMN));
        result.setFkMessageList(cursor.getString(FK_MESSAGE_LIST_COLUMN));
        result.setTemp(cursor.getString(IS_TEMP_COLUMN));
        result.setType(cursor.getString(IS_TYPE_COLUMN));
        result.setSatReceiveDateInt(cursor.getString(KEY_SAT_RECEIVE_DATE_INT_COLUMN));
        result.setSatTimeZone(cursor.getString(KEY_SAT_TIME_ZONE_COLUMN));
        result.setRxStartPage(cursor.getString(KEY_RX_START_PAGE_COLUMN));
        result.setRxFirstId(cursor.getLong(KEY_RX_FIRST_ID_COLUMN));
        cursor.close();
        return result;
    }

    /**
     * Substring match on message text. _data is bound rather than concatenated, but % and _ inside
     * it still act as LIKE wildcards, and SQLite's LIKE ignores case only for ASCII letters.
     */
    public Cursor getCursorToMessageItemBySearch(String _data)
            throws SQLException {
        return mDB.query(true, DATABASE_TABLE, KEY_NAMES,
                KEY_MESSAGE + " LIKE ?", new String[] { "%" + _data + "%" }, null, null,
                null, null);
    }

    /**
     * Maps only the first match in cursor order, in the same way as getMessageItem; no match
     * throws SQLException.
     */
    public CMessageDTO getMessageItemBySearch(String _data) throws SQLException {

        Cursor cursor = getCursorToMessageItemBySearch(_data);
        if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
            cursor.close();
            throw new SQLException("No to do item found for row: " + _data);
        }

        CMessageDTO result = new CMessageDTO();
        result.setReceived(cursor.getInt(IS_RECEIVED_COLUMN));
        result.setMessage(cursor.getString(MESSAGE_COLUMN));
        result.setCreateDate(cursor.getString(CREATION_DATE_COLUMN));
        result.setSendFlag(cursor.getString(SEND_FLAG_COLUMN));
        result.setReferenceNumber(cursor.getInt(RX_CON_NUMBER_COLUMN));
        result.setRxSatTime(cursor.getString(RX_SAT_TIME_COLUMN));
        result.setDateYYYYMMDD(cursor.getString(MESSAGE_DATE_YYYY_COLUMN));
        result.setTimeHHMM(cursor.getString(MESSAGE_TIME_HHMM_COLUMN));
        result.setFkMessageList(cursor.getString(FK_MESSAGE_LIST_COLUMN));
        result.setTemp(cursor.getString(IS_TEMP_COLUMN));
        result.setType(cursor.getString(IS_TYPE_COLUMN));
        result.setSatReceiveDateInt(cursor.getString(KEY_SAT_RECEIVE_DATE_INT_COLUMN));
        result.setSatTimeZone(cursor.getString(KEY_SAT_TIME_ZONE_COLUMN));
        result.setRxStartPage(cursor.getString(KEY_RX_START_PAGE_COLUMN));
        result.setRxFirstId(cursor.getLong(KEY_RX_FIRST_ID_COLUMN));
        cursor.close();
        return result;
    }

    /**
     * Finds the first row with this reference number whose stamp is close to tempUtcTime.
     * tempUtcTime is inserted unquoted, so it must be a numeric string, and SQLite subtracts the
     * two stamps as numbers. For stamps in the same hour, 20 minutes apart, the digit difference
     * is 2000, which passes the 3000 limit; rows stamped later than tempUtcTime give a negative
     * difference and always pass. Returns null when nothing matches, unlike the lookups above,
     * which throw.
     */
    public CMessageDTO getSearchMessageItemByReferenceNumber( int rfNum, String tempUtcTime ) throws SQLException {
        CMessageDTO result = new CMessageDTO();
        Cursor cursor = mDB.query( true, DATABASE_TABLE, KEY_NAMES,
                String.format( Locale.US, "%s = %d and (%s - %s) <= 3000 ", CMessageDBAdapter.KEY_RX_CON_NUMBER, rfNum, tempUtcTime, CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT ), null, null, null,
                null, null );
        if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        // Unlike getMessageItem, this result carries the row _id.
        result.setIndex( cursor.getLong(KEY_ID_COLUMN));
        result.setReceived(cursor.getInt(IS_RECEIVED_COLUMN));
        result.setMessage(cursor.getString(MESSAGE_COLUMN));
        result.setCreateDate(cursor.getString(CREATION_DATE_COLUMN));
        result.setSendFlag(cursor.getString(SEND_FLAG_COLUMN));
        result.setReferenceNumber(cursor.getInt(RX_CON_NUMBER_COLUMN));
        result.setRxSatTime(cursor.getString(RX_SAT_TIME_COLUMN));
        result.setDateYYYYMMDD(cursor.getString(MESSAGE_DATE_YYYY_COLUMN));
        result.setTimeHHMM(cursor.getString(MESSAGE_TIME_HHMM_COLUMN));
        result.setFkMessageList(cursor.getString(FK_MESSAGE_LIST_COLUMN));
        result.setTemp(cursor.getString(IS_TEMP_COLUMN));
        result.setType(cursor.getString(IS_TYPE_COLUMN));
        result.setSatReceiveDateInt(cursor.getString(KEY_SAT_RECEIVE_DATE_INT_COLUMN));
        result.setSatTimeZone(cursor.getString(KEY_SAT_TIME_ZONE_COLUMN));
        result.setRxStartPage(cursor.getString(KEY_RX_START_PAGE_COLUMN));
        result.setRxFirstId(cursor.getLong(KEY_RX_FIRST_ID_COLUMN));
        cursor.close();
        return result;
    }

    /**
     * Uses the same time window as getSearchMessageItemByReferenceNumber, narrowed to rows whose
     * KEY_RX_PAGE equals tmpCurrentPageIndex. The text column is compared with an integer, which
     * text affinity turns into a text comparison, so a stored "2" matches 2.
     */
    public CMessageDTO getSearchMessageItemByCurrentPageNumber( int rfNum, int tmpCurrentPageIndex, String tempUtcTime ) throws SQLException {
        CMessageDTO result = new CMessageDTO();
        Cursor cursor = mDB.query( true, DATABASE_TABLE, KEY_NAMES,
                String.format( Locale.US, "%s = %d and (%s - %s) <= 3000 and %s = %d ", CMessageDBAdapter.KEY_RX_CON_NUMBER, rfNum, tempUtcTime, CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT, CMessageDBAdapter.KEY_RX_PAGE, tmpCurrentPageIndex ), null, null, null,
                null, null );
        if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        result.setIndex( cursor.getLong(KEY_ID_COLUMN));
        result.setReceived(cursor.getInt(IS_RECEIVED_COLUMN));
        result.setMessage(cursor.getString(MESSAGE_COLUMN));
        result.setCreateDate(cursor.getString(CREATION_DATE_COLUMN));
        result.setSendFlag(cursor.getString(SEND_FLAG_COLUMN));
        result.setReferenceNumber(cursor.getInt(RX_CON_NUMBER_COLUMN));
        result.setRxSatTime(cursor.getString(RX_SAT_TIME_COLUMN));
        result.setDateYYYYMMDD(cursor.getString(MESSAGE_DATE_YYYY_COLUMN));
        result.setTimeHHMM(cursor.getString(MESSAGE_TIME_HHMM_COLUMN));
        result.setFkMessageList(cursor.getString(FK_MESSAGE_LIST_COLUMN));
        result.setTemp(cursor.getString(IS_TEMP_COLUMN));
        result.setType(cursor.getString(IS_TYPE_COLUMN));
        result.setSatReceiveDateInt(cursor.getString(KEY_SAT_RECEIVE_DATE_INT_COLUMN));
        result.setSatTimeZone(cursor.getString(KEY_SAT_TIME_ZONE_COLUMN));
        result.setRxStartPage(cursor.getString(KEY_RX_START_PAGE_COLUMN));
        result.setRxFirstId(cursor.getLong(KEY_RX_FIRST_ID_COLUMN));
        cursor.close();
        return result;
    }

    /**
     * Joins all pages that share a reference number within the time window into one DTO. Header
     * fields come from the first row returned (no ORDER BY is given). The text is rebuilt from the
     * raw blobs when the summed stored byte length is positive, and from the stored strings
     * otherwise. An empty match returns a blank DTO, not null or an exception.
     */
    public CMessageDTO getSearchMessageItemMergeByReferenceNumber( int rfNum, String tempUtcTime ) throws SQLException {
        CMessageDTO result = new CMessageDTO();
        // Local projection that hides the static KEY_NAMES_TOTAL; its first 19 entries keep the
        // _COLUMN positions, and the three byte columns are read by name.
        String[] KEY_NAMES_TOTAL = { KEY_ID, KEY_IS_RECEIVED, KEY_MESSAGE
                , KEY_CREATION_DATE, KEY_SEND_FLAG, KEY_RX_CON_NUMBER, KEY_RXED_SAT_TIME, KEY_RX_PAGE, KEY_RX_MAXPAGE
                , KEY_RX_ANDROID_TIME, KEY_DATE_YYYYMMDD
                , KEY_TIME_HHMM, KEY_FK_MESSAGE_LIST, KEY_IS_TEMP, KEY_IS_TYPE, KEY_SAT_TIME_ZONE, KEY_SAT_RECEIVE_DATE_INT, KEY_RX_START_PAGE,
                KEY_RX_FIRST_ID, COL_NAME_MESSAGE_BYTE, COL_NAME_MESSAGE_LEN, COL_NAME_DCS_TYPE };
        Cursor cursor = mDB.query( true, DATABASE_TABLE, KEY_NAMES_TOTAL,
                String.format( Locale.US, "%s = %d and (%s - %s) <= 3000 ", CMessageDBAdapter.KEY_RX_CON_NUMBER, rfNum, tempUtcTime, CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT ), null, null, null,
                null, null );
        if( cursor.moveToFirst() ){
            boolean isFirst = true;
            int count = cursor.getCount();
            byte[][] byteArrays = new byte[count][];
            int index = 0;
            int sumLength = 0;
            int dcsType = 0;
            String totalMessage = "";
            String tmpTotalMessage = "";
            ArrayList<byte[]> byteList = new ArrayList<>();
            do{
                if( isFirst ){
                    isFirst = false;
                    result.setReceived(cursor.getInt(IS_RECEIVED_COLUMN));
                    result.setCreateDate(cursor.getString(CREATION_DATE_COLUMN));
                    result.setSendFlag(cursor.getString(SEND_FLAG_COLUMN));
                    result.setReferenceNumber(cursor.getInt(RX_CON_NUMBER_COLUMN));
                    result.setRxSatTime(cursor.getString(RX_SAT_TIME_COLUMN));
                    result.setDateYYYYMMDD(cursor.getString(MESSAGE_DATE_YYYY_COLUMN));
                    result.setTimeHHMM(cursor.getString(MESSAGE_TIME_HHMM_COLUMN));
                    result.setFkMessageList(cursor.getString(FK_MESSAGE_LIST_COLUMN));
                    result.setTemp(cursor.getString(IS_TEMP_COLUMN));
                    result.setType(cursor.getString(IS_TYPE_COLUMN));
                    result.setSatReceiveDateInt(cursor.getString(KEY_SAT_RECEIVE_DATE_INT_COLUMN));
                    result.setSatTimeZone(cursor.getString(KEY_SAT_TIME_ZONE_COLUMN));
                    result.setRxStartPage(cursor.getString(KEY_RX_START_PAGE_COLUMN));
                    result.setRxFirstId(cursor.getLong(KEY_RX_FIRST_ID_COLUMN));
                    // Only the first row's data-coding value chooses the decoding path for all
                    // pages.
                    dcsType = cursor.getInt(cursor.getColumnIndex(COL_NAME_DCS_TYPE) );
                }
                // Fallback text: the pages' stored strings are joined in cursor order, and this
                // text is used only when the summed byte length is not positive.
                tmpTotalMessage = tmpTotalMessage + cursor.getString(cursor.getColumnIndex(KEY_MESSAGE));
                // The stored lengths are summed to size the combined byte array; rows inserted
                // without raw data have the default length 0.
                sumLength += cursor.getInt(cursor.getColumnIndex(COL_NAME_MESSAGE_LEN));
                byteList.add(cursor.getBlob(cursor.getColumnIndex(COL_NAME_MESSAGE_BYTE)));
                CLogHelper.logd("byte combine test", String.format(" message : %s", tmpTotalMessage ) );
                CLogHelper.logd("byte combine test", String.format(Locale.US, " sumLength : %d", sumLength ) );
                ++index;
            }while( !cursor.isLast() ? cursor.moveToNext() : false );


            // A positive total means raw page bytes exist, so the blobs, not the stored strings,
            // become the message.
            if( sumLength > 0 ){
                CLogHelper.logd("byte combine test", String.format( "if( sumLength > 0 ) sumLength : %d", sumLength ) );
                byte[] totalByte = new byte[sumLength];
                int startIndex = 0;

                // Coding value 3: the blobs are copied end to end into totalByte and decoded once
                // as UCS2. The copy requires the blobs together to fit in sumLength bytes, or
                // System.arraycopy throws; if the charset is unavailable, the exception is printed
                // and the message stays empty.
                if( dcsType == 3 ){
                    for (int i = 0; i < byteList.size(); i++) {
                        System.arraycopy(byteList.get(i), 0, totalByte, startIndex, byteList.get(i).length);
                        startIndex += byteList.get(i).length;
                    }

                    try {
                        totalMessage = new String( totalByte, "UCS2" );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Other coding values: each blob is converted separately through
                    // CommRill.sms_data_get, which is passed 4 when the coding value is 2 and 0
                    // otherwise. Each result is decoded as UTF-16LE and appended page by page; a
                    // decoding exception stops the loop at that page.
                    int dcsInt = (dcsType == 2) ? 4 : 0;
                    try {
                        for (int i = 0; i < byteList.size(); i++) {
                            byte[] mData = CommRill.sms_data_get( new DT_ap_api_sms_gsmdata_get( dcsInt, byteList.get(i), byteList.get(i).length ).GetBuffer() );
                            DT_ap_api_sms_gsmdata_resp outData = new DT_ap_api_sms_gsmdata_resp( mData );
                            String mMessage = new String(outData.getData(), "UTF-16LE");
                            totalMessage += mMessage;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }



                // After an exception above, this still stores whatever was decoded before it.
                result.setMessage( totalMessage );
            }else{
                CLogHelper.logd("byte combine test", String.format("else message : %s", tmpTotalMessage ) );
                result.setMessage( tmpTotalMessage );
            }
        }
        // The cursor is closed on both the found and the empty paths.
        cursor.close();
        return result;
    }

    /**
     * Opens the per-name file; Android runs onCreate or onUpgrade inside the getWritableDatabase()
     * or getReadableDatabase() call made by open().
     */
    private class CSatDBOpenHelper extends SQLiteOpenHelper{

        private static final String DATABASE_CREATE =
                "create table " + DATABASE_TABLE + " (" +
                        CMessageDBAdapter.KEY_ID + " integer primary key autoincrement, " +
                        CMessageDBAdapter.KEY_IS_RECEIVED + " integer, " +
                        CMessageDBAdapter.KEY_MESSAGE + " text not null, " +
                        CMessageDBAdapter.KEY_CREATION_DATE + " date not null, " +
                        CMessageDBAdapter.KEY_SEND_FLAG + " text not null, " +
                        CMessageDBAdapter.KEY_RX_CON_NUMBER + " integer, " +
                        CMessageDBAdapter.KEY_RXED_SAT_TIME + " text not null, " +
                        CMessageDBAdapter.KEY_RX_PAGE + " text not null, " +
                        CMessageDBAdapter.KEY_RX_MAXPAGE + " text not null, " +
                        CMessageDBAdapter.KEY_RX_ANDROID_TIME + " text not null, " +
                        CMessageDBAdapter.KEY_DATE_YYYYMMDD + " text not null, " +
                        CMessageDBAdapter.KEY_TIME_HHMM + " text not null, " +
                        CMessageDBAdapter.KEY_FK_MESSAGE_LIST + " text not null, " +
                        CMessageDBAdapter.KEY_IS_TEMP + " text not null, " +
                        CMessageDBAdapter.KEY_IS_TYPE + " text not null," +
                        CMessageDBAdapter.KEY_SAT_TIME_ZONE + " text, " +
                        CMessageDBAdapter.KEY_SAT_RECEIVE_DATE_INT + " text, " +
                        KEY_RX_START_PAGE + " text, " +
                        CMessageDBAdapter.KEY_RX_FIRST_ID + " integer default 0 " +
                        ");";

        public CSatDBOpenHelper(Context _context, String strName, SQLiteDatabase.CursorFactory factory, int iVersion) {
            super(_context, strName, factory, iVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            // A new file gets all 29 columns at once from CREATE_COL_NAMES and CREATE_COL_TYPES,
            // so it never passes through onUpgrade.
            _db.execSQL(CreateTableSql(DATABASE_TABLE, CREATE_COL_NAMES, CREATE_COL_TYPES));
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
                              int _newVersion) {
            CLogHelper.logd("db version test", String.format("_oldVersion : %d, _newVersion : %d", _oldVersion, _newVersion ) );
            // Files older than version 4 get the ten extension columns added with one ALTER TABLE
            // each; for example, a version 3 file opened as 4 runs ten statements, and existing
            // rows take the column defaults. ALTER TABLE throws for a column that already exists,
            // so this branch must run only once per file.
            if( _oldVersion < 4 && _newVersion > _oldVersion ){
                for(int i=0; i<COL_NAMES.length; i++) {
                    _db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s",
                            DATABASE_TABLE, COL_NAMES[i], COL_TYPES[i]));
                }
            }
        }

        /**
         * Builds the statement by pairing names and types; for example, names [a, b] and types [x,
         * y] give "CREATE TABLE t (a x, b y);". Arrays of different lengths give an empty string.
         */
        public String CreateTableSql(String tableName, String[] columnsName, String[] columnsDataType){
            String sql = "";

            if( (columnsName.length) == (columnsDataType.length) ){
                String tempInsertSql = "";

                for( int i=0; i<columnsName.length; i++ ){
                    tempInsertSql += String.format("%s %s, ", columnsName[i], columnsDataType[i]);
                }

                // Removes the trailing ", " left by the loop; with zero columns, the end index is
                // -2 and substring throws.
                String insetSql = tempInsertSql.substring(0,tempInsertSql.length()-2);
                sql = String.format("CREATE TABLE %s (%s);", tableName, insetSql);
            }
            CLogHelper.logi("create byte", String.format("query : %s", sql));
            return sql;
        }
    }

    /**
     * Returns the current instant as 14 digits, yyyyMMddHHmmss in UTC with US digits, which is the
     * form the stamp column sorts and compares on; because a formatter is created on each call, no
     * SimpleDateFormat instance is shared between threads.
     */
    private String getUtcDate(){
        Date date = new Date();
        SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The formatted digits contain no %, so the outer String.format returns them unchanged.
        return String.format(Locale.US, SDF.format(date));
    }
}
