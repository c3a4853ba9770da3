package kr.co.eltador.satphone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;

/**
 * Shown when the handset reports that it is switched off (or its battery is cut). OK or Back
 * closes the application.
 */
public class InfoPowerOff extends CActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);

		((TextView) findViewById(R.id.info_title)).setText(R.string.link_info_power_off_title);
		((TextView) findViewById(R.id.info_message)).setText(R.string.link_info_power_off_msg);
	}

	@Override
	public void onClickHandler(View v) {
		if (v.getId() == R.id.info_ok) {
			closeApplication();
		}
	}

	@Override
	public void onBackPressed() {
		closeApplication();
	}

	private void closeApplication() {
		if (CAppMain.getAppMain() != null) {
			CAppMain.getAppMain().finish();
		}
		finish();
	}
}
