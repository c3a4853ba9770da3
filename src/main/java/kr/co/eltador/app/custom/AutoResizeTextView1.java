package kr.co.eltador.app.custom;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 한 줄 글자 크기 자동 조절 텍스트뷰 (contact name title).
 * Always one line: shrinks the text, from the size it was given (XML or setTextSize), in 0.5 px
 * steps until its width fits the view's width, never below MIN_TEXT_SIZE_SP (then it ends in an
 * ellipsis). Each new text starts again from the given size.
 */
public class AutoResizeTextView1 extends TextView {

	public static final float MIN_TEXT_SIZE_SP = 8;

	private float mOriginalTextSize;
	private float mMinTextSize;
	/** Set by a new text or size; cleared when resizeText has run for a real width. */
	private boolean mNeedsResize = false;
	private int mFitWidth = -1;

	public AutoResizeTextView1(Context context) {
		super(context);
		init();
	}
	public AutoResizeTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AutoResizeTextView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mOriginalTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * A size set from outside becomes the size each new text starts from.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		mOriginalTextSize = getTextSize();
		mNeedsResize = true;
	}

	/**
	 * TextView's constructor calls this before init, while mOriginalTextSize is still 0.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (mOriginalTextSize > 0) {
			if (getTextSize() != mOriginalTextSize) {
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
			}
			mNeedsResize = true;
			requestLayout(); // a fixed-size TextView may not ask for a measure by itself
		}
	}

	/**
	 * Fits before TextView measures, so the text is laid out once at the fitted size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			if (mNeedsResize || width != mFitWidth) {
				resizeText(width);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void resizeText(int width) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || mOriginalTextSize <= 0) {
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		float size = mOriginalTextSize;
		paint.setTextSize(size);
		while (size > mMinTextSize && paint.measureText(text, 0, text.length()) > width) {
			size = Math.max(size - 0.5f, mMinTextSize);
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		mNeedsResize = false;
		mFitWidth = width;
	}
}
