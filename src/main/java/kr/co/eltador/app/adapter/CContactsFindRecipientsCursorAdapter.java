/*
 * Turns a contacts cursor into recipient rows, each showing a display name, an address and its
 * label in parentheses. The message type set through setMessageType decides whether that address
 * is a phone number or an email. newView inflates a row and caches its three text views in a
 * holder kept as the view tag, and bindView fills them. The adapter keeps its own reference to the
 * current cursor, refreshed in changeCursor. Every accessor reads through CDeviceSyncContacts from
 * whatever row that cursor points at when called.
 */
package kr.co.eltador.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.util.helper.CLogHelper;

public class CContactsFindRecipientsCursorAdapter extends CursorAdapter
{
	private static final String TAG = "CContactsFindRecipientsCursorAdapter";

	private Context m_Context = null;
	/**
	 * Must stay the same object as the base class cursor, because bindView and the accessors read
	 * from this field rather than from the cursor they are handed.
	 */
	private Cursor m_Cursor;
	/**
	 * Only TYPE_SMS and TYPE_EMAIL fill a row; any other value leaves name and number null and
	 * shows the label as "()".
	 */
	private int m_MsgType = CMessage.TYPE_SMS;

	public CContactsFindRecipientsCursorAdapter(Context context, Cursor cr, int flags)
	{
		super(context, cr, flags);
		CLogHelper.logd(TAG, "CContactsCursorAdapter()");
		m_Context = context;
		m_Cursor = cr;
	}

	public String getRawId()
	{
		// Reads the row the cursor is currently on, such as the last row bound or the one chosen
		// by getRawId(int).
		return (null != m_Cursor) ? CDeviceSyncContacts.instance().id(m_Cursor) : null;
	}

	public String getRawId(int id)
	{
		if (null == m_Cursor)
		{
			return null;
		}
		// Moving the shared cursor also changes what a later getName or getNubmer returns.
		m_Cursor.moveToPosition(id);
		return CDeviceSyncContacts.instance().id(m_Cursor);
	}

	public String getName()
	{
		return (null == m_Cursor) ? null : CDeviceSyncContacts.instance().numberDisplayName(m_Cursor);
	}

	public String getNubmer()
	{
		return (null == m_Cursor) ? null : CDeviceSyncContacts.instance().number(m_Cursor);
	}
	
	public void setMessageType(int tempMessageType)
	{
		m_MsgType = tempMessageType;
	}

	@Override
	public void changeCursor(Cursor cursor)
	{
		CLogHelper.logd(TAG, "changeCursor() cursor = " + cursor);
		super.changeCursor(cursor);
		m_Cursor = cursor;
	}

	@Override
	public void bindView(View container, Context context, Cursor cursor)
	{
		CLogHelper.logd(TAG, "bindView()");

		CContactViewHolder holder = (CContactViewHolder) container.getTag();
		String tempFullName = null, number = null, type = "";
		if ( m_MsgType == CMessage.TYPE_SMS )
		{
			// The base class has already moved its cursor to this row, and m_Cursor is that same
			// cursor as long as changeCursor keeps them in step.
			tempFullName = CDeviceSyncContacts.instance().numberDisplayName(m_Cursor);
			number = CDeviceSyncContacts.instance().number(m_Cursor);
			type = CDeviceSyncContacts.instance().numberLabel(context, m_Cursor);
		}
		else if ( m_MsgType == CMessage.TYPE_EMAIL )
		{
			tempFullName = CDeviceSyncContacts.instance().numberDisplayName(m_Cursor);
			number = CDeviceSyncContacts.instance().email(m_Cursor);
			type = CDeviceSyncContacts.instance().emailLabel(context, m_Cursor);
		}
		holder.m_Name.setText(tempFullName);
		holder.m_Number.setText(number);
		// A label of "Mobile" is shown as "(Mobile)", and an empty label as "()".
		holder.m_type.setText("(" + type + ")");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup container)
	{
		CLogHelper.logd(TAG, "newView()");
		LayoutInflater inflater = (LayoutInflater) m_Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing false uses the container only for layout params; the list view attaches the row
		// itself.
		View v = inflater.inflate(R.layout.contact_find_recipient_row, container, false);

		CContactViewHolder holder = new CContactViewHolder();
		holder.m_Name = (TextView) v
				.findViewById(R.id.contacts_find_receipient_name);
		holder.m_type = (TextView) v.findViewById(R.id.contacts_find_receipient_type);
		holder.m_Number = (TextView) v
				.findViewById(R.id.contacts_find_receipient_number);
		// The holder tag lets bindView reuse the text views of a recycled row without calling
		// findViewById again.
		v.setTag(holder);
		return v;
	}

	private static class CContactViewHolder
	{
		private TextView m_Name;
		private TextView m_type;
		private TextView m_Number;
	}

	@Override
	public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider)
	{
		super.setFilterQueryProvider(filterQueryProvider);
	}


}
