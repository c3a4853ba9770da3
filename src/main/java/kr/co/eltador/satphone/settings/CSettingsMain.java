/*
 * Builds the satellite phone's main settings screen as one list with four headed sections,
 * starting a separate settings activity when a row is tapped and running a confirmed factory reset
 * in place. Local broadcasts feed m_BroadcastReceiver, which turns disconnect, reset and
 * app-finish actions into messages for m_Handler and adds or removes an extra GPS row in the last
 * section. m_Handler also takes result messages (what 100, 101, 102 with a request id in arg1) and
 * either closes progress dialogs or shows a timed notice. Tap handling relies on the POS_
 * constants matching the row order built in onCreate, so both must change together.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CHeaderListAdapter;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsMain extends CActivity
{
	/**
	 * This value is kept apart from the other what codes the handler uses: 100, 101, 102 and
	 * BT_DISCONNECTED.
	 */
	protected static final int MSG_RESET = 90001;
	private static final String TAG = "CSettingsMain";
	/**
	 * Set from the "_calling_class" extra; a non-empty value makes the back key finish this
	 * activity directly.
	 */
	private String							m_strCallingClass	= null;
	private ListView mListview	= null;
	private CHeaderListAdapter mHeaderListAdapter = null;
	private settingAdapter mAdapter = null;
	private settingAdapter mAdapter2 = null;
	private settingAdapter mAdapter3 = null;
	private settingAdapter mAdapter4 = null;
	
	/**
	 * Flat positions in the sectioned list, counting one row for each section header: header at 0,
	 * tools rows 1-2, header 3, phone rows 4-8, header 9, network rows 10-12, header 13, security
	 * rows 14-18, and the optional GPS row at 19. Adding, removing or reordering rows in onCreate
	 * shifts every position after the change.
	 */
	private final int POS_SATDATA = 1;
	private final int POS_GPS = 2;
	private final int POS_CALL = 4;
	private final int POS_SMS = 5;
	private final int POS_BT_STATUS = 6;
	private final int POS_SOUND = 7;
	private final int POS_MYNUMBER=8;
	private final int POS_NETWORK_MODE = 10;
	private final int POS_PREFERNCE = 11;
	private final int POS_GmPRS = 12;
	private final int POS_PIN_LOCK = 14;
	private final int POS_CHANGE_CODES = 15;
	private final int POS_CLOSED_USER_GROUP = 16;
	private final int POS_RESET = 17;
	private final int POS_DEV_INFO=18;
	/**
	 * Only reachable while the GPS free row added by ACTION_GPS_FREE_START is present as the sixth
	 * security row.
	 */
	private final int POS_GPS_FREE=19;
	
	/**
	 * Shown while a factory reset request runs; dismissProgress clears it, and both handler
	 * messages and onDestroy call that.
	 */
	private CProgress								m_ProgressDialog										= null;
	private CProgress2 m_ProgressDialog2 = null;
	private ArrayList<CSettingMainItem> mCSettingMainItem = null;
	private ArrayList<CSettingMainItem> mCSettingMainItem2 = null;
	private ArrayList<CSettingMainItem> mCSettingMainItem3 = null;
	private ArrayList<CSettingMainItem> mCSettingMainItem4 = null;

	/**
	 * Kept so ACTION_GPS_FREE_STOP removes the same object that the start action added; null until
	 * the first start broadcast arrives.
	 */
	CSettingMainItem item15;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_main);
		
		// These five actions are the only ones onReceive reacts to, so a new action has to be
		// added both here and in the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_RESET");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		filter.addAction("_kr.co.eltador.app.ACTION_GPS_FREE_START");
		filter.addAction("_kr.co.eltador.app.ACTION_GPS_FREE_STOP");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);

		Intent intent = this.getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		
		mHeaderListAdapter = new CHeaderListAdapter(this,R.layout.list_header);
		
		mCSettingMainItem = new ArrayList<CSettingMainItem>();
		mCSettingMainItem2 = new ArrayList<CSettingMainItem>();
		mCSettingMainItem3 = new ArrayList<CSettingMainItem>();
		mCSettingMainItem4 = new ArrayList<CSettingMainItem>();
		mListview = (ListView)this.findViewById(R.id.setting_basic_list);

		// mCSettingMainItem4 is not part of this check; if the list view is missing from the
		// layout, no rows and no click handling are set up.
		if(mListview != null&&mHeaderListAdapter!=null&&mCSettingMainItem!=null&&mCSettingMainItem2!=null&&mCSettingMainItem3!=null)
		{
//tools
			CSettingMainItem item16 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_SATDATA),true);
			CSettingMainItem item18 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_GPS),true);
			
			mCSettingMainItem.add(item16);
			mCSettingMainItem.add(item18);

			// Each section gets its own adapter over its own list, so later changes to a list
			// appear after notifyDataSetChanged on the header adapter.
			mAdapter = new settingAdapter(this,R.layout.settings_main_list_item,mCSettingMainItem);

			// The order of addSection calls fixes the flat positions; tools comes first, so its
			// rows sit at 1 and 2 after the header at 0.
			mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_TOOLS),mAdapter);
			
//Phone Settings
			CSettingMainItem item1 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_BASIC_CALL),true);
			CSettingMainItem item2 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_BASIC_SMS),true);
			CSettingMainItem item3 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_BASIC_BLUETOOTH_NAME),true);
			CSettingMainItem item4 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_BASIC_SOUND),true);
			CSettingMainItem item13 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_MYNUMBER),true);
			
			mCSettingMainItem2.add(item1);
			mCSettingMainItem2.add(item2);
			mCSettingMainItem2.add(item3);
			mCSettingMainItem2.add(item4);
			mCSettingMainItem2.add(item13);

			mAdapter2 = new settingAdapter(this,R.layout.settings_main_list_item,mCSettingMainItem2);

			mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_PHONE_SETTINGS),mAdapter2);
//network settings
			CSettingMainItem item5 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_NETWORK_MODE),true);
			CSettingMainItem item7 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_NETWORK_PREFERENCE),true);
			CSettingMainItem item12 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_GmPRS),true);

			mCSettingMainItem3.add(item5);
			mCSettingMainItem3.add(item7);
			mCSettingMainItem3.add(item12);
			mAdapter3 = new settingAdapter(this,R.layout.settings_main_list_item,mCSettingMainItem3);

			mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_NETWORK_SETTINGS),mAdapter3);
//Security Settings
			CSettingMainItem item8 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_PIN_LOCK_TITLE),true);
			CSettingMainItem item9 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_SECURITY_CHANGE_CODES),true);
			CSettingMainItem item10 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_SECURITY_CLOSED_USER_GROUP),true);
			// Reset is the only row created with arrow false, so settingAdapter hides its arrow;
			// tapping it opens a dialog rather than a screen.
			CSettingMainItem item11 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_RESET),false);
			CSettingMainItem item14 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_DEVINFO),true);

			mCSettingMainItem4.add(item8);
			mCSettingMainItem4.add(item9);
			mCSettingMainItem4.add(item10);
			mCSettingMainItem4.add(item11);
			mCSettingMainItem4.add(item14);

			mAdapter4 = new settingAdapter(this,R.layout.settings_main_list_item,mCSettingMainItem4);

			mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_ADVACED),mAdapter4);
		
			mListview.setAdapter(mHeaderListAdapter);
			
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int pos, long id)
				{
					Intent intent=null;
					// pos is the flat position including header rows; header positions 0, 3, 9 and
					// 13 fall to default and start nothing.
					switch(pos)
					{
						case POS_SOUND:
							intent = new Intent(CSettingsMain.this,SoundActivity.class);
							break;
						case POS_SATDATA:
							intent = new Intent(CSettingsMain.this,CSettingsSATData.class);
							break;
						case POS_GmPRS:
							intent = new Intent(CSettingsMain.this,CSettingsGmPRS.class);
							break;
						case POS_GPS:
							intent = new Intent(CSettingsMain.this,CSettingsGPS.class);
							break;
						case POS_CALL:
							intent = new Intent(CSettingsMain.this,CSettingsCall.class);
							break;
						case POS_SMS:
							intent = new Intent(CSettingsMain.this,CSettingsSMSServiceCenter.class);
							break;
						case POS_BT_STATUS:
							intent = new Intent(CSettingsMain.this,CSettingsBTName.class);
							break;
						case POS_MYNUMBER:
							intent = new Intent(CSettingsMain.this,CSettingsMyNumber.class);
							break;
						case POS_NETWORK_MODE:
							intent = new Intent(CSettingsMain.this,NetworkModeActivity.class);
							break;
						case POS_PREFERNCE:
							intent = new Intent(CSettingsMain.this, CSettingsPreference.class);
							break;
						case POS_PIN_LOCK:
							intent = new Intent(CSettingsMain.this,CSettingsPinLock.class);
							break;
						case POS_CHANGE_CODES:
							intent = new Intent(CSettingsMain.this,CSettingsChangeCodes.class);
							break;
						case POS_CLOSED_USER_GROUP:
							intent = new Intent(CSettingsMain.this,CSettingsClosedUserGroup.class);
							break;
						case POS_DEV_INFO:
							intent = new Intent(CSettingsMain.this,CSettingsDevInfo.class);
							break;
						case POS_GPS_FREE:
							intent = new Intent(CSettingsMain.this, CSettingsGPSFree.class);
							break;
						case POS_RESET:
							{
								// The user's choice is not delivered by a button callback; it is
								// read back from the dialog in onDismiss.
								final CDailogChooseType confirmDialog = new CDailogChooseType(CSettingsMain.this, getString(R.string.SETTINGS_MAIN_LIST_RESET),
									getString(R.string.factoryresetalert), getString(R.string.CONFIRM), false, 1);
								confirmDialog.show();
								confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
								{
									@Override
									public void onDismiss(DialogInterface arg0)
									{
										int select = ((CDailogChooseType)arg0).getSelect();
										CLogHelper.logi(TAG, "CYesNoDialog onDismiss() select = " + select);
										// Only choice 1 proceeds: the progress dialog is shown
										// first, then the stored preference entries are reset,
										// then the reset command is sent. Any other value, such as
										// closing the dialog without confirming, does nothing.
										if(select == 1)
										{
											m_ProgressDialog = new CProgress(CSettingsMain.this, null, getString(R.string.REQUESTING));
											m_ProgressDialog.show();
											FactoryReset_Preference();
											CAppMain.getCommRill().ExecCFRS(null);
										}
									}
								});
							}
							break;
						default:
							break;
					}
					// Reset and header rows leave intent null, so nothing is started for them.
					if(intent != null)
					{
						startFullActivity(intent);
					}
				}
			});
		}
	}
	
	@Override
	protected void onPause()
	{
		CLogHelper.logi(TAG, "onPause()");
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		CLogHelper.logi(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		// The null check stops a second unregister, and the field is cleared afterwards.
		if(m_BroadcastReceiver != null)
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		// Closes any progress dialog still showing so it does not outlive the activity.
		dismissProgress();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		// When the screen was opened with a calling class name, back just finishes it; otherwise
		// the base class back handling runs.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0)
			super.finish();
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CLogHelper.logi(TAG, "onActivityResult requestCode : [" + requestCode+"]");
		CLogHelper.logi(TAG, "onActivityResult resultCode : [" + resultCode+"]");
		// Result code 10 from a child screen switches the main tabs to index 0, using the same
		// broadcast the reset path sends.
		if(resultCode==10){
			Intent intent = new Intent();
			intent.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
			intent.putExtra("index",0);
			sendBroadcast(intent);
		}
	}
	
	private void dismissProgress()
	{
		// Each dialog is dismissed and then nulled, so calling this again, or when nothing is
		// shown, does nothing.
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		if(m_ProgressDialog2 != null)
		{
			m_ProgressDialog2.dismiss();
			m_ProgressDialog2 = null;
		}
	}
	
	// Message Dialog
	private void showNotiMsg(String msg, final int msgid, int time, boolean isSuccess)
	{
		// msgid is the request id taken from arg1; any progress dialog is closed before the notice
		// appears.
		dismissProgress();
		final CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsMain.this, msg, time, isSuccess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				switch(msgid)
				{
					// When notices for ids 40 and 41 close, the main tabs switch to index 0;
					// notices for other ids simply close.
					case 40:
					case 41:
						Intent intent = new Intent();
						intent.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
						intent.putExtra("index",0);
						sendBroadcast(intent);

						break;
				}
			}
		});
		mCNotiDialog.show();
	}
	
	// broadcast receiver
	private BroadcastReceiver	m_BroadcastReceiver	= new BroadcastReceiver()
													{
														@Override
														public void onReceive(Context arg0,
																Intent arg1) {
															CLogHelper.logi(TAG, "onReceive() getAction25 = " + arg1.getAction());
															Message msg = null ;
															// Bluetooth disconnect and app finish both map to
															// BT_DISCONNECTED, which only closes progress
															// dialogs, while reset maps to MSG_RESET, which also
															// finishes the screen.
															if( "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(arg1
																			.getAction()) ) {
																msg = m_Handler
																		.obtainMessage(CGlobalDef.BT_DISCONNECTED);
															}
															else if("_kr.co.eltador.app.ACTION_RESET".equals(arg1.getAction()))
															{
																msg = m_Handler.obtainMessage(MSG_RESET);
															}
															else if( "_kr.co.eltador.app.ACTION_APP_FINISH_".equals(arg1
																	.getAction())) {
																msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
															}
															else if("_kr.co.eltador.app.ACTION_GPS_FREE_START".equals(arg1.getAction())){
																CLogHelper.logd(TAG, "0531 mCSettingMainItem4.size() = " + mCSettingMainItem4.size());
																// The security section holds five rows by default,
																// so fewer than six means the GPS row is absent;
																// this keeps repeated start broadcasts from adding
																// it twice. The added row becomes the sixth and
																// lands at position 19.
																if(mCSettingMainItem4.size() < 6){
																	item15 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_GPS_FREE),true);
																	mCSettingMainItem4.add(item15);
																	mHeaderListAdapter.notifyDataSetChanged();
																}
															} else if("_kr.co.eltador.app.ACTION_GPS_FREE_STOP".equals(arg1.getAction())) {
																// Six or more rows means the GPS row was added, so
																// item15 is removed as that same object.
																if (mCSettingMainItem4.size() >= 6) {
																	mCSettingMainItem4.remove(item15);
																	mHeaderListAdapter.notifyDataSetChanged();
																}
															}
															// The two GPS actions change the list directly and
															// leave msg null, so only the other three actions
															// reach the handler.
															if(msg != null)
															m_Handler.sendMessage(msg);
														}
													};
	
	// handler
	private Handler				m_Handler							= new Handler()
													{
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(TAG, "handleMessage() msg = " + msg);
			
			if (msg != null) {
				
				CLogHelper.logd( TAG, "handleMessage() what = "+msg.what+ " arg1 = "+ msg.arg1 +" Object = "+msg.obj);
				
				switch (msg.what) {

				// what 100 is a failed save: the notice shows for 2000 ms, marked as a failure,
				// and uses arg1 as its id.
				case 100:

					showNotiMsg( getString(R.string.SAVE_FAIL), msg.arg1, 2000, false );

					break;
					
				case 101:
					
					// what 101 only closes progress dialogs, and only for ids 40, 41, 42 and 61;
					// any other id is ignored.
					switch (msg.arg1) {
					case 40:
						
						dismissProgress();
						
						break;
					case 41:

						dismissProgress();
						
						break;
						
					case 42:
						
						dismissProgress();
												
						break;

					case 61:
					{
						dismissProgress();
					}
						
						break;
						
					default:
						break;
					}
					break;
					
				case 102:
					
					// what 102 shows a success notice for 40, 41 and 61, which also closes
					// progress; id 42 only logs its object and leaves any progress dialog showing.
					switch (msg.arg1) {
					case 40:
						
						showNotiMsg( getString(R.string.SETTINGS_SAVED), msg.arg1, 2000, true );
						
						break;
						
					case 41:
						
						showNotiMsg( getString(R.string.SETTINGS_SAVED), msg.arg1, 2000, true );

						break;
						
						
					case 42:
					{
						if(msg.obj != null)
						{
							CLogHelper.logd( TAG, "msg.obj.toString() = "+msg.obj.toString() );
						}
					}
						
						break;
						
					case 61:

						showNotiMsg( getString(R.string.SETTINGS_PINCODE_DISABLED), msg.arg1, 2000, true );
						
						break ;

					default:
						break;
					}
					break;
				case CGlobalDef.BT_DISCONNECTED: // BlueTooth Disconnected
					CLogHelper.logd( TAG, "msg.what = BT_DISCONNECTED");
					dismissProgress();
					break;

				// Switches the main tabs to index 0 and then finishes; onDestroy then closes the
				// reset progress dialog.
				case MSG_RESET:
				{
					Intent intent = new Intent();
					intent.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
					intent.putExtra("index",0);
					sendBroadcast(intent);
					
					finish();
				}
				break;
						
				}
			}
		}
	};
	/**********************************************************
	 * Method 	: FactoryReset_Preference()
	 * Desc		: 초기화에 따른 preference 데이터 삭제
	 * param	: void 
	 * return 	: void 
	 **********************************************************/
	private void FactoryReset_Preference() {
		CSettingsSATPreference	hSettingsSATPreference = null;
		String strItem = null;
		// Covers the eight keys preference1 to preference8.
		int PREFERENCE_LIST_MAX = 8;		// 8개 입력 가능

		// m_Handler is passed to the preference store together with this activity.
		hSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		// Only keys holding a non-empty value are written to null; empty keys are left alone.
		for (int i = 0; i < PREFERENCE_LIST_MAX; i++) {
			strItem = hSettingsSATPreference.readItem("preference" + Integer.toString(i + 1));
			if (strItem != null && strItem.length() > 0	) {
				hSettingsSATPreference.setItem("preference" + Integer.toString(i + 1), null);
			}
		}
		// preference1 then receives one default entry made of three fields joined by a fixed
		// separator, the first field being a localized name.
		strItem = (getString(R.string.SETTINGS_THURAYA) + "@@##AND##@@" + "901" + "@@##AND##@@" + "05");
		hSettingsSATPreference.setItem("preference" + Integer.toString(1), strItem);
	}
	
	/**
	 * One row of the settings list: its title and whether it shows a right arrow.
	 */
	class CSettingMainItem
	{
		String mTitle;
		boolean mArrow;
		CSettingMainItem(String title,boolean bArrow)
		{
			this.mTitle = title;
			this.mArrow = bArrow;
		}
		public String getTitle()
		{
			return mTitle;
		}
		public boolean isArrow()
		{
			return mArrow;
		}
	}
	
	/**
	 * Draws CSettingMainItem rows from the list it was built over; that same list object is kept
	 * in mItem, so rows the receiver adds or removes show up on the next redraw.
	 */
	class settingAdapter extends ArrayAdapter<CSettingMainItem>
	{
		private ArrayList<CSettingMainItem> mItem;
		
		private CSettingMainItem temp;

		public settingAdapter(Context context,
				int resourceId,
				ArrayList<CSettingMainItem> item) {
			super(context,resourceId,item);
			
			this.mItem = item;
		}
		
		@Override
		public View getView(int position, View convertView,ViewGroup parent)
		{
			View v = convertView;
			
			// A recycled row view is reused when given, and settings_main_list_item is inflated
			// only when convertView is null.
			if(v==null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=vi.inflate(R.layout.settings_main_list_item,null);
			}
			
			temp = mItem.get(position);
			
			if(temp !=null)
			{
				TextView text = (TextView)v.findViewById(R.id.setting_main_list_tv);
				text.setText(temp.getTitle());
				
				// Rows without an arrow hide the arrow icon and remove the right-hand text; both
				// branches of the title check set GONE, so the result is the same for any title.
				if(temp.isArrow() == false)
				{
					ImageView image = (ImageView)v.findViewById(R.id.icon_right_arrow);
					image.setVisibility(View.INVISIBLE);
					
					TextView text2 = (TextView)v.findViewById(R.id.setting_main_list_right_tv);
					
					if(temp.getTitle().equals(getString(R.string.SETTINGS_MAIN_LIST_SECURITY_SW_VERSION)))
					{
						text2.setVisibility(View.GONE);
					}
					else
					{
						text2.setVisibility(View.GONE);
					}
				}
				else
				{
					// Arrow rows set the icon visible explicitly, because a recycled view may come
					// from the reset row that hid it.
					ImageView image = (ImageView)v.findViewById(R.id.icon_right_arrow);
					image.setVisibility(View.VISIBLE);
				}
			}
			return v;
		}
	}
}
