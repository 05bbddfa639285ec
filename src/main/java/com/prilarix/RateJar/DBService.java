/*
 * Keeps downloaded promotion entries in one SQLite table, one row per slot number (idex) holding
 * an image blob, two display names and a package name. savePhoto and saveAppnameTxt each write one
 * half of a slot's row and insert the row if that slot has none yet, so a row can hold only its
 * photo or only its text until both have run. getRes reads every row back as maps keyed "img",
 * "imgdes", "imgdesEN" and "PackageName". Each of these methods opens its own helper at the schema
 * version stored as "VERSIONCount" in the "CountSave" preferences, so storing a larger number
 * there drops and rebuilds the table on the next open.
 */
package com.prilarix.RateJar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBService extends SQLiteOpenHelper {
	/**
	 * Replaced by each public method with a fresh helper at the stored version, so queries never
	 * run on the instance the method was called on.
	 */
	DBService mDBService = null;
	/**
	 * 数据库的名称
	 */
	private static final String DATABASE_NAME = "RateJar.db";
	/**
	 * Opens RateJar.db at the given version with the default cursor factory.
	 */
	public DBService(Context context, int VERSION) {
		this(context, DATABASE_NAME, null, VERSION);
	}

	public DBService(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * 创建一张表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// idex is the slot number that the save methods match on; it is not declared unique, so
		// one row per slot holds only because those methods look up the slot before choosing
		// insert or update.
		String sql = "CREATE TABLE [RateJartable]([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[photo] BINARY," + "[Name] TEXT,"+ "[enName] TEXT," + "[PackageName] TEXT," + "[idex] INTEGER)";
		db.execSQL(sql);
	}
	/**
	 * 升级表
	 * 删除表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any rise in version discards every stored row, so all slots must be downloaded again to
		// refill the table.
		if (newVersion >oldVersion ) {
			db.execSQL("DROP TABLE IF EXISTS[RateJartable]");
			onCreate(db);
		}
	}
	/**
	 * 保存图片到数据库
	 * @param is 图片输入流
	 * @param idex 当前数据应该插入的某行
	 */
	public void savePhoto(InputStream is,Context mContext,int idex){
		// The stored version must parse as an integer, because Integer.valueOf throws here before
		// the try block. The stream is read to its end before the database is touched; any later
		// failure is printed and swallowed, leaving the slot as it was.
		SharedPreferences sp = mContext.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
		String strVersionCount = sp.getString("VERSIONCount", "8");
		mDBService = new DBService(mContext, Integer.valueOf(strVersionCount));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int len;
			// read returns -1 only at end of stream, so a zero-length read just loops again.
			while((len  = is.read(buffer)) > -1){
				baos.write(buffer, 0, len);
			}
			String SELECT_SQL1 = "SELECT * FROM RateJartable where idex="+idex;// 查询数据
			Cursor mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1,
					null);
			String SQL = "";
			// An empty result makes moveToFirst false, so the slot gets a new row holding only
			// photo and idex; its names stay null until saveAppnameTxt runs.
			if (mCursor != null && mCursor.moveToFirst()) {
				SQL = "UPDATE RateJartable SET photo=? where idex=?";
			} else {
				SQL = "INSERT INTO RateJartable(id,photo,idex) values(null,?,?)";
			}
			if (mCursor != null)
				mCursor.close();
			SQLiteDatabase db = mDBService.getWritableDatabase();
			db.execSQL(SQL, new Object[] { baos.toByteArray(),idex });
			baos.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存程序名字和包名到数据库
	 * @param appname 程序名字
	 * @param idex 当前数据应该插入的某行
	 */
	public void saveAppnameTxt(String appname,String Enappname, String strpackagename,Context mContext,int idex){
		// Works like savePhoto but sets the three text columns; a new row made here has a null
		// photo. Nothing here is caught, so a database error reaches the caller.
		String SELECT_SQL1 = "SELECT * FROM RateJartable where idex="+idex;// 查询数据
		SharedPreferences sp = mContext.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
		String strVersionCount = sp.getString("VERSIONCount", "8");
		mDBService = new DBService(mContext, Integer.valueOf(strVersionCount));
		Cursor mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1,
				null);
		String SQL = "";
		if (mCursor != null && mCursor.moveToFirst()) {
			SQL = "UPDATE RateJartable SET Name=?,enName=?,PackageName=? where idex=?";
		} else {
			SQL = "INSERT INTO RateJartable(id,Name,enName,PackageName,idex) values(null,?,?,?,?)";
		}
		if (mCursor != null)
			mCursor.close();
		SQLiteDatabase db = mDBService.getWritableDatabase();
		db.execSQL(SQL, new Object[] { appname,Enappname, strpackagename,idex });
		db.close();
	}	
	
	/**
	 * 查询数据库，取出数据
	 * @param IsIncluSelf 为true时包含自身 
	 * @return 查询出来的数据，没有数据时为null 实例：    map.get("PackageName")
	 */
	public List<Map<String, Object>> getRes(Context mContext,Boolean IsIncluSelf) {
		// With IsIncluSelf true every row is returned; with false, rows with no package and the
		// host app's own package are left out. For rows whose packages are "a.b", null and the
		// host's, true gives 3 maps and false gives 1.
		String SELECT_SQL = "SELECT * FROM RateJartable";// 查询数据
		SharedPreferences sp = mContext.getSharedPreferences("CountSave",
				Context.MODE_PRIVATE);
		String strVersionCount = sp.getString("VERSIONCount", "8");
		mDBService = new DBService(mContext, Integer.valueOf(strVersionCount));
		SQLiteDatabase db = mDBService.getReadableDatabase();
		Cursor mCursor = db.rawQuery(SELECT_SQL, null);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				byte[] img_byte = null;
				if(IsIncluSelf)
				{
					// 取用查询数据
					img_byte = mCursor
							.getBlob(mCursor.getColumnIndex("photo"));// 这个是处理图片
					map = new HashMap<String, Object>();
					map.put("img", img_byte);
					map.put("imgdes", mCursor.getString(mCursor.getColumnIndex("Name")));
					map.put("imgdesEN", mCursor.getString(mCursor.getColumnIndex("enName")));
					map.put("PackageName", mCursor.getString(mCursor.getColumnIndex("PackageName")));
					list.add(map);
				}
				else
				{
					// a row whose name file never came has no package yet and is left out
					String packageName = mCursor.getString(mCursor.getColumnIndex("PackageName"));
					// Compared with the application's package name, so the host app never promotes
					// itself.
					if(packageName != null && !packageName.equals(mContext.getApplicationContext().getPackageName()))
					{
						// 取用查询数据
						img_byte = mCursor
								.getBlob(mCursor.getColumnIndex("photo"));// 这个是处理图片
						map = new HashMap<String, Object>();
						map.put("img", img_byte);
						map.put("imgdes", mCursor.getString(mCursor.getColumnIndex("Name")));
						map.put("imgdesEN", mCursor.getString(mCursor.getColumnIndex("enName")));
						map.put("PackageName", mCursor.getString(mCursor.getColumnIndex("PackageName")));
						list.add(map);
					}
				}
			}
		}
		if (mCursor != null)
			mCursor.close();
		db.close();
		// No matching rows gives null rather than an empty list, and callers test for null.
		if(!(list.size() > 0))
			list = null;
		return list;
	}

}
