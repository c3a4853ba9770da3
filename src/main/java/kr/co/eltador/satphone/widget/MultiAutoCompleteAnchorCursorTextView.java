/*
 * A MultiAutoCompleteTextView whose suggestion popup opens at the text cursor rather than at the
 * view's edge. Each time filtering starts with no popup showing, it recomputes the horizontal and
 * vertical dropdown offsets from the text layout. It then adds the android:dropDownVerticalOffset
 * value read from XML, which is 0 without attributes. AtTokenizer marks a token as the text after
 * an '@' up to the next space.
 */
package kr.co.eltador.satphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

public class MultiAutoCompleteAnchorCursorTextView extends MultiAutoCompleteTextView {
	
	private int mVerticalOffset;

	public MultiAutoCompleteAnchorCursorTextView(Context context) {
		super(context);
		init(null);
	}

	public MultiAutoCompleteAnchorCursorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public MultiAutoCompleteAnchorCursorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		if(attrs != null){
			int []attr = new int[]{android.R.attr.dropDownVerticalOffset};
			TypedArray a = getResources().obtainAttributes(attrs, attr);
			mVerticalOffset = (int) a.getDimension(0, 0);
			a.recycle();
		}
	}

	@Override
	protected void performFiltering(CharSequence text, int start, int end, int keyCode) {
		// Position the dropdown at the text cursor while the popup is not showing
		if(!isPopupShowing()){
			// Uses the character just before the token start, which is the '@' when AtTokenizer is
			// used.
			Point pt = getCursorPosition(start-1);
			int xoff = pt.x;
			int yoff;
			Layout layout = getLayout();
			int line = layout.getLineForOffset(start-1) + 1;
			int lineCount = getLineCount();
			// The offset lifts the popup by the lines below the cursor's line. For example, with 3
			// lines and the cursor on the first, line becomes 1 and yoff is -2 line heights.
			yoff = -(lineCount - line)*getLineHeight();
			
			int anchorId = getDropDownAnchor();
			// With a separate anchor view, x is shifted by the gap between this view and the
			// anchor in window coordinates, and yoff turns positive.
			if(anchorId != NO_ID){
				View anchor = getRootView().findViewById(anchorId);
				int []anchorPos = new int[2];
				anchor.getLocationInWindow(anchorPos);
				// make the horizontal offset relative to the anchor view
				xoff -= anchorPos[0];
				getLocationInWindow(anchorPos);
				xoff += anchorPos[0];
				yoff = -yoff;
			}
			yoff += mVerticalOffset;
			
			setDropDownHorizontalOffset(xoff);
			setDropDownVerticalOffset(yoff);
		}
		// The super call runs on every pass; the block above only repositions the popup.
		super.performFiltering(text, start, end, keyCode);
	}
	
	/**
	 * Returns the layout position of the given character: x from getPrimaryHorizontal, and y from
	 * the baseline plus the negative ascent, which gives the top of that line.
	 */
	private Point getCursorPosition(int offset){
		Layout l = getLayout();
		int line = l.getLineForOffset(offset);
		int baseline = l.getLineBaseline(line);
		int ascent = l.getLineAscent(line);
		float x = l.getPrimaryHorizontal(offset);
		float y = baseline + ascent;
		return new Point((int)x, (int)y);
	}
	
	public static class AtTokenizer implements Tokenizer {
		
		public static final char TOKEN= '@';
		public static final char SPACE= ' ';

		/**
		 * Returns the start of the token that ends at offset
		 * cursor in text.
		 */
		@Override
		public int findTokenStart(CharSequence text, int cursor) {
			int i= cursor;

			// Walks back from the cursor until it reaches '@', a space or the start of the text.
			while (i > 0 && text.charAt(i - 1) != TOKEN && text.charAt(i-1) != SPACE) {
				i--;
			}
			int len = text.length();
			// Returning len means there is no token to complete. "hi @jo" with the cursor at 6
			// returns 4, but "hi jo" returns 5, and "hi @" returns 4, the length, so completion
			// needs at least one character after '@'.
			if (i < 1 || i >= len || text.charAt(i - 1) != TOKEN) {
				return len;
			}
			return i;
		}

		/**
		 * Returns the end of the token that begins at offset
		 * cursor within text.
		 */
		@Override
		public int findTokenEnd(CharSequence text, int cursor) {
			int i= cursor;
			int len= text.length();

			// The token ends at the first space at or after the cursor, or at the end of the text.
			while (i < len) {
				if (text.charAt(i) == ' ') {
					return i;
				} else {
					i++;
				}
			}
			return len;
		}

		/**
		 * Returns text, modified, if necessary, to ensure that
		 * it ends with whatever value this delimiter uses
		 * to separate tokens.
		 */
		@Override
		public CharSequence terminateToken(CharSequence text) {
			
			// Appends the space that findTokenEnd treats as the token end, and copies any spans
			// from the completion so its styling survives.
			if (text instanceof Spanned) {
				SpannableString sp= new SpannableString(text + " ");
				TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, sp, 0);
				return sp;
			} else {
				return text + " ";
			}
		}
	} 
}
