package kr.co.eltador.app.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;

import java.util.ArrayList;

import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.util.CLanguage;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/*
 * Activity 기본 클래스	 
 * 
 *  - 새로운 Activity를 생성 시, CActivity를 상속 받아 개발해야 함.
 *  
 */	
public class CActivity extends Activity {
	private static final String TAG = "CActivity";
	
	public enum SAT_CallState {
		IDLE, ACTIVE, DISCONNECTING, HOLDING, DISCONNECTED, NO_CONNECTION, DIALING, INCOMING, WAITING, SINGLE_ACTIVE, THRWAY_ACTIVE, CONF_CALL;
	}
			
	
	protected static final int TYPE_ACT = 1;
	protected static final int TYPE_DEACT = 2;
	protected static final int TYPE_CLEAR = 3;
	protected static final int TYPE_DIVERT = 4;
	
	protected static final int WAIT_PROGRESS_NORMAL = 5000;
		
	public CIndicator mIndicatorReceiver = null;
	private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
	
	private boolean bAllowFinishAfterDisconnect = false;
	
	// 전화 객체
	private static SAT_CallState call_state; 
	/**
	 * 10 is only the initial capacity. The list grows past it.
	 */
	public static ArrayList<CCall_logDTO> calling_number = new ArrayList<CCall_logDTO>(10);
	public static int callCnt = -1;
	public static int callLine = 0;
	
	/*
	 * ProgressDialog
	 */
	CProgress m_ProgressDialog;
	Context m_ContextCActivity=this; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "CActivity Created");
		
		// Each instance saves the current process-wide default before replacing it. If that default
		// was installed by an earlier activity, the handler it saved is taken instead, so handlers
		// do not chain. Every exception still ends at the handler that was in place first.
		mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (mDefaultUncaughtExceptionHandler instanceof UncaughtExceptionHandler)
			mDefaultUncaughtExceptionHandler = ((UncaughtExceptionHandler) mDefaultUncaughtExceptionHandler).previous();
		// UncaughtExceptionHandler
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
	}

	// Clear the status of all created notifications
	@Override
	protected void onResume () {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
	    if (notificationManager != null) {
	    		// SDK 28(Android 9.0) 미만 버전에서는 모두 삭제
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P)
				notificationManager.cancelAll();
			// SDK 28 이상인 경우에는 Notification ID가 0인 경우 삭제하지 않도록 처리
			else
			{
				// On API 28 and above, notifications with ID 0 are left in the status bar and
				// every other active one is cancelled. Below 28, everything is cancelled.
				StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
				for(StatusBarNotification each : activeNotifications)
					if (each.getId() != 0)
						notificationManager.cancel(each.getId());
			}
	    }
		
		// Created once per instance and reused on later resumes. It is released in onDestroy.
		if(mIndicatorReceiver == null)
		{
			mIndicatorReceiver = new CIndicator(this);
		}
		
		// 로딩 시 아이콘을 갱신하기 위한 브로드캐스트 송신
		updateIndicatorAllIcon();
		
		// 단말기 상태 브로드 캐스트
		refreshCallScreen();
		
		/*
		 * 알림창 종료하기 위한 액티비티 이름
		 */
		CIndicator.setClassName(m_ContextCActivity.getClass().getName());
		// m_ContextCActivity is this instance, so the name logged and registered is that of the
		// running subclass.
		CLogHelper.logd("class Name onResume", String.format("CActivity : %s", m_ContextCActivity.getClass().getName()));
		
		// super.onResume runs last, after notifications are cleared and both broadcasts are sent.
		super.onResume();
	}
	
	/*
	 *  로딩 시 아이콘을 갱신하기 위한 브로드캐스트 송신
	 */
	private void updateIndicatorAllIcon() {
		// 구동 종류 상관 없이 모든 액티비티의 상단바 새로고침
		Intent i = new Intent("_kr.co.eltador.app.ACTION_REFRESH_ALL_ICON");
		sendBroadcast(i);
	}
	
	/*
	 * 단말기 상태 브로드 캐스트 
	 */
	private void refreshCallScreen() {
		// 통화 상태 변경 알림 송신
		Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY");
		sendBroadcast(i);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 언어 설정 로드!
		CLanguage.loadLanguage(getApplicationContext());

		int dd = CLanguage.usedLanguage();
		CLogHelper.logd(TAG, "~~~ USED_LANGUAGE = " + dd);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {           

		if (getParent() != null)
			getParent().onBackPressed(); 
		else
			super.onBackPressed();

		overridePendingTransition(0, R.anim.zoom_out);

	}

	@Override
	public void startActivity(Intent intent) {
		// Inside an activity group, the parent starts the activity and plays the transition.
		// Otherwise this activity does both.
		if(getParent()!=null)
		{
			getParent().startActivity(intent);

			getParent().overridePendingTransition(R.anim.zoom_in, 0);
		}
		else
		{
			super.startActivity(intent);

			overridePendingTransition(R.anim.zoom_in, 0);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		// If the direct start throws, the stack trace is printed and the same request is retried
		// through the parent activity.
		try{
			super.startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.zoom_in, 0);

		} catch (Exception e){
			e.printStackTrace();
			//Activity Group이 불려진 경우가 아니므로 Catch문에서 실행해주면 된다.
			getParent().startActivityForResult(intent, requestCode);
			getParent().overridePendingTransition(R.anim.zoom_in, 0);
		}
	}

	/**
	 * This bypasses the parent redirect in startActivity, so this activity starts the new one even
	 * inside a group.
	 */
	public void startFullActivity(Intent intent){

		super.startActivity(intent);
		overridePendingTransition(R.anim.zoom_in, 0);
	}

	public void startFullActivityForResult(Intent intent, int requestCode) {

		try{
			super.startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.zoom_in, 0);

		} catch (Exception e){

			//Activity Group이 불려진 경우이면 예외처리를 해줘야한다.
			getParent().startActivityForResult(intent, requestCode);
			getParent().overridePendingTransition(R.anim.zoom_in, 0);
		}
	}

	@Override
	protected void onDestroy() {
		// 아이콘 제어 클래스 해제
		if(mIndicatorReceiver != null)
		{
			mIndicatorReceiver.unregiReceiver();
		}

		// 자동 연동 해제 등록 시 해제
		if(bAllowFinishAfterDisconnect)
		{
			// The receiver is registered only by SetExitAfterDisconnect, so it is unregistered
			// only when that flag is set. It is cleared afterwards so the check skips any second
			// unregister.
			if(Activity_Disconnect_Receiver != null)
			{
				unregisterReceiver(Activity_Disconnect_Receiver);
				Activity_Disconnect_Receiver = null;
			}
		}

		super.onDestroy();
	}

	@Override
	public void finish() {
		// 모든 액티비티 공통 종료 설정
		super.finish();

		// Every subclass gets the zoom-out transition after super.finish.
		overridePendingTransition(0, R.anim.zoom_out);
	}

	protected void onClickHandler(View v){
		switch (v.getId()){
		}
	}
	
	/**
	 * 무전기가 해제되면 함께 종료되는 Activity의 설정값 주입<br><br>
	 * - 호출 시 자동으로 Receiver 등록
	 */
	protected void SetExitAfterDisconnect()
	{
		// 자동 종료 여부 설정
		bAllowFinishAfterDisconnect = true;
		
		// 브로드캐스트 리시버 등록
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");			
		// Any subclass calling this finishes when the disconnect broadcast arrives.
		Utility.registerLocalReceiver(this, Activity_Disconnect_Receiver, filter);
		
	}	//	protected void SetExitAfterDisconnect()
	
	/**
	 * Disconnect 자동 종료 액티비티 부모 객체 접근<br><br>
	 * - Bluetooth 연동 해제 시 자동 종료<br>
	 */
	BroadcastReceiver Activity_Disconnect_Receiver  = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			// 키보드를 숨긴 뒤 종료
			Utility.hideSoftInputFromWindow(getApplicationContext(), findViewById(android.R.id.content).getWindowToken());	
			
			finish();
		}
	};
	

	
	
	/**
	 * 처리 대기 시 출력되는 프로그레스 다이얼로그<br><br>
	 * 작업이 종료된 시점에 종료 메소드해줘야 함!!
	 * 
	 * @param _title 제목
	 * @param _msg 출력할 메시지
	 * @param _waitTime 대기 시간
	 * @param _visiable 출력 여부
	 */
	public void showProgressDialog
															(
																String _title, 
																String _msg,																			
																int _waitTime,
																boolean _visiable
															)
	{
		
		// Any dialog still shown is dismissed first, so at most one is held. Passing false only
		// closes the current one.
		if (m_ProgressDialog !=null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		
		if (_visiable)
		{
			m_ProgressDialog = new CProgress(CActivity.this, _title, _msg, false, true, _waitTime);
		}
	}
	
	public void showProgressDialog
	
			(
				boolean _visiable
			)
					{ showProgressDialog("", "", 0, _visiable);}

	
	/**
	 * 결과 출력 안내<br><br>
	 * - 이 메소드는 반드시 결과값이 발생한 곳에서 호출해야 함! 종료시에는 취소 메소드 호출!
	 * 
	 * @param msg 출력할 메시지
	 * @param showTime 출력시간
	 * @param isSuccess 성공 / 실패 아이콘 선택
	 */
	
	protected void showResultNotiDialog(String msg, int showTime, boolean isSuccess)
	{
		CNotiDialog dialog = new CNotiDialog(this, msg, showTime, isSuccess);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface arg0) {
                // 다이얼로그 종료 시 키보드 숨김
                Utility.hideSoftInputFromWindow(getApplicationContext(), findViewById(android.R.id.content).getWindowToken());
            }
        });
		dialog.show();
	} 	//	protected void showResultNotiDialog(String msg, int showTime, boolean isSuccess)	
	
	
	/**
	 * The caller's listener replaces the keyboard-hiding listener of the other overload.
	 */
	protected void showResultNotiDialog(String msg, int showTime, boolean isSuccess, DialogInterface.OnDismissListener tmpDismissListener)
    {
        CNotiDialog dialog = new CNotiDialog(this, msg, showTime, isSuccess);
        dialog.setOnDismissListener(tmpDismissListener);
        dialog.show();
    }  
	
	
	/**
	 * 알림을 모두 지운 뒤 기존 Thread.UncaughtExceptionHandler로 전달
	 */
	private class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
		Thread.UncaughtExceptionHandler previous() {
			return mDefaultUncaughtExceptionHandler;
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) 
		{  
			// Notifications are cleared only on API 26 and above. The exception is then always
			// passed to the handler saved in onCreate.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		    {
		        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        notifManager.cancelAll();
		        // clearing all the notifications
		    }
			
			mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
			
		}	//	public void uncaughtException(Thread t, Throwable e)
	}					
				
	
	public static synchronized SAT_CallState getCallState() {
		CLogHelper.logv(TAG, "getState = " + call_state);
		return call_state;
	}

	public static synchronized void setCallState(SAT_CallState _call_state) {
		CLogHelper.logv(TAG, "setState = " + _call_state);
		call_state = _call_state;
	}
	
	public static void CallStateInit()
	{
		CLogHelper.logv(TAG, "CallStateInit = SAT_CallState.IDLE ");
		call_state=SAT_CallState.IDLE;
	}	
	
	/**
	 * 입력된 번호가 허용된 문자로만 이루어졌는지 검사
	 * 
	 * @param number
	 *            검사할 번호
	 * 
	 * @return 오류가 있으면 false, 오류가 없으면 true
	 */
	public static boolean validationCheck(String number) 
	{
		// 공백, 대쉬, 괄호 제거
		String tmpNumber = number.replaceAll("[-\\(\\) ]", "");
		// Spaces, dashes and parentheses are stripped first, so "(02) 123-45" is checked as
		// "0212345". The result is true only if every remaining character is one of SAMPLE. "12a3"
		// gives sumCnt 3 of 4 and so false. An empty result gives 0 == 0 and so true, and a null
		// number throws NullPointerException.
		boolean ret = false;

		final String SAMPLE = "+0123456789*#";

		String num = tmpNumber;

		int sumCnt = 0;
		int maxNum = num.length();
		int maxSample = SAMPLE.length();
		
		CLogHelper.logd(TAG, "maxNum= " + maxNum + " num= " + num);
		// 파라미터로 받은 번호와 허용된 상수값과 비교
		for (int i = 0; i < maxNum; i++) {
			char n1 = num.charAt(i);
			
			for (int j = 0; j < maxSample; j++) 
			{
				char s1 = SAMPLE.charAt(j);				
				if (n1 == s1) 
				{	
					sumCnt++;
 					break;
				}
			}
		} 
				
		if(sumCnt==maxNum)
        	ret = true;
		CLogHelper.logd(TAG, "maxNum= " + maxNum + " sumCnt= " + sumCnt);
		
		return ret;
	}	


	protected boolean isSmsFull()
	{
		return mIndicatorReceiver.updateIcon_SmsFull();
	}
	
}	//	public class CActivity extends Activity
