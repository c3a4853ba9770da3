/*
 * Decodes a response frame that reports a SIM type, or a CME error instead, into a parcelable.
 * main reads the command type at offset 6 and the result code at offset 7. The remaining bytes are
 * read in one of two ways depending on that code. The Parcel write and read order must stay
 * command type, result ordinal, error, SIM type.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_08_sat_26_glsim_in_02_resp implements Parcelable {
    static final String TAG = "DT_ap_08_sat_26_glsim_in_02_resp";
    byte mCommandType;
    CommRill.Response_Common_Type mValueOfReturn;
    int mCmeError;
    byte mGLSimType;

    public DT_ap_08_sat_26_glsim_in_02_resp(byte[] raw_data) {
        this.mCommandType = 0x00;
        this.mValueOfReturn = CommRill.Response_Common_Type.None;
        this.mCmeError = 0x00;
        this.mGLSimType = 0x00;

        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeInt(mCmeError);
        dest.writeByte(mGLSimType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DT_ap_08_sat_26_glsim_in_02_resp> CREATOR = new Creator<DT_ap_08_sat_26_glsim_in_02_resp>() {

        @Override
        public DT_ap_08_sat_26_glsim_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_08_sat_26_glsim_in_02_resp(in);
        }

        @Override
        public DT_ap_08_sat_26_glsim_in_02_resp[] newArray(int size) {
            return new DT_ap_08_sat_26_glsim_in_02_resp[size];
        }

    };

    public DT_ap_08_sat_26_glsim_in_02_resp(Parcel src) {
        this.mCommandType = src.readByte();
        // The ordinal indexes values() directly, so sender and receiver must share the enum order.
        this.mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        this.mCmeError = src.readInt();
        this.mGLSimType = src.readByte();
    }

    private void main(byte[] raw_data) {
        int iPos = 6;

        this.mCommandType = raw_data[iPos++];

        switch (raw_data[iPos++]) {
            case 0:
                this.mValueOfReturn = CommRill.Response_Common_Type.False;
                break;

            case 1:
                this.mValueOfReturn = CommRill.Response_Common_Type.True;
                // A True result returns immediately, so neither the error nor the SIM type is
                // read, and both remain 0.
                return;

            case 2:
                this.mValueOfReturn = CommRill.Response_Common_Type.CME;
                break;

            default:
                this.mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }

        if (this.mValueOfReturn == CommRill.Response_Common_Type.CME) {
            // Byte 8 is the low byte and byte 9 the high byte. For example, 0x0A then 0x00 gives
            // 10.
            Integer val = ((raw_data[iPos++] & 0xFF) << 0) + (raw_data[9] << 8);
            this.mCmeError = val.intValue();
        } else {
            // skip two bytes before the SIM type
            iPos = iPos + 2;

            this.mGLSimType = raw_data[iPos++];
        }
    }


    public CommRill.Response_Common_Type getValueOfReturn() {
        return this.mValueOfReturn;
    }


    public int getCmeError() {
        return this.mCmeError;
    }


    public byte getGLSimType() {
        return this.mGLSimType;
    }

}
