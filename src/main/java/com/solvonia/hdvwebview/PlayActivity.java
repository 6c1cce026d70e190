/*
 * Displays a web page in a WebView, loading the address passed as the launching intent's "url"
 * extra, with zoom and JavaScript enabled.
 */
package com.solvonia.hdvwebview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PlayActivity extends Activity {

	WebView mWebView;
	String URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		// The launching intent must carry extras, or getExtras() returns null and this throws.
		URL = getIntent().getExtras().getString("url");
		
		mWebView = (WebView)findViewById(R.id.webview_play);
		mWebView.loadUrl(URL);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
	}

}
