/*
 * Lets the user edit the SSID held in a DT_CWCF parcel from the launching intent and save it back.
 * Input is limited to printable ASCII, codes 32 to 126. A text watcher undoes any edit that
 * inserts other characters, and okProcess rescans the whole field and rejects empty text. Saving
 * writes the SSID into the parcel, hands its buffer to CAppMain.getCommRill().SetCWCF, shows a
 * progress dialog and broadcasts ACTION_SAVE_CWCF. LocalReceiver forwards broadcasts to m_Handler,
 * which dismisses the progress, shows the saved notice and returns the new SSID with result code
 * 1.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_CWCF;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSSID extends CActivity
{
	private static final String TAG = "*** CSettingsSSID ***";

	/**
	 * Input field; its text is the SSID that okProcess validates and saves, and that handler
	 * message what 1 overwrites.
	 */
	CEditText ssid;
	/**
	 * Settings parcel from the "Data" extra. onCreate calls getSSID on it without a null check, so
	 * the launching intent must carry it. It is replaced by the payload of each what 1 message.
	 */
	DT_CWCF cwcf;
	Button btCancel;
	private LinearLayout titleLayout;
	/**
	 * Value of the "_calling_class" extra; it is only tested for being non-empty in onBackPressed.
	 */
	private String m_strCallingClass = null;
	/**
	 * Non-null only while a save is in progress; cleared by the handler or by onDestroy.
	 */
	CProgress m_ProgressDialog = null;

	/**
	 * Re-entry guard for okProcess. It is set on entry and cleared when a validation dialog is
	 * dismissed or when the handler processes what 1 or 3. A Done key and an OK tap together
	 * therefore start only one save.
	 */
	private boolean m_isDoneClick = false;
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		CLogHelper.logf( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.settings_ssid );
		CDevice.showKeypad( this );
		Intent intent 			   = this.getIntent();
		m_strCallingClass 		   = intent.getStringExtra( "_calling_class" );
		cwcf 					   = intent.getParcelableExtra( "Data" );
		btCancel 				   = (Button)findViewById( R.id.cancel );
		titleLayout 		  	   = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
			}
		});
		btCancel.setEnabled( true );
		ssid = (CEditText)findViewById( R.id.satDataSSID );
		ssid.setText( cwcf.getSSID() );
		// Puts the cursor after the last character, e.g. at offset 6 for a six-character SSID.
		ssid.setSelection( cwcf.getSSID().length() );
		ssid.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				CLogHelper.logi( TAG, "Touch Inputbox - SSID" );
				btCancel.setEnabled( true );
			}
		});
		// Done on the soft keyboard, or any event with the Enter key code, starts the same save as
		// the OK button. Repeated calls return at once through m_isDoneClick. Returning false
		// leaves the editor's default handling in place.
		ssid.setOnEditorActionListener(
			new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
				{
					if( ( ( actionId == EditorInfo.IME_ACTION_DONE ) ) || 
						( ( event != null ) && ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ) )
					{
						okProcess();
					}
					return false;
				}
			}
		);
		ssid.addTextChangedListener(
			new TextWatcher() {
				// Whole text as it was before the current edit, restored if that edit brings in a
				// bad character.
				String  beforeStr;
				boolean bIsInvalid = false;
				@Override
				public void onTextChanged( CharSequence s, int start, int before, int count ) {
					// Only the characters just inserted are checked, from start to start+count-1,
					// with the end clamped to the text length. Pasting three characters at
					// position 0, the last being é (code 233), gives count 3; 233 is above 126, so
					// the flag is set.
					String liter = ssid.getText().toString();
					int strLength = Math.min( liter.length(), start + count );
					for( int i = start; i <= strLength - 1;i++ )
					{
						int nAsciiCodeAtI = (int)liter.charAt( i );
						if( ( nAsciiCodeAtI < 32 ) || ( nAsciiCodeAtI > 126 ) )
							bIsInvalid = true;
					}
				}
				@Override
				public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
					// Captured before every change so afterTextChanged can roll back exactly one
					// edit.
					beforeStr = ssid.getText().toString();
				}
				@Override
				public void afterTextChanged( Editable s ) {
					// bIsInvalid is set in onTextChanged, which scans the inserted characters, and is
					// acted on here once the edit completes.
					if( bIsInvalid == true )
					{
						showResultNotiDialog( getString( R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER ),
											  1000, false );
						// The watcher is detached while restoring, so the setText calls below do
						// not re-enter it. The flag is cleared only after a rollback.
						if( s.length() != 0 )
						{
							ssid.removeTextChangedListener( this );
							ssid.setTextKeepState( beforeStr );
							ssid.setText( beforeStr );
							ssid.setSelection( beforeStr.length() );
							ssid.addTextChangedListener( this );
							bIsInvalid = false;
						}
					}
				}
			}
		);
		IntentFilter Apfilter = new IntentFilter();       
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_CWCF" );
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_SAVE_CWCF" );
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_APP_FINISH_" );
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_" );
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	@Override
	public void onBackPressed() {
		CLogHelper.logf( TAG, "onBackPressed" );
		if( ( m_strCallingClass != null ) && ( m_strCallingClass.length() > 0 ) )
			super.finish();
		else
			finish();
	}

	public void okProcess()
	{
		// Second and later calls return here until the flag is reset.
		if( m_isDoneClick == false )
		{
			m_isDoneClick = true;
		}
		else
		{
			return;
		}
		// Checks every character, not just the last edit. An empty string passes this loop and is
		// caught by the length check below.
		String liter = ssid.getText().toString();
		int strLength = liter.length();
		boolean bIsInvalid = false;
		for( int i = 0; i <= strLength - 1;i++ )
		{
			int nAsciiCodeAtI = (int)liter.charAt( i );
			if( ( nAsciiCodeAtI < 32 ) || ( nAsciiCodeAtI > 126 ) )
				bIsInvalid = true;
		}
		if( bIsInvalid == true )
		{
			// Dismissing the warning re-enables saving; without this listener the flag would stay
			// set and OK would do nothing.
			showResultNotiDialog( getString( R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER ),
								  1000, false,
								  new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						m_isDoneClick = false;
					}
				}
			);
			return;
		}
		if( ssid.getText().toString().length() == 0 )
		{
			showResultNotiDialog( getString( R.string.SETTINGS_FIELD_IS_EMPTY ),
								  1000, false,
								  new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						m_isDoneClick = false;
					}
				}
			);
			return;
		}
		// SetBuffer is called after setSSID and before getBuffer, so the buffer passed to SetCWCF
		// is built after the new SSID is set.
		cwcf.setSSID( ssid.getText().toString() );
		cwcf.SetBuffer();
		// The progress stays up until the handler gets what 1 or 3, or the activity is destroyed.
		m_ProgressDialog = new CProgress( this, null, getString( R.string.topic_saving ) );
		m_ProgressDialog.show();
		// 데이터전쇼
		CAppMain.getCommRill().SetCWCF( cwcf.getBuffer() );
		// The broadcast is limited to this app's package and carries the updated parcel. This
		// action is also in this activity's receiver filter, which maps it to handler message what
		// 3.
		Intent intent = new Intent( "_kr.co.eltador.app.ACTION_SAVE_CWCF" );	
		intent.putExtra( "Data", cwcf );
		intent.setPackage( getPackageName() );
		sendBroadcast( intent );
	}
	
	@Override
	public void onClickHandler( View view )
	{
		// setting_back and cancel leave without saving by finishing; ok runs the same save as the
		// keyboard Done action.
		switch( view.getId() )
		{
			case R.id.setting_back:
				finish();
				break;
			case R.id.cancel:
				finish();
				break;
			case R.id.ok:
				okProcess();
				break;
		}
	}

	/**
	 * Handles the four actions registered in onCreate. Data actions go to m_Handler as what 1 or
	 * what 3, with the "Data" parcel as obj. The finish and disconnect actions close the screen.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive( Context context, Intent intent ) {
			CLogHelper.logi( TAG, "receive.. BrocastReceiver = " + intent.getAction() );
			if( intent.getAction().equals( "_kr.co.eltador.app.ACTION_CWCF" ) )
			{
				Message msg = m_Handler.obtainMessage( 1, intent.getParcelableExtra(
					 "Data" ) );
				if( msg != null )
					m_Handler.sendMessage( msg );
			}
			else if( intent.getAction().equals( "_kr.co.eltador.app.ACTION_SAVE_CWCF" ) )
			{
				Message msg = m_Handler.obtainMessage( 3, intent.getParcelableExtra(
					 "Data" ) );
				if( msg != null )
					m_Handler.sendMessage( msg );
			}
			else if( intent.getAction().equals( "_kr.co.eltador.app.ACTION_APP_FINISH_" ) )
			{
				CLogHelper.logd( TAG, "get ACTION_APP_FINISH" );
				finish();
			}
			else if( intent.getAction().equals( "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_" ) )
			{
				CLogHelper.logd( TAG, "get ACTION_BT_DISCONNECTED" );
				finish();
			}
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper and handles messages in order there.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg ) { 
			if( msg != null )
			{
				CLogHelper.logd( TAG, "handleMessage() what = " + msg.what +
					 " Object = " + msg.obj );
				switch( msg.what )
				{
					case 1: // 위성데이터 가져오기
						// The progress is kept for a further 500 ms, blocking this thread, before
						// it is dismissed.
						if( m_ProgressDialog != null ) {
							try {
								Thread.sleep( 500 );
							} catch( InterruptedException e ) {
								e.printStackTrace();
							}
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						// A null payload sets cwcf to null and leaves the field text unchanged.
						cwcf = (DT_CWCF)msg.obj;
						if( cwcf != null ) {
							ssid.setText( cwcf.getSSID() );
							ssid.setSelection( cwcf.getSSID().length() );
						}	    				
						m_isDoneClick = false;
						break;
					case 3: // 위성데이터 저장하기
					{
						if( m_ProgressDialog != null ) {
							try {
								Thread.sleep( 500 );
							} catch( InterruptedException e ) {
								e.printStackTrace();
							}
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						// The result is set only when the notice closes: code 1 with the field's
						// current text under EXTRA_CHANGE_DATA, after which the activity finishes.
						CNotiDialog noti = new CNotiDialog( CSettingsSSID.this,
							 getString( R.string.SETTINGS_SAVED ), 1000, true );
						noti.show();
						noti.setOnDismissListener( new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss( DialogInterface dialog ) {
								Intent resultIntent = new Intent();
								resultIntent.putExtra( "EXTRA_CHANGE_DATA", ssid.getText().toString() );
								CSettingsSSID.this.setResult( 1, resultIntent );
								CSettingsSSID.this.finish();
							}
						});
						// Cleared right after the notice is shown, before it is dismissed.
						m_isDoneClick = false;
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		// A save still in progress would otherwise leave its dialog attached to the destroyed
		// window.
		if( m_ProgressDialog != null )
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		if( LocalReceiver != null )
		{
			// The field is nulled after unregistering, so a second pass through here skips the
			// call.
			unregisterReceiver( LocalReceiver );
			LocalReceiver = null;
		}
		super.onDestroy();
	}
}
