/*
 * Draws rows for choosing conversations to delete: each row shows a check box that mirrors the
 * parent ListView's checked state, along with the name, last message and time. There is no date
 * header, photo or icon. The parent must be a ListView for the check state to be read.
 */
package kr.co.eltador.satphone.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.helper.CLogHelper;

public class CConversationListDeleteAdapter extends CListArrayAdapter {
	private static final String TAG = "CConversationListDeleteAdapter";
	
	private final Context m_context;
	private ArrayList<?> m_items;
	private final int m_listItemViewResourceId;
	
	private LinearLayout m_layoutRowRoot = null;
	private TextView m_tvName = null;
	private TextView m_tvMessage = null;
	private TextView m_tvTime = null;
	
	public CConversationListDeleteAdapter(Activity activity, Context context, int listItemViewResourceId, ArrayList<?> items) {
		super(context, listItemViewResourceId, items);
		m_context = context;
		m_items = items;
		m_listItemViewResourceId = listItemViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(m_listItemViewResourceId, null);
		}
		
		// The check box is bound before the entry is checked, so even rows that are not DTOs
		// reflect the ListView's check state.
		CheckBox cb = (CheckBox) v.findViewById(R.id.check_box_con);
		if (cb != null) {
			CLogHelper.logd(TAG, "CheckBox");
			// The check state comes from the ListView's choice state rather than the DTO, and the
			// cast fails if the parent is not a ListView.
			boolean isCheck = ((ListView) parent).isItemChecked(position);
			if (isCheck) {
				cb.setChecked(true);
			}
			else {
				cb.setChecked(false);
			}
			// Taps must fall through to the row so that the ListView itself toggles the checked
			// state.
			cb.setFocusable(false);
			cb.setClickable(false);
		}

		if ((m_items.get(position) != null) && (m_items.get(position) instanceof CConversationDTO)) {
			m_layoutRowRoot = (LinearLayout) v.findViewById(R.id.list_item_row_root);
			m_tvName = (TextView) v.findViewById(R.id.tv_name);
			m_tvMessage = (TextView) v.findViewById(R.id.tv_last_message);
			m_tvTime = (TextView) v.findViewById(R.id.tv_time);
			
			CConversationDTO mDTO = (CConversationDTO) m_items.get(position);
			if ((mDTO != null) && (m_tvName != null) && (m_tvMessage != null) && (m_tvTime != null)) {
				m_tvName.setText(mDTO.getName().toString());
				m_tvMessage.setText(mDTO.getMessage().toString());
				// The stored time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "a hh:mm". For
				// example, 09:30:00 becomes 09:30 with the AM marker.
				m_tvTime.setText(CDateformat.formattedDate(mDTO.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "a hh:mm").toString());
				if (m_layoutRowRoot != null) {
					// The row root's id is set to the position so that callers can map the view
					// back to its row.
					m_layoutRowRoot.setId(position);
				}
			}
		}
		return v;
	}
}
