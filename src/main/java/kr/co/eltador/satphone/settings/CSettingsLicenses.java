/*
 * Shows the bundled open-source license page in a WebView and closes on the title bar, the back
 * key or the setting_back button.
 */
package kr.co.eltador.satphone.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsLicenses extends CActivity
{
	private static final String TAG = "CSettingsLicenses";

	private LinearLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_licenses);

		titleLayout = (LinearLayout) findViewById(R.id.title_area);

		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView wv = (WebView)  findViewById(R.id.webView);
		wv.loadUrl("file:///android_res/raw/open_source_licenses.html");
	}

	@Override
	public void onBackPressed() {
		CLogHelper.logf(TAG, "onBackPressed");
		finish();
	}

	@Override
	public void onClickHandler(View view) {

		switch (view.getId()) {

			case R.id.setting_back:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
