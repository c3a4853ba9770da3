/*
 * A dialog that edits the call-divert number stored through CSettingsSATPreference under
 * "call_divert_number". The constructor prefills the field from the stored value. Done or Enter
 * hides the keyboard, dismisses the dialog and writes whatever text is in the field, with no
 * length or format check. A receiver registered in the constructor closes the dialog on a
 * Bluetooth disconnect or an app-finish broadcast, through BT_DISCONNECTED on m_Handler. dismiss
 * hides the keyboard and unregisters that receiver.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsEnterDivertNumber extends Dialog{ 
	private final static String TAG = "*** CSettingsEnterDivertNumber ***";
	private Context m_Context;
	private CEditText m_EditText = null;  
	private CSettingsSATPreference m_CSettingsSATPreference;
	
    public CSettingsEnterDivertNumber(Context context) { 
        super(context); 
        m_Context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.settings_custom_dialog_enter_number); 	 
        
        // Broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(m_Context, m_BroadcastReceiver, filter);
        
        ((TextView)findViewById(R.id.settings_custom_tv1)).setText(R.string.SETTINGS_CALL_DIVERTING_ENTER_NUMBER);
			
        m_EditText = (CEditText)this.findViewById(R.id.settings_custom_pin2_code);
        // Fetched here to prefill the field. The same instance is reused for the write in the
        // editor listener.
        m_CSettingsSATPreference = CSettingsSATPreference.getInstance(m_Context, m_Handler);
        String m_strTmp = m_CSettingsSATPreference.readItem("call_divert_number");
        // A null value and the literal string "null" both count as no stored number, and the field
        // is left empty.
        if (m_strTmp != null && !m_strTmp.equals("null")) {
        	m_EditText.setText(m_strTmp);
		}else{
			m_EditText.setText("");
		}
        
        // The watcher only logs each change and does not alter the text.
        m_EditText.addTextChangedListener(watcher);
        CLogHelper.logd("TAG", "Read item, m_strTmp= "+m_strTmp);
        m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any text is saved on Done or Enter, including an empty string.
				if((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);   
				    imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
					// This class's dismiss leaves m_CSettingsSATPreference untouched, so the write
					// below still has a valid instance. It is nulled only after the save.
					CSettingsEnterDivertNumber.this.dismiss();
				    m_CSettingsSATPreference.setItem("call_divert_number", m_EditText.getText().toString());
				    m_CSettingsSATPreference   = null;

					CLogHelper.logd("TAG","Input number= " + m_EditText.getText().toString());
				}						
				// Returns false even after saving, so the editor's default action handling still
				// runs.
				return false;
			}    
        	      	
        });
        
    }			 
    /* (non-Javadoc)
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
		InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Below API P the keyboard is requested with the edit text's window token. From P on, the
		// field takes focus and showSoftInput is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			imm.showSoftInputFromInputMethod(m_EditText.getWindowToken(), 
					InputMethodManager.SHOW_IMPLICIT); 
		} else {
			m_EditText.requestFocus();
			imm.showSoftInput(m_EditText, InputMethodManager.SHOW_IMPLICIT);
		}
		super.show();
	}  
    
    /**
     * Only onTextChanged does anything, logging the current text. The other two callbacks are
     * empty.
     */
    TextWatcher watcher = new TextWatcher() {
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
			CLogHelper.logd(TAG, "Good!!! - this.dismiss() s= "+s);
			
	}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	public void afterTextChanged(Editable s) {
		
	}
};
    /* (non-Javadoc)
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public void dismiss() { 
        CLogHelper.logi(TAG,"---CSettingsEnterDivertNumber=> dismiss()---");
		// The keyboard is hidden on every dismiss, including the disconnect path that bypasses the
		// editor listener.
		InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);   
	    imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
        // The null check makes a repeated dismiss skip the unregister.
        if (m_BroadcastReceiver!= null) {
        	m_Context.unregisterReceiver(m_BroadcastReceiver);
        	m_BroadcastReceiver = null;
		}
		
		super.dismiss();  
    } 
    
    // broadcast receiver
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction23 = " + intent.getAction());
			Message msg = null;						    
		    if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
		    	CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");		    	
		    	if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
		    		msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);		
				}		       	
	            if (msg != null) m_Handler.sendMessage(msg);
			}
		    else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
		    	 // App finish reuses the disconnect code BT_DISCONNECTED, which closes the dialog.
		    	 Message msg23 = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
		    	 if (msg23 != null) m_Handler.sendMessage(msg23);
		    }
		}
	}; 
	 
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only BT_DISCONNECTED is acted on, by dismissing the dialog. Other what values are
			// only logged.
			if (msg != null) {
		    	CLogHelper.logd(TAG,"handleMessage() what = " + msg.what + " Object = " + msg.obj);
		        switch(msg.what){		    
			    case CGlobalDef.BT_DISCONNECTED: // BT disconnected
			    	CLogHelper.logd(TAG,"msg.what = BT_DISCONNECTED");
			    	CSettingsEnterDivertNumber.this.dismiss();
					break;
			    }
		    }								
		}
	}; 
	
}
