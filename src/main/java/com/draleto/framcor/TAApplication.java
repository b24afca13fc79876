/*
 * Application base class that opens a shared database pool on first request, turns connectivity
 * broadcasts into onConnect/onDisConnect calls, and saves simple object fields to
 * SharedPreferences. onCreate registers a receiver for the connectivity action. Each broadcast
 * asks TANetWorkUtil.getAPNType for the current network type and routes it through the observer to
 * the overridable hooks. The pool and the properties config are each built on the first call to
 * their getter and then kept in fields for the life of the application. TAPropertiesConfig writes
 * fields as strings by reflection and reads them back by parsing each string according to the
 * field's type.
 */
package com.draleto.framcor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.draleto.framcor.util.db.TASQLiteDatabase;
import com.draleto.framcor.util.db.TASQLiteDatabasePool;
import com.draleto.framcor.util.netstate.TANetChangeObserver;
import com.draleto.framcor.util.netstate.TANetWorkUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用基类：数据库连接池、网络变化回调（onConnect/onDisConnect）、对象配置的保存与读取
 */
public class TAApplication extends Application {

	private TASQLiteDatabasePool mSQLiteDatabasePool;
	private TAPropertiesConfig mPropertiesConfig;

	/**
	 * The observer only forwards to this class's hooks, so subclasses override
	 * onConnect/onDisConnect rather than replacing the observer.
	 */
	private final TANetChangeObserver mNetChangeObserver = new TANetChangeObserver() {
		@Override
		public void onConnect(TANetWorkUtil.netType type) {
			TAApplication.this.onConnect(type);
		}

		@Override
		public void onDisConnect() {
			TAApplication.this.onDisConnect();
		}
	};

	private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The active network is read again on every broadcast, so a switch between two
			// connected networks (for example Wi-Fi to mobile) produces another onConnect with the
			// new type, not a disconnect.
			TANetWorkUtil.netType type = TANetWorkUtil.getAPNType(context);
			if (type == TANetWorkUtil.netType.noneNet) {
				mNetChangeObserver.onDisConnect();
			} else {
				mNetChangeObserver.onConnect(type);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered without a Handler, so onReceive, and with it both hooks, runs on the main
		// thread.
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 默认数据库（默认名、版本 1）的连接池；子类可按自己的库名与版本覆盖
	 */
	public TASQLiteDatabasePool getSQLiteDatabasePool() {
		// On the first call this builds a writable pool for the default database name at version
		// 1. createPool opens the connection at once, so later getSQLiteDatabase calls on the pool
		// return the same database.
		if (mSQLiteDatabasePool == null) {
			mSQLiteDatabasePool = TASQLiteDatabasePool.getInstance(this, new TASQLiteDatabase.TADBParams(null, 1), true);
			mSQLiteDatabasePool.createPool();
		}
		return mSQLiteDatabasePool;
	}

	/**
	 * 网络连接上（或切换）时回调
	 */
	protected void onConnect(TANetWorkUtil.netType type) {
	}

	/**
	 * 网络断开时回调
	 */
	protected void onDisConnect() {
	}

	public TAPropertiesConfig getPropertiesConfig() {
		// Created on first use and reused afterwards; it holds the application as its Context.
		if (mPropertiesConfig == null) {
			mPropertiesConfig = new TAPropertiesConfig(this);
		}
		return mPropertiesConfig;
	}

	/**
	 * 把对象的简单类型字段（String、数字、boolean 及包装类；static 除外）按字段名存入
	 * SharedPreferences（每个类一个文件，值存为文本，null 值不存），重启后可读回。
	 */
	public static class TAPropertiesConfig {
		private final Context context;

		TAPropertiesConfig(Context context) {
			this.context = context;
		}

		/**
		 * Uses one preferences file per fully qualified class name, so two different config
		 * classes never share keys.
		 */
		private SharedPreferences prefs(Class<?> clazz) {
			return context.getSharedPreferences("config_" + clazz.getName(), Context.MODE_PRIVATE);
		}

		public void setConfig(Object entity) {
			// Clearing first leaves the file holding only this call's values: a field that is null
			// now also loses any value saved for it earlier.
			SharedPreferences.Editor editor = prefs(entity.getClass()).edit().clear();
			try {
				for (Field f : fields(entity.getClass())) {
					Object value = f.get(entity);
					if (value != null) {
						// Values are saved as their toString text, for example 1.5f becomes "1.5"
						// and true becomes "true"; parse reverses this by field type.
						editor.putString(f.getName(), value.toString());
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so a getConfig in the same process already sees the new values.
			editor.apply();
		}

		/**
		 * 新建对象并填入保存过的字段值；没保存过的字段保留初始值，
		 * 其中为 null 的 Boolean 和数字包装类字段取 false/0
		 */
		public <T> T getConfig(Class<T> clazz) {
			SharedPreferences prefs = prefs(clazz);
			try {
				// The class needs a no-argument constructor of any visibility; without one, the
				// NoSuchMethodException is rethrown as IllegalStateException.
				Constructor<T> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				for (Field f : fields(clazz)) {
					// The key is the field name, the same key setConfig wrote.
					String kept = prefs.getString(f.getName(), null);
					if (kept != null) {
						f.set(entity, parse(f.getType(), kept));
					} else if (f.get(entity) == null && f.getType() != String.class) {
						// Only null wrapper fields that were never saved reach this branch,
						// because primitive fields read back as non-null boxes. A Boolean gets
						// false, an Integer gets 0 and a Double gets 0.0; String fields stay null.
						f.set(entity, parse(f.getType(), f.getType() == Boolean.class ? "false" : "0"));
					}
				}
				return entity;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * The only field types that are saved and restored; fields of any other type are ignored
		 * in both directions.
		 */
		private static final List<Class<?>> SIMPLE = Arrays.<Class<?>> asList(String.class, boolean.class, Boolean.class,
				int.class, Integer.class, long.class, Long.class, short.class, Short.class, byte.class, Byte.class,
				float.class, Float.class, double.class, Double.class);

		private static List<Field> fields(Class<?> clazz) {
			List<Field> list = new ArrayList<Field>();
			// Walks up the superclass chain so inherited fields are included, stopping before
			// Object.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// setAccessible lets private fields be read in setConfig and written in
					// getConfig.
					if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && SIMPLE.contains(f.getType())) {
						f.setAccessible(true);
						list.add(f);
					}
				}
			}
			return list;
		}

		/**
		 * Only types in SIMPLE reach this method, so the final branch covers double/Double.
		 * Malformed text throws NumberFormatException, and Boolean.valueOf returns false for
		 * anything other than "true" (case ignored).
		 */
		private static Object parse(Class<?> t, String s) {
			if (t == String.class) return s;
			if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
			if (t == int.class || t == Integer.class) return Integer.valueOf(s);
			if (t == long.class || t == Long.class) return Long.valueOf(s);
			if (t == short.class || t == Short.class) return Short.valueOf(s);
			if (t == byte.class || t == Byte.class) return Byte.valueOf(s);
			if (t == float.class || t == Float.class) return Float.valueOf(s);
			return Double.valueOf(s);
		}
	}
}
