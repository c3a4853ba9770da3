/*
 * An ArrayAdapter-style adapter that draws DT_SelectedItem rows with a contact photo, a name, a
 * number and a delete icon. The icon shows only in mode 2. It keeps its own m_items reference, and
 * getCount, getItem and getView all read it, so changeArray redirects all three. Row views are
 * reused through convertView, and their child views are looked up again on every getView call. A
 * row whose item is null or not a DT_SelectedItem is returned as inflated or recycled, without
 * being filled.
 */
package kr.co.eltador.satphone.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;

public class CMessageRecipientListAdapter extends CListArrayAdapter {


	private ArrayList<?> m_items;
	private final Context m_context;
	private final int m_listItemViewResourceId;
	private ImageView m_imgPhoto = null;
	private TextView m_tvName = null;
	private TextView m_tvNumber = null;
	private ImageView m_imgDelete = null;
	
	private int m_mode;
	
	public CMessageRecipientListAdapter(Activity activity, Context context, int listItemViewResourceId, ArrayList<?> items, int mode) {
		super(context, listItemViewResourceId, items);
		m_context = context;
		m_items = items;
		m_listItemViewResourceId = listItemViewResourceId;
		m_mode = mode;
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged afterwards.
	 */
	public void changeArray(ArrayList<?> items) {
		m_items = items;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void setNotifyOnChange(boolean notifyOnChange) {
		super.setNotifyOnChange(notifyOnChange);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the row gets no layout params from the ListView.
			view = vi.inflate(m_listItemViewResourceId, null);
		}
		
		if (m_items.get(position) != null && (m_items.get(position) instanceof DT_SelectedItem)) {
			m_imgPhoto = (ImageView)view.findViewById(R.id.message_recipient_list_item_photo);
			m_tvName = (TextView)view.findViewById(R.id.message_recipient_list_item_name);
			m_tvNumber = (TextView)view.findViewById(R.id.message_recipient_list_item_number);
			m_imgDelete = (ImageView)view.findViewById(R.id.message_recipient_list_item_delelte);
			
			String number = ((DT_SelectedItem)m_items.get(position)).getNumber();
			String name = ((DT_SelectedItem)m_items.get(position)).getName();
			// A null or empty name is replaced by the number, and the separate number line is
			// hidden so the number does not show twice.
			if((name == null) || (name.equals(""))) {
				name = number;
				m_tvNumber.setVisibility(View.GONE);
			} else {
				m_tvNumber.setVisibility(View.VISIBLE);
			}
			
			// The photo is looked up by number, not by name.
			CMessage.getContactsPhoto(m_context, number, m_imgPhoto);
			
			m_tvName.setText(name);
			m_tvNumber.setText(number);
			// Mode 2 is the editable list, where each row can be deleted
			if (m_mode == 2) {
				m_imgDelete.setVisibility(View.VISIBLE);
			} else {
				m_imgDelete.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
    public int getCount ()   {
        // A null list reports zero rows, so the ListView draws nothing.
        return m_items == null? 0 : m_items.size();
    }

	@Override
    public Object getItem (int position)   {
        return m_items == null? null : m_items.get(position);
    }
}
