package kr.co.eltador.handset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;

/** The handset stand-in over piped streams, as the app's Bluetooth socket joins it. */
@RunWith(RobolectricTestRunner.class)
public class HandsetTest {
	private final Handset h = new Handset();
	private PipedOutputStream app;
	private PipedInputStream fromHandset;

	private void attach() throws IOException {
		PipedInputStream sink = new PipedInputStream(65536);
		app = new PipedOutputStream(sink);
		PipedOutputStream feeder = new PipedOutputStream();
		fromHandset = new PipedInputStream(feeder, 65536);
		h.attach(sink, feeder);
	}

	@After
	public void tearDown() {
		h.linkOff();
	}

	/** writes the frame the app would write: header, then payload */
	private void send(int group, int cmd, int kind, byte[] payload) throws IOException {
		byte[] f = new byte[7 + payload.length];
		f[0] = (byte) f.length;
		f[1] = (byte) (f.length >> 8);
		f[3] = (byte) 0xFF;
		f[4] = (byte) group;
		f[5] = (byte) cmd;
		f[6] = (byte) kind;
		System.arraycopy(payload, 0, f, 7, payload.length);
		app.write((Handset.hex(f) + "\r\n").getBytes(StandardCharsets.US_ASCII));
		app.flush();
	}

	/** the next line the handset wrote that starts with prefix (hex of length, 00FF, group, command, kind) */
	private String next(String prefix) throws Exception {
		StringBuilder line = new StringBuilder();
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			if (fromHandset.available() == 0) {
				Thread.sleep(5);
				continue;
			}
			int c = fromHandset.read();
			if (c != '\r' && c != '\n') {
				line.append((char) c);
			} else if (line.length() > 0) {
				if (line.toString().startsWith(prefix) || line.length() > 4 && line.substring(4).startsWith(prefix))
					return line.toString();
				line.setLength(0);
			}
		}
		throw new AssertionError("no line " + prefix);
	}

	private static byte[] pinRequest(int entry, int puk, String pukCode, String pin) {
		byte[] d = new byte[21];
		d[0] = (byte) entry;
		d[1] = (byte) puk;
		System.arraycopy(pukCode.getBytes(), 0, d, 2, pukCode.length());
		d[10] = (byte) pin.length();
		System.arraycopy(pin.getBytes(), 0, d, 11, pin.length());
		return d;
	}

	@Test
	public void dialledCallRingsConnectsAndEndsWhenTheFarEndHangsUp() throws Exception {
		h.alertDelayMs = 0;
		h.answerDelayMs = 50;
		attach();
		send(2, 2, 1, Arrays.copyOf("0123456789".getBytes(), 82));
		next("00FF02020201");							// dial accepted
		next("00FF02140100");							// call list changed
		next("00FF081B0300");							// connected
		send(3, 0x11, 2, new byte[0]);
		byte[] call = Handset.unhex(next("00FF031102"));
		assertEquals(0, call[7]);						// a data line
		assertEquals(0, call[10]);						// active
		assertEquals("0123456789", new String(call, 13, 10, StandardCharsets.US_ASCII));
		next("00FF03110201");
		h.hangup();
		next("00FF02020303");							// NO CARRIER
		send(3, 0x11, 2, new byte[0]);
		assertEquals("080000FF03110201", next("00FF031102"));	// no call left
		assertEquals(Arrays.asList("0123456789"), h.dialled());
	}

	@Test
	public void pinAttemptsCountDownToPukWhichSetsANewPin() throws Exception {
		h.st.pinLock = true;
		attach();
		send(4, 2, 2, pinRequest(0, 0, "", ""));
		assertTrue(new String(Handset.unhex(next("00FF040202")), StandardCharsets.US_ASCII).contains("SIM PIN"));
		next("00FF04020201");
		for (int code : new int[] { 16, 16, 12 }) {
			send(4, 2, 2, pinRequest(1, 0, "", "0000"));
			byte[] err = Handset.unhex(next("00FF040202"));
			assertEquals(2, err[7]);
			assertEquals(code, (err[9] & 0xFF) | (err[10] & 0xFF) << 8);
		}
		send(4, 2, 2, pinRequest(1, 1, "12345678", "4321"));
		assertEquals("080000FF04020201", next("00FF040202"));
		send(4, 2, 2, pinRequest(1, 0, "", "4321"));
		assertEquals("080000FF04020201", next("00FF040202"));
	}

	@Test
	public void smsGoesOutAfterThePromptAndGpsPositionParses() throws Exception {
		attach();
		byte[] sms = new byte[308];
		System.arraycopy("+882161".getBytes(), 0, sms, 105, 7);
		sms[104] = 7;
		sms[141] = 1;
		sms[142] = 1;
		sms[143] = 2;											// "Hi": 2 characters,
		sms[144] = (byte) 0xC8;									// as packed GSM septets
		sms[145] = 0x34;
		send(5, 0x0D, 1, sms);
		next(">");
		send(5, 0x0D, 1, sms);
		assertEquals("090000FF050D0201FF", next("00FF050D02"));
		assertEquals("Hi", h.sentSms().get(0)[1]);

		send(9, 0x0F, 3, new byte[] { 60, 0 });
		next("00FF090F0301");
		DT_ap_09_gps_0F_gpshelper_in_01_indi pos = new DT_ap_09_gps_0F_gpshelper_in_01_indi(Handset.unhex(next("00FF090F01")));
		assertEquals("N", pos.getLatDirection());
		assertEquals(h.st.latitude, pos.getLatitude(), 1e-9);
		assertEquals(h.st.longitude, pos.getLongitude(), 1e-9);
	}
}
