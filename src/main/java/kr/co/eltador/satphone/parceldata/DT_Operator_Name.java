/*
 * Decodes an operator-name reply frame from the modem into a result type and either a CME error or
 * an index, MCC, MNC and network name, and carries them across processes as a Parcelable. The
 * byte[] constructor seeds defaults, and SetReturnValue overwrites what the frame holds; a frame
 * whose byte 6 is not 2 keeps every default. The Parcel constructor restores the fields in
 * writeToParcel's order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Operator_Name implements android.os.Parcelable
{
	CommRill.Response_Common_Type		eType;
	int							mCmeError;
	byte						mIndex;
	byte[]						mMcc;
	byte[]						mMnc;
	String						mNetworkName;
	
	public DT_Operator_Name(byte[] raw_data)
	{
		eType = CommRill.Response_Common_Type.None;
		mIndex = 0;
		mMcc = null;
		mMnc = null;
		mNetworkName = "";
		
		SetReturnValue (raw_data);
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The result type travels as its ordinal, so both ends need the same CommRill constant
		// order.
		dest.writeInt(eType.ordinal ());
		dest.writeInt (mCmeError);
		dest.writeByte (mIndex);
		dest.writeByteArray (mMcc);
		dest.writeByteArray (mMnc);
		dest.writeString (mNetworkName);
	 
	}
 
	public static final Parcelable.Creator<DT_Operator_Name> CREATOR = new Parcelable.Creator<DT_Operator_Name>()
	{
		@Override
		public DT_Operator_Name createFromParcel(Parcel source) 
		{
	 
			return new DT_Operator_Name(source);
		}
 
		@Override
		public DT_Operator_Name[] newArray(int size) 
		{
			return new DT_Operator_Name[size];
		}
	};
	
	
	public DT_Operator_Name(Parcel src)
	{
		eType = CommRill.Response_Common_Type.values ()[src.readInt ()];
		mCmeError = src.readInt ();
		mIndex = src.readByte ();
		mMcc = src.createByteArray ();
		mMnc = src.createByteArray ();
		mNetworkName = src.readString ();
		
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	
	
	private void SetReturnValue(byte[] raw_data)
	{
		// index(1) + mcc(3) + mnc(2) + network_name(32)
	
		final int iIdx_AT  = 6;
		int iflag = 7;
		if (raw_data [iIdx_AT] == 2) // success or fail
		{
			switch (raw_data[iflag++])
			{
				case 0x00:	eType = CommRill.Response_Common_Type.False;	break;
				case 0x01:	eType = CommRill.Response_Common_Type.True;		break;
				case 0x02:	eType = CommRill.Response_Common_Type.CME;		break;
				default:	eType = CommRill.Response_Common_Type.None;		break;
			}
		}
		else
			return;
				
				
		// CME takes a little-endian error from bytes 8 and 9, e.g. 0x1E and 0x01 give 286.
		if (eType == CommRill.Response_Common_Type.CME)
		{
			mCmeError = raw_data[iflag++]&0xFF | ((raw_data[9] << 8)&0xFF00);
		}
		else if (eType == CommRill.Response_Common_Type.False)
		{
			// Only a False result reads the body: index at 8, MCC at 9-11, MNC at 12-13, and a
			// name field of up to 32 bytes from 14. iflag is kept in step with those fixed
			// offsets.
			mIndex = raw_data[iflag++];
			mMcc = new byte[3]; 
			mMnc = new byte[2];
			
			for (int i=0; i<3; ++i)
			{
				mMcc[i] = raw_data [9+i];
			}
			
			iflag += 3;
			for (int i=0; i<2; ++i)
			{
				mMnc[i] = raw_data [12+i];
			}
			
			iflag += 2;
			
			int i=0;
			// The name ends at the first zero byte or after 32 bytes; it is decoded with the
			// platform default charset and stays empty when byte 14 is zero.
			for (i=0;i<32;++i)
			{
				if (raw_data[14+i] == 0)
					break;
			}
			
			if (i!= 0)
			{
				mNetworkName = new String (raw_data, iflag, i);
			}
			
			iflag += 32;
		}
	}
	
	
	public CommRill.Response_Common_Type getReturnValue ()
	{
		return eType;
	}
	
	public int getCmeError ()
	{
		return mCmeError;
	}
	
	public byte getIndex ()
	{
		return mIndex;
	}
	
	public String getNetworkName ()
	{
		return mNetworkName;
	}
	
	public byte[] getMcc ()
	{
		return mMcc;
	}
	
	public String getMccString ()
	{
		// MCC and MNC bytes become text through the default charset; until a False reply fills
		// them they are null, and an empty string is returned.
		return (mMcc == null ? "" : new String (mMcc, 0, 3));
	}
	
	public byte[] getMnc ()
	{
		return mMnc;
	}
	
	public String getMncString ()
	{
		return (mMnc == null ? "" : new String (mMnc, 0, 2));
	}
}
