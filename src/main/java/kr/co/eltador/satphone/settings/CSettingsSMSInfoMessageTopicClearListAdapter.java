/*
 * Fills a checkable list of topics for a clear (multi-select) view. getView inflates a new row on
 * each call, copies the ListView's checked state for that position into the row's checkbox, and
 * writes the item's title and index into two text views. The checked state itself lives in the
 * ListView, not in the items, so the adapter only mirrors it.
 */
package kr.co.eltador.satphone.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSMSInfoMessageTopicClearListAdapter extends CListArrayAdapter {
	private final static String TAG = CSettingsSMSInfoMessageTopicClearListAdapter.class.getSimpleName();
	/**
	 * The same list object handed to the superclass, so both read the caller's list.
	 */
	private ArrayList<CSettingsSMSInfoMessageTopic.CCheckItem2> m_items = null;
	private CSettingsSMSInfoMessageTopic.CCheckItem2  m_item = null;
	private final Context m_context;

	private TextView mInfoTopicTitle = null;
	private TextView mInfoTopicIndex = null;
	private CheckBox mInfoTopicChecked = null;
	private final int mResID; 
	
	public CSettingsSMSInfoMessageTopicClearListAdapter(Context context, int textViewResourceId, ArrayList<CSettingsSMSInfoMessageTopic.CCheckItem2> objects) {
		super(context, textViewResourceId, objects);
		this.m_context = context;
		this.m_items = objects;
		this.mResID = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a fresh row with no parent on every call; convertView is not reused.
		View v =vi.inflate(mResID, null);
		
		this.mInfoTopicChecked = (CheckBox)v.findViewById(R.id.check_item);
		this.mInfoTopicTitle  = (TextView)v.findViewById(R.id.settings_clear_service_center);
		this.mInfoTopicIndex = (TextView)v.findViewById(R.id.setting_info_message_index);
		
		m_item = this.m_items.get(position);
		if(m_item != null){
			this.mInfoTopicChecked = (CheckBox)v.findViewById(R.id.check_item);
			
			if(this.mInfoTopicChecked != null){
				// The cast requires this adapter to be attached to a ListView that tracks checked
				// positions.
				boolean isCheckBoxChecked = ((ListView)parent).isItemChecked(position);
				if(isCheckBoxChecked)
				{
					this.mInfoTopicChecked.setChecked(true);
					CLogHelper.logd(TAG, "CheckBox true" );
				}else
				{
					this.mInfoTopicChecked.setChecked(false);
					CLogHelper.logd(TAG, "CheckBox false" );
				}

				// Keeping the checkbox from taking focus or clicks lets a tap reach the list row,
				// which toggles the checked state and triggers this redraw.
				this.mInfoTopicChecked.setFocusable(false);
				this.mInfoTopicChecked.setClickable(false);
			}
			
			// An empty title falls back to the index; e.g. title "" and index "12" show "12" in
			// both columns.
			if(m_item.getTitle().toString().isEmpty())
				this.mInfoTopicTitle.setText(m_item.getIndex());
			else
				this.mInfoTopicTitle.setText(m_item.getTitle() );
			this.mInfoTopicIndex.setText(m_item.getIndex());
			
		}
		
		return v;
	}
	
	
}
