// Stand-in for the Google Mobile Ads AdRequest (an outside ad service, not rebuilt here).
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
