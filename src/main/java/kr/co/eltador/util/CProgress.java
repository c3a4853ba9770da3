package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Waiting dialog shown while the handset answers. Like CProgress3 it shows itself as soon as it
 * is built, so callers need not call show(); the screen that built it dismisses it when the
 * answer arrives, or the wait time (if any) runs out.
 */
public class CProgress extends Dialog implements View.OnClickListener
{
	private   final    static   String      TAG		        = "CProgress";

	Context         m_Context       = null;
	TextView        m_Title         = null;
	TextView        m_Msg           = null;
	ImageView       m_Icon          = null;	// only CProgress2 shows it
	ProgressBar     m_ProgressBar   = null;

	/**
	 * Cancel button, shown only by the (Context, String, int) form with type 1. Callers replace
	 * its click listener with their own cancel work; by default it just dismisses.
	 */
	public Button   m_Button2       = null;

	/**
	 * Bound to the Looper of the thread that builds the dialog, like the dialog's own handler.
	 */
	private final Handler m_TimeHandler = new Handler();

	/**
	 * Wait time over: the dialog closes itself and its dismiss listener runs, as if the screen
	 * had closed it. The window may already be gone with its activity, so a failure is logged.
	 */
	private final Runnable m_TimeOut = new Runnable()
	{
		@Override
		public void run()
		{
			CLogHelper.logd(TAG, "wait time over");
			try {
				dismiss();
			} catch(Exception e) {
				CLogHelper.loge(TAG, "time out dismiss: " + e.getMessage());
			}
		}
	};

	private final Runnable m_EnableCancel = new Runnable()
	{
		@Override
		public void run()
		{
			setCancelable(true);
		}
	};

	public CProgress(Context context, String title, String msg)
	{
		this(context, title, msg, false, true, 0);
	}

	public CProgress(Context context, String title, String msg, boolean cancelable)
	{
		this(context, title, msg, cancelable, true, 0);
	}

	public CProgress(Context context, String title, String msg, boolean cancelable, boolean showIcon)
	{
		this(context, title, msg, cancelable, showIcon, 0);
	}

	/**
	 * The back key is ignored for the first cancelableTime ms; after that it closes the dialog.
	 */
	public CProgress(Context context, String title, String msg, int cancelableTime)
	{
		this(context, title, msg, false, true, 0);
		if (cancelableTime > 0)
		{
			m_TimeHandler.postDelayed(m_EnableCancel, cancelableTime);
		}
	}

	/**
	 * No title. Type 1 shows m_Button2 (cancel); the back key never closes this form, so the
	 * caller's cancel work always runs through the button.
	 */
	public CProgress(Context context, String msg, int type)
	{
		this(context, null, msg, false, true, 0);
		if (type == 1)
		{
			m_Button2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param title      hidden when null or empty
	 * @param cancelable whether the back key closes the dialog
	 * @param showIcon   whether the spinner is shown
	 * @param waitTime   ms after which the dialog dismisses itself; 0 or less waits forever
	 */
	public CProgress(Context context, String title, String msg, boolean cancelable, boolean showIcon, int waitTime)
	{
		super(context);

		m_Context	= context;

		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_progress);

		m_Title			=	(TextView)findViewById(R.id.title);
		if (title != null && title.length() > 0)
		{
			m_Title.setText(title);
			m_Title.setVisibility(View.VISIBLE);
		}

		m_Msg			=	(TextView)findViewById(R.id.message);
		m_Msg.setText(msg);

		m_Icon			=	(ImageView)findViewById(R.id.icon);

		m_ProgressBar	=	(ProgressBar)findViewById(R.id.progressBar);
		if (!showIcon)
		{
			m_ProgressBar.setVisibility(View.GONE);
		}

		m_Button2		=	(Button)findViewById(R.id.btn_cancel);
		m_Button2.setOnClickListener(this);

		setCancelable(cancelable);
		show();

		if (waitTime > 0)
		{
			m_TimeHandler.postDelayed(m_TimeOut, waitTime);
		}
	}

	public void onClick(View view)
	{
		if (view == m_Button2)
		{
			dismiss();
		}
	}

	/**
	 * Also stops the wait timers, so a dialog closed by its screen is not closed again later.
	 */
	@Override
	public void dismiss()
	{
		CLogHelper.logi(TAG, "dismiss() = " + m_Context);
		m_TimeHandler.removeCallbacks(m_TimeOut);
		m_TimeHandler.removeCallbacks(m_EnableCancel);
		super.dismiss();
	}
}
