package kr.co.eltador.satphone.dto;

/**
 * One assistance line: its name and its number, shown as "name(+number)".
 */
public class CAssistDTO {
	private String name;
	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
