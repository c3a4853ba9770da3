/*
 * Lets a ListView row be dragged sideways to call (drag right) or message (drag left) the number
 * behind it. On ACTION_DOWN it finds the touched row and reads that row's number from whichever
 * adapter the constructor received, choosing the adapter by whether the activity's local class
 * name contains one of three screen names. It records whether the number exists, is invalid and,
 * on message screens, may be called. ACTION_MOVE turns a drag past the touch slop into a swipe
 * that slides the row and shows a coloured label, and ACTION_UP runs the action once the drag
 * passes a third of the list width; both then reset. Only the adapter matching the constructor
 * used is set, so the activity name must match that adapter, and the scroll listeners from
 * makeScrollListener pause swiping while the list scrolls.
 */
package kr.co.eltador.app.custom;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsCursorAdapter;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.CommRill;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.database.CMessageListDBAdapter;
import kr.co.eltador.satphone.dto.CConversationDTO;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.message.CMessage;
import kr.co.eltador.satphone.message.CMessageMain;
import kr.co.eltador.satphone.message.CMessageMain_Call;
import kr.co.eltador.satphone.message.adapter.CSmsMessageListAdapter;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.satphone.phone.adapter.CCalllog_ListCursorAdapter;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CustomSwipeDetector implements View.OnTouchListener {
	/**
	 * Starts at 1 so that the first onTouch reads the list width, and it is read again while the
	 * width is still below 2. The width sets both thresholds: for 900 px the label shows after 180
	 * px (a fifth) and the action fires after 300 px (a third).
	 */
	private int mViewWidth = 1;

    /**
     * Filled on ACTION_DOWN on the recent-calls screen with the name at index 0 and the number at
     * index 1, then read again on ACTION_UP.
     */
    public ArrayList<String> getNameNumber = null;
	
	private LinearLayout mListItemView;
	private ListView mListView;
	private CContactsCursorAdapter mContactsAdapter;
	private CSmsMessageListAdapter mSmsAdapter;
	private FrameLayout mSwipeView;
	private TextView mActionText;
	private CActivity mActivity;
	private CCalllog_ListCursorAdapter mCalllogAdapter;
	
	private String mActivityName;
	/**
	 * hasNumber is set on each ACTION_DOWN that hits a row, and ACTION_UP acts only when it is
	 * true and isInvalidNumber is false.
	 */
	private boolean hasNumber;
	private boolean isInvalidNumber;
    /** 수신 발신 주소 구분 **/
    byte m_TypeAddrSender = 0x00;
    private boolean canCall;  //TYPE 이 VOICEMAIL 인 메세지는 콜을 걸 수 있다.
	
	private CNotiDialog mNotiDialog;

	/**
	 * True from the first ACTION_MOVE that travels past mSlop until ACTION_UP or ACTION_CANCEL
	 * clears it; without it ACTION_UP only resets.
	 */
	public boolean mSwiping;
	private float mDownX;
	private int mDownPosition;
	/**
	 * Blocks new ACTION_DOWN and ACTION_MOVE handling but not UP or CANCEL, so a gesture already
	 * under way still restores its row.
	 */
	private boolean mPaused;
	private View mDownView;
	private int mSlop;
	/**
	 * Non-null only between an ACTION_DOWN that hit a row and the following UP or CANCEL; MOVE and
	 * UP do nothing while it is null.
	 */
	private VelocityTracker mVelocityTracker;

	public void setEnabled(boolean enabled) {
		mPaused = !enabled;
	}

	/**
	 * With mode 1 or 2 every scroll state change disables swiping, even a return to idle, so it
	 * stays off until setEnabled(true) is called; any other mode behaves like the no-argument
	 * version.
	 */
	public AbsListView.OnScrollListener makeScrollListener(final int mode) {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				CDevice.hideKeypad(mActivity);
				if (mode == 1
						|| mode == 2)
					setEnabled(false);
				else
					setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
	}
	
	/**
	 * Hides the keypad on each scroll state change and allows swiping again in any state other
	 * than touch scrolling, such as idle or fling.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				CDevice.hideKeypad(mActivity);
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
	}
	
	/**
	 * Each constructor stores one adapter and leaves the other two null; the local class name it
	 * saves picks the branch in onTouch, so it must name the matching screen.
	 */
	public CustomSwipeDetector(CActivity Activity, ListView listView,
			CContactsCursorAdapter Adapter) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mListView = listView;
		mContactsAdapter = Adapter;
		mActivity = Activity;
		mActivityName = mActivity.getLocalClassName();
	}
	
	public CustomSwipeDetector(CActivity Activity, ListView listView,
			CSmsMessageListAdapter Adapter) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mListView = listView;
		mSmsAdapter = Adapter;
		mActivity = Activity;
		mActivityName = mActivity.getLocalClassName();
	}
	
	public CustomSwipeDetector(CActivity Activity, ListView listView,
			CCalllog_ListCursorAdapter m_Adapter) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mListView = listView;
		mCalllogAdapter = m_Adapter;
		mActivity = Activity;
		mActivityName = mActivity.getLocalClassName();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Read lazily because the list may not be laid out yet when the detector is built.
		if (mViewWidth < 2) {
			mViewWidth = mListView.getWidth();
		}
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (mPaused) {
				return false;
			}

			// Find the child view that was touched (perform a hit test)
			Rect rect = new Rect();
			int childCount = mListView.getChildCount();
		    
			final int[] listViewCoords = new int[2];
			mListView.getLocationOnScreen(listViewCoords);
			// Raw coordinates are screen based while child hit rects are relative to the list, so
			// the list's screen offset is subtracted first.
			int x = (int) motionEvent.getRawX() - listViewCoords[0];
			int y = (int) motionEvent.getRawY() - listViewCoords[1];
			View child;
			for (int i = 0; i < childCount; i++) {
				child = mListView.getChildAt(i);
				
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					mDownView = child;
					break;
				}
			}
			// When no child contains the point, for example a touch below the last row, no tracker
			// is obtained and the later MOVE and UP are ignored.
			if (mDownView != null) {
				mDownX = motionEvent.getRawX();
				mDownPosition = mListView.getPositionForView(mDownView);
				mSwipeView = (FrameLayout) mDownView
						.findViewById(R.id.swipe_area);
				mActionText = (TextView) mDownView
						.findViewById(R.id.state_text);
				// Uses substring matching, so any name containing CMessageMain, including
				// CMessageMain_Call, takes the message branch.
				if (mActivityName.contains("CContactsMain")) {
					mListItemView = (LinearLayout) mDownView
							.findViewById(R.id.flipContact);
					String firstNumber = mContactsAdapter.getFirstNumber(mDownPosition);
					if (!TextUtils.isEmpty(firstNumber)) {
						hasNumber = true;
						//유효한 번호가 아님
                        if (CPhoneNumberformat.CheckInvalidNumber(firstNumber)){
							isInvalidNumber = true;
						}
						else{
							isInvalidNumber = false;
						}
					}
					else {
						hasNumber = false;
					}
				}
				else if (mActivityName.contains("CRecentCallsListActivity")) {
					mListItemView = (LinearLayout) mDownView
							.findViewById(R.id.calllog_item_row_data);
					getNameNumber = mCalllogAdapter.getNameNumber(mDownPosition);
					// A list of one entry or fewer counts as no number, and hasNumber guards the
					// get(1) below from running past the end.
					if (getNameNumber.size() > 1) {
						if (!TextUtils.isEmpty(getNameNumber.get(1))) {
							hasNumber = true;
						}
						else {
							hasNumber = false;
						}
					}
					else {
						hasNumber = false;
					}
                    if (hasNumber && CPhoneNumberformat.CheckInvalidNumber(getNameNumber.get(1))) {
						isInvalidNumber = true;
					}
					else {
						isInvalidNumber = false;
					}
				}
				else if (mActivityName.contains("CMessageMain")) {
					mListItemView = (LinearLayout) mDownView
							.findViewById(R.id.message_item_row_data);
					String num = CMessage.readNumber(mActivity.getApplicationContext(), mSmsAdapter.getItemId(mDownPosition));
					if (!TextUtils.isEmpty(num)) {
						hasNumber = true;
						// Dashes are removed only for the validity check, for example "010-1234"
						// is checked as "0101234".
						String convertNumber = num.replaceAll("-", "");
                        if (CPhoneNumberformat.CheckInvalidNumber(convertNumber)){
							isInvalidNumber = true;
						}
						else {
							isInvalidNumber = false;
						}
					}
					else {
						hasNumber = false;
					}

                    m_TypeAddrSender = CMessage.getTypeAddrSender(mActivity,mSmsAdapter.getItemId(mDownPosition));
					int nType = CMessage.readType(mActivity,mSmsAdapter.getItemId(mDownPosition));
					// Voicemail is always callable, a sender of the vendor address type never is,
					// and any other sender is.
					if(nType == CMessage.TYPE_VOICE_MAIL)
					{
						canCall = true;
					}
					else if(m_TypeAddrSender == CommRill.TYPE_OF_ADDRESS_SENDER.SMS_ADDRRESS_VENDER_TYPE.getValue())
					{
						canCall = false;
					}
					else{
						canCall = true;
					}
				}
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(motionEvent);
			}
			// Passes DOWN on to the view and returns true so the rest of the gesture keeps
			// arriving here.
			view.onTouchEvent(motionEvent);
			return true;
		}

		case MotionEvent.ACTION_UP: {
			if (mVelocityTracker == null) {
				break;
			}

			// Positive means the finger moved right from where it went down.
			float deltaX = motionEvent.getRawX() - mDownX;
			mVelocityTracker.addMovement(motionEvent);
			mVelocityTracker.computeCurrentVelocity(1000);

			if(mSwiping)  {
				// The action fires only when a number exists, it is valid and the drag exceeds a
				// third of the width.
				if(!isInvalidNumber && Math.abs(deltaX) > (mViewWidth/3) && hasNumber) {
					String name = "";
					String number = "";
					
					if(mActivityName.contains("CContactsMain")) {
						if (mContactsAdapter.getExistName(mDownPosition)) {
							name = mContactsAdapter.getName(mDownPosition);
						}
						number = mContactsAdapter.getFirstNumber(mDownPosition);
					}
					else if(mActivityName.contains("CRecentCallsListActivity")) {
						if (!TextUtils.isEmpty(getNameNumber.get(0))) {
							name = getNameNumber.get(0);
						}
						number = getNameNumber.get(1);
					}
					else if(mActivityName.contains("CMessageMain")) {
						long id = mSmsAdapter.getItemId(mDownPosition);
						if (!TextUtils.isEmpty(CMessage.readName(mActivity.getApplicationContext(), id))) {
							String allName = CMessage.readName(mActivity.getApplicationContext(), id);
							// Stored names may be joined by this separator; only the first is
							// used, and the literal text "null" becomes an empty name.
							String[] nameArray = allName.split("&#@&#@");
							if (nameArray.length > 0) {
								if (!TextUtils.isEmpty(nameArray[0])) {
									if (nameArray[0].equals("null")) {
										name = "";
									}
									else {
										name = nameArray[0];
									}
								}
							}
						}
						else {
							name = "";
						}
						
						// 여러 번호 중 첫 번째 번호 사용
						String allNumber = CMessage.readNumber(mActivity.getApplicationContext(), mSmsAdapter.getItemId(mDownPosition));
						// The first number is kept; if it is empty, number stays "" and
						// doOutgoingCall returns without calling.
						String[] numberArray = allNumber.split("&#@&#@");
						if (numberArray.length > 0) {
							if (!TextUtils.isEmpty(numberArray[0])) {
								number = numberArray[0];
							}
						}
					}
					
					// Right calls, and on message screens only when canCall is true; left opens
					// the conversation on message screens and starts a message elsewhere.
					if (deltaX > 0) {
						if(mActivityName.contains("CMessageMain")) {
							if(canCall) {
								doOutgoingCall(name, number);
							}
						}
						else {
							doOutgoingCall(name, number);
						}
					}
					else if (deltaX < 0) {
						if(mActivityName.contains("CMessageMain")) {
							gotoCSendReceiveMessage(mDownPosition);
						}
						else {
							doSendMessage(number, name);
						}
					}
				}
				// Puts the row back at rest whether or not an action ran.
				if (mSwipeView != null) {
					mSwipeView.setVisibility(View.GONE);
					mSwipeView.setBackgroundResource(R.color.custom_dlg_bg1);
				}
		
				if (mListItemView != null) {
					mListItemView.setTranslationX(0);
				}
		
				if (mActionText != null) {
					mActionText.setText("");
				}
			}
			// Clears gesture state so a later MOVE without a new DOWN is ignored.
			mVelocityTracker = null;
			mDownX = 0;
			mDownView = null;
			mDownPosition = AdapterView.INVALID_POSITION;
			mSwiping = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mVelocityTracker == null || mPaused) {
				break;
			}

			mVelocityTracker.addMovement(motionEvent);
			float deltaX = motionEvent.getRawX() - mDownX;
			// Once past the slop, the parent is told not to intercept and the ListView gets a copy
			// of the event as ACTION_CANCEL, so it drops the row's pressed state and does not
			// treat the gesture as a click.
			if (Math.abs(deltaX) > mSlop) {
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);

				// Cancel ListView's touch (un-highlighting the item)
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				cancelEvent
						.setAction(MotionEvent.ACTION_CANCEL
								| (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				mListView.onTouchEvent(cancelEvent);
			}
			if (mSwiping) {
				if (mSwipeView != null) {
					mSwipeView.setVisibility(View.VISIBLE);
					// The label appears only past a fifth of the width and shows, in order of
					// priority, no number, invalid number, or CALL (green) and MESSAGE (orange) by
					// direction.
					if(Math.abs(deltaX) > (mViewWidth / 5))  {
						if (!hasNumber) {
							mActionText.setText(R.string.NO_NUMBER);
						}
						else if(!isInvalidNumber) {
							if (deltaX > 0) {
								if(mActivityName.contains("CMessageMain")) {
									if(canCall) {
										mActionText.setText(R.string.CALL);
									}
									else {
										mActionText.setText(R.string.Invalid_number);
									}
								}
								else {
									mActionText.setText(R.string.CALL);
								}
								mSwipeView.setBackgroundResource(R.color.seagreen);
							}
							else if (deltaX < 0) {
								mActionText.setText(R.string.MESSAGE);
								mSwipeView.setBackgroundResource(R.color.orange);
							}
							else {
								mActionText.setText("");
							}
						}
						else {
							mActionText.setText(R.string.Invalid_number);
						}
						
						mActionText.setVisibility(View.VISIBLE);
					}
				}
				if (mListItemView != null) {
					// The row follows the finger by the raw horizontal distance from the down
					// point.
					mListItemView.setTranslationX(deltaX);
				}
				return true;
			}
			break;
		}

		// Clears everything as ACTION_UP does but runs no action.
		case MotionEvent.ACTION_CANCEL: {
			if (mSwipeView != null) {
				mSwipeView.setVisibility(View.GONE);
				mSwipeView.setBackgroundResource(R.color.custom_dlg_bg1);
			}

			if (mListItemView != null) {
				mListItemView.setTranslationX(0);
			}

			if (mActionText != null) {
				mActionText.setText("");
			}
			mVelocityTracker = null;
			mDownX = 0;
			mDownView = null;
			mDownPosition = AdapterView.INVALID_POSITION;
			mSwiping = false;
			return true;
		}
		}

		// Reached by UP, by MOVE that is not swiping and by other actions, so the event is not
		// consumed.
		return false;
	}
	
	  /**
	   * Matches the exact runtime class, so an activity of any other class does nothing here.
	   */
	  private void gotoCSendReceiveMessage(int pos){
		  	long id = mSmsAdapter.getItemId(pos);

		    if(mActivity.getClass().getName().equals(CMessageMain_Call.class.getName())){     
		      CLogHelper.logd("SwipeDetector name test", String.format("cmessageMain_call name : %s", mActivity.getClass().getName()));
		      CMessageMain_Call mMessageMain = (CMessageMain_Call)mActivity;
		      mMessageMain.setSelectItem(id);
		      mMessageMain.runSmsListActivity(id);	      
		    }
		    else if(mActivity.getClass().getName().equals(CMessageMain.class.getName())){
		      CLogHelper.logd("SwipeDetector name test", String.format("cmessageMain name : %s", mActivity.getClass().getName()));
		      CMessageMain mMessageMain = (CMessageMain)mActivity;
		      mMessageMain.setSelectItem(id);
		      mMessageMain.runSmsListActivity(id);
		    }	    
		  }

	  private void doOutgoingCall(String fullname, String number) {
		  // When this app-wide flag is set, only a two-second notice is shown and no call is
		  // placed.
		  if (CAppMain.getAppMain().mIsGalaxySCall) {
			  CNotiDialog notiDlg = new CNotiDialog(mActivity, mActivity.getString(R.string.Smart_Phone_Call), 2000,
						false);
				notiDlg.show();
		  } 
		  else {
			  if(number== null || number.length() <= 0) {
				  return;
			  }
			  
 	        if (CPhoneNumberformat.CheckInvalidNumber(number)) {            
				makeNotitMsg(mActivity.getResources().getString(R.string.Invalid_number), 2000, false);
				return;
			  }
			
			// Falls through to OutgoingCallActivity only when neither the multi-call nor the USSD
			// helper takes the number; the extras carry the number, name and calling screen.
			if (!Utility.dogoingMultiCall(mActivity, number)) { 
				if (!Utility.startUSSDCallActivity(mActivity, number)) {
					Intent intent = new Intent(mActivity, OutgoingCallActivity.class);
					intent.putExtra("__call_dial_number", number);
					intent.setData(Uri.fromParts("tel", number, null));
					intent.putExtra("__call_dial_name", fullname);
					intent.putExtra("__call_dial_location", 0);
					if(mActivityName.contains("CContactsMain")) {
						intent.putExtra("_calling_class", "CContactsMain");
					}
					else if(mActivityName.contains("CRecentCallsListActivity")) {
						intent.putExtra("_calling_class", "CRecentCallsListActivity");
					}
					else if(mActivityName.contains("CMessageMain")) {
						intent.putExtra("_calling_class", "CMessageMain");
					}
					
					// startActivity 실패 시 startFullActivity로 재시도
					try {
                    	mActivity.startActivity(intent);
                    }
                    catch(Exception ex) {
                    	ex.printStackTrace();
                    	// When startActivity throws, the same intent is retried with
                    	// startFullActivity.
                    	mActivity.startFullActivity(intent);
                    }								
				}
			}	  
		  }
	}
	
	  /**
	   * Looks up conversations by number and compares column 2 of each row exactly. With no match
	   * it opens the compose screen, always tagged as coming from CContactsMain; with a match it
	   * copies that row into a CConversationDTO and opens the existing conversation.
	   */
	  private void doSendMessage(String strNumber, String fullname) {
		  if (null != strNumber && strNumber.length() >= 0) {
			  boolean isNewMessage = true;
			  CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(mActivity);
			  String tempNumberSerial;
			  Cursor tmpCursorMessageList = mSatListDBAdapter.setCursorToPeopleItemExtendsLastMsgNumber(strNumber);

			  if (tmpCursorMessageList.moveToFirst()) {
			      do {
			        tempNumberSerial = tmpCursorMessageList.getString(2);

			        if (strNumber.equals(tempNumberSerial)) {
			          isNewMessage = false;
			          break;
			        }
			      } while (tmpCursorMessageList.moveToNext());
			  }

			  if(isNewMessage) {
			      Intent intent = new Intent(mActivity, CComposeMessage.class);
			      Bundle bundle = new Bundle();
			      bundle.putString("_calling_class", "CContactsMain");
			      bundle.putString("__msg_name", fullname);
			      bundle.putString("__msg_number",strNumber);
			      bundle.putInt("__call_dial_location", 0);
			      intent.putExtras(bundle);
			      try{
			    	  mActivity.startFullActivity(intent);
			      }
			      catch(Exception e) {
			    	  e.printStackTrace();
			      }
			      finally {
			    	  tmpCursorMessageList.close();
			      }	      
			  } else {
			      ArrayList<String> sendNumber = new ArrayList<String>();
			      ArrayList<String> sendName = new ArrayList<String>();
			      sendNumber.add(strNumber);
			      sendName.add(fullname);
			  
			      // The cursor is still on the matching row because the loop breaks before moving
			      // on.
			      long iKeyIdx = tmpCursorMessageList.getLong(0);
			      String strNumber2 = tmpCursorMessageList.getString(2);

			      CConversationDTO newItem = new CConversationDTO();
			      newItem.setIndex(iKeyIdx);
			      newItem.setName(sendName);
			      newItem.setNumber(strNumber2);
			      newItem.setMessage(tmpCursorMessageList.getString(3));
			      newItem.setCreateDate(tmpCursorMessageList.getString(4));
			      newItem.setTimeHHMM(tmpCursorMessageList.getString(13));
			      newItem.setDateYYYYMMDD(tmpCursorMessageList.getString(12));
			      newItem.setNewMsg(tmpCursorMessageList.getString(5));
			      newItem.setCheckResend(tmpCursorMessageList.getString(14));
			      newItem.setFkMessageList(tmpCursorMessageList.getString(15));
			      newItem.setTemp(tmpCursorMessageList.getString(16));
			      newItem.setType(tmpCursorMessageList.getString(17));
			      newItem.setReceived(tmpCursorMessageList.getInt(7));
			      tmpCursorMessageList.close();
			      tmpCursorMessageList = null;
			  
			      CMessage.moveSendReceiveMessage(mActivity, newItem);
			  }
		  }
	  }
	  
	  /**
	   * Only the dismiss call depends on the null check; a new dialog is always created and shown,
	   * so at most one notice from this detector stays on screen.
	   */
	  private void makeNotitMsg(final CharSequence msg, final int time, boolean issuccess) {
	      if (mNotiDialog != null)
	          mNotiDialog.dismiss();
	          mNotiDialog = new CNotiDialog(mActivity, msg.toString(), time, issuccess);
	          mNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		          @Override
		          public void onDismiss(DialogInterface dialog) {
		        	  
				  }
	          });
	          mNotiDialog.show();
	 }
}
