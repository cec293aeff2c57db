/*
 * Blocks until the server answers, which is why the reporters call it from their own threads.
 */
package com.telbero.android.lib.controller;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the server calls of the app: a form encoded POST of the given names and values.
 */
public class ServerRequest {

	public static void post(String url, String... namesAndValues) throws IOException {
		Uri.Builder body = new Uri.Builder();
		// Reads the arguments as name, value pairs, and appendQueryParameter percent-encodes each
		// one, so post(url, "tag", "a b") sends tag=a%20b.
		for (int i = 0; i < namesAndValues.length; i += 2)
			body.appendQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body.build().getEncodedQuery().getBytes("UTF-8"));
		out.close();
		int responseCode = connection.getResponseCode();
		connection.disconnect();
		// HTTP error codes also become an IOException, so callers handle them the same way as a
		// refused connection.
		if (responseCode >= 400)
			throw new IOException("response code " + responseCode + " from " + url);
	}
}
