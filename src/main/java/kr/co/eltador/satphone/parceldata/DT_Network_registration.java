/*
 * Decodes a network-registration reply or notification frame from the modem into a result type,
 * registration state, roaming flag, CME error and location name, and carries them across processes
 * as a Parcelable. The byte[] constructor seeds defaults, and SetReturnValue then overwrites
 * whatever the frame supplies. The Parcel constructor restores the fields in the exact order
 * writeToParcel wrote them.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Network_registration implements android.os.Parcelable
{
	CommRill.Response_Common_Type		eType;
	boolean							mbNoti;
	boolean							mIsRegRoam;
	CommRill.Net_Location_State				mState;
	int								mCmeError;
	String							mNameLocation;


	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Enums travel as ordinals, so both ends must share the same constant order in CommRill;
		// booleans travel as 0/1 ints.
		dest.writeInt(eType.ordinal ());
		dest.writeInt ( (mbNoti ? 1:0));
		dest.writeInt ( (mIsRegRoam ? 1:0));
		
		dest.writeInt ( mState.ordinal ());
		dest.writeInt (mCmeError);
		dest.writeString (mNameLocation);
	 
	}
 
	public static final Parcelable.Creator<DT_Network_registration> CREATOR = new Parcelable.Creator<DT_Network_registration>()
	{
		@Override
		public DT_Network_registration createFromParcel(Parcel source) 
		{
	 
			return new DT_Network_registration(source);
		}
 
		@Override
		public DT_Network_registration[] newArray(int size) 
		{
			return new DT_Network_registration[size];
		}
	};
	
	
	/**
	 * Reads fields in writeToParcel's order; an ordinal outside an enum's range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public DT_Network_registration(Parcel src)
	{
		eType = CommRill.Response_Common_Type.values ()[src.readInt ()];
		mbNoti = (src.readInt () == 1);
		mIsRegRoam = (src.readInt () == 1);
		mState = CommRill.Net_Location_State.values ()[src.readInt ()];
		mCmeError = src.readInt ();
		mNameLocation = src.readString ();
		
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	
	
	
	
	public DT_Network_registration(byte[] raw_data)
	{
		// These defaults, and a zero mCmeError, stay in place when byte 6 is neither 2 nor 3,
		// because SetReturnValue then returns at once.
		mbNoti = false;
		mIsRegRoam = false;		
		eType = CommRill.Response_Common_Type.None;
		mState = CommRill.Net_Location_State.none;
		mNameLocation = "";
		
		SetReturnValue (raw_data);
	}
	
	private void SetReturnValue(byte[] raw_data)
	{
		final int iIdx_AT  = 6;
		int iIdx = 7;
		// Byte 6 selects the frame kind: 2 is a command response whose result code sits at byte 7,
		// and 3 is a notification with no result byte. So the state byte read below is byte 8 for
		// responses and byte 7 for notifications.
		if (raw_data [iIdx_AT] == 2) // success or fail
		{
			switch (raw_data[iIdx++])
			{
				case 0x00:	eType = CommRill.Response_Common_Type.False;	break;
				case 0x01:	eType = CommRill.Response_Common_Type.True;		break;
				case 0x02:	eType = CommRill.Response_Common_Type.CME;		break;
				default:	eType = CommRill.Response_Common_Type.None;		break;
			}
		}
		else if (raw_data [iIdx_AT] == 3) // Notification
		{
			mbNoti = true;
			eType = CommRill.Response_Common_Type.None;
		}
		else
			return;
				
				
		// A response goes on to parse a state only when its result is False. True and unknown
		// results stop here, and CME stores a little-endian error, e.g. bytes 8=0x1E and 9=0x01
		// give 286.
		if (eType != CommRill.Response_Common_Type.False && !mbNoti)
		{
			
			
			if (eType == CommRill.Response_Common_Type.CME)
			{
				mCmeError = raw_data[8] & 0xFF | ((raw_data[9] << 8) & 0xFF00);
				return;
			}
			else
				return;
		}
			
			
		// Both 0x01 and 0x05 set mIsRegRoam; any code above 0x06 maps to none.
		switch (raw_data[iIdx++]) // registration state
		{
			case 0x00:	mState = CommRill.Net_Location_State.not_registered_not_searching;			break;
			case 0x01:	
			{
				mState = CommRill.Net_Location_State.registered_home_network;
				mIsRegRoam = true;
			}													break;
			case 0x02:	mState = CommRill.Net_Location_State.not_registered_bug_searching_new_operator;	break;
			case 0x03:	mState = CommRill.Net_Location_State.registeration_denied;			break;
			case 0x04:	mState = CommRill.Net_Location_State.unknown;						break;
			case 0x05:	
			{
				mState = CommRill.Net_Location_State.registered_roaming;
				mIsRegRoam = true;
			}													break;
			case 0x06:	mState = CommRill.Net_Location_State.alerting_status;					break;
			default:	mState = CommRill.Net_Location_State.none;							break;
		}
				
		// Byte 0 is read unsigned as the frame length. The name runs from just past the state byte
		// up to that length or the first zero byte, e.g. length 20 with the name starting at 9
		// allows at most 11 bytes.
		final int cLen = raw_data[0] & 0xFF;
		
		final int cTempLen = cLen -iIdx;
		int iLenNumber = cTempLen;
		int i;
		for (i=0; i<iLenNumber;++i)
		{
			if (raw_data[i+iIdx] == 0)
				break;
		}
		
		if (i > 0)
		{
			// Decoded with the platform default charset; a name whose first byte is zero, or that
			// has no room, gives an empty string.
			mNameLocation = new String ( raw_data, iIdx, i);
		}
		else
			mNameLocation = "";
	}
	
	
	public CommRill.Response_Common_Type getReturnValue ()
	{
		return eType;
	}
	
	public CommRill.Net_Location_State getState ()
	{
		return mState;
	}
	
	public int getCmeError ()
	{
		return mCmeError;
	}

	
	public String getName ()
	{
		return mNameLocation;
	}
	
	
	public boolean isNoti ()
	{
		return mbNoti;
	}
	
	public boolean isRegstrateRoaming ()
	{
		return mIsRegRoam;
	}
}
