/*
 * Edits the password stored in a DT_CWCF record that the caller passes in the "Data" extra, and
 * sends the changed record to the device through CommRill. okProcess checks the typed text and
 * writes it into the record. It then calls SetBuffer, shows a progress dialog and sends the
 * buffer. Replies come back as local broadcasts, which LocalReceiver turns into m_Handler
 * messages: 1 reloads the field and 3 reports the save result. A successful save returns the typed
 * password as result code 1 before the screen finishes. The app-finish and Bluetooth-disconnect
 * broadcasts close the screen.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_CWCF;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 *
 * 패스워드 설정 Activity
 *
 */
public class CSettingsPassword extends CActivity {
    private static final String TAG = "*** CSettingsPassword ***";
    private LinearLayout titleLayout;
    /**
     * Read from the "_calling_class" extra and only consulted in onBackPressed.
     */
    private String m_strCallingClass = null;
    Button btCancel;
    CSingleLineEditText password;
    /**
     * Record being edited. Each handler reply replaces it with the received object, so a later
     * okProcess modifies the most recently received data.
     */
    DT_CWCF cwcf;
    /**
     * Non-null only while a save is waiting for its reply; set back to null wherever it is
     * dismissed.
     */
    CProgress progressDialog = null;

    /**
     * Oncreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CLogHelper.logf(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_password);

        // The keypad opens at once so the user can type without tapping the field first.
        CDevice.showKeypad(this);

        /* get Calling Class Name */
        Intent intent = getIntent();
        m_strCallingClass = intent.getStringExtra("_calling_class");

        /*Get CWCF Data*/
        cwcf = (DT_CWCF) intent.getParcelableExtra("Data");

        /* title */
        titleLayout = (LinearLayout) findViewById(R.id.title_area);
        // Tapping the title closes the screen without sending anything.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CSettingsPassword.this.finish();
            }
        });

        /* 취소 버튼 */
        btCancel = (Button) findViewById(R.id.cancel);
        btCancel.setEnabled(true);

        /* Password*/
        password = (CSingleLineEditText) findViewById(R.id.satDataPassword);
        password.setText(cwcf.getPassword());
        // Places the cursor after the last character, so a 10-character password gives selection
        // 10.
        password.setSelection(cwcf.getPassword().length());

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLogHelper.logi(TAG, "Touch Inputbox - SSID");
                btCancel.setEnabled(true);
            }
        });

        // Enter key 처리
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the IME Done action and a hardware Enter key; event can be null for
                // IME actions, hence the null check. Returning false leaves the default editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    okProcess();
                }
                return false;
            }
        });

        // Rolls back any edit that leaves a character outside printable ASCII in the field,
        // restoring the text captured just before the change.
        password.addTextChangedListener(new TextWatcher() {

            // Invalid Character 처리
            boolean bIsInvalid = false;
            String beforeStr;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Scans the whole current text, not just the changed range. Typing é (0xE9) is
                // above 0x7E and a tab (0x09) is below 0x20, so either one sets the flag.
                String liter = password.getText().toString();
                int strLength = liter.length();
                for(int i=0; i<=strLength-1; i++) {
                    int nAsciiCodeAt_i = (int)liter.charAt(i);
                    if(nAsciiCodeAt_i < 0x20 || nAsciiCodeAt_i > 0x7e ) {
                        bIsInvalid = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before the edit, used as the rollback value.
                beforeStr = password.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (bIsInvalid) {
                    showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
                    if(editable.length() != 0) {
                        // The watcher is detached while the old text is restored, so the setText
                        // calls do not re-enter it; it is re-attached afterwards.
                        password.removeTextChangedListener(this);
                        password.setTextKeepState(beforeStr);
                        password.setText(beforeStr);
                        password.setSelection(beforeStr.length());
                        password.addTextChangedListener(this);
                        bIsInvalid = false;
                    }
                }

                // Resets the hint after every change, including the rollback path.
                password.setHint(R.string.setting_satellite_data_password_hint);
            }

        });

        // Broadcast Receiver
        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_CWCF");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_SAVE_CWCF");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        // All four actions go to one receiver, which lives until onDestroy releases it.
        Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);

    }

    @Override
    public void onBackPressed() {
        CLogHelper.logf(TAG, "onBackPressed");
        // A non-empty caller name calls the base finish directly; otherwise this class's finish is
        // used.
        if ((m_strCallingClass != null) && (m_strCallingClass.length() > 0)) {
            super.finish();
        } else {
            finish();
        }
    }

    /**
     * Ok process
     */
    public void okProcess() {

        //1. 8글자 이상인지 확인
        String liter = password.getText().toString();
        int strLength = liter.length();
        // Checks run in this order: fewer than 8 characters shows SETTINGS_PASS_SHORT; then any
        // character outside 0x20 to 0x7E shows the invalid-character message; otherwise the
        // password is saved. For example, "abc" is too short, and "abcdefg" followed by a tab is 8
        // characters but rejected for the tab.
        if (strLength >= 8) {
            boolean bIsInvalid = false;
            for(int i=0; i<=strLength-1; i++) {
                int nAsciiCodeAt_i = (int)liter.charAt(i);
                if(nAsciiCodeAt_i < 0x20 || nAsciiCodeAt_i > 0x7e ) {
                    bIsInvalid = true;
                }
            }
            // 유효한 Character을 제외한 입력글자를 체크함.
            if(bIsInvalid) {
                showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
                return;
            } else
                //2. 아무글자도 입력되지 않은 경우
                if (password.getText().toString().length() == 0) {
                    showResultNotiDialog(getString(R.string.SETTINGS_FIELD_IS_EMPTY), 1000, false);
                    return;

                } // 3. 입력 조건 충족
                else if (password.getText().toString().length() >= 8) {
                    cwcf.setPassword(password.getText().toString());
                    // SetBuffer runs after setPassword so that the buffer returned by getBuffer,
                    // which is what gets sent, carries the new password.
                    cwcf.SetBuffer();

                    /*Progress Dialog 실행*/
                    progressDialog = new CProgress(this, "", getString(R.string.topic_saving));
                    // This dialog stays up until an ACTION_CWCF reply or an
                    // ACTION_SAVE_CWCF reply dismisses it in m_Handler, or until onDestroy.
                    progressDialog.show();

                    /*Send CWCF*/
                    CAppMain.getCommRill().SetCWCF(cwcf.getBuffer());
                }

        } else {
            // 글자수 체크.
            showResultNotiDialog(getString(R.string.SETTINGS_PASS_SHORT), 1000, false);
            return;
        }
    }

    @Override
    public void onClickHandler(View view) {
        // Back and cancel both close the screen without saving; ok runs the same check as the
        // Enter key.
        switch (view.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                okProcess();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Dismisses a save dialog that is still showing, so it is not left attached to the
        // destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Broadcast Receiver
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Broadcast Receiver
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
            Message msg;

            // Each data action is wrapped in a message whose what code is 1 (CWCF) or 3 (save) and
            // whose obj is the "Data" extra, so the work runs in m_Handler.
            if (intent.getAction().equals("_kr.co.eltador.app.ACTION_CWCF")) {
                msg = m_Handler.obtainMessage(1, intent.getParcelableExtra("Data"));
                if (msg != null) {
                    m_Handler.sendMessage(msg);
                }
            } else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_SAVE_CWCF")) {
                msg = m_Handler.obtainMessage(3, intent.getParcelableExtra("Data"));
                if (msg != null) {
                    m_Handler.sendMessage(msg);
                }
            } else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
                CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
                // The app-finish and disconnect broadcasts both close the screen, whatever save is
                // in progress.
                CSettingsPassword.this.finish();
            } else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
                CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
                CSettingsPassword.this.finish();
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, and
     * the view updates in handleMessage run on that thread.
     */
    private Handler m_Handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);

                switch (msg.what) {

                    case 1:
                        /* CWCF */
                        /*Progress Dialog 제거*/
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The field is refreshed only when the broadcast carried a record.
                        cwcf = (DT_CWCF) msg.obj;
                        if (cwcf != null) {
                            password.setText(cwcf.getPassword());
                            password.setSelection(cwcf.getPassword().length());
                        }
                        break;

                    case 3:
                        /* Save CWCF */
                        cwcf = (DT_CWCF) msg.obj;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (cwcf != null) {
                            // Only a True reply closes the screen; a CME
                            // reply only shows the decoded error text.
                            if (cwcf.getReturnValue() == CommRill.Response_Common_Type.True) {

                                /*Progress Dialog 제거*/
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // Set Setting Notification (Popup창)
                                final CNotiDialog noti = new CNotiDialog(CSettingsPassword.this, getString(R.string.SETTINGS_SAVED), 1000, true);
                                noti.show();
                                // The result is set only when the saved popup is dismissed: result
                                // code 1, with EXTRA_CHANGE_DATA holding the field text, and then
                                // the screen finishes.
                                noti.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public void onDismiss(DialogInterface dialog) {
                                        // 변경결과를 return
                                        final Intent resultIntent = new Intent();
                                        resultIntent.putExtra("EXTRA_CHANGE_DATA", password.getText().toString());
                                        setResult(1, resultIntent);
                                        finish();
                                    }
                                });

                            } else if (cwcf.getReturnValue() == CommRill.Response_Common_Type.CME) {
                                // Error Notification
                                showResultNotiDialog(CAppMain.getCommRill().getCmeString(cwcf.getCmeError()), 1000, false);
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
