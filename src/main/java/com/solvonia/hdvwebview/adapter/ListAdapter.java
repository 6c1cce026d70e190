/*
 * Lists video files, one row per MyListItem, showing a thumbnail and a name with a play button. On
 * each bind, the row's thumbnail is built from the file at the item's path. Tapping play hands
 * that path to an external viewer through openFile.
 */
package com.solvonia.hdvwebview.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvonia.hdvwebview.R;
import com.solvonia.hdvwebview.data.MyListItem;
import com.solvonia.hdvwebview.image.ImageLoader;

import java.io.File;
import java.util.LinkedList;

public class ListAdapter extends BaseAdapter{
	
	Context mContext;
	private LayoutInflater mInflater;
	LinkedList<MyListItem> itemlists;
	ImageLoader imageLoader;
	public ListAdapter(Context context,LinkedList<MyListItem> arrItem) {
		super();
		this.mContext = context;
		this.itemlists = arrItem;
		mInflater = LayoutInflater.from(context);
		imageLoader=new ImageLoader(context);
	}
	/**
	 * Asks the system for any activity that can view the file as video. If none can, it shows a
	 * short toast instead of throwing.
	 */
	private void openFile(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/*";
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		// The new-task flag lets startActivity run from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "Failed...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		return itemlists.size();
	}

	@Override
	public MyListItem getItem(int position) {
		return itemlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		
		if (convertView == null) {
			holder = new Holder();
            convertView = mInflater.inflate(R.layout.list_video_list, null);
            holder.play = (ImageView) convertView.findViewById(R.id.item_play);
            holder.view = (ImageView) convertView.findViewById(R.id.item_img);
            holder.text = (TextView) convertView.findViewById(R.id.item_name);
            
            holder.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
            
        }
		else holder = (Holder) convertView.getTag();
		
		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFile(itemlists.get(position).getPath());
			}
		});
		// The thumbnail is decoded from the file on the calling thread each time a row is bound,
		// with no caching. The result can be null, which leaves the image view empty.
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(itemlists.get(position).getPath(),Thumbnails.MINI_KIND);
		holder.view.setImageBitmap(bm);
		
		holder.text.setText(itemlists.get(position).getName());
		
		return convertView;
	}
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public class Holder {
		ImageView play;
		ImageView view;
		TextView text;
	}
}
