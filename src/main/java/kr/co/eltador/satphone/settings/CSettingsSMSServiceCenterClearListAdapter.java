/*
 * Fills a checkable list of service centers for a clear (multi-select) view. Each getView call
 * inflates a new row from the layout given to the constructor, mirrors the ListView's checked
 * state into the row's checkbox and shows the item's title. The row root's id is then replaced by
 * the row position.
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

public class CSettingsSMSServiceCenterClearListAdapter extends CListArrayAdapter{

	private final static String TAG = CSettingsSMSServiceCenterClearListAdapter.class.getSimpleName();
	
	/**
	 * Shared with the superclass; items are read by position in getView.
	 */
	private ArrayList<CSettingsSMSServiceCenter.CServiceCenterItem>m_items = null;
	private final Context m_context;
	private final int m_listItemViewResourceId;
	private RelativeLayout m_layoutRowRoot = null;
	private TextView mSettingsService = null;
	private CheckBox mSettinsCheck = null;
	
	public CSettingsSMSServiceCenterClearListAdapter(Context context, int textViewResourceId, ArrayList<CSettingsSMSServiceCenter.CServiceCenterItem> objects) {
		super(context, textViewResourceId, objects);
		m_context = context;
		m_items = objects;
		m_listItemViewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v =vi.inflate(m_listItemViewResourceId, null);
		
		this.m_layoutRowRoot = (RelativeLayout)v.findViewById(R.id.settings_clearitem_row_data);
		this.mSettingsService = (TextView)v.findViewById(R.id.settings_clear_service_center);
		this.mSettinsCheck = (CheckBox)v.findViewById(R.id.check_item);
		
		if (mSettinsCheck != null) {
			
			// The parent must be a ListView whose choice mode holds the checked positions; the
			// item objects hold no check flag.
			boolean isCheckBoxChecked = ((ListView) parent).isItemChecked(position);
			
			if (isCheckBoxChecked) {
				this.mSettinsCheck.setChecked(true);
				CLogHelper.logd(TAG, "CheckBox true");
			} else {
				this.mSettinsCheck.setChecked(false);
				CLogHelper.logd(TAG, "CheckBox false");
			}

			// Without this the checkbox would consume taps and the list row would not toggle.
			this.mSettinsCheck.setFocusable(false);
			this.mSettinsCheck.setClickable(false);
		}

		// A null item leaves the row with the layout's default text, though its checkbox state is
		// still set above.
		if(m_items.get(position) != null && m_items.get(position) instanceof CSettingsSMSServiceCenter.CServiceCenterItem){
			
			CSettingsSMSServiceCenter.CServiceCenterItem Item =  m_items.get(position);
			
			// The title is only written when the layout has the row root view.
			if( Item != null && m_layoutRowRoot != null)
			{
				String name = Item.getTitle();
				this.mSettingsService.setText(name);
						
				// After this the root's id is the row position, e.g. the third row gets id 2
				// instead of its layout id.
				if(m_layoutRowRoot != null)
					m_layoutRowRoot.setId(position);
				
			}
				
		}
		
		return v;
	}

}
