/*
 * Builds an empty request payload: GetBuffer returns the zero-length array that the constructor
 * creates.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_05_sms_and_cbs_07_cscb_out_02_get {
	
	static final String TAG = "DT_ap_05_sms_and_cbs_07_cscb_out_02_get";

	public DT_ap_05_sms_and_cbs_07_cscb_out_02_get() {
		
		main();
	}
	
	byte mBuffer[];
	
	private void main() {
		
		mBuffer = new byte[0];
	}
	
	public byte[] GetBuffer() {
		
		return mBuffer;
	}
}
