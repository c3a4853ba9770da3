/*
 * Keeps a row of status icons on the host Activity in step with broadcasts from the phone's modem
 * layer. The constructor registers this object as a receiver. getView then binds the row's
 * ImageViews and paints every icon once. onReceive copies each payload into static state fields
 * and posts an UPDATE_INDICATOR_* code to m_Indicator_Handler, whose handleMessage calls the
 * matching updateIcon_ method. Most updateIcon_ methods look up a missing view again and, if it is
 * still absent, repost their code to retry after INDICATOR_DELAYTIME. The state is static, so a
 * screen created later shows the last values any instance received, and three click listeners
 * route taps on the SMS, voice and notification views to message screens by broadcast.
 */
package kr.co.eltador.satphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.home.CHomeMain;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.satphone.message.CMessageMain;
import kr.co.eltador.satphone.message.CMessageMain_Call;
import kr.co.eltador.satphone.message.CMessageState;
import kr.co.eltador.satphone.message.CSendReceiveMessage;
import kr.co.eltador.satphone.parceldata.DT_Gps_Fixrequire;
import kr.co.eltador.satphone.parceldata.DT_Indi_Alert_Signal_Value;
import kr.co.eltador.satphone.parceldata.DT_Indicator_Control;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_0B_ccfc_02_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.satphone.parceldata.DT_ap_07_gmprs_0d_cgconnect_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_1B_connect_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_08_sat_20_calling_in_03_noti;
import kr.co.eltador.satphone.phone.CIncomingCallsActivity;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.satphone.phone.TwelveKeyDialer;
import kr.co.eltador.satphone.settings.CSettingsMain;
import kr.co.eltador.util.FileUtils;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Acts as a BroadcastReceiver for the app's indicator actions; which actions actually arrive is
 * decided by the CIndicatorIntentFilter built in the constructor.
 */
public class CIndicator extends BroadcastReceiver
{
	/**
	 * Values held in mGmprsState, not numbered in state order; updateIcon_Gmprs maps ATTACH and
	 * SUSPEND to the crossed G image, CONNECT and RESUME to the active G image, and DETTACH hides
	 * the icon.
	 */
	public static final int GMPRS_ATTACH = 1;
	public static final int GMPRS_CONNECT = 3;
	public static final int GMPRS_DETTACH = 2;
	public static final int GMPRS_RESUME = 4;
	public static final int GMPRS_SUSPEND = 5;
	/**
	 * Extra key carrying the headset state int copied into mClciState; a missing extra reads as 0,
	 * which hides the headset icon.
	 */
	public static final String INDCATOR_CECI_STATE = "INDCATOR_CECI_STATE";
	public static final String INDICATOR_SMS_CBC_CMT_STATE = "INDICATOR_SMS_CBC_CMT_STATE";
	/**
	 * Extra key carrying the charge state int copied into mCbcsState; a missing extra reads as 0,
	 * the not-charging case.
	 */
	public static final String INDICATOR_CBCS_STATE = "INDICATOR_CBCS_STATE";
	/**
	 * Message codes for m_Indicator_Handler, each selecting one updateIcon_ method;
	 * HANDLE_MSG_INFO_MSG, UPDATE_INDICATOR_MISSED_CALL and HANDLE_MSG_ANIMATION continue the
	 * numbering at 16, 17 and 18 further down, so new codes must avoid those values.
	 */
	public static final int UPDATE_INDICATOR_INFO = 0;
	public static final int UPDATE_INDICATOR_SAT = 1;
	public static final int UPDATE_INDICATOR_SIGNAL = 2;
	public static final int UPDATE_INDICATOR_CALL = 3;
	public static final int UPDATE_INDICATOR_MUTE = 4;
	public static final int UPDATE_INDICATOR_SMS = 5;
	public static final int UPDATE_INDICATOR_BLUETOOTH = 6;
	public static final int UPDATE_INDICATOR_BAT = 7;
	public static final int UPDATE_INDICATOR_DIVERT = 8;
	public static final int UPDATE_INDICATOR_ALERT_SIGNAL = 9;
	public static final int UPDATE_INDICATOR_CBCS_STATE = 10;
	public static final int UPDATE_INDICATOR_GPS = 11;
	public static final int UPDATE_INDICATOR_CLCI_STATE = 12;
	public static final int UPDATE_INDICATOR_SMS_CBC_CMT_STATE = 13;
	public static final int UPDATE_INDICATOR_GMPRS = 14;
	/**
	 * Repaints every icon through updateIcon_All; used after a Bluetooth disconnect reset and on
	 * an explicit refresh request.
	 */
	public static final int UPDATE_INDICATOR_ALL = 15;
	private final static boolean INDICATOR_DEBUG = false;
	private static final String TAG = "CIndicator";

	/**
	 * Network type from the roam indication; updateIcon_SAT treats 5 as roaming and 6 as weak and
	 * handles every other value as a plain satellite link. Starts at 2 and is set back to 2 on
	 * Bluetooth disconnect.
	 */
	public static int mSatTypeState = 2;
	/**
	 * Signal bars; 1 to 5 select ic_signal_lv01 to lv05, and updateIcon_Signal hides the icon for
	 * any other value, including the initial 6.
	 */
	public static int mSignalState = 6;
	/**
	 * 0 hides the call icon, 1 shows active, 2 ciphering and 3 the lock image; other values leave
	 * the icon as it was.
	 */
	public static int mCallState = 0;
	/**
	 * Shares one ImageView with the missed-call image; 1 puts the mute image there.
	 */
	public static int mMuteState = 0;
	/**
	 * 0 hides the SMS icon and 1 shows it, unless the chat open on screen belongs to the sender in
	 * mSmsReceiverNumber.
	 */
	public static int mMsgState = 0;
	public static int mInfoMsgState = 0;
	/**
	 * 0 to 5 select a battery image; the initial -1 matches no case, so the view keeps its layout
	 * image until a real level arrives.
	 */
	public static int mBatteryLevel = -1;
	public static boolean mConnected = false;
	public static boolean mIsDivert = false;
	/**
	 * Set before a divert query, activation or deactivation goes out; the ACTION_SETTING_DIVERT_
	 * branch uses them to read the response and clears the one it consumed, or all three on error.
	 */
	public static boolean mIsSendingDivertStatus = false;
	public static boolean mIsSendingDivertAct = false;
	public static boolean mIsSendingDivertDeact = false;
	/**
	 * Sender of the last received SMS, compared with the chat on screen before the SMS icon is
	 * shown.
	 */
	public static String mSmsReceiverNumber = null;

	public static int mGmprsState = GMPRS_DETTACH;
	/**
	 * Missed-call flag from the last notification broadcast; updateIcon_MissedCall also consults a
	 * stored preference, so either source can show the icon.
	 */
	public static boolean mExistMissedCall = false;
	/**
	 * Last storage-full state sent to the modem; starts false, so the first send happens only once
	 * storage reports full.
	 */
	public static boolean mIsFullMemory = false;
	/**
	 * Alert signal strength, scaled by updateIcon_ALERT_SIGNAL on the assumption of a 0 to 14
	 * range.
	 */
	public static int mAlertSignalState = 0;
	/**
	 * True while a GPS fix is requested; each repaint in that state swaps the GPS image.
	 */
	public static boolean mIsGpsFixRequire = false;

	/**
	 * Retry delay in milliseconds for updates whose view is not yet found.
	 */
	public static final int INDICATOR_DELAYTIME = 100;

	/**
	 * Charge state: 0 not charging, 1 charging, 2 complete; updateIcon_Battery leaves the image
	 * alone in state 2.
	 */
	public static int mCbcsState = 0;
	/**
	 * Any non-zero value shows the headset icon.
	 */
	public static int mClciState = 0;

	/**
	 * 1 shows the voice mail icon and 0 hides it; other values leave it unchanged.
	 */
	public static int mVoiceMailState = 0;

	/**
	 * Only written to the satellite log lines.
	 */
	public static String mStrName = "";

	/**
	 * Must be an Activity, since every view lookup casts it and calls findViewById.
	 */
	private Context m_Context = null;
	ImageView mImgIndicatorSat = null;
	/**
	 * Views are cached lazily; null means the view has not been found yet, and the update methods
	 * retry the lookup before painting.
	 */
	ImageView mImgIndicatorNetworkState = null;
	ImageView mImgIndicatorSignal = null;
	ImageView mImgIndicatorAlert = null;
	ImageView mImgIndicatorGps = null;
	ImageView mImgIndicatorCall = null;
	ImageView mImgIndicatorSms = null;
	ImageView mImgIndicatorVoice = null;
	ImageView mImgIndicatorSmsFull = null;
	ImageView mImgIndicatorSmsInfo = null;
	ImageView mImgIndicatorHeadset = null;
	ImageView mImgIndicatorGmprs = null;
	ImageView mImgIndicatorDivert = null;
	ImageView mImgIndicatorBattery = null;
	ImageView mImgIndicatorBatteryCarge = null;
	/**
	 * One slot shared by the missed-call and mute images; the later of updateIcon_Mute and
	 * updateIcon_MissedCall decides what it shows.
	 */
	ImageView mImgIndicatorMissedCallNMute = null;
	/**
	 * Tapping this area opens the message whose row id was stored in m_MsgId by the last animation
	 * broadcast.
	 */
	LinearLayout mLlNotificationSms = null;
	ViewFlipper mFlipper = null;
	ImageView mNotiImg = null;

	/**
	 * The host Activity's layout must already be set. Field initializers, including the handler
	 * and click listeners, run before this body, so getView can attach the listeners and the
	 * handler can take messages from the moment the receiver is registered.
	 */
	public CIndicator(Context aContext)
	{
		m_Context = aContext;
		CIndicatorIntentFilter mCIndicatorIntentFilter = new CIndicatorIntentFilter();
		// Registration comes before view binding; an early broadcast only changes static state and
		// posts to the handler, which paints once views exist.
		Utility.registerLocalReceiver(m_Context, this, mCIndicatorIntentFilter);
		getView();
	}

	/**
	 * Class name of the Activity whose indicator reacts to notification animation broadcasts;
	 * instances hosted elsewhere drop them.
	 */
	private static String className = "";

	public static void setClassName(String tmpClassName)
	{
		className = tmpClassName;
	}

	/**
	 * Undoes the constructor's registration by calling unregisterReceiver on the host context.
	 */
	public void unregiReceiver()
	{
		m_Context.unregisterReceiver(this);
	}

	/**
	 * Fills in only views that are still null, so a repeat call just closes gaps; click listeners
	 * are attached the first time the SMS, voice and notification views are bound.
	 */
	public void getView()
	{
		if (mImgIndicatorNetworkState == null)
		{
			mImgIndicatorNetworkState = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_network_state);
		}

		if (mImgIndicatorSignal == null)
		{
			mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
		}

		if (mImgIndicatorAlert == null)
		{
			mImgIndicatorAlert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_alert);
		}

		if (mImgIndicatorGps == null)
		{
			mImgIndicatorGps = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_GPS);
		}

		if (mImgIndicatorCall == null)
		{
			mImgIndicatorCall = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_Call);
		}

		if (mImgIndicatorMissedCallNMute == null)
		{
			mImgIndicatorMissedCallNMute = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_missed_call);
		}

		if (mImgIndicatorSms == null)
		{
			mImgIndicatorSms = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms);
			mImgIndicatorSms.setOnClickListener(m_SmsOnClickListener);
		}

		if (mImgIndicatorVoice == null)
		{
			mImgIndicatorVoice = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_voice);
			mImgIndicatorVoice.setOnClickListener(m_VoiceOnClickListener);
		}

		if (mImgIndicatorSmsFull == null)
		{
			mImgIndicatorSmsFull = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms_full);
		}

		if (mImgIndicatorSmsInfo == null)
		{
			mImgIndicatorSmsInfo = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms_info);
		}

		if (mImgIndicatorHeadset == null)
		{
			mImgIndicatorHeadset = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_headset);
		}

		if (mImgIndicatorGmprs == null)
		{
			mImgIndicatorGmprs = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_gmp);
		}

		if (mImgIndicatorDivert == null)
		{
			mImgIndicatorDivert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_divert);
		}

		if (mImgIndicatorBattery == null)
		{
			mImgIndicatorBattery = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery);
		}
		if (mImgIndicatorBatteryCarge == null)
		{
			mImgIndicatorBatteryCarge = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery_charge);
		}
		if (mLlNotificationSms == null)
		{
			mLlNotificationSms = (LinearLayout) ((Activity) m_Context).findViewById(R.id.message_noti_area);
			// The notification image is looked up inside the notification area rather than the
			// whole Activity.
			mNotiImg = (ImageView) mLlNotificationSms.findViewById(R.id.img_noti);
			mLlNotificationSms.setOnClickListener(m_linearLayoutOnClickListener);
		}
		if (mFlipper == null)
		{
			mFlipper = (ViewFlipper) ((Activity) m_Context).findViewById(R.id.flipper);
		}
		
		// Paints every icon from the static state at once, so a new screen matches the current
		// status without waiting for a broadcast.
		updateIcon_All();
	}
	
	/**
	 * The order matters. updateIcon_SAT runs before updateIcon_Signal and updateIcon_ALERT_SIGNAL,
	 * so those two set the final signal and alert layout. updateIcon_Battery_State follows
	 * updateIcon_Battery and sets the full image when charging is complete. updateIcon_MissedCall
	 * follows updateIcon_Mute, so a missed call replaces the mute image in their shared slot.
	 */
	public void updateIcon_All(){
		updateIcon_SAT();
		updateIcon_Signal();
		updateIcon_Call();
		updateIcon_Mute();
		updateIcon_SMS();
		updateIcon_DIVERT();
		updateIcon_BT();
		updateIcon_Battery();
		updateIcon_ALERT_SIGNAL();
		updateIcon_EERSET();
		updateIcon_Battery_State();
		updateIcon_Voice();
		updateIcon_GPS();
		updateIcon_Gmprs();
		updateIcon_InfoSms();
		updateIcon_MissedCall();
		updateIcon_SmsFull();
	}
	
	/**
	 * Needs the network-state, alert and signal views together; if any of them is missing after a
	 * fresh lookup, it reposts UPDATE_INDICATOR_SAT and paints nothing this time.
	 */
	private void updateIcon_SAT()
	{
		if (mImgIndicatorNetworkState == null)
		{
			mImgIndicatorNetworkState = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_network_state);
		}
		if (mImgIndicatorAlert == null)
		{
			mImgIndicatorAlert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_alert);
		}
		if (mImgIndicatorSignal == null)
		{
			mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
		}
		if (mImgIndicatorNetworkState == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else if (mImgIndicatorAlert == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else if (mImgIndicatorSignal == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			CLogHelper.logi("satType", String.format("type : %d name : %s", mSatTypeState, mStrName));
			// 5: roaming, 6: weak (alert signal shown instead)
			if (mSatTypeState == 5)
			{
				mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_satellite_roaming);
				mImgIndicatorAlert.setVisibility(View.INVISIBLE);
				mImgIndicatorNetworkState.setVisibility(View.VISIBLE);
				mImgIndicatorSignal.setVisibility(View.VISIBLE);
			}
			else if (mSatTypeState == 5 || mSatTypeState == 6)
			{
				// Weak link (6): the network and signal views are hidden and the alert view takes
				// their place; updateIcon_ALERT_SIGNAL sets its image.
				if (mSatTypeState == 6)
				{
					mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_alert_0);
					mImgIndicatorNetworkState.setVisibility(View.INVISIBLE);
					mImgIndicatorSignal.setVisibility(View.INVISIBLE);
					mImgIndicatorAlert.setVisibility(View.VISIBLE);

				}
			}
			else
			{
				// Any other type, such as the initial 2, shows the plain satellite image; here the
				// signal view is hidden only for mSignalState 0, and updateIcon_Signal later sets
				// the bar image or hides it for out-of-range values.
				mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_satellite);
				mImgIndicatorAlert.setVisibility(View.INVISIBLE);
				mImgIndicatorNetworkState.setVisibility(View.VISIBLE);
				if (mSignalState == 0)
				{
					mImgIndicatorSignal.setVisibility(View.INVISIBLE);
				}
				else
				{
					mImgIndicatorSignal.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Acts only while the type is weak (6); for any other type this method changes nothing, so the
	 * alert view keeps whatever updateIcon_SAT left.
	 */
	private void updateIcon_ALERT_SIGNAL()
	{
		if (mImgIndicatorNetworkState == null)
		{
			mImgIndicatorNetworkState = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_network_state);
		}
		if (mImgIndicatorAlert == null)
		{
			mImgIndicatorAlert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_alert);
		}
		if (mImgIndicatorSignal == null)
		{
			mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
		}
		if (mImgIndicatorNetworkState == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALERT_SIGNAL);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else if (mImgIndicatorAlert == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALERT_SIGNAL);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else if (mImgIndicatorSignal == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALERT_SIGNAL);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			CLogHelper.logi("alertSignal", "indicater updateIcon_ALERT_SIGNAL");
			CLogHelper.logi("satType", String.format("type : %d name : %s", mSatTypeState, mStrName));
			if (mSatTypeState == 6)
			{
				int resourceId = 0;
				mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_alert_1);
				mImgIndicatorNetworkState.setVisibility(View.INVISIBLE);
				mImgIndicatorSignal.setVisibility(View.INVISIBLE);
				mImgIndicatorAlert.setVisibility(View.VISIBLE);
				// scale the alert signal (0~14) to a percentage, one icon step per 20%
				int level = (mAlertSignalState * 100 / 14) / 20;
				int mod = (mAlertSignalState * 100 / 14) % 20;
				// A non-zero remainder below 20 percent still shows one step. Values 1 and 2 give
				// 7 and 14 percent, level 0, and are raised to 1, so only 0 shows alert_0.
				if (level <= 0 && mod > 0)
				{
					level = 1;
				}
				else if (level < 1)
				{
					level = 0;
				}

				if (level == 0)
				{
					resourceId = R.drawable.img_indicator_alert_0;
				}
				else if (level == 1)
				{
					resourceId = R.drawable.img_indicator_alert_1;
				}
				else if (level == 2)
				{
					resourceId = R.drawable.img_indicator_alert_2;
				}
				else if (level == 3)
				{
					resourceId = R.drawable.img_indicator_alert_3;
				}
				else if (level == 4)
				{
					resourceId = R.drawable.img_indicator_alert_4;
				}
				else
				{
					resourceId = R.drawable.img_indicator_alert_5;
				}

				mImgIndicatorAlert.setImageResource(resourceId);
			}
		}
	}

	/**
	 * When the type is weak (6) and a signal of 1 or more arrives, the row is switched back from
	 * the alert view to the satellite and signal views first. This way a recovering signal undoes
	 * the weak layout without waiting for a new type indication.
	 */
	private void updateIcon_Signal()
	{
		if (mImgIndicatorSignal == null)
		{
			mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
		}
		if (mImgIndicatorSignal == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SIGNAL);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			if (mSatTypeState == 6)
			{
				if (mSignalState >= 1)
				{
					if (mImgIndicatorNetworkState != null && mImgIndicatorAlert != null && mImgIndicatorSignal != null)
					{
						mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_satellite);
						mImgIndicatorAlert.setVisibility(View.INVISIBLE);
						mImgIndicatorNetworkState.setVisibility(View.VISIBLE);
						mImgIndicatorSignal.setVisibility(View.VISIBLE);
					}
				}
			}
			CLogHelper.logi("satType", String.format("type : %d signal : %d", mSatTypeState, mSignalState));
			if (mSignalState == 1)
			{
				if (mImgIndicatorSignal != null)
				{
					mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv01);
					mImgIndicatorSignal.setVisibility(View.VISIBLE);
				}
			}
			else if (mSignalState == 2)
			{
				if (mImgIndicatorSignal != null)
				{
					mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv02);
					mImgIndicatorSignal.setVisibility(View.VISIBLE);
				}
			}
			else if (mSignalState == 3)
			{
				if (mImgIndicatorSignal != null)
				{
					mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv03);
					mImgIndicatorSignal.setVisibility(View.VISIBLE);
				}
			}
			else if (mSignalState == 4)
			{
				if (mImgIndicatorSignal != null)
				{
					mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv04);
					mImgIndicatorSignal.setVisibility(View.VISIBLE);
				}
			}
			else if (mSignalState == 5)
			{
				if (mImgIndicatorSignal != null)
				{
					mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv05);
					mImgIndicatorSignal.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (mImgIndicatorSignal != null)
				{
					mImgIndicatorSignal.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void updateIcon_Call()
	{
		if (mImgIndicatorCall == null)
		{
			mImgIndicatorCall = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_Call);
		}

		if (mImgIndicatorCall == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CALL);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			// Values above 3 fall through every branch and leave the call icon as it was.
			if (mCallState == 0)
			{
				if (mImgIndicatorCall != null)
				{
					mImgIndicatorCall.setVisibility(View.INVISIBLE);
				}
			}
			else if (mCallState == 1)
			{
				if (mImgIndicatorCall != null)
				{
					mImgIndicatorCall.setImageResource(R.drawable.ic_call_active);
					mImgIndicatorCall.setVisibility(View.VISIBLE);
				}

			}
			else if (mCallState == 2)
			{
				if (mImgIndicatorCall != null)
				{
					mImgIndicatorCall.setImageResource(R.drawable.ic_call_ciphering);
					mImgIndicatorCall.setVisibility(View.VISIBLE);
				}
			}
			else if (mCallState == 3)
			{
				if (mImgIndicatorCall != null)
				{
					mImgIndicatorCall.setImageResource(R.drawable.ic_lock);
					mImgIndicatorCall.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows the missed-call image when either the broadcast flag or the stored preference says a
	 * missed call exists. With both false it hides the shared slot only while not muted, so a mute
	 * image stays.
	 */
	private void updateIcon_MissedCall()
	{
		if (mImgIndicatorMissedCallNMute == null)
		{
			mImgIndicatorMissedCallNMute = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_missed_call);
		}
		if (mImgIndicatorMissedCallNMute == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MISSED_CALL);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			CLogHelper.logd(TAG, "  mMsgState = " + mMsgState);
			// The preference is read on every repaint, so a value stored by other screens takes
			// effect without a broadcast.
			boolean prefIsExistMissedCall = m_Context.getSharedPreferences("sat_pref",
			        Context.MODE_PRIVATE).getBoolean("is_exist_missed_call", false);
			if (!mExistMissedCall)
			{
				if (!prefIsExistMissedCall)
				{
					if (mMuteState == 0)
					{
						mImgIndicatorMissedCallNMute.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					if (prefIsExistMissedCall)
					{
						mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_missed_call);
						mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				if (mExistMissedCall)
				{
					mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_missed_call);
					mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * When not muted, hides the shared slot and shows the missed-call image again if the stored
	 * preference reports one; when muted (1), puts the mute image there. Only the preference, not
	 * mExistMissedCall, is consulted here.
	 */
	private void updateIcon_Mute()
	{
		if (mImgIndicatorMissedCallNMute == null)
		{
			mImgIndicatorMissedCallNMute = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_mute);
		}

		if (mImgIndicatorCall == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MUTE);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			boolean prefIsExistMissedCall = m_Context.getSharedPreferences("sat_pref",
			        Context.MODE_PRIVATE).getBoolean("is_exist_missed_call", false);

			if (mMuteState == 0)
			{
				if (mImgIndicatorMissedCallNMute != null)
				{
					mImgIndicatorMissedCallNMute.setVisibility(View.INVISIBLE);
					if (prefIsExistMissedCall)
					{
						mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_missed_call);
						mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
					}
				}
			}
			else if (mMuteState == 1)
			{
				if (mImgIndicatorMissedCallNMute != null)
				{
					if (mImgIndicatorMissedCallNMute.getVisibility() == View.VISIBLE)
					{
						mImgIndicatorMissedCallNMute.setVisibility(View.INVISIBLE);
					}
					mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_call_mute);
					mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows the SMS icon for state 1 and hides it for 0; other states leave it unchanged.
	 */
	private void updateIcon_SMS()
	{
		if (mImgIndicatorSms == null)
		{
			mImgIndicatorSms = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms);
			if (mImgIndicatorSms != null)
			{
				mImgIndicatorSms.setOnClickListener(m_SmsOnClickListener);
			}
		}
		if (mImgIndicatorSms == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			CLogHelper.logd(TAG, "  mMsgState = " + mMsgState);
			/**
			 * 채팅창에서 같은 번호의 SMS 수신시 아이콘 보여주지 않는다.
			 */
			if (mMsgState == 0)
			{
				mImgIndicatorSms.setVisibility(View.INVISIBLE);
			}
			else if (mMsgState == 1)
			{
				// When the chat on screen matches the sender, the icon is left as it is, neither
				// shown nor hidden.
				boolean bRet = CMessageState.equalMessageStateAndNumber(mSmsReceiverNumber);
				if (bRet)
				{
					CLogHelper.logd(TAG, "Not Display SMS icon in Chatting sms and Same Rx Number= "
					        + mSmsReceiverNumber);
				}
				else
				{
					mImgIndicatorSms.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Public and returning the state, unlike the other updates, and without a handler retry, so
	 * mImgIndicatorSmsFull must already be bound when it runs.
	 */
	public boolean updateIcon_SmsFull()
	{
		boolean isSmsFull = FileUtils.getSmsFullState();

		// Sending only on a change keeps repeated repaints from resending the same state; the
		// value goes to the modem as one byte, 1 for full and 0 otherwise.
		if (mIsFullMemory != isSmsFull)
		{
			mIsFullMemory = isSmsFull;
			int value = (mIsFullMemory == true ? 1 : 0);

			byte[] sendData =
			{ (byte) value };
			CAppMain.getCommRill().SetSMSF(sendData);
		}

		if (mIsFullMemory)
		{
			mImgIndicatorSmsFull.setVisibility(View.VISIBLE);
		}
		else
		{
			mImgIndicatorSmsFull.setVisibility(View.INVISIBLE);
		}
		return mIsFullMemory;
	}

	private void updateIcon_DIVERT()
	{
		if (mImgIndicatorDivert == null)
		{
			mImgIndicatorDivert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_divert);
		}

		if (mImgIndicatorDivert == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_DIVERT);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			if (mIsDivert)
			{
				mImgIndicatorDivert.setVisibility(View.VISIBLE);
			}
			else
			{
				mImgIndicatorDivert.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Headset icon from mClciState; the retry code UPDATE_INDICATOR_CLCI_STATE is mapped back to
	 * this method by handleMessage.
	 */
	private void updateIcon_EERSET()
	{
		if (mImgIndicatorHeadset == null)
		{
			mImgIndicatorHeadset = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_headset);
		}

		if (mImgIndicatorHeadset == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CLCI_STATE);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			if (mClciState == 0)
			{
				mImgIndicatorHeadset.setVisibility(View.INVISIBLE);
			}
			else
			{
				mImgIndicatorHeadset.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateIcon_BT()
	{
	}

	/**
	 * Level 0 shows the caution image and 1 to 5 show lv02 to lv06; any other level keeps the
	 * current image. The view is made visible in every case.
	 */
	private void updateIcon_Battery()
	{
		if (mImgIndicatorBattery == null)
		{
			mImgIndicatorBattery = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery);
		}

		if (mImgIndicatorBattery == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_BAT);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			mImgIndicatorBattery.setVisibility(View.VISIBLE);

			// Charge complete: the full image is set by updateIcon_Battery_State, so this method
			// must not overwrite it.
			if (mCbcsState == 2)
			{
				// 충전종료 아이콘은 updateIcon_Battery_State 에서 설정
			}
			else
			{
				switch (mBatteryLevel)
				{
				case 0:
					if (mImgIndicatorBattery != null)
					{
						mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_cau);

					}
					break;
				case 1:
					if (mImgIndicatorBattery != null)
					{
						mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv02);

					}
					break;
				case 2:
					if (mImgIndicatorBattery != null)
					{
						mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv03);

					}
					break;
				case 3:
					if (mImgIndicatorBattery != null)
					{
						mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv04);

					}
					break;
				case 4:
					if (mImgIndicatorBattery != null)
					{
						mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv05);

					}
					break;
				case 5:
					if (mImgIndicatorBattery != null)
					{
						mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv06);

					}
					break;
				}

			}
		}
	}

	/**
	 * Applies mCbcsState. States 0 and 1 repaint the level through updateIcon_Battery and hide or
	 * show the charge overlay, 2 sets the full image and hides the overlay, and any other value
	 * only hides the overlay.
	 */
	private void updateIcon_Battery_State()
	{
		if (mImgIndicatorBattery == null)
		{
			mImgIndicatorBattery = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery);
		}

		if (mImgIndicatorCall == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			mImgIndicatorBattery.setVisibility(View.VISIBLE);

			CLogHelper.logi("battery", String.format("level :%d", mBatteryLevel));

			switch (mCbcsState)
			{
			case 0: // 충전중아님.
				if (mImgIndicatorBattery != null)
				{
					mImgIndicatorBatteryCarge.setVisibility(View.INVISIBLE);
					updateIcon_Battery();
				}
				break;
			case 1: // 배터리 충전중
				if (mImgIndicatorBatteryCarge != null)
				{
					updateIcon_Battery();
					mImgIndicatorBatteryCarge.setVisibility(View.VISIBLE);
				}
				break;
			case 2: // 충전종료
				if (mImgIndicatorBattery != null)
				{
					mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_full);
					mImgIndicatorBatteryCarge.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				if (mImgIndicatorBattery != null)
				{
					mImgIndicatorBatteryCarge.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	}

	private void updateIcon_InfoSms()
	{
	}

	/**
	 * Voice mail icon; the retry code UPDATE_INDICATOR_SMS_CBC_CMT_STATE is mapped back to this
	 * method by handleMessage.
	 */
	private void updateIcon_Voice()
	{
		CLogHelper.logi("voiceMail", "updateIcon_Voice");

		if (mImgIndicatorVoice == null)
		{
			mImgIndicatorVoice = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_voice);
			if (mImgIndicatorVoice != null)
			{
				mImgIndicatorVoice.setOnClickListener(m_VoiceOnClickListener);
			}
		}
		if (mImgIndicatorVoice == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS_CBC_CMT_STATE);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			CLogHelper.logd(TAG, "  mMsgState = " + mMsgState);

			if (mVoiceMailState == 0)
			{
				mImgIndicatorVoice.setVisibility(View.INVISIBLE);
			}
			else if (mVoiceMailState == 1)
			{
				mImgIndicatorVoice.setVisibility(View.VISIBLE);
			}
		}
	}

	/** GPS 고정 요청 중에는 호출될 때마다 아이콘 이미지를 번갈아 바꾼다 */
	private void updateIcon_GPS()
	{
		if (mImgIndicatorGps == null)
		{
			mImgIndicatorGps = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_GPS);
		}

		if (mImgIndicatorGps == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GPS);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}
		else
		{
			if (mIsGpsFixRequire)
			{
				mImgIndicatorGps.setVisibility(View.VISIBLE);

				ImageView iv = mImgIndicatorGps;
				// The view's tag remembers the image shown. A null tag on the first call falls to
				// the default gps_bg, the next call switches to gps, and so on. The blink rate
				// follows how often UPDATE_INDICATOR_GPS arrives, since nothing here schedules the
				// next swap.
				Integer tag = (Integer) iv.getTag();
				int res = R.drawable.img_indicator_gps_bg;

				switch (tag == null ? 0 : tag)
				{
				case R.drawable.img_indicator_gps_bg:
					res = R.drawable.img_indicator_gps;
					break;
				case R.drawable.img_indicator_gps:
					res = R.drawable.img_indicator_gps_bg;
					break;
				}
				iv.setImageResource(res);
				iv.setTag(res);
			}
			else
			{
				// The tag is kept, so the next fix request continues from the last image.
				mImgIndicatorGps.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateIcon_Gmprs()
	{
		if (mImgIndicatorGmprs == null)
		{
			mImgIndicatorGmprs = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_gmp);
		}
		if (mImgIndicatorGmprs == null)
		{
			Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
			m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
		}

		else
		{
			// States outside the five constants match no case and leave the icon unchanged.
			switch (mGmprsState)
			{
			case GMPRS_ATTACH:
				mImgIndicatorGmprs.setVisibility(View.VISIBLE);
				mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active_x);

				break;
			case GMPRS_DETTACH:
				mImgIndicatorGmprs.setVisibility(View.INVISIBLE);
				break;
			case GMPRS_CONNECT:
				mImgIndicatorGmprs.setVisibility(View.VISIBLE);
				mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active);
				break;
			case GMPRS_RESUME:
				mImgIndicatorGmprs.setVisibility(View.VISIBLE);
				mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active);
				break;
			case GMPRS_SUSPEND:
				mImgIndicatorGmprs.setVisibility(View.VISIBLE);
				mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active_x);
				break;
			}
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates this object. Every repaint, from onReceive or from a retry, runs there.
	 */
	public Handler m_Indicator_Handler = new Handler()
	{
		public void handleMessage(Message m)
		{
			if (m == null)
				return;
			switch (m.what)
			{
			case UPDATE_INDICATOR_SAT:
				updateIcon_SAT();
				break;
			case UPDATE_INDICATOR_SIGNAL:
				updateIcon_Signal();
				break;
			case UPDATE_INDICATOR_CALL:
				updateIcon_Call();
				break;
			case UPDATE_INDICATOR_MUTE:
				updateIcon_Mute();
				break;
			case UPDATE_INDICATOR_SMS:
				updateIcon_SMS();
				break;
			case UPDATE_INDICATOR_BLUETOOTH:
				updateIcon_BT();
				break;
			case UPDATE_INDICATOR_BAT:
				updateIcon_Battery();
				break;
			case UPDATE_INDICATOR_DIVERT:
				updateIcon_DIVERT();
				break;
			case UPDATE_INDICATOR_ALERT_SIGNAL:
				updateIcon_ALERT_SIGNAL();
				break;
			case UPDATE_INDICATOR_CBCS_STATE:
				updateIcon_Battery_State();
				break;
			case UPDATE_INDICATOR_GPS:
				updateIcon_GPS();
				break;
			case UPDATE_INDICATOR_CLCI_STATE:
				updateIcon_EERSET();
				break;
			case UPDATE_INDICATOR_SMS_CBC_CMT_STATE:
				updateIcon_Voice();
				break;
			case UPDATE_INDICATOR_GMPRS:
				updateIcon_Gmprs();
				break;
			case UPDATE_INDICATOR_ALL:
				updateIcon_All();
				break;
			case HANDLE_MSG_INFO_MSG:
				updateIcon_InfoSms();
				break;
			case UPDATE_INDICATOR_MISSED_CALL:
				updateIcon_MissedCall();
				break;
			}
		}
	};

	/**
	 * Posted for the SMS cell-broadcast action and routed to updateIcon_InfoSms.
	 */
	private final int HANDLE_MSG_INFO_MSG = 16;

	/**
	 * Updates static state and prepares at most one handler message, sent at the end, so all view
	 * work happens through the handler. Branches that return early send nothing: a divert error, a
	 * forwarding CME reply, or a filtered animation broadcast.
	 */
	public void onReceive(Context aContext, Intent intent)
	{
		Message msg = null;

		if (intent.getAction().equals("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_"))
		{
			DT_Indicator_Control ret = intent.getExtras().getParcelable("Data");
			// Only notification records change state; other records are ignored and nothing is
			// repainted.
			if (ret.IsNoti())
			{
				// Battery, signal, message, call and roam records update their field and post a
				// repaint; service, sounder, smsfull and rr_gps only read the value, so msg stays
				// null.
				switch (ret.getRecord())
				{
				case battchg:
				{
					mBatteryLevel = ret.getInd();
					msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_BAT);
				}
					break;

				case signal:
				{
					mSignalState = ret.getInd();
					msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SIGNAL);
				}
					break;

				case service:
				{
					ret.getInd();
				}
					break;

				case sounder:
				{
					ret.getInd();
				}
					break;

				case message:
				{
					mMsgState = ret.getInd();
					msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS);
				}
					break;

				case call:
				{
					mCallState = ret.getInd();
					msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CALL);
				}
					break;

				case roam:
				{
					mSatTypeState = ret.getInd();
					msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
				}
					break;

				case smsfull:
				{
					ret.getInd();
				}
					break;

				case rr_gps:
				{
					ret.getInd();
				}
					break;
				}
			}

		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_SAT_TYPE_"))
		{
			// Repaints from the current state without changing it; updated type values arrive
			// through the roam record above.
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_GPS_GPSREQUIRE"))
		{
			DT_Gps_Fixrequire ret = intent.getExtras().getParcelable("Data");
			// A fix code other than the two handled leaves the flag unchanged but still repaints,
			// which also advances the GPS blink.
			if (ret.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_no_require)
			{
				mIsGpsFixRequire = false;
			}
			else if (ret.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_require)
			{
				mIsGpsFixRequire = true;
			}

			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GPS);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_SIGNAL_"))
		{
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SIGNAL);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_CALL_"))
		{
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CALL);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_MUTE_"))
		{
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MUTE);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI"))
		{
			// The sender is stored even when the service flag is false; in that case mMsgState
			// keeps its previous value and the icon is only repainted.
			mSmsReceiverNumber = intent.getStringExtra("SMS__Received__Number");
			CLogHelper.loge(TAG, "ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI mSmsReceiverNumber= "
			        + mSmsReceiverNumber);

			boolean bSvcOk = intent.getBooleanExtra("SERVICE_RECEIVE_OK", false);
			if (bSvcOk == true)
			{
				mMsgState = 1;
			}
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_"))
		{
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS_CBC_CMT_STATE);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_ME_INDICATION_BLUETOOTH_"))
		{
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_BLUETOOTH);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_"))
		{
			// Resets the fields a disconnected link makes stale to their start values; divert,
			// charge, headset, alert, missed-call and voice mail state are kept.
			mSatTypeState = 2;
			mSignalState = 6;
			mCallState = 0;
			mMuteState = 0;
			mMsgState = 0;
			mBatteryLevel = -1;
			mGmprsState = GMPRS_DETTACH;
			mIsGpsFixRequire = false;
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALL);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_SETTING_DIVERT_"))
		{
			DT_ap_03_network_services_0B_ccfc_02_in_02_resp ret = intent.getExtras().getParcelable(
			        "Data");

			// IsDivertOn fills the four-element array; only element 0 is read here.
			boolean isDivertOn[] = new boolean[4];
			ret.IsDivertOn(isDivertOn);

			// A CME error value other than -1 clears every pending divert flag and returns without
			// repainting.
			if (ret.getCmeError() != -1)
			{ // error 발생
				mIsSendingDivertStatus = false;
				mIsSendingDivertAct = false;
				mIsSendingDivertDeact = false;
				return;
			}

			// A query or activation answered on sets the flag, and a pending deactivation clears
			// it whatever element 0 says. A query answered off matches no case and leaves
			// mIsSendingDivertStatus set and the icon unchanged.
			if (isDivertOn[0] && mIsSendingDivertStatus == true)
			{ // Case 1. control 를 위해 on상태인 divert유무를 확인
				mIsDivert = true;
				mIsSendingDivertStatus = false;
			}
			else if (isDivertOn[0] && mIsSendingDivertAct == true)
			{ // Case 2. call divert On 상태
				mIsDivert = true;
				mIsSendingDivertAct = false;
			}
			else if (mIsSendingDivertDeact == true)
			{ // Case 3. call divert Off 상태
				mIsDivert = false;
				mIsSendingDivertDeact = false;
			}

			CLogHelper.logi("CIndicator", "mIsDivert : " + mIsDivert);
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_DIVERT);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_FORWARDING_USSD"))
		{
			DT_ap_03_network_services_16_callforwarding ret = intent.getExtras().getParcelable(
			        "Data");

			CGlobalDef.USSD_ACTIVATION_TYPE curUssdActivationType = TwelveKeyDialer.getCurUssdActivationType();
			CLogHelper.logi("CIndicator", "0538 ACTION_FORWARDING_USSD curUssdActivationType : " + curUssdActivationType);

			// The dialer's last USSD request type decides how to read the reply. A True return
			// only clears divert after a deactivation, and a False return takes isActive for
			// unconditional or all-forwarding requests. A CME return exits without repainting, and
			// any other combination only repaints.
			if (ret.getReturnValue() == CommRill.Response_Common_Type.True)
			{
				if (curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUDeactivation
				        || curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation)
				{
					mIsDivert = false;
				}
			}
			else if (ret.getReturnValue() == CommRill.Response_Common_Type.False)
			{
				if (curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUActivation
				        || curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUStatus)
				{
					if (ret.isActive())
					{
						mIsDivert = true;
					}
					else
					{
						mIsDivert = false;
					}
				}
				else if (curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLActivation
				        || curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation)
				{
					if (ret.isActive())
					{
						mIsDivert = true;
					}
					else
					{
						mIsDivert = false;
					}
				}
			}
			else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME)
			{
				return;
			}

			CLogHelper.logi("CIndicator", "0538 ACTION_FORWARDING_USSD mIsDivert : " + mIsDivert);
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_DIVERT);
		}
		// ALERT SIGNAL
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_SAT_SASL"))
		{
			CLogHelper.logi("alertSignal", "indicater receive");
			DT_Indi_Alert_Signal_Value ret = intent.getExtras().getParcelable("Data");
			// Stores the raw indication; scaling to an image happens in updateIcon_ALERT_SIGNAL,
			// which acts only while the type is weak.
			mAlertSignalState = ret.getInd();
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALERT_SIGNAL);
		}

		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_CBCS_STATE"))
		{
			CLogHelper.logi("battey_2", "indicator recieve");
			mCbcsState = intent.getExtras().getInt(INDICATOR_CBCS_STATE, 0);
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CBCS_STATE);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_CㅣCI_STATE"))
		{
			mClciState = intent.getExtras().getInt(INDCATOR_CECI_STATE, 0);
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CLCI_STATE);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI"))
		{
			DT_ap_08_sat_20_calling_in_03_noti ret = intent.getExtras().getParcelable("Data");
			CLogHelper.logi(TAG, "GMPRS State : " + ret.getStatus());
			// Status 8 marks GMPRS attached; any other status keeps the current state and only
			// repaints.
			if (ret.getStatus() == 8)
			{
				mGmprsState = GMPRS_ATTACH;
				msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
			}
			else
				msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);

		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI"))
		{
			CLogHelper.logi(TAG, "GMPRS State : GMPRS DISCONNECT");
			// A disconnect notice always hides the GMPRS icon.
			mGmprsState = GMPRS_DETTACH;
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);

		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI"))
		{
			DT_ap_08_sat_1B_connect_in_03_noti ret = intent.getExtras().getParcelable("Data");
			CLogHelper.logi(TAG, "GMPRS State : " + ret.getStatus());
			// status 4: connect, 6: resume, 5: suspend
			if (ret.getStatus() == 4)
			{
				mGmprsState = GMPRS_CONNECT;
				msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
			}
			else if (ret.getStatus() == 6)
			{
				mGmprsState = GMPRS_RESUME;
				msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
			}
			else if (ret.getStatus() == 5)
			{
				mGmprsState = GMPRS_SUSPEND;
				msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
			}
			else
				msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
		}

		// sms info 기능 제거
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP"))
		{
			msg = m_Indicator_Handler.obtainMessage(HANDLE_MSG_INFO_MSG);
		}

		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION"))
		{
			// A missing extra reads as false, which leaves the stored preference to decide what
			// updateIcon_MissedCall shows.
			mExistMissedCall = intent.getBooleanExtra("is_exist_missed_call", false);
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MISSED_CALL);
		}
		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP"))
		{
			CLogHelper.logd(TAG, "dev0531  ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP = ");

			DT_ap_07_gmprs_0d_cgconnect_in_02_resp ret = intent.getExtras().getParcelable("Data");
			// Connection types 0 to 4 map to detached, attached, connected, suspended and resumed;
			// other values keep the current state but still repaint.
			switch (ret.getConnectionType())
			{
			case 0x00:
				mGmprsState = GMPRS_DETTACH;
				break;
			case 0x01:
				mGmprsState = GMPRS_ATTACH;
				break;
			case 0x02:
				mGmprsState = GMPRS_CONNECT;
				break;
			case 0x03:
				mGmprsState = GMPRS_SUSPEND;
				break;
			case 0x04:
				mGmprsState = GMPRS_RESUME;
				break;
			}
			CLogHelper.logd(TAG, "dev0531  mGmprsState = " + mGmprsState);
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
		}

		else if (intent.getAction().equals("android.intent.action.ACTION_NOTIFICATION_ANIMATION"))
		{
			// Only the host registered through setClassName reacts. The row id is stored in the
			// static m_MsgId before the open-message check, so the notification area's click
			// target changes even when the broadcast is dropped because that message is already on
			// screen.
			if (!(className.equals(m_Context.getClass().getName())))
				return;
			m_MsgId = intent.getExtras().getLong("rowId", -1);
			if (CSendReceiveMessage.g_CSendReceiveMessage != null)
			{
				if ((m_MsgId == CSendReceiveMessage.g_currentId))
					return;
			}
			msg = m_Indicator_Handler.obtainMessage(HANDLE_MSG_ANIMATION);
		}

		else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_REFRESH_ALL_ICON"))
		{
			CLogHelper.logi(TAG, "=== Update All Icon ===");
			msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALL);
		}

		// msg is null when no branch matched or the matched branch had nothing to paint.
		if (msg != null)
		{
			m_Indicator_Handler.sendMessage(msg);
		}

	}

	/**
	 * Posted for missed-call notification broadcasts and routed to updateIcon_MissedCall.
	 */
	private final int UPDATE_INDICATOR_MISSED_CALL = 17;
	/**
	 * Row id from the last notification animation broadcast, shared by all instances; -1 means
	 * none, and the notification-area click ignores any value of 0 or below.
	 */
	private static long m_MsgId = -1;

	/**
	 * True while the network type is the weak value 6.
	 */
	public static boolean weakSatType()
	{
		return (mSatTypeState == 6);
	}

	/**
	 * Opens the SMS whose id Utility.getMsgId returns for TYPE_SMS. It does nothing during an
	 * incoming call, when that id is 0 or below, or when that message is already open. During an
	 * outgoing call it targets the in-call message screen if one exists, otherwise the out-call
	 * action; otherwise it broadcasts the tab action.
	 */
	private android.view.View.OnClickListener m_SmsOnClickListener = new android.view.View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (CIncomingCallsActivity.isIncomingCall())
			{
				return;
			}
			long _id = -1;
			_id = Utility.getMsgId(CMessage.TYPE_SMS, m_Context);

			// check notification message to equal current message
			if (_id > 0)
			{
				if (CSendReceiveMessage.g_CSendReceiveMessage != null)
				{
					if (_id == CSendReceiveMessage.g_currentId)
					{
						return;
					}
				}
			}
			else
			{
				return;
			}

			if (OutgoingCallActivity.g_OutGoingCallsActivity != null)
			{
				if (CMessageMain_Call.g_CMessageMain_Call != null)
				{
					Intent i = new Intent();
					i.putExtra("_id", _id);
					i.setAction("android.intent.action.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
					m_Context.sendBroadcast(i);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("_id", _id);
					intent.setAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
					m_Context.sendBroadcast(intent);
				}
			}
			else
			{
				boolean isSelfActivity = false;
				// isSelfActivity tells the receiver whether the host is one of the four main tab
				// screens, compared by class name.
				if (m_Context.getClass().getName().equals(CHomeMain.class.getName())
				        || m_Context.getClass().getName().equals(CMessageMain.class.getName())
				        || m_Context.getClass().getName().equals(TwelveKeyDialer.class.getName())
				        || m_Context.getClass().getName().equals(CSettingsMain.class.getName()))
					isSelfActivity = true;
				Intent intent = new Intent();
				intent.putExtra("_id", _id);
				intent.putExtra("isSelfActivity", isSelfActivity);
				intent.setAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
				m_Context.sendBroadcast(intent);
			}
		}
	};

	/**
	 * Same routing as the SMS click, but for the id returned for TYPE_VOICE_MAIL.
	 */
	private android.view.View.OnClickListener m_VoiceOnClickListener = new android.view.View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (CIncomingCallsActivity.isIncomingCall())
				return;
			long _id = -1;
			_id = Utility.getMsgId(CMessage.TYPE_VOICE_MAIL, m_Context);
			// check notification message to equal current message
			if (_id > 0)
			{
				if (CSendReceiveMessage.g_CSendReceiveMessage != null)
				{
					if (_id == CSendReceiveMessage.g_currentId)
					{
						return;
					}
				}
			}
			else
			{
				return;
			}
			if (OutgoingCallActivity.g_OutGoingCallsActivity != null)
			{
				if (CMessageMain_Call.g_CMessageMain_Call != null)
				{
					Intent i = new Intent();
					i.putExtra("_id", _id);
					i.setAction("android.intent.action.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
					m_Context.sendBroadcast(i);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("_id", _id);
					intent.setAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
					m_Context.sendBroadcast(intent);
				}
			}
			else
			{
				boolean isSelfActivity = false;
				if (m_Context.getClass().getName().equals(CHomeMain.class.getName())
				        || m_Context.getClass().getName().equals(CMessageMain.class.getName())
				        || m_Context.getClass().getName().equals(TwelveKeyDialer.class.getName())
				        || m_Context.getClass().getName().equals(CSettingsMain.class.getName()))
					isSelfActivity = true;
				Intent intent = new Intent();
				intent.putExtra("_id", _id);
				intent.putExtra("isSelfActivity", isSelfActivity);
				intent.setAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
				m_Context.sendBroadcast(intent);
			}
		}
	};

	/**
	 * Opens the message stored in m_MsgId by the last animation broadcast. During an outgoing call
	 * it always uses the out-call action, with no check for the in-call message screen.
	 */
	private android.view.View.OnClickListener m_linearLayoutOnClickListener = new android.view.View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			CLogHelper.logd("increas id test", String.format("return m_linearLayoutOnClickListener - id : %s ",
			        String.valueOf(m_MsgId)));
			if (CIncomingCallsActivity.isIncomingCall())
				return;
			if (m_MsgId <= 0)
			{
				CLogHelper.logd("increas id test",
				        String.format("return m_SmsOnClickListener - id : %s ", String.valueOf(m_MsgId)));
				return;
			}

			if (OutgoingCallActivity.g_OutGoingCallsActivity != null)
			{
				Intent intent = new Intent();
				intent.putExtra("_id", m_MsgId);
				intent.setAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
				m_Context.sendBroadcast(intent);
			}
			else
			{
				boolean isSelfActivity = false;
				if (m_Context.getClass().getName().equals(CHomeMain.class.getName())
				        || m_Context.getClass().getName().equals(CMessageMain.class.getName())
				        || m_Context.getClass().getName().equals(TwelveKeyDialer.class.getName())
				        || m_Context.getClass().getName().equals(CSettingsMain.class.getName()))
					isSelfActivity = true;
				Intent intent = new Intent();
				intent.putExtra("_id", m_MsgId);
				intent.putExtra("isSelfActivity", isSelfActivity);
				intent.setAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
				m_Context.sendBroadcast(intent);
			}

		}
	};

	/**
	 * Code posted by onReceive for notification animation broadcasts that pass the host and
	 * open-message checks.
	 */
	private final int HANDLE_MSG_ANIMATION = 18;

}
