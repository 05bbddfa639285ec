/* Stand-in for the ad SDK's AdListener (the ad service is not rebuilt here): callbacks that do nothing. */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
