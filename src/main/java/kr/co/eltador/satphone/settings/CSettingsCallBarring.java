/*
 * Shows six call-barring options. The first five open the shared activate/deactivate screen with
 * "Call_Barring", the row index as the command and the row title; the last one clears every
 * barring. Clearing runs in steps: clearBarring opens an InputDialog, and its onActResult(3)
 * callback sets isClearBarringClicked and sends the clear-all request through CommRill with the
 * stored barring code. A progress dialog stays up until an ACTION_NET_CALL_BARRING_ broadcast
 * arrives, and the receiver reads that result only while the flag is set, then shows success or
 * error text. Bluetooth disconnect goes through m_Handler, which closes the progress dialog and
 * the screen.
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
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.dialog.InputDialog;
import kr.co.eltador.satphone.parceldata.DT_Services_Clck;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsCallBarring extends CActivity implements InputDialog.OnInputActDeactListener 
{
	private static final String TAG = "CSettingsCallBarring";
	
	private ArrayList<CListItem> mListItem = null;
	private ListView mListview = null;
	private CSettingsAdapter mAdapter = null;
	private LinearLayout titleLayout;
	private CSettingsSATPreference m_CSettingsSATPreference;
	private String m_strCallingClass = null;
	private TextView m_title = null;
	/**
	 * Progress dialog for a pending network request. At most one is tracked, and each result path
	 * and onDestroy close it.
	 */
	private CProgress2 m_ProgressDialog2 = null;
	
	/**
	 * Message codes handled by m_Handler; all three lead to the same notice.
	 */
	private final int CALLSETTING_ACTIVATE = 0;
	private final int CALLSETTING_DEACTIVATE = 2;
	private final int CALLSETTING_STATUS_ACT = 3;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.settings_call_setting_callwait);
    	
    	SetExitAfterDisconnect();
    	
	  	m_title = (TextView)findViewById(R.id.setting_call_wait_text);
	  	m_title.setText(R.string.SETTINGS_CALL_BARRING);

	  	titleLayout = (LinearLayout) findViewById(R.id.title_area);
	  	titleLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		
		mListItem = new ArrayList<CListItem>();
    	mListview = (ListView)findViewById(R.id.setting_call_wait_listview);

    	// Row order matters: the tapped index itself becomes the "__call_restriction_command"
    	// extra, so reordering these adds changes which command each row sends.
    	CListItem items1 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_OUTGOING_CALLS), false);
    	CListItem items2 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_CALLS), false);
    	CListItem items3 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INTER_CALLS_EXCEPT_HOME), false);
    	CListItem items4 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS), false);
    	CListItem items5 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS_WHEN_ABROAD), false);
    	CListItem items6 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_CLEAR), false);
    	
		mListItem.add(items1);
		mListItem.add(items2);
		mListItem.add(items3);
		mListItem.add(items4);
		mListItem.add(items5);
		mListItem.add(items6);

    	mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);		
    	mListview.setAdapter(mAdapter);
    	
    	mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = null;
				String callrestrictitle = null;
				
				// Rows 0-4 differ only in their title. Row 5 starts the clear-all flow and leaves
				// intent null, so no screen is opened for it.
				switch(position)
				{
				case 0:
					intent = new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					callrestrictitle = getResources().getString(R.string.SETTINGS_CALL_BARRING_OUTGOING_CALLS);
					CLogHelper.logd(TAG, "ExecCallWaiting. Activate!!! ");
					break;
				case 1:
					intent = new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					callrestrictitle = getResources().getString(R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_CALLS);
					CLogHelper.logd(TAG, "GetCallWaiting. get status!!! ");
					break;
				case 2:
					intent = new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					callrestrictitle = getResources().getString(R.string.SETTINGS_CALL_BARRING_INTER_CALLS_EXCEPT_HOME);
					CLogHelper.logd(TAG, "ExecCallWaiting. Deactivate!!! ");
					break;
				case 3:
					intent = new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					callrestrictitle = getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS);
					CLogHelper.logd(TAG, "ExecCallWaiting. Deactivate!!! ");
					break;
				case 4:
					intent = new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					callrestrictitle = getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS_WHEN_ABROAD);
					CLogHelper.logd(TAG, "ExecCallWaiting. Deactivate!!! ");
					break;
				case 5:
					clearBarring();
					break;
				}
				
				if (intent != null) {
					intent.putExtra("__call_restriction", "Call_Barring");
					// For example, tapping the incoming-calls row (index 3) sends "3" as the
					// command.
					intent.putExtra("__call_restriction_command", Integer.toString(position));
					intent.putExtra("__call_restriction_text", callrestrictitle);
					startFullActivity(intent);
				}
			}
		});
    	
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_NET_CALL_BARRING_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
    }
    
	/**
	 * Codes 0, 2 and 3 all show the SETTINGS_CALL_DIVERTING_DEACTIVATED notice, which first closes
	 * any progress dialog. On Bluetooth disconnect, the progress dialog is closed before the
	 * screen finishes.
	 */
	private Handler m_Handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg == null) {
				return;
			}
			
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);
			switch(msg.what) {
			case CALLSETTING_ACTIVATE:
			case CALLSETTING_DEACTIVATE:
			case CALLSETTING_STATUS_ACT:
				String str = getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED);
				showNotiMsg(str, true);
				break;
			case CGlobalDef.BT_DISCONNECTED: // Bluetooth disconnected
				CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
				closeProgressDialog2();
				finish();
				break;
			}
		}
	};
    
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
				
	    	String error = null;

			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());
			// Barring responses are acted on only while a clear-all request is outstanding;
			// otherwise this broadcast is ignored here.
			if("_kr.co.eltador.app.ACTION_NET_CALL_BARRING_".equals(intent.getAction())) {
				if (isClearBarringClicked)
				{
		    		// The flag is reset before parsing, so only the first response after a request
		    		// is handled and any later one is ignored.
		    		isClearBarringClicked = false;
					DT_Services_Clck ret = (DT_Services_Clck)(intent.getExtras().getParcelable("Data"));
					
					CommRill.Response_Common_Type eType = ret.getReturnValue();
					// On True, the progress dialog closes and the clear-succeeded dialog appears.
					// On CME, code 16 gets the app's own incorrect-code text, and any other code
					// is turned into text by getCmeString. Any other result just closes the
					// progress dialog with no message.
					if( eType == CommRill.Response_Common_Type.True )
					{
						closeProgressDialog2();
						String str = getString(R.string.SETTINGS_CALL_BARRING_CLEAR_ACTIVATED);
						showDialog(str, true);
					}
					else if( eType == CommRill.Response_Common_Type.CME ) {
						int cmeerror = ret.getCmeError();
						// 16: incorrect barring code
						if( cmeerror == 16 ) {
							error = getString(R.string.INCORRECT_BARRINGCODE);
						} else {
							error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
						}
						closeProgressDialog2();
						showDialog(error, false);
					}
					else {
						closeProgressDialog2();
					}
				}
			}
			else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()))
			{
				// Forwarded to m_Handler instead of finishing here, so closing the progress dialog
				// and finishing happen in the handler.
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}
			}
			else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction()))
			{
				finish();
			}
		}
	};    
    
   
    /**
     * Opens the input dialog for the clear-all action with this activity as its listener. The
     * request itself is sent only from onActResult.
     */
    private void clearBarring() {
    	InputDialog inputDialog = new InputDialog(this, 3,
    			1, this);
    	inputDialog.show();
	}
    
	/**
	 * True from the moment the clear-all request starts until its response broadcast, or a failed
	 * send, clears it.
	 */
	private boolean isClearBarringClicked = false;
    
    private void execute_call_clear_barring_cmd() {
    	
		// The preference instance is fetched here on demand, because onCreate never sets it in
		// this class.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(CSettingsCallBarring.this, m_Handler);
		
    	String m_sDivertNum=null;
    	m_sDivertNum = m_CSettingsSATPreference.readItem("call_barring_code");
    	// A stored literal "null" string is treated as no code and sent as an empty string; an
    	// actual null is passed on as it is.
    	if(m_sDivertNum != null && m_sDivertNum.equals("null"))
    		m_sDivertNum = "";
		
    	// True means the request went out and the answer will come later as a broadcast, so a
    	// progress dialog is shown. On false the flag is cleared, so a later barring broadcast is
    	// not taken as this request's answer.
    	if( CAppMain.getCommRill().ExecNetServiceFacility(CommRill.Facility_Data_Type.CALL_BARRING, CommRill.Facility_Barring_Type.BARRING_CLEAR_ALL_CALL, m_sDivertNum) )
    	{
    		showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
    	}
    	else {
    		isClearBarringClicked = false;
    	}
    }
    
    @Override
	public void onBackPressed() {
		// Both branches close the activity; this class does not override finish(), so both calls
		// reach the same inherited method.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0) {
			super.finish();
		}
		else {
			finish();
		}
	}
    
    @Override
    protected void onDestroy() {
    	// Closes any progress dialog before the window goes away, then stops broadcasts so no
    	// response reaches a destroyed screen.
    	closeProgressDialog2();
    	m_CSettingsSATPreference = null;
    	if (m_BroadcastReceiver != null) {
    		unregisterReceiver(m_BroadcastReceiver);
    		m_BroadcastReceiver = null;
    	}
    	super.onDestroy();
    }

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

	/**
	 * Closes the previous progress dialog first, so no open dialog is left untracked when the
	 * field is overwritten.
	 */
	private void showProgressMsg(int resid, String msg) {
		closeProgressDialog2();
		m_ProgressDialog2 = new CProgress2(this, msg, false, resid, true);
	}

	/**
	 * Null-checked, and it clears the field, so calling it again does nothing.
	 */
	private void closeProgressDialog2() {
		if(m_ProgressDialog2 != null) {
			m_ProgressDialog2.dismiss();
			m_ProgressDialog2 = null;
		}
	}    
	  
	/**
	 * Replaces any progress dialog with a timed notice; isSuccess is passed straight through to
	 * the notice.
	 */
	private void showNotiMsg(String msg, boolean isSuccess) {
		closeProgressDialog2();
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, isSuccess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
			}
		});
		mCNotiDialog.show();
	}
	
	/**
	 * Closes the progress dialog, then shows a message dialog. The image flag carries success
	 * (true) or failure (false) from the barring response.
	 */
	private void showDialog(String msg, boolean image) 
	{
		closeProgressDialog2();
		CDailogChooseType dlg = new CDailogChooseType(this, null, msg, null, 
	    		true, 6, image);
		dlg.show();
	    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface arg0) {
				
				arg0.dismiss();
			}
		});
	}

	@Override
	public void onActResult(int type) {
		switch(type)
		{
		case 3: // clear all barring
			isClearBarringClicked = true;
			execute_call_clear_barring_cmd();
			break;
		}
	}

	@Override
	public void onDivertActResult(int type) {
	}
}
