/*
 * Holds one row's phone numbers and call state; the state is mutable so the adapter can mark a row
 * as ending before redrawing.
 */
package kr.co.eltador.satphone.phone;

import java.util.ArrayList;

public class MultipartyListItem {
	ArrayList<String> phones;
	CallState state;
	
	public enum CallState {
		None, Hold, InCall, OutCall, Active, Wait, EndingCall, Ended, OutCalling;
	}
	MultipartyListItem(ArrayList<String> phones, CallState state) {
		this.phones = phones;
		this.state = state;
	}

	public ArrayList<String> getPhones() {
		return phones;
	}

	public CallState getState() {
		return state;
	}
	public void setState(CallState tempState) {
		state = tempState;
	}

}
