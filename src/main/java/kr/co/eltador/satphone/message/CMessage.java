/*
 * Shared static helpers for the SMS and email screens: constants for screen modes, message types
 * and resources, joining and splitting recipient lists with the STR_SEP2 separator, and lookups
 * against the conversation list database. The search helpers scan conversation rows from
 * CMessageListDBAdapter, turn each into a CConversationDTO and pass numbers through convertName so
 * device contact names replace matching numbers. The read helpers open an adapter, fetch one row
 * by _id and close the adapter again on every call. The navigation helpers re-read name and number
 * by index and start the conversation or detail screen, which requires the Context to be a
 * CActivity.
 */
package kr.co.eltador.satphone.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.dto.CSearchExistMessageDTO;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * @class public class CMessage
 * @brief SMS, Email 공통으로 사용하는 class 
 */
public class CMessage {
    /** Debuuging For LogCat TAG */
    private static final String TAG = "CMessage";
    
    /**
     * Mode codes for getContactNameOrNumber: ACCESS_DELETE resolves contact names,
     * ACCESS_FIND_RESULT joins the raw values, and any other value, ACCESS_ALL included, makes it
     * return null.
     */
    public static final int ACCESS_ALL = 0; /** SMS의 모든 화면 */
    public static final int ACCESS_DELETE = 1; /** SMS의 대화내용보기 화면 */
    public static final int ACCESS_FIND_RESULT = 2; /** SMS의 검색결과 화면 */
    
    public static final String STR_SEP = ", ";
    /**
     * Separator for multi-recipient strings stored in the _number column; setStringToArrayList and
     * isSearchName split on it with String.split, which reads it as a regular expression, and
     * since it holds no regex metacharacters it matches literally.
     */
    public static final String STR_SEP2 = "&#@&#@";
    
    /**
     * SMS와 Email의 구분값
     */
    public static final int TYPE_SMS = CommRill.SMS_Tp_Pid_Type.Text.getValue();
    /**
     * Type codes come from the CommRill enum; isSearchName compares them with the type stored as
     * text in column 17 of the conversation list, treating a missing value as TYPE_SMS.
     */
    public static final int TYPE_EMAIL = CommRill.SMS_Tp_Pid_Type.Email.getValue();
    public static final int TYPE_VOICE_MAIL = CommRill.SMS_Tp_Pid_Type.VoiceMail.getValue();
    
    public static final int STATE_SMS = 0;
    public static final int STATE_INFO_SMS = 1;
    
    /**
     * 주소록 자동완성 Listing Mode
     */
    public static final int MODE_SINGLE_SELECT = 0;
    public static final int MODE_MULTI_SELECT = 1;
    
    /**
     * 문자 전송 최대 Page Count (Default: 1page = 67Byte)
     */
    public static final int MAX_PAGES = 255;
    public static final int MAX_PAGE_COUNT = 999;
    public static final int MAX_RECIPIENT_COUNT = 200;

    public static final String FALSE = "false";
    public static final String TRUE = "true";
    
    public static final int TYPE_SEND_MESSAGE = 0;
    public static final int TYPE_RECEIVED_MESSAGE = 1;
    
    public static final int COLOR_SEND = R.color.black;
    public static final int COLOR_SEND_TIME = R.color.gray;
    public static final int COLOR_RECIVE = R.color.black;
    public static final int COLOR_RECIVE_TIME = R.color.black;
    public static final int MSG_INCOM = R.drawable.mess_bubble_in;
    public static final int MSG_OUTGOING = R.drawable.mess_bubble_out;
    /**
     * SMS, Email 공통으로 사용하는 icon 이미지
     */
    public static final int RES_MSG_TYPE_SMS = R.drawable.btn_title_sms_xml;
    public static final int RES_MSG_TYPE_EMAIL = R.drawable.btn_title_email_xml;
    
    private static final int PHOTO_ONE = R.drawable.pho_contact_icon1;
    private static final int PHOTO_MULTI = R.drawable.pho_contact_icon1;
    /**
     * Arraylist에 담긴 정보를 ","를 붙여서 String형태 리턴
     * 
     * @param ArrayList<String>
     * @return String
     */
    public static String getString(ArrayList<String> arrItem)
    {
        // Joins with STR_SEP and adds no trailing separator: ["100", "200", "300"] gives "100,
        // 200, 300", an empty list gives "" and a null list gives null.
        if(arrItem != null)
        {
            int len = arrItem.size();
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<len; i++)
            {
                sb.append(arrItem.get(i));
                if(i<len-1){
                    sb.append(STR_SEP);
                }
            }
            return sb.toString();
        }
        return null;
    }
    /**
     * Arraylist에 담긴 정보를 STR_SEP2 구분자를 붙여서 String형태 리턴
     * 
     * @param ArrayList<String>
     * @return String
     */
    public static String getString2(ArrayList<String> arrItem)
    {
        // Same join as getString but with STR_SEP2, producing the stored form that
        // setStringToArrayList splits back into the same list.
        if(arrItem != null)
        {
            int len = arrItem.size();
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<len; i++)
            {
                sb.append(arrItem.get(i));
                if(i<len-1){
                    sb.append(STR_SEP2);
                }
            }
            return sb.toString();
        }
        return null;
    }
    /**
     * Parameter로 받은 ArrayList 정보에서 Contact에 저장된 Name 또는 Number를 검색
     * 
     * @param ArrayList<String> , Context , int getContact
     * @return String
     */
    public static String getContactNameOrNumber(ArrayList<String> arrItem, Context mContext, int mType)
    {
        if(arrItem == null)
        {
            return null;
        }
        // The adapter is created for every mode and closed before returning, the null-result
        // default branch included.
        CContactsDBAdapter contactsDBAdapter = new CContactsDBAdapter(mContext);
        String strName = null;
        int mTotalCount = arrItem.size();
        StringBuilder mReturn = new StringBuilder();
        switch(mType)
        {
            case CMessage.ACCESS_DELETE:
                for(int i=0; i< mTotalCount; i++)
                {
                    // Each number is looked up in the contact database; when no name is found the
                    // number itself is kept, so the output has one entry per input, in the same
                    // order, joined by STR_SEP2.
                    strName = contactsDBAdapter.getStringByNumber(arrItem.get(i).toString(), 0);
                    if(strName == null)
                    {
                        mReturn.append(arrItem.get(i));
                    }
                    else
                    {
                        mReturn.append(strName);
                    }
                    if(i<mTotalCount-1)
                    {
                        mReturn.append(STR_SEP2);
                    }
                }
                break;
            // Search results are already display strings, so they are only joined, with no lookup.
            case CMessage.ACCESS_FIND_RESULT:
                for(int i=0; i<mTotalCount; i++)
                {
                    mReturn.append(arrItem.get(i));
                    if(i<mTotalCount-1)
                    {
                        mReturn.append(STR_SEP2);
                    }
                }
                break;
            default:
                mReturn = null;
        }
        contactsDBAdapter.close();
        return mReturn == null ? null : mReturn.toString();
    }
    /**
     * String에 담긴 정보를 구분자로 나누어 ArrayList형태 리턴
     * 
     * @param String item
     * @return ArrayList<String>
     */
    public static ArrayList<String> setStringToArrayList(String item)
    {
        if(item == null)
        {
            return null;
        }
        // split drops trailing empty strings, and an empty input yields a one-element list holding
        // an empty string rather than an empty list.
        String[] arr = item.split(STR_SEP2);
        return new ArrayList<String>(Arrays.asList(arr));
    }
    /**
     * 중복된 문자가 있는 검색
     */
    public static CSearchExistMessageDTO isSearchName(Context context, ArrayList<String> searchNumber, int searchType) {
        // Returns a DTO for the first stored conversation whose recipient set equals searchNumber,
        // ignoring order and letter case, and whose type equals searchType; returns null when
        // nothing matches or the list cannot be read.
        CSearchExistMessageDTO searchDTO = null;

        if (context == null || searchNumber == null) {
            return searchDTO;
        }

        CMessageListDBAdapter listDB = new CMessageListDBAdapter(context);
        Cursor cursor = null;
        if (listDB != null) {
            // When open fails the cursor stays null and the method returns null early.
            if (listDB.open()) {
                cursor = listDB.getAllPeopleItemsCursor();
            }
        }

        String[] compare1;
        if (cursor == null) {
            return searchDTO;
        }
        if (cursor.getCount() > 0) {

            int type = TYPE_SMS;
            while (cursor.moveToNext()) {
                // Column 17 holds the message type as text; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException.
                String strType = cursor.getString(17);
                if (strType == null || strType.length() < 0) {
                    type = CMessage.TYPE_SMS;
                } else {
                    type = Integer.parseInt(strType);
                }
                int compareCount = 0;
                // Stored recipients are split back into a list so the comparison works per number,
                // not on the joined string.
                compare1 = cursor.getString(cursor.getColumnIndex("_number")).split(CMessage.STR_SEP2);

                ArrayList<String> mNewList = new ArrayList<String>(Arrays.asList(compare1));
                // Lists of different sizes can never match, so the row is skipped before any
                // sorting.
                if (searchNumber.size() != mNewList.size()) {
                    continue;
                } else {
                    Collections.sort(mNewList);
                    // Sorting both lists makes the positional comparison independent of order, and
                    // the caller's searchNumber stays sorted after the call. Example: a search for
                    // ["200", "100"] against a row storing 100 and 200 sorts both sides to ["100",
                    // "200"], compareCount reaches 2, and the row matches if the types agree.
                    Collections.sort(searchNumber);

                    for (int i = 0; i < searchNumber.size(); i++) {
                        if (searchNumber.get(i).equalsIgnoreCase(mNewList.get(i))) {
                            compareCount++;
                        }
                    }
                    if (compareCount == searchNumber.size() && type == searchType) {
                        searchDTO = new CSearchExistMessageDTO();
                        searchDTO.setIsSearch(true);
                        // The row id comes from column 0 and the key of the conversation's own
                        // message table from column 15; the break keeps only the first match.
                        searchDTO.setRawId(cursor.getLong(0));
                        searchDTO.setFkMessageList(cursor.getString(15));
                        searchDTO.setType(type);

                        break;
                    }
                }
            }
        }
        if (listDB != null) {
            listDB.close();
        }
        if (cursor != null) {
            cursor.close();
        }

        return searchDTO;
    }
    
    public static ArrayList<CConversationDTO> getFindMessageList(Context context, String data) {
        // Returns null rather than an empty list when the context or query is null, the adapter
        // cannot be opened, or setCursorToPeopleItem returns no rows.
        ArrayList<CConversationDTO> searchDTO = null;

        if (context == null || data == null) {
            return searchDTO;
        }

        CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(context);
        Cursor mCursor = null;

        if (mSatListDBAdapter != null) {
            if (mSatListDBAdapter.open()) {
                // setCursorToPeopleItem filters the conversation list by data; the columns read
                // below are 0 id, 1 name, 2 number, 3 message, 4 creation date, 5 new flag, 12
                // date, 13 time, 14 resend flag, 15 message table key, 16 temp and 17 type.
                mCursor = mSatListDBAdapter.setCursorToPeopleItem(data);
            }
        }

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                searchDTO = new ArrayList<CConversationDTO>();

                String strName = null;
                String strNumber = null;

                if (mCursor.moveToFirst()) {
                    do {
                        long iKeyIdx = mCursor.getLong(0);
                        strName = mCursor.getString(1);
                        strNumber = mCursor.getString(2);

                        CConversationDTO convertItem = convertName(context, strName, strNumber);

                        CConversationDTO newItem = new CConversationDTO();
                        newItem.setIndex(iKeyIdx);
                        // The displayed name is the number field of convertName's result, in which
                        // each number that has a device contact was replaced by that contact's
                        // name; the raw number is kept separately through setNumber.
                        newItem.setName(convertItem.getNumber());
                        newItem.setNumber(strNumber);
                        newItem.setMessage(mCursor.getString(3));
                        newItem.setCreateDate(mCursor.getString(4));
                        newItem.setTimeHHMM(mCursor.getString(13));
                        newItem.setDateYYYYMMDD(mCursor.getString(12));
                        newItem.setNewMsg(mCursor.getString(5));
                        newItem.setCheckResend(mCursor.getString(14));
                        newItem.setFkMessageList(mCursor.getString(15));
                        newItem.setTemp(mCursor.getString(16));
                        newItem.setType(mCursor.getString(17));

                        searchDTO.add(newItem);

                    } while (mCursor.moveToNext());
                }
            }
        }

        if (mCursor != null) {
            mCursor.close();
        }
        mSatListDBAdapter.close();

        return searchDTO;
    }
    /**
     * 메시지 내용 검색 결과가 있는 대화 목록을 리턴
     * 
     * @return ArrayList<CConversationDTO>
     */
    public static ArrayList<CConversationDTO> getFindMessageContentByFK(Context context, String data) {
        // Searches message text across every conversation. Column 15 of each conversation row
        // names its own message table, which is opened with CMessageDBAdapter and searched for
        // data. Every hit becomes one CConversationDTO that carries the conversation's columns
        // plus the matching message text.
        ArrayList<CConversationDTO> searchDTO = null;

        if (context == null || data == null) {
            return searchDTO;
        }

        CMessageListDBAdapter listDB = new CMessageListDBAdapter(context);
        Cursor cursor = null;
        if (listDB != null) {
            if (listDB.open()) {
                cursor = listDB.getAllPeopleItemsCursor();
            }
        }

        if (cursor == null) {
            return searchDTO;
        }
        // Null comes back when the list cannot be read or is empty; once at least one conversation
        // exists the result is a list, which is empty if no message matched.
        if (cursor.getCount() <= 0) {
            cursor.close();
            listDB.close();
            return searchDTO;
        } else {

            searchDTO = new ArrayList<CConversationDTO>();

            String fk = null;
            String strName = null;
            String strNumber = null;

            if (cursor.moveToFirst()) {
                do {
                    fk = cursor.getString(15);

                    strName = cursor.getString(1);
                    strNumber = cursor.getString(2);

                    Cursor msgCursor = null;

                    // A new adapter is opened and closed for each conversation, so the message
                    // tables are searched one after another.
                    CMessageDBAdapter msgDBAdapter = new CMessageDBAdapter(context, fk);
                    if (msgDBAdapter != null) {
                        if (msgDBAdapter.open()) {
                            msgCursor = msgDBAdapter.getCursorToMessageItemBySearch(data);
                        }

                        if (msgCursor != null) {
                            int msgCursorCnt = msgCursor.getCount();
                            if(msgCursorCnt <=0)
                            {  
                                if(msgCursor != null)
                                {
                                    msgCursor.close();
                                }
                                msgDBAdapter.close();
                                // continue in a do-while jumps to the moveToNext condition, so a
                                // conversation without hits is skipped after its cursor and
                                // adapter are closed.
                                continue;
                            }
                            else
                            {
                                CLogHelper.logd(TAG, "msgCursorCnt= "+msgCursorCnt);
                                // The contact-name conversion runs once per conversation and is
                                // shared by all of its hits.
                                CConversationDTO convertItem = convertName(context, strName, strNumber);
                                // Hits are walked from last to first, so they are added in the
                                // reverse of the search cursor's order; the message text is column
                                // 2 of the message table.
                                if (msgCursor.moveToLast()) {
                                    do {
                                        String msg = msgCursor.getString(2);
                                        
                                        int dataPostion = 1;
                                        
                                        if (dataPostion >= 0) {
                                            {
                                                CConversationDTO item = new CConversationDTO();
                                                // All other fields come from the outer conversation
                                                // row, so several hits in one conversation share
                                                // index, name and dates and differ only in message.
                                                item.setIndex(cursor.getLong(0));
                                                item.setName(convertItem.getNumber());
                                                item.setNumber(strNumber);
                                                item.setMessage(msg);
                                                item.setCreateDate(cursor
                                                        .getString(4));
                                                item.setTimeHHMM(cursor
                                                        .getString(13));
                                                item.setDateYYYYMMDD(cursor
                                                        .getString(12));
                                                item.setNewMsg(cursor
                                                        .getString(5));
                                                item.setCheckResend(cursor
                                                        .getString(14));
                                                item.setFkMessageList(cursor.getString(15));
                                                item.setTemp(cursor.getString(16));
                                                item.setType(cursor.getString(17));
                                                
                                                searchDTO.add(item);
                                            }
                                        }
                                        
                                    } while (msgCursor.moveToPrevious());
                                }

                                if (msgCursor != null) {
                                    msgCursor.close();
                                }
                            }
                            msgDBAdapter.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
        }

        if (listDB != null) {
            listDB.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return searchDTO;
    }
    /**
     * 특정 연락처만 변경한다
     * 
     */
    public static CConversationDTO convertName(Context context, String strName, String strNumber)
    {
        // Returns null when the context or number is null; otherwise it returns a DTO built from
        // the joined name and number strings, whose number list has each entry that matches a
        // device contact replaced by the contact's name.
        if (context == null || strNumber == null)
        {
            return null;
        }
        
        int compareCnt = 0;
        
        CConversationDTO convertItem = new CConversationDTO();
        convertItem.setName(strName);
        convertItem.setNumber(strNumber);
        
        // getNames and getNumbers give per-recipient lists built from the strings just set; the
        // name list can be shorter, and positions past its end count as an empty name.
        ArrayList<String> convertName = convertItem.getNames();
        ArrayList<String> convertNumber = convertItem.getNumbers();
        
        int convertNameLen = 0;
        int convertNumberLen = 0;
        if(convertName != null)
        {
            convertNameLen = convertName.size();   
        }
        if(convertNumber != null)
        {
            convertNumberLen = convertNumber.size();
        }
        
        String name = "";
        String number = "";
        String searchName = "";
        
        for(int i=0; i<convertNumberLen; i++)
        {
            name = "";
            
            if(i < convertNameLen)
            {
                name = convertName.get(i);
            }
            number = convertNumber.get(i);

            // Each number is looked up in the device contacts; a null or empty result leaves the
            // entry unchanged and is not counted.
            searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(context, number);
            if(searchName != null && !searchName.equals(""))
            {
                if(!searchName.equals(name))
                {
                    convertNumber.set(i, searchName);
                }
                convertNumber.set(i, searchName);
                
                // compareCnt counts replaced entries. Example: for numbers ["100", "200"] where
                // only "200" has a contact named "Home", the list ends as ["100", "Home"] with
                // compareCnt 1.
                compareCnt++;
            }
        }
        
        // The list is written back only when at least one entry was replaced; with no match the
        // numbers stay as given and the name list is cleared by passing null.
        if(compareCnt > 0)
        {
            convertItem.setNumber(convertNumber);    
        }
        else
        {
            convertName = null;
            convertItem.setName(convertName);
        }
        
        return convertItem;
    }
    /**
     * DB의 _id 정보를 이용하여 Name column 의 정보를 리턴한다
     * 
     * @param Context context, long index 
     * 
     * @return String value or null
     */
    public static String readName(Context context, long idx) {
        // Opens the list adapter for a single lookup of the row with this _id and reads column 1;
        // returns null when the adapter cannot be opened or no cursor comes back.
        String name = null;
        CMessageListDBAdapter listDB = new CMessageListDBAdapter(context);
        if (listDB != null) {
            if (listDB.open()) {
                Cursor cursor = listDB.getNameRowInfoCursor(idx);
                if (cursor != null) {
                    name = cursor.getString(1);
                    cursor.close();
                }
            }
            listDB.close();
        }
        return name;
    }
    /**
     * DB의 _id 정보를 이용하여 Number column 의 정보를 리턴한다
     * 
     * @param Context context, long index 
     * 
     * @return String value or null
     */
    public static String readNumber(Context context, long idx)
    {
        String number = null;
        CLogHelper.logd("indi ani test", String.format("readNumber _id : %s ", String.valueOf(idx)));
        CMessageListDBAdapter listDB = new CMessageListDBAdapter(context);
        if (listDB != null) {
            if (listDB.open()) {
                Cursor cursor = listDB.getNameRowInfoCursor(idx);
                if (cursor != null) {
                    // Same row lookup as readName, reading column 2 instead of column 1.
                    number = cursor.getString(2);
                    cursor.close();
                }
            }
            listDB.close();
        }
        return number;
    }
    /**
     * DB의 _id 정보를 이용하여 Type column 의 정보를 리턴한다
     * 
     * @param Context context, long index 
     * 
     * @return int value or 0
     */
    public static int readType(Context context, long idx)
    {
        // Defaults to 0 when the adapter cannot be opened or no row cursor comes back.
        int mType = 0;
        CMessageListDBAdapter listDB = new CMessageListDBAdapter(context);
        if (listDB != null) {
            if (listDB.open()) {
                Cursor cursor = listDB.getNameRowInfoCursor(idx);
                if (cursor != null) {
                    // _msg_type is found by column name, not by position as in readName and
                    // readNumber.
                    mType = cursor.getInt(cursor.getColumnIndex("_msg_type"));
                    cursor.close();
                }
            }
            listDB.close();
        }
        return mType;
    }
    /**
     * 문자나 이메일 보내는 화면으로 이동
     * 
     * @param Context context, CConversationDTO item
     * 
     */
    public static void moveSendReceiveMessage(Context context, CConversationDTO item)
    {
        if(item != null)
        {
            Intent intent = new Intent(context, CSendReceiveMessage.class);
            
            long idx = item.getIndex();
            // Name and number are read again from the database by the item's index rather than
            // taken from the item, so the screen gets the stored values.
            String name = CMessage.readName(context, idx);
            String number = CMessage.readNumber(context, idx);
            
            // The item's type is stored as text and must parse as an integer, or
            // NumberFormatException ends the call before any screen starts.
            int msgType = Integer.parseInt(item.isType());
            
            CLogHelper.logd(TAG, "ServiceCenterNumber == name : " + name);
            CLogHelper.logd(TAG, "ServiceCenterNumber == number : " + number);

            // REORDER_TO_FRONT brings an existing instance of the conversation screen forward
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CONVERSAION_NAME", name);
            intent.putExtra("CONVERSAION_NUMBER", number);
            intent.putExtra("CONVERSAION_INDEX", item.getIndex());
            intent.putExtra("CONVERSAION_FK", item.getFkMessageList());
            intent.putExtra("message_type", msgType);

            if(intent != null){
                // context must be a CActivity; if startActivity throws, the same intent is retried
                // through startFullActivity.
                try {
                ((CActivity) context).startActivity(intent);
                }catch(Exception e) {
                    ((CActivity) context).startFullActivity(intent);
                }
            }
        }
    }
    public static void CMessageDetailInfo(Context context, CConversationDTO item)
    {
        if(item != null)
        {
            // Only the stored name and the index are passed to the detail screen.
            Intent intent = new Intent(context, CMessageDetailInfo.class);
            
            long idx = item.getIndex();
            String name = CMessage.readName(context, idx);
            
            CLogHelper.logd(TAG, "ServiceCenterNumber == name : " + name);

            intent.putExtra("CONVERSAION_NAME", name);
            intent.putExtra("CONVERSAION_INDEX", item.getIndex());

            if(intent != null){
                try {
                ((CActivity) context).startActivity(intent);
                }catch(Exception e) {
                    ((CActivity) context).startFullActivity(intent);
                }
            }
        }
    }
    public static void getContactsPhoto(Context context, String strNumber, ImageView myOutView)
    {
        // Defaults to the single-contact icon; a null context, number or view leaves the view
        // unchanged.
        int photoResDef = PHOTO_ONE;
        
        if(context == null || strNumber == null || myOutView == null)
        {
            return;
        }
        
        ArrayList<String> strPhone = CMessage.setStringToArrayList(strNumber);  
        
        if(strPhone != null)
        {
            int strPhonelen = strPhone.size();
        
            if(strPhonelen > 0)
            {
                // More than one recipient in the STR_SEP2-joined string shows the group icon
                // without any contact lookup.
                if(strPhonelen != 1) // Multi
                {
                    photoResDef = PHOTO_MULTI;
                    myOutView.setImageResource(photoResDef);
                }
                else // one
                {
                    String personId = "";
                    
                    // With one recipient the whole string is the number, which is mapped to a
                    // contact id and then to that contact's photo stream.
                    personId = CDeviceSyncContacts.instance().getSearchIDByNumber(context, strNumber);
                        
                    InputStream input = CDeviceSyncContacts.instance().personPhoto(context, personId);
                    
                    if (input != null) 
                    {
                        Bitmap m_PicBitmap = BitmapFactory.decodeStream(input);
                        
                        if(m_PicBitmap != null)
                        {
                            // A decoded photo is shown with rounded corners; a stream that cannot
                            // be decoded falls back to the default icon.
                            myOutView.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
                        }
                        else
                        {
                            myOutView.setImageResource(photoResDef);
                        }
                        
                        if(m_PicBitmap != null)
                        {
                            m_PicBitmap.recycle();
                        }
                        // The stream is closed whatever the decode result, and a failure while
                        // closing is ignored.
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                    else
                    {
                        myOutView.setImageResource(photoResDef);
                    }
                } 
            }
        }
    }
    public static byte getTypeAddrSender(Context context, long idx) {
        // Reads _type_addr_sender for the row with this _id and narrows it to a byte, keeping the
        // low 8 bits, so a stored 145 comes back as -111; 0 is returned when the row cannot be
        // read.
        byte returnValue = 0;
        CMessageListDBAdapter listDB = new CMessageListDBAdapter(context);
        if (listDB != null) {
            if (listDB.open()) {
                Cursor cursor = listDB.getNameRowInfoCursor(idx);
                if (cursor != null) {
                    if(cursor.moveToFirst()){
                        returnValue = (byte) cursor.getInt(cursor.getColumnIndex("_type_addr_sender"));
                    }
                    cursor.close();
                }
            }
            listDB.close();
        }
        return returnValue;
    }
}
