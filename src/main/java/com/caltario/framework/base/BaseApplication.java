package com.caltario.framework.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 栈变量管理
 * 
 */
public abstract class BaseApplication extends Application {
	/**
	 * Static, so the list is shared across the process; it is created lazily on the first
	 * addActivity.
	 */
	private static List<Activity> list_Activity = null;
	private Activity CurrentActivity = null;
	private Activity LastActivity = null;

	/**
	 * 添加Activity
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		if(list_Activity == null)
			list_Activity = new ArrayList<Activity>();
		list_Activity.add(activity);
		// Adding an activity shifts the previous current activity into LastActivity.
		LastActivity = CurrentActivity;
		CurrentActivity = activity;
	}

	/**
	 * 移除Activity
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		if (list_Activity != null) {
			// Removes only one matching entry and ignores unknown activities.
			if (list_Activity.contains(activity)) {
				list_Activity.remove(activity);
			}
		}
	}

	/**
	 * 销毁所有的Activity
	 */
	private void finishAll() {
		// A null list before any addActivity throws inside the try and is only logged.
		try {
			for (Activity activity : list_Activity) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			list_Activity.clear();
		} catch (Exception e) {
			Log.d("", e.getMessage());
		}
	}

	/**
	 * 退出
	 */
	public void exit() {
		finishAll();
	}

	/**
	 * Get the current context.
	 * @return context
	 */
	public Activity getCurrentActivity() {
		return CurrentActivity;
	}

	/**
	 * Set the current context
	 * @param currentActivity the activity that current view.
	 */
	public void setCurrentActivity(Activity currentActivity) {
		// Throws if currentActivity is null; setting the same activity twice leaves LastActivity
		// unchanged.
		if(!currentActivity.equals(CurrentActivity)){
			LastActivity = CurrentActivity;
			CurrentActivity = currentActivity;
		}
	}

	/**
	 * the last view of activity
	 * @return activity this is what the last view Activity.
	 */
	public Activity getLastActivity() {
		return LastActivity;
	}
}
