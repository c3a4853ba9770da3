package kr.co.eltador.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {

	/**
	 * The current time in the given SimpleDateFormat pattern, in the default locale and time zone.
	 * Example: "yyyy-MM-dd HH:mm:ss" gives "2015-03-02 15:21:00", the form CDateformat parses back.
	 */
	public static String date(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
