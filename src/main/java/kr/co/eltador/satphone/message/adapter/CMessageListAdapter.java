/*
 * Binds a list of CMessageDTO items to chat rows and handles the long-press menu for each message.
 * getView inflates a fresh row, converts the satellite receive time from the message's own time
 * zone into the device zone, and shows either the incoming or the outgoing bubble. The day header
 * is hidden when the previous item falls on the same day. Choosing delete in the menu stores the
 * target into the adapter's delete fields, then choiceDelete asks for confirmation, and only then
 * does deleteCurrentContact read those fields. deleteCurrentContact removes the rows, updates or
 * removes the conversation's list entry, and reopens the conversation screen.
 */
package kr.co.eltador.satphone.message.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.message.CMessageState;
import kr.co.eltador.satphone.message.CSendReceiveMessage;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.StringHelper;

public class CMessageListAdapter extends CListArrayAdapter {
    private final static String TAG = "CMessageListAdapter";
    private final Activity m_activity;
    private final Context m_context;
    private final int m_listItemViewResourceId;
    /**
     * Same list the superclass was given; getView reads neighbouring items from it to decide
     * whether to show the day header.
     */
    private ArrayList<?> m_items;
    /**
     * These view fields are overwritten on every getView call, so they only ever refer to the most
     * recently inflated row; per-row behaviour relies on the captured local messageDTO instead.
     */
    private TextView m_tvDate = null;
    private LinearLayout m_layoutRowRoot = null;   //outcome
    private LinearLayout m_layoutImg = null;   //outcome
    private TextView m_tvMsgText = null;
    private TextView m_tvMsgTime = null;
    private Button m_sendFlag = null;
    private Button m_sendDelete = null;
    private Button m_tempMsg = null;
    private ImageView m_tvTemp = null;

    private TextView m_tvMsgText_receive = null;
    private TextView m_tvMsgTime_receive = null;
    private LinearLayout m_receivelayoutImg = null;

    //for deleting message
    private String mDeleteName;
    private String mDeleteNumber;
    private long mListDeleteIdx;
    private String mDeleteFk;
    private int msgType;
    // for multi receive sms
    private final static int MAX_PAGES = 10;
    /**
     * Byte budget for the conversation summary text built by cutFirstStrInByte.
     */
    private final static int DISPLAY_CHAR = 50;
    /**
     * Row indexes removed on delete; slots holding zero or less, such as the -999 fillers, are
     * skipped by the removal loop.
     */
    long[] location_sameMsg = new long[MAX_PAGES];

    // For menu
    private final static int MENU_COPY_MESSAGE = 0;
    private final static int MENU_DELETE_MESSAGE = 1;
    private final static int MENU_FORWARDING = 2;

    /**
     * Casts the item without a type check, so it expects a CMessageDTO at that position; returns
     * null only when the list itself is null.
     */
    public String getMessage(int position) {
        return m_items == null ? null : ((CMessageDTO) m_items.get(position)).getMessage();
    }


    /**
     * The activity is kept apart from the context because deleteCurrentContact finishes it before
     * relaunching the conversation screen.
     */
    public CMessageListAdapter(Activity activity, Context context, int layoutResourceId, ArrayList<?> items) {
        super(context, layoutResourceId, items);
        this.m_activity = activity;
        this.m_context = context;
        this.m_items = items;
        this.m_listItemViewResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row is inflated every time, since row state is not reset on reuse
        LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the row's root layout parameters are not resolved against
        // the ListView.
        View v = vi.inflate(m_listItemViewResourceId, null);

        // Null or non-DTO entries get the bare inflated layout with nothing bound.
        if (m_items.get(position) == null || (m_items.get(position) instanceof CMessageDTO) == false) {
            return v;
        }
        m_tvDate = (TextView) v.findViewById(R.id.tv_list_date);
        m_layoutRowRoot = (LinearLayout) v.findViewById(R.id.list_item_row_root);
        m_layoutImg = (LinearLayout) v.findViewById(R.id.tv_layout);
        m_tvMsgText = (TextView) v.findViewById(R.id.tv_message);
        m_tvMsgTime = (TextView) v.findViewById(R.id.tv_time);
        m_sendFlag = (Button) v.findViewById(R.id.send_flag);
        m_sendDelete = (Button) v.findViewById(R.id.send_delete);
        m_tempMsg = (Button) v.findViewById(R.id.temp_msg);
        m_tvTemp = (ImageView) v.findViewById(R.id.tv_temp);

        m_receivelayoutImg = (LinearLayout) v.findViewById(R.id.ll_receive_layout); //income
        m_tvMsgText_receive = (TextView) v.findViewById(R.id.tv_message_receive);
        m_tvMsgTime_receive = (TextView) v.findViewById(R.id.tv_time_receive);

        CMessageDTO messageDTO = (CMessageDTO) m_items.get(position);

        // The receive time is parsed as a yyyyMMddHHmmss string in the message's own time zone and
        // reformatted in the device zone; for example 23:00 in UTC becomes 08:00 of the next day
        // on a UTC+9 device, which also moves it to another day header.
        String tmpSatReciveDateNumber = messageDTO.getSatReceiveDateInt();
        String str_sat_receiveTime = "";
        String str_Before_Sat_ReceiveTime = "";
        DateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        DateFormat pstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        pstFormat.setTimeZone(TimeZone.getDefault());
        utcFormat.setTimeZone(TimeZone.getTimeZone(messageDTO.getSatTimeZone()));
        // If parsing fails, str_sat_receiveTime stays empty and is passed on to CDateformat as it
        // is.
        try {
            java.util.Date date = utcFormat.parse(tmpSatReciveDateNumber);
            str_sat_receiveTime = pstFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        CLogHelper.logi("msgTime", String.format("isnert before sat Time : %s ", str_sat_receiveTime));

        // The yyyy.MM.dd form is both the header text and the key compared with the previous item;
        // the second form gives month.day with an AM/PM 12-hour time for the bubble.
        String getDateYYYYMMDD = CDateformat.formattedDate(str_sat_receiveTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
        String getTimeHHMM = CDateformat.formattedDate(str_sat_receiveTime, "yyyy-MM-dd HH:mm:ss", "MM.dd a hh:mm");
        String getBefore_DateYYYYMMDD = "";

        if (messageDTO != null && m_tvMsgText != null && m_tvMsgTime != null) {

            // For position 0, or when the previous entry is not a message, header visibility is
            // left as the layout defines it.
            if (position != 0 && m_items.get(position - 1) instanceof CMessageDTO) {
                CMessageDTO beforeDTO = (CMessageDTO) m_items.get(position - 1);
                tmpSatReciveDateNumber = beforeDTO.getSatReceiveDateInt();
                try {
                    // The previous item is parsed with the same formatters, so both day keys come
                    // from the same device-zone conversion.
                    Date date = utcFormat.parse(tmpSatReciveDateNumber);
                    str_Before_Sat_ReceiveTime = pstFormat.format(date);
                    getBefore_DateYYYYMMDD = CDateformat.formattedDate(str_Before_Sat_ReceiveTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only an exact day-key match hides the header, so a run of same-day messages
                // shows one header above the first of them.
                if (getBefore_DateYYYYMMDD.equals(getDateYYYYMMDD)) {
                    m_tvDate.setVisibility(View.GONE);
                } else {
                    m_tvDate.setVisibility(View.VISIBLE);
                }
            }

            // Only the value 1 counts as incoming; any other value is drawn as an outgoing
            // message.
            if (messageDTO.isReceived() == 1) {//income
                m_receivelayoutImg.setBackgroundResource(R.drawable.selector_chatroom_bubble_incom);
                // Below Android M, the theme-less getColor overload is used; from M on, the
                // overload that takes the context theme is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black));
                    m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.black));
                } else {
                    m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black, m_context.getTheme()));
                    m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.black, m_context.getTheme()));
                }

                // Each row contains both bubbles, and this toggle decides which one is visible.
                m_layoutRowRoot.setVisibility(View.GONE);
                m_receivelayoutImg.setVisibility(View.VISIBLE);

                m_tvMsgText_receive.setText(messageDTO.getMessage().toString());
                m_tvMsgTime_receive.setText(getTimeHHMM);
                m_tvDate.setText(getDateYYYYMMDD);

                if(m_receivelayoutImg != null) {
                    // The visible bubble container takes the row position as its view id.
                    m_receivelayoutImg.setId(position);
                }
            } else {//outcome
                m_layoutImg.setBackgroundResource(R.drawable.selector_chatroom_bubble_outcom);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black));
                    m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.gray));
                } else {
                    m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black, m_context.getTheme()));   //black
                    m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.gray, m_context.getTheme()));   //gray
                }

                m_layoutRowRoot.setVisibility(View.VISIBLE);
                m_receivelayoutImg.setVisibility(View.GONE);

                // All three outgoing buttons carry the message index as their text, so the index
                // stays attached to whichever button is shown.
                m_sendFlag.setText(String.valueOf(messageDTO.getIndex()));
                m_sendDelete.setText(String.valueOf(messageDTO.getIndex()));
                m_tempMsg.setText(String.valueOf(messageDTO.getIndex()));

                CLogHelper.logd(TAG, "isTemp= " + messageDTO.isTemp());
                // A temporary message shows the temp button and icon and hides the send flag;
                // otherwise only a send flag of "1" reveals the flag and delete buttons, and any
                // other value leaves the layout defaults.
                if (StringHelper.null2Boolean(messageDTO.isTemp())) {
                    m_tempMsg.setVisibility(View.VISIBLE);
                    m_tvTemp.setVisibility(View.VISIBLE);
                    m_sendFlag.setVisibility(View.GONE);
                } else {
                    if (messageDTO.getSendFlag() != null) {
                        if (messageDTO.getSendFlag().toString().equals("1")) {
                            m_sendFlag.setVisibility(View.VISIBLE);
                            m_sendDelete.setVisibility(View.VISIBLE);
                            m_tempMsg.setVisibility(View.GONE);
                        }
                    }
                }

                m_tvMsgText.setText(messageDTO.getMessage().toString());
                m_tvMsgTime.setText(getTimeHHMM);
                m_tvDate.setText(getDateYYYYMMDD);

                if(m_layoutRowRoot != null) {
                    m_layoutRowRoot.setId(position);
                }
            }

            // One listener serves both bubbles and captures this row's messageDTO, so menu actions
            // always act on the message that was pressed, not on the adapter's view fields.
            View.OnLongClickListener m_OnClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CLogHelper.logi("LongClick", "onDismiss() select");
                    String mTitle = messageDTO.getMessage();
                    CSelectDialog m_MsgForwardingDialog = new CSelectDialog(m_activity, mTitle, new String[]{
                            getContext().getString(R.string.Menu_Messages_Chat_Copy_message),
                            getContext().getString(R.string.Menu_Messages_Chat_Delete_message),
                            getContext().getString(R.string.Menu_Messages_Chat_Forward_message),
                    });

                    // The choice is read only when the dialog is dismissed, through getSelect on
                    // the dismissed dialog.
                    m_MsgForwardingDialog.show();
                    m_MsgForwardingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            int select = ((CSelectDialog) arg0).getSelect();
                            CLogHelper.logi(TAG, "onDismiss() select = " + select);
                            switch (select) {
                                case MENU_COPY_MESSAGE:
                                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    // A received multi-page message (more than one page and
                                    // getRxedAndroidTime below MAX_PAGES) loses its last four
                                    // characters before copying; a 10-character text copies its
                                    // first 6.
                                    if (messageDTO.isReceived() == 1 && (Integer.parseInt(messageDTO.getRxMaxPage()) > 1) && Long.parseLong(messageDTO.getRxedAndroidTime()) < MAX_PAGES) {
                                        String omitMsg = messageDTO.getMessage();
                                        char[] buffer = new char[omitMsg.length() - 4];
                                        omitMsg.getChars(0, omitMsg.length() - 4, buffer, 0);
                                        omitMsg = new String(buffer);

                                        ClipData clipData = ClipData.newPlainText("text label", omitMsg);
                                        cm.setPrimaryClip(clipData);

                                    } else {
                                        String Copy = messageDTO.getMessage();
                                        ClipData clipData = ClipData.newPlainText("text label", Copy);
                                        cm.setPrimaryClip(clipData);
                                    }
                                    CNotiDialog mCNotiDialog = new CNotiDialog(m_context, m_context.getResources().getString(R.string.Label_Messages_Chat_Message_copied_to_clipboard), 2000, true);
                                    mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface arg0) {
                                        }
                                    });
                                    mCNotiDialog.show();
                                    break;

                                // The delete target is captured into fields here because the
                                // confirmation dialog finishes asynchronously and
                                // deleteCurrentContact has no parameters.
                                case MENU_DELETE_MESSAGE:
                                    mDeleteName = messageDTO.getName();
                                    mDeleteNumber = messageDTO.getNumber();
                                    mListDeleteIdx = messageDTO.getListIndex();
                                    mDeleteFk = messageDTO.getFkMessageList();
                                    msgType = Integer.parseInt(messageDTO.isType());
                                    long l_RxedAndroidTime = Long.parseLong(messageDTO.getRxedAndroidTime());

                                    // A received message with getRxedAndroidTime from 1 to 9
                                    // copies all ten same-message locations so every stored page
                                    // is removed; any other message removes only its own index,
                                    // and -999 fills the other slots.
                                    if (messageDTO.isReceived() == 1 && l_RxedAndroidTime > 0 && l_RxedAndroidTime < MAX_PAGES) {
                                        for (int k = 0; k < MAX_PAGES; k++) {
                                            location_sameMsg[k] = messageDTO.getLocationOfSameMessage(k);
                                        }
                                    } else {
                                        location_sameMsg[0] = messageDTO.getIndex();
                                        for (int k = 1; k < MAX_PAGES; k++) {
                                            location_sameMsg[k] = -999l;
                                        }
                                    }

                                    // Nothing is deleted yet; choiceDelete only opens the
                                    // confirmation dialog.
                                    choiceDelete();
                                    break;
                                case MENU_FORWARDING:
                                    Intent intent = new Intent(getContext(), CComposeMessage.class);

                                    // Uses the same multi-page test and four-character trim as the
                                    // copy action, so copied and forwarded text match.
                                    if (messageDTO.isReceived() == 1 && (Integer.parseInt(messageDTO.getRxMaxPage()) > 1)&& Long.parseLong(messageDTO.getRxedAndroidTime()) < MAX_PAGES) {
                                        String omitMsg = messageDTO.getMessage();
                                        char[] buffer = new char[omitMsg.length() - 4];
                                        omitMsg.getChars(0, omitMsg.length() - 4, buffer, 0);
                                        omitMsg = new String(buffer);
                                        intent.putExtra("MESSAGE_FORWARDING", omitMsg);
                                    } else {
                                        intent.putExtra("MESSAGE_FORWARDING", messageDTO.getMessage());
                                    }
                                    // The global message state is set before launch so the compose
                                    // screen starts in forwarding state.
                                    CMessageState.setMsgState(CMessageState.MsgState.Forwarding_state);
                                    if (intent != null) {
                                        try {
                                            // If startActivity throws, the context is cast to
                                            // CActivity and startFullActivity is used instead.
                                            getContext().startActivity(intent);
                                        } catch (Exception e) {
                                            ((CActivity) getContext()).startFullActivity(intent);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    return false;
                }
            };
            m_layoutImg.setOnLongClickListener(m_OnClickListener);
            m_receivelayoutImg.setOnLongClickListener(m_OnClickListener);

        }
        return v;
    }

    //Delete Menu
    private void choiceDelete() {
        // Deletion runs only when the dialog reports a selection of 1; any other dismissal leaves
        // the database untouched.
        CLogHelper.logi(TAG, "choiceDelete()");
        CDailogChooseType deleteDialog = new CDailogChooseType(
                getContext(),
                getContext().getString(R.string.Menu_Messages_Confirm_Dialog_title),
                getContext().getString(R.string.Label_Messages_Confirm_Dialog_Delete_selected_message),
                getContext().getString(R.string.DELETE),
                false, 1);
        deleteDialog.show();
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                if (((CDailogChooseType) arg0).getSelect() == 1) {
                    deleteCurrentContact();
                }
            }
        });
    }

    public void deleteCurrentContact() {
        // Removes the stored rows, then either drops the whole conversation when nothing is left
        // or refreshes its list summary from the remaining rows, and finally reopens the
        // conversation screen.
        CLogHelper.logi(TAG, "deleteCurrentContact()");
        // The per-conversation database is selected by the foreign key captured at menu time.
        CMessageDBAdapter mSatDBAdapter = new CMessageDBAdapter(getContext(), mDeleteFk);

        String strMessage = null;
        String strCreated = null;
        // Defaults sent to the list update when no row is read; unread is always written as "0".
        String strRxSatTime = "0";
        int iRxRefNumber = 0;
        String strRxCurPage = null;
        String strTemp = null;
        int iMsgType = 0;
        String strUnRead = "0";
        String strRxedAndroidTime = null;

        // If the conversation database cannot be opened, nothing is removed and the screen is not
        // reopened.
        if (mSatDBAdapter != null && mSatDBAdapter.open()) {
            for (int j = 0; j < MAX_PAGES; j++) {
                // Zero and negative slots are skipped, which excludes the -999 fillers.
                if (location_sameMsg[j] > 0) {
                    mSatDBAdapter.removeMessage(location_sameMsg[j]);
                }
            }

            // The cursor is taken after the removals, so it reflects only the rows that remain.
            Cursor mCursor = mSatDBAdapter.getAllMessageItemsCursor();
            if (mCursor != null) {
                // With no rows left, the adapter is closed before its file is deleted, and the
                // conversation's list entry is removed by foreign key.
                if (mCursor.getCount() == 0 ) {
                    // The path is built from the app's database directory and the FK, so it must
                    // match the name the conversation database was created under.
                    try { mSatDBAdapter.close();
                    } catch (Exception e) {
                        CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
                    }
                    File mPath = getContext().getDatabasePath(mDeleteFk + ".db");
                    mPath.delete();
                    CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(getContext());
                    if (mSatListDBAdapter != null && mSatListDBAdapter.open()) {
                        CLogHelper.logd("CMessageListDBAdapt", "mDeleteNumber = " + mDeleteNumber + ", mDeleteFk = " + mDeleteFk);
                        mSatListDBAdapter.removePeopleFk(mDeleteFk);
                    }
                    try { if(mSatListDBAdapter != null) { mSatListDBAdapter.close(); }
                    } catch (Exception e) {
                        CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
                    }
                }

                // When rows remain, the cursor's last row supplies the summary; the column numbers
                // used here must match the column order of getAllMessageItemsCursor.
                if (mCursor != null && mCursor.getCount() > 0 && mCursor.moveToFirst() && mCursor != null) {
                    mCursor.moveToLast();
                    iMsgType = mCursor.getInt(1);
                    strMessage = mCursor.getString(2);
                    // The summary text is shortened to DISPLAY_CHAR bytes before it is stored in
                    // the list.
                    strMessage = cutFirstStrInByte(strMessage, DISPLAY_CHAR);
                    strCreated = mCursor.getString(3);
                    strRxSatTime = mCursor.getString(6);
                    iRxRefNumber = mCursor.getInt(5);
                    strRxCurPage = mCursor.getString(7);
                    strRxedAndroidTime = mCursor.getString(9);
                    strTemp = mCursor.getString(13);
                }
                // The list entry is updated only when rows remain; an empty conversation was
                // already removed above.
                CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(getContext());
                if (mSatListDBAdapter != null && mSatListDBAdapter.open()) {
                    if (mCursor != null && mCursor.getCount() > 0) {
                        mSatListDBAdapter.updatePeople3(mListDeleteIdx, strMessage, strCreated, strUnRead, strRxSatTime, iMsgType, iRxRefNumber,
                                strRxCurPage, strRxedAndroidTime, strTemp);
                    }
                }
                try { if(mSatListDBAdapter != null) { mSatListDBAdapter.close(); }
                } catch (Exception e) {
                    CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
                }
            }
            // The cursor is closed only after all reads from it are done.
            if(mCursor != null) {
                mCursor.close();
            }
            try { mSatDBAdapter.close();
            } catch (Exception e) {
                CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
            }

            // The current activity is finished and the conversation is reopened with the saved
            // name, number, index, key and type, so the screen is rebuilt from the updated
            // database.
            m_activity.finish();
            Intent intent = new Intent(getContext(), CSendReceiveMessage.class);
            // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CONVERSAION_NAME", mDeleteName);
            intent.putExtra("CONVERSAION_NUMBER", mDeleteNumber);
            intent.putExtra("CONVERSAION_INDEX", mListDeleteIdx);
            intent.putExtra("CONVERSAION_FK", mDeleteFk);
            intent.putExtra("message_type", msgType);

            if (intent != null) {
                try {
                    // On failure, the context is cast to CActivity, finished, and relaunched
                    // through startFullActivity with no transition animation.
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ((CActivity) getContext()).finish();
                    ((CActivity) getContext()).startFullActivity(intent);
                    ((CActivity) getContext()).overridePendingTransition(0, 0);
                }
            }
        }
    }

    //string cutter : truncates korean and english text by the same byte length
    private static String cutFirstStrInByte(String str, int endIndex) {
        // Counts the bytes each character takes in KSC5601, where ASCII takes one byte and Hangul
        // two, and stops once the running total passes endIndex.
        CLogHelper.logi(TAG, "cutFirstStrInByte()");
        char[] chars = str.toCharArray();
        StringBuffer sbStr = new StringBuffer(endIndex);
        int iTotal = 0;
        for (char c : chars) {
            try {
                // If the encoding is unavailable, the character adds nothing to the total but is
                // still appended.
                iTotal += String.valueOf(c).getBytes("KSC5601").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The check comes before the append, so the character that crosses the limit is
            // dropped and "..." added; with endIndex 50, 25 Hangul characters fit exactly and a
            // 26th gives 52, producing 25 characters plus "...".
            if (iTotal > endIndex) {
                sbStr.append("...");
                break;
            }
            // Newlines become spaces so the summary stays on one line.
            if (c == '\n') {
                c = ' ';
            }

            sbStr.append(c);
        }
        return sbStr.toString();
    }
}
