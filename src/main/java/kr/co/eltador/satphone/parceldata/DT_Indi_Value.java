/*
 * Parses a modem response whose byte 7 is a status. False carries an indicator byte, True carries
 * nothing, and CME carries an error code. The result travels through a Parcel in a fixed field
 * order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_Indi_Value implements Parcelable {
	CommRill.Response_Common_Type eType;
	byte mInd;
	int mCmeError;
	
	public DT_Indi_Value(byte[] raw_data)
	{

        eType = Response_Common_Type.None;
		
        // Stays 0 unless a False frame supplies the value.
        mInd = 0;
        
		SetReturnValue(raw_data);
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);
        dest.writeByte(mInd);
    }
 
    public static final Parcelable.Creator<DT_Indi_Value> CREATOR = new Parcelable.Creator<DT_Indi_Value>()
    {
        @Override
        public DT_Indi_Value createFromParcel(Parcel in) {
             return new DT_Indi_Value(in);
        }
 
        @Override
        public DT_Indi_Value[] newArray(int size) {
             return new DT_Indi_Value[size];
        }
  };

	@Override
	public int describeContents() {
		return 0;
	}
	
	public DT_Indi_Value(Parcel src) {
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
        mInd = src.readByte();

	}
	
	private void SetReturnValue(byte[] raw_data)
	{
     	 switch(raw_data[7])
     	 {
     	 case 0x00:
     		 eType = Response_Common_Type.False;
     		 // Only the False status reads the indicator, and it reads it from byte 8.
     		 mInd = raw_data[8];
     		 break;
     	case 0x01:
     		eType = Response_Common_Type.True;
 			break;
     	case 0x02:
     		eType = Response_Common_Type.CME;
     		// Little-endian code from bytes 8 and 9, so 0x0A, 0x01 give 266. The other statuses
     		// leave it 0.
     		mCmeError = ((raw_data[8]) & 0xFF) | ((raw_data[9] << 8) & 0xFF00 );
			break;
		default:
			// Unknown status bytes leave both the indicator and the code at 0.
			eType = Response_Common_Type.None;
			break;
		}
		
	}
	
	public CommRill.Response_Common_Type getReturnValue()
	{
		return eType;
	}

    public byte getInd()
    {
        return mInd;
    }

	public int getCmeError()
	{
		return mCmeError;
	}
}
