/*
 * Acts as a screen with an empty layout that a notification tap opens. It reads which kind of
 * notification was tapped from the launching intent and hands the request on, either by broadcast
 * or by opening a conversation screen. The route depends on whether a call screen or a GPS data
 * send is in progress. onCreate stores the intent extras in fields first, and the helper methods
 * read those fields, so they rely on that order. Each handled branch ends with finish().
 */
package kr.co.eltador.app.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageListProvider;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.satphone.message.CMessageMain_Call;
import kr.co.eltador.satphone.message.CSendReceiveMessage;
import kr.co.eltador.satphone.phone.CAlertCallsActivity;
import kr.co.eltador.satphone.phone.CIncomingCallsActivity;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.satphone.settings.CSettingsGPSEmergency;
import kr.co.eltador.satphone.settings.CSettingsGPSTracker;
import kr.co.eltador.util.helper.CLogHelper;

public class CBlankActivity extends Activity {
	Context m_Context;
    
	private boolean isNotifiSms = false;
    private boolean isNotifiCall = false;
    private boolean isNotifiWarning = false;
	/**
	 * Stays -1 unless the SMS flag is set, so -1 means no message row was given.
	 */
	private long NotifiMessageId = -1;
	
	public CBlankActivity()
	{	
		// m_Context is this activity itself and serves as the Context for broadcasts, provider
		// lookups and the conversation intent.
		m_Context = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_activity);
		
        Intent intent = getIntent();
        // A missing extra reads as false, so a launch with no extras sets none of the three flags.
        boolean tmpisNotifiSms = intent.getBooleanExtra("isNotifiSms", false);
        boolean tmpisNotifiCall = intent.getBooleanExtra("isNotifiCall", false);
        boolean tmpisNotifiWarning = intent.getBooleanExtra("isNotifiWarning", false);
        
        CLogHelper.logd("notifi test", "onNewIntent start");
        if(tmpisNotifiSms!=true) {
            CLogHelper.logd("notifi test", "onNewIntent no notifi");
            isNotifiSms = false;
            
        }
        else
        {
            CLogHelper.logd("notifi test", "onNewIntent notifi ok");
            isNotifiSms = true;
            // rowId is read only on the SMS path. Otherwise NotifiMessageId stays -1, and the
            // outgoing-call broadcasts below then carry -1 as _id.
            NotifiMessageId = intent.getLongExtra("rowId",-1);
        }
        
		if(tmpisNotifiCall!=true) {
		    CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is false");
		    isNotifiCall = false;
		}
		else
		{
		    CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is true");
		    isNotifiCall = true;
		}
		if(tmpisNotifiWarning!=true) {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiWarning is false");
            isNotifiWarning = false;
        }
        else
        {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiWarning is true");
            isNotifiWarning = true;
        }
		
        // Any one of the three call screens counts as a call in progress. Their static fields are
        // checked once, at creation.
        if(CIncomingCallsActivity.isIncomingCall() || CAlertCallsActivity.g_CAlertCallsActivity!=null || OutgoingCallActivity.g_OutGoingCallsActivity!=null)
        {
            // With the outgoing call screen present, the message id goes to the message main call
            // screen if its static instance exists, otherwise to the outgoing-call action. The SMS
            // flag is not checked on this path.
            if(OutgoingCallActivity.g_OutGoingCallsActivity!=null)
            {
                if(CMessageMain_Call.g_CMessageMain_Call!=null)
                {
                    Intent outgoingCallIntent = new Intent();
                    outgoingCallIntent.putExtra("_id", NotifiMessageId);
                    outgoingCallIntent.setAction("android.intent.action.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
                    m_Context.sendBroadcast(outgoingCallIntent);
                }
                else
                {                    
                    Intent outgoingCallIntent = new Intent();
                    outgoingCallIntent.putExtra("_id", NotifiMessageId);
                    outgoingCallIntent.setAction("android.intent.action.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
                    m_Context.sendBroadcast(outgoingCallIntent);
                }
            }
            else if(isNotifiSms == true)
            {
                // During a call the conversation is opened directly instead of by broadcast.
                runSmsListActivity(NotifiMessageId);
            }
            finish();
        }
        else
        {
            // && binds tighter than ||, so this reads as (tracker open and sending) or (emergency
            // open and sending).
            if(CSettingsGPSTracker.g_CSettingGPSTracker!=null && CSettingsGPSTracker.g_CSettingGPSTracker_isSendGPSData || CSettingsGPSEmergency.g_CSettingsGPSEmergency!=null&&CSettingsGPSEmergency.g_CSettingsGPSEmergency_isSendGPSData)
            {
                // GPS 데이터 전송 중이면 무시함
                finish();
            }
            else
            {
                // The flags are checked in order SMS, call, warning, and only the first true one
                // is acted on.
                if(isNotifiSms == true) {
                    runSmsListActivityBroadCast(NotifiMessageId);
                    finish();
                }
                else if(isNotifiCall)
                {
                    
                    runCallLogListActivityBroadCast();
                    finish();
                }
                else if(isNotifiWarning)
                {
                    finish();
                }
            }
        }
    }
	
	/**
	 * The broadcast carries the SMS flag and the row id taken from the fields that onCreate set.
	 */
	private void runSmsListActivityBroadCast(long tmp_id)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.ACTION_NOTIFICATION_RUN");
        intent.putExtra("isNotifiSms", isNotifiSms);
        intent.putExtra("rowId", NotifiMessageId);
        sendBroadcast(intent);
    }
    
    /**
     * Uses the same action as the SMS broadcast, so a receiver tells the two apart by the
     * isNotifiCall or isNotifiSms extra.
     */
    private void runCallLogListActivityBroadCast()
    {
        Intent intent = new Intent();
        intent.putExtra("isNotifiCall", isNotifiCall);
        intent.setAction("android.intent.action.ACTION_NOTIFICATION_RUN");
        sendBroadcast(intent);
    }
	
	private void runSmsListActivity(long tmp_id)
    {
	    // Name, number and type are all looked up by the same message row id.
	    String name = CMessage.readName(m_Context, tmp_id);
	    String number = CMessage.readNumber(m_Context, tmp_id);
	    int type = CMessage.readType(m_Context, tmp_id);
	    String ConvertName;
	    ContentValues newValue = new ContentValues();
	    boolean isNameValue = true;
	    
	    if(name!=null)
        {
            String token = "&#@&#@";
            String[] nameArray = name.split(token);
            
            // split returns an empty array only when the name is nothing but repeats of the token.
            // An empty name gives one empty element and passes this check.
            if(nameArray.length>0)
            {
                for(int i=0; i<nameArray.length; i++)
                {
                    // For example, "A&#@&#@null" splits into ["A", "null"]. The literal "null"
                    // piece makes the number the display name.
                    if(nameArray[i].equals("null"))
                    {
                        isNameValue = false;
                        break;
                    }
                }
            }
            else
            {
                isNameValue = false;
            }
        }
	    else
	    {
	        isNameValue = false;
	    }
	    
	    if(isNameValue==false)
	    {
	        ConvertName = number;
	    }
	    else
	    {
	        ConvertName = name;
	        newValue.put("_name", ConvertName);
	        // Only a valid name is written back to the _name column of that row. A number fallback
	        // leaves the row unchanged.
	        m_Context.getContentResolver().update(CMessageListProvider.CONTENT_URI, newValue, "_id=" + tmp_id, null);
	    }
	    
        Intent intent = new Intent(m_Context, CSendReceiveMessage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("CONVERSAION_NAME", ConvertName);
        intent.putExtra("CONVERSAION_NUMBER", number);
        intent.putExtra("CONVERSAION_INDEX", tmp_id);
        intent.putExtra("CONVERSAION_FK", String.valueOf(tmp_id));
        intent.putExtra("message_type", type);
        
        // Cleared after the intent has copied the values, so this instance does not keep a stale
        // message id.
        isNotifiSms = false;
        NotifiMessageId = -1;
        
        if (intent != null) {
            startActivity(intent);
        }
    }
	
}
