/*
 * Reacts to call and satellite-alert broadcasts. onReceive branches on the action string. It
 * closes or opens the incoming-call and alert screens, posts a heads-up notification when the app
 * runs in the background, and records missed calls. A missed call is stored in the call log, added
 * to the "missed_call_count" in the "sat_pref" preferences, and announced with a missed-call
 * broadcast. Branches coordinate through flags held in CGlobalValueActivity and CAppMain. The
 * incoming-number branch sets the MTC and HPA screen flags, and the close and refresh branches
 * later read them to decide whether to log a missed call or reopen a screen.
 */
package kr.co.eltador.satphone.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.parceldata.DT_ap_0B_miscellaneous_03_eringi_in_01_indi;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

public class CPhoneReceiver extends BroadcastReceiver {
	private static final String TAG = "CPhoneReceiver";
	
	/**
	 * Channel id shared by every notification posted here; it is used exactly as this literal
	 * string.
	 */
	String channelId = "$packageName-${getString(R.string.app_name)}channelMissedCall";
    String channelName = "Missed call notification";
    /**
     * One fixed id for both the incoming-call and alert notifications, so posting either replaces
     * whichever is showing.
     */
    int NOTIFICATION_ID = 2222;
	/**
	 * Replaced with a new adapter on each insertNumberToCallLogDTOForNoti call and closed before
	 * that call returns.
	 */
	private	CCalllogDBAdapter 	mCallLogDBAdapter = null;
	/**
	 * Written into the fulltime column of every call-log row built here; nothing in this receiver
	 * changes it.
	 */
	private String m_CallPeriod = "00:00";
	/**
	 * Set by the incoming-number branch and read by the close branch; the value carries over only
	 * when the same receiver instance gets both broadcasts, otherwise it is null there and the
	 * entry is logged as blocked.
	 */
	private String mSnumber = null;
	private String mSname = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		// The action can match only one of the tests that follow, so running into the next if
		// after this block has no effect.
		if (action.equals("_kr.co.eltador.app.ACTION_CALL_INCOMMING_TYPE_")) {

			CLogHelper.logd("alert test", String.format(" 1 ACTION_CALL_INCOMMING_TYPE"));

			//Alert : Missed call -> Incomming call
			if(CAlertCallsActivity.g_CAlertCallsActivity != null){
				CAlertCallsActivity tempActivity = (CAlertCallsActivity)CAlertCallsActivity.g_CAlertCallsActivity;
				tempActivity.finish();
			}
		}

		// The "Data" extra must be present, because replace is called on it directly; dashes are
		// removed so the number matches contacts and call-log entries, e.g. "010-1234-5678"
		// becomes "01012345678".
		if (action.equals("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_")) {

			String number = intent.getStringExtra("Data");
			String replacenum = number.replace("-","");

			CLogHelper.logd("alert test", String.format(" 2 ACTION_NET_INCOMING_CALL_NUMBER  number : %s", number));

			CLogHelper.logd(TAG, "2 intent.getAction() = "+action+" extras="+extras);

			if(CAlertCallsActivity.g_CAlertCallsActivity != null){
				CAlertCallsActivity tempActivity = (CAlertCallsActivity)CAlertCallsActivity.g_CAlertCallsActivity;
				tempActivity.finish();
			}

			// In this mode only the first number broadcast after a hook is handled: it sets
			// m_CompleteHookForIsGalaxySCall and later repeats are only logged, until
			// ACTION_CALL_HOOK clears the flag again.
			if(CAppMain.getAppMain().mIsGalaxySCall) {
				if(CAppMain.getAppMain().m_CompleteHookForIsGalaxySCall) {
					CLogHelper.logd("alert test", String.format(" 2 m_CompleteHookForIsGalaxySCall is true"));

				}
				else {
					CLogHelper.logd("alert test", String.format(" 2 m_CompleteHookForIsGalaxySCall is false"));

					CAppMain.getAppMain().m_CompleteHookForIsGalaxySCall = true;
					// This declares a local variable, so the mSname field is left unchanged by
					// this branch.
					String mSname = CDeviceSyncContacts.instance().getSearchNameByNumber(context, replacenum);

					CAppMain.getCommRill().ExecCallHook();

					// The call is logged through Utility with the same type 2 and connection 1
					// values that the close branch names missed call and canceled incoming call.
					Utility.insertNumberToCallLogDTO(context, mSname, replacenum, 2, 1, 0);

                    SharedPreferences sPref = context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
                    // Read-increment-commit: a stored count of 3 becomes 4, and commit writes it
                    // synchronously before the missed-call broadcast below goes out.
                    int lastMissedCallCnt = sPref.getInt("missed_call_count", 0);

                    SharedPreferences.Editor editor = sPref.edit();
					editor.putBoolean("is_exist_missed_call", true);
                    editor.putInt("missed_call_count", lastMissedCallCnt+1);
					editor.commit();

					Intent NotiIntent = new Intent("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
					NotiIntent.putExtra("is_exist_missed_call", true);
					context.sendBroadcast(NotiIntent);

					// The missed call is already recorded here, so the MTC flag is cleared to stop
					// the close branch from logging it a second time.
					CGlobalValueActivity.setIsNeedMTCScreenForNoti(false);
				}

			}
			else {
				// Skips everything while the incoming-call screen already reports a call, so a
				// repeated number broadcast does not reopen it.
				if (!CIncomingCallsActivity.isIncomingCall()) {
					// Marks that an incoming-call screen is pending; the close branch logs a
					// missed call and the refresh branch reopens the screen based on this flag.
					CGlobalValueActivity.setIsNeedMTCScreenForNoti(true);

					if (OutgoingCallActivity.g_OutGoingCallsActivity != null) {
						OutgoingCallActivity tempActivity = (OutgoingCallActivity) OutgoingCallActivity.g_OutGoingCallsActivity;
						tempActivity.finish();
					}

					// In the background a notification is posted instead of starting the activity
					// directly; in the foreground CIncomingCallsActivity is launched at once.
					if (CGlobalValueActivity.isBackgroundRunning(context)) {

						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							int importance = NotificationManager.IMPORTANCE_HIGH;
							NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);


							// A channel's sound and importance cannot be changed once created, so
							// the old channel is deleted and rebuilt with sound off; the ringtone
							// comes from Sound below instead.
							mNotificationManager.deleteNotificationChannel(channelId);
							notificationChannel.setSound(null, null);
							notificationChannel.enableLights(true);
							notificationChannel.enableVibration(true);
							notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
							if (mNotificationManager != null) {
								mNotificationManager.createNotificationChannel(notificationChannel);
							}
						}

						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
						Intent notificationIntent = new Intent("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						notificationIntent.setClass(context, CIncomingCallsActivity.class);
						notificationIntent.putExtra("_calling_class", "CPhoneMain");
						notificationIntent.putExtra("_incoming_call_number", replacenum);

						PendingIntent pendingIntent = null;

						// The request code is taken from the clock, cut down to an int, so each
						// notification gets its own PendingIntent and does not reuse an earlier
						// one's extras.
						int requestID = (int) System.currentTimeMillis();
						// Android 12 and later require a mutability flag on PendingIntent; older
						// versions use FLAG_UPDATE_CURRENT so the extras of a matching intent are
						// refreshed.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
							pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else {
							pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
						}


						String noti_title = context.getString(R.string.str_Incoming_call);

						String noti_content = "";
						mSnumber = replacenum;

						if (replacenum != null && replacenum.length() > 0) {

							// The contact name is shown when one is found; when the lookup returns
							// null the number is shown instead, and an empty number leaves the
							// text empty.
							noti_content = CDeviceSyncContacts.instance().getSearchNameByNumber(context, replacenum);
							mSname = noti_content;
						}

						if (noti_content == null) {
							noti_content = replacenum;
						}

						// Keeps the default lights and vibration but removes the default sound, so
						// only the ringtone started below is heard.
						mBuilder.setSmallIcon(R.drawable.ic_72x72).setContentTitle(noti_title).setContentText(noti_content).setDefaults(NotificationCompat.DEFAULT_ALL & ~NotificationCompat.DEFAULT_SOUND).
								setAutoCancel(true).setWhen(System.currentTimeMillis()).setSound(null).setContentIntent(pendingIntent);

						// Before channels existed, sound was set on the notification itself, so it
						// is cleared again here for those versions.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
							mBuilder.setSound(null);
						}

						if (mNotificationManager != null) {
							mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						}


						// The current sound is stopped first so the ringtone does not overlap a
						// sound that is still playing.
						Sound.getInstance(context).stop();
						Sound.getInstance(context).playSound("call_ring");

						// These values are saved so a later refresh can reopen the incoming-call
						// screen with the same number and mark the call as incoming.
						CGlobalValueActivity.setReplaceNumberForCall(replacenum);
						CGlobalValueActivity.setReplaceNameForCall(mSname);
						CGlobalValueActivity.setCallDir(1);
						CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);

					} else {

						Intent di = new Intent("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
						di.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						di.setClass(context, CIncomingCallsActivity.class);
						di.putExtra("_calling_class", "CPhoneMain");
						di.putExtra("_incoming_call_number", replacenum);
						mSnumber = replacenum;
						mSname = CDeviceSyncContacts.instance().getSearchNameByNumber(context, replacenum);
						if (di != null) {
							CLogHelper.logd(TAG, "3 context = " + context);
							context.startActivity(di);
						}

					}
				}
			}

		}
		else if (action.equals("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_")){
			CLogHelper.logd("alert test", String.format(" 3 ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI"));
			if(CAppMain.getAppMain().mIsGalaxySCall){
				CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
			}else {
				// A ring type of 1 clears the HPA flag and returns without showing a notification
				// or a screen; a missing parcel falls through to the alert.
				DT_ap_0B_miscellaneous_03_eringi_in_01_indi data = intent.getExtras().getParcelable("Data");
				if (data != null) {
					int ringType = data.getRingType();
					if(ringType == 1){
						CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
						return;
					}
				}
				// Marks that an alert screen is pending so the refresh branch can reopen
				// CAlertCallsActivity later.
				CGlobalValueActivity.setIsNeedHPAScreenForNoti(true);

				if (CGlobalValueActivity.isBackgroundRunning(context)){

					NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null, null);
						if (mNotificationManager != null) {
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
					Intent notificationIntent = new Intent("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					notificationIntent.setClass(context, CAlertCallsActivity.class);
					notificationIntent.putExtra("ALERT_SATE_IS_FIND", true);
					PendingIntent pendingIntent = null;
					int requestID = (int) System.currentTimeMillis();

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
						pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					}

					String noti_title = context.getString(R.string.SAT_Alerting);
					String noti_content = context.getResources().getString(R.string.ALERT_FIND_MESSAGE);

					// setDefaults(0) turns off the default sound, vibration and lights; only the
					// "sat_alerting" sound below plays.
					mBuilder.setSmallIcon(R.drawable.ic_72x72).setContentTitle(noti_title).setContentText(noti_content).setDefaults(0).
							setAutoCancel(true).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						mBuilder.setSound(null);
					}
					if (mNotificationManager != null) {
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}

					Sound.getInstance(context).playSound("sat_alerting");

				}
				else{
					Intent di = new Intent("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
					di.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					di.setClass(context, CAlertCallsActivity.class);
					di.putExtra("ALERT_SATE_IS_FIND", true);
					if (di != null) {
						CLogHelper.logd(TAG, "3 context = " + context);
						context.startActivity(di);
					}
				}
			}
		}else	if (action.equals("_kr.co.eltador.app.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_")) {
			CLogHelper.logd("alert test", String.format(" 4 ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI"));

			// Bundle.getByte returns 0 when the extra is missing, which differs from 0x1a, so a
			// missing byte also passes this test.
			if(CAlertCallsActivity.g_CAlertCallsActivity != null || intent.getExtras().getByte("Data") != (byte) 0x1a){
				CLogHelper.logd("alert test", String.format(" 4-1 ACTION_CALL_HOOK"));
				// No alert screen is open: record the alert as a missed call
				if (CAlertCallsActivity.g_CAlertCallsActivity == null) {
					CLogHelper.logd("alert test", String.format(" 4-1-1 ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI"));
					// The alert has no caller number, so it is logged with an empty number and a
					// fixed display name.
					Utility.insertNumberToCallLogDTO(context, "SAT Alerting", "", 2, 1,0);

					// Asks open call-log screens to reload so the new alert entry shows up.
					Intent refreshCalllog = new Intent("android.intent.action.ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL");
					context.sendBroadcast(refreshCalllog);


	                SharedPreferences sPref = context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
	                int lastMissedCallCnt = sPref.getInt("missed_call_count", 0);

					SharedPreferences.Editor editor = sPref.edit();
					editor.putBoolean("is_exist_missed_call", true);
	                editor.putInt("missed_call_count", lastMissedCallCnt+1);
					editor.commit();

					Intent NotiIntent = new Intent("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
					NotiIntent.putExtra("is_exist_missed_call", true);
					context.sendBroadcast(NotiIntent);

					// Stops the alert sound and clears the HPA flag so a later refresh does not
					// reopen the alert screen.
					Sound.getInstance(context).stop();
					CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
				}
			}

		} else if (action.equals("_kr.co.eltador.app.ACTION_CALL_HOOK_")) {
			CLogHelper.logd("alert test", String.format(" 6 ACTION_CALL_HOOK"));
			// Clears the flag so the next incoming-number broadcast in this mode is handled again.
			CAppMain.getAppMain().m_CompleteHookForIsGalaxySCall = false;
		}else	if (action.equals("_kr.co.eltador.app.ACTION_CLOSE_CALL_ACTIVITY_")) {

			CLogHelper.logd("alert test", String.format(" 7 ACTION_CLOSE_CALL_ACTIVITY"));

			// A connect state of 0 while the MTC flag is still set means the incoming call ended
			// without being answered, so it is logged as missed.
			if(CGlobalValueActivity.getCallConnectState() == 0 && CGlobalValueActivity.getIsNeedMTCScreenForNoti()){

				int CALLTYPE_MISSED_CALL = 2;
				int CANCELED_INCOMINGCALL = 1;

				// With no number the caller is shown with the blocked-caller string; the row is
				// still written, because insertNumberToCallLogDTOForNoti skips only a null number.
				if (mSnumber == null || mSnumber.isEmpty()){

					mSname = context.getString(R.string.CLIR_BLOCKED);
				}
				insertNumberToCallLogDTOForNoti(mSname,mSnumber, CALLTYPE_MISSED_CALL, CANCELED_INCOMINGCALL, 0, context);

                SharedPreferences sPref = context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
                int lastMissedCallCnt = sPref.getInt("missed_call_count", 0);

				SharedPreferences.Editor editor = sPref.edit();
				editor.putBoolean("is_exist_missed_call", true);
                editor.putInt("missed_call_count", lastMissedCallCnt+1);
				editor.commit();

				Intent intentMissed = new Intent("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
				intentMissed.putExtra("is_exist_missed_call", true);

				context.sendBroadcast(intentMissed);

				// Sent after the missed-call broadcast so indicators tracking the call state
				// update.
				Intent intentIndicator = new Intent("_kr.co.eltador.app.ACTION_CALL_");
				context.sendBroadcast(intentIndicator);

			}

			// Both flags are cleared whether or not a missed call was logged, so no screen is
			// reopened after the call activity closes.
			CGlobalValueActivity.setIsNeedMTCScreenForNoti(false);
			CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);

		}else	if (action.equals("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY")) {

			if(CGlobalValueActivity.getCallConnectState() != 0) {

				// While another message is being sent the CLCC request is deferred by setting a
				// flag, so the two requests are not sent together.
				if (CAppMain.getMessageSendModule().isSending() == false)
					CAppMain.getCommRill().GetCLCC(null);
				else
					CAppMain.getMessageSendModule().setSendCLCC(true);

			}
			else {

				// No call is connected, so the pending screen is reopened: the incoming-call
				// screen takes priority over the alert screen.
				if(CGlobalValueActivity.getIsNeedMTCScreenForNoti()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null, null);
						if (mNotificationManager != null) {
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}

					// Reopens with the number saved when the notification was posted, since this
					// broadcast does not carry one.
					if (!CIncomingCallsActivity.isIncomingCall()) {
						Intent di = new Intent("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
						di.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						di.setClass(context, CIncomingCallsActivity.class);
						di.putExtra("_calling_class", "CPhoneMain");
						di.putExtra("_incoming_call_number", CGlobalValueActivity.getReplaceNumberForCall());

						if (di != null) {
							CLogHelper.logd(TAG, "3 context = " + context);
							context.startActivity(di);
						}
					}
				}else if(CGlobalValueActivity.getIsNeedHPAScreenForNoti()){

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null, null);
						if (mNotificationManager != null) {
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}

					Intent di = new Intent("_kr.co.eltador.app.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
					di.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					di.setClass(context, CAlertCallsActivity.class);
					di.putExtra("ALERT_SATE_IS_FIND", true);

					if (di != null) {
						CLogHelper.logd(TAG, "3 context = " + context);
						context.startActivity(di);
					}
				}

			}

		}else	if (action.equals("_kr.co.eltador.app.ACTION_CALL_DIALING_")) {

			// Asks for the current call list while dialing, using the same defer-while-sending
			// rule as the refresh branch.
			if(CGlobalValueActivity.getCallConnectState() != 0) {

				if (CAppMain.getMessageSendModule().isSending() == false)
					CAppMain.getCommRill().GetCLCC(null);
				else
					CAppMain.getMessageSendModule().setSendCLCC(true);

			}
		}
		
		
	}

	/**
	 * Builds a call-log row and inserts it through a new adapter. If open fails nothing is written
	 * and the adapter is not closed; a null number writes nothing but the adapter is still closed.
	 */
	private void insertNumberToCallLogDTOForNoti(String _name, String _number, int _setType,int _isConnection, int _location, Context context)
	{
		CLogHelper.logf(TAG, "insertCallLogDTO() _name= "+_name+" _number= "+_number+" _setType= "+_setType+" _isConnection= "+_isConnection+" _location="+_location);

		mCallLogDBAdapter = new CCalllogDBAdapter(context);
		if( mCallLogDBAdapter != null && mCallLogDBAdapter.open())
		{
			if( _number != null )
			{
				CCall_logDTO newItem = new CCall_logDTO();
				final Calendar c = Calendar.getInstance();
				int nYear = c.get(Calendar.YEAR);
				// Calendar months start at 0, so 1 is added: month index 2 and day 5 give a date
				// ending "/3/5", with no zero padding.
				int nMonth = c.get(Calendar.MONTH )+ 1;
				int nDay = c.get(Calendar.DAY_OF_MONTH);

				java.util.Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// The formatted timestamp is only logged; it is not stored in the row.
				String fullTime = time.format(date);
				CLogHelper.logd(TAG, "fullTime = "+fullTime);

				newItem.setFulltime(m_CallPeriod);
				newItem.setName(_name);
				newItem.setNumber(_number);
				newItem.setDate(nYear+"/"+nMonth+"/"+nDay);
				newItem.setDuration(DateTimeHelper.date("a hh:mm"));
				newItem.setType(_setType);
				newItem.setLocation(0);
				newItem.setIsconnection(_isConnection);

				// The adapter is closed right after this insert, whether or not the insert
				// succeeds.
				mCallLogDBAdapter.insertdeleteCallLog(newItem);

			}
			mCallLogDBAdapter.close();
		}
	}
	
	
	
}
