/*
 * Exercises three stores on the Robolectric application context: the GPS log manager with its list
 * and detail rows, the GPS free table updated and read by row id, and the info-message content
 * provider reached through a ContentResolver.
 */
package kr.co.eltador.satphone.database;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.eltador.satphone.dto.CGPSDataDBInsertColumn;
import kr.co.eltador.satphone.dto.CGPSFreeDTO;
import kr.co.eltador.satphone.dto.CGpsLogListDTO;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds one log row. Only the number and the time differ between calls; the send format type
	 * 2 is what getType later reports.
	 */
	private static CGPSDataDBInsertColumn row(String number, String utc) {
		CGPSDataDBInsertColumn c = new CGPSDataDBInsertColumn();
		c.m_Number = number;
		c.m_GpsData = new byte[] { 1, 2, 3 };
		c.m_Message = "here";
		c.m_SendFormatType = 2;
		c.m_StartUtcTime = utc;
		c.m_isSuccess = 1;
		return c;
	}

	@Test
	public void gpsLogKeepsListAndDetailRows() {
		CGPSDataDBManager db = new CGPSDataDBManager(ctx);
		// insertData returns the new list row's index. That index is the key for later detail rows
		// and for deletion.
		long first = db.insertData(row("+8821611", "2020-01-01 10:00:00"));
		long second = db.insertData(row("+8821622", "2020-01-02 10:00:00"));
		// insertAddData adds a detail row under the existing index second. The detail cursor for
		// second then holds 2 rows: one from insertData and one from this call.
		db.insertAddData(row("+8821622", "2020-01-02 11:00:00"), second);

		// The latest entry is the later-inserted row, second, with its number and type 2.
		CGpsLogListDTO latest = db.getLatelyLogData();
		assertEquals(second, latest.getIndex());
		assertEquals("+8821622", latest.getName());
		assertEquals(2, latest.getType());
		Cursor detail = db.getDetailCursor(second);
		assertEquals(2, detail.getCount());
		detail.close();

		// Once second is deleted, the latest entry falls back to first. Once everything is
		// deleted, getLatelyLogData returns null.
		db.deleteData(new long[] { second });
		assertEquals(first, db.getLatelyLogData().getIndex());
		db.deleteAllData();
		assertNull(db.getLatelyLogData());
		db.release();
	}

	@Test
	public void gpsFreeRowIsUpdatedAndReadBack() {
		// This manager takes the context on each call rather than at construction.
		CGPSFreeDBManager db = new CGPSFreeDBManager();
		CGPSFreeDTO item = new CGPSFreeDTO();
		// Initialize runs before the two coordinate columns are set.
		item.Initialize();
		item.setUser_n1Col("37.5665");
		item.setUser_e1Col("126.9780");
		// Updating id 3 must report true, and reading the same id back must return both strings
		// unchanged.
		assertTrue(db.updateGPSFreeDataByID(ctx, 3, item));
		Cursor c = db.getGPSFreeDataByID(ctx, 3);
		assertTrue(c.moveToFirst());
		assertEquals("37.5665", c.getString(c.getColumnIndexOrThrow(CGPSFreeDB.user_n1Col)));
		assertEquals("126.9780", c.getString(c.getColumnIndexOrThrow(CGPSFreeDB.user_e1Col)));
		c.close();
	}

	@Test
	public void infoMessageProviderAnswersInsertAndQuery() {
		// Registers the provider under its authority so the resolver routes CONTENT_URI to it.
		Robolectric.setupContentProvider(CInfoMessageDBProvider.class, CInfoMessageDBProvider.AUTHORITY);
		ContentResolver cr = ctx.getContentResolver();
		ContentValues v = new ContentValues();
		v.put(CInfoMessageDB.textCol, "storm warning");
		v.put(CInfoMessageDB.updateDateCol, "2020-05-06 07:08:09");
		Uri uri = cr.insert(CInfoMessageDBProvider.CONTENT_URI, v);
		assertNotNull(uri);

		Cursor c = cr.query(CInfoMessageDBProvider.CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("storm warning", c.getString(c.getColumnIndexOrThrow(CInfoMessageDB.textCol)));
		// The provider's query adds a tmpUpdateTimeStr column holding the stored update date with
		// every separator removed, leaving only digits.
		assertEquals("20200506070809", c.getString(c.getColumnIndexOrThrow(CInfoMessageDBProvider.tmpUpdateTimeStr)));
		c.close();
	}
}
