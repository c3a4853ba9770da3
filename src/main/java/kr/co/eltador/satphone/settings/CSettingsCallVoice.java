/*
 * Edits a voice-mail number that is kept as a phonebook entry on a device reached through
 * CommRill, and can also dial the number. Loading and saving both start with a GetCPBS request,
 * and the resulting select broadcast is routed by mode. In mode 0 the handler reads the entry with
 * GetCPBR and puts its number in the field. In mode 1 the receiver writes the field with SetCPBW,
 * and the write reply shows a result dialog. The same field offers contact suggestions and opens
 * the contact picker, and the progress dialog, the save guard and the text-change flags are shared
 * between the handler, the receiver and the UI listeners.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsFindRecipientsCursorAdapter;
import kr.co.eltador.app.custom.CAutoCompleteTextView;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.satphone.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.satphone.parceldata.DT_Write_PB;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsCallVoice extends CActivity{
	private static final String TAG = CSettingsCallVoice.class.getSimpleName();
	
	/**
	 * Handler message codes, one for each device reply: the select, read and write broadcasts map
	 * to these codes in LocalReceiver.
	 */
	private static final int MSG_CPBS = 1;
	private static final int MSG_CPBR = 2;
	private static final int MSG_CPBW = 3;
	
	/**
	 * Guards the call button against repeated taps; every early exit of the call branch resets it,
	 * and onResume resets it again after a launched call screen returns.
	 */
	private boolean							m_IsDoubleClick	= false;	/** double excution ClickHandler */
	private String							m_strCallingClass = null;

	private Button 						  	mOkBtn;
	private TextView					  	mWordCount		  = null;
	private TextView					  	mContactName	  = null;
	private CAutoCompleteTextView         	m_CEditTextRecipient	  = null;
	private Cursor							m_CursorContactsRecipient;
	private CContactsFindRecipientsCursorAdapter		m_ContactsRecipientAdapter;
	
	private boolean							mActivityResult = false;
	
	/**
	 * Limit passed to CTextWatcher and shown as the second number in every word-count label.
	 */
	private static final int				MAX_EDIT_LENGTH  = 31;
	
	/**
	 * Stays true until the first non-empty text change after onCreate, which triggers one lookup
	 * of a contact name by number instead of showing suggestions.
	 */
	private boolean						    mIsfirst		 = false;
	
	private CSettingsSATPreference 			m_CSettingsSATPreference = null;
	
	private CProgress progressDialog = null;
	
	/**
	 * 0 while loading and 1 after saveVoice; no shown code sets it back, so once saving starts
	 * every later select broadcast leads to a write.
	 */
	int mode = 0;
	private String  mTmp_currName;
	private String 	mTmp_currNumber;
	
	/**
	 * Blocks a second save until a read reply or the write-result dialog clears it.
	 */
	private boolean m_isDoneClick = false;
	private DT_Write_PB sendData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG,"onCreate()");
		setContentView(R.layout.settings_call_setting_voice_mail);
		SetExitAfterDisconnect();
		
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		// Resets this preference flag each time the screen is created.
		m_CSettingsSATPreference.setItem("bVoiceCall", "false");
		
		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		
		String voice_str = intent.getStringExtra("__voice_mail_");
		// A missing or empty extra becomes "", so the length used for the word count is 0 rather
		// than failing on null.
		if( TextUtils.isEmpty(voice_str)){
			voice_str = "";
		}
	
		mOkBtn        = (Button) findViewById(R.id.voice_ok);
	
		//set word count
		String wordcount = String.format(getString(R.string.word_count), voice_str.length(), MAX_EDIT_LENGTH);
		mWordCount 	  = (TextView)findViewById(R.id.voice_word_count);
		mWordCount.setText(wordcount);
	
		//set contact name
		mContactName = (TextView)findViewById(R.id.contact_name);
		

		// set textview, editview 

		m_CEditTextRecipient  = (CAutoCompleteTextView) findViewById(R.id.voice_message);
		m_CEditTextRecipient.setText(voice_str);
		m_CEditTextRecipient.setInputType(InputType.TYPE_CLASS_PHONE);
		m_CEditTextRecipient.setPrivateImeOptions("disableEmoticonInput=true");
		
		m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length()); //CURSOR POSITION
		// The text set just above came before the change listener was attached, so the name lookup
		// runs on the next non-empty change, such as the number filled in from the read reply.
		mIsfirst = true;
		m_CEditTextRecipient.addTextChangedListener(new CTextWatcher(this, m_CEditTextRecipient,MAX_EDIT_LENGTH, 0));
		
		m_CEditTextRecipient.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = true;
				// Done or Enter goes through the OK button, so the keyboard and the button share
				// one save path and one guard.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					mOkBtn.performClick();
					flag = false;
				}
			    return flag;
			}
		});
		
		m_ContactsRecipientAdapter = new CContactsFindRecipientsCursorAdapter( getApplicationContext(), m_CursorContactsRecipient, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		m_ContactsRecipientAdapter.setFilterQueryProvider( new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				Cursor cursor = null;
				// A null constraint yields a null cursor; otherwise the cursor is also kept in
				// m_CursorContactsRecipient.
				if( constraint != null ){
					m_CursorContactsRecipient = cursor = CDeviceSyncContacts.instance()
																			.getFindRecipients( getApplicationContext(), constraint.toString(), null, null, null, null );
				}
				return cursor;
			}
		});
		m_CEditTextRecipient.setAdapter( m_ContactsRecipientAdapter );
		m_CEditTextRecipient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Name and number are read from the adapter itself, not from the clicked position.
				String name 	= m_ContactsRecipientAdapter.getName();
				String number	= m_ContactsRecipientAdapter.getNubmer();
				
				// A suggestion without a number clears the field and the name and resets the count
				// to 0.
				if( number == null || number.isEmpty() ){
					m_CEditTextRecipient.setText("");
					mContactName.setText("");
					String wordcount = String.format(getString(R.string.word_count), 0, MAX_EDIT_LENGTH);
					mWordCount.setText(wordcount);
				}else{
					mTmp_currName = name;
					// The selection and the count use the number filtered to the characters
					// 1234567890+, while the field shows the number as returned.
					mTmp_currNumber	= Utility.filterString( number, "1234567890+" );
					m_CEditTextRecipient.setText(number);
					m_CEditTextRecipient.setSelection(mTmp_currNumber.length());
					mContactName.setText(mTmp_currName);
					
					String wordcount = String.format(getString(R.string.word_count), mTmp_currNumber.length(), MAX_EDIT_LENGTH);
					mWordCount.setText(wordcount);
					
				}
			}
		});
		
		
		m_CEditTextRecipient.setOnTextChangeListener(new CAutoCompleteTextView.OnAutoCompleteTextChangeListener() {
			
			@Override
			public void onTextChanged(View view, CharSequence text) {
				// The count follows every change, whatever branch runs below.
				String wordcount = String.format(getString(R.string.word_count), text.length(), MAX_EDIT_LENGTH);
				mWordCount.setText(wordcount);
				
				// Skips exactly one change after a picker result, so the picked name is not
				// replaced by a lookup or cleared.
				if(mActivityResult){
					mActivityResult = false;
				}else if (text.length() > 0 && mIsfirst ) {
					mIsfirst = false;
					// A threshold of 1000 keeps the suggestion list from opening for the number
					// just filled in.
					m_CEditTextRecipient.setThreshold(1000);
					String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), text.toString());
					mContactName.setText(searchName);
				}else{
					// Later edits show suggestions from the first character on, and clear the name
					// because it may no longer match.
					m_CEditTextRecipient.setThreshold(1);
					mContactName.setText("");
				}
			}
		});
		
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_READ_PB_NO_OUT");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_NO_OUT");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		// The registered actions cover the three device replies plus disconnect and app finish,
		// which close the screen.
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
		
		// Starts the load chain; the progress dialog stays until the read reply or a select error
		// dismisses it.
		CAppMain.getCommRill().GetCPBS((byte)0);
		showProgress( getString(R.string.loading) );
	}
	
	
	@Override
	protected void onResume(){
		m_IsDoubleClick	= false;
		super.onResume();
	}
	
	private void saveVoice(){
		// Ignores repeated OK taps while a save is in flight.
		if(!m_isDoneClick){
			m_isDoneClick = true;
			
			// Switches the select reply from reading the entry to writing it, so this GetCPBS call
			// ends in SetCPBW.
			mode = 1;
			showProgress( getString(R.string.topic_saving) );
			CAppMain.getCommRill().GetCPBS((byte)0);
			m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
			// The typed text is stored locally before the device confirms the write.
			m_CSettingsSATPreference.setItem("voice_mail", m_CEditTextRecipient.getText().toString());
			CLogHelper.logd(TAG, "VOICECALL: " + m_CEditTextRecipient.getText().toString());
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no calling class the activity's own finish() runs; otherwise CActivity's finish is
		// used directly.
		if (m_strCallingClass == null || m_strCallingClass.length() <= 0) {
			finish();
		} else {
			super.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes any dialog before the receiver and the adapter cursor are released.
		showProgressDialog(false);
		dismissProgress();
		
		if( LocalReceiver != null ){
			unregisterReceiver( LocalReceiver );
			LocalReceiver = null;
		}
		if( m_ContactsRecipientAdapter != null ){
			// Passing null makes CursorAdapter close the cursor it held.
			m_ContactsRecipientAdapter.changeCursor( null );
		}
		m_CSettingsSATPreference = null;
		super.onDestroy();
	}
	
	private void showProgress(String msg){
		// Each call creates a new dialog and keeps only the latest one for dismissProgress.
		progressDialog = new CProgress( this , null, msg);
		progressDialog.show();
	}
	
	private void dismissProgress(){
		if (progressDialog != null){
			progressDialog.dismiss();
		}
	}
	@Override
	public void onClickHandler(View view){
		switch( view.getId() ){
	    	case (R.id.title_area) :
	    	case (R.id.setting_back):{
	    		finish();
	    		break;
	    	}
	    	
			// Request code 1 and the result handling in onActivityResult belong together; the
			// extras set the picker's mode and access.
			case (R.id.number_contact):{
				Intent intent = new Intent( this, CContactsMain.class);
				intent.putExtra("_calling_class", CSettingsCallVoice.class.getSimpleName());
				intent.putExtra("__contact_mode", 1);
				intent.putExtra("__contact_access", 1);
				if( intent != null ){
					startActivityForResult( intent, 1 );
				}
				break;
			}
			
			case(R.id.voice_cancel):{
				finish();
				break;
			}
			
			case(R.id.voice_ok):{
				saveVoice();
				break;
			}
			
			case (R.id.call):{
				if( m_IsDoubleClick == false ){
					m_IsDoubleClick	= true;
					// When this flag is set, a notice is shown instead of dialing, and the guard
					// is released at once.
					if( CAppMain.getAppMain().mIsGalaxySCall ){
						CNotiDialog notiDialog = new CNotiDialog( this, getString(R.string.Smart_Phone_Call), 2000, false);
						notiDialog.show();
						m_IsDoubleClick	= false;
					}
					else{
						// Hyphens are removed before validation, for example "010-1234" becomes
						// "0101234", but the call intent below uses the unmodified text.
						String convertNumber = (m_CEditTextRecipient.getText().toString()).replaceAll("-", "");	
						int length = convertNumber.length();
						if( length > 0 ){
							if( CPhoneNumberformat.CheckInvalidNumber(convertNumber) ){
								CNotiDialog notCallDialog = new CNotiDialog( this, getString(R.string.Invalid_number), 2000, false);
								notCallDialog.show();
								m_IsDoubleClick	= false;
							}
							else{
					    		// When the USSD helper takes the number, the guard is released
					    		// here; otherwise it stays set until onResume after the call
					    		// screen.
					    		if( Utility.startUSSDCallActivity(this, convertNumber) ){
					    			m_IsDoubleClick	= false;
					    		}
					    		else{
					    			Intent intent = new Intent(this, OutgoingCallActivity.class);	
					    			intent.setData(Uri.fromParts("tel", m_CEditTextRecipient.getText().toString(), null));
					    			intent.putExtra("_calling_class", "TwelveKeyDialer");
					    			// The keyboard is hidden before the call screen starts.
					    			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
					    			inputManager.hideSoftInputFromWindow(m_CEditTextRecipient.getWindowToken(), 0);			    			
					    			this.startActivity(intent);
					    		}
							}
				    	}
					}
				}
				break;
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	CLogHelper.logd(TAG,"onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
    	switch (requestCode) {
    		case 1:{
    			// Only result code 1 with a non-empty list is used, and only its first item.
    			if( resultCode == 1 ){
    				CLogHelper.logd(TAG,"onActivityResult --- ACT_CONTACTS_PICK_SINGLE_REQ");
    				ArrayList<DT_SelectedItem> mCheckArrayList = data.getParcelableArrayListExtra("__contact_pick_single_req");
    				if(	mCheckArrayList != null && mCheckArrayList.size() > 0 ){
    					
    					DT_SelectedItem mDT_SelectedItem = mCheckArrayList.get(0);
    					// Set before setText so the text-change listener skips its lookup for this
    					// change.
    					mActivityResult = true;
    					
    					String name = mDT_SelectedItem.getName();
    					String number = mDT_SelectedItem.getNumber();
    					
    					mContactName.setText(name);
    					m_CEditTextRecipient.setText(number);
    					m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());
    					mWordCount.setText( String.format(getString(R.string.word_count), m_CEditTextRecipient.getText().length(), MAX_EDIT_LENGTH) );
    					
    					// Suppresses suggestions for the number just picked, as after a read
    					// reply.
    					m_CEditTextRecipient.setThreshold(1000);
    					
    				}
    			}
    			break;
    		}
    	}
    }
	
	
	
	/**
	 * Created during field initialization on the UI thread, so the receiver's messages are handled
	 * there in arrival order.
	 */
	private Handler m_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if( msg != null){
				CLogHelper.logd(TAG,"handleMessage() what = " + msg.what + " Object = " + msg.obj);
				switch( msg.what ){
					case(MSG_CPBS):{
						DT_Selects_PB_Stroage cpbs = (DT_Selects_PB_Stroage)msg.obj;
						
						// A CME error ends the load with a message; any other result reads the
						// entry with the fixed argument bytes.
						if(cpbs.getEndofdataType() == CommRill.End_of_data_Type.CME_Error){
							dismissProgress();
							showResultNotiDialog(CAppMain.getCommRill().getCmeString(cpbs.getCmeError()), 1000, true, new DialogInterface.OnDismissListener() {
			                   @Override
			                   public void onDismiss( DialogInterface dialog) {
			                   }
			              });
			           }else{
							byte[] data = new byte[]{1,1,0,0};
							CAppMain.getCommRill().GetCPBR(data);
						}
						
						break;
					}
					
					case(MSG_CPBR):{
						dismissProgress();
						DT_Write_PB cpbr = (DT_Write_PB)msg.obj;
						
						if (cpbr != null){
			             if(cpbr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error){
			            	 dismissProgress();
			            	 showResultNotiDialog(CAppMain.getCommRill().getCmeString(cpbr.getCmeError()), 1000, true, new DialogInterface.OnDismissListener() {
			                    @Override
			                    public void onDismiss(DialogInterface dialog) {
			                    }
			               });
			             }
			             else{
			            	
			                 // The read entry is kept in sendData, stored under
			                 // "voice_mail_insert" and shown in the field; setText fires the
			                 // change listener, which performs the one-time name lookup.
			                 sendData = cpbr;
			 				 String cpbsnum = cpbr.getNumber();
			 				 
			 				 m_CSettingsSATPreference = CSettingsSATPreference.getInstance(CSettingsCallVoice.this, m_Handler);
			 				 m_CSettingsSATPreference.setItem("voice_mail_insert", cpbsnum);
			 				 m_CEditTextRecipient.setText(cpbsnum);
			 				 
			 				 m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());
			             }
			             // Cleared on both error and success, but only when the reply carried
			             // data.
			             m_isDoneClick = false;
						}
						break;
					}
					
					case(MSG_CPBW):{
						dismissProgress();
						DT_Common cpbw = (DT_Common)msg.obj;
						
						// The save guard is released only when the result dialog is dismissed, so
						// OK stays blocked while it shows.
						if( cpbw.getReturnValue() == CommRill.Response_Common_Type.CME){
							showResultNotiDialog(CAppMain.getCommRill().getCmeString(cpbw.getCmeError()), 1000, true, new DialogInterface.OnDismissListener() {
			                       @Override
			                       public void onDismiss(DialogInterface dialog) {
			                    	   m_isDoneClick = false;
			                       }
			                  });
						}else{
							showResultNotiDialog( getString(R.string.SUCCESS), 1000, true, new DialogInterface.OnDismissListener() {
			                      @Override
			                      public void onDismiss(DialogInterface dialog) {
			                    	  m_isDoneClick = false;
			                      }
			                  });
						}
						break;
					}
				}
			}
		}
	};
	
	//---------------------------------------------------------------------------------------------------------------------------------------------
	// BroadcastReceiver 
	//---------------------------------------------------------------------------------------------------------------------------------------------	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			CLogHelper.logi(TAG,"receive.. BrocastReceiver = " + intent.getAction() );
			
			// The write and read replies pass their "Data" parcel straight to the handler; the
			// select reply depends on mode.
			if( intent.getAction().equals("_kr.co.eltador.app.ACTION_ME_WRITE_PB_NO_OUT") ){
				Message msg = m_Handler.obtainMessage(MSG_CPBW, intent.getParcelableExtra("Data") );
				if( msg != null ){
					m_Handler.sendMessage( msg );														
				}
			}else if( intent.getAction().equals("_kr.co.eltador.app.ACTION_ME_READ_PB_NO_OUT")){
		 		Message msg = m_Handler.obtainMessage(MSG_CPBR, intent.getParcelableExtra("Data"));
		 		if( msg != null ){
		 			m_Handler.sendMessage( msg );					 		
		 		}
			} else if( intent.getAction().equals("_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT") ){
				if(mode == 0){
					Message msg = m_Handler.obtainMessage(MSG_CPBS, intent.getParcelableExtra("Data"));
					if( msg != null ){
						m_Handler.sendMessage( msg );
					}
				}else if(mode ==1){
					// saving: write the entered number to the phonebook
					String number = m_CEditTextRecipient.getText().toString();
					// Builds a new entry from the field text with index 1 and a fixed label, and
					// sends its buffer; the reply comes back as the write broadcast.
					sendData = new DT_Write_PB(1, number, "Voice Call");
					CAppMain.getCommRill().SetCPBW(sendData.GetBuffer());
				 }
			}else if( intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")){
				finish();
			}else if( intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")){
				finish();
			}
		}
	};
}
