/*
 * Manages up to five SMS service-center addresses, kept in preferences as strings prefixed with
 * "T" or "F", and sends the selected one to the device. Both list adapters share
 * mCServiceCenterItemList: a radio list for picking an address and a multi-select list for
 * deleting. Adding, editing, deleting or changing the radio choice each changes the in-memory list
 * and posts MSG_SMS_CENTER_SAVE_CSCA to InnerHandler. The handler sends the checked address, waits
 * for the CSCA broadcast reply, then sends the CSAS save and waits for its reply. Preferences are
 * written only after both replies succeed; a CME error reloads the list from preferences instead.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSMSServiceCenter extends CActivity implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult. Its value 0
	 * is separate from Activity.RESULT_OK, which is -1.
	 */
	public static final int ACTIVITY_RESULT_OK = 0;
	private final static String TAG = CSettingsSMSServiceCenter.class.getSimpleName();
	
	public static final int BUTTON_DISABLE_COLOR = R.color.dimgray;
	public static final int BUTTON_ENABLE_COLOR = R.color.white;
		
	/**
	 * Handler codes in chain order: 1 sends the address, 2 is its reply, 3 sends the SIM save, 4
	 * is the save reply.
	 */
	static final int MSG_SMS_CENTER_SAVE_CSCA = 1;
	static final int MSG_SMS_CENTER_SAVE_CSCA_RESPONSE = 2;
	static final int MSG_SMS_CENTER_SAVE_SIM_CSAS = 3;
	static final int MSG_SMS_CENTER_SAVE_SIM_CSAS_RESPONSE = 4;
	
	private Button	mBtnCenter;
	private Button	mBtnEdit;
	private Button	mBtnCancel;
	private Button	mBtnDelete;
	private CheckBox mCheckBoxAll;
	private LinearLayout mSelectLayout;
	private ListView  mListView;
	/**
	 * Multi-choice list shown only in edit mode for deletion; row positions match
	 * mCServiceCenterItemList indices.
	 */
	private ListView  mClearListView;
	private settingAdapter mAdapter;
	private TextView mEmptyText;
	private CSettingsSATPreference m_CSettingsSATPreference;
	private CSettingsSMSServiceCenterClearListAdapter	mClearViewAdapter;
	
	/**
	 * Shared backing list for both adapters; an item's index is also its preference slot after a
	 * write.
	 */
	private ArrayList<CServiceCenterItem> mCServiceCenterItemList;
	/**
	 * Matches the five preference keys service_center_0 to service_center_4.
	 */
	private final int SERVICE_CENTER_MAX = 5;
	/**
	 * Set to true when a row click changes the select-all box, so checkAllButton leaves the row
	 * checks alone; the box's own click clears it first.
	 */
	private boolean mOneCheck = false;
	/**
	 * True while the delete list is visible; gates the delete button's enable and colour updates.
	 */
	private boolean isEditMode = false;
	
	/**
	 * Blocks a second address request while a save chain is running. It is cleared after a CSAS
	 * success or when a notice dialog closes.
	 */
	private boolean isOnRequesting = false;
	/**
	 * Blocks repeated add taps until onResume or a notice dialog is dismissed.
	 */
	private boolean isAddButtonClick = false;
	
	/**
	 * Static, so it is shared by every instance. It is dismissed and nulled wherever a reply or
	 * notice arrives, and in onDestroy.
	 */
	private static CProgress m_ProgressDialog = null;
    private InnerHandler m_Handler;
    
    /**
     * Turns the two device replies into handler messages that carry the "Data" parcel. A
     * disconnect or app-finish broadcast closes the screen.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver(){
		@Override
        public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = "+ inIntent.getAction());
			
			Message msg;
			if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI")) 
			{
				msg = m_Handler.obtainMessage(MSG_SMS_CENTER_SAVE_CSCA_RESPONSE, inIntent.getParcelableExtra("Data"));
				if (msg != null) m_Handler.sendMessage(msg);
			}
			else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP")) 
			{
				msg = m_Handler.obtainMessage(MSG_SMS_CENTER_SAVE_SIM_CSAS_RESPONSE, inIntent.getParcelableExtra("Data"));
				if (msg != null) m_Handler.sendMessage(msg);
			}
			else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) 
			{
				finish();
			}
			else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) 
			{
				finish();
			}
        }
	};
	
    /**
     * The handler is created here so it exists before onCreate passes it to CSettingsSATPreference
     * and before any broadcast arrives.
     */
    public CSettingsSMSServiceCenter() {
        super();
        m_Handler = new InnerHandler(this);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "CActivity Created");
		setContentView(R.layout.settings_servicecenter);
		SetExitAfterDisconnect();
		// Registered here and unregistered in onDestroy, so replies reach this screen only while
		// it exists.
		registerReceiver();
		
		// Must be set before readServiceCenterNameAndList at the end of onCreate, which reads from
		// it.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		mCServiceCenterItemList = new ArrayList<CServiceCenterItem>();
		
		mBtnCenter = (Button) findViewById(R.id.addCenter);
	    mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mListView = (ListView) findViewById(R.id.setting_service_list_view);
		mEmptyText = (TextView)findViewById(R.id.setting_service_empty);
		mClearListView = (ListView) findViewById(R.id.setting_service_clearlist_view);
		// Both adapters wrap the same list, so notifying both after a change keeps the two views
		// in step.
		mClearViewAdapter = new CSettingsSMSServiceCenterClearListAdapter(this, R.layout.settings_list_with_check, mCServiceCenterItemList);
		mClearListView.setAdapter(mClearViewAdapter);
		mClearListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mClearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mClearListView.setItemChecked(position, ((ListView)parent).isItemChecked(position));
				if(isEditMode) {
					// The delete button is enabled when the first row is checked and disabled when
					// the last is unchecked; clicks in between leave it as it is. Example:
					// checking rows 0 and then 2 enables it on the first click, when the count is
					// 1.
					if(mClearListView.getCheckedItemCount() == 0 &&  !((ListView)parent).isItemChecked(position)) {
						mBtnDelete.setEnabled(false);
						if(Build.VERSION.SDK_INT < 23)
							mBtnDelete.setTextColor(getResources().getColor(R.color.dimgray));
						else
							mBtnDelete.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
					} else if (mClearListView.getCheckedItemCount() == 1 &&  ((ListView)parent).isItemChecked(position)) {
						mBtnDelete.setEnabled(true);
						if(Build.VERSION.SDK_INT < 23)
							mBtnDelete.setTextColor(getResources().getColor(R.color.white));
						else
							mBtnDelete.setTextColor(getResources().getColor(R.color.white, getTheme()));
					}
				}
				
				// Keeps the select-all box in step with the rows: unchecking any row clears it,
				// and checking the final unchecked row (count equal to list size, for example 3 of
				// 3) sets it.
				if(!((ListView)parent).isItemChecked(position)) {
					mOneCheck = true;
					mCheckBoxAll.setChecked(false);
				} else {
					if(mClearListView.getCheckedItemCount() == mCServiceCenterItemList.size()) {
						mOneCheck = true;
						mCheckBoxAll.setChecked(true);
					}
				}
				CLogHelper.logd(TAG, "setChecked = "+ ((ListView)parent).isItemChecked(position));
				mClearViewAdapter.notifyDataSetChanged();
			}
		});
		mAdapter = new settingAdapter(this, R.layout.list_with_radio_left, mCServiceCenterItemList);
		mListView.setAdapter(mAdapter);
		
		mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
		mBtnDelete = (Button) findViewById(R.id.btn_ok);
		mBtnDelete.setOnClickListener(this);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mCheckBoxAll = (CheckBox) findViewById(R.id.check_all);
		mCheckBoxAll.setOnClickListener(this);
		
		// Must run after every findViewById above, because serviceCenterEmptyCheck changes
		// mListView, mEmptyText, mBtnEdit and mBtnCenter.
		readServiceCenterNameAndList();		
	}
    
    @Override
    protected void onResume(){
    	// Returning from the edit activity lands here, so the add button works again.
    	isAddButtonClick = false;
    	super.onResume();
    }
	
	@Override
	protected void onDestroy() {
		// The dialog is static, so it is dismissed here to keep it from outliving this activity.
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		m_CSettingsSATPreference = null;
	    unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void registerReceiver() {
		IntentFilter Apfilter  = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}
	
	/**
	 * The field is nulled after unregistering, so a second call does nothing.
	 */
	private void unregisterReceiver() {
		if (LocalReceiver != null) {
          	unregisterReceiver(LocalReceiver);
          	LocalReceiver = null;
    	}
	}
	
	/**
	 * Posts an empty message with the given code. The handler runs it after the current call
	 * returns, so list changes made before the call are in place when the address is read.
	 */
	public void sendHandleMessge(int inWhat) {
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null) {
			m_Handler.sendMessage(msg);
		}
	}
	
	/**
	 * Static, and holds the activity only weakly, so pending messages do not keep it alive. Runs
	 * the four-step save chain described by the MSG_ codes.
	 */
	static class InnerHandler extends Handler 
	{
    	WeakReference<CSettingsSMSServiceCenter> m_HandlerObj;
 
    	InnerHandler(CSettingsSMSServiceCenter handlerobj) { m_HandlerObj = new WeakReference<CSettingsSMSServiceCenter>(handlerobj); } 	

        @Override
        public void handleMessage(Message msg){ 
        	CSettingsSMSServiceCenter handlerobj = m_HandlerObj.get();
    		if(null == msg)
    			return;
    		
            switch (msg.what) {
            	// Starts the chain only when none is running. It shows progress and sends the
            	// title of the first checked item, or "" when no item is checked.
            	case MSG_SMS_CENTER_SAVE_CSCA:
                	if (!handlerobj.isOnRequesting) {
						handlerobj.isOnRequesting = true;
						
						m_ProgressDialog = new CProgress(handlerobj, null, handlerobj.getString(R.string.topic_saving));
    					m_ProgressDialog.show();
						
                		CAppMain.getCommRill().SetSmsServiceCenterAddress(handlerobj.findCheckItem());
                	}
                	break;
                // On a CME error it reloads from preferences, discarding the unsaved in-memory
                // change, and shows the error text. Otherwise it moves on to the SIM save step.
                case MSG_SMS_CENTER_SAVE_CSCA_RESPONSE:
                    {
                    	DT_ap_05_sms_and_cbs_04_csca_in_03_noti inData = (DT_ap_05_sms_and_cbs_04_csca_in_03_noti)msg.obj; 
                    	if (inData.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
                    		if (m_ProgressDialog != null) {
                        		m_ProgressDialog.dismiss();
                        		m_ProgressDialog = null;
                        	}
                    		
                    		handlerobj.readServiceCenterNameAndList();
    						handlerobj.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
    					} else {
    						// after the address is set, issue the SIM save command
    						handlerobj.sendHandleMessge(MSG_SMS_CENTER_SAVE_SIM_CSAS);
    					}
                    }
                    break;
                // Asks the device to save SMS settings; the reply returns through the CSAS
                // broadcast as code 4.
                case MSG_SMS_CENTER_SAVE_SIM_CSAS:
                	CAppMain.getCommRill().ExecSmsSaveSetting();
					break;
                // Final step. Preferences are written only here, after the device accepted both
                // commands. On a CME error the stored list is restored instead.
                case MSG_SMS_CENTER_SAVE_SIM_CSAS_RESPONSE:
                	if (m_ProgressDialog != null) {
                		m_ProgressDialog.dismiss();
                		m_ProgressDialog = null;
                	}
                	
                	DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = (DT_ap_05_sms_and_cbs_08_csas_in_02_resp)msg.obj;
                	if (inData.getValueOfReturn() == CommRill.Response_Common_Type.CME) {				
						// restore the stored list
                		handlerobj.readServiceCenterNameAndList();
						handlerobj.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
					} else {
						//write success
						if(handlerobj.writeServiceCenterNameAndList()) {
							handlerobj.showResultNotiMsg(handlerobj.getString(R.string.SETTINGS_SAVED), true);
						} else {
							handlerobj.showResultNotiMsg(handlerobj.getString(R.string.SAVE_FAIL), false);
						}
						handlerobj.isOnRequesting = false;
					}				
					break;
                	
                default:
                	break;
            }
        }
    }
	
	/**
	 * Blanks all five slots, then writes each item to its own slot as 'T' or 'F' followed by the
	 * title. Example: [("123", checked), ("456")] gives slot 0 "T123", slot 1 "F456" and slots 2
	 * to 4 "". It returns the result of the last setItem that ran.
	 */
	private boolean writeServiceCenterNameAndList() {
		/* service_center_# Title & Check
		 * 		title[0] == 'T' > Check true
		 */
		CServiceCenterItem mItem = new CServiceCenterItem("", false);
		String mString = new String("");
		boolean mResult = false;
		
		//Reset
		for(int index = 0; index < SERVICE_CENTER_MAX; index++ ) {
			switch (index) {
			case 0:
				mResult = m_CSettingsSATPreference.setItem("service_center_0", mString);
				break;
			case 1:
				mResult = m_CSettingsSATPreference.setItem("service_center_1", mString);
				break;
			case 2:
				mResult = m_CSettingsSATPreference.setItem("service_center_2", mString);
				break;
			case 3:
				mResult = m_CSettingsSATPreference.setItem("service_center_3", mString);
				break;
			case 4:
				mResult = m_CSettingsSATPreference.setItem("service_center_4", mString);
				break;
			default: 
				break;
			}
		}
		
		for(int index = 0; index < mCServiceCenterItemList.size(); index++)
		{
			mItem = mCServiceCenterItemList.get(index);
			if(mItem.isCheck())
				mString = "T" + mItem.getTitle();
			else
				mString = "F" + mItem.getTitle();
				
			switch (index) {
			case 0:
				mResult = m_CSettingsSATPreference.setItem("service_center_0", mString);
				break;
			case 1:
				mResult = m_CSettingsSATPreference.setItem("service_center_1", mString);
				break;
			case 2:
				mResult = m_CSettingsSATPreference.setItem("service_center_2", mString);
				break;
			case 3:
				mResult = m_CSettingsSATPreference.setItem("service_center_3", mString);
				break;
			case 4:
				mResult = m_CSettingsSATPreference.setItem("service_center_4", mString);
				break;
			default: 
				break;
			}
			// Stops at the first failed write, so later slots stay blank and false is returned.
			if(mResult == false)
				break;
		}
		
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mClearViewAdapter.notifyDataSetChanged();
		}
		
		serviceCenterEmptyCheck();
		return mResult;
	}
	
	/**
	 * Rebuilds the list from the five slots in order and skips empty strings, so positions are
	 * compacted: if only slots 0 and 2 are filled, they become items 0 and 1.
	 */
	private void readServiceCenterNameAndList() {
		/* service_center_# Title & Check
		 * 		title[0] == 'T' > Check true
		 */
		String mString = null;
		
		mCServiceCenterItemList.clear();
		for(int index = 0; index < SERVICE_CENTER_MAX; index++ ) {
			switch (index) {
			case 0:
				mString = m_CSettingsSATPreference.readItem("service_center_0");
				break;
			case 1:
				mString = m_CSettingsSATPreference.readItem("service_center_1");
				break;
			case 2:
				mString = m_CSettingsSATPreference.readItem("service_center_2");
				break;
			case 3:
				mString = m_CSettingsSATPreference.readItem("service_center_3");
				break;
			case 4:
				mString = m_CSettingsSATPreference.readItem("service_center_4");
				break;
			default: 
				break;
			}
			if(!mString.isEmpty())
			{
				CServiceCenterItem mItem = new CServiceCenterItem("", false);
				// Only a leading 'T' means checked; any other first character reads as unchecked,
				// and the rest of the string is the title.
				mItem.setCheck(mString.charAt(0)=='T');
				mItem.setTitle(mString.substring(1));
				mCServiceCenterItemList.add(mItem);
			}
		}
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mClearViewAdapter.notifyDataSetChanged();
		}
		
		serviceCenterEmptyCheck();
	}

	/**
	 * Outside edit mode this does nothing. Inside it, the delete button is enabled when at least
	 * one row is checked.
	 */
	private void serviceCenterExistCheckedItem() {
		if(isEditMode) {
			if(mClearListView.getCheckedItemCount() >= 1) {
				mBtnDelete.setEnabled(true);
				if(Build.VERSION.SDK_INT < 23)
					mBtnDelete.setTextColor(getResources().getColor(R.color.white));
				else
					mBtnDelete.setTextColor(getResources().getColor(R.color.white, getTheme()));
			} else {
				mBtnDelete.setEnabled(false);
				if(Build.VERSION.SDK_INT < 23)
					mBtnDelete.setTextColor(getResources().getColor(R.color.dimgray));
				else
					mBtnDelete.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
			}
		}
	}
	
	/**
	 * Shows the list or the empty text, enables Edit only when items exist, and disables Add once
	 * there are five items.
	 */
	private void serviceCenterEmptyCheck() {
		if(mCServiceCenterItemList.isEmpty()) {
			mListView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
		}
		
		if(mCServiceCenterItemList.isEmpty()) {
			mBtnEdit.setEnabled(false);
			if(Build.VERSION.SDK_INT < 23)
				mBtnEdit.setTextColor(getResources().getColor(R.color.dimgray));
			else
				mBtnEdit.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
		} else {
			mBtnEdit.setEnabled(true);
			if(Build.VERSION.SDK_INT < 23)
				mBtnEdit.setTextColor(getResources().getColor(R.color.white));
			else
				mBtnEdit.setTextColor(getResources().getColor(R.color.white, getTheme()));
		}
		
		if(serviceCenterCheckMax() == true) {
			mBtnCenter.setEnabled(false);
			if(Build.VERSION.SDK_INT < 23)
				mBtnCenter.setTextColor(getResources().getColor(R.color.dimgray));
			else
				mBtnCenter.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
		} else {
			mBtnCenter.setEnabled(true);
			if(Build.VERSION.SDK_INT < 23)
				mBtnCenter.setTextColor(getResources().getColor(R.color.white));
			else
				mBtnCenter.setTextColor(getResources().getColor(R.color.white, getTheme()));
		}
	}

	/**
	 * Sets the check and title of the item at inIndex and starts the save chain. It returns false
	 * in both branches, and an item with an empty title is left as it is with no save started.
	 */
	private boolean serviceCenterUpdate(int inIndex, boolean inCheck, String inTitle) {
		boolean mResult = false;
		CServiceCenterItem mItem = new CServiceCenterItem("", false);
		mItem = mCServiceCenterItemList.get(inIndex);
		if(mItem.getTitle().isEmpty()) {
			return mResult;
		} else {
			mItem.setCheck(inCheck);
			mItem.setTitle(inTitle);
			mCServiceCenterItemList.set(inIndex,  mItem);
			sendHandleMessge(MSG_SMS_CENTER_SAVE_CSCA);
			serviceCenterEmptyCheck();
		}
		return mResult;
	}
	
	/**
	 * The edit activity's reply is handled in onActivityResult under type NEW.
	 */
	private void serviceCenterAdd() {
		Intent intent = new Intent(this, CSettingsSMSServiceCenterEdit.class);
		intent.putExtra("inType", "NEW");
		intent.putExtra("inIndex", "");
		intent.putExtra("inServiceCenterName", "");
		startActivityForResult(intent, ACTIVITY_RESULT_OK);	
	}
	
	/**
	 * The index travels as a string and comes back as outIndex, which onActivityResult parses.
	 */
	private void serviceCenterEdit(int inIndex, String inServiceCentername) {
		Intent intent = new Intent(this, CSettingsSMSServiceCenterEdit.class);
		intent.putExtra("inType", "EDIT");
		intent.putExtra("inIndex", Integer.toString(inIndex));
		intent.putExtra("inServiceCenterName", inServiceCentername);
		startActivityForResult(intent, ACTIVITY_RESULT_OK);	
	}
	
	/**
	 * Removes checked positions from the highest key down, so each removal leaves the smaller
	 * indices still to be removed unchanged. Example: with 1 and 3 checked in a five-item list, 3
	 * is removed, then 1.
	 */
	private void serviceCenterDelete() {
		SparseBooleanArray arrlist = mClearListView.getCheckedItemPositions();
		int lastIndex = arrlist.size() - 1;
		
        for (int i = lastIndex; i >= 0; i--) {
            // The array can hold rows that were checked and then unchecked, with false values;
            // those are skipped.
            if (arrlist.valueAt(i)) {
                mCServiceCenterItemList.remove(arrlist.keyAt(i));
            }
        }
        if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mClearViewAdapter.notifyDataSetChanged();
		}
		// Starts the save chain, which writes the compacted list to preferences on success.
		sendHandleMessge(MSG_SMS_CENTER_SAVE_CSCA);
		if(mCServiceCenterItemList.size() <= 0) {
			onEdit(false);
		}
	}
	/**
	 * Exact, case-sensitive title match against every item.
	 */
	private boolean serviceCenterSearch(String inData) {
		boolean mReturn = false;
		CServiceCenterItem mItem = new CServiceCenterItem("", false);
		for(int index = 0; index < mCServiceCenterItemList.size(); index++ ) {
			mItem = mCServiceCenterItemList.get(index);
			if(inData.equals(mItem.getTitle())){
				mReturn = true;
				break;
			}
		}
		return mReturn;
	}
	
	/**
	 * True at five or more items, SERVICE_CENTER_MAX.
	 */
	private boolean serviceCenterCheckMax() {
		boolean mReturn = false;
		if(mCServiceCenterItemList.size() >= SERVICE_CENTER_MAX)
			 mReturn = true;
		return mReturn;
	}
	
	/**
	 * Deletes only when the dialog reports selection 1 on dismiss, and then leaves edit mode.
	 */
	private void serviceCenterDeleteConfirm() {
		CDailogChooseType deleteDialog = new CDailogChooseType(CSettingsSMSServiceCenter.this, getString(R.string.DELETE), getString(R.string.Label_Settings_service_center_delete), getString(R.string.DELETE), false, 1);
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				int select = ((CDailogChooseType)dialog).getSelect();
				CLogHelper.logi(TAG, "CDialogTwoButton onDismiss() select = "+ select);
				if(select == 1) {
					serviceCenterDelete();
					onEdit(false);
				}
			}
		});
	}
	
	/**
	 * Returns the first checked title, or "" when none is checked.
	 */
	private String findCheckItem() {
		String returnString = "";
		CServiceCenterItem mItem = new CServiceCenterItem("", false);
		
		for(int index = 0; index < mCServiceCenterItemList.size(); index++ ) {
			mItem = mCServiceCenterItemList.get(index);
			if(mItem.isCheck()){
				returnString = mItem.getTitle();
				break;
			}
		}
		return returnString;
	}
	
	/**
	 * Switches between the radio list with Add and Edit buttons and the multi-select list with
	 * Cancel and Delete. Leaving edit mode clears all row choices and the select-all box.
	 */
	private void onEdit(boolean inEditMode) {
		isEditMode = inEditMode;
		if(inEditMode) {
			// A new edit session starts with no rows checked; the delete button state is then
			// refreshed.
			for(int i = 0; i<mClearListView.getCount(); i++) {
				mClearListView.setItemChecked(i, false);
			}
			mListView.setVisibility(View.GONE);
			mSelectLayout.setVisibility(View.VISIBLE);
			mClearListView.setVisibility(View.VISIBLE);
			mBtnCenter.setVisibility(View.GONE);
			mBtnEdit.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			
			serviceCenterExistCheckedItem();
		} else {
			mCheckBoxAll.setChecked(false);
			mClearListView.clearChoices();
			mListView.setVisibility(View.VISIBLE);
			mSelectLayout.setVisibility(View.GONE);
			mClearListView.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mBtnCenter.setVisibility(View.VISIBLE);
			mBtnEdit.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId())
		{
			default:
				checkAllButton(isChecked);
				break;
		}
	}
	
	/**
	 * The flag is inverted: true unchecks every row and false checks every row. Example: when the
	 * box becomes checked, onClick calls checkAllButton(false) and all rows are checked. The loops
	 * are skipped while mOneCheck is true.
	 */
	private void checkAllButton(boolean isCheck) {
		if(isCheck){
			if(mOneCheck == false) {
					for(int i = 0; i<mClearListView.getCount(); i++) {
						mClearListView.setItemChecked(i, false);
					}
				}
			} else {
				if(mOneCheck == false) {
					for(int i = 0; i<mClearListView.getCount(); i++) {
						mClearListView.setItemChecked(i, true);
					}
				}
			}
			serviceCenterExistCheckedItem();	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_cancel:
				onEdit(false);
				break;
			case R.id.btn_ok:
				serviceCenterDeleteConfirm();
				break;
			// mOneCheck is cleared so that checkAllButton's loops run for a direct tap on the box.
			case R.id.check_all:
				mOneCheck = false;
				if(mCheckBoxAll.isChecked()){
					checkAllButton(false);
				} else {
					checkAllButton(true);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode)
		{
			case ACTIVITY_RESULT_OK:
				if(resultCode == RESULT_OK)
				{
					String outType = intent.getStringExtra("outType"); 
					String inIndex = intent.getStringExtra("outIndex"); 
					String outServiceCenterName = intent.getStringExtra("outServiceCenterName");
					CServiceCenterItem mItem = new CServiceCenterItem("", false);
					
					if(mCServiceCenterItemList == null){
						readServiceCenterNameAndList();
						return;
					}
					if(outType.toString().equals("EDIT")){
						mItem = mCServiceCenterItemList.get(Integer.parseInt(inIndex));
						
						// The search includes the item being edited, so keeping the same name
						// shows the already-exists notice.
						if(serviceCenterSearch(outServiceCenterName)) {
							showNotiMsg(getString(R.string.setting_sms_already_exist));
						} else {
							mItem.setTitle(outServiceCenterName);
							sendHandleMessge(MSG_SMS_CENTER_SAVE_CSCA);
						}
					} else if(outType.toString().equals("NEW")) {
						if(serviceCenterSearch(outServiceCenterName)){
							showNotiMsg(getString(R.string.setting_sms_already_exist));
						} else {
							// New items start unchecked, so the address sent stays that of the
							// item already checked.
							mCServiceCenterItemList.add(new CServiceCenterItem(outServiceCenterName, false));
							sendHandleMessge(MSG_SMS_CENTER_SAVE_CSCA);
						}
					} else {
						readServiceCenterNameAndList();
					}
				} else {
					readServiceCenterNameAndList();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The Add tap is guarded by isAddButtonClick and the five-item limit. A tap on select_layout
	 * clicks the select-all box, which runs the check_all branch of onClick.
	 */
	@Override
	public void onClickHandler(View view) {
		switch(view.getId())
		{
			case R.id.setting_back:
			case R.id.title_area:
				finish();
				break;
			case R.id.addCenter:
				// The flag is set before the limit check; when the limit is hit, dismissing the
				// notice clears it again.
				if(isAddButtonClick == false) {
					isAddButtonClick = true;
					if(serviceCenterCheckMax()) {
						showNotiMsg(getString(R.string.Label_Message_Exceeds_the_max_storage));
					}else{
						serviceCenterAdd();
					}
				}
				break;
			case R.id.btn_ok:
				serviceCenterDeleteConfirm();
				break;
			case R.id.btn_cancel:
				serviceCenterDeleteConfirm();
				break;
			case R.id.btn_edit:
				onEdit(true);
				break;
			case R.id.select_layout:
				mCheckBoxAll.performClick();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Title and check state of one entry, changed in place by the adapters and the handlers.
	 */
	class CServiceCenterItem {
		String mTitle;
		boolean mCheck;

		CServiceCenterItem(String title, boolean bCheck) {
			mTitle = title;
			mCheck = bCheck;
		}
		public void clearItem() {
			mTitle = "";
			mCheck = false;
		}
		public void setTitle(String title )  { mTitle = title; } ;
		public String getTitle() { return mTitle; };
		public boolean isCheck() { return mCheck; };
		public void setCheck(boolean bCheck) { mCheck = bCheck; }
	};
	
	/**
	 * Inflates a fresh row on every call. A title tap opens the edit screen; a radio tap changes
	 * the selection and starts a save.
	 */
	class settingAdapter extends ArrayAdapter<CServiceCenterItem> {
		private int mResID = 0;
		private TextView mListText = null;
		private ImageButton mRadioCheck = null;
		public settingAdapter(Context context, int resourceID, ArrayList<CServiceCenterItem> item) {
			super(context, resourceID, item);
			mResID = resourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String mString;
			boolean mRadioChecked;
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(mResID, null);
			if (mCServiceCenterItemList != null) {
				mListText = (TextView) v.findViewById(R.id.setting_list_tv);
				mListText.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) {
						// The position is taken from the list at click time rather than from the
						// getView argument.
						int pos = mListView.getPositionForView(v);
						CServiceCenterItem mItem = new CServiceCenterItem("", false);
						mItem = mCServiceCenterItemList.get(pos);
						serviceCenterEdit(pos, mItem.getTitle());
					}
				});
				mRadioCheck = (ImageButton) v.findViewById(R.id.btn_radio);
				mRadioCheck.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						// Clears every check, then sets the clicked item to the opposite of its
						// previous state. Example: with A checked, tapping B checks only B;
						// tapping B again leaves nothing checked, so "" is sent as the address.
						int index = mListView.getPositionForView(v);
						CServiceCenterItem mItem = new CServiceCenterItem("", false);
						mItem = mCServiceCenterItemList.get(index);
						boolean wasChecked = mItem.isCheck();
						for(int i = 0; i<mCServiceCenterItemList.size(); i++)
						{
							mCServiceCenterItemList.get(i).setCheck(false);
						}
						if(wasChecked)
							serviceCenterUpdate(index, false, mItem.getTitle());
						else
							serviceCenterUpdate(index, true, mItem.getTitle());
					}
				});
				
				mString = mCServiceCenterItemList.get(position).getTitle();
				mRadioChecked = mCServiceCenterItemList.get(position).isCheck();
				mListText.setText(mString);
				
				// The radio is hidden for rows whose title equals the SETTINGS_EMPTY string.
				if ((mString != null) && ((mString != null) && !mString.equals(getResources().getString(R.string.SETTINGS_EMPTY)))) {
					mRadioCheck.setVisibility(View.VISIBLE);
					if (mRadioChecked == false) mRadioCheck.setBackgroundResource(R.drawable.list_radio_inert);
					else mRadioCheck.setBackgroundResource(R.drawable.list_radio_active);
				} else {
					mRadioCheck.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}
	
	/**
	 * Dismisses the progress dialog and shows a 2000-timed notice styled by isSuccess. On dismiss
	 * it clears both guard flags and sets RESULT_OK.
	 */
	private void showResultNotiMsg(String msg, boolean isSuccess) {
   		if (m_ProgressDialog != null) {
    		m_ProgressDialog.dismiss();
    		m_ProgressDialog = null;
    	}
   	
   	 	CLogHelper.logd(TAG, "[showNotiMsg]");
   	 	CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, isSuccess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = "+ arg0);
				isOnRequesting = false;
				isAddButtonClick = false;
				setResult(RESULT_OK);
			}
		});
		mCNotiDialog.show();
    }
	
	/**
	 * Same as showResultNotiMsg but always failure-styled; it is used for CME errors, duplicates
	 * and the item limit.
	 */
	private void showNotiMsg(String msg) {
   		if (m_ProgressDialog != null) {
    		m_ProgressDialog.dismiss();
    		m_ProgressDialog = null;
    	}
   	
   	 	CLogHelper.logd(TAG, "[showNotiMsg]");
   	 	CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = "+ arg0);
				isOnRequesting = false;
				isAddButtonClick = false;
				setResult(RESULT_OK);
			}
		});
		mCNotiDialog.show();
    }
}
