/*
 * Reads device identifiers and telephony details for IDevice. Most values come from the
 * TelephonyManager obtained once in the constructor. The model comes from Build.MODEL, and the CPU
 * serial is parsed from /proc/cpuinfo, read through a child cat process.
 */
package com.caltario.framework.base;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * Mobile device related information.
 * 
 *
 */
public class DeviceManager implements IDevice {
	private Context context = null;
	private TelephonyManager telephonyManager;
	
	public DeviceManager(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	@Override
	public String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

	@Override
	public String getCPUSerial() {
		// Fallback returned when no Serial line is found or reading fails.
		String cpuAddress = "0000000000000000";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String str = "";
			// Reads at most 99 lines and stops early at the end of the output.
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					if (str.indexOf("Serial") > -1) {
						// Keeps the trimmed text after the first colon: a line "Serial : 00a1b2"
						// yields "00a1b2".
						cpuAddress = str.substring(
								str.indexOf(":") + 1, str.length()).trim();
						return cpuAddress;
					}
				} else {
					break;
				}
			}
		} catch (Exception e) {
			// Failures are only logged; the method then returns the fallback.
			Log.d("TAG", e.getMessage());
		} finally {
			// Ends the child process and closes its output stream.
			if (process != null)
				process.destroy();
		}
		return cpuAddress;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltario.framework.base.IDevice#getDeviceType()
	 */
	@Override
	public String getDeviceType() {
		return Build.MODEL;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltario.framework.base.IDevice#getDeviceSoftwareVersion()
	 */
	@Override
	public String getDeviceSoftwareVersion() {
		return telephonyManager.getDeviceSoftwareVersion();
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltario.framework.base.IDevice#getPhoneNumber()
	 */
	@Override
	public String getPhoneNumber() {
		String phoneNumberString = telephonyManager.getLine1Number();
		if (phoneNumberString == null) {
			// A missing line number becomes an empty string, so callers never get null here.
			phoneNumberString = "";
		}
		return phoneNumberString;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltario.framework.base.IDevice#getNetworkType()
	 */
	@Override
	public Integer getNetworkType() {
		// Returns TelephonyManager's raw network-type constant, boxed as an Integer.
		return telephonyManager.getNetworkType();
	}

}
