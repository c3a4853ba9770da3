/*
 * Shows and edits the SAT data settings screen: SSID, password, security type and an on/off
 * switch, all backed by module data. onCreate registers a local receiver and sends the CWCF
 * request, and the CWCF reply in turn triggers the CWPWR request, so the switch only appears after
 * both answers arrive. Broadcasts are turned into handler messages, and all screen updates run in
 * handleMessage. The fromData flag is shared between the handler and onCheckedChanged so that
 * switch changes made by code are not sent back to the module as new power commands.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.MySwitch;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_CWCF;
import kr.co.eltador.satphone.parceldata.DT_CWPWR;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSATData extends CActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = CSettingsSATData.class.getSimpleName();
	/**
	 * Indexed by the module's password type minus one, so type 1 shows "WPA_PSK" and type 3 shows
	 * "WPA/WPA2"; a type outside 1 to 3 has no entry.
	 */
	public static String[] pwdType = new String[] { "WPA_PSK", "WPA2_PSK",
			"WPA/WPA2" };
	public static final String EXTRA_CHANGE_DATA = "EXTRA_CHANGE_DATA";

	/**
	 * Handler message codes: the first three mirror the received broadcasts, and MSG_GALAXY_CALL
	 * is posted locally to turn the switch back off.
	 */
	public static final int MSG_CWCF = 1;
	public static final int MSG_CWPWR = 2;
	public static final int MSG_SAVE_CWCF = 3;
	public static final int MSG_GALAXY_CALL = 4;

	private MySwitch toggleButton = null;

	private RelativeLayout ssidLayout = null;
	private RelativeLayout passwordLayout = null;
	private RelativeLayout securityLayout = null;
	private LinearLayout titleLayout = null;

	/**
	 * While true, onCheckedChanged sends no CWPWR command; it stays true until the first CWPWR
	 * reply has set the switch, and it is raised again around every programmatic setChecked.
	 */
	private boolean fromData = true; // SATData 클래스에서 먼저 statechange가 true 되 경우

	/**
	 * Remember which direction the last ExcuteCWPWR command went, so the final or error reply can
	 * set the switch to the attempted state or back to the opposite one.
	 */
	private boolean tryWifiOn = false;
	private boolean tryWifiOff = false;

	private TextView ssid = null;
	private TextView security = null;
	private TextView password = null;

	private TextView textViewSsid = null;
	private TextView textViewPassword = null;
	private TextView textViewSecurity = null;

	private CProgress progressDialog = null;

	private TextView Alert;

	/**
	 * Last configuration received from the module; child screens get it as the "Data" extra and
	 * onActivityResult edits it in place.
	 */
	private DT_CWCF cwcf = null;
	protected DT_CWPWR cwpwr;

	/**
	 * Blocks a second tap from opening another child screen until onResume or onStop clears it.
	 */
	private boolean onClick = false;

	/** (non-Javadoc)
	 * @see kr.co.eltador.app.activity.CActivity#onCreate(android.os.Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CLogHelper.logf(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_satdata);

		toggleButton = (MySwitch) findViewById(R.id.satdattoggle);
		toggleButton.setOnCheckedChangeListener(this);
		ssidLayout = (RelativeLayout) findViewById(R.id.ssidlayout);
		ssidLayout.setOnClickListener(this);
		passwordLayout = (RelativeLayout) findViewById(R.id.passwordLayout);
		passwordLayout.setOnClickListener(this);
		securityLayout = (RelativeLayout) findViewById(R.id.securityLayout);
		securityLayout.setOnClickListener(this);
		titleLayout = (LinearLayout) findViewById(R.id.title_area);

		ssid = (TextView) findViewById(R.id.ssid);
		security = (TextView) findViewById(R.id.security);
		password = (TextView) findViewById(R.id.password);

		textViewSsid = (TextView) findViewById(R.id.textViewSsid);
		textViewPassword = (TextView) findViewById(R.id.textViewPassword);
		textViewSecurity = (TextView) findViewById(R.id.textViewSecurity);

		Alert = (TextView) findViewById(R.id.textView4);

		// Kept hidden until a CWPWR reply shows the real power state.
		toggleButton.setVisibility(View.INVISIBLE);

		IntentFilter Apfilter = new IntentFilter();

		Apfilter.addAction("_kr.co.eltador.app.ACTION_CWCF");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_CWPWR");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_SAVE_CWCF");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI");

		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);

		// Passing null starts the request chain: the CWCF reply's handler sends GetCWPWR, and the
		// CWPWR reply closes the loading dialog.
		CAppMain.getCommRill().GetCWCF(null);// send request to module

		progressDialog = new CProgress(this, null, getString(R.string.loading));
		progressDialog.show();

		// Returning false lets the touch continue to the click listener, so the row both turns
		// white and opens its editor.
		ssidLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ssid.setTextColor(Color.WHITE);
				textViewSsid.setTextColor(Color.WHITE);

				return false;
			}
		});

		passwordLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				password.setTextColor(Color.WHITE);
				textViewPassword.setTextColor(Color.WHITE);
				return false;
			}
		});

		securityLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				security.setTextColor(Color.WHITE);
				textViewSecurity.setTextColor(Color.WHITE);
				return false;
			}
		});
		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ssidLayout.setBackgroundResource(R.drawable.settings_list_select);
		passwordLayout.setBackgroundResource(R.drawable.settings_list_select);
		securityLayout.setBackgroundResource(R.drawable.settings_list_select);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from a child screen unlocks the rows and resets the text colour that the
		// touch listeners changed to white.
		onClick = false;
		ssid.setTextColor(Color.LTGRAY);
		password.setTextColor(Color.LTGRAY);
		security.setTextColor(Color.LTGRAY);

	}

	@Override
	protected void onStop() {
		super.onStop();
		onClick = false;
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onBackPressed() */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		CLogHelper.logf(TAG, "onClick  ");
		// The request code is the row's view id, so onActivityResult can tell which field came
		// back.
		if (onClick == false) {
			switch (v.getId()) {
			case R.id.ssidlayout:
				onClick = true;
				Intent intent = new Intent(this, CSettingsSSID.class);
				intent.putExtra("Data", cwcf);
				startActivityForResult(intent, R.id.ssidlayout);
				break;
			case R.id.passwordLayout:
				onClick = true;
				Intent intent1 = new Intent(this, CSettingsPassword.class);
				intent1.putExtra("Data", cwcf);
				startActivityForResult(intent1, R.id.passwordLayout);
				break;

			case R.id.securityLayout:
				onClick = true;
				Intent intent2 = new Intent(this, CSettingsSecurity.class);
				intent2.putExtra("Data", cwcf);
				startActivityForResult(intent2, R.id.securityLayout);
				break;

			}
		}
	}

	/**
	 * data[0] 0x01 means power on and anything else means off; the flag set here tells the CWPWR
	 * handler how to read a final or error reply. A new wait dialog is shown until that reply
	 * arrives.
	 */
	private void ExcuteCWPWR(byte[] data) {
		if (data[0] == 0x01) {
			tryWifiOn = true;
		} else {
			tryWifiOff = true;
		}

		CAppMain.getCommRill().ExecCWPWR(data);

		progressDialog = new CProgress(this, null, getString(R.string.WAIT));
		progressDialog.show();
	}

	/* (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy() */
	@Override
	protected void onDestroy() {
		// Dismisses any open dialog and unregisters the receiver before the activity goes, and
		// clears the field so the check is not repeated.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		onClick = false;
		super.onDestroy();
	}

	/** CWCF를 받기위한 BroadcastReceiver */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG,
					"receive.. BrocastReceiver = " + inIntent.getAction());

			if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_CWCF")) {
				Message msg = m_Handler.obtainMessage(MSG_CWCF,
						inIntent.getParcelableExtra("Data"));
				if (msg != null)
					m_Handler.sendMessage(msg);
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_SAVE_CWCF")) {
				Message msg = m_Handler.obtainMessage(MSG_SAVE_CWCF,
						inIntent.getParcelableExtra("Data"));
				if (msg != null)
					m_Handler.sendMessage(msg);
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_CWPWR")) {
				CLogHelper.logi(TAG, "BC --> MSG_CWPWR");
				Message msg = m_Handler.obtainMessage(MSG_CWPWR,
						inIntent.getParcelableExtra("Data"));
				if (msg != null)
					m_Handler.sendMessage(msg);
			} else if (inIntent.getAction()
					.equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI")) {
				// GMPRS 연결 해제 알림은 이 화면에서 처리하지 않음
			}
		}
	};

	/**
	 * Created on the thread that builds the activity, so its messages run on that thread.
	 */
	private Handler m_Handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what
						+ " Object = " + msg.obj);

				switch (msg.what) {
				case MSG_CWCF:
					// The request for the power state is sent even when the parcel is null.
					cwcf = (DT_CWCF) msg.obj;
					if (cwcf != null) {
						ssid.setText(cwcf.getSSID());
						security.setText(pwdType[cwcf.getPWDType() - 1]);
						password.setText(cwcf.getPassword());
					}
					CAppMain.getCommRill().GetCWPWR(null);// send request to
															// module
					break;

				case MSG_CWPWR:

					cwpwr = (DT_CWPWR) msg.obj;
					if (cwpwr != null) {
						// Raised before setChecked so the resulting check-change callback is
						// ignored; it is lowered again after the branches.
						fromData = true;
						toggleButton.setVisibility(View.VISIBLE);

						// Final reply to our own command: the switch takes the attempted state. If
						// no command was pending, the state stays as it is and only the dialog
						// closes.
						if (cwpwr.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							if (tryWifiOn) {
								CAppMain.getAppMain().mIsWifiOn = true;
								toggleButton.setChecked(true);

								changeAlertText(true);
							}

							else if (tryWifiOff) {
								CAppMain.getAppMain().mIsWifiOn = false;
								toggleButton.setChecked(false);
								changeAlertText(false);
							}

						} else if (cwpwr.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
							if (cwpwr.getMode() == 1) {
								CAppMain.getAppMain().mIsWifiOn = true;
								toggleButton.setChecked(true);
								changeAlertText(true);
							} else {
								CAppMain.getAppMain().mIsWifiOn = false;
								toggleButton.setChecked(false);
								changeAlertText(false);
							}

						} else if (cwpwr.getEndofdataType() == CommRill.End_of_data_Type.None) {
							if (cwpwr.getMode() == 1) {
								CAppMain.getAppMain().mIsWifiOn = true;
								toggleButton.setChecked(true);
								changeAlertText(true);
							} else {
								CAppMain.getAppMain().mIsWifiOn = false;
								toggleButton.setChecked(false);
								changeAlertText(false);
							}

						} else if (cwpwr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							if (tryWifiOn) {

								CAppMain.getAppMain().mIsWifiOn = false;

								toggleButton.setChecked(false);
								changeAlertText(false);
							} else if (tryWifiOff) {

								CAppMain.getAppMain().mIsWifiOn = true;

								toggleButton.setChecked(true);
								changeAlertText(true);
							}

						}

						tryWifiOn = false;
						tryWifiOff = false;
						fromData = false;

					}
					break;

				// The save confirmation only closes the dialog; the screen already shows the
				// edited values.
				case MSG_SAVE_CWCF:

					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					break;

				case MSG_GALAXY_CALL:

					// Switch-back for the phone-call case; onCheckedChanged raised fromData before
					// posting this, so setChecked(false) sends no OFF command.
					CAppMain.getAppMain().mIsWifiOn = false;

					toggleButton.setChecked(false); // 스위치 다시 OFF 처리

					changeAlertText(false);
					fromData = false;

					break;

				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String changeData;

		switch (requestCode) {
		case R.id.ssidlayout:
			// Result code 1 means the child screen returns a changed value in EXTRA_CHANGE_DATA;
			// the local copy and the label are updated.
			if (resultCode == 1 && cwcf != null) {

				changeData = data.getStringExtra(CSettingsSATData.EXTRA_CHANGE_DATA);
				cwcf.setSSID(changeData);
				ssid.setText(changeData);
			}
			break;

		case R.id.passwordLayout:
			if (resultCode == 1) {

				changeData = data.getStringExtra(CSettingsSATData.EXTRA_CHANGE_DATA);
				cwcf.setPassword(changeData);
				password.setText(changeData);
			}
			break;

		case R.id.securityLayout:
			if (resultCode == 1) {

				byte password;

				// A missing extra defaults to type 1, which is "WPA_PSK".
				password = data.getByteExtra(
						CSettingsSATData.EXTRA_CHANGE_DATA, (byte) 0x01);
				cwcf.setPWDType(password);
				security.setText(pwdType[cwcf.getPWDType() - 1]);
			}
			break;
		}
	}

	/** (non-Javadoc)
	 * @see
	 * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean) */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		byte[] data;

		switch (v.getId()) {
		case R.id.satdattoggle:
			// Only a change the user makes, when fromData is false, sends a power command; changes
			// made by the handler fall through.
			if (isChecked && !fromData) {

				if (CAppMain.getAppMain().mIsGalaxySCall) // 스마트폰 통화 중일 경우
				{
					// Raised first so that setChecked(false) in the MSG_GALAXY_CALL handler
					// triggers no command; it also closes any open dialog.
					fromData = true;

					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					CNotiDialog notiDialog = new CNotiDialog(this,
							getString(R.string.Smart_Phone_Call), 2000, false);
					notiDialog.show();
					Message msg = m_Handler.obtainMessage(MSG_GALAXY_CALL);
					if (msg != null)
						m_Handler.sendMessage(msg);

					break;

				}

				data = new byte[]{0x01};
				ExcuteCWPWR(data);

			} else if (!isChecked && !fromData) {
				CLogHelper.logd(TAG, "ExecCWPWR OFF?");
				data = new byte[]{0x00};
				ExcuteCWPWR(data);
			}
			break;
		}

	}

	/**
	 * Chooses the alert text by the power state; it is called with the same value each time the
	 * switch is set.
	 */
	private void changeAlertText(boolean isGmprsON) {
		if (isGmprsON)
			Alert.setText(getString(R.string.SETTINGS_GMPRS_ON_ALERT));
		else
			Alert.setText(getString(R.string.satdataalert));
	}

}
