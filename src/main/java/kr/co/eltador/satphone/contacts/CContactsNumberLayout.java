/*
 * Holds one editable phone-number row of a contact form: a layout with a button, a label spinner,
 * a number field and plus/minus image buttons, plus the row's index, state, raw id and type. The
 * pre fields keep the values the row was loaded with, so isChangedData can compare them with what
 * is now on screen and report one of CConactsMove's IS_ codes. setResID gives each row's views
 * distinct ids derived from the row index, and getResID reads them back from the views. The
 * constructor creates new views, which the setters can replace.
 */
package kr.co.eltador.satphone.contacts;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kr.co.eltador.app.custom.CEditPhoneNumberText;
import kr.co.eltador.util.CSpinner;

public class CContactsNumberLayout {
	/**
	 * Ids are laid out in blocks of RES_TOTAL_NUM per row starting at this base, and the RES_
	 * offsets pick a view inside a block.
	 */
	public static final int RES_BASE_ID = 2131755008;
	public static final int RES_BUTTON = 0;
	public static final int RES_SPINNER = 1;
	public static final int RES_EDIT = 2;
	public static final int RES_IMG_PLUS = 3;
	public static final int RES_IMG_MINUS = 4;
	/**
	 * Five views per row: 4 - 0 + 1.
	 */
	public static final int RES_TOTAL_NUM = RES_IMG_MINUS - RES_BUTTON + 1;

	/**
	 * Selectors for getImagebtn and setImagebtn; any other value makes the getter return null and
	 * the setter ignore the call.
	 */
	public static final int IMAGE_PLUS = 1;
	public static final int IMAGE_MINUS = 2;

	private LinearLayout mLay;
	private Button mBtn;
	private CSpinner mSpinner;
	private CEditPhoneNumberText mEdit;
	private ImageButton mPlus;
	private ImageButton mMinus;

	private int mIndex;
	private int mState = 0;

	private String mRawid = "";
	
	private int mType = 0;
	private int mPreType = 0;
	
	/**
	 * Label and number the row had before editing; null data means the row started empty, and
	 * isChangedData then treats any typed text as a change.
	 */
	private String mPreLabel = null;
	private String mPreData = null;

	private int mBtnID;
	private int mSpinnerID;
	private int mEditID;
	private int mPlusID;
	private int mMinusID;

	public CContactsNumberLayout( Context context ) {
		mLay = new LinearLayout(context);
		mBtn = new Button(context);
		mSpinner = new CSpinner(context);
		mEdit = new CEditPhoneNumberText(context);
		mPlus = new ImageButton(context);
		mMinus = new ImageButton(context);
	}
	
	/**
	 * With no previous data, any text gives IS_CHANGED_DATA and an empty field gives
	 * IS_EMPTY_NOT_CHANGED. With non-empty previous data, a cleared field, a different number or a
	 * different label gives IS_CHANGED_DATA, and otherwise IS_NOT_CHANGED_DATA; the previous label
	 * must then be set, since it is compared. Example: previous "0101234" with "Mobile", now
	 * "0101234" with "Home" gives IS_CHANGED_DATA. If both views are null and previous data
	 * exists, the result is IS_DELETE_EMPTY.
	 */
	public int isChangedData() {
		if( mEdit != null || mSpinner != null ) {
			if( mPreData == null ) {
				if( mEdit != null ) {
					String strEdit = mEdit.getText().toString();
					if( strEdit.length() > 0 ) return CConactsMove.IS_CHANGED_DATA;
				}
			} else {
				if( mEdit == null ) return CConactsMove.IS_NOT_CHANGED_DATA;
				String currData = mEdit.getText().toString();
				String currLabel = mSpinner.getSelectedItem().toString();
				if( mPreData != null && mPreData.length() > 0 ) {
					// Previous data was non-empty, so an empty field now counts as a change.
					if( currData == null || currData.length() <= 0 || currData == "" ) return CConactsMove.IS_CHANGED_DATA;
					else if( !mPreData.equalsIgnoreCase(currData) ) return CConactsMove.IS_CHANGED_DATA;
					else if( !mPreData.equals(currData) ) return CConactsMove.IS_CHANGED_DATA;
					else if( !mPreLabel.equalsIgnoreCase(currLabel) ) return CConactsMove.IS_CHANGED_DATA;
					return CConactsMove.IS_NOT_CHANGED_DATA;
				} else if( currData != null && currData.length() > 0 && currData != "" ) return CConactsMove.IS_CHANGED_DATA;
			}
		} else {
			if( mPreData != null ) return CConactsMove.IS_DELETE_EMPTY; // 이전에 있었지만 현재 Layout이 정리되었다. ( 번호 모두 삭제 )
		}
		return CConactsMove.IS_EMPTY_NOT_CHANGED;
	}
	
	public int getIndex() {
		return mIndex;
	}

	public int getState() {
		return mState;
	}

	public String getRawId() {
		return mRawid;
	}

	public int getType() {
		return mType;
	}
	public int getPreType() {
		return mPreType;
	}
	
	public String getPreLabel() {
		return mPreLabel;
	}
	
	public String getPreData() {
		return mPreData;
	}
	
	public LinearLayout getLayout() {
		return mLay;
	}

	public Button getButton() {
		return mBtn;
	}

	public CSpinner getSpinner() {
		return mSpinner;
	}

	public EditText getEdit() {
		return mEdit;
	}

	public ImageButton getImagebtn(int what) {
		if (what == IMAGE_PLUS)
			return mPlus;
		else if (what == IMAGE_MINUS)
			return mMinus;
		else {
			return null;
		}
	}

	public void setVisibility(int visibility) {
		this.mLay.setVisibility(visibility);
	}

	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	
	public void setState(int state) {
		this.mState = state;
	}
	
	public void setRawId(String id) {
		this.mRawid = id;
	}

	public void setType( int type ) {
		this.mType = type;
	}
	public void setPreType( int type ) {
		this.mPreType = type;
	}
	
	public void setPreLabel( String label ) {
		this.mPreLabel = label;
	}
	
	public void setPreData( String data ) {
		this.mPreData = data;
	}
	
	/**
	 * A view replaced after setResID keeps its own id, and getResID then returns that id.
	 */
	public void setLayout(LinearLayout lay) {
		this.mLay = lay;
	}

	public void setButton(Button btn) {
		this.mBtn = btn;
	}

	public void setSpinner(CSpinner spinner) {
		this.mSpinner = spinner;
	}

	public void setEdit(CEditPhoneNumberText ed) {
		this.mEdit = ed;
	}

	public void setImagebtn(int what, ImageButton item) {
		if (what == IMAGE_PLUS)
			this.mPlus = item;
		else if (what == IMAGE_MINUS)
			this.mMinus = item;
	}

	/**
	 * Must run after setIndex so the ids fall in this row's block. Example: index 2 gives the edit
	 * field RES_BASE_ID + 2*5 + 2, that is base + 12, and the minus button base + 14.
	 */
	public void setResID() {
		mBtnID = ((RES_BASE_ID + (mIndex * RES_TOTAL_NUM)) + RES_BUTTON);
		mSpinnerID = ((RES_BASE_ID + (mIndex * RES_TOTAL_NUM)) + RES_SPINNER);
		mEditID = ((RES_BASE_ID + (mIndex * RES_TOTAL_NUM)) + RES_EDIT);
		mPlusID = ((RES_BASE_ID + (mIndex * RES_TOTAL_NUM)) + RES_IMG_PLUS);
		mMinusID = ((RES_BASE_ID + (mIndex * RES_TOTAL_NUM)) + RES_IMG_MINUS);

		mBtn.setId(mBtnID);
		mSpinner.setId(mSpinnerID);
		mEdit.setId(mEditID);
		mPlus.setId(mPlusID);
		mMinus.setId(mMinusID);
	}

	/**
	 * Reads the id from the current view rather than from the stored id fields, so it reflects
	 * replaced views and later setId calls; an unknown selector returns 0.
	 */
	public int getResID(int what) {
		int result = 0;

		switch (what) {
		case RES_BUTTON:
			result = getButton().getId();
			break;
		case RES_SPINNER:
			result = getSpinner().getId();
			break;
		case RES_EDIT:
			result = getEdit().getId();
			break;
		case RES_IMG_PLUS:
			result = getImagebtn(IMAGE_PLUS).getId();
			break;
		case RES_IMG_MINUS:
			result = getImagebtn(IMAGE_MINUS).getId();
			break;
		default:
			break;
		}

		return result;
	}
}
