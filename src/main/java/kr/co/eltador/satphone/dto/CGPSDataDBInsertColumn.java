/*
 * Carries the values for one GPS data insert in public fields. initData clears the per-row values
 * between uses.
 */
package kr.co.eltador.satphone.dto;

public class CGPSDataDBInsertColumn {

	public CGPSDataDBInsertColumn() {
		m_Number = "";
		
		m_GpsData = null;
		m_Message = "";
		m_SendFormatType = 0;
		m_GpsDataType = 0;
		
		m_Distance = 0.0;
		m_StartUtcTime = "";
		
		m_isSuccess = 0;
	}
	
	/**
	 * Leaves m_Number, m_SendFormatType and m_GpsDataType unchanged, so those carry over to the
	 * next row while the rest return to their constructor values.
	 */
	public void initData() {
		
		m_GpsData = null;
		m_Message = "";
		
		m_Distance = 0.0;
		m_StartUtcTime = "";
		
		m_isSuccess = 0;
	}
	
	public String m_Number;
	
	public byte[] m_GpsData;
	
	public String m_Message;
	
	public int m_SendFormatType;
	
	public int m_GpsDataType;
	
	public double m_Distance;
	
	public String m_StartUtcTime;
	
	public int m_isSuccess;
}
