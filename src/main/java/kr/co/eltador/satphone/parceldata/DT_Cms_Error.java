/*
 * Holds a 16-bit error code and an action string and carries them as a Parcelable, code first. The
 * byte-array constructor decodes only the code and leaves the action empty. The no-argument
 * constructor zeros both, and the setters let callers fill them in later.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_Cms_Error implements Parcelable {
	int mCms_Error;
	String mActionItem;
   
    public static final Parcelable.Creator<DT_Cms_Error> CREATOR = new Parcelable.Creator<DT_Cms_Error>() {
        public DT_Cms_Error createFromParcel(Parcel in) {
            return new DT_Cms_Error( in );
        }

        public DT_Cms_Error[] newArray(int size) {
            return new DT_Cms_Error[size];
        }
    };

    public DT_Cms_Error(byte[] raw_data)
    {
    	mActionItem = "";
    	SetReturnValue(raw_data);
    }
    
    public DT_Cms_Error()
    {
    	mActionItem = "";
    	mCms_Error = 0;
    }
    
    //for Parcelable
 	@Override
 	public int describeContents() {
 		return 0;
 	}

 	@Override
 	public void writeToParcel(Parcel dest, int flags) {
 		dest.writeInt(mCms_Error);
 		dest.writeString(mActionItem);
 	}
       
    public DT_Cms_Error( Parcel src )
    {
    	mCms_Error   	= src.readInt();
    	mActionItem 	= src.readString();
    }
    
	private void SetReturnValue(byte[] raw_data) {
	  
		// Byte 7 is the low half and byte 8 the high half; for example 0xF4 and 0x01 give 0x01F4 =
		// 500. The mask turns the signed 0xF4 (-12) into 244.
		mCms_Error = ( (raw_data[8] << 8) & 0xFF00) |
				(raw_data[7] & 0x00FF) ;
	}
	
	public void SetErrorCode(int value)
	{
		mCms_Error = value;
	}
	
	public int getErrorCode() {
		return mCms_Error;
	}
	
	public void SetActionItem(String ActionItem)
	{
		mActionItem = ActionItem;
	}
	
	public String GetActionItem()
	{
		return mActionItem;
	}
}
