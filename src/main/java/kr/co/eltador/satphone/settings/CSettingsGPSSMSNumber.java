/*
 * Edits and saves the SMS phone number for one of three GPS settings (location, emergency or
 * tracker), chosen by the "FROM" extra. onCreate loads the stored number through the preference
 * singleton, looks up its contact name, and sets up an auto-complete field whose adapter queries
 * contacts on a filter thread. The number can be typed, picked from a suggestion, or returned by
 * the contact picker started for request code 1. The OK button writes the number back under the
 * matching preference key and returns NAME and NUMBER to the caller. A local receiver, registered
 * in onCreate and unregistered in onDestroy, closes the screen on app-finish or
 * Bluetooth-disconnect broadcasts.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsFindRecipientsCursorAdapter;
import kr.co.eltador.app.custom.CAutoCompleteTextView;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPSSMSNumber extends CActivity implements View.OnClickListener 
{

	private static final String TAG = "GPSSMSActivity";

	private CSettingsSATPreference m_CSettingsSATPreference      = null;
    
	private ImageButton    mBtnContact      = null;
	/**
	 * Length cap passed to CTextWatcher, and the second argument of every word_count format shown
	 * in mWordCount.
	 */
	private static final int MAX_EDIT_LENGTH = 31;
	/**
	 * Set just before onActivityResult writes a picked number into the field, so the text-change
	 * callback this triggers consumes the flag instead of clearing the contact name and resetting
	 * the threshold.
	 */
	private boolean         mActivityResult  = false;
	private CProgress		m_ProgressDialog = null;

	/**
	 * Only checked in onBackPressed, and only for being non-empty.
	 */
	private String m_strCallingClass		 = null;
	/**
	 * Key that selects the preference entry readInfo and writeInfo touch; a value other than the
	 * three known keys reads nothing and writes nothing.
	 */
	private String m_From					 = null;
	private String m_Number					 = null;
	private String m_Name					 = null;

	private CAutoCompleteTextView m_CEditTextRecipient;
	private TextView    mContactName;
	private TextView	mWordCount;
	private Button 		mOkBtn;

	private CContactsFindRecipientsCursorAdapter	m_ContactsRecipientAdapter;
	/**
	 * Null when the adapter is built; each filter query replaces it with its latest result cursor.
	 */
	private Cursor m_CursorContactsRecipient;
	private String  mTmp_currNumber;

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_gps_smsnumber);
        
        Intent i = this.getIntent();

        // finish() does not return, so when there is no intent the rest of onCreate still runs
        // with an empty key, and readInfo then leaves the number null.
        if(i != null) {

        	m_strCallingClass      = i.getStringExtra("_calling_class");
        	m_From				   = i.getStringExtra("FROM");
        	
        } else {
        	
        	m_From				   = "";
        	
        	setResult(RESULT_CANCELED, null);
			finish();
        }
		
		// Register Receiver.
		registerReceiver() ;

		// The preference instance must exist before readInfo, which reads through it.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);

		readInfo(m_From);
		// Covers the case where readInfo matched no key, so the length and setText calls below get
		// an empty string.
		if(m_Number == null){
			m_Number = "";
			m_Name = "";
		}

		String wordcount = String.format(getString(R.string.word_count), m_Number.length(), MAX_EDIT_LENGTH);
		mWordCount = (TextView)findViewById(R.id.number_word_count);
		mWordCount.setText(wordcount);
		
		mContactName = (TextView)findViewById(R.id.contact_name);
		mContactName.setText(m_Name);

		mOkBtn = (Button)findViewById(R.id.btn_ok);
		mOkBtn.setOnClickListener(this);

		mBtnContact = (ImageButton)findViewById(R.id.btnsmsnumber);
		mBtnContact.setOnClickListener(this);

		// Keeps the soft keyboard open while the screen is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		m_CEditTextRecipient = (CAutoCompleteTextView)findViewById(R.id.edit_recipient);
		m_CEditTextRecipient.setText(m_Number);
		m_CEditTextRecipient.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_CLASS_NUMBER);
		m_CEditTextRecipient.setPrivateImeOptions("disableEmoticonInput=true");

		// Move cursor to the end of the text.
		m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());

		// --------------------------------------------------------------------
		// add changed listener for mobile number
		// --------------------------------------------------------------------
		m_CEditTextRecipient.addTextChangedListener(new CTextWatcher(this, m_CEditTextRecipient, MAX_EDIT_LENGTH, 0));

		// --------------------------------------------------------------------
		// set on editor action listener
		// --------------------------------------------------------------------
		m_CEditTextRecipient.setOnEditorActionListener(
				new TextView.OnEditorActionListener(){
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

						// Done or Enter forwards to the OK button and returns false. Every other
						// action returns true, which marks it as consumed.
						if(actionId == EditorInfo.IME_ACTION_DONE || (event != null &&  event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {

							mOkBtn.performClick();

							return false;
						}

						return true;
					}
				});

		// Set and initialize an instance of the recipient cursor adapter.
		m_ContactsRecipientAdapter = new CContactsFindRecipientsCursorAdapter(getApplicationContext(), m_CursorContactsRecipient, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		// Set querying listening of another thread.
		m_ContactsRecipientAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Runs off the UI thread for each constraint. The returned cursor is also kept in
				// the field so later code sees the newest query.
				return m_CursorContactsRecipient = CDeviceSyncContacts.instance().getFindRecipients(getApplicationContext(), constraint.toString(), null, null, null, null);
			}
		});

		m_CEditTextRecipient.setAdapter(m_ContactsRecipientAdapter);

		// Map filtered click event to contact list component.
		m_CEditTextRecipient.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Display Name field.
				String strDisplayName = m_ContactsRecipientAdapter.getName();

				// Phone Number field.
				String strPhoneNumber = m_ContactsRecipientAdapter.getNubmer();

				if (strPhoneNumber != null && !strPhoneNumber.isEmpty()){
					// Reduces the picked number to the characters in "1234567890+" before showing
					// it and counting its length.
					mTmp_currNumber = Utility.filterString(strPhoneNumber, "1234567890+");
					m_CEditTextRecipient.setText(mTmp_currNumber);
					m_CEditTextRecipient.setSelection(mTmp_currNumber.length());
					mContactName.setText(strDisplayName);
					String wordcount = String.format(getString(R.string.word_count), mTmp_currNumber.length(), MAX_EDIT_LENGTH);
					mWordCount.setText(wordcount);
				}

				else{
					m_CEditTextRecipient.setText("");
					mContactName.setText("");
					String wordcount = String.format(getString(R.string.word_count), 0, MAX_EDIT_LENGTH);
					mWordCount.setText(wordcount);
				}
			}
		});

		m_CEditTextRecipient.setOnTextChangeListener(new CAutoCompleteTextView.OnAutoCompleteTextChangeListener(){
			@Override
			public void onTextChanged(View view, CharSequence current) {
				String wordcount = String.format(getString(R.string.word_count), current.length(), MAX_EDIT_LENGTH);
				mWordCount.setText(wordcount);
				// Text written by onActivityResult keeps the picked name. Any other change
				// restores suggestions from the first character and drops the name, since it may
				// no longer match the number.
				if(mActivityResult) {
					mActivityResult = false;
				} else {
					m_CEditTextRecipient.setThreshold(1);
                    mContactName.setText("");
				}
			}
		});
    }

	@Override
	public void onBackPressed() {

		// Both branches close the screen without calling setResult here, so the caller gets any
		// result set earlier, or RESULT_CANCELED by default.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0) {

			super.finish();

		} else finish();
	}


	@Override
	protected void onDestroy()
	{
		// The receiver is removed before teardown. changeCursor(null) makes the adapter close its
		// current cursor.
		unregisterReceiver() ;

		if (m_ContactsRecipientAdapter != null) {
			m_ContactsRecipientAdapter.changeCursor(null);
		}

		super.onDestroy();
	}
	
	/**
	 * Maps the key to its preference entry and resolves a display name for the stored number.
	 */
	private void readInfo(String key){
		if(key.equals("GPSLOCATION")){
			m_Number = m_CSettingsSATPreference.readItem("gps_location_number");
			m_Name = CDeviceSyncContacts.instance().getSearchNameByNumber(CSettingsGPSSMSNumber.this, m_Number);
		}else if(key.equals("GPSEMERGENCY")){
			m_Number = m_CSettingsSATPreference.readItem("gps_emergency_number");
			m_Name = CDeviceSyncContacts.instance().getSearchNameByNumber(CSettingsGPSSMSNumber.this, m_Number);
		}else if(key.equals("GPSTRACKER")){
			m_Number = m_CSettingsSATPreference.readItem("gps_tracker_number");
			m_Name = CDeviceSyncContacts.instance().getSearchNameByNumber(CSettingsGPSSMSNumber.this, m_Number);
		}

	}

	/**
	 * Same key mapping as readInfo; an unknown key stores nothing.
	 */
	private void writeInfo(String key, String value){
		if(key.equals("GPSLOCATION")){
			m_CSettingsSATPreference.setItem("gps_location_number", value);
		}else if(key.equals("GPSEMERGENCY")){
			m_CSettingsSATPreference.setItem("gps_emergency_number", value);
		}else if(key.equals("GPSTRACKER")){
			m_CSettingsSATPreference.setItem("gps_tracker_number", value);
		}

	}


	/**
	 * The title area and the back control both close the screen.
	 */
	@Override
	public void onClickHandler(View v) {

		// Process by view id.

		switch(v.getId()) {

		case R.id.title_area:
		case R.id.setting_back:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
			switch( v.getId())
			{
				case R.id.btn_ok:
				{
					// The name is looked up from the text actually in the field, so a typed number
					// that matches a contact still returns its name.
					m_Number = m_CEditTextRecipient.getText().toString();
					m_Name = CDeviceSyncContacts.instance().getSearchNameByNumber(CSettingsGPSSMSNumber.this, m_Number);

					// An empty number shows a notice and leaves the screen open without saving.
					if(m_Number.isEmpty()){
						showResultNotiMsg(getString(R.string.Setting_GPS_Location_please_phone_number));
						break;
					}else if(TextUtils.isEmpty(m_Name)){
						m_Name = "";
					}
					
					writeInfo(m_From, m_Number);

					// Reuses the launching intent, so its original extras go back along with NAME
					// and NUMBER.
					Intent intent = getIntent();
					intent.putExtra("NAME", m_Name);
					intent.putExtra("NUMBER", m_Number);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

				// Button for Calling Android Contact List Call Activity
				case R.id.btnsmsnumber:
				{
					// The result comes back in onActivityResult under request code 1.
					Intent intent = new Intent(this, CContactsMain.class);
					intent.putExtra("_calling_class", "GPSSMSActivity");
					intent.putExtra("__contact_mode", 1);
					intent.putExtra("__contact_access", 1);

					if (intent != null) {
						startActivityForResult(intent, 1);
					}
				}
				break;
			}

	}

	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
    	CLogHelper.logi(TAG, "onActivityResult : ["+requestCode+"]");
    	CLogHelper.logi(TAG, "onActivityResult : ["+resultCode+"]");
    	ArrayList<DT_SelectedItem> mArrayList;
	    switch(requestCode)
		{
			case 1:
				// Only result code 1 with a non-empty "__contact_pick_single_req" list is used,
				// and only its first item.
				if (resultCode == 1) {
					mArrayList = data.getParcelableArrayListExtra("__contact_pick_single_req");
					CLogHelper.logd(TAG, "mArrayList : ["+mArrayList+"]");
					if (mArrayList != null && mArrayList.size() > 0) {
						DT_SelectedItem mDT_SelectedItem = mArrayList.get(0);
						// Must be set before setText below, because setText fires the text-change
						// listener that checks it.
						mActivityResult = true;
						String name = mDT_SelectedItem.getName();
						String number = Utility.filterString(mDT_SelectedItem.getNumber(), "1234567890+");

						mContactName.setText(name);
						m_CEditTextRecipient.setText(number);
						m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());
							mWordCount.setText(String.format(getString(R.string.word_count), m_CEditTextRecipient.getText().length(), MAX_EDIT_LENGTH));
						// A threshold of 1000 characters can't be reached under the 31-character
						// cap, so no suggestion list opens over the picked number until the user
						// types again and the listener resets it to 1.
						m_CEditTextRecipient.setThreshold(1000);
					}
                }
				break;

		}

		// Forwarded to the base activity for every request code, including unhandled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Listens for the two broadcast actions that must close this screen.
	 */
	private void registerReceiver() {
		IntentFilter    Apfilter = new IntentFilter();

		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");

		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	private void unregisterReceiver() {
		// Nulling the field makes a second call do nothing.
		if (LocalReceiver != null){
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	/**
	 * Either action ends the activity without setting a result.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());

			if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");

				CSettingsGPSSMSNumber.this.finish();

			} else if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");

				CSettingsGPSSMSNumber.this.finish();
			}
		}
	};

	private void showResultNotiMsg(String msg){

		// Closes any open progress dialog before the notice is shown.
		if(m_ProgressDialog != null){
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		CLogHelper.logd(TAG, "[showResultNotiMsg]");
		// The notice dismisses itself; its listener only logs.
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
			}
		});
		mCNotiDialog.show();

	}
}
