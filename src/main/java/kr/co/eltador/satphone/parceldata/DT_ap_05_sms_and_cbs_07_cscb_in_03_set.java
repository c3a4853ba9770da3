/*
 * Holds MID and DCS settings in two separate forms. The no-argument and Parcel constructors fill
 * the mCscb fields, which travel through writeToParcel and the setters, and leave mBuffer null.
 * The five-argument constructor encodes its arguments into mBuffer for GetBuffer and leaves the
 * mCscb fields null. writeToParcel therefore needs an object built by one of the first two
 * constructors.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import kr.co.eltador.satphone.CommRill.SMS_Mid_Dcss_Type;

public class DT_ap_05_sms_and_cbs_07_cscb_in_03_set implements Parcelable {

	static final String TAG = "DT_ap_05_sms_and_cbs_07_cscb_in_03_set";

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_03_set> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_03_set>() {
        public DT_ap_05_sms_and_cbs_07_cscb_in_03_set createFromParcel(Parcel in) {
            return new DT_ap_05_sms_and_cbs_07_cscb_in_03_set(in);
        }

        public DT_ap_05_sms_and_cbs_07_cscb_in_03_set[] newArray(int size) {
            return new DT_ap_05_sms_and_cbs_07_cscb_in_03_set[size];
        }
    };
    
    final int maxMIDS = 5;
    final int maxEntity = 2;
	final int maxDCS = 10;
	
	public DT_ap_05_sms_and_cbs_07_cscb_in_03_set () {
		
		mCscbStatus = SMS_Mid_Dcss_Type.None;
		mCscbTotalMids = 0x00;
		
		mCscbMids = new int[maxMIDS][maxEntity];
		mCscbTotalDcs = 0x00;
		mCscbDcs = new byte[maxDCS];
	}
	
	/**
	 * The 1024-byte mBuffer is returned whole by GetBuffer. Only the first 35 bytes are written,
	 * and the rest stay zero.
	 */
	public DT_ap_05_sms_and_cbs_07_cscb_in_03_set (byte Status, int totalMIDS, int[][] Mids, int totalDCS, byte[] Dcs) {
		
		mBuffer = new byte[1024];
		
		main(Status, totalMIDS, Mids, totalDCS, Dcs);
	}
	
	public DT_ap_05_sms_and_cbs_07_cscb_in_03_set(Parcel src)
	{
		mCscbStatus = SMS_Mid_Dcss_Type.values()[src.readInt()];
		mCscbTotalMids = src.readByte();
		mCscbMids = (int[][]) src.readSerializable();
		mCscbTotalDcs = src.readByte();
		mCscbDcs = src.createByteArray();
	}

	byte[] mBuffer;
	SMS_Mid_Dcss_Type mCscbStatus;
	byte mCscbTotalMids;
	int[][] mCscbMids;
	byte mCscbTotalDcs;
	byte[] mCscbDcs;

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(mCscbStatus.ordinal());
		dest.writeByte(mCscbTotalMids);
		dest.writeSerializable(mCscbMids);
		dest.writeByte(mCscbTotalDcs);
		dest.writeByteArray(mCscbDcs);	
	}
	
	/**
	 * The layout is byte 0 for status, byte 1 for the MID count, bytes 2 to 21 for all ten MID
	 * entries regardless of totalMIDS, byte 22 for the DCS count, and bytes 23 on for the DCS
	 * values. Mids must be at least 5 by 2, and Dcs must hold totalDCS bytes. A totalDCS above 12
	 * runs past the 35-byte buffer.
	 */
	private void main (byte Status, int totalMIDS, int[][] Mids, int totalDCS, byte[] Dcs) {
		
		byte[] buffer = new byte[35];
		
		int index = 0;
		buffer[index++] = Status;								//Status
		
		buffer[index++] = (byte)totalMIDS;						//TotalMIDS
		
        for (int i = 0; i < maxMIDS; i++)						//Mids
        {
            for (int j = 0; j < maxEntity; j++)
            {
                // Each entry is written low byte first, and bits above 16 are dropped. For
                // example, 0x1234 writes 0x34 and then 0x12.
                buffer[index++] = (byte)((Mids[i][j] & 0xff) >> 0);
                buffer[index++] = (byte)((Mids[i][j] & 0xff00) >> 8);
            }
        }

        buffer[index++] = (byte)totalDCS;						//TotalDCS
        
        for (int i = 0; i < totalDCS; i++)						//DCS
        {
            buffer[index++] = Dcs[i];
        }
        
        System.arraycopy(buffer, 0, mBuffer, 0, buffer.length);
        
	}
	
	public SMS_Mid_Dcss_Type getCscbStatus() {
		return mCscbStatus;
	}
	
	public void setCscbStatus(SMS_Mid_Dcss_Type inData) {
		mCscbStatus = inData;
	}
	
	public byte getCscbTotalMids() {
		return mCscbTotalMids;
	}
	
	public void setCscbTotalMids(byte inData) {
		mCscbTotalMids = inData;
	}
	
	public int[][] getCscbMids() {
		return mCscbMids;
	}
	
	public void setCscbMids(int[][] inData) {
		mCscbMids = new int[maxMIDS][maxEntity];
		// Row references are copied as in the response class, and more than 5 rows throws.
		System.arraycopy(inData, 0, mCscbMids, 0, inData.length);
	}
	
	public byte getCscbTotalDcs() {
		return mCscbTotalDcs;
	}
	
	public void setCscbTotalDcs(byte inData) {
		mCscbTotalDcs = inData;
	}
	
	public byte[] getCscbDcs() {
		return mCscbDcs;
	}
	
	public void setCscbDcs(byte[] inData) {
		mCscbDcs = inData;
	}
	
	public void sortCscbDcs() {
        // The sort is signed, so bytes 0x80 to 0xFF end up before 0x00 to 0x7F.
        Arrays.sort(mCscbDcs);
    }
	
	public byte[] GetBuffer() {
		
		return mBuffer;
	}
}
