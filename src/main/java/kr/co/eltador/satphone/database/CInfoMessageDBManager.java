/*
 * Stores received message pages in the two tables of CInfoMessageDB and maps total-table rows into
 * CInfoMessageDBRaw objects. The first page goes through insertInfoMssageData, which creates the
 * total row and the first unit row. Each later page goes through updateInfoMessageData: it looks
 * up the total row by refId, appends the new page's text, records the new current page, and then
 * adds another unit row. Each public method opens its own helper and database and closes them in
 * finally, while the lookup helpers read from a database or cursor that the caller supplies.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Locale;

import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbm_14_cbm_in_01_indi;

/**
 * Has no fields, so calls share only the database file.
 */
public class CInfoMessageDBManager 
{
	/**
	 * Starts a message by inserting its total-table row and its first unit-table row from one
	 * received page.
	 */
	public boolean insertInfoMssageData(Context context, DT_ap_05_sms_and_cbm_14_cbm_in_01_indi inertData) 
	{
		// Only a thrown SQLiteException makes this false; the row ids returned by the two inserts
		// are not read.
		boolean returnValue = true;
		
		CInfoMessageDB infoSMDb = new CInfoMessageDB(context);
		
		SQLiteDatabase db = null;

		ContentValues totalValues = null;
		ContentValues unitValues = null;
		
		 totalValues = new ContentValues();
		 unitValues = new ContentValues();

		try
		{
			db = infoSMDb.getWritableDatabase();
			
			// Written into the BLOB column language; the lookup helpers read it back as the first
			// byte of that blob.
			totalValues.put(CInfoMessageDB.tpDclCol, 			inertData.getM_TpDcl().getValue() );
			// This refId is the value that updateInfoMessageData later matches to find this row.
			totalValues.put(CInfoMessageDB.tpSnCol, 			inertData.getM_TpSn() );
			totalValues.put(CInfoMessageDB.textCol, 			inertData.getM_data() );
			totalValues.put(CInfoMessageDB.totalPageCol, 		inertData.getM_TotalPage() );
			totalValues.put(CInfoMessageDB.currentPageCol, 		inertData.getM_CurrentPage() );
			
			// The unit row stores the page's whole raw data in apCBM, together with that page's
			// text and page numbers.
			unitValues.put(CInfoMessageDB.apCBMCol, 			inertData.getM_WholeData() );
			unitValues.put(CInfoMessageDB.totalPageCol, 		inertData.getM_TotalPage() );
			unitValues.put(CInfoMessageDB.textCol, 				inertData.getM_data() );
			unitValues.put(CInfoMessageDB.currentPageCol, 		inertData.getM_CurrentPage() );
			
			// The two inserts are separate statements with no enclosing transaction, so if the
			// second one fails the first one still stays.
			db.insert(CInfoMessageDB.INFO_MESSAGE_TOTAL_TABLE_NAME, // 테이블 명
					null,	// NullColumnHack
					totalValues	);  //values
			db.insert(CInfoMessageDB.INFO_MESSAGE_UNIT_TABLE_NAME, // 테이블 명
					null,	// NullColumnHack
					unitValues	);  //values

		}catch(SQLiteException e){
			returnValue = false;
		}finally {
			if(db!=null){
				db.close();
			}
			if(infoSMDb!=null){
				infoSMDb.close();
			}
		}

		return returnValue;			
	}
	
	/**
	 * Appends one more page to an existing message. For example, stored text "AB" with a new page
	 * "CD" on page 2 becomes "ABCD" with currentPage 2. If no total row has this refId, the update
	 * changes nothing, but the unit row is still inserted.
	 */
	public boolean updateInfoMessageData(Context context, DT_ap_05_sms_and_cbm_14_cbm_in_01_indi inertData) 
	{
		boolean returnValue = true;
		
		CInfoMessageDB infoSMDb = new CInfoMessageDB(context);
		
		SQLiteDatabase db = null;

		ContentValues totalUpdateValues = null;
		ContentValues unitValues = null;
		
		totalUpdateValues = new ContentValues();
		unitValues = new ContentValues();

		try
		{
			db = infoSMDb.getWritableDatabase();
			
			// 1. totalTable 검색  tpsn
			CInfoMessageDBRaw resultCInfoMessageDBRaws = getInfoMessageByRefId(inertData.getM_TpSn(), db);
					
			// 2. unitTable insert
			unitValues.put(CInfoMessageDB.apCBMCol, 			inertData.getM_WholeData() );
			unitValues.put(CInfoMessageDB.totalPageCol, 		inertData.getM_TotalPage() );
			unitValues.put(CInfoMessageDB.textCol, 				inertData.getM_data() );
			unitValues.put(CInfoMessageDB.currentPageCol, 		inertData.getM_CurrentPage() );
			
			// 3. totalTable update
			StringBuilder totalMessageSB = 
					new StringBuilder(String.valueOf(resultCInfoMessageDBRaws.getText())).append(inertData.getM_data());
			
			// isUnRead is set to 0 on every appended page.
			totalUpdateValues.put(CInfoMessageDB.isUnReadCol, 			0);
			totalUpdateValues.put(CInfoMessageDB.textCol, 				totalMessageSB.toString() );
			totalUpdateValues.put(CInfoMessageDB.currentPageCol, 		inertData.getM_CurrentPage() );
			
			// Locale.US keeps the formatted number in ASCII digits, giving for example "refId=7";
			// every total row with that refId is updated.
			db.update(CInfoMessageDB.INFO_MESSAGE_TOTAL_TABLE_NAME,
					totalUpdateValues, 
					String.format(Locale.US, "%s=%d", CInfoMessageDB.tpSnCol, inertData.getM_TpSn()), 
					null);
			
			// The unit row is inserted only after the total row has been updated.
			db.insert(CInfoMessageDB.INFO_MESSAGE_UNIT_TABLE_NAME, // 테이블 명
					null,	// NullColumnHack
					unitValues	);  //values

		}catch(SQLiteException e){
			returnValue = false;
		}finally {
			if(db!=null){
				db.close();
			}
			if(infoSMDb!=null){
				infoSMDb.close();
			}
		}

		return returnValue;			
	}
	
	/**
	 * Returns the first total-table row whose refId matches, or a new empty object if none
	 * matches. The caller's database stays open, and only the cursor is closed here.
	 */
	private CInfoMessageDBRaw getInfoMessageByRefId(int tmpRefId, SQLiteDatabase tmpDB)
	{
		CInfoMessageDBRaw resultCInfoMessageDBRaws = new CInfoMessageDBRaw();
		Cursor dataCursor = null;
		try
		{
			dataCursor = tmpDB.query(CInfoMessageDB.INFO_MESSAGE_TOTAL_TABLE_NAME,
								CInfoMessageDB.totalTableColumnNames,
								String.format(Locale.US, "%s = %d", CInfoMessageDB.tpSnCol, tmpRefId), 
								null, 
								null,
								null, 
								null);
			if(dataCursor!=null)
			{
				if(dataCursor.moveToFirst())
				{
					// Columns are looked up by name, so this does not depend on the order of
					// totalTableColumnNames.
					resultCInfoMessageDBRaws.setIndex( dataCursor.getInt ( dataCursor.getColumnIndex(CInfoMessageDB.indexCol) ));

					resultCInfoMessageDBRaws.setCurrentPage  (dataCursor.getInt( dataCursor.getColumnIndex(CInfoMessageDB.currentPageCol) ));
					resultCInfoMessageDBRaws.setText         (dataCursor.getString( dataCursor.getColumnIndex(CInfoMessageDB.textCol) ));
					resultCInfoMessageDBRaws.setTotalPage    (dataCursor.getInt( dataCursor.getColumnIndex(CInfoMessageDB.totalPageCol) ));

					// A NULL or empty blob here throws an exception that is not a SQLiteException,
					// so it leaves this method after the finally closes the cursor.
					resultCInfoMessageDBRaws.setTpDcl(dataCursor.getBlob( dataCursor.getColumnIndex(CInfoMessageDB.tpDclCol) )[0]);
					resultCInfoMessageDBRaws.setTpMid(dataCursor.getBlob( dataCursor.getColumnIndex(CInfoMessageDB.tpMidCol) ));
					resultCInfoMessageDBRaws.setTpSn (dataCursor.getInt( dataCursor.getColumnIndex(CInfoMessageDB.tpSnCol) ));						

					// Any nonzero stored value maps to true.
					resultCInfoMessageDBRaws.setUnRead (dataCursor.getInt ( dataCursor.getColumnIndex(CInfoMessageDB.isUnReadCol)) != 0 ? true : false );
					resultCInfoMessageDBRaws.setUpdateDate(dataCursor.getString ( dataCursor.getColumnIndex(CInfoMessageDB.updateDateCol)));
				}
			}
		}catch(SQLiteException e){

		}finally{
			if(dataCursor != null){
				dataCursor.close();
			}
		}
		
		
		
		return resultCInfoMessageDBRaws;
	}

	/**
	 * Reads the row the caller's cursor is already on, without moving or closing it. The cursor
	 * must be positioned on a row and must include every column read below, because a missing name
	 * makes getColumnIndex return -1 and the read then fails.
	 */
	public static CInfoMessageDBRaw getInfoMessageByCursor(Cursor tmpCursor)
	{
		CInfoMessageDBRaw resultCInfoMessageDBRaws = new CInfoMessageDBRaw();
		if (tmpCursor != null) 
		{
			try
			{ 	
				resultCInfoMessageDBRaws.setIndex( tmpCursor.getInt ( tmpCursor.getColumnIndex(CInfoMessageDB.indexCol) ));

				resultCInfoMessageDBRaws.setCurrentPage  (tmpCursor.getInt( tmpCursor.getColumnIndex(CInfoMessageDB.currentPageCol) ));
				resultCInfoMessageDBRaws.setText         (tmpCursor.getString( tmpCursor.getColumnIndex(CInfoMessageDB.textCol) ));
				resultCInfoMessageDBRaws.setTotalPage    (tmpCursor.getInt( tmpCursor.getColumnIndex(CInfoMessageDB.totalPageCol) ));

				resultCInfoMessageDBRaws.setTpDcl(tmpCursor.getBlob( tmpCursor.getColumnIndex(CInfoMessageDB.tpDclCol) )[0]);
				resultCInfoMessageDBRaws.setTpMid(tmpCursor.getBlob( tmpCursor.getColumnIndex(CInfoMessageDB.tpMidCol) ));
				resultCInfoMessageDBRaws.setTpSn (tmpCursor.getInt( tmpCursor.getColumnIndex(CInfoMessageDB.tpSnCol) ));						

				resultCInfoMessageDBRaws.setUnRead (tmpCursor.getInt ( tmpCursor.getColumnIndex(CInfoMessageDB.isUnReadCol)) != 0 ? true : false );
				resultCInfoMessageDBRaws.setUpdateDate(tmpCursor.getString ( tmpCursor.getColumnIndex(CInfoMessageDB.updateDateCol)));
			}catch(SQLiteException e){

			}
		}// if (tmpCursor != null) 종료

		return resultCInfoMessageDBRaws;
	}
}
