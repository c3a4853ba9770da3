/*
 * Groups emergency-call entries under one area string in a list. setDTO appends to the list and
 * getDTO reads by position.
 */
package kr.co.eltador.satphone.dto;

import java.util.ArrayList;

public class CEmergencyCallListDTO{
	private String area;
	private ArrayList<CEmergencyCallDTO> arrayDTO = new ArrayList<CEmergencyCallDTO>();
	
	public CEmergencyCallListDTO(){
		
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public ArrayList<CEmergencyCallDTO> getArrayDTO() {
		return arrayDTO;
	}

	public void setArrayDTO(ArrayList<CEmergencyCallDTO> arrayDTO) {
		this.arrayDTO = arrayDTO;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when i is outside 0 to size-1.
	 */
	public CEmergencyCallDTO getDTO(int i){
		
		return arrayDTO.get(i);
	}
	
	/**
	 * Appends to the end of the list, so repeated calls build the list up and a duplicate is
	 * stored twice. After setArrayDTO(null), this call throws NullPointerException.
	 */
	public void setDTO(CEmergencyCallDTO DTO){
		arrayDTO.add(DTO);
	}
}
