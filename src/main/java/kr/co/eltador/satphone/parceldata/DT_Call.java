/*
 * Maps the single byte at offset 7 of a response frame to a Call_Type value and carries it across
 * a Parcel as the enum ordinal.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.Call_Type;

public class DT_Call implements Parcelable {
    CommRill.Call_Type eType;
 
    public DT_Call(byte[] raw_data) {
		eType = Call_Type.None;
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
	}
	
    public static final Parcelable.Creator<DT_Call> CREATOR = new Parcelable.Creator<DT_Call>() {
        public DT_Call createFromParcel(Parcel in) {
            return new DT_Call( in );
        }

        public DT_Call[] newArray(int size) {
            return new DT_Call[size];
        }
    };
    
    public DT_Call( Parcel src )
    {
    	// The ordinal index only holds while the Call_Type constant order is the same as when it
    	// was written.
    	eType   = Call_Type.values()[src.readInt()];
    }
    
	/**
	 * Byte values 0 to 7 each map to one constant, for example 0x05 to Voice; any other value,
	 * including negative bytes, gives None.
	 */
	private void SetReturnValue(byte[] raw_data) {
		switch ( raw_data[7] ) {
		case (byte) 0x03:
			this.eType = Call_Type.Relsync;
			break;
		case (byte) 0x01:
			this.eType = Call_Type.Sync;
			break;
		case (byte) 0x02:
			this.eType = Call_Type.Relasync;
			break;
		case (byte) 0x00:
			this.eType = Call_Type.Async;
			break;
		case (byte) 0x05:
			this.eType = Call_Type.Voice;
			break;
		case (byte) 0x04:
			this.eType = Call_Type.Fax;
			break;
		case (byte) 0x06:
			this.eType = Call_Type.Altvoice_fax;
			break;
		case (byte) 0x07:
			this.eType = Call_Type.Altfax_voice;
			break;
		default:
			this.eType = Call_Type.None;
			break;
		}
	}
	
	public CommRill.Call_Type getCallType() {
		return eType;
	}
}
