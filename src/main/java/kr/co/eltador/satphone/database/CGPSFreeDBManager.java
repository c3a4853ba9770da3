/*
 * Reads and writes the twelve-field rows of the table defined in CGPSFreeDB. Each public method
 * builds its own helper, opens a writable database, runs one operation and closes both the
 * database and the helper in finally. Because the database is closed before returning,
 * getGPSFreeDataByID hands back an in-memory MatrixCursor copy rather than the live query cursor.
 * displayData logs rows and is used both on a single-row lookup and on the full-table dump.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import kr.co.eltador.satphone.dto.CGPSFreeDTO;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Has no fields, so calls share no state beyond the database file itself.
 */
public class CGPSFreeDBManager 
{
	// 기존 데이터를 수정하는 함수
	public boolean updateGPSFreeDataByID(Context tmpContext,long _rowIndex, CGPSFreeDTO _updateItem)
	{
		// Overwrites all twelve fields of the row whose _id equals _rowIndex with the DTO's
		// values.
		CLogHelper.logd("0531", "053105310531 updateGPSFreeDataByID");
		// Becomes false only if an exception is thrown; an id that matches no row still returns
		// true, because the count returned by update is not read.
		boolean returnValue = true;
		CGPSFreeDB gpsFreeDb  = new CGPSFreeDB(tmpContext);
		SQLiteDatabase db = null;
		
		ContentValues row = new ContentValues();

		try
		{
			// Opening the database the first time triggers CGPSFreeDB.onCreate, so the table and
			// its seeded rows exist before the update runs.
			db = gpsFreeDb.getWritableDatabase();

			// user_n1Col, user_e1Col, user_n2Col...user_e6
			
			row.put(CGPSFreeDB.user_n1Col, _updateItem.getUser_n1Col()	);
			row.put(CGPSFreeDB.user_e1Col, _updateItem.getUser_e1Col()	);
			row.put(CGPSFreeDB.user_n2Col, _updateItem.getUser_n2Col()	);
			row.put(CGPSFreeDB.user_e2Col, _updateItem.getUser_e2Col()	);

			row.put(CGPSFreeDB.user_n3Col, _updateItem.getUser_n3Col()	);
			row.put(CGPSFreeDB.user_e3Col, _updateItem.getUser_e3Col()	);
			row.put(CGPSFreeDB.user_n4Col, _updateItem.getUser_n4Col()	);
			row.put(CGPSFreeDB.user_e4Col, _updateItem.getUser_e4Col()	);

			row.put(CGPSFreeDB.user_n5Col, _updateItem.getUser_n5Col()	);
			row.put(CGPSFreeDB.user_e5Col, _updateItem.getUser_e5Col()	);
			
			row.put(CGPSFreeDB.user_n6Col, _updateItem.getUser_n6Col()	);
			row.put(CGPSFreeDB.user_e6Col, _updateItem.getUser_e6Col()	);

			// The WHERE clause is built by concatenating the numeric id, for example "_id=3";
			// since _id is the primary key, at most one row changes.
			db.update 	(	CGPSFreeDB.GPS_FREE_DATA_TABLE_NAME, 
							row,
							CGPSFreeDB.user_id+"="+_rowIndex, 
							null 
						);

		}catch(Exception e){
			returnValue = false;
		}finally {
			// The database is closed before the helper that opened it.
			if(db!=null){
				db.close();
			}
			if(gpsFreeDb!=null){
				gpsFreeDb.close();
			}
		}

		return returnValue;
	}

	// 특정 _id 값의 테이블 레코드를 불러오는 함수.
	public Cursor getGPSFreeDataByID(Context tmpContext,long _rowIndex) 
	{

		// Returns a detached copy of the row with the given _id, an empty copy when no row
		// matches, or null when the query throws.
		CLogHelper.logd("0531", "053105310531 getGPSFreeDataByID");

		Cursor retCursor = null;
		CGPSFreeDB gpsFreeDb = new CGPSFreeDB(tmpContext);
		SQLiteDatabase db = null;

		try
		{
			db = gpsFreeDb.getWritableDatabase();

			// This projection order matches the USER_*_COLUMN constants and the fixed indexes that
			// displayData reads.
			retCursor = db.query(CGPSFreeDB.GPS_FREE_DATA_TABLE_NAME,
					new String[]{	CGPSFreeDB.user_id,
									CGPSFreeDB.user_n1Col,
									CGPSFreeDB.user_e1Col,
									
									CGPSFreeDB.user_n2Col,
									CGPSFreeDB.user_e2Col,
									
									CGPSFreeDB.user_n3Col,
									CGPSFreeDB.user_e3Col,
									
									CGPSFreeDB.user_n4Col,
									CGPSFreeDB.user_e4Col,
									
									CGPSFreeDB.user_n5Col,
									CGPSFreeDB.user_e5Col,
									
									CGPSFreeDB.user_n6Col,
									CGPSFreeDB.user_e6Col},
							CGPSFreeDB.user_id+"="+_rowIndex, 
							null, 
							null,
							null, 
							null 
					);

			CLogHelper.logd("0531", "053105310531 getGPSFreeDataByID retCursor.getCount() = "+retCursor.getCount());			
			// displayData moves the cursor through every row; a copy positioned before the first row is handed back.
			if(retCursor.getCount() > 0){
				// The count check is needed because displayData reads the first row
				// unconditionally and would fail on an empty cursor.
				displayData(retCursor);
			}
			Cursor copy = copyCursor(retCursor);
			// The original is closed here because only the copy outlives the database close in
			// finally.
			retCursor.close();
			retCursor = copy;

		}catch(Exception e){
			// On failure the caller receives null, so callers must check the result before reading
			// from it.
			if(retCursor!=null){
				retCursor.close();
			}
			retCursor= null;
		}finally {
			if(db!=null){
				db.close();
			}
			if(gpsFreeDb!=null){
				gpsFreeDb.close();
			}
		}

		return retCursor;
	}
	
	
	// DB의 데이터를 모두 보여주기 위한 함수. 테스트 용.
	public void showAllData(Context tmpContext) 
	{
		// Logs every row in the table for diagnostics. On an empty table, displayData's first read
		// throws and the catch absorbs it, so nothing is logged.
		CLogHelper.logd("0531", "053105310531 getGPSFreeDataByID");

		CGPSFreeDB gpsFreeDb = new CGPSFreeDB(tmpContext);
		SQLiteDatabase db = null;
		Cursor retCursor = null;

		try
		{
			db = gpsFreeDb.getWritableDatabase();

			retCursor = db.query(CGPSFreeDB.GPS_FREE_DATA_TABLE_NAME,
					new String[]{	CGPSFreeDB.user_id,
									CGPSFreeDB.user_n1Col,
									CGPSFreeDB.user_e1Col,
									
									CGPSFreeDB.user_n2Col,
									CGPSFreeDB.user_e2Col,
									
									CGPSFreeDB.user_n3Col,
									CGPSFreeDB.user_e3Col,
									
									CGPSFreeDB.user_n4Col,
									CGPSFreeDB.user_e4Col,
									
									CGPSFreeDB.user_n5Col,
									CGPSFreeDB.user_e5Col,
									
									CGPSFreeDB.user_n6Col,
									CGPSFreeDB.user_e6Col
					},
					null,
							null, 
							null,
							null,
							null 
							);

			CLogHelper.logd("0531", "053105310531 getGPSFreeDataByID retCursor.getCount() = "+retCursor.getCount());
			
			displayData(retCursor);

		}catch(Exception e){
			// null
		}finally {
			if(retCursor!=null){
				retCursor.close();
			}
			if(db!=null){
				db.close();
			}
			if(gpsFreeDb!=null){
				gpsFreeDb.close();
			}
		}
	}
	
	/**
	 * Copies every row into a MatrixCursor with the same column names, sized to the source count,
	 * so the data stays readable after the database closes.
	 */
	private static Cursor copyCursor(Cursor source)
	{
		MatrixCursor copy = new MatrixCursor(source.getColumnNames(), source.getCount());
		// Rewinds to before the first row, because displayData leaves the source past its last
		// row.
		source.moveToPosition(-1);
		while(source.moveToNext()){
			Object[] values = new Object[source.getColumnCount()];
			for(int i = 0; i < values.length; i++){
				// Every value is copied through getString, so _id comes back as text (for example
				// "3") and a NULL stays null.
				values[i] = source.getString(i);
			}
			copy.addRow(values);
		}
		return copy;
	}
	
	/**
	 * Logs each row, starting from the first one. The cursor must have at least one row and at
	 * least 13 columns in the projection order used above, and on return it is left past the last
	 * row.
	 */
	public void displayData(Cursor retCursor)
	{
		String user_n1,user_e1;
		String user_n2,user_e2;
		String user_n3,user_e3;
		String user_n4,user_e4;
		String user_n5,user_e5;
		String user_n6,user_e6;
		
		String user_id;
		
		// 현재 cursor를 rowset의 첫번째로 이동한다
		retCursor.moveToFirst();
		
		// cursor의 요소를 가져와서 콘솔에 표시한다.
		do{
			
			// Index 0 is _id; odd indexes are n1 to n6 and even indexes from 2 are e1 to e6,
			// matching the USER_*_COLUMN constants.
			user_id = retCursor.getString(0);
			
			user_n1 = retCursor.getString(1);
			user_e1 = retCursor.getString(2);
			
			user_n2 = retCursor.getString(3);
			user_e2 = retCursor.getString(4);
			
			user_n3 = retCursor.getString(5);
			user_e3 = retCursor.getString(6);
			
			user_n4 = retCursor.getString(7);
			user_e4 = retCursor.getString(8);
			
			user_n5 = retCursor.getString(9);
			user_e5 = retCursor.getString(10);
			
			user_n6 = retCursor.getString(11);
			user_e6 = retCursor.getString(12);
			
			CLogHelper.logd("0531","===========================================");
			
			CLogHelper.logd("0531","user_id= "+user_id 
					+ " retCursor.getCount()="+retCursor.getCount());
			
			CLogHelper.logd("0531","user_n1="+user_n1 
					+ " user_e1="+user_e1);
			
			CLogHelper.logd("0531","user_n2="+user_n2 
					+ " user_e2="+user_e2);
			
			CLogHelper.logd("0531","user_n3="+user_n3 
					+ " user_e3="+user_e3);
			
			CLogHelper.logd("0531","user_n4="+user_n4 
					+ " user_e4="+user_e4);
			
			CLogHelper.logd("0531","user_n5="+user_n5 
					+ " user_e5="+user_e5);
			
			CLogHelper.logd("0531","user_n6="+user_n6 
					+ " user_e6="+user_e6);
			
		}while(retCursor.moveToNext());
	}
}
