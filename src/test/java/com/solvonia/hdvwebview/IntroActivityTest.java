/*
 * Starts the app from its launcher intent and checks IntroActivity's first-run work. Default
 * preferences get first, bmp and width, the video folder is created, and a "Now Loading..."
 * progress dialog shows. Once the main looper runs, the progress view is hidden and the start
 * button is laid out. Tapping the button starts MainActivity and finishes the intro, and
 * MainActivity built from that intent opens on the browser.
 */
package com.solvonia.hdvwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.solvonia.hdvwebview.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Test
	public void launchSavesSettingsMakesFolderAndOpensBrowser() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(intro);
		File dir = new File(Common.getVideoDir(intro));
		// Waits up to about 5 seconds (100 rounds of 50 ms), without idling the looper, for both
		// the width setting and the folder to appear.
		for (int i = 0; i < 100 && !(sp.contains("width") && dir.isDirectory()); i++)
			Thread.sleep(50);
		assertTrue(sp.getBoolean("first", false));
		assertEquals(1, sp.getInt("bmp", 0));
		assertTrue(sp.getInt("width", 0) > 0);
		assertTrue(dir.isDirectory());

		// Checked before the looper is idled, while the progress dialog is still showing.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Now Loading...", shadowOf(progress).getMessage().toString());

		// Idling runs the queued UI work. The progress bar is then gone, and the start button has
		// a height, so it has been laid out.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, intro.findViewById(R.id.prg).getVisibility());
		assertTrue(intro.findViewById(R.id.btn_start).getHeight() > 0);

		intro.findViewById(R.id.btn_start).performClick();
		// The started intent names MainActivity. Building MainActivity from it shows the browser,
		// hides content_frame and lays out the URL bar.
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_browser).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
		assertTrue(main.findViewById(R.id.edt).getHeight() > 0);
	}
}
