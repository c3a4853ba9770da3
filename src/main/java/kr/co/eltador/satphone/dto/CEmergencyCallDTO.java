package kr.co.eltador.satphone.dto;

/**
 * One emergency number of a region: the service name and the number to dial.
 */
public class CEmergencyCallDTO {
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
