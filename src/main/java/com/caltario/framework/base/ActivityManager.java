/*
 * Links an Activity's lifecycle to the BaseApplication registry and starts other activities. Every
 * method casts the host's application to BaseApplication, so the app must run under a
 * BaseApplication subclass. onCreate registers the activity, onStart and onResume mark it current,
 * onDestroy unregisters it, and onPause and onStop do nothing. Navigation launches from the
 * application's current activity, which need not be this host.
 */
package com.caltario.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityManager implements IActivity {

	private Activity activity = null;

	public ActivityManager(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate() {
		((BaseApplication) activity.getApplication()).addActivity(activity);
	}

	@Override
	public void onStart() {
		((BaseApplication) activity.getApplication())
				.setCurrentActivity(activity);
	}

	@Override
	public void onResume() {
		((BaseApplication) activity.getApplication())
				.setCurrentActivity(activity);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		((BaseApplication) activity.getApplication()).removeActivity(activity);
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltario.framework.base.IActivity#gotoActivity(java.lang.Class)
	 */
	@Override
	public void gotoActivity(Class<?> cls) {
		// Passes no extras, which leads to a launch with request code 0.
		gotoActivity(cls, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltario.framework.base.IActivity#gotoActivity(java.lang.Class, android.os.Bundle)
	 */
	@Override
	public void gotoActivity(Class<?> cls, Bundle bundle) {
		// The current activity is both the Intent's context and the caller of
		// startActivityForResult, so the result is delivered to that activity's onActivityResult.
		Intent intent = new Intent(((BaseApplication) activity.getApplication())
				.getCurrentActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((BaseApplication) activity.getApplication()).getCurrentActivity()
				.startActivityForResult(intent, 0);
	}

	@Override
	public void gotoActivity(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(((BaseApplication) activity.getApplication())
				.getCurrentActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((BaseApplication) activity.getApplication()).getCurrentActivity()
				.startActivityForResult(intent, requestCode);
	}
}
