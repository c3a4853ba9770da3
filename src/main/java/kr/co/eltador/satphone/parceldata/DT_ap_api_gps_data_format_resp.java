/*
 * Decodes a coordinate-format response into strings. Offset 7 is a result byte, and the type at
 * offsets 8 and 9 selects which fields to fill. Each text field is a length byte followed by a
 * fixed-size slot, so main advances past whole slots regardless of the text length. Fields that
 * the chosen type does not fill keep their empty defaults, and the Qiblah field stays null.
 */
package kr.co.eltador.satphone.parceldata;

import java.nio.ByteBuffer;

public class DT_ap_api_gps_data_format_resp {
	
	static final String TAG = "DT_ap_api_gps_data_format_resp";
	
	byte mValueOfReturn = 0;
	int mType = 0;
	String mBasicLatitude = "";
	String mBasicLongitude = "";
	String mMgresZone = "";
	String mMgreEeasting  = "";
	String mMgresNorthing = "";
	String mUtmZone = "";
	String mUtmHemisphere = "";
	String mUtmEasting = "";
	String mUtmNorthing = "";
	String mQiblah;
	
	public DT_ap_api_gps_data_format_resp(byte[] raw_data) {
		main(raw_data);
	}

	/**
	 * This reverses the 8 bytes starting at pos, so it reads a little-endian double. Main does not
	 * call it.
	 */
	public static double toDouble(byte[] inData, int pos) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = inData[pos + 7 - i];
		}
		return ByteBuffer.wrap(b).getDouble();
	}

	public void main(byte[] raw_data) {

		byte mLen = 0;
		int iPos = 6 + 1; // commandType 1byte skip
		mValueOfReturn = raw_data[iPos];
		iPos++;

		// When the result byte is 1, nothing more is parsed.
		if (mValueOfReturn != 1) {

			// The type takes its low byte from index 8 and its high byte from index 9. After the
			// skip, iPos is 10, and each case adds 2 more to reach the first length byte at offset
			// 12.
			mType = (raw_data[9] << 8) + (raw_data[iPos] << 0);
			iPos += 2;

			switch (mType) {
			case 0: // Basic
			case 1:
			case 2:
			case 3:
				iPos += 2;
				mLen = raw_data[iPos];
				iPos++;
				// split the text at the degree sign (0xb0)
				int skip = 0;
				// The scan uses the fixed index 13, which equals iPos here, to find the first 0xB0
				// byte. The text is split there, and that byte is replaced with a Java degree
				// character. For example, with mLen 10 and the byte at position 2, the parts are
				// bytes 13 and 14 and then 16 through 22. If no such byte is found, skip stays 0
				// and the first character is dropped.
				for(int startPos=0;startPos<mLen;startPos++){
					if(raw_data[13+startPos] == (byte)0xb0){
						skip = startPos;
						break;
					}
				}
				String mlat1 = new String(raw_data, iPos, skip);
				String mlat2 = new String(raw_data, iPos+skip+1, mLen-skip-1);
				mBasicLatitude = mlat1 + "°" + mlat2;
				// The latitude slot is 30 bytes, so the longitude length sits at 43 and its text
				// starts at 44. That matches the fixed 44 in the next scan.
				iPos += 30;
				
				mLen = raw_data[iPos];
				iPos++;
				skip = 0;
				for(int startPos=0;startPos<mLen;startPos++){
					if(raw_data[44+startPos] == (byte)0xb0){
						skip = startPos;
						break;
					}
				}
				String mlog1 = new String(raw_data, iPos, skip);
				String mlog2 = new String(raw_data, iPos+skip+1, mLen-skip-1);
				mBasicLongitude = mlog1 + "°" + mlog2;
				iPos += 30;			
				break;
			case 4: // MGRS
				iPos += 2;
				mLen = raw_data[iPos];
				iPos++;
				// Each MGRS field has a length byte followed by a 15-byte slot, so the lengths sit
				// at offsets 12, 28 and 44.
				mMgresZone = new String(raw_data, iPos, mLen);
				iPos += 15;
				
				mLen = raw_data[iPos];
				iPos++;
				mMgreEeasting = new String(raw_data, iPos, mLen);
				iPos += 15;
				
				mLen = raw_data[iPos];
				iPos++;
				mMgresNorthing = new String(raw_data, iPos, mLen);
				iPos += 15;
				break;
			case 5: // UTM
				iPos += 2;
				mLen = raw_data[iPos];
				iPos++;
				// The UTM fields use the same length-plus-15-byte slots, with lengths at offsets
				// 12, 28, 44 and 60.
				mUtmZone = new String(raw_data, iPos, mLen);
				iPos += 15;
				
				mLen = raw_data[iPos];
				iPos++;
				mUtmHemisphere = new String(raw_data, iPos, mLen);
				iPos += 15;
				
				mLen = raw_data[iPos];
				iPos++;
				mUtmEasting = new String(raw_data, iPos, mLen);
				iPos += 15;
				
				mLen = raw_data[iPos];
				iPos++;
				mUtmNorthing = new String(raw_data, iPos, mLen);
				iPos += 15;
				break;
			case 6: // QIBLAH 
				iPos += 2;
				mLen = raw_data[iPos];
				iPos++;
				mQiblah = new String(raw_data, iPos, mLen);
				break;
			default:
				break;
			}// switch
		}
	}

	public byte getValueOfReturn() {
		return mValueOfReturn;
	}

	public int getType() {
		return mType;
	}

	public String getBasicLatitude() {
		return mBasicLatitude;
	}

	public String getBasicLongitude() {
		return mBasicLongitude;
	}

	public String getMgresZone() {
		return mMgresZone;
	}

	public String getMgreEeasting() {
		return mMgreEeasting;
	}

	public String getMgresNorthing() {
		return mMgresNorthing;
	}

	public String getUtmZone() {
		return mUtmZone;
	}

	public String getUtmHemisphere() {
		return mUtmHemisphere;
	}

	public String getUtmEasting() {
		return mUtmEasting;
	}

	public String getUtmNorthing() {
		return mUtmNorthing;
	}

	public String getQiblah(){
		return mQiblah;
	}
}
