/*
 * Builds one row per call member in a list of conference-call participants. Each row shows the
 * member's formatted number and either an emergency label or a contact name. Each row has a
 * private button and a remove button, which pass the row's raw number to
 * OutgoingCallActivity.getCmdPrivateOrRemove with PRIVATE_CALL or REMOVE_CALL. Callers set the
 * hold state and the hide-private flag before the list is drawn, and getView reads both for every
 * row.
 */
package kr.co.eltador.satphone.phone;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.util.CPhoneNumberformat;

public class MultiCallMemberListAdapter extends ArrayAdapter<String> {
	private final Context mContext;
    private final int mResId;
    private ArrayList<String> mItems;
    /**
     * When this is Hold, getView hides both buttons on every row.
     */
    private MultipartyListItem.CallState mState;
    /**
     * Checked only when the state is not Hold, and then it hides just the private button.
     */
    private boolean isPrivatViewGone = false;
    
	/**
	 * getView reassigns these four fields for every row, so they refer to whichever row was built
	 * last. The click handlers use the captured number instead of these fields.
	 */
	private TextView mCallMemberName = null;
	private TextView mCallMemberNumber = null;
	private Button mPrivateButton = null;
	private Button mRemoveButton = null;
	
	 public MultiCallMemberListAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
		 super(context, layoutResourceId, items);

		 mContext = context;
		 mItems = items;
		 mResId = layoutResourceId;
	 }
	 
	 public void setState(MultipartyListItem.CallState state) {
		 this.mState = state;
	 }
	 
	 public MultipartyListItem.CallState getState() {
		 return mState;
	 }
	 
	 public void setPrivatViewGone(boolean isOtherCallHold) {
		 this.isPrivatViewGone = isOtherCallHold;
	 }
	 
	 public boolean getPrivatViewGone() {
		 return this.isPrivatViewGone;
	 }
	 
	 /**
	  * Inflates a new view on every call and ignores convertView, so each row starts with
	  * layout-default visibility. Because of that, only the GONE cases have to be set below.
	  */
	 public View getView(int position, View convertView, ViewGroup parent) {
		 View view;
		 final String getNumber;

		 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view = inflater.inflate(mResId, null);
		 final String item = mItems.get(position);
		 
		 // An empty item returns the bare inflated row, with no text and no click handlers.
		 if(!TextUtils.isEmpty(item))
		 {
			 mCallMemberName = (TextView) view.findViewById(R.id.multi_member_list_name);
			 mCallMemberNumber = (TextView) view.findViewById(R.id.multi_member_list_number);
			 mPrivateButton = (Button) view.findViewById(R.id.btn_member_private);
			 mRemoveButton = (Button) view.findViewById(R.id.btn_member_endcall);

			 getNumber = item;
			 // The formatted number is used only for display. The raw number is used for the name
			 // lookup and for the call commands.
			 String convertNumber = CPhoneNumberformat.keypadInput(getNumber);
			 String searchName = null;

			 if(!TextUtils.isEmpty(getNumber)) {
				 if(CPhoneNumberformat.isEmergencyNumber(getNumber)) {
					 searchName = mContext.getString(R.string.EMERGENCY_CALL);
				 }else {
					 searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(mContext, getNumber);
					 // Replaces an empty lookup result with "" so the name view is cleared instead
					 // of keeping layout text.
					 if(TextUtils.isEmpty(searchName)) {
						 searchName = "";
					 }
				 }
			 }
			 
			 mCallMemberName.setText(searchName);
			 mCallMemberNumber.setText(convertNumber);
			 
			 if(getState() == MultipartyListItem.CallState.Hold) {
				 mPrivateButton.setVisibility(View.GONE);
				 mRemoveButton.setVisibility(View.GONE);
			 } else {
				 if(getPrivatViewGone()) {
					 mPrivateButton.setVisibility(View.GONE);
				 }
			 }
			 
			 // Each handler captures the final local getNumber, so a click acts on its own row's
			 // number even after the shared button fields point at a later row.
			 mPrivateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OutgoingCallActivity.getCmdPrivateOrRemove(getNumber, CommRill.Chld_Type.PRIVATE_CALL);
				}
			});
			 
			mRemoveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OutgoingCallActivity.getCmdPrivateOrRemove(getNumber, CommRill.Chld_Type.REMOVE_CALL);
				}
			});
		 }

		 return view;
	 }//getView
}
