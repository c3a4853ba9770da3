/*
 * Stores contacts in a local SQLite database with two tables: CRowInfo holds one row per contact
 * (names, location, SIM index, dates), and CDataInfo holds one row per number, linked back through
 * _row_id. Whenever numbers are added, changed or removed, the names in the call log and message
 * list are refreshed to match. When CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS is set,
 * open() does not open the local database. The _sync methods, the query overloads and some cursor
 * getters then go to CDeviceSyncContacts instead, and most local-only lookups return null or their
 * default value. Callers must call open() before any local table access and close() afterwards.
 * updateContact captures the contact's old name and numbers into fields that a following
 * updateData reads, so these two must be called in that order for the same contact.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CDeviceSyncContactNumbers;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.util.helper.CLogHelper;

// Contacts DB 기능 
public class CContactsDBAdapter {
    
	// for debug
    private static final String TAG = "CContactsDBAdapter";

    // database name	
    private static final String DATABASE_NAME = "CContactsDBAdapter.db";
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, which discards every
     * stored contact and number.
     */
    private static final int DATABASE_VERSION = 1;

    // Contacts table name
    private static final String DATABASE_CROW_INFO_TABLE = "CRowInfo";
    /**
     * This table holds one row per number of a contact. Each row is tied to its contact through
     * _row_id, which holds the contact row's _id.
     */
    private static final String DATABASE_CDATA_INFO_TABLE = "CDataInfo";

    // Contacts table columns 
    public static final String KEY_ID = "_id";
    public static final String KEY_LOCATION = "_location";      // 0:Phone, 1:SIM
    public static final String KEY_SIM_INDEX = "_sim_index";
    
    public static final String KEY_PICTURE_ID = "_picture_id";
    public static final String KEY_LASTNAME = "_lastname";
    public static final String KEY_FIRSTNAME = "_firstname";
    public static final String KEY_FULLNAME = "_fullname";
    public static final String KEY_ADDRESS = "_address";
    public static final String KEY_CREATION_DATE = "_creation_date";
    public static final String KEY_MODIFY_DATE = "_modify_date";

    // Contacts table columns 
    public static final String KEY_ROW_ID = "_row_id";
    public static final String KEY_NUM_CATEGORY = "_category";
    /**
     * Position of a number within its contact. updateData uses it to pick the previous number out
     * of the array captured by updateContact.
     */
    public static final String KEY_SORT_INDEX = "_sort_index";
    public static final String KEY_DATA = "_data";

    // Contacts table columns index
    public static final int KEY_ID_COLUMN = 0;
    public static final int KEY_LOCATION_COLUMN = 1;
    public static final int KEY_SIM_INDEX_COLUMN = 2;
    
    public static final int KEY_PICTURE_ID_COLUMN = 3;
    public static final int KEY_LASTNAME_COLUMN = 4;
    public static final int KEY_FIRSTNAME_COLUMN = 5;
    public static final int KEY_FULLNAME_COLUMN = 6;
    public static final int KEY_ADDRESS_COLUMN = 7;
    public static final int KEY_CREATION_DATE_COLUMN = 8;
    public static final int KEY_MODIFY_DATE_COLUMN = 9;
    
    /**
     * Indexes into CDataInfo. That table also has _id at 0 and _location at 1, so KEY_ID_COLUMN
     * and KEY_LOCATION_COLUMN serve both tables.
     */
    public static final int KEY_ROW_ID_COLUMN = 2;
    public static final int KEY_NUM_CATEGORY_COLUMN = 3;
    public static final int KEY_SORT_INDEX_COLUMN = 4;
    public static final int KEY_DATA_COLUMN = 5;

    // Context
    private final Context mContext;

    // Contacts database open helper 
    private CContactsDBOpenHelper mDBHelper;	
    /**
     * Stays null while the device sync feature is on, because open() then never opens the
     * database.
     */
    private SQLiteDatabase mDB;

    /**
     * Full name and numbers of a contact as they were before updateContact changed it. updateData
     * compares against them to decide which call log and message entries need their names
     * refreshed.
     */
    private String mRemoveName = null;
    private String[] mArrRemoveNumber = null;
    private Cursor mDeviceSyncCursor = null;
    /**
     * Database open helper
     */
    private static class CContactsDBOpenHelper extends SQLiteOpenHelper {

        /**
         * The column order here fixes the KEY_*_COLUMN indexes. Full name, creation date and
         * modify date are not null, so an insert without any of them fails.
         */
        private static final String DATABASE_CREATE_ROWINFO =
            "create table " + DATABASE_CROW_INFO_TABLE + " (" + KEY_ID + " integer primary key autoincrement, "
            + KEY_LOCATION + " integer, "
            + KEY_SIM_INDEX + " integer, "            
            + KEY_PICTURE_ID + " text, " 
            + KEY_LASTNAME + " text, " 
            + KEY_FIRSTNAME + " text, "
            + KEY_FULLNAME + " text not null, "
            + KEY_ADDRESS + " text, "
            + KEY_CREATION_DATE + " text not null, "
            + KEY_MODIFY_DATE + " text not null);";

        /**
         * No constraint ties _row_id to CRowInfo. Deleting a contact row therefore needs a
         * separate delete of its number rows, as removeContact does.
         */
        private static final String DATABASE_CREATE_DATAINFO =
            "create table " + DATABASE_CDATA_INFO_TABLE + " (" + KEY_ID + " integer primary key autoincrement, "
            + KEY_LOCATION + " integer, "
            + KEY_ROW_ID + " integer, "
            + KEY_NUM_CATEGORY + " text, "
            + KEY_SORT_INDEX + " integer, "
            + KEY_DATA + " text);";	

        public CContactsDBOpenHelper(Context _context, String strName,
                SQLiteDatabase.CursorFactory factory, int iVersion) {
            super(_context, strName, factory, iVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
        	// Both tables are created in the same onCreate call, so a fresh database always has
        	// both.
        	_db.execSQL(DATABASE_CREATE_ROWINFO);
        	_db.execSQL(DATABASE_CREATE_DATAINFO);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
            CLogHelper.logd(TAG, "Upgrading from version " + _oldVersion + " to "
                    + _newVersion + ", which will destroy all old data");

            // The upgrade keeps no data: whatever the old version was, both tables are dropped and
            // recreated empty.
            _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CROW_INFO_TABLE);
            _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CDATA_INFO_TABLE);
            onCreate(_db);
        }
    }

    /**
     * @brief Constructor	
     */
    public CContactsDBAdapter(Context _context) {
        // Creating the helper does not touch the database file; it is created or opened only when
        // open() asks for a handle.
        mContext = _context;

        // database open helper 
        mDBHelper = new CContactsDBOpenHelper(mContext, DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    /**
     * @brief Close database
     */
    public void close() {
		// Only the locally opened database is closed; with the sync feature on, no local handle
		// was opened.
		if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS) {
			mDB.close();
		}
    }

    /**
     * @brief Open database for writing.
     * @return boolean True or False
     * @exception SQLiteException if the database could be neither opened or created
     */
    public boolean open() throws SQLiteException {
    	boolean bOpen = true;
    	
		// With device sync on, nothing is opened and open() still returns true.
		if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS) {
            try {
            	mDB = mDBHelper.getWritableDatabase();
            } catch (SQLiteException e) {
            	// If no writable handle can be had, the helper's readable handle is used instead.
            	mDB = mDBHelper.getReadableDatabase();
            }	
			// getReadableDatabase throws SQLiteException when it cannot open the file, and that
			// exception leaves open() as declared, so reaching this line means a handle was
			// obtained.
			bOpen = mDB != null;
		}
        
    	return bOpen;    	
    } 
    
    /**
     * @brief Insert Row information to database.
     * @param _contact Contacts information to save
     * @return row ID
     */
    public long insertContact(CContactsDTO _contact) 
    {
    	CLogHelper.logi(TAG, "insertContact()");
		ContentValues newValues = new ContentValues();

		CLogHelper.logd(TAG, "insertContact()KEY_LOCATION = " + _contact.getLocation());
		CLogHelper.logd(TAG, "insertContact()KEY_SIM_INDEX = " + _contact.getSimIndex());		        	        	        	
		CLogHelper.logd(TAG, "insertContact()KEY_PICTURE_ID = " + _contact.getPictureID());
		CLogHelper.logd(TAG, "insertContact()KEY_LASTNAME = " + _contact.getLastName());
		CLogHelper.logd(TAG, "insertContact()KEY_FIRSTNAME = " + _contact.getFirstName());
		CLogHelper.logd(TAG, "insertContact()KEY_FULLNAME = " + _contact.getFullName());
		CLogHelper.logd(TAG, "insertContact()KEY_ADDRESS = " + _contact.getAddress());		        	
		CLogHelper.logd(TAG, "insertContact()KEY_CREATION_DATE = " + _contact.getCreateDate());
		CLogHelper.logd(TAG, "insertContact()KEY_MODIFY_DATE = " + _contact.getModifyDate());		        	

		// The contact's _id is not copied from the DTO; autoincrement assigns it, and insert()
		// returns it.
		newValues.put(KEY_LOCATION, _contact.getLocation());
		newValues.put(KEY_SIM_INDEX, _contact.getSimIndex());
		newValues.put(KEY_PICTURE_ID, _contact.getPictureID());
		newValues.put(KEY_LASTNAME, _contact.getLastName());
		newValues.put(KEY_FIRSTNAME, _contact.getFirstName());
		newValues.put(KEY_FULLNAME, _contact.getFullName());
		newValues.put(KEY_ADDRESS, _contact.getAddress());
		newValues.put(KEY_CREATION_DATE, _contact.getCreateDate());
		newValues.put(KEY_MODIFY_DATE, _contact.getModifyDate());		
		
    		// insert() reports failure by returning -1 without throwing, so a return of 0 happens
    		// only when an SQLException was caught here.
    		long id = 0;
		try {
			mDB.beginTransaction();
			id = mDB.insert(DATABASE_CROW_INFO_TABLE, null,
					newValues);
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {	    
		} finally {
			mDB.endTransaction();
		}

		return id;
    }
    
    /**
     * @brief Insert Row information to database.
     * @param _data Contacts Number information to save
     * @return row ID
     */
    public long insertData(CContactsDTO _data) 
    {
    	CLogHelper.logi(TAG, "insertData()");
		ContentValues newValues = new ContentValues();

		CLogHelper.logd(TAG, "insertData()KEY_LOCATION = " + _data.getLocation());
		CLogHelper.logd(TAG, "insertData()KEY_ROW_ID = " + _data.getID());
		CLogHelper.logd(TAG, "insertData()KEY_NUM_CATEGORY = " + _data.getCategory());
		CLogHelper.logd(TAG, "insertData()KEY_SORT_INDEX = " + _data.getSortIndex());
		CLogHelper.logd(TAG, "insertData()KEY_DATA = " + _data.getData());		        	

		// The DTO's ID becomes _row_id, so it must be the _id of the contact row that owns this
		// number.
		newValues.put(KEY_LOCATION, _data.getLocation());
		newValues.put(KEY_ROW_ID, _data.getID());
		newValues.put(KEY_NUM_CATEGORY, _data.getCategory());
		newValues.put(KEY_SORT_INDEX, _data.getSortIndex());
		newValues.put(KEY_DATA, _data.getData());

		long id = 0;
	    try {
	    	mDB.beginTransaction();
			id = mDB.insert(DATABASE_CDATA_INFO_TABLE,
	        		null, newValues);
		    mDB.setTransactionSuccessful();	
	    } catch (SQLException e) {	        
	    } finally {
		    mDB.endTransaction();
	    }

		// The name is looked up after the insert commits. updateCallLogDB then resolves the name
		// again from the number. If that number also belongs to a contact with a lower row id,
		// that contact's name is the one written.
		String callName = getNameInfoCursor(_data.getID(), null);
	    updateCallLogDB(_data.getData(), callName, _data.getLocation());

	    // A second lookup feeds the message list in the same way. With device sync on, both
	    // lookups yield null.
	    updateMessageDB(_data.getData(), getNameInfoCursor(_data.getID(), null));

    	return id;
    }

	/**
     * @brief Insert a contact into the device contacts.
     * @param strName names
     * @param bitmap photo
     * @param phone numbers
     * @param email e-mails
     * @param address addresses
     * @return id
     */
    public int insertContact_sync(Context context, String[] strName, Bitmap bitmap, ArrayList<CDeviceSyncContactNumbers> phone, ArrayList<CDeviceSyncContactNumbers> email, ArrayList<CDeviceSyncContactNumbers> address)
    {
    	CLogHelper.logi(TAG, "insertContact_sync()");

		// Writes only to the device contacts; the local tables are not touched. The id returned is
		// the one CDeviceSyncContacts reports.
		int id = CDeviceSyncContacts.instance().insertContact(context, strName, bitmap, phone, email, address);    	
		
    	CLogHelper.logi(TAG, "insertContact_sync() - id : " + id);

		return id;
    }	
    
    /**
     * @brief Remove Row information from database.
     * @param _rowIndex row ID
     * @return true or false
     */
    public boolean removeContact(long _rowIndex) 
    {
    	// The result is false when no number rows were deleted. A contact that had no numbers
    	// therefore reports false even though its row is removed.
    	boolean bRet = true;
    	Integer[] pPosition= new Integer[1];
    	// The numbers and the location are read first because the deletes below remove the rows
    	// they come from. pPosition receives the contact's location.
    	String[] ArrStrNumber = getNumbersInfoCursor(_rowIndex,pPosition);
    	
    	mDB.delete(DATABASE_CROW_INFO_TABLE, KEY_ID + "=" + _rowIndex,
                null);
        if(mDB.delete(DATABASE_CDATA_INFO_TABLE, KEY_ROW_ID + "=" + _rowIndex,
                null) <= 0)
        {
        	bRet = false;
        }    
        
        // Each former number gets an empty name in the call log and message list. If another
        // contact still holds that number, updateCallLogDB and updateMessageDB write that
        // contact's name instead.
        if(ArrStrNumber != null)
        {
	        for(int i=0; i< ArrStrNumber.length; i++)
	        {
		        updateCallLogDB(ArrStrNumber[i], "", pPosition[0]);

			    updateMessageDB(ArrStrNumber[i], "");
	        }
        }    
        
        return bRet; 
    }
    
    /**
     * @brief Remove Data information from database.
     * @param _rowIndex row ID
     * @return true or false
     */
    public boolean removeData(long _rowIndex) 
    {
		// Deletes every number of the contact but keeps its row. Returns true if at least one
		// number row was deleted.
		return mDB.delete(DATABASE_CDATA_INFO_TABLE, KEY_ROW_ID + "=" + _rowIndex,
                null) > 0;
    }
    
    /**
     * @brief Remove Row information from database.
     * @param _rowIndex row ID
     * @return true or false
     */
	public boolean removeContact_sync(long _rowIndex) 
	{
	    // The local row index is passed as the device contact id string; the local tables are not
	    // touched.
	    return CDeviceSyncContacts.instance().deleteContact(mContext, Long.toString(_rowIndex));  
	}
    
    /**
     * @brief Remove all Phone Contacts information from database.
     * @param None
     * @return true or false
     */
    public boolean removeAllPhone() 
    {
    	boolean bRet = true;
    	// Location 0 marks phone contacts. The result reflects only the CDataInfo delete, so it is
    	// false when no phone numbers were stored.
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS) {
	        mDB.delete(DATABASE_CROW_INFO_TABLE, KEY_LOCATION + "=" + 0,
	                null);
	        if(mDB.delete(DATABASE_CDATA_INFO_TABLE, KEY_LOCATION + "=" + 0,
	                null) > 0)
			{
	        	bRet = true;
			}
			else
			{
				bRet = false;
			}
	
			// Call log entries that referred to phone contacts are relinked to SIM contacts with
			// the same number, where one exists. The message list then drops the removed names.
			removeCallLogDB(0);
			removeMessageDB(0);
    	}
	    
        return bRet;    	
    }
    
    /**
     * @brief Remove all SIM Contacts information from database.
     * @param None
     * @return true or false
     */
    public boolean removeAllSIM() 
    {
    	boolean bRet = true;
    	// Location 1 marks SIM contacts. As in removeAllPhone, the result reflects only the
    	// number-row delete.
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS) {
	        mDB.delete(DATABASE_CROW_INFO_TABLE, KEY_LOCATION + "=" + 1,
	                null);
	        if(mDB.delete(DATABASE_CDATA_INFO_TABLE, KEY_LOCATION + "=" + 1,
	                null) > 0)
			{
	        	bRet = true;
			}
			else
			{
				bRet = false;
			}
	
			// Call log entries left by SIM contacts are resolved against phone contacts, and
			// messages drop the removed names.
			removeCallLogDB(1);
			removeMessageDB(1);
    	}

        return bRet;    	
    }    
    
    /**
     * @brief Update Row information in database.
     * @param _rowIndex row ID
     * @param _contact change information from database
     * @return true or false
     */
    public boolean updateContact(long _rowIndex, CContactsDTO _contact) 
    {
        // Location and creation date are left as stored; only the name fields, address, picture,
        // SIM index and modify date change.
        ContentValues newValues = new ContentValues();

        newValues.put(KEY_SIM_INDEX, _contact.getSimIndex());
		newValues.put(KEY_PICTURE_ID, _contact.getPictureID());
		newValues.put(KEY_LASTNAME, _contact.getLastName());
		newValues.put(KEY_FIRSTNAME, _contact.getFirstName());
		newValues.put(KEY_FULLNAME, _contact.getFullName());
		newValues.put(KEY_ADDRESS, _contact.getAddress());		
		newValues.put(KEY_MODIFY_DATE, _contact.getModifyDate());
		
		// The snapshot must be taken before the update below, because afterwards the row holds the
		// new name. updateData reads these two fields, so this call must run first for the same
		// contact.
		mRemoveName= getNameInfoCursor(_rowIndex,null);
		mArrRemoveNumber = getNumbersInfoCursor(_rowIndex, null);
		
		// Returns true only if a contact row with that _id existed and was changed.
		return mDB.update(DATABASE_CROW_INFO_TABLE, newValues, KEY_ID + "=" + _rowIndex,
                null) > 0;
    }
    
    /**
     * @brief Update Row Data information in database.
     * @param _data change data information from database
     * @return true or false
     */
    public boolean updateData(CContactsDTO _data) 
    {
    	CLogHelper.logd(TAG, "updateData" );    	
        ContentValues newValues = new ContentValues();
        
        // Looked up before the insert, so this shows whether any contact already owned the number
        // before this call.
        String CurrentName = getNameFromNumber(_data.getData(), null);
        
		newValues.put(KEY_LOCATION, _data.getLocation());
		newValues.put(KEY_ROW_ID, _data.getID());
		newValues.put(KEY_NUM_CATEGORY, _data.getCategory());
		newValues.put(KEY_SORT_INDEX, _data.getSortIndex());
		newValues.put(KEY_DATA, _data.getData());
		
		// Always inserts a new number row; rows already stored for the contact are not replaced
		// here. removeData deletes a contact's number rows by its row id.
		long id = 0;
	    try {
	    	mDB.beginTransaction();
			id = mDB.insert(DATABASE_CDATA_INFO_TABLE,
	        		null, newValues);

		    mDB.setTransactionSuccessful();	
	    } catch (SQLException e) {	        		    
	    } finally {
		    mDB.endTransaction();
	    }

	    // Takes the previous number at the same sort index from the snapshot. It is null when
	    // there is no snapshot or the index is past its end. Example: snapshot {"111","222"} with
	    // sort index 1 gives "222"; sort index 2 gives null.
	    String PrevNumber = (mArrRemoveNumber != null && _data.getSortIndex() < mArrRemoveNumber.length) ? mArrRemoveNumber[_data.getSortIndex()] : null;
	    // Treated as a changed number when the new number is empty, when no old number exists, or
	    // when the two strings differ.
	    if(_data.getData()== null || _data.getData().length() == 0 || PrevNumber == null ||
	       _data.getData().compareTo(PrevNumber)!=0)
	    {
		    CLogHelper.logd(TAG, "updateData - Number is not same : Name = " + _data.getData()+" ,PreviousName ="+PrevNumber);
		    
		    Integer[] pPosition= new Integer[1];
	    	// Example: old "222", new "333". 222 is looked up again among the remaining contacts,
	    	// and pPosition receives the location where it was found, or 0.
	    	String PreviousName = getNameFromNumber(PrevNumber,pPosition);
			
		    // No contact owns the old number any more, so updateCallLogDB finds no name and writes
		    // an empty name with location 0. Messages get an empty name as well.
		    if(PrevNumber != null && (PreviousName == null || PreviousName.length() == 0))
		    {
			    updateCallLogDB(PrevNumber, "", 0);
			    updateMessageDB(PrevNumber, "");
		    }
		    else if(PrevNumber != null)
		    {
			    // Another contact still holds the old number, so that contact's name and location
			    // are written.
			    updateCallLogDB(PrevNumber, PreviousName, pPosition[0]);
			    updateMessageDB(PrevNumber, PreviousName);
		    }

		    // The new number is refreshed only if no contact held it before the insert. The lookup
		    // now finds the inserted row, so this contact's name is written.
		    if(CurrentName == null || CurrentName.length() == 0)
		    {
		    	String Name = getNameFromNumber(_data.getData(),null);
		    	
			    updateCallLogDB(_data.getData(), Name, _data.getLocation());
			    updateMessageDB(_data.getData(), Name);
		    }   	    
	    }    
	    else
	    {
		    CLogHelper.logd(TAG, "updateData - Number is same : Name = " + _data.getData() );
		    
		    // The number is unchanged, so only the contact's name may have changed.
		    Integer[] pPosition= new Integer[1];
		    String BeChangedName = getNameInfoCursor(_data.getID(),pPosition);
		    // Compares the name captured by updateContact with the row's current name. mRemoveName
		    // must be set, which holds after updateContact has read an existing row.
		    if(mRemoveName.compareTo(BeChangedName)!=0)
		    {
			    // The force variants rename entries carrying the old name for this number, instead
			    // of resolving the name from contacts.
			    updateForceCallLogDB(mRemoveName, _data.getData(), BeChangedName, pPosition[0]);
			    updateForceMessageDB(mRemoveName, _data.getData(), BeChangedName);		    	
		    }
	    }   
    		// Success depends only on the insert; the call log and message refresh steps do not
    		// affect the result.
    		return id>0;
    	
    }

    public long updateContact_sync(Context context, int _rowIndex, String[] strName, CDeviceSyncContactNumbers bitmap, ArrayList<CDeviceSyncContactNumbers> phone, ArrayList<CDeviceSyncContactNumbers> email, ArrayList<CDeviceSyncContactNumbers> address)
    {
	    // Passed straight through to the device contacts. The returned value is whatever
	    // CDeviceSyncContacts.updateContect reports.
	    long id = CDeviceSyncContacts.instance().updateContect(context, _rowIndex, strName, bitmap, phone, email, address); 	    
    	CLogHelper.logi(TAG, "updateContact_sync() - id : " + id);
	
		return id;
    }    
    
    /**
     * @brief Query contacts
     * @param selection selection
     * @param selectionArgs selection arguments
     * @param sortOrder sort order
     * @return cursor List
     */    
    public Cursor do_query_row(String selection, String[] selectionArgs, String sortOrder) 
    {
	   CLogHelper.logd(TAG, "----> loadContacts");

	   Cursor cur = null;
	   // With device sync on, the device contacts provider is queried with its summary projection.
	   // Otherwise all CRowInfo columns are read, so the selection must name columns of whichever
	   // source is active.
	   if(CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
	   {
		   cur = CDeviceSyncContacts.instance().loadContacts(mContext, ContactsContract.Contacts.CONTENT_URI, CDeviceSyncContacts.CONTACTS_SUMMARY_PROJECTION_DEF, selection, selectionArgs, sortOrder); 
	   }
	   else
	   {
           cur = mDB.query(DATABASE_CROW_INFO_TABLE, null, selection, selectionArgs, null,
                null, sortOrder);	    
	   }
		
	   return cur;    	
    }

    public Cursor do_query_row(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
    {
	   CLogHelper.logd(TAG, "----> loadContacts");

       Cursor cur = null;
       // This overload lets the caller choose the uri and projection for the device provider. In
       // local mode both are ignored and all CRowInfo columns are returned.
       if (CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
       {
           cur = CDeviceSyncContacts.instance().loadContacts(mContext, uri,
                   projection, selection, selectionArgs, sortOrder);
       }
       else
       {
           cur = mDB.query(DATABASE_CROW_INFO_TABLE, null, selection, selectionArgs, null, null, sortOrder);
       }

       return cur;
   }

    /**
     * @brief Get a cursor over ALL Contacts Info in database.	
     * @return Cursor over ALL Contacts Info
     */
    public Cursor getAllContactsRowInfo() 
    {   	
    	Cursor cur = null;
    	// Local mode only; with device sync on this returns null. Rows are sorted by last name,
    	// ascending.
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS) {

    		cur = mDB.query(DATABASE_CROW_INFO_TABLE, null, null, null, null, null, KEY_LASTNAME + " ASC");
    	}
    	
    	return cur;
    }

    /**
     * @brief Get a cursor over ALL Contacts Data Info in database.		
     * @return Cursor over ALL Contacts Data Info
     */
    public Cursor getAllContactsDataInfo() 
    {
    	Cursor cur = null;
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS) {
    		
    		// Ordered by owning contact id, so the numbers of one contact come out next to each
    		// other.
    		cur = mDB.query(DATABASE_CDATA_INFO_TABLE, null, null, null, null, null, KEY_ROW_ID + " ASC");
    	}
    	
    	return cur;
    }
    
    /**
     * @brief Get a cursor over Location Contacts Info in database.		
     * @return Cursor over the Contacts Info of the location
     */
    public Cursor getLocationContactsRowInfo(int location) 
    {
    	Cursor cur = null;
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS) {

            // Location 0 selects phone contacts and 1 selects SIM contacts. No ordering is
            // requested.
            cur = mDB.query(DATABASE_CROW_INFO_TABLE, null, KEY_LOCATION + "=" + location, null, 
    	   	          null, null, null);
    	}
    	
    	return cur;
    }    

    /**
     * @brief Return a Cursor positioned at the Row info that matches the given rowId
     * @param _rowIndex row ID
     * @return Cursor positioned to matching Row info, or null if not found
     */
    public Cursor getRowInfoCursor(long _rowIndex) throws SQLException 
    {
       Cursor mCursor = null;
       try
       {    		
	       if(CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
	       {
	           // The provider cursor is returned as given, without positioning or an empty check.
	           mCursor = CDeviceSyncContacts.instance().loadPersonNameCursor(mContext, Long.toString(_rowIndex));
	       }
	       else
	       {    	
	           mCursor = mDB.query(true, DATABASE_CROW_INFO_TABLE, null, KEY_ID + "=" + _rowIndex,
	                    null, null, null, null, null);
	
	           // An empty result is turned into an exception so that the catch below maps every
	           // failure, query errors included, to null. A non-null local result is left on its
	           // first row.
	           if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
	           {
	               mCursor.close();
	               throw new SQLException("No to do item found for row: " + _rowIndex);
	           }
	       }
       } catch (Exception e)
    	{
    	   mCursor = null;
    	}    	
    	
        return mCursor;    	
    }

    /**
     * @brief Return a Cursor positioned at the Row info that matches the given SIM index
     * @param index SIM index
     * @return Cursor positioned to matching Row info, or null if not found
     */
    public Cursor getRowInfoCursorBySIMIndex(int index) throws SQLException 
    {
        Cursor mCursor = null;
        try
        {
	        if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
	        {    	
		        // Filters on SIM index alone, not on location. Returns null when nothing matches
		        // or in sync mode.
		        mCursor = mDB.query(true, DATABASE_CROW_INFO_TABLE, null, KEY_SIM_INDEX + "=" + index,
		                 null, null, null, null, null);
		
		        if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
		        {
		            mCursor.close();
		            throw new SQLException("No to do item found for row: " + index);
		        }
	        }
	    } catch (Exception e)
	 	{
	 	   mCursor = null;
	 	}
        
        return mCursor;    	
    }
    
    /**
     * @brief Return Enable SIM Index
     * @param None
     * @return first free SIM index, 0 if the SIM is full, -1 on error
     */
    public int getEmptySIMIndexByCursor() throws SQLException
    {        
        CLogHelper.logi(TAG, "getEmptySIMIndexByCursor()");
    	// Result codes: -1 means an error or sync mode, 0 means the SIM is full, and any other
    	// value is the free index to use.
    	int Index = -1;

        Cursor mCursor = null;
        if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
        {
			try
			{
	            // The char '1' is appended as the character 1, giving _location=1. Rows are sorted
	            // by SIM index so that gaps can be found in a single pass.
	            mCursor = mDB.query(DATABASE_CROW_INFO_TABLE, null, KEY_LOCATION + "=" + '1',
	                    null, null, null, KEY_SIM_INDEX + " ASC");
	            CLogHelper.logd(TAG, "cursor : " + mCursor);
	    		// For an empty SIM table, slot 3, the first ordinary slot, is free. A null cursor
	    		// leaves the result at -1.
	    		if(mCursor == null || mCursor.getCount() <= 0)
	    		{
	    			if(mCursor != null)
	    			{
	    				Index = 3;
	    			}
	    		}
	    		else 
	    		{	    			
	    			int simCnt = mCursor.getCount();
	    			CLogHelper.logd(TAG, "simCnt : " + simCnt);
	    	    	int tmpIndex;
					if ((mCursor.moveToFirst()) == false) //goto first rec.
					{
					    CLogHelper.loge(TAG, "moveToFirst Fail");
					}
					else
					{
						// This pass only logs each entry. The cursor is moved back to the first
						// row afterwards for the real scan.
						for(int j=0; j<simCnt; j++)
						{
							int LogIndex = mCursor.getInt(KEY_SIM_INDEX_COLUMN);
							String Name = mCursor.getString(KEY_FULLNAME_COLUMN);
							CLogHelper.logd(TAG, "LogIndex : " + LogIndex + " Name = " + Name);					
							mCursor.moveToNext();
						}

						mCursor.moveToFirst(); //goto first rec.

						CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
						// The SIM capacity comes from the stored setting. A missing or empty value
						// leaves MaxSim at 0. A non-numeric value throws into the catch, which
						// gives -1.
						String MaxSimStr = settingDataDbManager.getSettingData(mContext, "sim_max_number");
						
						int MaxSim = 0;
						if(MaxSimStr != null && MaxSimStr != "" && !MaxSimStr.equals(""))
							MaxSim = Integer.parseInt(MaxSimStr.toString());
						
						tmpIndex = mCursor.getInt(KEY_SIM_INDEX_COLUMN);
						// lowest index for ordinary SIM contacts, lower ones are counted as emergency entries
						int compare = 3;
						CLogHelper.logd(TAG, "tmpIndex : " + tmpIndex + " compare : " + compare);
						// Every used index is above 3, so slot 3 is free.
						if(tmpIndex > compare)
						{
							Index = compare;
						}
						else
						{
							// Indexes below 3 count as emergency entries, with two slots reserved
							// for them. EmrInsertCnt counts the stored ones while the cursor walks
							// to the first index of 3 or more. Example: indexes {1,2,3,5} give a
							// count of 2, with the cursor stopping on 3.
							int EmrCnt = 2;
							int EmrInsertCnt = 0;
							while (tmpIndex < compare) {
								EmrInsertCnt++;
								if((mCursor.moveToNext()) == false || mCursor.isAfterLast())
							    {
									break;
							    }
								else
								{
									tmpIndex = mCursor.getInt(KEY_SIM_INDEX_COLUMN);
									CLogHelper.logd(TAG, "Check Emr Count tmpIndex : " + tmpIndex + " compare : " + compare);
								}
							}

							CLogHelper.logd(TAG, "EmrInsertCnt : " + EmrInsertCnt + " MaxSim = " + MaxSim);
			    			// The SIM is full when used entries plus still-unused emergency slots
			    			// reach capacity. Example: MaxSim 10 and {1,2,3,5} gives 4 >=
			    			// 10-(2-2)=10, which is false. With MaxSim 0, any non-empty table
			    			// counts as full here.
			    			if(simCnt >= MaxSim - (EmrCnt-EmrInsertCnt))
					    	{
			    				Index = 0;
							}
			    			else if(tmpIndex > compare)
			    			{
			    				Index = compare;
			    			}
			    			else if(tmpIndex < compare && mCursor.isAfterLast())
			    			{
			    				Index = compare;
			    				CLogHelper.logd(TAG, "Cursor is AfterLast !! tmpIndex = " + tmpIndex );
			    			}
			    			else
			    			{
								// Walks upward from 3, comparing each stored index with the
								// expected one; it returns the first gap, or one past the last
								// index. Example {1,2,3,5}: 3 matches i=3, then 5 > 4, so 4 is
								// returned. For {1,3,4}: 3 and 4 match, the cursor is on the last
								// row, so 5 is returned.
								for(int i = 3; i < simCnt+3; i++)
					    		{
									tmpIndex = mCursor.getInt(KEY_SIM_INDEX_COLUMN);
									CLogHelper.logd(TAG, "tmpIndex : " + tmpIndex + " compare : " + i);
									if(tmpIndex > i)
									{
										Index = i;
										break;
									}
									if(mCursor.isLast())
									{
										CLogHelper.logd(TAG, "isLast !!");
										Index = i+1;
										break;
									}									
							    	if((mCursor.moveToNext()) == false)
								    {
									    CLogHelper.logd(TAG, "moveToNext Fail");
									    Index = i+1;
								    }								
					    		}
			    			}
						}
					}
		    	}
			} catch (Exception e)
			{
				Index = -1;
			    CLogHelper.loge(TAG, "Exception : " + e.getMessage());
			}    	
			// The cursor is closed on every local path, including after an exception.
			if(mCursor != null)
	            mCursor.close();
	        CLogHelper.logd(TAG, "Empty Index = " + Index);
        }
    	return Index;
    }    

    /**
     * @brief Return a Cursor positioned at the Data info that matches the given rowId
     * @param _rowIndex row ID
     * @return Cursor positioned to matching Data info, or null if not found
     */
	public Cursor getDataInfoCursor(long _rowIndex) throws SQLException 
    {
		Cursor mCursor = null;
		try
		{
			if(CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
			{
			    // In sync mode, the phone numbers come from the provider, without any positioning
			    // or empty check.
			    mCursor = CDeviceSyncContacts.instance().loadPersonPhoneCursor(mContext, Long.toString(_rowIndex));
			} 
			else
			{ 	
				// Local numbers of the contact. No order is requested, and the empty case becomes
				// null through the catch below.
				mCursor = mDB.query(true, DATABASE_CDATA_INFO_TABLE, null, KEY_ROW_ID + "=" + _rowIndex,
                    null, null, null, null, null);

				if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
				{
					mCursor.close();
					throw new SQLException("No to do item found for row: " + _rowIndex);
				}
			}
		} catch (Exception e)
	 	{
	 	   mCursor = null;
	 	}    	

        return mCursor;    	
    }
    
	/**
     * @brief Return a Cursor over the e-mail info of the given contact
     * @param _rowIndex row ID
     * @return Cursor over e-mail info
     */
	public Cursor getDataEmailCursor(long _rowIndex) throws SQLException 
    {   	
		// Always reads from the device contacts, whatever the feature flag says.
		return CDeviceSyncContacts.instance().loadPersonEmailCursor(mContext, Long.toString(_rowIndex));
    }
	
	public Cursor getDataAddressCursor(long _rowIndex) throws SQLException 
    {
		// Always reads from the device contacts, whatever the feature flag says.
		return CDeviceSyncContacts.instance().loadPersonAddressCursor(mContext, Long.toString(_rowIndex));
    }
	
    /**
     * @brief Return a Cursor positioned at the Data info that matches the given rowId
     * @param _rowIndex row ID
     * @return Cursor positioned to matching Data info, or null if not found
     */
    public Cursor getDataFirstNumberInfoCursor(long _rowIndex) throws SQLException 
    {
    	Cursor mCursor = null;
    	try
    	{
	        if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
	        {    	
		        // No order is requested, so the row the cursor is left on is whichever number row
		        // SQLite returns first, not necessarily sort index 0.
		        mCursor = mDB.query(true, DATABASE_CDATA_INFO_TABLE, null, KEY_ROW_ID + "=" + _rowIndex,
		                null, null, null, null, null);
		
		        if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
		        {
		            mCursor.close();
		            throw new SQLException("No to do item found for row: " + _rowIndex);   
		        }
	        }
    	} catch (Exception e)
    	{
    	   mCursor = null;
    	} 
        
        return mCursor;    	
    }

    /**
     * @brief Return the number with the given sort index of the given contact
     * @param _rowIndex row ID
     * @param iSortIndex sort index of the number
     * @param iPosition receives the location, may be null
     * @return number, or null if not found
     */
    public String getNumberInfoCursor(long _rowIndex, int iSortIndex, Integer[] iPosition) throws SQLException 
    {
    	Cursor mCursor = null;
    	String Number = null;
    	
    	try
    	{
	        if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
	        {    	
		        // Filters by contact and sort index together. A missing match or any query error
		        // returns null.
		        mCursor = mDB.query(true, DATABASE_CDATA_INFO_TABLE, null, KEY_ROW_ID + "=" + _rowIndex + " and " + KEY_SORT_INDEX + "=" + iSortIndex,
		                 null, null, null, null, null);
		
		
		        if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
		        {
		            mCursor.close();
		            throw new SQLException("No to do item found for row: " + _rowIndex);   
		        }
	    	}
    	} catch (Exception e)
    	{
    		return Number;
    	} 
    	
        if(mCursor == null)
        	return Number;
        // The location comes from the number row itself and is written into iPosition when the
        // caller passes one.
        Number= mCursor.getString(KEY_DATA_COLUMN);
        if(iPosition != null)
    		iPosition[0] = mCursor.getInt(KEY_LOCATION_COLUMN);
    
        mCursor.close();    
    	
    	return Number;    	
    }
    
    /**
     * @brief Return the numbers of the given contact
     * @param _rowIndex row ID
     * @param iPosition receives the location, may be null
     * @return numbers, or null if not found
     */
    public String[] getNumbersInfoCursor(long _rowIndex, Integer[] iPosition) throws SQLException 
    {
    	Cursor mCursor = null;
        if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
        {    	       
         	// Returns null in sync mode, when the contact has no numbers, or when the query fails.
         	String[] ArrStrNumber = null;
         	try
        	{

		        mCursor = mDB.query(true, DATABASE_CDATA_INFO_TABLE, null, KEY_ROW_ID + "=" + _rowIndex,
		                 null, null, null, null, null);
		
		
		        if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
		        {
		            mCursor.close();
		            throw new SQLException("No to do item found for row: " + _rowIndex);   
		        }
        	} catch (Exception e)
        	{
        		return ArrStrNumber;
        	} 
		            	        
            // The array holds the numbers in query order. An empty result never reaches this point
            // because it was turned into a null return above.
            ArrStrNumber = new String[mCursor.getCount()];
            for(int i=0; i<mCursor.getCount(); i++)
            {
                mCursor.moveToPosition(i);
                ArrStrNumber[i]= mCursor.getString(KEY_DATA_COLUMN);
            }
                	        
            if(iPosition != null)
            {
    		    // First set from the number row the cursor ended on, then replaced below by the
    		    // contact row's location when that row exists.
    		    iPosition[0] = mCursor.getInt(KEY_LOCATION_COLUMN);
            }
    		
    		mCursor.close();
	        if(iPosition != null)
	        {
	        	try
	        	{
			        mCursor = mDB.query(true, DATABASE_CROW_INFO_TABLE, null, KEY_ID + "=" + _rowIndex,
			                 null, null, null, null, null);
			
			
			        if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
			        {
			            mCursor.close();
			            throw new SQLException("No to do item found for row: " + _rowIndex);   
			        }
			        iPosition[0] = mCursor.getInt(KEY_LOCATION_COLUMN);
	        	} catch (Exception e)
	        	{
	        		// If the contact row is missing, the numbers are still returned, with the
	        		// location taken from the number table.
	        		return ArrStrNumber;
	        	}
	            mCursor.close();
	        }
            
        	return ArrStrNumber;
        }
        else
        {
        	String[] ArrStrNumber = null;
        	return ArrStrNumber;
        }
    }
    
    /**
     * @brief Return the full name of the given contact
     * @param _rowIndex row ID
     * @param iPosition receives the location, may be null
     * @return full name, or null if not found
     */
    private String getNameInfoCursor(long _rowIndex, Integer[] iPosition) throws SQLException 
    {
    	Cursor mCursor = null;
    	String strName= null;
    	
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
    	{    	

        	try
        	{
		        // Full name from CRowInfo. The result is null when the row is missing, on error,
		        // or in sync mode.
		        mCursor = mDB.query(true, DATABASE_CROW_INFO_TABLE, null, KEY_ID + "=" + _rowIndex,
		                 null, null, null, null, null);
		
		
		        if (mCursor != null && (mCursor.getCount() == 0 || !mCursor.moveToFirst())) 
		        {
		            mCursor.close();
		            throw new SQLException("No to do item found for row: " + _rowIndex);   
		        }
        	} catch (Exception e)
        	{
        		return strName;
        	} 
		        
	        strName= mCursor.getString(KEY_FULLNAME_COLUMN);
	        CLogHelper.logd(TAG, "Name = " + strName);   
	        // The location written into iPosition comes from the contact row, so it reflects where
	        // the contact itself is stored.
	        if(iPosition != null)
	    		iPosition[0] = mCursor.getInt(KEY_LOCATION_COLUMN);
	        
	        mCursor.close();    
    	}
        
        return strName;    	
    }
    
    /**
     * @brief Return a Row ID that matches the given Number
     * @brief If there are more than two same numbers, this function returns the first row id
     * @param data number
     * @return row ID that matching Number info, if found
     */
    public String getRowIDByNumber(String data) throws SQLException 
    { 
    	Cursor mCursor= null;	
    	String mRID = null;
    	
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
    	{    	      
			try
			{    			
			    // With an empty or null number no query runs and the result stays null.
			    if(data!=null && data.length()>0)
			    {
				    // The number is used as a LIKE pattern, so % and _ in it act as wildcards.
				    // When several rows match, the one with the lowest contact id wins.
				    mCursor = mDB.query(DATABASE_CDATA_INFO_TABLE, null, KEY_DATA + " like ?",new String[] {data}, 
							           null, null, KEY_ROW_ID + " ASC");	    
			    }
				
			    if (mCursor != null && (mCursor.getCount() <= 0 || !mCursor.moveToFirst())) 
	            {
			        CLogHelper.logd(TAG, "cursor.getCount() : " + mCursor.getCount());
	                mCursor.close();
	                throw new SQLException("No to do item found for row: " + data);   
	            }
			
			} catch (Exception e)
			{
				mCursor = null;
				CLogHelper.logd(TAG, "Exception : " + e.getMessage());
			}
			finally
	        {
				if(mCursor != null)
				{
			        // The row id is read in finally, after the catch has set any failed cursor to
			        // null, so only a cursor positioned on a match is read here.
			        mRID = mCursor.getString(KEY_ROW_ID_COLUMN);
			        mCursor.close();
				}
	        }

    	}
    	
		return mRID;  	
    }
    
    /**
     * @brief Return a Row ID that matches the given Number
     * @brief If there are more than two same numbers, this function returns the first row id
     * @param data number
     * @param location 0:Phone, 1:SIM, other:any
     * @return row ID that matching Number info, if found
     */
    public String getRowIDByNumberAndLocation(String data, int location) throws SQLException 
    { 
    	Cursor mCursor= null;	
    	String mRID = null;
    	
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
    	{    
    		String strOption;
    		strOption = "";
    		// Location 0 or 1 restricts the search to that store; any other value searches both.
    		if(location ==0 || location == 1)
    			strOption = " and "+ KEY_LOCATION + "=" + location;

			try
			{    			
		    	
			    if(data!=null && data.length()>0)
			    {
				    mCursor = mDB.query(DATABASE_CDATA_INFO_TABLE, null, KEY_DATA + " like ?"+strOption,new String[] {data}, 
							           null, null, KEY_ROW_ID + " ASC");	    
			    }
				
			    if (mCursor != null && (mCursor.getCount() <= 0 || !mCursor.moveToFirst())) 
	            {
			        CLogHelper.logd(TAG, "cursor.getCount() : " + mCursor.getCount());
	                throw new SQLException("No to do item found for row: " + data);   
	            }
			
			} catch (Exception e)
			{
				mCursor.close();
				mCursor = null;
				CLogHelper.logd(TAG, "Exception : " + e.getMessage());
			}
			finally
	        {
				if(mCursor != null)
				{
			        mRID = mCursor.getString(KEY_ROW_ID_COLUMN);
			        mCursor.close();
				}
	        }
    	}
    	
		return mRID;  	
    }
    
    /**
     * @brief Return a Row ID that matches the given Name and Number
     * @brief If there are more than two same numbers, this function returns the first row id
     * @param Name full name
     * @param data number
     * @param location 0:Phone, 1:SIM, other:any
     * @return row ID that matching Number info, if found
     */
    public String getRowIDByNumberAndLocation(String Name, String data, int location) throws SQLException 
    { 
    	Cursor mCursor= null;	
    	String mRID = null;
    	
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
    	{    
    	      
    		// Without a name, this falls back to matching on number and location only.
    		if(Name == null || Name.equals(""))
    		{
        		mRID = getRowIDByNumberAndLocation(data, location);   	    			
    			return mRID;
    		}
    		String strOption;
    		strOption = "";
    		if(location ==0 || location == 1)
    			strOption = " and "+ KEY_LOCATION + "=" + location;

			try
			{    			
			    if(data!=null && data.length()>0)
			    {		    	
				    mCursor = mDB.query(DATABASE_CDATA_INFO_TABLE, null, KEY_DATA + " like ?"+strOption,new String[] {data}, 
							           null, null, KEY_ROW_ID + " ASC");	    
			    }
				
			    if (mCursor != null && (mCursor.getCount() <= 0 || !mCursor.moveToFirst())) 
	            {
			        CLogHelper.logd(TAG, "cursor.getCount() : " + mCursor.getCount());
	                throw new SQLException("No to do item found for row: " + data);   
	            }
			} catch (Exception e)
			{
				mCursor.close();
				CLogHelper.logd(TAG, "Exception : " + e.getMessage());
			}
			finally
	        {    		
				if(mCursor != null)
				{			
					Integer[] plocation= new Integer[1];
					    
					// Walks the matching number rows in contact id order. It keeps the first one
					// whose contact full name equals Name exactly.
					for(int i=0; i<mCursor.getCount(); i++)
					{
						String strName = getNameInfoCursor(mCursor.getInt(KEY_ROW_ID_COLUMN), plocation);
						if(strName.compareTo(Name)!=0)
						{
							mCursor.moveToNext();
							continue;
						}
						mRID = mCursor.getString(KEY_ROW_ID_COLUMN);
						break;
					}
				    mCursor.close();					
				}
	        }			
			// If no name matched, the first contact found by number alone is returned.
			if(mRID == null)
			{
				mRID = getRowIDByNumberAndLocation(data, location);
			}
    	}
    	
		return mRID;  	
    }    
    
    /**
     * @brief Return a String that matches the given Number
     * @brief If there are more than two same numbers, this function returns the first Name
     * @param Number number
     * @param location 0:Phone, 1:SIM, other:any
     * @return String that matching strName
     */
    public String getStringByNumber(String Number, int location) throws SQLException
    {
    	Cursor mCursor= null;	
    	String strName = null;
    	// Stays -1 when nothing matches or in sync mode, which makes the method return null.
    	int id = -1;
    	
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
    	{    	      
    		String strOption;
    		strOption = "";
    		if(location ==0 || location == 1)
    			strOption = " and "+ KEY_LOCATION + "=" + location;

			try
			{    			
			    if(Number!=null && Number.length()>0)
			    {
				    mCursor = mDB.query(DATABASE_CDATA_INFO_TABLE, null, KEY_DATA + " like ?"+strOption,new String[] {Number}, 
							           null, null, KEY_ROW_ID + " ASC");	    
			    }
				
			    if (mCursor != null && (mCursor.getCount() <= 0 || !mCursor.moveToFirst())) 
	            {
			        CLogHelper.logd(TAG, "cursor.getCount() : " + mCursor.getCount());
	                throw new SQLException("No to do item found for row: " + Number);   
	            }
			
			} catch (Exception e)
			{
				mCursor.close();
				mCursor = null;
				CLogHelper.logd(TAG, "Exception : " + e.getMessage());
			}
			finally
	        {
				if(mCursor != null)			
				{
		    		id = mCursor.getInt(KEY_ROW_ID_COLUMN);
			        mCursor.close();
				}
	        }
    	}
		if(id == -1)
    		return null;
    	
		// Second step: the contact id is turned into a full name through getRowInfoCursor, which
		// returns null for a missing row.
		mCursor = getRowInfoCursor(id);
    	if(mCursor == null)
    		return null;
    	
    	if(mCursor.getCount() == 0)
    		strName = null;
    	else
    		strName = mCursor.getString(KEY_FULLNAME_COLUMN);
    	
		mCursor.close();
		
		return strName;
    	
    }
    
    /**
     * @brief Check for Name and Number Pair
     * @param Name full name
     * @param Number number
     * @return bool true or false
     */
    public boolean CheckNameNumber(String Name, String Number)
    {
    	Cursor mCursor= null;	
    	int id = -1;
    	
    	if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
    	{    	      
    		String strOption;
    		// the full name is kept in the row table, so match it through the row id
    		strOption = " and " + KEY_ROW_ID + " in (select " + KEY_ID + " from " + DATABASE_CROW_INFO_TABLE
    				+ " where " + KEY_FULLNAME + "=?)";

			try
			{    			
			    if(Number!=null && Number.length()>0)
			    {
				    // The arguments follow placeholder order: the number fills the LIKE, then the
				    // name fills the subquery.
				    mCursor = mDB.query(DATABASE_CDATA_INFO_TABLE, null, KEY_DATA + " like ?"+strOption,new String[] {Number, Name}, 
							           null, null, KEY_ROW_ID + " ASC");	    
			    }
				
			    if (mCursor != null && (mCursor.getCount() <= 0 || !mCursor.moveToFirst())) 
	            {
			        CLogHelper.logd(TAG, "cursor.getCount() : " + mCursor.getCount());
	                throw new SQLException("No to do item found for row: " + Number);   
	            }
			
			} catch (Exception e)
			{
				if(mCursor != null)
					mCursor.close();
				mCursor = null;
				CLogHelper.logd(TAG, "Exception : " + e.getMessage());
			}
			finally
	        {
				if(mCursor != null)			
				{
		    		id = mCursor.getInt(KEY_ROW_ID_COLUMN);
			        mCursor.close();
				}
	        }
    	}
    	
		// Returns true when at least one number row matches both the number and the owning
		// contact's name.
		return (id !=-1);
    	
    }

    /**
     * @brief Get a cursor positioned at the Row info that matches the given rowId
     * @return Cursor positioned to matching Row info
     * @throws SQLException if no item found
     */
    public Cursor setCursorRowInfoItem(long rowIndex) throws SQLException 
    {
        // Unlike getRowInfoCursor, this throws when no row exists and returns the cursor
        // positioned at its row. It returns null in sync mode.
        Cursor mCursor = null;
        if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
        {
	        mCursor = mDB.query(true, DATABASE_CROW_INFO_TABLE, null, KEY_ID + "=" + rowIndex,
	                null, null, null ,null, null);
	        
	        if ((mCursor == null || mCursor.getCount() != 0) && mCursor.moveToFirst()) 
	        {
	        	return mCursor;
	        }
	        
	        mCursor.close();
	        throw new SQLException("No message items found for row: " + rowIndex);   
        }
	    
        return mCursor;
    }

    /**
     * @brief Query DataBase
     * @param int rowIndex
     * @return CContactsDTO
     * @throws SQLException
     */    
    public CContactsDTO getRowInfoItem(long _rowIndex) throws SQLException 
    {
        // Stays null in sync mode. In local mode a missing row throws an SQLException instead of
        // returning null.
        CContactsDTO Contacts = null;
        Cursor mCursor = null;

        if(!CGlobalDef.CFeatureDef.FEATURE_DEVICE_SYNC_CONTACTS)
        {      
	        mCursor = mDB.query(true, DATABASE_CROW_INFO_TABLE, null, KEY_ID + "=" + _rowIndex,
	                 null, null, null, null, null);
	
	        if ((mCursor == null || mCursor.getCount() != 0) && mCursor.moveToFirst()) 
	        {
	        	
	            // Reads the columns by the fixed indexes, which match the null projection used
	            // above.
	            int id = mCursor.getInt(KEY_ID_COLUMN);
	            
	            // Location
	            int location = mCursor.getInt(KEY_LOCATION_COLUMN);
	            
	            // SIM Index
	            int simIndex = mCursor.getInt(KEY_SIM_INDEX_COLUMN);            
	            
	            // Picture ID
				String pictureID = mCursor.getString(KEY_PICTURE_ID_COLUMN);				
	            
				// Last Name
				String strLastName = mCursor.getString(KEY_LASTNAME_COLUMN);
				
				// First Name
				String strFirstName = mCursor.getString(KEY_FIRSTNAME_COLUMN);

				// Full Name
				String strFullName = mCursor.getString(KEY_FULLNAME_COLUMN);			
				
				// Address
				String strAddress = mCursor.getString(KEY_ADDRESS_COLUMN);	
	            
	            // Create Date
				String strCreationDate = mCursor.getString(KEY_CREATION_DATE_COLUMN);				
	            
				// Modify Date
				String strModifyDate = mCursor.getString(KEY_MODIFY_DATE_COLUMN);					
	            				
				Contacts = new CContactsDTO();
	            if (Contacts != null) 
	            {            	
	            	Contacts.setID(id);
	            	
	            	// Location
	            	Contacts.setLocation(location);

	            	// SIM Index
	            	Contacts.setSimIndex(simIndex);            
	            	
	            	// Picture ID
				    Contacts.setPictureID(pictureID);
	            	
					// Last Name
	            	Contacts.setLastName(strLastName);

					// First Name
	            	Contacts.setFirstName(strFirstName);
					
					// Full Name
	            	Contacts.setFullName(strFullName);
					
					// Address
	            	Contacts.setAddress(strAddress);
	            	
	            	// Create Date
	            	Contacts.setCreateDate(strCreationDate);
	            	
					// Modify Date
	            	Contacts.setModifyDate(strModifyDate);
	            }
	            
	    		// The cursor is closed before returning; only the filled DTO leaves this method.
	    		mCursor.close();            
	        }
	        else 
	        {
	        	mCursor.close();
	        	throw new SQLException("No to do item found for row: " + _rowIndex);
	        }
        }
        
        return Contacts;    	
    }    
    private String getNameFromNumber(String strNumber, Integer[] pLocation)
    {
		// Tries phone contacts first, then SIM contacts. pLocation receives where the name was
		// found, or 0 if it was found nowhere. Example: a number stored only on the SIM yields
		// that contact's name with location 1.
		int iLocation = 0;
		
		String Name = getStringByNumber(strNumber, iLocation);
		if(Name == null)
		{
			iLocation = 1;
			Name = getStringByNumber(strNumber, iLocation);
		}
		
		if(Name == null)
		{
			iLocation = 0;
		}

		if(pLocation != null)
			pLocation[0] = iLocation;		
		
		return Name;
    }
    
    private void updateCallLogDB(String strNumber, String strName, int iLocation)
    {
	    // Each call opens and closes its own call log adapter.
	    CCalllogDBAdapter callLogDB = new CCalllogDBAdapter(mContext);
	    callLogDB.open();
	    
	    CLogHelper.logd(TAG, "updateCallLogDB : strNumber = " + strNumber);
	    
	    Integer[] iLoc= new Integer[1];
	    // A name resolved from the current contacts takes priority. strName and iLocation are used
	    // only when no contact holds the number.
	    String strCallDBName = getNameFromNumber(strNumber,iLoc);
	    if(strCallDBName != null)
	    {
		    callLogDB.updateCalllog(strCallDBName,strNumber, iLoc[0]); 	    	
	    }
	    else
	    {
		    callLogDB.updateCalllog(strName,strNumber, iLocation); 
	    }
	    callLogDB.close();	    
    }
    
   private void updateForceCallLogDB(String RemoveName,String strNumber, String strName, int iLocation)
    {
	    CCalllogDBAdapter callLogDB = new CCalllogDBAdapter(mContext);
	    callLogDB.open();
	    
	    CLogHelper.logd(TAG, "updateForceCallLogDB : RemoveName - " + RemoveName + " : CurrentName - " + strName );
	    // Entries for this number that carry the old name are given the new name and location.
	    callLogDB.updateCalllog(RemoveName, strName, strNumber, iLocation);
	    callLogDB.close();	    
    }    
    
    private void removeCallLogDB(int iLocation)
    {
	    CCalllogDBAdapter callLogDB = new CCalllogDBAdapter(mContext);
	    callLogDB.open();
	    
	    CLogHelper.logd(TAG, "removeCallLogDB : iLocation - " + iLocation);
	    // Call log entries stored at this location. Column 0 is read as the entry id and column 2
	    // as the number.
	    Cursor cursor =  callLogDB.getCursorFromLocation(iLocation);
	    if(cursor != null)
	    { 
	    	if(iLocation == 0)
	    	{
			    // The phone contacts are gone, so each entry is relinked to a SIM contact with the
			    // same number, or cleared to an empty name at location 0.
			    cursor.moveToFirst();	
			    for(int i=0; i<cursor.getCount(); i++)
			    {
	    			int iIndex = cursor.getInt(0);
	    			String strNumber = cursor.getString(2);	    			
	
	    			String strName = null;
	    			strName = getStringByNumber(strNumber, 1);
			    	
			    	if(strName != null)
			    	{
			    		callLogDB.updateNameNumberLocation(iIndex, strName, null, 1);
			    	}    			
	    			else
	    			{
	    				callLogDB.updateNameNumberLocation(iIndex, "", null, 0);
	    			}   
			    	
				    cursor.moveToNext();
			    }
	    	}
	    	else if(iLocation == 1)
	    	{
			    // The SIM contacts are gone, so each entry is relinked to a phone contact at
			    // location 0, or cleared to an empty name, also at location 0.
			    cursor.moveToFirst();	
			    for(int i=0; i<cursor.getCount(); i++)
			    {
	    			int iIndex = cursor.getInt(0);
	    			String strNumber = cursor.getString(2);	    			
	
	    			String strName = null;
	    			strName = getStringByNumber(strNumber, 0);
			    	
			    	if(strName != null)
			    	{
			    		callLogDB.updateNameNumberLocation(iIndex, strName, null, 0);
			    	}  
	    			else
	    			{
	    				callLogDB.updateNameNumberLocation(iIndex, "", null, 0);
	    			}          	
			    	
				    cursor.moveToNext();
			    }
	    	}
	    	else
	    	{
	    		// Any other location clears the names of all call log entries.
	    		callLogDB.updateAllNameNull();
	    	}	    	
		    cursor.close();
		    callLogDB.close();	    	
	    }
    }

    private void updateMessageDB(String strNumber, String strName )
    {
	    CMessageListDBAdapter messagelistDB = new CMessageListDBAdapter(mContext);
	    messagelistDB.open();
	    
	    CLogHelper.logd(TAG, "updateMessageDB : strNumber = " + strNumber);
	    
	    Integer[] iLoc= new Integer[1];
	    // The same rule as updateCallLogDB: a name found in the current contacts wins over
	    // strName.
	    String strCallDBName = getNameFromNumber(strNumber,iLoc);

	    if(strCallDBName != null)
	    {
		    messagelistDB.updateMsgList(strCallDBName,strNumber);	    	
	    }
	    else
	    {
		    messagelistDB.updateMsgList(strName,strNumber);
	    }

	    messagelistDB.close();	    
    }
    
    private void updateForceMessageDB(String RemoveName, String strNumber, String strName)
    {
	    CMessageListDBAdapter messagelistDB = new CMessageListDBAdapter(mContext);
	    messagelistDB.open();
	    
	    CLogHelper.logd(TAG, "updateForceMessageDB : RemoveName - " + RemoveName + " : CurrentName - " + strName );
	    // Message entries for this number that carry the old name are given the new name.
	    messagelistDB.updateMsgList(RemoveName, strName, strNumber);
	    messagelistDB.close();	    
    }
    
    private void removeMessageDB(int iLocation)
    {
	    CMessageListDBAdapter messagelistDB = new CMessageListDBAdapter(mContext);
	    messagelistDB.open();
	    
	    CLogHelper.logd(TAG, "removeMessageDB : iLocation - " + iLocation);
	    
	    // Removing either phone or SIM contacts calls the adapter's updateRemoveName; any other
	    // value clears all names.
	    if(iLocation == 0 || iLocation == 1)
		    messagelistDB.updateRemoveName();
	    else
		    messagelistDB.updateAllNameNull();
	    
		messagelistDB.close();
    }
}
