/*
 * Parses a network operator response and carries it across Android Parcels. main reads a command
 * type at byte 6 and a result code at byte 7. It then reads either a CME error code, or an
 * operator index, a 32-byte network name, 3 MCC bytes and 2 MNC bytes. A True result stops parsing
 * and leaves the field defaults in place. The two cancel flags are not in the raw data: callers
 * set them, and they travel only through the Parcel.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_03_network_service_03_cops_in_02_resp implements Parcelable {
    static final String TAG = "DT_ap_03_network_service_03_cops_in_02_resp";
    
    public DT_ap_03_network_service_03_cops_in_02_resp(byte[] raw_data) {
        main(raw_data);
    }
    
    public static final Parcelable.Creator<DT_ap_03_network_service_03_cops_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_03_network_service_03_cops_in_02_resp>() {
        public DT_ap_03_network_service_03_cops_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_03_network_service_03_cops_in_02_resp(in);
        }

        public DT_ap_03_network_service_03_cops_in_02_resp[] newArray(int size) {
            return new DT_ap_03_network_service_03_cops_in_02_resp[size];
        }
    };
    
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's reads; the booleans go as the ints 1
        // or 0.
        dest.writeByte(mCommandType);
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeByte(mIndex);
        dest.writeInt(mCmeError);
        dest.writeString(mNetworkName);
        dest.writeByteArray(mMcc);
        dest.writeByteArray(mMnc);
        dest.writeInt(mbSearchingCancel ? 1 : 0);
        dest.writeInt(mbRegistrationCalcel ? 1 : 0);
    }
    public int describeContents() {
        return 0;
    }
    
    public DT_ap_03_network_service_03_cops_in_02_resp(Parcel src) {
        mCommandType = src.readByte();
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        mIndex = src.readByte();
        mCmeError = src.readInt();
        mNetworkName = src.readString();
        
        mMcc = src.createByteArray();
        mMnc = src.createByteArray();
        
        mbSearchingCancel = (src.readInt() == 1);
        mbRegistrationCalcel = (src.readInt() == 1);
    }
    
    /**
     * These initializers run before either constructor body, even though they appear below the
     * constructors. Their values are what the getters return for parts that main skips.
     */
    byte mCommandType                   = 0x00;
    CommRill.Response_Common_Type mValueOfReturn  = CommRill.Response_Common_Type.None;
    byte mIndex                         = 0;
    int mCmeError                       = 0;
    String mNetworkName                 = "";
    byte[] mMcc                         = new byte[3];
    byte[] mMnc                         = new byte[2];
    boolean mbSearchingCancel           = false;
    boolean mbRegistrationCalcel        = false;
    
    private void main(byte[] raw_data)
    {
        int pos = 6;
        mCommandType = raw_data[pos++];
        
        // Result code: 0 is False, 1 is True, 2 is CME, and anything else is None.
        switch(raw_data[pos++])
        {
            case 0 :
                mValueOfReturn = CommRill.Response_Common_Type.False;
                break;
            case 1:
                mValueOfReturn = CommRill.Response_Common_Type.True;
                // Returns at once, so a True result carries no index, name, MCC or MNC.
                return;
            case 2:
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                // Little-endian: byte 8 is the low byte and byte 9 the high byte.
                mCmeError = (((raw_data[pos + 1] & 0xFF) << (1*8)) + ((raw_data[pos] & 0xFF) << (0*8)));
                pos += 2;
                break;
            default:
                mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }    
        
        if( mValueOfReturn == CommRill.Response_Common_Type.CME )
        {
            
        }
        else
        {
            // False and None results share this layout: index at byte 8, name field at bytes 9 to
            // 40, MCC at 41 to 43 and MNC at 44 and 45.
            mIndex = raw_data[pos++];
            
            int i = 0;
            for(i = 0; i < 32; i++)
            {
                // The name ends at the first zero byte. A zero in the very first byte leaves the
                // name empty.
                if( raw_data[pos + i] == 0x00 )
                {
                    if( i != 0 )
                    {
                        mNetworkName = new String( raw_data, pos, i );
                    }
                    
                    // Advances past the whole 32-byte field, not just the name.
                    pos += 32;
                    break;
                }
            }    
            
            // With no zero byte in the 32, all 32 bytes form the name.
            if( i == 32 )
            {
                mNetworkName = new String( raw_data, pos, 32 );
                pos += 32;
            }
            
            mMcc [0] = raw_data[pos++];
            mMcc [1] = raw_data[pos++];
            mMcc [2] = raw_data[pos++];
            
            mMnc [0] = raw_data[pos++];
            mMnc [1] = raw_data[pos++];
        }   
        
      
    }
    
    public CommRill.Response_Common_Type getValueOfReturn ()
    {
        return mValueOfReturn;
    }
    
    public int getCmeError ()
    {
        return mCmeError;
    }
    
    public byte getIndex ()
    {
        return mIndex;
    }
    
    public String getNetworkName ()
    {
        return mNetworkName;
    }
    
    public byte[] getMcc ()
    {
        return mMcc;
    }
    
    public byte[] getMnc ()
    {
        return mMnc;
    }
    
    public String getMccString ()
    {
        // Decodes the three MCC bytes with the platform default charset, so an array restored from
        // a Parcel must hold at least three bytes.
        return ( mMcc == null ) ? "" : new String( mMcc, 0, 3 );
    }
    
    public String getMncString ()
    {
        return ( mMnc == null ) ? "" : new String( mMnc, 0, 2 );
    }
    
    public void SetSearchingCancel ()
    {
        // Set only by callers, never by main.
        mbSearchingCancel = true;
    }
    
    public boolean isSearchingCancel ()
    {
        return mbSearchingCancel;
    }
    
    public void SetRegistrationCancel ()
    {
        mbRegistrationCalcel = true;
    }
    
    public boolean isRegistrationCancel ()
    {
        return mbRegistrationCalcel;
    }
}
