/*
 * Packs an outgoing SMS request into a fixed 308-byte buffer, or reads the result of such a
 * request from a raw reply, and carries either through an Android Parcel. The three building
 * constructors each log their arguments and call the matching SetBuffer overload. That overload
 * writes fields at fixed offsets: the first byte (Fo) at 0, service-centre length and text at 1
 * and 2–22, email length and bytes at 23 and 24–103, phone length and digits at 104 and 105–136,
 * then the coding code at 137 and a type byte at 138. After those come the reference, a fixed
 * 0xFF, the total page and the current page at 139–142, the message length at 143 and the message
 * bytes from 144. The byte-array constructor instead fills eType, mIdx and mIsIndi through
 * SetReturnValue and leaves mBuffer null.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;
import kr.co.eltador.satphone.CommRill.SMS_Tp_Dcs_Type;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_SendMessage implements Parcelable {
	
	/**
	 * Request bytes built by SetBuffer; null for objects made from a reply, and null when the
	 * first SetBuffer overload meets a coding type it does not handle.
	 */
	byte[] mBuffer;
	/**
	 * Result read from byte 7 of a non-indication reply; stays None for request objects and for
	 * indications.
	 */
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	/**
	 * Index taken from byte 7 of an indication or byte 8 of a result reply.
	 */
	byte mIdx;
	/**
	 * Set when byte 6 of the reply is 1.
	 */
	boolean mIsIndi = false;
	
	/**
	 * Parses a reply instead of building a request; SetReturnValue states which bytes it needs.
	 */
	public DT_SendMessage(byte[] raw_data)
	{
		SetReturnValue(raw_data);
	}

	/**
	 * Builds a request with byte 138 left 0 and the service-centre, email and phone text encoded
	 * in the platform default charset.
	 */
	public DT_SendMessage(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs,
							byte reference, byte TotalPage, byte CurPage, String Msg)
	{
		CLogHelper.logi("mailSms", String.format("DT_SendMessage1 : Fo : 0x%02d, serviceCenterNumber :%s, emailAddr : %s, phoneNumber : %s, SMS_Tp_Dcs_Type : %s, refeence : 0x%02d, totalpage : 0x%02d, curpage : 0x%02d, msg : %s ", Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs.name(), reference, TotalPage, CurPage, Msg));
		SetBuffer(Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs, reference, TotalPage, CurPage, Msg);
	}
	
	/**
	 * Like the first builder, but writes smsType at byte 138 and encodes the email address as
	 * UTF-16LE.
	 */
	public DT_SendMessage(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs,
			            byte reference, byte TotalPage, byte CurPage, String Msg, byte smsType)
	{
		CLogHelper.logi("mailSms", String.format("DT_SendMessage : Fo : 0x%02d, serviceCenterNumber :%s, emailAddr : %s, phoneNumber : %s, SMS_Tp_Dcs_Type : %s, refeence : 0x%02d, totalpage : 0x%02d, curpage : 0x%02d, msg : %s, type : 0x%02x ", Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs.name(), reference, TotalPage, CurPage, Msg, smsType));
		SetBuffer(Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs, reference, TotalPage, CurPage, Msg, smsType);
	}
	
	/**
	 * Takes a message already encoded as bytes; Msg must not be null, because its length is read
	 * without a check.
	 */
	public DT_SendMessage(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs,
            byte reference, byte TotalPage, byte CurPage, byte[] Msg, byte smsType)
	{
		CLogHelper.logi("mailSms", String.format("DT_SendMessage : Fo : 0x%02d, serviceCenterNumber :%s, emailAddr : %s, phoneNumber : %s, SMS_Tp_Dcs_Type : %s, refeence : 0x%02d, totalpage : 0x%02d, curpage : 0x%02d, msg : %s, type : 0x%02x ", Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs.name(), reference, TotalPage, CurPage, Msg, smsType));
		SetBuffer(Fo, ServiceCenterNumber, EmailAddr, PhoneNumber, mDcs, reference, TotalPage, CurPage, Msg, smsType);
	}
	
	/**
	 * Returns the field itself, so changes made by the caller appear in later parcels.
	 */
	public byte[] GetBuffer()
	{
		return mBuffer;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1)	
	{
		// Field order here must match the Parcel constructor: ordinal, index, buffer, flag. The
		// ordinal only maps back correctly while both sides share the same Response_Common_Type
		// declaration order.
		dest.writeInt(eType.ordinal());
		dest.writeByte(mIdx);
		// A null mBuffer is written as length -1, which createByteArray turns back into null.
		dest.writeByteArray(mBuffer);
		dest.writeInt((mIsIndi == true) ? 1 : 0);
		
	}

	public static final Parcelable.Creator<DT_SendMessage> CREATOR = new Parcelable.Creator<DT_SendMessage>() {
		
		@Override
		public DT_SendMessage createFromParcel(Parcel in) {
			return new DT_SendMessage(in);
		}

		@Override
		public DT_SendMessage[] newArray(int size) {
			return new DT_SendMessage[size];
		}
		
	};

	public DT_SendMessage(Parcel src)
	{
		// values()[n] throws if the stored ordinal lies outside the enum.
		eType = Response_Common_Type.values()[src.readInt()];
		mIdx = src.readByte();
		mBuffer = src.createByteArray();
		mIsIndi = (src.readInt() == 1) ? true : false;
	}

	/**
	 * Each text field is a length byte followed by a fixed-size slot; a null string leaves both
	 * the length and the slot zero.
	 */
	private void SetBuffer(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs, byte reference, byte TotalPage, byte CurPage, String Msg)
	{
		int iPos = 0;
		// 308 = 144 header bytes plus a 164-byte message area.
		mBuffer = new byte[308];

		mBuffer[iPos ++] = Fo;

		if(ServiceCenterNumber != null)
		{
			// Only the low 8 bits of the length are kept, so a 300-character string records 44.
			mBuffer[iPos] = (byte)(ServiceCenterNumber.length() & 0xFF);	
		}
		++iPos;

		if(ServiceCenterNumber != null)
		{
			System.arraycopy(ServiceCenterNumber.getBytes(),   0, mBuffer, iPos, ServiceCenterNumber.getBytes().length);
		}
		// The whole 21-byte slot is skipped whatever the string's length, so the email length
		// always lands at offset 23.
		iPos += 21;

		if(EmailAddr != null)
		{
			mBuffer[iPos] = (byte)(EmailAddr.length() & 0xFF);	
		}
		++iPos;

		if(EmailAddr != null)
		{
			System.arraycopy(EmailAddr.getBytes(), 0, mBuffer, iPos, EmailAddr.getBytes().length);
		}
		// The email slot is 80 bytes, putting the phone length byte at 104.
		iPos += 80;

		if(PhoneNumber != null)
		{
			mBuffer[iPos] = (byte)(PhoneNumber.length() & 0xFF);	
		}
		++iPos;

		if(PhoneNumber != null)
		{
			CLogHelper.logw("DT_SendMessage", "before : " + PhoneNumber);
			String str = "[-\\(\\)\\ ]";							// drop dashes, parentheses and spaces
			// For example, "+82 (10) 1234-5678" becomes "+821012345678"; the '+' is kept.
			String s = PhoneNumber.replaceAll( str, "" );
			System.arraycopy(s.getBytes( ), 	0, mBuffer, iPos, s.getBytes().length );
			CLogHelper.logw("DT_SendMessage", "after : " + s);
		}
		// The phone slot is 32 bytes, putting the coding byte at 137.
		iPos += 32;

		// Maps the coding type to 0x00, 0x04 or 0x08; a null mDcs throws NullPointerException at
		// the switch.
		switch(mDcs)
		{
		case DCS7:
			mBuffer[iPos] = 0x00;
			break;
		case DCS8:
			mBuffer[iPos] = 0x04;
			break;
		case DCS_UCS:
			mBuffer[iPos] = 0x08;
			break;
		default:
			// Any other coding type discards the buffer, so GetBuffer returns null for this
			// request.
			mBuffer = null;
			return;
	
		}
		++iPos;

		// Byte 138 is fixed at 0 here; the other two overloads write smsType into it.
		mBuffer[iPos++] = 0;

		mBuffer[iPos++] = reference;
		mBuffer[iPos++] = -1;				// not used
		mBuffer[iPos++] = TotalPage;
		mBuffer[iPos++] = CurPage;

		/*
		 * sms dcs encoding
		 */
		if(Msg != null)
		{	
			if(mDcs == SMS_Tp_Dcs_Type.DCS_UCS)
			{
				byte[] lngType = null;
				byte[] dataBuf = new byte[200];
				
				try {
					// If this charset name is unsupported, lngType stays null and the next line
					// throws NullPointerException.
					lngType = Msg.getBytes("UCS2");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// The first two bytes of the encoding are not copied; one character gives 4 bytes
				// and a length of 2.
				int chr_length = lngType.length - 2;

				if(Msg != null) mBuffer[iPos] = (byte)(chr_length & 0xFF);	

				// Swaps each two-byte unit after those two bytes: for j=0, bytes 3 and 2 go to
				// positions 0 and 1.
				for(int j=0; j<chr_length; j+=2){
					// little endian --> big endian
					dataBuf[j] = lngType[j+3];
					dataBuf[j+1] = lngType[j+2];
				}
				++iPos;
				// The message starts at offset 144; more than 164 bytes would run past the buffer
				// and make arraycopy throw.
				System.arraycopy(dataBuf, 0, mBuffer, iPos, chr_length);
			}
			else{
				byte[] ingData = null;
				
				try {
					ingData = Msg.getBytes("UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				
				// The length byte counts UTF-16 units: "Hi" encodes to 4 bytes and records 2.
				if(Msg != null)
				{
					mBuffer[iPos] = (byte)((ingData.length/2) & 0xFF);										// length not byte array 
				}
				++iPos;

				// Wraps the UTF-16LE bytes and their count in a request and passes it to
				// CommRill.sms_dcs_get. The reply's data is then copied from offset 144, using the
				// length that the reply reports.
				DT_ap_api_sms_dcs_get 	inData = new DT_ap_api_sms_dcs_get(ingData, ingData.length);
				byte[] mData = CommRill.sms_dcs_get(inData.GetBuffer());
				DT_ap_api_sms_dcs_resp outData = new DT_ap_api_sms_dcs_resp(mData);
				
				System.arraycopy(outData.getData(), 0, mBuffer, iPos, outData.getLengthOfData());
			}
		}

		iPos += 164;
		// Logs every buffer byte with its index. A line break follows indices 0, 8, 16 and so on,
		// so the first line holds a single entry.
		String		strByte = "";
		for (int i = 0; i < mBuffer.length; i++)
		{
			strByte += String.format(Locale.US, "[%d] : 0x%02d, ", i, mBuffer[i]);
			if(i%8 == 0)								// new line
				strByte += "\r\n";
		}

		CLogHelper.logi("mailSms", String.format("SetBuffer :  arr  : %s ", strByte));
	}
	
	/**
	 * Same layout as the first overload, but with smsType at byte 138 and the email address in
	 * UTF-16LE.
	 */
	private void SetBuffer(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs, byte reference, byte TotalPage, byte CurPage, String Msg, byte smsType)
	{
		int iPos = 0;
		mBuffer = new byte[308];

		mBuffer[iPos ++] = Fo;

		if(ServiceCenterNumber != null)
		{
			mBuffer[iPos] = (byte)(ServiceCenterNumber.length() & 0xFF);	
		}
		++iPos;

		if(ServiceCenterNumber != null)
		{
			System.arraycopy(ServiceCenterNumber.getBytes(),   0, mBuffer, iPos, ServiceCenterNumber.getBytes().length);
		}
		iPos += 21;

		SMS_Tp_Dcs_Type  tempDcs = null;
		tempDcs = mDcs;

		if(EmailAddr != null)
		{
			mBuffer[iPos] = (byte)(EmailAddr.length() & 0xFF);	
		}
		++iPos;

		if(EmailAddr != null)
		{
			try {
				System.arraycopy(EmailAddr.getBytes("UTF-16LE"), 0, mBuffer, iPos, EmailAddr.getBytes("UTF-16LE").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		iPos += 80;

		if(PhoneNumber != null)
		{
			mBuffer[iPos] = (byte)(PhoneNumber.length() & 0xFF);	
		}
		++iPos;

		if(PhoneNumber != null)
		{
			CLogHelper.logw("DT_SendMessage", "before : " + PhoneNumber);
			String str = "[-\\(\\)\\ ]";							// drop dashes, parentheses and spaces
			String s = PhoneNumber.replaceAll( str, "" );
			System.arraycopy(s.getBytes( ), 	0, mBuffer, iPos, s.getBytes().length );
		}
		iPos += 32;

		switch(tempDcs)
		{
		case DCS7:
			mBuffer[iPos] = 0x00;
			break;
		case DCS8:
			mBuffer[iPos] = 0x04;
			break;
		case DCS_UCS:
			mBuffer[iPos] = 0x08;
			break;
		default:
			// Unlike the first overload, an unknown coding keeps the buffer, with byte 137 zero
			// and everything after it unwritten.
			mBuffer[iPos] = 0;
			return;

		}
		++iPos;

		mBuffer[iPos++] = smsType;

		mBuffer[iPos++] = reference;
		mBuffer[iPos++] = -1;				// not used
		mBuffer[iPos++] = TotalPage;
		mBuffer[iPos++] = CurPage;

		/*
		 * sms dcs encoding
		 */
		if(Msg != null)
		{	
			if(tempDcs == SMS_Tp_Dcs_Type.DCS_UCS)
			{
				CLogHelper.logi("string_foramt", "msg_DCS_UCS ");
				byte[] lngType = null;
				byte[] dataBuf = new byte[200];
				
				try {
					lngType = Msg.getBytes("UCS2");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				int chr_length = lngType.length - 2;

				if(Msg != null) mBuffer[iPos] = (byte)(chr_length & 0xFF);	

				for(int j=0; j<chr_length; j+=2){
					// little endian --> big endian
					dataBuf[j] = lngType[j+3];
					dataBuf[j+1] = lngType[j+2];
				}
				++iPos;
				System.arraycopy(dataBuf, 0, mBuffer, iPos, chr_length);
			}
			else{
				byte[] ingData = null;
				try {
					ingData = Msg.getBytes("UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				} 

				if(Msg != null)
				{
					mBuffer[iPos] = (byte)((ingData.length/2) & 0xFF);										// length not byte array 
				}
				++iPos;

				DT_ap_api_sms_dcs_get 	inData = new DT_ap_api_sms_dcs_get(ingData, ingData.length);
				byte[] mData = CommRill.sms_dcs_get(inData.GetBuffer());
				DT_ap_api_sms_dcs_resp outData = new DT_ap_api_sms_dcs_resp(mData);

				System.arraycopy(outData.getData(), 0, mBuffer, iPos, outData.getLengthOfData());

			}
		}


		iPos += 164;

	}
	
	/**
	 * Same header as the String overloads; no charset conversion happens on the message here.
	 */
	private void SetBuffer(byte Fo, String ServiceCenterNumber, String EmailAddr, String PhoneNumber, SMS_Tp_Dcs_Type mDcs, byte reference, byte TotalPage, byte CurPage, byte[] Msg, byte smsType)
	{
		int iPos = 0;
		mBuffer = new byte[308];

		mBuffer[iPos ++] = Fo;

		if(ServiceCenterNumber != null)
		{
			mBuffer[iPos] = (byte)(ServiceCenterNumber.length() & 0xFF);	
		}
		++iPos;

		if(ServiceCenterNumber != null)
		{
			System.arraycopy(ServiceCenterNumber.getBytes(),   0, mBuffer, iPos, ServiceCenterNumber.getBytes().length);
		}
		iPos += 21;

		SMS_Tp_Dcs_Type  tempDcs = null;
		tempDcs = mDcs;

		if(EmailAddr != null)
		{
			mBuffer[iPos] = (byte)(EmailAddr.length() & 0xFF);	
		}
		++iPos;

		if(EmailAddr != null)
		{
			try {
				System.arraycopy(EmailAddr.getBytes("UTF-16LE"), 0, mBuffer, iPos, EmailAddr.getBytes("UTF-16LE").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		iPos += 80;

		if(PhoneNumber != null)
		{
			mBuffer[iPos] = (byte)(PhoneNumber.length() & 0xFF);	
		}
		++iPos;

		if(PhoneNumber != null)
		{
			CLogHelper.logw("DT_SendMessage", "before : " + PhoneNumber);
			String str = "[-\\(\\)\\ ]";							// drop dashes, parentheses and spaces
			String s = PhoneNumber.replaceAll( str, "" );
			System.arraycopy(s.getBytes( ), 	0, mBuffer, iPos, s.getBytes().length );
		}
		iPos += 32;

		switch(tempDcs)
		{
		case DCS7:
			mBuffer[iPos] = 0x00;
			break;
		case DCS8:
			mBuffer[iPos] = 0x04;
			break;
		case DCS_UCS:
			mBuffer[iPos] = 0x08;
			break;
		default:
			mBuffer[iPos] = (byte)0x00;
			return;

		}
		++iPos;

		mBuffer[iPos++] = smsType;

		mBuffer[iPos++] = reference;
		mBuffer[iPos++] = -1;				// not used
		mBuffer[iPos++] = TotalPage;
		mBuffer[iPos++] = CurPage;

		/*
		 * sms dcs encoding
		 */
			if(tempDcs == SMS_Tp_Dcs_Type.DCS_UCS)
			{
				
				// For DCS_UCS, Msg is copied unchanged, with no byte swap and no leading bytes
				// dropped, and its byte count becomes the length byte.
				int chr_length = Msg.length;
				mBuffer[iPos] = (byte)(chr_length & 0xFF);
				
				++iPos;
				System.arraycopy(Msg, 0, mBuffer, iPos, chr_length);
				
			}
			else{
				// Here Msg is treated as two-byte units, so 10 bytes record 5.
				mBuffer[iPos] = (byte)((Msg.length/2) & 0xFF);										// length not byte array 
				++iPos;

				DT_ap_api_sms_dcs_get 	inData = new DT_ap_api_sms_dcs_get(Msg, Msg.length);
				byte[] mData = CommRill.sms_dcs_get(inData.GetBuffer());
				DT_ap_api_sms_dcs_resp outData = new DT_ap_api_sms_dcs_resp(mData);

				System.arraycopy(outData.getData(), 0, mBuffer, iPos, outData.getLengthOfData());

			}

		iPos += 164;

	}
	
	/**
	 * Byte 6 selects the reply form. A value of 1 marks an indication, whose index is byte 7.
	 * Otherwise byte 7 is the result (0 False, 1 True, anything else None) and byte 8 is the
	 * index, so a result reply needs at least 9 bytes.
	 */
	private void SetReturnValue(byte[] raw_data)
	{
		if(raw_data[6] == 1)
		{
			mIsIndi = true;
			mIdx = raw_data[7];
		}
		else
		{
			switch(raw_data[7])
			{
			case 0:
				eType = Response_Common_Type.False;
				break;
				
			case 1:
				eType = Response_Common_Type.True;
				break;
				
			default:
				eType = Response_Common_Type.None;
				break;				
			}
			mIdx = raw_data[8];
		}
		
	}
	
	public CommRill.Response_Common_Type getReturnValue()
	{
		return eType;
	}
	
	public byte getIndex()
	{
		return mIdx;
	}

	public boolean IsIndi()
	{
		return mIsIndi;
	}
}
