/*
 * Turns a battery notification frame into a single status value that can pass through a Parcel.
 * parse reads the command type from byte 5 and sets the status only when byte 6 is 3 and byte 7 is
 * 1 or 2. Every other combination leaves the status at 0.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_ap_04_me_control_and_status_18_batcut_03_noti	implements Parcelable
{
	static final String	TAG = "DT_ap_04_me_control_and_status_18_batcut_03_noti";	
	
	//필드
	byte							mCommandType;
	int 							mbattery_status;
		
	public DT_ap_04_me_control_and_status_18_batcut_03_noti(byte[] raw_data)
	{
		mCommandType = 0;	
		mbattery_status = 0;
	
		parse(raw_data);
	}

	//parcelable 구현부
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DT_ap_04_me_control_and_status_18_batcut_03_noti> CREATOR = new Creator<DT_ap_04_me_control_and_status_18_batcut_03_noti>() {
		@Override
		public DT_ap_04_me_control_and_status_18_batcut_03_noti createFromParcel(final Parcel in) {
			return new DT_ap_04_me_control_and_status_18_batcut_03_noti(in);
		}

		@Override
		public DT_ap_04_me_control_and_status_18_batcut_03_noti[] newArray(final int size) {
			return new DT_ap_04_me_control_and_status_18_batcut_03_noti[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mbattery_status);
	}

	/**
	 * Must read in the same order that writeToParcel writes: the byte first, then the int.
	 */
	public DT_ap_04_me_control_and_status_18_batcut_03_noti(final Parcel src) {
		mCommandType = src.readByte();	
		mbattery_status = src.readInt();
	}

	// 데이터의 파싱부분을 담당
	private void parse(byte[] raw_data) 
	{		
		int iPos = 5;
	
		mCommandType = raw_data[iPos++];
		
		// Example: bytes 6 and 7 of 3 and 2 give status 2, while 4 and 1 leave it at 0.
		switch(raw_data[6])
		{	
		case 3 : 
			switch(raw_data[7])
			{
			case 1: 
				mbattery_status  = 1;
				break;
			case 2:
				mbattery_status  = 2;
				break;
			}			
			break;		
		}		
	}
	
	// 배터리 상태 (1, 2 또는 기본값 0)
	public int getBatteryStatus()
	{
		return mbattery_status;
	}
}
