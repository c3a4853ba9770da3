/*
 * Decodes a status-only response packet into an end-of-data type and, for status 0x02, a CME error
 * code, and carries both across Parcel.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Sat_Smsf implements Parcelable 
{
	CommRill.End_of_data_Type eType	=	CommRill.End_of_data_Type.None;	
	/**
	 * Stays 0 unless the status byte is 0x02.
	 */
	int mCmeError	= 0;
	
	public DT_Sat_Smsf(byte[]data)
	{
		SetReturnValue(data);
	}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
	}

	public int describeContents() { return 0; }		

	public static final Parcelable.Creator<DT_Sat_Smsf> CREATOR 
		= new Parcelable.Creator<DT_Sat_Smsf>() 
	{
		public DT_Sat_Smsf createFromParcel(Parcel in) 
		{
			return new DT_Sat_Smsf(in);
		}

		public DT_Sat_Smsf[] newArray(int size) 
		{
			return new DT_Sat_Smsf[size];
		}
	};
	
	public DT_Sat_Smsf(Parcel src)
	{
		// Reads fields in writeToParcel's order, and the ordinal indexes values(), so the enum
		// order must match on both sides.
		eType 		= CommRill.End_of_data_Type.values()[src.readInt()];	
		mCmeError	= src.readInt();
	}
	
	private void SetReturnValue(byte[]raw_data)
	{
		int data=0;
		// Byte 7 picks the status, and only 0x02 reads any further bytes.
		switch(raw_data[7])
		{
		case (byte)0x00:
			eType = CommRill.End_of_data_Type.Not_end;
			break;

		case (byte)0x01:
			eType = CommRill.End_of_data_Type.End_of_data;
			break;
			
		case (byte)0x02:
			eType = CommRill.End_of_data_Type.CME_Error;
			// Byte 9 is the high byte and byte 8 the low one, masked so that negative bytes do not
			// sign-extend. For example, 0x04,0x01 gives 0x0104 = 260.
			data = (raw_data[9]<<8)&0xff00;
			data |= raw_data[8]&0x00ff;
			mCmeError = data;
			break;
			
		default:
			eType = CommRill.End_of_data_Type.None;
			break;
		}
	}
	
	public CommRill.End_of_data_Type getEndofdataType()
	{
		return eType;
	}
	
	public int getErrorCode()
	{
		return mCmeError;
	}
}
