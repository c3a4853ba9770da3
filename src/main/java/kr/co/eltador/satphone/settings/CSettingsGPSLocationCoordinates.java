/*
 * Lets the user pick one of six GPS coordinate display formats and saves the choice under the
 * "gps_format" preference key. The stored value is read on create, defaulting to the
 * decimal-degree format. Exactly one check image is then shown for it. Each tap hides all check
 * images, shows the tapped one and writes the new format at once. Leaving through the title area,
 * the back key or the back control returns the chosen format as the "gps_format" extra with
 * RESULT_OK. A Bluetooth-disconnect or app-finish broadcast closes the screen without setting a
 * result.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsGPSLocationCoordinates extends CActivity implements View.OnClickListener {

	/**
	 * These strings are both the stored preference values and the keys compared when restoring the
	 * check image, so changing one changes what earlier saved values match.
	 */
	public final static String			GPS_FORMAT1				= "DD.ddddd";
	public final static String			GPS_FORMAT2				= "DD/MM/SS.ss";
	public final static String			GPS_FORMAT3				= "DD/MM/SS";
	public final static String			GPS_FORMAT4				= "DD/MM.mm";
	public final static String			GPS_FORMAT5				= "MGRS";
	public final static String			GPS_FORMAT6				= "UTM";
	
	private final static String			TAG						= "CSettingsGPSCoordinates";

	private CSettingsSATPreference		m_CSettingsSATPreference	= null;

	private LinearLayout				titleLayout;

	/**
	 * Always holds one of the six format strings after onCreate, because an empty stored value is
	 * replaced with GPS_FORMAT1.
	 */
	private String						gps_format				= "";
	/**
	 * When non-empty, the back key finishes without returning a result.
	 */
	private String						m_strCallingClass		= null;

	private View						view1;
	private View						view2;
	private View						view3;
	private View						view4;
	private View						view5;
	private View						view6;

	private ImageView					img1;
	private ImageView					img2;
	private ImageView					img3;
	private ImageView					img4;
	private ImageView					img5;
	private ImageView					img6;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_coordinates);
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);
		gps_format = m_CSettingsSATPreference.readItem("gps_format");
		// An unset or empty preference falls back to "DD.ddddd", so the first format is checked on
		// a fresh install.
		if (TextUtils.isEmpty(gps_format)) gps_format = CSettingsGPSLocationCoordinates.GPS_FORMAT1;
		
		titleLayout		= (LinearLayout)		findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// The result is written into the launching intent, so the caller receives any
				// extras it sent plus the chosen format.
				intent.putExtra("gps_format", gps_format);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		view1 = findViewById(R.id.format1);
		view2 = findViewById(R.id.format2);
		view3 = findViewById(R.id.format3);
		view4 = findViewById(R.id.format4);
		view5 = findViewById(R.id.format5);
		view6 = findViewById(R.id.format6);

		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);
		view5.setOnClickListener(this);
		view6.setOnClickListener(this);

		img1 = (ImageView) findViewById(R.id.type1);
		img2 = (ImageView) findViewById(R.id.type2);
		img3 = (ImageView) findViewById(R.id.type3);
		img4 = (ImageView) findViewById(R.id.type4);
		img5 = (ImageView) findViewById(R.id.type5);
		img6 = (ImageView) findViewById(R.id.type6);

		// All checks are cleared first; a stored value matching none of the six constants leaves
		// every image hidden.
		hide();

		if (gps_format.equals(GPS_FORMAT1)) img1.setVisibility(View.VISIBLE);
		else if (gps_format.equals(GPS_FORMAT2)) img2.setVisibility(View.VISIBLE);
		else if (gps_format.equals(GPS_FORMAT3)) img3.setVisibility(View.VISIBLE);
		else if (gps_format.equals(GPS_FORMAT4)) img4.setVisibility(View.VISIBLE);
		else if (gps_format.equals(GPS_FORMAT5)) img5.setVisibility(View.VISIBLE);
		else if (gps_format.equals(GPS_FORMAT6)) img6.setVisibility(View.VISIBLE);

		registerReceiver();
	}

	public void onBackPressed() 
	{
		// With a calling class set, the screen closes without calling setResult, so the caller
		// gets Android's default RESULT_CANCELED.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0)
		{
			super.finish();
		}else
		{
			Intent intent = getIntent();
			intent.putExtra("gps_format", gps_format);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	protected void onDestroy()
	{
		unregisterReceiver();
		super.onDestroy();
		// Cleared after unregistering so the preference object is not held past destruction.
		m_CSettingsSATPreference = null;
	}

	/**
	 * Returns the chosen format in the same way as the title-area tap.
	 */
	public void onClickHandler(View view)
	{
		switch (view.getId()) {
			case R.id.setting_back:
				Intent intent = getIntent();
				intent.putExtra("gps_format", gps_format);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	/**
	 * Hides all six check images so the caller can then show exactly one.
	 */
	public void hide() {
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		img4.setVisibility(View.GONE);
		img5.setVisibility(View.GONE);
		img6.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.format1:
			hide();
			img1.setVisibility(View.VISIBLE);
			// The preference is written on every tap, not only on exit, so the choice is kept even
			// if a broadcast closes the screen before any result is set.
			m_CSettingsSATPreference.setItem("gps_format", CSettingsGPSLocationCoordinates.GPS_FORMAT1);
			gps_format = CSettingsGPSLocationCoordinates.GPS_FORMAT1;
			break;

		case R.id.format2:
			hide();
			img2.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", CSettingsGPSLocationCoordinates.GPS_FORMAT2);
			gps_format = CSettingsGPSLocationCoordinates.GPS_FORMAT2;
			break;

		case R.id.format3:
			hide();
			img3.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", CSettingsGPSLocationCoordinates.GPS_FORMAT3);
			gps_format = CSettingsGPSLocationCoordinates.GPS_FORMAT3;
			break;

		case R.id.format4:
			hide();
			img4.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", CSettingsGPSLocationCoordinates.GPS_FORMAT4);
			gps_format = CSettingsGPSLocationCoordinates.GPS_FORMAT4;
			break;

		case R.id.format5:
			hide();
			img5.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", CSettingsGPSLocationCoordinates.GPS_FORMAT5);
			gps_format = CSettingsGPSLocationCoordinates.GPS_FORMAT5;
			break;

		case R.id.format6:
			hide();
			img6.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", CSettingsGPSLocationCoordinates.GPS_FORMAT6);
			gps_format = CSettingsGPSLocationCoordinates.GPS_FORMAT6;
			break;

		default:
			break;
		}
	}

	private void registerReceiver() 
	{
		IntentFilter Apfilter = new IntentFilter();
		// Only these two actions are handled; both simply close the screen.
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	private void unregisterReceiver()
	{
		if(LocalReceiver != null)
		{
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	//local Receiver
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context inContext, Intent inIntent)
		{	
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());
			// finish() is called without setResult here, so the caller sees RESULT_CANCELED,
			// although the format already saved in preferences is kept.
			if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			} else if(inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
		}
	};
}
