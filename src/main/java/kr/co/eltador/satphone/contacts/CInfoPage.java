/*
 * Shows one stored contact and acts on it. On every resume it re-reads the contact's row, numbers,
 * emails and addresses from CContactsDBAdapter and loads the photo and phonetic name through
 * CDeviceSyncContacts. It joins the three data cursors in a MergeCursor behind one
 * CContactsInfoCursorAdapterArray. Tapping a number row dials it, opens the assist picker or opens
 * messaging, and the title button opens CEditPage, whose result feeds isChanged. Deletion either
 * removes the row directly or sends a phonebook command whose broadcast reply reaches m_Handler as
 * message 4. releaseResource is the single teardown for cursors, adapters, bitmap and database.
 */
package kr.co.eltador.satphone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsInfoCursorAdapter;
import kr.co.eltador.app.adapter.CContactsInfoCursorAdapterArray;
import kr.co.eltador.app.custom.AutoResizeTextView1;
import kr.co.eltador.app.custom.CustomMenu;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CSearchExistMessageDTO;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.satphone.message.CMessageRecipientList;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.phone.CAssistList;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.satphone.settings.CSettingsSATPreference;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CInfoPage extends CActivity {

    private static final String TAG = "CInfoPage";

    /**
     * Request code used when starting CEditPage; onActivityResult matches on it to update
     * isChanged.
     */
    private static final int REQUEST_CONTACT_EDIT = 10;
    /**
     * Duration argument given to CNotiDialog for the saved notice, the invalid-number notice and
     * the call notice.
     */
    private static final int NOTI_TIME = 2000;
    /**
     * Item ids matched in onOptionsItemSelected; onCreateOptionsMenu adds no items of its own.
     */
    private static final int OPTIONMENU_EDIT = 0;
    private static final int OPTIONMENU_DELETE = 1;

    /**
     * Opened in onCreate and closed and nulled in releaseResource. loadContact_sync and both
     * delete methods do nothing while it is null, so after a release the page no longer reloads.
     */
    private CContactsDBAdapter m_CContactsDBAdapter = null;
    /**
     * Decoded in loadContact_sync from the contact's display photo and recycled in
     * releaseResource.
     */
    private Bitmap m_PicBitmap = null;
    /**
     * Section adapters for numbers, emails and addresses, built with section types 1, 2 and 3.
     * Each must get unregiReceiver before it is dropped, which both loadContact_sync and
     * releaseResource do.
     */
    private CContactsInfoCursorAdapter m_Adapter = null;
    private CContactsInfoCursorAdapter m_Adapter_email = null;
    private CContactsInfoCursorAdapter m_Adapter_address = null;

    /**
     * The adapter actually set on m_ListView; it wraps the three section adapters over
     * m_MergeCursor.
     */
    private CContactsInfoCursorAdapterArray m_arrAdapter = null;
    private Cursor m_RowCursor;
    private Cursor m_DataCursor;
    private Cursor m_EmailCursor;
    private Cursor m_AddressCursor;
    /**
     * Data, email and address cursors joined in that order; built only when all three exist.
     */
    private Cursor m_MergeCursor;

    /**
     * Zero means the contact lives in the local database. Any other value sends deletion through
     * the phonebook delete command and shows the SIM layout instead of the photo. loadContact_sync
     * sets it to 0 on every load.
     */
    private int m_Location;
    /**
     * Its text is the index parsed for the phonebook delete command and compared with "1" and "2"
     * to clear a preference on deletion.
     */
    private TextView m_SimIndex = null;
    /**
     * Raw id from the "__contact_raw_id" extra, -1 when the extra is missing; releaseResource
     * resets it to -1.
     */
    private int m_RowID;
    /**
     * Set only for a positive id, so it stays null otherwise; the photo lookup and the
     * existing-name check receive this string.
     */
    private String m_strRowID;
    /**
     * Number from the "__contact_number" extra, handed only to the numbers adapter.
     */
    private String m_extraNumber;

    private AutoResizeTextView1 tv_title_name;
    private LinearLayout titleLayout;

    private ListView m_ListView;
    private ImageView m_PhotoImageView;

    private LinearLayout m_layoutPhoneticName;
    private TextView m_textPhoneticName;

    private LinearLayout m_ContactPhone;
    private LinearLayout m_ContactSim;

    private View header;

    /**
     * Caller name from "_calling_class"; the pick request is read only when the caller is
     * "CContactsMain".
     */
    private String m_strCallingClass = null;
    private String m_PickSingle = null;

    private CProgress m_ProgressDialog = null;

    /**
     * Display name of the contact, normalised to null when empty; used as the call name and given
     * to every section adapter.
     */
    private String strFullName;
    /**
     * Number of the last tapped row, kept so the assist result can prefix it later.
     */
    private String strSelectNumber;

    private CSettingsSATPreference m_CSettingsSATPreference = null;

    /**
     * Set from CEditPage's result code; when true, leaving through the title area or back reports
     * RESULT_OK to the caller.
     */
    private boolean isChanged = false;

    private Button m_btnSaveInit = null;

    /**
     * Blocks a second CEditPage launch from repeated taps until onResume clears it.
     */
    private boolean isSaveBtnClick = false;
    private View.OnClickListener m_btnSaveOrInit = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isSaveBtnClick) {
                isSaveBtnClick = true;
                doEditContact();
            }
        }
    };
    
    /**
     * Handles taps on the child views of a number row and dispatches on the tapped view's id.
     */
    private CContactsInfoCursorAdapter.OnItemChildClickListener onListItemChildClick = new CContactsInfoCursorAdapter.OnItemChildClickListener(){
        public void setOnChildClickListener(View view) {
            // the list starts with a header view, so shift the position by one
            int pos = m_ListView.getPositionForView((View)view.getParent()) - 1;
            CLogHelper.logd(TAG, "onItemClick(2) view.getId() = " + view.getId() + ", pos = " + pos);
            // The header itself maps to -1 and is clamped to the first number. Example: header at
            // list position 0 gives -1, then 0; the first data row at position 1 also gives 0.
            if(pos < 0)
                pos = 0;
            // Only the numbers adapter is consulted, so the position is read as an index into the
            // phone numbers.
            strSelectNumber = m_Adapter.getItem(pos);
            CLogHelper.logd(TAG, "onItemClick number = " + strSelectNumber);

            switch (view.getId()) {
                case (R.id.info_full_layout):
                    doOutgoingCall(strFullName, strSelectNumber);
                    break;
                case (R.id.info_number_intl_call):
                    doCallAssist();
                    break;
                case (R.id.info_number_send_msg):
                    doSendMessage(strSelectNumber);
                    break;

            }
        }
        
    };

    /**
     * Of the actions registered in onCreate, only the phonebook delete reply and the app-finish
     * action are acted on here; the others fall through with no message.
     */
    private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CLogHelper.logd(TAG, "onReceive() getAction7 = " + intent.getAction());
            Message msg = null;

            if ("_kr.co.eltador.app.ACTION_ME_DELETE_PB_".equals(intent.getAction())) {
                // The reply travels in the "Data" extra and is queued on m_Handler as message 4
                // instead of being handled inside onReceive.
                DT_Common ret = (DT_Common) intent.getParcelableExtra("Data");
                CLogHelper.logd(TAG, "ACTION_ME_DELETE_PB getReturnValue() = " + ret.getReturnValue());
                CLogHelper.logd(TAG, "ACTION_ME_DELETE_PB isModeDelete() = " + ret.isModeDelete());
                msg = m_Handler.obtainMessage(4, ret);
            }
            else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
                finish();
            }

            if (msg != null) {
                m_Handler.sendMessage(msg);
            }
        }
    };
    /**
     * Message 4 carries a phonebook delete reply. Message 5 shows the saved notice and, because
     * needFinish is true, finishes with RESULT_OK. The handler is also given to
     * CSettingsSATPreference.getInstance in the delete methods.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
            DT_Common ret = null;
            switch (msg.what) {
                case 4:
                    ret = (DT_Common) msg.obj;
                    CLogHelper.logd(TAG, "BT_SIM_TO_PHONE_DELETE_PB ret.getReturnValue() = " + ret.getReturnValue());
                    CLogHelper.logd(TAG, "BT_SIM_TO_PHONE_DELETE_PB ret.isModeDelete() = " + ret.isModeDelete());

                    // The local row is removed only when the command returned True and the reply
                    // is in delete mode; any other reply leaves the contact in place.
                    if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
                        if (ret.isModeDelete()) {
                            deleteCurrentContact_sync();
                        }
                    }
                    break;

                case 5:
                    final CharSequence funcSavedText = getString(R.string.CT_TOAST_CONTACT_SAVED);
                    makeResultNotitMsg(funcSavedText, NOTI_TIME, true, true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLogHelper.logd(TAG, "onCreate()");
        setContentView(R.layout.contact_info);
        SetExitAfterDisconnect();


        Intent intent = getIntent();
        m_strCallingClass = intent.getStringExtra("_calling_class");
        CLogHelper.logd(TAG, "onCreate() m_strCallingClass = " + m_strCallingClass);
        // m_PickSingle is read only for this one caller, so pick mode is off for every other
        // caller.
        if (null != m_strCallingClass && m_strCallingClass.length() > 0) {
            CLogHelper.logd(TAG, "onCreate() m_strCallingClass = " + m_strCallingClass);
            if (m_strCallingClass.equals("CContactsMain")) {
                m_PickSingle = intent.getStringExtra("__contact_pick_single_req");
                CLogHelper.logd(TAG, "onCreate() m_PickSingle = " + m_PickSingle);
            }
        }

        titleLayout = (LinearLayout) findViewById(R.id.title_area);
        // The title area works as a back control that also reports RESULT_OK when an edit was
        // saved.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	if (isChanged) {
            		setResult(RESULT_OK);
                }
                finish();
            }
        });

        m_ListView = (ListView) findViewById(R.id.view_list);

        // The header is added once and before any setAdapter call, as older ListView versions
        // require. It also shifts every row position by one, which the row click listener undoes.
        if (null == header) {
            header = getLayoutInflater().inflate(R.layout.contact_info_subitem_header, null, false);
            m_ListView.addHeaderView(header);
        }

        m_PhotoImageView = (ImageView) findViewById(R.id.view_img_photo_thumbnail);
        m_PhotoImageView.setImageResource(R.drawable.pho_contact_icon8);

        m_layoutPhoneticName = (LinearLayout) findViewById(R.id.view_layout_phonetic_name);
        m_textPhoneticName = (TextView) findViewById(R.id.view_text_phonetic_name);

        tv_title_name = (AutoResizeTextView1) findViewById(R.id.view_tv_subtitle_name);

        m_ContactPhone = (LinearLayout) findViewById(R.id.view_img_thumbnail_layout);
        m_ContactSim = (LinearLayout) findViewById(R.id.view_sim_full_layout);
        m_SimIndex = (TextView) findViewById(R.id.view_btn_sim_index);

        m_btnSaveInit = (Button) findViewById(R.id.view_btn_edit_intitle);
        m_btnSaveInit.setOnClickListener(m_btnSaveOrInit);



        // If open fails, the page releases and finishes before the receiver is registered.
        // onDestroy's unregister then throws IllegalArgumentException, which it catches.
        m_CContactsDBAdapter = new CContactsDBAdapter(this);
        if (m_CContactsDBAdapter != null) {
            try {
                m_CContactsDBAdapter.open();
            }
            catch (Exception e) {
                CLogHelper.loge(TAG,"CContactsDBAdapter Exception");
                releaseResource();
                finish();
                return;
            }
        }


        // Example: an extra of 42 gives m_RowID 42 and m_strRowID "42". A missing extra gives -1,
        // and m_strRowID stays null.
        m_RowID = getIntent().getIntExtra("__contact_raw_id", -1);
        CLogHelper.logd(TAG, "onCreate() m_RowID = " + m_RowID);
        if (m_RowID > 0) {
            m_strRowID = Integer.toString(m_RowID);
        }
        CLogHelper.logd(TAG, "onCreate() m_strRowID = " + m_strRowID);

        m_extraNumber = getIntent().getStringExtra("__contact_number");
        CLogHelper.logd(TAG, "onCreate() m_RowCursor = " + m_RowCursor + " m_DataCursor = " + m_DataCursor);

        if (m_RowCursor != null) {
            CLogHelper.logd(TAG, "onCreate() m_RowCursor.getCount() = " + m_RowCursor.getCount());
        }

        if (m_DataCursor != null) {
            CLogHelper.logd(TAG, "onCreate() m_DataCursor.getCount() = " + m_DataCursor.getCount());
        }

        // Registered last in onCreate. On API 33 and later the receiver is not exported; on older
        // versions senders must hold Utility.LOCAL_BROADCAST_PERMISSION.
        IntentFilter ff = new IntentFilter();
        ff.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
        ff.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        ff.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        ff.addAction("_kr.co.eltador.app.ACTION_ME_SELECT_PB_");
        ff.addAction("_kr.co.eltador.app.ACTION_ME_READ_PB_");
        ff.addAction("_kr.co.eltador.app.ACTION_ME_DELETE_PB_");
        ff.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(m_BroadcastReceiver, ff, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(m_BroadcastReceiver, ff, Utility.LOCAL_BROADCAST_PERMISSION, null);
        }
    }

    @Override
    protected void onResume() {
        // Clears the edit-tap guard and rebuilds the page, so returning from CEditPage shows the
        // stored changes.
        isSaveBtnClick = false;
        loadContact_sync(true);
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Unregistering throws IllegalArgumentException when onCreate returned before
        // registration, so it is swallowed.
        try {
            unregisterReceiver(m_BroadcastReceiver);
        }
        catch (IllegalArgumentException e) {
        }
        releaseResource();
        super.onDestroy();
    }

    /**
     * Section and list adapters are unregistered before their cursors are closed, and the database
     * adapter is closed last. Each field is nulled after release, so a second call only skips what
     * is already gone.
     */
    protected void releaseResource() {
        m_CSettingsSATPreference = null;

        // Drops the static USSD receiver held by Utility if one is registered.
        if (Utility.isRegisterReceiverForUssd) {
            Utility.unRegisterReceiverForUssd();
        }

        // Each cursor close below is wrapped so one failing close does not stop the rest of the
        // teardown.
        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }

        if (m_PicBitmap != null) {
            m_PicBitmap.recycle();
            m_PicBitmap = null;
        }

        if (m_arrAdapter != null) {
            m_arrAdapter.unregiReceiver();
            m_arrAdapter = null;
        }

        if (m_Adapter != null) {
            m_Adapter.unregiReceiver();
            m_Adapter = null;
        }

        if (m_Adapter_email != null) {
            m_Adapter_email.unregiReceiver();
            m_Adapter_email = null;
        }

        if (m_Adapter_address != null) {
            m_Adapter_address.unregiReceiver();
            m_Adapter_address = null;
        }

        m_RowID = -1;

        if (m_RowCursor != null) {
            m_RowCursor.close();
            m_RowCursor = null;
        }

        if (m_DataCursor != null) {
            try {
                m_DataCursor.close();
            }
            catch (Exception e) {
            }
            m_DataCursor = null;
        }

        if (m_EmailCursor != null) {
            try {
                m_EmailCursor.close();
            }
            catch (Exception e) {
            }
            m_EmailCursor = null;
        }

        if (m_MergeCursor != null) {
            try {
                m_MergeCursor.close();
            }
            catch (Exception e) {
            }
            m_MergeCursor = null;
        }

        if (m_AddressCursor != null) {
            try {
                m_AddressCursor.close();
            }
            catch (Exception e) {
            }
            m_AddressCursor = null;
        }

        if (m_CContactsDBAdapter != null) {
            try {
                m_CContactsDBAdapter.close();
            }
            catch (Exception e) {
                CLogHelper.loge(TAG,"Exception : ["+e.getMessage()+"]");
            }
            m_CContactsDBAdapter = null;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any id other than edit or delete, so the item is left to default
        // handling.
        boolean enableResume = true;
        switch (item.getItemId()) {
            case OPTIONMENU_EDIT:
                doEditContact();
                break;
            case OPTIONMENU_DELETE:

                choiceDelete();
                break;
            default:
                enableResume = false;
                break;
        }
        return enableResume;
    }

    private void doEditContact() {
        final Intent intent = new Intent(this, CEditPage.class);
        // The raw id lets CEditPage open the same row; its result arrives in onActivityResult
        // under REQUEST_CONTACT_EDIT.
        intent.putExtra("__contact_raw_id", m_RowID);
        CLogHelper.logd(TAG, "pressed ctsearchButton -- m_RowID : " + m_RowID);
        if (intent != null) {
            startFullActivityForResult(intent, REQUEST_CONTACT_EDIT);
        }
    }

    /**
     * The choice is read in onDismiss through getSelect, where 1 means the user confirmed; any
     * other value leaves the contact untouched.
     */
    private void choiceDelete() {
        CDailogChooseType deleteDialog = new CDailogChooseType(this, getResources().getString(R.string.CT_DELETE_T),
                getString(R.string.CT_DELETE_MSG), getString(R.string.CONFIRM), false, 1);
        deleteDialog.show();

        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                int select = ((CDailogChooseType) arg0).getSelect();
                CLogHelper.logd(TAG, "CYesNoDialog onDismiss() select = " + select);
                if (select == 1) {
                    // A local contact is removed at once. Otherwise only the command is sent here,
                    // and removal waits for the delete reply broadcast.
                    if (m_Location == 0) {
                        deleteCurrentContact();
                    }
                    else {
                        if (m_SimIndex != null) {
                            // The SIM index text must parse as an integer; the command also names
                            // the contacts main screen as its origin.
                            CAppMain.getCommRill().SetMeDeletePB(Integer.parseInt(m_SimIndex.getText().toString()),
                                    CmdSendInfo.Index_mother.Contact_Main);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the row, then clears "voice_mail" when the SIM index text is "1" or "sos_number"
     * when it is "2". It then releases everything and finishes only after the delete notice is
     * dismissed. m_SimIndex is read before releaseResource, which leaves views untouched.
     */
    public void deleteCurrentContact() {
        if (m_CContactsDBAdapter != null) {
            if (m_CContactsDBAdapter.removeContact(m_RowID)) {
                m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);

                if (m_SimIndex.getText().toString().equals("1")) {
                    m_CSettingsSATPreference.setItem("voice_mail", "");
                }
                else if (m_SimIndex.getText().toString().equals("2")) {
                    m_CSettingsSATPreference.setItem("sos_number", "");
                }

                // After this the database adapter is null, so any later resume before finishing
                // loads nothing.
                releaseResource();

                CNotiDialog m_AlertDialog = new CNotiDialog(this, getString(R.string.DELETE), 1000, true);

                m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
                        CInfoPage.this.finish();
                    }
                });

                m_AlertDialog.show();
            }
        }
    }

    /**
     * Same sequence as deleteCurrentContact but through removeContact_sync; it runs from the
     * handler after a confirmed phonebook delete.
     */
    public void deleteCurrentContact_sync() {
        if (m_CContactsDBAdapter != null) {
            if (m_CContactsDBAdapter.removeContact_sync(m_RowID)) {
                m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);

                if (m_SimIndex.getText().toString().equals("1")) {
                    m_CSettingsSATPreference.setItem("voice_mail", "");
                }
                else if (m_SimIndex.getText().toString().equals("2")) {
                    m_CSettingsSATPreference.setItem("sos_number", "");
                }

                releaseResource();

                CNotiDialog m_AlertDialog = new CNotiDialog(this, getString(R.string.DELETE), 1000, true);

                m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
                        CInfoPage.this.finish();
                    }
                });

                m_AlertDialog.show();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Rebuilds the whole page from the database. Each cursor and adapter is closed or unregistered
     * before it is replaced, so repeated resumes do not stack receivers. Only a true argument with a
     * database adapter does any work.
     */
    private void loadContact_sync(boolean hasFocus) {
        if (hasFocus && m_CContactsDBAdapter != null) {
            // Every load treats the contact as local, so the SIM branches further down follow this
            // value.
            m_Location = 0;
            // Built from m_RowID directly, so a missing id gives "-1" here while m_strRowID stays
            // null.
            String strRowID = Integer.toString(m_RowID);

            if (m_RowCursor != null) {
                m_RowCursor.close();
                m_RowCursor = null;
            }

            if (m_RowCursor == null) {
                m_RowCursor = m_CContactsDBAdapter.getRowInfoCursor(m_RowID);
            }

            if (m_RowCursor != null) {
                m_RowCursor.moveToFirst();
            }

            if (m_DataCursor != null) {
                m_DataCursor.close();
                m_DataCursor = null;
            }

            if (m_DataCursor == null) {
                m_DataCursor = m_CContactsDBAdapter.getDataInfoCursor(m_RowID);
            }

            if (m_DataCursor != null) {
                m_DataCursor.moveToFirst();
            }

            // A null stream or a failed decode both fall back to the default icon; the stream is
            // closed right after decoding.
            InputStream input = CDeviceSyncContacts.instance().openDisplayPhoto(getApplicationContext(), m_strRowID);

            if (input == null) {
                m_PhotoImageView.setImageResource(R.drawable.pho_contact_icon8);
            }
            else {
                m_PicBitmap = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                }
                catch (Exception e) {
                }

                if (m_PicBitmap != null) {
                    m_PhotoImageView.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
                }
                else {
                    m_PhotoImageView.setImageResource(R.drawable.pho_contact_icon8);
                }
            }

            String phoenticName = CDeviceSyncContacts.instance().getPhoneticName(getApplicationContext(), strRowID);

            // The phonetic row is hidden when the name is null or empty, and shown only with text.
            if (phoenticName == null || phoenticName.equals("")) {
                m_layoutPhoneticName.setVisibility(View.GONE);
            }
            else {
                m_textPhoneticName.setText(phoenticName);
                m_layoutPhoneticName.setVisibility(View.VISIBLE);
            }

            // The name comes from the first row of the row cursor; with no row, strFullName keeps
            // its earlier value.
            if (m_RowCursor != null && m_RowCursor.moveToFirst())
                strFullName = CDeviceSyncContacts.instance().personDisplayName(m_RowCursor);

            if (m_Location == 0) {
                if (strFullName != null && strFullName.length() > 0) {
                    tv_title_name.setText(strFullName);
                }
                else {
                    tv_title_name.setText(getString(R.string.CT_UNKNOWN_NAME));
                }
            }

            // An empty name becomes null here, so later checks and the adapters see a single
            // no-name case.
            if (strFullName == null || strFullName.length() <= 0) {
                strFullName = null;
            }


            // With no name, the title shows the first stored number instead of the unknown-name
            // text set above.
            if (strFullName == null) {
                String number = null;

                if (m_DataCursor != null && m_DataCursor.getCount() > 0) {
                    if (m_DataCursor.moveToFirst()) {
                        number = CDeviceSyncContacts.instance().number(m_DataCursor);
                    }
                    tv_title_name.setText(number);

                    tv_title_name.setVisibility(View.VISIBLE);

                }

            }

            if (m_EmailCursor != null) {
                m_EmailCursor.close();
                m_EmailCursor = null;
            }

            if (m_EmailCursor == null) {
                m_EmailCursor = m_CContactsDBAdapter.getDataEmailCursor(m_RowID);
            }

            if (m_EmailCursor != null) {
                int CursorCnt = m_EmailCursor.getCount();
                CLogHelper.logd(TAG, "m_EmailCursor count = " + CursorCnt);
                m_EmailCursor.moveToFirst();

            }

            if (m_AddressCursor != null) {
                m_AddressCursor.close();
                m_AddressCursor = null;
            }

            if (m_AddressCursor == null) {
                m_AddressCursor = m_CContactsDBAdapter.getDataAddressCursor(m_RowID);
            }

            if(m_AddressCursor != null)
                m_AddressCursor.moveToFirst();

            // Pick mode is on only when the extra is exactly "true".
            boolean isPick = false;
            if (m_PickSingle != null && m_PickSingle.length() > 0) {
                isPick = m_PickSingle.equals("true");
            }

            if (m_Adapter != null) {
                m_Adapter.unregiReceiver();
                m_Adapter = null;
            }

            if (m_Adapter == null) {
                // The fourth-from-last argument chooses the section, 1 for numbers, with its
                // header text; only this adapter receives the tap listener and the extra number.
                m_Adapter = new CContactsInfoCursorAdapter(this, m_CContactsDBAdapter, m_DataCursor,
                        2, m_ListView, isPick, strFullName, m_Location, 1, getString(R.string.CT_HEADER_NUMBER),m_extraNumber);
                m_Adapter.setOnItemClickListener(onListItemChildClick);
            }
            
            if (m_Adapter_email != null) {
                m_Adapter_email.unregiReceiver();
                m_Adapter_email = null;
            }

            if (m_Adapter_email == null) {
                m_Adapter_email = new CContactsInfoCursorAdapter(this, m_CContactsDBAdapter, m_EmailCursor,
                        2, m_ListView, isPick, strFullName, m_Location, 2, getString(R.string.CT_HEADER_EMAIL), null);
            }

            if (m_Adapter_address != null) {
                m_Adapter_address.unregiReceiver();
                m_Adapter_address = null;
            }

            if (m_Adapter_address == null) {
                m_Adapter_address = new CContactsInfoCursorAdapter(this, m_CContactsDBAdapter, m_AddressCursor,
                        2, m_ListView, isPick, strFullName, m_Location, 3,
                        getString(R.string.CT_HEADER_ADDRESS), null);
            }

            // Two parallel lists: section adapter i pairs with cursor i in the same order as the
            // merge cursor.
            final ArrayList<Adapter> setAdapter = new ArrayList<Adapter>();

            setAdapter.add(m_Adapter);
            setAdapter.add(m_Adapter_email);
            setAdapter.add(m_Adapter_address);

            final ArrayList<Cursor> setCursor = new ArrayList<Cursor>();

            setCursor.add(m_DataCursor);
            setCursor.add(m_EmailCursor);
            setCursor.add(m_AddressCursor);

            if (m_MergeCursor != null) {
                m_MergeCursor.close();
                m_MergeCursor = null;
            }

            // The merge cursor, and with it a new list adapter, is built only when all three
            // section cursors exist.
            if (m_MergeCursor == null) {
                if (m_DataCursor != null && m_EmailCursor != null && m_AddressCursor != null) {
                    m_MergeCursor = new MergeCursor(new Cursor[] {m_DataCursor, m_EmailCursor, m_AddressCursor});
                }

            }

            if (m_arrAdapter != null) {
                m_arrAdapter.unregiReceiver();

                m_arrAdapter = null;
            }

            if (m_ListView != null && m_MergeCursor != null) {
                m_arrAdapter = new CContactsInfoCursorAdapterArray(getApplicationContext(), m_MergeCursor, 2, setAdapter, setCursor);

                m_ListView.setAdapter(m_arrAdapter);
            }

            // Location 0 shows the photo layout; any other value shows the SIM index layout.
            if (m_Location == 0) {
                m_ContactPhone.setVisibility(View.VISIBLE);
                m_ContactSim.setVisibility(View.GONE);
            }
            else {
                m_ContactPhone.setVisibility(View.GONE);
                m_ContactSim.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back is handled only when CustomMenu.cancel() returns false. If the default back
        // handling throws, the page finishes directly.
        if (!CustomMenu.cancel()) {
            try {
            	if (isChanged) {
            		setResult(RESULT_OK);
                }
            	
                super.onBackPressed();
            }
            catch (Exception e) {
                super.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	CLogHelper.logd(TAG, "- requestCode=" +requestCode + ", resultCode=" + resultCode);
        switch (requestCode) {
        case REQUEST_CONTACT_EDIT:
            // -1 is RESULT_OK and 0 is RESULT_CANCELED. Example: save, then edit again and cancel,
            // and isChanged ends false; other codes keep the current value.
            if(resultCode == -1) {
            isChanged = true;
            }
            else if(resultCode == 0) {
                isChanged = false;
            }
            break;
        // ASSIST is the assist-list request from doCallAssist. The chosen prefix goes in front of the
        // selected number: assist "00" with number "12345" dials "0012345".
        case CGlobalDef.CReqCode.ASSIST:
            if (data != null) {
                final String mAssistNumber = data.getStringExtra("assist_number");
                CLogHelper.logd(TAG, "===> mAssistNumber = " + mAssistNumber);
                if(strSelectNumber != null && mAssistNumber != null)
                    doOutgoingCall(strFullName, mAssistNumber + strSelectNumber);
            }
            break;
        // Any result for request code 1 closes this page.
        case 1:
            finish();
            break;
        }
    }

    /**
     * The picked prefix comes back under CGlobalDef.CReqCode.ASSIST and is applied to
     * strSelectNumber in onActivityResult.
     */
    private void doCallAssist() {
        Intent intent = new Intent(getApplicationContext(), CAssistList.class);
        startFullActivityForResult(intent, CGlobalDef.CReqCode.ASSIST);
    }

    @Override
    public void onClickHandler(View view) {
        switch (view.getId()) {
            case R.id.view_btn_allcontacts_intitle:
                // Returns RESULT_OK regardless of isChanged.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void doOutgoingCall(String fullname, String number) {

        // While this app-wide flag on CAppMain is set, only a notice is shown and no call is
        // started.
        if (CAppMain.getAppMain().mIsGalaxySCall) {
            CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.Smart_Phone_Call), NOTI_TIME, false);
            notiDialog.show();
        }
        else {
            String name = null;
            // The name is attached to the call only when CConactsMove.getExistName reports one for
            // this row id.
            if (CConactsMove.getExistName(this, m_strRowID)) {
                name = fullname;
            }

            if (number != null && number.length() > 0) {
                if (CPhoneNumberformat.CheckInvalidNumber(number)) {
                    makeResultNotitMsg(getString(R.string.Invalid_number), NOTI_TIME, false, false);
                }
                else {

                    // Dashes are stripped for dialing, so "010-123-4567" becomes "0101234567". The
                    // two Utility launchers are tried first, the USSD one with the unstripped
                    // number, and OutgoingCallActivity is the fallback.
                    String convertNumber = number.replaceAll("-", "");
                    if (!Utility.startOutgoingCallActivity(this, convertNumber)) {
                        if (!Utility.startUSSDCallActivity(this, number)) {
                            Intent intent = new Intent(this, OutgoingCallActivity.class);
                            intent.putExtra("__call_dial_number", convertNumber);
                            intent.setData(Uri.fromParts("tel", convertNumber, null));
                            intent.putExtra("__call_dial_name", name);
                            intent.putExtra("__call_dial_location", m_Location);
                            CLogHelper.logd("Location", "[InfoPage] m_Location = " + m_Location);
                            intent.putExtra("_calling_class", "CInfoPage");
                            // If startActivity throws, the same intent is retried through
                            // startFullActivity.
                            try {
                                startActivity(intent);
                            }
                            catch (Exception e) {
                                startFullActivity(intent);
                            }
                        }
                    }
                }
            }
        }

    }

    private void doSendMessage(String number) {
        if (number == null || number.length() < 0)
            return;
        
        boolean isSearch = false;
        
        ArrayList<String> searchNumberList = new ArrayList<String>();
        searchNumberList.add(number); 
        // Looks for an existing SMS conversation with this single number.
        CSearchExistMessageDTO searchDTO = CMessage.isSearchName(this,searchNumberList,CMessage.TYPE_SMS);
        if(searchDTO != null) {
            isSearch = searchDTO.getIsSearch();
        }

        if (isSearch) {
            final long messageListId = searchDTO.getRawId();
            // Example: the open conversation id is 7 and the match is 7, so newActivity is false.
            // That list is reused, and this page closes with the recipient list's finish code.
            boolean newActivity = CAppMain.getCurrentIdAtMessage(0) != messageListId;
            Utility.runSmsListActivity(messageListId, this, newActivity);
            
            if (!newActivity) {
            	setResult(CMessageRecipientList.FINISH_RESULT_CODE_FINISH);
                finish();
            }
        }
        else {
    		// With no existing conversation, a composer opens with the dashes removed from the
    		// number.
    		String s = number.replace("-", "");
    	
            Intent intent = new Intent(this, CComposeMessage.class);
            intent.putExtra("_calling_class", "CInfoPage");
            intent.putExtra("__msg_number", s);
            intent.putExtra("__call_dial_location", m_Location);
            
            try {
                startFullActivity(intent);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Shows a timed notice; on dismiss it sets RESULT_OK and finishes only when needFinish is
     * true. isSyncComplete is passed through as CNotiDialog's last argument.
     */
    private void makeResultNotitMsg(final CharSequence msg, int time, final boolean needFinish, final boolean isSyncComplete) {

        CNotiDialog m_AlertDialog = new CNotiDialog(this, msg.toString(), time, isSyncComplete);

        m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
                if (needFinish) {
                	setResult(RESULT_OK);
                    finish();
                }
            }
        });

        m_AlertDialog.show();
    }

}
