/*
 * Shows a list dialog for browsing the file system, starting at the external storage root. Each
 * navigation goes through invokePathChanged, which lists the folder, filters and orders the
 * entries through onlyDirectoryFiles and swaps in a fresh FolderBrowserAdapter, with mCurrentPath
 * recording where the list is. Tapping a folder descends into it, tapping the leading null row
 * climbs to the parent, and tapping a file reports its path to OnFolderSelectedListener. A long
 * press reports any real entry and closes the dialog.
 */
package com.solvonia.hdvwebview.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvonia.hdvwebview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class FolderBrowserDialog extends Dialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    Context mContext;
    /**
     * Computed once when the class loads, this is both the starting folder and the only place
     * where the up row is left out.
     */
    private final static String INIT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ListView mList;
    private String mCurrentPath;
    OnFolderSelectedListener mOnFolderSelectedListener;

    public interface OnFolderSelectedListener {
        void onFolderSelected(String path);
    }

    void invokeOnFolderSelectedListener(String path) {
        if (mOnFolderSelectedListener != null) {
            mOnFolderSelectedListener.onFolderSelected(path);
        }
    }

    /**
     * The listener is set after construction, so the first listing is built without one. A freshly
     * built dialog is not yet showing, so this call displays it.
     */
    public static FolderBrowserDialog show(Context context, OnFolderSelectedListener ls) {
        FolderBrowserDialog dlg = new FolderBrowserDialog(context);
        dlg.mOnFolderSelectedListener = ls;
        if (!dlg.isShowing()) {
            dlg.show();
        }
        return dlg;
    }

    public FolderBrowserDialog(Context context) {
        super(context);
        mContext = context;
        // Field initializers such as comp run after super() and before this call, so the
        // comparator exists when the first listing is built.
        this.initialization();
    }

    FolderBrowserDialog(Context context, int theme) {
        super(context, theme);
        this.initialization();

    }

    FolderBrowserDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.initialization();
    }

    final char option = 'n';
    Comparator<Object> comp = new ReverseNameComparator();

    private final void initialization() {
        // Android requires window features to be requested before setContentView, hence this
        // order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mList = new ListView(getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mList.setLayoutParams(params);
        mList.setOnItemClickListener(this);
        mList.setOnItemLongClickListener(this);
        setContentView(mList);
        invokePathChanged(INIT_PATH);

    }

    void invokePathChanged(String currentPath) {
        // mCurrentPath must be set before onlyDirectoryFiles runs, because that method compares it
        // with INIT_PATH to decide whether to add the up row.
        mCurrentPath = currentPath;
        File f = new File(currentPath);
        FolderBrowserAdapter adp = new FolderBrowserAdapter(getContext(), onlyDirectoryFiles(f.listFiles()));
        mList.setAdapter(adp);
    }

    File[] onlyDirectoryFiles(File[] pathes) {
        // listFiles() returns null for unreadable directories
        if (pathes == null)
            pathes = new File[0];
        ArrayList<File> array = new ArrayList<File>();

        // comp sorts by lowercase name in descending order. Example: folders a and b with files
        // x.pdf and y.pdf sort to y.pdf, x.pdf, b, a. The loop appends files in that order and
        // inserts each folder at the front, giving a, b, y.pdf, x.pdf, so folders come first in
        // ascending order and files follow in descending order.
        Arrays.sort(pathes, comp);

        for (File file : pathes) {
            // Entries whose name begins with a dot are skipped. Files are kept when .pdf or .xps
            // appears anywhere in the lowercase name, so "a.pdf.bak" also passes.
            if (!file.getName().substring(0, 1).equals("."))
                if (file.isDirectory()) {
                    array.add(0, file);
                } else if (file.getName().toLowerCase().indexOf(".pdf") != -1 ||
                        file.getName().toLowerCase().indexOf(".xps") != -1) {
                    array.add(file);
                }
        }

        // A null entry at the top stands for the parent folder; the adapter renders it as
        // "..Upper" and onItemClick treats it as a move up.
        if (!FolderBrowserDialog.INIT_PATH.equals(mCurrentPath))
            array.add(0, null);

        return array.toArray(new File[array.size()]);
    }

    /**
     * Sorts the given list in place and returns the same list object.
     */
    public ArrayList<File> sort(ArrayList<File> ary) {
        Collections.sort(ary, new FileNameComparator());
        return ary;
    }

    class FileNameComparator implements Comparator<File> {
        @Override
        public int compare(File data1, File data2) {
            // When both entries are the same kind, lowercase names decide the order; a file
            // against a directory yields 0, and a directory against a file yields 1.
            if (data1.isFile()) {
                if (data2.isDirectory()) return 0;
                else
                    return data1.getName().toLowerCase().compareTo(data2.getName().toLowerCase());
            } else if (data2.isFile()) {
                return 1;
            }
            return data1.getName().toLowerCase().compareTo(data2.getName().toLowerCase());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        File f = (File) mList.getAdapter().getItem(position);
        // The null row resolves to the parent of mCurrentPath.
        if (f == null) {
            f = new File(mCurrentPath);
            invokePathChanged(f.getParent());
        } else if (f.isDirectory()) {
            invokePathChanged(f.getPath());
        } else {
            invokeOnFolderSelectedListener(f.getPath());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        File f = (File) mList.getAdapter().getItem(position);
        if (f != null) {
            invokeOnFolderSelectedListener(f.getPath());
            this.cancel();
        }
        // Returning true consumes the long press so no click follows; on the up row it returns
        // false and nothing is reported.
        return f != null;
    }

    private static class FolderBrowserAdapter extends BaseAdapter {
        private Context mContext;
        private File[] mFiles;

        FolderBrowserAdapter(Context context, File[] files) {
            mContext = context;
            mFiles = files;
        }

        @Override
        public int getCount() {
            return mFiles.length;
        }

        @Override
        public File getItem(int position) {
            return mFiles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class Wrapper {
            TextView tv;
            ImageView icon, arrow;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Wrapper wp;
            View v = convertView;
            if (convertView == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.folder_list_item, null);
                v.setBackgroundColor(Color.WHITE);
                wp = new Wrapper();
                wp.tv = (TextView) v.findViewById(R.id.textViewPage);
                wp.icon = (ImageView) v.findViewById(R.id.imageView1);
                wp.arrow = (ImageView) v.findViewById(R.id.imageView2);

                v.setTag(wp);
            } else {
                wp = (Wrapper) v.getTag();
            }
            File f = getItem(position);
            // The icon is cleared on every bind because a recycled row may still hold the folder
            // icon from an earlier directory entry.
            wp.icon.setImageDrawable(null);
            if (f == null) {
                wp.tv.setText("..Upper");
                wp.arrow.setVisibility(View.INVISIBLE);
            } else {
                wp.tv.setText(f.getName());
                if (f.isFile()) {
                    // Only directories get the folder icon and a visible arrow; files and the up
                    // row show neither.
                    wp.arrow.setVisibility(View.INVISIBLE);
                } else {
                    wp.icon.setImageResource(R.drawable.icon_upload_folder);
                    wp.arrow.setVisibility(View.VISIBLE);
                }

            }
            return v;
        }
    }

    class ReverseNameComparator implements Comparator<Object> {
        public int compare(Object p1, Object p2) {
            int result = 0;
            long x = 0, y = 0, z = 0, zz = 0;
            // The casts assume both arguments are File, and anything else throws
            // ClassCastException.
            x = ((File) p1).lastModified();
            y = ((File) p2).lastModified();
            z = ((File) p1).length();
            zz = ((File) p2).length();
            String xx = ((File) p1).getName().toLowerCase();
            String yy = ((File) p2).getName().toLowerCase();
            // option is fixed at 'n', so only the descending name branch runs here. The other
            // cases would order by size (l, L) or by last-modified time (t, T), with lowercase
            // letters giving ascending order and uppercase giving descending.
            switch (option) {
                case 'n':
                    result = yy.compareTo(xx);
                    break;
                case 'N':
                    result = yy.compareTo(xx);
                    break;
                case 'l':
                    if ((z - zz) > 0) result = 1;
                    else if ((z - zz) == 0) result = 0;
                    else if ((z - zz) < 0) result = -1;
                    break;
                case 'L':
                    if ((z - zz) > 0) result = -1;
                    else if ((z - zz) == 0) result = 0;
                    else if ((z - zz) < 0) result = 1;
                    break;
                case 't':
                    if ((x - y) > 0) result = 1;
                    else if ((x - y) == 0) result = 0;
                    else if ((x - y) < 0) result = -1;
                    break;
                case 'T':
                    if ((x - y) > 0) result = -1;
                    else if ((x - y) == 0) result = 0;
                    else if ((x - y) < 0) result = 1;
                    break;
            }
            return result;
        }

        public boolean equals(Object o) {
            return false;
        }
    }
}
