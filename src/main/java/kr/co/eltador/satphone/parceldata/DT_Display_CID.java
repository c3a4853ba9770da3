/*
 * Parses a modem response frame into a caller-ID name. Byte 7 gives the end-of-data status, and
 * the bytes from index 8 hold either a zero-terminated name or a two-byte CME error code. The
 * byte-array constructor parses once through SetReturnValue. writeToParcel and the Parcel
 * constructor carry the parsed fields through a Parcel, and the getters expose them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.End_of_data_Type;

public class DT_Display_CID implements Parcelable {
	CommRill.End_of_data_Type	eType;
	byte[]						mValue;
	String						mNameCID;
	int							mCmeError;
	
	public DT_Display_CID(byte[] raw_data)
	{
		eType = End_of_data_Type.None;
        mValue = null;
		mCmeError = 0;
		SetReturnValue(raw_data);
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor, and the enum travels as
        // its ordinal.
        dest.writeInt(eType.ordinal());
        dest.writeByteArray(mValue);
        dest.writeString(mNameCID);
        dest.writeInt(mCmeError);
    }
 
    public static final Parcelable.Creator<DT_Display_CID> CREATOR = new Parcelable.Creator<DT_Display_CID>()
    {
        @Override
        public DT_Display_CID createFromParcel(Parcel in) {
             return new DT_Display_CID(in);
        }
 
        @Override
        public DT_Display_CID[] newArray(int size) {
             return new DT_Display_CID[size];
        }
  };

	@Override
	public int describeContents() {
		return 0;
	}
	
	public DT_Display_CID(Parcel src) {
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mValue = src.createByteArray();
		mNameCID = src.readString();
		mCmeError = src.readInt();

	}
	
	private void SetReturnValue(byte[] raw_data)
	{
	     	 switch(raw_data[7])
	     	 {
	     	 case 0x00:		//Not end
	     		 eType = End_of_data_Type.Not_end;
	     		 break;
	     	case 0x01:
				eType = End_of_data_Type.End_of_data;
				break;
	     	case 0x02:
				eType = End_of_data_Type.CME_Error;
				break;
			default:
				eType = End_of_data_Type.None;
				break;
			}
			
			if(eType == End_of_data_Type.Not_end || eType == End_of_data_Type.End_of_data)
			{
				// Up to 21 bytes are copied from index 8. The loop stops at the first 0x00 and
				// leaves ii as the text length, so ' ','A','B',0 gives ii = 3; with no terminator
				// ii ends at 21.
				byte	mValue[] = new byte[21];
				int	ii;
				for(ii=0; ii < 21; ii++)
				{
					mValue[ii] = raw_data[8+ii];
					if(raw_data[8+ii] == (byte)0x00)
					{
						break;
					}
				}
				
				if(ii > 0)
				{
					int iIndex = 0;
					// One leading space is skipped before trimming, so the example above reads
					// from offset 1 with length 2 and gives "AB". A zero first byte makes ii 0,
					// and the name becomes null instead.
					if(mValue[iIndex] == (byte)0x20)
					{
						iIndex++;
					}
					mNameCID = new String(mValue, iIndex, ii-iIndex);
					
					mNameCID = mNameCID.trim();
				}
				else
				{
					mNameCID = null;
				}
			}
			
			if(eType == End_of_data_Type.CME_Error)
			{
				// Little-endian 16-bit code from bytes 8 and 9, so 0x0A, 0x01 give 0x010A = 266.
				mCmeError = ((raw_data[8]) & 0xFF) | ((raw_data[9] << 8) & 0xFF00 );
			}

	}
	
	public CommRill.End_of_data_Type getEndofdataType()
	{
		return eType;
	}

	
	public String getValue()
	{
		return mNameCID;
	}

	public int getCmeError()
	{
		return mCmeError;
	}

}
