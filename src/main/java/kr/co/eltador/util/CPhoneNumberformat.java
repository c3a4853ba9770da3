package kr.co.eltador.util;

import kr.co.eltador.util.helper.CDialNumber;

/**
 * Checks and display forms of phone numbers. Dashes, parentheses and spaces are separators:
 * every check ignores them, as the rest of the app strips "[-() ]" before dialing or sending.
 */
public class CPhoneNumberformat {

	/**
	 * Longest number dialed or sent to, counted without separators (the limit the dialer, the
	 * multi-call path and the recipient field use).
	 */
	public static final int MAX_NUMBER_LENGTH = 32;

	/**
	 * What a dialer field lets through: digits, "+", and "*" / "#" for USSD and
	 * supplementary-service codes such as "**21*+8821612345678#".
	 */
	private static final String DIAL_CHARS = "+0123456789*#";

	/**
	 * The numbers the PIN/PUK screens offer as emergency calls.
	 */
	private static final String[] EMERGENCY_NUMBERS = { "112", "911", "999", "118", "119", "000" };

	private static String removeSeparators(String number) {
		return number.replaceAll("[-\\(\\) ]", "");
	}

	/**
	 * True when the number cannot be dialed: null, nothing left once separators are removed,
	 * longer than MAX_NUMBER_LENGTH, or holding a character outside DIAL_CHARS.
	 * "+88 (216) 1234-5678" and "*#06#" are dialable, "12a3" is not.
	 */
	public static boolean CheckInvalidNumber(String number) {
		if (number == null)
			return true;

		String s = removeSeparators(number);
		if (s.length() == 0 || s.length() > MAX_NUMBER_LENGTH)
			return true;

		for (int i = 0; i < s.length(); i++) {
			if (DIAL_CHARS.indexOf(s.charAt(i)) < 0)
				return true;
		}
		return false;
	}

	/**
	 * Unlike CheckInvalidNumber, true means the number is a valid SMS recipient: an optional
	 * leading "+" and then digits only, MAX_NUMBER_LENGTH characters at most once separators are
	 * removed. "*" and "#" codes are not SMS addresses.
	 */
	public static boolean CheckInvalidNumberForSMS(String number) {
		if (number == null)
			return false;

		String s = removeSeparators(number);
		if (s.length() > MAX_NUMBER_LENGTH)
			return false;
		return s.matches("\\+?[0-9]+");
	}

	/**
	 * True when the number, separators removed, is one of EMERGENCY_NUMBERS.
	 */
	public static boolean isEmergencyNumber(String number) {
		if (number == null)
			return false;

		String s = removeSeparators(number);
		for (String emergency : EMERGENCY_NUMBERS) {
			if (emergency.equals(s))
				return true;
		}
		return false;
	}

	/**
	 * The number as the dial keypad shows it. Separators are removed first. A plain run of
	 * digits that is not an international "00" number is grouped with dashes as it is typed
	 * (CDialNumber.addDashDialNumber: "0101234" gives "010-123-4", "01012345678" gives
	 * "010-1234-5678", fewer than 4 digits stay as they are). International numbers ("+" or
	 * "00") and codes with "*" or "#" are returned without separators and without dashes.
	 * null gives null.
	 */
	public static String keypadInput(String number) {
		if (number == null)
			return null;

		String s = removeSeparators(number);
		if (s.matches("[0-9]+") && !s.startsWith("00"))
			return CDialNumber.addDashDialNumber(s);
		return s;
	}

	/**
	 * The number as the call lists show it: the keypad form of keypadInput, and "" for null.
	 */
	public static String formattedPhonenumberString(String number) {
		if (number == null)
			return "";
		return keypadInput(number);
	}
}
