/*
 * Shows a three-row radio list for choosing the automatic reconnect retry count and stores the
 * choice as a row index. onCreate builds the rows, checks the one whose index is stored under
 * auto_connecting_check, and binds settingAdapter. A tap on a row's radio button is handled in the
 * adapter: it moves the check, writes the new index through CSettingsSATPreference, broadcasts the
 * matching count and shows a result dialog. The selected row lives both in the ListItem check
 * flags and in pre_autoconnect_idx, which the click handler keeps in step.
 */
package kr.co.eltador.satphone.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsAutoConnecting extends CActivity{

	private static final String TAG = "CSettingsAutoConnecting";

	/**
	 * Must match the three strings in strItem and the cases 0 to 2 in the click handler, since the
	 * loops index the list up to it.
	 */
	private final int MENU_MAX_CNT = 3;
	private String m_strCallingClass = null;
	private CProgress m_ProgressDialog = null;
	
	private ArrayList<ListItem> mListItem;	// 설정 내용 리스트 
	private ListView mListview;
	/**
	 * Index of the row last stored; after a failed save the click handler uses it to give the
	 * check back to that row.
	 */
	private int pre_autoconnect_idx = 0;
	private settingAdapter mAdapter;

    private CSettingsSATPreference m_CSettingsSATPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_auto_connect);
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);

		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		mListItem = new ArrayList<CSettingsAutoConnecting.ListItem>();
		mListview = (ListView) findViewById(R.id.setting_list_view);
		
		String[] strItem = { getString(R.string.SETTINGS_3TIMES),
				getString(R.string.SETTINGS_5TIMES),
				getString(R.string.SETTINGS_10TIMES) };
		
		
		for (int i = 0; i < MENU_MAX_CNT; i++) {
			mListItem.add(new ListItem(strItem[i], false));
		}
		
		// The preference holds the row index as text, e.g. "2" for the third row; when it is
		// missing, no row is checked and pre_autoconnect_idx stays 0.
		String idx_Str = m_CSettingsSATPreference.readItem("auto_connecting_check");
		CLogHelper.logd(TAG, "[onCreate] String idx_Str = " + idx_Str);
		
		if (idx_Str != null) {
			pre_autoconnect_idx = Integer.parseInt(idx_Str); // string => int
			ListItem chk_temp = mListItem.get(pre_autoconnect_idx);
			chk_temp.setCheck(true);
		}
		
		mAdapter = new settingAdapter(this,
				R.layout.settings_list_with_radio, mListItem);
		mListview.setAdapter(mAdapter);
		
		SetExitAfterDisconnect();
	}

	@Override
	public void onBackPressed() {
		// super.finish() is used when a calling class was passed and finish() otherwise; either
		// way the activity closes.
		if ( m_strCallingClass != null && m_strCallingClass.length() > 0) {
			super.finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		m_CSettingsSATPreference = null;
		super.onDestroy();
	}
	
	private void showResultNotiMsg(String msg, boolean isSuccess) {
		// A progress dialog still open is dismissed and cleared before the result dialog is shown.
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;

		}

	    CLogHelper.logd(TAG, "[showNotiMsg]");
	    CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsAutoConnecting.this, msg, 2000, isSuccess);
	    
	    mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface arg0) {
	            CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
	        }
	    });
	    
	    mCNotiDialog.show();
	}

	/**
	 * Passed to CSettingsSATPreference in onCreate; every message is only logged, since the switch
	 * has no cases.
	 */
	private Handler m_Handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg != null)
			{
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
				switch (msg.what)
				{
                    default:
                    break;
				}
			}
		};
	};

	
	@Override
	public void onClickHandler(View view) {
		switch ( view.getId() ) {
		case R.id.setting_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	class ListItem {
		String mTitle;
		boolean mCheck;

		ListItem(String title, boolean bCheck) {
			mTitle = title;
			mCheck = bCheck;
		}

		public String getTitle() {
			return mTitle;
		}

		public boolean isCheck() {
			return mCheck;
		}
		
		public void setCheck(boolean bCheck) {
			mCheck = bCheck;
		}
	}

	/**
	 * Draws the rows from the outer mListItem, the same list handed to the constructor, and holds
	 * the radio click logic.
	 */
	class settingAdapter extends ArrayAdapter<ListItem> { 

		private TextView mListText;
		private ImageButton mCheck;
		/**
		 * Shared between getView and the click listener; the listener reassigns it when it runs,
		 * while getView reads it only before returning.
		 */
		private ListItem temp;
		private int mResID = 0;


		public settingAdapter(Context context, int resourceID,
				ArrayList<ListItem> item) {
			super(context, resourceID, item);
			mResID = resourceID;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View view = v;
					
			CLogHelper.logd(TAG, "[getView] view = " + view + " position = " + position);
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, even when a recycled view is passed in, so each
			// drawn row gets its own click listener.
			view = vi.inflate(mResID, null);

			temp = mListItem.get(position);
			CLogHelper.logd(TAG, "[getView] temp = " + temp.getTitle() );

			if (temp != null) {
				mListText = (TextView) view.findViewById(R.id.setting_list_tv);
				mCheck = (ImageButton) view.findViewById(R.id.btn_radio);
				mCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The row is found from the button's current place in the list, not from
						// the position captured when it was drawn.
						int pos = mListview.getPositionForView(v);
						temp =  mListItem.get(pos);
						
						CLogHelper.logd(TAG, "[onClick] temp.isCheck() = " + temp.isCheck() + " pos = " + pos);
						// Tapping the row that is already checked changes nothing.
						if (temp.isCheck() == false) {
							for (int i = 0; i < MENU_MAX_CNT; i++) {
								temp =  mListItem.get(i);

								if (i == pos) {

									temp.setCheck(true);
									// Only a change of row is saved and broadcast. When nothing
									// was stored, pre_autoconnect_idx is 0, so tapping the first
									// row just checks it without saving.
									if (pre_autoconnect_idx != pos) {
										
									    if( m_CSettingsSATPreference.setItem("auto_connecting_check", Integer.toString(pos)) )
									    {
									        pre_autoconnect_idx = pos;
									        //Broadcast 전송
									        Intent intent = new Intent("_kr.co.eltador.app.ACTION_AUTO_RETRY_NUM_");
									        // Row 0 sends 3, row 1 sends 5 and row 2 sends 10 as
									        // SVC_RETRY_COUNT; for example, tapping the third row
									        // stores "2" and broadcasts 10.
									        switch (pos) {
	                                        case 0:
	                                            intent.putExtra("SVC_RETRY_COUNT", 3);
	                                            break;
	                                        case 1:
	                                            intent.putExtra("SVC_RETRY_COUNT", 5);
	                                            break;
	                                        case 2:
	                                            intent.putExtra("SVC_RETRY_COUNT", 10);
	                                            break;
	                                        default:
	                                            break;
	                                        }
									        
									        if (intent != null) sendBroadcast(intent);
									        showResultNotiMsg(getString(R.string.SETTINGS_SAVED), true);
									    } else  {
                                            // The new row is unchecked again, pre_autoconnect_idx
                                            // keeps the stored row, and no broadcast goes out.
                                            temp.setCheck(false);
                                            showResultNotiMsg(getString(R.string.SAVE_FAIL), false);
									    }
									}
									
									CLogHelper.logd(TAG, "[onClick] temp.setCheck(true)");
									
								} else {
									temp.setCheck(false);
									CLogHelper.logd(TAG, "[onClick] temp.setCheck(false)");
								}
							}
							// This holds only after a failed save, when the loop has unchecked
							// every row; the row at pre_autoconnect_idx gets its check back so one
							// row stays selected.
							if (!mListItem.get(pos).isCheck()) {
								mListItem.get(pre_autoconnect_idx).setCheck(true);
							}
							// Redraws all rows so the radio images follow the new flags.
							mAdapter.notifyDataSetChanged();
						}
						
					}
				}); // 체크 클릭시 , 체크 바꿈, pre index를 새로운 에 연결 
					
				// temp still holds this row's item here, because the listener only runs on a later
				// tap.
				mListText.setText(temp.getTitle());
				mCheck.setVisibility(View.VISIBLE);

				// The selection is shown only by swapping the button's background image.
				if (temp.isCheck() == false) {
					mCheck.setBackgroundResource(R.drawable.list_radio_inert);
				} else {
					mCheck.setBackgroundResource(R.drawable.list_radio_active);
				}

			}
			return view;
		}
	}

}
