package kr.co.eltador.satphone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * The launcher screen. It asks for the runtime permissions the link and the phone state need,
 * shows itself for a moment and opens CAppMain. It stays below CAppMain, which finishes it
 * through getSplash() when it closes.
 */
public class Splash extends Activity {
	private static final String TAG = "Splash";

	private static final int SPLASH_TIME = 1000;
	private static final int REQUEST_PERMISSIONS = 1;

	private static Splash mSplash = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mMainStarted = false;

	public static Splash getSplash() {
		return mSplash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSplash = this;
		setContentView(R.layout.splash);

		String[] missing = getMissingPermissions();
		if (missing.length > 0) {
			CLogHelper.logd(TAG, "requesting " + missing.length + " permissions");
			requestPermissions(missing, REQUEST_PERMISSIONS);
		} else {
			mHandler.postDelayed(mStartMain, SPLASH_TIME);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSIONS) {
			mHandler.postDelayed(mStartMain, SPLASH_TIME);
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mStartMain);
		if (mSplash == this) {
			mSplash = null;
		}
		super.onDestroy();
	}

	private final Runnable mStartMain = new Runnable() {
		@Override
		public void run() {
			if (mMainStarted || isFinishing()) {
				return;
			}
			mMainStarted = true;
			startActivity(new Intent(Splash.this, CAppMain.class));
		}
	};

	/**
	 * Runtime permissions not granted yet: Bluetooth connect and scan from Android 12, phone state
	 * (call state callback), and notifications from Android 13.
	 */
	private String[] getMissingPermissions() {
		ArrayList<String> wanted = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 31) {
			wanted.add(Manifest.permission.BLUETOOTH_CONNECT);
			wanted.add(Manifest.permission.BLUETOOTH_SCAN);
		} else {
			wanted.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		wanted.add(Manifest.permission.READ_PHONE_STATE);
		if (Build.VERSION.SDK_INT >= 33) {
			wanted.add(Manifest.permission.POST_NOTIFICATIONS);
		}

		ArrayList<String> missing = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : wanted) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		return missing.toArray(new String[0]);
	}
}
