/*
 * Lets the user edit one stored satellite-operator entry (name, MCC and MNC) and save it through
 * CSettingsSATPreference. A save starts from either the Save button or the keyboard Done action,
 * which post SAVE_REQ to m_Handler. The handler checks the fields, joins them into one string and
 * calls setItem. The outcome comes back as a broadcast, which the receiver turns into a
 * SAVE_COMPLETE message for the same handler. Both triggers share m_isDoneClick, so no second
 * request can be posted until a notice dialog is dismissed or validation fails. The screen also
 * closes itself on the tab-change, Bluetooth-disconnect and app-finish broadcasts.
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
import android.widget.Button;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_Operator_Name;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsPreferenceEdit extends CActivity
{
	private static final String TAG = "CSettingsPreferenceEdit";
	/**
	 * Message codes for m_Handler. SAVE_COMPLETE is also passed as the msgid to showResultNotiMsg,
	 * so that dismissing the "saved" notice finishes the activity.
	 */
	public static final int SAVE_REQ = 200;
	public static final int SAVE_COMPLETE = 201;
	
	/**
	 * Values come from the launching Intent's extras. If "_item_id" is missing it defaults to 0,
	 * so the save key becomes "preference0".
	 */
	private String m_strCallingClass = null;
	private String m_Name = null;
	private String m_MCC = null;
	private String m_MNC = null;
	private int m_ItemID = 0;
	
	
	private CEditText m_NameView;
	private CEditText m_MCCView;
	private CEditText m_MNCView;
	private Button m_btnSave, m_btnCancel;
	
	private CSettingsSATPreference m_CSettingsSATPreference = null;
	private CProgress2 m_ProgressDialog = null;
    /**
     * Set when a save is posted and cleared when a notice dialog is dismissed or checkBeforeSave
     * fails. This keeps repeated clicks or Done presses from queueing duplicate SAVE_REQ messages.
     */
    private boolean m_isDoneClick = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_preference_edit);
		
		SetExitAfterDisconnect();

		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		m_Name = intent.getStringExtra("_name");
		m_MCC = intent.getStringExtra("_mcc");
		m_MNC = intent.getStringExtra("_mnc");
		m_ItemID = intent.getIntExtra("_item_id", 0);
		
		// m_Handler is a field initializer, so it already exists here. The preference helper
		// presumably uses it to report back to this activity.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		
		m_NameView = (CEditText) findViewById(R.id.network_name);
		m_MCCView = (CEditText) findViewById(R.id.network_mcc_num);
		m_MNCView = (CEditText) findViewById(R.id.network_mnc_num);
		
		m_btnSave = (Button)findViewById(R.id.prefSave);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLogHelper.logd(TAG, "button Save onClickListenr()");
				
				// The click-time checks only require minimum lengths (MCC at least 3, MNC at least
				// 2). The exact-length check happens later in checkBeforeSave.
				if( m_NameView.getText().toString().length() <= 0 ) {
					showResultNotiDialog(getResources().getString(R.string.SETTINGS_INVALID_NAME_MSG), 3000, false);
				}
				else if(m_MCCView.getText().toString().length() <3){
				    showResultNotiDialog(getResources().getString(R.string.SETTINGS_INVALID_MCC_MSG), 3000, false);
				}
				else if(m_MNCView.getText().toString().length() < 2){
				    showResultNotiDialog(getResources().getString(R.string.SETTINGS_INVALID_MNC_MSG), 3000, false);
				}
				else
				{
				    if(!m_isDoneClick) {
				        m_isDoneClick = true;
				        m_Handler.sendEmptyMessage(SAVE_REQ);
				    }
				}

			}
			
		});
		
		m_btnCancel = (Button)findViewById(R.id.prefCancel);
		m_btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLogHelper.logd(TAG, "button Cancel onClickListenr()");
				onBackPressed();

			}
			
		});
		
		m_NameView.setText(m_Name);
        if (m_Name != null) {
        	m_NameView.setSelection(m_Name.length());
        }
        // Restricts the name to '+', 'A'-'Z' and 'a'-'z'. On any other character the whole field
        // is rolled back to the text it held before the edit.
        m_NameView.addTextChangedListener(new TextWatcher()
        {
        	String beforeStr;
        	boolean bIsInvalid = false;
        	
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Every character of the current text is scanned, not only the inserted ones. For
            	// example, typing '1' (0x31) after "ab" falls in the 0x2C-0x40 band, so bIsInvalid
            	// becomes true.
            	String liter = m_NameView.getText().toString();
            	int strLength = liter.length();
            	
            	for( int i=0; i<=strLength-1; i++ ) {
            		int nAsciiCodeAt_i = (int)liter.charAt(i);
            		
            		// Ascii character is 0x2B(+) ~ 0x7A(z)
            		if( nAsciiCodeAt_i < 0x2B || nAsciiCodeAt_i > 0x7A ) {
            			bIsInvalid = true;
            		}
            		
            		// Reject characters between '+' and 'A' and between 'Z' and 'a'
            		if( (nAsciiCodeAt_i > 0x2B && nAsciiCodeAt_i < 0x41) || (nAsciiCodeAt_i > 0x5A && nAsciiCodeAt_i < 0x61) ) {
            			bIsInvalid = true;
            		}
            	}
            }
   
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	// The text is saved before each change so afterTextChanged has something to
            	// restore.
            	beforeStr = m_NameView.getText().toString();
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
                if ( bIsInvalid ) {
                	showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
                	
                	// The listener is removed while the old text is restored, because setText
                	// would otherwise call this watcher again. The cursor is moved to the end of
                	// the restored text, and the flag is cleared only after the restore.
                	if ( editable.length() != 0 ) {
                		m_NameView.removeTextChangedListener(this);
        	        	m_NameView.setTextKeepState(beforeStr);
        	        	m_NameView.setText(beforeStr);
        	        	m_NameView.setSelection(beforeStr.length());
        	        	m_NameView.addTextChangedListener(this);
        	        	bIsInvalid = false;
                	}
                }
            }
        });
	        
        m_MCCView.setText(m_MCC);
        m_MCCView.setLongClickable(false);
        // The CTextWatcher arguments 3 and 2 match the exact lengths that checkBeforeSave requires
        // for MCC and MNC.
        m_MCCView.addTextChangedListener(new CTextWatcher(this, m_MCCView, 3));
        
        m_MNCView.setText(m_MNC);
        m_MNCView.setLongClickable(false);
        m_MNCView.addTextChangedListener(new CTextWatcher(this, m_MNCView, 2));
        
		m_MNCView.setOnEditorActionListener(new TextView.OnEditorActionListener()  
		 {  
		     @Override  
		     public boolean onEditorAction( TextView v, int actionId, KeyEvent event )  
		     {  
		    	 CLogHelper.logd(TAG, "onEditorAction() actionId = " + actionId );
		
		     	 // Both IME Done and a hardware Enter key start a save without the click handler's
		     	 // checks. Returning false lets the default editor action still run.
		     	 if( actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) )  
		    		 if( !m_isDoneClick ) {
		    		     m_isDoneClick = true;
		    		     m_Handler.sendEmptyMessage(SAVE_REQ);
		    		 }
		
		         return false;  
		     }  
		 });
		
		 CDevice.showKeypad(this);
		
		 // The receiver is registered last, after the views and the handler wiring are ready for
		 // the messages it posts.
		 registerReceiver();
    }
	
	private void registerReceiver()
	{
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_");
		filter.addAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
	}
	
	/**
	 * Returns true only when the name is non-empty, the MCC has exactly 3 characters and the MNC
	 * exactly 2. Otherwise it shows the message for the first check that fails, in that order. For
	 * example, name "Op", MCC "12" and MNC "345" report the MCC message.
	 */
	private boolean checkBeforeSave()
	{
	    boolean bRet = false;
	    
	    if( m_NameView != null && m_NameView.getText().toString().length() > 0 )
	    {
	        if(m_MCCView != null && m_MCCView.getText().toString().length() == 3)
	        {
	            if(m_MNCView != null && m_MNCView.getText().toString().length() == 2)
	            {
	                bRet = true;
	            }
	            else
	            {
	                showResultNotiDialog(getString(R.string.SETTINGS_INVALID_MNC_MSG), 3000, false);
	            }
	        }
	        else
	        {
	            showResultNotiDialog(getString(R.string.SETTINGS_INVALID_MCC_MSG), 3000, false);
	        }
	    }
	    else
	    {
	        showResultNotiDialog(getString(R.string.SETTINGS_INVALID_NAME_MSG), 3000, false);
	    }
	    
	    return bRet;
	}
	
	@Override
	protected void onDestroy()
	{
		// Teardown happens before super.onDestroy(). The receiver is unregistered so no broadcast
		// can post to the handler afterwards, and any open progress dialog is dismissed.
		m_CSettingsSATPreference = null;
		
		
		if( m_BroadcastReceiver != null ) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		
		dismissProgress();
		
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		if( m_strCallingClass != null && m_strCallingClass.length() > 0 )
		{
			finish();
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Safe to call repeatedly. The field is nulled, so a second call does nothing.
	 */
	private void dismissProgress()
	{
		if( m_ProgressDialog != null )
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	/**
	 * Shows a 2-second notice. When it is dismissed, the listed msgid values and SAVE_COMPLETE
	 * finish the activity with result code 1, and the listed ids also hide the soft keypad first.
	 * The double-click guard is cleared on dismissal whatever the msgid.
	 */
	private void showResultNotiMsg(String msg, final int msgid, boolean image)
	{
		dismissProgress();
		final CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, image);
		mCNotiDialog.setOnDismissListener(
				new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
						switch(msgid)
				    	{
							case 49:
							case 50:
							case 51:
							case 52:
							case 53:
							case 54:
							case 55:
							case 56:
							case 57:
						    {
						    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						        imm.hideSoftInputFromWindow(m_MNCView.getWindowToken(), 0); // 소프트 키패드 닫기
						        setResult(1);
								finish();
						    	break;
						    }
						    case SAVE_COMPLETE:
						    {
						    	setResult(1);
								finish();
								break;
						    }
				    	}
						
						m_isDoneClick = false;
					}
				});
		mCNotiDialog.show();
	}
	
    // -------------------------------------------------------------
    //  Show Noti Message Function
    // -------------------------------------------------------------
    private void showNotiMsg(String msg)
    {
        dismissProgress();
        final CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
        mCNotiDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
 
                        m_isDoneClick = false;
                    }
                });
        mCNotiDialog.show();
    }

	
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if( msg != null )
			{
				CLogHelper.logd( TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj );
				
				switch(msg.what)
				{
 
					// This re-checks the fields because the keyboard Done action posts SAVE_REQ
					// without the click-time checks. Here MCC must be
					// exactly 3 and MNC exactly 2 characters.
					case SAVE_REQ:
					{
						
						// Stop when the entered operator data is invalid
						if( !checkBeforeSave() )
					    {
							m_isDoneClick = false;
					    	break;
					    }
						
                        // The three fields are joined with "@@##AND##@@". For example, name "Op",
                        // MCC "123" and MNC "45" give "Op@@##AND##@@123@@##AND##@@45", stored
                        // under the key "preference" plus the item id.
                        String Data = 
                                m_NameView.getText().toString()
                                + "@@##AND##@@"
                                + m_MCCView.getText().toString()
                                + "@@##AND##@@"
                                + m_MNCView.getText().toString();
						
						// The progress dialog is kept in m_ProgressDialog so that dismissProgress
						// can close it when the result or a failure notice arrives.
						m_ProgressDialog = new CProgress2(
								CSettingsPreferenceEdit.this,
								getString( R.string.topic_saving),
								false,
								R.drawable.ic_satellite,
								true,
								2000  // 2 Secound
						);
						// A false return is treated as immediate failure. On success nothing more
						// happens here until the broadcast delivers SAVE_COMPLETE.
						if( !m_CSettingsSATPreference.setItem( "preference"+Integer.toString(m_ItemID), Data) )
						{
							showNotiMsg(getString(R.string.SAVE_FAIL));
						}
						break;
					}
					case SAVE_COMPLETE:
					{
						// msg.obj is the DT_Operator_Name parcel that the receiver took from the
						// "Data" extra. A CME return shows the matching error text and keeps the
						// screen open; any other value counts as saved.
						DT_Operator_Name inData = (DT_Operator_Name)msg.obj;
						dismissProgress();
						
						switch( inData.getReturnValue() )
					    {
					    	case CME:
					    	{
					    		showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
					    		break;
					    	}
					    	default :
					    	{
							    showResultNotiMsg(getString(R.string.SETTINGS_SAVED), SAVE_COMPLETE, true);
					    		break;
					    	}
					    }
						
					    break;
					}
				}
			}
		}
	};
	
	/**
	 * The read-operation-name action is handed to m_Handler as SAVE_COMPLETE carrying the parcel.
	 * The three lifecycle actions close the screen at once.
	 */
	private BroadcastReceiver m_BroadcastReceiver
			= new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			 CLogHelper.logi(TAG, "BrocastReceiver = " + intent.getAction());
			 
			 Message msg = null;
			 
			if( "_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_".equals( intent.getAction()) )
			{
				msg = m_Handler.obtainMessage(SAVE_COMPLETE, intent.getParcelableExtra("Data"));
			}
			else if( intent.getAction().equals( "_kr.co.eltador.app.ACTION_CHANGE_TAB_" )
					|| intent.getAction().equals( "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_" )
					|| intent.getAction().equals( "_kr.co.eltador.app.ACTION_APP_FINISH_" ) ){
				finish();
			}
			
			if( msg != null )
				m_Handler.sendMessage(msg);
			
		}
	};
	
	
    /**
     * Both the title area and the back control behave like the system back key.
     */
    @Override
    public void onClickHandler(View view){
        switch(view.getId()) {
            case R.id.title_area:
            case R.id.setting_back:
                onBackPressed();
                break;
        }
    }
    
    /**
     * Lets other code post a bare message code, such as SAVE_REQ, to this activity's handler.
     */
    public void sendHandleMessge(int inWhat) {
    	Message msg = m_Handler.obtainMessage();
    	msg.what = inWhat;

    	if (msg != null) {
    		m_Handler.sendMessage(msg);
    	}
    }
	
}
