/*
 * Checks that AutoResizeTextView, both single-line and wrapping, and AutoResizeTextView1 shrink
 * their text at layout until a long string fits a fixed box, and that short text set afterwards
 * returns to the size set before. Sizes are given in pixels and boxes are forced with exact
 * measure specs, so the results do not depend on the screen density.
 */
package kr.co.eltador.app.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoResizeTextViewTest
{
	private static final String LONG = "+870 7 7654 3210 1234 5678 long contact name";

	/**
	 * EXACTLY specs make the view exactly w by h whatever its text needs, and the resize is
	 * expected to take effect in this pass.
	 */
	private static void layout(TextView v, int w, int h)
	{
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	/** Long text shrinks until it fits; the next short text is back at the size it was made with. */
	private static void shrinksAndRestores(TextView v, int w, int h)
	{
		v.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		// Read before the long text is set, as the size the short text must return to.
		float original = v.getTextSize();
		v.setText(LONG);
		layout(v, w, h);
		assertTrue(v.getTextSize() < original);
		// A single line must have its whole string fit the width; wrapped text must have all its
		// lines fit the height.
		if (v.getMaxLines() == 1) {
			assertTrue(v.getPaint().measureText(LONG) <= w);
		} else {
			assertTrue(v.getLayout().getHeight() <= h);
		}

		v.setText("ab");
		layout(v, w, h);
		// Text sizes are floats, hence the 0.01 px tolerance.
		assertEquals(original, v.getTextSize(), 0.01f);
	}

	@Test
	public void textShrinksToFitAndGrowsBackForShortText()
	{
		AutoResizeTextView oneLine = new AutoResizeTextView(RuntimeEnvironment.getApplication());
		oneLine.setSingleLine(true);
		oneLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
		shrinksAndRestores(oneLine, 200, 40);

		AutoResizeTextView box = new AutoResizeTextView(RuntimeEnvironment.getApplication());
		box.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
		shrinksAndRestores(box, 200, 60);				// wraps, shrinks until the lines fit 60 px

		AutoResizeTextView1 title = new AutoResizeTextView1(RuntimeEnvironment.getApplication());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
		shrinksAndRestores(title, 200, 40);
	}
}
