/*
 * Lists cell broadcast topics (message IDs), lets the user mark up to MAX_MIDS of them as active,
 * add, edit and delete topics, and pushes the active set out through CAppMain.getCommRill(). Topic
 * titles are kept as a JSON string in preferences, and the active numbers arrive in the
 * "currentData" parcel; setTopics merges the two into mCTopicItem, which backs both the normal
 * list and the edit-mode clear list. Every change to the active set goes through m_arrSetedTopic
 * and the handler: SET_CSCB sends the command, the CSCB_03_NOTI broadcast then triggers the save
 * command (CSAS), and the CSAS response closes the progress dialog and reports the outcome.
 * Leaving the screen writes the titles back to preferences and returns the parcel as the result.
 */
package kr.co.eltador.satphone.settings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSettingsSMSInfoMessageTopic extends CActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private static final String TAG = "CSettingsSMSInfoMessageTopic";
	
	/**
	 * Static, so the static InnerHandler can show and dismiss it; it is shared by every instance
	 * of this screen.
	 */
	public static CProgress	m_ProgressDialog = null;
	/**
	 * Static so InnerHandler can read and overwrite it directly; setTopics reads it, so it must be
	 * set before onCreate calls setTopics.
	 */
	private static DT_ap_05_sms_and_cbs_07_cscb_in_03_set mCurrentCSCB = null;
	/**
	 * Upper limit on active topics, enforced in m_checkClickListener, and the row count of every
	 * MID array built here.
	 */
	static final int MAX_MIDS = 5;
	/**
	 * Two values per MID row; the SET_CSCB handler stores the topic number in both.
	 */
	static final int MAX_MIDS_ENTITY = 2;
	private static final int MSG_INFO_MESSAGE_GET_CSCB 					= 1; // AT+CSCB?
	private static final int MSG_INFO_MESSAGE_GET_CSCB_RESP 			= 2; // +CSCB?
	private static final int MSG_INFO_MESSAGE_SET_CSCB 					= 3; // AT+CSCB
	private static final int MSG_INFO_MESSAGE_SET_CSCB_NOTI				= 4; // AT+CSCB OK
	private static final int MSG_INFO_MESSAGE_EXEC_CSAS					= 5; // AT+CSAS
	private static final int MSG_INFO_MESSAGE_EXEC_CSAS_RESP			= 6; // +CSAS
	
	/**
	 * JSON keys for each topic entry saved to and read from preferences.
	 */
	String OjectTitle = "title";
	String OjectIndex = "index";
	String OjectIsChecked = "isChecked";
	String OjectRoot = "root";
	Context m_Context = this;
	
	/**
	 * Single list shared by mAdapter and mClearAdapter, so each change is followed by
	 * notifyDataSetChanged on both.
	 */
	private ArrayList<CCheckItem2> mCTopicItem;
	/**
	 * Row model: mIndex is the topic number as decimal text (later parsed with Integer.valueOf, so
	 * non-numeric text throws NumberFormatException), and mCheck tells whether the topic is in the
	 * active set.
	 */
	public class CCheckItem2
	{
	    String mTitle;
	    boolean mCheck;
	    String mIndex;
	    
	    CCheckItem2(String title, String index, boolean bCheck)
	    {
	    	mTitle = title;
	        mCheck = bCheck;
	        mIndex = index;
	    }

	    public void setTitle(String title)
	    {
	        mTitle = title;
	    }
	    
	    public String getTitle()
	    {
	        return mTitle;
	    }
	    public boolean isCheck()
	    {
	           return mCheck;
	    }
	    public void setCheck(boolean bCheck)
	    {
	    	mCheck = bCheck;
	    }
	    public String getIndex()
		{
			return mIndex;    	
		}
		public void setIndex(String index)
		{
			 mIndex = index;  	
		}
	}
	
	/**
	 * Renders rows of the normal list: title or index, the index, and a checkbox whose clicks go
	 * to m_checkClickListener.
	 */
	class settingAdapter extends ArrayAdapter<CCheckItem2>
	{

		private int mResID = 0;
		private TextView mListText;
		private TextView m_IndexerText;
		private CheckBox mCheck;
		private CCheckItem2 temp;
	    private ArrayList<CCheckItem2> m_ItemValue;
	    private View.OnClickListener m_CheckOnClickListener;
	    
		public settingAdapter(Context context, int resourceID, ArrayList<CCheckItem2> item, View.OnClickListener tempOnClickListener)
		{
			super(context, resourceID, item);
			mResID = resourceID;
			m_ItemValue = item;
			m_CheckOnClickListener = tempOnClickListener;
		}

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        View v = convertView;
	        CLogHelper.logd(TAG, "[getView]" + " view = " + v + " position = " + position);
	        LayoutInflater vi = (LayoutInflater)
	        CSettingsSMSInfoMessageTopic.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A new row is inflated on every call, so the convertView passed in is never reused.
	        v = vi.inflate(mResID, null);
	        temp = m_ItemValue.get(position);
	        CLogHelper.logd(TAG, "[getView]" + " Number = " + temp.getTitle() + " position=" + position);
	        
            if (temp != null)
            {
	        	mListText = (TextView)v.findViewById(R.id.settings_clear_service_center);
	        	m_IndexerText = (TextView)v.findViewById(R.id.setting_info_message_index_value);
	        	
	            mCheck = (CheckBox)v.findViewById(R.id.check_item);
            	mCheck.setOnClickListener(m_CheckOnClickListener);
	        	mCheck.setChecked(temp.isCheck());
	        	
	        	// A topic with no title shows its number in the title slot too.
	        	if( temp.getTitle() == "" | temp.getTitle().length() <= 0)
	        	{	
	        		mListText.setText(temp.getIndex());
	        	}
	        	else
	        	{
	        		mListText.setText(temp.getTitle());
	        	}
	        	
	        	m_IndexerText.setText(temp.getIndex());
	
	        	// Rows whose title equals the SETTINGS_EMPTY string get no checkbox, so they
	        	// cannot be activated from this list.
	        	if( temp.getTitle() == null || (temp.getTitle() != null && temp.getTitle().equals(getResources().getString(R.string.SETTINGS_EMPTY))))
	        	{
	        		mCheck.setVisibility(View.GONE);
	        	}
	        	else
	        	{
	        		mCheck.setVisibility(View.VISIBLE);
	        	}
            }
            
	        return v;
	    }
	}
	
	private Button mBtnTopic;
	private Button mBtnEdit;
	private Button mBtnDelete;
	private Button mBtnCancel;
	private ListView mListView;
	private ListView 		mClearListview;
	private LinearLayout 	mSelectLayout;
	private CheckBox 		mCheckBoxAll;
	/**
	 * Set when a single row is unchecked in the clear list, so that clearing the select-all box
	 * afterwards does not also uncheck every other row.
	 */
	private boolean mOneCheck = false;
	public static final int ACTIVITY_RESULT_OK = 0;
	public static String SEND_TO_ADD_ACTIVITY_IS_UPDATE = "SEND_TO_ADD_ACTIVITY_IS_UPDATE";
	public static String SEND_TO_ADD_ACTIVITY_INDEX = "SEND_TO_ADD_ACTIVITY_INDEX";
	public static String SEND_TO_ADD_ACTIVITY_ITEM = "SEND_TO_ADD_ACTIVITY_ITEM";
	public static String SEND_TO_ADD_ACTIVITY_ITEM_TITLE_LIST = "SEND_TO_ADD_ACTIVITY_ITEM_TITLE_LIST";
	public static String SEND_TO_ADD_ACTIVITY_ITEM_INDEX_LIST = "SEND_TO_ADD_ACTIVITY_ITEM_INDEX_LIST";
	
	private settingAdapter mAdapter;
	private CSettingsSMSInfoMessageTopicClearListAdapter mClearAdapter;
	
	/**
	 * Active topic numbers, each stored as both key and value; this is the source the SET_CSCB
	 * handler builds the MID array from.
	 */
	private HashMap<Integer, Integer> m_arrSetedTopic = new HashMap<Integer, Integer>();

	public void setedTopicList(DT_ap_05_sms_and_cbs_07_cscb_in_03_set tmp_inDataCSCB)
	{

	}
	
	/**
	 * Packs the numbers of checked items into a MAX_MIDS x MAX_MIDS_ENTITY array, filling only
	 * column 0 and stopping after MAX_MIDS entries. Example: items 10 (checked), 20 (unchecked),
	 * 30 (checked) give rows {10,0},{30,0}, and the other three rows stay {0,0}.
	 */
	public int[][] getMidConvertByte(ArrayList<CCheckItem2> tempArrMid)
	{
		int tempMid[][] = new int[CSettingsSMSInfoMessageTopic.MAX_MIDS][CSettingsSMSInfoMessageTopic.MAX_MIDS_ENTITY];
		int byteArrIndex = 0;
		for (int i = 0; i < tempArrMid.size(); i++) {
			if (byteArrIndex >= CSettingsSMSInfoMessageTopic.MAX_MIDS)
				break;
			
			if (tempArrMid.get(i).isCheck() == true)
			{
				tempMid[byteArrIndex][0] = Integer.parseInt(tempArrMid.get(i).getIndex());
				byteArrIndex++;
			}
		}
		
		return tempMid;
	
	}
	
	/**
	 * Opens the add/edit screen with parallel lists of every current title and index; tmpIndex is
	 * the row being edited, or -1 when adding. The answer comes back through onActivityResult.
	 */
	public void runAddActivity(boolean isUpdate, int tmpIndex, ArrayList<CCheckItem2> tmpCheckItem) {
		Intent intent = new Intent(CSettingsSMSInfoMessageTopic.this, CSettingsSMSInfoMessageTopicAdd.class);
		ArrayList<String> titleList = new ArrayList<String>();
		ArrayList<String> indextList = new ArrayList<String>();

		for (int i = 0; i < tmpCheckItem.size(); i++)
		{
			titleList.add(tmpCheckItem.get(i).getTitle());	
			indextList.add(tmpCheckItem.get(i).getIndex());
		}
		
		intent.putExtra(SEND_TO_ADD_ACTIVITY_IS_UPDATE, isUpdate);
		intent.putExtra(SEND_TO_ADD_ACTIVITY_INDEX, tmpIndex);
		intent.putExtra(SEND_TO_ADD_ACTIVITY_ITEM_TITLE_LIST, titleList);
		intent.putExtra(SEND_TO_ADD_ACTIVITY_ITEM_INDEX_LIST, indextList);
		
		// ACTIVITY_RESULT_OK (0) serves as the request code, which onActivityResult switches on.
		startActivityForResult(intent, ACTIVITY_RESULT_OK);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        CLogHelper.logf(TAG, "onCreate()");
      	  
        setContentView(R.layout.setting_topic);
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
        	// The same parcel is handed back in setResultFinish, after any changes the handler
        	// made to it.
        	mCurrentCSCB = (DT_ap_05_sms_and_cbs_07_cscb_in_03_set) bundle.getParcelable("currentData");
        	setedTopicList(mCurrentCSCB);
        }
        
        registerReceiver();
        
        mCTopicItem = new ArrayList<CSettingsSMSInfoMessageTopic.CCheckItem2>();
        
		mListView = (ListView)findViewById(R.id.setting_topic_list_view);
        
        // Must run before the adapters are built, because it clears and refills mCTopicItem.
        setTopics();
        
        mAdapter = new settingAdapter(this, R.layout.list_with_check_left, mCTopicItem, m_checkClickListener);

        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping a row edits that topic, passing its position as the update index.
				runAddActivity(true, position, mCTopicItem);
			}
        });
        
		mClearListview = (ListView)findViewById(R.id.setting_topic_clearlist_view);
		
        mClearAdapter = new CSettingsSMSInfoMessageTopicClearListAdapter(this,
				R.layout.settings_topic_list_with_check, mCTopicItem);

		mClearListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Writes back the check state the list has already toggled for this row.
				mClearListview.setItemChecked(arg2, ((ListView)arg0).isItemChecked(arg2));
				// Ticks the select-all box once every row is selected. When a row is unselected
				// instead, mOneCheck is raised before the box is cleared, so onCheckedChanged
				// leaves the other selections alone.
				if( mClearListview.getCheckedItemCount() == mCTopicItem.size()) {
					mCheckBoxAll.setChecked(true);
				}
				else if( ((ListView)arg0).isItemChecked(arg2) == false) {
					mOneCheck = true;
					mCheckBoxAll.setChecked(false);					
				}
				
				setDisplayButton();
			}
		});		
		
		mClearListview.setAdapter(mClearAdapter);
		// Multiple choice mode is what makes getCheckedItemPositions in deleteTopic report the
		// selected rows.
		mClearListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
    	mSelectLayout = (LinearLayout)findViewById(R.id.topic_select_layout);
		mBtnDelete = (Button)findViewById(R.id.topic_btn_ok);
		mBtnCancel = (Button)findViewById(R.id.topic_btn_cancel);
		
		mCheckBoxAll = (CheckBox)findViewById(R.id.topic_check_all);
		mCheckBoxAll.setOnCheckedChangeListener(this);
		
		mBtnTopic = (Button)findViewById(R.id.addTopic);
		mBtnEdit = (Button)findViewById(R.id.editTopic);
    }
    
    /**
     * Edit is enabled only when topics exist, and Delete only when at least one row of the clear
     * list is selected.
     */
    public void setDisplayButton() {
		if (mCTopicItem.isEmpty())
		{
			mBtnEdit.setEnabled(false);	
			mBtnDelete.setEnabled(false);
		}
			
		else {
			mBtnEdit.setEnabled(true);
			if( mClearListview.getCheckedItemCount() <= 0)
			{
				mBtnDelete.setEnabled(false);	
			}
			else
			{
				mBtnDelete.setEnabled(true);	
			}
		}
    }

	@SuppressLint("ResourceAsColor")
    @Override
	protected void onResume()
	{
		setDisplayButton();
		super.onResume();
	}
	
	/**
	 * Applies a result from the add/edit screen. Adding appends an inactive item and sends
	 * nothing. Editing changes the title and index; the active set is resent only when the index
	 * changed and the old index was active. Example: active topic 50 edited to 60 removes 50 from
	 * m_arrSetedTopic, adds 60 and sends SET_CSCB; editing only the title sends nothing.
	 */
	public void updateItemValue(boolean usUpdate, int updateIndex, String tmpTitle, String tmpIndex) {

		boolean isUpdateIndex = false;
		if( usUpdate)
		{			
			
			// update
			if(mCTopicItem.get(updateIndex).getIndex().equals(tmpIndex))
			{				
				
			}
			else
			{	
				// 기존 index가 설정된 토픽인지 확인.
				if( m_arrSetedTopic.containsKey(Integer.valueOf(mCTopicItem.get(updateIndex).getIndex())) == true)
				{
					// 설정된 키값으로 존재되어 있었을땐 업데이트 하면서 전송해주도록 한다.
					isUpdateIndex = true;
					m_arrSetedTopic.remove(Integer.valueOf(mCTopicItem.get(updateIndex).getIndex()));
					m_arrSetedTopic.put(Integer.valueOf(tmpIndex), Integer.valueOf(tmpIndex));
				}
				
			}
			
			mCTopicItem.get(updateIndex).setTitle(tmpTitle);
			mCTopicItem.get(updateIndex).setIndex(tmpIndex);
		}
		else
		{
			// recode_add
			
			mCTopicItem.add(new CCheckItem2(tmpTitle, tmpIndex, false));
		}
		// Both lists share mCTopicItem, so both are refreshed.
		mAdapter.notifyDataSetChanged();
		mClearAdapter.notifyDataSetChanged();
		
		setDisplayButton();
		
		if( isUpdateIndex == true)
		{
			sendHandleMessge(MSG_INFO_MESSAGE_SET_CSCB);
		}
	}
	
    /**
     * Builds mCTopicItem from saved titles and the active MIDs in mCurrentCSCB. Saved entries come
     * first, in their saved order, and are checked when their number is active. Active numbers
     * without a saved entry are appended with an empty title and checked. Example: active {50,
     * 4370} and saved [{title A, index 50}, {title B, index 60}] give A/50 checked, B/60
     * unchecked, then ""/4370 checked. If the JSON cannot be parsed, only the stack trace is
     * printed and the list keeps the entries added so far.
     */
    public void setTopics() {
    	mCTopicItem.clear();
    	m_arrSetedTopic.clear();
    	
	   	int tmpTopic[][] = mCurrentCSCB.getCscbMids();
	    int tmpTopicTotal = mCurrentCSCB.getCscbTotalMids();    	
	    
    	// Working copy: numbers matched to a saved entry are removed, so only unmatched active
    	// numbers are left for the final loop.
    	HashMap<Integer, Integer> tmpTopics = new HashMap<Integer, Integer>();

	    Integer tmpTopicInteger;
	    for (int i=0; i < tmpTopicTotal; i++)
	    {
	    	tmpTopicInteger = Integer.valueOf(tmpTopic[i][0]);
	    	m_arrSetedTopic.put(tmpTopicInteger, tmpTopicInteger);
	    	tmpTopics.put(tmpTopicInteger, tmpTopicInteger);
	    }
		
		// An empty list is saved as "", which sends this method down the branch with no titles.
		String strTopics =  Utility.getPreferenceData(m_Context, "sat_topic", "topic_title");
		if (strTopics == "" || strTopics.length() <= 0) {
			for (Iterator<Integer> mIter = tmpTopics.keySet().iterator(); mIter.hasNext();)
			{
				 Integer value = mIter.next();
				 mCTopicItem.add(new CCheckItem2("", value.toString(), true));
			}	
			return;			
		}
		else
		{
			JSONObject rootJson = null;
			JSONArray listJson;
			try {
				listJson = new JSONArray(strTopics);
				
				boolean tmpChecked = false;
				for (int i = 0; i < listJson.length(); i++) {
					rootJson = listJson.getJSONObject(i);
					tmpChecked = false;

					tmpTopicInteger = Integer.valueOf(rootJson.getString(OjectIndex));
					if( tmpTopics.containsKey(tmpTopicInteger))
					{
						tmpTopics.remove(tmpTopicInteger);
						tmpChecked = true;
					}
					mCTopicItem.add(new CCheckItem2(rootJson.getString(OjectTitle), rootJson.getString(OjectIndex), tmpChecked));
				}
				
				// HashMap iteration order decides the order in which these untitled topics are
				// appended.
				for (Iterator<Integer> mIter = tmpTopics.keySet().iterator(); mIter.hasNext();)
				{
					 Integer value = mIter.next();
					 mCTopicItem.add(new CCheckItem2("", value.toString(), true));
				}
				
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
    }	
    
    /**
     * Returns the parcel as the result, saves every item as {title, index, isChecked} in a JSON
     * array under sat_topic/topic_title, then closes the screen. Only title and index are read
     * back by setTopics; the check state is rebuilt from the parcel.
     */
    public void setResultFinish() {
    	Intent DataSendIntent = new Intent();
    	DataSendIntent.putExtra("currentData", mCurrentCSCB);
    	setResult(RESULT_OK, DataSendIntent);
    	
    	JSONObject rootJson;
    	try {
    		rootJson = new JSONObject();
    		JSONArray itemJson = new JSONArray();
			for (int i = 0; i < mCTopicItem.size(); i++) {
				
				JSONObject addJson = new JSONObject();
				addJson.put(OjectTitle, mCTopicItem.get(i).getTitle());
				addJson.put(OjectIndex, mCTopicItem.get(i).getIndex());
				addJson.put(OjectIsChecked, mCTopicItem.get(i).isCheck());

				itemJson.put(i, (Object)addJson);
			}
			
			rootJson.put(OjectRoot, itemJson);
			
			Log.i("json", String.format("json : \r\n%s", rootJson.getString(OjectRoot)));
			String tempJsonArray = "";
			if( itemJson.length() > 0 )
			{
				// getString on the array value yields the array's JSON text, which setTopics later
				// parses as a JSONArray.
				tempJsonArray = rootJson.getString(OjectRoot);
			}
			
			Utility.setPreferenceData(m_Context, "sat_topic", "topic_title", tempJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
      	finish();
    }

    @Override
    public void onBackPressed()
    {
    	setResultFinish();
    }
        
	@Override
	protected void onDestroy()
	{
		// The dialog is static, so it is dismissed and cleared here so that it does not outlive
		// this activity.
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		
		unregisterReceiver();
		super.onDestroy();
	}
    
    @Override
    public void onClickHandler(View v)
    {   
    	switch (v.getId())
    	{
    	case R.id.title_area: // Back key
    		setResultFinish();
    		break;
    		
    	case R.id.topic_btn_cancel:
    		clearCancel();
    		break;
    		
    	// Edit mode swaps the normal list for the clear list with its select-all bar, and swaps
    	// the add and edit buttons for cancel and delete.
    	case R.id.editTopic:
    		mListView.setVisibility(View.GONE);
    		mSelectLayout.setVisibility(View.VISIBLE);
    		mClearListview.setVisibility(View.VISIBLE);
    		
    		mBtnTopic.setVisibility(View.GONE);
    		mBtnEdit.setVisibility(View.GONE);
    		mBtnCancel.setVisibility(View.VISIBLE);
    		mBtnDelete.setVisibility(View.VISIBLE);
    		break;
    		
    	case R.id.topic_btn_ok:
    		{
    			confirmDelete();
    		}
    		break;

    		
    	case R.id.addTopic:
    	
    		// -1 marks a new topic; updateItemValue ignores the index when adding.
    		runAddActivity(false, -1, mCTopicItem);
    		
    		break;
    		
    	default:
    		break;
    	}
    }
    
    /**
     * Leaves edit mode: clears every selection and restores the normal list and buttons.
     */
    private void clearCancel() {
		mCheckBoxAll.setChecked(false);    		
		
		mClearListview.clearChoices();
		
		mListView.setVisibility(View.VISIBLE);
		mSelectLayout.setVisibility(View.GONE);
		mClearListview.setVisibility(View.GONE);

    	mBtnCancel.setVisibility(View.GONE);
    	mBtnDelete.setVisibility(View.GONE);

		mBtnTopic.setVisibility(View.VISIBLE);
		mBtnEdit.setVisibility(View.VISIBLE);    		    		    		
    }
    
    /**
     * Deletion runs only when the dialog is dismissed with selection 1; any other way of closing
     * it leaves the list unchanged.
     */
    private void confirmDelete()
	{

		// Confirm
		CDailogChooseType deleteDialog = null;
		deleteDialog = new CDailogChooseType(this, getString(R.string.topic), getString(R.string.setting_topic_delete_confirm_message), 
				getString(R.string.DELETE), false, 1);
		
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0) 
			{	
				int select = ((CDailogChooseType)arg0).getSelect();

				// 1: OK selected
				if (select == 1)
				{
					deleteTopic();
				}
			}
		});
	}
    
	private void deleteTopic()
	{
		SparseBooleanArray arrlist = mClearListview.getCheckedItemPositions();
		boolean isRegisterTopicDelete = false;
		
		// Walks the selected positions from highest to lowest so that removing an item does not
		// shift positions still to be handled. Example: with rows 1 and 3 selected, row 3 goes
		// first; deleting row 1 first would move the old row 3 to position 2.
		int lastIndex = arrlist.size() - 1;
		for (int i = lastIndex; i >= 0; i--)
		{
			CLogHelper.logd("topic", "keyAt : " + arrlist.keyAt(i) + " lastIndex : " + lastIndex);
			if (arrlist.valueAt(i))
			{
				// The active set is resent only if a deleted item was checked and its number was
				// active; deleting inactive topics sends nothing.
				if( mCTopicItem.get(arrlist.keyAt(i)).isCheck()) {
					// 체크 된 아이템이라면
					if( m_arrSetedTopic.containsKey(Integer.valueOf(mCTopicItem.get(arrlist.keyAt(i)).getIndex())))
					{
						// 등록된 토픽 아이템이면.
						isRegisterTopicDelete = true;
						m_arrSetedTopic.remove(Integer.valueOf(mCTopicItem.get(arrlist.keyAt(i)).getIndex()));
					}
				}

				// keyAt returns an int, so this removes by position, not by value.
				mCTopicItem.remove(arrlist.keyAt(i));
			}
		}
		
		mCheckBoxAll.setChecked(false);
		mClearListview.clearChoices();
		
		mAdapter.notifyDataSetChanged();
		mClearAdapter.notifyDataSetChanged();
		setDisplayButton();
		
		// Leaves edit mode once nothing is left to delete.
		if( mCTopicItem.size() <= 0)
		{
			clearCancel();
		}
		
		if(isRegisterTopicDelete == true)
		{
			sendHandleMessge(MSG_INFO_MESSAGE_SET_CSCB);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
			
		switch(requestCode)
		{
			case ACTIVITY_RESULT_OK:
			{
				if (resultCode == RESULT_OK)
				{
					// The add/edit screen returns one title and one index as strings under the
					// same keys that carry lists when it is started.
					updateItemValue(intent.getBooleanExtra(SEND_TO_ADD_ACTIVITY_IS_UPDATE, false), 
							intent.getIntExtra(SEND_TO_ADD_ACTIVITY_INDEX, -1)
							, intent.getStringExtra(SEND_TO_ADD_ACTIVITY_ITEM_TITLE_LIST)
							, intent.getStringExtra(SEND_TO_ADD_ACTIVITY_ITEM_INDEX_LIST));
				}
			}
			break;
		}
	}	  
	
	/**
	 * Runs the command sequence on the looper of the thread that created the activity. It holds
	 * only a weak reference to the activity, and it reaches the static mCurrentCSCB and
	 * m_ProgressDialog directly.
	 */
	static class InnerHandler extends Handler
	{
		WeakReference<CSettingsSMSInfoMessageTopic> m_HandlerObj;

		InnerHandler(CSettingsSMSInfoMessageTopic handlerobj)
		{
			m_HandlerObj = new WeakReference<CSettingsSMSInfoMessageTopic>(handlerobj);
		}

		@Override
		public void handleMessage(Message msg)
		{
			CSettingsSMSInfoMessageTopic handlerobj 	= m_HandlerObj.get();
			
			if(msg != null)
			{
				switch(msg.what)
				{
					// TopicAtivity Handler
					case MSG_INFO_MESSAGE_GET_CSCB:
					{
						CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
					}
					break;
					
					case MSG_INFO_MESSAGE_GET_CSCB_RESP:
					{
						if (m_ProgressDialog != null)
						{
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
	
						DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = null;
						inData = (DT_ap_05_sms_and_cbs_07_cscb_in_02_resp)msg.obj;
						// The device's settings are copied into mCurrentCSCB only when the
						// response is marked END_OF_DATA_PROCESS; other states are ignored.
						switch (inData.getEndOfData())
						{
							case END_OF_DATA_PROCESS:
							{
								mCurrentCSCB.setCscbStatus(inData.getStatus());
								mCurrentCSCB.setCscbTotalMids(inData.getTotalMids());
								
								mCurrentCSCB.setCscbMids(inData.getMids());
								mCurrentCSCB.setCscbTotalDcs(inData.getTotalDcs());
								mCurrentCSCB.setCscbDcs(inData.getDcs());
							}
							break;
	
							default:
								break;
						}
					}
					break;
					
					// Shows the saving dialog, builds the MID array from m_arrSetedTopic (one row
					// per active topic, with the number in both columns), stores it in
					// mCurrentCSCB and sends it with the current status and DCS values left
					// unchanged.
					case MSG_INFO_MESSAGE_SET_CSCB:
					{
						m_ProgressDialog = new CProgress(handlerobj, null, handlerobj.getString(R.string.topic_saving));
						m_ProgressDialog.show();
						
						int[][] mMIDS = new int[MAX_MIDS][MAX_MIDS_ENTITY];
						
						// setedTopic
						byte mTotalMids = 0;
						// Status byte is 0 when the parcel's status is Accepted, otherwise 1.
						byte mStatus = (byte)((mCurrentCSCB.getCscbStatus() == CommRill.SMS_Mid_Dcss_Type.Accepted) ? 0 : 1);
						byte mTotalDcs = mCurrentCSCB.getCscbTotalDcs();
						byte[] mDcs = mCurrentCSCB.getCscbDcs();
						
					    
						for (Iterator<Integer> mIter = handlerobj.m_arrSetedTopic.keySet().iterator(); mIter.hasNext();)
						{
							 Integer value = mIter.next();

							mMIDS[mTotalMids][0] = value;
							mMIDS[mTotalMids][1] = value;

							++mTotalMids;
							CLogHelper.logd("topic set", String.format("topicActivity  total : %d, topic : %d, size : %d", mTotalMids, value, handlerobj.m_arrSetedTopic.size()));
						}
						
						mCurrentCSCB.setCscbMids(mMIDS);
						mCurrentCSCB.setCscbTotalMids(mTotalMids);
						CAppMain.getCommRill().SetSmsSelectCellBroadMsgType(mStatus, mTotalMids, mMIDS, mTotalDcs, mDcs);
					}
					break;
					
					// The CSCB_03_NOTI broadcast confirms the set command; the save command is
					// sent only after it.
					case MSG_INFO_MESSAGE_SET_CSCB_NOTI:
					{
						handlerobj.sendHandleMessge(MSG_INFO_MESSAGE_EXEC_CSAS);
					}
					break;
					
					case MSG_INFO_MESSAGE_EXEC_CSAS:
					{
						CAppMain.getCommRill().ExecSmsSaveSetting();
					}
					break;
					
					// Ends the sequence started by SET_CSCB: the progress dialog closes, then
					// either the saved notice or the CME error text is shown.
					case MSG_INFO_MESSAGE_EXEC_CSAS_RESP:
					{
						if (m_ProgressDialog != null)
						{
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						
						DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = null;
						inData = (DT_ap_05_sms_and_cbs_08_csas_in_02_resp)msg.obj;
						switch (inData.getValueOfReturn())
						{
							case True :
							{
								handlerobj.showResultNotiDialog(handlerobj.getString(R.string.topic_saved), 500, true);
							}
							break;
							
							case CME :
							{
								handlerobj.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
							}
							break;
							
							default:
								break;
						}
					}
					break;
					
					default:
						break;
				}
			}
		}
	}
	private InnerHandler m_Handler = new InnerHandler(this);
	
	/**
	 * Queues a message that carries only its what code; the response cases read their data from
	 * msg.obj, which only LocalReceiver fills in.
	 */
	public void sendHandleMessge(int inWhat)
	{
		Message msg = null;
		msg			= m_Handler.obtainMessage();
		msg.what 	= inWhat;
		
		if(msg != null)
			m_Handler.sendMessage(msg);
	}
	
	private void registerReceiver()
	{
		IntentFilter Apfilter = new IntentFilter();
		
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP");
		
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		
		// The three response actions become handler messages that carry the parcel's "Data" extra;
		// BT disconnect and app finish close the screen.
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}
	
	private void unregisterReceiver()
	{
		// LocalReceiver is cleared after unregistering, so a second call does nothing.
		if (LocalReceiver != null)
		{
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}
	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
			Message msg = null;
			
			if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP"))
			{
				msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_GET_CSCB_RESP, intent.getParcelableExtra("Data"));
			}
			else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI"))
			{
				msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_SET_CSCB_NOTI, intent.getParcelableExtra("Data"));
			}
			else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP"))
			{
				msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_EXEC_CSAS_RESP, intent.getParcelableExtra("Data"));
			}
			else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_"))
			{
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			}
			
			else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_"))
			{
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
			
			if (msg != null)
			{
				m_Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Listener of the select-all box: checking selects every row of the clear list. Unchecking
	 * clears them all unless mOneCheck shows the box was cleared because one row was unselected.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		buttonView.playSoundEffect(android.view.SoundEffectConstants.NAVIGATION_LEFT);	
		if( isChecked)
		{			
			mOneCheck = false;
			for (int i = 0; i < mClearListview.getCount(); i++) {
				mClearListview.setItemChecked(i, true);
			}
		}
		else
		{
			if( mOneCheck == false)
			{
				for (int i = 0; i < mClearListview.getCount(); i++) {
					mClearListview.setItemChecked(i, false);
				}
			}
		}
		
		setDisplayButton();
	}
	
	/**
	 * Toggles a topic in the active set from the normal list's checkbox. By the time onClick runs,
	 * the CheckBox has already flipped its own state. Removing an active topic always goes
	 * through; adding one is refused once MAX_MIDS are active. Example: with 5 active, checking a
	 * sixth resets the box and shows the limit notice.
	 */
	private View.OnClickListener m_checkClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// The row is found from the checkbox view itself, because the checkbox click never
			// reaches the list's item click.
			int pos = mListView.getPositionForView(v);
			boolean temp = mCTopicItem.get(pos).isCheck();
			Integer tmpTopicValue = Integer.valueOf(mCTopicItem.get(pos).getIndex());
			
			if( m_arrSetedTopic.containsKey(tmpTopicValue) == true)
			{
				// 설정된 토픽이라면.
				m_arrSetedTopic.remove(tmpTopicValue);
			}
			else
			{
				// 설정에 추가라면
				if( m_arrSetedTopic.size() >= MAX_MIDS)
				{
					// 최대 세팅할수있는 사이드보다 큰값이라면 오류를 표시해 준다.
				    if(((CheckBox)v).isChecked() == true)
				    {	
				    	mCTopicItem.get(pos).setCheck(false);
				    	((CheckBox)v).setChecked(false);

			        
				    	showResultNotiDialog(getResources().getString(R.string.Can_set_up_to_five_topics), 500, false);
				    }
				    // Returns without sending anything; when the box was not in the checked state,
				    // the click is ignored entirely.
				    return;
				}
				
				m_arrSetedTopic.put(tmpTopicValue, tmpTopicValue);
			}

			// The item's check state is flipped from its stored value rather than copied from the
			// checkbox, and every accepted toggle immediately resends the whole active set.
			mCTopicItem.get(pos).setCheck(!temp);
			sendHandleMessge(MSG_INFO_MESSAGE_SET_CSCB);
		}
	};
	
	/**
	 * Dismisses any saving progress and shows the error text; when the notice closes, the result
	 * is set to RESULT_OK without data.
	 */
	private void showNotiMsg(String msg)
	{
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		CLogHelper.logd(TAG, "[showNotiMsg]");
		
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				setResult(RESULT_OK);
			}
		});
		
		mCNotiDialog.show();
	}
	
	@Override
	public void onClick(View arg0)
	{
		
	}
}
