package com.caltario.framework.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

/**
 * Identity of the installed application package, read from the PackageManager.
 */
public class AppManager implements IApp {
	private Context context = null;

	public AppManager(Context context) {
		this.context = context;
	}

	@Override
	public String getPackageName() {
		return context.getPackageName();
	}

	@Override
	public Integer getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionCode : null;
	}

	@Override
	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : null;
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Log.d("TAG", e.toString());
			return null;
		}
	}
}
