/*
 * Decodes a response into an end-of-data type, a two-byte type number and either a model name or a
 * CME error number, and passes them between processes as a Parcelable. SetReturnValue needs at
 * least 10 bytes. In every case it reads the end-of-data byte at 7 and the type at 8 and 9, then
 * branches on CME. writeToParcel and the Parcel constructor share one field order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_08_sat_05_ggmm_in_02_resp implements Parcelable {
    static final String TAG = "DT_GGMM";

    CommRill.End_of_data_Type eType;
    String model = "";
    int type = 0;

    int mCmeError;

    public DT_ap_08_sat_05_ggmm_in_02_resp(byte[] raw_data) {
        eType = CommRill.End_of_data_Type.None;

        mCmeError = 0;
        SetReturnValue(raw_data);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eType.ordinal());
        dest.writeString(model);
        dest.writeInt(type);

        dest.writeInt(mCmeError);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DT_ap_08_sat_05_ggmm_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_08_sat_05_ggmm_in_02_resp>() {
        public DT_ap_08_sat_05_ggmm_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_08_sat_05_ggmm_in_02_resp(in);
        }

        public DT_ap_08_sat_05_ggmm_in_02_resp[] newArray(int size) {
            return new DT_ap_08_sat_05_ggmm_in_02_resp[size];
        }
    };

    public DT_ap_08_sat_05_ggmm_in_02_resp(Parcel src) {
        eType = CommRill.End_of_data_Type.values()[src.readInt()];
        model = src.readString();
        type = src.readInt();

        mCmeError = src.readInt();
    }

    private void SetReturnValue(byte[] Result) {
        int i, iPos = 7;

        if(Result.length < 10)
            return;

        switch(Result[iPos++]) {
            case 0x00:
                eType = CommRill.End_of_data_Type.Not_end;
                break;
            case 0x01:
                eType = CommRill.End_of_data_Type.End_of_data;
                break;
            case 0x02:
                eType = CommRill.End_of_data_Type.CME_Error;
                break;
            default:
                eType = CommRill.End_of_data_Type.None;
                break;
        }

        // Logs the status byte and the two type bytes in hex at error level.
        CLogHelper.loge(TAG, eType + ", " + String.format("%02x", Result[7]) + ", " + String.format("%02x", Result[8]) + ", " + String.format("%02x", Result[9]));
        // The type is little-endian over bytes 8 and 9, so 0x05 then 0x01 give 0x0105, which is
        // 261.
        type = (Result[iPos] &0xFF) << 0 | (Result[9] &0xFF) << 8;
        iPos += 2;

        // A CME frame carries its error number in bytes 10 (low) and 11 (high) instead of a model
        // name.
        if(eType == CommRill.End_of_data_Type.CME_Error) {
            if(Result.length > 11)
                mCmeError = (Result[iPos++] & 0xFF) << 0 | (Result[11] & 0xFF) << 8;
        }
        else
        {
            // Skips bytes 10 and 11, so the name starts at byte 12, the same offset the loop
            // tests.
            iPos += 2;

            // model name is zero-terminated, at most 100 bytes
            for(i=0; i<100 && i+12 < Result.length; i++) {
                // The name is kept only when a zero byte is found within 100 bytes and within the
                // frame. A leading zero or a missing terminator leaves model empty.
                if(Result[i+12] == 0x00) {
                    if(i != 0)
                        model = new String(Result, iPos, i);
                    break;
                }
            }
        }

    }

    public CommRill.End_of_data_Type getEndofdataType(){
        return eType;
    }

    public int getCmeError(){
        return mCmeError;
    }

    public String getModel() {
        return model;
    }

    public int getType() {
        return type;
    }

}
