package kr.co.eltador.util.helper;

public class StringHelper {

	/**
	 * True only for "true" in any letter case. null, "" and every other value, "0" and "1"
	 * included, give false.
	 */
	public static boolean null2Boolean(String value) {
		return Boolean.parseBoolean(value);
	}
}
