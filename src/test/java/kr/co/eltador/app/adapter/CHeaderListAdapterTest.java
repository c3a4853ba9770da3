/*
 * Builds a two-section header list from two ArrayAdapters and checks how positions map: each
 * section puts one header row before its own rows, headers are disabled and have the header view
 * type, and the second section's row types follow the first's. It then adds a row to the first
 * adapter to check that positions are worked out from the adapters' current sizes.
 */
package kr.co.eltador.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.satphone.R;

@RunWith(RobolectricTestRunner.class)
public class CHeaderListAdapterTest
{
	@Test
	public void positionsAndViewTypesCountTheHeaderRows()
	{
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<String> tools = new ArrayList<String>(Arrays.asList("satdata", "gps"));
		ArrayAdapter<String> toolsAdapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, tools);
		ArrayAdapter<String> phone = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("call", "sms", "bt", "sound", "mynumber")));

		CHeaderListAdapter h = new CHeaderListAdapter(a, R.layout.list_header);
		h.addSection("Tools", toolsAdapter);
		h.addSection("Phone", phone);

		// As CSettingsMain counts: headers at 0 and 3, rows at 1-2 and 4-8.
		assertEquals(9, h.getCount());
		// One header type plus one type for each section adapter, as each ArrayAdapter has a
		// single row type.
		assertEquals(3, h.getViewTypeCount());
		for (int pos : new int[] {0, 3})
		{
			assertEquals(CHeaderListAdapter.TYPE_SECTION_HEADER, h.getItemViewType(pos));
			assertFalse(h.isEnabled(pos));
		}
		assertEquals("Phone", h.getItem(3));
		// The header's view is expected to be a TextView showing the section title.
		assertEquals("Phone", ((TextView) h.getView(3, null, new ListView(a))).getText().toString());
		// Position 2 is the header at 0 plus one row, so it is index 1 of the tools adapter.
		assertEquals("gps", h.getItem(2));
		assertEquals(1, h.getItemViewType(2));
		assertTrue(h.isEnabled(2));
		assertEquals("call", h.getItem(4));
		assertEquals("mynumber", h.getItem(8));
		// First-section rows have type 1 and second-section rows type 2, so one adapter's types
		// never clash with another's.
		assertEquals(2, h.getItemViewType(8));	// the second section's types follow the first's

		// A row added to a section moves every later position by one.
		toolsAdapter.add("new");
		// Two headers plus three tools rows plus five phone rows: "new" takes position 3 and
		// pushes the Phone header to 4.
		assertEquals(10, h.getCount());
		assertEquals("new", h.getItem(3));
		assertEquals("Phone", h.getItem(4));
	}
}
