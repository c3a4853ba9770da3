/*
 * Shows one call-log entry that belongs to a SIM-stored contact: its name, SIM index, number and a
 * list of call rows from the call-log database. onCreate reads the launch extras and opens the
 * call-log and contact adapters, then fills the views, finds the matching contact row and
 * registers a receiver, in that order. Tapping the number opens a dialog to call, send a message
 * or copy the contact to the phone book. When the screen comes back from a call or the edit page,
 * onResume and onWindowFocusChanged reload the contact, rewrite changed call-log rows and may hand
 * over to CRecentCallsDetailList. The copy runs saveContact on a worker thread that reports back
 * through m_Handler, and onDestroy releases every cursor and adapter.
 */
package kr.co.eltador.satphone.phone;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CEditPage;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;
import kr.co.eltador.util.Utility;

public class CRecentCallsDetailSimList extends CActivity
{
	/**
	 * Menu id that onOptionsItemSelected matches to open the contact edit page.
	 */
	private static final int OPTIONMENU_EDIT = Menu.FIRST;
	private static final String TAG = "CRecentCallsDetailSimList";
	/**
	 * Duration argument passed to CNotiDialog for both notices this activity shows.
	 */
	private static final int NOTI_TIME = 2000;
	
	private TextView mtvName;
	private TextView mtvNumber;
	
	private TextView mtvIndex;
	private LinearLayout mLayoutLog;
	private LinearLayout mLayNumber;
	
	private CContactsDBAdapter mContactDBAdapter;
	private CCalllogDBAdapter	mCallLogDBAdapter;
	
	/**
	 * Call-log index of the entry on screen: it comes from the launch extra and is replaced by
	 * getCallLogLastIndex after a call.
	 */
	private int miIdx;
	/**
	 * Contact row id found by initInfomationFromContact; it stays 0 when no contact matches, and
	 * releaseResource sets it to -1.
	 */
	private int miRowID;
	/**
	 * SIM index of the contact, -1 when none is known; upDateCallLogInfo hands over to
	 * CRecentCallsDetailList when it is -1.
	 */
	private int miSimIndex;
	/**
	 * Call-log state from the launch extra, passed on unchanged whenever this screen hands over to
	 * CRecentCallsDetailList.
	 */
	private int iState;
	/**
	 * Number of rows initCallHistory draws; it grows by one when a call adds a new call-log entry.
	 */
	private int miHistoryCnt;
	private String mstrNumber;		// number
	private String mstrName;		// name
	
	private Cursor mContactRowCursor = null;
	private Cursor mContactDataCursor = null;
	
	/**
	 * Location column of the contact row; 1 marks a row whose SIM index and name
	 * onWindowFocusChanged reads. It is passed on to the call and message screens.
	 */
	private int miLocation = 1;
	/**
	 * One-shot flag that asks the next focus gain (or upDateCallLogInfo) to reload contact and
	 * call-log data; each consumer clears it before working.
	 */
	private boolean mbIsCalling = false;
	
	private String m_strCallingClass;
	/**
	 * Pick-mode flag as a string; only the exact value "true" turns pick mode on in
	 * makePhoneNumberOption.
	 */
	private String m_PickSingle;
	
	private CProgress m_ProgressDialog = null;
	
	/**
	 * Set when a call is started from this screen, so onResume redraws the newest call-log row.
	 */
	boolean mIsComeCall = false;
	/**
	 * Set when the edit page is opened and cleared if it is cancelled, so onResume refreshes only
	 * after an edit that was not cancelled.
	 */
	boolean mSaveContact = false;
	
	/**
	 * Location read from the call-log entry; the contact lookups use it to find the matching
	 * contact row.
	 */
	private int mSimLocation = 0;
	
	private Cursor m_ContactCursor = null;
	
	private boolean mReceiverRegistered = false;
	
	String mMasterName = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.call_log_detail_view_sim);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			m_strCallingClass = intent.getStringExtra("_calling_class");
			CLogHelper.logi(TAG, "onCreate() m_strCallingClass = " + m_strCallingClass);
			// The pick request is read only when the list activity launched this screen; otherwise
			// m_PickSingle stays null and pick mode is off.
			if (m_strCallingClass != null && m_strCallingClass.length() > 0 
					&& m_strCallingClass.equals("CRecentCallsListActivity"))
			{
				m_PickSingle = intent.getStringExtra("__contact_pick_single_req");
				CLogHelper.logi(TAG, "onCreate() m_PickSingle = " + m_PickSingle);
			}
			
			// Missing extras default to call-log index 0, count 0 and SIM index -1.
			miIdx = intent.getIntExtra("_calllog_index", 0);
			iState = intent.getIntExtra("_calllog_state", 0);
			miHistoryCnt = intent.getIntExtra("_calllog_iscount", 0);
			miSimIndex = intent.getIntExtra("_calllog_simindex", -1);
			mMasterName = intent.getStringExtra("_calllog_fullname");
			CLogHelper.logd(TAG, "get miIdx= " + miIdx + ", iState = " + iState);
			
			
		}
		
		// If either adapter fails to open, the activity finishes and returns before any view is
		// looked up.
		mCallLogDBAdapter = new CCalllogDBAdapter(this);
		if (mCallLogDBAdapter != null)
		{
			try
			{
				mCallLogDBAdapter.open();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "mCallLogDBAdapter open Exception");
				finish();
				return;
			}
		}
		
		mContactDBAdapter = new CContactsDBAdapter(this);
    	if (mContactDBAdapter != null)
    	{
    		try
    		{
    			mContactDBAdapter.open();
    		}
    		catch (Exception e)
    		{
    			CLogHelper.loge(TAG, "mContactDB open Exception");
    			finish();
    			return;
    		}
    	}
		
		// mLayoutLog must exist before initCallHistory, which clears and fills it. initCallHistory
		// also sets mstrNumber and mSimLocation, which initInfomationFromContact needs.
		mLayoutLog = (LinearLayout) findViewById(R.id.calllog_calltime_date_listview);
		initCallHistory();
		
		// On a fresh create this cursor is still null, so the close only guards against a reused
		// instance.
		if (m_ContactCursor != null)
    	{
    		m_ContactCursor.close();
    	}
		if (m_ContactCursor == null)
		{
			m_ContactCursor = mContactDBAdapter.getAllContactsRowInfo();
		}
		if (m_ContactCursor == null)
		{
			CLogHelper.loge(TAG, "m_ContactCursor is NULL");
		}
		
		// This call sets miRowID, and the two queries below depend on it; with no matching contact
		// they query row 0.
		initInfomationFromContact();
		
		// initInfomationFromContact may already have opened mContactDataCursor, so it is closed
		// before the re-query below.
		if (mContactRowCursor != null)
    	{
    		mContactRowCursor.close();
    	}
		mContactRowCursor = mContactDBAdapter.getRowInfoCursor(miRowID);
		CLogHelper.logd(TAG, "[onCreate] mContactRowCursor = " + mContactRowCursor);
		CLogHelper.logd(TAG, "[onCreate] miRowID = " + miRowID);
		
		if (mContactDataCursor != null)
    	{
    		mContactDataCursor.close();
    	}
		mContactDataCursor = mContactDBAdapter.getDataInfoCursor(miRowID);
		
		CLogHelper.logd(TAG, "[onCreate] mContactDataCursor = " + mContactDataCursor);
		
		// Until the SIM copy finishes, a notice is shown; needFinish is false, so the screen stays
		// open.
		if(!CAppMain.SIM_COPY_COMPLETE){
			makeResultNotitMsg(getString(R.string.CT_NOT_COPY_FROM_SIM), NOTI_TIME, false, false);
		}
		
		// Bluetooth disconnect goes through m_Handler so the progress dialog is dismissed before
		// finishing, while app finish closes the screen directly.
		IntentFilter Intentfilter = new IntentFilter();
		Intentfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Intentfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, Intentfilter);
		mReceiverRegistered = true;
		
	}
	
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Runs when one of the two registered actions arrives; any other action leaves msg
			// null and nothing is sent.
			CLogHelper.logi(TAG, "onReceive() getAction16 = " + intent.getAction());
			
			Message msg = null;
			
			if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()))
			{
				msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
			}
			else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction()))
			{
				finish();
			}
			
			if (msg != null)
			{
				m_Handler.sendMessage(msg);
			}
		}
		
	};
	
	/**
	 * Message BT_DISCONNECTED comes from the receiver above, and message 5 comes from saveContact.
	 */
	private Handler m_Handler = new Handler()
	{

		// The handler is built while the activity is constructed, so it runs on that thread; the
		// worker thread in copyToPhone uses it to reach the views.
		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
				
				switch (msg.what)
				{
					// Bluetooth disconnected
					case CGlobalDef.BT_DISCONNECTED:
					{
						CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
						if (m_ProgressDialog != null)
						{
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						finish();
						break;
					}
					// Contact saved
					case 5:
					{
						// Closes the progress dialog made by copyToPhone and shows a success
						// notice without finishing the screen.
						if (m_ProgressDialog != null)
						{
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_SAVED), 
								NOTI_TIME, false, true);
						break;
					}
				}
			}
		}
		
	};
	
	@Override
	protected void onDestroy()
	{
		// mReceiverRegistered is set only after registration in onCreate, and nulling the field
		// makes a second pass skip the unregister.
		if (m_BroadcastReceiver != null && mReceiverRegistered)
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		
		releaseResource();
		
		super.onDestroy();
	}

	/* onResume
	 *  - save contact 후 복귀해서 받는 콜인지, 단순히 복귀해서 받는콜인지 판단함
	 */
	@Override
	protected void onResume() {
		// mIsComeCall is checked first. After a call, mbIsCalling stays set here, and
		// onWindowFocusChanged consumes it later. After an edit, upDateCallLogInfo consumes it at
		// once, so the focus handler does nothing.
		if(mIsComeCall){
			mIsComeCall = false;
			updateCallHistory();
		}
		else if(mSaveContact){
			mSaveContact = false;
			mbIsCalling = true;
			upDateCallLogInfo();
		}
		
		
		super.onResume();
	}

	/* upDateCallLogInfo
	 * - refresh the call history after returning from the contact edit page<br>
	 * - open CRecentCallsDetailList when no SIM index is left<br>
	 */
	public void upDateCallLogInfo(){
		
		int tempIdx;
		
		// The body runs once per flag; clearing it first stops onWindowFocusChanged from repeating
		// the reload.
		if (mbIsCalling)
		{
			mbIsCalling = false;

			CLogHelper.logd(TAG, "[upDateCallLogInfo] miRowID = " + miRowID);
			CLogHelper.logd(TAG, "[upDateCallLogInfo] before miIdx = " + miIdx);
			tempIdx = miIdx;
			CLogHelper.logd(TAG, "[upDateCallLogInfo] mCallLogDBAdapter = " + mCallLogDBAdapter + " mContactDBAdapter = " + mContactDBAdapter);
			if (mCallLogDBAdapter != null && mContactDBAdapter != null)
			{ 
				// Re-query the current contact's row and data cursors so later reads see the
				// edited values.
				mContactRowCursor = mContactDBAdapter.getRowInfoCursor(miRowID);
				mContactDataCursor = mContactDBAdapter.getDataInfoCursor(miRowID);
				
				CLogHelper.logd(TAG, "[upDateCallLogInfo] after miIdx = " + miIdx);
				if (miIdx != tempIdx)	
				{
					miHistoryCnt++;
				}
			}
			
			// updateCallHistory_2 re-reads entry miIdx and recomputes miSimIndex from the contact
			// database; it becomes -1 when no contact at that location still matches.
			updateCallHistory_2();
			
			// With no SIM contact left, the entry is shown by CRecentCallsDetailList with the same
			// index and state, and this screen finishes. _calllog_isname is 1 only when a
			// non-empty name remains.
			if (miSimIndex == -1)
			{
				Intent intent = new Intent(CRecentCallsDetailSimList.this, CRecentCallsDetailList.class);
				intent.putExtra("_calling_class", "CRecentCallsListActivity");
				intent.putExtra("__contact_pick_single_req", "false");
				intent.putExtra("_calllog_index", miIdx);
				intent.putExtra("_calllog_state", iState);
				if (mstrName == null || mstrName.equals(""))
				{	
					intent.putExtra("_calllog_isname", 0);
				}
				else
				{
					intent.putExtra("_calllog_isname", 1);
				}
				
				intent.putExtra("_calllog_iscount", 1);
				intent.putExtra("_calllog_fullname", mstrName);
				
				if (intent != null)
				{
					startFullActivity(intent);
					finish();
				}
			}
		}
	}
	
	/**
	 * Returns the SIM index (column 2) of the contact found by name, number and location, or null.
	 * The row's location (column 1) must equal the requested location, and the name in column 6 is
	 * only logged. Example: a lookup with location 1 that hits a row with location 0 returns null.
	 */
	private String getSimIndexFromContact(String name, String phoneNumber, int location)
	{
		String result = null;
		Cursor cursor = null;
		String str_simindex = null;
		String strRowID = mContactDBAdapter.getRowIDByNumberAndLocation(name, phoneNumber, location);
		
		// A null or empty row id skips the query and returns null.
		if (strRowID != null && strRowID.length() > 0)
		{
			int rowID = Integer.parseInt(strRowID);
			try
			{
				cursor = mContactDBAdapter.getRowInfoCursor(rowID);	
				if (cursor != null)
				{
					int loc = cursor.getInt(1);
					if(loc == location) {
						result = cursor.getString(6);
						str_simindex = cursor.getString(2);
					}	
					CLogHelper.logd(TAG, "[getNameFromContact] result = " + result+ " loc = " +loc + 
							" location= " + location);
				}
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "[getNameFromContact] Cursor error && result is null");
			}
						
			// The cursor is closed even when reading it threw, and a failed close is only logged.
			if (cursor != null)
			{
				try
				{
					CLogHelper.logd(TAG, "Try Cursor.close();");
					cursor.close();
				}
				catch (Exception e)
				{
					CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage());
				}
			}
		}
		
		CLogHelper.logd(TAG, "[getNameFromContact] result = " + result+ " location= " + location);
		
		return str_simindex;
	}
	
	/**
	 * Looks for a contact at mSimLocation that holds the current mstrNumber. If one is found, it
	 * adopts that row's name (column 6), location (column 1) and SIM index (column 2). It returns
	 * true only when the adapter is open and a row id was found.
	 */
	private boolean searchOtherNumberAndChangeCalllog()
	{
		boolean bRet = false;
		String rowID= null;
		
		CLogHelper.logd(TAG, "[mstrNumber= " + mstrNumber);
		
		if (mContactDBAdapter != null)
		{
			rowID = mContactDBAdapter.getRowIDByNumberAndLocation(
					mstrNumber , mSimLocation);
			CLogHelper.logd(TAG, "[]  New rowID = " + rowID + " name = "+ mstrName + " mstrNumber = " + mstrNumber+ " mSimLocation=" + mSimLocation);
			if (rowID != null)
			{
				if (m_ContactCursor != null)
				{
					m_ContactCursor.close();
				}
				// The lookup yields a row id string, so the row itself is fetched with an _ID
				// selection.
				m_ContactCursor = mContactDBAdapter.do_query_row("_ID="+rowID, null, "_ID ASC");
				
				if (m_ContactCursor != null)
				{
					int Count = m_ContactCursor.getCount();
					String strName;
					int sim_index;
					
					CLogHelper.logd(TAG, "[SAVE_FROM_CALL] getCount = " + Count);
					
					// An empty result leaves name, location and SIM index unchanged, but the
					// method still returns true because rowID was non-null.
					if (Count > 0)
					{
						m_ContactCursor.moveToFirst();
						strName = m_ContactCursor.getString(6);
						mSimLocation = m_ContactCursor.getInt(1);
						sim_index = m_ContactCursor.getInt(2);
						CLogHelper.logd(TAG, "[SAVE_FROM_CALL] strName = " + strName);
						CLogHelper.logd(TAG, "[SAVE_FROM_CALL] mSim_index = " + sim_index);
						mstrName = strName;
						miSimIndex = sim_index;
					}
				}
				
				CLogHelper.logd(TAG, "[]  New rowID = " + rowID + " name = "+ mstrName + " mstrNumber = " + mstrNumber+ " mSimLocation=" + mSimLocation);
				CLogHelper.logd(TAG, "[]  New rowID = " + rowID + " name = "+ mstrName + " mstrNumber = " + mstrNumber+ " mSimLocation=" + mSimLocation);

				CLogHelper.logd(TAG, "[]  New rowID = " + rowID + " name = "+ mstrName + " mstrNumber = " + mstrNumber+ " mSimLocation=" + mSimLocation);
			}
			
			bRet = true;
		}
		
		
		if (rowID == null)
		{
			bRet = false;
		}
		
		return bRet;
	}
	/* onWindowFocusChanged
	 * - after executing call, check name information<br>
	 * - if the caller name and the current name are different,<br>
	 *    UPDATE!!<br>
	 *  <br>
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		String simIndex;
		String strFullName;
		String number;
		int tempIdx;
		String beforeName = null;
		boolean bRet;	// for update DB
		boolean changeInfo = false;
		
		
		boolean changeNumberInfo = false;
		
		int m_current_loc_id = 0;
		
		// Work happens only on focus gain with mbIsCalling set. The flag was set when a call was
		// started from the number dialog, and clearing it makes this run once per call.
		if (hasFocus)
		{
			if (mbIsCalling)
			{
				mbIsCalling = false;
				CLogHelper.logd(TAG, "[onWindowFocusChanged] Start!");
				CLogHelper.logd(TAG, "[onWindowFocusChanged] miRowID = " + miRowID);
				CLogHelper.logd(TAG, "[onWindowFocusChanged] before miIdx = " + miIdx);
				tempIdx = miIdx;
				CLogHelper.logd(TAG, "[onWindowFocusChanged] mCallLogDBAdapter = " + mCallLogDBAdapter + " mContactDBAdapter = " + mContactDBAdapter);
				if (mCallLogDBAdapter != null && mContactDBAdapter != null)
				{
					if (mContactRowCursor != null)
					{
						mContactRowCursor.close();
					}
					mContactRowCursor = mContactDBAdapter.getRowInfoCursor(miRowID);
					if (mContactDataCursor != null)
					{
						mContactDataCursor.close();
					}
					mContactDataCursor = mContactDBAdapter.getDataInfoCursor(miRowID);
					
					
					// miIdx moves to the newest call-log entry; if it differs from the index shown
					// before, the call added an entry and the history count grows.
					miIdx = mCallLogDBAdapter.getCallLogLastIndex();
					CLogHelper.logd(TAG, "[onWindowFocusChanged] after miIdx = " + miIdx);
					
					
					if (miIdx != tempIdx)	
					{
						// a new call log entry was added
						miHistoryCnt++;
						
					}
				}
				
				// Only the newest entry is redrawn; the earlier rows from initCallHistory are
				// removed.
				updateCallHistory();
				
				CLogHelper.logd(TAG, "[onWindowFocusChanged] name = " + mstrName + " mstrNumber = " + mstrNumber);
				if (mContactRowCursor != null)
				{
					mContactRowCursor.moveToFirst();
					miLocation = mContactRowCursor.getInt(1);
					CLogHelper.logd(TAG, "[onWindowFocusChanged] miLocation = " + miLocation);
					
					// Only a row with location 1 refreshes the SIM index and name. Example:
					// mstrName "A" and a stored name "B" set changeInfo, with beforeName "A" and
					// mstrName "B".
					if (miLocation == 1)
					{	
						simIndex = mContactRowCursor.getString(2);
						strFullName = mContactRowCursor.getString(6);
						CLogHelper.logd(TAG, "[onWindowFocusChanged] simIndex = " + simIndex + " , strFullName = " + strFullName);
						mtvIndex.setText(simIndex);
						mtvName.setText(strFullName);
						
						// A null current name also counts as a change, with beforeName left null.
						if (mstrName == null)
						{
							changeInfo = true;
							beforeName = mstrName;
							mstrName = strFullName;
							CLogHelper.logd(TAG, "[onWindowFocusChanged] change name [beforeName = " + beforeName + " after = " + mstrName);
						}
						else if (!mstrName.equals(strFullName))
						{				
							changeInfo = true;
							beforeName = mstrName;
							mstrName = strFullName;
							CLogHelper.logd(TAG, "[onWindowFocusChanged] change name [beforeName = " + beforeName + " after = " + mstrName);
						}
						
						// The SIM index is parsed from column 2's string, so a non-numeric value
						// would throw here.
						miSimIndex = Integer.parseInt(simIndex);
						
					}
				}
				
				if (mContactDataCursor != null)
				{
					mContactDataCursor.moveToFirst();
					number = mContactDataCursor.getString(5);
					
					// The id read from column 0 is replaced at once by miIdx, so
					// updateCallLogDB_Name receives the newest call-log index.
					m_current_loc_id = mContactDataCursor.getInt(0);
					m_current_loc_id = miIdx;
					
					CLogHelper.logd(TAG, "[onWindowFocusChanged] number = " + number);
					mtvNumber.setText(number);
					
					// A different stored number replaces mstrNumber before the call-log rows are
					// searched by number.
					if(!mstrNumber.equals(number)){
						changeNumberInfo = true;
						CLogHelper.logd(TAG, "[onWindowFocusChanged] change number [beforeName = " + mstrNumber + " after = " + number);
						mstrNumber = number;
					}
				}
				
				// A name change takes precedence; the number branch runs only when the name is
				// unchanged.
				if (changeInfo)	
				{ 
					updateCallLogDB_Name(beforeName, m_current_loc_id);
					
				}
				else if(changeNumberInfo){
					
					bRet = searchOtherNumberAndChangeCalllog();
					
					// If no other contact holds the new number, matching call-log rows lose their
					// name and location (set to 0). The entry is then reopened in
					// CRecentCallsDetailList with _calllog_isname 0.
					if(!bRet){
						updateCallLogDB_Location(true); // 삭제
						
						Intent intent = new Intent(CRecentCallsDetailSimList.this, CRecentCallsDetailList.class);
						intent.putExtra("_calling_class", "CRecentCallsListActivity");
						intent.putExtra("__contact_pick_single_req", "false");
						intent.putExtra("_calllog_index", miIdx);
						intent.putExtra("_calllog_state", iState);
						intent.putExtra("_calllog_isname", 0);
						intent.putExtra("_calllog_iscount", 1);
						intent.putExtra("_calllog_fullname", mstrName);
						
						if (intent != null)
						{
							startFullActivity(intent);
							finish();
						}
						// Returning here skips super.onWindowFocusChanged because the screen is
						// finishing.
						return;
					}
					else{
						// Another contact owns the number, so matching rows are rewritten with
						// their own stored values.
						updateCallLogDB_Location(false);
					}					
				}		
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onBackPressed()
	{
		// If the default back handling throws, the activity is finished directly instead.
		try
		{
			super.onBackPressed();
		}
		catch (Exception e)
		{
			super.finish();
		}
	}
	
	private void releaseResource()
	{
		// Each cursor and adapter is closed in its own try, so one failed close does not stop the
		// others, and every field is nulled after closing.
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		
		miRowID = -1;
		
		if (m_ContactCursor != null)
		{
			try
			{
				CLogHelper.logd(TAG, "Try m_ContactCursor.close();");
				m_ContactCursor.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage());
			}
			m_ContactCursor = null;
		}
		
		if (mContactRowCursor != null)
		{
			try
			{
				CLogHelper.logd(TAG, "Try mContactRowCursor.close();");
				mContactRowCursor.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage());
			}
			mContactRowCursor = null;
		}
		
		if (mContactDataCursor != null)
		{
			try
			{
				CLogHelper.logd(TAG, "Try mContactDataCursor.close();");
				mContactDataCursor.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage());
			}
			mContactDataCursor = null;
		}
		
		// saveContact is synchronized on this activity, so closing the contact adapter waits for a
		// save in progress. Afterwards saveContact sees null and skips.
		synchronized (this)
		{
			if (mContactDBAdapter != null)
			{
				try
				{
					CLogHelper.logd(TAG, "Try mContactDBAdapter.close();");
					mContactDBAdapter.close();
				}
				catch (Exception e)
				{
					CLogHelper.loge(TAG, "CContactsDBAdapter Close Exception = " + e.getMessage());
				}
				mContactDBAdapter = null;
			}
		}
		
		if (mCallLogDBAdapter != null)
		{
			try
			{
				CLogHelper.logd(TAG, "Try mCallLogDBAdapter.close();");
				mCallLogDBAdapter.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "CallLogDBAdapter Close Exception = " + e.getMessage());
			}
			mCallLogDBAdapter = null;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret_bool = false;
		
		switch(item.getItemId()){
			case OPTIONMENU_EDIT:
				// Editing is offered only after the SIM copy has completed. mSaveContact makes
				// onResume refresh on return, and request code 1 is matched in onActivityResult.
				if(CAppMain.SIM_COPY_COMPLETE){
					Intent intent = new Intent(CRecentCallsDetailSimList.this, CEditPage.class);
					intent.putExtra("__contact_raw_id", miRowID);
					CLogHelper.logi(TAG, "pressed ctsearchButton");
					
					if (intent != null)
					{
						mIsComeCall = false;
						mSaveContact = true;
						startActivityForResult(intent, 1);
					}
					ret_bool = true;
				}
				else{
					// Without a finished SIM copy, only a one-button notice is shown and the item
					// is reported as not handled.
					CDailogChooseType mCDialogOneBtnNoTitle = new CDailogChooseType(CRecentCallsDetailSimList.this, null, 
							getString(R.string.CT_NOT_COPY_FROM_SIM),
							getString(R.string.CONFIRM), false, 4);
					mCDialogOneBtnNoTitle.show();
				}
				break;
			default:
				break;
		}
		return ret_bool;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// A cancelled edit clears mSaveContact so onResume skips the refresh; RESULT_OK keeps it
		// set.
		if(requestCode == 1){
			if (resultCode == RESULT_OK)
			{
				CLogHelper.logv(TAG, "addcontact_dialog, RESULT_OK");
			}
			else if (resultCode == RESULT_CANCELED)
			{
				CLogHelper.logv(TAG, "addcontact_dialog, RESULT_CANCELED requestCode : " + requestCode);
				
				mSaveContact = false;
			}
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Hands the new name and number, the previous name and the call-log id to the adapter; it does
	 * nothing once the adapter has been released.
	 */
	private void updateCallLogDB_Name(String beforeName, int current_loc_id)
	{
		CLogHelper.logi(TAG, "updateCallLogDB_Name() beforeName = " + beforeName + " current_loc_id = " + current_loc_id);
		
		CLogHelper.logd(TAG, "updateCallLogDB_Name() mCallLogDBAdapter = " + mCallLogDBAdapter);
		
		if (mCallLogDBAdapter != null)
		{
			mCallLogDBAdapter.updateCalllogBySave(
					mstrName,
					mstrNumber,
					beforeName,
					current_loc_id);
		}
	}
	
	private void updateCallLogDB_Location(boolean change_location)
	{
		CLogHelper.logi(TAG, "updateCallLogDB_Location() change_location = " + change_location);
		
		CLogHelper.logd(TAG, "updateCallLogDB_Location() mCallLogDBAdapter = " + mCallLogDBAdapter);
		
		// deleteSameNameAndLocation uses mCallLogDBAdapter directly, so it runs only while the
		// adapter is open.
		if (mCallLogDBAdapter != null)
		{
			deleteSameNameAndLocation(change_location);
		}
	}
	
	/**
	 * Scans every call-log row and rewrites each row whose number and name equal the current ones
	 * and whose location is 1. With change_location true the name is emptied and the location set
	 * to 0; with false the row is written back with its own values.
	 */
	private void deleteSameNameAndLocation(boolean change_location)
	{
		CLogHelper.logi(TAG, "deleteSameNameAndLocation() change_location = " + change_location);
		
		Cursor cursor =  mCallLogDBAdapter.getAllCallLogItemsCursor();
		
		CCall_logDTO newItem    = new CCall_logDTO();
		CCall_logDTO result_bak = new CCall_logDTO();
		
		String  strNumber = "";	
		String _name;			
		int ilocation;
		String strDuration;
		String strDate;
		String fulltime;
		int iKeyIdx;
		int icalltype;
		int iisconnection;
		
		int maxCnt;
	
		// An empty call log just closes the cursor and returns.
		maxCnt = cursor.getCount();
		
		if( maxCnt != 0 ) 
		{
			if(cursor.moveToFirst())
			{
				do
				{
					// Column layout used here: 0 key, 1 name, 2 number, 3 date, 4 duration, 5
					// type, 6 location, 7 connection flag, 8 full time.
					iKeyIdx			= cursor.getInt(0);
					strDate			= cursor.getString(3);
					strDuration		= cursor.getString(4);
					icalltype		= cursor.getInt(5);
					iisconnection	= cursor.getInt(7);
					fulltime		= cursor.getString(8);
					strNumber     	= cursor.getString(2);  
					ilocation    	= cursor.getInt(6);
					_name			= cursor.getString(1);
					
					// A null current name never matches, so no row is rewritten in that case.
					if((mstrName != null) && (mstrNumber.equals(strNumber)) 
							&& (mstrName.equals(_name)) && (ilocation == 1))
					{
						if(change_location == true)	// 삭제
						{
							newItem.setName("");
							newItem.setNumber(strNumber);
							newItem.setDate(strDate);
							newItem.setFulltime (fulltime);
							newItem.setDuration(strDuration);
							newItem.setType(icalltype);
							newItem.setLocation(0);
							newItem.setIsconnection(iisconnection);
						
							CLogHelper.loge(TAG, "BINGO!!, Deleted Name. miIdx= " + 
									miIdx + " iKeyIdx= " + iKeyIdx + " strNumber= " + strNumber + " _name= " +
									_name + "  ilocation= " + ilocation);
						}
						else	// 삭제한 네임 다시 바꾸기
						{
							newItem.setName(_name);
							newItem.setNumber(strNumber);
							newItem.setDate(strDate);
							newItem.setFulltime (fulltime);
							newItem.setDuration(strDuration);
							newItem.setType(icalltype);
							newItem.setLocation(ilocation);
							newItem.setIsconnection(iisconnection);
							
							CLogHelper.loge(TAG, "BINGO!! Changed Name. miIdx= " + 
									miIdx + " iKeyIdx= " + iKeyIdx + " strNumber= " + strNumber + " _name= " +
									_name + "  ilocation= " + ilocation);
						}
						// newItem is reused across rows; every field is set again before each
						// update, so no value leaks from one row to the next.
						mCallLogDBAdapter.updateCallLog(iKeyIdx, newItem);
						
						// The entry on screen is re-read after each update only to log its fields.
						CCall_logDTO result = mCallLogDBAdapter.getCallLogItem(miIdx);
						CLogHelper.logd(TAG, " 77 number= " + result.getNumber() + 
								",  getName() = " + result.getName() + "  getDate()=" + result.getDate());
						
						CLogHelper.logd(TAG, " 77 getDuration()= " + result.getDuration() + 
								", getFulltime( )= " + result.getFulltime());
						
						CLogHelper.logd(TAG, " 77 fulltime = " + fulltime + " getType()= " + result.getType() +
								" getLocation= " + result.getLocation());
					}
				}while(cursor.moveToNext());	
			}
			cursor.close();
		}
		else
		{
			/* 아이템이 없는 상태 */
			cursor.close();
			return ;
		}
	}
	
	/**
	 * Loads entry miIdx, takes its name, number and location into the shared fields (mMasterName
	 * is overwritten too), fills the header views and draws miHistoryCnt rows. The index view
	 * shows the SIM index passed in the launch extras.
	 */
	private void initCallHistory()
	{
		CLogHelper.loge(TAG, "initCallHistory() mCallLogDBAdapter = " + mCallLogDBAdapter);
		
		if (mCallLogDBAdapter != null)
		{
			CCall_logDTO result = new CCall_logDTO();
		
			mLayoutLog.removeAllViews();
		
			result = mCallLogDBAdapter.getCallLogItem(miIdx);
			String _s_date = result.getDate();
			String _s_duration = result.getDuration();
			int _i_type = result.getType();	
			int _i_conn = result.getIsconnection();
			int _i_location = result.getLocation();
			String _s_period = result.getFulltime();
			
			mSimLocation = _i_location;
			
			mstrName = result.getName();
			mMasterName = mstrName;
			
			mstrNumber = result.getNumber();
			
			mtvIndex = (TextView)findViewById(R.id.view_tv_sim_index);
			mtvName = (TextView)findViewById(R.id.view_tv_sim_name);
			mtvNumber = (TextView)findViewById(R.id.view_tv_sim_number);
			
			
			mLayNumber = (LinearLayout)findViewById(R.id.view_sim_number_layout);
			
			/** 이름, SIM 표시하기(이름, 인덱스, 전화번호) **/
			mtvIndex.setText(String.valueOf(miSimIndex));
			mtvName.setText(mstrName);
			mtvNumber.setText(mstrNumber);
			
			CLogHelper.logv(TAG, "mstrName : " + mstrName + " , mstrNumber : " + mstrNumber);
			
			CLogHelper.logi(TAG, "index= " + miIdx + " Name= " + mstrName + 
					" Number= " + mstrNumber + ", _s_date= " + _s_date + "_s_duration= " + _s_duration);
			CLogHelper.logi(TAG, " _i_type= " + _i_type + ", _i_conn= " + 
					_i_conn + ", _i_location=" + _i_location);
		
			// j walks backwards from the entry before miIdx. Example with miIdx 10 and count 3:
			// rows show entries 10, 9 and 8, and at j 7 the check 10-7>=3 stops further loads.
			long j = miIdx - 1;
			CLogHelper.logv(TAG,"== miIdx = " + miIdx + " mStrCnt = " + miHistoryCnt);
			for(int i=0;i< miHistoryCnt;i++)
			{
				LayoutInflater Inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout item = (LinearLayout)Inflater.inflate(R.layout.call_log_detail_view_number_part, null);
							
				TextView tvType = (TextView)item.findViewById(R.id.calllog_category_name);
				TextView tvDateConn = (TextView)item.findViewById(R.id.calllog_call_time_and_type);
				TextView tvDate = (TextView)item.findViewById(R.id.calllog_called_date);	
				TextView m_CallPeriod = (TextView)item.findViewById(R.id.calllog_call_period);
				m_CallPeriod.setText(_s_period);
	
				Resources res = item.getResources();	
				String str1 = res.getString(R.string.str_Outgoing_call);
				String str2 = res.getString(R.string.str_Incoming_call);
				String str3 = res.getString(R.string.str_Missed_call);
	
				tvDate.setText(_s_date);

				// Connection flag 0 shows the plain duration, and 1 adds the reject text.
				if(_i_conn == 0)
				{
					tvDateConn.setText(_s_duration);
				}
				if(_i_conn == 1)
				{
					tvDateConn.setText(_s_duration + " " +item.getResources().getString(R.string.str_call_reject));
				}

				// call type: 0 outgoing, 1 incoming, 2 missed
				if(_i_type == 0)
				{
					tvType.setText(str1);
				}
				if(_i_type == 1)
				{
					tvType.setText(str2);
				}
				
				// A missed call replaces the duration text set above with the missed suffix.
				if(_i_type == 2)
				{
					tvType.setText(str3);
					tvDateConn.setText(_s_duration + " " +item.getResources().getString(R.string.str_call_missed));
				}
				mLayoutLog.addView(item);
				
				CLogHelper.logv(TAG, "== miIdx-j= " + (miIdx-j) + ", mStrCnt= " + miHistoryCnt);
				
				// Each pass draws the values loaded in the previous pass, then loads entry j for
				// the next row while j is positive and fewer than miHistoryCnt rows have been
				// covered.
				if (j <= 0 || (miIdx-j) >= miHistoryCnt)
				{
					continue;
				}
				else if (j > 0 && (miIdx-j) < miHistoryCnt)
				{
					CCall_logDTO result1 = mCallLogDBAdapter.getCallLogItem(j);
					_s_date = result1.getDate();
					_s_duration = result1.getDuration();
					_i_type = result1.getType();	
					_i_conn = result1.getIsconnection();
					_s_period = result1.getFulltime();
					
					CLogHelper.logv(TAG, "index= " + j + " Name= " + result1.getName() + 
							" Number= " + result1.getNumber() + ", _s_date= " + result1.getDate() + 
							" Time=" + result1.getDuration());
					
					
				}
				j-- ;
				
			} 
		}
	}
	
	/**
	 * Moves miIdx to the newest call-log entry and replaces the whole list with that single row.
	 * Name, number and SIM index are left as they are.
	 */
	private void updateCallHistory()
	{
		CLogHelper.logi(TAG, "updateCallHistory() mCallLogDBAdapter = " + mCallLogDBAdapter);
		
		if (mCallLogDBAdapter != null)
		{
			CCall_logDTO result = new CCall_logDTO();
			miIdx = mCallLogDBAdapter.getCallLogLastIndex();
			result = mCallLogDBAdapter.getCallLogItem(miIdx);
			String _s_date = result.getDate();
			String _s_duration = result.getDuration();
			int _i_type = result.getType();	
			int _i_conn = result.getIsconnection();
			int _i_location = result.getLocation();
			String _s_period = result.getFulltime();
			
			CLogHelper.logd(TAG, "index= " + miIdx + ", _s_date= " + _s_date + "_s_duration= " + _s_duration);
			CLogHelper.logd(TAG, " _i_type= " + _i_type + ", _i_conn= " + 
					_i_conn + ", _i_location=" + _i_location);

			CLogHelper.logd(TAG,"== miIdx = " + miIdx + " mStrCnt = " + miHistoryCnt);
			
			LayoutInflater Inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout item = (LinearLayout)Inflater.inflate(R.layout.call_log_detail_view_number_part, null);
						
			TextView tvType = (TextView)item.findViewById(R.id.calllog_category_name);
			TextView tvDateConn = (TextView)item.findViewById(R.id.calllog_call_time_and_type);
			TextView tvDate = (TextView)item.findViewById(R.id.calllog_called_date);	
			TextView m_CallPeriod = (TextView)item.findViewById(R.id.calllog_call_period);
			m_CallPeriod.setText(_s_period);

			Resources res = item.getResources();	
			String str1 = res.getString(R.string.str_Outgoing_call);
			String str2 = res.getString(R.string.str_Incoming_call);
			String str3 = res.getString(R.string.str_Missed_call);

			tvDate.setText(_s_date);

			if(_i_conn == 0)
			{
				tvDateConn.setText(_s_duration);
			}
			if(_i_conn == 1)
			{
				tvDateConn.setText(_s_duration + " " +item.getResources().getString(R.string.str_call_reject));
			}

			// call type: 0 outgoing, 1 incoming, 2 missed
			if(_i_type == 0)
			{
				tvType.setText(str1);
			}
			if(_i_type == 1)
			{
				tvType.setText(str2);
			}
			if(_i_type == 2)
			{
				tvType.setText(str3);
				tvDateConn.setText(_s_duration + " " +item.getResources().getString(R.string.str_call_missed));
			}
			mLayoutLog.removeAllViews();
			mLayoutLog.addView(item);
		}
	}
	
	/**
	 * Keeps miIdx, re-reads that entry, updates the name, number and SIM index from it, and
	 * replaces the list with that single row.
	 */
	private void updateCallHistory_2()
	{
		CLogHelper.logi(TAG, "updateCallHistory_2() mCallLogDBAdapter = " + mCallLogDBAdapter);
		
		if (mCallLogDBAdapter != null)
		{
			CCall_logDTO result = new CCall_logDTO();
			result = mCallLogDBAdapter.getCallLogItem(miIdx);
			
			String _s_date = result.getDate();
			String _s_duration = result.getDuration();
			int _i_type = result.getType();	
			int _i_conn = result.getIsconnection();
			int _i_location = result.getLocation();
			String _s_period = result.getFulltime();
			
			mSimLocation = _i_location;
			
			// The name view changes only for a non-empty stored name that differs from the shown
			// one, but mstrName takes the stored value in every case.
			if (result.getName() != null && !result.getName().equals(""))
			{
				if (!result.getName().equals(mstrName))
				{
					mtvName.setText(result.getName());
				}
			}
			mstrName = result.getName();
			mMasterName = mstrName;
			
			/** 이름, SIM 표시하기(이름, 인덱스, 전화번호) **/
			mstrNumber = result.getNumber();
			// query to get(index)
			String simIdx = getSimIndexFromContact(mMasterName, mstrNumber, mSimLocation);
			// A null SIM index from the contact lookup sets miSimIndex to -1 and leaves the index
			// view unchanged.
			if (simIdx != null)
			{
				miSimIndex = Integer.parseInt(simIdx);
				mtvIndex.setText(String.valueOf(miSimIndex));
			}
			else
			{
				miSimIndex = -1;
			}
			mtvNumber.setText(mstrNumber);
			
			CLogHelper.logd(TAG, "index= " + miIdx + ", _s_date= " + _s_date + "_s_duration= " + _s_duration);
			CLogHelper.logd(TAG, " _i_type= " + _i_type + ", _i_conn= " + 
					_i_conn + ", _i_location=" + _i_location);

			CLogHelper.logd(TAG,"== miIdx = " + miIdx + " mStrCnt = " + miHistoryCnt);
			
			LayoutInflater Inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout item = (LinearLayout)Inflater.inflate(R.layout.call_log_detail_view_number_part, null);
						
			TextView tvType = (TextView)item.findViewById(R.id.calllog_category_name);
			TextView tvDateConn = (TextView)item.findViewById(R.id.calllog_call_time_and_type);
			TextView tvDate = (TextView)item.findViewById(R.id.calllog_called_date);	
			TextView m_CallPeriod = (TextView)item.findViewById(R.id.calllog_call_period);
			m_CallPeriod.setText(_s_period);
			
			Resources res = item.getResources();	
			String str1 = res.getString(R.string.str_Outgoing_call);
			String str2 = res.getString(R.string.str_Incoming_call);
			String str3 = res.getString(R.string.str_Missed_call);

			tvDate.setText(_s_date);

			if(_i_conn == 0)
			{
				tvDateConn.setText(_s_duration);
			}
			if(_i_conn == 1)
			{
				tvDateConn.setText(_s_duration + " " +item.getResources().getString(R.string.str_call_reject));
			}

			// call type: 0 outgoing, 1 incoming, 2 missed
			if(_i_type == 0)
			{
				tvType.setText(str1);
			}
			if(_i_type == 1)
			{
				tvType.setText(str2);
			}
			if(_i_type == 2)
			{
				tvType.setText(str3);
				tvDateConn.setText(_s_duration + " " +item.getResources().getString(R.string.str_call_missed));
			}
			mLayoutLog.removeAllViews();
			mLayoutLog.addView(item);
		}
	}
	
	/**
	 * Finds the contact row for the current entry and, if it has data rows, makes the number
	 * layout open the number options. Dashes are removed before the lookup, e.g. "12-34" becomes
	 * "1234".
	 */
	private void initInfomationFromContact()
	{
		String number;
		String RowID;
		
		if (mContactDBAdapter != null)
		{
			number = mstrNumber.replace("-", "");
			
			// With a known name, the lookup matches name, number and location; otherwise it
			// matches number and location only.
			if (mMasterName != null && !(mMasterName.equals("")))
			{
				RowID = mContactDBAdapter.getRowIDByNumberAndLocation(mMasterName, number, mSimLocation);
			}
			else
			{
				RowID = mContactDBAdapter.getRowIDByNumberAndLocation(number, mSimLocation);
			}
			
			CLogHelper.logd(TAG, "[initInfomationFromContact] RowID = " + RowID + " number : " + number
					+ " mSimLocation="+mSimLocation);
			
			if (RowID != null && RowID.length() > 0)
			{
				miRowID = Integer.parseInt(RowID);
				mContactDataCursor = mContactDBAdapter.getDataInfoCursor(miRowID);
			}
			if (mContactDataCursor != null)
			{
				mContactDataCursor.moveToFirst();
				int CursorCnt = mContactDataCursor.getCount();
				CLogHelper.logd(TAG, "[initInfomationFromContact] m_DataCursor count = " + CursorCnt);
				// Each pass installs the same listener, so one or more data rows leave a single
				// listener on the number layout; with zero rows none is set.
				for (int i=0; i<CursorCnt; i++)
				{
					number = mContactDataCursor.getString(5);
					CLogHelper.logd(TAG, "[initInfomationFromContact] number : " + number);
					mLayNumber.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CLogHelper.logd(TAG, "m_layout.onClick() View = " + v);
							makePhoneNumberOption();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Shows the call, message and copy options; the choice is read in onDismiss from getSelect, so
	 * the action runs after the dialog closes.
	 */
	private void makePhoneNumberOption()
	{
		CSelectDialog Dialog = new CSelectDialog(CRecentCallsDetailSimList.this, 
				getString(R.string.CT_COPY_TITLE),
				new String[]{getString(R.string.CT_CALL), getString(R.string.CT_SMS), 
						getString(R.string.CT_COPY_TO_PHONE)});
		Dialog.show();
		Dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface arg0)
			{
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				int select = ((CSelectDialog)arg0).getSelect();
				
				CLogHelper.logd(TAG, "onDismiss() select = " + select);
				
				boolean isPick = false;
				
				String number;
				
				if (m_PickSingle != null && m_PickSingle.length() > 0)
				{
					isPick = m_PickSingle.equals("true");
				}
				
				switch (select)
				{
					// In pick mode the call option does nothing. Otherwise both return flags are
					// set so onResume and onWindowFocusChanged refresh once the call screen
					// closes.
					case 0:
					{
						// Call
						if (!isPick)
						{
							mbIsCalling = true;
							Intent intent = new Intent(CRecentCallsDetailSimList.this, OutgoingCallActivity.class);
							intent.putExtra("__call_dial_name", mstrName);
							intent.putExtra("__call_dial_location", miLocation);
							
							CLogHelper.logd("Location", "[DetailSimList] miLocation = " + miLocation);
							
							number = mstrNumber.replace("-", "");

							// The number is passed as a tel URI with dashes removed;
							// replacedNumber below is only logged.
							intent.setData(Uri.fromParts("tel", number, null));
							
							CLogHelper.loge(TAG, "mstrName : " + mstrName + " mstrNumber : " + mstrNumber);
							
							mIsComeCall = true;
							
							String replacedNumber = number.replaceAll("-", "");
							intent.putExtra("_calling_class", "CRecentCallsDetailSimList");
							
							CLogHelper.logd(TAG, "[ExecCallDail] number : "+replacedNumber);
							
							if (intent != null)
							{
								try
								{
									startFullActivity(intent);
								}
								catch (ActivityNotFoundException e)
								{
									Toast.makeText(getApplicationContext(), 
											"No such Activity", Toast.LENGTH_SHORT).show();
								}
							}
						}
						break;
					}
					case 1:
					{
						// Msg
						number = mstrNumber.replace("-", "");
						
						CLogHelper.loge(TAG, "number : " + number);
						
						// An empty number is ignored. In pick mode the number goes back to the
						// caller with result code 1 and the screen finishes; otherwise the compose
						// screen opens.
						if (number != null && number.length() > 0)
						{
							if (isPick)
							{
								Intent intent = new Intent();
								intent.putExtra("__call_dial_number", number);
								setResult(1, intent);
								finish();
							}
							else
							{
								Intent intent = new Intent(CRecentCallsDetailSimList.this, CComposeMessage.class);
								intent.putExtra("_calling_class", "CRecentCallsDetailSimList");
								intent.putExtra("__call_dial_location", miLocation);
								intent.putExtra("__msg_number", number);
								
								CLogHelper.logd("Location", "[DetailSimList] miLocation = " + miLocation);
								
								CLogHelper.logd(TAG, "[ExecCallDail] number= " + number);
								// If the plain startActivity throws, the compose screen is started
								// through startFullActivity instead.
								try
								{
									startActivity(intent);
								}
								catch (Exception e)
								{
									startFullActivity(intent);
								}
							}
						}
						break;
					}
					case 2:
					{
						copyToPhone();
						break;
					}
				}
			}
			
		});
		
	}
	
	/**
	 * The progress dialog is kept in m_ProgressDialog, so handler message 5 or a Bluetooth
	 * disconnect can dismiss it after saveContact runs off the UI thread.
	 */
	private void copyToPhone()
	{
		m_ProgressDialog = new CProgress(CRecentCallsDetailSimList.this, 
				null, getString(R.string.CT_SAVING), false, false);
		
		Thread thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				saveContact();
			}
			
		});
		thread.start();
	}
	
	/**
	 * Runs on the worker thread from copyToPhone. It inserts a phone-book contact (location 0, SIM
	 * index -1, name as last name), then a data row with the number, linked by the returned id. It
	 * then posts message 5 to m_Handler.
	 */
	private synchronized void saveContact()
	{
		if (mContactDBAdapter != null)
		{
			CContactsDTO mDTO;
					
			/**
			 * 전화번호부에만 Insert 되는 메소드
			 * In the case of "copy to phone"
			 */
			mDTO = new CContactsDTO();
			
			mDTO.setLocation(0);
			mDTO.setSimIndex(-1);
			mDTO.setPictureID("");
			mDTO.setLastName(mstrName);
			mDTO.setFirstName("");
			mDTO.setFullName(mstrName, "");
			mDTO.setAddress("");
			mDTO.setCreateDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss")); 
			mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss")); 
			
			// The id returned by insertContact links the data row below to the new contact.
			int id = (int) mContactDBAdapter.insertContact(mDTO);
					
			String data = mstrNumber;
			mDTO.setData(data);
			mDTO.setID(id);
			mDTO.setCategory(this.getText(R.string.CT_SAT).toString());
			mDTO.setSortIndex(0);
			
			mContactDBAdapter.insertData(mDTO);
			Message msg = m_Handler.obtainMessage(5);
			if (msg != null)
			{
				m_Handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Shows a timed notice. If needFinish is set, dismissing it returns RESULT_OK and finishes;
	 * both calls here pass false, so the screen stays open.
	 */
	private void makeResultNotitMsg(CharSequence msg, int time, final boolean needFinish, boolean isSucess)
	{
		CNotiDialog m_AlertDialog = new CNotiDialog(CRecentCallsDetailSimList.this, 
				msg.toString(), time, isSucess);
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface arg0)
			{
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				
				if (needFinish)
				{
					// Send result, finish.
					setResult(RESULT_OK);
					finish();
				}
			}
			
		});
		m_AlertDialog.show();
	}

}
