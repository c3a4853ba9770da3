/*
 * Plain dialog that collects either a call-divert number or a call-barring code, chosen by the
 * type argument, stores it in settings and notifies the listener. The constructor inflates one
 * layout holding both sections, shows the one for the type, hides the other and binds mEdit to
 * that section's field. OK, Enter and Done all go through dividedType, which dismisses, saves
 * under "call_divert_number" or "call_barring_code" and calls onDivertActResult or onActResult
 * with mActType. onActivityResult is not a Dialog callback, so a picked contact reaches the field
 * only when it is called from outside.
 */
package kr.co.eltador.satphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;

public class InputDialog extends Dialog implements View.OnClickListener {
	
	private Button mOkBtn;
	private Button nCancelBtn;
	private ImageButton mAddContact;
	private TextView mTitle;
	private CEditText mEdit;
	private LinearLayout mBarringLayout;
	private LinearLayout mDivertLayout;
	
	private final OnInputActDeactListener mListener;
	private Context mContext;
	
	private int mActType;
	/**
	 * TYPE.BARRING (1) or TYPE.DIVERT (2); it selects the layout section, title, storage key and
	 * callback.
	 */
	private int mType;
	
	public interface OnInputActDeactListener {
        void onDivertActResult(int type);
        void onActResult(int type);
    }
	
	public interface TYPE {
		int BARRING = 1;
		int DIVERT = 2;
	}

	public InputDialog(Context context, int actType, int type, OnInputActDeactListener listener) {
		super(context);
		// Window features must be requested before setContentView, which is why the window setup
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.input_dialog);
		mContext = context;
		mListener = listener;
		mActType = actType;
		mType = type;
		mOkBtn = (Button) findViewById(R.id.btn_ok);
		nCancelBtn = (Button) findViewById(R.id.btn_cancel);
		mTitle = (TextView) findViewById(R.id.title);
		mBarringLayout = (LinearLayout)findViewById(R.id.barring_layout);
		mDivertLayout = (LinearLayout)findViewById(R.id.diver_layout);
		mAddContact = (ImageButton)findViewById(R.id.add_contact);
		
		if (mType == TYPE.DIVERT) {
			mTitle.setText(R.string.SETTINGS_CALL_DIVERTING_ENTER_NUMBER);
			mDivertLayout.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the hidden section still takes up its space in the
			// layout.
			mBarringLayout.setVisibility(View.INVISIBLE);
			mEdit = (CEditText) findViewById(R.id.divert_edit);
		} else if(mType == TYPE.BARRING) {
			mTitle.setText(R.string.ENTER_BARRING_TO_UNLOCK);
			mBarringLayout.setVisibility(View.VISIBLE);
			mDivertLayout.setVisibility(View.INVISIBLE);
			mEdit = (CEditText) findViewById(R.id.barrring_edit);
		}
		
		mOkBtn.setOnClickListener(this);
		nCancelBtn.setOnClickListener(this);
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean resultBol = true;
		        // IME Done or a hardware Enter submits; empty text is submitted as is.
		        if (actionId == EditorInfo.IME_ACTION_DONE || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )) {
		        	dividedType();
		        	// Returning false after submitting lets default handling continue, while any
		        	// other action returns true and is consumed.
		        	resultBol = false;
		        }
		        return resultBol;
		    }
		});

		mAddContact.setOnClickListener(new View.OnClickListener() { // 연락처 선택.
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, CContactsMain.class);
				// Sends the same extras and request code 1 as DivertingDialog, so the result is
				// handled by onActivityResult below.
				mIntent.putExtra("_calling_class", "DivertingDialog");
				mIntent.putExtra("__contact_mode", 1);
				mIntent.putExtra("__contact_access", 1);
				if (mIntent != null) {
					((Activity) mContext).startActivityForResult(mIntent, 1);
				}
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dividedType();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
	    case 1:
	        if (resultCode == 1) {
	        	ArrayList<DT_SelectedItem> mList = data.getParcelableArrayListExtra("__contact_pick_single_req");
				if (mList != null && mList.size() > 0) {
					DT_SelectedItem mItem = mList.get(0);
					// Hyphens are removed from the picked number, so "12-34" becomes "1234".
					mEdit.setText(mItem.getNumber().replace("-", ""));
				}
	        }
	        break;
	    default:
	        break;
	    }
	}
	
	private void dividedType() {
		// Dismiss comes first; the text is read afterwards from the same view, which keeps its
		// content.
		dismiss();
		final String mData = mEdit.getText().toString();
		if (mType == TYPE.DIVERT) {
			confirmDivertResult(mData);
		} else if(mType == TYPE.BARRING) {
			confirmBarringResult(mData);
		}
	}
	
	private void confirmDivertResult(final String str) {
		CSettingDataDBManager mDBMgr = new CSettingDataDBManager();
		mDBMgr.updateSettingData(mContext, "call_divert_number", str);
		// Divert and barring use separate callbacks, so one listener can tell them apart while
		// receiving the same action type.
		mListener.onDivertActResult(mActType);
	}
	
	private void confirmBarringResult(final String str) {
		CSettingDataDBManager mDBMgr = new CSettingDataDBManager();
		mDBMgr.updateSettingData(mContext, "call_barring_code", str);
		mListener.onActResult(mActType);
	}
}
