/*
 * Decodes a response frame into a command type, a common result kind and an error code, and passes
 * them through Android Parcels. The byte-array constructor parses through main from offset 6. The
 * Parcel constructor reads the fields in the same order writeToParcel writes them: one byte, one
 * enum ordinal, one int. The error code stays 0 unless the result byte means CME.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_0B_miscellaneous_08_eringstop_in_02_resp implements Parcelable {

	/*//////////////////////////////////////////////////////////////////////
	// Constant
	 */	
    static final String TAG = "DT_ap_0B_miscellaneous_08_ering_in_02_resp";
    		
	/*//////////////////////////////////////////////////////////////////////
	// Variable
	 */	
	byte                   mCommandType = 0;
	CommRill.Response_Common_Type    Value_Of_Return = CommRill.Response_Common_Type.None;
	int                    err_code = 0;

    public static final Parcelable.Creator<DT_ap_0B_miscellaneous_08_eringstop_in_02_resp> CREATOR
    	= new Parcelable.Creator<DT_ap_0B_miscellaneous_08_eringstop_in_02_resp>() {
        public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(in);
        }

        public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp[] newArray(int size) {
            return new DT_ap_0B_miscellaneous_08_eringstop_in_02_resp[size];
        }
    };
    
	/*//////////////////////////////////////////////////////////////////////
	// Function
	 */	
    public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(byte[] raw_data){
    	main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeByte(mCommandType);
    	dest.writeInt(Value_Of_Return.ordinal());
    	dest.writeInt(err_code);
    }
    
    public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(Parcel src) {
    	mCommandType = src.readByte();
    	// This rebuilds the enum from the ordinal written by writeToParcel, so the constant order
    	// in Response_Common_Type must match on both sides.
    	Value_Of_Return = CommRill.Response_Common_Type.values()[src.readInt()];
    	err_code = src.readInt();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	private void main(byte[] raw_data){
		int iPos = 6;
		mCommandType = raw_data[iPos];
		iPos++;
		
		// The result byte sits at offset 7. Here 0 maps to False, 1 to True, 2 to CME and 3 to
		// Data_True, and any other value maps to None.
		switch(raw_data[iPos]){
		case 0:
			Value_Of_Return = CommRill.Response_Common_Type.False;
			break;
		case 1:
			Value_Of_Return = CommRill.Response_Common_Type.True;
			break;
		case 2:
			Value_Of_Return = CommRill.Response_Common_Type.CME;
			break;
		case 3:
			Value_Of_Return = CommRill.Response_Common_Type.Data_True;
			break;
		default:
			Value_Of_Return = CommRill.Response_Common_Type.None;
			break;
		}
		iPos++;

		if(Value_Of_Return == CommRill.Response_Common_Type.CME){
			// With iPos at 8, the low byte comes from index 8 and the high byte from index 9. For
			// example, bytes 0x1E and 0x00 give an error code of 30.
			err_code = (raw_data[9] << 8) + ((raw_data[iPos] & 0xFF) << 0);
		}
				
	} // main
	
	public CommRill.Response_Common_Type  getValueOfReturn(){ return Value_Of_Return;}
	public int getErrorCode(){ return err_code;}	
}
