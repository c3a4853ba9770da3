/*
 * Dialog with a title, one single-line edit field and Done and Cancel buttons. The constructor
 * fills in the views and keeps Done enabled only while the field has text. Either button hides the
 * keyboard, records whether Done was chosen and dismisses the dialog. A caller reads getResult and
 * getText after the dialog has closed.
 */
package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.satphone.R;

/**
 * 사용자의 입력을 받기위한 dialog
 *
 */

public class CInputDialog extends Dialog implements android.view.View.OnClickListener {
	private Context m_Context = null;
	private CSingleLineEditText m_Edit;
	private TextView m_Title;
	private Button m_btnDone;
	private Button m_btnCancel;
	/**
	 * Stays false unless Done is pressed, so dismissing the dialog any other way reads as cancel.
	 */
	private boolean m_bResult = false;
	
	
	public CInputDialog(Context context, String title, String text, String hint, boolean bCancelable) {
		super(context);
		m_Context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_input);
		// Asks for the soft keyboard to be shown as soon as the dialog window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		m_Title = (TextView) findViewById(R.id.title);
		m_Edit = (CSingleLineEditText) findViewById(R.id.message);
		m_btnCancel = (Button) findViewById(R.id.btn_cancel);
		m_btnDone = (Button) findViewById(R.id.btn_done);

		m_Title.setText(title);
		m_Edit.setHint(hint);
		// The text listener is attached only later, so setting the text here does not update Done;
		// Done is disabled up front only when text is null.
		if (text != null){
			m_Edit.setText(text);
		}else{
			setButtonEnabled(false);
		}

		m_btnCancel.setOnClickListener(this);
		m_btnDone.setOnClickListener(this);

		m_Edit.setOnTextChangeListener(new CSingleLineEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged(View v, int length) {
				// With the ENCRYPT title, every change enables Done, even one that empties the
				// field.
				if(title.equals(m_Context.getString(R.string.ENCRYPT)))
				{
					setButtonEnabled(true);
					return;
				}
				
				if( m_Edit.length() > 0 ) {
					setButtonEnabled(true);
				}else{
					setButtonEnabled(false);
				}
			}
		});
		
		setCancelable(bCancelable);
	}
	
	public void setInputType(int type) {
		if( m_Edit != null ) {
		    m_Edit.setInputType(type);
		    // Keeps only the variation bits. For example, TYPE_CLASS_TEXT |
		    // TYPE_TEXT_VARIATION_PASSWORD is 0x81, and 0x81 & 0xff0 gives 0x80, the password
		    // variation, so masking is switched on. Other types leave masking as it was.
		    type &= EditorInfo.TYPE_MASK_VARIATION;
		    if( type == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD ) {
		    	setPassword( true );
		    }
		}
	}	
	
	public void setPassword(boolean bPassword) {
	    if( m_Edit != null ) {
	    	m_Edit.setTransformationMethod( bPassword ? PasswordTransformationMethod.getInstance() : null );
	    }
	}
	
	public EditText getEditText() {
		return m_Edit==null?null:m_Edit;
	}
	
	public void setMaxLength( int maxLength ) {
	    if( m_Edit != null ) {
	    	// Replaces every input filter already on the field with this one length limit.
	    	InputFilter[] FilterArray = new InputFilter[1];
	    	FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	    	m_Edit.setFilters(FilterArray);
	    }
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			doDismiss(false);
			break;
			
		case R.id.btn_done:
			doDismiss( true );
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Hides the keyboard through the field's window token before closing, and stores the result
	 * before dismiss() so that code running when the dialog closes already sees it.
	 */
	public void doDismiss( boolean bResult ) {
		InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_Edit.getWindowToken(), 0);
		m_bResult = bResult;		
		dismiss();		
	}
	
	public boolean getResult() {
		return m_bResult;
	}
	
	public String getText(){
		return m_Edit.getText().toString();
	}
	
	/**
	 * Besides the enabled flag, swaps the button's background and text colour so that a disabled
	 * Done looks grey.
	 */
	public void setButtonEnabled(boolean bstate){
		
		if(bstate){
			m_btnDone.setEnabled(bstate);
			m_btnDone.setBackgroundResource(R.drawable.btn_popup_xml);
			m_btnDone.setTextColor(Color.BLACK);
		}else{
			m_btnDone.setEnabled(bstate);
			m_btnDone.setBackgroundColor(Color.LTGRAY);
			m_btnDone.setTextColor(Color.GRAY);
		}
	}
}
