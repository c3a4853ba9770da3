/*
 * Builds the payload for the command 13 mute query. The payload is an empty byte array made once
 * in the constructor and returned by GetBuffer.
 */
package kr.co.eltador.satphone.parceldata;

//-----------------------------------------------------------------------------
// Command ID   : 13
//-----------------------------------------------------------------------------

public class DT_ap_04_me_control_and_status_0D_cmut_out_02_get
{
   byte[]      mBuffer   = null;

   public DT_ap_04_me_control_and_status_0D_cmut_out_02_get()
   {
       main();
   }

   private void main()
   {
       mBuffer = new byte[0];
   }

   public byte[] GetBuffer()
   {
       return mBuffer;
   }
}
