/*
 * Builds the rows of one conversation's chat list from CSmsMessageChatListRowData items and runs
 * single-message deletion against the conversation's message databases. getView picks an incoming
 * or outgoing bubble per row, sets its background and action icons from the row's state and the
 * adapter-wide delete and sending flags, and shows a date header when the local date changes from
 * the previous row. Selection for deletion is kept in two maps whose meaning flips with
 * isAllCheck. setFontSize, setIsAllCheck and setIsEditType redraw the list themselves, but
 * setDeleteMode, setIsSendingMessage and the selection setters do not, so callers must call
 * notifyDataSetChanged after them.
 */
package kr.co.eltador.satphone.message.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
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

import kr.co.eltador.app.custom.CSmsMessageChatListViewHolder;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.Utility;

public class CSmsMessageChatListArrayAdapter extends ArrayAdapter<CSmsMessageChatListRowData> {

	/**
	 * Called at the end of a successful deleteCurrentContact; the flag is true when the
	 * conversation's last message was removed and its database and list entry were deleted.
	 */
	public interface OnDeleteCompleteListener {
		abstract public void onDeleteCompleted(boolean tmpIsDeleteAll);
	}

	public interface OnForwardCompleteListener {
		abstract public void onForwardCompleted();
	}

	// declaration variable
	private final int DISPLAY_CHAR = 50;

	private LayoutInflater mInflater;
	/**
	 * Read by deleteCurrentContact: the conversation's database name (the "_Unit" suffix names its
	 * companion database), the message index to remove, and the list-table row to refresh.
	 */
	private String mDeleteFk;
	private long mDeleteIdx;
	private long mListDeleteIdx;
	/**
	 * When true, ids in m_DeleteInfoMsgItems are the rows the user unchecked rather than the
	 * checked ones.
	 */
	private boolean isAllCheck = false;
	private Context m_Context = null;
	long location_sameMsg[] = new long[255];
	String strisTempBoolean = "";
	/**
	 * Applied in sp to both message text views on every getView; until setFontSize is called the
	 * value passed is 0.
	 */
	private float mFontSize = 0f;

	private View.OnClickListener m_TempMsgButtonClickListener = null;
	private View.OnClickListener m_SendMsgButtonClickListener = null;
	private View.OnClickListener m_DeleteMsgButtonClickListener = null;
	private View.OnClickListener m_SendBubbleClickListener = null;
	private View.OnClickListener m_ReceiveBubbleClickListener = null;
	private View.OnLongClickListener m_BubbleLongClickListener = null;
	private OnDeleteCompleteListener m_onAllCheckedChangeListener;
	private boolean isDeleteMode = false;
	private boolean isSendingMessage = false;
	SparseBooleanArray m_ArrDeleteCheck = null;
	/**
	 * Both maps are used as sets: each value equals its key. One holds message ids, the other list
	 * positions, and they are updated together.
	 */
	private HashMap<BigInteger, BigInteger> m_DeleteInfoMsgItems = new HashMap<BigInteger, BigInteger>();
	private HashMap<BigInteger, BigInteger> m_DeleteItemsPosition = new HashMap<BigInteger, BigInteger>();
	/**
	 * Shared field that is reassigned on every getView call, so it only refers to the row most
	 * recently bound.
	 */
	CSmsMessageChatListViewHolder holder = null;

	// declaration method
	public CSmsMessageChatListArrayAdapter(
			Context context,
			String tmpName,
			String tmpNumber,
			long tmpListIndex,
			int tmpMsgType,
			OnDeleteCompleteListener tmpDeleteCompleteListener,
			OnForwardCompleteListener tmpForwardCompleteListener,
			View.OnClickListener tmpTempMsgButtonClickListener,
			View.OnClickListener tmpSendMsgButtonClickListener,
			View.OnClickListener tmpDeleteMsgButtonClickListener,
			View.OnClickListener tmpSendBubbleClickListener,
			View.OnClickListener tmpReceiveBubbleClickListener,
			View.OnLongClickListener tmpLongClickListener) {

		// call super
		super(context, 0);

		// instanciate variable and member variable
		m_Context = context;
		mInflater = LayoutInflater.from(m_Context);
		m_onAllCheckedChangeListener = tmpDeleteCompleteListener;
		m_TempMsgButtonClickListener = tmpTempMsgButtonClickListener;
		m_SendMsgButtonClickListener = tmpSendMsgButtonClickListener;
		m_DeleteMsgButtonClickListener = tmpDeleteMsgButtonClickListener;
		m_SendBubbleClickListener = tmpSendBubbleClickListener;
		m_ReceiveBubbleClickListener = tmpReceiveBubbleClickListener;
		m_BubbleLongClickListener = tmpLongClickListener;

		return;
	}

	/**
	 * When true, outgoing rows whose state is neither "0" nor "1" show the sending bubble with no
	 * buttons. The flag covers the whole adapter, so all such rows change together.
	 */
	public void setIsSendingMessage(boolean tmpIsSeindMessage) {
		isSendingMessage = tmpIsSeindMessage;
	}

	/**
	 * Turns row checkboxes on and detaches icon and long-click listeners on the next redraw.
	 */
	public void setDeleteMode(boolean tmpIsDeleteMode) {
		isDeleteMode = tmpIsDeleteMode;
	}

	public void setFontSize(float size) {
		mFontSize = size;
		notifyDataSetChanged();
	}

	public void setIsEditType(int tmpIsEditType) {

		notifyDataSetChanged();

		return;
	}

	/**
	 * Resets the selection to a new baseline. After passing true, every row shows checked until
	 * individual rows are toggled off.
	 */
	public void setIsAllCheck(boolean tmpIsAllCheck) {

		isAllCheck = tmpIsAllCheck;

		m_DeleteInfoMsgItems.clear();
		m_DeleteItemsPosition.clear();
		notifyDataSetChanged();
		return;
	}

	public void setDeleteCheckArray(SparseBooleanArray tmpArrDeleteCheck) {

		m_ArrDeleteCheck = tmpArrDeleteCheck;

		return;
	}

	/**
	 * Toggles one row: if the id is already present, the id and the position are both removed;
	 * otherwise both are added. Calling it twice with id 7 and position 3 leaves the maps as they
	 * were. With isAllCheck set, an added id means that row is unchecked.
	 */
	public void setChekcRowIndex(long tmp_Id, int itemPosion) {

		if (m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(tmp_Id))) {

			m_DeleteInfoMsgItems.remove(BigInteger.valueOf(tmp_Id));
			m_DeleteItemsPosition.remove(BigInteger.valueOf(itemPosion));
		}
		else {

			m_DeleteInfoMsgItems.put(BigInteger.valueOf(tmp_Id),
					BigInteger.valueOf(tmp_Id));
			m_DeleteItemsPosition.put(BigInteger.valueOf(itemPosion),
					BigInteger.valueOf(itemPosion));
		}

		return;
	}

	// Cut the string after endIndex bytes (KSC5601) and append "..."
	private static String cutFirstStrInByte(String str, int endIndex) {
		// Adds up each character's KSC5601 byte length, which is 1 for ASCII and 2 for Hangul.
		// With the limit of 50 and 30 Hangul characters, 25 characters reach 50 bytes, the 26th
		// makes 52, and the result is 25 characters followed by "...". If the encoding is
		// unsupported, the error is printed and that character counts as zero bytes.
		StringBuffer sbStr = new StringBuffer(endIndex);
		int iTotal = 0;
		for (char c : str.toCharArray()) {

			try {
				iTotal = iTotal
						+ String.valueOf(c).getBytes("KSC5601").length;
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The check runs before the append, so the character that overflows is dropped; text
			// that stays within the limit gets no "...".
			if (iTotal > endIndex) {
				sbStr.append("...");
				break;
			}
			// Line breaks become spaces so the preview stays on a single line.
			if (c == '\n')
				c = ' ';
			sbStr.append(c);
		}

		return sbStr.toString();
	}

	/**
	 * Removes mDeleteIdx from both conversation databases, then reads the remaining messages. If
	 * none remain, the database file and the list entry are deleted; otherwise the list entry is
	 * rewritten from the newest remaining message. Either way the delete listener is told whether
	 * the whole conversation went away.
	 */
	public void deleteCurrentContact() {

		boolean isDeleteFile = false;
		// Create messagge database and allocate
		CMessageDBAdapter mSatDBAdapter = new CMessageDBAdapter(m_Context,
				this.mDeleteFk);
		// Create messagge database and allocate(for unit)
		CMessageDBAdapter mSatDBUnitAdapter = new CMessageDBAdapter(m_Context,
				this.mDeleteFk + "_Unit");

		// Both databases must open. If either fails, nothing is removed, only the main adapter is
		// closed, and the listener is not called.
		if (mSatDBAdapter != null && mSatDBAdapter.open() == true
				&& mSatDBUnitAdapter.open() == true) {
			// remove message
			mSatDBAdapter.removeMessage(mDeleteIdx);
			// remove unit message
			mSatDBUnitAdapter.removeUnitMessage(mDeleteIdx);

			Cursor mCursor = mSatDBAdapter.getAllMessageItemsCursor();
			if (mCursor != null) {
				// Get default smsDB contact items quantity
				int smsSize = mCursor.getCount();

				// An empty conversation is removed completely, and the listener later receives
				// true.
				if (smsSize == 0) {
					// remove database
					Utility.deleteSmsDB(m_Context, mDeleteFk);
					isDeleteFile = true;

					// remove the contact from the list
					CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(
							m_Context);
					if (mSatListDBAdapter != null
							&& mSatListDBAdapter.open() == true) {
						mSatListDBAdapter.removePeopleFk(mDeleteFk);
					}
					if (mSatListDBAdapter != null) {
						try {
							mSatListDBAdapter.close();
						}
						catch (Exception e) {

						}
					}
				}

				String strMessage = null; // Display message
				String strCreated = null; // Display date
				// Defaults used only if no row is read; the list update below is skipped in that
				// case anyway.
				String rxSatTime = "0"; // sat time
				String rxCurPage = null; // msg page
				String rxAndroidTime = null; // created
				String strTemp = null; // Is_temp
				int iReceived = 0; // is_receive
				int iRx_RefNumber = 0;

				if (mCursor != null && mCursor.getCount() > 0) {
					// Move to first item
					boolean isEmpty = mCursor.moveToFirst();
					// The cursor's last row is taken as the most recent message. The column
					// numbers depend on the fixed column order of getAllMessageItemsCursor.
					if (isEmpty == true) {
						// Obtain movement last item
						mCursor.moveToLast();
						// Get message received status
						iReceived = mCursor.getInt(1);
						// Get recent message
						strMessage = cutFirstStrInByte(mCursor.getString(2),
								DISPLAY_CHAR);
						// Get date of recent message
						strCreated = mCursor.getString(3);
						// Get date of satellite transmit
						rxSatTime = mCursor.getString(6);
						// Get message Ref Number
						iRx_RefNumber = mCursor.getInt(5);
						// Get message page
						rxCurPage = mCursor.getString(7);
						// Get date of android
						rxAndroidTime = mCursor.getString(9);
						// Get message temparery value
						strTemp = mCursor.getString(13);
					}
				}

				// update people table
				CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(
						m_Context);
				if (mSatListDBAdapter != null
						&& mSatListDBAdapter.open() == true) {

					// The list entry is rewritten only when messages remain, so its preview, time
					// and status follow the new latest message. The read flag is reset to "0".
					if (mCursor != null && mCursor.getCount() > 0) {

						// update<Message, received state(is_send), created,
						// read,
						// satitem_id, If it is a transmission failure
						// message(message fail) and message data>
						mSatListDBAdapter.updatePeople3(mListDeleteIdx, // idx
								strMessage, // recent msg
								strCreated, // msg time
								"0", // msg read
								rxSatTime, // satitem idx
								iReceived, // msg type(send/receive, send
											// result)
								iRx_RefNumber, // msg refnum
								rxCurPage, // msg page
								rxAndroidTime, // time from android
								strTemp); // is temp message?
					}
				}
				if (mSatListDBAdapter != null) {
					try {
						mSatListDBAdapter.close();
					}
					catch (Exception e) {

					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
			}
			mSatDBUnitAdapter.close();
			mSatDBAdapter.close();
			// The constructor must be given a non-null delete listener, because it is called here
			// without a check.
			m_onAllCheckedChangeListener.onDeleteCompleted(isDeleteFile);
			return;
		}
		// Reached only when a database failed to open.
		try {
			mSatDBAdapter.close();
		}
		catch (Exception e) {

		}
		return;
	}

	/**
	 * Returns the live map, not a copy, so changes the caller makes alter the adapter's selection.
	 */
	public HashMap<BigInteger, BigInteger> getCheckRowIndex() {

		return m_DeleteInfoMsgItems;
	}

	public HashMap<BigInteger, BigInteger> getCheckRowPosition() {

		return m_DeleteItemsPosition;
	}

	/**
	 * Clears the selection without redrawing; the caller must refresh the list.
	 */
	public void setInitCheckRowIndex() {
		m_DeleteInfoMsgItems.clear();
		m_DeleteItemsPosition.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, so every view state set below must
		// be set again for each row to avoid carrying over another message's state.
		View rowView = convertView;
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.message_chat_list_row, null);
			// Set object to view-holder-pattern
			holder = new CSmsMessageChatListViewHolder();

			holder.m_tvDate = (TextView) rowView
					.findViewById(R.id.tv_list_date);
			holder.m_llRowRoot = (LinearLayout) rowView
					.findViewById(R.id.list_item_row_root);
			holder.m_llSendBubbleArea = (LinearLayout) rowView
					.findViewById(R.id.tv_layout);
			holder.m_tvMsgText = (TextView) rowView
					.findViewById(R.id.tv_message);
			holder.m_tvMsgTime = (TextView) rowView.findViewById(R.id.tv_time);
			holder.m_btnSend = (ImageView) rowView.findViewById(R.id.send_flag);
			holder.m_btnDelete = (ImageView) rowView
					.findViewById(R.id.send_delete);
			holder.m_btnTempMsg = (ImageView) rowView
					.findViewById(R.id.temp_msg);
			holder.m_imgTempMsg = (ImageView) rowView
					.findViewById(R.id.tv_temp);
			holder.m_llIconArea = (LinearLayout) rowView
					.findViewById(R.id.btn_layout);
			holder.m_llReceiveBubbleArea = (LinearLayout) rowView
					.findViewById(R.id.ll_receive_layout);
			holder.m_tvReceiveMsg = (TextView) rowView
					.findViewById(R.id.tv_message_receive);
			holder.m_tvReceiveTime = (TextView) rowView
					.findViewById(R.id.tv_time_receive);
			holder.m_imgReceiveTemp = (ImageView) rowView
					.findViewById(R.id.tv_temp_receive);
			holder.m_chkDelete = (CheckBox) rowView
					.findViewById(R.id.check_box_massage);

			rowView.setTag(holder);
		}
		else {
			holder = (CSmsMessageChatListViewHolder) rowView.getTag();
		}

		CSmsMessageChatListRowData item = getItem(position);
		// assign message
		String sendOrReciveDateTime = item.getM_SendOrReceiveTime();
		long correctId = item.getM_CorrectId();
		String state = item.getM_State();
		int isReceiveMessage = item.getM_IsReceiveMessage();
		String message = item.getM_Message();
		String isSendingSuccess = item.getM_IsSendingSuccess();
		String timeZone = item.getM_TimeZone();

		String convertLocalTime = "";
		String beforeConvertLocalTime = "";

		// The stored time is a 14-digit string read in the item's own zone and shown in the device
		// zone; for example, "…120000" in zone "GMT" shows as 21:00 on a GMT+9 device. An unknown
		// or empty zone ID is treated as GMT by TimeZone.getTimeZone.
		DateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		DateFormat pstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		pstFormat.setTimeZone(TimeZone.getDefault());

		utcFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

		Date date;
		try {
			date = utcFormat.parse(sendOrReciveDateTime);
			convertLocalTime = pstFormat.format(date);
			// The previous row's time is parsed with this row's zone so that the two dates can be
			// compared for the header.
			if (position > 0) {

				date = utcFormat.parse(getItem(position - 1)
						.getM_SendOrReceiveTime());
				beforeConvertLocalTime = pstFormat.format(date);
			}
		}
		catch (ParseException e) {
			// On a parse failure, whichever local-time strings were not reached stay "".
			e.printStackTrace();
		}

		String strDate = CDateformat.getFormattedDate(convertLocalTime,
				"yyyy-MM-dd HH:mm:ss", m_Context);
		String strBeforeDate = CDateformat.getFormattedDate(
				beforeConvertLocalTime, "yyyy-MM-dd HH:mm:ss", m_Context);
		String time = CDateformat.getFormattedTime(convertLocalTime,
				"yyyy-MM-dd HH:mm:ss", m_Context);

		// The header appears where the formatted date differs from the previous row's. Row 0 has
		// an empty previous string, so it normally differs; the else branch still forces the
		// header for row 0.
		if (!strDate.equals(strBeforeDate)) {

			holder.m_tvDate.setText(strDate);
			holder.m_tvDate.setVisibility(View.VISIBLE);
		}
		else {

			if (position == 0) {
				// always show the date on the first row
				holder.m_tvDate.setText(strDate);
				holder.m_tvDate.setVisibility(View.VISIBLE);
			}
			else {
				holder.m_tvDate.setVisibility(View.GONE);
			}
		}
		// font size
		holder.m_tvReceiveMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
		holder.m_tvMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);

		// //////////////////////////////////////////////////////////////////////////////////////
		// set message to bubble and buttons
		// ////////////////////////////////////////////////////////////////////////////////////

		// set message by types(get, send, unit)
		if (isReceiveMessage == 1) { // incoming message
			// Show receive message bubble
			holder.m_llReceiveBubbleArea
					.setBackgroundResource(R.drawable.selector_chatroom_bubble_incom);
			// txtColor
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

				holder.m_tvReceiveMsg
						.setTextColor(m_Context.getResources().getColor(
								R.color.black));
				holder.m_tvReceiveTime.setTextColor(m_Context.getResources()
						.getColor(R.color.black));
			}
			else {
				holder.m_tvReceiveMsg
						.setTextColor(m_Context.getResources().getColor(
								R.color.black, m_Context.getTheme()));
				holder.m_tvReceiveTime.setTextColor(m_Context.getResources()
						.getColor(R.color.black, m_Context.getTheme()));
			}
			// m_llRowRoot holds the outgoing layout and is hidden for incoming rows. Any
			// isReceiveMessage value other than 1 is drawn as outgoing.
			holder.m_llRowRoot.setVisibility(View.GONE);
			holder.m_llReceiveBubbleArea.setVisibility(View.VISIBLE);
			// Set message to object
			holder.m_tvReceiveMsg.setText(message);
			holder.m_tvReceiveTime.setText(time);
		}
		else { // outgoing message, unit message

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				holder.m_tvMsgText.setTextColor(m_Context.getResources()
						.getColor(R.color.black));
			}
			else {
				holder.m_tvMsgText.setTextColor(m_Context.getResources()
						.getColor(R.color.black, m_Context.getTheme()));
			}
			holder.m_llRowRoot.setVisibility(View.VISIBLE);
			holder.m_llReceiveBubbleArea.setVisibility(View.GONE);
			holder.m_btnTempMsg.setVisibility(View.GONE);
			holder.m_imgTempMsg.setVisibility(View.GONE);
			holder.m_btnSend.setVisibility(View.GONE);
			// All icons are hidden first, so each state branch only has to show its own icons, and
			// a recycled row never keeps icons from an earlier state.
			holder.m_btnDelete.setVisibility(View.GONE);

			// !<Set bubbles by states(Draft/Send/Fail/Unit message)
			if (state.equals("0")) { // Draft Mode
				// Show draft bubble
				holder.m_llSendBubbleArea
						.setBackgroundResource(R.drawable.selector_chatroom_bubble_draft);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

					holder.m_tvMsgTime.setTextColor(m_Context.getResources()
							.getColor(R.color.black));
				}
				else {
					holder.m_tvMsgTime.setTextColor(m_Context.getResources()
							.getColor(R.color.black, m_Context.getTheme()));
				}

				// Show temporary input on draft message transmit progress
				// image
				if (isDeleteMode == false) {

					// In delete mode, icon taps are detached so they do nothing while the user is
					// selecting rows.
					holder.m_btnTempMsg
							.setOnClickListener(m_TempMsgButtonClickListener);
				}
				else {

					holder.m_btnTempMsg.setOnClickListener(null);
				}
				holder.m_btnTempMsg.setVisibility(View.VISIBLE);
				holder.m_imgTempMsg.setVisibility(View.VISIBLE);
				holder.m_btnSend.setVisibility(View.GONE);
				holder.m_btnDelete.setVisibility(View.GONE);

			}
			else if (state.equals("1")) { // Never sent , waiting for being
											// sent
			// Show waiting for sending bubble
				holder.m_llSendBubbleArea
						.setBackgroundResource(R.drawable.selector_chatroom_bubble_outcom);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

					holder.m_tvMsgTime.setTextColor(m_Context.getResources()
							.getColor(R.color.gray));
				}
				else {
					holder.m_tvMsgTime.setTextColor(m_Context.getResources()
							.getColor(R.color.gray, m_Context.getTheme()));
				}

				// Show Button
				if (isSendingSuccess != null && isSendingSuccess.equals("1")) {

					// For state "1", the send and delete icons appear only when isSendingSuccess
					// is "1"; otherwise they stay hidden from the reset above.
					if (isDeleteMode == false) {

						holder.m_btnSend
								.setOnClickListener(m_SendMsgButtonClickListener);
						holder.m_btnDelete
								.setOnClickListener(m_DeleteMsgButtonClickListener);
					}
					else {

						holder.m_btnSend.setOnClickListener(null);
						holder.m_btnDelete.setOnClickListener(null);
					}
					holder.m_btnSend.setVisibility(View.VISIBLE);
					holder.m_btnDelete.setVisibility(View.VISIBLE);
					holder.m_btnTempMsg.setVisibility(View.GONE);
					holder.m_imgTempMsg.setVisibility(View.GONE);
				}
			}
			else { // Message transmitting state
				// Any state other than "0" or "1" is drawn as either sending or sent, depending on
				// the adapter-wide flag.
				if (isSendingMessage) {
					// Show sending bubble
					holder.m_llSendBubbleArea
							.setBackgroundResource(R.drawable.selector_chatroom_bubble_sending);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

						holder.m_tvMsgTime
								.setTextColor(m_Context.getResources()
										.getColor(R.color.gray));
					}
					else {
						holder.m_tvMsgTime
								.setTextColor(m_Context.getResources()
										.getColor(R.color.gray,
												m_Context.getTheme()));
					}
					holder.m_btnSend.setVisibility(View.GONE);
					holder.m_btnDelete.setVisibility(View.GONE);
					holder.m_btnTempMsg.setVisibility(View.GONE);
					holder.m_imgTempMsg.setVisibility(View.GONE);
				}
				else {
					// Show outgoing bubble
					holder.m_llSendBubbleArea
							.setBackgroundResource(R.drawable.selector_chatroom_bubble_outcom);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

						holder.m_tvMsgTime
								.setTextColor(m_Context.getResources()
										.getColor(R.color.gray));
					}
					else {
						holder.m_tvMsgTime
								.setTextColor(m_Context.getResources()
										.getColor(R.color.gray,
												m_Context.getTheme()));
					}

					if (isDeleteMode == false) {

						holder.m_btnSend
								.setOnClickListener(m_SendMsgButtonClickListener);
						holder.m_btnDelete
								.setOnClickListener(m_DeleteMsgButtonClickListener);
					}
					else {

						holder.m_btnSend.setOnClickListener(null);
						holder.m_btnDelete.setOnClickListener(null);
					}
					holder.m_btnSend.setVisibility(View.VISIBLE);
					holder.m_btnDelete.setVisibility(View.VISIBLE);
					holder.m_btnTempMsg.setVisibility(View.GONE);
					holder.m_imgTempMsg.setVisibility(View.GONE);
				}
			}
			// Set values of Time and Message
			holder.m_tvMsgText.setText(message);
			holder.m_tvMsgTime.setText(time);
		}

		// Set event on bubble
		holder.m_llSendBubbleArea.setOnClickListener(m_SendBubbleClickListener);
		// Bubble click listeners stay attached in delete mode too, so tapping a bubble can drive
		// selection.
		holder.m_llReceiveBubbleArea
				.setOnClickListener(m_ReceiveBubbleClickListener);

		// When delete mode
		if (isDeleteMode) {

			// The checkbox shows isAllCheck XOR (id in the map). For example, with isAllCheck true
			// and id 5 toggled, row 5 shows unchecked and every other row shows checked.
			boolean isCheck = false;
			holder.m_chkDelete.setVisibility(View.VISIBLE);

			if (isAllCheck) {

				if (m_DeleteInfoMsgItems.containsKey(BigInteger
						.valueOf(correctId))) {
					isCheck = false;
				}
				else {
					isCheck = true;
				}
			}
			else if (!isAllCheck) {

				if (m_DeleteInfoMsgItems.containsKey(BigInteger
						.valueOf(correctId))) {
					isCheck = true;
				}
				else {
					isCheck = false;
				}
			}
			holder.m_chkDelete.setChecked(isCheck);
			// Long-press is disabled while selecting and restored below when delete mode is off.
			holder.m_llSendBubbleArea.setOnLongClickListener(null);
			holder.m_llReceiveBubbleArea.setOnLongClickListener(null);
		}
		else { // delete mode off
			holder.m_chkDelete.setVisibility(View.GONE);
			// Clickability is restored for rows that leave delete mode.
			holder.m_llReceiveBubbleArea.setClickable(true);
			holder.m_llSendBubbleArea.setClickable(true);
			holder.m_llSendBubbleArea
					.setOnLongClickListener(m_BubbleLongClickListener);
			holder.m_llReceiveBubbleArea
					.setOnLongClickListener(m_BubbleLongClickListener);
		}

		return rowView;
	}
}
