package kr.co.eltador.satphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;

/**
 * Shown when the handset has no SIM card (CME 10, CMS 310). OK or Back returns to CHomeMain,
 * which then closes the application.
 */
public class InfoSimNotInserted extends CActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);

		((TextView) findViewById(R.id.info_title)).setText(titleId());
		((TextView) findViewById(R.id.info_message)).setText(messageId());
	}

	protected int titleId() {
		return R.string.link_info_no_sim_title;
	}

	protected int messageId() {
		return R.string.link_info_no_sim_msg;
	}

	@Override
	public void onClickHandler(View v) {
		if (v.getId() == R.id.info_ok) {
			close();
		}
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
