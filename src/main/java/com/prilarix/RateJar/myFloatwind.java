/*
 * Adds a small pulsing button, drawn from an asset, as an overlay window through the caller's
 * WindowManager; the user can drag it, and tapping it removes the overlay and opens
 * mysildeListview. The caller passes the WindowManager and a LinearLayout; createFloatView puts
 * the button into that layout and adds the layout as its own window. mWindowManager and
 * mFloatLayout are static, so they hold the most recently created overlay, which the click handler
 * removes. returnFlag changes from "N" to "Y" on that tap and is not reset here. A TYPE_PHONE
 * window needs the permission to draw over other apps.
 */
package com.prilarix.RateJar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 浮动窗口
 */
public class myFloatwind {
	static 	WindowManager mWindowManager ;
	static	LinearLayout mFloatLayout ;
	WindowManager.LayoutParams wmParams;
	ImageButton mFloatView;	
	/**
	 * Public and static so other code can see that the overlay was tapped.
	 */
	public static String returnFlag = "N";
	public void createFloatView(final Activity act, WindowManager mwManager,LinearLayout mLayout) {
		mFloatLayout =mLayout;
	    mWindowManager =mwManager;	    
		wmParams = new WindowManager.LayoutParams();
		// 设置window type
		wmParams.type = LayoutParams.TYPE_PHONE;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗显示的停靠位置为左侧置顶
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		int height = metric.heightPixels;  // 屏幕高度（像素）
		int mink =  Math.min(width, height);
		// Starts at the left edge halfway down: a 1920-pixel-high screen gives y = 960.
		wmParams.x =0;
		wmParams.y = metric.heightPixels/2;

		// 设置悬浮窗口长宽数据
		wmParams.width =  LayoutParams.WRAP_CONTENT;
		wmParams.height =  LayoutParams.WRAP_CONTENT;
		
		
		Drawable bit  = getImageFromAssetsFile(act,"mySidebarbt.png");
		mFloatView = new ImageButton(act);		
		mFloatView.setBackgroundDrawable(bit);
		mFloatView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The button is square, a twelfth of the shorter screen side.
		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(
				mink/12,  mink/12);
		mFloatView.setLayoutParams(lParams1);
		// Pulses from 80% to full size about its centre for one second, repeated twice more, so
		// three runs.
		Animation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(2);
        mFloatView.setAnimation(animation);
        animation.startNow();
		mFloatLayout.addView(mFloatView);
		mWindowManager.addView(mFloatLayout, wmParams);
		// Measuring now gives the button a measured size that the touch handler uses to centre it.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mFloatView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Keeps the button centred under the finger; returning false lets the event go on
				// to click handling.
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2-25;//-25是调整的位置
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				return false;
			}
		});
		mFloatView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 移除悬浮窗并打开列表界面
				if (mFloatLayout != null) 
				{
					returnFlag = "Y";			
					// The overlay is removed before the list activity starts.
					mWindowManager.removeView(mFloatLayout);
					Intent intent = new Intent();
					intent.setClass(act,mysildeListview.class);
					act.startActivity(intent);	
				}
			}
		});
	}	
	/**
	 * 从assets读取图片
	 * @param fileName
	 * @return
	 */
	private Drawable getImageFromAssetsFile(Context act, String fileName) {
		// Same asset loading as in RateDialogAct; a missing file gives a drawable with a null
		// bitmap.
		Bitmap image = null;
		AssetManager am = act.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmapToDrawble(image, act);
	}
	/**
	 * bitmap to drawble
	 * @param bitmap
	 * @param mcontext
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Drawable bitmapToDrawble(Bitmap bitmap, Context mcontext) {
		Drawable drawable = new BitmapDrawable(mcontext.getResources(), bitmap);
		return drawable;
	}
}
