/*
 * Shows the details of one conversation whose name and index come in the launching Intent's
 * extras. onCreate fills the title, header and body text once. The delete button opens a
 * confirmation dialog, and the screen closes only when the dialog reports choice 1. Any open
 * dialog is dismissed in onDestroy.
 */
package kr.co.eltador.satphone.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageDetailInfo extends CActivity {
	private static final String TAG = "CMessageDetailInfo";


	private TextView mTitle;
	private TextView mHeader;
	private TextView mContent;

	private String strName;
	private long iIndex;

	private CDailogChooseType m_ButtonDialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_detail_info);


		Intent intent = getIntent();
		strName = intent.getStringExtra("CONVERSAION_NAME");
		// When the extra is missing, the index falls back to 0, so the header then shows 0.
		iIndex = intent.getLongExtra("CONVERSAION_INDEX",0);
		CLogHelper.logd(TAG,"onCreate()   Name= "+strName+" iIndex= "+iIndex);


		mTitle = (TextView)findViewById(R.id.msg_detailinfo_title);
		mHeader = (TextView)findViewById(R.id.msg_detailinfo_header);
		mContent = (TextView)findViewById(R.id.msg_detailinfo_content);

		mTitle.setText(strName);

		StringBuilder sb = new StringBuilder();
		// The first header line is the index label followed by the number, for example label +
		// "7". The second line is fixed literal text followed by the date label string.
		sb.append(getString(R.string.INFO_MSG_INDEX)).append(iIndex).append("\n");
		sb.append("날짜 시간").append(getString(R.string.INFO_MSG_DATE));
		mHeader.setText(sb.toString());

		sb = new StringBuilder();
		sb.append("인포 메시지 내용");
		mContent.setText(sb.toString());
	}

	@Override
	protected void onStart (){
		super.onStart();
	}

	@Override
	public void onBackPressed() {


		// If the superclass back handling throws, finish() is called so that back still closes the
		// screen.
		try {
			super.onBackPressed();
		} catch (Exception e) {

			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		releaseResource();
		super.onDestroy();
	}

	/**
	 * Called from onDestroy so that a confirmation dialog does not outlive the activity. Nulling
	 * the field lets a later deleteItem start fresh.
	 */
	private void releaseResource( ) {
		if(m_ButtonDialog != null){
			m_ButtonDialog.dismiss();
			m_ButtonDialog = null;
		}
	}

	/**
	 * Any earlier dialog is dismissed before it is replaced, so only one confirmation is visible.
	 * The choice is read in the dismiss listener: choice 1 finishes the activity and any other
	 * value leaves it open.
	 */
	private void deleteItem( ) {
		if(m_ButtonDialog != null){
			m_ButtonDialog.dismiss();			
		}

		m_ButtonDialog = new CDailogChooseType( this, 
				getResources().getString (R.string.Menu_Messages_Confirm_Dialog_title),
		getResources().getString (R.string.Label_Messages_Confirm_Dialog_Delete_selected_message), 
		getString (R.string.DELETE), false,
		1);
		m_ButtonDialog.show();

		m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);

				if (((CDailogChooseType)arg0).getSelect() == 1) {

					finish();
				
				}
			}
		});
	}

	/**
	 * Only the back and delete views are handled. Clicks with any other id are ignored.
	 */
	@Override
	public void onClickHandler(View v){

		switch(v.getId())
		{
		case R.id.msg_detailinfo_back:
			finish();
			break;

		case R.id.msg_detailinfo_delete:
			deleteItem();
			break;
		}
	}
}
