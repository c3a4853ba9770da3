package kr.co.eltador.satphone.constants;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.home.CHomeMain;
import kr.co.eltador.satphone.message.CMessageMain;
import kr.co.eltador.satphone.phone.TwelveKeyDialer;
import kr.co.eltador.satphone.settings.CSettingsMain;

/**
 * Satphone Tabbar  List. 
 */
public interface CTabbar {
		//tabbar button
		public static final int[] TABBAR_BUTTON = {
														R.drawable.tab_indicator_1,
														R.drawable.tab_indicator_2,
														R.drawable.tab_indicator_3,
														R.drawable.tab_indicator_4,
														R.drawable.tab_indicator_5		
												};
		
		//tabbar button text
		public static final int[] TABBAR_TEXT  = {
													R.string.HOME_MAIN,
													R.string.PHONE_MAIN,
													R.string.CONTACTS_MAIN,
													R.string.MESSAGE_MAIN,
													R.string.SETTINGS_MAIN
												};
		
		//tabbar content
		public static final Class[] TABBAR_CONTENT = {	
														CHomeMain.class,
														TwelveKeyDialer.class,
														CContactsMain.class,
														CMessageMain.class,
														CSettingsMain.class
														
													};	
}
