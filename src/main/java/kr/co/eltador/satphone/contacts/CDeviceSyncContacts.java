/*
 * Wraps the Android contacts provider for the app, so that it can find contacts by phone number,
 * name or filter text, read their name, phone, email, postal and photo data, and write contacts
 * back. Callers usually take the shared object from instance(), open a cursor with one of the load
 * or find methods, position it, and pass it to accessor methods such as number, emailLabel or
 * address. Those accessors read a column at the cursor's current row and leave closing the cursor
 * to the caller. insertContact builds one ContentProviderOperation batch around a new raw contact.
 * updateContect finds the raw contact of an existing contact and applies each name, number, email,
 * address and photo change as its own batch, chosen by that item's crud code. Photos travel as
 * JPEG or PNG bytes, or as strings holding one char per byte.
 */
package kr.co.eltador.satphone.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Keeps no per-query state; every query goes through the Context passed in, so one shared object
 * can serve all callers.
 */
public class CDeviceSyncContacts {
	private final static String TAG = "CDeviceSyncContacts";

	/**
	 * Text that getPhoneticName treats as absent, compared without regard to case, so a stored
	 * literal "null" or "NULL" is skipped like a real null.
	 */
	private static final String STR_NULL = "null";
	private static final String STR_EMPTY = "";
	private static final String STR_SPACE = " ";

	public static final int N_ID = -1;
	/**
	 * Indexes into the names array that insertContact and updateContect read; the array must have
	 * at least N_NAME_MAX (8) entries, because index 7 (phonetic given name) is always read.
	 */
	public final static int N_PREFIX = 0;
	public final static int N_FAMILY_NAME = 1;
	public final static int N_MIDDLE_NAME = 2;
	public final static int N_GIVEN_NAME = 3;
	public final static int N_SUFFIX = 4;
	public final static int N_PHONETIC_FAMILY_NAME = 5;
	public final static int N_PHONETIC_MIDDLE_NAME = 6;
	public final static int N_PHONETIC_GIVEN_NAME = 7;
	public final static int N_NAME_MAX = 8;

	/**
	 * Values of CDeviceSyncContactNumbers.crud; updateContect inserts, updates by row id, or
	 * deletes an item by this code, and leaves it alone for CRUD_NONE or any other value.
	 */
	public final static int CRUD_NONE = 0;
	public final static int CRUD_INSERT = 1;
	public final static int CRUD_UPDATE = 2;
	public final static int CRUD_DELETE = 3;

	/**
	 * Picks the display-name column by platform level; displayName, personDisplayName and
	 * numberDisplayName read this same constant back, so projection and reads stay in step.
	 */
	public final static String CONTACTS_DISPLAY_NAME = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
			ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_PRIMARY:
			ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME;

	/**
	 * Default projection for loadContacts(Context); its order must match the SUMMARY_* indexes
	 * below, because contactId and lookupkey read columns by position (0 and 6) instead of by
	 * name.
	 */
	public static final String[] CONTACTS_SUMMARY_PROJECTION_DEF = {
		Contacts._ID, // 0
		CONTACTS_DISPLAY_NAME, // 1
		Contacts.STARRED, // 2
		Contacts.TIMES_CONTACTED, // 3
		Contacts.CONTACT_PRESENCE, // 4
		Contacts.PHOTO_ID, // 5
		Contacts.LOOKUP_KEY, // 6
		Contacts.HAS_PHONE_NUMBER, // 7
		"phonetic_name", // 8
		Contacts.SORT_KEY_PRIMARY, // 9
		"in_visible_group", // 10
		"photo_uri", // 11
	};

	/**
	 * Positions in CONTACTS_SUMMARY_PROJECTION_DEF; an entry added or moved there must be changed
	 * here too.
	 */
	public static final int SUMMARY_ID_COLUMN_INDEX = 0;
	public static final int SUMMARY_NAME_COLUMN_INDEX = 1;
	public static final int SUMMARY_STARRED_COLUMN_INDEX = 2;
	public static final int SUMMARY_TIMES_CONTACTED_COLUMN_INDEX = 3;
	public static final int SUMMARY_PRESENCE_STATUS_COLUMN_INDEX = 4;
	public static final int SUMMARY_PHOTO_ID_COLUMN_INDEX = 5;
	public static final int SUMMARY_LOOKUP_KEY = 6;
	public static final int SUMMARY_HAS_PHONE_COLUMN_INDEX = 7;
	public static final int SUMMARY_PHONETIC_NAME = 8;
	public static final int SUMMARY_SORT_KEY_PRIMARY = 9;
	public static final int SUMMARY_IN_VISIBLE_GROUP = 10;
	public static final int SUMMARY_PHOTO_URI = 11;

	/**
	 * Passed as the whole selection with no arguments: a bare column name, so SQLite keeps only
	 * rows whose has_phone_number value is non-zero.
	 */
	public static final String SELECTION_ARGS_DEF = ContactsContract.Contacts.HAS_PHONE_NUMBER;
	/**
	 * Locale-aware ascending sort, for example "<sort key column> COLLATE LOCALIZED ASC" on newer
	 * platforms, with the display name column as the key on older ones.
	 */
	public static final String SORT_ORDER_DEF = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 
			ContactsContract.CommonDataKinds.Contactables.SORT_KEY_PRIMARY :
			ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME
			) + " COLLATE LOCALIZED ASC";

	/**
	 * Shared object, made on the first instance() call; destroy() sets it back to null, so the
	 * next call builds a new one.
	 */
	private static CDeviceSyncContacts instance = null;
	public static CDeviceSyncContacts instance() {
		if(instance == null)
			instance = new CDeviceSyncContacts();
		return instance;
	}
	
	/**
	 * Returns the PhoneLookup id of the first contact row for the number, but only when that row's
	 * stored number equals the input once dashes and spaces are removed from the stored side. For
	 * example, input "01012345678" matches stored "010-1234-5678", while input "010-1234-5678"
	 * matches nothing because the input itself is not normalized. Null, empty input, no row, or an
	 * exception (logged) all give null.
	 */
	public String getSearchIDByNumber(Context _context, String _number) {
		String id = null;
		String strFind = null;
		if(_number == null || _number == STR_EMPTY) return id;
		try {
			if(_number != null && !_number.equals("")){
				// define the columns I want the query to return
				Uri lookupUri = Uri.withAppendedPath(
						PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(_number));
				String[] mPhoneNumberProjection = new String[] {
					PhoneLookup._ID,
					PhoneLookup.NUMBER,
				};
				Cursor cur = _context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
				if(cur != null){
					if (cur.moveToFirst()) {
						id = cur.getString(0);
						// Only the first row is compared; later rows with the same lookup result
						// are never looked at.
						strFind = cur.getString(1).replace("-", "").replaceAll(" ", "");
					}
					cur.close();
				}
				// When no row was found strFind is still null, so equals fails and the id is
				// cleared.
				if(!_number.equals(strFind))
					id = null;
			}
		} catch (Exception e) {
			CLogHelper.loge(TAG, "Exception = " + e);
		}
		return id;
	}
	
	/**
	 * Returns the display name of the first PhoneLookup row whose number, with dashes and spaces
	 * removed, equals the input with its dashes removed; spaces in the input are kept. Returns
	 * null when the input is null or empty after stripping, when the query fails or finds nothing,
	 * or when no row matches.
	 */
	public String getSearchNameByNumber(Context _context, String _number) {
		String id = null;
		String strFind = null;
		String strNumber = null;
		Cursor cur = null;
		if(_number == null) return id;
		// Normalizes the input before both the lookup and the comparison, so "010-1234" is
		// searched and compared as "0101234".
		strNumber = _number.replaceAll("-", "");
		if(strNumber == null || strNumber.equals("")) return id;
			// define the columns I want the query to return
		Uri lookupUri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(strNumber));
		String[] mPhoneNumberProjection = new String[] {
			PhoneLookup.DISPLAY_NAME,
			PhoneLookup.NUMBER,
		};
			
			if(lookupUri == null) return id;
			try {
				// A failing query is swallowed here; cur stays null and the method returns null.
				cur = _context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
				
			} catch(Exception e) {
				
			}
			
			// Loop through the cursor here.
			if(cur != null){
				// Loads the first row before the loop so that each loop pass compares the current
				// row and then moves on.
				if (cur.moveToFirst()) {
					id = cur.getString(0);
					strFind = cur.getString(1);
				}
				// Walks the rows: each pass normalizes the row's number and compares it; on a
				// mismatch it clears id and advances, and stops with id null when no row is left.
				// Example with input "0101234": row 1 "010-999" becomes "010999", no match, move
				// on; row 2 "010 1234" becomes "0101234", match, so row 2's name is returned.
				for(int i =0; i < cur.getCount(); i++) {
					// A null stored number is left as is and never equals strNumber, which is
					// non-empty at this point.
					if(TextUtils.isEmpty(strFind) != true && strFind != null) {
						strFind = strFind.replace("-", "");
						strFind = strFind.replace(" ", "");
					}
							
					if(strNumber.equals(strFind))
						break;
						
					id = null;
					if(cur.moveToNext() != true) break;
					id = cur.getString(0);
					strFind = cur.getString(1);
				}
				cur.close();
			}
			CLogHelper.logd("test number", String.format("compare nubmer : %s", id));
		return id;
	}

	/**
	 * Returns the photo id of the first PhoneLookup row for the number, with no check that the
	 * stored number matches; null when nothing is found or the contact has no photo. Query
	 * exceptions are not caught here.
	 */
	public String getSearchPhotoIdByNumber(Context _context, String _number) {
		String id = null;
		if(_number == null || _number == STR_EMPTY) return id;
		if(_number != null && !_number.equals("")){
			// define the columns I want the query to return
			Uri lookupUri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(_number));
			String[] mPhoneNumberProjection = new String[] {
				PhoneLookup.PHOTO_ID
			};
			Cursor cur = _context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
			if(cur != null){
				if (cur.moveToFirst()) {
					id = cur.getString(0);
				}
				cur.close();
			}
		}
		return id;
	}
	
	/**
	 * Encodes the name into the same PhoneLookup filter URI that the number lookups use and
	 * returns the NUMBER of the first row, or null when the name is null or empty or nothing comes
	 * back.
	 */
	public String getSearchNumberByName(Context _context, String _name) {
		String id = null;
		if(_name == null || _name == STR_EMPTY) return id;
		if(_name != null && !_name.equals("")){
			// define the columns I want the query to return
			Uri lookupUri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(_name));
			String[] mPhoneNumberProjection = new String[] {
				PhoneLookup.NUMBER
			};
			Cursor cur = _context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
			if(cur != null){
				if (cur.moveToFirst()) {
					id = cur.getString(0);
				}
				cur.close();
			}
		}
		return id;
	}

	/**
	 * Filters aggregate contacts by the match text through Contacts.CONTENT_FILTER_URI and passes
	 * the caller's projection, selection and sort straight through to the query.
	 */
	public Cursor getMatchContact(Context _context, String _matchstring, String[] _projection,
			String _selection, String[] _selectionArgs, String _sortOrder){
		Uri uriFind = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(_matchstring));
		return instance().loadContacts(_context, uriFind, _projection, _selection, _selectionArgs, _sortOrder);
	}

	/**
	 * Same as getMatchContact but against the phone filter URI, so each row is one phone data row,
	 * not one contact.
	 */
	public Cursor getFindRecipients(Context _context, String _matchstring, String[] _projection,
			String _selection, String[] _selectionArgs, String _sortOrder){
		Uri uriFind = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(_matchstring));
		return instance().loadContacts(_context, uriFind, _projection, _selection, _selectionArgs, _sortOrder);
	}

	/**
	 * Chooses the search by message type. For SMS it ignores the caller's _selection and builds
	 * its own LIKE clause on Phone.CONTENT_URI from the match text. For email it filters through
	 * the Email filter URI, and for any other type through the Phone filter URI, keeping the
	 * caller's selection in both cases.
	 */
	public Cursor getFindRecipients(Context _context, String _matchstring, String[] _projection,
			String _selection, String[] _selectionArgs, String _sortOrder, int smsType){
		Uri uriFind = null;
		String mNumber = STR_EMPTY;
		String mName = STR_EMPTY;
		String mSelectionNumber = STR_EMPTY;
		String mSelectionName = STR_EMPTY;
		StringBuffer sb_Int = new StringBuffer();
		StringBuffer sb_Char = new StringBuffer();
		
		if(smsType == CMessage.TYPE_SMS) {
			// Splits the match text: digits feed the number pattern and every other char,
			// including spaces and '+', feeds the name pattern. For example "+82" gives name "+"
			// and number "82".
			for(int i = 0;i < _matchstring.length();i ++) {
				if(Character.isDigit(_matchstring.charAt(i)) == true) {
					sb_Int.append(_matchstring.charAt(i));
					// Below Android P the number pattern is the digits as typed; from P on each
					// digit is followed by '%', so "12" becomes "1%2%" and also matches stored
					// numbers with separators such as "1-2".
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
						mNumber = sb_Int.toString();
					else
						mNumber += _matchstring.charAt(i) + "%";
				} else {
					sb_Char.append(_matchstring.charAt(i));
					mName = sb_Char.toString();
				}
			}
			
			// Digits need no escaping, so the pattern goes into the SQL text directly; on P and
			// later "12" gives "<number> LIKE '%1%2%%'".
			if(!mNumber.isEmpty())
				mSelectionNumber = Phone.NUMBER + " LIKE " + "'%" + mNumber + "%'";
			
			// Single quotes in the name part are doubled so the typed text stays inside the SQL
			// string literal.
			if(!mName.isEmpty())
				mSelectionName = Phone.DISPLAY_NAME + " LIKE " + "'%" + mName.replace("'", "''") + "%'";
			
			// Both parts must match when both exist, for example "k12" gives "<number> LIKE
			// '%1%2%%' AND <display name> LIKE '%k%'"; otherwise one of the two strings is empty
			// and the concatenation leaves only the other.
			if(!mNumber.isEmpty() && !mName.isEmpty())
				_selection = mSelectionNumber + " AND " + mSelectionName;
			else
				_selection = mSelectionNumber + mSelectionName;
			
			// The unfiltered phone table is queried here because all of the filtering is in the
			// selection built above.
			uriFind = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		}
		else if(smsType == CMessage.TYPE_EMAIL)
			uriFind = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(_matchstring));
		else
			uriFind = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(_matchstring));
		
		return instance().loadContacts(_context, uriFind, _projection, _selection, _selectionArgs, _sortOrder);
	}

	/**
	 * Lists every contact that has a phone number, using the summary projection and the localized
	 * sort, so the SUMMARY_* indexes apply to the rows returned.
	 */
	public Cursor loadContacts(Context _context)
	{
		Uri uri 			= Contacts.CONTENT_URI;
		String[] projection = CONTACTS_SUMMARY_PROJECTION_DEF;
		String selection 	= SELECTION_ARGS_DEF;
		String[] selectionArgs = null;
		String sortOrder 	= SORT_ORDER_DEF;
		return getCursor(_context, uri, projection, selection, selectionArgs, sortOrder);
	}


	/**
	 * Queries _uri with the caller's projection, selection, arguments and sort order exactly as
	 * passed.
	 */
	public Cursor loadContacts(Context _context, Uri _uri, String[] _projection,
			String _selection, String[] _selectionArgs, String _sortOrder){
		Uri uri 			= Contacts.CONTENT_URI;
		String[] projection = CONTACTS_SUMMARY_PROJECTION_DEF;
		String sortOrder 	= SORT_ORDER_DEF;
		return getCursor(_context, _uri, _projection, _selection, _selectionArgs, _sortOrder);
	}
	/**
	 * Returns the StructuredName rows of a contact with every column, which is what givenName,
	 * familyName, prefix and the phonetic readers expect; a contact made of several raw contacts
	 * can give more than one row.
	 */
	public Cursor loadPersonNameCursor(Context _context, String _contactid) {
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String projection[] = null;
		String selection = Data.CONTACT_ID + " = ?"
				+ " AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = {_contactid, StructuredName.CONTENT_ITEM_TYPE};
		String sortOrder = null;
		return getCursor(_context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Returns every Data row of the contact, of any MIME type; callers have to look at MIMETYPE to
	 * find the photo row.
	 */
	public Cursor loadPersonPhotoCursor(Context _context, String _contactid){
		Uri uri = Data.CONTENT_URI;
		String[] projection 	= null;
		String selection 		= ContactsContract.Data.CONTACT_ID + " = ?";
		String[] selectionArgs 	= {_contactid};
		String sortOrder 		= null;
		return getCursor(_context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * The three OR terms all test the same contact id, so this returns the same rows as a single
	 * CONTACT_ID test: every Data row of the contact.
	 */
	public Cursor loadPersonDataCursor(Context _context, String _contactid){
		Uri uri = Data.CONTENT_URI;
		String[] projection 	= null;
		String selection 		= "((" + ContactsContract.Data.CONTACT_ID + " = ?)"
		+" OR (" + ContactsContract.Data.CONTACT_ID + " = ?)"
		+" OR (" + ContactsContract.Data.CONTACT_ID + " = ?)"
		+")";
		String[] selectionArgs 	= {_contactid, _contactid, _contactid};
		String sortOrder 		= null;
		return getCursor(_context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Phone rows of the contact with every column; number, numberType, numberLabel and numberId
	 * read from these.
	 */
	public Cursor loadPersonPhoneCursor(Context _context, String _contactid){
		Uri uri 				= Phone.CONTENT_URI;
		String[] projection 	= null;
		String selection 		= ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
		String[] selectionArgs 	= {_contactid};
		String sortOrder 		= null;
		return getCursor(_context, uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Email rows of the contact, keeping only rows whose address is neither NULL nor the empty
	 * string (SQLite's NOTNULL postfix test).
	 */
	public Cursor loadPersonEmailCursor(Context _context, String _contactid) {
		Uri uri 				= ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		String[] projection 	= null;
		String selection 		= "((" + ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?)"
		+ " AND (" + ContactsContract.CommonDataKinds.Email.DATA + " NOTNULL))"
		+ " AND (" + ContactsContract.CommonDataKinds.Email.DATA + " != \'" + "" + "\' )";
		String[] selectionArgs 	= {_contactid};
		String sortOrder 		= null;
		return getCursor(_context, uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Postal address rows of the contact, filtered by MIME type, with empty or NULL formatted
	 * addresses left out.
	 */
	public Cursor loadPersonAddressCursor(Context _context, String _contactid){
		Uri uri = Data.CONTENT_URI;
		String[] projection = null;
		String selection = ContactsContract.Data.CONTACT_ID + " = ?" 
		+ " AND " + ContactsContract.Data.MIMETYPE + " = ?"
		+" AND (" + StructuredPostal.DATA + " NOTNULL)"
		+" AND (" + StructuredPostal.DATA + " != \'" + "" + "\' )";

		String[] selectionArgs = {_contactid, StructuredPostal.CONTENT_ITEM_TYPE};
		String sortOrder = null;
		return getCursor(_context, uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * The single place where the load methods run their query; the cursor may be null, and the
	 * caller must check for that and close it.
	 */
	private Cursor getCursor(Context _context, Uri _uri, String[] _projection, String _selection, 
			String[] _selectionArgs, String _sortOrder){
		return _context.getContentResolver().query(_uri, _projection, _selection, _selectionArgs, _sortOrder);
	}
	
	/**
	 * Drops the shared object; references callers still hold keep working, since the object
	 * carries no state.
	 */
	public void destroy() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Reads column 0 as a long, which is _ID only under the summary projection; -1 for a null
	 * cursor.
	 */
	public long contactId(Cursor cursor){
		if(cursor == null)
			return -1;
		return cursor.getLong(0);
	}

	/**
	 * The projection must contain _ID, because getColumnIndex gives -1 when the column is missing.
	 */
	public String id(Cursor cursor)
	{
		if(cursor == null)
			return null;
		return cursor.getString(cursor.getColumnIndex(Contacts._ID));
	}

	/**
	 * Reads the lookup key at position 6, so the cursor must use the summary projection. It builds
	 * a lookup URI from the key and resolves it to a contact content URI; returns null when the
	 * contact is not found or an exception is logged.
	 */
	public Uri lookupkey(Context _context, Cursor cursor)
	{
		Uri res = null;
		Uri lookupUri;
		String tmpLookupKey = cursor.getString(SUMMARY_LOOKUP_KEY);
		lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, tmpLookupKey);
		if(lookupUri==null)
		{
			res = null;
		}
		else
		{
			try
			{
				res = ContactsContract.Contacts.lookupContact(_context.getContentResolver(), lookupUri);
				if(res != null) CLogHelper.logd(TAG, "res = " + res.toString());
			}
			catch(Exception e){
				CLogHelper.loge(TAG, "Exception = " + e);
			}	
		}
		return res;
	}

	/**
	 * Same resolution as lookupkey, but starting from a lookup key string the caller already
	 * holds.
	 */
	public Uri lookupkey2(Context _context, String curlookup)
	{
		Uri res = null;
		Uri lookupUri;
		String tmpLookupKey = curlookup;
		lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, tmpLookupKey);
		if(lookupUri==null)
		{
			res = null;
		}
		else
		{
			try
			{
				res = ContactsContract.Contacts.lookupContact(_context.getContentResolver(), lookupUri);
				if(res != null) CLogHelper.logd(TAG, "res = " + res.toString());
			}
			catch(Exception e){
				CLogHelper.loge(TAG, "Exception = " + e);
			}	
		}
		return res;
	}

	/**
	 * raw id를 이용하여 contact id 를 열람한다.
	 */
	public String[] getContactIdFromRawContactId(Context _context, String rawContactId){

		// Collects CONTACT_ID from every Data row of the raw contact, so the same contact id
		// repeats once per row; a raw contact with a name and two phones gives three equal
		// entries. The result is empty when the raw contact has no Data rows.
		List<String> result = new ArrayList<String>();

		Cursor cursor = _context.getContentResolver()
				.query(
						Data.CONTENT_URI, 
						new String[]{Data.CONTACT_ID}, 
						Data.RAW_CONTACT_ID + " = ?",
						new String[]{rawContactId},
						Data.RAW_CONTACT_ID);
		while (cursor.moveToNext()){
			result.add(cursor.getString(cursor.getColumnIndex(Data.CONTACT_ID)));
			CLogHelper.logd(TAG, "rawContactId : " + rawContactId + ", ID : " + result.get(result.size() - 1));
		}

		cursor.close();

		String[] ret = new String[0];
		return result.toArray(ret);
	} 

	/**
	 * contact id 를 이용하여 raw id를 열람한다.
	 */

	public String[] getRawContactIdFromContactId(Context _context, String contactId){

		// Collects RAW_CONTACT_ID from every Data row of the contact, so each raw id appears once
		// per data row it owns.
		List<String> result = new ArrayList<String>();

		Cursor cursor = _context.getContentResolver()
				.query(
						Data.CONTENT_URI, 
						new String[]{Data.RAW_CONTACT_ID}, 
						Data.CONTACT_ID + " = ?",
						new String[]{contactId},
						Data.CONTACT_ID);
		while (cursor.moveToNext()){
			result.add(cursor.getString(cursor.getColumnIndex(Data.RAW_CONTACT_ID)));
			CLogHelper.logd(TAG, "contactId : " + contactId + ", Raw ID : " + result.get(result.size() - 1));
		}

		cursor.close();

		String[] ret = new String[0];
		return result.toArray(ret);

	}

/**
 * Matches the stored number by exact string equality, so "010-1234" does not find a row stored as
 * "0101234"; one entry per matching phone row.
 */
public String[] getRawContactIdFromNumber(Context _context, String givenNumber){

		List<String> result = new ArrayList<String>();

		Cursor cursor = _context.getContentResolver()
				.query(
						Phone.CONTENT_URI, 
						new String[]{Data.RAW_CONTACT_ID}, 
						Phone.NUMBER + " = ?",
						new String[]{givenNumber},
						Data.DATA1);
		while (cursor.moveToNext()){
			result.add(cursor.getString(cursor.getColumnIndex(Data.RAW_CONTACT_ID)));
			CLogHelper.logd(TAG, "Given Number : " + givenNumber + ", Raw ID : " + result.get(result.size() - 1));
		}

		cursor.close();

		String[] ret = new String[0];
		return result.toArray(ret);

	}

	/**
	 * Needs a PHOTO_ID column in the cursor, as in the summary projection; null for a null cursor.
	 */
	public String photoId(Cursor cursor){
		if(cursor == null)
			return null;
	    return cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_ID));
	}

	public String displayName(Cursor cursor){
		if(cursor == null)
			return null;
		return cursor.getString(cursor.getColumnIndex(CONTACTS_DISPLAY_NAME));
	}

	/**
	 * Reads the has_phone_number column by literal name; 0 for a null cursor.
	 */
	public int hasPhoneNumber(Cursor _cursor)
	{
		if(_cursor == null)
			return 0;
		return _cursor.getInt(_cursor.getColumnIndex("has_phone_number"));
	}

	/**
	 * Checks the Data table for a Photo row whose RAW_CONTACT_ID equals _personId. If there is
	 * one, it returns the photo directory URI under Contacts.CONTENT_URI built from the same
	 * number. Null when no row exists, the cursor is null, or an exception is printed.
	 */
	public Uri getPhotoUri(Context _context, int _personId) {
		try {
			Cursor cur = _context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.RAW_CONTACT_ID + "=" +_personId + " AND "
					+ ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null,
						null);
			if (cur == null) {
				return null;
			}
			if (!cur.moveToFirst()) {
				cur.close();
				return null; // no photo
			}
			cur.close();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, (long)_personId), Contacts.Photo.CONTENT_DIRECTORY);
		
	}

	/**
	 * Reads the PHOTO blob of the first row at the given URI and decodes it. Returns null for a
	 * null cursor, no row, a null blob, or bytes that BitmapFactory cannot decode; the cursor is
	 * closed in every case.
	 */
	public Bitmap personPhoto(Context _context, Uri _photoURi) {
		Cursor c = _context.getContentResolver().query(_photoURi,
				new String[] {Contacts.Photo.PHOTO}, null, null, null);
		if (c == null) return null;
		
		Bitmap photo = null;

		try {
		if (c.moveToFirst()) {
				byte[] photoBytes = c.getBlob(0);

				if (photoBytes != null) {
					InputStream is = new ByteArrayInputStream(photoBytes);
					photo = BitmapFactory.decodeStream(is);
				}
			}
		} finally {
		c.close();
		}
		return photo;
	}

	/**
	 * Returns a stream over the contact's stored thumbnail bytes, or null when there is no cursor,
	 * no row or no blob; the blob is fully read before the cursor is closed, so the stream stays
	 * usable.
	 */
	public InputStream personPhoto(Context _context, long _personId) {
		Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, _personId), Contacts.Photo.CONTENT_DIRECTORY);
		Cursor c = _context.getContentResolver().query(photoUri,
				new String[] {Contacts.Photo.PHOTO}, null, null, null);
		if (c == null) return null;
		try {
            if (c.moveToFirst()) {
                byte[] b = c.getBlob(0);
                if(b == null) return null;
                return new ByteArrayInputStream(b);
            }
		} finally {
			c.close();
		}
		return null;
	}

	/**
	 * Parses the id as a long; non-numeric text throws NumberFormatException, and a null or
	 * negative id gives null.
	 */
	public InputStream personPhoto(Context _context, String _personId){
		InputStream is = null;
		if(_personId != null){
			long id = Long.parseLong(_personId);
			if(id >= 0){
				is = personPhoto(_context, id);
			}
		}
		return is;
	}

	/**
	 * Same parsing rules as personPhoto(Context, String), delegating to the long overload for the
	 * full-size photo.
	 */
	public InputStream openDisplayPhoto(Context _context, String _contactId) {
		InputStream is = null;
		if(_contactId != null){
			long id = Long.parseLong(_contactId);
			if(id >= 0){
				is = openDisplayPhoto(_context, id);
			}
		}
		return is;
	}

	/**
	 * Opens the contact's display-size photo file read-only; any IOException, including a contact
	 * with no display photo (FileNotFoundException), gives null.
	 */
	public InputStream openDisplayPhoto(Context _context, long _contactId) {
		FileInputStream fis = null;
		Uri contactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, _contactId), Contacts.Photo.DISPLAY_PHOTO);
		try {
			AssetFileDescriptor fd =
					_context.getContentResolver().openAssetFileDescriptor(contactPhotoUri, "r");
			fis = fd.createInputStream();
		} catch (IOException e) {
		}
		return fis;
	}

	/**
	 * The cursor must contain the display-name column chosen in CONTACTS_DISPLAY_NAME.
	 */
	public String personDisplayName(Cursor personNameCursor) {
		if(personNameCursor == null)
			return null;
		return personNameCursor.getString(personNameCursor.getColumnIndex(CONTACTS_DISPLAY_NAME));
	}

	/**
	 * Reads from the current row of a name cursor from loadPersonNameCursor, which the caller must
	 * already have moved onto a row; the other name readers below follow the same rule.
	 */
	public String givenName(Cursor personNameCursor) {

		// Get given name
		String givenName = null;
		if(personNameCursor == null) return null;
		givenName = personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.GIVEN_NAME));
		return givenName;
	}

	public String familyName(Cursor personNameCursor) {
		// Get family name
		String familyName = null;
		if(personNameCursor == null) return null;
		familyName = personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.FAMILY_NAME));
		return familyName;
	}

	public String prefix(Cursor personNameCursor) {
		String prefix = null;
		if(personNameCursor == null) return null;
		prefix = personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.PREFIX));
		return prefix;
	}

	public String middleName(Cursor personNameCursor) {
		String middleName = null;
		if(personNameCursor == null) return null;
		middleName = personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.MIDDLE_NAME));
		return middleName;
	}

	public String suffix(Cursor personNameCursor) {
		String suffix = null;
		if(personNameCursor == null) return null;
		suffix = personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.SUFFIX));
		return suffix;
	}

	/**
	 * Joins family, middle and given phonetic parts in that order with single spaces, skipping
	 * null, empty and "null" parts, and returns null when nothing is left. For example ("A",
	 * "null", "C") gives "A C", and (null, "", "") gives null.
	 */
	public String getPhoneticName(String pFamily, String pMiddle, String pGiven){
		StringBuilder sbSubName = new StringBuilder();
		String strSubName = null;
		String strBlank = STR_EMPTY;
		if(pFamily != null){
			if(pFamily.equalsIgnoreCase(STR_NULL) == false
					&& pFamily.equals(STR_EMPTY) == false){
				sbSubName.append(pFamily);
				// After the first part is written the separator becomes a space, so spaces only
				// ever go between parts, never in front of the first one.
				strBlank = STR_SPACE;
			}
		}
		if(pMiddle != null){
			if(pMiddle.equalsIgnoreCase(STR_NULL) == false
					&& pMiddle.equals(STR_EMPTY) == false){
				sbSubName.append(strBlank).append(pMiddle);
				strBlank = STR_SPACE;
			}
			else if(strBlank.equals(STR_EMPTY)){
				strBlank = STR_EMPTY;
			}
		}
		if(pGiven != null) {
			if(pGiven.equalsIgnoreCase(STR_NULL) == false
					&& pGiven.equals(STR_EMPTY) == false){
				sbSubName.append(strBlank).append(pGiven);
			}
		}

		// An empty builder gives null rather than "", so callers can tell that there is no
		// phonetic name.
		if(sbSubName != null && sbSubName.length() > 0)
			strSubName = sbSubName.toString();

		return strSubName;
	}

	/**
	 * Reads the phonetic parts from the first name row of the contact, closes the cursor, and
	 * joins them; a null id, a null cursor or no name row all give null.
	 */
	public String getPhoneticName(Context _context, String _id) {
		String name = null;
		String phonetic_family = null;
		String phonetic_middle = null;
		String phonetic_given = null;

		if (_id == null)
			return name;

		Cursor phoneticCursor = CDeviceSyncContacts.instance().loadPersonNameCursor(_context, _id);
		if(phoneticCursor != null){
			if (phoneticCursor.moveToFirst()){
				phonetic_family = CDeviceSyncContacts.instance()
					.phoneticFamilyName(phoneticCursor);
				phonetic_middle = CDeviceSyncContacts.instance()
					.phoneticMiddleName(phoneticCursor);
				phonetic_given = CDeviceSyncContacts.instance()
					.phoneticGivenName(phoneticCursor);
				CLogHelper.logd(TAG, "- phoneticFamily="+phonetic_family+", phoneticMiddle="+phonetic_middle+", phoneticGiven="+phonetic_given);
			}
			if(phoneticCursor != null) phoneticCursor.close();
		}
		return getPhoneticName(phonetic_family, phonetic_middle, phonetic_given);
	}

	public String phoneticGivenName(Cursor personNameCursor)
	{
		if (personNameCursor == null) {
			return null;
		}
		return personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
	}
	
	public String phoneticMiddleName(Cursor personNameCursor)
	{
		if (personNameCursor == null) {
			return null;
		}
		return personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
	}
	
	public String phoneticFamilyName(Cursor personNameCursor) 
	{
		if (personNameCursor == null) {
			return null;
		}
		return personNameCursor.getString(personNameCursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
	}
	
	/**
	 * Row id of the phone Data row, the value that selects a single number when it is later
	 * updated or deleted.
	 */
	public String numberId(Cursor personPhoneCursor) {
		if (personPhoneCursor == null) {
			return null;
		}
		return personPhoneCursor.getString(personPhoneCursor.getColumnIndex(Phone._ID));
	}
	public String numberDisplayName(Cursor personPhoneCursor) {
		if (personPhoneCursor == null) {
			return null;
		}
		return personPhoneCursor.getString(personPhoneCursor.getColumnIndex(CONTACTS_DISPLAY_NAME));
	}
	
	/**
	 * Returns the first phone number of the contact with spaces and dashes removed, or null when
	 * there is no phone row; the cursor is always closed.
	 */
	public String firstNumber(Context _context, String personId) {
		String val = null;
		Cursor cursor = loadPersonPhoneCursor(_context, personId);
		if(cursor != null && cursor.moveToFirst()){
			val = number(cursor);
		}
		if(cursor != null) cursor.close();
		return val;
	}

	/**
	 * Strips spaces and dashes, so "+82 10-1234" becomes "+82101234".
	 */
	public String number(Cursor personPhoneCursor) {
		if (personPhoneCursor == null) {
			return null;
		}
		return personPhoneCursor
				.getString(personPhoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "");
	}
	/**
	 * Returns the TYPE code as text; emailLabel and addressLabel call it too, which works because
	 * Phone, Email and StructuredPostal all keep TYPE in the same data2 column.
	 */
	public String numberType(Cursor personPhoneCursor) {
		if (personPhoneCursor == null) {
			return null;
		}
		return personPhoneCursor
				.getString(personPhoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	}
	/**
	 * Turns the phone TYPE code into a localized label. A null or empty type, and any code not
	 * listed below, gives the "other" string; TYPE_CUSTOM gives the row's own LABEL, or "" when it
	 * is null. For example, type "2" is TYPE_MOBILE and gives CT_MOBILE. Non-numeric type text
	 * makes parseInt throw.
	 */
	public String numberLabel(Context _context, Cursor personPhoneCursor) {
		String label = _context.getString(R.string.CT_OTHER);
		int phoneLabel;
		String type = numberType(personPhoneCursor);
		if(type != null && !type.equals(""))
	    	phoneLabel = Integer.parseInt(type);
	    else return label;
    	CLogHelper.logd(TAG, "number label --- type = " + type);
        // Unlisted codes fall through with the "other" default already in label.
        switch(phoneLabel) {
        case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
        	label = numberCustomLabel(personPhoneCursor);
        	if(label == null)
        		label = "";
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
        	label = _context.getString(R.string.CT_HOME);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
        	label = _context.getString(R.string.CT_MOBILE);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
        	label = _context.getString(R.string.CT_WORK);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
        	label = _context.getString(R.string.CT_FAX_WORK);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
        	label = _context.getString(R.string.CT_FAX_HOME);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
        	label = _context.getString(R.string.CT_PAGER);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
        	label = _context.getString(R.string.CT_OTHER);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
        	label = _context.getString(R.string.CT_CALLBACK);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
        	label = _context.getString(R.string.CT_CAR);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
        	label = _context.getString(R.string.CT_COMPANY_NAME);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
        	label = _context.getString(R.string.CT_ISDN);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
        	label = _context.getString(R.string.CT_MAIN);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
        	label = _context.getString(R.string.CT_OTHER_FAX);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
        	label = _context.getString(R.string.CT_RADIO);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
        	label = _context.getString(R.string.CT_TELEX);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
        	label = _context.getString(R.string.CT_TTY_TDD);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
        	label = _context.getString(R.string.CT_WORK_MOBILE);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
        	label = _context.getString(R.string.CT_WORK_PAGER);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
        	label = _context.getString(R.string.CT_ASSISTANT);
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_MMS :
	        	label = _context.getString(R.string.CT_MMS);
	        	break;
        }
        return label;
	}
	/**
	 * Free-text label stored with TYPE_CUSTOM phone rows.
	 */
	public String numberCustomLabel(Cursor personPhoneCursor) {
		if (personPhoneCursor == null) {
			return null;
		}
		return personPhoneCursor
				.getString(personPhoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
	}
	/**
	 * Row id of the email Data row.
	 */
	public String emailId(Cursor personEmailCursor) {
		if (personEmailCursor == null) {
			return null;
		}
		return personEmailCursor
				.getString(personEmailCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
	}
	/**
	 * Email.DATA holds the address itself.
	 */
	public String email(Cursor personEmailCursor) {
		if (personEmailCursor == null) {
			return null;
		}
		return personEmailCursor
				.getString(personEmailCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
	}
	public String emailType(Cursor personEmailCursor) {
		if (personEmailCursor == null) {
			return null;
		}
		return personEmailCursor
				.getString(personEmailCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
	}
	public String emailCustomLabel(Cursor personEmailCursor) {
		if (personEmailCursor == null) {
			return null;
		}
		return personEmailCursor
				.getString(personEmailCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
	}
	/**
	 * Same mapping scheme as numberLabel, for email type codes; for example type "4"
	 * (Email.TYPE_MOBILE) gives CT_MOBILE, and missing or unknown codes give the "other" string.
	 */
	public String emailLabel(Context _context, Cursor personEmailCursor) {
		String label = _context.getString(R.string.CT_OTHER);
		int phoneLabel;
		String type = numberType(personEmailCursor);
		if(type != null && !type.equals(""))
	    	phoneLabel = Integer.parseInt(type);
	    else return label;
    	CLogHelper.logd(TAG, "email label --- type = " + type);
        switch(phoneLabel) {
        case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
        	label = emailCustomLabel(personEmailCursor);
        	if(label == null)
        		label = "";
            break;
        case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
        	label = _context.getString(R.string.CT_HOME);
            break;
        case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
        	label = _context.getString(R.string.CT_WORK);
            break;
        case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
        	label = _context.getString(R.string.CT_OTHER);
            break;
        case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
        	label = _context.getString(R.string.CT_MOBILE);
            break;
        }
        return label;

	}
	/**
	 * Returns the formatted address; unlike the other readers it uses getColumnIndexOrThrow, so a
	 * cursor without that column throws IllegalArgumentException.
	 */
	public String address(Cursor addressCursor){
		if(addressCursor == null){
			return null;
		}else{
			return addressCursor.getString(
					addressCursor.getColumnIndexOrThrow(StructuredPostal.DATA1));
		}
	}
	
	public String addressId(Cursor addressCursor) {
		if (addressCursor == null) {
			return null;
		}
		return addressCursor
				.getString(addressCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal._ID));
	}
	public String addressType(Cursor addressCursor) {
		if (addressCursor == null) {
			return null;
		}
		return addressCursor
				.getString(addressCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
	}
	public String addressCustomLabel(Cursor addressCursor) {
		if (addressCursor == null) {
			return null;
		}
		return addressCursor
				.getString(addressCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
	}
	/**
	 * Maps postal type codes to labels. The default here is the "home" string, which a missing
	 * type or an unlisted code keeps; for example type "3" (TYPE_OTHER) gives CT_OTHER.
	 */
	public String addressLabel(Context _context, Cursor addressCursor) {
		String label = _context.getString(R.string.CT_HOME);
		int phoneLabel;
		String type = numberType(addressCursor);
		if(type != null && !type.equals(""))
	    	phoneLabel = Integer.parseInt(type);
	    else return label;
    	CLogHelper.logd(TAG, "address label --- type = " + type);
        switch(phoneLabel) {
        case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
        	label = addressCustomLabel(addressCursor);
        	if(label == null)
        		label = "";
            break;
        case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
        	label = _context.getString(R.string.CT_HOME);
            break;
        case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
        	label = _context.getString(R.string.CT_WORK);
            break;
        case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
        	label = _context.getString(R.string.CT_OTHER);
            break;
        }
        return label;

	}

	/**
	 * Creates a contact in one batch: op 0 inserts a raw contact with no account, and every later
	 * op fills RAW_CONTACT_ID by back-reference to op 0's result. names may be null (no name row)
	 * but, if given, needs 8 entries; the three lists must be non-null. Items with null data are
	 * skipped, and TYPE_CUSTOM items also store their label. Returns the new contact id, or -1
	 * when the batch or the id lookup fails.
	 */
	public int insertContact(Context _context,
			String[] names,
			Bitmap bmpPhoto,
			ArrayList<CDeviceSyncContactNumbers> numbers,
			ArrayList<CDeviceSyncContactNumbers> emails,
			ArrayList<CDeviceSyncContactNumbers> address) {
		CDeviceSyncContactNumbers getData;
		int contactID = -1;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// Aggregation is disabled, so the provider does not merge this raw contact into an
		// existing contact; it becomes its own contact.
		ops.add(ContentProviderOperation.newInsert(
				RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
				.build());

		if(names != null){
			ops.add(ContentProviderOperation.newInsert(
					Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.GIVEN_NAME, names[N_GIVEN_NAME])
					.withValue(StructuredName.FAMILY_NAME, names[N_FAMILY_NAME])
					.withValue(StructuredName.PREFIX, names[N_PREFIX])
					.withValue(StructuredName.MIDDLE_NAME, names[N_MIDDLE_NAME])
					.withValue(StructuredName.SUFFIX, names[N_SUFFIX])
					.withValue(StructuredName.PHONETIC_GIVEN_NAME, names[N_PHONETIC_GIVEN_NAME])
					.withValue(StructuredName.PHONETIC_MIDDLE_NAME, names[N_PHONETIC_MIDDLE_NAME])
					.withValue(StructuredName.PHONETIC_FAMILY_NAME, names[N_PHONETIC_FAMILY_NAME])
					.build());
		}

		// Each non-null number becomes its own phone row; only the custom type adds the LABEL
		// column.
		int numberLen = numbers.size();
		for(int i=0; i < numberLen; i++){
			getData = numbers.get(i);
			switch(getData.type)
			{
				case Phone.TYPE_CUSTOM:
					if(getData.data != null){
							ops.add(ContentProviderOperation.newInsert(
									Data.CONTENT_URI)
									.withValueBackReference(Data.RAW_CONTACT_ID, 0)
									.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER, getData.data)
									.withValue(Phone.TYPE, getData.type)
									.withValue(Phone.LABEL, getData.label)
									.build());
					}

				break;
				default:
					if(getData.data != null){
						ops.add(ContentProviderOperation.newInsert(
								Data.CONTENT_URI)
								.withValueBackReference(Data.RAW_CONTACT_ID, 0)
								.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
								.withValue(Phone.NUMBER, getData.data)
								.withValue(Phone.TYPE, getData.type)
								.build());
					}
				break;
			}
		}
		int emialLen = emails.size();
		for(int i=0;i<emialLen;i++){
			getData = emails.get(i);
			switch(getData.type){
				case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
					if(getData.data != null){
						ops.add(ContentProviderOperation.newInsert(
								Data.CONTENT_URI)
								.withValueBackReference(Data.RAW_CONTACT_ID, 0)
								.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
								.withValue(ContactsContract.CommonDataKinds.Email.DATA, getData.data)
								.withValue(ContactsContract.CommonDataKinds.Email.TYPE, getData.type)
								.withValue(ContactsContract.CommonDataKinds.Email.LABEL, getData.label)
								.build());
					}
					break;
				default:
					if(getData.data != null){
						ops.add(ContentProviderOperation.newInsert(
								Data.CONTENT_URI)
								.withValueBackReference(Data.RAW_CONTACT_ID, 0)
								.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
								.withValue(ContactsContract.CommonDataKinds.Email.DATA, getData.data)
								.withValue(ContactsContract.CommonDataKinds.Email.TYPE, getData.type)
								.build());
					}
					break;
			}
		}
		int addressLen = address.size();
		for(int i=0;i<addressLen;i++){
			getData = address.get(i);
			switch(getData.type){
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
					if(getData.data != null){
						ops.add(ContentProviderOperation.newInsert(
								Data.CONTENT_URI)
								.withValueBackReference(Data.RAW_CONTACT_ID, 0)
								.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.DATA, getData.data)
								.withValue(StructuredPostal.TYPE, getData.type)
								.withValue(StructuredPostal.LABEL, getData.label)
								.build());
					}
					break;
				default:
					if(getData.data != null){
						ops.add(ContentProviderOperation.newInsert(
								Data.CONTENT_URI)
								.withValueBackReference(Data.RAW_CONTACT_ID, 0)
								.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.DATA, getData.data)
								.withValue(StructuredPostal.TYPE, getData.type)
								.build());
					}
					break;
			}
		}
		
		// Adds the photo as a JPEG at quality 100 and then recycles the bitmap, so the caller's
		// Bitmap cannot be drawn after this call. If compressing throws, the exception is printed
		// and the contact is still written without a photo.
		Bitmap bitmap = bmpPhoto;
		
		try {
				if(bitmap != null) {
					CLogHelper.logd(TAG, "~~~~~~~~~~~~~~~ bitmap != null");
					ByteArrayOutputStream image = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
									.withValueBackReference(Data.RAW_CONTACT_ID, 0)
									.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
									.withValue(Photo.PHOTO, image.toByteArray())
									.build());
					
				}
							

				if(bitmap != null)
					bitmap.recycle();

		} catch (Exception  e) {
				e.printStackTrace();
		}
		
		try {
			// Batch results come back in op order, so result 0 is the new raw contact URI; its
			// last path segment is the raw id, for example ".../raw_contacts/57" gives "57".
			Uri myContactUri = _context.getContentResolver().applyBatch("com.android.contacts", ops)[0].uri;
			int lastSlash = myContactUri.toString().lastIndexOf("/");
			int length = myContactUri.toString().length();
            String rawId = (String) myContactUri.toString().subSequence(lastSlash + 1,length);
			// The contact id is found through the raw contact's Data rows. A contact written with
			// no name, numbers, emails, addresses or photo has none, so idArray is empty, reading
			// index 0 throws, the exception is printed, and -1 is returned.
			String idArray[] = getContactIdFromRawContactId(_context, rawId);
			if(idArray != null)
				contactID = Integer.parseInt(idArray[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactID;
	}
	
	/**
	 * True when the PhoneLookup filter returns any row for the number, with no check that the
	 * stored number matches exactly; null or empty input gives false.
	 */
	public static boolean contactExists(Context _context, String number) {
		/// number is the phone number
		if (number == null || number.equals(""))
			return false;

		Uri lookupUri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = new String[] {
			PhoneLookup._ID,
			PhoneLookup.NUMBER,
			PhoneLookup.DISPLAY_NAME,
		};
		Cursor cur = _context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
		try {
			if (cur.moveToFirst()) {
				return true;
			}
		} finally {

			if (cur != null)
				cur.close();
		}
		return false;
	}
	/**
	 * Applies changes to an existing contact, each step as its own batch, so a failed step is
	 * printed and the later steps still run. New rows are attached to the first raw contact of the
	 * contact; updates and deletes match by CONTACT_ID. names must have 8 entries, and photo and
	 * all three lists must be non-null. Returns id unchanged.
	 */
	public int updateContect( Context _context,
			int id,
			String[] names,
			CDeviceSyncContactNumbers photo,
			ArrayList<CDeviceSyncContactNumbers> numbers,
			ArrayList<CDeviceSyncContactNumbers> emails,
			ArrayList<CDeviceSyncContactNumbers> address) {
		CDeviceSyncContactNumbers getData;
		String strId = Integer.toString(id);
		// New rows need a raw contact id; the first one found for the contact is used for every
		// insert below.
		String rawIdArray[] = getRawContactIdFromContactId(_context, strId);
		String getRawId = null;
		if(rawIdArray != null) getRawId = rawIdArray[0];
		// -1 means the name cursor was null and 0 means there were no name rows; both lead to
		// inserting a name row instead of updating one.
		int nameCursorLen = -1; // name does not exist
		
		Cursor nameCursor = CDeviceSyncContacts.instance().loadPersonNameCursor(_context , strId);
		if(nameCursor != null) {
			nameCursorLen = nameCursor.getCount();
			nameCursor.close();
		}
		
		CLogHelper.logd(TAG, "nameCursorLen : " + nameCursorLen);

		if(nameCursorLen > 0){
			CLogHelper.logd(TAG, "~~~~~ name ::::: update");
			// update
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Updates every StructuredName row of the contact, across all of its raw contacts.
			ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
					.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
							new String[]{strId, StructuredName.CONTENT_ITEM_TYPE})
					.withValue(StructuredName.GIVEN_NAME, names[N_GIVEN_NAME])
					.withValue(StructuredName.FAMILY_NAME, names[N_FAMILY_NAME])
					.withValue(StructuredName.PREFIX, names[N_PREFIX])
					.withValue(StructuredName.MIDDLE_NAME, names[N_MIDDLE_NAME])
					.withValue(StructuredName.SUFFIX, names[N_SUFFIX])
					.withValue(StructuredName.PHONETIC_GIVEN_NAME, names[N_PHONETIC_GIVEN_NAME])
					.withValue(StructuredName.PHONETIC_MIDDLE_NAME, names[N_PHONETIC_MIDDLE_NAME])
					.withValue(StructuredName.PHONETIC_FAMILY_NAME, names[N_PHONETIC_FAMILY_NAME])
					.build());
			try {
				_context.getContentResolver().applyBatch("com.android.contacts", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}else{
			CLogHelper.logd(TAG, "~~~~~ name ::::: insert");
			// insert
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// The raw contact already exists, so its id is set directly instead of by
			// back-reference.
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValue(Data.RAW_CONTACT_ID, getRawId)
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.GIVEN_NAME, names[N_GIVEN_NAME])
					.withValue(StructuredName.FAMILY_NAME, names[N_FAMILY_NAME])
					.withValue(StructuredName.PREFIX, names[N_PREFIX])
					.withValue(StructuredName.MIDDLE_NAME, names[N_MIDDLE_NAME])
					.withValue(StructuredName.SUFFIX, names[N_SUFFIX])
					.withValue(StructuredName.PHONETIC_GIVEN_NAME, names[N_PHONETIC_GIVEN_NAME])
					.withValue(StructuredName.PHONETIC_MIDDLE_NAME, names[N_PHONETIC_MIDDLE_NAME])
					.withValue(StructuredName.PHONETIC_FAMILY_NAME, names[N_PHONETIC_FAMILY_NAME])
					.build());
			try {
				_context.getContentResolver().applyBatch("com.android.contacts", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}

		int numberLen = numbers.size();
		
		// Each number is handled by its crud code; CRUD_NONE and unknown codes do nothing.
		for(int i=0; i < numberLen; i++){
			getData = numbers.get(i);
			int dataCrud = getData.crud;
			String dataId = getData.id;
			int dataType = getData.type;
			String dataLabel = getData.label;
			String dataData = getData.data;

			switch(dataCrud){
				case CRUD_INSERT: {
					// insert
					CLogHelper.logd(TAG, "~~~~~ number ::::: insert");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValue(Data.RAW_CONTACT_ID, getRawId)
							.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
							.withValue(Phone.NUMBER, dataData)
							.withValue(Phone.TYPE, dataType)
							.withValue(Phone.LABEL, dataLabel)
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				break;
				case CRUD_UPDATE: {
					// update
					CLogHelper.logd(TAG, "~~~~~ number ::::: update");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					// Matching on both CONTACT_ID and the data row _ID means a row id that belongs
					// to a different contact updates nothing.
					ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
							.withSelection(Data.CONTACT_ID + "=? AND " + Data._ID + "=?",
									new String[]{strId, dataId})
							.withValue(Phone.NUMBER, dataData)
							.withValue(Phone.TYPE, dataType)
							.withValue(Phone.LABEL, dataLabel)
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}

				}
				break;
				case CRUD_DELETE: {
					// delete
					CLogHelper.logd(TAG, "~~~~~ number ::::: delete");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					// Same two-part match as the update, so only this contact's rows can be
					// deleted.
					ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
							.withSelection(Data.CONTACT_ID + "=? AND " + Data._ID + "=?",
									new String[]{strId, dataId})
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

		// Emails follow the same insert, update-by-row-id and delete-by-row-id steps as numbers.
		int emailLen = emails.size();
		for(int i=0; i < emailLen; i++){
			getData = emails.get(i);
			int dataCrud = getData.crud;
			String dataId = getData.id;
			int dataType = getData.type;
			String dataLabel = getData.label;
			String dataData = getData.data;

			CLogHelper.logd(TAG, "=====> (" + i + ")" + "----- crud : " + dataCrud + ", id : " + dataId + ", type : " + dataType + ", label : " + dataLabel + ", data : " + dataData);

			switch(dataCrud){
				case CRUD_INSERT: {
					// insert
					CLogHelper.logd(TAG, "~~~~~ email ::::: insert");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValue(Data.RAW_CONTACT_ID, getRawId)
							.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Email.DATA, dataData)
							.withValue(ContactsContract.CommonDataKinds.Email.TYPE, dataType)
							.withValue(ContactsContract.CommonDataKinds.Email.LABEL, dataLabel)
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				break;
				case CRUD_UPDATE: {
					// update
					CLogHelper.logd(TAG, "~~~~~ email ::::: update");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
							.withSelection(Data.CONTACT_ID + "=? AND " + Data._ID + "=?",
									new String[]{strId, dataId})
							.withValue(ContactsContract.CommonDataKinds.Email.DATA, dataData)
							.withValue(ContactsContract.CommonDataKinds.Email.TYPE, dataType)
							.withValue(ContactsContract.CommonDataKinds.Email.LABEL, dataLabel)
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}

				}
				break;
				case CRUD_DELETE: {
					// delete
					CLogHelper.logd(TAG, "~~~~~ email ::::: delete");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
							.withSelection(Data.CONTACT_ID + "=? AND " + Data._ID + "=?",
									new String[]{strId, dataId})
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		// Addresses follow the same steps, writing the formatted address into
		// StructuredPostal.DATA.
		int addressLen = address.size();
		for(int i=0; i < addressLen; i++){
			getData = address.get(i);
			int dataCrud = getData.crud;
			String dataId = getData.id;
			int dataType = getData.type;
			String dataLabel = getData.label;
			String dataData = getData.data;

			CLogHelper.logd(TAG, "=====> (" + i + ")" + "----- crud : " + dataCrud + ", id : " + dataId + ", type : " + dataType + ", label : " + dataLabel + ", data : " + dataData);

			switch(dataCrud){
				case CRUD_INSERT: {
					// insert
					CLogHelper.logd(TAG, "~~~~~ address ::::: insert");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValue(Data.RAW_CONTACT_ID, getRawId)
							.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
							.withValue(StructuredPostal.DATA, dataData)
							.withValue(StructuredPostal.TYPE, dataType)
							.withValue(StructuredPostal.LABEL, dataLabel)
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				break;
				case CRUD_UPDATE: {
					// update
					CLogHelper.logd(TAG, "~~~~~ address ::::: update");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
							.withSelection(Data.CONTACT_ID + "=? AND " + Data._ID + "=?",
									new String[]{strId, dataId})
							.withValue(StructuredPostal.DATA, dataData)
							.withValue(StructuredPostal.TYPE, dataType)
							.withValue(StructuredPostal.LABEL, dataLabel)
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				break;
				case CRUD_DELETE: {
					// delete
					CLogHelper.logd(TAG, "~~~~~ address ::::: delete");
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
							.withSelection(Data.CONTACT_ID + "=? AND " + Data._ID + "=?",
									new String[]{strId, dataId})
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

		// photo.data3 must hold a Bitmap for insert and update, or the cast throws. Update
		// replaces PHOTO in every photo row of the contact and changes nothing when there is none;
		// delete removes all of them.
		switch(photo.crud){
		case CRUD_INSERT:
			{
				// insert
				CLogHelper.logd(TAG, "~~~~~ photo ::::: insert");
				ByteArrayOutputStream image = compressBitmap((Bitmap) photo.data3);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValue(Data.RAW_CONTACT_ID, getRawId)
						.withValue(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Photo.PHOTO, image.toByteArray())
						.build());
				try {
					_context.getContentResolver().applyBatch("com.android.contacts", ops);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			}
			break;
		case CRUD_UPDATE:
			{
					// update
					CLogHelper.logd(TAG, "~~~~~ photo ::::: update");
					ByteArrayOutputStream image = compressBitmap((Bitmap) photo.data3);
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
							.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
								new String[]{String.valueOf(id), CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
							.withValue(CommonDataKinds.Photo.PHOTO, image.toByteArray())
							.build());
					try {
						_context.getContentResolver().applyBatch("com.android.contacts", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}

			}
			break;
		case CRUD_DELETE:
			{
				// delete
				CLogHelper.logd(TAG, "~~~~~ photo ::::: delete");
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
						.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
							new String[]{String.valueOf(id), CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
						.build());
				try {
					_context.getContentResolver().applyBatch("com.android.contacts", ops);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			}
			break;
		}

		return id;
	}

	/**
	 * Replaces the PHOTO of the contact's existing photo rows; it does not insert one. When bitmap
	 * is null it decodes photoUri instead, with ImageDecoder on Q and later and MediaStore before
	 * that. If decoding fails, the exception is printed and an empty batch is applied. The bitmap
	 * used is recycled afterward.
	 */
	public void updatePhoto(Context mContext, String contactID, Uri photoUri, Bitmap bitmap) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		try {
			if(bitmap == null) {
				if (photoUri == null)
					return;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					ImageDecoder.Source source = ImageDecoder.createSource(mContext.getContentResolver(), photoUri);
					try {
						bitmap = ImageDecoder.decodeBitmap(source);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), photoUri);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			ByteArrayOutputStream image = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);

			if(image != null) {
				ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
						.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
								new String[]{String.valueOf(contactID), CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
						.withValue(CommonDataKinds.Photo.PHOTO, image.toByteArray())
						.build());
			}

			if(bitmap != null)
				bitmap.recycle();
		} catch (Exception e){
			e.printStackTrace();
		}

		try {
			mContext.getContentResolver().applyBatch("com.android.contacts", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * PNG-encodes the bitmap and maps the bytes to a string with ISO-8859-1, which turns each byte
	 * 0–255 into one char, so setPhoto's getBytes(ISO_8859_1) gives back the same bytes. The
	 * bitmap is recycled.
	 */
	public String convertByteArrayFromBitmap(Bitmap bitmap) {

        ByteArrayOutputStream streamy = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, streamy);        
        byte[] photo = streamy.toByteArray();
        
        String encoded = new String(photo, StandardCharsets.ISO_8859_1);
		if(bitmap != null)
			bitmap.recycle();

		return encoded;

	}
	
	/**
	 * Decodes the file as ARGB_8888 and stores its raw pixel buffer rather than an encoded image,
	 * using the same one-char-per-byte mapping as convertByteArrayFromBitmap.
	 */
	public String convertByteArrayFromFile(String filename) {      
    	BitmapFactory.Options bmo = new BitmapFactory.Options();
    	bmo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap  = BitmapFactory.decodeFile(filename, bmo);
        byte[] photo = bitmapToByteArray(bitmap);        
        String encoded = new String(photo, StandardCharsets.ISO_8859_1);	
		if(bitmap != null)
			bitmap.recycle();	

		return encoded;
	}

    /**
     * Sizes the buffer at 4 bytes per pixel to hold ARGB_8888 pixels, for example 100×50 gives
     * 20000 bytes; copyPixelsToBuffer needs at least as many bytes as the bitmap holds.
     */
    public static byte[] bitmapToByteArray(Bitmap bm) { 
     // Create a new buffer.
     ByteBuffer buffer = ByteBuffer.allocate(bm.getWidth() * bm.getHeight() * 4);

     // Move the byte data to the buffer
     bm.copyPixelsToBuffer(buffer);

     // Get the underlying array containing the data.
     return buffer.array();
    }
    
    /**
     * JPEG at quality 100; unlike the other photo helpers it does not recycle the bitmap.
     */
    public ByteArrayOutputStream compressBitmap(Bitmap bitmap){
    	ByteArrayOutputStream image = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
		return image;
    }

	/**
	 * Writes a photo to a raw contact: it looks up the existing photo row, updates it by row _ID
	 * if found, and otherwise inserts a new one. bytes must come from the ISO-8859-1 mapping
	 * above; null bytes does nothing.
	 */
	public void setPhoto(Context _context, long rawContactId, String bytes)
	{
		if ( bytes != null )
		{
			ContentValues value = new ContentValues();
			int photoRow = -1;
			String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
			Cursor cursor = _context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
			int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
			if (cursor.moveToFirst())
			{
				photoRow = cursor.getInt(idIdx);
			}

			cursor.close();

			value.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			// Marks the photo as the contact's super-primary row, so it is picked over photos from
			// other raw contacts.
			value.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
			value.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes.getBytes(StandardCharsets.ISO_8859_1));
			value.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

			// photoRow stays -1 when the lookup found no photo row, which leads to the insert
			// branch.
			if (photoRow >= 0)
			{
				_context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
						value, ContactsContract.Data._ID + " = " + photoRow, null);
			}
			else
			{
				_context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, value);
			}
		}
	}

	/**
	 * True only when the list is non-empty and every single delete reports success.
	 * deleteContact(Uri) is false only for a null URI, so for example [uriA, null] gives i=2 and
	 * iRetCnt=1, and the result is false.
	 */
	public boolean deleteContacts(Context context, ArrayList<Uri> ids){
		if(ids == null) return false;
		int len = ids.size();

		if(len > 0){
			int iRetCnt = 0;
			int i;
			CLogHelper.logd(TAG, "len : " + len);
			for(i=0; i < len; i++){
				CLogHelper.logd(TAG, "ids.get(" + i + ") : " + ids.get(i));
				if(deleteContact(context, ids.get(i)))
					iRetCnt++;
			}

			if(i == iRetCnt)
				return true;
		}

		return false;
	}

		/**
		 * Reports true for any non-null URI, whatever number of rows the provider deleted.
		 */
		public boolean deleteContact(Context context, Uri uri){
			if(uri == null) return false;
			context.getContentResolver().delete(uri, null, null);

			return true;
		}

		/**
		 * Deletes each raw contact of the contact. The id array holds one entry per Data row, so a
		 * raw id can repeat; repeats still count as success, and the result is true whenever at
		 * least one Data row was found. A contact with no Data rows gives false.
		 */
		public boolean deleteContact(Context context, String args){
			if(args == null) return false;

			int deleteCnt = 0;

			String rawid[] = getRawContactIdFromContactId(context, args);
			if(rawid != null){
				int rawidLen = rawid.length;
				if(rawidLen > 0){
					for(int i=0; i < rawidLen; i++){
						if(deteleRawContact(context, rawid[i]))
							deleteCnt++;
					}

					if(deleteCnt == rawidLen)
							return true;
				}
			}
			return false;
		}

		/**
		 * Deletes one raw contact by its _ID; returns true for any non-null id, even when no row
		 * matched.
		 */
		public boolean deteleRawContact(Context context, String args){
			if(args == null) return false;
			context.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?", new String[]{args});

			return true;
		}

		/**
		 * Returns how many raw contact rows were deleted for the contact id, or 0 for a null id.
		 */
		public int deteleContact(Context context, String args){
			if(args == null) return 0;
			int result = 0;

			result += context.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=?", new String[]{args});

			return result;
		}

		/**
		 * Deletes every raw contact of the contact; the int id is placed directly in the
		 * selection, so no arguments are needed.
		 */
		public void deleteContact(Context context, int id){
			context.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=" + id, null);
		}

}
