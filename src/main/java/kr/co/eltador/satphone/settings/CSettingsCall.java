/*
 * Shows the top-level call settings menu as a five-row list and opens the detail screen for the
 * tapped row, passing some rows their starting data as intent extras. A local broadcast receiver
 * listens for Bluetooth-disconnect and app-finish actions. The disconnect case is forwarded to
 * m_Handler, which dismisses any open notice and closes the screen. The class also listens to the
 * send-own-number dialog: it stores the chosen mode under "send_own_number" in the shared SAT
 * preference object and shows a saved notice, whose dismissal sets result code 1.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.dialog.SendOwnNumberDialog;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsCall extends CActivity implements SendOwnNumberDialog.OnOwnNumberItemClickListener 
{
	private static final String TAG = "*** CSettingsCall ***";
	
	private ArrayList<CListItem> mListItem = null;
	private ListView mListview = null;
	private CSettingsAdapter mAdapter = null;
	private LinearLayout titleLayout;
	private CSettingsSATPreference m_CSettingsSATPreference;
	/**
	 * Taken from the "_calling_class" extra of the launching intent; onBackPressed only checks
	 * whether it is null or empty.
	 */
	private String m_strCallingClass = null;
	
	/**
	 * Row indexes for the click switch. They must match the order in which onCreate adds rows to
	 * mListItem, or a tap opens the wrong screen.
	 */
	private final int POS_VOICE_MAIL = 0;
	private final int POS_SOS_CALL_NUMBER = 1;
	private final int POS_CALL_WAITING = 2;
	private final int POS_CALL_BARRING = 3;
	private final int POS_CALL_DIVERTING = 4;
	
	/**
	 * Shared "saved" notice for the own-number choices. It is created on first use and then
	 * reused, so its dismiss listener is attached once.
	 */
	private CNotiDialog	m_EditDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.settings_call_setting);
    	
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
    	
	  	titleLayout = (LinearLayout) findViewById(R.id.title_area);
	  	titleLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
		// m_Handler is already set here although it is declared further down, because field
		// initializers run when the activity object is constructed, before onCreate.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(CSettingsCall.this, m_Handler);
    	
		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		
		mListItem = new ArrayList<CListItem>();
    	mListview = (ListView)findViewById(R.id.setting_call_list_view);

    	CListItem items1 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_VOICE_MAIL), true);
    	CListItem items3 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_SOS_CALL_NUMBER), true);
    	CListItem items4 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_WAITING), true);
    	CListItem items5 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING), true);
    	CListItem items6 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_DIVERTING), true);
    	
		mListItem.add(items1);
		mListItem.add(items3);
		mListItem.add(items4);
		mListItem.add(items5);
		mListItem.add(items6);

    	mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);		
    	mListview.setAdapter(mAdapter);
    	
    	mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				Intent intent = null;
				switch(position)
				{
				case POS_VOICE_MAIL:
					intent = new Intent(CSettingsCall.this, CSettingsCallVoice.class);
					break;
				case POS_SOS_CALL_NUMBER:
					intent = new Intent(CSettingsCall.this, CSettingsSOScallNumber.class);
					// The SOS number is read at tap time and sent as an extra, so the next screen
					// starts from the saved value.
					String Number2 = m_CSettingsSATPreference.readItem("sos_number");
					intent.putExtra("__sos_call_number_", Number2);
					break;
				case POS_CALL_WAITING: // call waiting
					// Call waiting reuses the generic activate/deactivate screen, selected by the
					// "Call_Waiting" key, with the localized title passed for display.
					intent = new Intent(CSettingsCall.this, CSettingsCallActAndDeact.class);
					intent.putExtra("__call_restriction", "Call_Waiting");
					intent.putExtra("__call_restriction_text", 
							getResources().getString(R.string.SETTINGS_CALL_WAITING));
					break;
				case POS_CALL_BARRING: // call barring
					intent = new Intent(CSettingsCall.this, CSettingsCallBarring.class);
					break;
				case POS_CALL_DIVERTING: // Call Diverting
					intent = new Intent(CSettingsCall.this, CSettingsCallDivert.class);
					break;
				}
				
				// A position outside 0-4 leaves intent null, and nothing is started.
				if(intent != null) {
					startFullActivity(intent);
				}
			}
		});
    }

    /**
     * Built with the no-argument constructor during object construction, so it handles messages on
     * the looper of the thread that created the activity. Only BT_DISCONNECTED is acted on; other
     * what values are only logged.
     */
    private Handler m_Handler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			if(msg == null) {
				return;
			}
			
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
	        switch(msg.what) {
			case CGlobalDef.BT_DISCONNECTED: // Bluetooth disconnected
				CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
				// The notice is dismissed before finish() so it is not left attached to a closing
				// window.
				if (m_EditDialog != null)
				{
					m_EditDialog.dismiss();
				}
				finish();
	        	break;
			}
		}
    };
    
    @Override
    protected void onDestroy() {
    	m_CSettingsSATPreference = null;
    	if (m_BroadcastReceiver != null) {
    		unregisterReceiver(m_BroadcastReceiver);
    		m_BroadcastReceiver = null;
    	}
    	if (m_EditDialog != null)
    	{
    		m_EditDialog.dismiss();
    	}
    	super.onDestroy();
    }
    
    @Override
	public void onBackPressed() {
		// Both branches close the activity. This class does not override finish(), so
		// super.finish() and finish() reach the same inherited method here.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0) {
			super.finish();
		}
		else {
			finish();
		}
	}

	/**
	 * Only the setting_back view closes the screen; other ids are ignored.
	 */
	@Override
	public void onClickHandler(View view) {
		switch(view.getId()) {
		case R.id.setting_back:
    		finish();
    		break;
		default:
			break;
		}
	}
	
    private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {			
			
			CLogHelper.logi(TAG, "onReceive() getAction17 = " + intent.getAction());
			Message msg = null;
			// Disconnect goes through m_Handler rather than being handled inline. App-finish
			// closes the screen at once and sends no message.
			if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()))
			{
				msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
			}
			else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction()))
			{
				finish();
			}
			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};
	
	
	@Override
	public void onItemClick(SettingItem item) {
		String value = item.getTitle();
		String own_number;
		if (value.equals(getString(R.string.SETTINGS_PRESET)))
		{
			own_number = "Preset";
			m_CSettingsSATPreference.setItem("send_own_number", own_number);
			if (m_EditDialog == null)
			{
				// Dismissing this notice sets result 1 for whichever caller started this activity
				// for a result.
				m_EditDialog = new CNotiDialog(this, getString(R.string.SETTINGS_SAVED), 1000, true);
				m_EditDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
			        	setResult(1);
						m_EditDialog.dismiss();
					}
				});
			}
			m_EditDialog.show();
		}
		else if (value.equals(getString(R.string.SETTINGS_OFF)))
		{
			own_number = "Off";
			m_CSettingsSATPreference.setItem("send_own_number", own_number);
			if (m_EditDialog == null)
			{
				m_EditDialog = new CNotiDialog(this, getString(R.string.SETTINGS_SAVED), 1000, true);
				m_EditDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
			        	setResult(1);
						m_EditDialog.dismiss();
					}
				});
			}
			m_EditDialog.show();
		}
		else if (value.equals(getString(R.string.SETTINGS_ON)))
		{
			own_number = "On";
			m_CSettingsSATPreference.setItem("send_own_number", own_number);
			if (m_EditDialog == null)
			{
				m_EditDialog = new CNotiDialog(this, getString(R.string.SETTINGS_SAVED), 1000, true);
				m_EditDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
			        	setResult(1);
						m_EditDialog.dismiss();
					}
				});
			}
			m_EditDialog.show();
		}
	}
}
