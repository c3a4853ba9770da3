/*
 * Turns a call waiting response frame into a result kind and an active flag and carries both
 * through a Parcel. The byte[] constructor switches on the result code at offset 8. The Parcel
 * constructor reads the values back in the order writeToParcel wrote them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

// +SS_CALLWAITING 설정/조회 관련
public class DT_ap_03_network_services_16_callwaiting implements Parcelable
{
    CommRill.Response_Common_Type eType     = CommRill.Response_Common_Type.None;
    /**
     * Only a status byte of 0x01 makes this true. Every other response leaves it false.
     */
    boolean     isActive    = false;
    int         mCmeError   = -1;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);

        // The boolean is stored as the int 1 or 0, matching the check in the Parcel constructor.
        if (isActive) dest.writeInt(1);
        else          dest.writeInt(0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DT_ap_03_network_services_16_callwaiting(Parcel src)
    {
        eType       = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError   = src.readInt();

        if(src.readInt() == 1) isActive = true;
        else                   isActive = false;
    }

    public DT_ap_03_network_services_16_callwaiting(byte[] raw_data)
    {
        SetReturnValue(raw_data);
    }

    private void SetReturnValue(byte[] raw_data)
    {
        int     iPos        = 8;

        switch (raw_data[iPos])
        {
            case 0x00:  eType = CommRill.Response_Common_Type.False;
                        // The status byte sits three bytes past the result code, at offset 11.
                        iPos+=3;
                        if(raw_data[iPos] == 0x01) isActive = true;
                        else                       isActive = false;
                        break;

            case 0x01:  eType = CommRill.Response_Common_Type.True;     break;
            case 0x02:  eType = CommRill.Response_Common_Type.CME;      break;
            default:    eType = CommRill.Response_Common_Type.None;     break;
        }

        // Computed after the switch, where the CME branch has left iPos at 8. The low byte comes
        // from offset 9 and the high byte from offset 10, so 0x1E, 0x01 gives 0x011E, which is
        // 286.
        if(eType == CommRill.Response_Common_Type.CME)  mCmeError = ((raw_data[iPos+2]<<8)&0xFF00 | raw_data[iPos+1]&0xFF);
    }

    /* Method Name  : getReturnValue
    *  Description  : method의 결과를 얻어 내는 method
    *  Parameter    : None
    *  Return Value : 결과값
    */
    public CommRill.Response_Common_Type getReturnValue()
    {
        return eType;
    }

    /* Method Name  : isActive
    *  Description  : Call waiting 현재 상태를 얻어오는 method
    *  Parameter    : None
    *  Return Value : True: active, False: non active
    */
    public boolean isActive()
    {
        return isActive;
    }

    /* Method Name  : getCmeError
    *  Description  : CME 발생시 Error code를 얻어 오는 method
    *  Parameter    : None
    *  Return Value : CME 발생시 Error code
    */
    public int getCmeError()
    {
        return mCmeError;
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_callwaiting> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_callwaiting>() {
        @Override
        public DT_ap_03_network_services_16_callwaiting createFromParcel(Parcel in)
        {
            return new DT_ap_03_network_services_16_callwaiting(in);
        }

        @Override
        public DT_ap_03_network_services_16_callwaiting[] newArray(int size) {
            return new DT_ap_03_network_services_16_callwaiting[size];
        }

    };
}
