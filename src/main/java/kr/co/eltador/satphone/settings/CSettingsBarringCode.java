/*
 * Lets the user change the barring code. Three fields hold the old code, the new code and its
 * confirmation. The OK button, or the keyboard's done/enter action, runs checkPassword, which
 * checks the input here and, when it is valid, hands the change to
 * CAppMain.getCommRill().ExecChangePasswd. The reply comes back later as a local broadcast: the
 * receiver records the outcome in m_BARRING_Result and m_strErrorMsg, then posts BARRING_NOTI to
 * m_Handler, whose handler shows the matching notice. m_isDoneClick keeps repeated OK taps from
 * sending more than one request while a request is pending.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * 설정 - 발신 기능 - Barring code change
 *
 */
public class CSettingsBarringCode extends CActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

	private static final String TAG = "BarringChange";

	/**
	 * Outcome values stored in m_BARRING_Result; the BARRING_NOTI case in the handler reads them
	 * to pick which notice to show.
	 */
	public static final int BARRING_NORMAL = 0;
	public static final int BARRING_SUCCESS = 1;
	public static final int BARRING_FAIL = 2;
	
	/**
	 * Message what codes for m_Handler; sendMSG posts them with a delay.
	 */
	public static final int BARRING_NOTI = 100;
	public static final int BARRING_PROCESS = 101;
	public static final int BARRING_ERROR = 102;
	public static final int BARRING_END = 103;
	
	/**
	 * Delay in milliseconds that sendMSG waits before the handler runs.
	 */
	public static final int BARRING_DELAY = 100;

	private CProgress2 m_CProgress = null;
	/**
	 * Starts as BARRING_NORMAL, which the handler treats the same as BARRING_SUCCESS.
	 */
	private int m_BARRING_Result = BARRING_NORMAL;

	private String m_strCallingClass;

	private Button mOk_btn;
	private Button mCancel_btn;
	private LinearLayout titleLayout;
	private CSingleLineEditText mEditOldBar;
	private CSingleLineEditText mEditNewBar;
	private CSingleLineEditText mEditConfirmBar;
	/**
	 * Set by the receiver for CME and False replies and shown when the result is BARRING_FAIL.
	 */
	private String m_strErrorMsg;

	public enum Barring_Status{
		BARRING_INPUT,
		NEW_BARRING_INPUT,
		RENEW_BARRING_INPUT,
	}

	Barring_Status m_Barring_Status = Barring_Status.BARRING_INPUT;
	/**
	 * Set by the OK button before checkPassword so repeated taps send only one request; cleared by
	 * dismissProgress, by notice dismissal and by the BARRING_PROCESS and BARRING_END messages.
	 */
	private boolean m_isDoneClick = false;

	private void setBarringResult(int result)
	{
		m_BARRING_Result = result;
	}

	public int getBarringResult()
	{
		return m_BARRING_Result;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_barringcode);
		SetExitAfterDisconnect();

		// Non-empty when another settings screen started this one; onBackPressed tests it.
		m_strCallingClass = getIntent().getStringExtra("_calling_class");

		mOk_btn = (Button)findViewById(R.id.btn_ok);
		mCancel_btn = (Button)findViewById(R.id.btn_cancel);
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		mEditOldBar = (CSingleLineEditText)findViewById(R.id.edit_text1);
		mEditNewBar = (CSingleLineEditText)findViewById(R.id.edit_text2);
		mEditConfirmBar = (CSingleLineEditText)findViewById(R.id.edit_text3);

		mOk_btn.setOnClickListener(this);
		mCancel_btn.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		mEditOldBar.setOnEditorActionListener(this);
		mEditNewBar.setOnEditorActionListener(this);
		mEditConfirmBar.setOnEditorActionListener(this);
		mEditOldBar.setOnFocusChangeListener(this);
		mEditNewBar.setOnFocusChangeListener(this);
		mEditConfirmBar.setOnFocusChangeListener(this);

		// Keeps the soft keyboard visible on entry, since every field here is typed.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		register();

	}

	/**
	 * Accepts either the IME done action or a hardware Enter key-down; Enter key-up is ignored, so
	 * one key press does not submit twice.
	 */
	private void ConfirmBarringCode(int actionId, KeyEvent event)
	{
		if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null ) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)))
		{
			checkPassword();
		}
	}

	private void checkPassword()
	{
		String oldBarring = mEditOldBar.getText().toString();
		String newBarring = mEditNewBar.getText().toString();
		String confirmBarring = mEditConfirmBar.getText().toString();

		// Progress is shown before validation; each failure branch calls showNotiMsg, which
		// dismisses it through dismissProgress, so it stays up only while a request is pending.
		showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));

		// Codes shorter than 4 characters are rejected, checked in order: an old code of "123"
		// fails here before the new code is looked at.
		if (mEditOldBar.length() < 4) {
			showNotiMsg(getString(R.string.old_brring_not_vaild), false, false);
		} else if (newBarring.length() < 4){
			mEditNewBar.requestFocus();
			showNotiMsg(getString(R.string.new_brring_not_vaild), false, false);
		} else if (confirmBarring.equals(newBarring)) {
			CAppMain.getCommRill().ExecChangePasswd(CommRill.Passwd_Cmd_Type.Barring, oldBarring , newBarring);
		} else {
			showNotiMsg(getString(R.string.CODE_NOT_CONFIRMED), false, false);
			mEditNewBar.requestFocus();
			mEditNewBar.setText(null);
			mEditConfirmBar.setText(null);
		}
	}

	@Override
	public void onBackPressed() {

		// Both branches end in the inherited finish(), because this class does not override it.
		if ((m_strCallingClass != null) && (m_strCallingClass.length() > 0))
		{
			super.finish();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before super.onDestroy, so no later broadcast reaches this
		// activity.
		unRegister();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_ok:
				if (!m_isDoneClick) {
					m_isDoneClick = true;
					checkPassword();
				}
				break;

			case R.id.btn_cancel:
			// Tapping the title area closes the screen just as Cancel does.
			case R.id.title_area:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


		ConfirmBarringCode(actionId, event);

		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Shows the keyboard for the field that gains focus; flag 1 is
		// InputMethodManager.SHOW_IMPLICIT. The cast relies on focus being in one of the three
		// code fields.
		if ((getCurrentFocus() != null) && (hasFocus == true))
		{
			CSingleLineEditText focusEditText = (CSingleLineEditText)getCurrentFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(focusEditText, 1);
		}
	}

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(msg != null) {

				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj );

				switch (msg.what) {
					case BARRING_NOTI:

						// NORMAL and SUCCESS show the accepted notice with needFinish true, so the
						// screen closes. FAIL shows m_strErrorMsg and keeps the screen open for
						// another try.
						switch (getBarringResult()) {
							case BARRING_NORMAL:
							case BARRING_SUCCESS:
								showNotiMsg(getString(R.string.PIN_ACCEPT_CODE), true, true);
								break;
							case BARRING_FAIL:
								showNotiMsg(m_strErrorMsg, false, false);

								break;
							default:
								break;
						}

						break;

					case BARRING_PROCESS:
						m_isDoneClick = false;
						break;

					case BARRING_END:
						m_isDoneClick = false;
						break;


					// A disconnect is routed here from the receiver, so the progress is dismissed
					// before the activity finishes.
					case CGlobalDef.BT_DISCONNECTED: // BT disconnected
						dismissProgress();
						finish();
						break;
				}
			}
		}
	};

	/**
	 * Wraps what and obj in a Message and posts it after timedelay milliseconds.
	 */
	private void sendMSG(int what, Object obj, int timedelay)
	{
		if (m_Handler != null)
		{
			Message msg = m_Handler.obtainMessage(what, obj);
			if(msg != null) {
				m_Handler.sendMessageDelayed(msg, timedelay);
			}
		}
	}


	///////////////////////////////////////////////// Broadcast receiver Area ///////////////////////////////
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("_kr.co.eltador.app.ACTION_NET_MSG_PASSWD_".equals(intent.getAction()))
			{
				// Reply to the password command; the progress is dismissed whatever the result.
				DT_Common ret = intent.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "ACTION_NET_MSG_PASSWD getReturnValue() = " + ret.getReturnValue());

				dismissProgress();

				if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {

					setBarringResult(BARRING_SUCCESS);
					sendMSG(BARRING_NOTI, ret,BARRING_DELAY);

				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {

					// Both branches set BARRING_FAIL, so only the message text depends on the
					// error code.
					if (ret.getCmeError() == 16)
					{
						setBarringResult(BARRING_FAIL);
					}
					else
					{
						setBarringResult(BARRING_FAIL);
					}
					sendMSG(BARRING_NOTI, ret,BARRING_DELAY);

					// CME error 16 is shown as the incorrect-barring-code text; any other CME code
					// is turned into text by getCmeString.
					if (ret.getCmeError() == 16)
					{
						m_strErrorMsg = getString(R.string.INCORRECT_BARRINGCODE);
					}
					else
					{
						m_strErrorMsg = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					}

					CLogHelper.loge(TAG, "onReceive() error = " + m_strErrorMsg);


				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					// A plain False reply is also reported as an incorrect barring code.
					setBarringResult(BARRING_FAIL);
					m_strErrorMsg = getString(R.string.INCORRECT_BARRINGCODE);
					sendMSG(BARRING_NOTI, ret,BARRING_DELAY);
				}

			} else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {

				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}

			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
		}
	};

	/**
	 * Listens for the password reply, the Bluetooth disconnect and the app-finish actions until
	 * onDestroy.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("_kr.co.eltador.app.ACTION_NET_MSG_PASSWD_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);

	}

	private void unRegister()
	{
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	/**
	 * Also clears m_isDoneClick, so any path that hides the progress re-enables OK.
	 */
	private void dismissProgress() {
		if (m_CProgress != null) {
			m_CProgress.dismiss();
			m_CProgress = null;
		}
		m_isDoneClick = false;
	}

	private void showProgressMsg(int resid, String msg) {
		// Dismisses any earlier progress first, so m_CProgress holds at most one dialog.
		dismissProgress();
		m_CProgress = new CProgress2(this, msg, false, resid, true, 30000);
	}

	private void showNotiMsg(String msg, final boolean needFinish, boolean isSucess) {

		dismissProgress();


		final CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 1000, isSucess);

		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				// On dismissal OK is re-enabled; a success notice closes the screen, otherwise
				// BARRING_PROCESS is posted, which clears m_isDoneClick again.
				m_isDoneClick = false;

				if (needFinish) {
					finish();
				} else {
					sendMSG(BARRING_PROCESS, null, BARRING_DELAY);
				}


			}
		});
		mCNotiDialog.show();
	}
}
