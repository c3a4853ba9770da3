/*
 * Packs outgoing data into a fixed 1600-byte buffer. The buffer starts with a two-byte
 * little-endian count equal to half of len, followed by len data bytes starting at offset 2.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_api_sms_dcs_get {
	
	/*//////////////////////////////////////////////////////////////////////
	// Constant
	 */	
    static final String TAG = "DT_ap_api_sms_dcs_get";
    		
	/*//////////////////////////////////////////////////////////////////////
	// Variable
	 */

	byte[] mBuffer = new byte[1600];

    public DT_ap_api_sms_dcs_get(byte[] data, int len){
    	main(data, len);
    }

    private void main(byte[] data, int len){
    	int iPos = 0;
    	
    	if (data != null && data != null) {
			// The integer division means an odd len rounds down. For example, a len of 10 writes
			// 05 00.
			mBuffer[iPos++] = (byte) (len/2 >>> 0);
			mBuffer[iPos++] = (byte) (len/2 >>> 8);
			System.arraycopy(data, 0, mBuffer, iPos, len);
		}
    }
    
	public byte[] GetBuffer(){ return mBuffer; }
}
