/*
 * Screen that shows the phone's own number, read from the phone through CAppMain's CommRill, and
 * writes an edited number back to the phone's own-numbers phonebook. Each step runs as a message
 * on InnerHandler, and replies come back as local broadcasts that LocalReceiver turns into
 * response messages. Opening the screen sends GET_CNUM, which leads to GET_CNUM_RESPONSE. Saving
 * selects the own-numbers storage (SAVE_CPBS), then writes entry 1 (SAVE_CPBW), and only the
 * write's response reports success. A static progress dialog and the m_isDoneClick flag are shared
 * by these steps and reset by their response handlers.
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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.satphone.parceldata.DT_Subscriber_Number;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsMyNumber extends CActivity {
	private static final String TAG = "CSettingsMyNumber";

	/**
	 * Used only as the second number in the counter text, while mMyNumberMax (also 20) is the
	 * limit handed to CTextWatcher.
	 */
	private static final int MAX_EDIT_LENGTH = 20;

	static final String MSG_REQUESTING = "REQUESTING";

	/**
	 * Request codes are odd and each response code is the next even number; the only orders used
	 * are 1→2 on open and 3→4→5→6 on save.
	 */
	static final int MSG_MY_NUMBER_GET_CNUM = 1;
	static final int MSG_MY_NUMBER_GET_CNUM_RESPONSE = 2;
	static final int MSG_MY_NUMBER_SAVE_CPBS = 3;
	static final int MSG_MY_NUMBER_SAVE_CPBS_RESPONSE = 4;
	static final int MSG_MY_NUMBER_SAVE_CPBW = 5;
	static final int MSG_MY_NUMBER_SAVE_CPBW_RESPONSE = 6;
	static final int MSG_MY_NUMBER_SAVE_BACK = 7;
	
	static final int mMyNumberMax = 20;

	/**
	 * Static, so one reference is shared by every instance; each request overwrites it, and any
	 * response handler that ends a step dismisses it and sets it back to null.
	 */
	private static CProgress m_ProgressDialog = null;

	private LinearLayout titleLayout;
	private CSettingsSATPreference m_CSettingsSATPreference = null;
	private String m_strCallingClass = null;
	private TextView word_count = null;
	private CEditText message = null;
	/**
	 * Set only after a successful phonebook write and consumed once by a dialog's dismiss
	 * listener.
	 */
	private boolean SavedAndBack = false;
	/**
	 * Blocks a second save from the OK button while one is running; response handlers clear it
	 * when their step ends.
	 */
	private boolean m_isDoneClick = false;

	/**
	 * Each reply's payload is read from the "Data" extra and queued to m_Handler, so every result
	 * is handled on the handler's thread in arrival order.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());
			Message msg = null;

			if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_NET_SUBSCRIBER_NUMBER_")) {
				msg = m_Handler.obtainMessage(
						MSG_MY_NUMBER_GET_CNUM_RESPONSE,
						inIntent.getParcelableExtra("Data"));
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT")) {
				msg = m_Handler.obtainMessage(
						MSG_MY_NUMBER_SAVE_CPBS_RESPONSE,
						inIntent.getParcelableExtra("Data"));
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_ME_WRITE_PB_NO_OUT")) {
				msg = m_Handler.obtainMessage(
						MSG_MY_NUMBER_SAVE_CPBW_RESPONSE,
						inIntent.getParcelableExtra("Data"));
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_CHANGE_TAB_")) {
				finish();
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				finish();
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				finish();
			} 

			// Only the three reply actions build a message; the tab-change, disconnect and
			// app-finish actions have already closed the screen.
			if(msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate()");

		setContentView(R.layout.settings_call_setting_my_number);

		message = (CEditText) findViewById(R.id.mynumber_message);
		message.setInputType(InputType.TYPE_CLASS_PHONE);

		word_count = (TextView) findViewById(R.id.mynumber_word_count);

		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
				finish();
			}
		});
		word_count.setText("");
		
		// The first counter text uses the field's length at this point, before the field is
		// cleared on the next lines.
		String wordcount = String.format(getString(R.string.word_count),
				message.length(), MAX_EDIT_LENGTH);
		word_count.setText(wordcount);
		message.setText("");

		message.addTextChangedListener(new CTextWatcher(CSettingsMyNumber.this,
				message, mMyNumberMax, 0));

		// Recounts from the full text and ignores the length argument, so the counter always
		// matches the field.
		message.setOnTextChangeListener(new CEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged(View view, int length) {
				String str = message.getText().toString();
				final int m_MaxChar = str.length();

				String cnt = String.format(getString(R.string.word_count),
						m_MaxChar, MAX_EDIT_LENGTH);

				word_count.setText(cnt);
			}
		});

		message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Both the IME Done action and an Enter key-down event start a save.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					sendHandleMessge(MSG_MY_NUMBER_SAVE_CPBS);
				}

				// Returning false leaves the action unconsumed, so the default IME handling still
				// runs after the save is queued.
				return false;
			}
		});

		registerReceiver();
		// The receiver is registered first so that it is in place when the reply to this query is
		// broadcast.
		sendHandleMessge(MSG_MY_NUMBER_GET_CNUM);
	}

	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_NET_SUBSCRIBER_NUMBER_");
		
		Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_NO_OUT");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	/**
	 * Calls the Activity's one-argument unregisterReceiver, then nulls the field so a second call
	 * does nothing.
	 */
	private void unregisterReceiver() {
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	/**
	 * A null number is ignored. Otherwise the field is filled, the cursor is moved to its end, and
	 * the counter is written directly as length/20, e.g. "01012345678" gives "11/20". The number
	 * is also stored under "my_number", and an empty string clears the field and stores an empty
	 * value.
	 */
	public void setTextAndCount(String in) {
		
		if(in != null) {
			message.setText(in);
			message.setSelection(in.toString().length());
			word_count.setText(String.valueOf(in.toString().length()) + "/"
					+ MAX_EDIT_LENGTH);
	
			m_CSettingsSATPreference = CSettingsSATPreference
					.getInstance(CSettingsMyNumber.this, m_Handler);
			m_CSettingsSATPreference.setItem("my_number", in);
		}
	}


	@Override
	public void onBackPressed() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(message.getWindowToken(), 0);

		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// Because the dialog is static, it is dismissed here so it does not outlive this screen.
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		unregisterReceiver();

		super.onDestroy();
	}

	/**
	 * Holds the activity only through a WeakReference; it is built during field initialisation and
	 * so is bound to the looper of the thread that constructs the activity.
	 */
	static class InnerHandler extends Handler {
		WeakReference<CSettingsMyNumber> m_HandlerObj;

		InnerHandler(CSettingsMyNumber handlerobj) {
			m_HandlerObj = new WeakReference<CSettingsMyNumber>(handlerobj);
		}

		@Override
		public void handleMessage(Message msg) {
			CSettingsMyNumber handlerobj = m_HandlerObj.get();

			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what
						+ " Object = " + msg.obj);

				switch (msg.what) {
				// Shows the loading dialog and sends the number query; the answer arrives as
				// GET_CNUM_RESPONSE.
				case CSettingsMyNumber.MSG_MY_NUMBER_GET_CNUM:
					m_ProgressDialog = new CProgress(handlerobj, "", handlerobj
							.getString(R.string.LOADING));
					m_ProgressDialog.show();

					CAppMain.getCommRill().ExecNetServiceNumber();
					break;
					
				case MSG_MY_NUMBER_GET_CNUM_RESPONSE: {
					
					DT_Subscriber_Number inData = (DT_Subscriber_Number) msg.obj;
		    		// True and False both carry a number to show; only CME is treated as an error.
		    		switch(inData.getReturnValue()) {
		    		
		    		case False :
		    		case True :
		    		{

						if (m_ProgressDialog != null) {
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						
						
		    			String myNumber = inData.getNumber();
		    			
		    			
		    			handlerobj.setTextAndCount(myNumber);
		    		}
		    			break;
		    						
		    		// On a CME error the field and the stored "my_number" are both set to empty,
		    		// and the error text from CommRill is shown.
		    		case CME :
		    		{
						if (m_ProgressDialog != null) {
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}

		    			String myNumber = "";
		    			
		    			handlerobj.setTextAndCount(myNumber);
		    			handlerobj.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError() ));
		    		}
		    			break;

		    		default :
		    		{
		    			CLogHelper.logd(TAG, " Never happen => handleMessage() what = " + msg.what + " Object = " + msg.obj);
		    		}
		    		}

		    		// Cleared for every return value, including unexpected ones.
		    		handlerobj.m_isDoneClick = false;
				}
					break;
					
				case CSettingsMyNumber.MSG_MY_NUMBER_SAVE_CPBS: {

					m_ProgressDialog = new CProgress(handlerobj, "", handlerobj
							.getString(R.string.topic_saving));
					m_ProgressDialog.show();

					// Selects the own-numbers phonebook storage, which the write in SAVE_CPBW
					// relies on.
					CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Own_numbers_list, CmdSendInfo.Index_mother.Setting_Main);
				}
					break;
					
				case CSettingsMyNumber.MSG_MY_NUMBER_SAVE_CPBS_RESPONSE: {

					DT_Selects_PB_Stroage inData = (DT_Selects_PB_Stroage) msg.obj;
					boolean writePending = false;
		    		// Only Not_end goes on to the write; None and CME_Error report a save failure.
		    		switch(inData.getEndofdataType()) {

		    		case None : {
								
								if(m_ProgressDialog != null) {
									m_ProgressDialog.dismiss();
									m_ProgressDialog = null;
								}

								handlerobj.showResultNotiMsg(handlerobj.getString(R.string.SAVE_FAIL), false);
		    				}//Show Save_Fail
		    				break;
		    				
		    		// The progress dialog stays open here; it is dismissed when the
		    		// MSG_MY_NUMBER_SAVE_CPBW send fails or its response arrives.
		    		case Not_end : {
		    					// Keeps m_isDoneClick set, because the save is still in progress
		    					// until the write's response arrives.
		    					writePending = true;
		    					handlerobj.sendHandleMessge(MSG_MY_NUMBER_SAVE_CPBW);
		    			   }
		    				break;
		    				
		    		case End_of_data : {
		    			
		    				}
		    				break;
		    				
		    		case CME_Error : {
								if(m_ProgressDialog != null) {
									m_ProgressDialog.dismiss();
									m_ProgressDialog = null;
								}

								handlerobj.showResultNotiDialog(handlerobj.getString(R.string.SAVE_FAIL), 1000, false);
		    				}
		    				break;
		    						
		    		default :
		    		{
		    			CLogHelper.logd(TAG, " Never happen => handleMessage() what = " + msg.what + " Object = " + msg.obj);
		    		}
		    		}	

		    		if (!writePending) {
		    			handlerobj.m_isDoneClick = false;
		    		}
				}
					
					break;

				// Always writes entry 1 with the label "My number", taking the number from the
				// edit field at send time. A failed send is logged and reported as a save failure.
				case CSettingsMyNumber.MSG_MY_NUMBER_SAVE_CPBW: {
					
					// The number is read from the field when the write is sent, so edits made
					// while the storage selection was pending are included.
					String currentNumber = handlerobj.message.getText().toString();

					if (!CAppMain.getCommRill().SetMeWritePB(1,
							currentNumber,
							"My number", CmdSendInfo.Index_mother.Setting_Main)) {
						CLogHelper.logd(TAG, "Error saveContact_SIM()");
						if (m_ProgressDialog != null) {
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						handlerobj.showResultNotiDialog(handlerobj.getString(R.string.SAVE_FAIL), 1000, false);
						handlerobj.m_isDoneClick = false;
					}
				} break;
				
				case CSettingsMyNumber.MSG_MY_NUMBER_SAVE_CPBW_RESPONSE: {
					
		    		DT_Common inData = (DT_Common) msg.obj;
		    		// None and False count as failure, and True and Data_True as success; a CME
		    		// error shows CommRill's text for the error code.
		    		switch(inData.getReturnValue()) {		    		

		    		case None : 
		    		case False :
		    		{
								if(m_ProgressDialog != null) {
									m_ProgressDialog.dismiss();
									m_ProgressDialog = null;
								}

								handlerobj.showResultNotiDialog(handlerobj.getString(R.string.SAVE_FAIL), 1000, false);
		    				}
		    				break;
		    				
		    		case True :
		    		case Data_True : {

								if(m_ProgressDialog != null) {
									m_ProgressDialog.dismiss();
									m_ProgressDialog = null;
								}

								// Set before the dialog is shown so that its dismiss listener sees
								// it.
								handlerobj.SavedAndBack = true;
								handlerobj.showResultNotiMsg(handlerobj.getString(R.string.SETTINGS_SAVED), true);

							}
		    				break;
		    				
		    		case CME : {
						if (m_ProgressDialog != null) {
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}

						handlerobj.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError() ));
		    				   }
		    				break;
		    						
		    		default :
		    		{
		    			CLogHelper.logd(TAG, " Never happen => handleMessage() what = " + msg.what + " Object = " + msg.obj);
		    		}
		    		}
		    		
		    		handlerobj.m_isDoneClick = false;
				}
					break;
				// Posted by a dismiss listener after a successful save and accepted here without
				// further action.
				case CSettingsMyNumber.MSG_MY_NUMBER_SAVE_BACK:
					break;
				default:
					CLogHelper.logd(TAG,
							" Never happen => handleMessage() what = " + msg.what + " Object = " + msg.obj);
					break;
				}
			}
		}
	}

	/**
	 * Queues a message that carries only the code, so the step runs later on the handler in queue
	 * order and never inside the caller.
	 */
	public void sendHandleMessge(int inWhat) {

		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null) {
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Stores the number under "my_number" without changing the edit field or the counter.
	 */
	public void setMyNUM(String number) {
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		m_CSettingsSATPreference.setItem("my_number", number);
	}

	@Override
	public void onClickHandler(View view) {
		
		switch (view.getId()) {
		case R.id.setting_back: 
			{	
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(message.getWindowToken(), 0);				
				finish();
				
			} break;
			
		case R.id.btnCancel : 
			{	onBackPressed();
			} break;
			
		// A press while m_isDoneClick is set is ignored; the flag is cleared by the response
		// handler that ends the save.
		case R.id.mynumber_btn_ok : {
			if (m_isDoneClick == false) {
				m_isDoneClick = true;
				sendHandleMessge(MSG_MY_NUMBER_SAVE_CPBS);
			}
		} break;
		
		default : break;
		}
	}

	/**
	 * Shows the message for a duration value of 2000 with the success style given. On dismiss it
	 * sets result 1, and if a save just succeeded it posts SAVE_BACK once and clears SavedAndBack.
	 */
	private void showResultNotiMsg(String msg, boolean isSuccess) {

		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsMyNumber.this, msg, 2000, isSuccess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);

				CSettingsMyNumber.this.setResult(1);

				if (SavedAndBack) {
					Message msgState = m_Handler.obtainMessage(CSettingsMyNumber.MSG_MY_NUMBER_SAVE_BACK);
					SavedAndBack = false;
					m_Handler.sendMessage(msgState);
				}
			}
		});

		mCNotiDialog.show();
	}

	/**
	 * Same as showResultNotiMsg but always with the failure style, used for CME error texts.
	 */
	private void showNotiMsg(String msg) {

		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsMyNumber.this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);

				CSettingsMyNumber.this.setResult(1);

				if (SavedAndBack) {
					Message msgState = m_Handler.obtainMessage(
							CSettingsMyNumber.MSG_MY_NUMBER_SAVE_BACK);
					SavedAndBack = false;
					m_Handler.sendMessage(msgState);
				}
			}
		});

		mCNotiDialog.show();
	}

	/**
	 * Created at construction, before onCreate runs, so the receiver and listeners can always
	 * reach it.
	 */
	private InnerHandler m_Handler = new InnerHandler(this);
}
