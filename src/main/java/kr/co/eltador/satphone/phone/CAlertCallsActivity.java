/*
 * Shows a full-screen alert screen that can appear over the lock screen. It opens either in a
 * searching state that plays the "sat_alerting" sound or in an attempting state that shows the
 * chain images. A local broadcast carries a cause byte, which the receiver hands to mHandler.
 * There cause 0x1A switches to the attempting state, and causes 0x05, 0x09 and 0x19 write a
 * call-log entry and close the screen. The decline button stops the sound, calls ExecERINGSTOP and
 * closes. onCreate closes at once unless CGlobalValueActivity's notification-screen flag was set
 * before launch.
 */
package kr.co.eltador.satphone.phone;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Calendar;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;
import kr.co.eltador.util.Utility;

public class CAlertCallsActivity extends CActivity implements View.OnClickListener
{

	private static final String TAG = CAlertCallsActivity.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance exists.
	 */
	public static Activity g_CAlertCallsActivity = null;

	public final static int MSG_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI = 0;

	private ImageView m_AttemptCercle, m_AttemptChain;
	private TextView m_InfoMsg;
	private Button m_btnDisconnect;

	private Sound sound;
	/**
	 * True means the searching state (progress bar plus sound); false means the attempting state.
	 */
	private boolean isFind = false;
	public static final String ALERT_SATE_IS_FIND = "ALERT_SATE_IS_FIND";
	/**
	 * Tracks whether the sound is still playing, so each stop path calls sound.stop() only once
	 * and then clears the flag.
	 */
	private boolean isSoundPlay = true;
	private ProgressBar m_ProgFind;
	public static final int CALL_HOOK = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_calling_activity);

		
		m_ProgFind = (ProgressBar)findViewById(R.id.prog_find);
		m_AttemptCercle = (ImageView)findViewById(R.id.img_cercle);
		m_AttemptChain = (ImageView)findViewById(R.id.img_chain);
		m_InfoMsg = (TextView)findViewById(R.id.calling_text);
		m_btnDisconnect = (Button)findViewById(R.id.btn_decline);
		// A missing extra defaults to true, so a plain launch plays the alert sound.
		isFind = getIntent().getBooleanExtra(ALERT_SATE_IS_FIND, true);
		g_CAlertCallsActivity = this;

		sound = Sound.getInstance(this);
		if(!isFind)
		{
			m_ProgFind.setVisibility(View.GONE);
			m_AttemptCercle.setVisibility(View.VISIBLE);
			m_AttemptChain.setVisibility(View.VISIBLE);
			m_InfoMsg.setText(getResources().getString(R.string.ALERT_ATTEMPTING_MESSAGE));
			isSoundPlay = false;
		}
		else
		{
			sound.playSound("sat_alerting");
			isSoundPlay = true;
		}
		m_btnDisconnect.setOnClickListener(this);

		// The receiver is registered before the flag check below, so it is registered even when
		// onCreate finishes early; onDestroy removes it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_");
		Utility.registerLocalReceiver(this, mAlertBroadcastReceiver, filter);
		
		updateNotification();
		
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Below API 26 the window flags alone dismiss the keyguard. On 26 the dismissal is
		// requested through KeyguardManager. From 27 on, the Activity setters replace the turn-on
		// and show-when-locked flags.
		if(Build.VERSION.SDK_INT < 26) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else if(Build.VERSION.SDK_INT < 27){
			keyguardManager.requestDismissKeyguard(this,null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{

			setTurnScreenOn(true);
			setShowWhenLocked(true);
			keyguardManager.requestDismissKeyguard(this,null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}
		// The launcher must set this flag, otherwise the screen closes right away. Clearing it
		// means the next launch also closes unless the flag is set again.
		if(!CGlobalValueActivity.getIsNeedHPAScreenForNoti()) {
			finish();
			return;
		}
		else
			CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
	}


	/**
	 * Collapses the status-bar panel through reflection on StatusBarManager, and only on API 30
	 * and below. "collapsePanels" is used from API 17 on and "collapse" before that. Any failure
	 * is only printed, and the panel stays open.
	 */
	private void updateNotification(){
		Object sbservice = getApplicationContext().getSystemService("statusbar");
		try {
			if (Build.VERSION.SDK_INT <= 30) {
				Class< ?> statusBarManager = Class.forName("android.app.StatusBarManager");
				Method collapse;
				if (Build.VERSION.SDK_INT > 16) {
					collapse = statusBarManager.getMethod("collapsePanels");
				} else {
					collapse = statusBarManager.getMethod("collapse");
				}
				collapse.setAccessible(true);
				collapse.invoke(sbservice);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_decline:
			if(isSoundPlay)
			{
				sound.stop();
				isSoundPlay = false;
			}
			// The stop command is sent before finish, so it goes out even though the screen then
			// closes.
			CAppMain.getCommRill().ExecERINGSTOP();
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Turns the broadcast into a handler message. The byte extra "Data" is sign-extended into arg1
	 * and cast back to a byte in the handler, so the byte 0xff travels as -1 and is still logged
	 * as "ff".
	 */
	BroadcastReceiver mAlertBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context _context, Intent _intent)
		{
			Message msg = null;
			String action = _intent.getAction();
			if (action.equals("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_"))
			{
				msg = mHandler.obtainMessage(MSG_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI);

				Bundle bundle = _intent.getExtras();
				byte cause = bundle.getByte("Data");
				msg.arg1 = cause;
			}

			if (msg != null)
				mHandler.sendMessage(msg);

		}
	};

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg == null)
				return;
			switch (msg.what)
			{
			case MSG_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI:
				byte eringF_cause = (byte) msg.arg1;
				CLogHelper.logi(TAG, String.format("cause : 0x%02x", eringF_cause));
				// Any other cause value is only logged and changes nothing on screen.
				switch (eringF_cause)
				{
				case 0x1A:
					CLogHelper.logi(TAG, String.format("0x1A cause : 0x%02x", eringF_cause));
					m_ProgFind.setVisibility(View.GONE);
					m_AttemptCercle.setVisibility(View.VISIBLE);
					m_AttemptChain.setVisibility(View.VISIBLE);
					m_InfoMsg.setText(getResources().getString(R.string.ALERT_ATTEMPTING_MESSAGE));
					if(isSoundPlay)
					{
						sound.stop();
						isSoundPlay = false;
					}
					break;
				case 0x05:
				case 0x09:
				case 0x19:
					CLogHelper.logi(TAG, String.format("finish cause : 0x%02x", eringF_cause));
					// Records an entry named "SAT Alerting" with an empty number, type 2 and
					// connection flag 1.
					insertNumberToCallLogDTO("SAT Alerting", "", 2, 1, 0);
					if(isSoundPlay)
					{
						sound.stop();
						isSoundPlay = false;
					}
					finish();
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		g_CAlertCallsActivity = null;
		// The sound is stopped only if it is still playing, which avoids a second stop after
		// decline or a cause already stopped it.
		if(sound != null && isSoundPlay)
		{
			sound.stop();
			isSoundPlay = false;
		}

		if (mAlertBroadcastReceiver != null)
		{
			unregisterReceiver(mAlertBroadcastReceiver);
			mAlertBroadcastReceiver = null;
		}
	}
	
	/**
	 * Back is swallowed, so only the decline button or a closing cause ends this screen.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * Opens the call-log database, builds one entry stamped with today's date, inserts it and
	 * closes the database. If open() fails, nothing is written. A null number skips the insert but
	 * still closes the database.
	 */
	public void insertNumberToCallLogDTO(String _name, String _number, int _setType,int _isConnection, int _location)
	{
		CCalllogDBAdapter mCallLogDBAdapter = new CCalllogDBAdapter(this);
		if (mCallLogDBAdapter != null && mCallLogDBAdapter.open())
		{
			if (_number != null)
			{
				CCall_logDTO newItem = new CCall_logDTO();
				Calendar c = Calendar.getInstance();
				int nYear = c.get(Calendar.YEAR);
				// Calendar months are zero-based, hence +1; month and day are not zero-padded, so
				// day 7 stays "7".
				int nMonth = c.get(Calendar.MONTH) + 1;
				int nDay = c.get(Calendar.DAY_OF_MONTH);
				newItem.setFulltime("00:00");
				newItem.setName(_name);
				newItem.setNumber(_number);
				newItem.setDate(nYear + "/" + nMonth + "/" + nDay);
				// The duration field receives the current time as an AM/PM marker plus 12-hour
				// time, while fulltime is fixed at "00:00".
				newItem.setDuration(DateTimeHelper.date("a hh:mm"));
				newItem.setType(_setType);
				newItem.setLocation(0);
				newItem.setIsconnection(_isConnection);
				mCallLogDBAdapter.insertdeleteCallLog(newItem);
			}
			mCallLogDBAdapter.close();
		}
	}
}
