/*
 * Shows email-centre entries as list rows with check boxes for a clear screen. Each call to
 * getView inflates a new row and sets its check box from the ListView's own checked state, so the
 * ListView, not the adapter, holds the selection.
 */
package kr.co.eltador.satphone.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSMSEmailCenterClearListAdapter extends CListArrayAdapter {

	private static final String TAG = "CSettingsSMSEmailCenterClearListAdapter";
	/**
	 * Kept so getView can build rows without going back to the base adapter.
	 */
	private final Context m_context;
	private final int m_listItemViewResourceId;
	private ArrayList<CSettingsSMSEmailCenter.CEmailCenterItem> m_items = null;
	
	public CSettingsSMSEmailCenterClearListAdapter(Context context,
			int layoutResourceId, ArrayList<CSettingsSMSEmailCenter.CEmailCenterItem> objects) {
		super(context, layoutResourceId, objects);		
		m_context = context;
		m_items = objects;
		m_listItemViewResourceId = layoutResourceId;
	}

	/**
	 * Scratch fields that getView reassigns for each row; they point at the most recently built
	 * row.
	 */
	private RelativeLayout m_layoutRowRoot = null;
	private TextView mSettingsService = null;
	private CheckBox mSettinsCheck = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every call inflates a new row.
		View v = vi.inflate(m_listItemViewResourceId, null);
        
        m_layoutRowRoot = (RelativeLayout)v.findViewById(R.id.settings_clearitem_row_data);
        mSettingsService = (TextView)v.findViewById(R.id.settings_clear_service_center);
        mSettinsCheck = (CheckBox)v.findViewById(R.id.check_item);
			
			if (mSettinsCheck != null)
			{
				// The parent must be a ListView; its checked state for this position decides the
				// box.
				if(((ListView)parent).isItemChecked(position))
				{
					mSettinsCheck.setChecked(true);
					
					CLogHelper.logd(TAG,"CheckBox true");
				}
				else
				{
					mSettinsCheck.setChecked(false);			
					
					CLogHelper.logd(TAG,"CheckBox false");
				}
				// Made non-focusable and non-clickable so taps go to the ListView row and the
				// ListView updates its checked state.
				mSettinsCheck.setFocusable(false);
				mSettinsCheck.setClickable(false);
			}
		
		//유효성검사
		if(m_items.get(position) != null && m_items.get(position) instanceof CSettingsSMSEmailCenter.CEmailCenterItem)
		{
			CSettingsSMSEmailCenter.CEmailCenterItem Item = m_items.get(position);
			if(Item != null && m_layoutRowRoot != null)
			{
				String name = Item.getTitle();
				
				mSettingsService.setText(name);
				
				if(m_layoutRowRoot != null)
					m_layoutRowRoot.setId(position);
		     
			}
		}
		
		return v;
	}
}
