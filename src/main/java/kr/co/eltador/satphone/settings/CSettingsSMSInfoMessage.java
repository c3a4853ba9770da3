/*
 * A settings screen that reads and changes the device's cell broadcast (CSCB) settings through
 * CommRill. onCreate posts a GET message; the handler shows a wait dialog and requests the
 * settings, and the response broadcast is passed back to the handler, which sets the switch, list
 * visibility and the working copy mCurrentCSCB. Toggling the switch changes the status and posts
 * SET, which sends the whole working copy; the set notification then triggers a save command whose
 * response closes the dialog and shows any CME error text. The language and topic rows open
 * sub-screens that receive the working copy and may return a replacement. The progress dialog,
 * switch, initialization flag and working copy are static so the static handler can reach them.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSMSInfoMessage extends CActivity {
	private static String TAG = "CSettingsSMSInfoMessage";

	/**
	 * Created for GET and SET requests and dismissed when the GET or save response arrives, when a
	 * notice is shown, or in onDestroy.
	 */
	static CProgress m_ProgressDialog = null;

	/**
	 * Static so InnerHandler can call setChecked on it when the GET response arrives.
	 */
	private static Switch mChkStatus;

	private CSettingsAdapter mAdapter;
	private ArrayList<CListItem> mListItem;
	private ListView mListView;

	/**
	 * True until the first GET response is handled. setChecked in that response fires the switch
	 * listener, and this flag keeps that call from sending a SET. onCreate resets it because a
	 * static value outlives the previous instance.
	 */
	private static boolean isInitialization = true;

	/**
	 * Working copy of the settings: filled from the GET response, status changed by the switch,
	 * replaced by sub-screen results, and read when a SET is built.
	 */
	private static DT_ap_05_sms_and_cbs_07_cscb_in_03_set mCurrentCSCB = null;

	private String m_strCallingClass = null;
    private LinearLayout titleLayout;

	/**
	 * Message codes form two chains: GET then GET_RESP, and SET then SET_NOTI, EXEC_CSAS and
	 * EXEC_CSAS_RESP.
	 */
	private final static int MSG_INFO_MESSAGE_GET_CSCB = 1;
	private final static int MSG_INFO_MESSAGE_GET_CSCB_RESP = 2;
	private final static int MSG_INFO_MESSAGE_SET_CSCB = 3;
	private final static int MSG_INFO_MESSAGE_SET_CSCB_NOTI = 4;
	private final static int MSG_INFO_MESSAGE_EXEC_CSAS = 5;
	private final static int MSG_INFO_MESSAGE_EXEC_CSAS_RESP = 6;

	/**
	 * Request codes for the sub-screens, matched again in onActivityResult.
	 */
	private final int RESULT_ACTIVITY_CODE_LANGUAGE = 2;
	private final int RESULT_ACTIVITY_CODE_TOPIC = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_info_message);
		// Calling Activity Class를 관리하기 위한 부분
		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");

		// A fresh empty object keeps the working copy non-null before the response arrives.
		mCurrentCSCB = new DT_ap_05_sms_and_cbs_07_cscb_in_03_set();
		isInitialization = true;
		// sendMessage only queues the message, so the handler runs after onCreate has looked up
		// the views below.
		sendHandleMessge(MSG_INFO_MESSAGE_GET_CSCB);

        titleLayout = (LinearLayout) findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		mChkStatus = (Switch) findViewById(R.id.setting_info_msg_status);
		mChkStatus
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {

						// Ignores the switch while the initial values are being applied.
						if (!isInitialization) {
                            if (!isChecked) {
                                mCurrentCSCB.setCscbStatus(CommRill.SMS_Mid_Dcss_Type.Not_Accepted);
                                // The list is visible only while the status is Accepted, the same
                                // rule the GET response applies.
                                mListView.setVisibility(View.INVISIBLE);

                            } else {
                                mCurrentCSCB.setCscbStatus(CommRill.SMS_Mid_Dcss_Type.Accepted);
                                mListView.setVisibility(View.VISIBLE);
                            }

							// Each toggle sends the whole working copy, not just the status.
							sendHandleMessge(MSG_INFO_MESSAGE_SET_CSCB);
						}
					}

				});

		mListView = (ListView) findViewById(R.id.setting_info_message_list);

		mListItem = new ArrayList<CListItem>();

		CListItem item = new CListItem(getResources().getString(
				R.string.language), true);
		mListItem.add(item);

		item = new CListItem(getResources().getString(R.string.topic), true);
		mListItem.add(item);

		mAdapter = new CSettingsAdapter(CSettingsSMSInfoMessage.this,
				R.layout.settings_call_list_item, mListItem);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> inAdapter, View inView,
					int inPosition, long inId) {

				Intent intent = null;
				int resultCode = 0;
				// Positions follow the order in which the items were added: 0 is language and 1 is
				// topic; other positions open nothing.
				switch (inPosition) {
				case 0:
					intent = new Intent(CSettingsSMSInfoMessage.this,
							CSettingsSMSInfoMessageLanguage.class);
					// The sub-screen gets the working copy under "currentData", the same key
					// onActivityResult reads back.
					intent.putExtra("currentData", mCurrentCSCB);
					resultCode = RESULT_ACTIVITY_CODE_LANGUAGE;
					break;

				case 1:
					intent = new Intent(CSettingsSMSInfoMessage.this,
							CSettingsSMSInfoMessageTopic.class);
					intent.putExtra("currentData", mCurrentCSCB);
					resultCode = RESULT_ACTIVITY_CODE_TOPIC;
					break;
				default:
					break;
				}

				if (intent != null) {
					startFullActivityForResult(intent, resultCode);
				}
			}
		});

		registerReceiver();
	}

	// BroadCast Receiver
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG,
					"receive.. BrocastReceiver = " + inIntent.getAction());

			Message msg = null;
			// The three device responses go to the handler with their "Data" parcel as msg.obj;
			// the finish and disconnect actions close the screen directly.
			if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP") == true) {
				DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = inIntent
						.getParcelableExtra("Data");
				msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_GET_CSCB_RESP,
						inData);
			} else if (inIntent
					.getAction()
					.equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI") == true) {
				msg = m_Handler.obtainMessage(
						MSG_INFO_MESSAGE_SET_CSCB_NOTI, inIntent.getParcelableExtra("Data"));
			} else if (inIntent
					.getAction()
					.equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP") == true) {
				DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = inIntent
						.getParcelableExtra("Data");
				msg = m_Handler.obtainMessage(
						MSG_INFO_MESSAGE_EXEC_CSAS_RESP, inData);
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_APP_FINISH_") == true) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			} else if (inIntent.getAction().equals(
					"_kr.co.eltador.app.ACTION_BT_DISCONNECTED_") == true) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
			// msg stays null for the finish actions and any unmatched action.
			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Holds the activity through a weak reference.
	 */
	private InnerHandler m_Handler = new InnerHandler(this);

	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	private void unregisterReceiver() {
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	/**
	 * * OnDestry
	 */
	@Override
	protected void onDestroy() {
		// Progressdialog 가 succes 나 fail 없이 화면 Finish 가 되는 경우 대응
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		this.unregisterReceiver();

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/* Hard key 처리 */
	@Override
	public void onBackPressed() {
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
            finish();
		} else {
            finish();
		}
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

	public void sendHandleMessge(int inWhat) {
		Message msg = m_Handler.obtainMessage();

		msg.what = inWhat;
		if (msg != null)
			m_Handler.sendMessage(msg);
	}

	static class InnerHandler extends Handler {
		WeakReference<CSettingsSMSInfoMessage> m_HandlerObj;

		InnerHandler(CSettingsSMSInfoMessage handlerobj) {
			m_HandlerObj = new WeakReference<CSettingsSMSInfoMessage>(
					handlerobj);
		}

		@Override
		public void handleMessage(Message msg) {
			CSettingsSMSInfoMessage handlerobj = m_HandlerObj.get();

			if (msg == null) {
				return;
			}

			switch (msg.what) {
			case MSG_INFO_MESSAGE_GET_CSCB: {
				// The dialog stays up until the GET response dismisses it.
				m_ProgressDialog = new CProgress(handlerobj, null, handlerobj
						.getString(R.string.WAIT));
				m_ProgressDialog.show();

				CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
				break;
			}
			case MSG_INFO_MESSAGE_GET_CSCB_RESP: {

				if (m_ProgressDialog != null) {
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
				}

				DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = (DT_ap_05_sms_and_cbs_07_cscb_in_02_resp) msg.obj;
				// Only END_OF_DATA_PROCESS applies the values. Any other value still closes the
				// dialog and clears the initialization flag, but leaves the switch and working
				// copy unchanged.
				switch (inData.getEndOfData()) {
				case END_OF_DATA_PROCESS:

					if (inData.getStatus() == CommRill.SMS_Mid_Dcss_Type.Accepted) {
						mChkStatus.setChecked(true);
						handlerobj.mListView.setVisibility(View.VISIBLE);
					} else {
						mChkStatus.setChecked(false);
						handlerobj.mListView.setVisibility(View.INVISIBLE);
					}

					mCurrentCSCB.setCscbStatus(inData.getStatus());
					mCurrentCSCB.setCscbTotalMids(inData.getTotalMids());
					mCurrentCSCB.setCscbMids(inData.getMids());
					mCurrentCSCB.setCscbTotalDcs(inData.getTotalDcs());
					mCurrentCSCB.setCscbDcs(inData.getDcs());

					break;

				default:
					break;
				}

				// From here on, switch changes send SET messages.
				isInitialization = false;

				break;
			}
			case MSG_INFO_MESSAGE_SET_CSCB: {

				m_ProgressDialog = new CProgress(handlerobj, null, handlerobj
						.getString(R.string.WAIT));
				m_ProgressDialog.show();

                // The status is sent inverted as a byte: Accepted becomes 0 and any other status
                // becomes 1, so turning the switch on sends 0.
                byte mStatus = (byte) (mCurrentCSCB.getCscbStatus() != CommRill.SMS_Mid_Dcss_Type.Accepted ? 1 : 0);
				byte mTotalMids = mCurrentCSCB.getCscbTotalMids();
				int[][] mMids = mCurrentCSCB.getCscbMids();
				byte mTotalDcs = mCurrentCSCB.getCscbTotalDcs();
				byte[] mDcs = mCurrentCSCB.getCscbDcs();

				// This dialog stays open through the notification and save steps and is dismissed
				// when EXEC_CSAS_RESP arrives.
				CAppMain.getCommRill().SetSmsSelectCellBroadMsgType(mStatus, mTotalMids, mMids, mTotalDcs, mDcs);
				break;
			}
			case MSG_INFO_MESSAGE_SET_CSCB_NOTI: {

				// The notification's payload is not read; its arrival alone starts the save
				// command.
				handlerobj.sendHandleMessge(MSG_INFO_MESSAGE_EXEC_CSAS);

				break;
			}
			case MSG_INFO_MESSAGE_EXEC_CSAS: {

				CAppMain.getCommRill().ExecSmsSaveSetting();
				break;
			}

			case MSG_INFO_MESSAGE_EXEC_CSAS_RESP: {

				if (m_ProgressDialog != null) {
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
				}

				DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = (DT_ap_05_sms_and_cbs_08_csas_in_02_resp) msg.obj;

				// Only a CME result shows a message, using the text CommRill gives for the error
				// code; other results just close the dialog.
				switch (inData.getValueOfReturn()) {
				case CME:
					handlerobj.showNotiMsg(CAppMain.getCommRill()
							.getCmeString(inData.getCmeError()));
					break;

				default:
					break;
				}

				break;
			}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLogHelper.logi("indexParse", "main : onActivityResult start");
		switch (requestCode) {
		// The language and topic request codes are handled here. The returned parcel replaces the whole
		// mCurrentCSCB, which later SET messages send.
		case RESULT_ACTIVITY_CODE_LANGUAGE:
		case RESULT_ACTIVITY_CODE_TOPIC:
			CLogHelper.logi("indexParse", "main : onActivityResult code");
			// A cancelled sub-screen or missing data keeps the current working copy.
			if (resultCode == RESULT_OK) {
				CLogHelper.logi("indexParse", "main : onActivityResult result");
				if (data != null) {
					CLogHelper
							.logi("indexParse", "main : onActivityResult not null");
					mCurrentCSCB = data
							.getParcelableExtra("currentData");
				}
			}
			break;
		}
	}

	private void showNotiMsg(String msg) {
		// Any wait dialog is closed so it does not stay under the notice.
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		CLogHelper.logd(TAG, "[showNotiMsg]");

		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsSMSInfoMessage.this,
				msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				// Dismissing the notice sets RESULT_OK as this screen's result.
				CSettingsSMSInfoMessage.this.setResult(RESULT_OK);
			}
		});
		mCNotiDialog.show();
	}

}
