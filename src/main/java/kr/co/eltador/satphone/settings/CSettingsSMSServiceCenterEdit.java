/*
 * Edits a service center name in a single-line field, in NEW or EDIT mode chosen by the launching
 * intent's inType extra. onCreate pre-fills the name, shows the keypad and keeps a live character
 * count, with input limited to 20 by a text watcher. onSave runs from the OK button or the
 * keyboard's done/enter and returns the text with the type and index it was opened with. Back,
 * cancel and the app broadcasts close the screen without a RESULT_OK.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSMSServiceCenterEdit extends CActivity {
    private static final String TAG = CSettingsSMSServiceCenterEdit.class.getSimpleName();
    /**
     * Length limit given to CTextWatcher for the name field.
     */
    private static final int MAX_INPUT_NUMBER = 20;
    /**
     * Dismissed and cleared both in showNotiMsg and in onDestroy when set.
     */
    private CProgress m_ProgressDialog = null;
    private TextView mTitle  = null;
    private TextView word_count = null;
    private CSingleLineEditText message = null;
    private String inType = null;
    private String inIndex = null;
    private String inServiceCenterName = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLogHelper.logi(TAG, "CActivity Created");
        setContentView(R.layout.settings_edit);
        
        SetExitAfterDisconnect();
        message = (CSingleLineEditText) findViewById(R.id.service_center_save);
        word_count = (TextView)findViewById(R.id.service_center_word_count);
        mTitle = (TextView)findViewById(R.id.title);
        
        Intent intent = getIntent();
        if (intent != null) {
            inType = intent.getStringExtra("inType");
            inIndex = intent.getStringExtra("inIndex");
            inServiceCenterName = intent.getStringExtra("inServiceCenterName");
            // Any type other than NEW or EDIT cancels and finishes, but finish() only schedules
            // closing, so the rest of onCreate still runs; that is why the name also gets
            // defaulted to empty here.
            if(intent.getStringExtra("inType").toString().equals("NEW"))
            {
                mTitle.setText(getString(R.string.NEW));
                if (inServiceCenterName == null)
                    inServiceCenterName = "";
            }
            else if(intent.getStringExtra("inType").toString().equals("EDIT"))
            {
                mTitle.setText(getString(R.string.EDIT));
                if (inServiceCenterName == null)
                    inServiceCenterName = "";
            }
            else{ 
                setResult(RESULT_CANCELED, null);
                finish();
                if (inServiceCenterName == null)
                    inServiceCenterName = "";
            }
        }
        CDevice.showKeypad(CSettingsSMSServiceCenterEdit.this);
        // The counter starts at the length of the pre-filled name, e.g. "Main" shows 4, and the
        // cursor is placed after the last character.
        word_count.setText(String.valueOf(inServiceCenterName.length()));
        message.setText(inServiceCenterName);
        message.setSelection(inServiceCenterName.length());
        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
        // The watcher gets the field and the 20-character limit, while the listener below updates
        // the visible count.
        message.addTextChangedListener(new CTextWatcher(this, message, MAX_INPUT_NUMBER));
        message.setOnTextChangeListener(new CSingleLineEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(View v, int start) {
                String str = message.getText().toString();
                final int m_MaxChar = str.length();
                // The count is recomputed from the whole text on every change, not from the change
                // offset.
                word_count.setText(String.valueOf(m_MaxChar));
            }
        });
        message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME done action and a hardware Enter key save; returning false leaves
                // the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onSave();
                }
                return false;
            }
        });
    }
    private void onSave() {
        // Empty text shows a notice and keeps the screen open; otherwise the result is returned
        // and the screen finishes.
        if (message.getText().toString() == null || message.getText().toString().isEmpty()) {
            showNotiMsg(getString(R.string.barring_field_empty)); 
        } else {
            Intent output = new Intent();
            // The type and index go back unchanged so the caller can tell whether to add an entry
            // or replace the one at inIndex.
            output.putExtra("outType", inType);
            output.putExtra("outIndex", inIndex);
            output.putExtra("outServiceCenterName", message.getText().toString());
            setResult(RESULT_OK, output);
            finish();
        }
    }
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
            if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
                finish();
            } else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
                finish();
            }
        }
    };
    @Override
    public void onBackPressed() {
        // Finishing without a result makes Android deliver RESULT_CANCELED to the caller.
        finish();
    }
    @Override
    protected void onDestroy() {
        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
        super.onDestroy();
    }
    @Override
    public void onClickHandler(View view) {
        switch (view.getId()) {
            // The title area, the back arrow and cancel all take the same exit as the back key.
            case R.id.title_area:
            case R.id.setting_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                onSave();
                break;
            case R.id.btnCancel:
                onBackPressed();
                break;
        }
    }
    private void showNotiMsg(String msg) {
        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }
        CLogHelper.logd(TAG, "[showNotiMsg]");
        CNotiDialog mCNotiDialog = new CNotiDialog(this,
                msg, 2000, false);
        // Dismissing the notice sets RESULT_CANCELED but leaves the screen open; a later valid
        // save replaces it with RESULT_OK.
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                setResult(RESULT_CANCELED);
            }
        });
        mCNotiDialog.show();
    }
}
