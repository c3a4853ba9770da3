/*
 * Drives the contacts tab through the Host, then checks both the screen and the phone's contacts
 * provider. A save without a number is refused, after which two contacts are added, one with a
 * photo. The list is then checked for its index letters and count row, and the index bar and a
 * Hangul initial-consonant search are exercised. The test finishes by viewing, renaming and
 * deleting a contact. The two helpers wait for screen text and render the provider's contacts as
 * one comparable string.
 */
package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CInfoPage;

/** Contacts: add (with a photo), list with index letters, search, view, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	@Test
	public void addsListsSearchesEditsAndDeletes() {
		Host host = Booted.host();
		host.idle(2000);
		host.tap("Contacts");
		host.tap("ctsearchButton");
		// a contact without a number is refused
		host.tap("new_btn_save");
		// With only the add form open and nothing typed, the save must show the refusal notice
		// rather than store a contact.
		assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.Setting_GPS_Location_please_phone_number)));
		host.idle(2500);
		host.type("contacts_edit_view_name", "Alice Kim");
		host.type("Phone", "0088216123456");
		host.tap("new_btn_save");
		host.idle(3000);
		host.tap("ctsearchButton");
		host.type("contacts_edit_view_name", "김철수");
		host.type("Phone", "00882161111");
		host.tap("new_img_photo_thumbnail");
		host.tap(host.app.getString(R.string.CT_TAKE_PHOTO));
		host.tap("new_btn_save");
		host.idle(3000);

		// The two contacts are ordered by sort_key, so the Latin name comes before the Hangul one;
		// only the second took the photo.
		assertEquals("Alice Kim=0088216123456 null, 김철수=00882161111 photo", contacts(host));
		// Waits for the list to show the index letter A over Alice Kim and ㄱ over 김철수, followed by
		// the count row.
		String list = shows(host, "  A\n  Alice Kim\n  ㄱ\n  김철수\n  2 contacts\n");
		assertTrue(list, list.contains("  A\n  Alice Kim\n  ㄱ\n  김철수\n  2 contacts\n"));
		// the index bar: a touch on its last letter shows the letter
		View bar = host.find("ccindexbar");
		// A touch at the bar's bottom pixel row (height - 1) lands on its last letter, Z.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
		assertEquals("Z", ((TextView) host.find("tv_index_text")).getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, bar.getHeight() - 1, 0));

		// search by the initial consonants of a Hangul name
		host.type("embedded_search_text_editor", "ㄱㅊ");
		host.idle(500);
		ListView lv = (ListView) host.find("lvContacts");
		// Typing ㄱㅊ narrows the adapter to the one name whose initial consonants match, 김철수.
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(host.screen().contains("김철수") && !host.screen().contains("Alice Kim"));
		host.type("embedded_search_text_editor", "");
		host.idle(500);
		// An empty search brings both contacts back.
		assertEquals(2, lv.getAdapter().getCount());

		// view, with the photo, then edit the name
		host.tap("김철수");
		host.idle(1000);
		assertTrue(host.foreground() instanceof CInfoPage);
		assertTrue(((ImageView) host.find("view_img_photo_thumbnail")).getDrawable() instanceof BitmapDrawable);
		host.back();
		host.idle(1000);
		host.tap("Alice Kim");
		host.idle(1000);
		assertTrue(host.screen(), host.screen().contains("0088216123456"));
		host.tap("view_btn_edit_intitle");
		host.type("contacts_edit_view_name", "Alice Park");
		host.tap("edit_btn_save");
		host.idle(3000);
		// The shows call waits for the renamed name and supplies the screen as the failure
		// message.
		assertTrue(shows(host, "Alice Park"), host.foreground() instanceof CInfoPage && host.screen().contains("Alice Park"));
		// The rename keeps the number and leaves the other contact and its photo untouched.
		assertEquals("Alice Park=0088216123456 null, 김철수=00882161111 photo", contacts(host));
		host.back();
		host.idle(1500);

		// delete through the edit screen
		host.tap("ct_btn_edit");
		host.idle(1000);
		host.tap("김철수");
		host.tap("select_btn_ok");
		// The confirmation is tapped by its string resource so the test follows the app's own
		// label.
		host.tap(host.app.getString(R.string.CONFIRM));
		host.idle(3000);
		assertEquals("Alice Park=0088216123456 null", contacts(host));
		assertTrue(host.screen(), shows(host, "  Alice Park\n  1 contact\n").contains("  Alice Park\n  1 contact\n"));
	}

	/** the screen, once it shows text (waits up to 5 s) */
	private static String shows(Host host, String text) {
		// Polls at most 50 times at 100 ms and returns the screen even if the text never appeared,
		// so the caller's assertion reports it.
		for (int i = 0; i < 50 && !host.screen().contains(text); i++)
			host.idle(100);
		return host.screen();
	}

	/** the phone's contacts: name=number, and whether each has a photo */
	private static String contacts(Host host) {
		StringBuilder b = new StringBuilder();
		try (Cursor c = host.app.getContentResolver().query(Contacts.CONTENT_URI, new String[] { "_id", "display_name", "photo_id" }, null,
				null, "sort_key")) {
			while (c.moveToNext()) {
				try (Cursor n = host.app.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { "data1" }, "contact_id = " + c.getLong(0), null, null)) {
					n.moveToFirst();
					// Joins the entries with ", " and marks each by whether its photo_id is null.
					b.append(b.length() > 0 ? ", " : "").append(c.getString(1)).append('=').append(n.getString(0))
							.append(c.isNull(2) ? " null" : " photo");
				}
			}
		}
		return b.toString();
	}
}
