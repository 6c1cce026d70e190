/*
 * Shows the shared DownManager.linkedList in a list and keeps it current from DownManager's
 * messages. onCreateView builds the adapter over that list, wires the cancel button and registers
 * mHandler with DownManager. Each message then updates the item at index arg1 and refreshes the
 * adapter, and a download-success message calls MainActivity's switchVideoAfterDownload.
 */
package com.solvonia.hdvwebview.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvonia.hdvwebview.MainActivity;
import com.solvonia.hdvwebview.R;
import com.solvonia.hdvwebview.adapter.DownloadAdapter;
import com.solvonia.hdvwebview.download.DownItem;
import com.solvonia.hdvwebview.download.DownManager;

@SuppressLint("HandlerLeak")
public class DownloadFragment extends Fragment {
	DownloadAdapter mDownloadAdapter;

	// DownManager's messages, applied to its items
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DownItem item = null;
			// arg1 is read as a list index only for codes above DOWNLOAD_CANCEL. An index at or
			// past the list size leaves item null, so the item cases below change nothing.
			if (msg.what > DownManager.DOWNLOAD_CANCEL && msg.arg1 < DownManager.linkedList.size())
				item = DownManager.linkedList.get(msg.arg1);

			switch (msg.what) {
			case DownManager.DOWNLOAD_ITEM_START:
				if (item != null) {
					item.setStatus(1);
					item.setSize(msg.arg2);
				}
				break;
			case DownManager.DOWNLOAD_ITEM_PROGRESS:
				if (item != null) {
					item.setStatus(1);
					item.setProgress(msg.arg2);
				}
				break;
			case DownManager.DOWNLOAD_ITEM_SUCCESS:
				if (item != null)
					item.setStatus(2);
				break;
			case DownManager.DOWNLOAD_SUCCESS:
				if (getActivity() != null)
					((MainActivity) getActivity()).switchVideoAfterDownload();
				break;
			}
			// Refresh runs for every message, even unmatched codes.
			mDownloadAdapter.refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, container, false);
		mDownloadAdapter = new DownloadAdapter(getActivity(), DownManager.linkedList);
		((ListView) view.findViewById(R.id.list)).setAdapter(mDownloadAdapter);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DownManager.NOW_DOWNLOAD)
					DownManager.cancelIndex();
			}
		});
		// Registered only after mDownloadAdapter exists, because handleMessage calls its refresh
		// on every message.
		DownManager.setHandler(mHandler);
		return view;
	}
}
