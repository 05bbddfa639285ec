/*
 * Shows a full-screen activity with a three-column grid of app entries, each an icon, a localized
 * caption and a "new" badge, between a close button and a tip line. The rows come from
 * DownPhoto.getDownloadedApps as maps that the adapter reads under the keys "PackageName", "img",
 * "imgdes" and "imgdesEN". When a cell is bound, the adapter asks SaveHasClickDBService whether
 * that package was clicked before and hides the badge if so. A tap records the package there and
 * opens its market details page.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class mysildeListview extends Activity{
	
	/**
	 * Rows for the grid, set once in onCreate before the adapter is attached. The adapter reads
	 * this field on every call, so it must be set before the first layout pass.
	 */
	private List<Map<String, Object>> mData;
	MainListViewAdapter adapter;
	GridView gView;
	/**
	 * The activity itself, kept so the inner adapter can build views and read display metrics.
	 */
	Activity act;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which comes at the end of
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		act = this;
		
		LinearLayout allViewLayout = new LinearLayout(this);
		
		gView = new GridView(this);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float density = outMetrics.density;
		// This is 5 dp in pixels, so at density 2.0 cells are 10 px apart both ways.
		int spacingWidth = (int) (5 * density);
		
		gView.setNumColumns(GridView.AUTO_FIT);
		gView.setVerticalSpacing(spacingWidth);
		gView.setHorizontalSpacing(spacingWidth);
		// This later call replaces AUTO_FIT, so the grid has three columns whose widths stretch to
		// fill the row.
		gView.setNumColumns(3);
		gView.setGravity(Gravity.CENTER);
		gView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		mData = DownPhoto.getDownloadedApps(this);
		
		adapter = new MainListViewAdapter();
		gView.setAdapter(adapter);
			
		DisplayMetrics dm = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int widthPixels= dm.widthPixels;
	    int heightPixels=dm.heightPixels;
	    // Sizes below are fractions of the shorter screen side, so they match in portrait and
	    // landscape; on a 1080x1920 screen mink is 1080 and the close button is at least 90 px
	    // square.
	    int mink = Math.min(widthPixels, heightPixels);
	    
		ImageView img2 = new ImageView(this);
		img2.setBackgroundDrawable(getImageFromAssetsFile("bt_gvclear.png"));
		img2.setAdjustViewBounds(true);
		img2.setMinimumWidth(mink/12);
		img2.setMinimumHeight(mink/12);
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams2.gravity = Gravity.RIGHT;
		img2.setLayoutParams(lParams2);
		img2.setOnClickListener(new OnClickListener() {		
			public void onClick(View arg0) {
			    // The close button only finishes the activity; nothing is saved.
			    mysildeListview.this.finish();
			}
		});
		
		LinearLayout.LayoutParams lParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gView.setLayoutParams(lParams3);
		
		TextView txtitle = new TextView(this);
		txtitle.setText("Tips: All the contents on this page will redirect you to the Google Play Market.");
		LinearLayout.LayoutParams lParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A bottom margin of mink/50 is 21 px when mink is 1080.
		lParams4.setMargins(0, 0, 0, mink/50);
		txtitle.setLayoutParams(lParams4);
		
		allViewLayout.setOrientation(LinearLayout.VERTICAL);
		
		// The order of addView sets the vertical order: close button at the right, then the grid,
		// then the tip text.
		allViewLayout.addView(img2);
		allViewLayout.addView(gView);
		allViewLayout.addView(txtitle);
		
		setContentView(allViewLayout);		
	}
	
	class MainListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list from getDownloadedApps shows an empty grid instead of failing.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// This assumes a non-null list and an in-range position; getCount reports 0 for a null
			// list, so the grid asks for no items then.
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows have no other key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbsListView.LayoutParams lParams;
			final ListviewItemView ListitemView;
			// Each cell is built only when no recycled view is given; the badge, image, caption and
			// click are set below for this position, on a new or a recycled cell alike.
			if (convertView == null) {
				convertView = new LinearLayout(act);
				ListitemView = new ListviewItemView();
				lParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
				convertView.setLayoutParams(lParams);

				((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
									
				DisplayMetrics metric = new DisplayMetrics();
				act.getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width= metric.widthPixels;
				int height=metric.heightPixels;
				int mink = Math.min(width, height);
				
				RelativeLayout ly = new RelativeLayout(act);
				// The box is mink/5 square, the icon is mink/6 and centred, and the badge is
				// mink/10 by mink/20 at the top right; with mink 1080 these are 216, 180 and
				// 108x54 px.
				RelativeLayout.LayoutParams lParamsly = new RelativeLayout.LayoutParams(mink/5, mink/5);
				
				ly.setLayoutParams(lParamsly);
				
				ListitemView.TextV_new = new TextView(act);
				RelativeLayout.LayoutParams lParamstxt = new RelativeLayout.LayoutParams(mink/10, mink/20);
				//设置元素从属于父布局，右上角对齐
				lParamstxt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lParamstxt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
				ListitemView.TextV_new.setLayoutParams(lParamstxt);

				ListitemView.TextV_new.setBackground(getImageFromAssetsFile("grid_new_image.png"));
				
				ImageView img = new ImageView(act);
				ListitemView.imageView = img;
				ListitemView.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(mink/6, mink/6);
				lParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
				ListitemView.imageView.setLayoutParams(lParams2);
								
				ly.addView(ListitemView.imageView);
				// The badge is added after the icon so it is drawn over it.
				ly.addView(ListitemView.TextV_new);
								
				TextView tView = new TextView(act);
				LinearLayout.LayoutParams lParamstview = new LinearLayout.LayoutParams(mink/5, LinearLayout.LayoutParams.WRAP_CONTENT);
				tView.setGravity(Gravity.CENTER);
				tView.setLayoutParams(lParamstview);
				
				ListitemView.TextV = tView;
				
				((ViewGroup) convertView).addView(ly);// 直接添加到GridView的item布局中
				((ViewGroup) convertView).addView(ListitemView.TextV);// 直接添加到GridView的item布局中
				
				// The holder is stored as the tag so a recycled cell reaches its children without
				// searching.
				convertView.setTag(ListitemView);
			} else {
				ListitemView = (ListviewItemView) convertView.getTag();
			}

			// A database service is opened on each bind to check whether this row's package was
			// recorded by an earlier tap.
			SaveHasClickDBService db = new SaveHasClickDBService(act.getApplicationContext()); 
			if(db.hasExist((String)mData.get(position).get("PackageName"),act.getApplicationContext())) // 如果有记录
			{
				ListitemView.TextV_new.setVisibility(View.GONE); // 那么就不显示近期更新logo
			}
			else
			{
				ListitemView.TextV_new.setVisibility(View.VISIBLE);
			}
			
			// The "img" entry is expected to be a byte[]. When it is absent, or does not decode, the
			// icon has no background.
			Drawable dr = null;
			if(mData.get(position).get("img") != null){
				//需要用到图片就从流（流是从内存中得到的）
				ByteArrayInputStream bais=new ByteArrayInputStream((byte[]) mData.get(position).get("img"));
				//再把流变成drawable格式
			    dr=Drawable.createFromStream(bais, "photo");//解码生成
			}
			if(dr != null){
			    dr.setBounds(0, 0, 0, 0);
			}
			// A null drawable clears any icon left over from the row the recycled cell showed
			// before.
			ListitemView.imageView.setBackgroundDrawable(dr);
			
			// The language is read on each bind, so captions follow the current default locale;
			// only "zh" gets imgdes, and any other language gets imgdesEN.
			String language = Locale.getDefault().getLanguage(); 
			
			if("zh".equals(language))
				ListitemView.TextV.setText((String) mData.get(position).get("imgdes"));
			else
				ListitemView.TextV.setText((String) mData.get(position).get("imgdesEN"));
			
			// A new listener is set on each bind, capturing this position and holder, so a
			// recycled cell opens the row it shows now.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The badge is hidden at once, so the cell changes without being rebound.
					ListitemView.TextV_new.setVisibility(View.GONE);
					
					// 保存当前已点击的app
					SaveHasClickDBService db = new SaveHasClickDBService(act.getApplicationContext());	
					db.saveAppnameTxt((String)mData.get(position).get("PackageName"),act.getApplicationContext());	
					db.close();
					
					// If no installed app handles a market URI, startActivity throws
					// ActivityNotFoundException, which is caught, and the tap does nothing more.
					Uri uri = Uri.parse("market://details?id="+mData.get(position).get("PackageName"));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						// no app here opens market links
					}
				}
			});
						
			return convertView;
		}
		
	}
	
	/**
	 * Holds a cell's icon, caption and "new" badge; one is created per new cell in getView and
	 * reused through the view tag.
	 */
	class ListviewItemView {// 自定义控件集合
		public ImageView imageView ;
		public TextView TextV;
		public TextView TextV_new;
	}
	
	
	
	/**
	 * Decodes a bitmap from the app's assets; on IOException, such as a missing file, the trace is
	 * printed and a drawable wrapping a null bitmap is still returned.
	 */
	private Drawable getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
        	InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
 
        return bitmapToDrawble(image,this);
    }
	
	@SuppressLint("NewApi")
	public static Drawable bitmapToDrawble(Bitmap bitmap, Context mcontext){  
	        // Wrapping with the context's resources lets BitmapDrawable take the screen density
	        // into account.
	        Drawable drawable=new BitmapDrawable(mcontext.getResources(),bitmap);  
	     return drawable;
    
	}
	private int dp2px(int dp)
	{
		// Converts dp to pixels with this activity's display metrics; 5 dp at density 3.0 gives
		// 15.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
