package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * @brief Confirm / notice dialog. Callers call show() and read getSelect() in onDismiss.
 *
 * type 1 : title, message, cancel and confirm buttons (delete, reset, resend, ...)
 * type 3 : title, message, one confirm button (errors)
 * type 4 : message, one confirm button (no title)
 * type 6 : message with a success / failure image, one confirm button (call settings results)
 *
 * getSelect(): 1 = the confirm button (the button text the caller passes), 0 = the cancel button
 * or any other close (back key when cancelable, or dismiss() by the screen).
 */
public class CDailogChooseType extends Dialog implements View.OnClickListener
{
	private   final    static   String      TAG		        = "CDailogChooseType";

	public static final int TYPE_TWO_BUTTON = 1;

	int         m_Select    = 0;          // 0 Cancel 1 Okay

	TextView    m_Title     = null;
	TextView    m_Msg       = null;
	ImageView   m_Image     = null;
	Button      m_BtnCancel = null;
	Button      m_BtnOk     = null;

	/**
	 * @param title      hidden when null or empty
	 * @param msg        hidden when null or empty
	 * @param button     confirm button text; null keeps the default (CONFIRM)
	 * @param cancelable whether the back key closes the dialog (select stays 0)
	 * @param type       1 adds the cancel button; other types have the confirm button only
	 */
	public CDailogChooseType(Context context, String title, String msg, String button, boolean cancelable, int type)
	{
		super(context);

		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_choose_type);

		m_Title = (TextView) findViewById(R.id.title);
		if (title != null && title.length() > 0)
		{
			m_Title.setText(title);
			m_Title.setVisibility(View.VISIBLE);
		}

		m_Msg = (TextView) findViewById(R.id.message);
		if (msg != null && msg.length() > 0)
		{
			m_Msg.setText(msg);
		}
		else
		{
			m_Msg.setVisibility(View.GONE);
		}

		m_Image = (ImageView) findViewById(R.id.image);

		m_BtnOk = (Button) findViewById(R.id.btn_ok);
		if (button != null && button.length() > 0)
		{
			m_BtnOk.setText(button);
		}
		m_BtnOk.setOnClickListener(this);

		m_BtnCancel = (Button) findViewById(R.id.btn_cancel);
		if (type == TYPE_TWO_BUTTON)
		{
			m_BtnCancel.setVisibility(View.VISIBLE);
		}
		m_BtnCancel.setOnClickListener(this);

		setCancelable(cancelable);
	}

	/**
	 * @param image true shows the success image, false the failure image (as CNotiDialog)
	 */
	public CDailogChooseType(Context context, String title, String msg, String button, boolean cancelable, int type, boolean image)
	{
		this(context, title, msg, button, cancelable, type);

		m_Image.setImageResource(image ? R.drawable.checked_saved : R.drawable.checked_saved_fail);
		m_Image.setVisibility(View.VISIBLE);
	}

	public void onClick(View view)
	{
		if (view == m_BtnOk)
		{
			m_Select = 1;
		}
		else
		{
			m_Select = 0;
		}
		CLogHelper.logi(TAG, "onClick() select = " + m_Select);
		dismiss();
	}

	public int getSelect()
	{
		return m_Select;
	}
}
