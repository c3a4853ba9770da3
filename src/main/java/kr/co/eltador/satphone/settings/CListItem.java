/*
 * Holds one settings row: a title, whether a right arrow shows, and a check flag that only the
 * three-argument constructor sets and that is otherwise false.
 */
package kr.co.eltador.satphone.settings;

class CListItem{
	String mTitle;
	boolean mArrow;
	boolean mCheck;
		
	public CListItem(String title, boolean bArrow) {
		super();
		this.mTitle = title;
		this.mArrow = bArrow;
	}
	
	public CListItem(String title, boolean bArrow, boolean bCheck) {
		super();
		this.mTitle = title;
		this.mArrow = bArrow;
		this.mCheck = bCheck;
	}	

	public String getTitle() {
		return mTitle;
	}
	
	public boolean isArrow() {
		return mArrow;
	}
	
	public boolean isCheck(){
		return mCheck;
	}
}
