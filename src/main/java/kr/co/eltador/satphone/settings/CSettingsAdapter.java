/*
 * Fills settings list rows from CListItem objects: each row shows the item title, and its arrow
 * icon is shown or hidden by the item's arrow flag, while the check flag is never read here.
 */
package kr.co.eltador.satphone.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.satphone.R;

public class CSettingsAdapter extends ArrayAdapter<CListItem>{

	private Context mContext = null;
	private ArrayList<CListItem> mItem;
	private CListItem mContact;
	private int mResID = 0;
	int titleFontSize = 0;
	float titleFontWidth = 0;
	

	public CSettingsAdapter(Context context, int resourceID, ArrayList<CListItem> item) {
		super(context, resourceID, item);
		mContext = context;
		mItem = item;
		mResID = resourceID;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		LayoutInflater vi;

		// A recycled row is reused as is; only a missing row is inflated from the layout given to
		// the constructor.
		if (view == null){
			vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(mResID, null);
		}

		// mContact is overwritten on every call, so it only holds the item drawn last.
		mContact = mItem.get(position);
		if (mContact != null) {
			TextView text = (TextView) view.findViewById(R.id.setting_call_list_tv);
			text.setText(mContact.getTitle());
			
			ImageView iv = (ImageView) view.findViewById(R.id.icon_right_arrow);
			
			if(!mContact.isArrow()){
				// INVISIBLE keeps the icon's space, so titles stay aligned whether or not the
				// arrow shows.
				iv.setVisibility(View.INVISIBLE);
			}else{
				iv.setVisibility(View.VISIBLE);			
			}

		}
		return view;
	}
}
