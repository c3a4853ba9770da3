/*
 * Handles the text-mode SMS parameters FO, VP, PID and DCS in both directions. The raw-frame
 * constructor decodes a response through SetReturnValue into a result code, a notification flag
 * and the four parameters. The four-argument constructor encodes those parameters through
 * SetBuffer into a 4-byte array that GetBuffer hands out. Both paths share the same byte tables,
 * so a value that SetBuffer encodes decodes back to the same enum. writeToParcel and the Parcel
 * constructor must keep one field order, and enums travel as ordinals.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Sms_TextMode implements Parcelable
{
	CommRill.Response_Common_Type eType;
	/**
	 * True only when byte 6 of the raw frame is 3; in that case FO stays 0 and VP, PID and DCS
	 * stay None.
	 */
	boolean mNoti;
	byte mTp_Fo;
	CommRill.SMS_Tp_Vp_Type mTp_Vp;
	CommRill.SMS_Tp_Pid_Type mPid;
	CommRill.SMS_Tp_Dcs_Type mDcs;

	/**
	 * Set only by SetBuffer, so an object built from a raw frame keeps it null; a null array still
	 * round-trips because writeByteArray and createByteArray carry null.
	 */
	byte[] mBuffer;

	public static final Parcelable.Creator<DT_Sms_TextMode> CREATOR = new Parcelable.Creator<DT_Sms_TextMode>()
	{
		public DT_Sms_TextMode createFromParcel(Parcel src)
		{
			return new DT_Sms_TextMode(src);
		}

		public DT_Sms_TextMode[] newArray(int size)
		{
			return new DT_Sms_TextMode[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags)
	{
		// The boolean is written first as an int, and the Parcel constructor reads it back as
		// "equals 1", so both sides must keep this order.
		dest.writeInt(mNoti ? 1 : 0);
		dest.writeInt(eType.ordinal());
		dest.writeByte(mTp_Fo);
		dest.writeInt(mTp_Vp.ordinal());
		dest.writeInt(mPid.ordinal());
		dest.writeInt(mDcs.ordinal());
		dest.writeByteArray(mBuffer);
	}

	public int describeContents()
	{
		return 0;
	}

	public DT_Sms_TextMode(Parcel src)
	{
		mNoti = src.readInt() == 1 ? true : false;
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mTp_Fo = src.readByte();
		mTp_Vp = CommRill.SMS_Tp_Vp_Type.values()[src.readInt()];
		mPid = CommRill.SMS_Tp_Pid_Type.values()[src.readInt()];
		mDcs = CommRill.SMS_Tp_Dcs_Type.values()[src.readInt()];

		mBuffer = src.createByteArray();
	}

	public DT_Sms_TextMode(byte[] raw_data)
	{
		eType = CommRill.Response_Common_Type.None;
		mNoti = false;
		mTp_Vp = CommRill.SMS_Tp_Vp_Type.None;
		mPid = CommRill.SMS_Tp_Pid_Type.None;
		mDcs = CommRill.SMS_Tp_Dcs_Type.None;

		SetReturnValue(raw_data);
	}

	/**
	 * Only mNoti and mBuffer are set from the arguments here. The parsed-response fields are left as None.
	 */
	public DT_Sms_TextMode(byte Fo, CommRill.SMS_Tp_Vp_Type vp, CommRill.SMS_Tp_Pid_Type pid, CommRill.SMS_Tp_Dcs_Type dcs)
	{
		eType = CommRill.Response_Common_Type.None;
		mNoti = false;
		mTp_Vp = CommRill.SMS_Tp_Vp_Type.None;
		mPid = CommRill.SMS_Tp_Pid_Type.None;
		mDcs = CommRill.SMS_Tp_Dcs_Type.None;

		SetBuffer(Fo, vp, pid, dcs);
	}

	private void SetBuffer(byte Fo, CommRill.SMS_Tp_Vp_Type vp, CommRill.SMS_Tp_Pid_Type pid, CommRill.SMS_Tp_Dcs_Type dcs)
	{
		// The layout is fixed: index 0 FO, 1 VP, 2 PID, 3 DCS. For example, Fo 0x11 with Day1,
		// Text and DCS8 gives {0x11, 0xa7, 0x00, 0x04}.
		mBuffer = new byte[4];

		int iPos = 0;

		mBuffer[iPos] = Fo;
		iPos++;

		switch (vp) {
			case Hour1:
				mBuffer[iPos] = 0x0b;
				break;
			case Hour6:
				mBuffer[iPos] = 0x47;
				break;
			case Hour12:
				// The cast is needed because 0x8f exceeds Java's signed byte range; the stored
				// value is negative, which is why the decode switch casts its labels the same way.
				mBuffer[iPos] = (byte)0x8f;
				break;
			case Day1:
				mBuffer[iPos] = (byte)0xa7;
				break;
			case Day3:
				mBuffer[iPos] = (byte)0xa9;
				break;
			case Week1:
				mBuffer[iPos] = (byte)0xad;
				break;
			case Maximum:
				mBuffer[iPos] = (byte)0xff;
				break;
			// A VP with no encoding, such as None, discards the buffer and returns, so GetBuffer
			// then returns null and callers must check for it; the PID and DCS switches behave the
			// same way.
			default:
				mBuffer = null;
				return;
		}

		iPos++;

		switch (pid) {
			case Text:
				mBuffer[iPos] = 0x00;
				break;
			case Email:
				mBuffer[iPos] = 0x32;
				break;
			case VoiceMail:
				mBuffer[iPos] = 0x41;
				break;
			case Voice:
				mBuffer[iPos] = 0x04;
				break;
			case Fax:
				mBuffer[iPos] = 0x22;
				break;
			case Ermes:
				mBuffer[iPos] = 0x25;
				break;
			case Paging:
				mBuffer[iPos] = 0x26;
				break;
			case X400:
				mBuffer[iPos] = 0x31;
				break;
			default:
				mBuffer = null;
				return;
		}

		iPos++;

		switch (dcs) {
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
				mBuffer = null;
				return;
		}

		iPos++;
	}

	/**
	 * Returns the internal array itself, so a caller that changes it also changes what a later
	 * writeToParcel sends.
	 */
	public byte[] GetBuffer()
	{
		return mBuffer;
	}

	private void SetReturnValue(byte[] raw_data)
	{
		// byte 7: result code, byte 6: message type (3 = notification)
		switch (raw_data[7]) {
			case 0:
				eType = CommRill.Response_Common_Type.False;
				break;
			case 1:
				eType = CommRill.Response_Common_Type.True;
				break;
			default:
				eType = CommRill.Response_Common_Type.None;
				break;
		}

		// Notification frames stop here and so need only 8 bytes; every other frame must reach
		// byte 11.
		if(raw_data[6] == 3) {
			mNoti = true;
			return;
		}

		// bytes 8..11: FO, VP, PID, DCS
		mTp_Fo = raw_data[8];

		// Unknown VP bytes map to None instead of failing, so a decoded object can hold a value
		// that SetBuffer refuses to encode.
		switch (raw_data[9]) {
			case 0x0b:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.Hour1;
				break;
			case 0x47:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.Hour6;
				break;
			case (byte)0x8f:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.Hour12;
				break;
			case (byte)0xa7:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.Day1;
				break;
			case (byte)0xa9:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.Day3;
				break;
			case (byte)0xad:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.Week1;
				break;
			case (byte)0xff:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.Maximum;
				break;
			default:
				mTp_Vp = CommRill.SMS_Tp_Vp_Type.None;
				break;
		}

		switch (raw_data[10]) {
			case 0x00:
				mPid = CommRill.SMS_Tp_Pid_Type.Text;
				break;
			case 0x32:
				mPid = CommRill.SMS_Tp_Pid_Type.Email;
				break;
			case 0x41:
				mPid = CommRill.SMS_Tp_Pid_Type.VoiceMail;
				break;
			case 0x04:
				mPid = CommRill.SMS_Tp_Pid_Type.Voice;
				break;
			case 0x22:
				mPid = CommRill.SMS_Tp_Pid_Type.Fax;
				break;
			case 0x25:
				mPid = CommRill.SMS_Tp_Pid_Type.Ermes;
				break;
			case 0x26:
				mPid = CommRill.SMS_Tp_Pid_Type.Paging;
				break;
			case 0x31:
				mPid = CommRill.SMS_Tp_Pid_Type.X400;
				break;
			default:
				mPid = CommRill.SMS_Tp_Pid_Type.None;
				break;
		}

		switch (raw_data[11]) {
			case 0x00:
				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS7;
				break;
			case 0x04:
				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS8;
				break;
			case 0x08:
				mDcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;
				break;
			default:
				mDcs = CommRill.SMS_Tp_Dcs_Type.None;
				break;
		}
	}

	public CommRill.Response_Common_Type getReturnValue()
	{
		return eType;
	}

	/**
	 * Reuses the result code: True gives End_of_data, False gives Not_end, and anything else gives
	 * None.
	 */
	public CommRill.End_of_data_Type getEndofdataType()
	{
		return eType == CommRill.Response_Common_Type.True ? CommRill.End_of_data_Type.End_of_data : (eType == CommRill.Response_Common_Type.False ? CommRill.End_of_data_Type.Not_end : CommRill.End_of_data_Type.None);
	}

	/**
	 * FO is passed through as a raw byte with no table, and it stays 0 for notifications and for
	 * objects built by the encoding constructor.
	 */
	public byte getFo()
	{
		return mTp_Fo;
	}

	public CommRill.SMS_Tp_Vp_Type getVp()
	{
		return mTp_Vp;
	}

	public CommRill.SMS_Tp_Pid_Type getPid()
	{
		return mPid;
	}

	public CommRill.SMS_Tp_Dcs_Type getDcs()
	{
		return mDcs;
	}

	public boolean IsNoti()
	{
		return mNoti;
	}
}
