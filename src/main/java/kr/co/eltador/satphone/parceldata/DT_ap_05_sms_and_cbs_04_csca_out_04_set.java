package kr.co.eltador.satphone.parceldata;

import java.io.UnsupportedEncodingException;

public class DT_ap_05_sms_and_cbs_04_csca_out_04_set {
	
	static final String TAG = "DT_ap_05_sms_and_cbs_04_csca_out_02_get";

	public DT_ap_05_sms_and_cbs_04_csca_out_04_set (String CenterNumber) {
		
		main(CenterNumber);
	}
	
	byte[] mBuffer;

	private void main(String CenterNumber) {
		
		// Layout is byte 0 for type of address, byte 1 for character count, and bytes 2..21 for up
		// to 20 number bytes. A null number leaves all 22 bytes zero.
		mBuffer = new byte[22];

		byte [] strNum = null;

		if( CenterNumber != null )
		{
			// Type-of-address byte, chosen from the number's prefix and characters
			if(CenterNumber.startsWith("+"))
				mBuffer[0] = (byte)0x91;
			else if(CenterNumber.startsWith("00"))
				mBuffer[0] = (byte)0x81;
			else
			{
				// Any character outside 0-9 selects 0xD0. Digits only, or an empty string, selects
				// 0x81.
				String cstrNumeric = "1234567890";
				int iLenNumeric = cstrNumeric.length();
				int iLenCenterNumber = CenterNumber.length();
				boolean foundChar = false;
				for(int i=0; i<iLenCenterNumber; i++) 
				{					
					int j=0;
					for(j=0; j<iLenNumeric; j++) 
					{
						if(CenterNumber.charAt(i) == cstrNumeric.charAt(j)) 
						{
							break;
						}
					}
	
					if(j == iLenNumeric) 
					{
						foundChar = true;
						break;
					}
				}
				
				if(foundChar)
					mBuffer[0] = (byte)0xD0;
				else
					mBuffer[0] = (byte)0x81;
			}
			
			int iLength = Math.min(CenterNumber.length(), 20);
			mBuffer[1] = (byte)iLength;
			
			try
			{
				// ISO-8859-1 maps each char to one byte, so the byte count is at least iLength.
				strNum = CenterNumber.getBytes("8859_1");
			}
			catch(UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			
			// Longer numbers are cut to their first 20 bytes, and byte 1 holds the count copied.
			if(strNum.length >= iLength) 
			{
				System.arraycopy(strNum, 0, mBuffer, 2, iLength);
			}
		}
	}
	
	public byte[] GetBuffer() {
		
		return mBuffer;
	}
}
