package kr.co.eltador.app.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 한 줄 글자 크기 자동 조절 텍스트뷰 (contact name title).
 * Always one line: an AutoResizeTextView that shrinks the text until its width fits the view.
 */
public class AutoResizeTextView1 extends AutoResizeTextView {

	public AutoResizeTextView1(Context context) {
		super(context);
		setSingleLine(true);
	}
	public AutoResizeTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
	public AutoResizeTextView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
	}
}
