package com.telbero.android.lib;

import android.net.Uri;

/**
 * The app-wide config, stored by SGActivityAbstract.setAppConfig and read by the server calls.
 */
public class SGAppConfig {

	public static String serverApiKey;
	public static String authority;
	public static String codeBase;
	public static boolean isDebugBuild;
	public static boolean isTabletApp;
	public static String appIdentifier;
	public static String apiUrl;

	public static Uri.Builder apiUrlBuilder() {
		return Uri.parse(apiUrl).buildUpon();
	}
}
