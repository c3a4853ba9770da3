/*
 * Checks CPhoneNumberformat's two validators, which are opposite in sense, along with the
 * emergency check and the keypad grouping.
 */
package kr.co.eltador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPhoneNumberformatTest {

	/**
	 * 32 digits is the longest number either validator accepts; one digit more is rejected by
	 * both.
	 */
	private static final String DIGITS_32 = "12345678901234567890123456789012";

	@Test
	public void dialerLetsThroughNumbersAndCodesUpTo32() {
		// CheckInvalidNumber returns true for a bad number. It accepts +, spaces, parentheses,
		// hyphens, * and #.
		for (String ok : new String[] { "+8821612345678", "+88 (216) 1234-5678", "*#06#", "**21*+8821612345678#", DIGITS_32 })
			assertFalse(ok, CPhoneNumberformat.CheckInvalidNumber(ok));
		// Null, empty, separators alone, a letter, a dot and 33 digits are all rejected.
		for (String bad : new String[] { null, "", "- ()", "12a3", "010.1234", DIGITS_32 + "3" })
			assertTrue(String.valueOf(bad), CPhoneNumberformat.CheckInvalidNumber(bad));
	}

	@Test
	public void smsRecipientIsDigitsWithOptionalLeadingPlus() {
		// CheckInvalidNumberForSMS returns true for a good number. Hyphens pass, but + is allowed
		// only in front of digits, and * or # never.
		for (String ok : new String[] { "+8821612345678", "010-1234-5678", DIGITS_32 })
			assertTrue(ok, CPhoneNumberformat.CheckInvalidNumberForSMS(ok));
		for (String bad : new String[] { null, "", "+", "*123#", "12+34", DIGITS_32 + "3" })
			assertFalse(String.valueOf(bad), CPhoneNumberformat.CheckInvalidNumberForSMS(bad));
	}

	@Test
	public void emergencyNumbers() {
		assertTrue(CPhoneNumberformat.isEmergencyNumber("112"));
		// Separators are ignored when matching, so "9-1-1" counts, while "1120" is not an
		// emergency number.
		assertTrue(CPhoneNumberformat.isEmergencyNumber("9-1-1"));
		assertFalse(CPhoneNumberformat.isEmergencyNumber("1120"));
		assertFalse(CPhoneNumberformat.isEmergencyNumber(null));
	}

	@Test
	public void keypadFormGroupsOnlyPlainDomesticDigits() {
		// Separators are stripped and domestic digits regrouped, 11 digits as 3-4-4 and 7 digits
		// as 3-3-1. A short code like 112 stays as it is.
		assertEquals("010-1234-5678", CPhoneNumberformat.keypadInput("01012345678"));
		assertEquals("010-1234-5678", CPhoneNumberformat.keypadInput("0101-234 5678"));
		assertEquals("010-123-4", CPhoneNumberformat.keypadInput("0101234"));
		assertEquals("112", CPhoneNumberformat.keypadInput("112"));
		// Numbers starting with + or 00 lose their separators but are not grouped. Service codes
		// are left alone, and null input returns null.
		assertEquals("+8821612345678", CPhoneNumberformat.keypadInput("+88216 1234-5678"));
		assertEquals("008821612345678", CPhoneNumberformat.keypadInput("008821612345678"));
		assertEquals("*#06#", CPhoneNumberformat.keypadInput("*#06#"));
		assertNull(CPhoneNumberformat.keypadInput(null));
		assertEquals("010-1234-5678", CPhoneNumberformat.formattedPhonenumberString("01012345678"));
		// Unlike keypadInput, formattedPhonenumberString turns null into an empty string.
		assertEquals("", CPhoneNumberformat.formattedPhonenumberString(null));
	}
}
