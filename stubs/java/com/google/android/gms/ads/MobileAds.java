/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members this app calls.
 * No ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/**
	 * Does nothing, where the SDK initializes.
	 */
	public static void initialize(Context context, String applicationCode) {
	}
}
