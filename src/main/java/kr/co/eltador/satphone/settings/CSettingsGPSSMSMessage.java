/*
 * Lets the user edit the GPS emergency message kept in the preference item gps_emergency_message.
 * Input is held to 40 characters, and any inserted text that fails Utility.isGsm7 is refused. A
 * counter shows the current length against that limit. The done button saves the text and returns
 * it as the MESSAGE extra with RESULT_OK. The screen also closes on the app-finish or
 * Bluetooth-disconnect broadcast.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPSSMSMessage extends CActivity {

	private TextView mWordCount;
	/**
	 * Shared by the length filter and the counter text.
	 */
	private final int MaxInputLength = 40; // 최대 글자수
	private CSettingsSATPreference m_CSettingsSATPreference = null;

	private CEditText mCEditTextMsgBody = null;
	private String mMessageData = null;

	private static final String TAG = "CSettingsGPSSMSMessage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_messages);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		registerReceiver();

		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);
		mMessageData = m_CSettingsSATPreference.readItem("gps_emergency_message");

		// An empty or null stored value becomes "", so setSelection below gets a valid length of
		// 0.
		if (TextUtils.isEmpty(mMessageData)) {
			mMessageData = "";
		}

		mWordCount = (TextView) findViewById(R.id.number_word_count);

		mCEditTextMsgBody = (CEditText) findViewById(R.id.edit_msg_body);
		mCEditTextMsgBody.setText(mMessageData);
		mCEditTextMsgBody.setSelection(mMessageData.length());
		
		// The word_count format takes the current length and the maximum, for example 12 and 40.
		String wordcount = String.format(getString(R.string.word_count), mCEditTextMsgBody.getText().length(),
		MaxInputLength);
		mWordCount.setText(wordcount);
		InputFilter[] mFilterArray = new InputFilter[2];
		mFilterArray[0] = new InputFilter.LengthFilter(MaxInputLength);
		// Returning "" replaces the whole inserted chunk with nothing, while null keeps it as
		// typed. So a paste with any character that fails the GSM-7 check is dropped entirely.
		mFilterArray[1] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (!Utility.isGsm7(source.toString())) {
					return "";
				}
				return null;
			}
		};
		mCEditTextMsgBody.setFilters(mFilterArray);

		mCEditTextMsgBody.setOnTextChangeListener(new CEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged(View view, int length) {
				// Puts the caret back at the end after every change.
				mCEditTextMsgBody.setSelection(length);
				String changedWordcount = String.format(
						getString(R.string.word_count), length,
						MaxInputLength);
				mWordCount.setText(changedWordcount);
			}
		});
		
		

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.finish();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.title_area:
			finish();
			break;
		case R.id.btn_done:
			// The text is saved to the preference before it is returned to the caller.
			mMessageData = mCEditTextMsgBody.getText().toString();
			m_CSettingsSATPreference.setItem("gps_emergency_message", mMessageData);
			// The result reuses the launching intent, so its original extras come back along with
			// MESSAGE.
			Intent intent = getIntent();
			intent.putExtra("MESSAGE", mMessageData);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Either action closes this screen.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());

			if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				CSettingsGPSSMSMessage.this.finish();
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				CSettingsGPSSMSMessage.this.finish();
			}
		}
	};

	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");

		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	private void unregisterReceiver() {
		// The field is cleared after the first unregister, so a repeated call does nothing.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}
}
