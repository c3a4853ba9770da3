/*
 * Decodes a dial response into a status, an error code and a Call_Dial_Type reason. With byte 6 of
 * 2, the status byte at 7 gives False, True, CME (code in bytes 8 and 9) or Data_True (reason in
 * byte 8). With byte 6 of 3, the status is Data_True and the reason sits in byte 7. Length checks
 * guard each optional read, and the Parcel reader and writer share the order status, error,
 * reason.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill.Call_Dial_Type;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_Dial implements Parcelable {
    
	Response_Common_Type eType;
	
	int mCmeError;
	Call_Dial_Type mDialType;
	
	public DT_Dial(byte[] raw_data) {
		eType = Response_Common_Type.None;
		
		// None is the default, so frames without a reason byte keep a value that writeToParcel can
		// take the ordinal of.
		mDialType = Call_Dial_Type.None;
		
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
		dest.writeInt(mDialType.ordinal());
	}
	
    public static final Parcelable.Creator<DT_Dial> CREATOR = new Parcelable.Creator<DT_Dial>() {
        public DT_Dial createFromParcel(Parcel in) {
            return new DT_Dial( in );
        }

        public DT_Dial[] newArray(int size) {
            return new DT_Dial[size];
        }
    };
    
    public DT_Dial( Parcel src )
    {
    	// Both enums travel as ordinals, so their constant order must match on both sides.
    	this.eType   = Response_Common_Type.values()[src.readInt()];
    	
    	this.mCmeError = src.readInt();
    	this.mDialType = Call_Dial_Type.values()[src.readInt()];
    }
    
	private void SetReturnValue(byte[] raw_data) {
		int iPos = 7;
		
		if ( raw_data[6] == 0x02 ) { // Common Response
			switch ( raw_data[iPos] ) {
			case (byte) 0x00:
				this.eType = Response_Common_Type.False;
				break;
			case (byte) 0x01:
				this.eType = Response_Common_Type.True;
				break;
			case (byte) 0x02:
				this.eType = Response_Common_Type.CME;
				// The length check makes sure index 9 exists; a shorter frame leaves mCmeError at
				// 0.
				if ( raw_data.length > 9 ) {
					this.mCmeError = ( (raw_data[9] << 8) &  0xFF00) |
									( (raw_data[8] ) & 0x00FF );					
				}
				break;
			case (byte) 0x03:
				this.eType = Response_Common_Type.Data_True;	// Special Protocol. 
				/*
				1	BUSY
				2	NO ANSWER
				3	NO CARRIER
				*/

				if ( raw_data.length > 8 ) {
					// Reason 1 maps to Busy, 2 to No_Answer and 3 to No_Carrier, and any other
					// value to None; this is read only when the frame has at least 9 bytes.
					if ( raw_data[8] == 0x01 ) { // BUSY
						mDialType = Call_Dial_Type.Busy;
					} else if ( raw_data[8] == 0x02 ) { // NO ANSWER
						mDialType = Call_Dial_Type.No_Answer;
					} else if ( raw_data[8] == 0x03 ) { // NO CARRIER
						mDialType = Call_Dial_Type.No_Carrier;
					}  else {
						mDialType = Call_Dial_Type.None;
					}
				}
				break;
			default:
				this.eType = Response_Common_Type.None;
				break;
			}
		} else if ( raw_data[6] == 0x03 ) {
			// The same reason mapping applies one byte earlier, at offset 7; when byte 6 is
			// neither 2 nor 3, the status stays None.
			this.eType = Response_Common_Type.Data_True;	// Special Protocol. 
			/*
			1	BUSY
			2	NO ANSWER
			3	NO CARRIER
			*/

			if ( raw_data.length > 7 ) {
				if ( raw_data[7] == 0x01 ) { // BUSY
					mDialType = Call_Dial_Type.Busy;
				} else if ( raw_data[7] == 0x02 ) { // NO ANSWER
					mDialType = Call_Dial_Type.No_Answer;
				} else if ( raw_data[7] == 0x03 ) { // NO CARRIER
					mDialType = Call_Dial_Type.No_Carrier;
				}  else {
					mDialType = Call_Dial_Type.None;
				}
			}
		}
	}
	
	public Response_Common_Type getReturnValue() {
		return this.eType;
	}
	
	public Call_Dial_Type getCallReason() {
		return this.mDialType;
	}
	
	public int getCmeError() {
		return this.mCmeError;
	}
}
