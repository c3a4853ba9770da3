/*
 * Holds one contact record as plain fields with paired getters and setters, and one extra setter
 * that builds a display name from two parts. The int fields start at 0 and the String fields at
 * null until set, since the constructor assigns nothing.
 */
package kr.co.eltador.satphone.dto;

public class CContactsDTO{
	private int Row_Location;
	private int Row_sim_index;
	private String Row_picture_id;
	private String Row_lastname;
	private String Row_firstname;
	private String Row_fullname;
	private String Row_address;			// 주소
	private String Row_creation_date;	// 생성 일자
	private String Row_modify_date;		// 수정 일자
	private int Row_id;					// ID
	private String Row_category;		// 분류
	private int Row_sort_index;			// 정렬 지수
	private String Row_data;
	
	/**
	 * No field is initialised here, so a new object has 0 in every int field and null in every
	 * String field.
	 */
	public CContactsDTO(){
		
	}
	
	public int getLocation() {
		return Row_Location;
	}
	public void setLocation(int location) {
		Row_Location = location;
	}
	public int getSimIndex() {
		return Row_sim_index;
	}
	public void setSimIndex(int simIndex) {
		Row_sim_index = simIndex;
	}
	public String getPictureID() {
		return Row_picture_id;
	}
	public void setPictureID(String pictureID) {
		Row_picture_id = pictureID;
	}
	public String getLastName() {
		return Row_lastname;
	}
	public void setLastName(String lastName) {
		Row_lastname = lastName;
	}
	public String getFirstName() {
		return Row_firstname;
	}
	public void setFirstName(String firstName) {
		Row_firstname = firstName;
	}
	public String getFullName() {
		return Row_fullname;
	}
	public void setFullName(String fullName) {
		Row_fullname = fullName;
	}
	
	public void setFullName(String mStr1, String mStr2) {
		// Stays null when neither part has text, so the stored full name becomes null rather than
		// "".
		String mTitle = null;
		if(mStr1 != null && mStr1.length() > 0){
			if(mStr2 != null && mStr2.length() > 0){
				mTitle = mStr1+" "+mStr2;
			} else{
				mTitle = mStr1;
			}
		} else {
			if(mStr2 != null && mStr2.length() > 0){
				mTitle = mStr2;
			}
		}
		Row_fullname = mTitle;
	}
	
	public String getAddress() {
		return Row_address;
	}

	public void setAddress(String address) {
		Row_address = address;
	}

	public String getCreateDate() {
		return Row_creation_date;
	}

	public void setCreateDate(String date) {
		Row_creation_date = date;
	}

	public String getModifyDate() {
		return Row_modify_date;
	}

	public void setModifyDate(String date) {
		Row_modify_date = date;
	}

	public int getID() {
		return Row_id;
	}

	public void setID(int id) {
		Row_id = id;
	}

	public String getCategory() {
		return Row_category;
	}

	public void setCategory(String category) {
		Row_category = category;
	}

	public int getSortIndex() {
		return Row_sort_index;
	}

	public void setSortIndex(int index) {
		Row_sort_index = index;
	}
	
	public String getData() {
		return Row_data;
	}

	public void setData(String data) {
		Row_data = data;
	}
}
