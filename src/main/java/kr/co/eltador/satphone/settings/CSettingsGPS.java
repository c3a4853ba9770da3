/*
 * Shows a settings list of four GPS entries and opens a separate screen for whichever entry is
 * tapped. onCreate builds the rows in a fixed order and hands them to CSettingsGPSAdapter for
 * drawing. The click listener maps each row position to the screen class it starts through
 * startFullActivity.
 */
package kr.co.eltador.satphone.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPS extends CActivity{
	private static final String TAG = "CSettingsGPS"; 
	
	/**
	 * Read once from the launching intent's "_calling_class" extra; onBackPressed only checks
	 * whether it is non-null and non-empty.
	 */
	private String m_strCallingClass = null;
	
	private ListView mListview = null;
	private CSettingsGPSAdapter mAdapter = null;
	private ArrayList< CListItem > mListItem= null;
	
	/**
	 * Row positions for the click switch; they hold only while the items are added to mListItem in
	 * this same order below, so reordering either one sends taps to the wrong screen.
	 */
	private final int POS_GPS_LOCATION = 0x00;
	private final int POS_GPS_TRAKER = 0x01;
	private final int POS_EMERGENCY_TRAKER = 0x02;
	private final int POS_LOG_LIST = 0x03;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate()");
		setContentView(R.layout.settings_gps);
		
		SetExitAfterDisconnect();
		
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		mListItem = new ArrayList< CListItem >();
		
		mListview = (ListView) findViewById(R.id.setting_gps_list_view);
		
		// Every row is built with the arrow flag true, so the adapter shows the right-arrow icon
		// on all four.
		CListItem gpsLocation = new CListItem( getResources().getString(R.string.SETTINGS_GPS_GPSLOCATION), true );
		CListItem gpsTracker = new CListItem( getResources().getString(R.string.SETTINGS_GPS_GPSTRACKER), true );
		CListItem emTracker = new CListItem( getResources().getString(R.string.SETTINGS_GPS_EMERGENCYTRACKER), true );
		CListItem logList = new CListItem( getResources().getString(R.string.SETTINGS_GPS_LOGLIST), true );
		
		mListItem.add( gpsLocation );
		mListItem.add( gpsTracker );
		mListItem.add( emTracker );
		mListItem.add( logList );
		
		mAdapter = new CSettingsGPSAdapter( this, R.layout.settings_gps_list_item, mListItem );
		mListview.setAdapter( mAdapter );
		
		mListview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
				Intent intent = null;
				// A position outside 0 to 3 matches no case, leaves intent null, and the tap does
				// nothing.
				switch( pos ) {
					case POS_GPS_LOCATION:
						intent = new Intent( CSettingsGPS.this, CSettingsGPSLocation.class );
						break;
					case POS_GPS_TRAKER:
						intent = new Intent( CSettingsGPS.this, CSettingsGPSTracker.class );
						break;
					case POS_EMERGENCY_TRAKER:
						intent = new Intent( CSettingsGPS.this, CSettingsGPSEmergency.class );
						break;
						
					case POS_LOG_LIST:
						intent = new Intent( CSettingsGPS.this, CSettingsGPSLogList.class );
						break;
				}
				
				if ( intent != null ) {
					startFullActivity( intent );
				}
			}
		} );
	}
	
	@Override
    public void onBackPressed() {
		// Both branches end the screen; a non-empty calling-class extra routes it through the
		// superclass finish.
		if(m_strCallingClass!=null&&m_strCallingClass.length()>0){
			super.finish();
		}else{
			finish();
		}
    }
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}
	
	@Override
	public void onClickHandler( View view ) {
		switch ( view.getId() ) {
			// Tapping the title area or the back button behaves like the hardware back key.
			case  R.id.title_area:
			case R.id.setting_back:
				onBackPressed();
				break;
		}
	}
}
