/*
 * Wraps a list of CMessageDTO. setMessageDTO appends to it and getMessageDTO reads by position.
 */
package kr.co.eltador.satphone.dto;

import java.util.ArrayList;

public class CMessageListDTO {
	private ArrayList<CMessageDTO> arrMessageDTO = new ArrayList<CMessageDTO>();
	
	public ArrayList<CMessageDTO> getArrMessageDTO() {
		return arrMessageDTO;
	}
	
	public void setArrMessageDTO(ArrayList<CMessageDTO> arrMessageDTO) {
		this.arrMessageDTO = arrMessageDTO;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when i is outside the list.
	 */
	public CMessageDTO getMessageDTO(int i) {
		return arrMessageDTO.get(i);
	}
	
	/**
	 * Appends to the list and does not replace an entry.
	 */
	public void setMessageDTO(CMessageDTO messageDTO) {
		arrMessageDTO.add(messageDTO);
	}
}
