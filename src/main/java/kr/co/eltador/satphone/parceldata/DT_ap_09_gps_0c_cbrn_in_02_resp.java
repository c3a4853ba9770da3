/*
 * Decodes a response frame into a command type, a result kind and, depending on that kind, a
 * UTF-16LE name or a numeric error code, and carries these across processes through Parcelable.
 * The byte-array constructor parses the frame once, while the Parcel constructor restores the
 * fields in exactly the order writeToParcel wrote them, so those two methods must change together.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_09_gps_0c_cbrn_in_02_resp implements Parcelable {
    private static final String TAG = "DT_ap_09_gps_0c_cbrn_in_02_resp";

    // Parcelable
    public static final Parcelable.Creator<DT_ap_09_gps_0c_cbrn_in_02_resp> CREATOR
            = new Parcelable.Creator<DT_ap_09_gps_0c_cbrn_in_02_resp>() {
        public DT_ap_09_gps_0c_cbrn_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_09_gps_0c_cbrn_in_02_resp(in);
        }

        public DT_ap_09_gps_0c_cbrn_in_02_resp[] newArray(int size) {
            return new DT_ap_09_gps_0c_cbrn_in_02_resp[size];
        }
    };

    /**
     * Both stay at 0 and None when the frame is null or shorter than 8 bytes.
     */
    byte mCommandType = 0;
    CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;

    String mBluetoothName = "";
    int mCmeError = 0;

    public DT_ap_09_gps_0c_cbrn_in_02_resp(byte[] rawData) throws UnsupportedEncodingException {
        main(rawData);
    }

    // Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        // The enum travels as its ordinal, and the Parcel constructor indexes values() with it, so
        // reordering Response_Common_Type changes how parcels already written are read back.
        dest.writeInt(mValueOfReturn.ordinal());

        dest.writeString(mBluetoothName);
        dest.writeInt(mCmeError);
    }

    public DT_ap_09_gps_0c_cbrn_in_02_resp(Parcel in) {
        mCommandType = in.readByte();
        mValueOfReturn = CommRill.Response_Common_Type.values()[in.readInt()];

        mBluetoothName = in.readString();
        mCmeError = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    private void main(byte[] rawData) throws UnsupportedEncodingException {
        // skip the 6-byte header
        int nPosition = 6;

        if (rawData == null || rawData.length < nPosition + 2) {
            return;
        }

        // Offset 6 holds the command type and offset 7 the result code; since mCommandType starts
        // at 0, the OR simply stores the byte.
        mCommandType |= rawData[nPosition++];
        // Masked to 0..255 so that a 0xFF byte matches case 0xFF instead of becoming -1.
        int number = rawData[nPosition++] & 0x000000FF;
        switch (number) {
            case 0:                //False
                mValueOfReturn = CommRill.Response_Common_Type.False;
                int i;
                int nameLen = 0;
                // UTF-16LE name, up to 24 bytes, ends at the first double zero
                for (i = 0; i < 24 && i + 9 < rawData.length; i += 2) {
                    if ((rawData[i + 8] == 0x00) && (rawData[i + 9] == 0x00)) {
                        break;
                    }
                    nameLen += 2;
                }
                byte[] btName = new byte[nameLen];
                System.arraycopy(rawData, nPosition, btName, 0, nameLen);
                mBluetoothName = new String(btName, "UTF-16LE");
                nPosition += 24;
                break;
            case 1:                //True
                mValueOfReturn = CommRill.Response_Common_Type.True;
                break;
            case 2:                //CME
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                if (rawData.length > 9) {
                    // The error code is little-endian from offsets 8 and 9: bytes 0x0A, 0x01 give
                    // 10 + 256 = 266; a frame of 9 bytes or fewer leaves it at 0.
                    mCmeError = ((rawData[nPosition++] & 0xFF) << 0) +
                            (rawData[9] << 8);
                }
                break;
            case 0xFF:                //None
            default:
                // 0xFF and any unknown code both map to None, leaving the name and error code at
                // their defaults.
                mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }
        switch (mValueOfReturn) {
            case CME:
                break;
            case False:
                break;
            case True:
                break;
            default:
                break;
        }
    }

    public byte getCommandType() {
        return mCommandType;
    }

    public CommRill.Response_Common_Type getmValueOfReturn() {
        return mValueOfReturn;
    }

    public String getBluetoothName() {
        return mBluetoothName;
    }

    public int getCmeError() {
        return mCmeError;
    }
}
