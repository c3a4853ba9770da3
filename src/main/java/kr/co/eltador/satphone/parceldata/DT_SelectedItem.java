/*
 * Holds a chosen name, number and row id and carries them across Parcel. No packet bytes are
 * decoded here.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_SelectedItem implements Parcelable
{
	String m_Name 	= "";
	String m_Number = "";
	int    m_RowID 	= 0;
	
	/**
	 * Leaves the name as the empty string, which still goes through Parcel as a string.
	 */
	public DT_SelectedItem(String number, int rowID)
	{
		m_Number = number;
		m_RowID	 = rowID;
	}
	
	public DT_SelectedItem(String name, String number, int rowID)
	{
		m_Name 	 = name;
		m_Number = number;
		m_RowID	 = rowID;
	}
	
	public String getName()
	{
		return m_Name;
	}
	
	public String getNumber()
	{
		return m_Number;
	}
	
	public int getRowID()
	{
		return m_RowID;
	}
	
	public DT_SelectedItem(Parcel src)
	{
		// Must read row id, then number, then name, the same order writeToParcel writes them, or
		// the fields would shift.
		m_RowID		= src.readInt();
		m_Number	= src.readString();
		m_Name		= src.readString();
	}

	public int describeContents() 
	{ 
		return 0; 
	}
		
	public static final Parcelable.Creator<DT_SelectedItem> CREATOR = new Parcelable.Creator<DT_SelectedItem>() 
	{
		public DT_SelectedItem createFromParcel(Parcel in) 
		{
			return new DT_SelectedItem(in);
		}

		public DT_SelectedItem[] newArray(int size) 
		{
			return new DT_SelectedItem[size];
		}
	};
		
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order of these writes fixes the read order in the Parcel constructor.
		dest.writeInt(m_RowID);
		dest.writeString(m_Number);
		dest.writeString(m_Name);
	}
}
