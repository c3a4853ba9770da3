/*
 * Auto-complete text field that shows a clear button as its right compound drawable while it has
 * focus, holds text and the button is enabled. Focus changes, text changes and taps on the button
 * all call handleClearButton, which adds or removes the drawable. A tap released over the button's
 * area empties the text. An optional listener hears each text change before the base class handles
 * it, and setTypeface(Typeface, int) is ignored.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import kr.co.eltador.satphone.R;

public class CAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Refers to the same object as this; the inner listeners use it to reach the field.
     */
    private CAutoCompleteTextView thisView;
    private Drawable imgCloseBtn;
    private OnAutoCompleteTextChangeListener onTextChangeListener = null;
    /**
     * Enabled by default; setUsedDeleteButton turns it off.
     */
    private boolean bUsedDeleteButton;
    /**
     * Follows focus; the button shows only when this, bUsedDeleteButton and non-empty text all
     * hold.
     */
    private boolean bShowDeleteButton;

    public interface OnAutoCompleteTextChangeListener {
        public void onTextChanged(View view, CharSequence s);
    }

    public void setOnTextChangeListener(OnAutoCompleteTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public CAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public CAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The listener runs before super, so it sees the new text before the base class reacts.
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChanged(this, text);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The flag is set before handleClearButton so the button appears or disappears with this
        // focus change.
        bShowDeleteButton = focused;
        handleClearButton();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 
     * @Description 안드로이드 기본 AutoCompleteTextView의 Delete Button 사용하지 않으려면 false로 설정. **/
    public void setUsedDeleteButton(boolean bUse) {
        // The change shows at the next focus or text change, when handleClearButton runs again.
        bUsedDeleteButton = bUse;
    }

    private void init(Context context) {

        bUsedDeleteButton = true;
        bShowDeleteButton = false;
        thisView = this;

        // Lollipop and later use the getDrawable overload that resolves the drawable against the
        // context theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imgCloseBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml);
        } else {
            imgCloseBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml, context.getTheme());
        }

        thisView.setCompoundDrawablePadding(10);

        int lineCount = thisView.getLineCount();

        if (lineCount == 1) {
            thisView.setEllipsize(TextUtils.TruncateAt.END);

        }

        // Both sides use the intrinsic width, so the button is drawn as a square of that width.
        imgCloseBtn.setBounds(0, 0, imgCloseBtn.getIntrinsicWidth(), imgCloseBtn.getIntrinsicWidth());

        handleClearButton();

        // A tap counts as a clear only when released right of width minus right padding minus icon
        // width. With width 300, padding 10 and icon 40, a release at x above 250 clears the text.
        // Returning false lets normal touch handling continue.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final CAutoCompleteTextView et = CAutoCompleteTextView.this.thisView;

                // 삭제버튼 위치에 손가락이 닿았을 경우에만 텍스트를 삭제한다
                if (et.getCompoundDrawables()[2] != null) {
                    if ((event.getAction() == MotionEvent.ACTION_UP)
                            && (event.getX() > (et.getWidth() - et.getPaddingRight() - imgCloseBtn
                                    .getIntrinsicWidth()))) {
                        et.setText("");
                        thisView.handleClearButton();
                    }
                }
                return false;
            }
        });

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                thisView.handleClearButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    // 입력하는 문자에 따라 삭제 버튼의 표시 여부를 결정
    private void handleClearButton() {

        // Only the right drawable changes; the left, top and bottom drawables are passed back as
        // they are.
        if (bUsedDeleteButton && !this.getText().toString().equals("") && bShowDeleteButton) {
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], imgCloseBtn,
                    this.getCompoundDrawables()[3]);
        }

        else {
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], null,
                    this.getCompoundDrawables()[3]);
        }

    }

    // 글꼴 변경은 무시한다
    @Override
    public void setTypeface(Typeface typeface, int styleIndex) {
    }

}
