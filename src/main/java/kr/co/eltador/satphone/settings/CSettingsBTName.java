/*
 * Lets the user read and change the Bluetooth name held by the satellite phone device. onCreate
 * registers a local broadcast receiver and posts MSG_CBRN_GET to InnerHandler, which shows a
 * loading progress and asks CAppMain's comm object for the current name. Each reply arrives as a
 * broadcast, is turned into a handler message, and updates the screen. The save button posts
 * MSG_CBRN_EXECUTE, which sends the text encoded as UTF-16LE. The shared field mode tells the
 * response branch whether a reply follows a save (0) or a load (1), and a confirmed save closes
 * the screen once its result dialog is dismissed.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_Cme_Error;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0c_cbrn_in_02_resp;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/***
 * 우주폰 설정 블루투스 이름 변경 설정 Activity
 */

public class CSettingsBTName extends CActivity {
	private static final String TAG = "CSettingsBTName";

	/**
	 * Message codes handled by InnerHandler; the response and error codes are posted only by
	 * LocalReceiver.
	 */
	static final int MSG_CBRN_EXECUTE = 1;
	static final int MSG_CBRN_GET = 2;

	static final int MSG_CBRN_RESPONSE = 3;
	static final int MSG_ERROR_CME = 4;
	static final int MSG_BLUETOOTH_NAME_SAVE_BACK = 10;
	
	/**
	 * Used for the "n/10" counter text and to clamp the cursor after a loaded name is placed in
	 * the field.
	 */
	private final int mMaxBluetoothNameLength = 10;
	
	private EditText mEditTextBluetoothName = null;
	private String m_strCallingClass = null;
	private Button mButtonDone = null;
	private TextView mTextViewBluetoothNameLength = null;
	private LinearLayout titleLayout;
	
	/**
	 * Set only after a confirmed save; the dialog dismiss listener clears it and posts
	 * MSG_BLUETOOTH_NAME_SAVE_BACK, so the screen closes once per save.
	 */
	private boolean SavedAndBack = false;
	
	
	private InnerHandler m_Handler;
	CProgress progressDialog = null;	// 로딩 프로그래스
	
	/**
	 * 0 while a save is pending, 1 after a load request or a handled save reply, so a True reply
	 * shows "saved" only for the first reply after a save.
	 */
	int mode = 0;		// 재활용 부분 Save했을때 setting을 get해오는 부분을 위해
	
	/**
	 * Blocks further save requests until a response or CME error message resets it.
	 */
	private boolean m_isDoneClick = false;
	
	public static final int BUTTON_ENABLE_COLOR  = R.color.white;
	public static final int BUTTON_DISABLE_COLOR = R.color.dimgray;
	
	public CSettingsBTName() {
		// Created in the constructor so the handler exists before onCreate posts its first
		// message.
		m_Handler = new InnerHandler(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CLogHelper.logf(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_btname);
		
		mButtonDone = (Button)findViewById(R.id.btname_btn_ok);					// 저장버튼
		mEditTextBluetoothName = (EditText)findViewById(R.id.btname);			// 블루투스명
		mTextViewBluetoothNameLength = (TextView) findViewById(R.id.TextViewBluetoothNameLength);	// LENGTH
		mTextViewBluetoothNameLength.setText("0/"+mMaxBluetoothNameLength);

		CDevice.showKeypad(this);
		
		// Registered before the MSG_CBRN_GET request below, so the reply broadcast has a listener
		// when it arrives.
		registerReceiver();
		
		
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextBluetoothName.getWindowToken(), 0);
				finish();
			}
		});
		
		
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTextViewBluetoothNameLength.setText(String.valueOf(s.toString().length()) + "/" + mMaxBluetoothNameLength);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Save is enabled only while the field holds at least one character.
				if (mEditTextBluetoothName.getText().toString().isEmpty()) {
					setSaveButtonStatus(false);
				} else {
					setSaveButtonStatus(true);
				}
			}
		};
		mEditTextBluetoothName.addTextChangedListener(watcher);
		
		// Starts disabled until a loaded name or user input fills the field.
		setSaveButtonStatus(false);
		sendHandleMessge(MSG_CBRN_GET);
	}

    @Override
    public void onBackPressed() {
    	// Hides the soft keypad before finishing so it does not stay open after this screen
    	// closes.
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextBluetoothName.getWindowToken(), 0);
		if(m_strCallingClass!=null && m_strCallingClass.length()>0) {
			finish();
		} else {
			finish();
		}
    }

	@Override
	public void onClickHandler(View view) {

		switch(view.getId()) {
		case R.id.setting_back:
		case R.id.btname_btn_cancel:
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditTextBluetoothName.getWindowToken(), 0);
			finish();
			break;
        case R.id.btname_btn_ok:

			// Ignores taps while a save is still waiting for its reply.
			if (m_isDoneClick == false) {
                m_isDoneClick = true;
                sendHandleMessge(MSG_CBRN_EXECUTE);
            }
		    break;
		}
	}

	private void setSaveButtonStatus(boolean status) {
		if (status) {
			mButtonDone.setEnabled(true);
			// API 23 added the theme-aware getColor overload; older versions use the one-argument
			// form.
			if (Build.VERSION.SDK_INT < 23) {
				mButtonDone.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
			} else {
				mButtonDone.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
			}
		} else {
			mButtonDone.setEnabled(false);
			if (Build.VERSION.SDK_INT < 23) {
				mButtonDone.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
			} else {
				mButtonDone.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
			}
		}
	}

	public void sendHandleMessge(int inWhat) {
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null) {
			m_Handler.sendMessage(msg);
		}
	}

	private void registerReceiver() {
		IntentFilter Apfilter= new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP");	// 우주폰 GET SETTINGS
		Apfilter.addAction("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	private void unregisterReceiver() {
		// Nulling the field keeps a second call from unregistering the same receiver again.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}


	private void showNotiMsg(String msg) {
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Result code 1 is set whenever a message dialog closes, on save success and on
				// error alike.
				setResult(1);
				if(SavedAndBack) {
					Message msgState = m_Handler.obtainMessage(MSG_BLUETOOTH_NAME_SAVE_BACK);
					SavedAndBack = false;
					m_Handler.sendMessage(msgState);
				}
			}
		});
		mCNotiDialog.show();
		
	}
	
	private void showResultNotiMsg(String msg) {
		// Same as showNotiMsg except that it passes true as the dialog's last flag; it is used for
		// the save-success message.
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, true);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				setResult(1);
				if(SavedAndBack) {
					Message msgState = m_Handler.obtainMessage(MSG_BLUETOOTH_NAME_SAVE_BACK);
					SavedAndBack = false;
					m_Handler.sendMessage(msgState);
				}
			}
		});
		mCNotiDialog.show();
	}

	@Override
	protected void onDestroy() {
		if(progressDialog != null)
		{
			// Dismisses the progress dialog so its window does not outlive the activity.
			progressDialog.dismiss();
			progressDialog = null;
		}
			
		unregisterReceiver();
		super.onDestroy();
	}
	
	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep a finished
	 * activity alive.
	 */
	static class InnerHandler extends Handler {
		WeakReference<CSettingsBTName> m_HandlerObj ;
		
		InnerHandler(CSettingsBTName handler) {
			m_HandlerObj = new WeakReference<CSettingsBTName>(handler);
		}
		
		@Override
		public void handleMessage(Message msg) {
			DT_ap_09_gps_0c_cbrn_in_02_resp inData;
			DT_Cme_Error errData;
			CSettingsBTName handler = m_HandlerObj.get();
			// sendData2 is the fixed 22-byte payload. For example, "SAT" encodes to 6 UTF-16LE
			// bytes, and bytes 6 to 21 stay zero.
			byte[] sendData = new byte[24];
			byte[] sendData2 = new byte [22];
			
			if(msg == null) return ;

			switch (msg.what) {

			case MSG_CBRN_EXECUTE :
				try {
					sendData = handler.mEditTextBluetoothName.getText().toString().getBytes("UTF-16LE");	
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				System.arraycopy(sendData, 0, sendData2, 0, sendData.length);
				CAppMain.getCommRill().ExecCBRN(sendData2);
				handler.progressDialog = new CProgress(handler, "",handler.getString(R.string.topic_saving));
				handler.progressDialog.show();
				// Marks the pending reply as belonging to a save.
				handler.mode = 0;
				break;
				
			case MSG_CBRN_GET :
				handler.progressDialog = new CProgress(handler, "",handler.getString(R.string.LOADING));
				handler.progressDialog.show();
				// mode is set before the request is sent, so the reply is read as a load.
				handler.mode = 1;
				CAppMain.getCommRill().GetCBRN(null);
				break;
			
			case MSG_CBRN_RESPONSE :
				inData = (DT_ap_09_gps_0c_cbrn_in_02_resp)msg.obj;
				
				if(handler.progressDialog != null)
				{
					handler.progressDialog.dismiss();
					handler.progressDialog = null;
				}
				
				// A False return carries the stored name to display, True confirms a save, and CME
				// carries an error code to show.
				switch(inData.getmValueOfReturn()) {
				
					case False : 
						handler.mEditTextBluetoothName.setText(inData.getBluetoothName());
						int mlen;
						// Places the cursor at the end of the name, capped at 10. For example, a
						// 4-character name puts it at 4, and a 12-character name puts it at 10.
						if (inData.getBluetoothName().length() < handler.mMaxBluetoothNameLength)
							mlen = inData.getBluetoothName().length();
						else
							mlen = handler.mMaxBluetoothNameLength;
							
						handler.mEditTextBluetoothName.setSelection(mlen);
						break;
					case True : 
						if (handler.mode==0) {
							handler.SavedAndBack = true;
							// Switches to load mode so a later True reply does not repeat the
							// saved message.
							handler.mode = 1;
							handler.showResultNotiMsg(handler.getString(R.string.SETTINGS_SAVED));
						}
						break;
					case CME:
						handler.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
						break;
					default:
						break;
				}
				// Re-evaluates the save button, because setText above or an unchanged field may
				// differ from the button's last state.
				if (handler.mEditTextBluetoothName.getText().toString().isEmpty())
					handler.setSaveButtonStatus(false);
				else
					handler.setSaveButtonStatus(true);

                // Allows the next save after any response.
                handler.m_isDoneClick = false;
				break;
			
			case MSG_ERROR_CME:
				errData = (DT_Cme_Error)msg.obj; 
				
				if(handler.progressDialog != null)
				{
					handler.progressDialog.dismiss();
					handler.progressDialog = null;
				}
				handler.showNotiMsg(CAppMain.getCommRill().getCmeString(errData.getErrorCode()));

                // A CME error also ends the pending save, so the button can be used again.
                handler.m_isDoneClick = false;
				break;
			
			case MSG_BLUETOOTH_NAME_SAVE_BACK:
				// onBackPressed hides the keypad and finishes, completing the close after a
				// confirmed save.
				handler.onBackPressed();
				break;
			}
		}
	};

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = null;
			
			// The response and CME broadcasts pass their "Data" parcelable as msg.obj, so the
			// handler performs all UI work from one place.
			if(intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP")) {
				msg = m_Handler.obtainMessage(MSG_CBRN_RESPONSE, intent.getParcelableExtra("Data"));
			} else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_")) {
				msg = m_Handler.obtainMessage(MSG_ERROR_CME, intent.getParcelableExtra("Data"));
			} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) { // 종료 버튼을 눌렀을 때
                CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				// App-finish and Bluetooth-disconnect broadcasts close the screen directly and
				// return early, so no handler message is posted.
				finish();
				return;
			} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {	// BT 연결이 끊어졌을 때
                CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
				return;
			}
			
			if (msg != null) m_Handler.sendMessage(msg);
		}
	};
}
