/*
 * Callbacks LoadURL invokes from its worker thread, with serial identifying which request
 * finished.
 */
package eu.welvavio.nyan.utils;

import android.app.ProgressDialog;

public interface URLLoadedInterface {
	public void loadSuccess(int serial, String response);
	public void loadFailure(int serial, String request);
	public void loadEnd(int serial, String request, ProgressDialog progress);
}
