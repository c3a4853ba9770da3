/*
 * Packs outgoing data into a fixed 1600-byte buffer. The layout is a 4-byte little-endian dcs, a
 * 2-byte little-endian len, and then len data bytes from offset 6. For example, a dcs of 8 and a
 * len of 4 give 08 00 00 00 04 00 followed by the four data bytes.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_api_sms_gsmdata_get {
	
	/*//////////////////////////////////////////////////////////////////////
	// Constant
	 */	
    static final String TAG = "DT_ap_api_sms_dcs_get";
    		
	/*//////////////////////////////////////////////////////////////////////
	// Variable
	 */

	byte[] mBuffer = new byte[1600];
	String data;
	
    public DT_ap_api_sms_gsmdata_get(int dcs, byte[] data, int len){
    	main(dcs, data, len);
    }

    private void main(int dcs, byte[] data, int len){
    	int iPos = 0;
    	
    	if (data != null && data != null) {
    		mBuffer[iPos++] = (byte) (dcs >>> 0);
			mBuffer[iPos++] = (byte) (dcs >>> 8);
			mBuffer[iPos++] = (byte) (dcs >>> 16);
			mBuffer[iPos++] = (byte) (dcs >>> 24);
    		mBuffer[iPos++] = (byte) (len >>> 0);
			mBuffer[iPos++] = (byte) (len >>> 8);
			
			System.arraycopy(data, 0, mBuffer, iPos, len);
		}
    }
    
	public byte[] GetBuffer(){ return mBuffer; }
}
