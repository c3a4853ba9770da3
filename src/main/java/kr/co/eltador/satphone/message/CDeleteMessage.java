/*
 * Shows one conversation's messages as a checkable list, lets the user delete the chosen ones
 * after a confirmation dialog, then refreshes that conversation's summary entry in the
 * conversation list. Intent extras pick the conversation: mstrFk opens its own message database,
 * whose cursor rows become CMessageDTO items. A grouping pass turns them into list rows; it merges
 * the pages of a multi-page received message, rewriting the database when every page is present.
 * Deleting maps checked positions back to database row ids, bulk-removes them, and then either
 * updates the list entry or, when no rows remain, deletes the conversation's database file and its
 * list entry. A local broadcast receiver forwards events to m_Handler, and a disconnect or
 * app-finish broadcast closes the screen.
 */
package kr.co.eltador.satphone.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageDBAdapter;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CMessageDTO;
import kr.co.eltador.satphone.message.adapter.CMessageListDeleteAdapter;
import kr.co.eltador.satphone.parceldata.DT_Indicator_Control;
import kr.co.eltador.satphone.parceldata.DT_SendMessage;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class CDeleteMessage extends CActivity 
{
	private static final String TAG = "*** CDeleteMessage ***";
	
	/**
	 * Upper bound on the pages gathered for one multi-page received message: it sizes the merge
	 * slot list, caps the merge count and bounds each row's page index table. Pages numbered above
	 * it all share the last slot.
	 */
	private static final int MAX_PAGES = 10;
	/**
	 * Marker written into the max-page field of empty merge slots; the concatenation step compares
	 * against it with equals to skip slots no page filled.
	 */
	private static final String DEFAULT_NULL = "2001";
	
	/**
	 * Adapter over this conversation's own message database, opened in onCreate with mstrFk and
	 * kept open until releaseResource.
	 */
	private CMessageDBAdapter mSatDBAdapter		= null;
	/**
	 * Adapter for the conversation list database; it is created only while this conversation's
	 * entry is updated or removed, and closed right after.
	 */
	private CMessageListDBAdapter mSatListDBAdapter 	= null;
	/**
	 * Query over all message rows; it is closed and queried again before each rebuild or summary,
	 * so rows changed in the meantime are seen.
	 */
	private Cursor mCursor					= null;

	private CListArrayAdapter m_arrayAdapter;
	/**
	 * Backing list shared with the delete adapter; its positions match the list view positions
	 * that deleteCurrentContact reads.
	 */
	private ArrayList<CMessageDTO> m_arrMessageDTO;
	private ListView m_listView;

	private String mstrName;
	private String mstrNumber;
	/**
	 * Conversation key: it names the conversation's .db file and identifies its entry when the
	 * list database removes it.
	 */
	private String mstrFk;
	/**
	 * Index of the conversation entry that updatePeople2 rewrites after a deletion.
	 */
	private long iIndex;

	private int iReceived;
	private String strMessage;
	private String strMessageByte;
	private String strCreated;
	/**
	 * Passed unchanged as the new-message value whenever the summary entry is updated.
	 */
	private String strNewMsg = "0";
	
	private Button mBtnDelete;
	private CheckBox mCheckBoxAll;
	private Boolean mSelectCheck = false;
	
	public static final int BUTTON_ENABLE_COLOR  = R.color.white;
	public static final int BUTTON_DISABLE_COLOR = R.color.dimgray;

	/**
	 * Byte limit for the summary text, counted in KSC5601 by cutFirstStrInByte.
	 */
	private static final int DISPLAY_CHAR = 50; 
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		CLogHelper.logd(TAG,"onCreate");
		setContentView( R.layout.message_chat_list_delete );

		Intent intent 			= getIntent();
		mstrName 				= intent.getStringExtra( "CONVERSAION_NAME" );
		mstrNumber 				= intent.getStringExtra( "CONVERSAION_NUMBER" );
		iIndex 					= intent.getLongExtra( "CONVERSAION_INDEX", 0L );
		mstrFk 					= intent.getStringExtra( "CONVERSAION_FK" );
		
		TextView tvName			= null;
		tvName 					= (TextView) findViewById( R.id.tv_person );
		
		// 이름이 없으면 번호를 표시
		if( null != mstrName && false == mstrName.equals("") ) 
			tvName.setText( mstrName.toString() );
		else 
			tvName.setText( mstrNumber.toString() );
		
		mBtnDelete = (Button) findViewById(  R.id.btn_delete );
		m_arrMessageDTO = new ArrayList<CMessageDTO>();
		m_arrayAdapter = new CMessageListDeleteAdapter(this, this, R.layout.message_chat_list_delete_row ,m_arrMessageDTO);
		m_listView = (ListView) findViewById(R.id.message_listview);
		m_listView.setAdapter( m_arrayAdapter );
		
		// Multiple-choice mode makes the list keep a checked state per position; the row click
		// handler, both check-all methods and deleteCurrentContact all read it.
		m_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mCheckBoxAll = (CheckBox) findViewById(  R.id.check_box_all );
		// After each row tap, a row that became unchecked clears the check-all box, and
		// checkedAllListItems then recomputes the box and the delete button from the full checked
		// set.
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				
				//삭제할 아이템에 체크 유무 셋팅
				m_listView.setItemChecked(arg2, ((ListView)parent).isItemChecked(arg2));
				// 항목 해제시 전체 체크박스 해제
				if(!((ListView)parent).isItemChecked(arg2))
				{
					mCheckBoxAll.setChecked(false);
				}
				
				CLogHelper.logd(TAG,"setChecked = " + ((ListView)parent).isItemChecked(arg2));
				checkedAllListItems();
			}
			
		});
				
		// 아래에서 위쪽으로 정렬해야 하므로 Scroll을 최하단으로 내린다...
		m_listView.setSelection( m_arrayAdapter.getCount() - 1 );

		// If the database does not open, the list stays empty but the screen still runs.
		mSatDBAdapter = new CMessageDBAdapter( this, mstrFk );
		if ( null != mSatDBAdapter )
		{
			if( mSatDBAdapter.open() )
			{
				populateMessageList();
			}
		}
		// The delete button starts disabled because no row is checked yet.
		setActivatedDeleteOk(false);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction( "_kr.co.eltador.app.ACTION_BT_CONNECTED_" );
		mIntentFilter.addAction( "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_" );
		mIntentFilter.addAction( "_kr.co.eltador.app.ACTION_APP_FINISH_" );

		mIntentFilter.addAction( "_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_" );

		mIntentFilter.addAction( "_kr.co.eltador.app.ACTION_SMS_SEND_MSG_" );

		// These actions feed m_BroadcastReceiver; releaseResource unregisters it when the screen
		// is destroyed.
		Utility.registerLocalReceiver(this, m_BroadcastReceiver, mIntentFilter);
	}
	
	/**
	 * Queries every message row and rebuilds the list from it; a null cursor leaves the list as it
	 * was.
	 */
	private void populateMessageList()
	{
		CLogHelper.logd(TAG,"populateMessageList()");
		mCursor = mSatDBAdapter.getAllMessageItemsCursor();
		if ( null != mCursor )
		{
			updateArray();
		}
	}
	
	/**
	 * Rebuilds m_arrMessageDTO from all rows. Sent rows pass through one per row, while received
	 * rows of a multi-page message are grouped by reference number and page count. Complete sets
	 * are collapsed into a single database row, and partial sets are shown merged with a trailing
	 * "\n...". Also refreshes the summary fields from the last row.
	 */
	private void updateArray() 
	{
		CLogHelper.logd(TAG,"updateArray()");
		if ( null == mSatDBAdapter )
		{
			mSatDBAdapter = new CMessageDBAdapter( this, mstrFk );
			if ( null != mSatDBAdapter )
			{
				if( mSatDBAdapter.open() )
				{
					populateMessageList();
				}
			}
		}

		// The cursor is queried again so rows changed since it was first obtained are included.
		if( mCursor != null && mCursor.getCount() > 0 )
		{
			mCursor.close();
			mCursor = mSatDBAdapter.getAllMessageItemsCursor();
		}

		// With no rows left, the conversation's database file and its list entry are removed.
		if ( mCursor.getCount() == 0 )
		{
			String mPath			= null;
			File mFile				= null;
			
			// With no rows left, the conversation's database file, named after the key, is
			// deleted and its entry is removed from the conversation list.
			mPath = getDatabasePath(mstrFk + ".db").getPath();
			mFile = new File( mPath );
			mFile.delete();
			// 파일을 지웠음 이제 목록에서도...
			mSatListDBAdapter = new CMessageListDBAdapter( this );
			if ( null != mSatListDBAdapter )
			{
				if( mSatListDBAdapter.open() )
				{
					CLogHelper.logd("CMessageListDBAdapt","strNumber = " + mstrNumber);	
					mSatListDBAdapter.removePeopleFk( mstrFk );
				}
			}

			// 혹시여서...
			if ( null != mSatListDBAdapter )
			{
				try
				{
					mSatListDBAdapter.close();
				}
				catch( Exception e )
				{
					CLogHelper.loge(TAG,"Exception : [" + e.getMessage() + "]");
				}
				mSatListDBAdapter = null;
			}
			// finish only schedules the close; the rest of the method still runs over the empty
			// cursor and leaves the list empty.
			finish();
		}

		m_arrayAdapter.clear();
		m_arrMessageDTO.clear();

		ArrayList<CMessageDTO> rtxMessageDTO = new ArrayList<CMessageDTO>();
		rtxMessageDTO.clear();
		CLogHelper.logd(TAG,"1111111111 ======>>>> updateArray()");
		// Columns are read by fixed position. deleteORupdateArray reuses the same positions: 1
		// received, 2 text, 3 created, 4 send flag, 5 reference number, 6 satellite time, 7 page,
		// 9 received time.
		if( mCursor != null && mCursor.getCount() > 0 )
		{
			if( mCursor.moveToFirst() ) 
			{
				do {
					CMessageDTO item		= new CMessageDTO();
					
					item.setIndex( mCursor.getLong( 0 ) );
					item.setReceived( mCursor.getInt( 1 ) );
					item.setMessage( mCursor.getString( 2 ) );
					item.setCreateDate( mCursor.getString( 3 ) );
					item.setTimeHHMM( mCursor.getString( 11 ) );
					item.setDateYYYYMMDD( mCursor.getString( 10 ) );
					item.setSendFlag( mCursor.getString( 4 ) );					
					item.setName( mstrName );
					item.setNumber( mstrNumber );
					item.setListIndex( iIndex );
					item.setReferenceNumber(mCursor.getInt( 5 ));
					item.setRxSatTime(mCursor.getString( 6 ));
					item.setRxPage(mCursor.getString( 7 ));	
					item.setRxMaxPage(mCursor.getString( 8 ));	
					item.setRxedAndroidTime(mCursor.getString( 9 ));	
					item.setFkMessageList(mCursor.getString( 12 ));
					item.setTemp(mCursor.getString( 13 ));
					item.setType(mCursor.getString( 14 ));
					
					rtxMessageDTO.add( item );
				
				} while ( mCursor.moveToNext() );
			}
		}
		CLogHelper.logd(TAG,"<<<<<================1111111111 ======>>>> updateArray()");
		
		if( rtxMessageDTO.size() > 0 )
		{
			// currPos is always 0, so each pass consumes the head row plus any pages merged with
			// it, and rows keep their cursor order. The loop ends when the working list is empty.
			while(true)
			{
				int currPos	= 0;
				int isRxed = rtxMessageDTO.get(currPos).isReceived();
				int iRefCnt = rtxMessageDTO.get(currPos).getReferenceNumber();
				String strRxCurPage = rtxMessageDTO.get(currPos).getRxPage();
				String strRxMaxPage = rtxMessageDTO.get(currPos).getRxMaxPage();
				String sRxedAndroidTime = rtxMessageDTO.get(currPos).getRxedAndroidTime();

				CMessageDTO item = new CMessageDTO();
				item.setIndex( rtxMessageDTO.get(currPos).getIndex() );
				item.setReceived(isRxed);
				item.setMessage( rtxMessageDTO.get(currPos).getMessage() );
				item.setCreateDate(rtxMessageDTO.get(currPos).getCreateDate());
				item.setTimeHHMM(rtxMessageDTO.get(currPos).getTimeHHMM());
				item.setDateYYYYMMDD( rtxMessageDTO.get(currPos).getDateYYYYMMDD() );
				item.setSendFlag( rtxMessageDTO.get(currPos).getSendFlag() );
				item.setName( rtxMessageDTO.get(currPos).getName() );
				item.setNumber( rtxMessageDTO.get(currPos).getNumber() );
				item.setListIndex( rtxMessageDTO.get(currPos).getListIndex() );
				item.setReferenceNumber(iRefCnt);
				item.setRxSatTime(rtxMessageDTO.get(currPos).getRxSatTime());
				item.setRxPage(strRxCurPage);
				item.setRxMaxPage(strRxMaxPage);
				item.setRxedAndroidTime(sRxedAndroidTime);
				item.setFkMessageList(rtxMessageDTO.get(currPos).getFkMessageList());
					
				
				item.setTemp(rtxMessageDTO.get(currPos).isTemp());
				item.setType(rtxMessageDTO.get(currPos).isType());
								
				// Sent rows are added unchanged, one list row each.
				if(isRxed == 0)
				{		
					/* Tx */
					m_arrMessageDTO.add( item );
					rtxMessageDTO.remove(currPos);
					
					if(rtxMessageDTO.size() <= 0) break;
										
				}
				else
				{
					/* current Rx */
					long l_RxedAndroidTime =Long.parseLong(sRxedAndroidTime);
					int iRxMaxPage = Integer.parseInt(strRxMaxPage);
					int iRxCurPage = Integer.parseInt(strRxCurPage);

					rtxMessageDTO.remove(currPos);
					if(rtxMessageDTO.size() <= 0)
					{
						// A received-time value above 10, or a max page of 1, counts as complete.
						// The merge below stores a page count in that field instead, so a small
						// value marks an unfinished multi-page message. Example: the last row has
						// time 0 and max page 3, so it is shown with "\n..." because no later row
						// can complete it.
						if((l_RxedAndroidTime > 10) || (iRxMaxPage == 1 ))
						{
							/* current Rx Last Page and all muliti pages received */
							m_arrMessageDTO.add( item );
						}
						else if( iRxMaxPage > 1 )
						{
							/* current Rx not Last Page */
							item.setMessage(item.getMessage() + "\n...");
							m_arrMessageDTO.add( item );
						}
						else
						{
							m_arrMessageDTO.add( item );
						}
						break;
					}
					else
					{
								   
						// Same completeness test as above; only incomplete multi-page rows go on
						// to be merged with the rows that remain.
						if((l_RxedAndroidTime > 10) || (iRxMaxPage == 1 ))
						{
							/* current Rx Last Page and all muliti pages received */
							m_arrMessageDTO.add( item );
						}
						else
						{
							if(iRxMaxPage >1 && rtxMessageDTO.size() > 0)
							{
								/* current Rx not Last Page */
								//  Multi pages merge
								ArrayList<CMessageDTO> mergeRxMsg  = new ArrayList<CMessageDTO>();
								mergeRxMsg.clear();
								int mergeCnt = 0;
								int ini = 0;
								
								// first message is older
								if(l_RxedAndroidTime < 10 )
								{									
										for(ini=0; ini<MAX_PAGES; ini++)
										{
											CMessageDTO placeholder = new CMessageDTO();
											placeholder.setRxMaxPage(DEFAULT_NULL);
											mergeRxMsg.add(ini,placeholder);
										}

										if(iRxCurPage> MAX_PAGES)
										{
												mergeRxMsg.remove(MAX_PAGES-1);
												mergeRxMsg.add((MAX_PAGES-1),item);
										}
										else
										{
											if((iRxCurPage-1)>=0)
											{
												mergeRxMsg.remove(iRxCurPage-1);
												mergeRxMsg.add((iRxCurPage-1),item);
											}
										}
								}
								
								// 잔여 multi pages merge 및 메시지 구분하여 저장
								mergeCnt = 1;
								int nextPos = currPos;
								int totalMsg = rtxMessageDTO.size();
								// Scans every remaining row from the front. When a row is taken,
								// nextPos stays put because the removal shifts the next row into
								// that position, and totalMsg tracks the shrinking size.
								do
								{
									int isRxed2 = rtxMessageDTO.get(nextPos).isReceived();
									int maxPage = Integer.parseInt(rtxMessageDTO.get(nextPos).getRxMaxPage());
									int curPage = Integer.parseInt(rtxMessageDTO.get(nextPos).getRxPage());
									int refCnt = rtxMessageDTO.get(nextPos).getReferenceNumber();
									
									// A partner page is a received row with the same reference
									// number and the same max page; sent rows and other messages
									// stay for later passes.
									if( (isRxed2 == 1) && (iRxMaxPage >1) && (iRefCnt == refCnt) && (iRxMaxPage == maxPage) )
									{
										long iKeyIdx2 = rtxMessageDTO.get(nextPos).getIndex();
										CMessageDTO newItem = new CMessageDTO();
										newItem.setIndex( iKeyIdx2 );
										newItem.setReceived( isRxed2 );
										newItem.setMessage( rtxMessageDTO.get(nextPos).getMessage() );
										newItem.setCreateDate( rtxMessageDTO.get(nextPos).getCreateDate() );
										newItem.setTimeHHMM( rtxMessageDTO.get(nextPos).getTimeHHMM() );
										newItem.setDateYYYYMMDD( rtxMessageDTO.get(nextPos).getDateYYYYMMDD() );
										newItem.setSendFlag( rtxMessageDTO.get(nextPos).getSendFlag() );
										newItem.setName( rtxMessageDTO.get(nextPos).getName() );
										newItem.setNumber( rtxMessageDTO.get(nextPos).getNumber() );
										newItem.setListIndex( rtxMessageDTO.get(nextPos).getListIndex() );
										newItem.setReferenceNumber( rtxMessageDTO.get(nextPos).getReferenceNumber() );
										newItem.setRxSatTime( rtxMessageDTO.get(nextPos).getRxSatTime() );
										newItem.setRxPage( rtxMessageDTO.get(nextPos).getRxPage() );
										newItem.setRxMaxPage( rtxMessageDTO.get(nextPos).getRxMaxPage() );
										
										newItem.setFkMessageList(rtxMessageDTO.get(nextPos).getFkMessageList());
										newItem.setTemp(rtxMessageDTO.get(nextPos).isTemp());
										newItem.setType(rtxMessageDTO.get(nextPos).isType());
										
										mergeCnt++;
										
										// A page above MAX_PAGES, or more than MAX_PAGES pages
										// found, overwrites the last slot, so the slot list never
										// grows past MAX_PAGES.
										if((curPage > MAX_PAGES) || (mergeCnt > MAX_PAGES) )
										{											
												mergeRxMsg.remove(MAX_PAGES-1);
												mergeRxMsg.add((MAX_PAGES-1),newItem);
										}
										else
										{										
											if((curPage-1)>=0)
											{
												mergeRxMsg.remove((curPage-1));
												mergeRxMsg.add((curPage-1),newItem);
											}
										}
										
										rtxMessageDTO.remove(nextPos);
										totalMsg = rtxMessageDTO.size();
									}
									else
									{
										// go to next
										nextPos++;
									}	
								}
								while(totalMsg > nextPos);

								// No partner page was found, so the head is shown alone and
								// flagged as incomplete.
								if(mergeCnt == 1)
								{
									// there is no multi pages
									item.setMessage(item.getMessage() + "\n...");
									m_arrMessageDTO.add( item );
								}
								
								if(mergeCnt >= 2)
								{
									// collect multi pages messages
									String mergedMeg = "";
									boolean b_first = false;
									int i_firstPos = 0;
									int k;
									// Concatenates slots 0 to min(max page, MAX_PAGES)-1 in page
									// order, skipping marker slots. The first filled slot becomes
									// i_firstPos, and its row carries the merged row. Example: max
									// page 3, with rows for page 2 then page 1 under the same
									// reference: slot 1 holds page 2, slot 0 holds page 1,
									// mergeCnt is 2, the text is page 1 followed by page 2, and
									// i_firstPos is 0.
									for(k=0; k<iRxMaxPage && k<MAX_PAGES; k++)
									{
										if((mergeRxMsg.get(k).getRxMaxPage()).equals(DEFAULT_NULL)   )
										{
											CLogHelper.loge(TAG,"newItem.getMessage(" + k + ") is null");									
										}
										else
										{
											if(b_first != true)
											{
												b_first = true;
												i_firstPos = k;
											}
											mergedMeg +=  mergeRxMsg.get(k).getMessage();
										}
										CLogHelper.loge(TAG,"mergedMeg = " + mergedMeg);
									}
									
									// 10 pages merged
									String rxedAndroidTime;
									if(mergeCnt > MAX_PAGES)
									{
										mergeCnt = MAX_PAGES;
									}
									// When every page is found, the received time becomes the
									// current milliseconds, which exceeds 10, so the next rebuild
									// treats the merged row as complete. Otherwise the time holds
									// the count, for example "2", and the text gets "\n...".
									if(mergeCnt >= iRxMaxPage)
									{
										CLogHelper.logd(TAG,"mergeCnt == iRxMaxPage "+"mergeCnt ="+mergeCnt+" iRxMaxPage= "+iRxMaxPage+" i_firstPos="+i_firstPos);	
										//refreshing check time 
										rxedAndroidTime = Long.toString(System.currentTimeMillis());	
									}
									else
									{
										CLogHelper.logd(TAG,"mergeCnt != iRxMaxPage "+"mergeCnt ="+mergeCnt+" iRxMaxPage= "+iRxMaxPage+" i_firstPos="+i_firstPos);
										rxedAndroidTime = Long.toString((long)mergeCnt);
										mergedMeg +=  "\n...";
									}
									
									// save first Rx Item
									CMessageDTO newItem = new CMessageDTO();
									newItem.setIndex( mergeRxMsg.get(i_firstPos).getIndex() );
									newItem.setReceived(  mergeRxMsg.get(i_firstPos).isReceived() );
									newItem.setMessage( mergedMeg );
									newItem.setCreateDate( mergeRxMsg.get(i_firstPos).getCreateDate() );
									newItem.setTimeHHMM( mergeRxMsg.get(i_firstPos).getTimeHHMM() );
									newItem.setDateYYYYMMDD( mergeRxMsg.get(i_firstPos).getDateYYYYMMDD() );
									newItem.setSendFlag( mergeRxMsg.get(i_firstPos).getSendFlag() );
									newItem.setName( mergeRxMsg.get(i_firstPos).getName() );
									newItem.setNumber( mergeRxMsg.get(i_firstPos).getNumber() );
									newItem.setListIndex( mergeRxMsg.get(i_firstPos).getListIndex() );
									newItem.setReferenceNumber( mergeRxMsg.get(i_firstPos).getReferenceNumber() );
									newItem.setRxSatTime( mergeRxMsg.get(i_firstPos).getRxSatTime() );
									newItem.setRxPage( mergeRxMsg.get(i_firstPos).getRxPage() );
									newItem.setRxMaxPage( mergeRxMsg.get(i_firstPos).getRxMaxPage() );
									newItem.setRxedAndroidTime(rxedAndroidTime);				

									newItem.setFkMessageList(mergeRxMsg.get(i_firstPos).getFkMessageList());
									newItem.setTemp(mergeRxMsg.get(i_firstPos).isTemp());
									newItem.setType(mergeRxMsg.get(i_firstPos).isType());
																												
									// For a complete set, the rows of the slots after the first
									// (within max page) are deleted, and the merged item is
									// written over the first row, leaving one database row for the
									// message.
									if(mergeCnt >= iRxMaxPage)
									{
										// update first Rx Pages and delete resting pages
										for(k=i_firstPos+1; k<iRxMaxPage; k++)
										{
											long idx = mergeRxMsg.get(k).getIndex();
											mSatDBAdapter.removeMessage(idx);
											CLogHelper.loge(TAG,"k= " + k + " idx = " + idx);
										}
										long idx = mergeRxMsg.get(i_firstPos).getIndex();
										mSatDBAdapter.updateMessageMultiPage( idx, newItem );
									}
									else
									{
										// For a partial set, -999 fills the page index table so
										// deleteCurrentContact's positive-index filter skips
										// unused entries. Each slot's row index is then recorded,
										// so deleting this merged row deletes every page row
										// behind it.
										for(k=0; k<MAX_PAGES; k++)
										{
											// set default Index
											newItem.setLocationOfSameMessage(k, -999);
										}
										for(k=0; k<iRxMaxPage && k<MAX_PAGES; k++)
										{
											// save index of each page
											long idx = mergeRxMsg.get(k).getIndex();
											newItem.setLocationOfSameMessage(k, idx);	
											CLogHelper.loge(TAG,"k= " + k + " idx = " + idx);
										}										
									}
									m_arrMessageDTO.add( newItem );
								}	
							} // end of iRxMaxPage >1
							else if( (iRxMaxPage >1) && (rtxMessageDTO.size() <=0 ))
							{
								item.setMessage(item.getMessage() + "\n...");
								m_arrMessageDTO.add( item );
							}
							else
							{
								// no process
								m_arrMessageDTO.add( item );
							}	
						}
					}
				}

				if( rtxMessageDTO.size() <= 0 )
				{
					break;
				}
				else
				{
					continue;
				}
			} // end of while
			CLogHelper.logd(TAG,"<<<<<================22222222222 ======>>>> updateArray()");

			// Each pass adds at least one row, so lastPos is at least 0 here; the summary text and
			// creation date come from the last row.
			int lastPos = m_arrMessageDTO.size() - 1;
			strMessage = m_arrMessageDTO.get(lastPos).getMessage();
			// 50Bytes 로 잘라서 저장
			strMessageByte = cutFirstStrInByte(strMessage , DISPLAY_CHAR );
			strCreated = m_arrMessageDTO.get(lastPos).getCreateDate();

		}
		// Rows are ordered oldest first, so the list is scrolled to its end to show the newest.
		m_arrayAdapter.notifyDataSetChanged();

		// 아래에서 위쪽으로 정렬해야 하므로 Scroll을 최하단으로 내린다...
		m_listView.setSelection( m_arrayAdapter.getCount() - 1 );
	}
	
	@Override
	protected void onDestroy()
	{
		CLogHelper.logd(TAG,"onDestroy()");
		releaseResource();
		super.onDestroy();
	}

	/**
	 * Each resource is released only if held and is then set to null; a failure to close is
	 * logged, and the remaining steps still run.
	 */
	protected void releaseResource()
	{
		CLogHelper.logd(TAG,"releaseResource()");
		if ( null != m_BroadcastReceiver )
		{
			unregisterReceiver( m_BroadcastReceiver );
			m_BroadcastReceiver = null;
		}

		if ( null != mCursor )
		{
			mCursor.close();
			mCursor = null;
		}

		if ( null != mSatListDBAdapter )
		{
			try
			{
				mSatListDBAdapter.close();
			}
			catch( Exception e )
			{
				CLogHelper.loge(TAG,"Exception : [" + e.getMessage() + "]");
			}

			mSatListDBAdapter = null;
		}

		if( null != mSatDBAdapter )
		{
			try
			{
				mSatDBAdapter.close();
			}
			catch( Exception e )
			{
				CLogHelper.loge(TAG,"Exception : [" + e.getMessage() + "]");
			}
			mSatDBAdapter = null;
		}

		if ( null != deleteDialog )
		{
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}

	@Override
	public void onBackPressed()
	{
		CLogHelper.logd(TAG,"onBackPressed()");
		// Back closes the screen directly without deleting anything.
		super.finish();
	}
	
	//리스트 아이템의 체크 여부 검사( 모두 체크 유무 )
	private boolean checkedAllListItems() 
	{
		long[] getCheckedItems = null;
		boolean bAllChecked = false;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
			getCheckedItems = m_listView.getCheckItemIds();
		else
			getCheckedItems = m_listView.getCheckedItemIds();

		int checkedLen = getCheckedItems.length;
		if (checkedLen == m_listView.getCount()) 
		{
			mCheckBoxAll.setChecked(true);
			bAllChecked = true;
		}
		else
		{
			mCheckBoxAll.setChecked(false);
		}
		if(checkedLen > 0)
		{
			setActivatedDeleteOk(true);
		}
		else
		{
			setActivatedDeleteOk(false);
		}
		return bAllChecked;
	}
	
	// 전체 체크펜 item 클릭시 체크박스도 클릭
	private void setDeleteCheckAll()
	{
		int listCnt = m_listView.getCount();
		long[] getCheckedItems = null;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
			getCheckedItems = m_listView.getCheckItemIds();
		else
			getCheckedItems = m_listView.getCheckedItemIds();

		int checkedLen = getCheckedItems.length;

		boolean bAllChecked	= mCheckBoxAll.isChecked();
		boolean setAllChecked = false;
        CLogHelper.logd(TAG, "bAllChecked=" + bAllChecked);
		if(bAllChecked == true)
		{	
            setAllChecked = false;			
		}
		else
		{	
			if(listCnt == checkedLen)
				setAllChecked = false;
            else
				setAllChecked = true;
		}	
        CLogHelper.logd(TAG, "setAllChecked=" + setAllChecked);	
		for(int i=0; i<listCnt; i++)
		{
			m_listView.setItemChecked(i, setAllChecked);
		}

		mCheckBoxAll.setChecked(setAllChecked);
		setActivatedDeleteOk(setAllChecked);
	}

	// 전체 체크펜 item 는 그대로 두고 체크박스만 클릭
	private void setDeleteCheckAll2()
	{
		int listCnt = m_listView.getCount();
		boolean bAllChecked	= mCheckBoxAll.isChecked();
		boolean setAllChecked = false;
        CLogHelper.logd(TAG, "bAllChecked=" + bAllChecked);
		if(bAllChecked == true)
		{	
            setAllChecked = true;			
		}
		else
		{	
            setAllChecked = false;
		}
				
        CLogHelper.logd(TAG, "setAllChecked=" + setAllChecked);	
		for(int i=0; i<listCnt; i++)
		{
			m_listView.setItemChecked(i, setAllChecked);
		}

		setActivatedDeleteOk(setAllChecked);
	}

	//delete 버튼 enable 셋
	private void setActivatedDeleteOk(boolean value) 
	{
		if (value == true)
		{			
			mBtnDelete.setEnabled(true);
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
			else
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
		} 
		else
		{
			mBtnDelete.setEnabled(false);
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
			else
				mBtnDelete.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
		}			
	}

	/**
	 * Delete goes on to the confirmation dialog only when at least one row is checked.
	 */
	@Override
	public void onClickHandler( View view )
	{
		super.onClickHandler(view);
			CLogHelper.logd(TAG,"onClickHandler()");
			
		switch ( view.getId() )
		{
			case R.id.btn_cancel :
			case R.id.title_area :
			case R.id.msg_chatlist_title_back:
				super.finish();
				break;
			case R.id.btn_delete:
				 mSelectCheck = false;
				 for( int i=0 ; i< (m_listView.getCount()); i++ )
				 {
					 if( m_listView.isItemChecked( i ) )
					 {
						 mSelectCheck = true;
					 }
				 }
				 if ( mSelectCheck == true )
				 {
					 choiceDelete();					 
				 }				
				 break;
    		case R.id.all_check_layout:				 
    			setDeleteCheckAll();
    			break;
    		case R.id.check_box_all:
    			setDeleteCheckAll2();
    			break;

			default:
				break;
		}
	}

	private CDailogChooseType deleteDialog = null;
	/**
	 * Any earlier dialog is dismissed before a new one is shown. Deletion runs from the dismiss
	 * listener only when the dialog's selection is 1, so any other dismissal keeps the rows.
	 */
	private void choiceDelete()
	{
		CLogHelper.logd(TAG,"choiceDelete()");
		if ( null != deleteDialog )
		{
			deleteDialog.dismiss();
		}

		deleteDialog = new CDailogChooseType( this, getResources().getString( R.string.Menu_Messages_Confirm_Dialog_title ) 
									, getString( R.string.Label_Messages_Confirm_Dialog_Delete_selected_message )
									, getString( R.string.CONFIRM )
									, false, 1 );

		deleteDialog.show();
		deleteDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface arg0)
			{
				CLogHelper.logd(TAG,"onDismiss() arg0 = " + arg0);

				if ( 1 == ((CDailogChooseType)arg0).getSelect() )
				{
					deleteCurrentContact();
				}
			}
		});
	}

	/**
	 * Maps checked positions to database row ids. A partially merged received row (received time 1
	 * to 9) expands to each stored page index above 0; any other row contributes its own index.
	 * removeIndex is sized checked-count times MAX_PAGES because one row can expand to MAX_PAGES
	 * ids.
	 */
	public void deleteCurrentContact() 
	{
		CLogHelper.logd(TAG,"deleteCurrentContact()");
		SparseBooleanArray arrlist = m_listView.getCheckedItemPositions();
		int iSz = arrlist.size();

		String removeIndex[] = new String[iSz*MAX_PAGES];
		int delete_cnt = 0;
		CMessageDTO msgDTO;
		int i, j;
		int dto_size = m_arrMessageDTO.size();

		CLogHelper.logd(TAG,"===> deleteCurrentContact() iSz= " + iSz + " dto_size= " + dto_size );

		for( i = 0; (i < iSz) && (dto_size > 0); i++ )
		{
			// getCheckedItemPositions can also hold positions whose value is false, so only true
			// entries are deleted.
			if(arrlist.valueAt(i) == true)
			{
				msgDTO = m_arrMessageDTO.get(arrlist.keyAt(i));
				long l_RxedAndroidTime =Long.parseLong(msgDTO.getRxedAndroidTime());
				
				if(msgDTO.isReceived() == 1 && l_RxedAndroidTime > 0 && l_RxedAndroidTime < 10)
				{
					for(j=0; j<MAX_PAGES; j++)
					{
						if( msgDTO.getLocationOfSameMessage(j) > 0 )
						{
							removeIndex[delete_cnt] = Long.toString(msgDTO.getLocationOfSameMessage(j));
							delete_cnt++;
						}
					}		
				}
				else
				{
					removeIndex[delete_cnt] = String.valueOf(msgDTO.getIndex());
					delete_cnt++;
				}
				
			}
		}
		CLogHelper.logd(TAG,"<<<===>>> deleteCurrentContact()");
		if ( removeIndex.length > 0 )
		{
			mSatDBAdapter.removeBulkMessage( removeIndex );
		}
		CLogHelper.logd(TAG,"<<<===>>> deleteCurrentContact()");

		// Refreshes the conversation summary, or removes the conversation once it is empty, before
		// the screen closes.
		deleteORupdateArray();

		m_listView.clearChoices();
		CLogHelper.logd(TAG,"<<<===>>> deleteCurrentContact()");
		finish();
	}

	/**
	 * After a deletion, queries the rows again. If none remain, it removes the database file and
	 * list entry and finishes. Otherwise it writes the last row's summary and a failure flag into
	 * the conversation's list entry.
	 */
	private void deleteORupdateArray()
	{
		CLogHelper.logd(TAG,"deleteORupdateArray()");

		if( mCursor != null && mCursor.getCount() > 0 )
		{
			mCursor.close();
			mCursor = mSatDBAdapter.getAllMessageItemsCursor();
		}

		if ( mCursor.getCount() == 0 )
		{
			String mPath			= null;
			File mFile				= null;
			
			// As in updateArray, this path names the database file after mstrFk.
			mPath = getDatabasePath(mstrFk + ".db").getPath();
			mFile = new File( mPath );
			mFile.delete();
			
			// 파일을 지웠음 이제 목록에서도...
			mSatListDBAdapter = new CMessageListDBAdapter( this );
			if ( null != mSatListDBAdapter )
			{
				if( mSatListDBAdapter.open() )
				{
					CLogHelper.logd("CMessageListDBAdapt","mstrFk = " + mstrFk);	
					mSatListDBAdapter.removePeopleFk( mstrFk );
				}
			}
			
			// 혹시여서...
			if ( null != mSatListDBAdapter )
			{
				try
				{
					mSatListDBAdapter.close();
				}
				catch( Exception e )
				{
					CLogHelper.loge(TAG,"Exception : [" + e.getMessage() + "]");
				}
				mSatListDBAdapter = null;
			}			
			finish();
		}
		else
		{
			// 마지막 항목으로 업데이트
			String rxSatTime = "0";
			int iRx_RefNumber = 0;
			String rxCurPage = null;
			String rxAndroidTime = null;
			if( mCursor != null && mCursor.getCount() > 0 )
			{
				if( mCursor.moveToLast() )
				{
					iReceived = mCursor.getInt(1);
					strMessage = mCursor.getString(2);
					// 50Bytes 로 잘라서 저장
					strMessageByte = cutFirstStrInByte( strMessage , DISPLAY_CHAR );
					strCreated = mCursor.getString(3);
					rxSatTime = mCursor.getString(6);
					iRx_RefNumber = mCursor.getInt(5);
					rxCurPage = mCursor.getString(7);
					rxAndroidTime = mCursor.getString(9);
				}
			} 

			// 실패를 찾아 보자...
			String findOutFail = "0";

			if( mCursor != null && mCursor.getCount() > 0 )
			{
				mCursor.close();
				mCursor = mSatDBAdapter.getAllMessageItemsCursor();
			}

			if( mCursor != null && mCursor.getCount() > 0 )
			{
				if( mCursor.moveToLast() )
				{
					do {
						if ( (mCursor.getString(4)).equals("1") )
						{
							findOutFail = "1";
							break;
						}
					} while ( mCursor.moveToPrevious() );
				}
			}	

			mSatListDBAdapter = new CMessageListDBAdapter( this );
			if ( null != mSatListDBAdapter )
			{
				if( mSatListDBAdapter.open() )
				{
					mSatListDBAdapter.updatePeople2( iIndex, 
												strMessageByte, 
												strCreated,
										strNewMsg,
										rxSatTime,
										iReceived,
										iRx_RefNumber,
										rxCurPage,
										rxAndroidTime,
										findOutFail );
				}
			}	
			// 혹시여서...

			if ( null != mSatListDBAdapter )
			{
				try
				{
					mSatListDBAdapter.close();
				}
				catch( Exception e )
				{
					CLogHelper.loge(TAG,"Exception : [" + e.getMessage() + "]");
				}
				mSatListDBAdapter = null;
			}	
		}
	}

	/**
	 * Reformats date from one pattern to another; input that fails to parse formats the current
	 * time instead.
	 */
	public static String formattedDate(String date, String fromFormatString, String toFormatString)
	{
		CLogHelper.logd(TAG,"formattedDate()");	
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
		SimpleDateFormat toFormat = new SimpleDateFormat(toFormatString);

		Date fromDate;

		try{
			fromDate = fromFormat.parse(date);
		} 
		catch(ParseException e)
		{
			fromDate = new Date();
		}

		return toFormat.format(fromDate);
	}

	/**
	 * Keeps the longest prefix whose KSC5601 byte total stays within iByte, adding whole
	 * characters only. Example: with a limit of 50, thirty Hangul characters of 2 bytes each keep
	 * the first 25. If the encoding is unsupported, that character adds no bytes.
	 */
	private static String cutFirstStrInByte( String strInput , int iByte )
	{
		CLogHelper.logd(TAG,"cutFirstStrInByte()");	
		StringBuffer sbStr = new StringBuffer( iByte );

		int iTotal = 0;
		for( char cStr : strInput.toCharArray() )
		{
			try
			{
				iTotal += String.valueOf( cStr ).getBytes( "KSC5601" ).length;
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			if ( iTotal > iByte )
			{
				break;
			}

			sbStr.append( cStr );
		}

		return sbStr.toString();
	}

	/**
	 * Message codes that the receiver posts to m_Handler; only BT_DISCONNECTED leads to any
	 * action.
	 */
	public static final int BT_CONNECTED    	= 0;
	public static final int BT_DISCONNECTED 	= 1;
	public static final int ME_INDICATION_INFO = 3;
	public static final int SMS_SEND_MSG    = 4;
	public static final int SMS_RECEIVE_MSG = 5;
	public static final int SMS_SEND_REQ	= 7;
	/**
	 * Turns the registered broadcasts into handler messages; the app-finish broadcast closes the
	 * screen directly instead of going through the handler.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
			{
				public void onReceive( Context context, Intent intent )
				{
					CLogHelper.logd( TAG , "onReceive() getAction10 = " + intent.getAction() );
					Message msg = null;

					if ( "_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals( intent.getAction() ) )
					{
						msg = m_Handler.obtainMessage( BT_CONNECTED );
					}
					else if ( "_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals( intent.getAction() ) )
					{
						msg = m_Handler.obtainMessage( BT_DISCONNECTED );
					}
					else if( "_kr.co.eltador.app.ACTION_APP_FINISH_".equals( intent.getAction() ) )
					{
						finish();
					}
					//ME Indication Information
					else if( "_kr.co.eltador.app.ACTION_ME_INDICATION_INFO_".equals( intent.getAction() ) )
					{
						DT_Indicator_Control ret = (DT_Indicator_Control) intent.getExtras().getParcelable( "Data" );

						if( ret.IsNoti() )
						{
							switch ( ret.getRecord() )
							{
								case message :
									ret.getInd();
									break;

								case smsfull :
									ret.getInd();
									break;

								default :
									break;
							}
						}
					}
					else if( "_kr.co.eltador.app.ACTION_SMS_SEND_MSG_".equals( intent.getAction() ) )
					{
						DT_SendMessage ret = (DT_SendMessage) intent.getExtras().getParcelable( "Data" );
						msg = m_Handler.obtainMessage( SMS_SEND_MSG , ret );
					}
					if( null != msg )
					{
						m_Handler.sendMessage( msg );
					}
				}
			};
	/**
	 * Runs on the main thread; a disconnect closes the screen, and other codes are only logged.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if( null != msg )
			{
				CLogHelper.logd(TAG,"handleMessage() what = " + msg.what);
				CLogHelper.logd(TAG,"handleMessage() obj = "  + msg.obj);
				switch ( msg.what )
				{
					case BT_DISCONNECTED:
						CLogHelper.logd( TAG , "msg.what = BT_DISCONNECTED" );
						finish();
						break;
					default :
						break;
				}
			}
		}
	};
}
