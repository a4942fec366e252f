// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
// A SELECT on one entity's table: where clause with bound arguments and ORDER BY terms in the
// order they are appended.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
	private final Class<T> clazz;
	private String where;
	private String[] whereArgs;
	private final List<String> orders = new ArrayList<String>();

	public QueryBuilder(Class<T> clazz) {
		this.clazz = clazz;
	}

	public Class<T> getQueryClass() {
		return clazz;
	}

	public QueryBuilder<T> where(String where, Object... args) {
		this.where = where;
		if (args == null) {
			this.whereArgs = null;
		} else {
			this.whereArgs = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				this.whereArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
			}
		}
		return this;
	}

	public QueryBuilder<T> appendOrderAscBy(String column) {
		orders.add(column + " ASC");
		return this;
	}

	public QueryBuilder<T> appendOrderDescBy(String column) {
		orders.add(column + " DESC");
		return this;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}

	/** "a ASC, b DESC", or null with no order */
	public String getOrderBy() {
		if (orders.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String order : orders) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(order);
		}
		return sb.toString();
	}
}
