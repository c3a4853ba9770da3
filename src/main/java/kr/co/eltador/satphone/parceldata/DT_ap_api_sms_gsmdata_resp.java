/*
 * Decodes a response that has a result byte at offset 7 and a little-endian count at offsets 8 and
 * 9. The data follows from offset 10 and is twice the count in bytes. The data is copied only when
 * the result byte is not 1 and the count is above zero; otherwise getData returns null.
 */
package kr.co.eltador.satphone.parceldata;

import java.nio.ByteBuffer;

public class DT_ap_api_sms_gsmdata_resp {
	
	static final String TAG = "DT_ap_api_sms_gsmdata_resp";
	
	byte mValueOfReturn = 0;
	int mLengthOfData = 0;
	byte[] mData;
		
	public DT_ap_api_sms_gsmdata_resp(byte[] raw_data) {
		main(raw_data);
	}

	public void main(byte[] raw_data) {

		int iPos = 6 + 1; // commandType 1byte skip
		mValueOfReturn = raw_data[iPos];
		iPos++;

		if (mValueOfReturn != 1) {
			mLengthOfData = ((raw_data[iPos] & 0xff) << 0) + ((raw_data[9] & 0xff) << 8) + 0 + 0;
			iPos += 2;
			// The count is limited to half of the bytes remaining after offset 10. For example, a
			// 20-byte frame that declares 8 has 10 bytes remaining, so the count becomes 5 and 10
			// bytes are copied.
			mLengthOfData = Math.min(mLengthOfData, Math.max(0, raw_data.length - iPos) / 2);
			
			if(mLengthOfData > 0){				
				mData = new byte[mLengthOfData*2];
				System.arraycopy(raw_data, iPos, mData, 0, mLengthOfData*2); 
			}
		}
	}

	/**
	 * This reads a little-endian double by reversing 8 bytes. Main does not call it.
	 */
	public static double toDouble(byte[] inData, int pos) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = inData[pos + 7 - i];
		}
		return ByteBuffer.wrap(b).getDouble();
	}

	public byte getValueOfReturn() {
		return mValueOfReturn;
	}

	public byte[] getData() {
		return mData;
	}
	
	public int getLengthOfData(){
		return mLengthOfData;
	}
}
