/*
 * Manages up to five e-mail center names for a settings screen. Each name is stored in its own
 * preference slot as a "T" or "F" flag followed by the title, and the flag marks the selected
 * center. onCreate wires two list views over one shared ArrayList: a radio list for choosing or
 * renaming a center, and a multiple-choice list, shown only in edit mode, for deleting. Every
 * change edits the in-memory list, rewrites all slots through writeEmailCenterNameAndList, and
 * usually reloads them with readEmailCenterNameAndList so the screen shows what was stored. Adding
 * and renaming go through CSettingsSMSEmailCenterEdit, whose answer comes back through
 * onActivityResult.
 */
package kr.co.eltador.satphone.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSMSEmailCenter extends CActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Color resources set as button text so a disabled button looks dimmed; calling setEnabled
	 * alone does not change the text color here.
	 */
	public static final int BUTTON_DISABLE_COLOR = R.color.dimgray;
	public static final int BUTTON_ENABLE_COLOR = R.color.white;

    private static final String TAG = "CSettingsSMSEmailCenter";
    /**
     * Used as the request code for both the add and the edit launch, so onActivityResult tells
     * them apart by the returned "outType" extra, not by this value.
     */
    public static final int ACTIVITY_RESULT_OK = 0;

    /**
     * Number of storage slots, mail_center_0 through mail_center_4; the add button is disabled
     * once the list reaches this size.
     */
    private final int EMAIL_CENTER_MAX = 5;

    /**
     * Single backing list shared by both adapters, so notifying both after any change keeps the
     * two lists in step.
     */
    private ArrayList<CEmailCenterItem> mCEmailCenterItemList;

    private ListView mListView;
    private TextView mEmptyText;
    private ListView mClearListView;
    private settingAdapter mAdapter;
    private CSettingsSMSEmailCenterClearListAdapter mClearViewAdapter;
    private LinearLayout mSelectLayout;
    private Button mBtnEdit;
    private Button mBtnCenter;
    private Button mBtnDelete;
    private Button mBtnCancel;
	private CheckBox mCheckBoxAll;

    private CSettingsSATPreference m_CSettingsSATPreference;

    private String m_strCallingClass = null;

    private CProgress m_ProgressDialog = null;
	/**
	 * Set when a row in the delete list is unchecked, so that the programmatic uncheck of the
	 * select-all box does not clear every other row in onCheckedChanged.
	 */
	private boolean mOneCheck = false;

	private InnerHandler m_Handler;

    /**
     * True while the delete list is shown; the delete button state is only recalculated in this
     * mode.
     */
    private boolean isEditMode = false;

    /**
     * The handler is created here, before onCreate, because onCreate passes it to
     * CSettingsSATPreference.getInstance.
     */
    public CSettingsSMSEmailCenter() {
        m_Handler = new InnerHandler(this);
    }
		
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "CActivity Created");
        setContentView(R.layout.settings_emailcenter);
        SetExitAfterDisconnect();   // 설정 화면 진입 후, 연결 해제를 요청 시 종료되도록 처리.

        // Must be set before readEmailCenterNameAndList at the end of onCreate, which reads every
        // slot through it.
        m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		
		// 레이아웃에 따른 초기화
        Intent intent = getIntent();
        m_strCallingClass = intent.getStringExtra("_calling_class");

        mCEmailCenterItemList = new ArrayList<CEmailCenterItem>();

        mBtnCenter = (Button) findViewById(R.id.addCenter);
        mBtnEdit = (Button) findViewById(R.id.btn_edit);

        mListView = (ListView) findViewById(R.id.setting_service_list_view); // 리스트뷰 등록
        mEmptyText = (TextView) findViewById(R.id.setting_service_empty); // 빈 경우 출력하는 텍스트

        mClearListView = (ListView) findViewById(R.id.setting_service_clearlist_view);

        mClearViewAdapter= new CSettingsSMSEmailCenterClearListAdapter (this,R.layout.settings_list_with_check ,mCEmailCenterItemList);
        mClearListView.setAdapter(mClearViewAdapter);

        // Multiple choice mode lets the list track checked rows, which getCheckedItemCount and
        // getCheckedItemPositions read later.
        mClearListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mClearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                mClearListView.setItemChecked(position, ((ListView)arg0).isItemChecked(position));

                // Unchecking any row means not all rows are selected, so select-all is cleared;
                // mOneCheck tells onCheckedChanged to leave the other rows checked.
                if (!((ListView)arg0).isItemChecked(position)) {
					mOneCheck = true;
					mCheckBoxAll.setChecked(false);
				}

                // Only two transitions are handled: unchecking the last row (count 0) disables
                // delete, and checking the first row (count becomes 1) enables it. Other clicks
                // leave the button as it is.
                if (isEditMode) {
                    if (mClearListView.getCheckedItemCount() == 0 && !((ListView)arg0).isItemChecked(position)) {
                        mBtnDelete.setEnabled(false);
						// getColor(int, Theme) exists only from API 23, so older devices use the
						// deprecated one-argument form; the same split recurs wherever button
						// colors are set.
						if(Build.VERSION.SDK_INT < 23){
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
						} else {
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
						}
                    } else if (mClearListView.getCheckedItemCount() == 1 && ((ListView)arg0).isItemChecked(position)) {
                        mBtnDelete.setEnabled(true);
						if(Build.VERSION.SDK_INT < 23){
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
						} else {
							mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
						}
                    }
                }

                CLogHelper.logd(TAG, "setChecked = " + ((ListView)arg0).isItemChecked(position));
            }
        });
		
        // 리스트 뷰에 대한 어댑터 선언
        mAdapter = new settingAdapter(this, R.layout.list_with_radio_left, mCEmailCenterItemList);

		mListView.setAdapter(mAdapter); // 어댑터를 리스트뷰에 세팅

        mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
        // The OK button acts as the delete button in edit mode.
        mBtnDelete = (Button) findViewById(R.id.btn_ok);
        mBtnDelete.setOnClickListener(this);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mCheckBoxAll = (CheckBox) findViewById(R.id.check_all);
        mCheckBoxAll.setOnCheckedChangeListener(this);

        readEmailCenterNameAndList();
	}

    @Override
    protected void onDestroy() {
        m_CSettingsSATPreference = null;
        super.onDestroy();
    }

    @Override
	public void onBackPressed() {
		// Both branches just finish the activity.
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			finish();
		} else {
			finish();
        }
	}

	/**
	 * Clears all five slots to empty strings first, so slots past the end of a shortened list keep
	 * no stale entries, then writes the items in list order. A selected item "Center A" at
	 * position 0 is stored as "TCenter A" in mail_center_0; an unselected one gets "F". Writing
	 * stops at the first failed setItem, and the return value is the result of the last setItem
	 * made; with an empty list that is the clearing of mail_center_4. Items past index 4 fall to
	 * the default case and are not stored.
	 */
	private boolean writeEmailCenterNameAndList() {
		boolean mResult = false;

		CEmailCenterItem mItem = new CEmailCenterItem("", false);
		String mString = new String("");

		// 기존 리스트를 삭제한다.
		for (int i = 0; i < EMAIL_CENTER_MAX; i++) {
			switch (i) {
			case 0:
				mResult = m_CSettingsSATPreference.setItem("mail_center_0", mString);
				break;
				
			case 1:
				mResult = m_CSettingsSATPreference.setItem("mail_center_1", mString);
				break;
				
			case 2:
				mResult = m_CSettingsSATPreference.setItem("mail_center_2", mString);
				break;
				
			case 3:
				mResult = m_CSettingsSATPreference.setItem("mail_center_3", mString);
				break;
				
			case 4:
				mResult = m_CSettingsSATPreference.setItem("mail_center_4", mString);
				break;
			
			default:
				break;
			}
		}

		// 신규로 저장한다.
		for (int i = 0; i < mCEmailCenterItemList.size(); i++) {
			mItem = mCEmailCenterItemList.get(i);
			if (mItem.isCheck()) {
				mString = "T" + mItem.getTitle();
			} else {
				mString = "F" + mItem.getTitle();
			}

			switch (i) {
			case 0:
				mResult = m_CSettingsSATPreference.setItem("mail_center_0", mString);
				break;
				
			case 1:
				mResult = m_CSettingsSATPreference.setItem("mail_center_1", mString);
				break;
				
			case 2:
				mResult = m_CSettingsSATPreference.setItem("mail_center_2", mString);
				break;
				
			case 3:
				mResult = m_CSettingsSATPreference.setItem("mail_center_3", mString);
				break;
				
			case 4:
				mResult = m_CSettingsSATPreference.setItem("mail_center_4", mString);
				break;
			
			default:
				break;
			}
		
			if (!mResult) {
				break;
			}
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
            mClearViewAdapter.notifyDataSetChanged();
		}

		emailCenterEmptyCheck();

		return mResult;
	}

	/**
	 * Rebuilds the list from slots 0 to 4 in order, skipping empty slots, so gaps close up:
	 * entries in slots 0 and 2 become positions 0 and 1. Only a leading 'T' counts as selected,
	 * and the rest of the string is the title, so "FCenter" yields the title "Center", unselected.
	 */
	private void readEmailCenterNameAndList() {
		String inData			= null;

		//기존 리스트를 삭제한다.
		mCEmailCenterItemList.clear();

		for (int i = 0; i < EMAIL_CENTER_MAX; i++) {
			switch (i) {
			case 0:
				inData = m_CSettingsSATPreference.readItem("mail_center_0");
				break;
				
			case 1:
				inData = m_CSettingsSATPreference.readItem("mail_center_1");
				break;
				
			case 2:
				inData = m_CSettingsSATPreference.readItem("mail_center_2");
				break;
				
			case 3:
				inData = m_CSettingsSATPreference.readItem("mail_center_3");
				break;
				
			case 4:
				inData = m_CSettingsSATPreference.readItem("mail_center_4");
				break;
			
			default:
				break;
			}

			if (!inData.isEmpty()) {

                CEmailCenterItem mItem = new CEmailCenterItem("", false);
				if (inData.charAt(0) == 'T') {
					mItem.setCheck(true);
				} else {
					mItem.setCheck(false);
				}

				mItem.setTitle(inData.substring(1));
				mCEmailCenterItemList.add(mItem);
			}
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
            mClearViewAdapter.notifyDataSetChanged();
		}

		emailCenterEmptyCheck();
	}

    /**
     * Enables delete when at least one row of the delete list is checked, otherwise disables it;
     * outside edit mode nothing changes.
     */
    private void emailCenterExistCheckedItem() {
        if (isEditMode) {
            if (mClearListView.getCheckedItemCount() >= 1){
                mBtnDelete.setEnabled(true);
				if(Build.VERSION.SDK_INT < 23){
					mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
				} else {
					mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
				}
            } else {
                mBtnDelete.setEnabled(false);
				if(Build.VERSION.SDK_INT < 23){
					mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
				} else {
					mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
				}
            }
        }
    }

	/**
	 * Refreshes three things from the list size: the list versus the empty text, the edit button
	 * (enabled only with at least one item), and the add button (disabled once emailCenterCheckMax
	 * reports five or more).
	 */
	private void emailCenterEmptyCheck() {
		if (mCEmailCenterItemList.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);

		} else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.GONE);
		}

		if (mCEmailCenterItemList.isEmpty()) {
			mBtnEdit.setEnabled(false);
			if(Build.VERSION.SDK_INT < 23){
				mBtnEdit.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
			} else {
				mBtnEdit.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
			}
		} else {
			mBtnEdit.setEnabled(true);
			if(Build.VERSION.SDK_INT < 23){
				mBtnEdit.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
			} else {
				mBtnEdit.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
			}
		}

		if (emailCenterCheckMax()) {
			mBtnCenter.setEnabled(false);
			if(Build.VERSION.SDK_INT < 23){
				mBtnCenter.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
			} else {
				mBtnCenter.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
			}
		} else {
			mBtnCenter.setEnabled(true);
			if(Build.VERSION.SDK_INT < 23){
				mBtnCenter.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
			} else {
				mBtnCenter.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
			}
		}
	}

	private boolean emailCenterCheckMax() {
		boolean mReturn = false;

		if (mCEmailCenterItemList.size() >= EMAIL_CENTER_MAX) {
			mReturn = true;
		}

		return mReturn;
	}

	/**
	 * Exact, case-sensitive title match against every item, including the one being edited, so
	 * renaming a center to its current name is reported as already existing.
	 */
	private boolean emailCenterSearch(String inData) {
		boolean mReturn = false;

		for (int i = 0; i < mCEmailCenterItemList.size(); i++) {
			CEmailCenterItem mItem = mCEmailCenterItemList.get(i);
			
			if (inData.equals(mItem.getTitle())) {
				mReturn = true;
				break;
			}
		}
		
		return mReturn;
	}

	/**
	 * Updates the item at inIndex in place and rewrites all slots. An item whose title is empty is
	 * left untouched, and false is returned without writing. inIndex must be a valid position or
	 * get throws.
	 */
	private boolean emailCenterUpdate(int inIndex, boolean inCheck, String inTitle) {
		boolean mResult = false;
		CEmailCenterItem mItem = new CEmailCenterItem("", false);

		mItem = mCEmailCenterItemList.get(inIndex);

		if (mItem.getTitle().isEmpty()) {
			
		} else {
			mItem.setCheck(inCheck);
			mItem.setTitle(inTitle);

			mCEmailCenterItemList.set(inIndex, mItem);

			mResult = writeEmailCenterNameAndList();	
	
			emailCenterEmptyCheck();
		}

		return mResult;
	}

	/**
	 * Checks the limit here as well as through the disabled button; a new entry carries an empty
	 * index and name.
	 */
	private void emailCenterAdd() {
		if (emailCenterCheckMax()) {
			showResultNotiMsg(getString(R.string.Label_Message_Exceeds_the_max_storage), false);
		} else {
			Intent intent = new Intent(this, CSettingsSMSEmailCenterEdit.class);

			intent.putExtra("inType", "NEW");
			intent.putExtra("inIndex", ""); 
			intent.putExtra("inEmailCenterName", "");	
			startActivityForResult(intent, ACTIVITY_RESULT_OK);
		}
	}

	/**
	 * The index travels as a string and is parsed back with Integer.parseInt in onActivityResult.
	 */
	private void emailCenterEdit(int inIndex, String inEmailCentername) {
		Intent intent = new Intent(this, CSettingsSMSEmailCenterEdit.class);

		intent.putExtra("inType", "EDIT");
		intent.putExtra("inIndex", Integer.toString(inIndex)); 
		intent.putExtra("inEmailCenterName", inEmailCentername);	
		startActivityForResult(intent, ACTIVITY_RESULT_OK);
	}

	/**
	 * Removes checked rows by walking the checked positions from the highest key to the lowest, so
	 * each removal does not shift positions still to be removed. With rows 1 and 3 checked, 3 goes
	 * first, then 1. Keys whose value is false (rows checked and then unchecked) are skipped.
	 * After saving, the list is read back from storage.
	 */
	@SuppressWarnings("deprecation")
	private void emailCenterDelete() {
        SparseBooleanArray arrlist = mClearListView.getCheckedItemPositions();

        for (int i = arrlist.size()-1; i >= 0; --i) {
            if (arrlist.valueAt(i)) {
                mCEmailCenterItemList.remove(arrlist.keyAt(i));
            }
        }

        if (writeEmailCenterNameAndList() == true) {
            showResultNotiMsg(getString(R.string.SETTINGS_DELETED), true);
        } else {
            showResultNotiMsg(getString(R.string.SAVE_FAIL), false);
        }

		readEmailCenterNameAndList();
	}

    private void emailCenterDeleteConfirm() {
		CDailogChooseType deleteDialog = new CDailogChooseType(this, getString(R.string.DELETE), getString(R.string.Label_Settings_email_center_delete),
				getString(R.string.DELETE), false,
				1);
		deleteDialog.show();

		// Delete runs and edit mode ends only when the dialog reports getSelect() == 1; any other
		// dismissal leaves the list and mode unchanged.
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				int select = ((CDailogChooseType) arg0).getSelect();
				CLogHelper.logi(TAG, "CDialogTwoButton onDismiss() select = " + select);
				if (select == 1) {
					emailCenterDelete();
                    onEdit(false);
				}
			}
		});
	}

    /**
     * Swaps between the radio list with add and edit buttons and the delete list with select-all,
     * delete and cancel. Entering unchecks every row, so each session starts empty and the delete
     * button starts disabled.
     */
    private void onEdit(boolean inEditMode) {
        isEditMode = inEditMode;

        if (inEditMode) {
            for (int i = 0; i < mClearListView.getCount(); i++) mClearListView.setItemChecked(i, false);

            mListView.setVisibility(View.GONE);

            mBtnEdit.setVisibility(View.GONE);
            mBtnCenter.setVisibility(View.GONE);

            mSelectLayout.setVisibility(View.VISIBLE);

            mClearListView.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);

            emailCenterExistCheckedItem();
        } else {
            // If select-all was checked, this fires onCheckedChanged, which clears the rows unless
            // mOneCheck is set; clearChoices then clears them either way.
            mCheckBoxAll.setChecked(false);
            mClearListView.clearChoices();

            mListView.setVisibility(View.VISIBLE);

            mBtnCenter.setVisibility(View.VISIBLE);
            mBtnEdit.setVisibility(View.VISIBLE);

            mSelectLayout.setVisibility(View.GONE);

            mClearListView.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
        }
    }

	/**
	 * Checking select-all resets mOneCheck and checks every row. Unchecking it clears every row
	 * only when the user unchecked the box itself; when mOneCheck is true, the uncheck came from a
	 * single row click and the remaining rows stay checked. The delete button state is then
	 * refreshed.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mOneCheck = false;

			for (int i = 0; i < mClearListView.getCount(); i++)
                mClearListView.setItemChecked(i, true);
		} else {
			if (!mOneCheck) {
                for (int i = 0; i < mClearListView.getCount(); i++)
                    mClearListView.setItemChecked(i, false);
			}
		}
        emailCenterExistCheckedItem();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
        case R.id.btn_cancel:
            onEdit(false);
            break;

        case R.id.btn_ok:
            emailCenterDeleteConfirm();
            break;

        default:
            break;
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case ACTIVITY_RESULT_OK:
			if (resultCode == RESULT_OK) {
				String outType 				= intent.getStringExtra("outType");
				String inIndex 				= intent.getStringExtra("outIndex");
				String outEmailCenterName 	= intent.getStringExtra("outEmailCenterName");

				CEmailCenterItem mItem = new CEmailCenterItem("", false);

				if (mCEmailCenterItemList == null) {
					break;
				}

				// EDIT: the index returned as a string selects the item, which is renamed in
				// memory before all slots are rewritten; its selection flag is kept.
				if (outType.toString().equals("EDIT")) {
					mItem = mCEmailCenterItemList.get(Integer.parseInt(inIndex));

					if (emailCenterSearch(outEmailCenterName)) {
						showResultNotiMsg(getString(R.string.setting_sms_already_exist), false);
						break;
					}
					mItem.setTitle(outEmailCenterName);
					writeEmailCenterNameAndList();	
				} else {
					if (!outType.toString().equals("NEW")) {
						break;
					}
					// NEW: a name not already present is appended as unselected and saved.
					if (emailCenterSearch(outEmailCenterName)) {
						showResultNotiMsg(getString(R.string.setting_sms_already_exist), false);
						break;
					}
					mCEmailCenterItemList.add(new CEmailCenterItem(outEmailCenterName, false));
					writeEmailCenterNameAndList();
				}
			}

			// Reached after a save or when the result is not RESULT_OK; the breaks for a duplicate
			// name or an unknown type leave the switch before this reload.
			readEmailCenterNameAndList();
			
			break;
			
		default : 
			break;
		}
	}

	/**
	 * Override from CActivity that dispatches view clicks by id: setting_back finishes, btn_edit
	 * enters edit mode, and addCenter starts adding a center.
	 */
	@Override
	public void onClickHandler(View v) {
		switch(v.getId()){
		case R.id.btn_cancel:
			emailCenterDeleteConfirm();
			break;
		case R.id.setting_back:
			finish();
			break;
		case R.id.btn_ok:
			emailCenterDeleteConfirm();
			break;
		case R.id.btn_edit:
			onEdit(true);
			break;
		case R.id.addCenter:
			emailCenterAdd();
			break;
		}
	}

    /**
     * Any open progress dialog is dismissed first so only the notice shows. When the notice
     * closes, the result is set to -1, the value of Activity.RESULT_OK, for failures as well as
     * successes.
     */
    private void showResultNotiMsg(String msg, boolean isSuccess) {
        if (this.m_ProgressDialog != null) {
            this.m_ProgressDialog.dismiss();
            this.m_ProgressDialog = null;
        }

        CLogHelper.logd(TAG, "[showNotiMsg]");
        CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, isSuccess);
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                setResult(-1);
            }
        });
        mCNotiDialog.show();
    }

	/**
	 * Holds one center's title and whether it is the selected one; items are mutable and edited in
	 * place through the shared list.
	 */
	class CEmailCenterItem {

		String 		mTitle;
		boolean		mCheck;

        CEmailCenterItem(String title, boolean bCheck) {
			mTitle = title;
			mCheck = bCheck;
		}

		public void clearItem() {
			mTitle = "";
			mCheck = false;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}
		
		public boolean isCheck() {
			return mCheck;
		}

		public void setCheck(boolean bCheck) {
			mCheck = bCheck;
		}
	}

	/**
	 * Row adapter for the radio list; it inflates a fresh row on every getView call and reads
	 * items straight from the shared list.
	 */
	class settingAdapter extends ArrayAdapter<CEmailCenterItem> {
		private 	int 	mResID 		= 0;
		/**
		 * These fields are overwritten by each getView call; the click listeners use their view
		 * argument, not these fields.
		 */
		private 	TextView 	mListText 	= null;
		private 	ImageButton mRadioCheck 	= null;
				
		public settingAdapter(Context context, int resourceID, ArrayList<CEmailCenterItem> item) {
			super(context, resourceID, item);
			this.mResID = resourceID;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String		mString 		= null;
			boolean		mRadioChecked	= false;
			
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(this.mResID, null);
			if (mCEmailCenterItemList != null) {
				mListText = (TextView) v.findViewById(R.id.setting_list_tv);
				mListText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // The position is looked up at click time rather than captured from
                        // getView.
                        int pos = mListView.getPositionForView(v);

						CEmailCenterItem mItem = mCEmailCenterItemList.get(pos);
						
						emailCenterEdit(pos, mItem.getTitle());
					}
				});

				mRadioCheck = (ImageButton) v.findViewById(R.id.btn_radio);
				mRadioCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean mResult = false;

						int index = mListView.getPositionForView(v);
						CEmailCenterItem mItem = mCEmailCenterItemList.get(index);
						boolean wasChecked = mItem.isCheck();

						// Clears the flag on every item before setting the tapped one, so at most
						// one center is selected, and tapping the selected center leaves none
						// selected. emailCenterUpdate then writes all slots; an empty title makes
						// it return false, which is shown as a save failure.
						for (int i = 0; i < mCEmailCenterItemList.size(); i++) {
							mCEmailCenterItemList.get(i).setCheck(false);
						}

						if (wasChecked) {
							mResult = emailCenterUpdate(index, false , mItem.getTitle());
						} else {
							mResult = emailCenterUpdate(index, true , mItem.getTitle());
						}

						if (mResult) {
							showResultNotiMsg(getString(R.string.SETTINGS_SAVED), true);
						} else {
							showResultNotiMsg(getString(R.string.SAVE_FAIL), false);
						}
					}
				});
				
				mString = mCEmailCenterItemList.get(position).getTitle();
				mRadioChecked = mCEmailCenterItemList.get(position).isCheck();

				mListText.setText(mString);
				
				// The radio is hidden for a null title or one equal to the SETTINGS_EMPTY string.
				if (mString != null && emailCenterEmptyCheck(mString)) {
					mRadioCheck.setVisibility(View.VISIBLE);
					
					if (!mRadioChecked) {
						mRadioCheck.setBackgroundResource(R.drawable.list_radio_inert);	
					} else {
						mRadioCheck.setBackgroundResource(R.drawable.list_radio_active);
					}
				} else {
					mRadioCheck.setVisibility(View.GONE);
				}
			}
			
			return v;
		}
		
		// Returns false when the title is missing or is the "empty" placeholder text
		@SuppressWarnings("deprecation")
		private boolean emailCenterEmptyCheck(String inData) {
			boolean mReturn = true;
			
			if (inData == null) {
            	mReturn = false;
    		} else if (inData.equals(getResources().getString(R.string.SETTINGS_EMPTY))) {
    			mReturn = false;
    		}
    			
			return mReturn;
		}
	}
	
	/**
	 * Holds the activity only weakly, so a queued message cannot keep a destroyed activity alive;
	 * handleMessage has no cases, so every message is ignored.
	 */
	static class InnerHandler extends Handler {
		WeakReference<CSettingsSMSEmailCenter> m_HandlerObj;

		InnerHandler(CSettingsSMSEmailCenter handlerobj) {
			m_HandlerObj = new WeakReference<CSettingsSMSEmailCenter>(handlerobj);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				}
			}
		}
	}
}
