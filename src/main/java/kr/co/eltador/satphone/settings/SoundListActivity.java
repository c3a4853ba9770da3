/*
 * Lets the user pick one of three sounds, chosen by the int extra under EXTRA_ARGTYPE: 0 for the
 * ring tone, 1 for the received-message tone and 2 for the sent-message tone. onCreate reads the
 * stored name from CSettingsSATPreference, falls back to a default, and fills the list with one
 * row per name, checking the row that matches. A tap checks only that row, saves the name through
 * the matching Sound setter, and previews it with the shared mMediaPlayer, but only in normal
 * ringer mode. LocalReceiver closes the screen on two app-wide actions and stops a preview once
 * the ringer leaves normal mode; pause and back stop playback, and onDestroy releases the player.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class SoundListActivity extends CActivity {
	
	private static final String TAG = SoundListActivity.class.getSimpleName();
	/**
	 * The caller must supply 0, 1 or 2; a missing extra reads as -1 and onCreate throws, while any
	 * other non-negative value leaves the title unset and the list empty.
	 */
	public static final String EXTRA_ARGTYPE = "argtype";
	
	/**
	 * Each entry is the stored value, the raw resource name looked up on tap, and the base of the
	 * row title, whose first letter is upper-cased, so "waltz" shows as "Waltz".
	 */
	private static String[] ringSound = {"thuraya", "waltz", "future", "sunshine", "piano", "jazz", "dance", "secret", "running","ring1", "ring2", "ring3", "ring4", "ring5"};

	/**
	 * Used by both the received-message list (type 1) and the sent-message list (type 2).
	 */
	private static String[] msgSound = {"tone1", "tone2", "tone3", "tone4", "mute"};
	/**
	 * These defaults apply when the stored value is null, empty or the literal text "null".
	 */
	public static final String DEFAULT_RING_SOUND = "thuraya";
	public static final String DEFAULT_MSGRECV_SOUND = "tone1";
	public static final String DEFAULT_MSGSEND_SOUND = "mute";
	
	private ArrayList<SettingItem> mList;
	private ListView mListView;
	private ActivityListAdapter mAdapter;
	
	private MediaPlayer mMediaPlayer = null;
	
	/**
	 * Holds the stored or default sound name, used only to decide which row starts checked.
	 */
	private String mSoundString = "";
	private CSettingsSATPreference m_CSettingsSATPreference = null;
	
	private int mArgType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_sound);
		
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this,null);
		
		mArgType = getIntent().getIntExtra(EXTRA_ARGTYPE, -1);
		if ( mArgType < 0 ) {
			throw new IllegalArgumentException("argtype must is illegal");
		}
		TextView title = (TextView) findViewById(R.id.setting_title);
		
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Apfilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);	
		
		mList = new ArrayList<SettingItem>();
		if ( mArgType == 0 ) {
			title.setText(getString(R.string.SETTINGS_RINGTONE));
			
			// A stored name that is not in ringSound leaves every row unchecked; for example,
			// "ring9" matches no entry.
			mSoundString = m_CSettingsSATPreference.readItem("call_ring");
			if ( mSoundString == null || "".equals(mSoundString) || "null".equals(mSoundString) ) {
				mSoundString = DEFAULT_RING_SOUND;
			}
			String name = "";
			for (int i = 0; i < ringSound.length; i++) {
				if(ringSound[i].equals("toofar")){
					name = "Too far";
				}else if(ringSound[i].equals("foryou")){
					name = "For you";
				}else {
					name =ringSound[i].substring(0, 1).toUpperCase()+ringSound[i].substring(1);
				}
				// setSelected keeps the raw sound name on the item; the click handler reads it
				// back with getSelected.
				SettingItem item = new SettingItem(name, false, true);
				item.setSelected(ringSound[i]);
				if ( mSoundString.equals(ringSound[i])) {
					item.setCheck(true);
				}
				mList.add(item);
			}

		} else if ( mArgType == 1 ) {
			title.setText(getString(R.string.SETTINGS_RECEIVED_MSGTONES));
			
			mSoundString = m_CSettingsSATPreference.readItem("msgrecv_ring");
			if ( mSoundString == null || "".equals(mSoundString) || "null".equals(mSoundString)) {
				mSoundString = DEFAULT_MSGRECV_SOUND;
			}

			for (int i = 0; i < msgSound.length; i++) {
				String name = msgSound[i].substring(0, 1).toUpperCase()+msgSound[i].substring(1);
				SettingItem item = new SettingItem(name, false, true);
				item.setSelected(msgSound[i]);
				if ( mSoundString.equals(msgSound[i])) {
					item.setCheck(true);
				}
				mList.add(item);
			}
		} else if ( mArgType == 2 ) {
			title.setText(getString(R.string.SETTINGS_SENT_MSGTONES));
			
			mSoundString = m_CSettingsSATPreference.readItem("msgsent_ring");
			if ( mSoundString == null || "".equals(mSoundString) || "null".equals(mSoundString)  ) {
				mSoundString = DEFAULT_MSGSEND_SOUND;
			}
			
			for (int i = 0; i < msgSound.length; i++) {
				String name = msgSound[i].substring(0, 1).toUpperCase()+msgSound[i].substring(1);
				SettingItem item = new SettingItem(name, false, true);
				item.setSelected(msgSound[i]);
				if ( mSoundString.equals(msgSound[i])) {
					item.setCheck(true);
				}
				mList.add(item);
			}
		}
		
		mListView = (ListView) findViewById(R.id.setting_sound_list_view);
		mAdapter = new ActivityListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> inAdapter, View view, int position, long Id) {
				// Every row is unchecked before the tapped one is checked, so at most one radio
				// icon shows.
				for ( int i = 0; i < mAdapter.getCount(); i++ ) {
					mAdapter.getItem(i).setCheck(false);
				}
				mAdapter.notifyDataSetChanged();
				
				SettingItem item = mAdapter.getItem(position);
				item.setCheck(true);
				
				Sound sound = Sound.getInstance(SoundListActivity.this);
				// getIdentifier returns 0 when no raw resource has that name, and playSound then
				// skips playback.
				int resID = getResources().getIdentifier(item.getSelected(), "raw", getPackageName());
				
				// The choice is saved whatever the ringer mode; only the preview depends on it.
				switch (mArgType) {
				case 0:	
					sound.setRingTone(SoundListActivity.this, item.getSelected());
					playSound(item, sound, resID);
					break;
				case 1:
					sound.setRecvMsgTone(SoundListActivity.this, item.getSelected());
					playSound(item, sound, resID);
					break;
				case 2:
					sound.setSendMsgTone(SoundListActivity.this, item.getSelected());
					playSound(item, sound, resID);
					break;
				default:
					break;
				}
				
			}
		});

		// The adapter holds the same SettingItem objects as mList, so checking an adapter item
		// changes the list entry too.
		update(mList);
		// Starts with an unprepared player so that stopSound and onDestroy have an object to work
		// on; playSound replaces it.
		mMediaPlayer = new MediaPlayer();
	}
	
	private int getRingerMode(){
		AudioManager  audioManger = (AudioManager) getSystemService(AUDIO_SERVICE);
		return audioManger.getRingerMode();
	}
	
	/**
	 * Each preview stops, resets and releases the previous player, then builds a new one from the
	 * raw resource. Ring tones (type 0) loop until stopped, and message tones play once.
	 */
	private void playSound(SettingItem item, Sound sound, int resID){
		if(getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			
			if (resID > 0) {
				mMediaPlayer= MediaPlayer.create(this, resID);
				if ( mArgType == 0 ) mMediaPlayer.setLooping(true);
				mMediaPlayer.start();
			}
		}
	}

	private void update(ArrayList<SettingItem> list) {
		mAdapter.addAll(list);
	}
	
	/**
	 * Two app actions close the screen. A ringer-mode change releases a playing preview when the
	 * mode is no longer normal, and the next tap creates a new player.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "BroadcastReceiver intent.getAction()  = " + intent.getAction());

			if(intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				finish();
			} else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				finish();
			} else if(intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)){
				if((getRingerMode() != AudioManager.RINGER_MODE_NORMAL)){
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
						mMediaPlayer.reset();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
				}
			}
		}
	};
	
	/**
	 * Draws each SettingItem as a row with its title, an optional arrow, and a radio icon that
	 * shows only for the checked item. Recycled rows reuse their ViewHolder instead of repeating
	 * findViewById.
	 */
	protected static class ActivityListAdapter extends ArrayAdapter<SettingItem> {

		private final Context mContext;
		private final LayoutInflater mInflater;

		private static class ViewHolder {
			TextView text;
			ImageView arrow;
			ImageView radio;
			TextView selected;
		}

		public ActivityListAdapter(Context context) {
			super(context, 0);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;

			if (view == null) {
				view = mInflater.inflate(R.layout.activity_setting_list_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.arrow = (ImageView) view.findViewById(R.id.icon_arrow);
				holder.radio = (ImageView) view.findViewById(R.id.icon_radio);
				holder.selected = (TextView) view.findViewById(R.id.selected);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			SettingItem item = getItem(position);
			
			String text = item.getTitle();
			if (!TextUtils.isEmpty(text)) {
				holder.text.setText(text);
			}
			
			// The "selected" label is always hidden in this list.
			holder.selected.setVisibility(View.GONE);
			
			if ( item.isArrowVisible() ) {
				holder.arrow.setVisibility(View.VISIBLE);
			} else {
				holder.arrow.setVisibility(View.GONE);
			}
			
			if ( item.getCheck() ) {
				holder.radio.setVisibility(View.VISIBLE);
			} else {
				holder.radio.setVisibility(View.GONE);
			}

			return view;
		}
	}
	
	@Override
	public void onBackPressed() {
		stopSound();
		finish();
	}
	
	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
			// Both the title area and the back button behave like the system back key.
			case R.id.title_area:
			case R.id.setting_back:
				onBackPressed();
				break;
		}
	}
	
	/**
	 * Only stops playback and keeps the player, which playSound or onDestroy releases later.
	 */
	private void stopSound(){
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}
	
	@Override
	protected void onPause(){
		// Stops the preview so it does not keep sounding while the screen is in the background.
		stopSound();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		m_CSettingsSATPreference = null;
		
		// The field is set to null after unregistering, so the receiver is unregistered only once.
		if(LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		super.onDestroy();
	}
}
