/*
 * Lists the entries loaded by CAssist.load and lets the user pick one. The chosen number is
 * returned to the caller with a "+" prefix in the extra "assist_number", and the screen then
 * closes. The cancel button closes without setting any result.
 */
package kr.co.eltador.satphone.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.dto.CAssistDTO;
import kr.co.eltador.util.helper.CAssist;

public class CAssistList extends CActivity
{
	private ListView				mListView;
	private CAssistListAdapter 		mAdapter;
	private ArrayList<CAssistDTO>	mArrayList;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assist_list);
		
		// The same list backs the adapter, so a clicked row position indexes this list directly.
		mArrayList = CAssist.load(getApplicationContext());
		
		mAdapter = new CAssistListAdapter(this, getApplicationContext(), R.layout.assist_list_item, mArrayList);
		mListView = (ListView)findViewById(R.id.assist_list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onBackPressed()
	{
		// If the default back handling throws, the activity is closed with finish instead.
		try
		{
			super.onBackPressed();
		}
		catch(Exception e)
		{
			super.finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			returnResult(position);
		}
	};
	
	private void returnResult(int index)
	{
		String number = mArrayList.get(index).getNumber();
		
		Intent intent = new Intent();
		// A stored number "123" is returned as "+123".
		intent.putExtra("assist_number", "+" + number);
	
		// Callers must test for CReqCode.ASSIST, not RESULT_OK.
		setResult(CGlobalDef.CReqCode.ASSIST, intent);
		
		finish();
	}

	@Override
	public void onClickHandler(View v)
	{
		switch(v.getId())
		{
		// No setResult is called here, so the caller receives the default result rather than
		// CReqCode.ASSIST.
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
