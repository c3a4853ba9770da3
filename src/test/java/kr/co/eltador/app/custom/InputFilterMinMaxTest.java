/*
 * Checks an InputFilterMinMax on a real EditText: an edit stays only when the whole resulting text
 * still parses as an int within the bounds, and otherwise the text before the edit is kept.
 */
package kr.co.eltador.app.custom;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputFilterMinMaxTest
{
	@Test
	public void keepsOnlyEditsThatLeaveANumberInRange()
	{
		EditText e = new EditText(RuntimeEnvironment.getApplication());
		// Both bounds are inclusive, so 65534 passes and 65535 is refused.
		e.setFilters(new InputFilter[] { new InputFilterMinMax(0, 65534) });

		e.setText("6553");
		e.append("4");
		assertEquals("65534", e.getText().toString());	// the maximum itself

		e.setText("6553");
		e.append("5");
		assertEquals("6553", e.getText().toString());	// 65535 refused

		e.append("x");
		assertEquals("6553", e.getText().toString());	// not a number

		e.setText("100");
		e.getText().insert(0, "99");
		assertEquals("100", e.getText().toString());	// 99100: the whole result counts, not the typed part

		// setText runs through the filters too, so a refused text leaves the field empty rather
		// than keeping "100".
		e.setText("99999999999");
		assertEquals("", e.getText().toString());		// beyond int

		e.setText("12");
		e.getText().delete(0, 2);
		assertEquals("", e.getText().toString());		// emptying is allowed
	}
}
