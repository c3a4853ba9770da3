package kr.co.eltador.satphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;

/**
 * Shown when the handset's SIM card is blocked (CME 262). OK or Back returns to CHomeMain, which
 * then closes the application.
 */
public class InfoSimBlocked extends CActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);

		((TextView) findViewById(R.id.info_title)).setText(R.string.link_info_sim_blocked_title);
		((TextView) findViewById(R.id.info_message)).setText(R.string.EXIT_SIM_BLOCK);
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
