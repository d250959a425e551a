/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members this app calls.
 * No ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
