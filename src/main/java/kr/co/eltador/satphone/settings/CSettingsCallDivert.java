/*
 * Shows a five-row call divert settings list. The first four rows open CSettingsCallActAndDeact
 * for one divert kind, and the fifth sends a clear-all divert request through the CommRill and
 * waits for the answer. A receiver registered in onCreate takes that answer and the Bluetooth
 * disconnect and app finish actions. isDiactivateAllClicked decides whether a divert broadcast
 * counts as this screen's answer. Answers either open a dialog straight away or pass through
 * m_Handler. The three display helpers each close any open progress dialog first, so at most one
 * exists at a time.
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
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_0B_ccfc_02_in_02_resp;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsCallDivert extends CActivity {

	private static final String TAG = "CSettingsCallDivert";

	private CSettingsAdapter		mAdapter;
	private ArrayList<CListItem>	mListItem;
	private ListView				mListview;
	private LinearLayout			titleLayout;
	/**
	 * Caller name read from the "_calling_class" extra; onBackPressed checks only whether it is
	 * non-null and non-empty.
	 */
	private String					m_strCallingClass = null;

	/**
	 * These message codes share m_Handler with BT_DISCONNECTED and STATE_CALL_DIVERT_RESULT, so every value
	 * must stay distinct.
	 */
	private final int		CALLSETTING_ACTIVATE			= 0x00000000;
	private final int		CALLSETTING_DEACTIVATE			= 0x00000002;
	private final int		CALLSETTING_STATUS_ACT			= 0x00000003;
	/**
	 * Carries the divert response as msg.obj from the receiver to m_Handler.
	 */
	private final int  		STATE_CALL_DIVERT_RESULT		= 0x00000005;

	private	TextView 		m_title	= null;
	/**
	 * Holds the only open progress dialog, or null when none is shown; closeProgressDialog2
	 * dismisses it and clears it.
	 */
	private   CProgress2 mProgressDialog2 = null;
	/**
	 * True only between a successful clear-all send and the first divert broadcast after it;
	 * divert broadcasts that arrive while it is false are ignored.
	 */
	private Boolean isDiactivateAllClicked = false;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the call wait screen, so the title is replaced with the divert
		// text right after.
		setContentView(R.layout.settings_call_setting_callwait);

		m_title = (TextView)findViewById(R.id.setting_call_wait_text);
		m_title.setText(R.string.SETTINGS_CALL_DIVERTING);

		m_strCallingClass = this.getIntent().getStringExtra("_calling_class");

		titleLayout = (LinearLayout)findViewById(R.id.title_area); 
        titleLayout.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						finish();
					}
				}
				);

        mListItem = new ArrayList<CListItem>();
        mListview  = (ListView)this.findViewById(R.id.setting_call_wait_listview);

        CListItem item1 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_DIVERTING_ALL_VOICE), false);
        CListItem item2 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_DIVERTING_BUSY), false);
        CListItem item3 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_DIVERTING_NOREPLY), false);
        CListItem item4 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_DIVERTING_UNREACHABLE), false);
        CListItem item5 = new CListItem(getResources().getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATE_ALL), false);


        // The order of adds fixes each row's position, and onItemClick's switch relies on
        // positions 0 to 4 matching these five labels.
        mListItem.add(item1);
        mListItem.add(item2);
        mListItem.add(item3);
        mListItem.add(item4);
        mListItem.add(item5);


        mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);
        mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
				Intent intent = null;
				String str = null;

				// Rows 0 to 3 pass their position as the command string and their label as the
				// text; for example, tapping the busy row (pos 1) sends "1" and the busy label.
				switch(pos) {
				case 0:		intent = new Intent(CSettingsCallDivert.this, CSettingsCallActAndDeact.class);
							str = getResources().getString(R.string.SETTINGS_CALL_DIVERTING_ALL_VOICE); 	break;
				case 1:		intent = new Intent(CSettingsCallDivert.this, CSettingsCallActAndDeact.class);
							str = getResources().getString(R.string.SETTINGS_CALL_DIVERTING_BUSY);		break;
				case 2:		intent = new Intent(CSettingsCallDivert.this, CSettingsCallActAndDeact.class);
							str = getResources().getString(R.string.SETTINGS_CALL_DIVERTING_NOREPLY);	break;
				case 3:		intent = new Intent(CSettingsCallDivert.this, CSettingsCallActAndDeact.class);
							str = getResources().getString(R.string.SETTINGS_CALL_DIVERTING_UNREACHABLE); break;
				case 4:
					isDiactivateAllClicked = true;
					// The flag is static, so other screens can see that a divert deactivation is
					// being sent.
					CIndicator.mIsSendingDivertDeact = true;
					// The boolean reports only whether the request went out; the answer comes
					// later as the divert broadcast handled in m_BroadcastReceiver.
					boolean bRet = CAppMain.getCommRill().GetDivertStatus(CommRill.Divert_Type.Clear_Divert, CommRill.Divert_Sub_Type.Clear_All_Divert, "0000");
					// When the request is not sent, no progress dialog is shown and
					// isDiactivateAllClicked is cleared, so no later divert broadcast is
					// treated as this request's answer.
					if(bRet) showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
					else isDiactivateAllClicked = false;
					break;
				}
				// intent stays null for row 4, which sends its request directly and does not open
				// another screen.
				if(intent != null) {
					intent.putExtra("__call_restriction", "Call_Divert");
					intent.putExtra("__call_restriction_command", Integer.toString(pos));
					intent.putExtra("__call_restriction_text", str);
					startFullActivity(intent);
				}
			}});

		// Divert results, Bluetooth disconnects and app finish requests are the only actions this
		// screen reacts to.
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_SETTING_DIVERT_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy () {
		if(m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		// Dismisses any open progress dialog before the activity goes away, because the dialog was
		// created with this activity.
		closeProgressDialog2();
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {

		// A non-empty calling class takes the base class finish; otherwise this class's finish is
		// used.
		if(m_strCallingClass!=null && m_strCallingClass.length()>0) {
			super.finish();
		}
		else {
			finish();
		}
	}

	
	private void closeProgressDialog2() {
		if(mProgressDialog2 != null) {
			mProgressDialog2.dismiss();
			mProgressDialog2 = null;
		}
	}
	/**
	 * The new dialog is stored so that a later result, disconnect or onDestroy can dismiss it.
	 */
	private void showProgressMsg(int resid, String msg) {
		closeProgressDialog2();
		mProgressDialog2 = new CProgress2(this, msg, false, resid, true);
	}
	
	/**
	 * isSuccess is passed straight through to CNotiDialog, and the listener only logs the
	 * dismissal.
	 */
	private void showNotiMsg(String msg, boolean isSuccess) {
		closeProgressDialog2();
		CNotiDialog notiDialog = new CNotiDialog(this, msg, 2000, isSuccess);
        notiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
			}});
		notiDialog.show();
	}
	
	/**
	 * Callers pass image true for a success answer and false for a CME error text.
	 */
	private void showDialog(String msg, boolean image) {
		closeProgressDialog2();
		final CDailogChooseType notiDialog = new CDailogChooseType(this, null, msg, null, true, 6, image);
		notiDialog.show();
		notiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				arg0.dismiss();
			}});
		
		
	}

	@Override
	public void onClickHandler(final View view) {
		switch(view.getId()) {
			case R.id.setting_back:				finish();		break;
			default: break;
		}
	}
	
	private	BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context arg0, final Intent arg1) {
			CLogHelper.logd(TAG, "onReceive() getAction20 = "+arg1.getAction());
			// Both conditions must hold, so a divert broadcast from a request this screen did not
			// make is dropped.
			if("_kr.co.eltador.app.ACTION_SETTING_DIVERT_".equals(arg1.getAction()) && isDiactivateAllClicked) {
				// Cleared before the response is read, so only the first matching broadcast is
				// handled.
				isDiactivateAllClicked = false;
				DT_ap_03_network_services_0B_ccfc_02_in_02_resp nDT = (DT_ap_03_network_services_0B_ccfc_02_in_02_resp)arg1.getExtras().getParcelable("Data");
				// The message is built here for every answer but is sent only in the final else
				// branch.
				Message resultMsg = m_Handler.obtainMessage(STATE_CALL_DIVERT_RESULT, nDT);

				// True and CME answers open a dialog here, and that dialog's setup also closes the
				// progress dialog.
				CommRill.Response_Common_Type eType = nDT.getReturnValue();
				// Return values other than True and CME go to m_Handler, which shows the result
				// and closes the progress dialog.
				if(eType == CommRill.Response_Common_Type.True) {
					String str = getString(R.string.SETTINGS_CALL_DIVERTING_ALLCALL_DEACTIVATED);
					showDialog(str, true);
				}
				else if(eType == CommRill.Response_Common_Type.CME) {
					String str = CAppMain.getCommRill().getCmeString(nDT.getCmeError());
					showDialog(str, false);
				}
				else {
					m_Handler.sendMessage(resultMsg);
				}
			}
			else if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(arg1.getAction())) {
				// The disconnect goes through m_Handler, whose case BT_DISCONNECTED closes the progress
				// dialog before finishing.
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if(msg != null) m_Handler.sendMessage(msg);
			}
			else if("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(arg1.getAction())) {
				finish();
			}
		}
	};


	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * the views and dialogs.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if(msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);
				switch(msg.what) {

				// Bluetooth disconnected
				case CGlobalDef.BT_DISCONNECTED:
					CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
					closeProgressDialog2();
					finish();
					break;

				case CALLSETTING_ACTIVATE:
				case CALLSETTING_DEACTIVATE:
				case CALLSETTING_STATUS_ACT:
					{
						String str = getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED);
						showNotiMsg(str, true);
					}
					break;
				case STATE_CALL_DIVERT_RESULT:
					{	
					DT_ap_03_network_services_0B_ccfc_02_in_02_resp nDTDivert = (DT_ap_03_network_services_0B_ccfc_02_in_02_resp)msg.obj;
					// IsDivertOn fills this four-slot array, and only b[0] is read below.
					boolean b[] = new boolean[4];

					nDTDivert.IsDivertOn(b);

					// A False return value is read as a status report and is not treated as an
					// error.
					if( nDTDivert.getReturnValue() ==  CommRill.Response_Common_Type.False)
					{
						boolean b_b1 = b[0];
						String number = nDTDivert.getDivertNumber();
						// When b[0] is set, the activated text is shown with the divert number
						// appended after a space.
						if(b_b1)
						{									
				 	 		CLogHelper.logd(TAG, "+1, Divert, b_b1= "+b_b1+" number= "+number);
				 	 		
							String statusText = getString(R.string.SETTINGS_CALL_DIVERTING_ACTIVATED);
							showNotiMsg(statusText + " " + number, true);
						}	
						else 
						{
							CLogHelper.logd(TAG, "+2, Divert, b_b1= "+b_b1+" number= "+number);

							String statusText = getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED);
							showNotiMsg(statusText, true);

							// When the status is off, "0" is broadcast globally as the divert
							// status so other components can update their indicator.
							Intent	intent = new Intent("_kr.co.eltador.app.ACTION_ME_INDICATION_DIVERT");
					 	 	intent.putExtra("call_divert_status",  "0");
					 	 	sendBroadcast(intent);
						}
					}
					else if( nDTDivert.getReturnValue() ==  CommRill.Response_Common_Type.CME)
					{
						String error ="";
						error = CAppMain.getCommRill().getCmeString(nDTDivert.getCmeError());

						showNotiMsg(error, false);
						CLogHelper.loge(TAG, "+3,Divert error = "+error);

					}
					else {
						CLogHelper.loge(TAG, "!!!! Done!!! -- STATE_CALL_DIVERT_RESULT !!!!");
					}

					// Runs after every branch, including an unrecognized return value, so the
					// progress dialog never stays open after a result.
					closeProgressDialog2();
					break;
					}
				}
			}
		}
	};
}
