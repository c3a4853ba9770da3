/*
 * Binds message-list cursor rows to conversation row views. newView inflates a row and stores its
 * child views in a CSmsMessageViewHolder tag, and bindView fills them from the cursor columns:
 * number, last message, local time, a type icon, a status icon and, when the local day differs
 * from the row above, a date header. A mode field switches rows between the normal layout and a
 * checkbox layout. Checkbox states come from an all-check flag combined with a set of toggled row
 * ids, and the setters for mode and flag call notifyDataSetChanged so visible rows rebind.
 */
package kr.co.eltador.satphone.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.HashMap;

import kr.co.eltador.app.custom.CMessageMainImageLoader;
import kr.co.eltador.app.custom.CSmsMessageViewHolder;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.StringHelper;

public class CSmsMessageListAdapter extends CursorAdapter {

    private int ICON_NEW = R.drawable.mess_icon2;
    private int ICON_SMS = R.drawable.mess_tab_icon21;
    private int ICON_EMAIL = R.drawable.mess_tab_icon22;
    private int ICON_VOICE_MAIL = R.drawable.mess_icon5;
    private int ICON_SEND = R.drawable.mess_icon27;
    private int ICON_RECEIVE = R.drawable.mess_icon26;
    private int ICON_TEMP = R.drawable.mess_icon28;
    // 8: normal (non-edit) mode
    private int isEditType = 8;
    /**
     * In delete mode, true means rows start checked and m_DeleteInfoMsgItems holds the ids
     * unchecked since then; false means rows start unchecked and the map holds the ids checked.
     */
    private boolean isAllCheck = false;
    private Context m_Context = null;
    
    /**
     * Used as a set of row _id values, with key and value being the same id; what the ids mean
     * flips with isAllCheck, as bindView shows.
     */
    private HashMap<BigInteger, BigInteger> m_DeleteInfoMsgItems = new HashMap<BigInteger, BigInteger>();
    CMessageMainImageLoader m_ImageLoader = null;
    /**
     * Scratch reference shared by newView and bindView; bindView re-reads it from each view's tag,
     * so it carries no state between rows.
     */
    CSmsMessageViewHolder holder = null;

    @SuppressLint("NewApi")
    public CSmsMessageListAdapter(Context context, Cursor c, int flags) {
	super(context, c, flags);
	m_Context = context;
    }

    /**
     * Only this constructor creates the thumbnail loader; with the int-flag constructor
     * m_ImageLoader stays null and bindView skips thumbnails.
     */
    public CSmsMessageListAdapter(Context context, Cursor c, boolean autoRequery) {
	super(context, c, autoRequery);
	m_Context = context;
	m_ImageLoader = new CMessageMainImageLoader(m_Context, 45){
	    @Override
	    protected Bitmap processBitmap(Object data) {
		return null;
	    }
	};
	m_ImageLoader.setLoadingImage(R.drawable.phonelist_details_button8);
	m_ImageLoader.addImageCache(0.06f);
    }

    public int deleteInfoMsgItemsSize() {
	return m_DeleteInfoMsgItems.size();
    }

    public void setIsEditType(int tmpIsEditType) {
	isEditType = tmpIsEditType;
	notifyDataSetChanged();
    }

    /**
     * The toggled ids are cleared because their meaning inverts with the flag; keeping them would
     * flip those rows' checkboxes.
     */
    public void setIsAllCheck(boolean tmpIsAllCheck) {
	isAllCheck = tmpIsAllCheck;
	m_DeleteInfoMsgItems.clear();
	notifyDataSetChanged();
    }

    /**
     * Toggles one row id, so a second call with the same id removes it again. No
     * notifyDataSetChanged here, so visible rows keep their drawn checkbox state until they are
     * rebound.
     */
    public void setChekcRowIndex(long tmp_Id) {
	if (m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(tmp_Id))) {
	    m_DeleteInfoMsgItems.remove(BigInteger.valueOf(tmp_Id));

	} else
	    m_DeleteInfoMsgItems.put(BigInteger.valueOf(tmp_Id),
		    BigInteger.valueOf(tmp_Id));
    }

    /**
     * Returns the live map, not a copy; while isAllCheck is set its ids are the unchecked rows,
     * not the selected ones.
     */
    public HashMap<BigInteger, BigInteger> getCheckRowIndex() {
	return m_DeleteInfoMsgItems;
    }

    public void setInitCheckRowIndex() {
	m_DeleteInfoMsgItems.clear();
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	// Inflated against parent without attaching, since the list view adds the returned row itself.
	View v = ((LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    .inflate(R.layout.message_conversation_list_row, parent,
			    false);
	holder = new CSmsMessageViewHolder();
	holder.m_tvTitleDate = (TextView) v.findViewById(R.id.list_date);
	holder.m_imgThumb = (ImageView) v.findViewById(R.id.tv_thumb);
	holder.m_tvName = (TextView) v.findViewById(R.id.tv_name);
	holder.m_tvMsg = (TextView) v.findViewById(R.id.tv_last_message);
	holder.m_imgMsgType = (ImageView) v.findViewById(R.id.msglist_image_type);
	holder.m_imgMsgInfo = (ImageView) v.findViewById(R.id.msglist_image_info);
	holder.m_tvTime = (TextView) v.findViewById(R.id.tv_time);
	holder.m_tvTime = (TextView) v.findViewById(R.id.tv_time);
	holder.m_chkDelete = (CheckBox) v.findViewById(R.id.check_box_con);
	v.setTag(holder);

	return v;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
	if (cursor == null) {
	    return;
	}
	long _id = cursor.getLong(cursor.getColumnIndex("_id"));
	holder = (CSmsMessageViewHolder) view.getTag();

	String number = cursor.getString(cursor.getColumnIndex("_number"));

	CLogHelper.logd("bindView", String.format("number : %s, id : %d, time : %s", number, _id, cursor.getString(cursor.getColumnIndex("_new_sat_time"))));
	String receiveUtcTime = cursor.getString(cursor.getColumnIndex("_new_sat_time"));
	String receiveUtcTimeConvertLocal = Utility.getUtcConvertToLocal(receiveUtcTime);
	String titleDate = CDateformat.getFormattedDate(receiveUtcTimeConvertLocal, "yyyyMMddHHmmss", m_Context);
	String tmpNumber = CMessage.getString(CMessage.setStringToArrayList(number));

	holder.m_tvName.setText(tmpNumber);
	holder.m_tvMsg.setText(cursor.getString(cursor.getColumnIndex("_message")));
	holder.m_tvTime.setText(titleDate);

	int msgTypeIndex = cursor.getInt(cursor.getColumnIndex("_msg_type"));
	int msgInfoIndex = cursor.getInt(cursor.getColumnIndex("_received_msg"));
	String strisTemp = cursor.getString(cursor.getColumnIndex("_temp_msg"));

	// The values "0", "1" and "2" are kept; any other value becomes "0" when
	// StringHelper.null2Boolean returns true, else "1". Only "0" later selects the temp icon.
	if ("2".equals(strisTemp) || "1".equals(strisTemp) || "0".equals(strisTemp)) {

	} else {
	    if (StringHelper.null2Boolean(strisTemp))
		strisTemp = "0";
	    else
		strisTemp = "1";
	}

	int isNewMsg = cursor.getInt(cursor.getColumnIndex("_new_msg"));

	int mstTypeImage = 0;
	int mstInfoImage = 0;

	// Email and voice mail get their own icons; every other type falls back to the SMS icon.
	if (msgTypeIndex == CMessage.TYPE_EMAIL) {
	    mstTypeImage = ICON_EMAIL;
	} else if (msgTypeIndex == CMessage.TYPE_VOICE_MAIL) {
	    mstTypeImage = ICON_VOICE_MAIL;
	} else {
	    mstTypeImage = ICON_SMS;
	}

	// Status icon priority: the new flag (1) wins, then a temp value of "0", then _received_msg 1
	// for received versus anything else for sent. Example: a new row whose temp value is "0" still
	// shows ICON_NEW.
	if (isNewMsg == 1) {
	    mstInfoImage = ICON_NEW;
	} else if (strisTemp.equals("0")) {
	    mstInfoImage = ICON_TEMP;
	} else {
	    if (msgInfoIndex == 1) {
		mstInfoImage = ICON_RECEIVE;
	    } else {
		mstInfoImage = ICON_SEND;
	    }
	}
	
	long startTime = System.currentTimeMillis();
	// The thumbnail lookup uses the raw number column, not the formatted tmpNumber shown in the
	// name field.
	if(m_ImageLoader != null){
	    CLogHelper.logd("message main log test", 
		    String.format("photo task"));
	    m_ImageLoader.loadImage(number, holder.m_imgThumb, holder.m_tvName);
	}
	long endTime = System.currentTimeMillis();
	CLogHelper.logd("message main log test", 
		String.format("photo time :  %s, number : %s", String.valueOf(endTime - startTime), number));
	holder.m_imgMsgType.setImageResource(mstTypeImage);
	holder.m_imgMsgInfo.setImageResource(mstInfoImage);

	// date header: shown only when the day differs from the previous row
	if (!cursor.isFirst()) {
	    // Moves to the previous row only to read its time, then steps forward again, leaving the
	    // cursor on the row being bound.
	    cursor.moveToPrevious();
	    String beforReceiveUtcTime = cursor.getString(cursor.getColumnIndex("_new_sat_time"));
	    cursor.moveToNext();

	    // Days are compared on the first 8 characters (yyyyMMdd) of the local time string, the
	    // same time titleDate shows. Both strings need at least 8 characters.
	    String tmpBeforeDate = Utility.getUtcConvertToLocal(beforReceiveUtcTime).substring(0, 8);
	    String tmpNowDate = receiveUtcTimeConvertLocal.substring(0, 8);

	    if (tmpNowDate.equals(tmpBeforeDate)) {
		holder.m_tvTitleDate.setVisibility(View.GONE);
	    } else {
		holder.m_tvTitleDate.setText(titleDate);
		holder.m_tvTitleDate.setVisibility(View.VISIBLE);
	    }
	} else {
	    holder.m_tvTitleDate.setVisibility(View.GONE);
	}

	// Normal mode shows type, status and time and hides the checkbox; any other value is handled
	// as delete mode.
	if (isEditType == 8) {
	    holder.m_imgMsgType.setVisibility(View.VISIBLE);
	    holder.m_imgMsgInfo.setVisibility(View.VISIBLE);
	    holder.m_tvTime.setVisibility(View.VISIBLE);
	    holder.m_chkDelete.setVisibility(View.GONE);

	} else {
	    holder.m_imgMsgType.setVisibility(View.GONE);
	    holder.m_imgMsgInfo.setVisibility(View.GONE);
	    holder.m_tvTime.setVisibility(View.GONE);
	    holder.m_chkDelete.setVisibility(View.VISIBLE);

	    // Example: with isAllCheck true and id 5 in the map, row 5 is unchecked and all others are
	    // checked; with it false, only row 5 is checked.
	    if (isAllCheck) {
		boolean isCheck;
		if (m_DeleteInfoMsgItems.containsKey(BigInteger
			.valueOf(_id)))
		    isCheck = false;
		else
		    isCheck = true;

		holder.m_chkDelete.setChecked(isCheck);
	    } else if (!isAllCheck) {
		boolean isCheck;
		if (m_DeleteInfoMsgItems.containsKey(BigInteger
			.valueOf(_id)))
		    isCheck = true;
		else
		    isCheck = false;

		holder.m_chkDelete.setChecked(isCheck);
	    }

	}
    }
    
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        CLogHelper.logi("test change", "changeCursor");
    }
    
    /**
     * Delegates to the image loader's initCacheMemory; m_ImageLoader exists only after the
     * boolean-flag constructor.
     */
    public void initCacheMem(){
	m_ImageLoader.initCacheMemory();
    }

}
