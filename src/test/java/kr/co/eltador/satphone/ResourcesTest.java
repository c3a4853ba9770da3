/*
 * Resolves app data through the Robolectric application context: CEmergencyCall's region and area
 * lists, a formatted string, a colour and a state-list drawable.
 */
package kr.co.eltador.satphone;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.eltador.satphone.dto.CEmergencyCallDTO;
import kr.co.eltador.util.helper.CEmergencyCall;

/** The values and art that aapt builds resolve through the app's own Resources and code. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void everyPoliceRegionHasPairedAreasAndNumbers() {
		// Police has 9 regions. Each one must give a non-empty area list whose numbers are digits
		// only.
		ArrayList<String> regions = CEmergencyCall.getRegion(ctx, CEmergencyCall.POLICE);
		assertEquals(9, regions.size());
		for (int r = 0; r < regions.size(); r++) {
			ArrayList<CEmergencyCallDTO> areas = CEmergencyCall.getRegionArea(ctx, CEmergencyCall.POLICE, r);
			assertNotNull("region " + regions.get(r), areas);
			assertFalse(areas.isEmpty());
			for (CEmergencyCallDTO a : areas)
				assertTrue(a.getName() + " " + a.getNumber(), a.getNumber().matches("[0-9]+"));
		}
		// Fire dept has an area list at index 0, yet getRegion returns null for it, so it has no
		// region list.
		assertNotNull(CEmergencyCall.getRegionArea(ctx, CEmergencyCall.FIRE_DEPT, 0));
		assertNull(CEmergencyCall.getRegion(ctx, CEmergencyCall.FIRE_DEPT));
	}

	@Test
	public void formattedStringColourAndSelectorStates() {
		// word_count takes two integer arguments, so 12 and 160 format as "12/160".
		assertEquals("12/160", ctx.getString(R.string.word_count, 12, 160));
		// Only checks that the colour resolves to something other than 0, which would be fully
		// transparent.
		assertNotEquals(0, ctx.getColor(R.color.title_bg));
		Drawable tab = ctx.getDrawable(R.drawable.tab_indicator_1);
		assertTrue(tab instanceof StateListDrawable);
		// Switching from state_selected to the empty state must change the current drawable, which
		// shows the selector has a distinct selected entry.
		tab.setState(new int[] { android.R.attr.state_selected });
		Drawable selected = tab.getCurrent();
		tab.setState(new int[0]);
		assertNotSame(selected, tab.getCurrent());
	}
}
