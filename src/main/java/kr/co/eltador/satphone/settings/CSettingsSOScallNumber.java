/*
 * Lets the user view, edit, call and save the satellite phone's SOS number, with contact
 * suggestions as they type and a full contact picker. onCreate registers a local broadcast
 * receiver and then posts MSG_SOSNUM_GET. InnerHandler shows a progress dialog and asks the comm
 * layer for the number. The device reply arrives as a broadcast, and the receiver routes it to
 * MSG_SOSNUM_GET_RESP or MSG_SOSNUM_EXEC_RESP according to mSendCommandType, so that field must be
 * set before each request goes out. Saving follows the same path through MSG_SOSNUM_EXEC, and a
 * successful reply stores the field's text in CSettingsSATPreference under "sos_number".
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsFindRecipientsCursorAdapter;
import kr.co.eltador.app.custom.CAutoCompleteTextView;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_19_sosnum_in_02_resp;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * Acts as the click listener for the contact, call, OK and cancel buttons wired in onCreate;
 * onClickHandler separately covers the title area and back button.
 */
public class CSettingsSOScallNumber extends CActivity implements View.OnClickListener
{
	private final static String TAG = "CSettingsSOScallNumber";
	

	/**
	 * MSG_SOSNUM_GET and MSG_SOSNUM_EXEC start requests and are also the values stored in
	 * mSendCommandType, which the receiver uses to pick the matching _RESP code for the reply.
	 */
	private static final int MSG_SOSNUM_GET = 10;
	private static final int MSG_SOSNUM_GET_RESP = 11;
	private static final int MSG_SOSNUM_EXEC = 12;
	private static final int MSG_SOSNUM_EXEC_RESP = 13;
	/**
	 * Handled in InnerHandler: SAVE_OK writes the contact DB entry and shows the saved notice, and
	 * SAVE_FAIL shows the failure notice.
	 */
	private static final int SAVE_OK = 14;
	private static final int SAVE_FAIL = 15;
	
	private CSettingsSATPreference m_CSettingsSATPreference = null;
	
	private String m_strCallingClass = null;
	private TextView mWordCount = null;
	private CAutoCompleteTextView m_CEditTextRecipient = null;
	/**
	 * Set by onActivityResult just before it fills the field, so that the next text-change
	 * callback skips the name lookup and keeps the picked contact's name.
	 */
	private boolean mActivityResult = false;
	private ImageButton mBtnContact = null;
	private Button mBtnCall = null;
	private Button mOkBtn = null;
	private Button mCancelBtn = null;
	/**
	 * Holds 0 until the first request; while it matches neither request code, a reply broadcast
	 * builds no message and is dropped.
	 */
	private int mSendCommandType = 0;
	private TextView mContactName = null;
	/**
	 * True until the first non-empty text change, which looks up a contact name for the number and
	 * turns suggestions off by raising the threshold.
	 */
	private boolean mIsfirst = false; 
	boolean m_isDoneClick = false;
	/**
	 * Guards against double taps on the call and contact buttons; onResume clears both, so they
	 * re-arm when this screen comes back to the front.
	 */
	private boolean m_isCallClick = false;
	private boolean m_isPlusClick = false;
	private CContactsFindRecipientsCursorAdapter m_ContactsRecipientAdapter;
	private Cursor m_CursorContactsRecipient;
	/**
	 * Name and filtered number of the last suggestion picked from the autocomplete list.
	 */
	private String mTmp_currName;
	private String mTmp_currNumber;
	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_call_setting_sos_call_number);
        
        SetExitAfterDisconnect();
        
        // The receiver is registered before MSG_SOSNUM_GET is posted at the end of onCreate, so it
        // is already listening when the device reply arrives.
        registerReceiver();

        Intent intent = getIntent();
        m_strCallingClass = intent.getStringExtra("_calling_class");
        intent.getStringExtra("__sos_call_number_");
        
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		// The field and counter start empty, giving a count of 0 against the 30 limit; the stored
		// number is filled in later by MSG_SOSNUM_GET_RESP.
		String sosNumber_str = "";
		
        String wordcount = String.format(getString(R.string.word_count), sosNumber_str.length(), 30);
        mWordCount = (TextView)findViewById(R.id.number_word_count);
        mWordCount.setText(wordcount);
		
		m_CEditTextRecipient = (CAutoCompleteTextView) findViewById(R.id.number_message);
		m_CEditTextRecipient.setText(sosNumber_str);
		m_CEditTextRecipient.setInputType(InputType.TYPE_CLASS_PHONE);
    	
		mContactName = (TextView)findViewById(R.id.contact_name);
		mBtnContact = (ImageButton)findViewById(R.id.number_contact);
		mBtnCall = (Button)findViewById(R.id.sosCall);
		mOkBtn = (Button)findViewById(R.id.btn_ok);
        mCancelBtn = (Button)findViewById(R.id.btn_cancel);
		
        mOkBtn.setEnabled(true);
        
		mBtnContact.setOnClickListener(this);
		mBtnCall.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        
        /** Keep the soft keyboard visible */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mIsfirst = true;
        
        
        // Caps input at 30 characters, the same limit shown in every word-count string.
        m_CEditTextRecipient.addTextChangedListener(new CTextWatcher(this, m_CEditTextRecipient, 30, 0));
        
		m_CEditTextRecipient.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Done or Enter with non-empty text triggers the OK button and returns false; any
				// other case returns true and consumes the action, so an empty field does nothing.
				if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
				{
			    	String number = m_CEditTextRecipient.getText().toString();
		            if (!TextUtils.isEmpty(number)) 
		            {
		            	mOkBtn.performClick();
		            	return false;
		            }
				}
				return true;
			}
		});
        
		// The cursor passed here is still null; cursors come from the filter query provider below
		// each time the typed text changes.
		m_ContactsRecipientAdapter = new CContactsFindRecipientsCursorAdapter(this, m_CursorContactsRecipient, 2);
		m_ContactsRecipientAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			
			@Override
			public Cursor runQuery(CharSequence constraint) 
			{
				Cursor retval = null;
				// A null constraint yields a null cursor, which gives no suggestions; otherwise
				// the latest cursor is also kept in m_CursorContactsRecipient.
				if (constraint != null) 
				{
					m_CursorContactsRecipient = CDeviceSyncContacts.instance().getFindRecipients(CSettingsSOScallNumber.this, constraint.toString(), null, null, null, null);
					retval = m_CursorContactsRecipient;
				}
				return retval;
			}
		});
		
		m_CEditTextRecipient.setAdapter(m_ContactsRecipientAdapter);
		m_CEditTextRecipient.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Name and number are read from the adapter's own state, not from the clicked
				// position.
				String name = m_ContactsRecipientAdapter.getName();
				String number = m_ContactsRecipientAdapter.getNubmer();
				
				if(number != null && !number.isEmpty())
				{
					mTmp_currName = name;
					// Passes the number through Utility.filterString with digits and '+' as the
					// allowed characters before it is shown and counted.
					mTmp_currNumber = Utility.filterString(number, "1234567890+");
					m_CEditTextRecipient.setText(mTmp_currNumber);
					/** Cursor Position Update */
					m_CEditTextRecipient.setSelection(mTmp_currNumber.length());

					mContactName.setText(mTmp_currName);
					
					String wordcount = String.format(
							CSettingsSOScallNumber.this.getString(R.string.word_count), mTmp_currNumber.length(), 30);
					mWordCount.setText(wordcount);
				}
				else
				{
					/** Selected contact has no number: clear the fields */
					m_CEditTextRecipient.setText("");
					
					mContactName.setText("");
					String wordcount = String.format(CSettingsSOScallNumber.this.getString(R.string.word_count), 0, 30);
					mWordCount.setText(wordcount);
				}
			}
		});
		
		
		m_CEditTextRecipient.setOnTextChangeListener(new CAutoCompleteTextView.OnAutoCompleteTextChangeListener() 
    	{
			@Override
			public void onTextChanged(View v, CharSequence s) 
			{
				String wordcount = String.format(getString(R.string.word_count), s.length(), 30);
				mWordCount.setText(wordcount);
            	
            	// A text change caused by the contact picker is consumed once here: the flag is
            	// cleared and the picked name is left in place.
            	if (mActivityResult) 
            	{
            		mActivityResult = false;
				} 
            	else 
            	{
	            	// For example, when the loaded number first appears, mIsfirst is true, so the
	            	// name is looked up and the threshold goes to 1000, which keeps suggestions
	            	// closed. Later edits take the else branch, which sets the threshold to 1 and
	            	// clears the name, so suggestions reopen from the first typed character.
	            	if (s.length() > 0 && mIsfirst) 
	            	{
						mIsfirst = false;
						m_CEditTextRecipient.setThreshold(1000);
						String to = CDeviceSyncContacts.instance().getSearchNameByNumber(CSettingsSOScallNumber.this, s.toString());
						mContactName.setText(to);
					}
					else 
					{
						m_CEditTextRecipient.setThreshold(1);
						mContactName.setText("");
					}
            	}
			}
		});
		
        
        // The global takes only this starting value; the load and save replies update the
        // preference, not CGlobalValue.SOS_NUMBER.
        CGlobalValue.SOS_NUMBER = sosNumber_str;
        CLogHelper.logd(TAG, "SOS_NUMBER: " + sosNumber_str);
        
        sendHandleMessge(MSG_SOSNUM_GET);
    }
    
	@Override
	protected void onResume() 
	{
		super.onResume();
		m_isCallClick = false;
		m_isPlusClick = false;
	}

    public void onClick(View inView) 
	{
		switch (inView.getId()) 
		{
			case R.id.btn_cancel:
				finish();
				break;
				
			case R.id.btn_ok:
				// Only posts the request; InnerHandler's m_isDoneClick check is what blocks a
				// second save while one is pending.
				sendHandleMessge(MSG_SOSNUM_EXEC);
				break;
				
			case R.id.number_contact:
				if(!m_isPlusClick){
					m_isPlusClick = true;
					Intent intent = new Intent(this, CContactsMain.class);
					intent.putExtra("_calling_class", "CSettingsSOScallNumber");
					intent.putExtra("__contact_mode", 1);
					intent.putExtra("__contact_access", 1);
					if(intent != null){
						// Request code 1 is the one matched in onActivityResult.
						startActivityForResult(intent, 1);
					}
				}
				break;
				
			case R.id.sosCall:
				if(!m_isCallClick){
					// While this app flag is set, a notice is shown and the method returns without
					// setting m_isCallClick.
					if(CAppMain.getAppMain().mIsGalaxySCall)
					{
						CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.Smart_Phone_Call), 2000, false);
						notiDialog.show();
						return;
					}
					
					String number = m_CEditTextRecipient.getText().toString();
					
					if (!TextUtils.isEmpty(number)) 
					{
						// Set before validation; the invalid-number and USSD paths clear it again,
						// while a launched call keeps it set until onResume.
						m_isCallClick = true;
						if(CPhoneNumberformat.CheckInvalidNumber(number))
						{
							CNotiDialog notCallDialog = new CNotiDialog(this, getString(R.string.Invalid_number), 2000, false);	
							notCallDialog.show();
							m_isCallClick = false;
							break;
						}
						
						// If Utility.startUSSDCallActivity returns true, the outgoing call screen
						// is not opened.
						if(Utility.startUSSDCallActivity(this, number))
						{
							m_isCallClick = false;
							break;
						}
					
						Intent intent = new Intent(this, OutgoingCallActivity.class);
						intent.setData(Uri.fromParts("tel", number, null));
						intent.putExtra("_calling_class", "CSettingsSOScallNumber");
						// The keyboard is hidden explicitly because onCreate forces it always
						// visible for this window.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(m_CEditTextRecipient.getWindowToken(), 0);
						
						// If startActivity throws, the intent is retried through
						// startFullActivity.
						try {
							startActivity(intent);
						} catch (Exception e) {
							startFullActivity(intent);
						}
					}
				}
				break;
		}
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		CLogHelper.logi(TAG, "onActivityResult : [" + requestCode + "]");
		CLogHelper.logi(TAG, "onActivityResult : [" + resultCode + "]");
		switch (requestCode) 
		{
			case 1: 
			{
				// Result code 1 from the picker carries a list of DT_SelectedItem, and only the
				// first entry is used.
				if(resultCode == 1)
				{
					ArrayList<DT_SelectedItem> mArrayList = data.getParcelableArrayListExtra("__contact_pick_single_req");
					CLogHelper.logd(TAG, "mArrayList : [" + mArrayList+ "]");
					if(mArrayList != null && mArrayList.size() > 0)
					{
						DT_SelectedItem mDT_SelectedItem = mArrayList.get(0);
						int cnt = mDT_SelectedItem.getNumber().length();
						CLogHelper.logd(TAG, "mDT_SelectedItem cnt = " +  cnt + " getNumber = " + mDT_SelectedItem.getNumber());
						// Must be set before setText below so the text-change callback keeps the
						// picked name instead of looking one up.
						mActivityResult = true;

						String name = mDT_SelectedItem.getName();
						String number = mDT_SelectedItem.getNumber();

						CLogHelper.logd(TAG, "name = " +  name +" number = " + number);
						mContactName.setText(name);
						m_CEditTextRecipient.setText(number);
						
						/** Cursor Position Update */
						m_CEditTextRecipient.setSelection(m_CEditTextRecipient.getText().toString().length());

						mWordCount.setText(String.format(getString(R.string.word_count), m_CEditTextRecipient.getText().length(), 30));
						// A threshold of 1000 keeps the suggestion dropdown from opening over the
						// number just picked.
						m_CEditTextRecipient.setThreshold(1000);
						
						
					}
				}
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    public void onBackPressed() 
	{
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
        	
        	super.finish();
        } else {
			finish();
        }
	}
    
    @Override
	protected void onDestroy() 
	{
		releaseResource();
		unregisterReceiver();
		if (m_ContactsRecipientAdapter != null) {
			// Gives the adapter a null cursor so it lets go of the last query cursor before the
			// activity is gone.
			m_ContactsRecipientAdapter.changeCursor(null);
		}
		super.onDestroy();
	}
    
    /**
     * m_ProgressDialog is static, so it is dismissed and nulled here to keep a dialog built on
     * this activity from outliving it.
     */
    public void releaseResource() 
    {
    	showProgressDialog(false);
    	if(m_ProgressDialog != null) {
    		m_ProgressDialog.dismiss();
    		m_ProgressDialog = null;
    	}
    	
		m_CSettingsSATPreference = null;
	}
    
    /**
     * Stores the SOS number as a contact in the app's contacts DB, keyed by SIM index 2. If a row
     * already exists, it updates the row and then replaces its data entry by remove-then-insert.
     * Otherwise it inserts the row, and only when the new id is above 0 inserts the data entry.
     * Dashes are removed from the number first, so "123-456" is stored as "123456".
     */
    private void updateContactDB() 
    {
    	CLogHelper.logd(TAG, "updateContactDB()");
        
        
        CContactsDBAdapter m_CContactsDBAdapter = new CContactsDBAdapter(this);
        if(m_CContactsDBAdapter != null) 
        {
        	Cursor mCursor = null;
        	try {
				if(m_CContactsDBAdapter.open())
				{
					CContactsDTO mDTO = new CContactsDTO();
					
			  		mDTO.setLocation(1);
			  		mDTO.setSimIndex(2);
			  		mDTO.setPictureID("");
			  		mDTO.setFullName(getString(R.string.CT_SOS_NUMBER));
			  		
			  		mCursor = m_CContactsDBAdapter.getRowInfoCursorBySIMIndex(2);
			  		
			  		CLogHelper.logd(TAG, "mCursor = " + mCursor);
			  		if(mCursor != null && mCursor.getCount() > 0)
			  		{
			  			mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
			  			// The row id is read from column 0 of the SIM-index lookup.
			  			int m_RowID = mCursor.getInt(0);
						CLogHelper.logd(TAG, "updateContact(ROW) result id = " + m_RowID);
						m_CContactsDBAdapter.updateContact(m_RowID, mDTO);
						
						
						String data = m_CEditTextRecipient.getText().toString().replace("-", "");
						mDTO.setData(data);
						mDTO.setID(m_RowID);
		                mDTO.setCategory(getText(R.string.CT_SAT).toString());
		                mDTO.setSortIndex(0);
						
						m_CContactsDBAdapter.removeData(m_RowID);
						mDTO.setID(m_RowID);
						m_CContactsDBAdapter.insertData(mDTO);
						CLogHelper.logd(TAG, "insertData(DATA) result id = " + m_RowID);
			  		}
			  		else
			  		{
			  			mDTO.setCreateDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
			  			mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
			  			int m_RowID = (int)m_CContactsDBAdapter.insertContact(mDTO);
			  			CLogHelper.logd(TAG, "insertData(ROW) result id = " + m_RowID);
			  			if(m_RowID > 0)
			  			{
			  				String data = m_CEditTextRecipient.getText().toString().replace("-", "");
							mDTO.setData(data);
							mDTO.setID(m_RowID);
			                mDTO.setCategory(getText(R.string.CT_SAT).toString());
			                mDTO.setSortIndex(0);
			                
							m_RowID = (int)m_CContactsDBAdapter.insertData(mDTO);
							CLogHelper.logd(TAG, "insertData(DATA) result id = " + m_RowID);
			  			}
			  		}
				}
			} catch (Exception e) {
				CLogHelper.loge(TAG, "CContactsDBAdapter Access Exception");
				return;
			}
	  		
			// Cursor and adapter are closed in separate try blocks, so a failing cursor close
			// still lets the adapter close.
			if(mCursor != null)
			{
				try {
					CLogHelper.logd(TAG, "Try Cursor.close();");
					mCursor.close();
				} 
				catch (Exception e) { CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage()); }
			}
			
			try {
				CLogHelper.logd(TAG, "Try m_CContactsDBAdapter.close();");
				m_CContactsDBAdapter.close();
			} 
			catch (Exception e) { CLogHelper.loge(TAG, "CContactsDBAdapter Close Exception = " + e.getMessage()); }
        }
    }
    
	/**
	 * Listens for the SOS-number reply, a Bluetooth disconnect and an app-finish request; the last
	 * two close this screen.
	 */
	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}
	
	private void unregisterReceiver() {
		// Nulling the field makes a second call a no-op.
		if(LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}
	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi( TAG, "BrocastReceiver = " + inIntent.getAction() );
			Message msg = null;
			
			if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP")) 
			{
				// The reply's "Data" parcelable goes to the handler as msg.obj; if
				// mSendCommandType matches neither request, msg stays null and nothing is sent.
				switch(mSendCommandType)
				{
					case MSG_SOSNUM_GET: 
					{
						msg = m_Handler.obtainMessage(MSG_SOSNUM_GET_RESP, inIntent.getParcelableExtra("Data"));
						
						break;
					}
					case MSG_SOSNUM_EXEC:
					{
						msg = m_Handler.obtainMessage(MSG_SOSNUM_EXEC_RESP, inIntent.getParcelableExtra("Data"));
						
						break;
					}
						
				}
			}
			else if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_"))
			{
				finish();
			}
			else if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_"))
			{
				finish();
			}
			
			if(msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};	
	
    /**
     * Static, with a weak reference to the activity, so queued messages do not keep the activity
     * itself reachable.
     */
    static class InnerHandler extends Handler 
    {
		WeakReference<CSettingsSOScallNumber> m_HandlerObj;
		
		InnerHandler(CSettingsSOScallNumber handlerobj) 
		{
			m_HandlerObj = new WeakReference<CSettingsSOScallNumber>(handlerobj);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			final CSettingsSOScallNumber handlerobj = m_HandlerObj.get();
			if(msg == null) return;
			
			DT_ap_04_me_control_and_status_19_sosnum_in_02_resp inData = null;
			
			switch (msg.what) 
			{
				case MSG_SOSNUM_GET: //IN
				{
					// Set before the request goes out so the receiver maps the reply to
					// MSG_SOSNUM_GET_RESP.
					handlerobj.mSendCommandType = MSG_SOSNUM_GET;
					// Uses the outer class's static m_ProgressDialog, which the response cases and
					// releaseResource dismiss.
					m_ProgressDialog = new CProgress(handlerobj, "", handlerobj.getString(R.string.LOADING));
					m_ProgressDialog.show();
                    
                    CAppMain.getCommRill().GetSOSNUM();
					
					break;
				}
				case MSG_SOSNUM_GET_RESP: //RESP
				{
					if(m_ProgressDialog != null){
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					} 
					
					inData = (DT_ap_04_me_control_and_status_19_sosnum_in_02_resp)msg.obj;
					
					/**
					 * False, CME
					 */
					switch(inData.getValueOfReturn()) 
					{
						// The False case carries the stored number, which is put in the field with
						// the cursor at its end and also written to the preference.
						case False:
						{
							handlerobj.m_CEditTextRecipient.setText(inData.getSOSnumber());
			        		
							/** Cursor Position Update */
							handlerobj.m_CEditTextRecipient.setSelection(inData.getSOSnumber().length());
							
			        		handlerobj.setSOSNum(inData.getSOSnumber());
							break;
						}
						case CME:
						{
							// showNotiMsg displays the CME text and sets result 1 when the dialog
							// is dismissed.
							handlerobj.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
							break;
						}
					}
					break;
				}
								
				
				case MSG_SOSNUM_EXEC:
				{	
					// This blocks a second save while one is pending. The flag is cleared by the
					// dismiss listeners of the result dialogs below, or at once for any other reply.
					if( handlerobj.m_isDoneClick ) { return; }
					else {	handlerobj.m_isDoneClick = true; }
					
					handlerobj.mSendCommandType = MSG_SOSNUM_EXEC;
					m_ProgressDialog = new CProgress(handlerobj, "", handlerobj.getString(R.string.topic_saving));
					m_ProgressDialog.show();
                    
					// Sends the field text exactly as typed, dashes included, unlike
					// updateContactDB, which removes them.
					CAppMain.getCommRill().ExecSOSNUM(handlerobj.m_CEditTextRecipient.getText().toString());
					
					break;
				}
				case MSG_SOSNUM_EXEC_RESP:
				{
					if(m_ProgressDialog != null){
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					} 
					
					inData = (DT_ap_04_me_control_and_status_19_sosnum_in_02_resp)msg.obj;
					
					/**
					 * True, CME
					 */
					switch(inData.getValueOfReturn()) 
					{
						case True:
						{
							// Saves the field's current text, not a number taken from the reply.
							handlerobj.setSOSNum(handlerobj.m_CEditTextRecipient.getText().toString());
							
							handlerobj.showResultNotiDialog(handlerobj.getString(R.string.SETTINGS_SAVED), 
															1000, true, 
															new DialogInterface.OnDismissListener() {
																public void onDismiss(DialogInterface arg0) { handlerobj.m_isDoneClick = false; }
																});
							break;
						}
						case CME:
						{
							handlerobj.showResultNotiDialog(CAppMain.getCommRill().getCmeString(inData.getCmeError()), 
															1000, false, 
															new DialogInterface.OnDismissListener() {
																public void onDismiss(DialogInterface arg0) { handlerobj.m_isDoneClick = false; }
																});
							break;
						}
						default:
						{
							// Any other return value clears the save guard at once with no dialog;
							// the progress dialog was already dismissed above.
							handlerobj.m_isDoneClick = false;
							break;
						}
					}
					break;
				}
				case SAVE_OK:
				{
					handlerobj.showProgressDialog(false);

					// The contact DB write runs before the saved notice is shown, so the notice
					// follows the DB update.
					handlerobj.updateContactDB();
					handlerobj.showResultNotiDialog(handlerobj.getString(R.string.SETTINGS_SAVED), 
													1000, true, 
													new DialogInterface.OnDismissListener() {
														public void onDismiss(DialogInterface arg0) { handlerobj.m_isDoneClick = false; }
														});
					break;
				}
				case SAVE_FAIL:
				{
					handlerobj.showProgressDialog(false);
	
					handlerobj.showResultNotiDialog(handlerobj.getString(R.string.SAVE_FAIL), 
													1000, false, 
													new DialogInterface.OnDismissListener() {
														public void onDismiss(DialogInterface arg0) { handlerobj.m_isDoneClick = false; }
														});
					break;
				}
				
			}
		}
	}
    
    /**
     * Posts an empty message with only the what code to m_Handler, so the request runs later on
     * the handler's looper and not inside the caller.
     */
    public void sendHandleMessge( int inWhat ) 
	{
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		
		if( msg != null )
		{
			m_Handler.sendMessage( msg );
		}
	}
    
    /**
     * Re-fetches the preference singleton each time because releaseResource nulls the field; a
     * null number writes nothing.
     */
    public void setSOSNum(String number) 
    {
    	if(number != null) {
			m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
    		m_CSettingsSATPreference.setItem("sos_number", number);
    	}
	}
    
    /**
     * Created during construction, so the handler is bound to the looper of the thread that builds
     * the activity.
     */
    private InnerHandler m_Handler = new InnerHandler(this);
    /**
     * Static, so one progress dialog reference is shared by the handler and every instance of this
     * screen.
     */
    private static CProgress m_ProgressDialog = null;
    
    private static final int MAX_EDIT_LENGTH = 30;

    /**
     * Binded click process method
     */
	@Override
	public void onClickHandler(View view)
	{
		switch(view.getId())
		{
			case R.id.title_area:
			case R.id.setting_back:
				finish();
				break;
				
			default:
				break;
		}	
	}

	/**
	 * Shows a 2000 duration notice and, when it is dismissed, sets result 1 for whoever started
	 * this screen.
	 */
	private void showNotiMsg(String msg) 
	{
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000,false);
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) 
			{
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				setResult(1);
			}
		});
        mCNotiDialog.show();
	}
}
