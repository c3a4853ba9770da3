/*
 * Decodes a notification into a command type, an end-of-data flag, a return code and either a CME
 * error number or a mode and result byte pair, and passes them between processes as a Parcelable.
 * main reads fixed offsets from 6 and stops early when the frame is too short or flagged as ended,
 * so fields it has not reached keep their defaults. Unlike the matching response type in this
 * package, a True or Data_True code still goes on to read the mode and result. Field order in
 * writeToParcel must match the Parcel constructor.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_08_sat_11_genc_in_03_noti implements Parcelable {

    static final String TAG = DT_ap_08_sat_11_genc_in_03_noti.class.getSimpleName();

    byte mCommandType;

    CommRill.End_Of_Data_2_Type mEndOfData;
    CommRill.Response_Common_Type mValueOfReturn;

    int mCmeError;
    byte mMode;
    byte mResult;

    /**
     * mCmeError is not assigned here; the Java default of 0 stands until a CME frame sets it.
     */
    public DT_ap_08_sat_11_genc_in_03_noti(byte[] raw_data) {
        mCommandType = 0x00;

        mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
        mValueOfReturn = CommRill.Response_Common_Type.None;

        mMode = (byte)0x00;
        mResult = (byte)0x00;

        main(raw_data);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);

        dest.writeInt(mEndOfData.ordinal());
        dest.writeInt(mValueOfReturn.ordinal());

        dest.writeInt(mCmeError);
        dest.writeByte(mMode);
        dest.writeByte(mResult);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DT_ap_08_sat_11_genc_in_03_noti> CREATOR
            = new Parcelable.Creator<DT_ap_08_sat_11_genc_in_03_noti>() {
        public DT_ap_08_sat_11_genc_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_08_sat_11_genc_in_03_noti(in);
        }

        public DT_ap_08_sat_11_genc_in_03_noti[] newArray(int size) {
            return new DT_ap_08_sat_11_genc_in_03_noti[size];
        }
    };

    public DT_ap_08_sat_11_genc_in_03_noti(Parcel src) {
        mCommandType = src.readByte();

        mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];

        mCmeError = src.readInt();
        mMode = src.readByte();
        mResult = src.readByte();
    }

    private void main(byte[] raw_data) {
        int iPos = 6;

        // Frames under 8 bytes, too short for the command type at 6 and the flag at 7, decode
        // nothing.
        if (raw_data.length < iPos + 2)
            return;

        mCommandType = raw_data[iPos++];

        switch (raw_data[iPos++]) {
            case 0x00:
                mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
                break;
            case 0x01:
                mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
                break;
            default:
                mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
                break;
        }

        // An end flag means no return code, error or payload follows.
        if (mEndOfData == CommRill.End_Of_Data_2_Type.END_OF_DATA_END) {
            mValueOfReturn = CommRill.Response_Common_Type.None;
            mCmeError = 0;
            return;
        }

        if (raw_data.length <= iPos)
            return;

        // Byte 8 is the return code. An unknown byte maps to None and still goes on to the mode
        // and result branch.
        switch (raw_data[iPos++]) {
            case 0x00:
                mValueOfReturn = CommRill.Response_Common_Type.False;
                break;
            case 0x01:
                mValueOfReturn = CommRill.Response_Common_Type.True;
                break;
            case 0x02:
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                break;
            case 0x03:
                mValueOfReturn = CommRill.Response_Common_Type.Data_True;
                break;
            default:
                mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }

        if (mValueOfReturn == CommRill.Response_Common_Type.CME) {
            // The error number is byte 9 (low) and byte 10 (high), so 0x05 then 0x00 give 5.
            // Frames of 10 bytes or fewer leave it 0.
            if (raw_data.length > 10)
                mCmeError = (raw_data[iPos++] & 0xFF) << 0 | (raw_data[10] & 0xFF) << 8;
        } else {
            // Bytes 9 and 10 are skipped, so the mode is byte 11 and the result is byte 12, each
            // read only when present.
            iPos += 2;
            if (raw_data.length > iPos)
                mMode = raw_data[iPos++];
            if (raw_data.length > iPos)
                mResult = raw_data[iPos++];
        }
    }

    public CommRill.End_Of_Data_2_Type getEndOfData() {
        return mEndOfData;
    }

    public CommRill.Response_Common_Type getValueOfReturn() {
        return mValueOfReturn;
    }

    public int getCmeError() {
        return mCmeError;
    }

    public byte getMode() {
        return mMode;
    }

    public byte getResult() {
        return mResult;
    }
}
