/*
 * Holds the result of a search for an existing message: a found flag, a row id, a list key and a
 * type.
 */
package kr.co.eltador.satphone.dto;

import kr.co.eltador.satphone.message.CMessage;

public class CSearchExistMessageDTO {
	/**
	 * The defaults describe a result where nothing was found: false, rawId -1, a null key, and
	 * type CMessage.TYPE_SMS until setType changes it.
	 */
	private boolean isSearch = false;
	private long rawId = -1;
	private String fkMessageList = null;
	private int type = CMessage.TYPE_SMS;
	
	public boolean getIsSearch() {
		return isSearch;
	}
	
	public void setIsSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}
	
	public long getRawId() {
		return rawId;
	}

	public void setRawId(long rawId) {
		this.rawId = rawId;
	}
	
	public String getFkMessageList() {
		return fkMessageList;
	}

	public void setFkMessageList(String fkMessageList) {
		this.fkMessageList = fkMessageList;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
