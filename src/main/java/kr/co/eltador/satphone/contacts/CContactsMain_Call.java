/*
 * Shows the device's contacts that have phone numbers in a searchable list, and depending on the
 * launching intent lets the user open a contact, pick one or several numbers to return to the
 * caller, or check contacts and delete them in the background. onCreate reads mode, access and
 * pick limit from the intent, builds the list adapter with no cursor yet, and starts ChildThread;
 * loadAllContacts then sends LOAD_DEVICE_CONTACTS to that thread, which opens the database, fills
 * m_Cursor and swaps it into the adapter on the UI thread. Each change to the search text runs the
 * adapter's filter, which gets its cursor from mFilterQueryProvider and then updates counts,
 * delete controls and the index bar. Picked numbers collect in m_DT_SelectedItemArrayList and go
 * back through setResult. A local broadcast of the end action finishes the activity through
 * m_Handler on the main looper.
 */
package kr.co.eltador.satphone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsCursorAdapter;
import kr.co.eltador.app.custom.CCustomIndexBar;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.app.custom.CustomMenu;
import kr.co.eltador.app.custom.CustomSwipeDetector;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.satphone.parceldata.DT_SelectedItem;
import kr.co.eltador.satphone.parceldata.DT_Write_PB;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CProgress5;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;
import kr.co.eltador.util.Utility;

/**
 * Mode (normal, single pick, multi pick) and access (all, read, write to phone, delete) are read
 * from the launching intent and together decide which buttons show, what a row tap does and
 * whether long press and swipe are active.
 */
public class CContactsMain_Call extends CActivity {

	private static final String TAG = CContactsMain.class.getName();

	Context	m_Context								= this;
	/**
	 * Serves as the list's touch and scroll listener; while its mSwiping flag is set, row clicks
	 * and long presses are ignored, and onResume disables it in pick and delete screens.
	 */
	private CustomSwipeDetector swipeDetector	= null;
	
	private LinearLayout				titleLayout	= null;
	private TextView				mTitleView		= null;
	
	private ListView					m_ListView						= null;
	private LinearLayout				m_LinearLayout					= null;
	private LinearLayout				m_EmptyView2					= null;
	
	private CSingleLineEditText	m_CEditTextView					= null;
	private LinearLayout		m_LayoutCheckAll				= null;
	private CheckBox				m_CheckAll						= null;
	private Cursor					m_Cursor						= null;
	/**
	 * Numbers picked so far, each tied to a contact row id; it is returned to the caller under a
	 * result extra, and deleteCheckedItem removes entries from it by row id.
	 */
	private ArrayList<DT_SelectedItem> m_DT_SelectedItemArrayList	= new ArrayList<DT_SelectedItem>();

	private ImageButton		m_PlusButton					= null;
	
	private Button						m_btnSelectOk					= null;
	private View						viewSelectOkSep					= null;
	private Button						m_btnSelectCancel				= null;
	private View						viewSelectCancelSep				= null;

	private View						viewEditSep						= null;
	private Button						m_btnEdit						= null;

	private CContactsCursorAdapter m_Adapter						= null;
	private CContactsDBAdapter m_CContactsDBAdapter				= null;

	private CProgress						m_ProgressDialog				= null;

	/**
	 * Class name passed by the launcher under "_calling_class"; "OutgoingCallActivity" hides the
	 * title text and sets isCContactsMainCAll.
	 */
	private String m_strCallingClass							= null;
	private String m_ExtraNumber								= null;
	
	private int m_Mode											= MODE_NORMAL;
	/**
	 * Upper bound on m_DT_SelectedItemArrayList in pick modes, taken from "__contact_multi_max"
	 * and falling back to MODE_PIC_MULTI_MAX (10) when the extra is absent.
	 */
	private int m_Mode_Multi_Max								= 10;

	public static final int BT_CONNECTED						= 0;
	public static final int BT_DISCONNECTED						= 1;
	public static final int BT_SIM_TO_PHONE_SELECT_PB			= 2;
	public static final int BT_SIM_TO_PHONE_READ_PB				= 3;
	public static final int BT_SIM_TO_PHONE_DELETE_PB			= 4;
	public static final int BT_SIM_TO_PHONE_WRITE_PB			= 5;
	public static final int BT_SIM_TO_PHONE_START				= 10;
	public static final int BT_PHONE_TO_SIM_SAVE_REQ			= 11;
	public static final int BT_PHONE_TO_SIM_SAVE_COMPLETE		= 12;
	public static final int CT_COPY_COMPLETE					= 22;

	public static final int BUTTON_DISABLE_COLOR				= R.color.dimgray;
	public static final int BUTTON_ENABLE_COLOR					= R.color.white;
	
	public static final int CT_PIN_CHECK						= 50;
	public static final int CT_PUK_CHECK						= 51;
	public static final int CT_SIM_BLOCKED						= 52;
	public static final int CT_INIT_DEFAULT						= 53;
	public static final int CT_NOT_INSERT_SIM					= 54;

	public static final int EXIT_NEW_PAGE						= 60;
	public static final int LOAD_CONTACTS						= 70;
	public static final int LOAD_DEVICE_CONTACTS				= 15;
	
	/**
	 * Static so other classes can read it; set in onCreate when the launcher is
	 * OutgoingCallActivity and cleared in onDestroy, so it is true only while such an instance
	 * exists.
	 */
	public static  boolean	isCContactsMainCAll					= false;
	
	public static final int MSG_ACTION_SATREADY_RESP			= 200;
	
	public static final int MSG_ACTION_ACAP_EXEC				= 201;
	public static final int MSG_ACTION_ACAP_RESP				= 202;
	
	public static final int MSG_ACTION_GGMM_GET					= 203;
	public static final int MSG_ACTION_GGMM_RESP				= 204;
	
	public static final int MSG_ACTION_CPIN_EXEC				= 205;
	public static final int MSG_ACTION_CPIN_RESP				= 206;
	
	public static final int MSG_ACTION_CXXCID_GET				= 207;
	public static final int MSG_ACTION_CXXCID_RESP				= 208;
	
	// GPS
	public static final int MSG_ACTION_GPSLOCAL_SET				= 209;
	public static final int MSG_ACTION_GPSLOCAL_NOTI			= 210;
	
	public static final int MSG_ACTION_CREG_EXEC				= 211;
	public static final int MSG_ACTION_CREG_RESP				= 212;
	
	public static final int MSG_ACTION_CIND_EXEC				= 213;	
	public static final int MSG_ACTION_CIND_RESP				= 214;
	
	public static final int MSG_ACTION_CREG_GET					= 215;
	public static final int MSG_ACTION_CREG_GET_RESP			= 216;
	
	public static final int MSG_ACTION_GPSFIXREQ_EXEC			= 217;
	public static final int MSG_ACTION_GPSFIXREQ_RESP			= 218;
	
	public static final int MSG_ACTION_CRES_EXEC				= 223;
	public static final int MSG_ACTION_CRES_RESP				= 224;
	
	public static final int MSG_ACTION_GIMI_GET					= 221;
	public static final int MSG_ACTION_GIMI_RESP				= 222;
	
	public static final int MSG_ACTION_CSCA_GET					= 225;
	public static final int MSG_ACTION_CSCA_RESP				= 226;
	
	public static final int MSG_ACTION_CECI_GET					= 227;
	public static final int MSG_ACTION_CECI_RESP				= 228;
	
	public static final int MSG_ACTION_CSCB_GET					= 229;
	public static final int MSG_ACTION_CSCB_RESP				= 230;
	
	public static final int MSG_ACTION_SMSF_SET					= 231;
	public static final int MSG_ACTION_SMSF_NOTI				= 232;
	
	public static final int MSG_ACTION_CNMI_SET					= 233;
	public static final int MSG_ACTION_CNMI_NOTI				= 234;
	
	public static final int MSG_ACTION_CVLC_GET					= 235;
	public static final int MSG_ACTION_CVLC_RESP				= 236;
	public static final int MSG_ACTION_GGMR_GET					= 237;
	public static final int MSG_ACTION_GGMR_RESP				= 238;
	public static final int MSG_ACTION_CBCS_GET					= 239;
	public static final int MSG_ACTION_CBCS_RESP				= 240;
	
	
	public static final int MSG_ACTION_CPBS_GET					= 241;
	public static final int MSG_ACTION_CPBS_RESP				= 242;
	
	public static final int MSG_ACTION_CPBR_GET					= 243;
	public static final int MSG_ACTION_CPBR_RESP				= 244;
	
	public static final int MSG_ACTION_GLSIM_GET				= 245;
	public static final int MSG_ACTION_GLSIM_RESP				= 246;
	
	public static final int MSG_ACTION_CGCONNECT_GET			= 247;
	public static final int MSG_ACTION_CGCONNECT_RESP			= 248;
	public static final int MSG_ACTION_CGCONNECT				= 252;
	
	public static final int MSG_ACTION_RINFO_GET				= 249;
	public static final int MSG_ACTION_RINFO_RESP				= 250;
	
	public static final int MSG_ACTION_CLCC						= 96;
	public static final int MSG_ACTION_CLCC_GET					= 251;
	
	public static final int MSG_ACTION_CSQ						= 80;
	
	public static final int MSG_ACTION_SOSNUM_GET				= 252;
	public static final int MSG_ACTION_SOSNUM_RESP				= 253;
	
	public static final int MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING = 501;
	
	public static final int MSG_CONTACTSMAIN_ACTIVITY_END			= 601;

	/**
	 * Returns the mode read from "__contact_mode" in onCreate, one of the MODE_ values below.
	 */
	public int getMode(){
		CLogHelper.logd(TAG, "getMode() m_Mode = " + m_Mode);
		return m_Mode;
	}
	
	/**
	 * Values of "__contact_mode": 0 opens contacts on tap, 1 returns one number and finishes, 2
	 * toggles checks until the OK button is pressed.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_PIC_SINGLE = 1;
	private static final int MODE_PIC_MULTI = 2;
	private static final int MODE_PIC_MULTI_MAX = 10;	
	
	/**
	 * Values of "__contact_access"; they are matched exactly, so any other value takes the default
	 * branches of the switches in the click handler and setContactsMode.
	 */
	private static final int ACCESS_ALL = 0;
	private static final int ACCESS_READ = 1;
	private static final int ACCESS_WRITE_PHONE = 3;
	private static final int ACCESS_DELETE = 6;
	
	private int m_Access = ACCESS_ALL;
	
	/**
	 * Returns the access value read from "__contact_access" in onCreate.
	 */
	public int getAccess(){
		CLogHelper.logd(TAG, "getAccess() m_Access = " + m_Access);
		return m_Access;
	}
	
	/**
	 * Static flag that is true while copySIMtoPhoneStart is storing records; while it is set,
	 * unregiReceiver returns without unregistering m_BroadcastReceiver.
	 */
	private static boolean sim_reading						= false;
	/**
	 * Written on ChildThread and read on the main thread in loadAllContacts, so volatile makes the
	 * new handler visible to the polling runnable.
	 */
	private volatile Handler m_ChildHandler					= null; 
	private BroadcastReceiver m_BroadcastReceiver	= null;
	
	/**
	 * Display time in milliseconds passed to makeResultNotitMsg for every notice in this screen.
	 */
	private static final int NOTI_TIME		= 2000;
	public static final int IMAGEBUTTON_ALL		= 0;
	public static final int IMAGEBUTTON_PHONE		= 1;
	public static final int IMAGEBUTTON_SIM		= 2;

	

	/**
	 * Holds the running bulk delete so onPause can cancel it; set by deleteContact.
	 */
	private deleteAsyncTask mDeleteAsyncTask = null;
	
	private boolean isWholeData = true; //true : 전체 주소록 표시, false : 검색된 주소록 표시
	
	private CCustomIndexBar indexbar = null;
	private TextView mTvIndexText;
	private TextView mTvtTitleIndexCount;
	/**
	 * Blocks a second launch of the delete screen from quick repeated taps on the edit button;
	 * onResume clears it when this screen comes back.
	 */
	private boolean isEditButtonClick = false;

	/**
	 * Order matters: the adapter must exist before loadAllContacts posts its runnable, and the
	 * child thread must be started before that runnable can stop reposting itself.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contacts_main);
		sim_reading = false;

		// A broadcast of this action makes m_Receiver post MSG_CONTACTSMAIN_ACTIVITY_END, which
		// finishes this activity on the main thread.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.ACTION_CCONTACTS_MAIN_CALL_END");
			Utility.registerLocalReceiver(this, m_Receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent callIntent = getIntent();
		m_strCallingClass = callIntent.getStringExtra("_calling_class");
		// Mode, pick limit and access fall back to normal, 10 and all when the extras are missing.
		m_Mode = callIntent.getIntExtra("__contact_mode", MODE_NORMAL);
		m_Mode_Multi_Max = callIntent.getIntExtra("__contact_multi_max", MODE_PIC_MULTI_MAX);
		m_Access = callIntent.getIntExtra("__contact_access", ACCESS_ALL);
		
		// Optional number carried to CEditPage when a contact is opened for writing, so the editor
		// can receive it.
		m_ExtraNumber = callIntent.getStringExtra("__req_number");
		
		titleLayout= (LinearLayout) findViewById(R.id.title_area);
		
		mTitleView = (TextView) findViewById(R.id.ct_title);
		
		if(m_strCallingClass != null && m_strCallingClass.length() > 0) {
			if(m_strCallingClass.equals("OutgoingCallActivity")) {
				isCContactsMainCAll = true;
				mTitleView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
			}
			// The list is created at field initialization, so this branch runs only if it was set
			// to null.
			if(m_DT_SelectedItemArrayList == null) {
				m_DT_SelectedItemArrayList = new ArrayList<DT_SelectedItem>();
			}
		}
		
		m_ListView = (ListView) findViewById(R.id.lvContacts);
		m_LinearLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		m_EmptyView2 = (LinearLayout) findViewById(R.id.empty_layout2);
		m_EmptyView2.setVisibility(View.GONE);

		m_CEditTextView = (CSingleLineEditText) findViewById(R.id.embedded_search_text_editor);
		// Only onTextChanged does work: each keystroke re-runs the list filter with the whole
		// current text.
		m_CEditTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				CLogHelper.logd(TAG, "afterTextChanged() arg0 = " + arg0);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				CLogHelper.logd(TAG, "beforeTextChanged() arg0 = " + arg0 + " arg1 = " + arg1 + " arg2 = " + arg2 + " arg3 = " + arg3);
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				CLogHelper.logd(TAG, "onTextChanged() arg0 = " + arg0 + " arg1 = " + arg1 + " arg2 = " + arg2 + " arg3 = " + arg3);
				filterList(arg0);
			}
		});
		
		// The adapter starts with m_Cursor still null; rows appear once the child thread's first
		// load swaps in a cursor.
		m_Adapter = new CContactsCursorAdapter(CContactsMain_Call.this, m_Cursor, 2, m_EmptyView2, m_LinearLayout, m_Mode, m_Access);
		
		isWholeData = true;
		m_Adapter.setIsWholeData(isWholeData);
	
		// Keeps the header select-all checkbox and the OK button's enabled state in step with the
		// adapter whenever every row, or not every row, becomes checked.
		m_Adapter.setOnAllCheckedChangeListener(new kr.co.eltador.app.adapter.CContactsCursorAdapter.OnAllCheckedChangeListener() {
			@Override
			public void onAllCheckChanged(boolean value) {
				if(value) {
					m_CheckAll.setChecked(true);
				} else {
					m_CheckAll.setChecked(false);
				}
				
				setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
			}
		});

		// The adapter's filter asks this provider for the cursor of each search string, so search
		// results come from the same queries as the full list.
		m_Adapter.setFilterQueryProvider(mFilterQueryProvider);

		swipeDetector = new CustomSwipeDetector(this, m_ListView, m_Adapter);
		
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setOnTouchListener(swipeDetector);
		m_ListView.setOnScrollListener(swipeDetector.makeScrollListener(m_Mode));
		// In pick modes the row id is taken as the contact's row id; in normal mode the tap opens
		// the contact unless a swipe is in progress.
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				if (m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI) {
					switch(m_Access){
					case ACCESS_READ:
						// The tapped view's check is toggled first; doContactAccessRead_sync may
						// reject the tap afterwards.
						m_Adapter.setCheckedView(view);
						doContactAccessRead_sync(view, (int) id);
						break;
					case ACCESS_WRITE_PHONE:
						// Opens the editor for the tapped contact; if it returns result code 1,
						// onActivityResult passes that result on and closes this screen.
						Intent intent = new Intent(CContactsMain_Call.this, CEditPage.class);
						intent.putExtra("_calling_class", "CContactsMain");
						intent.putExtra("__contact_raw_id", (int) id);
						if(m_ExtraNumber != null && m_ExtraNumber.length() > 0) {
							intent.putExtra("__req_number", m_ExtraNumber);
						}
						if (intent != null)
							startFullActivityForResult(intent, 1);
						break;
					case ACCESS_DELETE:
						m_Adapter.setCheckedView(view);
						setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
						break;
					default:
						break;
					}
				} else {
					if (swipeDetector.mSwiping) {
                        return;
                    }

					// The id comes from the adapter's current cursor through getRawId, not from
					// the click's position or id arguments; Integer.parseInt throws if the value
					// is not numeric.
					String strGetId = m_Adapter.getRawId();
					int getId = Integer.parseInt(strGetId);
					CLogHelper.logd(TAG, "selected id = " + getId);
					CConactsMove.info(CContactsMain_Call.this, 1, "CContactsMain", getId, 1);
					
				}
			}
		});

		// Long press offers deleting one contact, only in normal mode, outside delete access and
		// when not swiping.
		m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Returning false leaves the long press unconsumed in these cases.
				if (m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI) return false;
				if (m_Access == ACCESS_DELETE) return false;
				if (swipeDetector.mSwiping) return false;
					
				String name = m_Adapter.getName(position);
				// A contact without a name is titled with the unknown-name string in the dialog.
				if(name==null || name.length()<=0) name = getString(R.string.CT_UNKNOWN_NAME);

				CSelectDialog Dialog = new CSelectDialog(CContactsMain_Call.this, name, new String[]{getString(R.string.CT_TOAST_CONTACT_DELETE)});
				// Swiping is turned off while the dialog is open and turned back on when it is
				// dismissed, whatever was chosen.
				swipeDetector.setEnabled(false);
				Dialog.show();

				Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						swipeDetector.setEnabled(true);
						final int select = ((CSelectDialog) dialog).getSelect();
						
						// A select value of 0 or more means the single delete option was chosen;
						// dismissing the dialog without a choice gives a negative value.
						if (select >= 0) {
							CDailogChooseType m_ButtonDialog = new CDailogChooseType(CContactsMain_Call.this,
									CContactsMain_Call.this.getResources().getString(R.string.ct_delete_confirm_dialog_title),
									CContactsMain_Call.this.getResources().getString(R.string.ct_delete_confirm_dialog_title_msg),
									getString(R.string.DELETE), false, 1);
							m_ButtonDialog.show();
							m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// A selection of 1 is the confirm button; any other value
									// leaves the contact in place.
									if (((CDailogChooseType) dialog).getSelect() == 1) {											
										// Moves the adapter's cursor to the long-pressed row to
										// build that contact's lookup URI, deletes it from the
										// device contacts, then re-queries with the current search
										// text so the list, buttons and index bar reflect the
										// deletion.
										Cursor pressedCursor = CContactsMain_Call.this.m_Adapter.getCursor();
										pressedCursor.moveToPosition(position);
										Uri lookupKey = CDeviceSyncContacts.instance().lookupkey(getApplicationContext(),pressedCursor);
										CDeviceSyncContacts.instance().deleteContact(getApplicationContext(), lookupKey);
										
										CContactsMain_Call.this.m_Adapter.changeCursor(mFilterQueryProvider.runQuery(m_CEditTextView.getText().toString()));
										CContactsMain_Call.this.m_Adapter.notifyDataSetChanged();
										setContactsMode();
										updateindexbar();
									}
								}
							});

						}
					}
				});
				return true;
			}
		});

		m_PlusButton = (ImageButton) findViewById(R.id.ctsearchButton);
		m_PlusButton.setVisibility(View.VISIBLE);
		m_PlusButton.setEnabled(true);
		
		viewSelectOkSep = findViewById(R.id.select_btn_ok_sep);
		m_btnSelectOk = (Button) findViewById(R.id.select_btn_ok);
		viewSelectCancelSep = findViewById(R.id.select_btn_cancel_sep);
		m_btnSelectCancel = (Button) findViewById(R.id.select_btn_cancel);
		viewEditSep = findViewById(R.id.ct_btn_edit_sep);
		m_btnEdit = (Button) findViewById(R.id.ct_btn_edit);
		viewEditSep.setVisibility(View.GONE);
		m_btnEdit.setVisibility(View.GONE);
		
		m_LayoutCheckAll = (LinearLayout) findViewById(R.id.ct_check_all_layout);
		m_LayoutCheckAll.setVisibility(View.GONE);
		m_CheckAll = (CheckBox) findViewById(R.id.ct_check_all);
		
		mTvIndexText = (TextView) findViewById(R.id.tv_index_text);
		mTvtTitleIndexCount = (TextView) findViewById(R.id.textEmpty);
		
		// Opens the contacts screen in multi-pick delete mode; the guard flag stops a second
		// launch until onResume clears it.
		m_btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEditButtonClick) {
					isEditButtonClick = true;
					
					Intent intent = new Intent(CContactsMain_Call.this, CContactsMain.class);
					intent.putExtra("_calling_class", "CContactsMain");
					intent.putExtra("__contact_mode", MODE_PIC_MULTI);
					intent.putExtra("__contact_access", ACCESS_DELETE);
					startFullActivity(intent);
				}
			}
		});
		
		// onResume (setContactsMode) queries before the child thread's first load; the thread opens it
		m_CContactsDBAdapter = new CContactsDBAdapter(this);
		// the child thread creates m_ChildHandler on its own looper
		new ChildThread().start();

		// Must come after the adapter is created, because the posted runnable stops waiting once
		// m_Adapter is null.
		loadAllContacts();
		
		// The OK button starts disabled until a row is checked or the filter finds rows in delete
		// access.
		setActivatedDeleteOk(false);
		
		//add index bar
		indexbar = (CCustomIndexBar)findViewById(R.id.ccindexbar);
		
		// The index bar is used only in normal mode and is hidden in every pick screen.
		if (m_Mode == MODE_NORMAL) {
			indexbar.setListView(m_ListView);
			indexbar.setOnTouchIndexListener(new CCustomIndexBar.OnTouchIndexListener() {
				@Override
				public void onTouchIndex(int _action, String _indexText, int indexValue) {
					// The letter overlay shows while the finger is down or moving on the bar and
					// hides on any other action, such as up or cancel.
					CDevice.hideKeypad(CContactsMain_Call.this);
					
					if (_action == MotionEvent.ACTION_DOWN || _action == MotionEvent.ACTION_MOVE) {
						mTvIndexText.setText(_indexText);
						mTvIndexText.setVisibility(View.VISIBLE);
					} else {
						mTvIndexText.setVisibility(View.GONE);
					}
				}
			});
		} else {
			indexbar.setVisibility(View.GONE);
		}
		//end of add index bar
	}

	/**
	 * The post delays the send until the main looper runs again, after onCreate returns, giving
	 * ChildThread time to assign m_ChildHandler. While it is still null, the send is posted again.
	 */
	private void loadAllContacts() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// After releaseResource sets m_Adapter to null the reposting stops; the send below
				// then throws on the null handler and the exception is caught.
				if (m_ChildHandler == null && m_Adapter != null) {
					new Handler().post(this);
					return;
				}
				try {
					CLogHelper.logd(TAG, String.valueOf(m_ChildHandler) + "," + LOAD_DEVICE_CONTACTS);
					// A delay of 0 queues the load to run as soon as the child looper is free.
					Message msg = m_ChildHandler.obtainMessage(LOAD_DEVICE_CONTACTS, null);
					m_ChildHandler.sendMessageDelayed(msg, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Switches the adapter into search state for non-empty text, then filters asynchronously; the
	 * completion callback updates the result count, the delete controls and the index bar.
	 */
	private void filterList(CharSequence filter) {
		
		CLogHelper.logd(TAG, "Filter:" + filter);
		if(m_Adapter != null) {
			if(filter.length() > 0) {
				m_Adapter.setIsSearchStatuse(true);
			} else {
				m_Adapter.setIsSearchStatuse(false);
			}
			m_Adapter.getFilter().filter(filter, new Filter.FilterListener() {
				public void onFilterComplete(int count) {
					CLogHelper.logi("filter_index", String.format("count : %d", count));
					// Tests the editor's current text, not the filter argument, so the branch
					// follows what is typed when the filter finishes.
					if (m_CEditTextView.getText().length() > 0) {
						// In delete access a new result set clears select-all, and the OK button
						// and select-all row follow whether any rows matched: for example, a
						// search with 3 matches shows both, one with 0 hides them.
						if(m_Access == ACCESS_DELETE){
							m_CheckAll.setChecked(false);
							
							m_EmptyView2.setVisibility(View.GONE);
							if(count > 0){
								m_LayoutCheckAll.setVisibility(View.VISIBLE);
								setActivatedDeleteOk(true);
							}else{
								m_LayoutCheckAll.setVisibility(View.GONE);
								setActivatedDeleteOk(false);
							}
						}else m_EmptyView2.setVisibility(View.VISIBLE);
						// Shows the match count, for example "7" for seven matching contacts;
						// because the next line follows both branches, the count bar ends visible
						// in every access mode during a search.
						mTvtTitleIndexCount.setText(String.format("%d", count));
						m_EmptyView2.setVisibility(View.VISIBLE);
						isWholeData = false;
						m_Adapter.setIsWholeData(isWholeData);
					} else {
						// all contacts
						if(m_Access == ACCESS_DELETE){
							m_EmptyView2.setVisibility(View.GONE);
							m_CheckAll.setChecked(false);
							if(count > 0){
								m_LayoutCheckAll.setVisibility(View.VISIBLE);
								setActivatedDeleteOk(true);
							}else{
								m_LayoutCheckAll.setVisibility(View.GONE);
								setActivatedDeleteOk(false);
							}
							
						}else
						m_EmptyView2.setVisibility(View.GONE);
						isWholeData = true;
						m_Adapter.setIsWholeData(isWholeData);
					}
					// The index bar is re-evaluated because both the row count and the search text
					// may have changed.
					updateindexbar();
				}
			});
		}
	}
	
	/**
	 * Sets buttons and list choice mode from mode and access; it runs on each onResume and after a
	 * long-press delete.
	 */
	private void setContactsMode(){
		switch(m_Mode){
		case MODE_PIC_SINGLE :
			switch(m_Access){
			case ACCESS_READ :
				// Single pick of a number needs no add button and allows one checked row.
				m_PlusButton.setVisibility(View.GONE);
				m_ListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				break;
			case ACCESS_WRITE_PHONE :
				viewSelectOkSep.setVisibility(View.GONE);
				m_btnSelectOk.setVisibility(View.GONE);
				m_btnSelectCancel.setText(getString(R.string.CANCEL));
				viewSelectCancelSep.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setVisibility(View.VISIBLE);
				m_PlusButton.setVisibility(View.GONE);
				break;
			default:
				// Any single-pick access other than read or write shows the edit button.
				viewEditSep.setVisibility(View.VISIBLE);
				m_btnEdit.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case MODE_PIC_MULTI :
			switch(m_Access){
			case ACCESS_READ :
				viewSelectCancelSep.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setVisibility(View.VISIBLE);
				viewSelectOkSep.setVisibility(View.VISIBLE);
				m_btnSelectOk.setVisibility(View.VISIBLE);
				m_PlusButton.setVisibility(View.GONE);
				m_ListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				break;
			case ACCESS_DELETE:
				m_btnSelectOk.setText(getString(R.string.CT_DELETE));
				viewSelectOkSep.setVisibility(View.VISIBLE);
				m_btnSelectOk.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setText(getString(R.string.CANCEL));
				viewSelectCancelSep.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setVisibility(View.VISIBLE);
				m_LayoutCheckAll.setVisibility(View.VISIBLE);
				m_PlusButton.setVisibility(View.GONE);
				m_ListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				break;
			default:
				viewEditSep.setVisibility(View.VISIBLE);
				m_btnEdit.setVisibility(View.VISIBLE);
				break;
			}
			break;
		default :
			// In normal mode the edit button shows only when at least one contact has a phone
			// number; the cursor is used only for its count and is closed right after.
			Cursor cursor = m_CContactsDBAdapter.do_query_row("has_phone_number",null, CDeviceSyncContacts.SORT_ORDER_DEF);
			if(cursor.getCount()>0) {
				viewEditSep.setVisibility(View.VISIBLE);
				m_btnEdit.setVisibility(View.VISIBLE);
			} else {
				viewEditSep.setVisibility(View.GONE);
				m_btnEdit.setVisibility(View.GONE);
			}
			cursor.close();
		}
	}

	/**
	 * Takes a number from a contact by raw id using the data cursor's fixed columns, 3 for the
	 * label and 5 for the number: one number is taken directly, several open a chooser, and in
	 * multi mode a checked contact is unchecked instead.
	 */
	public void doContactAccessRead(int getid){
		String number = "";
		int id = getid;
		
		// Enforces the pick limit: single mode returns silently, while multi mode refuses only new
		// checks. For example, with a limit of 10 and 10 picks, tapping an unchecked contact shows
		// the maximum notice, but tapping a checked one falls through and removes it.
		if (m_DT_SelectedItemArrayList == null || m_DT_SelectedItemArrayList.size() >= m_Mode_Multi_Max) {
			if(m_Mode == MODE_PIC_SINGLE) {
				return;
			} else if (m_Mode == MODE_PIC_MULTI) {
				if (!m_Adapter.isChecked(id)) {
					String str = getString(R.string.CT_TOAST_MAX_NUMBER);
					makeResultNotitMsg(str, NOTI_TIME, false, false);
					return;
				}
			}
		}

		Cursor dc = m_CContactsDBAdapter.getDataInfoCursor(id);
		int numberCnt = dc.getCount();
		if (numberCnt == 1) {
			number = dc.getString(5);
		}
		CLogHelper.logd(TAG, "onItemClick() numberCnt = " + numberCnt + " number = " + number);

		// Covers contacts with zero or one number; with zero rows the stored number stays the
		// empty string.
		if (numberCnt < 2) {
			if (m_DT_SelectedItemArrayList != null) {
				if (m_Mode == MODE_PIC_SINGLE) {
					DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(number, id);
					m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
					setResult(1, intent);
					finish();
				} else if (m_Mode == MODE_PIC_MULTI) {
					if (m_Adapter.isChecked(id)) {
						deleteCheckedItem(number, id);
						m_Adapter.setChecked(id, false);
					} else {
						DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(number, id);
						m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
						m_Adapter.setChecked(id, true);
					}
				}
				dc.close();
				return;
			}
		} else {
			// For an unchecked contact with several numbers, the label and number of every data
			// row are listed in a chooser and the selection is applied when the dialog closes.
			if (!m_Adapter.isChecked(id)) {
				dc.moveToFirst();
				ArrayList<String> categoryArrayList = new ArrayList<String>();
				ArrayList<String> numberArrayList = new ArrayList<String>();
				while(!dc.isAfterLast()){
					number = dc.getString(5);
					String category = dc.getString(3);
					categoryArrayList.add(category);
					numberArrayList.add(number);
					dc.moveToNext(); 
				}
				CSelectDialog mSelectDialog = new CSelectDialog(this, getString(R.string.CT_SELECT_CONTACTS),categoryArrayList,numberArrayList);
				mSelectDialog.show();
			
				mSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// A negative select means the chooser was closed without a choice, so any
					// entry for this contact is removed and its row unchecked.
					int select = ((CSelectDialog) dialog).getSelect();

					CLogHelper.logd(TAG, " onDismiss() select = " + select );
					if (select >= 0) {
						if (m_DT_SelectedItemArrayList != null) {

							if (m_Mode == MODE_PIC_SINGLE) {
								DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(((CSelectDialog)dialog).getStr2(), id);
								m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
								Intent intent = new Intent();
								intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
								setResult(1, intent);
								finish();
							} else if (m_Mode == MODE_PIC_MULTI) {
								DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(((CSelectDialog)dialog).getStr2(), id);
								m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
								m_Adapter.setChecked(id, true);
								m_Adapter.notifyDataSetInvalidated();
							}
						}
					} else {
						deleteCheckedItem("", id);
						m_Adapter.setChecked(id, false);
						m_Adapter.notifyDataSetInvalidated();
					}
				}
				});			
			} else {
				deleteCheckedItem(number, id);
				m_Adapter.setChecked(id, false);
			}
		}
		// The chooser was given its lists before this point, so the cursor can be closed while the
		// dialog is still open.
		if (dc != null)
			dc.close();
	}
	
	/**
	 * Handles a tap in read access: reads the contact's display name and all its phone rows, then,
	 * with no number, reports it and undoes the row's check; with one number, adds it and returns
	 * at once in single mode; with several numbers, opens a chooser unless the contact is already
	 * checked, in which case it is unchecked.
	 */
	public void doContactAccessRead_sync(View view, int getid){
		String name = "";
		String number = "";
		int type = -1;
		int id = getid;
		
		// Same pick limit as doContactAccessRead; when a tap is rejected, setCheckedView is
		// applied to the view once more after the click handler's own call.
		if (m_DT_SelectedItemArrayList == null || m_DT_SelectedItemArrayList.size() >= m_Mode_Multi_Max) {
			if(m_Mode == MODE_PIC_SINGLE) {
				return;
			} else if (m_Mode == MODE_PIC_MULTI) {
				if (!m_Adapter.isChecked(id)) {
					String str = getString(R.string.CT_TOAST_MAX_NUMBER);
					makeResultNotitMsg(str, NOTI_TIME, false, false);
					if(view != null)
						m_Adapter.setCheckedView(view);
					return;
				}
			}
		}
		
		Cursor cursorName = m_CContactsDBAdapter.getRowInfoCursor(id);			
		if ( cursorName.moveToFirst() )
		{
			name = CDeviceSyncContacts.instance().displayName(cursorName);
		}
		cursorName.close();
		
		Cursor cursorPhone = m_CContactsDBAdapter.getDataInfoCursor(id);
		int numberCnt = cursorPhone.getCount();
		CLogHelper.logd(TAG, new StringBuilder().append("onItemClick() numberCnt = ").append(numberCnt).append(" number = ").append(number).toString());
		
		ArrayList<String> categoryArrayList = new ArrayList<String>();
		ArrayList<String> numberArrayList = new ArrayList<String>();
		
		int popupCnt = 0;
		if (cursorPhone.moveToFirst()) {
			do {
				// The type is only logged; Integer.parseInt throws NumberFormatException if the
				// value is not a decimal integer.
				type = Integer.parseInt(CDeviceSyncContacts.instance().numberType(cursorPhone));
				CLogHelper.logd(TAG, new StringBuilder().append("onItemClick() type = ").append(type).toString());

				// Counts the contact's phone rows; the value picks the branch below, so 0 reports
				// no number, 1 picks directly and 2 or more open the chooser.
				popupCnt += 1;
				String category = CDeviceSyncContacts.instance().numberLabel(getApplicationContext(), cursorPhone);
				categoryArrayList.add(category);
				number = CDeviceSyncContacts.instance().number(cursorPhone);
				numberArrayList.add(number);
				CLogHelper.logd(TAG, new StringBuilder("category : ").append(category).append(", number : ").append(number).toString());
			} while (cursorPhone.moveToNext());
		}
		CLogHelper.logd(TAG, new StringBuilder().append("onItemClick() popupCnt = ").append(popupCnt).toString());
		
		cursorPhone.moveToFirst();
		if(popupCnt == 0){
			String str = getString(R.string.CT_NOT_MATCH_NUMBER_SUPPORT_TYPE);
			makeResultNotitMsg(str, NOTI_TIME, false, false);
			if(view != null)
				m_Adapter.setCheckedView(view);
		}else{		
			if (popupCnt == 1) {
				if ( cursorPhone.moveToFirst() )
				{
					number = CDeviceSyncContacts.instance().number(cursorPhone);
				}
				if (m_DT_SelectedItemArrayList != null) {
					if (m_Mode == MODE_PIC_SINGLE) {
						// In single mode a number flagged by CheckInvalidNumber is refused with a
						// notice and nothing is returned; the cursor is closed before the early
						// return.
						if(number!=null && number.length()>0 && CPhoneNumberformat.CheckInvalidNumber(number)){
							makeResultNotitMsg(getString(R.string.Invalid_number), NOTI_TIME, false, false);
							if ( cursorPhone != null ) cursorPhone.close();
							return;
						}
						DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(name, number, id);
						m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
						// Result code 1 with the list under "__contact_pick_single_req"; the list
						// holds the new entry plus any earlier ones.
						setResult(1, intent);
						finish();
					} else if (m_Mode == MODE_PIC_MULTI) {
						if (m_Adapter.isChecked(id)) {
							deleteCheckedItem(number, id);
							m_Adapter.setChecked(id, false);
						} else {
							DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(name, number, id);
							m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
							m_Adapter.setChecked(id, true);
						}
					}
					// The OK button is enabled while at least one row is checked.
					setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
					if ( cursorPhone != null ) cursorPhone.close();
					return;
				}
			} else {
				// A checked contact is unchecked on tap without asking which number;
				// deleteCheckedItem matches on row id, so the number passed has no effect on which
				// entry goes.
				if (m_Adapter.isChecked(id)) {
					deleteCheckedItem(number, id);
					m_Adapter.setChecked(id, false);
				} else {
					// The name is copied into a local for the dismiss listener.
					String selectName = name;
					CSelectDialog mSelectDialog = new CSelectDialog(this, getString(R.string.CT_SELECT_CONTACTS),categoryArrayList,numberArrayList);
					mSelectDialog.show();
				
					mSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						int select = ((CSelectDialog) dialog).getSelect();
						if (select >= 0) {
							if (m_DT_SelectedItemArrayList != null) {
	
								if (m_Mode == MODE_PIC_SINGLE) {
									DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(selectName, ((CSelectDialog)dialog).getStr2(), id);
									m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
									Intent intent = new Intent();
									intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
									setResult(1, intent);
									finish();
								} else if (m_Mode == MODE_PIC_MULTI) {
									DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(selectName, ((CSelectDialog)dialog).getStr2(), id);
									m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
									m_Adapter.setChecked(id, true);
									m_Adapter.notifyDataSetInvalidated();
									setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
								}
							}
						} else {
							deleteCheckedItem("", id);
							m_Adapter.setChecked(id, false);
							m_Adapter.notifyDataSetInvalidated();
						}
					}
					});			
				}
			}
		}
		if ( cursorPhone != null ) cursorPhone.close();
	}	

	/**
	 * Removes only the first entry whose row id matches and then stops, so the index loop never
	 * runs past a removal. For example, entries with row ids [5, 9, 5] and rowID 5 leave [9, 5].
	 * The number argument is logged but not compared.
	 */
	public void deleteCheckedItem(String number, int rowID) {
		int cnt = m_DT_SelectedItemArrayList.size();
		CLogHelper.logd(TAG, "deleteCheckedItem() cnt = " + cnt);
		for (int i = 0; i < cnt; i++) {
			DT_SelectedItem mDT_SelectedItem = m_DT_SelectedItemArrayList.get(i);
			CLogHelper.logd(TAG, "deleteCheckedItem() RowID[" + mDT_SelectedItem.getRowID() + "] number = " + mDT_SelectedItem.getNumber());
			if(mDT_SelectedItem.getRowID() == rowID) {
				m_DT_SelectedItemArrayList.remove(i);
				break;
			}
		}
	}

	public CContactsDBAdapter getCContactsDBAdapter() {
		return m_CContactsDBAdapter;
	}
	public ArrayList<DT_SelectedItem>  getPicList() {
		return m_DT_SelectedItemArrayList;
	}
	/**
	 * Leaving the screen cancels a running bulk delete; cancelling leads to
	 * deleteAsyncTask.onCancelled, which finishes the activity.
	 */
	@Override
	protected void onPause() {
		CLogHelper.logd(TAG, "onPause()");

		super.onPause();
		CDevice.hideKeypad(this);
		
		if (mDeleteAsyncTask != null) {
			mDeleteAsyncTask.cancel(true);
			mDeleteAsyncTask = null;
		}
	}

	/**
	 * On the first resume m_Cursor is still null because the child thread has not loaded yet; on
	 * later resumes the list is re-queried with the current search text, picking up changes made
	 * in screens opened from here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		isEditButtonClick = false;
		
		if (m_Cursor == null) {
			if(m_EmptyView2 != null) {
				m_EmptyView2.setVisibility(View.GONE);
			}
		} else {
			m_Adapter.changeCursor(mFilterQueryProvider.runQuery(m_CEditTextView.getText().toString()));
			m_Adapter.notifyDataSetChanged();
		}

		// Swipe gestures are off in both pick modes and in delete access.
		if (m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI || m_Access == ACCESS_DELETE) {
			swipeDetector.setEnabled(false);				
		}
		// Re-running the filter restores the match count and delete controls for text kept across
		// the pause.
		if(m_CEditTextView.getText().length() > 0) {
			filterList(m_CEditTextView.getText());
		}
		
		setContactsMode();
		updateindexbar();
		
		CDevice.showKeypadForView(this, m_CEditTextView);
	}
	
	/**
	 * The index bar is visible only in normal mode, with at least one row and an empty search box;
	 * in every other case it is hidden.
	 */
	private void updateindexbar(){
		if(m_Mode == MODE_NORMAL){
			if(m_Adapter.getCount() == 0)
				indexbar.setVisibility(View.GONE);
			else {
				if (m_CEditTextView.getText().toString().length() > 0) {
					indexbar.setVisibility(View.GONE);
				} else {
					indexbar.setVisibility(View.VISIBLE);
				}
			}
		}else indexbar.setVisibility(View.GONE);

	}

	/**
	 * Result code 1 from a screen opened here is passed on to this screen's caller as RESULT_OK
	 * (-1), with the same data, and this screen finishes; direct picks made here return code 1
	 * instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CLogHelper.logd(TAG, "- requestCode=" + requestCode + ", resultCode=" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == 1) {
			setResult(RESULT_OK, data);
			finish();
		}
		// While no cursor has loaded, the count bar is hidden in delete and write access and shown
		// otherwise.
		if(m_Cursor == null) {
			if(m_EmptyView2 != null) {
				if (m_Access == ACCESS_DELETE || m_Access == ACCESS_WRITE_PHONE) {
					m_EmptyView2.setVisibility(View.GONE);
				} else
					m_EmptyView2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears both static flags before releasing resources so they do not outlive this instance.
	 */
	@Override
	protected void onDestroy() {
		CLogHelper.logd(TAG, "onDestroy()");
		sim_reading = false;
		isCContactsMainCAll = false;
		releaseResource();
		super.onDestroy();
	}

	/**
	 * Releases in a set order: receivers and progress first, then the child looper so no further
	 * load touches the cursor or database, then adapter, cursor and database; the shared contact
	 * sync object is destroyed only in normal mode with full access.
	 */
	protected void releaseResource() {
		CLogHelper.logd(TAG, "releaseResource()");
		unregiReceiver();
		dismissProgress();

		if (m_ChildHandler != null) {
			// Quitting the looper ends Looper.loop in ChildThread, so that thread exits; messages
			// still queued are not handled.
			m_ChildHandler.getLooper().quit();
			m_ChildHandler = null;
		}

		if (m_Receiver != null) {
			unregisterReceiver(m_Receiver);
			m_Receiver = null;
		}

		if (m_Adapter != null) {
			m_Adapter.destroy();
			m_Adapter = null;
		}

		if (m_Cursor != null) {
			m_Cursor.close();
			m_Cursor = null;
		}

		if (m_CContactsDBAdapter != null) {
			try {
				m_CContactsDBAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_CContactsDBAdapter = null;
		}

		if(m_Mode == MODE_NORMAL && m_Access == ACCESS_ALL) {
			CDeviceSyncContacts.instance().destroy();
		}

		if (mDeleteAsyncTask != null) {
			mDeleteAsyncTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		// When CustomMenu.cancel() returns true, the back press does nothing more; if the default
		// back handling throws, the activity is finished directly.
		if (!CustomMenu.cancel()) {
			try {
				super.onBackPressed();
			} catch (Exception e) {
				super.finish();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the new contact screen; when the SIM location is selected it first asks for a free SIM
	 * index, where -1 reports a database error, 0 reports a full SIM, and any other value tags the
	 * new entry with "__location" "SIM".
	 */
	private void startNewInput() {
		Intent intent = new Intent(this, CNewPage.class);
			if(getSelectLocation() == IMAGEBUTTON_SIM)
			{
				int index = m_CContactsDBAdapter.getEmptySIMIndexByCursor();
				CLogHelper.logd(TAG, "getEmptySIMIndex : index = "+index);
				switch(index)
				{
					case -1:
						makeResultNotitMsg(getString(R.string.CT_DB_ACCESS_ERROR),NOTI_TIME,false,false);
						return;
					case 0:
						makeResultNotitMsg(getString(R.string.CT_NEW_SIM_FULL),NOTI_TIME,false,false);
						return;
					default:
						intent.putExtra("__location" , "SIM");
						break;
				}
			}
		if(intent != null) {
			// If startActivity throws, the launch is retried through startFullActivity.
			try {
				startActivity(intent);
			} catch (Exception e) {
				startFullActivity(intent);
			}
		}
	}
	
	/**
	 * Asks for confirmation before deleting the checked contacts; only a selection of 1 starts the
	 * deletion.
	 */
	private void confirmDelete_sync(){
		CDailogChooseType mCDialogTwoButton = new CDailogChooseType(this, getString(R.string.ct_delete_confirm_dialog_title),
				getString(R.string.Contact_Delete_Selected),
				getString(R.string.CONFIRM), false, 1);
		mCDialogTwoButton.show();
		mCDialogTwoButton.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(((CDailogChooseType) dialog).getSelect() == 1){
					deleteContact();
				}
			}
		});
	}
	
	/**
	 * Flips between all checked and none checked, keeping the header checkbox and the OK button in
	 * step with the new state.
	 */
	private void showSetCheckedAll() {
		if(m_Adapter.isCheckedAll()) {
			m_Adapter.setCheckedAll(false);
			m_CheckAll.setChecked(false);
			setActivatedDeleteOk(false);
		} else {
			m_Adapter.setCheckedAll(true);
			m_CheckAll.setChecked(true);
			setActivatedDeleteOk(true);
		}
	}
	
	/**
	 * Activated, enabled and clickable change together, and the text switches between the enabled
	 * and disabled color resources.
	 */
	private void setActivatedDeleteOk(boolean value) {
		m_btnSelectOk.setActivated(value);
		m_btnSelectOk.setEnabled(value);
		m_btnSelectOk.setClickable(value);
		if(value) {
			// Resources.getColor with a theme exists from Android M (API 23); older releases use
			// the one-argument form.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				m_btnSelectOk.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
			} else {
				m_btnSelectOk.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
			}
		}
		else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				m_btnSelectOk.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
			} else {
				m_btnSelectOk.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
			}
		}
	}
	
	/**
	 * Receives button clicks by view id; the title area and cancel both close the screen without a
	 * result.
	 */
	@Override
	public void onClickHandler(View view) {
		CLogHelper.logd(TAG, "pressed Button" + view.getId());
		switch (view.getId()) {
		case R.id.title_area:
		case R.id.select_btn_cancel :
			finish();
			break;
		case R.id.select_btn_ok :
			
			// In delete access OK asks for confirmation; otherwise it returns every picked number
			// under "__call_dial_multi_number" with result code 1.
			if(m_Access == ACCESS_DELETE){
				confirmDelete_sync();
			}else{
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("__call_dial_multi_number", m_DT_SelectedItemArrayList);
			setResult(1, intent);
			finish();
			}
			break;
		case R.id.ctsearchButton:
			if (m_Mode == MODE_NORMAL) startNewInput();
			break;
		case R.id.ct_check_all_layout:
		case R.id.ct_check_all:
			showSetCheckedAll();
			break;	
		case R.id.ctallButton:
			changeCursor(getSelectLocation());
			break;
		case R.id.ctphoneButton:
			changeCursor(getSelectLocation());
			break;
		case R.id.ctsimButton:
			// SIM copy starts only with a connected Bluetooth link, in normal mode with full
			// access, and only once per run: SIM_COPY_COMPLETE is set before the start message is
			// sent, so later taps just re-filter.
			if(CBT.getInstance().isConnected() && m_Mode == MODE_NORMAL && m_Access == ACCESS_ALL && !CAppMain.SIM_COPY_COMPLETE)
			{
				CAppMain.SIM_COPY_COMPLETE = true;
				changeCursor(getSelectLocation());
				Message msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_START);
				if(msg!=null) m_Handler.sendMessage(msg);
			}
			else if(!CAppMain.SIM_COPY_COMPLETE)
			{
				CDailogChooseType mCDialogOneBtnNoTitle = new CDailogChooseType(this, null, getString(R.string.CT_NOT_COPY_FROM_SIM), getString(R.string.CONFIRM), false, 4);
				mCDialogOneBtnNoTitle.show();
			}
			else
			{
				changeCursor(getSelectLocation());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The location is not used; when a cursor is loaded and the editor exists, the list is
	 * re-filtered with the current search text.
	 */
	private void changeCursor(int location)
	{
		if(m_Cursor!=null && m_CEditTextView!=null) {
			m_Adapter.getFilter().filter(m_CEditTextView.getText().toString());
		}
	}

	/**
	 * Supplies the cursor for each filter run and also for direct re-queries: empty or null text
	 * gives every contact with a phone number, other text matches contacts through
	 * CDeviceSyncContacts. Each result is also stored in m_Cursor.
	 */
	private FilterQueryProvider mFilterQueryProvider = new FilterQueryProvider() {
		@Override
		public Cursor runQuery(CharSequence constraint) {
			CLogHelper.logd(TAG, "runQuery() constraint = " + constraint);
			CLogHelper.logi("abce_abcd", String.format("SORT_ORDER_DEF : %s, %s", CDeviceSyncContacts.SORT_ORDER_DEF, constraint));
			if (m_CContactsDBAdapter != null) {
				// Both the calling-class branch and the other branch run the same two queries.
				if(m_strCallingClass != null && (m_strCallingClass.equals("CComposeMessage") || m_strCallingClass.equals("GPSSMSActivity") || m_strCallingClass.equals("CSettingsCallVoice") || 
						m_strCallingClass.equals("CSettingsSOScallNumber") || m_strCallingClass.equals("DivertingDialog"))) {
					if(constraint == null || constraint.equals("")) {
						m_Cursor = m_CContactsDBAdapter.do_query_row("has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
						return m_Cursor;
					}else
						m_Cursor = CDeviceSyncContacts.instance().getMatchContact(getApplicationContext(),(String) constraint, CDeviceSyncContacts.CONTACTS_SUMMARY_PROJECTION_DEF, "has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
				}else{
					if(constraint == null || constraint.equals("")) {
						m_Cursor = m_CContactsDBAdapter.do_query_row("has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
						return m_Cursor;
					}else
						m_Cursor = CDeviceSyncContacts.instance().getMatchContact(getApplicationContext(),(String) constraint, CDeviceSyncContacts.CONTACTS_SUMMARY_PROJECTION_DEF, "has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
				}
			}
			return m_Cursor;
		}
	};
	
	public int getSelectLocation() {
		return mSelectLocation;
	}

	private int mSelectLocation = 0;

	/**
	 * Maps the selected location to a code: phone gives "0", SIM gives "1", and any other value,
	 * such as IMAGEBUTTON_ALL (0), gives null.
	 */
	public String getLocation()
	{
		switch(getSelectLocation())
		{
			case IMAGEBUTTON_PHONE:
				return "0";
			case IMAGEBUTTON_SIM:
				return "1";
			default:
				return null;
		}
	}

	/**
	 * Runs on ChildThread with the database open: closes the previous cursor, then queries
	 * contacts with phone numbers into m_Cursor.
	 */
	private void populateMessageList() {
		if (m_Cursor != null) {
			m_Cursor.close(); 
		}

		// On the first run after the app starts, all SIM contacts are removed from the database
		// once, and the static flag keeps later runs from repeating it.
		if(CAppMain.APP_FIRST_EXECUTE)
		{
			m_CContactsDBAdapter.removeAllSIM();
			CAppMain.APP_FIRST_EXECUTE = false;
		}
		
		if(m_strCallingClass != null && (m_strCallingClass.equals("CComposeMessage")
				|| m_strCallingClass.equals("GPSSMSActivity") || m_strCallingClass.equals("CSettingsCallVoice") || 
				m_strCallingClass.equals("CSettingsSOScallNumber") || m_strCallingClass.equals("DivertingDialog"))) {
			m_Cursor = m_CContactsDBAdapter.do_query_row("has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
		} else {
			m_Cursor = m_CContactsDBAdapter.do_query_row("has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
		}
	}

	/**
	 * Row ids of the contacts checked when the delete was confirmed; the background task deletes
	 * exactly these.
	 */
	private ArrayList<Integer> mRowID;
	
	/**
	 * Copies the checked row ids from the adapter and starts the delete task on the shared thread
	 * pool; the two null arguments are ignored by doInBackground.
	 */
	public void deleteContact(){
		mRowID = new ArrayList<Integer>();

		int listLen = m_Adapter.getCheckItemArrayList().size();
		
		for(int i = 0; i < listLen; i++){
			if(m_Adapter.getCheckItemArrayList().get(i).getChecked()){
				int _id = m_Adapter.getCheckItemArrayList().get(i).getRowID();
				mRowID.add(_id);
			}
		}
		mDeleteAsyncTask = (deleteAsyncTask) new deleteAsyncTask().executeOnExecutor(deleteAsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null,null});
	}

	/**
	 * Created at field initialization on the main thread, so its messages run on the main looper;
	 * only MSG_CONTACTSMAIN_ACTIVITY_END has an effect, and every other code is ignored.
	 */
	private Handler m_Handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {			
			if(msg == null) return;
			
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);

			switch(msg.what)
			{
			case MSG_CONTACTSMAIN_ACTIVITY_END:
				finish();
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Turns the end broadcast into a handler message so that finish runs on the main thread; other
	 * actions are ignored.
	 */
	private BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() arg0 = " + arg0.getClass().getSimpleName());
			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());
			Message msg = null;
			if ("android.intent.action.ACTION_CCONTACTS_MAIN_CALL_END".equals(intent.getAction()))
				msg = m_Handler.obtainMessage(MSG_CONTACTSMAIN_ACTIVITY_END);
			
			if(msg!=null)
				m_Handler.sendMessage(msg);
		}
	};
	
	private void dismissProgress(){
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	/**
	 * A looper thread for database work: the handler is created inside run so it binds to this
	 * thread's looper, and it is published in m_ChildHandler before Looper.loop starts, which is
	 * what loadAllContacts waits for.
	 */
	class ChildThread extends Thread {

		@Override
		public void run() {
			this.setName("child");
			CLogHelper.logd(TAG, "ChildThread run()");
			Looper.prepare();
			m_ChildHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					CLogHelper.logd(TAG, "m_ChildHandler Handler() msg.what = " + msg.what + " msg.obj = " + msg.obj);
					try {
						ChildThread.sleep(0);
						if (msg == null) return;
						switch (msg.what) {
						// Closes the old cursor, recreates and opens the database adapter if
						// needed, and queries on this thread; the cursor swap is posted to the UI
						// thread so only that thread touches the list.
						case LOAD_DEVICE_CONTACTS:
							if (m_Cursor != null) {
								m_Cursor.close();
								m_Cursor = null;
							}
							// phone database
							if (m_CContactsDBAdapter == null) {
								m_CContactsDBAdapter = new CContactsDBAdapter(CContactsMain_Call.this);
							}

							if (m_CContactsDBAdapter != null && m_CContactsDBAdapter.open()) {
								populateMessageList();
								runOnUiThread(new Runnable() {
									public void run() {
										// The activity may have been destroyed by the time the
										// post runs, which leaves m_Adapter null.
										if (m_Adapter != null) {
											m_Adapter.changeCursor(m_Cursor);
											m_Adapter.notifyDataSetInvalidated();
										}
									}
								});
							}
							break;
						// A message with what 3 carries one phonebook record in obj, which is
						// stored by copySIMtoPhoneStart.
						case 3:
							if (msg != null) copySIMtoPhoneStart(msg.obj);
							break;
						default:
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			CLogHelper.logd(TAG, "Child handler is bound to - " + m_ChildHandler.getLooper().getThread().getName());
			Looper.loop();
		}
	};

	///////////////////////////////////////////////////
	// Make Contacts Result Dialog
	private void makeResultNotitMsg(CharSequence msg, int time, final boolean needFinish, final boolean isSuccess)
	{
		// Shows a timed notice, closing any progress dialog first; when needFinish is true,
		// dismissing the notice returns RESULT_OK and finishes the activity.
		CNotiDialog m_AlertDialog = new CNotiDialog(this, msg.toString(), time, isSuccess);

		dismissProgress();
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface arg0) {
			CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
			if(needFinish)
			{
				setResult(RESULT_OK);
				finish();
			}
		}} );

		m_AlertDialog.show();		
	}

	///////////////////////////////////////////////////
	// Android <- SIM
	private boolean copySIMtoPhoneStart(Object obj)
	{
		CLogHelper.logd(TAG, "copySIMtoPhoneStart()");
		boolean bRet = false;

		if(obj != null)
		{
			DT_Write_PB data = (DT_Write_PB)obj;
			sim_reading = true;


			CLogHelper.logd(TAG, "copySIMtoPhoneStart() data = " + data);
			CLogHelper.logd(TAG, "copySIMtoPhoneStart() data.getEndofdataType() = " + data.getEndofdataType());


			if(data.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
			{
				try{
					CContactsDTO mDTO = new CContactsDTO();
					// Location 1 marks the contact as coming from the SIM, and the SIM index is
					// kept with it.
					mDTO.setLocation(1);
					mDTO.setSimIndex(data.getIndex());
					mDTO.setPictureID("");
					mDTO.setFullName(data.getText());
					mDTO.setCreateDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
					mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
					// The id returned by the contact insert links the number's data row to it, so
					// the contact must be inserted before the data.
					int id = (int)m_CContactsDBAdapter.insertContact(mDTO);
					// Dashes are stripped before storing, so "12-34-56" is saved as "123456".
					String _data = data.getNumber().replace("-", "");
					mDTO.setData(_data);
					mDTO.setID(id);
					mDTO.setCategory(getText(R.string.CT_MOBILE).toString());
					mDTO.setSortIndex(0);
					m_CContactsDBAdapter.insertData(mDTO);
					
					
				}catch(Exception e) {
					CLogHelper.loge(TAG, "Exception() msg = " + e.getMessage());
					bRet = false;
					return bRet;
				}
				bRet = true;
			}
			else
			{
				sim_reading = false;
				
				Message msg = m_Handler.obtainMessage(CT_COPY_COMPLETE);
				m_Handler.sendMessageDelayed(msg, 100);
				
				bRet = true;
			}
		}

		return bRet;
	}
	
	/**
	 * Does nothing while a SIM read is in progress, so the receiver stays registered until
	 * sim_reading is cleared.
	 */
	private void unregiReceiver()
	{
		CLogHelper.logd(TAG, "unregiReceiver()" + "  cntBrodReceiver = " + 0);

		if(sim_reading) return;
		if(m_BroadcastReceiver!=null){
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}
	
	/**
	 * Deletes the contacts in mRowID one by one off the UI thread behind a non-cancelable progress
	 * dialog; both completion and cancellation finish the activity.
	 */
	private class deleteAsyncTask extends AsyncTask<Void, Integer, Void>{
		private CProgress5 progress = new CProgress5(CContactsMain_Call.this);
		private int count;
		@Override
		protected Void doInBackground(Void... params) {

			// Checks for cancellation before each deletion and reports progress every 50 items;
			// for example, 120 ids report at 0, 50 and 100.
			while(!isCancelled() && count < mRowID.size()){
				if(count%50 == 0) {
					publishProgress(count);
				}
				// Deletes by row id here, while the long-press path deletes through a lookup URI.
				CDeviceSyncContacts.instance().deleteContact(getApplicationContext(),mRowID.get(count));
				count++;
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			progress.dismiss();
			// Re-attaches the current cursor and closes the screen after a cancellation.
			m_Adapter.changeCursor(m_Cursor);
			finish();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Sets the bar to the full count before closing the dialog, since progress is only
			// reported every 50 deletions.
			progress.setProgress(mRowID.size());
			progress.dismiss();
			
			setActivatedDeleteOk(false);

			m_Adapter.resetCheckedArrayList();
			makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_DELETED), NOTI_TIME, false, true);
			
			m_Adapter.changeCursor(m_Cursor);
			m_Adapter.notifyDataSetChanged();

			finish();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work, so the counter and the bar's
			// maximum are set before the first deletion.
			count = 0;
			
			progress.setTitle(getString(R.string.CT_DELETE_T));
			progress.setMax(mRowID.size());
			progress.setCancelable(false);
			
			progress.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progress.setProgress(values[0]);
		}
		
	}
	
}
