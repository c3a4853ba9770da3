/*
 * Shows a borderless dialog with a title and up to three message lines, hiding each TextView whose
 * text is null or empty. The six-argument constructor stores a delay in milliseconds, and show()
 * queues a BT_DISCONNECTED message on m_Handler after that delay; handling it dismisses the
 * dialog. The same message is queued when a Bluetooth-disconnected or app-finish local broadcast
 * arrives, so the timeout and both broadcasts all end in dismiss(). The constructors register the
 * receiver, and dismiss() unregisters it once.
 */
package kr.co.eltador.satphone.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsInfoDialog extends Dialog
{
	private static final String TAG = "CSettingsInfoDialog";

	/**
	 * Kept so dismiss() can unregister the receiver from the same context.
	 */
	private Context m_Context;
	private TextView m_Title;
	private TextView m_Msg1;
	private TextView m_Msg2;
	private TextView m_Msg3;
	/**
	 * Auto-dismiss delay in ms; the default -1 from the five-argument constructor turns the timer
	 * off in show().
	 */
	private int m_Time = -1;

	public CSettingsInfoDialog(Context context, String Title, String Msg1, String Msg2, String Msg3)
	{
		super(context, R.style.Theme_Dialog);

		m_Context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A ColorDrawable of color 0 is fully transparent, so only the layout's own drawing shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		this.setContentView(R.layout.custom_dialog_info);

		//register BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		// Registered in the constructor, so the broadcasts can close the dialog as soon as it is
		// built.
		Utility.registerLocalReceiver(m_Context, m_BroadcastReceiver, filter);

		m_Title = (TextView)findViewById(R.id.title);
		// Null or empty text hides the view with GONE, so it takes no space in the layout.
		if (Title != null && Title.length() > 0) {
			m_Title.setText(Title);
			m_Title.setVisibility(TextView.VISIBLE);
		} else
			m_Title.setVisibility(TextView.GONE);

		m_Msg1 = (TextView)findViewById(R.id.msg1);
		if (Msg1 != null && Msg1.length() > 0) {
			m_Msg1.setText(Msg1);
			m_Msg1.setVisibility(TextView.VISIBLE);
		} else
			m_Msg1.setVisibility(TextView.GONE);

		m_Msg2 = (TextView)findViewById(R.id.msg2);
		if (Msg2 != null && Msg2.length() > 0) {
			m_Msg2.setText(Msg2);
			m_Msg2.setVisibility(TextView.VISIBLE);
		} else
			m_Msg2.setVisibility(TextView.GONE);

		m_Msg3 = (TextView)findViewById(R.id.msg3);
		if (Msg3 != null && Msg3.length() > 0) {
			m_Msg3.setText(Msg3);
			m_Msg3.setVisibility(TextView.VISIBLE);
		} else
			m_Msg3.setVisibility(TextView.GONE);
	}

	public CSettingsInfoDialog(Context context, String Title, String Msg1, String Msg2, String Msg3, int mTime)
	{
		super(context, R.style.Theme_Dialog);

		// For example mTime 3000 closes the dialog three seconds after show(); 0 closes it on the
		// next pass of the message loop.
		m_Time = mTime;

		m_Context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		this.setContentView(R.layout.custom_dialog_info);

		//register BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		Utility.registerLocalReceiver(m_Context, m_BroadcastReceiver, filter);

		m_Title = (TextView)findViewById(R.id.title);
		if (Title != null && Title.length() > 0) {
			m_Title.setText(Title);
			m_Title.setVisibility(TextView.VISIBLE);
		} else
			m_Title.setVisibility(TextView.GONE);

		m_Msg1 = (TextView)findViewById(R.id.msg1);
		if (Msg1 != null && Msg1.length() > 0) {
			m_Msg1.setText(Msg1);
			m_Msg1.setVisibility(TextView.VISIBLE);
		} else
			m_Msg1.setVisibility(TextView.GONE);

		m_Msg2 = (TextView)findViewById(R.id.msg2);
		if (Msg2 != null && Msg2.length() > 0) {
			m_Msg2.setText(Msg2);
			m_Msg2.setVisibility(TextView.VISIBLE);
		} else
			m_Msg2.setVisibility(TextView.GONE);

		m_Msg3 = (TextView)findViewById(R.id.msg3);
		if (Msg3 != null && Msg3.length() > 0) {
			m_Msg3.setText(Msg3);
			m_Msg3.setVisibility(TextView.VISIBLE);
		} else
			m_Msg3.setVisibility(TextView.GONE);
	}

	@Override
	public void show()
	{
		super.show();

		if (m_Time >= 0) {
			// Uses the BT_DISCONNECTED code as the timeout message because the handler reacts to
			// it by dismissing.
			m_Handler.sendEmptyMessageDelayed(CGlobalDef.BT_DISCONNECTED, m_Time);
		}
	}

	@Override
	public void dismiss()
	{
		// Nulling after unregistering lets a repeat dismiss(), such as timer plus broadcast, skip
		// a second unregister.
		if (m_BroadcastReceiver != null) {
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}

		super.dismiss();
	}

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);

				switch (msg.what) {
					case CGlobalDef.BT_DISCONNECTED:
						CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
						CSettingsInfoDialog.this.dismiss();
						break;
				}
			}
		}
	};

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction24 = " + intent.getAction());

			// Both actions become the same BT_DISCONNECTED message, so either one dismisses the
			// dialog once the handler runs.
			if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
				Message msg = null;

				if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
					msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				}

				if (msg != null) {
					m_Handler.sendMessage(msg);
				}
			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				Message msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}
			}
		}
	};
}
