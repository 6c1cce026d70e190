// Stand-in for the Google Mobile Ads AdView (an outside ad service, not rebuilt here).
// There is no ad network: it never shows an ad, so it is GONE and takes no room, and each loadAd
// tells its listener afterwards, on the main thread, that no ad could be loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	AdListener mAdListener;

	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null)
					mAdListener.onAdFailedToLoad(3); // no ad to fill the space
			}
		});
	}

	public void destroy() {
	}
}
