/*
 * Builds the five-byte new-message-indication settings buffer (mode, mt, bm, ds, bfr) that callers
 * fetch with GetBuffer, and can pass it between processes as a Parcelable. The two package-private
 * constructors fill only mBuffer, while the individual byte fields are set only by the Parcel
 * constructor.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_New_Msg_Indication implements android.os.Parcelable
{
	byte mMode;
	byte mMt;
	byte mBm;
	byte mDs;
	byte mBfr;
	byte[] mBuffer;


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte ( mMode );
		dest.writeByte ( mMt );
		dest.writeByte ( mBm );

		dest.writeByte ( mDs );
		dest.writeByte ( mBfr );
		dest.writeByteArray ( mBuffer );
	}

	@Override
	public int describeContents() {
		return 0;
	}

 
	public static final Parcelable.Creator<DT_New_Msg_Indication> CREATOR = new Parcelable.Creator<DT_New_Msg_Indication>()
	{
		@Override
		public DT_New_Msg_Indication createFromParcel(Parcel source) 
		{
	 
			return new DT_New_Msg_Indication(source);
		}
 
		@Override
		public DT_New_Msg_Indication[] newArray(int size) 
		{
			return new DT_New_Msg_Indication[size];
		}
	};
	
	
	public DT_New_Msg_Indication(Parcel src)
	{
		mMode = src.readByte();
		mMt = src.readByte();
		mBm = src.readByte();

		mDs = src.readByte();
		mBfr = src.readByte();
		// Reads in writeToParcel's order, with mBuffer restored from its length-prefixed array.
		mBuffer = src.createByteArray ();
		
		
	}

	
	DT_New_Msg_Indication()
	{
		// Delegates to SetBuffer so that both constructors share one byte layout.
		SetBuffer(  (byte)0, (byte)2, (byte)2, (byte)1, (byte)1 );
	}
	

	DT_New_Msg_Indication(byte Mode, byte Mt, byte Bm, byte Ds, byte Bfr)
	{
		SetBuffer( Mode,  Mt,  Bm,  Ds,  Bfr);
	}
	
	
	private void SetBuffer(byte Mode, byte Mt, byte Bm, byte Ds, byte Bfr)
	{
		
		// Mode		1 byte
		// Mt		1 byte
		// Bm		1 byte
		// Ds		1 byte
		// Bfr		1 byte
		
		mBuffer = new byte[5];
		
		mBuffer[0] = Mode;
		mBuffer[1] = Mt;
		mBuffer[2] = Bm;
		mBuffer[3] = Ds;
		mBuffer[4] = Bfr;
	}
	
	public byte[] GetBuffer()
	{
		return mBuffer;
	}
}
