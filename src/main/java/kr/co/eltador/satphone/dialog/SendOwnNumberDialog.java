/*
 * Single-choice dialog for the send-own-number setting, offering Preset, Off and On as radio rows.
 * The constructor builds the three SettingItem rows and checks the one whose label equals the
 * passed text. show loads them into the adapter before showing. getBuilder wires createView's list
 * so that a tap moves the check, refreshes the rows, reports the item to
 * OnOwnNumberItemClickListener and clicks the positive button. OwnNumberListAdapter draws each
 * row, showing the radio icon only on checked items.
 */
package kr.co.eltador.satphone.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.settings.SettingItem;

public class SendOwnNumberDialog extends BaseDialog implements DialogInterface.OnDismissListener {
	
    public interface OnOwnNumberItemClickListener {
        void onItemClick(SettingItem item);
    }
    
    /**
     * Receives the tapped SettingItem after its check has been set.
     */
    private final OnOwnNumberItemClickListener mListener;
    
    private ListView mListView;
    private final OwnNumberListAdapter mAdapter;
    private Button mPositiveButton;
    
    /**
     * Fixed order Preset, Off, On; the adapter is refilled from this list whenever the dialog is
     * shown while not already showing.
     */
    private ArrayList<SettingItem> mOwnNumberList = null;
    
    public SendOwnNumberDialog(Context context, OnOwnNumberItemClickListener listener, String data) {
        super(context);
        mListener = listener;
        mAdapter = new OwnNumberListAdapter(context);
        SettingItem nTitle = new SettingItem(mContext.getString(R.string.SETTINGS_CALL_SEND_OWN_NUMBER), false, true);
        nTitle.setItemType(4);
        SettingItem item1 = new SettingItem(mContext.getString(R.string.SETTINGS_PRESET), false, true);
        item1.setItemType(0);
        // Matching compares data with localized labels, so data must be non-null; if it equals
        // none of them, no row starts checked. For example, data equal to the Off string checks
        // only item2.
        if (data.equals(mContext.getString(R.string.SETTINGS_PRESET))) {
        	item1.setCheck(true);
        }
        SettingItem item2 = new SettingItem(mContext.getString(R.string.SETTINGS_OFF), false, true);
        item2.setItemType(0);
        if (data.equals(mContext.getString(R.string.SETTINGS_OFF))) {
        	item2.setCheck(true);
        }
        SettingItem item3 = new SettingItem(mContext.getString(R.string.SETTINGS_ON), false, true);
        item3.setItemType(0);
        if (data.equals(mContext.getString(R.string.SETTINGS_ON))) {
        	item3.setCheck(true);
        }
        mOwnNumberList = new ArrayList<SettingItem>();
        mOwnNumberList.add(item1);
        mOwnNumberList.add(item2);
        mOwnNumberList.add(item3);
    }
    
    @Override
    public AlertDialog show() {
    	// When already showing, it delegates to super.show and returns that dialog without
    	// reloading rows.
    	if (isShowing()) {
    		return super.show();
    	} else {
    		// Rows are rebuilt from the same SettingItem objects, so checks set by earlier taps
    		// carry over to the next show.
    		mAdapter.clear();
            mAdapter.addAll(mOwnNumberList);
            mPositiveButton = super.show().getButton(DialogInterface.BUTTON_POSITIVE);
    		// This path returns null instead of the dialog, so callers get no dialog back on a
    		// fresh show.
    		return null;
    	}
    }
    
    @Override
    @SuppressLint("NewApi") 
    protected DialogBuilder getBuilder() {
        DialogBuilder builder = new DialogBuilder(mContext);
        // Resources.getColor(int, Theme) exists only from API 23, so older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT < 23) {
            builder.setTitleBackGroundColor(mContext.getResources().getColor(R.color.custom_dlg_title_bg))
                    .setTitle(R.string.SETTINGS_CALL_SEND_OWN_NUMBER)
                    .setView(createView());
        } else {
            builder.setTitleBackGroundColor(mContext.getResources().getColor(R.color.custom_dlg_title_bg, mContext.getTheme()))
                    .setTitle(R.string.SETTINGS_CALL_SEND_OWN_NUMBER)
                    .setView(createView());
        }
        // createView runs inside setView above and assigns mListView, so the listener can only be
        // attached after that call.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Clearing every check first leaves exactly one checked row after the tap.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    mAdapter.getItem(i).setCheck(false);
                }
                
                SettingItem item = mAdapter.getItem(pos);
                item.setCheck(true);
                mAdapter.notifyDataSetChanged();
                mListener.onItemClick(item);
                // Clicks the button captured in show, so a tap acts like pressing the positive
                // button.
                mPositiveButton.performClick();
            }
        });
        return builder;
    }

    private View createView() { 
        View mView = LayoutInflater.from(mContext).inflate(R.layout.activity_ownnumber_dialog, null);
		mListView = (ListView)mView.findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
        return mView;
    }

    private static class OwnNumberListAdapter extends ArrayAdapter<SettingItem> {
        private static class ViewHolder {
            TextView text;
            ImageView arrow;
            ImageView radio;
            TextView selected;
        }
        private final LayoutInflater mInflater;
        public OwnNumberListAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the ArrayAdapter default.
            super(context, 0);
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View ConverView = convertView;
        	ViewHolder outHolder = null;
            // A row is inflated only when no view is recycled; its child views are cached in the
            // tag so recycled rows skip the lookups.
            if (ConverView == null) {
            	ConverView = mInflater.inflate(R.layout.activity_setting_list_item, null);
            	outHolder = new ViewHolder();
            	outHolder.text = (TextView) ConverView.findViewById(R.id.text);
            	outHolder.arrow = (ImageView) ConverView.findViewById(R.id.icon_arrow);
            	outHolder.radio = (ImageView) ConverView.findViewById(R.id.icon_radio);
            	outHolder.selected = (TextView) ConverView.findViewById(R.id.selected);
            	ConverView.setTag(outHolder);
			} else {
				outHolder = (ViewHolder) ConverView.getTag();
			}
            SettingItem item = getItem(position);
            String itemTitle = item.getTitle();
            // An empty title leaves whatever text a recycled row already had.
            if (!TextUtils.isEmpty(itemTitle)) {
            	outHolder.text.setText(itemTitle);
		    }
            // The shared row layout's selected-value label is always hidden in this list.
            outHolder.selected.setVisibility(View.GONE);
		    if (item.isArrowVisible()) {
		    	outHolder.arrow.setVisibility(View.VISIBLE);
		    } else {
		    	outHolder.arrow.setVisibility(View.GONE);
		    }
		    // Only checked items show the radio icon, so after a tap and notifyDataSetChanged a
		    // single icon remains.
		    if (item.getCheck()) {
		        outHolder.radio.setVisibility(View.VISIBLE);
			} else {
				outHolder.radio.setVisibility(View.GONE);
			}
            return ConverView;
        }
    }

	@Override
	public void onDismiss(DialogInterface arg0) {
	}
}
