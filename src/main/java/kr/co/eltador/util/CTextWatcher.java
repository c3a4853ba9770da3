/*
 * Restricts what can be typed into an EditText by installing one InputFilter, chosen by the
 * constructor overload: a phone character check, a plain length cap, an SOS-number variant that
 * also accepts numbers the contact lookup names, a cap set by the widest character's byte size, or
 * a cap shared with a second field. Each filter rebuilds the text the edit would produce. On
 * overflow it keeps the prefix of the insertion that still fits, or drops the insertion. The
 * plain, byte-width and two-field caps also post SHOW_LIMIT_NOTI to m_Handler, which shows a timed
 * notice dialog.
 */
package kr.co.eltador.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.util.helper.CLogHelper;

public class CTextWatcher implements TextWatcher
{
	private static final String TAG = "CTextWatcher";
	
	
	/**
	 * Input type value treated like TYPE_CLASS_PHONE, but only while the field has focus.
	 */
	private static final int IN_EDIT_PHONENUMBER = 0x000000C3;
	/**
	 * Message code handled by m_Handler; each such message shows the "settings invalid" notice
	 * dialog.
	 */
	public static final int SHOW_LIMIT_NOTI = 100;
	Context	m_Context = null;
	EditText	m_Edit = null;
	EditText	m_EditSecond = null;
	
	String		m_input = null;
	/**
	 * Maximum character count for the filtered field; zero or less turns off the cap in the
	 * filters that read it. The byte-width filter sets it to 14 but compares against its own
	 * literal limits.
	 */
	int			m_MaxLenth =0;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object, and the dialog appears after the filter call returns, not inside it.
	 */
	private Handler m_Handler =	new Handler()
	{
		public void handleMessage(Message msg)
		{
			CLogHelper.logd(TAG, "handleMessage() msg = " + msg);
			if ( msg != null )
			{
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);

				switch ( msg.what )
				{
					case SHOW_LIMIT_NOTI :
					{
						// 01. 설정이 불가능 합니다.
						showResultNotiDialog(m_Context.getString(R.string.SETTINGS_INVALID), 3000, false);
					}
					break;
					default :
					{
	
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Installs a filter with no length cap that only enforces the phone character set. If any
	 * character of source is outside it, the whole insertion is dropped by returning an empty
	 * string; null accepts it unchanged.
	 */
	public CTextWatcher(Context context, EditText edit)
	{
		m_Context = context;
		m_MaxLenth = 0;
		m_Edit = edit;
		
		InputFilter	nameFilter = new InputFilter()
		{
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				CLogHelper.logi(TAG, "filter() arg0 = " + source);
				
				// The input type and focus are read on every call, so changing the field's input
				// type later switches this check on or off.
				if(m_Edit.getInputType() == InputType.TYPE_CLASS_PHONE)
				{
					String cstrPhone = "1234567890*#+";
					int i;
					for (i = 0; i < source.length(); i++)
					{
						String cstrChar = source.subSequence(i, i + 1).toString();
						if(cstrPhone.contains(cstrChar))
						{
							continue;
						}
						else
						{
							return "";
						}
					}
				}
				else if(m_Edit.getInputType() == IN_EDIT_PHONENUMBER  && m_Edit.isFocused())
				{
					String cstrPhone = "1234567890*#+";
					int i;
					for (i = 0; i < source.length(); i++)
					{
						String cstrChar = source.subSequence(i, i + 1).toString();
						if(cstrPhone.contains(cstrChar))
						{
							continue;
						}
						else
						{
							return "";
						}
					}
				}
	
				return null;
			}
		};
		
		// setFilters replaces the field's whole filter array, so this filter is the only one
		// active afterwards.
		edit.setFilters(new InputFilter[] { nameFilter });
	}
	 public CTextWatcher(Context context, EditText edit, int maxLenth){
		 initData(context,edit,maxLenth);
	 }
	 
	 public CTextWatcher(Context context, EditText edit, int maxLenth, int isSosNumberScreen){
		 initDataSosNumber(context,edit,maxLenth);
	 }

	 public CTextWatcher(Context context, EditText first, EditText tmp_edit, int maxLenth){
		 initData(context,first,tmp_edit,maxLenth);
	 }

	 public CTextWatcher(Context context, EditText edit, boolean always_Sim_14){	 
		 initData14(context,edit);
	 }
	 
	 /**
	  * The length cap is checked before the character set. An m_MaxLenth of zero or less disables
	  * it. Text cut to fit the cap must still pass the character set.
	  */
	 private void	initData(Context context, EditText edit, int maxLenth){
			
			m_Context = context;
			m_MaxLenth = maxLenth;
			m_Edit = edit;

			InputFilter	nameFilter = new InputFilter()
			{
				public CharSequence filter(CharSequence source, int start, int end	, Spanned dest, int dstart, int dend)
				{
					
					CLogHelper.logi("CTextWatcher", "filter() arg0 = [" + source + "] length :" + source.length() + ", Byte len : " + source.toString().getBytes().length);
					
					
					// t is the text the field would hold after the edit: the head of dest before
					// dstart, the inserted slice of source, then the tail of dest from dend.
					String t = new String();				
					t += dest.subSequence(0, dstart);
					t += source.subSequence(start, end);
					t += dest.subSequence(dend, dest.length());
					
					if (m_MaxLenth > 0 )
					{
						if(t.length() > m_MaxLenth)
						{
							if (m_Handler != null)
								m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
							
							CharSequence retval;
							// room is the cap minus what survives of dest once the replaced range
							// is removed. Example: cap 10, dest of 8 characters, typing 4 at the
							// end (dstart = dend = 8) gives t of 12 and room 10 - 8 = 2, so only
							// the first two inserted characters are kept.
							int room = m_MaxLenth - (dest.length() - (dend - dstart));
							if( room > 0 && !isRejectedPhoneText(source.subSequence(start, start + room)) )
							{
								retval = source.subSequence(start, start + room);
							}
							else
							{
								retval = "";
							}
							
							return retval;
						}
					}
					
					
					
					// Under the cap, all of source, from index 0 rather than start, is checked
					// against the phone set; outside phone mode isRejectedPhoneText returns false
					// and null accepts the edit.
					if(isRejectedPhoneText(source))
						return "";

					return null;
				}
			};
	
			m_Edit.setFilters(new InputFilter[] { nameFilter });
	 }

	 
	 // Input matching a known contact passes unchanged; otherwise only digits and '+' within the length limit.
	 private void	initDataSosNumber(Context context, EditText edit, int maxLenth){
			
			m_Context = context;
			m_MaxLenth = maxLenth;
			m_Edit = edit;

			InputFilter	nameFilter = new InputFilter()
			{
				public CharSequence filter(CharSequence source, int start, int end	, Spanned dest, int dstart, int dend)
				{
					
					CLogHelper.logi("CTextWatcher", "filter() arg0 = [" + source + "] length :" + source.length() + ", Byte len : " + source.toString().getBytes().length);
					
					String name = null;
					
					// Only source is looked up, not the combined text t; a non-null name returns
					// source itself, skipping both the cap and the character check below.
					name = CDeviceSyncContacts.instance().getSearchNameByNumber(m_Context, source.toString());
					
					if(name != null)
					{
						return source;
					}					
					
					String t = new String();				
					t += dest.subSequence(0, dstart);
					t += source.subSequence(start, end);
					t += dest.subSequence(dend, dest.length());
					
					if (m_MaxLenth > 0 )
					{
						if(t.length() > m_MaxLenth)
						{
							CharSequence retval;
							int room = m_MaxLenth - (dest.length() - (dend - dstart));
							// The kept prefix may hold only digits and '+'; '*' and '#' are
							// refused here, unlike in the other phone filters.
							if( room > 0 && source.subSequence(start, start + room).toString().matches("[0-9+]*") ) 
							{
								retval = source.subSequence(start, start + room);
							}
							else
							{
								retval = "";
							}
							
							return retval;
						}
					}
					
					
					
					// This character check applies whatever the field's input type is, unlike the
					// one in initData.
					String cstrPhone = "1234567890+";
					int i;
					for (i = 0; i < source.length(); i++)
					{
						String cstrChar = source.subSequence(i, i + 1).toString();
						if(cstrPhone.contains(cstrChar))
						{
							continue;
						}
						else
						{
							return "";
						}
					}

					return null;
				}
			};
	
			m_Edit.setFilters(new InputFilter[] { nameFilter });
	 }
	 
	 /**
	  * Limits are 14 characters when every character is one byte, 11 for two, 6 for three, 4 for
	  * four, and 3 for anything wider. Byte sizes come from String.getBytes with the platform
	  * default charset, which is UTF-8 on Android.
	  */
	 private void	initData14(Context context, EditText edit){
		
			m_Context = context;
			m_MaxLenth = 14;
			m_Edit = edit;

			InputFilter	nameFilter = new InputFilter()
			{
				public CharSequence filter(CharSequence source, int start, int end	, Spanned dest, int dstart, int dend)
				{
					
					CLogHelper.logi("CTextWatcher", "filter() arg0 = [" + source + "] length :" + source.length() + ", Byte len : " + source.toString().getBytes().length);
					String t = new String();				
					t += dest.subSequence(0, dstart);
					t += source.subSequence(start, end);
					t += dest.subSequence(dend, dest.length());
					int maxByte = 1;
					
					// The widest character (in bytes) decides the allowed length.
					for (int z = 0; z < t.length(); z++)
			        { 			   
						String tmp;
						tmp = t.substring(z, z+1);
			            int tmpLength = tmp.getBytes().length;				            
			            
			            if (tmpLength > maxByte)
			            {
			            	maxByte = tmpLength;
			            	
			            }
			            
			            CLogHelper.logi("CTextWatcher", "string Len : "+ t.length());				            
			        }
					

					CLogHelper.logi("CTextWatcher", "mCmpSim = true, Total_Len :" + t.length() + "MaxByte = " + maxByte);
					
					
					// Example: ten ASCII characters in the field plus one typed Hangul syllable (3
					// bytes in UTF-8) make maxByte 3 and t length 11 > 6. Because dest already
					// holds 10 ≥ 6, the insertion is dropped entirely. None of these branches
					// checks which characters are typed.
					switch(maxByte) {
					case 1 :
						if(t.length() > 14)
						{
							if (m_Handler != null)
								m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
							CharSequence retval;
							// dest.length() - (dend - dstart) is what remains of dest; while it is
							// below 14, the insertion is cut so the field ends at exactly 14
							// characters.
							if( dest.length() - (dend - dstart) < 14 )
								retval = source.subSequence(start, start + 14 - (dest.length() - (dend - dstart)));
							else
								retval = "";
							
							return retval;
						}
						break;
					case 2 :
						if(t.length() > 11)
						{
							if (m_Handler != null)
								m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
							CharSequence retval;
							if( dest.length() - (dend - dstart) < 11 )
								retval = source.subSequence(start, start + 11 - (dest.length() - (dend - dstart)));
							else
								retval = "";
							
							return retval;
						}
						break;
					case 3 :
						if(t.length() > 6)
						{
							if (m_Handler != null)
								m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
							CharSequence retval;
							if( dest.length() - (dend - dstart) < 6 )
								retval = source.subSequence(start, start + 6 - (dest.length() - (dend - dstart)));
							else
								retval = "";
							
							return retval;
						}
						break;
					case 4 :
						if(t.length() > 4)
						{	
							 if(t.length()==0)
							   {
								  CharSequence retval;
								  retval ="";
								   return retval;
							   }
							
							if (m_Handler != null)
								m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
							
							CharSequence retval;
							if( dest.length() - (dend - dstart) < 4 )
								retval = source.subSequence(start, start + 4 - (dest.length() - (dend - dstart)));
							else
								retval = "";
							return retval;
						}
						break;
						
					// Any other maxByte refuses the whole insertion once t exceeds 3, with no
					// partial keep.
					default :
						if(t.length() > 3)
						{
							if (m_Handler != null)
								m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
							CharSequence retval;
							retval = "";
							return retval;
						}
						break;
					}
					
					return null;
				}
			};
			
			
	
			m_Edit.setFilters(new InputFilter[] { nameFilter });
	 }
	 
	 /**
	  * Caps the combined length of first and m_EditSecond, with no character-set check. Only first
	  * gets the filter, so typing in the second field is not limited here.
	  */
	 private void initData(Context context, EditText first, EditText edit, int maxLenth){
		 
			m_Context = context;
			m_MaxLenth = maxLenth;
			m_Edit = first;
			m_EditSecond = edit;

			InputFilter	nameFilter = new InputFilter()
			{
				public CharSequence filter(CharSequence source, int start, int end	, Spanned dest, int dstart, int dend)
				{
					
					CLogHelper.logi("CTextWatcher", "filter() arg0 = [" + source + "] length :" + source.length() + ", Byte len : " + source.toString().getBytes().length);
					
					CharSequence retval = null;
					String t = new String();				
					t += dest.subSequence(0, dstart);
					t += source.subSequence(start, end);
					t += dest.subSequence(dend, dest.length());
					
					if (m_MaxLenth > 0 )
					{
						// The limit covers both edit fields together.
						int intCmp = t.length() + m_EditSecond.getText().length();
						if(intCmp > m_MaxLenth)
						{
							if (m_Handler != null)
								m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
							
							// Example: cap 20, second field 5 characters, dest 12, inserting 5 at
							// the end gives intCmp 22 > 20. Since 5 + 12 < 20, the first 20 - 12 -
							// 5 = 3 inserted characters are kept.
							if( (m_EditSecond.getText().length() + dest.length() - (dend - dstart)) < m_MaxLenth )
								retval = source.subSequence(start, start + m_MaxLenth - (dest.length() - (dend - dstart)) - m_EditSecond.getText().length());
							else
								retval = "";
							
							return retval;
						}
					}

					// retval is still null here, which accepts the edit unchanged.
					return retval;
				}
			};
			m_Edit.setFilters(new InputFilter[] { nameFilter });
	 }


	/**
	 * The TextWatcher callbacks are empty; attaching this object as a watcher adds nothing beyond
	 * the filter installed by the constructor.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	/**
	 * Returns true only when the field is in phone mode and some character falls outside digits,
	 * '*', '#' and '+'. Empty text and fields not in phone mode return false. The phone-mode test
	 * is the same as in the first constructor's filter.
	 */
	private boolean isRejectedPhoneText(CharSequence text)
	{
		boolean phone = m_Edit.getInputType() == InputType.TYPE_CLASS_PHONE
				|| (m_Edit.getInputType() == IN_EDIT_PHONENUMBER && m_Edit.isFocused());
		if (!phone)
			return false;
		for (int i = 0; i < text.length(); i++)
		{
			if ("1234567890*#+".indexOf(text.charAt(i)) < 0)
				return true;
		}
		return false;
	}
	
	/**
	 * Creates a new CNotiDialog on each call, so each over-limit message shows its own dialog.
	 * time is passed through as given, 3000 from the handler, and the dismiss listener does
	 * nothing.
	 */
	private void showResultNotiDialog(String msg, int time, boolean isSuccess)
	{
		CNotiDialog dialog = new CNotiDialog(m_Context, msg, time, isSuccess);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		dialog.show();
	}
	
}
