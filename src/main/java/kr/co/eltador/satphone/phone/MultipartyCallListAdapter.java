/*
 * Renders each row of a call list where every MultipartyListItem holds one or more phone numbers
 * and a call state. getView inflates a fresh row, resolves a display name for the first number
 * through the emergency check or the contacts lookup, and draws either a grouped multiparty row
 * with an arrow or a single-call row with an end-call button. The button picks a command from the
 * item's current state, marks the item EndingCall and refreshes the list so the new label appears.
 * A progress message follows only when the hold-call command reports it was sent.
 */
package kr.co.eltador.satphone.phone;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.util.CPhoneNumberformat;

public class MultipartyCallListAdapter extends CListArrayAdapter {
	private final Context mContext;

	/**
	 * The caller's list is kept by reference, so a state change made on one of its items shows up
	 * on the next notifyDataSetChanged.
	 */
	private ArrayList<MultipartyListItem> mItems;
	/**
	 * These view fields are overwritten on every getView call, so they only ever point at the row
	 * most recently built.
	 */
	private TextView mCallName = null;
	private TextView mCallNumber = null;
	private TextView mCallState = null;
	private Button mBtnListEndCall = null;
	private ImageView mRightArrow = null;
	private final int mResId;

	/** Constructor*/
	public MultipartyCallListAdapter(Activity activity, Context context, int
			textViewResourceId, ArrayList<MultipartyListItem> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mItems = objects;
		mResId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, 
			ViewGroup parent) {

		LayoutInflater vi =
			(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row, and it is inflated with no
		// parent.
		View v = vi.inflate(mResId, null);
		/* create a new view of my layout and inflate it in the row */

		final MultipartyListItem item = mItems.get(position);
		if (item != null) {
			mCallName = (TextView) v.findViewById(R.id.multi_list_name);
			mCallNumber = (TextView) v.findViewById(R.id.multi_list_number);
			mCallState = (TextView) v.findViewById(R.id.multi_list_state);
			mBtnListEndCall = (Button) v.findViewById(R.id.list_end_call);
			mRightArrow = (ImageView) v.findViewById(R.id.icon_right_arrow);

			ArrayList<String> phones = item.getPhones();
			String searchName = null;
			// Only the first number is looked up and shown; phones must hold at least one entry or
			// get(0) throws.
			String getNumber = phones.get(0);
			String convertNumber = CPhoneNumberformat.keypadInput(getNumber);

			// searchName stays null for an empty number, becomes a fixed label for emergency
			// numbers, and becomes an empty string when no contact matches, so the checks below
			// treat null and empty alike as no name.
			if (!TextUtils.isEmpty(getNumber)) {
				if (CPhoneNumberformat.isEmergencyNumber(getNumber)) {
					searchName = mContext.getString(R.string.EMERGENCY_CALL);
				} else {
					searchName = CDeviceSyncContacts.instance().
							getSearchNameByNumber(mContext, getNumber);
					if (TextUtils.isEmpty(searchName)) {
						searchName = "";
					}
				}
			}

			if (phones.size() > 1) {
				mCallName.setText(mContext.getResources().getText(R.string.multipartyCall));
				if (TextUtils.isEmpty(searchName)) {
					// Example: three numbers whose first has no contact show the formatted first
					// number followed by " + 2".
					mCallNumber.setText(convertNumber + " + " + (phones.size()-1));
				} else {
					mCallNumber.setText(searchName + " + " + (phones.size()-1));
				}
				mBtnListEndCall.setVisibility(View.GONE);
				mRightArrow.setVisibility(View.VISIBLE);

			} else {
				// A single-call row drops any row click listener and shows the end-call button
				// instead of the arrow.
				v.setOnClickListener(null);
				mCallName.setText(searchName);
				mCallNumber.setText(convertNumber);
				mBtnListEndCall.setVisibility(View.VISIBLE);
				mRightArrow.setVisibility(View.GONE);
			}

			// None, and OutCalling (which has no case), leave the state text as it was inflated.
			switch(item.getState()) {
			case None:
				break;
			case Hold:
				mCallState.setText(mContext.getString(R.string.HOLD));
				if (phones.size() <= 1)
					mBtnListEndCall.setVisibility(View.INVISIBLE);
				break;
			case OutCall:
				mCallState.setText(mContext.getString(R.string.CALLING));
				break;
			case Active:
				mCallState.setText(mContext.getString(R.string.ACTIVE));
				break;
			case Wait:
				mCallState.setText(mContext.getString(R.string.STATE_INCOMING_CALL));
				break;
			case EndingCall:
				mCallState.setText(mContext.getString(R.string.CALL_ENDING));
				break;
			case Ended:
				mCallState.setText(mContext.getString(R.string.CALL_ENDED));
				break;
			case InCall:
				mCallState.setText(mContext.getString(R.string.STATE_INCOMING_CALL));
				break;
			}
			mBtnListEndCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSendcommend = false; 
					
					// Wait and InCall send the hold-call command with 0x00; OutCall sends it with
					// 0x01 and clears the dialing flag. OutCalling uses a separate removal, and
					// every other state asks to remove the call of the first number.
					if (item.getState() == MultipartyListItem.CallState.Wait ||
							item.getState() == MultipartyListItem.CallState.InCall) {
						byte[] sendData = {0x00};
						isSendcommend = CAppMain.getCommRill().ExecNetServiceholdCall(sendData);
					}
					else if (item.getState() == MultipartyListItem.CallState.OutCall) {
						byte[] sendData = {0x01};
						isSendcommend = CAppMain.getCommRill().ExecNetServiceholdCall(sendData);
						if (OutgoingCallActivity.isDialing) {
							OutgoingCallActivity.isDialing = false;
						}
					}
					else if (item.getState() == MultipartyListItem.CallState.OutCalling) {
						OutgoingCallActivity.getOutCallingRemove();
					}
					else {
						OutgoingCallActivity.getCmdPrivateOrRemove(getNumber, CommRill.Chld_Type.REMOVE_CALL);
					}
					
					// EndingCall is set whichever branch ran and whether or not the command went
					// out, and the redraw makes the ending label visible at once.
					item.setState(MultipartyListItem.CallState.EndingCall);
					MultipartyCallListAdapter.this.notifyDataSetChanged();
					
					// Only the two hold-call branches can set this flag, so the removal paths
					// never show the progress message.
					if (isSendcommend)
						OutgoingCallActivity.showProgressMsg();
				}
			});
		}
		return v;
	}

}
