/*
 * Shows the Bluetooth settings list with two rows. The first row broadcasts a request for the
 * connected device name; the second opens CSettingsAutoConnecting. The name arrives later on
 * LocalReceiver, which shows it in a read-only dialog kept in m_ad. A disconnect broadcast goes
 * through m_Handler, which dismisses any progress and dialog and closes the screen; an app-finish
 * broadcast closes it directly. onDestroy dismisses both dialogs and unregisters the receiver.
 */
package kr.co.eltador.satphone.settings;

import android.app.AlertDialog;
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
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsBluetooth extends CActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "*** CSettingsBluetooth ***";

	private String m_strCallingClass = null;
	private ArrayList<CListItem> mListItem = null;
	private ListView mListview = null;
	private CSettingsAdapter mAdapter = null;
	private CEditText mMessage = null;
	private AlertDialog m_ad = null;
	private CProgress m_ProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_bluetooth);

		m_strCallingClass = getIntent().getStringExtra("_calling_class");

		mListItem = new ArrayList<CListItem>();
		mListview = (ListView)findViewById(R.id.setting_bluetooth_list);

		// Row order matters: onItemClick maps position 0 to the device-name request and position 1
		// to auto-connecting.
		mListItem.add(new CListItem((getString(R.string.SETTINGS_DEVICENAME)), false));
		mListItem.add(new CListItem((getString(R.string.SETTINGS_AUTOCONNECTING)), true));

		mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);

		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(this);

		//리시버  등록 부분
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_RECEIVE_CONNECTED_DEVICE_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	@Override
	public void onBackPressed() {
		// Both branches end in the inherited finish(), because this class does not override it.
		if ((m_strCallingClass != null) && (m_strCallingClass.length() > 0))
		{
			super.finish();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before the activity is destroyed, so none outlive its window.
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		if (m_ad != null) {
			m_ad.dismiss();
			m_ad = null;
		}

		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		super.onDestroy();
	}

	private void showResultNotiMsg(String msg, final boolean isSuccess) {

		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}


		// The dismiss listener only logs; the notice leaves the screen open.
		final CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, isSuccess);

		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);

			}
		});
		mCNotiDialog.show();
	}

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(msg != null) {

				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj );

				switch (msg.what) {

					// what 100 shows the save-failed notice and 102 the saved notice; both go
					// through showResultNotiMsg, which dismisses any progress first.
					case 100:
						showResultNotiMsg(getString(R.string.SAVE_FAIL), false);
						break;

					case 102:
						showResultNotiMsg(getString(R.string.SETTINGS_SAVED), true);
						break;

					case CGlobalDef.BT_DISCONNECTED: // BT disconnected
						CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
						if (m_ProgressDialog != null){ //Progress가 보여질 곳이 어디에서든 체크하여 실행
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						// m_ad is dismissed but its reference is kept; onDestroy checks it again
						// after finish.
						if (m_ad != null) { //다이얼로그 표시되었을때
							m_ad.dismiss();
						}
						finish();
						break;

				}
			}
		}
	};

	BroadcastReceiver LocalReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {

			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
			if(intent.getAction().equals("_kr.co.eltador.app.ACTION_RECEIVE_CONNECTED_DEVICE_")){
				//	LayoutInflater를 통해 dialog 레이아웃과 연결
				LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				// A new layout and dialog are built for each name broadcast, and the new dialog
				// replaces the reference in m_ad.
				View layout =  inflater.inflate(R.layout.settings_mynumber_dialog, (ViewGroup)findViewById(R.id.layout_root));

				mMessage = (CEditText)layout.findViewById(R.id.settings_device_name);
				// Not focusable by touch, so the name is shown but cannot be edited.
				mMessage.setFocusableInTouchMode(false);

				String deviceName = intent.getStringExtra("SVC_CONNECTED_DEVICENAME");

				//  다이얼로그 생성
				AlertDialog.Builder aDialog = new AlertDialog.Builder(CSettingsBluetooth.this);
				//  다이얼로그 타이틀 설정
				aDialog.setTitle(getResources().getString(R.string.SETTINGS_DEVICE_NAME));
				//	다이얼로그에 장치 이름 레이아웃을 설정
				mMessage.setText(deviceName);
				aDialog.setView(layout);
				m_ad = aDialog.create();
				m_ad.show();

			} else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {

				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}

			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {

		switch(pos)
		{
			case 0:
				// 연결된 장치 이름 요청
				Intent SendIntent = new Intent("_kr.co.eltador.app.ACTION_GET_CONNECTED_DEVICE_");
				if (SendIntent != null) {
					sendBroadcast(SendIntent);
				}

				break;
			case 1:
				// Passes this class name as _calling_class, the same extra this screen reads in
				// onCreate.
				Intent intent = new Intent(CSettingsBluetooth.this, CSettingsAutoConnecting.class);
				if (intent != null){
					intent.putExtra("_calling_class", "CSettingsBluetooth");

					startFullActivity(intent);
				}
				break;
		}

	}

}
