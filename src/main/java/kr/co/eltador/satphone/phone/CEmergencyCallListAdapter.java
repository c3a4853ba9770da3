/*
 * Adapts a list of items to rows that show each item's toString text in a single TextView. getView
 * reuses a recycled row when one is given and inflates the row layout passed to the constructor
 * otherwise.
 */
package kr.co.eltador.satphone.phone;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;

public class CEmergencyCallListAdapter extends CListArrayAdapter {
	
	private final Context m_context;
    private final int m_listItemViewResourceId;
    
    private ArrayList<?> m_items = null;
    private TextView m_tvName = null;
	    
	public CEmergencyCallListAdapter(Activity activity, Context context, int textViewResourceId, final ArrayList<?> items) {
		super(context, textViewResourceId, items);
		
    	this.m_context = context;
        this.m_items = items;
        
        this.m_listItemViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row's root layout parameters are not applied from a
            // parent.
            v = vi.inflate(this.m_listItemViewResourceId, null);
        }
        
        // A null item skips setText, so a reused row keeps the text it last showed.
        if(m_items.get(position) != null) {
            m_tvName = (TextView) v.findViewById(R.id.emergencycall_list_item_name);
            
            String name = m_items.get(position).toString();
            m_tvName.setText(name);
        }
		
		return v;
	}	
}
