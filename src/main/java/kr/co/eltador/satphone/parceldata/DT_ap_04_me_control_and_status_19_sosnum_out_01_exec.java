/*
 * Encodes an SOS number as a fixed 31-byte ISO-8859-1 field, zero-padded on the right and cut to
 * 31 bytes when longer. A null number gives all zeros. Example: "112" fills bytes 0 to 2 and
 * leaves 28 zeros.
 */
package kr.co.eltador.satphone.parceldata;

import java.io.UnsupportedEncodingException;

public class DT_ap_04_me_control_and_status_19_sosnum_out_01_exec
{
	static final String		TAG = "DT_ap_04_me_control_and_status_19_sosnum_out_01_exec";	
	
	byte[] mBuffer; 
			
	public DT_ap_04_me_control_and_status_19_sosnum_out_01_exec(String SOSnumber)
	{
		fill(SOSnumber);
	}

	private void fill(String SOSnumber)
	{
		mBuffer = new byte[31];

		byte[] mFillValue = null;
		
		if (SOSnumber != null) 
		{
			try {
				mFillValue = SOSnumber.getBytes("8859_1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if (mFillValue.length > 31)
				System.arraycopy(mFillValue, 0, mBuffer, 0, 31);
			else
				System.arraycopy(mFillValue, 0, mBuffer, 0, mFillValue.length);
		}
	}
	
	public byte[] GetBuffer()
	{
		// Returns the array itself, not a copy.
		return mBuffer;
	}
}
