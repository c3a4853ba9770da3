/*
 * Wraps one writable connection to the GPS database, opened in the constructor and held until
 * release. insertData creates a list row together with its first detail row. insertAddData appends
 * a detail row to an existing list id and refreshes that list row's last date and detail count.
 * The read methods return cursors or a DTO, with stored UTC times rendered as local 14-digit
 * strings, and the delete methods clear list rows and their detail rows together. SQLite errors
 * are caught and logged, so callers see -1, null or no change instead of an exception; after
 * release, m_db is null and any further call throws NullPointerException.
 */
package kr.co.eltador.satphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

import kr.co.eltador.satphone.dto.CGPSDataDBInsertColumn;
import kr.co.eltador.satphone.dto.CGpsLogListDTO;
import kr.co.eltador.util.helper.CLogHelper;

public class CGPSDataDBManager 
{
	SQLiteOpenHelper m_helper 	= null;
	SQLiteDatabase m_db 		= null;
	Context m_Context 			= null;

	public CGPSDataDBManager( Context tmpContext )
	{
		m_helper 		= new CGPSDataDB( tmpContext );
		// The first open creates the file and runs CGPSDataDB.onCreate; getWritableDatabase throws
		// SQLiteException if the database cannot be opened for writing.
		m_db 			= m_helper.getWritableDatabase();
		m_Context 		= tmpContext;
	}
	
	/**
	 * Closes the connection before its helper and then nulls both fields, so a second call does
	 * nothing.
	 */
	public void release()
	{
		if( m_db != null )
		{
			m_db.close();
		}
		if( m_helper != null )
		{
			m_helper.close();
		}

		m_db 			= null;
		m_helper 		= null;
	}
	
	/**
	 * Releases the connection when the object is garbage collected, for callers that never call
	 * release; the timing of that is not guaranteed.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		release();
		super.finalize();
	}
	
	/**
	 * Returns the new list row id, or -1. Both list dates take m_StartUtcTime, and
	 * detailRowCount_Col and isRead_Col take their schema defaults of 1 and unread, which fit the
	 * single detail row written here.
	 */
	public long insertData( CGPSDataDBInsertColumn tmpGpsData )
	{
		long _id = -1;
		ContentValues 	listlValues			= new ContentValues();
		ContentValues 	detailValues		= new ContentValues();

		try
		{
			listlValues.put( CGPSDataDB.phoneNumber_Col_List, 		tmpGpsData.m_Number );
			listlValues.put( CGPSDataDB.sendFormatType_Col_List, 	tmpGpsData.m_SendFormatType );
			listlValues.put( CGPSDataDB.firstDateUtc_Col_List, 		tmpGpsData.m_StartUtcTime );
			listlValues.put( CGPSDataDB.lastDateUtc_Col_List, 		tmpGpsData.m_StartUtcTime );

			detailValues.put( CGPSDataDB.gpsData_Col_Detail,		tmpGpsData.m_GpsData );
			detailValues.put( CGPSDataDB.gpsDataType_Col_Detail,	tmpGpsData.m_GpsDataType );
			detailValues.put( CGPSDataDB.message_Col_Detail,		tmpGpsData.m_Message );
			detailValues.put( CGPSDataDB.distance_Col_Detail,		tmpGpsData.m_Distance );
			detailValues.put( CGPSDataDB.sendTimeUtc_Col_Detail,	tmpGpsData.m_StartUtcTime );
			detailValues.put( CGPSDataDB.isSendSuccess_Col_Detail,	tmpGpsData.m_isSuccess );
			CLogHelper.logd("db data", 
					String.format( " insertData tmpGpsData.m_StartUtcTime : %s", 
							tmpGpsData.m_StartUtcTime ));
			// Groups the list insert and the detail insert, since the detail row needs the list id
			// generated by the first insert.
			m_db.beginTransaction();
			_id = m_db.insert( CGPSDataDB.GPS_LIST_TABLE, 	null, listlValues );
			// SQLiteDatabase.insert returns -1 on failure, so the detail row is only inserted
			// under a real list row id.
			if( _id != -1 )
			{
				detailValues.put( CGPSDataDB.listId_Col_Detail, _id );
				m_db.insert( CGPSDataDB.GPS_DETAIL_TABLE, 	null, detailValues );
			}
			// Marked successful even when _id is -1; in that case no row was written, so the
			// commit is empty.
			m_db.setTransactionSuccessful();
			m_db.endTransaction();
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format( " insertData e : %s", sqle.getMessage() ));
		}

		return _id;
	}
	
	/**
	 * Returns the id of the new detail row, not tmpId, or -1 on failure. The insert, the count and
	 * the list update run as three separate statements outside any transaction.
	 */
	public long insertAddData( CGPSDataDBInsertColumn tmpGpsData, long tmpId )
	{
		long _id = -1;
		int count = 0;
		ContentValues 	detailValues		= new ContentValues();
		ContentValues 	listValues			= new ContentValues();
		try
		{	
			detailValues.put( CGPSDataDB.listId_Col_Detail, 		tmpId );
			
			detailValues.put( CGPSDataDB.gpsData_Col_Detail, 		tmpGpsData.m_GpsData );
			detailValues.put( CGPSDataDB.gpsDataType_Col_Detail, 	tmpGpsData.m_GpsDataType );
			detailValues.put( CGPSDataDB.message_Col_Detail, 		tmpGpsData.m_Message );
			detailValues.put( CGPSDataDB.distance_Col_Detail, 		tmpGpsData.m_Distance );
			detailValues.put( CGPSDataDB.sendTimeUtc_Col_Detail, 	tmpGpsData.m_StartUtcTime );
			detailValues.put( CGPSDataDB.isSendSuccess_Col_Detail, 	tmpGpsData.m_isSuccess );			
			CLogHelper.logd("db data", 
					String.format( " insertAddData tmpGpsData.m_StartUtcTime : %s", 
							tmpGpsData.m_StartUtcTime ));
			_id = m_db.insert( CGPSDataDB.GPS_DETAIL_TABLE, null, detailValues );
			
			// Counts after the insert, so the new row is included: a list created by insertData
			// followed by one call here gives 2.
			final Cursor cursor 			= m_db.query( CGPSDataDB.GPS_DETAIL_TABLE, new String []{ 
															String.format( " count(*) " )
															}, 
															String.format( " %s = %s ", 
																	CGPSDataDB.listId_Col_Detail, String.valueOf( tmpId ) ), 
																	null, null, null, null );
			
			if( cursor != null )
			{
				// count(*) always produces exactly one row, so moveToFirst lands even when no
				// detail row matches, and the count is then 0.
				cursor.moveToFirst();
				int nIdx = 0;
				count			= cursor.getInt( nIdx++ );
				
				cursor.close();
			}
			// Only the last date moves forward; firstDateUtc_Col keeps the value from insertData.
			listValues.put( CGPSDataDB.lastDateUtc_Col_List, tmpGpsData.m_StartUtcTime );
			listValues.put( CGPSDataDB.detailRowCount_Col_List, count );
			m_db.update( CGPSDataDB.GPS_LIST_TABLE, listValues, 
					String.format( Locale.US, " %s = %s", CGPSDataDB.id_Col_List, String.valueOf( tmpId ) ), null );
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format("insertAddData e : %s", sqle.getMessage() ));
		}
		return _id;
	}
	
	public Cursor getListCursor() 
	{
		Cursor newCursor = null;
		String queryDetailRowCount = String.format( "( select count( %s ) from %s where %s.%s = %s order by %s ASC) as %s", 
				CGPSDataDB.listId_Col_Detail, 
				CGPSDataDB.GPS_DETAIL_TABLE,
				CGPSDataDB.GPS_LIST_TABLE,
				CGPSDataDB.id_Col_List,
				CGPSDataDB.listId_Col_Detail,
				CGPSDataDB.listId_Col_Detail,
				CGPSDataDB.detailRowCount
		);
		
		String queryMaxSendTime = String.format( "( select Max( strftime( '%%Y%%m%%d%%H%%M%%S', datetime(%s, 'localtime')) ) from %s where %s.%s = %s  order by datetime(%s, 'localtime') ASC ) as %s",
				CGPSDataDB.sendTimeUtc_Col_Detail, 
				CGPSDataDB.GPS_DETAIL_TABLE,
				CGPSDataDB.GPS_LIST_TABLE,
				CGPSDataDB.id_Col_List,
				CGPSDataDB.listId_Col_Detail,
				CGPSDataDB.sendTimeUtc_Col_Detail,
				CGPSDataDB.maxSendTimeUtc );
		
		String queryMinSendTime = String.format( "( select Min( strftime( '%%Y%%m%%d%%H%%M%%S',datetime(%s, 'localtime')) ) from %s where %s.%s = %s  order by datetime(%s, 'localtime') ASC ) as %s",
				CGPSDataDB.sendTimeUtc_Col_Detail, 
				CGPSDataDB.GPS_DETAIL_TABLE,
				CGPSDataDB.GPS_LIST_TABLE,
				CGPSDataDB.id_Col_List,
				CGPSDataDB.listId_Col_Detail,
				CGPSDataDB.sendTimeUtc_Col_Detail,
				CGPSDataDB.minSendTimeUtc );
		
		// strftime with '%Y%m%d%H%M%S' gives digits only, from year to second with no separators;
		// the alias reuses the column's own name, so callers can find it with getColumnIndex.
		String firstUtcTimeLocal = String.format( "( strftime( '%%Y%%m%%d%%H%%M%%S', datetime(%s, 'localtime')) ) as %s", 
				CGPSDataDB.firstDateUtc_Col_List, 
				CGPSDataDB.firstDateUtc_Col_List );
		String lastUtcTimeLocal = String.format( "( strftime( '%%Y%%m%%d%%H%%M%%S', datetime(%s, 'localtime')) ) as %s", 
				CGPSDataDB.lastDateUtc_Col_List, 
				CGPSDataDB.lastDateUtc_Col_List );
		
		// The detail count comes from the stored detailRowCount_Col_List, which insertAddData
		// keeps current.
		String queryCol[] = new String[]{
                CGPSDataDB.id_Col_List, 
                CGPSDataDB.phoneNumber_Col_List,
                CGPSDataDB.sendFormatType_Col_List,
                CGPSDataDB.isRead_Col_List,
                CGPSDataDB.detailRowCount_Col_List,
                firstUtcTimeLocal,
                lastUtcTimeLocal,
		};
		
		
		
		try
		{
			// There is no filter and no order, so every list row comes back in SQLite's default
			// order. The caller owns the cursor and must close it, and gets null if the query
			// throws.
			newCursor = m_db.query( CGPSDataDB.GPS_LIST_TABLE,
								queryCol, 
								null, null, null, null,
								null);
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format( "e : %s", sqle.getMessage() ));
		}
		return newCursor;
	}

	/**
	 * Returns the detail rows of one list id, with the send time converted to local time under the
	 * alias sendTimeLocal_Detail; the caller closes the cursor.
	 */
	public Cursor getDetailCursor( long tmpListId ) 
	{
		Cursor newCursor = null;

		String sendTimeLocal = String.format( "( strftime( '%%Y%%m%%d%%H%%M%%S', datetime(%s, 'localtime')) ) as %s", 
				CGPSDataDB.sendTimeUtc_Col_Detail, 
				CGPSDataDB.sendTimeLocal_Detail );
		
		// The id is a long formatted straight into the clause, so it contributes only digits and
		// possibly a minus sign.
		String whereClause = String.format( " %s = %s ", CGPSDataDB.listId_Col_Detail, String.valueOf( tmpListId ) );
		
		String queryCol[] = new String[]{
                CGPSDataDB.id_Col_Detail, 
                CGPSDataDB.listId_Col_Detail,
                CGPSDataDB.gpsData_Col_Detail,
                CGPSDataDB.gpsDataType_Col_Detail,
                CGPSDataDB.message_Col_Detail,
                CGPSDataDB.distance_Col_Detail,
                CGPSDataDB.isSendSuccess_Col_Detail,
                sendTimeLocal,
		};
		try
		{
			newCursor = m_db.query( CGPSDataDB.GPS_DETAIL_TABLE,
								queryCol, 
								whereClause, null, null, null,
								null);
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format( "e : %s", sqle.getMessage() ));
		}
		return newCursor;
	}

	/**
	 * Builds one OR chain per table: ids {3, 7} give " id_Col_List = 3  OR  id_Col_List = 7 " for
	 * the list table and the same form with listId_Col for the detail table.
	 */
	public void deleteData( long[] tmpArrListId ) 
	{
		// With no ids there is nothing to match, so the method returns without touching either
		// table.
		if( tmpArrListId.length == 0 )
		{
			return;
		}
		String whareClauseList = "";
		String whareClauseDetail = "";
		for( int i = 0 ; i < tmpArrListId.length ; i++ )
		{
			if( i > 0 )
			{
				whareClauseList += String.format( " OR " );
				whareClauseDetail += String.format( " OR " );
			}
			whareClauseList += String.format( " %s = %s ", 
												CGPSDataDB.id_Col_List, 
												String.valueOf( tmpArrListId[i] ) );
			
			whareClauseDetail += String.format( " %s = %s ", 
					CGPSDataDB.listId_Col_Detail, 
												String.valueOf( tmpArrListId[i] ) );
		}
		try
		{
			// The detail rows are matched by the same ids through listId_Col, so each removed list
			// row takes its detail rows with it.
			m_db.delete( CGPSDataDB.GPS_LIST_TABLE, whareClauseList, null );
			m_db.delete( CGPSDataDB.GPS_DETAIL_TABLE, whareClauseDetail, null );
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format( "e : %s", sqle.getMessage() ));
		}
	}

	/**
	 * A null where clause removes every row in both tables; the AUTOINCREMENT counters are kept,
	 * so later ids continue above the old ones.
	 */
	public void deleteAllData() 
	{
		try
		{
			m_db.delete( CGPSDataDB.GPS_LIST_TABLE, null, null );
			m_db.delete( CGPSDataDB.GPS_DETAIL_TABLE, null, null );
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format( "e : %s", sqle.getMessage() ));
		}
	}
	
	/**
	 * Sets isRead_Col to GPS_IS_READ on the one list row with this id; if no row matches, nothing
	 * changes.
	 */
	public void updateListIsRead( long tmpId )
	{
		ContentValues 	detailValues		= new ContentValues();
		String whereClause = String.format( " %s = %s ", 
				CGPSDataDB.id_Col_List, 
											String.valueOf( tmpId ) );
		try
		{
			detailValues.put(CGPSDataDB.isRead_Col_List, CGPSDataDB.GPS_IS_READ);
			m_db.update( CGPSDataDB.GPS_LIST_TABLE, detailValues, whereClause, null );
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format( "e : %s", sqle.getMessage() ));
		}
	}
	
	/**
	 * Returns the list row with the highest id, which is the most recently inserted one under
	 * AUTOINCREMENT, or null when the table is empty or the query fails.
	 */
	public CGpsLogListDTO getLatelyLogData() 
	{
		CGpsLogListDTO returnValue = null;
		String firstUtcTimeLocal = String.format( "( strftime( '%%Y%%m%%d%%H%%M%%S', datetime(%s, 'localtime')) ) as %s", 
												  CGPSDataDB.firstDateUtc_Col_List, 
												  CGPSDataDB.firstDateUtc_Col_List );
		String lastUtcTimeLocal = String.format( "( strftime( '%%Y%%m%%d%%H%%M%%S', datetime(%s, 'localtime')) ) as %s", 
												 CGPSDataDB.lastDateUtc_Col_List, 
												 CGPSDataDB.lastDateUtc_Col_List );
		
		String queryCol[] = new String[]{
                CGPSDataDB.id_Col_List, 
                CGPSDataDB.phoneNumber_Col_List,
                CGPSDataDB.sendFormatType_Col_List,
                CGPSDataDB.isRead_Col_List,
                CGPSDataDB.detailRowCount_Col_List,
                firstUtcTimeLocal,
                lastUtcTimeLocal,
		};
		
		try
		{
			// The "limit 1" is written inside the orderBy argument, so it lands after ORDER BY in
			// the generated SQL and caps the result at one row.
			final Cursor cursor = m_db.query( CGPSDataDB.GPS_LIST_TABLE, queryCol, null, null, null, null, String.format( "%s desc limit 1", CGPSDataDB.id_Col_List ));

			if( cursor != null && cursor.moveToFirst() )
			{
				// tmpName reads the phone number column, so the DTO's first two arguments carry
				// the same value; the two dates passed are the local 14-digit strings produced by
				// the aliased columns.
				String tmpName  = cursor.getString( cursor.getColumnIndex( CGPSDataDB.phoneNumber_Col_List ) );
				returnValue  	= new CGpsLogListDTO(
													 tmpName, 
													 cursor.getString( cursor.getColumnIndex( CGPSDataDB.phoneNumber_Col_List ) ),
													 cursor.getInt( cursor.getColumnIndex( CGPSDataDB.detailRowCount_Col_List ) ),
													 cursor.getString( cursor.getColumnIndex( CGPSDataDB.firstDateUtc_Col_List ) ),
													 cursor.getString( cursor.getColumnIndex( CGPSDataDB.lastDateUtc_Col_List ) ),
													 cursor.getInt( cursor.getColumnIndex( CGPSDataDB.sendFormatType_Col_List ) ),
													 cursor.getLong( cursor.getColumnIndex( CGPSDataDB.id_Col_List ) ),
													 cursor.getInt( cursor.getColumnIndex( CGPSDataDB.isRead_Col_List ) )
														 );
			}
			if( cursor != null )
			{
				cursor.close();
			}
		}
		catch( SQLiteException sqle )
		{
			CLogHelper.logd("db query", String.format( "e : %s", sqle.getMessage() ));
		}
		return returnValue;
	}
}
