/*
 * Shows a two-row list, automatic and manual, and routes a tap on row 0 or 1 to searchAutomatic or
 * searchManual. Both first require CIndicator.mGmprsState to be 2 and otherwise show a
 * GMPRS_CONDITION notice. The automatic path broadcasts a switch to tab 0 and asks CommRill for an
 * automatic operator search. It then ends the screen when its CProgress2 is dismissed. The manual
 * path opens CSettingsNetworkMode for a result. A receiver registered in onCreate finishes the
 * screen on two app actions and is released in onDestroy.
 */
package kr.co.eltador.satphone.settings;

import android.app.Activity;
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
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class NetworkModeActivity extends CActivity {
	static final String TAG = CSettingsPinLock.class.getName();
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance does not wipe a newer one's reference.
	 */
	public static Activity activityNetworkMode;
	private ListView mListview;
	private LinearLayout titleLayout;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Read from the "_calling_class" extra; null or empty means the screen was opened without that
	 * extra, which onBackPressed checks.
	 */
	private String mstrCallingClass;
	/**
	 * Both handled actions simply close the screen; any other action reaching it is logged and
	 * ignored.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context inContext, Intent inIntent) {
        	CLogHelper.logi(TAG, "BrocastReceiver = " +inIntent.getAction());
            if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
            	finish();
            } 
            else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
            	finish();
			}
        }
    };
	@Override
	protected void onCreate(Bundle saveinstancestate) {
		super.onCreate(saveinstancestate);
		activityNetworkMode = this;
		setContentView(R.layout.settings_preference_networklist);
		
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        
        SetExitAfterDisconnect();
		
		Intent in = getIntent();
		mstrCallingClass = in.getStringExtra("_calling_class");
		
		mListview = (ListView) findViewById(R.id.setting_network_list_view);
		
		// The order of this list defines the row positions that the click listener switches on:
		// automatic must stay at index 0 and manual at index 1 to match MODE.
		ArrayList<String> arraylist = new ArrayList<String>();
		arraylist.add(getString(R.string.SETTINGS_NETWORK_MODE_AUTOMATIC));
		arraylist.add(getString(R.string.SETTINGS_NETWORK_MODE_MANUAL));
		// The layout id passed to the super constructor is not used for rows, because
		// NetworkModeAdapter.getView inflates its own item layout.
		mAdapter = new NetworkModeAdapter(this,R.layout.settings_preference_networklist,arraylist);
		
		mListview.setAdapter(mAdapter);
		
		final IntentFilter filter = new IntentFilter();
        filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        Utility.registerLocalReceiver(this, LocalReceiver, filter);

		mListview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) 
			{
				switch (pos)
				{
				case MODE.AUTOMATIC:
					searchAutomatic();
					break;
				case MODE.MANUAL:
					
					searchManual();
					break;

				default:
					break;
				}
			}
		});
		
	}
	
	private void searchAutomatic()
	{
		// Only state 2 lets the request go ahead; every other value shows the notice (2000, not
		// cancelable flag false) and sends nothing.
		if (CIndicator.mGmprsState != 2) 
		{
			CNotiDialog m = new CNotiDialog(this, getString(R.string.GMPRS_CONDITION), 2000, false);
			m.show();
		}
		else 
		{
			// 자동검색 요청 시 현재 탭을 첫 번째 탭으로 변경
			Intent intent = new Intent();
			intent.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
			intent.putExtra("index", 0);
			sendBroadcast(intent);
			
			// network operator search request
			CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Searching_Automatic,null,null);
			
			// Dismissing this progress dialog finishes the activity, so after an automatic search
			// request the user lands back on the previous screen.
			CProgress2 p = new CProgress2(NetworkModeActivity.this, getString(R.string.SETTINGS_REQUEST), false, R.drawable.ic_satellite, true, 3000);
	        p.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					NetworkModeActivity.this.finish();
				}
			});
		}
	}

	private void searchManual()
	{
		if (CIndicator.mGmprsState != 2)
		{
			CNotiDialog m = new CNotiDialog(this, getString(R.string.GMPRS_CONDITION), 2000, false);
			m.show();
		}
		else 
		{
			Intent intent;
			intent = new Intent(this, CSettingsNetworkMode.class);
			if (intent != null) 
			{
				// Request code 10 identifies this launch when a result comes back.
				startFullActivityForResult(intent, 10);
			}
		}
	}
	
	/**
	 * The constants are the list row indexes, so they must change together with the order of items
	 * added in onCreate.
	 */
	private interface MODE {
    	int AUTOMATIC = 0;
    	int MANUAL = 1; 
    }
	
	@Override
	public void onBackPressed() {
		
		// Both branches end the screen; with a non-empty calling-class extra it goes through
		// super.finish() directly instead of this class's finish dispatch.
		if( mstrCallingClass != null && mstrCallingClass.length() > 0 )
			super.finish();
		else
			finish();
	}
	
	class NetworkModeAdapter extends ArrayAdapter<String>
	{
		ArrayList<String> list;
		public NetworkModeAdapter(Context context, int textViewResourceId,ArrayList<String> list) 
		{
			super(context, textViewResourceId, list);
			this.list = list;
		}
		
		/**
		 * A recycled convertView is reused as is; a new row is inflated from the list-item layout
		 * with no parent. In both cases the row text is set from the list entry at the given
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			if(view == null) {

				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.settings_preference_list_item, null);

			}

			TextView tv = (TextView)view.findViewById(R.id.setting_prefrence_list_tv);
			tv.setText(list.get(position));
			
			return view;
		}
	}
	@Override
    protected void onDestroy() {
    	
    	// Nulling the field after unregistering keeps a second onDestroy pass from unregistering
    	// the same receiver twice.
    	if (LocalReceiver != null) 
    	{
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
    	if (activityNetworkMode == this)
    	{
    		activityNetworkMode = null;
    	}
    	super.onDestroy();
	}
}
