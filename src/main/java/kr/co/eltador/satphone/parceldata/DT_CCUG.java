/*
 * Decodes a CCUG response frame into an end-of-data flag and, when more data follows, a mode byte
 * and an index byte, and passes these through a Parcel. The flag is byte 7, and mode and index
 * follow at bytes 8 and 9.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_CCUG implements Parcelable {

	CommRill.End_of_data_Type eType;	//가변의 존재 유무를 구분할 수 있다.
	int    mCmeError;					//+CME ERROR 일때 참조
	byte mode;
	byte index;
	
	public DT_CCUG(byte[] raw_data) {
		eType = CommRill.End_of_data_Type.None;
		SetReturnValue(raw_data);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only type, mode and index are parcelled, in the order the Parcel constructor reads them
		// back.
		dest.writeInt(eType.ordinal());
		dest.writeByte(mode);
		dest.writeByte(index);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public DT_CCUG(Parcel src) {
		eType = CommRill.End_of_data_Type.values()[src.readInt()];		
		mode = src.readByte();
		index = src.readByte();
	}

	public static final Parcelable.Creator<DT_CCUG> CREATOR = new Parcelable.Creator<DT_CCUG>() {
		public DT_CCUG createFromParcel(Parcel in) {
	    	return new DT_CCUG(in);
		}

		public DT_CCUG[] newArray(int size) {
	    	return new DT_CCUG[size];
		}
	};
	
	// 결과값 설정
	private void SetReturnValue(byte[] raw_data){
		// Read position in raw_data, starting at the flag byte.
		int iPos=7;
		
		switch(raw_data[iPos]){
		case 0x00: eType = CommRill.End_of_data_Type.Not_end; 	break;		//가변
		case 0x01: eType = CommRill.End_of_data_Type.End_of_data; break;	//가변
		default:   eType = CommRill.End_of_data_Type.None;		break;
		}
		iPos++;
		if(raw_data[0] > 9 && eType == CommRill.End_of_data_Type.CME_Error) { 
			mCmeError = 
					( ((int)raw_data[iPos  ] & 0x000000FF) )  |   ( (((int)raw_data[9]) << 8) & 0x0000FF00 );  
			iPos+=2;	
		}
		// Mode and index are read only for flag 0x00 (Not_end); for End_of_data or None they keep
		// their default 0.
		if(eType == CommRill.End_of_data_Type.Not_end){
			mode = raw_data[iPos++];
			index = raw_data[iPos++];
		}
	}
	
	public CommRill.End_of_data_Type getEndofdataType() {
		return eType;
	}
	public int getMode() {
		return mode;
	}
	public int getIndex() {
		return index;
	}
	public int getCmeError() {
		return mCmeError;
	}
}
