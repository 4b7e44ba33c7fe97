/*
 * Stand-in for the ad service's interstitial (no ad service here): no ad is ever served, so
 * loadAd reports onAdFailedToLoad afterwards on the main thread, as the service does after its
 * round trip.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String strAdUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void show() {
	}
}
