/*
 * Extends AlertDialog.Builder so dialogs use the app's R.layout.dialog view in place of the
 * default title and message areas. The constructor inflates that layout and keeps its title,
 * message, progress and content views, and the overridden setters write to those views and make
 * them visible. Later setView calls add views inside the content panel. show() lets the base class
 * build and show the dialog, then sets the three buttons' text size in sp and widens the window to
 * the screen width.
 */
package kr.co.eltador.satphone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.eltador.satphone.R;

public class DialogBuilder extends AlertDialog.Builder {
	private final TextView mTitle;
	private final LinearLayout mContentPanel;
	private final TextView mMessage;
	private final int mButtonTextSize;

	private DialogInterface.OnClickListener mOnItemClickListener;
	private ProgressBar mProgress;
	
	public DialogBuilder(Context context) {
		super(context,R.style.Dialog);
		mButtonTextSize = context.getResources().getInteger(R.integer.dialog_button_text_size);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		// This call runs while mContentPanel is still null, so the inflated layout goes to
		// super.setView as the dialog's view. Later setView calls add into the panel found below.
		setView(view);
		
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mTitle = (TextView) view.findViewById(R.id.title);
		mMessage = (TextView) view.findViewById(R.id.message);
		mContentPanel = (LinearLayout) view.findViewById(R.id.contentPanel);
	}
	
	@Override
	public AlertDialog.Builder setIcon(int icon) {
		// Passing the progress_horizontal id shows the progress bar instead of drawing that id as
		// an icon above the title text.
		if(icon == android.R.drawable.progress_horizontal)		mProgress.setVisibility(View.VISIBLE);
		else		mTitle.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		mTitle.setVisibility(View.VISIBLE);
		
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
		// The title is stretched to full width with content height, so an icon above the text
		// stays centred across the dialog.
		titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mTitle.setLayoutParams(titleParams);
		
		return this;
	}

	public AlertDialog.Builder setTitleBackGroundColor(int Color) {
		mTitle.setBackgroundColor(Color);
		return this;
	}
	
	@Override
	public AlertDialog.Builder setTitle(int titleId) {
		mTitle.setText(titleId);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}
	
	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}
	
	@Override
	public AlertDialog.Builder setMessage(int messageId) {
		mMessage.setText(messageId);
		mMessage.setVisibility(View.VISIBLE);
		return this;
	}
	
	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		// A null or empty message is skipped, which leaves the message view hidden or holding its
		// earlier text.
		if(!TextUtils.isEmpty(message)) {
			mMessage.setText(message);
			mMessage.setVisibility(View.VISIBLE);
		}
		return this;
	}
	

	@Override
	public AlertDialog.Builder setView(View view) {
		if(mContentPanel != null)
			mContentPanel.addView(view);
		else
			super.setView(view);
		return this;
	}
	
	public DialogInterface.OnClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}


	@Override
	public AlertDialog show() {
		AlertDialog dialog = super.show();
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the integer resource is read as sp. This must
		// run after super.show(), when the buttons exist.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(2, mButtonTextSize);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(2, mButtonTextSize);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(2, mButtonTextSize);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams oldParams = window.getAttributes();
		WindowManager.LayoutParams newParams = new WindowManager.LayoutParams();
		Point size = new Point();
		// This branch runs on API 31 and above and uses the current window bounds. API 30 and
		// below use Display.getSize.
		if (Build.VERSION.SDK_INT > 30) {
			final WindowManager winManager = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);

			size.x = winManager.getCurrentWindowMetrics().getBounds().width();
			size.y = winManager.getCurrentWindowMetrics().getBounds().height();
		}
		else
		{
			window.getWindowManager().getDefaultDisplay().getSize(size);
		}


		// Copying the old attributes first keeps gravity, flags and height, so only the width is
		// replaced with the screen width in pixels.
		newParams.copyFrom(oldParams);
		newParams.width = size.x;
		window.setAttributes(newParams);
		  
		return dialog;
	}
}
