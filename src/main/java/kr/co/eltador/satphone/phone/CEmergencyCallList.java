/*
 * Shows the emergency-call regions that CEmergencyCall returns for the requested type and relays a
 * number chosen on the sub-screen back to the caller. onCreate reads the type and title extras,
 * loads the region list and binds it through CEmergencyCallListAdapter. A row click starts the
 * sub-screen with that row's region and index, and onActivityResult hands the returned intent to
 * returnResult, which finishes this screen with the number.
 */
package kr.co.eltador.satphone.phone;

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
import kr.co.eltador.util.helper.CEmergencyCall;

/**
 * Lists emergency-call regions for the "emergencycall_type" extra. Picking one opens
 * CEmergencyCallListSub, and the chosen number is passed back to this screen's caller under result
 * code CReqCode.EMERGENCY.
 */
public class CEmergencyCallList extends CActivity {
    private ListView mListView = null;
    
    private ArrayList<String> mArrayList = null;
    
    private CEmergencyCallListAdapter mAdapter = null;
    
    private TextView mTitle = null;
    
	private int type = 0;
	private String title = "";
	
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            callListSub(position);
        }
    };

    public void onCreate(Bundle  savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.emergencycall_list);

        Intent intent = getIntent();
        // A missing type extra falls back to 0.
        type = intent.getIntExtra("emergencycall_type", 0);
        title = intent.getStringExtra("emergencycall_title");
        
        // The list's order sets the index callListSub passes on, so it must match the order the
        // sub-screen expects for emergencycall_position.
        mArrayList = CEmergencyCall.getRegion(getApplicationContext(), type);
        
        mTitle = (TextView)findViewById(R.id.emergencycall_title);
        mTitle.setText(title);
        
        mAdapter = new CEmergencyCallListAdapter(this, getApplicationContext(), R.layout.emergencycall_list_item, mArrayList);
        mListView = (ListView)findViewById(R.id.emergencycall_list);
        mListView.setOnItemClickListener(mOnItemClickListener);    
        mListView.setAdapter(mAdapter);         
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The request code is passed on, so returnResult matches the CReqCode.EMERGENCY used in callListSub
        // regardless of the result code the sub-screen sets.
        returnResult(requestCode, data);
    }
    
    protected void onStart() {
        super.onStart();
      }

    /**
     * If the default back handling throws, the screen is closed with finish instead.
     */
    @Override
    public void onBackPressed() {
        try {
        	super.onBackPressed();
        } catch(Exception e) {
            super.finish();
        }
    }
  
    @Override
    protected void onDestroy() {
        super.onDestroy();
      }
    
    private void callListSub(int index) {
		String area = mArrayList.get(index).toString();
		
        Intent intent = new Intent(this, CEmergencyCallListSub.class);
		Bundle bundle = new Bundle();
		bundle.putString("emergencycall_title", area);
		// The index, not an id, tells the sub-screen which region was picked.
		bundle.putInt("emergencycall_position", index);
		intent.putExtras(bundle);
		startActivityForResult(intent, CGlobalDef.CReqCode.EMERGENCY);		
    }
    
    /**
     * The result is relayed only when data is present; otherwise this screen stays open.
     */
    private void returnResult(int resultCode, Intent data) {
    	if(resultCode == CGlobalDef.CReqCode.EMERGENCY) {
    		if(data != null) {
    			String number = data.getStringExtra("emergencycall_number");
    			
    			Intent intent = new Intent();
    			intent.putExtra("emergencycall_number", number);
    			// Uses CReqCode.EMERGENCY as the result code, so the caller must check that value
    			// rather than a standard OK code.
    			setResult(CGlobalDef.CReqCode.EMERGENCY, intent);
    			finish();
    		}
    	}
    }
    
    /**
     * Only the cancel button closes the screen here; any other id is ignored.
     */
    public void onClickHandler(View view) {
        switch(view.getId()) {
            case R.id.emergencycall_btn_cancel:
            	finish();                
                break; 
                
            default: break;
        } // end switch         
    } // end OnClickHandler()	
}
