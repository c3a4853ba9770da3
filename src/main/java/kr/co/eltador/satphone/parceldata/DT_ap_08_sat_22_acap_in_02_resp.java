/*
 * Decodes a response frame for a capability value into a parcelable. main reads the command type
 * at offset 6 and the result code at offset 7. Unless the result is True, it also reads a
 * capability byte at offset 8. The Parcel constructor reads the fields in the order writeToParcel
 * writes them, with the result enum sent as its ordinal.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_08_sat_22_acap_in_02_resp implements Parcelable {
    static final String TAG = "DT_ap_08_sat_22_acap_in_02_resp";
    byte mCommandType;
    CommRill.Response_Common_Type mValueOfReturn;
    byte mCapValue;

    public DT_ap_08_sat_22_acap_in_02_resp(byte[] raw_data) {
        this.mCommandType = 0x00;
        this.mValueOfReturn = CommRill.Response_Common_Type.None;
        this.mCapValue = 0;

        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeByte(mCapValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DT_ap_08_sat_22_acap_in_02_resp> CREATOR = new Creator<DT_ap_08_sat_22_acap_in_02_resp>() {

        @Override
        public DT_ap_08_sat_22_acap_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_08_sat_22_acap_in_02_resp(in);
        }

        @Override
        public DT_ap_08_sat_22_acap_in_02_resp[] newArray(int size) {
            return new DT_ap_08_sat_22_acap_in_02_resp[size];
        }

    };

    public DT_ap_08_sat_22_acap_in_02_resp(Parcel src) {
        this.mCommandType = src.readByte();
        // The ordinal is used directly as an index into values(), so both sides must use the same
        // enum order.
        this.mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        this.mCapValue = src.readByte();
    }

    private void main(byte[] raw_data) {
        // No length check is made here, so the frame must hold at least 8 bytes, or 9 when the
        // capability byte is read.
        int iPos = 6;

        this.mCommandType = raw_data[iPos++];

        switch (raw_data[iPos++]) {
            case 0:
                this.mValueOfReturn = CommRill.Response_Common_Type.False;
                break;

            case 1:
                this.mValueOfReturn = CommRill.Response_Common_Type.True;
                // A True result returns before the capability byte, so mCapValue keeps its default
                // of 0.
                return;

            case 2:
                this.mValueOfReturn = CommRill.Response_Common_Type.CME;
                break;

            default:
                this.mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }

        // This byte is reached for False, CME and unknown result codes. It sits at offset 8,
        // directly after the result code.
        this.mCapValue = raw_data[iPos++];
    }

    public CommRill.Response_Common_Type getValueOfReturn() {
        return this.mValueOfReturn;
    }

    public byte getCapValuex() {
        return this.mCapValue;
    }

}
