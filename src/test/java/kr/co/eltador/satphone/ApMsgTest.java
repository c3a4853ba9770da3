/*
 * Checks how apMsg.set builds the frame it keeps in mMsg. The frame is a seven-byte header
 * followed by the data bytes: the total length low byte first, a zero, 0xFF, then the second,
 * third and first arguments in that order. A later set throws away the earlier frame.
 */
package kr.co.eltador.satphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApMsgTest {

	@Test
	public void headerCarriesTotalLengthLowByteFirstThenGroupCommandKindAndData() {
		// 300 data bytes plus the 7-byte header make 307 = 0x0133, so the header starts 0x33,
		// 0x01. The markers at index 0 and index 299 show the data is copied whole and lands right
		// after the header.
		byte[] data = new byte[300];
		data[0] = 0x11;
		data[299] = 0x22;
		apMsg msg = new apMsg();
		msg.set((byte) 3, (byte) 5, (byte) 13, data);

		assertEquals(307, msg.mMsg.length);
		assertArrayEquals(new byte[] { 0x33, 0x01, 0x00, (byte) 0xFF, 5, 13, 3, 0x11 },
				java.util.Arrays.copyOf(msg.mMsg, 8));
		assertEquals(0x22, msg.mMsg[306]);
	}

	@Test
	public void nullDataGivesTheHeaderAloneAndReplacesAnEarlierFrame() {
		apMsg msg = new apMsg();
		msg.set((byte) 1, (byte) 2, (byte) 3, new byte[] { 9, 9 });
		// With null data the frame is the header alone, and its length byte falls from the earlier
		// 9 (7 + 2 data bytes) to 7.
		msg.set((byte) 2, (byte) 0x0B, (byte) 5, null);

		assertArrayEquals(new byte[] { 7, 0, 0x00, (byte) 0xFF, 0x0B, 5, 2 }, msg.mMsg);
	}
}
