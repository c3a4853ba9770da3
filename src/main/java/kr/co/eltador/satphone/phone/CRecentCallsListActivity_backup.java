/*
 * Shows the stored call log as a screen with four filtered views (all, sent, received, missed),
 * each with a plain list and a multi-select "clear" list, and lets the user open a call's details
 * or delete checked calls. Every list draws from one shared ArrayList of DTOs through two
 * adapters, so whenever updateArray swaps the database cursor and rebuilds that list, all eight
 * lists see the new rows. Tab handlers set the static state, choose which list is visible and
 * reload; clearHandle enters edit mode, and clearCancel leaves it by rerunning the current tab
 * handler. Edit mode keeps the select-all checkbox, the row checks and the delete button's enabled
 * look in step, with mOneCheck telling a single-row uncheck apart from a select-all uncheck. A
 * confirmed delete removes the checked rows from the database and reloads; a detail activity
 * returning result code 1 makes this screen pass that data back to its own caller and close.
 */
package kr.co.eltador.satphone.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CustomSwipeDetector;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.phone.adapter.CCalllog_ClearListAdapter;
import kr.co.eltador.satphone.phone.adapter.CCalllog_ListAdapter;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * Acts as its own checked-change listener for the select-all checkbox; its item-selected callbacks
 * are empty and do nothing.
 */
public class CRecentCallsListActivity_backup extends CActivity implements AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener{
	private final static String TAG = "CRecentCallsListActivity_backup";

	/**
	 * The four call states double as the filter codes passed to updateArray and stored in
	 * mCurrent_state. Item clicks on the plain lists are ignored while the state is CANCEL_STATE.
	 */
	private static final int ALL_CALL_STATE = 0;
	private static final int SENT_CALL_STATE = 1;
	private static final int RECEIVED_CALL_STATE = 2;
	private static final int MISSED_CALL_STATE = 3;
	private static final int CANCEL_STATE = 4;

	/**
	 * Static, so the value is shared by every instance of this class in the process. onResume
	 * reads it to decide which tab handler to run.
	 */
	public static int mCurrent_state = ALL_CALL_STATE;
	
	/**
	 * Read from the "_calling_class" extra; the pick-single extra is read only when this equals
	 * "CComposeMessage".
	 */
	private String m_strCallingClass = null;
	/**
	 * When non-empty, it is forwarded to the detail screen as the pick-single extra; otherwise the
	 * string "false" is sent instead.
	 */
	private String m_PickSingle = null;
	/**
	 * Set when the user unchecks one row, so that unchecking select-all as a side effect does not
	 * also uncheck every other row. Checking select-all resets it to false.
	 */
	private boolean mOneCheck = false;

	/**
	 * The four plain lists share m_arrayAdapter and the four clear lists share
	 * m_arrayClearAdapter; the tab handlers and clearHandle keep exactly one of the eight visible.
	 */
	private ListView m_listView = null;
	private ListView m_clearListView = null;
	
	private ListView m_missedcallListView = null;
	private ListView m_recvcallListView = null;
	private ListView m_sentcallListView = null;
	
	private ListView m_clearMissedListView = null;
	private ListView m_clearRecvListView = null;
	private ListView m_clearSentListView = null;
	
	private ArrayAdapter<CCall_logDTO> m_arrayAdapter = null;
	private ArrayAdapter<CCall_logDTO> m_arrayClearAdapter = null;
	/**
	 * The one backing list for both adapters; its positions match the rows of the visible list and
	 * are used to look up clicked and checked items.
	 */
	private ArrayList<CCall_logDTO> m_array_calllog_DTO = null;
	
	private CCalllogDBAdapter mCallLogDBAdapter = null;
	private CContactsDBAdapter mContactDBAdapter = null;
	/**
	 * Cursor for the current filter; updateArray replaces it and closes the previous one, and
	 * releaseResource closes it on destroy.
	 */
	private Cursor mCursor = null;
	private int imax_CalllLog = 0;

	private TextView mTxtNoList =null;
	private Button btnEdit = null;
	private Button mBtnDelete = null;
	private Button mBtnCancel = null;
	private LinearLayout mLaySelectAll = null;
	private View mVDeleteSep = null;
	private View mVCancelSep = null;
	private View vEditSep = null;
	/**
	 * Stays null until clearHandle first looks it up, which is why the tab handlers test it for
	 * null before unchecking it.
	 */
	private CheckBox mCheckBoxAll = null;

	private Button allCallsBtn = null;
	
	private LinearLayout titleLayout = null;
	private LinearLayout titleLayout2 = null;
	
	private CProgress m_ProgressDialog = null;
	private CDailogChooseType deleteDialog = null;
	private CSelectDialog Dialog = null;

	/**
	 * Holds the view id of the active tab button, or of the edit button while in edit mode; clicks
	 * on the already-active id are ignored, and back press uses it to leave edit mode.
	 */
	private int CurrentChoice = 0;
	
	private Button missedCallsBtn = null;
	private Button recvCallsBtn = null;
	private Button sentCallsBtn = null;
	
	/**
	 * Color resource ids for the delete button text; every enable or disable of the button sets
	 * the matching color as well as its clickable flag.
	 */
	public static final int BUTTON_DISABLE_COLOR = R.color.dimgray;
	public static final int BUTTON_ENABLE_COLOR = R.color.white;
	
	/**
	 * These equal ALL, SENT, RECEIVED and MISSED numerically (0 to 3), which lets
	 * deleteCurrentContact switch on getCurrentState() using these labels.
	 */
	private final static int CUR_CALLLOG_STATE_ALL = 0;
	private final static int CUR_CALLLOG_STATE_DIALED = 1;
	private final static int CUR_CALLLOG_STATE_RECEIVED = 2;
	private final static int CUR_CALLLOG_STATE_MISSED = 3;
	
	/**
	 * While this is null, the setOnTouchListener calls below pass null, and the item click
	 * listener skips the swipe test.
	 */
	private CustomSwipeDetector swipeDetector = null;

	ListView list;
	ArrayList<String> Items;
	ArrayAdapter<String> Adapter;
	
	/**
	 * Reads the caller extras, binds the views, builds the adapters, wires each list, opens both
	 * databases and fetches the first cursor, then registers the broadcast receiver. The rows are
	 * only loaded into the lists later, when onResume runs a tab handler.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		CLogHelper.logi(TAG,"onCreate() m_strCallingClass = " + m_strCallingClass);
		
		if(m_strCallingClass != null && m_strCallingClass.length() > 0){
			if(m_strCallingClass.equals("CComposeMessage")){
				m_PickSingle = intent.getStringExtra("__contact_pick_single_req");
				CLogHelper.logi(TAG,"onCreate() m_PickSingle = " + m_PickSingle);
			}
		}

		setContentView(R.layout.recent_calls_list_main);

		titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout2 = (LinearLayout) findViewById(R.id.title_area2);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vEditSep = findViewById(R.id.calllist_edit_sep);
		
		btnEdit = (Button) findViewById(R.id.recent_calls_btn_edit);
		allCallsBtn = (Button) findViewById(R.id.btn_calls_all);
		missedCallsBtn = (Button) findViewById(R.id.btn_calls_missed);
		recvCallsBtn = (Button) findViewById(R.id.btn_calls_received);
		sentCallsBtn = (Button) findViewById(R.id.btn_calls_sent);
		
		mLaySelectAll = (LinearLayout) findViewById(R.id.select_layout);
		mVDeleteSep = findViewById(R.id.call_edit_ok_sep);
		mBtnDelete = (Button) findViewById(R.id.call_edit_ok);
		mVCancelSep = findViewById(R.id.call_edit_cancel_sep);
		mBtnCancel = (Button) findViewById(R.id.call_edit_cancel);
		
		// Resets the static state for each new instance, so a freshly created screen always
		// resumes on the all-calls tab.
		setCurrentState(ALL_CALL_STATE);

		m_array_calllog_DTO = new ArrayList<CCall_logDTO>();
		// Both adapters wrap the same list object, so one rebuild in refreshSelectedItem feeds
		// both the plain and the clear layouts.
		m_arrayAdapter = new CCalllog_ListAdapter(this, this,R.layout.call_log_list_view, m_array_calllog_DTO);
		m_arrayClearAdapter = new CCalllog_ClearListAdapter(this, this,R.layout.call_log_clearlist_view, m_array_calllog_DTO);

		m_listView = (ListView) findViewById(R.id.recent_all_call_listview);
		
		m_listView.setOnTouchListener(swipeDetector);
		
		m_listView.setAdapter(m_arrayAdapter);
		m_listView.setOnItemClickListener(mItemClickListener);
		
		m_clearListView = (ListView) findViewById(R.id.recent_allclear_call_listview);
		// In multiple-choice mode the list flips the row's check before calling this, so
		// isItemChecked already reports the new state.
		m_clearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_clearListView.setItemChecked(position, ((ListView)parent).isItemChecked(position));
				
				// On uncheck, mOneCheck is set before unchecking select-all, so onCheckedChanged
				// takes its "one row" branch and re-enables delete; then if no rows remain
				// checked, delete is disabled again. Example: three rows all checked and row 1
				// unchecked leaves two checked, so delete stays enabled.
				if(!((ListView)parent).isItemChecked(position)){
					mOneCheck = true;
					mCheckBoxAll.setChecked(false);
					if(m_clearListView.getCheckedItemCount() == 0){
						mBtnDelete.setClickable(false);
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
						else
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
					}
				} else {
					mBtnDelete.setClickable(true);
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
					else
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));

					// Checking the last unchecked row turns select-all on, which fires
					// onCheckedChanged(true); that re-checks every row, with no visible change,
					// and resets mOneCheck.
					boolean isAllCheckedCur = isAllCheckboxChecked(m_clearListView);
					if(isAllCheckedCur == true)
						mCheckBoxAll.setChecked(true);
				}
				
				CLogHelper.logd(TAG, "setChecked = " + ((ListView)parent).isItemChecked(position));
			}
		});
		
		m_clearListView.setAdapter(m_arrayClearAdapter);
		// Multiple-choice mode is what makes setItemChecked and getCheckedItemPositions track
		// several rows for deletion.
		m_clearListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		m_missedcallListView = (ListView) findViewById(R.id.recent_missed_call_listview);
		m_missedcallListView.setOnTouchListener(swipeDetector);
		m_missedcallListView.setAdapter(m_arrayAdapter);
		m_missedcallListView.setOnItemClickListener(mItemClickListener);
		
		m_sentcallListView = (ListView) findViewById(R.id.recent_sent_call_listview);
		m_sentcallListView.setOnTouchListener(swipeDetector);
		m_sentcallListView.setAdapter(m_arrayAdapter);
		m_sentcallListView.setOnItemClickListener(mItemClickListener);
		
		m_recvcallListView = (ListView) findViewById(R.id.recent_recv_call_listview);
		m_recvcallListView.setOnTouchListener(swipeDetector);
		m_recvcallListView.setAdapter(m_arrayAdapter);
		m_recvcallListView.setOnItemClickListener(mItemClickListener);
		
		
		m_clearMissedListView = (ListView) findViewById(R.id.recent_missedclear_call_listview);
		// Same check and delete-button handling as the all-calls clear list, applied to the
		// missed-calls clear list.
		m_clearMissedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_clearMissedListView.setItemChecked(position, ((ListView)parent).isItemChecked(position));
				
				if(!((ListView)parent).isItemChecked(position)){
					mOneCheck = true;
					mCheckBoxAll.setChecked(false);
					if(m_clearMissedListView.getCheckedItemCount() == 0){
						mBtnDelete.setClickable(false);
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
						else
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
					}
				} else {
					mBtnDelete.setClickable(true);
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
					else
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));

					boolean isAllCheckedCur = isAllCheckboxChecked(m_clearMissedListView);
					if(isAllCheckedCur == true)
						mCheckBoxAll.setChecked(true);
				}
				
				CLogHelper.logd(TAG, "setChecked = " + ((ListView)parent).isItemChecked(position));
			}
		});
		
		m_clearMissedListView.setAdapter(m_arrayClearAdapter);
		m_clearMissedListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		m_clearRecvListView = (ListView) findViewById(R.id.recent_recvclear_call_listview);
		// Same handling as the all-calls clear list, applied to the received-calls clear list.
		m_clearRecvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_clearRecvListView.setItemChecked(position, ((ListView)parent).isItemChecked(position));
				
				if(!((ListView)parent).isItemChecked(position)){
					mOneCheck = true;
					mCheckBoxAll.setChecked(false);
					if(m_clearRecvListView.getCheckedItemCount() == 0){
						mBtnDelete.setClickable(false);
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
						else
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
					}
				} else {
					mBtnDelete.setClickable(true);
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
					else
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));

					boolean isAllCheckedCur = isAllCheckboxChecked(m_clearRecvListView);
					if(isAllCheckedCur == true)
						mCheckBoxAll.setChecked(true);
				}
				
				CLogHelper.logd(TAG, "setChecked = " + ((ListView)parent).isItemChecked(position));
			}
		});
		
		m_clearRecvListView.setAdapter(m_arrayClearAdapter);
		m_clearRecvListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		m_clearSentListView = (ListView) findViewById(R.id.recent_sentclear_call_listview);
		// Same handling as the all-calls clear list, applied to the sent-calls clear list.
		m_clearSentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_clearSentListView.setItemChecked(position, ((ListView)parent).isItemChecked(position));
				
				if(!((ListView)parent).isItemChecked(position)){
					mOneCheck = true;
					mCheckBoxAll.setChecked(false);
					if(m_clearSentListView.getCheckedItemCount() == 0){
						mBtnDelete.setClickable(false);
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
						else
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
					}
				} else {
					mBtnDelete.setClickable(true);
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
					else
						mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));

					boolean isAllCheckedCur = isAllCheckboxChecked(m_clearSentListView);
					if(isAllCheckedCur == true)
						mCheckBoxAll.setChecked(true);
				}
				
				CLogHelper.logd(TAG, "setChecked = " + ((ListView)parent).isItemChecked(position));
			}
		});
		
		m_clearSentListView.setAdapter(m_arrayClearAdapter);
		m_clearSentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		mTxtNoList = (TextView)findViewById(R.id.recent_text_no_list);

		// The contacts database is only read by getSimIndexFromContact, when a SIM call row is
		// opened.
		mContactDBAdapter = new CContactsDBAdapter(this);
		if(mContactDBAdapter != null){
			mContactDBAdapter.open();
		}
		
		mCallLogDBAdapter = new CCalllogDBAdapter( this );
		if( mCallLogDBAdapter != null ){
			// If open() returns false, mCursor stays null and every later updateArray returns
			// early, so the lists stay empty.
			if(mCallLogDBAdapter.open()){
				populateMessageList();
			}
		}
		
		/* 리시버 연결.. */
		IntentFilter Apfilter = new IntentFilter();
		// All five actions reach LocalReceiver, but it acts only on the app-finish and change-tab
		// actions and ignores the rest.
		Apfilter.addAction("_kr.co.eltador.app.ACTION_NET_SUBSCRIBER_NUMBER_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_SELECT_PB_NO_OUT");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_NO_OUT");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");		
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		CLogHelper.logf(TAG,"onPause()");
		super.onResume();
		
		// Rerunning the handler for the stored state reloads the cursor and leaves edit mode on
		// every resume; if the state is CANCEL_STATE, none of these branches runs.
		if (getCurrentState() == ALL_CALL_STATE) {
			allHandle();
		} else if (getCurrentState() == SENT_CALL_STATE) {
			sentHandle();
		} else if (getCurrentState() == RECEIVED_CALL_STATE) {
			recvHandle();
		} else if (getCurrentState() == MISSED_CALL_STATE) {
			missedHandle();
		}
	}
	
	/**
	 * Only fetches the all-calls cursor; it gives updateArray a non-null mCursor, and the list
	 * itself is filled later by the tab handler.
	 */
	private void populateMessageList() {
		mCursor = mCallLogDBAdapter.getAllCallLogItemsCursor();
	}
	
	/**
	 * Clears the shared list and refills it by walking the cursor from its last row to its first,
	 * so rows end up in reverse cursor order: cursor rows A, B, C become list items C, B, A.
	 * Columns 0 to 8 are read by fixed position and two more by name. A null or empty cursor
	 * leaves the list empty.
	 */
	public void refreshSelectedItem(Cursor cursor){
		CLogHelper.logi(TAG,"========> refreshSelectedItem()");
		m_array_calllog_DTO.clear();
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToLast();
			do {
				CCall_logDTO newItem = new CCall_logDTO();
				int iKeyIdx = cursor.getInt(0);
				String strNumber = cursor.getString(2);
				String fulltime = cursor.getString(8);
				String strDate = cursor.getString(3);
				String strDuration = cursor.getString(4);
				int icalltype = cursor.getInt(5);
				int ilocation = cursor.getInt(6);
				int iisconnection = cursor.getInt(7);
				String _name = cursor.getString(1);
				String _logCount = cursor.getString(cursor.getColumnIndex("log_count"));
				
				String strLocalFormatTypeTime = cursor.getString(cursor.getColumnIndex("utc_fulltime"));
				
				newItem.setIndex(iKeyIdx);
				// A null or empty number replaces the stored name with the CLIR_BLOCKED string
				// resource.
				if( strNumber != null && strNumber.equals("")==false)
					newItem.setName(_name);
				else
					newItem.setName(getResources().getString(R.string.CLIR_BLOCKED));
				
				newItem.setNumber(strNumber);
				newItem.setDate(strDate);
				newItem.setFulltime(fulltime);

				newItem.setDuration(strDuration);
				newItem.setType(icalltype);
				newItem.setLocation(ilocation);
				newItem.setIsconnection(iisconnection);
				newItem.setCount(_logCount);
				newItem.setUtcTime(strLocalFormatTypeTime);
				m_array_calllog_DTO.add(newItem);
			} while (cursor.moveToPrevious());
		}
		CLogHelper.logi(TAG,"<=========== refreshSelectedItem()");
	}
	
	/**
	 * Swaps mCursor for the filter given by type, closes the old cursor, rebuilds the shared list
	 * and then notifies both adapters once, so whichever list is visible redraws.
	 */
	private void updateArray(int type){
		// Without a cursor nothing is reloaded, and the lists keep whatever rows they already had.
		if (mCursor == null) {
			CLogHelper.logi(TAG,"at updateArray() - mCursor is NULL");
			return;
		}
		
		m_arrayAdapter.setNotifyOnChange(false);
		m_arrayClearAdapter.setNotifyOnChange(false);

		// Any value other than the four call states reuses the current cursor unchanged.
		Cursor oldCursor = mCursor;
		switch (type) {
		case ALL_CALL_STATE:
			mCursor = mCallLogDBAdapter.getAllCallLogItemsCursor();
			break;
		case SENT_CALL_STATE:
			mCursor = mCallLogDBAdapter.getSentCallLogItemsCursor();
			break;
		case RECEIVED_CALL_STATE:
			mCursor = mCallLogDBAdapter.getRecvCallLogItemsCursor();
			break;
		case MISSED_CALL_STATE:
			mCursor = mCallLogDBAdapter.getMissedCallLogItemsCursor();
		}
		// For an unknown type the same cursor object is kept, so the comparison stops it from
		// being closed while still in use.
		if (oldCursor != mCursor) {
			oldCursor.close();
		}

		refreshSelectedItem(mCursor);
		// Row count of the newly loaded cursor, which equals the number of items just added to the
		// list.
		imax_CalllLog = mCursor.getCount();
		CLogHelper.logi(TAG,"mCursor.getCount() = "+ imax_CalllLog);
		CLogHelper.logi(TAG,"m_array_calllog_DTO.size() = "+ m_array_calllog_DTO.size());
		
		m_arrayAdapter.setNotifyOnChange(true);
		m_arrayAdapter.notifyDataSetChanged();

		m_arrayClearAdapter.setNotifyOnChange(true);
		m_arrayClearAdapter.notifyDataSetChanged();
	}

	

	@Override
	protected void onPause() {
		CLogHelper.logf(TAG,"onPause()");
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){		
		releaseResource();
		super.onDestroy();
	}

	/**
	 * In edit mode, back returns to the plain list instead of leaving the screen. If that throws,
	 * the same routing is tried again, with finish() in place of the default back handling.
	 */
	public void onBackPressed(){
		try{
			if(CurrentChoice == R.id.recent_calls_btn_edit){
		    	clearCancel();
		    }
		    else{
		    	super.onBackPressed();
		    }
		}catch(Exception e){
	    	if(CurrentChoice == R.id.recent_calls_btn_edit){
	    		clearCancel();
	    	}else{
	    		super.finish();
	    	}
		}
	}
	
	/**
	 * Closes the cursor and both databases, dismisses any open dialogs and unregisters the
	 * receiver. Each field is set to null afterwards so a second call skips it, and close failures
	 * are logged rather than rethrown.
	 */
	public void releaseResource(){
		CLogHelper.logi(TAG, "== releaseResource() ");
		if( mCursor != null ){
			try{
				CLogHelper.logd(TAG, "Try Cursor.close();");
				mCursor.close();
			}catch (Exception e){
				CLogHelper.loge(TAG,"Cursor Close Exception = "+e.getMessage());
			}
			mCursor = null;
		}

		if( mCallLogDBAdapter != null ){
			try{
				CLogHelper.logd(TAG, "Try mCallLogDBAdapter.close();");
				mCallLogDBAdapter.close();
			}catch (Exception e){
				CLogHelper.loge(TAG,"CallLogDBAdapter Close Exception = "+e.getMessage());
			}
			mCallLogDBAdapter = null;
		}
		
		if( mContactDBAdapter != null ){
			try{
				CLogHelper.logd(TAG, "Try mContactDBAdapter.close();");
				mContactDBAdapter.close();
			}catch (Exception e){
				CLogHelper.loge(TAG,"CContactsDBAdapter Close Exception = "+e.getMessage());
			}
			mContactDBAdapter = null;
		}
		
		if(deleteDialog != null){
			deleteDialog.dismiss();
			deleteDialog = null;
		}
		
		if(Dialog != null){
			Dialog.dismiss();
			Dialog = null;
		}

		
		
		if( LocalReceiver != null ){
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}

	}
	
	public int getCurrentState() {
		return mCurrent_state;
	}

	protected void setCurrentState(int state) {
		mCurrent_state = state;
	}
	
	/**
	 * Dispatches clicks by view id. A tab click is ignored when that tab is already active, and
	 * the edit button is ignored while edit mode is already on.
	 */
	@Override
	public void onClickHandler( View v )
	{
		switch (v.getId()) {
		// Toggling the checkbox fires its listener, and onCheckedChanged is then called again
		// directly with the same state, so the same update is applied twice.
		case R.id.select_layout:
			if(mCheckBoxAll.isChecked())
				mCheckBoxAll.setChecked(false);
			else
				mCheckBoxAll.setChecked(true);
			onCheckedChanged(null, mCheckBoxAll.isChecked());
			break;
		case R.id.recent_calls_btn_edit:
			if(CurrentChoice != R.id.recent_calls_btn_edit){
		    	CLogHelper.logv(TAG,"-onClick()= btn_calls_clear" );
		    	clearHandle();
		    }
			break;
		case R.id.call_edit_cancel:
			clearCancel();
			break;
		case R.id.call_edit_ok:
			confirmDelete();
			break;
		    case R.id.btn_calls_all:
		    	if(CurrentChoice != R.id.btn_calls_all){
		    		CLogHelper.logv(TAG,"-onClick()= btn_calls_all" );
		    		allHandle();
		    	}
		    break;
			case R.id.btn_calls_sent:
				if(CurrentChoice != R.id.btn_calls_sent){
					CLogHelper.logv(TAG,"-onClick()= btn_calls_sent" );
					sentHandle();
			    }
			break;
			case R.id.btn_calls_received:
				if(CurrentChoice != R.id.btn_calls_received){
					CLogHelper.logv(TAG,"-onClick()= btn_calls_received" );
					recvHandle();
			    }
			break;
			case R.id.btn_calls_missed:
				if(CurrentChoice != R.id.btn_calls_missed){
					CLogHelper.logv(TAG,"-onClick()= btn_calls_missed" );
					missedHandle();
			    }
			break;	
			default:
				break;	
}
}
	
	/**
	 * Clears the missed-call flag, leaves edit mode, marks the all tab active, shows the plain
	 * all-calls list and reloads it. The edit button stays only if rows exist; otherwise the
	 * empty-list text is shown.
	 */
	private void allHandle(){
		sendMissedCallConfirm();
		CurrentChoice = R.id.btn_calls_all;
		if(mCheckBoxAll != null){
			mCheckBoxAll.setChecked(false);
		}
		// Each tab handler clears choices only on the all-calls clear list; the other clear lists
		// have their choices cleared when clearHandle enters edit mode.
		m_clearListView.clearChoices();
		mLaySelectAll.setVisibility(View.GONE);
		mVDeleteSep.setVisibility(View.GONE);
		mBtnDelete.setVisibility(View.GONE);
		mVCancelSep.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		btnEdit.setVisibility(View.VISIBLE);
		vEditSep.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout2.setVisibility(View.GONE);
		
		setCurrentState(ALL_CALL_STATE);
		allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
		recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		m_missedcallListView.setVisibility(View.GONE);
		m_recvcallListView.setVisibility(View.GONE);
		m_sentcallListView.setVisibility(View.GONE);
		m_listView.setVisibility(View.VISIBLE);
		m_clearListView.setVisibility(View.GONE);
		m_clearMissedListView.setVisibility(View.GONE);
		m_clearRecvListView.setVisibility(View.GONE);
		m_clearSentListView.setVisibility(View.GONE);
		updateArray(ALL_CALL_STATE);
		// Decides the final visibility after the reload; INVISIBLE hides the edit button but keeps
		// its space in the layout, unlike GONE.
		if(mCursor != null && mCursor.getCount() > 0){
			vEditSep.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			mTxtNoList.setVisibility(View.GONE);
		} else {
			vEditSep.setVisibility(View.INVISIBLE);
			btnEdit.setVisibility(View.INVISIBLE);
			mTxtNoList.setVisibility(View.VISIBLE);
			mTxtNoList.setText(getString(R.string.NO_RECENTS));
		}
	}
	
	/**
	 * Same flow as allHandle for missed calls; viewing this tab also clears the missed-call flag
	 * and notification.
	 */
	private void missedHandle(){
		sendMissedCallConfirm();
		CurrentChoice = R.id.btn_calls_missed;
		if(mCheckBoxAll != null){
			mCheckBoxAll.setChecked(false);
		}
		m_clearListView.clearChoices();
		mLaySelectAll.setVisibility(View.GONE);
		mVDeleteSep.setVisibility(View.GONE);
		mBtnDelete.setVisibility(View.GONE);
		mVCancelSep.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		btnEdit.setVisibility(View.VISIBLE);
		vEditSep.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout2.setVisibility(View.GONE);
		
		
		setCurrentState(MISSED_CALL_STATE);
		allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
		m_missedcallListView.setVisibility(View.VISIBLE);
		m_recvcallListView.setVisibility(View.GONE);
		m_sentcallListView.setVisibility(View.GONE);
		m_listView.setVisibility(View.GONE);
		m_clearListView.setVisibility(View.GONE);
		m_clearMissedListView.setVisibility(View.GONE);
		m_clearRecvListView.setVisibility(View.GONE);
		m_clearSentListView.setVisibility(View.GONE);
		updateArray(MISSED_CALL_STATE);
		if(mCursor != null && mCursor.getCount() > 0){
			vEditSep.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			mTxtNoList.setVisibility(View.GONE);
		} else {
			vEditSep.setVisibility(View.INVISIBLE);
			btnEdit.setVisibility(View.INVISIBLE);
			mTxtNoList.setVisibility(View.VISIBLE);
			mTxtNoList.setText(getString(R.string.NO_MISSED));
		}
	}
	
	/**
	 * Same flow as allHandle for received calls, except that it does not clear the missed-call
	 * flag.
	 */
	private void recvHandle(){
		CurrentChoice = R.id.btn_calls_received;
		if(mCheckBoxAll != null){
			mCheckBoxAll.setChecked(false);
		}
		m_clearListView.clearChoices();
		mLaySelectAll.setVisibility(View.GONE);
		mVDeleteSep.setVisibility(View.GONE);
		mBtnDelete.setVisibility(View.GONE);
		mVCancelSep.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		btnEdit.setVisibility(View.VISIBLE);
		vEditSep.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout2.setVisibility(View.GONE);
		
		setCurrentState(RECEIVED_CALL_STATE);
		allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
		sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		m_missedcallListView.setVisibility(View.GONE);
		m_recvcallListView.setVisibility(View.VISIBLE);
		m_sentcallListView.setVisibility(View.GONE);
		m_listView.setVisibility(View.GONE);
		m_clearListView.setVisibility(View.GONE);
		m_clearMissedListView.setVisibility(View.GONE);
		m_clearRecvListView.setVisibility(View.GONE);
		m_clearSentListView.setVisibility(View.GONE);
		updateArray(RECEIVED_CALL_STATE);
		if(mCursor != null && mCursor.getCount() > 0){
			vEditSep.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			mTxtNoList.setVisibility(View.GONE);
		} else {
			vEditSep.setVisibility(View.INVISIBLE);
			btnEdit.setVisibility(View.INVISIBLE);
			mTxtNoList.setVisibility(View.VISIBLE);
			mTxtNoList.setText(getString(R.string.NO_RECV));
		}
	}
	
	/**
	 * Same flow as allHandle for sent calls, except that it does not clear the missed-call flag.
	 */
	private void sentHandle(){
		CurrentChoice = R.id.btn_calls_sent;
		if(mCheckBoxAll != null){
			mCheckBoxAll.setChecked(false);
		}
		m_clearListView.clearChoices();
		mLaySelectAll.setVisibility(View.GONE);
		mVDeleteSep.setVisibility(View.GONE);
		mBtnDelete.setVisibility(View.GONE);
		mVCancelSep.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		btnEdit.setVisibility(View.VISIBLE);
		vEditSep.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout2.setVisibility(View.GONE);
		
		setCurrentState(SENT_CALL_STATE);
		allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
		missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
		m_missedcallListView.setVisibility(View.GONE);
		m_recvcallListView.setVisibility(View.GONE);
		m_sentcallListView.setVisibility(View.VISIBLE);
		m_listView.setVisibility(View.GONE);
		m_clearListView.setVisibility(View.GONE);
		m_clearMissedListView.setVisibility(View.GONE);
		m_clearSentListView.setVisibility(View.GONE);
		m_clearRecvListView.setVisibility(View.GONE);
		updateArray(SENT_CALL_STATE);
		if(mCursor != null && mCursor.getCount() > 0){
			vEditSep.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			mTxtNoList.setVisibility(View.GONE);
		} else {
			vEditSep.setVisibility(View.INVISIBLE);
			btnEdit.setVisibility(View.INVISIBLE);
			mTxtNoList.setVisibility(View.VISIBLE);
			mTxtNoList.setText(getString(R.string.NO_SENT));
		}
	}
	
	/**
	 * Enters edit mode for the current state. It swaps the title bars and shows the select-all,
	 * delete and cancel controls, then shows the matching clear list with its choices reset and
	 * reloads its rows. Delete starts disabled until a row is checked.
	 */
	private void clearHandle(){
		CurrentChoice = R.id.recent_calls_btn_edit;
		
		mLaySelectAll.setVisibility(View.VISIBLE);
		mVDeleteSep.setVisibility(View.VISIBLE);
		mBtnDelete.setVisibility(View.VISIBLE);
		mVCancelSep.setVisibility(View.VISIBLE);
		mBtnCancel.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		vEditSep.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		titleLayout2.setVisibility(View.VISIBLE);
		mBtnDelete.setClickable(false);
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
		else
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
		// Looked up here rather than in onCreate, so mCheckBoxAll stays null until edit mode is
		// first entered, and the activity is attached as its listener each time.
		mCheckBoxAll = (CheckBox)findViewById(R.id.check_all);
		mCheckBoxAll.setOnCheckedChangeListener(this);
		if(mCheckBoxAll != null){
			mCheckBoxAll.setChecked(false);
		}

		if(getCurrentState() == ALL_CALL_STATE){
			m_clearListView.clearChoices();
			m_missedcallListView.setVisibility(View.GONE);
			m_recvcallListView.setVisibility(View.GONE);
			m_sentcallListView.setVisibility(View.GONE);
			m_listView.setVisibility(View.GONE);
			m_clearListView.setVisibility(View.VISIBLE);
			m_clearMissedListView.setVisibility(View.GONE);
			m_clearRecvListView.setVisibility(View.GONE);
			m_clearSentListView.setVisibility(View.GONE);
			updateArray(ALL_CALL_STATE);
		}else if(getCurrentState() == MISSED_CALL_STATE){
			m_clearMissedListView.clearChoices();
			m_missedcallListView.setVisibility(View.GONE);
			m_recvcallListView.setVisibility(View.GONE);
			m_sentcallListView.setVisibility(View.GONE);
			m_listView.setVisibility(View.GONE);
			m_clearListView.setVisibility(View.GONE);
			m_clearMissedListView.setVisibility(View.VISIBLE);
			m_clearRecvListView.setVisibility(View.GONE);
			m_clearSentListView.setVisibility(View.GONE);
			updateArray(MISSED_CALL_STATE);
		}else if(getCurrentState() == RECEIVED_CALL_STATE){
			m_clearRecvListView.clearChoices();
			m_missedcallListView.setVisibility(View.GONE);
			m_recvcallListView.setVisibility(View.GONE);
			m_sentcallListView.setVisibility(View.GONE);
			m_listView.setVisibility(View.GONE);
			m_clearListView.setVisibility(View.GONE);
			m_clearMissedListView.setVisibility(View.GONE);
			m_clearRecvListView.setVisibility(View.VISIBLE);
			m_clearSentListView.setVisibility(View.GONE);
			updateArray(RECEIVED_CALL_STATE);
		}else if(getCurrentState() == SENT_CALL_STATE){
			m_clearSentListView.clearChoices();
			m_missedcallListView.setVisibility(View.GONE);
			m_recvcallListView.setVisibility(View.GONE);
			m_sentcallListView.setVisibility(View.GONE);
			m_listView.setVisibility(View.GONE);
			m_clearListView.setVisibility(View.GONE);
			m_clearMissedListView.setVisibility(View.GONE);
			m_clearRecvListView.setVisibility(View.GONE);
			m_clearSentListView.setVisibility(View.VISIBLE);
			updateArray(SENT_CALL_STATE);
		}
	}
	
	/**
	 * Leaves edit mode by rerunning the current tab handler, which also reloads the list. It then
	 * unchecks select-all and clears that state's clear list; mCheckBoxAll is used without a null
	 * check, so clearHandle must have assigned it first.
	 */
	private void clearCancel(){
		if(getCurrentState() == ALL_CALL_STATE){
			allHandle();
			mCheckBoxAll.setChecked(false);
			m_clearListView.clearChoices();
		}else if(getCurrentState() == MISSED_CALL_STATE){
			missedHandle();
			mCheckBoxAll.setChecked(false);
			m_clearMissedListView.clearChoices();
		}else if(getCurrentState() == RECEIVED_CALL_STATE){
			recvHandle();
			mCheckBoxAll.setChecked(false);
			m_clearRecvListView.clearChoices();
		}else if(getCurrentState() == SENT_CALL_STATE){
			sentHandle();
			mCheckBoxAll.setChecked(false);
			m_clearSentListView.clearChoices();
		}
	}
	
	/**
	 * Any earlier dialog is dismissed before a new one is built. The dismiss listener reads the
	 * choice, and only a choice of 1 deletes the checked rows and returns to the plain list; any
	 * other choice keeps edit mode and the checks.
	 */
	private void confirmDelete(){
		if(deleteDialog != null)
			deleteDialog.dismiss();
		deleteDialog = new CDailogChooseType(CRecentCallsListActivity_backup.this, getString(R.string.CL_DELETE_T),
				getString(R.string.CL_DELETE_MSG),getString(R.string.DELETE), false,1);
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0){
				int select = ((CDailogChooseType)arg0).getSelect();
				CLogHelper.logi(TAG,"CYesNoDialog onDismiss() select = " + select);
				if(select == 1){
					deleteCurrentContact();
					clearCancel();
				} 
			}
		});
	}

	/**
	 * Checking checks every row of the current clear list and enables delete. Unchecking with
	 * mOneCheck false unchecks every row and disables delete. Unchecking with mOneCheck true,
	 * which comes from a single-row uncheck, leaves the rows alone and enables delete, and the row
	 * handler may disable it again afterwards. buttonView is never read, so a null argument is
	 * accepted.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mOneCheck = false;
			if (getCurrentState() == ALL_CALL_STATE) {
				for(int i = 0; i<m_clearListView.getCount(); i++){
					m_clearListView.setItemChecked(i, true);
				}
			} else if (getCurrentState() == MISSED_CALL_STATE) {
				for(int i = 0; i<m_clearMissedListView.getCount(); i++){
					m_clearMissedListView.setItemChecked(i, true);
				}
			} else if (getCurrentState() == RECEIVED_CALL_STATE) {
				for(int i = 0; i<m_clearRecvListView.getCount(); i++){
					m_clearRecvListView.setItemChecked(i, true);
				}
			} else if (getCurrentState() == SENT_CALL_STATE) {
				for(int i = 0; i<m_clearSentListView.getCount(); i++){
					m_clearSentListView.setItemChecked(i, true);
				}
			}
			mBtnDelete.setClickable(true);
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
		else
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
		} else {
			if(mOneCheck == false){
				if (getCurrentState() == ALL_CALL_STATE) {
					for(int i = 0; i<m_clearListView.getCount(); i++){
						m_clearListView.setItemChecked(i, false);
					}
				} else if (getCurrentState() == MISSED_CALL_STATE) {
					for(int i = 0; i<m_clearMissedListView.getCount(); i++){
						m_clearMissedListView.setItemChecked(i, false);
					}
				} else if (getCurrentState() == RECEIVED_CALL_STATE) {
					for(int i = 0; i<m_clearRecvListView.getCount(); i++){
						m_clearRecvListView.setItemChecked(i, false);
					}
				} else if (getCurrentState() == SENT_CALL_STATE) {
					for(int i = 0; i<m_clearSentListView.getCount(); i++){
						m_clearSentListView.setItemChecked(i, false);
					}
				}
				mBtnDelete.setClickable(false);
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
		else
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));			
			} else {
				mBtnDelete.setClickable(true);
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
		else
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
			}
		}
	}
	
	/**
	 * Collects the checked positions of the visible clear list into four parallel arrays, deletes
	 * those rows from the database using the method that matches the state, then reloads and
	 * resets the selection.
	 */
	public void deleteCurrentContact(){
		CLogHelper.logi(TAG,"deleteCurrentContact()");
		SparseBooleanArray arrlist = null;
		if (getCurrentState() == ALL_CALL_STATE) {
			arrlist = m_clearListView.getCheckedItemPositions();
		} else if (getCurrentState() == SENT_CALL_STATE) {
			arrlist = m_clearSentListView.getCheckedItemPositions();
		} else if (getCurrentState() == RECEIVED_CALL_STATE) {
			arrlist = m_clearRecvListView.getCheckedItemPositions();
		} else if (getCurrentState() == MISSED_CALL_STATE) {
			arrlist = m_clearMissedListView.getCheckedItemPositions();
		}
		// The arrays are sized by every entry in the check-state array, not only the true ones.
		// Positions whose value is false leave their slot null; for example, keys 0, 1, 2 with
		// values true, false, true give arrays of length 3 with slot 1 null.
		int iSz = arrlist.size();
		String[] removeIndex = new String[iSz];
        String[] removeDbNumber = new String[iSz];
        String[] removeCount = new String[iSz];
        String[] removeCallType = new String[iSz];
        
		for (int i = 0; i < arrlist.size(); i++) {
			// An empty list has no DTOs to map the positions to, so collection stops.
			if(m_array_calllog_DTO.size() <= 0){
				break;
			}
			
			if (arrlist.valueAt(i)) {
				// keyAt gives the row position, which indexes the shared list directly because
				// every adapter shows it in list order.
				CCall_logDTO CallDTO = m_array_calllog_DTO.get(arrlist.keyAt(i));				
				removeIndex[i] = String.valueOf(CallDTO.getIndex());
				removeDbNumber[i] = String.valueOf(CallDTO.getNumber());
				removeCount[i] = String.valueOf(CallDTO.getCount());
				removeCallType[i] = String.valueOf(CallDTO.getType());
			}
		}
		
		// The length is zero only when no check entries exist, in which case no database call is
		// made.
		if (removeIndex.length > 0){
            switch (getCurrentState()){
            // The all filter deletes by index, number and count; the three typed filters also pass
            // the call type.
            case CUR_CALLLOG_STATE_ALL:
            	mCallLogDBAdapter.DeleteCallLogByNumber(removeIndex, removeDbNumber, removeCount);
				break;
            case CUR_CALLLOG_STATE_DIALED:
            case CUR_CALLLOG_STATE_RECEIVED:
            case CUR_CALLLOG_STATE_MISSED:
            	mCallLogDBAdapter.DeleteCallLogByType(removeIndex, removeDbNumber, removeCount, removeCallType);				
            	break;
			}
        }
		
		// Reloads the same filter so the deleted rows disappear, then clears the checks; the
		// dismiss listener then calls clearCancel, which reloads once more.
		if (getCurrentState() == ALL_CALL_STATE) {
			updateArray(ALL_CALL_STATE);
			mCheckBoxAll.setChecked(false);
			m_clearListView.clearChoices();
		}else if (getCurrentState() == MISSED_CALL_STATE) {
			updateArray(MISSED_CALL_STATE);
			mCheckBoxAll.setChecked(false);
			m_clearMissedListView.clearChoices();
		}else if (getCurrentState() == SENT_CALL_STATE) {
			updateArray(SENT_CALL_STATE);
			mCheckBoxAll.setChecked(false);
			m_clearSentListView.clearChoices();
		}else if (getCurrentState() == RECEIVED_CALL_STATE) {
			updateArray(RECEIVED_CALL_STATE);
			mCheckBoxAll.setChecked(false);
			m_clearRecvListView.clearChoices();
		}
	}
	
	/**
	 * Offers a single "clear" option, using getParent() as the dialog context. Choosing it (index
	 * 0) removes every call-log row from the database under a progress dialog, then switches to
	 * the all-calls state and reloads.
	 */
	public void cleaeCallLog_dialog()
    {
		if(Dialog != null)
			Dialog.dismiss();
		Dialog = new CSelectDialog(getParent(),getResources().getString(R.string.CLEAR), new String[] {
				getString(R.string.PN_CLEAR) });
		Dialog.show();
		Dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0){
				int select = ((CSelectDialog)arg0).getSelect();
				switch (select)
            	{
					case 0: // delete all call log
					m_ProgressDialog = new CProgress( getParent(), null, getString(R.string.PN_DELETE));
					mCallLogDBAdapter.removeAllCallLog();
					CLogHelper.logv(TAG,"***** Delete All Call Log***** ");
					// Sets the all state directly instead of going through allHandle, so only the
					// views named here change.
					setCurrentState(ALL_CALL_STATE);
					allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
					missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
					m_missedcallListView.setVisibility(View.GONE);
					m_listView.setVisibility(View.VISIBLE);
					updateArray( CUR_CALLLOG_STATE_ALL );
					m_ProgressDialog.dismiss();
					break;
					default:
					break;
            	}
			}
		});
    }
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,long id){
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent){
	}
	
	/**
	 * Shared by the four plain lists; position indexes the shared list. Builds an intent for a
	 * detail screen chosen by the row's location value (0 or 1) and starts it for a result.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			
			// A click that ends a swipe, or any click while in CANCEL_STATE, opens nothing.
			if ((swipeDetector != null && swipeDetector.mSwiping) || getCurrentState() == CANCEL_STATE) {
       		 return;
			}
			
			Intent intent = null;
			int iIdx = 0;
			String strName = "";
			String strCnt = "";
			String strNumber = "";
			int iIsname = 0;
			int iLocation = 0;

			iIdx = m_array_calllog_DTO.get( position ).getIndex();
			strName = m_array_calllog_DTO.get( position ).getName();
			strCnt = m_array_calllog_DTO.get( position ).getCount();
			strNumber = m_array_calllog_DTO.get( position ).getNumber();
			CLogHelper.logd(TAG,"dev0101___iIdx = "+iIdx +",strName = "+strName + " strCnt="+strCnt+" strNumber="+strNumber);
			// iIsname is 1 only when the stored name equals the name found for the number in the
			// device contacts; empty or null names leave it 0.
			if(strName!=null && strName.equals("") ==false)
			{
				String str = "";
				str = CDeviceSyncContacts.instance().getSearchNameByNumber( view.getContext(), strNumber );
				if( strName.equals(str)){iIsname = 1;}
				else {iIsname = 0;}
			}
			iLocation =  m_array_calllog_DTO.get( position ).getLocation();
			CLogHelper.logd(TAG," Read position in AdapterView, position= "+position+", strTmp = "+strName+ " Count="+strCnt);
			CLogHelper.logd(TAG," Read ArrayList<CCall_logDTO> m_array_calllog_DTO, iKeyIdx= "+iIdx+", iIsname= "+iIsname);
			CLogHelper.logd(TAG,"[RecentCallsListActivity] iLocation = "+ iLocation);
			
			if( m_PickSingle!=null && m_PickSingle.length() > 0){
				// Location 0 opens the plain detail screen and location 1 the SIM detail screen;
				// the pick-single value from the caller is passed through.
				if(iLocation == 0)
					intent = new Intent(CRecentCallsListActivity_backup.this, CRecentCallsDetailList.class);
				else if(iLocation == 1)
					intent = new Intent(CRecentCallsListActivity_backup.this, CRecentCallsDetailSimList.class);
				intent.putExtra( "_calling_class", "CRecentCallsListActivity");
				intent.putExtra( "__contact_pick_single_req", m_PickSingle);
				intent.putExtra( "_calllog_index", iIdx);
				intent.putExtra( "_calllog_state", getCurrentState());
				intent.putExtra( "_calllog_isname", iIsname );
				intent.putExtra( "_calllog_fullname", strName );
				// The stored count must be a decimal integer string, otherwise parseInt throws
				// NumberFormatException.
				intent.putExtra( "_calllog_iscount", Integer.parseInt(strCnt) );
			}else{
				if(iLocation == 0)
					intent = new Intent(CRecentCallsListActivity_backup.this, CRecentCallsDetailList.class);
				else if(iLocation == 1){
					intent = new Intent(CRecentCallsListActivity_backup.this, CRecentCallsDetailSimList.class);
					// A SIM row needs the SIM index from the contacts database; if none is found,
					// the plain detail screen is opened instead, without a SIM index extra.
					String idx = getSimIndexFromContact(strName, strNumber, iLocation);
					if(idx != null){
						int iSimIndex = Integer.parseInt(idx);
						intent.putExtra("_calllog_simindex", iSimIndex);
					}else
						intent = new Intent(CRecentCallsListActivity_backup.this, CRecentCallsDetailList.class);	
				}
				intent.putExtra( "_calling_class", "CRecentCallsListActivity");
				intent.putExtra( "__contact_pick_single_req", "false");
				intent.putExtra( "_calllog_index", iIdx);
				intent.putExtra( "_calllog_state", getCurrentState());
				intent.putExtra( "_calllog_isname", iIsname );
				intent.putExtra( "_calllog_fullname", strName );
				intent.putExtra( "_calllog_iscount", Integer.parseInt(strCnt) );
			}
			if(intent != null){
				// Request code 1; the result comes back through onActivityResult.
				CRecentCallsListActivity_backup.this.startFullActivityForResult(intent, 1);
			}
		}
	};
	
	/**
	 * Finds the contact row id for name, number and location, reads that row, and returns its
	 * column 2 only when its column 1 matches location. It returns null when no row id is found,
	 * the locations differ, or reading throws. Column 6 is read only for logging.
	 */
	private String getSimIndexFromContact( String name, String phoneNumber, int location ){
		String result = null;
		Cursor cursor = null;
		String str_simindex = null;

		String strRowID = mContactDBAdapter.getRowIDByNumberAndLocation(name, phoneNumber, location);
		if( strRowID!=null && strRowID.length()>0){
			int rowID = Integer.parseInt(strRowID);
			try{
				cursor = mContactDBAdapter.getRowInfoCursor( rowID );
				if( cursor != null ){
					int loc = cursor.getInt( 1 );
					if( loc == location ){
						result = cursor.getString( 6 );
						str_simindex = cursor.getString( 2 );
					}
					CLogHelper.logd(TAG,"[getNameFromContact] result = "+result+" loc = "+loc + " location= "+location);
				}
			}catch(Exception e){
				CLogHelper.loge(TAG,"[getNameFromContact] Cursor error && result is null");
			}
			
			// The cursor is closed whether or not reading succeeded, and a failure to close is
			// only logged.
			if( cursor != null ){
				try{
					CLogHelper.logd(TAG, "Try Cursor.close();");
					cursor.close();
				}catch (Exception e){
					CLogHelper.loge(TAG,"Cursor Close Exception = "+e.getMessage());
				}
			}
		}
		CLogHelper.logd(TAG,"[getNameFromContact] result = "+result + " location= "+location);
		return str_simindex;
	}
	
	/**
	 * Closes this screen on the app-finish and change-tab actions; every other action is ignored.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context inContext, Intent intent){
			CLogHelper.logi(TAG,"BrocastReceiver = " + intent.getAction());
			if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")){
				finish();
				return;
			}else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_CHANGE_TAB_")) {
				finish();
				return;
			}
			else{
				return;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the detail screen is forwarded to this screen's caller as RESULT_OK
		// with the same data, and this screen closes; other result codes are only passed on to
		// super.
		if(resultCode == 1){
			setResult( RESULT_OK, data );
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Scans every row without stopping early and returns false if any row is unchecked. An empty
	 * list returns true; for three rows with the second unchecked, it returns false.
	 */
	private boolean isAllCheckboxChecked(ListView typeListView)
	{
		boolean isAllChecked = true;
		for(int i = 0; i < typeListView.getCount(); i++) {
			boolean isCurItemChecked = typeListView.isItemChecked(i);
			
			if(isCurItemChecked == false) {
				isAllChecked = false;
			}
		}
		
		return isAllChecked;
	}
	
	/**
	 * Writes a zero missed count and a false flag to the "sat_pref" preferences, committing
	 * synchronously, then broadcasts the missed-call notification action with the flag false.
	 * allHandle and missedHandle call it, so every visit to those tabs, including on resume,
	 * clears the indicator.
	 */
	private void sendMissedCallConfirm() {
		SharedPreferences sPref = getSharedPreferences("sat_pref", 0);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean("is_exist_missed_call", false);
		editor.putInt("missed_call_count", 0);
		editor.commit();
		
		Intent intent = new Intent("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
		intent.putExtra("is_exist_missed_call", false);
		
		sendBroadcast(intent);
	}
	
}
