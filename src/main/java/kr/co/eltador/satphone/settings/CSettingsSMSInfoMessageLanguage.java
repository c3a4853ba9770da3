/*
 * Shows a list of cell broadcast languages and lets the user toggle each one, where each language
 * stands for a data coding scheme (DCS) value in a shared cell broadcast setting object. onCreate
 * takes that object from the "currentData" intent extra, registers a local receiver, fills the
 * list and posts a request for the current setting. Broadcast replies are turned into InnerHandler
 * messages, which copy the reply into the object and refresh the check marks. A tap changes the
 * DCS array and sends the whole setting; the device's notice then triggers a save command, and the
 * save reply shows a result dialog. The setting object and the progress dialog are static fields
 * shared by the activity and the static handler.
 */
package kr.co.eltador.satphone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.satphone.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CSettingsSMSInfoMessageLanguage extends CActivity {
	
	private static final String TAG = "CSettingsSMSInfoMessageLanguage";
	

	/**
	 * Message codes pair up as request and reply: GET_CSCB leads to GET_CSCB_RESP, and SET_CSCB
	 * leads to SET_CSCB_NOTI, then EXEC_CSAS, then EXEC_CSAS_RESP.
	 */
	private static final int MSG_INFO_MESSAGE_GET_CSCB = 1;
	private static final int MSG_INFO_MESSAGE_GET_CSCB_RESP = 2;
	private static final int MSG_INFO_MESSAGE_SET_CSCB = 3;
	private static final int MSG_INFO_MESSAGE_SET_CSCB_NOTI = 4;
	private static final int MSG_INFO_MESSAGE_EXEC_CSAS = 5;
	private static final int MSG_INFO_MESSAGE_EXEC_CSAS_RESP = 6;
	
	/**
	 * Static so the static InnerHandler can reach it; it is only assigned from the intent extra,
	 * and the click and handler code use it without a null check.
	 */
	private static DT_ap_05_sms_and_cbs_07_cscb_in_03_set mCurrentCSCB = null;
	
	/**
	 * Shown by the GET and SET steps and dismissed by the reply cases, by showNotiMsg and by
	 * onDestroy; whichever runs first nulls it so the others skip it.
	 */
	static CProgress m_ProgressDialog = null;
	
	private InnerHandler m_Handler;
	
    private ListView mListView;
    private settingAdapter mAdapter;    
    private LinearLayout titleLayout;
 
    /**
     * One item per row of arrays, in the same order, so a list position is also an index into
     * arrays.
     */
    private ArrayList<CLanguageItem> mLanguageItem = new ArrayList<CLanguageItem>();
    // language title resource, data coding scheme
    int[][] arrays = {
    		{R.string.arab, 34},
    		{R.string.indi, 17},
    		{R.string.chinese, 17},
    		{R.string.english, 1},
    		{R.string.french, 3},
    		{R.string.geman, 0},
    		{R.string.italy, 2},
    		{R.string.japanese, 17},
    		{R.string.korean, 17},
    		{R.string.portu, 8},
    		{R.string.russian, 35},
    		{R.string.spanish, 4}
    		
    };
 
    /**
     * Each reply action is forwarded to the handler with its "Data" parcelable as msg.obj, so all
     * processing runs on the handler's thread; app-finish and Bluetooth-disconnect actions close
     * the screen instead.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
	    	CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
	    	
	    	Message msg = null;
	    	if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP")) {
	    		msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_GET_CSCB_RESP, intent.getParcelableExtra("Data"));
	    	}else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI")) {	
	    		msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_SET_CSCB_NOTI, intent.getParcelableExtra("Data"));
 	        } else if(intent.getAction().equals("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP")) {
	    		msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_EXEC_CSAS_RESP, intent.getParcelableExtra("Data"));
	    	} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
	    		finish();
	    	} else if (intent.getAction().equals("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
	    		finish();
	    	}
	    	
         	// msg stays null for the two finish actions, so nothing is posted for them.
         	if (msg != null)
         		m_Handler.sendMessage(msg);
		}
	};
	
	/**
	 * The handler is built in the constructor so it exists before onCreate registers the receiver
	 * that posts to it.
	 */
	public CSettingsSMSInfoMessageLanguage() {
		m_Handler = new InnerHandler(this);
	}
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	CLogHelper.logf(TAG, "onCreate()");
        setContentView(R.layout.setting_language);
        
        // With no extras the static field keeps whatever it held before.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
        	mCurrentCSCB = (DT_ap_05_sms_and_cbs_07_cscb_in_03_set)bundle.getParcelable("currentData");
        }
        
        registerReceiver();

        titleLayout = (LinearLayout) findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        mListView = (ListView)findViewById(R.id.setting_lang_list_view);

        // Every item starts unchecked; the real marks are set by updateLanguageList once the
        // device replies.
        for (int[] res : arrays) {
        	CLanguageItem item = new CLanguageItem(getResources().getString(res[0]), false,res[1]); 
        	mLanguageItem.add(item);
        }
        
        mAdapter = new settingAdapter(this,
                R.layout.settings_preference_list_item, mLanguageItem);
        
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> inAdapter, View inView,
					int inPosition, long inId) {
            	// savedDCS is edited in place below and then passed back to the setting object
            	// with setCscbDcs.
            	byte[] savedDCS = mCurrentCSCB.getCscbDcs();
            	byte savedTotalDCS = mCurrentCSCB.getCscbTotalDcs();
            	int[] selectedDCS = arrays[inPosition];
            	boolean alreadyExist = false;
            	// The scan covers 10 slots no matter what the total count is, so unused slots are
            	// compared too.
            	int DCS_MAX = 10;
            	int i = 0;
            	
            	// Flags are keyed by the language's string resource id written as text, which lets
            	// the four languages that share DCS 17 be told apart.
            	SharedPreferences mSavedEqualKeyLanguage = getSharedPreferences("EqualKEYLanguage",	MODE_PRIVATE);
				SharedPreferences.Editor mSavedEqualKeyLanguageEdit = mSavedEqualKeyLanguage.edit();
				String checkedKey = String.valueOf(arrays[inPosition][0]);
				// Flips the stored flag, so the first tap on a language with no stored entry saves
				// true.
				Boolean beforeChecked = mSavedEqualKeyLanguage.getBoolean(checkedKey, false);
				
	            	if(beforeChecked != null) {
				mSavedEqualKeyLanguageEdit.putBoolean(checkedKey, !beforeChecked);
	            	} else {
				mSavedEqualKeyLanguageEdit.putBoolean(checkedKey, false);
	            	}
 
	            	// commit writes at once, so checkedEqaulLanguage below already sees the new
	            	// flag.
	            	mSavedEqualKeyLanguageEdit.commit();
				
            		// Example: if the slots hold 1 and English (DCS 1) is tapped, alreadyExist
            		// becomes true and the value is removed instead of added.
            		for(i = 0 ;i<DCS_MAX; i++) {
            			if(savedDCS[i] == selectedDCS[1]) {
            				alreadyExist = true;
            			}
            		}
            		
            		// A removed value is replaced by 127, the total is decreased and the array is
            		// sorted. DCS 17 stays while any of its four languages is still flagged: if
            		// Korean and Japanese were both on, untapping Korean keeps 17 and then
            		// untapping Japanese removes it.
            		if(alreadyExist) {
            			for(i=0; i<DCS_MAX; i++) {
            				if(savedDCS[i] == selectedDCS[1]) {
            					if(selectedDCS[1] == 17 && checkedEqaulLanguage()) {
            						//if indi chine japan korean are selected 
            						//not delete data
            					} else {
            						savedDCS[i] = 127;
                					savedTotalDCS--;
                					mCurrentCSCB.setCscbTotalDcs(savedTotalDCS);
                					mCurrentCSCB.setCscbDcs(savedDCS);
                					mCurrentCSCB.sortCscbDcs();
            					}
            				}
            			}
            		} else {
            			//savedDCS new data
            			savedDCS[savedTotalDCS] = (byte) selectedDCS[1];
            			// The new value goes into the first free slot: with a total of 2 it is
            			// written to slot 2 and the total becomes 3.
            			savedTotalDCS++;
            			mCurrentCSCB.setCscbTotalDcs(savedTotalDCS);
            			mCurrentCSCB.setCscbDcs(savedDCS);
            			mCurrentCSCB.sortCscbDcs();
            		}
				// The caller gets the edited object as the result right away, before the device
				// confirms the save.
				setResult(RESULT_OK, new Intent().putExtra("currentData", mCurrentCSCB));
				sendHandleMessge(MSG_INFO_MESSAGE_SET_CSCB);
            	
			}
        });
        // Fetches the current setting from the device as soon as the screen is built.
        sendHandleMessge(MSG_INFO_MESSAGE_GET_CSCB);
    }
    
    @Override
    public void onBackPressed() {
    	finish();
    }    
    
	   /**
	    * The progress dialog is static, so it is dismissed here; otherwise it would keep a
	    * reference to a closed activity.
	    */
	   @Override
	   protected void onDestroy() {
	        if(m_ProgressDialog != null) {
	        	m_ProgressDialog.dismiss();
	        	m_ProgressDialog = null;
	        }
	        
		   unregisterReceiver();
			
			super.onDestroy();
		}
    
    /**
     * The message goes through the handler's queue, so the work runs later and never inside the
     * caller.
     */
    public void sendHandleMessge(int inWhat) {
        Message msg = m_Handler.obtainMessage();
        msg.what = inWhat;

        if (msg != null)
        	m_Handler.sendMessage(msg);
    }    
	
	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP");
                  Apfilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");                  
		Utility.registerLocalReceiver(this, LocalReceiver, Apfilter);
	}
	
	/**
	 * Nulling the field makes a second call do nothing.
	 */
	private void unregisterReceiver() {
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}			
	}

	/**
	 * True if any language that shares DCS 17 is still flagged; the click code uses this to decide
	 * whether 17 may be removed.
	 */
	private boolean checkedEqaulLanguage() {
		SharedPreferences mSavedEqualKeyLanguage = getSharedPreferences("EqualKEYLanguage",	MODE_PRIVATE);
		return mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.indi), false) || 
			mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.chinese), false) ||
			mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.japanese), false)||
			mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.korean), false);
	}

	/**
	 * Reads the stored flag for one language, keyed by its string resource id.
	 */
	private boolean needCheckSameLanguage(int res){
            SharedPreferences mSavedEqualKeyLanguage = getSharedPreferences("EqualKEYLanguage",	MODE_PRIVATE);
            return mSavedEqualKeyLanguage.getBoolean(String.valueOf(res), false);
        }
	
    // inner class
    class CLanguageItem
	{	
    	/**
    	 * One list row: the shown title, whether its check mark is visible, and its DCS value.
    	 */
    	CLanguageItem(String inTitle, boolean inCheck, int inDcs) {
    		mTitle = inTitle;
    		mCheck = inCheck;
    		mDcs = inDcs;
    	}

		String mTitle;
		boolean mCheck;
		int mDcs;
		
    	public void setTitle(String inData){
    		mTitle = inData;
    	}
    	public String getTitle(){
    		return mTitle;
    	}
    	
    	public boolean getCheck(){
    		return mCheck;
    	}
    	
    	public void setCheck(boolean inData){
    		mCheck = inData;
    	}
    
    	public int getDcs(){
    		return mDcs;
    	}
    	
    	public void setDcs(int inData){
    		mDcs = inData;
    	}
    }
    // inner handler
    static class InnerHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * handleMessage uses the result without a null check.
         */
        WeakReference<CSettingsSMSInfoMessageLanguage> m_HandlerObj;

        InnerHandler(CSettingsSMSInfoMessageLanguage handlerobj) {
            m_HandlerObj = new WeakReference<CSettingsSMSInfoMessageLanguage>(handlerobj);
        }

        @Override
        public void handleMessage(Message msg) {
        	CSettingsSMSInfoMessageLanguage handlerobj = m_HandlerObj.get();
        	if (msg != null) {
    			switch(msg.what) {
    				// Shows a wait dialog and asks the device for the current cell broadcast
    				// selection; the reply comes back as GET_CSCB_RESP.
    				case MSG_INFO_MESSAGE_GET_CSCB:
    					m_ProgressDialog = new CProgress(handlerobj, null, handlerobj.getString(R.string.WAIT));
    			         m_ProgressDialog.show();
    				
    			        CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
    					break;
    					
    				case MSG_INFO_MESSAGE_GET_CSCB_RESP:
        		        if(m_ProgressDialog != null) {
        		        	m_ProgressDialog.dismiss();
        		        	m_ProgressDialog = null;
        		        }
        		        
        				DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = (DT_ap_05_sms_and_cbs_07_cscb_in_02_resp)msg.obj;
        				
        				// Only a reply marked END_OF_DATA_PROCESS is copied. Any other value still
        				// dismisses the dialog above but leaves the setting and the list as they
        				// were.
        				switch (inData.getEndOfData()) {
        				case END_OF_DATA_PROCESS:
                			mCurrentCSCB.setCscbStatus(inData.getStatus());
                			mCurrentCSCB.setCscbTotalMids( inData.getTotalMids());
            				mCurrentCSCB.setCscbMids(inData.getMids());
                			mCurrentCSCB.setCscbTotalDcs( inData.getTotalDcs());
                			mCurrentCSCB.setCscbDcs(inData.getDcs());

                			handlerobj.updateLanguageList();
        					break;
        					
        				default:
        					break;
        				}
    					break;
    					
    				case MSG_INFO_MESSAGE_SET_CSCB:
    					m_ProgressDialog = new CProgress(handlerobj, null, handlerobj.getString(R.string.WAIT));
    			         m_ProgressDialog.show();
    			         
			        // The device expects 0 when the status is Accepted and 1 for anything else.
			        byte mStatus = (byte)((mCurrentCSCB.getCscbStatus() == CommRill.SMS_Mid_Dcss_Type.Accepted) ? 0:1);
    			        byte mTotalMids = mCurrentCSCB.getCscbTotalMids();
    			        int [][] mMids = mCurrentCSCB.getCscbMids();
    			        byte mTotalDcs = mCurrentCSCB.getCscbTotalDcs();
    			        byte[] mDcs =  mCurrentCSCB.getCscbDcs();
				
				// The wait dialog stays open through the notice and the save step until
				// EXEC_CSAS_RESP dismisses it.
				CAppMain.getCommRill().SetSmsSelectCellBroadMsgType(mStatus, mTotalMids, mMids, mTotalDcs, mDcs);
    					break;
    					
    				// The device's notice after a set starts the save command, so the steps always
    				// run in the order set, then save.
    				case MSG_INFO_MESSAGE_SET_CSCB_NOTI:
    					handlerobj.sendHandleMessge(MSG_INFO_MESSAGE_EXEC_CSAS);
    					break;
    					
    				case MSG_INFO_MESSAGE_EXEC_CSAS:
				CAppMain.getCommRill().ExecSmsSaveSetting();
    					break;
    					
    				// True shows a short "saved" dialog; CME shows the device's error text. In
    				// every case the list is redrawn from the current setting.
    				case MSG_INFO_MESSAGE_EXEC_CSAS_RESP:
            		        if(m_ProgressDialog != null) {
            		        	m_ProgressDialog.dismiss();
            		        	m_ProgressDialog = null;
            		        }

    						DT_ap_05_sms_and_cbs_08_csas_in_02_resp inDataCSAS = (DT_ap_05_sms_and_cbs_08_csas_in_02_resp)msg.obj;
    						switch(inDataCSAS.getValueOfReturn()){
    	               			case True:
    	            				handlerobj.showResultNotiDialog(handlerobj.getString(R.string.topic_saved), 500, true);
    	            			break;
    	            			
    	            			case CME:
    	            				handlerobj.showNotiMsg(CAppMain.getCommRill().getCmeString(inDataCSAS.getCmeError()));
    	            			break;
    	            			
    	            			default: 
    	            			break;
    	                    }
    						
					handlerobj.updateLanguageList();
    					break;
    					
    			}
        	}
        }
    }
    
    /**
     * Rebuilds every check mark from the setting object and looks only at the first total-count
     * slots of the DCS array. Example: with slots {1, 17}, a total of 2 and only the Korean flag
     * on, English and Korean are checked, while Chinese, Hindi and Japanese stay unchecked.
     */
    public void updateLanguageList(){
    	byte[] savedDCS = mCurrentCSCB.getCscbDcs();
    	byte savedTotalDCS = mCurrentCSCB.getCscbTotalDcs();
    	
    	int index = 0;
        for (int[] res : arrays) {
           	// The new item is thrown away at once; the existing item at the same index is reused.
           	CLanguageItem mItem = new CLanguageItem("", false,0); 
        	mItem = mLanguageItem.get(index);
           	mItem.setCheck(false);
           	
        	for(int i = 0; i<savedTotalDCS; i++) {
        		if(res[1] == savedDCS[i]) {
        			// DCS 17 is shared by several languages, so the per-language flag decides
        			if(res[1] == 17) {
        				if(needCheckSameLanguage(res[0])) {
        					mItem.setCheck(true);
        				}
        			} else {
        				mItem.setCheck(true);
        			}
        			break;
        		}
        	}
        	
		mLanguageItem.set(index, mItem);
		index++;
        }

        // Redraws the visible rows, which read their check marks again from mLanguageItem.
        mListView.invalidateViews();
    }
    
    @Override
    public void onClickHandler(View view) {
        // The back control in the layout closes the screen, just as the title area and the back
        // key do.
        switch (view.getId()) {
            case R.id.setting_back:
                this.finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Dismisses any wait dialog first so only the 2000 ms notice remains; when it closes, the
     * result is set to RESULT_OK with no data.
     */
    private void showNotiMsg(String msg) {
        if(m_ProgressDialog != null) {
        	m_ProgressDialog.dismiss();
        	m_ProgressDialog = null;
        }
		CLogHelper.logd(TAG, "[showNotiMsg]");
		
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg,
				2000, false);
		
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                setResult(RESULT_OK);
            }
        });
		
		mCNotiDialog.show();
	}

    // Custom Adapter Class
    class settingAdapter extends ArrayAdapter<CLanguageItem>
    {
        public settingAdapter(Context context, int resourceID, ArrayList<CLanguageItem> item) {
            super(context, resourceID, item);
            mResID = resourceID;
        }
        
        private int mResID = 0;
        private CLanguageItem mItem;
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is never reused.
            View v = convertView;
            LayoutInflater vi = (LayoutInflater)getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(mResID, null);

            mItem = mLanguageItem.get(position);
                
            if (mItem != null) {
                TextView text = (TextView) v.findViewById(R.id.setting_prefrence_list_tv);
                ImageView checked = (ImageView) v.findViewById(R.id.setting_preference_list_check);
                
                text.setText(mItem.getTitle());
                
                // GONE rather than INVISIBLE, so an unchecked row takes no space for the icon.
                if (mItem.getCheck()) {
                    checked.setVisibility(View.VISIBLE);
                }else{
                	checked.setVisibility(View.GONE);
                }

            }
            return v;
        }
    }
}
