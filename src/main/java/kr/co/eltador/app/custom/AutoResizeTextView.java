package kr.co.eltador.app.custom;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 글자 크기 자동 조절 텍스트뷰.
 * Shrinks the text, from the size it was given (XML or setTextSize), until it fits the view: a
 * one-line view (singleLine or maxLines 1) until the text's width fits, any other until the
 * wrapped text's height fits. Steps are 0.5 px and never go below MIN_TEXT_SIZE_SP; text that
 * still does not fit ends in an ellipsis. Each new text starts again from the given size.
 */
public class AutoResizeTextView extends TextView {

	public static final float MIN_TEXT_SIZE_SP = 8;

	private float mOriginalTextSize;
	private float mMinTextSize;
	/** Set by a new text or size; cleared when resizeText has run for a real width. */
	private boolean mNeedsResize = false;
	private int mFitWidth = -1;
	private int mFitHeight = -1;

	public AutoResizeTextView(Context context) {
		super(context);
		init();
	}
	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mOriginalTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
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
	 * Fits before TextView measures, so the text is laid out once at the fitted size. Only an
	 * exact height limits the text; a wrap_content height follows it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
					? MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom()
					: Integer.MAX_VALUE;
			if (mNeedsResize || width != mFitWidth || height != mFitHeight) {
				resizeText(width, height);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0 || mOriginalTextSize <= 0) {
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		float size = mOriginalTextSize;
		boolean oneLine = getMaxLines() == 1;
		while (size > mMinTextSize && !fits(text, paint, size, width, height, oneLine)) {
			size = Math.max(size - 0.5f, mMinTextSize);
		}
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		mNeedsResize = false;
		mFitWidth = width;
		mFitHeight = height;
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height, boolean oneLine) {
		paint.setTextSize(size);
		if (oneLine) {
			return paint.measureText(text, 0, text.length()) <= width;
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		return layout.getHeight() <= height;
	}
}
