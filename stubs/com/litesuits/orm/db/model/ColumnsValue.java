// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
// The columns an update writes, with their values (null values: taken from the entity).
package com.litesuits.orm.db.model;

public class ColumnsValue {
	public final String[] columns;
	public final Object[] values;

	public ColumnsValue(String[] columns, Object[] values) {
		this.columns = columns;
		this.values = values;
	}

	public ColumnsValue(String[] columns) {
		this(columns, null);
	}
}
