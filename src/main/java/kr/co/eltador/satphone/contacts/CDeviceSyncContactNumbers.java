/*
 * Mutable record of one contact entry with public fields that callers read and write directly.
 */
package kr.co.eltador.satphone.contacts;

public class CDeviceSyncContactNumbers {
	public int crud = 0;
	public String id = "";
	public int type = 1;
	public String label = "";
	public String data = "";
	public String data2 = "";
	public Object data3 = null;
	
	/**
	 * Each set overload assigns every field. data2 becomes "" and data3 becomes null when they are
	 * not passed, so a reused object keeps nothing from before.
	 */
	public void set(int crud, String id, int type, String label, String data) {
		this.crud = crud;
		this.id = id;
		this.type = type;
		this.label = label;
		this.data = data;
		this.data2 = "";
		this.data3 = null;
	}
	
	public void set(int crud, String id, int type, String label, String data, String data2) {
		this.crud = crud;
		this.id = id;
		this.type = type;
		this.label = label;
		this.data = data;
		this.data2 = data2;
		this.data3 = null;
	}
	
	public void set(int crud, String id, int type, String label, String data, String data2, Object data3) {
		this.crud = crud;
		this.id = id;
		this.type = type;
		this.label = label;
		this.data = data;
		this.data2 = data2;
		this.data3 = data3;
	}
}
