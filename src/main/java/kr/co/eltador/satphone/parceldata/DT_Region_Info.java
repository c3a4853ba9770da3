/*
 * Decodes a region response packet into a region state and a region name, and carries both across
 * Parcel in the order writeToParcel writes them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Region_Info implements Parcelable
{
	CommRill.Sat_Region_State mRegion = CommRill.Sat_Region_State.None;
	String mNameRegion;
	
	public DT_Region_Info(byte[]raw_data)
	{
		SetReturnValue(raw_data);	
	}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(mRegion.ordinal());
		dest.writeString(mNameRegion);		
	}

	public int describeContents() { return 0; }	
	
	public static final Parcelable.Creator<DT_Region_Info> CREATOR 
		= new Parcelable.Creator<DT_Region_Info>() 
	{
		public DT_Region_Info createFromParcel(Parcel in) 
		{
			return new DT_Region_Info(in);
		}

		public DT_Region_Info[] newArray(int size) 
		{
			return new DT_Region_Info[size];
		}
	};
	
	public DT_Region_Info(Parcel src)
	{
		// The ordinal indexes values(), so the enum order must match on the writing and reading
		// sides.
		mRegion 	= CommRill.Sat_Region_State.values()[src.readInt()];
		mNameRegion	= src.readString();
	}
	
	private void SetReturnValue(byte[]raw_data)
	{
		// Byte 7 selects the state, and any value other than 0 to 2 leaves it None.
		switch(raw_data[7])
		{
		case (byte)0x00:
			mRegion = CommRill.Sat_Region_State.Use_old_region;
			break;
			
		case (byte)0x01:
			mRegion = CommRill.Sat_Region_State.No_region_info;
			break;
			
		case (byte)0x02:
			mRegion = CommRill.Sat_Region_State.Region_info_available;
			break;
			
		default:
			mRegion = CommRill.Sat_Region_State.None;
			break;
		}
		
		//region name, terminated by 0 or the end of the packet
		int iEndPos = raw_data[0]-8;
		// Byte 0 holds the packet length and the name starts at byte 8, so at most raw_data[0]-8
		// bytes are scanned. With a length of 12, bytes 8 to 11 are scanned, and a zero at byte 10
		// stops the loop with i = 2.
		int i;
		for(i=0;i<iEndPos;i++)
		{
			if(raw_data[i+8] == 0)
				break;
		}
		
		// A zero at byte 8, or a length of 8 or less, leaves i at 0 and gives an empty name.
		if(i>0)
			mNameRegion = new String(raw_data, 8, i);
		else
			mNameRegion = "";
	}
	
	public CommRill.Sat_Region_State GetRegionState()
	{
		return mRegion;
	}
	
	public String getRegion()
	{
		return mNameRegion;
	}
}
