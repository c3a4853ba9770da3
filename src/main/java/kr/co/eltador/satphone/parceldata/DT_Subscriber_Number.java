/*
 * Decodes a subscriber-number reply from a raw frame and carries it as a Parcelable.
 * SetReturnValue reads the result code at byte 7 and, depending on it, extracts either a
 * NUL-terminated number string or a 16-bit CME error from the bytes that follow.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Subscriber_Number implements Parcelable
{
	CommRill.Response_Common_Type eType;
	/**
	 * Stays 0 unless the result code is CME.
	 */
	int mCmeError;
	String mNameNumber = "";

	public DT_Subscriber_Number(Parcel src)
	{
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mNameNumber = src.readString();
	}

	public static final Parcelable.Creator<DT_Subscriber_Number> CREATOR = new Parcelable.Creator<DT_Subscriber_Number>()
	{
		public DT_Subscriber_Number createFromParcel(Parcel src)
		{
			return new DT_Subscriber_Number(src);
		}

		public DT_Subscriber_Number[] newArray(int size)
		{
			return new DT_Subscriber_Number[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
		dest.writeString(mNameNumber);
	}

	public int describeContents()
	{
		return 0;
	}

	public DT_Subscriber_Number(byte[] raw_data)
	{
		eType = CommRill.Response_Common_Type.None;

		SetReturnValue(raw_data);
	}

	private void SetReturnValue(byte[] raw_data)
	{
		int iPos = 7;

		switch (raw_data[iPos]) {
			case 0:
				eType = CommRill.Response_Common_Type.False;
				break;
			case 1:
				eType = CommRill.Response_Common_Type.True;
				break;
			case 2:
				eType = CommRill.Response_Common_Type.CME;
				break;
			default:
				eType = CommRill.Response_Common_Type.None;
				break;
		}
		iPos++;

		if (eType == CommRill.Response_Common_Type.False) {
			// byte 0 holds the total length; the number is NUL-terminated from byte 8
			int iEndSize = (raw_data[0] & 0xff) - 8;
			int iSize;

			for (iSize = 0; iSize < iEndSize; iSize++) {
				if (raw_data[iSize + 8] == 0x00)
					break;
			}

			if (iSize != 0) {
				// iPos is 8 here, the same start the loop scanned from, and the bytes are decoded
				// with the platform default charset.
				mNameNumber = new String(raw_data, iPos, iSize);
			}
		}
		else if (eType == CommRill.Response_Common_Type.CME) {
			// Little-endian: byte 8 is the low byte, masked to stop sign extension, and byte 9 is
			// the high byte, so 0x0A followed by 0x01 gives 266.
			mCmeError = (raw_data[8]&0xff) | (raw_data[9]<<8&0xff00);
		}
	}

	public CommRill.Response_Common_Type getReturnValue()
	{
		return eType;
	}

	public String getNumber()
	{
		return mNameNumber;
	}

	public int getCmeError() {
		return mCmeError;
	}
}
