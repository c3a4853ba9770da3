/*
 * Holds an id and six numbered pairs of String columns, each pair an n column and an e column.
 * Initialize resets every field.
 */
package kr.co.eltador.satphone.dto;

public class CGPSFreeDTO {

	/**
	 * The class declares no constructor, so a new object already has the values Initialize sets: 0
	 * for the id and null for all twelve columns.
	 */
	private int user_id;
	
	/**
	 * Pairs 1 to 6 follow the same pattern, one n and one e String per number. Each has its own
	 * getter and setter and nothing links the values.
	 */
	private String user_n1Col;
	private String user_e1Col;
	
	private String user_n2Col;
	private String user_e2Col;
	
	private String user_n3Col;
	private String user_e3Col;

	private String user_n4Col;
	private String user_e4Col;
	
	private String user_n5Col;
	private String user_e5Col;
	
	private String user_n6Col;
	private String user_e6Col;

	/**
	 * Resets user_id to 0 and all twelve columns to null. This lets one object be reused without
	 * stale values from an earlier use.
	 */
	public void Initialize() {

		user_id = 0;
		
		user_n1Col = null;
		user_e1Col = null;
		
		user_n2Col = null;
		user_e2Col = null;
		
		user_n3Col = null;
		user_e3Col = null;
		
		user_n4Col = null;
		user_e4Col = null;
		
		user_n5Col = null;
		user_e5Col = null;
		
		user_n6Col = null;
		user_e6Col = null;
	}
	
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_n1Col() {
		return user_n1Col;
	}

	public void setUser_n1Col(String user_n1Col) {
		this.user_n1Col = user_n1Col;
	}

	public String getUser_e1Col() {
		return user_e1Col;
	}

	public void setUser_e1Col(String user_e1Col) {
		this.user_e1Col = user_e1Col;
	}

	public String getUser_n2Col() {
		return user_n2Col;
	}

	public void setUser_n2Col(String user_n2Col) {
		this.user_n2Col = user_n2Col;
	}

	public String getUser_e2Col() {
		return user_e2Col;
	}

	public void setUser_e2Col(String user_e2Col) {
		this.user_e2Col = user_e2Col;
	}

	public String getUser_n3Col() {
		return user_n3Col;
	}

	public void setUser_n3Col(String user_n3Col) {
		this.user_n3Col = user_n3Col;
	}

	public String getUser_e3Col() {
		return user_e3Col;
	}

	public void setUser_e3Col(String user_e3Col) {
		this.user_e3Col = user_e3Col;
	}

	public String getUser_n4Col() {
		return user_n4Col;
	}

	public void setUser_n4Col(String user_n4Col) {
		this.user_n4Col = user_n4Col;
	}

	public String getUser_e4Col() {
		return user_e4Col;
	}

	public void setUser_e4Col(String user_e4Col) {
		this.user_e4Col = user_e4Col;
	}

	public String getUser_n5Col() {
		return user_n5Col;
	}

	public void setUser_n5Col(String user_n5Col) {
		this.user_n5Col = user_n5Col;
	}

	public String getUser_e5Col() {
		return user_e5Col;
	}

	public void setUser_e5Col(String user_e5Col) {
		this.user_e5Col = user_e5Col;
	}

	public String getUser_n6Col() {
		return user_n6Col;
	}

	public void setUser_n6Col(String user_n6Col) {
		this.user_n6Col = user_n6Col;
	}

	public String getUser_e6Col() {
		return user_e6Col;
	}

	public void setUser_e6Col(String user_e6Col) {
		this.user_e6Col = user_e6Col;
	}

	
}
