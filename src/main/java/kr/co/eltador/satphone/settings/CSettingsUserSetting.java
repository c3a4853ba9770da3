/*
 * Lets the user edit twelve text fields, six n/e pairs of GPS-free settings. The values come
 * either from one stored database row, picked by the "pos" extra, or from a parcel of
 * current-position data in the "Data" extra. When a field loses focus, and when the option button
 * is pressed, over-long fields are cut so at most five characters follow the dot. getDataAtEdit
 * then removes the zero characters that cutting leaves behind and builds a CGPSFreeDTO. In
 * stored-row mode the option dialog either saves the row and closes, or sends the data to the
 * device through CommRill and acts on the broadcast reply. In current-position mode the dialog
 * saves the values into one of ten rows.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CGPSFreeDBManager;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dto.CGPSFreeDTO;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0e_gpsdc_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsUserSetting extends CActivity {
	static final String TAG = CSettingsUserSetting.class.getName();
	
	/**
	 * Indexes of the two entries in the stored-row option dialog; they match the order of the
	 * title array built in the option button's click handler, SAVE_RESTART first and SAVE second.
	 */
	public interface OPTION {
		int RESTART = 0, SAVE = 1;
	}
	
	private CGPSFreeDBManager mGpsFreeDbManager;
	/**
	 * Holds the values copied from the incoming parcel; it is only filled and read in
	 * current-position mode.
	 */
	private CGPSFreeDTO mCurCGPSFreeData;
	private Button mOptionBtn;
	/**
	 * Row id of the settings being edited. Stored-row mode defaults it to -1 and current-position
	 * mode to 1. The reply handler in mBroadcastReceiver also saves to this row.
	 */
	private long mPos;
	/**
	 * Fixes the mode for the whole screen: the title, where the shown values come from, which
	 * option list is offered and how a choice is handled.
	 */
	private boolean mIsCurrentPos;
	private LinearLayout mTitleBack;
	/**
	 * The six n/e pairs are bound to the layout by setFindViewByIdEditText, which must run before
	 * any of them is used.
	 */
	private CEditText EditUser_n1 = null;
	private CEditText EditUser_e1 = null;
	private CEditText EditUser_n2 = null;
	private CEditText EditUser_e2 = null;
	private CEditText EditUser_n3 = null;
	private CEditText EditUser_e3 = null;
	private CEditText EditUser_n4 = null;
	private CEditText EditUser_e4 = null;
	private CEditText EditUser_n5 = null;
	private CEditText EditUser_e5 = null;
	private CEditText EditUser_n6 = null;
	private CEditText EditUser_e6 = null;
	
	/**
	 * Set to this activity in onCreate and passed to the database managers and dialogs.
	 */
	public Context m_Context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_user_setting);
		
		CLogHelper.logi(TAG, "0531: csettingsusersetting onCreate");
		
		m_Context = this;

		mGpsFreeDbManager = new CGPSFreeDBManager();
		mCurCGPSFreeData = new CGPSFreeDTO();
		// Views are bound before either display method below writes into them.
		setFindViewByIdEditText();
		mIsCurrentPos = getIntent().getBooleanExtra("current_pos", false);
		if(!mIsCurrentPos) {
			// Stored-row mode: the row is read from the database straight into the fields.
			mPos = getIntent().getLongExtra("pos", -1);
			displayGPSFreeDBData(mPos, mGpsFreeDbManager);
		}
		else if(mIsCurrentPos) {
			// Current-position mode: the twelve values are copied one by one from the parcel into
			// mCurCGPSFreeData and then shown, so the "Data" extra is required here.
			mPos = getIntent().getLongExtra("pos", 1);
			DT_ap_09_gps_0e_gpsdc_in_02_resp inData = getIntent().getParcelableExtra("Data");
			mCurCGPSFreeData.setUser_n1Col(inData.getGpsFreeData().getUser_n1Col());
			mCurCGPSFreeData.setUser_e1Col(inData.getGpsFreeData().getUser_e1Col());
			mCurCGPSFreeData.setUser_n2Col(inData.getGpsFreeData().getUser_n2Col());
			mCurCGPSFreeData.setUser_e2Col(inData.getGpsFreeData().getUser_e2Col());
			mCurCGPSFreeData.setUser_n3Col(inData.getGpsFreeData().getUser_n3Col());
			mCurCGPSFreeData.setUser_e3Col(inData.getGpsFreeData().getUser_e3Col());
			mCurCGPSFreeData.setUser_n4Col(inData.getGpsFreeData().getUser_n4Col());
			mCurCGPSFreeData.setUser_e4Col(inData.getGpsFreeData().getUser_e4Col());
			mCurCGPSFreeData.setUser_n5Col(inData.getGpsFreeData().getUser_n5Col());
			mCurCGPSFreeData.setUser_e5Col(inData.getGpsFreeData().getUser_e5Col());
			mCurCGPSFreeData.setUser_n6Col(inData.getGpsFreeData().getUser_n6Col());
			mCurCGPSFreeData.setUser_e6Col(inData.getGpsFreeData().getUser_e6Col());
			displayGetGPSFreeData(mGpsFreeDbManager);
		}
		
		// The title depends on mIsCurrentPos and mPos, so it is set after both are known.
		displayTitle();
		
		// Tapping the title area closes the screen without saving anything.
		mTitleBack = (LinearLayout) findViewById(R.id.title_area);
		mTitleBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
			
		});
		
		
		// Each field is cut when it loses focus, keeping at most five characters after its dot
		// (see DeleteEditBox). The twelve listeners differ only in their field.
		EditUser_n1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_n1);
				}
			}
		});
		
		EditUser_e1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_e1);
				}
			}
		});
		
		EditUser_n2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_n2);
				}
			}
		});
		
		EditUser_e2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_e2);
				}
			}
		});
		
		EditUser_n3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_n3);
				}
			}
		});
		
		EditUser_e3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_e3);
				}
			}
		});
		
		EditUser_n4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_n4);
				}
			}
		});
		
		EditUser_e4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_e4);
				}
			}
		});
		
		EditUser_n5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_n5);
				}
			}
		});
		
		EditUser_e5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_e5);
				}
			}
		});
		
		EditUser_n6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_n6);
				}
			}
		});
		
		EditUser_e6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
				{
					DeleteEditBox(EditUser_e6);
				}
			}
		});
		
		mOptionBtn = (Button) findViewById(R.id.btn_option);
		mOptionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cuts every failing field first, so the values saved or sent are the ones the
				// user sees after trimming.
				CheckAllEditBox();
				String[] title = null;
				if(mIsCurrentPos) {
					// Current-position mode offers ten targets labelled USER_SETTING1 to
					// USER_SETTING10; selectedCurrent maps the dialog index 0 to 9 onto rows 1 to
					// 10.
					title = new String[10];
					for(int i = 0; i < title.length; ++i) {
						title[i] = getString(R.string.USER_SETTING) + (i+1);
					}
				} 
				else {
					// Stored-row mode offers two entries whose indexes equal OPTION.RESTART and
					// OPTION.SAVE.
					title = new String[]{getString(R.string.SAVE_RESTART), getString(R.string.SAVE)};				
				}
				selectedOption(title);
			}
		});
		
		// Registered last, so replies are handled only after the fields and mPos have been set.
		registerReceiver();
	}
	
	private void displayTitle() {
		TextView tv = (TextView) findViewById(R.id.user_setting_title);
		String title = null;
		if(mIsCurrentPos) {
			title = getString(R.string.CURRENT_POSITION);
		}
		else {
			// Example: for row 3 the title is USER_SETTING followed by 3.
			title = getString(R.string.USER_SETTING) + mPos;
		}
		tv.setText(title);
	}
	
	/**
	 * Shows the list and branches on the mode when it closes. The choice is read in the dismiss
	 * listener, so the handlers receive whatever getSelect returns, however the dialog was closed.
	 */
	public void selectedOption(String[] title) {
		CSelectDialog dialog = new CSelectDialog(this, getString(R.string.OPTION), title);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				int sel = ((CSelectDialog)dialog).getSelect();
			
				if(mIsCurrentPos) {
					selectedCurrent(sel);
				}
				else {
					selectedUserSetting(sel);
				}
			}
        });
	}
	
	private void selectedCurrent(int sel) {
		++sel; // index가 0부터 시작하므로
		CLogHelper.logi(TAG, "0531: selectedCurrent  sel  "+sel);
		// Only slots 1 to 10 are written. For example, the third entry gives sel 2, which becomes
		// 3, so row 3 is overwritten with the edited values. Any other value does nothing.
		if(sel > 0 && sel < 11) {
			updateDBData(sel, mGpsFreeDbManager);
			CNotiDialog noticeDlg = new CNotiDialog(this, getString(R.string.SETTINGS_SAVED), 2000, true);
	        noticeDlg.show();			        
		}
	}
	
	private void selectedUserSetting(int sel) {
		switch(sel){
		// Sends the values to the device only. The database is written later, in
		// mBroadcastReceiver, when a True reply arrives.
		case OPTION.RESTART:
			CLogHelper.logi(TAG, "0531: OPTION.RESTART  ");
			setGpsFreeData();
			break;
		case OPTION.SAVE:
			CLogHelper.logi(TAG, "0531: OPTION.SAVE  ");
			// Writes the edited values to the current row without contacting the device, then
			// closes.
			updateDBData(mPos, mGpsFreeDbManager);
			finish();
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	@Override
	public void onBackPressed() {
		// Closes without saving, the same as tapping the title area.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the activity itself is torn down.
		unregisterReceiver();
		super.onDestroy();
	}
    
    private void registerReceiver() {
    	IntentFilter filter = new IntentFilter();
    	// This is the device's reply to data sent by setGpsFreeData; the other two actions close
    	// the screen.
    	filter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET");
    	filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
    	filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");		
    	Utility.registerLocalReceiver(this, mBroadcastReceiver, filter);
    }

    private void unregisterReceiver() {
		// Setting the field to null makes a second call do nothing.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	private void setFindViewByIdEditText() {
    	// n fields map to edit1 and e fields to edit2 of each numbered row in the layout.
    	EditUser_n1 =		(CEditText) findViewById(R.id.one_edit1);    	
    	EditUser_e1 =		(CEditText) findViewById(R.id.one_edit2);
    	EditUser_n2 =		(CEditText) findViewById(R.id.two_edit1);
    	EditUser_e2 =		(CEditText) findViewById(R.id.two_edit2);
    	EditUser_n3 =		(CEditText) findViewById(R.id.three_edit1);    	
    	EditUser_e3 =		(CEditText) findViewById(R.id.three_edit2);
    	EditUser_n4 =		(CEditText) findViewById(R.id.four_edit1);
    	EditUser_e4 =		(CEditText) findViewById(R.id.four_edit2);
    	EditUser_n5 =		(CEditText) findViewById(R.id.five_edit1);
    	EditUser_e5 =		(CEditText) findViewById(R.id.five_edit2);
    	EditUser_n6 =		(CEditText) findViewById(R.id.six_edit1);
    	EditUser_e6 =		(CEditText) findViewById(R.id.six_edit2);
    	
    }
	
	private void displayGPSFreeDBData(long mPos, CGPSFreeDBManager gpsFreeDbManager) {
		Cursor tmpCursor;
		String user_id, user_n1, user_e1, user_n2, user_e2, user_n3, user_e3, 
				user_n4, user_e4, user_n5, user_e5, user_n6, user_e6;
		
		CLogHelper.logd("0531", "053105310531 displayGPSFreeDBData mPos = " + mPos);
		
		// Column 0 is read as the id and columns 1 to 12 as n1, e1, n2 and so on up to e6. The row
		// for mPos is expected to exist.
		tmpCursor = gpsFreeDbManager.getGPSFreeDataByID(m_Context, mPos);
		tmpCursor.moveToFirst();
		
		user_id = tmpCursor.getString(0);
		user_n1 = tmpCursor.getString(1);
		user_e1 = tmpCursor.getString(2);
		user_n2 = tmpCursor.getString(3);
		user_e2 = tmpCursor.getString(4);
		user_n3 = tmpCursor.getString(5);
		user_e3 = tmpCursor.getString(6);
		user_n4 = tmpCursor.getString(7);
		user_e4 = tmpCursor.getString(8);
		user_n5 = tmpCursor.getString(9);
		user_e5 = tmpCursor.getString(10);
		user_n6 = tmpCursor.getString(11);
		user_e6 = tmpCursor.getString(12);

		CLogHelper.logd(TAG, "user_id " + user_id + "\ttmpCursor.getCount() " + tmpCursor.getCount());
		// The cursor is closed once every value has been copied into a string.
		tmpCursor.close();
		CLogHelper.logd(TAG, "user_n1 " + user_n1 + "\tuser_e1 " + user_e1);
		CLogHelper.logd(TAG, "user_n2 " + user_n2 + "\tuser_e2 " + user_e2);
		CLogHelper.logd(TAG, "user_n3 " + user_n3 + "\tuser_e3 " + user_e3);
		CLogHelper.logd(TAG, "user_n4 " + user_n4 + "\tuser_e4 " + user_e4);
		CLogHelper.logd(TAG, "user_n5 " + user_n5 + "\tuser_e5 " + user_e5);
		CLogHelper.logd(TAG, "user_n6 " + user_n6 + "\tuser_e6 " + user_e6);

		// Each setSelection puts the caret at the end of the loaded text; a null column value
		// would throw on length().
		EditUser_n1.setText(user_n1);		
		EditUser_n1.setSelection(user_n1.length());
		EditUser_e1.setText(user_e1);	
		EditUser_e1.setSelection(user_e1.length());
		EditUser_n2.setText(user_n2);	
		EditUser_n2.setSelection(user_n2.length());
		EditUser_e2.setText(user_e2);	
		EditUser_e2.setSelection(user_e2.length());
		EditUser_n3.setText(user_n3);		
		EditUser_n3.setSelection(user_n3.length());
		EditUser_e3.setText(user_e3);	
		EditUser_e3.setSelection(user_e3.length());
		EditUser_n4.setText(user_n4);	
		EditUser_n4.setSelection(user_n4.length());
		EditUser_e4.setText(user_e4);	
		EditUser_e4.setSelection(user_e4.length());
		EditUser_n5.setText(user_n5);	
		EditUser_n5.setSelection(user_n5.length());
		EditUser_e5.setText(user_e5);	
		EditUser_e5.setSelection(user_e5.length());
		EditUser_n6.setText(user_n6);	
		EditUser_n6.setSelection(user_n6.length());
		EditUser_e6.setText(user_e6);	
		EditUser_e6.setSelection(user_e6.length());
		
	}
	
	/**
	 * Shows the values the same way as displayGPSFreeDBData, but reads them from mCurCGPSFreeData,
	 * which onCreate filled from the parcel.
	 */
	private void displayGetGPSFreeData(CGPSFreeDBManager gpsFreeDbManager) {
		String user_n1, user_e1, user_n2, user_e2, user_n3, user_e3, 
				user_n4, user_e4, user_n5, user_e5, user_n6, user_e6;
		
		CLogHelper.logd("0531", "053105310531 displayGetGPSFreeData mPos = " + mPos);
		
		user_n1 = mCurCGPSFreeData.getUser_n1Col();
		user_e1 = mCurCGPSFreeData.getUser_e1Col();
		user_n2 = mCurCGPSFreeData.getUser_n2Col();
		user_e2 = mCurCGPSFreeData.getUser_e2Col();
		user_n3 = mCurCGPSFreeData.getUser_n3Col();
		user_e3 = mCurCGPSFreeData.getUser_e3Col();
		user_n4 = mCurCGPSFreeData.getUser_n4Col();
		user_e4 = mCurCGPSFreeData.getUser_e4Col();
		user_n5 = mCurCGPSFreeData.getUser_n5Col();
		user_e5 = mCurCGPSFreeData.getUser_e5Col();
		user_n6 = mCurCGPSFreeData.getUser_n6Col();
		user_e6 = mCurCGPSFreeData.getUser_e6Col();

		CLogHelper.logd(TAG, "user_n1 " + user_n1 + "\tuser_e1 " + user_e1);
		CLogHelper.logd(TAG, "user_n2 " + user_n2 + "\tuser_e2 " + user_e2);
		CLogHelper.logd(TAG, "user_n3 " + user_n3 + "\tuser_e3 " + user_e3);
		CLogHelper.logd(TAG, "user_n4 " + user_n4 + "\tuser_e4 " + user_e4);
		CLogHelper.logd(TAG, "user_n5 " + user_n5 + "\tuser_e5 " + user_e5);
		CLogHelper.logd(TAG, "user_n6 " + user_n6 + "\tuser_e6 " + user_e6);

		EditUser_n1.setText(user_n1);		
		EditUser_n1.setSelection(user_n1.length());
		EditUser_e1.setText(user_e1);	
		EditUser_e1.setSelection(user_e1.length());
		EditUser_n2.setText(user_n2);	
		EditUser_n2.setSelection(user_n2.length());
		EditUser_e2.setText(user_e2);	
		EditUser_e2.setSelection(user_e2.length());
		EditUser_n3.setText(user_n3);		
		EditUser_n3.setSelection(user_n3.length());
		EditUser_e3.setText(user_e3);	
		EditUser_e3.setSelection(user_e3.length());
		EditUser_n4.setText(user_n4);	
		EditUser_n4.setSelection(user_n4.length());
		EditUser_e4.setText(user_e4);	
		EditUser_e4.setSelection(user_e4.length());
		EditUser_n5.setText(user_n5);	
		EditUser_n5.setSelection(user_n5.length());
		EditUser_e5.setText(user_e5);	
		EditUser_e5.setSelection(user_e5.length());
		EditUser_n6.setText(user_n6);	
		EditUser_n6.setSelection(user_n6.length());
		EditUser_e6.setText(user_e6);	
		EditUser_e6.setSelection(user_e6.length());
	}
	    
	private void updateDBData(long mPos, CGPSFreeDBManager gpsFreeDbManager) {
		CLogHelper.logd(TAG, "0531 updateDBData ");
		// getDataAtEdit cleans the fields before the DTO is stored. The mPos parameter shadows the
		// field, so the caller picks the row; selectedCurrent passes the chosen slot.
		gpsFreeDbManager.updateGPSFreeDataByID(m_Context, mPos, getDataAtEdit());
	}

	/**
	 * Cuts only the fields whose check fails; an empty field passes and is left alone.
	 */
	private	void CheckAllEditBox()
	{
		if(GpsValidationCheck(EditUser_n1.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_n1);
		}
		
		if(GpsValidationCheck(EditUser_e1.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_e1);
		}
		
		if(GpsValidationCheck(EditUser_n2.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_n2);
		}
		
		if(GpsValidationCheck(EditUser_e2.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_e2);
		}
		
		if(GpsValidationCheck(EditUser_n3.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_n3);
		}
		
		if(GpsValidationCheck(EditUser_e3.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_e3);
		}
		
		if(GpsValidationCheck(EditUser_n4.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_n4);
		}
		
		if(GpsValidationCheck(EditUser_e4.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_e4);
		}
		
		if(GpsValidationCheck(EditUser_n5.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_n5);
		}
		
		if(GpsValidationCheck(EditUser_e5.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_e5);
		}
		
		if(GpsValidationCheck(EditUser_n6.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_n6);
		}

		if(GpsValidationCheck(EditUser_e6.getText().toString()) == false)
		{
			DeleteEditBox(EditUser_e6);
		}
	}
	
	/**
	 * Returns false when more than five characters follow the last dot. Example: "37.1234567" has
	 * length 10 and its dot at index 2, so 9 - 2 = 7 > 5 and the check fails. "37.12345" gives 7 -
	 * 2 = 5 and passes. With no dot, dotIndex stays 0, so any text longer than six characters
	 * fails.
	 */
	private	boolean GpsValidationCheck(String GpsAddress)
	{
		int strLength = GpsAddress.length();
		int i, dotIndex = 0;
		
		if(strLength == 0) return true;
		
		for(i=0;i<=strLength-1;i++)
		{
			// A later dot overwrites an earlier one, so the last dot decides.
			if(GpsAddress.charAt(i) == '.')
			{
				dotIndex = i;
			}
		}
		
		if(((strLength-1) - (dotIndex)) > 5) return false;
		else return true;
	}
	
	/**
	 * Cuts the text so that at most five characters follow a dot found at index 1 or later. Trace
	 * for "37.1234567": the dot at index 2 starts the count at 1 and each later character adds
	 * one. At '5' (i = 7) the count reaches 6, the loop breaks, and setText keeps i + 1 = 8
	 * characters, giving "37.12345".
	 */
	private void DeleteEditBox(CEditText paramEditText)
	{
		final int MAX_BUFFER_LENGTH = 25;
    	char tmpString[] = new char[MAX_BUFFER_LENGTH];
    	String strEditText;
    	int i=0, dotIndex=0, underDot=0;
    	
    	strEditText = paramEditText.getText().toString();
    	// Grows the buffer to length + 1, so a slot exists after the last copied character; that
    	// slot holds the default zero char.
    	if(strEditText.length() + 1 > tmpString.length) tmpString = new char[strEditText.length() + 1];
    	for(i=0 ; i < strEditText.length() ; i++)
    	{
    		if(strEditText.charAt(i) == '.')
    		{
    			dotIndex = i;
    		}
    		tmpString[i] = strEditText.charAt(i);
    		// The dot itself is counted, so the sixth counted character is the fifth one after the
    		// dot.
    		if(dotIndex > 0) underDot++;
    		if(underDot > 5)
    		{
    			// This zero lies just past the kept range, so it is not copied into the field.
    			tmpString[i+1] = '\0';
    			break;
    		}
    	}
    	
    	// Without a break, i ends equal to the length, so i + 1 also copies the zero char after
    	// the text. Even empty text becomes one zero char. getDataAtEdit removes these before the
    	// values are used.
    	paramEditText.setText(tmpString, 0, i+1);
	}
	
	/**
	 * Builds the DTO to save or send from the twelve fields. Every zero char, such as those
	 * DeleteEditBox leaves, is removed first, and the cleaned text is written back to its field.
	 */
	private CGPSFreeDTO getDataAtEdit() {
		CGPSFreeDTO updateItem = new CGPSFreeDTO();
		String strN1Col, strE1Col, strN2Col, strE2Col, strN3Col, strE3Col; // column
		String strN4Col, strE4Col, strN5Col, strE5Col, strN6Col, strE6Col; // column
		int i;

		strN1Col = EditUser_n1.getText().toString();
		for(i = 0; i < strN1Col.length(); i++) {    		
    		if(strN1Col.codePointAt(i) == 0) {
    			strN1Col = strN1Col.substring(0, i) + strN1Col.substring(i+1, strN1Col.length());
    			EditUser_n1.setText(strN1Col);
    			// Steps back so the character that moved into index i is checked as well; for
    			// example, "1\0\0" becomes "1" after two removals.
    			i--;
    		}
    	}
		
		// The same removal is repeated for each of the remaining eleven fields.
		strE1Col = EditUser_e1.getText().toString();
		for(i = 0; i < strE1Col.length(); i++) {    		
			if(strE1Col.codePointAt(i) == 0) {
				strE1Col = strE1Col.substring(0, i) + strE1Col.substring(i+1, strE1Col.length());
				EditUser_e1.setText(strE1Col);
				i--;
    		}    	
		}

		strN2Col = EditUser_n2.getText().toString();
		for(i = 0; i < strN2Col.length(); i++) {    		
			if(strN2Col.codePointAt(i) == 0) {
				strN2Col = strN2Col.substring(0, i) + strN2Col.substring(i+1, strN2Col.length());
				EditUser_n2.setText(strN2Col);
				i--;
    		}    	
		}

		strE2Col = EditUser_e2.getText().toString();
		for(i = 0; i < strE2Col.length(); i++) {    		
			if(strE2Col.codePointAt(i) == 0) {
				strE2Col = strE2Col.substring(0, i) + strE2Col.substring(i+1, strE2Col.length());
				EditUser_e2.setText(strE2Col);
				i--;
    		}    	
		}

		strN3Col = EditUser_n3.getText().toString();
		for(i = 0; i < strN3Col.length(); i++) {    		
			if(strN3Col.codePointAt(i) == 0) {
				strN3Col = strN3Col.substring(0, i) + strN3Col.substring(i+1, strN3Col.length());
				EditUser_n3.setText(strN3Col);
				i--;
    		}    	
		}

		strE3Col = EditUser_e3.getText().toString();
		for(i = 0; i < strE3Col.length(); i++) {    		
			if(strE3Col.codePointAt(i) == 0) {
				strE3Col = strE3Col.substring(0, i) + strE3Col.substring(i+1, strE3Col.length());
				EditUser_e3.setText(strE3Col);
				i--;
    		}    	
		}

		strN4Col = EditUser_n4.getText().toString();
		for(i = 0; i < strN4Col.length(); i++) {    		
			if(strN4Col.codePointAt(i) == 0) {
				strN4Col = strN4Col.substring(0, i) + strN4Col.substring(i+1, strN4Col.length());
				EditUser_n4.setText(strN4Col);
				i--;
    		}    	
		}

		strE4Col = EditUser_e4.getText().toString();
		for(i = 0; i < strE4Col.length(); i++) {    		
			if(strE4Col.codePointAt(i) == 0) {
				strE4Col = strE4Col.substring(0, i) + strE4Col.substring(i+1, strE4Col.length());
				EditUser_e4.setText(strE4Col);
				i--;
    		}    	
		}

		strN5Col = EditUser_n5.getText().toString();
		for(i = 0; i < strN5Col.length(); i++) {    		
			if(strN5Col.codePointAt(i) == 0) {
				strN5Col = strN5Col.substring(0, i) + strN5Col.substring(i+1, strN5Col.length());
				EditUser_n5.setText(strN5Col);
				i--;
    		}    	
		}

		strE5Col = EditUser_e5.getText().toString();
		for(i = 0; i < strE5Col.length(); i++) {    		
			if(strE5Col.codePointAt(i) == 0) {
				strE5Col = strE5Col.substring(0, i) + strE5Col.substring(i+1, strE5Col.length());
				EditUser_e5.setText(strE5Col);
				i--;
    		}    	
		}

		strN6Col = EditUser_n6.getText().toString();
		for(i = 0; i < strN6Col.length(); i++) {    		
			if(strN6Col.codePointAt(i) == 0) {
				strN6Col = strN6Col.substring(0, i) + strN6Col.substring(i+1, strN6Col.length());
				EditUser_n6.setText(strN6Col);
				i--;
    		}    	
		}

		strE6Col = EditUser_e6.getText().toString();
		for(i = 0; i < strE6Col.length(); i++) {    		
			if(strE6Col.codePointAt(i) == 0) {
				strE6Col = strE6Col.substring(0, i) + strE6Col.substring(i+1, strE6Col.length());
				EditUser_e6.setText(strE6Col);
				i--;
    		}    	
		}

		// The setters follow the same n1, e1 up to n6, e6 order as the fields.
		updateItem.setUser_n1Col(strN1Col);		
		updateItem.setUser_e1Col(strE1Col);		
		updateItem.setUser_n2Col(strN2Col);
		updateItem.setUser_e2Col(strE2Col);
		updateItem.setUser_n3Col(strN3Col);
		updateItem.setUser_e3Col(strE3Col);
		updateItem.setUser_n4Col(strN4Col);
		updateItem.setUser_e4Col(strE4Col);
		updateItem.setUser_n5Col(strN5Col);
		updateItem.setUser_e5Col(strE5Col);
		updateItem.setUser_n6Col(strN6Col);
		updateItem.setUser_e6Col(strE6Col);
		
		return updateItem;
	}
	
	/**
	 * 장비에 GPS Setting Data 를 적용 하기 위해 호출.
	 */
	private void setGpsFreeData() {
		// The DTO goes to the device only; nothing is saved until mBroadcastReceiver handles a
		// True reply.
		CLogHelper.logd(TAG, "0531 setGpsFreeData ");
		CAppMain.getCommRill().SetGPSDC(getDataAtEdit());
	}
	
	/**
	 * Handles the three actions added in registerReceiver.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()) || 
					"_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
				CLogHelper.logi(TAG, "0531: ACTION_APP_FINISH");
			}
			else if("_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET".equals(intent.getAction())) {
				CLogHelper.logi(TAG, "0531: ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET on received");
				DT_ap_09_gps_0e_gpsdc_in_02_resp inData = intent.getParcelableExtra("Data");
				// On a CME reply, CommRill turns the error code into text, and the CME_ERROR
				// string is used when it returns null. The database is left unchanged.
				if(inData.getmValueOfReturn() == CommRill.Response_Common_Type.CME){
					CLogHelper.logi(TAG, "0531: ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET cme");
					String cmeStr = CAppMain.getCommRill().getCmeString(inData.getCmeError());
					if(cmeStr == null) cmeStr = getResources().getString(R.string.CME_ERROR);
					showResultNotiMsg(cmeStr);
				} else if(inData.getmValueOfReturn() == CommRill.Response_Common_Type.True){
					CLogHelper.logi(TAG, "0531: ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET TRUE");
					updateDBData(mPos, mGpsFreeDbManager);
					CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
					CLogHelper.logi(TAG, "0531: " + "selectedUserSetting  " + Long.toString(mPos));
					settingDataDbManager.updateSettingData(
					m_Context, 
					"cur_gps_free_setting", 
					Long.toString(mPos));
					
					CAppMain.getCommRill().ExecSYSRESET(null);
					
					CProgress ProgressDlg = new CProgress(m_Context, "", getString(R.string.REQUESTING));
					ProgressDlg.show();
			
				}
			}
		}
	};
	
	/**
	 * Shows the given text in a notice dialog built on this activity.
	 */
	private void showResultNotiMsg(String msg) {
		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsUserSetting.this, msg, 2000, false);
		mCNotiDialog.show();
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
}
