/*
 * Wraps the default BluetoothAdapter behind IBluetooth, fetched once when the instance is built.
 * When the device has no adapter, most methods fall back to a fixed value: false, null or state 0.
 * startDiscovery starts a scan and also opens BluetoothDeviceListActivity from the application's
 * current activity with request code 1, so the chosen device arrives in that activity's
 * onActivityResult.
 */
package com.caltario.framework.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.caltario.framework.base.activity.BluetoothDeviceListActivity;

import java.util.Set;

public class BluetoothManager implements IBluetooth {

	private Activity activity = null;

	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	public BluetoothManager(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Integer getBluetoothState() {
		// Maps adapter states to its own codes: 0 no adapter, 1 off, 2 turning off, 3 turning on,
		// 4 on; -1 remains for any other adapter state.
		Integer state = -1;
		if (bluetoothAdapter == null) {
			state = 0;
		} else {
			int bstate = bluetoothAdapter.getState();
			switch (bstate) {
			case BluetoothAdapter.STATE_OFF:
				state = 1;
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				state = 3;
				break;
			case BluetoothAdapter.STATE_ON:
				state = 4;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				state = 2;
				break;
			}
		}
		return state;
	}

	@Override
	public boolean openBluetooth() {
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				// enable() returns true when turning on has begun, not when Bluetooth is ready; an
				// adapter that is already on counts as success.
				return bluetoothAdapter.enable();
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean closeBluetooth() {
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isEnabled()) {
				return bluetoothAdapter.disable();
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getBluetoothAddress() {
		return bluetoothAdapter != null ? bluetoothAdapter.getAddress() : null;
	}

	@Override
	public String getBluetoothName() {
		return bluetoothAdapter != null ? bluetoothAdapter.getName() : null;
	}

	@Override
	public boolean startDiscovery() {
		if (bluetoothAdapter != null) {
			// The return value of startDiscovery is not checked, so true here only means an
			// adapter exists.
			bluetoothAdapter.startDiscovery();
			Intent intent = new Intent(((BaseApplication) activity
					.getApplication()).getCurrentActivity(),
					BluetoothDeviceListActivity.class);
			((BaseApplication) activity
					.getApplication()).getCurrentActivity().startActivityForResult(
					intent, 1);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean cancelDiscovery() {
		return bluetoothAdapter != null ? bluetoothAdapter.cancelDiscovery()
				: false;
	}

	@Override
	public Set<BluetoothDevice> getBondedDevices() {
		return bluetoothAdapter != null ? bluetoothAdapter.getBondedDevices()
				: null;
	}
	
	public BluetoothDevice getBluetoothDevice(String address){
		// Unlike the other methods, this needs an adapter; the address must be a valid uppercase
		// colon-separated MAC string, or getRemoteDevice throws IllegalArgumentException.
		return bluetoothAdapter.getRemoteDevice(address);
	}
}
