package kr.co.eltador.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Limits a message body by the bytes it takes to send. Text made only of GSM 7-bit characters
 * goes one byte a character and may reach maxOneByte; any other character sends the whole text
 * in UCS-2, two bytes a character, against maxTwoByte. For SMS, 1530 one-byte and 1340 two-byte
 * are 10 pages of 153 or 67 characters. An edit that would pass the limit keeps only the part of
 * the inserted text that fits, and the screen shows Message_OVER_CHARATERS_MSG.
 */
public class CByteLengthFilter implements InputFilter {
	private static final String TAG = "CByteLengthFilter";

	/**
	 * The GSM 7-bit default alphabet and its extension table.
	 */
	private static final String GSM7_CHARS =
			"@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
			+ "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà"
			+ "\f^{}\\[~]|€";

	private final String m_Caller;
	private final Activity m_Activity;
	private final int m_MaxOneByte;
	private final int m_MaxTwoByte;
	private CNotiDialog m_LimitDialog = null;
	private final Handler m_Handler = new Handler(Looper.getMainLooper());

	/**
	 * caller names the screen for the log and the notice is shown on activity. edit is the field
	 * the filter is set on.
	 */
	public CByteLengthFilter(String caller, Activity activity, CEditText edit, int maxOneByte, int maxTwoByte) {
		m_Caller = caller;
		m_Activity = activity;
		m_MaxOneByte = maxOneByte;
		m_MaxTwoByte = maxTwoByte;
	}

	public static boolean isOneByteText(CharSequence text) {
		for (int i = 0; i < text.length(); i++) {
			if (GSM7_CHARS.indexOf(text.charAt(i)) < 0)
				return false;
		}
		return true;
	}

	/**
	 * Bytes the text takes to send: its length, or twice its length when it is not all GSM 7-bit.
	 */
	public static int getByteLength(CharSequence text) {
		return isOneByteText(text) ? text.length() : text.length() * 2;
	}

	private boolean fits(CharSequence text) {
		int max = isOneByteText(text) ? m_MaxOneByte : m_MaxTwoByte;
		return getByteLength(text) <= max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String head = dest.subSequence(0, dstart).toString();
		String tail = dest.subSequence(dend, dest.length()).toString();

		if (end <= start || fits(head + source.subSequence(start, end) + tail))
			return null;

		// Drops inserted characters from the end until the text fits, never splitting a
		// surrogate pair.
		int keep = end - start;
		do {
			keep--;
			if (keep > 0 && Character.isHighSurrogate(source.charAt(start + keep - 1)))
				keep--;
		} while (keep > 0 && !fits(head + source.subSequence(start, start + keep) + tail));

		CLogHelper.logd(TAG, m_Caller + " limit reached, kept " + keep + " of " + (end - start));
		showLimitNotice();
		return source.subSequence(start, start + keep);
	}

	/**
	 * Posted, so the dialog opens after the edit; one notice at a time.
	 */
	private void showLimitNotice() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				if (m_Activity.isFinishing() || (m_LimitDialog != null && m_LimitDialog.isShowing()))
					return;
				m_LimitDialog = new CNotiDialog(m_Activity, m_Activity.getString(R.string.Message_OVER_CHARATERS_MSG), 2000, false);
				m_LimitDialog.show();
			}
		});
	}
}
