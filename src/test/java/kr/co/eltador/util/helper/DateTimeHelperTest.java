/*
 * Checks that DateTimeHelper.date formats the current time in whatever pattern it is given.
 */
package kr.co.eltador.util.helper;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeHelperTest {

	@Test
	public void formatsNowInTheGivenPattern() throws Exception {
		String stamp = DateTimeHelper.date("yyyy-MM-dd HH:mm:ss");
		assertTrue(stamp, stamp.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		// Parsing the stamp back and finding it within 5 seconds of the clock shows it is the
		// current time, read in the same default time zone that SimpleDateFormat uses.
		long parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stamp).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - parsed) < 5000);

		String clock = DateTimeHelper.date("a hh:mm");
		// The marker must read AM or PM with hours 01 to 12, so this assertion relies on an
		// English default locale.
		assertTrue(clock, clock.matches("(AM|PM) (0[1-9]|1[0-2]):[0-5]\\d"));
	}
}
