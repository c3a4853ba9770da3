/*
 * Holds a configuration record of three strings (APN, SSID, password) and a one-byte password
 * type, plus a status and an error code, and carries them between components as a Parcelable. The
 * byte-array constructor classifies the status byte at offset 7 in SetReturnValue. It unpacks the
 * fixed-width string slots only for the False status, or a two-byte error code for CME, and then
 * lays the fields back out into a 200-byte buffer. The four-argument constructor fills the fields
 * and the same 200-byte layout directly. writeToParcel and the Parcel constructor must use the
 * same field order.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;

public class DT_CWCF implements Parcelable {
	CommRill.Response_Common_Type eType;
	String APN;
	String SSID;
	byte pwdType;
	String password;
	int mCmeError;
	
	/**
	 * Fixed 200-byte layout: offsets 0 to 99 hold APN, 100 to 133 SSID, 134 the password type and
	 * 135 to 199 the password; unwritten bytes stay zero, so shorter strings end up zero-padded.
	 */
	byte[] mBuffer;
	
	/**
	 * When the status is not False the string fields stay null, so the rebuilt buffer is all zeros
	 * except a zero type byte.
	 */
	public DT_CWCF(byte[] raw_data) {
		eType = Response_Common_Type.None;
		SetReturnValue(raw_data);
		SetBuffer();
	}
	
	public DT_CWCF(String apn, String ssid, byte type, String pw) {
		this.APN = apn;
		this.SSID = ssid;
		this.pwdType = type;
		this.password = pw;
		this.mCmeError = 0;
		
		SetBuffer(apn, ssid, type, pw);
	}

	/**
	 * Each string is copied as its default-charset bytes at the start of its slot, and a null
	 * field leaves its slot zeroed. iPos then advances by the full slot width whatever the string
	 * length, so every offset is fixed.
	 */
	public void SetBuffer() {
		int iPos = 0;
		// APN(100) + SSID(34) + password type(1) + password(65)
		mBuffer = new byte[200]; 
		
		if ( this.APN != null )
			System.arraycopy(this.APN.getBytes(), 0, mBuffer, iPos, this.APN.getBytes().length);	
		iPos += 100;
		
		if ( this.SSID != null )
			System.arraycopy(this.SSID.getBytes(), 0, mBuffer, iPos, this.SSID.getBytes().length);	
		iPos += 34;
		
		mBuffer[iPos]	= this.pwdType;
		iPos++;
		
		if ( this.password != null )
			System.arraycopy(this.password.getBytes(), 0, mBuffer, iPos, this.password.getBytes().length);
		iPos += 65;
		
	}


	/**
	 * Same layout as the public SetBuffer, but taken from the arguments rather than the fields.
	 */
	private void SetBuffer(String apn, String ssid, byte type, String pw) {
		int iPos = 0;
		mBuffer = new byte[200]; 
		
		if ( apn != null )
			System.arraycopy(apn.getBytes(), 0, mBuffer, iPos, apn.getBytes().length);	
		iPos += 100;
		
		if ( ssid != null )
			System.arraycopy(ssid.getBytes(), 0, mBuffer, iPos, ssid.getBytes().length);	
		iPos += 34;
		
		mBuffer[iPos]	= type;
		iPos++;
		
		if ( pw != null )
			System.arraycopy(pw.getBytes(), 0, mBuffer, iPos, pw.getBytes().length);
		iPos += 65;
		
	}
    
	// for Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mBuffer is not written, so an instance rebuilt from a Parcel returns null from
		// getBuffer. eType travels as its ordinal, so reordering the Response_Common_Type
		// constants changes what the reader sees.
		dest.writeInt(eType.ordinal());
		dest.writeString(this.APN);
		dest.writeString(this.SSID);
		dest.writeByte(this.pwdType);
		dest.writeString(this.password);
		dest.writeInt(this.mCmeError);
	}
	
    public static final Parcelable.Creator<DT_CWCF> CREATOR = new Parcelable.Creator<DT_CWCF>() {
        public DT_CWCF createFromParcel(Parcel in) {
            return new DT_CWCF( in );
        }

        public DT_CWCF[] newArray(int size) {
            return new DT_CWCF[size];
        }
    };
    
    public DT_CWCF( Parcel src )
    {
    	eType   	= CommRill.Response_Common_Type.values()[src.readInt()];
    	APN	 		= src.readString();
    	SSID 	 	= src.readString();
    	pwdType		= src.readByte();
    	password    = src.readString();
    	mCmeError 	= src.readInt();
    }
    
	/**
	 * iPos starts at 10, the first byte after the status and the two skipped bytes; the scan loops
	 * index raw_data with literal offsets that line up with iPos at each slot (10, 110, 145).
	 */
	private void SetReturnValue(byte[] raw_data) {
		switch ( raw_data[7] ) {
		case (byte) 0x00:
			this.eType = Response_Common_Type.False;
			break;
		case (byte) 0x01:
			this.eType = Response_Common_Type.True;
			break;
		case (byte) 0x02:
			this.eType = Response_Common_Type.CME;
			break;
		default:
			this.eType = Response_Common_Type.None;
			break;
		}
		
		int iPos = 7 + 1 + 2; // Protocol Header + eResponse + 2 Dummy Byte
		if ( this.eType == Response_Common_Type.False ) {
			int iSize = 0;
			
			// The scan stops at the first zero or after 100 bytes; for example "abc" followed by a
			// zero gives iSize 3 and APN "abc", while an all-zero slot leaves APN null.
			while ( (iSize < 100) && 
					(raw_data[10 + iSize ] != 0) ) {
				iSize++;
			}
			if ( iSize != 0 ) {
				APN = new String(raw_data, iPos, iSize);
			}
			iPos += 100;
			
			iSize = 0;
			while ( (iSize < 34) && 
					(raw_data[110 + iSize ] != 0) ) {
				iSize++;
			}
			if ( iSize != 0 ) {
				this.SSID = new String(raw_data, iPos, iSize);
			}
			iPos += 34;
			
			// The password type comes from offset 144 (10 + 100 + 34).
			this.pwdType = raw_data[iPos];
			iPos++;
			
			iSize = 0;
			while ( (iSize < 65) && 
					(raw_data[145 + iSize ] != 0) ) {
				iSize++;
			}
			if ( iSize != 0 ) {
				this.password = new String(raw_data, iPos, iSize);
			}
			iPos += 65;
			
		} else if ( (this.eType == Response_Common_Type.CME) ) {
			// Little-endian 16-bit code with byte 8 low and byte 9 high; for example 0x0A and 0x01
			// give 0x010A = 266. The masks undo sign extension, so the result stays within 0 to
			// 65535.
			this.mCmeError = ( (raw_data[9] << 8) & 0xFF00) | (raw_data[8] & 0x00FF) ;			
		}
	}

	public Response_Common_Type getReturnValue() {
		return this.eType;
	}
	
	public String getAPN() {
		return this.APN;
	}
	
	public String getSSID() {
		return this.SSID;
	}
	
	public void setSSID(final String ssid) {
		this.SSID = ssid;
	}
	
	public byte getPWDType() {
		return this.pwdType;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public void setPassword(final String password) {
		this.password = password;
	}
	
	public void setPWDType(final byte pwdType) {
		this.pwdType = pwdType;
	}
	
	public int getCmeError() {
		return this.mCmeError;
	}
	
	/**
	 * Returns the internal array itself, so changes a caller makes are seen by this object.
	 */
	public byte[] getBuffer() {
		return this.mBuffer;
	}
}
