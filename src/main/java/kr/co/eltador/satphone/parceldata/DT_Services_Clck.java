/*
 * Decodes a raw reply about a call-barring or SIM facility into a facility kind, a result, a lock
 * state, a CME error number and an activation value, and carries them through an Android Parcel.
 * The byte-array constructor resets the three enums to None before SetReturnValue reads bytes 6 to
 * 10, so any case the reply does not set stays None. The getters only return those fields.
 * writeToParcel and the Parcel constructor must keep the same order of seven values.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.CommRill.Facility_Call_State;
import kr.co.eltador.satphone.CommRill.Facility_Data_Type;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_Services_Clck implements Parcelable {
	
	CommRill.Facility_Data_Type 		eFacilityType;
	CommRill.Response_Common_Type 	eType;
	CommRill.Facility_Call_State		eCallState;
	String mBarringPwd;
	boolean mbNoti = false;
	/**
	 * Filled only when byte 8 is 2.
	 */
	int miErrorCode = 0;
	/**
	 * Byte 10 of a negative reply that reports call barring enabled; 0 otherwise.
	 */
	int mActivate = 0;
	
	public DT_Services_Clck(byte[] raw_data)
	{	
		eFacilityType = Facility_Data_Type.None;
		eType 			= Response_Common_Type.None;
		eCallState 		= Facility_Call_State.None;
		SetReturnValue(raw_data);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Order must match the Parcel constructor, and enums travel as ordinals, so both sides
		// need the same declaration order.
		dest.writeInt((mbNoti == true) ? 1 : 0);
		dest.writeInt(eFacilityType.ordinal());
		dest.writeInt(eType.ordinal());
		dest.writeInt(eCallState.ordinal());
		dest.writeString(mBarringPwd);
		dest.writeInt(miErrorCode);
		dest.writeInt(mActivate);
	}

	public static final Parcelable.Creator<DT_Services_Clck> CREATOR = new Parcelable.Creator<DT_Services_Clck>()
			{
				@Override
				public DT_Services_Clck createFromParcel(Parcel in) {
					
					return new DT_Services_Clck(in);
				}

				@Override
				public DT_Services_Clck[] newArray(int size) {
					
					return new DT_Services_Clck[size];
				}
		
			};
	
	public DT_Services_Clck(Parcel src)
	{
		mbNoti = (src.readInt() == 1) ? true : false;
		eFacilityType = Facility_Data_Type.values()[src.readInt()];
		eType = Response_Common_Type.values()[src.readInt()];
		eCallState = Facility_Call_State.values()[src.readInt()];
		mBarringPwd = src.readString();
		miErrorCode = src.readInt();
		mActivate = src.readInt();
	}
	
	private void SetReturnValue(byte[] raw_data)
	{		
		// Any other value leaves mbNoti false.
		if( raw_data[6] ==  3	)				// notification
			mbNoti = true;
		
		switch(raw_data[7])															// IND or CFM data type
		{
		case 1:
			eFacilityType = Facility_Data_Type.CALL_BARRING;
			break;
		case 2:
			eFacilityType = Facility_Data_Type.SIM;
			break;
		default:
			eFacilityType = Facility_Data_Type.None;
			break;
		}
		
		
		// Byte 8 is the result. Only the 0 case reads byte 9 as a state, and only its
		// call-barring-enabled branch reads byte 10.
		switch(raw_data[8])
		{
		case 0:																	// negative form
			eType = Response_Common_Type.False;
			
			switch(raw_data[9])
			{
			case 0:						// disabled
				// A state byte that arrives with facility None leaves eCallState None.
				if(eFacilityType == Facility_Data_Type.CALL_BARRING)
					eCallState = Facility_Call_State.BARRING_Disabled_Call_barring;
				else if(eFacilityType == Facility_Data_Type.SIM)
					eCallState = Facility_Call_State.SIM_Disabled_Pin;
				break;
			case 1:							// enabled
				if(eFacilityType == Facility_Data_Type.CALL_BARRING)
					{
						eCallState = Facility_Call_State.BARRING_Enabled_call_barring;
						// The byte is sign-extended, so 0xFF stores -1.
						mActivate = raw_data[10];
						CLogHelper.logd("DT_Services_Clck", "Activate:" + mActivate + "," + raw_data[10]);
					}
				else if(eFacilityType == Facility_Data_Type.SIM)
					eCallState = Facility_Call_State.SIM_Enabled_Pin;
				break;
			default:
				eCallState = Facility_Call_State.None;
				break;
			}
			
			break;
		case 1:
			eType = Response_Common_Type.True;
			break;
		case 2:
			eType = Response_Common_Type.CME;
			// Little-endian number from bytes 9 and 10: 0x0A and 0x01 give 0x010A = 266.
			miErrorCode = ((raw_data[9] & 0x00ff) | (raw_data[10] << 8) & 0xff00);
			break;
		default:
			eType = Response_Common_Type.None;
			break;
		}
	}

	public CommRill.Facility_Data_Type getDataType()
	{
		return eFacilityType;
	}
	
	public CommRill.Response_Common_Type getReturnValue()
	{
		return eType;
	}
	
	/**
	 * Stays None unless byte 8 was 0 and byte 9 was 0 or 1 for a known facility.
	 */
	public CommRill.Facility_Call_State getBarringType()
	{
		return eCallState;
	}
	
	public int getCmeError()
	{
		return miErrorCode;
	}
	
	public int getmActivate()
	{
		return mActivate;
	}
	
	public boolean isNoti()
	{
		return mbNoti;
	}
}
