/*
 * Decodes a response frame into a command type, an end-of-data flag, a return code and an optional
 * CME error number, and carries them between processes as a Parcelable. The byte-array constructor
 * sets defaults and then calls main. main reads fixed offsets from 6 onward and stops early on a
 * short frame or an end flag, so any field it has not reached keeps its default. writeToParcel and
 * the Parcel constructor must keep the same field order, and enums travel as ordinals.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_05_sms_and_cbs_08_csas_in_02_resp implements Parcelable {

    static final String TAG = DT_ap_05_sms_and_cbs_08_csas_in_02_resp.class.getSimpleName();

    byte mCommandType;

    CommRill.End_Of_Data_2_Type mEndOfData;
    CommRill.Response_Common_Type mValueOfReturn;

    int mCmeError;

    public DT_ap_05_sms_and_cbs_08_csas_in_02_resp(byte[] raw_data) {
        mCommandType = 0x00;

        // These defaults stand whenever main returns early; END_OF_DATA_MAX also marks an unknown
        // flag byte.
        mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
        mValueOfReturn = CommRill.Response_Common_Type.None;

        mCmeError = 0;

        main(raw_data);
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(mCommandType);

        dest.writeInt(mEndOfData.ordinal());
        dest.writeInt(mValueOfReturn.ordinal());

        dest.writeInt(mCmeError);
    }

    public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_08_csas_in_02_resp> CREATOR
            = new Parcelable.Creator<DT_ap_05_sms_and_cbs_08_csas_in_02_resp>() {
        public DT_ap_05_sms_and_cbs_08_csas_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_05_sms_and_cbs_08_csas_in_02_resp(in);
        }

        public DT_ap_05_sms_and_cbs_08_csas_in_02_resp[] newArray(int size) {
            return new DT_ap_05_sms_and_cbs_08_csas_in_02_resp[size];
        }
    };

    public DT_ap_05_sms_and_cbs_08_csas_in_02_resp(Parcel src) {
        mCommandType = src.readByte();

        // values()[ordinal] throws ArrayIndexOutOfBoundsException for an ordinal outside the enum,
        // so both sides need the same enum definition.
        mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];

        mCmeError = src.readInt();
    }

    private void main(byte[] raw_data) {
        // Bytes 0 to 5 are skipped, and a frame needs at least 8 bytes (command type at 6, flag at
        // 7) or nothing is decoded.
        int iPos = 6;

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

        // An end flag carries no return code, so the return value stays None.
        if(mEndOfData == CommRill.End_Of_Data_2_Type.END_OF_DATA_END)
            return;

        if(raw_data.length <= iPos)
            return;

        // Byte 8 holds the return code. For CME the error number follows in bytes 9 and 10, low
        // byte first, so 0x2C then 0x01 gives 300. Frames of 10 bytes or fewer leave it 0.
        switch(raw_data[iPos++])
        {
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

        // CME error code: low byte first, high byte at index 10
        if(mValueOfReturn == CommRill.Response_Common_Type.CME && raw_data.length > 10)
            mCmeError = (raw_data[iPos++] &0xFF) <<0 | (raw_data[10] &0xFF) <<8;
    }

    public CommRill.End_Of_Data_2_Type getEndofdataType(){
        return mEndOfData;
    }

    public CommRill.Response_Common_Type getValueOfReturn(){
        return mValueOfReturn;
    }

    public int getCmeError(){
        return mCmeError;
    }
}
