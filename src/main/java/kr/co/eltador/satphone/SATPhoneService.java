package kr.co.eltador.satphone;

import android.app.Service;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import kr.co.eltador.satphone.parceldata.CmdSendInfo;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

/**
 * Owns the Bluetooth link to the handset. The screens talk to it only through broadcasts:
 * ACTION_SVC_SPP_PORT_ connects (SVC_CONNECT_DEVICE, SVC_RETRY_COUNT) or disconnects
 * (SVC_DISCONNECT_DEVICE), ACTION_SVC_CLOSE_PORT_ closes and stops the service, ACTION_SVC_SEND_COMMAND_ sends a
 * CmdSendInfo (SVC_SEND_INFO), ACTION_GET_CONNECTED_DEVICE_ is answered with
 * ACTION_RECEIVE_CONNECTED_DEVICE_. The link state goes out as ACTION_SVC_RES_BT_STATE_ with
 * SVC_STATE_INFO 1 disconnected, 2 connecting, 3 connected (0 none before any connection); each
 * start of the service announces the current state with SVC_CONNECT_SERVICE.
 * Frames go out as one text line each (CommRill.GetSatString + CR LF); every line the handset
 * sends is handed to CSvReceiver on the main thread. A link lost while connected is reconnected
 * up to the retry count, framed by ACTION_BT_AUTO_CONNECT_START and ACTION_SVC_BT_RECONNECT_STATE_;
 * a connection that cannot be made ends in state 1 and ACTION_BT_AUTO_CONNECT_FAIL.
 */
public class SATPhoneService extends Service {
	private static final String TAG = "SATPhoneService";

	public static final int STATE_NONE = 0;
	public static final int STATE_DISCONNECTED = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/** Pause between two connection attempts. */
	private static final int RETRY_DELAY = 2000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CSvReceiver mSvReceiver = null;
	private BroadcastReceiver mCommandReceiver = null;

	private int mState = STATE_NONE;
	private String mAddress = null;
	/** Attempts per connection, set by the connect request and by ACTION_AUTO_RETRY_NUM_. */
	private int mRetryCount = 3;
	private int mAttempt = 0;
	private boolean mReconnecting = false;
	/**
	 * Raised by every connect attempt and every close, so a worker or reader thread of an older
	 * link finds its results dropped.
	 */
	private int mLinkId = 0;
	private ReaderThread mReader = null;
	private InputStream mIn = null;
	private OutputStream mOut = null;

	private boolean mUssdState = false;
	private byte mUssdType = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CLogHelper.logd(TAG, "onCreate()");

		mSvReceiver = new CSvReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.app.ACTION_SVC_SPP_PORT_");
		filter.addAction("_kr.co.eltador.app.ACTION_SVC_CLOSE_PORT_");
		filter.addAction("_kr.co.eltador.app.ACTION_SVC_SEND_COMMAND_");
		filter.addAction("_kr.co.eltador.app.ACTION_GET_CONNECTED_DEVICE_");
		filter.addAction("_kr.co.eltador.app.ACTION_AUTO_RETRY_NUM_");
		filter.addAction("android.intent.action.ACTION_USSD_START");
		mCommandReceiver = new CommandReceiver();
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mCommandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCommandReceiver, filter, Utility.LOCAL_BROADCAST_PERMISSION, null);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CLogHelper.logd(TAG, "onStartCommand() state = " + mState);
		Intent stateIntent = newStateIntent(mState, mAttempt);
		stateIntent.putExtra("SVC_CONNECT_SERVICE", true);
		sendBroadcast(stateIntent);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		CLogHelper.logd(TAG, "onDestroy()");
		if (mCommandReceiver != null) {
			unregisterReceiver(mCommandReceiver);
			mCommandReceiver = null;
		}
		closeLink(false);
		if (mSvReceiver != null) {
			mSvReceiver.release();
			mSvReceiver = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CLogHelper.logi(TAG, "onReceive() " + action);

			if ("_kr.co.eltador.app.ACTION_SVC_SPP_PORT_".equals(action)) {
				if (intent.getBooleanExtra("SVC_DISCONNECT_DEVICE", false)) {
					closeLink(true);
				} else {
					String address = intent.getStringExtra("SVC_CONNECT_DEVICE");
					if (address != null) {
						connect(address, intent.getIntExtra("SVC_RETRY_COUNT", mRetryCount));
					}
				}
			} else if ("_kr.co.eltador.app.ACTION_SVC_CLOSE_PORT_".equals(action)) {
				// the app is closing: the next start of the app starts the service anew
				closeLink(true);
				stopSelf();
			} else if ("_kr.co.eltador.app.ACTION_SVC_SEND_COMMAND_".equals(action)) {
				CmdSendInfo info = intent.getParcelableExtra("SVC_SEND_INFO");
				if (info == null || info.GetSendData() == null) {
					return;
				}
				if (mOut == null) {
					CLogHelper.logw(TAG, "not connected, command dropped");
					return;
				}
				mSvReceiver.Send_Command(info);
			} else if ("_kr.co.eltador.app.ACTION_GET_CONNECTED_DEVICE_".equals(action)) {
				Intent reply = new Intent("_kr.co.eltador.app.ACTION_RECEIVE_CONNECTED_DEVICE_");
				reply.putExtra("SVC_CONNECTED_DEVICENAME", CBT.getInstance().getDeviceName());
				reply.setPackage(getPackageName());
				sendBroadcast(reply);
			} else if ("_kr.co.eltador.app.ACTION_AUTO_RETRY_NUM_".equals(action)) {
				mRetryCount = intent.getIntExtra("SVC_RETRY_COUNT", mRetryCount);
			} else if ("android.intent.action.ACTION_USSD_START".equals(action)) {
				setUssdState(true, intent.getByteExtra("USSD_CALL_TYPE", (byte) 0));
			}
		}
	}

	/**
	 * Drops any current link and starts connecting to address, trying up to retryCount times.
	 */
	private void connect(String address, int retryCount) {
		closeLink(false);
		mAddress = address;
		if (retryCount > 0) {
			mRetryCount = retryCount;
		}
		mAttempt = 0;
		tryConnect.run();
	}

	private final Runnable tryConnect = new Runnable() {
		@Override
		public void run() {
			mAttempt++;
			final int linkId = ++mLinkId;
			final String address = mAddress;
			setState(STATE_CONNECTING);

			new Thread("SATPhoneService-connect") {
				@Override
				public void run() {
					try {
						BluetoothSocket socket = CBT.getInstance().connect(address);
						final InputStream in = socket.getInputStream();
						final OutputStream out = socket.getOutputStream();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onConnected(linkId, in, out);
							}
						});
					} catch (IOException | RuntimeException e) {
						CLogHelper.loge(TAG, "connect failed: " + e);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onConnectFailed(linkId);
							}
						});
					}
				}
			}.start();
		}
	};

	private void onConnected(int linkId, InputStream in, OutputStream out) {
		if (linkId != mLinkId) {
			return;
		}
		CLogHelper.logi(TAG, "connected to " + mAddress);
		mIn = in;
		mOut = out;
		mReader = new ReaderThread(linkId, in);
		mReader.start();

		getSharedPreferences("bluetooth_mac_address", Context.MODE_PRIVATE).edit()
				.putString("bluetooth_mac_address", mAddress).apply();

		endReconnecting();
		setState(STATE_CONNECTED);
	}

	private void onConnectFailed(int linkId) {
		if (linkId != mLinkId) {
			return;
		}
		if (mAttempt < mRetryCount) {
			mHandler.postDelayed(tryConnect, RETRY_DELAY);
			return;
		}
		CLogHelper.logi(TAG, "connection failed after " + mAttempt + " attempts");
		endReconnecting();
		setState(STATE_DISCONNECTED);
		Intent fail = new Intent("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_FAIL");
		fail.setPackage(getPackageName());
		sendBroadcast(fail);
	}

	/**
	 * The reader ended without a close from this side: the handset went away. Reconnect.
	 */
	private void onLinkLost(int linkId) {
		if (linkId != mLinkId) {
			return;
		}
		CLogHelper.logi(TAG, "link lost");
		releaseStreams();

		mReconnecting = true;
		Intent start = new Intent("_kr.co.eltador.app.ACTION_BT_AUTO_CONNECT_START");
		start.setPackage(getPackageName());
		sendBroadcast(start);
		sendReconnectState(true);

		mAttempt = 0;
		tryConnect.run();
	}

	/**
	 * Stops connecting or closes the link. With report set, a link that was up or coming up is
	 * reported as disconnected.
	 */
	private void closeLink(boolean report) {
		mHandler.removeCallbacks(tryConnect);
		mLinkId++;
		boolean wasActive = (mState == STATE_CONNECTED || mState == STATE_CONNECTING);
		releaseStreams();
		endReconnecting();
		if (wasActive) {
			if (report) {
				setState(STATE_DISCONNECTED);
			} else {
				mState = STATE_DISCONNECTED;
			}
		}
	}

	private void releaseStreams() {
		if (mReader != null) {
			mReader.interrupt();
			mReader = null;
		}
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
				CLogHelper.loge(TAG, "close output: " + e.getMessage());
			}
			mOut = null;
		}
		if (mIn != null) {
			try {
				mIn.close();
			} catch (IOException e) {
				CLogHelper.loge(TAG, "close input: " + e.getMessage());
			}
			mIn = null;
		}
		CBT.getInstance().close();
	}

	private void endReconnecting() {
		if (mReconnecting) {
			mReconnecting = false;
			sendReconnectState(false);
		}
	}

	private void sendReconnectState(boolean reconnecting) {
		Intent intent = new Intent("_kr.co.eltador.app.ACTION_SVC_BT_RECONNECT_STATE_");
		intent.putExtra("SVC_BT_RECONNECT_INFO", reconnecting);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void setState(int state) {
		CLogHelper.logi(TAG, "state " + mState + " -> " + state + " attempt " + mAttempt);
		mState = state;
		sendBroadcast(newStateIntent(state, mAttempt));
	}

	private Intent newStateIntent(int state, int retry) {
		Intent intent = new Intent("_kr.co.eltador.app.ACTION_SVC_RES_BT_STATE_");
		intent.putExtra("SVC_STATE_INFO", state);
		intent.putExtra("SVC_RETRY_COUNT", retry);
		intent.setPackage(getPackageName());
		return intent;
	}

	/**
	 * Sends one frame as one text line. The pending-command bookkeeping is CSvReceiver's, so
	 * bWaitResponse changes nothing here. Returns false when there is no link or the write fails.
	 */
	public boolean write(byte[] frame, boolean bWaitResponse) {
		OutputStream out = mOut;
		if (out == null || frame == null) {
			CLogHelper.logw(TAG, "write() without a link");
			return false;
		}
		String line = CommRill.GetSatString(frame);
		if (line == null) {
			return false;
		}
		CLogHelper.commlogi(TAG, "TX " + line);
		try {
			out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			return true;
		} catch (IOException e) {
			CLogHelper.loge(TAG, "write() " + e.getMessage());
			return false;
		}
	}

	public byte getUssdType() {
		return mUssdState ? mUssdType : 0;
	}

	public void setUssdState(boolean state, byte type) {
		mUssdState = state;
		mUssdType = type;
	}

	private void deliverLine(final int linkId, final String line) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (linkId != mLinkId || mSvReceiver == null) {
					return;
				}
				CLogHelper.commlogi(TAG, "RX " + line);
				try {
					mSvReceiver.receiveResponse(line);
				} catch (UnsupportedEncodingException e) {
					CLogHelper.loge(TAG, "receiveResponse() " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Reads the socket and cuts it into lines at CR or LF; empty lines are skipped. When the stream
	 * ends or fails, the link counts as lost unless this side closed it first.
	 */
	private class ReaderThread extends Thread {
		private final int mId;
		private final InputStream mStream;

		ReaderThread(int linkId, InputStream in) {
			super("SATPhoneService-reader");
			mId = linkId;
			mStream = in;
		}

		@Override
		public void run() {
			StringBuilder line = new StringBuilder();
			byte[] buffer = new byte[1024];
			try {
				int n;
				while ((n = mStream.read(buffer)) != -1) {
					for (int i = 0; i < n; i++) {
						char c = (char) (buffer[i] & 0xFF);
						if (c == '\r' || c == '\n') {
							if (line.length() > 0) {
								deliverLine(mId, line.toString());
								line.setLength(0);
							}
						} else {
							line.append(c);
						}
					}
				}
			} catch (IOException e) {
				CLogHelper.logi(TAG, "reader stopped: " + e);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onLinkLost(mId);
				}
			});
		}
	}
}
