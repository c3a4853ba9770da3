/*
 * Drives CProgress and CProgress2 on a Robolectric activity, moving the main looper's clock to
 * check three things: the wait-time auto-dismiss, the delay before back works, and the type-1
 * cancel button.
 */
package kr.co.eltador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CProgressTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idle(long ms)
	{
		// idleFor moves the paused main looper's clock forward and runs everything due in that
		// span, so timed posts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void waitTimeDismissesItselfAndCallsTheListener()
	{
		final int[] dismissed = {0};
		// Built with a wait time of 5000, the dialog is already showing without a call to show().
		CProgress p = new CProgress(activity, "t", "m", false, true, 5000);
		p.setOnDismissListener(d -> dismissed[0]++);
		assertTrue(p.isShowing());

		// Still up at 4900 ms. By 5100 ms it is gone, and the listener has run exactly once.
		idle(4900);
		assertTrue(p.isShowing());
		idle(200);
		assertFalse(p.isShowing());
		assertEquals(1, dismissed[0]);

		// Without a wait time it stays up until the screen closes it.
		CProgress plain = new CProgress(activity, null, "m");
		idle(600000);
		assertTrue(plain.isShowing());
	}

	@Test
	public void dismissedBeforeTheWaitTimeIsNotDismissedAgain()
	{
		final int[] dismissed = {0};
		// Dismissed by hand before its 3000 ms, then shown again at 1000 ms. Over the next 3000 ms
		// no timer dismisses it, and only the manual dismiss was counted.
		CProgress2 p = new CProgress2(activity, "m", false, kr.co.eltador.satphone.R.drawable.ic_satellite, true, 3000);
		p.setOnDismissListener(d -> dismissed[0]++);
		p.dismiss();
		idle(1000);
		p.show();
		idle(3000);
		assertTrue(p.isShowing());
		assertEquals(1, dismissed[0]);
	}

	@Test
	public void backKeyWorksOnlyAfterTheCancelableTime()
	{
		// For the first 20000 ms the back key is ignored; after that it dismisses the dialog.
		CProgress p = new CProgress(activity, "t", "m", 20000);
		p.onBackPressed();
		idle(100);
		assertTrue(p.isShowing());

		idle(20000);
		p.onBackPressed();
		idle(100);
		assertFalse(p.isShowing());
	}

	@Test
	public void typeOneShowsTheCancelButtonWhichDismisses()
	{
		CProgress plain = new CProgress(activity, "t", "m");
		// Without a type, m_Button2 is gone. Type 1 shows it; back does not close that dialog, but
		// a click on the button dismisses it at once, with no idling needed.
		assertEquals(View.GONE, plain.m_Button2.getVisibility());

		CProgress p = new CProgress(activity, "m", 1);
		assertEquals(View.VISIBLE, p.m_Button2.getVisibility());
		p.onBackPressed();
		idle(100);
		assertTrue(p.isShowing());
		p.m_Button2.performClick();
		assertFalse(p.isShowing());
	}
}
