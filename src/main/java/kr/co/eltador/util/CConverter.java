package kr.co.eltador.util;

import java.util.regex.Pattern;

/**
 * Reads the network preference entries, stored as name, MCC and MNC joined by a separator:
 * "Thuraya@@##AND##@@901@@##AND##@@05".
 */
public class CConverter {

	/**
	 * The separator is taken literally. Empty fields keep their place, so "@@##AND##@@901" has an
	 * empty name and MCC "901". A field the entry does not have, or a null entry, gives "".
	 */
	private static String getField(String entry, String separator, int index) {
		if (entry == null)
			return "";

		String[] fields = entry.split(Pattern.quote(separator), -1);
		if (index >= fields.length)
			return "";
		return fields[index];
	}

	public static String getPreferenceName(String entry, String separator) {
		return getField(entry, separator, 0);
	}

	public static String getPreferenceMCC(String entry, String separator) {
		return getField(entry, separator, 1);
	}

	public static String getPreferenceMNC(String entry, String separator) {
		return getField(entry, separator, 2);
	}
}
