/*
 * Decodes a response into a command type, a return code and either a connection type or a CME
 * error number, and passes them between processes as a Parcelable. main skips the first six bytes
 * and reads the command type and return code at offsets 6 and 7. It then reads only the field that
 * the code selects, leaving the other at 0. Field order in writeToParcel must match the Parcel
 * constructor.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_07_gmprs_0d_cgconnect_in_02_resp implements Parcelable {
    private static final String TAG = DT_ap_07_gmprs_0d_cgconnect_in_02_resp.class.getSimpleName();

    byte mCommandType;
    CommRill.Response_Common_Type mValueOfReturn;
    int mConnectionType = 0;
    int mCmeError = 0;

    public DT_ap_07_gmprs_0d_cgconnect_in_02_resp(byte[] raw_data) throws UnsupportedEncodingException {
        mCommandType = 0x00;
        mValueOfReturn = CommRill.Response_Common_Type.None;
        main(raw_data);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mValueOfReturn.ordinal());
        // This value is written as an int although it came from one byte, to match readInt in the
        // Parcel constructor.
        dest.writeInt(mConnectionType);
        dest.writeInt(mCmeError);
    }

    public static final Parcelable.Creator<DT_ap_07_gmprs_0d_cgconnect_in_02_resp> CREATOR
            = new Parcelable.Creator<DT_ap_07_gmprs_0d_cgconnect_in_02_resp>() {
        public DT_ap_07_gmprs_0d_cgconnect_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_07_gmprs_0d_cgconnect_in_02_resp(in);
        }

        public DT_ap_07_gmprs_0d_cgconnect_in_02_resp[] newArray(int size) {
            return new DT_ap_07_gmprs_0d_cgconnect_in_02_resp[size];
        }
    };

    public DT_ap_07_gmprs_0d_cgconnect_in_02_resp(Parcel src) {
        mCommandType = src.readByte();
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        mConnectionType = src.readInt();
        mCmeError = src.readInt();
    }

    private void main(byte[] raw_data) throws UnsupportedEncodingException {
        int iPos = 6;
        // Logs every decode at debug level, before any length check.
        CLogHelper.logd(TAG, "dev0531  ap_cmd_resp ");
        // Frames shorter than 8 bytes keep the defaults.
        if (raw_data.length < iPos + 2)
            return;
        mCommandType = raw_data[iPos++];
        switch (raw_data[iPos++]) {
            case 0x00:
                mValueOfReturn = CommRill.Response_Common_Type.False;
                // The connection type is byte 10, read only when the frame is longer than 10
                // bytes. The byte is sign-extended into the int, so 0x81 becomes -127.
                if (raw_data.length > 10)
                    mConnectionType = raw_data[10];
                CLogHelper.logd(TAG, "dev0531  mConnectionType = " + mConnectionType);
                break;
            case 0x01:
                mValueOfReturn = CommRill.Response_Common_Type.True;
                break;
            case 0x02:
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                // The CME error number is byte 8 (low) and byte 9 (high), so 0x05 then 0x00 give
                // 5.
                if (raw_data.length > 9)
                    mCmeError = (raw_data[iPos++] & 0xFF) << 0 | (raw_data[9] & 0xFF) << 8;
                break;
            default:
                mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }
    }

    public byte getCommandType() {
        return mCommandType;
    }

    public CommRill.Response_Common_Type getmValueOfReturn() {
        return mValueOfReturn;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public int getCmeError() {
        return mCmeError;
    }
}
