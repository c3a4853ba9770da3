/*
 * Decodes a response frame carrying twelve fixed-width text fields, plus a command type, a result
 * kind and an optional error code. getGpsFreeData hands the twelve fields on as six n/e column
 * pairs of a CGPSFreeDTO. The byte-array constructor parses once, while the Parcel constructor
 * restores the same fields in the exact order writeToParcel writes them, so both methods must
 * change together. The field layout, twelve 11-byte slots in the order dc1_h, dc1_v through dc6_h,
 * dc6_v, matches the 132-byte buffer built by DT_ap_09_gps_0e_gpsdc_out_03_set, placed here at
 * offset 10 of the frame.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.dto.CGPSFreeDTO;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_09_gps_0e_gpsdc_in_02_resp implements Parcelable {
    private static final String TAG = "DT_ap_09_gps_0e_gpsdc_in_02_resp";

    // Parcelable
    public static final Parcelable.Creator<DT_ap_09_gps_0e_gpsdc_in_02_resp> CREATOR
            = new Parcelable.Creator<DT_ap_09_gps_0e_gpsdc_in_02_resp>() {
        // Rebuilds the object from the Parcel constructor rather than by reparsing raw bytes.
        public DT_ap_09_gps_0e_gpsdc_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_09_gps_0e_gpsdc_in_02_resp(in);
        }

        public DT_ap_09_gps_0e_gpsdc_in_02_resp[] newArray(int size) {
            return new DT_ap_09_gps_0e_gpsdc_in_02_resp[size];
        }
    };

    byte mCommandType = 0;
    CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;

    /**
     * Each text field stays empty unless its slot holds at least one byte before a zero; a null
     * frame, a short frame or any result other than False leaves all twelve as "".
     */
    String dc1_h = "";
    String dc1_v = "";
    String dc2_h = "";
    String dc2_v = "";
    String dc3_h = "";
    String dc3_v = "";
    String dc4_h = "";
    String dc4_v = "";
    String dc5_h = "";
    String dc5_v = "";
    String dc6_h = "";
    String dc6_v = "";

    /**
     * Set only for the CME result, and only when the frame is longer than 9 bytes.
     */
    int mCmeError = 0;

    /**
     * All fields are filled here; no method in this class changes them afterwards.
     */
    public DT_ap_09_gps_0e_gpsdc_in_02_resp(byte[] rawData) throws UnsupportedEncodingException {
        main(rawData);
    }

    // Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        // Stored as the ordinal, so reordering Response_Common_Type would change how earlier
        // parcels are read back.
        dest.writeInt(mValueOfReturn.ordinal());

        dest.writeString(dc1_h);
        dest.writeString(dc1_v);
        dest.writeString(dc2_h);
        dest.writeString(dc2_v);
        dest.writeString(dc3_h);
        dest.writeString(dc3_v);
        dest.writeString(dc4_h);
        dest.writeString(dc4_v);
        dest.writeString(dc5_h);
        dest.writeString(dc5_v);
        dest.writeString(dc6_h);
        dest.writeString(dc6_v);

        dest.writeInt(mCmeError);
    }

    public DT_ap_09_gps_0e_gpsdc_in_02_resp(Parcel in) {
        mCommandType = in.readByte();
        // The read order must match writeToParcel field for field, because Parcel values carry no
        // names.
        mValueOfReturn = CommRill.Response_Common_Type.values()[in.readInt()];

        dc1_h = in.readString();
        dc1_v = in.readString();
        dc2_h = in.readString();
        dc2_v = in.readString();
        dc3_h = in.readString();
        dc3_v = in.readString();
        dc4_h = in.readString();
        dc4_v = in.readString();
        dc5_h = in.readString();
        dc5_v = in.readString();
        dc6_h = in.readString();
        dc6_v = in.readString();

        mCmeError = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    private void main(byte[] rawData) throws UnsupportedEncodingException {
        // skip the 6-byte header
        int nPosition = 6;

        // Fewer than 8 bytes means there is no command type or result code, so every field keeps
        // its default.
        if (rawData == null || rawData.length < nPosition + 2) {
            return;
        }

        // Offset 6 is the command type and offset 7 the result code; OR-ing into the initial 0
        // just stores the byte.
        mCommandType |= rawData[nPosition++];
        // Masked to 0..255 so that a 0xFF byte matches case 0xFF instead of becoming -1.
        int number = rawData[nPosition++] & 0x000000FF;
        int size = 0;
        switch (number) {
            case 0:                //False
                // twelve 11-byte fields start at offset 10
                nPosition = 10;
                mValueOfReturn = CommRill.Response_Common_Type.False;

                // Each loop counts bytes up to the first zero, at most 11 and never past the end
                // of rawData; for example slot bytes '3','7','.','5',0 give size 4 and the text
                // "37.5", while 11 non-zero bytes give all 11.
                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    // The String uses the platform default charset; an all-zero slot (size 0)
                    // keeps the "" default.
                    dc1_h = new String(rawData, nPosition, size);
                }
                // The step is always the full slot width, not size, so the next field starts 11
                // bytes later whatever the length of this one's text.
                nPosition += 11;

                // dc1_v sits at offset 21, and the same bounded scan repeats for every slot.
                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc1_v = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                // The dc2 pair is read from offsets 32 and 43.
                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc2_h = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc2_v = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                // The dc3 pair is read from offsets 54 and 65.
                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc3_h = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc3_v = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                // The dc4 pair is read from offsets 76 and 87.
                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc4_h = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc4_v = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                // The dc5 pair is read from offsets 98 and 109.
                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc5_h = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc5_v = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                // The dc6 pair is read from offsets 120 and 131, and the last slot ends at offset
                // 142; if the frame ends earlier, the loop bound truncates the slot it falls in
                // and the later fields keep "".
                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc6_h = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                for (size = 0; size < 11 && nPosition + size < rawData.length; size++) {
                    if (rawData[nPosition + size] != 0) {
                        continue;
                    }
                    break;
                }
                if (size != 0) {
                    dc6_v = new String(rawData, nPosition, size);
                }
                nPosition += 11;

                // The decoded fields are logged only in this branch.
                CLogHelper.logd(TAG, "0553 " + TAG);
                CLogHelper.logd(TAG, "0553 " + "dc1_h:" + dc1_h);
                CLogHelper.logd(TAG, "0553 " + "dc1_v:" + dc1_v);
                CLogHelper.logd(TAG, "0553 " + "dc2_h:" + dc2_h);
                CLogHelper.logd(TAG, "0553 " + "dc2_v:" + dc2_v);
                CLogHelper.logd(TAG, "0553 " + "dc3_h:" + dc3_h);
                CLogHelper.logd(TAG, "0553 " + "dc3_v:" + dc3_v);
                CLogHelper.logd(TAG, "0553 " + "dc4_h:" + dc4_h);
                CLogHelper.logd(TAG, "0553 " + "dc4_v:" + dc4_v);
                CLogHelper.logd(TAG, "0553 " + "dc5_h:" + dc5_h);
                CLogHelper.logd(TAG, "0553 " + "dc5_v:" + dc5_v);
                CLogHelper.logd(TAG, "0553 " + "dc6_h:" + dc6_h);
                CLogHelper.logd(TAG, "0553 " + "dc6_v:" + dc6_v);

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
                // 0xFF and unrecognised codes both become None.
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

    /**
     * Builds a new DTO on each call; each h value goes to an n column and each v value to the
     * matching e column, pair by pair.
     */
    public CGPSFreeDTO getGpsFreeData() {
        CGPSFreeDTO gfd = new CGPSFreeDTO();
        gfd.setUser_n1Col(dc1_h);
        gfd.setUser_e1Col(dc1_v);
        gfd.setUser_n2Col(dc2_h);
        gfd.setUser_e2Col(dc2_v);
        gfd.setUser_n3Col(dc3_h);
        gfd.setUser_e3Col(dc3_v);
        gfd.setUser_n4Col(dc4_h);
        gfd.setUser_e4Col(dc4_v);
        gfd.setUser_n5Col(dc5_h);
        gfd.setUser_e5Col(dc5_v);
        gfd.setUser_n6Col(dc6_h);
        gfd.setUser_e6Col(dc6_v);

        return gfd;
    }

    public int getCmeError() {
        return mCmeError;
    }
}
