/*
 * Shows the conversation list opened from the call screen and lets the user open, compose, or
 * delete conversations. The list is a cursor over CMessageListProvider, sorted newest first. Two
 * flag fields, edit/default and SMS/info, are OR-ed together so that each switch picks one of four
 * display combinations, and changeMsgType, setDisplayButton and setDisplayListView redraw from
 * them. Content observers and a Handler requery the list when the provider changes, and local
 * broadcasts either open a conversation or close this screen. onCreate at once launches a
 * conversation or compose screen depending on its intent extras, and onResume finishes the
 * activity if the outgoing call activity is gone.
 */
package kr.co.eltador.satphone.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.message.adapter.CSmsMessageListAdapter;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageMain_Call extends CActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	TextView m_TitleText;
	/**
	 * Row last tapped or long-pressed, filled by setSelectItem; runSmsListActivity and the
	 * long-press delete read its foreign key and index, so setSelectItem must run for the same id
	 * first.
	 */
	CConversationDTO newItem;

	/**
	 * Type and mode values use separate bits, so OR-ing one of each gives four distinct switch
	 * keys: DEFAULT|SMS is 8, EDIT|SMS is 4, EDIT|INFO is 6 and DEFAULT|INFO is 10.
	 */
	public static final int MSG_TYPE_IS_SMS = 0;
	public static final int MSG_TYPE_IS_INFO_SMS = 2;
	
	public static final int ACTIVE_MODE_IS_EDIT = 4;
	public static final int ACTIVE_MODE_IS_DEFAULT = 8;

	public static final boolean IS_SELECT_ALL = true;
	public static final boolean IS_NOT_SELECT_ALL = false;
	
	/**
	 * Request code checked in onActivityResult; a child returning
	 * CCOMPMESSAGE_ACTIVITY_RESULT_VALUE for it also closes this screen.
	 */
	private final int CCOMPMESSAGE_ACTIVITY_RESULT_INDEX = 1;

	public static final int CCOMPMESSAGE_ACTIVITY_RESULT_VALUE = 2;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so a non-null value means an instance of this
	 * screen is alive.
	 */
	public static Activity g_CMessageMain_Call = null;
	
	Context m_Context = this;

	private int isEditMode = ACTIVE_MODE_IS_DEFAULT;
	private int isSmsType = MSG_TYPE_IS_SMS;
	
	/**
	 * When true, the adapter's row set holds the rows excluded from a select-all; when false it
	 * holds the rows individually checked (see numberOfCheckedNumber and the delete query).
	 */
	private boolean isSelectAll = IS_NOT_SELECT_ALL;
	
	/**
	 * Message codes handled by m_Handler; the content observer and the broadcast receiver only
	 * post these so the work runs on the handler's thread.
	 */
	private final int HANDL_MSG_CHANGED_SMS = 1;
	private final int HANDL_MSG_RECEIVE_MESSAGE = 2;
	private final int HANDL_MSG_ACTIVITY_END = 3;
	
	private CustomSwipeDetector swipeDetector = null;
	
	/**
	 * Set when an item tap unchecks the select-all box, so onCheckedChanged does not treat that
	 * uncheck as the user clearing the whole selection.
	 */
	private boolean m_bCheckedByItem = false;

	/**
	 * SQL expression that splits the 14-digit yyyyMMddHHmmss value in tmp2._new_sat_time into a
	 * 'YYYY-MM-DD HH:MM:SS' datetime, shifts it to local time and reformats it as 14 digits; the
	 * doubled percent signs survive String.format as single ones for strftime.
	 */
	final String utcConvertlocalStr = String.format(Locale.US, "strftime( '%%Y%%m%%d%%H%%M%%S' ,datetime((substr(tmp2.%s, 1, 4) || '-' || substr(tmp2.%s, 5, 2) || '-' || substr(tmp2.%s, 7, 2) || ' ' || substr(tmp2.%s, 9, 2) || ':' || substr(tmp2.%s, 11, 2) || ':' || substr(tmp2.%s, 13, 2)), 'localtime'))", "_new_sat_time", "_new_sat_time", "_new_sat_time", "_new_sat_time", "_new_sat_time", "_new_sat_time", "_new_sat_time");			
	/**
	 * Same local-time conversion, applied to the MESSAGE_LIST_PEOPLE table's own _new_sat_time
	 * column instead of the tmp2 alias.
	 */
	final String utcConvertlocalStrOriginal = String.format(Locale.US, "strftime( '%%Y%%m%%d%%H%%M%%S' ,datetime((substr(%s.%s, 1, 4) || '-' || substr(%s.%s, 5, 2) || '-' || substr(%s.%s, 7, 2) || ' ' || substr(%s.%s, 9, 2) || ':' || substr(%s.%s, 11, 2) || ':' || substr(%s.%s, 13, 2)), 'localtime'))", "MESSAGE_LIST_PEOPLE", "_new_sat_time", "MESSAGE_LIST_PEOPLE", "_new_sat_time", "MESSAGE_LIST_PEOPLE", "_new_sat_time", "MESSAGE_LIST_PEOPLE", "_new_sat_time", "MESSAGE_LIST_PEOPLE", "_new_sat_time", "MESSAGE_LIST_PEOPLE", "_new_sat_time", "MESSAGE_LIST_PEOPLE", "_new_sat_time");			
	/**
	 * Subquery yielding, as _max_date, the latest _new_sat_time among rows whose local date (first
	 * 8 digits of the converted value) matches the outer row's local date.
	 */
	final String m_SelectSelection = String.format(Locale.US, "( select max(%s) from %s tmp2 where substr(%s, 1, 8) = substr(%s, 1, 8)) as %s", "_new_sat_time", "MESSAGE_LIST_PEOPLE", utcConvertlocalStr, utcConvertlocalStrOriginal, "_max_date" );
	/**
	 * Column expressions that expose just the date part and just the time part of _new_sat_time
	 * under their own aliases.
	 */
	final String m_CreaetOnlyDate = String.format(Locale.US, "date(%s) as %s", "_new_sat_time", "_create_only_date" );
	final String m_CreaetOnlyTime = String.format(Locale.US, "time(%s) as %s", "_new_sat_time", "_create_only_time" );

	/**
	 * Projection used for every list query, so the adapter always sees the same columns; the
	 * trailing numbers are the column positions in the cursor.
	 */
	final String[] m_Project =
		{
			"_id"							//0
			, "_name"						//1
			, "_number"						//2
			, "_message"					//3
			, "_list_creation_date"			//4
			, "_new_msg"					//5
			, "_new_sat_time"				//6
			, "_received_msg"				//7
			, "_rxed_conference_number"		//8
			, "_rxed_cur_page"				//9
			, "_rxed_max_page"				//10
			, "_rxed_android_time"			//11
			, "_rtx_date_yyyy"				//12
			, "_rtx_time_hh"				//13
			, "_send_fail_flag"				//14
			, "_fk_message_list"			//15
			, "_temp_msg"					//16
			, "_msg_type"					//17
		};
	
	final String m_OrderBy = "_new_sat_time DESC";
	
	private MySwitch m_swtMsgType = null;
	private View m_vEditSep = null;
	private Button m_btnEdit = null;
	private View m_vNewSep = null;
	private Button m_btnNew = null;
	private ListView m_lstSms = null;
	private TextView m_tvEmpty = null;
	private RelativeLayout m_rlSelectArea = null;
	private CheckBox m_chkSelectAll = null;
	private RelativeLayout m_rlReturnToCall = null;

	private CSmsMessageListAdapter m_smsAdapter = null;

	private CDailogChooseType m_ButtonDialog = null;
	private CSelectDialog m_SelectDialog = null;

	/**
	 * Id of the row last long-pressed, read by the delete confirmation that long press opens.
	 */
	private long selectId = 0;
	/**
	 * Guards against launching the compose screen twice from repeated taps; onResume clears it
	 * when this screen returns to the front.
	 */
	private boolean m_isNewButtonClick = false;
	/**
	 * Set by a long press so the item click the list delivers afterwards is swallowed instead of
	 * opening the conversation.
	 */
	private boolean isLongClick = false;
	
	/**
	 * Contact changes can alter the names shown, so the adapter's cached lookups are dropped and
	 * rows resolve names again.
	 */
	ContentObserver m_ContactObserver = new ContentObserver(null)
	{
		@Override
		public void onChange(boolean selfChange) 
		{
			m_smsAdapter.initCacheMem();
			
			super.onChange(selfChange);
		}
	};

	/**
	 * Provider changes are handed to m_Handler rather than touching the adapter here, so the
	 * requery and redraw run on the handler's thread.
	 */
	ContentObserver m_SmsObserver = new ContentObserver(null)
	{
		@Override
		public void onChange(boolean selfChange) 
		{
			m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_SMS);
			
			super.onChange(selfChange);
		}
	};
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity.
	 */
	Handler m_Handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case HANDL_MSG_CHANGED_SMS:
					// Requery with the fixed projection and order, then redraw so button colours
					// and the empty view match the new row count.
					m_smsAdapter.changeCursor(m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, m_Project, null, null, m_OrderBy ));
					
					changeMsgType();
				break;

				case HANDL_MSG_RECEIVE_MESSAGE:
					// The receiver stores a boxed long here, -1 when the broadcast carried no _id.
					long _id = (Long) msg.obj;
					Utility.runSmsListActivity(_id, m_Context, false);
				break;
				
				case HANDL_MSG_ACTIVITY_END:
					// Tell the tab host to switch tabs before this screen closes.
					getBroadCastTabChange();
					finish();
				break;
			}			
		}
	};
	
	/**
	 * Maps the two known actions to handler messages; any other action leaves msg null and nothing
	 * is posted.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Message msg = null;
			
			if("android.intent.action.ACTION_RECEIVE_MESSAGE_MAIN_CALL".equals(intent.getAction()))
			{
				msg = m_Handler.obtainMessage(HANDL_MSG_RECEIVE_MESSAGE);
				
				msg.obj = intent.getLongExtra("_id", -1);
			}
			else if("android.intent.action.ACTION_MESSAGE_MAIN_CALL_END".equals(intent.getAction()))
			{
				msg = m_Handler.obtainMessage(HANDL_MSG_ACTIVITY_END);
			}

			if(msg != null)
			{
				m_Handler.sendMessage(msg);
			}
		}
	};
	
	private void setDisplaySwitchMsgType()
	{
	}	
	
	/**
	 * In SMS edit mode with an empty list, this drops back to default mode through
	 * onClickEditButton, which toggles the mode and redraws; the nested redraw sees default mode,
	 * so it does not recurse again.
	 */
	private void setDisplayEditTitle()
	{
		switch (isEditMode | isSmsType)
		{
			case (ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS) :
				{
					if(m_lstSms.getCount() <= 0)
						onClickEditButton();
					
				}
				break;
		}
	}
	
	/**
	 * The adapter gets the mode first so rows draw or hide their delete check boxes, and the
	 * empty-list auto-exit runs before visibilities are chosen.
	 */
	private void setDisplayListView()
	{
		m_smsAdapter.setIsEditType(isEditMode);
		
		setDisplayEditTitle();
		
		switch (isEditMode | isSmsType)
		{
			case (ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS):
				m_lstSms.setVisibility(View.VISIBLE);
				m_rlSelectArea.setVisibility(View.GONE);
				swipeDetector.setEnabled(true);
				m_lstSms.setOnScrollListener(swipeDetector.makeScrollListener());
				
				if (m_lstSms.getCount() <= 0)
					m_tvEmpty.setVisibility(View.VISIBLE);
				else
					m_tvEmpty.setVisibility(View.GONE);
				break;
				
			// Edit mode turns swiping off and removes the swipe scroll listener so row taps only
			// toggle check boxes; default mode restores both.
			case (ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS):
				m_lstSms.setVisibility(View.VISIBLE);
				m_rlSelectArea.setVisibility(View.VISIBLE);
				swipeDetector.setEnabled(false);
				m_lstSms.setOnScrollListener(null);
				
				if (m_lstSms.getCount() <= 0 )
				{
					m_tvEmpty.setVisibility(View.VISIBLE);
				}
				else
				{
					m_tvEmpty.setVisibility(View.GONE);
				}
				break;

			// Info modes hide the SMS list entirely; only the select-all bar follows the edit
			// mode.
			case (ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS):
				m_lstSms.setVisibility(View.GONE);
				m_rlSelectArea.setVisibility(View.VISIBLE);
				break;

			case (ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS):
				m_lstSms.setVisibility(View.GONE);
				m_rlSelectArea.setVisibility(View.GONE);
				break;
		}
	}
	
	private void setDisplayButton()
	{
		m_vEditSep.setVisibility(View.VISIBLE);
		m_vNewSep.setVisibility(View.VISIBLE);
		m_btnEdit.setVisibility(View.VISIBLE);
		m_btnNew.setVisibility(View.VISIBLE);

		// Loads the button text colour list from an XML resource; if parsing fails the exception
		// is swallowed, colors stays null and the buttons keep their previous colours.
		ColorStateList colors = null;
		try
		{
			XmlResourceParser parser = getResources().getXml(R.drawable.bt_text_xml);

			// API 23 added the overload that resolves theme attributes, so older versions use the
			// two-argument form.
			if (Build.VERSION.SDK_INT < 23)
			{
				colors = ColorStateList.createFromXml(getResources(), parser);
			} else
			{
				colors = ColorStateList.createFromXml(getResources(), parser, getTheme());
			}

			m_btnEdit.setTextColor(colors);
			m_btnNew.setTextColor(colors);
		} catch (Exception e)
		{
		}

		// In SMS edit mode the Edit/New buttons become Cancel/Delete, with Delete greyed when the
		// list is empty and then set by deleteBtnControl from the checked count; in SMS default
		// mode Edit is greyed when there is nothing to edit.
		switch (isEditMode | isSmsType)
		{
			case (ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS):
				m_btnEdit.setText(R.string.CANCEL);
				m_btnNew.setText(R.string.DELETE);
				if (m_lstSms.getCount() <= 0)
				{
					if (Build.VERSION.SDK_INT < 23)
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.dimgray));
					} else
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
					}
				} else
				{
					m_btnNew.setTextColor(colors);
				}

				deleteBtnControl();
				break;

			case (ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS):
				m_btnEdit.setText(R.string.EDIT);
				m_btnNew.setText(R.string.NEW);
				m_btnNew.setEnabled(true);
				if (m_lstSms.getCount() <= 0)
				{
					if (Build.VERSION.SDK_INT < 23)
					{
						m_btnEdit.setTextColor(getResources().getColor(R.color.dimgray));
					} else
					{
						m_btnEdit.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
					}
				} else
				{
					m_btnEdit.setTextColor(colors);
				}
				break;
		}
	}

	/**
	 * Opens the conversation screen for row tmp_id. Name, number and type come from CMessage
	 * lookups. A name counts only if it is non-null and no piece, after splitting on the "&#@&#@"
	 * separator, equals the text "null". A valid name is written back to the row's _name;
	 * otherwise the number is shown as the title. A name made only of separators splits to an
	 * empty array and falls back to the number.
	 */
	public void runSmsListActivity(long tmp_id)
	{
		
		Intent intent = new Intent( m_Context, CSendReceiveMessage.class );
		String name = CMessage.readName(m_Context, tmp_id);
		String number = CMessage.readNumber(m_Context, tmp_id);
		int type = CMessage.readType(m_Context, tmp_id);
		ContentValues newValue = new ContentValues();
		String ConvertName;
		boolean isNameValue = true;
		
		if (!(name != null))
		{
			isNameValue = false;
		}
		else
		{
			String[] nameArray = name.split("&#@&#@");
			if (nameArray.length > 0)
			{
				for (int i = 0; i < nameArray.length; i++)
				{
					if (nameArray[i].equals("null"))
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
		if (!isNameValue)
		{
			ConvertName = number;
		}
		else
		{
			ConvertName = name;
			newValue.put("_name", ConvertName);
			m_Context.getContentResolver().update(CMessageListProvider.CONTENT_URI, newValue, "_id" + "=" + tmp_id, null);
		}
		byte typeAddrSender = CMessage.getTypeAddrSender(m_Context, tmp_id);
		intent.putExtra("TYPE_ADDR_SENDER_NAME", typeAddrSender);
		intent.putExtra("CONVERSAION_NAME", ConvertName);
		intent.putExtra("CONVERSAION_NUMBER", number);
		intent.putExtra("CONVERSAION_INDEX", tmp_id);
		// Takes the foreign key from newItem, so setSelectItem must have loaded this same row.
		intent.putExtra("CONVERSAION_FK", newItem.getFkMessageList());
		intent.putExtra("message_type", type);
		if( intent != null )
		{
			// If the plain start throws, the activity's own full-screen start is tried instead.
			try
			{
				((CActivity) m_Context).startActivity( intent );
			}
			catch ( Exception e )
			{
				((CActivity) m_Context).startFullActivity( intent );
			}
		}
		
	}
	
	private void runNewMessageActivity()
	{
		// Launched from the New button; the same plain-start-then-full-start fallback as
		// runSmsListActivity.
		Intent intent = new Intent(this, CComposeMessage.class);
		
		if(intent != null)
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
	 * Loads the whole row with this _id and copies it into a fresh newItem. The display name is
	 * the number returned by CMessage.convertName for the stored name and number. When the query
	 * returns no cursor, newItem keeps its previous row.
	 */
	public void setSelectItem(long tmp_Id)
	{
		String tempQuery = String.format(Locale.US, " %s = %s", "_id", String.valueOf(tmp_Id));
		Cursor tmpCursor = m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, null, tempQuery, null, null);
		
		if (tmpCursor != null)
		{
			tmpCursor.moveToFirst();
			
			String strName = tmpCursor.getString(tmpCursor.getColumnIndex("_name"));
			String strNumber = tmpCursor.getString(tmpCursor.getColumnIndex("_number"));
			String convertNumber = CMessage.convertName(m_Context, strName, strNumber).getNumber();
			
			newItem = new CConversationDTO();
			newItem.setIndex(tmp_Id);
			newItem.setName(convertNumber);
			newItem.setNumber(strNumber);
			newItem.setMessage(tmpCursor.getString(tmpCursor.getColumnIndex("_message")));
			newItem.setCreateDate(tmpCursor.getString(tmpCursor.getColumnIndex("_list_creation_date")));
			newItem.setTimeHHMM(tmpCursor.getString(tmpCursor.getColumnIndex("_rtx_time_hh")));
			newItem.setDateYYYYMMDD(tmpCursor.getString(tmpCursor.getColumnIndex("_rtx_date_yyyy")));
			newItem.setNewMsg(tmpCursor.getString(tmpCursor.getColumnIndex("_new_msg")));
			newItem.setCheckResend(tmpCursor.getString(tmpCursor.getColumnIndex("_send_fail_flag")));
			newItem.setFkMessageList(tmpCursor.getString(tmpCursor.getColumnIndex("_fk_message_list")));
			newItem.setTemp(tmpCursor.getString(tmpCursor.getColumnIndex("_temp_msg")));
			newItem.setType(tmpCursor.getString(tmpCursor.getColumnIndex("_msg_type")));
			newItem.setReceived(tmpCursor.getInt(tmpCursor.getColumnIndex("_received_msg")));
			tmpCursor.close();
		}
		
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Published before super.onCreate so other screens can see this instance as soon as it
		// starts.
		g_CMessageMain_Call = this;
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_main_call);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
		filter.addAction("android.intent.action.ACTION_MESSAGE_MAIN_CALL_END");
		
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
		
		// The intent picks what to open on top at once: a notification opens its conversation, a
		// just-sent message opens the send module's current list, and anything else opens the
		// compose screen pre-filled with __msg_number. This screen stays underneath as the list.
		String show_number = getIntent().getStringExtra("__msg_number");
		boolean isSeindMessage = getIntent().getBooleanExtra("isSeindMessage", false);
		boolean isComposeMessage = getIntent().getBooleanExtra("isComposeMessage", false);
		
		boolean isNotifiMessage = getIntent().getBooleanExtra("isNotifiMessage", false);
		long _id = getIntent().getLongExtra("_id", 0);
		if(isNotifiMessage){
			
			Utility.runSmsListActivity(_id, m_Context,false);
		}
		else if(isSeindMessage){
			Utility.runSmsListActivity(CAppMain.getMessageSendModule().getListId(),this,false);
		}
		else{
			Intent composeIntent = new Intent(this, CComposeMessage.class);
			if ( isComposeMessage == true )
			{
				// Reorder-to-front brings an existing compose screen forward instead of stacking a
				// second one.
				composeIntent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			}
			composeIntent.putExtra("_calling_class", "OutgoingCallActivity");
			composeIntent.putExtra("__msg_number", show_number);
			startActivity( composeIntent );
		}
	
		
		// findViewById
		m_swtMsgType = (MySwitch)findViewById(R.id.msgswitch);
		m_vEditSep = findViewById(R.id.message_main_edit_sep);
		m_btnEdit = (Button) findViewById(R.id.message_main_edit);
		m_vNewSep = findViewById(R.id.message_main_new_sep);
		m_btnNew = (Button) findViewById(R.id.message_main_new);
		m_lstSms = (ListView) findViewById(R.id.message_conversation_listview);
		m_tvEmpty = (TextView)findViewById(R.id.empty_view_sms);
		m_rlSelectArea = (RelativeLayout)findViewById(R.id.all_check_layout);
		m_chkSelectAll = (CheckBox) findViewById(R.id.check_box_all);
		m_rlReturnToCall = (RelativeLayout) findViewById(R.id.rl_return_call);
		m_rlReturnToCall.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Returns to the call screen by starting the outgoing call activity with an empty
				// number; the result is not used.
				if(Utility.startOutgoingCallActivity(m_Context, ""));
				{

				}
			}
		});
		
		m_TitleText = (TextView) findViewById(R.id.title_text);
		m_TitleText.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				finish();
			}
		} );
		// set event
		m_swtMsgType.setOnCheckedChangeListener(this);
		m_btnEdit.setOnClickListener(this);
		m_btnNew.setOnClickListener(this);
		m_lstSms.setOnItemClickListener(this);
		m_lstSms.setOnItemLongClickListener(this);
		m_chkSelectAll.setOnCheckedChangeListener(this);
		
		// setAdapter
		m_smsAdapter = new CSmsMessageListAdapter(m_Context, m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, m_Project, null, null, m_OrderBy), true);
		m_lstSms.setAdapter(m_smsAdapter);
		
		// The swipe detector needs both the list and the adapter; it is the list's touch listener,
		// and its scroll listener is the one setDisplayListView removes and restores.
		swipeDetector = new CustomSwipeDetector(this, m_lstSms, m_smsAdapter);

		m_lstSms.setOnTouchListener( swipeDetector);
		m_lstSms.setOnScrollListener(swipeDetector.makeScrollListener());
		

		// Watches all contacts (descendants included) for name changes and the message list
		// provider for row changes; both are unregistered in releaseResource.
		m_Context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, m_ContactObserver);
		m_Context.getContentResolver().registerContentObserver(CMessageListProvider.CONTENT_URI, true, m_SmsObserver);

		// Sets the initial type from the switch and draws buttons and list for default mode.
		changeMsgType();
	}
	
	// ///////////////////////////////////////////////////////////////////
	// public method area
	// ///////////////////////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A compose screen started with request code 1 that returns value 2 closes this screen
		// too.
		switch (requestCode)
		{
			case CCOMPMESSAGE_ACTIVITY_RESULT_INDEX:
				{
					if(resultCode == CCOMPMESSAGE_ACTIVITY_RESULT_VALUE) {
						finish();
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back finishes this screen directly instead of the default back handling.
		finish();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Leaving the call ends this screen: once the outgoing call activity's static reference is
		// null, the tab host is told to switch and this activity finishes. Otherwise the list is
		// requeried to show changes made in screens opened from here.
		if ( OutgoingCallActivity.g_OutGoingCallsActivity == null )
		{
			getBroadCastTabChange();
			finish();
		} else
		{
			m_isNewButtonClick = false;
			m_smsAdapter.changeCursor(m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, m_Project, null, null, m_OrderBy));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	// ///////////////////////////////////////////////////////////////////
	// protected method area
	// ///////////////////////////////////////////////////////////////////
	protected void releaseResource()
	{
		
		// Each resource is unregistered once and its field nulled, so a repeated call skips it;
		// setting the adapter cursor to null releases the list cursor.
		if(m_ContactObserver != null)
		{
			m_Context.getContentResolver().unregisterContentObserver(m_ContactObserver);
			m_ContactObserver = null;
		}
		
		if(m_SmsObserver != null)
		{
			m_Context.getContentResolver().unregisterContentObserver(m_SmsObserver);
			m_SmsObserver = null;
		}

		if (m_BroadcastReceiver != null)
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}

		if (m_smsAdapter != null)
		{
			m_smsAdapter.changeCursor(null);
		}

		dissmissAllPopup();
	}
	
	protected void dissmissAllPopup()
	{
		if ( m_ButtonDialog != null )
		{
			m_ButtonDialog.dismiss();
		}
		if ( m_SelectDialog != null )
		{
			m_SelectDialog.dismiss();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////
	// private method area
	// ///////////////////////////////////////////////////////////////////
	private void changeMsgType()
	{
		// Reads the switch directly, so it is correct even when not called from the switch
		// listener; buttons are drawn before the list because the list step may leave edit mode
		// and redraw them.
		if(!m_swtMsgType.isChecked())
		{
			// SMS
			isSmsType = MSG_TYPE_IS_SMS;
		}
		else
		{
			isSmsType = MSG_TYPE_IS_INFO_SMS;
		}
		
		setDisplayButton();
		setDisplayListView();
	}

	/**
	 * In SMS default mode the select-all state is reset in the adapter and check box first. An
	 * empty list then breaks out and stays in default mode; otherwise control falls through to the
	 * toggle. Every other combination toggles straight away, e.g. EDIT|SMS (4) becomes DEFAULT|SMS
	 * (8).
	 */
	private void onClickEditButton()
	{
			switch (isEditMode | isSmsType)
			{
				case (ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS):
					{
						isSelectAll = IS_NOT_SELECT_ALL;
						m_smsAdapter.setIsAllCheck(isSelectAll);
						m_chkSelectAll.setChecked(isSelectAll);
						if(m_lstSms.getCount() <= 0)
						{			
							break;
						}
					}
	
				default:
					{
						isEditMode = (isEditMode == ACTIVE_MODE_IS_EDIT ? ACTIVE_MODE_IS_DEFAULT : ACTIVE_MODE_IS_EDIT);
						setDisplayButton();
						setDisplaySwitchMsgType();
						setDisplayListView();
					}
					break;
				}

	}
	
	private void onClickNewButton()
	{

		// In SMS edit mode this button is Delete and returns after opening its dialog; in SMS
		// default mode it opens compose once and returns. Only info modes reach the redraw at the
		// end.
		switch (isEditMode | isSmsType)
		{
			case (ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS) :
			{
				if(m_lstSms.getCount() > 0)
				{
					if ( m_ButtonDialog != null )
					{
						m_ButtonDialog.dismiss();
					}
					
					String strMessage = getResources().getString(R.string.Messages_Chatting_Delete);
					
					m_smsAdapter.getCheckRowIndex();
					// The confirmation text switches to the plural message when more than one row
					// is checked.
					if(numberOfCheckedNumber() > 1) 
					{
						strMessage = getResources().getString(R.string.Messages_Chatting_Delete_Selected);
					}
					
					m_ButtonDialog = new CDailogChooseType(m_Context, getResources().getString(R.string.DELETE) , strMessage, getString(R.string.DELETE), false, 1);
					m_ButtonDialog.show();
					m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// Selection 1 is the confirm button; any other dismissal deletes
							// nothing.
							if ( ((CDailogChooseType) dialog).getSelect() == 1 )
							{
								String wherQurey = "";
								int removeCount = 0;
								// Builds one WHERE clause from the adapter's row set. Without
								// select-all, each key is a checked id: its conversation data is
								// deleted and the terms are OR-ed, e.g. ids 3 and 7 give " _id = 3
								// or  _id = 7 ". With select-all the keys are exclusions AND-ed as
								// "_id <> 3  and  _id <> 7", matching every other row.
								HashMap<BigInteger, BigInteger> m_DeleteInfoMsgItems = m_smsAdapter.getCheckRowIndex();
								for ( BigInteger tmpId : m_DeleteInfoMsgItems.keySet() )
								{
									if ( removeCount > 0 )
									{
										if ( isSelectAll == IS_NOT_SELECT_ALL )
										{
											wherQurey += " or ";
										}
										else
										{
											wherQurey += " and ";
										}
									}
									
									if ( isSelectAll == IS_NOT_SELECT_ALL )
									{
										Utility.deleteSmsDB(m_Context, tmpId.toString());
										
										wherQurey += String.format(Locale.US, " %s = %s ", "_id", tmpId.toString());
									}
									else
									{
										wherQurey += String.format(Locale.US, " %s <> %s ", "_id", tmpId.toString());
									}
									removeCount++;
								}
							
								if ( isSelectAll == IS_NOT_SELECT_ALL )
								{									
									// Clears the adapter's row set before deleting so the list
									// redrawn by the observer shows no stale checks.
									m_smsAdapter.setInitCheckRowIndex();
									if ( wherQurey.length() > 0 )
									{
										m_Context.getContentResolver().delete(CMessageListProvider.CONTENT_URI, wherQurey, null);
									}
								}
								else
								{
									String tmpId = "";
									String[] tmpIdArr = null;
									// With select-all the matching ids are first fetched as one
									// comma-joined string via group_concat, so each conversation's
									// data can be deleted before the rows themselves are removed
									// with the same clause.
									Cursor tmpCursor = m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, new String[] {String.format("group_concat( %s, ',')", "_id")}, wherQurey, null, null);
									if ( tmpCursor != null )
									{
										if ( tmpCursor.moveToFirst() == true )
										{
											tmpId = tmpCursor.getString(0);
										}
										tmpCursor.close();
										if ( tmpId.length() > 0 )
										{
											tmpIdArr = tmpId.split(",");
										}
										CLogHelper.logi("delete text", String.format(Locale.US, "delete file name arr : %s", tmpId));
										for ( int i = 0; i < tmpIdArr.length; ++i )
										{
											CLogHelper.logi("delete text", String.format(Locale.US, "delete file name %s", tmpIdArr[i]));
											Utility.deleteSmsDB(m_Context, tmpIdArr[i]);
										}
									}
									// Unchecking the box here goes through onCheckedChanged while
									// m_bCheckedByItem is false, so select-all is turned off in
									// the adapter too.
									m_chkSelectAll.setChecked(false);
									m_Context.getContentResolver().delete(CMessageListProvider.CONTENT_URI, wherQurey, null);
								}
								
								// After deleting, the screen returns to default mode and redraws;
								// the row deletion also fires m_SmsObserver, which requeries the
								// list.
								isEditMode = ACTIVE_MODE_IS_DEFAULT;
								setDisplayButton();
								setDisplaySwitchMsgType();
								setDisplayListView();
								isSmsFull();
							}
						}

					});

					break;
				}
			}
				return;

			case (ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_SMS):
			{
				if ( m_isNewButtonClick == false )
				{
					m_isNewButtonClick = true;
					runNewMessageActivity();
				}
			}
				return;
		}
		switch (isEditMode | isSmsType)
		{
			case (ACTIVE_MODE_IS_DEFAULT | MSG_TYPE_IS_INFO_SMS):
			{
				isEditMode = ACTIVE_MODE_IS_EDIT;
			}
		}
		
		setDisplayButton();
		setDisplaySwitchMsgType();
		setDisplayListView();
	}

	/**
	 * Info rows: edit mode toggles the row's check box, default mode opens the message content
	 * screen with the row id as arg_Id.
	 */
	private void onInfoListItemClick( CInfoMessageViewHolder tmpHolder, long tmpId )
	{
		switch (isEditMode )
		{
		case (ACTIVE_MODE_IS_EDIT):
		{
			boolean current = !tmpHolder.m_chkDelete.isChecked();
			tmpHolder.m_chkDelete.setChecked(current);
		}
			break;

		case (ACTIVE_MODE_IS_DEFAULT):
		{
			Intent intent = new Intent(this, CMessageContentActivity.class);
			intent.putExtra("arg_Id",tmpId);
			startFullActivity(intent);
		}
			break;

		default:
			break;
		}
	}
	
	/**
	 * SMS rows: edit mode toggles the row's check box and records the id in the adapter's row set,
	 * whose meaning depends on select-all; default mode closes open dialogs and opens the
	 * conversation.
	 */
	private void onSmsListItemClick(CSmsMessageViewHolder tmpHolder, long tmpId)
	{
		switch (isEditMode )
		{
			case (ACTIVE_MODE_IS_EDIT):
			{
				boolean current = !tmpHolder.m_chkDelete.isChecked();
				tmpHolder.m_chkDelete.setChecked(current);
				m_smsAdapter.setChekcRowIndex( tmpId );
			}
				break;

			case (ACTIVE_MODE_IS_DEFAULT):
				dissmissAllPopup();
				runSmsListActivity(tmpId);
				break;

			default:
				break;
		}
	}
	
	/**
	 * Only acts in default mode. Shows a one-option menu titled with newItem's name, and swiping
	 * is off while it is up. Dismissing the menu clears isLongClick and re-enables swiping. Any
	 * chosen option opens a delete confirmation for the pressed conversation.
	 */
	private void onSmsListItemLongClick(long tmpId)
	{
		selectId = tmpId;
		switch (isEditMode )
		{
			case (ACTIVE_MODE_IS_DEFAULT):
				String mItemName = newItem.getName();		
				m_SelectDialog = new CSelectDialog(this, mItemName, new String[] {getString(R.string.Menu_Messages_List_Delete_thread)});
				swipeDetector.setEnabled(false);
				m_SelectDialog.show();
				m_SelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						isLongClick = false;
						swipeDetector.setEnabled(true);
						if (((CSelectDialog) dialog).getSelect() >= 0)
						{
							if ( m_ButtonDialog != null )
							{
								m_ButtonDialog.dismiss();
							}
							m_ButtonDialog = new CDailogChooseType(m_Context, getResources().getString(R.string.DELETE), getResources().getString(R.string.Messages_Chatting_Delete_Selected), getString(R.string.DELETE), false, 1);
							m_ButtonDialog.show();
							m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
							{
								@Override
								public void onDismiss(DialogInterface dialog)
								{
									if (((CDailogChooseType) dialog).getSelect() == 1 )
									{
										
										long index =   selectId;
										String removeIndex = String.valueOf(index);
										String removefK =  String.valueOf(newItem.getFkMessageList());
										if ( removeIndex != null )
										{
											// The conversation's data lives in a database file
											// named after its foreign key plus ".db" in the app's
											// database directory; the file is deleted, then the
											// list row with newItem's index.
											String mPath = m_Context.getDatabasePath(removefK + ".db").getPath();
											File mFile = new File(mPath);
											mFile.delete();
											m_Context.getContentResolver().delete(CMessageListProvider.CONTENT_URI, "_id="+newItem.getIndex(), null);
										}
										isSmsFull();
									}
								}
							});
						}
					}
				});
				
				break;

			default:
				break;
		}
	}

	/**
	 * Stores the select-all flag and passes it to the adapter, which switches how it reads its row
	 * set.
	 */
	public void onCheckClick(boolean isAllCheck)
	{
		if ( isAllCheck == true )
		{
			isSelectAll = IS_SELECT_ALL;
		} else
		{
			isSelectAll = IS_NOT_SELECT_ALL;
		}
		
		m_smsAdapter.setIsAllCheck(isSelectAll);
	}
	
	// ///////////////////////////////////////////////////////////////////
	// Interface method area

	// AdapterView.OnItemClickListener
	// ///////////////////////////////////////////////////////////////////
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{	
		// A long press returns false, so the list also delivers a click; the flag makes that click
		// a no-op and clears itself.
		if ( isLongClick)
		{
			isLongClick = false;
		}
		else
		{
			switch( parent.getId() )
			{
				case R.id.message_conversation_listview:
				{
					// newItem is reloaded for this row before any handling that reads it; taps
					// that end a swipe do not toggle or open anything.
					setSelectItem(id);
					if ( swipeDetector.mSwiping == false )
					{
						onSmsListItemClick( (CSmsMessageViewHolder) view.getTag(), id);
					}
					// Keeps the select-all box in step with the rows: when every row is checked
					// the box is checked, e.g. 5 of 5; otherwise m_bCheckedByItem is set first so
					// unchecking the box does not wipe the selection.
					deleteBtnControl();
					if (numberOfCheckedNumber() == m_lstSms.getCount())
					{
						m_chkSelectAll.setChecked(true);
					}
					else
					{
						m_bCheckedByItem = true;
						m_chkSelectAll.setChecked(false);
					}
				}
				break;
				case R.id.message_conversation_listview_info_message:
				{
					onInfoListItemClick( (CInfoMessageViewHolder) view.getTag(), id);
				}
				break;
			}
		}
	}

	// OnCheckedChangeListener
	// ///////////////////////////////////////////////////////////////////
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Checking the select-all box always applies select-all; unchecking applies only when the
		// user did it, not when onItemClick unchecked it after a row was cleared.
		switch( buttonView.getId() )
		{
			case R.id.check_box_all:
			{
				if (isChecked == true )
				{
					m_bCheckedByItem = false;
					onCheckClick(isChecked);
				}
				else if (m_bCheckedByItem == false)
				{
					onCheckClick(isChecked);
				}
				deleteBtnControl();
				
			}
			break;
			
			case R.id.msgswitch:
			{
				// Sets the type from the switch, then redraws through changeMsgType.
				if ( isChecked == false )
				{
					// SMS
					isSmsType = MSG_TYPE_IS_SMS;
				}
				else
				{
					isSmsType = MSG_TYPE_IS_INFO_SMS;
				}
				
				changeMsgType();
			}
			break;
		}
	}

	// View.OnClickListener
	// ///////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v)
	{	
		// Tapping the select-all bar flips the check box, which then runs onCheckedChanged.
		switch( v.getId() )
		{
			case R.id.all_check_layout :
			{
				m_chkSelectAll.setChecked( !m_chkSelectAll.isChecked() );
			}
			break;
			
			case R.id.message_main_edit:
			{
				onClickEditButton();				
			}
			break;

			case R.id.message_main_new:
			{
				onClickNewButton();
			}
			break;
		}

	}

	// AdapterView.OnItemLongClickListener
	// ///////////////////////////////////////////////////////////////////
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Loads newItem for the pressed row and, unless a swipe is in progress, opens the
		// long-press menu; returning false lets the click still arrive, which isLongClick then
		// swallows.
		switch( parent.getId() )
		{
			case R.id.message_conversation_listview:
				{
					setSelectItem(id);
					if ( swipeDetector.mSwiping == false )
					{
						isLongClick = true;
						onSmsListItemLongClick(id);
					}
				}
				break;
		}
		return false;
	}


	// ///////////////////////////////////////////////////////////////////
	@Override
	protected void onDestroy()
	{
		// Cleared before releasing so other screens stop treating this instance as alive while it
		// tears down.
		g_CMessageMain_Call = null;

		releaseResource();

		super.onDestroy();
	}
	
	private void deleteBtnControl()
	{

		// In SMS edit mode the Delete button is disabled and greyed when nothing is checked, and
		// enabled and white otherwise; info edit mode changes only its colour.
		switch (isEditMode | isSmsType)
		{
			case (ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_SMS):
				if ( numberOfCheckedNumber() == 0 )
				{
					m_btnNew.setEnabled(false);

					if (Build.VERSION.SDK_INT < 23)
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.dimgray));
					} else
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
					}

				}else
				{
					m_btnNew.setEnabled(true);

					if (Build.VERSION.SDK_INT < 23)
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.white));
					} else
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.white, getTheme()));
					}
				}

				break;

			case (ACTIVE_MODE_IS_EDIT | MSG_TYPE_IS_INFO_SMS):

				if ( numberOfCheckedNumber() == 0 )
				{
					if (Build.VERSION.SDK_INT < 23)
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.dimgray));
					} else
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
					}
				}else
				{
					if (Build.VERSION.SDK_INT < 23)
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.white));
					} else
					{
						m_btnNew.setTextColor(getResources().getColor(R.color.white, getTheme()));
					}
				}
				break;
		}
	}


	/**
	 * Counts checked rows from the adapter's row-set size and the list count. With select-all the
	 * set holds exclusions, so the result is count minus set size; otherwise the set holds checked
	 * rows, so the result is the set size. Example: 5 rows and 2 in the set give 3 with select-all
	 * and 2 without; with select-all and all 5 in the set the result is 0.
	 */
	private int numberOfCheckedNumber() {
		int retNumofChecked = 0;
		int totalListNum    = m_lstSms.getCount();

		int checkUncheckNum = m_smsAdapter.deleteInfoMsgItemsSize();
		int diffNum		    = totalListNum - checkUncheckNum;

		if ( isSelectAll == true )
		{
			if (diffNum == 0)
			{
				retNumofChecked = 0;
			} else if (diffNum < totalListNum)
			{
				retNumofChecked = diffNum;
			} else if (diffNum == totalListNum)
			{
				retNumofChecked = totalListNum;
			}
		}else if ( isSelectAll == false )
		{
			if (diffNum == 0)
			{
				retNumofChecked = totalListNum;
			} else if (diffNum < totalListNum)
			{
				retNumofChecked = totalListNum - diffNum;
			} else if (diffNum == totalListNum)
			{
				retNumofChecked = 0;
			}
		}

		return retNumofChecked;
	}
	/**
	 * Broadcasts a switch to tab index 3. If neither the conversation screen nor the compose
	 * screen is alive, IS_RUN_CLEAR_TOP is true. Otherwise the live one gets its static clear-top
	 * flag set (the conversation screen takes precedence) and the extra is false.
	 */
	private void  getBroadCastTabChange()
	{
		Intent intentSendReceiveMessage = new Intent("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
		intentSendReceiveMessage.putExtra("index", 3);
		if( CSendReceiveMessage.g_CSendReceiveMessage == null  && CComposeMessage.g_CComposeMessage == null ) {
			intentSendReceiveMessage.putExtra("IS_RUN_CLEAR_TOP", true);
		}
		else
		{
			if(CSendReceiveMessage.g_CSendReceiveMessage != null)
				CSendReceiveMessage.g_IsClearTopActivity = true;
			else if ( CComposeMessage.g_CComposeMessage != null )
			{
				CComposeMessage.g_IsClearTopActivity_CComp = true;
			}
			
			intentSendReceiveMessage.putExtra("IS_RUN_CLEAR_TOP", false);
		}
		sendBroadcast(intentSendReceiveMessage);
	}
}
