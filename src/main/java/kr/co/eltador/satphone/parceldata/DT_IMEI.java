/*
 * Parses a modem response that carries the IMEI string or a CME error code, chosen by the status
 * at byte 7. It carries the type, text and code through a Parcel.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.End_of_data_Type;

public class DT_IMEI implements Parcelable {
	CommRill.End_of_data_Type	eType;
	String						mImei;
	int							mCmeError;

	public DT_IMEI(byte[] data)
	{
		eType = End_of_data_Type.None;
		// Empty rather than null, so End_of_data and error frames still parcel a string.
		mImei = "";
		mCmeError = 0;
		SetReturnValue(data);
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor.
        dest.writeInt(eType.ordinal());
        dest.writeString(mImei);
        dest.writeInt(mCmeError);
    }
 
    public static final Parcelable.Creator<DT_IMEI> CREATOR = new Parcelable.Creator<DT_IMEI>()
    {
        @Override
        public DT_IMEI createFromParcel(Parcel in) {
             return new DT_IMEI(in);
        }
 
        @Override
        public DT_IMEI[] newArray(int size) {
             return new DT_IMEI[size];
        }
  };

	@Override
	public int describeContents() {
		return 0;
	}
	
	public DT_IMEI(Parcel src) {
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mImei = src.readString();
		mCmeError = src.readInt();

	}
	
	private void SetReturnValue(byte[] raw_data)
	{
	     	 switch(raw_data[7])
	     	 {
	     	 case 0x00:		//Not end
	     		 eType = End_of_data_Type.Not_end;
					// Byte 0 gives the frame length, and the 8 header bytes are subtracted from
					// it. A trailing CR LF at the array's end removes 2 more, so byte 0 = 25 with
					// CR LF gives 15 characters from index 8.
					int LenImsi = raw_data[0] - 8;
			        if (raw_data[raw_data.length - 2] == 0x0D &&
			        		raw_data[raw_data.length - 1] == 0x0A) {
			            mImei = new String(raw_data, 8, LenImsi - 2);
			        } else {
			        	mImei = new String(raw_data, 8, LenImsi);
			        }
	     		 break;
	     	case 0x01:
				eType = End_of_data_Type.End_of_data;
				break;
	     	case 0x02:
				eType = End_of_data_Type.CME_Error;
				// Little-endian code from bytes 8 and 9, so 0x0A, 0x01 give 266.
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

	
	public String getImei()
	{
		return mImei;
	}

	public int getCmeError()
	{
		return mCmeError;
	}
}
