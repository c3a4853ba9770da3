/*
 * Turns a call barring response frame into a result kind plus a barring state and type, and passes
 * them between processes as a Parcelable. The byte[] constructor switches on the result code at
 * offset 8. The Parcel constructor must read the fields in the same order writeToParcel writes
 * them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

/*  CLASS_NAME     : DT_ap_03_network_services_16_callbarring.java
*  FILENAME       : +SS_CALLBARRING 설정/조회 class
*/
public class DT_ap_03_network_services_16_callbarring implements Parcelable
{
    CommRill.Response_Common_Type eType     = CommRill.Response_Common_Type.None;
    /**
     * mState and mType stay -1 unless the result code is 0x00, which is the only case that fills
     * them.
     */
    int         mState      = -1;
    int         mType       = -1;
    int         mCmeError   = -1;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel constructor reads the values back in this same order: result ordinal, error
        // code, state, type.
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);
        dest.writeInt(mState);
        dest.writeInt(mType);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DT_ap_03_network_services_16_callbarring(Parcel src)
    {
        eType       = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError   = src.readInt();
        mState      = src.readInt();
        mType       = src.readInt();
    }

    public DT_ap_03_network_services_16_callbarring(byte[] raw_data)
    {
        SetReturnValue(raw_data);
    }

    private void SetReturnValue(byte[] raw_data)
    {
        int     iPos        = 8;

        // Offset 8 holds the result code. Only 0x00 carries a body, with the state at offset 11
        // and the type at offset 12.
        switch (raw_data[iPos])
        {
            case 0x00:  eType = CommRill.Response_Common_Type.False;
                        iPos+=3;
                        mState = raw_data[iPos++];      // status, 2: enable, 1: disable
                        mType =  raw_data[iPos++];      // Call 차단 타입
                        break;

            case 0x01:  eType = CommRill.Response_Common_Type.True;     break;
            case 0x02:  eType = CommRill.Response_Common_Type.CME;      break;

            default:    eType = CommRill.Response_Common_Type.None;     break;
        }

        // This runs after the switch, and the CME branch leaves iPos at 8, so the error code comes
        // from offset 9 (low byte) and offset 10 (high byte). Bytes 0x15, 0x00 give 21.
        if(eType == CommRill.Response_Common_Type.CME)  mCmeError = ((raw_data[iPos+2]<<8)&0xFF00 | raw_data[iPos+1]&0xFF);
    }

    public CommRill.Response_Common_Type getReturnValue()
    {
        return eType;
    }

    /* Method Name  : isState
    *  Description  : Call 차단 상태를 얻어 오는 method
    *  Parameter    : None
    *  Return Value : 1: disable, 2: enable
    */
    public int isState()
    {
        return mState;
    }

    /* Method Name  : getType
    *  Description  : Call 차단 Type을 얻어 오는 method
    *  Parameter    : None
    *  Return Value : Call 차단 Type
    */
    public int getType()
    {
        return mType;
    }

    public int getCmeError()
    {
        return mCmeError;
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_callbarring> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_callbarring>() {
        @Override public DT_ap_03_network_services_16_callbarring createFromParcel(Parcel in)
        {
            return new DT_ap_03_network_services_16_callbarring(in);
        }

        @Override public DT_ap_03_network_services_16_callbarring[] newArray(int size)
        {
            return new DT_ap_03_network_services_16_callbarring[size];
        }
    };
}
