/*
 * Decodes a phonebook storage response packet into a status, a storage type, used and total entry
 * counts and a CME error code, and carries them across Parcel. SetReturnValue decodes every field
 * for every status, so when the status is 0x02, byte 8 feeds both the error code and the storage
 * type.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Selects_PB_Stroage implements Parcelable 
{
	CommRill.End_of_data_Type eType				= CommRill.End_of_data_Type.None;
	CommRill.Storage_Type eStorageType 	= CommRill.Storage_Type.None;
	int mUsed			= 0;
	int mTotal			= 0;
	/**
	 * Starts at -1, unlike the error fields in the other packets, so only a 0x02 status replaces
	 * it and every other packet reports -1.
	 */
	private int mCmeError		= -1;
	
	public DT_Selects_PB_Stroage(byte[]raw_data)
	{
		SetReturnValue(raw_data);
	}
		
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(eType.ordinal());
		dest.writeInt(eStorageType.ordinal());
		dest.writeInt(mUsed);
		dest.writeInt(mTotal);
		dest.writeInt(mCmeError);
	}

	public int describeContents() { return 0; }			
	
	public static final Parcelable.Creator<DT_Selects_PB_Stroage> CREATOR 
		= new Parcelable.Creator<DT_Selects_PB_Stroage>() 	
	{
		public DT_Selects_PB_Stroage createFromParcel(Parcel in) 
		{
			return new DT_Selects_PB_Stroage(in);
		}

		public DT_Selects_PB_Stroage[] newArray(int size) 
		{
			return new DT_Selects_PB_Stroage[size];
		}
	};
	
	public DT_Selects_PB_Stroage(Parcel src)
	{
		// Reads fields in writeToParcel's order, and both ordinals index values(), so both enum
		// orders must match on the writing and reading sides.
		eType 			= CommRill.End_of_data_Type.values()[src.readInt()];	
		eStorageType 	= CommRill.Storage_Type.values()[src.readInt()];
		mUsed			= src.readInt();
		mTotal			= src.readInt();
		mCmeError		= src.readInt();
	}
	
	private void SetReturnValue(byte[]raw_data)
	{
		int data=0;
		
		//end of data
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
			data = (raw_data[9]<<8)&0xff00;
			data |= raw_data[8]&0x00ff;
			mCmeError = data;
			break;
			
		default:
			eType = CommRill.End_of_data_Type.None;
			break;
		}
		
		//Get Storage
		switch(raw_data[8])
		{
		case 0:
			eStorageType = CommRill.Storage_Type.Phonebook;			
			break;
		case 1:
			eStorageType = CommRill.Storage_Type.Fix_Dialing_Phonebook;
			break;
		case 2:
			eStorageType = CommRill.Storage_Type.Own_numbers_list;
			break;
		// Any byte 8 value other than 0, 1 or 2 leaves the storage type None.
		default:
			eStorageType = CommRill.Storage_Type.None;
		}
						
		// Both counts are 16-bit little-endian and masked so bytes above 0x7F stay positive. Bytes
		// 9 and 10 of 0x2C,0x01 give 300, and 0xFF,0x00 gives 255 rather than -1.
		mUsed 	= (raw_data[9]&0x000000ff)  | ((raw_data[10]&0x000000ff)<<8);
		mTotal 	= (raw_data[11]&0x000000ff) | ((raw_data[12]&0x000000ff)<<8);
	}	
	
	public CommRill.End_of_data_Type getEndofdataType()
	{
		return eType;
	}
	
	public CommRill.Storage_Type getStorage()
	{
		return eStorageType;
	}
	
	public int getUsed()
	{
		return mUsed;
	}
	
	public int getTotal()
	{
		return mTotal;
	}
	
	public int getCmeError()
	{
		return mCmeError;
	}
}
