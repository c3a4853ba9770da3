/*
 * Checks that hangulToJa gives the initial consonant of a Hangul first syllable, the upper-cased
 * first Latin letter, a lone jamo unchanged, "#" for a digit or symbol, and "" for empty or null
 * input.
 */
package kr.co.eltador.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CHangulTest {

	@Test
	public void indexLetterOfFirstCharacter() {
		String[][] cases = {
				{ "김철수", "ㄱ" }, { "가", "ㄱ" }, { "꽃", "ㄲ" }, { "나비", "ㄴ" }, { "하늘", "ㅎ" }, { "힣", "ㅎ" },
				{ "kim", "K" }, { "Lee", "L" }, { "ㅂ", "ㅂ" }, { "123", "#" }, { "(a)", "#" }, { "", "" }, { null, "" } };
		// The input is the assertion message, so a failure names its case.
		for (String[] c : cases)
			assertEquals(c[0], c[1], CHangul.hangulToJa(c[0]));
	}
}
