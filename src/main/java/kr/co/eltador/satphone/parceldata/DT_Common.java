/*
 * Parses a generic status response: byte 7 picks a Response_Common_Type. For CME frames whose
 * first byte exceeds 9, an error code is also read from bytes 8 and 9. A separate delete-mode flag
 * is set only through setModeDelete. The Parcel carries status, error code, then flag, which
 * differs from the field order, so the reader must follow writeToParcel.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_Common implements Parcelable {
	
	Response_Common_Type eType;
	boolean mModeDelete;
	int mCmeError ;
	
	public DT_Common(byte[] raw_data) 	{
		eType = Response_Common_Type.None;
		mModeDelete = false;
		// -1 marks that no error code was decoded; it stays for non-CME statuses and short frames.
		mCmeError = -1;
		
		SetReturnValue(raw_data);
	}
	
    // for Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
		if ( mModeDelete )
			dest.writeInt(1);
		else 
			dest.writeInt(0);
	}
	
    public static final Parcelable.Creator<DT_Common> CREATOR = new Parcelable.Creator<DT_Common>() {
        public DT_Common createFromParcel(Parcel in) {
            return new DT_Common( in );
        }

        public DT_Common[] newArray(int size) {
            return new DT_Common[size];
        }
    };
    
    public DT_Common( Parcel src )
    {
    	eType   	= Response_Common_Type.values()[src.readInt()];
    	mCmeError	= src.readInt();
    	if ( src.readInt() == 1 ) 
    		mModeDelete = true;
    	else 
    		mModeDelete = false;
    }
    
	private void SetReturnValue(byte[] raw_data) {
		switch ( raw_data[7] ) {
		case (byte) 0x00:
			this.eType = Response_Common_Type.False;
			break;
		case (byte) 0x01:
			this.eType = Response_Common_Type.True;
			break;
		case (byte) 0x02:
			this.eType = Response_Common_Type.CME;
			break;
		default:
			this.eType = Response_Common_Type.None;
			break;
		}
		
		// For example, a first byte of 0x0A with status 2 and bytes 8 and 9 of 0x03 and 0x00 gives
		// error 3, while a first byte of 0x09 keeps -1.
		if ( raw_data[0] > 0x09 ) { // 현 Packet의 길이가 9보다 클 경우
			if ( this.eType == Response_Common_Type.CME ) {
				mCmeError = ( (raw_data[8+1] << 8) & 0xFF00) |
						(raw_data[7+1] & 0x00FF) ;			
			}
		}
	}
	
	/**
	 * There is no way to clear the flag, so once set it stays set, including across a Parcel.
	 */
	public void setModeDelete() {
		mModeDelete = true;
	}
	
	public boolean isModeDelete() {
		return mModeDelete;
	}
	
	public Response_Common_Type getReturnValue() {
		return this.eType;
	}
	
	public int getCmeError() {
		return mCmeError;
	}
}
