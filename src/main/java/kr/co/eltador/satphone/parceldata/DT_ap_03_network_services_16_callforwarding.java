/*
 * Turns a call forwarding response frame into a result kind plus an active flag, a class value and
 * a forwarded-to number, and carries them through a Parcel. The byte[] constructor reads the
 * result code at offset 8, and only code 0x00 fills the status, class and number. The Parcel
 * constructor reads the fields back in the order writeToParcel wrote them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

// +SS_CALLFORWARDING 설정/조회 관련
public class DT_ap_03_network_services_16_callforwarding implements Parcelable
{
    CommRill.Response_Common_Type eType     = CommRill.Response_Common_Type.None;
    /**
     * Set only when the status byte equals 0x01. Any other status value leaves it false.
     */
    boolean     StatusIsActive      = false;
    int         mCmeError           = -1;
    int         mGroup              = -1;
    /**
     * Stays empty when the result code is not 0x00 or when the number field starts with a zero
     * byte.
     */
    String      mForwardedNumber    = "";

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(eType.ordinal());     // common type
        dest.writeInt(mCmeError);           // error code
        dest.writeInt(mGroup);              // Class m, c, v, s, a
        dest.writeString(mForwardedNumber); // 착신전환 번호 있으면

        // The flag travels as an int, and the reader treats only 1 as true.
        if (StatusIsActive  ) dest.writeInt(1) ;
        else                  dest.writeInt(0) ;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DT_ap_03_network_services_16_callforwarding(Parcel src)
    {
        eType               = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError           = src.readInt();
        mGroup              = src.readInt();
        mForwardedNumber    = src.readString();
        if(src.readInt() == 1) StatusIsActive = true;
        else                   StatusIsActive = false ;
    }

    public DT_ap_03_network_services_16_callforwarding(byte[] raw_data)
    {
        SetReturnValue(raw_data);
    }

    private void SetReturnValue(byte[] raw_data)
    {
        int     iPos        = 8;

        switch (raw_data[iPos])
        {
            case 0x00:  eType = CommRill.Response_Common_Type.False;
                        // Skips from the result code to the status byte at offset 11. The class
                        // byte follows at offset 12 and the number starts at offset 13.
                        iPos+=3;    // -> status
                        if     (raw_data[iPos++] == 0x01) StatusIsActive = true;
                        else                              StatusIsActive = false;

                        mGroup = raw_data[iPos++];      // Class m, c, v, s, a;
                        int     nLen=0;
                        // Looks for the terminating zero but caps the length at 32 bytes. For
                        // '0','1','2','3' followed by 0 the loop ends with nLen 4. A field of 32
                        // non-zero bytes is taken whole without a terminator.
                        while(true)
                        {   if(nLen>=32 || raw_data[iPos+nLen]==0x00) break;
                            nLen++;
                        }
                        // The bytes are decoded with the platform default charset.
                        if(nLen!=0) mForwardedNumber = new String(raw_data, iPos, nLen);
                        break;

            case 0x01:  eType = CommRill.Response_Common_Type.True;     break;
            // The error code is little-endian at offsets 9 and 10. For example, 0x03 then 0x00
            // gives 3.
            case 0x02:  eType = CommRill.Response_Common_Type.CME;      mCmeError = ((raw_data[iPos+2]<<8)&0xFF00 | raw_data[iPos+1]&0xFF); break;
            default:    eType = CommRill.Response_Common_Type.None;     break;
        }
    }

    /* Method Name  : getNumber
    *  Description  : 착신전환 번호를 얻어 내는 method
    *  Parameter    : None
    *  Return Value : 착신전환 번호
    */
    public String getNumber()
    {
        return mForwardedNumber;
    }

    public CommRill.Response_Common_Type getReturnValue()
    {
        return eType;
    }

    public boolean isActive()
    {
        return StatusIsActive;
    }

    public int    getCmeError()
    {
        return mCmeError;
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_callforwarding> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_callforwarding>() {
        @Override public DT_ap_03_network_services_16_callforwarding createFromParcel(Parcel in) { return new DT_ap_03_network_services_16_callforwarding(in);                          }
        @Override public DT_ap_03_network_services_16_callforwarding[] newArray(int size)        { return new DT_ap_03_network_services_16_callforwarding[size];    }
    };
}
