/*
 * Decodes a response frame to a mode query into a parcelable result. The constructor first sets
 * defaults, then main reads the command type at offset 6 and the result code at offset 7. It also
 * reads either a two-byte CME error or a mode byte. writeToParcel and the Parcel constructor must
 * write and read the four fields in the same order, with the result enum sent as its ordinal.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_08_sat_1A_cssp_in_02_resp implements Parcelable {
    byte mCommandType;
    CommRill.Response_Common_Type mValueOfReturn;
    int mCmeError;
    byte mMode;

    /**
     * The defaults remain in place whenever main returns early, for example when a frame is
     * shorter than 8 bytes.
     */
    public DT_ap_08_sat_1A_cssp_in_02_resp(byte[] raw_data) {
        this.mCommandType = 0x00;
        this.mValueOfReturn = CommRill.Response_Common_Type.None;
        this.mCmeError = 0x00;
        this.mMode = 0x00;

        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeInt(mCmeError);
        dest.writeByte(mMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DT_ap_08_sat_1A_cssp_in_02_resp> CREATOR = new Creator<DT_ap_08_sat_1A_cssp_in_02_resp>() {

        @Override
        public DT_ap_08_sat_1A_cssp_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_08_sat_1A_cssp_in_02_resp(in);
        }

        @Override
        public DT_ap_08_sat_1A_cssp_in_02_resp[] newArray(int size) {
            return new DT_ap_08_sat_1A_cssp_in_02_resp[size];
        }

    };

    public DT_ap_08_sat_1A_cssp_in_02_resp(Parcel src) {
        this.mCommandType = src.readByte();
        // The ordinal indexes values() directly, so sender and receiver must share the same enum
        // order.
        this.mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        this.mCmeError = src.readInt();
        this.mMode = src.readByte();
    }

    private void main(byte[] raw_data) {
        int iPos = 6;

        // A frame needs at least 8 bytes: 6 bytes before the command type, then the command type
        // and the result code.
        if (raw_data.length < iPos + 2) {
            return;
        }

        this.mCommandType = raw_data[iPos++];

        switch (raw_data[iPos++]) {
            case 0:
                this.mValueOfReturn = CommRill.Response_Common_Type.False;
                break;

            case 1:
                this.mValueOfReturn = CommRill.Response_Common_Type.True;
                // A True result returns at once, so neither a mode byte nor an error code is read,
                // and mMode stays 0.
                return;

            case 2:
                this.mValueOfReturn = CommRill.Response_Common_Type.CME;
                break;

            default:
                this.mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }

        if (this.mValueOfReturn == CommRill.Response_Common_Type.CME) {
            if (raw_data.length < 10) {
                return;
            }
            // At this point iPos is 8, so bytes 8 and 9 form a little-endian value. For example,
            // 0x0A then 0x01 gives 10 + 256 = 266.
            Integer val = ((raw_data[iPos++] & 0xFF) << 0) + ((raw_data[9] & 0xFF) << 8);
            this.mCmeError = val.intValue();
        } else {
            // Only False and unknown result codes reach this branch. The mode is read from byte 8
            // only if the frame is long enough to hold it.
            if (raw_data.length > iPos) {
                this.mMode = raw_data[iPos++];
            }
        }
    }

    public CommRill.Response_Common_Type getValueOfReturn() {
        return this.mValueOfReturn;
    }

    public int getCmeError() {
        return this.mCmeError;
    }

    public byte getMode() {
        return this.mMode;
    }

}
