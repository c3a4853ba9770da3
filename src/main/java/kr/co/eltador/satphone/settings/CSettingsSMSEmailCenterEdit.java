/*
 * A screen for entering or editing one email center name and handing it back to the screen that
 * opened it. onCreate reads the type, index and current name from the launching intent and sets
 * the title. It prefills a single-line field, passes MAX_INPUT_NUMBER to a CTextWatcher and keeps
 * a live character count. Pressing OK or the keyboard's done or enter key goes through onSave,
 * which returns the type, index and edited name with RESULT_OK, or shows a notice when the field
 * is empty. A local receiver, registered in onCreate and released in onDestroy, closes the screen
 * on app-finish or Bluetooth-disconnect broadcasts.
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

public class CSettingsSMSEmailCenterEdit extends CActivity {
    /**
     * ***************************************************************** default
     * variable
     * ****************
     */

    private static final String TAG = "CSettingsSMSEmailCenterEdit";

    /**
     * ******************************************************************************
     * member variable
     * ********************************
     */
    private CProgress m_ProgressDialog = null;

    /**
     * Read from the "_calling_class" extra and checked only by onBackPressed.
     */
    private String m_strCallingClass = null;

    private TextView mTitle=null;
    private TextView word_count=null;
    private CSingleLineEditText message=null;

    /**
     * Limit handed to the CTextWatcher attached to the message field.
     */
    private final static int MAX_INPUT_NUMBER = 20;

    /**
     * inType and inIndex are not used here; onSave echoes them back unchanged as outType and
     * outIndex, so the caller can tell which entry the name belongs to.
     */
    private String inType=null,inIndex=null,inEmailCenterName=null;

    /**
     * * OnCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called when the activity is first created.
        super.onCreate(savedInstanceState);
        CLogHelper.logi(TAG, "CActivity Created");
        setContentView(R.layout.settings_edit);
        SetExitAfterDisconnect();
        // Receiver 등록
        registerReceiver();

        mTitle = (TextView) findViewById(R.id.title);
        message = (CSingleLineEditText) findViewById(R.id.service_center_save);
        word_count=(TextView)findViewById(R.id.service_center_word_count);
        // Calling Activity Class를 관리하기 위한 부분
        Intent intent = getIntent();
        m_strCallingClass = intent.getStringExtra("_calling_class");
        if(intent != null){

            inType=intent.getStringExtra("inType");
            inIndex=intent.getStringExtra("inIndex");
            inEmailCenterName =intent.getStringExtra("inEmailCenterName");
            // Only "NEW" and "EDIT" are accepted, and any other type cancels the screen. Every
            // branch turns a missing name into an empty string before its length is used below.
            if(intent.getStringExtra("inType").toString().equals("NEW")){
                mTitle.setText(getString(R.string.NEW));
                if(inEmailCenterName==null)
                    inEmailCenterName ="";
            }else if(intent.getStringExtra("inType").toString().equals("EDIT")){
                mTitle.setText(getString(R.string.EDIT));
                if(inEmailCenterName==null)
                    inEmailCenterName ="";
            }else{
                setResult(RESULT_CANCELED, null);
                // finish() does not stop onCreate, so the code below still runs and needs the name
                // default set next.
                finish();
                if(inEmailCenterName==null)
                    inEmailCenterName ="";
            }
        }
        CDevice.showKeypad(CSettingsSMSEmailCenterEdit.this);
        // The counter starts at the length of the prefilled name, e.g. "mail" shows 4.
        word_count.setText(String.valueOf(inEmailCenterName.length()));
        message.setText(inEmailCenterName);
        // Puts the cursor after the last character so typing appends.
        message.setSelection(inEmailCenterName.length());
        message.addTextChangedListener(new CTextWatcher(CSettingsSMSEmailCenterEdit.this,message,MAX_INPUT_NUMBER));
        message.setOnTextChangeListener(new CSingleLineEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(View view, int Start) {
                String ss =message.getText().toString();
                int m=ss.length();
                // The count is recomputed from the whole current text on each change; the Start
                // argument is not used.
                word_count.setText(String.valueOf(m));
            }
        });
        message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME done action or an enter key event; event is null for
                // plain IME actions, hence the null check. Returning false lets the editor's
                // default handling still run.
                if((actionId == EditorInfo.IME_ACTION_DONE)||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    onSave();
                }
                return false;
            }
        });
    }

    // save or finish
    private void onSave(){
        // Whitespace-only text counts as non-empty and is saved as typed.
        if(message.getText().toString()!= null && !message.getText().toString().isEmpty()) {
            Intent output = new Intent();
            output.putExtra("outType", inType);
            output.putExtra("outIndex", inIndex);
            output.putExtra("outEmailCenterName", message.getText().toString());
            // The result must be set before finish() for the caller to receive it.
            setResult(RESULT_OK, output);
            finish();
        } else {
            // The screen stays open so the user can type a name.
            showNotiMsg(getString(R.string.SETTINGS_INPUTEMPTY));
        }
    }

    @Override
    public void onBackPressed() {
        // Both branches end the screen without setting a result here.
        if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
            super.finish();
        } else {
            finish();
        }
    }

    /**
     * * OnDestry
     * Activity os Surface 가 메모리 상에서 삭제될때 onDestroy
     */
    @Override
    protected void onDestroy() {

        // The receiver is released first, so no finish broadcast arrives during teardown.
        this.unregisterReceiver();

        // Progressdialog 가 succes 나 fail 없이 화면 Finish 가 되는 경우 대응
        if (m_ProgressDialog != null)
        {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClickHandler(View view) {
        switch (view.getId()) {
            // Back and cancel share the same exit path; only OK goes through the empty-input check
            // in onSave.
            case R.id.setting_back :
                onBackPressed();
                break;

            case R.id.btn_ok :
                onSave();
                break;
            case R.id.btnCancel :
                onBackPressed();
                break;
            default :
                break;
        }

    }
    private void showNotiMsg(String msg){
        // Any progress dialog is closed before the notice is shown.
        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }

        CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Dismissing the notice sets RESULT_CANCELED, which the caller gets if the user
                // then leaves without saving.
                CSettingsSMSEmailCenterEdit.this.setResult(RESULT_CANCELED);
            }
        });
        mCNotiDialog.show();
    }

    // BroadCast Receiver
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context inContext, Intent inIntent) {
            // Either action closes the screen.
            if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_") == true) {
                finish();
            } else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_") == true) {
                finish();
            }

        }
    };

    private void registerReceiver() {
        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

        Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
    }

    private void unregisterReceiver() {
        // Nulling the field makes a second call do nothing.
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
    }
}
