/*
 * Holds the current call state in static fields shared by the whole process, and checks that a
 * dial string contains only allowed characters. getState returns null until CallStateInit or
 * setState has run. The enum lists the states that setState accepts.
 */
package kr.co.eltador.satphone.phone;

import java.util.ArrayList;

import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.util.helper.CLogHelper;

public class CCallState
{
	private final static String TAG = "CCallState";
	static SAT_CallState call_state;
	static ArrayList<CCall_logDTO> calling_number = new ArrayList<CCall_logDTO>(10);
	static int callCnt = 0;
	static int callLine = 0;

	public static SAT_CallState getState()
	{
		CLogHelper.logv(TAG, "getState = " + call_state);
		return call_state;
	}

	public static void setState(SAT_CallState state)
	{
		CLogHelper.logv(TAG, "setState = " + state);
		call_state = state;
	}

	public static void CallStateInit()
	{
		CLogHelper.logv(TAG, "CallStateInit = SAT_CallState.IDLE ");
		call_state = SAT_CallState.IDLE;
	}

	public enum SAT_CallState
	{
		IDLE, ACTIVE, DISCONNECTING, HOLDING, DISCONNECTED, NO_CONNECTION, DIALING, INCOMING, WAITING, SINGLE_ACTIVE, THRWAY_ACTIVE, CONF_CALL
	}

	
	/**
	 * Removes '-', '(', ')' and spaces, then counts the characters that appear in SAMPLE. For
	 * example, "(02) 12-3" becomes "02123" with 5 of 5 matching, giving true, and "12a" gives 2 of
	 * 3, giving false. An empty string, or one made only of separators, gives 0 == 0 and so
	 * returns true. num must not be null.
	 */
	public static boolean validationCheck(String num)
	{
		final String SAMPLE = "+0123456789*#";
		String s = num.replaceAll("[-\\(\\) ]", "");
		boolean ret = false;
		// every remaining character must be one of SAMPLE
		int i = 0, j;
		int maxNum, sumCnt = 0;
		maxNum = s.length();
		int maxSample = SAMPLE.length();
		char n1;
		char s1;
		CLogHelper.logd(TAG, "maxNum= " + maxNum + " num= " + s);
		for(i = 0; i < maxNum; i++)
		{
			n1 = s.charAt(i);
			for(j = 0; j < maxSample; j++)
			{
				s1 = SAMPLE.charAt(j);
				if(n1 == s1)
				{
					sumCnt++;
					break;
				}
			}
			
		}

		if(sumCnt == maxNum)
			ret = true;
		CLogHelper.logd(TAG, "maxNum= " + maxNum + " sumCnt= " + sumCnt);
		return ret;
	}
}
