/*
 * Callbacks through which ServerConfigDialog tells its hosting activity which button closed it.
 */
package com.telbero.android.lib.view.custom.dialog;

public interface ActivityEventListener {

	void onDialogConfirmed(ServerConfigDialog dialog);

	void onDialogCancelled(ServerConfigDialog dialog);
}
