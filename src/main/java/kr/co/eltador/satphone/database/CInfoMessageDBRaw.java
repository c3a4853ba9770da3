package kr.co.eltador.satphone.database;

/**
 * Plain holder for one info-message row; -1 and empty values mark fields that are not yet set.
 */
public class CInfoMessageDBRaw {

    
    /**
     * -1 means the row has not been stored yet; AUTOINCREMENT ids start at 1.
     */
    private int index = -1;
    private boolean	isUnRead = false;
    private byte tpDcl = (byte) 0x00; 
    private int tpSn = -1;
    private String text = "text";
    private int totalPage = -1;
    private String updateDate = "";  //insert되는 시간.
    private int currentPage = -1;
    
    /**
     * Defaults to two zero bytes; the getter and setter pass the array reference through, so
     * changes made by a caller are seen here.
     */
    private byte[] tpMid = new byte[2];
    /**
     * Stays null until setTotalByteData is called.
     */
    private byte[] totalByteData = null;
        
	/**
	 * @return the totalByteData
	 */
	public byte[] getTotalByteData() {
		return totalByteData;
	}
	/**
	 * @param totalByteData the totalByteData to set
	 */
	public void setTotalByteData(byte[] totalByteData) {
		this.totalByteData = totalByteData;
	}
	
	
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * @return the isUnRead
	 */
	public boolean isUnRead() {
		return isUnRead;
	}
	/**
	 * @param isUnRead the isUnRead to set
	 */
	public void setUnRead(boolean isUnRead) {
		this.isUnRead = isUnRead;
	}
	/**
	 * @return the tpDcl
	 */
	public byte getTpDcl() {
		return tpDcl;
	}
	/**
	 * @param tpDcl the tpDcl to set
	 */
	public void setTpDcl(byte tpDcl) {
		this.tpDcl = tpDcl;
	}
	/**
	 * @return the tpSn
	 */
	public int getTpSn() {
		return tpSn;
	}
	/**
	 * @param tpSn the tpSn to set
	 */
	public void setTpSn(int tpSn) {
		this.tpSn = tpSn;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * @return the totalPage
	 */
	public int getTotalPage() {
		return totalPage;
	}
	/**
	 * @param totalPage the totalPage to set
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	/**
	 * @return the updateDate
	 */
	public String getUpdateDate() {
		return updateDate;
	}
	/**
	 * @param updateDate the updateDate to set
	 */
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	/**
	 * @return the tpMid
	 */
	public byte[] getTpMid() {
		return tpMid;
	}
	/**
	 * @param tpMid the tpMid to set
	 */
	public void setTpMid(byte[] tpMid) {
		this.tpMid = tpMid;
	}
	   
}
