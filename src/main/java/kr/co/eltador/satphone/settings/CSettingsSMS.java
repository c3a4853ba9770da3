/*
 * Shows the SMS settings menu as a two-row list whose positions open the service centre screen or
 * the info message screen. A local receiver registered in onCreate and removed in onDestroy closes
 * the screen on app-finish or Bluetooth-disconnect broadcasts.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * <B>CSettingsSMS</B>
 * <p>
 * SMS에 대한 설정.
 * </p>
 * 
 */
public class CSettingsSMS extends CActivity {	
	private static final String TAG = "CSettingsSMS";
	/**
	 * Read from the "_calling_class" extra; onBackPressed branches on whether it is empty.
	 */
	private String m_strCallingClass = null;
	
    private LinearLayout titleLayout = null; //타이틀 레이아웃
        
    private ArrayList<CListItem> mListItem = null;
	private CSettingsAdapter mAdapter = null;
	private ListView mListview = null;
	
	/**
	 * Row positions; they must match the order in which items are added to mListItem in onCreate.
	 */
	private final int POS_SERVICE_CENTER=0;
	private final int POS_INFO_MSG=1;

	/**
	 * 액티비티를 시작한다.
	 * 
	 * <p>
	 * 서비스 센터, 정보 메시지 각 페이지로 이동하는 아이템 클릭 리스너를 설정한다.
	 * 
	 * </p>
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate()");
		
		setContentView(R.layout.settings_sms);
		// Called before the views are built, with the receiver registered right after.
		SetExitAfterDisconnect();
		
		registerReceiver();
		
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() 
		{
				@Override
				public void onClick(View v) 
				{
					finish();
				}
		});	
		
		mListItem = new ArrayList<CListItem>();
		mListview = (ListView)findViewById(R.id.setting_sms_list_view);
							
		// The true argument is passed to CListItem for both rows; its meaning is set by CListItem.
		CListItem item1 = new CListItem(getResources().getString(R.string.SETTINGS_SERVICE_CENTER),true);
		CListItem item3 = new CListItem(getResources().getString(R.string.INFO_MESSAGE),true);
						
		mListItem.add(item1);
		mListItem.add(item3);
					
		mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item,mListItem);
		mListview.setAdapter(mAdapter);
					
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
					
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,long id) 
			{
				Intent intent = null;
				switch(pos)
				{
					case POS_SERVICE_CENTER:
						intent = new Intent(CSettingsSMS.this,CSettingsSMSServiceCenter.class);		
						break;
					case POS_INFO_MSG:
						intent = new Intent(CSettingsSMS.this,CSettingsSMSInfoMessage.class);		
						break;
				}
				
				// A position without a case leaves intent null, so nothing starts.
				if(intent != null)
					startFullActivity(intent);
			}
		});
	}
	
	
	@Override
	public void onBackPressed()
	{
		// This class does not override finish(), so both branches end in the inherited finish.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0){
			super.finish();
		}else{
			finish();
		}		
	}
	
	
	
	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}
	

	
	/** (non-Javadoc)
	 * @see kr.co.eltador.app.activity.CActivity#onClickHandler(android.view.View)
	 */
	@Override
	public void onClickHandler(View view) 
	{
		switch(view.getId())
		{
			case R.id.setting_back:
				finish();
				break;
		}
	}
	
	private void registerReceiver()
	{	
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}
	
	/**
	 * Nulls the field after unregistering, so a second call does nothing.
	 */
	private void unregisterReceiver()
	{
		if (LocalReceiver != null)
		{
			unregisterReceiver(LocalReceiver);	
			LocalReceiver = null;
		}
	}
	
	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context inContext, Intent inIntent)
		{	
			CLogHelper.logi(TAG,"BrocastReceiver = "+inIntent.getAction());
		
			if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_"))
			{
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			}
			else if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_"))
			{
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
			
		}
	};

}
