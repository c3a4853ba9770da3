/*
 * Runs the screen for changing the SIM PIN1 or PIN2 code through the satellite module's command
 * layer. On creation it asks the module for the remaining attempt counter, shows a loading dialog
 * and registers a local broadcast receiver. Counter and password-change replies arrive as
 * broadcasts; the receiver stores the remaining count and a result code in fields, then posts
 * delayed messages to a Handler. The Handler reads those fields to show notices, refresh the
 * attempt text, open the PUK screen or close. Input is checked locally before the change command
 * is sent, and a disconnect or app-finish broadcast closes the screen.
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
import kr.co.eltador.satphone.parceldata.DT_Pin_Counter;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsPINChangeCode extends CActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, View.OnFocusChangeListener
{
    static final String TAG = CSettingsPINChangeCode.class.getName();

	/**
	 * Default for m_BootMode. It is passed on unchanged to the PUK screen.
	 */
	public final static int BOOT_SEQUENCE = 0x01;
	
	// PIN1, PIN2 모드구분
	public static final int PIN_1_MODE = 1;
	public static final int PIN_2_MODE = 2;
	
	
	/**
	 * Handler message that acts on the stored m_PIN_Result once a password-change reply has
	 * arrived.
	 */
	public static final int PIN_NOTI = 100;
	
	/**
	 * Posted 100 ms after a notice that does not finish the screen is dismissed.
	 */
	public static final int PIN_PROCESS = 101;

	private String m_strCallingClass;
	
	public final static int REQUEST_PIN_DISABLE = 0x00;
	public final static int REQUEST_PIN_ENABLE = 0x01;

	public final static int PIN_NORMAL = 0x00;
	public final static int PIN_SUCCESS = 0x01;
	public final static int PIN_FAIL = 0x02;
	public final static int PIN_BLOCK = 0x03;
	public final static int SIM_BLOCK = 0x04;

	
	private int m_BootMode = BOOT_SEQUENCE;
	private int m_PinMode = PIN_1_MODE;
	
	private Button mOk_btn;
	private Button mCancel_btn;
	
	private LinearLayout titleLayout;
	
	private CSingleLineEditText mEditOldPin;
	private CSingleLineEditText mEditNewPin;
	private CSingleLineEditText mEditConfirmpin;	
	
	private TextView mAttemptNum;
	
	private CProgress m_CProgress = null;
	private String enterPin;

	/**
	 * -1 means no counter value has been received yet. A PIN_COUNT_RESULT that arrives while the
	 * value is still -1 takes the not-positive branch.
	 */
	private int m_RemaingCnt = -1;
	
	/**
	 * Written by the broadcast receiver and read by the Handler when PIN_NOTI runs. It holds one
	 * of PIN_NORMAL, PIN_SUCCESS, PIN_FAIL, PIN_BLOCK or SIM_BLOCK.
	 */
	private int m_PIN_Result = 0x00;
	
	public final static int PIN_ERROR = 102;
		
	public final static int PIN_COUNT_REQ = 103;
	public final static int PIN_COUNT_RESULT = 104;
	
	public final static int PIN_DELAY = 100;
	
	public enum Pin_Status	{PIN_INPUT, NEW_PIN_INPUT, RENEW_PIN_INPUT };
	Pin_Status m_Pin_Status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_pin_change);
		
		m_Pin_Status = Pin_Status.PIN_INPUT;
		
		SetExitAfterDisconnect();
		
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		// Without the extra, the mode becomes 0 rather than the field's BOOT_SEQUENCE default.
		m_BootMode = getIntent().getIntExtra("boot_mode", 0);
		// Only PIN_1_MODE and PIN_2_MODE lead to module commands in PinCount_req and
		// checkPassword.
		m_PinMode = getIntent().getIntExtra("pin_mode", PIN_1_MODE);

		mOk_btn = (Button)findViewById(R.id.btn_ok);
		mCancel_btn = (Button)findViewById(R.id.btn_cancel);
		
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		
		mEditOldPin = (CSingleLineEditText)findViewById(R.id.edit_text1);
		mEditNewPin = (CSingleLineEditText)findViewById(R.id.edit_text2);
		mEditConfirmpin = (CSingleLineEditText)findViewById(R.id.edit_text3);		
		
		mAttemptNum = (TextView)findViewById(R.id.attempt_num);
		
		enterPin = getString(R.string.SETTINGS_PIN_ENTER);
		// The attempt line starts with a blank in place of the count, until displayPinCount fills
		// in the number.
		mAttemptNum.setText(String.format(enterPin, " "));
		
		displayText(m_PinMode);
		
		// The loading dialog shown below is closed by PIN_COUNT_RESULT, by a CME notice or by the
		// BT_DISCONNECTED close.
		PinCount_req();
	
		CDevice.showKeypad(this);
		showProgressMsg(null, getString(R.string.loading));
		
		titleLayout.setOnClickListener(this);
		mOk_btn.setOnClickListener(this);
		mCancel_btn.setOnClickListener(this);
		
		mEditOldPin.setOnEditorActionListener(this);
		mEditNewPin.setOnEditorActionListener(this);
		mEditConfirmpin.setOnEditorActionListener(this);	
		
		mEditOldPin.setOnFocusChangeListener(this);
		mEditNewPin.setOnFocusChangeListener(this);
		mEditConfirmpin.setOnFocusChangeListener(this);		
		
		// The receiver stays registered until onDestroy calls Unregister.
		register();
	}
	
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_NET_MSG_PASSWD_");
		filter.addAction("_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_");		
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);		
	}
	
	
	private void Unregister()
	{
		if(m_BroadcastReceiver != null)
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		
		// PIN_DELAY has the same value as PIN_NOTI (100), so this drops only pending PIN_NOTI
		// messages. Queued PIN_COUNT_RESULT and BT_DISCONNECTED messages are left in place.
		m_Handler.removeMessages(PIN_DELAY);
	}
	
	
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() 
	{	
		public void onReceive(Context context, Intent intent) 
		{	
			String action = intent.getAction();
			String errStr;
			
			if ("_kr.co.eltador.app.ACTION_SAT_PIN_COUNTER_".equals(action))
			{
				DT_Pin_Counter ret;
				ret = (DT_Pin_Counter) intent.getExtras().getParcelable("Data");
				// The counter is read from the Not_end replies, and a later Not_end overwrites an
				// earlier one. End_of_data only triggers the Handler step that reads the stored
				// value.
				if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
				{
					setRemaingCount(ret.getCount());
				}
				else if(ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
				{
					// The 100 ms delay hands the result to the Handler's PIN_COUNT_RESULT case,
					// which closes the loading dialog.
					sendMSG(PIN_COUNT_RESULT, ret, PIN_DELAY);
				}
				else if(ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error)
				{	
					errStr = CAppMain.getCommRill().getCmeString(ret.getCmeError());					
					showNotiMsg(errStr, false, false);
				}
				
			}
			else if ("_kr.co.eltador.app.ACTION_NET_MSG_PASSWD_".equals(action))
			{
				DT_Common ret;
				
				// The reply's parcel is passed along as msg.obj, but the Handler decides only from
				// m_PIN_Result.
				ret = (DT_Common) intent.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "ACTION_NET_MSG_PASSWD getReturnValue() = " + ret.getReturnValue());
				if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
				{
					// the module accepted the PIN code
					setPinResult(PIN_SUCCESS);
					sendMSG(PIN_NOTI, ret, PIN_DELAY);
				}			
				else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME ) 
				{	
					CLogHelper.loge(TAG, "onReceive() error ID = "+ ret.getCmeError());
					// Error 12 or 18 marks PIN_BLOCK, 16 marks PIN_FAIL and 262 marks SIM_BLOCK.
					// Any other code shows the CME text. Every CME path then posts PIN_NOTI.
					if(ret.getCmeError() == 12)
					{
						setPinResult(PIN_BLOCK);
					}
					else if(ret.getCmeError() == 18)
					{
						setPinResult(PIN_BLOCK);
					}					
					
					else if(ret.getCmeError() == 16)
					{
						setPinResult(PIN_FAIL);
					}
					else if(ret.getCmeError() == 262)
					{
						setPinResult(SIM_BLOCK);
					}
					else
					{
						// CME ERROR처리
						setPinResult(PIN_NORMAL);
						errStr = CAppMain.getCommRill().getCmeString(ret.getCmeError());					
						showNotiMsg(errStr, false, false);
					}
					
					sendMSG(PIN_NOTI, ret, PIN_DELAY);
							
				}
				else if(ret.getReturnValue() == CommRill.Response_Common_Type.False) 
				{
					// False is stored as PIN_FAIL and PIN_NOTI is posted.
					setPinResult(PIN_FAIL);
					sendMSG(PIN_NOTI, ret, PIN_DELAY);
				}		
			}
			else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(action))
			{
				// BT_DISCONNECTED: close the screen
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if(msg != null)
					m_Handler.sendMessage(msg);
			}
			else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(action))
			{
				// App-finish reuses the disconnect message, so both close the screen the same way.
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if(msg != null)
					m_Handler.sendMessage(msg);
			}
		
		}
	};	
	
	
	
	private Handler m_Handler = new Handler() 
	{	
		public void handleMessage(android.os.Message msg) 
		{			
			if(msg != null)
			{
			    CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
				
				switch(msg.what)
				{
				case PIN_NOTI:
					{
						// Closes the saving dialog shown by checkPassword before any notice or
						// navigation.
						dismissProgress();
						
						switch(getPinResult())
						{
						case PIN_SUCCESS:
							{
								// needFinish is true, so dismissing this notice closes the screen.
								showNotiMsg(getString(R.string.PIN_ACCEPT_CODE), true, true);
							}
							break;
							
						case PIN_FAIL:
							{
								// Asks the module for the counter again so the attempt text is
								// refreshed after a wrong code. That reply goes through the
								// receiver and then PIN_COUNT_RESULT.
								PinCount_req();
								
								showNotiMsg(getString(R.string.PIN1_IS_NOT_CORRECT), false, false);
								
								// Focus moves to the old-PIN field and all three fields are
								// cleared, so the user retypes every code.
								mEditOldPin.requestFocus();
								mEditOldPin.setText(null);
								mEditNewPin.setText(null);
								mEditConfirmpin.setText(null);								
							}
							break;
					
						case PIN_BLOCK:
							{
								//PUK 입력 화면으로 이동 && 종료
								//---------------------
								startPukCode();
								finish();
							}
							break;
							
						case SIM_BLOCK:
							{
								//메세지 출력
								//---------------------
								showNotiMsg(getString(R.string.SIM_BLOCKED), false, false);
							}
							break;
						}
					}
					break;
					
				case PIN_COUNT_RESULT:
					{
						dismissProgress();
						// With a count of 3 the attempt text shows 3. With 0 or the unset -1
						// nothing is shown.
						if(getRemaingCount() > 0)
						{
							displayPinCount();
						}
						else
						{
							// This only records PIN_BLOCK and does not open the PUK screen. The
							// next password-change reply overwrites it before PIN_NOTI reads it.
							setPinResult(PIN_BLOCK);
						}
					}
					break;
					
				case PIN_COUNT_REQ:
					{
						PinCount_req();
					}
					break;
					
				case CGlobalDef.BT_DISCONNECTED:
					{
						dismissProgress();
						finish();
					}
					break;
				}
			}
		}
	};
	
	private void displayText(int pos)
	{
	}
	
	private void ConfirmPassword(int actionId, KeyEvent event) 
	{
		
		// && binds tighter than ||, so the check passes on an IME Done action or on any Enter key
		// event that is not null.
		if (actionId == EditorInfo.IME_ACTION_DONE ||
			event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) 
		{
			ConfirmPassword();
		}
	}
	
	private void ConfirmPassword() 
	{
		String newpassword;
		String repassword;
		
		String oldpassword;
		
		newpassword=mEditNewPin.getText().toString();
		repassword=mEditConfirmpin.getText().toString();
		
		oldpassword=mEditOldPin.getText().toString();

		// Both the old and the new code need at least 4 characters. For example, old "123" fails
		// here and new "12" fails the next check.
		if(mEditOldPin.length() < 4) 
		{
			showNotiMsg(getString(R.string.PIN1_IS_NOT_VALID), false, false);
		}
		else if(mEditNewPin.length() < 4) 
		{
			mEditNewPin.requestFocus();
			showNotiMsg(getString(R.string.NEW_PIN1_IS_NOT_VALID), false, false);
		}	
		else
		{
			// With new "5678" and confirm "5679", the codes differ, so only the new and confirm
			// fields are cleared and refocused and no command is sent.
			if(newpassword.equals(repassword) == false) 
			{
				showNotiMsg(getString(R.string.CODE_NOT_CONFIRMED), false, false);
				mEditNewPin.requestFocus();
				mEditNewPin.setText(null);
				mEditConfirmpin.setText(null);			
			}
			else
			{
				checkPassword(newpassword, oldpassword);
			}
		}
	}
	
	private void checkPassword(String newpassword, String oldpassword) 
	{
		// The saving dialog stays open until the reply's PIN_NOTI calls dismissProgress.
		showProgressMsg(null, getString(R.string.topic_saving));
		
		// A mode other than 1 or 2 sends no command.
		if(m_PinMode == PIN_1_MODE)
		{
			CAppMain.getCommRill().ExecChangePasswd(CommRill.Passwd_Cmd_Type.Pin1, oldpassword, newpassword);
		}
		else if(m_PinMode == PIN_2_MODE)
		{
			CAppMain.getCommRill().ExecChangePasswd(CommRill.Passwd_Cmd_Type.Pin2, oldpassword, newpassword);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Both branches end the activity. A non-empty _calling_class extra goes through
		// super.finish().
		if(m_strCallingClass != null && m_strCallingClass.length() > 0)
			super.finish();
		else
		{
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		Unregister();
		
		super.onDestroy();
	}	
	
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
		case R.id.btn_ok:
			ConfirmPassword();
			break;
		case R.id.title_area:
		case R.id.btn_cancel:					
			finish();					
			break;
		}
	}

	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		ConfirmPassword(actionId, event);
		// Returning false leaves the editor action unconsumed, so the default IME handling still
		// runs.
		return false;
	}
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (this.getCurrentFocus() != null) 
		{
			if (hasFocus)
			{
				// The keyboard is requested for the view that currently holds focus, which is cast
				// to CSingleLineEditText, not for v.
				CSingleLineEditText et = (CSingleLineEditText)this.getCurrentFocus();
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
	
    private void setPinResult(int pinNo)
    {
    	m_PIN_Result = pinNo;
    }
    
    public int getPinResult()
    {
    	return m_PIN_Result;
    }	
    
	private void sendMSG(int msgID, Object Msg, int Delay)
	{
		if (m_Handler != null) 
		{
			// The object travels as msg.obj and the message is queued Delay milliseconds later on
			// the Handler's thread.
			Message msg = m_Handler.obtainMessage(msgID, Msg);
			if(msg != null)
				m_Handler.sendMessageDelayed(msg, Delay);
		}
	}	
	
	private void PinCount_req()
	{
		if(m_PinMode == PIN_1_MODE)
		{
			CAppMain.getCommRill().GetPinCounter(CommRill.Sat_PinCounter_Type.Select_Pin1);
		}
		else  if(m_PinMode == PIN_2_MODE)
		{
			CAppMain.getCommRill().GetPinCounter(CommRill.Sat_PinCounter_Type.Select_Pin2);
		}
	}
	
	private void setRemaingCount(int cnt)
	{
		m_RemaingCnt = cnt;
	}
	
	private int getRemaingCount()
	{
		return m_RemaingCnt;
	}	
	
	private void dismissProgress() 
	{
		// Safe to call repeatedly, because the reference is cleared after the first dismiss.
		if(m_CProgress != null)
		{
			m_CProgress.dismiss();
			m_CProgress = null;
		}
	}
	
	private void showProgressMsg(String title, String msg) 
	{
		// Closes any open progress dialog first, so at most one is tracked in m_CProgress.
		dismissProgress();
		m_CProgress = new CProgress(this, title, msg);
	}
	
	private void showNotiMsg(String msg, final boolean needFinish, boolean isSucess) 
	{
		// A notice always replaces the current progress dialog.
		dismissProgress();
		
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 1000, isSucess);
		
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface arg0)
			{
				// needFinish is captured at call time. Success notices finish the screen, and
				// every other notice posts PIN_PROCESS instead.
				if(needFinish == true)
				{
					finish();
				}
				else
				{
					sendMSG(PIN_PROCESS, null, PIN_DELAY);
				}
			}
		});
		mCNotiDialog.show();
	}
	
	private void startPukCode()
	{
		// The PUK screen takes over with the same PIN mode and boot mode, so it targets the same
		// code.
		final Intent intent = new Intent(this, CSettingsPukCode.class);
		
		intent.putExtra("pin_mode", m_PinMode);
		intent.putExtra("boot_mode", m_BootMode);		
		
		startActivity(intent);
	}
	
	private void displayPinCount()
	{
		if(getRemaingCount() > 0)
		{
			// enterPin is a format string with one slot. A count of 2 is formatted as the string
			// "2".
			mAttemptNum.setText(String.format(enterPin, Integer.toString(getRemaingCount())));
		}
	}
}
