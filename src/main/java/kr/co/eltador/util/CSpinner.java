/*
 * Wraps an Android Spinner whose rows are CSpinnerDTO entries, each carrying text, an isCustom
 * flag and a type. The constructors and both setTextArray methods fill a string list and a DTO
 * list side by side. createAdapter then binds a CSpinnerAdapter over the DTO list, selects a
 * position and records that entry as the current item. setUserCustomItem keeps at most one custom
 * entry at position 0 of that same list, replacing an earlier one instead of stacking, and
 * removeUserCustomItem drops it. isInitData is true after every constructor and stays true until
 * setInitCompleate is called.
 */
package kr.co.eltador.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CSpinnerDTO;
import kr.co.eltador.util.helper.CLogHelper;

public class CSpinner extends Spinner {
    private static final String TAG = "CSpinner";
    private int selection;
    /**
     * Set to true by init and cleared only by setInitCompleate; callers read it through
     * isInitData().
     */
    private boolean isInitData;

    private Context mContext;
    private int mTextArrayResId;
    private List<String> mTextArray; // item
    /**
     * The adapter wraps this same list object, so custom entries added through the adapter also
     * appear here.
     */
    private ArrayList<CSpinnerDTO> mDTOArray; // item + isCustom

    private ArrayAdapter<String> basicAdapter;
    private CSpinnerAdapter customAdapter;
    private CSpinnerDTO currItem;

    /**
     * Only stored by setIndex and returned by getIndex; nothing else in this class reads it.
     */
    private int index;

    public CSpinner(Context context) {
        super(context);
        init(context);
    }

    public CSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Loads the string-array resource and selects position 0; an empty array is ignored by
     * setTextArray, so no adapter gets attached.
     */
    public CSpinner(Context context, int textArrayResId) {
        super(context);
        init(context);
        mTextArrayResId = textArrayResId;
        setTextArray(context.getResources().getStringArray(textArrayResId), 0);
    }

    /**
     * The caller's list is kept by reference as mTextArray, and each string is wrapped in a
     * non-custom DTO before position 0 is selected.
     */
    public CSpinner(Context context, List<String> items) {
        super(context);
        init(context);
        mTextArray = items;
        mDTOArray = new ArrayList<CSpinnerDTO>();
        for (int i = 0; i < items.size(); i++) {
            CSpinnerDTO item = new CSpinnerDTO();
            item.isCustom = false;
            item.text = items.get(i);
            mDTOArray.add(item);
        }
        createAdapter();
    }

    /**
     * Unlike the List constructor, the array is copied into a new ArrayList.
     */
    public CSpinner(Context context, String[] items) {
        super(context);
        init(context);
        mTextArray = new ArrayList<String>(Arrays.asList(items));
        mDTOArray = new ArrayList<CSpinnerDTO>();
        for (int i = 0; i < items.length; i++) {
            CSpinnerDTO item = new CSpinnerDTO();
            item.isCustom = false;
            item.text = items[i];
            mDTOArray.add(item);
        }
        createAdapter();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A null or empty array is ignored, leaving the previous data and adapter in place. For
     * example, {"A","B"} with selection 1 gives two non-custom DTOs, and B becomes the current
     * item.
     */
    public void setTextArray(String[] items, int selection) {

        if (items != null && items.length > 0) {
            this.selection = selection;
            mTextArray = new ArrayList<String>(Arrays.asList(items));
            mDTOArray = new ArrayList<CSpinnerDTO>();
            for (int i = 0; i < items.length; i++) {
                CSpinnerDTO item = new CSpinnerDTO();
                item.isCustom = false;
                item.text = items[i];
                mDTOArray.add(item);
            }
            createAdapter(selection);
        }
    }

    /**
     * The caller's DTO list is adopted without copying, so later custom inserts change the
     * caller's list too.
     */
    public void setTextArray(ArrayList<CSpinnerDTO> mDTOArray, int selection) {
        if (mDTOArray != null && mDTOArray.size() > 0) {
            this.selection = selection;
            mTextArray = new ArrayList<String>();
            for (int i = 0; i < mDTOArray.size(); i++) {
                mTextArray.add(mDTOArray.get(i).text);
            }
            this.mDTOArray = mDTOArray;
            createAdapter(selection);
        }
    }

    public boolean isInitData() {
        return isInitData;
    }

    public void setInitCompleate() {
        isInitData = false;
    }

    /**
     * mTextArray starts as null so that setUserCustomItem does nothing until data has been
     * supplied.
     */
    private void init(Context context) {
        mContext = context;
        mTextArrayResId = 0;
        mTextArray = null;
        isInitData = true;
    }

    private void createAdapter() {
        createAdapter(0);
    }

    /**
     * Unless mDTOArray is empty, selection must index an existing entry, since that entry is read
     * right after setSelection to become the current item.
     */
    private void createAdapter(int selection) {

        // A new adapter is built only when there is a DTO list; otherwise any earlier adapter is
        // simply reattached.
        if (mDTOArray != null) {
            customAdapter = new CSpinnerAdapter(mContext, R.layout.custom_spinner_dropdown, mDTOArray);
        }

        if (customAdapter != null) {
            setAdapter(customAdapter);
            setSelection(selection);
            if (!mDTOArray.isEmpty())
                setCurrentItem(mDTOArray.get(selection));
        }
    }

    /**
     * Does nothing when no data has been set or the text is null. Selecting 0 shows the custom
     * entry, and the prompt takes the same text. currItem is not updated, so getCurrentItem still
     * returns the entry chosen by createAdapter.
     */
    public void setUserCustomItem(String text) {
        if (mTextArray == null || text == null)
            return;

        CSpinnerDTO item = new CSpinnerDTO();
        item.isCustom = true;
        item.text = text;

        if (customAdapter != null) {
            customAdapter.setCustomData(item, 0);
        }
        setPrompt(text);
        setSelection(0);
    }

    /**
     * Removes the entry only if position 0 is marked custom; otherwise the list is left unchanged.
     */
    public void removeUserCustomItem() {
        if (customAdapter != null)
            customAdapter.removeCustom();
    }

    public boolean isCustomItem(int position) {

        return customAdapter == null ? false : customAdapter.isCustom(position);
    }

    public int getType(int position) {

        return customAdapter == null ? -1 : customAdapter.getType(position);
    }

    /**
     * Returns the widget's live position, not the selection field stored by setTextArray.
     */
    public int getSelection() {
        return getSelectedItemPosition();
    }

    public CSpinnerDTO getSelectedItem(int position) {

        return customAdapter == null ? null : customAdapter.getSelectedItem(position);
    }

    public CSpinnerDTO getCurrentItem() {
        return currItem == null ? null : currItem;
    }

    public void setCurrentItem(CSpinnerDTO item) {
        currItem = item;
    }

    /**
     * Raw ArrayAdapter over the DTO list, which it shares with CSpinner. Closed and dropdown rows
     * both go through getCustomView, so they look the same.
     */
    private class CSpinnerAdapter extends ArrayAdapter {
        private static final int CUSTOM_INDEX = 0;
        private Context context;
        private List<String> items;
        private TextView name;
        private ArrayList<CSpinnerDTO> list;
        private int textViewResourceId;

        public CSpinnerAdapter(Context context, int textViewResourceId, ArrayList<CSpinnerDTO> list) {
            super(context, textViewResourceId, list);
            this.context = context;
            this.textViewResourceId = textViewResourceId;
            this.items = items;
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates the row layout only when there is no recycled view. If a DTO is null, a
         * recycled row keeps whatever text it showed before.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(textViewResourceId, null);
            }

            if (list != null && list.get(position) instanceof CSpinnerDTO) {
                name = (TextView) v.findViewById(R.id.custom_spinner_dropdown_text);
                CLogHelper.logd(TAG, "m_tvName= " + name);
                CSpinnerDTO items = list.get(position);
                if (items != null) {
                    if (name != null) {
                        name.setText(items.text);
                    }
                }
            }

            return v;
        }

        @Override
        public int getCount() {

            return list == null ? 0 : list.size();
        }

        /**
         * Returns the DTO's text, so the Spinner's own getSelectedItem yields a String rather than
         * the DTO.
         */
        @Override
        public String getItem(int position) {

            return list == null ? null : list.get(position).text;
        }

        public boolean isCustom(int position) {

            return list == null ? false : list.get(position).isCustom;
        }

        public int getType(int position) {

            return list == null ? -1 : list.get(position).type;
        }

        public CSpinnerDTO getSelectedItem(int position) {

            return list == null ? null : list.get(position);
        }

        /**
         * The list must hold at least one entry, because position 0 is read first. The index
         * argument is used only when inserting. For example, on [A,B], inserting X gives [X,A,B],
         * and a second call with Y gives [Y,A,B].
         */
        public void setCustomData(CSpinnerDTO data, int index) {

            if (list.get(CUSTOM_INDEX).isCustom)
                list.set(CUSTOM_INDEX, data);
            else
                list.add(index, data);

            notifyDataSetChanged();
        }

        /**
         * Like setCustomData, this requires a non-empty list. The adapter is notified even when
         * nothing was removed.
         */
        public void removeCustom() {

            if (list.get(CUSTOM_INDEX).isCustom)
                list.remove(CUSTOM_INDEX);

            notifyDataSetChanged();
        }
    }
}
