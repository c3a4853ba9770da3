/*
 * Turns a command 13 mute response frame into a command type byte, a result kind, and either a
 * mute setting or an error code. It carries them through a Parcel. main reads the command type at
 * offset 6 and the result code at offset 7, then picks which field the next bytes fill. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

//-----------------------------------------------------------------------------
// Command ID   : 13
//-----------------------------------------------------------------------------

public class DT_ap_04_me_control_and_status_0D_cmut_in_02_resp implements Parcelable
{
   byte                             mCommandType     = 0x00;
   CommRill.Response_Common_Type    mValueOfReturn   = CommRill.Response_Common_Type.None;
   /**
    * It has no initializer, so it stays 0 unless the result code is 0x02, unlike the -1 default
    * used by the other response classes.
    */
   int                              mCmeError;
   byte                             mMute            = 0x00;

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
       dest.writeByte(mCommandType);
       dest.writeInt(mValueOfReturn.ordinal());
       dest.writeInt(mCmeError);
       dest.writeByte(mMute);
   }

   @Override
   public int describeContents()
   {
       return 0;
   }

   public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(Parcel src)
   {
       mCommandType     = src.readByte();
       mValueOfReturn   = CommRill.Response_Common_Type.values()[src.readInt()];
       mCmeError        = src.readInt();
       mMute            = src.readByte();
   }

   public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(byte[] raw_data)
   {
       main(raw_data);
   }

   private void main(byte[] raw_data)
   {
       int iPos;

       iPos = 6;
       // Offset 6 holds the command type, and the post-increment leaves iPos on the result code at
       // offset 7.
       mCommandType = raw_data[iPos++];

       switch (raw_data[iPos])
       {
           case (byte) 0x00 :    mValueOfReturn = CommRill.Response_Common_Type.False; break;
           // Returns at once, so a True result never reads a mute byte and mMute stays 0x00.
           case (byte) 0x01 :    mValueOfReturn = CommRill.Response_Common_Type.True;  return;
           case (byte) 0x02 :    mValueOfReturn = CommRill.Response_Common_Type.CME;   break;
           default          :    mValueOfReturn = CommRill.Response_Common_Type.None;  break;
       }

       // Moves from the result code to offset 8, where either the error code or the mute byte
       // begins.
       iPos++;

       // The error code is little-endian at offsets 8 and 9. The bytes 0x0A, 0x00 give 10.
       if (mValueOfReturn == CommRill.Response_Common_Type.CME)  { mCmeError  = (raw_data[iPos] & 0xFF) | (raw_data[iPos+1] << 8 & 0xFF00); }
       else
       {
           // Reached for both False and None results. Either way the byte at offset 8 is stored as
           // the mute setting.
           mMute = raw_data[iPos++];
       }
   }

   /* Method Name  : getValueOfReturn
   *  Description  : method의 결과를 얻어 내는 method
   *  Parameter    : None
   *  Return Value : 결과값
   */
   public CommRill.Response_Common_Type getValueOfReturn()
   {
       return mValueOfReturn;
   }

   /* Method Name  : getCmeError
   *  Description  : CME 발생시  발생한 Error 코드를 얻는 method
   *  Parameter    : None
   *  Return Value : CME 발생시  발생한 Error 코드
   */
   public int getCmeError()
   {
       return mCmeError;
   }

   /* Method Name  : getMute
   *  Description  : Local mute 설정값 정보를 얻는 method
   *  Parameter    : None
   *  Return Value : 1:mute on, 2:mute off
   */
   public byte getMute()
   {
       return mMute;
   }

   public static final Parcelable.Creator<DT_ap_04_me_control_and_status_0D_cmut_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_04_me_control_and_status_0D_cmut_in_02_resp>() {
       @Override
       public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp createFromParcel(Parcel in)
       {
           return new DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(in);
       }

       @Override
       public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp[] newArray(int size)
       {
           return new DT_ap_04_me_control_and_status_0D_cmut_in_02_resp[size];
       }

   };
}
