/*
 * Shows the call history for one number and, when the number matches a saved contact, that
 * contact's photo, name and stored numbers, with actions to dial, message, save the number or copy
 * it to the SIM. onCreate reads the call-log row index, filter and row count from the launching
 * intent. displayCallLogList then fills the history rows from the call-log database, and
 * searchPhoto and initContactDB look the number up in the contacts database. onResume checks flags
 * set before the screen was left (a call, a contact save, any pause) and has updateLayoutFromBack
 * rebuild the view. A SIM copy runs through the handler: a write command is sent, message 11
 * stores the contact locally, and message 12 reports success.
 */
package kr.co.eltador.satphone.phone;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CConactsMove;
import kr.co.eltador.satphone.contacts.CContactsMain;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.contacts.CEditPage;
import kr.co.eltador.satphone.contacts.CNewPage;
import kr.co.eltador.satphone.database.CCalllogDBAdapter;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CCall_logDTO;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;
import kr.co.eltador.util.Utility;

public class CRecentCallsDetailList_backup extends CActivity {

	private static final String TAG = "CRecentCallsDetailList";
	/**
	 * Display time handed to CNotiDialog by makeResultNotitMsg; the dial and SMS paths pass the
	 * same 2000 directly.
	 */
	private static final int NOTI_TIME = 2000;// 2secs
	/**
	 * Passed to TextView.setTextSize, so these sizes are in scaled pixels; getFontSize chooses
	 * only between the large and small values, and the very small one is used for the company
	 * line.
	 */
	private static final int VERY_SMALL_FONT_SIZE = 14;
	private static final int SMALL_FONT_SIZE = 15;
	private static final int LARGE_FONT_SIZE = 21;

	/**
	 * Pixel width measured with Paint.measureText at whatever text size the view has at that
	 * moment; callers set LARGE_FONT_SIZE first so the width is measured at the large size.
	 */
	private static final int MAX_LIMIT_FONT_WIDTH = 300;

	/**
	 * Request code for the contact screens. addcontact_dialog passes a literal 1, which equals
	 * this value, so its results arrive in the same onActivityResult case.
	 */
	private static final int REQUEST_DETAIL = 1;
	private static final int OPTIONMENU_EDIT = Menu.FIRST;

	/**
	 * Value of the _calllog_isname extra that selects the layout with contact details and makes
	 * lookups match on the name as well as the number.
	 */
	private static final int _IS_PHONE_NAME = 1;

	/**
	 * Compared with getCallTypeByIndex in updateLayoutFromBack; the history rows label type 1 as
	 * incoming and type 2 as missed, which agrees with these values.
	 */
	private static final int CALL_TYPE_INCOMMING = 1;
	private static final int CALL_TYPE_MISSED = 2;

	/**
	 * Values of the which argument of updateLayoutFromBack: a rebuild after a call versus a
	 * rebuild after a contact was saved.
	 */
	private static final int COMMING_FROM_CALL = 0;
	private static final int SAVE_FROM_CALL = 1;

	private CCalllogDBAdapter mCallLogDBAdapter = null;
	private ImageView m_PhotoImageView;
	private LinearLayout mList;
	private LinearLayout m_ListNumView;
	private TextView m_tvName, m_tvNumber;
	/**
	 * Starts as the intent value and is forced to _IS_PHONE_NAME after a contact save or to 0 by
	 * updateCallLog; every branch between the named and unnamed displays reads it.
	 */
	private int mIsName = 0;
	/**
	 * Final and 0, so every dial and message intent built here sends 0 as __call_dial_location.
	 */
	private final int miLocation = 0;
	private String m_strCallingClass;
	/**
	 * Static, so it outlives this instance. searchPhoto clears it before each lookup, so the check
	 * in updateLayoutFromBack sees only the bitmap from that lookup.
	 */
	private static Bitmap m_PicBitmap = null;
	/**
	 * Number as stored in the call log, possibly with dashes; lookups, dialing and the pick result
	 * strip the dashes first, while the displayed text and the tel URI keep them.
	 */
	private String mSnumber = null;
	private String mSname = null;
	private String mScompany = null;
	/**
	 * Set when a stored-number row built by addCallLogContents is tapped; the option dialog,
	 * copyToSIM and saveContact all act on this value rather than on mSnumber.
	 */
	private String mSelectNumber = null;

	/**
	 * Number of history rows to draw, taken from the _calllog_iscount extra; displayCallLogList
	 * and updateCallLog loop exactly this many times.
	 */
	private int mStrCnt = 0;
	private String m_PickSingle;
	/**
	 * Row id of the call-log entry being shown. It arrives as an int extra and is sent back as an
	 * int at the SIM hand-off, so values above the int range would not survive that round trip.
	 */
	long mlIdx = 0;
	/**
	 * Filter from the intent; mCurrentCalllogState starts as a copy and is what the queries use,
	 * while miState is only forwarded to the SIM screen and compared with 1 in updateCallLog.
	 */
	private int miState = 0;

	/**
	 * Contact row id found by initContactDB for doEdit and deleteCurrentContact; releaseResource
	 * resets it to -1.
	 */
	private int m_RowID;

	/**
	 * onResume reads these three flags in this order; mIsCreate is true only for the first resume
	 * after onCreate or after a cancelled contact screen.
	 */
	boolean mIsCreate = true;
	boolean mIsComeCall = false;
	boolean mSaveContact = false;

	/**
	 * The database and both cursors are shared by searchPhoto, initContactDB, addCallLogContents
	 * and the SIM copy; releaseResource closes all three and sets them to null.
	 */
	private CContactsDBAdapter mContactDB = null;
	private Cursor m_ContactCursor = null;
	private Cursor m_DataCursor = null;
	private boolean mReceiverRegistered = false;

	/**
	 * Free SIM slot returned by getEmptySIMIndexByCursor in copyToSIM and read again by
	 * saveContact when message 11 arrives, which is why it is kept in a field.
	 */
	private int m_CopyToSIM_Index = 0;
	private CProgress m_ProgressDialog = null;
	/**
	 * 99 until displayCallLogList copies the location of the call-log record; lookups in the
	 * contacts database filter on this value.
	 */
	private int mSimLocation = 99;

	private CSelectDialog selectDialog1 = null;

	private CDailogChooseType mCDailogChooseType = null;

	private CNotiDialog m_AlertDialog = null;

	private CSelectDialog Dialog2 = null;
	/**
	 * Size and measured width of the name text, recomputed whenever a name is shown.
	 */
	int nameFontSize = 0;
	float nameFontWidth = 0;

	/**
	 * Contact name from the intent; with the stripped number it selects the contact row when
	 * mIsName is _IS_PHONE_NAME, and it is replaced by the looked-up name after a contact save.
	 */
	String mMasterName = null;

	/**
	 * Set by every onPause and cleared only by the last branch of onResume, so a resume that takes
	 * an earlier branch leaves it set for the next resume.
	 */
	boolean mbIsneedcalllogHistoryUpdate = false;

	/**
	 * Set just before the post-pause rebuild and consumed once: it lets the newest call-log entry
	 * replace mlIdx only when that entry has the same number.
	 */
	boolean mbIsIncommingSameNumberNeedUpdate = false;

	private static final int CUR_CALLLOG_STATE_ALL = 0;
	private static final int CUR_CALLLOG_STATE_DIALED = 1;
	private static final int CUR_CALLLOG_STATE_RECEIVED = 2;
	private static final int CUR_CALLLOG_STATE_MISSED = 3;

	/**
	 * One of the four CUR_CALLLOG_STATE values; each history query passes it unchanged as the
	 * filter argument.
	 */
	private int mCurrentCalllogState = CUR_CALLLOG_STATE_ALL;

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}
	};

	/**
	 * Reads the launch extras, picks a layout, opens the contacts database, fills the screen and
	 * registers for the two app broadcasts. In pick mode for an unnamed entry it returns the
	 * number straight away and finishes without building any views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate");

		mIsCreate = true;

		Intent intent = getIntent();

		mCallLogDBAdapter = new CCalllogDBAdapter(this);

		if (intent != null) {
			m_strCallingClass = intent.getStringExtra("_calling_class");
			CLogHelper.logd(TAG, "onCreate() m_strCallingClass = "
					+ m_strCallingClass);

			// The pick flag is read only when the caller names itself CRecentCallsListActivity;
			// otherwise m_PickSingle stays null and the screen always opens normally.
			if (m_strCallingClass != null && m_strCallingClass.length() > 0
					&& m_strCallingClass
							.equals("CRecentCallsListActivity")) {
				m_PickSingle = intent
						.getStringExtra("__contact_pick_single_req");
				CLogHelper.logd(TAG, "onCreate() m_PickSingle = "
						+ m_PickSingle);
			}

			// Each getIntExtra defaults to 0 when the extra is missing, which means row 0, the
			// all-calls filter, an unnamed entry and zero history rows.
			mlIdx = intent.getIntExtra("_calllog_index", 0);
			miState = intent.getIntExtra("_calllog_state", 0);
			mCurrentCalllogState = miState;
			mIsName = intent.getIntExtra("_calllog_isname", 0);
			mStrCnt = intent.getIntExtra("_calllog_iscount", 0);
			mMasterName = intent.getStringExtra("_calllog_fullname");

			CLogHelper.logd(TAG, "get mlIdx= " + mlIdx + ", miState = "
					+ miState);
			CLogHelper.logd(TAG, "mIsName= " + mIsName + " mStrCnt= " + mStrCnt);
		}

		if (mIsName == _IS_PHONE_NAME) {
			setContentView(R.layout.call_log_detail_view_exist);
			m_ListNumView = (LinearLayout) findViewById(R.id.view_num_list);
			m_PhotoImageView = (ImageView) findViewById(R.id.img_photo_thumbnail);

		} else {
			// Pick mode for an entry without a contact: the caller only wants the number, so the
			// dashes are stripped and it is returned with result code 1, e.g. "12-34" is returned
			// as "1234".
			if ("true".equals(m_PickSingle)) {

				if (mCallLogDBAdapter != null) {
					CCall_logDTO result1 = new CCall_logDTO();
					boolean bOpen = mCallLogDBAdapter.open();
					if (bOpen) {
						result1 = mCallLogDBAdapter.getCallLogItem(mlIdx);
						mSnumber = result1.getNumber();

						mCallLogDBAdapter.close();

						Intent intent1 = new Intent();

						String number = mSnumber.replace("-", "");
						CLogHelper.loge(TAG, "number = " + number);

						intent1.putExtra("__call_dial_number", number);
						// Returns before the contacts database is opened, so nothing needs
						// releasing on this path.
						setResult(1, intent1);
						finish();
						return;
					}
				}

			} else {
				setContentView(R.layout.call_log_detail_view_noexist);
				m_ListNumView = (LinearLayout) findViewById(R.id.view_num_list);
				m_PhotoImageView = (ImageView) findViewById(R.id.img_photo_thumbnail);
			}
		}

		mContactDB = new CContactsDBAdapter(this);

		if (mContactDB != null) {
			try {
				// Any exception while opening the contacts database ends the activity before views
				// are filled or the receiver is registered.
				mContactDB.open();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "ContactDB Open Exception");
				finish();
				return;
			}

			if (m_ContactCursor != null) {
				m_ContactCursor.close();
			}
			// Both cursors are replaced by later steps: searchPhoto re-queries the contact cursor
			// for one row, and initContactDB closes the data cursor.
			m_ContactCursor = mContactDB.getAllContactsRowInfo();

			if (m_DataCursor != null) {
				m_DataCursor.close();
			}

			m_DataCursor = mContactDB.getAllContactsDataInfo();

			CLogHelper.logd(TAG, "onCreate() m_RowCursor = " + m_ContactCursor
					+ " m_DataCursor = " + m_DataCursor);

			mList = (LinearLayout) findViewById(R.id.calllog_calltime_date_listview);

			// Must run before searchPhoto: with resume false it loads mSnumber and binds m_tvName
			// and m_tvNumber, all of which searchPhoto uses.
			displayCallLogList(false);

			searchPhoto();

			// The receiver is registered only on this path, after the contact DB has opened.
			// onDestroy unregisters it only when it was registered here.
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
			mIntentFilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
			Utility.registerLocalReceiver(this, m_BroadcastReceiver, mIntentFilter);
			mReceiverRegistered = true;
		} else {
			CLogHelper.loge(TAG, "CContactsDBAdapter Open Error");
			finish();
		}
	}

	/**
	 * Finds the contact row for the current number, shows its stored picture with rounded corners
	 * or the default image, and shows its name sized by getFontSize. Nothing on screen changes
	 * when no row matches.
	 */
	private void searchPhoto() {
		m_PicBitmap = null;
		String strPictureID = null;
		String RowID = null;

		String number = mSnumber.replace("-", "");
		// A named entry matches on the name as well as the stripped number and SIM location; an
		// unnamed one matches on number and location only.
		if (mIsName == _IS_PHONE_NAME) {
			RowID = mContactDB.getRowIDByNumberAndLocation(mMasterName, number,
					mSimLocation);
		} else {
			RowID = mContactDB.getRowIDByNumberAndLocation(number,
					mSimLocation);
		}
		CLogHelper.logd(TAG, "[CREATE] rowID = " + RowID + " mSnumber = "
				+ mSnumber + " number = " + number);

		if ((RowID != null)) {
			if (m_ContactCursor != null) {
				m_ContactCursor.close();
			}
			// Replaces the shared contact cursor with a query for that single row, so later reads
			// of m_ContactCursor see only this contact.
			m_ContactCursor = mContactDB.do_query_row("_ID=" + RowID, null,
					"_ID ASC");
			if (m_ContactCursor != null) {
				int Count = m_ContactCursor.getCount();
				CLogHelper.logd(TAG, "[onCreate] getCount = " + Count);
				if (Count > 0) {
					m_ContactCursor.moveToFirst();
					// Column 3 is decoded below as an image file path and column 6 is taken as the
					// display name.
					strPictureID = m_ContactCursor.getString(3);
					mSname = m_ContactCursor.getString(6);
					CLogHelper.logd(TAG, "[onCreate] strPictureID = "
							+ strPictureID);
				}
			}

			if (strPictureID != null && strPictureID.length() > 0) {
				// Stored into the static field, so updateLayoutFromBack can tell afterwards
				// whether a stored picture was found and decoded.
				m_PicBitmap = BitmapFactory.decodeFile(strPictureID);

				if (m_PicBitmap != null) {
					m_PhotoImageView.setImageBitmap(getRoundedCornerBitmap(m_PicBitmap));
				} else {
					m_PhotoImageView.setImageResource(R.drawable.photo_img2);
				}
			} else {
				m_PhotoImageView.setImageResource(R.drawable.photo_img2);
			}

			// The name is first set at the large size so getFontSize measures it at that size;
			// e.g. a width of 250 px keeps size 21, while 320 px drops it to 15.
			if (mSname != null && mSname.length() > 0) {
				m_tvName.setText(mSname);
				m_tvName.setTextSize(LARGE_FONT_SIZE);
				nameFontSize = getFontSize(m_tvName, mSname);
				nameFontWidth = m_tvName.getPaint().measureText(mSname);
				m_tvName.setTextSize(nameFontSize);
			}

			if (mScompany != null && mScompany.length() > 0) {
				m_tvNumber.setText(mScompany);
				m_tvNumber.setTextSize(VERY_SMALL_FONT_SIZE);
			} else {
				m_tvNumber.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dismisses every dialog and closes both cursors and the contacts database. Each field is set
	 * to null after closing, so a second call finds nothing left to do; close errors are logged
	 * and do not stop the remaining steps.
	 */
	protected void releaseResource() {
		m_RowID = -1;

		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		if (selectDialog1 != null) {
			selectDialog1.dismiss();
			selectDialog1 = null;
		}

		if (mCDailogChooseType != null) {
			mCDailogChooseType.dismiss();
			mCDailogChooseType = null;
		}

		if (m_AlertDialog != null) {
			m_AlertDialog.dismiss();
			m_AlertDialog = null;
		}

		if (Dialog2 != null) {
			Dialog2.dismiss();
			Dialog2 = null;
		}

		if (m_ContactCursor != null) {
			try {
				CLogHelper.logd(TAG, "Try m_ContactCursor.close();");
				m_ContactCursor.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Cursor Close Exception = "
						+ e.getMessage());
			}
			m_ContactCursor = null;
		}

		if (m_DataCursor != null) {
			try {
				CLogHelper.logd(TAG, "Try m_DataCursor.close();");
				m_DataCursor.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Cursor Close Exception = "
						+ e.getMessage());
			}
			m_DataCursor = null;
		}

		if (mContactDB != null) {
			try {
				CLogHelper.logd(TAG, "Try mContactDB.close();");
				mContactDB.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "CContactsDBAdapter Close Exception = "
						+ e.getMessage());
			}
			mContactDB = null;
		}
	}

	/**
	 * Returns LARGE_FONT_SIZE when the name measures under 300 px at the view's current text size,
	 * SMALL_FONT_SIZE otherwise, and 21 for a null or empty name. For example, 299.5 px returns 21
	 * and 300 px returns 15.
	 */
	private int getFontSize(TextView tView, String name) {
		int fontSize = 21;

		if (name == null || name.length() == 0)
			return fontSize;

		float width = tView.getPaint().measureText(name);

		if (width < MAX_LIMIT_FONT_WIDTH) {
			fontSize = LARGE_FONT_SIZE;
		} else {
			fontSize = SMALL_FONT_SIZE;
		}

		return fontSize;
	}

	/**
	 * Reads the call-log record at mlIdx and adds mStrCnt history rows under mList, then calls
	 * initContactDB. With resume false it also loads the number and name, shows the device contact
	 * photo and binds the header text views; with resume true it keeps the header as the caller
	 * left it.
	 */
	private void displayCallLogList(boolean resume) {

		if (mCallLogDBAdapter != null) {
			CCall_logDTO result1 = new CCall_logDTO();
			boolean bOpen = mCallLogDBAdapter.open();
			if (bOpen) {
				CLogHelper.logd(TAG, "[getCallLogItem] mlIdx = " + mlIdx);
				result1 = mCallLogDBAdapter.getCallLogItem(mlIdx);

				String _s_date = result1.getDate();
				String _s_duration = result1.getDuration();
				int _i_type = result1.getType();
				int _i_conn = result1.getIsconnection();
				int _i_location = result1.getLocation();
				String _s_period = result1.getFulltime();
				// The record's location becomes the SIM location used by every later contact
				// lookup on this screen.
				mSimLocation = _i_location;

				String strUtcTimeConvertToLocalTime = result1.getUtcTime();

				if (!resume) {
					mSname = result1.getName();
					mSnumber = result1.getNumber();

					InputStream Input = null;
					// The device contact lookup replaces the call-log name, so the header shows
					// the device contact's name whenever the number is present.
					if (mSnumber != null && mSnumber.length() > 0) {
						// Get person contact id
						String contactId = CDeviceSyncContacts.instance()
								.getSearchIDByNumber(this, mSnumber);

						Input = CDeviceSyncContacts.instance().personPhoto(
								this, contactId);

						String searchName = CDeviceSyncContacts.instance()
								.getSearchNameByNumber(this, mSnumber);
						mSname = searchName;
					}

					
						if (Input != null) {
							// This local hides the static m_PicBitmap, so the device photo never
							// changes what searchPhoto records.
							Bitmap m_PicBitmap = BitmapFactory
									.decodeStream(Input);
							try {
								Input.close();
							} catch (IOException e) {
								CLogHelper.loge(TAG, "InputStream Close Exception = "
										+ e.getMessage());
							}
							if (m_PicBitmap != null) {
								// scale the photo to the default thumbnail size
								int w;
								int h;
								// Drawable sizes come from the default photo image so the device
								// photo is resized to the same box; API 21 and later use the
								// theme-aware getDrawable overload.
								if (Build.VERSION.SDK_INT < 21) {
									w = getResources().getDrawable(
											R.drawable.photo_img2)
											.getMinimumWidth();
									h = getResources().getDrawable(
											R.drawable.photo_img2)
											.getMinimumHeight();
								} else {
									w = getResources().getDrawable(
											R.drawable.photo_img2,
											this.getTheme())
											.getMinimumWidth();
									h = getResources().getDrawable(
											R.drawable.photo_img2,
											this.getTheme())
											.getMinimumHeight();
								}

								m_PhotoImageView
										.setImageBitmap(CBitmap
												.resize(m_PicBitmap,
														w,
														h));
							} else {
								m_PhotoImageView
										.setImageResource(R.drawable.photo_img2);
							}
							if (m_PicBitmap != null) {
								m_PicBitmap.recycle();
							}
						
					}

					m_tvNumber = (TextView) findViewById(R.id.calllog_info_number);
					m_tvName = (TextView) findViewById(R.id.calllog_info_name);

					CLogHelper.logd("Blocked",
							String.format("start name : %s", mSname));

					// A named entry, or a name equal to the withheld-caller string, shows only the
					// name line; an entry with no number is shown as withheld; any other entry
					// shows only the number line.
					if (mIsName == _IS_PHONE_NAME
							|| (mSname != null && mSname
									.equals(getResources().getString(
											R.string.CLIR_BLOCKED)))) {
						CLogHelper.logd(
								"Blocked",
								String.format("_IS_PHONE_NAME name : %s", mSname));
						m_tvName.setText(mSname);
						m_tvName.setTextSize(LARGE_FONT_SIZE);

						nameFontSize = getFontSize(m_tvName, mSname);

						if (mSname != null && mSname.length() > 0) {
							nameFontWidth = m_tvName.getPaint().measureText(
									mSname);
						} else {
							nameFontWidth = 0;
						}

						m_tvName.setTextSize(nameFontSize);
						CLogHelper.logv(TAG, "mSname : " + mSname);
						m_tvName.setVisibility(View.VISIBLE);
						m_tvNumber.setVisibility(View.GONE);
					} else {
						// A null or empty number is displayed with the CLIR_BLOCKED string, which
						// is also stored in mSname so later code sees a name.
						if (mSnumber == null || mSnumber.equals("")) {
							mSname = getResources().getString(
									R.string.CLIR_BLOCKED);
							m_tvName.setText(getResources().getString(
									R.string.CLIR_BLOCKED));
							m_tvName.setTextSize(LARGE_FONT_SIZE);

							nameFontSize = getFontSize(m_tvName, mSname);
							nameFontWidth = m_tvName.getPaint().measureText(mSname);
							m_tvName.setTextSize(nameFontSize);
							CLogHelper.logv(TAG, "mSname : " + mSname);
							m_tvName.setVisibility(View.VISIBLE);
							m_tvNumber.setVisibility(View.GONE);
						} else {
							CLogHelper.logd("Blocked",
									String.format("else name : %s", mSname));
							m_tvName.setVisibility(View.GONE);
							m_tvNumber.setText(mSnumber);
							m_tvNumber.setTextSize(LARGE_FONT_SIZE);
							m_tvNumber.setTextSize(getFontSize(m_tvNumber,
									mSnumber));
							m_tvNumber.setVisibility(View.VISIBLE);
						}
					}
				}

				CLogHelper.logv(TAG, "*** result1:index= " + mlIdx
						+ " Name= " + mSname + " Number= " + mSnumber
						+ ", _s_date= " + _s_date + "_s_duration= "
						+ _s_duration);
				CLogHelper.logv(TAG, "*** result1:index= " + mlIdx
						+ " _i_type= " + _i_type + ", _i_conn= " + _i_conn
						+ ", _i_location=" + _i_location);

				long jIdx;
				jIdx = mlIdx - 1;

				CLogHelper.logv(TAG, "== mlIdx = " + mlIdx + " mStrCnt = "
						+ mStrCnt);

				Cursor cursor = null;

				// The query filter follows mCurrentCalllogState; a value outside 0 to 3 leaves the
				// cursor null.
				switch (mCurrentCalllogState) {
				case CUR_CALLLOG_STATE_ALL:
					cursor = mCallLogDBAdapter
							.getCallLogCursorByCallNumber(mSnumber,
									CUR_CALLLOG_STATE_ALL);
					break;
				case CUR_CALLLOG_STATE_DIALED:
					cursor = mCallLogDBAdapter
							.getCallLogCursorByCallNumber(mSnumber,
									CUR_CALLLOG_STATE_DIALED);
					break;
				case CUR_CALLLOG_STATE_RECEIVED:
					cursor = mCallLogDBAdapter
							.getCallLogCursorByCallNumber(mSnumber,
									CUR_CALLLOG_STATE_RECEIVED);
					break;
				case CUR_CALLLOG_STATE_MISSED:
					cursor = mCallLogDBAdapter
							.getCallLogCursorByCallNumber(mSnumber,
									CUR_CALLLOG_STATE_MISSED);
					break;
				default:
					break;
				}

				// Rows are drawn from the newest end of the cursor backwards.
				cursor.moveToLast();

				// The first row shows the record at mlIdx. Each pass then steps the cursor back
				// one row and loads that record for the next pass, so later rows come from the
				// second-to-last cursor row towards the first; once the first row is reached the
				// cursor stays there and its record repeats.
				for (int i = 0; i < mStrCnt; i++) {
					LayoutInflater Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					LinearLayout item = (LinearLayout) Inflater.inflate(
							R.layout.call_log_detail_view_number_part, null);
					TextView m_type = (TextView) item
							.findViewById(R.id.calllog_category_name);
					TextView m_DateConn = (TextView) item
							.findViewById(R.id.calllog_call_time_and_type);
					TextView m_date = (TextView) item
							.findViewById(R.id.calllog_called_date);
					TextView m_CallPeriod = (TextView) item
							.findViewById(R.id.calllog_call_period);
					m_CallPeriod.setText(_s_period);

					CLogHelper.logv(TAG, "== _s_date= " + _s_date
							+ ", _i_conn= " + _i_conn);

					Resources res = item.getResources();
					String str1 = res.getString(R.string.str_Outgoing_call);
					String str2 = res.getString(R.string.str_Incoming_call);
					String str3 = res.getString(R.string.str_Missed_call);

					CLogHelper.logv(TAG, "*** result: str1=" + str1 + "str2= "
							+ str2 + "str3=" + str3);

					// The stored UTC time string is parsed with the pattern yyyyMMddHHmmss and
					// formatted as a local date and a local time.
					String strLocalFormatTypeDate = CDateformat
							.getFormattedDate(strUtcTimeConvertToLocalTime,
									"yyyyMMddHHmmss", CRecentCallsDetailList_backup.this);

					String strLocalFormatTypeTime = CDateformat
							.getFormattedTime(strUtcTimeConvertToLocalTime,
									"yyyyMMddHHmmss", CRecentCallsDetailList_backup.this);
					m_date.setText(strLocalFormatTypeDate);

					// An isconnection value of 1 appends the call-reject text to the time; 0 shows
					// the time alone.
					if (_i_conn == 0) {
						m_DateConn.setText(strLocalFormatTypeTime);
					}
					if (_i_conn == 1) {
						m_DateConn
								.setText(strLocalFormatTypeTime
										+ " "
										+ item.getResources().getString(
												R.string.str_call_reject));
					}

					// Type 0 is labelled outgoing, 1 incoming and 2 missed; a missed row also
					// drops any reject suffix added above.
					if (_i_type == 0)
						m_type.setText(str1);
					if (_i_type == 1)
						m_type.setText(str2);
					if (_i_type == 2) {
						m_type.setText(str3);
						m_DateConn.setText(strLocalFormatTypeTime);
					}

					mList.addView(item);

					if (cursor != null && !cursor.isFirst()) {
						cursor.moveToPrevious();
					}

					CLogHelper.logv(TAG, "== mlIdx= " + mlIdx + ", jIdx= "
							+ jIdx);
					CLogHelper.logv(TAG, "== mlIdx-jIdx= " + (mlIdx - jIdx)
							+ ", mStrCnt= " + mStrCnt);

					CLogHelper
							.logd(TAG,
									"[2]cursor.getInt(CCalllogDBAdapter.KEY_ID_COLUMN) = "
											+ cursor.getInt(0));

					CLogHelper
							.logd(TAG,
									"[3]cursor.getInt(CCalllogDBAdapter.KEY_ID_COLUMN) = "
											+ cursor.getInt(0));
					result1 = mCallLogDBAdapter.getCallLogItem(cursor
							.getInt(0));
					_s_date = result1.getDate();
					_s_duration = result1.getDuration();
					_i_type = result1.getType();
					_i_conn = result1.getIsconnection();
					_s_period = result1.getFulltime();
					strUtcTimeConvertToLocalTime = result1.getUtcTime();

					CLogHelper.logv(TAG, "*** result22:index= " + jIdx
							+ " Name= " + result1.getName() + " Number= "
							+ result1.getNumber() + ", _s_date= "
							+ result1.getDate() + " Time="
							+ result1.getDuration());

				}

				// The call-log adapter is closed only when open succeeded, so the cursor is closed
				// before its database.
				cursor.close();

			}

			if (bOpen) {
				mCallLogDBAdapter.close();
				CLogHelper.loge(TAG, "mCallLogDBAdapter.close()");
			}
		}

		// Runs on both the fresh and the resumed path so the contact's stored numbers and m_RowID
		// are refreshed.
		initContactDB();
	}

	/**
	 * Starts at ind and steps down by one until getCallLogItem returns a type-2 record, then
	 * returns that index. For example, with ind 7 where 7 is outgoing and 6 is missed, it returns
	 * 6; if ind itself is type 2 it returns ind.
	 */
	private long findMissedIndex(long ind) {
		long index = ind;
		CCall_logDTO result1 = new CCall_logDTO();

		result1 = mCallLogDBAdapter.getCallLogItem(index);
		int _i_state = result1.getType();

		while (_i_state != 2) {
			CLogHelper.logd(TAG, "[Not find Missed] index = " + index);
			index--;
			result1 = mCallLogDBAdapter.getCallLogItem(index);
			_i_state = result1.getType();
		}

		CLogHelper.logd(TAG, "[find Missed] index = " + index);

		return index;
	}

	/**
	 * For a named entry, looks up the contact row for the stored name, stripped number and SIM
	 * location and stores it in m_RowID for editing and deleting. A missing or empty row id leaves
	 * m_RowID unchanged.
	 */
	private void initContactDB() {
		CLogHelper.logi(TAG, "initContactDB() mIsName = " + mIsName
				+ " mSimLocation= " + mSimLocation + " mContactDB= "
				+ mContactDB);
		if (mIsName == _IS_PHONE_NAME) {
			if (mContactDB != null) {
				String RowID = null;

				String number = mSnumber.replace("-", "");
				RowID = mContactDB.getRowIDByNumberAndLocation(mMasterName,
						number, mSimLocation);

				if ((RowID != null) && (RowID.length() > 0)) {
					// Integer.parseInt throws on a row id that is not a decimal number.
					m_RowID = Integer.parseInt(RowID);
				}

				CLogHelper.logd(TAG, "RowID= " + RowID + " number= " + number
						+ " mSimLocation= " + mSimLocation);
				if (m_DataCursor != null) {
					m_DataCursor.close();
				}
				m_DataCursor = null;
				if (m_DataCursor != null) {
					m_DataCursor.moveToFirst();

					int CursorCnt = m_DataCursor.getCount();
					CLogHelper.logd(TAG, "m_DataCursor count = " + CursorCnt);

					int id = m_DataCursor.getInt(0); // _ID field
					CLogHelper.logd(TAG, "id = " + id);
					for (int i = 0; i < CursorCnt; i++) {

						LayoutInflater Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						LinearLayout item = (LinearLayout) Inflater.inflate(
								R.layout.contact_info_subitem_row, null);
						CContactInfoViewHolder holder = new CContactInfoViewHolder();

						holder.m_layout = (LinearLayout) item
								.findViewById(R.id.info_full_layout);
						holder.m_Category = (TextView) item
								.findViewById(R.id.info_category);
						holder.m_Number = (TextView) item
								.findViewById(R.id.info_number);

						holder.m_Emaillayout = (LinearLayout) item
								.findViewById(R.id.info_email_layout);
						holder.m_Email = (TextView) item
								.findViewById(R.id.info_email_address);

						item.setTag(holder);

						addCallLogContents(item, holder, CursorCnt, id + i);

						CLogHelper.logd(TAG, "id+i = " + i);

						if (m_DataCursor.isFirst()) {
							m_ListNumView.addView(item);
						} else {
							m_ListNumView.addView(item);
						}

						if (m_DataCursor.isFirst()) {
							m_DataCursor.moveToNext();
						}
					}
				}
			}
		}
	}

	/**
	 * Fills one stored-number row from the current data-cursor row and picks its background from
	 * the row's position. Email rows show the address and take no click; other rows show the
	 * number and open makePhoneNumberOption when tapped.
	 */
	private void addCallLogContents(LinearLayout view,
			CContactInfoViewHolder holder, int count, int id) {
		if (m_DataCursor != null) {

			// Column 3 holds the category compared with CT_EMAIL and column 5 the number or
			// address shown.
			String category = m_DataCursor.getString(3);/* "category" */
			final String number = m_DataCursor.getString(5);

			CLogHelper.loge(TAG, "[addCallLogContents] number = " + number
					+ " category = " + category);

			holder.m_Category.setText(category);
			if ((category != null)
					&& (category.equals(getText(R.string.CT_EMAIL)))) {
				holder.m_Emaillayout.setVisibility(View.VISIBLE);
				holder.m_Email.setText(number);
				holder.m_layout.setVisibility(View.GONE);
			} else {
				holder.m_Emaillayout.setVisibility(View.GONE);
				holder.m_layout.setVisibility(View.VISIBLE);
				holder.m_Number.setText(number);
			}

			// The view id is the base id plus the row's offset, as passed by the caller.
			view.setId(id);

			int pos = m_DataCursor.getPosition();
			CLogHelper.loge(TAG, "[addCallLogContents] pos = " + pos);
			// A trailing email row is not counted, so the count describes only the rows drawn as
			// one stacked group; the cursor is moved back to its saved position afterwards.
			if (m_DataCursor.moveToLast()) {

				String tmpcategory = m_DataCursor.getString(3);/* "category" */
				if (tmpcategory != null
						&& tmpcategory.equals(getText(R.string.CT_EMAIL))) {
					count--;
				}
				m_DataCursor.moveToPosition(pos);
			}

			CLogHelper.loge(TAG, "[addCallLogContents] m_DataCursor.getCount() = "
					+ count);
			// With more than one counted row, the first gets the top background, the last the
			// bottom one and others the middle one; a single counted row gets the standalone
			// background. E.g. three rows ending in an email give count 2, and the middle row
			// becomes a bottom row because the last row is that email.
			if (count > 1) {
				if (m_DataCursor.isFirst()) {
					holder.m_layout
							.setBackgroundResource(R.drawable.btn_btbg_01top);

					CLogHelper.loge(TAG, "[addCallLogContents] first");
				} else if (m_DataCursor.isLast()) {
					holder.m_layout
							.setBackgroundResource(R.drawable.btn_btbg_03bottom);

					CLogHelper.loge(TAG, "[addCallLogContents] last");
				} else {
					holder.m_layout
							.setBackgroundResource(R.drawable.btn_btbg_02middle);

					CLogHelper.loge(TAG, "[addCallLogContents] middle");

					// This look-ahead moves the cursor one row forward and leaves it there.
					if (m_DataCursor.moveToNext()) {
						if (m_DataCursor.isLast()) {
							String tmpcategory = m_DataCursor.getString(3);/* "category" */

							if (tmpcategory != null
									&& tmpcategory
											.equals(getText(R.string.CT_EMAIL))) {
								holder.m_layout
										.setBackgroundResource(R.drawable.btn_btbg_03bottom);
							}
						}
					}

				}

			} else {
				holder.m_layout.setBackgroundResource(R.drawable.btn_btbg_tr1);
			}

			CLogHelper.loge(TAG, "[addCallLogContents]Background OK");

			// Email rows take no click listener, so tapping them does nothing.
			if (!category.equals(getText(R.string.CT_EMAIL))) {
				holder.m_layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						mSelectNumber = number;
						makePhoneNumberOption();
					}
				});
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Chooses one rebuild per resume in this order: first resume after creation does nothing,
	 * return from a call rebuilds the history, return from a contact save switches to the named
	 * display, and any other resume after a pause rebuilds the history matched against the newest
	 * call.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mIsCreate) {
			CLogHelper.logv(TAG, "mIsCreate is true");
			mIsCreate = false;
		} else if (mIsComeCall) {
			CLogHelper.logv(TAG, "mIsComeCall is true");
			mIsComeCall = false;
			updateLayoutFromBack(COMMING_FROM_CALL, false);
		} else if (mSaveContact) {
			CLogHelper.logv(TAG, "mSaveContact is true");
			mSaveContact = false;
			// Set before the rebuild so SAVE_FROM_CALL treats the entry as belonging to a contact.
			mIsName = _IS_PHONE_NAME;
			updateLayoutFromBack(SAVE_FROM_CALL, false);
		} else if (mbIsneedcalllogHistoryUpdate) {
			mbIsneedcalllogHistoryUpdate = false;
			mbIsIncommingSameNumberNeedUpdate = true;
			updateLayoutFromBack(COMMING_FROM_CALL, true);
		}
	}

	/**
	 * COMMING_FROM_CALL picks the record to show and redraws the history rows; SAVE_FROM_CALL
	 * reloads the record and either hands off to the SIM detail screen, redraws with contact
	 * details, or detaches the entry from any contact.
	 */
	private void updateLayoutFromBack(int which, Boolean bIsIncomming) {

		if (which == COMMING_FROM_CALL) {
			if (mCallLogDBAdapter != null) {
				CCall_logDTO result1 = new CCall_logDTO();
				boolean bOpen = mCallLogDBAdapter.open();
				int totalCountNumber = 0;

				if (bOpen) {
					// After a pause the newest call-log entry becomes the shown record only if it
					// has the same number and its type fits the filter: incoming or missed for all
					// calls, incoming for received, missed for missed.
					if (bIsIncomming) {
						String tmpLastNumber = "";
						int callType = 0;
						long tmpLastIdx = mCallLogDBAdapter
								.getCallLogLastIndex();
						tmpLastNumber = mCallLogDBAdapter
								.getNumberByIndex(tmpLastIdx);
						callType = mCallLogDBAdapter
								.getCallTypeByIndex(tmpLastIdx);

						boolean bIsMached = false;
						if (mbIsIncommingSameNumberNeedUpdate
								&& tmpLastNumber.equals(mSnumber)) {
							bIsMached = true;
							mbIsIncommingSameNumberNeedUpdate = false;
						}

						switch (mCurrentCalllogState) {
						case CUR_CALLLOG_STATE_ALL:
							if (bIsMached
									&& (callType == CALL_TYPE_INCOMMING || callType == CALL_TYPE_MISSED)) {
								mlIdx = mCallLogDBAdapter.getCallLogLastIndex();
							}
							break;
						case CUR_CALLLOG_STATE_RECEIVED:
							if (bIsMached && callType == CALL_TYPE_INCOMMING) {
								mlIdx = mCallLogDBAdapter.getCallLogLastIndex();
							}
							break;
						case CUR_CALLLOG_STATE_MISSED:
							if (bIsMached && callType == CALL_TYPE_MISSED) {
								mlIdx = mCallLogDBAdapter.getCallLogLastIndex();
							}
							break;
						default:
							break;
						}

					} else {
						// After dialing out, the newest entry always becomes the shown record
						// under the all or dialed filter; received and missed filters keep mlIdx.
						switch (mCurrentCalllogState) {
						case CUR_CALLLOG_STATE_ALL:
							mlIdx = mCallLogDBAdapter.getCallLogLastIndex();
							break;
						case CUR_CALLLOG_STATE_DIALED:
							mlIdx = mCallLogDBAdapter.getCallLogLastIndex();
							break;
						default:
							break;
						}

					}

					// Name and number are reloaded from the chosen record, so a jump to the newest
					// entry also changes mSnumber used by the queries below.
					result1 = mCallLogDBAdapter.getCallLogItem(mlIdx);
					CLogHelper.logv(TAG, "mlIdx = " + mlIdx + " duration : "
							+ result1.getDuration());

					mSname = result1.getName();
					mSnumber = result1.getNumber();
					String _s_date = result1.getDate();
					String _s_duration = result1.getDuration();
					int _i_type = result1.getType();
					int _i_conn = result1.getIsconnection();
					int _i_location = result1.getLocation();
					String _s_period = result1.getFulltime();

					Cursor cursor = null;
					switch (mCurrentCalllogState) {
					case CUR_CALLLOG_STATE_ALL:
						// Unlike displayCallLogList, the row count here comes from the database
						// for this number and filter, not from mStrCnt.
						totalCountNumber = mCallLogDBAdapter
								.getCallLogCountByNumber(mSnumber,
										CUR_CALLLOG_STATE_ALL);
						cursor = mCallLogDBAdapter
								.getCallLogCursorByCallNumber(mSnumber,
										CUR_CALLLOG_STATE_ALL);
						break;
					case CUR_CALLLOG_STATE_DIALED:
						totalCountNumber = mCallLogDBAdapter
								.getCallLogCountByNumber(mSnumber,
										CUR_CALLLOG_STATE_DIALED);
						cursor = mCallLogDBAdapter
								.getCallLogCursorByCallNumber(mSnumber,
										CUR_CALLLOG_STATE_DIALED);
						break;
					case CUR_CALLLOG_STATE_RECEIVED:
						totalCountNumber = mCallLogDBAdapter
								.getCallLogCountByNumber(mSnumber,
										CUR_CALLLOG_STATE_RECEIVED);
						cursor = mCallLogDBAdapter
								.getCallLogCursorByCallNumber(mSnumber,
										CUR_CALLLOG_STATE_RECEIVED);
						break;
					case CUR_CALLLOG_STATE_MISSED:
						totalCountNumber = mCallLogDBAdapter
								.getCallLogCountByNumber(mSnumber,
										CUR_CALLLOG_STATE_MISSED);
						cursor = mCallLogDBAdapter
								.getCallLogCursorByCallNumber(mSnumber,
										CUR_CALLLOG_STATE_MISSED);
						break;
					default:
						break;
					}

					// Old rows are removed first; otherwise the new rows would be appended after
					// them.
					mList.removeAllViews();
					
					cursor.moveToLast();
					for (int i = 0; i < totalCountNumber; i++) {
						LayoutInflater Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						LinearLayout item = (LinearLayout) Inflater.inflate(
								R.layout.call_log_detail_view_number_part,
								null);
						TextView m_type = (TextView) item
								.findViewById(R.id.calllog_category_name);
						TextView m_DateConn = (TextView) item
								.findViewById(R.id.calllog_call_time_and_type);
						TextView m_date = (TextView) item
								.findViewById(R.id.calllog_called_date);
						TextView m_CallPeriod = (TextView) item
								.findViewById(R.id.calllog_call_period);
						m_CallPeriod.setText(_s_period);

						Resources res = item.getResources();
						String str1 = res.getString(R.string.str_Outgoing_call);
						String str2 = res.getString(R.string.str_Incoming_call);
						String str3 = res.getString(R.string.str_Missed_call);

						// Date and duration are shown as stored in the record rather than
						// formatted from the UTC time as in displayCallLogList.
						m_date.setText(_s_date);
						if (_i_conn == 0) {
							m_DateConn.setText(_s_duration);
						}
						if (_i_conn == 1) {
							m_DateConn
									.setText(_s_duration
											+ " "
											+ item.getResources().getString(
													R.string.str_call_reject));
						}

						if (_i_type == 0)
							m_type.setText(str1);
						if (_i_type == 1)
							m_type.setText(str2);
						if (_i_type == 2) {
							m_type.setText(str3);
							m_DateConn.setText(_s_duration);
						}

						mList.addView(item);

						if (cursor != null && !cursor.isFirst()) {
							cursor.moveToPrevious();
						}

						result1 = mCallLogDBAdapter
								.getCallLogItem(cursor
										.getInt(0));
						_s_date = result1.getDate();
						_s_duration = result1.getDuration();
						_i_type = result1.getType();
						_i_conn = result1.getIsconnection();
						_s_period = result1.getFulltime();
					}

					cursor.close();

				}

				// Cleared even when no match was found, so only the first rebuild after a pause
				// can jump to a new entry.
				mbIsIncommingSameNumberNeedUpdate = false;

				if (bOpen) {
					mCallLogDBAdapter.close();
				}
			}
		} else if (which == SAVE_FROM_CALL) {
			if (mCallLogDBAdapter != null) {
				CCall_logDTO result1 = new CCall_logDTO();
				boolean bOpen = mCallLogDBAdapter.open();
				if (bOpen) {
					CLogHelper.logd(TAG, "[getCallLogItem] mlIdx = " + mlIdx);
					result1 = mCallLogDBAdapter.getCallLogItem(mlIdx);

					int _i_location = result1.getLocation();
					mSimLocation = _i_location;
					mSname = result1.getName();
					mSnumber = result1.getNumber();
					int mSim_index = 0;

					// Location 1 means the entry is tied to a SIM contact; this screen then passes
					// the entry to CRecentCallsDetailSimList and closes itself.
					if (mSimLocation == 1) {

						if (mContactDB != null) {
							String number = mSnumber.replace("-", "");
							String rowID = mContactDB
									.getRowIDByNumberAndLocation(mSname,
											number, mSimLocation);

							CLogHelper.logd(TAG, "[SAVE_FROM_CALL] rowID = "
									+ rowID + " mSnumber = " + mSnumber
									+ " number = " + number);

							if ((rowID != null)) {
								if (m_ContactCursor != null) {
									m_ContactCursor.close();
								}
								m_ContactCursor = mContactDB.do_query_row("_ID="
										+ rowID, null, "_ID ASC");
								if (m_ContactCursor != null) {
									int Count = m_ContactCursor.getCount();
									CLogHelper.logd(TAG,
											"[SAVE_FROM_CALL] getCount = "
													+ Count);
									if (Count > 0) {
										m_ContactCursor.moveToFirst();
										// Column 1 replaces the SIM location and column 2 gives
										// the SIM slot index sent to the next screen.
										m_ContactCursor.getString(6);
										mSimLocation = m_ContactCursor.getInt(1);
										mSim_index = m_ContactCursor.getInt(2);
									}
								}

							}
						}

						Intent intent = new Intent(this,
								CRecentCallsDetailSimList.class);
						intent.putExtra("_calllog_simindex", mSim_index);
						intent.putExtra("_calling_class",
								"CRecentCallsListActivity");
						intent.putExtra("__contact_pick_single_req", "false");
						intent.putExtra("_calllog_index", (int) mlIdx);
						intent.putExtra("_calllog_state", miState);
						intent.putExtra("_calllog_isname", mIsName);
						intent.putExtra("_calllog_iscount", mStrCnt);
						intent.putExtra("_calllog_fullname", mSname);

						if (intent != null) {
							// Resources are released before the next screen starts so its contacts
							// database access does not overlap with this screen's open cursors.
							releaseResource();
							startFullActivity(intent);
							finish();
						}

					} else if ((mSname != null && !mSname.equals(""))
							|| mIsName == _IS_PHONE_NAME) {

						// The layout is replaced, so every view field is bound again before use.
						setContentView(R.layout.call_log_detail_view_exist);
						m_tvNumber = (TextView) findViewById(R.id.calllog_info_number);
						m_tvName = (TextView) findViewById(R.id.calllog_info_name);
						mList = (LinearLayout) findViewById(R.id.calllog_calltime_date_listview);
						m_ListNumView = (LinearLayout) findViewById(R.id.view_num_list);
						m_PhotoImageView = (ImageView) findViewById(R.id.img_photo_thumbnail);
						CLogHelper.logd(TAG, "[SAVE_FROM_CALL] ContactDB = "
								+ mContactDB);

						// The device contact name for the number replaces the call-log name.
						if (mSnumber != null && mSnumber.length() > 0) {
							String searchName = CDeviceSyncContacts.instance()
									.getSearchNameByNumber(this, mSnumber);
							mSname = searchName;
						}

						m_tvName.setText(mSname);
						m_tvName.setTextSize(LARGE_FONT_SIZE);

						nameFontSize = getFontSize(m_tvName, mSname);

						if (mSname != null && mSname.length() > 0) {
							nameFontWidth = m_tvName.getPaint().measureText(
									mSname);
						} else {
							nameFontWidth = 0;
						}

						m_tvName.setTextSize(nameFontSize);

						if (mScompany != null && mScompany.length() > 0) {
							m_tvNumber.setText(mScompany);
							m_tvNumber.setTextSize(VERY_SMALL_FONT_SIZE);
						} else {
							m_tvNumber.setVisibility(View.GONE);
						}

						// mMasterName must hold the new name before searchPhoto, which matches on
						// it for named entries.
						mIsName = _IS_PHONE_NAME;
						mMasterName = mSname;
						searchPhoto();

						// searchPhoto leaves m_PicBitmap null when no row, path or decodable file
						// was found; the device contact photo is then tried instead.
						if (m_PicBitmap == null) {
							InputStream Input = null;

							if (mSnumber != null && mSnumber.length() > 0) {
								// Get person contact id
								String contactId = CDeviceSyncContacts
										.instance().getSearchIDByNumber(this,
												mSnumber);

								Input = CDeviceSyncContacts.instance()
										.personPhoto(this, contactId);
							}

							if (Input != null) {
								Bitmap m_PicBitmap = BitmapFactory
										.decodeStream(Input);
								try {
									Input.close();
								} catch (IOException e) {
									CLogHelper.loge(TAG, "InputStream Close Exception = "
											+ e.getMessage());
								}
								
								if (m_PicBitmap != null) {
									// scale the photo to the default thumbnail size
									int w;
									int h;
									if (Build.VERSION.SDK_INT < 21) {
										w = getResources().getDrawable(
												R.drawable.photo_img2)
												.getMinimumWidth();
										h = getResources().getDrawable(
												R.drawable.photo_img2)
												.getMinimumHeight();
									} else {
										w = getResources().getDrawable(
												R.drawable.photo_img2,
												this.getTheme())
												.getMinimumWidth();
										h = getResources().getDrawable(
												R.drawable.photo_img2,
												this.getTheme())
												.getMinimumHeight();
									}

									m_PhotoImageView.setImageBitmap(CBitmap
											.resize(m_PicBitmap, w, h));
								} else {
									m_PhotoImageView
											.setImageResource(R.drawable.photo_img2);
								}
								if (m_PicBitmap != null) {
									m_PicBitmap.recycle();
								}
							}
						}
						// Called with resume true so the header set above is kept and only the
						// history rows and stored numbers are refilled.
						displayCallLogList(true);
					} else {

						// Neither a contact name nor a SIM entry: the no-contact layout is
						// restored and the call-log record is rewritten without a name.
						showNumber();

						updateCallLog();

					}
				}
			}
		}
	}

	/**
	 * Switches to the layout without contact details, shows the default photo and clears the name
	 * and company.
	 */
	private void showNumber() {
		setContentView(R.layout.call_log_detail_view_noexist);
		m_ListNumView = (LinearLayout) findViewById(R.id.view_num_list);
		m_PhotoImageView = (ImageView) findViewById(R.id.img_photo_thumbnail);
		m_PhotoImageView.setImageResource(R.drawable.photo_img2);
		mScompany = null;
		mSname = null;
		m_tvName.setText(mSname);
		m_tvNumber.setVisibility(View.GONE);
	}

	/**
	 * Rewrites the call-log record at mlIdx with an empty name and location 0, rebinds the views,
	 * shows the number in the header and redraws the history rows. The rewrite keeps number,
	 * dates, type and connection flag unchanged.
	 */
	private void updateCallLog() {
		if (mCallLogDBAdapter != null) {
			CCall_logDTO result1 = new CCall_logDTO();
			boolean bOpen = mCallLogDBAdapter.open();

			m_tvNumber = (TextView) findViewById(R.id.calllog_info_number);
			m_tvName = (TextView) findViewById(R.id.calllog_info_name);

			mList = (LinearLayout) findViewById(R.id.calllog_calltime_date_listview);
			m_ListNumView = (LinearLayout) findViewById(R.id.view_num_list);
			m_PhotoImageView = (ImageView) findViewById(R.id.img_photo_thumbnail);
			m_PhotoImageView.setImageResource(R.drawable.photo_img2);

			CLogHelper.logd(TAG, "[getCallLogItem] mlIdx = " + mlIdx);
			result1 = mCallLogDBAdapter.getCallLogItem(mlIdx);

			String _s_date = result1.getDate();
			String _s_duration = result1.getDuration();
			int _i_type = result1.getType();
			int _i_conn = result1.getIsconnection();
			int _i_location = result1.getLocation();
			String _s_period = result1.getFulltime();
			String strUtcTimeConvertToLocalTime = result1.getUtcTime();

			// Location and mIsName are cleared together, so from here on the entry is handled as
			// an unnamed phone entry.
			mSimLocation = _i_location = 0;
			mIsName = 0;

			CCall_logDTO newItem = new CCall_logDTO();
			newItem.setName("");
			newItem.setNumber(result1.getNumber());
			newItem.setDate(_s_date);
			newItem.setFulltime(result1.getFulltime());
			newItem.setDuration(_s_duration);
			newItem.setType(_i_type);
			newItem.setLocation(mSimLocation);
			newItem.setIsconnection(_i_conn);

			// The record is re-read afterwards only for logging.
			mCallLogDBAdapter.updateCallLog(mlIdx, newItem);

			CLogHelper.logd(TAG, " 11 number= " + result1.getNumber()
					+ ", name = " + null + " _s_date=" + _s_date);

			CLogHelper.logd(
					TAG,
					" 11 mlIdx= " + mlIdx + ", setFulltime= "
							+ result1.getFulltime());

			CLogHelper.logd(TAG, " 11 mSimLocation = " + mSimLocation);

			CCall_logDTO newItem1 = new CCall_logDTO();
			newItem1 = mCallLogDBAdapter.getCallLogItem(mlIdx);

			CLogHelper.logd(TAG, " 55 number= " + newItem1.getNumber()
					+ ",  getName() = " + newItem1.getName() + "  getDate()="
					+ newItem1.getDate());

			CLogHelper.logd(TAG, " 55 getDuration()= "
					+ newItem1.getDuration() + ", getFulltime( )= "
					+ newItem1.getFulltime());

			CLogHelper.logd(TAG, " 55 mSimLocation = " + mSimLocation
					+ " getType()= " + newItem1.getType() + " getLocation= "
					+ newItem1.getLocation());

			mSname = null;
			mSnumber = result1.getNumber();

			m_tvNumber = (TextView) findViewById(R.id.calllog_info_number);
			m_tvName = (TextView) findViewById(R.id.calllog_info_name);

			if (mIsName == _IS_PHONE_NAME) {
				m_tvName.setText(mSname);
				m_tvName.setTextSize(LARGE_FONT_SIZE);

				nameFontSize = getFontSize(m_tvName, mSname);

				if (mSname != null && mSname.length() > 0) {
					nameFontWidth = m_tvName.getPaint().measureText(mSname);
				} else {
					nameFontWidth = 0;
				}

				m_tvName.setTextSize(nameFontSize);
				CLogHelper.logv(TAG, "mSname : " + mSname + " mSnumber="
						+ mSnumber);
				m_tvName.setVisibility(View.VISIBLE);
			} else {
				m_tvName.setVisibility(View.GONE);
				m_tvNumber.setText(mSnumber);
				m_tvNumber.setTextSize(LARGE_FONT_SIZE);

				m_tvNumber.setTextSize(getFontSize(m_tvNumber, mSnumber));
			}

			m_tvNumber.setVisibility(View.VISIBLE);

			CLogHelper.logv(TAG, "*** result1:index= " + mlIdx + " Name= "
					+ mSname + " Number= " + mSnumber + ", _s_date= "
					+ _s_date + "_s_duration= " + _s_duration);
			CLogHelper.logv(TAG, "*** result1:index= " + mlIdx
					+ " _i_type= " + _i_type + ", _i_conn= " + _i_conn
					+ ", _i_location=" + _i_location);

			long jIdx;
			jIdx = mlIdx - 1;

			CLogHelper.logv(TAG, "== mlIdx = " + mlIdx + " mStrCnt = "
					+ mStrCnt);

			// Walks forward from the first row until column 0 equals mlIdx, so the loop below
			// starts at the shown record and steps back from there.
			Cursor cursor = mCallLogDBAdapter.getAllCallLogItemsCursor();

			if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
				while (cursor.getInt(0) != mlIdx) {
					CLogHelper
							.logd(TAG,
									"[1]cursor.getInt(CCalllogDBAdapter.KEY_ID_COLUMN) = "
											+ cursor.getInt(0));
					cursor.moveToNext();
				}
			}

			for (int i = 0; i < mStrCnt; i++) {
				LayoutInflater Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout item = (LinearLayout) Inflater.inflate(
						R.layout.call_log_detail_view_number_part, null);
				TextView m_type = (TextView) item
						.findViewById(R.id.calllog_category_name);
				TextView m_DateConn = (TextView) item
						.findViewById(R.id.calllog_call_time_and_type);
				TextView m_date = (TextView) item
						.findViewById(R.id.calllog_called_date);
				TextView m_CallPeriod = (TextView) item
						.findViewById(R.id.calllog_call_period);
				m_CallPeriod.setText(_s_period);

				CLogHelper.logv(TAG, "== _s_date= " + _s_date
						+ ", _i_conn= " + _i_conn);

				Resources res = item.getResources();
				String str1 = res.getString(R.string.str_Outgoing_call);
				String str2 = res.getString(R.string.str_Incoming_call);
				String str3 = res.getString(R.string.str_Missed_call);

				CLogHelper.logv(TAG, "*** result: str1=" + str1 + "str2= "
						+ str2 + "str3=" + str3);

				String strLocalFormatTypeDate = CDateformat
						.getFormattedDate(strUtcTimeConvertToLocalTime,
								"yyyyMMddHHmmss", CRecentCallsDetailList_backup.this);

				String strLocalFormatTypeTime = CDateformat
						.getFormattedTime(strUtcTimeConvertToLocalTime,
								"yyyyMMddHHmmss", CRecentCallsDetailList_backup.this);

				m_date.setText(strLocalFormatTypeDate);

				if (_i_conn == 0) {
					m_DateConn.setText(strLocalFormatTypeTime);
				}
				if (_i_conn == 1) {
					m_DateConn
							.setText(strLocalFormatTypeTime
									+ " "
									+ item.getResources().getString(
											R.string.str_call_reject));
				}

				if (_i_type == 0)
					m_type.setText(str1);
				if (_i_type == 1)
					m_type.setText(str2);
				if (_i_type == 2) {
					m_type.setText(str3);
					m_DateConn.setText(strLocalFormatTypeTime);
				}

				mList.addView(item);

				if (cursor != null && !cursor.isFirst()) {
					cursor.moveToPrevious();
				}

				CLogHelper.logv(TAG, "== mlIdx= " + mlIdx + ", jIdx= "
						+ jIdx);
				CLogHelper.logv(TAG, "== mlIdx-jIdx= " + (mlIdx - jIdx)
						+ ", mStrCnt= " + mStrCnt);

				CLogHelper
						.logd(TAG,
								"[2]cursor.getInt(CCalllogDBAdapter.KEY_ID_COLUMN) = "
										+ cursor.getInt(0));
				// The record is reloaded only while jIdx is positive and fewer than mStrCnt steps
				// have been taken. E.g. mlIdx 10 and mStrCnt 3: jIdx 9 gives a gap of 1 and
				// reloads, 8 gives 2 and reloads, 7 gives 3 and stops, so at most mStrCnt minus
				// one reloads happen.
				if ((jIdx > 0) && ((mlIdx - jIdx) < mStrCnt)) {

					// findMissedIndex only changes jIdx, which drives this condition; the record
					// loaded next comes from the cursor position.
					if (miState == 1) {
						jIdx = findMissedIndex(jIdx);
						CLogHelper.logv(TAG, "[findMissedIndex] jIdx= "
								+ jIdx);
					}

					CLogHelper
							.logd(TAG,
									"[3]cursor.getInt(CCalllogDBAdapter.KEY_ID_COLUMN) = "
											+ cursor.getInt(0));
					result1 = mCallLogDBAdapter.getCallLogItem(cursor
							.getInt(0));
					_s_date = result1.getDate();
					_s_duration = result1.getDuration();
					_i_type = result1.getType();
					_i_conn = result1.getIsconnection();
					_s_period = result1.getFulltime();

					CLogHelper.logv(TAG, "*** result22:index= " + jIdx
							+ " Name= " + result1.getName() + " Number= "
							+ result1.getNumber() + ", _s_date= "
							+ result1.getDate() + " Time="
							+ result1.getDuration());
					jIdx = jIdx - 1;
					strUtcTimeConvertToLocalTime = result1.getUtcTime();

				}

			}

			cursor.close();

			if (bOpen) {
				mCallLogDBAdapter.close();
				CLogHelper.loge(TAG, "mCallLogDBAdapter.close()");
			}

		}

		initContactDB();
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with 6 px rounded corners. The rounded
	 * rectangle is drawn first, then SRC_IN keeps the photo only where that shape has alpha; the
	 * grey colour matters only for its full alpha. The input bitmap is not changed.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 6f;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Every pause marks the history as stale, so the next resume that takes no earlier branch
	 * rebuilds it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mbIsneedcalllogHistoryUpdate = true;
		CLogHelper.logd(TAG, "Just onPause");
	}

	/**
	 * Unregisters only when onCreate reached the registration step, then releases the database and
	 * dialogs before the superclass tears down.
	 */
	@Override
	protected void onDestroy() {
		if (m_BroadcastReceiver != null && mReceiverRegistered) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		releaseResource();
		super.onDestroy();
	}

	/**
	 * A Bluetooth disconnect is routed through the handler, which also dismisses any SIM-save
	 * progress before finishing; the app-finish broadcast closes the screen directly.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "onReceive() getAction15 = "
					+ intent.getAction());

			Message msg = null;
			if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(CGlobalDef.BT_DISCONNECTED);
			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}

			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created without a Looper, so it runs on the thread that built the activity; messages sent
	 * from copyToSIM are handled only after that method returns.
	 */
	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
				switch (msg.what) {
				case CGlobalDef.BT_DISCONNECTED: // Bluetooth disconnected
					CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
					if (m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}
					finish();
					break;
				// Sent by copyToSIM once the SIM write command was accepted.
				case 11: // save the contact copied to SIM
					saveContact();
					break;
				// Sent by saveContact after the local insert, whatever the insert returned.
				case 12: // contact saved
					if (m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}
					makeResultNotitMsg(
							getString(R.string.CT_TOAST_CONTACT_SAVED),
							NOTI_TIME, true, true);
					break;
				}
			}
		}
	};

	/**
	 * Handles the screen's buttons. Actions that leave for another screen set mSaveContact or
	 * mIsComeCall first so onResume knows which rebuild to run.
	 */
	@Override
	public void onClickHandler(View view) {
		super.onClickHandler(view);

		switch (view.getId()) {
		// New contact for this number stored on the phone; the result returns under
		// REQUEST_DETAIL.
		case R.id.btn_save_to_contact:
			mSaveContact = true;
			Intent intent = new Intent(this, CNewPage.class);
			intent.putExtra("__req_number", mSnumber);
			intent.putExtra("__location", "Phone");

			if (intent != null) {
				startActivityForResult(intent, REQUEST_DETAIL);
			}

			break;
		// Opens the contact list in add-to-existing mode with this number.
		case R.id.btn_add_to_existing_contacts:
			mSaveContact = true;
			intent = new Intent(this, CContactsMain.class);
			intent.putExtra("_calling_class", "CRecentCallsDetailList");
			intent.putExtra("__add_existing_contacts", true);
			intent.putExtra("__req_number", mSnumber);
			intent.putExtra("__contact_mode", 1);
			intent.putExtra("__contact_access", 3);

			if (intent != null) {
				startFullActivityForResult(intent, REQUEST_DETAIL);
			}
			break;
		case R.id.btn_view_contact:
			if (mSnumber != null && mSnumber.length() > 0) {
				// Get person contact id
				String strGetId = CDeviceSyncContacts.instance()
						.getSearchIDByNumber(this.getApplicationContext(),
								mSnumber);

				// Integer.parseInt throws on a null or non-numeric id from the device lookup.
				int getId = Integer.parseInt(strGetId);

				CConactsMove.info(this, 1,
						"CRecentCallsDetailList", getId,
						1);
			}

			break;

		case R.id.btn_call_dial:

			// When the app-wide flag on CAppMain is set, a notice is shown and no call is placed.
			if (CAppMain.getAppMain().mIsGalaxySCall) {

				CNotiDialog m_UndefinedDia = new CNotiDialog(this,
						getString(R.string.Smart_Phone_Call), 2000, false);

				m_UndefinedDia.show();

			} else {
				if (mSnumber != null && mSnumber.length() > 0) {
					String number = mSnumber.replaceAll("-", "");

					// Numbers longer than 32 characters after removing dashes are rejected; e.g.
					// "12-34" has length 4 and is dialed.
					if (number.length() > 32) {

						CNotiDialog notCallNotiDialog = new CNotiDialog(this,
								getString(R.string.Invalid_number), 2000, false);
						notCallNotiDialog.show();

					} else {

						intent = new Intent(this, OutgoingCallActivity.class);

						intent.putExtra("__call_dial_name", mSname);
						intent.putExtra("__call_dial_location",
								miLocation);
						Log.d("Just", "Just mSnumber=" + mSnumber);
						intent.setData(Uri.fromParts("tel", mSnumber, null));

						CLogHelper.loge(TAG, "mSname : " + mSname
								+ " mSnumber : " + mSnumber);

						CLogHelper.logd("Location", "[DetailList] miLocation = "
								+ miLocation);

						// Set before launching so the resume after the call rebuilds the history.
						mIsComeCall = true;
						String replacedNumber = mSnumber.replaceAll("-", "");
						intent.putExtra("_calling_class", TAG);
						CLogHelper.logd(TAG, "[ExecCallDail] number : "
								+ replacedNumber);

						if (intent != null) {
							try {
								startFullActivity(intent);
							} catch (ActivityNotFoundException localActivityNotFoundException) {
								Toast.makeText(getApplicationContext(),
										"No such Activity", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}
			}

			break;

		case R.id.btn_send_message:
			if (mSnumber != null && mSnumber.length() > 0) {
				intent = new Intent(this, CComposeMessage.class);
				intent.putExtra("_calling_class", TAG);
				intent.putExtra("__call_dial_location",
						miLocation);
				intent.putExtra("__msg_number", mSnumber);

				CLogHelper.loge(TAG, "mSname : " + mSname + " mSnumber : "
						+ mSnumber);
				CLogHelper.logd("Location", "[DetailList] miLocation = "
						+ miLocation);

				if (intent != null) {
					try {
						startFullActivity(intent);
					} catch (Exception localException) {
						Toast.makeText(getApplicationContext(),
								"No such Activity", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		// The title area and the recent-calls button both just close this screen.
		case R.id.title_area:
		case R.id.call_log_detail_view_btn_recent:
			finish();
			break;

		}

	}

	/**
	 * Asks whether to save the number to the phone or the SIM. The SIM choice opens the
	 * new-contact page only when SIM copying has finished and a free slot exists; -1 reports a
	 * database error and 0 a full SIM.
	 */
	public void addcontact_dialog() {
		if (selectDialog1 != null) {
			selectDialog1.dismiss();
		}

		selectDialog1 = new CSelectDialog(this, getResources().getString(
				R.string.select_saveToContact_dialog), new String[] {
				getString(R.string.CT_LOCATION_PHONE),
				getString(R.string.CT_LOCATION_SIM) });

		selectDialog1.show();

		selectDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);

				int select = ((CSelectDialog) arg0).getSelect();

				switch (select) {
				case 0: {
					Intent intent = new Intent(
							CRecentCallsDetailList_backup.this, CNewPage.class);
					intent.putExtra("__req_number", mSnumber);
					intent.putExtra("__location", "Phone");
					if (intent != null) {
						startActivityForResult(intent, 1);
					}
					break;
				}

				case 1:
				{
					// Until the SIM contacts have been copied, SIM saving is refused with a
					// notice.
					if (CAppMain.SIM_COPY_COMPLETE) {
						int index = mContactDB.getEmptySIMIndexByCursor();

						CLogHelper.logd(TAG, "getEmptySIMIndex : index = "
								+ index);

						switch (index) {
						case -1:
							makeResultNotitMsg(
									getString(R.string.CT_DB_ACCESS_ERROR),
									NOTI_TIME, false, false);
							break;
						case 0:
							makeResultNotitMsg(
									getString(R.string.CT_NEW_SIM_FULL),
									NOTI_TIME, false, false);
							break;
						default:
							Intent intent = new Intent(
									CRecentCallsDetailList_backup.this,
									CNewPage.class);
							intent.putExtra("__req_number", mSnumber);
							intent.putExtra("__location", "SIM");
							if (intent != null) {
								startActivityForResult(intent, 1);
							}
							break;
						}
					} else {
						if (mCDailogChooseType != null) {
							mCDailogChooseType.dismiss();
						}
						mCDailogChooseType = new CDailogChooseType(
								CRecentCallsDetailList_backup.this,
								null,
								getString(R.string.CT_NOT_COPY_FROM_SIM),
								getString(R.string.CONFIRM), false, 4);
						mCDailogChooseType.show();
					}
					break;
				}

				}

			}
		});
	}

	/**
	 * Results arrive before onResume runs, so the flags set here choose the rebuild. OK on a named
	 * entry requests the save rebuild; cancel sets mIsCreate and clears mSaveContact so the next
	 * resume only clears the flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		switch (requestCode) {
		case REQUEST_DETAIL:
			switch (resultCode) {
			case RESULT_OK:
				if (mIsName == _IS_PHONE_NAME) {
					mIsCreate = false;
					mSaveContact = true;
				} else {
					CLogHelper.logv(TAG, "addcontact_dialog, RESULT_OK");
					mIsCreate = false;
				}
				break;
			case RESULT_CANCELED:
				CLogHelper.logv(TAG,
						"addcontact_dialog, RESULT_CANCELED requestCode : "
								+ requestCode);
				mIsCreate = true;
				mSaveContact = false;
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true without adding items, so the menu is empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// MenuItem Event
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturn = false;

		switch (item.getItemId()) {

		case OPTIONMENU_EDIT:

			doEdit();

			bReturn = true;
			break;

		default:
			break;
		}

		return bReturn;
	}

	/**
	 * Opens the editor for the contact row found by initContactDB and marks a save so the resume
	 * rebuilds the header.
	 */
	private void doEdit() {
		mSaveContact = true;

		Intent intent = new Intent(this, CEditPage.class);

		intent.putExtra("__contact_raw_id", m_RowID);
		CLogHelper.logi(TAG, "pressed EDIT Button, m_RowID= " + m_RowID);
		if (intent != null) {
			startActivityForResult(intent, REQUEST_DETAIL);
		}

	}

	/**
	 * The screen finishes whether or not the removal succeeded; resources are released here only
	 * on success and otherwise by onDestroy.
	 */
	public void deleteCurrentContact() {
		if (mContactDB != null) {
			boolean bSuccess = mContactDB.removeContact(m_RowID);
			if (bSuccess) {
				releaseResource();
			}
		}
		finish();
	}

	/**
	 * Releases first; if the default back handling throws, the activity is finished directly.
	 */
	@Override
	public void onBackPressed() {
		releaseResource();

		try {
			super.onBackPressed();
		} catch (Exception e) {
			super.finish();
		}
	}

	public static float getDisplayMetricsDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Converts dp to pixels with rounding, skipping the work at density 1.0. E.g. 10 dp at density
	 * 2.0 gives 20, and 11 dp at 1.5 gives (int)(16.5 + 0.5) = 17.
	 */
	public static int getPixel(Context context, int dip) {
		float fScale = getDisplayMetricsDensity(context);
		if (fScale != 1.0f) {
			dip = (int) ((dip * fScale) + .5);
		}
		return dip;
	}

	/**
	 * Views of one stored-number row, kept as the row's tag.
	 */
	private static class CContactInfoViewHolder {
		private LinearLayout m_layout;
		private TextView m_Category;
		private TextView m_Number;
		private LinearLayout m_Emaillayout;
		private TextView m_Email;
	}

	/**
	 * Shows call, message and copy-to-SIM options for the tapped number. The choice is read from
	 * the dialog when it is dismissed, and every action uses mSelectNumber.
	 */
	private void makePhoneNumberOption() {
		if (Dialog2 != null) {
			Dialog2.dismiss();
		}

		Dialog2 = new CSelectDialog(this, getString(R.string.CT_COPY_TITLE),
				new String[] { getString(R.string.CT_CALL),
						getString(R.string.CT_SMS),
						getString(R.string.CT_COPY_TO_SIM) });

		Dialog2.show();

		Dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

			private Intent intent = null;

			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);

				int select = ((CSelectDialog) arg0).getSelect();

				CLogHelper.logd(TAG, "onDismiss() select = " + select);

				// Pick mode follows the same launch flag as onCreate; calling is skipped in pick
				// mode and messaging returns the number instead.
				boolean isPick = false;
				if (m_PickSingle != null && m_PickSingle.length() > 0) {
					isPick = m_PickSingle.equals("true");
				}

				switch (select) {
				case 0: {
					if (!isPick) {

						if (CAppMain.getAppMain().mIsGalaxySCall) {

							CNotiDialog m_UndefinedDia = new CNotiDialog(
									CRecentCallsDetailList_backup.this,
									getString(R.string.Smart_Phone_Call), 2000,
									false);

							m_UndefinedDia.show();

						} else {
							String number = mSelectNumber.replaceAll("-", "");

							if (number.length() > 32) {

								CNotiDialog notCallNotiDialog = new CNotiDialog(
										CRecentCallsDetailList_backup.this,
										getString(R.string.Invalid_number),
										2000, false);
								notCallNotiDialog.show();

							} else {

								Intent intent = new Intent(
										CRecentCallsDetailList_backup.this,
										OutgoingCallActivity.class);

								intent.putExtra("__call_dial_name", mSname);
								intent.putExtra("__call_dial_location",
										miLocation);
								intent.setData(Uri.fromParts("tel",
										mSelectNumber, null));

								CLogHelper.loge(TAG, "mSname : " + mSname
										+ " number : " + mSelectNumber
										+ " miLocation = " + miLocation);

								CLogHelper.logd("Location",
										"[DetailList] miLocation = "
												+ miLocation);

								mIsComeCall = true;
								String replacedNumber = mSelectNumber
										.replaceAll("-", "");
								intent.putExtra("_calling_class", TAG);
								CLogHelper.logd(TAG, "[ExecCallDail] number : "
										+ replacedNumber);

								if (intent != null) {
									try {
										startFullActivity(intent);
									} catch (ActivityNotFoundException localActivityNotFoundException) {
										Toast.makeText(
												getApplicationContext(),
												"No such Activity",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
					break;
				}

				// In pick mode the number is returned with result code 1 and dashes kept;
				// otherwise the compose screen opens, falling back to startFullActivity if
				// startActivity throws.
				case 1:
					if (mSelectNumber != null && mSelectNumber.length() > 0) {
						if (isPick) {
							intent = new Intent();

							intent.putExtra("__call_dial_number",
									mSelectNumber);
							setResult(1, intent);
							finish();

						} else {
							intent = new Intent(
									CRecentCallsDetailList_backup.this,
									CComposeMessage.class);
							intent.putExtra("_calling_class", "CInfoPage");
							intent.putExtra("__msg_number", mSelectNumber);
							intent.putExtra("__call_dial_location",
									miLocation);
							try {
								startActivity(intent);
							} catch (Exception e) {
								startFullActivity(intent);
							}
						}
					}
					break;
				// SIM copy needs the SIM contacts to have been copied first; otherwise a notice is
				// shown.
				case 2: {
					if (CAppMain.SIM_COPY_COMPLETE) {
						copyToSIM(mSelectNumber);
					} else {
						if (mCDailogChooseType != null) {
							mCDailogChooseType.dismiss();
						}
						mCDailogChooseType = new CDailogChooseType(
								CRecentCallsDetailList_backup.this,
								null,
								getString(R.string.CT_NOT_COPY_FROM_SIM),
								getString(R.string.CONFIRM), false, 4);
						mCDailogChooseType.show();
					}
					break;
				}
				}
			}
		});
	}

	/**
	 * Finds a free SIM slot and sends the write command for mSelectNumber with the name. On
	 * success it queues message 11, which makes saveContact store the same entry locally, and
	 * shows a progress dialog that message 12 dismisses.
	 */
	private void copyToSIM(String number) {
		CLogHelper.logi(TAG, "copyToSIM() number = " + number
				+ " ContactDB = " + mContactDB);

		if (mContactDB != null) {
			m_CopyToSIM_Index = mContactDB.getEmptySIMIndexByCursor();

			switch (m_CopyToSIM_Index) {
			case -1:
				makeResultNotitMsg(getString(R.string.CT_DB_ACCESS_ERROR),
						NOTI_TIME, false, false);
				break;
			case 0:
				makeResultNotitMsg(getString(R.string.CT_NEW_SIM_FULL),
						NOTI_TIME, false, false);
				break;
			default:
				if (m_Handler != null) {
					Message msg = m_Handler.obtainMessage(11);
					if (msg != null) {
						// The name is cut to its first 14 characters before the write, and
						// saveContact uses the same shortened name.
						if (mSname.length() > 14) {
							mSname = mSname.substring(0, 14);
						}

						// When the command is refused an error notice is shown and message 11 is
						// never sent, so nothing is stored locally.
						if (!CAppMain.getCommRill()
								.SetMeWritePB(
										m_CopyToSIM_Index,
										mSelectNumber,
										mSname,
										CmdSendInfo.Index_mother.Contact_Main)) {
							makeResultNotitMsg(
									getString(R.string.BT_CMD_ERROR),
									NOTI_TIME, false, false);
							break;
						}

						m_Handler.sendMessage(msg);
						// Created after the message is queued; the handler runs later on the same
						// thread, so the dialog already exists when message 12 dismisses it.
						m_ProgressDialog = new CProgress(this, null,
								getString(R.string.CT_SAVING), false, false);
					}
				}
				break;
			}
		}
	}

	/**
	 * Replaces any visible notice with a new one and closes the progress dialog so the two are
	 * never shown together.
	 */
	private void makeResultNotitMsg(CharSequence msg, int time,
			boolean needFinish, boolean isSuccess) {
		if (m_AlertDialog != null) {
			m_AlertDialog.dismiss();
		}
		m_AlertDialog = new CNotiDialog(this, msg.toString(), time, isSuccess);

		if (m_ProgressDialog != null) {
			CLogHelper.loge(TAG, "m_ProgressDialog.dismiss(); ");
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.loge(TAG, "onDismiss() arg0 = " + arg0);
			}
		});
		m_AlertDialog.show();

	}

	/**
	 * Inserts a SIM contact row using the slot from copyToSIM and the shortened name, then a data
	 * row holding the dash-free number. The data row is added only when the contact insert
	 * returned a positive id.
	 */
	private void saveContact() {
		CLogHelper.logd(TAG, "saveContact() ContactDB = " + mContactDB);
		
		if (mContactDB != null) {
			CContactsDTO mDTO = new CContactsDTO();
			int id = -1;

			mDTO.setLocation(1); // SIM
			mDTO.setSimIndex(m_CopyToSIM_Index);
			mDTO.setPictureID("");

			if (mSname.length() > 14) {
				mSname = mSname.substring(0, 14);
			}

			mDTO.setFullName(mSname);

			mDTO.setCreateDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
			mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
			id = (int) mContactDB.insertContact(mDTO);
			CLogHelper.logi(TAG, "insertData(ROW) result id = " + id);

			// The new contact id links the data row to it; category CT_SAT and sort index 0 make
			// it the contact's first number.
			if (id > 0) {
				mSelectNumber = mSelectNumber.replace("-", "");

				mDTO.setData(mSelectNumber);
				mDTO.setID(id);
				mDTO.setCategory(getText(R.string.CT_SAT).toString());
				mDTO.setSortIndex(0);
				id = (int) mContactDB.insertData(mDTO);
				CLogHelper.logi(TAG, "insertData(DATA) result id = " + id);
			}

			// Message 12 is sent even when an insert failed, so the success notice appears in both
			// cases.
			Message msg = m_Handler.obtainMessage(12);
			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	}
}
