package kr.co.eltador.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * The Bluetooth link to the handset (one per process): the adapter, the chosen device and its SPP
 * socket, plus the link flags the screens share: connected, the boot step, and whether the SOS
 * number read during boot is still to be stored.
 */
public class CBT {
	private static final String TAG = "CBT";

	/** Serial Port Profile, the RFCOMM service the handset offers. */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Boot sequence after a connection: None when no boot runs, INIT_FIRST_STEP from SAT ready until
	 * the network registration closes, INIT_SEC_STEP for the rest of the boot commands.
	 */
	public enum InitStep { None, INIT_FIRST_STEP, INIT_SEC_STEP }

	private static CBT mInstance = null;

	private BluetoothAdapter mAdapter = null;
	private BluetoothDevice mDevice = null;
	private BluetoothSocket mSocket = null;

	private volatile boolean mConnected = false;
	private volatile InitStep mInitStep = InitStep.None;
	private volatile boolean mSosNumberValue = true;

	private CBT() {
	}

	public static synchronized CBT getInstance() {
		if (mInstance == null) {
			mInstance = new CBT();
		}
		return mInstance;
	}

	public synchronized BluetoothAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mAdapter;
	}

	/**
	 * Opens the SPP socket to the device with this address and connects it. Blocks until the
	 * handset answers, so it runs on a worker thread. On failure the socket is closed and the
	 * exception is passed on. A new connection asks for the SOS number again.
	 */
	public BluetoothSocket connect(String address) throws IOException {
		BluetoothSocket socket;
		synchronized (this) {
			closeSocket();
			BluetoothAdapter adapter = getAdapter();
			if (adapter == null) {
				throw new IOException("no Bluetooth adapter");
			}
			mDevice = adapter.getRemoteDevice(address);
			socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
			mSocket = socket;
		}

		CLogHelper.logi(TAG, "connect() " + address);
		try {
			socket.connect();
		} catch (IOException e) {
			synchronized (this) {
				if (mSocket == socket) {
					closeSocket();
				}
			}
			throw e;
		}
		mSosNumberValue = true;
		return socket;
	}

	/**
	 * Closes the socket, which also stops a connect() still in progress.
	 */
	public synchronized void close() {
		closeSocket();
		mConnected = false;
	}

	private void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				CLogHelper.loge(TAG, "close() " + e.getMessage());
			}
			mSocket = null;
		}
	}

	/**
	 * Name of the chosen device, or its address when it has no name; "" before any device was
	 * chosen.
	 */
	public synchronized String getDeviceName() {
		if (mDevice == null) {
			return "";
		}
		String name = mDevice.getName();
		return (name == null || name.length() == 0) ? mDevice.getAddress() : name;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void setConnect(boolean connected) {
		mConnected = connected;
	}

	public InitStep getInitStep() {
		return mInitStep;
	}

	public void setInitStep(InitStep step) {
		mInitStep = step;
	}

	public boolean isSosNumberValue() {
		return mSosNumberValue;
	}

	public void setSosNumberValue(boolean value) {
		mSosNumberValue = value;
	}
}
