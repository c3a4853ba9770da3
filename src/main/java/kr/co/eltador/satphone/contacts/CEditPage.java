/*
 * Edits one stored contact, chosen by the raw id passed in the intent, by loading its photo,
 * names, phone numbers, emails and addresses into editable controls. loadContact_sync fills those
 * controls from CContactsDBAdapter and CDeviceSyncContacts. The save buttons run checkInputData
 * and isChangedData to decide whether to finish unchanged, delete the contact, warn, or save.
 * Saving goes through m_Handler: message 11 calls saveContact_sync, which writes every section
 * through updateContact_sync and posts message 12 to show a confirmation and finish. Camera and
 * gallery picks are passed to a crop activity, and its result sets the bitmap and flags that
 * saveContact_sync turns into a photo operation.
 */
package kr.co.eltador.satphone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.app.custom.CustomMenu;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.settings.CSettingsSATPreference;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.FileUtils;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CEditPage extends CActivity {

    
	private static final String TAG 		= "CEditPage";
    private static final int	IMAGEBUTTON_PHONE	= 0;
    
    /**
     * Display time handed to CNotiDialog by doRemovePhoto when the user confirms that the photo
     * should be removed.
     */
    private static final int NOTI_TIME = 2000;
    /**
     * Request codes matched in onActivityResult. A camera result is sent to the crop activity, an
     * album result is copied or sent straight to the crop activity, and the crop result supplies
     * the new bitmap.
     */
    private static final int PICK_FROM_CAMERA 	 = 0;	// 이미지를 촬영으로 부터 얻어 오는 경우
	private static final int PICK_FROM_ALBUM 	 = 1;	// 이미지를 앨범으로 부터 얻어 오는경우
	private static final int CROP_FROM_CAMERA 	 = 2;
    
    private static final int N_DATA_ENTRY_CNT	= 5;	// 수정 가능한 data entry 수 (사진, 이름, 전화번호, 이메일, 주소)
    

    private LinearLayout m_AddContact;
    private LinearLayout m_AddContact_email;
    private LinearLayout m_AddContact_address;
    
    /**
     * One control per section: numbers, emails and addresses. Each is built on its own layout and
     * filled row by row in loadContact_sync; isChangedData and saveContact_sync later read it
     * back.
     */
    private CContactsNumberControl m_CContactsNumberControl;
    private CContactsNumberControl m_CContactsNumberControl_email;
    private CContactsNumberControl m_CContactsNumberControl_address;

    /**
     * Value 0 selects the phone-contact editor and any other value selects the SIM fields.
     * loadContact_sync sets it to 0, and because it is static, every instance reads the same value
     * through getLocation.
     */
    private static int m_Location = 0;

    /**
     * Static, so it is shared by every instance. -1 means no contact; onCreate finishes for any
     * value of 0 or below, and releaseResource puts it back to -1.
     */
    private static int     m_RowID   = -1;
    /**
     * Optional number from the "__req_number" extra. loadContact_sync appends it as one more
     * number row, and a successful save finishes with result code 1 instead of RESULT_OK when it
     * is non-empty.
     */
    private static String  m_ExtraNumber = null;
    
    private Uri 	m_ImageCaptureUri;
    /**
     * Current photo, either decoded from the stored display photo or taken from the crop result;
     * null means only the placeholder is shown. It is static, and it is recycled on removal and in
     * releaseResource.
     */
    private static Bitmap  m_PicBitmap = null;
    private ImageView  	   m_PhotoImageView;
    /**
     * Stored photo id read in loadContact_sync; it stays null when the contact had no stored
     * photo, which decides between crud 1 and crud 2 or 3 when saving.
     */
    private String         m_OldPicID = null;
    /**
     * Set to true only after a crop result arrives and back to false when a photo removal is
     * confirmed; isChangedPhoto and saveContact_sync treat it as "a new bitmap was picked".
     */
    private boolean		   m_IsNewPicID = false;
    /**
     * Set to true when the user confirms removal and not cleared afterwards in this activity, so
     * saveContact_sync can send crud 3 while no bitmap is held.
     */
    private boolean		   m_IsPicRemoved = false;

    /**
     * SIM editor fields. In deleteCurrentContact_sync, the index text "1" or "2" chooses which
     * preference entry is emptied.
     */
    private TextView       m_SimIndex = null;
    private CEditText      m_SimName  = null;
    private CEditText      m_SimNumber = null;
    
    
    private Cursor 			m_RowCursor;
    private Cursor 			m_DataCursor;
    
    private CContactsDBAdapter m_CContactsDBAdapter = null;
    
    private CProgress      m_ProgressDialog = null;
    
    private LinearLayout   m_ContactSim;
    private LinearLayout   m_ContactPhone;
    private LinearLayout   titleLayout;
    
    private CSettingsSATPreference m_CSettingsSATPreference = null;
    
    /**
     * Blocks repeated taps on the save buttons; only the dismiss listener in makeResultNotitMsg
     * sets it back to false.
     */
    private boolean		isSaveBtnClick = false;
    /**
     * String form of m_RowID, used for the CDeviceSyncContacts photo and delete calls, which take
     * the id as text.
     */
    private String m_strRowID;
	private Button btnSave = null;
	private Button m_btnSaveInit = null;
	
    private CDeviceSyncContactNames m_DSCNames;
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.contact_edit);

        // A missing extra yields -1, which the check below rejects by finishing at once, so no
        // view or database setup runs.
        m_RowID = getIntent().getIntExtra("__contact_raw_id", -1);
        
        CLogHelper.logd(TAG, "onCreate() rowID = " + m_RowID);

        if (m_RowID <= 0)
        {
        	finish();	// Error
        }
        else
        {
        	m_strRowID = Integer.toString( m_RowID);
        	
            CLogHelper.logd(TAG, "onCreate() m_strRowID = " + m_strRowID);
            
        	titleLayout = (LinearLayout)findViewById(R.id.title_area);
        	// A tap on the title area behaves like the cancel and back buttons and asks for
        	// confirmation before leaving.
        	titleLayout.setOnClickListener( new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{
					confirmCancel();
				}
			});
            
            m_ExtraNumber = getIntent().getStringExtra("__req_number");

            CLogHelper.logd(TAG, "onCreate() m_ExtraNumber = " + m_ExtraNumber);
            
    		m_PhotoImageView = (ImageView)findViewById(R.id.edit_img_photo_thumbnail);
    		m_PhotoImageView.setImageResource(R.drawable.btn_edit_photo_xml);

    		m_DSCNames = (CDeviceSyncContactNames)findViewById(R.id.edit_people_info_layout_names);
            
            m_ContactSim = (LinearLayout)findViewById(R.id.edit_number_layout);
            m_ContactPhone = (LinearLayout)findViewById(R.id.edit_edit_area_layout);
            
            m_SimIndex = (TextView)findViewById(R.id.edit_btn_sim_index);
            m_SimName = (CEditText)findViewById(R.id.edit_btn_sim_name);
            
    		m_SimName.addTextChangedListener(new CTextWatcher(this, m_SimName, true));
            
            m_SimNumber = (CEditText)findViewById(R.id.edit_btn_sim_number);

            m_SimNumber.addTextChangedListener(new CTextWatcher(this, m_SimNumber, 20));
            
    		m_AddContact =(LinearLayout) findViewById(R.id.edit_number_info_layout);
    		// Each control gets its section header string and stays empty until loadContact_sync
    		// adds the stored rows.
    		m_CContactsNumberControl = new CContactsNumberControl(this, m_AddContact, 2, 0,getString(R.string.CT_HEADER_NUMBER));

    		m_AddContact_email =(LinearLayout) findViewById(R.id.edit_email_info_layout);
    		m_CContactsNumberControl_email = new CContactsNumberControl(this, m_AddContact_email, 2, 1,getString(R.string.CT_HEADER_EMAIL));
    		
    		m_AddContact_address =(LinearLayout) findViewById(R.id.edit_address_info_layout);
    		m_CContactsNumberControl_address = new CContactsNumberControl(this, m_AddContact_address, 2, 2,getString(R.string.CT_HEADER_ADDRESS));            
    		
    		btnSave = (Button)findViewById(R.id.edit_btn_save);
    		m_btnSaveInit = (Button)findViewById(R.id.edit_btn_save_intitle);
    		// The bottom save button and the title save button share one listener, so both go
    		// through the same checkInputData decision and the same double-tap guard.
    		btnSave.setOnClickListener(m_btnSaveOrInit);
    		m_btnSaveInit.setOnClickListener(m_btnSaveOrInit);
    		
            m_CContactsDBAdapter = new CContactsDBAdapter(this);
            
            if (m_CContactsDBAdapter != null)
            {
	            try 
	            {
	            	// If the database cannot be opened, the activity finishes with RESULT_OK and
	            	// returns before loading data or registering the broadcast receiver.
	            	m_CContactsDBAdapter.open();
				}
	            catch (Exception e) 
				{
					CLogHelper.loge(TAG, "CContactsDBAdapter Exception");
					setResult(RESULT_OK);
					finish();
					return;
				}        	
            }
    		
            // Cleared before loading so the stored photo is not counted as a new pick; only a
            // later crop result sets it.
            m_IsNewPicID = false;
    		loadContact_sync(false);

    		// Seven actions are registered, but m_BroadcastReceiver acts on only three of them:
    		// disconnect, app finish and phonebook write.
    		IntentFilter filter = new IntentFilter();
    		filter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
    		filter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
    		filter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
    		filter.addAction("_kr.co.eltador.app.ACTION_ME_SELECT_PB_");
    		filter.addAction("_kr.co.eltador.app.ACTION_ME_READ_PB_");
    		filter.addAction("_kr.co.eltador.app.ACTION_ME_DELETE_PB_");
    		filter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_");
    		Utility.registerLocalReceiver(this, m_BroadcastReceiver, filter);

    		SetExitAfterDisconnect();
    		CDevice.showKeypad(this);
            
            // Resets the guard so the first save tap is handled.
            isSaveBtnClick = false;
        }
    }
    
    
    private void loadContact_sync(boolean hasFocus)
    {
        // Forces the phone-contact layout, so the m_Location == 0 block further down runs on every
        // load.
        m_Location = 0;
        
        String strRowID = Integer.toString(m_RowID);
        
        // The row cursor feeds the name control and the data cursor feeds the number rows; both
        // stay open in fields until releaseResource closes them.
        m_RowCursor = m_CContactsDBAdapter.getRowInfoCursor(m_RowID);
        m_DataCursor = m_CContactsDBAdapter.getDataInfoCursor(m_RowID);
        
        if ((m_RowCursor == null)) 
		{
			return;
		}
        else
        {
            InputStream input = null;
            
        	// A null stream means no display photo, and the placeholder drawable stays in the
        	// view.
        	input = CDeviceSyncContacts.instance().openDisplayPhoto(getApplicationContext(), m_strRowID);

    		Cursor cur=CDeviceSyncContacts.instance().loadPersonPhotoCursor(getApplicationContext(), m_strRowID);

    		 // m_OldPicID is assigned only when the photo cursor has a row, so a contact without a
    		 // photo keeps it null.
    		 if(cur.moveToFirst())
    		 {
    			 m_OldPicID=CDeviceSyncContacts.instance().photoId(cur);
 	    		 CLogHelper.logd(TAG, " --- m_OldPicID : " + m_OldPicID);    			 
    		  }
    		
    		cur.close();
    		if (input == null) 
    		{
    			m_PhotoImageView.setImageResource(R.drawable.btn_edit_photo_xml);
    		}
    		else
    		{
    		 	// Decoding can still return null for data that is not an image, and that case also
    		 	// falls back to the placeholder. The unrounded bitmap is kept for saving, and a
    		 	// rounded copy is shown.
    		 	m_PicBitmap = BitmapFactory.decodeStream(input);
    		 	try
    		 	{
    		 		input.close();
    		 	}
    		 	catch (IOException e)
    		 	{
    		 		CLogHelper.loge(TAG, "close Exception : [" + e.getMessage() + "]");
    		 	}
	            
	            if (m_PicBitmap == null) 
	            {
	            	m_PhotoImageView.setImageResource(R.drawable.btn_edit_photo_xml);
				}
	            else
	            {
		            m_PhotoImageView.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
	            }
	           
    		} 
        	

            // Still 0 here, because it was set at the top of this method and nothing in between
            // changes it.
            if (m_Location == 0) 
            {

            	String  mID = null;
        	    String  mCategory = null;
        	    String  mdata = null;
        	    
        	    int mPosition ;
            	int count =-1;
            	if ((m_RowCursor != null))
        		{
            		count=m_RowCursor.getCount();		
        		}
            	
	    		 CLogHelper.logd(TAG, " while() --- m_strRowID : " + m_strRowID + ", count : " +count);
            	
	    		// Fills the name fields from the row cursor; m_DSCNames later reports whether they
	    		// changed and returns them for the save.
	    		m_DSCNames.setNames(m_RowCursor, strRowID);    
            	
            	mPosition = 0;
            	
            	getString(R.string.CT_SAT);
            	
                if ((m_DataCursor != null)) 
                {
                    CLogHelper.logd(TAG, "onCreate() count = " + m_DataCursor.getCount());
        			m_CContactsNumberControl.SetLocation(m_Location);
        			
                	// mPosition counts every cursor row, including rows with empty data that are
                	// skipped, so a control position follows cursor order. For example, rows ""
                	// and "010-1234" place the second number at position 1.
                	while (m_DataCursor.moveToNext()) 
                	{
						mID = CDeviceSyncContacts.instance().numberId(m_DataCursor);
                		int type = Integer.parseInt(CDeviceSyncContacts.instance().numberType(m_DataCursor));
                		mCategory = CDeviceSyncContacts.instance().numberLabel(getApplicationContext(),m_DataCursor);
                		mdata = CDeviceSyncContacts.instance().number(m_DataCursor);
                		
                		CLogHelper.logd(TAG, "m_DataCursor(number) mdata = " + mdata);
	                    
	            		if (mdata != null && mdata.length() > 0) 
	            		{
	            			CLogHelper.logd(TAG, "m_DataCursor(number) mCategory = " + mCategory);
	            			// Dashes are stripped before keypadInput formats the digits, so
	            			// "010-1234" is passed as "0101234".
	            			mdata = CPhoneNumberformat.keypadInput(mdata.replace("-", ""));
	            			CLogHelper.logd(TAG, "m_DataCursor(number) index = " + mPosition);
	                    	m_CContactsNumberControl.AddContact(mCategory, mPosition, 12, mID, mdata, type);
	                    	
						}
	            		mPosition++;
					}
				}
                
	            // The requested number is appended after the stored rows with mode 1 instead of
	            // 12, the CT_SAT label, no id and type 0.
	            if ((m_ExtraNumber != null) && (m_ExtraNumber.length() > 0)) 
	            {
	            	mID = null;
	            	int mMode = 1;
	            	m_ExtraNumber = CPhoneNumberformat.keypadInput(m_ExtraNumber);
	            	
	            	m_CContactsNumberControl.AddContact(getString(R.string.CT_SAT), mPosition, mMode, mID, m_ExtraNumber, 0);
	            	
	            	mPosition++;
				}
	            
	            // Positions restart at 0 for each section, so email and address rows are numbered
	            // independently of the phone rows.
	            mPosition = 0;

                getString(R.string.CT_WORK);
            	m_CContactsNumberControl_email.SetLocation(m_Location); 
            	
            	// type is reset to 0 for each section and for each row, so a row without a type
            	// value gets type 0.
            	int type = 0;
            	Cursor cursor = m_CContactsDBAdapter.getDataEmailCursor(m_RowID);
        		CLogHelper.logd(TAG, "emailCursor.getCount() = " + cursor.getCount());
            	if (cursor != null && cursor.getCount() > 0) 
            	{
            		while (cursor.moveToNext()) 
            		{
            			type = 0;
            			String type_dat = CDeviceSyncContacts.instance().emailType(cursor);
                		mID = CDeviceSyncContacts.instance().emailId(cursor);
            			mCategory = CDeviceSyncContacts.instance().emailLabel(getApplicationContext(), cursor);
                		mdata = CDeviceSyncContacts.instance().email(cursor);
                		
            			CLogHelper.logd(TAG, "m_DataCursor(email) mdata = " + mdata);

	            		if (type_dat != null) 
	            		{
	            			type = Integer.parseInt(type_dat);
						}
	            		
            			m_CContactsNumberControl_email.AddContact(mCategory, mPosition, 12, mID, mdata, type);
            			mPosition++;
            		}
				}
            	
                mPosition = 0;
                type = 0;

                getString(R.string.CT_HOME);
                
            	m_CContactsNumberControl_address.SetLocation(m_Location);
            	// The same cursor variable is reused for addresses, so the email cursor is closed
            	// before it is replaced.
            	if (cursor != null) cursor.close();
            	cursor = m_CContactsDBAdapter.getDataAddressCursor(m_RowID);
            	CLogHelper.logd(TAG, "addressCursor.getCount() = " + cursor.getCount());
            	if (cursor != null && cursor.getCount() > 0) 
            	{
            		while (cursor.moveToNext()) 
            		{
            			type = 0;
            			String type_dat = CDeviceSyncContacts.instance().addressType(cursor);
                		mID = CDeviceSyncContacts.instance().addressId(cursor);
            			mCategory = CDeviceSyncContacts.instance().addressLabel(getApplicationContext(), cursor);
                		mdata = CDeviceSyncContacts.instance().address(cursor);
                		
            			CLogHelper.logd(TAG, "m_DataCursor(address) mdata = " + mdata);

	            		if (type_dat != null) 
	            		{
	            			type = Integer.parseInt(type_dat);
						}
	            		
            			m_CContactsNumberControl_address.AddContact(mCategory, mPosition, 12, mID, mdata, type);
            			mPosition++;
            		}
				}
            	
            	if (cursor != null) cursor.close();
            	
                // Shows the phone-contact editor area and hides the SIM area, matching m_Location
                // 0.
                m_ContactPhone.setVisibility(View.VISIBLE);
                m_ContactSim.setVisibility(View.GONE);
            }
        }
    }
    
    
    
    
    /**
     * Maps the result of checkInputData to an action. 0 finishes without saving, 1 starts the
     * save, 2 asks for a phone number, -1 and -2 delete the whole contact, and any other value
     * reports a number problem.
     */
    private View.OnClickListener m_btnSaveOrInit = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// Only the first tap proceeds; the flag is cleared only when a dialog from
			// makeResultNotitMsg is dismissed.
			if(isSaveBtnClick != true)
			{
				isSaveBtnClick = true;
				
				switch(checkInputData())
				{
				case 0:
					finish();
					break;
				case 1:
					saveCheck();
					break;
				case 2:
					makeResultNotitMsg( getString(R.string.Setting_GPS_Location_please_phone_number), 2000,false,false);
					break;
				// Every section is empty or removed (see isChangedData), so the contact itself is
				// deleted instead of being saved empty.
				case -2:
				case -1:
					CDeviceSyncContacts.instance().deleteContact(CEditPage.this,m_strRowID);
					finish();
					break;
				default:
					// This dialog comes from makeNotitMsg, whose dismiss does not clear
					// isSaveBtnClick.
					makeNotitMsg( getString(R.string.CT_TOAST_CHECK_NUMBER), 2000,false,false);
					break;
				}
			}
		}
	};
	
    @Override
    protected void onPause() 
    {
    	try
    	{
	    	// Hides the soft keyboard on pause. Any exception, for example when no view has focus
	    	// and getCurrentFocus returns null, is logged so super.onPause still runs.
	    	InputMethodManager imm = (InputMethodManager)getSystemService(CEditPage.this.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    	}catch (Exception e) {
    		CLogHelper.loge(TAG, "onPause Exception : [" + e.getMessage() + "]");
		}
    	
    	super.onPause();
    }
    
    
    @Override
    protected void onDestroy() 
    {
    	try
    	{
    		// An IllegalArgumentException from unregistering is logged so that releaseResource and
    		// super.onDestroy still run.
    		unregisterReceiver(m_BroadcastReceiver);
    	}
    	catch (IllegalArgumentException e)
    	{
    		CLogHelper.loge(TAG, "onDestroy Exception : [" + e.getMessage() + "]");
    	}
    	
    	releaseResource();
    	
        super.onDestroy();
    }
    
    /**
     * Frees everything the editor holds: the recycled bitmap, progress dialog, cursors, name and
     * section controls and the database adapter. Fields are set to null afterwards, so callers
     * must not touch them again in this instance.
     */
    protected void releaseResource()
    {
    	m_CSettingsSATPreference = null;
    	
    	if (m_PicBitmap != null) {
    		m_PicBitmap.recycle();
    		m_PicBitmap = null;
		}
    	
    	if (m_ProgressDialog != null) {
    		m_ProgressDialog.dismiss();
    		m_ProgressDialog = null;
		}
        
        // Because m_RowID is static, this also clears it for any later instance.
        m_RowID   		 = -1;
        
        if (m_RowCursor != null) {
        	m_RowCursor.close();
        	m_RowCursor = null;
        }
        
        if (m_DataCursor != null) {
            m_DataCursor.close();
            m_DataCursor = null;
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
        
        // A failure while closing is logged and the adapter is dropped either way.
        if (m_CContactsDBAdapter != null) {
            try
            {
            	m_CContactsDBAdapter.close();
            } 
            catch (Exception e) 
            {
				CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
			}

            m_CContactsDBAdapter = null;
		}
    }
    
    //menu 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	CLogHelper.logd(TAG, "onCreateOptionsMenu : menu = " + menu);
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {   
		return super.onOptionsItemSelected(item);
	}
    
    private static final	int MENU_TAKE_PHOTO = 0;
	private static final	int MENU_SELECT_ALBUM = 1;
	private static final	int MENU_REMOVE_PHOTO = 2;
	
    @Override
    public void onBackPressed() 
    {
    	// The confirm dialog is shown only when CustomMenu.cancel returns false.
    	if (!CustomMenu.cancel()) 
    	{
    		confirmCancel();
		}
    };
    
    @Override
    public void onClickHandler(View view) 
    {
    	// The keypad is shown again on every handled click, before the view id is checked.
    	CDevice.showKeypad(this);
    	switch (view.getId()) 
    	{
			case R.id.edit_btn_cancel_intitle:
			case R.id.edit_btn_cancel: 
			case R.id.edit_title_back: 
				confirmCancel();
				break;	    
			// A tap on the photo thumbnail opens the take, select and remove menu.
			case R.id.edit_img_photo_thumbnail:
				openPictureIDmenu(getString(R.string.CT_SELECT_PHOTO));
				break;
			default : 
				break;
		}
    }
    
    public void deleteCurrentContact_sync()
    {
    	// Runs only when the adapter exists and reports a successful removal; otherwise nothing
    	// happens.
    	if (m_CContactsDBAdapter != null && m_CContactsDBAdapter.removeContact_sync(m_RowID))
    	{
    		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
    		
    		// A SIM index of "1" empties the voice_mail preference and "2" empties sos_number; any
    		// other index leaves the preferences as they are.
    		if (m_SimIndex.getText().toString().equals("1"))
    		{
    			m_CSettingsSATPreference.setItem("voice_mail", "");
    		}
    		else if (m_SimIndex.getText().toString().equals("2"))
    		{
    			m_CSettingsSATPreference.setItem("sos_number", "");
    		}
    		
    		// Resources are released before the dialog, so only the dialog callback, which sets
    		// RESULT_CANCELED and finishes, runs afterwards.
    		releaseResource();
    		
    		CNotiDialog m_AlertDialog = new CNotiDialog(CEditPage.this, getString(R.string.DELETE), 1000, true);
    		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			
    			@Override
    			public void onDismiss(DialogInterface arg0) {
    				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
    				CEditPage.this.setResult(RESULT_CANCELED);
    				CEditPage.this.finish();
    			}
    		});
    		m_AlertDialog.show();
    	}
    }
    
	/**
	 * Turns broadcasts into handler messages: a disconnect becomes message 1 and a phonebook write
	 * reply becomes message 5 carrying the DT_Common from the "Data" extra. App finish closes the
	 * activity directly, and other actions are only logged.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) 
		{
			Message msg = null;
			CLogHelper.logd(TAG, "onReceive() getAction6 = " + arg1.getAction());
			if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(arg1.getAction())) 
			{
				msg = m_Handler.obtainMessage(1);
			}
			else if ("_kr.co.eltador.app.ACTION_APP_FINISH_".equals(arg1.getAction())) 
			{
				finish();
			}
			else if ("_kr.co.eltador.app.ACTION_ME_WRITE_PB_".equals(arg1.getAction())) 
			{
				DT_Common data = arg1.getParcelableExtra("Data");
				msg = m_Handler.obtainMessage(5, data);
			}

			if	(msg != null) 
			{
				m_Handler.sendMessage(msg);					
			}
		}
    };
    
	/**
	 * Runs the save flow on the main thread. Message 1 handles a disconnect, 5 saves after a
	 * successful phonebook write, 11 saves the phone contact, and 12 closes the progress dialog
	 * and shows the saved notice.
	 */
	private Handler m_Handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if	(msg != null) 
			{
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
				
                switch (msg.what) 
                {
	                // Dismisses any progress dialog and hides the keyboard; a missing focused view
	                // throws inside the try and is only logged.
	                case 1:	//BT DISCONNECTED
	    	    		if (m_ProgressDialog != null) {
	    	    			m_ProgressDialog.dismiss();
	    	    			m_ProgressDialog = null;
						}

	    	            try 
	    	    		{
	    	                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
						}
	    	            catch (Exception e) {
	    					CLogHelper.loge(TAG, "BT_DISCONNECTED : [" + e.getMessage() + "]");
						}
	                    break;
	                    
					
					// The contact is saved only when the device reply reports
					// CommRill.Response_Common_Type.True.
					case 5: //ME Write
					{
					    DT_Common ret = (DT_Common) msg.obj;
					    
						if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
						{
							saveContact_sync();
						}
					}
					break;
	                    

                	// Message 11 comes from saveCheck; in the SIM layout nothing is saved here,
                	// and saving waits for the phonebook write reply (message 5).
                	case 11:
						if (getLocation() == 0) 
						{
							saveContact_sync();
						}
                		break;
                		

					// Sent by saveContact_sync once the update has been written; the notice
					// finishes the activity when dismissed.
					case 12:
						if (m_ProgressDialog != null) 
						{
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						makeResultNotitMsg( getString(R.string.CT_TOAST_CONTACT_SAVED), 2000,true,true);	    				
						break;
					
                	default:
                    	break;	
                }
            }
        }
    };
    
	/**
	 * Shows a timed notice. When needFinish is true, dismissal finishes with RESULT_OK; it leaves
	 * isSaveBtnClick unchanged.
	 */
	private void makeNotitMsg(CharSequence msg, int time,boolean needFinish,boolean isSuccess)
	{
		CNotiDialog m_AlertDialog = new CNotiDialog(CEditPage.this, msg.toString(), time, isSuccess );  
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
				if(needFinish == true)
				{
					CEditPage.this.setResult(RESULT_OK);
					CEditPage.this.finish();
				}
			}
		});
		m_AlertDialog.show();
	}
	
	/**
	 * Like makeNotitMsg, but its dismiss also clears isSaveBtnClick so the save buttons work
	 * again. When finishing, the result is 1 if a requested number was added and RESULT_OK
	 * otherwise.
	 */
	private void makeResultNotitMsg(CharSequence msg, int time,boolean needFinish,boolean isSuccess)
	{
		CNotiDialog m_AlertDialog = new CNotiDialog(CEditPage.this, msg.toString(), time, isSuccess );  
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
				isSaveBtnClick = false;
				if(needFinish == true)
				{
					if ((m_ExtraNumber != null) && (m_ExtraNumber.length() > 0)) 
			        {
			        	setResult(1);
					}
					else {
						setResult(RESULT_OK);
					}
					CEditPage.this.finish();
				}
			}
		});
		m_AlertDialog.show();
	}

    /**
     * In the phone layout the result comes from isChangedData. In the SIM layout the three fields
     * are checked in order: an empty index gives 5, an empty name 1, an empty number 2, and all
     * filled gives 0.
     */
    private int checkInputData()
    {
    	int ret = 0;
    	
    	if (getLocation() == 0) 
    	{
    		ret = isChangedData();
    	}
    	else
    	{
        	// For example, index "3", empty name and number "123" returns 1, because the name
        	// check comes before the number check.
        	String strSimIndex = m_SimIndex.getText().toString();

        	if ((strSimIndex != null) && (strSimIndex.length() > 0)) 
        	{
            	String strSimName = m_SimName.getText().toString();

            	if ((strSimName != null) && (strSimName.length() > 0)) 
            	{
                	String strSimNumber = m_SimNumber.getText().toString();
                	
                	if ((strSimNumber != null) && (strSimNumber.length() > 0)) 
                	{
                    	ret = 0;
					}
                	else
                	{
                    	ret = 2;	// NG
					}
				}
            	else
            	{
                	ret = 1;	// NG
				}
			}
        	else
        	{
            	ret = 5;	// NG
			}

        	CLogHelper.logd(TAG, "checkInputData ret = " + ret);
		}
    	
    	return ret;
    }
    
	/**
	 * Crops the image in place, writing the result back to the same URI.
	 */
	public void doCropPhoto(Uri imageCaptureUri)
	{
		doCropPhoto(imageCaptureUri,imageCaptureUri);
	}
	public void doCropPhoto(Uri imageCaptureUri, Uri outputUri)
	{
		// Uses the crop intent with a square 1:1 aspect, scaled to the maximum contact photo size
		// on both axes, and asks for the bitmap in the result as well as in the output URI.
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(imageCaptureUri, "image/*");
		
		int max_size = Utility.getMaxContactPhotoSize(getApplicationContext());
		CLogHelper.logd(TAG, "openCrop max_size " + max_size);
		i.putExtra("outputX", max_size);
		i.putExtra("outputY", max_size);
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("scale", true);
		i.putExtra("return-data", true);
		
		i.putExtra("output", outputUri);
		
		// The crop activity is granted access to the output URI so it can write the cropped file.
		FileUtils.grantUriPermission(getApplicationContext(), outputUri, i);
		
		startActivityForResult(i, CROP_FROM_CAMERA);
	}
    
    //activity result로 부터 타 component message 응답
	@Override
	protected void onActivityResult(int id, int result, Intent data)
	{
		CLogHelper.logd(TAG, "- requestCode=" + id + ", resultCode=" + result );
		
		// Cancelled or failed results are ignored, so the photo and flags stay as they were.
		if	(result == RESULT_OK)
		{
			switch (id) 
			{
				// m_ImageCaptureUri was set by doTakePhoto before the camera started, and the
				// captured file is cropped in place.
				case PICK_FROM_CAMERA: 
				{
					doCropPhoto(m_ImageCaptureUri);
				}
				break;
				
				case PICK_FROM_ALBUM: 
				{
					// Google Photos URIs are not cropped; the user is asked to pick from the
					// gallery instead.
					if(FileUtils.isGooglePhotosUri(data.getData()))
					{
						makeResultNotitMsg("Select a Photo in Gallery", 2000, false, false);
					}
					else
					{
						// The crop output goes to a file named "tmp_" plus the current time in
						// milliseconds, placed in the app's pictures directory on API 30 and later
						// and in external storage before that.
						String strUniqueKey = "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
						if (Build.VERSION.SDK_INT >= 30) {
							m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),strUniqueKey));
						}
						else
						{
							m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(Environment.getExternalStorageDirectory(),strUniqueKey));
						}
						// On API 30 and later the picked image is first copied to a local file,
						// and nothing is cropped if the copy returns null. Earlier versions crop
						// the picked URI directly.
						if (Build.VERSION.SDK_INT >= 30) 
						{
							Uri imageUri= FileUtils.SaveImageToLocalFile(getApplicationContext(), data.getData());
							if(imageUri != null)
							{
								doCropPhoto(imageUri, m_ImageCaptureUri);
							}
						}
						else
						{
							doCropPhoto(data.getData(), m_ImageCaptureUri);
						}
					}
				}
				break;

				case CROP_FROM_CAMERA: 
				{
					Bundle extras = data.getExtras();
					CLogHelper.logd(TAG, "onActivityResult extras : [" + extras + "]");

					// A file URI in the crop result is preferred; otherwise the bitmap is read
					// from the "data" extra.
					Uri fileUri = data.getData();
					if(fileUri != null)
					{
						m_PicBitmap = CBitmap.getUriToBitmap(this, fileUri);
						m_PhotoImageView.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
					}
					else if (extras != null)
					{
						m_PicBitmap = (Bitmap)extras.getParcelable("data");
			            m_PhotoImageView.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
					}
					
					// the bitmap may come only in the extras, without a file to clean up
					if (fileUri != null)
					{
			            File f = null;
			            // From API 24 the content URI is resolved to a file path through FileUtils
			            // before deletion; earlier versions use the URI path directly.
			            if(Build.VERSION.SDK_INT >= 24)
			            {
			            	f = new File(FileUtils.getPathFromContentUri(getApplicationContext(), fileUri));
			            }
			            else
			            {
			            	f = new File(fileUri.getPath());
			            }
			            
			            CLogHelper.logd(TAG, "onActivityResult uri.getPath() == " + fileUri.getPath());
			            
			            if(f.exists())
			            {
			            	f.delete();
			            }
					}
		            // On API 30 and later the local copy made in the album branch is also removed.
		            if (Build.VERSION.SDK_INT >= 30) {
		            	FileUtils.DeleteLocalFile(getApplicationContext());
		            }
					// Set even if neither branch produced a bitmap; isChangedPhoto then treats a
					// null bitmap with a new pick as -2 when a stored photo exists.
					m_IsNewPicID = true;
				}
				break;
			}
		}
	}
	
	private void openPictureIDmenu(String title) 
	{

	    CSelectDialog Dialog;
	    // The remove option is offered only when a bitmap is held, so selection index 2 exists
	    // only in that case.
	    if(m_PicBitmap != null)
	    	Dialog = new CSelectDialog(this, title, new String[]{ getString(R.string.CT_TAKE_PHOTO),getString(R.string.CT_SELECT_ALBUM), getString(R.string.CT_REMOVE_PHOTO)});
	    else
	    	Dialog = new CSelectDialog(this, title, new String[]{ getString(R.string.CT_TAKE_PHOTO),getString(R.string.CT_SELECT_ALBUM) });
	    
	    Dialog.show();
		// The selection index maps to take photo (0), album (1) or remove (2); any other value,
		// such as a dismiss without a choice, does nothing.
		Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface arg0) {
				int select = ((CSelectDialog)arg0).getSelect();
				CLogHelper.logd(TAG, "openPictureIDmenu() select = " + select);
				switch(select)
				{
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
	
	private void doTakePhoto()
	{
		// 카메라 촬영 실행
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
	
		// The time-stamped name gives each capture its own file in the same directory scheme as
		// the album branch.
		String strUniqueKey = "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		
					
		if (Build.VERSION.SDK_INT >= 30) {
	    	m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),strUniqueKey));
		}
		else
		{
			m_ImageCaptureUri = FileUtils.fileToUri(getApplicationContext(), new File(Environment.getExternalStorageDirectory(),strUniqueKey));
		}
	
		// The camera app is granted access to the target URI so it can write the capture there.
		FileUtils.grantUriPermission(getApplicationContext(), m_ImageCaptureUri, intent);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, m_ImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	private void doSelectAlbum()
	{
		// 앨범에서 선택
		Intent intent = new Intent(Intent.ACTION_PICK); 
		// Picks from images; the result arrives as PICK_FROM_ALBUM with the chosen URI in the
		// data.
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE); 
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}
	
	private void doRemovePhoto()
	{
		CDailogChooseType deleteDialog = new CDailogChooseType(CEditPage.this, getResources().getString(R.string.ct_remove_photo_confirm_title), getString(R.string.ct_remove_photo_confirm_msg), getString(R.string.CONFIRM), false, 1);
		deleteDialog.show();
		
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {	    			
			public void onDismiss(DialogInterface arg0) 
			{
    			int select = ((CDailogChooseType)arg0).getSelect();
    			CLogHelper.logd(TAG, "onDismiss() select = " + select);
    			// Only confirmation (select 1) clears the photo. The bitmap is recycled and
    			// nulled, and m_IsPicRemoved lets saveContact_sync delete the stored photo.
    			if (select == 1)
    			{
    				m_PhotoImageView.setImageResource(R.drawable.btn_edit_photo_xml);
    				m_IsNewPicID = false;
    				if (m_PicBitmap != null) {m_PicBitmap.recycle(); m_PicBitmap=null;}
    				m_IsPicRemoved = true;
    				makeNotitMsg(getString(R.string.ct_remove_photo_msg), NOTI_TIME, false, true);
    			}
			}});
	}
	
	private static final int N_PHOTO			= 0;	// 사진
	private static final int N_NAME				= 1;	// 이름 (first/middle/last)
	private static final int N_PHONE_NUMBER		= 2;	// 전화번호
	private static final int N_EMAIL			= 3;	// 이메일
	private static final int N_ADDRESS			= 4;	// 주소
	
	// entry states: 1 changed, 0 not changed, -1 empty and not changed, -2 deleted
    private int isChangedData() 
    {
    	// Checks the sections in order: photo, names, numbers, emails, addresses. It returns 2
    	// right away if the number control's CheckContactList reports 2, and 1 as soon as any
    	// section reports a change.
    	int ret = 0;
    	int aIsChangedEntry[] = new int[N_DATA_ENTRY_CNT];
    	int count1 = 0;
    	int count2 = 0;
    	int count3 = 0;
    	
        ret = m_CContactsNumberControl.CheckContactList();
        CLogHelper.logd(TAG, "- isChangedData: number(data) = " + ret);

    	if (ret == 2) 
    	{
    		return 2;
    	}
    	else
    	{
    		// 사진 검사
    		aIsChangedEntry[N_PHOTO] = isChangedPhoto();
            CLogHelper.logd(TAG, "photo - isChangedEntry[0] = " + aIsChangedEntry[N_PHOTO]);
    		// Later sections are not checked once the photo reports a change.
    		if (aIsChangedEntry[N_PHOTO] == 1) 
    		{
    			return 1;
    		}
    		else
    		{
    			// 이름 검사
                aIsChangedEntry[N_NAME] = m_DSCNames.isChangedData();
                CLogHelper.logd(TAG, "name - isChangedEntry[1] = " + aIsChangedEntry[N_NAME]);
        		if (aIsChangedEntry[N_NAME] == 1) 
        		{
        			return 1;
        		}
        		else
        		{
            		aIsChangedEntry[N_PHONE_NUMBER] = m_CContactsNumberControl.isChangedData();
                    CLogHelper.logd(TAG, "number - isChangedEntry[2] = " + aIsChangedEntry[N_PHONE_NUMBER]);
                	if (aIsChangedEntry[N_PHONE_NUMBER] == 1) 
                	{
                		return 1;
                	}
                	else
                	{
                		aIsChangedEntry[N_EMAIL] = m_CContactsNumberControl_email.isChangedData();
                        CLogHelper.logd(TAG, "email - isChangedEntry[3] = " + aIsChangedEntry[N_EMAIL]);
                    	if (aIsChangedEntry[N_EMAIL] == 1) 
                    	{
                    		return 1;
                    	}
                    	else
                    	{
                    		aIsChangedEntry[N_ADDRESS] = m_CContactsNumberControl_address.isChangedData();
                            CLogHelper.logd(TAG, "address - isChangedEntry[4] = " + aIsChangedEntry[N_ADDRESS]);
                        	if (aIsChangedEntry[N_ADDRESS] == 1) 
                        	{
                        		return 1;
                        	}
                        	else
                        	{
                        		// When no section returned 1, the states are tallied: count1 for
                        		// -1, count2 for 0, count3 for -2. A value outside these four is
                        		// counted nowhere.
                        		for (int idx = 0; idx < N_DATA_ENTRY_CNT; idx++)
                        		{
                        			switch (aIsChangedEntry[idx]) 
                        			{
										case 1:
											return 1;
										case -1:
											count1++;
											break;
										case 0:
											count2++;
											break;
										case -2:
											count3++;
											break;
									}
								}
                        		
                        		// Example: photo -2 and the other four -1 gives 1 + 4 = 5, so the
                        		// result is -2 and the save button deletes the contact. Photo -1,
                        		// names 0 and the rest -1 gives 4 + 1 + 0 = 5 in the second test,
                        		// so the result is 0 and the editor finishes unchanged. An
                        		// untallied value keeps the sum under 5 and yields 1.
                        		if ((count1+count3) == N_DATA_ENTRY_CNT) 
                        		{
                            		ret = -2;
        						}
                        		else if((count1+count2+count3) == N_DATA_ENTRY_CNT) 
                        		{
									ret = 0;
								}
								else {
									ret = 1;
								}
                        		
                        		return ret;
                        	}
                    	}
                	}
        		}
    		}
    	}
    }
    
    /**
     * Worked cases: a new bitmap from a crop always gives 1. Without a stored photo, anything else
     * gives -1. With a stored photo, a null bitmap and no new pick (the photo was removed or
     * failed to decode) gives 1, a new pick with a null bitmap gives -2, and a loaded bitmap
     * without a new pick stays 0.
     */
    private int isChangedPhoto() 
    {
    	int ret = 0;
        
        if (m_IsNewPicID		&& m_PicBitmap != null)	ret = 1;
        else
        {
        	if (m_OldPicID == null) 
        	{
        		if (m_IsNewPicID		&& m_PicBitmap != null) ret = 1;
	            else																	ret = -1;
			}
        	else
        	{
        		if (m_IsNewPicID		&& m_PicBitmap != null) ret = 1;
            	else if (!m_IsNewPicID	&& m_PicBitmap == null)	ret = 1;
            	else if (m_PicBitmap == null)											ret = -2;
			}
		}
        
        return ret;
    }
    
    /**
     * Hides the keypad and asks for confirmation. Only select 1 leaves with RESULT_OK; any other
     * choice keeps the editor open without saving.
     */
    private void confirmCancel()
    {
    	CDevice.hideKeypad(CEditPage.this);
		CDailogChooseType deleteDialog = new CDailogChooseType(CEditPage.this, getResources().getString(R.string.ct_saved_cancel_confirm_title), getString(R.string.ct_saved_cancel_confirm_msg), getString(R.string.CONFIRM), false, 1);
		deleteDialog.show();
		
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {	    			
			public void onDismiss(DialogInterface arg0) 
			{
    			int select = ((CDailogChooseType)arg0).getSelect();
    			CLogHelper.logd(TAG, "onDismiss() select = " + select);
    			if (select == 1)
    			{
    		    	CEditPage.this.setResult(RESULT_OK);
    		    	CEditPage.this.finish();
    			}
			}});
    }
    
    /**
     * Starts a save by posting message 11. In the SIM layout, the entry is first written to the
     * device phonebook; if SetMeWritePB fails, nothing is posted.
     */
    private void saveCheck()
    {
    	if(m_Handler != null)
    	{
    		Message msg = m_Handler.obtainMessage(11);
    		if	(msg != null) 
    		{
    	    	if(getLocation() == 1)
    	    	{
        			String index = m_SimIndex.getText().toString();
        			// The SIM index text is parsed as an int for the phonebook write, so it must
        			// be digits.
        			int simIdx = Integer.parseInt(index);
    			
        			if(!CAppMain.getCommRill().SetMeWritePB(simIdx, m_SimNumber.getText().toString(), m_SimName.getText().toString(), CmdSendInfo.Index_mother.Contact_Main))
        			{
        				return;
        			}
    	    	}
    	    	
    			m_Handler.sendMessage(msg);
    		}
    	}
    	
    }
    
    /**
     * Builds the photo record from m_OldPicID, m_IsNewPicID, m_IsPicRemoved and m_PicBitmap,
     * passes it with the names and all three section lists to updateContact_sync, then posts
     * message 12.
     */
    private void saveContact_sync() 
    {
    	CLogHelper.logd(TAG, "saveContact()");
 
    	CDeviceSyncContactNumbers numbers = new CDeviceSyncContactNumbers();
    	numbers.crud = 0;
        
        // crud 1 carries a new bitmap when no stored photo id exists. crud 3 carries the stored id
        // once the photo is removed.
        // crud 2 carries a newly picked bitmap over a stored one. Otherwise crud stays 0.
        if (m_OldPicID == null) 
        {	//등록 여부
            if (m_IsNewPicID) 
            {
            	numbers.crud = 1;
            	numbers.data3 = m_PicBitmap;

			}
		}
        else
        {
        	// Removal wins over a new pick only while no bitmap is held. Removing a photo and then
        	// picking another leaves a bitmap and m_IsNewPicID true, which gives crud 2.
        	if (m_PicBitmap == null && m_IsPicRemoved) 
        	{
            	numbers.crud = 3;
            	numbers.id = m_OldPicID;
			}
        	else if (m_IsNewPicID) 
        	{
            	numbers.crud = 2;
            	numbers.data3 = m_PicBitmap;
			}
		}
        
        CLogHelper.logd(TAG, "saveContact ----- photo.crud : " + numbers.crud);
    	

    	// Every section's current data is written in one call, including sections that
    	// isChangedData found unchanged.
    	m_CContactsDBAdapter.updateContact_sync(getApplicationContext(), m_RowID, m_DSCNames.getNames(), numbers, m_CContactsNumberControl.getDatas(), m_CContactsNumberControl_email.getDatas(), m_CContactsNumberControl_address.getDatas());

   	
    	// arg1 carries the row id; handler case 12 reads only the message type.
    	Message msg = m_Handler.obtainMessage(12);
    	msg.arg1 = m_RowID;
        
    	if	(msg != null) 
    	{
    		m_Handler.sendMessage(msg);	  
    	}
    }    

    /**
     * Returns the shared static m_Location, which loadContact_sync sets to 0; checkInputData,
     * saveCheck and the handler use it to choose the phone or SIM path.
     */
    public int getLocation() 
    {
		return m_Location;
	}

}
