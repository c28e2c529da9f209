/*
 * FragmentActivity counterpart of BaseActivity with the same wiring. Each lifecycle callback runs
 * the superclass first and then the matching IActivity call. Helpers are created lazily on first
 * request and reused for this activity's lifetime, each bound to this activity. The device and app
 * helpers are exposed as getDeviceManager and getAppManager instead of getDevice and getApp.
 */
package com.caltario.framework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Lifecycle helper: onCreate adds this activity to BaseApplication's list, and onDestroy
	 * removes it again.
	 */
	private IActivity activity = null;
	private IToast toast = null;
	private IDialog dialog = null;
	private IDevice deviceManager = null;
	private IApp appManager = null;
	private INetWork netWork = null;
	private IBluetooth bluetooth = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getActivity().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this activity as current in BaseApplication, and dialogs and navigation use the
		// current activity as their parent.
		getActivity().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getActivity().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getActivity().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getActivity().onDestroy();
	}

	public IActivity getActivity() {
		if (activity == null) {
			activity = new ActivityManager(this);
		}
		return activity;
	}

	public IToast getToast() {
		if (toast == null) {
			toast = new BaseToast(this);
		}
		return toast;
	}

	public IDialog getDialog() {
		if (dialog == null) {
			dialog = new BaseDialog(this);
		}
		return dialog;
	}

	public IDevice getDeviceManager() {
		if (deviceManager == null) {
			deviceManager = new DeviceManager(this);
		}
		return deviceManager;
	}

	public IApp getAppManager() {
		if (appManager == null) {
			appManager = new AppManager(this);
		}
		return appManager;
	}

	public INetWork getNetWork() {
		if (netWork == null) {
			netWork = new NetworkManager(this);
		}
		return netWork;
	}

	public IBluetooth getBluetooth() {
		if (bluetooth == null) {
			bluetooth = new BluetoothManager(this);
		}
		return bluetooth;
	}

	protected void gotoActivity(Class<?> cls) {
		getActivity().gotoActivity(cls);
	}

	protected void gotoActivity(Class<?> cls, Bundle bundle) {
		getActivity().gotoActivity(cls, bundle);
	}

	/**
	 * The request code is delivered to the current activity's onActivityResult, which may be
	 * another activity than this one.
	 */
	protected void gotoActivity(Class<?> cls, Bundle bundle, int requestCode) {
		getActivity().gotoActivity(cls, bundle, requestCode);
	}

}
