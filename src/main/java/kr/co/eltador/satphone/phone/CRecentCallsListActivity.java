/*
 * Shows the call log as a list filtered by one of four tabs (all, sent, received, missed), asking
 * a call log database adapter for a cursor and handing it to a cursor list adapter. updateArray is
 * the central refresh: it leaves delete mode, highlights the chosen tab, sets that tab's
 * empty-list text, queries the matching cursor, swaps it into the adapter and shows the edit
 * button only when rows exist. The edit button enters a multi-select delete mode; a confirmation
 * dialog then either wipes the whole log in one call (every row checked on the All tab) or copies
 * the checked rows into three parallel lists that a background AsyncTask deletes one by one before
 * refreshing. Tapping a row in normal mode opens a detail screen picked by the row's stored
 * location. The selected tab lives in a static field, so every instance shares it. A local
 * broadcast receiver closes the screen or refreshes it, and a contacts content observer clears the
 * adapter's cache.
 */
package kr.co.eltador.satphone.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CustomSwipeDetector;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.phone.adapter.CCalllog_ListCursorAdapter;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress5;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CRecentCallsListActivity extends CActivity {
	/**
	 * Delete mode is the pair mMode == MODE_PIC_MULTI and mAccess == ACCESS_DELETE; clearHandle
	 * sets both, while clearCancel and updateArray reset both to MODE_NORMAL and ACCESS_ALL.
	 */
	private static final int ACCESS_ALL = 0; // 전체
	private static final int ACCESS_DELETE = 2; // 삭제 엑세스 요청

	private static final int MODE_NORMAL = 0; // 일반 모드
	private static final int MODE_PIC_MULTI = 2; // 다중 선택

	// 전체 상태
	private static final int ALL_CALL_STATE = 0;
	// 발신 상태
	private static final int SENT_CALL_STATE = 1;
	// 수신 상태
	private static final int RECEIVED_CALL_STATE = 2;
	// 부재중 상태
	private static final int MISSED_CALL_STATE = 3;
	public static final int LOAD_CALLLOG = 4;

	private static final String TAG = "CRecentCallsListActivity";

	/**
	 * These are color resource ids, not colors; clearHandle and setActivatedDeleteOk resolve them
	 * through getResources().getColor.
	 */
	public static final int BUTTON_DISABLE_COLOR = R.color.dimgray;
	public static final int BUTTON_ENABLE_COLOR = R.color.white;

	/**
	 * Static, so every instance shares it; onCreate resets it to ALL_CALL_STATE. Item clicks send
	 * it as _calllog_state, and removeCalllog reads it to choose the delete query.
	 */
	public static int mCurrent_state = ALL_CALL_STATE;
	private static final int NOTI_TIME = 2000;

	private ListView m_listView = null;
	private CCalllogDBAdapter mCallLogDBAdapter = null;
	private CContactsDBAdapter mContactDBAdapter = null;
	/**
	 * Cursor from the latest updateArray, handed to the adapter through changeCursor;
	 * releaseResource closes it.
	 */
	private Cursor mCursor = null;
	private Button allCallsBtn, missedCallsBtn, recvCallsBtn, sentCallsBtn, btnEdit;
	private CheckBox mCheckBoxAll;
	private LinearLayout mLaySelectAll;
	private Button mBtnDelete, mBtnCancel;
	private View vEditSep, mVDeleteSep, mVCancelSep;
	private TextView mTxtNoList;
	private CDailogChooseType deleteDialog = null;
	private CSelectDialog Dialog = null;
	// 저장된 상태를 불러오기하기위한 변수.
	private int CurrentChoice = 0;
	/**
	 * Parallel lists: index i of each holds the call type, number and count of one checked row.
	 * deleteCurrentContact fills them before starting deleteAsyncTask, which reads them by the
	 * same index.
	 */
	private ArrayList<Integer> mTypelist;
	private ArrayList<String> mNumList;
	private ArrayList<String> mCountList;

	// Swipe용 클래스 생성
	private CustomSwipeDetector swipeDetector = null;

	/**
	 * Set only when the caller passes _calling_class "CComposeMessage"; when non-empty, item
	 * clicks forward it to the detail screen and skip the SIM index lookup.
	 */
	private String m_PickSingle;
	private CCalllog_ListCursorAdapter mAdapter;

	private Context mContext;
	private String m_strCallingClass;

	private int mMode = MODE_NORMAL;
	private int mAccess = ACCESS_ALL;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent intent = getIntent();
		// An empty or missing _calling_class leaves m_PickSingle null, which selects the normal
		// branch in mItemClickListener.
		m_strCallingClass = intent.getStringExtra("_calling_class");
		CLogHelper.logi(TAG, "onCreate() m_strCallingClass = " + m_strCallingClass);
		
		// 대화 내용 에서 호출
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			// 연락처 추가 (composemessage) 일 경우
			if (m_strCallingClass.equals("CComposeMessage") == true) {
				m_PickSingle = intent.getStringExtra("__contact_pick_single_req");
				CLogHelper.logi(TAG, "onCreate() m_PickSingle = " + m_PickSingle);
			}
		}

		setContentView(R.layout.recent_calls_list_main);

		vEditSep = findViewById(R.id.calllist_edit_sep);
		btnEdit = (Button) findViewById(R.id.recent_calls_btn_edit);
		allCallsBtn = (Button) findViewById(R.id.btn_calls_all);
		missedCallsBtn = (Button) findViewById(R.id.btn_calls_missed);
		recvCallsBtn = (Button) findViewById(R.id.btn_calls_received);
		sentCallsBtn = (Button) findViewById(R.id.btn_calls_sent);
		
		mLaySelectAll = (LinearLayout) findViewById(R.id.select_layout);
		mVDeleteSep = findViewById(R.id.call_edit_ok_sep);
		mBtnDelete = (Button) findViewById(R.id.call_edit_ok);
		mVCancelSep = findViewById(R.id.call_edit_cancel_sep);
		mBtnCancel = (Button) findViewById(R.id.call_edit_cancel);
		mCheckBoxAll = (CheckBox) findViewById(R.id.check_all);

		// Resetting mode and tab before the adapter is built means a previous instance's static
		// tab is not carried over.
		mMode = MODE_NORMAL;
		mAccess = ACCESS_ALL;
		setCurrentState(ALL_CALL_STATE);	// 전체 상태로.
		
		/** 모든 콜로그 어댑터 생성 **/
		mAdapter = new CCalllog_ListCursorAdapter(this, mCursor, null, mMode, mAccess);
		// The adapter reports whether every row is now checked; the header checkbox mirrors that,
		// and the delete button is enabled when at least one row is checked.
		mAdapter.setOnCallogAllCheckedChangeListener( new CCalllog_ListCursorAdapter.OnCallogAllCheckedChangeListener() {

			@Override
			public void onCallogAllCheckChanged(boolean value) {
				if (value) {
					mCheckBoxAll.setChecked(true);
				} else {
					mCheckBoxAll.setChecked(false);
				}
				setActivatedDeleteOk(mAdapter.isNotEmptyCheck());
			}
			
		});
		
		m_listView = (ListView) findViewById(R.id.recent_all_call_listview);

		// The detector acts as both touch and scroll listener; its mSwiping flag makes
		// mItemClickListener ignore taps made during a swipe.
		swipeDetector = new CustomSwipeDetector(this, m_listView, mAdapter);
		m_listView.setOnTouchListener(swipeDetector);

		// mCursor is still null here; the first real cursor arrives from updateArray in onResume.
		m_listView.setAdapter(mAdapter);
		m_listView.setOnItemClickListener(mItemClickListener);
		m_listView.setOnScrollListener(swipeDetector.makeScrollListener(mMode));

		mTxtNoList = (TextView) findViewById(R.id.recent_text_no_list);

		// Each of these actions is handled in LocalReceiver: three close the screen and the
		// refresh action requeries the current tab.
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_CHANGE_TAB_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("android.intent.action.ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL");

		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);

		// Opened once here and closed in releaseResource; every updateArray case queries it, and
		// onResume runs only after onCreate, so it is open before the first query.
		mCallLogDBAdapter = new CCalllogDBAdapter(this);
		if (mCallLogDBAdapter != null) {
			mCallLogDBAdapter.open();
		}
		
		// ContentResolver에 등록
		mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, m_ContactObserver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		CLogHelper.logf(TAG, "onResume()");

		super.onResume();
		
		// Swipe is disabled here only in delete mode, but updateArray, called next, switches back
		// to normal mode and re-enables it, so resuming always leaves delete mode.
		if (mMode == MODE_PIC_MULTI || mAccess == ACCESS_DELETE) {
			swipeDetector.setEnabled(false);
		}
		
		updateArray();
	}

	/**
	  *  CCalllog_ListCursorAdapter 에 몇번째 탭에 대한 정보와 현재 activity 를 초기화하고
	  *  query를 실행후 list를 초기화 시켜주는 함수.
	 **/
	private void updateArray() {
		// Any refresh (tab switch, resume, broadcast or finished delete) first drops delete mode
		// so the list is rebuilt in normal mode.
		if (mMode == MODE_PIC_MULTI) {
			mMode = MODE_NORMAL;
			swipeDetector.setEnabled(true);
		}

		if (mAccess == ACCESS_DELETE) {
			mAccess = ACCESS_ALL;
		}
		
		// Each case follows the same steps: record the tab, uncheck the header box, hide the
		// delete controls, highlight one tab button, set that tab's empty text and fetch its
		// cursor. An unknown state leaves mCursor unchanged.
		switch (getCurrentState()) {
		case ALL_CALL_STATE:
			// 전체
			setCurrentState(ALL_CALL_STATE);
			CurrentChoice = R.id.btn_calls_all;
			
			// Opening the All or Missed tab marks missed calls as seen; Sent and Received do not.
			sendMissedCallConfirm(); //부재중 통화 읽음 처리.
			
			if(mCheckBoxAll != null) {
				mCheckBoxAll.setChecked(false);
			}
			
			mLaySelectAll.setVisibility(View.GONE);
			mVDeleteSep.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mVCancelSep.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
			vEditSep.setVisibility(View.VISIBLE);

			allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
			recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);

			mTxtNoList.setText(getString(R.string.NO_RECENTS));

			mCursor = mCallLogDBAdapter.getAllCallLogItemsCursor();
			
			break;

		case SENT_CALL_STATE:
			// 발신
			setCurrentState(SENT_CALL_STATE);
			CurrentChoice = R.id.btn_calls_sent;
			
			if(mCheckBoxAll != null) {
				mCheckBoxAll.setChecked(false);
			}

			mLaySelectAll.setVisibility(View.GONE);
			mVDeleteSep.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mVCancelSep.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
			vEditSep.setVisibility(View.VISIBLE);

			allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
			missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);

			mTxtNoList.setText(getString(R.string.NO_SENT));

			mCursor = mCallLogDBAdapter.getSentCallLogItemsCursor();
			
			break;

		case RECEIVED_CALL_STATE:
			// 수신
			setCurrentState(RECEIVED_CALL_STATE);
			CurrentChoice = R.id.btn_calls_received;
			
			if(mCheckBoxAll != null) {
				mCheckBoxAll.setChecked(false);
			}

			mLaySelectAll.setVisibility(View.GONE);
			mVDeleteSep.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mVCancelSep.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
			vEditSep.setVisibility(View.VISIBLE);

			allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);
			sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			
			mTxtNoList.setText(getString(R.string.NO_RECV));

			mCursor = mCallLogDBAdapter.getRecvCallLogItemsCursor();
			
			break;

		case MISSED_CALL_STATE:
			// 부재중 통화
			setCurrentState(MISSED_CALL_STATE);
			CurrentChoice = R.id.btn_calls_missed;
			
			sendMissedCallConfirm(); //부재중 통화 읽음 처리.
			
			if(mCheckBoxAll != null) {
				mCheckBoxAll.setChecked(false);
			}
			
			mLaySelectAll.setVisibility(View.GONE);
			mVDeleteSep.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mVCancelSep.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
			vEditSep.setVisibility(View.VISIBLE);
			
			allCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			recvCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			sentCallsBtn.setBackgroundResource(R.drawable.list_menu0231_inert);
			missedCallsBtn.setBackgroundResource(R.drawable.list_menu0231_active);

			mTxtNoList.setText(getString(R.string.NO_MISSED));

			mCursor = mCallLogDBAdapter.getMissedCallLogItemsCursor();
			
			break;

		default:
			break;
		}

		// Mode and access go to the adapter before the cursor swap so new rows are bound in the
		// right mode. runOnUiThread runs the Runnable at once when already on the UI thread and
		// otherwise posts it.
		mAdapter.setModeAccess(mMode, mAccess);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.changeCursor(mCursor);
					mAdapter.notifyDataSetInvalidated();
				}
			}
		});

		// list가 있을시 편집버튼 표시
		if (mCursor != null && mCursor.getCount() > 0) {
			vEditSep.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			mTxtNoList.setVisibility(View.GONE);
		} else {
			vEditSep.setVisibility(View.INVISIBLE);
			btnEdit.setVisibility(View.INVISIBLE);
			mTxtNoList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		CLogHelper.logf(TAG, "onPause()");

		super.onPause();
		
		// Cancelling stops the delete loop before its next row; rows already removed stay removed,
		// and onCancelled then dismisses the progress dialog and refreshes the list.
		if(mDeleteAsyncTask != null) {
			mDeleteAsyncTask.cancel(true);
			mDeleteAsyncTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Resources are released before super.onDestroy.
		releaseResource();
		
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			// In delete mode Back only leaves that mode; otherwise it closes the screen. If the
			// normal path throws, finish is used instead.
			if (mMode == MODE_PIC_MULTI && mAccess == ACCESS_DELETE) {
				clearCancel();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			if (mMode == MODE_PIC_MULTI && mAccess == ACCESS_DELETE) {
				clearCancel();
			} else {
				super.finish();
			}
		}
	}

	/**
	 * Releases the contacts observer, cursor, both database adapters, dialogs, receiver and task
	 * reference. Each close is wrapped so one failure does not stop the rest, and nulling the
	 * fields lets the null checks skip anything already released.
	 */
	public void releaseResource() {
		CLogHelper.logi(TAG, "== releaseResource() ");
		
		// ContentResolver에 ContactObserver 해제
		if (m_ContactObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(m_ContactObserver);
			m_ContactObserver = null;
		}

		if (mCursor != null) {
			try {
				CLogHelper.logd(TAG,"Try Cursor.close();");
				mCursor.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage());
			}
			mCursor = null;
		}

		if (mCallLogDBAdapter != null) {
			try {
				CLogHelper.logd(TAG,"Try mCallLogDBAdapter.close();");
				mCallLogDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "CallLogDBAdapter Close Exception = " + e.getMessage());
			}
			mCallLogDBAdapter = null;
		}

		if (mContactDBAdapter != null) {
			try {
				CLogHelper.logd(TAG,"Try mContactDBAdapter.close();");
				mContactDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "CContactsDBAdapter Close Exception = " + e.getMessage());
			}
			mContactDBAdapter = null;
		}

		if (deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}

		if (Dialog != null) {
			Dialog.dismiss();
			Dialog = null;
		}
		
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}

		// The task was cancelled in onPause; only the reference is dropped here.
		if(mDeleteAsyncTask != null) {
			mDeleteAsyncTask = null;
		}

		mAdapter.destroy();
	}

	/**
	 * Reads the shared static tab value.
	 */
	public int getCurrentState() {
		return mCurrent_state;
	}

	protected void setCurrentState(int state) {
		mCurrent_state = state;
	}

	/** 버튼 클릭 이벤트 처리 **/
	@Override
	public void onClickHandler(View v) {
		// Dispatches by view id; the four tab cases share one pattern guarded by CurrentChoice.
		switch (v.getId()) {
			case R.id.title_area: {
				this.finish();
			} break;
			
			// Tapping the row or the box toggles based on the adapter's all-checked flag, not on
			// the checkbox's own checked state.
			case R.id.select_layout :
			case R.id.check_all: {
				showSetCheckedAll();
			} break;
			
			/* 편집 */
			case R.id.recent_calls_btn_edit :
				// Edit enters delete mode only when the screen is not already in it.
				if(mMode != MODE_PIC_MULTI && mAccess != ACCESS_DELETE) {
					CLogHelper.logv(TAG, "-onClick()= btn_calls_clear");
	
					clearHandle();
				}
				break;
				/* 취소 */
			case R.id.call_edit_cancel :
				clearCancel();
				break;
				/* 삭제확인 */
			case R.id.call_edit_ok :
				confirmDelete();
				break;
				
			case R.id.btn_calls_all: {
				// 전체(0)
				if (CurrentChoice != R.id.btn_calls_all) {
					CLogHelper.logv(TAG, "-onClick()= btn_calls_all");
					setCurrentState(ALL_CALL_STATE);
					CurrentChoice = R.id.btn_calls_all;
					updateArray();
				}
			}
				break;
			case R.id.btn_calls_sent: {
				// 발신(1)
				if (CurrentChoice != R.id.btn_calls_sent) {
					CLogHelper.logv(TAG, "-onClick()= btn_calls_sent");
					setCurrentState(SENT_CALL_STATE);
					CurrentChoice = R.id.btn_calls_sent;
					updateArray();
				}
			}
				break;
			case R.id.btn_calls_received: {
				// 수신(2)
				if (CurrentChoice != R.id.btn_calls_received) {
					CLogHelper.logv(TAG, "-onClick()= btn_calls_received");
					setCurrentState(RECEIVED_CALL_STATE);
					CurrentChoice = R.id.btn_calls_received;
					updateArray();
				}
			}
				break;
			case R.id.btn_calls_missed: {
				// 부재중(3)
				if (CurrentChoice != R.id.btn_calls_missed) {
					CLogHelper.logv(TAG, "-onClick()= btn_calls_missed");
					setCurrentState(MISSED_CALL_STATE);
					CurrentChoice = R.id.btn_calls_missed;
					updateArray();
				}
			}
				break;
		}
	}

	@SuppressWarnings("unused")
	private void addDataDB() {
		/** 첫 실행시에 디비를 1000개 새로 만들기. **/
		if (TwelveKeyDialer.isCallogfirst == false) {
			callCnt = -1;
			CLogHelper.logi(TAG, "CActivity.callCnt:" + callCnt);

			mCallLogDBAdapter = new CCalllogDBAdapter(this);
			if (mCallLogDBAdapter != null) {
				if (mCallLogDBAdapter.open()) {
					mCallLogDBAdapter.DeleteAllCallLog();

					for (int i = 0; i < 1000; i++) {
						callCnt++;
						CLogHelper.logi(TAG, "CActivity.callCnt(++):"
								+ callCnt);
						CCall_logDTO newCaller = new CCall_logDTO();
						newCaller.setName("TestName" + i);
						newCaller.setNumber("010123" + i);
						newCaller.setType(0);
						newCaller.setLocation(0);
						String callStartT = Long.toString(System
								.currentTimeMillis());
						newCaller.setFulltime(callStartT);
						newCaller.setUtcTime(callStartT);
						calling_number.add(callCnt, newCaller);
						CLogHelper.logd(TAG, "callCnt = " + callCnt
								+ "calling_number.add()"
								+ calling_number.get(callCnt).getNumber());
						mCallLogDBAdapter.insertdeleteCallLog(newCaller);
					}

					mCallLogDBAdapter.close();

					TwelveKeyDialer.isCallogfirst = true;
				}
			}
		}
	}

	/** 지울때는 clear 를 한다. 즉, list 가 보이는 상태 **/
	private void clearHandle() {
		// Enters delete mode: the delete controls appear and the edit button hides. Delete starts
		// disabled because nothing is checked yet; setModeAccess makes the adapter render rows for
		// selection.
		mMode = MODE_PIC_MULTI;
		mAccess = ACCESS_DELETE;
		swipeDetector.setEnabled(false);

		mLaySelectAll.setVisibility(View.VISIBLE);
		mVDeleteSep.setVisibility(View.VISIBLE);
		mBtnDelete.setVisibility(View.VISIBLE);
		mVCancelSep.setVisibility(View.VISIBLE);
		mBtnCancel.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		vEditSep.setVisibility(View.GONE);

		// DELETE OK 비활성
		mBtnDelete.setClickable(false);
		 
		// getColor(int) gained a theme-taking form at API 23 (M); older releases use the
		// one-argument call.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
		} else {
			mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
		}
		
		if(mCheckBoxAll != null) {
			mCheckBoxAll.setChecked(false);
		}

		mAdapter.setModeAccess(mMode, mAccess);

	}

	/**
	 * 취소버튼을 클릭했다. 즉, 이전 상태로 되돌린다. listview 는 BTN 이 보이는 상태의 acitivity 셋팅.
	 */
	private void clearCancel() {
		// Reverses clearHandle and also unchecks every row in the adapter. It runs from Cancel,
		// from Back in delete mode and after a confirmed delete.
		mMode = MODE_NORMAL;
		mAccess = ACCESS_ALL;
		swipeDetector.setEnabled(true);
		mAdapter.setCheckedAll(false);

		mLaySelectAll.setVisibility(View.GONE);
		mVDeleteSep.setVisibility(View.GONE);
		mBtnDelete.setVisibility(View.GONE);
		mVCancelSep.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		btnEdit.setVisibility(View.VISIBLE);
		vEditSep.setVisibility(View.VISIBLE);

		mAdapter.setModeAccess(mMode, mAccess);
	}

	/**
	 * 삭제리스트를 확인하는 다이얼로그 생성
	 */
	private void confirmDelete() {
		// An earlier dialog is dismissed before a new one replaces it, so one confirmation is open
		// at a time.
		if (deleteDialog != null) {
			deleteDialog.dismiss();
		}
		deleteDialog = new CDailogChooseType(this, getString(R.string.CL_DELETE_T), getString(R.string.CL_DELETE_MSG),
				getString(R.string.DELETE), false, 1);
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// The deletion runs from the dismiss listener whenever the dialog closes with
				// select == 1, the delete choice.
				int select = ((CDailogChooseType) arg0).getSelect();
				CLogHelper.logi(TAG, "CYesNoDialog onDismiss() select = "
						+ select);

				if (select == 1) {
					// 삭제
					deleteCurrentContact();
					clearCancel();
				}
			}
		});
	}

	public void deleteCurrentContact() {
		CLogHelper.logi(TAG, "deleteCurrentContact()");

		// 전체 선택한 경우
		if (mAdapter.isCheckedAll() && getCurrentState() == ALL_CALL_STATE) {

			mCallLogDBAdapter.DeleteAllCallLog();

			// 아이템 삭제후 관련 버튼 비활성, 모드와 함께 전환해주도록 함
			setActivatedDeleteOk(false);
			mAdapter.resetCheckedArrayList();
			
			makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_DELETED), NOTI_TIME, false, true);
			updateArray();
			isSmsFull(); // DB full 인지 확인
			return;
		}

		// 부분 선택
		mTypelist = new ArrayList<Integer>();
		mNumList = new ArrayList<String>();
		mCountList = new ArrayList<String>();

		// Only checked entries are copied; for example, five rows with the first and third checked
		// produce lists of size 2 holding those two rows' type, number and count.
		int listLen = mAdapter.getCheckItemArrayList().size();
		for(int i = 0; i < listLen; i++) {
			if (mAdapter.getCheckItemArrayList().get(i).getChecked()) {
				int _type = mAdapter.getCheckItemArrayList().get(i).getCalltype();
				String _callNum = mAdapter.getCheckItemArrayList().get(i).getCallnumber();
				String _callCount = mAdapter.getCheckItemArrayList().get(i).getCallCount();

				mTypelist.add(_type);
				mNumList.add(_callNum);
				mCountList.add(_callCount);
			}
		}
		
		// The thread pool executor runs the task alongside other AsyncTasks instead of on the
		// serial default; the Void arguments are ignored by doInBackground. The reference is kept
		// so onPause can cancel it.
		mDeleteAsyncTask = (deleteAsyncTask) new deleteAsyncTask().executeOnExecutor( 
				deleteAsyncTask.THREAD_POOL_EXECUTOR, new Void[] { (Void) null, (Void) null });
	}
	
	/**
	 * Shows a timed notice dialog for time (NOTI_TIME, 2000, here); its dismiss listener only
	 * logs.
	 */
	private void makeResultNotitMsg( CharSequence msg, int time, boolean needFinish, boolean isSuccess ) {
		CNotiDialog m_AlertDialog = new CNotiDialog( this, msg.toString(), time, isSuccess );
		m_AlertDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss( DialogInterface arg0 ) {
				CLogHelper.logd( TAG, "onDismiss() arg0 = " + arg0 );
			}
		} );

		m_AlertDialog.show();
	}
	
	/**
	 * Runs on the background thread from doInBackground. On the All tab a row is deleted by number
	 * and count; on the filtered tabs the row's call type is passed as well. The tab is read at
	 * deletion time, not when the task started.
	 */
	private void removeCalllog(int callType, String removeNumber, String callCount) {
		switch (getCurrentState()) {
		case ALL_CALL_STATE:
			mCallLogDBAdapter.DeleteCallLogItemByNumber(removeNumber, callCount);
			break;
		case SENT_CALL_STATE:
		case RECEIVED_CALL_STATE:
		case MISSED_CALL_STATE:
			mCallLogDBAdapter.DeleteCallLogItemByType(removeNumber, callCount, callType);
			break;
		}
	}

	/**
	 * Returns the contact's SIM index only when the stored location equals location; otherwise it
	 * returns null, including when no row id is found or the cursor read throws. A contacts
	 * adapter is opened on the first call and kept in mContactDBAdapter for releaseResource to close.
	 */
	private String getSimIndexFromContact(String name, String phoneNumber, int location) {
		String result = null;
		Cursor cursor = null;
		String str_simindex = null;
		
		if (mContactDBAdapter == null) {
			mContactDBAdapter = new CContactsDBAdapter(this);
			mContactDBAdapter.open();
		}
		
		// A missing or empty row id skips the lookup, and the method returns null.
		String strRowID = mContactDBAdapter.getRowIDByNumberAndLocation(name, phoneNumber, location);
		if(strRowID != null && strRowID.length() > 0) {
			int rowID = Integer.parseInt(strRowID);
			try {
				cursor = mContactDBAdapter.getRowInfoCursor(rowID);
				if (cursor != null) {
					// 1: 위치, 6: 이름, 2: SIM 인덱스
					int loc = cursor.getInt(1);
					if (loc == location) {
						result = cursor.getString(6);
						str_simindex = cursor.getString(2);
					}
					
					// Only str_simindex (column 2) is returned; result (column 6) is used for
					// logging only.
					CLogHelper.logd(TAG, "[getNameFromContact] result = " + result + " loc = "	+ loc + " location= " + location);
				}
			} catch (Exception e) {
				CLogHelper.loge(TAG, "[getNameFromContact] Cursor error && result is null");
			}

			// The cursor is closed outside the read's try block, so it is closed even when reading
			// a column throws.
			if( cursor != null ) {
				try {
					CLogHelper.logd(TAG,"Try Cursor.close();");
					cursor.close();
				} catch (Exception e) {
					CLogHelper.loge(TAG, "Cursor Close Exception = " + e.getMessage());
				}
			}
		}
		
		CLogHelper.logd(TAG, "[getNameFromContact] result = " + result + " location= " + location);
		
		return str_simindex;
	}

	/**
	 * Enabling sets the button clickable with BUTTON_ENABLE_COLOR text; disabling makes it
	 * unclickable with BUTTON_DISABLE_COLOR.
	 */
	private void setActivatedDeleteOk(boolean value) {
		if (value) {
			mBtnDelete.setClickable(true);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
			} else {
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
			}
		} else {
			mBtnDelete.setClickable(false);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
			} else {
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
			}
		}
	}

	/**
	 * Keeps adapter, header box and delete button in step: with two of five rows checked,
	 * isCheckedAll is false, so all rows get checked and delete is enabled.
	 */
	private void showSetCheckedAll() {
		if (mAdapter.isCheckedAll()) {
			mAdapter.setCheckedAll(false);
			mCheckBoxAll.setChecked(false);
			setActivatedDeleteOk(false);
		} else {
			mCheckBoxAll.setChecked(true);
			mAdapter.setCheckedAll(true);
			setActivatedDeleteOk(true);
		}
	}
	
	/**
	 * Three branches: ignore taps during a swipe, toggle the row in delete mode, or open the
	 * detail screen in normal mode.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			/* Swipe 중에는 클릭을 무시 */
			if (swipeDetector.mSwiping) {
				
			/* 다중삭제 모드(삭제모드.) */
			} else if (mMode == MODE_PIC_MULTI && mAccess == ACCESS_DELETE) {
				// The tapped row is toggled, and delete is enabled while at least one row stays
				// checked.
				mAdapter.setCheckedView(view);
				setActivatedDeleteOk(mAdapter.isNotEmptyCheck());
			
			/* 기본모드일때. 아이템 클릭활성(삭제모드해제) */
			} else {

				Intent intent = null;
				// Name (1), number (2) and location (6) are read by column index, while _id and
				// log_count are looked up by name; log_count is parsed to an int for
				// _calllog_iscount.
				Cursor cursor = mAdapter.getCursor();
				cursor.moveToPosition(position);

				int iIdx = cursor.getInt(cursor.getColumnIndex("_id"));
				String strName = cursor.getString(1);
				String strCnt = cursor.getString(cursor.getColumnIndex("log_count"));
				String strNumber = cursor.getString(2);
				int iLocation = cursor.getInt(6);

				// iIsname becomes 1 only when the stored name is non-empty and equals the name
				// that CDeviceSyncContacts finds for the number.
				int iIsname = 0;
				String searchName = null;

				if( strName != null && strName.equals("") == false) {
					searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(view.getContext(), strNumber);
					if(strName.equals(searchName)) {
						iIsname = 1;
					}
				}

				// In pick mode, location 0 opens CRecentCallsDetailList and location 1 opens
				// CRecentCallsDetailSimList without a SIM index lookup.
				if( m_PickSingle != null && m_PickSingle.length() > 0) {
					if( iLocation == 0 ) {
						intent = new Intent(CRecentCallsListActivity.this, CRecentCallsDetailList.class);
					} else if( iLocation == 1 ) {
						intent = new Intent(CRecentCallsListActivity.this, CRecentCallsDetailSimList.class);
					}

					intent.putExtra("_calling_class", "CRecentCallsListActivity");
					intent.putExtra("__contact_pick_single_req", m_PickSingle);
					intent.putExtra("_calllog_index", iIdx);
					intent.putExtra("_calllog_state", getCurrentState());
					intent.putExtra("_calllog_isname", iIsname);
					intent.putExtra("_calllog_fullname", strName);
					intent.putExtra("_calllog_number", strNumber);
					intent.putExtra("_calllog_iscount", Integer.parseInt(strCnt));

				} else {
					// Outside pick mode, a location 1 row opens the SIM list only when
					// getSimIndexFromContact finds an index; with null it falls back to the plain
					// detail list.
					if( iLocation == 0 ) {
						intent = new Intent(CRecentCallsListActivity.this, CRecentCallsDetailList.class);
					} else if( iLocation == 1 ) {
						intent = new Intent(CRecentCallsListActivity.this, CRecentCallsDetailSimList.class);
						String idx = getSimIndexFromContact(strName,strNumber,iLocation);
						if( idx != null ) {
							int iSimIndex = Integer.parseInt(idx);
							intent.putExtra("_calllog_simindex", iSimIndex);
						} else {
							intent = new Intent(CRecentCallsListActivity.this, CRecentCallsDetailList.class);
						}
					}

					intent.putExtra("_calling_class", "CRecentCallsListActivity");
					// The string "false" is sent as the pick-single extra when no pick request is
					// active.
					intent.putExtra("__contact_pick_single_req", "false");
					intent.putExtra("_calllog_index", iIdx);
					intent.putExtra("_calllog_state", getCurrentState());
					intent.putExtra("_calllog_isname", iIsname);
					intent.putExtra("_calllog_fullname", strName);
					intent.putExtra("_calllog_number", strNumber);
					intent.putExtra("_calllog_iscount", Integer.parseInt(strCnt));
				}
				
				if( intent != null ) {
					// Request code 1; the detail screen's result is handled in onActivityResult.
					startFullActivityForResult(intent, 1);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 상세보기에서 결과코드 1로 돌아오면 결과를 그대로 전달하고 종료. **/
		if( resultCode == 1 ) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 부재중 통화 확인처리.
	 */
	private void sendMissedCallConfirm() {
		// Clears the missed-call flag and count in "sat_pref"; commit writes synchronously, so the
		// preferences hold the new values before the broadcast goes out.
		SharedPreferences sPref = getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean("is_exist_missed_call", false);
		editor.putInt("missed_call_count", 0);
		editor.commit();
		
		// The broadcast is sent with sendBroadcast, not through the local receiver helper used in
		// onCreate.
		Intent intent = new Intent("_kr.co.eltador.app.ACTION_AP_MISSED_CALL_NOTIFICATION");
		intent.putExtra("is_exist_missed_call", false);
		sendBroadcast(intent);
	}

	// 앱 종료/탭 변경 시 종료하고, 콜로그 갱신 요청 시 listview 를 업데이트한다.
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent intent) {
			
			CLogHelper.logi(TAG, "BrocastReceiver = " + intent.getAction());
			
			// App finish, Bluetooth disconnect and tab change each close the screen; the refresh
			// action requeries the current tab without leaving it.
			if( intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_") 
					|| intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				finish();
			} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_CHANGE_TAB_")) {
				finish();
			} else if (intent.getAction().equals("android.intent.action.ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL")) {
				updateArray();
			}
		}
	};
	
	// 연락처 변경 시 어댑터 캐시 초기화
	ContentObserver m_ContactObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			mAdapter.initCacheMem();
			super.onChange(selfChange);
		}
	};

	/**
	 * Set by deleteCurrentContact; onPause cancels it, and onPause and releaseResource null it.
	 */
	private deleteAsyncTask mDeleteAsyncTask = null;
	
	/**
	  * 삭제를 비동기로 처리하기 위한 내부 클래스.
	 */
	private class deleteAsyncTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * Index of the next row to delete in the parallel lists; onPreExecute resets it to 0.
		 */
		private int count;
		
		/**
		 * Created with the task, so each deletion gets its own progress dialog.
		 */
		private CProgress5 progress = new CProgress5(CRecentCallsListActivity.this);
		
		@Override
		protected Void doInBackground(Void... params) {
			// Cancellation is checked before each row. Progress is published at counts 0, 50, 100
			// and so on; for 120 rows the dialog shows 0, 50 and 100, then onPostExecute sets 120.
			while(isCancelled() == false && count < mNumList.size()) {
				if (count % 50 == 0) {
					publishProgress(count);
				}
				
				removeCalllog(mTypelist.get(count), mNumList.get(count), mCountList.get(count));

				count++;
			}

			return null;
		}
		
		@Override
		protected void onCancelled() {
			// Called on the main thread instead of onPostExecute after cancel; it closes the
			// dialog and refreshes, but shows no notice and leaves the adapter's check list as it
			// is.
			progress.dismiss();
			updateArray();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Fills the bar to the full count before closing, then disables delete, clears the
			// adapter's checks, shows the deleted notice and requeries the tab.
			progress.setProgress(mNumList.size());
			progress.dismiss();

			// 아이템 삭제후 관련 버튼 비활성, 모드와 함께 전환해주도록 함
			setActivatedDeleteOk(false);
			mAdapter.resetCheckedArrayList();

			makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_DELETED), NOTI_TIME, false, true);
			updateArray();
			isSmsFull(); // DB full 인지 확인

			return;
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground; the maximum equals the number of
			// checked rows, and the dialog cannot be dismissed by the user while the task runs.
			count = 0;
			
			progress.setTitle(getString(R.string.CT_DELETE));
			progress.setMax(mNumList.size());
			progress.setCancelable(false);
			progress.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the row count published from doInBackground.
			progress.setProgress(values[0]);
		}
	}
}
