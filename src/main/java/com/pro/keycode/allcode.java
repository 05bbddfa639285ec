/*
 * Static getters return constant AdMob ad unit ID strings, one for banner ads and one for
 * interstitial ads.
 */
package com.pro.keycode;

public class allcode {

    public static String getadmobkey()
    {
        String id="YOUR_ADMOB_BANNER_AD_UNIT_ID";
        return id;
    }  public static String getadmobinterstitialkey()
    {
        String id="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
        return id;
    }
}
