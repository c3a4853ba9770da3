/*
 * Holds one conversation entry as a plain bean. Names and numbers are kept as lists. The
 * single-string setters turn text into a list through CMessage.setStringToArrayList. getName,
 * getName2, getNumber and getNumber2 turn the list back into text through CMessage.getString or
 * getString2. Most status values are Strings with string defaults rather than booleans or ints, so
 * callers compare text.
 */
package kr.co.eltador.satphone.dto;

import java.util.ArrayList;

import kr.co.eltador.satphone.message.CMessage;

public class CConversationDTO {
	private long index;
	private int m_TypeAddrSender;
	/**
	 * Null until one of the setName overloads runs. getNames returns this same list object, so
	 * changes made through it change this DTO.
	 */
	private ArrayList<String> names = null;
	private ArrayList<String> numbers = null;
	private String message;
	private String createDate;
	private String rxSatTime = "0";
	private String timeHHMM = null;
	private String dateYYYYMMDD = null;
	private int isReceived;
	/**
	 * Page counters are held as Strings. The "999" defaults stay in place until setRxPage or
	 * setRxMaxPage is called.
	 */
	private String rxPage = "999";
	private String rxMaxPage = "999";
	private String rxedAndroidTime = "0";
	private String newMsg;
	private String checkResend;
	private String sendFailFalg = "0";
	private String fk_messageList = "";
	/**
	 * Read back through isTemp(), which returns this String and not a boolean, so a check must
	 * compare text such as "false".
	 */
	private String isTemp = "false";
	private String isType = "0";
	private int referenceNumber;
	private String newMsgCount = "0";
	/**
	 * Sets m_TypeAddrSender to 0. Every other field keeps its declared default.
	 */
	public CConversationDTO(){
		m_TypeAddrSender = 0;
	}
	
	public int getM_TypeAddrSender() {
		return m_TypeAddrSender;
	}

	public void setM_TypeAddrSender(int m_TypeAddrSender) {
		this.m_TypeAddrSender = m_TypeAddrSender;
	}
    
	public long getIndex() {
		return index;
	}
	
	public void setIndex(long index) {
		this.index = index;
	}
	
	/**
	 * The text is built by CMessage.getString from the names list. getName2 uses
	 * CMessage.getString2 on the same list.
	 */
	public String getName() {
		return CMessage.getString(names);
	}
	
	public String getName2() {
		return CMessage.getString2(names);
	}
	
	public ArrayList<String> getNames() {
		return names;
	}
	
	/**
	 * Replaces the whole names list with one built from this string by
	 * CMessage.setStringToArrayList.
	 */
	public void setName(String name) {
		names = CMessage.setStringToArrayList(name);
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show up here.
	 */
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
	
	/**
	 * Replaces the numbers list in the same way that setName(String) replaces the names list.
	 */
	public void setNumber(String number) {
		numbers = CMessage.setStringToArrayList(number);
	}
	
	public void setNumber(ArrayList<String> numbers) {
		this.numbers = numbers;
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
	
	public void setCreateDate(String time) {
		createDate = time;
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
	
	public void setFkMessageList(String fk) {
		fk_messageList = fk;
	}
	
	public String getFkMessageList() {
		return fk_messageList;
	}
	
	public void setTemp(String isTemp) {
		this.isTemp = isTemp;
	}
	
	/**
	 * Returns the stored String. The name reads like a boolean test, but nothing is parsed here.
	 */
	public String isTemp() {
		return isTemp;
	}
	
	public void setType(String type) {
		isType = type;
	}
	
	public String isType() {
		return isType;
	}
	
	public void setSendFailFalg(String flag) {
		sendFailFalg = flag;
	}
	
	public String getSendFailFalg() {
		return sendFailFalg;
	}
	
	public String getNewMsg() {
		return newMsg;
	}
	
	public void setNewMsg(String newMsg) {
		this.newMsg = newMsg;
	}
	
	public String getCheckResend() {
		return checkResend;
	}
	
	public void setCheckResend(String checkResend) {
		this.checkResend = checkResend;
	}
	
	public String getSatTime() {
		return rxSatTime;
	}
	
	public void setSatTime(String time) {
		rxSatTime = time;
	}
	
	/**
	 * Returns the stored int as it is, with no boolean conversion.
	 */
	public int isReceived() {
		return isReceived;
	}
	
	public void setReceived(int isReceived) {
		this.isReceived = isReceived;
	}
	
	public void setReferenceNumber(int num) {
		referenceNumber = num;
	}
	
	public int getReferenceNumber() {
		return referenceNumber;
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
	
	public String getNewMsgCount() {
		return newMsgCount;
	}
	
	public void setNewMsgCount(String newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
}
