/*
 * Decodes a call notification into a status and a remote number, and both can be carried across a
 * Parcel. main reads the status byte at offset 7. It then scans from offset 8 for a zero
 * terminator, covering at most 32 bytes, and builds the number from the bytes before it. The
 * Parcel write and read order is status, then number.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_ap_08_sat_20_calling_in_03_noti implements Parcelable {
    static final String TAG = "DT_ap_03_network_service_03_cops_in_03_noti";
    /**
     * A status value that callers can compare against getStatus.
     */
    public static final int CALLING_GMPRS_ATTACHED = 8;

    int mStatus;
    String mNumber;

    public DT_ap_08_sat_20_calling_in_03_noti(byte[] raw_data) {
        this.mStatus = 0;

        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStatus);
        // mNumber may still be null here, which happens when the number field was empty.
        dest.writeString(mNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DT_ap_08_sat_20_calling_in_03_noti> CREATOR = new Creator<DT_ap_08_sat_20_calling_in_03_noti>() {

        @Override
        public DT_ap_08_sat_20_calling_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_08_sat_20_calling_in_03_noti(in);
        }

        @Override
        public DT_ap_08_sat_20_calling_in_03_noti[] newArray(int size) {
            return new DT_ap_08_sat_20_calling_in_03_noti[size];
        }

    };

    public DT_ap_08_sat_20_calling_in_03_noti(Parcel src) {
        this.mStatus = src.readInt();
        this.mNumber = src.readString();
    }

    private void main(byte[] raw_data) {
        int iPos = 7;

        this.mStatus = raw_data[iPos++];

        /////// remote_num - START ///////
        // zero-terminated number of at most 32 bytes
        int cur_pos = 0;
        // The loop stops at the first zero byte or after 32 bytes. The frame must therefore extend
        // far enough for each byte it examines.
        for (cur_pos = 0; cur_pos < 32; cur_pos++) {
            if (raw_data[iPos + cur_pos] == 0) {
                break;
            }
        }

        // If the first byte is zero, cur_pos is 0 and mNumber is left null. Bytes "123" followed
        // by a zero give cur_pos 3 and the number "123". Without any zero byte, all 32 bytes are
        // used.
        if (cur_pos != 0) {
            // This String constructor decodes with the platform default charset.
            this.mNumber = new String(raw_data, iPos, cur_pos);
        }
        /////// remote_num - FINISH ///////
    }

    public int getStatus() {
        return this.mStatus;
    }

    public String getNumber() {
        return this.mNumber;
    }

}
