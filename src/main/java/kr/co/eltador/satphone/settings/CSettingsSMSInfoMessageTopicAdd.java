/*
 * Shows a form for adding a topic, or editing one, as a free-text title plus a numeric index.
 * onCreate reads the update flag, the edited position and the caller's title and index lists from
 * the launching intent, and in update mode fills both fields from those lists. The add/update
 * button runs setResultFinish, which checks the index and returns it with the title as the
 * activity result. Back, cancel and the two app broadcasts close the screen; the receiver
 * registered in onCreate is released in onDestroy.
 */
package kr.co.eltador.satphone.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.InputFilterMinMax;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSMSInfoMessageTopicAdd extends CActivity {

	private final static String TAG = "*** " + CSettingsSMSInfoMessageTopicAdd.class.getSimpleName() + " ***";
	public static final int MIN_TOPIC_INDEX_INPUT = 0;
	/**
	 * Used with MIN_TOPIC_INDEX_INPUT by the index field's input filter, so typed values are
	 * limited to the range 0..65534.
	 */
	public static final int MAX_TOPIC_INDEX_INPUT = 65534;
	
	private TextView done;
	private EditText title;
	private EditText index;
	
	private boolean isUpdate = false;
	/**
	 * Position in the caller's lists being edited; it stays -1 when the intent carries no
	 * position, as in add mode.
	 */
	private int updateIndex = -1;
	private ArrayList<String> mTitleList;
	/**
	 * May be null if the intent lacks the extra; the duplicate check below tolerates that.
	 */
	private ArrayList<String> mIndexList;

	public void setResultFinish() {
		String strIndexValue = index.getText().toString();
		int inputIndexValue = 0;
	    
	    if (inputIndexValue > MAX_TOPIC_INDEX_INPUT) {
	        showResultNotiDialog(getResources().getString(R.string.setting_topic_add_empty_index_message), 3000, false);
	        return ;
	    }
		
		// An empty index shows a notice for 3000 ms and keeps the screen open without setting a
		// result.
		if ("".equals(strIndexValue) || strIndexValue.length() <= 0) {
			showResultNotiDialog(getResources().getString(R.string.setting_topic_add_empty_index_message), 3000, false);
			return;
		}
		
		// Indexes are compared as exact strings; when updating, the entry's own slot is skipped.
		// Example: list ["5","9"], updating position 1 and entering "9" passes, while entering "5"
		// is rejected.
		if (mIndexList != null) {
			for (int i = 0; i < mIndexList.size(); i++) {
				if (isUpdate && i == updateIndex) {
					continue;
				}
				if (mIndexList.get(i).equals(strIndexValue)) {
					showResultNotiDialog(getResources().getString(R.string.setting_topic_add_compare_index_message), 3000, false);
					return;
				}
			}
		}
		
		Intent dataSendIntent = new Intent();
		// The keys named for lists carry single strings here, the entered title and index,
		// together with the flag and position the screen was opened with.
		dataSendIntent.putExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_IS_UPDATE, isUpdate);
		dataSendIntent.putExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_INDEX, updateIndex);
		dataSendIntent.putExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_ITEM_TITLE_LIST, title.getText().toString());
		dataSendIntent.putExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_ITEM_INDEX_LIST, strIndexValue);

		setResult(Activity.RESULT_OK, dataSendIntent);
		finish();
	}
	
	public void setCancelFinish() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logf(TAG, "onCreate()");
		setContentView(R.layout.setting_topic_add);
		done = (TextView)findViewById(R.id.editTopicAdd);
		title = (EditText)findViewById(R.id.editTitle);
		index = (EditText)findViewById(R.id.editIndex);
		
		Intent intent = getIntent();
		index.setFilters(new InputFilter[] { new InputFilterMinMax(MIN_TOPIC_INDEX_INPUT, MAX_TOPIC_INDEX_INPUT) });
		
		isUpdate = intent.getBooleanExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_IS_UPDATE, false);
		updateIndex = intent.getIntExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_INDEX, -1);
		
		mTitleList = intent.getStringArrayListExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_ITEM_TITLE_LIST);
		mIndexList = intent.getStringArrayListExtra(CSettingsSMSInfoMessageTopic.SEND_TO_ADD_ACTIVITY_ITEM_INDEX_LIST);
		
		// Update mode needs both lists present and updateIndex inside them, otherwise the get
		// calls throw.
		if (isUpdate) {
			// fill in the existing title & index
			done.setText(R.string.update);
			title.setText(mTitleList.get(updateIndex));
			index.setText(mIndexList.get(updateIndex));
		}
		// Either action simply finishes the screen, with no result set.
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	@Override
	public void onBackPressed() {
		setCancelFinish();
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the field after unregistering stops a second unregister on the same receiver.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}

		super.onDestroy();

	}
	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
			if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				finish();
			} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				finish();
			}
		}
	};

	/**
	 * The back arrow and cancel return RESULT_CANCELED; the add/update button validates first and
	 * may keep the screen open.
	 */
	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			setCancelFinish();
			break;
		case R.id.editTopicCancel:
			setCancelFinish();
			break;
		case R.id.editTopicAdd:
			setResultFinish();
			break;
		}
	}

}
