/*
 * Builds chat-style rows for a message list in which messages can be checked for deletion. Each
 * row's checkbox mirrors the ListView's checked state, while the row itself takes the clicks. A
 * date header is hidden when the row's date equals the previous row's date. Received messages are
 * left-aligned in incoming bubbles; all others are right-aligned in outgoing bubbles, with an icon
 * when the message is marked temporary. The view fields are reassigned on every getView call, so
 * they only ever describe the row being built.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.StringHelper;

public class CMessageListDeleteAdapter extends CListArrayAdapter
{
	private static final String TAG = "CMessageListDeleteAdapter";

	private final Context m_context;
	/**
	 * Same list that is handed to the superclass; getView reads positions straight from it,
	 * including position - 1 for the date comparison.
	 */
	private ArrayList<?> m_items;
	/** 아답터뷰를 구성하기 위한 레이아웃 리소스 아이디 */
	private final int m_listItemViewResourceId;

	/** 날짜 정보를 보여주기 위한 텍스트뷰 */
	private TextView m_tvDate = null;

	/** Background, message 정보를 보여주는 레이아웃 */
	private LinearLayout m_layoutRowRoot = null;
	private LinearLayout m_layoutImg = null;

	private TextView m_tvMsgText = null;
	private TextView m_tvMsgTime = null;

	private ImageView m_tvTemp = null;

	public CMessageListDeleteAdapter(final Activity activity, final Context context, final int viewResourceId, final ArrayList<?> items)
	{
		super(context, viewResourceId, items);
		m_context = context;
		this.m_items = items;
		m_listItemViewResourceId = viewResourceId;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// A new row is inflated on each call and convertView is never reused. As a result,
		// visibilities such as the date header and the temp icon start from the layout's values
		// rather than a recycled row's.
		CLogHelper.logi(TAG, "getView");
		
		LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(m_listItemViewResourceId, null);

		// 체크 상태는 리스트뷰의 선택 상태를 따르고, 클릭은 리스트 항목이 처리
		CheckBox cbCheckBox = (CheckBox) v.findViewById(R.id.check_box_massage);
		if (cbCheckBox != null)
		{
			// Assumes the adapter is attached to a ListView, since parent is cast to one; the
			// checked state comes from the ListView's choice mode.
			cbCheckBox.setChecked(((ListView) parent).isItemChecked(position));
			// Without these two calls the checkbox would take focus and clicks, and tapping a row
			// would no longer toggle the ListView's checked item.
			cbCheckBox.setFocusable(false);
			cbCheckBox.setClickable(false);
		}

		/** 시간, 문자, 레이아웃 텍스트뷰로 구성 */
		if ((m_items.get(position) != null) && (m_items.get(position) instanceof CMessageDTO))
		{
			m_tvDate = (TextView) v.findViewById(R.id.tv_list_date);
			m_layoutRowRoot = (LinearLayout) v.findViewById(R.id.list_item_row_root);
			m_layoutImg = (LinearLayout) v.findViewById(R.id.tv_layout);
			m_tvMsgText = (TextView) v.findViewById(R.id.tv_message);
			m_tvMsgTime = (TextView) v.findViewById(R.id.tv_time);
			m_tvTemp = (ImageView) v.findViewById(R.id.tv_temp);
						
			// 해당 메시지 받아오기
			final CMessageDTO messageDTO = (CMessageDTO) m_items.get(position);

			// 기존 날짜와 저장된 날짜 비교를 위한 선언
			String mDate = null;
			String mBeforeDate = null;


			// day 정보 비교
			if (position != 0)
			{
				// Example: if rows 3 and 4 return the same getDateYYYYMMDD string, row 4's header
				// is set to GONE. Row 0 and rows after a non-message item keep the header
				// visibility the layout gives them.
				if (m_items.get(position - 1) instanceof CMessageDTO)
				{
					final CMessageDTO beforeDTO = (CMessageDTO) m_items.get(position - 1);
					mDate = messageDTO.getDateYYYYMMDD().toString();
					mBeforeDate = beforeDTO.getDateYYYYMMDD().toString();
					if (mBeforeDate.equals(mDate))
					{
						// 동일 날짜일 때에는 안보이게
						m_tvDate.setVisibility(View.GONE);
					}
					else
					{
						m_tvDate.setVisibility(View.VISIBLE);
					}
				}
			}


			if (messageDTO != null)
			{
				if (m_layoutRowRoot != null)
				{
					// The row root's id is replaced by its list position.
					m_layoutRowRoot.setId(position);

					// Only the value 1 counts as received; any other value is drawn as a sent
					// message.
					if (messageDTO.isReceived() == 1)
					{
						m_layoutImg.setBackgroundResource(R.drawable.mess_bubble_in);
						// Below API 23 the single-argument getColor is used, because the
						// theme-aware overload only exists from that level.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
						{
							m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black));
							m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.black));
						}
						else
						{
							m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black, m_context.getTheme()));
							m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.black, m_context.getTheme()));
						}

						// 왼쪽으로 정렬
						RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) m_layoutRowRoot.getLayoutParams();
						// Requires the row root's parent in the layout to be a RelativeLayout, or
						// this cast fails.
						rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						m_layoutRowRoot.setLayoutParams(rp);


					}
					else
					{
						m_layoutImg.setBackgroundResource(R.drawable.mess_bubble_out);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
						{
							m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black));
							m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.gray));
						}
						else
						{
							m_tvMsgText.setTextColor(m_context.getResources().getColor(R.color.black, m_context.getTheme()));
							m_tvMsgTime.setTextColor(m_context.getResources().getColor(R.color.gray, m_context.getTheme()));
						}

						// 오른쪽으로 정렬
						RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) m_layoutRowRoot.getLayoutParams();
						rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						m_layoutRowRoot.setLayoutParams(rp);

						CLogHelper.logd(TAG, "isTemp= " + messageDTO.isTemp());
						// The temp icon is only ever made visible here, on sent messages; in every
						// other case it keeps its inflated visibility.
						if (StringHelper.null2Boolean(messageDTO.isTemp()))
						{
							// 임시 저장 아이콘 필요 시
							m_tvTemp.setVisibility(View.VISIBLE);

						}
					}
				}

				if (m_tvMsgText != null && m_tvMsgTime != null)
				{
					m_tvMsgText.setText(messageDTO.getMessage().toString());
					m_tvMsgText.getTextSize();
					m_tvMsgTime.setText(messageDTO.getTimeHHMM().toString());
					// The date header text is set on every row, even rows whose header was hidden
					// above.
					m_tvDate.setText(messageDTO.getDateYYYYMMDD().toString());
				}
			}
		}
		// Items that are null or not CMessageDTO still get the inflated row, with only the
		// checkbox state applied.
		return v;
	}

}
