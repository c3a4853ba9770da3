/*
 * Lets the user query, activate or deactivate one network call service (call waiting, call barring
 * or call diverting), chosen by extras in the launching intent. Taps on a three-row list go
 * through the which_CmdType_* methods to the execute_* methods. Those send a request through
 * CAppMain.getCommRill() and show a progress dialog. Replies come back as local broadcasts to
 * m_BroadcastReceiver, which reads the static fields set by the tap (cmd_click_name, isActivated,
 * ActivateStr, mActivatedNumberVoice) to build the text of a result dialog. Status replies may
 * arrive first and accumulate state until a final True reply shows the dialog. Barring needs a
 * code and divert activation needs a number, so those actions first open an InputDialog and send
 * only when it calls back through the listener methods.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.CommRill.Divert_Sub_Type;
import kr.co.eltador.satphone.CommRill.Divert_Type;
import kr.co.eltador.satphone.CommRill.Facility_Barring_Type;
import kr.co.eltador.satphone.CommRill.Facility_Call_State;
import kr.co.eltador.satphone.CommRill.Facility_Data_Type;
import kr.co.eltador.satphone.CommRill.Response_Common_Type;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dialog.InputDialog;
import kr.co.eltador.satphone.dialog.InputDialog.OnInputActDeactListener;
import kr.co.eltador.satphone.parceldata.DT_Call_Waiting;
import kr.co.eltador.satphone.parceldata.DT_Services_Clck;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_0B_ccfc_02_in_02_resp;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * Implements OnInputActDeactListener so that the InputDialog it opens can call back into
 * onActResult and onDivertActResult once the user has confirmed the input.
 */
public class CSettingsCallActAndDeact extends CActivity implements OnInputActDeactListener{
	private static final String TAG = "CSettingsCallActAndDeact";
	private LinearLayout titleLayout;
	private CSettingsSATPreference m_CSettingsSATPreference;
	/**
	 * Set from the "_calling_class" extra; only onBackPressed reads it, to choose between
	 * super.finish() and finish().
	 */
	private String m_strCallingClass = null;

	private ListView mListview;
	private CSettingsAdapter mAdapter;
	private ArrayList<CListItem> mListItem;
	
	/**
	 * mCmd_type takes one of these three values in the which_CmdType_* methods; showDivertIcon
	 * compares against the active and deactive values to pick the indicator code it broadcasts.
	 */
	private static final String CMD_TYPE_active = "activate";
	private static final String CMD_TYPE_deactive = "deactivation";
	private static final String CMD_TYPE_status = "status";
	private final int CALLSETTING_STATUS = 0x0;
	private final int CALLSETTING_ACTIVATE = 0x1;
	private final int CALLSETTING_DEACTIVATE = 0x2;

	/**
	 * Message codes for m_Handler's switch; they are kept apart from the 0 to 2 service selectors
	 * below.
	 */
	private final int STATE_CALL_WAIT_RESULT = 5;
	private final int STATE_CALL_BARRING_RESULT = 6;
	private final int STATE_CALL_DIVERT_RESULT = 7;

	/**
	 * Values for m_Restrict_CmdType, mapped in onCreate from the "__call_restriction" extra.
	 */
	private final int STATE_CALL_WAITING = 0x0;
	private final int STATE_CALL_BARRING = 0x1;
	private final int STATE_CALL_DIVERT = 0x2;

	private final int CLEAR_BARRING_ALL = 0;
	private final int CLEAR_BARRING_OUTGOING = 1;
	private final int CLEAR_BARRING_INCOMING = 2;
	
	/**
	 * Static, so it is shared by every instance of this screen. Each list tap resets it, and reply
	 * handling sets it from the network answer before the result text is chosen.
	 */
	private static boolean isActivated = false;

	/**
	 * Records which row was tapped: "CALL_STATUS_0", "CALL_ACTIVATE_1" or "CALL_DEACTIVATE_2". The
	 * receiver tests against these same literals to decide how each reply is read. The
	 * clear-barring menu does not change it.
	 */
	private static String cmd_click_name = "";
	/**
	 * Builds up one line per active service class from barring and divert status replies. It is
	 * cleared on each tap, in the execute_* methods, and when a result dialog is dismissed.
	 */
	private static String ActivateStr="";
	
	private CProgress2 m_ProgressDialog2 = null;
	private TextView m_title = null;
	private String m_MenuType = null;
	private String m_Restrict_title = null;

	/**
	 * These defaults match no case in any switch. When the extras are absent (CmdType stays 9,
	 * SubCmd stays 9999), taps fall to the default branches and no request is sent.
	 */
	private int m_Restrict_CmdType = 9;
	private int m_Restrict_SubCmd = 9999;
	/**
	 * Only the InputDialog callbacks read it. When false they show an out-of-order toast instead
	 * of sending; nothing in this class sets it false.
	 */
	private boolean m_bIsService = true;
	
	private String mCmd_type = null;
	/**
	 * The divert number taken from a status-type (False) reply of type 1. It is formatted into the
	 * "activated" divert text and cleared when the result dialog is dismissed.
	 */
	private static String mActivatedNumberVoice = "";
	
	/**
	 * Set when a call-waiting status report arrives after a Status tap. The True reply that
	 * follows then shows ACTIVE or NOT_ACTIVE instead of activated or deactivated text, and the
	 * flag is cleared again.
	 */
	private boolean isCallWaitingStatus = false;
	/**
	 * Kept so onActivityResult can forward results to the dialog currently open.
	 */
	private InputDialog inputDialog = null;

	/**
	 * Reads the extras, picks the service and sub-command, registers the reply receiver, and
	 * builds one of two list layouts whose taps dispatch the requests.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_call_setting_callwait);
		SetExitAfterDisconnect();
		m_title = (TextView)findViewById(R.id.setting_call_wait_text);
		
		Intent intent = getIntent();
		if (intent != null) {
			ActivateStr = "";
			m_strCallingClass = intent.getStringExtra("_calling_class");
			CLogHelper.logd(TAG, "m_strCallingClass : "+ m_strCallingClass);
			m_MenuType = getIntent().getStringExtra("__call_restriction");
			// The sub-command arrives as a decimal string. A non-numeric value makes
			// Integer.parseInt throw during onCreate, and an absent extra keeps 9999.
			String st1 = getIntent().getStringExtra("__call_restriction_command");
			if(st1!=null)
				m_Restrict_SubCmd = Integer.parseInt(st1);
			m_Restrict_title = getIntent().getStringExtra("__call_restriction_text");
		}
		// Any other non-empty menu type falls back to call waiting. A null or empty type leaves
		// m_Restrict_CmdType at 9 and the title unchanged.
		if(m_MenuType != null && m_MenuType.length()>0)
		{
			ActivateStr = "";
			if(m_MenuType.equals("Call_Waiting"))
			{
				m_Restrict_CmdType = STATE_CALL_WAITING;
			}
			else if(m_MenuType.equals("Call_Barring"))
			{
				m_Restrict_CmdType = STATE_CALL_BARRING;
			}
			else if(m_MenuType.equals("Call_Divert"))
			{
				m_Restrict_CmdType = STATE_CALL_DIVERT;
			}
			else
				m_Restrict_CmdType = STATE_CALL_WAITING;
			m_title.setText(m_Restrict_title);
			CLogHelper.logd(TAG, "2 m_MenuType : "+ m_MenuType+ " m_Restrict_SubCmd= "+ m_Restrict_SubCmd);
		}

		// Registered before the list exists so no reply can be missed; onDestroy removes it.
		setIntentFilter();
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListItem = new ArrayList<CListItem>();
		mListview = (ListView) findViewById(R.id.setting_call_wait_listview);

		// Barring sub-command 5 is the clear menu. Its rows replace m_Restrict_SubCmd with 6, 7 or
		// 8, which execute_call_barring_deactivated_cmd maps to clear-all, clear-outgoing and
		// clear-incoming. Because the service is barring, which_CmdType_at_Deactivation first
		// opens the code InputDialog.
		if((m_Restrict_CmdType == STATE_CALL_BARRING)&&(m_Restrict_SubCmd == 5))
		{
			ActivateStr = "";
			CListItem data01 = new CListItem( getResources().getString(R.string.SETTINGS_CALL_BARRING_CLEAR_ALL), false );
			CListItem data02 = new CListItem( getResources().getString(R.string.SETTINGS_CALL_BARRING_CLEAR_OUTGOING),false);
			CListItem data03 = new CListItem( getResources().getString(R.string.SETTINGS_CALL_BARRING_CLEAR_INCOMING), false );
			mListItem.add(data01);
			mListItem.add(data02);
			mListItem.add(data03);
			mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);
			mListview.setAdapter(mAdapter);

			mListview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					// The sub-command is overwritten on each tap, so the reply handler later sees
					// 6 to 8 and shows the clear text for any of them.
					switch(pos)
					{
					case 0:	/// all
						ActivateStr = "";
						m_Restrict_SubCmd = 6;
						which_CmdType_at_Deactivation();
						break;
					case 1:	/// Outgoing
						ActivateStr = "";
						m_Restrict_SubCmd = 7;
						which_CmdType_at_Deactivation();
						break;
					case 2:	/// Incoming
						ActivateStr = "";
						m_Restrict_SubCmd = 8;
						which_CmdType_at_Deactivation();
						break;
					default:
						break;
					}
				}
			});
		}
		else
		{
			// Normal menu: Status, Activate and Deactivate rows for whichever service
			// m_Restrict_CmdType selects.
			CListItem data01 = new CListItem(getResources().getString(R.string.SETTINGS_STATUS), false );
			CListItem data02 = new CListItem(getResources().getString(R.string.SETTINGS_ACITVATE), false);
			CListItem data03 = new CListItem(getResources().getString(R.string.SETTINGS_DEACTIVATE), false );
			mListItem.add(data01);
			mListItem.add(data02);
			mListItem.add(data03);
			mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);
			mListview.setAdapter(mAdapter);

			mListview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					// Each row resets isActivated and ActivateStr and records cmd_click_name
					// before dispatching, so the reply handler starts from a clean state for this
					// request.
					switch(pos)
					{
					case 0:	/// status
						isActivated = false;
						cmd_click_name = "CALL_STATUS_0";
						ActivateStr = "";
						which_CmdType_at_status();
						break;
					case 1:	/// Activate
						isActivated = false;
						cmd_click_name = "CALL_ACTIVATE_1";
						ActivateStr = "";
						which_CmdType_at_activation();
						break;
					case 2:	/// Deactivate
						isActivated = false;
						cmd_click_name = "CALL_DEACTIVATE_2";
						ActivateStr = "";
						which_CmdType_at_Deactivation();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Call waiting is sent at once. Barring (mode 1,1) and divert (mode 1,2) open an InputDialog,
	 * and the actual request goes out only from onActResult or onDivertActResult.
	 */
	private void which_CmdType_at_activation()
	{
		mCmd_type = CMD_TYPE_active;
		switch (m_Restrict_CmdType) {
		case STATE_CALL_WAITING:
			execute_call_wait_active_cmd();
			break;
		case STATE_CALL_BARRING:
			inputDialog = new InputDialog(this, 1,1, this);
			inputDialog.show();
			break;
		case STATE_CALL_DIVERT:
			inputDialog = new InputDialog(this, 1,2, this);
			inputDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Status queries need no user input, so all three services send directly.
	 */
	private void which_CmdType_at_status()
	{
		mCmd_type = CMD_TYPE_status;
		switch (m_Restrict_CmdType) {
		case STATE_CALL_WAITING:
			execute_call_wait_status_cmd();
			break;
		case STATE_CALL_BARRING:
			execute_call_barring_status_cmd();
			break;
		case STATE_CALL_DIVERT:
			execute_call_divert_status_cmd();
			break;
		default:
			break;
		}
		CLogHelper.logd(TAG, "GetCallWaiting. get status!!! ");
	}

	/**
	 * Only barring needs the code dialog here (mode 2,1). Waiting and divert deactivation are sent
	 * straight away.
	 */
	private void which_CmdType_at_Deactivation()
	{
		mCmd_type = CMD_TYPE_deactive;
		switch (m_Restrict_CmdType) {
		case STATE_CALL_WAITING:
			execute_call_wait_deactivated_cmd();
			break;
		case STATE_CALL_BARRING:
			inputDialog = new InputDialog(this, 2,1, this);
			inputDialog.show();
			break;
		case STATE_CALL_DIVERT:
			execute_call_divert_deactivated_cmd();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Three actions carry reply parcels for the three services; the other two only close this
	 * screen.
	 */
	private void setIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_NET_CALL_WAITING_");
		filter.addAction("_kr.co.eltador.app.ACTION_NET_CALL_BARRING_");
		filter.addAction("_kr.co.eltador.app.ACTION_SETTING_DIVERT_");
		
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
	}
	
	/**
	 * Turns each reply into the text of a result dialog, using the tap recorded in cmd_click_name.
	 * Response False means a status report with data, True means the command or query finished,
	 * and CME means an error with a code.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction18 = "  + intent.getAction());

			if ("_kr.co.eltador.app.ACTION_NET_CALL_WAITING_".equals(intent.getAction())) {
				// The reply parcel is always stored under the "Data" extra key.
				DT_Call_Waiting ret = intent.getExtras().getParcelable("Data");
				
				m_Handler.obtainMessage(STATE_CALL_WAIT_RESULT, ret);
				Response_Common_Type eType = ret.getReturnValue();
				// For a Status tap, the False report carries the current state and the later True
				// reply shows it. Example: a False report with isWaitingCallActivate() true sets
				// isCallWaitingStatus and isActivated, then True shows ACTIVE.
				if(cmd_click_name == "CALL_STATUS_0")
				{
					if(eType == Response_Common_Type.False)	/// get Status
					{
						CLogHelper.loge(TAG, "get CCWA Response: "+ ret.isWaitingCallActivate());
						isCallWaitingStatus = true;
						if(ret.isWaitingCallActivate() == true)
							isActivated = true;
						else 
							isActivated = false;
					}
					else if(eType == Response_Common_Type.True)	/// execute command
					{
						CLogHelper.loge(TAG, "get CCWA OK: ");
					}
				}
				else if(cmd_click_name == "CALL_ACTIVATE_1")
				{
					if(eType == Response_Common_Type.True)	/// execute command
					{
						CLogHelper.loge(TAG, "get CCWA EXEC Activate OK: ");
						isActivated = true;
					}
				}
				else if(cmd_click_name == "CALL_DEACTIVATE_2")
				{
					if(eType == Response_Common_Type.True)	/// execute command
					{
						CLogHelper.loge(TAG, "get CCWA EXEC Deactivate OK: ");
						isActivated = false;
					}
				}
				
				// Only True and CME replies produce a dialog; False reports just update the fields
				// for the True reply that follows.
				if(eType == Response_Common_Type.True)
				{
					String str = "";
					if(isCallWaitingStatus)
					{
						str = getString(isActivated ? R.string.ACTIVE : R.string.NOT_ACTIVE);
					}
					else
					{
						str = getString(isActivated ? R.string.SETTINGS_CALL_WAITING_ACTIVATED : R.string.SETTINGS_CALL_WAITING_DEACTIVATED);
					}
					isCallWaitingStatus = false;
					showDialog(str, true);
				}
				else if(eType == Response_Common_Type.CME)
				{
					String error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					showDialog(error, false);
				}
			}
			else if ("_kr.co.eltador.app.ACTION_NET_CALL_BARRING_".equals(intent.getAction())) {
				
				DT_Services_Clck ret = intent.getExtras().getParcelable("Data");
				m_Handler.obtainMessage(STATE_CALL_BARRING_RESULT, ret);
				Response_Common_Type eType = ret.getReturnValue();
				// For a status query, each False report with barring enabled appends the text for
				// its class code from getmActivate(): 1 voice, 2 data, 4 fax, 8 SMS. A newline is
				// added first when text is already present. Example: reports 2 then 8 give
				// "data…\nSMS…". Other codes add nothing.
				if(cmd_click_name == "CALL_STATUS_0")
				{
					if(eType == Response_Common_Type.False)	/// get Status
					{
						if(ret.getBarringType() == Facility_Call_State.BARRING_Enabled_call_barring)
						{
							isActivated = true;
							switch (ret.getmActivate()) {
							case 1:
								ActivateStr+=getResources().getString(R.string.SETTINGS_CALL_BARRING_VOICE_ACTIVATED);
								break;
							case 2:
								if(!ActivateStr.isEmpty())
									ActivateStr+="\n";
								ActivateStr+=getResources().getString(R.string.SETTINGS_CALL_BARRING_DATA_ACTIVATED);
								break;
							case 4:
								if(!ActivateStr.isEmpty())
									ActivateStr+="\n";
								ActivateStr+=getResources().getString(R.string.SETTINGS_CALL_BARRING_FAX_ACTIVATED);
								break;
							case 8:
								if(!ActivateStr.isEmpty())
									ActivateStr+="\n";
								ActivateStr+=getResources().getString(R.string.SETTINGS_CALL_BARRING_SMS_ACTIVATED);
								break;
							default:
								break;
							}
						}
						else
							isActivated = false;
					}
				}
				else if(cmd_click_name == "CALL_ACTIVATE_1")
				{
					if(eType == Response_Common_Type.True)	/// execute command
					{
						isActivated = true;
					}
				}
				else if(cmd_click_name == "CALL_DEACTIVATE_2")
				{
					if(eType == Response_Common_Type.True)	/// execute command
					{
						isActivated = false;
					}
				}
				// On True the progress dialog closes and the text is chosen by sub-command. For 0
				// to 4, any accumulated ActivateStr is shown as it is; otherwise a Status tap
				// shows the activated text or NOT_ACTIVE, and the other taps show activated or
				// deactivated text. An unmatched sub-command shows an empty message.
				if(eType == Response_Common_Type.True)
				{
					closeProgressDialog2();
					String str = "";
					switch (m_Restrict_SubCmd) {
					case 0: /// All outgoing
						{
							if(ActivateStr.isEmpty())
							{
								if(cmd_click_name == "CALL_STATUS_0")
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_OUTGOING_ACTIVATED : R.string.NOT_ACTIVE);
								else
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_OUTGOING_ACTIVATED : R.string.SETTINGS_CALL_BARRING_OUTGOING_DEACTIVATED);
							}
							else
							{
								str = ActivateStr;
							}
						}
						break;
					case 1: /// All international outgoing
						{
							if(ActivateStr.isEmpty())
							{
								if(cmd_click_name == "CALL_STATUS_0")
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_ACTIVATED : R.string.NOT_ACTIVE);
								else
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_ACTIVATED : R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_DEACTIVATED);
							}
							else
							{
								str = ActivateStr;
							}
						}
						break;
					case 2: /// Outgoing with except home country
						{
							if(ActivateStr.isEmpty())
							{
								if(cmd_click_name == "CALL_STATUS_0")
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_EXCEPT_ACTIVATED : R.string.NOT_ACTIVE);
								else
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_EXCEPT_ACTIVATED : R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_EXCEPT_DEACTIVATED);
							}
							else
							{
								str = ActivateStr;
							}
						}
						break;
					case 3: /// Incoming
						{
							if(ActivateStr.isEmpty())
							{
								if(cmd_click_name == "CALL_STATUS_0")
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INCOMING_ACTIVATED : R.string.NOT_ACTIVE);
								else
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INCOMING_ACTIVATED : R.string.SETTINGS_CALL_BARRING_INCOMING_DEACTIVATED);
							}
							else
							{
								str = ActivateStr;
							}
						}
						break;
					case 4: /// Incoming when Abroad
						{
							if(ActivateStr.isEmpty())
							{
								if(cmd_click_name == "CALL_STATUS_0")
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INCOMING_ABROAD_ACTIVATED : R.string.NOT_ACTIVE);
								else
									str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_INCOMING_ABROAD_ACTIVATED : R.string.SETTINGS_CALL_BARRING_INCOMING_ABROAD_DEACTIVATED);
							}
							else
							{
								str = ActivateStr;
							}
						}
						break;
					// Sub-command 5 and the clear choices 6 to 8 show the same clear message
					// whatever isActivated holds.
					case 5: /// Clear All options
					case 6:
					case 7:
					case 8:
						{
							str = getString(isActivated ? R.string.SETTINGS_CALL_BARRING_CLEAR_ACTIVATED : R.string.SETTINGS_CALL_BARRING_CLEAR_ACTIVATED);
						}
						break;
					default:
						break;
					}

					showDialog(str, true);
				}
				else if(eType == Response_Common_Type.CME)
				{
					String error="";
					// CME error 16 is shown as the incorrect-barring-code message; every other
					// code uses the generic CME text.
					if(ret.getCmeError() == 16)
						error = getString(R.string.INCORRECT_BARRINGCODE);
					else
						error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					showDialog(error, false);
				}
			}
			else if ("_kr.co.eltador.app.ACTION_SETTING_DIVERT_".equals(intent.getAction())) {
				DT_ap_03_network_services_0B_ccfc_02_in_02_resp ret = intent.getExtras().getParcelable("Data");
				m_Handler.obtainMessage(STATE_CALL_DIVERT_RESULT, ret);
				Response_Common_Type eType = ret.getReturnValue();
				CLogHelper.logd(TAG, "cmd_click_name="+ cmd_click_name+" number="+ ret.getDivertNumber());
				
				// IsDivertOn fills a four-flag array, and only flag 0 is read here. For a status
				// query with that flag set, the voice text, the divert number and a newline are
				// appended to ActivateStr.
				if(cmd_click_name == "CALL_STATUS_0")
				{
					boolean []bisDivertOn = new boolean[4];
					ret.IsDivertOn(bisDivertOn);
					if(eType == Response_Common_Type.False)	/// get Status
					{
						if(bisDivertOn[0] == true)
						{
							isActivated = true;
							ActivateStr+= getResources().getString(R.string.SETTINGS_CALL_BARRING_VOICE_ACTIVATED) + "\n"+ ret.getDivertNumber() +"\n";
						}
					}
					else if(eType == Response_Common_Type.True)	/// execute command
					{
						CLogHelper.loge(TAG, "get CLCK OK: ");
					}
				}
				else if(cmd_click_name == "CALL_ACTIVATE_1")
				{
					if(eType == Response_Common_Type.True)	/// execute command
					{
						CLogHelper.loge(TAG, "get CLCK EXEC Activate OK: ");
						isActivated = true;
					}
				}
				else if(cmd_click_name == "CALL_DEACTIVATE_2")
				{
					if(eType == Response_Common_Type.True)	/// execute command
					{
						CLogHelper.loge(TAG, "get CLCK EXEC Deactivate OK: ");
						isActivated = false;
					}
				}
				CLogHelper.logd(TAG, "get CCFC : "+ ret.getDivertNumber());
				
				// A False reply of type 1 stores the divert number for later formatting. True
				// closes the progress dialog and, for sub-commands 0 to 3, formats the activated
				// text with that number or shows the deactivated text. Example: a busy divert
				// (sub-command 1) with isActivated true gives BUSY_ACTIVATED filled with
				// mActivatedNumberVoice.
				switch(eType)
				{
					case False:
						switch (ret.getType()) {
						case 1:
							mActivatedNumberVoice = ret.getDivertNumber();
							break;
						}
						break;
					case True:
						{
							closeProgressDialog2();
							String str = "";
							switch (m_Restrict_SubCmd) {
							case 0: /// All voice
								// Clears the shared indicator flag that
								// execute_call_divert_status_cmd sets for an all-voice query; the
								// CME branch clears it as well.
								CIndicator.mIsSendingDivertStatus = false;
								if(isActivated)
								{
									str = getString(R.string.SETTINGS_CALL_DIVERTING_ALL_VOICE_ACTIVATED);
									str = String.format(str, mActivatedNumberVoice);
								}
								else
									str = getString(R.string.SETTINGS_CALL_DIVERTING_ALL_VOICE_DEACTIVATED);
								break;
							case 1: /// Busy
								if(isActivated)
								{
									str = getString(R.string.SETTINGS_CALL_DIVERTING_BUSY_ACTIVATED);
									str = String.format(str, mActivatedNumberVoice);
								}
								else
									str = getString(R.string.SETTINGS_CALL_DIVERTING_BUSY_DEACTIVATED);
								break;
							case 2: /// No reply
								if(isActivated)
								{
									str = getString(R.string.SETTINGS_CALL_DIVERTING_NOREPLY_ACTIVATED);
									str = String.format(str, mActivatedNumberVoice);
								}
								else
									str = getString(R.string.SETTINGS_CALL_DIVERTING_NOREPLY_DEACTIVATED);
								break;
							case 3: /// Unreachable
								if(isActivated)
								{
									str = getString(R.string.SETTINGS_CALL_DIVERTING_UNREACHABLE_ACTIVATED);
									str = String.format(str, mActivatedNumberVoice);
								}
								else
									str = getString(R.string.SETTINGS_CALL_DIVERTING_UNREACHABLE_DEACTIVATED);
								break;
							default:
								break;
							}
							showDialog(str, true);
						}
						break;
					case CME:
						{
							CIndicator.mIsSendingDivertStatus = false;
							String error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
							showDialog(error, false);
						}
						break;
					default:
						
						break;
				}
			}
			else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				finish();
				
			} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				finish();				
			}
		}
	};
	
	
			
	
	/**
	 * Also passed to CSettingsSATPreference.getInstance. For each result code it shows a short
	 * notification dialog (1000) or closes the progress dialog. Notification parcels (isNoti) are
	 * ignored for call waiting and only logged for barring.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = "  + msg.what + " arg1 = " + msg.arg1 +  " Object = " + msg.obj);
				switch(msg.what)
				{
					case STATE_CALL_WAIT_RESULT:
						DT_Call_Waiting ret1 = (DT_Call_Waiting) msg.obj;;
						m_Handler.obtainMessage(STATE_CALL_WAIT_RESULT, ret1);

						boolean bNoti = ret1.isNoti();
						if(!bNoti)
						{
							CLogHelper.logd(TAG, "onReceive() ret.getReturnValue() = " + ret1.getReturnValue());
							if(ret1.getReturnValue()==Response_Common_Type.True)
							{	
								CLogHelper.loge(TAG,"!!!! Done!!! -- STATE_CALL_WAIT_RESULT !!!!");
								closeProgressDialog2();
							}
							else if(ret1.getReturnValue()==Response_Common_Type.CME)
							{
								String error = CAppMain.getCommRill().getCmeString(ret1.getCmeError());
								showResultNotiDialog(error, 1000, false);
								CLogHelper.loge(TAG, "onReceive() error = "+ error);
							}
							else if(ret1.getReturnValue()==Response_Common_Type.False)
							{
								String str = "";
								str = (ret1.isWaitingCallActivate()) ? getString(R.string.SETTINGS_CALL_WAITINT_ACTIVATEED) : getString(R.string.SETTINGS_CALL_WAITINT_DEACTIVATEED);
					
							}
						}
						
						break;

					case STATE_CALL_BARRING_RESULT:
						// For barring, a False report shows the activated notice only for the
						// enabled call-barring state. The disabled and SIM PIN states are only
						// logged, CME shows the error, and any other value closes the progress
						// dialog.
						DT_Services_Clck ret2 = (DT_Services_Clck) msg.obj;
				
						boolean IsNoti = ret2.isNoti();
						if(IsNoti)
						{
							CLogHelper.logd(TAG, " BbNoti is true!!! ");
							
						}
						else if(ret2.getReturnValue()==Response_Common_Type.False)
						{
							Facility_Data_Type dataType = ret2.getDataType();
							Facility_Call_State callState = ret2.getBarringType();
							switch(dataType){
								case CALL_BARRING :
									switch(callState)
									{
										case BARRING_Disabled_Call_barring:
											getString(R.string.SETTINGS_CALL_BARRING_DEACTIVATEED);
											CLogHelper.logd(TAG, "BARRING Disabled ");
											break;
										case BARRING_Enabled_call_barring:
											String strCmd = getString(R.string.SETTINGS_CALL_BARRING_ACTIVATEED);
											showResultNotiDialog(strCmd, 1000, true);
											CLogHelper.logd(TAG, "BARRING Enabled ");
											break;
									}
								break;
								case SIM :
									switch(callState)
									{
										case SIM_Disabled_Pin:
											CLogHelper.logd(TAG, "SIM_Disabled_Pin ");
											break;
										case SIM_Enabled_Pin:
											CLogHelper.logd(TAG, "SIM_Enabled_Pin ");
											break;
									}
								break;
							}
						}
						else if(ret2.getReturnValue()==Response_Common_Type.CME)
						{
							String error = CAppMain.getCommRill().getCmeString(ret2.getCmeError());
							showResultNotiDialog(error, 1000, false);
							CLogHelper.loge(TAG, "onReceive() error = "+ error);
						}
						else
						{
							CLogHelper.loge(TAG,"!!!! Done!!! -- STATE_CALL_BARRING_RESULT !!!!");
							closeProgressDialog2();
						}
						break;

					case STATE_CALL_DIVERT_RESULT:
						// For divert, flag 0 of the IsDivertOn array picks the activated text with
						// the number or the all-voice deactivated text. Both paths also broadcast
						// the indicator through showDivertIcon.
						DT_ap_03_network_services_0B_ccfc_02_in_02_resp ret3 = (DT_ap_03_network_services_0B_ccfc_02_in_02_resp) msg.obj;
						
						boolean[] bisDivertOn = new boolean[4];
						ret3.IsDivertOn(bisDivertOn);

						if(ret3.getReturnValue()==Response_Common_Type.False)
						{
							boolean b_b1 = bisDivertOn[0];
							String number = ret3.getDivertNumber();

							if(b_b1)
							{
								CLogHelper.logd(TAG, "+1, Divert, b_b1= "+b_b1+ " number= " + (number));
								String strCmd = getString(R.string.SETTINGS_CALL_DIVERTING_ACTIVATED);
								showResultNotiDialog(strCmd + " " + number, 1000, true);
								showDivertIcon();
							}
							else
							{
								CLogHelper.logd(TAG, "+2, Divert, b_b1= "+b_b1+ " number= " + (number));
								String strCmd = getString(R.string.SETTINGS_CALL_DIVERTING_ALL_VOICE_DEACTIVATED);
								showResultNotiDialog(strCmd, 1000, true);
								showDivertIcon();
							}
						}
						else if(ret3.getReturnValue()==Response_Common_Type.CME)
						{
							String error = CAppMain.getCommRill().getCmeString(ret3.getCmeError());
							showResultNotiDialog(error, 1000, false);
							CLogHelper.loge(TAG, "+3,Divert error = "+ error );
						}
						else
						{
							CLogHelper.loge(TAG,"!!!! Done!!! -- STATE_CALL_DIVERT_RESULT !!!!");
							closeProgressDialog2();
						}
						break;
				}
			}
		};
	};
	
	/**
	 * These three call-waiting senders show the progress dialog without checking a return value,
	 * unlike the barring and divert senders.
	 */
	private void execute_call_wait_active_cmd()
	{
		ActivateStr = "";
		CAppMain.getCommRill().ExecCallWaiting(true);
		showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
	}
	
	private void execute_call_wait_status_cmd()
	{
		ActivateStr = "";
		CAppMain.getCommRill().GetCallWaiting();
		showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
	}

	private void execute_call_wait_deactivated_cmd()
	{
		ActivateStr = "";
		CAppMain.getCommRill().ExecCallWaiting(false);
		showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
	}

	/**
	 * Reads the stored barring code and treats the literal string "null" as empty; a real null is
	 * passed on as it is. Sub-commands 0 to 4 map to the five activation types. Any other value
	 * sends nothing, leaves bRet false and shows no progress.
	 */
	private void execute_call_barring_active_cmd()
	{
		ActivateStr = "";
		
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler); 
		String m_sDivertNum = m_CSettingsSATPreference.readItem("call_barring_code");
		boolean bRet=false;
		
		if(m_sDivertNum != null && m_sDivertNum.equals("null"))
			m_sDivertNum = "";
		CLogHelper.logd(TAG, "Sending barring code= "+ m_sDivertNum + " active_cmd= "+ m_Restrict_SubCmd);

		switch(m_Restrict_SubCmd)
		{
			case 0:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_ACTIVIVATE_ALL_OUTGOING, m_sDivertNum);	/// Activate
				break;
			case 1:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_ACTIVIVATE_ALL_INTERNATIONAL_OUTGOING, m_sDivertNum);	/// Activate
				break;
			case 2:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_ACTIVIVATE_INTERNATIONAL_CALL_EXCEPT_HOME_COUNTRY, m_sDivertNum);	/// Activate
				break;
			case 3:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_ACTIVIVATE_ALL_INCOMING_CALL, m_sDivertNum);	/// Activate
				break;
			case 4:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_ACTIVIVATE_INCOMING_CALL_WHEN_ABROAD, m_sDivertNum);	/// Activate
				break;
		}
		if(bRet)
		{
			showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
			CLogHelper.logd(TAG, "execute_call_barring_active_cmd()");
		}
	}

	/**
	 * Only sub-commands 0 to 4 have a status query; the progress dialog appears only when the send
	 * returns true.
	 */
	private void execute_call_barring_status_cmd()
	{
		ActivateStr = "";
		boolean bRet = false;
		switch(m_Restrict_SubCmd)
		{
			case 0:
				bRet = CAppMain.getCommRill().GetNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.Get_BARRING_All_outgoing_call_status);
				break;
			case 1:
				bRet = CAppMain.getCommRill().GetNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.Get_BARRING_All_international_outgoing_call_status);
				break;
			case 2:
				bRet = CAppMain.getCommRill().GetNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.Get_BARRING_international_call_except_home_country_status);
				break;
			case 3:
				bRet = CAppMain.getCommRill().GetNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.Get_BARRING_incoming_call_status);
				break;
			case 4:
				bRet = CAppMain.getCommRill().GetNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.Get_BARRING_incoming_call_when_abroad_status);
				break;
		}
		if(bRet)
		{
			showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
			CLogHelper.logd(TAG, "execute_call_barring_status_cmd()");
		}
	}

	/**
	 * Sub-commands 0 to 4 disable one barring type, and 6 to 8 are the clear-menu choices.
	 * Sub-command 5 never reaches here, because the clear menu rows replace it before dispatching.
	 */
	private void execute_call_barring_deactivated_cmd()
	{
		ActivateStr = "";
		
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler); 
		String m_sDivertNum = m_CSettingsSATPreference.readItem("call_barring_code");
		boolean bRet = false;

		if(m_sDivertNum != null && m_sDivertNum.equals("null"))
			m_sDivertNum = "";
		CLogHelper.logd(TAG, "Sending barring code= "+ m_sDivertNum + " deactivated_cmd= "+ m_Restrict_SubCmd);
		switch(m_Restrict_SubCmd)
		{
			case 0:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_DISABLE_ALL_OUTGOING, m_sDivertNum);	/// Deactivate
				break;
			case 1:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_DISABLE_ALL_INTERNATIONAL_OUTGOING, m_sDivertNum);	/// Deactivate
				break;
			case 2:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_DISABLE_INTERNATIONAL_CALL_EXCEPT_HOME_COUNTRY, m_sDivertNum);	/// Deactivate
				break;
			case 3:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_DISABLE_ALL_INCOMING_CALL, m_sDivertNum);	/// Deactivate
				break;
			case 4:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_DISABLE_INCOMING_CALL_WHEN_ABROAD, m_sDivertNum);	/// Deactivate
				break;
			case 6:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_CLEAR_ALL_CALL, m_sDivertNum);	/// Clear all
				break;
			case 7:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_CLEAR_ALL_OUTGOING, m_sDivertNum);	/// Clear outgoing
				break;
			case 8:
				bRet = CAppMain.getCommRill().ExecNetServiceFacility(Facility_Data_Type.CALL_BARRING, Facility_Barring_Type.BARRING_CLEAR_ALL_INCOMING, m_sDivertNum);	/// Clear incoming
				break;
		}
		if(bRet)
		{
			showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
			CLogHelper.logd(TAG, "execute_call_barring_deactivated_cmd()");
		}
	}

	/**
	 * Needs a stored divert number. If it is null or the string "null", the method clears
	 * mActivatedNumberVoice and ActivateStr and returns without sending. Sub-command 0 also raises
	 * CIndicator.mIsSendingDivertAct before sending.
	 */
	private void execute_call_divert_active_cmd()
	{
		boolean bRet = false;
		CLogHelper.loge(TAG, "execute_call_divert_status_cmd,"+ m_Restrict_SubCmd);
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler); 
		String m_sDivertNum = m_CSettingsSATPreference.readItem("call_divert_number");
		if(m_sDivertNum == null  || m_sDivertNum.equals("null"))
		{
			mActivatedNumberVoice = "";
			ActivateStr = "";
			return;
		}

		CLogHelper.logd(TAG, "Sending Divert Number = "+ m_sDivertNum + " active_cmd= "+ m_Restrict_SubCmd);
		switch(m_Restrict_SubCmd)
		{
			case 0:
				CIndicator.mIsSendingDivertAct = true;
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.All_Voice, Divert_Sub_Type.Activate, m_sDivertNum);	/// All voice divert
				break;
			case 1:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.Busy, Divert_Sub_Type.Activate, m_sDivertNum);	/// Activate
				break;
			case 2:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.No_Reply, Divert_Sub_Type.Activate, m_sDivertNum);	/// Activate
				break;
			case 3:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.Unreachable, Divert_Sub_Type.Activate, m_sDivertNum);	/// Activate
				break;
		}
		
		if(bRet)
		{
			showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
		}
	}
	
	/**
	 * Divert queries go through GetDivertStatus with the Status sub-type and the fixed argument
	 * "0000". Sub-command 4 only logs and sends nothing. For all-voice,
	 * CIndicator.mIsSendingDivertStatus is raised here and cleared by the reply handler.
	 */
	private void execute_call_divert_status_cmd()
	{
		CLogHelper.loge(TAG, "execute_call_divert_status_cmd,"+ m_Restrict_SubCmd);
		boolean bRet = false;
		switch(m_Restrict_SubCmd)
		{
			case 0:
				CIndicator.mIsSendingDivertStatus = true;
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.All_Voice, Divert_Sub_Type.Status, "0000");	/// All voice divert
				break;
			case 1:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.Busy, Divert_Sub_Type.Status, "0000");
				break;
			case 2:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.No_Reply, Divert_Sub_Type.Status, "0000");
				break;
			case 3:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.Unreachable, Divert_Sub_Type.Status, "0000");
				break;
			case 4:
				CLogHelper.logd(TAG, "========= None ==========");
				break;
		}
		
		if(bRet)
		{
			showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
			CLogHelper.logd(TAG, "execute_call_divert_status_cmd()");
		}
	}

	/**
	 * Same routing as the status query, but with the Deactivate sub-type and argument "000".
	 * Sub-command 0 raises CIndicator.mIsSendingDivertDeact.
	 */
	private void execute_call_divert_deactivated_cmd()
	{
		CLogHelper.logd(TAG, "Sending deactivated_cmd,  m_Restrict_SubCmd= "+m_Restrict_SubCmd);
		boolean bRet = false;
		switch(m_Restrict_SubCmd)
		{
			case 0:
				CIndicator.mIsSendingDivertDeact = true;
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.All_Voice, Divert_Sub_Type.Deactivate, "000");	/// All voice divert
				break;
			case 1:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.Busy, Divert_Sub_Type.Deactivate, "000");
				break;
			case 2:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.No_Reply, Divert_Sub_Type.Deactivate, "000");
				break;
			case 3:
				bRet = CAppMain.getCommRill().GetDivertStatus(Divert_Type.Unreachable, Divert_Sub_Type.Deactivate, "000");
				break;
			case 4:
				CLogHelper.logd(TAG, "========= None ==========");
				break;
		}
		
		if(bRet)
		{
			showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
			CLogHelper.logd(TAG, "execute_call_barring_deactivated_cmd()");
		}
	}

	/**
	 * Broadcasts the divert indicator state. After an activation, sub-commands 0 to 3 send "1" to
	 * "4"; after a deactivation they send "10" to "40". Another sub-command sends a null extra,
	 * and a status mCmd_type sends nothing.
	 */
	private void showDivertIcon()
	{
		CLogHelper.logd(TAG, "showDivertIcon,  m_Restrict_SubCmd= "+m_Restrict_SubCmd);
		
		String dType = null;
		if(mCmd_type.equals(CMD_TYPE_active))	/// activation
		{
			switch(m_Restrict_SubCmd)
			{
				case 0:
					dType = "1";
					break;
				case 1:
					dType = "2";
					break;
				case 2:
					dType = "3";
					break;
				case 3:
					dType = "4";
					break;
			}
			Intent i = new Intent("_kr.co.eltador.app.ACTION_ME_INDICATION_DIVERT");
			i.putExtra("call_divert_status", dType );
			sendBroadcast(i);
		}
		else if(mCmd_type.equals(CMD_TYPE_deactive))	/// deactivation
		{
			switch(m_Restrict_SubCmd)
			{
				case 0:
					dType = "10";
					break;
				case 1:
					dType = "20";
					break;
				case 2:
					dType = "30";
					break;
				case 3:
					dType = "40";
					break;
			}
			Intent i = new Intent("_kr.co.eltador.app.ACTION_ME_INDICATION_DIVERT");
			i.putExtra("call_divert_status", dType );
			sendBroadcast(i);
		}
	}
	
	/**
	 * The receiver is nulled after unregistering so the check cannot run twice, and the progress
	 * dialog is closed so it does not outlive the window.
	 */
	@Override
	protected void onDestroy() {
		if(m_BroadcastReceiver != null)
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		m_CSettingsSATPreference = null;
		closeProgressDialog2();
		
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
	
		if (m_strCallingClass != null && m_strCallingClass.length()>0){
			super.finish();
		} else {
			finish();
		}
	}

	/**
	 * Closes any progress dialog first, so only the result is on screen. Dismissing the dialog
	 * clears the divert number and ActivateStr, so the next request starts empty.
	 */
	private void showDialog(String msg, boolean image) {
		closeProgressDialog2();
		final CDailogChooseType dialog = new CDailogChooseType(this, null, msg, null, true, 6, image);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mActivatedNumberVoice = "";
				ActivateStr = "";
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Safe to call repeatedly: the reference is nulled after dismissing, so later calls do
	 * nothing.
	 */
	private void closeProgressDialog2() {
		if (m_ProgressDialog2 != null) {
			m_ProgressDialog2.dismiss();
			m_ProgressDialog2 = null;
		}
	}
	/**
	 * Closes the previous progress dialog first, so at most one is tracked in m_ProgressDialog2.
	 */
	private void showProgressMsg(int resid, String msg) {
		closeProgressDialog2();
		m_ProgressDialog2 = new CProgress2(this, msg, false, resid, true);
	}
	
	
	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Callback from the barring InputDialog: type 1 sends activation, type 2 sends deactivation,
	 * and any other type is ignored.
	 */
	@Override
	public void onActResult(int type) {
		if(type == 1){
			if(m_bIsService){
				execute_call_barring_active_cmd();
			}else{
				Toast.makeText(this, getResources().getString(R.string.SETTINGS_CALL_OUT_OF_ORDER), Toast.LENGTH_SHORT).show();
			}
		}else if(type == 2){
			if(m_bIsService){
				execute_call_barring_deactivated_cmd();
			}else{
				Toast.makeText(this, getResources().getString(R.string.SETTINGS_CALL_OUT_OF_ORDER), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Callback from the divert InputDialog; the type argument is not read, and activation is
	 * always attempted.
	 */
	@Override
	public void onDivertActResult(int type) {
		
		if(m_bIsService){
			execute_call_divert_active_cmd();
		}else{
			Toast.makeText(this, getResources().getString(R.string.SETTINGS_CALL_OUT_OF_ORDER), Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Forwards results to the open InputDialog; when none has been created the result is dropped,
	 * and super is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(inputDialog != null)
		{
			inputDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
}
