/*
 * Holds public references to the views of one message list row: date, thumbnail, name, message
 * text, type and info icons, time and a delete checkbox, each null until assigned.
 */
package kr.co.eltador.app.custom;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * layout viewholder
 */
public class CSmsMessageViewHolder
{
	public TextView m_tvTitleDate = null;
	public ImageView m_imgThumb = null;
	public TextView m_tvName = null;
	public TextView m_tvMsg = null;
	public ImageView m_imgMsgType = null;
	public ImageView m_imgMsgInfo = null;
	public TextView m_tvTime = null;
	public CheckBox m_chkDelete = null;
}
