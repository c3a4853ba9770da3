/*
 * Shows one information message from CInfoMessageDBProvider, chosen by the row id in the arg_Id
 * extra, with a topic title, an index and date header, and the message text. onCreate reads the
 * row once and sets isUnRead to 1 when it is 0. When no unread information messages remain, it
 * also clears the indicator state and sends a broadcast. The delete button asks for confirmation
 * and, on result 1, removes the row and closes the screen.
 */
package kr.co.eltador.satphone.message;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CIndicator;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CInfoMessageDBProvider;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMessageContentActivity extends CActivity{
    
    public static final String EXTRA_ARG_ID = "arg_Id";
    
    /**
     * JSON field names of the topic entries that getTopics reads.
     */
    private String OjectTitle = "title";
    private String OjectIndex = "index";
    
    private long mArgId;
    private TextView mTitle;
    private TextView mHeader; // INFO_MSG_INDEX + ' %d' + ' ' + INFO_MSG_DATE
    private TextView mContent;
    private ImageButton mDeleteButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_info);
        
        mTitle = (TextView)findViewById(R.id.msg_detailinfo_title);
        mHeader = (TextView)findViewById(R.id.msg_detailinfo_header);
        mContent = (TextView)findViewById(R.id.msg_detailinfo_content);
        mDeleteButton = (ImageButton)findViewById(R.id.msg_detailinfo_delete);
        // The listener reads mArgId only when the dialog is dismissed, after onCreate has set it
        // further down.
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                String m_Confirm_Dialog_Title = getResources().getString(R.string.Menu_Messages_Confirm_Dialog_title);
                String m_Dialog_Delete_SelectedMessage = getResources().getString(R.string.Label_Messages_Confirm_Dialog_Delete_selected_message);
                CDailogChooseType m_ButtonDialog = new CDailogChooseType(CMessageContentActivity.this, m_Confirm_Dialog_Title, m_Dialog_Delete_SelectedMessage, getString(R.string.CONFIRM), false, 1);
                m_ButtonDialog.show();

                m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        int result = ((CDailogChooseType) arg0).getSelect();
                        if (result == 1)
                        {
                            remove(mArgId);

                            CMessageContentActivity.this.finish();
                        }
                    }
                });
            }
        });
        
        // A missing extra yields -1, and any negative id throws IllegalArgumentException, so the
        // screen cannot start without a valid id.
        mArgId = getIntent().getLongExtra(EXTRA_ARG_ID, -1);
        if(mArgId<0){
            throw new IllegalArgumentException("argId must not illegal");
        }
        
        Cursor c = getNameRowInfoCursor(mArgId);
        // A null cursor means the row is missing or the query failed, so the screen closes without
        // showing anything.
        if (c == null) {
            finish();
            return;
        }
        
        String strDate = c.getString(c.getColumnIndex("tempMaxDateCol"));
        String strText = c.getString(c.getColumnIndex("text"));
        String strTpDcl = c.getString(c.getColumnIndex("language"));
        int isUnRead = c.getInt(c.getColumnIndex("isUnRead"));
        c.close();
        // Only a stored 0 triggers the update that writes 1 into isUnRead.
        if(String.valueOf(isUnRead).equals("0")){
            updateRead(mArgId);
        }
        
        // 읽지 않은 정보 메시지가 없으면 인디케이터 상태를 갱신
        if(Utility.getInfoMessageUnreadCount(this) == 0) {
            // The shared indicator state is reset and a broadcast is sent once no unread
            // information message is left.
            CIndicator.mInfoMsgState = 0;
            Intent i = new Intent("_kr.co.eltador.app.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP");
            sendBroadcast(i);
        }
        
        
        String topic = getTopics(strTpDcl);
        // An empty topic, which getTopics returns when no topic list is stored, falls back to the
        // row id as the title.
        if(topic.equals("")) topic = String.valueOf(mArgId);
        mTitle.setText(topic);
        
        StringBuilder builder = new StringBuilder();
        // Example: for id 12 the header reads the index label, a space and 12, then a line break,
        // the date, a space and the date label.
        builder.append(getString(R.string.INFO_MSG_INDEX)).append(" ").append(mArgId).append("\n");
        builder.append(strDate).append(" ").append(getString(R.string.INFO_MSG_DATE));
        mHeader.setText(builder.toString());
        
        mContent.setText(strText == null ? "" : strText);
        
    }
    
    /**
     * Maps the stored language value to a topic title, using the JSON array kept under topic_title
     * in the sat_topic preferences, where each entry holds index and title. Example: with
     * [{"index":"3","title":"Weather"}], "3" gives "Weather" and "4" comes back unchanged; with no
     * stored list the result is "". A JSON error is printed and keeps the value found so far.
     */
    public String getTopics(String strTpDcl) {
        String result = strTpDcl;
        String strTopics = getSharedPreferences("sat_topic", MODE_PRIVATE).getString("topic_title", "");
        if(strTopics != "" && strTopics.length() > 0) {
            JSONArray listJson;
            try {
                listJson = new JSONArray(strTopics);
                for(int i=0; i<listJson.length(); i++){
                    JSONObject rootJson = listJson.getJSONObject(i);
                    String ind = rootJson.getString(OjectIndex);
                    if(ind.equals(strTpDcl)){
                        result = rootJson.getString(OjectTitle);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else result = "";
        
        return result;
    }

    public Cursor getNameRowInfoCursor(long _rowIndex) throws SQLException 
    {
        Cursor cursor = null;
        try{
            cursor = getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, null, "_id=" + _rowIndex, null, null);    
            // Returns a cursor already on its first row. An empty result is turned into an
            // SQLException that the catch below swallows. Callers therefore get null, not an
            // exception, for a missing row or any query failure.
            if (cursor != null && ((cursor.getCount() == 0 || cursor.moveToFirst() == false))) 
            {
                cursor.close();
                throw new SQLException("No to do item found for row: " + _rowIndex);
            }
        }
        catch(Exception e)
        {
            cursor = null;
        }
        return cursor;
    }
    
    public boolean updateRead(long _rowIndex){
        ContentValues args = new ContentValues();
        // isUnRead is written as the text "1"; true comes back when at least one row was updated.
        args.put("isUnRead", "1");
        return getContentResolver().update(CInfoMessageDBProvider.CONTENT_URI, args, "_id=" + _rowIndex, null) > 0;  
    }
    
    public boolean remove(long _rowIndex){
        // Deletes by _id through the provider; true when at least one row was removed.
        return getContentResolver().delete(CInfoMessageDBProvider.CONTENT_URI, "_id=" + _rowIndex, null) > 0;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() 
    {
        finish();
    }
    @Override
    public void onClickHandler(View view) {
        switch (view.getId()) {
        
        // The back view is routed through onClickHandler and only closes the screen.
        case R.id.msg_detailinfo_back:
            finish();
            break;

        default:
            break;
        }
    }
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
}
