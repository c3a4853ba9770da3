/*
 * Parses a notification frame into a command type, an end-of-data flag, a return code and a CME
 * error value, and carries those four values across a Parcel. The byte-array constructor sets
 * defaults and then calls main, which reads fixed offsets from byte 6 on. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them, with enums sent as ordinals.
 * The getters expose the parsed values.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill.End_Of_Data_2_Type;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_ap_05_sms_and_cbs_04_csca_in_03_noti implements Parcelable {

	static final String TAG = "DT_ap_05_sms_and_cbs_04_csca_in_03_noti";

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_04_csca_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_04_csca_in_03_noti>() {
        public DT_ap_05_sms_and_cbs_04_csca_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_05_sms_and_cbs_04_csca_in_03_noti(in);
        }

        public DT_ap_05_sms_and_cbs_04_csca_in_03_noti[] newArray(int size) {
            return new DT_ap_05_sms_and_cbs_04_csca_in_03_noti[size];
        }
    };
	
	/**
	 * main overwrites the command type and end-of-data flag on every path, and the return code on
	 * most paths. mCmeError is not set here, so it stays at Java's default 0 unless the CME branch
	 * or the END branch assigns it.
	 */
	public DT_ap_05_sms_and_cbs_04_csca_in_03_noti (byte[] raw_data) {
		
		mCommandType = 0x00;
		mEndOfData = End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn = Response_Common_Type.None;
		
		main(raw_data);
	}
	
	public int describeContents() {

        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

    	dest.writeByte(mCommandType);
    	// Enums travel as ordinals, so the sending and receiving sides must declare
    	// End_Of_Data_2_Type and Response_Common_Type with the same constant order.
    	dest.writeInt(mEndOfData.ordinal());
    	dest.writeInt(mValueOfReturn.ordinal());
    	dest.writeInt(mCmeError);
    }
    
	public DT_ap_05_sms_and_cbs_04_csca_in_03_noti(Parcel src)
	{
		// The reads must stay in the exact order and width of writeToParcel: byte, int, int, int.
		mCommandType = src.readByte();
		mEndOfData = End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn = Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}
	
	byte mCommandType;
	End_Of_Data_2_Type mEndOfData;
	Response_Common_Type mValueOfReturn;
	int mCmeError;
	
	private void main(byte[] raw_data) {
		// Fixed offsets are byte 6 for the command type, byte 7 for the end-of-data flag, byte 8
		// for the return code, and bytes 9 and 10 for the CME error. A CME frame shorter than 11
		// bytes throws ArrayIndexOutOfBoundsException.
		int iPos = 6;
		
		//Noti header
		mCommandType = raw_data[iPos];
		
		iPos++;
		switch(raw_data[iPos]) {
		case 0: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_END; break;
		default: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_MAX; break;
		}
		
		// Only END skips the result bytes. An unknown flag (MAX) takes the else branch like
		// PROCESS does and still reads bytes 8 to 10.
		if(mEndOfData == End_Of_Data_2_Type.END_OF_DATA_END) {
			mValueOfReturn = Response_Common_Type.None;
			mCmeError = 0x00;
		} else {
			iPos++;
			switch(raw_data[iPos]) {
			case 0: mValueOfReturn = Response_Common_Type.False; break;
			case 1: mValueOfReturn = Response_Common_Type.True; break;
			case 2: mValueOfReturn = Response_Common_Type.CME; break;
			case 3: mValueOfReturn = Response_Common_Type.Data_True; break;
			default: mValueOfReturn = Response_Common_Type.None; break;
			}
			
			iPos++;
			if(mValueOfReturn == Response_Common_Type.CME) {
				// At this point iPos is 9, so byte 10 is the high byte and byte 9 is the low byte.
				// For example, byte 9 = 0x1E and byte 10 = 0x01 give 0x011E = 286.
				mCmeError = ((raw_data[10] & 0xff)<<8) +  ((raw_data[iPos] & 0xff)<<00);
			}
		}
	}
	
	public End_Of_Data_2_Type getEndofdataType ()
    {
	  return mEndOfData;
	  
    }
	public Response_Common_Type getValueOfReturn()
	{
	  return mValueOfReturn;	
	}
	
	public int getCmeError()
	{
	  return mCmeError;	
	}
}
