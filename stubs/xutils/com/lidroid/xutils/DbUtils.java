// Stand-in for xUtils 2 (not served): keeps entity objects in Android's SQLite, one table per class
// (named after the class), one column per instance field of type String, int, long or double (the
// types of the app's entities). The field "id" is the key: an int/long id of 0 gets the next free
// number on save, and the object takes it. Rows come back in the order they were saved.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This stub names each table after the class's simple name, ignores xUtils annotations, and takes
 * only the field called id as the key. xUtils names a table after the full class name, with dots
 * turned into underscores, unless its Table annotation gives a name.
 */
public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** The database of the app's databases folder, one shared DbUtils for it. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = app.getDatabasePath(DB_NAME).getPath();
		DbUtils dbUtils = INSTANCES.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, dbUtils);
		}
		return dbUtils;
	}

	/** Adds a row; an entity whose id is already stored fails. */
	public synchronized void save(Object entity) throws DbException {
		insert(entity);
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		try {
			db.delete(table.quotedName, null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row of the entity's id; a null entity deletes nothing. */
	public synchronized void delete(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		Table table = table(entity.getClass());
		if (table.id == null) {
			throw new DbException(entity.getClass().getName() + " has no field id");
		}
		WhereBuilder where = WhereBuilder.b("id", "=", get(table.id, entity));
		try {
			db.delete(table.quotedName, where.getClause(), where.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		Table table = table(entityType);
		try {
			db.delete(table.quotedName, whereBuilder.getClause(), whereBuilder.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** The row saved first, or null. */
	public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
		List<T> list = query(entityType, null, true);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> list = (List<T>) query(selector.getEntityType(), selector.getWhere(), true);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Every row in the order saved. */
	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, false);
	}

	public synchronized long count(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		try {
			return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + table.quotedName, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void insert(Object entity) throws DbException {
		Table table = table(entity.getClass());
		ContentValues values = new ContentValues();
		for (Field field : table.columns.values()) {
			put(values, field.getName(), get(field, entity));
		}
		Object idValue = table.id != null ? get(table.id, entity) : null;
		boolean autoId = table.id != null && table.id.getType() != String.class && ((Number) idValue).longValue() == 0;
		db.beginTransaction();
		try {
			long newId = 0;
			if (autoId) {
				newId = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(\"id\"), 0) + 1 FROM " + table.quotedName, null);
				values.put("\"id\"", newId);
			}
			db.insertWithOnConflict(table.quotedName, null, values, SQLiteDatabase.CONFLICT_ABORT);
			db.setTransactionSuccessful();
			if (autoId) {
				set(table.id, entity, newId);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			db.endTransaction();
		}
	}

	private <T> List<T> query(Class<T> entityType, WhereBuilder where, boolean first) throws DbException {
		Table table = table(entityType);
		String sql = "SELECT * FROM " + table.quotedName + (where != null ? " WHERE " + where.getClause() : "")
				+ " ORDER BY rowid" + (first ? " LIMIT 1" : "");
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, where != null ? where.getArgs() : null);
			while (cursor.moveToNext()) {
				T entity = newInstance(entityType);
				for (Field field : table.columns.values()) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						set(field, entity, read(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** The table of entityType, created on first use. */
	private Table table(Class<?> entityType) throws DbException {
		Table table = TABLES.get(entityType);
		if (table == null) {
			table = new Table(entityType);
			TABLES.put(entityType, table);
		}
		if (!created.contains(entityType)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.quotedName).append(" (");
			boolean firstColumn = true;
			for (Field field : table.columns.values()) {
				if (!firstColumn) {
					sql.append(", ");
				}
				firstColumn = false;
				sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
				if (field == table.id) {
					// INT, not INTEGER: the key must not become the rowid, whose order is the order saved
					sql.append(" PRIMARY KEY");
				}
			}
			sql.append(')');
			try {
				db.execSQL(sql.toString());
			} catch (SQLException e) {
				throw new DbException(e);
			}
			created.add(entityType);
		}
		return table;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		return type == double.class ? "REAL" : "INT";
	}

	private static boolean isSimple(Class<?> type) {
		return type == String.class || type == int.class || type == long.class || type == double.class;
	}

	private static void put(ContentValues values, String column, Object value) {
		String name = "\"" + column + "\"";
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof Double) {
			values.put(name, (Double) value);
		} else if (value instanceof Number) {
			values.put(name, ((Number) value).longValue());
		} else {
			values.put(name, value.toString());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getLong(index);
	}

	private static Object get(Field field, Object entity) throws DbException {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Sets a value read as long/double/String; an int field takes the long narrowed. */
	private static void set(Field field, Object entity, Object value) throws DbException {
		if (field.getType() == int.class) {
			value = ((Number) value).intValue();
		}
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static <T> T newInstance(Class<T> type) throws DbException {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The columns of an entity class: its simple instance fields, superclasses' included. */
	private static class Table {
		final String quotedName;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();
		final Field id;

		Table(Class<?> type) {
			quotedName = "\"" + type.getSimpleName() + "\"";
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// Here only Java's transient modifier keeps a field out. xUtils also honours
					// its own Transient annotation, and its column converters store more field
					// types than the four this stub keeps.
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
							|| !isSimple(field.getType()) || columns.containsKey(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					columns.put(field.getName(), field);
				}
			}
			id = columns.get("id");
		}
	}
}
