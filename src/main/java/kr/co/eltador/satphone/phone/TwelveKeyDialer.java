package kr.co.eltador.satphone.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.CAppMain;
import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.constants.CGlobalDef;
import kr.co.eltador.satphone.contacts.CContactsAddDlg;
import kr.co.eltador.satphone.contacts.CDeviceSyncContacts;
import kr.co.eltador.util.CPhoneNumberformat;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CEmergencyCall;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The phone tab (CTabbar's second tab): a twelve-key pad with the number field, dial, delete,
 * add-to-contacts, the recent-calls list and the emergency (SOS) number lists.
 * Dialing goes the way the rest of the app dials: during a call Utility.startOutgoingCallActivity
 * hands the number to the call screen; otherwise USSD and supplementary-service codes go to
 * Utility.startUSSDCallActivity and any other number opens OutgoingCallActivity.
 */
public class TwelveKeyDialer extends CActivity implements View.OnClickListener, View.OnLongClickListener
{
	private static final String TAG = "TwelveKeyDialer";

	/**
	 * Set by Utility.startUSSDCallActivity for the code being sent, read by the USSD result
	 * handlers (Utility, CIndicator) and reset to NONE after each result.
	 */
	public static CGlobalDef.USSD_ACTIVATION_TYPE curUssdActivationType = CGlobalDef.USSD_ACTIVATION_TYPE.NONE;

	/**
	 * Guards the one-time test seeding of the call log in CRecentCallsListActivity.
	 */
	public static boolean isCallogfirst = false;

	private static final int NOTI_TIME = 2000;

	/** Request code of the emergency list (CEmergencyCallList answers with result code 30). */
	private static final int REQUEST_EMERGENCY_NUMBER = CGlobalDef.CReqCode.EMERGENCY;

	private static final int SOS_POLICE = 0;
	private static final int SOS_FIRE_DEPT = 1;
	private static final int SOS_COAST_GUARD = 2;

	private static final int[] KEY_IDS = {
		R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5,
		R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9, R.id.keypad_star, R.id.keypad_pound
	};
	private static final String KEY_CHARS = "0123456789*#";

	private EditText m_Digits;

	public static CGlobalDef.USSD_ACTIVATION_TYPE getCurUssdActivationType()
	{
		return curUssdActivationType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twelve_key_dialer);

		// Nothing else sets the first call state; the contact screens dial only while it is IDLE.
		if (CActivity.getCallState() == null)
			CActivity.CallStateInit();

		m_Digits = (EditText) findViewById(R.id.dialer_digits);
		// The pad is the input; no soft keyboard over it.
		m_Digits.setShowSoftInputOnFocus(false);

		for (int id : KEY_IDS)
			findViewById(id).setOnClickListener(this);
		findViewById(R.id.keypad_0).setOnLongClickListener(this);

		findViewById(R.id.dialer_btn_dial).setOnClickListener(this);
		findViewById(R.id.dialer_btn_delete).setOnClickListener(this);
		findViewById(R.id.dialer_btn_delete).setOnLongClickListener(this);
		findViewById(R.id.dialer_btn_add_contact).setOnClickListener(this);
		findViewById(R.id.dialer_btn_recent).setOnClickListener(this);
		findViewById(R.id.dialer_btn_sos).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		for (int i = 0; i < KEY_IDS.length; i++)
		{
			if (KEY_IDS[i] == id)
			{
				appendDigit(KEY_CHARS.charAt(i));
				return;
			}
		}

		if (id == R.id.dialer_btn_dial)
		{
			dial(getNumber());
		}
		else if (id == R.id.dialer_btn_delete)
		{
			String number = getNumber();
			if (number.length() > 0)
				setNumber(number.substring(0, number.length() - 1));
		}
		else if (id == R.id.dialer_btn_add_contact)
		{
			String number = getNumber();
			if (number.length() > 0)
				CContactsAddDlg.showSelectDialog(this, TAG, number);
		}
		else if (id == R.id.dialer_btn_recent)
		{
			startActivity(new Intent(this, CRecentCallsListActivity.class));
		}
		else if (id == R.id.dialer_btn_sos)
		{
			showSosDialog();
		}
	}

	/**
	 * Long press on 0 gives "+", long press on delete clears the field.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		if (v.getId() == R.id.keypad_0)
		{
			appendDigit('+');
			return true;
		}
		if (v.getId() == R.id.dialer_btn_delete)
		{
			setNumber("");
			return true;
		}
		return false;
	}

	/**
	 * The tab host handles back; started on its own, back closes the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if (getParent() != null)
			super.onBackPressed();
		else
			finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The emergency lists answer with result code CReqCode.EMERGENCY and the picked number.
		if (resultCode == REQUEST_EMERGENCY_NUMBER && data != null)
		{
			String number = data.getStringExtra("emergencycall_number");
			if (!TextUtils.isEmpty(number))
			{
				setNumber(number);
				dial(getNumber());
			}
		}
	}

	/**
	 * The number without the separators the field shows ("010-1234" -> "0101234").
	 */
	private String getNumber()
	{
		return m_Digits.getText().toString().replaceAll("[-\\(\\) ]", "");
	}

	private void setNumber(String number)
	{
		String shown = CPhoneNumberformat.keypadInput(number);
		m_Digits.setText(shown);
		m_Digits.setSelection(shown.length());
	}

	private void appendDigit(char c)
	{
		setNumber(getNumber() + c);
	}

	/**
	 * Refuses what CPhoneNumberformat.CheckInvalidNumber refuses (an empty field included) with the
	 * invalid-number notice; otherwise dials and clears the field.
	 */
	private void dial(String number)
	{
		CLogHelper.logd(TAG, "dial() number = " + number);

		if (CAppMain.getAppMain() != null && CAppMain.getAppMain().mIsGalaxySCall)
		{
			showResultNotiDialog(getString(R.string.Smart_Phone_Call), NOTI_TIME, false);
			return;
		}

		if (CPhoneNumberformat.CheckInvalidNumber(number))
		{
			showResultNotiDialog(getString(R.string.Invalid_number), NOTI_TIME, false);
			return;
		}

		if (OutgoingCallActivity.g_OutGoingCallsActivity != null)
		{
			// A call is up: the call screen takes the number (USSD codes are diverted there).
			Utility.startOutgoingCallActivity(this, number);
		}
		else if (!Utility.startUSSDCallActivity(this, number))
		{
			String name;
			if (CPhoneNumberformat.isEmergencyNumber(number))
				name = getString(R.string.EMERGENCY_CALL);
			else
				name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, number);

			Intent intent = new Intent(this, OutgoingCallActivity.class);
			intent.setData(Uri.fromParts("tel", number, null));
			intent.putExtra("__call_dial_number", number);
			intent.putExtra("__call_dial_name", name == null ? "" : name);
			intent.putExtra("__call_dial_location", 0);
			intent.putExtra("_calling_class", TAG);
			startFullActivity(intent);
		}

		setNumber("");
	}

	/**
	 * Police opens the region list (CEmergencyCallList), the fire department its single region
	 * (CEmergencyCallListSub, region 0); both answer with result code 30. The coast guard number
	 * goes straight into the field.
	 */
	private void showSosDialog()
	{
		final CSelectDialog dialog = new CSelectDialog(this, getString(R.string.PHONE_SOS),
				getString(R.string.PHONE_POLICE), getString(R.string.PHONE_FIRE_DEPT), getString(R.string.PHONE_COAST_GUARD));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				int select = dialog.getSelect();
				if (select == SOS_POLICE)
				{
					Intent intent = new Intent(TwelveKeyDialer.this, CEmergencyCallList.class);
					intent.putExtra("emergencycall_type", CEmergencyCall.POLICE);
					intent.putExtra("emergencycall_title", getString(R.string.PHONE_POLICE));
					startActivityForResult(intent, REQUEST_EMERGENCY_NUMBER);
				}
				else if (select == SOS_FIRE_DEPT)
				{
					Intent intent = new Intent(TwelveKeyDialer.this, CEmergencyCallListSub.class);
					intent.putExtra("emergencycall_type", CEmergencyCall.FIRE_DEPT);
					intent.putExtra("emergencycall_title", getString(R.string.PHONE_FIRE_DEPT));
					intent.putExtra("emergencycall_position", 0);
					startActivityForResult(intent, REQUEST_EMERGENCY_NUMBER);
				}
				else if (select == SOS_COAST_GUARD)
				{
					setNumber(CEmergencyCall.getCoastGuard(TwelveKeyDialer.this));
				}
			}
		});
		dialog.show();
	}
}
