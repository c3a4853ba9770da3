/*
 * Dialog that shows a message with a success or failure icon and can close itself. When showTime
 * is non-zero, the constructor builds a CountDownTimer, show() starts it, and its onFinish calls
 * dismiss(). dismiss() cancels the timer, waits one second and then closes the window, so a manual
 * close and a timed close take the same path.
 */
package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * @breif 메시지와 성공/실패 이미지를 보여주고 지정한 시간 뒤 닫히는 Dialog
 */
public class CNotiDialog extends Dialog {
	private static final String TAG = "CNotiDialog";
	Context m_Context=null;
	boolean isResister=false;
	TextView m_Title;              // 타이틀 TextView
	TextView m_Msg;                // 메시지 TextView
	ImageView m_DisplayImage; //성공/실패 여부 이미지 표시부분
	
	private CountDownTimer m_Timer;
	/**
	 * Milliseconds, passed straight to CountDownTimer as the total time.
	 */
	private long m_Time;
	
	/**
	 * A showTime of 0 creates no timer, so the dialog stays open until something else dismisses
	 * it.
	 */
	public CNotiDialog(Context context, String Msg, int showTime, boolean isSuccess) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_noti_dialog);
		m_Context=context;
		m_Time=showTime;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");		
		
		m_Msg = (TextView) findViewById(R.id.message);
		m_DisplayImage = (ImageView) findViewById(R.id.checkbox);
		
		if(!TextUtils.isEmpty(Msg)) {
			m_Msg.setText(Msg);
			// Only this one message string is centred; every other message keeps the layout's
			// gravity.
			if(Msg.toString().equals(m_Context.getString(R.string.SETTINGS_HOME_NETWORK_THURAYA)))
			{
				m_Msg.setGravity(Gravity.CENTER);
			}
		} else {
			m_Msg.setText("");
		}
		
		if(isSuccess == false){
			// From Lollipop on, the overload that takes the context theme is used to load the
			// drawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				m_DisplayImage.setImageDrawable(m_Context.getResources().getDrawable(R.drawable.checked_saved_fail));
			else
				m_DisplayImage.setImageDrawable(m_Context.getResources().getDrawable(R.drawable.checked_saved_fail,m_Context.getTheme()));
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				m_DisplayImage.setImageDrawable(m_Context.getResources().getDrawable(R.drawable.checked_saved));
			else
				m_DisplayImage.setImageDrawable(m_Context.getResources().getDrawable(R.drawable.checked_saved,m_Context.getTheme()));
		}
		
		if(m_Time != 0){
			// For example, showTime 3000 gives three one-second ticks, which do nothing, and then
			// onFinish closes the dialog at about 3000 ms.
			m_Timer = new CountDownTimer(m_Time, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					CLogHelper.logd(TAG, "Timer finish()");
					try {
						// Any exception from closing is logged here and not passed on out of the
						// timer callback.
						dismiss();
					} catch(Exception e) {
						CLogHelper.logd(TAG, "Timer Exception = " + e.getMessage());
					}

				}
			};
		}
	}

	@Override
	public void show() {
		
		CLogHelper.logd(TAG, "Timer start()");
		try {
			// The timer starts before the window is shown, so the countdown includes the time it
			// takes to show.
			if(m_Time != 0)
				m_Timer.start();
		}catch(Exception e) {
			CLogHelper.loge(TAG, e.getMessage());
		}
		super.show();
	}
	
	@Override
	public void dismiss() {
		// Cancelling stops a pending onFinish from calling dismiss() a second time after a manual
		// close.
		if(m_Timer != null)
			m_Timer.cancel();
		try {
			// Blocks the calling thread for one second before the window actually closes.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}
	
}
