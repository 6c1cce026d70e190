package com.solvonia.hdvwebview;

import static com.solvonia.hdvwebview.DownloadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvonia.hdvwebview.adapter.ListAdapter;
import com.solvonia.hdvwebview.common.Common;
import com.solvonia.hdvwebview.data.MyListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	File dir;

	@Before
	public void setUp() {
		// SELECTMODE is static, and other tests change it; a finished download, for example, sets
		// it to VIDEO.
		MainActivity.SELECTMODE = MainActivity.SEARCH;
		dir = new File(Common.getVideoDir(RuntimeEnvironment.getApplication()));
	}

	/**
	 * Files are created empty, and the assertion fails if a name already exists.
	 */
	void writeVideos(String... names) throws Exception {
		dir.mkdirs();
		for (String name : names)
			assertTrue(new File(dir, name).createNewFile());
	}

	static void assertPlays(Intent intent, File file) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/*", intent.getType());
		assertEquals(Uri.fromFile(file), intent.getData());
	}

	static GridView showVideoTab(MainActivity main) throws Exception {
		// Remembering the current fragment lets the wait tell when the tab has been rebuilt, even
		// if the video tab was already showing.
		Object before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		main.findViewById(R.id.layout_video).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != before);
		return (GridView) main.findViewById(R.id.grid);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void videoTabListsPlaysAndOpensTheFolder() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no video files, the grid is empty.
		assertEquals(0, showVideoTab(main).getAdapter().getCount());

		writeVideos("a.mp4", "b.mp4");
		// Tapping the tab again rebuilds the fragment, which now lists both files.
		GridView grid = showVideoTab(main);
		assertEquals(2, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("b.mp4", text(row, R.id.item_name));

		row.findViewById(R.id.item_play).performClick();
		assertPlays(shadowOf(main).getNextStartedActivity(), new File(dir, "b.mp4"));
		// checkActivities(true) makes startActivity throw when nothing handles the intent. The
		// play tap survives this and shows a "Failed..." toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row.findViewById(R.id.item_play).performClick();
		assertEquals("Failed...", ShadowToast.getTextOfLatestToast());

		// Tapping a grid cell starts ViewActivity for a result, with the cell's position in the
		// "position" extra.
		grid.performItemClick(row, 1, 0);
		Intent view = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(1, view.getIntExtra("position", -1));

		// The search-web icon returns to the browser, and its label becomes INVISIBLE rather than
		// GONE.
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_search_web).getVisibility());
		main.findViewById(R.id.iv_search_web).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txt_search_web).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_browser).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
	}

	@Test
	public void oneVideoPagesPlaysSharesRenamesAndDeletes() throws Exception {
		writeVideos("a.mp4", "b.mp4", "c.mp4");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = showVideoTab(main);
		// The captured intent is used to build ViewActivity, which opens on position 1, b.mp4.
		grid.performItemClick(null, 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ViewActivity view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		assertEquals("b.mp4", text(view.getWindow().getDecorView(), R.id.title));

		// Paging updates the title, and play and share then refer to the file now shown.
		view.mPager.setCurrentItem(2);
		assertEquals("c.mp4", text(view.getWindow().getDecorView(), R.id.title));
		view.findViewById(R.id.btn_play).performClick();
		assertPlays(shadowOf(view).getNextStartedActivity(), new File(dir, "c.mp4"));
		view.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(dir, "c.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));

		view.findViewById(R.id.btn_edit).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		// Tapping edit before a name is typed leaves c.mp4 in place.
		edit.findViewById(R.id.layout_edit).performClick();
		assertTrue(new File(dir, "c.mp4").exists());
		((EditText) edit.findViewById(R.id.edt_rename)).setText("renamed.mp4");
		// With a new name, the file is renamed on disk and the dialog closes. The title and play
		// then use renamed.mp4.
		edit.findViewById(R.id.layout_edit).performClick();
		assertFalse(new File(dir, "c.mp4").exists());
		assertTrue(new File(dir, "renamed.mp4").exists());
		assertFalse(edit.isShowing());
		assertEquals("renamed.mp4", text(view.getWindow().getDecorView(), R.id.title));
		view.findViewById(R.id.btn_play).performClick();
		assertPlays(shadowOf(view).getNextStartedActivity(), new File(dir, "renamed.mp4"));

		// Deleting page 0 asks for confirmation. After OK, a.mp4 is removed and ViewActivity
		// finishes with RESULT_OK.
		view.mPager.setCurrentItem(0);
		view.findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(view::isFinishing);
		assertFalse(new File(dir, "a.mp4").exists());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		// Handing that result back to MainActivity refreshes the grid to two files, with b.mp4
		// first.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(view).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("b.mp4", ((MyListItem) grid.getAdapter().getItem(0)).getName());

		// A second ViewActivity built from the same intent checks that its back button finishes
		// it.
		ViewActivity again = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		again.findViewById(R.id.btn_back).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void videoRowsShowNameAndPlay() throws Exception {
		writeVideos("a.mp4");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyListItem item = new MyListItem();
		item.setName("a.mp4");
		item.setPath(new File(dir, "a.mp4").getPath());
		LinkedList<MyListItem> items = new LinkedList<>();
		items.add(item);
		ListView list = new ListView(activity);
		list.setAdapter(new ListAdapter(activity, items));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("a.mp4", text(row, R.id.item_name));
		row.findViewById(R.id.item_play).performClick();
		assertPlays(shadowOf(activity).getNextStartedActivity(), new File(dir, "a.mp4"));
	}
}
