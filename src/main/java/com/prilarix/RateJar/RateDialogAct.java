/*
 * Full-screen activity that shows one downloaded promotion image, chosen by the current second,
 * with a close button taken from the assets in its top-right corner. Tapping the image opens the
 * store page for that row's package and then closes, and tapping the button just closes. With no
 * stored rows it finishes at once, without building a view. All views are built in code rather
 * than from a layout.
 */
package com.prilarix.RateJar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class RateDialogAct extends Activity {
	private List<Map<String, Object>> mData;
	private Activity act;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The rows exclude the host app and any slot whose name text never arrived, so every shown
		// entry has a package.
		mData = DownPhoto.getDownloadedApps(this);
		showOneApp();
	}

	private void showOneApp() {
		if (mData == null) {
			this.finish();
		} else {
			int position = 0;
			if (mData != null) {
				Calendar c = Calendar.getInstance();
				// Picks a slot by the current second, not at random: with 3 rows at second 47 it
				// shows 47 % 3 = 2.
				int second = c.get(Calendar.SECOND);
				if (mData.size() > 0)
					position = second % mData.size();
			}
			ImageView img1 = new ImageView(this);
			// no photo (its download failed) or bytes that do not decode: no picture
			byte[] photo = (byte[]) mData.get(position).get("img");
			// createFromStream gives null for bytes that cannot be decoded.
			Drawable dr = photo == null ? null : Drawable.createFromStream(new ByteArrayInputStream(photo), "photo");
			if (dr != null)
				dr.setBounds(0, 0, 0, 0);
			img1.setBackgroundDrawable(dr);
			img1.setAdjustViewBounds(true);
			LayoutParams lParams1 = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			img1.setLayoutParams(lParams1);
			// Final copy so the click listener can read the chosen position.
			final int positionClick = position;
			img1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Uri uri = Uri.parse("market://details?id="
							+ mData.get(positionClick).get(
									"PackageName"));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						// no app here opens market links
					}
					// Closes whether or not a store app was found.
					RateDialogAct.this.finish();
				}
			});
			RelativeLayout rLayout = new RelativeLayout(this);
			rLayout.addView(img1);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			// The close button is at least a twelfth of the shorter screen side: 1080 by 1920
			// gives 90 px.
			int minValue = Math.min(widthPixels, heightPixels);
			ImageView img2 = new ImageView(this);
			img2.setBackgroundDrawable(getImageFromAssetsFile("bt_gvclear.png"));
			img2.setAdjustViewBounds(true);
			img2.setMinimumWidth(minValue / 12);
			img2.setMinimumHeight(minValue / 12);
			RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			img2.setLayoutParams(lParams2);
			img2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					RateDialogAct.this.finish();
				}
			});
			rLayout.addView(img2);
			this.setContentView(rLayout);
		}
	}

	/**
	 * A missing asset leaves image null, and the returned drawable then wraps a null bitmap.
	 */
	private Drawable getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmapToDrawble(image, this);
	}

	@SuppressLint("NewApi")
	public static Drawable bitmapToDrawble(Bitmap bitmap, Context mcontext) {
		Drawable drawable = new BitmapDrawable(mcontext.getResources(), bitmap);
		return drawable;
	}
}
