/*
 * Shows the sent GPS log entries of one list, loading rows from a database cursor in pages of
 * fifty, from newest to oldest. initListView opens the cursor, marks the list read and reads the
 * newest page starting at the last row. Each pull-to-refresh runs RawDataSyncTask, which reads the
 * next older page from the same open cursor and puts it at the front of the displayed rows. The
 * cursor and the end-of-data flag are shared between the UI thread and that task. The task reads
 * them under a lock on the activity, and onDestroy closes the cursor under the same lock.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.PullToRefreshListView;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CGPSDataDBManager;
import kr.co.eltador.satphone.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsGPSLogListDetail extends CActivity {

	private PullToRefreshListView mListView;
	private TextView mEmptyView;
	/**
	 * Page size used both by the first load and by each refresh.
	 */
	private final int SELECT_LIMIT_COUNT = 50;
	/**
	 * Defaults to -1 when the launching intent has no list id.
	 */
	private long m_listId = -1;
	private String m_number = "";
	private TextView m_tvTitleName;
	private String m_titleName = "";
	public static final String EXTRA_NAME_LIST_ID = "EXTRA_NAME_LIST_ID";
	public static final String EXTRA_NAME_NUMBER = "EXTRA_NAME_NUMBER";

	CGPSDataDBManager gpsDateDbManger;

	/**
	 * Every row shown so far, oldest first; the adapter is always rebuilt from this list.
	 */
	ArrayList<CLogLisDetailtItem> m_ArrayListRowData = new ArrayList<CLogLisDetailtItem>();
	/**
	 * Scratch list for the page just read, also oldest first; it is cleared before each read.
	 */
	ArrayList<CLogLisDetailtItem> m_ArrayListRowDataBase = new ArrayList<CLogLisDetailtItem>();

	private ActivityListAdapter mAdapter;
	/**
	 * Set once the cursor has read its first row, meaning no older rows remain; after that a
	 * refresh reads nothing and the header is removed.
	 */
	private boolean m_IsFirst = false;

	/**
	 * 1 while the pull header is shown, 0 otherwise; list positions are offset by this value.
	 */
	private int headerCount = 0;

	/**
	 * Kept open between loads and left on the next older unread row, so each refresh continues
	 * where the previous read stopped.
	 */
	private Cursor m_MessageCursor = null;

	/**
	 * Back closes the screen directly.
	 */
	@Override
	public void onBackPressed() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_loglist_detail_main);

		registerReceiver();

		mEmptyView = (TextView) findViewById(R.id.empty_view);

		mListView = (PullToRefreshListView) findViewById(R.id.setting_gps_loglist);

		m_tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		m_listId = getIntent().getLongExtra(EXTRA_NAME_LIST_ID, -1);
		m_number = getIntent().getStringExtra(EXTRA_NAME_NUMBER);

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new RawDataSyncTask().execute(SELECT_LIMIT_COUNT);
			}
		});
		initListView();
	}

	@Override
	protected void onResume() {

		// Looked up on every resume, so a contact added or renamed meanwhile shows in the title.
		String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(CSettingsGPSLogListDetail.this,m_number);
		if (searchName != null && searchName.length() > 0) {
			m_titleName = searchName;
		} else {
			m_titleName = m_number; // 연락처에 없는 번호인 경우에만 번호 보이게 하기
		}
		m_tvTitleName.setText(m_titleName);

		super.onResume();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.title_area:
			finish();
			break;
		default:
			break;
		}
	}

	private void initListView() {
		m_IsFirst = false;
		gpsDateDbManger = new CGPSDataDBManager(this);
		m_MessageCursor = gpsDateDbManger.getDetailCursor(m_listId);
		gpsDateDbManger.updateListIsRead(m_listId); // 데이터 다 가져와서 읽음으로
													// 처리하기

		int i = 0;
		// Walks from the last row backwards and inserts each row at index 0, so the page ends up
		// oldest first. With 120 rows this loads rows 70 to 119 and leaves the cursor on row 69.
		if (m_MessageCursor.moveToLast()) {
			m_ArrayListRowDataBase.clear();

			for (int columnNamei = 0; columnNamei < m_MessageCursor
					.getColumnCount(); columnNamei++) {
				CLogHelper.logd(
						"column name test",
						String.format("index %d --- %s", columnNamei,
								m_MessageCursor.getColumnName(columnNamei)));
			}

			for (; i < SELECT_LIMIT_COUNT; i++) {

				CLogLisDetailtItem rowData = new CLogLisDetailtItem(
						m_MessageCursor.getString(m_MessageCursor
								.getColumnIndex("sendTimeLocal_Detail")),
						m_MessageCursor.getString(m_MessageCursor
								.getColumnIndex("message_Col")),
						m_MessageCursor.getInt(m_MessageCursor
								.getColumnIndex("isSendSuccess_Col")));
				m_ArrayListRowDataBase.add(0, rowData);

				// With exactly 50 rows the fiftieth read lands on the first row, so the flag is
				// set and no header is shown.
				if (m_MessageCursor.isFirst()) {
					m_IsFirst = true;
					break;
				}

				if (!m_MessageCursor.moveToPrevious())
					break;
			}
		}

		m_ArrayListRowData.clear();
		m_ArrayListRowData.addAll(0, m_ArrayListRowDataBase);

		mAdapter = new ActivityListAdapter(this);
		mAdapter.addAll(m_ArrayListRowData);

		// The header stays only when older rows remain to be pulled in.
		if (m_IsFirst || (m_MessageCursor.getCount() == 0)) // 처음이거나 전체 개수가 0이면 지움
		{
			headerCount = 0;
			mListView.customRemoveHeaderView();
		} else {
			headerCount = 1;
			mListView.customAddHeaderView();
		}

		mListView.setAdapter(mAdapter);
		// Scrolls to the newest row, shifted past the header; 50 rows plus a header selects
		// position 50.
		mListView.setSelection(mAdapter.getCount() - 1 + headerCount);
		mListView.setDeleteMode(false);

		if (mListView.getCount() <= 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Closed under the lock the refresh task reads in, after which its null check skips reading.
		synchronized (this) {
			if (m_MessageCursor != null) {
				m_MessageCursor.close();
				m_MessageCursor = null;
			}
		}

		gpsDateDbManger.release(); // 꼭 해줘야 함
		unregisterReceiver();
		super.onDestroy();
	}

	class ActivityListAdapter extends ArrayAdapter<CLogLisDetailtItem> {
		private final Context mContext;
		private final LayoutInflater mInflater;

		public ActivityListAdapter(Context context) {
			super(context, 0);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			CGPSLogDetailViewHolder gpsHolder;
			// A recycled row already carries its view holder in its tag, so views are looked up
			// only when a row is first inflated.
			if (view == null) {
				view = mInflater.inflate(R.layout.settings_gps_loglist_detail_row, null);
				gpsHolder = new CGPSLogDetailViewHolder();
				gpsHolder.mImgState = (ImageView) view
						.findViewById(R.id.img_state);
				gpsHolder.m_tvSendDate = (TextView) view
						.findViewById(R.id.gps_person_name);
				gpsHolder.m_tvMessage = (TextView) view
						.findViewById(R.id.date);
				view.setTag(gpsHolder);

			} else {
				gpsHolder = (CGPSLogDetailViewHolder) view.getTag();
			}

			CLogLisDetailtItem item = getItem(position);

			// The stored send time is parsed with the pattern yyyyMMddHHmmss and shown as the date
			// followed by the time with seconds.
			gpsHolder.m_tvSendDate
					.setText(String
							.format("%s %s",
									CDateformat.getFormattedDate(
											item.getM_SendDate(),
											"yyyyMMddHHmmss", mContext),
									CDateformat.getFormattedTimeWidthSec(
											item.getM_SendDate(),
											"yyyyMMddHHmmss", mContext)));
			gpsHolder.m_tvMessage.setText(item.getM_Message());

			// A status of 0 shows the success icon; any other value shows the failure icon.
			if (item.getM_IsSuccess() == 0) {
				gpsHolder.mImgState
						.setImageResource(R.drawable.gps_item_sending_success);
			} else {
				gpsHolder.mImgState
						.setImageResource(R.drawable.gps_item_sending_fail);
			}
			return view;
		}

		public void setListMode(int count) {

		}

		private class CGPSLogDetailViewHolder {
			private ImageView mImgState;
			private TextView m_tvSendDate;
			private TextView m_tvMessage;
		}

	}

	class CLogLisDetailtItem {

		String m_SendDate;
		String m_Message;
		int m_IsSuccess;

		CLogLisDetailtItem(String tmpSendDate, String tmpMessage,
				int tmpIsSuccess) {
			m_SendDate = tmpSendDate;
			m_Message = tmpMessage;
			m_IsSuccess = tmpIsSuccess;
		}

		public String getM_SendDate() {
			return m_SendDate;
		}

		public void setM_SendDate(String m_SendDate) {
			this.m_SendDate = m_SendDate;
		}

		public String getM_Message() {
			return m_Message;
		}

		public void setM_Message(String m_Message) {
			this.m_Message = m_Message;
		}

		public int getM_IsSuccess() {
			return m_IsSuccess;
		}

		public void setM_IsSuccess(int m_IsSuccess) {
			this.m_IsSuccess = m_IsSuccess;
		}
	}

	/**
	 * Either broadcast closes this screen.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				CSettingsGPSLogListDetail.this.finish();

			} else if (inIntent.getAction()
					.equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				CSettingsGPSLogListDetail.this.finish();
			}
		}
	};

	// 비동기 방식으로
	public class RawDataSyncTask extends
			AsyncTask<Integer, ArrayList<CSmsMessageChatListRowData>, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			int count = params[0];
			int i = 0;

			// Holds the same lock that onDestroy uses, so the cursor cannot be closed in the
			// middle of a read; a null cursor reads nothing.
			synchronized (CSettingsGPSLogListDetail.this) {
				if (m_MessageCursor != null) {
					// No older rows remain, so the task returns at once. onPostExecute still runs
					// and ends the refresh.
					if (m_IsFirst) {
						return null;
					}

					m_ArrayListRowDataBase.clear();

					// Continuing the 120-row example, the first refresh reads rows 20 to 69. The
					// second reads rows 0 to 19, reaches the first row and sets the flag.
					for (; i < count; i++) {

						CLogLisDetailtItem rowData = new CLogLisDetailtItem(
								m_MessageCursor.getString(m_MessageCursor
										.getColumnIndex("sendTimeLocal_Detail")),
								m_MessageCursor.getString(m_MessageCursor
										.getColumnIndex("message_Col")),
								m_MessageCursor.getInt(m_MessageCursor
										.getColumnIndex("isSendSuccess_Col")));
						m_ArrayListRowDataBase.add(0, rowData);

						if (m_MessageCursor.isFirst()) {
							m_IsFirst = true;
							break;
						}

						if (!m_MessageCursor.moveToPrevious())
							break;
					}
				}
			}

			try {
				// Holds the result back for 500 ms before onPostExecute runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (m_IsFirst) // 여기서 헤더 지워야 함
			{
				headerCount = 0;
				mListView.customRemoveHeaderView();
			}

			// Taken before the scratch list is cleared below.
			int tmpItemCount = m_ArrayListRowDataBase.size();

			// The older page goes in front of the rows already shown, and the adapter is then
			// refilled from the whole list.
			m_ArrayListRowData.addAll(0, m_ArrayListRowDataBase);

			mAdapter.clear();
			mAdapter.addAll(m_ArrayListRowData);
			mAdapter.notifyDataSetChanged();
			m_ArrayListRowDataBase.clear();

			mListView.onRefreshComplete();

			// Runs only after a full page. The selection moves to 48 while the header stays, or to
			// 49 if it was removed. It is posted, so it runs after the current update on the UI
			// thread.
			if (tmpItemCount >= SELECT_LIMIT_COUNT) {
				mListView.post(new Runnable() {
					public void run() {
						mListView.setSelection(SELECT_LIMIT_COUNT
								- (headerCount + 1));
					}
				});
			}
		}

		@Override
		protected void onProgressUpdate(
				ArrayList<CSmsMessageChatListRowData>... values) {
			super.onProgressUpdate(values);

		}
	}

	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	/**
	 * The field is cleared so a repeated call does nothing.
	 */
	private void unregisterReceiver() {
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

}
