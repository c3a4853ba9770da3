/*
 * Activity that inflates the message_noti layout and then calls finish() inside onCreate, so it
 * closes as soon as it is created. Its click handler opens CMessageMain with compose and
 * single-contact-pick extras on OK, and only closes on cancel.
 */
package kr.co.eltador.satphone.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageNoti extends CActivity {

	private static final String TAG = "CMessageNoti";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_noti);
		// Runs before onResume, so the activity is torn down right after its first lifecycle pass.
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View v) {
		super.onClickHandler(v);
		CLogHelper.logd(TAG, "onClickHandler()");
		switch(v.getId()) {
			case R.id.view_btn_ok: {
				Intent intent = new Intent(this, CMessageMain.class);
				intent.putExtra("_calling_class", "CComposeMessage");
				// The flag is sent as the string "true", not a boolean, so the receiver has to
				// read it as a string.
				intent.putExtra("__contact_pick_single_req", "true");
				this.startFullActivity(intent);
				// Closes this screen so it does not stay under the opened message screen.
				finish();
				break;
			}
			case R.id.view_btn_cancel: {
				finish();
				break;
			}
		}
	}
}
