/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members this app calls.
 * No ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static final class Builder {

		/**
		 * Ignores the id, unlike the SDK, which records it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
