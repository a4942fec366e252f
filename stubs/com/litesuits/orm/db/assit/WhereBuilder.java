// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
// A WHERE on one entity's table, built from column = value terms joined with AND.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final Class<?> tableClass;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder(Class<?> tableClass) {
		this.tableClass = tableClass;
	}

	public static WhereBuilder create(Class<?> tableClass) {
		return new WhereBuilder(tableClass);
	}

	public WhereBuilder equals(String column, Object value) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(column).append(" = ?");
		args.add(value == null ? null : String.valueOf(value));
		return this;
	}

	public Class<?> getTableClass() {
		return tableClass;
	}

	public String getWhere() {
		return where.toString();
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[0]);
	}
}
