/*
 * Shows a two-row settings list for changing the SIM PIN1 code and the network call-barring code,
 * and sends each choice to the matching code-entry screen. The barring row opens its screen at
 * once. The PIN1 row first shows a loading dialog and asks CommRill for the SIM PIN1 lock status.
 * A broadcast receiver, registered in onCreate and removed in onDestroy, reads the reply and uses
 * the lock state or CME error code to open either the PIN change screen or the PUK screen, while
 * mSelectID carries the choice from the click to that reply.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.parceldata.DT_EnterPin;
import kr.co.eltador.satphone.parceldata.DT_Services_Clck;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsChangeCodes extends CActivity {

	private ListView m_Listview;
	private ArrayList<CListItem> m_ChangeCodeArray;
	private ArrayAdapter<CListItem> m_Adapter;
	private LinearLayout titleLayout;

	/**
	 * Read from the "_calling_class" extra; onBackPressed only checks whether it is non-empty.
	 */
	private String m_strCallingClass = null;

	private static final String TAG = "CSettingsChangeCodes";

	/**
	 * The PIN1 row sets this to 0 before the status request; selectPINchange and selectPUKchange
	 * map 0 to PIN_1_MODE and any other value to PIN_2_MODE.
	 */
	private int mSelectID = 0;

	private CProgress mProgress;
	/**
	 * These row indexes follow the order in which items are added in onCreate; index 2 has no row,
	 * and its case does nothing.
	 */
	private final int POS_CHANGE_CODE_1 = 0;
	private final int POS_CHANGE_CODE_2 = 1;
	private final int POS_CHANGE_CODE_3 = 2;

	public static final int PIN_1_MODE         = 1;
	public static final int PIN_2_MODE         = 2;

	public static final int REQUEST_PIN_ENABLE  = 1;
	public static final int REQUEST_PIN_DISABLE = 0;

	public static final int BOOT_SEQUENCE       = 1;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * On API 33 and later the receiver is flagged not exported, so only this app's broadcasts
	 * reach it; on older versions a sender must hold Utility.LOCAL_BROADCAST_PERMISSION.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_");
		filter.addAction("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_BroadcastReceiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * Nulling the field turns a second call into a no-op instead of unregistering twice.
	 */
	private void unRegister() {
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_preference_networklist);

		SetExitAfterDisconnect();

		// Intent를 전달한 Calling Class의 정보
		m_strCallingClass = getIntent().getStringExtra("_calling_class");

		TextView m_Title = (TextView) this.findViewById(R.id.setting_network_list_title);
		m_Title.setText(getString(R.string.SETTINGS_CHANGECODES_TITLE));

		titleLayout = (LinearLayout)this.findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_ChangeCodeArray  = new ArrayList<CListItem>();
		m_Listview = (ListView) this.findViewById(R.id.setting_network_list_view);

		CListItem item1 = new CListItem(getString(R.string.SETTINGS_CHANGE_PIN1), true); //PIN1번호 변경
		CListItem item2 = new CListItem(getString(R.string.SETTINGS_CHANGE_BARRING_CODE), true); //네트워크 발신금지 서비스 암호변경

		m_ChangeCodeArray.add(item1);
		m_ChangeCodeArray.add(item2);

		// The receiver is registered before the list gets its click listener, so it is in place
		// before any PIN1 status request can be sent.
		register();

		m_Adapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, m_ChangeCodeArray);

		m_Listview.setAdapter(m_Adapter);

		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch(pos){
				case POS_CHANGE_CODE_1:
					mSelectID = 0;
					showProgress(getString(R.string.loading));
					// The answer comes back asynchronously as ACTION_NET_FACILITY_LOCK_ and is
					// handled in m_BroadcastReceiver.
					CAppMain.getCommRill().GetNetServiceFacility(CommRill.Facility_Data_Type.SIM, CommRill.Facility_Barring_Type.Get_SIM_Pin1_Status);
					break;

				case POS_CHANGE_CODE_2:
					selectBarringCode();
					break;

				case POS_CHANGE_CODE_3:
					break;
				}

			}
		});		
	}

	//Change PIN1 Code
	private void selectPINchange() {
		Intent intent = new Intent(CSettingsChangeCodes.this, CSettingsPINChangeCode.class);
		if (mSelectID == 0) {
			intent.putExtra("pin_mode", PIN_1_MODE);
		} else {
			intent.putExtra("pin_mode", PIN_2_MODE);
		}
		startActivity(intent);
	}

	//Change PUK1 Code
	private void selectPUKchange() {
		Intent intent = new Intent(CSettingsChangeCodes.this, CSettingsPukCode.class);
		if (mSelectID == 0) {
			intent.putExtra("pin_mode", PIN_1_MODE);
		} else {
			intent.putExtra("pin_mode", PIN_2_MODE);
		}
		startActivity(intent);
	}

	private void selectBarringCode() {
		Intent intent = new Intent(CSettingsChangeCodes.this, CSettingsBarringCode.class);
		startActivity(intent);
	}

	/**
	 * The message is logged, then isSucess is passed straight to CNotiDialog.
	 */
	private void showNotiMsg(String msg, boolean isSucess) {
		CLogHelper.logi(TAG, "showNotiMsg() message = "+msg);
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 1000, isSucess);
		mCNotiDialog.show();
	}

	private void showProgress(String msg) {
		mProgress = new CProgress(CSettingsChangeCodes.this, null, msg);
		//dismiss progress is done in the BroadcastReceiver or onDestroy
	}

	/**
	 * Clearing mProgress stops a later call from dismissing the same dialog again, for example
	 * onDestroy after a reply has already closed it.
	 */
	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Message BT_DISCONNECTED is posted by m_BroadcastReceiver on ACTION_BT_DISCONNECTED_ and closes this
	 * screen.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = "+msg.what+" Object = "+msg.obj);
				switch (msg.what) {
				case CGlobalDef.BT_DISCONNECTED:
					CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
					finish();
					break;
				}
			}
		}
	};

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction21 = "+intent.getAction());
			if ("_kr.co.eltador.app.ACTION_NET_FACILITY_LOCK_".equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				// If the extras bundle or the Data parcel is missing, handling ends without
				// touching the progress dialog.
				DT_Services_Clck ret = extras != null ? (DT_Services_Clck) extras.getParcelable("Data") : null;
				if (ret == null) {
					return;
				}

				boolean bNoti = ret.isNoti();
				CLogHelper.logd(TAG, "onReceive() bNoti = "+bNoti);
				// Only replies not flagged as notifications are acted on.
				if (!bNoti) {
					CLogHelper.logd(TAG, "onReceive() getReturnValue() = "+ret.getReturnValue());
					if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
						CommRill.Facility_Data_Type dataType        = ret.getDataType();
						CommRill.Facility_Call_State  callState     = ret.getBarringType();
						CLogHelper.logd(TAG, "onReceive() dataType = "+dataType);
						CLogHelper.logd(TAG, "onReceive() callState = "+callState);
						switch (dataType) {
						case SIM:
							// The loading dialog started by the PIN1 row is closed here, on a
							// SIM reply with return value False, or on a CME reply; any other
							// reply leaves it open until onDestroy.
							dismissProgress();
							switch (callState) {
							case SIM_Disabled_Pin:
								// Worked case: the PIN1 row sets mSelectID to 0, which is not
								// PIN_1_MODE (1). A disabled PIN therefore takes the else branch
								// and shows the Activate_pin_first notice instead of opening the
								// change screen.
								if (mSelectID == PIN_1_MODE) {
									selectPINchange();
								} else {
									if (mSelectID == 0) {
										showNotiMsg(getString(R.string.Activate_pin_first), false);
									}
								}
								break;
							case SIM_Enabled_Pin:
								// With PIN1 enabled and mSelectID at 0, the change screen opens
								// with pin_mode PIN_1_MODE.
								selectPINchange();
								break;
							default:
								break;
							}
							break;
						default:
							break;
						} 
					} else if (ret.getReturnValue() ==  CommRill.Response_Common_Type.CME) {
						dismissProgress();
						// CME errors 12 and 18 both lead to the PUK screen; any other CME code
						// only closes the dialog.
						if ( ret.getCmeError() == 12 ) {
							selectPUKchange();
						} else if ( ret.getCmeError() == 18 ) {
							selectPUKchange();
						}
					}
				}
			} else if ("_kr.co.eltador.app.ACTION_ME_RETURN_PIN1_".equals(intent.getAction())) {
				// Unlike the facility reply, this reads the Data parcel straight from the intent.
				DT_EnterPin ret = (DT_EnterPin) intent.getParcelableExtra("Data");
				if (ret == null) {
					return;
				}
				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getEndofdataType() = "+ret.getEndofdataType());
				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getStatus = "+ret.getStatus());

				// A Not_end reply carries a SIM status: Ready opens the PIN change screen,
				// Waiting_SIM_PUK2 opens the PUK screen, and other statuses do nothing.
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getStatus = "+ret.getStatus());
					switch (ret.getStatus()) {
					case Ready:
						selectPINchange();
						break;
					case Waiting_SIM_PUK2:    //SIM_PUK2 대기 상태
						selectPUKchange();
						break;
					default:
						break;
					}
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {	//CME error case
					// CME 10 is ignored and CME 12 opens the PUK screen; this branch does not
					// close the loading dialog.
					if (ret.getCmeError() == 10) {
						// no action for this error
					} else if (ret.getCmeError() == 12 ) {
						selectPUKchange();
					}
				}
			} else if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
				Message msg = null;
				if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
					msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				}
				if (msg != null)
					m_Handler.sendMessage(msg);
			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// A non-empty calling-class name routes back through super.finish(); this class declares
		// no finish of its own, so both branches reach the same inherited method.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0)
			super.finish();
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before unregistering closes a loading dialog left open when no closing reply
		// arrived, so it does not outlive the window.
		dismissProgress();
		unRegister();
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		// The back control in the layout closes the screen, as tapping the title area does.
		case R.id.setting_back:
			finish();
			break;
		}		
	}

}
