/*
 * Shows the ringing screen for an incoming call reported by the app's own call module (CommRill),
 * rings, shows the caller's name and contact photo, and turns the Answer and Reject touches into
 * CommRill commands. Broadcasts from the service side reach mIncomeBroadcastReceiver, which turns
 * most of them into messages that mHandler handles on the main thread: it stops the ring, writes
 * call-log entries, and either finishes or passes the call to OutgoingCallActivity. A device
 * call-state listener hangs up this call at most once if the device's own phone goes off-hook or
 * rings. m_bCallLogSave keeps hang-up paths that go through internalHangupRingingCall from logging
 * the same call twice. Answering needs two steps in order: first the connect notice sets
 * isConnectSuccess, then the service notification calls internalAnswerCall.
 */
package kr.co.eltador.satphone.phone;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.message.CMessageMain;
import kr.co.eltador.satphone.parceldata.DT_Answer_Call;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.parceldata.DT_List_Current_Call;
import kr.co.eltador.satphone.parceldata.DT_Services_Cssn;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * Receives the Android lifecycle callbacks; onClick is empty because the touch UI forwards button
 * presses to handleOnscreenButtonClick.
 */
public class CIncomingCallsActivity extends CActivity implements View.OnClickListener {
    private static final String TAG = "CIncomingCallsActivity";
    private static final boolean DBG = true;
    /**
     * Static, so it holds the value set by the most recently created or destroyed instance: true
     * from onCreate until onDestroy. Other classes read it through isIncomingCall().
     */
    private static Boolean isIncomingCall = false;
    /**
     * Set in onCreate from the first current-call entry when the caller is OutgoingCallActivity.
     * While true, the Answer button sends a hold-call service command instead of a plain answer
     * and then sets it back to false.
     */
    public static boolean isCombackSingleWaitingcall = false;
    /**
     * Call-type codes written to the call log: 1 for a call rejected with the Reject button, 2 for
     * a missed or force-closed call. Only type 2 raises the missed-call counter.
     */
    private static final int CALLTYPE_INCOMING_CALL = 1, CALLTYPE_MISSED_CALL = 2;

    /**
     * Values for Message.what in mHandler; mIncomeBroadcastReceiver picks one per broadcast
     * action. CLOSE_CALL_ACTIVITY is also used for the auto-connect-fail action.
     */
    public static final int CALL_ANSWER = 0;
    public static final int CALL_HOOK = 1;
    public static final int CLOSE_CALL_ACTIVITY = 2;
    public static final int CALL_WAITING = 3;
    public static final int INCOMING_CALL_NUMBER = 4;
    public static final int CALL_CONNECT_COMPLETE = 5;
    public static final int NETORK_SERVICE_NOTIFICATION_COMPLETE = 6;

    /**
     * Passed as the _isConnection value on every hang-up path in this class.
     */
    private static final int CANCELED_INCOMINGCALL = 1;

    // Contacts
    private CCalllogDBAdapter mCallLogDBAdapter = null;
    private CContactsDBAdapter mContactDB = null;
    private Cursor m_ContactCursor = null;
    private Cursor m_DataCursor = null;

    private TextView m_tvName;
    private TextView m_tvNumber;
    /**
     * Caller number with dashes removed; set to "" when no number arrives, which updateScreen
     * shows as the blocked-caller label.
     */
    private String mSnumber = null;
    private String mSname = null;
    private String mstrPictureID = null;
    private ImageView m_PhotoImageView;
    /**
     * Photo stream opened in onCreate; updateScreen reads it once, closes it and sets it back to
     * null.
     */
    private InputStream mInput = null;
    /**
     * Stays 0 unless searchNameFromContacts reads a location from the contacts row.
     */
    private int miLocation = 0;
    private boolean mWaitCall = false;
    /**
     * Guard for internalHangupRingingCall: once true, later hang-up paths through that method
     * write no second call-log entry. The automatic hang-up paths set it before logging.
     */
    private boolean m_bCallLogSave = false;
    /**
     * Never reassigned here, so every call-log entry from this screen gets "00:00" through
     * setFulltime.
     */
    private String m_CallPeriod = "00:00";

    /**
     * Set by the connect notice (or in onCreate when the connect state is already 1).
     * internalAnswerCall runs only when it is true at the time of the service notification or the
     * end of CallConnectingTask.
     */
    public boolean isConnectSuccess = false;
    /**
     * Filled from a CSSU-type service notification and passed to OutgoingCallActivity as
     * "__call_type"; it is null when the notification is of another type.
     */
    CommRill.Cssu_type callType;

    private Sound sound;

    public ProgressBar m_CallingProgress;
    public TextView m_CallingMessage;

    private CInCallTouchUI mInCallTouchUi;

    /**
     * Makes the automatic hang-up (onCreate check or a telephony state change) run at most once
     * for this instance.
     */
    private boolean mIsAlreadyCheckGalaxyCall = false;

    private AudioManager mAudioManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.incoming_call);

        CLogHelper.logd(TAG, "onCreate()");

        // 수신 메시지 관리 객체 등록
        {
            // The receiver is registered first so that replies to commands sent later in onCreate
            // are not lost. Both branches limit who can send: non-exported on SDK 33 and up, a
            // permission check below that.
            IntentFilter filter = new IntentFilter();
            filter.addAction("_kr.co.eltador.app.ACTION_CALL_ANSWER_");
            filter.addAction("_kr.co.eltador.app.ACTION_CALL_HOOK_");
            filter.addAction("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_");
            filter.addAction("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_FORCE");
            filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
            filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
            filter.addAction("_kr.co.eltador.app.ACTION_NET_CALL_WAITING_");
            filter.addAction("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_");
            filter.addAction("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
            filter.addAction("_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_");
            filter.addAction("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mIncomeBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mIncomeBroadcastReceiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
            }
        }

        // Clears the global flag that asks for this screen to be reopened from a notification,
        // because the screen is now showing.
        CGlobalValueActivity.setIsNeedMTCScreenForNoti(false);

        // The listener type depends on the API level (PhoneStateListener below 31,
        // TelephonyCallback from 31). onDestroy must undo it with the same branch.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if(Build.VERSION.SDK_INT < 31) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            telephonyCallback = new MyCallStateListener();
            telephonyManager.registerTelephonyCallback(getBaseContext().getMainExecutor(), telephonyCallback);
        }

        // Published through the static isIncomingCall() until onDestroy resets it.
        isIncomingCall = true;

        m_CallingProgress = (ProgressBar)findViewById(R.id.calling_progressbar);
        m_CallingMessage = (TextView)findViewById(R.id.calling_message);


        sound = Sound.getInstance(this);

        // context에서 contacts DB 생성
        {
            mContactDB = new CContactsDBAdapter(this);

            if (mContactDB != null) {
                try {
                    CLogHelper.logd(TAG, "Try mContactDB.open");
                    mContactDB.open();
                } catch (Exception _Ex) {
                    CLogHelper.loge(TAG, "CContactsDBAdapter Open Exception");
                    releaseResource();
                }
            }
        }

        String strNumber = null;

        Intent intent;

        // When this activity is hosted inside a parent activity, the extras are on the parent's
        // intent.
        if (isChild()) {
            intent = getParent().getIntent();
        } else {
            intent = getIntent();
        }

        // The launching intent must carry "_calling_class"; equals is called on it directly.
        String strClass = intent.getStringExtra("_calling_class");
        CLogHelper.logd(TAG, "CIncomingCallsActivity Calling Class Name= " + strClass);

        // From CPhoneMain the number comes as a plain extra. From OutgoingCallActivity it comes
        // from a list of current calls, and the first entry decides whether this is a resumed
        // waiting call (state Waiting_MTC).
        if (strClass.equals("CPhoneMain")) {
            strNumber = intent.getStringExtra("_incoming_call_number");
            isCombackSingleWaitingcall = false;
        } else if (strClass.equals("OutgoingCallActivity")) {
            mCallList = null;
            mCallList = intent.getExtras().getParcelableArrayList("Data");
            if (mCallList != null) {
                if (mCallList.get(0).getStat() == CommRill.CurCall_Stat.Waiting_MTC) {
                    isCombackSingleWaitingcall = true;
                } else {
                    isCombackSingleWaitingcall = false;
                }
                strNumber = mCallList.get(0).getNumber();
                mWaitCall = false;
            }
        }

        CLogHelper.logv(TAG, "IncomingCall ==> Number= " + strNumber);

        // Rings only when this is not a waiting call and no call is connected yet (connect state
        // 0).
        if(!mWaitCall && CGlobalValueActivity.getCallConnectState() == 0) {
            sound.playSound("call_ring");
        }

        // With no number from the intent and call direction 1, the number stored globally for this
        // call is used instead.
        if (strNumber == null && CGlobalValueActivity.getCallDir() == 1) {
            strNumber = CGlobalValueActivity.getReplaceNumberForCall();
        }

        // Dashes are removed for display and lookup, e.g. "010-1234-5678" becomes "01012345678"; a
        // null number stays null here and becomes "" below.
        mSnumber = strNumber != null ? strNumber.replace("-", "") : null;
        CLogHelper.logi(TAG, "strNumber=[" + mSnumber + "]");

        // Looks up the name and photo in the device contacts. The contact id lookup is passed the
        // original strNumber with its dashes, not mSnumber.
        if (mSnumber != null && mSnumber.length() > 0) {
            mSname = CDeviceSyncContacts.instance()
                .getSearchNameByNumber(CIncomingCallsActivity.this, mSnumber);

            if (mSnumber != null && mSnumber != "") {
                String contactId =
                    CDeviceSyncContacts.instance().getSearchIDByNumber(CIncomingCallsActivity.this, strNumber);
                mInput = CDeviceSyncContacts.instance()
                    .openDisplayPhoto(CIncomingCallsActivity.this, contactId);
            }
        } else {
            // CLIR
            mSnumber = "";
        }

        // updateScreen must run first: it calls initInCallScreen, which finds mInCallTouchUi.
        // Without it, updateInCallTouchUi would see null and skip the refresh.
        updateScreen();
        updateInCallTouchUi();
        // Reset so the first hang-up path through internalHangupRingingCall can log this call.
        m_bCallLogSave = false;
        //상태바 Close
        Object sbservice = getApplicationContext().getSystemService("statusbar");

        // Closes the notification shade through reflection only up to SDK 30. Above SDK 16 the
        // method is collapsePanels, before that collapse. Any reflection failure is printed and
        // ignored, and the screen continues.
        try {
            if(Build.VERSION.SDK_INT <= 30) {
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                Method m;
                if (Build.VERSION.SDK_INT > 16) {
                    m = statusbarManager.getMethod("collapsePanels");
                } else {
                    m = statusbarManager.getMethod("collapse");
                }

                m.setAccessible(true);
                m.invoke(sbservice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When CAppMain reports mIsGalaxySCall, the call is hooked at once, logged as missed, the
        // missed-call counter is raised and the screen closes without showing. The flag is set
        // first so the telephony listeners do not repeat this.
        if(CAppMain.getAppMain().mIsGalaxySCall && !mIsAlreadyCheckGalaxyCall) {
            mIsAlreadyCheckGalaxyCall = true;

            CIndicator.mCallState = 0;
            sound.stop();
            CAppMain.getCommRill().ExecCallHook();
            m_bCallLogSave = true;
            insertNumberToCallLogDTO(mSname, mSnumber, CIncomingCallsActivity.CALLTYPE_MISSED_CALL, CANCELED_INCOMINGCALL, miLocation);
            //MissedCall
            sendMissedCallControl();
            finish();

        } else if(CGlobalValueActivity.getCallConnectState() == 2) {
            if(CAppMain.getMessageSendModule().isSending()) {
                CAppMain.getMessageSendModule().setSendCSSE(true);
            } else {
                CAppMain.getCommRill().GetCSSE();
            }
            finish();
        } else {
            CIndicator.mCallState = 1;
            Intent i = new Intent("_kr.co.eltador.app.ACTION_CALL_");
            CIncomingCallsActivity.this.sendBroadcast(i);

            if(CGlobalValueActivity.getCallConnectState() == 1) {
                isConnectSuccess = true;
            }
        }
    }

    /**
     * Initializes the in-call screen.
     */
    private void initInCallScreen() {
        // Only initializes the touch UI; updateScreen calls it each time it fills the screen.
        CLogHelper.logv(TAG, "initInCallScreen()...");
        initInCallTouchUi();
    }

    /**
     * Initializes the in-call touch UI.
     */
    private void initInCallTouchUi() {
        CLogHelper.logv(TAG, "initInCallTouchUi()...");

        // Gives the touch UI a reference back to this activity so its buttons can call
        // handleOnscreenButtonClick. onDestroy clears that reference.
        mInCallTouchUi = (CInCallTouchUI) findViewById(R.id.inCallTouchUi);
        mInCallTouchUi.setInCallScreenInstance(this);
    }

    /**
     * Fills the name, number and photo views from mSname, mSnumber and mInput. It uses up mInput,
     * so a second call shows the default photo.
     */
    private void updateScreen() {
        initInCallScreen();

        m_tvName = (TextView) findViewById(R.id.incoming_caller_name);
        m_tvNumber = (TextView) findViewById(R.id.incoming_caller_number);

        m_PhotoImageView = (ImageView)findViewById(R.id.img_photo_thumbnail);

        // A missing number shows the blocked-caller string as the name.
        if (mSnumber == null || mSnumber == "") {
            mSname = getString(R.string.CLIR_BLOCKED);
        }

        // A number with no name is drawn larger (28) than a number shown under a name (21).
        if (mSname == null) {
            m_tvNumber.setTextSize(28);
        } else {
            m_tvNumber.setTextSize(21);
            m_tvName.setText(mSname);
        }

        if (mSnumber == null)
            mSnumber = "";

        m_tvNumber.setText(mSnumber);
        CLogHelper.logd(TAG, "IncomingCALL, mSname = " + mSname + " mSnumber = " + mSnumber);

        // If either decoded side is smaller than the device's maximum contact-photo size, the
        // photo is scaled to the default placeholder's intrinsic size. Otherwise it keeps its
        // decoded size. For example, with a maximum of 720, a 96x96 photo is scaled to the
        // placeholder size, while 720x1080 stays 720x1080.
        if (mInput != null) {

            // Contact Image 설정
            final BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap m_PicBitmap = BitmapFactory.decodeStream(mInput, null, options);
            if (m_PicBitmap != null) {
                int w;
                int h;
                int max_size = Utility.getMaxContactPhotoSize(getApplicationContext());
                if (options.outWidth < max_size || options.outHeight < max_size) {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        w = getResources().getDrawable(R.drawable.photo_img2).getMinimumWidth();
                        h = getResources().getDrawable(R.drawable.photo_img2).getMinimumHeight();
                    } else {
                        w = getResources().getDrawable(R.drawable.photo_img2, getTheme())
                            .getMinimumWidth();
                        h = getResources().getDrawable(R.drawable.photo_img2, getTheme())
                            .getMinimumHeight();
                    }
                } else {
                    w = options.outWidth;
                    h = options.outHeight;
                }

                m_PhotoImageView.setImageBitmap(CBitmap.resize(m_PicBitmap, w, h));
            } else {
                // 사진이 없을경우 기본 이미지 파일 설정
                m_PhotoImageView.setImageResource(R.drawable.photo_img2);
            }
            if (m_PicBitmap != null) {
                m_PicBitmap.recycle();
            }
            // The stream is closed and set to null so it is read only once; a failed close is only
            // logged.
            try {
                mInput.close();
            } catch (Exception _Ex) {
                CLogHelper.loge(TAG, "InputStream Close Exception = " + _Ex.getMessage());
            }
            mInput = null;
        } else {
            // 사진이 없을경우 기본 이미지 파일 설정
            m_PhotoImageView.setImageResource(R.drawable.photo_img2);
        }

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        CLogHelper.logd(TAG, "onResume()");
        // Shows the screen over the lock screen and turns the display on. Below API 26 this uses
        // window flags, including dismissing the keyguard; on 26 it requests keyguard dismissal
        // and adds flags; from 27 it uses setTurnScreenOn and setShowWhenLocked. The screen stays
        // on in all three cases.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        if (Build.VERSION.SDK_INT < 26) {
            getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        } else if (Build.VERSION.SDK_INT < 27) {
            keyguardManager.requestDismissKeyguard(this, null);
            getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
            keyguardManager.requestDismissKeyguard(this, null);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CLogHelper.logd(TAG, "onPause()");
    }

    @Override
    protected void onDestroy() {
        CLogHelper.logi(TAG, "onDestroy()...  this = " + this);

        // Undoes the onCreate registration using the same API-level branch.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if(Build.VERSION.SDK_INT < 31) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        } else {
            telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        }

        // Set to null after unregistering so a second unregister cannot happen.
        if (mIncomeBroadcastReceiver != null) {
            unregisterReceiver(mIncomeBroadcastReceiver);
            mIncomeBroadcastReceiver = null;
        }

        // Clean up references to prevent activity leak
        if (mInCallTouchUi != null) {
            // Detaches the touch UI from this activity so it holds no reference to it after
            // destruction.
            mInCallTouchUi.setInCallScreenInstance(null);
        }

        if (sound != null) {
            sound.stop();
        }
        // Closes any contact cursors and the contacts DB that are still open.
        releaseResource();

        isIncomingCall = false;

        // Asks the message screen to refresh its tab state.
        CMessageMain.g_isTabChange = true;
        super.onDestroy();
    }

    public static Boolean isIncomingCall() {
        return isIncomingCall;
    }

    /**
     * The back key does nothing while the call is ringing; the call can only be answered or
     * rejected.
     */
    @Override
    public void onBackPressed() {
        // 수신 화면에서 Back Key 막음.
        return;
    }

    /**
     * Only logs; it changes no hint.
     */
    void updateSlidingTabHint(int hintTextResId, int hintColorResId) {
        CLogHelper.logv(TAG, "updateRotarySelectorHint(" + hintTextResId + ")....");
    }

    /**
     * Handles a click on one of the onscreen buttons for incoming calls (e.g.
     * "Answer" or "Ignore").
     */
    void handleOnscreenButtonClick(int id) {
        // Answer does not close the screen: it waits for the CALL_ANSWER, connect and
        // service-notification broadcasts. Reject clears the call state and logs the call at once
        // as an incoming (type 1) entry. The screen then closes when the CALL_HOOK reply reports
        // success.
        CLogHelper.logv(TAG, "handleOnscreenButtonClick(id " + id + ")...");

        switch (id) {
            case R.id.answerButton:
                // -----answer-----
                CLogHelper.logi(TAG, "=== answerButton === ");

                sound.stop();

                if(isCombackSingleWaitingcall) { // exec hold call
                    // A one-byte payload is sent with the hold-call command when a waiting call is
                    // being resumed; the flag is then cleared so a second press sends a plain
                    // answer.
                    byte[] sendData = { (byte) 0x01 };
                    CAppMain.getCommRill().ExecNetServiceholdCall(sendData);
                    isCombackSingleWaitingcall = false;
                } else { // exec answer
                    CAppMain.getCommRill().ExecCallAnswer();
                }
                break;

            case R.id.rejectButton:
                // -----override hook-----
                CLogHelper.logi(TAG, "=== rejectButton === ");

                CIndicator.mCallState = 0;
                Intent i = new Intent("_kr.co.eltador.app.ACTION_CALL_");
                sendBroadcast(i);

                sound.stop();

                CAppMain.getCommRill().ExecCallHook();

                internalHangupRingingCall(CIncomingCallsActivity.CALLTYPE_INCOMING_CALL, CANCELED_INCOMINGCALL);
                break;

            default:
                CLogHelper.logw(TAG, "handleOnscreenButtonClick: unexpected ID " + id);
                break;
        }

        // Refreshes the buttons after either action.
        updateInCallTouchUi();
    }

    /**
     * Updates the state of the in-call touch UI.
     */
    private void updateInCallTouchUi() {
        CLogHelper.logv(TAG, "updateInCallTouchUi()...");

        if (mInCallTouchUi != null) {
            mInCallTouchUi.updateState();
        }
    }

    /**
     * Passes the call to OutgoingCallActivity with the tel: URI, name, location and callType, then
     * closes this screen. isConnectSuccess is cleared first so a repeated notification on this
     * instance does not start another activity.
     */
    void internalAnswerCall() {
        CLogHelper.logf(TAG, "internalAnswerCall()...");

        isConnectSuccess = false;

        Intent intent = new Intent(this, OutgoingCallActivity.class);
        intent.putExtra("_calling_class", "CIncomingCallsActivity");
        intent.putExtra("__call_dial_name", mSname);
        intent.putExtra("__call_dial_location", miLocation);
        intent.putExtra("__call_type", callType);

        // The URI is built from mSnumber as it is at this point, before the "" fallback below.
        intent.setData(Uri.fromParts("tel", mSnumber, null));

        CLogHelper.loge(TAG, "[incoming] mSname : " + mSname + " mSnumber : " + mSnumber);
        CLogHelper.logd(TAG, "[incoming] miLocation = " + miLocation);

        if (mSnumber == null) {
            mSnumber = "";
        }
        if (mSnumber != "") {
            mSnumber.replaceAll("-", "");
        }

        if (intent != null) {
            try {
                finish(); // Outgoing에서 새로 생성하기때문에 CIncomingCallsActivity 는 종료한다.

                // If the activity cannot be found, a short toast is shown; this screen has already
                // been finished by then.
                startFullActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No such Activity", Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    void internalAnswerAndEnd() {
        CLogHelper.logf(TAG, "internalAnswerAndEnd()...");
    }

    /**
     * Writes at most one call-log entry per guard cycle. Only the missed type (2) also raises the
     * missed-call counter and sends its notification. For example, Reject logs type 1 and sets the
     * guard, so a later force-close writes nothing.
     */
    void internalHangupRingingCall(int calltype, int state) {
        CLogHelper.logf(TAG, "internalHangupRingingCall()... m_bCallLogSave= " + m_bCallLogSave);

        if (!m_bCallLogSave) {
            m_bCallLogSave = true;
            insertNumberToCallLogDTO(mSname, mSnumber, calltype, state, miLocation);
            if (calltype == CIncomingCallsActivity.CALLTYPE_MISSED_CALL) {
                //MissedCall
                sendMissedCallControl();
            }
        }
    }

    void internalHangup() {
        CLogHelper.logf(TAG, "internalHangup()...");
    }

    /**
     * Reopens both full contact cursors, closing earlier ones first, and always returns true. It
     * needs mContactDB, which releaseResource sets to null.
     */
    public boolean setContactDB() {
        CLogHelper.logf(TAG, "setContactDB()");

        CLogHelper.logv(TAG, "Start m_RowCursor = " + m_ContactCursor + " m_DataCursor = " + m_DataCursor);

        if (m_ContactCursor != null) {
            try {
                CLogHelper.logd(TAG, "Try m_ContactCursor.close();");
                m_ContactCursor.close();
            } catch (Exception _Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + _Ex.getMessage());
            }
            m_ContactCursor = null;
        }

        m_ContactCursor = mContactDB.getAllContactsRowInfo();

        if (m_DataCursor != null) {
            try {
                CLogHelper.logd(TAG, "Try m_DataCursor.close();");
                m_DataCursor.close();
            } catch (Exception _Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + _Ex.getMessage());
            }
            m_DataCursor = null;
        }

        m_DataCursor = mContactDB.getAllContactsDataInfo();

        CLogHelper.logd(TAG, "setContactDB()End m_RowCursor = " + m_ContactCursor + " m_DataCursor = " + m_DataCursor);

        return true;
    }

    /**
     * Looks up the number in the app's contacts DB. From the first matching row it reads column 6
     * as the name, column 3 as the picture id and column 1 as the location. Null or empty input
     * returns at once.
     */
    public void searchNameFromContacts(String _strNumber) {
        CLogHelper.logf(TAG, "searchNameFromContacts()");

        if (_strNumber == null || _strNumber == "")
            return;

        mSnumber = _strNumber.replace("-", "");

        if (mContactDB != null) {
            String rowID = mContactDB.getRowIDByNumber(mSnumber);
            CLogHelper.logd(TAG, "IncomingCALL, rowID = " + rowID + " _strNumber = " + _strNumber + " number = " + mSnumber);

            // No matching row leaves mSname, mstrPictureID and miLocation unchanged.
            if (rowID != null) {
                if (m_ContactCursor != null) {
                    try {
                        CLogHelper.logd(TAG, "Try m_ContactCursor.close();");
                        m_ContactCursor.close();
                    } catch (Exception _Ex) {
                        CLogHelper.loge(TAG, "Cursor Close Exception = " + _Ex.getMessage());
                    }
                    m_ContactCursor = null;
                }

                m_ContactCursor = mContactDB.do_query_row("_ID=" + rowID, null, "_ID ASC");

                if (m_ContactCursor != null) {
                    int Count = m_ContactCursor.getCount();
                    CLogHelper.logd(TAG, "IncomingCALL, getCount = " + Count);

                    if (Count > 0) {
                        m_ContactCursor.moveToFirst();

                        mSname = m_ContactCursor.getString(6);
                        mstrPictureID = m_ContactCursor.getString(3);
                        miLocation = m_ContactCursor.getInt(1);

                        CLogHelper.logd(TAG, "IncomingCALL, mSname = " + mSname);
                        CLogHelper.logd(TAG, "IncomingCALL, mstrPictureID = " + mstrPictureID);
                    }
                }

            }
            // Closes the cursors and the DB and sets mContactDB to null, so any later lookup skips
            // the DB part. If the DB failed to open in onCreate, that already happened there.
            releaseResource();
        }
    }

    /***************************************************************/
    /** Service | HMI 과 데이터 주고 받기용 Intent Filter */
    /***************************************************************/
    BroadcastReceiver mIncomeBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread. Each action becomes a Handler message carrying its "Data"
        // extra. Force-close and app-finish act here directly; force-close logs the call as missed
        // before finishing.
        @Override
        public void onReceive(Context context, Intent intent) {
            CLogHelper.logf(TAG, "onReceive()");
            CLogHelper.logi(TAG, "getAction = " + intent.getAction());
            Message msg = null;

            // CALL_ANSWER를 요청한다.
            if (intent.getAction().equals("_kr.co.eltador.app.ACTION_CALL_ANSWER_")) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.CALL_ANSWER);
                msg.obj = intent.getExtras().getParcelable("Data");
            }
            // CALL_HOOK를 요청한다.
            else if ("_kr.co.eltador.app.ACTION_CALL_HOOK_".equals(intent.getAction())) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.CALL_HOOK);
                DT_Common ret_hook =
                    (DT_Common) intent.getExtras().getParcelable("Data");
                msg.obj = ret_hook;
            }
            else if ("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_"
                .equals(intent.getAction())) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.CLOSE_CALL_ACTIVITY);

                DT_Common ret_hook =
                    (DT_Common) intent.getExtras().getParcelable("Data");
                msg.obj = ret_hook;
            } else if ("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_FORCE"
                .equals(intent.getAction())) {
                internalHangupRingingCall(CIncomingCallsActivity.CALLTYPE_MISSED_CALL,
                    CANCELED_INCOMINGCALL);
                finish();
            }
            else if ("_kr.co.eltador.app.ACTION_FAKE_CALL".equals(intent.getAction())) {
                internalAnswerCall();
            } else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
                msg = mHandler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
            } else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
                finish();
            } else if ("_kr.co.eltador.app.ACTION_NET_CALL_WAITING_".equals(intent.getAction())) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.CALL_WAITING);
                msg.obj = intent.getExtras().getParcelable("Data");
            } else if ("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_"
                .equals(intent.getAction())) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.INCOMING_CALL_NUMBER);
                msg.obj = intent.getExtras().getString("Data");
            } else if ("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI"
                .equals(intent.getAction())) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.CALL_CONNECT_COMPLETE);
            } else if ("_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_".equals(intent.getAction())) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.NETORK_SERVICE_NOTIFICATION_COMPLETE);
                msg.obj = intent.getExtras().getParcelable("Data");
            } else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL")) {
                msg = mHandler.obtainMessage(CIncomingCallsActivity.CLOSE_CALL_ACTIVITY);
            }

            // 메시지 머시인에 메시지를 전달한다.
            if (msg != null) {
                mHandler.sendMessage(msg);
            }
        }
    };

    // Message Handling 부를 정의한다.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {

                CLogHelper.logf(TAG, "handleMessage()");
                CLogHelper.logd(TAG, "what = " + msg.what);
                switch (msg.what) {
                    case CIncomingCallsActivity.CALL_ANSWER:
                        CLogHelper.logi("answer", String.format("start"));
                        CLogHelper.logd(TAG, "msg.what = CALL_ANSWER");

                        sound.stop();
                        // DT_Answer_Call
                        DT_Answer_Call ret_ans = (DT_Answer_Call) msg.obj;
                        CLogHelper.logd(TAG, "CALL_ANSWER "  + ret_ans.getReturnValue());
                        // Connect and Connect_Text only log; the hand-off waits for the later
                        // notifications. No_Carrrier asks for the current-call list again
                        // (GetCLCC) and clears the call state. CME shows the error text and calls
                        // updateState(true) on the touch UI so the user can try again.
                        switch (ret_ans.getReturnValue()) {
                            case Connect:
                                // success.
                                CLogHelper.logi("answer", String.format("start connect"));
                                break;
                            case Connect_Text:
                                CLogHelper.logi("answer", String.format("start Connect_Text"));
                                break;
                            case No_Carrrier:
                                CAppMain.getCommRill().GetCLCC(null);
                                CIndicator.mCallState = 0;

                                Intent i = new Intent("_kr.co.eltador.app.ACTION_CALL_");
                                CIncomingCallsActivity.this.sendBroadcast(i);
                                isConnectSuccess = false;
                                break;
                            case CME:
                                String error = CAppMain.getCommRill().getCmeString(ret_ans.getCmeError());
                                CLogHelper.logd(TAG, "CALL_ANSWER error" + error);
                                showResultNotiDialog(error, 1000, false);
                                mInCallTouchUi.updateState(true);
                                break;
                            default:
                                break;
                        }
                        CLogHelper.logi("answer", String.format("start CME"));
                        break;
                    case CIncomingCallsActivity.CALL_HOOK:
                        CLogHelper.logd(TAG, "msg.what = CALL_HOOK");
                        sound.stop();

                        CIndicator.mCallState = 0;
                        Intent i = new Intent("_kr.co.eltador.app.ACTION_CALL_");
                        CIncomingCallsActivity.this.sendBroadcast(i);

                        DT_Common ret_hook = (DT_Common) msg.obj;
                        // The screen closes only when the hook reply is True; on failure it stays
                        // open after the call state has already been cleared.
                        if (ret_hook.getReturnValue() == CommRill.Response_Common_Type.True) {
                            // success.
                            CLogHelper.logd(TAG, "CALL_HOOK OK");

                            finish();
                        } else {
                            // failure.
                            CLogHelper.logd(TAG, "CALL_HOOK error");
                        }
                        break;

                    case CIncomingCallsActivity.CLOSE_CALL_ACTIVITY:
                        CLogHelper.logd(TAG, "msg.what = CLOSE_CALL_ACTIVITY");

                        sound.stop();

                        // Logs the call as missed unless a hang-up path has already logged it. The
                        // guard is then reset to false, so a later hang-up path on this instance
                        // could log again.
                        internalHangupRingingCall(CIncomingCallsActivity.CALLTYPE_MISSED_CALL, CANCELED_INCOMINGCALL);
                        m_bCallLogSave = false;

                        CLogHelper.logd(TAG, "CLOSE_CALL_ACTIVITY");
                        CIndicator.mCallState = 0;
                        Intent i2 = new Intent("_kr.co.eltador.app.ACTION_CALL_");
                        CIncomingCallsActivity.this.sendBroadcast(i2);

                        finish();
                        break;

                    // Closes the screen without writing a call-log entry.
                    case CGlobalDef.BT_DISCONNECTED:
                        CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
                        finish();
                        break;
                    case CIncomingCallsActivity.CALL_CONNECT_COMPLETE:
                        //  1b 가 들어왔을 때
                        isConnectSuccess = true;
                        break;
                    case CIncomingCallsActivity.NETORK_SERVICE_NOTIFICATION_COMPLETE:
                        //  2b 가 들어왔을 때
                        DT_Services_Cssn ret3 = (DT_Services_Cssn) msg.obj;

                        // Reset on each notification so a non-CSSU notification sends null as the
                        // call type.
                        callType = null;

                        switch (ret3.getCurType()) {
                            case CSSU:
                                callType = ret3.getCSSUType();
                                CLogHelper.logi("answer", "call type not null");
                                break;
                        }

                        // Without an earlier connect notice the notification only updates callType
                        // and nothing is answered.
                        if(isConnectSuccess) {
                            internalAnswerCall();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Opens its own call-log adapter for each entry and returns early if opening fails. A null
     * number skips the insert but still closes the adapter.
     */
    public void insertNumberToCallLogDTO(String _name, String _number, int _setType, int _isConnection, int _location) {
        CLogHelper.logf(TAG, "insertCallLogDTO() _name= " + _name + " _number= " + _number + " _setType= " + _setType + " _isConnection= " + _isConnection + " _location=" + _location);

        mCallLogDBAdapter = new CCalllogDBAdapter(this);

        if (mCallLogDBAdapter != null) {
            if (!mCallLogDBAdapter.open()) return;

            if (_number != null) {
                CCall_logDTO newItem = new CCall_logDTO();

                Calendar c = Calendar.getInstance();

                int nYear = c.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so 1 is added. Month and day are not
                // zero-padded, so month 3 and day 7 give ".../3/7".
                int nMonth = c.get(Calendar.MONTH) + 1;
                int nDay = c.get(Calendar.DAY_OF_MONTH);

                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // fullTime is only logged; the stored fulltime is m_CallPeriod.
                String fullTime = time.format(date);
                CLogHelper.logd(TAG, "fullTime = " + fullTime);
                newItem.setFulltime(m_CallPeriod);
                newItem.setName(_name);
                newItem.setNumber(_number);

                newItem.setDate(new StringBuilder().
                    append(nYear).append("/").
                    append(nMonth).append("/").
                    append(nDay).toString());

                // The duration field is given the current clock time in "a hh:mm" form, not a call
                // length.
                newItem.setDuration(DateTimeHelper.date("a hh:mm"));
                newItem.setType(_setType);
                // Location is always stored as 0; the _location argument is only logged.
                newItem.setLocation(0);

                newItem.setIsconnection(_isConnection);

                mCallLogDBAdapter.insertdeleteCallLog(newItem);
            }
            mCallLogDBAdapter.close();
        }
    }

    // etc util
    protected void releaseResource() {
        // Closes the contact cursor, the data cursor and the contacts DB in that order, logging
        // any close failure, and sets each to null. A second call therefore does nothing.
        CLogHelper.logf(TAG, "releaseResource()");

        if (m_ContactCursor != null) {
            try {
                CLogHelper.logd(TAG, "Try m_ContactCursor.close();");
                m_ContactCursor.close();
            } catch (Exception _Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + _Ex.getMessage());
            }
            m_ContactCursor = null;
        }

        if (m_DataCursor != null) {
            try {
                CLogHelper.logd(TAG, "Try m_DataCursor.close();");
                m_DataCursor.close();
            } catch (Exception _Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + _Ex.getMessage());
            }
            m_DataCursor = null;
        }

        if (mContactDB != null) {
            try {
                CLogHelper.logd(TAG, "Try mContactDB.close();");
                mContactDB.close();
            } catch (Exception _Ex) {
                CLogHelper.loge(TAG, "CContactsDBAdapter Close Exception = " + _Ex.getMessage());
            }
            mContactDB = null;
        }
    }

    /**
     * Reads the stored missed-call count, sets the "exists" flag and writes count + 1 (2 becomes
     * 3) with commit, which saves at once. It then broadcasts the missed-call notification action.
     */
    private void sendMissedCallControl() {
        // MISSED CALL
        SharedPreferences sPref = this.getSharedPreferences("sat_pref", MODE_PRIVATE);
        int lastMissedCallCnt = sPref.getInt("missed_call_count", 0);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("is_exist_missed_call", true);
        editor.putInt("missed_call_count", lastMissedCallCnt + 1);
        editor.commit();

        Intent intent = new Intent("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
        intent.putExtra("is_exist_missed_call", true);
        sendBroadcast(intent);
    }

    /**
     * Current-call list taken from the intent when OutgoingCallActivity launched this screen; only
     * its first entry is read.
     */
    private ArrayList<DT_List_Current_Call> mCallList = null;

    /**
     * Used below API 31. When the device's own phone rings or goes off-hook while this screen is
     * up, the satellite call is hooked once and logged as missed. This is the same body as
     * MyCallStateListener.
     */
    PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) { // 전화 걸었을때 / 전화왔을때
                CLogHelper.logi("Galaxy", "state : " + state);
                CLogHelper.logi("Galaxy", "mIsAlreadyCheckGalaxyCall : " + mIsAlreadyCheckGalaxyCall);
                if(!mIsAlreadyCheckGalaxyCall) {
                    mIsAlreadyCheckGalaxyCall = true;

                    CIndicator.mCallState = 0;
                    Intent i = new Intent("_kr.co.eltador.app.ACTION_CALL_");
                    CIncomingCallsActivity.this.sendBroadcast(i);

                    sound.stop();
                    CAppMain.getCommRill().ExecCallHook();
                    m_bCallLogSave = true;
                    insertNumberToCallLogDTO(mSname, mSnumber, CIncomingCallsActivity.CALLTYPE_MISSED_CALL, CANCELED_INCOMINGCALL, miLocation);
                    //MissedCall
                    sendMissedCallControl();
                }
            }
        }
    };
    /**
     * Used from API 31 with the same once-only hang-up as mPhoneStateListener, run on the main
     * executor given at registration.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public class MyCallStateListener extends TelephonyCallback  implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) { // 전화 걸었을때 / 전화왔을때
                CLogHelper.logi("Galaxy", "state : " + state);
                CLogHelper.logi("Galaxy", "mIsAlreadyCheckGalaxyCall : " + mIsAlreadyCheckGalaxyCall);
                if(!mIsAlreadyCheckGalaxyCall) {
                    mIsAlreadyCheckGalaxyCall = true;

                    CIndicator.mCallState = 0;
                    Intent i = new Intent("_kr.co.eltador.app.ACTION_CALL_");
                    CIncomingCallsActivity.this.sendBroadcast(i);

                    sound.stop();
                    CAppMain.getCommRill().ExecCallHook();
                    m_bCallLogSave = true;
                    insertNumberToCallLogDTO(mSname, mSnumber, CIncomingCallsActivity.CALLTYPE_MISSED_CALL, CANCELED_INCOMINGCALL, miLocation);
                    //MissedCall
                    sendMissedCallControl();
                }
            }
        }
    }
    /**
     * Non-null only on API 31 and up, where onDestroy unregisters it.
     */
    TelephonyCallback telephonyCallback = null;
    CallConnectingTask mCallConnectingTask = null;
    /**
     * Shows the progress bar and message, waits on a background thread until setStop(true) is
     * called, then hides them on the main thread. If isConnectSuccess is set by then, it answers
     * the call.
     */
    public class CallConnectingTask extends AsyncTask<Void, Void, Void> {
        private boolean isStop = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            m_CallingProgress.setVisibility(View.VISIBLE);
            m_CallingMessage.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Checks the stop flag every 500 ms; an interrupt is printed and the loop continues.
            do {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } while (!isStop);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            m_CallingProgress.setVisibility(View.INVISIBLE);
            m_CallingMessage.setVisibility(View.INVISIBLE);

            if(isConnectSuccess) {
                internalAnswerCall();
            }

            super.onPostExecute(result);
        }

        /**
         * Ends the wait loop within about one 500 ms sleep.
         */
        public void setStop(boolean tempStop) {
            isStop = tempStop;
        }
    }
}
