/*
 * Holds public references to the views of one chat row: a date label, a sent bubble with its text,
 * time and action icons, a received bubble with its text and time, and a delete checkbox. Each
 * field starts null until the code that fills the row sets it.
 */
package kr.co.eltador.app.custom;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * layout viewholder
 */
public class CSmsMessageChatListViewHolder
{
	public TextView m_tvDate = null;
	public LinearLayout m_llRowRoot = null;
	public LinearLayout m_llSendBubbleArea = null;
	public TextView m_tvMsgText = null;
	public TextView m_tvMsgTime = null;
	public ImageView m_btnSend = null;
	public ImageView m_btnDelete = null;
	public ImageView m_btnTempMsg = null;
	public ImageView m_imgTempMsg = null;
	public LinearLayout m_llIconArea = null;
	public LinearLayout m_llReceiveBubbleArea = null;
	public TextView m_tvReceiveMsg = null;
	public TextView m_tvReceiveTime = null;
	public ImageView m_imgReceiveTemp = null;
	public CheckBox m_chkDelete = null;
}
