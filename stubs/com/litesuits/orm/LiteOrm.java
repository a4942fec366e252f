// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
// One database file; tables are made (and missing columns added) from the entity classes on first
// use. save is insert-or-replace by primary key; update returns the rows it changed.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.TableInfo;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
	private final SQLiteDatabase db;
	private final Set<Class<?>> checked = new HashSet<Class<?>>();
	private boolean debugged = false;

	private LiteOrm(SQLiteDatabase db) {
		this.db = db;
	}

	public static LiteOrm newSingleInstance(Context context, String dbName) {
		return new LiteOrm(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void setDebugged(boolean debugged) {
		// The flag is only stored and nothing here reads it, while LiteOrm's setDebugged switches
		// its SQL logging.
		this.debugged = debugged;
	}

	private synchronized TableInfo table(Class<?> clazz) {
		TableInfo info = TableInfo.of(clazz);
		if (!checked.contains(clazz)) {
			db.execSQL(info.createSql());
			Set<String> existing = new HashSet<String>();
			Cursor c = db.rawQuery("PRAGMA table_info(" + TableInfo.quote(info.table) + ")", null);
			try {
				while (c.moveToNext()) {
					existing.add(c.getString(c.getColumnIndex("name")));
				}
			} finally {
				c.close();
			}
			for (Map.Entry<String, Field> e : info.columns.entrySet()) {
				if (!existing.contains(e.getKey())) {
					db.execSQL("ALTER TABLE " + TableInfo.quote(info.table) + " ADD COLUMN " + TableInfo.quote(e.getKey()));
				}
			}
			checked.add(clazz);
		}
		return info;
	}

	/** Insert, or replace the row with the same key; returns the row id (-1 on failure). */
	public synchronized long save(Object entity) {
		TableInfo info = table(entity.getClass());
		boolean assign = info.keyUnset(entity);
		long id = db.insertWithOnConflict(info.table, null, info.toValues(entity, !assign), SQLiteDatabase.CONFLICT_REPLACE);
		if (assign && id != -1) {
			info.setKey(entity, id);
		}
		return id;
	}

	/** Saves each entity in one transaction; returns how many were saved. */
	public synchronized int save(Collection<?> entities) {
		if (entities == null || entities.isEmpty()) {
			return 0;
		}
		int count = 0;
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				if (save(entity) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/** Writes every column of the row with the entity's key; returns the rows changed. */
	public synchronized int update(Object entity, ConflictAlgorithm algorithm) {
		TableInfo info = table(entity.getClass());
		return db.updateWithOnConflict(info.table, info.toValues(entity, false), TableInfo.quote(info.primaryKeyColumn) + " = ?",
				new String[] { String.valueOf(info.keyValue(entity)) }, algorithm.getCode());
	}

	/** Writes only the given columns of the row with the entity's key; returns the rows changed. */
	public synchronized int update(Object entity, ColumnsValue cvs, ConflictAlgorithm algorithm) {
		TableInfo info = table(entity.getClass());
		ContentValues values = new ContentValues();
		for (int i = 0; i < cvs.columns.length; i++) {
			Object v = cvs.values != null && i < cvs.values.length ? cvs.values[i] : null;
			if (v == null) {
				Field f = info.columns.get(cvs.columns[i]);
				if (f == null) {
					throw new IllegalArgumentException("no column " + cvs.columns[i] + " in " + info.table);
				}
				try {
					v = f.get(entity);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			TableInfo.put(values, cvs.columns[i], v);
		}
		return db.updateWithOnConflict(info.table, values, TableInfo.quote(info.primaryKeyColumn) + " = ?",
				new String[] { String.valueOf(info.keyValue(entity)) }, algorithm.getCode());
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
		TableInfo info = table(qb.getQueryClass());
		ArrayList<T> list = new ArrayList<T>();
		// Only the where clause, its arguments and the order are applied here, while LiteOrm's
		// query also honours selected columns, grouping, having and limit.
		Cursor c = db.query(info.table, null, qb.getWhere(), qb.getWhereArgs(), null, null, qb.getOrderBy());
		try {
			while (c.moveToNext()) {
				list.add((T) info.fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The entity with this key, null when there is none. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T queryById(long id, Class<T> clazz) {
		TableInfo info = table(clazz);
		Cursor c = db.query(info.table, null, TableInfo.quote(info.primaryKeyColumn) + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst() ? (T) info.fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	public synchronized int deleteAll(Class<?> clazz) {
		TableInfo info = table(clazz);
		return db.delete(info.table, null, null);
	}

	public synchronized int delete(WhereBuilder where) {
		TableInfo info = table(where.getTableClass());
		return db.delete(info.table, where.getWhere(), where.getWhereArgs());
	}

	/** Deletes each entity's row by key; returns the rows deleted. */
	public synchronized int delete(Collection<?> entities) {
		if (entities == null) {
			return 0;
		}
		int count = 0;
		for (Object entity : entities) {
			TableInfo info = table(entity.getClass());
			count += db.delete(info.table, TableInfo.quote(info.primaryKeyColumn) + " = ?",
					new String[] { String.valueOf(info.keyValue(entity)) });
		}
		return count;
	}
}
