/*
 * Renders each CAssistDTO in the list as one text row of the form "name(+number)". A row view is
 * inflated from the given layout only when no recycled view is supplied.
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
import kr.co.eltador.satphone.dto.CAssistDTO;

public class CAssistListAdapter extends CListArrayAdapter
{
	private final Context 		m_context;
	private ArrayList<?> 		m_items;
	private final int 			m_listItemViewResourceId;
	private TextView 			m_tvName = null;
	
	public CAssistListAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<?> objects)
	{
		
		super(context, textViewResourceId, objects);
		m_context = context;
		m_items = objects;
		m_listItemViewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated with no parent, so the root layout parameters from the item
			// layout are not applied.
			v = vi.inflate(m_listItemViewResourceId, null);
		}
		
		// Null entries and entries of any other type leave the row's text as it was, so a recycled
		// row keeps its previous text.
		if (m_items.get(position) != null && m_items.get(position) instanceof CAssistDTO) 
		{
			m_tvName = (TextView) v.findViewById(R.id.assist_list_item_name);
			// The name "A" with the number "123" is shown as "A(+123)".
			String name = ((CAssistDTO) m_items.get(position)).getName() + "(+" + ((CAssistDTO) m_items.get(position)).getNumber() + ")";
			m_tvName.setText(name);
		}
		
		return v;
	}
}
