/*
 * Unpacks an incoming SMS frame from the modem into its header fields, sender number, PID and DCS
 * codes, timestamp, UDH block and decoded text, and carries them across processes as a Parcelable.
 * The byte[] constructor walks the frame with a single running index, so each field's offset
 * depends on the fixed widths before it. Non-UCS text is sent to CommRill.sms_data_get through the
 * DT_ap_api_sms_gsmdata helpers and comes back as UTF-16LE. The timestamp and UDH getters decode
 * the stored arrays on every call.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_New_Msg implements Parcelable
{
	byte				mIdx;
	byte 				mMem;
	byte				mMr;
	byte				mVp;
	byte[]				mVpa;
	byte				mFo;
	byte				mTypeAddrSender;
	String				mSender;
	CommRill.SMS_Tp_Pid_Type			mPid;
	CommRill.SMS_Tp_Dcs_Type			mDcs;
	byte[]				mScts;					// 8 little-endian 2-byte values: year, month, day, hour, minute, second, week, timezone
	byte[]				mUdh;
	int				mLenUserData; 		// short( = 2bytes)
	String				mUserData;
	byte[]				mUserDataByte;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte ( mIdx );
		dest.writeByte ( mMem );
		dest.writeByte ( mMr );

		dest.writeByte ( mVp );
		dest.writeByteArray ( mVpa );

		dest.writeByte ( mFo );
		dest.writeByte ( mTypeAddrSender );
		dest.writeString ( mSender );
		// Enums travel as ordinals, so both ends must share CommRill's constant order; the Parcel
		// constructor reads back in this exact order.
		dest.writeInt (mPid.ordinal());

		dest.writeInt ( mDcs.ordinal ());
		dest.writeByteArray ( mScts );
		dest.writeByteArray ( mUdh );
		dest.writeInt ( mLenUserData );
		dest.writeString ( mUserData );
		dest.writeByteArray ( mUserDataByte );
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DT_New_Msg> CREATOR = new Parcelable.Creator<DT_New_Msg>()
	{
		@Override
		public DT_New_Msg createFromParcel(Parcel source) {
			return new DT_New_Msg(source);
		}

		@Override
		public DT_New_Msg[] newArray(int size) {
			return new DT_New_Msg[size];
		}
	};

	public DT_New_Msg(Parcel src)
	{
		mIdx = src.readByte();
		mMem = src.readByte();
		mMr = src.readByte();

		mVp = src.readByte();
		mVpa = src.createByteArray ();

		mFo = src.readByte();
		mTypeAddrSender = src.readByte();
		mSender = src.readString ();
		// enum SMS_Tp_Pid_Type
		mPid = CommRill.SMS_Tp_Pid_Type.values ()[src.readInt ()];
		// enum SMS_Tp_Dcs_Type
		mDcs = CommRill.SMS_Tp_Dcs_Type.values ()[src.readInt ()];

		// SCTS
		mScts = src.createByteArray ();
		// UDH
		mUdh = src.createByteArray ();
			
		mLenUserData = src.readInt();
		mUserData = src.readString ();
		mUserDataByte = src.createByteArray ();
	}

	public DT_New_Msg(byte[] raw_data)
	{
		mPid = CommRill.SMS_Tp_Pid_Type.None;
		mDcs = CommRill.SMS_Tp_Dcs_Type.None;
		
		SetReturnValue (raw_data);
	}
	
	private void SetReturnValue(byte[] raw_data)
	{
		// Fixed layout from byte 7: index, mem, mr, vp, 7 vpa bytes (11-17), fo at 18, sender
		// length at 19, address type at 20, a 32-byte sender buffer (21-52), PID at 53, DCS at 54,
		// SCTS (55-70), UDH (71-80), user-data length (81-82), and user data from 83.
		int iIdx = 7;
		
		CLogHelper.logd("SMS_CHAR", "SetReturnValue(byte[] raw_data) raw_data= " + raw_data);

		mIdx = raw_data[iIdx++];
		mMem = raw_data[iIdx++];
		mMr = raw_data[iIdx++];
		mVp = raw_data[iIdx++];
		mVpa = new byte[7];
		for (int i=0; i<7; ++i)
			mVpa[i] = raw_data[iIdx++];

		mFo = raw_data[iIdx++];
		// The length byte is signed, so values of 0x80 and up read as negative and leave the
		// sender empty; positive lengths are capped at the 32-byte buffer.
		int sender_num_length = raw_data[iIdx++];
		mTypeAddrSender = raw_data[iIdx++];
		
		{
			// All 32 bytes are consumed whatever the real length, which keeps the index on the PID
			// byte.
			byte[] bufNumbers = new byte[32];
			for (int i=0; i<32; ++i)
				bufNumbers[i] = raw_data[iIdx++];
			
			if (sender_num_length <= 0)
				mSender = "";
			else
				mSender = new String(bufNumbers, 0, Math.min(sender_num_length, bufNumbers.length));
		}
		
		// Unknown PID or DCS codes fall back to None.
		switch ( raw_data[iIdx++] )
		{
			case (byte)0x00:		mPid = CommRill.SMS_Tp_Pid_Type.Text;		break;
			case (byte)0x04:		mPid = CommRill.SMS_Tp_Pid_Type.Voice;	break;
			case (byte)0x22:		mPid = CommRill.SMS_Tp_Pid_Type.Fax;		break;
			case (byte)0x25:		mPid = CommRill.SMS_Tp_Pid_Type.Ermes;	break;
			case (byte)0x26:		mPid = CommRill.SMS_Tp_Pid_Type.Paging;	break;
			case (byte)0x31:		mPid = CommRill.SMS_Tp_Pid_Type.X400;		break;
			case (byte)0x32:		mPid = CommRill.SMS_Tp_Pid_Type.Email;	break;
			case (byte)0x41:		mPid = CommRill.SMS_Tp_Pid_Type.VoiceMail;	break;
			default:				mPid = CommRill.SMS_Tp_Pid_Type.None;		break;
		}
		
		switch (raw_data [iIdx++])
		{
			case 0x00:				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS7;	break;
			case 0x04:				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS8;	break;
			case 0x08:				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;	break;
			default:				mDcs = CommRill.SMS_Tp_Dcs_Type.None;	break;
		}
		
		// SCTS
		mScts = new byte[16];
		for (int i=0; i<16; ++i)
			mScts[i] = raw_data[iIdx++];
		// UDH
		mUdh = new byte[10];
		for (int i=0; i<10; ++i)
			mUdh[i] = raw_data[iIdx++];
		
		// Little-endian 16-bit length, clamped to the bytes left after it. E.g. a 200-byte frame
		// that declares 150 has only 117 bytes from offset 83, so 117 is used.
		mLenUserData = (raw_data[iIdx]&0xFF) | ((raw_data[iIdx+1] << 8)&0xFF00);
		iIdx +=2;
		if ( mLenUserData > raw_data.length - iIdx )
			mLenUserData = Math.max(0, raw_data.length - iIdx);
		// mUserDataByte keeps the raw bytes only when the length is non-zero; on zero it is not
		// assigned here.
		if ( mLenUserData == 0 )
		{
			mUserData = "";
		}
		else // user data
		{
			byte[] ingData = new byte[mLenUserData];
			mUserDataByte = new byte[mLenUserData];
			System.arraycopy(raw_data, iIdx, mUserDataByte, 0, mLenUserData );
			// UCS data is decoded directly as UCS2 in Java; if that charset is unsupported, the
			// exception is printed and mUserData is left unassigned.
			if(mDcs == CommRill.SMS_Tp_Dcs_Type.DCS_UCS) {
				CLogHelper.loge("SMS_CHAR", "--> 8 mUserData= " + mUserData + " lngData.length= " + ingData.length);
				
				System.arraycopy(raw_data, iIdx, ingData, 0, mLenUserData );
				try {
					mUserData = new String( ingData, "UCS2");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				CLogHelper.loge("SMS_CHAR", "<-- 8 mUserData= " + mUserData + " lngData.length= " + ingData.length);
			} else {
				System.arraycopy(raw_data, iIdx, ingData, 0, mLenUserData );
				
				try {
					// The enum is mapped back to its raw DCS code (0, 4 or 8) for the native
					// request, and None is sent as 0.
					int myDcs = 0;
					switch (mDcs) {
					case DCS7: myDcs = 0; break;
					case DCS8: myDcs = 4; break;
					case DCS_UCS: myDcs = 8; break;
					default: myDcs = 0; break;
					}
					
					// decode the GSM data to UTF-16LE through the native layer
					DT_ap_api_sms_gsmdata_get inData = new DT_ap_api_sms_gsmdata_get(myDcs, ingData, mLenUserData);
					byte[] mData =  CommRill.sms_data_get(inData.GetBuffer());
					
					DT_ap_api_sms_gsmdata_resp outData = new DT_ap_api_sms_gsmdata_resp(mData);
					int uTF16LELen = outData.getLengthOfData();
					// mUserData is set only when the native reply reports a positive length.
					if (uTF16LELen > 0) {
						mUserData = new String(outData.getData(), "UTF-16LE");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}
	
	public byte getIndex()
	{
		return mIdx;
	}
	
	public byte getMem()
	{
		return mMem;
	}
	
	public byte  getMr()
	{
		return mMr;
	}
	
	public byte getVp()
	{
		return mVp;
	}
	
	public byte[] getVpa()
	{
		return mVpa;
	}
	
	public byte getFo()
	{
		return mFo;
	}
	
	public byte getTypeAddrSender()
	{
		return mTypeAddrSender;
	}
	
	public String getSenderNumber()
	{
		return mSender;
	}
	
	public CommRill.SMS_Tp_Pid_Type getPid()
	{
		return mPid;
	}
	
	public CommRill.SMS_Tp_Dcs_Type getDcs()
	{
		return mDcs;
	}
	
	public byte[] getScts()
	{
		return mScts;
	}
	
	/**
	 * Each SCTS field is two little-endian bytes, e.g. 0x2C then 0x01 give 300.
	 */
	public int getYear()
	{
		return mScts[ 0 ] & 0xFF | (( mScts[ 1 ] << 8 ) & 0xFF00);
	}
	
	public int getMonth()
	{
		return mScts[ 2 ] & 0xFF | (( mScts[ 3 ] << 8 ) & 0xFF00);
	}
	
	public int getDay()
	{
		return mScts[ 4 ] & 0xFF | (( mScts[ 5 ] << 8 ) & 0xFF00);
	}
	
	public int getHour()
	{
		return mScts[ 6 ] & 0xFF | (( mScts[ 7 ] << 8 ) & 0xFF00);
	}
	
	public int getMinute()
	{
		return mScts[ 8 ] & 0xFF | (( mScts[ 9 ] << 8 ) & 0xFF00);
	}
	
	public int getSecond()
	{
		return mScts[ 10 ]  & 0xFF| (( mScts[ 11 ] << 8 ) & 0xFF00);
	}
	
	public int getWeek()
	{
		return mScts[ 12 ] & 0xFF |( ( mScts[ 13 ] << 8 ) & 0xFF00);
	}
	
	/**
	 * The raw value is split by 80. Below 80 it counts positive quarter hours, 80 plus n counts
	 * negative ones, and the result is in minutes, e.g. 36 gives 540 and 84 gives -60. A remainder
	 * of zero, or a quotient of 2 or more, returns 0.
	 */
	public int getTimeZone()
	{
		int reValue= 0;
		int tz = mScts[ 14] & 0xFF | ( ( mScts[ 15 ] << 8 ) & 0xFF00);
		int QuaterInt = tz / 80;
		int QuaterCnt = tz % 80;
		
		if  ( QuaterCnt != 0 )
		{
			if ( QuaterInt == 1 )
				reValue = -( QuaterCnt * 15 );				
			else if ( QuaterInt == 0)
				reValue = QuaterCnt*15;
		}
		else
			reValue = QuaterCnt;
		
		return reValue;
	}
	
	public int getLenUDH()
	{
		// The first two UDH bytes hold the little-endian length of the header data that follows
		// them.
		return mUdh[ 0 ] & 0xFF | (( mUdh[ 1 ] << 8 ) & 0xFF00);
	}
	
	public byte[] getUdhData()
	{
		byte[] reData;
		int len = getLenUDH();

		// An empty UDH yields a 6-byte array with only bytes 4 and 5 set to 1.
		if (len == 0) {
			reData = new byte[6];
			reData[4] = 1;
			reData[5] = 1; // temporary for 1 page SMS
			CLogHelper.logd("1page", String.format(" len of mUdh is zero  : %d", len));
		} else {
			// UDH와 UDH헤더 Length를 제외한 나머지 데이터 복사
			reData = new byte[len];
			// At most 8 bytes follow the length in mUdh, so a longer declared length leaves the
			// tail of reData zero; e.g. len 12 copies 8 bytes and leaves 4 zero.
			System.arraycopy( mUdh, 2, reData, 0, Math.min(len, mUdh.length - 2));
		}
		
		return reData;
	}
	
	public int getLenUserData()
	{
		return mLenUserData;
	}
	
	public String getUserData()
	{
		String reValue = null;
		CLogHelper.logd("SMS_CHAR", "getUserData ");
		// Both branches return mUserData unchanged; the UCS branch only re-encodes it to log the
		// byte count.
		if (getDcs() == CommRill.SMS_Tp_Dcs_Type.DCS_UCS) {
			try {
				byte[] lngType = mUserData.getBytes("UCS2"); //String 변수로 부터 지정한 인코딩값으로 인코딩하여 byte[] 로 리턴
				CLogHelper.loge("SMS_CHAR", "11 mUserData= " + mUserData + " lngType.length= " + lngType.length);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			reValue = mUserData;
		} else {
			reValue = mUserData;
		}
		return reValue;
	}

	public byte[] getmUserDataByte() {
		return mUserDataByte;
	}

	public void setmUserDataByte(byte[] mUserDataByte) {
		this.mUserDataByte = mUserDataByte;
	}

}
