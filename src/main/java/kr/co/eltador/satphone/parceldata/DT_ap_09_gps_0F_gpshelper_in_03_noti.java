/*
 * Decodes a GPS-related notification that carries an end-of-data flag and, when data continues, a
 * result code with an optional CME error. Unlike the other frames here, main starts at offset 5:
 * it reads the command type at 5, the flag at 6, then the result at 7. Both enums cross the Parcel
 * as ordinals, written and read in the same field order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_09_gps_0F_gpshelper_in_03_noti implements Parcelable {
    static final String TAG = "DT_ap_gps_0F_gpshelper_in_03_noti";
    byte mCommandType;
    CommRill.End_Of_Data_2_Type mEndOfData;
    CommRill.Response_Common_Type mValueOfReturn;
    int mCmeError;

    public DT_ap_09_gps_0F_gpshelper_in_03_noti(byte[] raw_data) {
        this.mCommandType = 0x00;
        // END_OF_DATA_MAX is kept when the flag byte is neither 0 nor 1.
        this.mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
        this.mValueOfReturn = CommRill.Response_Common_Type.None;
        this.mCmeError = 0x00;

        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mEndOfData.ordinal());
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeInt(mCmeError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DT_ap_09_gps_0F_gpshelper_in_03_noti> CREATOR = new Creator<DT_ap_09_gps_0F_gpshelper_in_03_noti>() {

        @Override
        public DT_ap_09_gps_0F_gpshelper_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_09_gps_0F_gpshelper_in_03_noti(in);
        }

        @Override
        public DT_ap_09_gps_0F_gpshelper_in_03_noti[] newArray(int size) {
            return new DT_ap_09_gps_0F_gpshelper_in_03_noti[size];
        }

    };

    public DT_ap_09_gps_0F_gpshelper_in_03_noti(Parcel src) {
        this.mCommandType = src.readByte();
        // Both values() lookups depend on the sender and receiver sharing the same enum order.
        this.mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
        this.mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        this.mCmeError = src.readInt();
    }

    public void main(byte[] raw_data) {
        int iPos = 5;

        this.mCommandType = raw_data[iPos++];

        // Only 0 and 1 are mapped, and any other flag value leaves the default unchanged.
        switch (raw_data[iPos++]) {
            case 0:
                this.mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
                break;

            case 1:
                this.mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
                break;
        }

        // When the flag marks the end, the result byte is not read, so the result stays None and
        // the error stays 0.
        if (this.mEndOfData != CommRill.End_Of_Data_2_Type.END_OF_DATA_END) {
            switch (raw_data[iPos++]) {
                case 0:
                    this.mValueOfReturn = CommRill.Response_Common_Type.False;
                    break;

                case 1:
                    this.mValueOfReturn = CommRill.Response_Common_Type.True;
                    break;

                case 2:
                    this.mValueOfReturn = CommRill.Response_Common_Type.CME;

                    // The error is read from the fixed offsets 8 and 9 as low byte then high byte.
                    // For example, 0x03 then 0x00 gives 3.
                    Integer value = (raw_data[8] << 0) + (raw_data[9] << 8);
                    this.mCmeError = value.intValue();
                    break;

                default:
                    this.mValueOfReturn = CommRill.Response_Common_Type.None;
                    break;
            }
        }
    }


    public byte getCommandType() {
        return this.mCommandType;
    }


    public CommRill.End_Of_Data_2_Type getEndOfData() {
        return this.mEndOfData;
    }


    public CommRill.Response_Common_Type getValueOfReturn() {
        return this.mValueOfReturn;
    }


    public int getCmeError() {
        return this.mCmeError;
    }

}
