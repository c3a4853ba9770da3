/*
 * Alert dialog that asks for a call-divert number, saves it to the setting "call_divert_number"
 * and reports the caller's action type through OnDivertActDeactListener. The constructor registers
 * a receiver for the Bluetooth-disconnect and app-finish actions. getBuilder builds the title, the
 * edit view and the two buttons. show then fetches those buttons so the text watcher, the Enter
 * key and the receiver can drive them. A contact button opens the contacts screen with request
 * code 1, onActivityResult copies the first picked number into the field, and onDismiss hides the
 * keyboard and unregisters the receiver.
 */
package kr.co.eltador.satphone.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class DivertingDialog extends BaseDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	
	private static final String TAG = "DivertingDialog";
	
	/**
	 * Called from onClick after the number is saved, with mActType passed through unchanged.
	 */
	private final OnDivertActDeactListener mListener;
	
	private EditText mEdit;
	private ImageButton mContact;
	private Button mNegativeButton;
	private Button mPositiveButton;
	
	public interface OnDivertActDeactListener {
        void onDivertActResult(int type);
    }
	
	/**
	 * Never changed here; it is handed back to the listener so the caller can tell which action
	 * opened the dialog.
	 */
	private int mActType;

	/**
	 * Upper bound on input length, used both for the input filter and for the text watcher's
	 * check.
	 */
	private final static int MAX_EDIT_LENGTH = 20;
	private final TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int intStart, int intBefore, int intCount) {
			// The watcher can fire before show has fetched the button, so changes made before then
			// are skipped.
			if (mPositiveButton != null) {
				// Confirm stays enabled up to 20 trimmed characters, so a 21-character trimmed
				// text disables it; leading and trailing spaces do not count.
				if (TextUtils.getTrimmedLength(s) <= MAX_EDIT_LENGTH) {
					mPositiveButton.setEnabled(true);
				}else{
					mPositiveButton.setEnabled(false);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	public DivertingDialog(Context context, int actType, OnDivertActDeactListener listener) {
        super(context);
        mListener = listener;
        mActType = actType;
        
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        mIntentFilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        // Registered here and released in onDismiss, which nulls the field so a second dismiss
        // does not unregister again.
        Utility.registerLocalReceiver(mContext, mBroadcastReceiver, mIntentFilter);
    }
	
    @Override
    @SuppressLint("NewApi") 
    protected DialogBuilder getBuilder() {
    	DialogBuilder builder = new DialogBuilder(mContext);
    	
		builder.setTitle(R.string.SETTINGS_CALL_DIVERTING_ENTER_NUMBER)
		.setView(createView())
		.setPositiveButton(R.string.CONFIRM, this)
		.setNegativeButton(R.string.CANCEL, null);
		return builder;
    }
    
	@Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        
        // The buttons exist only once the dialog is shown, so they are looked up here rather than
        // in getBuilder.
        mNegativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(true);
        
        Window mWindow = dialog.getWindow();
        // Keeps the soft keyboard open, since the number is typed straight into the field.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        return dialog;
    }
	
	private View createView() { 
        View mView = LayoutInflater.from(mContext).inflate(R.layout.activity_diverting_dialog, null);
		mEdit = (EditText)mView.findViewById(R.id.barringcode);
		mContact = (ImageButton)mView.findViewById(R.id.btncontact);
		
		mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		mEdit.addTextChangedListener(mTextWatcher);
		mEdit.setPrivateImeOptions("disableEmoticonInput=true");
		mEdit.setFilters(Utility.createLengthFilters(mEdit, MAX_EDIT_LENGTH));

		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Either the IME Done action or a hardware Enter key counts as confirming.
		        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String input = mEdit.getText().toString();
                    // Empty input is ignored: falling through to return true consumes the action,
                    // so nothing is saved or closed.
                    if (!TextUtils.isEmpty(input)) {
                        mPositiveButton.performClick();
        		        // Returning false after the click lets the editor's default handling of
        		        // the action continue.
        		        return false;
                    }
		        }
		        return true;
		    }
		});
		
		mContact.setOnClickListener(new View.OnClickListener() { // 연락처 선택.
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, CContactsMain.class);
				mIntent = new Intent(mContext, CContactsMain.class);
				mIntent.putExtra("_calling_class", "DivertingDialog");
				// Request code 1 is the value onActivityResult matches for this contact pick.
				mIntent.putExtra("__contact_mode", 1);
				mIntent.putExtra("__contact_access", 1);
				if (mIntent != null) {
					((Activity) mContext).startActivityForResult(mIntent, 1);
				}
				
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before the contacts screen opens.
				imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
			}
		});
        
        return mView;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is stored exactly as entered, including an empty string; no trimming or
		// checking happens here.
		String mCallDivertNumber = mEdit.getText().toString();
		CSettingDataDBManager mDBMgr = new CSettingDataDBManager();
		mDBMgr.updateSettingData(mContext, "call_divert_number", mCallDivertNumber);
		// Only the action type is passed; the number itself is available only through the stored
		// setting.
		mListener.onDivertActResult(mActType);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		InputMethodManager imm =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
    // Closes the dialog when Bluetooth disconnects or the app finishes.
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) { 
	         CLogHelper.logd(TAG, "onReceive() getAction23 = " + intent.getAction());
	         if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())){
	        	 CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
	        	 // Closing goes through the Cancel button, so no number is saved.
	        	 mNegativeButton.performClick();
	         }else if("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())){
	        	 mNegativeButton.performClick();
	         }
        } 
	}; 
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
	        case 1:
	            // Only request code 1 with result code 1 is handled, and only the first selected
	            // entry is used; a missing or empty list leaves the field unchanged.
	            if (resultCode == 1) {
	                ArrayList<DT_SelectedItem> mList = data.getParcelableArrayListExtra("__contact_pick_single_req");
					if (mList != null && mList.size() > 0) {
						DT_SelectedItem mItem = mList.get(0);
						// Setting the text triggers the watcher, so Confirm is checked again
						// against the 20-character bound.
						mEdit.setText(mItem.getNumber());
					}
	            }
	            break;
	        default:
	            break;
	    }
	}
}
