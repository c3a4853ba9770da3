/*
 * Lets the user view and change the APN that is sent with the AT+CGDCONT command. On start it
 * requests the current value with GetCGDCONT, shows a loading spinner, and the reply fills the
 * text field. Confirming with the OK button or the keyboard's done/enter key validates the text.
 * It then asks for CWPWR state first, and the APN is sent with ExecCGDCONT only when that reply's
 * mode is not 1. Replies arrive as local broadcasts, which LocalReceiver turns into Handler
 * messages, so all dialog and view work runs in handleMessage. m_isDoneClick, setGetMode and
 * progressDialog carry state between these asynchronous steps.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_CWPWR;
import kr.co.eltador.satphone.parceldata.DT_ap_07_gmprs_01_cgdcont_in_02_resp;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsGmPRS extends CActivity
{
	private static final String TAG = "CSettingsGmPRS";

	/**
	 * Handler message codes; MSG_CWPWR and MSG_CGDCONT_RESPONSE carry a broadcast's parcel in obj,
	 * the other two carry nothing.
	 */
	static final int MSG_CWPWR						= 3;

	static final int MSG_CGDCONT_EXECUTE			= 4;

	static final int MSG_CGDCONT_GET					= 5;

	static final int MSG_CGDCONT_RESPONSE			= 6;

	/**
	 * Last CWPWR reply; only its end-of-data type, mode and CME error are read.
	 */
	protected DT_CWPWR cwpwr;

	private EditText apnName;
	private LinearLayout titleLayout;
	/**
	 * Value of the _calling_class intent extra; onBackPressed only tests whether it is non-empty.
	 */
	private String m_strCallingClass = null;
	/**
	 * Spinner shown while a request is in flight; set to null after each dismiss so later dismiss
	 * paths skip it.
	 */
	private CProgress progressDialog = null;
	/**
	 * 0 idle, 1 after a save was started, 2 after MSG_CGDCONT_GET; the saved notice is shown only
	 * in mode 1.
	 */
	private int setGetMode = 0;
	/**
	 * Makes okProcess a no-op while a save or its error dialog is pending; cleared when the
	 * invalid-character dialog is dismissed and by each CWPWR or CGDCONT reply.
	 */
	private boolean m_isDoneClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		CLogHelper.logf(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_gmprs);

		titleLayout = (LinearLayout) findViewById(R.id.title_area);

		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(apnName.getWindowToken(),0);

				CSettingsGmPRS.this.finish();

			}
		});

		apnName = (EditText) findViewById (R.id.apnName);

		m_strCallingClass = getIntent().getStringExtra("_calling_class");

		//register BroadcastReceiver
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_CWPWR");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		// Registered before the GetCGDCONT request, so the receiver is already listening when its
		// reply broadcast comes back.
		Utility.registerLocalReceiver(CSettingsGmPRS.this, LocalReceiver, Apfilter);

		// Requests the current APN; while setGetMode is 0 only the reply's False or CME branch
		// changes the screen, and every branch dismisses the loading spinner.
		CAppMain.getCommRill().GetCGDCONT(null);

		apnName.addTextChangedListener(new TextWatcher() {
			// Set by onTextChanged and consumed by afterTextChanged within the same edit.
			boolean bIsInvalid = false;
			String beforeStr;
			public void onTextChanged(CharSequence s, int start,   int before, int count) {

				// Rescans the whole text, not just the inserted range, and flags any character
				// outside printable ASCII 32..126; for example a pasted tab (9) or 'é' (233) sets
				// the flag.
				String liter = apnName.getText().toString();

				int strLength = liter.length();
				for(int i=0;i<=strLength-1;i=i+1) {

					int nAsciiCodeAt_i = (int)liter.charAt(i);

					if( (nAsciiCodeAt_i < 32) || (nAsciiCodeAt_i > 126) ) {
						bIsInvalid = true;
					}

				}

			}

			public void beforeTextChanged(CharSequence s, int start,   int count, int after) {
				// Snapshot of the text before the edit, used to roll the edit back.
				beforeStr = apnName.getText().toString();
			}

			public void afterTextChanged(Editable editable) {

				if(bIsInvalid){
					showResultNotiDialog(
							getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER),
							1000
							, false);
					if (editable.length() != 0){
						// The watcher is detached while the old text is restored, otherwise
						// setText would fire this watcher again from inside itself; the cursor is
						// then put at the end of the restored text.
						apnName.removeTextChangedListener(this);
						apnName.setTextKeepState(beforeStr);
						apnName.setText(beforeStr);
						apnName.setSelection(beforeStr.length());

						apnName.addTextChangedListener(this);
						bIsInvalid = false;
					}
				}
			}
		});


		apnName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the soft keyboard or a hardware Enter key both submit; returning false
				// leaves the IME's default handling in place.
				if  (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					okProcess();
				}
				return false;
			}
		});

		CDevice.showKeypad(this);
		// Closed by the first MSG_CWPWR or MSG_CGDCONT_RESPONSE that arrives.
		progressDialog = new CProgress(this, "", getString(R.string.LOADING));
		progressDialog.show();
	}

	@Override
	public void onBackPressed() {

		CLogHelper.logf(TAG, "onBackPressed");

		if (m_strCallingClass != null && m_strCallingClass.length()>0){
			super.finish();
		} else {
			finish();
		}
	}

	/* AT+CGDCONT보내기 전에 무결성 검사 */
	private boolean isApnNameInvalid() {
		// Returns true when any rule fails: every character in printable ASCII 32..126, first
		// character a letter, last a letter or digit, character before each dot a letter or digit,
		// character after each dot a letter. An empty field counts as valid. Example: 'net.1x'
		// fails because '1' follows a dot, while 'a.b2' passes.
		String liter = apnName.getText().toString();

		int strLength = liter.length();
		if(strLength ==0){
			//empty String
			return false;
		} else {
			boolean bIsInvalid = false;
			int nAsciiCodeAt_i;
			for(int i=0;i<=strLength-1;i=i+1) {

				nAsciiCodeAt_i = (int)liter.charAt(i);

				//ASCII 32 Space ~ ASCII 126

				if( (nAsciiCodeAt_i < 32) || (nAsciiCodeAt_i > 126) ) {
					bIsInvalid = true;
				}
				if(i==0){ //first character : 알파벳 대, 소문자 만 가능
					// 65..122 minus 91..96 leaves exactly A-Z and a-z.
					if( (nAsciiCodeAt_i >= 65) && (nAsciiCodeAt_i <= 122) ){
						if( (nAsciiCodeAt_i > 90) && (nAsciiCodeAt_i < 97) ){
							bIsInvalid=true;
						}
					}
					else {
						bIsInvalid = true;
					}
				}
				//last character : 숫자, 알파벳 대, 소문자 만 가능.
				if(i == strLength-1) {
					// 48..122 minus 58..64 and 91..96 leaves exactly digits and letters.
					if( (nAsciiCodeAt_i >= 48) && (nAsciiCodeAt_i <= 122) ){
						if( (nAsciiCodeAt_i > 57) && (nAsciiCodeAt_i < 65) ){
							bIsInvalid = true;
						}
						else if( (nAsciiCodeAt_i > 90) && (nAsciiCodeAt_i < 97) ){
							bIsInvalid = true;
						}
					}
					else {
						bIsInvalid = true;
					}
				}
			}
			int MAX_NUM_OF_DOT = 30;
			// Sized to at least the string length, so recording dot positions cannot run past the
			// array even with more than 30 dots.
			int[] dot = new int[Math.max(MAX_NUM_OF_DOT, strLength)];
			int dotIndex = 0;
			for(int i=0;i<=strLength-1;i=i+1) {
				//각 . 의 위치를 기록
				if(liter.charAt(i) == '.') {
					dot[dotIndex] = i;
					dotIndex = dotIndex + 1;
				}
			}
			// The dot checks run only after the first and last characters passed, so no dot sits
			// at either end and dot[v]-1 and dot[v]+1 stay inside the string; two dots in a row
			// fail because '.' (46) is below 48.
			if((dotIndex !=0) && (!bIsInvalid) ) {
				int beforeDot,afterDot;
				int nAsciiCodeAt_beforeDot, nAsciiCodeAt_AfterDot;
				for(int v = 0; v<dotIndex; v = v+1) {
					//1) . 을 앞에 것은 대소문자, 숫자 만!
					//2) . 뒤에것은 숫자는 안 됨.
					beforeDot = dot[v] -1;
					afterDot = dot[v] +1;

					nAsciiCodeAt_beforeDot = (int)liter.charAt(beforeDot);
					nAsciiCodeAt_AfterDot = (int)liter.charAt(afterDot);

					if( (nAsciiCodeAt_beforeDot >= 48) && (nAsciiCodeAt_beforeDot <= 122) ){
						if( (nAsciiCodeAt_beforeDot > 57) && (nAsciiCodeAt_beforeDot < 65) ){
							bIsInvalid = true;
						}
						else if( (nAsciiCodeAt_beforeDot > 90) && (nAsciiCodeAt_beforeDot < 97) ){
							bIsInvalid = true;
						}
					}
					else {
						bIsInvalid = true;
					}

					if( (nAsciiCodeAt_AfterDot >= 65) && (nAsciiCodeAt_AfterDot <= 122) ){
						if( (nAsciiCodeAt_AfterDot > 90) && (nAsciiCodeAt_AfterDot < 97) ){
							bIsInvalid = true;
						}
					}
					else {
						bIsInvalid = true;
					}
				}
			}
			return bIsInvalid;
		}
	}

	/**
	 * Shared by the OK button and the keyboard's done action. Valid text is not sent directly:
	 * MSG_CGDCONT_EXECUTE first queries CWPWR.
	 */
	public void okProcess() {
		if (m_isDoneClick) {
			return;
		}
		m_isDoneClick = true;
		boolean bIsInvalid = isApnNameInvalid();
		if( bIsInvalid ){
			showResultNotiDialog(
					getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER),
					1000
					, false, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							m_isDoneClick = false;
						}
					});
		}
		else{
			sendHandleMessage(MSG_CGDCONT_EXECUTE);
		}
	}

	@Override
	public void onClickHandler(View view) {

		switch (view.getId()) {

			case R.id.btn_ok:
				okProcess();
				break;

			case R.id.btn_cancel:{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(apnName.getWindowToken(),0);
				finish();
			}
			break;

			case R.id.setting_back:{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(apnName.getWindowToken(),0);
				finish();
			}
			break;
		}
	}

	/**
	 * Queues the code on m_Handler instead of acting directly, so the work runs later on the
	 * handler's thread in message order.
	 */
	public void sendHandleMessage(int inWhat) {

		Message msg = null;

		msg = m_Handler.obtainMessage();
		msg.what = inWhat;

		if(msg != null){
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage may touch views and show
	 * dialogs.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);

				switch (msg.what) {
					case MSG_CWPWR:
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						cwpwr = (DT_CWPWR)msg.obj;
						if (cwpwr != null) {
							// Only a Not_end reply can lead to sending the APN; a CME_Error reply
							// shows the modem's error text, and other end types only close the
							// spinner.
							if (cwpwr.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
								if (cwpwr.getMode()== 1) {
									//sat data가 활성화 되어 있을 때는 에러를 던진다.
									String strError = getString(R.string.SETTINGS_GMPRS_TURN_OFF_SAT_DATA);
									CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, strError, 2000, false);
									noti.show();
								}
								else {
									String apn = apnName.getText().toString();
									// One extra zero byte ends the string. After validation each
									// character is ASCII, so getBytes yields one byte per
									// character; 'abc' becomes {'a','b','c',0}, and an empty field
									// becomes a single zero byte.
									byte[] apnByte = new byte[apn.length() + 1];
									System.arraycopy(apn.getBytes(), 0, apnByte, 0, apn.length());
									CAppMain.getCommRill().ExecCGDCONT(apnByte);
								}
							}
							else if (cwpwr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
								String strError = CAppMain.getCommRill().getCmeString(cwpwr.getCmeError());
								CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, strError, 2000, false);
								noti.show();
							}
						}
						// Cleared in every branch, including right after ExecCGDCONT is sent.
						m_isDoneClick = false;
						break;
					case MSG_CGDCONT_EXECUTE:
						// Its reply drives MSG_CWPWR, which decides whether to send the APN;
						// setGetMode 1 marks the next successful CGDCONT reply as a save.
						CAppMain.getCommRill().GetCWPWR(null);
						progressDialog = new CProgress(CSettingsGmPRS.this, "", getString(R.string.topic_saving));
						progressDialog.show();
						setGetMode = 1;
						break;
					case MSG_CGDCONT_GET:
						setGetMode = 2;
						break;

					case MSG_CGDCONT_RESPONSE:

						DT_ap_07_gmprs_01_cgdcont_in_02_resp inData = (DT_ap_07_gmprs_01_cgdcont_in_02_resp) msg.obj;

						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						switch (inData.getmValueOfReturn()) {
							case True:
								// Only a save shows the saved notice; the mode returns to 0 so
								// later True replies stay silent.
								if(setGetMode == 1){//설정 모드
									setGetMode = 0;
									CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, getString(R.string.SETTINGS_SAVED), 1000, true);
									noti.show();
								}
								break;
							case False:{
									// Copies the APN name carried in the reply into the field with
									// the cursor at its end; a null name empties the field and
									// skips setSelection.
									String name = inData.getApnName();
									apnName.setText(name);
									if (name != null) apnName.setSelection(name.length());
								}
								break;
							case CME:
								CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, CAppMain.getCommRill().getCmeString(inData.getCmeError()), 2000, false);
								noti.show();
								break;
						}

						m_isDoneClick = false;
						break;
				}
			}
		}
	};

	/**
	 * Forwards the Data parcel of the two reply broadcasts to m_Handler, and closes the screen on
	 * Bluetooth disconnect or app finish.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());

			Message msg = null;
			if(intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP")){

				msg = m_Handler.obtainMessage(MSG_CGDCONT_RESPONSE, intent.getParcelableExtra("Data"));
				if(msg != null){
					m_Handler.sendMessage(msg);
				}
			}else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_CWPWR")){
				msg = m_Handler.obtainMessage(MSG_CWPWR, intent.getParcelableExtra("Data"));
				if(msg != null){
					m_Handler.sendMessage(msg);
				}
			}else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")){
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			}else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")){
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Dismissed here so a spinner still showing does not outlive the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (LocalReceiver != null) {
			CSettingsGmPRS.this.unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}

		super.onDestroy();
	}

}
