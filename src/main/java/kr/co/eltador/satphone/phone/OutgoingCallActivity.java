package kr.co.eltador.satphone.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CContactsMain_Call;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.message.CMessageMain_Call;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.parceldata.DT_Dial;
import kr.co.eltador.satphone.parceldata.DT_List_Current_Call;
import kr.co.eltador.satphone.parceldata.DT_ap_04_me_control_and_status_0D_cmut_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_1B_connect_in_03_noti;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * The call screen for outgoing calls and for answered calls (started by CIncomingCallsActivity
 * and CContactsMain with "_calling_class" "CIncomingCallsActivity", or with "__call_state" for a
 * call that was already up). The number comes as the tel: data of the intent.
 * A new outgoing call is dialed with CommRill.ExecCallDial; the calls are then followed through
 * the current-call list (CLCC, ACTION_MULTI_PARTY_CALL_REFRESH) that the dial, connect and
 * service notifications make this screen ask for. Mute is CMUT, volume CVLC, the DTMF keypad
 * CVTS (ExecMeDTMF), hold / swap / join / private / release are CHLD (ExecNetServiceholdCall:
 * byte 0 the CommRill.Chld_Type value, byte 1 the call index for PRIVATE_CALL and REMOVE_CALL),
 * hang-up is ExecCallHook. Every call that took part gets its call-log entry when it ends.
 * One instance at a time: a second start hands its number to the running screen.
 */
public class OutgoingCallActivity extends CActivity implements View.OnClickListener
{
	private static final String TAG = "OutgoingCallActivity";

	/**
	 * The running call screen, null when there is none.
	 */
	public static Activity g_OutGoingCallsActivity = null;

	/**
	 * True while a dialed call has not connected yet.
	 */
	public static boolean isDialing = false;

	/**
	 * "" while no call screen handles a call (CContactsMain then keeps the call log itself);
	 * WHATTODO_DIAL for a call dialed here, WHATTODO_CALL for a call that was already up.
	 */
	private static final String WHATTODO_NONE = "";
	private static final String WHATTODO_DIAL = "DIAL";
	private static final String WHATTODO_CALL = "CALL";
	private static String mWhattodo = WHATTODO_NONE;

	/** The last current-call list (CLCC). */
	private static final ArrayList<DT_List_Current_Call> sCurrentCalls = new ArrayList<DT_List_Current_Call>();
	/** The rows of the call list, built from sCurrentCalls. */
	private static final ArrayList<MultipartyListItem> sCallListItems = new ArrayList<MultipartyListItem>();
	/** A number dialed by Utility.dogoingMultiCall that the call list does not show yet. */
	private static String sPendingOutCalling = null;
	/** A pending number whose row was ended; its call is released once the list shows it. */
	private static String sRemovedOutCalling = null;

	private static final int CALL_TYPE_OUTGOING = 0;
	private static final int CALL_TYPE_INCOMING = 1;
	/** Call-log connection flag: 0 connected / normal (1 is a rejected incoming call). */
	private static final int CALL_CONNECTED = 0;

	private static final int NOTI_TIME = 2000;
	private static final int PROGRESS_TIME = 10000;

	private static final int VOLUME_MIN = 0;
	private static final int VOLUME_MAX = 9;
	private static final int VOLUME_DEFAULT = 5;

	private static final int[] KEY_IDS = {
		R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5,
		R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9, R.id.keypad_star, R.id.keypad_pound
	};
	private static final String KEY_CHARS = "0123456789*#";

	/**
	 * One call that took part in this screen, kept for its call-log entry.
	 */
	private static class CallRecord
	{
		String name;
		int type;
		int location;
		/** Time of day the call started ("a hh:mm"), stored in the log's duration column. */
		String clock;
		/** When the call became active, 0 while it never was. */
		long connectMillis;
		/** A row was already written by CContactsMain: only its period is updated. */
		boolean saved;
	}

	private final LinkedHashMap<String, CallRecord> mRecords = new LinkedHashMap<String, CallRecord>();
	private final HashSet<String> mAnnouncedWaiting = new HashSet<String>();

	/** This instance owns the call state (false for a refused or a second instance). */
	private boolean mOwner = false;
	private boolean mClosing = false;
	/** The dial command is sent and not answered yet: an empty call list then is too early. */
	private boolean mWaitDialResponse = false;
	private boolean mConnected = false;
	private boolean mMuted = false;
	private boolean mMuteRequest = false;
	private int mVolume = VOLUME_DEFAULT;
	private int mRingVolume = VOLUME_DEFAULT;
	private int mSpeakerVolume = VOLUME_DEFAULT;

	private TextView m_tvState, m_tvDuration, m_tvName, m_tvNumber, m_tvDtmfDigits, m_tvVolumeLevel;
	private View m_SingleArea, m_MemberArea, m_DtmfArea, m_VolumeArea;
	private ListView m_CallList, m_MemberList;
	private Button m_btnMute, m_btnKeypad, m_btnVolume, m_btnHold, m_btnSwap, m_btnJoin;

	private MultipartyCallListAdapter mCallListAdapter;

	private final Handler mHandler = new Handler();

	private final Runnable mTick = new Runnable()
	{
		@Override
		public void run()
		{
			updateDuration();
			mHandler.postDelayed(this, 1000);
		}
	};

	// ------------------------------------------------------------------ statics the app uses

	public static String getWhattodo()
	{
		return mWhattodo;
	}

	/**
	 * Number of calls on the screen (members of a multiparty call counted one by one), 0 without
	 * a call screen.
	 */
	public static int getCurrentCallSize()
	{
		if (g_OutGoingCallsActivity == null)
			return 0;

		int size = 0;
		for (MultipartyListItem item : sCallListItems)
			size += item.getPhones().size();
		return size;
	}

	/**
	 * The rows of the call list; empty without a call screen.
	 */
	public static ArrayList<MultipartyListItem> getCallListItems()
	{
		return sCallListItems;
	}

	/**
	 * Ends the row of a call dialed by Utility.dogoingMultiCall that the call list does not show
	 * yet: the row goes, and the call is released as soon as the list shows it.
	 */
	public static void getOutCallingRemove()
	{
		CLogHelper.logd(TAG, "getOutCallingRemove() pending = " + sPendingOutCalling);

		if (sPendingOutCalling != null)
		{
			sRemovedOutCalling = sPendingOutCalling;
			sPendingOutCalling = null;
		}
		isDialing = false;

		OutgoingCallActivity screen = (OutgoingCallActivity) g_OutGoingCallsActivity;
		if (screen != null)
			screen.requestCallList();
	}

	/**
	 * CHLD on one call of the list: PRIVATE_CALL keeps it and holds the others, REMOVE_CALL
	 * releases it. The call is found by number; a number not in the list sends nothing.
	 */
	public static void getCmdPrivateOrRemove(String number, CommRill.Chld_Type type)
	{
		String n = normalize(number);
		CLogHelper.logd(TAG, "getCmdPrivateOrRemove() number = " + n + " type = " + type);

		for (DT_List_Current_Call call : sCurrentCalls)
		{
			if (normalize(call.getNumber()).equals(n))
			{
				byte[] data = { type.getValue(), call.getCallIndex() };
				if (CAppMain.getCommRill().ExecNetServiceholdCall(data))
					showProgressMsg();
				return;
			}
		}
	}

	/**
	 * The wait dialog shown until the next call list or CHLD answer.
	 */
	public static void showProgressMsg()
	{
		OutgoingCallActivity screen = (OutgoingCallActivity) g_OutGoingCallsActivity;
		if (screen != null && !screen.isFinishing())
			screen.showProgressDialog("", screen.getString(R.string.WAIT), PROGRESS_TIME, true);
	}

	// ------------------------------------------------------------------ life cycle

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String callingClass = intent.getStringExtra("_calling_class");
		String number = getNumber(intent);
		boolean answered = "CIncomingCallsActivity".equals(callingClass);
		boolean existing = answered || intent.hasExtra("__call_state");

		CLogHelper.logd(TAG, "onCreate() callingClass = " + callingClass + " number = " + number + " existing = " + existing);

		if (g_OutGoingCallsActivity != null && g_OutGoingCallsActivity != this)
		{
			// The running screen takes the number and comes to the front.
			if (!existing && !TextUtils.isEmpty(number))
				Utility.dogoingMultiCall(this, number);

			Intent front = new Intent(this, OutgoingCallActivity.class);
			front.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startFullActivity(front);
			finish();
			return;
		}

		setContentView(R.layout.outgoing_call);
		findViews();

		if (!existing && CPhoneNumberformat.CheckInvalidNumber(number))
		{
			// Nothing to dial: the invalid-number notice, then the screen closes.
			CLogHelper.logw(TAG, "refused number = [" + number + "]");
			showResultNotiDialog(getString(R.string.Invalid_number), NOTI_TIME, false, new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					finish();
				}
			});
			return;
		}

		mOwner = true;
		g_OutGoingCallsActivity = this;
		sCurrentCalls.clear();
		sCallListItems.clear();
		sPendingOutCalling = null;
		sRemovedOutCalling = null;
		isDialing = false;

		registerCallReceiver();
		loadVolume();

		String name = intent.getStringExtra("__call_dial_name");
		int location = intent.getIntExtra("__call_dial_location", 0);
		boolean saved = intent.getBooleanExtra("__is_Saved_Calllog", false);

		CIndicator.mCallState = 1;
		sendBroadcast(new Intent("_kr.co.eltador.app.ACTION_CALL_"));

		if (existing)
		{
			mWhattodo = WHATTODO_CALL;

			MultipartyListItem.CallState state = MultipartyListItem.CallState.Active;
			if ("DIALING".equals(intent.getStringExtra("__call_state")))
				state = MultipartyListItem.CallState.OutCall;

			if (!TextUtils.isEmpty(number))
			{
				CallRecord record = addRecord(number, name, answered ? CALL_TYPE_INCOMING : CALL_TYPE_OUTGOING, location, saved);
				ArrayList<String> phones = new ArrayList<String>();
				phones.add(number);
				sCallListItems.add(new MultipartyListItem(phones, state));
				if (state == MultipartyListItem.CallState.Active)
					record.connectMillis = System.currentTimeMillis();
			}

			if (state == MultipartyListItem.CallState.Active)
				setConnected();
			else
			{
				isDialing = true;
				CActivity.setCallState(CActivity.SAT_CallState.DIALING);
			}
			requestCallList();
		}
		else
		{
			mWhattodo = WHATTODO_DIAL;

			addRecord(number, name, CALL_TYPE_OUTGOING, location, false);
			ArrayList<String> phones = new ArrayList<String>();
			phones.add(number);
			sCallListItems.add(new MultipartyListItem(phones, MultipartyListItem.CallState.OutCall));

			isDialing = true;
			mWaitDialResponse = true;
			CActivity.setCallState(CActivity.SAT_CallState.DIALING);
			CAppMain.getCommRill().ExecCallDial(number);
		}

		updateScreen();
	}

	/**
	 * Utility.startOutgoingCallActivity brings the screen back here; a number with it that is not
	 * one of the calls is dialed as a further call.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (!mOwner || mClosing)
			return;

		String number = getNumber(intent);
		CLogHelper.logd(TAG, "onNewIntent() number = " + number);

		if (!TextUtils.isEmpty(number) && !mRecords.containsKey(number))
			Utility.dogoingMultiCall(this, number);

		requestCallList();
	}

	/**
	 * Back does not leave a call; the contacts and messages buttons open the in-call screens.
	 */
	@Override
	public void onBackPressed()
	{
		if (m_MemberArea != null && m_MemberArea.getVisibility() == View.VISIBLE)
			hideMembers();
		else if (m_DtmfArea != null && m_DtmfArea.getVisibility() == View.VISIBLE)
			showDtmf(false);
		else if (!mOwner)
			finish();
	}

	@Override
	protected void onDestroy()
	{
		CLogHelper.logi(TAG, "onDestroy() owner = " + mOwner + " closing = " + mClosing);

		mHandler.removeCallbacksAndMessages(null);

		if (mOwner)
		{
			if (mCallReceiver != null)
			{
				unregisterReceiver(mCallReceiver);
				mCallReceiver = null;
			}

			if (!mClosing)
			{
				writeAllCallLogs();
				resetCallState();
			}

			if (g_OutGoingCallsActivity == this)
				g_OutGoingCallsActivity = null;
			sCurrentCalls.clear();
			sCallListItems.clear();
			sPendingOutCalling = null;
			sRemovedOutCalling = null;
			isDialing = false;
			mWhattodo = WHATTODO_NONE;
		}

		super.onDestroy();
	}

	// ------------------------------------------------------------------ views

	private void findViews()
	{
		m_tvState = (TextView) findViewById(R.id.call_state);
		m_tvDuration = (TextView) findViewById(R.id.call_duration);
		m_tvName = (TextView) findViewById(R.id.call_name);
		m_tvNumber = (TextView) findViewById(R.id.call_number);
		m_tvDtmfDigits = (TextView) findViewById(R.id.call_dtmf_digits);
		m_tvVolumeLevel = (TextView) findViewById(R.id.call_volume_level);

		m_SingleArea = findViewById(R.id.call_single_area);
		m_MemberArea = findViewById(R.id.call_member_area);
		m_DtmfArea = findViewById(R.id.call_dtmf_area);
		m_VolumeArea = findViewById(R.id.call_volume_area);

		m_CallList = (ListView) findViewById(R.id.call_list);
		m_MemberList = (ListView) findViewById(R.id.call_member_list);

		m_btnMute = (Button) findViewById(R.id.call_btn_mute);
		m_btnKeypad = (Button) findViewById(R.id.call_btn_keypad);
		m_btnVolume = (Button) findViewById(R.id.call_btn_volume);
		m_btnHold = (Button) findViewById(R.id.call_btn_hold);
		m_btnSwap = (Button) findViewById(R.id.call_btn_swap);
		m_btnJoin = (Button) findViewById(R.id.call_btn_join);

		int[] ids = { R.id.call_btn_mute, R.id.call_btn_keypad, R.id.call_btn_volume, R.id.call_btn_hold,
				R.id.call_btn_swap, R.id.call_btn_join, R.id.call_btn_contacts, R.id.call_btn_messages,
				R.id.call_btn_end, R.id.call_member_back, R.id.call_volume_down, R.id.call_volume_up };
		for (int id : ids)
			findViewById(id).setOnClickListener(this);
		for (int id : KEY_IDS)
			findViewById(id).setOnClickListener(this);

		mCallListAdapter = new MultipartyCallListAdapter(this, this, R.layout.outgoing_call_list_item, sCallListItems);
		m_CallList.setAdapter(mCallListAdapter);
		m_CallList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position < sCallListItems.size() && sCallListItems.get(position).getPhones().size() > 1)
					showMembers();
			}
		});
	}

	/**
	 * Shows the calls: one call with its name and number, several as the call list; enables the
	 * buttons that fit the calls' states.
	 */
	private void updateScreen()
	{
		boolean hasActive = false, hasHold = false;
		for (MultipartyListItem item : sCallListItems)
		{
			if (item.getState() == MultipartyListItem.CallState.Active)
				hasActive = true;
			else if (item.getState() == MultipartyListItem.CallState.Hold)
				hasHold = true;
		}

		boolean single = sCallListItems.size() <= 1
				&& (sCallListItems.isEmpty() || sCallListItems.get(0).getPhones().size() <= 1);

		if (m_MemberArea.getVisibility() == View.VISIBLE)
			refreshMembers();

		if (m_MemberArea.getVisibility() != View.VISIBLE && m_DtmfArea.getVisibility() != View.VISIBLE)
		{
			m_SingleArea.setVisibility(single ? View.VISIBLE : View.GONE);
			m_CallList.setVisibility(single ? View.GONE : View.VISIBLE);
		}
		mCallListAdapter.notifyDataSetChanged();

		if (single && !sCallListItems.isEmpty())
		{
			MultipartyListItem item = sCallListItems.get(0);
			String number = item.getPhones().get(0);
			CallRecord record = mRecords.get(number);
			String name = record != null ? record.name : null;

			m_tvName.setText(TextUtils.isEmpty(name) ? "" : name);
			m_tvNumber.setText(CPhoneNumberformat.keypadInput(number));
			m_tvState.setText(stateText(item.getState()));
		}
		else if (!single)
		{
			m_tvState.setText(getString(hasActive ? R.string.ACTIVE : R.string.HOLD));
		}

		m_btnMute.setEnabled(hasActive);
		m_btnMute.setText(getString(mMuted ? R.string.PHONE_UNMUTE : R.string.PHONE_MUTE));
		m_btnKeypad.setEnabled(hasActive);
		m_btnKeypad.setText(getString(m_DtmfArea.getVisibility() == View.VISIBLE ? R.string.PHONE_HIDE_KEYPAD : R.string.PHONE_KEYPAD));
		m_btnHold.setEnabled(sCallListItems.size() == 1 && (hasActive || hasHold));
		m_btnHold.setText(getString(hasHold && !hasActive ? R.string.PHONE_RESUME : R.string.PHONE_HOLD));
		m_btnSwap.setEnabled(hasActive && hasHold);
		m_btnJoin.setEnabled(hasActive && hasHold);

		updateDuration();
	}

	private String stateText(MultipartyListItem.CallState state)
	{
		switch (state)
		{
		case Active:
			return getString(R.string.ACTIVE);
		case Hold:
			return getString(R.string.HOLD);
		case Wait:
		case InCall:
			return getString(R.string.STATE_INCOMING_CALL);
		case EndingCall:
			return getString(R.string.CALL_ENDING);
		case Ended:
			return getString(R.string.CALL_ENDED);
		default:
			return getString(R.string.CALLING);
		}
	}

	/**
	 * The time since the first call connected, "mm:ss".
	 */
	private void updateDuration()
	{
		long start = 0;
		for (CallRecord record : mRecords.values())
		{
			if (record.connectMillis > 0 && (start == 0 || record.connectMillis < start))
				start = record.connectMillis;
		}
		m_tvDuration.setText(start > 0 ? formatPeriod(System.currentTimeMillis() - start) : "");
	}

	private void showMembers()
	{
		m_MemberArea.setVisibility(View.VISIBLE);
		m_CallList.setVisibility(View.GONE);
		m_SingleArea.setVisibility(View.GONE);
		refreshMembers();
	}

	/**
	 * The members of the multiparty row; private is hidden while another call is on hold.
	 */
	private void refreshMembers()
	{
		MultipartyListItem item = null;
		boolean otherHold = false;
		for (MultipartyListItem each : sCallListItems)
		{
			if (each.getPhones().size() > 1)
				item = each;
			else if (each.getState() == MultipartyListItem.CallState.Hold)
				otherHold = true;
		}
		if (item == null)
		{
			hideMembers();
			return;
		}

		MultiCallMemberListAdapter adapter = new MultiCallMemberListAdapter(this, R.layout.outgoing_call_member_item,
				new ArrayList<String>(item.getPhones()));
		adapter.setState(item.getState());
		adapter.setPrivatViewGone(otherHold);
		m_MemberList.setAdapter(adapter);
	}

	private void hideMembers()
	{
		m_MemberArea.setVisibility(View.GONE);
		updateScreen();
	}

	private void showDtmf(boolean show)
	{
		m_DtmfArea.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show)
		{
			m_MemberArea.setVisibility(View.GONE);
			m_SingleArea.setVisibility(View.GONE);
			m_CallList.setVisibility(View.GONE);
			m_tvDtmfDigits.setText("");
		}
		updateScreen();
	}

	// ------------------------------------------------------------------ buttons

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		for (int i = 0; i < KEY_IDS.length; i++)
		{
			if (KEY_IDS[i] == id)
			{
				char c = KEY_CHARS.charAt(i);
				CAppMain.getCommRill().ExecMeDTMF((byte) c);
				m_tvDtmfDigits.append(String.valueOf(c));
				return;
			}
		}

		if (id == R.id.call_btn_end)
		{
			// Hangs up; the screen closes on the hook answer.
			m_tvState.setText(getString(R.string.CALL_ENDING));
			CAppMain.getCommRill().ExecCallHook();
		}
		else if (id == R.id.call_btn_mute)
		{
			mMuteRequest = !mMuted;
			CAppMain.getCommRill().ExecMeMute(mMuteRequest);
		}
		else if (id == R.id.call_btn_keypad)
		{
			showDtmf(m_DtmfArea.getVisibility() != View.VISIBLE);
		}
		else if (id == R.id.call_btn_volume)
		{
			m_VolumeArea.setVisibility(m_VolumeArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			m_tvVolumeLevel.setText(getString(R.string.PHONE_VOLUME_LEVEL, mVolume));
		}
		else if (id == R.id.call_volume_down || id == R.id.call_volume_up)
		{
			int volume = mVolume + (id == R.id.call_volume_up ? 1 : -1);
			if (volume >= VOLUME_MIN && volume <= VOLUME_MAX)
			{
				mVolume = volume;
				byte[] data = { (byte) mRingVolume, (byte) mVolume, (byte) mSpeakerVolume };
				CAppMain.getCommRill().ExecCVLC(data);
				m_tvVolumeLevel.setText(getString(R.string.PHONE_VOLUME_LEVEL, mVolume));
			}
		}
		else if (id == R.id.call_btn_hold || id == R.id.call_btn_swap)
		{
			sendChld(CommRill.Chld_Type.HOLD_CURRENT_CALL);
		}
		else if (id == R.id.call_btn_join)
		{
			sendChld(CommRill.Chld_Type.MULTIPART_CALL);
		}
		else if (id == R.id.call_btn_contacts)
		{
			Intent intent = new Intent(this, CContactsMain_Call.class);
			intent.putExtra("_calling_class", TAG);
			startActivity(intent);
		}
		else if (id == R.id.call_btn_messages)
		{
			openMessages(0);
		}
		else if (id == R.id.call_member_back)
		{
			hideMembers();
		}
	}

	private void sendChld(CommRill.Chld_Type type)
	{
		byte[] data = { type.getValue() };
		if (CAppMain.getCommRill().ExecNetServiceholdCall(data))
			showProgressMsg();
	}

	/**
	 * The in-call messages screen: the conversation of message _id when given, otherwise a new
	 * message to the (first) call's number.
	 */
	private void openMessages(long _id)
	{
		Intent intent = new Intent(this, CMessageMain_Call.class);
		intent.putExtra("_calling_class", TAG);
		if (_id > 0)
		{
			intent.putExtra("isNotifiMessage", true);
			intent.putExtra("_id", _id);
		}
		else
		{
			if (!sCallListItems.isEmpty())
				intent.putExtra("__msg_number", sCallListItems.get(0).getPhones().get(0));
			if (CAppMain.getMessageSendModule() != null && CAppMain.getMessageSendModule().isSending())
				intent.putExtra("isSeindMessage", true);
		}
		startActivity(intent);
	}

	// ------------------------------------------------------------------ broadcasts

	private void registerCallReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_CALL_DIALING_");
		filter.addAction("_kr.co.eltador.app.ACTION_CALL_HOOK_");
		filter.addAction("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_");
		filter.addAction("android.intent.action.ACTION_MULTI_PARTY_CALL_REFRESH");
		filter.addAction("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
		filter.addAction("_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_");
		filter.addAction("_kr.co.eltador.app.ACTION_NET_SWITCH_HOLD_CALL_");
		filter.addAction("android.intent.action.ACTION_MULTI_PARTY_WATING_CALL");
		filter.addAction("_kr.co.eltador.app.ACTION_CLCC_ERROR_CME_");
		filter.addAction("_kr.co.eltador.app.ACTION_ME_MUTE_");
		filter.addAction("_kr.co.eltador.app.ACTION_ME_DTMF_");
		filter.addAction("_kr.co.eltador.app.ACTION_CVLC");
		filter.addAction("android.intent.action.ACTION_MULTI_CALL_IN_MESSAGE");
		filter.addAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL");
		// From API 33 the receiver can be registered as not exported: these actions are the app's
		// own.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(mCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mCallReceiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
	}

	private BroadcastReceiver mCallReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			CLogHelper.logi(TAG, "onReceive() " + action);
			if (mClosing || action == null)
				return;

			if ("_kr.co.eltador.app.ACTION_CALL_DIALING_".equals(action))
			{
				onDialResponse((DT_Dial) intent.getParcelableExtra("Data"));
			}
			else if ("_kr.co.eltador.app.ACTION_CALL_HOOK_".equals(action))
			{
				DT_Common ret = (DT_Common) intent.getParcelableExtra("Data");
				if (ret == null || ret.getReturnValue() != CommRill.Response_Common_Type.CME)
					closeCallScreen();
			}
			else if ("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_".equals(action))
			{
				// The call list is empty: every call has ended.
				if (!mWaitDialResponse)
					closeCallScreen();
			}
			else if ("android.intent.action.ACTION_MULTI_PARTY_CALL_REFRESH".equals(action))
			{
				ArrayList<DT_List_Current_Call> list = intent.getParcelableArrayListExtra("Data");
				onCallList(list != null ? list : new ArrayList<DT_List_Current_Call>());
			}
			else if ("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI".equals(action))
			{
				DT_ap_08_sat_1B_connect_in_03_noti ret = (DT_ap_08_sat_1B_connect_in_03_noti) intent.getParcelableExtra("Data");
				// The GMPRS statuses are data-link news, not a call connecting.
				int status = ret != null ? ret.getStatus() : 0;
				if (status != DT_ap_08_sat_1B_connect_in_03_noti.GMPRS_CONNECT
						&& status != DT_ap_08_sat_1B_connect_in_03_noti.GMPRS_SUSPEND
						&& status != DT_ap_08_sat_1B_connect_in_03_noti.GMPRS_RESUME)
				{
					CGlobalValueActivity.setCallConnectState(1);
					requestCallList();
				}
			}
			else if ("_kr.co.eltador.app.ACTION_NET_SERVICE_NOTIFICATION_".equals(action)
					|| "android.intent.action.ACTION_MULTI_PARTY_WATING_CALL".equals(action))
			{
				requestCallList();
			}
			else if ("_kr.co.eltador.app.ACTION_NET_SWITCH_HOLD_CALL_".equals(action))
			{
				showProgressDialog(false);
				DT_Common ret = (DT_Common) intent.getParcelableExtra("Data");
				if (ret != null && ret.getReturnValue() == CommRill.Response_Common_Type.CME)
					showResultNotiDialog(CAppMain.getCommRill().getCmeString(ret.getCmeError()), NOTI_TIME, false);
				requestCallList();
			}
			else if ("_kr.co.eltador.app.ACTION_CLCC_ERROR_CME_".equals(action))
			{
				showProgressDialog(false);
			}
			else if ("_kr.co.eltador.app.ACTION_ME_MUTE_".equals(action))
			{
				onMuteResponse((DT_ap_04_me_control_and_status_0D_cmut_in_02_resp) intent.getParcelableExtra("Data"));
			}
			else if ("_kr.co.eltador.app.ACTION_ME_DTMF_".equals(action))
			{
				CLogHelper.logd(TAG, "DTMF answered");
			}
			else if ("_kr.co.eltador.app.ACTION_CVLC".equals(action))
			{
				new CSettingDataDBManager().updateSettingData(OutgoingCallActivity.this, "eVolume", String.valueOf(mVolume));
			}
			else if ("android.intent.action.ACTION_MULTI_CALL_IN_MESSAGE".equals(action))
			{
				onMultiCall(intent.getStringExtra("inputNumber"), intent.getBooleanExtra("isCanCall", false));
			}
			else if ("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL".equals(action))
			{
				openMessages(intent.getLongExtra("_id", -1));
			}
			else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(action)
					|| "_kr.co.eltador.app.ACTION_APP_FINISH_".equals(action)
					|| "_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL".equals(action))
			{
				closeCallScreen();
			}
		}
	};

	/**
	 * The handset's answer to a dial: OK (or a data line) means the call is placed and the call
	 * list is asked for; an error or busy / no answer / no carrier ends a lone call, with more
	 * calls the call list tells what is left.
	 */
	private void onDialResponse(DT_Dial ret)
	{
		if (ret == null)
			return;
		CLogHelper.logd(TAG, "onDialResponse() " + ret.getReturnValue() + " reason = " + ret.getCallReason());

		boolean wasFirst = mWaitDialResponse;
		mWaitDialResponse = false;

		switch (ret.getReturnValue())
		{
		case True:
		case False:
			requestCallList();
			break;

		case CME:
		{
			sPendingOutCalling = null;
			isDialing = false;
			String error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
			if (wasFirst || getCurrentCallSize() <= 1)
				closeAfterNotice(error);
			else
			{
				showResultNotiDialog(error, NOTI_TIME, false);
				requestCallList();
			}
			break;
		}

		case Data_True:
		{
			CommRill.Call_Dial_Type reason = ret.getCallReason();
			if (reason == null || reason == CommRill.Call_Dial_Type.None)
			{
				requestCallList();
				break;
			}
			if (getCurrentCallSize() > 1 || sCurrentCalls.size() > 1)
			{
				requestCallList();
				break;
			}
			if (reason == CommRill.Call_Dial_Type.Busy)
				closeAfterNotice(getString(R.string.PHONE_BUSY));
			else if (reason == CommRill.Call_Dial_Type.No_Answer)
				closeAfterNotice(getString(R.string.PHONE_NO_ANSWER));
			else
			{
				m_tvState.setText(getString(R.string.CALL_ENDED));
				closeCallScreen();
			}
			break;
		}

		default:
			break;
		}
	}

	private void onMuteResponse(DT_ap_04_me_control_and_status_0D_cmut_in_02_resp ret)
	{
		if (ret == null)
			return;

		if (ret.getValueOfReturn() == CommRill.Response_Common_Type.True)
		{
			mMuted = mMuteRequest;
			CIndicator.mMuteState = mMuted ? 1 : 0;
			sendBroadcast(new Intent("_kr.co.eltador.app.ACTION_MUTE_"));
			updateScreen();
		}
		else if (ret.getValueOfReturn() == CommRill.Response_Common_Type.CME)
		{
			showResultNotiDialog(CAppMain.getCommRill().getCmeString(ret.getCmeError()), NOTI_TIME, false);
		}
	}

	/**
	 * Utility.dogoingMultiCall's report: the dialed number shows as a calling row until the call
	 * list has it; a call that could not be made gets a notice.
	 */
	private void onMultiCall(String number, boolean isCanCall)
	{
		if (!isCanCall)
		{
			showResultNotiDialog(getString(R.string.PHONE_CANNOT_ADD_CALL), NOTI_TIME, false);
			return;
		}

		String n = normalize(number);
		if (n.length() == 0)
			return;

		sPendingOutCalling = n;
		isDialing = true;
		if (!mRecords.containsKey(n))
			addRecord(n, null, CALL_TYPE_OUTGOING, 0, false);

		// The in-call contact list goes, so the call screen shows the new call.
		sendBroadcast(new Intent("android.intent.action.ACTION_CCONTACTS_MAIN_CALL_END"));

		rebuildItems();
		updateScreen();
	}

	/**
	 * A new current-call list: calls are matched by number, calls gone from the list get their
	 * call-log entry, a new waiting call opens the incoming-call screen, and the rows are built
	 * again.
	 */
	private void onCallList(ArrayList<DT_List_Current_Call> list)
	{
		showProgressDialog(false);

		if (list.isEmpty())
		{
			if (!mWaitDialResponse)
				closeCallScreen();
			return;
		}

		sCurrentCalls.clear();
		sCurrentCalls.addAll(list);

		long now = System.currentTimeMillis();
		HashSet<String> present = new HashSet<String>();
		boolean anyConnected = false, anyDialing = false;
		DT_List_Current_Call newWaiting = null;

		for (DT_List_Current_Call call : list)
		{
			String number = normalize(call.getNumber());
			present.add(number);

			CallRecord record = mRecords.get(number);
			if (record == null)
			{
				int type = call.getDir() == CommRill.CurCall_Dir.MTC_Mobile_Terminated_Call ? CALL_TYPE_INCOMING : CALL_TYPE_OUTGOING;
				record = addRecord(number, null, type, 0, false);
			}

			CommRill.CurCall_Stat stat = call.getStat();
			if (stat == CommRill.CurCall_Stat.Active)
			{
				anyConnected = true;
				if (record.connectMillis == 0)
					record.connectMillis = now;
			}
			else if (stat == CommRill.CurCall_Stat.Held)
			{
				anyConnected = true;
			}
			else if (stat == CommRill.CurCall_Stat.Dialing_MOC || stat == CommRill.CurCall_Stat.Alerting_MOC)
			{
				anyDialing = true;
				if (number.equals(sRemovedOutCalling))
				{
					sRemovedOutCalling = null;
					getCmdPrivateOrRemove(number, CommRill.Chld_Type.REMOVE_CALL);
				}
			}
			else if (stat == CommRill.CurCall_Stat.Waiting_MTC && !mAnnouncedWaiting.contains(number))
			{
				mAnnouncedWaiting.add(number);
				newWaiting = call;
			}

			if (number.equals(sPendingOutCalling))
				sPendingOutCalling = null;
		}

		// Calls that left the list have ended.
		Iterator<Map.Entry<String, CallRecord>> it = mRecords.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, CallRecord> entry = it.next();
			String number = entry.getKey();
			if (!present.contains(number) && !number.equals(sPendingOutCalling))
			{
				endCall(number, entry.getValue());
				it.remove();
			}
		}

		isDialing = anyDialing || sPendingOutCalling != null;
		if (anyConnected)
			setConnected();

		rebuildItems();
		updateScreen();

		if (newWaiting != null)
		{
			// The incoming-call screen answers or rejects the waiting call.
			ArrayList<DT_List_Current_Call> data = new ArrayList<DT_List_Current_Call>();
			data.add(newWaiting);
			Intent intent = new Intent(this, CIncomingCallsActivity.class);
			intent.putExtra("_calling_class", TAG);
			intent.putParcelableArrayListExtra("Data", data);
			startFullActivity(intent);
		}
	}

	/**
	 * Rows from the call list: the members of a multiparty call share one row, every other call
	 * has its own; a pending dialed number comes last.
	 */
	private void rebuildItems()
	{
		sCallListItems.clear();

		ArrayList<String> multiparty = new ArrayList<String>();
		MultipartyListItem.CallState multipartyState = MultipartyListItem.CallState.None;

		for (DT_List_Current_Call call : sCurrentCalls)
		{
			String number = normalize(call.getNumber());
			MultipartyListItem.CallState state = toItemState(call.getStat());

			if (call.getMty() == CommRill.CurCall_Multiparty.Call_is_one_of_Multipartycall)
			{
				multiparty.add(number);
				multipartyState = state;
			}
			else
			{
				ArrayList<String> phones = new ArrayList<String>();
				phones.add(number);
				sCallListItems.add(new MultipartyListItem(phones, state));
			}
		}

		if (!multiparty.isEmpty())
			sCallListItems.add(0, new MultipartyListItem(multiparty, multipartyState));

		if (sPendingOutCalling != null)
		{
			ArrayList<String> phones = new ArrayList<String>();
			phones.add(sPendingOutCalling);
			sCallListItems.add(new MultipartyListItem(phones, MultipartyListItem.CallState.OutCalling));
		}
	}

	private static MultipartyListItem.CallState toItemState(CommRill.CurCall_Stat stat)
	{
		if (stat == null)
			return MultipartyListItem.CallState.None;

		switch (stat)
		{
		case Active:
			return MultipartyListItem.CallState.Active;
		case Held:
			return MultipartyListItem.CallState.Hold;
		case Dialing_MOC:
		case Alerting_MOC:
			return MultipartyListItem.CallState.OutCall;
		case Incoming_MTC:
			return MultipartyListItem.CallState.InCall;
		case Waiting_MTC:
			return MultipartyListItem.CallState.Wait;
		default:
			return MultipartyListItem.CallState.None;
		}
	}

	// ------------------------------------------------------------------ call state

	/**
	 * A call is connected: indicator, call state and the duration clock.
	 */
	private void setConnected()
	{
		CActivity.setCallState(CActivity.SAT_CallState.ACTIVE);
		CGlobalValueActivity.setCallConnectState(1);

		if (!mConnected)
		{
			mConnected = true;
			CIndicator.mCallState = 1;
			sendBroadcast(new Intent("_kr.co.eltador.app.ACTION_CALL_"));
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, 1000);
		}
	}

	/**
	 * Asks the handset for the current calls, or leaves it to the message module while an SMS is
	 * being sent.
	 */
	void requestCallList()
	{
		if (CAppMain.getMessageSendModule() != null && CAppMain.getMessageSendModule().isSending())
			CAppMain.getMessageSendModule().setSendCLCC(true);
		else
			CAppMain.getCommRill().GetCLCC(null);
	}

	private void closeAfterNotice(String notice)
	{
		m_tvState.setText(notice);
		showResultNotiDialog(notice, NOTI_TIME, false, new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				closeCallScreen();
			}
		});
	}

	/**
	 * All calls have ended: the call log, the app's call state, the in-call screens, then the
	 * screen closes.
	 */
	private void closeCallScreen()
	{
		if (mClosing || !mOwner)
			return;
		mClosing = true;
		CLogHelper.logd(TAG, "closeCallScreen()");

		mHandler.removeCallbacks(mTick);
		showProgressDialog(false);

		writeAllCallLogs();
		resetCallState();
		finish();
	}

	private void resetCallState()
	{
		isDialing = false;
		mWhattodo = WHATTODO_NONE;

		CIndicator.mCallState = 0;
		CIndicator.mMuteState = 0;
		sendBroadcast(new Intent("_kr.co.eltador.app.ACTION_CALL_"));
		sendBroadcast(new Intent("_kr.co.eltador.app.ACTION_MUTE_"));

		CActivity.setCallState(CActivity.SAT_CallState.IDLE);
		CGlobalValueActivity.setCallConnectState(0);
		CGlobalValueActivity.setNeedViewCallScreen(false);

		sendBroadcast(new Intent("android.intent.action.ACTION_CCONTACTS_MAIN_CALL_END"));
		sendBroadcast(new Intent("android.intent.action.ACTION_MESSAGE_MAIN_CALL_END"));
		sendBroadcast(new Intent("android.intent.action.ACTION_RETURN_TO_CALL_HIDE"));
	}

	// ------------------------------------------------------------------ call log

	private CallRecord addRecord(String number, String name, int type, int location, boolean saved)
	{
		CallRecord record = new CallRecord();
		if (TextUtils.isEmpty(name))
		{
			if (CPhoneNumberformat.isEmergencyNumber(number))
				name = getString(R.string.EMERGENCY_CALL);
			else
				name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, number);
		}
		record.name = name;
		record.type = type;
		record.location = location;
		record.clock = DateTimeHelper.date("a hh:mm");
		record.saved = saved;
		mRecords.put(number, record);
		return record;
	}

	private void writeAllCallLogs()
	{
		for (Map.Entry<String, CallRecord> entry : mRecords.entrySet())
			endCall(entry.getKey(), entry.getValue());
		mRecords.clear();
	}

	/**
	 * A call has ended: its call-log entry. A waiting call that never became active is the
	 * incoming-call screen's to log: rejected there, or missed when this closes that screen.
	 */
	private void endCall(String number, CallRecord record)
	{
		if (mAnnouncedWaiting.remove(number) && record.connectMillis == 0)
			sendBroadcast(new Intent("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_FORCE"));
		else
			writeCallLog(number, record);
	}

	/**
	 * One call-log row per call, in the form the other call screens write: date "y/m/d", the
	 * clock time in the duration column, the call's length ("mm:ss", "00:00" when it never
	 * connected) in the full-time column. A row CContactsMain already wrote only gets its length.
	 */
	private void writeCallLog(String number, CallRecord record)
	{
		String period = record.connectMillis > 0 ? formatPeriod(System.currentTimeMillis() - record.connectMillis) : "00:00";
		CLogHelper.logd(TAG, "writeCallLog() number = " + number + " type = " + record.type + " period = " + period);

		CCalllogDBAdapter adapter = new CCalllogDBAdapter(this);
		if (!adapter.open())
			return;

		if (record.saved)
		{
			android.database.Cursor cursor = adapter.getCallLogCursorByCallNumber(number);
			if (cursor != null)
			{
				if (cursor.moveToLast())
				{
					adapter.updateCalPeriod(cursor.getInt(0), period);
					adapter.updateIsconnect(cursor.getInt(0), CALL_CONNECTED);
				}
				cursor.close();
			}
		}
		else
		{
			Calendar c = Calendar.getInstance();
			CCall_logDTO item = new CCall_logDTO();
			item.setName(record.name);
			item.setNumber(number);
			item.setDate(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH));
			item.setDuration(record.clock);
			item.setFulltime(period);
			item.setType(record.type);
			item.setLocation(record.location);
			item.setIsconnection(CALL_CONNECTED);
			adapter.insertdeleteCallLog(item);
		}
		adapter.close();
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * "mm:ss", with hours in front once the call passes an hour ("1:02:05").
	 */
	private static String formatPeriod(long millis)
	{
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * The number of a start intent: the tel: data, else "__call_dial_number"; separators removed,
	 * "" when there is none.
	 */
	private static String getNumber(Intent intent)
	{
		String number = null;
		Uri data = intent.getData();
		if (data != null)
			number = data.getSchemeSpecificPart();
		if (TextUtils.isEmpty(number))
			number = intent.getStringExtra("__call_dial_number");
		return normalize(number);
	}

	private static String normalize(String number)
	{
		return number == null ? "" : number.replaceAll("[-\\(\\) ]", "");
	}

	private void loadVolume()
	{
		CSettingDataDBManager settings = new CSettingDataDBManager();
		mRingVolume = parseVolume(settings.getSettingData(this, "rVolume"));
		mVolume = parseVolume(settings.getSettingData(this, "eVolume"));
		mSpeakerVolume = parseVolume(settings.getSettingData(this, "sVolume"));
	}

	private static int parseVolume(String value)
	{
		try
		{
			int volume = Integer.parseInt(value);
			if (volume >= VOLUME_MIN && volume <= VOLUME_MAX)
				return volume;
		}
		catch (Exception e)
		{
			// empty or not a number
		}
		return VOLUME_DEFAULT;
	}
}
