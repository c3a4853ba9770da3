/*
 * Parses a network operator notification and carries it across Android Parcels. main reads a
 * command type at byte 5, a two-byte operator index, a 32-byte zero-terminated network name, 3 MCC
 * bytes and 2 MNC bytes, with no result code. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_ap_03_network_service_03_cops_in_03_noti implements Parcelable {
    static final String TAG = "DT_ap_03_network_service_03_cops_in_03_noti";
    
    public DT_ap_03_network_service_03_cops_in_03_noti(byte[] raw_data) {
        main(raw_data);
    }
    
    public static final Parcelable.Creator<DT_ap_03_network_service_03_cops_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_03_network_service_03_cops_in_03_noti>() {
        public DT_ap_03_network_service_03_cops_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_03_network_service_03_cops_in_03_noti(in);
        }

        public DT_ap_03_network_service_03_cops_in_03_noti[] newArray(int size) {
            return new DT_ap_03_network_service_03_cops_in_03_noti[size];
        }
    };
    
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mIndex);
        dest.writeString(mNetworkName);
        dest.writeByteArray(mMcc);
        dest.writeByteArray(mMnc);        
    }
    public int describeContents() {
        return 0;
    }
    
    public DT_ap_03_network_service_03_cops_in_03_noti(Parcel src) {
        // Reads fields in the order that writeToParcel writes them.
        mCommandType = src.readByte();
        mIndex = src.readInt();
        mNetworkName = src.readString();
        
        mMcc = src.createByteArray();
        mMnc = src.createByteArray();
    }
    
    byte mCommandType                   = 0x00;
    int mIndex                          = 0;
    String mNetworkName                 = "";
    byte[] mMcc                         = new byte[3];
    byte[] mMnc                         = new byte[2];
    
    private void main(byte[] raw_data)
    {
        int pos = 5;
        mCommandType = raw_data[pos++];
        
        // The index is little-endian, with byte 6 low and byte 7 high.
        mIndex = ((raw_data[pos + 1] << (1*8)) + ((raw_data[pos] & 0xFF) << (0*8)));
        pos += 2;
        
        
        int i = 0;
        for(i = 0; i < 32; i++)
        {
            // The name ends at the first zero byte, and a zero in the first byte leaves it empty.
            // The field always takes 32 bytes, so the MCC starts at byte 40 and the MNC at byte
            // 43.
            if( raw_data[pos + i] == 0x00 )
            {
                if( i != 0 )
                {
                    mNetworkName = new String( raw_data, pos, i );
                }
                
                pos += 32;
                break;
            }
        }    
        // With no terminator found, the full 32 bytes become the name.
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
    
    public int getIndex ()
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
        // Decodes the three MCC bytes with the default charset and needs at least three bytes in
        // the array.
        return ( mMcc == null ) ? "" : new String( mMcc, 0, 3 );
    }
    
    public String getMncString ()
    {
        return ( mMnc == null ) ? "" : new String( mMnc, 0, 2 );
    }
}
