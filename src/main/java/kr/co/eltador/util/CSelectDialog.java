package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.custom.AutoResizeTextView;
import kr.co.eltador.satphone.R;

/**
 * @brief 1. 선택창 Dialog.
 * 1) 리스트아이템에 하나의 text를 표시하는 경우(1Line Type)
 * 2) 리스트아이템에 두개의 text를 표시하는 경우
 * 
 */
public class CSelectDialog extends Dialog {
	
	private Context mContext;

	private AutoResizeTextView mResizeTitle;
	private TextView mTitle = null;
	private ArrayList<String> m_ArrayList;
	private ArrayList<CSelectItem> m_CSelectItemArrayList;
	private ListView m_Listview;
	private ArrayAdapter<String> m_Adapter;
	private ArrayAdapter<CSelectItem> m_CSelectItemAdapter;
	/**
	 * Stays -1 until a row is clicked. Closing by back key or outside touch does not set it, so
	 * callers must treat -1 as no choice made.
	 */
	private int mSelect = -1;

	/**
	 * Set only by a click in the two-list mode and empty strings otherwise. Either may become null
	 * when the clicked row had no entry in that list.
	 */
	private String m_Str1 = "";
	private String m_Str2 = "";

	/**
	 * @brief 1. 다이얼로그창 생성자
	 * @param context
	 * @param title
	 * @param msg
	 *            1) 템플릿 : custom_dialog_select, custom_select_dialog_list_item
	 *            
	 *            2) title : 선택창의 타이틀명.
	 *            
	 *            (타이틀명이 필요없는 경우 null 로 입력하면 타이틀명 텍스트가 비워진다.)
	 *            
	 *            3) msg : 선택 아이템 리스트
	 *            
	 *            각각의 선택 아이템은 textview에 1개별로 1Line text로 표시한다.
	 *            (개별 아이템 textview에서 text내부 줄바꿈은 가능하다.)
	 *            
	 *            4) 아이템을 선택하면 창이 닫히고 getSelect()로 선택 인덱스를 얻는다.
	 */
	public CSelectDialog(Context context, String title, String... msg) {
		super(context);
		
		mContext = context;

		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Transparent window background so only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_select);

		mTitle = (TextView) findViewById(R.id.select_title);
		if (title != null && title.length() > 0) {
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
		} else {
			mTitle.setText("");
		}

		m_ArrayList = new ArrayList<String>();
		// A caller passing an explicit null array gets an empty list instead of an exception.
		if (msg != null) {
			int size = msg.length;
			for (int i = 0; i < size; i++) {
				m_ArrayList.add(msg[i]);
			}
		}

		m_Listview = (ListView) findViewById(R.id.select_list);
		// The resource id passed here is the same layout that getView inflates itself.
		m_Adapter = new CSelectItemAdapter(mContext, R.layout.custom_select_dialog_list_item, m_ArrayList);
		m_Listview.setAdapter(m_Adapter);
		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				// pos equals the index into msg, because msg is copied in order with no filtering.
				mSelect = pos;
				dismiss();
			}
		});
	}

	/**
	 * @brief 1. 다이얼로그창 생성자
	 * @param context
	 * @param type
	 *            사용하지 않는다.
	 * @param title
	 * @param msg
	 *            1) 템플릿 : custom_dialog_select_autoresize, custom_select_dialog_list_item
	 *            
	 *            2) title : 선택대화창의 타이틀명.
	 *            
	 *            (타이틀명이 필요없는 경우 null 로 입력하면 타이틀명 파트가 감추진다.)
	 *            (타이틀명은 한줄에 출력되도록 길이에 따라 폰트를 자동조절한다.)
	 *            
	 *            3) msg : 선택 아이템 리스트
	 *            
	 *            각각의 선택 아이템은 textview에 1개별 1단text로 표시한다.
	 *            (개별 아이템 textview에서 text내부 줄바꿈은 가능하다.)
	 *            
	 *            4) 아이템을 선택하면 창이 닫히고 getSelect()로 선택 인덱스를 얻는다.
	 */
	public CSelectDialog(Context context, int type, String title, String... msg) {
		super(context);
		
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.custom_dialog_select_autoresize);
		mResizeTitle = (AutoResizeTextView) findViewById(R.id.resize_select_title);
		if (title != null && title.length() > 0) {
			mResizeTitle.setText(title);
			mResizeTitle.setVisibility(View.VISIBLE);
		} else {
			mResizeTitle.setText("");
			// Removed from the layout when empty, so the list moves up instead of leaving a blank
			// title row.
			mResizeTitle.setVisibility(View.GONE);
		}
		
		m_ArrayList = new ArrayList<String>();
		if (msg != null) {
			int size = msg.length;
			for (int i = 0; i < size; i++) {
				m_ArrayList.add(msg[i]);
			}
		}
		
		m_Listview = (ListView) findViewById(R.id.select_list);
		m_Adapter = new CSelectItemAdapter(mContext, R.layout.custom_select_dialog_list_item, m_ArrayList);
		m_Listview.setAdapter(m_Adapter);
		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				mSelect = pos;
				dismiss();
			}
		});
	}
	
	/**
	 * @brief 1. 다이얼로그창 생성자
	 * @param context
	 * @param title
	 * @param mArray1
	 * @param mArray2
	 *            1) 템플릿 : custom_dialog_select, custom_dialog_select_list_item
	 *            
	 *            2) title : 선택창의 타이틀명.
	 *            
	 *            (타이틀명이 필요없는 경우 null 로 입력하면 타이틀명 파트가 감추진다.)
	 *            
	 *            3) 선택 아이템 2개 리스트 파라미터
	 *            
	 *            각각의 선택 아이템은 
	 *            같은 인덱스의 두 리스트 text를 2개 textview에 표시한다.
	 *            (개별 아이템 textview에서 text내부 개행은 가능하다.)
	 *            
	 *            리스트를 null로 넘기거나 길이가 짧아 값이 없는 경우 리스트 아이템에서 안보이는 처리된다.
	 *            
	 *            4) 아이템을 선택하면 창이 닫히고 getSelect(), getStr1(), getStr2()로 선택값을 얻는다.
	 */
	public CSelectDialog(Context context, String title, ArrayList<String> mArray1, ArrayList<String> mArray2) {
		super(context);
		
		mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_select);

		mTitle = (TextView) findViewById(R.id.select_title);
		if (title != null && title.length() > 0) {
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
		} else {
			mTitle.setVisibility(View.GONE);
		}

		m_CSelectItemArrayList = new ArrayList<CSelectItem>();
		int size = 0;
		int array1size = 0;
		int array2size = 0;
		if (mArray1 != null)
		{
			array1size = mArray1.size();
		}
		if (mArray2 != null)
		{
			array2size = mArray2.size();
		}
		// Row count is the longer list's length and the shorter side is padded with null. Example:
		// 3 entries and 1 entry give 3 rows, and rows 1 and 2 show only the first text.
		if (array1size > array2size)
		{
			size = array1size;
		}
		else
		{
			size = array2size;
		}
		for (int i = 0; i < size; i++) {
			String Str1 = null;
			String Str2 = null;
			if (mArray1 != null) {		
				if( i < array1size ){
					Str1 = mArray1.get(i);
				}
			}
			if (mArray2 != null) {
				if( i < array2size ){
					Str2 = mArray2.get(i);
				}
			}			
						
			// Every item gets index 1, so the clicked position, not m_Index, identifies the row.
			CSelectItem item = new CSelectItem(Str1, Str2, 1);
			m_CSelectItemArrayList.add(item);
		}
		
		m_Listview = (ListView) findViewById(R.id.select_list);
		m_CSelectItemAdapter = new CSelectItemsAdapter(mContext, R.layout.custom_dialog_select_list_item, m_CSelectItemArrayList);
		m_Listview.setAdapter(m_CSelectItemAdapter);
		
		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				mSelect = pos;
				// The click position indexes m_CSelectItemArrayList directly because the adapter
				// is backed by that same list, in the same order.
				CSelectItem item = m_CSelectItemArrayList.get(mSelect);
				m_Str1 = item.getStr1();
				m_Str2 = item.getStr2();
				dismiss();
			}
		});
	}

	/**
	 * 선택 리스트에서 선택한 항목의 인덱스를 반환한다.
	 * @return 선택 항목 인덱스
	 */
	public int getSelect() {
		return mSelect;
	}

	public String getStr1()
	{
		return m_Str1; 
	}
	
	public String getStr2()
	{
		return m_Str2; 
	}	
		
	/* Array Adapter 클래스 */
	class CSelectItemAdapter extends ArrayAdapter<String> {

		private ArrayList<String> m_Items;
		private Context m_context;

		public CSelectItemAdapter(Context context, int resourceID, ArrayList<String> item) {
			super(context, resourceID, item);
			m_Items = item;
			m_context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.custom_select_dialog_list_item, null);
			}

			// A null entry returns the view without binding it, while an empty string hides the
			// text view.
			String item = m_Items.get(position);
			if (item != null) {

				TextView tvItem = (TextView) v.findViewById(R.id.select_item);

				if (item != null && item.length() > 0) {
					tvItem.setVisibility(View.VISIBLE);
					tvItem.setText(item);
				} else {
					tvItem.setText("");
					tvItem.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}
	
	/**
	 * @brief
	 * 
	 *  dialog 선택리스트 하나의 아이템 구조체
	 */	
	class CSelectItem
	{
		private String m_Str1;
		private String m_Str2;
		int m_Index;
		
		CSelectItem(String Str1, String Str2, int Index)
		{
			m_Str1 = Str1;
			m_Str2 = Str2;
			m_Index = Index;
		}
		
		public String getStr1()
		{
			return m_Str1;
		}
		
		public String getStr2()
		{
			return m_Str2;
		}		
		
		public int getIndex()
		{
			return m_Index;
		}
	}
	
	/**
	 * @brief
	 * 
	 * ArrayAdapter 클래스 
	 *  
	 * 선택 아이템은 각각 2개의 TextView를 가진다.  
	 */		
	class CSelectItemsAdapter extends ArrayAdapter<CSelectItem> {

		private ArrayList<CSelectItem> m_Items;
		private Context m_context;

		public CSelectItemsAdapter(Context context, int resourceID, ArrayList<CSelectItem> item) {
			super(context, resourceID, item);
			m_Items = item;
			m_context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.custom_dialog_select_list_item, null);
			}

			CSelectItem item = m_Items.get(position);
			// Each text view is hidden when its string is null or empty, so a padded row shows
			// only the side that exists.
			if (item != null) {
				TextView tvItem1 = (TextView) v.findViewById(R.id.select_item1);
				if (item.getStr1() != null && item.getStr1().length() > 0) {
					tvItem1.setVisibility(View.VISIBLE);
					tvItem1.setText(item.getStr1());
				}
				else
				{
					tvItem1.setVisibility(View.GONE);
				}
				TextView tvItem2 = (TextView) v.findViewById(R.id.select_item2);
				if (item.getStr2() != null && item.getStr2().length() > 0) {
					tvItem2.setVisibility(View.VISIBLE);
					tvItem2.setText(item.getStr2());
				}	
				else
				{
					tvItem2.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}	
}
