/*
 * Keeps two device lists, each an ArrayAdapter of row texts held in step with a parallel list of
 * addresses, and hands the chosen address back as the activity result. The paired list is filled
 * once in onCreate. The nearby list is filled by the receiver registered there: it adds each
 * device found during a scan and, when discovery finishes, restores the title and the Scan button.
 * Discovery is cancelled before a choice is returned and again in onDestroy, which also
 * unregisters the receiver. Placeholder rows always sit past the end of their address list, so
 * clicking them does nothing.
 */
package kr.co.eltador.satphone.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Lists the paired Bluetooth devices and, after Scan, the devices found nearby. Choosing one
 * returns RESULT_OK with its address in EXTRA_DEVICE_ADDRESS and EXTRA_EXIT_PROGRAM 0; Exit or
 * Back returns RESULT_OK with EXTRA_EXIT_PROGRAM 1, and CHomeMain then closes the application.
 */
public class DeviceListActivity extends CActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "DeviceListActivity";

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
	public static final String EXTRA_EXIT_PROGRAM = "exit_program";

	private BluetoothAdapter mBtAdapter = null;
	private ListView mPairedList = null;
	private ListView mNewList = null;
	private ArrayAdapter<String> mPairedAdapter = null;
	private ArrayAdapter<String> mNewAdapter = null;
	/** Addresses of the rows, in row order; a placeholder row has none. */
	private final ArrayList<String> mPairedAddresses = new ArrayList<String>();
	private final ArrayList<String> mNewAddresses = new ArrayList<String>();
	private TextView mTitle = null;
	private View mScanButton = null;
	/**
	 * Lets onDestroy unregister the receiver only once and only if it was registered.
	 */
	private boolean mReceiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		mTitle = (TextView) findViewById(R.id.device_list_title);
		mScanButton = findViewById(R.id.button_scan);

		mPairedAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mPairedList = (ListView) findViewById(R.id.paired_devices);
		mPairedList.setAdapter(mPairedAdapter);
		mPairedList.setOnItemClickListener(this);
		mNewList = (ListView) findViewById(R.id.new_devices);
		mNewList.setAdapter(mNewAdapter);
		mNewList.setOnItemClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		mReceiverRegistered = true;

		mBtAdapter = CBT.getInstance().getAdapter();
		// With no adapter the paired set stays null, so the list shows only the placeholder.
		Set<BluetoothDevice> paired = (mBtAdapter == null) ? null : mBtAdapter.getBondedDevices();
		if (paired != null) {
			for (BluetoothDevice device : paired) {
				mPairedAdapter.add(getRowText(device));
				mPairedAddresses.add(device.getAddress());
			}
		}
		if (mPairedAddresses.isEmpty()) {
			mPairedAdapter.add(getString(R.string.link_none_paired));
		}
	}

	@Override
	protected void onDestroy() {
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		if (mReceiverRegistered) {
			unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.button_scan:
			doDiscovery();
			break;
		case R.id.button_exit:
			returnResult(null, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		returnResult(null, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picks the address list that matches the ListView that was clicked, so a row position
		// indexes the right list.
		ArrayList<String> addresses = (parent == mPairedList) ? mPairedAddresses : mNewAddresses;
		// With no paired devices the list holds only the placeholder at position 0 and
		// mPairedAddresses is empty, so 0 >= 0 and the click is ignored.
		if (position >= addresses.size()) {
			return;
		}
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		returnResult(addresses.get(position), 0);
	}

	private void doDiscovery() {
		if (mBtAdapter == null) {
			return;
		}
		CLogHelper.logd(TAG, "doDiscovery()");
		mTitle.setText(R.string.link_scanning);
		mScanButton.setEnabled(false);
		// Drops the previous results, including a "none found" placeholder, so rows and addresses
		// start empty and in step.
		mNewAdapter.clear();
		mNewAddresses.clear();

		// A scan already running is cancelled and started again, so the list is rebuilt from a
		// fresh discovery.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private void returnResult(String address, int exitProgram) {
		Intent intent = new Intent();
		// The address is null on exit, so the caller must check EXTRA_EXIT_PROGRAM before using
		// it.
		intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
		intent.putExtra(EXTRA_EXIT_PROGRAM, exitProgram);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private static String getRowText(BluetoothDevice device) {
		String name = device.getName();
		// A device that reports no name shows its address alone; otherwise the name goes above the
		// address.
		if (name == null || name.length() == 0) {
			return device.getAddress();
		}
		return name + "\n" + device.getAddress();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are already in the paired list, and an address already listed is
				// skipped so a repeated report adds no second row.
				if (device == null || device.getBondState() == BluetoothDevice.BOND_BONDED
						|| mNewAddresses.contains(device.getAddress())) {
					return;
				}
				// Before the first real row of a scan, any leftover placeholder is removed, so row
				// positions match address indexes.
				if (mNewAddresses.isEmpty()) {
					mNewAdapter.clear();
				}
				mNewAdapter.add(getRowText(device));
				mNewAddresses.add(device.getAddress());
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				mTitle.setText(R.string.link_device_list_title);
				mScanButton.setEnabled(true);
				// A scan that found nothing shows the placeholder, which has no address and so
				// cannot be chosen.
				if (mNewAddresses.isEmpty()) {
					mNewAdapter.clear();
					mNewAdapter.add(getString(R.string.link_none_found));
				}
			}
		}
	};
}
