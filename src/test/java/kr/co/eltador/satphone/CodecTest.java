package kr.co.eltador.satphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import kr.co.eltador.satphone.parceldata.DT_ap_api_gps_data_format_get;
import kr.co.eltador.satphone.parceldata.DT_ap_api_gps_data_format_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_dcs_get;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_dcs_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_gsmdata_get;
import kr.co.eltador.satphone.parceldata.DT_ap_api_sms_gsmdata_resp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The codec stand-in (stubs/codec) through CommRill's own static calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecTest
{
	private static DT_ap_api_sms_dcs_resp coding(String text)
	{
		byte[] utf16 = text.getBytes(StandardCharsets.UTF_16LE);
		return new DT_ap_api_sms_dcs_resp(CommRill.sms_dcs_get(new DT_ap_api_sms_dcs_get(utf16, utf16.length).GetBuffer()));
	}

	private static String decoded(int dcs, byte[] data)
	{
		DT_ap_api_sms_gsmdata_resp resp = new DT_ap_api_sms_gsmdata_resp(
				CommRill.sms_data_get(new DT_ap_api_sms_gsmdata_get(dcs, data, data.length).GetBuffer()));
		return new String(resp.getData(), StandardCharsets.UTF_16LE);
	}

	private static DT_ap_api_gps_data_format_resp format(int type, String ns, String ew, double lat, double lon)
	{
		return new DT_ap_api_gps_data_format_resp(CommRill.gps_format_get(
				new DT_ap_api_gps_data_format_get(type, 24, 3, 5, 7, 8, 9, ns, ew, lat, lon, 38.0).GetBuffer()));
	}

	@Test
	public void framesCrossTheLinkAsHexAndOkOrErrorCloseTheLastCommand()
	{
		byte[] frame = { 0x09, 0x00, 0x00, (byte) 0xFF, 0x0B, 0x01, 0x02, (byte) 0xAB, 0x0C };
		String line = CommRill.GetSatString(frame);
		assertEquals("090000FF0B0102AB0C", line);
		assertArrayEquals(frame, CommRill.GetSatBuffer(line));
		assertArrayEquals(frame, CommRill.GetSatBuffer(line.toLowerCase()));

		assertArrayEquals(new byte[] { 8, 0, 0, (byte) 0xFF, 0x0B, 0x01, 0x02, 0x01 }, CommRill.GetSatBuffer("OK"));
		assertArrayEquals(new byte[] { 10, 0, 0, (byte) 0xFF, 0x0B, 0x01, 0x02, 0x02, 0, 0 }, CommRill.GetSatBuffer("ERROR"));

		assertEquals(0, CommRill.GetSatBuffer("0A0").length);	// odd length
		assertEquals(0, CommRill.GetSatBuffer("0G").length);	// not a hex digit
	}

	@Test
	public void gsmTextIsPackedSevenBitAndAnythingElseGoesUcs2()
	{
		DT_ap_api_sms_dcs_resp gsm = coding("hellohello");
		assertEquals(0, gsm.getValueOfReturn());
		assertEquals(0, gsm.getDcs());
		assertEquals(9, gsm.getLengthOfData());
		byte[] packed = { (byte) 0xE8, 0x32, (byte) 0x9B, (byte) 0xFD, 0x46, (byte) 0x97, (byte) 0xD9, (byte) 0xEC, 0x37 };
		for (int i = 0; i < packed.length; i++)
			assertEquals(packed[i], gsm.getData()[i]);

		assertEquals(0, coding("@£$¥èéÄÖÑÜ§¿äöñüà ΔΦΓΛΩΠΨΣΘΞ").getDcs());
		assertEquals(8, coding("price 5€").getDcs());	// extension table: not in a 7-bit page
		assertEquals(8, coding("안녕").getDcs());
	}

	@Test
	public void gsmDataDecodesPerItsCoding()
	{
		assertEquals("hellohello", decoded(0, new byte[] { (byte) 0xE8, 0x32, (byte) 0x9B, (byte) 0xFD, 0x46, (byte) 0x97,
				(byte) 0xD9, (byte) 0xEC, 0x37 }));
		assertEquals("€", decoded(0, new byte[] { (byte) 0x9B, 0x32 }));	// escape 0x1B, 0x65
		assertEquals("가A", decoded(8, new byte[] { (byte) 0xAC, 0x00, 0x00, 0x41 }));
		assertEquals("é", decoded(4, new byte[] { (byte) 0xE9 }));

		// seven characters leave seven spare bits: the CR filling them is not read back as text
		DT_ap_api_sms_dcs_resp seven = coding("1234567");
		byte[] data = new byte[seven.getLengthOfData()];
		System.arraycopy(seven.getData(), 0, data, 0, data.length);
		assertEquals("1234567", decoded(0, data));
	}

	@Test
	public void positionFormats()
	{
		DT_ap_api_gps_data_format_resp dd = format(0, "N", "E", 33.3, 44.4);
		assertEquals("33.30000°N", dd.getBasicLatitude());
		assertEquals("44.40000°E", dd.getBasicLongitude());
		DT_ap_api_gps_data_format_resp dms = format(1, "S", "W", 33.3, 44.4);
		assertEquals("33°18'00.00\"S", dms.getBasicLatitude());
		assertEquals("44°24'00.00\"W", dms.getBasicLongitude());
		assertEquals("33°18.00'N", format(3, "N", "E", 33.3, 44.4).getBasicLatitude());

		// GeographicLib's GeoConvert example: 33.3 44.4 is 38n 444140.54 3684706.36, 38SMB4414084706
		DT_ap_api_gps_data_format_resp utm = format(5, "N", "E", 33.3, 44.4);
		assertEquals("38", utm.getUtmZone());
		assertEquals("N", utm.getUtmHemisphere());
		assertEquals("444140", utm.getUtmEasting());
		assertEquals("3684706", utm.getUtmNorthing());
		DT_ap_api_gps_data_format_resp mgrs = format(4, "N", "E", 33.3, 44.4);
		assertEquals("38SMB", mgrs.getMgresZone());
		assertEquals("44140", mgrs.getMgreEeasting());
		assertEquals("84706", mgrs.getMgresNorthing());

		// New York faces Mecca at about 58.5 degrees east of north
		String qiblah = format(6, "N", "W", 40.7128, 74.0060).getQiblah();
		assertTrue(qiblah, qiblah.startsWith("Lat 40.71280°N Lon 74.00600°W Alt 38.0m 2024/03/05 07:08:09 Z Qiblah "));
		double bearing = Double.parseDouble(qiblah.substring(qiblah.lastIndexOf(' ') + 1, qiblah.length() - 1));
		assertEquals(58.5, bearing, 0.3);
	}
}
