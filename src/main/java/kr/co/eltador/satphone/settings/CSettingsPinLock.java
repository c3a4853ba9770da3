/*
 * Shows an On/Off list for the SIM PIN1 lock, asks the radio layer for the current status each
 * time the screen resumes, and checks the matching row when a facility-lock reply broadcast
 * arrives. Tapping the row opposite the current state opens the PIN entry screen in enable or
 * disable mode. Once a reply carries CME error 12, any tap opens the PUK entry screen instead. The
 * receiver registered in onCreate also closes the screen on disconnect or app-finish broadcasts. A
 * progress dialog shown in onResume is dismissed on a reply, on stop or on destroy.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_Services_Clck;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;

public class CSettingsPinLock extends CActivity {
	
	/**
	 * Display states for mEnabled; NONE means no status reply has been handled yet, so no row is
	 * checked.
	 */
	private interface PINLOCK{
		public static final int ON=0;
		public static final int OFF=1;
		public static final int NONE=-1;
	}

	static final String TAG = CSettingsPinLock.class.getName();
	
	/**
	 * Sent as the "pinlock_mode" extra to CSettingsPinCode: 0 asks to disable the lock, 1 asks to
	 * enable it.
	 */
	public static final int  REQUEST_PIN_DISABLE = 0;
	public static final int REQUEST_PIN_ENABLE = 1;
	public static final int PIN_1_MODE = 1;
	public static final int PIN_2_MODE = 2;

	
	private LinearLayout titleLayout;
	private String mstrCallingClass;
	private ListView mListview;
	private ArrayAdapter<String> mAdapter;
	
	/**
	 * Both tap cases require ON or OFF, so taps do nothing until the first status reply sets this.
	 */
	private int mEnabled = PINLOCK.NONE;
	
	private CProgress mProgress;
	
	/**
	 * Set by a CME error 12 reply and cleared by a reply reporting the PIN enabled or disabled;
	 * while set, the tapped position is ignored.
	 */
	private boolean bPukMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_preference_networklist);
		SetExitAfterDisconnect();
		// Registered here, before onResume sends the first status request, so that request's reply
		// can be received.
		register();
		mstrCallingClass = getIntent ().getStringExtra ("_calling_class");
		
		TextView m_Title = (TextView) findViewById(R.id.setting_network_list_title);
		m_Title.setText(getString(R.string.SETTINGS_PIN_LOCK_TITLE));
		
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListview = (ListView)findViewById(R.id.setting_network_list_view);
		ArrayList<String> arraylist = new ArrayList<String>();
		arraylist.add(getString(R.string.ON));
		arraylist.add(getString(R.string.OFF));
		mAdapter = new pinLockAdapter(this, R.layout.settings_preference_networklist, arraylist);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int pos, long id) {
				// In PUK mode every row leads to the PUK screen.
				if(bPukMode){
					selectPUKchange(0);
				}else{
					// Row 0 is On and row 1 is Off. Tapping the row that is already checked does
					// nothing. For example, with mEnabled ON, row 0 is ignored and row 1 opens the
					// PIN screen with REQUEST_PIN_DISABLE (0).
					switch(pos){
					case 0:
						if(mEnabled == PINLOCK.OFF){
							selectPINchange(REQUEST_PIN_ENABLE);
						}
						break;
					case 1:
						if(mEnabled == PINLOCK.ON){
							selectPINchange(REQUEST_PIN_DISABLE);
						}
						break;
					}
				}
			}
		});
	}
	private void register(){
		IntentFilter filter= new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
	}
	private void unRegister(){
		if(m_BroadcastReceiver != null){
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	/**
	 * Inflates rows from settings_preference_list_item rather than the layout given to super, and
	 * recomputes the check mark from mEnabled on each getView, so notifyDataSetChanged redraws it.
	 */
	class pinLockAdapter extends ArrayAdapter<String>{

		ArrayList<String> list;
		
		public pinLockAdapter(Context context,int layout,ArrayList<String> list){
			super(context, layout, list);
			this.list = list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
				LayoutInflater vi;
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.settings_preference_list_item, null);
			}
			TextView tv = (TextView)v.findViewById(R.id.setting_prefrence_list_tv);
			tv.setText(list.get(position));
			//0=on, 1=pin1_disable, -1=init
			if( mEnabled == PINLOCK.NONE ){
				ImageView iv = (ImageView)v.findViewById(R.id.setting_preference_list_check);
				iv.setVisibility(View.INVISIBLE);
			}else if(mEnabled == PINLOCK.ON){
				ImageView iv = (ImageView)v.findViewById(R.id.setting_preference_list_check);
				if(position == 0){
					iv.setVisibility(View.VISIBLE);
				}
				else{
					iv.setVisibility(View.INVISIBLE);
				}
			}else if(mEnabled == PINLOCK.OFF){
				ImageView iv = (ImageView)v.findViewById(R.id.setting_preference_list_check);
				if(position == 1){
					iv.setVisibility(View.VISIBLE);
				}
				else{
					iv.setVisibility(View.INVISIBLE);
				}
			}
			return v;
		}
	}
	
	private void selectPINchange(int pos){
		Intent intent = new Intent(this,CSettingsPinCode.class);
		intent.putExtra("pinlock_mode", pos);
		intent.putExtra("pin_mode", PIN_1_MODE);
		startActivity(intent);
	}
	
	/**
	 * Always asks for PIN1 mode.
	 */
	private void selectPUKchange(int pos){
		Intent intent = new Intent(this,CSettingsPukCode.class);
		intent.putExtra("pin_mode", PIN_1_MODE);
		startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onBackPressed() {
		if(mstrCallingClass!=null && mstrCallingClass.length() > 0)
			super.finish();
		else
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Issued on every resume, so returning from the PIN or PUK screen refreshes the state; the
		// receiver dismisses the progress shown next.
		CAppMain.getCommRill().GetNetServiceFacility(CommRill.Facility_Data_Type.SIM,
				CommRill.Facility_Barring_Type.Get_SIM_Pin1_Status);
		showProgress(getString(R.string.loading));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		dismissProgress();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		// unRegister nulls the field, so a second call skips unregistering.
		unRegister();
		super.onDestroy();
	}
	//// INTENT_FILTER
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CommRill.Facility_Data_Type dataType;
			CommRill.Facility_Call_State callState;

			if (null != intent) {
				if ("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_".equals(intent.getAction())) {
					DT_Services_Clck ret = (DT_Services_Clck)intent.getExtras().getParcelable("Data");
					boolean bNoti = ret.isNoti();
					// Only direct replies are handled; replies flagged as notifications are
					// ignored.
					if (bNoti == false) {
						if(ret.getReturnValue()==CommRill.Response_Common_Type.False){
							dataType = ret.getDataType();
							callState = ret.getBarringType();
							switch (dataType) {
							case SIM:
								// Other barring types leave mEnabled and bPukMode as they were,
								// but still dismiss the progress and redraw the list.
								switch (callState) {
								case SIM_Disabled_Pin:
									mEnabled = PINLOCK.OFF;
									bPukMode = false;
									break;
								case SIM_Enabled_Pin:
									bPukMode = false;
									mEnabled = PINLOCK.ON;
									break;
								default:
									break;
								}	
								dismissProgress();
								mAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}	
						}else if(ret.getReturnValue()==CommRill.Response_Common_Type.CME){
							// CME codes other than 12 only dismiss the progress and leave the
							// current state shown.
							if(ret.getCmeError()==12){
								bPukMode = true;
							}
							dismissProgress();
						}else{
							dismissProgress();
						}
					}
				}else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
					finish();
				}else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
					finish();
				}
			}
		}
	};
	//// PROGRESS
	private void showProgress(String msg) {
		// Each call creates a new dialog and overwrites mProgress, so dismissProgress reaches only
		// the most recent one.
		mProgress = new CProgress(this, null,msg);
	}

	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

}
