package com.caltario.framework.base;

import android.os.Bundle;

/**
 * Lifecycle hooks of one activity and navigation from the current one.
 */
public interface IActivity {

	public void onCreate();

	public void onStart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	/**
	 * Start an activity for a result, request code 0
	 */
	public void gotoActivity(Class<?> cls);

	public void gotoActivity(Class<?> cls, Bundle bundle);

	public void gotoActivity(Class<?> cls, Bundle bundle, int requestCode);
}
