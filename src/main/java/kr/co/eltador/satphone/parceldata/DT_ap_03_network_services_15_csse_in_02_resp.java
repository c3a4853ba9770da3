/*
 * Turns a +CSSE response frame into a result kind and, for result code 0x00 only, a
 * supplementary-service index, a call duration and a call index. It also carries these values
 * between processes as a Parcelable. The byte[] constructor reads the result code at offset 7 and
 * fills the fields that case allows. The Parcel constructor reads the fields back in the exact
 * order writeToParcel wrote them, so the two must change together. getCSSUType later maps the
 * stored index onto CommRill.Cssu_type.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

/*  CLASS_NAME     : DT_ap_03_network_services_15_csse_in_02_resp.java
*  FILENAME       : +CSSE responce packet 처리 class
*/
public class DT_ap_03_network_services_15_csse_in_02_resp  implements Parcelable
{
    private static final String TAG = "Parcel_Data";

    /**
     * Travels through a Parcel as its ordinal and is rebuilt with values(), so the sending and
     * receiving sides must share the same constant order.
     */
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
    /**
     * Stays -1 unless the result code is 0x02. Then it holds the 16-bit error code taken from the
     * two bytes after the result code.
     */
    private int         mCmeError   = -1;
    private byte        mStatus     = 0;
    private int         mCSSUidx    = 0;
    private int         mCallidx    = 0;
    private int         mDur        = 0;
    

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of these writes is the contract with the Parcel constructor. A new field must
        // be added at the same position in both.
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);
        dest.writeByte(mStatus);
        dest.writeInt(mCSSUidx);
        dest.writeInt(mCallidx);
        dest.writeInt(mDur);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DT_ap_03_network_services_15_csse_in_02_resp(Parcel src)
    {
        // An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException here.
        eType = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError  = src.readInt();
        mStatus    = src.readByte();
        mCSSUidx   = src.readInt();
        mCallidx   = src.readInt();
        mDur       = src.readInt();
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_15_csse_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_15_csse_in_02_resp>() {
        @Override public DT_ap_03_network_services_15_csse_in_02_resp createFromParcel(Parcel in)
        {
            return new DT_ap_03_network_services_15_csse_in_02_resp(in);
        }

        @Override public DT_ap_03_network_services_15_csse_in_02_resp[] newArray(int size)
        {
            return new DT_ap_03_network_services_15_csse_in_02_resp[size];
        }

    };


    public DT_ap_03_network_services_15_csse_in_02_resp(byte[] raw_data)
    {
        SetReturnValue(raw_data);
    }

    private void SetReturnValue(byte[] raw_data)
    {
        int     iPos        = 7;

        // Result code 0x00 is the only case with a body. 0x01 sets True and 0x02 sets CME with an
        // error code, and any other value becomes None with the fields left at their defaults.
        switch (raw_data[iPos])
        {
            case 0x00:  eType = CommRill.Response_Common_Type.False;

                        iPos++;     // status & alpha & Number Type & Number 는 현재 사용 되지 않는다.
                        // The index byte is at offset 8. It is a signed byte, so values from 0x80
                        // up arrive negative and later map to Cssu_type.None.
                        mCSSUidx = raw_data[iPos++];

                        // duration: 최대 6자리 숫자 문자열
                        if(raw_data[iPos]!=0) {
                            // Counts the digits of a zero-terminated field of at most six bytes
                            // starting at offset 9. For bytes '1','2','3',0 the count goes 1, 2, 3
                            // and stops at the zero, so "123" parses to 123. Six digits stop the
                            // count at 6 without reading a terminator.
                            int nTemp = 0;
                            do{
                                nTemp++;

                                if(nTemp==6)
                                    break;

                            } while(raw_data[iPos+nTemp]!=0);

                            // The bytes are decoded with the platform charset. Any non-digit
                            // character makes Integer.parseInt throw NumberFormatException out of
                            // the constructor.
                            mDur = Integer.parseInt(new String(raw_data, iPos, nTemp));
                            // The duration field always takes six bytes whatever its digit count,
                            // which puts the call index at offset 15.
                            iPos+=6;
                        }
                        else
                        {
                            mDur = 0;
                            iPos+=6;
                        }

                        mCallidx = raw_data[iPos];

                        CLogHelper.logd(TAG, "CSSU index: " + mCSSUidx + ", Duration: " + mDur+ ", Call index: " + mCallidx);

                        break;

            case 0x01:  eType = CommRill.Response_Common_Type.True;     break;
            // The error code is little-endian at offsets 8 and 9. A low byte 0x0A and a high byte
            // 0x01 give 0x010A, which is 266.
            case 0x02:  eType = CommRill.Response_Common_Type.CME;      mCmeError = ((raw_data[iPos+2]<<8)&0xFF00 | (raw_data[iPos+1]&0xFF));    break;

            default:    eType = CommRill.Response_Common_Type.None;     break;
        }
    }

    public CommRill.Response_Common_Type getReturnValue() { return eType; }

    public int getCSSUidx()
    {
        return mCSSUidx;
    }

    public int getCallidx()
    {
        return mCallidx;
    }

    public int getDuration()
    {
        return mDur;
    }

    public int getCmeError(){
        return mCmeError;
    }

    //CSSU_INDEX 값을 확인토록 한다.
    public CommRill.Cssu_type getCSSUType()
    {
        CommRill.Cssu_type cssu_type;
        // mCSSUidx defaults to 0, so a response with no body also maps to the first constant here.
        // Check getReturnValue before trusting the type.
        switch (mCSSUidx)
        {
            case 0x00: cssu_type = CommRill.Cssu_type.This_is_a_forwared_call; break;
            case 0x01: cssu_type = CommRill.Cssu_type.This_is_a_CUG_call; break;
            case 0x02: cssu_type = CommRill.Cssu_type.Call_has_been_put_on_hold; break;
            case 0x03: cssu_type = CommRill.Cssu_type.Call_has_been_retrieved; break;
            case 0x04: cssu_type = CommRill.Cssu_type.Multiparty_call_entered; break;
            case 0x05: cssu_type = CommRill.Cssu_type.Call_on_hold_has_been_released; break;
            case 0x06: cssu_type = CommRill.Cssu_type.Forward_check_SS_message_received; break;
            case 0x07: cssu_type = CommRill.Cssu_type.Call_is_being_connected; break;
            case 0x08: cssu_type = CommRill.Cssu_type.Call_has_been_connected; break;
            case 0x09: cssu_type = CommRill.Cssu_type.This_is_a_deflected_call; break;
            case 0x0A: cssu_type = CommRill.Cssu_type.additional_incoming_call_forwarded; break;
            case 0x0B: cssu_type = CommRill.Cssu_type.call_T2T; break;
            case 0x0C: cssu_type = CommRill.Cssu_type.call_T2G; break;
            default: cssu_type = CommRill.Cssu_type.None; break;
        }
        return cssu_type;
    }
}
