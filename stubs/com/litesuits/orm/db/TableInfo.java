// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
// How one entity class maps to its table: @Table name, the @PrimaryKey field, and one column per
// stored field (@Column name or the field name; @Ignore, static and transient fields skipped).
package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {
	public final Class<?> clazz;
	public final String table;
	public final Field primaryKey;
	public final String primaryKeyColumn;
	public final AssignType assignType;
	/** column name -> field, primary key included */
	public final Map<String, Field> columns = new LinkedHashMap<String, Field>();

	private static final Map<Class<?>, TableInfo> CACHE = new LinkedHashMap<Class<?>, TableInfo>();

	public static synchronized TableInfo of(Class<?> clazz) {
		TableInfo info = CACHE.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			CACHE.put(clazz, info);
		}
		return info;
	}

	private TableInfo(Class<?> clazz) {
		this.clazz = clazz;
		Table t = clazz.getAnnotation(Table.class);
		// Without @Table the name here is the simple class name, while LiteOrm uses the full class
		// name with dots replaced by underscores.
		this.table = t != null ? t.value() : clazz.getSimpleName();
		Field pk = null;
		AssignType assign = AssignType.BY_MYSELF;
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| f.getAnnotation(Ignore.class) != null || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				Column col = f.getAnnotation(Column.class);
				String name = col != null ? col.value() : f.getName();
				columns.put(name, f);
				PrimaryKey key = f.getAnnotation(PrimaryKey.class);
				if (key != null) {
					pk = f;
					assign = key.value();
				}
			}
		}
		if (pk == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
		}
		this.primaryKey = pk;
		this.assignType = assign;
		String pkName = null;
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			if (e.getValue() == pk) {
				pkName = e.getKey();
			}
		}
		this.primaryKeyColumn = pkName;
	}

	static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	public String createSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
		boolean first = true;
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
			if (e.getValue() == primaryKey) {
				sb.append(" PRIMARY KEY");
				if (assignType == AssignType.AUTO_INCREMENT) {
					sb.append(" AUTOINCREMENT");
				}
			}
		}
		return sb.append(')').toString();
	}

	public static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	public Object keyValue(Object entity) {
		try {
			return primaryKey.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setKey(Object entity, long id) {
		try {
			Class<?> type = primaryKey.getType();
			if (type == int.class || type == Integer.class) {
				primaryKey.set(entity, (int) id);
			} else if (type == long.class || type == Long.class) {
				primaryKey.set(entity, id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** true when SQLite should assign the key (auto increment and a 0/null key) */
	public boolean keyUnset(Object entity) {
		Object key = keyValue(entity);
		return assignType == AssignType.AUTO_INCREMENT && (key == null || (key instanceof Number && ((Number) key).longValue() == 0));
	}

	public ContentValues toValues(Object entity, boolean withKey) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			if (!withKey && e.getValue() == primaryKey) {
				continue;
			}
			try {
				put(values, e.getKey(), e.getValue().get(entity));
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return values;
	}

	public static void put(ContentValues values, String column, Object v) {
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof String) {
			values.put(column, (String) v);
		} else if (v instanceof Integer || v instanceof Short) {
			values.put(column, ((Number) v).intValue());
		} else if (v instanceof Long) {
			values.put(column, (Long) v);
		} else if (v instanceof Boolean) {
			values.put(column, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Double || v instanceof Float) {
			values.put(column, ((Number) v).doubleValue());
		} else {
			values.put(column, String.valueOf(v));
		}
	}

	public Object fromCursor(Cursor cursor) {
		try {
			Object entity = clazz.getDeclaredConstructor().newInstance();
			for (Map.Entry<String, Field> e : columns.entrySet()) {
				int index = cursor.getColumnIndex(e.getKey());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Field f = e.getValue();
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(entity, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					f.set(entity, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					f.set(entity, cursor.getLong(index));
				} else if (type == short.class || type == Short.class) {
					f.set(entity, cursor.getShort(index));
				} else if (type == boolean.class || type == Boolean.class) {
					f.set(entity, cursor.getInt(index) != 0);
				} else if (type == double.class || type == Double.class) {
					f.set(entity, cursor.getDouble(index));
				} else if (type == float.class || type == Float.class) {
					f.set(entity, cursor.getFloat(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("can't build " + clazz.getName(), e);
		}
	}
}
