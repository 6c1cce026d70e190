/*
 * Checks the bookmark list end to end under Robolectric. Rows written through DBManagerHandler are
 * read back both as plain strings and as BoomarkItem objects, fed to a BookmarkAdapter, and each
 * tap on a row's star or delete control is checked in the rebound row and in the database. The
 * test expects select to return rows in insertion order, with column 0 the id and columns 1 to 4
 * holding name, url, mark and icon. rows and star are the helpers that read the stored table and
 * the star icon.
 */
package com.solvonia.hdvwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvonia.hdvwebview.adapter.BookmarkAdapter;
import com.solvonia.hdvwebview.data.BoomarkItem;
import com.solvonia.hdvwebview.data.DBManagerHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

	// the rows of hdvmark.db, each as "name url mark"
	static LinkedList<String> rows(DBManagerHandler db) {
		LinkedList<String> rows = new LinkedList<String>();
		// Column 0 is the id, so the text fields start at column 1. The cursor is closed before
		// returning because rows is called several times in one test.
		Cursor cursor = db.select();
		while (cursor.moveToNext())
			rows.add(cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
		cursor.close();
		return rows;
	}

	/**
	 * Reads, through Robolectric's shadow, the resource id the star's drawable was made from, so
	 * it can be compared with R.drawable ids instead of bitmaps.
	 */
	static int star(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_mark)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bookmarksListToggleTheirStarAndDelete() {
		// A bare Activity is enough as the Context for both the database helper and the adapter.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DBManagerHandler db = new DBManagerHandler(activity);
		db.insert("Example", "http://example.com", "off", "");
		db.insert("Other", "http://other.org", "on", "");
		// Both rows come back in insertion order, and mark is stored as the plain strings "off"
		// and "on".
		assertEquals("[Example http://example.com off, Other http://other.org on]", rows(db).toString());

		// Builds the adapter's items from the same cursor, copying all five columns, including the
		// id.
		LinkedList<BoomarkItem> items = new LinkedList<BoomarkItem>();
		Cursor cursor = db.select();
		while (cursor.moveToNext()) {
			BoomarkItem item = new BoomarkItem();
			item.setId(cursor.getInt(0));
			item.setName(cursor.getString(1));
			item.setURL(cursor.getString(2));
			item.setMark(cursor.getString(3));
			item.setIcon(cursor.getString(4));
			items.add(item);
		}
		cursor.close();
		ListView list = new ListView(activity);
		list.setAdapter(new BookmarkAdapter(activity, items));

		// A null convertView makes the adapter inflate a fresh row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Example", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("http://example.com", ((TextView) row.findViewById(R.id.txt_url)).getText().toString());
		assertEquals(R.drawable.icon_bookmark_off, star(row));

		row.findViewById(R.id.layout_mark).performClick();
		// Idling the main looper runs anything the click posted before the row is rebound.
		shadowOf(Looper.getMainLooper()).idle();
		// Passing the old row as convertView rebinds it from its item, so the icon shows the new
		// mark, and the table has changed to match.
		assertEquals(R.drawable.icon_bookmark_on, star(list.getAdapter().getView(0, row, list)));
		assertEquals("[Example http://example.com on, Other http://other.org on]", rows(db).toString());
		// No idle follows this second click, so the toggle back to "off" is expected in the item
		// and the table at once.
		row.findViewById(R.id.layout_mark).performClick();
		assertEquals(R.drawable.icon_bookmark_off, star(list.getAdapter().getView(0, row, list)));
		assertEquals("Example http://example.com off", rows(db).getFirst());

		// Delete removes both the item and its table row, and position 0 then binds the remaining
		// bookmark.
		row.findViewById(R.id.layout_del).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[Other http://other.org on]", rows(db).toString());
		assertEquals("Other", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_name)).getText().toString());
	}
}
