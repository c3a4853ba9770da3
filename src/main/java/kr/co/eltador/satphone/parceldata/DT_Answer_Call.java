/*
 * Decodes a call-answer response frame into a result type, an optional two-byte value and, for the
 * CME case, an error code, and carries them across processes as a Parcelable. The result code sits
 * at byte 7 and its data at bytes 8 and 9.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Answer_Call implements Parcelable {

	CommRill.Call_Answer_Type eType;			//결과
	byte[] mValue;								//Connect_Text, +CME ERROR 일때 참조
	int    mCmeError;
	
	public DT_Answer_Call(byte[] raw_data) {
		eType = CommRill.Call_Answer_Type.None;
		mValue = null;
		SetReturnValue(raw_data);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor: type ordinal, value bytes, then error code.
		dest.writeInt(eType.ordinal());
		dest.writeByteArray(mValue);
		dest.writeInt(mCmeError);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public DT_Answer_Call(Parcel src) {
		eType = CommRill.Call_Answer_Type.values()[src.readInt()];
		mValue = src.createByteArray();
		mCmeError = src.readInt();
	}

	public static final Parcelable.Creator<DT_Answer_Call> CREATOR = new Parcelable.Creator<DT_Answer_Call>() {
		public DT_Answer_Call createFromParcel(Parcel in) {
	    	return new DT_Answer_Call(in);
		}

		public DT_Answer_Call[] newArray(int size) {
	    	return new DT_Answer_Call[size];
		}
	};
	
	// 결과값 설정
	private void SetReturnValue(byte[] raw_data){
		// Frames shorter than eight bytes throw here; Connect_Text and CME also read bytes 8 and
		// 9.
		switch(raw_data[7]){
			case 0x00: eType = CommRill.Call_Answer_Type.Connect; 		break;
			case 0x01: eType = CommRill.Call_Answer_Type.Connect_Text; 	break;
			case 0x02: eType = CommRill.Call_Answer_Type.No_Carrrier; 	break;
			case 0x03: eType = CommRill.Call_Answer_Type.OK; 			break;
			case 0x04: eType = CommRill.Call_Answer_Type.CME; 			

						// Builds a 16-bit little-endian code with byte 8 as the low byte and byte
						// 9 as the high byte; for example bytes 0x1E, 0x00 give 30.
						mCmeError = 
									( ((int)raw_data[8] & 0x000000FF) )  |   ( (((int)raw_data[9]) << 8) & 0x0000FF00 );  
						break;
			default:   eType = CommRill.Call_Answer_Type.None; 			break;
		}
	
		if(eType == CommRill.Call_Answer_Type.Connect_Text ||
				eType == CommRill.Call_Answer_Type.CME ) {
			mValue = new byte[2];
			mValue[0] =raw_data[8];
			mValue[1] =raw_data[9];
		}
	}
	
	public CommRill.Call_Answer_Type getReturnValue() {
		return eType;
	}
	public byte[] getValue() {
		return mValue;
	}
	public int getCmeError() {
		return mCmeError;
	}
}
