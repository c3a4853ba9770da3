/*
 * Holds one spinner entry in public fields: index, a custom flag, text and a type.
 */
package kr.co.eltador.satphone.dto;

public class CSpinnerDTO {
	public int index;
	public boolean isCustom;
	public String text;
	public int type;
	
	/**
	 * The empty entry has index and type -1, isCustom false and text null.
	 */
	public CSpinnerDTO() {
		index = -1;
		isCustom = false;
		text = null;
		type = -1;
	}
	
	public CSpinnerDTO(int index, String text, int type) {
		this.index = index;
		this.isCustom = false;
		this.text = text;
		this.type = type;
	}
	
	public CSpinnerDTO(int index, boolean isCustom, String text, int type) {
		this.index = index;
		this.isCustom = isCustom;
		this.text = text;
		this.type = type;
	}
	
	/**
	 * Overwrites all four fields of this same object, with the same effect as the four-argument
	 * constructor. It does not collect several entries.
	 */
	public void add(int index, boolean isCustom, String text, int type) {
		this.index = index;
		this.isCustom = isCustom;
		this.text = text;
		this.type = type;
	}
}
