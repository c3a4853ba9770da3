/*
 * Static helpers shared across the app: EditText length filters, character filtering and count
 * labels, message page and free-character arithmetic, UTC and local timestamp formatting,
 * preference and settings-table storage of service and mail centers, message-provider queries, and
 * launching of call, conversation and contact screens. The USSD path is the one multi-step flow.
 * startUSSDCallActivity keeps the caller's context in m_Context, registers
 * m_BroadcastReceiverForUssd, dials through CommRill and shows a progress dialog. The receiver
 * turns each response broadcast into a notice or popup and resets
 * TwelveKeyDialer.curUssdActivationType to NONE; dismissing a notice or the popup, or the
 * close-call broadcast, unregisters it. State shared between these calls lives in static fields:
 * m_Context, the three dialogs, the registration flag and the barring text gathered from several
 * responses.
 */
package kr.co.eltador.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.contacts.CInfoPage;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CInfoMessageDBProvider;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.satphone.message.CMessageSendModule;
import kr.co.eltador.satphone.message.CSendReceiveMessage;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_callbarring;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_callwaiting;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_clipclircolpcolr;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_ussd;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_dcs_get;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_dcs_resp;
import kr.co.eltador.satphone.phone.CUSSDCall;
import kr.co.eltador.satphone.phone.MultipartyListItem;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.satphone.phone.TwelveKeyDialer;
import kr.co.eltador.satphone.settings.CSettingsSATPreference;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

public class Utility 
{
	private static final String TAG = "Utility";
	public static final int MSG_ACTION_CLIP = 100;
	/**
	 * Notice shown by the Context-taking makeNotitMsg; each new call dismisses the previous one
	 * first, and dismissDialog also clears it.
	 */
	private static CNotiDialog mNotiDialog = null;
	/**
	 * Notice of the USSD flow, built on m_Context; its dismiss listener unregisters the USSD
	 * response receiver.
	 */
	private static CNotiDialog m_AlertDialog = null;
	/**
	 * Progress dialog shown while a USSD request is pending; at most one is kept, since
	 * makePrgressDialog dismisses the old one before creating a new one.
	 */
	private static CProgress mProgressDialog = null;
	/**
	 * Display time passed to every CNotiDialog this class creates.
	 */
	private static final int NOTI_TIME = 2000;
	/**
	 * Text built up across successive barring responses that report state; it is shown and cleared
	 * once a True barring response arrives with an activation type outside the barring activation
	 * and deactivation lists.
	 */
	private static String barringActiveStr = "";
	/** Signature permission of the manifest: below API 33 only this app's own broadcasts carry it. */
	public static final String LOCAL_BROADCAST_PERMISSION = "kr.co.eltador.satphone.permission.LOCAL_BROADCAST";
	
	/**
	 * Registers a receiver of the app's own broadcasts so that other apps can't reach it: not
	 * exported from API 33, behind LOCAL_BROADCAST_PERMISSION below.
	 */
	public static Intent registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// The returned Intent is the sticky broadcast matching the filter, or null when there is
		// none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter, LOCAL_BROADCAST_PERMISSION, null);
	}
	
	/**
	 * Reads the versionName of this package; returns the empty string when the package manager
	 * can't find it, so callers need not catch NameNotFoundException.
	 */
	public static String getVersion(Context ctx) {
	    String versionName = "";
	    try {
	        PackageInfo i = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	        versionName = i.versionName;
	    } catch(PackageManager.NameNotFoundException e) { e.printStackTrace(); }
	    return versionName;
	}
	
	/**
	 * Hides the soft keyboard only when the input method manager reports it is active; otherwise
	 * the call does nothing.
	 */
	public static void hideSoftInputFromWindow(Context context, IBinder windowToken)
	{
		final InputMethodManager imm = (InputMethodManager)context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) 
		{	
			imm.hideSoftInputFromWindow( windowToken, 0 );
		}
	}
	/**
	 * Returns a LengthFilter bound to edit; createLengthFilters wraps it in a one-element array
	 * for EditText.setFilters, which replaces any filters already set on the field.
	 */
	public static InputFilter createLengthFilter(final EditText edit, final int max)
	{
		return new LengthFilter(edit, max);
	}
	public static InputFilter[] createLengthFilters(final EditText edit, final int max)
	{
		return new InputFilter[] { createLengthFilter(edit, max) };
	}
	/**
	 * Standard length cap that, once the field is full, also adds TYPE_TEXT_FLAG_NO_SUGGESTIONS to
	 * the input type and then restores it, before letting the base class trim the insert.
	 */
	static class LengthFilter extends InputFilter.LengthFilter
	{
		private final EditText mEdit;
		private final int mMax;
		public LengthFilter(final EditText edit, final int max)
		{
			super(max);
			mEdit = edit;
			mMax = max;
		}
		@Override public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend)
		{
			// mEdit.length() is the text before this edit, so the toggle runs only when the field
			// has already reached mMax, e.g. max 10 with 10 characters present.
			if (mEdit.length() >= mMax)
			{
				final int type = mEdit.getInputType();
				final boolean v = (type & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				// When the flag is already set the toggle is skipped; after the two setInputType
				// calls the input type equals its original value.
				if (!v)
				{ 
					mEdit.setInputType(type | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					mEdit.setInputType(type);
				}
			}
			// The base class does the capping: it returns null to accept the input unchanged, an
			// empty string to reject it, or a shortened part of source that just fits.
			return super.filter(source, start, end, dest, dstart, dend);
		}
	}
	
	/**
	 * listener must not be null, because LengthFilterWithCallback calls it without a check.
	 */
	public static InputFilter createLengthFilterWithCallback(final EditText edit,
            final int max, final LengthFilterWithCallback.OnReachedMaxLengthListener listener)
    {
        return new LengthFilterWithCallback(edit, max, listener);
    }

    /**
     * Adds a callback on top of LengthFilter for edits attempted while the field is already full.
     */
    public static class LengthFilterWithCallback extends LengthFilter
    {
        private final int mMaxLength;
        private final OnReachedMaxLengthListener mListener;

        public LengthFilterWithCallback(final EditText edit, final int maxLength,
                final OnReachedMaxLengthListener listener)
        {
            super(edit, maxLength);
            mMaxLength = maxLength;
            mListener = listener;
        }

        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end,
                final Spanned dest, final int dstart, final int dend)
        {
            // dest is the text before the change, so this fires when the field is already full and
            // something is being inserted; deletions arrive with an empty source and never fire
            // it. Replacing a selection in a full field fires too, e.g. max 5, "abcde" with "cd"
            // selected and one character typed, although the result would be 4 characters. The
            // listener runs before the base filter decides what to keep.
            if (dest.length() >= mMaxLength && source.length() > 0)
            {
                mListener.onReachedMaxLength();
            }

            return super.filter(source, start, end, dest, dstart, dend);
        }

        public static interface OnReachedMaxLengthListener
        {
            void onReachedMaxLength();
        }
    }
    
    /**
     * Keeps, in their original order, only the characters of source that also occur in
     * filterString; repeats are kept. Example: source "010-12 34" with filterString "0123456789"
     * gives "0101234". An empty source returns "".
     */
    public static String filterString(String source, String filterString)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < source.length(); i++)
		{
			String strChar = source.subSequence(i, i + 1).toString();
			if (filterString.contains( strChar ))
			{
				result.append( strChar );
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Caps a badge count for display: 1000 and above gives "1k+", zero and negatives give "0",
	 * e.g. 999 gives "999" and -3 gives "0".
	 */
	public static String countFilter(Context context, int count)
	{
		if( count > 999 )
			return "1k+";
		else if( count < 1 )
			return "0";

		return Integer.toString( count );
	}
	
	/**
	 * Counts rows of the info-message provider whose isUnRead column equals 0. Any exception,
	 * SQLException included, is caught and logged, so a failed query returns 0; a null cursor also
	 * gives 0.
	 */
	public static int getInfoMessageUnreadCount(Context context) throws SQLException
    {
        int count = 0;

        try
        {
            Cursor cursor = context.getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, null, "isUnRead=0", null, null);
            if( cursor != null )
            {
                count = cursor.getCount();
                cursor.close();
            }
        }
        catch (Exception e)
        {
            CLogHelper.logd( "Utility", e.getMessage() );
        }

        return count;
    }
	
	/**
	 * Deletes the two files tmpDBName.db and tmpDBName_Unit.db from the app's database directory;
	 * the boolean results of delete() are ignored, so a missing file is not an error.
	 */
	public static void deleteSmsDB(Context tmpContext, String tmpDBName) 
	{
    	String mPath = tmpContext.getDatabasePath(tmpDBName + ".db").getPath();
    	File mFile = new File( mPath );
    	mFile.delete();
    	mPath = tmpContext.getDatabasePath(tmpDBName + "_Unit.db").getPath();
    	File mFileUnit = new File( mPath );    	
    	mFileUnit.delete();
	}
	
	/**
	 * Builds the composing label "<characters left>/<pages>". Text that fits the first page uses
	 * displyFirstPageByte; longer text uses the smaller displyMaxPageByte for every page. Example,
	 * GSM 7-bit SMS of 200 characters: 200 > 160, so pages = ceil(200 / 153) = 2 and left = 153 *
	 * 2 - 200 = 106, giving "106/2"; 50 characters give 160 - 50 = "110/1".
	 */
	public static String displayTextSize(String tmpData, int tmpSmsType)
    {
    	
    	int tmpdisplayMaxpage;
    	int diplayTotalPage = 0;
    	int tmpDisplayTotalPage = 0;
    	int tmpDisplaytotalPageCal = 0;
    	int displayMaxChar = tmpData.length();
    	int displyFirstPageByte = 0;
    	int displyMaxPageByte = 0;
    	int m_dispByte=0;
    	// isGsm7 makes one CommRill.sms_dcs_get call per 160-character chunk, and it runs here for
    	// email too, although the email limits below don't use it.
    	boolean isGsm7=isGsm7(tmpData);
    	
    	
    	// Email allows 30 characters on a single page and 27 per page once split; SMS limits
    	// depend on the encoding found above. Any other type leaves both limits at 0.
    	if(tmpSmsType == CMessage.TYPE_EMAIL)
    	{
    		displyFirstPageByte = 30;
    		displyMaxPageByte = 27;
    	}
    	else if(tmpSmsType == CMessage.TYPE_SMS)
    	{
    		// Text the modem reported with a non-zero DCS gets 70 characters on one page and 67
    		// per page when split, against 160 and 153 for GSM 7-bit text.
    		if(!isGsm7)
    		{
    			displyFirstPageByte = 70;
    			displyMaxPageByte = 67;
    		}
    		else
    		{
    			displyFirstPageByte = 160;
	    		displyMaxPageByte = 153;
    		}
    		
    	}
    	 
    	if(displayMaxChar <= displyFirstPageByte)
    	{
    		tmpdisplayMaxpage =  displyFirstPageByte;
    		diplayTotalPage = 1;
    		tmpDisplaytotalPageCal = 0;
    		
    	}else
    	{
    		tmpdisplayMaxpage = displyMaxPageByte;
    		// The float division and ceil round a partial page up, e.g. 154 GSM characters give
    		// ceil(154 / 153) = 2 pages, not 1.
    		diplayTotalPage = (byte)Math.ceil((float)displayMaxChar / tmpdisplayMaxpage);
    		tmpDisplaytotalPageCal = diplayTotalPage;
    	}
    	
    	if(diplayTotalPage == 0)
    	{
    		tmpDisplayTotalPage = 1;
    	}else
    	{
    		tmpDisplayTotalPage = diplayTotalPage;
    	}
    	CLogHelper.logd("resend", 
    			String.format("tmpDisplaytotalPageCal : %d, first : %d, input : %d", 
    			tmpDisplaytotalPageCal, displyFirstPageByte,displayMaxChar));

    	// Characters still free on the last page: capacity of all pages minus text length, e.g.
    	// 100 non-GSM characters take 2 pages of 67, leaving 134 - 100 = 34.
    	m_dispByte = (tmpdisplayMaxpage*tmpDisplayTotalPage)-displayMaxChar;

    	return String.valueOf(m_dispByte) + "/" + tmpDisplayTotalPage;
      	
    }
	
	/**
	 * Counts the pages tmpData needs with the same first-page and split-page rule as
	 * displayTextSize, but detects wide text differently: it is two-byte when its default-charset
	 * byte length differs from its character count. Split-page limits come from
	 * CMessageSendModule. Empty text of any type gives 1 page.
	 */
	public static int getMessageTotalPageCount(String tmpData, int tmpSmsType)
    {
    	int tmpdisplayMaxpage=0;
    	int diplayTotalPage = 0;
    	int displayMaxChar = tmpData.length();
    	int displyFirstPageByte = 0;

    	
    	
    	if(tmpSmsType == CMessage.TYPE_EMAIL)
    	{
    		// Android's default charset is UTF-8, so any non-ASCII character makes the byte count
    		// larger, e.g. "é" is 1 character and 2 bytes, which selects the 30-character first
    		// page.
    		if(tmpData.length() != tmpData.getBytes().length )
    		{
    			displyFirstPageByte = 30;
    			tmpdisplayMaxpage = CMessageSendModule.MaxChar_EachPabe_TwoByte_email;
    		}
    		else
    		{
    			displyFirstPageByte = 120;
    			tmpdisplayMaxpage = CMessageSendModule.MaxChar_EachPage_OneByte_email;
    		}
    	}
    	else if(tmpSmsType == CMessage.TYPE_SMS)
    	{
	    	if(tmpData.length() != tmpData.getBytes().length )
			{
				displyFirstPageByte = 70;
				tmpdisplayMaxpage = CMessageSendModule.MaxChar_EachPabe_TwoByte;
			}
	    	else
			{
				displyFirstPageByte = 160;
				tmpdisplayMaxpage = CMessageSendModule.MaxChar_EachPage_OneByte;
			}
    		
    		
    	}
    	 
    	// Text that fits the first page is 1 page whatever its length, including 0; longer text is
    	// divided by the split-page limit and rounded up.
    	if(displayMaxChar <= displyFirstPageByte)
    	{
    		diplayTotalPage = 1;
    	}else
    	{
    		diplayTotalPage = (byte)Math.ceil((float)displayMaxChar / tmpdisplayMaxpage);
    	}
    	
    	return diplayTotalPage;
      	
    
    }
    /**
     * Stores one string under tmpFieldName in the named private preferences file; commit() writes
     * synchronously on the calling thread. The clear() afterwards only stages a change on an
     * editor that is never committed again, so the value just written stays stored.
     */
    public static void setPreferenceData(Context tmpContext, String tmpFileName, String tmpFieldName, String tmpData)
	{
		SharedPreferences prf = tmpContext.getSharedPreferences(tmpFileName, tmpContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString(tmpFieldName, tmpData);
		editor.commit();
		editor.clear();
		
	}
	/**
	 * Returns the stored string, or "" when the key has none; a value stored under the key with
	 * another type makes getString throw ClassCastException.
	 */
	public static String getPreferenceData(Context tmpContext, String tmpFileName, String tmpFieldName)
	{
		SharedPreferences prf = 
			tmpContext.getSharedPreferences(tmpFileName, tmpContext.MODE_PRIVATE);
		return prf.getString(tmpFieldName,"");
	}
	/**
	 * Reinterprets a yyyyMMddHHmmss timestamp given in UTC as the same instant in the device's
	 * default time zone, in the same pattern. A null or empty input yields the current local time
	 * instead; unparseable input prints a stack trace and returns "".
	 */
	public static String getUtcConvertToLocal(String tmpUtcTime)
	{
		String resultValue = "";
		boolean isTrueUtctime = true;
		
		// Either null or a zero-length string selects the current-time branch below.
		if(tmpUtcTime==null||tmpUtcTime==""||(tmpUtcTime.length()<=0))
		{
			isTrueUtctime = false;
		}
		
	
		DateFormat pstFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		DateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss");		
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		pstFormat.setTimeZone(TimeZone.getDefault());
	
		try 
		{
			if(isTrueUtctime)
			{
				Date date = utcFormat.parse(tmpUtcTime);
				resultValue = pstFormat.format(date);
			}else
			{
				Date date = new Date();
				resultValue = pstFormat.format(date);
			}
			
		} 
		catch (ParseException e) {
			e.printStackTrace();
		}		

		return resultValue;
	}
	/**
	 * Current instant formatted as yyyyMMddHHmmss in UTC; Locale.US keeps the digits ASCII
	 * whatever the device language.
	 */
	public static String getLocalConvertToUtc()
	{
		String resultValue = "";
		Date date = new Date();
		
		DateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);		
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		resultValue = utcFormat.format(date);
		return resultValue;
	}
	
	/**
	 * Same result as getVersion: the package's versionName, or "" when the lookup fails.
	 */
	public static String getVersionName(Context tmpContext)
	{
		String resultValue = "";
		PackageInfo pContext;
		try {
			pContext = tmpContext.getPackageManager().getPackageInfo(tmpContext.getPackageName(),0);
			resultValue = pContext.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return resultValue;
	
	}
	
	/**
	 * Reports whether the process named packageName is in the foreground: it scans the
	 * running-process list, stops at the first entry whose process name matches, and returns true
	 * only when that entry's importance is 100, the value of
	 * RunningAppProcessInfo.IMPORTANCE_FOREGROUND. A process not in the list gives false.
	 */
	public static boolean isRunningProcess(Context context, String packageName)
	{
		boolean isRunning = false;
		ActivityManager actMng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo rap : list)
		{
			if(rap.processName.equals(packageName))
			{
				if(rap.importance == 100)
				{
					isRunning = true; 
				}
				else
				{
					isRunning = false;
				}
				break;
			}
		}
		return isRunning;
	}
	
	/**
	 * Current local time on a 12-hour clock with the default locale's am/pm marker, pattern "hh:mm
	 * aa".
	 */
	public static String getNowTimeNotification()
	{
		Date date = new Date();
		DateFormat pstFormat = new SimpleDateFormat("hh:mm aa",Locale.getDefault());
	
		return pstFormat.format(date);
	}
	
	
	/**
	 * Records inString as the selected center among the five slots service_center_0 to
	 * service_center_4. Each stored value is a 'T' or 'F' prefix followed by the number. Prefixes
	 * are stripped, every non-empty slot is marked 'F', then 'T' goes on the slot already holding
	 * inString, else the first empty slot, else slot 0. Example: slots Tabc, Fdef and three empty,
	 * inString def: stripped abc, def; found at index 1; result Fabc, Tdef. An empty inString
	 * demotes all slots to 'F'.
	 */
	public static void addCenter(String inString, Context tmpContext)
	{
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		
		boolean isExist = false;
		boolean isExistEmpty = false;
		// Indexes 0 to 4 are filled from the five keys; the loops below run to SERVICE_CENTER_MAX
		// and call isEmpty on each element, so every slot value must be non-null.
		String strItem[] = new String[CSettingsSATPreference.SERVICE_CENTER_MAX];
		int mIndex = 0;
		
		strItem[0] = settingDataDbManager.getSettingData(tmpContext, "service_center_0");
		strItem[1] = settingDataDbManager.getSettingData(tmpContext, "service_center_1");
		strItem[2] = settingDataDbManager.getSettingData(tmpContext, "service_center_2");
		strItem[3] = settingDataDbManager.getSettingData(tmpContext, "service_center_3");
		strItem[4] = settingDataDbManager.getSettingData(tmpContext, "service_center_4");

		// Stored entries carry a one-letter prefix: 'T' for the selected center, 'F' for the others
		for(int index = 0; index < CSettingsSATPreference.SERVICE_CENTER_MAX; index++)
		{
			if( !strItem[index].isEmpty() )
			{
				strItem[index] = strItem[index].substring(1);
			}
		}
		
		// indexOf finds the first match, so if a number is stored twice only the earlier slot
		// becomes 'T'.
		if( Arrays.asList(strItem).contains(inString) )
		{
			mIndex = Arrays.asList(strItem).indexOf(inString);
			isExist = true;
		}
		
		// Re-prefixing with 'F' happens after the search so the previously selected center loses
		// its 'T'; isExistEmpty records whether any slot has room.
		for( int index = 0; index < CSettingsSATPreference.SERVICE_CENTER_MAX; index++ )
		{
			if( !strItem[index].isEmpty() )
			{
				strItem[index] = "F" + strItem[index]; 
			}
			else
			{
				isExistEmpty = true;
			}
		}
			
		if( !inString.isEmpty() )
		{
			if( isExist )
			{
				strItem[mIndex] = "T" + inString;
			}
			else
			{
				// A new number takes the first empty slot; when all five are full, slot 0 is
				// overwritten and its old number is lost.
				if( isExistEmpty )
				{
					for(int index = 0; index < CSettingsSATPreference.SERVICE_CENTER_MAX; index++)
					{
						if( strItem[index].isEmpty() )
						{
							strItem[index] = "T" + inString;
							break;
						}
					}
				}
				else
				{
					strItem[0] = "T" + inString;
				}
			}
		}
		
		// Only non-empty slots are written, so an empty slot never overwrites a stored setting;
		// the switch maps each index to its key.
		for( int index = 0; index < CSettingsSATPreference.SERVICE_CENTER_MAX; index++ )
		{
			if( !strItem[index].isEmpty() )
			{
				switch (index) {
				case 0:
					settingDataDbManager.updateSettingData(tmpContext, "service_center_0", strItem[index]);
					break;
				case 1:
					settingDataDbManager.updateSettingData(tmpContext, "service_center_1", strItem[index]);
					break;
				case 2:
					settingDataDbManager.updateSettingData(tmpContext, "service_center_2", strItem[index]);
					break;
				case 3:
					settingDataDbManager.updateSettingData(tmpContext, "service_center_3", strItem[index]);
					break;
				case 4:
					settingDataDbManager.updateSettingData(tmpContext, "service_center_4", strItem[index]);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Finds the selected service center: reads service_center_0 to service_center_4 in order and,
	 * at the first value starting with 'T', strips the prefix, copies the number into the
	 * service_center setting and returns it. Values starting with 'F' are reset to "" so they are
	 * not returned; with no 'T' entry the result is "" and service_center is left unchanged.
	 */
	public static String getServiceCenter(String inString, Context tmpContext)
	{
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		
		String bRet = "";
        
        for(int i = 0; i < CSettingsSATPreference.SERVICE_CENTER_MAX; i++)
        {
        	switch (i)
        	{
			case 0:
				bRet = settingDataDbManager.getSettingData(tmpContext, "service_center_0");
				break;
			case 1:
				bRet = settingDataDbManager.getSettingData(tmpContext, "service_center_1");
				break;
			case 2:
				bRet = settingDataDbManager.getSettingData(tmpContext, "service_center_2");
				break;
			case 3:
				bRet = settingDataDbManager.getSettingData(tmpContext, "service_center_3");
				break;
			case 4:
				bRet = settingDataDbManager.getSettingData(tmpContext, "service_center_4");
				break;
				
			default:
				break;
			}
        	
        	// A null or empty slot leaves bRet unchanged and the loop moves on; the next iteration
        	// overwrites it.
        	if( bRet != null && !bRet.isEmpty() )
        	{
        		CLogHelper.logi(TAG, "bRet" + bRet);
        		if( bRet.charAt(0) == 'T' )
        		{
        			bRet = bRet.substring(1);
        			settingDataDbManager.updateSettingData(tmpContext, "service_center", bRet);
        			break;
        		}
        		bRet = "";
        	}
        }
        
        return bRet;
	}
	
	/**
	 * Same lookup as getServiceCenter over mail_center_0 to mail_center_4, copying the 'T'-marked
	 * entry without its prefix into mail_center; the local EMAIL_CENTER_MAX bounds the scan at
	 * five.
	 */
	public static String getMailCenter(String inString, Context tmpContext)
	{
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		final int EMAIL_CENTER_MAX = 5;
		
		String bRet = "";
        
        for(int i = 0; i < EMAIL_CENTER_MAX; i++)
        {
        	switch (i)
        	{
			case 0:
				bRet = settingDataDbManager.getSettingData(tmpContext, "mail_center_0");
				break;
			case 1:
				bRet = settingDataDbManager.getSettingData(tmpContext, "mail_center_1");
				break;
			case 2:
				bRet = settingDataDbManager.getSettingData(tmpContext, "mail_center_2");
				break;
			case 3:
				bRet = settingDataDbManager.getSettingData(tmpContext, "mail_center_3");
				break;
			case 4:
				bRet = settingDataDbManager.getSettingData(tmpContext, "mail_center_4");
				break;
				
			default:
				break;
			}
        	
        	if( bRet != null && !bRet.isEmpty() )
        	{
        		if( bRet.charAt(0) == 'T' )
        		{
        			bRet = bRet.substring(1);
        			settingDataDbManager.updateSettingData(tmpContext, "mail_center", bRet);
        			break;
        		}
        		bRet = "";
        	}
        }
        
        return bRet;
	}
	
	/**
	 * Sums the _new_msg_count column over message-list rows with _new_msg = 1 and _msg_type equal
	 * to tmpMsgType. The projection is an SQL aggregate, so the cursor has one row; SUM over no
	 * rows is SQL NULL, which a SQLite cursor's getInt reads as 0. A null cursor also gives 0.
	 */
	public static int getMsgNewCount(int tmpMsgType, Context tmpContext)
	{
		String m_SmsSelectColumn=String.format(Locale.US, "sum (%s) ", "_new_msg_count");
		String m_TypeWhere=String.format(Locale.US, " %s = 1 and %s = %d ",
				"_new_msg", "_msg_type", tmpMsgType);
		int newSmsMsgCount = 0;
		int newVoiceMsgCount = 0;
		int newInfoMsgCount = 0;
		
		Cursor tmpTypeCursor=tmpContext.getContentResolver().query(CMessageListProvider.CONTENT_URI, 
				new String[]{m_SmsSelectColumn}, m_TypeWhere, null, null);
		if(tmpTypeCursor!=null) 
		{
			if(tmpTypeCursor.moveToFirst()) {
				newSmsMsgCount = tmpTypeCursor.getInt(0);
			}
			tmpTypeCursor.close();
		}

		return newSmsMsgCount + newVoiceMsgCount + newInfoMsgCount;
	}
	
	/**
	 * Starts a call only while OutgoingCallActivity.g_OutGoingCallsActivity is set. The number is
	 * first tried as a USSD code; if startUSSDCallActivity accepts it, the USSD flow runs and this
	 * returns false. Otherwise OutgoingCallActivity is brought up with a tel: URI and true is
	 * returned. tmpContext must be a CActivity; startFullActivity is used when startActivity
	 * throws.
	 */
	public static boolean startOutgoingCallActivity(Context tmpContext, String tmpCallNumber)
	{
		boolean resultValue = false;
		
		if(OutgoingCallActivity.g_OutGoingCallsActivity != null)
		{
			if(startUSSDCallActivity(tmpContext, tmpCallNumber))
			{
				resultValue = false;
			}
			else
			{
				Intent outgoingCallIntent = new Intent(tmpContext, OutgoingCallActivity.class);
		 		outgoingCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 		outgoingCallIntent.setData(Uri.fromParts("tel", tmpCallNumber, null));
		 		try
		 		{
		 			((CActivity)tmpContext).startActivity(outgoingCallIntent);
		 		}
		 		catch(Exception e)
		 		{
		 			((CActivity)tmpContext).startFullActivity(outgoingCallIntent);
		 		}
		 		resultValue = true;
			}
			 		
		}
		
		return resultValue;
	}
	
	/**
	 * Places an additional call while the call screen exists. Dashes are removed, and a number
	 * over 32 characters only shows an invalid-number notice. Returns true whenever the call
	 * screen exists, including the too-long and blocked cases; an empty number does nothing
	 * further.
	 */
	public static boolean dogoingMultiCall(Context tmpContext, String tmpCallNumber)
	{
		boolean resultValue = false;
		
		if(OutgoingCallActivity.g_OutGoingCallsActivity != null)
		{
	 		resultValue = true;
			
			String number = tmpCallNumber;
			
			
			number = number.replaceAll("-", "");
			if(!TextUtils.isEmpty(number))
			{	
				if(number.length() > 32)
				{						
					makeNotitMsg(tmpContext, tmpContext.getString(R.string.Invalid_number), NOTI_TIME, false);
					
					return resultValue;
				}
				
				ArrayList<MultipartyListItem> mItems = OutgoingCallActivity.getCallListItems();
				
				boolean isCanCall = true;
				
				boolean isActive = false;
				boolean isHold = false;
				boolean isAllHold = false;
				
				for(int i = 0 ; i < mItems.size() ; i++)
				{
					if(mItems.get(i).getState() == MultipartyListItem.CallState.Active)
					{
						isActive = true;
					}
					else if(mItems.get(i).getState() == MultipartyListItem.CallState.Hold)
					{
						isHold = true;
					}
				}
				
				// Active plus held blocks the dial. Held only sets isAllHold, so the number is
				// dialed without a hold request. Active only, or an empty list, leaves isAllHold
				// false, so CommRill gets the hold request with byte 2 before ExecCallDial.
				if(isActive && isHold)
				{
					isCanCall = false;
				}
				else if(!isActive && isHold)
				{
					isAllHold = true;
				}
				else if(isActive && !isHold)
				{
					isAllHold = false;
				}
				if(isCanCall)
				{
					if(!isAllHold)
					{
						byte[] sendData = new byte[1];
						sendData[0] = 2;
						
						CAppMain.getCommRill().ExecNetServiceholdCall(sendData);
					}
					CAppMain.getCommRill().ExecCallDial(number);
				}

                // Broadcast even when isCanCall is false, so receivers learn the number attempted
                // and whether it was dialed.
                Intent outgoingCallIntent = new Intent("android.intent.action.ACTION_MULTI_CALL_IN_MESSAGE");
                outgoingCallIntent.putExtra("inputNumber", number);
                outgoingCallIntent.putExtra("isCanCall", isCanCall);
                tmpContext.sendBroadcast(outgoingCallIntent);
                

			}
		}
		
		return resultValue;
	}
	
	/**
	 * Shows a notice on the given context; the previous mNotiDialog is dismissed first so only one
	 * notice of this field stays up. Unlike the four-argument overload, its dismissal does nothing
	 * further.
	 */
	private static void makeNotitMsg(Context context, CharSequence msg, int time, boolean isSuccess)
    {
	    if(mNotiDialog != null) {mNotiDialog.dismiss();}
	    
        mNotiDialog = new CNotiDialog(context, msg.toString(), time, isSuccess);
        mNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()  {
	        @Override
	        public void onDismiss(DialogInterface arg0) 
	        {	            
	        }
       });
       mNotiDialog.show();
    }
	
	/**
	 * Current instant in UTC as yyyy-MM-dd HH:mm:ss, the layout SQLite uses for datetime text;
	 * Locale.US keeps the digits ASCII.
	 */
	public static String getDBLocalConvertToUtc()
	{
		String resultValue = "";
		Date date = new Date();
		
		DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);		
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		resultValue = utcFormat.format(date);
		
		return resultValue;
	}
	
	
	/**
	 * Returns the largest _id among message-list rows with _new_msg = 1 and _msg_type equal to
	 * tmpMsgType. -1 is returned only when the query yields no cursor or no row; when no row
	 * matches, MAX gives SQL NULL, which getLong reads as 0.
	 */
	public static long getMsgId(int tmpMsgType, Context tmpContext)
	{
		String m_SmsSelectColumn=String.format(Locale.US, "max (%s) ", "_id");
		String m_TypeWhere=String.format(Locale.US, " %s = 1 and %s = %d ",
				"_new_msg", "_msg_type", tmpMsgType);
		long _id = -1L;

		Cursor tmpTypeCursor=tmpContext.getContentResolver().query(CMessageListProvider.CONTENT_URI, 
				new String[]{m_SmsSelectColumn}, m_TypeWhere, null, null);
		if(tmpTypeCursor!=null) {
			if(tmpTypeCursor.moveToFirst()) {
				_id = tmpTypeCursor.getLong(0);
			}
			tmpTypeCursor.close();
		}

		return _id;
	}
	
	
	/**
	 * Asks the modem whether tmpData can be sent as GSM 7-bit. The text is cut into 160-character
	 * chunks, each encoded as UTF-16LE and passed to CommRill.sms_dcs_get; the first chunk whose
	 * reported DCS is non-zero ends the scan with false. All chunks at 0 give true, and empty text
	 * gives true without any call.
	 */
	public static boolean isGsm7(String tmpData)
	{
		byte[] tmpeDataByte;
		int tmpTotaPage = 0;
		int tmpExtraValue = 0;
		boolean isReturnValue = false;
		
		// Chunk count is a ceiling division, e.g. 350 characters: 350 / 160 = 2 with remainder 30,
		// so 3 chunks covering [0,160), [160,320) and [320,350).
		if((tmpData.length()%160) >0) tmpExtraValue = 1;
		
		tmpTotaPage = (tmpData.length()/160)+tmpExtraValue; 
		
		if( tmpData.length() >  0)
		{
			for(int i = 0 ; i < tmpTotaPage; i++)
			{	
				int startIndex = i*160;
				int endIndex = startIndex + 160;
				try 
				{
					// The last chunk is clipped to the string end so substring never reads past
					// it.
					if(endIndex > tmpData.length())
						endIndex = tmpData.length();
					
					tmpeDataByte=tmpData.substring(startIndex, endIndex).getBytes("UTF-16LE");
					DT_ap_api_sms_dcs_get inData=new DT_ap_api_sms_dcs_get(tmpeDataByte, tmpeDataByte.length);

					byte[] mData= CommRill.sms_dcs_get(inData.GetBuffer());
					DT_ap_api_sms_dcs_resp outData=new DT_ap_api_sms_dcs_resp(mData);
					
				
					if( outData.getDcs() != 0)
					{
						return false;
					}
					isReturnValue = true;
					
				} catch (UnsupportedEncodingException e1) {
					// Every Java platform supports UTF-16LE, so this branch is not reached on a
					// standard runtime; it would return the result of earlier chunks, false on the
					// first.
					e1.printStackTrace();
					return isReturnValue;
				}	
			
		
				
			}
			return isReturnValue;
		}
		
		return true;
	}
	
	
	/**
	 * Opens the conversation screen for message-list row tmp_id, reading its name, number and
	 * type. The name is split on "&#@&#@"; if it is null or any part is the literal text "null",
	 * the number is shown instead. Otherwise the name is written back to the row's _name column
	 * and shown. The Intent carries the row id twice, as a long and as a string.
	 */
	public static void runSmsListActivity(long tmp_id, Context tmpContext, boolean tmpIsNewActivity)
	{
		String name = CMessage.readName(tmpContext, tmp_id);
		String number = CMessage.readNumber(tmpContext, tmp_id);	
		int type = CMessage.readType(tmpContext, tmp_id);
		String ConvertName = "";
		ContentValues newValue = new ContentValues();
		boolean isNameValue = false;
		if(name != null)
		{		
				String[] nameArray = name.split("&#@&#@");
				
				if(nameArray.length>0)
				{
					isNameValue = true;
					for(int i=0; i<nameArray.length; i++)
					{
						if(nameArray[i].equals("null"))
						{
							isNameValue = false;
							break;
						}
					}
				}
		}
		
		if(!isNameValue)
		{
			ConvertName = number;
		}
		else
		{
			ConvertName = name;
			newValue.put( "_name", ConvertName);
			tmpContext.getContentResolver().update(CMessageListProvider.CONTENT_URI, newValue, "_id=" + tmp_id, null);
		}
	
		
		
			Intent intent = new Intent(tmpContext, CSendReceiveMessage.class);
			// Without tmpIsNewActivity an existing CSendReceiveMessage is brought to the front
			// instead of stacking another, and the new extras reach it through onNewIntent.
			if(!tmpIsNewActivity)
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			
			intent.putExtra("CONVERSAION_NAME", ConvertName);
			intent.putExtra("CONVERSAION_NUMBER", number);
			intent.putExtra("CONVERSAION_INDEX", tmp_id);
			intent.putExtra("CONVERSAION_FK", String.valueOf(tmp_id));
			intent.putExtra("message_type", type);			
			if( CAppMain.getMessageSendModule().isSending() || CAppMain.getMessageSendModule().isStopSending() )
			{
				CLogHelper.logd("message test", String.format("rusSms isSending"));
				intent.putExtra("is_message_sending", true);	
			}
			if(intent!=null) tmpContext.startActivity(intent);

			

	}
	
	/**
	 * Adds one call-log row through CCalllogDBAdapter. The row gets fulltime "00:00", the date as
	 * year/month/day, and in its duration field the current time in the "a hh:mm" pattern. A null
	 * number skips the insert but the adapter is still closed; if open() fails nothing is written.
	 */
	public static void insertNumberToCallLogDTO(Context tmpContecx, String _name ,String _number, int _setType,int _isConnection ,int _location)
	{
		String m_CallPeriod = "00:00";
		
		CCalllogDBAdapter mCallLogDBAdapter = new CCalllogDBAdapter( tmpContecx );
		if(mCallLogDBAdapter!=null)
		{
			if(mCallLogDBAdapter.open())
			{			
				if(_number != null)
				{
					CCall_logDTO newItem = new CCall_logDTO();
					Calendar c = Calendar.getInstance();
					int nYear = c.get(Calendar.YEAR);
					int nMonth = c.get(Calendar.MONTH) + 1;
					int nDay = c.get(Calendar.DATE);
					
					Date date=new Date(System.currentTimeMillis());
					// fullTime is only logged, not stored in the row.
					SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String fullTime = time.format(date);
					
					CLogHelper.logd("Utility", "fullTime = " + fullTime);
					newItem.setFulltime(m_CallPeriod);
					newItem.setName(_name);
				
					newItem.setNumber(_number);
					// Calendar.MONTH counts from 0, hence the + 1; parts are not zero-padded, so
					// month index 2 is written as "3".
					newItem.setDate(nYear + "/" + nMonth + "/" + nDay);			
					
					newItem.setDuration(DateTimeHelper.date("a hh:mm"));
					
					newItem.setType(_setType);
					newItem.setLocation(_location);
					newItem.setIsconnection(_isConnection);
			    	mCallLogDBAdapter.insertdeleteCallLog(newItem);			      	
				}
				mCallLogDBAdapter.close();
			}
			
		}
	}
	
	/**
	 * Labels a UTC yyyyMMddHHmmss timestamp against now: "today" for a future time or one less
	 * than 24 hours ago, "yesterday" for 24 to under 48 hours, otherwise the local-time text
	 * formatted by CDateformat. Days are counted as elapsed 24-hour blocks, not calendar days.
	 * Null or empty input is treated as now and gives "today"; a parse failure returns "".
	 */
	public static String getUtcConvertToLocalWidthToday(String tmpUtcTime, Context ctx)
	{
		String resultValue = "";
		boolean isTrueUtctime = true;
		
		if(tmpUtcTime==null||tmpUtcTime==""||(tmpUtcTime.length()<=0))
		{
			isTrueUtctime = false;
		}
	
		DateFormat pstFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		DateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss");		
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		pstFormat.setTimeZone(TimeZone.getDefault());
	
		try 
		{
			Date date;
			String nowValue = "";
			if(isTrueUtctime)
			{
				date = utcFormat.parse(tmpUtcTime);
				nowValue = pstFormat.format(date);
			}else
			{
				date = new Date();
				nowValue = pstFormat.format(date);
			}
			
			
			Date nowDate = new Date();
			
			long compareDateValue = nowDate.getTime() - date.getTime();
			
			if(compareDateValue<=0)
			{
				resultValue = ctx.getResources().getString(R.string.today);
			}else
			{
				// Integer division floors: 30 hours is 108,000,000 ms / 86,400,000 = 1, so
				// "yesterday"; 23 hours gives 0 and "today" even when midnight has passed.
				int day = (int)(compareDateValue/(1000*60*60*24));
				if(day==0)
				{
					resultValue = ctx.getResources().getString(R.string.today);
				}else if(day==1)
				{
					resultValue = ctx.getResources().getString(R.string.yesterday);
				}else
				{
					// nowValue holds the input time converted to local time, not the current time,
					// so the formatted date is that of the timestamp.
					resultValue = CDateformat.getFormattedDate(nowValue,"yyyyMMddHHmmss",ctx);
				}
			}
		
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}		

		return resultValue;
	}
	
	/**
	 * Opens the contact info page for number when the synced contacts return a non-empty id;
	 * otherwise nothing happens. The id must parse as an int or parseInt throws, and context must
	 * be a CActivity. With newActivity, CLEAR_TOP together with SINGLE_TOP reuses a CInfoPage
	 * already on the stack and closes the activities above it.
	 */
	public static void runCInfoPageActivity(Context context, String callClassName, String number, boolean newActivity)
	{
		int getId = 0;
		String getStrId = CDeviceSyncContacts.instance().getSearchIDByNumber(context, number);
		
		if(getStrId != null && !getStrId.equals(""))
		{
			Intent intent = new Intent(context, CInfoPage.class);		
			intent.putExtra("_calling_class", callClassName);
			getId = Integer.parseInt(getStrId);
			intent.putExtra("__contact_raw_id", getId);
			intent.putExtra("__contact_number", number);
			if(newActivity)
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
			}
			((CActivity)context).startFullActivity(intent);
		}
		
		
	}
	

	
	/**
	 * Returns the largest contact display-photo dimension reported by the contacts provider; the
	 * 96 default is kept only below API level 14.
	 */
	public static int getMaxContactPhotoSize(Context context) 
	{
		int maximumContactPhotoSize = 96;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
		{
			Uri uri = ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI;
			String[] projection = new String[] { ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM };
			Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
			try 
			{
				c.moveToFirst();
				maximumContactPhotoSize = c.getInt(0);
			} 
			finally 
			{
				c.close();
			}
		}

		return maximumContactPhotoSize;
	}
	
	/**
	 * Tries tmpCallNumber as a USSD code. After removing '-', '(', ')' and spaces,
	 * CUSSDCall.validationCheck returns a type, and 0 leaves everything unchanged and returns
	 * false. For a non-zero type the activation type is reset and, for types 5, 6 and 7, taken
	 * from the number. ACTION_USSD_START is broadcast with the type, the response receiver is
	 * registered, CommRill dials the code and a progress dialog is shown; then true is returned.
	 */
	public static boolean startUSSDCallActivity(Context tmpContext, String tmpCallNumber)
	{
		
		byte ussdType;
		boolean resultValue = false;
		byte[] data;
		String convertNumber = tmpCallNumber.replaceAll("[-\\(\\) ]", "");
		if(convertNumber != null && !convertNumber.isEmpty() && !TextUtils.isEmpty(convertNumber))
		{
			ussdType = CUSSDCall.validationCheck(convertNumber);
			if(ussdType != 0)
			{ 
				// m_Context must be set before registerReceiverForUssd and makePrgressDialog,
				// which both use it; it stays set afterwards and is used again to unregister.
				m_Context = tmpContext;
				TwelveKeyDialer.curUssdActivationType = CGlobalDef.USSD_ACTIVATION_TYPE.NONE;

				data = new byte[82];
				System.arraycopy(convertNumber.getBytes(), 0, data, 0, convertNumber.length());
				
				if(ussdType == 5 || ussdType == 6 || ussdType == 7)
					TwelveKeyDialer.curUssdActivationType = CUSSDCall.getUssdActivationType(convertNumber);	
				
				Intent intentUssdState = new Intent("android.intent.action.ACTION_USSD_START");
				intentUssdState.putExtra("USSD_CALL_TYPE", ussdType);
				tmpContext.sendBroadcast(intentUssdState);
				
				if(ussdType == 0)
				{
					makeNotitMsg(m_Context.getString(R.string.Invalid_number), NOTI_TIME, true, false);		
					return resultValue;
				}
				else
				{
					CLogHelper.logd(TAG, "[0533] ExecUssdDial number= " + tmpCallNumber);
					// Registering before ExecUssdDial means a response broadcast sent soon after
					// dialing already has a receiver.
					registerReceiverForUssd();
					CAppMain.getCommRill().ExecUssdDial(convertNumber,ussdType);
					makePrgressDialog();
					resultValue = true;
				}
			}
		}
		return resultValue;
	}
	
	/**
	 * Turns USSD response broadcasts into notices. Each response action dismisses the progress
	 * dialog and reads its result from the "Data" parcelable, then branches on True, False or CME.
	 * CME always shows the modem error text from getCmeString; False reports the state the
	 * response carries.
	 */
	private static BroadcastReceiver m_BroadcastReceiverForUssd = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context inContext, Intent inIntent) 
		{
		    if("_kr.co.eltador.app.ACTION_CLIP_USSD".equals(inIntent.getAction()) ||
		       "_kr.co.eltador.app.ACTION_CLIR_USSD".equals(inIntent.getAction()) ||
		       "_kr.co.eltador.app.ACTION_COLP_USSD".equals(inIntent.getAction()) ||
		       "_kr.co.eltador.app.ACTION_COLR_USSD".equals(inIntent.getAction()))
			{
		    	dismissPrgressDialog();
		    	DT_ap_03_network_services_16_clipclircolpcolr ret = (DT_ap_03_network_services_16_clipclircolpcolr)inIntent.getParcelableExtra("Data");
		    	// CLIP, CLIR, COLP and COLR responses produce a notice only for False (active or
		    	// not) and CME; True just closes the progress dialog.
		    	if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
		    	{
		    		if(ret.isActive())
		    			makeNotitMsg(m_Context.getString(R.string.ACTIVE), NOTI_TIME, true, true);
		    		else
		    			makeNotitMsg(m_Context.getString(R.string.NOT_ACTIVE), NOTI_TIME, true, true);
		    	}
		    	else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
		    	{
		    		CLogHelper.logd("USSD", "0553 onReceive CME");
		    		String Msg = CAppMain.getCommRill().getCmeString(ret.getCmeError());
		    		makeNotitMsg(Msg, NOTI_TIME, true, false);		
		    	}

		    	
			}
			else if("_kr.co.eltador.app.ACTION_FORWARDING_USSD".equals(inIntent.getAction()))
			{
				dismissPrgressDialog();
			    DT_ap_03_network_services_16_callforwarding ret = (DT_ap_03_network_services_16_callforwarding)inIntent.getParcelableExtra("Data");
			    // For forwarding, True shows a notice only for the deactivation types; activation
			    // and status requests show nothing on True.
			    if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
			    {
			    	if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUDeactivation)
			    	{
			    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED), NOTI_TIME, true, true);
			    	}
			    	else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFBDeactivation)
			    	{
			    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED), NOTI_TIME, true, true);
			    	}
			    	else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRyDeactivation)
			    	{
			    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED), NOTI_TIME, true, true);
			    	}
			    	else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRcDeactivation)
			    	{
			    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED), NOTI_TIME, true, true);
			    	}
			    	else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation)
			    	{
			    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_ALL_DEACTIVATED), NOTI_TIME, true, true);
			    	}
			    }
			    // False reports the forwarding state; the ACTIVATED strings are formatted with the
			    // number from getNumber. The requested activation type selects which group of
			    // strings is used, and a type in no group shows nothing.
			    if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
		    	{
			    	if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUActivation
			    			|| TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUStatus)
			    	{
			    		if(ret.isActive())
			    		{
			    			String tmpStr = m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_ALL_VOICE_ACTIVATED);
			    			makeNotitMsg(String.format(tmpStr, ret.getNumber()), NOTI_TIME, true, true);
			    		}
			    		else
			    			makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_ALL_VOICE_DEACTIVATED), NOTI_TIME, true, true);

				    }
				    else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFBActivation
				    		|| TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFBStatus)
				    {
				    	if(ret.isActive())
				    	{
				    		String tmpStr = m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_BUSY_ACTIVATED);
				    		makeNotitMsg(String.format(tmpStr, ret.getNumber()), NOTI_TIME, true, true);
				    	}
				    	else
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_BUSY_DEACTIVATED), NOTI_TIME, true, true);
				    }
				    else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRyActivation
				    		|| TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRyStatus
				    		|| TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRyDeactivation)
				    {
				    	if(ret.isActive())
				    	{
				    		String tmpStr = m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_NOREPLY_ACTIVATED);
				    		makeNotitMsg(String.format(tmpStr, ret.getNumber()), NOTI_TIME, true, true);
				    	}
				    	else
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_NOREPLY_DEACTIVATED), NOTI_TIME, true, true);
				    }
				    else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRcActivation
				    		|| TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRcStatus
				    		|| TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFNRcDeactivation)
				    {
				    	if(ret.isActive())
				    	{
				    		String tmpStr = m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_UNREACHABLE_ACTIVATED);				    		
				    		makeNotitMsg(String.format(tmpStr, ret.getNumber()), NOTI_TIME, true, true);
				    	}
				    	else
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_UNREACHABLE_DEACTIVATED), NOTI_TIME, true, true);
				    }
				    else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLActivation
				    		|| TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation)
				    {
				    	if(ret.isActive())
				    	{
				    		String tmpStr = m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_ALLCALL_ACTIVATED);
				    		makeNotitMsg(String.format(tmpStr, ret.getNumber()), NOTI_TIME, true, true);
				    	}
				    	else
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_DIVERTING_ALLCALL_DEACTIVATED), NOTI_TIME, true, true);
				    }				    
		    	}
			    else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
		    	{
			    	CLogHelper.logd("USSD", "0553 onReceive CME");
			    	String Msg = CAppMain.getCommRill().getCmeString(ret.getCmeError());
			    	makeNotitMsg(Msg, NOTI_TIME, true, false);		
		    	}
			}
			else if("_kr.co.eltador.app.ACTION_WAITING_USSD".equals(inIntent.getAction()))
			{
				dismissPrgressDialog();
				DT_ap_03_network_services_16_callwaiting ret = (DT_ap_03_network_services_16_callwaiting)inIntent.getParcelableExtra("Data");
				  // Waiting: True confirms the requested activation or deactivation, while False
				  // reports the current state from isActive.
				  if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
				    {
				    	if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CWActivation)
				    	{
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_WAITING_ACTIVATED), NOTI_TIME, true, true);
				    	}
				    	else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CWDeactivation)
				    	{
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_WAITING_DEACTIVATED), NOTI_TIME, true, true);
				    	}
				    }
				    else if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
				    {
				    	if(ret.isActive())
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_WAITING_ACTIVATED), NOTI_TIME, true, true);
				    	else
				    		makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_WAITING_DEACTIVATED), NOTI_TIME, true, true);
				    }
				    else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
			    	{
				    	CLogHelper.logd("USSD", "0553 onReceive CME");
				    	String Msg = CAppMain.getCommRill().getCmeString(ret.getCmeError());
				    	makeNotitMsg(Msg, NOTI_TIME, true, false);		
			    	}
			}
			else if("_kr.co.eltador.app.ACTION_BARRING_USSD".equals(inIntent.getAction()))
			{
				dismissPrgressDialog();
				DT_ap_03_network_services_16_callbarring ret = (DT_ap_03_network_services_16_callbarring)inIntent.getParcelableExtra("Data");
				  // A barring activation or deactivation of any of the five listed types shows one
				  // fixed activated or deactivated string; any other type shows and clears the
				  // text gathered in barringActiveStr, if any.
				  if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
				  {
					  if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BAOCActivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BOICActivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BOICexHCActivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BAICActivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BICRoamActivation)
					  {
						  makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_BARRING_OUTGOING_ACTIVATED), NOTI_TIME, true, true);
					  }
					  else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BAOCDeactivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BOICDeactivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BOICexHCDeactivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BAICDeactivation
							  || TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.BICRoamDeactivation)
					  {
						  makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_BARRING_OUTGOING_DEACTIVATED), NOTI_TIME, true, true);
					  }
					  else
					  {
						  if(!barringActiveStr.isEmpty())
						  {
							  makeNotitMsg(barringActiveStr, NOTI_TIME, true, true);
							  barringActiveStr = "";
						  }
					  }
				  }
				  else if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
				  {
					  if (ret.isState() == 1) 
					  {
						  if (ret.getType() == 1) 
						  {
							  barringActiveStr = m_Context.getString(R.string.SETTINGS_CALL_BARRING_VOICE_ACTIVATED);
						  }												
						  else if(ret.getType() == 2)
						  {
							  if(!barringActiveStr.isEmpty()) barringActiveStr = barringActiveStr + "\n";
							  barringActiveStr = barringActiveStr + m_Context.getString(R.string.SETTINGS_CALL_BARRING_DATA_ACTIVATED);
						  } 
						  else if (ret.getType() == 4) 
						  {
							  if(!barringActiveStr.isEmpty()) barringActiveStr = barringActiveStr + "\n";
							  barringActiveStr = barringActiveStr + m_Context.getString(R.string.SETTINGS_CALL_BARRING_FAX_ACTIVATED);
						  } 
						  else if (ret.getType() == 8) 
						  {
							  if(!barringActiveStr.isEmpty()) barringActiveStr = barringActiveStr + "\n";
							  barringActiveStr = barringActiveStr + m_Context.getString(R.string.SETTINGS_CALL_BARRING_SMS_ACTIVATED);
						  }
					  }
					  else if (barringActiveStr.isEmpty() && ret.getType() == 8) 
					  {
						  barringActiveStr = m_Context.getString(R.string.NOT_ACTIVE);
					  }												
				   }
				   else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
				   {
					   CLogHelper.logd("USSD", "0553 onReceive CME");
					   String Msg = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					   makeNotitMsg(Msg, NOTI_TIME, true, false);
				   }
			}
			else if("_kr.co.eltador.app.ACTION_CALL_USSD".equals(inIntent.getAction()))
			{
				dismissPrgressDialog();
				// For a plain USSD code, False carries the network's reply text, handled the same
				// whether active or not: empty text shows the CME error 31 notice, anything else
				// opens a one-button popup.
				DT_ap_03_network_services_16_ussd ret = (DT_ap_03_network_services_16_ussd)inIntent.getParcelableExtra("Data");
				  if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
				  {
					  if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CWActivation)
					  {
						  makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_WAITING_ACTIVATED), NOTI_TIME, true, true);
					  }
					  else if(TwelveKeyDialer.curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CWDeactivation)
					  {
						  makeNotitMsg(m_Context.getString(R.string.SETTINGS_CALL_WAITING_DEACTIVATED), NOTI_TIME, true, true);
					  }
				  }
				  else if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
				  {
					  if(ret.isActive())
					  {
						  String retStr = ret.getUssdData();
						  if(retStr.equals(""))
						  {
							  makeNotitMsg(m_Context.getString(R.string.__CME_ERROR_31), NOTI_TIME, true, false);
						  }
						  else
						  	makeNoneTitleOneBtnPopup( retStr, true);
					  }
					  else
					  {
						  String retStr = ret.getUssdData();
						  if(retStr.equals(""))
						  {
							  makeNotitMsg(m_Context.getString(R.string.__CME_ERROR_31), NOTI_TIME, true, false);
						  }
						  else
						  	makeNoneTitleOneBtnPopup( retStr, true);
					  }
				  }
				  else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
				  {
					  CLogHelper.logd("USSD", "0553 onReceive CME");
					  String Msg = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					  makeNotitMsg(Msg, NOTI_TIME, true, false);
				  }
			}
			else if("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_".equals(inIntent.getAction()))
			{
			    dismissPrgressDialog();
			    dismissDialog();
			    unRegisterReceiverForUssd();
			}
			// Reset after every broadcast, so later responses of the same request see NONE; for
			// barring this routes a following True response to the branch that shows the gathered
			// text.
			TwelveKeyDialer.curUssdActivationType = CGlobalDef.USSD_ACTIVATION_TYPE.NONE;
		}
	};
	
	/**
	 * True between a successful registerReceiverForUssd and the next unRegisterReceiverForUssd; it
	 * prevents a second unregisterReceiver call, which would throw IllegalArgumentException.
	 */
	public static boolean isRegisterReceiverForUssd = false;
	/**
	 * Registers the USSD receiver on m_Context for the nine response actions, not exported from
	 * API 33 and behind LOCAL_BROADCAST_PERMISSION below it, the same split as
	 * registerLocalReceiver. A failure is printed and leaves the flag false.
	 */
	private static void registerReceiverForUssd()
	{
		try 
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("_kr.co.eltador.app.ACTION_CLIP_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_CLIR_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_COLP_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_COLR_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_FORWARDING_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_WAITING_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_BARRING_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_CALL_USSD");
			filter.addAction("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_");
		
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				m_Context.registerReceiver(m_BroadcastReceiverForUssd, filter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				m_Context.registerReceiver(m_BroadcastReceiverForUssd, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
			}
			isRegisterReceiverForUssd = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
    /**
     * Replaces any showing progress dialog with a new REQUESTING one on m_Context, which must
     * already be set.
     */
    private static void makePrgressDialog()
    {
    	if(mProgressDialog  != null) {mProgressDialog .dismiss();}
    	    	
    	mProgressDialog  = new CProgress(m_Context, null, m_Context.getString(R.string.REQUESTING));
    	mProgressDialog.show();
    }
    /**
     * Nulling the field lets a later dismiss or makePrgressDialog find no dialog to close.
     */
    private static void dismissPrgressDialog()
    {
    	if(mProgressDialog != null) {mProgressDialog.dismiss();}
    	
    	mProgressDialog = null;
    }
    /**
     * Dismisses and forgets both notices, the USSD one and the general one.
     */
    private static void dismissDialog()
    {
    	if(m_AlertDialog != null) {m_AlertDialog.dismiss();}
    	
    	m_AlertDialog = null;
    	
    	if(mNotiDialog != null) {mNotiDialog.dismiss();}
    	
    	mNotiDialog = null;
    }
    /**
     * Context of the latest USSD request; the receiver, its dialogs and unregistration all use it,
     * so it must stay valid until the flow ends.
     */
    private static Context m_Context = null;
	/**
	 * USSD notice on m_Context. Its dismiss listener unregisters the response receiver, so the
	 * first notice dismissed ends the flow and later responses of that request are no longer
	 * received.
	 */
	private static void makeNotitMsg(String msg, int time, boolean needFinish, boolean isSuccess)
    {
		
        m_AlertDialog = new CNotiDialog(m_Context, msg, time, isSuccess);
        m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()  {
	        @Override
	        public void onDismiss(DialogInterface arg0) 
	        {
	        	CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
	            // dismiss() on a dialog already dismissed has no effect, so calling it from the
	            // dialog's own listener changes nothing.
	            if( m_AlertDialog != null )
	            {
	            	m_AlertDialog.dismiss();
	            }

	            if(isRegisterReceiverForUssd == true){
	            	unRegisterReceiverForUssd();
	            }	            
	        }
       });
       m_AlertDialog.show();
    }
    
	/**
	 * Shows USSD reply text in a popup with a single CONFIRM button; when it is dismissed with
	 * selection 0 the receiver is unregistered. The popup is kept in no field, so dismissDialog
	 * does not close it.
	 */
	private static void makeNoneTitleOneBtnPopup(String Msg, boolean needFinish)
	{
		CDailogChooseType m_popup = new CDailogChooseType( m_Context,null, Msg, m_Context.getString(R.string.CONFIRM),false,4);
		m_popup.show();
		
		final CDailogChooseType m_pop = m_popup;
		
		m_popup.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{				
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				int select = ((CDailogChooseType)dialog).getSelect();
				if(select == 0)
				{
					if(m_pop!=null) 
					{
						m_pop.dismiss();
						unRegisterReceiverForUssd();
					}
				}
			}
		});
		
	}
	/**
	 * Unregisters only when the flag says the receiver is registered, then always clears the flag
	 * and resets the activation type, so repeated calls are harmless. It uses m_Context, which
	 * must be the context the receiver was registered on.
	 */
	public static void unRegisterReceiverForUssd()
	{
		if(m_BroadcastReceiverForUssd != null && isRegisterReceiverForUssd == true)
		{
			m_Context.unregisterReceiver(m_BroadcastReceiverForUssd);
        }
		isRegisterReceiverForUssd = false;
		TwelveKeyDialer.curUssdActivationType = CGlobalDef.USSD_ACTIVATION_TYPE.NONE;
            
	}

	

}
