package kr.co.eltador.satphone;

/**
 * One frame of the link to the handset. set() fills mMsg with the same 7-byte header that
 * CommRill.sendSatAPIMain writes: total length (low byte first), 0x00, 0xFF, group (main),
 * command (sub), kind (type), followed by the data. Null data gives the header alone.
 */
public class apMsg {

	public byte[] mMsg = null;

	public void set(byte type, byte main, byte sub, byte[] data) {
		int iSize = 7;
		if (data != null) {
			iSize += data.length;
		}

		byte[] msg = new byte[iSize];
		msg[0] = (byte) (iSize & 0xFF);
		msg[1] = (byte) ((iSize >> 8) & 0xFF);
		msg[2] = (byte) 0x00;
		msg[3] = (byte) 0xFF;
		msg[4] = main;
		msg[5] = sub;
		msg[6] = type;
		if (data != null) {
			System.arraycopy(data, 0, msg, 7, data.length);
		}
		mMsg = msg;
	}
}
