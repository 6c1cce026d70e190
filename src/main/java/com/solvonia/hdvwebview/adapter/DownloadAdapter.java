/*
 * Binds the download list held in the static DownManager.linkedList to list rows, showing each
 * item's name, size and a status-dependent progress bar and label. Row views are reused through
 * ViewHolder tags, and refresh redraws the rows after the shared list changes.
 */
package com.solvonia.hdvwebview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvonia.hdvwebview.R;
import com.solvonia.hdvwebview.download.DownItem;
import com.solvonia.hdvwebview.download.DownManager;

import java.util.LinkedList;

public class DownloadAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	Context mContext;
	private DownManager mDownManager;

	/**
	 * Keeps only the context and inflater; the rows always read DownManager.linkedList, not the
	 * list passed in.
	 */
	public DownloadAdapter(Context context, LinkedList<DownItem> downItems) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	public void refresh(){
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return DownManager.linkedList.size();
	}

	@Override
	public Object getItem(int position) {
		return DownManager.linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just its position, so ids change when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		DownItem downItem;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_download, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.size = (TextView) convertView.findViewById(R.id.txt_size);
			holder.percent = (TextView) convertView.findViewById(R.id.txt_percent);
			holder.prg = (ProgressBar)convertView.findViewById(R.id.prg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// If reading the item fails, for example because the index is past the end after the
			// list changed, a placeholder row with status 3 is shown.
			downItem = DownManager.linkedList.get(position);
		} catch (Exception e) {
			downItem = new DownItem();
			downItem.setName("Now downloading..");
			downItem.setStatus(3);
		}
		
		holder.name.setText(downItem.getName());
		
		// Statuses 0 and 3 show READY with an empty bar; 1 shows "n/100", or COMPLETE at 100; 2
		// shows COMPLETE with a full bar. Other statuses leave a reused row's old size, bar and
		// label.
		switch (downItem.getStatus()) {
		case 3:
		case 0:
			holder.prg.setProgress(0);
			holder.size.setText(sizeConverter(String.valueOf(downItem.getSize())));
			holder.percent.setText("READY");
			break;
		case 1:
			holder.prg.setProgress(downItem.getProgress());
			holder.size.setText(sizeConverter(String.valueOf(downItem.getSize())));
			if(downItem.getProgress() != 100) holder.percent.setText(downItem.getProgress()+"/100");
			else holder.percent.setText("COMPLETE");
			break;
		case 2:
			holder.size.setText(sizeConverter(String.valueOf(downItem.getSize())));
			holder.prg.setProgress(100);
			holder.percent.setText("COMPLETE");
			break;
		}
		return convertView;
	}
	/**
	 * Turns a byte count into text: under 1 MiB as whole KB, under 1 GiB as MB to two decimals,
	 * otherwise GB; for example, 1572864 gives "1.50MB" and 2048 gives "2KB". String.format uses
	 * the default locale, so the decimal mark can differ.
	 */
	public String sizeConverter(String val){
		Float valfloat = Float.parseFloat(val);
		String value = "";
		if (valfloat < (1024 * 1024)) {
			value = String.format("%.0fKB", valfloat / 1024);
		} else if (valfloat < 1024 * 1024 * 1024) {
			value = String.format("%.2fMB", valfloat / 1024 / 1024);
		} else {
			value = String.format("%.2fGB", valfloat / 1024 / 1024 / 1024);
		}
		return value;
	}
	
	/**
	 * Caches the row's child views on the row through setTag, so reused rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView iv,ivRight;
		TextView name,size,percent;
		ProgressBar prg;
	}
}
