/*
 * Checks CEditText's clear button, the right compound drawable (index 2 of left, top, right,
 * bottom). It appears only when the field has both focus and text, and a touch on it empties the
 * field and reports length 0 to the listener. A touch elsewhere leaves the text alone, and
 * setUsedDeleteButton(false) keeps the button hidden.
 */
package kr.co.eltador.app.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CEditTextTest
{
	/**
	 * Sends the down and then the up straight to onTouchEvent, skipping dispatch, with the up 10
	 * ms later at the same point.
	 */
	private static void tapUp(View v, float x)
	{
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 10, 0);
		v.onTouchEvent(down);
		v.onTouchEvent(up);
	}

	@Test
	public void clearButtonShowsWithFocusAndTextAndEmptiesTheField()
	{
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final CEditText et = new CEditText(a);
		a.setContentView(et);
		// A 300 px width puts x 295 on the right edge, where the button is drawn, and x 20 well
		// clear of it.
		et.layout(0, 0, 300, 60);
		final ArrayList<Integer> lengths = new ArrayList<Integer>();
		et.setOnTextChangeListener(new CEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged(View v, int length) {
				lengths.add(length);
			}
		});

		et.setText("abc");
		assertNull(et.getCompoundDrawables()[2]);		// no focus yet
		et.requestFocus();
		assertNotNull(et.getCompoundDrawables()[2]);
		assertEquals(Integer.valueOf(3), lengths.get(lengths.size() - 1));	// whole length

		tapUp(et, 20);									// left of the button: text stays
		assertEquals("abc", et.getText().toString());

		// This touch is on the button: the text is cleared, and with no text left the button goes
		// away.
		tapUp(et, 295);
		assertEquals("", et.getText().toString());
		assertEquals(Integer.valueOf(0), lengths.get(lengths.size() - 1));
		assertNull(et.getCompoundDrawables()[2]);

		et.setUsedDeleteButton(false);					// message bodies: never a button
		et.setText("abc");
		assertNull(et.getCompoundDrawables()[2]);
	}
}
