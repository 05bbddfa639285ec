/*
 * Keeps package names in one SQLite table in HasClick.db. saveAppnameTxt adds a row for a name,
 * and hasExist asks whether any row holds that name; each call opens the database through the
 * helper when it needs it.
 */
package com.prilarix.RateJar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers the packages clicked in the more-apps grid, so that their "new" badge stays hidden.
 */
public class SaveHasClickDBService extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "HasClick.db";

	public SaveHasClickDBService(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// PackageName is not unique, so saving a name twice adds a second row, and hasExist still
		// returns true.
		db.execSQL("CREATE TABLE [HasClicktable]([id] INTEGER PRIMARY KEY AUTOINCREMENT,[PackageName] TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 该包名是否已点击过
	 */
	public boolean hasExist(String packageName, Context context) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id FROM HasClicktable WHERE PackageName=?", new String[] { packageName });
		// moveToFirst is false on an empty result, so one or more matching rows give true.
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}

	/**
	 * 保存已点击的包名
	 */
	public void saveAppnameTxt(String packageName, Context context) {
		getWritableDatabase().execSQL("INSERT INTO HasClicktable(PackageName) values(?)",
				new Object[] { packageName });
	}
}
