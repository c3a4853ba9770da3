/*
 * Shows a text popup as a panel-styled activity, taking the text from the "popup_text" extra. A
 * positive "popup_time" extra selects the notification layout with the checked_saved_fail image,
 * and a Timer closes the activity after that many milliseconds. Otherwise the battery layout with
 * an OK button is used, and it stays until the button is tapped. While alive, the activity
 * finishes on either of two app broadcast actions. onDestroy cancels the timer and unregisters the
 * receiver.
 */
package kr.co.eltador.satphone.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CLowBattery extends Activity 
{
	static final String TAG = CLowBattery.class.getName();
	
	LinearLayout 	m_LinearLayout     ;
	LinearLayout    m_BtnLinearLayout  ;
	TextView 		m_Title            ; 
	TextView 		m_Msg              ;
	ImageView       m_DisplayImage     ;
	Button 	m_Button           ;
	Timer           m_Timer            ;

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context arg0, Intent intent) 
		{
			// A null intent is ignored, and so is any action other than the two registered ones.
			if(intent == null) 
			{
				return;
			}
			if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				CLowBattery.this.finish();
			}
			else if("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				CLowBattery.this.finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		String strText = getIntent().getStringExtra("popup_text");
		// The value is -1 when the extra is absent, which selects the OK-button layout below.
		int nFinishTime = getIntent().getIntExtra("popup_time", -1);
		
		if(strText == null || strText.isEmpty())
		{
			CLogHelper.loge(TAG, " CLowBattery finish. because popup text is null");
			// finish() does not return early, so onCreate keeps going and sets the null or empty
			// text on the view. The activity closes afterwards.
			finish();
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		if(nFinishTime > 0)
		{
			// A ColorDrawable of 0 is fully transparent, so only the layout's own background
			// shows.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			setContentView(R.layout.custom_noti_dialog);
			
			m_Msg = (TextView)findViewById(R.id.message);
			m_DisplayImage = (ImageView)findViewById(R.id.checkbox);
			// getDrawable with a theme exists only from API 21, so older versions use the overload
			// without a theme.
			if (Build.VERSION.SDK_INT < 21) {
				m_DisplayImage.setImageDrawable(getResources().getDrawable(R.drawable.checked_saved_fail));
			}
			else {
				m_DisplayImage.setImageDrawable(getResources().getDrawable(R.drawable.checked_saved_fail, this.getTheme()));
			}
		}
		else
		{
			setContentView(R.layout.custom_dialog_battery);
			
			
			m_Title = (TextView) findViewById(R.id.title);
			m_Title.setVisibility(View.GONE);
			m_LinearLayout = (LinearLayout) findViewById(R.id.body_layout);
			m_BtnLinearLayout = (LinearLayout) findViewById(R.id.menu_button_layout);
			m_Msg = (TextView)findViewById(R.id.message);
			// getColor with a theme exists only from API 23, so older versions use the overload
			// without a theme.
			if (Build.VERSION.SDK_INT < 23) {
				m_Msg.setTextColor(getResources().getColor(R.color.COLOR_WHITE));
			}
			else {
				m_Msg.setTextColor(getResources().getColor(R.color.COLOR_WHITE, this.getTheme()));
			}

			m_Button = (Button)findViewById(R.id.btn1);
			m_Button.setText("OK");
			m_Button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		m_Msg.setText(strText);
		m_Msg.setVisibility(View.VISIBLE);
			
        register();
        
		// Close automatically after the given time
		if(nFinishTime > 0)
		{
			m_Timer = new Timer();
			// The delay is in milliseconds. The task runs on the Timer's own background thread and
			// calls finish() from there.
			m_Timer.schedule(timerTask, nFinishTime);
		}
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Passing true forces the attributes of the framework Panel style over those already
		// resolved from the activity's theme.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
	}
	
	private void unRegister() {
		if(m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			// Clearing the field makes any later call to unRegister do nothing.
			m_BroadcastReceiver = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(m_Timer != null) {
			// Cancelling stops a pending task from calling finish() after the activity is
			// destroyed.
			m_Timer.cancel();
		}
		unRegister();
		super.onDestroy();
	}

	/**
	 * The task is created in an instance initializer, so it exists before onCreate schedules it. A
	 * TimerTask can be scheduled only once, and each instance schedules it at most once.
	 */
	TimerTask timerTask;
	{
		timerTask = new TimerTask() 
		{
			@Override
			public void run() {
				 finish();
			}
		};

	}
}
