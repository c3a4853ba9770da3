/*
 * Shows the current GPS fix in one of six coordinate formats and lets the user send it by SMS. On
 * create it loads the saved format and SMS target, registers a broadcast receiver and asks the
 * comm layer for a fix. The receiver turns incoming reply broadcasts into messages for
 * InnerHandler, which caches the fix and calls setData. setData converts the fix through
 * CommRill.gps_format_get, fills the title and value rows, and builds mMessage. doNewMessage
 * forwards that message to the compose screen only after a status-0 fix has arrived, while boolean
 * guards stop repeated taps from starting the same action twice.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;
import kr.co.eltador.satphone.parceldata.DT_ap_09_gps_0F_gpshelper_in_03_noti;
import kr.co.eltador.satphone.parceldata.DT_ap_api_gps_data_format_get;
import kr.co.eltador.satphone.parceldata.DT_ap_api_gps_data_format_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Its own buttons and the two tappable setting rows are handled in onClick; the title bar and back
 * controls go through onClickHandler instead.
 */
public class CSettingsGPSLocation extends CActivity implements android.view.View.OnClickListener {

	private static final String TAG = CSettingsGPSLocation.class.getSimpleName();

	/**
	 * Sent as the _calling_class extra when the compose screen is opened.
	 */
	public static final String GPS_CALL_CLASS = CSettingsGPSLocation.class.getSimpleName();

	/**
	 * Request codes matched in onActivityResult to tell the format picker's result from the number
	 * picker's.
	 */
	private static final int REQUEST_FORMAT = 1;
	private static final int REQUEST_SMSNUMBER = 2;

	/**
	 * Display labels for the formats. getType compares the coordinate-format TextView text against
	 * these exactly, so text from the picker must equal one of them or the screen falls back to
	 * index 0.
	 */
	public static final String GPS_SZFORMAT1 = "DD.ddddd";
	public static final String GPS_SZFORMAT2 = "DD/MM/SS.ss";
	public static final String GPS_SZFORMAT3 = "DD/MM/SS";
	public static final String GPS_SZFORMAT4 = "DD/MM.mm";
	public static final String GPS_SZFORMAT5 = "MGRS";
	public static final String GPS_SZFORMAT6 = "UTM";

	/**
	 * Indices in the same order as the labels; they become the type field of the conversion
	 * request and choose which rows setData fills.
	 */
	private static final int GPS_FORMAT1 = 0; // "DD.ddddd";
	private static final int GPS_FORMAT2 = 1; // "DD/MM/SS.ss";
	private static final int GPS_FORMAT3 = 2; // "DD/MM/SS";
	private static final int GPS_FORMAT4 = 3; // "DD/MM.mm";
	private static final int GPS_FORMAT5 = 4; // "MGRS";
	private static final int GPS_FORMAT6 = 5; // "UTM";

	private TextView mTitle1, mTitle2, mTitle3, mTitle4, mTitle5, mTitle6;
	private TextView mValue1, mValue2, mValue3, mValue4, mValue5, mValue6;

	/**
	 * Row 5 is shown only for MGRS, and rows 5 and 6 only for UTM, since those need more fields
	 * than the four-row latitude/longitude layout.
	 */
	private View mLayout5, mLayout6;
	private Button mRefresh, mSend;

	private CSettingsSATPreference m_CSettingsSATPreference = null;

	private String sms_qiblah;

	/**
	 * Separate from mProgressDialog: showResultNotiMsg dismisses this one, while the acquisition
	 * spinner is held in mProgressDialog.
	 */
	private CProgress m_ProgressDialog = null;
	private String m_strCallingClass = null;

	private TextView mGpsFormat, mSmsNumber;
	private View mCoordinatesLayout;
	private View mSMSNumberLayout;

	private String sms_number;

	private String sms_name;

	/**
	 * Click guards. Each is set when its action starts and cleared in onResume. Send and refresh
	 * are also cleared when a result notice is dismissed or the spinner is cancelled, and refresh
	 * is cleared when a GPS reply is handled.
	 */
	private boolean mUserCanceled = false;
	private boolean isSendButtonClick = false;
	private boolean isRefreshButtonClick = false;
	private boolean isCoordinatesFormatEditClick = false;
	private boolean isSMSNumberEditClick = false;

	/**
	 * Read once in onCreate; doNewMessage refuses to send while it is null or empty.
	 */
	private String ServiceCenterNumber = null;
	/**
	 * SMS body last built by setData for a status-0 fix; it is only read when mRefreshed is true.
	 */
	private String mMessage;
	/**
	 * Set only for a status-0 fix. It is cleared on a new request, a CME error, a cancel, or
	 * dismissal of the CME dialog.
	 */
	private boolean mRefreshed;
	private CProgress mProgressDialog;
	Context m_Context = null;
	/**
	 * Last fix, kept so a format change can re-render it without a new request. It is null until a
	 * reply with a status other than 1 arrives and is reset each time a request is sent.
	 */
	DT_ap_09_gps_0F_gpshelper_in_01_indi mGpshelper_indi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Context = this;
		// A non-empty calling class changes which finish call onBackPressed makes.
		m_strCallingClass = getIntent().getStringExtra("_calling_class");

		setContentView(R.layout.settings_gps_location);

		mTitle1 = (TextView) findViewById(R.id.title1);
		mTitle2 = (TextView) findViewById(R.id.title2);
		mTitle3 = (TextView) findViewById(R.id.title3);
		mTitle4 = (TextView) findViewById(R.id.title4);
		mTitle5 = (TextView) findViewById(R.id.title5);
		mTitle6 = (TextView) findViewById(R.id.title6);

		mValue1 = (TextView) findViewById(R.id.value1);
		mValue2 = (TextView) findViewById(R.id.value2);
		mValue3 = (TextView) findViewById(R.id.value3);
		mValue4 = (TextView) findViewById(R.id.value4);
		mValue5 = (TextView) findViewById(R.id.value5);
		mValue6 = (TextView) findViewById(R.id.value6);

		mLayout5 = findViewById(R.id.layout5);
		mLayout6 = findViewById(R.id.layout6);

		mGpsFormat = (TextView) findViewById(R.id.valuecoordinates);
		mSmsNumber = (TextView) findViewById(R.id.valuesms);

		mRefresh = (Button) findViewById(R.id.btn_refresh);
		mSend = (Button) findViewById(R.id.btn_send);

		mRefresh.setOnClickListener(this);
		mSend.setOnClickListener(this);

		mCoordinatesLayout = findViewById(R.id.layoutcoordinates);
		mCoordinatesLayout.setOnClickListener(this);
		mSMSNumberLayout = findViewById(R.id.layoutsms);
		mSMSNumberLayout.setOnClickListener(this);

		// Only read here, so a change made while this screen is open is not picked up until the
		// screen is recreated.
		ServiceCenterNumber = Utility.getServiceCenter("service_center", m_Context);

		// Cleared before loadSetting so its setData calls draw placeholder rows for the saved
		// format.
		mGpshelper_indi = null;
		mRefreshed = false;
		mUserCanceled = false;

		loadSetting();

		// Registered before acquireGPS queues the request, so the reply broadcast has a listener.
		registerReceiver();

		// Runs after loadSetting so the format label is already set when the reply is rendered
		// through getType.
		acquireGPS();
	}

	public void acquireGPS() {
		// Skipped while a request is outstanding; see the guard rules on the field.
		if (!isRefreshButtonClick) {
			mUserCanceled = false;
			isRefreshButtonClick = true;
			mValue1.setText(getString(R.string.SETTINGS_EMPTY));
			mValue2.setText(getString(R.string.SETTINGS_EMPTY));
			mValue3.setText(getString(R.string.SETTINGS_EMPTY));
			mValue4.setText(getString(R.string.SETTINGS_EMPTY));
			mValue5.setText(getString(R.string.SETTINGS_EMPTY));
			mValue6.setText(getString(R.string.SETTINGS_EMPTY));
			// The request itself goes out from InnerHandler, which also drops the cached fix and
			// mRefreshed, so a send before the new reply arrives is refused.
			sendHandleMessge(MSG_GPS_HELPER_SET);
			showProgressDialog(true);
		}
	}

	@Override
	public void showProgressDialog(boolean visibility) {
		if (visibility) {
			// The cancel button marks the request as user-cancelled, so a late reply only
			// dismisses the spinner, and clears the guards so refresh and send work again.
			mProgressDialog = new CProgress(this, getString(R.string.setting_gps_acquring), 1);
			mProgressDialog.m_Button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mRefreshed = false;
					mUserCanceled = true;
					isSendButtonClick = false;
					isRefreshButtonClick = false;
					mProgressDialog.dismiss();
				}
			});
			mProgressDialog.show();
		} else {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}

	public void loadSetting() {
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);

		String gps_format = m_CSettingsSATPreference.readItem("gps_format");

		// A missing or empty saved format falls back to DD.ddddd.
		if (TextUtils.isEmpty(gps_format))
			gps_format = GPS_SZFORMAT1;

		mGpsFormat.setText(gps_format);
		
		// Only onCreate calls loadSetting, after clearing mGpshelper_indi, so this sets the titles
		// and row visibility for the saved format and blanks the values.
		setData(mGpshelper_indi);

		sms_number = m_CSettingsSATPreference.readItem("gps_location_number");

		// The contact name is preferred for display, but sms_number is what gets sent.
		sms_name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, sms_number);

		if (!TextUtils.isEmpty(sms_name))
			mSmsNumber.setText(sms_name);
		else if (!TextUtils.isEmpty(sms_number))
			mSmsNumber.setText(sms_number);
		else
			mSmsNumber.setText(getString(R.string.SETTINGS_EMPTY));

		// Repeats the same placeholder render as the earlier call.
		setData(mGpshelper_indi);

	}

	public boolean isQiblah() {
		return sms_qiblah.equals("ON");
	}

	/**
	 * Maps the displayed label back to its index by exact string match; any text matching none of
	 * the six labels yields GPS_FORMAT1.
	 */
	public int getType() {
		int i = GPS_FORMAT1;
		if (mGpsFormat.getText().toString().equals(GPS_SZFORMAT1))
			i = GPS_FORMAT1;
		else if (mGpsFormat.getText().toString().equals(GPS_SZFORMAT2))
			i = GPS_FORMAT2;
		else if (mGpsFormat.getText().toString().equals(GPS_SZFORMAT3))
			i = GPS_FORMAT3;
		else if (mGpsFormat.getText().toString().equals(GPS_SZFORMAT4))
			i = GPS_FORMAT4;
		else if (mGpsFormat.getText().toString().equals(GPS_SZFORMAT5))
			i = GPS_FORMAT5;
		else if (mGpsFormat.getText().toString().equals(GPS_SZFORMAT6))
			i = GPS_FORMAT6;
		return i;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			doNewMessage();
			break;
		case R.id.layoutsms:
			// Stops a double tap from opening two pickers; the guard is reopened in onResume when
			// this screen comes back to the front.
			if (!isSMSNumberEditClick) {
				isSMSNumberEditClick = true;
				Intent intent = new Intent(this, CSettingsGPSSMSNumber.class);
				intent.putExtra("FROM", "GPSLOCATION");
				startFullActivityForResult(intent, REQUEST_SMSNUMBER);
			}
			break;
		case R.id.btn_refresh:
			acquireGPS();
			break;
		case R.id.layoutcoordinates:
			if (!isCoordinatesFormatEditClick) {
				isCoordinatesFormatEditClick = true;
				Intent intent = new Intent(this, CSettingsGPSLocationCoordinates.class);
				startFullActivityForResult(intent, REQUEST_FORMAT);
			}
			break;
		default:
			break;
		}
	}

	private void doNewMessage() {
		/**
		 * Write SMS
		 */
		if (!isSendButtonClick) {
			// Set before the checks. Every refusal shows a notice whose dismissal clears the
			// guard, while a successful launch leaves it set until onResume.
			isSendButtonClick = true;

			if (isSmsFull()) {
				showResultNotiMsg(getString(R.string.Memory_Full));
			} else if (ServiceCenterNumber == null || ServiceCenterNumber.length() <= 0) {
				showResultNotiMsg(getString(R.string.Lable_error_add_service_center_number));
			} else {
				if (TextUtils.isEmpty(sms_number)) {
					showResultNotiMsg(getString(R.string.Setting_GPS_Location_please_phone_number));
				} else {
					if (mRefreshed) {
						Intent intent = new Intent(this, CComposeMessage.class);
						
						// The degree sign is replaced in the SMS text only, so "37°" becomes "37
						// deg ".
						String mConvertMessage = mMessage.replace("°", " deg ");
						
						intent.putExtra("_calling_class", GPS_CALL_CLASS);
						intent.putExtra("MESSAGE_NUMBER_FORWARDING", sms_number);
						intent.putExtra("MESSAGE_FORWARDING", mConvertMessage);
						if (intent != null) {
							// If the normal start throws, the same intent is retried through
							// startFullActivity.
							try {
								startActivity(intent);
							} catch (Exception e) {
								startFullActivity(intent);
							}
						}
					} else {
						showResultNotiMsg(getString(R.string.setting_gps_location_error));
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CLogHelper.logi(TAG, "onActivityResult : [" + requestCode + "]");
		CLogHelper.logi(TAG, "onActivityResult : [" + resultCode + "]");

		switch (requestCode) {
		case REQUEST_FORMAT:
			if (resultCode == RESULT_OK) {
				// Only the displayed label changes here; the cached fix is re-rendered in the new
				// format without a new GPS request.
				String format = data.getStringExtra("gps_format");
				mGpsFormat.setText(format);
				setData(mGpshelper_indi);
			}
			break;
		case REQUEST_SMSNUMBER:
			if (resultCode == RESULT_OK) {
				// Unlike loadSetting, a null or empty returned number is displayed as it is rather
				// than as the empty placeholder.
				sms_number = data.getStringExtra("NUMBER");
				sms_name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, sms_number);

				if (!TextUtils.isEmpty(sms_name))
					mSmsNumber.setText(sms_name);
				else
					mSmsNumber.setText(sms_number);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Both branches close the screen; with a calling class, super.finish() is called directly.
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			super.finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The spinner is dismissed first so a still-showing dialog does not outlive the activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// unregisterReceiver nulls the field, so a repeated call does nothing.
		unregisterReceiver();
		super.onDestroy();
		m_CSettingsSATPreference = null;

	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.title_area:
		case R.id.setting_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// The pickers and the compose screen return through here, so every guard is reopened. A
		// refresh still in flight can then be started again.
		isSendButtonClick = false;
		isRefreshButtonClick = false;
		isCoordinatesFormatEditClick = false;
		isSMSNumberEditClick = false;
		
		super.onResume();
	}

	/**
	 * Clearing mRefreshed on dismiss means the displayed fix cannot be sent until a new status-0
	 * reply arrives.
	 */
	public void showCMEErrorNotiDialog(String msg) {
		CNotiDialog dialog = new CNotiDialog(this, msg, 1000, false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				mRefreshed = false;
			}
		});
		dialog.show();
	}

	/**
	 * Renders a fix, or placeholders when none is cached, for the current format. The branch is
	 * chosen by the cached field rather than the argument; each caller here either passes that
	 * field or sets it to the argument just before the call.
	 */
	public void setData(DT_ap_09_gps_0F_gpshelper_in_01_indi data) {
		
		String lat_direction = null;
		String lon_direction = null;

		double lat = 0.0; // 위도
		double lon = 0.0; // 경도
		double alt = 0.0; // 고도

		double year = 0.0; // 2자리 년도
		double month = 0.0;
		double day = 0.0;
		double hour = 0.0;
		double minute = 0.0;
		double second = 0;

		int type = 0, status = 0;
		
		// no GPS data received yet
		if(mGpshelper_indi == null){	
			// Placeholder branch: values are blanked and only the titles and row visibility follow
			// the format.
			type = getType();
			mValue1.setText(getString(R.string.SETTINGS_EMPTY));
			mValue2.setText(getString(R.string.SETTINGS_EMPTY));
			mValue3.setText(getString(R.string.SETTINGS_EMPTY));
			mValue4.setText(getString(R.string.SETTINGS_EMPTY));
			mValue5.setText(getString(R.string.SETTINGS_EMPTY));
			mValue6.setText(getString(R.string.SETTINGS_EMPTY));
			
			// Uses the same titles and visibility as the data branch below, so switching formats
			// before a fix arrives still shows the right labels.
			switch (type) {
				case GPS_FORMAT1:
				case GPS_FORMAT2:
				case GPS_FORMAT3:
				case GPS_FORMAT4: {
					mLayout5.setVisibility(View.GONE);
					mLayout6.setVisibility(View.GONE);
					mTitle1.setText(getString(R.string.setting_gps_latitude));
					mTitle2.setText(getString(R.string.setting_gps_longitude));
					mTitle3.setText(getString(R.string.setting_gps_altitude));
					mTitle4.setText(getString(R.string.setting_gps_date));

					break;
				}
				case GPS_FORMAT5: {
					mLayout5.setVisibility(View.VISIBLE);
					mLayout6.setVisibility(View.GONE);

					mTitle1.setText(getString(R.string.setting_gps_zone));
					mTitle2.setText(getString(R.string.setting_gps_easting));/* mgrs_easting */
					mTitle3.setText(getString(R.string.setting_gps_northing));/* mgrs_northing */
					mTitle4.setText(getString(R.string.setting_gps_altitude));
					mTitle5.setText(getString(R.string.setting_gps_date));
					break;
				}
				case GPS_FORMAT6: {
					mLayout5.setVisibility(View.VISIBLE);
					mLayout6.setVisibility(View.VISIBLE);

					mTitle1.setText(getString(R.string.setting_gps_zone));
					mTitle2.setText(getString(R.string.setting_gps_hemisphere));
					mTitle3.setText(getString(R.string.setting_gps_easting));
					mTitle4.setText(getString(R.string.setting_gps_northing));
					mTitle5.setText(getString(R.string.setting_gps_altitude));
					mTitle6.setText(getString(R.string.setting_gps_date));
					break;
				}
				default:
					break;
			}
		}else {
			lat_direction = data.getLatDirection();
			lon_direction = data.getLonDirection();

			lat = data.getLatitude();
			lon = data.getLongitude();
			alt = data.getAltitude();

			year = data.getYear();
			month = data.getMonth();
			day = data.getDay();
			hour = data.getHour();
			minute = data.getMinute();
			second = data.getSecond();
					
			type = getType();
			
			// The year arrives as two digits and is offset by 2000. Every field is truncated to
			// int and zero-padded, and Z marks UTC.
			String date = String.format("%04d/%02d/%02d %02d:%02d:%02d Z", (int) (2000.0 + year), (int) month, (int) day, (int) hour,
					(int) minute, (int) second);

			status = data.getStatus();
			
			// A nonzero status blanks the values with empty strings rather than the placeholder,
			// and leaves titles, layout and mMessage as they were. Only status 0 is converted.
			if (status != 0) {
				mValue1.setText("");
				mValue2.setText("");
				mValue3.setText("");
				mValue4.setText("");
				mValue5.setText("");
				mValue6.setText("");
			} else {
				
				
				// Packs the format index and the raw fix into a request buffer.
				// CommRill.gps_format_get does the conversion and the response type parses it, so
				// every coordinate string comes from there; altitude and date are built here.
				DT_ap_api_gps_data_format_get inData = new DT_ap_api_gps_data_format_get(type, (int) year,
						(int) month, (int) day, (int) hour, (int) minute, (int) second, lat_direction, lon_direction, lat, lon, alt);
				
				//data 넣어서 format별 결과출력함.
				byte[] mData = CommRill.gps_format_get(inData.GetBuffer());
				DT_ap_api_gps_data_format_resp outData = new DT_ap_api_gps_data_format_resp(mData);
				
				String latitude = outData.getBasicLatitude();
				String longitude = outData.getBasicLongitude();
				// Altitude is the raw double with an m suffix, so 12.5 gives "12.5m".
				String altitude = String.format("%sm", alt);
				String mgrsz = outData.getMgresZone();
				String mgrse = outData.getMgreEeasting();
				String mgrsn = outData.getMgresNorthing();
				String utmz = outData.getUtmZone();
				String utmh = outData.getUtmHemisphere();
				String utme = outData.getUtmEasting();
				String utmn = outData.getUtmNorthing();
				
				// Date and time parts are joined with no separators or padding, so hour 9, minute
				// 5 and second 7 contribute "957".
				String waypointname = "GPSWPT " + (int) year + (int) month + (int) day + (int) hour + (int) minute + (int) second;
	
				// 원하는 format으로 놓고, 결과출력을 조절하는 부분임.
				switch (type) {
					// Each case sets its titles, fills the values in the same order and builds
					// mMessage from those same strings.
					case GPS_FORMAT1:
					case GPS_FORMAT2:
					case GPS_FORMAT3:
					case GPS_FORMAT4: {
						mLayout5.setVisibility(View.GONE);
						mLayout6.setVisibility(View.GONE);
						mTitle1.setText(getString(R.string.setting_gps_latitude));
						mTitle2.setText(getString(R.string.setting_gps_longitude));
						mTitle3.setText(getString(R.string.setting_gps_altitude));
						mTitle4.setText(getString(R.string.setting_gps_date));

						mValue1.setText(latitude);
						mValue2.setText(longitude);
						mValue3.setText(altitude);
						mValue4.setText(date);

						// sms message data setting
						mMessage = waypointname + " Lat " + latitude + " Lon " + longitude + " Alt " + altitude + " " + date;
						break;
					}
					case GPS_FORMAT5: {
						mLayout5.setVisibility(View.VISIBLE);
						mLayout6.setVisibility(View.GONE);

						mTitle1.setText(getString(R.string.setting_gps_zone));
						mTitle2.setText(getString(R.string.setting_gps_easting));/* mgrs_easting */
						mTitle3.setText(getString(R.string.setting_gps_northing));/* mgrs_northing */
						mTitle4.setText(getString(R.string.setting_gps_altitude));
						mTitle5.setText(getString(R.string.setting_gps_date));

						mValue1.setText(mgrsz);
						mValue2.setText(mgrse);
						mValue3.setText(mgrsn);
						mValue4.setText(altitude);
						mValue5.setText(date);

						mMessage = waypointname + " Zone " + mgrsz + " Easting " + mgrse + " Northing " + mgrsn + " Alt " + altitude + " " + date;
						break;
					}
					case GPS_FORMAT6: {
						mLayout5.setVisibility(View.VISIBLE);
						mLayout6.setVisibility(View.VISIBLE);

						mTitle1.setText(getString(R.string.setting_gps_zone));
						mTitle2.setText(getString(R.string.setting_gps_hemisphere));
						mTitle3.setText(getString(R.string.setting_gps_easting));
						mTitle4.setText(getString(R.string.setting_gps_northing));
						mTitle5.setText(getString(R.string.setting_gps_altitude));
						mTitle6.setText(getString(R.string.setting_gps_date));

						mValue1.setText(utmz);
						mValue2.setText(utmh);
						mValue3.setText(utme);
						mValue4.setText(utmn);
						mValue5.setText(altitude);
						mValue6.setText(date);

						mMessage = waypointname + " Zone " + utmz + " Hemisphere " + utmh + " Easting " + utme + " Northing " + utmn + " Alt " + altitude
								+ " " + date;
						break;
					}
					default:
						break;
				}
	
			}
		}
	}

	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		// The two GPS helper actions carry reply payloads; the other two close the screen.
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		// On API 33 and later the receiver is registered as not exported; earlier versions instead
		// require senders to hold Utility.LOCAL_BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(LocalReceiver, Apfilter, Utility.LOCAL_BROADCAST_PERMISSION, null);
		}
	}

	private void unregisterReceiver() {
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {

			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());

			// Payloads are handed to the handler rather than processed here, so all state changes
			// happen in handleMessage.
			Message msg = null;
			if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI")) {
				msg = m_Handler.obtainMessage(MSG_GPS_HELPER_INDI, inIntent.getParcelableExtra("Data"));
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI")) {
				msg = m_Handler.obtainMessage(MSG_GPS_HELPER_NOTI, inIntent.getParcelableExtra("Data"));
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			} else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}

			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Message codes: SET sends the request, NOTI carries a notification reply and INDI carries a
	 * fix.
	 */
	static final int MSG_GPS_HELPER_SET = 1;
	static final int MSG_GPS_HELPER_NOTI = 2;
	static final int MSG_GPS_HELPER_INDI = 3;

	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished activity
	 * reachable.
	 */
	private InnerHandler m_Handler = new InnerHandler(this);

	public void sendHandleMessge(int inWhat) {
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null) {
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Dismisses any dialog held in m_ProgressDialog before showing the notice.
	 */
	private void showResultNotiMsg(String title) {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		CLogHelper.logd(TAG, "[showResultNotiMsg]");
		CNotiDialog mCNotiDialog = new CNotiDialog(this, title, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Reopens send and refresh and reports RESULT_OK to the caller whenever a notice
				// closes.
				isSendButtonClick = false;
				isRefreshButtonClick = false;

				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				setResult(RESULT_OK);
			}
		});
		mCNotiDialog.show();
	}

	/**
	 * Created by a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity.
	 */
	static class InnerHandler extends Handler {
		WeakReference<CSettingsGPSLocation> m_HandlerObj;

		InnerHandler(CSettingsGPSLocation handlerobj) {
			m_HandlerObj = new WeakReference<CSettingsGPSLocation>(handlerobj);
		}

		@Override
		public void handleMessage(Message msg) {

			CSettingsGPSLocation handlerobj = m_HandlerObj.get();

			if (msg != null) {
				switch (msg.what) {
				case MSG_GPS_HELPER_SET: {
					// Asks the comm layer for a fix, passing 60 as the maximum response time.
					int mMaxRespTime = 60;
					CAppMain.getCommRill().ap_gps_gpshelper_set(mMaxRespTime);
					// The cache and refreshed flag are cleared when the request is actually sent,
					// so the old fix cannot be re-rendered or sent while the new request is
					// pending.
					handlerobj.mRefreshed = false;
					handlerobj.mGpshelper_indi = null;
					break;
				}

				case MSG_GPS_HELPER_NOTI: {
					DT_ap_09_gps_0F_gpshelper_in_03_noti inData = (DT_ap_09_gps_0F_gpshelper_in_03_noti) msg.obj;
					// Only a CME return is acted on: the spinner is closed and the error text
					// shown. Other returns just reopen refresh and leave the spinner up until a
					// fix arrives or the user cancels.
					switch (inData.getValueOfReturn()) {
					case CME: {
						handlerobj.mRefreshed = false;
						handlerobj.showProgressDialog(false);
						String error = CAppMain.getCommRill().getCmeString(inData.getCmeError());
						handlerobj.showResultNotiMsg(error);
						break;
					}
					default:
						break;
					}
					handlerobj.isRefreshButtonClick = false;
					break;
				}

				case MSG_GPS_HELPER_INDI: {

					// The spinner closes for every fix, even one that is then ignored because the
					// user cancelled.
					handlerobj.showProgressDialog(false);
					if (!handlerobj.mUserCanceled) {
						DT_ap_09_gps_0F_gpshelper_in_01_indi inData = (DT_ap_09_gps_0F_gpshelper_in_01_indi) msg.obj;
						// Status 1 is not cached. Any other status is stored and shown, and only
						// status 0 marks the screen refreshed.
						if (inData.getStatus() != 1) {
							handlerobj.mGpshelper_indi = inData;
							handlerobj.setData(inData);
							handlerobj.mRefreshed = inData.getStatus() == 0;
						}
					}
					// Reopens refresh whether the fix was used or dropped.
					handlerobj.isRefreshButtonClick = false;
					break;
				}
				default:
					break;
				}
			}
		}
	}
}
