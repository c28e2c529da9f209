package com.caltario.framework.base;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * Bluetooth control; state codes are defined by the implementing class.
 */
public interface IBluetooth {

	/**
	 * Get bluetooth state
	 * 
	 * @return The current state of the bluetooth
	 */
	public Integer getBluetoothState();

	/**
	 * Open bluetooth
	 * 
	 * @return true(open success) or false(fail) 
	 */
	public boolean openBluetooth();

	/**
	 * close bluetooth
	 * 
	 * @return true(close success) or false(fail)
	 */
	public boolean closeBluetooth();

	/**
	 * Get the bluetooth address
	 * 
	 * @return address
	 */
	public String getBluetoothAddress();

	/**
	 * Get the bluetooth name
	 * 
	 * @return The name of bluetooth
	 */
	public String getBluetoothName();
	
	/**
	 * Start scan bluetooth devices
	 * 
	 * @return true(bluetooth is support) or false(no support)
	 */
	public boolean startDiscovery();
	
	/**
	 * Stop to scan bluetooth devices
	 * 
	 * @return true(stop success) or false(fail)
	 */
	public boolean cancelDiscovery();
	
	/**
	 * Get bonded(paired) device set.
	 * 
	 * @return All bonded devices 
	 */
	public Set<BluetoothDevice> getBondedDevices();
	
	/**
	 * Looks up a device by its hardware address.
	 */
	public BluetoothDevice getBluetoothDevice(String address);

}
