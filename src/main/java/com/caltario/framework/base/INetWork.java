package com.caltario.framework.base;

/**
 * Connectivity queries.
 */
public interface INetWork {

	/**
	 * Return the mobile device is able to connect
	 * 
	 * @return Returns true if there is the state of connected, false otherwise.
	 */
	public boolean isNetworkConnected();
	
	/**
	 * Get network type
	 * 
	 * @return network type
	 */
	public Integer getNetworkType();
}
