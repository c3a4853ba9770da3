/*
 * Parses a modem response to a PIN-status query into an end-of-data type, a CME error code and a
 * waiting-for-PIN status. Byte 7 selects the frame kind. For Not_end frames, the status text after
 * a length byte is normalised and matched against the known codes. The public static flag
 * bReceivedOK_ButNoReceiveFalse is shared by all instances, so one frame's result can depend on
 * earlier frames: an End_of_data frame turns it into boot_Sequence_Received_OK, and error or
 * status frames clear it. The Parcel members carry the three parsed fields in the same order both
 * ways.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.End_of_data_Type;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_EnterPin implements Parcelable {
    CommRill.End_of_data_Type eType;
    int mCmeError;
    CommRill.Waiting_Pin_Code_Status eStatus;
    /**
     * Static and public, so its value persists from one parsed frame to the next. This class only
     * reads it and resets it to false; it never sets it true.
     */
    public static boolean bReceivedOK_ButNoReceiveFalse = false;

    public DT_EnterPin(byte[] raw_data) {
        eType = End_of_data_Type.None;
        // -1 marks that no CME error was parsed, and it stays so unless the CME branch below runs.
        mCmeError = -1;
        eStatus = CommRill.Waiting_Pin_Code_Status.None;
        SetReturnValue(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);
        dest.writeInt(eStatus.ordinal());
    }

    public static final Parcelable.Creator<DT_EnterPin> CREATOR = new Parcelable.Creator<DT_EnterPin>()
    {
        @Override
        public DT_EnterPin createFromParcel(Parcel in) {
            return new DT_EnterPin(in);
        }

        @Override
        public DT_EnterPin[] newArray(int size) {
            return new DT_EnterPin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public DT_EnterPin(Parcel src) {
        eType = CommRill.End_of_data_Type.values()[src.readInt()];
        mCmeError = src.readInt();
        eStatus = CommRill.Waiting_Pin_Code_Status.values()[src.readInt()];
    }

    private void SetReturnValue(byte[] raw_data) {
        switch (raw_data[7]) {
            case 0x00://Not end
                eType = End_of_data_Type.Not_end;
                break;
            case 0x01:
                eType = End_of_data_Type.End_of_data;
                break;
            case 0x02:
                eType = End_of_data_Type.CME_Error;
                break;
            default:
                eType = End_of_data_Type.None;
                // Unknown kinds return at once, so the shared flag is left untouched.
                return;
        }
        if (eType == End_of_data_Type.End_of_data) {
            CLogHelper.logi("CBootCheck",
                    "End_of_data : bReceivedOK_ButNoReceiveFalse = " +
                            bReceivedOK_ButNoReceiveFalse + " : eStatus = " + eStatus);
            // eStatus is still None here, because the constructor sets it just before parsing, so
            // the outcome depends only on the flag. A single End_of_data frame consumes the flag.
            if (bReceivedOK_ButNoReceiveFalse && eStatus == CommRill.Waiting_Pin_Code_Status.None) {
                eStatus = CommRill.Waiting_Pin_Code_Status.boot_Sequence_Received_OK;
                bReceivedOK_ButNoReceiveFalse = false;
            }
        } else if (raw_data[8] == 0x02) {
            bReceivedOK_ButNoReceiveFalse = false;
            eType = End_of_data_Type.CME_Error;
            // The error code is little-endian at bytes 9 and 10, one byte later than in the other
            // parsers here, so 0x0A, 0x01 give 266.
            mCmeError = ((raw_data[10] << 8) & 0xFF00) | (raw_data[9] & 0xFF);
        } else if (eType == End_of_data_Type.Not_end) {
            bReceivedOK_ButNoReceiveFalse = false;
            // Byte 8 is the text length, and the text starts at byte 9.
            int	iEnd = raw_data[8];
            String strCode = new String(raw_data, 9, iEnd);

            // Spaces and CR/LF are stripped before the exact matches below, so "SIM PIN\r\n"
            // becomes "SIMPIN" and maps to Waiting_SIM_PIN.
            strCode = strCode.replace(" ", "");
            strCode = strCode.replace("\r\n", "");
            strCode = strCode.replace("\r", "");
            if (strCode.compareTo("READY") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Ready;
            } else if (strCode.compareTo("SIMPIN") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PIN;
            } else if (strCode.compareTo("SIMPUK") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PUK;
            } else if (strCode.compareTo("PH-SIMPIN") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Phone_to_SIM;
            } else if (strCode.compareTo("PH-FSIMPIN") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Phone_to_very_First_SIM_PIN;
            } else if (strCode.compareTo("PH-FSIMPUK") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Phone_to_very_First_SIM_PUK;
            } else if (strCode.compareTo("SIMPIN2") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PIN2;
            } else if (strCode.compareTo("SIMPUK2") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PUK2;
            } else if (strCode.compareTo("PH-NETPIN") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Network_personalisation_PIN;
            } else if (strCode.compareTo("PH-NETPUK") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Network_personalisation_PUK;
            } else if (strCode.compareTo("PH-NETSUBPIN") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Network_Subset_personalisation_PIN;
            } else if (strCode.compareTo("PH-NETSUBPUK") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Network_Subset_personalisation_PUK;
            } else if (strCode.compareTo("PH-SPPIN") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Network_Service_Provider_PIN;
            } else if (strCode.compareTo("PH-SPPUK") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Network_Service_Provider_PUK;
            } else if (strCode.compareTo("PH-CORPPIN") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Corporate_Personalisation_PIN;
            } else if (strCode.compareTo("PH-CORPPUK") == 0) {
                eStatus = CommRill.Waiting_Pin_Code_Status.Waiting_Corporate_Personalisation_PUK;
            } else {
                eStatus = CommRill.Waiting_Pin_Code_Status.None;
            }

        }
    }

    public CommRill.End_of_data_Type getEndofdataType() {
        return eType;
    }

    public int getCmeError() {
        return mCmeError;
    }

    public CommRill.Waiting_Pin_Code_Status getStatus() {
        return eStatus;
    }
}
