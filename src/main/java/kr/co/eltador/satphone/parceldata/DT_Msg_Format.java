/*
 * Parses a message-format query response into a result flag and a PDU-or-text mode, and parcels
 * both as enum ordinals. Offset 7 gives the result and offset 8 the format; the Parcel constructor
 * reads back the two ints in the order writeToParcel writes them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Msg_Format implements Parcelable{
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
    CommRill.Msg_Format_Type mMsgFormat;
    public static final Parcelable.Creator<DT_Msg_Format> CREATOR = new Parcelable.Creator<DT_Msg_Format>() {
    	@Override
        public DT_Msg_Format createFromParcel(Parcel in) {
            return new DT_Msg_Format(in);
        }
    	@Override
        public DT_Msg_Format[] newArray(int size) {
            return new DT_Msg_Format[size];
        }
    };   
    
    public DT_Msg_Format(byte[] raw_data){
    	// SetReturnValue assigns mMsgFormat on every path, so writeToParcel finds it set after
    	// this constructor.
    	SetReturnValue(raw_data);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeInt( eType.ordinal());
        dest.writeInt( mMsgFormat.ordinal());
    }
    @Override
    public int describeContents(){
        return 0;
    }
    public DT_Msg_Format(Parcel src){
    	eType = CommRill.Response_Common_Type.values()[src.readInt()];
    	// Same order as writeToParcel; an ordinal outside the enum throws
    	// ArrayIndexOutOfBoundsException.
    	mMsgFormat = CommRill.Msg_Format_Type.values()[src.readInt()];
    }
    
    private void SetReturnValue(byte[] raw_data) {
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
    	// The format byte is decoded even when the result is None; an unmapped value becomes
    	// Msg_Format_Type.None.
    	switch(raw_data[8]){
    	case 0x00:
    		mMsgFormat = CommRill.Msg_Format_Type.Pdu;
    		break;
    	case 0x01:
    		mMsgFormat = CommRill.Msg_Format_Type.Text;
    		break;
    	default :
    		mMsgFormat = CommRill.Msg_Format_Type.None;
    	}
    }
    
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
    public CommRill.Msg_Format_Type getMsgFormat() {return mMsgFormat;}
}
