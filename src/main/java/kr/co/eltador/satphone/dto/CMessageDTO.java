/*
 * Holds one message record. It combines list-level fields such as index, names and numbers with
 * send parameters stored as bytes (mIdx, mMem, mMr, mVp, mVpa, mFo, mDcs) and raw user data. The
 * byte-parameter setters skip one particular value, so a call with that value leaves the field as
 * it was. Names and numbers go through CMessage helpers in the same way as in CConversationDTO.
 */
package kr.co.eltador.satphone.dto;

import java.util.ArrayList;

import kr.co.eltador.satphone.message.CMessage;

public class CMessageDTO {
	/**
	 * -99 until setIndex is called.
	 */
	private long index = -99;				// DB 인덱스
	private String timeHHMM = null;			// 표시용 시간 HH:MM
	private String dateYYYYMMDD = null;	// 표시용 날짜
	private int isReceived;					// 수신 여부
	private String message;					// 메시지
	private String createDate;				// 포맷 된 시간 문자열
	private String sendFlag;				// 송신 상태
	private ArrayList<String> names = null;
	private ArrayList<String> numbers = null;
	private long listIndex;				// 수신번호 인덱스
	private String rxedSatTime = "0";
	private int referenceNumber;
	private String rxPage = "999";
	private String rxMaxPage = "999";
	private String rxedAndroidTime = "0";
	/**
	 * Has a fixed 255 slots and starts all 0. Valid positions are 0 to 254.
	 */
	private long locationOfSameMessage[] = new long[255];
	private String fk_messageList = null;
	private String isTemp = "false";
	private String isType = "0";
	private String satTimeZone = "UTC";
	private String satReceiveDateInt = "";
	
	private String rxStartPage = "999";
	
	/**
	 * This field, like mMem, mMr, mVp, mVpa, mFo and mDcs declared further down, is used by
	 * methods written above its declaration, which Java allows.
	 */
	private byte mIdx = 0;
	public byte getmIdx() {
		return mIdx;
	}

	// A zero value leaves the current value unchanged.
	public void setmIdx(byte mIdx) {
		if(mIdx != 0)
			this.mIdx = mIdx;
	}

	public byte getmMem() {
		return mMem;
	}

	/**
	 * Passing 0 leaves the field unchanged, so once it is nonzero this setter cannot set it back
	 * to 0. setmMr and setmVp work the same way.
	 */
	public void setmMem(byte mMem) {
		if(mMem != 0)
			this.mMem = mMem;
	}

	public byte getmMr() {
		return mMr;
	}

	public void setmMr(byte mMr) {
		if(mMr != 0)
			this.mMr = mMr;
	}

	public byte getmVp() {
		return mVp;
	}

	public void setmVp(byte mVp) {
		if(mVp != 0)
			this.mVp = mVp;
	}

	public byte[] getmVpa() {
		return mVpa;
	}

	/**
	 * A null argument is ignored. The field starts as a 7-byte array, so getmVpa never returns
	 * null, though it may return an array of another length that was passed in.
	 */
	public void setmVpa(byte[] mVpa) {
		if(mVpa != null)
			this.mVpa = mVpa;
	}

	public byte getmFo() {
		return mFo;
	}

	/**
	 * Skips the value 4, which is also the default. Once the field holds another value, passing 4
	 * does not restore it.
	 */
	public void setmFo(byte mFo) {
		if(mFo != 4)
			this.mFo = mFo;
	}

	public int getmDcs() {
		return mDcs;
	}

	/**
	 * Skips the value 8, which is also the default, in the same way that setmFo skips 4.
	 */
	public void setmDcs(int mDcs) {
		if(mDcs != 8)
			this.mDcs = mDcs;
	}

	private byte mMem = 0;
	private byte mMr = 0;		
	private byte mVp = 0;
	private byte mVpa[] = new byte[7];

	private byte mFo = 4;
	private int mDcs = 8;

	/**
	 * Set separately from mUserDataByte. Nothing here keeps this value equal to that array's
	 * length.
	 */
	private int mLenUserData;
	/**
	 * Null until setmUserDataByte is called.
	 */
	private byte[] mUserDataByte;
	
	private long rxFirstId = 0;
	
	
	public CMessageDTO() {
		
	}

	public int getmLenUserData() {
		return mLenUserData;
	}

	public void setmLenUserData(int mLenUserData) {
		this.mLenUserData = mLenUserData;
	}

	public byte[] getmUserDataByte() {
		return mUserDataByte;
	}

	public void setmUserDataByte(byte[] mUserDataByte) {
		this.mUserDataByte = mUserDataByte;
	}
	
	public long getIndex() {
		return index;
	}
	
	public void setIndex(long index) {
		this.index = index;
	}
	
	public int isReceived() {
		return isReceived;
	}
	
	public void setReceived(int isReceived) {
		this.isReceived = isReceived;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(String createTime) {
		createDate = createTime;
	}
	
	public String getSendFlag() {
		return sendFlag;
	}
	
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}
	
	public void setFkMessageList(String fk) {
		fk_messageList = fk;
	}
	
	public String getFkMessageList() {
		return fk_messageList;
	}
	
	public void setTemp(String isTemp) {
		this.isTemp = isTemp;
	}
	
	public String isTemp() {
		return isTemp;
	}
	
	public void setType(String type) {
		isType = type;
	}
	
	public String isType() {
		return isType;
	}
	
	public String getName() {
		return CMessage.getString(names);
	}
	
	public String getName2() {
		return CMessage.getString2(names);
	}
	
	public ArrayList<String> getNames() {
		return names;
	}
	
	public void setName(String name) {
		names = CMessage.setStringToArrayList(name);
	}
	
	public void setName(ArrayList<String> names) {
		this.names = names;
	}
	
	public String getNumber() {
		return CMessage.getString(numbers);
	}
	
	public String getNumber2() {
		return CMessage.getString2(numbers);
	}
	
	public ArrayList<String> getNumbers() {
		return numbers;
	}
	
	public void setNumber(String number) {
		numbers = CMessage.setStringToArrayList(number);
	}
	
	public void setNumber(ArrayList<String> numbers) {
		this.numbers = numbers;
	}
	
	public long getListIndex() {
		return listIndex;
	}
	
	public void setListIndex(long listIndex) {
		this.listIndex = listIndex;
	}
	
	public void setReferenceNumber(int num) {
		referenceNumber = num;
	}
	
	public int getReferenceNumber() {
		return referenceNumber;
	}
	
	public void setRxSatTime(String sat_time) {
		rxedSatTime = sat_time;
	}
	
	public String getRxSatTime() {
		return rxedSatTime;
	}
	
	public void setRxPage(String rxPage) {
		this.rxPage = rxPage;
	}
	
	public String getRxPage() {
		return rxPage;
	}
	
	public void setRxMaxPage(String rxMaxPage) {
		this.rxMaxPage = rxMaxPage;
	}
	
	public String getRxMaxPage() {
		return rxMaxPage;
	}

	public void setRxedAndroidTime(String rxedAndroidTime) {
		this.rxedAndroidTime = rxedAndroidTime;
	}
	
	public String getRxedAndroidTime() {
		return rxedAndroidTime;
	}

	/**
	 * loc must be 0 to 254, or ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setLocationOfSameMessage(int loc, long locationOfSameMessage) {
		this.locationOfSameMessage[loc] = locationOfSameMessage;
	}
	
	public long getLocationOfSameMessage(int loc) {
		return locationOfSameMessage[loc];
	}
	
	public void setDateYYYYMMDD(String time) {
		dateYYYYMMDD = time;
	}
	
	public String getDateYYYYMMDD() {
		return dateYYYYMMDD;
	}
	
	public void setTimeHHMM(String time) {
		timeHHMM = time;
	}
	
	public String getTimeHHMM() {
		return timeHHMM;
	}

	public String getSatTimeZone() {
		return satTimeZone;
	}
	
	public void setSatTimeZone(String satTimeZone) {
		this.satTimeZone = satTimeZone;
	}
	
	public String getSatReceiveDateInt() {
		return satReceiveDateInt;
	}

	public void setSatReceiveDateInt(String satReceiveDateInt) {
		this.satReceiveDateInt = satReceiveDateInt;
	}
	
	public String getRxStartPage() {
		return rxStartPage;
	}

	public void setRxStartPage(String rxStartPage) {
		this.rxStartPage = rxStartPage;
	}

	public long getRxFirstId() {
		return rxFirstId;
	}

	public void setRxFirstId(long rxFirstId) {
		this.rxFirstId = rxFirstId;
	}
}
