/*
 * Decodes a response into a command type, an end-of-data flag, a return code and either a CME
 * error number or a mode byte, and passes them between processes as a Parcelable. main reads fixed
 * offsets from 6. It returns as soon as it finds too few bytes, an end flag or a True code, so
 * later fields keep their defaults. Field order in writeToParcel must match the Parcel
 * constructor.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_08_sat_11_genc_in_02_resp implements Parcelable {

    static final String TAG = DT_ap_08_sat_11_genc_in_02_resp.class.getSimpleName();

    byte mCommandType;

    CommRill.End_Of_Data_2_Type mEndOfData;
    CommRill.Response_Common_Type mValueOfReturn;

    int mCmeError;
    byte mMode;

    /**
     * mCmeError is not assigned here and starts at the Java default of 0.
     */
    public DT_ap_08_sat_11_genc_in_02_resp(byte[] raw_data) {
        mCommandType = 0x00;

        mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
        mValueOfReturn = CommRill.Response_Common_Type.None;

        mMode = (byte)0x00;

        main(raw_data);
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(mCommandType);

        dest.writeInt(mEndOfData.ordinal());
        dest.writeInt(mValueOfReturn.ordinal());

        dest.writeInt(mCmeError);
        dest.writeByte(mMode);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<DT_ap_08_sat_11_genc_in_02_resp> CREATOR
            = new Parcelable.Creator<DT_ap_08_sat_11_genc_in_02_resp>() {
        public DT_ap_08_sat_11_genc_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_08_sat_11_genc_in_02_resp(in);
        }

        public DT_ap_08_sat_11_genc_in_02_resp[] newArray(int size) {
            return new DT_ap_08_sat_11_genc_in_02_resp[size];
        }
    };


    public DT_ap_08_sat_11_genc_in_02_resp(Parcel src) {
        mCommandType = src.readByte();

        mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];

        mCmeError = src.readInt();
        mMode = src.readByte();
    }

    private void main(byte[] raw_data) {
        int iPos = 6;

        // The command type is byte 6 and the flag is byte 7; shorter frames decode nothing.
        if(raw_data.length < iPos + 2)
            return;

        mCommandType = raw_data[iPos++];

        switch(raw_data[iPos++])
        {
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

        // An end flag clears the return code and error number and stops parsing.
        if(mEndOfData == CommRill.End_Of_Data_2_Type.END_OF_DATA_END) {
            mValueOfReturn = CommRill.Response_Common_Type.None;
            mCmeError = 0;
            return;
        }

        if(raw_data.length <= iPos)
            return;

        switch(raw_data[iPos++])
        {
            case 0x00:
                mValueOfReturn = CommRill.Response_Common_Type.False;
                break;
            case 0x01:
                // A True code carries no further data, so parsing stops with mode still 0.
                mValueOfReturn = CommRill.Response_Common_Type.True;
                return;
            case 0x02:
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                break;
            default:
                mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }

        // Byte 8 is the return code. CME frames carry the error in bytes 9 (low) and 10 (high), so
        // 0x2C then 0x01 give 300.
        if(mValueOfReturn == CommRill.Response_Common_Type.CME)
        {
            if(raw_data.length > 10)
                mCmeError = (raw_data[iPos++] &0xFF) <<0 | (raw_data[10] &0xFF) <<8;
        }
        else
        {
            // For False or an unknown code, bytes 9 and 10 are skipped and the mode is byte 11,
            // read only if present.
            iPos += 2;
            if(raw_data.length > iPos)
                mMode = raw_data[iPos++];
        }
    }

    public CommRill.End_Of_Data_2_Type getEndOfData(){
        return mEndOfData;
    }

    public CommRill.Response_Common_Type getValueOfReturn(){
        return mValueOfReturn;
    }

    public int getCmeError(){
        return mCmeError;
    }

    public byte getMode(){
        return mMode;
    }

}
