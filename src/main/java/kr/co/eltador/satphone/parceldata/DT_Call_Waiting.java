/*
 * Parses one of two frame kinds, chosen by byte 6, into a status, error code, activation flag,
 * calling number and call type. Byte 6 of 2 is a common response: the status byte at 7 is followed
 * by either a two-byte error code or an activation byte. Byte 6 of 3 is a notification: a
 * zero-terminated number of up to 32 bytes starts at offset 7, with a type byte after it. mbNoti
 * records which kind was parsed, and the Parcel reader and writer share one order, with booleans
 * sent as 1 or 0.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_Call_Waiting implements Parcelable {
    	
	Response_Common_Type eType;
	boolean mbNoti;
	
	int mCmeError;
	boolean mActivation;
	
	String mCallNumber;
	byte mCallType;
	
	public DT_Call_Waiting(byte[] raw_data) {
		eType = Response_Common_Type.None;
		mbNoti = false;
		// An empty string rather than null, so frames without a number, or with an empty number
		// slot, still give a usable string.
		mCallNumber = "";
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
		dest.writeInt(this.mbNoti ? 1 : 0);
		dest.writeInt(mCmeError);
		dest.writeInt(mActivation ? 1 : 0);
		dest.writeString(mCallNumber);
		dest.writeByte(mCallType);
	}
	
    public static final Parcelable.Creator<DT_Call_Waiting> CREATOR = new Parcelable.Creator<DT_Call_Waiting>() {
        public DT_Call_Waiting createFromParcel(Parcel in) {
            return new DT_Call_Waiting( in );
        }

        public DT_Call_Waiting[] newArray(int size) {
            return new DT_Call_Waiting[size];
        }
    };
    
    public DT_Call_Waiting( Parcel src )
    {
    	eType    	= Response_Common_Type.values()[src.readInt()];
    	mbNoti 		= (src.readInt() == 1) ? true : false;
    	mCmeError 	= src.readInt();
    	mActivation	= (src.readInt() == 1) ? true : false;

    	mCallNumber = src.readString();
    	mCallType   = src.readByte();
    }
        
	private void SetReturnValue(byte[] raw_data) {
		int iPos = 7;
		
		if ( raw_data[6] == 2 ) { // Common Response
			switch ( raw_data[iPos] ) {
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
			iPos += 1;
			
			if ( this.eType == Response_Common_Type.CME ) {
				// The error code has its low byte at offset 8 (iPos) and its high byte at offset
				// 9.
				this.mCmeError = ( (raw_data[9] << 8) &  0xFF00) |
									( (raw_data[iPos] ) & 0x00FF );
				iPos += 2;
			} else if ( this.eType == Response_Common_Type.False ) {
				// Activation is true only when byte 8 equals 1.
				this.mActivation = ( raw_data[iPos] == 0x01 ) ? true : false;
				iPos += 1;
			}
		} else if ( raw_data[6] == 0x03 ) { // data
			mbNoti = true;
			eType = Response_Common_Type.None;
			
			int iSize = 0;

			// For example "1234" followed by a zero gives iSize 4; an all-zero slot keeps the
			// empty string.
			while ( (iSize < 32) && ( raw_data[iPos + iSize ] != 0 ) ) {
				iSize++;
			}
				
			if ( iSize != 0 ) {
				this.mCallNumber = new String(raw_data, iPos, iSize);
			}
			iPos += 32;

			// The type byte sits at offset 39 (7 + 32).
			mCallType =  raw_data[iPos];
			iPos++;
		}
	}
	
	public Response_Common_Type getReturnValue() {
		return eType;
	}
	
	public int getCmeError() {
		return mCmeError;
	}
	
	public String getCallNumber() {
		return mCallNumber;
	}
	
	public byte getCallType() {
		return mCallType;
	}
	
	// 인자 CWQ가 활성화 되있는지 아닌지
	public boolean isWaitingCallActivate() {
		return mActivation;
	}
	
	/**
	 * True only after parsing a frame whose byte 6 is 3.
	 */
	public boolean isNoti() {
		return mbNoti;
	}
	
}
