/*
 * Decodes a PIN counter response packet into a status, a count and a CME error code, and carries
 * them across Parcel. The byte constructor decodes through SetReturnValue. The Parcel constructor
 * must read the fields in the order writeToParcel writes them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Pin_Counter implements Parcelable 
{
	CommRill.End_of_data_Type eType	=	CommRill.End_of_data_Type.None;	
	int mCount		= 0;
	int mCmeError	= 0;
	
	public DT_Pin_Counter(byte[]data)
	{
		SetReturnValue(data);
	}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCount);
		dest.writeInt(mCmeError);
	}

	public int describeContents() { return 0; }	
	
	public static final Parcelable.Creator<DT_Pin_Counter> CREATOR 
		= new Parcelable.Creator<DT_Pin_Counter>() 
	{
		public DT_Pin_Counter createFromParcel(Parcel in) 
		{
			return new DT_Pin_Counter(in);
		}

		public DT_Pin_Counter[] newArray(int size) 
		{
			return new DT_Pin_Counter[size];
		}
	};
	
	public DT_Pin_Counter(Parcel src)
	{
		// The stored ordinal indexes values(), so the enum order must be the same on the writing
		// and reading sides.
		eType 		= CommRill.End_of_data_Type.values()[src.readInt()];
		mCount		= src.readInt();
		mCmeError	= src.readInt();
	}
	
	private void SetReturnValue(byte[]raw_data)
	{
		int data=0;
		
		switch(raw_data[7])
		{
		case (byte)0x00:
			eType = CommRill.End_of_data_Type.Not_end;
			// A byte 9 above 0x29 counts as a second ASCII digit, so '1','2' gives 1*10+2 = 12.
			// Otherwise byte 8 is read alone, so '3' gives 3.
			if(raw_data[9] > 0x29)
				mCount = ((raw_data[8]-0x30)*0xa)+(raw_data[9]-0x30);
			else
				mCount = raw_data[8]-0x30;
			break;

		case (byte)0x01:
			eType = CommRill.End_of_data_Type.End_of_data;
			break;
			
		case (byte)0x02:
			eType = CommRill.End_of_data_Type.CME_Error;
			// Little-endian, with byte 9 high and byte 8 low, each masked against sign extension,
			// so 0x0B,0x00 gives 11. Status 0x01 leaves both count and error at 0.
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
	
	public int getCount()
	{
		return mCount;
	}
	
	public int getCmeError()
	{
		return mCmeError;
	}
}
