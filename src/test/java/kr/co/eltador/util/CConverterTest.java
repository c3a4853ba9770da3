/*
 * Checks CConverter's three getters, which split an entry on a given separator into name, MCC and
 * MNC.
 */
package kr.co.eltador.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CConverterTest {

	private static final String SEP = "@@##AND##@@";

	private static String parts(String entry, String sep) {
		return CConverter.getPreferenceName(entry, sep) + "/" + CConverter.getPreferenceMCC(entry, sep) + "/"
				+ CConverter.getPreferenceMNC(entry, sep);
	}

	@Test
	public void splitsNameMccMnc() {
		assertEquals("Thuraya/901/05", parts("Thuraya" + SEP + "901" + SEP + "05", SEP));
		// Missing parts come back as empty strings, never null, and a null entry gives three empty
		// parts.
		assertEquals("/901/", parts(SEP + "901", SEP));
		assertEquals("Sat//", parts("Sat", SEP));
		assertEquals("//", parts(null, SEP));
		// The separator is an argument, so a single "|" works too.
		assertEquals("a/b/c", parts("a|b|c", "|"));
	}
}
