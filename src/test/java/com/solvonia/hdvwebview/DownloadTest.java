/*
 * Tests the download flow against a real local HTTP server. Links and resources that reach
 * MainActivity's WebViewClient open a download dialog, and accepted items go into DownManager's
 * static queue. The tests then check status text, notification title, files on disk, and the
 * download and video tabs. setUp resets DownManager's static state and starts a server on a free
 * port; it serves LENGTH zero bytes in two halves, answers 404 for /missing.mp4 and text/html for
 * /page.mp4, and holds /slow.mp4 halfway until release is counted down. tearDown opens the latch
 * and waits for downloads to stop before stopping the server, so no transfer runs into the next
 * test.
 */
package com.solvonia.hdvwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvonia.hdvwebview.common.Common;
import com.solvonia.hdvwebview.download.DownManager;
import com.solvonia.hdvwebview.fragment.VideoFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * 300 KB per file, which the download tab shows as "300KB". Each response is written as two
	 * halves of 153600 bytes.
	 */
	static final int LENGTH = 300 * 1024;
	HttpServer server;
	/**
	 * Set in setUp to the server's address, real port and a trailing slash, so tests append names
	 * like "clip.mp4".
	 */
	String base;
	// /slow.mp4 sends half its bytes, then waits for this
	CountDownLatch release = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		MainActivity.SELECTMODE = MainActivity.SEARCH;
		// downloadManager is static, so it would otherwise keep state from an earlier test.
		DownManager.downloadManager = null;
		// Port 0 lets the system choose a free port. The cached pool gives each exchange its own
		// thread, so a held /slow.mp4 does not block other requests.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The content is all zero bytes; the tests check only lengths and headers.
			byte[] data = new byte[LENGTH];
			if (path.equals("/missing.mp4")) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				// /page.mp4 has a video name but an HTML content type, for the case of a resource
				// that is not really a video.
				exchange.getResponseHeaders().set("Content-Type", path.equals("/page.mp4") ? "text/html" : "video/mp4");
				// The full length is declared up front, so a client sees 307200 bytes announced
				// even while the second half is held back.
				exchange.sendResponseHeaders(200, LENGTH);
				OutputStream out = exchange.getResponseBody();
				out.write(data, 0, LENGTH / 2);
				// Flushing sends the first half before any wait, so a /slow.mp4 download reaches
				// about half progress and stays there while blocked.
				out.flush();
				try {
					// The 20-second limit keeps a latch that is never released from holding the
					// server thread indefinitely.
					if (path.equals("/slow.mp4"))
						release.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				out.write(data, LENGTH / 2, LENGTH / 2);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() throws Exception {
		// Opens the latch in case a test left /slow.mp4 waiting, then waits for DownManager to
		// report that no download is running.
		release.countDown();
		waitFor(() -> !DownManager.NOW_DOWNLOAD);
		server.stop(0);
	}

	/**
	 * Each round idles the main looper first, so work posted from background threads runs before
	 * the condition is checked. 400 rounds of 25 ms give about 10 seconds before the test fails.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/**
	 * Idles once more after setup so work the activity posted while starting has run, such as the
	 * dialog for a link passed in the intent.
	 */
	static MainActivity startMain(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * The client that MainActivity set on its WebView. The tests call its callbacks directly
	 * instead of navigating real pages.
	 */
	static WebViewClient client(MainActivity main) {
		return shadowOf(main.mWebView).getWebViewClient();
	}

	// taps Download (or Cancel) on the download dialog open now, with the name typed
	static void answerDialog(String name, int button) {
		// The latest dialog created is expected to be the download dialog at this point.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_save)).setText(name);
		dialog.findViewById(button).performClick();
		// Both Download and Cancel are expected to close the dialog.
		assertFalse(dialog.isShowing());
	}

	static File videoFile(Context context, String name) {
		return new File(Common.getVideoDir(context), name);
	}

	/**
	 * Looks up the download notification by its fixed id 160604. Its title carries the same status
	 * text as txtStatus.
	 */
	static String notificationTitle(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(160604);
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/**
	 * Inflates a fresh row of the download tab's list at position and reads one of its TextViews.
	 */
	static String rowText(MainActivity main, int position, int id) {
		ListView list = (ListView) main.findViewById(R.id.list);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void videoLinksAndVideoResourcesOpenTheDownloadDialog() throws Exception {
		MainActivity main = startMain(new Intent());
		WebView webView = main.mWebView;

		// The client loads ordinary pages itself, reports them handled, and opens no dialog.
		assertTrue(client(main).shouldOverrideUrlLoading(webView, "http://a.b/page.html"));
		assertEquals("http://a.b/page.html", shadowOf(webView).getLastLoadedUrl());
		assertNull(ShadowDialog.getLatestDialog());

		// A link ending in .mp4 opens the dialog instead of loading. Cancelling leaves the earlier
		// page as the last load.
		client(main).shouldOverrideUrlLoading(webView, base + "clip.mp4");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_save));
		answerDialog("", R.id.layout_cancel);
		assertEquals("http://a.b/page.html", shadowOf(webView).getLastLoadedUrl());

		// a resource named like a video, but served as a page
		ShadowDialog.reset();
		// The resource check gets half a second and a looper idle. The server answers this name
		// with text/html, so no dialog follows.
		client(main).onLoadResource(webView, base + "page.mp4");
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// the probe keeps its own URL when a link is caught and cancelled meanwhile
		client(main).onLoadResource(webView, base + "clip.mkv");
		client(main).shouldOverrideUrlLoading(webView, base + "other.mp4");
		answerDialog("", R.id.layout_cancel);
		// Resetting first ensures the dialog found next comes from the .mkv resource, not the
		// cancelled .mp4 link; its hint ends in .mkv.
		ShadowDialog.reset();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_save)).getHint().toString().endsWith(".mkv"));
	}

	@Test
	public void downloadSavesTypedAndDefaultNamesInTurn() throws Exception {
		MainActivity main = startMain(new Intent());
		// Taken before any download so the timestamp in the default file name can be checked to be
		// no earlier.
		long before = System.currentTimeMillis();

		client(main).shouldOverrideUrlLoading(main.mWebView, base + "clip.mp4");
		answerDialog("first", R.id.layout_download);
		// Status text and notification title both read "Download started" as soon as the first
		// item is accepted.
		assertEquals("Download started", MainActivity.txtStatus.getText().toString());
		assertEquals("Download started", notificationTitle(main));
		// The query string makes a second, distinct URL, and the empty name leaves the file name
		// to the app.
		client(main).shouldOverrideUrlLoading(main.mWebView, base + "clip.mp4?second");
		answerDialog("", R.id.layout_download);
		// Both items are queued before either finishes.
		assertEquals(2, DownManager.linkedList.size());

		waitFor(() -> !DownManager.NOW_DOWNLOAD);
		assertEquals("Download complete", MainActivity.txtStatus.getText().toString());
		assertEquals("Download complete", notificationTitle(main));
		assertEquals(LENGTH, videoFile(main, "first.mp4").length());
		// When sorted, "HDV_..." comes before "first.mp4" because uppercase letters sort first. So
		// names[0] is the default name, and its digits are read as a millisecond time no earlier
		// than before.
		String[] names = new File(Common.getVideoDir(main)).list();
		Arrays.sort(names);
		assertEquals(2, names.length);
		assertTrue(names[0], names[0].matches("HDV_\\d+\\.mp4"));
		assertTrue(Long.parseLong(names[0].replaceAll("\\D", "")) >= before);
		assertEquals(LENGTH, videoFile(main, names[0]).length());

		// Cancelling the dialog adds nothing to the queue and writes no file.
		client(main).shouldOverrideUrlLoading(main.mWebView, base + "clip.mp4?third");
		answerDialog("third", R.id.layout_cancel);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DownManager.linkedList.isEmpty());
		assertFalse(videoFile(main, "third.mp4").exists());
	}

	@Test
	public void unreachableVideoEndsInFailure() throws Exception {
		MainActivity main = startMain(new Intent());
		// A 404 item is queued ahead of a good one. Once the queue goes idle, status and
		// notification read "Download failed" and no bad.mp4 remains.
		client(main).shouldOverrideUrlLoading(main.mWebView, base + "missing.mp4");
		answerDialog("bad", R.id.layout_download);
		client(main).shouldOverrideUrlLoading(main.mWebView, base + "clip.mp4");
		answerDialog("good", R.id.layout_download);

		waitFor(() -> !DownManager.NOW_DOWNLOAD);
		assertEquals("Download failed", MainActivity.txtStatus.getText().toString());
		assertEquals("Download failed", notificationTitle(main));
		assertFalse(videoFile(main, "bad.mp4").exists());
	}

	@Test
	public void videoLinkFromAnotherAppDownloadsWithoutIntro() throws Exception {
		// The video folder must not exist yet, so the final length check also shows that the
		// download created it.
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(new File(Common.getVideoDir(context)).exists());
		// The manifest is expected to route a VIEW intent for a video/mp4 URL to MainActivity.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(base + "slow.mp4"), "video/mp4");
		assertEquals(MainActivity.class.getName(),
				context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

		// Started from that intent, MainActivity opens the download dialog at once; after Download
		// it shows the download list in content_frame.
		MainActivity main = startMain(view);
		answerDialog("shared", R.id.layout_download);
		waitFor(() -> main.findViewById(R.id.list) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_frame).getVisibility());

		// /slow.mp4 was held halfway until now. Releasing it lets all 307200 bytes reach
		// shared.mp4.
		release.countDown();
		waitFor(() -> !DownManager.NOW_DOWNLOAD);
		assertEquals(LENGTH, videoFile(main, "shared.mp4").length());
	}

	@Test
	public void downloadTabFollowsEachItemThenShowsTheVideos() throws Exception {
		MainActivity main = startMain(new Intent());
		// Opens the download tab first, so its list is on screen while items are added.
		main.findViewById(R.id.layout_download).performClick();
		waitFor(() -> main.findViewById(R.id.list) != null);

		client(main).shouldOverrideUrlLoading(main.mWebView, base + "clip.mp4");
		answerDialog("one", R.id.layout_download);
		client(main).shouldOverrideUrlLoading(main.mWebView, base + "slow.mp4");
		answerDialog("two", R.id.layout_download);
		// A waiting item reads READY, and the typed name gets .mp4 appended, so "two" shows as
		// "two.mp4".
		assertEquals("two.mp4", rowText(main, 1, R.id.txt_name));
		assertEquals("READY", rowText(main, 1, R.id.txt_percent));

		// The held half-file leaves progress near 50, so waiting for 40 ends while /slow.mp4 is
		// still blocked. By then the first item reads COMPLETE, and the percent reads like
		// "50/100".
		waitFor(() -> DownManager.linkedList.get(1).getProgress() >= 40);
		assertEquals("COMPLETE", rowText(main, 0, R.id.txt_percent));
		assertEquals("300KB", rowText(main, 1, R.id.txt_size));
		assertTrue(rowText(main, 1, R.id.txt_percent).matches("\\d+/100"));

		release.countDown();
		// After the last item finishes, the app moves to the video tab by itself: it sets
		// SELECTMODE to VIDEO and lists both files.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VideoFragment);
		assertEquals(MainActivity.VIDEO, MainActivity.SELECTMODE);
		assertEquals(2, ((GridView) main.findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void cancelOnTheDownloadTabStopsAndClears() throws Exception {
		MainActivity main = startMain(new Intent());
		main.findViewById(R.id.layout_download).performClick();
		waitFor(() -> main.findViewById(R.id.list) != null);
		client(main).shouldOverrideUrlLoading(main.mWebView, base + "slow.mp4");
		answerDialog("stopped", R.id.layout_download);
		// Waits until the download is partway through and held by the server.
		waitFor(() -> DownManager.linkedList.get(0).getProgress() >= 40);

		// Cancelling mid-transfer stops the download and empties the list. Status and notification
		// then read "Download cancelled".
		main.findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DownManager.NOW_DOWNLOAD);
		assertEquals(0, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("Download cancelled", MainActivity.txtStatus.getText().toString());
		assertEquals("Download cancelled", notificationTitle(main));
	}
}
