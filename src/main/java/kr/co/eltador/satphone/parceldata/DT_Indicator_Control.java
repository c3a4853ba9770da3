/*
 * Decodes an indicator frame from the satellite phone link into either an unsolicited indicator
 * notification or a plain command result, and carries it across processes as a Parcelable. The
 * byte[] constructor sorts the frame by the byte at offset 6, SetReturnValue fills the matching
 * fields, and the getters read them back. writeToParcel and the Parcel constructor must write and
 * read the same five values in the same order, so a new field means changing both together.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Indicator_Control  implements Parcelable{
	
    /**
     * Stays None for notification frames, since only the response branch of SetReturnValue assigns
     * it.
     */
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
    int mCmeError;
    CommRill.Record_Type mRecord;
    boolean mNoti;
    byte mInd;
    public static final Parcelable.Creator<DT_Indicator_Control> CREATOR = new Parcelable.Creator<DT_Indicator_Control>() {
    	@Override
        public DT_Indicator_Control createFromParcel(Parcel in) {
            return new DT_Indicator_Control(in);
        }
    	@Override
        public DT_Indicator_Control[] newArray(int size) {
            return new DT_Indicator_Control[size];
        }
    };  

    public DT_Indicator_Control(byte[] raw_data){
        // Preset because a response frame never sets the record, and writeToParcel calls ordinal()
        // on it.
        mRecord = CommRill.Record_Type.None;
    	SetReturnValue(raw_data);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Enums travel as ordinals, so both processes must share the same enum order in CommRill.
        dest.writeInt( eType.ordinal());
        dest.writeInt( mCmeError);
        dest.writeInt( mRecord.ordinal());
        if(mNoti)
            dest.writeInt( 1);
        else
            dest.writeInt( 0);
        dest.writeByte(mInd);        
    }
    
    @Override
    public int describeContents(){
        return 0;
    }
    
    public DT_Indicator_Control(Parcel src){
    	// Reads in exactly the order writeToParcel wrote; an ordinal outside the enum throws
    	// ArrayIndexOutOfBoundsException.
    	eType = CommRill.Response_Common_Type.values()[src.readInt()];
    	mCmeError = src.readInt();
    	mRecord = CommRill.Record_Type.values()[src.readInt()];
    	if(src.readInt() == 1) mNoti = true;
    	else mNoti = false;
    	mInd = src.readByte();
    }
        
    private void SetReturnValue(byte[] raw_data) {
    	// Frame type 3 at offset 6 marks a notification: offset 7 picks the indicator and offset 8
    	// holds its value.
    	if(raw_data[6] == 3){
    		mNoti = true;
    		switch(raw_data[7]){
    		case 0x00://battchg
    			mRecord = CommRill.Record_Type.battchg;
    			break;
    		case 0x01://signal
    			mRecord = CommRill.Record_Type.signal;
    			break;
    		case 0x02://service
    			mRecord = CommRill.Record_Type.service;
    			break;
    		case 0x03://sounder
    			mRecord = CommRill.Record_Type.sounder;
    			break;
    		case 0x04://message
    			mRecord = CommRill.Record_Type.message;
    			break;
    		case 0x05://call
    			mRecord = CommRill.Record_Type.call;
    			break;
    		case 0x06://roam
    			mRecord = CommRill.Record_Type.roam;
    			break;
    		case 0x07://smsfull
    			mRecord = CommRill.Record_Type.smsfull;
    			break;
    		case 0x08://rr_gps
    			mRecord = CommRill.Record_Type.rr_gps;
    			break;
    		default:
    			mRecord = CommRill.Record_Type.None;
    		}
    		// Kept as a signed byte, so callers wanting values above 127 must mask with 0xFF
    		// again.
    		mInd = (byte) (raw_data[8] & 0xFF);
    	}else{
    		mNoti = false;
	    	switch(raw_data[7]){
	    	case 0x00:
	    		eType = CommRill.Response_Common_Type.False;
	    		break;
	    	case 0x01:
	    		eType = CommRill.Response_Common_Type.True;
	    		break;
	    	case 0x02:
	            eType = CommRill.Response_Common_Type.CME;
	            // Little-endian 16-bit error code from offsets 8 and 9; for example 0x0A then 0x01
	            // gives 10 | 256 = 266.
	            mCmeError = ((raw_data[8] & 0xFF) | ((raw_data[9]<<8) & 0xFF00));
	            break;
	    	default :
	    		eType = CommRill.Response_Common_Type.None;
	    	}
    	}
    }
    
    public boolean IsNoti(){
    	return mNoti;
    }
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
    public CommRill.Record_Type getRecord(){ return mRecord;}
    public byte getInd(){ return mInd;}
    public int getCmeError(){ return mCmeError;}
}
