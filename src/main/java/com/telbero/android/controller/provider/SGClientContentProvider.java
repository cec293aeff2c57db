/*
 * Supplies the fixed content provider authority string that the app uses.
 */
package com.telbero.android.controller.provider;

public class SGClientContentProvider {

	public static String getAuthority() {
		return "com.telbero.android.app21215.provider";
	}
}
