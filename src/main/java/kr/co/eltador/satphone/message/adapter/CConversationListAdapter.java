/*
 * Draws one conversation row per DTO: name, last message, time, an optional date header, a contact
 * photo, a type icon and a status icon. m_state decides whether the photo and the date appear, and
 * m_mode decides whether a check box is shown. In mode 1 the check state comes from the parent
 * ListView's choice state, so the parent must be a ListView. The date header relies on each row
 * being compared with the row before it, so the order of the list matters. A static helper also
 * converts a date string between two formats.
 */
package kr.co.eltador.satphone.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.StringHelper;

/**
 * 대화 목록을 표시하기 위한 Adapter를 정의합니다.
 */
public class CConversationListAdapter extends CListArrayAdapter {
	private static final String TAG = "CConversationListAdapter";
	
	private final Context m_context;
	/**
	 * Shared with the superclass constructor. getView reads the entry at position - 1 for date
	 * grouping, so the rows are expected in display order.
	 */
	private ArrayList<?> m_items;
	private final int m_listItemViewResourceId;
	
	/**
	 * These are overwritten each time a row is bound and hold only the views of the last row.
	 */
	private LinearLayout m_layoutRowRoot = null;
	private ImageView m_tvThumb = null;
	private TextView m_tvName = null;
	private TextView m_tvMessage = null;
	private TextView m_tvTime = null;
	private TextView m_tvDate = null;
	private ImageView m_tvType = null;
	private ImageView m_tvInfo = null;
	
	private int m_state;	// 0이면 사진과 날짜를 표시
	private int m_mode;	// 1이면 체크박스를 표시
	
	/**
	 * Drawable ids for the status icon. Which one is used follows the precedence in getView.
	 */
	private static final int ICON_NEW = R.drawable.mess_icon2;
	private static final int ICON_VOICE_MAIL = R.drawable.mess_icon5;
	private static final int ICON_RECEIVE = R.drawable.mess_icon26;
	private static final int ICON_SEND = R.drawable.mess_icon27;
	private static final int ICON_TEMP = R.drawable.mess_icon28;
	
	/**
	 * Drawable ids for the type icon: email, or SMS for any type that is not email or voice mail.
	 */
	private static final int ICON_SMS = R.drawable.mess_tab_icon21;
	private static final int ICON_EMAIL = R.drawable.mess_tab_icon22;
	
	public CConversationListAdapter(Activity activity, Context context, int listItemViewResourceId, ArrayList<?> items, int state, int mode, int when) {
		super(context, listItemViewResourceId, items);
		m_context = context;
		m_items = items;
		m_listItemViewResourceId = listItemViewResourceId;
		m_state = state;
		m_mode = mode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(m_listItemViewResourceId, null);
		}

		// An entry that is null or not a CConversationDTO is returned without being bound.
		if ((m_items.get(position) != null) && (m_items.get(position) instanceof CConversationDTO)) {
			m_layoutRowRoot = (LinearLayout) v.findViewById(R.id.list_item_row_root);
			m_tvThumb = (ImageView) v.findViewById(R.id.tv_thumb);
			m_tvName = (TextView) v.findViewById(R.id.tv_name);
			m_tvMessage = (TextView) v.findViewById(R.id.tv_last_message);
			m_tvTime = (TextView) v.findViewById(R.id.tv_time);
			m_tvDate = (TextView) v.findViewById(R.id.list_date);
			m_tvType = (ImageView) v.findViewById(R.id.msglist_image_type);
			m_tvInfo = (ImageView) v.findViewById(R.id.msglist_image_info);
			
			CheckBox m_tvCheck = (CheckBox) v.findViewById(R.id.check_box_con);
			
			if (m_mode == 1) {
				if (m_tvCheck != null) {
					CLogHelper.logd(TAG, "CheckBox");
					// The check mark is read from the ListView's own checked state, so a recycled
					// view shows the state of its new position. The cast fails if the parent is
					// not a ListView.
					boolean isCheck = ((ListView) parent).isItemChecked(position);
					if (isCheck) {
						m_tvCheck.setChecked(true);
					}
					else {
						m_tvCheck.setChecked(false);
					}
					// A focusable or clickable child would take the tap, so the row itself must
					// receive it for the ListView to toggle the checked state.
					m_tvCheck.setFocusable(false);
					m_tvCheck.setClickable(false);
					m_tvCheck.setVisibility(View.VISIBLE);
				}
			}
			else if (m_tvCheck != null) {
				m_tvCheck.setVisibility(View.GONE);
			}
			
			CConversationDTO mDTO = (CConversationDTO) m_items.get(position);
			if (mDTO != null && m_tvName != null && m_tvMessage != null && m_tvTime != null) {
				// The date header shows only when this row's date differs from the previous row's.
				// For example, three messages on one day show it once, on the first. Row 0 always
				// shows it.
				if (position != 0 && m_items.get(position - 1) instanceof CConversationDTO) {
					CConversationDTO mBeforeDTO = ((CConversationDTO) m_items.get(position - 1));
					// Dates are compared as strings for exact equality.
					String mDate = mDTO.getDateYYYYMMDD().toString();
					String mBeforeDate = mBeforeDTO.getDateYYYYMMDD().toString();
					if (mBeforeDate.equals(mDate)) {
						m_tvDate.setVisibility(View.GONE);
					}
					else {
						m_tvDate.setVisibility(View.VISIBLE);
					}
				}
				else {
					m_tvDate.setVisibility(View.VISIBLE);
				}
				
				// The phone number is the key used to look up the contact photo.
				String number = mDTO.getNumber().toString();
				if (m_state == 0) {
					CMessage.getContactsPhoto(m_context, number, m_tvThumb);
					m_tvThumb.setVisibility(View.VISIBLE);
				}
				else {
					m_tvThumb.setVisibility(View.GONE);
				}
				
				m_tvName.setText(mDTO.getName().toString());
				m_tvMessage.setText(mDTO.getMessage().toString());
				// The stored time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "a hh:mm". For
				// example, 13:05:00 becomes 01:05 with the locale's PM marker.
				m_tvTime.setText(CDateformat.formattedDate(mDTO.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "a hh:mm").toString());
				// When m_state is not 0, the date header is hidden regardless of the grouping
				// decision above.
				if (m_state == 0) {
					m_tvDate.setText(mDTO.getDateYYYYMMDD().toString());
				}
				else {
					m_tvDate.setVisibility(View.GONE);
				}
				
				CLogHelper.logd(TAG, "type : " + mDTO.isType() + ", isTemp= " + mDTO.isTemp());
				// The type is stored as a string and parsed here. A non-numeric value throws
				// NumberFormatException.
				int type = Integer.parseInt(mDTO.isType());
				if (type == CMessage.TYPE_EMAIL) {
					// getDrawable(int, Theme) exists from API 21, so older devices use the
					// one-argument form. The same split repeats for every icon below.
					if (Build.VERSION.SDK_INT < 21) {
						m_tvType.setImageDrawable(m_context.getResources().getDrawable(ICON_EMAIL));
					}
					else {
						m_tvType.setImageDrawable(m_context.getResources().getDrawable(ICON_EMAIL, m_context.getTheme()));
					}
				}
				else if (type == CMessage.TYPE_VOICE_MAIL) {
					if (Build.VERSION.SDK_INT < 21) {
						m_tvType.setImageDrawable(m_context.getResources().getDrawable(ICON_VOICE_MAIL));
					}
					else {
						m_tvType.setImageDrawable(m_context.getResources().getDrawable(ICON_VOICE_MAIL, m_context.getTheme()));
					}
				}
				else {
					if (Build.VERSION.SDK_INT < 21) {
						m_tvType.setImageDrawable(m_context.getResources().getDrawable(ICON_SMS));
					}
					else {
						m_tvType.setImageDrawable(m_context.getResources().getDrawable(ICON_SMS, m_context.getTheme()));
					}
				}
				
				// Status icon precedence: new ("1") first, then temporary, then received (1), and
				// otherwise sent.
				if (mDTO.getNewMsg().toString().equals("1")) {
					if (Build.VERSION.SDK_INT < 21) {
						m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_NEW));
					}
					else {
						m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_NEW, m_context.getTheme()));
					}
				}
				else {
					if (StringHelper.null2Boolean(mDTO.isTemp())) {
						if (Build.VERSION.SDK_INT < 21) {
							m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_TEMP));
						}
						else {
							m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_TEMP, m_context.getTheme()));
						}
					}
					else {
						if (mDTO.isReceived() == 1) {
							if (Build.VERSION.SDK_INT < 21) {
								m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_RECEIVE));
							}
							else {
								m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_RECEIVE, m_context.getTheme()));
							}
						}
						else {
							if (Build.VERSION.SDK_INT < 21) {
								m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_SEND));
							}
							else {
								m_tvInfo.setImageDrawable(m_context.getResources().getDrawable(ICON_SEND, m_context.getTheme()));
							}
						}
					}
				}
				
				if (m_layoutRowRoot != null) {
					// The row root's id is set to the position, so a click handler can recover the
					// row index from the view.
					m_layoutRowRoot.setId(position);
				}
			}
		}
		return v;
	}
	
	/**
	 * 날짜와 시간 문자열의 포맷을 변환합니다.
	 * @param oldTime	날짜와 시간 문자열 (예: yyyy-MM-dd HH:mm:ss)
	 * @param fromFormatStr	원래 포맷
	 * @param toForamtStr	변환할 포맷
	 * @return 변환된 문자열, 파싱에 실패하면 현재 시각을 변환한 문자열
	 */
	public static String formattedDate(String oldTime, String fromFormatStr, String toForamtStr) {
		// Both formatters use the default locale, and a new pair is created on every call.
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatStr);
		SimpleDateFormat toFormat = new SimpleDateFormat(toForamtStr);
 
		Date fromDate;
		try {
			fromDate = fromFormat.parse(oldTime);
		}
		catch (ParseException e) {
			// When parsing fails, the current time is formatted instead, so the method never
			// reports the failure to its caller.
			fromDate = new Date();
		}
		return toFormat.format(fromDate);
	}
}
