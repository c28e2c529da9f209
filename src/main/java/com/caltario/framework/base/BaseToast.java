/*
 * Shows toast messages through one reused Toast field, cancelling the previous toast before each
 * new one so that messages replace each other rather than queue. The one-argument form always uses
 * Toast.LENGTH_LONG.
 */
package com.caltario.framework.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast Message display controller
 * 
 */
public class BaseToast implements IToast {
	
	private Toast toast;
	private Context currentContext ;

	/**
	 * Construction method 
	 */
	public BaseToast(Context context) {
		currentContext = context;
	}

	public void showToast(String content) {
		if (toast != null) {
			toast.cancel();
		}
		// Uses the context given at construction, not the current activity as the dialogs do.
		toast = Toast.makeText(currentContext, content,
				Toast.LENGTH_LONG);

		toast.show();
	}

	public void showToast(String content, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(currentContext, content, duration);
		toast.show();
	}

}
