/*
 * Shows a determinate progress dialog with a title line, a bar, and texts for count and
 * percentage. Callers set the maximum with setMax, then call setProgress as work advances; the bar
 * and both texts are recomputed from max_count.
 */
package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.eltador.satphone.R;

public class CProgress5 extends Dialog
{
	private ProgressBar progress;
	private TextView txt_title;
	private TextView txt_count;
	private TextView txt_percent;

	/**
	 * Default used when setMax is never called.
	 */
	private int max_count = 100;


	public CProgress5(Context context)
	{
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_progress5);
		
		txt_title = (TextView) findViewById(R.id.message);
		txt_percent = (TextView) findViewById(R.id.txt_percent);
		txt_count = (TextView) findViewById(R.id.txt_count);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	/**
	 * Writes to the message view, because the constructor removes the window title.
	 */
	public void setTitle(String title)
	{
		txt_title.setText(title);
	}

	public void setMax(int size)
	{
		max_count = size;
		progress.setMax(max_count);
	}

	public void setProgress(int count)
	{
		// Integer division truncates, so count 37 with max 200 shows 18%; a max of 0 makes this
		// throw ArithmeticException.
		txt_percent.setText(String.format("%d%%", count * 100 / max_count));
		txt_count.setText(String.format("%d/%d", count, max_count));
		progress.setProgress(count);
	}

}
