/*
 * Overlay that shows a URL in a web view, with a Close button at top right. Close only hides the
 * overlay and leaves the page loaded.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

public class SGInterjectionOverlay extends FrameLayout {

	private final WebView webView;

	public SGInterjectionOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		// Added first, so the web view is child 0 and fills the frame, and the button, as child 1,
		// is drawn above it.
		addView(webView);
		Button closeButton = new Button(context);
		closeButton.setText("Close");
		closeButton.setOnClickListener(view -> setVisibility(GONE));
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show(String url) {
		webView.loadUrl(url);
		setVisibility(VISIBLE);
	}
}
