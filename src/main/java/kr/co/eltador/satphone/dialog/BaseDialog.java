/*
 * Keeps at most one live dialog per instance. Subclasses supply a DialogBuilder, and show() builds
 * and shows a new dialog only when there is none or it is no longer showing. Otherwise it returns
 * the current dialog.
 */
package kr.co.eltador.satphone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

public abstract class BaseDialog {
	protected final Context mContext;
	private AlertDialog mDialog;

	public BaseDialog(Context context) {
		mContext = context;
	}

	protected abstract DialogBuilder getBuilder();

	public AlertDialog show() {
		if(isShowing())	return mDialog;
		
		DialogBuilder builder = getBuilder();
		mDialog = builder.show();
		return mDialog;
	}

	protected boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
	
	protected AlertDialog getDialog() {
		return mDialog;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
