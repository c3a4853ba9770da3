package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.database.CInfoMessageDBProvider;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.message.CMessageContentActivity;

/**
 * What the handset delivers is stored and read back through the two providers' content
 * URIs: an SMS in CMessageListProvider, a cell broadcast in CInfoMessageDBProvider, which the
 * info message screen then marks read and deletes through its URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	private Host host;

	/** the first row's value of column, or null when no row matches */
	private String value(Uri uri, String column, String where, String arg) {
		try (Cursor c = host.app.getContentResolver().query(uri, null, where, new String[] { arg }, null)) {
			return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
		}
	}

	@Test
	public void messagesAndBroadcastsGoThroughTheProviders() {
		host = Booted.host();
		ContentResolver cr = host.app.getContentResolver();
		host.handset.sms("+88216000777", "Hello");
		host.handset.cb("Storm warning");
		host.until(() -> "Hello".equals(value(CMessageListProvider.CONTENT_URI, CMessageListProvider.KEY_MESSAGE_LIST,
				CMessageListProvider.KEY_NUMBER_LIST + "=?", "+88216000777")));
		assertEquals("1", value(CMessageListProvider.CONTENT_URI, CMessageListProvider.KEY_NEW_MSG_LIST,
				CMessageListProvider.KEY_NUMBER_LIST + "=?", "+88216000777"));
		host.until(() -> "0".equals(value(CInfoMessageDBProvider.CONTENT_URI, CInfoMessageDBProvider.isUnReadCol,
				CInfoMessageDBProvider.textCol + "=?", "Storm warning")));

		host.tap("Messages");
		host.tap("msgswitch");
		host.tap("Storm warning");
		assertTrue(host.foreground() instanceof CMessageContentActivity);
		assertEquals("1", value(CInfoMessageDBProvider.CONTENT_URI, CInfoMessageDBProvider.isUnReadCol,
				CInfoMessageDBProvider.textCol + "=?", "Storm warning"));
		host.tap("msg_detailinfo_delete");
		host.tap("btn_ok");
		try (Cursor c = cr.query(CInfoMessageDBProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
	}
}
