/*
 * Shows the GPS log entries held in the app-wide list from CAppMain.getArrayListLogList() and lets
 * the user open or delete them. In the default mode a tap opens the detail screen and marks the
 * entry read. In delete mode each row gets a checkbox, and the chosen adapter positions are kept
 * in m_ListCheckIndex. Deletion either wipes the database and the list in one step, or runs
 * DeleteRowDataTask, which removes the chosen entries and their database rows and then rebuilds
 * the adapter from the shared list. Contact names for phone numbers are looked up in the
 * background on resume and whenever the scroll state changes.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CGPSDataDBManager;
import kr.co.eltador.satphone.dto.CGpsLogListDTO;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;

import org.xmlpull.v1.XmlPullParserException;
import kr.co.eltador.util.Utility;

public class CSettingsGPSLogList extends CActivity{
	
	private static final String TAG = "CSettingsGPSLogList";
	    
	/**
	 * List modes: MODE_DEFAULT opens entries on tap, and MODE_DELETE shows checkboxes and the
	 * cancel, delete and select-all controls; changeMode copies the mode into the adapter as well.
	 */
	private static final int MODE_DEFAULT  = 0;
	private static final int MODE_DELETE   = 1;
	
	/**
	 * Holds the parser only while displayBtnUI builds colors; the finally block closes it and sets
	 * it back to null.
	 */
	private  XmlResourceParser parser = null;
	/**
	 * Text colour for the edit and delete buttons when they are enabled; if loading throws, it
	 * keeps its previous value, which is null on the first call.
	 */
	private  ColorStateList colors = null;
	
    private TextView mEmptyView;
    private ListView mListView;
    private ActivityListAdapter mAdapter;    
    private View mBtnSep;
    private LinearLayout mSelectallLayout;
    private CheckBox mCheckBoxAll;
    private Button mCancelBtn;
    private Button mEditBtn;
    private Button mDelBtn;    
    
    private int mMode = MODE_DEFAULT;
    /**
     * Checked rows, with the key and the value both set to the adapter position; its size is the
     * number of checked rows, and every changeMode call empties it.
     */
    private HashMap<Integer, Integer> m_ListCheckIndex = new HashMap<Integer, Integer>();
    
    private CDailogChooseType mButtonDialog = null;
    private CSelectDialog mSelectDialog = null;
	private Context m_Context = null;
	private CProgress m_ProgressDialog = null;
    /**
     * Subtracted from ListView positions to get adapter positions; nothing in this class assigns
     * it, so the two stay equal.
     */
    private int headerCount = 0;
    /**
     * Set by a long click in default mode so that the click event that follows is ignored; cleared
     * by that click or when the select dialog closes.
     */
    private boolean isLongClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_gps_loglist_main);
        // 광역 변수 초기화
        m_Context = this;
        
        registerReceiver();
        
        // Views must be found before setListView calls setAdapter on mListView, and setListView
        // creates mAdapter, which displayBtnUI and changeMode both read.
        ItemfindViewById();
        setListView();
        displayBtnUI();
        changeMode(MODE_DEFAULT);
    }
    
	@Override
	protected void onResume() {
		// Looking names up again on every resume picks up contacts changed while the screen was
		// away; the thread pool lets this task run alongside other AsyncTasks.
		new SearchNameByNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.finish();
	}
	
	private void ItemfindViewById(){
		mEditBtn = (Button) findViewById(R.id.btn_edit);
		mCancelBtn = (Button) findViewById(R.id.btn_cancel);
		mDelBtn = (Button) findViewById(R.id.btn_del);
		mBtnSep	= findViewById(R.id.delect_btn_sep);
		mSelectallLayout = (LinearLayout) findViewById(R.id.select_layout);
		mCheckBoxAll = (CheckBox) findViewById(R.id.check_all);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mListView = (ListView) findViewById(R.id.setting_gps_loglist);
	}
	
	private void setListView(){
        setListViewDataBind();
        // Shows the empty text when the list has no rows, for example when the shared list is
        // empty at creation.
        if(mAdapter.getCount() <= 0){
        	mEmptyView.setVisibility(View.VISIBLE);
        }else{
        	mEmptyView.setVisibility(View.GONE);
        }
        
	}
	
	private void displayBtnUI(){
    	// 버튼 텍스트 색상
    	try {
			// On API 23 and later the theme-aware overload of ColorStateList.createFromXml is
			// used; older levels use the two-argument form.
			parser = getResources().getXml(R.drawable.bt_text_xml);
	    	if (Build.VERSION.SDK_INT < 23)
	    		colors = ColorStateList.createFromXml(this.getResources(), parser);
	    	else 	colors = ColorStateList.createFromXml(this.getResources(), parser, this.getTheme());
	    	
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
				parser = null;
			}
		}

    	// 리스트가 있을 때만 수정버튼 된다.
    	if(mAdapter.getCount() <= 0){
    		if (Build.VERSION.SDK_INT < 23)
    			mEditBtn.setTextColor(getResources().getColor(R.color.dimgray));
    		else mEditBtn.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
    		mEditBtn.setClickable(false);
    	}else{
    		mEditBtn.setTextColor(colors);
    		mEditBtn.setClickable(true);
    	}
    }
	
	/**
	 * Clears the selection and dismisses any progress dialog first, so both leftover checks and
	 * the deleting dialog end with each mode change. The mode is set on the adapter before the
	 * views are redrawn, so rows draw the arrow or the checkbox that matches.
	 */
	private void changeMode(int mode) {
		m_ListCheckIndex.clear();
		mMode = mode;
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}		
		
		mAdapter.setListMode(mMode);
		
		switch (mode) {
		case MODE_DEFAULT:
			mEditBtn.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.GONE);
			mDelBtn.setVisibility(View.GONE);
			mBtnSep.setVisibility(View.GONE);
			mSelectallLayout.setVisibility(View.GONE);
			if(mListView != null) mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mListView.invalidateViews();
			mCheckBoxAll.setChecked(false);
			// Recomputes the edit button state, because a delete may have just emptied the list.
			displayBtnUI();
			break;
		case MODE_DELETE:
			mEditBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.VISIBLE);
			mDelBtn.setVisibility(View.VISIBLE);
			mBtnSep.setVisibility(View.VISIBLE);
			mSelectallLayout.setVisibility(View.VISIBLE);
			if(mListView != null) {
				mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				// Unchecks every item on entering delete mode, so the checkboxes match the
				// just-cleared m_ListCheckIndex.
				for(int index = 0; index < mAdapter.getCount(); index++){
					CGpsLogListDTO mgsData = mAdapter.getItem(index);
					mgsData.setChecked(false);
				}
				mAdapter.notifyDataSetChanged();
			}
			mListView.invalidateViews();
			mCheckBoxAll.setChecked(false);
			// Zero checks on entry, so the delete button starts disabled.
			displayDelBtnUI(0);
			break;			
		}
	}
	
	/**
	 * Enables the delete button only when the list has rows and checkLength is above zero. For
	 * example, 3 rows with 0 checked gives grey and unclickable, and 3 rows with 2 checked gives
	 * colors and clickable. Callers pass a check count, or 1 when select-all only needs it
	 * enabled.
	 */
	private void displayDelBtnUI(int checkLength){
		if(mAdapter.getCount() <= 0){
    		if (Build.VERSION.SDK_INT < 23)
    			mDelBtn.setTextColor(getResources().getColor(R.color.dimgray));
    		else mDelBtn.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
    		mDelBtn.setClickable(false);
		}else{
			if(checkLength > 0){
				mDelBtn.setTextColor(colors);
				mDelBtn.setClickable(true);
			}else{
	    		if (Build.VERSION.SDK_INT < 23)
	    			mDelBtn.setTextColor(getResources().getColor(R.color.dimgray));
	    		else mDelBtn.setTextColor(getResources().getColor(R.color.dimgray, getTheme()));
	    		mDelBtn.setClickable(false);
			}
		}
	}
	
	private void deleteList(){
		String strMessage = getResources().getString(R.string.Logo_List_Delete); 
		// Uses the plural message when more than one row is checked, and the single-item message
		// for zero or one.
		if(m_ListCheckIndex.size() > 1){
			strMessage = getResources().getString(R.string.Logo_List_Delete_Selected);
		}
		
		CDailogChooseType deleteDialog = new CDailogChooseType(this, getResources().getString(R.string.DELETE),
				strMessage, getString(R.string.DELETE), false, 1);
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A selection of 1 in the confirmation dialog means delete; any other choice does
				// nothing.
				if (((CDailogChooseType) dialog).getSelect() == 1) {
					// 삭제하는 동안 프로그레스 다이얼로그 표시
					if (m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}
					// Shown during deletion; changeMode or DeleteRowDataTask.onPostExecute
					// dismisses it.
					m_ProgressDialog = new CProgress( m_Context, "",
							m_Context.getString(R.string.Common_Deleting));
					
					// When every row is checked, or select-all is on, all database data and the
					// whole shared list are wiped at once on the UI thread. Otherwise only the
					// checked rows are removed in the background. For example, 4 rows with 4
					// checked takes this path, and 4 rows with 2 checked runs DeleteRowDataTask.
					if((m_ListCheckIndex.size() >= mAdapter.getCount()) || mCheckBoxAll.isChecked()){
						CGPSDataDBManager gpsDateDbManger = new CGPSDataDBManager(m_Context);
						gpsDateDbManger.deleteAllData();
						gpsDateDbManger.release();
						
						CAppMain.getArrayListLogList().clear();
						
				        mAdapter.clear();
				        mAdapter.notifyDataSetChanged();
						
				        if(mAdapter.getCount() <= 0){
				        	mEmptyView.setVisibility(View.VISIBLE);
				        }else{
				        	mEmptyView.setVisibility(View.GONE);
				        }
						
						// 처음상태로 리턴
						changeMode(MODE_DEFAULT);
					}else{
						new DeleteRowDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		});
		
	}

	@Override
	public void onClickHandler(View view) {
		// Dispatches clicks by view id for cancel, the title area, the select-all layout, edit and
		// delete.
		switch (view.getId()) {
		case R.id.btn_cancel:
			changeMode(MODE_DEFAULT);
			break;
		case R.id.title_area:
			finish();
			break;
		case R.id.select_layout: 
			{
				// The select-all layout toggles its own checkbox. Unchecking clears every item,
				// and checking marks every item and records each position. For example, with 4
				// rows the map becomes {0:0, 1:1, 2:2, 3:3}.
				m_ListCheckIndex.clear();
				if(mCheckBoxAll.isChecked()){
					mCheckBoxAll.setChecked(false);
					
					for(int index = 0; index < mAdapter.getCount(); index++){
						CGpsLogListDTO mgsData = mAdapter.getItem(index);
						mgsData.setChecked(false);
					}
					mAdapter.notifyDataSetChanged();
					
					displayDelBtnUI(0);
				}else{
					mCheckBoxAll.setChecked(true);
				
					for(int index = 0; index < mAdapter.getCount(); index++){
						CGpsLogListDTO mgsData = mAdapter.getItem(index);
						mgsData.setChecked(true);

						m_ListCheckIndex.put(index, index);
					}
					mAdapter.notifyDataSetChanged();
					
					// Any positive count enables the delete button, so 1 is passed here.
					displayDelBtnUI(1);
				}
			}
			break;
		case R.id.btn_edit:
			if(mMode == MODE_DEFAULT)
				changeMode(MODE_DELETE);
			break;
		case R.id.btn_del:
			deleteList();
			break;
		}
	}
    
    private void setListViewDataBind() {
    	// A new adapter is filled from the shared list; after a row delete it is rebuilt from that
    	// list again, so the list stays the source of the rows.
    	mAdapter = new ActivityListAdapter(m_Context);
    	mAdapter.addAll(CAppMain.getArrayListLogList());        
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> inAdapter, View view, int position, long Id) {
				// Converts the ListView position to an adapter position using headerCount.
				CGpsLogListDTO gpsData = mAdapter.getItem(position - headerCount);
				
				int positionIndex = position - headerCount;
				
				// Ignores the click that comes right after a handled long click.
				if(isLongClick){
					isLongClick = false;
					return;
				}
	            if(mMode == MODE_DELETE) {
	            	// Toggles the row's checked flag and keeps m_ListCheckIndex in step with it,
	            	// then sets select-all once the count reaches the row count. For example, with
	            	// 3 rows, checking the third makes the size 3 and turns select-all on.
	            	if(gpsData.getChecked()){
	            		if(m_ListCheckIndex.containsKey(positionIndex)){
	                    	m_ListCheckIndex.remove(positionIndex);
	                    }
	            		gpsData.setChecked(false);;
	            	}else{
	            		if(!m_ListCheckIndex.containsKey(positionIndex)){
	            			m_ListCheckIndex.put(positionIndex, positionIndex);
	            		}
	            		gpsData.setChecked(true);
	            	}

	            	mAdapter.notifyDataSetChanged();
             
	            	int checkCount = m_ListCheckIndex.size();
	            	if(checkCount < mAdapter.getCount()){
	            		mCheckBoxAll.setChecked(false);
	            	}else if(checkCount >= mAdapter.getCount()){
	            		mCheckBoxAll.setChecked(true);
	            	}
	            	
	            	displayDelBtnUI(checkCount);
	            } else {
				    Intent intent = null;
				    // In default mode a tap opens the detail screen with the entry's index and
				    // phone number. It then sets the read flag on both the shared list entry and
				    // the adapter item, and redraws so the read icon shows.
				    intent = new Intent(CSettingsGPSLogList.this, CSettingsGPSLogListDetail.class);
				    intent.putExtra("EXTRA_NAME_LIST_ID", gpsData.getIndex());
				    intent.putExtra("EXTRA_NAME_NUMBER", gpsData.getmPhoneNumber());
				    CSettingsGPSLogList.this.startActivity(intent);
		        	
	            	CAppMain.getArrayListLogList().get(positionIndex).setM_IsRead(1);

	            	mAdapter.getItem(positionIndex).setM_IsRead(1);
	            	mAdapter.notifyDataSetChanged();
	            }
			}
		});
        
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			    // Long clicks act only in default mode. The pressed row becomes the only entry in
			    // m_ListCheckIndex, so DeleteRowDataTask removes exactly that row. The select
			    // dialog appears only when the row has a resolved name.
			    if (mMode == MODE_DEFAULT) {
			    	isLongClick = true;
			    	
					m_ListCheckIndex.clear();
					m_ListCheckIndex.put(position - headerCount, position - headerCount);

			        CGpsLogListDTO chatData = mAdapter.getItem(position - headerCount);
			        String name = chatData.getName();
			        
			        if (TextUtils.isEmpty(name) == false) {
			        	mSelectDialog = new CSelectDialog(CSettingsGPSLogList.this, name,
			        			new String[] {getString(R.string.CT_TOAST_CONTACT_DELETE)});
			        	mSelectDialog.show();
			        	mSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								int nSelect = ((CSelectDialog) dialog).getSelect();
								isLongClick = false;
								if (nSelect >= 0) {
									// 삭제
			        				mButtonDialog = new CDailogChooseType(CSettingsGPSLogList.this, getResources().getString(R.string.DELETE),
			        						getResources().getString(R.string.Messages_Chatting_Delete_Selected), getString(R.string.DELETE), false, 1);
			        				mButtonDialog.show();
			        				mButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											if (((CDailogChooseType) dialog).getSelect() == 1) {
												// Runs with execute(), unlike the thread-pool calls
												// elsewhere.
												new DeleteRowDataTask().execute();
											}
										}
									});
								}
							}
						});
			        }
			    }
				
				// Returning false lets the click event still fire; isLongClick makes the click
				// handler ignore it.
				return false;
			}
		});
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
        	
        	@Override
        	public void onScrollStateChanged(AbsListView view, int scrollState) {
        		// Each scroll state change starts a new name lookup for the rows now in view.
        		new SearchNameByNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	}
        	
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        		
			}
		});
    }
    
 // 핸드폰번호로 성명찾기
 	public void getSearchNameByNumber() {
 		// Called from SearchNameByNumberTask off the UI thread. It walks from the first visible
 		// position up to the adapter count, bounded by the shared list size. Each entry with a
 		// non-empty phone number is looked up through ContactsContract.PhoneLookup, and the first
 		// display name found is written into the entry. Query exceptions are swallowed.
 		Cursor cursor = null;
 		String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
 		
 		// Starting at the first visible row skips entries scrolled above it; rows below the screen
 		// are still included up to the adapter count.
 		int startIndex = mListView.getFirstVisiblePosition();
 		int endIndex = mAdapter.getCount();
 		
 		if (CAppMain.getArrayListLogList() != null && CAppMain.getArrayListLogList().size() > 0) {
 			for (int i = startIndex; i < endIndex && i < CAppMain.getArrayListLogList().size(); i++) {
 				CGpsLogListDTO item = CAppMain.getArrayListLogList().get(i);
 				if (item != null
 						&& item.getmPhoneNumber() != null
 						&& !item.getmPhoneNumber().equals("")) {
 					
 					Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
 							Uri.encode(item.getmPhoneNumber()));
 					
 					if (uri != null) {
 						try {
							cursor = m_Context.getContentResolver().query(uri, projection, null, null, null);
						} catch (Exception e) {}
 						
 						if (cursor != null) {
 							if(cursor.moveToFirst()){
 								String displayName = cursor.getString(0);
 								item.setName(displayName);
 							}
 							cursor.close();
 		 				}						
 					}
 				}
 			}
 		}
 	}
 	
 	/**
 	 * Returns the map's entries ordered by value, largest first. Keys and values are each sorted
 	 * in descending order, and for each value the first remaining key whose value has the same
 	 * string form is taken. Each matched entry is removed from passedMap, so the map passed in is
 	 * emptied. With m_ListCheckIndex = {0:0, 2:2, 5:5} the result is 5, 2, 0 in that order.
 	 */
 	public LinkedHashMap sortHashMapByValuesD(HashMap passedMap) {
        List mapKeys = new ArrayList(passedMap.keySet());
        List mapValues = new ArrayList(passedMap.values());
        Collections.sort(mapValues);
        Collections.sort(mapKeys);
 
        Collections.reverse(mapValues);
        Collections.reverse(mapKeys);
 
        LinkedHashMap sortedMap = new LinkedHashMap();
 
        Iterator valueIt = mapValues.iterator();
 
        while (valueIt.hasNext()) {
            Object val = valueIt.next();
            Iterator keyIt = mapKeys.iterator();
 
            while (keyIt.hasNext()) {
                Object key = keyIt.next();
                String comp1 = passedMap.get(key).toString();
                String comp2 = val.toString();
 
                if (comp1.equals(comp2)) {
                    passedMap.remove(key);
                    mapKeys.remove(key);
                    sortedMap.put((Integer) key, (Integer) val);
                    break;
                }
            }
        }
        return sortedMap;
    }
 	
	public class DeleteRowDataTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Sized before sorting, because sortHashMapByValuesD removes the entries from
			// m_ListCheckIndex.
			long [] deleteId = new long[m_ListCheckIndex.size()];
			
			int count = 0;
			// 큰 인덱스부터 삭제해야 남은 인덱스가 밀리지 않는다
	        HashMap<Integer, Integer> sortm_listCheckIndex = sortHashMapByValuesD(m_ListCheckIndex);
	        
			// Removing the highest position first keeps the lower positions pointing at their
			// intended entries. For example, with 0, 2 and 5 checked, entry 5 is removed, then 2,
			// then 0.
			for(Map.Entry<Integer,Integer> tmpMap: sortm_listCheckIndex.entrySet()){  
				CLogHelper.logd("order test", String.format("index : %d", tmpMap.getValue()));
				// The database index is read before the entry leaves the list, and it is later
				// used to delete the matching row.
				deleteId[count] = CAppMain.getArrayListLogList().get(tmpMap.getValue()).getIndex();
				// Casting to int calls remove(int index) rather than remove(Object).
				CAppMain.getArrayListLogList().remove((int)tmpMap.getValue());
				count++;
		    }
			
	        CGPSDataDBManager gpsDateDbManger = new CGPSDataDBManager(m_Context);
	        gpsDateDbManger.deleteData(deleteId);
	        gpsDateDbManger.release();

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
	        // Back on the UI thread, the adapter is rebuilt from the shrunken shared list, and
	        // changeMode returns the screen to default mode.
	        mAdapter.clear();
	        mAdapter.addAll(CAppMain.getArrayListLogList());
	        mAdapter.notifyDataSetChanged();
	        
			// 처음상태로 리턴
			changeMode(MODE_DEFAULT);
			
			// sms
			isSmsFull();
			
			if (m_ProgressDialog != null) {
				m_ProgressDialog.dismiss();
				m_ProgressDialog = null;
			}
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Looks names up on a background thread, then redraws the rows on the UI thread so the new
	 * names show.
	 */
	public class SearchNameByNumberTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			getSearchNameByNumber();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * ArrayAdapter built with resource 0, because getView inflates settings_gps_loglist_row
	 * itself. Its views are cached in a holder stored as the row's tag.
	 */
	class ActivityListAdapter extends ArrayAdapter<CGpsLogListDTO> {
	    private int mListMode;
	    private final Context mContext;
	    private final LayoutInflater mInflater;    
		
	    public ActivityListAdapter(Context context) {
	        super(context, 0);
	        mContext = context;
	        mInflater = LayoutInflater.from(mContext);
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View view = convertView;
	    	CGPSLogViewHolder gpsHolder;
	    	// Inflates a row only when there is no recycled view to reuse; the found child views
	    	// are kept in the tag for later reuse.
	    	if (view == null) {
	    		view = mInflater.inflate(R.layout.settings_gps_loglist_row, null);
	    		gpsHolder = new CGPSLogViewHolder();
	    		gpsHolder.mImgState = (ImageView) view.findViewById(R.id.img_state);
	    		gpsHolder.mName = (TextView) view.findViewById(R.id.gps_person_name);
	    		gpsHolder.mCount = (TextView) view.findViewById(R.id.gps_count);
	    		gpsHolder.mDate = (TextView) view.findViewById(R.id.date);
	    		gpsHolder.mInitIcon = (ImageView) view.findViewById(R.id.icon_right_arrow);
	    		gpsHolder.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
	    		gpsHolder.mCheckBox.setChecked(false);
	    		view.setTag(gpsHolder);
	    	} else {
	    		gpsHolder = (CGPSLogViewHolder) view.getTag();
	    	}
	    	
	        CGpsLogListDTO comData = getItem(position);
	        
	        String strName = comData.getName();
	        
	        // Entries with two or more messages show a first-to-last date range, and other entries
	        // show only the first date. Dates are read with the pattern yyyyMMddHHmmss. The name
	        // and the "(count)" text are blank when no name has been resolved.
	        if(comData.getMessageCount() >= 2) {
		        if(!TextUtils.isEmpty(comData.getName())) {
		        	String cvstrCount = String.format("(%d)", comData.getMessageCount());
	        	
		        	gpsHolder.mName.setText(strName);
		        	gpsHolder.mCount.setText(cvstrCount);
		        } else {
		        	gpsHolder.mName.setText("");
		        	gpsHolder.mCount.setText("");
		        }
		        if(!TextUtils.isEmpty(comData.getFirstDate()) && !TextUtils.isEmpty(comData.getLastDate())){
		        	String cvstrDate = String.format("%s %s ~ %s %s",
		        			CDateformat.getFormattedDate(comData.getFirstDate(),
		        					"yyyyMMddHHmmss",
		        					mContext),
		        					CDateformat.getFormattedTimeWidthSec(comData.getFirstDate(),
		        							"yyyyMMddHHmmss",
		        							mContext),
		        					CDateformat.getFormattedDate(comData.getLastDate(),
		        							"yyyyMMddHHmmss",
		        							mContext),
		        					CDateformat.getFormattedTimeWidthSec(comData.getLastDate(),
		        							"yyyyMMddHHmmss",
		        							mContext));
		        	
		        	gpsHolder.mDate.setText(cvstrDate);
		        } else {
		        	gpsHolder.mDate.setText("");
		        }
	        } else {
		        if(!TextUtils.isEmpty(comData.getName())){
		        	String cvstrCount = String.format("(%d)", comData.getMessageCount());
	        	
		        	gpsHolder.mName.setText(strName);
		        	gpsHolder.mCount.setText(cvstrCount);
		        } else {
		        	gpsHolder.mName.setText("");
		        	gpsHolder.mCount.setText("");
		        }
		        if(!TextUtils.isEmpty(comData.getFirstDate())){
		        	String cvstrDate = String.format("%s %s",
		        			CDateformat.getFormattedDate(comData.getFirstDate(),
		        					"yyyyMMddHHmmss",
		        					mContext),
		        					CDateformat.getFormattedTimeWidthSec(comData.getFirstDate(),
		        							"yyyyMMddHHmmss",
		        							mContext));
		        	
		        	gpsHolder.mDate.setText(cvstrDate);
		        } else {
		        	gpsHolder.mDate.setText("");
		        }
	        }
	        
            // The mode set through setListMode picks the arrow icon or the checkbox; in delete
            // mode the checkbox reflects the entry's checked flag.
            if(mListMode == MODE_DEFAULT){
            	gpsHolder.mInitIcon.setVisibility(View.VISIBLE);
            	gpsHolder.mCheckBox.setVisibility(View.GONE);
            }else{
            	gpsHolder.mInitIcon.setVisibility(View.GONE);
	        	gpsHolder.mCheckBox.setChecked(comData.getChecked());
	        	gpsHolder.mCheckBox.setVisibility(View.VISIBLE);
            }
            
            // Types 0, 1 and 2 choose the location, tracker or emergency icon set, and
            // getM_IsRead() equal to 1 picks the read variant of that set.
            if(comData.getType() == 0){
            	if(comData.getM_IsRead() == 1){
            		gpsHolder.mImgState.setImageResource(R.drawable.gps_location_icon_read);
            	}else{
            		gpsHolder.mImgState.setImageResource(R.drawable.gps_location_icon_unread);
            	}
            } else if(comData.getType() == 1){
            	if(comData.getM_IsRead() == 1){
            		gpsHolder.mImgState.setImageResource(R.drawable.gps_tracker_icon_read);
            	}else{
            		gpsHolder.mImgState.setImageResource(R.drawable.gps_tracker_icon_unread);
            	}
            }else if(comData.getType() == 2){
            	if(comData.getM_IsRead() == 1){
            		gpsHolder.mImgState.setImageResource(R.drawable.gps_emergency_icon_read);
            	}else{
            		gpsHolder.mImgState.setImageResource(R.drawable.gps_emergency_icon_unread);
            	}
            }
	        
	        return view;
	    }
	    
	    public void setListMode(int Mode) {
	    	mListMode = Mode;
	    }
	    
	    /**
	     * Cached child views of one row, so recycled rows skip findViewById.
	     */
	    private class CGPSLogViewHolder {
	    	private ImageView mImgState;
	    	private TextView mName;
	    	private TextView mCount;
	    	private TextView mDate;
	    	private ImageView mInitIcon;
	    	private CheckBox mCheckBox;
	    }
	}
	
    /**
     * Closes the screen on app finish or Bluetooth disconnect broadcasts
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context inContext, Intent inIntent) {
            CLogHelper.logi(TAG, "BrocastReceiver = "+ inIntent.getAction());

            // Both actions close the screen; any other action is only logged.
            if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")){
            	CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
            	finish();
            } else if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")){
            	CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
            	finish();
            } 
        }
    };
    
    private void registerReceiver(){
        // Register the broadcast receiver with the intent values to be matched
        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        
        Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
    }
    
    private void unregisterReceiver(){
        // Unregister the Receiver when not needed
        if(LocalReceiver != null) {
        	// The field is set to null after unregistering, so a second call skips it.
        	unregisterReceiver(LocalReceiver);
        	LocalReceiver = null;
        }
    }
}
