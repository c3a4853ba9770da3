/*
 * Drives a PullToRefreshListView with synthetic touches and counts the refresh callbacks it makes.
 * Each test starts from the same set-up: a listener, a header added twice, three rows, and a fixed
 * 480 x 800 layout. A refresh fires only after a full pull, and fires again only after
 * onRefreshComplete.
 */
package kr.co.eltador.app.custom;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest
{
	private PullToRefreshListView list;
	/**
	 * Counts onRefresh calls; the setUp listener is its only writer.
	 */
	private int refreshes = 0;
	private float armed;

	@Before
	public void setUp()
	{
		list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() { refreshes++; }
		});
		// The second call adds no second header row, as the four-row count in the first test
		// checks.
		list.customAddHeaderView();
		list.customAddHeaderView();
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		// Measuring and laying out at a fixed size gives the list real bounds and rows before any
		// touch arrives.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// the finger travels twice the pull; the pull must reach 60 dp
		armed = 2 * 60 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density + 10;
	}

	/**
	 * One gesture in three events that share one down time and are 50 ms apart, with the finger
	 * moved straight down by the given distance.
	 */
	private void pull(float distance)
	{
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
	}

	@Test
	public void headerIsOneRowAndAFullPullRefreshesOnceUntilComplete()
	{
		assertEquals(4, list.getCount());				// one header row, however often added

		// At density 1, armed is 130 px, so the pull is 65 px, just past 60 dp; half of it gives
		// about 32 px, short of 60.
		pull(armed / 2);								// short pull springs back
		assertEquals(0, refreshes);

		pull(armed);
		assertEquals(1, refreshes);
		pull(armed);									// still refreshing
		assertEquals(1, refreshes);

		list.onRefreshComplete();
		pull(armed);
		assertEquals(2, refreshes);
	}

	@Test
	public void noRefreshInDeleteModeOrWithoutHeader()
	{
		list.setDeleteMode(true);
		pull(armed);
		assertEquals(0, refreshes);
		list.setDeleteMode(false);

		// With the header gone, only the three adapter rows remain.
		list.customRemoveHeaderView();
		assertEquals(3, list.getCount());
		pull(armed);
		assertEquals(0, refreshes);
	}
}
