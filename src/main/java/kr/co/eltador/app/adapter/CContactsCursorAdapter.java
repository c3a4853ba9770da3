/*
 * Binds the rows of a contacts cursor to list rows and keeps a check state for each contact, used
 * by a multi-select mode. newView inflates a row and caches its subviews in a CContactViewHolder.
 * bindView then fills in the name, phonetic name and photo, a call icon or a checkbox, a section
 * header shown when the row's index differs from the previous row's, and a count footer on the
 * last row. The check state lives in m_itemCheckedArrayList; refreshItem rebuilds it from the
 * cursor at construction and on every changeCursor, and the checkbox listeners and the
 * isChecked/setChecked methods read and write it. A second path computes row values off the UI
 * thread through startListViewAsyncTask and applies them with setListViewLayout; getCursorData
 * stores such values in three rotating 50-entry maps that are read back by position. destroy
 * releases the cursor, the shared bitmap and both lists, so the other methods must not be called
 * afterwards.
 */
package kr.co.eltador.app.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CConactsMove;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CHangul;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CContactsCursorAdapter extends CursorAdapter implements SectionIndexer {
    private final static String TAG = "CContactsCursorAdapter";

    private final static int PHOTO_DEF = R.drawable.phonelist_details_button8;

    /**
     * Mirrors the adapter's current cursor and is replaced in changeCursor. The position accessors
     * below move it as a side effect.
     */
    private Context m_Context = null;
    private Cursor m_Cursor = null;


    /**
     * Mode 2 shows a checkbox per row. Mode 1 hides the call icon. Any other mode shows the call
     * icon when the contact has a phone number.
     */
    private int m_Mode = 0;
    /**
     * Access 6 makes the mode-2 checkboxes clickable and skips building the AlphabetIndexer.
     */
    private int m_Access = 0;

    private CNotiDialog mNotiDialog;

    /**
     * Static, so it is shared by every adapter instance. It holds the last decoded contact photo,
     * and destroy recycles whatever is left in it.
     */
    private static Bitmap m_PicBitmap = null;

    /**
     * Holds the checkbox of every row inflated by newView, so setCheckedAll can update rows
     * already on screen. It grows with each inflation and is cleared only in destroy.
     */
    private ArrayList<CheckBox> mCheckBox;
    /**
     * Check state of one contact. It is keyed by the id read from cursor column 0 and carries the
     * lookup key read from column 6.
     */
    public class CCheckedItem
    {
        boolean     m_checked       = false;
        int         m_RowID         = -1;
        String m_LookupKey = "";

        CCheckedItem(boolean checked, int RowID, String tmpLookupKey)
        {
            m_checked   = checked;
            m_RowID = RowID;
            m_LookupKey = tmpLookupKey;
        }

        public boolean getChecked() {
            return m_checked;
        }

        public void setChecked(boolean checked) {
            this.m_checked = checked;
        }

        public int getRowID() {
            return m_RowID;
        }

        public void setRowID(int RowID) {
            m_RowID = RowID;
        }

        public String getM_LookupKey() {
            return m_LookupKey;
        }

        public void setM_LookupKey(String m_LookupKey) {
            this.m_LookupKey = m_LookupKey;
        }
    }
    /**
     * Holds one entry per cursor row, in cursor order. Every lookup by id is a linear scan, and
     * the first entry with a matching id wins.
     */
    private ArrayList<CCheckedItem> m_itemCheckedArrayList  = new ArrayList<CCheckedItem>();

    public interface OnPictureLoadingListener {
        public void onPictureLoading(int position);
    }

    public interface OnAllCheckedChangeListener {

        public void onAllCheckChanged(boolean isAllChecked);

    }

    /**
     * Told after each user toggle whether every row is now checked.
     */
    private OnAllCheckedChangeListener m_onAllCheckedChangeListener;

    public void setOnAllCheckedChangeListener(OnAllCheckedChangeListener listener) {
        m_onAllCheckedChangeListener = listener;
    }

    /**
     * Bound to the looper of the thread that constructs the adapter. GetPhotoThread posts its view
     * updates through it.
     */
    private Handler m_Handler = new Handler();
    /**
     * When true, setListViewLayout hides all section headers. bindView does not read it.
     */
    private boolean mIsSearch = false;


	/**
	 * Input for building row values: the cursor positioned on the row, the row's contact id and
	 * the holder the result will be applied to.
	 */
	public class SendDataList{
		public Cursor tmCursor = null;		
		CContactViewHolder contactViewHolder = null;
		public int _id = 0;
	}
	
	/**
	 * Row values computed for setListViewLayout. strPreIndex is the previous row's index and
	 * decides whether the section header is shown.
	 */
	public class ResultDataList{
        String strFullName = null;
        int _id = 0;
        int hasPhonNumber = 0;
        String strSubName = null;
        String strIndex = null;
        String strPreIndex = null;
        Bitmap imgPic = null;
        
        CContactViewHolder contactViewHolder = null;
    }

    /**
     * The same values as ResultDataList without a holder, stored in the maps by getCursorData.
     */
    public class ResultDataList2{
        String strFullName = null;
        int _id = 0;
        int hasPhonNumber = 0;
        String strSubName = null;
        String strIndex = null;
        String strPreIndex = null;
        Bitmap imgPic = null;

    }

    /**
     * The three maps form a ring of 150 slots. Slot s goes to map (s/50)%3 under key s%50, so
     * slots 0 and 150 both land in the first map under key 0, and the later write replaces the
     * earlier.
     */
    HashMap<Integer, ResultDataList2> mArrViewDataList1 = new HashMap(50);
    HashMap<Integer, ResultDataList2> mArrViewDataList2 = new HashMap(50);
    HashMap<Integer, ResultDataList2> mArrViewDataList3 = new HashMap(50);
    ArrayList mArrDataList = new ArrayList();

    int m_nowViewIndex = -1;

    public CContactsCursorAdapter(Context context, Cursor c, int flags, LinearLayout rl, LinearLayout ll, int mode, int access) {
        super(context, c, flags);
        
		// The index alphabet is assembled before the indexer is built, because AlphabetIndexer
		// takes it at construction.
		String tempArr1 = context.getResources().getString(R.string.index_alphabet_arr1);
		String tempArr2 = context.getResources().getString(R.string.index_alphabet_arr2);
		alphabetIndexArr = tempArr1+ tempArr2;
		
        m_Context = context;
        m_Cursor = c;
        m_Mode = mode;
        m_Access = access;
        mCheckBox = new ArrayList<CheckBox>();
        // The order of these adds matters: list positions 0, 1 and 2 are the map numbers that
        // getHashMap computes.
        mArrDataList.add(mArrViewDataList1);
        mArrDataList.add(mArrViewDataList2);
        mArrDataList.add(mArrViewDataList3);

        // Unless access is 6, the cursor must have a "sort_key" column, since the indexer reads
        // it. With access 6, alphIndexr stays null.
        if( c != null && m_Access != 6 ) {alphIndexr = new AlphabetIndexer(c, c.getColumnIndex("sort_key"), alphabetIndexArr);}
        
        // Builds the initial state: every row unchecked.
        refreshItem(c);            
        
    }

    @Override
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        super.setFilterQueryProvider(filterQueryProvider);
    }

    /**
     * Replaces the check list with one unchecked entry per row, so any earlier checks are lost. A
     * null or empty cursor leaves the old list untouched. The cursor is left past its last row.
     */
    public void refreshItem(Cursor cur) {
        if (cur != null && cur.getCount() > 0){
            resetCheckedArrayList();

		    int id   = 0;

		    cur.moveToFirst();
		    while(!cur.isAfterLast()) {
		        // The id is truncated to int. bindView's listeners call setChecked with the id
		        // from contactId, so both must name the same contact, or setChecked finds no entry
		        // and returns false.
		        id = (int) cur.getLong(0);
		        CCheckedItem mCCheckedItem =  new CCheckedItem(false, id, cur.getString(6));
		        m_itemCheckedArrayList.add(mCCheckedItem);
		        cur.moveToNext();
		    }
		}

    }

    public void setOnPictureLoadingListener(OnPictureLoadingListener listener) {
        m_onPictureLoadingListener = listener;
    }

    OnPictureLoadingListener m_onPictureLoadingListener;

    private GetPhotoThread photoThread;

    /**
     * Loads one contact photo off the UI thread and posts the thumbnail update. Set id and holder
     * before start, because run reads them immediately.
     */
    private class GetPhotoThread extends Thread {
        public int id;
        public CContactViewHolder holder;

        public InputStream input;

        @Override
        public void run() {

            ContentResolver cr = m_Context.getContentResolver();
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
            input = CDeviceSyncContacts.instance().personPhoto(m_Context, id);
            if(input != null)
            {
                m_PicBitmap = BitmapFactory.decodeStream(input);
            }


            // Views may only be touched on m_Handler's thread. The runnable decodes from input,
            // sets the rounded thumbnail or the default drawable, then recycles the shared bitmap
            // and clears it.
            m_Handler.post(new Runnable() {

                @Override

                public void run() {

                    m_PicBitmap = BitmapFactory.decodeStream(input);

                    if (m_PicBitmap != null)
                        holder.m_thumb.setImageBitmap(CBitmap.getRoundedCornerBitmap(
                                m_PicBitmap));
                    else
                        holder.m_thumb.setImageResource(R.drawable.phonelist_details_button8);

                    if (m_PicBitmap != null) {

                        m_PicBitmap.recycle();
                        m_PicBitmap = null;
                    }
                }
            });
        }
    }

    /**
     * When false, the count footer is never shown on the last row.
     */
    boolean isWholeData = true;
    public void setIsWholeData(boolean tmpisWholeData) {

        this.isWholeData = tmpisWholeData;
    }

    /**
     * super replaces the old cursor. The indexer and the check list are then rebuilt to match the
     * new rows, which clears every check.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        m_Cursor = cursor;

        if( cursor != null && m_Access != 6) {alphIndexr = new AlphabetIndexer(cursor, cursor.getColumnIndex("sort_key"), alphabetIndexArr);}
        refreshItem(cursor);
    }

    /**
     * Computes a row's display values from the cursor's current position; startListViewAsyncTask
     * calls it in doInBackground. The phonetic name is looked up by contact id, and the index
     * comes from the phonetic name when present, otherwise from the full name.
     */
    public ResultDataList getResultDataList(SendDataList tmpSendDataList)
    {
        ResultDataList sendDataList = new ResultDataList();

        String strGetId = String.format("%d", tmpSendDataList._id);
        sendDataList._id = tmpSendDataList._id;

        sendDataList.strFullName = CDeviceSyncContacts.instance().displayName(tmpSendDataList.tmCursor);
        sendDataList.hasPhonNumber = CDeviceSyncContacts.instance().hasPhoneNumber(tmpSendDataList.tmCursor);
        sendDataList.strSubName = CDeviceSyncContacts.instance().getPhoneticName(m_Context, strGetId);
        sendDataList.strSubName = CDeviceSyncContacts.instance().getPhoneticName(m_Context, strGetId);
        if(sendDataList.strSubName != null)
        {
            sendDataList.strIndex = CHangul.hangulToJa(sendDataList.strSubName);
        }
        else
        {
            sendDataList.strIndex = CHangul.hangulToJa(sendDataList.strFullName);
        }
        // Moves the shared cursor one row back and does not restore it. On the first row
        // moveToPrevious fails and strPreIndex stays null, so setListViewLayout shows the header.
        if (tmpSendDataList.tmCursor.moveToPrevious()) {
            String strPreNameGroup = CDeviceSyncContacts.instance().getPhoneticName(m_Context, String.format("%d", (int) CDeviceSyncContacts.instance().contactId(tmpSendDataList.tmCursor)));
            if (strPreNameGroup == null) strPreNameGroup = CDeviceSyncContacts.instance().displayName(tmpSendDataList.tmCursor);
            if (strPreNameGroup != null && strPreNameGroup.length() > 0) {
                sendDataList.strPreIndex = CHangul.hangulToJa(strPreNameGroup);
            }
        }
        sendDataList.contactViewHolder = tmpSendDataList.contactViewHolder;
        return sendDataList;
    }

    /**
     * Only params[0] is used. doInBackground builds the values, and onPostExecute applies them on
     * the UI thread.
     */
    public class  startListViewAsyncTask extends AsyncTask<SendDataList, Void, ResultDataList> {
        @Override
        protected ResultDataList doInBackground(SendDataList... params) {
            return getResultDataList(params[0]);
        }

        @Override
        public void onPostExecute(ResultDataList tmpListData) {
            setListViewLayout(tmpListData);
        }
    }

    /**
     * Applies the same layout rules as bindView, but from precomputed values. It touches views, so
     * it must run on the UI thread.
     */
    public void setListViewLayout(ResultDataList tmpResultDataList){
        //view holder에 멤버로 정의된 아이템표시 view를 설정한다.
        int getId;
        // Both the checkbox listener and the call listener capture this id, so each acts on the
        // row's own contact even after the view is reused.
        getId = tmpResultDataList._id;
        String strGetId = String.format("%d", getId);
        int strFullNameLen = 0;
        if(tmpResultDataList.strFullName != null) strFullNameLen = tmpResultDataList.strFullName.length();

        if (tmpResultDataList.strFullName != null && strFullNameLen > 0) {
            tmpResultDataList.contactViewHolder.m_Name.setText(tmpResultDataList.strFullName);
        }
        else {
            tmpResultDataList.contactViewHolder.m_Name.setText(m_Context.getString(R.string.CT_UNKNOWN_NAME));
        }
        // Mode 2 shows a checkbox instead of the call icon
        if(m_Mode == 2)

        {
            tmpResultDataList.contactViewHolder.m_CallIconSep.setVisibility(View.GONE);
            tmpResultDataList.contactViewHolder.m_CallIcon.setVisibility(View.GONE);
            tmpResultDataList.contactViewHolder.m_CheckBox.setVisibility(View.VISIBLE);
            tmpResultDataList.contactViewHolder.m_CheckBox.setFocusable(false);
            tmpResultDataList.contactViewHolder.m_CheckBox.setEnabled(true);
            // Only access 6 lets the user toggle. Each toggle writes to the check list and then
            // reports whether all rows are checked.
            if(m_Access == 6 )
            {

                tmpResultDataList.contactViewHolder.m_CheckBox.setClickable(true);
                // The listener is replaced before the state is restored below. If the restored
                // state differs, setChecked on the box fires this row's listener, which writes the
                // same value back to this row's id rather than to the row that last used the view.
                tmpResultDataList.contactViewHolder.m_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                        setChecked(getId, isChecked);
                        boolean isAllChecked = false;

                        if(isCheckedAll())
                        {
                            isAllChecked = true;
                        }
                        if (m_onAllCheckedChangeListener != null) {
                            m_onAllCheckedChangeListener.onAllCheckChanged(isAllChecked);
                        }

                    }
                });

            }
            else
            {

                tmpResultDataList.contactViewHolder.m_CheckBox.setClickable(false);

            }
            //셋팅된 체크값을 읽어서 적용한다.
            if(isChecked(getId) == true)
            {
                // State is restored from the list because a recycled view still shows the previous
                // row's check.
                tmpResultDataList.contactViewHolder.m_CheckBox.setChecked(true);
            }
            else
            {
                tmpResultDataList.contactViewHolder.m_CheckBox.setChecked(false);
            }
        } else
        {
            // The call icon needs hasPhonNumber above zero. Otherwise the icon and its separator
            // are hidden.
            int hasPhoneNumber = tmpResultDataList.hasPhonNumber;
            if (hasPhoneNumber > 0) {
                tmpResultDataList.contactViewHolder.m_CallIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String number = CDeviceSyncContacts.instance().firstNumber(m_Context,strGetId);
                        String name = tmpResultDataList.strFullName;

                        // When CConactsMove.getExistName is false, the call starts with a null
                        // name.
                        if(CConactsMove.getExistName(m_Context, strGetId) != true)
                        {
                            name = null;
                        }

                        doOutgoingCall(name, number);
                    }
                });

                tmpResultDataList.contactViewHolder.m_CallIconSep.setVisibility(View.VISIBLE);
                tmpResultDataList.contactViewHolder.m_CallIcon.setVisibility(View.VISIBLE);

            } else {
                tmpResultDataList.contactViewHolder.m_CallIconSep.setVisibility(View.GONE);
                tmpResultDataList.contactViewHolder.m_CallIcon.setVisibility(View.GONE);
            }

            // Mode 1 never shows the call icon
            if(m_Mode == 1)
            {
                // Applied after the phone-number branch, so mode 1 hides the icon even for
                // contacts with a number.
                tmpResultDataList.contactViewHolder.m_CallIconSep.setVisibility(View.GONE);
                tmpResultDataList.contactViewHolder.m_CallIcon.setVisibility(View.GONE);
            }
            tmpResultDataList.contactViewHolder.m_CheckBox.setVisibility(View.GONE);
        }


        int strSubNameLen = 0;
        if(tmpResultDataList.strSubName != null) strSubNameLen = tmpResultDataList.strSubName.length();

        if (tmpResultDataList.strSubName != null && strSubNameLen > 0) {
            tmpResultDataList.contactViewHolder.m_NameSub.setVisibility(View.VISIBLE);
            tmpResultDataList.contactViewHolder.m_NameSub.setText(tmpResultDataList.strSubName);
        }
        else {
            tmpResultDataList.contactViewHolder.m_NameSub.setVisibility(View.GONE);
        }

        // Without a picture the default drawable is set explicitly, so a reused view never keeps
        // another contact's photo.
        if(tmpResultDataList.imgPic != null ) {
            tmpResultDataList.contactViewHolder.m_thumb.setImageBitmap(CBitmap.getRoundedCornerBitmap(tmpResultDataList.imgPic));
        }
        else {
            tmpResultDataList.contactViewHolder.m_thumb.setImageResource(R.drawable.phonelist_details_button8);
        }

        if(mIsSearch == true)
        {
            tmpResultDataList.contactViewHolder.m_ll_text.setVisibility(View.GONE);
        }
        else
        {
            // The header is hidden only when the previous index is non-empty and equal to this
            // row's index. On the first row, or when the indexes differ, this row's index is shown
            // as the header.
            if(tmpResultDataList.strPreIndex != null && tmpResultDataList.strPreIndex.length() > 0 && tmpResultDataList.strPreIndex.equals(tmpResultDataList.strIndex))
            {
                tmpResultDataList.contactViewHolder.m_ll_text.setVisibility(View.GONE);
            }
            else
            {
                tmpResultDataList.contactViewHolder.m_ll_text.setVisibility(View.VISIBLE);
                tmpResultDataList.contactViewHolder.m_ll_text.setText(tmpResultDataList.strIndex);
            }
        }
    }

    /**
     * Maps a zero-based slot to its map. For example, 119 gives 119%150 = 119, /50 = 2, %3 = 2,
     * the third map; 170 gives 20, /50 = 0, the first map. For non-negative slots this is the same
     * map getHashMapResultDataList picks.
     */
    public HashMap<Integer, ResultDataList2> getHashMap(int correctindex)
    {
        int firstIndex = (correctindex % 150)/50 % 3;
        return (HashMap<Integer, ResultDataList2>)mArrDataList.get(firstIndex);
    }

    /**
     * Example: slot 119 gives map 119/50%3 = 2 and key 119%50 = 19, which is where getCursorData
     * stored cursor row 120. Returns null for an empty slot.
     */
    public ResultDataList2 getHashMapResultDataList(int correctindex)
    {
        int firstIndex = (correctindex)/50 % 3;
        int secondIndex = correctindex % 50;
        Log.i("devlog_1111111", String.format("view firstIndex : %d, secondIndex : %d", firstIndex, secondIndex));
        return ((HashMap<Integer, ResultDataList2>)mArrDataList.get(firstIndex)).get(secondIndex);
    }

    int m_nowCount = 0;
    String m_PreIndexCar = "";
    boolean m_isScrollUp = true;

    /**
     * Stores row values for cursor rows from tmpFirstViewIndex through tmpTotalCount inclusive,
     * bounded by the cursor's count. The loop breaks on the cursor's last row, so that row is
     * never stored.
     */
    public void getCursorData(int tmpFirstViewIndex, int tmpTotalCount)
    {
        CLogHelper.logi("devlog1111", String.format("getCursor tmpFirstViewIndex : %d, tmpTotalCount : %d", tmpFirstViewIndex,tmpTotalCount));
        int firstIndex = 0;
        int secondIndex = 0;
        for(int i = tmpFirstViewIndex ; i <= tmpTotalCount && m_Cursor.getCount() > i; i++)
        {
            // The cursor is repositioned on every pass because getResultDataList1 leaves it one
            // row back.
            m_Cursor.moveToPosition(i);
            if(m_Cursor.isLast())
            {
               break;
            }

            int index = i;
            // Row i goes to slot i-1. Row 51, for instance, gives slot 50: map 1, key 0. Row 0
            // gives map 0 and key -1, because Java division and remainder keep the sign.
            firstIndex = ((index -1)/ 50) % 3;
            secondIndex = (index -1) % 50;
            SendDataList sendDataList = new SendDataList();
            sendDataList.contactViewHolder = null;
            sendDataList._id = (int) CDeviceSyncContacts.instance().contactId(m_Cursor);
            sendDataList.tmCursor = m_Cursor;

            ResultDataList2 childData = getResultDataList1(sendDataList);
            CLogHelper.logi("devlog1111", String.format("getCursor i : %d, firstIndex : %d, secondIndex : %d", index, firstIndex, secondIndex));
            getHashMap(index -1).put(secondIndex, childData);
        }
    }

    /**
     * Same computation as getResultDataList, without a holder, for storage in the maps. It also
     * leaves the cursor one row back.
     */
    public ResultDataList2 getResultDataList1(SendDataList tmpSendDataList)
    {
        ResultDataList2 sendDataList = new ResultDataList2();

        String strGetId = String.format("%d", tmpSendDataList._id);
        sendDataList._id = tmpSendDataList._id;

        sendDataList.strFullName = CDeviceSyncContacts.instance().displayName(tmpSendDataList.tmCursor);
        sendDataList.hasPhonNumber = CDeviceSyncContacts.instance().hasPhoneNumber(tmpSendDataList.tmCursor);
        sendDataList.strSubName = CDeviceSyncContacts.instance().getPhoneticName(m_Context, strGetId);
        sendDataList.strSubName = CDeviceSyncContacts.instance().getPhoneticName(m_Context, strGetId);
        if(sendDataList.strSubName != null)
        {
            sendDataList.strIndex = CHangul.hangulToJa(sendDataList.strSubName);
        }
        else
        {
            sendDataList.strIndex = CHangul.hangulToJa(sendDataList.strFullName);
        }
        if (tmpSendDataList.tmCursor.moveToPrevious()) {
            String strPreNameGroup = CDeviceSyncContacts.instance().getPhoneticName(m_Context, String.format("%d", (int) CDeviceSyncContacts.instance().contactId(tmpSendDataList.tmCursor)));
            if (strPreNameGroup == null) strPreNameGroup = CDeviceSyncContacts.instance().displayName(tmpSendDataList.tmCursor);
            if (strPreNameGroup != null && strPreNameGroup.length() > 0) {
                sendDataList.strPreIndex = CHangul.hangulToJa(strPreNameGroup);
            }
        }
        return sendDataList;
    }

    public class  loadDataAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;

        }

    }

    /**
     * Stops the photo thread if it is alive, recycles the shared bitmap, clears the lists and
     * closes the cursor. Afterwards the check-list methods, setCheckedAll and the position
     * accessors would dereference null fields.
     */
    public void destroy()
    {
    	if (photoThread != null) {
    		if (photoThread.isAlive())
    		{
    			photoThread.interrupt();
    		}
    		
    		photoThread = null;
    	}
    	
    	if (m_PicBitmap != null) {
    		m_PicBitmap.recycle();
    		m_PicBitmap = null; 
    	}
    	
    	if (mCheckBox != null)
    	{
    		mCheckBox.clear();
    		mCheckBox = null;
    	}
    	
    	if (m_itemCheckedArrayList != null)
    	{
    		m_itemCheckedArrayList .clear();
    		m_itemCheckedArrayList  = null;
    	}
    	
    	if (m_Cursor != null)
    	{
    		if (!m_Cursor.isClosed()) m_Cursor.close();
    		m_Cursor = null;
    	}
    	
    	if (m_Handler != null)
    	{
    		m_Handler = null;
    	}
    }
    

    /**
     * Reads the id at the cursor's current position, which is wherever the last bind or accessor
     * left it.
     */
    public String getRawId() {
        return m_Cursor == null ? null : CDeviceSyncContacts.instance().id(m_Cursor);
    }

    /**
     * Moves the shared cursor to position before reading. Returns null when no cursor is set.
     */
    public String getRawId(int position) {

        String strContactID = null;

        if(m_Cursor == null)
        {
            strContactID = null;
        }
        else
        {
            m_Cursor.moveToPosition(position);
            strContactID =  CDeviceSyncContacts.instance().id(m_Cursor);
        }

        return strContactID;

    }

    public String getName(int position) {

        String strContactName = null;

        if(m_Cursor == null)
        {
            strContactName = null;
        }
        else
        {
            m_Cursor.moveToPosition(position);
            strContactName =  CDeviceSyncContacts.instance().displayName(m_Cursor);
        }

        return strContactName;

    }



    public String getFirstNumber(int position) {

        String strFirstNumber = null;

        if(m_Cursor == null)
        {
            strFirstNumber = null;
        }
        else
        {
            m_Cursor.moveToPosition(position);
            // The cursor is positioned twice: once above and again inside getRawId(position).
            String id = getRawId(position);
            strFirstNumber =  CDeviceSyncContacts.instance().firstNumber(m_Context, id);
        }

        return strFirstNumber;

    }

    /**
     * Returns false when no cursor is set. Otherwise it reports CConactsMove.getExistName for the
     * contact at position.
     */
    public boolean getExistName(int position) {

        boolean bExistName = false;

        if(m_Cursor == null)
        {
            bExistName = false;
        }
        else
        {
            m_Cursor.moveToPosition(position);
            String id = getRawId(position);
            bExistName = CConactsMove.getExistName(m_Context, id);
        }

        return bExistName;

    }


    /**
     * Holds the views of a single contact row.
     */
    
    private static class CContactViewHolder {
        private TextView m_Name;
        private TextView m_NameSub;
        private ImageView m_thumb;
        private ImageView m_CallIcon;
        private View m_CallIconSep;
        private TextView m_footer_text;
        /**
         * m_ll_text shows the section header index, and m_footer_text shows the count footer on
         * the last row.
         */
        private TextView m_ll_text;
        private CheckBox m_CheckBox;
    }


    //=================================================CCursorAdapter section start=================================================
	String alphabetIndexArr;
	
	  String[] languageArr;

	/**
	 * No section objects are offered. Of the three SectionIndexer methods, only
	 * getPositionForSection consults the indexer.
	 */
	public Object[] getSections() {
		return null;
	}

	/**
	 * Delegates to the indexer, which exists only when access is not 6 and the cursor was non-null
	 * when it was last built.
	 */
	public int getPositionForSection(int section) {
		return alphIndexr.getPositionForSection(section);
	}

	/**
	 * Every position reports section 0.
	 */
	public int getSectionForPosition(int position) {
		return 0;
	}

    
    /**
     * Rebuilt on every changeCursor so it always indexes the current cursor.
     */
    AlphabetIndexer alphIndexr;
    
    //=================================================CCursorAdapter section end===================================================    
    
//==============================================extends CursorAdapter section start==============================================
	public void bindView(View view, Context context, Cursor cursor) {
		//cursor의 'Records' 에 설정된 view를 입힌다.

		if( cursor != null )
		{
        	// Fills a row from the cursor positioned by CursorAdapter. It sets the name, then the
        	// checkbox or call icon by mode, the phonetic name, the photo, the footer, and finally
        	// the section header, which is chosen by comparing this row's index with the previous
        	// row's. The holder comes from newView's setTag.
        	final CContactViewHolder holder = (CContactViewHolder) view.getTag();

	        int getId = (int) CDeviceSyncContacts.instance().contactId(cursor);
	        final String strGetId = Integer.toString(getId);
	        
	        // The row view's id becomes the contact id, truncated to int.
	        view.setId(getId);//getId를 view의 id로 설정한다.
	        
	        final String strFullName = CDeviceSyncContacts.instance().displayName(cursor);
	        int strFullNameLen = 0;
	        if (strFullName != null ) strFullNameLen = strFullName.length(); 
	        
	        // A null or empty display name shows the unknown-name string instead.
	        if (strFullName != null && strFullNameLen > 0)
	        {
	            holder.m_Name.setText(strFullName);
	        } else 
	        {
	            holder.m_Name.setText(context.getString(R.string.CT_UNKNOWN_NAME));
	        }


	        // Mode 2 shows a checkbox instead of the call icon
	        if(m_Mode == 2)
	        {
	        	holder.m_CallIconSep.setVisibility(View.GONE);
	        	holder.m_CallIcon.setVisibility(View.GONE);
	        	holder.m_CheckBox.setVisibility(View.VISIBLE);
	        	holder.m_CheckBox.setFocusable(false);
	        	holder.m_CheckBox.setEnabled(true);
	        	if(m_Access == 6 )
	        	{

	        		holder.m_CheckBox.setClickable(true);
	        		holder.m_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                            // Same toggle handling as in setListViewLayout: update this id's
                            // entry, then report whether every row is checked.
                            setChecked(getId, isChecked);
                            boolean isAllChecked = false;

                            if(isCheckedAll())
                            {
                                isAllChecked = true;
                            }
                            if (m_onAllCheckedChangeListener != null) {
                                m_onAllCheckedChangeListener.onAllCheckChanged(isAllChecked);
                            }

                        }
                    });

	        	}
	        	else
	        	{

	        		holder.m_CheckBox.setClickable(false);
	        		
	        	}
	        	//셋팅된 체크값을 읽어서 적용한다.
	        	if(isChecked(getId) == true)
	        	{
	        		// A reused view still shows the previous row's check, so the state is restored
	        		// from the list, after the listener swap above.
	        		holder.m_CheckBox.setChecked(true);
	        	}
	        	else
	        	{
	        		holder.m_CheckBox.setChecked(false);
	        	}
	        } else 
	        {
	            // The call listener captures strGetId and strFullName, and looks up the first
	            // number only when the icon is tapped.
	            int hasPhoneNumber = CDeviceSyncContacts.instance().hasPhoneNumber(cursor);
	            if (hasPhoneNumber > 0) {
	            	holder.m_CallIcon.setOnClickListener(new View.OnClickListener() {
	
	                    @Override
	                    public void onClick(View v) {
                            String number = CDeviceSyncContacts.instance().firstNumber(m_Context,strGetId);
                            String name = strFullName;
                            
                            if(CConactsMove.getExistName(m_Context, strGetId) != true)
                            {
                            	name = null;
                            }
                            
	                        doOutgoingCall(name, number);
	                    }
	                });
	            	holder.m_CallIconSep.setVisibility(View.VISIBLE);
	            	holder.m_CallIcon.setVisibility(View.VISIBLE);
	
	            } else {
		            	holder.m_CallIconSep.setVisibility(View.GONE);
		            	holder.m_CallIcon.setVisibility(View.GONE);
	            }
	            
	            // Mode 1 never shows the call icon
	            if(m_Mode == 1)
	            {
	            	// Applied after the phone-number branch, so it wins.
	            	holder.m_CallIconSep.setVisibility(View.GONE);
	            	holder.m_CallIcon.setVisibility(View.GONE);
	            }
	            holder.m_CheckBox.setVisibility(View.GONE);
	        }        
		
	        // Here the phonetic name comes from the cursor's "phonetic_name" column, not from the
	        // id lookup used by getResultDataList, so the cursor must include that column.
	        String strSubName = cursor.getString(cursor.getColumnIndex("phonetic_name"));
	
	        int strSubNameLen = 0;
	        if (strSubName != null ) strSubNameLen = strSubName.length(); 
	
	        if (strSubName != null && strSubNameLen > 0)
	        {
	                holder.m_NameSub.setVisibility(View.VISIBLE);
	                holder.m_NameSub.setText(strSubName);
	        } else 
	        {
	                holder.m_NameSub.setVisibility(View.GONE);
	        }
	
	        
	        
            // The photo is decoded during the bind itself, and the stream is closed right after
            // decoding. A missing stream or an undecodable image falls back to the default
            // drawable.
            InputStream input = CDeviceSyncContacts.instance().personPhoto(m_Context, getId);
            if(input != null)
            {
	            m_PicBitmap = BitmapFactory .decodeStream(input);
	            try { input.close(); } catch (IOException e) { }

                if (m_PicBitmap != null)
                {
                    holder.m_thumb.setImageBitmap(CBitmap.getRoundedCornerBitmap(m_PicBitmap));
                }
                else
                {
                    holder.m_thumb.setImageResource(R.drawable.phonelist_details_button8);
                }
            }
            else
            {
                holder.m_thumb.setImageResource(R.drawable.phonelist_details_button8);
            }

	        String strSortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
	        String tempStrIndex = "";
	        // Any non-null sort key is used, even an empty one. The full name is the fallback only
	        // when the sort key is null.
	        if(strSortKey != null && strSortKey.length() >=0)
	        {
	        	tempStrIndex = strSortKey;
	        }
	    	else
	        {
	    		tempStrIndex = strFullName;
	        }

            String contact;
            // The footer appears only on the last row, and only when isWholeData is set. Exactly
            // one row selects the singular string; 25 rows, for example, format the plural string
            // with 25.
            if(cursor.isLast()&& isWholeData)
            {

                holder.m_footer_text.setVisibility(View.VISIBLE);
                if(cursor.getCount() == 1)
                {
                    contact = m_Context.getResources().getString(R.string.displaying_contact);
                }
                else
                {
                    contact = m_Context.getResources().getString(R.string.displaying_contacts);
                }
                holder.m_footer_text.setText(String.format(contact, cursor.getCount()));
            }
            else
            {
                holder.m_footer_text.setVisibility(View.GONE);
            }
            
		    
			String strIndex = CHangul.hangulToJa(tempStrIndex);
			// Moves the cursor one row back to compare indexes and leaves it there. CursorAdapter
			// positions the cursor again before the next bind.
			if (cursor.moveToPrevious()) 
			{
				String strPreNameGroup = CDeviceSyncContacts.instance().displayName(cursor);
				String strPreSubName = cursor.getString(cursor.getColumnIndex("sort_key"));
				String tempPreStrIndex = "";
		        if(strPreSubName != null && strPreSubName.length() >=0)
		        {
		        	tempPreStrIndex = strPreSubName;
		        }
		    	else
		        {
		    		tempPreStrIndex = strPreNameGroup;
		        }
				
				String strPrevIndex = CHangul.hangulToJa(tempPreStrIndex);
				
		    	
		    	
				// The header is hidden only when the previous row's index is non-empty and equal
				// to this row's index.
				if (strPrevIndex != null && strPrevIndex.length() > 0
						&& strPrevIndex.equals(strIndex))
				{
					holder.m_ll_text.setVisibility(View.GONE);
				} 
				else 
				{
					holder.m_ll_text.setVisibility(View.VISIBLE);
					holder.m_ll_text.setText(strIndex);
				} 
			} 
			else 
			{
		        // The first row has no previous row, so it always shows its header.
		        holder.m_ll_text.setVisibility(View.VISIBLE);
				holder.m_ll_text.setText(strIndex);
			}
		}
	}
	
	/**
	 * Returns true when a code point falls in U+0600 to U+06E0 of the Arabic block. s must
	 * be non-null.
	 */
	public static boolean isProbablyArabic(String s) {
	    boolean found = false;
	    for (int i = 0; i < s.length(); i++) {
	        // i steps by one char, so a supplementary character is also read at its low surrogate.
	        // Surrogates lie outside the tested range, so the result does not change.
	        int c = s.codePointAt(i);
	        if (c >= 0x0600 && c <= 0x06E0) {
	            found = true;
	            break;
	        }
	    }
	    return found;
	}
	

	/**
	 * Inflates the row without attaching it to parent, caches its subviews in a holder stored as
	 * the view's tag, and registers its checkbox in mCheckBox for setCheckedAll.
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		CLogHelper.logd(TAG, "newView()");
        CLogHelper.logi("devlog_view111", "newView()");
        LayoutInflater mInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        View v = mInflater.inflate(R.layout.contact_subitem_row, parent, false);
      
        CContactViewHolder holder = new CContactViewHolder();
        holder.m_thumb = (ImageView) v.findViewById(R.id.contact_thumb);
        holder.m_ll_text = (TextView) v.findViewById(R.id.tvTitle);
        holder.m_footer_text = (TextView) v.findViewById(R.id.tvfooter);
        holder.m_Name = (TextView) v.findViewById(R.id.contact_row);
        holder.m_NameSub = (TextView) v.findViewById(R.id.contact_row_sub);
        holder.m_CallIconSep = v.findViewById(R.id.contact_call_sep);
        holder.m_CallIcon = (ImageView) v.findViewById(R.id.contact_call);
        holder.m_CheckBox = (CheckBox) v.findViewById(R.id.check_item);
        mCheckBox.add((CheckBox) v.findViewById(R.id.check_item));

        
        v.setTag(holder);
        
        return v;
	}			
	//=============================================extends CursorAdapter section end===============================================

    /**
     * Starts a call to the specified number, or shows a notice when the call can't be made.
     * @param fullname name to show for the call, may be null
     * @param number number to dial
     */
    private void doOutgoingCall(String fullname, String number) {

        // While this app-wide flag is set, no call is placed. A notice shows for 2000 ms instead.
        if (CAppMain.getAppMain().mIsGalaxySCall) {
            CNotiDialog notiDialog = new CNotiDialog(m_Context, m_Context.getString(R.string.Smart_Phone_Call), 2000, false);
            notiDialog.show();
            return;
        }

        // A null or empty number is ignored silently.
        if(number == null || number.length() <= 0) {
            return;
        }

        // makeNotitMsg dismisses any notice still showing before it shows this one.
        if (CPhoneNumberformat.CheckInvalidNumber(number)) {
            makeNotitMsg(m_Context.getString(R.string.Invalid_number), 2000, false);
            return;
        }

        // Two helper launchers are tried first. The explicit OutgoingCallActivity intent is built
        // only when both return false.
        if(!Utility.startOutgoingCallActivity(m_Context, number))
        {
            if(!Utility.startUSSDCallActivity(m_Context, number))
            {
                // The extras carry the number, a tel URI, the name (possibly null), a
                // calling-class tag and location 0.
                Intent intent = new Intent(m_Context, OutgoingCallActivity.class);
                intent.putExtra("__call_dial_number", number);
                intent.setData(Uri.fromParts("tel", number, null));
                intent.putExtra("__call_dial_name", fullname);
                intent.putExtra("_calling_class", "CInfoPage");
                intent.putExtra("__call_dial_location", 0);

                // m_Context must be a CActivity for both start paths. If startActivity throws,
                // startFullActivity is tried with the same intent.
                try
                {
                    ((CActivity)m_Context).startActivity(intent);
                }
                catch (Exception  e)
                {
                    ((CActivity)m_Context).startFullActivity(intent);
                }
            }
        }


    }
    
    /**
     * Linear scan by id. An id with no entry yields false, and with duplicate ids the first entry
     * decides.
     */
    public boolean isChecked(int rowID)
    {
    	boolean bRet = false;

        int cnt = m_itemCheckedArrayList.size();
        for(int i=0; i<cnt; i++)
        {
            CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);
            long mRowID = mCCheckedItem.getRowID();

            if(mRowID == rowID)
            {
                bRet = mCCheckedItem.getChecked();
                break;
            }
        }

        return bRet;
    }

    /**
     * Counts the checked entries and compares the count with the list size. An empty list returns
     * true, since 0 equals 0.
     */
    public boolean isCheckedAll()
    {
    	boolean bRet = false;

        int cnt = m_itemCheckedArrayList.size();
        int checkCnt = 0;
        for(int i=0; i<cnt; i++)
        {
            CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);
            if(mCCheckedItem.getChecked()) checkCnt++;
        }

        if(cnt == checkCnt) bRet = true;

        return bRet;
    }

    /**
     * Updates only the first entry with the id. Returns false when no entry matches.
     */
    public boolean setChecked(int rowID, boolean checked)
    {
    	boolean bRet = false;

        int cnt = m_itemCheckedArrayList.size();
        for(int i=0; i<cnt; i++)
        {
            CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);
            long mRowID = mCCheckedItem.getRowID();

            if(mRowID == rowID)
            {
                m_itemCheckedArrayList.get(i).setChecked(checked);
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * Toggles the row's checkbox. With access 6 its listener updates the list and reports the
     * all-checked state; otherwise only the view changes.
     */
    public void setCheckedView(View view)
    {
    	CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_item);
    	checkbox.setChecked(!checkbox.isChecked());
    }

    /**
     * Sets every entry, then every inflated checkbox. A checkbox whose state changes fires its
     * listener, so with access 6 each one calls setChecked again and reports the all-checked
     * state.
     */
    public boolean setCheckedAll(boolean checked)
    {
    	boolean bRet = false;

        int cnt = m_itemCheckedArrayList.size();
        int i = 0;
        for(i=0; i<cnt; i++)
        {
            m_itemCheckedArrayList.get(i).setChecked(checked);
        }

        for(int j=0; j<mCheckBox.size(); j++ )
        {
        	mCheckBox.get(j).setChecked(checked);
        }

        // The loop always leaves i equal to cnt, so this returns true every time.
        if(i == cnt) bRet = true;

        return bRet;
    }

  /**
   * True as soon as one entry is checked. An empty list returns false.
   */
  public boolean isNotEmptyCheck()
  {
	  boolean bRet = false;

	  int cnt = m_itemCheckedArrayList.size();
      for(int i=0; i<cnt; i++)
      {
          if(m_itemCheckedArrayList.get(i).getChecked())
          {
              bRet = true;
              break;
          }
      }
	  return bRet;
  }

    public void resetCheckedArrayList()
    {
    	m_itemCheckedArrayList.clear();
    }
    
    /**
     * Takes effect on the next setListViewLayout call.
     */
    public void setIsSearchStatuse(boolean isSearch)	
    {
    	mIsSearch = isSearch;
    }

    /**
     * Returns the adapter's live list, not a copy, so a caller's changes alter the check state. It
     * is null after destroy.
     */
    public ArrayList<CCheckedItem> getCheckItemArrayList()
    {
    	return m_itemCheckedArrayList;
    }

    private void makeNotitMsg(CharSequence msg, int time, boolean isSuccess)
    {
        // At most one notice is kept: the previous one is dismissed before the new one is created.
        if(mNotiDialog != null) mNotiDialog.dismiss();

        mNotiDialog = new CNotiDialog(m_Context, msg.toString(), time, isSuccess);
        mNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        mNotiDialog.show();
    }
}
