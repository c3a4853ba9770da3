/*
 * Shows the satellite phone's device information: app version, firmware version, model and IMEI,
 * plus a vendor link and a licenses page. The three device values come from a chain of requests
 * through the shared CommRill. onCreate asks for the revision. Each reply arrives as a broadcast,
 * which LocalReceiver turns into a Handler message. m_Handler then fills in a field and sends the
 * next request: revision, then model, then IMEI. A progress dialog stays up until the IMEI reply
 * arrives or a CME error stops the chain. A Bluetooth disconnect or an app-finish broadcast closes
 * the screen.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_IMEI;
import kr.co.eltador.satphone.parceldata.DT_Revision_ID;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_05_ggmm_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsDevInfo extends CActivity {
	private static final String TAG = "CSettingsDevInfo";

	private LinearLayout titleLayout = null;
	private TextView open_source_licenses = null;
	private TextView url = null;
	private TextView appver = null;
	private TextView fwver = null;
	private TextView imei = null;
	private TextView model = null;
	/**
	 * Taken from the "_calling_class" extra. Only whether it is non-empty matters, in
	 * onBackPressed.
	 */
	private String m_strCallingClass = null;
	/**
	 * Shown at the end of onCreate. It is dismissed and nulled on the first CME error, on the IMEI
	 * reply, or in onDestroy. The null checks make a later second dismissal a no-op.
	 */
	private CProgress progressDialog = null;

	// Message type
	public static final int MSG_GGMM = 1;
	public static final int MSG_GGMR = 2;
	public static final int MSG_GGSN = 3;
	
	/**
	 * The last reply of each kind, cast from msg.obj in m_Handler. Each new message of the same
	 * kind overwrites it.
	 */
	private DT_ap_08_sat_05_ggmm_in_02_resp ggmm=null;
	private DT_Revision_ID ggmr=null;
	private DT_IMEI ggsn=null;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		CLogHelper.logf(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_devinfo);

		titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		open_source_licenses = (TextView) findViewById(R.id.open_source_licenses);
		open_source_licenses.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(CSettingsDevInfo.this, CSettingsLicenses.class);
				if (intent != null)
					startFullActivity(intent);

			}
		});

		url = (TextView) findViewById(R.id.url);
		// Below API N the one-argument fromHtml is used. From N on, the flags overload with 0 is
		// used and the link is wrapped in a blue font tag.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
	        url.setText(Html.fromHtml("<a href = \"http://www.vendor.example/mobile\">www.vendor.example/mobile"));
	    } else {
	        url.setText(Html.fromHtml("<font color='#0000FF'><a href = \"http://www.vendor.example/mobile\">www.vendor.example/mobile</font>",0));
	    }
		// LinkMovementMethod makes the anchor in the spanned text respond to taps.
		url.setMovementMethod(LinkMovementMethod.getInstance());

		// call app ver
		appver = (TextView) findViewById(R.id.appver);
		appver.setText(Utility.getVersionName(this));

		imei = (TextView) findViewById(R.id.imei);

		fwver = (TextView) findViewById(R.id.fwver);

		model = (TextView) findViewById(R.id.model);

		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		// First request of the chain revision, model, IMEI. The other two requests are sent only
		// from m_Handler when the previous reply succeeds.
		CAppMain.getCommRill().GetGGMR(null);

		// Broad cast Receiver
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_GGMM");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_SAT_REVISION_ID_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_SAT_IMEI_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		// Routes the three reply actions and the two close actions to LocalReceiver. onDestroy
		// unregisters it.
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
		progressDialog = new CProgress(this, null, getString(R.string.loading));
		progressDialog.show();
	}

	@Override
	public void onBackPressed() {
		CLogHelper.logf(TAG, "onBackPressed");
		// With a non-empty calling-class extra, super.finish() is called directly. Otherwise
		// finish() is called through normal dispatch.
		if (m_strCallingClass != null && m_strCallingClass.length()>0 ){
			super.finish();
		}else{
			finish();
		}

	}
	
	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		}
	}
	
	// set broadcast receiver
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        // Reply actions wrap the Parcelable "Data" extra as msg.obj under the matching MSG_ code,
        // for m_Handler to cast. The close actions finish the activity at once and leave msg null.
        public void onReceive(Context context, Intent intent) {
        	CLogHelper.logi(TAG,"receive.. BrocastReceiver = " + intent.getAction());
            Message msg = null;
            if(intent.getAction().equals("_kr.co.eltador.app.ACTION_SAT_REVISION_ID_")) {
    			msg = m_Handler.obtainMessage(MSG_GGMR, intent.getParcelableExtra("Data"));
            }else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_GGMM")) {
    			msg = m_Handler.obtainMessage(MSG_GGMM, intent.getParcelableExtra("Data"));
    		}else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_SAT_IMEI_")) {
    			msg = m_Handler.obtainMessage(MSG_GGSN, intent.getParcelableExtra("Data"));
            }else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {   
            	CLogHelper.logd(TAG,"get ACTION_APP_FINISH");
            	finish();
    		}else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {   
            	CLogHelper.logd(TAG,"get ACTION_BT_DISCONNECTED");
            	finish();
    		}
            // msg is non-null only for the three reply actions. Other actions send nothing.
            if (msg != null) m_Handler.sendMessage(msg);
        }
    };
    
    // onDestroy
    @Override
    protected void onDestroy() {
        // Covers the case where the screen closes before the chain ends, for example on a
        // disconnect broadcast, so the progress dialog does not outlive the activity.
        if (progressDialog!= null) {
        	progressDialog.dismiss();
        	progressDialog = null;
		}
        if (LocalReceiver!= null) {
        	unregisterReceiver(LocalReceiver);
        	LocalReceiver = null;
		}
        super.onDestroy();
    }
    
    // handler define
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg != null) {                  	
            	CLogHelper.logd(TAG,"handleMessage() what = " + msg.what + " Object = " + msg.obj);
                switch(msg.what){
					case MSG_GGMM:
						ggmm = (DT_ap_08_sat_05_ggmm_in_02_resp)msg.obj;				
						// The model reply can arrive as several messages. Not_end carries the
						// model text. End_of_data marks the end and starts the IMEI request. A
						// type not listed here does nothing, and the chain waits.
						switch (ggmm.getEndofdataType()) {
							case End_of_data:	// read_IMEI --> GetGGSN 시작
								CAppMain.getCommRill().GetGGSN(null);
								break;
								
							// A CME error ends the chain here. The IMEI is never requested and the
							// progress dialog is closed before the error notice.
							case CME_Error:						
								if (progressDialog!= null) {
						        	progressDialog.dismiss();
						        	progressDialog = null;
								}
								showNotiMsg(CAppMain.getCommRill().getCmeString(ggmm.getCmeError()));
								break;
							case Not_end:
								model.setText(ggmm.getModel());
								break;
						}				
						break;

					case MSG_GGMR:
						ggmr = (DT_Revision_ID)msg.obj;
						
						// On a revision error the model request is skipped, so the rest of the
						// chain never runs.
						if(ggmr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
							if (progressDialog!= null) {
					        	progressDialog.dismiss();
					        	progressDialog = null;
							}
							showNotiMsg(CAppMain.getCommRill().getCmeString(ggmr.getCmeError()));
							break;
						}

						// The version string is comma-separated, and the second field is shown as
						// the firmware version. For example, "A1,B2,C3" shows "B2".
						String[] versions = ggmr.getVersion().split(",");
						fwver.setText(versions[1]);						
						CAppMain.getCommRill().GetGGMM(null);
						break;

                    case MSG_GGSN:
                    	// The IMEI reply is the last step. The progress dialog is closed whether
                    	// it carries the IMEI or an error.
                    	if (progressDialog!= null) {
				        	progressDialog.dismiss();
				        	progressDialog = null;
						}
                    	ggsn = (DT_IMEI)msg.obj;

                    	if(ggsn.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
							showNotiMsg(CAppMain.getCommRill().getCmeString(ggsn.getCmeError()));
							break;
						} 
                    	
						imei.setText(ggsn.getImei());						
                    	break;                                    	
                }
            }
        }
    };

    /**
     * Shows message in a CNotiDialog built with 2000 and false. When that dialog is dismissed, the
     * result code is set to 1.
     */
    private void showNotiMsg(String message) {
		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsDevInfo.this, message, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				setResult(1);
			}
		});
		mCNotiDialog.show();
	}
}
