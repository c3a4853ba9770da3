package kr.co.eltador.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 날짜 및 시간 포맷을 지정하는 클래스 
 */
public class CDateformat {

	/**
	 * Pattern letter a adds the AM/PM marker, so hh gives 12-hour time, e.g. "03.02 PM 03:21".
	 */
	public static final String MD_FULL_HM = "MM.dd a hh:mm";
	public static final String FULL_HM = "a hh:mm";
	/**
	 * HH is 24-hour, e.g. "2015-03-02 15:21:00".
	 */
	public static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
	public static final String YMD = "yyyy.MM.dd";

	
	/**
	 * 날짜형식을 변경한다.
	 * 
	 * @param date
	 *            입력되는 날짜
	 * @param fromFormatString
	 *            입력되는 날짜형식
	 * @param toFormatString
	 *            포맷될 날짜 형식
	 * @return toFormatString 형식의 날짜, date 가 null 이면 null
	 */
	public static String formattedDate(String date, String fromFormatString, String toFormatString) {		
		// Null input gives null. A string that does not match the pattern is handled below.
		if (date == null)
			return null;

		// New formatters on every call, because SimpleDateFormat keeps state and cannot be shared
		// across threads. Both use the default locale and time zone.
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
		SimpleDateFormat toFormat = new SimpleDateFormat(toFormatString);

		Date _date;
		try {
			_date = fromFormat.parse(date);
		} catch (ParseException e) {
			// When the input does not parse, the current time is formatted and no error reaches
			// the caller.
			_date = new Date();		
		}
		// Example: ("2015-03-02 15:21:00", YMD_HMS, YMD) gives "2015.03.02".
		return toFormat.format(_date);
	}

	/**
	 * 날짜형식을 변경한다.
	 * 
	 * @param date
	 *            입력되는 날짜
	 * @param fromFormatString
	 *            입력되는 날짜형식
	 * @param context 
	 *            
	 * @return 기기 설정의 날짜 형식으로 변환된 날짜, date 가 null 이면 null
	 */
	public static String getFormattedDate(String date, String fromFormatString, Context context) {
		if (date == null)
			return null;

	    DateFormat currentFormatterDate = android.text.format.DateFormat.getDateFormat(context);
	    // The cast assumes the device date format is a SimpleDateFormat.
	    String patternDate = ((SimpleDateFormat)currentFormatterDate).toLocalizedPattern();
		
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
		SimpleDateFormat toFormat = new SimpleDateFormat(patternDate);

		Date _date;
		try {
			_date = fromFormat.parse(date);
		} catch (ParseException e) {
			_date = new Date();		
		}
		return toFormat.format(_date);
	}	
	
	/**
	 * 시간형식을 변경한다.
	 * 
	 * @param date
	 *            입력되는 날짜
	 * @param fromFormatString
	 *            입력되는 시간형식
	 * @param context 
	 *            
	 * @return "03:21 PM"
	 */
	public static String getFormattedTime(String date, String fromFormatString, Context context) {
		if (date == null)
			return null;
		    
	    DateFormat currentFormatterTime = android.text.format.DateFormat.getTimeFormat(context);
	    String patternTime = ((SimpleDateFormat)currentFormatterTime).toLocalizedPattern();
	 		
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
		SimpleDateFormat toFormat = new SimpleDateFormat(patternTime);
		Date _date;
		try {
			_date = fromFormat.parse(date);
		} catch (ParseException e) {
			_date = new Date();		
		}
		return toFormat.format(_date);
	}

	
	/**
	 * 시간형식을 표현
	 * 
	 * @param date
	 *            입력되는 날짜
	 * @param fromFormatString
	 *            입력되는 시간형식
	 * @param context 
	 *            
	 * @return "03:21:22 PM"
	 */
	public static String getFormattedTimeWidthSec(String date, String fromFormatString, Context context) {
		if (date == null)
			return null;
		    
	    DateFormat currentFormatterTime = android.text.format.DateFormat.getTimeFormat(context);
	    String patternTime = ((SimpleDateFormat)currentFormatterTime).toLocalizedPattern();
	 
	    if (android.text.format.DateFormat.is24HourFormat(context))
	    {
	    	// 24-hour patterns end with minutes, so seconds go at the end: "HH:mm" becomes
	    	// "HH:mm:ss".
	    	patternTime = patternTime + String.format(":ss");
	    }
	    else
	    {
	    	// 분 표시(":mm") 바로 뒤에 초를 끼워 넣는다
	    	int iDiv = patternTime.indexOf(":");
	    	// Example: "h:mm a" has iDiv 1, giving "h:mm" + ":ss" + " a". This needs a colon
	    	// followed by two minute letters.
	    	String strDiv = String.format("%s:ss%s", patternTime.subSequence(0, iDiv + 3), patternTime.subSequence(iDiv + 3, patternTime.length()));
	    	patternTime = strDiv;
	    }
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
		SimpleDateFormat toFormat = new SimpleDateFormat(patternTime);
		Date _date;
		try {
			_date = fromFormat.parse(date);
		} catch (ParseException e) {
			_date = new Date();		
		}
		return toFormat.format(_date);
	}  
	
	
	/**
	 * Shifts the millisecond value by the difference in total offset. Example: UTC to UTC+9 adds
	 * 32400000 ms.
	 */
	public static Date convertTimeZone(Date date, TimeZone fromTimeZone, TimeZone toTimeZone)
	{
		// Both offsets are taken at the same input instant, so DST is decided per zone for that
		// moment.
		long fromTimeZoneOffset = getTimeZoneUTCAndDSTOffset(date, fromTimeZone);
		long toTimeZoneOffset = getTimeZoneUTCAndDSTOffset(date, toTimeZone);

		return new Date(date.getTime() + (toTimeZoneOffset - fromTimeZoneOffset));
	}

	/**
	 * Raw offset plus DST savings only while the date is in daylight time. Example: raw 3600000 in
	 * summer gives 7200000.
	 */
	private static long getTimeZoneUTCAndDSTOffset(Date date, TimeZone timeZone)
	{
		long timeZoneDSTOffset = 0;
		if (timeZone.inDaylightTime(date)){
			timeZoneDSTOffset = timeZone.getDSTSavings();
		}
		return timeZone.getRawOffset() + timeZoneDSTOffset;
	} 
}
