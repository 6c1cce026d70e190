/*
 * Holds static state shared across the process: ad unit identifier strings, the video and photo
 * item lists, default screen metrics and activity flags. Its helpers guess a media extension from
 * a URL or file name by substring matching. They also write debug logs only while
 * NOW_DEVELOP_OFF_ADS is set, and build the download folder path.
 */
package com.solvonia.hdvwebview.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.solvonia.hdvwebview.data.MyListItem;

import java.util.LinkedList;

public class Common {
    public static int NOTI_ID = 153153;
    public static boolean NOW_DEVELOP_OFF_ADS = false;
    public static boolean NOW_DOWNLOAD = false;
    public static String ADAM_ID = "";

    public static String ADMOB_BANNER_MAIN = "YOUR_ADMOB_BANNER_MAIN_UNIT_ID";
    public static String ADMOB_FULLSIZE;
    public static String ADMOB_MID_INTRO = "YOUR_ADMOB_MID_INTRO_UNIT_ID";
    public static String ADMOB_MID_EXIT = "YOUR_ADMOB_MID_EXIT_UNIT_ID";

    public static String ADMOB_BANNER_MAIN_MEDIATION;
    public static String INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String SITE = "";

    /**
     * Neither list is initialized here, so both stay null until some other code assigns them.
     */
    public static LinkedList<MyListItem> videoList;
    public static LinkedList<MyListItem> photoList;

    public static int width = 720;
    public static int height = 1280;
    public static int sdk = 16;

    public static boolean NOW_LOADING = false;

    /**
     * Each pattern matches if the extension text appears anywhere in input, not just at the end,
     * and the first hit in this fixed order wins; "clip.mp4?ref=a.3gp" yields ".3gp". Returns
     * "novideo" when nothing matches, and a null input throws NullPointerException.
     */
    public static String checkAvailableDownload(String input) {
        String rtn = "novideo";
        if (input.matches(".*\\.3gp.*")) {
            rtn = ".3gp";
        } else if (input.matches(".*\\.mp4.*")) {
            rtn = ".mp4";
        } else if (input.matches(".*\\.flac.*")) {
            rtn = ".flac";
        } else if (input.matches(".*\\.wmv.*")) {
            rtn = ".wmv";
        } else if (input.matches(".*\\.mpg.*")) {
            rtn = ".mpg";
        } else if (input.matches(".*\\.flv.*")) {
            rtn = ".flv";
        } else if (input.matches(".*\\.mkv.*")) {
            rtn = ".mkv";
        } else if (input.matches(".*\\.swf.*")) {
            rtn = ".swf";
        } else if (input.matches(".*\\.mov.*")) {
            rtn = ".mov";
        }
        return rtn;
    }

    /**
     * Uses the same substring test over a longer list that includes audio formats, but falls back
     * to ".mp4". A string with no known extension therefore still gets ".mp4" rather than a
     * sentinel.
     */
    public static String checkVideoExtension(String str) {
        String rtn = ".mp4";
        if (str.matches(".*\\.3gp.*")) {
            rtn = ".3gp";
        } else if (str.matches(".*\\.mp4.*")) {
            rtn = ".mp4";
        } else if (str.matches(".*\\.flac.*")) {
            rtn = ".flac";
        } else if (str.matches(".*\\.ogg.*")) {
            rtn = ".ogg";
        } else if (str.matches(".*\\.wma.*")) {
            rtn = ".wma";
        } else if (str.matches(".*\\.ape.*")) {
            rtn = ".ape";
        } else if (str.matches(".*\\.avi.*")) {
            rtn = ".avi";
        } else if (str.matches(".*\\.mp3.*")) {
            rtn = ".mp3";
        } else if (str.matches(".*\\.wmv.*")) {
            rtn = ".wmv";
        } else if (str.matches(".*\\.wma.*")) {
            rtn = ".wma";
        } else if (str.matches(".*\\.mpg.*")) {
            rtn = ".mpg";
        } else if (str.matches(".*\\.flv.*")) {
            rtn = ".flv";
        } else if (str.matches(".*\\.mkv.*")) {
            rtn = ".mkv";
        } else if (str.matches(".*\\.swf.*")) {
            rtn = ".swf";
        } else if (str.matches(".*\\.mov.*")) {
            rtn = ".mov";
        }
        return rtn;
    }

    /**
     * The three log overloads write only while NOW_DEVELOP_OFF_ADS is true; with its default of
     * false they do nothing.
     */
    public static void log(final String str) {
        if(NOW_DEVELOP_OFF_ADS) {
            Log.d("hdvlog str", str);
        }
    }

    public static void log(final int int_arg) {
        if(NOW_DEVELOP_OFF_ADS){
            // Concatenating with an empty string turns the number into the text that Log.d
            // expects.
            Log.d("hdvlog int", int_arg + "");
        }
    }

    public static void log(final long long_arg) {
        if(NOW_DEVELOP_OFF_ADS){
            Log.d("hdvlog long", long_arg + "");
        }
    }

    public static String FAN_MAIN_BANNER;
    public static String FAN_VIEW_BANNER;

    public static String ADMOB_BANNER_VIEW;
    public static String ADMOB_BANNER_SMART;

    public static String ADMOB_NATIVE_TEST;


    /**
     * The result always ends with a separator so callers can append a file name, and the folder
     * itself is not created here. If reading external storage throws, the path falls back to a
     * folder under the app's internal files directory.
     */
    public static String getVideoDir(Context mContext) {
        String rtn = "";
        try {
            rtn = Environment.getExternalStorageDirectory() + "/HDV Downloader" + "/";
        } catch (Exception re) {
            rtn = mContext.getFilesDir().getPath() + "/" + "HDV Downloader" + "/";
        }
        return rtn;
    }
}
