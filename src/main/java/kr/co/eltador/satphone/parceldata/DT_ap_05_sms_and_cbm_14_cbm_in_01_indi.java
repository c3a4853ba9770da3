/*
 * Decodes a cell broadcast frame into a serial number, message ID, coding scheme, language, page
 * numbers and message text, and passes all of these except the raw frame through a Parcel. parse
 * walks a fixed layout with iPos, maps the coding and language bytes to CommRill enums, decodes
 * the text according to its coding, and then reads a trailing byte at a fixed offset.
 * writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.satphone.CommRill;

public class DT_ap_05_sms_and_cbm_14_cbm_in_01_indi	implements Parcelable
{
	static final String	TAG = "DT_ap_05_sms_and_cbm_14_csca_in_01_indi";	
	
	byte		mCommandType;	
	int 		m_TpSn;
	int 		m_TpMID;
	CommRill.SMS_Tp_Dcs_Type     m_TpDcs;
	CommRill.Info_Sms_Language      m_TpDcl;
	int 		m_CurrentPage;
	int 		m_TotalPage;
	int 		m_dataLen;
	String 		m_data;
	int 		m_reserv;
	/**
	 * Holds the caller's frame array by reference; it is not written to the Parcel, so an object
	 * rebuilt from a Parcel has null here.
	 */
	byte[]	m_WholeData;
		
	public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(byte[] raw_data)
	{
		mCommandType = 0;
		m_TpSn = 0;
		m_TpMID = 0;
		m_TpDcs = CommRill.SMS_Tp_Dcs_Type.None;
		// English is also the fallback for language codes that parse does not recognise.
		m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ENGLISH;
		m_CurrentPage = 0;
		m_TotalPage = 0;
		m_dataLen = 0;
		m_data = "";
		m_reserv = 0;
		
		parse(raw_data);
	}

	//parcelable 구현부
	@Override
	public int describeContents() 
	{
		return 0;
	}

	public static final Creator<DT_ap_05_sms_and_cbm_14_cbm_in_01_indi> CREATOR = new Creator<DT_ap_05_sms_and_cbm_14_cbm_in_01_indi>() {
		@Override
		public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi createFromParcel(final Parcel in) {
			return new DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(in);
		}

		@Override
		public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi[] newArray(final int size) {
			return new DT_ap_05_sms_and_cbm_14_cbm_in_01_indi[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel dest, final int flags) 
	{
		dest.writeByte(mCommandType);
		dest.writeInt(m_TpSn);
		dest.writeInt(m_TpMID);
		dest.writeInt(m_TpDcs.ordinal());
		dest.writeInt(m_TpDcl.ordinal());
		dest.writeInt(m_CurrentPage);
		dest.writeInt(m_TotalPage);
		dest.writeInt(m_dataLen);
		dest.writeString(m_data);
		dest.writeInt(m_reserv);
	}

	public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(final Parcel src) 
	{
		mCommandType = src.readByte();	
		m_TpSn = src.readInt();
		m_TpMID = src.readInt();
		// Enums travel as ordinals, so the constant order of both enums must match where the
		// object is written and read.
		m_TpDcs = CommRill.SMS_Tp_Dcs_Type.values()[src.readInt()];
		m_TpDcl = CommRill.Info_Sms_Language.values()[src.readInt()];
		m_CurrentPage = src.readInt();
		m_TotalPage = src.readInt();
		m_dataLen = src.readInt();
		m_data = src.readString();
		m_reserv = src.readInt();
	}

	// 데이터의 파싱부분을 담당
	private void parse(byte[] raw_data) 
	{		
		this.m_WholeData = raw_data;
		// Layout: byte 6 is the command type, bytes 7 and 8 the serial number, 9 and 10 the
		// message ID, 11 the coding, 12 the language, 13 and 14 the pages, 15 and 16 the length,
		// and the text starts at byte 17.
		int iPos = 6 ;
		
		mCommandType = raw_data[iPos++];
		// Two-byte fields are little-endian, with the low byte at iPos; bytes 0x34 and 0x12 give
		// 0x1234. The masks stop a negative low byte from spilling into the high bits.
		m_TpSn = ((raw_data[8]<<8)&0xFF00) | (raw_data[iPos]&0x00FF);
		iPos += 2;
		m_TpMID = ((raw_data[10]<<8)&0xFF00) | (raw_data[iPos]&0x00FF);
		iPos += 2;
		
		switch(raw_data[iPos++])
		{
		case 0x00:
			m_TpDcs = CommRill.SMS_Tp_Dcs_Type.DCS7;
			break;
		case 0x04:
			m_TpDcs = CommRill.SMS_Tp_Dcs_Type.DCS8;
			break;
		case 0x08:
			m_TpDcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;
			break;
		default:
			// Unknown coding values end here and are decoded as UTF-8 below.
			m_TpDcs = CommRill.SMS_Tp_Dcs_Type.None;
			break;
		}
		
		switch(raw_data[iPos++])
		{
		case 0x00:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_GERMAN;
			break;
		case 0x01:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ENGLISH;
			break;
		case 0x02:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ITALIAN;
			break;
		case 0x03:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_FRENCH;
			break;
		case 0x04:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_SPANISH;
			break;
		case 0x08:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_PORTUGUESE;
			break;
		case 0x22:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ARABIC;
			break;
		case 0x23:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_RUSSIAN;
			break;
		case 0x11:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ETC;
			break;
		default:
			m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ENGLISH;
			break;
		}
		
		m_CurrentPage = raw_data[iPos++];
		m_TotalPage = raw_data[iPos++];
		m_dataLen = ((raw_data[16]<<8)&0xFF00) | (raw_data[iPos]&0x00FF);
		iPos += 2;
		
		// Caps the declared length at the bytes left after offset 17, so arraycopy stays in range;
		// for example, a 40-byte frame that declares 100 copies 23 bytes.
		int available = Math.max(0, raw_data.length - iPos);
		if(m_dataLen > available)
			m_dataLen = available;
		
		byte[] message_d = new byte[m_dataLen];
		System.arraycopy(raw_data, iPos, message_d, 0, m_dataLen);
		
		String strEncodeType;
		// Only DCS_UCS decodes as UCS2; DCS7, DCS8 and None all decode as UTF-8.
		if(m_TpDcs == CommRill.SMS_Tp_Dcs_Type.DCS_UCS)
			strEncodeType = "UCS2";
		else
			strEncodeType = "UTF-8";
		try {
			m_data = new String (message_d, strEncodeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// iPos is still 17 here, whatever the text length, so the trailing byte is always read
		// from byte 181.
		iPos += 164;
		m_reserv = raw_data[iPos++];
	}

	public int getCommandType() {
		return mCommandType;
	}

	public int getM_TpSn() {
		return m_TpSn;
	}

	public CommRill.SMS_Tp_Dcs_Type getM_TpDcs() {
		return m_TpDcs;
	}

	public CommRill.Info_Sms_Language getM_TpDcl() {
		return m_TpDcl;
	}

	public int getM_CurrentPage() {
		return m_CurrentPage;
	}

	public int getM_TotalPage() {
		return m_TotalPage;
	}

	public int getM_dataLen() {
		return m_dataLen;
	}

	public String getM_data() {
		return m_data;
	}

	public int getM_reserv() {
		return m_reserv;
	}

	public byte[] getM_WholeData() {
		return m_WholeData;
	}
}
