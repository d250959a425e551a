/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members this app calls.
 * No ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads and says so to its listener. */
public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			// Fails at once with no fill, where the SDK would request an ad.
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
