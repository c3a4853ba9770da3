/*
 * Shows the emergency call entries for a type and region passed in the launching intent, and hands
 * the chosen number back to the caller. onCreate reads the extras, fills mArrayList through
 * CEmergencyCall.getRegionArea and binds that list to the ListView through
 * CEmergencyCallListSubAdapter. Tapping a row opens a confirmation dialog titled with that row's
 * number. Confirming passes the row index to returnResult, which puts the number in the result
 * intent and finishes. Choosing no only closes the dialog and leaves this screen open.
 */
package kr.co.eltador.satphone.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.dto.CEmergencyCallDTO;
import kr.co.eltador.util.helper.CEmergencyCall;
import kr.co.eltador.util.helper.CLogHelper;

public class CEmergencyCallListSub extends CActivity {

	private final static String TAG = "CEmergencyCallListSub";
	private int type;
	private int positon;
	private String title;
	private TextView mTitle;

	private ListView mListView;
	private ArrayList<CEmergencyCallDTO> mArrayList;
	private CEmergencyCallListSubAdapter mAdapter;
	private TextView txtInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergencycall_list_sub);

		// 타입값과 지역값을 넘김 받음.
		type = getIntent().getIntExtra("emergencycall_type", 0);
		title = getIntent().getStringExtra("emergencycall_title");
		// Defaults to -1 when the extra is absent, and is passed as-is with type to getRegionArea.
		positon = getIntent().getIntExtra("emergencycall_position", -1);

		CLogHelper.logd(TAG, " --- title : " + title + ", type : " + type);

		// 리스트 목록 생성
		mArrayList = CEmergencyCall.getRegionArea(getApplicationContext(),
				type, positon);

		mTitle = (TextView) findViewById(R.id.emergencycall_sub_title);
		mTitle.setText(title);

		mAdapter = new CEmergencyCallListSubAdapter(this,
				getApplicationContext(), R.layout.emergencycall_list_sub_item,
				mArrayList);
		mListView = (ListView) findViewById(R.id.emergencycall_sub_list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mAdapter);

		// info label
		txtInfo = (TextView) findViewById(R.id.emergencycall_sub_info);
		
		// The info label is shown only for type 1; every other type, including the default 0 when
		// the extra is missing, hides it.
		if (type == 1) {
			txtInfo.setVisibility(View.VISIBLE);
		} else {
			txtInfo.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long rowId) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					CEmergencyCallListSub.this);
			alertDialog.setIcon(null);
			// position indexes mArrayList directly because the adapter is built over this same
			// list, so row and entry line up.
			alertDialog.setTitle(mArrayList.get(position).getNumber());
			alertDialog.setMessage(R.string.emergcalltxt);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton(R.string.MSG_POSITIVE_TXT,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// position is final so this inner listener can capture it; the number
							// itself is read again in returnResult.
							returnResult(position);
						}

					});

			alertDialog.setNegativeButton(R.string.MSG_NEGATIVE_TXT,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Action for 'NO' Button
							dialog.cancel();
						}
					});

			AlertDialog alert = alertDialog.create();
			alert.show();
		}

	};
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onBackPressed() {
		// If the inherited back handling throws, finish() is called directly so back still closes
		// the screen.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void returnResult(int index) {
		String number = "";
		// A negative index gives an empty number string instead of a lookup; the result is still
		// set with the EMERGENCY code.
		if (index >= 0) {
			number = mArrayList.get(index).getNumber();
		}

		Intent intent = new Intent();
		intent.putExtra("emergencycall_number", number);
		// The caller must check result code CReqCode.EMERGENCY and read the number under this extra key.
		setResult(CGlobalDef.CReqCode.EMERGENCY, intent);
		finish();

	}

	@Override
	public void onClickHandler(View view) {
		
		switch (view.getId()) {
		case R.id.emergencycall_sub_btn_cancel:

			// Finishes without calling setResult in this method, so this path returns no number.
			finish();
			break;
		}
	}


}
