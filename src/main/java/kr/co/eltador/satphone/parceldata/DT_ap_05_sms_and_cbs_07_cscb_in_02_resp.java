/*
 * Decodes a response frame into a status, up to five MID pairs of 16-bit values and a ten-byte DCS
 * table, and carries them across a Parcel. The byte-array constructor allocates fixed-size arrays,
 * then main fills them only when the end-of-data byte is PROCESS. The Parcel constructor mirrors
 * the order of writeToParcel, with mMids sent as a Serializable and mDcs as a byte array. Setters
 * let callers replace the values before the object is parceled.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import kr.co.eltador.satphone.CommRill.End_Of_Data_2_Type;
import kr.co.eltador.satphone.CommRill.SMS_Mid_Dcss_Type;

public class DT_ap_05_sms_and_cbs_07_cscb_in_02_resp implements Parcelable {

	static final String TAG = "DT_ap_05_sms_and_cbs_07_cscb_in_02_resp";

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_02_resp>() {
        public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(in);
        }

        public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp[] newArray(int size) {
            return new DT_ap_05_sms_and_cbs_07_cscb_in_02_resp[size];
        }
    };
    
    /**
     * These are fixed capacities: 5 MID rows of 2 entries each, and 10 DCS bytes. The byte-array
     * constructor and setMids always allocate at these sizes.
     */
    final int maxMIDS = 5;
    final int maxEntity = 2;
	final int maxDCS = 10;
    
    public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(Parcel src) {
    	
    	mCommandType = src.readByte();
    	mEndOfData = End_Of_Data_2_Type.values()[src.readInt()];
		
		mStatus = SMS_Mid_Dcss_Type.values()[src.readInt()];
		mTotalMids = src.readByte();
		// Here the array shapes come from the parcel, not from maxMIDS or maxDCS.
		mMids = (int[][])src.readSerializable();
		
		mTotalDcs = src.readByte();
		mDcs = src.createByteArray();
    }
    
	public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(byte[] raw_data) {
		
		mCommandType = 0x00;
		mEndOfData = End_Of_Data_2_Type.END_OF_DATA_MAX;
		mStatus = SMS_Mid_Dcss_Type.None;
		mTotalMids = 0x00;
		
		mMids = new int[maxMIDS][maxEntity];
		mTotalDcs = 0x00;
		mDcs = new byte[maxDCS];
		
		main(raw_data);
	}
	
	public int describeContents() {
        
		return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    	
    	dest.writeByte(mCommandType);
    	dest.writeInt(mEndOfData.ordinal());
    	
    	dest.writeInt(mStatus.ordinal());
    	dest.writeByte(mTotalMids);
    	dest.writeSerializable(mMids);
    	
    	dest.writeByte(mTotalDcs);
    	dest.writeByteArray(mDcs);
    }
	
	byte mCommandType;
	End_Of_Data_2_Type mEndOfData;
	SMS_Mid_Dcss_Type mStatus;
	byte mTotalMids;
	int[][] mMids;
	byte mTotalDcs;
	byte[] mDcs;
	
	private void main(byte[] raw_data ) {
		int iPos = 6;
		
		//Noti header
		mCommandType = raw_data[iPos];
		
		iPos++;
		switch(raw_data[iPos]) {
		case 0: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_END; break;
		default: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_MAX; break;
		}
		
		// END or an unknown flag leaves the constructor defaults in place: status None, zero
		// counts and zero-filled arrays.
		if(mEndOfData == End_Of_Data_2_Type.END_OF_DATA_PROCESS) {
			// The body uses absolute offsets: 11 is the status, 12 the MID count, 13 to 32 the
			// five 4-byte MID slots, 33 the DCS count and 34 to 43 the DCS bytes. The frame
			// therefore needs at least 44 bytes.
			iPos = 11;
			switch(raw_data[iPos]) {
			case 0: mStatus = SMS_Mid_Dcss_Type.Accepted; break;
			case 1: mStatus = SMS_Mid_Dcss_Type.Not_Accepted; break;
			default: mStatus = SMS_Mid_Dcss_Type.None; break;
			}
			
			iPos = 12;
			mTotalMids = raw_data[iPos];
			
			iPos = 13;
			// Clamping uses the signed byte. A count byte of 0xFF (-1) gives 0 iterations, and 7
			// gives 5. mTotalMids keeps the raw value.
			int iMidCount = Math.max(0, Math.min(mTotalMids, maxMIDS));
			for(int i = 0; i<iMidCount; i++) {
				
				// Each entry is little-endian. For example, bytes 0x34 then 0x12 give 0x1234 =
				// 4660.
				mMids[i][0] = ((raw_data[iPos+1]<<8) & 0xff00) | (raw_data[iPos+0] & 0xff);
				mMids[i][1] = ((raw_data[iPos+3]<<8) & 0xff00) | (raw_data[iPos+2] & 0xff);
				
				iPos += 4;
			}
			
			mTotalDcs = raw_data[33];
			int iDcsCount = Math.max(0, Math.min(mTotalDcs, maxDCS));
			
			for(int i = 0; i<iDcsCount; i++) {

				mDcs[i] = raw_data[34+i];
			}
			
			// Slots past the count keep the raw frame byte, but a zero byte becomes 0x7F, the
			// largest signed byte.
			for(int i = iDcsCount; i<maxDCS; i++) {
				
				mDcs[i] = (raw_data[34+i] != (byte)0x00) ? raw_data[34+i] : (byte)0x7f;
			}
			
			// Arrays.sort orders bytes as signed values, so 0x80 to 0xFF come first and the 0x7F
			// fillers come last. For example, count 2 with bytes 0x05, 0x01 and zeros after them
			// sorts to 0x01, 0x05, then eight 0x7F.
			sortDcs();
		}
	}
	
	public byte getCommandType() {
		return mCommandType;
	}
	
	public End_Of_Data_2_Type getEndOfData() {
		return mEndOfData;
	}
	
	public SMS_Mid_Dcss_Type getStatus() {
		return mStatus;
	}
	
	public void setStatus(SMS_Mid_Dcss_Type inData) {
		mStatus = inData;
	}
	
	public byte getTotalMids() {
		return mTotalMids;
	}
	
	public void setTotalMids(byte inData) {
		mTotalMids = inData;
	}
	
	public int[][] getMids() {
		return mMids;
	}
	
	public void setMids(int[][] inData) {
		mMids = new int[maxMIDS][maxEntity];
		// Only row references are copied, so later changes to the caller's rows show here. More
		// than 5 rows throws IndexOutOfBoundsException.
		System.arraycopy(inData, 0, mMids, 0, inData.length);
	}
	
	public byte getTotalDcs() {
		return mTotalDcs;
	}
	
	public void setTotalDcs(byte inData) {
		mTotalDcs = inData;
	}
	
	public byte[] getDcs() {
		return mDcs;
	}
	
	public void setDcs(byte[] inData) {
		// The caller's array is kept as is, so sortDcs also reorders it.
		mDcs = inData;
	}
	
	public void sortDcs() {
        Arrays.sort(mDcs);
    }
}
