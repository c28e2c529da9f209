package com.caltario.framework.base;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialogs that implementations attach to the current foreground activity.
 */
public interface IDialog {

	/**
	 * Create AlertDialog
	 * 
	 * @param title,The title of dialog
	 * @param message,The message of dialog
	 */
	public void alert(String title, String message);

	/**
	 * Create a wait
	 * 
	 * @param title
	 * @param message
	 */
	public void showWait(String title, String message);

	/**
	 * Cancel wait
	 */
	public void canWait();

	/**
	 * Create single choice dialog
	 * 
	 * @param title,The title of dialog
	 * @param items,The items of dialog
	 * @param itemlistener
	 */
	public void showSingleDialog(String title, CharSequence[] items,
			DialogInterface.OnClickListener itemlistener);

	/**
	 * Create single choice dialog
	 * 
	 * @param title,The title of dialog
	 * @param items,The items of dialog
	 * @param checkedItem,Indicates which item is checked.
	 * @param itemlistener
	 * @param oklistener
	 * @param cancellistener
	 */
	public void showSingleDialog(String title, CharSequence[] items,
			int checkedItem, DialogInterface.OnClickListener itemlistener,
			DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cancellistener);

	/**
	 * Create a Yes or No dialog
	 * 
	 * @param title,The title of dialog
	 * @param message,The message of dialog
	 * @param yeslistener
	 * @param nolistener
	 */
	public void showYesNoDialog(String title, String message,
			DialogInterface.OnClickListener yeslistener,
			DialogInterface.OnClickListener nolistener);

	/**
	 * Create multichoice dialog
	 * 
	 * @param title,The title of dialog
	 * @param items,The items of dialog
	 * @param checkedItems,Indicates which items are checked.
	 * @param itemlistener
	 * @param oklistener
	 * @param cancellistener
	 */
	public void showMultiDialog(String title, CharSequence[] items,
			boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener itemlistener,
			DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cancellistener);

	/**
	 * show horizontal progress dialog style.
	 * 
	 * @param title
	 * @param message
	 * @param max
	 */
	public void showProgressDialog(String title, String message, int max);

	/**
	 * To modification in horizontal progress dialog layout data
	 * @param progress
	 */
	public void showProgressDialog(int progress);

	/**
	 * Create single edit config dialog and showing.
	 * @param title
	 * @param text
	 * @param oklistener
	 * @param cancellistener
	 */
	public void showConfigDialog(String title, EditText text,
			DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cancellistener);
}
