/*
 * Takes a closed user group index typed by the user and sends it to the device as the on setting,
 * then reports the result. Done, Enter or the OK button call confirm, which checks the field,
 * parses the number and sends a two-byte command. m_isDoneClick blocks a second send until that
 * attempt ends. Replies come as broadcasts passed to m_Handler, which shows the on popup and
 * closes the screen once it is dismissed. Disconnect and app-finish broadcasts close it as well.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsClosedUserGroupEdit extends CActivity {
	private static final String TAG = CSettingsClosedUserGroupEdit.class.getName();
	private static final int MSG_CCUG 	= 1;

	
	private EditText m_Edit;
	private CProgress m_ProgressDialog = null;
	/**
	 * Set before confirm runs and cleared when confirm sends nothing or when the result popup is
	 * dismissed. It keeps repeated Done or OK presses from sending twice.
	 */
	private boolean m_isDoneClick			= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.settings_closed_user_group_edit );

		SetExitAfterDisconnect();
		// The index extra is read with -1 as the default, but its value is not kept.
		this.getIntent().getIntExtra("index", -1);

		TextView m_Title 			= (TextView)findViewById( R.id.closed_user_group_title );
		m_Title.setText(getString(R.string.SETTINGS_CLOSEDUSERGROUP_TITLE));

		m_Edit 				= (EditText)findViewById( R.id.closed_user_group_edit );
		m_Edit.setHint( getString(R.string.SETTINGS_BYTE) );

		m_Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				CLogHelper.logd( TAG , "onEditorAction() actionId = " + actionId );

				// Done or Enter calls confirm only while no request is pending. Returning
				// false lets the default editor handling go on.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
					if ( m_isDoneClick == false ) {
						m_isDoneClick		= true;
						confirm();
					}
				}  
				return false;  
			}  
		}); 

		CDevice.showKeypad( this );


		IntentFilter Apfilter 		= new IntentFilter();              
		Apfilter.addAction("_kr.co.eltador.app.ACTION_NET_CLOSED_USER_GROUP_" );
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_" );
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_" );
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}
	
	/**
	 * Sends {1, value}: the leading 1 is the on mode, beside the 2 and 0 the list screen sends for
	 * preset and off. Empty text clears m_isDoneClick without sending.
	 */
	private void confirm() {

		if ( checkBeforeSave() ) {

			// Text that is not an integer sends nothing. The cast keeps only the low 8 bits, so
			// 300 is sent as 44.
			int value;
			try {
				value = Integer.parseInt( m_Edit.getText().toString() );
			} catch ( NumberFormatException e ) {
				m_isDoneClick  = false;
				return;
			}
			byte[] data = {1,(byte)value};
			
			CAppMain.getCommRill().ExecCCUG( data );
			// The progress dialog stays until a closed user group broadcast reaches m_Handler.
			showProgressMsg( null , getString(R.string.topic_saving) );

		} else {

			m_isDoneClick  = false;

		}

	}
	
	/**
	 * True only when the field has at least one character. Whether that text is a number is left
	 * to the parse in confirm.
	 */
	private boolean checkBeforeSave() {

		boolean bRet 		= false;

		if ( m_Edit != null ) {

			if ( m_Edit.getText().toString().length() > 0 ) {
				bRet 					= true;
			}
			
		}

		CLogHelper.logd( TAG , "checkBeforeSave() bRet = " + bRet );
		return bRet;
	}
	
	private Handler m_Handler 			= new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if ( msg == null ) return;

			CLogHelper.logd( TAG , "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj );


			switch ( msg.what ) {

			// The broadcast's data is not read here, so any closed user group reply shows the on
			// popup. The screen finishes only when that popup is dismissed.
			case MSG_CCUG:

				if ( m_ProgressDialog != null )
				{
					m_ProgressDialog.dismiss();
					m_ProgressDialog 						= null;
				}
				showResultNotiDialog(getString(R.string.SETTINGS_CUG_ON) ,
						1000, true, 
						new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss( DialogInterface dialog ) {
						m_isDoneClick 			= false;
						finish();
					}
				});
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if (LocalReceiver != null) {
			// Unregister to receive local intents
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}

		super.onDestroy();
	}

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {                 
		@Override                                                              
		public void onReceive(Context context, Intent intent) {               

			CLogHelper.logi( TAG , "receive.. BrocastReceiver = " + intent.getAction());

			// Same actions as the list screen. The list screen underneath is still registered and
			// receives this reply too.
			if ( intent.getAction().equals("_kr.co.eltador.app.ACTION_NET_CLOSED_USER_GROUP_") ) {


				Message msg = m_Handler.obtainMessage( MSG_CCUG , intent.getParcelableExtra("Data") );

				if ( msg != null ) {

					m_Handler.sendMessage( msg );

				}

			} 
			else if ( intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) 
			{
				finish();
			}
			else if ( intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) 
			{
				finish();
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	private void showProgressMsg( String title , String msg ) {

		if ( m_ProgressDialog != null ) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog 					= null;
		}

		m_ProgressDialog 					= new CProgress( this , title , msg );

	}
	
	
	/**
	 * OK with an empty field shows a notice instead of calling confirm. With text, it goes through
	 * the same m_isDoneClick guard as the editor action.
	 */
	@Override
	public void onClickHandler( View v ) {
		switch ( v.getId() ) {

		case R.id.btn_cancel:
		case R.id.title_area:
		case R.id.setting_back:
			finish();
			break;

		case R.id.btn_ok:

			if ( m_Edit.getText().toString().length() == 0 ) {

				showResultNotiDialog( getString(R.string.SETTINGS_FIELD_IS_EMPTY) , 
						1000 , false );
			}
			else 
			{

				if ( m_isDoneClick == false ) {
					m_isDoneClick		= true;
					confirm();
				}

			}

			break;
		}
	}

}
