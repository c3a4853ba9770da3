/*
 * Shows the list of up to eight stored network preference entries and lets the user add, open or
 * delete them. Entries live in numbered slots "preference1" to "preference8" in
 * CSettingsSATPreference, and changeMode rebuilds the list from those slots, keeping each entry's
 * slot number. View mode opens CSettingsPreferenceEdit for a tapped row or for the first free
 * slot. Edit mode turns on multi-select with a select-all box and a delete button. At start the
 * screen asks for the IMSI; its broadcast leads to an operator-name request, and a successful
 * reply reloads the list through m_Handler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_IMSI;
import kr.co.eltador.satphone.parceldata.DT_Operator_Name;
import kr.co.eltador.util.CConverter;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * Acts as the change listener for the select-all checkbox (m_CheckBoxAll), so onCheckedChanged
 * below serves only that box; each row checkbox gets its own listener in the adapter.
 */
public class CSettingsPreference extends CActivity implements CompoundButton.OnCheckedChangeListener{
	
	public static final int ACTIVITY_RESULT_OK = 0;
	
    private static final String TAG = "CSettingsPreference";
    
    private ListView m_Listview = null;
    private Button m_Delete = null;
    private Button m_Cancel = null; 
    private Button m_Add = null;
    private Button m_Edit = null;
    private ArrayAdapter<CPreferenceItem> m_Adapter = null;
    private ArrayList<CPreferenceItem> m_PreferenceArray = null;
    private String m_strCallingClass = null;
    private CSettingsSATPreference m_CSettingsSATPreference = null;
    /**
     * Number of storage slots; slot keys run from "preference1" to "preference8", so a slot index
     * is one more than its loop counter.
     */
    private static final int PREFERENCE_LIST_MAX = 8;
    /**
     * Separator inside a stored entry string; CConverter splits the entry on it to get the name,
     * MCC and MNC.
     */
    public static final String SEP = "@@##AND##@@";
    /**
     * 0 means view mode, where a tap opens the editor; any value above 0 means edit mode, with
     * multi-select and delete.
     */
    private int m_Mode = 0;
    private LinearLayout m_Selectall_ll = null;
    private CheckBox m_CheckBoxAll = null;
    /**
     * Set to false just before setCheckboxStatus changes the select-all box from code, so the next
     * onCheckedChanged skips its bulk check or uncheck; onCheckedChanged then sets it back to
     * true.
     */
    private boolean m_CheckBoxUpdate = true;
    private TextView m_Title = null;

    /**
     * What codes for m_Handler; 100 and 102 are also handled there but are not sent from this
     * class.
     */
    private final int DELETE_REQ = 10;
    private final int DELETE_COMPLETE = 11;
    private final int READ_NETWORK_LIST_ING = 15;
    private final int READ_NETWORK_LIST_COMPLETE = 16;
    private final int READ_NETWORK_LIST_FAIL = 17;
    private final int READ_NETWORK_GIMI_COMPLETE = 18;

    /**
     * Filled from the subscriber-ID broadcast and searched for fixed codes when
     * READ_NETWORK_GIMI_COMPLETE arrives.
     */
    private String m_IMSI = "";
    /**
     * Blocks a second Add launch while one is pending; cleared in onResume, on notice dismissal
     * and when no free slot is found.
     */
    private boolean m_isDoneClick = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.settings_preference);	
		SetExitAfterDisconnect();
		// Read here and tested in onBackPressed.
		m_strCallingClass = getIntent().getStringExtra("_calling_class");

		m_Selectall_ll = (LinearLayout)this.findViewById(R.id.select_layout);
		m_CheckBoxAll = (CheckBox)this.findViewById(R.id.check_all);
		m_CheckBoxAll.setOnCheckedChangeListener(this);
		m_PreferenceArray = new ArrayList<CPreferenceItem>();	
		m_Listview = (ListView)this.findViewById(R.id.setting_preference_list_view);
		m_Delete = (Button)this.findViewById(R.id.prefDelete);
		m_Cancel = (Button)this.findViewById(R.id.prefCancel);
		m_Add = (Button)this.findViewById(R.id.prefAdd);
		m_Edit = (Button)this.findViewById(R.id.prefEdit);
		m_Title = (TextView)this.findViewById(R.id.setting_preference_title);
	
		// Passes this activity's handler, so messages the preference store posts to it arrive in
		// m_Handler.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this,m_Handler);		
		// Loads the slots before the adapter exists; changeMode skips notifyDataSetChanged while
		// m_Adapter is null, and the adapter is then built over the same already-filled list.
		changeMode(0);
		m_Title.setText(getString(R.string.SETTINGS_PREFERENCE_TITLE));
		m_Adapter = new CPrefrenceAdapter(this, R.layout.settings_call_list_item, m_PreferenceArray);		
		m_Listview.setAdapter(m_Adapter);
		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) 
			{			
				// In edit mode the ListView has already toggled the row under
				// CHOICE_MODE_MULTIPLE; the state is set again and the adapter redraws so the row
				// checkbox matches.
				if(m_Mode > 0){
					m_Listview.setItemChecked(position, ((ListView)adapter).isItemChecked(position));
					CLogHelper.logd(TAG, "setOnItemClickListener() setChecked = " + ((ListView)adapter).isItemChecked(position));
					m_Adapter.notifyDataSetChanged();			
				}else{
					// In view mode the tapped row's stored string is split into name, MCC and MNC
					// and sent to the editor, with request code 1.
					int mposition = position;
					Intent mintent = new Intent(CSettingsPreference.this, CSettingsPreferenceEdit.class);
					CPreferenceItem citem = m_PreferenceArray.get(mposition);
								
					String strName = CConverter.getPreferenceName(citem.getTitle(), SEP);
					String strMcc = CConverter.getPreferenceMCC(citem.getTitle(), SEP);
					String strMnc = CConverter.getPreferenceMNC(citem.getTitle(), SEP);
					
					if(mintent != null){
						mintent.putExtra("_name",strName);
						mintent.putExtra("_mcc", strMcc);
						mintent.putExtra("_mnc", strMnc);
						mintent.putExtra("_mode", 0);
						// This is the slot number kept in CPreferenceItem, the same one
						// deletion uses.
						mintent.putExtra("_item_id", citem.getIndex());
					    
						startFullActivityForResult(mintent,1);
					}	
				}								
			}
		});
		
		// Of these actions, the receiver below acts only on subscriber ID, operator name and app
		// finish.
		IntentFilter broadcastIntentFilter2 = new IntentFilter();
		broadcastIntentFilter2.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
		broadcastIntentFilter2.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		broadcastIntentFilter2.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		broadcastIntentFilter2.addAction("_kr.co.eltador.app.ACTION_SAT_MOBILE_SUBSCRIBER_ID_");
		broadcastIntentFilter2.addAction("_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_");
		
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, broadcastIntentFilter2);
		// Starts the startup chain: the IMSI comes back as a broadcast, READ_NETWORK_GIMI_COMPLETE
		// closes the loading dialog shown next and asks for the operator name, and a True reply
		// posts READ_NETWORK_LIST_COMPLETE to reload the list.
		CAppMain.getCommRill().GetIMSI();

		showProgressMsg(null, getString(R.string.loading));
	}
	
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = "+msg.what+" arg1 = "+msg.arg1+" Object = "+msg.obj);
	        	switch(msg.what){
	    			case DELETE_REQ:
	    				deleteProcess();
	    				break;
	    			case DELETE_COMPLETE:
	    				showResultNotiMsg(getString(R.string.SETTINGS_DELETED), 57, true);
	    				ChangeEditButton();
	    				break;
	            	case READ_NETWORK_LIST_COMPLETE:
	            		// Reloads the slots in the current mode; in edit mode this also clears
	            		// every row check.
	            		changeMode(m_Mode);
	            		break;
	            	case READ_NETWORK_LIST_FAIL:
	            		showResultNotiMsg(getString(R.string.READ_FAIL), msg.arg1, false);            		
					        break;		
	            	// When the IMSI contains either fixed code, a three-second notice shows the
	            	// home network name tied to it; the operator name is requested in every case.
	            	case READ_NETWORK_GIMI_COMPLETE:
	            	{
	            		dismissProgress();
	            		if(m_IMSI.contains("42402")){
        					showResultNotiDialog(getResources().getString(R.string.NETWORK_NAME_ETISALAT), 3000, true);
        				}else if(m_IMSI.contains("90105")){
	            			showResultNotiDialog(getResources().getString(R.string.SETTINGS_HOME_NETWORK_THURAYA), 3000, true);
	            		}
                		CAppMain.getCommRill().GetOperatorName();
	            	}
	            		break;
					// Shows the save-failure notice only when no other notice is open, so an open
					// result notice is not replaced.
					case 100:
						if(mCNotiDialog == null){
							showResultNotiMsg(getString(R.string.SAVE_FAIL), msg.arg1, false);
							ChangeEditButton();
						}
						break;
					case 102:
						ChangeEditButton();
						break;
	
	        	}
			}
		}
	};
	
	/**
	 * Both branches clear and rebuild m_PreferenceArray from the slots, skipping null or empty
	 * ones, so list positions close up gaps. For example, with slots 1 and 3 filled, positions 0
	 * and 1 hold items with indices 1 and 3. Both branches also uncheck every row and the
	 * select-all box, then refresh the Edit button.
	 */
	private void changeMode(int mode){
		int i = 0;
        String strItem = null;
		m_Mode = mode;
		CLogHelper.logi(TAG, "changeMode() m_Mode = "+m_Mode);
		
		if(mode == 0)
		{
			m_PreferenceArray.clear();
			m_Add.setVisibility(View.VISIBLE);
			m_Edit.setVisibility(View.VISIBLE);
			m_Delete.setVisibility(View.GONE);
			m_Cancel.setVisibility(View.GONE);
			 
			for(i = 0; i < PREFERENCE_LIST_MAX; i++)
	        {
	    		strItem = m_CSettingsSATPreference.readItem("preference" + Integer.toString(i+1));      	
	    		CLogHelper.logd(TAG, "changeMode() strItem[" + (i+1) + "] = " + strItem);
	    		if(strItem != null && strItem.length() > 0)
	    		{
	        		CPreferenceItem item = new CPreferenceItem(strItem,i+1);
	        		m_PreferenceArray.add(item);        			
	    		}   
	        }	
	        
	        m_Selectall_ll.setVisibility(View.GONE);  
	        if(m_Listview != null){
				m_Listview.setChoiceMode(ListView.CHOICE_MODE_NONE);	  		
				for(i = 0; i < m_Listview.getCount(); i++){
					m_Listview.setItemChecked(i, false);	
				}
	  		}
	  		m_Listview.invalidateViews();
	  		m_CheckBoxAll.setChecked(false);
		}else{
			m_PreferenceArray.clear();
			m_Add.setVisibility(View.GONE);
			m_Edit.setVisibility(View.GONE);
			m_Delete.setVisibility(View.VISIBLE);
			m_Cancel.setVisibility(View.VISIBLE);
			deleteBtnControl();
			for(i = 0; i < PREFERENCE_LIST_MAX; i++)
	        {
	    		strItem = m_CSettingsSATPreference.readItem("preference" + Integer.toString(i+1));    		
	    		if(strItem != null && strItem.length() > 0)
	    		{
	        		CPreferenceItem item = new CPreferenceItem(strItem,i+1);
	        		m_PreferenceArray.add(item);    
	    		}   
	        }	
	        
	        m_Selectall_ll.setVisibility(View.VISIBLE);
	        if(m_Listview != null){
				// Multi-choice lets isItemChecked track row checks, which deleteProcess and
				// numberOfCheckedNumber read.
				m_Listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	  		
				for(i = 0; i < m_Listview.getCount(); i++){
					m_Listview.setItemChecked(i, false);	
				}
	  		}
	  		m_CheckBoxAll.setChecked(false);
		}
		if(m_Adapter != null){
			m_Adapter.notifyDataSetChanged();
		}
		ChangeEditButton();
	}
	
	/**
	 * A selection of 1 confirms the delete. The request goes out 200 ms later, after the progress
	 * dialog is shown.
	 */
	private void choiceDelete() {
		CDailogChooseType deleteDialog = new CDailogChooseType(this, getString(R.string.DELETE),
				getString(R.string.SETTINGS_PREFERENCE_DELETE_MSG), 
				getString(R.string.DELETE),false, 1);

		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (((CDailogChooseType) arg0).getSelect() == 1) {
					showProgressMsg(null, getString(R.string.DELETING));
					Message msgSend = m_Handler.obtainMessage(DELETE_REQ);
					if(msgSend != null){
						m_Handler.sendMessageDelayed(msgSend,200);
					}
				}
			}
		});
		deleteDialog.show();
	}    
    
    /**
     * Runs before the list is rebuilt, so each checked position still matches its item, whose
     * index names the slot to clear. In the example above, checking position 1 clears
     * "preference3". DELETE_COMPLETE then shows a notice, and its dismissal returns to view mode,
     * which reloads the slots.
     */
    private void deleteProcess(){
    	int i = 0;
		for(i = 0; i < m_Listview.getCount(); i++){
			CLogHelper.logd(TAG,"deleteProcess() i = "+i);
			if(m_Listview.isItemChecked(i)){
				CPreferenceItem item = m_PreferenceArray.get(i);
				int index = item.getIndex();
				CLogHelper.logd(TAG,"deleteProcess() index = "+index);
				m_CSettingsSATPreference.setItem("preference" + Integer.toString(index), null);
			}
		}
		Message msgSend = m_Handler.obtainMessage(DELETE_COMPLETE);
		if(msgSend != null){
			m_Handler.sendMessageDelayed(msgSend,200);
		}			
    }
    
 
	/**
	 * Nulling the preference store first makes the notice dismiss listener skip changeMode once
	 * the activity is being destroyed.
	 */
	protected void onDestroy() {
		m_CSettingsSATPreference = null;
		if(m_BroadcastReceiver != null){
    		unregisterReceiver(m_BroadcastReceiver);
    		m_BroadcastReceiver = null;
    	}
		dismissProgress();
		dismissNoti();
		super.onDestroy();
	}

	/**
	 * In edit mode Back only returns to view mode; in view mode it closes the screen.
	 */
	public void onBackPressed() {
		if(m_Mode == 0){
			if(m_strCallingClass != null && m_strCallingClass.length() > 0){
				super.finish();
	        }
	        else{
	        	finish();
	        }
		}else{
			changeMode(0);
		}
		
	}
	
	/******************
	 * Edit button change
	 ******************/
	private void ChangeEditButton(){
		// Edit is enabled only when at least one entry is listed. From API 23 on, getColor takes
		// the theme.
		if(m_PreferenceArray.size() == 0){
			m_Edit.setEnabled(false);
			if(Build.VERSION.SDK_INT < 23){
				m_Edit.setTextColor(getResources().getColor(R.color.dimgray));
			}
			else{
				m_Edit.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
			}
		}else{
			m_Edit.setEnabled(true);
			if(Build.VERSION.SDK_INT < 23){
				m_Edit.setTextColor(getResources().getColor(R.color.white));
			}
			else{
				m_Edit.setTextColor(getResources().getColor(R.color.white, getTheme()));
			}
		}
	}
	
	/***************
     * Progress Dialog
     ***************/
    private CProgress m_ProgressDialog = null;
	private void dismissProgress(){
		if(m_ProgressDialog != null){
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	/**
	 * Closes any earlier progress dialog first, so at most one is tracked in m_ProgressDialog.
	 */
	private void showProgressMsg(String title , String msg) {// set progress
		dismissProgress();
		m_ProgressDialog = new CProgress(this, title, msg);
	}
	
	/**********************
     * Show Result Message
     **********************/
	CNotiDialog mCNotiDialog = null;
	private void dismissNoti(){
		if(mCNotiDialog != null){
			mCNotiDialog.dismiss();
			mCNotiDialog = null;
		}	
	}
    /**
     * Closes the progress dialog and any earlier notice, then shows a two-second notice; its
     * dismissal also triggers the cleanup below.
     */
    private void showResultNotiMsg(String msg, final int msgid, boolean isSuccess) {
    	dismissProgress();
    	dismissNoti();
    	mCNotiDialog = new CNotiDialog(this, msg, 2000, isSuccess);
    	mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		@Override
			public void onDismiss(DialogInterface arg0) {
    			CLogHelper.logi(TAG, "mCNotiDialog onDismiss() arg0 = " + arg0);
    			switch(msgid){
    			default:
					break;		
    		}
    		// Any result notice ends edit mode (not after onDestroy) and clears the Add
    		// double-launch guard.
    		if(m_Mode > 0 && m_CSettingsSATPreference != null) {
    			changeMode(0);    			
    		}
    		mCNotiDialog = null;
    		m_isDoneClick = false;
    	}
    	});
		mCNotiDialog.show();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		int i = 0;
		CLogHelper.logd(TAG, "onCheckedChanged() CompoundButton = "+arg0+" Checked = "+arg1);
		CLogHelper.logd(TAG, "onCheckedChanged() getCount = "+m_Listview.getCount());
		if(m_CheckBoxUpdate){
			if(arg1){
				for(i = 0; i < m_Listview.getCount(); i++){
					m_Listview.setItemChecked(i, true);	
				}
			}else{
				for(i = 0; i < m_Listview.getCount(); i++){
					m_Listview.setItemChecked(i, false);	
				}
			}
		}
		m_CheckBoxUpdate = true;
		m_Listview.invalidateViews();
	}
	
	/**
	 * isCheckBox is the new state of the row that changed. When it is false, all-checked is false
	 * without a scan. The select-all box is changed only when it disagrees, and the bulk update is
	 * turned off first, so syncing it never rechecks or unchecks the rows.
	 */
	private void setCheckboxStatus(boolean isCheckBox){
		boolean isAllchecked = false,ischecked;
		if(isCheckBox){
			isAllchecked = true;
			for(int i = 0; i < m_Listview.getCount(); i++){
				ischecked = m_Listview.isItemChecked(i);
				if(!ischecked){
					isAllchecked = false;
					break;
				}
			}
		}
		CLogHelper.logd(TAG, "setCheckboxStatus() isAllchecked = "+isAllchecked);
		if(m_CheckBoxAll.isChecked()){
			if(!isAllchecked){
				m_CheckBoxUpdate = false;
				m_CheckBoxAll.setChecked(isAllchecked);
			}
		}else{
			if(isAllchecked){
				m_CheckBoxUpdate = false;
				m_CheckBoxAll.setChecked(isAllchecked);
			}
		}
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	CLogHelper.logd(TAG, "onActivityResult() requestCode = "+requestCode);
    	CLogHelper.logd(TAG, "onActivityResult() resultCode = "+resultCode);
        switch (resultCode) {
        	case 1:
        		changeMode(0);
        		break;
        }
    }
    
    /**
     * Inflates its own row layout and ignores the resource id passed to the constructor. Each row
     * shows the name part of the stored entry string, and in edit mode a checkbox tied to the
     * ListView's checked state.
     */
    class CPrefrenceAdapter extends ArrayAdapter<CPreferenceItem> {
        private ArrayList<CPreferenceItem> m_Items;

        public CPrefrenceAdapter(Context context, int resourceID, ArrayList<CPreferenceItem> item) {
            super(context, resourceID, item);
            this.m_Items = item;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	final int mposition = position;
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.settings_preference_list_item2, null);
            }
            CPreferenceItem item = m_Items.get(position);
            if (item != null) {
				TextView text = (TextView)v.findViewById(R.id.setting_prefrence_list_tv2);
				String strName = CConverter.getPreferenceName(item.getTitle(), CSettingsPreference.SEP);
				text.setText(strName);
            }
            final CheckBox check_item = (CheckBox)v.findViewById(R.id.setting_preference_list_check2);
            // The listener is attached before setChecked below, so any state change made while
            // binding also runs it: it writes the same state back, resyncs the select-all box and
            // updates the Delete button.
            check_item.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					CLogHelper.logd(TAG,"check_item onCheckedChanged() arg1 = "+arg1);
					m_Listview.setItemChecked(mposition, arg1);
					setCheckboxStatus(arg1);
					deleteBtnControl();
				}
			});
            CLogHelper.logd(TAG,"getView() check_item = "+check_item);
            if(check_item != null){
            	if(m_Mode > 0){
            		check_item.setVisibility(View.VISIBLE);
            		
            		if(m_Listview.isItemChecked(position)) {
        	    		check_item.setChecked(true);
        	    		CLogHelper.logd(TAG,"CheckBox true");
                	}else{
        	    		check_item.setChecked(false);
        	    		CLogHelper.logd(TAG,"CheckBox false");
                	}   
            	}else{
					check_item.setVisibility(View.GONE);
            	}
            }
            return v;
        }
    }
    /**
     * Holds one stored entry string and the 1-based slot number it was read from.
     */
    class CPreferenceItem 
    {	
    	String m_Title;
    	int m_Index;

    	CPreferenceItem(String title, int index) {		
    		m_Title = title;
    		m_Index = index;
    	}
    
    	public String getTitle() {
    		return m_Title;
    	}
    	
    	public int getIndex() {
    		return m_Index;
    	}
    }
    
    @Override
	protected void onResume() {
    	// Clears the Add guard when the screen returns, including from the editor.
    	m_isDoneClick = false;
		super.onResume();
	}

    @Override
    public void onClickHandler(View v) {
    	int id = v.getId();
        switch (id) {  
        // Falls through, so a tap on the title area closes the screen like the back button.
        case R.id.title_area:
            // Title Area 클릭 시 이전 화면으로 돌아가다.
        case R.id.setting_back: finish(); break;
        case R.id.select_layout: 
        	if(m_CheckBoxAll.isChecked()){
				m_CheckBoxAll.setChecked(false);
			}else{
				m_CheckBoxAll.setChecked(true);
			}
        	break;
        case R.id.prefEdit:
        	if(m_Mode == 0){
        		// Edit mode opens only when at least one row is listed.
        		if(m_Listview != null && m_Listview.getCount() >= 1){
					changeMode(1);
				}
        	}
        	break;
        case R.id.prefCancel:
        	if(m_Mode != 0){
	        	CLogHelper.logd(TAG,"button Cancel onClickListenr()");		
        		onBackPressed();
        	}
        	break;
        case R.id.prefAdd: {
            // Looks for the first slot whose read returns null and opens the editor on it with
            // request code 1. When no slot is null, mEmptyIndex stays 0 and the guard is cleared
            // without launching.
            int count = m_PreferenceArray.size();
			if(count < PREFERENCE_LIST_MAX){
				if(!m_isDoneClick){
					m_isDoneClick = true;
					int mEmptyIndex = 0;
					for(int i = 0; i < 8; i++)
					{
						String strItem = m_CSettingsSATPreference.readItem("preference" + Integer.toString(i+1));      	
						CLogHelper.logd(TAG, "Get empty index () readItem[" + (i+1) + "] = " + strItem);
						if(strItem == null){
							mEmptyIndex = i+1;
							break;
						}   
					}
					CLogHelper.logd(TAG, "Get empty index () mEmptyIndex = " + mEmptyIndex);
					if(mEmptyIndex > 0){
						Intent mintent = new Intent(CSettingsPreference.this, CSettingsPreferenceEdit.class);
						
						mintent.putExtra("_item_id", mEmptyIndex);
						mintent.putExtra("_mode", 0);
						if(mintent != null){
							startFullActivityForResult(mintent,1);
						}
						else{
							m_isDoneClick = false;
						}
					}
					else{
						m_isDoneClick = false;
					}
				}
			}else{
				// All eight entries are in use, so a list-full notice is shown instead.
				showResultNotiMsg(getString(R.string.LIST_FULL), 57, false);
			}
			break;          
        }
    	case R.id.prefDelete:
        	if(m_Mode != 0){
        		choiceDelete();
        	}
			break;
		}
    }

    /***************
     * 설정 브로드캐스팅에 대한 작업을 처리한다.
     ***************/
    private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        // The subscriber-ID and operator-name cases each build a message for m_Handler. An
        // operator-name reply other than True builds none, so nothing is sent. App finish closes
        // the screen.
        public void onReceive(Context context, Intent intent) {
            Message msg = null;
            CLogHelper.logd(TAG, "onReceive() getAction29 = " + intent.getAction());
            if ("_kr.co.eltador.app.ACTION_SAT_MOBILE_SUBSCRIBER_ID_".equals(intent.getAction())) {
            	Bundle bundle		 = intent.getExtras();
            	DT_IMSI ret	 = (DT_IMSI) bundle.getParcelable("Data"); 
            		m_IMSI = ret.getImsi();
            		CLogHelper.logd(TAG, "onReceive() imsi = " + m_IMSI);
            		msg = m_Handler.obtainMessage(READ_NETWORK_GIMI_COMPLETE, 0, 0, ret);
            } else if ("_kr.co.eltador.app.ACTION_READ_OPERATION_NAME_".equals(intent.getAction())) {
            	Bundle bundle		 = intent.getExtras();
            	DT_Operator_Name  ret	 = (DT_Operator_Name) bundle.getParcelable("Data");
            	if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
        			{
        				msg = m_Handler.obtainMessage(READ_NETWORK_LIST_COMPLETE, 0, 0, ret);
        			}   
            } else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
            if (msg != null) {
                m_Handler.sendMessage(msg);
            }
        }
    };
	
    /**
     * Counts the rows the ListView reports as checked; with no rows the count is 0.
     */
    private int numberOfCheckedNumber() {
        int numberOfCheckedNumber = 0;
        for (int i = 0; i < m_Listview.getCount(); i++) {
            if (m_Listview.isItemChecked(i)) {
                numberOfCheckedNumber++;
            }
        }
        return numberOfCheckedNumber;
    }
    
    /**
     * Delete is enabled in white while at least one row is checked, and disabled in dim gray
     * otherwise.
     */
    private void deleteBtnControl(){
        
        if (numberOfCheckedNumber() != 0) {
            		m_Delete.setEnabled(true);
            		if(Build.VERSION.SDK_INT < 23)
            			m_Delete.setTextColor(getResources().getColor(R.color.white));
            		else
            			m_Delete.setTextColor(getResources().getColor(R.color.white, getTheme()));
        	} else if (numberOfCheckedNumber() == 0) {
    		{
    			m_Delete.setEnabled(false);
    			if(Build.VERSION.SDK_INT < 23)
    				m_Delete.setTextColor(getResources().getColor(R.color.dimgray));
    			else
    				m_Delete.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
    		}
    	}  	
    }
}
