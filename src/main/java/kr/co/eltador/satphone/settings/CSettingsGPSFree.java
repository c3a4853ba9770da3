/*
 * Shows the GPS free settings screen: the saved current user setting, a tappable current-position
 * row and a list of ten numbered user settings. Tapping a list row opens CSettingsUserSetting
 * straight away with that row's number. Tapping the current-position row first asks CommRill for
 * GPSDC data and shows a progress dialog. The broadcast receiver then opens the same screen with
 * the returned data, or shows the CME error text. mIntent and mProgressDlg are shared between the
 * tap handler and the receiver, so the request must be sent before its response is handled.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0e_gpsdc_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsGPSFree extends CActivity {
	static final String TAG = CSettingsGPSFree.class.getName();

	private RelativeLayout mCurrentPos;
	private LinearLayout mTitleBack;
	private ListView mGPSFreeList;
	private GPSFreeAdapter mGPSFreeAdapter;
	private Context m_Context;
	/**
	 * Non-null only while a GPSDC request is waiting; each receiver branch dismisses and clears
	 * it.
	 */
	private CProgress mProgressDlg = null;
	/**
	 * Built in selectUserSetting and reused by the GPSDC response branch of the receiver, so that
	 * branch relies on a current-position tap having created it first.
	 */
	Intent mIntent = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_free);
		m_Context = this;
		// Filled here and again in onResume, so the label also updates after returning from the
		// user setting screen.
		displayCurrentValue();
		
		// Registered before any click handler can send a GPSDC request, so the response cannot
		// arrive unheard.
		registerReceiver();
		
		mCurrentPos = (RelativeLayout)findViewById(R.id.current_pos);
		mCurrentPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUserSetting(1, true);
			}
		});
		
		mTitleBack = (LinearLayout)findViewById(R.id.title_area);
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Builds the ten row labels by appending 1 to 10 to the USER_SETTING string, so the last
		// row ends in "10".
		ArrayList<String> listItem = new ArrayList<String>();
		for (int i = 1; i <= 10; i++) {
			String item = new StringBuilder().append(getString(R.string.USER_SETTING)).append(i).toString();
			listItem.add(item);
		}
		
		mGPSFreeList = (ListView)findViewById(R.id.setting_gps_free_list_view);
		mGPSFreeAdapter = new GPSFreeAdapter(this, R.layout.settings_gps_free, listItem);
		mGPSFreeList.setAdapter(mGPSFreeAdapter);
		mGPSFreeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long position) {
				// The last argument is the row id; ArrayAdapter's default id is the row index, so
				// the first row (id 0) is sent on as pos 1.
				selectUserSetting(position, false);
			}
		});
	}
	
	private void displayCurrentValue() {
		TextView mCurrentValue = (TextView) findViewById(R.id.user_setting_value);
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		String curGPSFreeSetting = settingDataDbManager.getSettingData(m_Context, "cur_gps_free_setting");
		// An empty stored value leaves the label blank; a stored "3" shows the USER_SETTING text
		// followed by 3.
		if (curGPSFreeSetting.equals("")) mCurrentValue.setText("");
		else mCurrentValue.setText(new StringBuilder().append(getString(R.string.USER_SETTING)).append(curGPSFreeSetting).toString());
	}
	
	private void selectUserSetting(long position, boolean current) {
		mIntent = new Intent(this, CSettingsUserSetting.class);
		// The current-position path only sends the request here; the screen is opened later from
		// the receiver once the response arrives.
		if (current) {
			CAppMain.getCommRill().GetGPSDC(null);
			mProgressDlg = new CProgress(m_Context, "", getString(R.string.REQUESTING));
			mProgressDlg.show();
		} else {
			// Rows are numbered from 1, so the zero-based index is shifted by one.
			mIntent.putExtra("pos", position + 1);
			mIntent.putExtra("current_pos", current);
			startActivity(mIntent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		displayCurrentValue();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	class GPSFreeAdapter extends ArrayAdapter<String> {
		ArrayList<String> list;
		public GPSFreeAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
	        this.list = objects ;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
	        if (v == null) {
	        	// A new row view is inflated only when the list has none to recycle; recycled rows
	        	// just get new text.
	        	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	v = vi.inflate(R.layout.gps_free_list_item, null) ;
	        }

	        TextView tv = (TextView) v.findViewById(R.id.gps_free_item) ;
	        tv.setText(list.get(position));
	        
	        return v;
		}
	}
	
	//Start. Broadcast Receiver
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		filter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP");
		Utility.registerLocalReceiver(this, mBroadcastReceiver, filter);
	}
	
	private void unregisterReceiver() {
		// Clearing the field makes a second call a no-op.
		if(mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a Bluetooth disconnect or an app-wide finish, any waiting progress dialog is
			// closed before the screen closes.
			if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()) || 
					"_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				if (mProgressDlg != null) {
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
				finish();
			}
			else if ("_kr.co.eltador.app.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP".equals(intent.getAction())) {
				if (mProgressDlg != null) {
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
				
				DT_ap_09_gps_0e_gpsdc_in_02_resp inData = intent.getParcelableExtra("Data");
				// A CME result shows the mapped error text and does not open the user setting
				// screen.
				if (inData.getmValueOfReturn() == CommRill.Response_Common_Type.CME) {
					String strError = CAppMain.getCommRill().getCmeString(inData.getCmeError());
	        		// Falls back to the generic CME error string when the code has no mapped text.
	        		if (strError == null) strError = getResources().getString(R.string.CME_ERROR);
	        		showResultNotiMsg(strError);
				} else {
					CLogHelper.logi(TAG, "0531: ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP");
					// The response always stands for the first user setting, flagged as coming
					// from the current position, with the received data attached under "Data".
					mIntent.putExtra("pos", 1);
					mIntent.putExtra("current_pos", true);

					Bundle ret = new Bundle(); 
					ret.putParcelable("Data", inData);
					mIntent.putExtras(ret);
						
					startActivity(mIntent);
				}
			}
		}
	};
	//End. Broadcast Receiver
	
	
	private void showResultNotiMsg(String message) {
		// Shows the message in a notification dialog and stays on this screen.
		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsGPSFree.this, message, 2000, false);
		mCNotiDialog.show();
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	}
}
