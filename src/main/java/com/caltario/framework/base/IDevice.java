package com.caltario.framework.base;

/**
 * Mobile device related information.
 * 
 *
 */
public interface IDevice {

	/**
	 * Get device id (IMEI)
	 * @return device id (IMEI)
	 */
	public String getDeviceId();

	/**
	 * Get cpu sequence number
	 * @return cpu sequence number
	 */
	public String getCPUSerial();

	/**
	 * Get mobile model number
	 * @return mobile model number
	 */
	public String getDeviceType();
	
	/**
	 * Get mobile software version
	 * @return mobile software version
	 */
	public String getDeviceSoftwareVersion();
	
	/**
	 * Get mobile phone number
	 * @return phone number
	 */
	public String getPhoneNumber();
	
	/**
	 * Get mobile network type
	 * @return network type
	 */
	public Integer getNetworkType();
}
