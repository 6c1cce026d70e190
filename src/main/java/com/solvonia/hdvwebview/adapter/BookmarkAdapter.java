/*
 * Backs a list of bookmarks with one row per BoomarkItem, showing its name, URL and an on/off mark
 * icon. Each row's mark area flips the item's mark between "on" and "off" and its delete area
 * removes the item; both write to the database through DBManagerHandler first and then change the
 * in-memory list. After either change, the row posts an empty message to notiHandler, which
 * refreshes the list view.
 */
package com.solvonia.hdvwebview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvonia.hdvwebview.R;
import com.solvonia.hdvwebview.common.Common;
import com.solvonia.hdvwebview.data.BoomarkItem;
import com.solvonia.hdvwebview.data.DBManagerHandler;

import java.util.LinkedList;

public class BookmarkAdapter extends BaseAdapter{
	
	Context mContext;
	private LayoutInflater mInflater;
	LinkedList<BoomarkItem> list;
	DBManagerHandler dbHandler;
	/**
	 * Created with the no-argument Handler constructor, so handleMessage runs on the looper of the
	 * thread that built the adapter, where notifyDataSetChanged is called.
	 */
	Handler notiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	/**
	 * Keeps the caller's list reference itself, so mark flips and removals made by the row
	 * handlers show up in the caller's list too.
	 */
	public BookmarkAdapter(Context context, LinkedList<BoomarkItem> list) {
		super();
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		dbHandler = new DBManagerHandler(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BoomarkItem getItem(int position) {
		return list.get(position);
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
            convertView = mInflater.inflate(R.layout.list_bookmark, null);
            
            holder.imgMark = ((ImageView) convertView.findViewById(R.id.iv_mark));
            holder.imgDelete = ((ImageView) convertView.findViewById(R.id.iv_del));
            holder.layout_Mark = ((RelativeLayout)convertView.findViewById(R.id.layout_mark));
            holder.layout_Delete = ((RelativeLayout)convertView.findViewById(R.id.layout_del));
            
            holder.name = ((TextView) convertView.findViewById(R.id.txt_name));
            holder.url = ((TextView) convertView.findViewById(R.id.txt_url));
            
            convertView.setTag(holder);
        }
		else holder = (Holder) convertView.getTag();
		// Bound on every call so recycled rows act on their current position
		holder.layout_Mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact string "off" counts as unmarked; any other value, including "on",
				// takes the else branch and is written as "off".
				if(list.get(position).getMark().equals("off")){
					dbHandler.update(
							list.get(position).getId(), 
							list.get(position).getName(), 
							list.get(position).getURL(),
							"on", 
							list.get(position).getIcon());
				}
				else{
					dbHandler.update(
							list.get(position).getId(), 
							list.get(position).getName(), 
							list.get(position).getURL(),
							"off", 
							list.get(position).getIcon());
				}
				// The flip must come after the database write, because the check above reads the
				// old value. For example, mark "off" stores "on" in the database and then becomes
				// "on" here.
				list.get(position).setMark(list.get(position).getMark().equals("off") ? "on" : "off");
				notiHandler.sendEmptyMessage(0);
			}
		});
		holder.layout_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.log(list.get(position).getId() +"  " +list.get(position).getName());
				dbHandler.delete(list.get(position).getId());
				// Removing shifts later items down one index, and the refresh rebinds the visible
				// rows so their listeners capture the new positions.
				list.remove(position);
				notiHandler.sendEmptyMessage(0);
			}
		});
		// Only "on" shows the filled icon; every other mark value shows the off icon.
		if(list.get(position).getMark().equals("on")) holder.imgMark.setImageResource(R.drawable.icon_bookmark_on);
		else holder.imgMark.setImageResource(R.drawable.icon_bookmark_off);
		holder.name.setText(list.get(position).getName());
		holder.url.setText(list.get(position).getURL());
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public class Holder {
		ImageView imgMark;
		ImageView imgDelete;
		RelativeLayout layout_Mark;
		RelativeLayout layout_Delete;
		TextView name,url;
	}
	
}
