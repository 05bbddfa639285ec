/*
 * Downloads a remote "version-count" text and, when it differs from the version and count saved in
 * "CountSave" or from the number of stored rows, saves the new values and starts one background
 * task per item number from 1 to count. Each of those tasks downloads one item's icon and its name
 * text into DBService at the slot equal to the item number. GetCSDNLogoTask does both jobs on
 * AsyncTask, choosing between them by IsDownFile. The static act field holds the last Activity
 * passed in and supplies the application context for every later preference and database call, so
 * DownloadPng or getDownloadedApps must run before any task body does. getDownloadedApps returns
 * the stored rows minus the host app for display.
 */
package com.prilarix.RateJar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class DownPhoto {
	/**
	 * Shared by every instance and task, and overwritten by each call to DownloadPng or
	 * getDownloadedApps.
	 */
	static Activity act;
	SQLiteDatabase db;

	/**
	 * 下载图片   分析下载文件并存储到数据库
	 * @param act1
	 */
	public void DownloadPng(Activity act1) {
		act = act1;
		DownPhoto.GetCSDNLogoTask gt1 = new DownPhoto.GetCSDNLogoTask();
		gt1.urls = "http://apps.example/android/moreapps/CPicon/VersionAndCount.txt";
		// IsDownFile false makes the task read only the index text; item tasks are created later
		// from its contents.
		gt1.IsDownFile = false;
		// Runs with no arguments; doInBackground reads only the fields set above.
		gt1.execute();
	}
	/**
	 * 从数据库读出加载的图片
	 * @param activity
	 * @return
	 */
	public static List<Map<String, Object>> getDownloadedApps(Activity activity) {
		// Any exception, such as a non-numeric stored version or a database error, gives null,
		// which callers treat the same as having no rows.
		act = activity;
		SharedPreferences sp1 = act.getApplicationContext().getSharedPreferences("CountSave",Context.MODE_PRIVATE);
		String strVersionCount = sp1.getString("VERSIONCount", "8");
		List<Map<String, Object>> mData = null;
		try {
			DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(strVersionCount));
			mData = db.getRes(act.getApplicationContext(),false);
		} catch (Exception e1) {
		}
		return mData;
	}
	/**
	 * 新线程开启下载处理
	 */
	class GetCSDNLogoTask extends AsyncTask<String, Integer, String> {
		/**
		 * With IsDownFile true, urls is the icon address, strFileNameurls the name text address
		 * and btnidx the slot; otherwise only urls, the index address, is used.
		 */
		public String urls;
		public String strFileNameurls;
		public int btnidx;
		public Boolean IsDownFile = false;

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			// Icon before text on the same worker thread, so within one slot the photo write
			// always comes first and the text write then updates that row.
			if (IsDownFile) {
				fileDownPng(btnidx, urls);
				fileDownTxt(btnidx, strFileNameurls);
			} else {
				filegetVersionAndCount(urls);
			}

			// The result is unused because onPostExecute does nothing.
			return "";
		}
		
		@Override
		protected void onPreExecute() {

		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
		}

	}
	/**
	 * 下载图片的处理
	 * @param btnidx
	 * @param urls
	 */
	private void fileDownPng(int btnidx, String urls) {
		// A failed icon download is printed and skipped, leaving the slot without a photo;
		// RateDialogAct then shows no picture for it.
		try {
			URL url = new URL(urls);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();			
			SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave",Context.MODE_PRIVATE);
			String strVersionCount = sp.getString("VERSIONCount", "8");
			DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(strVersionCount));
			// savePhoto opens its own helper and catches its own errors.
			db.savePhoto(is, act.getApplicationContext(), btnidx);
			db.close();
			is.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下载包名和程序名字的数据处理
	 * @param btnidx
	 * @param urls
	 * @return
	 */
	private String fileDownTxt(int btnidx, String urls) {
		// Lines are joined with nothing between them, so a line break in the text vanishes before
		// splitting.
		try {
			URL url = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both the connect and the read time out after 60 seconds.
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			InputStream input = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input,
					"GBK"));
			String inline;
			StringBuffer sb = new StringBuffer();
			while ((inline = in.readLine()) != null) {
				sb.append(inline);
			}
			in.close();
			conn.disconnect();

			// "中文名-English name-package": a text with fewer fields (an error page, say) saves nothing
			String[] s = sb.toString().split("-");
			if (s.length > 2) {
				SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave",Context.MODE_PRIVATE);
				String strVersionCount = sp.getString("VERSIONCount", "8");
				DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(strVersionCount));
				db.saveAppnameTxt(s[0], s[1], s[2],act.getApplicationContext(),btnidx);
				db.close();
			}
			// doInBackground discards this returned text.
			return sb.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 数据分析处理逻辑
	 * @param urls
	 */
	private void filegetVersionAndCount(String urls) {
		// Same download and join as fileDownTxt; the text "9-5" yields version "9" and count 5.
		try {
			URL url = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			InputStream input = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input,
					"GBK"));
			String inline;
			StringBuffer sb = new StringBuffer();
			while ((inline = in.readLine()) != null) {
				sb.append(inline);
			}
			in.close();
			conn.disconnect();

			// "version-count": a text with fewer fields changes nothing
			String[] s = sb.toString().split("-");
			if (s.length > 1) {
				SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave",Context.MODE_PRIVATE);
				String strVersionCount = sp.getString("VERSIONCount", "8");
				String strimgCount = sp.getString("imgCount", "0");
				List<Map<String, Object>> mData = null;
				List<Map<String, Object>> mData1 = null;
				try {
					// mData leaves out the host app and rows with no package, mData1 holds every
					// row; an error leaves either one null.
					DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(strVersionCount));
					mData = db.getRes(act.getApplicationContext(),false);
					mData1 = db.getRes(act.getApplicationContext(),true);
				} catch (Exception e1) {
				}
				// The stored values are compared with the full row count when it can be read, else
				// with the filtered count; when neither can be read, the items are always fetched
				// again. Stored "9" and "5" with text "9-5" and 5 rows fetch nothing, but 4 rows
				// fetch all 5 items again.
				if (mData != null) {
					if (mData1 != null) {
						if (strVersionCount.equals(s[0])&&strimgCount.equals(String.valueOf(mData1.size()))) {
						} else {
							// commit writes synchronously before any task starts. Helpers then
							// open at the new version, so a larger one drops the table and the
							// tasks refill it from empty.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imgCount", s[1]);
							editor.putString("VERSIONCount", s[0]);
							editor.commit();
							// s[1] must be a decimal integer; a count of 0 or less starts no task.
							for (int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++) {
								DownPhoto.GetCSDNLogoTask gt = new DownPhoto.GetCSDNLogoTask();
								gt.urls = "http://apps.example/android/moreapps/CPicon/item"+ String.valueOf(i) + "/icon.png";
								gt.IsDownFile = true;
								gt.btnidx = i;
								gt.strFileNameurls = "http://apps.example/android/moreapps/CPicon/item"
										+ String.valueOf(i)+ "/mypackageName.txt";
								gt.execute();
							}
						}
					}
					else
					{
						if (strVersionCount.equals(s[0])&&strimgCount.equals(String.valueOf(mData.size()))) {
						} else {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imgCount", s[1]);
							editor.putString("VERSIONCount", s[0]);
							editor.commit();
							for (int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++) {
								DownPhoto.GetCSDNLogoTask gt = new DownPhoto.GetCSDNLogoTask();
								gt.urls = "http://apps.example/android/moreapps/CPicon/item"+ String.valueOf(i) + "/icon.png";
								gt.IsDownFile = true;
								gt.btnidx = i;
								gt.strFileNameurls = "http://apps.example/android/moreapps/CPicon/item"
										+ String.valueOf(i)+ "/mypackageName.txt";
								gt.execute();
							}
						}
					}
				} else {
					if (mData1 != null) {
						if (strVersionCount.equals(s[0])&&strimgCount.equals(String.valueOf(mData1.size()))) {
						} else {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imgCount", s[1]);
							editor.putString("VERSIONCount", s[0]);
							editor.commit();
							for (int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++) {
								DownPhoto.GetCSDNLogoTask gt = new DownPhoto.GetCSDNLogoTask();
								gt.urls = "http://apps.example/android/moreapps/CPicon/item"+ String.valueOf(i) + "/icon.png";
								gt.IsDownFile = true;
								gt.btnidx = i;
								gt.strFileNameurls = "http://apps.example/android/moreapps/CPicon/item"
										+ String.valueOf(i)+ "/mypackageName.txt";
								gt.execute();
							}
						}
					} 			
					else
					{
						// With no readable rows, the new values are always saved and every item is
						// downloaded.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("imgCount", s[1]);
						editor.putString("VERSIONCount", s[0]);
						editor.commit();
						for (int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++) {
							DownPhoto.GetCSDNLogoTask gt = new DownPhoto.GetCSDNLogoTask();
							gt.urls = "http://apps.example/android/moreapps/CPicon/item"+ String.valueOf(i) + "/icon.png";
							gt.IsDownFile = true;
							gt.btnidx = i;
							gt.strFileNameurls = "http://apps.example/android/moreapps/CPicon/item"
									+ String.valueOf(i)+ "/mypackageName.txt";
							gt.execute();
						}
					}

				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
