/*
 * Turns each CEmergencyCallDTO in the given list into a row showing its name and number. The
 * constructor keeps the same list it passes to the superclass, and getView reads entries from that
 * reference. getView reuses convertView when the list supplies one and inflates the row layout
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
import kr.co.eltador.satphone.dto.CEmergencyCallDTO;

public class CEmergencyCallListSubAdapter extends CListArrayAdapter {
	
    private final Context m_context;
    private ArrayList<?> m_items = null;
    private final int m_listItemViewResourceId;
    private TextView m_tvName = null;
    private TextView m_tvNumber = null;


    /**
     * textViewResourceId is used as the row layout that getView inflates.
     */
    public CEmergencyCallListSubAdapter(Activity activity, Context context,
            int textViewResourceId, ArrayList<?> nations) {
        super(context, textViewResourceId, nations);

        this.m_context = context;
        this.m_items = nations;

        m_listItemViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        if (itemView == null) {
            // There is no view at this position, we create a new one.
            // In this case by inflating an xml layout
            LayoutInflater vi = (LayoutInflater) m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With null as root, the inflated row is returned unattached, and the caller places
            // the returned view.
            itemView = vi.inflate(m_listItemViewResourceId, null);

        }

        // Set the itemView for the current positon
        if ((m_items.get(position) != null) && (m_items.get(position) instanceof CEmergencyCallDTO) ) {            
        	// The text views are looked up on every call because the row may be a recycled view
        	// from another position.
        	m_tvName = (TextView) itemView.findViewById(R.id.emergencycall_list_sub_item_name);
        	String name =  ((CEmergencyCallDTO)m_items.get(position)).getName();
        	m_tvName.setText(name);
            
        	m_tvNumber = (TextView) itemView.findViewById(R.id.emergencycall_list_sub_item_number);
        	String number =  ((CEmergencyCallDTO)m_items.get(position)).getNumber();
        	m_tvNumber.setText(number);
        	

        }
        
        // For a null or non-DTO entry the row is returned as inflated or recycled, so a reused row
        // still shows the text of the entry it last displayed.
        return itemView;
    }

}
