package com.caltario.framework.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity queries on the active network.
 */
public class NetworkManager implements INetWork {
	private ConnectivityManager connectivityManager;

	public NetworkManager(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public boolean isNetworkConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE...), -1 without an active network.
	 */
	@Override
	public Integer getNetworkType() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null ? info.getType() : -1;
	}
}
