/*
 * Wraps a single indicator byte taken from a modem frame. It carries that byte through a Parcel,
 * together with a response type and an error code.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_Indi_Alert_Signal_Value implements Parcelable {
	CommRill.Response_Common_Type eType;
	byte mInd;
	int mCmeError;
	
	public DT_Indi_Alert_Signal_Value(byte[] raw_data)
	{

        // Parsing never changes the type, so getReturnValue gives None for objects built from
        // bytes. The CME code keeps Java's default of 0.
        eType = Response_Common_Type.None;
		
        mInd = 0;
        
		SetReturnValue(raw_data);
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: type ordinal, then error code, then
        // indicator byte.
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);
        dest.writeByte(mInd);
    }
 
    public static final Parcelable.Creator<DT_Indi_Alert_Signal_Value> CREATOR = new Parcelable.Creator<DT_Indi_Alert_Signal_Value>()
    {
        @Override
        public DT_Indi_Alert_Signal_Value createFromParcel(Parcel in) {
             return new DT_Indi_Alert_Signal_Value(in);
        }
 
        @Override
        public DT_Indi_Alert_Signal_Value[] newArray(int size) {
             return new DT_Indi_Alert_Signal_Value[size];
        }
  };

	@Override
	public int describeContents() {
		return 0;
	}
	
	public DT_Indi_Alert_Signal_Value(Parcel src) {
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
        mInd = src.readByte();

	}
	
	private void SetReturnValue(byte[] raw_data)
	{
        // Byte 7 is stored as is, with no check of the frame kind.
        mInd = raw_data[7];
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
