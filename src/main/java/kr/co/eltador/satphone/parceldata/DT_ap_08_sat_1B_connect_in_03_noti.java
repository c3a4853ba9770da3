/*
 * Decodes a connection-state notification into a parcelable holding one status integer. The status
 * is read from a single byte at offset 7 of the raw frame. It can be compared against the GMPRS
 * constants defined here. The status is the only value written to and read from a Parcel.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_ap_08_sat_1B_connect_in_03_noti implements Parcelable {
    static final String TAG = "DT_ap_03_network_service_03_cops_in_03_noti";
    /**
     * These are status values that getStatus can return; a caller compares the decoded byte
     * against them.
     */
    public static final int GMPRS_CONNECT = 4;
    public static final int GMPRS_SUSPEND = 5;
    public static final int GMPRS_RESUME = 6;

    int mStatus;

    public DT_ap_08_sat_1B_connect_in_03_noti(byte[] raw_data) {
        this.mStatus = 0;

        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DT_ap_08_sat_1B_connect_in_03_noti> CREATOR = new Creator<DT_ap_08_sat_1B_connect_in_03_noti>() {

        @Override
        public DT_ap_08_sat_1B_connect_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_08_sat_1B_connect_in_03_noti(in);
        }

        @Override
        public DT_ap_08_sat_1B_connect_in_03_noti[] newArray(int size) {
            return new DT_ap_08_sat_1B_connect_in_03_noti[size];
        }

    };

    public DT_ap_08_sat_1B_connect_in_03_noti(Parcel src) {
        this.mStatus = src.readInt();
    }

    /**
     * The frame must hold at least 8 bytes. The byte is sign-extended into the int, so only values
     * 0 to 127 come out unchanged.
     */
    private void main(byte[] raw_data) {
        int iPos = 7;

        this.mStatus = raw_data[iPos++];
    }

    public int getStatus() {
        return this.mStatus;
    }

}
