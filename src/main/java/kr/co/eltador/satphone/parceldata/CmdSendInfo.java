/*
 * Parcelable command holder carrying a byte payload plus two enum tags, one naming an originating
 * main screen and one naming a command mode. The enums travel through a Parcel as ordinals, so
 * their declaration order is part of the format on both sides.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class CmdSendInfo implements Parcelable {

    public enum Index_mother { None, Home_Main, Phone_Main, Contact_Main, Message_Main, Setting_Main };
    public enum Command_Mode {
	None, Contact_Delete, Select_Fix_Dialing_PhoneBook, Select_Own_numbers_list, 
	Select_PhoneBook, SelectVoiceMail, SelectSosNumber, SelectContact,
	Searching_Network_Cancel, Sat_Registration_Cancel, Hook, Boot_Sequence_CPIN, Boot_Sequence_CPUK
    };
    byte [] mSendData;
    Index_mother mMother;
    Command_Mode mMode;
    
    
    public CmdSendInfo() {
	mSendData = null;
	mMother = Index_mother.None;
	mMode = Command_Mode.None;
    }
    
    public CmdSendInfo( byte[] SendData, Index_mother mother, Command_Mode mode) {
	if(SendData == null)
	    mSendData = null;
	else{
	    // Copies the caller's array so later changes to it do not alter this command; null stays
	    // null.
	    mSendData = new byte[SendData.length];
	    System.arraycopy(SendData, 0, mSendData, 0, SendData.length);
	}
	mMother = mother;
	mMode = mode;
    }
    
    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// Field order here must match the Parcel constructor: payload, then mother ordinal, then mode
	// ordinal.
	dest.writeByteArray(mSendData);
	dest.writeInt(mMother.ordinal());
	dest.writeInt(mMode.ordinal());
    }
    
    public CmdSendInfo(Parcel src) {
	mSendData = src.createByteArray();
	// Ordinals are looked up by index, so a value outside the enum throws
	// ArrayIndexOutOfBoundsException.
	mMother = CmdSendInfo.Index_mother.values()[src.readInt()];
	mMode = CmdSendInfo.Command_Mode.values()[src.readInt()];
    }
    
    public static final Parcelable.Creator<CmdSendInfo> CREATOR = new Parcelable.Creator<CmdSendInfo>() {
	public CmdSendInfo createFromParcel(Parcel in) {
	    return new CmdSendInfo(in);
	}
	 
	public CmdSendInfo[] newArray(int size) {
	    return new CmdSendInfo[size];
	}
    };
    
    public byte[] GetSendData() { return mSendData; }
    public Index_mother GetIndexMother() { return mMother; }
    public Command_Mode GetCommandMode() { return mMode; }
}
