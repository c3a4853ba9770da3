/*
 * Lets the user set the closed user group to one of three rows (preset, on or off) and keeps the
 * check marks in step with what the device reports. onCreate builds the rows, registers a receiver
 * and asks for the current setting. Each reply arrives as a broadcast, is handed to m_Handler, and
 * rebuilds the rows. The init flag decides how a reply is read: as the answer to the startup
 * query, or as confirmation of a choice just made here, where cugModeforPopup picks the checked
 * row. Choosing on opens CSettingsClosedUserGroupEdit instead of sending a command.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_CCUG;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsClosedUserGroup extends CActivity {
	private static final String TAG = CSettingsClosedUserGroup.class.getName();

	/**
	 * Used both as the request code for the edit screen and as the result code that closes this
	 * screen in onActivityResult.
	 */
	public static final int ACTIVITY_RESULT_OK 	= 1;

	private static final int MSG_CCUG 	= 1;

	/**
	 * List positions. They match the order in which the three rows are added in onCreate and in
	 * the handler.
	 */
	private final int POS_CLOSED_USER_GROUP_1	= 0; 
	private final int POS_CLOSED_USER_GROUP_2 	= 1;
	private final int POS_CLOSED_USER_GROUP_3 	= 2;

	/**
	 * Read from the launching intent and only logged.
	 */
	private int m_ItemID = 0;
	/**
	 * Group index from the last startup reply, passed to the edit screen as the "index" extra. It
	 * stays 0 if no reply has arrived yet.
	 */
	private int index;
	private int mode;
	private ArrayList<CClosedUserGroupItem> m_ClosedUserGroupArray;
	private ListView m_Listview;
	private LinearLayout titleLayout;
	private ArrayAdapter< CClosedUserGroupItem > m_Adapter;
	private CProgress m_ProgressDialog			= null;
	/**
	 * True while the next reply is read as the answer to the startup query. A row tap sets it
	 * false, and showProgressMsgEach sets it back after the reply to that choice.
	 */
	private boolean init						= true;
	// 1 = preset, 2 = on, 3 = off (last selection made in this screen)
	private int cugModeforPopup 				= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_preference_networklist);

		SetExitAfterDisconnect();

		titleLayout = ( LinearLayout ) findViewById( R.id.title_area );

		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
			}
		});

		// initialise itemID
		m_ItemID = this.getIntent().getIntExtra("_item_id", 0);
		CLogHelper.logd( TAG , "onCreate() m_ItemID = " + m_ItemID );

		TextView m_Title 					= (TextView)findViewById( R.id.setting_network_list_title );
		m_Title.setText( getString(R.string.SETTINGS_CLOSEDUSERGROUP_TITLE) );

		m_ClosedUserGroupArray 				= new ArrayList< CClosedUserGroupItem >();
		m_Listview 				= (ListView)findViewById( R.id.setting_network_list_view );


		// Rows start with nothing checked until the first reply arrives. The second argument is
		// the same 1 to 3 code as cugModeforPopup.
		CClosedUserGroupItem item1 = new CClosedUserGroupItem( getString(R.string.SETTINGS_PRESET) , 1 , false );
		m_ClosedUserGroupArray.add( item1 );
		CClosedUserGroupItem item2 = new CClosedUserGroupItem( getString(R.string.ON) , 2 , false );
		m_ClosedUserGroupArray.add( item2 );
		CClosedUserGroupItem item3 = new CClosedUserGroupItem( getString(R.string.OFF) , 3 , false );
		m_ClosedUserGroupArray.add( item3 );

		m_Adapter = new ClosedUserGroupAdapter(this, R.layout.settings_preference_networklist, m_ClosedUserGroupArray);
		m_Listview.setAdapter( m_Adapter );

		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// Only the on row sets intent. Preset and off send their command straight away.
				Intent intent = null;
				byte[] data = new byte[2];

				switch ( pos  ) {
				case POS_CLOSED_USER_GROUP_1: // Preset

					init = false;

					// The first byte carries the mode sent to the device: 2 for preset here, 0 for
					// off below, and the edit screen sends 1 with the group index.
					data[0] = 2;
					data[1] = 0x00;

					CAppMain.getCommRill().ExecCCUG( data );
					cugModeforPopup 					= 1;
					// The saving progress stays up until a reply reaches the handler, which
					// dismisses it.
					showProgressMsg( null , getString(R.string.topic_saving) );
					break;

				case POS_CLOSED_USER_GROUP_2: // On

					init = false;
					// No command is sent here; the edit screen sends it. This screen's receiver
					// stays registered until onDestroy, so that reply also reaches m_Handler here,
					// checks the on row, and shows no popup for mode 2.
					intent 					= new Intent( CSettingsClosedUserGroup.this , CSettingsClosedUserGroupEdit.class );
					intent.putExtra("index", index);
					cugModeforPopup 	= 2;
					break;

				case POS_CLOSED_USER_GROUP_3: // Off
					init = false;

					data[0] = 0;
					data[1] = 0x00;

					CAppMain.getCommRill().ExecCCUG( data );
					cugModeforPopup 						= 3;
					showProgressMsg( null , getString(R.string.topic_saving) );
					break;

				}

				if ( intent != null ) {
					startFullActivityForResult( intent , ACTIVITY_RESULT_OK );
				}
			}
		});


		// Reply, disconnect and app-finish broadcasts; the last two close the screen.
		IntentFilter Apfilter 		= new IntentFilter();              
		Apfilter.addAction("_kr.co.eltador.app.ACTION_NET_CLOSED_USER_GROUP_" );
		Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_" );
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_" );
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);

		// The query is sent after the receiver is registered, so its reply has somewhere to land.
		CAppMain.getCommRill().GetCCUG(null);
		showProgressMsg( null , getString(R.string.LOADING));
	}

	
	/**
	 * The receiver passes replies here, so list and dialog changes run as messages on this
	 * handler.
	 */
	private Handler m_Handler 			= new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if ( msg == null ) return;

			CLogHelper.logd( TAG , "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj );


			switch ( msg.what ) {

			case MSG_CCUG:
				DT_CCUG ccug = (DT_CCUG)msg.obj;

				// A broadcast without a "Data" parcel is ignored, and any progress dialog stays
				// up.
				if ( ccug == null ) return;

				if ( m_ProgressDialog != null )
				{
					m_ProgressDialog.dismiss();
					m_ProgressDialog 						= null;
				}

				// Not_end and End_of_data are handled the same, so every such reply rebuilds the
				// rows. With init false, the first one resets init, and any later one is read as a
				// startup reply.
				switch ( ccug.getEndofdataType() ) {
				case Not_end:
				case End_of_data:

					// Startup reply: mode 1 with index 10 checks preset, mode 1 with index 0 to 9
					// checks on, and mode 0 checks off. For example, mode 1 with index 5 checks
					// on, and mode 1 with index 11 checks no row.
					if(init)
					{
						index 	= ccug.getIndex();
						mode 	= ccug.getMode();
					
						// The adapter holds this same list object, so clearing and refilling it
						// and then calling notifyDataSetChanged redraws the rows.
						m_ClosedUserGroupArray.clear();

						CClosedUserGroupItem item1 = new CClosedUserGroupItem( getString(R.string.SETTINGS_PRESET) , 1 , mode==1 && index==10 );
						CClosedUserGroupItem item2 = new CClosedUserGroupItem( getString(R.string.ON) , 2 , mode==1 && index>=0 && index<=9);
						CClosedUserGroupItem item3 = new CClosedUserGroupItem( getString(R.string.OFF) , 3 , mode==0 );
						m_ClosedUserGroupArray.add( item1 );
						m_ClosedUserGroupArray.add( item2 );
						m_ClosedUserGroupArray.add( item3 );
						m_Adapter.notifyDataSetChanged();
						
						
						showProgressMsgEach();
					}
					else
					{
						

						// Reply to a choice made here: the checked row follows cugModeforPopup,
						// not the mode and index in the reply.
						m_ClosedUserGroupArray.clear();

						CClosedUserGroupItem item1 = new CClosedUserGroupItem( getString(R.string.SETTINGS_PRESET) , 1 , cugModeforPopup == 1 );
						CClosedUserGroupItem item2 = new CClosedUserGroupItem( getString(R.string.ON) , 2 , cugModeforPopup == 2);
						CClosedUserGroupItem item3 = new CClosedUserGroupItem( getString(R.string.OFF) , 3 , cugModeforPopup == 3 );
						m_ClosedUserGroupArray.add( item1 );
						m_ClosedUserGroupArray.add( item2 );
						m_ClosedUserGroupArray.add( item3 );
						m_Adapter.notifyDataSetChanged();

						showProgressMsgEach();
					}
					break;

				// On a device error, the text from getCmeString is shown for 2000. init is not
				// reset, so the next reply is still read as the answer to the last choice.
				case CME_Error : 
					// Error Dialog 띄우기
					showResultNotiDialog( CAppMain.getCommRill().getCmeString( ccug.getCmeError() )  , 
							2000 , false );
					break;
				}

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

			// The parcelled DT_CCUG under "Data" travels as the message object, and m_Handler
			// casts it back.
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
	public void onActivityResult( int requestCode , int resultCode , Intent intent ) {
		super.onActivityResult(requestCode, resultCode, intent);
		CLogHelper.logd( TAG , "onActivityResult() requestCode = " + requestCode +
				" resultCode = " + resultCode );


		switch (requestCode) {

		// Only a result code of 1 from the edit screen closes this screen too. Any other result
		// leaves it open.
		case ACTIVITY_RESULT_OK:
			if ( resultCode == ACTIVITY_RESULT_OK ) finish(); 
			break;
		}

	}

	/**
	 * One row: its title, the 1 to 3 code, and whether its check image shows.
	 */
	class CClosedUserGroupItem {
		String m_Title;

		boolean checked;
		
		int m_Index;

		CClosedUserGroupItem( String title , int index , boolean checked) {
			m_Title 	= title;
			m_Index 		= index;
			this.checked 	= checked;
		}

		public String getTitle() {
			return m_Title;
		}
		
		public int getIndex() {
			return m_Index;
		}

		public boolean getChecked() {
			return checked;
		}

		public void setChecked( boolean value ) {
			checked = value;
		}
	}

	/**
	 * m_Items is the same list object as m_ClosedUserGroupArray, so changes made in the handler
	 * are what getView draws.
	 */
	class ClosedUserGroupAdapter extends ArrayAdapter<CClosedUserGroupItem> {
		private ArrayList<CClosedUserGroupItem> m_Items;

		public ClosedUserGroupAdapter(Context context, int resourceID,
				ArrayList<CClosedUserGroupItem> item) {
			super(context, resourceID, item);
			m_Items = item;
		}


		/**
		 * Reuses a recycled row view when given one, or else inflates the list item layout. It
		 * then sets the title and shows the check image only for a checked item, hiding it with
		 * GONE otherwise.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.settings_preference_list_item, null);
			}

			CClosedUserGroupItem item = m_Items.get(position);

			if (item != null) {

				TextView text 		= (TextView)v.findViewById(R.id.setting_prefrence_list_tv);
				text.setText( item.getTitle() );

				ImageView checked = (ImageView)v.findViewById( R.id.setting_preference_list_check );

				if ( item.getChecked() ) {
					checked.setVisibility( View.VISIBLE );
				} else {
					checked.setVisibility(  View.GONE );
				}

			}

			return v;
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	/**
	 * Runs after every handled reply. After a startup reply (init true) it only dismisses
	 * progress. After a choice it resets init and shows a success popup for off or preset. On gets
	 * none here, since the edit screen shows its own.
	 */
	private void showProgressMsgEach() {
		if ( m_ProgressDialog != null ) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog 					= null;
		}
		if ( init == false ) {
			init = true;
			if (cugModeforPopup == 3 ) {
				showResultNotiDialog(getString(R.string.SETTINGS_CUG_OFF) ,
						1000, true, 
						new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss( DialogInterface dialog ) {
					}
				});
			} 
			else if ( cugModeforPopup == 2 )
			{

			} 
			else if ( cugModeforPopup == 1 )
			{
				showResultNotiDialog(getString(R.string.SETTINGS_CUG_PRESET) ,
						1000, true, 
						new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss( DialogInterface dialog ) {
					}
				});
			}
		}	
	}

	/**
	 * Keeps at most one progress dialog by dismissing any previous one before creating the new
	 * one.
	 */
	private void showProgressMsg( String title , String msg ) {

		if ( m_ProgressDialog != null ) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog 					= null;
		}

		m_ProgressDialog 					= new CProgress( this , title , msg );

	}

	/**
	 * Builds a CNotiDialog from the message, showTime and success flag, with a dismiss listener
	 * that does nothing, and shows it.
	 */
	@Override
	protected void showResultNotiDialog( String msg , int showTime , boolean isSuccess )
	{
		CNotiDialog dialog = new CNotiDialog( this , msg , showTime , isSuccess );
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss( DialogInterface dialog ) {
			}
		});
		dialog.show();
	}

}
