/*
 * Draws each row of the GPS settings list from a CListItem: the title goes into the row's text
 * view, and the item's arrow flag decides whether the right-arrow icon shows. Rows are inflated
 * from the layout id given to the constructor, and rows that Android recycles are reused.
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

public class CSettingsGPSAdapter extends ArrayAdapter<CListItem> {
	/**
	 * Member Value
	 */
	private Context mContext = null;
	private ArrayList<CListItem> mItem = null;
	private int mResID = 0;
	/**
	 * Holds only the item of the latest getView call; it is overwritten for every row drawn.
	 */
	private CListItem mContact = null;

	public CSettingsGPSAdapter( Context context, int resourceID, ArrayList<CListItem> items ) {
		super( context, resourceID, items );

		mContext = context;
		mItem = items;
		mResID = resourceID;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		View v = convertView;
		
		if ( v == null ) {
			LayoutInflater vi = ( LayoutInflater ) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// Inflating with a null parent means the root layout's parameters from the XML are not
			// applied.
			v = vi.inflate( mResID, null );
		}
		
		mContact = mItem.get( position );
		
		if ( mContact != null ) {
			TextView  text = ( TextView ) v.findViewById( R.id.setting_gps_list_tv );
			
			text.setText( mContact.getTitle() );
			
			ImageView iv = ( ImageView ) v.findViewById( R.id.icon_right_arrow );
			// Both branches set visibility because a recycled row may still carry the previous
			// item's state; INVISIBLE keeps the icon's space in the layout.
			if( !mContact.isArrow() ) {
				iv.setVisibility( View.INVISIBLE );
			} else {
				iv.setVisibility( View.VISIBLE );
			}
		}
		return v;
	}

}
