/*
 * Decodes a short indication frame into a command type at offset 6 and a ring type at offset 7,
 * and passes both through Parcelable. Frames that are null or shorter than 8 bytes leave both
 * fields at 0.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_ap_0B_miscellaneous_03_eringi_in_01_indi implements Parcelable {
    static final String TAG = "DT_ap_0B_miscellaneous_03_eringi_in_01_indi";

    byte mCommandType = 0;
    byte ring_type = 0;

    public DT_ap_0B_miscellaneous_03_eringi_in_01_indi(byte[] rawData) {
        main(rawData);
    }

    // Parcelable
    public static final Parcelable.Creator<DT_ap_0B_miscellaneous_03_eringi_in_01_indi> CREATOR
            = new Parcelable.Creator<DT_ap_0B_miscellaneous_03_eringi_in_01_indi>() {

        public DT_ap_0B_miscellaneous_03_eringi_in_01_indi createFromParcel(Parcel in) {
            return new DT_ap_0B_miscellaneous_03_eringi_in_01_indi(in);
        }

        public DT_ap_0B_miscellaneous_03_eringi_in_01_indi[] newArray(int size) {
            return new DT_ap_0B_miscellaneous_03_eringi_in_01_indi[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        // The order matters: the Parcel constructor reads the command type first, then the ring
        // type.
        dest.writeByte(ring_type);
    }

    public int describeContents() {
        return 0;
    }

    public DT_ap_0B_miscellaneous_03_eringi_in_01_indi(Parcel in) {
        mCommandType = in.readByte();
        ring_type = in.readByte();
    }

    /**
     * This method is public, so a later call with a new frame overwrites both fields, while a
     * frame that is too short leaves the previous values in place.
     */
    public void main(byte[] rawData) {
        // skip the 6-byte header
        int nPosition = 6;

        if (rawData == null || rawData.length < nPosition + 2) {
            return;
        }

        // Both bytes are kept signed; a ring type of 0x80 or above reads as negative unless the
        // caller masks it with 0xFF.
        mCommandType = rawData[nPosition++];
        ring_type = rawData[nPosition++];
    }

    public byte getCommandType() {
        return mCommandType;
    }

    public byte getRingType() {
        return ring_type;
    }
}
