/*
 * Runs the screen that creates one new contact, stored either in the phone database or on the SIM,
 * with an optional cropped photo. onCreate reads the requested number and location from the
 * intent, picks the location, builds the number, email and address row controls and registers for
 * local broadcasts. A save click goes through checkInputData to saveCheck. Phone contacts are
 * inserted when handler message 11 arrives. SIM contacts are first sent to the device through
 * CommRill, and the insert runs only when the ACTION_ME_WRITE_PB_ broadcast reports success as
 * message 5. m_Location and m_PicBitmap are static, so their values are shared by every instance
 * of this screen.
 */
package kr.co.eltador.satphone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.app.custom.CustomMenu;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.dto.CContactsDTO;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.FileUtils;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CNewPage extends CActivity {

	private static final String TAG = "CNewPage";
	private static final int NOTI_TIME = 2000;
	/**
	 * Counts the five entries that isChangedData checks: photo, names, numbers, email and address.
	 */
	private static final int N_DATA_ENTRY_CNT = 5;

	/**
	 * Written only by setLocation. Because it is static, a refused switch to SIM leaves the value
	 * from any earlier instance in place.
	 */
	private static int m_Location = 0;

	/**
	 * Same order as the options that openPictureIDmenu lists, whose dismiss handler switches on
	 * the literal indexes 0, 1 and 2.
	 */
	private static final int MENU_TAKE_PHOTO = 0;
	private static final int MENU_SELECT_ALBUM = 1;
	private static final int MENU_REMOVE_PHOTO = 2;

	/**
	 * Also used as menu item ids in onOptionsItemSelected.
	 */
	private static final int LOCATION_PHONE = 0;
	private static final int LOCATION_SIM = 1;

	/**
	 * Request codes that onActivityResult switches on.
	 */
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;
	/**
	 * Target file for the camera capture and for the crop output; doTakePhoto or the album branch
	 * sets it before the result comes back.
	 */
	private Uri m_ImageCaptureUri;

	private String m_ExtraNumber;
	private String m_ExtraPosition;

	private CDeviceSyncContactNames m_DSCNames;
	private ImageView m_PhotoImageView;
	private LinearLayout m_AddContact;
	private LinearLayout m_AddContact_email;
	private LinearLayout m_AddContact_address;
	private CContactsNumberControl m_CContactsNumberControl;
	private CContactsNumberControl m_CContactsNumberControl_email;
	private CContactsNumberControl m_CContactsNumberControl_address;

	private LinearLayout m_ContactPhone;
	private TextView m_SimIndex = null;
	private CEditText m_SimName = null;
	private CEditText m_SimNumber = null;
	private LinearLayout m_ContactSim;
	private CContactsDBAdapter m_CContactsDBAdapter = null;

	/**
	 * A non-null value means a photo is chosen. isChangedPhoto, openPictureIDmenu and
	 * saveContact_sync test it; releaseResource and doRemovePhoto recycle it.
	 */
	private static Bitmap m_PicBitmap = null;
	private CProgress m_ProgressDialog = null;

	/**
	 * Blocks repeated saves. It is set on click and cleared only when a notice from
	 * makeResultNotitMsg is dismissed.
	 */
	private boolean isSaveBtnClick = false;
	private Button btnSave = null;
	private Button m_btnSaveInit = null;
	/**
	 * Maps checkInputData codes to actions. Code 1 saves, code 2 shows its own notice, and every
	 * other code shows the check-number notice. For example, a SIM contact with an empty name
	 * returns 3, which falls to default.
	 */
	private View.OnClickListener m_btnSaveOrInit = new View.OnClickListener() {
		public void onClick(View v) {
			if (isSaveBtnClick == false) {
				isSaveBtnClick = true;
				switch (checkInputData()) {
				case -2:
				case -1:
				case 0:
					makeResultNotitMsg(getString(R.string.CT_TOAST_CHECK_NUMBER), NOTI_TIME, false, false);
					break;
				case 1:
					// No notice is shown on this path, so the button stays blocked until the save
					// finishes or fails with a notice.
					saveCheck();
					break;
				case 2:
					makeResultNotitMsg(getString(R.string.Setting_GPS_Location_please_phone_number), NOTI_TIME, false, false);
					break;
				default:
					makeResultNotitMsg(getString(R.string.CT_TOAST_CHECK_NUMBER), NOTI_TIME, false, false);
					break;
				}
			}
		}
	};

	/**
	 * Turns local broadcasts into handler messages. The app-finish action closes the screen at
	 * once.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction8 = " + intent.getAction());

			Message msg = null;

			if ("_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals(intent.getAction())) {
				// The handler has no case for message 0, so a connect event is ignored.
				msg = m_Handler.obtainMessage(0);
			} else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(1);
			} else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			} else if ("_kr.co.eltador.app.ACTION_ME_WRITE_PB_".equals(intent.getAction())) {
				// The int extra is used as an ordinal into values(). A missing extra gives 0,
				// which selects the first constant.
				CmdSendInfo.Index_mother mother = CmdSendInfo.Index_mother.values()[intent.getIntExtra("Mother", 0)];
				// Write results meant for other screens are ignored.
				if (mother != CmdSendInfo.Index_mother.Contact_Main) {
					return;
				}

				DT_Common data = intent.getParcelableExtra("Data");
				msg = m_Handler.obtainMessage(5, data);
			}

			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Message 1 closes the screen after a disconnect. Message 5 carries the device's SIM write
	 * result. Message 11 continues a phone save. Message 12 ends any save. Message 60 finishes the
	 * screen.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
				switch (msg.what) {
				case 1:
					if (m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}
					try {
						InputMethodManager imm = (InputMethodManager) CNewPage.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						// getCurrentFocus may return null here; the resulting exception is caught,
						// and finish still runs.
						imm.hideSoftInputFromWindow(CNewPage.this.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						CLogHelper.loge(TAG, "onPause Exception : [" + e.getMessage() + "]");
					}
					finish();
					break;
				case 5:
					DT_Common ret = (DT_Common) msg.obj;

					// Only a True response stores the contact in the local database as well.
					if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
						saveContact_sync();
					} else {
						makeResultNotitMsg(getString(R.string.SAVE_FAIL), NOTI_TIME, false, false);
					}
					break;
				case 11:
					// For SIM contacts this message does nothing, because saving continues on
					// message 5 instead.
					if (getLocation() == LOCATION_PHONE) {
						saveContact_sync();
					}
					break;
				case 12:
					if (m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}

					// Both flags are true, so dismissing this notice sets RESULT_OK and finishes.
					makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_SAVED), NOTI_TIME, true, true);
					break;
				case 60:
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Order matters here. The database is opened first, the SIM views are found before setLocation
	 * uses them, and the row controls are built before setDefaultNumberInfo fills them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_new);

		CLogHelper.logd(TAG, "onCreate()");
		CDevice.showKeypad(this);
		isSaveBtnClick = false;
		m_CContactsDBAdapter = new CContactsDBAdapter(this);
		if (m_CContactsDBAdapter != null) {
			try {
				// If open throws, resources are released and the screen finishes before any view
				// is set up.
				m_CContactsDBAdapter.open();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "CContactsDBAdapter Exception");
				releaseResource();
				finish();
				return;
			}
		}

		if (getIntent() != null) {
			m_ExtraNumber = getIntent().getStringExtra("__req_number");
			CLogHelper.logd(TAG, "m_ExtraNumber : " + m_ExtraNumber);
			m_ExtraPosition = getIntent().getStringExtra("__location");
			CLogHelper.logd(TAG, "m_ExtraPosition : " + m_ExtraPosition);
		}

		m_PhotoImageView = (ImageView) findViewById(R.id.new_img_photo_thumbnail);

		btnSave = (Button) findViewById(R.id.new_btn_save);
		m_btnSaveInit = (Button) findViewById(R.id.new_btn_save_intitle);
		btnSave.setOnClickListener(m_btnSaveOrInit);
		m_btnSaveInit.setOnClickListener(m_btnSaveOrInit);

		m_DSCNames = (CDeviceSyncContactNames) findViewById(R.id.new_people_info_layout_names);
		m_DSCNames.setInitDataCompleate();

		m_SimIndex = (TextView) findViewById(R.id.new_btn_sim_index);

		m_SimName = (CEditText) findViewById(R.id.new_btn_sim_name);
		m_SimName.addTextChangedListener(new CTextWatcher(this, m_SimName, true));

		m_SimNumber = (CEditText) findViewById(R.id.new_btn_sim_number);
		m_SimNumber.addTextChangedListener(new CTextWatcher(this, m_SimNumber, 20));

		m_ContactSim = (LinearLayout) findViewById(R.id.new_number_layout);

		m_ContactPhone = (LinearLayout) findViewById(R.id.new_edit_area_layout);

		// The value "Phone" selects the phone; any other non-empty value asks for the SIM. A
		// missing or empty value selects the phone.
		if (m_ExtraPosition != null && m_ExtraPosition.length() > 0) {
			if (m_ExtraPosition.equals("Phone")) {
				setLocation(LOCATION_PHONE);
			} else {
				setLocation(LOCATION_SIM);
			}
		} else {
			setLocation(LOCATION_PHONE);
		}

		m_AddContact = (LinearLayout) findViewById(R.id.new_number_info_layout);
		m_CContactsNumberControl = new CContactsNumberControl(this, m_AddContact, 0, 0, getString(R.string.CT_HEADER_NUMBER));

		m_AddContact_email = (LinearLayout) findViewById(R.id.new_email_info_layout);
		m_CContactsNumberControl_email = new CContactsNumberControl(this, m_AddContact_email, 0, 1, getString(R.string.CT_HEADER_EMAIL));

		m_AddContact_address = (LinearLayout) findViewById(R.id.new_address_info_layout);
		m_CContactsNumberControl_address = new CContactsNumberControl(this, m_AddContact_address, 0, 2,
				getString(R.string.CT_HEADER_ADDRESS));

		// Uses getLocation rather than the requested value, because setLocation may have refused
		// the SIM.
		setDefaultNumberInfo(getLocation());

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
		filter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_");
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);

		SetExitAfterDisconnect();
	}

	@Override
	protected void onPause() {
		try {
			InputMethodManager imm = (InputMethodManager) CNewPage.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Throws when nothing has focus; the catch keeps super.onPause from being skipped.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			CLogHelper.loge(TAG, "onPause Exception : [" + e.getMessage() + "]");
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// An IllegalArgumentException here is only logged, so releaseResource still runs.
			unregisterReceiver(m_BroadcastReceiver);
		} catch (IllegalArgumentException e) {
			CLogHelper.loge(TAG, "unregisterReceiver Exception : [" + e.getMessage() + "]");
		}
		releaseResource();
		super.onDestroy();
	}

	/**
	 * Each field is nulled after release. A second call, such as from confirmCancel and then
	 * onDestroy, does nothing.
	 */
	protected void releaseResource() {
		if (m_PicBitmap != null) {
			m_PicBitmap.recycle();
			m_PicBitmap = null;
		}

		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		if (m_DSCNames != null) {
			m_DSCNames.clear();
			m_DSCNames = null;
		}
		if (m_CContactsNumberControl != null) {
			m_CContactsNumberControl.clear();
			m_CContactsNumberControl = null;
		}
		if (m_CContactsNumberControl_email != null) {
			m_CContactsNumberControl_email.clear();
			m_CContactsNumberControl_email = null;
		}
		if (m_CContactsNumberControl_address != null) {
			m_CContactsNumberControl_address.clear();
			m_CContactsNumberControl_address = null;
		}

		if (m_CContactsDBAdapter != null) {
			try {
				m_CContactsDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
			}
			m_CContactsDBAdapter = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		CLogHelper.logd(TAG, "onCreateOptionsMenu : menu = " + menu);
		// Adds no items, so the handler below only runs for items added elsewhere with ids 0 or 1.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The item id is used directly as the location code.
		case LOCATION_PHONE:
			setLocation(item.getItemId());
			return true;
		case LOCATION_SIM:
			setLocation(item.getItemId());
			return true;
		}
		return false;
	}

	public void onBackPressed() {
		// Unlike the cancel buttons, the back key always asks for confirmation, even when nothing
		// was entered.
		if (CustomMenu.cancel() == false) {
			confirmCancel();
		}
	}

	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.title_area:
		case R.id.new_title_back:
		case R.id.new_btn_cancel_intitle:
		case R.id.new_btn_cancel:
			// Only a return of 1, meaning something was entered, asks for confirmation. Values 0,
			// -2 and 2 close the screen at once.
			if (isChangedData() == 1) {
				confirmCancel();
			} else {
				finish();
			}
			break;

		case R.id.new_img_photo_thumbnail:
			openPictureIDmenu(getString(R.string.CT_SELECT_PHOTO));
			break;

		default:
			break;
		}
	}

	/**
	 * Every notice re-enables the save button when dismissed. needFinish also returns RESULT_OK
	 * and closes the screen.
	 */
	private void makeResultNotitMsg(CharSequence msg, int time, final boolean needFinish, boolean isSuccess) {
		CNotiDialog m_AlertDialog = new CNotiDialog(this, msg.toString(), time, isSuccess);
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
				isSaveBtnClick = false;
				if (needFinish) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		m_AlertDialog.show();
	}

	/**
	 * For the phone location this returns isChangedData. For SIM the first empty field decides: 5
	 * for the index, 3 for the name, 2 for the number, and 1 when all three hold text.
	 */
	private int checkInputData() {
		int ret = 0;

		// For phone contacts, the isChangedData codes pass through. For example, a chosen photo
		// gives 1 and the contact is saved.
		if (getLocation() == LOCATION_PHONE) {
			ret = isChangedData();
		} else {
			String strSimIndex = m_SimIndex.getText().toString();
			if (strSimIndex == null || strSimIndex.length() <= 0) {
				return 5;
			}

			String strSimName = m_SimName.getText().toString();
			if (strSimName == null || strSimName.length() <= 0) {
				return 3;
			}

			String strSimNumber = m_SimNumber.getText().toString();
			if (strSimNumber == null || strSimNumber.length() <= 0) {
				return 2;
			}

			ret = 1;
		}
		return ret;
	}

	public void doCropPhoto(Uri mIn) {

		// The crop result overwrites the input image.
		doCropPhoto(mIn, mIn);
	}

	/**
	 * Asks for a square max_size by max_size crop. return-data is set, so the result may come back
	 * as a uri or as a data bitmap extra; the crop branch of onActivityResult handles both.
	 */
	public void doCropPhoto(Uri mIn, Uri mOut) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mIn, "image/*");

		int max_size = Utility.getMaxContactPhotoSize(getApplicationContext());

		CLogHelper.logd(TAG, "openCrop max_size " + max_size);
		intent.putExtra("outputX", max_size);
		intent.putExtra("outputY", max_size);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mOut);
		// Lets the crop app write to mOut.
		FileUtils.grantUriPermission(getApplicationContext(), mOut, intent);
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		CLogHelper.logd(TAG, "- requestCode=" + requestCode + ", resultCode=" + resultCode);
		// A cancelled camera, gallery or crop step changes nothing.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// Crops the captured file in place, using the uri that doTakePhoto stored.
			doCropPhoto(m_ImageCaptureUri);
			break;
		case PICK_FROM_ALBUM:
			// Google Photos uris are refused with a notice, and the break skips the crop.
			if (FileUtils.isGooglePhotosUri(data.getData())) {
	            makeResultNotitMsg("Select a Photo in Gallery", NOTI_TIME, false, false);
				break;
			} else{
				String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				// API 30 and up writes the temporary file to the app's own pictures folder; older
				// levels use the external storage root.
				if (Build.VERSION.SDK_INT >= 30) {
					m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));
				}
				else {
					m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(Environment.getExternalStorageDirectory(), url));
				}
				if (Build.VERSION.SDK_INT >= 30) {
					// On API 30 and up, the picked image is copied to a local file and cropped
					// from there. If the copy returns null, no crop is started.
					Uri out = FileUtils.SaveImageToLocalFile(getApplicationContext(), data.getData());
					if(out!=null){
						doCropPhoto(out, m_ImageCaptureUri);
					}
				}else{
					doCropPhoto(data.getData(), m_ImageCaptureUri);
				}
				// This break keeps the album branch from falling into the crop branch.
				break;
			}
		case CROP_FROM_CAMERA:
			Bitmap photo = null;
			Bundle extras = data.getExtras();
			CLogHelper.logd(TAG, "onActivityResult extras : [" + extras + "]");
			Uri m_out = data.getData();
			// The data uri is preferred; the data bitmap extra is used only when no uri came back.
			// If neither exists, the photo stays as it was.
			if (m_out != null) {
				photo = CBitmap.getUriToBitmap(this, m_out);

				m_PicBitmap = photo;
				m_PhotoImageView.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
			} else if (null != extras) {
				photo = extras.getParcelable("data");

				m_PicBitmap = photo;
				m_PhotoImageView.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
			}

			//Release original selected photo file.
			if (m_out != null) {
				File fOriginal;
				// On API 24 and up the uri is a content uri, so its file path is resolved through
				// FileUtils instead of being read from the uri.
				if (Build.VERSION.SDK_INT >= 24)
					fOriginal = new File(FileUtils.getPathFromContentUri(getApplicationContext(), m_out));
				else
					fOriginal = new File(m_out.getPath());

				if (fOriginal.exists()) {
					fOriginal.delete();
				}
			}

			// On API 30 and up, FileUtils.DeleteLocalFile runs; this is the same level at which
			// the album branch made a local copy.
			if (Build.VERSION.SDK_INT >= 30) {
				FileUtils.DeleteLocalFile(getApplicationContext());
			}

			break;
		}
	}

	/**
	 * Writes the photo as JPEG at quality 70. The file name is "/sap" plus the current
	 * milliseconds plus ".jpg" under FileUtils.contactPhotoPath, so 12345 ms gives
	 * ".../sap12345.jpg". Returns null if the folder can't be made or if compressing, writing or
	 * closing fails.
	 */
	private String saveBitmapImage(Bitmap photo, String accountName) {

		String picturePath;

		picturePath = new StringBuilder(String.valueOf(FileUtils.contactPhotoPath)).append("/sap").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();

		if (!FileUtils.createPhotoFolder())
			return null;

		File copyFile = new File(picturePath);
		OutputStream out = null;
		try {
			copyFile.createNewFile();
			out = new FileOutputStream(copyFile);
			int quality = 70;

			if (!photo.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				picturePath = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			picturePath = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					picturePath = null;
				}
			}
		}
		return picturePath;
	}

	private void openPictureIDmenu(String mTitle) {

		CSelectDialog Dialog = null;
		// The remove option, index 2, is offered only when a photo is set.
		if (m_PicBitmap != null) {
			Dialog = new CSelectDialog(this, mTitle, new String[] { getString(R.string.CT_TAKE_PHOTO), getString(R.string.CT_SELECT_ALBUM), getString(R.string.CT_REMOVE_PHOTO) });
		} else {
			Dialog = new CSelectDialog(this, mTitle, new String[] { getString(R.string.CT_TAKE_PHOTO), getString(R.string.CT_SELECT_ALBUM) });
		}
		Dialog.show();

		Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
				int select = ((CSelectDialog) arg0).getSelect();

				// Any other selection, such as closing the dialog, does nothing.
				switch (select) {
				case 0:
					doTakePhoto();
					break;
				case 1:
					doSelectAlbum();
					break;
				case 2:
					doRemovePhoto();
					break;
				}
			}
		});
	}

	private void doTakePhoto() {

		Intent intent = new Intent();
		intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named "tmp_" plus the current milliseconds plus ".jpg". Its uri is kept in
		// m_ImageCaptureUri so the PICK_FROM_CAMERA result can crop it.
		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		if (Build.VERSION.SDK_INT >= 30) {
			m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));
		}
		else {
			m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(Environment.getExternalStorageDirectory(), url));
		}
		// Lets the camera app write to the target uri.
		FileUtils.grantUriPermission(getApplicationContext(), m_ImageCaptureUri, intent);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, m_ImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * The picked image comes back as PICK_FROM_ALBUM and is then cropped.
	 */
	private void doSelectAlbum() {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	private void doRemovePhoto() {
		CDailogChooseType deleteDialog = new CDailogChooseType(this, getResources().getString(R.string.ct_remove_photo_confirm_title), getString(R.string.ct_remove_photo_confirm_msg),
				getString(R.string.CONFIRM), false, 1);
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				int select = ((CDailogChooseType) dialog).getSelect();
				CLogHelper.logd(TAG, "onDismiss() select = " + select);
				// Only selection 1 removes the photo. Recycling and nulling the bitmap makes
				// isChangedPhoto return -1 and hides the remove option.
				if (select == 1) {
					m_PhotoImageView.setImageResource(R.drawable.btn_edit_photo_xml);
					if (m_PicBitmap != null) {
						m_PicBitmap.recycle();
						m_PicBitmap = null;
					}
					makeResultNotitMsg(getString(R.string.ct_remove_photo_msg), NOTI_TIME, false, true);
				}
			}
		});
	}

	// Returns 1 when any entry changed, 2 when the number list check fails,
	// -2 when every entry is empty, otherwise 0.
	private int isChangedData() {

		int[] isChangedEntry = new int[N_DATA_ENTRY_CNT];
		int resultFlagEmpty = 0;
		int resultFlagDel = 0;
		int resultFlagNoEmpty = 0;
		int k = 0;

		// A result of 2 from the number rows is returned before any other entry is checked.
		k = m_CContactsNumberControl.CheckContactList();
		CLogHelper.logd(TAG, "- isChangedData: number(data) = " + k);
		if (k == 2) {
			return k;
		}

		isChangedEntry[0] = isChangedPhoto();
		CLogHelper.logd(TAG, "- isChangedEntry[0] = " + isChangedEntry[0]);
		// Each entry returns 1 as soon as it reports a change, so the later entries are not asked.
		if (isChangedEntry[0] == 1) {
			return 1;
		}

		isChangedEntry[1] = m_DSCNames.isChangedData();
		CLogHelper.logd(TAG, "- isChangedEntry[1] = " + isChangedEntry[1]);
		if (isChangedEntry[1] == 1) {
			return 1;
		}

		isChangedEntry[2] = m_CContactsNumberControl.isChangedData();
		CLogHelper.logd(TAG, "- isChangedEntry[2] = " + isChangedEntry[2]);
		if (isChangedEntry[2] == 1) {
			return 1;
		}

		isChangedEntry[3] = m_CContactsNumberControl_email.isChangedData();
		CLogHelper.logd(TAG, "- isChangedEntry[3] = " + isChangedEntry[3]);
		if (isChangedEntry[3] == 1) {
			return 1;
		}

		isChangedEntry[4] = m_CContactsNumberControl_address.isChangedData();
		CLogHelper.logd(TAG, "- isChangedEntry[4] = " + isChangedEntry[4]);
		if (isChangedEntry[4] == 1) {
			return 1;
		}

		// By this point no entry holds 1, so the loop only counts -2 and -1 results.
		for (int i = 0; i < N_DATA_ENTRY_CNT; i++) {
			switch (isChangedEntry[i]) {
			case -2:
				resultFlagDel++;
				break;
			case -1:
				resultFlagEmpty++;
				break;
			case 1:
				return 1;
			default:
				break;
			}
		}

		// If all five report -1 or -2, the result is -2. If the photo gives -1 and the names give
		// 0, the counts sum to 4; neither equality holds, and 1 is returned.
		if (resultFlagEmpty + resultFlagDel == N_DATA_ENTRY_CNT) {
			return -2;
		} else if (resultFlagEmpty + resultFlagDel + resultFlagNoEmpty == N_DATA_ENTRY_CNT) {
			return 0;
		} else {
			return 1;
		}
	}

	private int isChangedPhoto() {

		// The photo counts as entered whenever a bitmap is held; -1 means no photo.
		if (m_PicBitmap == null)
			return -1;
		else
			return 1;
	}

	private void confirmCancel() {
		CDailogChooseType deleteDialog = new CDailogChooseType(this, getResources().getString(R.string.ct_saved_cancel_confirm_title), getString(R.string.ct_saved_cancel_confirm_msg),
				getString(R.string.CONFIRM), false, 1);
		deleteDialog.show();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				int select = ((CDailogChooseType) dialog).getSelect();
				CLogHelper.logd(TAG, "onDismiss() select = " + select);
				// Only selection 1 discards the input; any other choice keeps the screen open.
				if (select == 1) {
					releaseResource();
					finish();
				}
			}
		});
	}

	private void saveCheck() {
		CLogHelper.logd(TAG, "saveCheck()");
		if (m_Handler == null)
			return;

		// The message is obtained first, so a SIM write is never sent when no message can be
		// queued.
		Message msg = m_Handler.obtainMessage(11);
		if (msg == null)
			return;

		// SIM contacts are written to the device; saving continues when the write result arrives
		if (getLocation() == LOCATION_SIM) {
			String index = m_SimIndex.getText().toString();
			// The index text was set by getEmptySIMIndex, and checkInputData has already refused
			// an empty one.
			int simIdx = Integer.parseInt(index);
			CLogHelper.logd(TAG, "Try SetMeWritePB() simIdx = " + simIdx);
			if (CAppMain.getCommRill().SetMeWritePB(simIdx, m_SimNumber.getText().toString(), m_SimName.getText().toString(), CmdSendInfo.Index_mother.Contact_Main) == false) {
				// A refused write shows a notice and returns, so message 11 is not sent.
				makeResultNotitMsg(getString(R.string.SAVE_FAIL), NOTI_TIME, false, false);
				return;
			}
		}

		// For SIM contacts, the handler ignores message 11; the insert waits for message 5.
		m_Handler.sendMessage(msg);
	}

	/**
	 * Runs on the handler thread for phone contacts, and after a successful device write for SIM
	 * contacts. When a photo exists, it is first saved as a JPEG file. The row data and bitmap are
	 * then inserted, and the returned id travels in arg1 of message 12, which shows the saved
	 * notice and finishes.
	 */
	private void saveContact_sync() {
		CLogHelper.logd(TAG, "saveContact()");
		CContactsDTO mDTO = new CContactsDTO();

		mDTO.setLocation(getLocation());
		mDTO.setSimIndex(-1);

		if (m_PicBitmap != null) {
			String sPID = saveBitmapImage(m_PicBitmap, "test");
			if (sPID != null && sPID.length() > 0) {
				mDTO.setPictureID(sPID);
			}
		}
		int NumTotal = m_CContactsNumberControl.getChildCount();
		CLogHelper.logd(TAG, "m_AddContact.getChildCount() --- NumTotal : " + NumTotal);

		int id = m_CContactsDBAdapter.insertContact_sync(getApplicationContext(), m_DSCNames.getNames(), m_PicBitmap, m_CContactsNumberControl.getDatas(), m_CContactsNumberControl_email
				.getDatas(), m_CContactsNumberControl_address.getDatas());

		Message msg = m_Handler.obtainMessage(12);
		msg.arg1 = id;
		if (msg != null) {
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * For the phone, each control is cleared and given one default row. The number row is labelled
	 * SAT and prefilled with the requested number if one was given; the email and address rows are
	 * labelled Home. For the SIM, the number rows are only cleared, and the requested number goes
	 * into the SIM number field.
	 */
	private void setDefaultNumberInfo(int location) {

		int state = 0;
		String rawid = null;

		if (location == LOCATION_PHONE) {
			if (m_CContactsNumberControl != null) {
				m_CContactsNumberControl.DelAllContact();
				m_CContactsNumberControl.SetLocation(LOCATION_PHONE);

				if (m_ExtraNumber != null && m_ExtraNumber.length() > 0) {
					m_CContactsNumberControl.AddContact(getString(R.string.CT_SAT), 0, state, rawid, m_ExtraNumber, 0);
				} else {
					m_CContactsNumberControl.AddContact(getString(R.string.CT_SAT), 0, state, rawid, 0);
				}
			}

			if (m_CContactsNumberControl_email != null) {
				m_CContactsNumberControl_email.DelAllContact();
				m_CContactsNumberControl_email.SetLocation(LOCATION_PHONE);
				m_CContactsNumberControl_email.AddContact(getString(R.string.CT_HOME), 0, state, rawid, 1);
			}

			if (m_CContactsNumberControl_address != null) {
				m_CContactsNumberControl_address.DelAllContact();
				m_CContactsNumberControl_address.SetLocation(LOCATION_PHONE);
				m_CContactsNumberControl_address.AddContact(getString(R.string.CT_HOME), 0, state, rawid, 1);
			}
		} else {
			if (m_CContactsNumberControl != null) {
				m_CContactsNumberControl.DelAllContact();
				m_CContactsNumberControl.SetLocation(LOCATION_SIM);
			}

			if (m_ExtraNumber != null && m_ExtraNumber.length() > 0) {
				m_SimNumber.setText(m_ExtraNumber);
			}
		}
	}

	/**
	 * Shows either the phone edit area or the SIM area, never both.
	 */
	private void changeVisibilityByLocation(int _mLocation) {
		if (_mLocation == LOCATION_PHONE) {
			if (m_ContactPhone != null) {
				m_ContactPhone.setVisibility(View.VISIBLE);
			}
			if (m_ContactSim != null) {
				m_ContactSim.setVisibility(View.GONE);
			}
		} else {
			if (m_ContactPhone != null) {
				m_ContactPhone.setVisibility(View.GONE);
			}
			if (m_ContactSim != null) {
				m_ContactSim.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up a free SIM slot only after the SIM copy is marked complete. An index of -1 shows a
	 * database error and 0 shows that the SIM is full; both return false. Any other index is shown
	 * in the index field and returns true. When the copy is not complete, a one-button dialog is
	 * shown and false is returned.
	 */
	private boolean getEmptySIMIndex() {
		boolean ret = false;
		CLogHelper.logd(TAG, "getEmptySIMIndex : SIM Ready = " + CAppMain.SIM_COPY_COMPLETE);
		if (CAppMain.SIM_COPY_COMPLETE)
		{
			int index = m_CContactsDBAdapter.getEmptySIMIndexByCursor();
			CLogHelper.logd(TAG, "getEmptySIMIndex : index = " + index);
			switch (index) {
			case -1:
				makeResultNotitMsg(getString(R.string.CT_DB_ACCESS_ERROR), NOTI_TIME, false, false);
				break;
			case 0:
				makeResultNotitMsg(getString(R.string.CT_NEW_SIM_FULL), NOTI_TIME, false, false);
				break;
			default:
				m_SimIndex.setText(Integer.toString(index));
				ret = true;
				break;
			}
		} else {
			CDailogChooseType mDialogOneBtnNoTile = new CDailogChooseType(this, null, getString(R.string.CT_NOT_COPY_FROM_SIM), getString(R.string.MSG_POSITIVE_TXT), false, 4);
			mDialogOneBtnNoTile.show();
		}

		return ret;
	}

	private void setLocation(int mLocation) {
		CLogHelper.logd(TAG, "setLocation : Location = " + mLocation);
		// The phone is always accepted. The SIM is accepted only when a free slot was found;
		// otherwise the visible area and m_Location stay as they were.
		if (mLocation != LOCATION_SIM || getEmptySIMIndex()) {
			changeVisibilityByLocation(mLocation);
			m_Location = mLocation;
		}
	}

	private int getLocation() {
		// Reads the static field, so its value can come from an earlier instance when the SIM was
		// refused.
		return m_Location;
	}
}
