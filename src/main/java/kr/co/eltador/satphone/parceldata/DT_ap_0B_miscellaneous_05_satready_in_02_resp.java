/*
 * Decodes a device response frame into a command type, an end-of-data kind, a terminal status and
 * an error code, and carries these across Android Parcels. The byte-array constructor parses
 * through main, starting at offset 6. The Parcel constructor reads the fields back in the exact
 * order writeToParcel writes them: one byte, two enum ordinals, one int. Any field the parse does
 * not touch keeps its default, which is the MAX enum value or a zero error code.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_0B_miscellaneous_05_satready_in_02_resp implements Parcelable {

	/*//////////////////////////////////////////////////////////////////////
	// Constant
	 */	
    static final String TAG = "DT_ap_0B_miscellaneous_05_satready_in_02_resp";
    		
	/*//////////////////////////////////////////////////////////////////////
	// Variable
	 */	
	byte                       mCommandType = 0;
	CommRill.End_Of_Data_2_Type     mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
	CommRill.Status_Of_Terminal     mStatusOfTerminal = CommRill.Status_Of_Terminal.TERMINAL_MAX;
	int                        mCmeError = 0;
	
    /**
     * The Android Parcel framework calls this to rebuild instances through the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<DT_ap_0B_miscellaneous_05_satready_in_02_resp> CREATOR
    	= new Parcelable.Creator<DT_ap_0B_miscellaneous_05_satready_in_02_resp>() {
        public DT_ap_0B_miscellaneous_05_satready_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_0B_miscellaneous_05_satready_in_02_resp(in);
        }

        public DT_ap_0B_miscellaneous_05_satready_in_02_resp[] newArray(int size) {
            return new DT_ap_0B_miscellaneous_05_satready_in_02_resp[size];
        }
    };
    
	/*//////////////////////////////////////////////////////////////////////
	// Function
	 */	
    public DT_ap_0B_miscellaneous_05_satready_in_02_resp(byte[] raw_data){
    	main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeByte(mCommandType);
    	// Enums travel as ordinals, so both processes must have the same constant order in
    	// CommRill for the read side to map back correctly.
    	dest.writeInt(mEndOfData.ordinal());
    	dest.writeInt(mStatusOfTerminal.ordinal());
    	dest.writeInt(mCmeError);
    }
    
    public DT_ap_0B_miscellaneous_05_satready_in_02_resp(Parcel src) {
    	mCommandType = src.readByte();
    	// The ordinal read here indexes values(), so it depends on writeToParcel having written
    	// these fields in this same order.
    	mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
    	mStatusOfTerminal = CommRill.Status_Of_Terminal.values()[src.readInt()];
    	mCmeError = src.readInt();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	private void main(byte[] raw_data){
		// Offset 6 holds the command type, and offset 7 selects the case. Case 0 then reads the
		// terminal status at offset 8, where 0 means busy, 1 means idle and any other value gives
		// TERMINAL_MAX.
		int iPos = 6;
		mCommandType = raw_data[iPos];
		iPos++;
		
		switch(raw_data[iPos]){
		case 0:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
			iPos++;
			if(raw_data[iPos] == 0)			mStatusOfTerminal = CommRill.Status_Of_Terminal.TERMINAL_BUSY;
			else if(raw_data[iPos] == 1)	mStatusOfTerminal = CommRill.Status_Of_Terminal.TERMINAL_IDLE;
			else							mStatusOfTerminal = CommRill.Status_Of_Terminal.TERMINAL_MAX;
			break;
		case 1:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
			break;
		case 2:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_CME;
			iPos++;
			// By this point iPos is 8, so the low byte comes from index 8 and the high byte from
			// index 9, which makes the code little-endian. For example, bytes 0x0A and 0x01 give
			// 0x010A, which is 266. The high byte is not masked, so a value of 0x80 or more
			// produces a negative code.
			mCmeError = (raw_data[9] << 8) + ((raw_data[iPos] & 0xFF) << 0);
			break;
		default:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
			break;
		}				
	} // main
	
	public CommRill.End_Of_Data_2_Type  getEndOfData(){ return mEndOfData;}
	public CommRill.Status_Of_Terminal  getStatusOfTerminal(){ return mStatusOfTerminal;}
	public int getCmeError(){ return mCmeError;}	
}
