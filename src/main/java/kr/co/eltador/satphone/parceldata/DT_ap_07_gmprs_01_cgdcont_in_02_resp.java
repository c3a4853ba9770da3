/*
 * Decodes a response that carries an APN name, a plain true result or a CME error number, and
 * passes the result between processes as a Parcelable. main reads the command type at offset 6 and
 * a return code at 7, then fills only the fields that code selects, and the others keep their
 * initial values. writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_07_gmprs_01_cgdcont_in_02_resp implements Parcelable {

    private static final String TAG = DT_ap_07_gmprs_01_cgdcont_in_02_resp.class.getSimpleName();

    byte mCommandType;
    CommRill.Response_Common_Type mValueOfReturn;
    /**
     * Starts empty, so objects built from bytes carry a non-null name even when the frame has
     * none.
     */
    String mApnName = "";
    int mCmeError = 0;

    public DT_ap_07_gmprs_01_cgdcont_in_02_resp(byte[] raw_data) throws UnsupportedEncodingException {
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
        dest.writeString(mApnName);
        dest.writeInt(mCmeError);
    }

    public static final Parcelable.Creator<DT_ap_07_gmprs_01_cgdcont_in_02_resp> CREATOR
            = new Parcelable.Creator<DT_ap_07_gmprs_01_cgdcont_in_02_resp>() {
        public DT_ap_07_gmprs_01_cgdcont_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_07_gmprs_01_cgdcont_in_02_resp(in);
        }

        public DT_ap_07_gmprs_01_cgdcont_in_02_resp[] newArray(int size) {
            return new DT_ap_07_gmprs_01_cgdcont_in_02_resp[size];
        }
    };

    public DT_ap_07_gmprs_01_cgdcont_in_02_resp(Parcel src) {
        mCommandType = src.readByte();
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        mApnName = src.readString();
        mCmeError = src.readInt();
    }

    private void main(byte[] raw_data) throws UnsupportedEncodingException {
        int iPos = 6;
        int end = 0;

        // Frames shorter than 8 bytes leave every field at its default.
        if (raw_data.length < iPos + 2)
            return;

        mCommandType = raw_data[iPos++];
        switch (raw_data[iPos++]) {
            case 0x00:
                mValueOfReturn = CommRill.Response_Common_Type.False;
                byte[] byteAPNName;

                // APN name is zero-terminated, at most 100 bytes
                for (int i = 0; i<100 && i + 8 < raw_data.length; i++) {
                    // The bound i + 8 < length keeps end within the bytes after offset 8, so the
                    // copy from iPos (8 here) stays inside the array.
                    if (raw_data[i + 8] == 0) break;
                    ++end;
                }

                // Example: three non-zero bytes at offsets 8 to 10 and a 0 at 11 give end 3 and a
                // three-byte name. With no zero byte, up to 100 bytes or the rest of the frame are
                // taken.
                byteAPNName = new byte[end];

                System.arraycopy(raw_data, iPos, byteAPNName, 0, end);
                // The bytes are decoded with the platform default charset.
                mApnName = new String(byteAPNName);

                iPos += 100;
                break;
            case 0x01:
                mValueOfReturn = CommRill.Response_Common_Type.True;
                break;
            case 0x02:
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                // The error number is byte 8 (low) and byte 9 (high). Frames of 9 bytes or fewer
                // leave it 0.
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

    public String getApnName() {
        return mApnName;
    }

    public int getCmeError() {
        return mCmeError;
    }
}
