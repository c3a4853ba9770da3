/*
 * Activity that shows the call history for one number or name taken from the call log. onCreate
 * reads the entry's extras from the launching intent. A caller in pick-single mode gets the
 * dash-free number back at once and the activity ends; otherwise the activity registers a receiver
 * for disconnect and app-finish broadcasts. On every resume, updateLayout resolves the contact
 * name and photo through CDeviceSyncContacts, queries CCalllogDBAdapter for the matching rows
 * under the current call-state filter, and hands the cursor to the list adapter. onClickHandler
 * uses the resolved mSnumber and mSname to open contact, dialing and messaging screens.
 */
package kr.co.eltador.satphone.phone;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CConactsMove;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.contacts.CNewPage;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.phone.adapter.CCalllog_DetailListAdapter;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CRecentCallsDetailList
	extends CActivity
{

	private final static String TAG = "CRecentCallsDetailList";
	/**
	 * Value of the "_calllog_isname" extra meaning the log entry carries a stored name; onCreate
	 * compares mIsName against it.
	 */
	private static final int _IS_PHONE_NAME = 1;

	private int mlIdx = 0;
	private int miState = 0;
	private int mIsName = 0;						//1:데이터가 있다.
	private int mStrCnt = 0;
	private String mMasterName = null;
    private String mSname = null;
	private String mSnumber = null;
	/**
	 * Number exactly as received in the intent; updateLayout copies it back into mSnumber on every
	 * run because the SAT Alerting path overwrites mSnumber with a label.
	 */
	private String mSnumber_backup = null;

	/**
	 * Never reassigned, so every dial and message intent sends 0 as "__call_dial_location".
	 */
	private final int miLocation = 0;
	private CCalllogDBAdapter mCallLogDBAdapter = null;

	private CCalllog_DetailListAdapter mAdapter;
	private Cursor mCursor = null;
	private ListView mCallLogDetailListView;
	/**
	 * Filter passed to the detail query; it starts from the "_calllog_state" extra, and values 0
	 * to 3 match the constants below.
	 */
	private int mCurrentCalllogState = CUR_CALLLOG_STATE_ALL;
	private ImageView m_PhotoImageView;
	private TextView m_tvName, m_tvNumber;

	private static final int CUR_CALLLOG_STATE_ALL = 0;
	private static final int CUR_CALLLOG_STATE_DIALED = 1;
	private static final int CUR_CALLLOG_STATE_RECEIVED = 2;
	private static final int CUR_CALLLOG_STATE_MISSED = 3;
	private LinearLayout btnExistArea, btnNoExistArea;
	/**
	 * Only read from the intent when the caller is CRecentCallsListActivity; the string "true"
	 * turns on pick-single mode.
	 */
	private String m_PickSingle;
	private CProgress m_ProgressDialog = null;

	private String	m_strCallingClass;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate");
		this.setContentView(R.layout.call_log_detail_view);

		Intent intent = getIntent();
		if (intent != null)
		{
			m_strCallingClass = intent.getStringExtra("_calling_class");

			CLogHelper.logd(TAG, "onCreate() m_strCallingClass = " + m_strCallingClass);

			// Pick-single mode is honoured only for this one caller, so other callers always get
			// the full detail screen.
			if( m_strCallingClass != null && m_strCallingClass.length() > 0 ) {
				if (m_strCallingClass.equals("CRecentCallsListActivity")) {
					m_PickSingle = intent.getStringExtra("__contact_pick_single_req");
					CLogHelper.logd(TAG, "onCreate() m_PickSingle = " + m_PickSingle);
				}
			}

			mlIdx = intent.getIntExtra("_calllog_index", 0);
			miState = intent.getIntExtra("_calllog_state", 0);
			mCurrentCalllogState = miState;
			mIsName = intent.getIntExtra("_calllog_isname", 0);
			mStrCnt = intent.getIntExtra("_calllog_iscount", 0);
			mMasterName = intent.getStringExtra("_calllog_fullname");
			// Both fields get the same value so that later runs of updateLayout can restore the
			// original number.
			mSnumber_backup = mSnumber = intent.getStringExtra("_calllog_number");

			CLogHelper.logd(TAG, "get mlIdx= " +mlIdx + ", miState = " + miState);
			CLogHelper.logd(TAG, "mIsName= " +mIsName + " mStrCnt= " + mStrCnt);
		}

		// The views must be bound before the visibility calls below, which use the two button
		// areas.
		UIfindViewByID();

		// A named entry shows the button area for an existing contact; the inner else can only run
		// if the two checks disagree, and they test the same value.
		if( mIsName == _IS_PHONE_NAME ) {
			if( mIsName == _IS_PHONE_NAME ){
                btnNoExistArea.setVisibility(View.GONE);
                btnExistArea.setVisibility(View.VISIBLE);
            }else{
                btnNoExistArea.setVisibility(View.VISIBLE);
                btnExistArea.setVisibility(View.GONE);
            }
		}
		else
		{
			// Pick mode without a name returns the number with dashes removed under result code 1
			// and finishes, for example "010-1234-5678" becomes "01012345678". It returns before
			// the DB adapter and receiver are set up, so updateLayout exits early.
			if ("true".equals(m_PickSingle))
			{
				// Parsing Callog Number
				String converNumber = mSnumber;

				if(!TextUtils.isEmpty(converNumber))
					converNumber = converNumber.replaceAll("-", "");

				Intent resultIntent = new Intent();
				resultIntent.putExtra("__call_dial_number",converNumber);

				setResult(1,resultIntent);

				// Clearing the receiver makes onDestroy skip unregistering one that was never
				// registered on this path.
				m_BroadcastReceiver = null;

				finish();
				return;
			}
		}

		mCallLogDBAdapter = new CCalllogDBAdapter(this);

		// Both actions end this screen: a disconnect goes through m_Handler, and an app-finish
		// calls finish directly.
		IntentFilter FinishFilter = new IntentFilter();
		FinishFilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		FinishFilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, FinishFilter);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilding on each resume picks up contacts added or edited in the screens this activity
		// launches.
		updateLayout();
	}

    @Override
    protected void onDestroy()
	{
		// Resources are released in this order: receiver, progress dialog, cursor, then DB
		// adapter. Close failures are only logged, and each field is nulled.
		if(m_BroadcastReceiver != null)
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}

        if( m_ProgressDialog != null ) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }

		if(mCursor != null)
		{
			try
			{
				CLogHelper.logd(TAG, "Try Cursor.close();");
				mCursor.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "Cursor Close Exception = "
						+ e.getMessage());
			}
			mCursor = null;
		}

		if ( mCallLogDBAdapter != null )
		{
			try
			{
				CLogHelper.logd(TAG, "Try mCallLogDBAdapter.close();");
				mCallLogDBAdapter.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "CallLogDBAdapter Close Exception = "
						+ e.getMessage());
			}
			mCallLogDBAdapter = null;
		}

		super.onDestroy();
	}


	private void UIfindViewByID() {
        btnNoExistArea = (LinearLayout) findViewById(R.id.tv_calllog_name_number_noexist);
        btnExistArea = (LinearLayout) findViewById(R.id.tv_calllog_name_number_exist);
        m_tvName = (TextView) findViewById(R.id.calllog_info_name);
		m_tvNumber = (TextView) findViewById(R.id.calllog_info_number);
		m_PhotoImageView = (ImageView) findViewById(R.id.img_photo_thumbnail);
		mCallLogDetailListView = (ListView) findViewById(R.id.recent_detail_call_listview);
		mCallLogDetailListView.setDivider(null);
		// mCursor is still null here, so the list starts empty until updateLayout swaps in a query
		// result.
		mAdapter = new CCalllog_DetailListAdapter(this, mCursor);
		mCallLogDetailListView.setAdapter(mAdapter);
	}

	private void updateLayout()
	{
		if ( mCallLogDBAdapter == null ) {
			return;
		}

		// bOpen records whether the database opened; the cursor close and database close below run
		// only when it is true.
		boolean		bOpen = false;
		Bitmap m_PicBitmap = null;
		InputStream Input = null;

		bOpen = mCallLogDBAdapter.open();

		mSnumber = mSnumber_backup;
		String compareStr;
		boolean isNumberNull = TextUtils.isEmpty(mSnumber);
		boolean isNameNull = TextUtils.isEmpty(mMasterName);

		// With no number, the name decides the display. The SAT Alerting and CLIR blocked labels
		// show only the name and hide all buttons; any other name is cleared and hidden.
		if( isNumberNull ) {
			if (!isNameNull) {
				if (( mMasterName.equals(getString(R.string.SAT_Alerting))
						|| mMasterName.equals("SAT Alerting")
						|| mMasterName.equals(getString(R.string.CLIR_BLOCKED)))
						) {

					m_tvName.setVisibility(View.VISIBLE);
					m_tvNumber.setVisibility(View.GONE);
					btnNoExistArea.setVisibility(View.GONE);
					btnExistArea.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.btn_area)).setVisibility(View.GONE);

					// Both SAT Alerting spellings are normalised to the localized label, and
					// mSnumber becomes the literal "SAT Alerting" so the query uses it. A CLIR
					// blocked entry keeps an empty number, so compareStr falls back to the name.
					if(!mMasterName.equals(getString(R.string.CLIR_BLOCKED))){
						mMasterName = getString(R.string.SAT_Alerting);
						mSnumber = "SAT Alerting";
					}

				} else {
					m_tvName.setVisibility(View.GONE);
					mMasterName = "";
				}

			}

			m_tvName.setText(mMasterName);
			mSname = mMasterName;

		} else {
			// Contact lookups use the number without dashes. A found name shows the
			// existing-contact buttons, and a missing name shows the save buttons.
			String Number = mSnumber.replaceAll("-", "");
	        String id = CDeviceSyncContacts.instance().getSearchIDByNumber(this, Number);
    		Input = CDeviceSyncContacts.instance().openDisplayPhoto(this, id);
	        String name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, Number);
			mSname = name;

			if(!TextUtils.isEmpty(mSname)){
				m_tvName.setVisibility(View.VISIBLE);
				m_tvName.setText(mSname);
				m_tvNumber.setVisibility(View.GONE);

				btnNoExistArea.setVisibility(View.GONE);
				btnExistArea.setVisibility(View.VISIBLE);
			}else{
				m_tvNumber.setVisibility(View.VISIBLE);
				m_tvName.setVisibility(View.GONE);
				m_tvName.setText("");

				btnNoExistArea.setVisibility(View.VISIBLE);
				btnExistArea.setVisibility(View.GONE);
			}

			// The displayed number keeps its dashes, since only the lookup key was stripped.
			m_tvNumber.setText(mSnumber);
		}

		// The photo stream is decoded and then closed. A successful decode is scaled to the
		// minimum size of the photo_img2 drawable, and a failed decode shows that drawable itself.
		// The decoded source bitmap is then recycled.
		if(Input != null) {
			m_PicBitmap = BitmapFactory.decodeStream(Input);
			try {
				Input.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "InputStream Close Exception = " + e.getMessage());
			}
			if (m_PicBitmap != null) {
				int bitWidth;
				int bitHeight;

				// Before Lollipop, getDrawable is called without a theme argument; later versions
				// pass the activity theme.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					bitWidth = getResources().getDrawable(R.drawable.photo_img2).getMinimumWidth();
					bitHeight = getResources().getDrawable(R.drawable.photo_img2).getMinimumHeight();
				} else {
					bitWidth = getResources().getDrawable(R.drawable.photo_img2, this.getTheme()).getMinimumWidth();
					bitHeight = getResources().getDrawable(R.drawable.photo_img2, this.getTheme()).getMinimumHeight();
				}

				Bitmap bmOrg = CBitmap.resize(m_PicBitmap, bitWidth, bitHeight);
				m_PhotoImageView.setImageBitmap(bmOrg);
			} else {
				m_PhotoImageView.setImageResource(R.drawable.photo_img2);
			}

			if (m_PicBitmap != null) {
				m_PicBitmap.recycle();
			}
		}

		// The previous query's cursor is closed before the new query. On the first run mCursor is
		// null, and the resulting exception is caught and logged.
		if (bOpen)
		{
			try
			{
				CLogHelper.logd(TAG, "Try Cursor.close();");
				mCursor.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "Cursor Close Exception = "
						+ e.getMessage());
			}
			mCursor = null;
		}

		// The query key is the number when it is non-empty, otherwise the name. For example, an
		// entry with no number and the CLIR blocked name queries by that name string.
		compareStr = (!(mSnumber == null || mSnumber.equals("")) && mSnumber.length() > 0) ? mSnumber : mMasterName;
		// Each case passes its own constant as the filter. A state outside 0 to 3 matches no case,
		// so no new query is made.
		switch (mCurrentCalllogState)
		{
			case CUR_CALLLOG_STATE_ALL:
				mCursor = mCallLogDBAdapter.getCallDetailLogCursorByCallNumber(compareStr,
						CUR_CALLLOG_STATE_ALL);
				break;
			case CUR_CALLLOG_STATE_DIALED:
				mCursor = mCallLogDBAdapter.getCallDetailLogCursorByCallNumber(compareStr,
						CUR_CALLLOG_STATE_DIALED);
				break;
			case CUR_CALLLOG_STATE_RECEIVED:
				mCursor = mCallLogDBAdapter.getCallDetailLogCursorByCallNumber(compareStr,
						CUR_CALLLOG_STATE_RECEIVED);
				break;
			case CUR_CALLLOG_STATE_MISSED:
				mCursor = mCallLogDBAdapter.getCallDetailLogCursorByCallNumber(compareStr,
						CUR_CALLLOG_STATE_MISSED);
				break;
		}
		mAdapter.changeCursor(mCursor);
		mAdapter.notifyDataSetChanged();

		// The database is closed once the query has been handed to the adapter, but only if this
		// call opened it.
		if (bOpen)
		{
			try
			{
				CLogHelper.logd(TAG, "Try mCallLogDBAdapter.close();");
				mCallLogDBAdapter.close();
			}
			catch (Exception e)
			{
				CLogHelper.loge(TAG, "CallLogDBAdapter Close Exception = "
						+ e.getMessage());
			}
			CLogHelper.loge(TAG, "mCallLogDBAdapter.close()");
		}
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// arg1 is the broadcast intent; only the two actions registered in onCreate are acted
			// on.
			CLogHelper.logi(TAG, "onReceive() getAction15 = " + arg1.getAction());

			Message msg = null;

			if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(arg1.getAction()))
			{
				// A disconnect is posted to m_Handler, which closes any progress dialog before
				// finishing.
				msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
			}
			else if( "_kr.co.eltador.app.ACTION_APP_FINISH_".equals(arg1.getAction()) ) {
				finish();
			}

			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}

	};

	private final Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only BT_DISCONNECTED has an effect: it dismisses and clears the progress dialog,
			// then ends the activity.
			if (msg != null)
			{
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
				switch (msg.what)
				{
					case CGlobalDef.BT_DISCONNECTED:
						CLogHelper.logd(TAG,"msg.what = BT_DISCONNECTED");
						if( m_ProgressDialog != null ) {
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}

						finish();

						break;
					default:
						break;
				}
			}
		}
	};


	@Override
	public void onBackPressed()
	{
		// If the default back handling throws, the activity is finished directly so back still
		// leaves the screen.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			super.finish();
		}
	}

	@Override
	public void onClickHandler(View v)
	{
		// The base class handles the click first; the switch then acts on the clicked view's id.
		super.onClickHandler(v);

		Intent intent = null;
		int textViewID = v.getId();

		switch (textViewID)
		{
			// Opens a new-contact page prefilled with the number, with location "Phone".
			case R.id.btn_save_to_contact:
				intent = new Intent(CRecentCallsDetailList.this, CNewPage.class);
				intent.putExtra("__req_number",mSnumber);
				intent.putExtra("__location", "Phone");
				if(intent != null)
					startFullActivity(intent);

			break;
			case R.id.btn_add_to_existing_contacts:
				// Opens the contacts list in add-to-existing mode, carrying the number and this
				// class as the caller.
				intent = new Intent(CRecentCallsDetailList.this, CContactsMain.class);
				intent.putExtra("_calling_class","CRecentCallsDetailList");
				intent.putExtra("__add_existing_contacts", true);
				intent.putExtra("__req_number",mSnumber);
				intent.putExtra("__contact_mode", 1);
				intent.putExtra("__contact_access", 3);
				if(intent != null)
					startActivity(intent);
			break;
			case R.id.btn_view_contact:
				// The contact id is looked up by the dash-free number and parsed as an int;
				// nothing happens when no contact matches.
				if( mSnumber != null && mSnumber.length() > 0 ) {
					String Number = mSnumber.replaceAll("-", "");
			        String strGetId = CDeviceSyncContacts.instance().getSearchIDByNumber(getApplicationContext(), Number);
			        if (strGetId != null){
			        	int getId = Integer.parseInt(strGetId);
						CConactsMove.info(CRecentCallsDetailList.this, 1, "CRecentCallsDetailList", getId, 1);
			        }
				}
			break;
			case R.id.btn_call_dial:
				// While the application-wide mIsGalaxySCall flag is set, dialing only shows a
				// notice instead of placing a call.
				if( CAppMain.getAppMain().mIsGalaxySCall ) {
					//_S Call Perform
					CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.Smart_Phone_Call), 2000, false);
					notiDialog.show();
				} else {
					if( mSnumber != null && mSnumber.length() > 0 ) {
						// A number that CheckInvalidNumber flags shows an invalid-number notice
						// and stops before any intent is built.
						if (CPhoneNumberformat.CheckInvalidNumber(mSnumber)) {
							CNotiDialog notCallNotiDialog = new CNotiDialog(this, getString(R.string.Invalid_number), 2000, false);
							notCallNotiDialog.show();
							return;
						}
						intent = new Intent(this, OutgoingCallActivity.class);
						intent.putExtra("__call_dial_name",mSname);
						intent.putExtra("__call_dial_location",miLocation);
						// The tel URI carries the number with its dashes; the stripped copy below
						// is only logged.
						intent.setData(Uri.fromParts("tel", mSnumber, null));
						String number = mSnumber.replaceAll("-", "");
						intent.putExtra("_calling_class","CRecentCallsDetailList");
						CLogHelper.logd(TAG, "[ExecCallDail] number : "+number);
						if(intent != null)
						{
							try
							{
								startFullActivity(intent);
							}
							catch (ActivityNotFoundException ae)
							{
								Toast toast = Toast.makeText(getApplicationContext() , "No such Activity", Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					}
				}

			break;
			case R.id.btn_send_message:
				// Messaging needs a non-empty number, which CComposeMessage receives as
				// "__msg_number".
				if( mSnumber != null && mSnumber.length() > 0 ) {
					intent = new Intent(this, CComposeMessage.class);
					intent.putExtra("_calling_class","CRecentCallsDetailList");
					intent.putExtra("__call_dial_location", miLocation);
					intent.putExtra("__msg_number", mSnumber);
					CLogHelper.loge(TAG, "mSname : " +mSname+" mSnumber : " + mSnumber);
					CLogHelper.logd("Location", "[DetailList] miLocation = "+miLocation);
					if(intent != null)
					{
						try
						{
							startFullActivity(intent);
						}
						catch (ActivityNotFoundException ae)
						{
							Toast toast = Toast.makeText(getApplicationContext() , "No such Activity", Toast.LENGTH_SHORT);
							toast.show();
						}

					}
				}
			break;
			// The recent-calls button and the title area both close this screen.
			case R.id.call_log_detail_view_btn_recent:
			case R.id.title_area:
				finish();
			break;
		}
	}

}
