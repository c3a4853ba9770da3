/*
 * Shows three security types as a single-choice radio list and saves the chosen one as the PWDType
 * of a DT_CWCF parcel from the launching intent. The current type is found by reading
 * CSettingsSATData.pwdType at PWDType-1 and matching that text against the list labels.
 * checkedIndex then tracks the selected row. On OK, checkedIndex+1 is written as PWDType, the
 * buffer goes to CAppMain.getCommRill().SetCWCF and ACTION_SAVE_CWCF is broadcast. LocalReceiver
 * forwards data broadcasts to m_Handler, which on what 3 shows the saved notice and returns the
 * type with result code 1.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_CWCF;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSecurity extends CActivity
{
	private static final String TAG = "*** CSettingsSecurity ***";
	private static final boolean SECURITY_DEBUG = false;

	DT_CWCF cwcf;
	private settingAdapter mAdapter;
	private ListView mListview;
	/**
	 * Row model backing the adapter; after a radio tap exactly one item is checked.
	 */
	private ArrayList<ListItem> mListItem;
	private LinearLayout titleLayout;
	private String m_strCallingClass = null;
	/**
	 * Label of the current type, taken from pwdType at index PWDType-1.
	 */
	String securityTxt;
	/**
	 * Number of rows, 3, used as the bound of the adapter's uncheck loop.
	 */
	private int count = 0;
	/**
	 * Zero-based selected row, saved as PWDType checkedIndex+1. It stays 0 when no label matches
	 * the current type.
	 */
	int checkedIndex;
	CProgress m_ProgressDialog = null;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.settings_security );
		Intent intent 			   = this.getIntent();
		m_strCallingClass 		   = intent.getStringExtra( "_calling_class" );
		titleLayout 		  	   = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
			}
		});
		mListItem = new ArrayList<ListItem>();
		mListview = (ListView)findViewById( R.id.listView1 );
		// Row order sets the saved value: row 0 saves PWDType 1, row 1 saves 2, row 2 saves 3.
		String[] strItem = {
			getString( R.string.wpapsk ),
			getString( R.string.wpa2psk ),
			getString( R.string.wpawpa2 )
		};
		count = strItem.length;
		cwcf = intent.getParcelableExtra( "Data" );
		// PWDType is 1-based, so type 2 reads pwdType[1]. A PWDType of 0, or one past the array
		// length, throws here.
		securityTxt = CSettingsSATData.pwdType[cwcf.getPWDType()-1];
		for( int i = 0; i < count; i++ )
		{
			// Matching is by exact text, so a row is checked only if the pwdType entry equals its
			// string resource label.
			if( securityTxt.equals( strItem[i] ) )
			{
				mListItem.add( new ListItem( strItem[i], true ) );
				checkedIndex = i;
			}
			else
				mListItem.add( new ListItem( strItem[i], false ) );
		}
		mAdapter = new settingAdapter( this, R.layout.settings_list_with_radio, mListItem );
		mListview.setAdapter( mAdapter );
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_CWCF" );
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_SAVE_CWCF" );
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_" );
		Apfilter.addAction( "_kr.co.eltador.app.ACTION_APP_FINISH_" );
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}

	@Override
	public void onBackPressed() {
		if( ( m_strCallingClass != null ) && ( m_strCallingClass.length() > 0 ) )
			super.finish();
		else
			finish();
	}

	@Override
	public void onClickHandler( View view )
	{
		switch( view.getId() )
		{
			case R.id.setting_back:
				finish();
				break;
			case R.id.cancel:
				finish();
				break;
			case R.id.ok:
			{
				// e.g. a selected third row, checkedIndex 2, is logged and saved as PWDType 3.
				CLogHelper.logd( TAG, "[onClick to SetCWCF] PWDType = " + ( checkedIndex + 1 ) );
				cwcf.setPWDType( (byte)( checkedIndex+1 ) );
				// SetBuffer is called after setPWDType and before getBuffer, so the buffer handed
				// to SetCWCF is built after the new type is set.
				cwcf.SetBuffer();
				m_ProgressDialog = new CProgress( this, null, getString( R.string.topic_saving ) );
				m_ProgressDialog.show();
				// 데이터전쇼
				CAppMain.getCommRill().SetCWCF( cwcf.getBuffer() );
				// Broadcast only to this package. The same action is in this activity's filter,
				// which maps it to handler message what 3.
				Intent intent = new Intent( "_kr.co.eltador.app.ACTION_SAVE_CWCF" );	
				intent.putExtra( "Data", cwcf );
				intent.setPackage( getPackageName() );
				sendBroadcast( intent );
				break;
			}
		}
	}

	/**
	 * Data actions go to m_Handler as what 1 or what 3 with the "Data" parcel as obj; the finish
	 * and disconnect actions close the screen.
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
						if( m_ProgressDialog != null )
						{
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						// Only securityTxt is refreshed from the new parcel; the list rows and
						// checkedIndex keep their current state. A null payload leaves cwcf null.
						cwcf = (DT_CWCF)msg.obj;
						if( cwcf != null ) {
							CLogHelper.logd( TAG, "cwcf.getPWDType(): " +
								( cwcf.getPWDType() - 1 ) + "," +
								CSettingsSATData.pwdType[cwcf.getPWDType() - 1] );
							securityTxt = CSettingsSATData.pwdType[cwcf.getPWDType()-1];
						}
						break;
					case 3: // 위성데이터 저장하기
					{
						if( m_ProgressDialog != null )
						{
							m_ProgressDialog.dismiss();
							m_ProgressDialog = null;
						}
						CNotiDialog noti = new CNotiDialog(
							CSettingsSecurity.this, getString( R.string.SETTINGS_SAVED ),
							1000, true );
						noti.show();
						noti.setOnDismissListener(
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss( DialogInterface dialog ) {
									// Runs when the notice closes: result code 1 carries the
									// PWDType read from cwcf at that moment, then the activity
									// finishes.
									Intent resultIntent = new Intent();
									resultIntent.putExtra( "EXTRA_CHANGE_DATA", cwcf.getPWDType() );
									CSettingsSecurity.this.setResult( 1, resultIntent );
									CSettingsSecurity.this.finish();
								}
							}
						);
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
			unregisterReceiver( LocalReceiver );
			// Nulled after unregistering, so a second pass through here skips the call.
			LocalReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Renders each ListItem as a text label plus a radio image whose drawable follows isCheck.
	 */
	class settingAdapter extends ArrayAdapter<ListItem>
	{
		private int mResID = 0;
		/**
		 * Shared between getView and the click listeners it creates, so it is reassigned on every
		 * call and on every tap.
		 */
		private ListItem temp;
		private ImageButton mCheck;
		private TextView mListText;

		public settingAdapter( Context context, int resourceID, ArrayList<ListItem> item )
		{
			super( context, resourceID, item );
			mResID = resourceID;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			LayoutInflater vi = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE );
			// A new row is inflated on every call; convertView is not reused.
			View v = vi.inflate( mResID, null );
			temp = mListItem.get( position );
			if( temp != null )
			{
				mListText = ( (TextView)v.findViewById( R.id.setting_list_tv ) );
				mCheck = ( (ImageButton)v.findViewById( R.id.btn_radio ) );
				mCheck.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							// The tapped row's position comes from the list view at click time,
							// not from the position passed to getView.
							int pos = mListview.getPositionForView( v );
							temp = mListItem.get( pos );
							// Tapping the checked row does nothing. Otherwise all count rows are
							// walked, only pos is checked, checkedIndex is updated, and
							// notifyDataSetChanged redraws the radios.
							if( !temp.isCheck() )
							{
								for( int i = 0; i < count; i++ )
								{
									temp = mListItem.get( i );
									if( i == pos )
									{
										temp.setCheck( true );
										checkedIndex = i;
									}
									else
										temp.setCheck( false );
								}
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				);
				mListText.setText( temp.getTitle() );
				mCheck.setVisibility( View.VISIBLE );
				if( !temp.isCheck() )
					mCheck.setBackgroundResource( R.drawable.list_radio_inert );
				else
					mCheck.setBackgroundResource( R.drawable.list_radio_active );
			}
			return v;
		}
	}

	/**
	 * Label and checked flag for one row; after onCreate the flag changes only through the radio
	 * click listener.
	 */
	class ListItem
	{
		String mTitle;
		boolean mCheck;

		ListItem( String title, boolean bCheck )
		{
			mTitle = title;
			mCheck = bCheck;
		}
		public String getTitle() {
			return mTitle;
		}
		public boolean isCheck() {
			return mCheck;
		}
		public void setCheck( boolean bCheck ) {
			mCheck = bCheck;
		}
	}
}
