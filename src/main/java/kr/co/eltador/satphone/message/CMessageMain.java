package kr.co.eltador.satphone.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CInfoMessageViewHolder;
import kr.co.eltador.app.custom.CSmsMessageViewHolder;
import kr.co.eltador.app.custom.CustomSwipeDetector;
import kr.co.eltador.app.custom.MySwitch;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CInfoMessageDBProvider;
import kr.co.eltador.satphone.database.CInfoMessageListAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.message.adapter.CSmsMessageListAdapter;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbm_14_cbm_in_01_indi;
import kr.co.eltador.satphone.settings.CSettingsSMSServiceCenter;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageMain extends CActivity implements
		OnCheckedChangeListener,
		OnClickListener,
		OnItemClickListener,
		OnItemLongClickListener {

	private static final String TAG = "CMessageMain";
	
	Context m_Context = this;

	// 문자 리스트화면의 모드 구분
	public static final int ACTIVE_MODE_IS_EDIT 			= 0x00000004;
	public static final int ACTIVE_MODE_IS_DEFAULT 			= 0x00000008;

	// 메시지 종류 구분
	public static final int MSG_TYPE_IS_SMS					= 0x00000000;
	public static final int MSG_TYPE_IS_INFO_SMS			= 0x00000002;

	// 전체 선택여부의 체크값
	public static final boolean IS_SELECT_ALL				= true;
	public static final boolean IS_NOT_SELECT_ALL			= false;

	private final int HANDL_MSG_CHANGED_INFO_SMS			= 0;
	private final int HANDL_MSG_CHANGED_SMS					= 1;
	/**************** Swipe Section Start ****************/
	private CustomSwipeDetector swipeDetector				= null;
	/**************** Swipe Section End ****************/

	private boolean m_bCheckedByItem						= false;

	final String utcConvertlocalStr = String.format(Locale.US,
			"strftime( '%%Y%%m%%d%%H%%M%%S' ,datetime((substr(tmp2.%s, 1, 4) || '-' || substr(tmp2.%s, 5, 2) || '-' || substr(tmp2.%s, 7, 2) || ' ' || substr(tmp2.%s, 9, 2) || ':' || substr(tmp2.%s, 11, 2) || ':' || substr(tmp2.%s, 13, 2)), 'localtime'))",
			"_new_sat_time",
			"_new_sat_time",
			"_new_sat_time",
			"_new_sat_time",
			"_new_sat_time",
			"_new_sat_time",
			"_new_sat_time");

	final String utcConvertlocalStrOriginal = String.format(Locale.US,
			"strftime( '%%Y%%m%%d%%H%%M%%S' ,datetime((substr(%s.%s, 1, 4) || '-' || substr(%s.%s, 5, 2) || '-' || substr(%s.%s, 7, 2) || ' ' || substr(%s.%s, 9, 2) || ':' || substr(%s.%s, 11, 2) || ':' || substr(%s.%s, 13, 2)), 'localtime'))",
			"MESSAGE_LIST_PEOPLE",
			"_new_sat_time",
			"MESSAGE_LIST_PEOPLE",
			"_new_sat_time",
			"MESSAGE_LIST_PEOPLE",
			"_new_sat_time",
			"MESSAGE_LIST_PEOPLE",
			"_new_sat_time",
			"MESSAGE_LIST_PEOPLE",
			"_new_sat_time",
			"MESSAGE_LIST_PEOPLE",
			"_new_sat_time",
			"MESSAGE_LIST_PEOPLE",
			"_new_sat_time");

	final String m_SelectSelection = String.format(Locale.US, "( select max(%s) from %s tmp2 where substr(%s, 1, 8) = substr(%s, 1, 8)) as %s",
			"_new_sat_time",
			"MESSAGE_LIST_PEOPLE",
			utcConvertlocalStr,
			utcConvertlocalStrOriginal,
			"_max_date");

	final String m_CreaetOnlyDate = String.format("date(%s) as %s", "_new_sat_time", "_create_only_date");
	final String m_CreaetOnlyTime = String.format("time(%s) as %s", "_new_sat_time", "_create_only_time");

	final String[] m_Project = { "_id",
			"_name", // 이름
			"_number", // 전화번호
			"_message", // 대화내용
			"_list_creation_date", // 처음보낸 날짜
			"_new_msg", // 신규메세지 flag
			"_new_sat_time", // 최신대화
			"_received_msg", // 송,수신 flag
			"_rxed_conference_number",
			"_rxed_cur_page",
			"_rxed_max_page", // 몇개의 페이지냐?
			"_rxed_android_time", // 안드로이드 받은 시간
			"_rtx_date_yyyy", // 받은 날짜
			"_rtx_time_hh", // 받은 시간
			"_send_fail_flag", // 실패 플래그의 값
			"_fk_message_list", // 외부 테이블 PK
			"_temp_msg", // 현재쓰고있던 문자 Message 저장값.
			"_msg_type", // message type ( sms, 음성사서함 문자 )
	};

	final String m_OrderBy = "_new_sat_time" + " DESC";

	/* Action Bar Start */
	TextView m_TitleText;
	/* Action Bar End */

	private TextView m_smsBadge;
	private TextView m_infoBadge;

	private MySwitch m_swtMsgType = null;
	private View m_vEditSep = null;
	private Button m_btnEdit = null;
	private View m_vNewSep = null;
	private Button m_btnNew = null;
	private ListView m_lstSms = null;
	private ListView m_lstInfoSms = null;
	private TextView m_tvEmpty = null;
	private RelativeLayout m_rlSelectArea = null;
	private CheckBox m_chkSelectAll = null;
	private CInfoMessageListAdapter m_infoSmsAdapter = null;
	private CSmsMessageListAdapter m_smsAdapter = null;
	private CDailogChooseType m_ButtonDialog = null;
	private CSelectDialog m_SelectDialog = null;
	private long selectId = 0;
	private String m_SmsSelectColumn =
			String.format(Locale.US,"sum (%s) ", "_new_msg_count");
	private String m_SmsTypeWhere =
			String.format(Locale.US," %s = 1 and %s <> %d "
					, "_new_msg"
					, "_msg_type"
					, CMessage.TYPE_VOICE_MAIL);

	private String m_VoiceTypeWhere =
			String.format(Locale.US," %s = 1 and %s = %d "
					, "_new_msg"
					, "_msg_type"
					, CMessage.TYPE_VOICE_MAIL);

	private String m_InfoSelectColumn =
			String.format(Locale.US,"count (%s) ", "isUnRead");

	private String m_InfoTypeWhere =
			String.format(Locale.US," %s = %s", "isUnRead", "0");

	private boolean m_isNewButtonClick = false;
	private boolean m_isMessageButtonClick = false;

	public static boolean g_isTabChange								= false;

	/**************** Global Section Start ****************/
	private int isEditMode = ACTIVE_MODE_IS_DEFAULT;// 0x00000008;
	private int isSmsType = MSG_TYPE_IS_SMS;// 0x00000000;
	private boolean isSelectAll = IS_NOT_SELECT_ALL;
	/**************** Global Section End ****************/

	CConversationDTO newItem;

	private boolean isLongClick = false;

	private void setInfoMsgBadge() {
		int newInfoMsgCount = 0;
		Cursor tmpInfoTypeCursor =
				m_Context.getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI
						, new String[] { m_InfoSelectColumn }
						, m_InfoTypeWhere
						, null
						, null);
		if( tmpInfoTypeCursor != null )
		{
			if( tmpInfoTypeCursor.moveToFirst() )
			{
				newInfoMsgCount = tmpInfoTypeCursor.getInt(0);
			}
			tmpInfoTypeCursor.close();
		}

		if( newInfoMsgCount >= 1) {
			CIndicator.mInfoMsgState = 1;
			Intent i = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP");
			sendBroadcast(i);
			m_infoBadge.setVisibility(View.VISIBLE);
			m_infoBadge.setText(String.valueOf(newInfoMsgCount));
		} else {
			m_infoBadge.setVisibility(View.GONE);
		}
	}

	private void setSmsMsgBadge()
	{
		long correctId = CSendReceiveMessage.g_currentId;
		if( correctId > -1 )
		{
			Cursor tmpSmsNewMsgCountCursor =
					m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI
							, new String[] { "_new_msg_count" }
							, String.format(" %s = %s", "_id", String.valueOf(correctId))
							, null
							, null);
			if( tmpSmsNewMsgCountCursor != null )
			{
				if( tmpSmsNewMsgCountCursor.moveToFirst() )
				{
					int count = tmpSmsNewMsgCountCursor.getInt(0);
					if( count > 0 )
					{
						ContentValues newValue = new ContentValues();
						newValue.put("_new_msg_count", "0");

						m_Context.getContentResolver().update(CMessageListDBAdapter.CONTENT_URI, newValue,
								"_id" + "=" + correctId, null);
					}
				}

				tmpSmsNewMsgCountCursor.close();
			}
		}

		int newSmsMsgCount = 0;
		int newVoiceMsgCount = 0;
		
		Cursor tmpSmsTypeCursor =
				m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI
						, new String[] { m_SmsSelectColumn }
						, m_SmsTypeWhere
						, null
						, null);
		Cursor tmpVoiceTypeCursor =
				m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI
						, new String[] { m_SmsSelectColumn }
						, m_VoiceTypeWhere
						, null
						, null);

		if( tmpSmsTypeCursor != null )
		{
			if( tmpSmsTypeCursor.moveToFirst() )
			{
				newSmsMsgCount = tmpSmsTypeCursor.getInt(0);
			}
			tmpSmsTypeCursor.close();
		}
		if( tmpVoiceTypeCursor != null )
		{
			if( tmpVoiceTypeCursor.moveToFirst() )
			{
				newVoiceMsgCount = tmpVoiceTypeCursor.getInt(0);
			}
			tmpVoiceTypeCursor.close();
		}

		if( newSmsMsgCount <= 0 )
		{
			CIndicator.mMsgState = 0;
			Intent i = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
			sendBroadcast(i);
		}
		else
		{
			CIndicator.mMsgState = 1;
			Intent i = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
			sendBroadcast(i);
		}

		if( newVoiceMsgCount <= 0 )
		{
			CIndicator.mVoiceMailState = 0;
			Intent i = new Intent("_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_");
			sendBroadcast(i);
		}
		else
		{
			CIndicator.mVoiceMailState = 1;
			Intent i = new Intent("_kr.co.eltador.app.ACTION_VOICE_SMS_RECEIVE_CHECK_");
			sendBroadcast(i);
		}


		int totalNewMsgCount = newSmsMsgCount + newVoiceMsgCount;
		if( totalNewMsgCount == 0 ) // 문자함 갯수 처리.
		{
			m_smsBadge.setVisibility(View.GONE);
		}
		else
		{
			m_smsBadge.setVisibility(View.VISIBLE);
			m_smsBadge.setText(String.valueOf(totalNewMsgCount));
		}
	}

	private void setDisplaySwitchMsgType() {
	}

	/**
	 * edit 모드에서 리스트가 비어 있으면 edit 모드 해제.
	 */
	private void setDisplayEditTitle() {
		switch( isEditMode | isSmsType ) {
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS:
			if( m_lstSms.getCount() <= 0 ) onClickEditButton();
			break;
        case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS:
			if( m_lstInfoSms.getCount() <= 0 ) onClickEditButton();
            break;
        case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS:
            break;
        case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS:
            break;
        default:
            break;
		}
	}

	/**
	 * edit 모드 및 메시지 종류에 따라 리스트의 표시 처리
	 */
	private void setDisplayListView() {
		m_infoSmsAdapter.setIsEditType(isEditMode);
		m_smsAdapter.setIsEditType(isEditMode);

		setDisplayEditTitle();

		switch( isEditMode | isSmsType ) {
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS:
			m_lstSms.setVisibility(View.VISIBLE);
			m_lstInfoSms.setVisibility(View.GONE);
			m_rlSelectArea.setVisibility(View.VISIBLE);
			/**************** Swipe Section Start ****************/
			swipeDetector.setEnabled(false);
			m_lstSms.setOnScrollListener(null);
			/**************** Swipe Section End ****************/

			if( m_lstSms.getCount() <= 0 )
			{
				m_tvEmpty.setVisibility(View.VISIBLE);
			}
			else
			{
				m_tvEmpty.setVisibility(View.GONE);
			}
			break;
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS:
			m_lstSms.setVisibility(View.GONE);
			m_lstInfoSms.setVisibility(View.VISIBLE);
			m_rlSelectArea.setVisibility(View.VISIBLE);

			if( m_lstInfoSms.getCount() <= 0 )
			{
				m_tvEmpty.setVisibility(View.VISIBLE);
			}
			else
			{
				m_tvEmpty.setVisibility(View.GONE);
			}
			break;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS:
			m_lstSms.setVisibility(View.VISIBLE);
			m_lstInfoSms.setVisibility(View.GONE);
			m_rlSelectArea.setVisibility(View.GONE);
			/**************** Swipe Section Start ****************/
			swipeDetector.setEnabled(true);
			m_lstSms.setOnScrollListener(swipeDetector.makeScrollListener());
			/**************** Swipe Section End ****************/

			if( m_lstSms.getCount() <= 0 )
			{
				m_tvEmpty.setVisibility(View.VISIBLE);
			}
			else
			{
				m_tvEmpty.setVisibility(View.GONE);
			}
			break;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS:
			m_lstSms.setVisibility(View.GONE);
			m_lstInfoSms.setVisibility(View.VISIBLE);
			m_rlSelectArea.setVisibility(View.GONE);

			if( m_lstInfoSms.getCount() <= 0 )
			{
				m_tvEmpty.setVisibility(View.VISIBLE);
			}
			else
			{
				m_tvEmpty.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * edit 모드 및 메시지 종류에 따라 버튼들의 표시 처리.
	 */
	@SuppressLint("NewApi")
	private void setDisplayButton() {
		m_vEditSep.setVisibility(View.VISIBLE);
		m_vNewSep.setVisibility(View.VISIBLE);
		m_btnEdit.setVisibility(View.VISIBLE);
		m_btnNew.setVisibility(View.VISIBLE);


		ColorStateList colors = null;
		try {
			XmlResourceParser parser = getResources().getXml(R.drawable.bt_text_xml);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				colors = ColorStateList.createFromXml(getResources(), parser);
			} else {
				colors = ColorStateList.createFromXml(getResources(), parser, getTheme());
			}
			m_btnEdit.setTextColor(colors);
			m_btnNew.setTextColor(colors);
		} catch (Exception e) {
		}

		switch( isEditMode | isSmsType ) {
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS:
			m_btnEdit.setText(R.string.CANCEL);
			m_btnNew.setText(R.string.DELETE);

			if( m_lstSms.getCount() <= 0 )
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					m_btnNew.setTextColor( getResources().getColor(R.color.dimgray));
				} else {
					m_btnNew.setTextColor( getResources().getColor(R.color.dimgray , getTheme()));
				}
			} else {
				m_btnNew.setTextColor(colors);
			}
			deleteBtnControl();
			break;
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS:
			m_btnEdit.setText(R.string.CANCEL);
			m_btnNew.setText(R.string.DELETE);

			if( m_lstInfoSms.getCount() <= 0 )
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					m_btnNew.setTextColor( getResources().getColor(R.color.dimgray));
				} else {
					m_btnNew.setTextColor( getResources().getColor(R.color.dimgray , getTheme()));
				}
			}
			else
			{
				m_btnNew.setTextColor(colors);
			}
			break;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS:
			m_btnEdit.setText(R.string.EDIT);
			m_btnNew.setText(R.string.NEW);
			m_btnNew.setEnabled(true);

			if( m_lstSms.getCount() <= 0 ) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					m_btnEdit.setTextColor( getResources().getColor(R.color.dimgray));
				} else {
					m_btnEdit.setTextColor( getResources().getColor(R.color.dimgray , getTheme()));
				}
			} else {
				m_btnEdit.setTextColor(colors);
			}
			break;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS:
			m_vEditSep.setVisibility(View.GONE);
			m_btnEdit.setVisibility(View.GONE);

			m_btnEdit.setText(R.string.EDIT);
			m_btnNew.setText(R.string.EDIT);

			if( m_lstInfoSms.getCount() <= 0 )
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					m_btnNew.setTextColor( getResources().getColor(R.color.dimgray));
				} else {
					m_btnNew.setTextColor( getResources().getColor(R.color.dimgray , getTheme()));
				}
			}
			else
			{
				m_btnNew.setTextColor(colors);
			}
			break;
		}
	}

	/**
	 * message list item 클릭 처리.
	 * @param tmp_Id			message list Id
	 */
	public void runSmsListActivity(long tmp_Id)
	{
		Intent intent = new Intent(m_Context, CSendReceiveMessage.class);
		boolean isNameValue = true;
		String name = CMessage.readName(m_Context, tmp_Id);
		String number = CMessage.readNumber(m_Context, tmp_Id);
		int type = CMessage.readType(m_Context, tmp_Id);

		ContentValues newValue = new ContentValues();

		if( name != null )
		{
			String[] nameArray = name.split("&#@&#@");
			if( nameArray.length > 0 )
			{
				for( int i = 0; i < nameArray.length; ++i )
				{
					if( nameArray[i].equals("null") )
					{
						isNameValue = false;
						break;
					}
				}
			}
			else
			{
				isNameValue = false;
			}
		}
		else
		{
			isNameValue = false;
		}

		String ConvertName ;
		if( isNameValue == false )
		{
			ConvertName = number;
		}
		else
		{
			ConvertName = name;

			newValue.put("_name",ConvertName);

			m_Context.getContentResolver().update(CMessageListProvider.CONTENT_URI, newValue,
					"_id" + "=" + tmp_Id, null);
		}

		byte typeAddrSender = CMessage.getTypeAddrSender(m_Context, tmp_Id);
		intent.putExtra("TYPE_ADDR_SENDER_NAME", typeAddrSender);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		intent.putExtra("CONVERSAION_NAME", ConvertName);
		intent.putExtra("CONVERSAION_NUMBER", number);
		intent.putExtra("CONVERSAION_INDEX", tmp_Id);
		intent.putExtra("CONVERSAION_FK", newItem.getFkMessageList());
		intent.putExtra("message_type", type);
		if( intent != null )
		{
			try
			{
				((CActivity) m_Context).startActivity(intent);
			}
			catch (Exception e)
			{
				((CActivity) m_Context).startFullActivity(intent);
			}
		}
	}

	/**
	 * new message button click 처리.
	 */
	private void runNewMessageActivity() {
		Intent intent = new Intent(this, CComposeMessage.class);
		if( intent != null )
		{
			try
			{
				startActivity(intent);
			}
			catch (Exception e)
			{
				startFullActivity(intent);
			}
		}
	}

	/**
	 * 선택한 message list item 정보를 읽어 newItem에 저장.
	 * @param tmp_Id			message item Id
	 */
	public void setSelectItem(long tmp_Id)
	{
		String tempQuery = String.format(" %s = %s", "_id", String.valueOf(tmp_Id));
		Cursor tmpCursor = m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, null, tempQuery,
				null, null);
		if( tmpCursor != null )
		{
			tmpCursor.moveToFirst();

			String strName = tmpCursor.getString(tmpCursor
					.getColumnIndex("_name"));
			String strNumber = tmpCursor.getString(tmpCursor
					.getColumnIndex("_number"));
			String convertNumber = CMessage.convertName(m_Context, strName, strNumber).getNumber();

			newItem = new CConversationDTO();
			newItem.setIndex(tmp_Id);
			newItem.setName(convertNumber);
			newItem.setNumber(strNumber);
			newItem.setMessage(tmpCursor.getString(tmpCursor
					.getColumnIndex("_message")));
			newItem.setCreateDate(tmpCursor.getString(tmpCursor
					.getColumnIndex("_list_creation_date")));
			newItem.setTimeHHMM(tmpCursor.getString(tmpCursor
					.getColumnIndex("_rtx_time_hh")));
			newItem.setDateYYYYMMDD(tmpCursor.getString(tmpCursor
					.getColumnIndex("_rtx_date_yyyy")));
			newItem.setNewMsg(tmpCursor.getString(tmpCursor
					.getColumnIndex("_new_msg")));
			newItem.setCheckResend(tmpCursor.getString(tmpCursor
					.getColumnIndex("_send_fail_flag")));
			newItem.setFkMessageList(tmpCursor.getString(tmpCursor
					.getColumnIndex("_fk_message_list")));
			newItem.setTemp(tmpCursor.getString(tmpCursor
					.getColumnIndex("_temp_msg")));
			newItem.setType(tmpCursor.getString(tmpCursor
					.getColumnIndex("_msg_type")));
			newItem.setReceived(tmpCursor.getInt(tmpCursor
					.getColumnIndex("_received_msg")));
			tmpCursor.close();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main_temp);
		/* For Action Bar Start */
		m_swtMsgType = (MySwitch) this.findViewById(R.id.msgswitch);
		m_vEditSep = this.findViewById(R.id.message_main_edit_sep);
		m_btnEdit = (Button) this.findViewById(R.id.message_main_edit);
		m_vNewSep = this.findViewById(R.id.message_main_new_sep);
		m_btnNew = (Button) this.findViewById(R.id.message_main_new);
		m_lstSms = (ListView) this.findViewById(R.id.message_conversation_listview);
		m_lstInfoSms = (ListView) findViewById(R.id.message_conversation_listview_info_message);
		m_tvEmpty = (TextView) this.findViewById(R.id.empty_view_sms);
		m_rlSelectArea = (RelativeLayout) findViewById(R.id.all_check_layout);
		m_chkSelectAll = (CheckBox) findViewById(R.id.check_box_all);
		m_smsBadge = (TextView) findViewById(R.id.tv_badge_sms_count);
		m_infoBadge = (TextView) findViewById(R.id.tv_badge_info_count);
		m_TitleText	= (TextView) findViewById(R.id.title_text);
		m_TitleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if( m_isMessageButtonClick == false )
				{
					m_isMessageButtonClick = true;
					Intent intent = new Intent(CMessageMain.this, CSettingsSMSServiceCenter.class);
					intent.putExtra("_calling_class" , "CMessageMain");
					startFullActivity(intent);
				}
			}
		});
		/* For Action Bar End */

		/*************** Event Listener Start *****************/
		m_swtMsgType.setOnCheckedChangeListener(this);

		m_btnEdit.setOnClickListener(this);
		m_btnNew.setOnClickListener(this);

		m_lstSms.setOnItemClickListener(this);
		m_lstInfoSms.setOnItemClickListener(this);
		m_lstSms.setOnItemLongClickListener(this);
		m_lstInfoSms.setOnItemLongClickListener(this);

		m_chkSelectAll.setOnCheckedChangeListener(this);
		/*************** Event Listener End *****************/

		/*************** Adapter Start *****************/
		m_smsAdapter = new CSmsMessageListAdapter( m_Context
				, m_Context.getContentResolver().query( CMessageListProvider.CONTENT_URI
						, m_Project, null, null, m_OrderBy)
						, true);
		m_lstSms.setAdapter(m_smsAdapter);
		/**************** Swipe Section Start ****************/
		swipeDetector = new CustomSwipeDetector(this, m_lstSms, m_smsAdapter);
		m_lstSms.setOnTouchListener(swipeDetector);
		m_lstSms.setOnScrollListener(swipeDetector.makeScrollListener());
		/**************** Swipe Section End ****************/

		m_infoSmsAdapter = new CInfoMessageListAdapter( m_Context
				, m_Context.getContentResolver().query( CInfoMessageDBProvider.CONTENT_URI
						, null, null, null, null)
						, true);
		m_lstInfoSms.setAdapter(m_infoSmsAdapter);
		/*************** Adapter End *****************/

		m_Context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, m_ContactObserver);
		m_Context.getContentResolver().registerContentObserver(CMessageListProvider.CONTENT_URI, true, m_SmsObserver);
		m_Context.getContentResolver().registerContentObserver(CInfoMessageDBProvider.CONTENT_URI, true, m_InfoSmsObserver);


		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);

		changeMsgType();

		setSmsMsgBadge();

		setInfoMsgBadge();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		m_isNewButtonClick = false;
		m_isMessageButtonClick = false;

		if( g_isTabChange  )
		{
			isEditMode = ACTIVE_MODE_IS_EDIT;
			onClickEditButton();
			g_isTabChange = false;
		}

		m_smsAdapter.changeCursor(m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI
				, m_Project, null, null, m_OrderBy));

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void releaseResource()
	{
		if( m_BroadcastReceiver != null )
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}

		if( m_ContactObserver != null )
		{
			m_Context.getContentResolver().unregisterContentObserver(m_ContactObserver);
			m_ContactObserver = null;
		}

		if( m_SmsObserver != null )
		{
			m_Context.getContentResolver().unregisterContentObserver(m_SmsObserver);
			m_SmsObserver = null;
		}

		if( m_InfoSmsObserver != null )
		{
			m_Context.getContentResolver().unregisterContentObserver(m_InfoSmsObserver);
			m_InfoSmsObserver = null;
		}

		if( m_smsAdapter != null ) m_smsAdapter.changeCursor(null);
		if( m_infoSmsAdapter != null ) m_infoSmsAdapter.changeCursor(null);

		dissmissAllPopup();
	}

	protected void dissmissAllPopup()
	{
		if( m_ButtonDialog != null ) m_ButtonDialog.dismiss();
		if( m_SelectDialog != null ) m_SelectDialog.dismiss();
	}

	ContentObserver m_ContactObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			m_smsAdapter.initCacheMem();

			super.onChange(selfChange);
		}
	};

	ContentObserver m_InfoSmsObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_INFO_SMS);

			super.onChange(selfChange);
		}
	};

	ContentObserver m_SmsObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_SMS);

			super.onChange(selfChange);
		}
	};

	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDL_MSG_CHANGED_INFO_SMS:
					m_infoSmsAdapter.changeCursor(m_Context.getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI
							, null, null, null, null));
					changeMsgType();
					setInfoMsgBadge();
					break;
				case HANDL_MSG_CHANGED_SMS:
					m_smsAdapter.changeCursor(m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI
							, m_Project, null, null, m_OrderBy));
					setSmsMsgBadge();
					changeMsgType();
					break;
			}
		}
	};

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction10 = " + intent.getAction());
			if( "_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI".equals(intent.getAction()) )
			{
				Bundle bundle = intent.getExtras();
				DT_ap_05_sms_and_cbm_14_cbm_in_01_indi data =
						(DT_ap_05_sms_and_cbm_14_cbm_in_01_indi) bundle.getParcelable("Data");

				ContentValues totalValues  =  new ContentValues();
				totalValues.put("language", data.getM_TpDcl().getValue());
				totalValues.put("refId", data.getM_TpSn());
				totalValues.put("text", data.getM_data());
				totalValues.put("totalPage", data.getM_TotalPage());
				totalValues.put("page", data.getM_CurrentPage());
				m_Context.getContentResolver().insert(CInfoMessageDBProvider.CONTENT_URI,	totalValues);
			}
		}
	};

	/**
	 * 스위치 상태에 따라 메시지 종류를 바꾸고 화면 갱신.
	 */
	private void changeMsgType() {
		if (!m_swtMsgType.isChecked()) {
			isSmsType = MSG_TYPE_IS_SMS;
		} else {
			isSmsType = MSG_TYPE_IS_INFO_SMS;
		}

		setDisplayButton();
		setDisplayListView();
	}

	/**
	 * edit 모드 버튼 종류에따라 작업 진행.
	 */
	private void onClickEditButton() {
		switch( isEditMode | isSmsType ) {
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS:
			break;
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS:
			m_infoSmsAdapter.setInitCheckRowIndex();
			break;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS:
			isSelectAll = IS_NOT_SELECT_ALL;
			m_smsAdapter.setIsAllCheck(isSelectAll);
			m_chkSelectAll.setChecked(isSelectAll);
			if( m_lstSms.getCount() <= 0 ) return;
			break;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS:
			isSelectAll = IS_NOT_SELECT_ALL;
			m_infoSmsAdapter.setIsAllCheck(isSelectAll);
			m_chkSelectAll.setChecked(isSelectAll);
			if( m_lstInfoSms.getCount() <= 0 ) return;
			break;
		}


		if( isEditMode == ACTIVE_MODE_IS_EDIT ) {
			isEditMode = ACTIVE_MODE_IS_DEFAULT;
		} else {
			isEditMode = ACTIVE_MODE_IS_EDIT;
		}

		setDisplayButton();
		setDisplaySwitchMsgType();
		setDisplayListView();
	}

	/**
	 * new 모드 버튼 종류에따라 작업 진행.
	 */
	private void onClickNewButton() {
		switch( isEditMode | isSmsType ) {
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS:
			if( m_lstSms.getCount() <= 0 ) return;
			if( m_ButtonDialog != null ) m_ButtonDialog.dismiss();

			String strMessage = getResources().getString( R.string.Messages_Chatting_Delete);

			m_smsAdapter.getCheckRowIndex();
			if( numberOfCheckedNumber() > 1 )
			{
				strMessage = getResources().getString( R.string.Messages_Chatting_Delete_Selected);
			}

			m_ButtonDialog = new CDailogChooseType( m_Context
					, getResources().getString( R.string.DELETE), strMessage, getString( R.string.DELETE), false, 1);
			m_ButtonDialog.show();
			m_ButtonDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if( ((CDailogChooseType) dialog).getSelect() == 1 )
					{
						String wherQurey = "";
						int removeCount = 0;

						HashMap<BigInteger, BigInteger> m_DeleteInfoMsgItems = m_smsAdapter.getCheckRowIndex();
						for( BigInteger tmpId : m_DeleteInfoMsgItems.keySet() )
						{
							if( removeCount > 0 )
							{
								if( isSelectAll == false )
								{
									wherQurey += (" or ");
								}
								else
								{
									wherQurey += (" and ");
								}
							}

							if( isSelectAll == false )
							{
								Utility.deleteSmsDB(
										m_Context,
										tmpId.toString()
								);
								wherQurey +=
										String.format(Locale.US," %s = %s ","_id",tmpId.toString());
							}
							else
							{
								wherQurey +=
										String.format(Locale.US," %s <> %s ","_id",tmpId.toString());
							}

							++removeCount;
						}

						if( isSelectAll == false )
						{
							m_smsAdapter.setInitCheckRowIndex();
							if( wherQurey.length() > 0 )
							{
								m_Context.getContentResolver()
										.delete(CMessageListProvider.CONTENT_URI, wherQurey, null);
							}
						}
						else
						{
							String tmpId = "";
							String[] tmpIdArr = null;

							Cursor tmpCursor =
									m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI
											, new String[] { String.format("group_concat( %s, ',')"
													, "_id")
											}
											, wherQurey
											, null
											, null);

							if( tmpCursor != null )
							{
								if( tmpCursor.moveToFirst() )
								{
									tmpId = tmpCursor.getString(0);
								}

								tmpCursor.close();

								if( tmpId.length() > 0 )
								{
									tmpIdArr = tmpId.split(",");
								}

								CLogHelper.logi("delete text", String.format(Locale.US, "delete file name arr : %s", tmpId));
								for( int i = 0 ; i < tmpIdArr.length; ++i )
								{
									CLogHelper.logi("delete text", String.format(Locale.US, "delete file name %s", tmpIdArr[i]));
									Utility.deleteSmsDB(
											m_Context,
											tmpIdArr[i]
									);
								}
							}

							m_chkSelectAll.setChecked(false);

							m_Context.getContentResolver().delete(CMessageListProvider.CONTENT_URI, wherQurey, null);
						}

						isEditMode = ACTIVE_MODE_IS_DEFAULT;

						setDisplayButton();
						setDisplaySwitchMsgType();
						setDisplayListView();
						isSmsFull();
					}
				}
			});
			break;
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS:
			if( m_lstInfoSms.getCount() <= 0 ) return;
			String wherQurey = "";
			int removeCount = 0;

			HashMap<BigInteger, BigInteger> m_DeleteInfoMsgItems = m_infoSmsAdapter.getCheckRowIndex();
			for( BigInteger tmpId : m_DeleteInfoMsgItems.keySet() )
			{
				if( removeCount > 0 )
				{
					if( isSelectAll == false )
					{
						wherQurey += (" or ");
					}
					else
					{
						wherQurey += (" and ");
					}
				}

				CLogHelper.logi("check", String.format("remove id : %s : %s", tmpId.toString(), wherQurey));
				if( isSelectAll == false )
				{
					wherQurey +=
							String.format(Locale.US," %s = %s ", "_id", tmpId.toString());
				}
				else
				{
					wherQurey +=
							String.format(Locale.US," %s <> %s ", "_id", tmpId.toString());
				}

				++removeCount;
			}


			if( isSelectAll == false )
			{
				m_infoSmsAdapter.setInitCheckRowIndex();
				if( wherQurey.length() > 0 )
				{
					m_Context.getContentResolver().delete(CInfoMessageDBProvider.CONTENT_URI, wherQurey, null);
				}
			}
			else
			{
				m_chkSelectAll.setChecked(false);

				m_Context.getContentResolver().delete(CInfoMessageDBProvider.CONTENT_URI, wherQurey, null);
			}
			break;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS:
			if( m_isNewButtonClick == false )
			{
				m_isNewButtonClick = true;
				runNewMessageActivity();
			}
			return;
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS:
			if( m_lstInfoSms.getCount() <= 0 ) return;
			break;
		}

		switch( isEditMode | isSmsType ) {
		case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS:
		case ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS:
			isEditMode = ACTIVE_MODE_IS_EDIT;
			break;
		}

		setDisplayButton();
		setDisplaySwitchMsgType();
		setDisplayListView();
	}

	/**
	 * info message item click 처리.
	 * @param tmpHolder			기파싱된 데이터.
	 * @param tmpId				message item Id
	 */
	private void onInfoListItemClick(CInfoMessageViewHolder tmpHolder, long tmpId)
	{
		switch( isEditMode )
		{
		case ACTIVE_MODE_IS_EDIT:
		{
			boolean z = !tmpHolder.m_chkDelete.isChecked();
			tmpHolder.m_chkDelete.setChecked(z);
			m_infoSmsAdapter.setChekcRowIndex(tmpId);
		}
		break;
		case ACTIVE_MODE_IS_DEFAULT:
			Intent intent = new Intent(this, CMessageContentActivity.class);
			intent.putExtra("arg_Id", tmpId);
			startFullActivity(intent);
			break;
		}
	}

	/**
	 * message item click 처리.
	 * @param tmpHolder			기파싱된 데이터.
	 * @param tmpId				message item Id
	 */
	private void onSmsListItemClick(CSmsMessageViewHolder tmpHolder, long tmpId)
	{
		switch( isEditMode )
		{
		case ACTIVE_MODE_IS_EDIT:
		{
			boolean z = !tmpHolder.m_chkDelete.isChecked();
			tmpHolder.m_chkDelete.setChecked(z);
			m_smsAdapter.setChekcRowIndex(tmpId);
		}
		break;
		case ACTIVE_MODE_IS_DEFAULT:
			dissmissAllPopup();
			runSmsListActivity(tmpId);
			break;
		}
	}

	/**
	 * message item long click 처리.
	 * @param tmpId				message item Id
	 */
	private void onSmsListItemLongClick(long tmpId)
	{
		selectId = tmpId;
		switch( isEditMode )
		{
		case ACTIVE_MODE_IS_DEFAULT:
		{
			String mItemName = newItem.getName();
			m_SelectDialog = new CSelectDialog(this, mItemName, new String[] {
					getString( R.string.Menu_Messages_List_Delete_thread ) });

			/**************** Swipe Section Start ****************/
			swipeDetector.setEnabled(false);
			/**************** Swipe Section End ****************/

			m_SelectDialog.show();
			m_SelectDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					isLongClick = false;
					/**************** Swipe Section Start ****************/
					swipeDetector.setEnabled(true);
					/**************** Swipe Section End ****************/
					int select = ((CSelectDialog) dialog).getSelect();
					if( select >= 0 )
					{
						if( m_ButtonDialog != null ) m_ButtonDialog.dismiss();

						m_ButtonDialog = new CDailogChooseType( m_Context
								, getResources().getString( R.string.DELETE)
								, getResources().getString( R.string.Messages_Chatting_Delete_Selected)
								, getString( R.string.DELETE), false, 1);
						m_ButtonDialog.show();
						m_ButtonDialog.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								if( ((CDailogChooseType) dialog).getSelect() == 1 )
								{
									long index = selectId;
									String removeIndex = String.valueOf(index);
									String removefK = String.valueOf(newItem.getFkMessageList());

									if (removeIndex != null) {
										String mPath = m_Context.getDatabasePath(removefK + ".db").getPath();
										File mFile = new File(mPath);
										mFile.delete();

										m_Context.getContentResolver().delete( CMessageListProvider.CONTENT_URI
												, "_id" + "=" + newItem.getIndex(), null);
									}
									isSmsFull();
								}
							}
						});
					}
				}
			});
		}
		break;
		}
	}

	/**
	 * check all 처리
	 * @param isAllCheck		true일때 아이템들을 모두 check한다.
	 */
	public void onCheckClick(boolean isAllCheck)
	{
		if( isAllCheck == true ) {
			isSelectAll = IS_SELECT_ALL;
		} else {
			isSelectAll = IS_NOT_SELECT_ALL;
		}

		m_infoSmsAdapter.setIsAllCheck(isSelectAll);
		m_smsAdapter.setIsAllCheck(isSelectAll);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if( isLongClick == true ) {
			isLongClick = false;
		}
		else
		{
			switch ( parent.getId() ) {
				case R.id.message_conversation_listview:
					setSelectItem(id);
					if( !swipeDetector.mSwiping ) {
						onSmsListItemClick((CSmsMessageViewHolder) view.getTag(), id);
					}
					deleteBtnControl();
					if( numberOfCheckedNumber() == m_lstSms.getCount() ) {
						m_chkSelectAll.setChecked(true);
					} else {
						m_bCheckedByItem = true;
						m_chkSelectAll.setChecked(false);
					}
					break;
				case R.id.message_conversation_listview_info_message:
					onInfoListItemClick((CInfoMessageViewHolder) view.getTag(), id);
					break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch( buttonView.getId() )
		{
			case R.id.check_box_all:
				if( isChecked ) {
					m_bCheckedByItem = false;
					onCheckClick(isChecked);
				} else {
					if( !m_bCheckedByItem ) {
						onCheckClick(isChecked);
					}
				}
				deleteBtnControl();
				break;
			case R.id.msgswitch:
				if (!isChecked) {
					isSmsType = MSG_TYPE_IS_SMS;
				} else {
					isSmsType = MSG_TYPE_IS_INFO_SMS;
				}

				changeMsgType();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.all_check_layout:
				m_chkSelectAll.setChecked(!m_chkSelectAll.isChecked());
				break;
			case R.id.message_main_edit:
				onClickEditButton();
				break;
			case R.id.message_main_new:
				onClickNewButton();
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch( parent.getId() )
		{
			case R.id.message_conversation_listview:
				setSelectItem(id);
				if( !swipeDetector.mSwiping ) {
					isLongClick = true;
					onSmsListItemLongClick(id);
				}
				break;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		releaseResource();
		super.onDestroy();
	}

	/**
	 * 삭제 여부에 따라 delete 버튼 활성 / 비활성 처리.
	 */
	private void deleteBtnControl() {
		switch( isEditMode | isSmsType ) {
			case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS:
				if( numberOfCheckedNumber() == 0 ) {
					m_btnNew.setEnabled(false);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						m_btnNew.setTextColor( getResources().getColor(R.color.dimgray));
					} else {
						m_btnNew.setTextColor( getResources().getColor(R.color.dimgray , getTheme()));
					}
				} else {
					m_btnNew.setEnabled(true);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						m_btnNew.setTextColor( getResources().getColor(R.color.white));
					} else {
						m_btnNew.setTextColor( getResources().getColor(R.color.white , getTheme()));
					}
				}
				break;

			case ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS:
				if( numberOfCheckedNumber() == 0 ) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						m_btnNew.setTextColor( getResources().getColor(R.color.dimgray));
					} else {
						m_btnNew.setTextColor( getResources().getColor(R.color.dimgray , getTheme()));
					}
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						m_btnNew.setTextColor( getResources().getColor(R.color.white));
					} else {
						m_btnNew.setTextColor( getResources().getColor(R.color.white , getTheme()));
					}
				}
				break;
		}
	}

	/**
	 * check된 아이템 수량 구함.
	 */
	private int numberOfCheckedNumber() {
		int retNumofChecked = 0;
		int totalListNum = ( isSmsType == MSG_TYPE_IS_INFO_SMS ) ? m_lstInfoSms.getCount() : m_lstSms.getCount();
		int checkUncheckNum = ( isSmsType == MSG_TYPE_IS_INFO_SMS )
				? m_infoSmsAdapter.getCheckRowIndex().size() : m_smsAdapter.deleteInfoMsgItemsSize();
		int diffNum = totalListNum - checkUncheckNum;

		if( isSelectAll == true ) {
			if( diffNum == 0) {
				retNumofChecked = 0;
			} else if (diffNum < totalListNum) {
				retNumofChecked = diffNum;
			} else if (diffNum == totalListNum) {
				retNumofChecked = totalListNum;
			}
		} else if (isSelectAll == false) {
			if (diffNum == 0) {
				retNumofChecked = totalListNum;
			} else if (diffNum < totalListNum) {
				retNumofChecked = totalListNum - diffNum;
			} else if (diffNum == totalListNum) {
				retNumofChecked = 0;
			}
		}
		return retNumofChecked;
	}
}
