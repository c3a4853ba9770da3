/*
 * A static holder for the current messaging screen state and, in chat, the number being chatted
 * with. msg_state is null until it is first set. setMsgState changes only the state, so the stored
 * number stays until setMsgStateWithNumber replaces it. equalMessageStateAndNumber is true only in
 * Chat_state, when the received number equals the stored one.
 */
package kr.co.eltador.satphone.message;

import kr.co.eltador.util.helper.CLogHelper;

public class CMessageState {


	private static final String TAG = "CMessageState";
	
    public static final String READ = "1";			
    public static final String UNREAD = "0";
	
	public static enum MsgState{
		IDLE, Chat_state, Compose_state, Forwarding_state
	}
	
	static MsgState msg_state;

	/**
	 * Starts as the four-letter string "null", not a null reference.
	 */
	private static String m_ChatNumber = "null";
		
	public static void setMsgState(MsgState state)
	{
		CLogHelper.logd(TAG, "msg_state = " + state);
		msg_state = state;
	}	
	
	public static MsgState getMsgState()
	{
		CLogHelper.logd(TAG, "msg_state = " + msg_state);
		return msg_state;
	}
	
	public static void setMsgStateWithNumber(MsgState state, String number){
		msg_state = state;
		m_ChatNumber = number;
		CLogHelper.logd(TAG, "Receive state= " + CMessageState.msg_state + " Chat number= " + CMessageState.m_ChatNumber) ;		
	}
	public static boolean equalMessageStateAndNumber(String rxNumber){
		boolean b_Ret = false;
		if (rxNumber != null) {
			if (CMessageState.getMsgState() == CMessageState.MsgState.Chat_state) {
				// This is an exact string comparison, so the same number written differently does
				// not match.
				if(rxNumber.equals(m_ChatNumber))
					b_Ret = true;
		}
		}
		CLogHelper.logd(TAG, "Receive state= " + CMessageState.msg_state + " Chat number= " + CMessageState.m_ChatNumber  + " Rx number= " + rxNumber) ;
		return b_Ret;
	}

}
