/*
 * Builds and shows alert, choice, yes/no, text-input and progress dialogs. Each dialog is attached
 * to the application's current activity, reached by casting the stored activity's application to
 * BaseApplication, not to the stored activity itself. One ProgressDialog field is shared: showWait
 * and showProgressDialog(title, message, max) both overwrite it, and canWait and
 * showProgressDialog(int) act on whichever was shown last. A null or empty title is skipped,
 * except in showYesNoDialog, which sets the title as given.
 */
package com.caltario.framework.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 对话框管理
 * 
 */
public class BaseDialog implements IDialog {
	/**
	 * Used only to reach the application; dialogs are parented to its current activity.
	 */
	private Activity activity;
	/**
	 * Not cleared on dismissal, so later calls still reach the last progress dialog shown.
	 */
	private ProgressDialog progressDialog;

	public BaseDialog(Activity activity) {
		this.activity = activity;
	}

	public void alert(String title, String message) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// Not cancellable, so the back key does not close it; only the 确定 button, which has no
		// listener, dismisses it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	public void showWait(String title, String message) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		// Not cancellable by the user, so it stays on screen until canWait dismisses it.
		progressDialog = ProgressDialog.show(currentActivity, title, message,
				false, false);
	}

	public void canWait() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showSingleDialog(String title, CharSequence[] items,
			DialogInterface.OnClickListener itemlistener) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		// A plain item list with no buttons; tapping an item calls itemlistener with that item's
		// index and closes the dialog.
		builder.setItems(items, itemlistener);
		builder.show();
	}

	public void showSingleDialog(String title, CharSequence[] items,
			int checkedItem, DialogInterface.OnClickListener itemlistener,
			DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cancellistener) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		// checkedItem is the index shown as selected at first, or -1 for none; itemlistener fires
		// on each tap, while the dialog stays open until a button is pressed.
		builder.setSingleChoiceItems(items, checkedItem, itemlistener);
		builder.setPositiveButton("确定", oklistener);
		builder.setNegativeButton("取消", cancellistener);
		builder.show();
	}

	public void showYesNoDialog(String title, String message,
			DialogInterface.OnClickListener yeslistener,
			DialogInterface.OnClickListener nolistener) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton("是", yeslistener);
		builder.setNegativeButton("否", nolistener);
		builder.show();
	}

	public void showMultiDialog(String title, CharSequence[] items,
			boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener itemlistener,
			DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cancellistener) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		// checkedItems gives the initial checked state of each item, index for index with items,
		// or null for none checked.
		builder.setMultiChoiceItems(items, checkedItems, itemlistener);
		builder.setPositiveButton("确定", oklistener);
		builder.setNegativeButton("取消", cancellistener);
		builder.show();
	}

	public void showProgressDialog(String title, String message, int max) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		// Any progress dialog tracked so far is replaced here without being dismissed first.
		progressDialog = new ProgressDialog(currentActivity);

		if (title != null && !"".equals(title)) {
			progressDialog.setTitle(title);
		}
		if (message != null && !"".equals(message)) {
			progressDialog.setMessage(message);
		}

		// 设置进度条最大值
		progressDialog.setMax(max);
		// 设置初始进度
		progressDialog.setProgress(0);
		// 设置进度条不可取消
		progressDialog.setCancelable(false);
		// 设置ProgressDialog 进度条风格
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 显示
		progressDialog.show();
	}

	public void showProgressDialog(int progress) {
		if (progressDialog != null) {
			// Progress must stay below max: with max 100, progress 99 moves the bar, while 100 or
			// more dismisses the dialog instead of showing it full.
			if (progressDialog.getMax() > progress) {
				progressDialog.setProgress(progress);
			} else {
				progressDialog.dismiss();
			}
		}
	}

	public void showConfigDialog(String title, EditText text,
			DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cancellistener) {
		Activity currentActivity = ((BaseApplication) activity.getApplication())
				.getCurrentActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		// The caller's own EditText becomes the dialog body, so the caller can read its content
		// from the button listeners; an EditText that already has a parent view makes show throw
		// IllegalStateException.
		text.setFocusable(true);
		builder.setView(text);
		builder.setPositiveButton("确定", oklistener);
		builder.setNegativeButton("取消", cancellistener);
		builder.show();
	}
}
