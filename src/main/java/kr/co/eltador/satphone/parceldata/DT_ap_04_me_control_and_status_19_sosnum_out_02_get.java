/*
 * Builds the payload for a query request that carries no data, so the buffer is a zero-length
 * array rather than null.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_04_me_control_and_status_19_sosnum_out_02_get
{
	static final String		TAG = "DT_ap_05_sms_and_cbs_04_csca_out_02_get";	
	
	byte[] mBuffer; 
			
	public DT_ap_04_me_control_and_status_19_sosnum_out_02_get()
	{
		init();
	}

	private void init()
	{
		mBuffer = new byte[0];
	}
	
	public byte[] GetBuffer()
	{
		return mBuffer;
	}
}
