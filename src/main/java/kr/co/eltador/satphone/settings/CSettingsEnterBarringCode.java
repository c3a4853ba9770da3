/*
 * A dialog that takes a call-barring code of exactly m_maxLength characters and saves it through
 * CSettingsSATPreference under "call_barring_code". Pressing Done or Enter with a short entry
 * keeps the dialog open. A full entry hides the keyboard, dismisses the dialog and stores the
 * text. A receiver registered in the constructor closes the dialog on a Bluetooth disconnect or an
 * app-finish broadcast. It does this by posting BT_DISCONNECTED to m_Handler. dismiss unregisters
 * that receiver.
 */
package kr.co.eltador.satphone.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsEnterBarringCode extends Dialog{
	private final static String TAG = "*** CSettingsEnterBarringCode ***";
	private CEditText m_EditText = null;  
	private Context m_Context;
	private CSettingsSATPreference m_CSettingsSATPreference;
	public boolean m_bIsOk = false;
	private Button mOk;
    private Button mCancel;  
    /**
     * Both the input length cap and the minimum needed to accept, so an accepted code is exactly 4
     * characters.
     */
    private int m_maxLength = 4;
    
    public CSettingsEnterBarringCode(Context context) { 
        super(context); 
        m_Context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.settings_custom_dialog); 	 
        
        // Broadcast receiver
        IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		// Registered once per dialog instance. dismiss unregisters it and nulls the field, so a
		// second dismiss skips the unregister.
		Utility.registerLocalReceiver(m_Context, m_BroadcastReceiver, filter);
        
        ((TextView)findViewById(R.id.settings_custom_tv1)).setText(R.string.SETTINGS_CALL_ENTER_BARRING_CODE);
			
        m_EditText = (CEditText)this.findViewById(R.id.settings_custom_pin2_code);
        if (m_EditText != null) { 
        	// The field always starts empty. Unlike the divert number dialog, no stored value is
        	// read back.
        	m_EditText.setText(""); // Set Barring code
        	InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(m_maxLength);
            m_EditText.setFilters(filterArray);
            m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					CLogHelper.logd(TAG,"onEditorAction() actionId = " + actionId);
					// Accepts either the IME Done action or an Enter key event. event is null for
					// plain IME actions, so it is checked before its key code is read.
					if((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
					{
						CLogHelper.logd(TAG,"Input barring code length = " + m_EditText.length());
						// Returning true consumes the action, so a 3-character entry such as "123"
						// leaves the dialog open and nothing is saved.
						if (m_EditText.length() < m_maxLength) {
							return true;
						}
						else {
							String strInput = m_EditText.getText().toString();
							CLogHelper.logd(TAG,"Input barring code entered");
							InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);   
						    imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
						    // dismiss nulls m_CSettingsSATPreference, so the preference instance
						    // is fetched after dismissing, just before the write.
						    CSettingsEnterBarringCode.this.dismiss();
						    m_CSettingsSATPreference = CSettingsSATPreference.getInstance(m_Context, m_Handler);
						    m_CSettingsSATPreference.setItem("call_barring_code", strInput);
						    return true;
						}
					}						
					// Other editor actions return false and get the editor's default handling.
					return false;
				}            	      	
            });
        }
    }			 

    /* (non-Javadoc)
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
		InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Before P the field takes focus and the keyboard is requested through the window's soft
		// input mode. From P on, the field takes focus and showSoftInput is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			m_EditText.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			m_EditText.requestFocus();
			imm.showSoftInput(m_EditText, InputMethodManager.SHOW_IMPLICIT);
		}
		super.show();
	} 
	 
    /* (non-Javadoc)
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public void dismiss() { 
        // Clears the preference reference. Saving happens in the editor listener, which fetches
        // its own instance after this call.
        m_CSettingsSATPreference = null;
        if (m_BroadcastReceiver!= null)
		{
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.dismiss();
    }
     
     
    // broadcast receiver
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG,"onReceive() getAction22 = " + intent.getAction());
			Message msg = null;						    
		    // The outer check and the inner check test the same action, so a disconnect always
		    // produces the message.
		    if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
		    	CLogHelper.logd(TAG,"msg.what = BT_DISCONNECTED");		    	
		    	if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
		    		// Both actions map to BT_DISCONNECTED, which m_Handler treats as "close the dialog".
		    		msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);		
				}		       	
	            if (msg != null) m_Handler.sendMessage(msg);
			}
		    else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
		    	 Message msg22 = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
		    	 if (msg22 != null) m_Handler.sendMessage(msg22);
		    }
		}
	}; 
	 
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only BT_DISCONNECTED is handled. Any other what value is logged and ignored.
			if (msg != null) {
		    	CLogHelper.logd(TAG,"handleMessage() what = " + msg.what + " Object = " + msg.obj);
		        switch(msg.what){		    
			    case CGlobalDef.BT_DISCONNECTED: // BT disconnected
			    	CLogHelper.logd(TAG,"msg.what = BT_DISCONNECTED");
			    	CSettingsEnterBarringCode.this.dismiss();
					break;
			    }
		    }								
		}
	}; 
}
