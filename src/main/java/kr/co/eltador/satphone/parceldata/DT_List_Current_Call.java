/*
 * Parses a list-current-calls response frame into one call entry (index, direction, state, mode,
 * multiparty flag and number) or a CME error code, and parcels it for another process. The byte[]
 * constructor hands the frame to SetReturnValue, which moves a cursor from offset 7 through
 * fixed-width fields; the getters expose the result. The Parcel constructor reads fields in the
 * exact order writeToParcel writes them, so the two must change together.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_List_Current_Call  implements Parcelable{
	
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
    int mCmeError;    
    byte mindexCall;
    CommRill.CurCall_Dir mDir = CommRill.CurCall_Dir.None;
    CommRill.CurCall_Stat mStat = CommRill.CurCall_Stat.None;
    CommRill.CurCall_Mode mMode = CommRill.CurCall_Mode.None;
    CommRill.CurCall_Multiparty mMty = CommRill.CurCall_Multiparty.None;
	/**
	 * Defaults to empty so writeString gets a real string and an entry with no digits reads back
	 * as "".
	 */
	String mNumber = "";
	public static final Parcelable.Creator<DT_List_Current_Call> CREATOR = new Parcelable.Creator<DT_List_Current_Call>() {
    	@Override
        public DT_List_Current_Call createFromParcel(Parcel in) {
            return new DT_List_Current_Call(in);
        }
    	@Override
        public DT_List_Current_Call[] newArray(int size) {
            return new DT_List_Current_Call[size];
        }
    };  

    /**
     * mDir, mStat, mMode and mMty are set only by the 0x00 branch of SetReturnValue. For any other
     * result they remain None.
     */
    public DT_List_Current_Call(byte[] raw_data){
    	SetReturnValue(raw_data);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Enums go over as ordinals; reordering any of these CommRill enums changes what the
        // reading side decodes.
        dest.writeInt( eType.ordinal());
        dest.writeInt( mCmeError);
        dest.writeByte(mindexCall);
        dest.writeInt( mDir.ordinal());
        dest.writeInt( mStat.ordinal());
        dest.writeInt( mMode.ordinal());
        dest.writeInt( mMty.ordinal());
		dest.writeString(mNumber);
    }
    
    @Override
    public int describeContents(){
        return 0;
    }
    
    public DT_List_Current_Call(Parcel src){
    	// Must mirror writeToParcel field by field, including the single byte for the call index.
    	eType = CommRill.Response_Common_Type.values()[src.readInt()];
    	mCmeError = src.readInt();
    	mindexCall = src.readByte();
    	mDir = CommRill.CurCall_Dir.values()[src.readInt()];
    	mStat = CommRill.CurCall_Stat.values()[src.readInt()];
    	mMode = CommRill.CurCall_Mode.values()[src.readInt()];
    	mMty = CommRill.CurCall_Multiparty.values()[src.readInt()];
		mNumber= src.readString();
    }
        
    private void SetReturnValue(byte[] raw_data) {
		// Offset 7 holds the result code; what follows from offset 8 depends on it.
		int iPos = 7;
    	switch(raw_data[iPos]){
    	case 0x00:
    		eType = CommRill.Response_Common_Type.False;
			break;
    	case 0x01:
    		eType = CommRill.Response_Common_Type.True;
    		break;
    	case 0x02:
            eType = CommRill.Response_Common_Type.CME;
            break;
    	default :
    		eType = CommRill.Response_Common_Type.None;
    		// Unknown result codes return before the cursor moves, leaving every other field at
    		// its default.
    		return;
    	}
		iPos++;
    	// Result code 0x00, mapped to False, is the one that carries a call entry; 0x01 (True)
    	// carries nothing further. Entry layout: index at 8, direction at 9, state at 10, mode at
    	// 11, multiparty at 12, then a 32-byte number field starting at 13.
    	if(eType == CommRill.Response_Common_Type.False){
    		mindexCall = raw_data[iPos];
			iPos++;

    		switch(raw_data[iPos]){
        	case 0x00://MOC : Mobile Originated Call
        		mDir = CommRill.CurCall_Dir.MOC_Mobile_Originated_Call;
        		break;
        	case 0x01://MTC : Mobile Terminated Call
        		mDir = CommRill.CurCall_Dir.MTC_Mobile_Terminated_Call;
        		break;
        	default :
        		mDir = CommRill.CurCall_Dir.None;
        	}
			iPos++;

    		switch(raw_data[iPos]){
        	case 0x00://Active
        		mStat = CommRill.CurCall_Stat.Active;
        		break;
        	case 0x01://Held
        		mStat = CommRill.CurCall_Stat.Held;
        		break;
        	case 0x02://Dialing_MOC : Dialing(MOC)
        		mStat = CommRill.CurCall_Stat.Dialing_MOC;
        		break;
        	case 0x03://Alerting_MOC : Alerting(MOC)
        		mStat = CommRill.CurCall_Stat.Alerting_MOC;
        		break;
        	case 0x04://Incoming_MTC : Incoming(MTC)
        		mStat = CommRill.CurCall_Stat.Incoming_MTC;
        		break;
        	case 0x05://Waiting_MTC : Waiting(MTC)
        		mStat = CommRill.CurCall_Stat.Waiting_MTC;
        		break;
        	default :
        		mStat = CommRill.CurCall_Stat.None;
        	}
			iPos++;

    		switch(raw_data[iPos]){
        	case 0x00://Voice
        		mMode = CommRill.CurCall_Mode.Voice;
        		break;
        	case 0x01://Data
        		mMode = CommRill.CurCall_Mode.Data;
        		break;
        	case 0x02://Fax
        		mMode = CommRill.CurCall_Mode.Fax;
        		break;
        	case 0x03://Voice_followed_by_data__Voice_mode
        		mMode = CommRill.CurCall_Mode.Voice_followed_by_data__Voice_mode;
        		break;
        	case 0x04://Alternating_voice_data__Voice_mode
        		mMode = CommRill.CurCall_Mode.Alternating_voice_data__Voice_mode;
        		break;
        	case 0x05://Alternating_voice_Fax__Voice_mode
        		mMode = CommRill.CurCall_Mode.Alternating_voice_Fax__Voice_mode;
        		break;
        	case 0x06://Voice_followed_by_data__Data_mode
        		mMode = CommRill.CurCall_Mode.Voice_followed_by_data__Data_mode;
        		break;
        	case 0x07://Alternating_voice_data__Data_mode
        		mMode = CommRill.CurCall_Mode.Alternating_voice_data__Data_mode;
        		break;
        	case 0x08://Alternating_voice_fax__Fax_mode
        		mMode = CommRill.CurCall_Mode.Alternating_voice_fax__Fax_mode;
        		break;
        	case 0x09://Uknown
        		mMode = CommRill.CurCall_Mode.Uknown;
        		break;
        	default :
        		mMode = CommRill.CurCall_Mode.None;
        	}
			iPos++;

    		switch(raw_data[iPos]){
        	case 0x00://Call_is_not_one_of_Multipartycall
        		mMty = CommRill.CurCall_Multiparty.Call_is_not_one_of_Multipartycall;
        		break;
        	case 0x01://Call_is_one_of_Multipartycall
        		mMty = CommRill.CurCall_Multiparty.Call_is_one_of_Multipartycall;
        		break;
        	default :
        		mMty = CommRill.CurCall_Multiparty.None;
        	}
			iPos++;

    		// The scan below uses the fixed offset 13, which equals iPos at this point.
    		int iNumCount32 = 0;
    		// Counts number bytes up to the first zero or 32, whichever comes first; for example
    		// bytes '1', '2', '3', 0 give a length of 3.
    		for(iNumCount32 = 0; iNumCount32<32; iNumCount32++)
    			if(raw_data[iNumCount32 + 13] == 0x00) break;
    			// A zero byte at offset 13 gives length 0 and leaves mNumber empty; the String is
    			// built with the platform default charset.
    			if(iNumCount32 != 0)
    			mNumber = new String(raw_data, iPos, iNumCount32);
			iPos += 32;
    	}else if(eType == CommRill.Response_Common_Type.CME){
            // Low byte at offset 8 (iPos) and high byte at offset 9, little-endian as in the other
            // frames.
            mCmeError = ((raw_data[iPos] & 0xFF) | ( (raw_data[9]<<8) & 0xFF00));
			iPos += 2;
        }
    }
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
    public int getCmeError(){ return mCmeError;}
	public byte getCallIndex(){ return mindexCall; }
	public CommRill.CurCall_Stat getStat() { return mStat; }
	public CommRill.CurCall_Dir getDir(){ return mDir; }
    public CommRill.CurCall_Mode getMode(){ return mMode;}
    public CommRill.CurCall_Multiparty getMty(){ return mMty;}
	public String getNumber(){ return mNumber;}
}
