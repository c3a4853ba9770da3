/*
 * Chooses the app's language index from the device locale. loadLanguage first resets the index to
 * English. It then upper-cases the device's language code and looks for it in the table that
 * USED_APP_VER selects, which is the Thuraya table here. It stores the matching index in
 * USED_LANGUAGE, which usedLanguage returns to the rest of the app.
 */
package kr.co.eltador.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * 기기 언어에 따라 앱에서 사용할 언어를 정하는 클래스
 */
public final class CLanguage {
	
	private static final String TAG = "CLanguage";
	
	
	/**
	 * Column positions in the table rows: column 0 holds the code and column 1 the index.
	 */
	public static final int NAME = 0;
	public static final int INDEX = 1;
	
	public static final int SBM = 0;
	public static final int THURAYA = 1;
	public static final Object[][] AppVer =
	{
		{"SBM", SBM},
		{"THURAYA", THURAYA},
	};
	
	/**
	 * Set to 1, which equals THURAYA, so loadLanguage uses AppLanguage_Thuraya.
	 */
	public static final int USED_APP_VER = 1;
	public static final Object[][] AppLanguage_SBM = 
	{	
			{"EN", 0},
			{"JA", 6},
	};
	
	public static final int ENGLISH = 0;
	public static final int BASASA = 1;
	public static final int CHINESE = 2;
	public static final int FRENCH = 3;
	public static final int GERMAN = 4;
	public static final int ITALIAN = 5;
	public static final int JAPANESE = 6;
	public static final int KOREAN = 7;
	public static final int PORTUGUESE = 8;
	public static final int RUSSIAN = 9;
	public static final int SPANISH = 10;
	
	
	public static final Object[][] AppLanguage_Thuraya = 
	{		    
			// Name     index
		    {"EN",     ENGLISH  }, 
		    {"BA",     BASASA   }, 
		    {"ZH",     CHINESE  }, 
		    {"FR",     FRENCH   }, 
		    {"DE",     GERMAN   }, 
		    {"IT",     ITALIAN  }, 
		    {"JA",     JAPANESE },   
		    {"KO",     KOREAN   },   
		    {"PT",     PORTUGUESE},   
		    {"RU",     RUSSIAN  },   
		    {"ES",     SPANISH  },   
		};
	
	/**
	 * Holds an index from the constants above, for example JAPANESE = 6.
	 */
	public static int USED_LANGUAGE = ENGLISH;
	
	private CLanguage()
	{		
	}
	
	public static void loadLanguage(Context context)
	{
		String strLanguage = "";
		strLanguage = getDeviceLanguage(context);
		// The reset runs before the empty check, so a missing language still leaves ENGLISH.
		init();
		if(strLanguage == null || strLanguage.equals("")) {
			return;
		}

		String strLanguageUpper = "";
		int flag = -1;
		boolean bIsDefined = false;

		Object[][] AppLanguage = null;
		if(USED_APP_VER == SBM) {
			AppLanguage = AppLanguage_SBM;
		}
		else if (USED_APP_VER == THURAYA) {
			AppLanguage = AppLanguage_Thuraya;
		}
		else {
			AppLanguage = AppLanguage_SBM;
		}

		int iLoopCount = AppLanguage.length;
		if(iLoopCount < 0) {
			return;
		}

		// For example, a locale language of "ja" becomes "JA", which matches the row {"JA",
		// JAPANESE}, so USED_LANGUAGE becomes 6.
		strLanguageUpper = strLanguage.toUpperCase();

		for (int i = 0; i < iLoopCount; ++i) {
		// This inner loop runs once, with iCount 0, so it always reads column 1. Its break leaves
		// only the inner loop, but because the codes are all different, at most one row can match.
		for (int iCount = 0; iCount < 2; iCount += 2) {

			String compare = (String)AppLanguage[i][0];
			if (strLanguageUpper.equals(compare)) {
				bIsDefined = true;
				flag = (Integer) AppLanguage[i][iCount + 1];
				break;
			}
		}
	}
		// An unlisted code, for example "AR", leaves the ENGLISH value set by init().
		if(bIsDefined == false) {
			return;
		}
		USED_LANGUAGE = flag;
	}
	
	public static void init()
	{
		USED_LANGUAGE = ENGLISH;
		return;
	}
	
	public static int usedLanguage()
	{
		return USED_LANGUAGE;
	}
	
	public static String getDeviceLanguage(Context context) {

		String strLanguage = null;


		if(context == null)
		{
			return strLanguage;
		}
		else
		{
			Locale systemLocale;
			// Before Android N, it reads the single configuration locale; from N on, it takes the
			// first locale in the list.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
				systemLocale = context.getResources().getConfiguration().locale;
			else
				systemLocale = context.getResources().getConfiguration().getLocales().get(0);

			strLanguage = systemLocale.getLanguage();
			CLogHelper.logd(TAG, "~~~ strLanguage = " + strLanguage);
		}

		return strLanguage;
	}
	
	public static boolean isDEorRu(Context context)
	{
		boolean bResult = false;
		
		String language = getDeviceLanguage(context);
		
		// Locale.getLanguage returns a lower-case code, so in practice the "de" and "ru" checks
		// are the ones that match.
		if( language.equals("DE")
			|| language.equals("de")
			|| language.equals("GERMAN")
			|| language.equals("german")
			|| language.equals("RU")
			|| language.equals("ru")
			|| language.equals("RUSSIAN")
			|| language.equals("ruusian"))
		{
			bResult = true;
		}
		
		return bResult;
	}
}
