/*
 * Multi-select screen for removing whole conversations. onCreate starts a worker thread with its
 * own Looper, then loadMessageList hands it a load request. The worker opens the list database and
 * queries a cursor, and updateArray copies the rows into the adapter on the main thread. Deletion
 * runs as a chain: the delete button opens a confirmation dialog, then CT_DELETE_REQ reaches
 * m_Handler, confirmedDelete shows progress and queues the delete on the worker, and
 * deleteCurrentContact removes the files and rows. Closing the progress dialog then posts
 * CT_DELETE_COMPLETE, which finishes the activity. The database adapter and cursor are shared by
 * both threads, and adapter use is guarded by synchronized(this).
 */
package kr.co.eltador.satphone.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.message.adapter.CConversationListDeleteAdapter;
import kr.co.eltador.satphone.parceldata.DT_Indicator_Control;
import kr.co.eltador.satphone.parceldata.DT_SendMessage;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CMessageMainDelete extends CActivity implements CEditText.OnTextChangeListener{

	private static final String TAG = "CMessageMainDelete";


	/**
	 * Backs the adapter. ListView positions map one-to-one onto this list, and
	 * deleteCurrentContact relies on that when it uses checked positions as list indexes.
	 */
	private ArrayList<CConversationDTO> m_arrConversationDTO;

	private ListView m_listView;
	private CMessageListDBAdapter mSatListDBAdapter = null;
	private Cursor mCursor = null;

	private CListArrayAdapter m_arrayAdapter;

	/**
	 * Volatile because it is assigned on the worker thread and read on the main thread by
	 * loadMessageList's polling and by confirmedDelete.
	 */
	private volatile Handler m_ChildHandler;

	/**
	 * LOAD_MESSAGE_LIST and DELETE_MESSAGE_LIST go to the worker handler. CT_DELETE_REQ and
	 * CT_DELETE_COMPLETE go to m_Handler on the main thread.
	 */
	private static final int LOAD_MESSAGE_LIST = 15;
	private static final int DELETE_MESSAGE_LIST = 16;
	private static final int CT_DELETE_REQ = 20;
	private static final int CT_DELETE_COMPLETE = 21;

	private CheckBox mCheckBoxAll;
	/**
	 * When true, the next select-all press checks every row. When false, it unchecks them.
	 */
	private Boolean mSelectAllCheck   = true;
	private Boolean mSelectCheck   = false;
	private CDailogChooseType deleteDialog=null;
	private CProgress m_ProgressDialog=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG,"onCreate");
		
		setContentView(R.layout.message_conversation_list_delete);
		
		m_arrConversationDTO = new ArrayList<CConversationDTO>();
		m_arrayAdapter = new CConversationListDeleteAdapter(this,this,R.layout.message_conversation_list_delete_row, m_arrConversationDTO);

		m_listView = (ListView) findViewById(R.id.message_conversation_listview_delete);
		mCheckBoxAll = (CheckBox) findViewById(R.id.check_box_all);

		// The ListView has already toggled the row, so this only re-applies that state. Unchecking
		// any single row clears the select-all box and resets the toggle, so the next press checks
		// all rows again.
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int positon, long id) {

				m_listView.setItemChecked(positon, ((ListView) adapter).isItemChecked(positon));
				if(!((ListView) adapter).isItemChecked(positon)){
					mSelectAllCheck = true;
					mCheckBoxAll.setChecked(false);
				}
				
				CLogHelper.logi(TAG,"setChecked = "+((ListView) adapter).isItemChecked(positon));
			}});
		m_listView.setAdapter(m_arrayAdapter);

		// Multiple-choice mode is needed so that getCheckedItemPositions can report every checked
		// row.
		m_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		filter.addAction("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_");
		filter.addAction("_kr.co.eltador.app.ACTION_SMS_SEND_MSG_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);
		

		// m_ChildHandler is assigned inside the child thread, so loadMessageList's posted
		// runnable re-posts itself until it is set.
		CMessageMainDelete.ChildThread childThread = new CMessageMainDelete.ChildThread();
		childThread.start();
		
		loadMessageList();
	}

	/**
	 * Each broadcast becomes a message for m_Handler, so its handling runs on the main thread.
	 * App-finish closes the screen directly. Of the forwarded codes, only BT_DISCONNECTED is acted
	 * on, while BT_CONNECTED and SMS_SEND_MSG reach the default case.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction12 = " + intent.getAction());
			Message msg = null;
			if("_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals(intent.getAction()))
			{
				msg = m_Handler.obtainMessage(BT_CONNECTED);
			}
			else if("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction()))
			{
				msg = m_Handler.obtainMessage(BT_DISCONNECTED);
			}
			else if("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction()))
			{
				finish();
			}
			else if("_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_".equals(intent.getAction()))
			{
				DT_Indicator_Control ret = (DT_Indicator_Control) intent.getExtras().getParcelable("Data");

				if(ret.IsNoti())
				{
					switch(ret.getRecord())
					{
					case message:
						ret.getInd();
						break;
					case smsfull:
						ret.getInd();
						break;
					default:
						break;
					}
				}
			}
			else if("_kr.co.eltador.app.ACTION_SMS_SEND_MSG_".equals(intent.getAction()))
			{
				DT_SendMessage ret = (DT_SendMessage) intent.getExtras().getParcelable("Data");

				msg = m_Handler.obtainMessage(SMS_SEND_MSG, ret);
			}

			if(msg != null)
				m_Handler.sendMessage(msg);
		}
	};

	private Handler m_Handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg != null){
				
				CLogHelper.logi(TAG,"handleMessage() what = "+msg.what);
				CLogHelper.logi(TAG,"handleMessage() obj = "+msg.obj);
				
				switch(msg.what){
				case BT_DISCONNECTED:
					CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
					hideSoftInput();
					finish();
					break;
				// CT_DELETE_REQ arrives 100 ms after the confirmation dialog closes with choice 1.
				// CT_DELETE_COMPLETE arrives 100 ms after the progress dialog closes.
				case CT_DELETE_REQ:
					confirmedDelete();
					break;
					
				case CT_DELETE_COMPLETE:
					finish();
					break;
					
				default:
					break;
				}
			}
		}
	};
	
	private void loadMessageList(){
        final Handler handler = new Handler();
        // Once the worker handler exists, the load request is queued on the worker with no delay,
        // so the database query runs off the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
            		if (m_ChildHandler == null) {
            			handler.post(this);
            			return;
            		}
            		Message msg = m_ChildHandler.obtainMessage(LOAD_MESSAGE_LIST, null);
            		m_ChildHandler.sendMessageDelayed(msg, 0);
            }
        });
	}

	/**
	 * Runs on the worker thread and replaces mCursor with a fresh query result.
	 */
	private void populatePeopleList() {
		CLogHelper.logi(TAG,"populatePeopleList()");
		mCursor = mSatListDBAdapter.getAllPeopleItemsCursor();
	}
	
	@Override
	protected void onResume() {
		CLogHelper.logi(TAG,"onResume()");
		super.onResume();
		updateArray();
	}

	/**
	 * Runs on the main thread, both from onResume and after a load. If onResume runs before the
	 * first load, mCursor is still null, so the list is just cleared. When the cursor has rows, it
	 * is closed and re-queried to pick up current data.
	 */
	private void updateArray(){
		CLogHelper.logi(TAG,"updateArray()");
		if (mCursor != null && mCursor.getCount() > 0)
		{
			mCursor.close();
			mCursor = mSatListDBAdapter.getAllPeopleItemsCursor();
		}
		
		// No conversations are left to delete, so the screen closes, although the list is still
		// rebuilt as empty below.
		if (mCursor != null && mCursor.getCount() == 0){
			finish();
		}
		if(m_arrayAdapter != null){
			m_arrayAdapter.clear();
		}
		if(m_arrConversationDTO != null){
			m_arrConversationDTO.clear();
		}

		// The columns are read by position: 0 row id, 1 name, 2 number, 3 message, 4 create date,
		// 12 date, 13 time. The name falls back to the number when it is null or empty, so name ""
		// with number "123" displays as "123".
		if(mCursor != null && mCursor.moveToFirst()){
			do {
				String strName = mCursor.getString(1);
				String strNumber = mCursor.getString(2);

				CConversationDTO newItem = new CConversationDTO();
				newItem.setIndex(mCursor.getLong(0));
				if (strName != null && !strName.equals("")){
					newItem.setName(strName);
				}
				else
				{
					newItem.setName(strNumber);
				}
				newItem.setNumber(strNumber);
				newItem.setMessage(mCursor.getString(3));
				newItem.setCreateDate(mCursor.getString(4));
				newItem.setTimeHHMM(mCursor.getString(13));
				newItem.setDateYYYYMMDD(mCursor.getString(12));

				m_arrConversationDTO.add(newItem);	

			} while (mCursor.moveToNext());

		}
		m_arrayAdapter.notifyDataSetChanged();

	}
	
	@Override
	protected void onDestroy(){
		CLogHelper.logi(TAG,"onDestroy()");
		releaseResource();
		super.onDestroy();
	}

	
	/**
	 * The order matters. The worker's Looper is quit first, which drops any messages it has not
	 * yet handled, and then the database adapter is closed under the same lock that
	 * deleteCurrentContact holds around removeManyPeople. A close failure is only logged.
	 */
	protected void releaseResource( ) {
		CLogHelper.logi(TAG,"releaseResource()");
		
		if(m_BroadcastReceiver != null){
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		
		if (mCursor != null)
		{
			mCursor.close();
			mCursor = null;
		}
		
		if (m_ChildHandler != null) {
			m_ChildHandler.getLooper().quit();
		}
		
		synchronized (this) {
		if(mSatListDBAdapter != null){
			try
			{
				mSatListDBAdapter.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "Exception : ["+e.getMessage()+"]");
			}
			mSatListDBAdapter = null;
		}
		}

		
		if(deleteDialog != null){
			deleteDialog.dismiss();
			deleteDialog  = null;
		}
		dismissProgress();
		
	}

	@Override
	public void onBackPressed() {
		CLogHelper.logi(TAG,"onBackPressed()");
		hideSoftInput();
		finish();
	}

	private void hideSoftInput()
	{
		CLogHelper.logi(TAG,"hideSoftInput()");
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
	}
	
	private void dismissProgress( ) {
		if(m_ProgressDialog != null){
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	/**
	 * Any previous progress dialog is dismissed first, so at most one is referenced at a time.
	 */
	private void showProgressMsg(String title,String msg) {
		dismissProgress();
		m_ProgressDialog = new CProgress( this, title, msg);
	}
	

	@Override
	public void onClickHandler(View v) {
		super.onClickHandler(v);
		CLogHelper.logi(TAG,"onClickHandler()");
		
		switch (v.getId()) {
		case R.id.btn_cancel:
		{
			super.finish();
		}
		break;
		
		// The confirmation dialog opens only if at least one row is checked. Otherwise the press
		// does nothing.
		case R.id.btn_delete:
		{
			mSelectCheck = false;
			for(int i = 0; i < m_listView.getCount(); i++)
				if(m_listView.isItemChecked(i)) mSelectCheck = true;
			
			if(mSelectCheck)
				choiceDelete();

		}
		break;
		
		// This checkbox and the select-all button share the same toggle. For example, with 3 rows
		// and the flag true, rows 0 to 2 are checked and the flag becomes false, and the next
		// press unchecks all 3.
		case R.id.check_box_all:
		{
			if (mSelectAllCheck) {
				for(int i = 0; i < m_listView.getCount(); i++)
					m_listView.setItemChecked(i, true);
				
				mSelectAllCheck = false;
				
			} else {
				for(int i = 0; i < m_listView.getCount(); i++)
					m_listView.setItemChecked(i, false);
				
				mSelectAllCheck = true;
			}
			break;
		}
		case R.id.btn_selectall:
		{
			if (mSelectAllCheck) {
				for(int i = 0; i < m_listView.getCount(); i++)
					m_listView.setItemChecked(i, true);
				
				mSelectAllCheck = false;
				
			} else {
				for(int i = 0; i < m_listView.getCount(); i++)
					m_listView.setItemChecked(i, false);
				
				mSelectAllCheck = true;
			}
		}
		break;
		
		default:
			break;
		}
	}

	/**
	 * Called on the main thread from CT_DELETE_REQ. The dismiss listener is attached before the
	 * delete is queued, so when deleteCurrentContact dismisses the progress dialog, the screen
	 * finishes.
	 */
	private void confirmedDelete() {

		showProgressMsg(null,getString(R.string.CT_DELETE_T));

		m_ProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.loge(TAG, "onDismiss() arg0 = " + arg0);

				Message msg = m_Handler.obtainMessage(CT_DELETE_COMPLETE);

				if(msg != null){
					m_Handler.sendMessageDelayed(msg, 100);
				}
			}
		});
		
		Message msg = m_ChildHandler.obtainMessage(DELETE_MESSAGE_LIST, null);
		m_ChildHandler.sendMessageDelayed(msg, 0);
		
	}

	/**
	 * The confirmation has an empty message. Only choice 1 leads to deletion; any other choice
	 * leaves the list untouched.
	 */
	private void choiceDelete() {
		CLogHelper.logi(TAG,"choiceDelete()");

		if(deleteDialog != null){
			deleteDialog.dismiss();
		}
		deleteDialog = new CDailogChooseType( this, getResources().getString (R.string.Menu_Messages_Confirm_Dialog_title),"", getString (R.string.DELETE),false,1);

		deleteDialog.show();

		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				int selected = ((CDailogChooseType)arg0).getSelect();

				switch (selected) {
				case 1:

					Message msg = m_Handler.obtainMessage(CT_DELETE_REQ);

					if(msg != null){
						m_Handler.sendMessageDelayed(msg, 100);
					}
					break;

				default:
					break;
				}
			}
		});

	}	
	/**
	 * Runs on the worker thread. The checked-positions array can hold entries whose value is
	 * false. The three arrays are sized to all entries, so slots for unchecked entries stay null.
	 * For example, {0:true, 2:false, 5:true} gives length 3 with slot 1 null. The same removeIndex
	 * array is then handed to removeManyPeople.
	 */
	public void deleteCurrentContact() {

		CLogHelper.logi(TAG,"-----> 1111111111 deleteCurrentContact()");
		SparseBooleanArray arrlist = m_listView.getCheckedItemPositions();

		int iSz = arrlist.size();
		String[] removeIndex = new String[iSz];
		String[] removeDbName = new String[iSz];
		String[] removeDbNumber = new String[iSz];

		for (int i = 0; 
			i < arrlist.size() && m_arrConversationDTO.size() > 0;
			i++) {
			if (arrlist.valueAt(i)) {
				CConversationDTO msgDTO = m_arrConversationDTO.get(arrlist.keyAt(i));
				removeIndex[i] = String.valueOf(msgDTO.getIndex());
				removeDbName[i] = String.valueOf(msgDTO.getName());
				removeDbNumber[i] = String.valueOf(msgDTO.getNumber());
			}
		}

		CLogHelper.logi(TAG,"-----> 22222222222 deleteCurrentContact()");
		for(int i = 0;
				i < removeIndex.length 
				&& removeIndex.length > 0; i++) {
			// Null slots belong to unchecked entries and are skipped.
			if(removeIndex[i] == null || removeDbNumber[i] == null ) continue;
			// Each conversation has its own database file named after its key (the row id). These files are
			// removed before the rows in the list database, and a failed delete is ignored.
			String mPath = getDatabasePath(removeIndex[i] + ".db").getPath();
			CLogHelper.logi(TAG,"delete  i= "+removeDbNumber[i]+".db");
			File mFile = new File(mPath);
			mFile.delete();
		}

		CLogHelper.logi(TAG,"-----> 333333333333 deleteCurrentContact()");
		// Holds the same lock as releaseResource, so the adapter cannot be closed or nulled while
		// rows are being removed.
		synchronized (this) {
			if(removeIndex.length > 0 && mSatListDBAdapter != null){
				mSatListDBAdapter.removeManyPeople(removeIndex);
			}
		}

		// Dismissing the progress dialog fires the listener set in confirmedDelete, which finishes
		// the screen.
		dismissProgress();

	}

	@Override
	public void onTextChanged(View view, int count) {
	}
	/**
	 * Parses with fromFormat and reformats with toFormat. For example, "0930" with "HHmm" to
	 * "HH:mm" gives "09:30". Input that cannot be parsed yields the current time in toFormat.
	 */
	public static String formattedDate(String date, String fromFormat, String toFormat)
	{
		CLogHelper.logi(TAG,"formattedDate()");
		SimpleDateFormat format1 = new SimpleDateFormat(fromFormat);
		SimpleDateFormat format2 = new SimpleDateFormat(toFormat);

		Date d = null;

		try {
			d = format1.parse(date);
		} catch (ParseException e) {
			d = new Date();
		}

		return format2.format(d);
	}

	private static String cutFirstStrInByte(String str, int endIndex) {
		CLogHelper.logi(TAG,"cutFirstStrInByte()");
		StringBuffer sbStr = new StringBuffer(endIndex);
		char[] ch = str.toCharArray();
		byte[] bt;
		int iTotal = 0;

		for (char c : ch) {
			try {
				bt = String.valueOf(c).getBytes("KSC5601");
				iTotal += bt.length; 

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (iTotal > endIndex) {
				break;
			}
			sbStr.append(c);
		}
		return sbStr.toString();
	}



	/**
	 * Message codes for m_Handler. Broadcasts map onto BT_CONNECTED, BT_DISCONNECTED and
	 * SMS_SEND_MSG.
	 */
	public static final int BT_CONNECTED				= 0;
	public static final int BT_DISCONNECTED			= 1;
	public static final int ME_INDICATION_INFO			= 3;
	public static final int SMS_SEND_MSG				= 4;
	public static final int SMS_RECEIVE_MSG			= 5;
	public static final int SMS_SEND_REQ				= 7;

	/**
	 * Worker thread for database work. m_ChildHandler is created after Looper.prepare so that it
	 * binds to this thread. Looper.loop blocks until releaseResource quits the Looper.
	 */
	class ChildThread extends Thread {

		public void run() {
			setName("child");
			CLogHelper.logi(TAG,"ChildThread run()");
			Looper.prepare();
			m_ChildHandler = new Handler() {
				public void handleMessage(Message msg) {
					CLogHelper.logi(TAG,"m_ChildHandler Handler() msg = "+msg);
					
					try {
						sleep(0);

						if(msg != null){
							CLogHelper.logi(TAG,"m_ChildHandler Handler() msg.what = "+msg.what+" msg.obj = "+msg.obj);
							switch(msg.what){

							case LOAD_MESSAGE_LIST:
							{
								// A new adapter is created for each load request, and the list is
								// filled only when open() returns true. The list update is posted
								// with runOnUiThread because the adapter and ListView belong to
								// the main thread.
								mSatListDBAdapter = new CMessageListDBAdapter(CMessageMainDelete.this);
								if (mSatListDBAdapter != null)
								{
									if (mSatListDBAdapter.open())
									{
										populatePeopleList();
										runOnUiThread(new Runnable() {
								            public void run() {
								            	updateArray();

								            }
								        });

									}
								}
							}
							break;
							
							case DELETE_MESSAGE_LIST:
							{
								// Deletion runs here, so the file and database work stay off the
								// main thread.
								deleteCurrentContact();
							}
							break;
							}
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			CLogHelper.logi(TAG,"Child handler is bound to - " + m_ChildHandler.getLooper().getThread().getName());

			Looper.loop();
		}
	}
}
