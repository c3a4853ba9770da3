/*
 * Shows CDailogChooseType, closes it by clicking a button or pressing back, and reads getSelect
 * inside an onDismiss listener. Each result is therefore what the dialog held at the moment it
 * closed.
 */
package kr.co.eltador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.satphone.R;

@RunWith(RobolectricTestRunner.class)
public class CDailogChooseTypeTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Shows the dialog, clicks the button (or presses back when id is 0), returns what onDismiss read. */
	private int close(CDailogChooseType d, int id)
	{
		// -1 remains when the dialog never dismisses, as when back is pressed on one that cannot
		// be cancelled.
		final int[] seen = {-1};
		d.show();
		d.setOnDismissListener(dialog -> seen[0] = ((CDailogChooseType) dialog).getSelect());
		if (id != 0)
		{
			// Asserting visibility first makes sure the click goes to a button the user could see.
			assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
			d.findViewById(id).performClick();
		}
		else
		{
			d.onBackPressed();
		}
		// Runs the queued main-looper work so the dismiss listener has fired before seen is read.
		shadowOf(Looper.getMainLooper()).idle();
		return seen[0];
	}

	@Test
	public void selectPerButton()
	{
		// type 1: confirm (the caller's button) is 1, cancel is 0
		assertEquals(1, close(new CDailogChooseType(activity, "t", "m", "Delete", false, 1), R.id.btn_ok));
		assertEquals(0, close(new CDailogChooseType(activity, "t", "m", "Delete", false, 1), R.id.btn_cancel));
		// types 3, 4 and 6: one button, 1, no cancel button
		for (int type : new int[] {3, 4})
		{
			CDailogChooseType d = new CDailogChooseType(activity, null, "m", "OK", false, type);
			// The cancel button is already gone before show, and the one remaining button selects
			// 1.
			assertEquals(View.GONE, d.findViewById(R.id.btn_cancel).getVisibility());
			assertEquals(1, close(d, R.id.btn_ok));
		}
		// Type 6 with a null button text and a trailing true still selects 1 from btn_ok.
		assertEquals(1, close(new CDailogChooseType(activity, null, "m", null, true, 6, true), R.id.btn_ok));
	}

	@Test
	public void backKeyClosesOnlyACancelableDialogAndSelectsZero()
	{
		CDailogChooseType fixed = new CDailogChooseType(activity, "t", "m", "Delete", false, 1);
		// Back on a dialog built with false does not dismiss it, so seen stays -1 and the dialog
		// keeps showing.
		assertEquals(-1, close(fixed, 0));
		assertTrue(fixed.isShowing());

		CDailogChooseType result = new CDailogChooseType(activity, null, "m", null, true, 6, false);
		// Built with true as the fifth argument, the dialog closes on back and selects 0.
		assertEquals(0, close(result, 0));
		assertFalse(result.isShowing());
	}
}
