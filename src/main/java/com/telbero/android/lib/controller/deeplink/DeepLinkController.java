/*
 * Turns a deep link into a page of the api server and shows it in the overlay of the current
 * activity. setActivity must be called before open.
 */
package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;
import android.util.Log;

import com.telbero.android.lib.SGAppConfig;
import com.telbero.android.lib.view.SGActivityAbstract;

public class DeepLinkController {

	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	/**
	 * @param uri
	 *            - a deep link such as telbero21215://path?query, shown as apiUrl/path?query
	 */
	public void open(Uri uri) {
		// The authority is joined to the path because the first segment after the scheme is parsed
		// as the host: category plus /7 gives category/7.
		String url = SGAppConfig.apiUrlBuilder().appendEncodedPath(uri.getEncodedAuthority() + uri.getEncodedPath())
				.encodedQuery(uri.getEncodedQuery()).toString();
		Log.d("DeepLinkController", "open => " + uri + " as " + url);
		activity.getPushOverlay().show(url);
	}
}
