package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

// +CLIP / clir / colp / colr 설정/조회 관련
public class DT_ap_03_network_services_16_clipclircolpcolr implements Parcelable
{
    /**
     * One layout serves all four services. Only the flag byte is kept from a 0x00 response.
     */
    CommRill.Response_Common_Type     eType     = CommRill.Response_Common_Type.None;
    boolean     isActive    = false;
    int         mCmeError   = -1;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the Parcel constructor. The boolean follows the error as int
        // 1 or 0.
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);

        if (isActive) dest.writeInt(1);
        else          dest.writeInt(0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DT_ap_03_network_services_16_clipclircolpcolr(Parcel src)
    {
        eType       = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError   = src.readInt();
        if(src.readInt() == 1) isActive = true;
        else                   isActive = false;
    }

    public DT_ap_03_network_services_16_clipclircolpcolr(byte[] raw_data)
    {
        SetReturnValue(raw_data);
    }

    private void SetReturnValue(byte[] raw_data)
    {
        // Byte 8 is the result. Unlike call waiting, the flag here is at byte 12, four bytes past
        // the result, and only 0x01 counts as active.
        int     iPos        = 8;

        switch (raw_data[iPos])
        {
            case 0x00:  eType = CommRill.Response_Common_Type.False;
                        iPos+=4;
                        if(raw_data[iPos] == 0x01) isActive = true;
                        else                       isActive = false;
                        break;

            case 0x01:  eType = CommRill.Response_Common_Type.True;     break;
            case 0x02:  eType = CommRill.Response_Common_Type.CME;      break;
            default:    eType = CommRill.Response_Common_Type.None;     break;
        }

        // For CME, iPos is still 8, so the error is bytes 9 and 10, little-endian. For example,
        // 0x04, 0x01 gives 260.
        if(eType == CommRill.Response_Common_Type.CME)   mCmeError = ((raw_data[iPos+2]<<8)&0xFF00 | (raw_data[iPos+1]&0xFF));
    }

    /* Method Name  : getReturnValue
    *  Description  : +clip logic에 대한 결과를 얻어오는 method
    *  Parameter    : None
    *  Return Value : 결과 값
    */
    public CommRill.Response_Common_Type getReturnValue()
    {
        return eType;
    }

    /* Method Name  : isActive
    *  Description  : +clip logic에 대한 설정된 동작을 얻어오는 method
    *  Parameter    : None
    *  Return Value : false(network presentation is not provided), true(network presentation is provided)
    */
    public boolean isActive()
    {
        return isActive;
    }

    /* Method Name  : getCmeError
    *  Description  : +clip logic에 대한 발생시 cme error 코드를 얻어오는 method
    *  Parameter    : None
    *  Return Value : cme error code
    */
    public int getCmeError()
    {
        return mCmeError;
    }


    public static final Parcelable.Creator<DT_ap_03_network_services_16_clipclircolpcolr> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_clipclircolpcolr>() {
        @Override
        public DT_ap_03_network_services_16_clipclircolpcolr createFromParcel(Parcel in)
        {
            return new DT_ap_03_network_services_16_clipclircolpcolr(in);
        }

        @Override
        public DT_ap_03_network_services_16_clipclircolpcolr[] newArray(int size) {
            return new DT_ap_03_network_services_16_clipclircolpcolr[size];
        }

    };
}
