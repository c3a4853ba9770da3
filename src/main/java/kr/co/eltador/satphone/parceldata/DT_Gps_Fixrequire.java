/*
 * Parses a modem frame that says whether a GPS fix is required. It carries that result through a
 * Parcel together with an action string set by the caller. The byte-array constructor parses once,
 * and the Parcel constructor restores both fields in the order writeToParcel wrote them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_Gps_Fixrequire implements Parcelable {
	CommRill.Gps_GpsFixRequire fix_Require;
	private static final String TAG = "DT_Gps_Fixrequire";

    /**
     * Starts empty and is changed only through SetActionItem; parsing never touches it.
     */
    String mActionItem = "";
	
	public DT_Gps_Fixrequire(byte[] raw_data)
	{
		SetReturnValue(raw_data);
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fix_Require is null when neither layout matched, so -1 stands for null, and the Parcel
        // constructor maps it back to null.
        dest.writeInt(fix_Require == null ? -1 : fix_Require.ordinal());
        dest.writeString(mActionItem);
    }
 
    public static final Parcelable.Creator<DT_Gps_Fixrequire> CREATOR = new Parcelable.Creator<DT_Gps_Fixrequire>()
    {
        @Override
        public DT_Gps_Fixrequire createFromParcel(Parcel in) {
             return new DT_Gps_Fixrequire(in);
        }
 
        @Override
        public DT_Gps_Fixrequire[] newArray(int size) {
             return new DT_Gps_Fixrequire[size];
        }
  };

	@Override
	public int describeContents() {
		return 0;
	}
	
	public DT_Gps_Fixrequire(Parcel src)
	{
		int fixOrdinal = src.readInt();
		fix_Require = fixOrdinal < 0 ? null : CommRill.Gps_GpsFixRequire.values()[fixOrdinal];
        mActionItem = src.readString();
	}
	
	private void SetReturnValue(byte[] raw_data)
	{
    	// Two layouts are accepted. With 0x2 at index 6, the flag sits at index 8 after a zero at
    	// index 7. With 0x3, it sits at index 7. Any other layout leaves fix_Require null.
    	if(raw_data[6] == 0x2 && raw_data[7] == 0)
    	{
    	     	 switch(raw_data[8])
    	     	 {
				case 0x00:
					CLogHelper.logw(TAG, "gps fix is not required");
					fix_Require = CommRill.Gps_GpsFixRequire.Fix_no_require;
					break;
				case 0x01:
					CLogHelper.logw(TAG, "gps fix is required");
					fix_Require = CommRill.Gps_GpsFixRequire.Fix_require;
					break;
				// Any flag value other than 0 or 1 is treated as not required rather than left
				// null.
				default:
					CLogHelper.logw(TAG, "default gps fix is not required");
					fix_Require = CommRill.Gps_GpsFixRequire.Fix_no_require;
					break;
				}
    	}
        else if(raw_data[6] == 0x3)
        {
       	 // Same mapping as the first layout, one byte earlier. A 0x2 frame with a non-zero byte 7
       	 // reaches neither branch, so fix_Require stays null.
       	 switch(raw_data[7])
       	 {
			case 0x00:
				CLogHelper.logw(TAG, "gps fix is not required");
				fix_Require = CommRill.Gps_GpsFixRequire.Fix_no_require;
				break;
			case 0x01:
				CLogHelper.logw(TAG, "gps fix is required");
				fix_Require = CommRill.Gps_GpsFixRequire.Fix_require;
				break;
			default:
				CLogHelper.logw(TAG, "default gps fix is not required");
				fix_Require = CommRill.Gps_GpsFixRequire.Fix_no_require;
				break;
			}
        }
	}

	public CommRill.Gps_GpsFixRequire getFixCode()
	{
		return fix_Require;
	}

    /**
     * Accepts null, which writeString and readString carry through the Parcel.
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
