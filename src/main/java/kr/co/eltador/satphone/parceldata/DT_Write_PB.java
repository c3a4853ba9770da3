/*
 * Packs a phone book entry into a 56-byte request buffer, or parses a phone book read response
 * into an entry, and carries either form across Android Parcels. The index/number/text constructor
 * and setNumber fill mBuffer through SetBuffer, and callers fetch it with GetBuffer. The raw-data
 * constructor runs SetReturnValue, which sets the end-of-data state, the entry fields or the CME
 * error code. For entries 1 and 2 it also copies the number into CGlobalValue as the voice mail or
 * SOS number.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_Write_PB implements Parcelable {
    private String TAG = "DT_Write_PB";
	
	CommRill.End_of_data_Type   eType;
	
	int    mIndex;
	String mNameNumber;
	int    mType;
	String mNameText;
	
	byte[] mBuffer;
	private int mCmeError;
	boolean mDeletePb;
	
	public DT_Write_PB(int index , String Number, String Text) {
		SetBuffer(index, Number, Text);
	}
	
	public DT_Write_PB(byte[] raw_data) {
		// Presets the error to -1 and the state to None, so responses that carry no error code
		// keep these values.
		mCmeError = -1;
		eType = CommRill.End_of_data_Type.None;
		SetReturnValue(raw_data);
	}
	public static final Parcelable.Creator<DT_Write_PB> CREATOR = new Parcelable.Creator<DT_Write_PB>() {
        public DT_Write_PB createFromParcel(Parcel in) 
        {
            return new DT_Write_PB(in);
        }

        public DT_Write_PB[] newArray(int size) 
        {
            return new DT_Write_PB[size];
        }
    };
    
    public void writeToParcel(Parcel dest, int flags) {
    	// The write order must match the reads in the Parcel constructor, field for field.
    	dest.writeInt(eType.ordinal());
    	dest.writeInt(mIndex);
    	dest.writeString(mNameNumber);
    	dest.writeInt(mType);
    	dest.writeString(mNameText);
    	dest.writeByteArray(mBuffer);
    	dest.writeInt(mCmeError);
	}
    public int describeContents() {
		return 0;
	}
    
    public DT_Write_PB(Parcel src) { 
    	eType = CommRill.End_of_data_Type.values()[src.readInt()];
    	mIndex = src.readInt();
    	mNameNumber = src.readString();
    	mType = src.readInt();
    	mNameText = src.readString();
    	mBuffer = src.createByteArray();
    	mCmeError = src.readInt();
    }
    
	private void SetBuffer(int index, String Number, String Text) {
		int Type;
		// Layout: index (2 bytes, low first), number length (1), number (20), type (2, low first),
		// text length (1), text (30), which totals 56 bytes. Bytes that are not written stay zero.
		mBuffer = new byte[56];
		int pos = 0;

		// Example: index 300 gives 0x2C, then 0x01.
		mBuffer[pos] = (byte)(index & 0xff);
		mBuffer[pos +1] = (byte)((index >> 8) & 0xff);
		pos += 2;
		
		// The length byte holds the full character count, even when the number is longer than the
		// 20 bytes copied below.
		mBuffer[pos] = (byte)(Number.length() & 0xff);
		pos++;
		
		for (int i=0; i <20; i++) {
			if (Number.length() > i) {
				// Each character keeps only its low 8 bits.
				mBuffer[pos] = (byte)Number.charAt(i);
			}
			else {
				mBuffer[pos] = 0x00;
			}
			pos++;
		}
		
		// The type is 145 when the number contains '+' anywhere, and 129 otherwise.
		if (Number.indexOf('+') == -1) {
		    Type = 129;
		}
		else {
		    Type = 145;
		}
		
		mBuffer[pos]   = (byte)(Type & 0xff);
		mBuffer[pos+1] = (byte)((Type >> 8) & 0xff);
		pos += 2;
		
		// With null text, as setNumber passes, the text length and text bytes stay zero.
		if (Text != null) {
            mBuffer[pos] = (byte)(Text.length() & 0xff);
            pos++;
            
            // Text takes two bytes per character, so only the first 15 characters fit the 30-byte
            // field, while the length byte still counts every character.
            byte[] data = StringTobytesArrayCustom(Text);
            
            for (int i=0; i <30; i++) {
                if (data.length > i) {
                    mBuffer[pos] = data[i];
                }
                else {
                    mBuffer[pos] = 0x00;
                }
                pos++;
            }
		}		
	}
	
	public byte[] GetBuffer() {
		return mBuffer;
	}
	
	private void SetReturnValue(byte[] raw_data) {
		int mLenNumber, LenText;
		// Byte 7 holds the result code: 0 is an entry, 1 is end of data, 2 is a CME error, and
		// anything else is None.
		int pos = 7;
		
		CLogHelper.logd(TAG, "CPBR: ");

		switch (raw_data[pos]) {
			case 0:	
			    eType = CommRill.End_of_data_Type.Not_end;
			    
				pos++;
				// The index is little-endian in bytes 8 and 9.
				mIndex = (raw_data[pos] & 0xff) + (raw_data[pos+1] << 8);
				pos+=2;
				
				mLenNumber = raw_data[pos];
                pos++;
				// Clamps the length so that new String never reads past the array. A negative
				// length byte gives length 0.
				mLenNumber = Math.max(0, Math.min(mLenNumber, raw_data.length - pos));
				
				mNameNumber = new String(raw_data, pos, mLenNumber);
				
				CLogHelper.logd(TAG, "CPBR: "+mIndex+","+mNameNumber);
				
				if(mLenNumber > 0)
				{
	
					// Entries 1 and 2 also feed global state: their numbers are stored as the
					// voice mail and SOS numbers.
					if(mIndex == 1)
					{
						CLogHelper.logd(TAG, "VOICE_MAIL_NUMBER: "+mNameNumber);
						CGlobalValue.VOICE_MAIL_NUMBER = mNameNumber;
					}
					else if(mIndex == 2)
					{
						CLogHelper.logd(TAG, "SOS_NUMBER: "+mNameNumber);
						// NG
						if((mNameNumber == "") || (mNameNumber == null))
						{
							
						}
						else
						{
							CGlobalValue.SOS_NUMBER = mNameNumber;
						}
						
					}
				}		
				// Skips the whole 20-byte number field whatever mLenNumber is, so the type sits at
				// bytes 31 and 32 and the text length at byte 33.
				pos += 20;
				
				mType = (raw_data[pos] & 0xff) + (raw_data[pos + 1] << 8);
				pos+=2;
				
				LenText = raw_data[pos];
				pos++;
				
				// LenText counts characters, not bytes, and the text starts at byte 34.
				mNameText = bytesToStringUTFCustom(raw_data, pos, LenText);
				pos += 30;
				
				break;
			case 1:
			    eType = CommRill.End_of_data_Type.End_of_data;
				break;
			case 2:
			    eType = CommRill.End_of_data_Type.CME_Error;
			    // The CME error is little-endian in bytes 8 and 9.
			    mCmeError = ((raw_data[8] & 0x000000FF) | ((raw_data[9] << 8) & 0x0000FF00));
			    break;
			default:
                eType = CommRill.End_of_data_Type.None;
				break;
		}
	}
	
	public CommRill.End_of_data_Type getEndofdataType() {
	    return eType;
	}
	
	public int getIndex (){
		return mIndex;
	}
	
	public String getNumber(){
		return mNameNumber;
	}
	
	public int getType(){
		return mType;
	}
	
	public String getText() {
		return mNameText;
	}
	
	private String bytesToStringUTFCustom(byte[] bytes, int iStartPos, int lenUnicodeSize) {
	    // Clamps the character count to the whole byte pairs left after iStartPos; for example, 5
	    // remaining bytes allow at most 2 characters.
	    lenUnicodeSize = Math.max(0, Math.min(lenUnicodeSize, (bytes.length - iStartPos) / 2));
	    char[] buffer = new char[lenUnicodeSize];
	    int bpos = 0;
	    char c = 0;
	    for(int i = 0; i < lenUnicodeSize; i++)
	    {
	        bpos = i << 1;
	        // Each pair is low byte first, so 0x41, 0x00 decodes to 'A'.
	        c = (char) (((bytes[iStartPos + bpos + 1] & 0x00FF) << 8) + (bytes[iStartPos + bpos] & 0x00FF));
	        buffer[i] = c;
	    }
	    return new String(buffer);
	}
	
    private byte[] StringTobytesArrayCustom(String str) {
        // Inverse of bytesToStringUTFCustom: each char becomes two bytes, low byte first.
        byte[] buffer = new byte[str.length() << 1];

        for (int i = 0; i < str.length(); i++) {
            int bpos = i << 1;
            buffer[bpos] = (byte) ((str.charAt(i) & 0x00FF));
            buffer[bpos + 1] = (byte) ((str.charAt(i) >> 8) & 0x00FF);
        }
        return buffer;
    }
    
    public void setNumber(String number) {
        mNameNumber = number;
        // Rebuilds mBuffer with the current index and null text, so text bytes from an earlier
        // buffer are not carried over.
        SetBuffer(mIndex, mNameNumber, null);
    }
    
    public int getCmeError (){
        // For a parsed response this is -1 unless the result code was 2.
        return mCmeError;
    }
}
