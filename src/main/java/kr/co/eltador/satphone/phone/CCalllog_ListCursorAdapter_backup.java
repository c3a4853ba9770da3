/*
 * Fills call-log list rows from a cursor with a contact photo, a resolved name, a formatted
 * number, a call-type icon, a count, a time and a per-day date header, and keeps per-row check
 * state for a multi-select delete mode. The constructor works out the thumbnail size and the today
 * and yesterday labels, then refreshItem builds one unchecked entry per cursor row; changeCursor
 * rebuilds those entries. newView inflates a row, caches its child views in a holder stored as the
 * view tag, and registers its checkbox; bindView then fills that holder. Check state lives in
 * m_itemCheckedArrayList keyed by the _id column, row checkboxes write into it and report the
 * all-checked state to the listener, and setCheckedAll updates both the list and every registered
 * checkbox. destroy releases both lists, so it has to be the last call.
 */
package kr.co.eltador.satphone.phone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CPhoneNumberformat;

public class CCalllog_ListCursorAdapter_backup extends CursorAdapter {
	/**
	 * Kept alongside the superclass cursor so getNameNumber can read rows by position; the
	 * constructor and changeCursor update it.
	 */
	private Cursor mCursor;
	private Context mContext;
	/**
	 * Minimum size of the default photo drawable, used as the target size for every resized
	 * contact photo so photos match the placeholder.
	 */
	private int width = 0;
	private int height = 0;
	private int mMode;
	private int mAccess;
	/**
	 * Every checkbox inflated by newView, in creation order; it grows with each new row view and
	 * is emptied only by destroy.
	 */
	private ArrayList<CheckBox> mCheckBox;
	private static final int ACCESS_DELETE = 2;
	private static final int MODE_PIC_MULTI = 2;
	/**
	 * Display strings for the current day and the day before, fixed at construction; bindView
	 * compares each row's formatted date against them.
	 */
	private String today;
	private String yesterday;
	private final static int PHOTO_DEF = R.drawable.phonelist_details_button8;

	private OnCallogAllCheckedChangeListener m_onAllCheckedChangeListener;
	
	/**
	 * Never reassigned in the shown code, so bindView always takes its synchronous branch.
	 */
	private boolean useCursorAsyncTask = false;
	private cursorAsyncTask mCursorAsyncTask = null;
	
	public class SendCurosrDataList {
		public int _id = 0;
		public Cursor tmpCursor = null;
		View tmpView = null;
		CCalllogViewHolder tmpHolder = null;
	}

	public class ResultCursorDataList {
		int _id = 0;
		int _calltype = 0;
		String _callNumber = null;
		String _name = null;
		String _logCount = null;
		Bitmap _photoBitmap = null;
		String _strDate = null;
		String _strNowDate = null;
		boolean _isVisible = false;
		
		View _tmpView = null;
		CCalllogViewHolder _tmpHolder = null;
	}	
	
	// Holds the row's child views so findViewById() runs only once per row.
	private static class CCalllogViewHolder {
		private ImageView m_calllog_thumb;
		private TextView m_calllog_Name;
		private TextView m_calllog_Number;
		private TextView m_calllog_count;
		private TextView m_calllog_time;
		private TextView m_calllog_date;
		private ImageView m_calllog_info;
		private ImageView m_calllog_info_sep;
		private ImageView m_calllog_callType;
		private CheckBox m_callog_checkbox;
	}
	
	/**
	 * Shared across calls: newView and bindView each overwrite it with the holder of the row they
	 * are working on.
	 */
	CCalllogViewHolder mHolder = null;

	int m_nowViewIndex = -1; 
	int m_nowCount = 0;
	String m_PreIndexCar = "";
	boolean m_isScrollUp = true;
	
	public CCalllog_ListCursorAdapter_backup(Context context, Cursor cursor, LinearLayout EmptyLayout, int Mode, int Access) {
		super(context, cursor, false);
		mContext = context;
		mCursor = cursor;
		mMode = Mode;
		mAccess = Access;

		Log.d("Just","Just CCalllog_ListCursorAdapter \uc0dd\uc131");
		
		// The themed getDrawable overload exists only from Lollipop (API 21), so older releases
		// use the one-argument form.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {			
			width = mContext.getResources().getDrawable(R.drawable.phonelist_details_button8).getMinimumWidth();
			height = mContext.getResources().getDrawable(R.drawable.phonelist_details_button8).getMinimumHeight();
		} else {
			width = mContext.getResources().getDrawable(R.drawable.phonelist_details_button8, mContext.getTheme()).getMinimumWidth();
			height = mContext.getResources().getDrawable(R.drawable.phonelist_details_button8, mContext.getTheme()).getMinimumHeight();
		}
		
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added before the value is zero-padded into the
		// eight-digit yyyyMMdd string.
		int nMonth = c.get(Calendar.MONTH ) + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);

		String date = String.format(Locale.US, "%04d%02d%02d", nYear, nMonth, nDay);
		today = CDateformat.getFormattedDate(date, "yyyyMMdd", mContext);
		// go back one day
		c.add(Calendar.DAY_OF_MONTH, -1);
		// Calendar.add rolls over month and year boundaries, so the fields are read again after
		// stepping back a day.
		nYear = c.get(Calendar.YEAR);
		nMonth = c.get(Calendar.MONTH ) + 1;
		nDay = c.get(Calendar.DAY_OF_MONTH);
		
		date = String.format(Locale.US, "%04d%02d%02d", nYear, nMonth, nDay);
		yesterday = CDateformat.getFormattedDate(date, "yyyyMMdd", mContext);

		mCheckBox = new ArrayList<CheckBox>();
		// Builds the check list from the starting cursor so isChecked and setChecked work before
		// the first changeCursor.
		refreshItem(cursor);		
	}
	
	public void setOnCallogAllCheckedChangeListener(OnCallogAllCheckedChangeListener listener)
	{
		m_onAllCheckedChangeListener = listener;
	}
	
	public interface OnCallogAllCheckedChangeListener
	{
		void onCallogAllCheckChanged(boolean allChecked);
	}
	
	private class cursorAsyncTask extends AsyncTask<SendCurosrDataList, Void, ResultCursorDataList> {

		@Override
		protected ResultCursorDataList doInBackground(SendCurosrDataList... tmpSendCurosrDataList) {
			return null;
		}

		@Override
		protected void onPostExecute(ResultCursorDataList result) {
			setListViewLayout(result);
		}
	}
	
	/**
	 * Fills a row from a prepared result: the photo is resized to the placeholder size or falls
	 * back to the default, and name and number are set as given without formatting.
	 */
	private void setListViewLayout(ResultCursorDataList result) {
		int id = result._id;
		String callNumber = result._callNumber;
		String name = result._name;
		Bitmap photoBitmap = result._photoBitmap;
		View view = result._tmpView;
		CCalllogViewHolder holder = result._tmpHolder;
		
		view.setId(id);

		if (photoBitmap != null) {
			holder.m_calllog_thumb.setImageBitmap(CBitmap.resize(photoBitmap, width, height));
		} else {
			holder.m_calllog_thumb.setImageResource(PHOTO_DEF);
		}
		holder.m_calllog_Name.setText(name);
		holder.m_calllog_Number.setText(callNumber);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (cursor != null) {
			mHolder = (CCalllogViewHolder) view.getTag();
			
			// useCursorAsyncTask is false, so rows are always filled by the else branch below.
			if(useCursorAsyncTask) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				
				SendCurosrDataList mSendCurosrDataList = new SendCurosrDataList();
				mSendCurosrDataList._id = id;
				mSendCurosrDataList.tmpCursor = cursor;
				mSendCurosrDataList.tmpView = view;
				mSendCurosrDataList.tmpHolder = mHolder;
				mCursorAsyncTask = (cursorAsyncTask) new cursorAsyncTask().executeOnExecutor(cursorAsyncTask.THREAD_POOL_EXECUTOR, mSendCurosrDataList);
			} else {
				String strDate = null;
				String callNumber = null;
				int calltype = 0;
				String logCount = null;
				String name = null;
				
				final int id = cursor.getInt(cursor.getColumnIndex("_id"));
				strDate = cursor.getString(cursor.getColumnIndex("utc_fulltime"));
				// Columns 1, 2 and 5 are read by index as name, number and call type, so the
				// cursor's column order must match.
				callNumber = cursor.getString(2);
				calltype = cursor.getInt(5);
				logCount = cursor.getString(cursor.getColumnIndex("log_count"));
				name = cursor.getString(1);
				
				view.setId(id);

				InputStream input = null;
				// Only a non-empty number is looked up; otherwise input stays null and the default
				// thumbnail is shown.
				if (callNumber != null) {
					if (callNumber.length() > 0) {
						String contactId = CDeviceSyncContacts.instance().getSearchIDByNumber(mContext, callNumber);
						input = CDeviceSyncContacts.instance().personPhoto(mContext, contactId);
					}
				}

				if(input != null) {
					// The stream is closed right after decoding, and the decoded bitmap is
					// recycled once the resized copy has been set on the thumbnail.
					Bitmap mPicBitmap = BitmapFactory.decodeStream(input);
					try {
						input.close();
					} catch (IOException e) {
						Log.d("Just", "Just photo stream close failed");
					}

					if (mPicBitmap != null) {
						mHolder.m_calllog_thumb.setImageBitmap(CBitmap.resize(mPicBitmap, width, height));
					} else {
						mHolder.m_calllog_thumb.setImageResource(PHOTO_DEF);
					}
					if (mPicBitmap != null) {
						mPicBitmap.recycle();
					}
				} else {
					mHolder.m_calllog_thumb.setImageResource(PHOTO_DEF);
				}
				
				// A contact name found for the number takes over the displayed name; with no
				// match, the number formatted by keypadInput is shown as the name, and in the
				// stored-name branch a name equal to the CLIR_BLOCKED string is kept as it is.
				String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(mContext, callNumber);
				
				if (name != null) {
					if (searchName != null) {
						if (searchName != name) {
							name = searchName;
						} else if (!name.equals(mContext.getResources().getString(R.string.CLIR_BLOCKED))) {
							callNumber = CPhoneNumberformat.keypadInput(callNumber);
							name = callNumber;
						}
					} else { // searchName == null
						callNumber = CPhoneNumberformat.keypadInput(callNumber);
						name = callNumber;
					}
				} else { // name == null
					if (searchName != null) {
						if (searchName != name) {
							name = searchName;
						}
					} else {
						callNumber = CPhoneNumberformat.keypadInput(callNumber);
						name = callNumber;
					}
				}
				
				mHolder.m_calllog_Name.setText(name);
				mHolder.m_calllog_Number.setText(CPhoneNumberformat.keypadInput(callNumber));
				
				// Types 0, 1 and 2 each pick an icon, and type 2 also gets a different name color;
				// any other value leaves the icon and color from the row the view last showed.
				switch (calltype) {
				case 0:
					mHolder.m_calllog_Name.setTextColor(0xffeeeeee);
					mHolder.m_calllog_callType.setImageResource(R.drawable.ic_call_send);
					break;
				case 1:
					mHolder.m_calllog_Name.setTextColor(0xffeeeeee);
					mHolder.m_calllog_callType.setImageResource(R.drawable.ic_call_receive);
					break;
				case 2:
					mHolder.m_calllog_Name.setTextColor(0xffff0000);
					mHolder.m_calllog_callType.setImageResource(R.drawable.ic_call_missed);
					break;
				}

				// A log_count of 3 is shown as "(3)"; a null count is shown as "(null)".
				String convertCount = String.format("(%s)", logCount);
				mHolder.m_calllog_count.setText(convertCount);

				// Date-only string used both for the header text and for comparing this row's day
				// with the previous row's day.
				String strNowDate = CDateformat.getFormattedDate(strDate, "yyyyMMddHHmmss", mContext);

				mHolder.m_calllog_time.setText(CDateformat.getFormattedTime(strDate, "yyyyMMddHHmmss", mContext));

				// Show the date header only on the first row of each day.
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.getPosition() == 0) {
						mHolder.m_calllog_date.setVisibility(View.VISIBLE);
					} else {
						// Moves the shared cursor back one row to read the previous row's
						// timestamp, and formats it the same way so both strings compare as days.
						cursor.moveToPrevious();
						String strBeforeDate = cursor.getString(cursor.getColumnIndex("utc_fulltime"));
						strBeforeDate = CDateformat.getFormattedDate(strBeforeDate, "yyyyMMddHHmmss", mContext);

						if (strNowDate.equals(strBeforeDate)) {
							mHolder.m_calllog_date.setVisibility(View.GONE);
						} else {
							mHolder.m_calllog_date.setVisibility(View.VISIBLE);
						}
					}

					// Rows from the current day or the day before get the localized labels instead
					// of the formatted date.
					if (strNowDate.equals(today)) {
						mHolder.m_calllog_date.setText(R.string.today);
					} else if (strNowDate.equals(yesterday)) {
						mHolder.m_calllog_date.setText(R.string.yesterday);
					} else {
						mHolder.m_calllog_date.setText(strNowDate);
					}
				}

				mHolder.m_calllog_info.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
					}
				});

				// Checkboxes appear only when both mode and access select multi-pick delete;
				// setModeAccess changes show up on the next bindView.
				if (mMode == MODE_PIC_MULTI && mAccess == ACCESS_DELETE) {
					mHolder.m_callog_checkbox.setVisibility(View.VISIBLE);
					mHolder.m_calllog_info_sep.setVisibility(View.GONE);
					mHolder.m_calllog_info.setVisibility(View.GONE);

					mHolder.m_callog_checkbox.setEnabled(true);
					mHolder.m_callog_checkbox.setClickable(true);
					// The listener is replaced before the stored state is restored below, so
					// restoring it writes into this row's id and not into the id of the row a
					// recycled view showed before.
					mHolder.m_callog_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							setChecked(id, isChecked);
							
							// After each toggle the all-checked state is recomputed over the whole
							// list and passed to the listener, if one is set.
							boolean m_bIsChecked = (isCheckedAll()) ? true : false;
							
							if(m_onAllCheckedChangeListener != null)
								m_onAllCheckedChangeListener.onCallogAllCheckChanged(m_bIsChecked);
						}
					});

					if (isChecked(id)) {
						mHolder.m_callog_checkbox.setChecked(true);
					} else {
						mHolder.m_callog_checkbox.setChecked(false);
					}
				} else {
					mHolder.m_callog_checkbox.setVisibility(View.GONE);
					mHolder.m_calllog_info_sep.setVisibility(View.VISIBLE);
					mHolder.m_calllog_info.setVisibility(View.VISIBLE);

					mHolder.m_callog_checkbox.setClickable(false);
					// Removing the listener keeps a recycled view from writing check state while
					// checkboxes are hidden.
					mHolder.m_callog_checkbox.setOnCheckedChangeListener(null);
				}
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		mHolder = new CCalllogViewHolder();
		View v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.call_log_list_view, null);

		mHolder.m_calllog_thumb = (ImageView)v.findViewById(R.id.avatar);
		mHolder.m_calllog_Name = (TextView)v.findViewById(R.id.calllog_person_name);
		mHolder.m_calllog_count = (TextView)v.findViewById(R.id.calllog_count);
		mHolder.m_calllog_Number = (TextView)v.findViewById(R.id.calllog_number);
		mHolder.m_calllog_time = (TextView)v.findViewById(R.id.time);
		mHolder.m_calllog_date = (TextView)v.findViewById(R.id.list_date);
		mHolder.m_calllog_callType = (ImageView)v.findViewById(R.id.call_type);
		mHolder.m_calllog_info_sep = (ImageView)v.findViewById(R.id.imageView3);
		mHolder.m_calllog_info = (ImageView)v.findViewById(R.id.calllog_image_info);
		mHolder.m_callog_checkbox = (CheckBox)v.findViewById(R.id.check_item);
		// Registered so setCheckedAll can tick boxes on rows that are already inflated.
		mCheckBox.add((CheckBox) v.findViewById(R.id.check_item));

		// The holder travels as the view tag; bindView casts it back, so every row view must come
		// from newView.
		v.setTag(mHolder);
		return v;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);

		Log.d("Just","Just changeCursor()");
		
		mCursor = cursor;
		refreshItem(cursor);		
	}

	/**
	 * Rebuilds the checked list with every row unchecked. A null cursor returns before the reset,
	 * so the previous entries stay.
	 */
	public void refreshItem(Cursor cursor) {
		if (cursor != null) {
			resetCheckedArrayList();
			if (cursor.getCount() <= 0) {
				return;
			}
		} else {
			return;
		}

		int id = 0;
		String callNumber = null;
		
		// Walks every row from the first and appends one unchecked entry per row in cursor order,
		// so check state chosen earlier is lost whenever the cursor changes.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			callNumber = cursor.getString(2);

			CCheckedItem mCCheckedItem = new CCheckedItem(false, id, callNumber);
			m_itemCheckedArrayList.add(mCCheckedItem);

			cursor.moveToNext();
		}
	}

	public ArrayList<String> getNameNumber(int position) {
		// Returns a two-element list, name from column 1 then number from column 2, for the row at
		// position.
		ArrayList<String> getNameNumber = new ArrayList<String>();;
		String getName, getNumber;
		if (mCursor == null) {
			return null;
		}
		mCursor.moveToPosition(position);
		getName = mCursor.getString(1);
		getNumber = mCursor.getString(2);

		getNameNumber.add(getName);
		getNameNumber.add(getNumber);
		return getNameNumber;
	}

	public void setModeAccess(int Mode, int Access) {
		mMode = Mode;
		mAccess = Access;
	}

	// Check box
	private ArrayList<CCheckedItem> m_itemCheckedArrayList = new ArrayList<CCheckedItem>();

	public class CCheckedItem {
		boolean mIschecked;
		int mID;
		String mCallnumber = "";

		CCheckedItem(boolean checked, int id, String CallNumber) {
			mIschecked = checked;
			mID = id;
			mCallnumber = CallNumber;
		}

		public boolean getChecked() {
			return mIschecked;
		}

		public void setChecked(boolean checked) {
			mIschecked = checked;
		}

		public int getID() {
			return mID;
		}

		public void setID(int ID) {
			mID = ID;
		}

		public String getMCallnumber() {
			return mCallnumber;
		}

		public void setMCallnumber(String Callnumber) {
			mCallnumber = Callnumber;
		}

	}

	/**
	 * Linear scan by id; an id not in the list reads as unchecked, and with duplicate ids only the
	 * first entry counts.
	 */
	public boolean isChecked(int ID) {
		boolean bRet = false;

		int cnt = m_itemCheckedArrayList.size();

		for (int i = 0; i < cnt; i++) {
			CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);

			int mID = mCCheckedItem.getID();
			if (mID == ID) {
				bRet = mCCheckedItem.getChecked();
				break;
			}
		}
		return bRet;
	}

	/**
	 * Returns false when no entry has the id; otherwise updates only the first match.
	 */
	public boolean setChecked(int ID, boolean checked) {
		boolean bRet = false;

		int cnt = m_itemCheckedArrayList.size();

		for (int i = 0; i < cnt; i++) {
			CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);

			long mID = mCCheckedItem.getID();
			if (mID == ID) {
				m_itemCheckedArrayList.get(i).setChecked(checked);
				bRet = true;
				break;
			}
		}

		return bRet;
	}
	
	/**
	 * An empty list counts as all checked, since zero checked entries equals zero entries.
	 */
	public boolean isCheckedAll() {
		boolean bRet = false;
		
		int cnt = m_itemCheckedArrayList.size();
		
		int checkCnt =0;
		
		for (int i = 0; i < cnt; i++) {
			CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);
			if(mCCheckedItem.getChecked())
				checkCnt++;
		}
		
		if(cnt == checkCnt)
			bRet = true;
			
		return bRet;
	}

	/**
	 * The loop always ends with i equal to cnt, so this always returns true; ticking a registered
	 * checkbox whose listener is set also runs that listener.
	 */
	public boolean setCheckedAll(boolean checked) {
		boolean bRet = false;

		int cnt = m_itemCheckedArrayList.size();

		int i;
		for (i = 0; i < cnt; i++) {
			m_itemCheckedArrayList.get(i).setChecked(checked);
		}

		for (int j = 0; j < mCheckBox.size(); j++) {
			mCheckBox.get(j).setChecked(checked);
		}

		if (i == cnt) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Returns true on the first checked entry found, so an empty list gives false.
	 */
	public boolean isNotEmptyCheck() {
		boolean bRet = false;

		int cnt = m_itemCheckedArrayList.size();

		for (int i = 0; i < cnt; i++) {
			if (m_itemCheckedArrayList.get(i).getChecked()) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Toggles the row's checkbox; the change is recorded only if bindView gave that box a
	 * listener, which happens in delete mode.
	 */
	public void setCheckedView(View view) {
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_item);
		checkbox.setChecked(!checkbox.isChecked());
	}

	public void resetCheckedArrayList() {
		m_itemCheckedArrayList.clear();
	}

	/**
	 * Returns the adapter's own list, so callers that modify it change the adapter's check state.
	 */
	public ArrayList<CCheckedItem> getCheckItemArrayList() {
		return m_itemCheckedArrayList;
	}
	
	/**
	 * Both lists become null here, so any later refreshItem, changeCursor, newView or check method
	 * would fail on them.
	 */
	public void destroy() {
		if (mCheckBox != null) {
			mCheckBox.clear();
			mCheckBox = null;
		}
		
		if (m_itemCheckedArrayList != null) {
			m_itemCheckedArrayList.clear();
			m_itemCheckedArrayList = null;
		}
		
		if(useCursorAsyncTask) {
			if (mCursorAsyncTask != null) {
				mCursorAsyncTask.cancel(true);
				mCursorAsyncTask = null;
			}
		}
	}
}
