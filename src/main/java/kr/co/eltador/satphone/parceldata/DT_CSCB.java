/*
 * Decodes a CSCB response frame into an end-of-data flag, a status byte, up to eight five-byte
 * message-id entries and up to forty DCS bytes, and parcels them. Counts taken from a frame are
 * clamped to the 40-byte arrays and to the bytes actually present, and counts read from a Parcel
 * are clamped to the arrays, so reads stay inside both buffers.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_CSCB implements Parcelable {

	CommRill.End_of_data_Type eType;		//가변의 존재 유무를 구분할 수 있다.
	byte status;							//(0=disabled 1=enable 2=query-ok 3=query-fail)
	byte totalMIDS;
	byte []MIDS = new byte[40];				//Message ID 최대 8개...
	byte totalDCS;
	byte []DCS = new byte[40];				//DCS  최대 8개...
	
	public DT_CSCB(byte[] raw_data) {
		eType = CommRill.End_of_data_Type.None;
		status = 0;
		totalMIDS = 0;
		MIDS = new byte[40];				//Message ID 최대 8개...
		totalDCS = 0;
		DCS = new byte[40];					//DCS  최대 8개...

		SetReturnValue(raw_data);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eType.ordinal());
		dest.writeByte(status);
		dest.writeByte(totalMIDS);
		
		// Each counted MID entry writes five bytes, so the Parcel constructor has to read the same
		// count with the same stride.
		for(int i=0, j=0; j<totalMIDS; j++) {
			dest.writeByte(MIDS[i++]);
			dest.writeByte(MIDS[i++]);
			dest.writeByte(MIDS[i++]);
			dest.writeByte(MIDS[i++]);
			dest.writeByte(MIDS[i++]);
		}
		dest.writeByte(totalDCS);
		if(totalDCS > 0){
			for(int i=0; i<totalDCS; i++)
				dest.writeByte(DCS[i]);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public DT_CSCB(Parcel src) {
		eType = CommRill.End_of_data_Type.values()[src.readInt()];		
		status = src.readByte();
		// The count is clamped to eight entries (40 / 5) so a larger value cannot overrun MIDS; a
		// byte of 0x80 or more reads as negative and becomes 0.
		totalMIDS = clampCount(src.readByte(), MIDS.length / 5);
		
		for(int i=0, j=0; j<totalMIDS; j++) {
			MIDS[i++] = src.readByte();
			MIDS[i++] = src.readByte();
			MIDS[i++] = src.readByte();
			MIDS[i++] = src.readByte();
			MIDS[i++] = src.readByte();
		}
		
		totalDCS = clampCount(src.readByte(), DCS.length);
		for(int i=0;  i<totalDCS; i++)
			DCS[i] = src.readByte();
	}

	public static final Parcelable.Creator<DT_CSCB> CREATOR = new Parcelable.Creator<DT_CSCB>() {
		public DT_CSCB createFromParcel(Parcel in) {
	    	return new DT_CSCB(in);
		}

		public DT_CSCB[] newArray(int size) {
	    	return new DT_CSCB[size];
		}
	};
	
	// 결과값 설정
	private void SetReturnValue(byte[] raw_data){
		int iPos=7;
		
		switch(raw_data[iPos]){ 
		case 0x00: eType = CommRill.End_of_data_Type.Not_end; 		break;	//가변
		case 0x01: eType = CommRill.End_of_data_Type.End_of_data; 	break;	//가변
		default:   eType = CommRill.End_of_data_Type.None;			break;
		}
		iPos++;

		// Frame layout: flag at 7, status at 8, MID count at 9, entries from 10.
		status = raw_data[iPos++];			//(0=disabled 1=enable 2=query-ok 3=query-fail)
		byte rawMIDS = raw_data[iPos++];	//Message ID 최대 8개...
		// Example: a 26-byte frame claiming 5 entries has (26 - 10) / 5 = 3 whole entries left, so
		// totalMIDS is 3.
		totalMIDS = clampCount(rawMIDS, Math.min(MIDS.length / 5, (raw_data.length - iPos) / 5));
		
		for(int i=0, j=0; j<totalMIDS; j++) {
			MIDS[i++] = raw_data[iPos++];
			MIDS[i++] = raw_data[iPos++];
			MIDS[i++] = raw_data[iPos++];
			MIDS[i++] = raw_data[iPos++];
			MIDS[i++] = raw_data[iPos++];
		}
		
		// DCS block starts after 5 bytes per MID entry
		iPos = totalMIDS * 5 + 10;
		// A frame that ends before the DCS count byte yields no DCS bytes.
		if (iPos < raw_data.length) {
			byte rawDCS = raw_data[iPos++];	//DCS  최대 8개...
			totalDCS = clampCount(rawDCS, Math.min(DCS.length, raw_data.length - iPos));
		} else {
			totalDCS = 0;
		}
		for(int i=0;  i<totalDCS; i++)
			DCS[i] = raw_data[iPos++];
	}

	/**
	 * A negative count (a sign-extended byte of 0x80 or more) or a non-positive limit gives zero;
	 * otherwise the smaller of count and max is returned.
	 */
	private static byte clampCount(int count, int max) {
		if (count < 0 || max <= 0)
			return 0;
		return (byte) Math.min(count, max);
	}
	
	public CommRill.End_of_data_Type getEndofdataType() {
		return eType;
	}
	public int getStatus() {
		return status;
	}
	public int getTotalMIDS() {
		return totalMIDS;
	}
	public byte[] getMIDS() {
		return MIDS;
	}
	public int getTotalDCS() {
		return totalDCS;
	}
	public byte[] getDCS() {
		return DCS;
	}
    /**
     * Decodes lenUnicodeSize UTF-16 chars stored low byte first, starting at iStartPos; for
     * example bytes 0x41, 0x00 give 'A'.
     */
    private String bytesToStringUTFCustom(byte[] bytes, int iStartPos, int lenUnicodeSize) {
        char[] buffer = new char[lenUnicodeSize];

        for (int i = 0; i < lenUnicodeSize; i++) {
        	int bpos=i<<1;
            char c = (char)(((bytes[iStartPos + 1 + bpos] & 0xff) << 8) + (bytes[iStartPos + bpos] & 0xff));
            buffer[i] = c;
        }
        return new String(buffer);
    }
}
