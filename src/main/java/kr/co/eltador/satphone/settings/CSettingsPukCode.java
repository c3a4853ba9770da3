/*
 * Runs the screen where the user enters a PUK code and a new PIN (typed twice) to reset PIN1 or
 * PIN2, and offers an emergency call from the PIN1 layout. On resume it asks CommRill for the
 * remaining attempt count. Once the inputs pass validation it sends them through CommRill. Replies
 * arrive as broadcasts: the receiver turns each one into a result code in m_PUK_Result or a stored
 * count, then posts a delayed message to m_Handler, which shows a notice and may finish the
 * activity. The result field must be set before PUK_NOTI is posted, because the handler reads it
 * only when the message is delivered.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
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
import kr.co.eltador.satphone.parceldata.DT_EnterPin;
import kr.co.eltador.satphone.parceldata.DT_Pin_Counter;
import kr.co.eltador.satphone.parceldata.DT_Services_Clck;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * Listens to its own buttons for clicks, to the three edit fields for focus changes, and to the
 * fields' IME actions.
 */
public class CSettingsPukCode extends CActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

	static final String TAG = CSettingsPukCode.class.getName();
	/**
	 * Compared against m_BootMode; a missing "boot_mode" extra yields 0, which counts as a
	 * settings session rather than boot.
	 */
	public static final int BOOT_SEQUENCE = 1;
	private CSingleLineEditText mEditPukCode, mEditNewPin, mEditConfirmpin;
	private Button mEmergency_btn, mBootingOk_btn, mSettingOk_btn, mCancel_btn;
	private LinearLayout emergencyLayout, bootLayout, settingsLayout;
	private String enterPin;
	private TextView mAttempt_num;

	/**
	 * Result codes written by the receiver and read by the handler on PUK_NOTI; PUK_NORMAL is only
	 * the initial value and the handler has no case for it.
	 */
	public static final int PUK_NORMAL = 0;
	public static final int PUK_SUCCESS = 1;
	public static final int PUK_FAIL = 2;
	public static final int PUK_BLOCK = 3;

	/**
	 * Message codes for m_Handler; PUK_DELAY is the delay passed to sendMessageDelayed, separate
	 * from PUK_NOTI even though both equal 100.
	 */
	public static final int PUK_NOTI = 100;
	public static final int PUK_PROCESS = 101;
	public static final int PUK_ERROR = 102;

	private int m_PUK_Result = PUK_NORMAL;
	public static final int PUK_DELAY = 100;

	/**
	 * Stays -1 until a Not_end counter reply arrives, so an End_of_data reply with no count first
	 * is treated as zero attempts left and shows the blocked notice.
	 */
	private int m_RemaingCnt = -1;
	public static final int PUK_COUNT_REQ = 103;
	public static final int PUK_COUNT_RESULT = 104;

	private int m_BootMode = BOOT_SEQUENCE;
	public static final int PIN_1_MODE = 1;
	public static final int PIN_2_MODE = 2;
	private int m_PinMode = PIN_1_MODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_pukcode);

		SetExitAfterDisconnect();

		// Registered here and released only in onDestroy, so replies are still received while the
		// activity is paused or stopped.
		register();

		/** get intent data **/

		m_BootMode = getIntent().getIntExtra("boot_mode", 0);
		m_PinMode = getIntent().getIntExtra("pin_mode", PIN_1_MODE);

		mEmergency_btn = (Button) findViewById(R.id.pukcode_emergency_btn);
		mBootingOk_btn = (Button) findViewById(R.id.booting_btn_ok);
		mSettingOk_btn = (Button) findViewById(R.id.setting_btn_ok);
		mCancel_btn = (Button) findViewById(R.id.btn_cancel);

		mEditPukCode = (CSingleLineEditText) findViewById(R.id.edit_text1);
		mEditNewPin = (CSingleLineEditText) findViewById(R.id.edit_text2);
		mEditConfirmpin = (CSingleLineEditText) findViewById(R.id.edit_text3);

		emergencyLayout = (LinearLayout) findViewById(R.id.emergency_layout);
		bootLayout = (LinearLayout) findViewById(R.id.pukcode_booting);
		settingsLayout = (LinearLayout) findViewById(R.id.pukcode_setting);

		mAttempt_num = (TextView) findViewById(R.id.attempt_num);

		enterPin = getString(R.string.SETTINGS_PUK_ENTER);
		// enterPin takes one format argument; it shows a single space until displayPukCount fills
		// in the count, e.g. 5 becomes "5".
		mAttempt_num.setText(String.format(enterPin, " ")); // default

		displayText(m_PinMode);

		mEmergency_btn.setOnClickListener(this);
		mBootingOk_btn.setOnClickListener(this);
		mSettingOk_btn.setOnClickListener(this);
		mCancel_btn.setOnClickListener(this);

		mEditPukCode.setOnFocusChangeListener(this);
		mEditNewPin.setOnFocusChangeListener(this);
		mEditConfirmpin.setOnFocusChangeListener(this);

		mEditPukCode.setOnEditorActionListener(this);
		mEditNewPin.setOnEditorActionListener(this);
		mEditConfirmpin.setOnEditorActionListener(this);

	}

	private void displayText(int pos) {
		// PIN2 mode only hides the emergency layout and leaves the boot and settings layouts as
		// the layout file sets them; PIN1 mode shows the boot OK and emergency controls and hides
		// the settings layout.
		if (pos == PIN_2_MODE) {
			emergencyLayout.setVisibility(View.INVISIBLE);
		} else {
			settingsLayout.setVisibility(View.INVISIBLE);
			bootLayout.setVisibility(View.VISIBLE);
			emergencyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, e.g. after an emergency call, so the keypad and
		// attempt count are refreshed each time.
		updateKeypad(true);

		PUKCount_req();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_");
		filter.addAction("_kr.co.eltador.app.ACTION_ME_RETURN_PIN2_");
		filter.addAction("_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		// On API 33 and later a runtime receiver must declare its export flag; earlier versions
		// restrict senders by permission instead.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_BroadcastReceiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
		}
	}

	private void unRegister() {
		// Nulling the field makes a second call do nothing instead of unregistering twice.
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	/**
	 * true forces the keypad visible and shows it for the focused view if there is one; false
	 * hides it through the decor view's window token, which works even with no focused view.
	 */
	private void updateKeypad(boolean update) {
		// The focused view may be any view or none; hiding the keypad reads the window's token.
		final View focusEditText = getCurrentFocus();
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (update) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			if (focusEditText != null) {
				imm.showSoftInput(focusEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	private void ConfirmPukCode(int actionId, KeyEvent event) {
		// IME actions may pass a null event, so the Enter-key check guards it.
		if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			ConfirmPukCode();
		}
	}

	private void ConfirmPukCode() {

		String newPin = mEditNewPin.getText().toString();
		String confirmPin = mEditConfirmpin.getText().toString();
		String pukCode = mEditPukCode.getText().toString();

		/** PUK code length check **/
		if (mEditPukCode.length() < 8) {

			showNotiMsg(getString(R.string.pukcode_not_vaild), false, false);

			mEditPukCode.requestFocus();
		} else if (mEditNewPin.length() < 4) {

			mEditNewPin.requestFocus();

			showNotiMsg(getString(R.string.NEW_PIN1_IS_NOT_VALID), false, false);

		} else if (newPin.equals(confirmPin)) {

			/** send to puk **/
			CAppMain.getCommRill().GetEnterPin1(false, false, pukCode, newPin);

		} else {
			// On a mismatch both PIN fields are cleared but the PUK is kept, so only the PINs need
			// retyping.
			showNotiMsg(getString(R.string.CODE_NOT_CONFIRMED), false, false);

			mEditNewPin.requestFocus();
			mEditNewPin.setText(null);
			mEditConfirmpin.setText(null);
		}
	}

	private void emergencyCall() {
		// The option order must match the indexes 0 to 5 in the switch below.
		final CSelectDialog dialog = new CSelectDialog(this, getString(R.string.EMERGENCY_CALL), new String[] { emergencyNum._112, emergencyNum._911, emergencyNum._999,
				emergencyNum._118, emergencyNum._119, emergencyNum._000 });
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				String title = null;
				// Any other selection value leaves title null, and the keypad that onClick hid is
				// shown again.
				switch (((CSelectDialog) dialogInterface).getSelect()) {
				case 0:
					title = emergencyNum._112;
					break;
				case 1:
					title = emergencyNum._911;
					break;
				case 2:
					title = emergencyNum._999;
					break;
				case 3:
					title = emergencyNum._118;
					break;
				case 4:
					title = emergencyNum._119;
					break;
				case 5:
					title = emergencyNum._000;
					break;
				}
				if (title != null) {
					emergenyCallSelected(title, dialog);
				} else {
					updateKeypad(true);
				}
			}
		});
	}

	public interface emergencyNum {
		String _112 = "112";
		String _911 = "911";
		String _999 = "999";
		String _118 = "118";
		String _119 = "119";
		String _000 = "000";
	}

	private void emergenyCallSelected(String titleText, CSelectDialog dialog) {
		final String title = titleText;
		if (dialog != null)
			dialog.dismiss();
		// A second dialog confirms the chosen number; a selection of 1 places the call, and
		// anything else restores the keypad.
		final CDailogChooseType confirmDialog = new CDailogChooseType(this, titleText, getString(R.string.SETTINGS_PIN_EMERGENCY_CONTENTS), getString(R.string.CONFIRM), false, 1);

		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				int select = ((CDailogChooseType) dialog).getSelect();
				if (select == 1) {
					emergencyOutgoingcall(title);
				} else {
					updateKeypad(true);
				}
			}
		});
	}

	private void emergencyOutgoingcall(String number) {
		// When this app flag is set, a notice is shown and no call is started.
		if (CAppMain.getAppMain().mIsGalaxySCall) {
			CNotiDialog notiDialog = new CNotiDialog(CSettingsPukCode.this, getString(R.string.Smart_Phone_Call), 2000, false);
			notiDialog.show();
		} else {
			Intent intent = new Intent(CSettingsPukCode.this, OutgoingCallActivity.class);

			// The number goes both into a tel: URI and into the "__call_dial_number" extra for
			// OutgoingCallActivity.
			intent.setData(Uri.fromParts("tel", number, null));

			intent.putExtra("__call_dial_number", number);
			intent.putExtra("__call_dial_name", "");
			intent.putExtra("__call_dial_location", 0);
			intent.putExtra("_calling_class", "CInfoPage");

			startFullActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored in boot mode and in PIN1 settings mode; only a non-boot PIN2 session
		// closes on back. The cancel button still finishes the activity in any mode.
		if (m_BootMode != BOOT_SEQUENCE) {
			if (m_PinMode == PIN_2_MODE) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		unRegister();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both OK buttons run the same validation; the emergency button hides the keypad first so
		// the picker is not covered.
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.setting_btn_ok: //PIN2 MODE
			ConfirmPukCode();
			break;
		case R.id.booting_btn_ok: // PIN1 MODE
			ConfirmPukCode();
			break;
		case R.id.pukcode_emergency_btn: // PIN1 MODE
			updateKeypad(false);
			emergencyCall();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus re-shows the keypad; losing focus changes nothing.
		if (getCurrentFocus() != null && hasFocus) {
			updateKeypad(true);
		}
	}

	@Override
	public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
		ConfirmPukCode(actionId, event);
		// Returning false leaves the IME's default handling of the action in place.
		return false;
	}

	/**
	 * set Puk result
	 */
	private void setPUKresult(int result) {
		m_PUK_Result = result;
		CLogHelper.logd(TAG, "setPUKresult() cnt = " + m_PUK_Result);
	}

	/**
	 * get Puk result
	 */
	public int getPUKresult() {
		CLogHelper.logd(TAG, "getPUKresult() cnt = " + m_PUK_Result);
		return m_PUK_Result;
	}

	/**
	 * request Remained Count
	 */
	private void PUKCount_req() {
		// The PIN mode picks the counter selector; the reply comes back as ACTION_SAT_PIN_COUNTER_
		// broadcasts.
		if (m_PinMode == PIN_2_MODE) {
			CAppMain.getCommRill().GetPinCounter(CommRill.Sat_PinCounter_Type.Select_Pin2);
		} else {
			CAppMain.getCommRill().GetPinCounter(CommRill.Sat_PinCounter_Type.Select_Pin1);
		}
	}

	/**
	 * set Remained Count
	 */
	private void setRemaingCount(int cnt) {
		m_RemaingCnt = cnt;
	}

	/**
	 * get Remained Count
	 */
	private int getRemaingCount() {
		return m_RemaingCnt;
	}

	/**
	 * Show Noti Message
	 */
	private void showNotiMsg(String msg, final boolean needFinish, boolean isSucess) {

		// needFinish decides whether dismissing the notice closes the screen; in boot mode it also
		// broadcasts ACTION_CPIN before finishing.
		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsPukCode.this, msg, 1000, isSucess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (needFinish) {

					/** boot sequence mode **/
					if (m_BootMode == BOOT_SEQUENCE) {

						Intent intent = new Intent("_kr.co.eltador.app.ACTION_CPIN");
						sendBroadcast(intent);

					}
					finish();
				}
			}
		});
		mCNotiDialog.show();
	}

	/**
	 * Message Send
	 */
	private void sendMSG(int what, Object obj, int delay) {
		if (m_Handler != null) {
			// The handler itself is never nulled, so this check only guards the message; obj
			// travels along only for the log line in handleMessage.
			Message nMSg = m_Handler.obtainMessage(what, obj);
			if (nMSg != null) {
				m_Handler.sendMessageDelayed(nMSg, delay);
			}
		}
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the activity,
	 * and all UI changes from messages run there.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {

				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);

				switch (msg.what) {
				case PUK_NOTI:
					// A PUK_NOTI with PUK_NORMAL still set matches no case and does nothing.
					switch (getPUKresult()) {
					case PUK_SUCCESS:

						showNotiMsg(getString(R.string.PIN_ACCEPT_CODE), true, true);

						break;
					case PUK_FAIL:
						// After a wrong PUK the counter is requested again; if the new count is
						// zero, PUK_COUNT_RESULT shows the blocked notice and finishes.
						PUKCount_req();

						showNotiMsg(getString(R.string.puk_is_not_crrect), false, false);

						mEditPukCode.setText(null);
						mEditNewPin.setText(null);
						mEditConfirmpin.setText(null);

						/** get Focus **/
						mEditPukCode.requestFocus();

						break;
					case PUK_BLOCK:
						if (m_PinMode == PIN_1_MODE) {
							String temp = getString(R.string.SIM_BLOCKED);
							showNotiMsg(temp, true, false);
						} else {
							String temp = getString(R.string.PUK2_BLOCKED);
							showNotiMsg(temp, true, false);
						}
						break;
					}

					break;
				case PUK_COUNT_REQ:
					PUKCount_req();

					break;
				case PUK_COUNT_RESULT:

					// For example, a count of 3 updates the label, while 0 or the initial -1 shows
					// the SIM or PUK2 blocked notice and closes the screen.
					if (getRemaingCount() > 0) {
						displayPukCount();

					} else {
						if (m_PinMode == PIN_1_MODE) {
							showNotiMsg(getString(R.string.SIM_BLOCKED), true, false);
						} else {
							showNotiMsg(getString(R.string.PUK2_BLOCKED), true, false);
						}
					}

					break;
				case CGlobalDef.BT_DISCONNECTED:
					finish();
					break;
				}
			}
		}
	};

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_".equals(intent.getAction())) {

				DT_Pin_Counter ret = intent.getExtras().getParcelable("Data");
				CLogHelper.loge(TAG, "ret.getEndofdataType() = " + ret.getEndofdataType());
				// A Not_end reply only stores the count; the End_of_data reply that follows
				// triggers the display after PUK_DELAY, using the last count stored.
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					setRemaingCount(ret.getCount());

				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					sendMSG(PUK_COUNT_RESULT, ret, PUK_DELAY);
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					// A CME error is shown as its text and the screen stays open.
					String error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					showNotiMsg(error, false, false);
				}
			} else if ("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_".equals(intent.getAction())) {

				DT_Services_Clck ret = intent.getExtras().getParcelable("Data");

				boolean bNoti = ret.isNoti();
				CLogHelper.logd(CSettingsPukCode.TAG, "onReceive() bNoti = " + bNoti);

				if (!bNoti) {
					CLogHelper.logd(TAG, "onReceive() getReturnValue() = " + ret.getReturnValue());

					if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
						setPUKresult(PUK_FAIL);
						sendMSG(PUK_NOTI, ret, PUK_DELAY);
					} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
						// CME Error
						if (ret.getCmeError() == 12) {
							setPUKresult(PUK_BLOCK);
						} else if (ret.getCmeError() == 18) {
							setPUKresult(PUK_BLOCK);
						} else {
							setPUKresult(PUK_FAIL);
						}

						sendMSG(PUK_NOTI, ret, PUK_DELAY);
					} else {
						setPUKresult(PUK_SUCCESS);
						sendMSG(PUK_NOTI, ret, PUK_DELAY);
					}
				}
			} else if ("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_".equals(intent.getAction())) {

				DT_EnterPin ret = intent.getExtras().getParcelable("Data");

				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getReturnValue() = " + ret.getEndofdataType() + " ,ret.getStatus() =" + ret.getStatus());

				// For PIN1 a Not_end reply is ignored, and End_of_data counts as success only with
				// status boot_Sequence_Received_OK; other statuses post nothing. CME error 262
				// maps to blocked and any other error to fail.
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					if (ret.getStatus() == CommRill.Waiting_Pin_Code_Status.boot_Sequence_Received_OK) {
						setPUKresult(PUK_SUCCESS);
						sendMSG(PUK_NOTI, ret, PUK_DELAY);
					}
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					if (ret.getCmeError() == 262) {
						setPUKresult(PUK_BLOCK);
					} else {
						setPUKresult(PUK_FAIL);
					}
					sendMSG(PUK_NOTI, ret, PUK_DELAY);
				}

			} else if ("_kr.co.eltador.app.ACTION_ME_RETURN_PIN2_".equals(intent.getAction())) {
				DT_EnterPin ret = intent.getExtras().getParcelable("Data");

				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN2 getEndofdataType() = " + ret.getEndofdataType() + ", " + "ret.getStatus() =" + ret.getStatus());

				// For PIN2 a Not_end reply already records success but posts nothing; End_of_data
				// records success and posts it. CME error 262 maps to blocked, while 16 and any
				// other code map to fail.
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					setPUKresult(PUK_SUCCESS);
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					setPUKresult(PUK_SUCCESS);
					sendMSG(PUK_NOTI, ret, PUK_DELAY);
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					if (ret.getCmeError() == 16) {
						setPUKresult(PUK_FAIL);
					} else if (ret.getCmeError() == 262) {
						setPUKresult(PUK_BLOCK);
					} else {
						setPUKresult(PUK_FAIL);
					}

					sendMSG(PUK_NOTI, ret, PUK_DELAY);
				}
			} else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
				// Disconnection and app finish both post BT_DISCONNECTED, so the activity finishes on the
				// handler's thread rather than inside the receiver.
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}
			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				// App finish takes the same path as disconnection, so the handler's
				// BT_DISCONNECTED case finishes the activity.
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * display Remain Count
	 */
	private void displayPukCount() {
		// The guard repeats the handler's check, so a count of zero or below never replaces the
		// label text.
		if (getRemaingCount() > 0) {
			mAttempt_num.setText(String.format(enterPin, Integer.toString(getRemaingCount())));
		}
	}

}
