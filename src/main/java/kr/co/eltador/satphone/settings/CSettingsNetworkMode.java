/*
 * Lists the networks found by an operator search over the phone's modem link and lets the user
 * register on one by hand. onCreate registers a broadcast receiver, starts the search through
 * CommRill.GetNetServiceOperator and shows a progress dialog. Each COPS response broadcast becomes
 * a Handler message: a False result adds one row, True ends the search, and a CME error shows a
 * notice and then closes the screen. Tapping a row sends a Manual_Selection request with that
 * row's MCC and MNC and sets mSetFoundNetwork. A later completion or roaming registration notice
 * then broadcasts a switch to tab 0 and finishes both this activity and the network mode activity.
 */
package kr.co.eltador.satphone.settings;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.parceldata.DT_Network_registration;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_service_03_cops_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsNetworkMode extends CActivity {

	private final static String TAG = "CSettingsNetworkMode";
	
	/**
	 * Backing list that is handed to m_Adapter and shared with it; rows are added through
	 * m_Adapter.add in the handler.
	 */
	private ArrayList<CNwtworklistItem> m_NwtworklistArray;
	/**
	 * Row last tapped by the user; SetSearchedNetwork reads its MCC and MNC.
	 */
	private CNwtworklistItem m_CNwtworklistItem;
	private ArrayAdapter<CNwtworklistItem> m_Adapter;
	private ListView m_Listview;
	private TextView mEmptyText;
	
	/**
	 * Taken from the "_item_id" extra, or 0 if it is absent; it is only logged here.
	 */
	private int m_ItemID = 0;
	
	/*
	 * Network Search result
	 */
	public static final int ACTIVITY_RESULT_OK = 1;
	public static final int READ_NETWORK_LIST_ING = 10;
	public static final int READ_NETWORK_LIST_COMPLETE = 11;
	public static final int READ_NETWORK_LIST_CANCEL = 12;
	public static final int READ_NETWORK_LIST_FAIL = 13;
	
	private CProgress m_ProgressDialog = null;
	
	/**
	 * Both flags are static, so every instance shares them, and onCreate resets them first. This
	 * one becomes true on the first listed network; it picks the kind of cancel the dialog sends
	 * and whether the empty text is shown.
	 */
	private static boolean mFoundNetwork = false;
	/**
	 * True once a row has been tapped; while it is set, new search results keep the dialog open,
	 * and completion or roaming registration closes the screens.
	 */
	private static boolean mSetFoundNetwork = false;
	
	private String mCmeStr = "";

	public void onCreate(Bundle savedInstanceState) {
		mFoundNetwork = false;
		mSetFoundNetwork = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_preference_networklist);
		
		// get item id
		Intent intent = getIntent();
		m_ItemID = intent.getIntExtra("_item_id", 0);
		CLogHelper.logd(TAG,"onCreate() m_ItemID = " + m_ItemID);
		
		m_NwtworklistArray = new ArrayList<CNwtworklistItem>();

		m_Listview = (ListView) findViewById(R.id.setting_network_list_view);

		mEmptyText = (TextView) findViewById(R.id.setting_network_list_empty);
		
		m_Adapter = new NetworklistAdapter(this, R.layout.settings_preference_networklist,m_NwtworklistArray);
		
		m_Listview.setAdapter(m_Adapter);
		
		// By the time a row can be tapped, mFoundNetwork is already true, so the cancel button of
		// the new dialog sends a registration cancel instead of a search cancel.
		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				m_CNwtworklistItem = (CNwtworklistItem)m_Listview.getItemAtPosition(pos);
				SetSearchedNetwork();
				mSetFoundNetwork = true;
				showProgressDialog(true);
			}
		});
		
		// The COPS_IN_03 notice is registered here but ignored in onReceive.
		IntentFilter m_IntentFilter = new IntentFilter();
        m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
        m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP");
        m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI");
        m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI");
		m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
		m_IntentFilter.addAction("_kr.co.eltador.app.ACTION_NET_REGISTRATION_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, m_IntentFilter);
		
		//Get Network list
		CLogHelper.logd(TAG,"Try GetNetServiceOperator()");
		// Results come back later as COPS_IN_02_RESP broadcasts, so the receiver must be
		// registered before this call.
		CAppMain.getCommRill().GetNetServiceOperator();

		dismissProgress();
		// The "requesting" dialog stays open until the first network arrives, the search
		// completes, or a failure notice replaces it.
		showProgressDialog(true);
	}

	/**
	 * Read once, when the instance is built, from the static field of NetworkModeActivity; that
	 * activity is finished together with this one after a successful selection.
	 */
	Activity activityNetworkMode = NetworkModeActivity.activityNetworkMode;
	
	/**
	 * A value of true builds and shows a new CProgress and stores it in m_ProgressDialog; false
	 * dismisses the stored dialog, if any, and clears it.
	 */
	public void showProgressDialog(boolean on){
		if(on){
			m_ProgressDialog = new CProgress(this, getString(R.string.REQUESTING), 1);
			m_ProgressDialog.m_Button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_ProgressDialog.dismiss();
					// After any network has been listed, cancel only drops the pending selection
					// and keeps the list open; before that, it cancels the search and leaves the
					// screen.
					if(mFoundNetwork){
						CancelNetServiceOperator(CommRill.Operator_Type.Sat_Registration_Cancel);
						mSetFoundNetwork = false;
					}
					else{
						CancelNetServiceOperator(CommRill.Operator_Type.Searching_Network_Cancel);
						finish();
					}
				}
			});
			m_ProgressDialog.show();
		}else{
			if (m_ProgressDialog != null) {
				m_ProgressDialog.dismiss();
				m_ProgressDialog = null;
			}
		}
	}
	
	/**
	 * Cancel requests carry no MCC or MNC, so both byte arguments are null.
	 */
	private void CancelNetServiceOperator(CommRill.Operator_Type nSelectID) {
		CAppMain.getCommRill().ExecNetServiceOperator(nSelectID, null, null);
	}

	private void SetSearchedNetwork(){
		
		CLogHelper.logd(TAG,"Try SetSearchedNetwork() getMccString = " + m_CNwtworklistItem.getMCC());
		CLogHelper.logd(TAG,"Try SetSearchedNetwork() getMncString = " + m_CNwtworklistItem.getMNC());
		// The MCC and MNC strings are sent as bytes in the platform default charset.
		CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Manual_Selection, m_CNwtworklistItem.getMCC().getBytes(), m_CNwtworklistItem.getMNC().getBytes());
	}
	
	@Override
	public void onClickHandler(View v) {
		// Both the back control and the title area cancel the search before closing, the same as
		// onBackPressed.
		switch (v.getId()) {
		case R.id.setting_back:
		case R.id.title_area:
			// cancel the search and close
			CancelNetServiceOperator(CommRill.Operator_Type.Searching_Network_Cancel);
			finish();
			break;
		}
	}
	
	class CNwtworklistItem {
		String m_Title;
		String m_MCC;
		String m_MNC;
		
		CNwtworklistItem(String str, String mcc, String mnc) {
			m_Title = str;
			m_MCC = mcc;
			m_MNC = mnc;
		}
		
		public String getTitle() {
			return m_Title;
		}
		
		public String getMCC() {
			return m_MCC;
		}
		
		public String getMNC() {
			return m_MNC;
		}
	}
	
	/**
	 * Each row is inflated from settings_preference_list_item, or reused from convertView, and
	 * shows only the item title.
	 */
	class NetworklistAdapter extends ArrayAdapter<CNwtworklistItem> {
		private ArrayList<CNwtworklistItem> m_Items;
		public NetworklistAdapter(Context context, int textViewResourceId, ArrayList<CNwtworklistItem> objects) {
			super(context, textViewResourceId, objects);
			m_Items = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.settings_preference_list_item, null);
			}
			CNwtworklistItem a = m_Items.get(position);
			if (a != null) {
				TextView t = (TextView)v.findViewById(R.id.setting_prefrence_list_tv);
				t.setText(a.getTitle());
			}
			return v;
		}
	}
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// msg stays null for every action except a COPS response, and only non-null messages
			// are sent to m_Handler.
			Message msg = null;
			CLogHelper.logd(TAG,"onReceive() getAction26 = " + intent.getAction());
			if ("_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP".equals(intent.getAction())) {
				DT_ap_03_network_service_03_cops_in_02_resp o = intent.getExtras().getParcelable("Data");
				
				// A cancelled search maps to READ_NETWORK_LIST_CANCEL, which has no case in
				// handleMessage, so it causes no visible change.
				if (o.isSearchingCancel()) {
					msg = m_Handler.obtainMessage(READ_NETWORK_LIST_CANCEL, 0, 0, o);
				}
				else {
					// False carries one more network entry; True marks the end of the search; CME
					// carries an error code that is turned into text for the failure notice.
					switch (o.getValueOfReturn()) {
					case False:
							if (m_Handler != null)
								msg = m_Handler.obtainMessage(READ_NETWORK_LIST_ING, 0, 0, o);
						break;
					case True:
							msg = m_Handler.obtainMessage(READ_NETWORK_LIST_COMPLETE, 0, 0, o);
						break;
					case CME:
							// Saved in a field so that the READ_NETWORK_LIST_FAIL case can show
							// it; if getCmeString returns null, the generic CME_ERROR resource
							// text is used instead.
							mCmeStr = CAppMain.getCommRill().getCmeString(o.getCmeError());
							if (mCmeStr == null)
								mCmeStr = getResources().getString(R.string.CME_ERROR);
							msg = m_Handler.obtainMessage(READ_NETWORK_LIST_FAIL, 0, 0, o);
						break;
					default:
						break;
					}
				}
			}
			else if ("_kr.co.eltador.app.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI".equals(intent.getAction())) {
				// ignored
			}
			else if ("_kr.co.eltador.app.ACTION_CHANGE_TAB_".equals(intent.getAction())) {
				finish();
			}
			else if ("_kr.co.eltador.app.ACTION_NET_REGISTRATION_".equals(intent.getAction())){
				DT_Network_registration nr = intent.getExtras().getParcelable("Data");
				// A registration counts as success only when it is an unsolicited notice, the
				// state is roaming, a dialog is open and a selection is pending; then tab 0 is
				// requested and both activities close.
				if(nr.isNoti()){
					if(nr.isRegstrateRoaming()){
						if(m_ProgressDialog != null && mSetFoundNetwork){
							Intent intentMode = new Intent();
							intentMode.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
							intentMode.putExtra("index", 0);
							sendBroadcast(intentMode);
							activityNetworkMode.finish();
							finish();
						}
					}
				}
			}
			else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				finish();
			}
			else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")){
				finish();
			}
			if (msg != null)
				m_Handler.sendMessage(msg);
		}
	};
	@Override
	protected void onDestroy() {
		// Setting the field to null makes a second onDestroy skip the unregister call.
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.onDestroy();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result code of 1 closes this screen; any other code is ignored.
		switch (resultCode) {
		case ACTIVITY_RESULT_OK:
			finish();
			break;
		}
	}
	public void onBackPressed() {
		CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Searching_Network_Cancel, null, null);
		
		finish();
	}
	/* handler */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg == null)
				return;
			CLogHelper.logd(TAG,"handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);
			switch (msg.what) {
			case CGlobalDef.BT_DISCONNECTED: // BT disconnected
				CLogHelper.logd(TAG,"msg.what = BT_DISCONNECTED");
				showProgressDialog(false);
				dismissProgress();
				finish();
				break;
			// Cases 100 and 102 use arg1: 100 shows a save-failed notice that closes the screen,
			// and 102 with arg1 equal to 40 sets result 10 and finishes, while any other arg1 only
			// drops the dialog.
			case 100: // save failed
				showResultNotiMsg(getString(R.string.SAVE_FAIL), msg.arg1);
				break;
			case 102: // save finished
				switch (msg.arg1) {
				case 40:
					setResult(10);
					finish();
					break;
				default:
					if(m_ProgressDialog != null){
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}
					break;
				}
				break;
			// The first entry sets mFoundNetwork and, unless a selection is pending, closes the
			// dialog so the list can be used while more entries arrive. For example, with three
			// networks, the first closes the dialog and each of the three appends one row.
			case READ_NETWORK_LIST_ING:
				mFoundNetwork = true;
				if (!mSetFoundNetwork) {
					dismissProgress();
					showProgressDialog(false);
				}
				
				DT_ap_03_network_service_03_cops_in_02_resp o_in = (DT_ap_03_network_service_03_cops_in_02_resp) msg.obj;
				
				CLogHelper.logd(TAG,"READ_NETWORK_LIST_ING getNetworkName = " + o_in.getNetworkName());
				CLogHelper.logd(TAG,"READ_NETWORK_LIST_ING getMccString = " + o_in.getMccString());
				CLogHelper.logd(TAG,"READ_NETWORK_LIST_ING getMncString = " + o_in.getMncString());
				CNwtworklistItem CNwtworklistItem = new CNwtworklistItem(o_in.getNetworkName(), o_in.getMccString(), o_in.getMncString());
				m_Adapter.add(CNwtworklistItem);
				m_Adapter.notifyDataSetChanged();
				break;
				
			// The notice finishes the activity when it is dismissed, so a search error always ends
			// this screen.
			case READ_NETWORK_LIST_FAIL:
				showResultNotiMsg(mCmeStr, msg.arg1);
				break;
				
			// If the search ends with no entries, mFoundNetwork stays false, the list is hidden
			// and the empty text is shown instead.
			case READ_NETWORK_LIST_COMPLETE:
			{
				if(m_ProgressDialog != null){
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
				}
				
				showProgressDialog(false);
				
				// A pending selection that completes is treated like a successful registration: a
				// tab-0 broadcast is sent and both activities finish.
				if(mSetFoundNetwork){
					Intent intentMode = new Intent();
					intentMode.setAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
					intentMode.putExtra("index", 0);
					sendBroadcast(intentMode);
					activityNetworkMode.finish();
					finish();
				}
				if(!mFoundNetwork){
					m_Listview.setVisibility(View.GONE);
					mEmptyText.setVisibility(View.VISIBLE);
				}
				else{
					m_Listview.setVisibility(View.VISIBLE);
					mEmptyText.setVisibility(View.GONE);
				}	
			}
				break;
			}
		}
	};
		
	/**
	 * Does the same as showProgressDialog(false).
	 */
	private void dismissProgress(){
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	/**
	 * Closes any progress dialog first, then shows str for a duration of 2000 as set by
	 * CNotiDialog, and finishes this activity once the notice is dismissed.
	 */
	private void showResultNotiMsg(String str, int arg1){
		dismissProgress();
		CNotiDialog mCNotiDialog = new CNotiDialog(this,
				str, 2000, false);
		mCNotiDialog.show();
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					CLogHelper.logi(TAG,"onDismiss() arg0 = " + arg0);
					finish();
				}
		});
		
	}
}
