/*
 * Adds a clear button to MultiAutoCompleteAnchorCursorTextView. The button sits in the right
 * compound-drawable slot and shows only while the field has focus and holds text.
 * handleClearButton applies this rule after each text change, focus change and clear, and it keeps
 * the other three compound drawables. A finger lifted inside the button's width at the right edge
 * empties the field.
 */
package kr.co.eltador.satphone.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import kr.co.eltador.satphone.R;

public class DescriptionAutoCompleteTextView extends MultiAutoCompleteAnchorCursorTextView
{

	private Drawable imgCloseBtn;

	private boolean bUsedDeleteButton;
	private boolean bShowDeleteButton;
	private HashMap<String, String> mList;

	public DescriptionAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public DescriptionAutoCompleteTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public DescriptionAutoCompleteTextView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		// The delete button is always enabled here; bShowDeleteButton then tracks focus.
		bUsedDeleteButton = true;
		bShowDeleteButton = false;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			imgCloseBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml);
		} else {
			imgCloseBtn = getResources().getDrawable(R.drawable.btn_edit_clear_xml, context.getTheme());
		}
		setCompoundDrawablePadding(10);
		// Width and height both use the intrinsic width, so the button's bounds are square.
		imgCloseBtn.setBounds(0, 0, imgCloseBtn.getIntrinsicWidth(), imgCloseBtn.getIntrinsicWidth());
		handleClearButton(); // if there is no text in the beginning, hide the close button

		this.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Check if the x position of the touch is inside the bound of the image
				if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP &&
					event.getX() > (getWidth() - getPaddingRight() - imgCloseBtn.getIntrinsicWidth()))
				{
					// Clearing also fires the TextWatcher, which calls handleClearButton again, so
					// the button hides either way.
					setText("");
					handleClearButton();
				}
				// Returning false lets the touch reach the normal text handling, so cursor
				// placement and focus still work.
				return false;
			}
		});

		this.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				handleClearButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		// The flag must be set before handleClearButton runs, so that focusing a non-empty field
		// shows the button immediately.
		bShowDeleteButton = focused;
		handleClearButton();
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	private void handleClearButton()
	{
		// The button is removed if it is disabled, the text is empty, or the field lacks focus;
		// otherwise it is placed on the right.
		if(!bUsedDeleteButton || getText().toString().equals("") || bShowDeleteButton == false)
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]); // remove close button
		else
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], imgCloseBtn, getCompoundDrawables()[3]); // show the close button
	}

	public HashMap<String, String> getList() {
		return mList;
	}
}
