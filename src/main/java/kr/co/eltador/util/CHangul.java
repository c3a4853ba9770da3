package kr.co.eltador.util;

/**
 * Index letters for the contacts list.
 */
public class CHangul {

	private static final int HANGUL_FIRST = 0xAC00;	// 가
	private static final int HANGUL_LAST = 0xD7A3;		// 힣
	/**
	 * A syllable is HANGUL_FIRST + (initial * 21 + medial) * 28 + final, so one initial
	 * consonant spans 21 * 28 code points.
	 */
	private static final int SYLLABLES_PER_INITIAL = 21 * 28;
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * The index letter of a name, from its first character: a Hangul syllable gives its initial
	 * consonant ("김철수" gives "ㄱ", "꽃" gives "ㄲ"), a Latin letter gives its capital ("kim"
	 * gives "K"), and a Hangul consonant stays as it is. Anything else (digits, symbols) gives
	 * "#", the first entry of the index bar. null or "" gives "".
	 */
	public static String hangulToJa(String name) {
		if (name == null || name.length() == 0)
			return "";

		char c = name.charAt(0);
		if (c >= HANGUL_FIRST && c <= HANGUL_LAST)
			return String.valueOf(INITIALS.charAt((c - HANGUL_FIRST) / SYLLABLES_PER_INITIAL));
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return String.valueOf(Character.toUpperCase(c));
		if (INITIALS.indexOf(c) >= 0)
			return String.valueOf(c);
		return "#";
	}
}
