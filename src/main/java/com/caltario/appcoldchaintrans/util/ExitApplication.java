/*
 * Keeps one process-wide list of activities so that exit can finish them all together. getInstance
 * creates the single instance lazily, addActivity appends to it, and exit finishes every listed
 * activity not already finishing, then empties the list.
 */
package com.caltario.appcoldchaintrans.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the app's screens so that exit can close them all.
 */
public class ExitApplication {

    private static ExitApplication instance;
    /**
     * Activities stay here until exit. Adding one twice is harmless: after the first finish() it
     * reports isFinishing, so the second entry is skipped.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit(Context context) {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop rather than during it, because removing inside the for-each would
        // throw ConcurrentModificationException.
        activityList.clear();
    }
}
