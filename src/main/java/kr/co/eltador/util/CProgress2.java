package kr.co.eltador.util;

import android.content.Context;
import android.view.View;

/**
 * CProgress without a title, with an icon beside the message (e.g. R.drawable.ic_satellite
 * while a network request runs).
 */
public class CProgress2 extends CProgress
{
	public CProgress2(Context context, String msg, boolean cancelable, int iconResId, boolean showProgress)
	{
		this(context, msg, cancelable, iconResId, showProgress, 0);
	}

	/**
	 * @param iconResId    drawable shown beside the message; 0 shows none
	 * @param showProgress whether the spinner is shown
	 * @param waitTime     ms after which the dialog dismisses itself; 0 or less waits forever
	 */
	public CProgress2(Context context, String msg, boolean cancelable, int iconResId, boolean showProgress, int waitTime)
	{
		super(context, null, msg, cancelable, showProgress, waitTime);

		if (iconResId != 0)
		{
			m_Icon.setImageResource(iconResId);
			m_Icon.setVisibility(View.VISIBLE);
		}
	}
}
