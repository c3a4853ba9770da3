/*
 * Holds SMS storage settings in two directions: the byte[] constructor decodes a device frame
 * describing three message memories and their counts, or a notification result, while the
 * three-memory constructor encodes a 3-byte request buffer from chosen memories. Both constructors
 * preset every enum to None before filling fields. writeToParcel and the Parcel constructor carry
 * all ten values in one fixed order, with the flag as 1 or 0 and the buffer as a byte array, so
 * both must change together.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Msg_Storage implements Parcelable{
    CommRill.Response_Common_Type eType;
    CommRill.End_of_data_Type eodType;
    CommRill.Sms_Memory_Type mMem1;
    int mLenMem1;
    CommRill.Sms_Memory_Type mMem2;
    int mLenMem2;
    CommRill.Sms_Memory_Type mMem3;
    int mLenMem3;
    boolean mIsNoti;
	/**
	 * Only the three-memory constructor fills this; a decoded frame leaves it null, which
	 * writeByteArray and createByteArray carry across as null.
	 */
	byte[] mBuffer;
	public static final Parcelable.Creator<DT_Msg_Storage> CREATOR = new Parcelable.Creator<DT_Msg_Storage>() {
    	@Override
        public DT_Msg_Storage createFromParcel(Parcel in) {
            return new DT_Msg_Storage(in);
        }
    	@Override
        public DT_Msg_Storage[] newArray(int size) {
            return new DT_Msg_Storage[size];
        }
    };

    public DT_Msg_Storage(byte[] raw_data){
        eType = CommRill.Response_Common_Type.None;
        eodType = CommRill.End_of_data_Type.None;
        mMem1 = CommRill.Sms_Memory_Type.None;
        mMem2 = CommRill.Sms_Memory_Type.None;
        mMem3 = CommRill.Sms_Memory_Type.None;
        mIsNoti = false;
    	// The None presets let writeToParcel call ordinal() on fields that the taken branch of
    	// SetReturnValue never sets.
    	SetReturnValue(raw_data);
    }
    
    /**
     * Only mBuffer is filled; every enum field keeps its None default.
     */
    public DT_Msg_Storage(CommRill.Sms_Memory_Type Mem1, CommRill.Sms_Memory_Type Mem2, CommRill.Sms_Memory_Type Mem3){
        eType = CommRill.Response_Common_Type.None;
        eodType = CommRill.End_of_data_Type.None;
        mMem1 = CommRill.Sms_Memory_Type.None;
        mMem2 = CommRill.Sms_Memory_Type.None;
        mMem3 = CommRill.Sms_Memory_Type.None;
        SetBuffer(Mem1, Mem2, Mem3);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeInt( eType.ordinal());
        dest.writeInt( eodType.ordinal());
        dest.writeInt( mMem1.ordinal());
        dest.writeInt( mLenMem1);
        dest.writeInt( mMem2.ordinal());
        dest.writeInt( mLenMem2);
        dest.writeInt( mMem3.ordinal());
        dest.writeInt( mLenMem3);
        // The flag is sent as an int, 1 for true and 0 for false, and read back by comparing with
        // 1.
        dest.writeInt( (mIsNoti==true)?1:0);
        dest.writeByteArray(mBuffer);
    }

    @Override
    public int describeContents(){
        return 0;
    }
    
    public DT_Msg_Storage(Parcel src){
    	eType = CommRill.Response_Common_Type.values()[src.readInt()];
    	eodType = CommRill.End_of_data_Type.values()[src.readInt()];
    	mMem1 = CommRill.Sms_Memory_Type.values()[src.readInt()];
    	mLenMem1 = src.readInt();
    	mMem2 = CommRill.Sms_Memory_Type.values()[src.readInt()];
    	mLenMem2 = src.readInt();
    	mMem3 = CommRill.Sms_Memory_Type.values()[src.readInt()];
    	mLenMem3 = src.readInt();
    	mIsNoti = (src.readInt() ==1);
    	// Read order mirrors writeToParcel; the buffer comes last.
    	mBuffer = src.createByteArray();
    }
    private void SetBuffer(CommRill.Sms_Memory_Type Mem1, CommRill.Sms_Memory_Type Mem2, CommRill.Sms_Memory_Type Mem3) {
    	// Byte codes are ME 0, SM 1, MT 2, one byte per memory in order; for example SM, ME, MT
    	// gives 01 00 02. A Mem1 or Mem2 outside these three ends the method early, leaving the
    	// later bytes at 0.
    	mBuffer = new byte[3];
		switch (Mem1) {
			case ME: mBuffer[0] = 0x00; break;
			case SM: mBuffer[0] = 0x01; break;
			case MT: mBuffer[0] = 0x02; break;
			default: return;
		}
		switch (Mem2) {
			case ME: mBuffer[1] = 0x00; break;
			case SM: mBuffer[1] = 0x01; break;
			case MT: mBuffer[1] = 0x02; break;
			default: return;
		}
		switch (Mem3) {
			case ME: mBuffer[2] = 0x00; break;
			case SM: mBuffer[2] = 0x01; break;
			case MT: mBuffer[2] = 0x02; break;
		}
    }

    private void SetReturnValue(byte[] raw_data) {
    	// Frame type 3 at offset 6 is a notification carrying only a result at offset 7; the
    	// memory fields stay None and the counts stay 0.
    	if(raw_data[6] == 3){
    		mIsNoti = true;
    		switch(raw_data[7]){
    		case 0x00:
    			eType = CommRill.Response_Common_Type.False;
    			break;
    		case 0x01:
    			eType = CommRill.Response_Common_Type.True;
    			break;
    		default :
    			eType = CommRill.Response_Common_Type.None;
    		}
    	}else{
	    	// Response layout: end-of-data flag at 7, then three groups of a memory code and a
	    	// little-endian 16-bit count, at offsets 8-10, 11-13 and 14-16.
	    	switch(raw_data[7]){
	    	case 0x00:
	    		eodType = CommRill.End_of_data_Type.Not_end;
	    		break;
	    	case 0x01:
	    		eodType = CommRill.End_of_data_Type.End_of_data;
	    		break;
	    	default :
	    		eodType = CommRill.End_of_data_Type.None;
	    	}
	    	
	    	switch(raw_data[8]){
	    	case 0x00:
	    		mMem1 = CommRill.Sms_Memory_Type.ME;
	    		break;
	    	case 0x01:
	    		mMem1 = CommRill.Sms_Memory_Type.SM;
	    		break;
	    	case 0x02:
	    		mMem1 = CommRill.Sms_Memory_Type.MT;
	    		break;
	    	default :
	    		mMem1 = CommRill.Sms_Memory_Type.None;
	    	}
	    	// Masking each byte with 0xff stops sign extension; bytes 0x2C then 0x01 give 44 + 256
	    	// = 300.
	    	mLenMem1 = ((raw_data[9]&0xff | (((raw_data[10]&0xff)<<8))));
	    	switch(raw_data[11]){
	    	case 0x00:
	    		mMem2 = CommRill.Sms_Memory_Type.ME;
	    		break;
	    	case 0x01:
	    		mMem2 = CommRill.Sms_Memory_Type.SM;
	    		break;
	    	case 0x02:
	    		mMem2 = CommRill.Sms_Memory_Type.MT;
	    		break;
	    	default :
	    		mMem2 = CommRill.Sms_Memory_Type.None;
	    	}
	    	mLenMem2 = ((raw_data[12]&0xff | (((raw_data[13]&0xff)<<8))));
	    	switch(raw_data[14]){
	    	case 0x00:
	    		mMem3 = CommRill.Sms_Memory_Type.ME;
	    		break;
	    	case 0x01:
	    		mMem3 = CommRill.Sms_Memory_Type.SM;
	    		break;
	    	case 0x02:
	    		mMem3 = CommRill.Sms_Memory_Type.MT;
	    		break;
	    	default :
	    		mMem3 = CommRill.Sms_Memory_Type.None;
	    	}
	    	// Same 16-bit little-endian decoding as the first two counts, so the result ranges
	    	// from 0 to 65535.
	    	mLenMem3 = (raw_data[15]&0xff | (((raw_data[16]&0xff)<<8)));
    	}
    }

	public CommRill.Response_Common_Type getReturnValue() {return eType;}
    public CommRill.End_of_data_Type getEndofdataType(){ return eodType;}
    public CommRill.Sms_Memory_Type getMem1() {return mMem1;}
    public int getLenMem1() { return mLenMem1; }
    public CommRill.Sms_Memory_Type getMem2() {return mMem2;}
    public int getLenMem2() { return mLenMem2; }
    public CommRill.Sms_Memory_Type getMem3() {return mMem3;}
    public int getLenMem3() { return mLenMem3; }
    public boolean IsNoti(){
    	return mIsNoti;
    }
}
