/*
 * Shows a contact's numbers, emails and addresses as one list by handing each flat row to one of
 * three section adapters, and stores a contact after an ACTION_ME_WRITE_PB_ broadcast for
 * Contact_Main returns True. The constructor keys the three adapters by KEYS and registers
 * m_BroadcastReceiver. bindView splits positions by the counts of the section cursors and binds
 * through the chosen adapter's own cursor. The receiver turns broadcasts into m_Handler messages;
 * message 5 with a True result calls saveContact, which posts message 12 to dismiss the progress
 * dialog and show a saved notice. The progress dialog, SIM index and completion flag are static,
 * so all instances share them.
 */
package kr.co.eltador.app.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;
import kr.co.eltador.util.Utility;

public class CContactsInfoCursorAdapterArray extends CursorAdapter {

    private static final String TAG = "CContactsInfoCursorAdapterArray";

    private static final String KEY_NUMBER = "number";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ADDRESS = "address";

    /**
     * The order of KEYS matches the MODE_ constants, so KEYS[MODE_EMAIL] is the key of the email
     * section.
     */
    private static final String[] KEYS = { KEY_NUMBER, KEY_EMAIL, KEY_ADDRESS };
    public static final int MODE_NUMBER = 0;
    public static final int MODE_EMAIL = 1;
    public static final int MODE_ADDRESS = 2;
    /**
     * MODE_MAX is how many adapters the constructor reads from its list, one per entry in KEYS.
     */
    public static final int MODE_MAX = 3;
    /**
     * Passed to CNotiDialog as the time argument of the saved-contact notice.
     */
    private static final int NOTI_TIME = 2000;

    // for "check progress dialog"
    private static CProgress m_ProgressDialog = null;

    /**
     * These static fields are shared by every instance: saveContact uses the index as the SIM
     * index of the stored contact.
     */
    private static int m_CopyToSIM_Index = 0x00;
    /**
     * True means no copy is pending. saveContact acts only while this is false and sets it back to
     * true first, so a repeated success message does not insert the contact twice.
     */
    private static boolean m_SIMCopyComplete = true;

    private Context m_Context;
    private Cursor m_Cursor;

    private CContactsDBAdapter m_CContactsDBAdapter = null;

    /**
     * Stored as the data row of the saved contact after its dashes are removed.
     */
    private String m_CopyToSIM_Number = "";
    private String m_strFullName;

    /**
     * Section cursors in number, email, address order; bindView reads the counts of the first two
     * to find where each section starts.
     */
    private ArrayList<Cursor> cursors;
    /**
     * A LinkedHashMap keeps insertion order, so the number section stays first and newView takes
     * its view from that adapter.
     */
    private Map<String, Adapter> sections = null;

    public interface OnItemChildClickListener {
        public void setOnChildClickListener(View view);
    }

    /**
     * adapters must hold at least three entries, in number, email, address order, or get(i)
     * throws. The receiver registered by init stays registered until unregiReceiver is called.
     */
    public CContactsInfoCursorAdapterArray(final Context context, final Cursor cur, final int flags,
            ArrayList<Adapter> adapters, ArrayList<Cursor> alCursors) {
        super(context, cur, flags);
        m_Context = context;
        sections = new LinkedHashMap<String, Adapter>();
        for (int i = 0; i < MODE_MAX; i++) {
            sections.put(KEYS[i], adapters.get(i));
        }
        cursors = alCursors;
        m_Cursor = cur;
        init();
    }

    /**
     * Adds a section (for a pinned item) to the adapter
     * 
     * @param section
     * @param adapter
     */
    public void addSection(final String section, final Adapter adapter) {
        // A new key goes after the three built-in sections and an existing key keeps its place.
        // bindView only looks up the three KEYS entries, so rows never reach an added section.
        sections.put(section, adapter);
    }

    /**
     * The three actions match the ones m_BroadcastReceiver's onReceive checks; other actions never
     * reach it.
     */
    private void init() {
        // Notification Message Filter Registion
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
        intentFilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        intentFilter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_");
        Utility.registerLocalReceiver(m_Context, m_BroadcastReceiver, intentFilter);
    }

    /**
     * A null cursor is ignored. Otherwise super swaps in the new cursor. The previous one is not
     * closed here: its section cursors are still held by the section adapters and CInfoPage.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        CLogHelper.logd(TAG, "changeCursor()");
        if(cursor != null){
            m_Cursor = cursor;
            super.swapCursor(cursor);
        }
    }
    
    /**
     * Maps the flat row position to a section and an offset in it. With 3 numbers, 2 emails and 4
     * addresses, position 6 exceeds 3+2-1=4, so it goes to the address adapter at offset 6-3-2=1.
     * Position 4 goes to email offset 1, and position 2 goes to number offset 2.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CLogHelper.logd(TAG, "bindView()");
        // A null cursor leaves the position at 0, which binds the first number row.
        int position = 0;
        if(cursor != null){
            position = cursor.getPosition();
        }
        
        CContactsInfoCursorAdapter adapter = null;
        
        // Without section cursors nothing is bound and the row view keeps whatever it showed
        // before.
        if (cursors != null) {
            int firstSize = cursors.get(0).getCount();
            int offset = position;
            if (position > firstSize + cursors.get(1).getCount() - 1) {
                adapter = (CContactsInfoCursorAdapter) sections.get(KEYS[MODE_ADDRESS]);
                offset = position - firstSize - cursors.get(1).getCount();
            } else if (position > cursors.get(0).getCount() - 1) {
                adapter = (CContactsInfoCursorAdapter) sections.get(KEYS[MODE_EMAIL]);
                offset = position - firstSize;
            } else {
                adapter = (CContactsInfoCursorAdapter) sections.get(KEYS[MODE_NUMBER]);
            }
            
            if (adapter != null) {
                // Binds with the section adapter's own cursor, moved to this row's offset within
                // its section, not with the row cursor passed in.
                Cursor adapterCursor = adapter.getCursor();
                if (adapterCursor != null) {
                    adapterCursor.moveToPosition(offset);
                }
                adapter.bindView(view, context, adapterCursor);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        // only the first section's adapter creates the view
        for (String section : sections.keySet()) {
            CContactsInfoCursorAdapter adapter = (CContactsInfoCursorAdapter) sections.get(section);
            // The cursor passed is the combined row cursor, not the section's own cursor.
            view = adapter.newView(context, cursor, parent);
            break;
        }
        return view;
    }

    /**
     * Reads m_Cursor, which the constructor and changeCursor set. Calling this moves that cursor to the given
     * position.
     */
    @Override
    public String getItem(int position) {
        m_Cursor.moveToPosition(position);
        return CDeviceSyncContacts.instance().number(m_Cursor);
    }

    @Override
    public long getItemId(int position) {
        // CursorAdapter reads the row id column of the combined cursor at this position.
        return super.getItemId(position);
    }

    /**
     * @Description Get the number of the current cursor as a string
     * @Method getNumber
     * @return String
     */
    public String getNumber() {
        // Reads m_Cursor at its current position, which getItem moves, so the result depends on
        // the last getItem call.
        return CDeviceSyncContacts.instance().number(m_Cursor);
    }

    /**
     * @Description Show a notification dialog with the result message
     * @Method makeResultNotitMsg
     * @param msg
     * @return void
     */
    private void makeResultNotitMsg(CharSequence msg, int time, boolean isSync) {
        // The dialog is shown at once; its dismiss listener only logs.
        CNotiDialog m_AlertDialog = new CNotiDialog(m_Context, msg.toString(), time, isSync);

        m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
            }
        });

        m_AlertDialog.show();
    }

    /**
     * Stores the contact in two inserts: a contact row with the SIM index and name, then a data
     * row with the number, linked by the id the first insert returns.
     */
    private void saveContact() {
        CLogHelper.logd(TAG, "saveContact() m_SIMCopyComplete= " + m_SIMCopyComplete + " _CopyToSIM_Index= "
                + m_CopyToSIM_Index);

        if (!m_SIMCopyComplete) {
            m_SIMCopyComplete = true;

            CContactsDTO mDTO = new CContactsDTO();

            mDTO.setLocation(0x01);
            mDTO.setSimIndex(m_CopyToSIM_Index);
            mDTO.setPictureID("");

            // set a phone book name
            if (m_strFullName.length() > 14) {
                // A 20-character name keeps its first 14 characters; shorter names are stored
                // unchanged.
                m_strFullName = m_strFullName.substring(0, 14);
            }
            mDTO.setFullName(m_strFullName);

            // Two separate clock reads, so creation and modification times can differ if a second
            // passes between them.
            mDTO.setCreateDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
            mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));

            // The insert result is narrowed to int; a result of 0 or less skips the data row, but
            // the notice below is still sent.
            int id = (int) m_CContactsDBAdapter.insertContact(mDTO);

            CLogHelper.logd(TAG, "insertData(ROW) result id = " + id);

            if (id > 0x00) {

                // Dashes are stripped before storing, so "12-34" is saved as "1234".
                m_CopyToSIM_Number = m_CopyToSIM_Number.replace("-", "");
                mDTO.setData(m_CopyToSIM_Number);
                mDTO.setID(id);
                mDTO.setCategory(m_Context.getText(R.string.CT_SAT).toString());
                mDTO.setSortIndex(0x00);
                id = (int) m_CContactsDBAdapter.insertData(mDTO);

                CLogHelper.logd(TAG, "insertData(DATA) result id = " + id);
            }

            // Notification Message
            Message msg = m_Handler.obtainMessage(12);

            if (msg != null) {
                m_Handler.sendMessage(msg);
            }
        }
    }

    /**
     * Setting the field to null makes a second call do nothing.
     */
    public void unregiReceiver() {
        if (m_BroadcastReceiver != null) {
            m_Context.unregisterReceiver(m_BroadcastReceiver);
            m_BroadcastReceiver = null;
        }
    }

    /**
     * @Description Broadcasting Receiver
     * @field private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
     */
    private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        // Maps the three actions to handler codes: connected to 0, disconnected to 1, a
        // Contact_Main write result to 5.
        @Override
        public void onReceive(Context arg0, Intent intent) {
            CLogHelper.logd(TAG, "onReceive() arg0 = " + arg0.getClass().getSimpleName());
            CLogHelper.logd(TAG, "onReceive() getAction2 = " + intent.getAction());

            Message msg = null;

            if ("_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals(intent.getAction()) == true) {
                // The handler has no case for 0, so a connect broadcast only logs there.
                msg = m_Handler.obtainMessage(0);
            } else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()) == true) {
                msg = m_Handler.obtainMessage(1);
            }
            // SIM Card Copy Result
            else if ("_kr.co.eltador.app.ACTION_ME_WRITE_PB_".equals(intent.getAction()) == true) {
                // Mother
                int motherIndex = intent.getIntExtra("Mother", 0x00);
                // The Mother extra is an ordinal of Index_mother. A missing extra reads as 0, and
                // an ordinal outside the enum is dropped before any message is sent.
                CmdSendInfo.Index_mother[] mothers = CmdSendInfo.Index_mother.values();
                if (motherIndex < 0 || motherIndex >= mothers.length) {
                    return;
                }
                CmdSendInfo.Index_mother mother = mothers[motherIndex];

                // Information Contact
                if (mother == CmdSendInfo.Index_mother.Contact_Main) {
                    // The Data extra may be absent, in which case a null result reaches the
                    // handler, which checks for it.
                    DT_Common data = (DT_Common) intent.getParcelableExtra("Data");
                    msg = m_Handler.obtainMessage(5, data);
                }
                // Else
                else {
                    return;
                }
            }

            // msg stays null for an action that matched none of the branches.
            if (msg != null) {
                m_Handler.sendMessage(msg);
            }
        }
    };

    /**
     * @Description Handler of Message
     * @field private Handler m_Handler = new Handler()
     */
    private Handler m_Handler = new Handler() {
        // The no-argument Handler uses the Looper of the thread that created this adapter, so
        // saveContact and the dialogs run on that thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);

                switch (msg.what) {
                // Bluetooth disconnected
                case 1: {
                    // The dialog is static, so this dismisses whichever instance set it and clears
                    // it for all.
                    if (m_ProgressDialog != null) {
                        m_ProgressDialog.dismiss();
                        m_ProgressDialog = null;
                    }
                }
                    break;

                // Contact saved after SIM Card Copy
                case 12: {
                    if (m_ProgressDialog != null) {
                        m_ProgressDialog.dismiss();
                        m_ProgressDialog = null;
                    }

                    makeResultNotitMsg(m_Context.getString(R.string.CT_TOAST_CONTACT_SAVED), NOTI_TIME, true);
                }
                    break;

                // Result of SIM Copy Process
                case 5: {
                    DT_Common ret = (DT_Common) msg.obj;

                    // Only a True result stores the contact; any other value, or no data, does
                    // nothing.
                    if (ret != null && ret.getReturnValue() == CommRill.Response_Common_Type.True) {
                        saveContact();
                    }
                }
                    break;

                default:
                    break;
                }
            }
        }
    };

}
