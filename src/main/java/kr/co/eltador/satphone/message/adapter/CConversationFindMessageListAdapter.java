/*
 * Feeds a searchable list of conversations. The filter sends the typed text to two CMessage
 * searches, appends the second result after the first, and swaps the combined list into m_items,
 * which getView then draws as name and message rows. m_items is the single shared list: setData
 * and filtering replace it, add appends to it, and clear empties it. getCount and getItem read
 * m_items directly rather than any storage in the superclass.
 */
package kr.co.eltador.satphone.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * 메시지 검색 시 사용할 Adapter를 정의합니다.
 */
public class CConversationFindMessageListAdapter extends CListArrayAdapter implements Filterable {
	private static final String TAG = "CConversationFindMessageListAdapter";
	
	/**
	 * Used both to inflate rows and as the context for the CMessage search queries in the filter.
	 */
	private final Context m_context;
	/**
	 * Backing list for getCount, getItem and getView. setData and publishResults replace it by
	 * reference, so after a search it no longer refers to the list given to the constructor.
	 */
	private ArrayList<CConversationDTO> m_items;
	private final int m_listItemViewResourceId;
	
	/**
	 * These hold only the views of the row bound most recently; each getView call overwrites them.
	 */
	private TextView m_tvName = null;
	private TextView m_tvMessage = null;
	
	/**
	 * 생성자입니다.
	 */
	public CConversationFindMessageListAdapter(Activity activity, Context context, int listItemViewResourceId) {
		// The superclass receives no list here, while m_items starts empty, so the row count comes
		// only from m_items through the overrides below.
		super(context, listItemViewResourceId, null);
		m_context = context;
		m_items = new ArrayList<CConversationDTO>();
		m_listItemViewResourceId = listItemViewResourceId;
	}
	
	/**
	 * 생성자입니다.
	 */
	public CConversationFindMessageListAdapter(Activity activity, Context context, int listItemViewResourceId , ArrayList<CConversationDTO> items) {
		super(context, listItemViewResourceId, items);
		m_context = context;
		m_items = items;
		m_listItemViewResourceId = listItemViewResourceId;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		CLogHelper.logd(TAG, "<<<----------------------------");
		View v = convertView;
		// A recycled row view is reused; a new one is inflated only when the list supplies none.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(m_listItemViewResourceId, null);
		}
		
		// The instanceof test is false for a null entry, so such a row is returned without any
		// text being set.
		if ((m_items.get(position) != null) && (m_items.get(position) instanceof CConversationDTO)) {
			m_tvName = (TextView) v.findViewById(R.id.msg_conversation_find_list_name);
			m_tvMessage = (TextView) v.findViewById(R.id.msg_conversation_find_list_msg);
			CLogHelper.logd(TAG, "m_tvName= " + m_tvName + ", m_tvMessage=" + m_tvMessage);
			CConversationDTO mDTO = m_items.get(position);
			if ((mDTO != null) && (m_tvName != null) && (m_tvMessage != null)) {
				m_tvName.setText(mDTO.getName().toString());
				m_tvMessage.setText(mDTO.getMessage().toString());
			}
		}
		return v;
	}
	
	/**
	 * Unlike add, this sends no change notification, so the list view shows the new data only
	 * after its next refresh or notify call.
	 */
	public void setData(ArrayList<CConversationDTO> items) {
		m_items = items;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return (m_items == null) ? 0 : m_items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return (m_items == null) ? null : m_items.get(position);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#add(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public void add(Object object) {
		if ((m_items == null)) {
			m_items = new ArrayList<CConversationDTO>();
		}
		// The argument must be a whole ArrayList of DTOs, not a single DTO; anything that is not
		// an ArrayList throws ClassCastException here. Inserting at size() appends the new items
		// to the end.
		m_items.addAll(m_items.size(), (ArrayList<? extends CConversationDTO>) object);
		notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#clear()
	 */
	public void clear() {
		// No notification is sent here; publishResults follows this call with its own notify call.
		if ((m_items != null)) {
			m_items.clear();
		}
	}

	@Override
	public Filter getFilter() {
		// Every call returns the same Filter instance, so its work runs against this adapter's
		// shared m_items.
		return findMessageFilter;
	}
	
	private Filter findMessageFilter = new Filter() {
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The current rows are emptied before the new results are applied.
			clear();
			// No results, or results without values, leave the list empty and invalidated.
			if ((results == null) || (results.values == null)) {
				notifyDataSetInvalidated();
			}
			else {
				// The filtered list becomes the adapter's list by reference, with no copy.
				m_items = ((ArrayList<CConversationDTO>) results.values);
				if (m_items != null) {
					CLogHelper.logd(TAG, "m_items.size()=" + m_items.size());
					notifyDataSetChanged();
				}
				else {
					notifyDataSetInvalidated();
				}
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Filter runs this method off the UI thread, so both CMessage queries execute there.
			CLogHelper.logd(TAG, "constraint= " + constraint);
			// This stays null unless the constraint is null or at least one query returns a list.
			FilterResults filterResults = null;
			if (constraint != null) {
				String findMessage = constraint.toString();
				ArrayList<CConversationDTO> getItems = new ArrayList<CConversationDTO>();
				
				ArrayList<CConversationDTO> getMsgList = CMessage.getFindMessageList(m_context, findMessage);
				if (getMsgList != null) {
					CLogHelper.logd(TAG, "getMsgList.size()= " + getMsgList.size());
					filterResults = new FilterResults();
					getItems.addAll(getMsgList);
				}
				ArrayList<CConversationDTO> getMsgContent = CMessage.getFindMessageContentByFK(m_context, findMessage);
				if (getMsgContent != null) {
					CLogHelper.logd(TAG, "getMsgContent.size()= " + getMsgContent.size());
					filterResults = new FilterResults();
					// This index always equals the current end of getItems, so content matches
					// follow list matches. For example, 3 list matches and 2 content matches put
					// the content at index 3, giving 5 rows.
					int index = ((getMsgList != null) && (getMsgList.size() > 0)) ? getMsgList.size() : 0;
					getItems.addAll(index, getMsgContent);
				}
				// values and count are set only when something matched, so an empty search leaves
				// values null and publishResults invalidates the list.
				if ((getItems != null) && (getItems.size() > 0)) {
					filterResults.values = getItems;
					filterResults.count = getItems.size();
				}
			}
			else {
				// A null constraint produces results whose values are null, which publishResults
				// treats as no results.
				filterResults = new FilterResults();
			}
			return filterResults;
		}
	};
}
