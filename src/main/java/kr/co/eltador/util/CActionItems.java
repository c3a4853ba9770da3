package kr.co.eltador.util;

/**
 * Names the command a handset frame belongs to by the broadcast action the app uses for it.
 */
public class CActionItems {

	/**
	 * Reads the group (byte 4) and command (byte 5) of a frame. The values are the literals the
	 * receivers use, so they may be compared with ==, as DT_Cme_Error does. A frame of another
	 * command, or shorter than 6 bytes, gives null.
	 */
	public static String getActionItem(byte[] frame) {
		if (frame == null || frame.length < 6)
			return null;

		int group = frame[4];
		int command = frame[5];

		if (group == 0x04 && command == 0x02)		// enter PIN1
			return "_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_";
		if (group == 0x04 && command == 0x03)		// enter PIN2
			return "_kr.co.eltador.app.ACTION_ME_RETURN_PIN2_";
		if (group == 0x09 && command == 0x06)		// GPS position require
			return "_kr.co.eltador.app.ACTION_GPS_GPSREQUIRE";
		if (group == 0x0A && command == 0x01)		// CME error
			return "_kr.co.eltador.app.ACTION_MOBILE_ERROR_CME_";
		if (group == 0x0A && command == 0x02)		// CMS error
			return "_kr.co.eltador.app.ACTION_MOBILE_ERROR_CMS_";
		return null;
	}
}
