/*
 * Wraps a DescriptionAutoCompleteTextView, set up as a phone-number field whose length is capped
 * by the max_phonenumber integer resource. It builds a contacts cursor adapter whose filter runs
 * CDeviceSyncContacts.getFindRecipients with the typed text and keeps the latest cursor in
 * mCursor. Picking an item replaces the text with the number that adapter reports. Each text
 * change runs a local contacts-database name lookup for the typed number.
 */
package kr.co.eltador.satphone.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.adapter.CContactsFindRecipientsCursorAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.util.Utility;

public class DescriptionEditView extends LinearLayout {

	private final DescriptionAutoCompleteTextView mEdit;
	private CContactsFindRecipientsCursorAdapter mContactAdapter;
	private final int mEditMax;
	private Cursor mCursor;

	public DescriptionEditView(Context context) {
		this(context, null);
	}

	public DescriptionEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.activity_description, this, true);
		mEditMax = getResources().getInteger(R.integer.max_phonenumber);
		mEdit = (DescriptionAutoCompleteTextView) view.findViewById(R.id.edit);
		mEdit.setFilters(Utility.createLengthFilters(mEdit, mEditMax));
		mEdit.setPrivateImeOptions("disableEmoticonInput=true");
		mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// Puts the cursor after any text already present in the inflated field.
		mEdit.setSelection(mEdit.getText().toString().length());
		mEdit.addTextChangedListener(mTextWatcher);
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns false for the Done action or an Enter key event, leaving those to the
				// default handling; any other editor action is reported as consumed.
				return actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER);
			}
		});

		// mCursor is still null here; the adapter gets its cursors later from runQuery.
		mContactAdapter = new CContactsFindRecipientsCursorAdapter(getContext(), mCursor, 2);
		mContactAdapter.setFilterQueryProvider(new FilterQueryProvider() {

			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Each filter pass replaces mCursor with a new query cursor built from the typed
				// text.
				mCursor = CDeviceSyncContacts.instance().getFindRecipients(getContext(), constraint.toString(), null, null, null, null);
				return mCursor;
			}
		});
		
		mEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String number = null;
				// The number comes from the adapter's getNubmer, not from the clicked position; a
				// null result leaves the text unchanged.
				number = mContactAdapter.getNubmer();
				if ( number != null ) { 
					mEdit.setText(number);
					mEdit.setSelection(number.length());
				}

			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public DescriptionAutoCompleteTextView getEditView() {
		return mEdit;
	}

	public Editable getText() {
		return mEdit.getText();
	}

	public void setText(String description) {
		mEdit.setText(description);
	}

	private final TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A null name makes doTextChanged run a database lookup for every non-empty text.
			doTextChanged(null, s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void doTextChanged(String _name, String _number) {
		if (_number != null && _number.length() > 0) {
			String currNumber = _number;
			if (_name == null) {
				_name = search_contactsName(currNumber, 0);
			}
		}
	}

	/**
	 * Looks up the contact name for a number: it tries _location first, then a second location,
	 * which is 1 when _location is 0 and 0 otherwise. For example, 0 tries 0 and then 1, and 5
	 * tries 5 and then 0. The name is column 6 of the row cursor. The method returns null if
	 * neither lookup matches or the database does not open.
	 */
	private String search_contactsName(String _number, int _location) {
		String _name = null;
		Cursor r_cursor = null;

		CContactsDBAdapter contactDbAdapter = new CContactsDBAdapter(getContext());
		if (contactDbAdapter != null && contactDbAdapter.open()) {
			String rowID = contactDbAdapter.getRowIDByNumberAndLocation(_number, _location);
			if (rowID != null) {
				r_cursor = contactDbAdapter.getRowInfoCursor(Long.parseLong(rowID));
				if (r_cursor != null) {
					_name = r_cursor.getString(6);
					r_cursor.close();
					r_cursor = null;
				}
			}
			if (_name == null) {
				rowID = contactDbAdapter.getRowIDByNumberAndLocation(_number, _location == 0 ? 1 : 0);
				if (rowID != null) {
					r_cursor = contactDbAdapter.getRowInfoCursor(Long.parseLong(rowID));
					if (r_cursor != null) {
						_name = r_cursor.getString(6);
						r_cursor.close();
						r_cursor = null;
					}
				}
			}
			// The adapter is closed only on the path where open() succeeded.
			contactDbAdapter.close();
		}
		return _name;
	}
}
