/*
 * Shows the messages of one conversation as chat rows from a database cursor, and handles what the
 * user can do to a row. Each row is either an incoming bubble or an outgoing bubble. Outgoing
 * bubbles show a draft, resend or sending look, and a date header appears on one chosen row. In
 * delete mode each row gets a checkbox, and its state comes from a set of ids together with an
 * all-checked flag. Otherwise a long press opens a copy, delete or forward menu. bindView
 * overwrites the adapter-wide delete target (mDeleteIdx, mDeleteFk, mListDeleteIdx) for every row
 * it binds. Because of that, each long-press handler keeps its own row's values and writes them
 * back before calling choiceDelete, which then drives deleteCurrentContact.
 */
package kr.co.eltador.satphone.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CSmsMessageChatListViewHolder;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.message.CMessageState;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.StringHelper;

/**
 * The m_tmp* fields, strisTempBoolean, m_IsType and the delete-target fields always hold what the
 * most recently bound row put there, not the row the user touched.
 */
public class CSmsMessageChatListAdapter extends CursorAdapter {
    private final int DISPLAY_CHAR = 50;

    /**
     * In delete mode this flag sets the meaning of m_DeleteInfoMsgItems: when true the map lists
     * the rows left unchecked, and when false it lists the rows that are checked.
     */
    private boolean isAllCheck = false;
    private Context m_Context = null;

    /**
     * This is the conversation's index in the message list table. bindView copies it into
     * mListDeleteIdx, and deleteCurrentContact uses it as the key for updatePeople3.
     */
    private long m_ListIndex = 0;
    private int m_IsType = 0;

    /**
     * Each delete path can set slot 0 to the target row id and fill slots 1 to 254 with -999,
     * depending on the row's received flag and Android time.
     */
    long location_sameMsg[]=new long[255];

    private String m_tmpMsg = "";
    String strisTempBoolean = "";

    private int m_tmpIsReceiveded = 0;
    private int m_tmpMaxPage = 0;
    private long m_tmpRxAndroidTime = 0;
    /**
     * This is a text size in scaled pixels, applied to both message TextViews on every bind. It
     * stays 0 until setFontSize is called.
     */
    private float mFontSize = 0;

    /**
     * The temp, send and delete button listeners are attached only outside delete mode. The two
     * bubble click listeners are attached in every mode.
     */
    private View.OnClickListener m_TempMsgButtonClickListener = null;
    private View.OnClickListener m_SendMsgButtonClickListener = null;
    private View.OnClickListener m_DeleteMsgButtonClickListener = null;
    private View.OnClickListener m_SendBubbleClickListener = null;
    private View.OnClickListener m_ReceiveBubbleClickListener = null;

    /**
     * Setting this does not redraw anything. Rows pick up the new mode only on their next bind.
     */
    private boolean isDeleteMode = false;

    /**
     * This is read only for outgoing rows whose temp flag is neither "0" nor "1", and it switches
     * all such rows to the sending look at once. Nothing is redrawn when it is set.
     */
    private boolean isSendingMessage = false;

    SparseBooleanArray m_ArrDeleteCheck = null;
    /**
     * The map is used as a set: the key and the value are both the row's _id.
     */
    private HashMap<BigInteger,BigInteger> m_DeleteInfoMsgItems = new  HashMap<BigInteger,BigInteger>();

    /**
     * Holds the delete-completion callback. deleteCurrentContact calls it after a successful open,
     * passing whether the whole conversation was removed. It is called without a null check, so it
     * must be non-null.
     */
    private OnDeleteCompleteListener m_onAllCheckedChangeListener;
    /**
     * Called just before the compose screen is started for forwarding. It must be non-null.
     */
    private OnForwardCompleteListener m_onForwardCompleteListener;

    public interface OnDeleteCompleteListener {
        void onDeleteCompleted(boolean isDeleteFile);
    }

    public interface OnForwardCompleteListener {
        void onForwardCompleted();
    }

    /**
     * These indices follow the order of the three-entry long-press menu: copy, delete, forward.
     * The one-entry menu compares its selection with the literal 0 instead.
     */
    private final static int MENU_COPY_MESSAGE = 0;
    private final static int MENU_DELETE_MESSAGE = 1;
    private final static int MENU_FORWARDING = 2;

    public void setIsSendingMessage(boolean tmpIsSeindMessage)
    {
        isSendingMessage = tmpIsSeindMessage;
    }

    public void setDeleteMode(boolean tmpIsDeleteMode)
    {
        isDeleteMode = tmpIsDeleteMode;
    }

    public void setFontSize(float size)
    {
        mFontSize = size;
        notifyDataSetChanged();
    }

    /**
     * The argument is ignored. The only effect is a redraw.
     */
    public void setIsEditType(int tmpIsEditType)
    {
        notifyDataSetChanged();
    }

    /**
     * The map is cleared because ids recorded under the old meaning would flip their meaning once
     * the flag changes. The redraw then updates every checkbox.
     */
    public void setIsAllCheck(boolean tmpIsAllCheck)
    {
        isAllCheck = tmpIsAllCheck;

        m_DeleteInfoMsgItems.clear();
        notifyDataSetChanged();

    }

    public void setDeleteCheckArray(SparseBooleanArray tmpArrDeleteCheck)
    {
        m_ArrDeleteCheck = tmpArrDeleteCheck;
    }

    /**
     * Toggles the id in the set. For example, calling it twice with 7 leaves the map unchanged.
     * Whether the presence of 7 means checked or unchecked depends on isAllCheck.
     */
    public void setChekcRowIndex(long tmp_Id)
    {
        if(m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(tmp_Id)))
        {
            m_DeleteInfoMsgItems.remove(BigInteger.valueOf(tmp_Id));
        }
        else 
        {
            m_DeleteInfoMsgItems.put(BigInteger.valueOf(tmp_Id), BigInteger.valueOf(tmp_Id));
        }
    }

    /**
     * Keeps leading characters while their running KSC5601 byte total stays within endIndex. When
     * the next character would go over, it appends "..." instead and stops, so the result can be
     * up to three bytes longer than the limit. Newlines become spaces. For example, with a limit
     * of 50, 30 ASCII characters (1 byte each) followed by Hangul (2 bytes each) keep 10 Hangul
     * characters, since 30 + 20 = 50. The 11th would reach 52, so "..." is added. Text within the
     * limit comes back with no "...".
     */
    private static String cutFirstStrInByte(String str, int endIndex) {
        int j = endIndex;
        StringBuffer sbStr = new StringBuffer(j);
        int iTotal = 0;

        for(char c : str.toCharArray()) {
            try {
                // If the encoding is unsupported, the exception is printed and that character adds
                // no bytes, but it is still appended.
                iTotal += String.valueOf(c).getBytes("KSC5601").length;
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The over-limit check runs before the newline swap and before appending, so the
            // character that crosses the limit is dropped.
            if(iTotal > j) {
                sbStr.append("...");
                break;
            }

            if(c == '\n') { c = ' '; }
            sbStr.append(c);
        }

        return sbStr.toString();
    }

    /**
     * Stores the context, the list index and every callback. The two constructors differ only in
     * which CursorAdapter superclass constructor they call.
     */
    @SuppressLint("NewApi")
    public CSmsMessageChatListAdapter(Context context, Cursor c, int flags,  String tmpName, String tmpNumber, long tmpListIndex, int tmpMsgType, Activity tmpActivity, OnDeleteCompleteListener tmpDeleteCompleteListener, OnForwardCompleteListener tmpForwardCompleteListener , View.OnClickListener tmpTempMsgButtonClickListener
    		, View.OnClickListener tmpSendMsgButtonClickListener , View.OnClickListener tmpDeleteMsgButtonClickListener , View.OnClickListener tmpSendBubbleClickListener , View.OnClickListener tmpReceiveBubbleClickListener) {
        super(context, c, flags);
        m_Context = context;
        m_ListIndex = tmpListIndex;
        m_onAllCheckedChangeListener = tmpDeleteCompleteListener;
        m_onForwardCompleteListener  = tmpForwardCompleteListener;
        m_TempMsgButtonClickListener = tmpTempMsgButtonClickListener;
    	m_SendMsgButtonClickListener = tmpSendMsgButtonClickListener;
    	m_DeleteMsgButtonClickListener = tmpDeleteMsgButtonClickListener;
    	m_SendBubbleClickListener = tmpSendBubbleClickListener;
    	m_ReceiveBubbleClickListener = tmpReceiveBubbleClickListener;
    }

    /**
     * Same as the flags constructor, but uses the boolean auto-requery CursorAdapter constructor.
     */
    public CSmsMessageChatListAdapter(Context context, Cursor c, boolean autoRequery, String tmpName, String tmpNumber, long tmpListIndex, int tmpMsgType, Activity tmpActivity, OnDeleteCompleteListener tmpDeleteCompleteListener, OnForwardCompleteListener tmpForwardCompleteListener, View.OnClickListener tmpTempMsgButtonClickListener
    		, View.OnClickListener tmpSendMsgButtonClickListener , View.OnClickListener tmpDeleteMsgButtonClickListener , View.OnClickListener tmpSendBubbleClickListener , View.OnClickListener tmpReceiveBubbleClickListener) {
        super(context, c, autoRequery);
        m_Context = context;
        m_ListIndex = tmpListIndex;
        m_onAllCheckedChangeListener = tmpDeleteCompleteListener;
        m_onForwardCompleteListener  = tmpForwardCompleteListener;
        m_TempMsgButtonClickListener = tmpTempMsgButtonClickListener;
    	m_SendMsgButtonClickListener = tmpSendMsgButtonClickListener;
    	m_DeleteMsgButtonClickListener = tmpDeleteMsgButtonClickListener;
    	m_SendBubbleClickListener = tmpSendBubbleClickListener;
    	m_ReceiveBubbleClickListener = tmpReceiveBubbleClickListener;
    }

    /**
     * Deletion runs only when the confirm dialog is dismissed with selection 1. It uses mDeleteIdx
     * and mDeleteFk as they stand when it is called, so they must already hold the chosen row.
     */
    private void choiceDelete()
    {
        // These are snapshotted before the dialog opens because rows keep binding while it is
        // shown, and each bind overwrites mDeleteIdx and mDeleteFk.
        final long tmpDeleteIdx = mDeleteIdx;
        final String tmpDeleteFk = mDeleteFk;
        final CDailogChooseType deleteDialog = new CDailogChooseType(m_Context, m_Context.getString(R.string.DELETE), m_Context.getString(R.string.Messages_Chatting_Info_Delete), m_Context.getString(R.string.DELETE), false, 1);
        deleteDialog.show();

        // The listener runs on any dismissal, including cancel. Only selection 1 puts the snapshot
        // back and deletes.
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                int tmpVal = ((CDailogChooseType)dialog).getSelect();
                if( tmpVal == 1 )
                {
                    mDeleteIdx = tmpDeleteIdx;
                    mDeleteFk = tmpDeleteFk;
                    deleteCurrentContact();
                }
            }
        });
    }

    /**
     * The id of the message row to delete, set by bindView and by the long-press handlers.
     */
    private long mDeleteIdx ;
    /**
     * Names the per-conversation message store. The unit store uses the same value with "_Unit"
     * appended.
     */
    private String mDeleteFk;
    private long mListDeleteIdx;
    /**
     * Removes mDeleteIdx from both stores and then re-reads what remains. If nothing is left, the
     * conversation's SMS database and its list entry are deleted. Otherwise the last remaining row
     * becomes the list summary. The completion listener fires only when both stores opened.
     */
    public void deleteCurrentContact () {
        boolean isDeleteFile = false;

        CMessageDBAdapter mSatDBAdapter = new CMessageDBAdapter(m_Context, mDeleteFk);
        CMessageDBAdapter mSatDBUnitAdapter = new CMessageDBAdapter(m_Context, mDeleteFk + "_Unit");

        // Both stores must open. Otherwise the else branch closes mSatDBAdapter and returns
        // without notifying the listener.
        if ((mSatDBAdapter != null) && mSatDBAdapter.open() && mSatDBUnitAdapter.open()) {
        	mSatDBAdapter.removeMessage(mDeleteIdx);
            mSatDBUnitAdapter.removeUnitMessage(mDeleteIdx);
            // 채팅방에서 메세지 삭제할 때, 메세지 수를 카운트 하고 0이면 리스트에서 삭제
            Cursor mCursor = mSatDBAdapter.getAllMessageItemsCursor();
            // A null cursor skips both the summary update and the removal, but the stores are
            // still closed and the listener still gets false.
            if(mCursor != null) {
                if(mCursor.getCount() == 0) {
                    Utility.deleteSmsDB(m_Context, mDeleteFk);
                    // isDeleteFile tells the listener that the whole conversation is gone, not
                    // just one message.
                    isDeleteFile = true;

                    // This list adapter is opened and closed here just for the removal. A second
                    // instance is created below for the summary update.
                    CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(m_Context);
                    if((mSatListDBAdapter != null) && mSatListDBAdapter.open()) {
                        mSatListDBAdapter.removePeopleFk(mDeleteFk);
                    }
                    try {
                        if (mSatListDBAdapter != null) { mSatListDBAdapter.close(); }
                    } catch (Exception e) {}
                }

                // These defaults never reach the table, because updatePeople3 runs only under the
                // same count > 0 check.
                int iReceived = 0;
                String strMessage = null;
                String strCreated = null;
                String rxSatTime = "0";
                int iRx_RefNumber = 0;
                String rxCurPage = null;
                String rxAndroidTime = null;
                String strTemp = null;
                // The last remaining message becomes the list summary
                if(mCursor != null && mCursor.getCount() > 0) {
                    // moveToFirst only confirms that a row exists. moveToLast then picks the last
                    // row in the cursor's order.
                    if(mCursor.moveToFirst()) {
                        mCursor.moveToLast();

                	    iReceived = mCursor.getInt(1);
                	    // The summary text is cut to 50 KSC5601 bytes by cutFirstStrInByte, with
                	    // "..." added when cut.
                	    strMessage = cutFirstStrInByte(mCursor.getString(2), 50);
                	    strCreated = mCursor.getString(3);

                	    rxSatTime = mCursor.getString(6);
                	    iRx_RefNumber = mCursor.getInt(5);
                    	rxCurPage = mCursor.getString(7);
                    	rxAndroidTime = mCursor.getString(9);
                    	strTemp = mCursor.getString(13);
                    }
                }

                CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(m_Context);
                if((mSatListDBAdapter != null) && mSatListDBAdapter.open() && mCursor != null && mCursor.getCount() > 0) {
                    // The summary row is addressed by mListDeleteIdx, which bindView copied from
                    // m_ListIndex.
                    mSatListDBAdapter.updatePeople3( mListDeleteIdx, strMessage ,strCreated, "0", rxSatTime, iReceived, iRx_RefNumber, rxCurPage, rxAndroidTime,strTemp);
                }

                try {
                    if (mSatListDBAdapter != null) { mSatListDBAdapter.close(); }
                } catch (Exception e) {}

                // The cursor is closed before both message stores are closed. The listener is
                // notified only after that.
                if(mCursor != null) { mCursor.close(); }
        	}
            mSatDBUnitAdapter.close();
            mSatDBAdapter.close();
            m_onAllCheckedChangeListener.onDeleteCompleted(isDeleteFile);
        } else {
            try {
                mSatDBAdapter.close();
            } catch (Exception e) {}
        }
    }
    /**
     * Returns the adapter's own map, so later toggles and clears show through it. Callers must
     * read it together with the current isAllCheck.
     */
    public HashMap<BigInteger,BigInteger> getCheckRowIndex()
    {
        return m_DeleteInfoMsgItems;
    }
    /**
     * Clears the selection without redrawing, unlike setIsAllCheck.
     */
    public void setInitCheckRowIndex()
    {
        m_DeleteInfoMsgItems.clear();
    }

    /**
     * Shared between newView and bindView. Each row keeps its own holder as its view tag, and this
     * field only points to the holder used last.
     */
    CSmsMessageChatListViewHolder holder = null;
    
    /**
     * Inflates a chat row and caches its views in a holder.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	// attachToRoot is false because the list view adds the row itself. The parent is passed
    	// only so the layout params resolve.
    	final View v = ((LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_chat_list_row, parent, false);
    	holder = new CSmsMessageChatListViewHolder();
    	holder.m_tvDate = (TextView) v.findViewById(R.id.tv_list_date);
    	holder.m_llRowRoot = (LinearLayout) v.findViewById(R.id.list_item_row_root);
    	holder.m_llSendBubbleArea = (LinearLayout) v.findViewById(R.id.tv_layout);
    	holder.m_tvMsgText = (TextView) v.findViewById(R.id.tv_message);
    	holder.m_tvMsgTime = (TextView) v.findViewById(R.id.tv_time);
    	holder.m_btnSend = (ImageView) v.findViewById(R.id.send_flag);
    	holder.m_btnDelete = (ImageView) v.findViewById(R.id.send_delete);
    	holder.m_btnTempMsg = (ImageView) v.findViewById(R.id.temp_msg);
    	holder.m_imgTempMsg = (ImageView) v.findViewById(R.id.tv_temp);
    	holder.m_llIconArea = (LinearLayout) v.findViewById(R.id.btn_layout);
    	holder.m_llReceiveBubbleArea = (LinearLayout) v.findViewById(R.id.ll_receive_layout);
    	holder.m_tvReceiveMsg = (TextView) v.findViewById(R.id.tv_message_receive);
    	holder.m_tvReceiveTime = (TextView) v.findViewById(R.id.tv_time_receive);
    	holder.m_imgReceiveTemp = (ImageView) v.findViewById(R.id.tv_temp_receive);
    	holder.m_chkDelete = (CheckBox) v.findViewById(R.id.check_box_massage);
        // bindView reads the holder back from the tag, so recycled rows skip findViewById.
        v.setTag(holder);
        return v;
    }

    /**
     * Fills a chat row with the message at the cursor's position and wires its
     * click, long-click and delete-check behaviour.
     */
    @Override
    public void bindView(View view, final Context context, Cursor cursor ) {
    	if(cursor != null)
        {
            // The _id identifies the row for the date header check, for the delete selection and
            // as the delete target.
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            holder = (CSmsMessageChatListViewHolder) view.getTag();
           	// This is the satellite receive time as text in yyyyMMddHHmmss form, parsed below in
           	// the zone from column 15.
           	String tmpSatReciveDateNumber = cursor.getString(cursor.getColumnIndex("_sat_receive_date_int"));
           	String tmpMaxReceivDate = cursor.getString(cursor.getColumnIndex("KEY_TEMP_MAX_UTC_TIME"));
        	// The date header is shown only on the row whose _id text equals the
        	// KEY_TEMP_MAX_UTC_TIME value in that row.
        	final String tmpIndex = String.valueOf(_id);
        	String strTimeZone = cursor.getString(15);
            String str_sat_receiveTime = "";

            m_tmpMsg = cursor.getString(cursor.getColumnIndex("_message"));


            // These decide whether the received text is shown as incomplete. A start page of 0 or
            // less adds one to the current page. For example, start 0, current 2, max 4 gives 3 <
            // 4, so "\n..." is appended. Start 1, current 3, max 3 gives 3 < 3, which is false, so
            // the text is plain. Only the incoming bubble uses tempMsg.
            int startPageIndex = cursor.getInt(cursor.getColumnIndex("_rxed_start_page"));
            int currentPageIndex = cursor.getInt(cursor.getColumnIndex("_rxed_cur_page"));
            int totalPageIndex = cursor.getInt(cursor.getColumnIndex("_rxed_max_page"));
            int tmpAddIndex = 0;

            String tempMsg;
            if(startPageIndex <= 0){
                tmpAddIndex = tmpAddIndex +1;
            }
            if((currentPageIndex+tmpAddIndex) < totalPageIndex ){
                tempMsg =  m_tmpMsg+"\n" + "..." ;
            }else {
                tempMsg = m_tmpMsg;
            }

            // The send flag may be null; it is null-checked before use. The temp flag from
            // _temp_msg has equals called on it, so it must be non-null.
            String str_sendFlag = cursor.getString(4);
        	strisTempBoolean = cursor.getString(cursor.getColumnIndex("_temp_msg"));
        	m_tmpIsReceiveded = cursor.getInt(1);
        	m_tmpMaxPage = cursor.getInt(8);
        	m_tmpRxAndroidTime = cursor.getLong(9);
        	m_IsType =  cursor.getInt(14);

        	// These overwrite the adapter-wide delete target on every bind. That is why the
        	// long-press handler copies them into finals.
        	mDeleteIdx = cursor.getInt(cursor.getColumnIndex("_id"));
            mListDeleteIdx = m_ListIndex;
            mDeleteFk = cursor.getString(12);
        	
        	// The parse zone comes from the row's column 15, and display uses the device's default
        	// zone. An unknown zone ID makes TimeZone.getTimeZone fall back to GMT.
        	DateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	    	DateFormat pstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        pstFormat.setTimeZone(TimeZone.getDefault());      
	        utcFormat.setTimeZone(TimeZone.getTimeZone(strTimeZone));
	        
	        try {
	            // On a parse failure, str_sat_receiveTime stays empty and that empty string is
	            // passed to both CDateformat calls.
	            Date date = utcFormat.parse(tmpSatReciveDateNumber);
	            str_sat_receiveTime = pstFormat.format(date);
	        } catch (ParseException e) 
	        {
	            e.printStackTrace();  
	        } 
	        
	        String getDateYYYYMMDD = CDateformat.getFormattedDate(str_sat_receiveTime, "yyyy-MM-dd HH:mm:ss", m_Context);
	        String getTimeHHMM = CDateformat.getFormattedTime(str_sat_receiveTime, "yyyy-MM-dd HH:mm:ss", m_Context);

            // tmpMaxReceivDate must be non-null because equals is called on it.
            if(tmpMaxReceivDate.equals(tmpIndex)) {
        			holder.m_tvDate.setText(getDateYYYYMMDD);
                    holder.m_tvDate.setVisibility(View.VISIBLE);
            }
            else
            {
                    holder.m_tvDate.setVisibility(View.GONE);
            }

            holder.m_tvReceiveMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
            holder.m_tvMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);

        	// Received flag 1 selects the incoming bubble and hides m_llRowRoot, the outgoing
        	// layout. Any other value is drawn as outgoing.
        	if(m_tmpIsReceiveded == 1)
        	{ 
	        	holder.m_llReceiveBubbleArea.setBackgroundResource(R.drawable.selector_chatroom_bubble_incom);
	        	
	        	// getColor(int, Theme) exists only from API 23 (M). Older devices use the
	        	// one-argument form.
	        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	        		holder.m_tvReceiveMsg.setTextColor(m_Context.getResources().getColor(R.color.black));
	        		holder.m_tvReceiveTime.setTextColor(m_Context.getResources().getColor(R.color.black));
	        	} else {
	        		holder.m_tvReceiveMsg.setTextColor(m_Context.getResources().getColor(R.color.black, m_Context.getTheme()));
	        		holder.m_tvReceiveTime.setTextColor(m_Context.getResources().getColor(R.color.black, m_Context.getTheme()));
	        	}

	            holder.m_llRowRoot.setVisibility(View.GONE);
	            holder.m_llReceiveBubbleArea.setVisibility(View.VISIBLE);
	            holder.m_tvReceiveMsg.setText(tempMsg);
	            holder.m_tvReceiveTime.setText(getTimeHHMM);
        	}
        	else
        	{
        		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        			holder.m_tvMsgText.setTextColor(m_Context.getResources().getColor(R.color.black));
        		} else {
        			holder.m_tvMsgText.setTextColor(m_Context.getResources().getColor(R.color.black, m_Context.getTheme()));
        		}

            	// All four icons are reset to GONE first because rows are recycled. Each state
            	// below then re-shows only its own icons.
            	holder.m_llRowRoot.setVisibility(View.VISIBLE);
            	holder.m_llReceiveBubbleArea.setVisibility(View.GONE);

            	holder.m_btnTempMsg.setVisibility(View.GONE);
                holder.m_imgTempMsg.setVisibility(View.GONE);
                holder.m_btnSend.setVisibility(View.GONE);
                holder.m_btnDelete.setVisibility(View.GONE);

            	// A flag of "0" gives the draft look, with the temp-message button and image
            	// visible.
            	if(strisTempBoolean.equals("0"))
            	{
            		holder.m_llSendBubbleArea.setBackgroundResource(R.drawable.selector_chatroom_bubble_draft);
            		
                	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        				holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.black));
        			} else {
        				holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.black, m_Context.getTheme()));
        			}
                	
            		// In delete mode the listener is cleared so tapping an icon does nothing while
            		// rows are being selected.
            		if(!isDeleteMode) {
            			holder.m_btnTempMsg.setOnClickListener(m_TempMsgButtonClickListener);
            		} else {
            			holder.m_btnTempMsg.setOnClickListener(null);
            		}
            		
                	holder.m_btnTempMsg.setVisibility(View.VISIBLE);
                    holder.m_imgTempMsg.setVisibility(View.VISIBLE);
                    holder.m_btnSend.setVisibility(View.GONE);
                    holder.m_btnDelete.setVisibility(View.GONE);
            	}
            	else if(strisTempBoolean.equals("1"))
            	{
            		holder.m_llSendBubbleArea.setBackgroundResource(R.drawable.selector_chatroom_bubble_outcom);
                	
                	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        				holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.gray));
        			} else {
        				holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.gray, m_Context.getTheme()));
        			}
                	
                	// With flag "1", the send and delete icons appear only when column 4 is "1".
                	// Otherwise they stay GONE from the reset.
                	if(str_sendFlag != null && str_sendFlag.equals("1"))
                	{
                		if(!isDeleteMode) {
                			holder.m_btnSend.setOnClickListener(m_SendMsgButtonClickListener);
                        	holder.m_btnDelete.setOnClickListener(m_DeleteMsgButtonClickListener);
                		} else {
                			holder.m_btnSend.setOnClickListener(null);
                        	holder.m_btnDelete.setOnClickListener(null);
                		}
                		
                		holder.m_btnSend.setVisibility(View.VISIBLE);
                		holder.m_btnDelete.setVisibility(View.VISIBLE);
                    	holder.m_btnTempMsg.setVisibility(View.GONE);
                        holder.m_imgTempMsg.setVisibility(View.GONE);
                	}
            	}
            	else
            	{
            		// Any other flag value depends on the adapter-wide isSendingMessage, so every
            		// such row changes together.
            		if( isSendingMessage )
            		{
            			holder.m_llSendBubbleArea.setBackgroundResource(R.drawable.selector_chatroom_bubble_sending);
                    	
                    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            				holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.gray));
            			} else {
            				holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.gray, m_Context.getTheme()));
            			}
            			
            			holder.m_btnSend.setVisibility(View.GONE);
                		holder.m_btnDelete.setVisibility(View.GONE);
                    	holder.m_btnTempMsg.setVisibility(View.GONE);
        				holder.m_imgTempMsg.setVisibility(View.GONE);
            		}
            		else
            		{
            			holder.m_llSendBubbleArea.setBackgroundResource(R.drawable.selector_chatroom_bubble_outcom);
                    	
                    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                			holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.gray));
                			} else {
                				holder.m_tvMsgTime.setTextColor(m_Context.getResources().getColor(R.color.gray, m_Context.getTheme()));
                			}
            			
            			if(!isDeleteMode) {
            				holder.m_btnSend.setOnClickListener(m_SendMsgButtonClickListener);
                        	holder.m_btnDelete.setOnClickListener(m_DeleteMsgButtonClickListener);
            			} else {
            				holder.m_btnSend.setOnClickListener(null);
                        	holder.m_btnDelete.setOnClickListener(null);
            			}
            			
            			holder.m_btnSend.setVisibility(View.VISIBLE);
                		holder.m_btnDelete.setVisibility(View.VISIBLE);
                    	holder.m_btnTempMsg.setVisibility(View.GONE);
        				holder.m_imgTempMsg.setVisibility(View.GONE);
            		}
            	}

            	// The outgoing bubble shows the raw message, without the "..." marker added for
            	// incomplete incoming text.
            	holder.m_tvMsgText.setText(m_tmpMsg);
            	holder.m_tvMsgTime.setText(getTimeHHMM);
            }

        	// Bubble click listeners are attached in both modes. Only the long click is removed in
        	// delete mode.
        	holder.m_llSendBubbleArea.setOnClickListener(m_SendBubbleClickListener);
        	holder.m_llReceiveBubbleArea.setOnClickListener(m_ReceiveBubbleClickListener);
        	
        	if(isDeleteMode)
        	{
        		holder.m_chkDelete.setVisibility(View.VISIBLE);
            	
                boolean isCheck = false;

                // With "all checked" the map holds the excluded rows, otherwise the selected ones
                if(isAllCheck) {
                    // For example, with isAllCheck true and the map holding {5}, row 5 is
                    // unchecked and every other row is checked. With isAllCheck false, only row 5
                    // is checked.
                    if(m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(_id))) {
                        isCheck = false;
                    } else {
                        isCheck = true;
                    }
                } else if(!isAllCheck) {
                    if(m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(_id))) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                }

                holder.m_chkDelete.setChecked(isCheck);
                
                // The long-press menu is disabled while rows are being selected.
                holder.m_llSendBubbleArea.setOnLongClickListener(null);
                holder.m_llReceiveBubbleArea.setOnLongClickListener(null);
        	}
        	else
        	{
            	holder.m_chkDelete.setVisibility(View.GONE);
            	
            	// These finals fix this row's values. By the time the user long-presses, the
            	// fields hold whatever row was bound last.
            	final String mStrisTempBoolean = strisTempBoolean;

            	final int tempIsReceiveded = m_tmpIsReceiveded;
            	final int tmpMaxpage = m_tmpMaxPage;
            	final long tmpRxAndroidTime = m_tmpRxAndroidTime;
            	final int tmpIsTyep = m_IsType;

            	final long tmpDeleteIdx = mDeleteIdx;
            	final String tmpDeleteFk = mDeleteFk;
            	final String omitMsg = m_tmpMsg;

            	final View.OnLongClickListener m_OnClickListener = new View.OnLongClickListener()
            	{
                	@Override
                	public boolean onLongClick (View v)
                	{
                        final String s = omitMsg;

                        // When StringHelper.null2Boolean returns true for this row's temp flag,
                        // the menu has only Delete, at index 0. Otherwise it has copy, delete and
                        // forward.
                        if(StringHelper.null2Boolean(mStrisTempBoolean))
                    	{
                        	final CSelectDialog m_MsgForwardingDialog = new CSelectDialog(m_Context, omitMsg, new String [] {m_Context.getString(R.string.Menu_Messages_Chat_Delete_message)});
                            m_MsgForwardingDialog.show();
                            
                            m_MsgForwardingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                public void onDismiss(DialogInterface dialog) 
                                {
                        		int select = ((CSelectDialog)dialog).getSelect();
                        		switch(select) {
            	                	case 0:
            	                		// Puts this row's values back into the shared fields
            	                		// before choiceDelete, because choiceDelete snapshots
            	                		// mDeleteIdx and mDeleteFk from them.
            	                		m_tmpIsReceiveded = tempIsReceiveded;
            	            	        m_tmpMaxPage = tmpMaxpage;
            	            	        m_tmpRxAndroidTime = tmpRxAndroidTime;
            	            	        m_IsType = tmpIsTyep;
            	            	        mDeleteIdx = tmpDeleteIdx;
            	            	        mDeleteFk = tmpDeleteFk;
            	            	        m_tmpMsg = omitMsg;
            	            	        // For example, a sent row (received 0) sets slot 0 to its
            	            	        // id and slots 1 to 254 to -999. A received row with an
            	            	        // Android time of 10 leaves the array as it was.
            	            	        if(tempIsReceiveded != 1 || tmpRxAndroidTime <= 0 || tmpRxAndroidTime >= 255 )
            	                    	{
            	                    		location_sameMsg[0] = tmpDeleteIdx;
            	                    		for(int k = 1 ; k < 255 ; k++)
            	                    		{
            	                    			location_sameMsg[k] = -999;
            	                    		}
            	            	        }
            	            	    	choiceDelete();
            	            	    	break;
            	                            
                        		}	
                        	}

                        });

                    } else {
                    	final CSelectDialog m_MsgForwardingDialog = new CSelectDialog(m_Context, omitMsg, new String [] {m_Context.getString(R.string.Menu_Messages_Chat_Copy_message), m_Context.getString(R.string.Menu_Messages_Chat_Delete_message),m_Context.getString(R.string.Menu_Messages_Chat_Forward_message)});
                        m_MsgForwardingDialog.show();
                        m_MsgForwardingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            int select = ((CSelectDialog)dialog).getSelect();
                            switch(select) {
                                case MENU_COPY_MESSAGE:
                                	// Copies the full stored message, not the "..." display form,
                                	// to the clipboard as plain text. Both branches copy the same
                                	// text.
                                	ClipboardManager cm = (ClipboardManager)m_Context.getSystemService(Context.CLIPBOARD_SERVICE);
                                	String Copy = "";
                                	if(tempIsReceiveded == 1 && tmpMaxpage > 1 && tmpRxAndroidTime < 255) {
                                		Copy = omitMsg;
                                        
                                        ClipData clipData = ClipData.newPlainText("text label", Copy);
                                        cm.setPrimaryClip(clipData);
                                    } else {
                                    	Copy = omitMsg;
                                        ClipData clipData = ClipData.newPlainText("text label", Copy);
                                        cm.setPrimaryClip(clipData);
                                    }

                                    // A short notice confirms the copy. Its dismiss listener does
                                    // nothing.
                                    CNotiDialog m_CNotiDialog = new CNotiDialog(m_Context, m_Context.getResources().getString(R.string.Label_Messages_Chat_Message_copied_to_clipboard), 2000, true);
                                    m_CNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                    m_CNotiDialog.show();
                                    break;
                                case MENU_DELETE_MESSAGE:

                                	// Same restore as in the one-entry menu, so choiceDelete
                                	// snapshots this row and not the last one bound.
                                	m_tmpIsReceiveded = tempIsReceiveded;
                                	m_tmpMaxPage = tmpMaxpage;
                                	m_tmpRxAndroidTime = tmpRxAndroidTime;
                                	m_IsType = tmpIsTyep;
                                	mDeleteIdx = tmpDeleteIdx;
                                	mDeleteFk = tmpDeleteFk;
                                	m_tmpMsg = omitMsg;
                                	
                                	if(tempIsReceiveded != 1 || tmpRxAndroidTime <= 0 || tmpRxAndroidTime >= 255 )
                                	{
                                		location_sameMsg[0] = tmpDeleteIdx;
                                		for(int k = 1 ; k < 255 ; k++)
                                		{
                                			location_sameMsg[k] = -999;
                                		}
                                	}
                            		choiceDelete();
                                    break;

                                // Opens the compose screen with the full message in the
                                // "MESSAGE_FORWARDING" extra. The global message state is set to
                                // Forwarding_state first, and the forward callback runs before the
                                // launch.
                                case MENU_FORWARDING:
                                    Intent intent = new Intent(m_Context, CComposeMessage.class);

                                    if(tempIsReceiveded == 1 && tmpMaxpage > 1 && tmpRxAndroidTime < 255) {
                                    	if(intent != null ) {
                                    		intent.putExtra("MESSAGE_FORWARDING", omitMsg);
                                    	}
                                    } else {
                                    	if(intent != null ) { intent.putExtra("MESSAGE_FORWARDING", omitMsg); }
                                	}

                                    if(intent != null) { CMessageState.setMsgState(CMessageState.MsgState.Forwarding_state); }

                                    if(intent != null) {
                                    	m_onForwardCompleteListener.onForwardCompleted();
                                    	
                                        try{
                                        	// If the launch throws, for example because a
                                        	// non-Activity context lacks FLAG_ACTIVITY_NEW_TASK,
                                        	// the fallback casts m_Context to CActivity. The
                                        	// context must therefore be a CActivity for that path
                                        	// to work.
                                        	m_Context.startActivity(intent);
                                        }catch(Exception e){
                                        	((CActivity)m_Context).startFullActivity(intent);
                                        }
                                    }
                                    break;
                            	}

                        	}

                        });
                    }
                	// Returning false leaves the long press unconsumed, so the view may still
                	// deliver its click listener when the finger lifts.
                	return false;
                	}
            	};

            	// The same listener instance is put on both bubbles. Only the bubble visible for
            	// this row can receive it.
            	holder.m_llReceiveBubbleArea.setClickable(true);
            	holder.m_llSendBubbleArea.setClickable(true);
            	
            	holder.m_llSendBubbleArea.setOnLongClickListener(m_OnClickListener);
            	holder.m_llReceiveBubbleArea.setOnLongClickListener(m_OnClickListener);


            	
        	}
        } 

    }

    @Override
    public void changeCursor(Cursor cursor) {
        // CursorAdapter.changeCursor closes the previous cursor after swapping, so callers must
        // not keep using the old one.
        super.changeCursor(cursor);
        Log.i("test change","changeCursor");
    }	    
}
