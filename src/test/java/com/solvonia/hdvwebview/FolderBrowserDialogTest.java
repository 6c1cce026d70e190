/*
 * Builds a small tree in Robolectric's external storage and walks FolderBrowserDialog through it.
 * Tapping a folder opens it, tapping a file hands its path to the callback with the dialog left
 * open, the "..Upper" row goes back up, and a long press hands over the folder's path and closes
 * the dialog. The listing is expected to read [docs, b.XPS, a.pdf]; it keeps .pdf and .XPS files
 * and leaves out notes.txt and .hidden.
 */
package com.solvonia.hdvwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvonia.hdvwebview.common.FolderBrowserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowserDialogTest {

	/**
	 * Inflates each row in turn and collects its label into a string such as "[docs, b.XPS,
	 * a.pdf]".
	 */
	static String names(ListView list) {
		LinkedList<String> names = new LinkedList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewPage)).getText().toString());
		return names.toString();
	}

	@Test
	public void browsesFoldersAndHandsOnPickedPaths() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File docs = new File(root, "docs");
		assertTrue(docs.mkdirs());
		for (String name : new String[] { "a.pdf", "b.XPS", "notes.txt", ".hidden" })
			assertTrue(new File(root, name).createNewFile());
		assertTrue(new File(docs, "inner.pdf").createNewFile());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinkedList<String> picked = new LinkedList<String>();

		FolderBrowserDialog dialog = FolderBrowserDialog.show(activity, picked::add);
		// The dialog's ListView is the first child of its content view.
		ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("[docs, b.XPS, a.pdf]", names(list));

		// Position 0 is docs. Inside it, "..Upper" comes first, then inner.pdf.
		list.performItemClick(null, 0, 0);
		assertEquals("[..Upper, inner.pdf]", names(list));
		// The file's full path goes to picked, and the dialog stays open.
		list.performItemClick(null, 1, 0);
		assertEquals("[" + new File(docs, "inner.pdf").getPath() + "]", picked.toString());
		assertTrue(dialog.isShowing());

		// "..Upper" returns to the top listing.
		list.performItemClick(null, 0, 0);
		assertEquals("[docs, b.XPS, a.pdf]", names(list));
		// A long press on docs hands back the folder's path and dismisses the dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(docs.getPath(), picked.getLast());
		assertFalse(dialog.isShowing());
	}
}
