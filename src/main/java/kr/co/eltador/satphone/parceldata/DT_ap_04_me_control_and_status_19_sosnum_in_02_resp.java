/*
 * Decodes a response frame into a result code, an optional error number and an SOS number string,
 * and carries them across processes as a Parcelable. The byte-array constructor sets defaults, and
 * parse fills the number only for False or unrecognised result codes. writeToParcel and the Parcel
 * constructor must keep the same order, with the enum sent as its ordinal.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_04_me_control_and_status_19_sosnum_in_02_resp	implements Parcelable
{
	static final String					TAG = "DT_ap_03_network_service_03_cops_in_02_resp";	
	
	//필드
	byte							mCommandType;
	CommRill.Response_Common_Type 	mValueOfReturn;			//0 : FALSE, 1 : TRUE, 2 : CME Error
	int 							mCmeError;
	String 							mSOSnumber;				//SOS번호
		
	public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(byte[] raw_data)
	{
		mCommandType = 0;	
		mValueOfReturn = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		mSOSnumber = "";
	
		parse(raw_data);
	}

	//parcelable 구현부
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DT_ap_04_me_control_and_status_19_sosnum_in_02_resp> CREATOR = new Creator<DT_ap_04_me_control_and_status_19_sosnum_in_02_resp>() {
		@Override
		public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp createFromParcel(final Parcel in) {
			return new DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(in);
		}

		@Override
		public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp[] newArray(final int size) {
			return new DT_ap_04_me_control_and_status_19_sosnum_in_02_resp[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
		dest.writeString(mSOSnumber);
	}

	public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(final Parcel src) {
		mCommandType = src.readByte();
		// values()[ordinal] needs the constant order of Response_Common_Type to match on both
		// sides of the Parcel.
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mSOSnumber = src.readString();
	}

	// 데이터의 파싱부분을 담당
	private void parse(byte[] raw_data) 
	{		
		// Fixed layout: byte 6 is the command type, byte 7 the result code, bytes 8 and 9 the
		// error number, and the number window spans bytes 10 to 40.
		int iPos = 6;
		int iLength = 0;
	
		mCommandType = raw_data[iPos++];
		switch(raw_data[iPos++])
		{	
		case 0:
			mValueOfReturn =  CommRill.Response_Common_Type.False ;
			break;
		case 1:
			mValueOfReturn = CommRill.Response_Common_Type.True;
    		// A success frame carries no number, so mSOSnumber stays empty.
    		return;
		case 2:
			mValueOfReturn = CommRill.Response_Common_Type.CME ;
			// The low byte comes from index 8 (iPos) and the high byte from index 9; for example,
			// 0x0A and 0x00 give 10.
			mCmeError = (raw_data[9]<<8)+((raw_data[iPos] & 0xFF)<<0);
			break;
		default:
			mValueOfReturn = CommRill.Response_Common_Type.None;
	    	break;
		}
		
		if(mValueOfReturn != CommRill.Response_Common_Type.CME && mValueOfReturn != CommRill.Response_Common_Type.True)
		{	
			// Moves iPos from 8 to 10, skipping byte 9, so the string starts where the counting
			// window starts.
			iPos += 2;
			// 31바이트 영역 중 0이 아닌 바이트 수를 길이로 사용
			for(int i = 0; i < 31  ; i++)
			{
				// Example: the number "112" in bytes 10 to 12 followed by zeros counts 3, giving a
				// 3-character string.
				if(raw_data[i + 10] != 0)
					iLength++;
			}
			// Decodes with the platform default charset.
			mSOSnumber = new String(raw_data, iPos, iLength);
		}
	}
	
	// 결과값(0 : FALSE, 1 : TRUE, 2 : CME Error)
	public CommRill.Response_Common_Type getValueOfReturn()
	{
		return mValueOfReturn;
	}
	
	//CME Error
	public int getCmeError()
	{
		return mCmeError;
	}
	
	// SOS번호
	public String getSOSnumber()
	{
		return mSOSnumber;
	}
}
