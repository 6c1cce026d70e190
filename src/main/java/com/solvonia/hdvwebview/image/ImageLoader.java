package com.solvonia.hdvwebview.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;

// Makes a video's thumbnail off the UI thread and shows it in its ImageView.
@SuppressLint("HandlerLeak")
public class ImageLoader {
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] obj = (Object[]) msg.obj;
			ImageView view = (ImageView) obj[0];
			// a recycled view may show another file by now
			if (obj[1].equals(view.getTag()))
				view.setImageBitmap((Bitmap) obj[2]);
		}
	};

	public ImageLoader(Context context) {
	}

	// size: the cell's side in pixels, sample: how much smaller the thumbnail is made
	public void displayImage(final ImageView view, final String path, final int size, final int sample, int type) {
		view.setTag(path);
		view.setImageBitmap(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MINI_KIND);
				if (bmp != null)
					bmp = ThumbnailUtils.extractThumbnail(bmp, size / sample, size / sample);
				mHandler.sendMessage(mHandler.obtainMessage(0, new Object[] { view, path, bmp }));
			}
		}).start();
	}
}
