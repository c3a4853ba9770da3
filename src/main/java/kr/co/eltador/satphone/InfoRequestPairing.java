package kr.co.eltador.satphone;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Asks the user to turn Bluetooth on and pair the handset. OK returns RESULT_OK once Bluetooth is
 * on (asking the system to turn it on first when it is off), so CHomeMain opens the device list;
 * Exit or Back returns RESULT_CANCELED and CHomeMain closes the application.
 */
public class InfoRequestPairing extends CActivity {
	private static final String TAG = "InfoRequestPairing";

	private static final int REQUEST_ENABLE_BT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);

		((TextView) findViewById(R.id.info_title)).setText(R.string.link_info_pairing_title);
		((TextView) findViewById(R.id.info_message)).setText(R.string.link_info_pairing_msg);
		findViewById(R.id.info_exit).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.info_ok:
			BluetoothAdapter adapter = CBT.getInstance().getAdapter();
			if (adapter == null) {
				close(Activity.RESULT_CANCELED);
			} else if (adapter.isEnabled()) {
				close(Activity.RESULT_OK);
			} else {
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			}
			break;
		case R.id.info_exit:
			close(Activity.RESULT_CANCELED);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLogHelper.logd(TAG, "onActivityResult " + requestCode + ", " + resultCode);
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
			close(Activity.RESULT_OK);
		}
	}

	@Override
	public void onBackPressed() {
		close(Activity.RESULT_CANCELED);
	}

	private void close(int result) {
		setResult(result);
		finish();
	}
}
