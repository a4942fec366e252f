// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
package com.litesuits.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAlgorithm {
	None(SQLiteDatabase.CONFLICT_NONE),
	Rollback(SQLiteDatabase.CONFLICT_ROLLBACK),
	Abort(SQLiteDatabase.CONFLICT_ABORT),
	Fail(SQLiteDatabase.CONFLICT_FAIL),
	Ignore(SQLiteDatabase.CONFLICT_IGNORE),
	Replace(SQLiteDatabase.CONFLICT_REPLACE);

	final int code;

	ConflictAlgorithm(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
