package kr.co.eltador.app.custom;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 전화번호 입력용 에디트 컨트롤. One line with the phone keypad; CContactsNumberLayout creates it
 * in code for each number row.
 */
public class CEditPhoneNumberText extends EditText {

	public CEditPhoneNumberText(Context context) {
		super(context);
		init();
	}
	public CEditPhoneNumberText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init()
	{
		setSingleLine(true);
		setInputType(InputType.TYPE_CLASS_PHONE);
	}
}
