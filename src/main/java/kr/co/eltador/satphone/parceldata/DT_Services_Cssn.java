/*
 * Decodes a supplementary-service notification from a raw response frame into a kind (CSSI, CSSU
 * or None) and a one-byte service code, and carries both across processes as a Parcelable. The
 * byte-array constructor runs SetReturnValue once to fill both fields, and the Parcel constructor
 * restores them in the order writeToParcel wrote them. getCSSIType and getCSSUType turn the stored
 * code into an enum, and each answers None unless the kind matches its own family.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.satphone.CommRill;

public class DT_Services_Cssn implements Parcelable
{
	/**
	 * Written to the parcel as its enum ordinal, so the writer and the reader must share the same
	 * ordering of CommRill.Cssn_Service_type constants.
	 */
	CommRill.Cssn_Service_type eType;
	/**
	 * Raw signed service code whose meaning depends on eType: the same value 3 reads as
	 * Call_is_waiting under CSSI but as Call_has_been_retrieved under CSSU.
	 */
	byte mService = 0;

	public DT_Services_Cssn(byte[] raw_data)
	{
		eType = CommRill.Cssn_Service_type.None;

		SetReturnValue(raw_data);
	}

	public static final Parcelable.Creator<DT_Services_Cssn> CREATOR = new Parcelable.Creator<DT_Services_Cssn>()
	{
		public DT_Services_Cssn createFromParcel(Parcel src)
		{
			return new DT_Services_Cssn(src);
		}

		public DT_Services_Cssn[] newArray(int size)
		{
			return new DT_Services_Cssn[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(eType.ordinal());
		dest.writeByte(mService);
	}

	public int describeContents()
	{
		return 0;
	}

	public DT_Services_Cssn(Parcel src)
	{
		// The ordinal indexes values(), matching the int that writeToParcel writes first, and the
		// byte must follow in the same order.
		eType = CommRill.Cssn_Service_type.values()[src.readInt()];
		mService = src.readByte();
	}

	/**
	 * Needs at least 9 bytes because byte 8 is read unconditionally; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void SetReturnValue(byte[] raw_data)
	{
		// byte 7: notification kind (CSSI / CSSU), byte 8: service code
		switch (raw_data[7]) {
			case 0:
				eType = CommRill.Cssn_Service_type.CSSI;
				break;
			case 1:
				eType = CommRill.Cssn_Service_type.CSSU;
				break;
			default:
				eType = CommRill.Cssn_Service_type.None;
				break;
		}

		// Stored even when byte 7 is unrecognised, but in that case both getters return None
		// whatever the code is.
		mService = raw_data[8];
	}

	public CommRill.Cssn_Service_type getCurType()
	{
		return eType;
	}

	public CommRill.Cssi_type getCSSIType()
	{
		CommRill.Cssi_type eTypeCSSI = CommRill.Cssi_type.None;

		// This guard keeps a CSSU code from being read through the CSSI table.
		if (eType != CommRill.Cssn_Service_type.CSSI)
			return eTypeCSSI;

		switch (mService) {
			case 0:
				eTypeCSSI = CommRill.Cssi_type.Unconditional_call_forwarding_is_active;
				break;
			case 1:
				eTypeCSSI = CommRill.Cssi_type.Some_of_the_conditional_call_forwarding_are_active;
				break;
			case 2:
				eTypeCSSI = CommRill.Cssi_type.Call_has_been_forwarded;
				break;
			case 3:
				eTypeCSSI = CommRill.Cssi_type.Call_is_waiting;
				break;
			case 4:
				eTypeCSSI = CommRill.Cssi_type.This_is_a_CUG_call;
				break;
			case 5:
				eTypeCSSI = CommRill.Cssi_type.Outgoing_calls_are_barred;
				break;
			case 6:
				eTypeCSSI = CommRill.Cssi_type.Incoming_calls_are_barred;
				break;
			case 7:
				eTypeCSSI = CommRill.Cssi_type.CLIR_suppression_rejected;
				break;
			case 8:
				eTypeCSSI = CommRill.Cssi_type.Call_has_been_deflected;
				break;
			// Codes outside 0..8 land here, including raw bytes above 0x7f, which are negative as
			// a signed byte.
			default:
				eTypeCSSI = CommRill.Cssi_type.None;
				break;
		}

		return eTypeCSSI;
	}

	public CommRill.Cssu_type getCSSUType()
	{
		CommRill.Cssu_type eTypeCSSU = CommRill.Cssu_type.None;

		if (eType != CommRill.Cssn_Service_type.CSSU)
			return eTypeCSSU;

		switch (mService) {
			case 0:
				eTypeCSSU = CommRill.Cssu_type.This_is_a_forwared_call;
				break;
			case 1:
				eTypeCSSU = CommRill.Cssu_type.This_is_a_CUG_call;
				break;
			case 2:
				eTypeCSSU = CommRill.Cssu_type.Call_has_been_put_on_hold;
				break;
			case 3:
				eTypeCSSU = CommRill.Cssu_type.Call_has_been_retrieved;
				break;
			case 4:
				eTypeCSSU = CommRill.Cssu_type.Multiparty_call_entered;
				break;
			case 5:
				eTypeCSSU = CommRill.Cssu_type.Call_on_hold_has_been_released;
				break;
			case 6:
				eTypeCSSU = CommRill.Cssu_type.Forward_check_SS_message_received;
				break;
			case 7:
				eTypeCSSU = CommRill.Cssu_type.Call_is_being_connected;
				break;
			case 8:
				eTypeCSSU = CommRill.Cssu_type.Call_has_been_connected;
				break;
			case 9:
				eTypeCSSU = CommRill.Cssu_type.This_is_a_deflected_call;
				break;
			case 10:
				eTypeCSSU = CommRill.Cssu_type.additional_incoming_call_forwarded;
				break;
			case 11:
				eTypeCSSU = CommRill.Cssu_type.call_T2T;
				break;
			case 12:
				eTypeCSSU = CommRill.Cssu_type.call_T2G;
				break;
			// Codes 13 and above, and negative bytes, yield None.
			default:
				eTypeCSSU = CommRill.Cssu_type.None;
				break;
		}

		return eTypeCSSU;
	}
}
