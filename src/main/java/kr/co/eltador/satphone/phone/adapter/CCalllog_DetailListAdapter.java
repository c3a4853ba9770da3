/*
 * Binds call-log detail rows from a database cursor. newView inflates the fixed detail layout and
 * stores its four text views in a holder set as the view's tag. bindView reads that holder back
 * and fills it from the current cursor row: period, type and connection come from fixed column
 * positions, and the date and time come from the utc_fulltime column. Because bindView depends on
 * the tag, every bound view must have been created by newView.
 */
package kr.co.eltador.satphone.phone.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CDateformat;

public class CCalllog_DetailListAdapter extends CursorAdapter {

	private Context mContext;
	
	/**
	 * Only the holder most recently created or bound; each view carries its own holder in its tag.
	 */
	CCalllogDetailViewHolder mHolder = null;
	
	public CCalllog_DetailListAdapter(Context context, Cursor c) {
		// no automatic requery
		super(context, c, false);
		mContext   =  context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		if(cursor != null) {
			mHolder = (CCalllogDetailViewHolder)view.getTag();
			// Columns 8, 5 and 7 are read by position, so the query's column order must match
			// them; utc_fulltime is looked up by name.
			String iTime = cursor.getString(8);
			int iType = cursor.getInt(5);
			int iConnection = cursor.getInt(7);
			
			String iUTC=cursor.getString(cursor.getColumnIndex("utc_fulltime"));
			// The UTC string in yyyyMMddHHmmss form becomes the date text for the date field and
			// the time text for the connection field.
			String iDate = CDateformat.getFormattedDate(iUTC , "yyyyMMddHHmmss", mContext);
			String iDuration = CDateformat.getFormattedTime(iUTC , "yyyyMMddHHmmss", mContext);
						
			mHolder.m_Date.setText(iDate);
			mHolder.m_CallPeriod.setText(iTime);
			if(iConnection == 0) {
				mHolder.m_DateConn.setText(iDuration);
			}
			else if(iConnection == 1) {
				mHolder.m_DateConn.setText(iDuration +" "+ mContext.getString(R.string.str_call_reject));
			}

			// call type: 0 = outgoing, 1 = incoming, 2 = missed
			if(iType == 0)
				mHolder.m_Type.setText(mContext.getString(R.string.str_Outgoing_call));
			else if(iType == 1) 
				mHolder.m_Type.setText(mContext.getString(R.string.str_Incoming_call));
			else if(iType == 2) {
				// For a missed call the connection field is reset to the plain time, dropping any
				// reject suffix set above.
				mHolder.m_Type.setText(mContext.getString(R.string.str_Missed_call));
				mHolder.m_DateConn.setText(iDuration);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		mHolder   =  new CCalllogDetailViewHolder();
		
		LayoutInflater vi  		=    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view 				= 	vi.inflate(R.layout.call_log_detail_view_number_part, null);
		mHolder.m_Type 			=   (TextView)view.findViewById(R.id.calllog_category_name);
		mHolder.m_DateConn 		=   (TextView)view.findViewById(R.id.calllog_call_time_and_type);
		mHolder.m_Date 			=   (TextView)view.findViewById(R.id.calllog_called_date);
	    mHolder.m_CallPeriod	= 	(TextView)view.findViewById(R.id.calllog_call_period);

	    view.setTag(mHolder);
	    
		return view;
	}
	
	private static class CCalllogDetailViewHolder {
		private TextView   m_Type;
		private TextView   m_DateConn;
		private TextView   m_Date;
		private TextView   m_CallPeriod;
	}
}
