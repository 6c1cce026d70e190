/*
 * Shows the videos in the shared list as swipeable pages in a ViewPager, starting at the position
 * passed in the launching intent, and lets the user play, share, rename or delete the video on
 * screen. onCreate sends the user back to MainActivity when the intent has no extras; otherwise
 * init wires the adapter and page listener, and initAds adds a banner. mPosition is the shared
 * cursor: the page listener updates it, and the button handlers and page taps read it to pick the
 * item in videoList. Deletion removes the file on a background thread and then messages handler,
 * which sends an ACTION_MEDIA_MOUNTED broadcast for saveDir, returns the directory and SAVED as
 * the result, and finishes.
 */
package com.solvonia.hdvwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvonia.hdvwebview.common.Common;
import com.solvonia.hdvwebview.data.MyListItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.LinkedList;

public class ViewActivity extends Activity {
	AdView adView;
	/**
	 * Index into videoList of the page on screen; set from the "position" extra in init and kept
	 * current by onPageSelected.
	 */
	int mPosition;
	ViewPager mPager;
	InterstitialAd mInterstitialAd;
	/**
	 * Same list object as Common.videoList, so renames made through setPath and setName also
	 * change the shared items.
	 */
	LinkedList<MyListItem> videoList;
	AlbumPagerAdapter albumPagerAdapter;
	int viewCount;
	TextView tvTitle;
	/**
	 * Directory from Common.getVideoDir, returned to the caller as the "dir" extra.
	 */
	String saveDir;

	/**
	 * Leaves with the same closing animation pair that onBackPressed uses.
	 */
	public void clickEventBack(View view){		
		finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	/**
	 * Only the positive button does work, through DeleteConfirmListener; the negative button has a
	 * null listener and just closes the dialog.
	 */
	public void clickEventDelete(View v){
		AlertDialog.Builder dlg = new AlertDialog.Builder(ViewActivity.this);
		dlg.setMessage(getResources().getString(R.string.ru_del));
		dlg.setPositiveButton(getResources().getString(R.string.yes), new DeleteConfirmListener());
		dlg.setNegativeButton(getResources().getString(R.string.no), null);
		dlg.show();
	}
	/**
	 * Any exception while building the dialog, such as mPosition being outside videoList, is
	 * swallowed and no dialog appears.
	 */
	public void clickEventEdit(View v){
		try{
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window background is made transparent so only the inflated layout is drawn.
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(ViewActivity.this).inflate(R.layout.dialog_edit,null);
		final EditText edt = (EditText)layout.findViewById(R.id.edt_rename);
		edt.setHint(videoList.get(mPosition).getName());
		RelativeLayout layoutCancel = (RelativeLayout)layout.findViewById(R.id.layout_cancel);
		RelativeLayout layoutEdit = (RelativeLayout)layout.findViewById(R.id.layout_edit);
		dlg.setContentView(layout);
		layoutCancel.setOnClickListener(new CancelClickListener(dlg));
		layoutEdit.setOnClickListener(new RenameClickListener(dlg, edt));
		dlg.show();
		}catch (Exception e) {}
	}
	public void clickEventPlay(View view) {
		openFile(videoList.get(mPosition).getPath());
	}
	public void clickEventShare(View view) {
		// Get the MIME type for the mp4 extension
		String mimeType = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mp4");
		// Get the actual file URI
		Uri uri = Uri.fromFile(new File(videoList.get(mPosition).getPath()));
		// Create the intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Set the MIME type
		intent.setType(mimeType);
		// Add the file URI to the intent
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// Start the activity
		startActivity(intent);
	}
	
	/**
	 * One page per item in the outer videoList; the list passed to the constructor is not kept.
	 */
	private class AlbumPagerAdapter extends PagerAdapter {
		private Context mContext;

		public AlbumPagerAdapter(Context context, LinkedList<MyListItem> list) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			// The thumbnail comes from this page's own position, but the title and the tap target
			// use mPosition, the page on screen, because ViewPager also builds neighbouring pages.
			RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view, null);

			final ImageView ivVideo = (ImageView) layout.findViewById(R.id.iv_video);
			final ImageView play = (ImageView) layout.findViewById(R.id.play);
			if (videoList == null) {
				startActivity(new Intent(getBaseContext(), MainActivity.class));
				finish();
			} else {
				tvTitle.setText(videoList.get(mPosition).getName());
				play.setVisibility(View.VISIBLE);
				// createVideoThumbnail returns null when no frame can be read, which leaves the
				// image empty.
				ivVideo.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoList.get(position).getPath(), Thumbnails.MICRO_KIND));
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openFile(videoList.get(mPosition).getPath());
					}
				});
				((ViewPager) pager).addView(layout, 0);
			}
			return layout;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's key object is its own view, so identity comparison matches page to view.
			return view == obj;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Must run after setContentView, because it looks up the title and pager views.
	 */
	void init() {
		mPosition = getIntent().getExtras().getInt("position");
		tvTitle = (TextView) findViewById(R.id.title);
		videoList = Common.videoList;
		try{
		// Falls back to "Video" when the list is null or the position is out of range.
		tvTitle.setText(videoList.get(mPosition).getName());
		}catch(Exception e){
			tvTitle.setText("Video");
		}
		saveDir = Common.getVideoDir(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		/* check File List */
		if (videoList == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			albumPagerAdapter = new AlbumPagerAdapter(this, videoList);
			mPager.setAdapter(albumPagerAdapter);
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Keeps the cursor in sync so play, share, rename and delete act on the
					// visible page.
					mPosition = position;
					tvTitle.setText(videoList.get(position).getName());
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Opens at the requested item; for example, position 3 shows the fourth video.
			mPager.setCurrentItem(mPosition);
		}
	}
	public void openFile(String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File f = new File(path);
		intent.setDataAndType(Uri.fromFile(f), "video/*");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(), "Failed...", Toast.LENGTH_SHORT).show();
		}
	}
	class DeleteConfirmListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			new Thread(new DeleteFileRunnable()).start();
		}
	/**
	 * Deletes the file at mPosition, then signals handler with what 0 whether or not the delete
	 * succeeded, so the result and finish run on the main thread.
	 */
	class DeleteFileRunnable implements Runnable{
		@Override
		public void run() {
			File file = new File(videoList.get(mPosition).getPath());
			file.delete();
			handler.sendEmptyMessage(0);			
		}
	}
	}
	/**
	 * Renames within the same folder to exactly the typed text, with no extension added; for
	 * example, "/v/a.mp4" with input "b" becomes "/v/b". Empty input does nothing, and a failed
	 * rename shows a toast and leaves the dialog open.
	 */
	class RenameClickListener implements View.OnClickListener{
		private final Dialog dlg;
		private final EditText edt;
		RenameClickListener(Dialog dlg, EditText edt) {
			this.dlg = dlg;
			this.edt = edt;
		}
		@Override
		public void onClick(View v) {
			if(!edt.getText().toString().equals("") && Environment.getExternalStorageDirectory().exists()){
				File fpre = new File(videoList.get(mPosition).getPath());
				File dest = new File(fpre.getParent(), edt.getText().toString());
				if(fpre.exists() && fpre.renameTo(dest)){
					// Updating the shared item keeps later play, share and delete actions on the
					// new path.
					videoList.get(mPosition).setPath(dest.getPath());
					videoList.get(mPosition).setName(dest.getName());
					tvTitle.setText(dest.getName());
					dlg.dismiss();
				}else{
					Toast.makeText(getBaseContext(), "Failed...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	class CancelClickListener implements View.OnClickListener{
		private final Dialog dlg;
		CancelClickListener(Dialog dlg) {
			this.dlg = dlg;
		}
		@Override
		public void onClick(View v) {
			dlg.dismiss();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.activity_view);
		// init reads the position from the extras, so without them the user is sent back to
		// MainActivity.
		if (getIntent().getExtras() == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			init();
			initAds();
		}
	}
	@Override
	protected void onDestroy() {
		if(adView != null) adView.destroy();
		super.onDestroy();
	}
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result with the directory and SAVED flag before finishing, so the caller gets
		// them when back is pressed; the key is then also passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.putExtra("dir", saveDir);
			i.putExtra("saved", SAVED);
			setResult(RESULT_OK, i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Needs a LinearLayout with id layout_ads in activity_view to hold the banner.
	 */
	protected void initAds(){
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Common.ADMOB_BANNER_VIEW);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
		layout.addView(adView);
	}
	/**
	 * Sent to the caller as the "saved" extra.
	 */
	boolean SAVED = false;
	/**
	 * Created with the activity, so it runs on the main thread when DeleteFileRunnable signals it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		if(msg.what == 0){
			try{
				// Any failure of the broadcast is ignored so that the result is still set and the
				// screen still closes.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + saveDir)));	
				}catch(Exception e){}
			Intent it = new Intent();
			it.putExtra("dir", saveDir);
			it.putExtra("saved", SAVED);
			setResult(RESULT_OK, it);
			finish();
			}
		}
	};
	String saveExtension = ".png";
}
