/*
 * Decodes a response that has a result byte at offset 7, a dcs value at offsets 8 and 9, and a
 * little-endian length at offsets 12 and 13. The data starts at offset 14. Only a dcs of 0 copies
 * data into the fixed 1600-byte array, and nothing beyond the result byte is parsed when the
 * result byte is 1.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_api_sms_dcs_resp {
	
	static final String TAG = "DT_ap_api_sms_dcs_resp";
	
	byte mValueOfReturn = 0;
	int mDcs = 0;
	int mLengthOfData = 0;
	byte[] mData = new byte[1600];
		
	public DT_ap_api_sms_dcs_resp(byte[] raw_data) {
		main(raw_data);
	}

	public void main(byte[] raw_data) {

		int iPos = 6 + 1; // commandType 1byte skip
		mValueOfReturn = raw_data[iPos];
		iPos++;

		if (mValueOfReturn != 1) {

			mDcs = (raw_data[9] << 8) + (raw_data[iPos] << 0);
			iPos += 4;

			// little-endian 16-bit length
			mLengthOfData = ((raw_data[iPos] & 0xff) << 0) + ((raw_data[13] & 0xff) << 8) + 0 + 0;
			iPos += 2; 

			switch(mDcs){
			case 0:
				// The length is clamped to the declared length, the array size and the bytes
				// remaining after offset 14, so the copy stays inside both arrays.
				mLengthOfData = Math.min(mLengthOfData, Math.min(mData.length, Math.max(0, raw_data.length - iPos)));
				System.arraycopy(raw_data, iPos, mData, 0, mLengthOfData); 
				break;
			}
		}
	}

	public byte getValueOfReturn() {
		return mValueOfReturn;
	}

	public int getDcs() {
		return mDcs;
	}
	public int getLengthOfData(){
		return mLengthOfData;
	}

	public byte[] getData() {
		return mData;
	}
}
