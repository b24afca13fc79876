/*
 * Caches weather data in a local table. saveWeatherDb replaces the stored contents with one entity
 * inside a transaction, creating the table on first use. getWeatherDatas reads back every row with
 * no conditions. Both methods release the database in a finally block and report problems through
 * their return value rather than by throwing.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气数据存储
 */
public class WeatherDb extends MSQLiteDatabase {

	private static WeatherDb weatherDb;

	
	public static WeatherDb getIntence() {
		if (weatherDb == null) {
			weatherDb = new WeatherDb();
		}
		return weatherDb;
	}
	
	/**
	 * 保存天气数据
	 * @param weatherEntity
	 * @return
	 */
	public Boolean saveWeatherDb(WeatherEntity weatherEntity) {
		Boolean isSuccess = true;
		// The transaction opens before the try, so the finally block that ends it runs only once
		// the transaction has begun; the delete and insert both happen inside it.
		getDb().mSQLiteDatabase.beginTransaction();
		try {
			if (getDb() != null) {
				if (!sqLiteDatabase.hasTable(WeatherEntity.class)) {
					sqLiteDatabase.creatTable(WeatherEntity.class);
				}
				sqLiteDatabase.delete(WeatherEntity.class, null);
				// The success mark below is reached only after both the delete and this insert
				// return; an exception skips it, goes to the catch and returns false.
				sqLiteDatabase.insert(weatherEntity);
				//更新提交数据库
				sqLiteDatabase.mSQLiteDatabase.setTransactionSuccessful();
			}

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
			sqLiteDatabase.mSQLiteDatabase.endTransaction();
		}
		return isSuccess;
	}

	/**
	 * 获取天气列表
	 * @return
	 */
	public List<WeatherEntity> getWeatherDatas() {
		// An empty list is returned when no weather has been saved yet, the table is missing or
		// the read fails.
		List<WeatherEntity> list = new ArrayList<WeatherEntity>();
		QueryParam param = new QueryParam();
		param.clazz = WeatherEntity.class;

		List<WeatherEntity> result = null;
		try {
			if (getDb() != null && sqLiteDatabase.hasTable(param.clazz))
				result = sqLiteDatabase.query(param.clazz, param.distinct,
						param.where, param.groupBy, param.having, param.orderBy,
						param.limit);
			if (result != null) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}

}
