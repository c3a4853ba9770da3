package kr.co.eltador.app.custom;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * layout viewholder of an info (cell broadcast) message row
 */
public class CInfoMessageViewHolder
{
	/**
	 * Views of one inflated row, looked up once and reused. Every field is null until assigned.
	 */
	public TextView m_tvDateTitle = null;
	public TextView m_tvTitle = null;
	public TextView m_tvMsg = null;
	public TextView m_tvTime = null;
	public ImageView m_imgNew = null;
	public CheckBox m_chkDelete = null;
}
