package kr.co.eltador.app.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import kr.co.eltador.satphone.R;

/**
 * 삭제(지우기) 버튼이 있는 에디트 컨트롤.
 * Unlike CSingleLineEditText it may hold several lines and never changes its text size.
 */
public class CEditText extends EditText {

	//이벤트 리스너를 위한 변수
	public interface OnTextChangeListener {
		public void onTextChanged(View v, int length);
	}
	private OnTextChangeListener onTextChangeListener = null;
	public void setOnTextChangeListener(OnTextChangeListener listener) {
		onTextChangeListener = listener;
	}

	/**
	 * The listener is optional. It receives the whole new text length, not the count of changed
	 * characters. TextView's constructor already calls this, before the fields are set, which
	 * the null check covers.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (onTextChangeListener != null) {
			onTextChangeListener.onTextChanged(this, text.length());
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	//포커스가 변할 때 발생하는 이벤트. 포커스를 잃으면 삭제 버튼을 감춘다.
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		bShowDeleteButton = focused;
		handleClearButton();
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	private boolean bUsedDeleteButton = true; //삭제 버튼 사용여부 변수.
	private boolean bShowDeleteButton = false; //에디트컨트롤 포커스시 삭제 버튼 보여주기.
	private Drawable imgClearBtn; //삭제 버튼 이미지

	//삭제버튼 표시여부
	public void setUsedDeleteButton(boolean bUsedDeleteButton) {
		this.bUsedDeleteButton = bUsedDeleteButton;
		handleClearButton();
	}

	public CEditText(Context context) {
		super(context);
		init(context);
	}
	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 초기화 함수
	 */
	private void init(Context context)
	{
		bUsedDeleteButton = true; //default는 사용함으로 설정.
		bShowDeleteButton = isFocused();
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			imgClearBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml);
		} else {
			imgClearBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml, context.getTheme());
		}
		// setCompoundDrawables uses the drawable's current bounds.
		imgClearBtn.setBounds(0, 0, imgClearBtn.getIntrinsicWidth(), imgClearBtn.getIntrinsicHeight());
		setCompoundDrawablePadding(10);
		handleClearButton();

		//텍스트 변경시 삭제 버튼 처리.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				handleClearButton();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The clear button shows in the right drawable slot only while it is used, the field has
	 * focus and the text is not empty. Other slots are kept.
	 */
	private void handleClearButton()
	{
		if (imgClearBtn == null) {
			return; // still inside the super constructor
		}
		Drawable[] d = getCompoundDrawables();
		Drawable right = (bUsedDeleteButton && bShowDeleteButton && length() > 0) ? imgClearBtn : null;
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	/**
	 * A release inside the strip of the clear button (right of width - paddingRight - icon
	 * width) empties the text, which also reaches the OnTextChangeListener with length 0. The
	 * touch still goes to EditText for cursor, focus and keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - imgClearBtn.getIntrinsicWidth()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
