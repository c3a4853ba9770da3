/*
 * Builds and manages one editable section of a contact screen: a separator, a header with a title
 * and an add button, and a vertical list of rows for phone numbers, emails or addresses, chosen by
 * layoutType. Each row, built by MakeLinearContact and held as a CContactsNumberLayout in
 * mLayoutData, pairs a label spinner with an edit box and minus/plus buttons. Adding a row shifts
 * later rows and renumbers their ids, while deleting only hides the row and moves its state into a
 * delete state. The spinner listener keeps each row's type and input type in step with the chosen
 * label, including user-defined labels entered through a dialog. Callers later read getDatas,
 * isChangedData, CheckContactList or CheckDuplicate to turn the rows into sync records or to check
 * them before saving.
 */
package kr.co.eltador.satphone.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CSpinnerDTO;
import kr.co.eltador.util.CInputDialog;
import kr.co.eltador.util.CSpinner;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Keeps mLayoutData and the children of mAddContact in step: entry i of the list backs the row
 * view at child position i, and hidden rows stay in both, so every loop bounded by
 * mAddContact.getChildCount() can index mLayoutData directly.
 */
public class CContactsNumberControl {
    private static final String TAG = "CContactsNumberControl";

    /**
     * Row states: rows created in this editor use 0, 1 and 3, and rows loaded from an existing
     * contact use values above STATE_INIT_MAX; getDatas tests state > 10 to decide whether to read
     * a row's previous type, label and data.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_INIT_ADD = 1;
    public static final int STATE_INIT_DELETE = 3;
    public static final int STATE_INIT_MAX = 10;
    public static final int STATE_EXIST_UPDATE = 12;
    public static final int STATE_EXIST_DELETE = 13;

    public static final int LAYOUT_TYPE_NUMBER = 0;
    public static final int LAYOUT_TYPE_EMAIL = 1;
    public static final int LAYOUT_TYPE_ADDRESS = 2;

    /**
     * The platform's TYPE_CUSTOM is 0, the same value as TYPE_PHONE_SAT, so a row whose type is 0
     * matches both constants in every switch and comparison below.
     */
    public static final int TYPE_PHONE_CUSTOM = ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
    public static final int TYPE_PHONE_SAT = 0;
    public static final int TYPE_PHONE_HOME = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
    public static final int TYPE_PHONE_MOBILE = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
    public static final int TYPE_PHONE_WORK = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
    public static final int TYPE_PHONE_OTHER = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;

    public static final int TYPE_EMAIL_CUSTOM = ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
    public static final int TYPE_EMAIL_HOME = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
    public static final int TYPE_EMAIL_WORK = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
    public static final int TYPE_EMAIL_OTHER = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;

    public static final int TYPE_ADDRESS_CUSTOM = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
    public static final int TYPE_ADDRESS_HOME = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
    public static final int TYPE_ADDRESS_WORK = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
    public static final int TYPE_ADDRESS_OTHER = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;

    /**
     * Order matches the label order built in getPopupItems, so a spinner position (after removing
     * any prepended custom item) indexes these arrays directly; getType and getTypeToSelection
     * convert between the two.
     */
    public static final int[] TYPE_PHONE_ARRAY = {
            TYPE_PHONE_SAT,
            TYPE_PHONE_MOBILE,
            TYPE_PHONE_HOME,
            TYPE_PHONE_WORK,
            TYPE_PHONE_OTHER,
            TYPE_PHONE_CUSTOM
    };
    public static final int[] TYPE_EMAIL_ARRAY = {
            TYPE_EMAIL_HOME,
            TYPE_EMAIL_WORK,
            TYPE_EMAIL_OTHER,
            TYPE_EMAIL_CUSTOM
    };
    public static final int[] TYPE_ADDRESS_ARRAY = {
            TYPE_ADDRESS_HOME,
            TYPE_ADDRESS_WORK,
            TYPE_ADDRESS_OTHER,
            TYPE_ADDRESS_CUSTOM
    };
    private static final int EDIT_BG_RES = R.drawable.contact_edittext_box;
    private static final int SPINNER_RES = R.drawable.spinner_bg_xml;
    /**
     * Passed to setInputType on each row's edit box and compared in AddContact to pick which
     * branch attaches focus handling; GetInputTypeByCategory picks one of these from layoutType
     * alone.
     */
    private static final int INTPUT_TYPE_NUMBER = 195;
    private static final int INTPUT_TYPE_EMAIL = 33;
    private static final int INTPUT_TYPE_ADDRESS = 113;
    private static final int IMAGE_RES_PLUS = R.drawable.btn_plus_xml;
    private static final int IMAGE_RES_MINUS = R.drawable.btn_minus_xml;
    private static final int IMAGE_PLUS = 1;
    private static final int IMAGE_MINUS = 2;
    /**
     * Width in dp of each row's spinner, converted with getPixel in MakeLinearContact.
     */
    private static final int BUTTON_WIDTH = 105;
    private static final int MINUS_MIN_COUNT = 0;
    private static final int SEP_COLOR = R.color.lightgrey;
    /**
     * Static, so it is shared by every instance: the header add button sets it, and the next
     * AddContact call for a matching layoutType moves focus to the new edit box and clears it
     * again.
     */
    private static Boolean imageplus_clicked = false;
    /**
     * Together with Mode, decides whether the section is editable: the add and remove buttons
     * react, and are shown, only when location is 0 and Mode is not 1.
     */
    private int location = 0;
    private int Mode = 0;
    private int layoutType = 0;          // 0: 전화번호 타입. 1: 이메일 타입, 2: 주소 타입.
    private Context context;
    private LinearLayout mOutter;
    private LinearLayout mAddContact;
    private ArrayList<CContactsNumberLayout> mLayoutData;
    private ImageButton btnPlus;
    /**
     * Shared by every row's spinner; CSpinner.getIndex() tells which row fired, so the handler can
     * reach that row's edit box and type through mLayoutData.
     */
    private OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> category, View arg1, final int arg2, long arg3) {
            CLogHelper.logd(TAG, "onItemSelected() category = " + category + ", arg2 = " + arg2 + ", arg3 = " + arg3);
            if (category == null) return;
            // A negative position means nothing was selected, so there is no label to apply.
            if (arg2 < 0) return;
            final CSpinner getSpinner = (CSpinner) category;
            CLogHelper.logd(TAG, "initData = " + mLayoutData.get(getSpinner.getIndex()).getSpinner().isInitData());
            String getCategory = getSpinner.getSelectedItem().toString();
            if (getCategory == null) return;
            int type = getSpinner.getType(arg2);
            CLogHelper.logd(TAG, "onItemSelected() category = " + getCategory + ", type = " + type);
            // Picking the custom entry opens a text dialog; the row is changed only when the
            // dialog closes, so the spinner briefly shows the custom entry even if the user
            // cancels.
            if (getCategory.equalsIgnoreCase(context.getString(R.string.CT_CUSTOM))) {
                CLogHelper.logd(TAG, "- select custom");

                CInputDialog ciDialog = new CInputDialog(context,
                        context.getString(R.string.CT_CUSTOMIZE_LABEL), null,
                        context.getString(R.string.CT_CUSTOMIZE_LABEL_HINT), true);
                ciDialog.setInputType(InputType.TYPE_CLASS_TEXT);
                ciDialog.show();
                ciDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // getResult() is true when the dialog was confirmed; on confirm the typed
                        // text becomes a user item on the spinner and the row's type becomes 0.
                        CLogHelper.logd(TAG, "- result = " + ((CInputDialog) dialog).getResult());
                        if (((CInputDialog) dialog).getResult()) {
                            String customLabel = ((CInputDialog) dialog).getText();
                            getSpinner.setUserCustomItem(customLabel);
                            doSetInputType(getSpinner.getIndex(), customLabel, 0);
                            // Records the confirmed label as the spinner's current item at the
                            // chosen position, so a later cancel or a switch away can compare
                            // against it.
                            CSpinnerDTO current = new CSpinnerDTO(arg2, false, customLabel, 0);
                            getSpinner.setCurrentItem(current);
                        } else {
                            // On cancel the spinner returns to the position saved in its current
                            // item, so the label shown before the dialog is restored.
                            CSpinnerDTO before = getSpinner.getCurrentItem();
                            CLogHelper.logd(TAG, "- before.index = " + before.index);
                            if (before.index != arg2) {
                                getSpinner.setSelection(before.index);
                            }
                        }
                        // While the spinner is still applying its initial data, a selection event
                        // is not a user change: it only marks initialisation finished instead of
                        // moving focus to the edit box.
                        if (!mLayoutData.get(getSpinner.getIndex()).getSpinner().isInitData()) {

                            // 라벨을 변경했다면 포커스를 전화번호에 넣는다.
                            mLayoutData.get(getSpinner.getIndex()).getEdit().requestFocus();
                            String edit_text = mLayoutData.get(getSpinner.getIndex()).getEdit().getText().toString();
                            // Placing the cursor after the last character lets the user keep
                            // typing at the end of the existing text.
                            mLayoutData.get(getSpinner.getIndex()).getEdit().setSelection(edit_text.length());           // 나중에 숫자 변경을 해도 커서가 맨 끝을 위치함.
                        } else {
                            mLayoutData.get(getSpinner.getIndex()).getSpinner().setInitCompleate();
                        }
                    }
                });
            } else {
                CLogHelper.logd(TAG, "- select not custom");
                // The chosen position holds a user-defined label that was already there, so only
                // the current item is refreshed with its text, at index 0 and flagged as custom.
                if (getSpinner.isCustomItem(arg2)) {
                    CLogHelper.logd(TAG, "- getSpinner.isCustomItem");
                    CSpinnerDTO before = getSpinner.getCurrentItem();
                    CSpinnerDTO current = new CSpinnerDTO(0, true, before.text, 0);
                    getSpinner.setCurrentItem(current);
                } else {
                    CLogHelper.logd(TAG, "- else");
                    // A custom item at position 0 shifts the standard labels down by one; with
                    // items [Pager, Sat, Mobile, Home, ...] choosing position 2 gives typeSelect
                    // 1, and TYPE_PHONE_ARRAY[1] is TYPE_PHONE_MOBILE.
                    int typeSelect = getSpinner.isCustomItem(0) ? arg2 - 1 : arg2;
                    doSetInputType(getSpinner.getIndex(), getCategory, getType(layoutType, typeSelect));
                    CSpinnerDTO before = getSpinner.getCurrentItem();
                    int calSelect = arg2;
                    // Leaving a custom label removes that entry from the spinner, so every
                    // remaining item moves up one and the selected position must drop by one to
                    // keep pointing at the same label.
                    if (before.isCustom) {
                        getSpinner.removeUserCustomItem();
                        calSelect -= 1;
                    }
                    CSpinnerDTO current = new CSpinnerDTO(calSelect, false, getCategory, getType(layoutType, typeSelect));
                    getSpinner.setCurrentItem(current);
                    // Re-selects the shifted position; the spinner can fire this listener again
                    // for it, but that pass finds no custom item before it and leaves the
                    // selection as is.
                    if (calSelect != arg2)
                        getSpinner.setSelection(calSelect);
                }

                // Same rule as the dialog path: move focus only once the spinner has finished
                // loading its initial data.
                if (!mLayoutData.get(getSpinner.getIndex()).getSpinner().isInitData()) {

                    // 라벨을 변경했다면 포커스를 전화번호에 넣는다.
                    mLayoutData.get(getSpinner.getIndex()).getEdit().requestFocus();
                    String edit_text = mLayoutData.get(getSpinner.getIndex()).getEdit().getText().toString();
                    mLayoutData.get(getSpinner.getIndex()).getEdit().setSelection(edit_text.length());
                } else {
                    mLayoutData.get(getSpinner.getIndex()).getSpinner().setInitCompleate();

                }
            }
        }

        public void onNothingSelected(AdapterView<?> category) {
            CLogHelper.logd(TAG, "~~~~~~~~~~~~~");
        }
    };

    /**
     * The container must be a LinearLayout the caller has already placed; init appends the
     * separator, header and row list to it, so the section appears below whatever the container
     * already holds.
     */
    public CContactsNumberControl(Context _context, LinearLayout _myContainer, int _Mode, int _layoutType, String _header) {
        context = _context;
        mOutter = _myContainer;
        Mode = _Mode;
        layoutType = _layoutType;
        mLayoutData = new ArrayList<>();
        init(_header);
    }

    /**
     * Drops the row list without removing views; afterwards getCatetory returns null, and other
     * methods that index mLayoutData can no longer be used.
     */
    public void clear() {
        if (mLayoutData != null) {
            mLayoutData.clear();
            mLayoutData = null;
        }
    }

    /**
     * Appends the separator, then the header with title and add button, then the empty row
     * container, in that order, so rows always appear under the header.
     */
    public void init(String header) {
        View sep = new View(context);
        LayoutParams lpSep = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        sep.setLayoutParams(lpSep);

        // getColor(int) is used only before API 23, where the overload taking a theme is missing.
        if (Build.VERSION.SDK_INT < 23) {
            sep.setBackgroundColor(context.getResources().getColor(SEP_COLOR));
        } else {
            sep.setBackgroundColor(context.getResources().getColor(SEP_COLOR, context.getTheme()));
        }
        mOutter.addView(sep);

        LinearLayout layoutHeader = new LinearLayout(context);
        // Header height is 40 dp, converted to pixels for the current screen density.
        LayoutParams lpLayoutHeader = new LayoutParams(LayoutParams.MATCH_PARENT, getPixel(context, 40));
        layoutHeader.setGravity(Gravity.CENTER_VERTICAL);
        layoutHeader.setLayoutParams(lpLayoutHeader);
        layoutHeader.setOrientation(LinearLayout.HORIZONTAL);
        layoutHeader.setGravity(Gravity.CENTER_VERTICAL);

        TextView title = new TextView(context);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        lpTitle.setMargins(getPixel(context, 12), 0, getPixel(context, 12), 0);
        title.setLayoutParams(lpTitle);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(header);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        if (Build.VERSION.SDK_INT < 23) {
            title.setTextColor(context.getResources().getColor(R.color.powderblue));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.powderblue, context.getTheme()));
        }
        layoutHeader.addView(title);

        btnPlus = new ImageButton(context);
        LayoutParams lpBtnPlus = new LayoutParams(getPixel(context, 45), getPixel(context, 45));
        lpBtnPlus.gravity = Gravity.CENTER_VERTICAL;
        lpBtnPlus.setMargins(getPixel(context, 5), getPixel(context, 4), getPixel(context, 4), 0);
        btnPlus.setLayoutParams(lpBtnPlus);
        btnPlus.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnPlus.setBackground(null);
        btnPlus.setImageResource(IMAGE_RES_PLUS);
        // Appends a new row at the end, labelled with the first standard label no visible row is
        // using; the flag makes AddContact focus the new edit box.
        btnPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //add
                if (location == 0 && Mode != 1) {
                    int childCnt = mAddContact.getChildCount();
                    CLogHelper.logd(TAG, "[IMAGE_PLUS]childCnt = " + childCnt);
                    imageplus_clicked = true;
                    AddContact(getFindChildAddString(), childCnt, 0, "", getFindChildAddType());
                    showBtnPlus();
                }
            }
        });
        layoutHeader.addView(btnPlus);

        mAddContact = new LinearLayout(context);
        LayoutParams lpContact = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        mAddContact.setOrientation(LinearLayout.VERTICAL);
        mAddContact.setLayoutParams(lpContact);

        mOutter.addView(layoutHeader);
        mOutter.addView(mAddContact);

        showBtnPlus();
    }

    private void showBtnPlus() {
    }

    /**
     * Picks a default label from how many rows are visible; for phone numbers, 2 visible rows give
     * CT_HOME, and 4 or more give CT_OTHER.
     */
    public String getCategoryForAddContact() {
        String result = null;
        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                if (getVisibleChildCount() == 0)
                    result = context.getString(R.string.CT_SAT);
                else if (getVisibleChildCount() == 1)
                    result = context.getString(R.string.CT_MOBILE);
                else if (getVisibleChildCount() == 2)
                    result = context.getString(R.string.CT_HOME);
                else if (getVisibleChildCount() == 3)
                    result = context.getString(R.string.CT_WORK);
                else
                    result = context.getString(R.string.CT_OTHER);
                break;
            case LAYOUT_TYPE_EMAIL:
                if (getVisibleChildCount() == 0)
                    result = context.getString(R.string.CT_HOME);
                else if (getVisibleChildCount() == 1)
                    result = context.getString(R.string.CT_WORK);
                else
                    result = context.getString(R.string.CT_OTHER);
                break;
            case LAYOUT_TYPE_ADDRESS:
                if (getVisibleChildCount() == 0)
                    result = context.getString(R.string.CT_HOME);
                else if (getVisibleChildCount() == 1)
                    result = context.getString(R.string.CT_WORK);
                else
                    result = context.getString(R.string.CT_OTHER);
                break;
        }
        return result;
    }

    /**
     * Same counting rule as getCategoryForAddContact, returning the matching type constant; for
     * emails, 1 visible row gives TYPE_EMAIL_WORK.
     */
    public int getTypeForAddContacts() {
        int result = 0;
        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                if (getVisibleChildCount() == 0)
                    result = TYPE_PHONE_SAT;
                else if (getVisibleChildCount() == 1)
                    result = TYPE_PHONE_MOBILE;
                else if (getVisibleChildCount() == 2)
                    result = TYPE_PHONE_HOME;
                else if (getVisibleChildCount() == 3)
                    result = TYPE_PHONE_WORK;
                else
                    result = TYPE_PHONE_OTHER;
                break;
            case LAYOUT_TYPE_EMAIL:
                if (getVisibleChildCount() == 0)
                    result = TYPE_EMAIL_HOME;
                else if (getVisibleChildCount() == 1)
                    result = TYPE_EMAIL_WORK;
                else
                    result = TYPE_EMAIL_OTHER;
                break;
            case LAYOUT_TYPE_ADDRESS:
                if (getVisibleChildCount() == 0)
                    result = TYPE_ADDRESS_HOME;
                else if (getVisibleChildCount() == 1)
                    result = TYPE_ADDRESS_WORK;
                else
                    result = TYPE_ADDRESS_OTHER;
                break;
        }
        return result;
    }

    /**
     * Marks which of the first four spinner positions are used by visible rows, then returns the
     * type of the first unused one in label order; phone rows at positions 0 and 1 give
     * TYPE_PHONE_HOME.
     */
    public int getFindChildAddType() {
        int nAddType = 0;
        int nIndex = 0, nCurrentCnt = mAddContact.getChildCount();
        // Only slots 0 to 3 are ever set; positions 4 and above are not tracked, and once the
        // first slots are used the result falls back to the "other" type.
        int[] nCurrentType = new int[10];

        for (nIndex = 0; nIndex < nCurrentType.length; nIndex++)
            nCurrentType[nIndex] = 0;

        for (nIndex = 0; nIndex < nCurrentCnt; nIndex++) {
            if (mLayoutData.get(nIndex).getState() != STATE_INIT_DELETE && mLayoutData.get(nIndex).getState() != STATE_EXIST_DELETE) {
                // Reads the raw spinner position, so a row whose spinner has a custom item
                // prepended marks the slot of the shifted position, not of its label.
                if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 0)
                    nCurrentType[0] = 1;
                else if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 1)
                    nCurrentType[1] = 1;
                else if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 2)
                    nCurrentType[2] = 1;
                else if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 3)
                    nCurrentType[3] = 1;
            }
        }

        // Email and address sections have three standard labels, so only the first two slots
        // matter; for both, slots 0 and 1 used give the "other" type.
        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                if (nCurrentType[0] == 0)
                    nAddType = TYPE_PHONE_SAT;
                else if (nCurrentType[1] == 0)
                    nAddType = TYPE_PHONE_MOBILE;
                else if (nCurrentType[2] == 0)
                    nAddType = TYPE_PHONE_HOME;
                else if (nCurrentType[3] == 0)
                    nAddType = TYPE_PHONE_WORK;
                else
                    nAddType = TYPE_PHONE_OTHER;
                break;
            case LAYOUT_TYPE_EMAIL:
                if (nCurrentType[0] == 0)
                    nAddType = TYPE_EMAIL_HOME;
                else if (nCurrentType[1] == 0)
                    nAddType = TYPE_EMAIL_WORK;
                else
                    nAddType = TYPE_EMAIL_OTHER;
                break;
            case LAYOUT_TYPE_ADDRESS:
                if (nCurrentType[0] == 0)
                    nAddType = TYPE_ADDRESS_HOME;
                else if (nCurrentType[1] == 0)
                    nAddType = TYPE_ADDRESS_WORK;
                else
                    nAddType = TYPE_ADDRESS_OTHER;
                break;
        }

        return nAddType;
    }

    /**
     * Label counterpart of getFindChildAddType, using the same slot scan, so the label and type
     * chosen for a new row correspond when both are called on the same rows.
     */
    public String getFindChildAddString() {
        String result = null;
        // Default label if layoutType matches no case.
        String strAddType = context.getString(R.string.CT_OTHER);
        int nIndex = 0, nCurrentCnt = mAddContact.getChildCount();
        int[] nCurrentType = new int[10];

        for (nIndex = 0; nIndex < nCurrentType.length; nIndex++)
            nCurrentType[nIndex] = 0;

        for (nIndex = 0; nIndex < nCurrentCnt; nIndex++) {
            if (mLayoutData.get(nIndex).getState() != STATE_INIT_DELETE && mLayoutData.get(nIndex).getState() != STATE_EXIST_DELETE) {
                if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 0)
                    nCurrentType[0] = 1;
                else if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 1)
                    nCurrentType[1] = 1;
                else if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 2)
                    nCurrentType[2] = 1;
                else if (mLayoutData.get(nIndex).getSpinner().getSelectedItemPosition() == 3)
                    nCurrentType[3] = 1;
            }
        }
        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                if (nCurrentType[0] == 0)
                    strAddType = context.getString(R.string.CT_SAT);
                else if (nCurrentType[1] == 0)
                    strAddType = context.getString(R.string.CT_MOBILE);
                else if (nCurrentType[2] == 0)
                    strAddType = context.getString(R.string.CT_HOME);
                else if (nCurrentType[3] == 0)
                    strAddType = context.getString(R.string.CT_WORK);
                else
                    strAddType = context.getString(R.string.CT_OTHER);
                break;
            case LAYOUT_TYPE_EMAIL:
                if (nCurrentType[0] == 0)
                    strAddType = context.getString(R.string.CT_HOME);
                else if (nCurrentType[1] == 0)
                    strAddType = context.getString(R.string.CT_WORK);
                else
                    strAddType = context.getString(R.string.CT_OTHER);
                break;
            case LAYOUT_TYPE_ADDRESS:
                if (nCurrentType[0] == 0)
                    strAddType = context.getString(R.string.CT_HOME);
                else if (nCurrentType[1] == 0)
                    strAddType = context.getString(R.string.CT_WORK);
                else
                    strAddType = context.getString(R.string.CT_OTHER);
                break;
        }

        result = strAddType;
        return result;
    }

    /**
     * Returns the label text shown by the row's spinner, or null after clear().
     */
    public String getCatetory(int position) {
        String result = null;
        if (mLayoutData == null)
            result = null;
        else
            result = mLayoutData.get(position).getSpinner().getSelectedItem().toString();

        return result;
    }

    /**
     * Turns every row into a CDeviceSyncContactNumbers record carrying a crud code, raw id, type,
     * label and data; rows in state 0 or 1 with empty text, and rows in STATE_INIT_DELETE, produce
     * no record.
     */
    public ArrayList<CDeviceSyncContactNumbers> getDatas() {
        ArrayList<CDeviceSyncContactNumbers> numbers = new ArrayList<CDeviceSyncContactNumbers>();
        String number = "";
        String label = "";
        String preLabel = null;
        String preData = null;
        int preType = -1;
        int type = 0;
        int crud = 0;
        int numTotal = getChildCount();
        CLogHelper.logd(TAG, " numTotal : " + numTotal);

        for (int i = 0; i < numTotal; i++) {
            CDeviceSyncContactNumbers setNumber = new CDeviceSyncContactNumbers();
            String rawId = mLayoutData.get(i).getRawId();
            int state = mLayoutData.get(i).getState();
            type = mLayoutData.get(i).getType();
            // Rows loaded from an existing contact keep their previous values; these are only
            // logged here and are not passed to setNumber.
            if (state > 10) {
                preType = mLayoutData.get(i).getPreType();
                preLabel = mLayoutData.get(i).getPreLabel();
                preData = mLayoutData.get(i).getPreData();
            }

            String data = mLayoutData.get(i).getEdit().getText().toString();
            String btnText = mLayoutData.get(i).getSpinner().getSelectedItem().toString();

            CLogHelper.logd(TAG, new StringBuilder("saveContact(")
                    .append(i)
                    .append(")")
                    .append("----- state : ").append(state)
                    .append(", rawid : ").append(rawId)
                    .append(", type : ").append(type)
                    .append(", preType : ").append(preType)
                    .append(", btnText : ").append(btnText)
                    .append(", preLabel : ").append(preLabel)
                    .append(", data : ").append(data)
                    .append(", preData : ").append(preData)
                    .toString());

            // Rows created here (states 0 and 1) give crud 1; an existing row gives 2 if it still
            // has text and 3 if it was emptied or deleted.
            switch (state) {
                case STATE_INIT:
                    if (data == null || data.equals(""))
                        continue;
                    crud = 1;
                    break;
                case STATE_INIT_ADD:
                    if (data == null || data.equals(""))
                        continue;
                    crud = 1;
                    break;
                case STATE_INIT_DELETE:
                    continue;
                case STATE_EXIST_UPDATE:
                    if (data != null && data.length() > 0) {
                        crud = 2;
                    } else
                        crud = 3;
                    break;
                case STATE_EXIST_DELETE:
                    crud = 3;
                    break;
                default:
                    break;
            }

            CLogHelper.logd(TAG, new StringBuilder("saveContact ------crud : ").append(crud).toString());

            // Because TYPE_PHONE_CUSTOM is 0, this case also matches a satellite row, which then
            // takes the spinner text as its label.
            switch (type) {
                case TYPE_PHONE_CUSTOM:
                    label = btnText;
                    break;
                default:
                    break;
            }
            switch (layoutType) {
                case LAYOUT_TYPE_NUMBER:
                    // Phone numbers are stored without dashes, so "010-1234" is sent as "0101234";
                    // email and address text is sent unchanged.
                    if (data.contains("-"))
                        data = data.replace("-", "");						// - 제거
                    number = data;
                    break;
                case LAYOUT_TYPE_EMAIL:
                case LAYOUT_TYPE_ADDRESS:
                    number = data;
                    break;
                default:
                    break;
            }

            setNumber.set(crud, rawId, type, label, number);
            numbers.add(setNumber);
        }
        for (int i = 0; i < numbers.size(); i++) {
            CLogHelper.logd(TAG, new StringBuilder("saveContact numbers(")
                    .append(i)
                    .append(")")
                    .append("----- crud : ").append(numbers.get(i).crud)
                    .append(", id : ").append(numbers.get(i).id)
                    .append(", type : ").append(numbers.get(i).type)
                    .append(", label : ").append(numbers.get(i).label)
                    .append(", number : ").append(numbers.get(i).data)
                    .toString());
        }
        return numbers;
    }

    /**
     * Sets the value that, with Mode, makes rows editable; rows built before the call keep the
     * button visibility and margins they were built with.
     */
    public void SetLocation(int _location) {
        location = _location;
        CLogHelper.logd(TAG, "SetLocation location = " + location);
    }

    /**
     * Returns 2 when no visible row has any text, otherwise 0; hidden rows and rows with an empty
     * label are skipped.
     */
    public int CheckContactList() {
        int nResult = 0;
        boolean bCategoryEmpty = false;
        boolean bNumberEmpty = true;
        String mCategory = null;
        String mNumber = null;

        CLogHelper.logd(TAG, "CheckContactList ChileNUM = " + mAddContact.getChildCount());

        for (int i = 0; i < mAddContact.getChildCount(); i++) {
            mCategory = mLayoutData.get(i).getSpinner().getSelectedItem().toString();
            if (mCategory != null && mCategory.length() > 0 &&
                    mLayoutData.get(i).getState() != STATE_INIT_DELETE &&
                    mLayoutData.get(i).getState() != STATE_EXIST_DELETE) {

                mNumber = mLayoutData.get(i).getEdit().getText().toString();
                if (mNumber != null && mNumber.length() > 0)
                    bNumberEmpty = false;
            }
        }

        if (bNumberEmpty)
            nResult = 2;
        else if (bCategoryEmpty)
            nResult = 3;

        return nResult;
    }

    /**
     * Returns true when any row other than current_position holds exactly the same text; hidden
     * rows are compared too, and text is matched as shown, so "010-1" and "0101" do not match.
     */
    public boolean CheckDuplicate(int current_position, String _mnumber) {

        boolean result = false;
        String mNumber = null;

        CLogHelper.logd(TAG, "CheckDuplicate ChileNUM = " + mAddContact.getChildCount());

        for (int i = 0; i < mAddContact.getChildCount(); i++) {

            mNumber = mLayoutData.get(i).getEdit().getText().toString();
            if (mNumber != null && mNumber.length() > 0) {
                int index = current_position;
                if (i != index && mNumber.equals(_mnumber)) {
                    result = true;
                }
            }
            CLogHelper.logd(TAG, "[AddContact]index = " + mLayoutData.get(i).getIndex());
            CLogHelper.logd(TAG, "[AddContact]getResID = " + mLayoutData.get(i).getResID(0));
            CLogHelper.logd(TAG, "[AddContact]getResID = " + mLayoutData.get(i).getResID(1));
            CLogHelper.logd(TAG, "[AddContact]getResID = " + mLayoutData.get(i).getResID(2));
            CLogHelper.logd(TAG, "[AddContact]getResID = " + mLayoutData.get(i).getResID(3));
            CLogHelper.logd(TAG, "[AddContact]getResID = " + mLayoutData.get(i).getResID(4));
        }
        return result;
    }

    /**
     * Returns 1 as soon as a row was added or an existing row was deleted, or when a row reports a
     * change; otherwise the result summarises the rows' own isChangedData codes.
     */
    public int isChangedData() {
        int nResult = 0;
        int mNotChangedCnt = 0, mEmptyNotChangedCnt = 0, mEmptyDeleteCnt = 0, nTemp = 0;

        int nTotal = mAddContact.getChildCount();

        for (int i = 0; i < nTotal; i++) {
            // STATE_INIT_DELETE rows are skipped without a code, which matters for the totals
            // below.
            switch (mLayoutData.get(i).getState()) {
                case STATE_INIT_ADD:
                case STATE_EXIST_DELETE:
                    return 1;
                case STATE_INIT_DELETE:
                    continue;
                default:
                    nTemp = mLayoutData.get(i).isChangedData();
                    break;
            }
            switch (nTemp) {
                case 1:
                    return 1;
                case 0:
                    mNotChangedCnt++;
                    break;
                case -1:
                    mEmptyNotChangedCnt++;
                    break;
                case -2:
                    mEmptyDeleteCnt++;
                    break;
            }
        }
        // With 3 rows all reporting -1 the result is -1; with codes -1, -2, -2 it is -2; with 0,
        // -1, -2 it is 0. Skipped rows still count in nTotal, so any of them leaves the result at
        // 0.
        if (mEmptyNotChangedCnt == nTotal)
            nResult = -1;
        else if (mEmptyNotChangedCnt + mEmptyDeleteCnt == nTotal)
            nResult = -2;
        else if (mEmptyNotChangedCnt + mEmptyDeleteCnt + mNotChangedCnt == nTotal)
            nResult = 0;

        return nResult;
    }

    //추가
    public void AddContact(String kind, int index, int state, String rawid, int type) {

        // Inserts a new row at index, for rows created in the editor; index may be anywhere from 0
        // to the current row count.
        CLogHelper.logd(TAG, "[AddContact]layoutType = " + layoutType + ", kind = " + kind + ", index = " + index + ", state = " + state +
                ", rawid = " + rawid + ", type = " + type);
        MakeLinearContact(kind, index, state, rawid, type);            // 리니어 삽입
        // The view goes in at the same position as the list entry, keeping list entry i and child
        // i the same row.
        mAddContact.addView(mLayoutData.get(index).getLayout(), index);                    // 삭제 시 뷰를 안없애므로.../

        CLogHelper.logd(TAG, "[AddContact]setID ChileNUM = " + mAddContact.getChildCount());
        // Inserting shifts every later row by one, so all rows get their index and view ids
        // reassigned; the plus and minus click handlers match rows by these ids.
        for (int i = 0; i < mAddContact.getChildCount(); i++) {                            // 리니어의 ID를 변경함.
            mLayoutData.get(i).setIndex(i);
            mLayoutData.get(i).setResID();
            CLogHelper.logd(TAG, "[AddContact]index = " + mLayoutData.get(i).getIndex());
        }

        // The input type depends only on layoutType, so exactly one of the branches below runs,
        // the one for the section's own kind.
        mLayoutData.get(index).getEdit().setInputType(GetInputTypeByCategory(kind));
        if (GetInputTypeByCategory(kind) == INTPUT_TYPE_NUMBER) {
            mLayoutData.get(index).getEdit().addTextChangedListener(new CTextWatcher(context, mLayoutData.get(index).getEdit()));

            // Focus moves to the new edit box only for rows added through the header button; the
            // flag is cleared so later rows loaded from data do not steal focus.
            if (layoutType == LAYOUT_TYPE_NUMBER && imageplus_clicked) {
                // 전화번호일때 텍스트box 에 포커스
                mLayoutData.get(index).getEdit().requestFocus();
                imageplus_clicked = false;
            }
        } else if (GetInputTypeByCategory(kind) == INTPUT_TYPE_EMAIL) {
            mLayoutData.get(index).getEdit().addTextChangedListener(new CTextWatcher(context, mLayoutData.get(index).getEdit()));
            if (layoutType == LAYOUT_TYPE_EMAIL && imageplus_clicked) {
                // 이메일일때 텍스트 박스에 포커스
                mLayoutData.get(index).getEdit().requestFocus();
                imageplus_clicked = false;
            }
        } else if (GetInputTypeByCategory(kind) == INTPUT_TYPE_ADDRESS) {
            mLayoutData.get(index).getEdit().addTextChangedListener(new CTextWatcher(context, mLayoutData.get(index).getEdit()));
            if (layoutType == LAYOUT_TYPE_ADDRESS && imageplus_clicked) {
                // 주소일때 텍스트 박스에 포커스
                mLayoutData.get(index).getEdit().requestFocus();
                imageplus_clicked = false;
            }
        }

        showBtnPlus();
    }

    /**
     * Inserts a row holding existing data, for example when loading a saved contact, and records
     * the starting type, label and data on the row for later comparison.
     */
    public void AddContact(String kind, int index, int state, String rawid, String data, int type) {

        CLogHelper.logd(TAG, "[AddContact]layoutType = " + layoutType + ", kind = " + kind + ", index = " + index + ", state = " + state +
                ", rawid = " + rawid + ", type = " + type + ", data = " + data);
        MakeLinearContact(kind, index, state, rawid, type);            // 리니어 삽입
        mAddContact.addView(mLayoutData.get(index).getLayout(), index);                    // 삭제 시 뷰를 안없애므로.../

        CLogHelper.logd(TAG, "[AddContact]setID ChileNUM = " + mAddContact.getChildCount());
        for (int i = 0; i < mAddContact.getChildCount(); i++) {                            // 리니어의 ID를 변경함.
            mLayoutData.get(i).setIndex(i);
            mLayoutData.get(i).setResID();
            CLogHelper.logd(TAG, "[AddContact]index = " + mLayoutData.get(i).getIndex());
        }

        mLayoutData.get(index).getEdit().setInputType(GetInputTypeByCategory(kind));
        mLayoutData.get(index).getEdit().addTextChangedListener(new CTextWatcher(context, mLayoutData.get(index).getEdit()));

        // Saved before setText so the row's starting values reflect the loaded contact, not any
        // later edits.
        mLayoutData.get(index).setPreType(type);
        mLayoutData.get(index).setPreLabel(kind);
        mLayoutData.get(index).setPreData(data);

        // Text is set after the text watchers are attached, so they also process the loaded value.
        mLayoutData.get(index).getEdit().setText(data);

        showBtnPlus();
    }

    /**
     * The category argument is only logged; the result depends on layoutType, and an unknown
     * layoutType falls back to plain text input.
     */
    private int GetInputTypeByCategory(String category) {
        int nResult = InputType.TYPE_CLASS_TEXT;
        CLogHelper.logd(TAG, "GetInputTypeByCategory() Category = " + category);
        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                nResult = INTPUT_TYPE_NUMBER;
                break;
            case LAYOUT_TYPE_EMAIL:
                nResult = INTPUT_TYPE_EMAIL;
                break;
            case LAYOUT_TYPE_ADDRESS:
                nResult = INTPUT_TYPE_ADDRESS;
                break;
        }

        return nResult;
    }

    /**
     * Builds one row horizontally: spinner, edit box, row plus button, minus button, and inserts
     * its data object into mLayoutData at index; the caller must add the returned layout to
     * mAddContact at the same index.
     */
    private CContactsNumberLayout MakeLinearContact(String kind, int index, int state, String rawid, int type) {
        CContactsNumberLayout LayData = new CContactsNumberLayout(context);
        mLayoutData.add(index, LayData);
        CLogHelper.logd(TAG, "[MakeLinearContact]mLayoutData index = " + index + ", layoutType = " + layoutType);
        LayData.setIndex(index);
        CLogHelper.logd(TAG, "[MakeLinearContact]LayData index = " + LayData.getIndex());

        LayData.setState(state);
        LayData.setRawId(rawid);
        LayData.setType(type);

        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, getPixel(context, 40));
        lp.setMargins(0, getPixel(context, 3), 0, 0);
        LayData.getLayout().setLayoutParams(lp);
        LayData.getLayout().setOrientation(LinearLayout.HORIZONTAL);
        // 스피너 붙이기


        LayoutParams spinner_lp = new LayoutParams(getPixel(context, BUTTON_WIDTH), LayoutParams.MATCH_PARENT);
        spinner_lp.gravity = Gravity.CENTER;
        spinner_lp.setMargins(getPixel(context, 14), 0, 0, 0);


        // Spinner 아이템 생성
        ArrayList<CSpinnerDTO> getItems = getPopupItems(layoutType, kind, type);
        // Position of type among the standard labels; when getPopupItems prepends a custom item
        // for this row, position 0 shows that custom item instead.
        int selection = getTypeToSelection(kind, type);

        // The spinner keeps the row index so the shared listener can find this row in mLayoutData.
        LayData.getSpinner().setIndex(index);
        LayData.getSpinner().setTextArray(getItems, selection);
        LayData.getSpinner().setOnItemSelectedListener(onItemSelectedListener);
        LayData.getSpinner().setBackgroundResource(SPINNER_RES);

        LayData.getLayout().addView(LayData.getSpinner(), spinner_lp);

        // edit box 붙이기
        LayoutParams ed_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ed_lp.weight = 1.0f;
        // In the editable case the right margin is left to the plus and minus buttons; otherwise
        // the edit box keeps a 14 dp gap to the edge.
        if (location == 0 && Mode != 1) {
            ed_lp.setMargins(getPixel(context, 5), 0, 0, 0);
        } else {
            ed_lp.setMargins(getPixel(context, 5), 0, getPixel(context, 14), 0);
        }
        LayData.getEdit().setSingleLine(true);
        LayData.getEdit().setPadding(getPixel(context, 15), 0, getPixel(context, 15), 0);
        LayData.getEdit().setHeight((int)context.getResources().getDimension(R.dimen.contact_numberlist_height));

        if (Build.VERSION.SDK_INT < 23) {
            LayData.getEdit().setTextColor(context.getResources().getColor(R.color.white));
        } else {
            LayData.getEdit().setTextColor(context.getResources().getColor(R.color.white, context.getTheme()));
        }

        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                LayData.getEdit().setHint(context.getString(R.string.ct_phone_number_hint));
                break;
            case LAYOUT_TYPE_EMAIL:
                LayData.getEdit().setHint(context.getString(R.string.ct_email_hint));
                break;
            case LAYOUT_TYPE_ADDRESS:
                LayData.getEdit().setHint(context.getString(R.string.CT_HEADER_ADDRESS));
                break;
            default:
                break;
        }
        mLayoutData.get(index).getEdit().addTextChangedListener(new CTextWatcher(context, mLayoutData.get(index).getEdit()));
        LayData.getEdit().setBackgroundResource(EDIT_BG_RES);
        LayoutParams plus_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        plus_lp.gravity = Gravity.CENTER_VERTICAL;
        plus_lp.setMargins(getPixel(context, 5), 0, 0, 0);
        LayData.getImagebtn(IMAGE_PLUS).setBackgroundResource(IMAGE_RES_PLUS);
        // Finds the row whose view id in slot 3 matches the clicked button, then inserts a
        // mobile-labelled row with the literal type 2 just before the last row.
        LayData.getImagebtn(IMAGE_PLUS).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //add
                if (location == 0 && Mode != 1) {
                    int childCnt = mAddContact.getChildCount();
                    CLogHelper.logd(TAG, new StringBuilder("[IMAGE_PLUS]getId = ").append(v.getId()).toString());
                    CLogHelper.logd(TAG, "[IMAGE_PLUS]childCnt = " + childCnt);

                    for (int i = 0; i < childCnt; i++) {
                        if (v.getId() == mLayoutData.get(i).getResID(3)) {
                            CLogHelper.logd(TAG, new StringBuilder("[MakeLinearContactplus ").append("index = ").append(mLayoutData.get(i).getResID(3)).toString());
                            AddContact(context.getString(R.string.CT_MOBILE), childCnt - 1, 0, "", 2);
                        }
                    }
                }
            }
        });
        LayData.getLayout().addView(LayData.getEdit(), ed_lp);

        LayoutParams minus_lp = new LayoutParams(getPixel(context, 45), getPixel(context, 45));
        minus_lp.gravity = Gravity.CENTER_VERTICAL;
        minus_lp.setMargins(getPixel(context, 5), 0, getPixel(context, 4), 0);
        LayData.getImagebtn(IMAGE_MINUS).setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayData.getImagebtn(IMAGE_MINUS).setBackground(null);
        LayData.getImagebtn(IMAGE_MINUS).setImageResource(IMAGE_RES_MINUS);
        // Finds the row whose view id in slot 4 matches the clicked button and hides it if any row
        // is visible; otherwise it shows a toast.
        LayData.getImagebtn(IMAGE_MINUS).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 삭제
                if (location == 0 && Mode != 1) {
                    CLogHelper.logd(TAG, new StringBuilder("[IMAGE_MINUS]getId = ").append(v.getId()).toString());

                    CLogHelper.logd(TAG, "[IMAGE_MINUS]childCnt = " + mAddContact.getChildCount());
                    if (mAddContact.getChildCount() >= 0) {
                        for (int j = 0; j < mAddContact.getChildCount(); j++) {
                            if (v.getId() == mLayoutData.get(j).getResID(4)) {
                                CLogHelper.logd(TAG, new StringBuilder("[MakeLinearContact]minus ").append("index = ").append(mLayoutData.get(j).getResID(4)).toString());
                                if (getVisibleChildCount() > 0) {
                                    hideContact(j);
                                } else {
                                    Toast.makeText(context, R.string.CT_TOAST_INVALID_DELETED, Toast.LENGTH_SHORT).show();
                                }
                                showBtnPlus();
                            }
                        }
                        CLogHelper.logd(TAG, "[DelContact]setID ChileNUM = " + mAddContact.getChildCount());
                        // Reassigns indices and view ids for all rows after the removal, in the
                        // same way AddContact does after an insert.
                        for (int k = 0; k < mAddContact.getChildCount(); k++) {                            // 리니어의 ID를 변경함.
                            mLayoutData.get(k).setIndex(k);
                            mLayoutData.get(k).setResID();
                            CLogHelper.logd(TAG, "[DelContact]index = " + mLayoutData.get(k).getIndex());
                            CLogHelper.logd(TAG, "[DelContact]getResID = " + mLayoutData.get(k).getResID(0));
                            CLogHelper.logd(TAG, "[DelContact]getResID = " + mLayoutData.get(k).getResID(1));
                            CLogHelper.logd(TAG, "[DelContact]getResID = " + mLayoutData.get(k).getResID(2));
                            CLogHelper.logd(TAG, "[DelContact]getResID = " + mLayoutData.get(k).getResID(3));
                            CLogHelper.logd(TAG, "[DelContact]getResID = " + mLayoutData.get(k).getResID(4));
                        }
                        return;
                    }
                }
            }
        });

        CLogHelper.logd(TAG, "MakeLinearContact Context = " + context + " location = " + location + " Mode = " + Mode);

        // Buttons are shown only when the section is editable; the row plus button is then hidden
        // below in every case, so only its minus button appears.
        if (location == 0 && Mode != 1) {
            LayData.getImagebtn(IMAGE_PLUS).setVisibility(View.VISIBLE);
            LayData.getImagebtn(IMAGE_MINUS).setVisibility(View.VISIBLE);
        } else {
            LayData.getImagebtn(IMAGE_PLUS).setVisibility(View.GONE);
            LayData.getImagebtn(IMAGE_MINUS).setVisibility(View.GONE);
        }
        LayData.getLayout().addView(LayData.getImagebtn(IMAGE_PLUS), plus_lp);
        LayData.getLayout().addView(LayData.getImagebtn(IMAGE_MINUS), minus_lp);
        LayData.getImagebtn(IMAGE_PLUS).setVisibility(View.GONE);

        return LayData;
    }

    /**
     * Counts hidden rows as well, since deleted rows stay as children.
     */
    public int getChildCount() {
        return mAddContact.getChildCount();
    }

    /**
     * Counts rows not in either delete state, which is the number the user actually sees.
     */
    public int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < mAddContact.getChildCount(); ++i) {
            if (mLayoutData.get(i).getState() != STATE_INIT_DELETE
                    && mLayoutData.get(i).getState() != STATE_EXIST_DELETE)
                count++;
        }
        CLogHelper.logd(TAG, " count = " + count);
        return count;
    }

    /**
     * Rows created here move to STATE_INIT_DELETE, which getDatas skips; existing rows move to
     * STATE_EXIST_DELETE so getDatas still emits crud 3 for them. The view is only hidden, keeping
     * list and children aligned.
     */
    public void hideContact(int j) {
        int oldState = mLayoutData.get(j).getState();
        int newState = STATE_INIT;
        switch (oldState) {
            case STATE_INIT:
            case STATE_INIT_ADD:
            case STATE_INIT_DELETE:
                newState = STATE_INIT_DELETE;
                break;
            case STATE_EXIST_UPDATE:
            case STATE_EXIST_DELETE:
                newState = STATE_EXIST_DELETE;
                break;
            // Any other state falls back to STATE_INIT.
            default:
                break;
        }
        mLayoutData.get(j).setState(newState);
        mLayoutData.get(j).getLayout().setVisibility(View.GONE);

    }

    // 삭제
    public void DelContact(int j) {
        // Removes the row from both the list and the container at the same index; indices and ids
        // of later rows are not reassigned here.
        mLayoutData.remove(j);
        mAddContact.removeViewAt(j);
    }

    public void DelAllContact() {
        int total = mAddContact.getChildCount();
        // Removing from the last row down keeps each remaining index valid in both the list and
        // the container.
        for (int i = total - 1; i >= 0; i--) {
            mLayoutData.remove(i);
            mAddContact.removeViewAt(i);
        }
    }

    /**
     * Maps a position among the standard labels to a contact type; for phones position 5 gives
     * TYPE_PHONE_CUSTOM, and a position past the array's end throws.
     */
    private int getType(int layoutType, int select) {
        int type = 0;
        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                type = TYPE_PHONE_ARRAY[select];
                break;
            case LAYOUT_TYPE_EMAIL:
                type = TYPE_EMAIL_ARRAY[select];
                break;
            case LAYOUT_TYPE_ADDRESS:
                type = TYPE_ADDRESS_ARRAY[select];
                break;
        }
        return type;
    }

    /**
     * Reverse of getType: the position of type in the section's array, with 0 for type 0 or for a
     * type the array lacks; for emails TYPE_EMAIL_WORK gives 1.
     */
    private int getTypeToSelection(String kind, int type) {
        int selection = 0;
        int[] items = null;

        CLogHelper.logd(TAG, "laytouType = " + layoutType + ", type = " + type);

        // Type 0 is both the custom type and TYPE_PHONE_SAT, and both map to position 0.
        if (type == 0) return selection;

        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                items = TYPE_PHONE_ARRAY;
                break;
            case LAYOUT_TYPE_EMAIL:
                items = TYPE_EMAIL_ARRAY;
                break;
            case LAYOUT_TYPE_ADDRESS:
                items = TYPE_ADDRESS_ARRAY;
                break;
            default:
                return selection;
        }

        if (items == null) return selection;
        int itmesLen = items.length;
        if (itmesLen <= 0) return selection;

        for (int i = 0; i < itmesLen; i++) {
            CLogHelper.logd(TAG, "items[" + i + "] = " + items[i]);
            if (type == items[i]) {
                selection = i;
                break;
            }
        }

        CLogHelper.logd(TAG, "selection = " + selection);
        return selection;
    }


    /**
     * Builds the spinner items in the same order as the type arrays, prepending a custom item that
     * shows kind when the row holds a label outside the standard list.
     */
    private ArrayList<CSpinnerDTO> getPopupItems(int layoutType, String kind, int type) {
        ArrayList<CSpinnerDTO> result = null;
        String[] item_array = null;

        switch (layoutType) {
            case LAYOUT_TYPE_NUMBER:
                item_array = new String[]{
                        context.getString(R.string.CT_SAT)          // TYPE_PHONE_SAT
                        , context.getString(R.string.CT_MOBILE)     // TYPE_PHONE_MOBILE
                        , context.getString(R.string.CT_HOME)       // TYPE_PHONE_HOME
                        , context.getString(R.string.CT_WORK)       // TYPE_PHONE_WORK
                        , context.getString(R.string.CT_OTHER)      // TYPE_PHONE_OTHER
                        , context.getString(R.string.CT_CUSTOM)};   // TYPE_PHONE_CUSTOM
                break;
            case LAYOUT_TYPE_EMAIL:
                item_array = new String[]{
                        context.getString(R.string.CT_HOME)          // TYPE_EMAIL_HOME
                        , context.getString(R.string.CT_WORK)        // TYPE_EMAIL_WORK
                        , context.getString(R.string.CT_OTHER)      // TYPE_EMAIL_OTHER
                        , context.getString(R.string.CT_CUSTOM)};   // TYPE_EMAIL_CUSTOM
                break;
            case LAYOUT_TYPE_ADDRESS:
                item_array = new String[]{
                        context.getString(R.string.CT_HOME)          // TYPE_ADDRESS_HOME
                        , context.getString(R.string.CT_WORK)        // TYPE_ADDRESS_WORK
                        , context.getString(R.string.CT_OTHER)      // TYPE_ADDRESS_OTHER
                        , context.getString(R.string.CT_CUSTOM)};   // TYPE_ADDRESS_CUSTOM
                break;
            default:
                return result;
        }

        if (item_array == null) return result;
        int arrayLen = item_array.length;
        if (arrayLen <= 0) return result;

        int index = 0;
        result = new ArrayList<>();
        boolean bAddItem = false;
        if (layoutType == LAYOUT_TYPE_NUMBER) {
            int selection = getTypeToSelection(kind, type);
            // A phone row whose type maps to position 0 but whose label is not the satellite label
            // carries a custom or unlisted type, so its label becomes the prepended item; with
            // kind "Pager" the list starts [Pager, Sat, Mobile, ...].
            if (selection == 0 && !kind.equalsIgnoreCase(context.getString(R.string.CT_SAT)))
                bAddItem = true;
        } else {
            // Email and address rows get the custom item whenever their type is 0, the platform
            // custom type.
            if (type == 0)
                bAddItem = true;
        }

        if (bAddItem) {                                        // add custom item
            result.add(new CSpinnerDTO(index++, true, kind, type));
        }

        // Each standard item carries the row's type, not the type its label stands for; the
        // listener works out types from positions through getType.
        for (int i = 0; i < arrayLen; i++) {
            result.add(new CSpinnerDTO(index++, item_array[i], type));
        }

        return result;
    }

    /**
     * Applies the input type and stores type on the row; an empty or null label leaves the row
     * unchanged.
     */
    private void doSetInputType(int index, String text, int type) {
        CLogHelper.logd(TAG, "---> index = " + index + ", string : " + text + ", type : " + type);

        if (text == null || text.equals(""))
            return;

        mLayoutData.get(index).getEdit().setInputType(GetInputTypeByCategory(text));
        mLayoutData.get(index).setType(type);
    }

    /**
     * Returns the live row list, so changes made by the caller affect this control.
     */
    public ArrayList<CContactsNumberLayout> GetNumberList() {
        return mLayoutData;
    }

    public static float getDisplayMetricsDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts dp to pixels, rounding half up; 45 dp at density 1.5 gives 67.5 + 0.5 = 68 pixels.
     */
    public static int getPixel(Context context, int value) {
        float density = getDisplayMetricsDensity(context);

        // At density 1 a dp equals a pixel, so no conversion is needed.
        if (density == 1)
            return value;

        return (int)((value * density) + 0.5);
    }
}
