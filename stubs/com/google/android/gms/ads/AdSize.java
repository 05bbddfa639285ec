/* Stand-in for the ad SDK's AdSize (the ad service is not rebuilt here): only the size the code names. */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
