/*
 * Checks that getActionItem turns a frame's group (byte 4) and command (byte 5) into an action
 * string. Unknown pairs and frames too short to hold byte 5 give null.
 */
package kr.co.eltador.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CActionItemsTest {

	/**
	 * Only bytes 4 and 5 vary; every other byte is the same filler in each call.
	 */
	private static byte[] frame(int group, int command) {
		return new byte[] { 12, 0, 0, (byte) 0xFF, (byte) group, (byte) command, 2, 2, 0x10, 0x0A, 0x00 };
	}

	@Test
	public void namesFrameByGroupAndCommand() {
		// DT_Cme_Error compares with ==, so the very literals must come back.
		assertSame("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_", CActionItems.getActionItem(frame(0x04, 0x02)));
		assertSame("_kr.co.eltador.app.ACTION_ME_RETURN_PIN2_", CActionItems.getActionItem(frame(0x04, 0x03)));
		assertSame("_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_", CActionItems.getActionItem(frame(0x0A, 0x01)));
		// Group 4 with command 7 has no action. A five-byte array ends before byte 5 and also
		// gives null rather than throwing.
		assertNull(CActionItems.getActionItem(frame(0x04, 0x07)));
		assertNull(CActionItems.getActionItem(new byte[] { 1, 2, 3, 4, 5 }));
	}
}
