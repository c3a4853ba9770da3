/*
 * Describes one row of a GPS log list: name, number, count, first and last date, type, index, a
 * read flag and a checked flag. Both constructors start the row unchecked.
 */
package kr.co.eltador.satphone.dto;

public class CGpsLogListDTO {
	// Member Variables:
	String mName;
	String mPhoneNumber;
	int mCount;
	String mFirstDate;
	String mLastDate;
	int mType;
	long mIndex;
	/**
	 * The selection state. Only setChecked changes it after construction.
	 */
	boolean mIsCheck;
	int m_IsRead;
	
	// Constructor
	public CGpsLogListDTO(String name, String phoneNumber, int count, String firstDate, int type, long index, int tmpIsRead) {
		mName = name;
		mPhoneNumber = phoneNumber;
		mCount = count;
		mFirstDate = firstDate;
		mType = type;
		mIndex = index;
		m_IsRead = tmpIsRead;
		// Every row starts unchecked, whichever constructor built it.
		setChecked(false);
	}
	
	public CGpsLogListDTO(String name, String phoneNumber, int count, String firstDate, String lastDate, int type, long index, int tmpIsRead) {
		mName = name;
		mPhoneNumber = phoneNumber;
		mCount = count;
		mFirstDate = firstDate;
		mLastDate = lastDate;
		mType = type;
		mIndex = index;
		m_IsRead = tmpIsRead;
		setChecked(false);
	}
	
	// Properties:
	public void setChecked(boolean isChecked) {
		mIsCheck = isChecked;
	}
	
	public boolean getChecked(){
		return mIsCheck;
	}

	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Sets the same count field that both constructors fill from their count argument.
	 */
	public void setMessageCount(int count) {
		mCount = count;
	}
	
	public int getMessageCount() {
		return mCount;
	}
	
	/**
	 * Sets mFirstDate. The method name is spelled setFirstDat.
	 */
	public void setFirstDat(String firstDate) {
		mFirstDate = firstDate;
	}
	
	public String getFirstDate() {
		return mFirstDate;
	}
	
	public void setLastDate(String lastDate) {
		mLastDate = lastDate;
	}
	
	public String getLastDate() {
		return mLastDate;
	}
	
	public void setType(int type) {
		mType = type;
	}
	
	public int getType() {
		return mType;
	}
	
	public void setIndex(long index) {
		mIndex = index;
	}
	
	public long getIndex() {
		return mIndex;
	}
	
	public int getM_IsRead() {
		return m_IsRead;
	}

	public void setM_IsRead(int m_IsRead) {
		this.m_IsRead = m_IsRead;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
}
