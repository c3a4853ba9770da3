/*
 * Builds each row of a call-log list from CCall_logDTO items, showing a contact photo, a display
 * name, the call count, the formatted number, the time and a date header. getView fills one
 * freshly inflated row: it looks up the photo and name by number through CDeviceSyncContacts and
 * picks an icon and text colour by call type. It labels dates as today or yesterday using strings
 * fixed in the constructor. Tapping a row's info icon passes the row's name and number to
 * doOutgoingCall, which opens OutgoingCallActivity.
 */
package kr.co.eltador.satphone.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.helper.CLogHelper;

public class CCalllog_ListAdapter extends CListArrayAdapter {
	
	private static final String TAG = "*** CCalllog_ListAdapter ***";
	private final Context m_context;
	/**
	 * The same list that is passed to the superclass; getView reads every row item and its
	 * previous neighbour from it by index.
	 */
	private ArrayList m_items = null;
	private final int m_listItemViewResourceId;
    private static final int PHOTO_DEF = R.drawable.phonelist_details_button8;
    
    /**
     * These view fields are reassigned on every getView call, so they only refer to the row that
     * was built most recently.
     */
    private LinearLayout m_layoutRowRoot = null;
    
    private ImageView m_calllog_thumb = null;
    private TextView m_calllog_Name = null; 
    private TextView m_calllog_count = null; 
    private TextView m_calllog_Number = null;
    private TextView m_calllog_time = null;
    private TextView m_calllog_date = null;
    private ImageView m_calllog_info = null;
    private ImageView m_calllog_callType = null; 
  
    /**
     * Both dates are set once in the constructor, so the today and yesterday labels follow the day
     * the adapter was created.
     */
    private String today = null;
    private String yesterday = null;

    @SuppressWarnings("unchecked")
	public CCalllog_ListAdapter(Activity anAccticviy,Context context, int listItemViewResourceId, ArrayList items) {
		super(context, listItemViewResourceId, items);

		this.m_context = context;
		this.m_items = items;
		this.m_listItemViewResourceId = listItemViewResourceId;

		Calendar today_calendar = Calendar.getInstance();
		int year = today_calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to build a yyyyMMdd string that
		// CDateformat formats the same way as the row dates.
		int month = today_calendar.get(Calendar.MONTH) + 1;
		int day = today_calendar.get(Calendar.DAY_OF_MONTH);
		today = CDateformat.getFormattedDate(
				String.format(Locale.US, "%04d%02d%02d", year, month, day),
				"yyyyMMdd", m_context);

		// Calendar.add rolls across month and year ends, so on the first of a month yesterday
		// becomes the last day of the previous month.
		today_calendar.add(Calendar.DAY_OF_MONTH, -1);

		year = today_calendar.get(Calendar.YEAR);
		month = today_calendar.get(Calendar.MONTH) + 1;
		day = today_calendar.get(Calendar.DAY_OF_MONTH);

		yesterday = CDateformat.getFormattedDate(
				String.format(Locale.US, "%04d%02d%02d", year, month, day),
				"yyyyMMdd", m_context);
	}
	
	@Override
    public View getView(int plCurrentIndex, View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated on every call, so no visibility or
        // image state carries over from an earlier row.
        View rowView = inflater.inflate(m_listItemViewResourceId, null);
        
        
        Object listItem = m_items.get(plCurrentIndex);
              
        // A row whose item is null or not a CCall_logDTO is returned as the bare inflated layout.
        if(m_items.get(plCurrentIndex) == null || !(m_items.get(plCurrentIndex) instanceof CCall_logDTO))
        {
    		return rowView;
        }
        
		m_layoutRowRoot = (LinearLayout)rowView.findViewById(R.id.calllog_item_row_root);
        m_calllog_thumb = (ImageView)rowView.findViewById(R.id.avatar);
        m_calllog_Name = (TextView)rowView.findViewById(R.id.calllog_person_name); 
        m_calllog_count = (TextView)rowView.findViewById(R.id.calllog_count); 
        m_calllog_Number = (TextView)rowView.findViewById(R.id.calllog_number);
        m_calllog_time = (TextView)rowView.findViewById(R.id.time);
        m_calllog_date = (TextView)rowView.findViewById(R.id.list_date);
        m_calllog_callType = (ImageView)rowView.findViewById(R.id.call_type);
        m_calllog_info = (ImageView)rowView.findViewById(R.id.calllog_image_info);

               
        final CCall_logDTO conversationDTO = (CCall_logDTO)listItem;
        String nowDate = CDateformat.getFormattedDate(conversationDTO.getUtcTime(), "yyyyMMddHHmmss", m_context);
        
        if(conversationDTO == null || m_layoutRowRoot == null)
        {
        	return rowView;
        }
        
        // Hide the date header when the previous row has the same date
        if(plCurrentIndex == 0 || !(m_items.get(plCurrentIndex-1) instanceof CCall_logDTO))
        {
        }
        else
        {
	        // The previous row's date is formatted the same way as nowDate, so two calls on the
	        // same day compare equal and only the first one keeps its date header. The first row,
	        // and a row after a non-DTO item, keep the layout's default visibility.
	        CCall_logDTO beforeConversationDTO = (CCall_logDTO)m_items.get(plCurrentIndex-1);
	        String beforeDate = CDateformat.getFormattedDate(beforeConversationDTO.getUtcTime(), "yyyyMMddHHmmss", m_context);
			if(nowDate.equals(beforeDate))
	        {
				m_calllog_date.setVisibility(TextView.GONE);
	        }
	        else
	        {
	        	m_calllog_date.setVisibility(TextView.VISIBLE);
	        }	
        }
     	
        // bitmap Photo
        String number = conversationDTO.getNumber().toString();               
        InputStream input = null;
		
        if(number != null && number.length() > 0)
        {
        	// The number is first mapped to a contact search ID, and that ID then gives the photo
        	// stream; a number with no contact can leave input null, which shows the default icon.
        	String searchID = CDeviceSyncContacts.instance().getSearchIDByNumber(m_context, number);
        	input = CDeviceSyncContacts.instance().personPhoto(m_context, searchID);         
        }
        
        int width = 0;
        int height = 0;
        if(input != null)
        {
    		Bitmap  m_PicBitmap = BitmapFactory.decodeStream(input);
    		try {
    			input.close();
    		} catch (IOException e) {
    			CLogHelper.logv(TAG, "photo stream close failed: " + e);
    		}
    		
    		// getDrawable(int, Theme) exists only from API 21, so older devices use the theme-less
    		// overload. Either way the photo is scaled to the minimum size of the default icon.
    		if(android.os.Build.VERSION.SDK_INT < 21){
    			width = m_context.getResources().getDrawable(R.drawable.phonelist_details_button8).getMinimumWidth();
    			height = m_context.getResources().getDrawable(R.drawable.phonelist_details_button8).getMinimumHeight();
    			
    		}else{
    			width = m_context.getResources().getDrawable(R.drawable.phonelist_details_button8, m_context.getTheme()).getMinimumWidth();
    			height = m_context.getResources().getDrawable(R.drawable.phonelist_details_button8, m_context.getTheme()).getMinimumHeight();
    		}    		
    		         
    		if( m_PicBitmap !=  null)
    		{
     			m_calllog_thumb.setImageBitmap(CBitmap.resize(m_PicBitmap, width, height));
     		}
     		else
     			m_calllog_thumb.setImageResource(R.drawable.phonelist_details_button8);
     		       		
     		// The decoded bitmap is recycled once the thumbnail has been set from CBitmap.resize.
     		if(m_PicBitmap != null)
     			m_PicBitmap.recycle();
     	
     	}
     	else
     	{
     			m_calllog_thumb.setImageResource(R.drawable.phonelist_details_button8);
     	
        }
             
        // The contact name found by number takes priority over the name stored in the DTO and is
        // written back into the DTO.
        String fullname = CDeviceSyncContacts.instance().getSearchNameByNumber(m_context, number);
        String name = new String();
        
        String fullnametoDTO = conversationDTO.getName(); 
        String callName = fullnametoDTO;
              
        // Prefer the contact name; otherwise show the formatted number
        if( fullnametoDTO != null)
        {
        	if(fullname != null && !(fullname == fullnametoDTO))
        	{
        		callName = fullname;
        		fullnametoDTO = fullname;
        		conversationDTO.setName(fullnametoDTO);
        	}
        	else if(!fullnametoDTO.equals(m_context.getResources().getString(R.string.CLIR_BLOCKED)))
        	{
        		callName = "";
        		number = CPhoneNumberformat.formattedPhonenumberString(number);
        		fullnametoDTO = number;
        	}
        }
        else
        {
        	if(fullname != null && !(fullname == fullnametoDTO))
        	{
        		callName = fullname;
        		fullnametoDTO = fullname;
        		conversationDTO.setName(fullnametoDTO);
        	}
        	else
        	{
        		callName = "";
        		number = CPhoneNumberformat.formattedPhonenumberString(number);
        		fullnametoDTO = number;
        	}
        }
        
        // The listener below needs a final copy of the name chosen above.
        final String dialName = callName;
        
        CLogHelper.logv(TAG, "== Positon= "+plCurrentIndex+", name= "+fullnametoDTO);
      
        // Type 0 shows the send icon and type 1 the receive icon, both with light grey text. Type
        // 2 shows the missed icon with red text (0xffff0000). Any other type keeps the layout's
        // icon and colour.
        switch (conversationDTO.getType()) {
		case 0:
			
			m_calllog_Name.setTextColor(0xffeeeeee);
			m_calllog_callType.setImageResource(R.drawable.ic_call_send);	
			break;
			
		case 1:
			
			m_calllog_callType.setImageResource(R.drawable.ic_call_receive);	
			m_calllog_Name.setTextColor(0xffeeeeee);			
			break;
			
		case 2:
			
			m_calllog_callType.setImageResource(R.drawable.ic_call_missed);	
			m_calllog_Name.setTextColor(0xffff0000);				
			break;
		
		default:
			break;
		}
        
		m_calllog_Name.setText(fullnametoDTO);
		m_calllog_count.setText("(" + conversationDTO.getCount() + ")");
		// The number line always comes from the DTO's raw number and is formatted here, whatever
		// the name branch did to the local number variable.
		m_calllog_Number.setText(CPhoneNumberformat.formattedPhonenumberString(conversationDTO.getNumber().toString()));
		m_calllog_time.setText(CDateformat.getFormattedTime(conversationDTO.getUtcTime(), "yyyyMMddHHmmss", m_context));
		
		String tmpDate = CDateformat.getFormattedDate(conversationDTO.getUtcTime(), "yyyyMMddHHmmss", m_context);
		// Each row date goes through the same CDateformat call as the constructor's strings, so an
		// exact string match picks the today or yesterday label.
		if (tmpDate.equals(today)) {
			m_calllog_date.setText(R.string.today);
		} else if (tmpDate.equals(yesterday)) {
			m_calllog_date.setText(R.string.yesterday);
		} else {
			m_calllog_date.setText(tmpDate);
		}
    
        if (m_layoutRowRoot != null)
        {
        	// The row root's view id is set to the list position, which ties the row to its index.
        	m_layoutRowRoot.setId( plCurrentIndex);
        }
        
        m_calllog_info.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {

    			// The dial uses the DTO's unformatted number, not the formatted text shown in the
    			// row.
    			doOutgoingCall(dialName, conversationDTO.getNumber().toString());
    		}
    	});

        return rowView;
             
	}
		
	/**
	 * Starts a call screen for the given number, unless the app-wide mIsGalaxySCall flag is set.
	 * In that case it shows only a CNotiDialog with the Smart_Phone_Call message, passing 2000 and
	 * false. An empty or null number does nothing. m_context must be a CActivity for either launch
	 * path.
	 */
	private void doOutgoingCall(String fullName, String number)
	{
		if (CAppMain.getAppMain().mIsGalaxySCall) {
			CNotiDialog notidialog = new CNotiDialog(m_context,
					m_context.getString(R.string.Smart_Phone_Call), 2000, false);
			notidialog.show();
		} else if (number != null && number.length() > 0) {
			// The number is passed both as an extra and as a tel URI. The location extra 0 and the
			// calling-class tag CInfoPage go to OutgoingCallActivity with it.
			Intent intent = new Intent(m_context, OutgoingCallActivity.class);
			intent.putExtra("__call_dial_number", number);
			intent.setData(Uri.fromParts("tel", number, null));
			intent.putExtra("__call_dial_name", fullName);
			intent.putExtra("__call_dial_location", 0);
			intent.putExtra("_calling_class", "CInfoPage");
			// If startActivity throws, the same intent is passed to CActivity.startFullActivity
			// instead.
			try {
				((CActivity) m_context).startActivity(intent);
			} catch (Exception e) {
				((CActivity) m_context).startFullActivity(intent);
			}

		}
	}
}
