/*
 * Holds the ad banner size, AdSize.SMART_BANNER, as one shared constant.
 */
package com.allemex.animewallfullhd;

import com.google.android.gms.ads.AdSize;

public class AdUnitIds {

	public static final AdSize BANNER_AD_SIZE = AdSize.SMART_BANNER;
}
