/*
 * Builds intents that open the contacts screens and starts them from a calling activity. The main
 * overloads fill in defaults and all lead to one that puts the caller name, mode, access level and
 * multi-pick limit into extras for CContactsMain. The info overloads get a raw contact id and open
 * CInfoPage. Both routes end in start, which picks a normal or full-screen launch and uses the
 * request code to choose between startActivity and startActivityForResult. getExistName separately
 * checks whether a contact id has any non-empty name part.
 */
package kr.co.eltador.satphone.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;

public class CConactsMove {
	public static final int EDIT_PHOTO_RES = R.drawable.btn_edit_photo_xml;

	/**
	 * Launch styles passed as act_type to start; any other value makes start do nothing.
	 */
	public static final int ACTIVITY_NOR = 0;
	public static final int ACTIVITY_FULL = 1;
	
	public static final int MODE_NORMAL = 0; // 전화부 App으로서의 Mode
	public static final int MODE_PIC_SINGLE = 1; // 다이얼러에서 전화번호를 받아오는 Pick Mode
	public static final int MODE_PIC_MULTI = 2;
	
	// ACCESS는 현재 화면에서 어떤 작업이 가능한가를 나타내기 위한 것
	public static final int ACCESS_ALL = 0; // 모든 작업 가능
	public static final int ACCESS_READ = 1; // 읽기만 가능
	public static final int ACCESS_WRITE_ALL = 2; // 전화부, 단말기 정보 모두 변경 가능
	public static final int ACCESS_WRITE_PHONE = 3; // 전화부 정보만 변경 가능
	public static final int ACCESS_WRITE_SIM = 4; // 단말기 정보만 변경 가능
	
	public static final int ACCESS_READ_NONE = 5; // 읽기만 가능 but 작업 none
	public static final int ACCESS_DELETE = 6; // 읽기만 가능 but 삭제 가능
	
	/**
	 * Result codes returned by CContactsNumberLayout.isChangedData.
	 */
	public static final int IS_NOT_CHANGED_DATA = 0; // 변경된것 없음
	public static final int IS_CHANGED_DATA = 1; // 변경된 것 있음
	public static final int IS_EMPTY_NUMBER = 2; // 수정된 번호가 없다
	public static final int IS_EMPTY_NOT_CHANGED = -1; // 아무것도 입력 되지 않음
	public static final int IS_DELETE_EMPTY = -2; // 전화번호를 지우고 저장
	
	/**
	 * Request-code threshold: start asks for a result only when reqCode is greater than this, so 0
	 * and up request one and -1 or below do not.
	 */
	private static final int NONE_ACTIVITY_FOR_RESULT = -1;
	
	/**
	 * Shortcut with no number attached and no result requested; the multi-pick limit is passed as
	 * 0.
	 */
	static public void main( final Context context, int act_type, String callClassName, int mode, int access ) {
		main(context, act_type, callClassName, null, mode, access, NONE_ACTIVITY_FOR_RESULT, 0);
	}
	
	static public void main( final Context context, int act_type, String callClassName, String extraNumber, int mode, int access ) {
		main(context, act_type, callClassName, extraNumber, mode, access, NONE_ACTIVITY_FOR_RESULT, 0);
	}

	/**
	 * A null context makes this a no-op. The bypass flag is put only when a number is given, so a
	 * call without a number sets neither extra.
	 */
	static public void main( final Context context, int act_type, String callClassName, String extraNumber, int mode, int access, int reqCode, int modeMultMax ) {
		if( context == null ) return;
		
		Intent intent = new Intent(context, CContactsMain.class);
		intent.putExtra("_calling_class", callClassName);
		if( extraNumber != null ) {
			intent.putExtra("__req_number", extraNumber);
			intent.putExtra("_bypass", true);
		}
		intent.putExtra("__contact_mode", mode);
		intent.putExtra("__contact_access", access);
		intent.putExtra("__contact_multi_max", modeMultMax);
		
		start(context, act_type, intent, reqCode);
	}
	
	
	/**
	 * Opens the info page without asking for a result.
	 */
	static public void info( final Context context, int act_type, String callClassName, String number ) {
		info(context, act_type, callClassName, number, NONE_ACTIVITY_FOR_RESULT);
	}
	
	static public void info( final Context context, int act_type, String callClassName, String number, int reqCode ) {
		if( context == null ) return;
		
		// A null or empty id means no contact matched the number, and nothing is opened; otherwise
		// the id has to be a decimal integer string for parseInt below.
		String getStrId = CDeviceSyncContacts.instance().getSearchIDByNumber( context, number );
		if( getStrId == null || getStrId.equals("") ) return;
		
		Intent intent = new Intent(context, CInfoPage.class);
		intent.putExtra("_calling_class", callClassName);
		int getId = Integer.parseInt(getStrId);
		intent.putExtra("__contact_raw_id", getId);
		intent.putExtra("__contact_number", number);

		start(context, act_type, intent, reqCode);
		
	}
	
	/**
	 * Takes the raw contact id directly in number, so no lookup is done and no number extra is
	 * added.
	 */
	static public void info( final Context context, int act_type, String callClassName, int number, int reqCode ) {
		if( context == null ) return;
		
		String getStrId = Integer.toString(number);
		if( getStrId == null || getStrId.equals("") ) return;
		
		Intent intent = new Intent(context, CInfoPage.class);
		intent.putExtra("_calling_class", callClassName);
		int getId = Integer.parseInt(getStrId);
		intent.putExtra("__contact_raw_id", getId);

		start(context, act_type, intent, reqCode);
		
	}
	
	
	/**
	 * The context is cast to CActivity, so callers must pass one; ACTIVITY_FULL uses that class's
	 * full-screen launch methods. Example: reqCode 0 with ACTIVITY_NOR calls
	 * startActivityForResult(intent, 0), while reqCode -1 calls startActivity.
	 */
	static private void start( Context context, int act_type, Intent intent, int reqCode ) {
		if( context == null || intent == null ) return;
	
		switch ( act_type ) {
		case ACTIVITY_NOR:
			if( reqCode > NONE_ACTIVITY_FOR_RESULT ) ((CActivity)context).startActivityForResult(intent, reqCode);
			else ((CActivity)context).startActivity(intent);
			break;
		case ACTIVITY_FULL:
			if( reqCode > NONE_ACTIVITY_FOR_RESULT ) ((CActivity)context).startFullActivityForResult(intent, reqCode);
			else ((CActivity)context).startFullActivity(intent);
			break;
		default:
			break;
		}
	
	}

	/**
	 * Returns true when the first row of the name cursor for id has at least one non-empty part
	 * among given, middle, family, prefix and suffix. A null or empty cursor gives false, and the
	 * cursor is closed whenever it is non-null.
	 */
	static public boolean getExistName( Context context, String id ) {
		boolean isName = false;
		String[] temp = new String[5];
		Cursor c = CDeviceSyncContacts.instance().loadPersonNameCursor(context, id);
		if( c != null && c.getCount() > 0 ) {
			int count = 0;
			// If moveToFirst fails, every slot stays null and the count stays 0, giving false.
			if( c.moveToFirst() ) {
				temp[0] = CDeviceSyncContacts.instance().givenName(c);
				temp[1] = CDeviceSyncContacts.instance().middleName(c);
				temp[2] = CDeviceSyncContacts.instance().familyName(c);
				temp[3] = CDeviceSyncContacts.instance().prefix(c);
				temp[4] = CDeviceSyncContacts.instance().suffix(c);
			}
			for( int i=0; i<5; i++ ) {
				if( temp[i] != null && temp[i].length() > 0 ) count++;
			}
			if( count > 0 ) isName = true;
		}
		if( c != null ) c.close();
		return isName;
	}
	
}
