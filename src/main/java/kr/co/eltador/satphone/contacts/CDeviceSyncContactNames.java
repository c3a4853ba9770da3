/*
 * Edits a contact's name as two collapsible groups: the structured name (prefix, family, middle,
 * given, suffix) and the phonetic name (family, middle, given). Each group is shown either as one
 * combined display-name field or as an expanded set of part fields. setNames loads a cursor row
 * into the fields, snapshots them and only then sets isInitData. From then on each toggle button
 * runs setCalNames, which copies text between the combined field and the part fields when the
 * visible view changed since the last snapshot, and then showNames flips the view. isChangedData
 * and getNames run the same sync for both groups first, so they see whichever view the user edited
 * last.
 */
package kr.co.eltador.satphone.contacts;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CLanguage;
import kr.co.eltador.util.helper.CLogHelper;

public class CDeviceSyncContactNames extends LinearLayout{

	private static final String TAG = "CDeviceSyncContactNames";


	// ui namers
	public static final int	N_ID = -1;
	/**
	 * Indices into NAMES_RES_ID, m_editNames, m_preData and the array setNames returns: 0 to 4 are
	 * the structured name and 5 to 7 the phonetic name, matching the ranges in EXPAND_EDIT_POS.
	 */
	public static final int	N_PREFIX = 0;
	public static final int	N_FAMILY_NAME = 1;
	public static final int N_MIDDLE_NAME = 2;
	public static final int N_GIVEN_NAME = 3;
	public static final int	N_SUFFIX = 4;
	public static final int N_PHONETIC_FAMILY_NAME = 5;
	public static final int N_PHONETIC_MIDDLE_NAME = 6;
	public static final int N_PHONETIC_GIVEN_NAME = 7;
	public static final int N_NAME_MAX = 8; // (N_PHONETIC_GIVEN_NAME + 1)

	private static final int POS_START = 0;
	private static final int POS_END = 1;

	/**
	 * Inclusive index ranges of each group within the part fields. Loops run from POS_START up to
	 * POS_END + 1, for example indices 5 to 7 for the phonetic group.
	 */
	private static final int EXPAND_NAME_START = 0;
	private static final int EXPAND_NAME_END = 4;
	private static final int EXPAND_PHONETIC_NAME_START = 5;
	private static final int EXPAND_PHONETIC_NAME_END = 7;

	/**
	 * Part field whose cursor is moved to its end when a group is expanded or split. For the
	 * structured name it also receives the whole display text when that text is split back: given
	 * name for names, phonetic family name for phonetic names.
	 */
	private static final int EXPAND_NAME_DEF = 3;
	private static final int EXPAND_PHONETIC_NAME_DEF = 5;

	/**
	 * Order must match the N_ constants, since init fills m_editNames by position from this array.
	 */
	private static final int[] NAMES_RES_ID = {
		R.id.contacts_edit_Prefix, R.id.contacts_edit_FamilyName, R.id.contacts_edit_MiddleName, R.id.contacts_edit_GivenName, 
		R.id.contacts_edit_Suffix, R.id.contacts_edit_PhoneticFamilyName, R.id.contacts_edit_PhoneticMiddleName, R.id.contacts_edit_PhoneticGivenName
	};

	/**
	 * Group indices for the per-group arrays: display fields, toggle buttons, expanded layouts and
	 * display-text snapshots.
	 */
	private static final int N_EXPAND_NAME = 0;
	private static final int N_EXPAND_PHONETIC_NAME = 1;
	private static final int N_EXPAND_MAX = 2;

	private static final int EXPAND_GONE = View.GONE;
	private static final int EXPAND_VISIBLE = View.VISIBLE;

	private static final String STR_NEW_LINE = "\n";
	private static final String STR_SPACE = " ";
	private static final String STR_EMPTY = "";

	/**
	 * Indexed by N_EXPAND_NAME and N_EXPAND_PHONETIC_NAME, like DISPLAY_NAMES_RES_ID and
	 * EXPAND_BUTTON_RES_ID.
	 */
	private static final int[] EXPAND_LAYOUT_NAMES_RES_ID = {
		R.id.contacts_edit_layout_name, R.id.contacts_edit_layout_phoneticname
	};

	public static final int[][] EXPAND_EDIT_POS = {
		{ EXPAND_NAME_START, EXPAND_NAME_END },
		{ EXPAND_PHONETIC_NAME_START, EXPAND_PHONETIC_NAME_END }
	};

	private static final int BTN_RES_UP = R.drawable.btn_contacts_name_up_xml;
	private static final int BTN_RES_DOWN = R.drawable.btn_contacts_name_down_xml;
	// name
	private static final int[] DISPLAY_NAMES_RES_ID = {
		R.id.contacts_edit_view_name, R.id.contacts_edit_view_phoneticname
	};

	private static final int[] EXPAND_BUTTON_RES_ID = {
		R.id.contacts_edit_btn_name, R.id.contacts_edit_btn_phoneticname
	};

	private Context context = null;
	private boolean isInitData;

	private CEditText m_editDisplayNames[] = null; 
	private LinearLayout m_layoutPhoneticName = null;
	private ImageButton m_btnName[];
	private LinearLayout m_layoutSelect[] = null;
	private CSingleLineEditText m_editNames[] = null;
	/**
	 * Values loaded by setNames; isChangedData compares the current part fields against these.
	 */
	private String m_preData[] = null;
	/**
	 * Snapshot of the part fields and display texts taken by setbackupData. compareBackupCurrent
	 * checks against it so setCalNames only rewrites a group the user actually edited.
	 */
	private String m_changedBackupData[] = null;
	private String m_changedBackupDN[] = null;


	/**
	 * setCalNames runs before showNames because it branches on the group's view before the toggle.
	 * The name button does nothing while the group is expanded and its part fields differ from the
	 * snapshot, so that view stays open. The phonetic button always syncs and toggles.
	 */
	private OnClickListener onClickNameListener = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.contacts_edit_btn_name:
				if(m_editDisplayNames[N_EXPAND_NAME].getVisibility() != EXPAND_GONE || compareBackupCurrent(0) == false) {
					setCalNames(N_EXPAND_NAME);	
					showNames(N_EXPAND_NAME);					
				}
				break;						
			case R.id.contacts_edit_btn_phoneticname:
				setCalNames(N_EXPAND_PHONETIC_NAME);	
				showNames(N_EXPAND_PHONETIC_NAME);
				break;						
			}
		}
	};

	public CDeviceSyncContactNames(Context context) {
		super(context);
		init(context);
	}

	public CDeviceSyncContactNames(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Drops the view and data arrays and resets isInitData. Afterwards setCalNames no longer
	 * syncs, and isChangedData takes its branch for missing fields.
	 */
	public void clear() {
		isInitData = false;
		if(m_editNames!=null){
			m_editNames = null;
		}
		if(m_layoutSelect!=null){
			m_layoutSelect = null;
		}
		if(m_editDisplayNames!=null){
			m_editDisplayNames = null;
		}
		if(m_btnName!=null){
			m_btnName = null;
		}
		if(m_preData!=null){
			m_preData = null;
		}
	}
	
	public void initFocus(){
		m_editDisplayNames[N_EXPAND_NAME].requestFocus();
	}

	/**
	 * Views are collected by resource id in index order. Both groups start collapsed: the combined
	 * display fields are visible and the expanded layouts are gone.
	 */
	private void init(Context ctx) {
		context = ctx;
		isInitData = false;

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.contact_edit_name, this, false);
		addView(layout);

		int i = 0;
		m_editDisplayNames = new CEditText[N_EXPAND_MAX];
		m_btnName = new ImageButton[N_EXPAND_MAX];
		m_layoutSelect = new LinearLayout[N_EXPAND_MAX];
		m_editNames = new CSingleLineEditText[N_NAME_MAX];
		m_preData = new String[N_NAME_MAX];
		m_changedBackupData = new String[N_NAME_MAX];
		m_changedBackupDN = new String[N_EXPAND_MAX];
		m_layoutPhoneticName = (LinearLayout) findViewById(R.id.contacts_layout_phoneticname);

		for(i=0; i<N_NAME_MAX; i++) {
			m_editNames[i] = (CSingleLineEditText) findViewById(NAMES_RES_ID[i]);			
		}

		for(i=0; i<N_EXPAND_MAX; i++) {
			m_editDisplayNames[i] = (CEditText) findViewById(DISPLAY_NAMES_RES_ID[i]);
			m_editDisplayNames[i].setVisibility(EXPAND_VISIBLE);
			m_btnName[i] = (ImageButton) findViewById(EXPAND_BUTTON_RES_ID[i]);
			m_btnName[i].setOnClickListener(onClickNameListener);
			m_layoutSelect[i] = (LinearLayout) findViewById(EXPAND_LAYOUT_NAMES_RES_ID[i]);
			m_layoutSelect[i].setVisibility(EXPAND_GONE);
		}
		
		// the phonetic name layout is shown only for languages 6 and 2
		if(CLanguage.usedLanguage()==6 || CLanguage.usedLanguage()==2) {
			m_layoutPhoneticName.setVisibility(View.VISIBLE);
		} else {
			m_layoutPhoneticName.setVisibility(View.GONE);
			
		}
	}

	/**
	 * Toggles one group. Collapsing shows the down icon and the display field, focused with the
	 * cursor at its end. Expanding shows the up icon, focuses the group's first part field, and
	 * puts the cursor at the end of the group's default part field.
	 */
	public void showNames(int select) {
		CLogHelper.logd(TAG, "select : " + select);
		int i = 0, start = 0;
		start = EXPAND_EDIT_POS[select][POS_START];
		CLogHelper.logd(TAG, "start : " + start);
		int selectDefEditText = 0;

		switch(select) {
		case N_EXPAND_NAME:
			selectDefEditText = EXPAND_NAME_DEF;
			break;
		case N_EXPAND_PHONETIC_NAME:
			selectDefEditText = EXPAND_PHONETIC_NAME_DEF;
			break;
		}

		if(m_editDisplayNames[select].getVisibility() == EXPAND_GONE) {
			m_btnName[select].setBackgroundResource(BTN_RES_DOWN);
			m_editDisplayNames[select].setVisibility(EXPAND_VISIBLE);

			m_editDisplayNames[select].requestFocus();
			i = m_editDisplayNames[select].getText().toString().length();
			m_editDisplayNames[select].setSelection(i);

			m_layoutSelect[select].setVisibility(EXPAND_GONE);
		} else {
			m_btnName[select].setBackgroundResource(BTN_RES_UP);
			m_editNames[start].requestFocus();

			m_editDisplayNames[select].setVisibility(EXPAND_GONE);
			m_layoutSelect[select].setVisibility(EXPAND_VISIBLE);
			i = m_editNames[selectDefEditText].getText().toString().length();
			m_editNames[selectDefEditText].setSelection(i);
		}
	}

	/**
	 * Syncs one group, only after setNames has run and only when compareBackupCurrent reports an
	 * edit in the visible view. From the expanded view it joins the parts into the display field;
	 * from the collapsed view it splits the display text into the parts. It then refreshes the
	 * snapshot.
	 */
	private void setCalNames(int select) {
		CLogHelper.logd(TAG, "select : " + select + ", isInitData : " + isInitData);
		int selectDefEditText = 0, i = 0;
		StringBuilder sbSumNames = new StringBuilder();

		if(isInitData == true && compareBackupCurrent(select) == true) {	
			String strDisplayName = m_editDisplayNames[select].getText().toString();
			CLogHelper.logd(TAG, "strDisplayName : " + strDisplayName);
			int start = EXPAND_EDIT_POS[select][POS_START];
			int end = EXPAND_EDIT_POS[select][POS_END]+1;
			int len = end - start;
			CLogHelper.logd(TAG, "start : " + start + ", end : " + end + ", len : "+len);
			// Structured names get a space only after a non-empty prefix, so "Dr", "Kim", "",
			// "Min", "" become "Dr KimMin". Phonetic parts get a space after each non-empty part
			// except the last, so "Kim", "", "Min" become "Kim Min".
			if(m_editDisplayNames[select].getVisibility() == EXPAND_GONE) {
				for(i=start; i<end; i++) {
					String str = m_editNames[i].getText().toString();
					CLogHelper.logd(TAG, "("+i+") str : "+str);
					if(str != null) {
						sbSumNames.append(str); 
						switch(select) {
						case N_EXPAND_NAME:
							if(i == 0 && str.length() > 0) {
								sbSumNames.append(STR_SPACE);
							}
							break;
						case N_EXPAND_PHONETIC_NAME:
							if(i < end-1 && str.length() > 0) {
								sbSumNames.append(STR_SPACE);
							}
							break;
						}
					}					
				}
				String strSumName = sbSumNames.toString();
				CLogHelper.logd(TAG, "strSumName : " + strSumName);
				m_editDisplayNames[select].setText(strSumName);
				m_editDisplayNames[select].setSelection(m_editDisplayNames[select].getText().length());

			} else { 
				// All part fields of the group are emptied first, so parts left from an earlier
				// split don't remain.
				for(i=start; i<end; i++) {
					m_editNames[i].setText(STR_EMPTY);
					sbSumNames.append(m_editNames[i].getText().toString());
				}

				String strSumName = sbSumNames.toString();
				CLogHelper.logd(TAG, "strSumName : " + strSumName);
				if(strDisplayName != null && strDisplayName.length()>0) {
					switch(select) {
					// The whole display text goes into the given name unsplit.
					case N_EXPAND_NAME:
						selectDefEditText = EXPAND_NAME_DEF;
						m_editNames[selectDefEditText].setText(strDisplayName);
						break;
					case N_EXPAND_PHONETIC_NAME:
						selectDefEditText = EXPAND_PHONETIC_NAME_DEF;
						// Appending a newline before splitting keeps a trailing empty token, which
						// String.split would otherwise drop, and the loop strips it again. For
						// example, "Kim " gives ["Kim", ""], which is two tokens.
						String[] arrDisplayName = (strDisplayName + STR_NEW_LINE).split(STR_SPACE);
						int arrDisplayNameLen = arrDisplayName.length;
						CLogHelper.logd(TAG, "arrDisplayNameLen : " + arrDisplayNameLen);
						for(i=0; i<arrDisplayNameLen; i++) {
							arrDisplayName[i] = arrDisplayName[i].replaceAll(STR_NEW_LINE, STR_EMPTY);
						}
						// The token count decides placement: one goes to phonetic family; two go
						// to family and given; three go to family, middle and given.
						switch(arrDisplayNameLen) {
						case 0:
							return;
						case 1:
							m_editNames[EXPAND_PHONETIC_NAME_START].setText(arrDisplayName[POS_START]);
							break;
						case 2:
							m_editNames[EXPAND_PHONETIC_NAME_START].setText(arrDisplayName[POS_START]);
							m_editNames[EXPAND_PHONETIC_NAME_END].setText(arrDisplayName[POS_END]);
							break;
						case 3:
							m_editNames[EXPAND_PHONETIC_NAME_START].setText(arrDisplayName[POS_START]);
							m_editNames[EXPAND_PHONETIC_NAME_START+1].setText(arrDisplayName[POS_END]);
							m_editNames[EXPAND_PHONETIC_NAME_END].setText(arrDisplayName[POS_END+1]);
							break;
						default:
							m_editNames[EXPAND_PHONETIC_NAME_START].setText(arrDisplayName[POS_START]);
							m_editNames[EXPAND_PHONETIC_NAME_START+1].setText(arrDisplayName[POS_END]);
							// Four or more tokens: the first two go to phonetic family and middle,
							// and the rest of the display text goes to phonetic given. An empty
							// token counts as 1. For "AB CD EF GH", cutCnt is 3 + 3 = 6, so
							// the given name is taken from index 6 on.
							int cutCnt = 0;
							if(arrDisplayName[POS_START].length() > 0) {
								cutCnt += arrDisplayName[POS_START].length() + 1;
							} else {
								cutCnt += 1;
							}

							if(arrDisplayName[POS_END].length() > 0) {
								cutCnt += arrDisplayName[POS_END].length() + 1;
							} else {
								cutCnt += 1;
							}
							CLogHelper.logd(TAG, "cutCnt : " + cutCnt);
							String givenName = strDisplayName.substring(cutCnt, strDisplayName.length());
							givenName = givenName.replaceAll(STR_NEW_LINE, STR_EMPTY);
							m_editNames[EXPAND_PHONETIC_NAME_END].setText(givenName);
							break;
						}
						break;						
					}

					String strDef = m_editNames[selectDefEditText].getText().toString();
					m_editNames[selectDefEditText].setSelection(strDef.length());
				} else {
					// With empty display text the parts stay cleared and the snapshot is not
					// refreshed.
					return;
				}
			}
			// Refreshing the snapshot means a repeat call with no edits finds no change and leaves
			// the fields alone.
			setbackupData(select);
		}		
	}

	/**
	 * Returns true when the group's visible view differs from the snapshot. Expanded, each part
	 * field is compared with m_changedBackupData; collapsed, the display text is compared with
	 * m_changedBackupDN. Null on either side counts as empty.
	 */
	private boolean compareBackupCurrent(int select) {
		int i = select;
		CLogHelper.logd(TAG, "- select : " + select);
		if(m_editDisplayNames[i].getVisibility() != EXPAND_VISIBLE) {
			CLogHelper.logd(TAG, "m_editDisplayNames gone");
			int start = EXPAND_EDIT_POS[select][POS_START];
			int end = EXPAND_EDIT_POS[select][POS_END]+1;
			int len = end - start;
			CLogHelper.logd(TAG, "start : " + start + ", end : " + end + ", len : "+len);

			for(i=start; i<end; i++) {
				String backup = m_changedBackupData[i];
				String curr = m_editNames[i].getText().toString();

				backup = (backup == null) ? STR_EMPTY : backup;
				curr = (curr == null) ? STR_EMPTY : curr;

				CLogHelper.logd(TAG, "("+i+"), backup : " + backup + ", curr : " + curr);

				// The comparison is case-sensitive, so a change in letter case alone is treated as
				// an edit here.
				if(backup.equals(curr) == false) {
					CLogHelper.logd(TAG, "changed name ~~~~~~~~~~~~~");
					return true;
				}
			}
		} else {
			CLogHelper.logd(TAG, "m_editDisplayNames visible");
			String backup = m_changedBackupDN[i];
			String curr = m_editDisplayNames[i].getText().toString();

			backup = (backup == null) ? STR_EMPTY : backup;
			curr = (curr == null) ? STR_EMPTY : curr;
			CLogHelper.logd(TAG, "("+i+"), backup : " + backup + ", curr : " + curr);
			if(backup.equals(curr) == false) {
				CLogHelper.logd(TAG, "changed diaplayName ~~~~~~~~~~~~~");
				return true;
			}
		}

		return false;
	}

	/**
	 * Records the group's part fields and its display text as the baseline for
	 * compareBackupCurrent.
	 */
	private void setbackupData(int select) {
		int start = EXPAND_EDIT_POS[select][POS_START];
		int end = EXPAND_EDIT_POS[select][POS_END]+1;
		for(int i=start; i<end; i++) {
			m_changedBackupData[i] = m_editNames[i].getText().toString();	
		}
		m_changedBackupDN[select] = m_editDisplayNames[select].getText().toString();
	}

	public void setInitDataCompleate() {
		isInitData = true;
	}

	/**
	 * Only the cursor's first row is read. If the cursor is empty, every part field and m_preData
	 * get an empty string, while the returned array holds nulls. The phonetic display text comes
	 * from getPhoneticName for the id. The structured display text is set from displayName(c) only
	 * when a part from 0 to 4 is non-empty; otherwise it keeps its current text. Both snapshots
	 * are taken before isInitData is set, so later syncs compare against the loaded values.
	 */
	public String[] setNames(Cursor c, String id) {
		int i = 0;
		String [] names = new String[N_NAME_MAX];
		int existNameCnt = 0;

		if(c.moveToFirst()) {		
			names[N_GIVEN_NAME] = CDeviceSyncContacts.instance().givenName(c);
			names[N_FAMILY_NAME] = CDeviceSyncContacts.instance().familyName(c);
			names[N_PREFIX] = CDeviceSyncContacts.instance().prefix(c);
			names[N_MIDDLE_NAME] = CDeviceSyncContacts.instance().middleName(c);
			names[N_SUFFIX] = CDeviceSyncContacts.instance().suffix(c);

			names[N_PHONETIC_GIVEN_NAME] = CDeviceSyncContacts.instance().phoneticGivenName(c);
			names[N_PHONETIC_MIDDLE_NAME] = CDeviceSyncContacts.instance().phoneticMiddleName(c);
			names[N_PHONETIC_FAMILY_NAME] = CDeviceSyncContacts.instance().phoneticFamilyName(c);

		}

		m_editDisplayNames[N_EXPAND_PHONETIC_NAME].setText(CDeviceSyncContacts.instance().getPhoneticName(context, id));

		for(i=0; i<N_NAME_MAX; i++) {
			CLogHelper.logd(TAG, "names["+i+"] = " + names[i]);
			String getName = names[i];
			getName = (getName == null) ? STR_EMPTY : getName;

			m_editNames[i].setText(getName);
			m_preData[i] = getName;
			if(i<= N_SUFFIX && getName.length() > 0) {
				existNameCnt++;				
			}
		}

		if(existNameCnt > 0) {
			m_editDisplayNames[N_EXPAND_NAME].setText(CDeviceSyncContacts.instance().displayName(c));
		}

		String strDef = m_editDisplayNames[N_EXPAND_NAME].getText().toString();
		m_editDisplayNames[N_EXPAND_NAME].setSelection(strDef.length());
		setbackupData(N_EXPAND_NAME);
		setbackupData(N_EXPAND_PHONETIC_NAME);
		
		// for languages 6 and 2 the phonetic name layout is always shown, otherwise only when a phonetic name exists
		if(CLanguage.usedLanguage()==6 || CLanguage.usedLanguage()==2) {
			m_layoutPhoneticName.setVisibility(View.VISIBLE);
		} else {
			if(m_editDisplayNames[N_EXPAND_PHONETIC_NAME].getText().toString().length()>0) {
				m_layoutPhoneticName.setVisibility(View.VISIBLE);
			} else {
				m_layoutPhoneticName.setVisibility(View.GONE);
			}			
		}

		setInitDataCompleate();
		return names;
	}

	/**
	 * Both groups are synced first, so a name typed in a collapsed display field is split into
	 * parts before the comparison. The method returns 1 at the first part that was added, removed
	 * or edited. It returns -1 when all eight parts were empty at load and still are, and 0 when
	 * the loaded data is unchanged. For example, clearing a loaded given name "Min" returns 1.
	 */
	public int isChangedData() {
		int i = 0;
		int emptyNotChangedCnt = 0, notChangedCnt = 0, emptyDeleteCnt = 0;

		if(m_editNames != null) {
			setCalNames(N_EXPAND_NAME);
			setCalNames(N_EXPAND_PHONETIC_NAME);

			for(i=0; i<N_NAME_MAX; i++) {
				String preData = null;
				String currData = null;

				preData = (m_preData != null) ? m_preData[i] : null; 
				currData = (m_editNames != null) ? m_editNames[i].getText().toString() : null;
				CLogHelper.logd(TAG, "[" + i + "] = " + i + ", preData = " + preData + ", currData = " + currData);

				if(preData != null && preData.length() > 0) {
					if(currData.length() > 0 && currData != STR_EMPTY && currData != null) {
						//값이있고 바뀌지 않으면 변경사항이 없는것임.
						if(preData.equalsIgnoreCase(currData) == true && currData.equals(preData)) {
							notChangedCnt++;
						} else {
							//수정이됬음.
							return 1;
						}
					} else {
						//기존 데이터가 삭제되었음.
						return 1;
					}
				} else {	
					if(currData.length() > 0) {
						//기존 데이터가 없었지만 추가되었음.
						return 1;	
					} else {
						emptyNotChangedCnt++;
						//기존에 데이터가 없었고 지금도 없음.
					}
				}
			}

			if(emptyNotChangedCnt == N_NAME_MAX) {
				return -1; //처음에 NULL(빈값) 로 들어왔었음.
			}

			if((emptyNotChangedCnt + emptyDeleteCnt) == N_NAME_MAX) {
				return -2; 	//처음에 NULL(빈값) 로 들어왔었고, NULL(빈값)으로 저장했음. 아무것의도 변경안했음.
			}

			if((emptyNotChangedCnt + emptyDeleteCnt + notChangedCnt) == N_NAME_MAX) {
				return 0;	//기존에 데이터가 있었지만 아무것도 변경하지 않았음.
			}
		} else {
			// Without part fields the result depends only on whether loaded values are still held.
			return ((m_preData != null)) ? -2 : -1;
		}

		return 0;
	}

	/**
	 * Both groups are synced, and each part's text is returned with newline characters removed, in
	 * the order of the N_ constants.
	 */
	public String[] getNames() {
		String[] names = new String[N_NAME_MAX];

		setCalNames(N_EXPAND_NAME);
		setCalNames(N_EXPAND_PHONETIC_NAME);
		for(int i=0; i<N_NAME_MAX; i++) {
			String getName = m_editNames[i].getText().toString().replaceAll(STR_NEW_LINE, STR_EMPTY);
			getName = (getName==null) ? STR_EMPTY : getName;
			names[i] = getName;
			CLogHelper.logd(TAG, "names["+i+"] = " + names[i]);
		}
		return names;
	}

	/**
	 * Always returns false.
	 */
	public boolean CheckDuplicate() {
		return false;
	}
}
