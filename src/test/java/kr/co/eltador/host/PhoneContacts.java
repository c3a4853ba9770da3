/*
 * Serves the contacts authority from an in-memory SQLite database. onCreate builds a raw_contacts
 * table, a data table and two views, contacts and view_data, which derive each contact's columns
 * from its raw contact and data rows. query, insert, update and delete route every URI through one
 * UriMatcher to a table or view, and and() adds the URI's id, lookup key or mimetype to the
 * caller's selection. Writes that touch data rows call refresh for the affected raw contacts, and
 * every completed write then notifies observers of the contacts URI. Filter URIs first collect
 * matching ids in Java and then query a view with an IN list.
 */
package kr.co.eltador.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part, not the app's: a small stand-in for Android's contacts provider (authority
 * com.android.contacts), which Robolectric does not have. Raw contacts and their data rows live in an
 * in-memory SQLite database; it serves the ContactsContract URIs and columns the app uses: contacts
 * (with filter, lookup, photo and display photo), raw contacts, data (phones, e-mails, postal addresses
 * and their filters), phone lookup and the photo dimensions. The app turns aggregation off, so one raw
 * contact makes one contact with the same id. As on a phone, the display name, phonetic name and sort
 * key come from the name row (else from a number or an e-mail address), and a filter matches the start
 * of a name or of one of its words, the initial consonants of a Hangul name ("ㄱㅊ" finds 김철수), or
 * the digits of a number.
 */
public class PhoneContacts extends ContentProvider {
	/**
	 * Match codes for the URI table below; the two filter forms of a path share one code, so query
	 * tells them apart by counting path segments.
	 */
	private static final int CONTACTS = 1, CONTACT = 2, CONTACT_PHOTO = 3, CONTACT_FILTER = 4, CONTACT_LOOKUP = 5,
			RAW = 10, RAW_ID = 11, DATA = 20, DATA_ID = 21, PHONES = 22, PHONES_ID = 23, PHONES_FILTER = 24,
			EMAILS = 25, EMAILS_FILTER = 26, POSTALS = 27, PHONE_LOOKUP = 30, PHOTO_DIMENSIONS = 40;
	/**
	 * With NO_MATCH as the root code, an unregistered URI matches as -1 and falls to the default
	 * branch of each switch, which throws IllegalArgumentException.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACT);
		MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(a, "contacts/filter", CONTACT_FILTER);
		// Both the bare filter path and the one with text map to CONTACT_FILTER; the bare one
		// means an empty filter.
		MATCHER.addURI(a, "contacts/filter/*", CONTACT_FILTER);
		MATCHER.addURI(a, "contacts/lookup/*", CONTACT_LOOKUP);
		// With or without a trailing id, segment 2 is the lookup key, which is the contact id as
		// text.
		MATCHER.addURI(a, "contacts/lookup/*/#", CONTACT_LOOKUP);
		MATCHER.addURI(a, "raw_contacts", RAW);
		MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/#", DATA_ID);
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "data/phones/#", PHONES_ID);
		MATCHER.addURI(a, "data/phones/filter", PHONES_FILTER);
		MATCHER.addURI(a, "data/phones/filter/*", PHONES_FILTER);
		MATCHER.addURI(a, "data/emails", EMAILS);
		MATCHER.addURI(a, "data/emails/filter", EMAILS_FILTER);
		MATCHER.addURI(a, "data/emails/filter/*", EMAILS_FILTER);
		MATCHER.addURI(a, "data/postals", POSTALS);
		MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(a, "photo_dimensions", PHOTO_DIMENSIONS);
	}
	/** the sizes a phone reports for contact photos */
	private static final int DISPLAY_MAX_DIM = 720, THUMBNAIL_MAX_DIM = 96;
	/**
	 * The 19 initial consonants in Unicode syllable order, so the index (code - 0xAC00) / 588
	 * picks a syllable's initial.
	 */
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * Holds all provider state; it lives only as long as this provider object.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so every provider instance starts empty.
		db = SQLiteDatabase.create(null);
		StringBuilder cols = new StringBuilder();
		// Builds the columns data1 to data14 as TEXT; data15 is added separately as a BLOB for
		// photo bytes.
		for (int i = 1; i <= 14; i++)
			cols.append(", data").append(i).append(" TEXT");
		// contact_id is filled in by insert after the row exists, because it must equal the new
		// _id.
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT,"
				+ " account_name TEXT, aggregation_mode INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
				+ " times_contacted INTEGER NOT NULL DEFAULT 0, display_name TEXT, phonetic_name TEXT, sort_key TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
				+ " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0"
				+ cols + ", data15 BLOB)");
		// Subquery used twice in the contacts view; it yields the id of the first photo row that
		// has bytes, or NULL.
		String photo = "(SELECT p._id FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + Photo.CONTENT_ITEM_TYPE
				+ "' AND p.data15 IS NOT NULL LIMIT 1)";
		// One contact row per raw contact, keyed by the same id. lookup is that id as text,
		// has_phone_number is true only when some phone row has a non-empty number, and photo_uri
		// is set only when a photo with bytes exists.
		db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, r.display_name AS display_name, r.display_name AS display_name_alt,"
				+ " r.starred AS starred, r.times_contacted AS times_contacted, NULL AS contact_presence, " + photo + " AS photo_id,"
				+ " CASE WHEN " + photo + " IS NULL THEN NULL ELSE 'content://" + ContactsContract.AUTHORITY + "/contacts/' || r._id"
				+ " || '/display_photo' END AS photo_uri, CAST(r._id AS TEXT) AS lookup, EXISTS (SELECT 1 FROM data n"
				+ " WHERE n.raw_contact_id = r._id AND n.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND n.data1 <> '') AS has_phone_number,"
				+ " r.phonetic_name AS phonetic_name, r.sort_key AS sort_key, r.sort_key AS sort_key_alt, 1 AS in_visible_group"
				+ " FROM raw_contacts r");
		// Joins each data row to its contact, so _id is the data row's id and contact_id is the
		// raw contact id; data queries, filters and id resolution for data writes go through this
		// view.
		db.execSQL("CREATE VIEW view_data AS SELECT d.*, c._id AS contact_id, c.display_name AS display_name, c.phonetic_name AS phonetic_name,"
				+ " c.sort_key AS sort_key, c.starred AS starred, c.photo_id AS photo_id, c.lookup AS lookup,"
				+ " c.has_phone_number AS has_phone_number, c.in_visible_group AS in_visible_group FROM data d JOIN contacts c"
				+ " ON c._id = d.raw_contact_id");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are reported for any URI.
		return null;
	}

	// ---------------------------------------------------------------- query

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The last segment is the filter text only when the URI has one: contacts/filter/kim has 3
		// segments and gives "kim", but contacts/filter would give "filter", which is why the
		// filter cases check the segment count.
		String filter = uri.getPathSegments().size() > 0 ? uri.getLastPathSegment() : "";
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return db.query("contacts", projection, selection, args, null, null, sortOrder);
		case CONTACT:
			// parseId reads the last segment as a number; and() keeps the caller's selection and
			// args alongside it.
			return db.query("contacts", projection, and("_id = " + ContentUris.parseId(uri), selection), args, null, null, sortOrder);
		case CONTACT_LOOKUP:
			// quote doubles any single quote, so a lookup key containing one still forms a valid
			// literal.
			return db.query("contacts", projection, and("lookup = " + quote(uri.getPathSegments().get(2)), selection), args, null,
					null, sortOrder);
		case CONTACT_FILTER:
			// With no matches the list is empty and SQLite treats "_id IN ()" as false, so the
			// cursor has no rows.
			return db.query("contacts", projection, and("_id IN (" + matchingContacts(uri.getPathSegments().size() > 2 ? filter : "")
					+ ")", selection), args, null, null, sortOrder);
		case CONTACT_PHOTO:
			// Segment 1 is the contact id, which equals the raw contact id of its photo rows.
			return db.query("view_data", projection, and("contact_id = " + uri.getPathSegments().get(1) + " AND mimetype = '"
					+ Photo.CONTENT_ITEM_TYPE + "'", selection), args, null, null, sortOrder);
		case RAW:
			return db.query("raw_contacts", projection, selection, args, null, null, sortOrder);
		case RAW_ID:
			return db.query("raw_contacts", projection, and("_id = " + ContentUris.parseId(uri), selection), args, null, null, sortOrder);
		case DATA:
		case PHONES:
		case EMAILS:
		case POSTALS:
			// kind() returns null for DATA, so and() leaves only the caller's selection and every
			// data row qualifies.
			return db.query("view_data", projection, and(kind(uri), selection), args, null, null, sortOrder);
		case DATA_ID:
		case PHONES_ID:
			// For DATA_ID kind() is null and only the id restricts the row; for PHONES_ID it must
			// also be a phone row.
			return db.query("view_data", projection, and(and(kind(uri), "_id = " + ContentUris.parseId(uri)), selection), args, null,
					null, sortOrder);
		case PHONES_FILTER:
		case EMAILS_FILTER: {
			boolean phones = MATCHER.match(uri) == PHONES_FILTER;
			// data/phones/filter/TEXT has four segments; with three there is no text and the IN
			// list stays empty.
			String ids = uri.getPathSegments().size() > 3 ? matchingData(phones ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE, filter)
					: "";
			return db.query("view_data", projection, and("_id IN (" + ids + ")", selection), args, null, null, sortOrder);
		}
		case PHONE_LOOKUP: {
			List<String> ids = new ArrayList<String>();
			// Compares in Java with PhoneNumberUtils.compare, which matches numbers loosely rather
			// than by exact text.
			try (Cursor c = db.rawQuery("SELECT _id, data1 FROM data WHERE mimetype = ?", new String[] { Phone.CONTENT_ITEM_TYPE })) {
				while (c.moveToNext())
					if (c.getString(1) != null && PhoneNumberUtils.compare(c.getString(1), filter))
						ids.add(c.getString(0));
			}
			// Builds PhoneLookup's columns as a derived table; _id is the contact id, so a contact
			// with two matching numbers appears twice.
			String table = "(SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, data3 AS label, photo_id, lookup,"
					+ " has_phone_number, starred, in_visible_group FROM view_data WHERE _id IN (" + TextUtils.join(",", ids) + "))";
			// SQLiteDatabase.query puts the table string after FROM, so the parenthesised subquery
			// works as a table.
			return db.query(table, projection, selection, args, null, null, sortOrder);
		}
		case PHOTO_DIMENSIONS: {
			// With no projection both dimension columns are returned.
			String[] cols = projection != null ? projection
					: new String[] { ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM, ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM };
			MatrixCursor c = new MatrixCursor(cols);
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++)
				row[i] = ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM.equals(cols[i]) ? DISPLAY_MAX_DIM : THUMBNAIL_MAX_DIM;
			c.addRow(row);
			return c;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** the full-size photo of contacts/#/display_photo, as a file the caller reads */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Accepts only contacts/ID/display_photo; ID is used directly as the raw contact id.
		List<String> s = uri.getPathSegments();
		if (s.size() != 3 || !"contacts".equals(s.get(0)) || !ContactsContract.Contacts.Photo.DISPLAY_PHOTO.equals(s.get(2)))
			throw new FileNotFoundException(uri.toString());
		byte[] photo = null;
		try (Cursor c = db.rawQuery("SELECT data15 FROM data WHERE raw_contact_id = ? AND mimetype = ? AND data15 IS NOT NULL",
				new String[] { s.get(1), Photo.CONTENT_ITEM_TYPE })) {
			// Only the first photo row with bytes is served.
			if (c.moveToFirst())
				photo = c.getBlob(0);
		}
		if (photo == null)
			throw new FileNotFoundException("no photo: " + uri);
		try {
			// The bytes are copied to a temporary file because the descriptor must refer to an
			// open file; deleteOnExit removes it when the JVM ends.
			File f = File.createTempFile("display_photo", ".jpg");
			f.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(photo);
			}
			// UNKNOWN_LENGTH with offset 0 lets the reader take the whole file.
			return new AssetFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY), 0,
					AssetFileDescriptor.UNKNOWN_LENGTH);
		} catch (IOException e) {
			// The method may only throw FileNotFoundException, so write and open failures are
			// reported as one.
			throw new FileNotFoundException(e.toString());
		}
	}

	// ---------------------------------------------------------------- writes

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		switch (MATCHER.match(uri)) {
		case RAW:
			// insertOrThrow raises an SQLException when a NOT NULL column is missing instead of
			// returning -1.
			id = db.insertOrThrow("raw_contacts", null, values);
			// Aggregation is off, so each raw contact is its own contact with the same id.
			db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
			break;
		case DATA:
		case PHONES:
		case EMAILS:
		case POSTALS:
			id = db.insertOrThrow("data", null, values);
			// Recomputes the owning raw contact's names; values without raw_contact_id give null
			// and refresh does nothing.
			refresh(values.getAsString(ContactsContract.Data.RAW_CONTACT_ID));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		changed();
		// The new row's id is appended to the given URI, e.g. raw_contacts plus id 5 gives
		// raw_contacts/5.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n;
		switch (MATCHER.match(uri)) {
		case RAW:
		case RAW_ID:
			// ids() consumes the selection and args to find the target rows; the update itself
			// then uses only the id list, so args are not passed again.
			n = db.update("raw_contacts", values, "_id IN (" + ids("raw_contacts", uri, selection, args) + ")", null);
			break;
		case DATA:
		case DATA_ID:
		case PHONES:
		case EMAILS:
		case POSTALS: {
			// The raw contacts are gathered before the change, while the rows still point at them.
			String ids = ids("view_data", uri, selection, args);
			List<String> raws = rawsOfData(ids);
			n = db.update("data", values, "_id IN (" + ids + ")", null);
			for (String raw : raws)
				refresh(raw);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		changed();
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n;
		switch (MATCHER.match(uri)) {
		case CONTACT:
		case CONTACT_LOOKUP:
		case RAW:
		case RAW_ID: {
			// Contact ids equal raw contact ids, so ids found in the contacts view can delete
			// raw_contacts rows directly.
			boolean raw = MATCHER.match(uri) == RAW || MATCHER.match(uri) == RAW_ID;
			String ids = ids(raw ? "raw_contacts" : "contacts", uri, selection, args);
			// The raw contacts' data rows are removed as well; n counts only the raw contacts
			// deleted.
			db.delete("data", "raw_contact_id IN (" + ids + ")", null);
			n = db.delete("raw_contacts", "_id IN (" + ids + ")", null);
			break;
		}
		case DATA:
		case DATA_ID:
		case PHONES:
		case EMAILS:
		case POSTALS: {
			// Raw contacts are gathered first, since once the data rows are deleted their
			// raw_contact_id can no longer be read.
			String ids = ids("view_data", uri, selection, args);
			List<String> raws = rawsOfData(ids);
			n = db.delete("data", "_id IN (" + ids + ")", null);
			for (String raw : raws)
				refresh(raw);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		changed();
		return n;
	}

	/** observers of the contacts hear of every change, as on a phone (which notifies the whole authority) */
	private void changed() {
		// Every insert, update and delete ends here, whatever table it changed.
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}

	/** the ids of the rows of table (a view for contacts and data) that the URI and selection pick */
	private String ids(String table, Uri uri, String selection, String[] args) {
		// Starts from the caller's selection alone, which is what RAW and DATA use.
		String where = selection;
		int m = MATCHER.match(uri);
		if (m == CONTACT || m == RAW_ID || m == DATA_ID)
			where = and("_id = " + ContentUris.parseId(uri), selection);
		else if (m == CONTACT_LOOKUP)
			where = and("lookup = " + quote(uri.getPathSegments().get(2)), selection);
		else if (m == PHONES || m == EMAILS || m == POSTALS)
			where = and(kind(uri), selection);
		// Returns the ids as a comma list, or an empty string when nothing matches, which makes
		// the callers' IN lists empty.
		List<String> ids = new ArrayList<String>();
		try (Cursor c = db.query(table, new String[] { "_id" }, where, args, null, null, null)) {
			while (c.moveToNext())
				ids.add(c.getString(0));
		}
		return TextUtils.join(",", ids);
	}

	private List<String> rawsOfData(String ids) {
		List<String> raws = new ArrayList<String>();
		// DISTINCT keeps each raw contact once, so refresh runs once per raw contact even when
		// several of its rows changed.
		try (Cursor c = db.rawQuery("SELECT DISTINCT raw_contact_id FROM data WHERE _id IN (" + ids + ")", null)) {
			while (c.moveToNext())
				raws.add(c.getString(0));
		}
		return raws;
	}

	/**
	 * Works out a raw contact's names as a phone does: the name row's display name from its parts
	 * (a Hangul, Han or kana name is written family name first, without spaces), the phonetic name,
	 * and the sort key (the phonetic name if there is one); with no name row, the first number or
	 * e-mail address is the display name.
	 */
	private void refresh(String raw) {
		// A null raw id comes from inserts whose values lack raw_contact_id.
		if (raw == null)
			return;
		String display = null, phonetic = null;
		try (Cursor c = db.rawQuery("SELECT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9 FROM data"
				+ " WHERE raw_contact_id = ? AND mimetype = ?", new String[] { raw, StructuredName.CONTENT_ITEM_TYPE })) {
			if (c.moveToFirst()) {
				// Columns 2 to 6 are StructuredName's given, family, prefix, middle and suffix; 7
				// to 9 are the phonetic given, middle and family names.
				String given = c.getString(2), family = c.getString(3), prefix = c.getString(4), middle = c.getString(5),
						suffix = c.getString(6);
				boolean cjk = isCjk(given) || isCjk(family) || isCjk(middle);
				// Examples: family 김 and given 철수 give 김철수; given John, family Smith and suffix Jr
				// give "John Smith", and the next step makes it "John Smith, Jr".
				display = cjk ? join(" ", prefix, join("", family, middle, given), suffix) : join(" ", prefix, given, middle, family);
				if (!cjk && !TextUtils.isEmpty(suffix))
					display = join(", ", display, suffix);
				// Phonetic parts are joined family, middle, given, with spaces.
				phonetic = join(" ", c.getString(9), c.getString(8), c.getString(7));
				ContentValues v = new ContentValues();
				v.put(StructuredName.DISPLAY_NAME, display);
				// The computed name replaces whatever display name the name row held.
				db.update("data", v, "_id = " + c.getLong(0), null);
			}
		}
		// Phone is tried before e-mail, and each only while no name has been found, so a number
		// wins over an address.
		for (String kind : new String[] { Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE })
			if (TextUtils.isEmpty(display))
				try (Cursor c = db.rawQuery("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ? AND data1 <> ''"
						+ " ORDER BY _id LIMIT 1", new String[] { raw, kind })) {
					display = c.moveToFirst() ? c.getString(0) : display;
				}
		ContentValues v = new ContentValues();
		// An empty string is stored as NULL, which keeps contacts without a name out of has-text
		// comparisons.
		v.put("display_name", TextUtils.isEmpty(display) ? null : display);
		v.put("phonetic_name", TextUtils.isEmpty(phonetic) ? null : phonetic);
		// Sort key: the phonetic name if any, else the display name, else NULL.
		v.put("sort_key", !TextUtils.isEmpty(phonetic) ? phonetic : TextUtils.isEmpty(display) ? null : display);
		db.update("raw_contacts", v, "_id = ?", new String[] { raw });
	}

	// ---------------------------------------------------------------- filters

	/** contacts whose name, a word of it or its Hangul initials start with the filter, or whose number holds its digits */
	private String matchingContacts(String filter) {
		List<String> ids = new ArrayList<String>();
		// A blank filter matches nothing rather than every contact.
		if (filter.trim().isEmpty())
			return "";
		try (Cursor c = db.rawQuery("SELECT _id, display_name, phonetic_name FROM contacts", null)) {
			while (c.moveToNext())
				if (nameMatches(c.getString(1), filter) || nameMatches(c.getString(2), filter) || numberMatches(c.getString(0), filter))
					ids.add(c.getString(0));
		}
		return TextUtils.join(",", ids);
	}

	/** phone or e-mail rows whose contact's name matches the filter, or whose number or address does */
	private String matchingData(String mimetype, String filter) {
		List<String> ids = new ArrayList<String>();
		if (filter.trim().isEmpty())
			return "";
		boolean phone = Phone.CONTENT_ITEM_TYPE.equals(mimetype);
		try (Cursor c = db.rawQuery("SELECT _id, display_name, data1 FROM view_data WHERE mimetype = ?", new String[] { mimetype })) {
			while (c.moveToNext()) {
				String data = c.getString(2) == null ? "" : c.getString(2);
				// E-mail addresses match by case-insensitive prefix; phone numbers by their
				// digits.
				boolean dataMatches = phone ? digitsMatch(data, filter) : data.toLowerCase().startsWith(filter.toLowerCase());
				if (nameMatches(c.getString(1), filter) || dataMatches)
					ids.add(c.getString(0));
			}
		}
		return TextUtils.join(",", ids);
	}

	private static boolean nameMatches(String name, String filter) {
		if (TextUtils.isEmpty(name))
			return false;
		// Candidate keys: the whole name, the name without spaces, each word, and the Hangul
		// initials; any key starting with the filter is a match.
		String f = filter.trim().toLowerCase();
		List<String> keys = new ArrayList<String>();
		keys.add(name.toLowerCase());
		keys.add(name.replace(" ", "").toLowerCase());
		for (String word : name.toLowerCase().split("\\s+"))
			keys.add(word);
		StringBuilder initials = new StringBuilder();
		for (char ch : name.toCharArray())
			if (ch >= 0xAC00 && ch <= 0xD7A3)
				initials.append(INITIALS.charAt((ch - 0xAC00) / (21 * 28)));
		if (initials.length() > 0)
			keys.add(initials.toString());
		for (String key : keys)
			if (key.startsWith(f))
				return true;
		return false;
	}

	private boolean numberMatches(String contact, String filter) {
		try (Cursor c = db.rawQuery("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ?",
				new String[] { contact, Phone.CONTENT_ITEM_TYPE })) {
			while (c.moveToNext())
				if (c.getString(0) != null && digitsMatch(c.getString(0), filter))
					return true;
		}
		return false;
	}

	private static boolean digitsMatch(String number, String filter) {
		String digits = filter.replaceAll("[^0-9+]", "");
		// The filter must consist only of digits, '+', spaces, parentheses and dashes: "(010)
		// 1234" keeps "0101234" under both patterns and matches any number containing those
		// digits, while "kim1" keeps "1" against "kim1" and fails.
		return digits.length() > 0 && digits.length() == filter.replaceAll("[\\s()-]", "").length()
				&& number.replaceAll("[^0-9+]", "").contains(digits);
	}

	// ---------------------------------------------------------------- helpers

	private static String kind(Uri uri) {
		switch (MATCHER.match(uri)) {
		case PHONES:
		case PHONES_ID:
			return "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
		case EMAILS:
			return "mimetype = '" + Email.CONTENT_ITEM_TYPE + "'";
		case POSTALS:
			return "mimetype = '" + StructuredPostal.CONTENT_ITEM_TYPE + "'";
		default:
			// DATA, DATA_ID and other codes have no mimetype clause.
			return null;
		}
	}

	private static String and(String a, String b) {
		// An empty side is dropped, so and(null, "x") gives "x"; both sides are parenthesised so
		// an OR in either stays grouped.
		if (TextUtils.isEmpty(a))
			return b;
		if (TextUtils.isEmpty(b))
			return a;
		return "(" + a + ") AND (" + b + ")";
	}

	private static String quote(String s) {
		// Doubling quotes is SQLite's escape inside a string literal.
		return "'" + s.replace("'", "''") + "'";
	}

	private static String join(String sep, String... parts) {
		StringBuilder b = new StringBuilder();
		// Null and empty parts are skipped, so join(" ", null, "John", "", "Smith") gives "John
		// Smith" with no stray separators.
		for (String p : parts)
			if (!TextUtils.isEmpty(p))
				b.append(b.length() > 0 ? sep : "").append(p);
		return b.toString();
	}

	private static boolean isCjk(String s) {
		if (s == null)
			return false;
		for (int i = 0; i < s.length(); i++) {
			// A single Hangul, Han, Hiragana or Katakana character is enough to use
			// family-name-first order without spaces.
			Character.UnicodeScript sc = Character.UnicodeScript.of(s.charAt(i));
			if (sc == Character.UnicodeScript.HANGUL || sc == Character.UnicodeScript.HAN || sc == Character.UnicodeScript.HIRAGANA
					|| sc == Character.UnicodeScript.KATAKANA)
				return true;
		}
		return false;
	}
}
