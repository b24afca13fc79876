/*
 * Stores recently chosen map places in a SQLite file under the app's files directory and reads
 * them back newest first. getInstance hands out one shared MapDB that holds the open database.
 * save writes a MapEntity as five text columns, and getHistory reads them back in the same column
 * order. The table is created only when an insert or query throws, after which the code carries
 * on.
 */
package com.draleto.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 地图模块最近访问数据存储。
 */
public class MapDB {
	private SQLiteDatabase db;

	private static MapDB mapDB;

	/**
	 * Creates the shared instance on the first call; later calls reuse it and ignore the context
	 * they pass.
	 */
	public static MapDB getInstance(Context context) {
		if (mapDB == null) {
			mapDB = new MapDB(context);
		}
		return mapDB;
	}

	public MapDB(Context context) {

		// Opens the file directly and creates it if it is absent; the table itself is not created
		// here.
		db = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir()
				.toString() + "/draleto_map_db.db3", null);

	}

	/**
	 * 保存当前。插入失败时尝试建表。
	 */
	public boolean save(MapEntity map) {
		try {
			// Values bind by position, so their order must match createTable's columns: name,
			// address, latitude, longitude, createDate.
			String sql = "insert into draleto_map_entity values(?,?,?,?,?)";
			db.execSQL(
					sql,
					new String[] { map.getName(), map.getAddress(),
							String.valueOf(map.getLatitude()),
							String.valueOf(map.getLongitude()),
							map.getCreateDate() });
		} catch (Exception ex) {
			ex.printStackTrace();
			// name is the primary key, so saving a name already stored fails the insert;
			// createTable then fails too because the table exists, and both errors are only
			// printed.
			createTable();
		}

		return true;
	}

	/**
	 * 从数据库中获取最近访问的数据，超过10条时清空表后重新写入。
	 */
	public ArrayList<MapEntity> getHistory() {
		Cursor cursor;
		ArrayList<MapEntity> list = new ArrayList<MapEntity>();

		try {
			// createDate holds fixed-width text from year down to milliseconds, so descending
			// string order lists the newest first.
			cursor = db.rawQuery(
					"select * from draleto_map_entity order by createDate desc",
					new String[] {});
			while (cursor.moveToNext()) {
				MapEntity mapEntity = new MapEntity();
				mapEntity.setName(cursor.getString(0));
				mapEntity.setAddress(cursor.getString(1));
				// Coordinates were stored with String.valueOf and are parsed back to doubles here.
				mapEntity.setLatitude(Double.valueOf(cursor.getString(2)));
				mapEntity.setLongitude(Double.valueOf(cursor.getString(3)));
				mapEntity.setCreateDate(cursor.getString(4));
				list.add(mapEntity);
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// On the first run the query fails on the missing table, so the table is created here
			// and an empty list is returned.
			createTable();
		}
		if (list.size() > 10) {
			//清空
			db.execSQL("delete from draleto_map_entity");
			for (MapEntity map : list) {
				save(map);
			}
			return list;
		}
		return list;
	}

	private void createTable() {
		try {
			String sql = "create table draleto_map_entity(name varchar(100) primary key,address varchar(200),latitude varchar(50),longitude varchar(50),createDate varchar(50) )";
			db.execSQL(sql);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class MyDatabaseHelper extends SQLiteOpenHelper {

		public MyDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				String sql = "create table draleto_map_entity(name varchar(100),address varchar(200),latitude varchar(50),longitude varchar(50),createDate varchar(50) )";
				MapDB.this.db.execSQL(sql);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
