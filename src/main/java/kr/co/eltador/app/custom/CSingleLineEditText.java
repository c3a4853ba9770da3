package kr.co.eltador.app.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * 단일 라인 에디트 컨트롤의 글자수 자동 조절(Auto size text)
 * */
public class CSingleLineEditText extends EditText {

	/**
	 * mNeedsResize is set by onSizeChanged and cleared only when resizeText finishes a pass. An
	 * early return keeps it set, so the next layout tries again.
	 */
	private boolean mNeedsResize = false;
	private float mMaxTextSize = 0;
	private float mSpacingMult = 1.0f;
	private float mSpacingAdd = 0.0f;
	private float mOriginalTextSize = 0;
	private float mMinTextSize = MIN_TEXT_SIZE;
	private boolean mAddEllipsis = true;
	/**
	 * Floor for the shrinking loops in resizeText. Sizes step down by 0.5 and never go below
	 * mMinTextSize, which starts at this value.
	 */
	public static final float MIN_TEXT_SIZE = 5;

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
	 * characters.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (onTextChangeListener != null) {
			onTextChangeListener.onTextChanged(this, text.length());
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	//포커스가 변할 때 발생하는 이벤트.
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// handleClearButton reads this flag, so it must be set before the call. Losing focus hides
		// the clear button.
		bShowDeleteButton = focused; //포커스 여부에 따라서 지우기 버튼 보여주기 여부 설정.
		handleClearButton();
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	
	/**
	 * Field initializers run after super(...) returns, so this holds the size already applied from
	 * XML attributes. Every constructor copies it into mOriginalTextSize, the size restored when
	 * the clear button shows.
	 */
	private float mTextSize = getTextSize();
	private boolean bUsedDeleteButton = true; //삭제 버튼 사용여부 변수.
	private int iImeOptions; //키 에디트 컨트롤 속성값(3(EditorInfo.IME_ACTION_SEARCH) : 돋보기 버튼)
	private CSingleLineEditText thisView; //키 이벤트에서 사용하기 위해 자신에 대한 멤버 변수 선언
	
	//--검색용 변수
	private Drawable imgSearch; //돋보기 버튼 이미지
	private Drawable bgSearch; //배경이미지 설정.
	//--삭제버튼용 변수
	private Drawable imgClearBtn; //삭제 버튼 이미지
	private boolean bShowDeleteButton = false; //에디트컨트롤 포커스시 삭제 버튼 보여주기.
	
	/********************편이기능 메소드*********************/
	//삭제버튼 표시여부
	public void setUsedDeleteButton(boolean bUsedDeleteButton) {
		this.bUsedDeleteButton = bUsedDeleteButton;
	}

	/********************오버라이딩 메소드*********************/
	public CSingleLineEditText(Context context) {
		super(context);
		mOriginalTextSize = mTextSize;
		init(context);
	}
	public CSingleLineEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mOriginalTextSize = mTextSize;
		init(context);
	}
	public CSingleLineEditText(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mOriginalTextSize = mTextSize;
		init(context);
	}
	
	/**
	 * 초기화 함수
	 */
	private void init(Context context)
	{
		bUsedDeleteButton = true; //default는 사용함으로 설정.
		bShowDeleteButton = false; // default는 삭제 버튼 보이지 않게.
		thisView = this;
		// getDrawable(int, Theme) exists only from Lollipop, so older releases use the overload
		// without a theme.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			//롤리팝 이하
			imgSearch = getResources().getDrawable(R.drawable.img_search_xml);
			imgClearBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml);
			bgSearch = getResources().getDrawable(R.drawable.edit_bg2_xml);
		} else {
			//롤리팝 이상
			imgSearch = getResources().getDrawable(R.drawable.img_search_xml, context.getTheme());
			imgClearBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml, context.getTheme());
			bgSearch = getResources().getDrawable(R.drawable.edit_bg2_xml, context.getTheme());
		}
		thisView.setCompoundDrawablePadding(10); //이미지(검색, 삭제)의 패딩값 설정
		
		//ellipsize 처리(끝에 ...)
		int mLineCount = thisView.getLineCount();
        if(mLineCount == 1){
            thisView.setEllipsize(TextUtils.TruncateAt.END); 
        }
        
        // Read once here, so later setImeOptions calls do not change the background or the icon
        // handling. The value 3 selects search mode.
        iImeOptions = thisView.getImeOptions();
        
        // Must come after iImeOptions is read, because that value decides whether the search
        // background applies.
        setBackground(); //키보드 모양에 따른 배경색 설정.
        
        //검색 관련 이벤트 처리.
        //이미지 초기화
		imgSearch.setBounds(0, 0, imgSearch.getIntrinsicWidth(), imgSearch.getIntrinsicWidth()); //사이즈 초기화
		// setCompoundDrawables uses each drawable's current bounds, so both images are given
		// square bounds at their intrinsic width before any call shows them.
		imgClearBtn.setBounds(0, 0, imgClearBtn.getIntrinsicWidth(), imgClearBtn.getIntrinsicWidth()); //사이즈 초기화
		//버튼 처리
		handleClearButton();
    	
    	
        //지우기 버튼 터치후 삭제시 이벤트
    	this.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final EditText et = thisView;
				// Index 2 is the right drawable. handleClearButton puts the clear button there and
				// sets it to null otherwise.
				if(et.getCompoundDrawables()[2] == null)
				{
					return false;
				}
				// Acts on release only. The hit area is the strip right of width - paddingRight -
				// icon width. For example, width 300, padding 10 and icon 40 clear the text when x
				// > 250.
				if(event.getAction() != MotionEvent.ACTION_UP)
				{
					return false;
				}
				
				// 삭제 버튼 영역을 터치한 경우
				if(event.getX() > et.getWidth() - et.getPaddingRight() - imgClearBtn.getIntrinsicWidth())
				{
					et.setText("");	
					thisView.handleClearButton();
				}
				// Always returns false, so EditText still handles the touch for cursor, focus and
				// keyboard.
				return false;
			}
		});
    	//텍스트 변경시 이벤트 처리.
    	this.addTextChangedListener(new TextWatcher() { //키 설정 이벤트 리스너
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Runs on every edit, so the clear button and the search icon follow whether
					// the field is empty.
					thisView.handleClearButton();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
    	invalidate();
	}


	/**
	 * Only this two-argument overload is dropped. setTypeface(Typeface) still reaches TextView.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		//글꼴 변경 요청은 무시한다.
	}
	
	/**
	 * 삭제 버튼을 표시하거나 삭제함.
	 * */
	private void handleClearButton()
	{
		//이미 설정된 옵션에 따라 처리한다.
		if(iImeOptions == 3)
		{
			//글자가 있고 삭제 이미지를 사용해야 한다면
			String strText = this.getText().toString();
			// The clear button needs all three conditions: enabled, non-empty text and focus.
			if(bUsedDeleteButton == true && !getText().toString().equals("") && bShowDeleteButton)
			{
				CLogHelper.logd("auto size test 1", String.format(" else length : %d", strText.length()));
				// The original size is restored because resizeText may have shrunk the view to fit
				// the hint.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
				this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], imgClearBtn, getCompoundDrawables()[3]);	
			}
			else
			{
				//돋보기 이미지는 삭제 버튼을 사용하지 않음(default)
				CLogHelper.logd("auto size test 1", String.format(" if (text.length() <= 0) length : %d", strText.length()));
				// When empty or unfocused, the search icon goes on the left and the right slot is
				// emptied. The hint is then refitted into the width left after the icon.
				this.setCompoundDrawables(imgSearch, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
				resizeText(); //맨 앞으로 돋보기 아이콘 보이기 위해, 길이 조정.
			}
		}
		else
		{
			//돋보기 이미지외의 다른 이미지 설정은 되지 않음.
			if(bUsedDeleteButton == true && !getText().toString().equals("") && bShowDeleteButton)
			{
				//사용자가 글씨를 써서 에디트 컨트롤을 다 채웠을 때(글씨를 지우기 위해 삭제 버튼을 사용한다면.)
				setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize); //입력한 값과 상관 없이 크기를 원래 값으로 초기화 맨 뒷쪽 글씨 보이게.
				this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], imgClearBtn, getCompoundDrawables()[3]);	
			}
			else
			{
				//크기 조정.
				resizeText();
				this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
			}
		}
	}
	

	/**
	 * 키보드 타입에 따른 빽그라운드 셋팅 및 뷰셋팅
	 */
	private void setBackground()
	{
		if(iImeOptions == 3)
		{
			this.setBackground(bgSearch);
		}
	}

	@Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {

		Log.i("resize_test", String.format("addOnLayoutChangeListener"));
        if (changed || mNeedsResize) {
            // Compound padding includes the space taken by the drawables. For example, width 400
            // with 60 left and 20 right leaves 320.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                -getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Uses plain padding, so drawables are not subtracted here. The one exception is the search
     * icon in search mode, whose width comes from the bounds set in init.
     */
    public void resizeText() {
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth();
        widthLimit -= getPaddingLeft() + getPaddingRight();
        
        if(iImeOptions == 3)
        {
        	//돋보기 설정시만 해당.
        	//돋보기(검색) 아이콘만큼 제외한 너비.
        	Rect rImage = imgSearch.getBounds();
        	widthLimit -= rImage.width();
        }
        
        resizeText(widthLimit, heightLimit);
    }

    public void resizeText(int width, int height) {
    	
        // Only the hint is fitted, and only while no text is entered. The view must have a size
        // and mTextSize must be nonzero.
        CharSequence text = getHint();
        CharSequence text2 = getText();
        /* Do not resize if the view does not have dimensions or if there is no
         * hint or if mTextSize has not been initialized or if text was entered.
         */
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 ||
                mTextSize == 0 || text2.length() > 0) {
            return;
        }

        /* Get the text view's paint object */
        TextPaint textPaint = this.getPaint();

        /* If there is a max text size set, use the lesser of that and the
         * default text size.
         */
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize, mMaxTextSize)
                : mTextSize;

        /* Get the required text height */
        int textHeight = getTextHeight(text, textPaint, width,
                targetTextSize);
        // getTextHeight has just set the paint to targetTextSize, so this width is measured at the
        // starting size.
        float fDummyWidth = textPaint.measureText(text.toString());
        
        // Shrinks by 0.5 until the hint fits the width, then until its wrapped height fits, never
        // below mMinTextSize. For example, going from 20 down to the floor of 5 takes at most 30
        // steps.
        while (fDummyWidth  > width  && targetTextSize > mMinTextSize) {
            targetTextSize = Math.max(targetTextSize - 0.5f, mMinTextSize);
            textPaint.setTextSize(targetTextSize);
            fDummyWidth = textPaint.measureText(text.toString());
        }
        while (textHeight > height && targetTextSize > mMinTextSize) {
            targetTextSize = Math.max(targetTextSize - 0.5f, mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width,
                    targetTextSize);
        }
        
        /* Some devices try to auto adjust line spacing, so force default line
         * spacing
         */
        setTextSize(targetTextSize);
        textPaint.setTextSize(targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);

        mNeedsResize = false;
    }

    /**
     * A value of 0 or less means no cap. Otherwise the starting size is the lesser of this value
     * and the construction size.
     */
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * Returns the height of the source wrapped to width at textSize, including line spacing and
     * font padding. It leaves the paint set to textSize.
     */
    private int getTextHeight(CharSequence source, TextPaint paint, int width, 
            float textSize) {

        /* Update the text paint object */
        paint.setTextSize(textSize);
        StaticLayout layout;
        // StaticLayout.Builder exists from Marshmallow. The older constructor is given the same
        // alignment, spacing and padding.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
        	layout = new StaticLayout(source, paint, width, 
        			 Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
		} else {
			StaticLayout.Builder builder = StaticLayout.Builder.obtain(source, 0, source.length(), paint, width)
					.setAlignment(Layout.Alignment.ALIGN_NORMAL)
					.setLineSpacing(mSpacingAdd, mSpacingMult)
					.setIncludePad(true);
			layout = builder.build();
		}
        return layout.getHeight();
    }

    /**
     * Keeps copies so getTextHeight measures with the spacing the view actually uses.
     */
    @Override
    public void setLineSpacing (float add, float mult){
        super.setLineSpacing(add, mult);
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }
    
    /**
     * Restores the construction size and also makes it the cap for later resizing. Does nothing if
     * that size is 0.
     */
    public void resetTextSize()
    {
    	if (mTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mMaxTextSize = mTextSize;
        }
    }
        
    /**
     * Only flags the change. The next onLayout does the resize with the new bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w != oldw || h != oldh)
        {
            mNeedsResize = true;
        }
    }

}
