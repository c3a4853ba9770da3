/*
 * A content observer on CMessageListProvider's URI that turns every change notification into
 * onChanged(1) on a single optional listener. regist registers this object for that exact URI
 * only, not its descendants. unregist removes it and clears the self reference, so only the first
 * unregist call has any effect.
 */
package kr.co.eltador.satphone.message;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import kr.co.eltador.satphone.database.CMessageListProvider;

public class CMessageObserver  extends ContentObserver {
	public static final Uri CONTENT_URI = CMessageListProvider.CONTENT_URI;
	private CMessageObserver mObserver = this;
	
	private OnChangeLinstener onChangeListener = null;
	
	public CMessageObserver() {
		// With a null handler, Android delivers onChange on an arbitrary thread rather than a
		// chosen looper.
		super(null);
	}
	public CMessageObserver(Handler handler) {
		super(handler);
	}
	public void setOnChangeListener(OnChangeLinstener listener){
		this.onChangeListener = listener;
	}
	@Override
	public void onChange(boolean selfChange){
		// The listener gets 1 whatever selfChange is, so a change made by this process looks the
		// same as any other.
		if(onChangeListener != null)
			onChangeListener.onChanged(1);
	}
	public void regist(Context context){
		context.getContentResolver().registerContentObserver(CONTENT_URI, false, mObserver);
	}
	public void unregist(Context context){
		if(mObserver != null){
			context.getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}
	public interface OnChangeLinstener{
		void onChanged(int wParam);
	}
}
