package com.solvonia.hdvwebview.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvonia.hdvwebview.R;
import com.solvonia.hdvwebview.data.MyListItem;
import com.solvonia.hdvwebview.image.ImageLoader;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter {
    Context mContext;
    LinkedList<MyListItem> itemlists;
    private LayoutInflater mInflater;
    /**
     * The default of 4 is replaced in the constructor by the "bmp" preference, which itself falls
     * back to 4.
     */
    int bmpsample = 4;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    int imagesize;
    ImageLoader imageLoader;

    public VideoAdapter(Context mContext, LinkedList<MyListItem> lists) {
        this.mContext = mContext;
        this.itemlists = lists;
        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        ed = sp.edit();
        // Thumbnails are half the stored "width" preference, so with the 720 fallback each image
        // is a 360 by 360 square.
        imagesize = sp.getInt("width", 720) / 2;
        imageLoader = new ImageLoader(mContext);
        bmpsample = sp.getInt("bmp", 4);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.list_video_grid, null);
            holder.play = (ImageView) convertView.findViewById(R.id.item_play);
            holder.view = (ImageView) convertView.findViewById(R.id.item_img);
            holder.text = (TextView) convertView.findViewById(R.id.item_name);
            // Size and crop are set only when a cell is inflated, and recycled cells keep them
            // from their first use.
            holder.view.setLayoutParams(new RelativeLayout.LayoutParams(imagesize, imagesize));
            holder.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A new listener is attached on every bind, because a recycled cell would otherwise still
        // open the item it showed before.
        holder.play.setOnClickListener(new PlayClickListener(position));
        holder.text.setText(itemlists.get(position).getName());
        imageLoader.displayImage(holder.view, itemlists.get(position).getPath(), imagesize, bmpsample, 0);

        return convertView;
    }


    public class Holder {
        ImageView view;
        ImageView play;
        TextView text;

    }

    private void openFile(String url) {
        String type = "video/*";
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setDataAndType(Uri.fromFile(new File(url)), type);
        // NEW_TASK lets the intent start from a context that is not an Activity, such as the
        // application context.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            // When no app can view the file, a short toast is shown and nothing else happens.
            Toast.makeText(mContext, "Failed...", Toast.LENGTH_SHORT).show();
        }
    }

    class PlayClickListener implements View.OnClickListener {
        private final int position;

        PlayClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The index is looked up at tap time, so if itemlists has changed since binding, this
            // opens whatever item now sits at that position.
            openFile(itemlists.get(position).getPath());
        }
    }
}
