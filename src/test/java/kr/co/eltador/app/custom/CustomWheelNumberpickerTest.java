/*
 * Builds a picker with five string items and five visible rows over 500 px, so each row is 100 px.
 * It checks that setCurrentItem clamps to 0 through 4 without firing scroll events, and that the
 * current item shows in the middle child. A drag moves the item by whole rows and reports a start
 * and a finish. Dragging past the first item stops at item 0 and leaves the row above it empty.
 */
package kr.co.eltador.app.custom;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.eltador.satphone.R;

@RunWith(RobolectricTestRunner.class)
public class CustomWheelNumberpickerTest
{
	private final StringBuilder events = new StringBuilder();

	/**
	 * All events carry the same time and x 50; only the action and y change.
	 */
	private static void touch(CustomWheelNumberpicker w, int action, float y)
	{
		long t = SystemClock.uptimeMillis();
		w.onTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	private static String middleText(CustomWheelNumberpicker w)
	{
		// Child 2 is the middle of the five visible rows, where the current item is drawn.
		return ((TextView) w.getChildAt(2).findViewById(R.id.text_item)).getText().toString();
	}

	@Test
	public void currentItemIsClampedShownInTheMiddleAndMovedByDrags()
	{
		CustomWheelNumberpicker w = new CustomWheelNumberpicker(RuntimeEnvironment.getApplication());
		WheelAdapter<String> adapter = new WheelAdapter<String>(RuntimeEnvironment.getApplication(),
				new String[] { "5", "10", "15", "30", "45" });
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text_item);
		w.setViewAdapter(adapter);
		w.setVisibleItems(5);
		w.layout(0, 0, 100, 500);						// 100 px a row
		w.addScrollingListener(new CustomWheelNumberpicker.OnWheelScrollListener() {
			public void onScrollingStarted(CustomWheelNumberpicker wheel) { events.append("S"); }
			public void onScrollingFinished(CustomWheelNumberpicker wheel) { events.append("F" + wheel.getCurrentItem()); }
		});

		// 99 is past the last index, 4, and is clamped to it; -3 is clamped to 0.
		w.setCurrentItem(99);
		assertEquals(4, w.getCurrentItem());
		w.setCurrentItem(-3);
		assertEquals(0, w.getCurrentItem());
		w.setCurrentItem(1);
		assertEquals("10", middleText(w));
		assertEquals("", events.toString());			// setCurrentItem is silent

		touch(w, MotionEvent.ACTION_DOWN, 300);
		// 300 down to 250 is 50 px, half of a 100 px row, which is too little to change the item.
		touch(w, MotionEvent.ACTION_MOVE, 250);			// half a row: no move yet
		assertEquals(1, w.getCurrentItem());
		// From 300 to 100 is 200 px, two rows, so item 1 becomes 3 ("30"), and the finish listener
		// sees 3.
		touch(w, MotionEvent.ACTION_MOVE, 100);			// two rows up: later items
		touch(w, MotionEvent.ACTION_UP, 100);
		assertEquals("S" + "F3", events.toString());
		assertEquals("30", middleText(w));

		touch(w, MotionEvent.ACTION_DOWN, 0);
		// 490 px down is almost five rows, which from item 3 would pass the start, so the item
		// stops at 0.
		touch(w, MotionEvent.ACTION_MOVE, 490);			// far down: stops at the first item
		touch(w, MotionEvent.ACTION_UP, 490);
		assertEquals(0, w.getCurrentItem());
		// Child 0 is two rows above the middle; with item 0 current there is no item for it, so
		// its text is empty.
		assertEquals("", ((TextView) w.getChildAt(0)).getText().toString());	// no item above
	}
}
