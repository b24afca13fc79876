/*
 * Maps entity objects to SQLite tables through reflection. The column list is rebuilt from the
 * class on every call, so the generated create, insert, update, delete and query SQL follows the
 * class's current fields. Values are converted by toSql when written and by read when a cursor row
 * is turned back into an object. insert gives an entity with a zero id the new row's rowid, so the
 * id-based update and delete overloads can target that row. Where, groupBy, having, orderBy and
 * limit strings from callers are appended or passed on unchanged.
 */
package com.draleto.framcor.util.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.draleto.framcor.util.db.annotation.TATransient;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单的实体 ORM：一个实体类一张表（表名为类的简单名），每个简单类型字段
 * （String、int/long/short/byte/double/float/boolean 及其包装类，含父类字段）一列（列名为字段名）；
 * static、synthetic、@TATransient 和其他类型的字段不入表。boolean 存为文本 'true'/'false'。
 * 表没有主键约束（行由 SQLite 的 rowid 区分）；update(Object)/delete(Object) 以名为 id 的字段定位行。
 * 调用方给的 where 等子句原样使用；本类自己的 SQL 以参数传值。
 */
public class TASQLiteDatabase {

	/**
	 * Public and replaceable; set from the pool's open connection.
	 */
	public SQLiteDatabase mSQLiteDatabase;

	public TASQLiteDatabase(SQLiteDatabase sqLiteDatabase) {
		this.mSQLiteDatabase = sqLiteDatabase;
	}

	public boolean hasTable(Class<?> clazz) {
		// The table name is bound as a parameter and compared with the simple class name, so
		// classes with the same simple name in different packages map to one table.
		Cursor c = mSQLiteDatabase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { clazz.getSimpleName() });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public void creatTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(clazz.getSimpleName())).append(" (");
		List<Field> fields = columns(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Class<?> t = fields.get(i).getType();
			// Double and float become REAL and the other numeric types INTEGER; String and boolean
			// become TEXT. isNumber also accepts double and float, but those are caught first.
			String type = t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL"
					: isNumber(t) ? "INTEGER" : "TEXT";
			sql.append(i > 0 ? ", " : "").append(quote(fields.get(i).getName())).append(' ').append(type);
		}
		// Because of IF NOT EXISTS, calling this on an existing table changes nothing, even if the
		// class has gained fields since the table was created.
		mSQLiteDatabase.execSQL(sql.append(')').toString());
	}

	public void insert(Object entity) {
		List<Field> fields = columns(entity.getClass());
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			names.append(i > 0 ? ", " : "").append(quote(fields.get(i).getName()));
			marks.append(i > 0 ? ", ?" : "?");
		}
		// Column names and placeholders come from the same field list, so values(entity, fields)
		// lines up with them index by index.
		mSQLiteDatabase.execSQL("INSERT INTO " + quote(entity.getClass().getSimpleName()) + " (" + names + ") VALUES (" + marks + ")",
				values(entity, fields));
		// 数字 id 为 0 的对象取新行的 rowid 作 id，写回对象和行，之后 update(Object)/delete(Object) 只定位这一行
		for (Field f : fields) {
			// Only a primitive int or long field named id that holds 0 is assigned; an
			// Integer/Long id, or a non-zero id, is stored exactly as given.
			if (f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class)
					&& ((Number) get(f, entity)).longValue() == 0) {
				// Read on the same connection right after the INSERT, so it is this row's rowid;
				// for example, the third row inserted into an empty table gets 3.
				long rowId = DatabaseUtils.longForQuery(mSQLiteDatabase, "SELECT last_insert_rowid()", null);
				try {
					if (f.getType() == int.class) f.setInt(entity, (int) rowId); else f.setLong(entity, rowId);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				// The row was inserted with id 0, so it is found by rowid and its id column is set
				// to match the object.
				mSQLiteDatabase.execSQL("UPDATE " + quote(entity.getClass().getSimpleName()) + " SET " + quote("id") + " = ? WHERE rowid = ?",
						new Object[] { rowId, rowId });
			}
		}
	}

	/**
	 * 按 id 字段更新对应行的所有列
	 */
	public void update(Object entity) {
		Field id = idField(entity.getClass());
		// The id goes through toSql just as it did when it was written, so an int id of 5 is bound
		// as the long 5 and matches the INTEGER column.
		update(entity, quote("id") + " = ?", new Object[] { toSql(get(id, entity)) });
	}

	/**
	 * 更新满足 where 的行的所有列
	 */
	public void update(Object entity, String where) {
		// The caller's where text is used verbatim with no bind arguments; a null or blank where
		// updates every row.
		update(entity, where, new Object[0]);
	}

	private void update(Object entity, String where, Object[] whereArgs) {
		List<Field> fields = columns(entity.getClass());
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(entity.getClass().getSimpleName())).append(" SET ");
		for (int i = 0; i < fields.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(quote(fields.get(i).getName())).append(" = ?");
		}
		// SET values come first, then the where arguments, matching placeholder order, as in SET
		// "a" = ?, "b" = ? WHERE "id" = ?.
		Object[] args = new Object[fields.size() + whereArgs.length];
		System.arraycopy(values(entity, fields), 0, args, 0, fields.size());
		System.arraycopy(whereArgs, 0, args, fields.size(), whereArgs.length);
		mSQLiteDatabase.execSQL(sql.append(where(where)).toString(), args);
	}

	/**
	 * 删除满足 where 的行；where 为 null 或空时删除全部行。执行完返回 true，出错时抛出异常
	 */
	public boolean delete(Class<?> clazz, String where) {
		mSQLiteDatabase.execSQL("DELETE FROM " + quote(clazz.getSimpleName()) + where(where));
		return true;
	}

	/**
	 * 按 id 字段删除对应行
	 */
	public boolean delete(Object entity) {
		Field id = idField(entity.getClass());
		// The table has no unique constraint, so every row with this id value is deleted.
		mSQLiteDatabase.execSQL("DELETE FROM " + quote(entity.getClass().getSimpleName()) + " WHERE " + quote("id") + " = ?",
				new Object[] { toSql(get(id, entity)) });
		return true;
	}

	/**
	 * 查询并把每行读成新的实体对象
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> query(Class<?> clazz, boolean distinct, String where, String groupBy, String having,
			String orderBy, String limit) {
		ArrayList<T> list = new ArrayList<T>();
		List<Field> fields = columns(clazz);
		// A null column list selects all columns, and the where text is passed with no selection
		// arguments.
		Cursor c = mSQLiteDatabase.query(distinct, quote(clazz.getSimpleName()), null, where, null, groupBy, having, orderBy, limit);
		try {
			while (c.moveToNext()) {
				Object entity = newInstance(clazz);
				for (Field f : fields) {
					// A field with no matching column (for example, one added after the table was
					// created) gets -1 here and keeps the value its constructor gave it.
					int index = c.getColumnIndex(f.getName());
					// SQL NULL is skipped for primitive fields, which keep their constructor
					// default because they cannot hold null; wrapper and String fields are set to
					// null.
					if (index >= 0 && !(c.isNull(index) && f.getType().isPrimitive())) {
						f.set(entity, c.isNull(index) ? null : read(c, index, f.getType()));
					}
				}
				list.add((T) entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 满足 where 的行数
	 */
	public int query(Class<?> clazz, String where) {
		// Returns 0 if the cursor has no row.
		Cursor c = mSQLiteDatabase.rawQuery("SELECT COUNT(*) FROM " + quote(clazz.getSimpleName()) + where(where), null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private static String where(String where) {
		// A null or all-whitespace where adds no WHERE clause, so the statement applies to the
		// whole table.
		return where == null || where.trim().length() == 0 ? "" : " WHERE " + where;
	}

	private static String quote(String name) {
		// Table and column names are double-quoted so that SQL keywords such as order or group
		// still work as names.
		return "\"" + name + "\"";
	}

	private static boolean isNumber(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == double.class || t == Double.class
				|| t == float.class || t == Float.class;
	}

	/**
	 * 入表的字段：类及其父类中简单类型、非 static、非 synthetic、未标 @TATransient 的字段
	 */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				// Inherited fields are included, subclass fields first; the type check uses the
				// same set of types as the REAL/INTEGER/TEXT choice in creatTable.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(TATransient.class)
						|| !(t == String.class || t == boolean.class || t == Boolean.class || isNumber(t))) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		// Takes the first field named id in subclass-first order; a class without one makes both
		// id-based overloads throw IllegalArgumentException.
		for (Field f : columns(clazz)) {
			if (f.getName().equals("id")) {
				return f;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no id field");
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object[] values(Object entity, List<Field> fields) {
		Object[] args = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			args[i] = toSql(get(fields.get(i), entity));
		}
		return args;
	}

	private static Object toSql(Object value) {
		// Examples: true becomes "true", 1.5f becomes the double 1.5, and (short) 3 becomes 3L.
		// Strings and null pass through unchanged, and null binds as SQL NULL.
		if (value instanceof Boolean) {
			return value.toString();
		} else if (value instanceof Float || value instanceof Double) {
			return ((Number) value).doubleValue();
		} else if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) return c.getString(i);
		// Booleans are stored as text, so any value other than "true" (case ignored) reads back as
		// false.
		if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(c.getString(i));
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == short.class || t == Short.class) return c.getShort(i);
		// Read as an int and narrowed, so a stored value outside the byte range wraps.
		if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
		if (t == float.class || t == Float.class) return c.getFloat(i);
		return c.getDouble(i);
	}

	/**
	 * 用无参构造创建对象；没有无参构造时调用第一个构造方法，参数取 null/0/false，字段随后由查询结果填入
	 */
	private static Object newInstance(Class<?> clazz) throws ReflectiveOperationException {
		Constructor<?>[] constructors = clazz.getDeclaredConstructors();
		// Starts from the first declared constructor; the loop switches to a no-argument
		// constructor if the class has one.
		Constructor<?> chosen = constructors[0];
		for (Constructor<?> c : constructors) {
			if (c.getParameterTypes().length == 0) {
				chosen = c;
			}
		}
		Class<?>[] types = chosen.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			// Element 0 of a new one-element primitive array is that type's default value, for
			// example 0 for int and false for boolean; reference parameters get null.
			args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
		}
		chosen.setAccessible(true);
		return chosen.newInstance(args);
	}

	/**
	 * 数据库名与版本；名为 null 时用默认名，版本小于 1 时取 1
	 */
	public static class TADBParams {
		private static final String DEFAULT_DB_NAME = "framcor.db";
		final String dbName;
		final int dbVersion;

		public TADBParams(String dbName, int dbVersion) {
			// For example, TADBParams(null, 0) becomes framcor.db at version 1.
			this.dbName = dbName == null ? DEFAULT_DB_NAME : dbName;
			this.dbVersion = Math.max(dbVersion, 1);
		}
	}
}
