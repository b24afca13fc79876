/*
 * Keeps one SQLiteOpenHelper and wraps its database in a single TASQLiteDatabase that is handed to
 * every caller. createPool opens the connection at most once while holding the pool's lock, and
 * getSQLiteDatabase calls it first, so callers get an open database even if they never called
 * createPool. The helper's onCreate adds no tables, and onUpgrade drops all user tables.
 */
package com.draleto.framcor.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库连接池：所有使用者共用一个由 SQLiteOpenHelper 打开的连接（SQLiteDatabase 自带线程同步），
 * 因此一个 *Db 写入的数据另一个在同一次运行中即可读到。表由 TASQLiteDatabase.creatTable 按需创建；
 * 版本升级时删除所有表，之后再按需重建。
 */
public class TASQLiteDatabasePool {

	private final SQLiteOpenHelper helper;
	private final boolean isWrite;
	private TASQLiteDatabase database;

	private TASQLiteDatabasePool(Context context, TASQLiteDatabase.TADBParams params, boolean isWrite) {
		this.isWrite = isWrite;
		// The application context is used, so the helper keeps no reference to the Context that
		// was passed in.
		this.helper = new SQLiteOpenHelper(context.getApplicationContext(), params.dbName, null, params.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				List<String> tables = new ArrayList<String>();
				// Leaves out SQLite's internal sqlite_% tables and Android's android_metadata
				// table.
				Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
				while (c.moveToNext()) {
					tables.add(c.getString(0));
				}
				// All names are collected and the cursor closed before any DROP statement runs.
				c.close();
				for (String table : tables) {
					db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
				}
			}
		};
	}

	/**
	 * 新建连接池，由调用方（应用）保存
	 *
	 * @param isWrite true 时打开可写连接；false 时用 getReadableDatabase（能写时同样可写）
	 */
	public static TASQLiteDatabasePool getInstance(Context context, TASQLiteDatabase.TADBParams params, boolean isWrite) {
		return new TASQLiteDatabasePool(context, params, isWrite);
	}

	/**
	 * 打开数据库
	 */
	public synchronized void createPool() {
		if (database == null) {
			// isWrite picks which helper call opens the connection; the result is stored so every
			// later call returns the same wrapper.
			database = new TASQLiteDatabase(isWrite ? helper.getWritableDatabase() : helper.getReadableDatabase());
		}
	}

	public synchronized TASQLiteDatabase getSQLiteDatabase() {
		createPool();
		return database;
	}

	/**
	 * 归还连接：共用的连接在应用的整个生命周期内保持打开，归还时无需关闭
	 */
	public void releaseSQLiteDatabase(TASQLiteDatabase sqLiteDatabase) {
	}
}
