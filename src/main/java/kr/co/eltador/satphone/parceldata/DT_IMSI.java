/*
 * Parses a modem response that carries the IMSI string or a CME error code, chosen by the status
 * at byte 7. It carries the result through a Parcel, using the same field order both ways.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.End_of_data_Type;

public class DT_IMSI implements Parcelable {
	CommRill.End_of_data_Type	eType;
	String						mImsi;
	int							mCmeError;

	public DT_IMSI(byte[] data)
	{
		eType = End_of_data_Type.None;
		// Stays empty unless a Not_end frame is parsed.
		mImsi = "";
		mCmeError = 0;
		SetReturnValue(data);
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eType.ordinal());
        dest.writeString(mImsi);
        dest.writeInt(mCmeError);
    }
 
    public static final Parcelable.Creator<DT_IMSI> CREATOR = new Parcelable.Creator<DT_IMSI>()
    {
        @Override
        public DT_IMSI createFromParcel(Parcel in) {
             return new DT_IMSI(in);
        }
 
        @Override
        public DT_IMSI[] newArray(int size) {
             return new DT_IMSI[size];
        }
  };

	@Override
	public int describeContents() {
		return 0;
	}
	
	public DT_IMSI(Parcel src) {
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mImsi = src.readString();
		mCmeError = src.readInt();

	}
	
	private void SetReturnValue(byte[] raw_data)
	{
	     	 switch(raw_data[7])
	     	 {
				case 0x00:		//Not end
					 eType = End_of_data_Type.Not_end;
					 // The text length comes from the array length, not from this byte. The text
					 // runs from index 9 to the end, minus any trailing CR LF.
					 int iLenIMSI = raw_data[8];
				        if (raw_data[raw_data.length - 2] == 0x0D &&
				        		raw_data[raw_data.length - 1] == 0x0A) {
				            // For a 26-byte frame ending in CR LF, this reads 26 - 9 - 2 = 15
				            // characters.
				            mImsi = new String(raw_data, 9, raw_data.length - 9 - 2);
				        } else {
				        	mImsi = new String(raw_data, 9, raw_data.length - 9);
				        }
					 break;
				case 0x01:
					 eType = End_of_data_Type.End_of_data;
					 break;
				case 0x02:
					 eType = End_of_data_Type.CME_Error;
					 // Little-endian code from bytes 8 and 9. The other kinds leave mImsi empty
					 // and the code 0.
					 mCmeError = ((raw_data[8]) & 0xFF) | ((raw_data[9] << 8) & 0xFF00 );
					 break;
				default:
					 eType = End_of_data_Type.None;
					 break;
			 }
			
	}
	
	public CommRill.End_of_data_Type getEndofdataType()
	{
		return eType;
	}

	
	public String getImsi()
	{
		return mImsi;
	}

	public int getCmeError()
	{
		return mCmeError;
	}
}
