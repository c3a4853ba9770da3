/*
 * Puts a CByteLengthFilter with limits 10 and 8 on a CEditText, appends text, and reads back what
 * the filter let through. It also checks that going over the limit shows one notice dialog.
 */
package kr.co.eltador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;

@RunWith(RobolectricTestRunner.class)
public class CByteLengthFilterTest {

	private Activity activity;
	private CEditText edit;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		edit = new CEditText(activity);
		// 10 bytes of GSM 7-bit text, or 8 bytes (4 characters) of UCS-2 text
		edit.setFilters(new InputFilter[] { new CByteLengthFilter("test", activity, edit, 10, 8) });
	}

	/**
	 * Appends rather than replaces, so repeated calls build on the text already there, as typing
	 * would.
	 */
	private String type(String text) {
		edit.append(text);
		return edit.getText().toString();
	}

	@Test
	public void limitDependsOnWhetherTheTextIsGsm7() {
		// The 11th digit would make 11 bytes against a limit of 10, so it is dropped.
		assertEquals("1234567890", type("12345678901"));
		edit.setText("");
		// These ten characters all pass and the eleventh, "!", is cut, so the filter counts each
		// of them as one unit of the 10.
		assertEquals("éàüñ@£€x{}", type("éàüñ@£€x{}!"));
		edit.setText("");
		// Hangul is UCS-2 at 2 bytes a character, so 8 bytes hold 4 characters and the fifth is
		// dropped.
		assertEquals("가나다라", type("가나다라마"));
	}

	@Test
	public void aTwoByteCharacterMakesTheWholeTextCountDouble() {
		assertEquals("12345", type("12345"));
		// Adding a Hangul character to 5 digits would make all 6 characters count double, 12 bytes
		// against 8, so it is refused outright.
		assertEquals("12345", type("가"));
		edit.setText("");
		// The whole text counts double, so 4 characters take 8 bytes and "1가23" is all that fits.
		assertEquals("1가23", type("1가2345"));
	}

	@Test
	public void surrogatePairIsNeverSplitAndDeletingStillWorks() {
		// Three Hangul characters take 6 bytes. The emoji is a surrogate pair worth 4 more, 10
		// against 8, so both halves are dropped together.
		assertEquals("가가가", type("가가가\uD83D\uDE00"));
		// A deletion shortens the text and must not be blocked by the filter.
		edit.getText().delete(0, 1);
		assertEquals("가가", edit.getText().toString());
	}

	@Test
	public void overTheLimitTheScreenShowsOneNotice() {
		assertNull(ShadowDialog.getLatestDialog());
		// The 12th digit overflows twice in a row. After the looper runs, exactly one CNotiDialog
		// shows the over-characters message.
		type("12345678901");
		type("2");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CNotiDialog && dialog.isShowing());
		assertEquals(activity.getString(R.string.Message_OVER_CHARATERS_MSG),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
