/*
 * Static helpers that add ads and a floating service to a host activity. interfaceGlMob loads an
 * interstitial and tries to show it four seconds later, while interfaceGlMobBN lays a smart banner
 * over the activity's content. setFloatView starts DownPhoto's download and binds floatService
 * only when isShowDoudong allows it and the current time is past the time string from settime.
 * gcontext holds the last activity passed to interfaceGlMob or setFloatView, and interstitial
 * holds the ad created most recently.
 */
package com.prilarix.gl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilarix.RateJar.DownPhoto;
import com.prilarix.RateJar.floatService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrarel.settime;
import com.pro.keycode.allcode;

import isTop.isShowDoudong;
import isTop.isTop_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class glmob {
	private static InterstitialAd interstitial;
	
	public static Activity gcontext = null;
	
	public static void interfaceGlMob(Activity context)
	{
		// Keeps the activity in a static field shared with setFloatView; each call replaces it.
		gcontext = context;
		setgoogleInter(context);
	}
	
	public static void setFloatView(Activity context)
	{
		gcontext = context;
		DownPhoto dPhoto = new DownPhoto();
		dPhoto.DownloadPng(gcontext);
		
		isShowDoudong gt = new isShowDoudong();
		if(gt.getisShowDoudong()) //是不是显示悬浮框
		{
			// The time string from settime must match this pattern; if it does not, ParseException
			// is swallowed and the service is not bound.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    try {
		    	settime settime1 = new settime();
				Date date1 = sDateFormat.parse(settime1.getsettime());
				Date date2 = new Date();
				if(date2.after(date1))// 如果2大于1那当前时间大于我们设定的时间
				{
					Intent intent = new Intent(context.getApplicationContext(),floatService.class);
					// BIND_AUTO_CREATE creates the service if needed; the connection's callbacks
					// are empty, so the binding only serves to start the service and keep it alive
					// while bound.
					context.bindService(intent, myLocalServiceConnection, Context.BIND_AUTO_CREATE);
				}
			} catch (ParseException e) {
				
			}	
		}		
	}
	
	/**
	 * This is shared by every bind, and its callbacks ignore the binder.
	 */
	private static  ServiceConnection myLocalServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        }
        public void onServiceDisconnected(ComponentName className) {
        }
	};
	
	public static void interfaceGlMobBN(Activity context)
	{
		isTop_2 gisTop = new isTop_2();
		setadview(context,gisTop.GetisTop());
	}
	
	private static void setgoogleInter(Activity context)
	{
		// Each call replaces the static interstitial, so showAD acts on the newest one.
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(allcode.getadmobinterstitialkey());
		
		AdRequest adRequest = new AdRequest.Builder()
		// Add a test device.
		.addTestDevice("EDEB8077D71E97FF91DF1E66BB261EAD")
		.build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// The listener only logs a load success or failure; neither outcome shows the ad.
		interstitial.setAdListener(new AdListener() {
		public void onAdLoaded() {
		Log.v("1111111111", "onAdLoadedonAdLoaded");
		}

		public void onAdFailedToLoad(int errorCode){
		Log.v("1111111111", "onAdFailedToLoadonAdFailedToLoad");
		}
		});
		
		showAD();		
	}
	
	public static void showAD() {
        // The Handler posts to the calling thread's looper, so this must run on a thread that has
        // one, such as the UI thread. After 4000 ms the ad is shown only if loading has finished
        // by then, and there is no retry.
        new Handler().postDelayed(new Runnable(){
		    public void run() {
		        if(interstitial.isLoaded())
		        {
		        	interstitial.show();
		        }
		    }
		 }, 4000);
    }
	
	private static void setadview(Activity context, boolean isTop1)
	{
		AdView adView = new AdView(context);
		adView.setAdUnitId(allcode.getadmobkey());
		adView.setAdSize(AdSize.SMART_BANNER);
		
		// The banner is wrapped in a LinearLayout so it can take FrameLayout params when added
		// over the content.
		LinearLayout layout = new LinearLayout(context);
		layout.addView(adView);
				
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    FrameLayout.LayoutParams params = 	new FrameLayout.LayoutParams(	FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    
	    // isTop1 picks the top or bottom edge; GetisRight "R" or "L" picks right or left, and any
	    // other value centres the banner. Margins stay zero in every branch.
	    if(isTop1)
	    {
		    isTop_2 getR = new isTop_2();
			    if(getR.GetisRight().equals("R"))
			    {
			    	params.topMargin = 0;
			    	params.gravity = Gravity.TOP | Gravity.RIGHT;
			    }
			    else if((getR.GetisRight().equals("L")))
			    {
			    	params.topMargin = 0;
			    	params.gravity = Gravity.TOP | Gravity.LEFT;
			    }
			    else
			    {
			    	params.topMargin = 0;
				    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			    }			
	    }
	    else
	    {
	    	isTop_2 getR = new isTop_2();
		    if(getR.GetisRight().equals("R"))
		    {
		    	params.bottomMargin = 0;
		    	params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		    }
		    else if((getR.GetisRight().equals("L")))
		    {
		    	params.bottomMargin = 0;
		    	params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		    }
		    else
		    {
		    	params.bottomMargin = 0;
			    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		    }
	    }	
	    
	    // addContentView places the banner over the existing content instead of replacing it.
	    context.addContentView(layout, params);
	}
}
