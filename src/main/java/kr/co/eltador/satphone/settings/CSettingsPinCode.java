/*
 * Collects a PIN1 code and sends it to the modem through CommRill, either to unlock the SIM during
 * boot or to turn the SIM PIN lock on or off from settings. onCreate reads the mode extras, asks
 * the modem for the remaining attempt count and registers m_BroadcastReceiver for the replies.
 * Submitting runs confirmPassword, then checkPassword, which issues the modem command. The reply
 * broadcast stores an outcome in m_PIN_Result and posts a delayed PIN_NOTI to m_Handler, which
 * closes the progress and acts on that outcome. A separate emergency path walks two dialogs before
 * starting OutgoingCallActivity.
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
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsPinCode extends CActivity implements View.OnClickListener  {
	static final String TAG = CSettingsPinCode.class.getName();

	public final static int ACITIVY_FINISH = 110;
	/**
	 * Values of the "pinlock_mode" extra; checkPassword sends SIM_Enable_Pin1 only for
	 * REQUEST_PIN_ENABLE and SIM_Disable_Pin1 for any other value.
	 */
	public final static int REQUEST_PIN_DISABLE = 0;
	public final static int REQUEST_PIN_ENABLE = 1;
	/**
	 * Compared with m_BootMode; only this value blocks the Back key and broadcasts ACTION_CPIN on
	 * success.
	 */
	public final static int BOOT_SEQUENCE = 1;
	/**
	 * Values of the "pin_mode" extra, which is only forwarded to the PUK screen.
	 */
	public final static int PIN_1_MODE = 1;
	public final static int PIN_2_MODE = 2;

	/**
	 * The chooser lists these in a fixed order, and the dismiss listener maps the selected index
	 * back by that same order, so reordering one without the other dials the wrong number.
	 */
	public interface emergencyNum {
		public final static String _112 = "112";
		public final static String _911 = "911";
		public final static String _999 = "999";
		public final static String _118 = "118";
		public final static String _119 = "119";
		public final static String _000 = "000";
	}

	private LinearLayout titleLayout;
	private Button mEmergency_btn;
	private Button mBootingOk_btn;
	private Button mSettingOk_btn;

	private CSingleLineEditText mEditText;
	private CProgress mProgress;
	private Button mCancel_btn;
	private TextView mAttemt_num;

	/**
	 * Stays -1 until a counter reply arrives; displayPinCount ignores values that are not
	 * positive.
	 */
	private int m_RemaingCnt = -1;
	/**
	 * Written by the broadcast receiver and read by the handler when PIN_NOTI fires, so the value
	 * set last before the delayed message runs decides what is shown.
	 */
	private int m_PIN_Result = PIN_NORMAL;
	/**
	 * onCreate overwrites this from the "boot_mode" extra, whose default of 0 means settings mode
	 * when the extra is absent.
	 */
	private int m_BootMode = BOOT_SEQUENCE;
	private int m_PinMode = PIN_1_MODE;
	private int m_PinLockMode = REQUEST_PIN_DISABLE;
	
	private LinearLayout emergencyLayout;
	private LinearLayout bootLayout;
	private LinearLayout settingsLayout;
	
	public final static int PIN_NORMAL = 0;
	public final static int PIN_SUCCESS = 1;
	public final static int PIN_FAIL = 2;
	public final static int PIN_BLOCK = 3;
	public final static int SIM_BLOCK = 4;

	/**
	 * Format string from resources taking one argument: a blank at start, later the remaining
	 * attempt count.
	 */
	private String cnt;
	
	public final static int PIN_NOTI = 100;
	public final static int PIN_PROCESS = 101;
	public final static int PIN_ERROR = 102;
	public final static int PIN_COUNT_REQ = 103;
	public final static int PIN_COUNT_RESULT = 104;
	/**
	 * Same number as PIN_NOTI but used as a delay in milliseconds for sendMSG, not as a message
	 * code.
	 */
	public final static int PIN_DELAY = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_pincode);
		SetExitAfterDisconnect();
		m_BootMode = getIntent().getIntExtra("boot_mode", 0);
		m_PinMode = getIntent().getIntExtra("pin_mode", 1);
		m_PinLockMode = getIntent().getIntExtra("pinlock_mode", 0);
		mEmergency_btn = (Button)findViewById(R.id.pincode_emergency_btn);
		mBootingOk_btn = (Button)findViewById(R.id.booting_btn_ok);
		mSettingOk_btn = (Button)findViewById(R.id.setting_btn_ok);
		mCancel_btn = (Button)findViewById(R.id.btn_cancel);

		mEditText = (CSingleLineEditText)findViewById(R.id.pincode_edit);
		titleLayout = (LinearLayout) findViewById(R.id.title_area);
		
		mAttemt_num = (TextView) findViewById(R.id.attempt_num);
		cnt =getString(R.string.SETTINGS_PIN_ENTER);
		// Shows the prompt with a blank in place of the count until the modem reports one.
		mAttemt_num.setText(String.format(cnt, " "));

		// Boot mode shows the emergency and boot layouts and hides the settings layout; otherwise
		// the layout file's defaults stay.
		if(m_BootMode == 1){
			bootingDisplayLayout();
		}
		
		pinCount_req();
		register();
		
		mEditText.setOnClickListener(this);
        mEmergency_btn.setOnClickListener(this);
        mBootingOk_btn.setOnClickListener(this);
        mSettingOk_btn.setOnClickListener(this);
        mCancel_btn.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        
        // Done or Enter submits the code; returning false leaves the editor's default handling in
        // place.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if((actionId == EditorInfo.IME_ACTION_DONE) ||
				(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					CSettingsPinCode.this.confirmPassword();
				}
				return false;
			}
		});
	}

	
	private void confirmPassword() {
		// Codes shorter than four characters are rejected locally, e.g. "123" shows the notice and
		// nothing is sent to the modem.
		int minlen = 4;

		if(mEditText.length() < minlen) {
			showNotiMsg(getString(R.string.PIN1_IS_NOT_VALID), false, false);
			return;
		} else {
			// The progress stays up until the handler processes PIN_NOTI or the screen is
			// destroyed.
			showProgress(getString(R.string.topic_saving));
			checkPassword();
		}
		
	}


	private void bootingDisplayLayout() {
		emergencyLayout = (LinearLayout)findViewById(R.id.emergency_layout);
		bootLayout = (LinearLayout)findViewById(R.id.pincode_booting);
		settingsLayout = (LinearLayout)findViewById(R.id.pincode_setting);
		
		emergencyLayout.setVisibility(View.VISIBLE);
		bootLayout.setVisibility(View.VISIBLE);
		settingsLayout.setVisibility(View.INVISIBLE);
		
	}

	
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_");
		filter.addAction("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_");
		filter.addAction("_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		// From Android 13 the receiver is registered as not exported; before that, only senders
		// holding Utility.LOCAL_BROADCAST_PERMISSION can deliver to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_BroadcastReceiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
		}
	}
	/**
	 * Nulling the receiver makes a second call a no-op; removing queued PIN_NOTI keeps the handler
	 * from showing a result after the screen is gone.
	 */
	private void unRegister() {
		if(m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		m_Handler.removeMessages(PIN_NOTI);
	}

	private void updateKeypad(boolean update) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// true forces the soft keyboard up on the PIN field; false hides it so dialogs are not
		// covered.
		if(update) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
	
	/*
	 * If call to this function by onClick,
	 * we need to control the KEYPAD,
	 * at before the Dialog class called.
	 * 
	 * For example, if press the Back button,
	 * no need to CALL the updateKeypad()
	 */
	private void emergencyCall(){
		CSelectDialog dialog = new CSelectDialog(this, getString(R.string.EMERGENCY_CALL), 
				new String[]{
					emergencyNum._112, emergencyNum._911, emergencyNum._999,
					emergencyNum._118, emergencyNum._119, emergencyNum._000	
				});
		dialog.show();
		// The selection is read when the chooser closes; an index outside 0 to 5 leaves title
		// null, so no call is offered and the keyboard is shown again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					String title = null;
					switch (((CSelectDialog)dialogInterface).getSelect()) {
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

					if(title != null) {
						SelectedEmergencyNum(title, dialog);
					} else {
						updateKeypad(true);
					}
				}
			});
	}
	
	private void SelectedEmergencyNum(String Title, CSelectDialog Dialog) {
		final String title = Title;
		CDailogChooseType confirmDialog = new CDailogChooseType(this, Title,
				getString(R.string.SETTINGS_PIN_EMERGENCY_CONTENTS), getString(R.string.CONFIRM), false, 1);

		confirmDialog.show();
		// Only a choice of 1 starts the call; any other way out of the confirmation restores the
		// keyboard.
		confirmDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						int select = ((CDailogChooseType) dialogInterface)
								.getSelect();
						if (select == 1)
							emergencyOutgoingcall(title);
						else {
							updateKeypad(true);
						}
					}
				});
	}
	
	private void emergencyOutgoingcall(String number) {
		
		// When the application flag mIsGalaxySCall is set, only a notice is shown and no call is
		// started.
		if(CAppMain.getAppMain().mIsGalaxySCall == true){
	
			CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.Smart_Phone_Call), 2000, false);
			notiDialog.show();
		} else {
			
			Intent intent = new Intent(this, OutgoingCallActivity.class);

	        // The number goes both in a tel URI and in the extras, e.g. "112" becomes tel:112 and
	        // __call_dial_number "112".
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
		// During the boot sequence Back is ignored, so the screen can only close through a PIN
		// outcome, Cancel, or a disconnect.
		if(m_BootMode != BOOT_SEQUENCE)
			finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateKeypad(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Progress and receiver are released before super.onDestroy so no reply reaches a
		// destroyed screen.
		dismissProgress();
		
		unRegister();

		super.onDestroy();
	}

	@Override
    public void onClick(View view) {
		
        switch (view.getId()) {
	        // Cancel and the title area both close the screen without sending anything.
	        case R.id.btn_cancel:
	        case R.id.title_area:
	        	finish();
	        	break;
	
			// Both OK buttons submit; only one of them is visible depending on the mode.
			case R.id.setting_btn_ok:
			case R.id.booting_btn_ok:
				confirmPassword();
				break;
	
			case R.id.pincode_emergency_btn:
				updateKeypad(false);
				emergencyCall();
				break;

			default:
				break;
        }
    }
    
	private void showNotiMsg(final String msg, final boolean needFinish, final boolean isSucess) {
		// When needFinish is true the screen closes as soon as the notice is dismissed, so a
		// notice is the last thing shown.
		final CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 1000, isSucess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
            public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = "+arg0+" needFinish = "+needFinish);
				if(needFinish){
					CSettingsPinCode.this.finish();
				}
            }		
		});
		mCNotiDialog.show();
	}

	private void showProgress(final String msg){
		// Constructing the CProgress displays it; the reference is kept only so dismissProgress
		// can close it.
		mProgress = new CProgress(this, null, msg);
	}

	private void dismissProgress(){
		if(mProgress != null){
			mProgress.dismiss();
			mProgress = null;
		}
	}
	
    private void pinCount_req() {

		// The reply arrives as ACTION_SAT_PIN_COUNTER_ broadcasts, handled in the receiver.
		CAppMain.getCommRill().GetPinCounter(CommRill.Sat_PinCounter_Type.Select_Pin1);
		
	}
	
	private void setRemaingCount(int cnt) {
		m_RemaingCnt = cnt;
	}

	private int getRemaingCount() {
		return m_RemaingCnt;
	}

	private void setPINresult(int result){
		m_PIN_Result = result;
	}
	
	public int getPINresult() {
		return m_PIN_Result;
	}
	
	private void checkPassword() {
		String pwd = mEditText.getText().toString();
		// Boot mode enters PIN1 directly and is answered by ACTION_ME_RETURN_PIN1_; settings mode
		// runs a SIM facility lock command answered by ACTION_NET_FACILITY_LOCK_.
		if (m_BootMode == 1) {
			CAppMain.getCommRill().GetEnterPin1(false, true, null, pwd);
		} else {
			if(m_PinLockMode == REQUEST_PIN_ENABLE) {
				CAppMain.getCommRill().ExecNetServiceFacility(CommRill.Facility_Data_Type.SIM,
								CommRill.Facility_Barring_Type.SIM_Enable_Pin1, pwd);
			} else {
				CAppMain.getCommRill().ExecNetServiceFacility(CommRill.Facility_Data_Type.SIM,
                                CommRill.Facility_Barring_Type.SIM_Disable_Pin1, pwd);
			}
		}
	}

	private void startPukCode() {
		Intent intent = new Intent(this, CSettingsPukCode.class);
		// Passing both modes lets the PUK screen continue the same boot or settings flow.
		intent.putExtra("pin_mode", m_PinMode);
		intent.putExtra("boot_mode", m_BootMode);
		startActivity(intent);
	}

	/**
	 * Results are posted with PIN_DELAY, so the handler acts 100 ms after the reply is received.
	 */
	private void sendMSG(int what, Object obj, int time) {
		if(m_Handler != null) {
			Message msg = m_Handler.obtainMessage(what, obj);
			if(msg != null) {
				m_Handler.sendMessageDelayed(msg, time);
			}
		}
	}

	private void displayPinCount() {
		int nCnt = getRemaingCount();
		// A count of 0 or the initial -1 leaves the previous prompt text unchanged.
		if (nCnt > 0) {
			mAttemt_num.setText(String.format(cnt, Integer.toString(nCnt)));
		}
	}

	/**
	 * Runs on the thread that built the screen, so all view updates triggered by broadcasts happen
	 * here.
	 */
	private Handler m_Handler = new Handler() {
		Intent intent = null;
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = "+msg.what+" Object = "+msg.obj);

				switch (msg.what) {
				case PIN_COUNT_REQ:
					pinCount_req();
					break;
				case PIN_COUNT_RESULT:
					// The count itself was stored by an earlier Not_end reply; this message only
					// refreshes the text.
					displayPinCount();
					break;
				case PIN_NOTI:

					dismissProgress();
					// PIN_NORMAL has no case, so it only closes the progress.
					switch(getPINresult()) {
					case PIN_SUCCESS:
						// In boot mode success is announced with ACTION_CPIN before the notice,
						// which then closes the screen.
						if(m_BootMode == BOOT_SEQUENCE){
							 intent = new Intent("_kr.co.eltador.app.ACTION_CPIN");
							 sendBroadcast(intent);
						}
						showNotiMsg(getString(R.string.PIN_ACCEPT_CODE), true, true);
						break;
					
					case PIN_FAIL:
						// A wrong code clears the field and requests a fresh count so the prompt
						// shows one fewer attempt.
						mEditText.setText(null);
						pinCount_req();
						showNotiMsg(getString(R.string.PIN1_IS_NOT_CORRECT), false, false);
						break;

					case PIN_BLOCK:
						// A blocked PIN hands over to the PUK screen and closes this one.
						startPukCode();
						finish();
						break;
					case SIM_BLOCK:
						showNotiMsg(getString(R.string.SIM_BLOCKED), true, false);
						break;
					}
					break;
				// sent on Bluetooth disconnect, app finish or CME error 10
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

			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());

			String error;
			if ("_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_".equals(intent.getAction())) {
				DT_Pin_Counter ret = intent.getExtras().getParcelable("Data");
				CLogHelper.loge(TAG,"ret.getEndofdataType() = "+ret.getEndofdataType());
				
				// Counter replies come in parts: Not_end carries the count, End_of_data schedules
				// the display, CME_Error shows the modem text.
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					setRemaingCount(ret.getCount());
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					sendMSG(PIN_COUNT_RESULT, ret, PIN_DELAY);
				}else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
						error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
						showNotiMsg(error, false, false);
				}
				


			} else if ("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_".equals(intent.getAction())) {
				
				DT_Services_Clck ret = intent.getExtras().getParcelable("Data");
				boolean bNoti = ret.isNoti();
				// Replies flagged as notifications are ignored; only direct answers set a result.
				if(bNoti == false) {
					if(ret.getReturnValue() == CommRill.Response_Common_Type.False) {
						setPINresult(PIN_FAIL);
						sendMSG(PIN_NOTI, ret, PIN_DELAY);
					} else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
						// CME 12 maps to PIN_BLOCK, so the handler opens the PUK screen; any other
						// CME code counts as a wrong PIN.
						if(ret.getCmeError() == 12) {
							setPINresult(PIN_BLOCK);
						} else {
							setPINresult(PIN_FAIL);
						}
						sendMSG(PIN_NOTI, ret, PIN_DELAY);
					} else{
						// Any return value other than False or CME is treated as success.
						setPINresult(PIN_SUCCESS);
						sendMSG(PIN_NOTI, ret, PIN_DELAY);
					}
				}
			} else if ("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_".equals(intent.getAction())) {

				DT_EnterPin ret = intent.getParcelableExtra("Data");
				CLogHelper.logd(TAG,"ACTION_ME_ENTER_PIN1 getEndofdataType() = "+ret.getEndofdataType()
						+ ", ret.getStatus() ="+ret.getStatus());

				// Not_end parts only record the status; the stored result is acted on when the
				// End_of_data part posts PIN_NOTI.
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					CLogHelper.logd(TAG,"ACTION_ME_ENTER_PIN1 getStatus = " + ret.getStatus());
					switch(ret.getStatus()) {
					case Ready:
						setPINresult(PIN_SUCCESS);
						break;
					case Waiting_SIM_PUK:
						setPINresult(PIN_BLOCK);
						break;
					}
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					// End_of_data sets success only for boot_Sequence_Received_OK; otherwise the
					// result from an earlier part, or PIN_NORMAL, stays.
					if(ret.getStatus() == CommRill.Waiting_Pin_Code_Status.boot_Sequence_Received_OK)
						setPINresult(PIN_SUCCESS);
					sendMSG(PIN_NOTI, ret, PIN_DELAY);
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					CLogHelper.logd(TAG,"onReceive() getCmeError = "+ret.getCmeError());
					// CME error 10 closes the screen through the handler's BT_DISCONNECTED case without
					// reporting a result.
					if(ret.getCmeError() == 10) {
						CLogHelper.loge(TAG,"onReceive() error = SIM not inserted. Exit...");
						sendMSG(CGlobalDef.BT_DISCONNECTED, ret, PIN_DELAY);
					} else {

						// 12 leads to the PUK screen, 16 to a wrong-code retry, 262 to the
						// SIM-blocked notice that closes the screen.
						if(ret.getCmeError() == 12) {
							setPINresult(PIN_BLOCK);
						} else if(ret.getCmeError() == 16) {
							setPINresult(PIN_FAIL);
						} else if(ret.getCmeError() == 262) {
							setPINresult(SIM_BLOCK);
						} else {
							// For other CME codes the modem text is shown and the stored result is
							// reset, so the PIN_NOTI queued below only closes the progress.
							setPINresult(PIN_NORMAL);
							error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
							showNotiMsg(error, false, false);
						}
						sendMSG(PIN_NOTI, ret, PIN_DELAY);
					}
				}
			} else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				// Disconnect and app finish both close the screen through the handler's BT_DISCONNECTED
				// case.
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null)
					m_Handler.sendMessage(msg);
			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null)
					m_Handler.sendMessage(msg);
			}
		}
	};
}
