/*
 * Decodes a response frame into an End_of_data_Type status, a mode byte and an error code, and
 * carries the three as a Parcelable. Only SetReturnValue reads the frame, and the Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill.End_of_data_Type;

public class DT_CWPWR implements Parcelable {
	static final String TAG = "DT_CWPWR";
	
	End_of_data_Type eType;
	byte mode;
	int mCmeError;
	
	public DT_CWPWR(byte[] raw_data) {
		eType = End_of_data_Type.None;
		SetReturnValue(raw_data);
	}
	
    // for Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// eType travels as its ordinal, so the End_of_data_Type constant order must match on both
		// sides.
		dest.writeInt(eType.ordinal());
		dest.writeByte(this.mode);
		dest.writeInt(this.mCmeError);
	}
	
    public static final Parcelable.Creator<DT_CWPWR> CREATOR = new Parcelable.Creator<DT_CWPWR>() {
        public DT_CWPWR createFromParcel(Parcel in) {
            return new DT_CWPWR( in );
        }

        public DT_CWPWR[] newArray(int size) {
            return new DT_CWPWR[size];
        }
    };
    
    public DT_CWPWR( Parcel src )
    {
    	eType    	= End_of_data_Type.values()[src.readInt()];
    	mode	 	= src.readByte();
    	mCmeError 	= src.readInt();
    }
    
    /**
     * Byte 6 of 1 takes the mode from byte 7 with status None. Byte 6 of 2 lets byte 7 pick the
     * status: 0 gives Not_end with the mode from byte 8, and 2 gives the error code from bytes 8
     * (low) and 9 (high). Any other byte 6 leaves the status None and mode and error zero.
     */
    private void SetReturnValue(byte[] raw_data) {
		switch (raw_data[0x06]) {
		case ( byte ) 0x01:
			this.eType = End_of_data_Type.None;
			this.mode = raw_data[0x07];
			break;
		case ( byte ) 0x02:
			switch ( raw_data[0x07] ) {
			case ( byte ) 0x01:
				this.eType = End_of_data_Type.End_of_data;
				break;
			case ( byte ) 0x00:
				this.eType = End_of_data_Type.Not_end;
				this.mode = raw_data[0x08];
				break;
			case ( byte ) 0x02:
				this.eType = End_of_data_Type.CME_Error;
				// For example, 0x05 at byte 8 and 0x00 at byte 9 give 5.
				this.mCmeError = ( (raw_data[0x09] << 8) & 0xFF00) |
						(raw_data[0x08] & 0x00FF) ;
				break;
			default:
				this.eType = End_of_data_Type.None;
				break;
			}
			break;
		}
	}
	
	public End_of_data_Type getEndofdataType() {
		return this.eType;
	}
	
	public byte getMode() {
		return this.mode;		
	}
	
	public int getCmeError() {
		return this.mCmeError;
	}
}
