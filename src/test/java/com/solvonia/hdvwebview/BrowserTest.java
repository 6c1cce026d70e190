/*
 * Drives MainActivity's URL bar, refresh, clear and back handling, plus PlayActivity's WebView
 * setup. Each check reads the URL that Robolectric's shadow WebView last recorded as loaded. setUp
 * resets the static MainActivity.SELECTMODE to SEARCH before building the activity, because that
 * field outlives a single test. go types text into the bar and fires the GO editor action, then
 * returns the URL that was loaded.
 */
package com.solvonia.hdvwebview;

import static com.solvonia.hdvwebview.DownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.solvonia.hdvwebview.common.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	MainActivity main;

	@Before
	public void setUp() {
		MainActivity.SELECTMODE = MainActivity.SEARCH;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Sets the bar's text and fires IME_ACTION_GO as a keyboard would.
	 */
	String go(String typed) {
		EditText edt = (EditText) main.findViewById(R.id.edt);
		edt.setText(typed);
		edt.onEditorAction(EditorInfo.IME_ACTION_GO);
		return shadowOf(main.mWebView).getLastLoadedUrl();
	}

	@Test
	public void urlBarLoadsAddressesAndSearchesButNotYoutube() {
		assertEquals("http://example.com", go("example.com"));
		assertEquals("http://a.b/c", go("http://a.b/c"));
		assertEquals("http://www.google.com/m?q=hello", go("hello"));
		assertEquals("http://www.google.com/m?q=two%20words", go("two words"));

		// A YouTube address is refused: nothing new loads, so the last URL is still the previous
		// search, and an alert with R.string.alert_youtube shows instead.
		assertEquals("http://www.google.com/m?q=two%20words", go("m.youtube.com/watch"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(main.getString(R.string.alert_youtube),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		main.mWebView.loadUrl("http://a.b/other");
		main.findViewById(R.id.layout_refresh).performClick();
		assertEquals(Common.SITE, shadowOf(main.mWebView).getLastLoadedUrl());
		assertEquals("http://www.google.com/m?q=two%20words", Common.SITE);

		main.findViewById(R.id.layout_clear).performClick();
		assertEquals("", ((EditText) main.findViewById(R.id.edt)).getText().toString());
	}

	@Test
	public void playPageLoadsItsUrlWithZoomAndJavaScript() {
		// PlayActivity takes its page from the "url" extra and loads it with JavaScript and
		// built-in zoom controls on.
		Intent intent = new Intent().putExtra("url", "http://example.com/clip");
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		WebView webView = (WebView) play.findViewById(R.id.webview_play);
		assertEquals("http://example.com/clip", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().supportZoom());
		assertTrue(webView.getSettings().getBuiltInZoomControls());
	}

	@Test
	public void backGoesBackThenAsksBeforeExitAndLeavesOtherTabs() throws Exception {
		// With two history entries the WebView has a page to return to, so the first back press is
		// expected to call goBack once.
		shadowOf(main.mWebView).pushEntryToHistory("http://a.b/1");
		shadowOf(main.mWebView).pushEntryToHistory("http://a.b/2");
		main.onBackPressed();
		assertEquals(1, shadowOf(main.mWebView).getGoBackInvocations());

		// The next press opens the exit dialog. No closes it and the activity keeps running.
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.layout_no).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// From the video tab, back returns to the browser and hides content_frame instead of
		// exiting. The tab switch is not visible at once, so waitFor idles and polls.
		main.findViewById(R.id.layout_video).performClick();
		waitFor(() -> main.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE);
		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.content_browser).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());

		// The same exit dialog object is shown again, and Yes finishes the activity.
		main.onBackPressed();
		exit.findViewById(R.id.layout_yes).performClick();
		assertTrue(main.isFinishing());
	}
}
