/*
 * Fills one row per call-log entry with its call category, date, duration and call period. getView
 * inflates a new row on every call, and only entries that are CCall_logDTO instances get their
 * text set; any other entry returns the bare inflated layout. Numeric type and connection codes
 * are mapped to localized strings, and a code outside the handled values leaves its field with the
 * layout's own text.
 */
package kr.co.eltador.satphone.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.util.helper.CLogHelper;

public class CCalllogTimeDateAdapter extends CListArrayAdapter {
	private static final String TAG = "*** CCalllogTimeDateAdapter ***";
	
	private final Context 		m_context;
	private final int 			m_listItemViewResourceId;
	
	/**
	 * A raw list, shared by reference with the base adapter, so it may hold other types, which
	 * getView leaves unfilled.
	 */
	private ArrayList 			m_items;	
	private LinearLayout 		m_layoutRowRoot = null;

	/** Constructor*/
	public CCalllogTimeDateAdapter(Activity activity, Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, textViewResourceId, objects);
		m_context = context;
		m_items = objects;
		m_listItemViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so each row is a fresh inflation with no parent.
		View v = vi.inflate(m_listItemViewResourceId, null);
		/* create a new view of my layout and inflate it in the row */

		if (m_items.get(position) != null && m_items.get(position) instanceof CCall_logDTO) { 

			m_layoutRowRoot = (LinearLayout)v.findViewById(R.id.callinfo_layout_root);
		    TextView m_type = (TextView)v.findViewById(R.id.calllog_category_name);
		    TextView m_DateConn = (TextView)v.findViewById(R.id.calllog_call_time_and_type);
		    TextView m_date = (TextView)v.findViewById(R.id.calllog_called_date);
		    TextView m_CallPeriod = (TextView)v.findViewById(R.id.calllog_call_period);

		    CCall_logDTO conversationDTO = 	(CCall_logDTO) m_items.get(position);		   

			// If the layout has no row root, the whole row is left unfilled.
			if ( conversationDTO != null  && m_layoutRowRoot != null ) {

				String   _s_date		= conversationDTO.getDate();
				String   _s_duration	= conversationDTO.getDuration();
				int      _i_type		= conversationDTO.getType();
				int      _i_conn		= conversationDTO.getIsconnection();
				// The full-time value goes to the period field unchanged, while the date field
				// shows getDate and the connection field shows getDuration.
				String   _i_period		= conversationDTO.getFulltime();

				CLogHelper.logv(TAG, "== _s_date= "+_s_date+", _i_conn= "+_i_conn);
				
				
				m_CallPeriod.setText(_i_period);
				Resources res = v.getResources();
				String str1 = res.getString(R.string.str_Outgoing_call);
				String str2 = res.getString(R.string.str_Incoming_call);
				String str3 = res.getString(R.string.str_Missed_call);

				CLogHelper.logv(TAG, "*** result: str1="+str1+"str2= "+str2+"str3=" +str3);
				m_date.setText(_s_date);

				// call type: 0 = outgoing, 1 = incoming, 2 = missed
				if(_i_type == 0)
				{
					m_type.setText(str1);
				}
				if(_i_type == 1)
				{
					m_type.setText(str2);
				}
				if(_i_type == 2) {
					m_type.setText(str3);
				}
				
				// connection: 0 = connected, 1 = rejected
				if(_i_conn == 0) {
					// Code 1 appends the reject label after a space, for example the duration
					// followed by " " and the reject string; any other code leaves the field
					// untouched.
					m_DateConn.setText(_s_duration);
				}
				if(_i_conn == 1) {
					m_DateConn.setText(_s_duration +" "+ v.getResources().getString(R.string.str_call_reject));
				}

				if (m_layoutRowRoot != null) {
					// The root's id is replaced by the row position, so the view id equals the
					// index of the item it shows.
					m_layoutRowRoot.setId(position);
				}
			}
		}
		return v;
	}
	

}
