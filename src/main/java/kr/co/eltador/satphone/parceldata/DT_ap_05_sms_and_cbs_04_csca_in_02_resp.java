/*
 * Decodes a service-centre address response frame into an end-of-data flag, a result code, and
 * either an error number or an address type and number string. It carries these across a Parcel,
 * with enums sent as ordinals. parse reads the result only when the flag is not END, and reads the
 * address only when the result is not CME, so fields it never reaches keep the defaults set by the
 * byte-array constructor. writeToParcel and the Parcel constructor must keep the same order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_05_sms_and_cbs_04_csca_in_02_resp	implements Parcelable
{
	static final String		TAG = "DT_ap_05_sms_and_cbs_04_csca_in_02_resp";
	
	//필드
	byte							mCommandType;
	CommRill.End_Of_Data_2_Type				mEndOfData; 					//PROCESS(0) , END (1)
	CommRill.Response_Common_Type 			mValueOfReturn;					//0 : FALSE, 1 : TRUE, 2 : CME Error, 3 :Data TRUE
	int 							mCmeError;
	CommRill.Sms_Service_Center_Type			mTypeOfSMSC;					//0x81 : National Dialing , 0x91 : International Dialing
	byte							mLengthOfSmsc;
	String 							mServiceCenterNumber;
		
	public DT_ap_05_sms_and_cbs_04_csca_in_02_resp(byte[] raw_data)
	{
		mCommandType = 0;
		// END_OF_DATA_MAX is the default and is also what parse gives for a flag byte that is
		// neither 0 nor 1.
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		mTypeOfSMSC = CommRill.Sms_Service_Center_Type.None;
		mLengthOfSmsc = 0;
		mServiceCenterNumber = "";

		parse(raw_data);
	}

	//parcelable 구현부
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DT_ap_05_sms_and_cbs_04_csca_in_02_resp> CREATOR = new Creator<DT_ap_05_sms_and_cbs_04_csca_in_02_resp>() {
		@Override
		public DT_ap_05_sms_and_cbs_04_csca_in_02_resp createFromParcel(final Parcel in) {
			return new DT_ap_05_sms_and_cbs_04_csca_in_02_resp(in);
		}

		@Override
		public DT_ap_05_sms_and_cbs_04_csca_in_02_resp[] newArray(final int size) {
			return new DT_ap_05_sms_and_cbs_04_csca_in_02_resp[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
		dest.writeInt(mTypeOfSMSC.ordinal());
		dest.writeByte(mLengthOfSmsc);
		dest.writeString(mServiceCenterNumber);
	}

	public DT_ap_05_sms_and_cbs_04_csca_in_02_resp(final Parcel src) {
		mCommandType = src.readByte();
		// values()[ordinal] needs the constant order of each enum to match on both sides of the
		// Parcel.
		mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mTypeOfSMSC = CommRill.Sms_Service_Center_Type.values()[src.readInt()];
		mLengthOfSmsc = src.readByte();
		mServiceCenterNumber = src.readString();
	}

	// 데이터의 파싱부분을 담당
	private void parse(byte[] raw_data) 
	{		
		// Layout: byte 6 is the command type, byte 7 the end-of-data flag, byte 8 the result,
		// bytes 9 and 10 the error number (otherwise skipped), byte 11 the address type, byte 12
		// its length, and the address starts at byte 13.
		int iPos = 6 ;
		
		mCommandType = raw_data[iPos++];
		switch(raw_data[iPos++])
		{
		case 0 :
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
			break;
		case 1 :
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
			break;
		default:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
			break;
		}
		
		// An END frame stops after the flag, leaving the result and type as None and the number
		// empty.
		if(mEndOfData != CommRill.End_Of_Data_2_Type.END_OF_DATA_END)
		{
			switch(raw_data[iPos++])
	    	{
	    	case 0:
	    		mValueOfReturn = CommRill.Response_Common_Type.False;
	    		break;
	    	case 1:
	    		mValueOfReturn = CommRill.Response_Common_Type.True;
	    		break;
	    	case 2:
	    		mValueOfReturn = CommRill.Response_Common_Type.CME;
	    		break;
	    	case 3:
	    		mValueOfReturn = CommRill.Response_Common_Type.Data_True;
	    		break;
	    	default:
	    		mValueOfReturn = CommRill.Response_Common_Type.None;
	        	break;
	    	}
			
			// For CME, the error takes its low byte from index 9 and its high byte from index 10,
			// both unsigned; 0x2C and 0x01 give 300.
			if(mValueOfReturn == CommRill.Response_Common_Type.CME)
				mCmeError = ((raw_data[10] & 0xFF)<<8)+((raw_data[iPos] & 0xFF)<<0);
			else
			{
				// Skips bytes 9 and 10 so iPos points at the address type in byte 11; False, True,
				// Data_True and unknown results all take this path.
				iPos += 2;
				
				switch(raw_data[iPos++])
	    		{
	    		case (byte) 0x81 :
	    			mTypeOfSMSC = CommRill.Sms_Service_Center_Type.NATIONAL;
	    			break;
	    		case (byte) 0x91 :
	    			mTypeOfSMSC = CommRill.Sms_Service_Center_Type.INTERNATIONAL;
	    			break;
	    		case (byte) 0xD0 :
	    			mTypeOfSMSC = CommRill.Sms_Service_Center_Type.VENDOR;
	    			break;
	    		case (byte) 0xFF :
	    			mTypeOfSMSC = CommRill.Sms_Service_Center_Type.MAX;
	    			break;
	    		default:
	    			mTypeOfSMSC = CommRill.Sms_Service_Center_Type.None;
		    		break;
	    		}
	    		
	    		// The length byte is signed in Java, so the check below masks it with 0xFF to read
	    		// it as 0 to 255.
	    		mLengthOfSmsc = raw_data[iPos++];
	    		
	    		// Clamping keeps the length between 0 and 20: a length byte of 0xC8 (200) or 0x1A
	    		// (26) becomes 20, so the string covers at most bytes 13 to 32.
	    		if((mLengthOfSmsc & 0xFF) > 20)
	    			mLengthOfSmsc = 20;
	    		// Decodes with the platform default charset.
	    		mServiceCenterNumber = new String(raw_data,iPos,mLengthOfSmsc);
			}
		}
	}
	
	// End Of Data( PROCESS(0), END (1))
	public CommRill.End_Of_Data_2_Type getEndofdataType()
	{
		return mEndOfData;
	}
	
	// 요청결과(0 : FALSE, 1 : TRUE, 2 : CME)
	public CommRill.Response_Common_Type getValueOfReturn()
	{
		return mValueOfReturn;
	}
	
	// CME Error
	public int getCmeError()
	{
		return mCmeError;
	}
	
	// SMS 서비스 센터를 가르키는 TON/NPI의 type
	public CommRill.Sms_Service_Center_Type getServiceCenterType()
	{
		return mTypeOfSMSC;
	}
	
	// SMC를 가리키는 번호의 길이(최대 20자리)
	public byte getLengthOfSmsc()
	{
		return mLengthOfSmsc;
	}
	
	//<sca> String value: default "SMSC" address
	public String getServiceCenterNumber()
	{
		return mServiceCenterNumber;
	}
}
