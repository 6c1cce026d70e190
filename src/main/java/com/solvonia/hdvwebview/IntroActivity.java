/*
 * Intro screen that runs start-up setup while an ad loads. onCreate sets the layout, initializes
 * DownManager, starts initRunnable on a worker thread, optionally requests an ad, and shows a
 * short loading dialog. initRunnable saves the screen width and a bitmap sample size in the
 * default SharedPreferences, then creates the video directory on a further thread. The ad listener
 * hides the spinner whether or not the ad loads, and clickEventMy moves on to MainActivity.
 */
package com.solvonia.hdvwebview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solvonia.hdvwebview.common.Common;
import com.solvonia.hdvwebview.download.DownManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class IntroActivity extends Activity {
    ProgressBar mLoadingProgressBar;
    boolean AD_SHOWED = false;
    boolean START = false;


    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // 기본 설정들
            // 현재 폰의 해상도값을 가져오기 위한 설정
            DisplayMetrics displayMetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int bmpSample;

            // Devices below API 11 get a sample size of 2 and newer ones get 1, so an API 10
            // device stores "bmp" = 2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)// 11 은 HONEYCOMB 버전임
                bmpSample = 2;
            else
                bmpSample = 1;

            // 기본 설정값 저장
            sp = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this);
            ed = sp.edit();

            ed.putBoolean("first", true);
            ed.putInt("bmp", bmpSample);
            ed.putInt("width", displayMetrics.widthPixels);
            // commit writes synchronously, which is acceptable here because initRunnable runs on a
            // worker thread rather than the UI thread.
            ed.commit();

            // 동영상 파일 디렉토리 생성
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Runs on its own thread, and any exception is swallowed, so a failed
                        // mkdirs leaves no directory and gives no error.
                        File videoDir = new File(Common.getVideoDir(IntroActivity.this));

                        if (!videoDir.exists())
                            videoDir.mkdirs();
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    };
    /**
     * Set by initRunnable on the worker thread, not in onCreate itself.
     */
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ProgressDialog mProgress;

    private void showProgress() {

        mProgress = new ProgressDialog(this);

        mProgress.setMessage("Now Loading...");

        mProgress.show();

        Handler handler = new Handler();

        // Closes the dialog after 1500 ms; the check skips dismiss if the dialog is gone or
        // already closed.
        handler.postDelayed(new Runnable() {
            public void run() {

                if (mProgress != null && mProgress.isShowing())
                    mProgress.dismiss();

            }
        }, 1500);
    }

    public void clickEventMy(View v) {
        Intent myIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task instead of
        // stacking a new one, and finish drops the intro from the back stack.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent);
        finish();
    }


    protected void initAds() {
        AdView admobView = new AdView(this);
        admobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        admobView.setAdUnitId(Common.ADMOB_MID_INTRO);
        // 애드몹 배너 광고를 요청합니다.
        AdRequest r = new AdRequest.Builder().build();
        admobView.loadAd(r);
        LinearLayout lLayoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        lLayoutAds.addView(admobView);
        admobView.setAdListener(new AdLoadListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_intro);

        //파일 다운로드를 위한 초기화작업 필수
        DownManager.init(this);

        mLoadingProgressBar = (ProgressBar) findViewById(R.id.prg);

        new Thread(initRunnable).start();
        // Ads are requested only when the development flag is off; otherwise the spinner is never
        // hidden by the listener.
        if (Common.NOW_DEVELOP_OFF_ADS == false)
            initAds();

        showProgress();
    }

    /**
     * Both the loaded and the failed callbacks hide the progress bar, so it never keeps spinning
     * after the ad request ends.
     */
    class AdLoadListener extends AdListener {
        public void onAdLoaded() {
            mLoadingProgressBar.setVisibility(View.GONE);
            super.onAdLoaded();
        }

        public void onAdOpened() {
            super.onAdOpened();
        }

        public void onAdFailedToLoad(int errorcode) {
            mLoadingProgressBar.setVisibility(View.GONE);
            super.onAdFailedToLoad(errorcode);
        }
    }
}
