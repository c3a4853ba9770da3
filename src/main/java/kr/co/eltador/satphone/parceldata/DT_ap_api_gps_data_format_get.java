/*
 * Packs a request into a fixed 250-byte buffer. The buffer holds a type, a date and a time, two
 * direction strings and three 8-byte doubles, laid out as in the table above. The constructor
 * hands all the values to main, which writes the numbers low byte first and converts the doubles
 * with toByteArray. GetBuffer returns the filled buffer. If either direction string is null, the
 * buffer stays all zero bytes.
 */
package kr.co.eltador.satphone.parceldata;

import java.nio.ByteBuffer;

public class DT_ap_api_gps_data_format_get {

	/*//////////////////////////////////////////////////////////////////////
	// Constant
	 */	
    static final String TAG = "DT_ap_api_gps_data_format_get";
    		
	/*//////////////////////////////////////////////////////////////////////
	// Variable
	 */	
	byte[]     mBuffer = new byte[250];
    String     lat_direction;
    String     lon_direction;
    double     latitude;
    double     longitude;
    double     altitude;

	/*//////////////////////////////////////////////////////////////////////
	// Function
	| 0 ~ 3 | 4 ~ 5      | 6           | 7         | 8          | 9         | 10        |
	| type  | date(year) | date(month) | date(day) | time(hour) | time(min) | time(sec) |
	| int   | short      | char        | char      | char       | char      | char      |
	| 11 ~ lat_direction | lon_direction | latitude 8byte | longitude 8byte | altitude 8byte |
	Numbers are stored little-endian.
	 */	
    public DT_ap_api_gps_data_format_get(int type, int date_year, int date_month, int date_day, int time_hour, int time_minute, int time_second,
    										String lat_direction, String lon_direction, double latitude, double longitude, double altitude){		
    	main(type, date_year, date_month, date_day, time_hour, time_minute, time_second, lat_direction, lon_direction, latitude, longitude, altitude);
    }

    private void main(int type, int date_year, int date_month, int date_day, int time_hour, int time_minute,
    				  int time_second, String lat_direction, String lon_direction, double latitude, double longitude, double altitude){ 	    	
    	int iPos = 0;
		
		if (lat_direction != null && lon_direction != null) 
		{
			// Each int is split with unsigned shifts and written lowest byte first. For example, a
			// type of 5 becomes 05 00 00 00 at offsets 0 to 3.
			mBuffer[iPos++] = (byte) (type >>> 0);		// int type;
			mBuffer[iPos++] = (byte) (type >>> 8);
			mBuffer[iPos++] = (byte) (type >>> 16);
			mBuffer[iPos++] = (byte) (type >>> 24);
			
			mBuffer[iPos++] = (byte) (date_year >>> 0);	// short date(year)
			mBuffer[iPos++] = (byte) (date_year >>> 8);
			
			// Month, day, hour, minute and second each keep only their lowest byte, one byte per
			// field, at offsets 6 to 10.
			mBuffer[iPos++] = (byte) (date_month >>> 0); // char DATE
			mBuffer[iPos++] = (byte) (date_day >>> 0);

			mBuffer[iPos++] = (byte) (time_hour >>> 0);	// char TIME
			mBuffer[iPos++] = (byte) (time_minute >>> 0);
			mBuffer[iPos++] = (byte) (time_second >>> 0);
			
			// The latitude direction begins at offset 11. Later offsets are computed from
			// String.length(), while the copies use getBytes().length, so the layout stays
			// contiguous only when each character encodes to one byte. For example, "N" and "E"
			// place the longitude direction at 12, latitude at 13 to 20, longitude at 21 to 28 and
			// altitude at 29 to 36.
			System.arraycopy(lat_direction.getBytes(), 0, mBuffer, iPos, lat_direction.getBytes().length);
			System.arraycopy(lon_direction.getBytes(), 0, mBuffer, lat_direction.length()+11, lon_direction.getBytes().length);
			System.arraycopy(toByteArray(latitude), 0, mBuffer,  lat_direction.length()+11+lon_direction.length(), 8);
			System.arraycopy(toByteArray(longitude), 0, mBuffer,  lat_direction.length()+11+lon_direction.length()+8, 8);
			System.arraycopy(toByteArray(altitude), 0, mBuffer,  lat_direction.length()+11+lon_direction.length()+8+8, 8);
		}
    }
    
    /**
     * ByteBuffer writes the double big-endian by default, and the loop reverses the bytes into
     * little-endian order. For example, 1.0 is 3F F0 00 00 00 00 00 00 big-endian and becomes 00
     * 00 00 00 00 00 F0 3F.
     */
    public static byte[] toByteArray(double value) {
		byte[] bytes = new byte[8];
		byte[] b = new byte[8];
		ByteBuffer.wrap(b).putDouble(value);
		for (int i = 0; i < 8; i++) {
			bytes[i] = b[7 - i];
		}
		return bytes;
	}
    
    /**
     * This reads the bytes in ByteBuffer's big-endian order, without the reversal that toByteArray
     * applies.
     */
    public static double toDouble(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getDouble();
	}
    
	public byte[] GetBuffer(){ return mBuffer; }
}
