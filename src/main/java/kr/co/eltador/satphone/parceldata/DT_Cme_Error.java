/*
 * Extracts a 16-bit error code and an action string from a frame and carries both as a Parcelable.
 * The action string comes from CActionItems.getActionItem, and its value decides which bytes hold
 * the code. The Parcel reader and writer both use the order code, then action.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.util.CActionItems;

public class DT_Cme_Error implements Parcelable {
	private String TAG = "DT_Cme_Error";
	
	Integer mCme_Error;
	String mActionItem;

	
    public static final Parcelable.Creator<DT_Cme_Error> CREATOR = new Parcelable.Creator<DT_Cme_Error>() {
        public DT_Cme_Error createFromParcel(Parcel in) {
            return new DT_Cme_Error( in );
        }

        public DT_Cme_Error[] newArray(int size) {
            return new DT_Cme_Error[size];
        }
    };

    
    public DT_Cme_Error( Parcel src )
    {
    	// The int is autoboxed into the Integer field; writeToParcel unboxes it again.
    	mCme_Error   	= src.readInt();
    	mActionItem 	= src.readString();
    }
    
    public DT_Cme_Error(byte[] raw_data)
    {
    	mActionItem = "";
    	SetReturnValue(raw_data);
    }
    
    
    //for Parcelable
 	@Override
 	public int describeContents() {
 		return 0;
 	}

 	
 	@Override
 	public void writeToParcel(Parcel dest, int flags) {
 		dest.writeInt(mCme_Error);
 		dest.writeString(mActionItem);
 	}
       
    
    
    private void SetReturnValue(byte[] raw_data)
    {
    	// When the action string matches one of the two PIN return literals (compared with ==),
    	// the code sits one byte later, at 9 (low) and 10 (high); otherwise it sits at 7 (low) and
    	// 8 (high).
    	mActionItem = CActionItems.getActionItem(raw_data);
    	
    	if(mActionItem == "_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_"
    			||	mActionItem == "_kr.co.eltador.app.ACTION_ME_RETURN_PIN2_")
    	{
			// For example, 0x10 at byte 9 and 0x00 at byte 10 give 16.
			mCme_Error = ( (raw_data[10] << 8) & 0xFF00) |
					(raw_data[9] & 0x00FF) ;
    	}
    	else
    	{
    			mCme_Error = ( (raw_data[8] << 8) & 0xFF00) |
    					(raw_data[7] & 0x00FF) ;
    	}
    }
    
    public Integer getErrorCode()
    {
    	return mCme_Error;
    }
    
    /**
     * Replaces the parsed action string, and later parcels carry the new value.
     */
    public void SetActionItem(String ActionItem)
    {
    	mActionItem = ActionItem;
    }
    
    public String GetActionItem()
    {
    	return mActionItem;
    }
    	
    
}
