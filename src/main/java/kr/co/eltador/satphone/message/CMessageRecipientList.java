/*
 * Activity that lists phone numbers passed in the "__call_dial_multi_number" extra, each shown
 * with the contact name found for it. A tap acts according to the mode: 0 opens contact info or an
 * add-contact dialog, 1 places a call, 2 deletes the row. mArrayListNumber holds the source
 * numbers, and refreshDataSet rebuilds mArrayList from it on create and on every resume. The
 * adapter shares that same mArrayList instance. The title's done button returns the remaining rows
 * with result code 1.
 */
package kr.co.eltador.satphone.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UnknownFormatConversionException;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CConactsMove;
import kr.co.eltador.satphone.contacts.CContactsAddDlg;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageRecipientList extends CActivity {
	private static final String TAG 			= "CMessageRecipientList";
	/**
	 * Request code for the contact info screen; a result of FINISH_RESULT_CODE_FINISH (2014+1+1 =
	 * 2016) under it also closes this list.
	 */
	public static int FINISH_REQUEST_CODE_CMESSAGERECIPIENTLIST 	= 2014;
	public static int FINISH_RESULT_CODE_FINISH 					= FINISH_REQUEST_CODE_CMESSAGERECIPIENTLIST+1+1;
	
	private CMessageRecipientListAdapter mAdapter;
	/**
	 * The same instance is handed to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<DT_SelectedItem> mArrayList = new ArrayList<DT_SelectedItem>();
	/**
	 * Its indices match mArrayList one to one; deleteItem depends on this when it removes the same
	 * position from both.
	 */
	private ArrayList<String> mArrayListNumber;
	private ListView mListView;
	private TextView mTitle;
	private TextView mRecipientCnt;
	private View mDoneSep;
	private Button mBtnDone;
	/**
	 * Read from "RECEIPIENT_MODE", defaulting to 0 when the extra is absent.
	 */
	private int mMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_recipient_list);
		// This has to be read before refreshDataSet, which iterates it.
		mArrayListNumber = getIntent().getStringArrayListExtra("__call_dial_multi_number");
		// mAdapter is still null at this point, so the notify at the end of refreshDataSet is
		// skipped.
		refreshDataSet();
		mMode = getIntent().getIntExtra("RECEIPIENT_MODE", 0);
		
		CLogHelper.logd(TAG, "--- mArrayList.size() : " + mArrayList.size());
		
		mTitle = (TextView)findViewById(R.id.message_recipient_title_name);
		
		mRecipientCnt = (TextView)findViewById(R.id.message_recipient_title_count);
		
		mDoneSep = findViewById(R.id.message_recipient_done_sep);
		mBtnDone = (Button)findViewById(R.id.message_recipient_done_intitle);
		
		// Because the adapter holds this same list, later refreshes only need
		// notifyDataSetChanged.
		mAdapter = new CMessageRecipientListAdapter(this, getApplicationContext(), 
											 R.layout.message_recipient_list_item, mArrayList, mMode);
		
		mListView = (android.widget.ListView) findViewById(R.id.message_recipient_listview);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mAdapter);
		
		displayScreen();
		displayRecipientCount();
		
	}
	
	@Override
	protected void onResume() {
		// Rebuilds the rows before showing them, so names pick up contacts added or changed on
		// screens opened from here.
		refreshDataSet();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		try {
			// If the default back handling throws, finish() is called directly so the user can
			// still leave.
			super.onBackPressed();
		} catch(Exception e) {
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		releaseResource();

		super.onDestroy();
	}

	/**
	 * After this runs, mArrayList is null, and deleteItem's null check turns any later delete into
	 * a no-op.
	 */
	private void releaseResource() {
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}

		if (mArrayList != null) {
			mArrayList.clear();
			mArrayList = null;
		}
	}

	
	private void displayScreen() {
		// Mode 2, and any mode other than 0 and 1, keeps this title and leaves the count and done
		// button visible.
		int titleResid = R.string.MESSAGE_RECEIPIENT_LIST;

		switch (mMode) {
			case 0:
			case 1:
				titleResid = R.string.SELECT_RECEIPIENT;
				mRecipientCnt.setVisibility(View.GONE);
				mDoneSep.setVisibility(View.GONE);
				mBtnDone.setVisibility(View.GONE);
				break;
		}

		mTitle.setText(getString(titleResid));
		
	}

	private void displayRecipientCount() {
		int count =0;
		
		String strMsg = null;
		if(mAdapter != null)
			count = mAdapter.getCount();
		try {
			// For example, with 3 rows the count 3 is formatted into the resource string. If the
			// format has a bad conversion, strMsg stays null and the previous text is kept.
			strMsg = String.format(getResources().getString(R.string.MESSAGE_RECEIPIENT_LIST_COUNT), count);
		} catch (UnknownFormatConversionException e) {
			
		} 
		
		if (strMsg != null) {
			mRecipientCnt.setText(strMsg);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			// Taps in any mode other than 0, 1 or 2 are ignored.
			switch (mMode) {
				case 0:
					selectItem(position);
					break;
				case 1:
					doCall(position);
					break;
				case 2:
					deleteItem(position);
					break;
			}
		}
	};

	private void selectItem(int position) {
		
		boolean bContactExist = false;
		DT_SelectedItem getItem = (DT_SelectedItem)mAdapter.getItem(position);
		String strNumber = getItem.getNumber();
		
		// A non-empty name means the number belongs to a saved contact.
		String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(
		        getApplicationContext(), strNumber);
		
		if(searchName != null && !searchName.equals("")) {
			bContactExist = true;
		}
		
		if(bContactExist){
			// The request code lets onActivityResult close this list when the info screen returns
			// the finish code.
			CConactsMove.info(this, 1, TAG, strNumber, FINISH_REQUEST_CODE_CMESSAGERECIPIENTLIST);
		} else{
			final String number = strNumber;
			// Handler() binds to the current thread's looper, so the dialog is shown on a later
			// pass of the UI loop instead of inside the click callback.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					CContactsAddDlg.showSelectDialog(CMessageRecipientList.this, TAG, number);
				}
			});
		}
		
		
	}

	private void deleteItem(int position) {
		
		if (mArrayList != null) {
			// The number list drops the same entry so a later refresh does not bring it back.
			mArrayList.remove(position);
			mArrayListNumber.remove(position);
			// Passes the same list the adapter already holds. changeArray does not notify, so the
			// explicit notify below is required.
			mAdapter.changeArray(mArrayList);
			mAdapter.notifyDataSetChanged();
			mListView.invalidate();
			// The count is visible only in mode 2, which is the only mode that deletes.
			displayRecipientCount();
		}
	}
	
private void doCall(int position) {
		
		// While this app flag is set, a 2-second notice is shown and no call is placed.
		if(CAppMain.getAppMain().mIsGalaxySCall){
			CNotiDialog notiDialog = new CNotiDialog(this, getString((R.string.Smart_Phone_Call)),  2000, false);			
			notiDialog.show();
			return;
		}
		
		DT_SelectedItem getItem = (DT_SelectedItem)mAdapter.getItem(position);
		
		String strName = getItem.getName();
		String strNumber = getItem.getNumber();
		
		String searchName = null;
		// A stored name is kept only if at least one of the two lookups below returns non-null;
		// otherwise the call is placed without a name extra.
		if (strName != null && strName != "" && strName.length() > 0) {
			if (strNumber != null && strNumber.length() > 0) {
				searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), strNumber);
				String searchNameByName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), strName);

				if ((searchNameByName == null) && (searchName == null)) {
					strName = null;
				}
			}
		} else {
			strName = null;
		}
		
		if(CPhoneNumberformat.CheckInvalidNumber(strNumber)){
			CNotiDialog notCallDialog = new CNotiDialog(this, getString((R.string.Invalid_number)),  2000, false);			
			notCallDialog.show();
			return ;
		}
		
		// OutgoingCallActivity is started here only when dogoingMultiCall returns false.
		if(!Utility.dogoingMultiCall(this, strNumber)){
			Intent myIntent = new Intent(this, OutgoingCallActivity.class);
			Uri obj = Uri.fromParts("tel", strNumber, null);
			myIntent.setData(obj);
			if (strName != null && strName.length() > 0) {
				myIntent.putExtra("__call_dial_name", strName);
			}
			myIntent.putExtra("__call_dial_location", 1);
			myIntent.putExtra("_calling_class", "CMessageRecipientList");
			// If the plain start throws, the call screen is retried through startFullActivity.
			try {
				this.startActivity(myIntent);
			} catch (Exception e) {
				this.startFullActivity(myIntent);
			}
		}
	}
	
	private void returnResult() {
		Intent intent = new Intent();
		// Uses the same key as the incoming extra, but here it carries DT_SelectedItem parcelables
		// instead of number strings.
		intent.putParcelableArrayListExtra("__call_dial_multi_number", mArrayList);
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClickHandler(View v) {
		switch(v.getId()){
			case R.id.message_recipient_done_intitle:
				returnResult();
				break;
				
			case R.id.message_recipient_title_back:
			case R.id.title_area:
				finish();
				break;
		}
	}
	
	
	/**
	 * A lookup that returns "" falls back to the number as the name, while a null result stays
	 * null. For a null name the adapter shows the number as the name and hides the number line;
	 * for a name equal to the number, both lines show the number.
	 */
	private void refreshDataSet(){
		mArrayList.clear();
		
		String convertNumber = null;
		String convertName = null;
		
		DT_SelectedItem item = null;
		int convertNumberLen = mArrayListNumber.size();
		for(int i = 0; i < convertNumberLen; i++) {
			convertNumber = mArrayListNumber.get(i);
			convertName = CDeviceSyncContacts.instance().getSearchNameByNumber(
			        getApplicationContext(), convertNumber);
			if(convertName != null && convertName.equals("")) {
				convertName = convertNumber;
			}
			item = new DT_SelectedItem(convertName, convertNumber, 0);
			mArrayList.add(i, item);
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	 
		if(requestCode == FINISH_REQUEST_CODE_CMESSAGERECIPIENTLIST) {
			// The contact info screen was started with this request code, and 2016 means the whole
			// flow should close.
			if(FINISH_RESULT_CODE_FINISH == resultCode) {
				finish();
			}
		}
	}

}
