package com.caltario.framework.base;

/**
 * Toast Message display controller
 * 
 */
public interface IToast {

	/**
	 * Create a Toast which has duration of {@link android.widget.Toast#LENGTH_LONG}, A few seconds later
	 * displays.
	 * 
	 * @param content
	 */
	public void showToast(String content);
	/**
	 * Create a Toast which displays according to the given duration.
	 * 
	 * @param content
	 * @param duration
	 */
	public void showToast(String content, int duration);
}
