/*
 * Parses a call forwarding query response into a result type, status, service class, forwarded
 * number and four per-class forwarding flags, and carries them across Android Parcels. The
 * raw-data constructor resets the fields, then SetReturnValue reads the result code at byte 7.
 * Only code 0 is followed by status, class and number, and code 2 carries a CME error. IsDivertOn
 * copies the flags out to a caller array.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_03_network_services_0B_ccfc_02_in_02_resp implements Parcelable{
	/** LOG Tag */
	private static final String TAG = "Parcel_Data";

	CommRill.Response_Common_Type eType;
	private int mCmeError;
	private byte mStatus;		//1 -> CF on, otherwise off
	private String mNumber;
	private int mType = 0;
	/**
	 * One flag per service class bit, in the order 0x01, 0x02, 0x04, 0x08.
	 */
	private boolean[] mIsDivertOn = new boolean[4];

	public DT_ap_03_network_services_0B_ccfc_02_in_02_resp(byte[] raw_data){
		eType = CommRill.Response_Common_Type.None;
		mCmeError = -1;
		mStatus = 0;
		mNumber = "";
		mType = 0;
		for(int i=0; i < 4; i++){
			mIsDivertOn[0] = false;
		}
		
		SetReturnValue(raw_data);
	}

	public DT_ap_03_network_services_0B_ccfc_02_in_02_resp(Parcel src){
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mStatus = src.readByte();
		mNumber = src.readString();
		mType = src.readInt();
		// Fills the existing 4-element array, so the Parcel must hold a 4-element array, as
		// writeToParcel writes it.
		src.readBooleanArray(mIsDivertOn);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
		dest.writeByte(mStatus);
		dest.writeString(mNumber);
		dest.writeInt(mType);
		dest.writeBooleanArray(mIsDivertOn);
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DT_ap_03_network_services_0B_ccfc_02_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_0B_ccfc_02_in_02_resp>() {
		public DT_ap_03_network_services_0B_ccfc_02_in_02_resp createFromParcel(Parcel in) {
			return new DT_ap_03_network_services_0B_ccfc_02_in_02_resp(in);
		}

		public DT_ap_03_network_services_0B_ccfc_02_in_02_resp[] newArray(int size) {
			return new DT_ap_03_network_services_0B_ccfc_02_in_02_resp[size];
		}
	};

	private void SetReturnValue(byte[] raw_data){
		int pos = 7;	//result type

		// Result code at byte 7: 0 maps to False, yet it is the only case followed by status (byte
		// 8), class (byte 9) and number (byte 10 on).
		switch(raw_data[pos++]){
		case 0:	//In case of failed
			eType = CommRill.Response_Common_Type.False;
			mStatus = raw_data[pos++];
			mType = raw_data[pos++];
			// service class bit -> mIsDivertOn index
			switch(mType) {
			case 0x01:
				if(mStatus == 1)
					mIsDivertOn[0] = true;
				else 
					mIsDivertOn[0] = false;
				break;
			case 0x02:
				if(mStatus == 1)
					mIsDivertOn[1] = true;
				else 
					mIsDivertOn[1] = false;
				break;
			case 0x04:
				if(mStatus == 1)
					mIsDivertOn[2] = true;
				else 
					mIsDivertOn[2] = false;
				break;
			case 0x08:
				if(mStatus == 1)
					mIsDivertOn[3] = true;
				else 
					mIsDivertOn[3] = false;
				break;
			default:
				break;
			}
			// Byte 0 is used as the end offset of the number. With raw_data[0] = 20 the number is
			// bytes 10 to 19. The length is clamped to the array and to zero.
			int lenNumber = Math.max(0, Math.min(raw_data[0] - pos, raw_data.length - pos));
			mNumber = new String(raw_data, pos, lenNumber);
			CLogHelper.logd(TAG, "mStatus : "+mStatus+"Type : "+mType+",Number : "+mNumber);
		
			break;
		case 1: //In case of success
			eType = CommRill.Response_Common_Type.True;
			break;
		case 2: //In case of CME error
			eType = CommRill.Response_Common_Type.CME;
			// The CME error is little-endian in bytes 8 and 9.
			mCmeError = ((raw_data[8] & 0x000000FF) | ((raw_data[9] << 8) & 0x0000FF00));
			break;
		default :
			eType = CommRill.Response_Common_Type.None;
			break;
		}
	}
	
	public CommRill.Response_Common_Type getReturnValue(){
		return eType;
	}
	
	/**
	 * iOutput must hold at least 4 elements.
	 */
	public void IsDivertOn(boolean[] iOutput){
		for(int i=0; i < mIsDivertOn.length; i++){
			iOutput[i] = mIsDivertOn[i];
		}
	}
	
	public String getDivertNumber(){
		return mNumber;
	}
	
	public int getCmeError(){
		return mCmeError;
	}
	
	public int getType(){
		return mType;
	}
}
