/*
 * Binds rows of the info-message cursor to list rows and switches between a normal view with an
 * unread icon and an edit view with delete check boxes. Check state lives in one map of row ids
 * whose meaning flips with the select-all flag: with select-all off it holds checked rows, with it
 * on it holds rows left unchecked. Callers toggle ids through setChekcRowIndex and read the map
 * back, while both mode setters re-bind the visible rows. Date headers depend on the derived
 * columns that the provider's default query adds.
 */
package kr.co.eltador.satphone.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.HashMap;

import kr.co.eltador.app.custom.CInfoMessageViewHolder;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.Utility;

public class CInfoMessageListAdapter extends CursorAdapter {
	
	/**
	 * View.GONE means normal mode; any other value turns on edit mode in bindView.
	 */
	private int isEditType = View.GONE;
	private boolean isAllCheck = false;
	private Context m_Context = null;
	private String nowDate = "";
	/**
	 * Key and value are the same row _id; only key membership is ever read.
	 */
	private HashMap<BigInteger, BigInteger> m_DeleteInfoMsgItems = new HashMap<BigInteger, BigInteger>();
	private CompoundButton.OnCheckedChangeListener m_CheckChangeListener = null;
	/**
	 * Shared field: newView fills it for a fresh row and bindView reloads it from the row's tag,
	 * so each bind works on the holder of the view it was given.
	 */
	CInfoMessageViewHolder holder = null;
	
	@SuppressLint("NewApi")
	public CInfoMessageListAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		m_Context = context;
	}

	public CInfoMessageListAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		m_Context = context;
	}
	
	
	public void setIsEditType(int tmpIsEditType) 
	{
		this.isEditType = tmpIsEditType;
		notifyDataSetChanged();
	}
	
	public void setIsAllCheck(boolean tmpIsAllCheck) 
	{
		this.isAllCheck = tmpIsAllCheck;
		// Clearing is needed because the map's meaning inverts: ids recorded as checked would read
		// as unchecked once select-all is on, and the reverse.
		m_DeleteInfoMsgItems.clear();
		notifyDataSetChanged();
	}
	
	public void setChekcRowIndex(long tmp_Id)
	{
		// Toggles membership, so two calls with the same id leave the map as it was; unlike the
		// setters above, no re-bind is triggered.
		if(m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(tmp_Id)))
			m_DeleteInfoMsgItems.remove(BigInteger.valueOf(tmp_Id));
		else
			m_DeleteInfoMsgItems.put(BigInteger.valueOf(tmp_Id), BigInteger.valueOf(tmp_Id));
	}
	
	public HashMap<BigInteger, BigInteger> getCheckRowIndex() {
		// Returns the field itself, not a copy; read it together with the select-all flag to know
		// whether its ids are checked or excluded.
		return m_DeleteInfoMsgItems;
	}
	
	public void setInitCheckRowIndex() {
		m_DeleteInfoMsgItems.clear();
	}
	
	public void setCheckListener(CompoundButton.OnCheckedChangeListener tmpCheckListener)
	{
		m_CheckChangeListener = tmpCheckListener;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		LayoutInflater m_InfoMsgLayoutInflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing parent with attachToRoot false gives the row the parent's layout params without
		// adding it to the list.
		View v = m_InfoMsgLayoutInflater.inflate(R.layout.info_message_list_row, parent, false);
		
		holder = new CInfoMessageViewHolder();
	    holder.m_tvTitle = (TextView) v.findViewById(R.id.tv_name);
	    holder.m_tvMsg = (TextView) v.findViewById(R.id.tv_last_message);
		holder.m_tvTime =(TextView) v.findViewById(R.id.tv_time);
		holder.m_tvDateTitle = (TextView)v.findViewById(R.id.tv_date_title);
		holder.m_imgNew = (ImageView) v.findViewById(R.id.img_new);
		
		holder.m_chkDelete = (CheckBox) v.findViewById(R.id.chk_delete);
		 
		v.setTag(holder);
		
		
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if(cursor == null)
			return;
		
		long _id = cursor.getLong(cursor.getColumnIndex(CInfoMessageDBProvider.indexCol));
		holder = (CInfoMessageViewHolder) view.getTag();
		
		// tmpUpdateTimeStr and tempMaxDateCol exist only in the provider's default projection, so
		// the cursor must come from a query without a custom projection. formattedDate is then
		// given the converted string as yyyy-MM-dd HH:mm:ss and turns it into yyyy.MM.dd.
		String receiveDateStr = Utility.getUtcConvertToLocal(cursor.getString(cursor.getColumnIndex(CInfoMessageDBProvider.tmpUpdateTimeStr)));
		String updateDate = cursor.getString(cursor.getColumnIndex(CInfoMessageDBProvider.updateDateCol));
		// A row whose updateDate equals tempMaxDateCol is the newest of its calendar day, and with
		// rows sorted newest first it is the first row of that day's group.
		String updateDateMax = cursor.getString(cursor.getColumnIndex(CInfoMessageDBProvider.tempMaxDateCol));
		
		//받은 시간 (년/월/일)
		String getDateYYYYMMDD = CDateformat.formattedDate(receiveDateStr, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
		
		//날짜 타이틀을 달아야 하는지 아닌지...
		if(updateDateMax.equals(updateDate))
		{
			//같다면...
			if(cursor.isFirst())
				holder.m_tvDateTitle.setVisibility(View.GONE);
			else
			{
				// Example: rows A (day 2, newest), B (day 2) and C (day 1, newest). A is first, so
				// it gets no header. B is not its day's maximum, so it gets none either. C matches
				// its day's maximum and is not first, so it shows C's date.
				holder.m_tvDateTitle.setVisibility(View.VISIBLE);
				holder.m_tvDateTitle.setText(getDateYYYYMMDD);
			}
		}
		else
		{
			//다르다면...
			holder.m_tvDateTitle.setVisibility(View.GONE);
		}
		
		
		// The title shows the refId column (tpSnCol), and the time field shows only the yyyy.MM.dd
		// date.
		holder.m_tvTitle.setText(cursor.getString(cursor.getColumnIndex(CInfoMessageDBProvider.tpSnCol)));
		holder.m_tvMsg.setText(cursor.getString(cursor.getColumnIndex(CInfoMessageDBProvider.textCol)));
	    holder.m_tvTime.setText(getDateYYYYMMDD);
	    int isUnRead = cursor.getInt(cursor.getColumnIndex(CInfoMessageDBProvider.isUnReadCol));
	    
	    if(this.isEditType == View.GONE)
	    {
	    
			holder.m_imgNew.setVisibility(View.VISIBLE);
			holder.m_tvTime.setVisibility(View.VISIBLE);
			holder.m_chkDelete.setVisibility(View.GONE);
			
			// 0 is the column default; such rows get the new-message icon, and any other value
			// clears the image.
			if(isUnRead == 0)
				holder.m_imgNew.setImageResource(R.drawable.mess_icon2);
			else
				holder.m_imgNew.setImageBitmap(null);
	    }
	    else {
	    	// INVISIBLE rather than GONE keeps the layout space of the icon and time while the
	    	// check box is shown.
	    	holder.m_imgNew.setVisibility(View.INVISIBLE);
			holder.m_tvTime.setVisibility(View.INVISIBLE);
			holder.m_chkDelete.setVisibility(View.VISIBLE);
			
			// With select-all on, a row is checked unless its id is in the map; for example, a map
			// holding {5} leaves every row except 5 ticked.
			if(this.isAllCheck)
			{
				boolean isCheck = false;
				if(m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(_id)))
					isCheck = false;
				else
					isCheck = true;
				
				holder.m_chkDelete.setChecked(isCheck);
			}
			else if(!this.isAllCheck)
			{
				// With select-all off, only ids in the map are checked.
				boolean isCheck = false;
				if(m_DeleteInfoMsgItems.containsKey(BigInteger.valueOf(_id)))
					isCheck = true;
				else
					isCheck = false;
					
				holder.m_chkDelete.setChecked(isCheck);
			}
	    }
	    
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// CursorAdapter.changeCursor also closes the previous cursor.
		super.changeCursor(cursor);
	}
}
