/*
 * Holds one chat row's values, filled through setters and read by the chat list adapter's getView.
 * Defaults are -1 for ids, 0 for numbers and "" for strings.
 */
package kr.co.eltador.satphone.message.adapter;

public class CSmsMessageChatListRowData {
	private long m_FirstIdOfDate = -1;
	private long m_CorrectId = -1;
	/**
	 * getView parses this as "yyyyMMddHHmmss" in m_TimeZone, converts it to device-local time for
	 * display, and compares its date with the previous row's.
	 */
	private String m_SendOrReceiveTime = "";
	/**
	 * 1 means incoming; getView draws every other value as an outgoing bubble.
	 */
	private int m_IsReceiveMessage = 0;
	/**
	 * getView reads "0" as a draft and "1" as not yet sent; any other value is treated as sending
	 * or sent.
	 */
	private String m_State = "";
	private String m_Message = "";
	/**
	 * Only checked for state "1", where "1" shows the send and delete icons.
	 */
	private String m_IsSendingSuccess = "";
	private int m_MaxPage = 0;
	/**
	 * An empty value is resolved to GMT when getView parses the time.
	 */
	private String m_TimeZone = "";
	private boolean m_IsCheck = false;

	public long getM_FirstIdOfDate() {
		return m_FirstIdOfDate;
	}

	public void setM_FirstIdOfDate(long m_FirstIdOfDate) {
		this.m_FirstIdOfDate = m_FirstIdOfDate;
	}

	public String getM_SendOrReceiveTime() {
		return m_SendOrReceiveTime;
	}

	public void setM_SendOrReceiveTime(String m_SendOrReceiveTime) {
		this.m_SendOrReceiveTime = m_SendOrReceiveTime;
	}

	public int getM_IsReceiveMessage() {
		return m_IsReceiveMessage;
	}

	public void setM_IsReceiveMessage(int m_IsReceiveMessage) {
		this.m_IsReceiveMessage = m_IsReceiveMessage;
	}

	public String getM_State() {
		return m_State;
	}

	public void setM_State(String m_State) {
		this.m_State = m_State;
	}

	public String getM_Message() {
		return m_Message;
	}

	public void setM_Message(String m_Message) {
		this.m_Message = m_Message;
	}

	public long getM_CorrectId() {
		return m_CorrectId;
	}

	public void setM_CorrectId(long m_CorrectId) {
		this.m_CorrectId = m_CorrectId;
	}
	
	public String getM_IsSendingSuccess() {
		return m_IsSendingSuccess;
	}

	public void setM_IsSendingSuccess(String m_IsSendingSuccess) {
		this.m_IsSendingSuccess = m_IsSendingSuccess;
	}

	public int getM_MaxPage() {
		return m_MaxPage;
	}

	public void setM_MaxPage(int m_MaxPage) {
		this.m_MaxPage = m_MaxPage;
	}

	public String getM_TimeZone() {
		return m_TimeZone;
	}

	public void setM_TimeZone(String m_TimeZone) {
		this.m_TimeZone = m_TimeZone;
	}

	public boolean isM_IsCheck() {
		return m_IsCheck;
	}

	public void setM_IsCheck(boolean m_IsCheck) {
		this.m_IsCheck = m_IsCheck;
	}


}
