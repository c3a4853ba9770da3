/*
 * Plain JUnit without Robolectric. Checks CRC.muxCalc over whole arrays and ranges, CDateformat
 * reformatting with its null and fallback cases, and the byte layout of the service-centre set
 * frame.
 */
package kr.co.eltador.util;

import static org.junit.Assert.*;

import org.junit.Test;

import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_04_csca_out_04_set;

public class CoreRulesTest {
	@Test
	public void crcOverAFrameAndARange() {
		byte[] frame = { 0x0C, 0x00, 0x00, (byte) 0xFF, 0x05, 0x04, 0x02 };
		// Empty input gives 0x00.
		assertEquals((byte) 0x00, CRC.muxCalc(new byte[0]));
		// values worked out by hand from the table
		assertEquals((byte) 0x6E, CRC.muxCalc(new byte[] { (byte) 0xFE }));
		assertEquals((byte) 0x9C, CRC.muxCalc(frame));
		// The range from 0 to length - 1 must give the same value as the whole frame, and starting
		// the range at 1 gives a different value.
		assertEquals((byte) 0x9C, CRC.muxCalc(frame, 0, frame.length - 1));
		assertEquals((byte) 0x05, CRC.muxCalc(frame, 1, frame.length - 1));
	}

	@Test
	public void dateIsReformattedAndBadInputFallsBackToNow() {
		assertEquals("2015.03.02", CDateformat.formattedDate("2015-03-02 15:21:00", CDateformat.YMD_HMS, CDateformat.YMD));
		// Null input gives null, while unparseable text falls back to the current date in the
		// target pattern.
		assertNull(CDateformat.formattedDate(null, CDateformat.YMD_HMS, CDateformat.YMD));
		String now = new java.text.SimpleDateFormat(CDateformat.YMD).format(new java.util.Date());
		assertEquals(now, CDateformat.formattedDate("not a date", CDateformat.YMD_HMS, CDateformat.YMD));
	}

	@Test
	public void serviceCentreFrameCarriesTypeLengthAndDigits() throws Exception {
		// The buffer is 22 bytes: byte 0 is the number type, byte 1 the character count, then the
		// characters as single bytes.
		byte[] intl = new DT_ap_05_sms_and_cbs_04_csca_out_04_set("+88216").GetBuffer();
		assertEquals(22, intl.length);
		assertEquals((byte) 0x91, intl[0]);
		assertEquals(6, intl[1]);
		assertEquals("+88216", new String(intl, 2, 6, "ISO-8859-1"));
		// A 00 prefix or plain digits give 0x81, a # among the digits gives 0xD0, and a leading +
		// gives 0x91. Null gives 22 zero bytes.
		assertEquals((byte) 0x81, new DT_ap_05_sms_and_cbs_04_csca_out_04_set("00882").GetBuffer()[0]);
		assertEquals((byte) 0x81, new DT_ap_05_sms_and_cbs_04_csca_out_04_set("12345").GetBuffer()[0]);
		assertEquals((byte) 0xD0, new DT_ap_05_sms_and_cbs_04_csca_out_04_set("12#45").GetBuffer()[0]);
		assertArrayEquals(new byte[22], new DT_ap_05_sms_and_cbs_04_csca_out_04_set(null).GetBuffer());
	}
}
