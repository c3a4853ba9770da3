/*
 * Shows one contact's phone numbers, emails or addresses from a cursor, using a mode fixed at
 * construction, and gives each row action icons. bindView reads the label and value for the mode
 * and colours the row whose value matches extraNumber. It shows the header only on the first row
 * and attaches click listeners. Those listeners pass the clicked view to an
 * OnItemChildClickListener when one is set, and otherwise start call, message, email or map
 * activities themselves. The constructor registers a broadcast receiver that turns connection and
 * phonebook-write broadcasts into messages for m_Handler, which dismisses the static progress
 * dialog. unregiReceiver releases that receiver.
 */
package kr.co.eltador.app.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.satphone.database.CContactsDBAdapter;
import kr.co.eltador.satphone.message.CComposeMessage;
import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.satphone.parceldata.DT_Common;
import kr.co.eltador.satphone.phone.CAssistList;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CContactsInfoCursorAdapter extends CursorAdapter
{
	private static final String TAG = "CContactsInfoCursorAdapter";
	private static final int NOTI_TIME = 2000;

	/**
	 * With MODE_NONE, bindView leaves category and data null, so the row gets no text and no click
	 * listeners.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_NUMBER = 1;
	public static final int MODE_EMAIL = 2;
	public static final int MODE_ADDRESS = 3;

	private int m_iMode = MODE_NONE;

	private static final int SELECT_NUMBER_COLOR = R.color.blue;

	private Context m_Context = null;
	private Cursor m_Cursor;
	private boolean m_IsPick;
	private String m_strFullName;
	private int m_iLocation;
	private String m_strHeader;
	private String m_extraNumber;
	/**
	 * Being static, this dialog is shared by every instance of the adapter, so any instance's
	 * handler can dismiss it.
	 */
	private static CProgress m_ProgressDialog = null;

	/**
	 * Maps the connected, disconnected and phonebook-write actions to handler codes 0, 1 and 5;
	 * the app-finish action in the filter produces no message.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			CLogHelper.logd(TAG, "onReceive() arg0 = " + arg0.getClass().getSimpleName());
			CLogHelper.logd(TAG, "onReceive() getAction = " + arg1.getAction());
			Message msg = null;
			if ("_kr.co.eltador.app.ACTION_BT_CONNECTED_".equals(arg1.getAction()))
			{
				msg = m_Handler.obtainMessage(0);
			}
			else if ("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_".equals(arg1.getAction()))
			{
				msg = m_Handler.obtainMessage(1);
			}
			else if ("_kr.co.eltador.app.ACTION_ME_WRITE_PB_".equals(arg1.getAction()))
			{
				// "Mother" is used as an ordinal into Index_mother, so a missing extra picks the
				// first constant and a value past the last constant throws when indexing values().
				int motherType = arg1.getIntExtra("Mother", 0);
				DT_Common dtC;
				// Only Contact_Main yields a message, carrying the "Data" parcel; every other
				// constant leaves msg null.
				switch (CmdSendInfo.Index_mother.values()[motherType])
				{
					case Contact_Main:
						dtC = (DT_Common) arg1.getParcelableExtra("Data");
						msg = m_Handler.obtainMessage(5, dtC);
						break;
				}
			}

			// Actions that matched nothing leave msg null and are dropped here.
			if (null != msg)
			{
				m_Handler.sendMessage(msg);
			}
		}
	};

	public CContactsInfoCursorAdapter(Context context, CContactsDBAdapter dbAdapter, Cursor cursor, int flags,
			ListView sl, boolean isPick, String strFullName, int iLocation, int iMode, String strHeader,
			String extraNumber)
	{
		super(context, cursor, flags);
		CLogHelper.logd(TAG, "CContactsInfoCursorAdapter() Context = " + context
				+ " Cursor = " + cursor + ", iMode : " + iMode);
		m_Context = context;
		m_Cursor = cursor;
		m_IsPick = isPick;
		m_strFullName = strFullName;
		m_iLocation = iLocation;
		m_iMode = iMode;
		m_strHeader = strHeader;
		m_extraNumber = extraNumber;

		/**
		 * Bluetooth 연결 / 끊김 등의 이벤트를 받기 위한 Receiver 등록 합니다.
		 */
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("_kr.co.eltador.app.ACTION_BT_CONNECTED_");
			intentFilter.addAction("_kr.co.eltador.app.ACTION_BT_DISCONNECTED_");
			intentFilter.addAction("_kr.co.eltador.app.ACTION_ME_WRITE_PB_");
			intentFilter.addAction("_kr.co.eltador.app.ACTION_APP_FINISH_");
			// The app-finish action is registered too, although onReceive has no branch for it.
			Utility.registerLocalReceiver(m_Context, m_BroadcastReceiver, intentFilter);
		}
	}

	@Override
	public void changeCursor(Cursor cursor)
	{
		CLogHelper.logd(TAG, "changeCursor()");
		super.changeCursor(cursor);
		// getItem and getNumber read m_Cursor, so it must follow the cursor the base class now
		// owns.
		m_Cursor = cursor;
	}

	@Override
	public void bindView(View container, final Context context, Cursor cursor)
	{
		CLogHelper.logd(TAG, "bindView()");

		CContactInfoViewHolder holder = (CContactInfoViewHolder) container.getTag();
		String category = null;
		String number = null;
		// Stays -1 only in MODE_NONE and becomes the row view's id further down.
		int id = -1;
		int count = cursor.getCount();
		// Rows are recycled, so visibility is reset on every bind before the mode-specific icons
		// are set.
		holder.m_layout.setVisibility(View.VISIBLE);
		holder.m_layout_sep.setVisibility(View.GONE);
		switch (m_iMode)
		{
			case MODE_NUMBER: // 전화번호
			{
				id = 0;
				category = CDeviceSyncContacts.instance().numberLabel(m_Context, cursor);
				number = CDeviceSyncContacts.instance().number(cursor);
				holder.m_Number_SendMsg.setVisibility(View.VISIBLE);
				holder.m_Number_Call.setVisibility(View.VISIBLE);
				holder.m_Number_IntlCall.setVisibility(View.GONE);
				holder.m_Number_Email.setVisibility(View.GONE);
			}
				break;
			case MODE_EMAIL:// 이메일
			{
				id = 0;
				category = CDeviceSyncContacts.instance().emailLabel(m_Context, cursor);
				number = CDeviceSyncContacts.instance().email(cursor);
				holder.m_Number_SendMsg.setVisibility(View.GONE);
				holder.m_Number_IntlCall.setVisibility(View.GONE);
				holder.m_Number_Call.setVisibility(View.GONE);
				// The email icon appears only for a non-empty address, while the whole row stays
				// clickable.
				if (null != number && !number.equals(""))
				{
					holder.m_Number_Email.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.m_Number_Email.setVisibility(View.GONE);
				}
			}
				break;
			case MODE_ADDRESS:// 주소
			{
				id = 0;
				category = CDeviceSyncContacts.instance().addressLabel(m_Context, cursor);
				number = CDeviceSyncContacts.instance().address(cursor);
				holder.m_Number_SendMsg.setVisibility(View.GONE);
				holder.m_Number_IntlCall.setVisibility(View.GONE);
				holder.m_Number_Call.setVisibility(View.GONE);
				holder.m_Number_Email.setVisibility(View.GONE);
				// Addresses may wrap over several lines; the mode is the same for every row, so
				// this is never reset for recycled rows.
				holder.m_Data.setSingleLine(false);
			}
				break;
		}
		CLogHelper.logd(TAG, "dev ---> bindView() category = " + category + ", getnumber : "
				+ number);
		// Only phone numbers go through keypadInput; emails and addresses are shown exactly as
		// read.
		final String data = (m_iMode == MODE_NUMBER) ? CPhoneNumberformat.keypadInput(number)
				: number;
		holder.m_Category.setText(category);
		holder.m_Data.setText(data);
		// Dashes are stripped from both sides and case is ignored, so an extraNumber of
		// "010-1234-5678" highlights a row showing "01012345678".
		if (m_extraNumber != null && data != null && m_extraNumber.replaceAll("-", "").equalsIgnoreCase(data.replaceAll("-", "")))
		{
			// Before API 23 only the one-argument getColor exists; from M on, the theme-aware
			// overload is used.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			{
				holder.m_Data.setTextColor(m_Context.getResources().getColor(R.color.blue));
			}
			else
			{
				holder.m_Data.setTextColor(m_Context.getResources().getColor(R.color.blue, m_Context.getTheme()));
			}
		}
		else
		{
			// Restores the colours captured in newView, so a recycled row that was highlighted for
			// an earlier value does not stay blue.
			holder.m_Data.setTextColor(holder.m_DefaultColors);
		}

		container.setId(id);

		// header
		int pos = cursor.getPosition();
		// Only position 0 shows the header with m_strHeader, so a list of three numbers shows it
		// once, above the first.
		if (pos == 0)
		{
			holder.m_layout_header.setVisibility(View.VISIBLE);
			holder.m_Header.setText(m_strHeader);
		}
		else
		{
			holder.m_layout_header.setVisibility(View.GONE);
		}
		// bindView is only called for rows that exist, so count is at least 1 and the divider ends
		// up visible on every bound row.
		if (count > 0)
		{
			holder.m_divider.setVisibility(View.VISIBLE);
		}
		if (category != null)
		{
			switch (m_iMode)
			{
				case MODE_NUMBER: // 전화번호
				{
					// Each bind replaces the listener, so the click acts on this bind's data
					// rather than on a value from an earlier use of the row.
					holder.m_layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// A registered external listener takes over and receives the clicked
							// view, which is the row layout or the icon, not the container.
							if (CContactsInfoCursorAdapter.this.mClickListener != null)
							{
								mClickListener.setOnChildClickListener(view);
							}
							else
							{
								doCall(data);
							}
						}
					});
					holder.m_Number_SendMsg.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (CContactsInfoCursorAdapter.this.mClickListener != null)
							{
								mClickListener.setOnChildClickListener(view);
							}
							else
							{
								doSendMsg(data);
							}
						}
					});
					holder.m_Number_IntlCall.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (CContactsInfoCursorAdapter.this.mClickListener != null)
							{
								mClickListener.setOnChildClickListener(view);
							}
							else
							{
								doCallAssist();
							}
						}
					});
				}
					break;
				case MODE_EMAIL:// 이메일
				{
					holder.m_layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (CContactsInfoCursorAdapter.this.mClickListener != null)
							{
								mClickListener.setOnChildClickListener(view);
							}
							else
							{
								doSendEmail(data);
							}
						}
					});
					holder.m_Number_Email.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (CContactsInfoCursorAdapter.this.mClickListener != null)
							{
								mClickListener.setOnChildClickListener(view);
							}
							else
							{
								doSendEmail(data);
							}
						}
					});
				}
					break;
				case MODE_ADDRESS:// 주소
				{
					holder.m_layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (CContactsInfoCursorAdapter.this.mClickListener != null)
							{
								mClickListener.setOnChildClickListener(view);
							}
							else
							{
								doShowMap(data);
							}
						}
					});
				}
					break;
			}

		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup container)
	{
		CLogHelper.logd(TAG, "newView() arg1 = " + cursor);
		LayoutInflater inflater = (LayoutInflater) m_Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the root element's layout params from the XML.
		View v = inflater.inflate(R.layout.contact_info_subitem_row, null);

		CContactInfoViewHolder holder = new CContactInfoViewHolder();
		holder.m_layout_header = (LinearLayout) v.findViewById(R.id.info_full_layout_header);
		holder.m_Header = (TextView) v
				.findViewById(R.id.info_full_text_header);
		holder.m_layout = (LinearLayout) v.findViewById(R.id.info_full_layout);
		holder.m_Category = (TextView) v
				.findViewById(R.id.info_category);
		holder.m_Data = (TextView) v
				.findViewById(R.id.info_number);
		// Captured before any highlight so bindView can restore the layout's own colours.
		holder.m_DefaultColors = holder.m_Data.getTextColors();
		holder.m_Number_SendMsg = (ImageView) v
				.findViewById(R.id.info_number_send_msg);
		holder.m_layout_sep = (LinearLayout) v.findViewById(R.id.info_number_sep);
		holder.m_Number_IntlCall = (ImageView) v
				.findViewById(R.id.info_number_intl_call);
		holder.m_Number_Email = (ImageView) v.findViewById(R.id.info_number_send_email);
		holder.m_divider = (TextView) v
				.findViewById(R.id.info_full_divider);
		holder.m_Number_Call = (ImageView) v.findViewById(R.id.info_call);

		v.setTag(holder);
		return v;
	}

	/**
	 * Moves m_Cursor, the current cursor, and returns its number column in every
	 * mode.
	 */
	@Override
	public String getItem(int position)
	{
		m_Cursor.moveToPosition(position);
		return CDeviceSyncContacts.instance().number(m_Cursor);
	}

	@Override
	public long getItemId(int position)
	{
		return super.getItemId(position);
	}

	private static class CContactInfoViewHolder
	{
		private TextView m_Header;
		private LinearLayout m_layout_header;
		private LinearLayout m_layout;
		private TextView m_Category;
		private TextView m_Data;
		private ColorStateList m_DefaultColors;
		private ImageView m_Number_SendMsg;
		private ImageView m_Number_IntlCall;
		private ImageView m_Number_Call;
		private ImageView m_Number_Email;
		private LinearLayout m_layout_sep;
		private TextView m_divider;
	}

	/**
	 * While this is null, the adapter handles clicks itself through the do* methods.
	 */
	private OnItemChildClickListener mClickListener;

	public interface OnItemChildClickListener
	{
		void setOnChildClickListener(View v);
	}

	public void setOnItemClickListener(OnItemChildClickListener clickListener)
	{
		mClickListener = clickListener;
	}

	private void doCall(String number)
	{
		// When this flag is set, only a notice is shown for NOTI_TIME milliseconds and no call is
		// placed.
		if (CAppMain.getAppMain().mIsGalaxySCall)
		{
			CNotiDialog notiDialog = new CNotiDialog(m_Context,
					m_Context.getString(R.string.Smart_Phone_Call), NOTI_TIME, false);
			notiDialog.show();
		}
		else
		{
			final CActivity.SAT_CallState calState = CActivity.getCallState();

			// Dialling is allowed only from the IDLE call state; any other state shows the
			// operation-not-allowed notice.
			if (calState == CActivity.SAT_CallState.IDLE)
			{
				CLogHelper.logd(TAG, " It's possible to outgoing call..");
				// The USSD helper is tried only if the first helper returns false, and if either
				// returns true nothing more is done here.
				if( Utility.startOutgoingCallActivity(m_Context, number) || Utility.startUSSDCallActivity(m_Context, number) )
				{
					// 번호까지 지정지 하 발신이 시도될 수 있습니다..
				}
				else
				{
					Intent intent = new Intent(m_Context,
							OutgoingCallActivity.class);
					intent.putExtra("__call_dial_name", m_strFullName);
					intent.putExtra("__call_dial_location", m_iLocation);
					CLogHelper.logd("Location", "[ContactsInfoCursor] iLocation = " + m_iLocation);
					intent.putExtra("__call_dial_number", number);

					intent.putExtra("_calling_class", "CInfoPage");

					// The number becomes the scheme-specific part of a tel URI, alongside the same
					// number in the extras.
					intent.setData(Uri.fromParts("tel", number, null));
					// This dash-free copy is only written to the log.
					String bluetoothNumber = number.replaceAll("-", "");
					CLogHelper.logd(TAG, "[ExecCallDail] number : " + bluetoothNumber);
					try
					{
						// If startActivity throws, the context is cast to CActivity and
						// startFullActivity is used, so the context must be a CActivity.
						m_Context.startActivity(intent);
					}
					catch (Exception e)
					{
						((CActivity) m_Context).startFullActivity(intent);
					}
				}
			}
			else
			{
				makeResultNotitMsg(m_Context.getString(R.string.Operation_not_allowed),
						NOTI_TIME, false);
			}
		}
	}

	private void doSendMsg(String number)
	{
		// A null or empty number is ignored without any notice.
		if (null != number && number.length() > 0)
		{
			// In pick mode the number is returned to the caller with result code 1 and the hosting
			// activity is finished instead of composing a message.
			if (m_IsPick)
			{
				Intent intent = new Intent();
				intent.putExtra("__call_dial_number", number);
				((CActivity) m_Context).setResult(1, intent);
				((CActivity) m_Context).finish();
			}
			else
			{
				Intent intent = new Intent(m_Context, CComposeMessage.class);

				intent.putExtra("_calling_class", "CInfoPage");

				intent.putExtra("__msg_number", number);
				intent.putExtra("__call_dial_location", m_iLocation);
				try
				{
					m_Context.startActivity(intent);
				}
				catch (Exception e)
				{
					((CActivity) m_Context).startFullActivity(intent);
				}
			}
		}
	}

	private void doCallAssist()
	{
		// The hosting activity receives the result under the ASSIST request code.
		Intent intent = new Intent(m_Context, CAssistList.class);
		((CActivity) m_Context).startFullActivityForResult(intent,
				CGlobalDef.CReqCode.ASSIST);
	}

	private void doSendEmail(String mail)
	{
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + mail));
		// A notice is shown if no installed app handles the mailto intent; otherwise that app is
		// started.
		boolean isAppAvailable = (null != intent.resolveActivity(m_Context
				.getPackageManager()));
		if (isAppAvailable == false)
		{
			makeResultNotitMsg(m_Context.getString(R.string.app_not_found), NOTI_TIME,
					false);
		}
		else
		{
			try
			{
				m_Context.startActivity(intent);
			}
			catch (Exception e)
			{
				((CActivity) m_Context).startFullActivity(intent);
			}
		}
	}

	private void doShowMap(String address)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A geo URI at 0,0 with a q parameter asks a map app to search for the address, and
		// Uri.encode escapes characters such as spaces.
		intent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(address)));
		try
		{
			m_Context.startActivity(intent);
		}
		catch (Exception e)
		{
			((CActivity) m_Context).startFullActivity(intent);
		}
	}

	public String getNumber()
	{
		// Reads wherever m_Cursor points at the moment, for example the row last moved to by
		// getItem.
		return CDeviceSyncContacts.instance().number(m_Cursor);
	}

	/**
	 * Created without a Looper argument, the handler is tied to the looper of the thread that
	 * built the adapter, so handleMessage runs there.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg == null) { return; }
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);

			switch (msg.what)
			{
				case 0: // Bluetooth 연결
					break;
				case 1: // Bluetooth 끊어짐

					// Setting the field to null after dismissing keeps a later message from
					// dismissing the same dialog again.
					if (m_ProgressDialog != null)
					{
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}

					break;
				case 12: // APS 보낸 명령 결과
					if (m_ProgressDialog != null)
					{
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}

					// Code 12 closes any progress dialog and shows the contact-saved notice with
					// its icon.
					makeResultNotitMsg(m_Context.getString(R.string.CT_TOAST_CONTACT_SAVED),
							NOTI_TIME, true);

					break;
			}
		}
	};

	private void makeResultNotitMsg(CharSequence strMsg, int iTime, boolean bIcon)
	{
		CNotiDialog m_AlertDialog = new CNotiDialog(m_Context, strMsg.toString(), iTime, bIcon);

		// The dismiss listener only logs; nothing else depends on the dialog closing.
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + dialog);
			}
		});
		m_AlertDialog.show();
	}

	public void unregiReceiver()
	{
		if (m_BroadcastReceiver != null)
		{
			// Setting the field to null makes a second call do nothing.
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}
}
