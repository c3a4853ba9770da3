/*
 * Decodes a revision response packet into a status, a version string and a CME error code, and
 * carries them across Parcel in the order writeToParcel writes them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Revision_ID implements Parcelable 
{
	CommRill.End_of_data_Type eType	=	CommRill.End_of_data_Type.None;
	/**
	 * Stays empty unless byte 7 is 0x00.
	 */
	String mVersion	= "";
	int mCmeError	= 0;

	public DT_Revision_ID(byte[]data)
	{
		SetReturnValue(data);
	}
			
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(eType.ordinal());
		dest.writeString(mVersion);
		dest.writeInt(mCmeError);
	}

	public int describeContents() { return 0; }		

	public static final Parcelable.Creator<DT_Revision_ID> CREATOR 
		= new Parcelable.Creator<DT_Revision_ID>() 
	{
		public DT_Revision_ID createFromParcel(Parcel in) 
		{
			return new DT_Revision_ID(in);
		}

		public DT_Revision_ID[] newArray(int size) 
		{
			return new DT_Revision_ID[size];
		}
	};
	
	public DT_Revision_ID(Parcel src)
	{
		// Reads fields in writeToParcel's order, and the ordinal indexes values(), so the enum
		// order must match on both sides.
		eType 		= CommRill.End_of_data_Type.values()[src.readInt()];	
		mVersion	= src.readString();
		mCmeError	= src.readInt();
	}
	
	private void SetReturnValue(byte[]raw_data)
	{
		int data=0;
		switch(raw_data[7])
		{
		case (byte)0x00:
		{
			eType = CommRill.End_of_data_Type.Not_end;
			//create string
			int Len = raw_data[0] - 8;
			// The version takes every byte from byte 8 up to the packet length held in byte 0,
			// without looking for a zero terminator. A length of 14 gives six characters.
			mVersion = new String(raw_data,8, Len);
		}	break;

		case (byte)0x01:
			eType = CommRill.End_of_data_Type.End_of_data;
			break;
			
		case (byte)0x02:
			eType = CommRill.End_of_data_Type.CME_Error;
			// Byte 9 is the high byte and byte 8 the low one, each masked against sign extension,
			// so 0x0B,0x00 gives 11.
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
	
	public String getVersion()
	{
		return mVersion;
	}
	
	public int getCmeError()
	{
		return mCmeError;
	}
}
