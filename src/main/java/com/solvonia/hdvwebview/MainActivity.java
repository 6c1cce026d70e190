/*
 * MainActivity shows one of three panes: a WebView browser, a VideoFragment or a DownloadFragment,
 * picked by the static SELECTMODE. Tab clicks, back presses and confirmed downloads set SELECTMODE
 * and call uiChange, which has MyHandler restyle the tabs and swap fragments on the main thread.
 * While browsing, MyWebViewClient screens clicked links and loaded resources with
 * Common.checkAvailableDownload, and candidates reach showDownloadDialog. That dialog queues a
 * DownItem on DownManager and counts downloads in shared preferences. onCreate must run init,
 * initAds and initWebBrowser in that order, because handlers and dialogs use fields that later
 * steps set.
 */
package com.solvonia.hdvwebview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvonia.hdvwebview.common.Common;
import com.solvonia.hdvwebview.data.BoomarkItem;
import com.solvonia.hdvwebview.data.DBManagerHandler;
import com.solvonia.hdvwebview.download.DownItem;
import com.solvonia.hdvwebview.download.DownManager;
import com.solvonia.hdvwebview.fragment.DownloadFragment;
import com.solvonia.hdvwebview.fragment.VideoFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity {

	/**
	 * Values for SELECTMODE; MyHandler compares against them to decide which pane and tab styling
	 * to show.
	 */
	public static final int SEARCH = 0;
	public static final int VIDEO = 1;
	public static final int DOWNLOAD = 2;

	FrameLayout contentFrame;
	RelativeLayout contentBrowser;
	RelativeLayout layoutSearch, layoutVideo, layoutDownload, btnClear, btnRefresh, layoutNotice;
	ImageView ivSearchWeb;
	TextView txtSearchWeb;
	TextView txtSearch, txtVideo;

	/**
	 * Static, so it can be reached without an activity reference; init rebinds it every time it
	 * runs.
	 */
	public static TextView txtStatus;

	TextView txtDownload;

	AudioManager audioManager;

	SharedPreferences sp;
	SharedPreferences.Editor editor;

	FragmentManager mFragmentManager;
	public WebView mWebView;

	ProgressBar mProgressBar;

	String fileName;

	// Interstitial
	InterstitialAd mInterstitialAd;

	// Exit
	Dialog exitDialog;
	FrameLayout layoutBackground;

	// input url
	EditText edtUrl;

	/**
	 * Last URL that was probed or offered for download, so the same resource does not trigger
	 * repeated probes; the dialog buttons reset it to "" so that URL can be offered again.
	 */
	String checkUrl = "";

	/**
	 * Mirrors the "download_count" preference; restored in initAds and incremented on each
	 * confirmed download.
	 */
	int downloadCount;

	Uri URI;

	/**
	 * Static, so the chosen mode outlives any single activity instance; it holds SEARCH, VIDEO or
	 * DOWNLOAD.
	 */
	public static int SELECTMODE = 0;

	/**
	 * Created with the activity on the main thread, so the resource-probe thread can post here to
	 * open the dialog. The message uses what 0 with the URL in obj, and flag true keeps the
	 * current pane.
	 */
	final Handler downloadHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				showDownloadDialog(true, (String) msg.obj);
				break;
			}
		}
	};

	Handler mHandler;

	/**
	 * Created in the constructor so the handler binds to the constructing (main) thread's looper;
	 * uiChange's worker thread posts to it.
	 */
	public MainActivity() {

		mHandler = new MyHandler();
	}

	// All init
	void init() {

		// DownManager must be initialised before the intent branch below, which may queue a
		// download at once.
		DownManager.init(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();

		// A launch carrying a data URI opens the download tab. For URIs whose text begins with
		// "http" (which covers https), a dialog is offered with flag false, so a confirmed
		// download refreshes the pane; exceptions are swallowed.
		if (getIntent().getData() != null) {

			SELECTMODE = DOWNLOAD;

			URI = getIntent().getData();

			Log.v("TAG", URI.toString());

			if ((URI.toString()).matches("http.*")) {

				try {
					showDownloadDialog(false, URI.toString());
				} catch (Exception e) {
				}
			}
		}

		// Views are bound after the intent dialog is shown; the dialog only uses them from click
		// callbacks, which run after init finishes.
		layoutBackground = (FrameLayout) findViewById(R.id.layout_black);

		contentBrowser = (RelativeLayout) findViewById(R.id.content_browser);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);

		layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
		layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
		layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);

		txtSearch = (TextView) findViewById(R.id.txt_search);
		txtVideo = (TextView) findViewById(R.id.txt_video);
		txtDownload = (TextView) findViewById(R.id.txt_download);

		txtStatus = (TextView) findViewById(R.id.txt_status);

		ivSearchWeb = (ImageView) findViewById(R.id.iv_search_web);
		txtSearchWeb = (TextView) findViewById(R.id.txt_search_web);
		// Switches to the browser pane directly on the UI thread but leaves SELECTMODE unchanged,
		// so a later back press still takes the non-search branch in onBackPressed.
		ivSearchWeb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				contentFrame.setVisibility(View.GONE);
				ivSearchWeb.setVisibility(View.INVISIBLE);
				txtSearchWeb.setVisibility(View.INVISIBLE);

				layoutSearch.setBackgroundResource(R.drawable.tab_press_red);
				layoutVideo.setBackgroundResource(R.drawable.tab_none);
				layoutDownload.setBackgroundResource(R.drawable.tab_none);

				txtSearch.setTextColor(Color.WHITE);
				txtVideo.setTextColor(Color.GRAY);
				txtDownload.setTextColor(Color.GRAY);

				contentFrame.setVisibility(View.GONE);
				contentBrowser.setVisibility(View.VISIBLE);

				Common.NOW_LOADING = false;
			}
		});

		// VideoFragment is the initial content; the uiChange below then replaces it to match
		// SELECTMODE.
		VideoFragment videoFragment = new VideoFragment();
		mFragmentManager = getSupportFragmentManager();
		mFragmentManager.beginTransaction()
				.replace(R.id.content_frame, videoFragment)
				.commitAllowingStateLoss();

		// The change is applied asynchronously, after onCreate has returned; by then initAds has
		// created mInterstitialAd, which the VIDEO branch uses.
		uiChange();
	}

	// All advertisement
	protected void initAds() {

		// Ad for the exit dialog; the view is always added, but it only requests an ad when
		// NOW_DEVELOP_OFF_ADS is false.
		final AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mAdView.setAdUnitId(Common.ADMOB_MID_EXIT);

		if (Common.NOW_DEVELOP_OFF_ADS == false) {
			mAdView.loadAd(new AdRequest.Builder().build());
		}

		exitDialog = new Dialog(MainActivity.this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_exit, null);

		RelativeLayout btnCancel = (RelativeLayout) layout
				.findViewById(R.id.layout_no);
		RelativeLayout btnOk = (RelativeLayout) layout
				.findViewById(R.id.layout_yes);

		LinearLayout mLayout = (LinearLayout) layout
				.findViewById(R.id.layout_ads);
		mLayout.addView(mAdView);

		exitDialog.setContentView(layout);

		// Cancelling the dialog with back or an outside touch hides the background overlay, just
		// as the No button does.
		exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				layoutBackground.setVisibility(View.GONE);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				layoutBackground.setVisibility(View.GONE);
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exitDialog.dismiss();
				layoutBackground.setVisibility(View.GONE);

				finish();
			}
		});

		// Restores the persisted count, defaulting to 0 on first run.
		downloadCount = sp.getInt("download_count", 0);

		// Main Banners
		if (Common.NOW_DEVELOP_OFF_ADS == false) {

			LinearLayout mLayoutAdsBanner = (LinearLayout) findViewById(R.id.layout_ads);

			AdView mAdsBanner = new AdView(this);
			mAdsBanner.setAdSize(AdSize.SMART_BANNER);
			mAdsBanner.setAdUnitId(Common.ADMOB_BANNER_MAIN);

			AdRequest adBannerRequest = new AdRequest.Builder().build();
			mAdsBanner.loadAd(adBannerRequest);

			mLayoutAdsBanner.addView(mAdsBanner);
		}

		// Load FullAds
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(Common.INTERSTITIAL);

		// Loads a fresh interstitial after each close, so one can be ready for the next switch to
		// VIDEO.
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	// Start Web Browser
	@SuppressWarnings("deprecation")
	public void initWebBrowser() {

		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.prg);
		edtUrl = (EditText) findViewById(R.id.edt);
		btnClear = (RelativeLayout) findViewById(R.id.layout_clear);
		btnRefresh = (RelativeLayout) findViewById(R.id.layout_refresh);
		layoutNotice = (RelativeLayout) findViewById(R.id.layout_notice);

		// JavaScript and zoom are enabled; page and resource events go to MyWebViewClient, and
		// progress drives mProgressBar.
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				mProgressBar.setProgress(progress);
				super.onProgressChanged(view, progress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		mWebView.requestFocus();
		edtUrl.setText(Common.SITE);

		// Gaining focus selects the whole address; losing it restores Common.SITE, which discards
		// any text the user did not submit.
		edtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					edtUrl.selectAll();
				} else {
					edtUrl.setText(Common.SITE);
				}
			}
		});

		edtUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the Go action is handled; other editor actions fall through to the false
				// return.
				if (actionId == EditorInfo.IME_ACTION_GO) {

					String url = edtUrl.getText().toString();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtUrl.getWindowToken(), 0);

					// A case-insensitive "youtube" anywhere in the input blocks navigation and
					// shows the alert instead.
					if (url.matches("(?i).*youtube.*")) {
						showYoutubeAlert();
					} else {

						if (!url.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")
								&& !url.matches(".* .*")) {

							if (url.matches("http.*")) {
								Common.SITE = url;
							} else {
								Common.SITE = "http://" + url;
							}

						} else {
							Common.SITE = "http://www.google.com/m?q=" + Uri.encode(url);
						}

						mWebView.loadUrl(Common.SITE);
					}
				}

				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reloads Common.SITE, which onPageFinished keeps equal to the last finished page.
				if (Common.SITE.matches("(?i).*youtube.*")) {
					showYoutubeAlert();
				} else {
					mWebView.loadUrl(Common.SITE);
				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				edtUrl.setText("");
				edtUrl.requestFocus();
			}
		});

		// The address bar starts empty; onPageFinished fills it once a page loads.
		Common.NOW_LOADING = false;
		edtUrl.setText("");
	}

	/**
	 * Warning with a single OK button whose listener does nothing; pressing it just dismisses the
	 * dialog.
	 */
	private void showYoutubeAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.alert_youtube);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.show();
	}

	// ////////////////////////////////////////////////////////////
	// /////////////// WebView page loading
	// ////////////////////////////

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			// Runs for every subresource the page loads. Only URLs that checkAvailableDownload
			// does not mark "novideo", and that differ from checkUrl, are probed on a background
			// thread so the network call stays off the UI thread.
			if (!Common.checkAvailableDownload(url).equals("novideo")
					&& !checkUrl.equals(url)) {

				checkUrl = url;

				// check the resource's content type off the UI thread
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {

							URL mUrl = new URL(url);
							URLConnection conn = mUrl.openConnection();

							// Reading a header opens the connection. If the header is missing,
							// contentType is null, matches throws, and the catch swallows it, so
							// no dialog appears.
							String contentType = conn.getHeaderField("Content-Type");
							if (conn instanceof HttpURLConnection)
								((HttpURLConnection) conn).disconnect();
							if (contentType.matches("video.*")) {
								// The dialog must be built on the main thread, so the URL is
								// handed to downloadHandler rather than shown here.
								downloadHandler.obtainMessage(0, url).sendToTarget();
							}

						} catch (Exception e) {
						}
					}
				}).start();

			}

			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Keeps Common.SITE at the URL that actually finished, including any redirect target;
			// refresh and the address bar use it.
			Common.SITE = url;

			mProgressBar.setVisibility(View.INVISIBLE);
			edtUrl.setText(url);
			edtUrl.setSelection(0);

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// YouTube pages are stopped as soon as they start and replaced by the alert.
			if (url.matches("(?i).*youtube.*")) {

				mWebView.stopLoading();
				showYoutubeAlert();

			} else {

				layoutNotice.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Always returns true, so the WebView never navigates on its own. Ordinary links are
			// loaded explicitly, and download candidates open the dialog instead; setting checkUrl
			// also stops onLoadResource from offering the same URL again.
			if (Common.checkAvailableDownload(url).equals("novideo")) {

				view.loadUrl(url);

			} else {

				checkUrl = url;
				showDownloadDialog(true, url);
			}

			return true;
		}
	}

	// ///////////////////////////////////////////////////////
	// /////////////////// end Web overrite
	// //////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flag);

		// cancel notification
		NotificationManager mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears any notification posted under Common.NOTI_ID when the activity is created.
		mNotiManager.cancel(Common.NOTI_ID);

		init();
		initAds();

		initWebBrowser();
	}

	@Override
	public void onBackPressed() {

		// In the browser, back steps through history and opens the exit dialog once history is
		// exhausted; in any other pane it returns to the browser.
		if (SELECTMODE == SEARCH && mWebView.canGoBack()) {

			mWebView.goBack();

		} else if (SELECTMODE == SEARCH && !mWebView.canGoBack()) {

			exitDialog.show();

		} else if (SELECTMODE != SEARCH) {

			SELECTMODE = SEARCH;
			uiChange();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void clickEventSearch(View v) {

		SELECTMODE = SEARCH;

		// The mode is always recorded, but a refresh is queued only while MyHandler is not marked
		// as loading.
		if (Common.NOW_LOADING == false)
			uiChange();
	}

	public void clickEventVideo(View v) {

		SELECTMODE = VIDEO;

		if (Common.NOW_LOADING == false)
			uiChange();
	}

	public void clickEventDownload(View v) {

		SELECTMODE = DOWNLOAD;

		if (Common.NOW_LOADING == false)
			uiChange();
	}

	/**
	 * Returns the first row's MediaStore DATA column; the uri must resolve to a non-null cursor
	 * with at least one row, since neither the query result nor moveToNext is checked.
	 */
	public String getPathFromUri(Uri uri) {

		Cursor cur = getContentResolver().query(uri, null, null, null, null);
		cur.moveToNext();

		String path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
		cur.close();

		return path;
	}

	public void showDownloadDialog(final boolean flag, final String url) {

		// Default name is "HDV_" plus the current millisecond count plus the extension from
		// checkVideoExtension, for example "HDV_123456" followed by that extension.
		fileName = "HDV_" + System.currentTimeMillis()
				+ Common.checkVideoExtension(url);

		try {

			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			LayoutInflater inflater = LayoutInflater.from(this);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_download, null);

			final EditText editText = (EditText) layout
					.findViewById(R.id.edt_save);
			editText.setHint(fileName);

			RelativeLayout btnCancel = (RelativeLayout) layout
					.findViewById(R.id.layout_cancel);
			RelativeLayout btnDownload = (RelativeLayout) layout
					.findViewById(R.id.layout_download);

			// Not cancelable, so the dialog closes only through Cancel or Download, and both reset
			// checkUrl.
			dialog.setCancelable(false);
			dialog.setContentView(layout);

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					checkUrl = "";
					dialog.dismiss();

				}
			});

			btnDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					checkUrl = "";

					// downloading ........

					DownItem item = new DownItem();

					// A typed name replaces the default and gets the extension appended, so "clip"
					// becomes "clip" plus the extension; a blank field keeps the default.
					if (!editText.getText().toString().equals("")) {
						fileName = editText.getText().toString()
								+ Common.checkVideoExtension(url);
					}

					item.setName(fileName);
					item.setURL(url);
					// New items are queued with status 0, the same as in the fallback path below,
					// and requestDownload is called right after adding.
					item.setStatus(0);

					DownManager.addItem(item);
					DownManager.requestDownload();

					downloadCount = sp.getInt("download_count", 0) + 1;
					sp.getBoolean("rate_complete", false);

					// commit writes the incremented count synchronously before the dialog closes.
					editor.putInt("download_count", downloadCount);
					editor.commit();

					dialog.dismiss();

					// flag false (the launch-intent path) refreshes the pane for SELECTMODE; flag
					// true (the browser paths) leaves the current pane alone.
					if (!flag)
						uiChange();
				}
			});

			dialog.show();

		} catch (Exception e) {

			// If building or showing the dialog throws, the download is queued straight away under
			// the default name, without counting it in preferences.
			DownItem item = new DownItem();

			item.setName(fileName);
			item.setURL(url);
			item.setStatus(0);

			DownManager.addItem(item);
			DownManager.requestDownload();
		}
	}

	/**
	 * Moves to the video tab, subject to the same NOW_LOADING check as the tab clicks.
	 */
	public void switchVideoAfterDownload() {

		SELECTMODE = VIDEO;

		if (Common.NOW_LOADING == false)
			uiChange();
	}

	/**
	 * The thread only posts message 0, so the pane changes later on the main thread and uiChange
	 * returns first. Each call queues its own message, and each message reads SELECTMODE when it
	 * runs, not when it was queued.
	 */
	void uiChange() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Ignores msg.what and styles the tabs from SELECTMODE. NOW_LOADING stays raised while it
	 * works, so the click handlers skip queueing another refresh during that time.
	 */
	class MyHandler extends Handler {

		public void handleMessage(Message msg) {

			Log.v("Tag", String.valueOf(SELECTMODE));

			Common.NOW_LOADING = true;

			if (SELECTMODE == SEARCH) { // Search

				ivSearchWeb.setVisibility(View.INVISIBLE);
				txtSearchWeb.setVisibility(View.INVISIBLE);
				layoutSearch.setBackgroundResource(R.drawable.tab_press_red);
				layoutVideo.setBackgroundResource(R.drawable.tab_none);
				layoutDownload.setBackgroundResource(R.drawable.tab_none);

				txtSearch.setTextColor(Color.WHITE);
				txtVideo.setTextColor(Color.GRAY);
				txtDownload.setTextColor(Color.GRAY);

				contentFrame.setVisibility(View.GONE);
				contentBrowser.setVisibility(View.VISIBLE);

			} else if (SELECTMODE == VIDEO) { // Video

				ivSearchWeb.setVisibility(View.VISIBLE);
				txtSearchWeb.setVisibility(View.VISIBLE);
				layoutSearch.setBackgroundResource(R.drawable.tab_none);
				layoutVideo.setBackgroundResource(R.drawable.tab_press_red);
				layoutDownload.setBackgroundResource(R.drawable.tab_none);

				txtSearch.setTextColor(Color.GRAY);
				txtVideo.setTextColor(Color.WHITE);
				txtDownload.setTextColor(Color.GRAY);

				contentFrame.setVisibility(View.VISIBLE);
				contentBrowser.setVisibility(View.GONE);

				// A new VideoFragment is created on each switch, and commitAllowingStateLoss lets
				// the replace commit even after state has been saved.
				mFragmentManager.beginTransaction()
						.replace(R.id.content_frame, new VideoFragment())
						.commitAllowingStateLoss();

				// Shown on every switch to VIDEO when an ad is ready; the onAdClosed listener then
				// loads the next one.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}

			} else if (SELECTMODE == DOWNLOAD) { // Download

				ivSearchWeb.setVisibility(View.INVISIBLE);
				txtSearchWeb.setVisibility(View.INVISIBLE);
				layoutSearch.setBackgroundResource(R.drawable.tab_none);
				layoutVideo.setBackgroundResource(R.drawable.tab_none);
				layoutDownload.setBackgroundResource(R.drawable.tab_press_red);

				txtSearch.setTextColor(Color.GRAY);
				txtVideo.setTextColor(Color.GRAY);
				txtDownload.setTextColor(Color.WHITE);

				contentFrame.setVisibility(View.VISIBLE);
				contentBrowser.setVisibility(View.GONE);

				mFragmentManager.beginTransaction()
						.replace(R.id.content_frame, new DownloadFragment())
						.commitAllowingStateLoss();
			}

			Common.NOW_LOADING = false;
		}
	}

	/**
	 * Reads each row from dbManagerHandler.select() into a BoomarkItem, copying the _id, name,
	 * url, mark and icon columns; startManagingCursor hands the cursor's lifecycle to the
	 * activity.
	 */
	private void initSQLite() {

		LinkedList<BoomarkItem> listData = new LinkedList<BoomarkItem>();
		DBManagerHandler dbManagerHandler = new DBManagerHandler(
				getApplicationContext());

		dbManagerHandler.close();

		Cursor mCursor = dbManagerHandler.select();
		startManagingCursor(mCursor);

		while (mCursor.moveToNext()) {

			BoomarkItem mItem = new BoomarkItem();
			mItem.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
			mItem.setName(mCursor.getString(mCursor.getColumnIndex("name")));
			mItem.setURL(mCursor.getString(mCursor.getColumnIndex("url")));
			mItem.setMark(mCursor.getString(mCursor.getColumnIndex("mark")));
			mItem.setIcon(mCursor.getString(mCursor.getColumnIndex("icon")));
			listData.add(mItem);
		}
	}
}
