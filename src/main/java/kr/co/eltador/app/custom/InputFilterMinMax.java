package kr.co.eltador.app.custom;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an edit field hold only a whole number from min to max (both included). An edit whose
 * result would be out of range or not a number is refused; emptying the field is allowed.
 */
public class InputFilterMinMax implements InputFilter
{
	private int m_Min;
	private int m_Max;

	public InputFilterMinMax(int min, int max)
	{
		m_Min = min;
		m_Max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// The text the field would hold after this edit.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());

		if (result.length() == 0)
		{
			return null;
		}

		try
		{
			int value = Integer.parseInt(result);
			if (value >= m_Min && value <= m_Max)
			{
				return null;	// keep the edit
			}
		}
		catch (NumberFormatException e)
		{
		}
		return "";	// refuse the edit
	}
}
