/*
 * Lists the regular files of the video folder in a grid and opens ViewActivity for a tapped cell,
 * passing the cell's position. The list is rebuilt into the shared Common.videoList when the view
 * is created and again whenever ViewActivity returns. The grid's adapter shows that same list, so
 * a position indexes Common.videoList.
 */
package com.solvonia.hdvwebview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvonia.hdvwebview.R;
import com.solvonia.hdvwebview.ViewActivity;
import com.solvonia.hdvwebview.adapter.VideoAdapter;
import com.solvonia.hdvwebview.common.Common;
import com.solvonia.hdvwebview.data.MyListItem;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

public class VideoFragment extends Fragment {
	GridView mGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGridView = (GridView) inflater.inflate(R.layout.fragment_video, container, false);
		mGridView.setOnItemClickListener(new ItemClickListener());
		loadVideoList();
		return mGridView;
	}

	// the files of the video folder
	void loadVideoList() {
		// A new list replaces the shared one on each reload, and only this new list goes to the
		// new adapter.
		Common.videoList = new LinkedList<MyListItem>();
		File[] files = new File(Common.getVideoDir(getActivity())).listFiles();
		// listFiles gives null when the folder is missing or unreadable, which leaves an empty
		// grid.
		if (files != null) {
			// Files sort by path name, so "a.mp4" comes before "b.mp4".
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					MyListItem item = new MyListItem();
					item.setName(file.getName());
					item.setPath(file.getPath());
					Common.videoList.add(item);
				}
			}
		}
		mGridView.setAdapter(new VideoAdapter(getActivity(), Common.videoList));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request or result code.
		loadVideoList();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), ViewActivity.class);
			intent.putExtra("position", position);
			startActivityForResult(intent, 0);
		}
	}
}
