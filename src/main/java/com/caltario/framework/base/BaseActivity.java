/*
 * Activity base class that forwards each lifecycle callback, after the superclass call, to an
 * IActivity helper. It also creates each helper (lifecycle, toast, dialog, device, app, network,
 * Bluetooth) lazily on first request, binds it to this activity and reuses it afterwards.
 * Subclasses reach the helpers through the getters and navigate through the protected gotoActivity
 * overloads.
 */
package com.caltario.framework.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	private IActivity activity = null;
	private IToast toast = null;
	private IDialog dialog = null;
	private IDevice device = null;
	private IApp app = null;
	private INetWork netWork = null;
	private IBluetooth bluetooth = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to BaseApplication's list, which also makes it the current activity
		// before onStart runs.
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
		// Removes this activity from the application's list once the superclass has torn it down.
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

	public IDevice getDevice() {
		if (device == null) {
			device = new DeviceManager(this);
		}
		return device;
	}

	public IApp getApp() {
		if (app == null) {
			app = new AppManager(this);
		}
		return app;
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
	 * The request code comes back to the current activity's onActivityResult, which can be a
	 * different activity from this one.
	 */
	protected void gotoActivity(Class<?> cls, Bundle bundle, int requestCode) {
		getActivity().gotoActivity(cls, bundle, requestCode);
	}
}
