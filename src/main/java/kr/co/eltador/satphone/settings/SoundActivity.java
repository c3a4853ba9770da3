/*
 * Lists three sound settings: ringtone, received-message tone and sent-message tone. Each row
 * shows the current choice read from the Sound singleton. Tapping a row opens SoundListActivity
 * and passes the row position as EXTRA_ARGTYPE. updateList rebuilds the rows in onCreate and again
 * on every onResume, so a choice made in the picker shows up on return. A receiver registered in
 * onCreate closes the screen on the app-finish and Bluetooth-disconnect actions and is
 * unregistered in onDestroy.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class SoundActivity extends CActivity 
{

    /**
     * The argtype values 0, 1 and 2 coincide with the row positions built in updateList (ringtone,
     * received, sent), since the click handler sends the raw position.
     */
    public static final String EXTRA_ARGTYPE = "argtype";
    public static final int EXTRA_RING = 0;    
    public static final int EXTRA_RECV = 1;
    public static final int EXTRA_SEND = 2;
    private static final String TAG = "SoundActivity";

    private ListView mListView;
    private ActivityListAdapter mAdapter;
    private ArrayList<SettingItem> mList;
	private LinearLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_sound);
        
        titleLayout = (LinearLayout)findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        mList = new ArrayList<SettingItem>();
        mListView = (ListView) findViewById(R.id.setting_sound_list_view);
        mAdapter = new ActivityListAdapter(this);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> inAdapter, View inView,
					int position, long inId) {
					
				Intent intent = new Intent(SoundActivity.this, SoundListActivity.class);
				// The tapped position becomes the argtype, so reordering the items in updateList
				// changes which tone the picker edits.
				intent.putExtra(EXTRA_ARGTYPE, position);
				startFullActivity(intent);
			}
		});
                      
        final IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
        Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
          
        updateList();
    }
    
    private void updateList() {
    	// onResume runs right after onCreate and on each return, so both lists are emptied first;
    	// otherwise every resume would append three more rows.
    	mAdapter.clear();
    	mList.clear();
    	
        SettingItem item1 = new SettingItem(getResources().getString(R.string.SETTINGS_RINGTONE), true);
        Sound sound = Sound.getInstance(this);
        String selected = sound.getRingTone();
        // Two ringtone ids get spaced display names ("toofar" becomes "Too far"). Any other id has
        // its first letter upper-cased, e.g. "bell" becomes "Bell". This needs a non-null,
        // non-empty tone name, because substring(0, 1) is taken.
        if (selected.equals("toofar")) {
        	selected = "Too far";
        } else if (selected.equals("foryou")) {
        	selected = "For you";
        } else {
        	selected = sound.getRingTone().substring(0, 1).toUpperCase() + sound.getRingTone().substring(1);
        }
        item1.setSelected(selected);
        SettingItem item2 = new SettingItem(getResources().getString(R.string.SETTINGS_RECEIVED_MSGTONES), true);
        // Message tones get only the first-letter capitalisation, with no special names, and need
        // the same non-empty name.
        selected = sound.getRecvMsgTone().substring(0, 1).toUpperCase() + sound.getRecvMsgTone().substring(1);
        item2.setSelected(selected);
        SettingItem item3 = new SettingItem(getResources().getString(R.string.SETTINGS_SENT_MSGTONES), true);
        selected = sound.getSendMsgTone().substring(0, 1).toUpperCase() + sound.getSendMsgTone().substring(1);
        item3.setSelected(selected);
        
        mList.add(item1);
        mList.add(item2);
        mList.add(item3);
        
        // Adding to the adapter refreshes the ListView; mList keeps its own copy of the three
        // items.
        mAdapter.addAll(mList);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	    	
    	updateList();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the setting_back view id closes the screen; clicks from other ids fall through the
     * switch with no effect.
     */
    public void onClickHandler(View inView) {
        switch (inView.getId()) {
            case R.id.setting_back: {
                finish();
                break;
            }
        }
    }

    /**
     * Either handled action just finishes the screen; the action is logged first in every case.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
        	
            if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
            	CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
                finish();
            } else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
            	CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
                finish();
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds no reference to the activity beyond the Context passed in. Rows come
     * from SettingItem objects added through addAll.
     */
    protected static class ActivityListAdapter extends ArrayAdapter<SettingItem> {

        private final Context mContext;
        private final LayoutInflater mInflater;

        public ActivityListAdapter(Context context) {
            super(context, 0);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A new row caches its four child views in a ViewHolder set as the tag, so recycled
            // rows skip the findViewById lookups.
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_setting_list_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) view.findViewById(R.id.text);
                holder.selected = (TextView) view.findViewById(R.id.selected);
                holder.arrow = (ImageView) view.findViewById(R.id.icon_arrow);
                holder.radio = (ImageView) view.findViewById(R.id.icon_radio);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            SettingItem item = this.getItem(position);
            String strText = item.getTitle();
            String strSelected = item.getSelected();
            // An empty title or selected text leaves the TextView's existing text as it was; on a
            // recycled row that is the earlier row's text.
            if (!TextUtils.isEmpty(strText)) {
                holder.text.setText(strText);
            }
            if (!TextUtils.isEmpty(strSelected)) {
                holder.selected.setText(strSelected);
            }
            if (item.isArrowVisible()) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
            
            // The radio icon follows the checked state, not isCheckVisible; updateList never calls
            // setCheck, so on this screen the flag stays false and the icon is hidden.
            if (item.getCheck()) {
            	holder.radio.setVisibility(View.VISIBLE);
            } else {
            	holder.radio.setVisibility(View.GONE);
            }

            return view;
        }

        private static class ViewHolder {
            TextView text;
            TextView selected;
            ImageView arrow;
            ImageView radio;
        }
    }

}
