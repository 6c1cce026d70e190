/*
 * Downloads a queue of video items one after another into the app's video directory. It reports
 * progress through a Handler, a status text view and a system notification. All state is static:
 * callers set it up with init or getInstance, add items with addItem, then call requestDownload,
 * which starts an AsyncTask for the first item. Each task's onPostExecute starts the task for the
 * next item until the count of started items equals the queue length. At that point it posts the
 * final notification and resets the queue and counters, which cancelIndex also does when it stops
 * a running task.
 */
package com.solvonia.hdvwebview.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.solvonia.hdvwebview.MainActivity;
import com.solvonia.hdvwebview.R;
import com.solvonia.hdvwebview.common.Common;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class DownManager {
	/**
	 * Message codes for whole-batch events, sent as Message.what to the handler given to
	 * setHandler.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_FAIL = 2;
	public static final int DOWNLOAD_CANCEL = 3;
	
	/**
	 * Per-item message codes; arg1 carries the item's queue index and arg2 the content length or a
	 * percent.
	 */
	public static final int DOWNLOAD_ITEM_START = 11;
	public static final int DOWNLOAD_ITEM_PROGRESS = 12;
	public static final int DOWNLOAD_ITEM_SUCCESS = 13;
	public static final int DOWNLOAD_ITEM_FAIL = 14;

	private static Context mContext;
	static Handler mHandler;

	/**
	 * True while a task chain runs; requestDownload starts a new chain only when this is false.
	 */
	public static boolean NOW_DOWNLOAD = false;

	static DownloadFileAsync downloadAsync;
	public static DownManager downloadManager;
	public static LinkedList<DownItem> linkedList;
	public static AsyncHttpClient mAsyncHttpClient;
	/**
	 * Stays true for a batch unless any item fails or is rejected, and is reset to true only when
	 * item 0 starts.
	 */
	static boolean isComplete;
	/**
	 * Counts items whose task reached doInBackground; it is compared with the queue size to find
	 * the last item.
	 */
	static int downloadCount = 0;
	/**
	 * Name of the item most recently started, read by onPostExecute for the media scan broadcast.
	 */
	static String downloadFileName = "VID";
	/**
	 * Checked in the copy loop, so a cancelled transfer stops after the current 1024-byte chunk
	 * and its partial file is deleted.
	 */
	static boolean isStop = false;
	
	/**
	 * Index into linkedList of the item being downloaded.
	 */
	static int itemIndex = 0;
	
	/**
	 * Replaces the static queue and client and records itself as the shared instance, so
	 * constructing directly discards any queued items.
	 */
	public DownManager(Context context) {
		linkedList = new LinkedList<DownItem>();
		mAsyncHttpClient = new AsyncHttpClient();
		downloadManager = this;
		mContext = context;
	}

	public static void addItem(DownItem item) {
		linkedList.addLast(item);
	}

	/**
	 * cancel(true) interrupts the background thread, and a cancelled AsyncTask skips
	 * onPostExecute, so no next item starts; state and notification are reset only if cancel
	 * reports success.
	 */
	public static void cancelIndex() {
		isStop = true;
		boolean result = downloadAsync.cancel(true);
		if(result){
			NOW_DOWNLOAD = false;
			startNotification(DOWNLOAD_CANCEL);
			linkedList = new LinkedList<DownItem>();
			downloadCount = 0;
			itemIndex = 0;
			sendStatus(DOWNLOAD_CANCEL, 0, 0);
		}
		
	}

	public static DownManager getInstance(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownManager(context);
		}

		return downloadManager;
	}

	public static void init(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownManager(context);
		}
	}

	/**
	 * The queue must hold at least one item, or get(0) throws; the start notification is posted
	 * even when a chain is already running, and returns false if posting it throws.
	 */
	public static boolean requestDownload() {
		
		boolean returnBool = true;
		
		if(!NOW_DOWNLOAD){
			sendStatus(DOWNLOAD_START, 0, 0);
			DownItem item = linkedList.get(0);
			downloadAsync = new DownloadFileAsync();
			downloadAsync.execute(item.getName(), item.getURL());
			// Set after execute, but onPostExecute runs later on this same main thread, so it
			// still sees this name.
			downloadFileName = item.getName();
		}
		
		try {
			startNotification(DOWNLOAD_START);
		} catch (Exception e) {
			returnBool = false;
		}
		
		return returnBool;
	}

	/**
	 * Does nothing until setHandler has been called; messages are delivered on the handler's
	 * thread, so this may be called from the download thread.
	 */
	public static void sendStatus(int what, int arg1, int arg2) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
		}
	}

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * The fixed id 160604 makes each call replace the previous notification; it also writes
	 * MainActivity.txtStatus, so it must run on the UI thread, and tapping it opens MainActivity
	 * with its parent stack.
	 */
	public static void startNotification(int result) {
		String title = "";
		String content = "";
		int icon = R.drawable.icon_download;

		if (result == DOWNLOAD_START) {
			icon = R.drawable.icon_download;
			title = mContext.getResources().getString(
					R.string.noti_start_download);
			// For example, a queue of three gives "3 videos..".
			content = linkedList.size() + " videos..";
			MainActivity.txtStatus.setText(title);
		} else if (result == DOWNLOAD_SUCCESS) {
			icon = R.drawable.icon_download_complete;
			title = mContext.getResources().getString(
					R.string.noti_download_complete);
			// downloadCount equals the queue size here, since this result is only posted after the
			// last item.
			content = downloadCount + " videos download";
			MainActivity.txtStatus.setText(title);
			
			statusTextOff();
			
		} else if(result == DOWNLOAD_CANCEL){
			icon = R.drawable.icon_fail;
			title = mContext.getResources().getString(
					R.string.noti_download_cancel);
			content = "";
			MainActivity.txtStatus.setText(title);
			statusTextOff();
		}else if(result == DOWNLOAD_FAIL){
			icon = R.drawable.icon_fail;
			title = mContext.getResources().getString(
					R.string.noti_download_fail);
			content = "";
			MainActivity.txtStatus.setText(title);
			statusTextOff();
		}
		
		NotificationCompat.Builder noti = new NotificationCompat.Builder(
				mContext)
				.setLargeIcon(
						BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.icon))
				.setSmallIcon(icon).setContentTitle(title)
				.setContentText(content);
		Intent notifyIntent = new Intent(mContext,
				MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(notifyIntent);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setContentIntent(pendingIntent);

		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(160604, noti.build());
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links; the appended separator stops a
	 * sibling such as /sd/videos2 matching /sd/videos. Example: base /sd/videos/ with name
	 * "../x.mp4" resolves to /sd/x.mp4 and is rejected. Any IOException counts as outside.
	 */
	private static boolean isInVideoDir(String outPath) {
		try {
			String base = new File(Common.getVideoDir(mContext)).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(outPath).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a Handler on the calling thread's Looper and clears the status text 2000 ms later, so
	 * the caller must be on a Looper thread such as the UI thread.
	 */
	public static void statusTextOff(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				MainActivity.txtStatus.setText("");

			}
		}, 2000);
	}
	
	/**
	 * Parameters are the item's name then its URL; the String result is always null.
	 */
	static class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Next percent that triggers a progress message; each new task starts at 0.
		 */
		int compare = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			NOW_DOWNLOAD = true;
			isStop = false;
			// Resets the batch flag only for the first item, so an earlier failure survives later
			// successes.
			if(itemIndex == 0) isComplete = true;
		}

		@Override
		protected String doInBackground(String... aurl) {
			// Incremented even when the path check fails, so rejected items still count toward
			// finishing the batch.
			downloadCount++;
			// The name is appended directly to the directory path and may contain subdirectories,
			// which mkdirs below creates.
			String outPath = Common.getVideoDir(mContext) + aurl[0];
			if (!isInVideoDir(outPath)) {
				isComplete = false;
				return null;
			}
			InputStream input = null;
			OutputStream output = null;
			try {

				File file = new File(outPath);
				file.getParentFile().mkdirs();

				URL url = new URL(aurl[1]);

				URLConnection connection = url.openConnection();
				connection.connect();
				int lengthOfFile = connection.getContentLength();
				sendStatus(DOWNLOAD_ITEM_START, itemIndex, lengthOfFile);
				// download the file
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(outPath);

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress
					onProgressUpdate((int) (total * 100 / lengthOfFile));
					output.write(data, 0, count);
					
					if(isStop){
						break;
					}
				}

				output.flush();
				output.close();
				input.close();
				if(isStop) file.delete();
			} catch (Exception e) {
				try {
					if(output != null) output.close();
					if(input != null) input.close();
				} catch (IOException ioe) {
				}
				File file = new File(outPath);
				if (file.exists()) {
					Thread th = new Thread(new DeleteFileRunnable(file));
					th.start();
				}

				isComplete = false;

			}
			return null;

		}

		/**
		 * Called directly from doInBackground, so it runs on the background thread rather than
		 * through publishProgress. Example: with compare 0, 0% is sent and compare becomes 2; 1%
		 * is skipped; 3% is sent and compare becomes 5.
		 */
		protected void onProgressUpdate(int progress) {
			// report only every 2 percent
			if (progress >= compare) {
				compare = progress + 2;
				sendStatus(DOWNLOAD_ITEM_PROGRESS, itemIndex, progress);
			}
		}

		/**
		 * Deletes its file when run, keeping the deletion off the download thread.
		 */
		class DeleteFileRunnable implements Runnable {

			private final File file;

			DeleteFileRunnable(File file) {
				this.file = file;
			}

			@Override
			public void run() {
				file.delete();
			}

		}

		/**
		 * Deletes its file when run.
		 */
		class DeleteFileTask implements Runnable {

			private final File file;

			DeleteFileTask(File file) {
				this.file = file;
			}

			@Override
			public void run() {
				file.delete();
			}

		}

		/**
		 * Runs on the UI thread after every item, failed or not, so the scan broadcast is sent for
		 * each one.
		 */
		@Override
		protected void onPostExecute(String unused) {
			// let the media scanner pick up the downloaded file
			mContext.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://" + Common.getVideoDir(mContext)
									+ downloadFileName)));

			// With three queued items this holds after the third item's task finishes.
			if (linkedList.size() == downloadCount) {
				if(isComplete){
					try {
						startNotification(DOWNLOAD_SUCCESS);
					} catch (Exception e) {
					}
				}else{
					try {
						startNotification(DOWNLOAD_FAIL);
					} catch (Exception e) {
					}
				}
				

				// Sent whether the batch succeeded or failed; only the notification differs.
				sendStatus(DOWNLOAD_SUCCESS, 0, 0);
				NOW_DOWNLOAD = false;

				linkedList = new LinkedList<DownItem>();
				
				downloadCount = 0;
				itemIndex = 0;
			} else {
				
				// Reports the finished item's index before advancing to the next one.
				sendStatus(DOWNLOAD_ITEM_SUCCESS, itemIndex, 0);
				itemIndex++;
				
				DownItem item = linkedList.get(itemIndex);
				downloadAsync = new DownloadFileAsync();
				downloadAsync.execute(item.getName(), item.getURL());
				downloadFileName = item.getName();
			}

		}
	}

}
