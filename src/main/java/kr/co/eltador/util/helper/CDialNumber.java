/*
 * Checks dashed phone-number formats with anchored regular expressions and inserts dashes into raw
 * digit strings while the user types.
 */
package kr.co.eltador.util.helper;

import java.util.regex.Pattern;

public class CDialNumber{
	private static final String TAG = "CDialNumberHelpler";
	
	/**
	 * Every pattern requires the dashed form, so "010-1234-5678" passes checkPhone while
	 * "01012345678" fails.
	 */
	public static final String REGEX_PHONE = "^01(?:0|1|[6-9])-\\d{3,4}-\\d{4}$";
	public static final String REGEX_EX = "^01[0|1|6|7|8|9]-\\d{3,4}-\\d{4}$";
	public static final String REGEX_EX2 = "^01[0|1|6|7|8|9]-\\d{3,4}-\\d{4}$";
	public static final String REGEX_NORMAL = "^\\d{3}-\\d{4}-\\d{4}$";
	public static final String REGEX_CALL = "^\\d{2,3}-\\d{3,4}-\\d{4}$";
	public static final String STR_DASH = "-";
	public static final String REGEX_INTERNATIONAL = "^\\+[0-9](?:[- ]?[0-9]){,14}$";

	/**
	 * Only the prefix is examined: any string starting with "+" or "00" counts as international,
	 * whatever follows.
	 */
	public static boolean isInternationalNumber(String phone)
	{
		if (phone.startsWith("+") || phone.startsWith("00")) {
			return true;
		}
		return false;

	}

	public static boolean checkNormal( String data )
	{
		return data.matches( REGEX_NORMAL );
	}

	public static boolean checkPhone( String data )
	{
		return data.matches( REGEX_PHONE );
	}

	public static boolean checkPhone2( String data )
	{
		return Pattern.matches(REGEX_EX2, data);
	}

	public static boolean checkCall( String data )
	{
		return data.matches( REGEX_CALL );
	}

	/**
	 * Counts the dashes in the text before the cursor, leaving out the one character just before
	 * it; a selection of 0 or less returns 0.
	 */
	public static int getDashCount(String f_string, int f_selection)
	{
		int count = 0;
		String getString = null;
		
		CLogHelper.logd(TAG, "[getDashCount] string : " + f_string + ", selection : " + f_selection);

		if(f_selection > 0){
			getString = f_string.substring(0, f_selection-1);

			// A limit of -1 keeps trailing empty pieces, so a dash at the end still counts, e.g.
			// "010-12" with selection 5 gives "010-", split to ["010",""], count 1.
			String[] newText = getString.split("-", -1);
			count = newText.length-1;
			CLogHelper.logd(TAG, "[getDashCount] ===> getString : " + getString + ", count : "+count);
		}
		return count;
	}

	/**
	 * Inputs shorter than 4 come back unchanged; 4–6 chars become "010-12", 7–10 chars become
	 * "010-1234-567", and 11 or more become "010-1234-5678".
	 */
	public static String addDashDialNumber(String f_string) 
	{
		int text_length = f_string.length();
		StringBuffer numBuffer = new StringBuffer(f_string);
		
		if (text_length < 4){
			numBuffer.toString();
		}else{
			switch (text_length) {
				case 4:
				case 5:
				case 6:
					numBuffer.insert(3, STR_DASH);
					break;
		
				case 7:
				case 8:
				case 9:
					numBuffer.insert(3, STR_DASH);
					numBuffer.insert(7, STR_DASH);
					break;
		
				case 10:
					numBuffer.insert(3, STR_DASH);
					numBuffer.insert(7, STR_DASH);
					break;
		
				case 11:
				default:
					// The second dash goes at index 8 so the middle group holds four digits.
					numBuffer.insert(3, STR_DASH);
					numBuffer.insert(8, STR_DASH);
					break;
			}
		}
		return numBuffer.toString();
	}
}
