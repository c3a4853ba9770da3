/*
 * Turns a +CUSD response frame into a result kind, a status flag, a format value and the USSD
 * text, and passes them between processes as a Parcelable. The byte[] constructor switches on the
 * result code at offset 8. Only code 0x00 carries the status, the format and a fixed-size text
 * block. The Parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.satphone.CommRill;

/*  CLASS_NAME     : DT_ap_03_network_services_16_ussd.java
*  FILENAME       : +CUSD USSD 메시지 관련
*/
public class DT_ap_03_network_services_16_ussd implements Parcelable
{
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
    /**
     * Set only when the status byte at offset 11 is 0x01.
     */
    boolean     StatusIsActive  = false;
    int         mCmeError       = -1;
    /**
     * Stays -1 unless the result code is 0x00. It is then the signed byte at offset 12.
     */
    int         mFormat         = -1;
    /**
     * Empty unless the result code is 0x00. It then holds the decoded fixed-length text block.
     */
    String      ussdData        = "";



    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(eType.ordinal());     // common type
        dest.writeInt(mCmeError);           // error code
        dest.writeInt(mFormat);             // USSD format
        dest.writeString(ussdData);         // USSD text

        if (StatusIsActive  ) dest.writeInt(1) ;
        else                  dest.writeInt(0) ;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DT_ap_03_network_services_16_ussd(Parcel src)
    {
        eType           = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError       = src.readInt();
        mFormat         = src.readInt();
        ussdData        = src.readString();

        if(src.readInt() == 1) StatusIsActive = true;
        else                   StatusIsActive = false ;
    }

    public DT_ap_03_network_services_16_ussd(byte[] raw_data)
    {
        SetReturnValue(raw_data);
    }

    private void SetReturnValue(byte[] raw_data)
    {
        int     iPos        = 8;

        switch (raw_data[iPos])
        {
            case 0x00:  eType = CommRill.Response_Common_Type.False;
                        // Moves from the result code to the status byte at offset 11. The format
                        // follows at offset 12 and the text starts at offset 13.
                        iPos+=3;    // -> status
                        if(raw_data[iPos++] == 0x01) StatusIsActive = true;
                        else                         StatusIsActive = false;

                        mFormat = raw_data[iPos++];
                        // The text block is always 184 bytes long, so raw_data must hold at least
                        // 197 bytes or the copies below throw IndexOutOfBoundsException.
                        int     nLen = 184;
                        // This platform-charset decode is kept only if the UTF-16LE decode below
                        // throws.
                        ussdData=new String(raw_data, iPos, nLen);
                        byte[] ingData = new byte[nLen];
                        System.arraycopy(raw_data, iPos, ingData, 0, nLen); // UTF-16LE 디코딩용
                        try {
                            ussdData=new String(ingData, "UTF-16LE");
                        } catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        break;

            case 0x01:  eType = CommRill.Response_Common_Type.True;     break;
            // The error code is little-endian at offsets 9 and 10. A low byte 0x64 and a high byte
            // 0x00 give 100.
            case 0x02:  eType = CommRill.Response_Common_Type.CME;      mCmeError = ((raw_data[iPos+2]<<8)&0xFF00 | raw_data[iPos+1]&0xFF); break;
            default:    eType = CommRill.Response_Common_Type.None;     break;
        }
    }

    /* Method Name  : getUssdData
    *  Description  : USSD 응답값을 얻어오는 method
    *  Parameter    : None
    *  Return Value : USSD 응답값
    */
    public String getUssdData()
    {
        return ussdData;
    }

    public CommRill.Response_Common_Type getReturnValue()
    {
        return eType;
    }

    public boolean isActive() { return StatusIsActive; }

    public int    getCmeError() { return mCmeError; }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_ussd> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_ussd>() {
        @Override public DT_ap_03_network_services_16_ussd createFromParcel(Parcel in) { return new DT_ap_03_network_services_16_ussd(in);                          }
        @Override public DT_ap_03_network_services_16_ussd[] newArray(int size)        { return new DT_ap_03_network_services_16_ussd[size];    }
    };
}
