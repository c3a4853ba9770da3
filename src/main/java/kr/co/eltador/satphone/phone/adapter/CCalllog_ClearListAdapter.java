/*
 * Builds the rows of a selectable call-log list, each showing a name or number next to a checkbox.
 * The checkbox mirrors the ListView's own checked state for the position and is made non-focusable
 * and non-clickable, so taps go to the list row, which owns the selection. For CCall_logDTO
 * entries the name comes from a contact lookup by number, a formatted number, or the
 * blocked-caller label. Missed calls are drawn in red.
 */
package kr.co.eltador.satphone.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.helper.CLogHelper;

public class CCalllog_ClearListAdapter extends CListArrayAdapter {

	private static final String TAG = "CCalllog_ClearListAdapter";
	private final Context 		m_context;
	private final int 			m_listItemViewResourceId;

	private ArrayList 			m_items;
	private LinearLayout 		m_layoutRowRoot = null;
	private TextView 			m_calllog_Name = null;
	private CheckBox			m_calllog_check = null;

	/** Constructor*/
	public CCalllog_ClearListAdapter(Activity activity, Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, textViewResourceId, objects);
		m_context = context;
		m_items = objects;
		m_listItemViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, 
			ViewGroup parent) {

		LayoutInflater vi =
			(LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are never reused, so the checkbox state is rebuilt from the list for every row.
		View v = vi.inflate(m_listItemViewResourceId, null);
		/* create a new view of my layout and inflate it in the row */

		m_layoutRowRoot = (LinearLayout)v.findViewById(R.id.calllog_clearitem_row_root);
		m_calllog_Name = ((TextView)v.findViewById(R.id.calllog_clearperson_name));
		m_calllog_check = ((CheckBox)v.findViewById(R.id.check_item));

		if(m_calllog_check != null)
		{
			// The parent is cast to ListView, so this adapter only works inside a ListView.
			if(((ListView)parent).isItemChecked(position) == true) {
				m_calllog_check.setChecked(true);
				CLogHelper.logd(TAG, "CheckBox true");
			} else {
				m_calllog_check.setChecked(false);
				CLogHelper.logd(TAG, "CheckBox false");
			}
			m_calllog_check.setFocusable(false);
			m_calllog_check.setClickable(false);
		}

		if (m_items.get(position) != null && m_items.get(position) instanceof CCall_logDTO) { 

			CCall_logDTO conversationDTO = 	(CCall_logDTO) m_items.get(position);		   

			if ( conversationDTO != null && m_layoutRowRoot != null) {

				String name = conversationDTO.getName();
				String callNumber = conversationDTO.getNumber().toString();	
				// The contact lookup runs for every row, before the number is checked for
				// emptiness.
				final String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(m_context, callNumber);
				// Both branches apply the same rules: a contact name found for the number is shown
				// and stored in the DTO, a number without a contact is shown formatted but not
				// stored, and an empty number shows and stores the blocked-caller label.
				if(name != null) {
					if(callNumber != null && !"".equals(callNumber)) {
						if(searchName != null && searchName != name) {
							name = searchName;
							conversationDTO.setName(name);
						} else {
							// no contact name: show the formatted number
							name = CPhoneNumberformat.formattedPhonenumberString(callNumber);
						}
					} else {
						name = m_context.getString(R.string.CLIR_BLOCKED);
						conversationDTO.setName(name);
					}

				} else {
					if(callNumber != null && !"".equals(callNumber)) {
						if(searchName != null && searchName != name) {
							name = searchName;
							conversationDTO.setName(name);
						} else {
							// no contact name: show the formatted number
							name = CPhoneNumberformat.formattedPhonenumberString(callNumber);
						}
					} else {
						name = m_context.getString(R.string.CLIR_BLOCKED);
						conversationDTO.setName(name);
					}
				}
				CLogHelper.logv(TAG, "== Positon= "+ position +", name= "+name);

				// type 2 = missed call
				if (conversationDTO.getType() == 2){
					m_calllog_Name.setTextColor(Color.RED);
				} else {
					m_calllog_Name.setTextColor(0xFFEEEEEE);
				}	
				m_calllog_Name .setText(name);	

				if (m_layoutRowRoot != null) {
					// The root's id is replaced by the position, so the id equals the index of the
					// item shown.
					m_layoutRowRoot.setId(position);
				}	
			}
		}
		return v;
	}
}
