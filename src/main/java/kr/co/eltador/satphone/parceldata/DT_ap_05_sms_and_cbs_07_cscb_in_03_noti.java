/*
 * Reads a notification frame's command type at byte 6 and its return code at byte 7, and carries
 * both across a Parcel. The return code is sent as its enum ordinal, and the Parcel constructor
 * reads in the same order as writeToParcel.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_ap_05_sms_and_cbs_07_cscb_in_03_noti implements Parcelable {

	static final String TAG = "DT_ap_05_sms_and_cbs_07_cscb_in_03_noti";

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_03_noti>() {
        public DT_ap_05_sms_and_cbs_07_cscb_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_05_sms_and_cbs_07_cscb_in_03_noti(in);
        }

        public DT_ap_05_sms_and_cbs_07_cscb_in_03_noti[] newArray(int size) {
            return new DT_ap_05_sms_and_cbs_07_cscb_in_03_noti[size];
        }
    };
	
	/**
	 * No defaults are set here because main assigns both fields on every path. The frame must hold
	 * at least 8 bytes.
	 */
	public DT_ap_05_sms_and_cbs_07_cscb_in_03_noti (byte[] raw_data) {
		
		main(raw_data);
	}
	
	public int describeContents() {

        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

    	dest.writeByte(mCommandType);
    	dest.writeInt(mValueOfReturn.ordinal());
    	
    }
    
	public DT_ap_05_sms_and_cbs_07_cscb_in_03_noti(Parcel src)
	{
		mCommandType = src.readByte();
		mValueOfReturn = Response_Common_Type.values()[src.readInt()];
		
	}
	
	byte mCommandType;
	Response_Common_Type mValueOfReturn;
	
	private void main(byte[] raw_data) {
		int iPos = 6;
		
		//Noti header
		mCommandType = raw_data[iPos];
		
		iPos++;
		// Codes 0 to 3 map to False, True, CME and Data_True. Any other byte, including a negative
		// one, gives None.
		switch(raw_data[iPos]) {
		case 0: mValueOfReturn = Response_Common_Type.False; break;
		case 1: mValueOfReturn = Response_Common_Type.True; break;
		case 2: mValueOfReturn = Response_Common_Type.CME; break;
		case 3: mValueOfReturn = Response_Common_Type.Data_True; break;
		default: mValueOfReturn = Response_Common_Type.None; break;
		}
		
	}
	
	public byte getCommandType() {
		return mCommandType;
	}
	
	public Response_Common_Type getValueOfReturn() {
		return mValueOfReturn;
	}
}
