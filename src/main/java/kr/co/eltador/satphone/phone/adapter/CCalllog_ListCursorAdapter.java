/*
 * Binds call-log cursor rows (id in column 0, name in 1, number in 2, call type in 5, plus the
 * "utc_fulltime" and "log_count" columns) into list rows. A date header is shown only where a
 * row's date differs from the row before it, and today and yesterday get word labels. A separate
 * list of check states, one entry per row and keyed by row id, is rebuilt from the cursor by
 * refreshItem when the adapter is built and when changeCursor runs. In delete mode, bindView
 * restores each checkbox from that list and writes toggles back to it, then reports to a listener
 * whether every item is checked. Tapping a row's info icon checks the number and starts the
 * outgoing-call screen.
 */
package kr.co.eltador.satphone.phone.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CMessageMainImageLoader;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.helper.CLogHelper;

public class CCalllog_ListCursorAdapter extends CursorAdapter {
    private Context mContext;
    /**
     * Overwritten by every newView and bindView call, so it only refers to the row currently being
     * built or bound; the listeners created in bindView capture their own values and do not read
     * it.
     */
    CCalllogViewHolder mHolder = null;

    int m_nowViewIndex = -1;
    int m_nowCount = 0;
    String m_PreIndexCar = "";
    boolean m_isScrollUp = true;
    private static final int PHOTO_DEF = R.drawable.phonelist_details_button8;

    /**
     * Every checkbox inflated by newView, kept so setCheckedAll can update the widgets as well as
     * the state list; it grows with each new row view until destroy clears it.
     */
    private ArrayList<CheckBox> mCheckBox;
    /**
     * today and yesterday are computed once in the constructor, in the same format bindView
     * produces for row dates, so the labels are chosen by plain string equality.
     */
    private String today;
    private String yesterday;
    private int mMode;
    private int mAccess;
    /**
     * bindView shows the checkboxes only when mMode equals MODE_PIC_MULTI and mAccess equals
     * ACCESS_DELETE at the same time.
     */
    private final static int MODE_PIC_MULTI = 2;
    private final static int ACCESS_DELETE = 2;
    /**
     * Kept next to the base class's cursor so getNameNumber can seek it; changeCursor updates
     * both.
     */
    private Cursor mCursor;

    /**
     * Static, so a single notice dialog from makeNotitMsg is tracked for all instances; the
     * previous one is dismissed before a new one is shown.
     */
    private static CNotiDialog mNotiDialog;

    private OnCallogAllCheckedChangeListener m_onAllCheckedChangeListener;
    /**
     * One entry per cursor row, in cursor order, built by refreshItem; lookups by id scan the
     * whole list.
     */
    private ArrayList<CCheckedItem> m_itemCheckedArrayList = new ArrayList<CCheckedItem>();


    /**
     * Snapshot of a row's id, number, count and call type plus its check flag, so callers of
     * getCheckItemArrayList can act on the selected rows without reading the cursor.
     */
    public class CCheckedItem
    {
        boolean mIschecked;
        int mID;
        int mCalltype;
        String mCallnumber =  "";
        String mCallCount =  "";

        CCheckedItem(boolean checked,int id,String CallNumber,  String CallCount , int Calltype)
        {
            mIschecked = checked;
            mID = id;
            mCalltype = Calltype;
            mCallnumber = CallNumber;
            mCallCount = CallCount;

        }
        public boolean getChecked(){ return mIschecked; }
        public void setChecked(boolean checked){mIschecked = checked;}
        public int getID(){ return mID; }
        public void setID(int ID){mID = ID;}
        public String getCallnumber(){ return mCallnumber; }
        public void setCallnumber(String Callnumber){mCallnumber = Callnumber;}
        public int getCalltype(){ return mCalltype; }
        public void setCalltype(int Calltype){mCalltype = Calltype;}
        public String getCallCount(){ return mCallCount; }
        public void setCallCount(String Callcount){mCallCount = Callcount;}


    }
    /**
     * Called after each checkbox toggle in delete mode with true when every entry in the check
     * list is checked.
     */
    public interface OnCallogAllCheckedChangeListener
    {
        void onCallogAllCheckChanged(boolean isCheckedAll);
    }

    CMessageMainImageLoader m_ImageLoader = null;

    /**
     * Instantiates a new cursor adapter.
     *
     * @param context the context
     * @param cursor  the cursor from which to get the data.
     */
    @SuppressWarnings("deprecation")
    public CCalllog_ListCursorAdapter(Context context, Cursor cursor, LinearLayout EmptyLayout, int mode, int access) {
        // The false argument turns off automatic requery, so new data arrives only through
        // changeCursor.
        super(context, cursor, false);
        mContext = context;
        mCursor = cursor;
        mMode = mode;
        mAccess = access;

        Calendar c = Calendar.getInstance();
        int nYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1 before formatting as yyyyMMdd.
        int nMonth = c.get(Calendar.MONTH)+1;
        int nDay = c.get(Calendar.DAY_OF_MONTH);

        today =  CDateformat.getFormattedDate(String.format(Locale.US, "%04d%02d%02d", nYear, nMonth, nDay), "yyyyMMdd", mContext);

        // Subtracting a day through Calendar handles month and year boundaries before the
        // yesterday string is built.
        c.add(Calendar.DATE, -1);
        nYear = c.get(Calendar.YEAR);
        nMonth = c.get(Calendar.MONTH)+1;
        nDay = c.get(Calendar.DAY_OF_MONTH);
        yesterday = CDateformat.getFormattedDate(String.format(Locale.US, "%04d%02d%02d", nYear, nMonth, nDay), "yyyyMMdd", mContext);
        mCheckBox = new ArrayList<CheckBox>();

        // processBitmap is overridden to return null; bindView hands the loader each row's number
        // together with its thumbnail and name views.
        m_ImageLoader = new CMessageMainImageLoader(context, 45) {

            @Override
            protected Bitmap processBitmap(Object data) {
                return null;
            }

        };

        m_ImageLoader.setLoadingImage(R.drawable.phonelist_details_button8);
        m_ImageLoader.addImageCache(0.06f);
        // Builds the check list from the initial cursor, so every row starts unchecked.
        refreshItem(cursor);
    }
    public void setOnCallogAllCheckedChangeListener(OnCallogAllCheckedChangeListener listener)
    {
        m_onAllCheckedChangeListener = listener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            mHolder = (CCalllogViewHolder)view.getTag();
            int id = cursor.getInt(0);
            // Only these two columns are looked up by name; the others are read at fixed indexes,
            // so the query's column order must match.
            final String strDate = cursor.getString(cursor.getColumnIndex(("utc_fulltime")));
            final String callNumber = cursor.getString(2);
            int calltype = cursor.getInt(5);
            String logCount = cursor.getString(cursor.getColumnIndex(("log_count")));
            String name = cursor.getString(1);

            view.setId(id);
            // strNowDate holds the formatted date of this row and is compared with the previous
            // row's date to decide whether the header is shown.
            String strNowDate = CDateformat.getFormattedDate(strDate, "yyyyMMddHHmmss", mContext);
            mHolder.m_calllog_time.setText(CDateformat.getFormattedTime(strDate, "yyyyMMddHHmmss", mContext));

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.getPosition() == 0) {
                        mHolder.m_calllog_date.setVisibility(View.VISIBLE);
                    } else {
                        // This moves the shared cursor back one row. CursorAdapter moves the
                        // cursor to the right position before each bindView, so the next bind is
                        // not affected. For example, if rows 3 and 4 share a date, row 4 hides its
                        // header.
                        cursor.moveToPrevious();
                        String strBeforeDate = CDateformat.getFormattedDate(cursor.getString(cursor.getColumnIndex(("utc_fulltime"))),"yyyyMMddHHmmss", mContext);

                        if (strNowDate.equals(strBeforeDate)) {
                            mHolder.m_calllog_date.setVisibility(View.GONE);
                        } else {
                            mHolder.m_calllog_date.setVisibility(View.VISIBLE);
                        }
                    }

                    if (strNowDate.equals(today)) {
                        mHolder.m_calllog_date.setText(R.string.today);
                    } else if (strNowDate.equals(yesterday)) {
                        mHolder.m_calllog_date.setText(R.string.yesterday);
                    } else {
                        mHolder.m_calllog_date.setText(strNowDate);
                    }
                }
            }
            mHolder.m_calllog_Number.setText(CPhoneNumberformat.keypadInput(callNumber));

            mHolder.m_calllog_thumb.setImageResource(PHOTO_DEF);
            // For emergency numbers the formatted number is shown in place of the stored name.
            if ( CPhoneNumberformat.isEmergencyNumber(callNumber) )
            {
                mHolder.m_calllog_Name.setText(CPhoneNumberformat.keypadInput(callNumber));
            }
            else
            {
                mHolder.m_calllog_Name.setText(name);
            }


            final String callName2 = name;
            final String number = callNumber;
            if ( m_ImageLoader != null )
            {
                CLogHelper.logd("message main log test",String.format("photo task"));
                m_ImageLoader.loadImage(callNumber, mHolder.m_calllog_thumb, mHolder.m_calllog_Name);
            }

            // 0, 1 and 2 select the send, receive and missed icons, with missed calls in red.
            // Other values leave whatever colour and icon the recycled view last had.
            switch (calltype) {
                case 0:
                    mHolder.m_calllog_Name.setTextColor(0xffeeeeee);
                    mHolder.m_calllog_callType.setImageResource(R.drawable.ic_call_send);
                    break;
                case 1:
                    mHolder.m_calllog_Name.setTextColor(0xffeeeeee);
                    mHolder.m_calllog_callType.setImageResource(R.drawable.ic_call_receive);
                    break;
                case 2:
                    mHolder.m_calllog_Name.setTextColor(0xffff0000);
                    mHolder.m_calllog_callType.setImageResource(R.drawable.ic_call_missed);
                    break;
                default:
                    break;
            }



            // A log_count of "3" is shown as "(3)".
            String convertCount = String.format("(%s)", logCount);
            mHolder.m_calllog_count.setText(convertCount);

            // Set again on each bind so a recycled view dials the number and name of the row it
            // now shows.
            mHolder.m_calllog_info.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doOutgoingCall(callName2, number);
                }
            });

            if (mMode == MODE_PIC_MULTI &&  mAccess== ACCESS_DELETE   )
            {
                mHolder.m_callog_checkbox.setVisibility(View.VISIBLE);
                mHolder.m_calllog_info_sep.setVisibility(View.GONE);
                mHolder.m_calllog_info.setVisibility(View.GONE);
                mHolder.m_callog_checkbox.setEnabled(true);
                mHolder.m_callog_checkbox.setClickable(true);
                // The listener is replaced before setChecked below, so restoring this row's state
                // cannot fire the listener left from the row the view showed before. The restore
                // fires this row's listener, which writes the same value back and notifies the
                // all-checked listener.
                mHolder.m_callog_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                          // Returns false and changes nothing when the id is not in the check
                          // list.
                          setChecked(id, isChecked);
                          boolean isCkeckedALL = false;
                          if ( isCheckedAll() )
                          {
                              isCkeckedALL = true;
                          }
                          if ( m_onAllCheckedChangeListener != null)
                          {
                              m_onAllCheckedChangeListener.onCallogAllCheckChanged(isCkeckedALL);
                          }
                    }
                });
                if ( isChecked(id) )
                {
                    mHolder.m_callog_checkbox.setChecked(true);
                }
                else
                {
                    mHolder.m_callog_checkbox.setChecked(false);
                }
            }

            else
            {
                mHolder.m_callog_checkbox.setVisibility(View.GONE);
                mHolder.m_callog_checkbox.setClickable(false);

                // Rows with no number that are named as satellite alerts or blocked caller IDs
                // hide the info icon because there is nothing to dial. Alerts stored under the
                // English literal are relabelled with the localized string.
                if (number.equals("") )
                {
                    if (callName2.equals(mContext.getString(R.string.SAT_Alerting)) || callName2.equals("SAT Alerting")
                            || callName2.equals(mContext.getString(R.string.CLIR_BLOCKED)) )
                    {
                        mHolder.m_calllog_info_sep.setVisibility(View.GONE);
                        mHolder.m_calllog_info.setVisibility(View.GONE);
                        if (!callName2.equals(mContext.getString(R.string.CLIR_BLOCKED)) )
                        {
                            mHolder.m_calllog_Name.setText(context.getString(R.string.SAT_Alerting));
                        }
                    }
                    else
                    {
                        mHolder.m_calllog_info_sep.setVisibility(View.VISIBLE);
                        mHolder.m_calllog_info.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mHolder.m_calllog_info_sep.setVisibility(View.VISIBLE);
                    mHolder.m_calllog_info.setVisibility(View.VISIBLE);
                }

            }
        }
    }



    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        mHolder = new CCalllogViewHolder();

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.call_log_list_view, null);

        mHolder.m_calllog_thumb = (ImageView)v.findViewById(R.id.avatar);
        mHolder.m_calllog_Name = (TextView)v.findViewById(R.id.calllog_person_name);
        mHolder.m_calllog_count = (TextView)v.findViewById(R.id.calllog_count);
        mHolder.m_calllog_Number = (TextView)v.findViewById(R.id.calllog_number);
        mHolder.m_calllog_time = (TextView)v.findViewById(R.id.time);
        mHolder.m_calllog_date = (TextView)v.findViewById(R.id.list_date);
        mHolder.m_calllog_callType = (ImageView)v.findViewById(R.id.call_type);
        mHolder.m_calllog_info_sep = (ImageView)v.findViewById(R.id.imageView3);
        mHolder.m_calllog_info = (ImageView)v.findViewById(R.id.calllog_image_info);
        mHolder.m_callog_checkbox = (CheckBox)v.findViewById(R.id.check_item);
        mCheckBox.add((CheckBox)v.findViewById(R.id.check_item));

        v.setTag(mHolder);

        return v;
    }


    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        mCursor = cursor;
        refreshItem(cursor);
    }

    /**
     * Returns a two-element list of name and number for the given position, or null when there is
     * no cursor. The cursor is left at that position.
     */
    public ArrayList<String> getNameNumber(int position) {

        ArrayList<String> getNameNumber = new ArrayList<String>();

        if(mCursor ==null)
        {
            getNameNumber=null;
        }
        else
        {
            mCursor.moveToPosition(position);
            String getName = mCursor.getString(1);
            String getNumber = mCursor.getString(2);
            getNameNumber.add(getName);
            getNameNumber.add(getNumber);
        }
        return getNameNumber;
    }

    /**
     * Only a non-null cursor with at least one row clears and rebuilds the list; otherwise the
     * list is left as it was. The cursor ends after the last row, which is fine because the
     * adapter repositions it before each bind.
     */
    public void refreshItem(Cursor cursor)
    {
        if( cursor != null)
        {
            if (cursor.getCount() > 0 )
            {
                resetCheckedArrayList();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    int id = cursor.getInt(0);
                    String  callNumber = cursor.getString(2);
                    String logCount = cursor.getString(cursor.getColumnIndex(("log_count")));
                    int calltype = cursor.getInt(5);
                    CCheckedItem mCCheckedItem =new CCheckedItem(false,id,callNumber,logCount,calltype);
                    m_itemCheckedArrayList.add(mCCheckedItem);
                    cursor.moveToNext();
                }
            }
        }
    }

    /**
     * When the app-level flag is set, only a notice is shown. A null or empty number does nothing,
     * and an invalid number shows a notice. Otherwise the number and name are passed as extras and
     * as a tel: URI. mContext must be a CActivity; if startActivity throws, startFullActivity is
     * tried instead.
     */
    private void doOutgoingCall(String fullname,String number)   {
        if(CAppMain.getAppMain().mIsGalaxySCall)
        {
            CNotiDialog  notiDialog = new CNotiDialog(mContext,mContext.getString(R.string.Smart_Phone_Call), 2000, false);
            notiDialog.show();
        }
        else if (number != null && number.length() > 0){


            boolean isCheckingInvalidNumber = CPhoneNumberformat.CheckInvalidNumber(number);
            if (isCheckingInvalidNumber) {
                makeNotitMsg(mContext, mContext.getString(R.string.Invalid_number), 2000, false);
            }else
            {
                Intent intent = new Intent(mContext, OutgoingCallActivity.class);
                intent.putExtra("__call_dial_number", number);
                intent.setData(Uri.fromParts("tel", number, null));
                intent.putExtra("__call_dial_name", fullname);
                intent.putExtra("__call_dial_location", 0);
                intent.putExtra("_calling_class", "CInfoPage");


                try{
                    ((CActivity) mContext).startActivity(intent);
                }catch (Exception e) {
                    ((CActivity) mContext).startFullActivity(intent);
                }
            }
        }

    }

    /**
     * The shown rows are bound again in the new mode.
     */
    public void setModeAccess(int Mode ,int Access )
    {
        mMode = Mode;
        mAccess = Access;
        notifyDataSetChanged();
    }

    /**
     * Returns the flag of the first entry with this id, or false for an unknown id.
     */
    public boolean isChecked(int ID)
    {
        boolean bRet = false;

        int cnt =  m_itemCheckedArrayList.size();

        for(int i = 0 ; i< cnt ; i++ )
        {
            CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);
            int mID = mCCheckedItem.getID();

            if(mID == ID)
            {
                bRet = mCCheckedItem.getChecked();
                break;
            }
        }


        return  bRet;
    }

    /**
     * Returns true when an entry with this id was found and updated, and false otherwise.
     */
    public boolean setChecked(int ID, boolean checked )
    {
        boolean bRet = false;

        int cnt =  m_itemCheckedArrayList.size();

        for(int i = 0 ; i< cnt ; i++ )
        {
            CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);
            long mID = mCCheckedItem.getID();

            if(mID == ID)
            {

                m_itemCheckedArrayList.get(i).setChecked(checked);
                bRet = true;
                break;
            }
        }


        return  bRet;
    }

    /**
     * Counts checked entries and compares the count with the size. An empty list gives 0 == 0 and
     * therefore returns true.
     */
    public boolean isCheckedAll()
    {
        boolean bRet = false;

        int cnt =  m_itemCheckedArrayList.size();
        int checkCnt = 0;
        for(int i = 0 ; i< cnt ; i++ )
        {

            CCheckedItem mCCheckedItem = m_itemCheckedArrayList.get(i);

            if(mCCheckedItem.getChecked() )
            {
                checkCnt = checkCnt + 1;
            }
        }
        if(cnt == checkCnt)
        {
            bRet = true;
        }

        return  bRet;

    }

    /**
     * Sets every state entry, then every registered checkbox. In delete mode each checkbox's
     * listener fires and writes the same value through setChecked. The first loop always ends with
     * i equal to cnt, so the result is always true.
     */
    public boolean setCheckedAll(boolean checked)
    {
        boolean bRet = false;
        int i = 0;
        int cnt =  m_itemCheckedArrayList.size();

        for( i = 0 ; i< cnt ; i++ )
        {
            m_itemCheckedArrayList.get(i).setChecked(checked);
        }


        for(int j=0; j<mCheckBox.size(); j++)
        {
            mCheckBox.get(j).setChecked(checked);
        }
        if(i == cnt)
        {
            bRet = true;
        }

        return  bRet;
    }

    /**
     * True as soon as one entry is checked; false for an empty list.
     */
    public boolean isNotEmptyCheck()
    {
        boolean bRet = false;

        int cnt =  m_itemCheckedArrayList.size();

        for(int i = 0 ; i< cnt ; i++ )
        {
            if(m_itemCheckedArrayList.get(i).getChecked() )
            {
                bRet = true;
                break;
            }
        }
        return  bRet;
    }

    /**
     * Flips the row's checkbox widget; in delete mode the listener attached in bindView then
     * records the change in the check list.
     */
    public void setCheckedView(View view)
    {
        final CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_item);

        checkbox.setChecked(!checkbox.isChecked());
    }

    public void resetCheckedArrayList()
    {
        m_itemCheckedArrayList.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect isChecked and
     * setChecked, and refreshItem clears it under the caller.
     */
    public ArrayList<CCheckedItem> getCheckItemArrayList()
    {
        return  m_itemCheckedArrayList;
    }

    public void initCacheMem()
    {
        m_ImageLoader.initCacheMemory();
    }

    /**
     * Both lists become null, so newView, setCheckedAll and the check queries must not be called
     * afterwards.
     */
    public void destroy() {
        if ( mCheckBox != null )
        {
            mCheckBox.clear();
            mCheckBox = null;
        }
        if ( m_itemCheckedArrayList != null)
        {
            m_itemCheckedArrayList.clear();
            m_itemCheckedArrayList = null;
        }
    }

    /**
     * The empty dismiss listener leaves the static field pointing at the dismissed dialog until
     * the next call replaces it.
     */
    private static void makeNotitMsg(final Context context, final CharSequence msg, final int time, final boolean isSuccess) {
        if(mNotiDialog != null ){
            mNotiDialog.dismiss();
        }

        mNotiDialog = new CNotiDialog(context, msg.toString(), time, isSuccess);
        mNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface paramDialogInterface) {
            }
        });
        mNotiDialog.show();
    }

    /**
     * Holds the views found once in newView so bindView can reach them through the row's tag
     * without searching again.
     */
    private static class CCalllogViewHolder  {
        private ImageView m_calllog_thumb;
        private TextView m_calllog_Name;
        private TextView m_calllog_count;
        private TextView m_calllog_Number;
        private TextView m_calllog_time;
        private TextView m_calllog_date;
        private ImageView m_calllog_callType;
        private ImageView m_calllog_info_sep;
        private ImageView m_calllog_info;
        private CheckBox m_callog_checkbox;
    }
}
