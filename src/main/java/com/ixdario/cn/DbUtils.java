/*
 * Stores plain objects in SQLite by reflection, with one table per class. Callers get a shared
 * instance per database name from create. findAll, saveOrUpdateAll and deleteAll each work out the
 * table name, the column fields and the id field from the entity class on every call. findAll and
 * saveOrUpdateAll also create the table on demand before using it. Each list write runs inside one
 * transaction, so one failing entity rolls back the whole list, and every failure reaches the
 * caller as DbException.
 */
package com.ixdario.cn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdario.cn.db.sqlite.ColumnDbType;
import com.ixdario.cn.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 简单的对象存储：一个类一张表（表名为类名，点换成下划线），
 * 字段为类里的非静态字段，int/long 型的 id 为自增主键。
 */
public class DbUtils {
	/**
	 * Instances keyed by database name, filled by create and never removed, so each database is
	 * opened once per process.
	 */
	private static HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
	private SQLiteDatabase database;

	private DbUtils(Context context, String dbName) {
		database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public synchronized static DbUtils create(Context context, String dbName) {
		DbUtils dao = daoMap.get(dbName);
		if (dao == null) {
			// Opening through the application context means the cached instance is not tied to the
			// calling activity.
			dao = new DbUtils(context.getApplicationContext(), dbName);
			daoMap.put(dbName, dao);
		}
		return dao;
	}

	/** 没有数据时返回空集合 */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			// The table is created first, so a query on a fresh database returns an empty list
			// instead of failing.
			createTableIfNotExist(entityType);
			Cursor cursor = database.query(tableName(entityType), null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					// Entity classes need an accessible no-argument constructor; otherwise
					// newInstance throws and the call ends in DbException.
					T entity = entityType.newInstance();
					for (Field field : columns(entityType)) {
						int index = cursor.getColumnIndex(field.getName());
						// Columns missing from the table or holding NULL leave the field at
						// whatever value the constructor gave it.
						if (index >= 0 && !cursor.isNull(index)) {
							field.set(entity, readValue(cursor, index, field.getType()));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	/** 按 id 删除 */
	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					// The id field is looked up per entity, so a list may mix classes; a class
					// with no id field throws and the whole transaction is rolled back.
					Field id = idField(entity.getClass());
					// The id is matched as a string argument, so id 7 is bound as "7".
					database.delete(tableName(entity.getClass()), id.getName() + "=?",
							new String[] { String.valueOf(id.get(entity)) });
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** id 为 0 时插入并回填 id，否则按 id 替换 */
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					Class<?> type = entity.getClass();
					// Runs CREATE TABLE IF NOT EXISTS for each entity; an existing table is never
					// altered, so fields added to a class later have no column in it.
					createTableIfNotExist(type);
					Field id = idField(type);
					ContentValues values = new ContentValues();
					for (Field field : columns(type)) {
						Object value = field.get(entity);
						// An id of 0 is left out of the values so the AUTOINCREMENT key assigns a
						// new one. A non-zero id is written and replaces the row with that id
						// through CONFLICT_REPLACE. The id field must be int or long, because its
						// value is cast to Number.
						if (field.equals(id) && ((Number) value).longValue() == 0) {
							continue;
						}
						putValue(values, field.getName(), value);
					}
					long rowId = database.insertWithOnConflict(tableName(type), null, values,
							SQLiteDatabase.CONFLICT_REPLACE);
					// Writes the new row id back into the entity, so the first insert into an
					// empty table sets id to 1; int ids take the row id narrowed to int.
					if (((Number) id.get(entity)).longValue() == 0) {
						if (id.getType() == long.class) {
							id.setLong(entity, rowId);
						} else {
							id.setInt(entity, (int) rowId);
						}
					}
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(Class<?> type) throws Exception {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append('"').append(tableName(type)).append("\" (");
		Field id = idField(type);
		// The id column is always INTEGER PRIMARY KEY AUTOINCREMENT whatever its Java type; double
		// quotes let field names that are SQL keywords still work as column names.
		sql.append('"').append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			if (!field.equals(id)) {
				sql.append(", \"").append(field.getName()).append("\" ").append(columnType(field.getType()));
			}
		}
		sql.append(')');
		database.execSQL(sql.toString());
	}

	private static String tableName(Class<?> type) {
		// For example, com.a.Note maps to the table com_a_Note.
		return type.getName().replace('.', '_');
	}

	/** 参与存储的字段：非 static、非 transient，类型为基本类型或 String */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Only fields declared by the class itself are read, so inherited fields are not stored;
		// setAccessible lets private fields take part.
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Wrapper types such as Integer have no column type and are skipped, along with static
			// and transient fields.
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || columnType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static Field idField(Class<?> type) throws NoSuchFieldException {
		for (Field field : columns(type)) {
			// If both id and _id exist, the first one in declared-field order wins.
			if (field.getName().equals("id") || field.getName().equals("_id")) {
				return field;
			}
		}
		throw new NoSuchFieldException(type.getName() + " has no id");
	}

	private static ColumnDbType columnType(Class<?> type) {
		// boolean is stored as INTEGER and written as 1 or 0 by putValue.
		if (type == int.class || type == long.class || type == boolean.class) {
			return ColumnDbType.INTEGER;
		} else if (type == float.class || type == double.class) {
			return ColumnDbType.REAL;
		} else if (type == String.class) {
			return ColumnDbType.TEXT;
		}
		// null marks a type that columns leaves out.
		return null;
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Boolean) {
			values.put(key, (Boolean) value ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			// float and double both go in as double; every other number goes in as long.
			values.put(key, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).longValue());
		} else {
			values.put(key, value.toString());
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == int.class) {
			return cursor.getInt(index);
		} else if (type == long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class) {
			// Only a stored 1 reads back as true; any other integer gives false.
			return cursor.getInt(index) == 1;
		} else if (type == float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class) {
			return cursor.getDouble(index);
		}
		// String is the only type columns accepts that is not handled above.
		return cursor.getString(index);
	}
}
