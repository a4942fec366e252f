/*
 * Wraps one lazily created LiteOrm database named VGame.db in static helpers for saving, querying,
 * updating and deleting entities. Every helper first calls initDataBase with its context, so
 * callers need no setup step; the first call opens the database and later contexts are not used.
 * The message helpers filter AccountMessageBo rows by the read or messageType column as string
 * values, such as "1" for read and "0" for unread.
 */
package com.bralaro.util;

import android.content.Context;
import android.text.TextUtils;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.bralaro.account.po.AccountMessageBo;

import java.util.List;

public class SqlliteUtil {
	public final static String DB_NAME = "VGame.db";// 数据库名称

	public static final String TABLE_ACCOUNT_MESSAGE = "accountMessage";// 平台消息通知表

	/**
	 * Shared by all helpers and assigned only in initDataBase.
	 */
	private static LiteOrm liteOrm;

	public static LiteOrm initDataBase(Context context) {
		if (liteOrm == null) {
			liteOrm = LiteOrm.newSingleInstance(context, DB_NAME);
		}
		// Debug logging is switched off on every call, not only when the instance is created.
		liteOrm.setDebugged(false); // 关闭调试日志
		return liteOrm;
	}

	public static void markRead(AccountMessageBo accountMessageBo, Context context) {
		initDataBase(context);
		// Only the read column is written, set to "1"; other changed fields of the passed object
		// are not saved.
		ColumnsValue cols = new ColumnsValue(new String[]{"read"}, new Object[]{"1"});
		liteOrm.update(accountMessageBo, cols, ConflictAlgorithm.None);
	}

	public static int updateById(Object entity, Context context) {
		initDataBase(context);
		// Uses the Replace conflict algorithm and returns the row count that LiteOrm reports.
		return liteOrm.update(entity, ConflictAlgorithm.Replace);
	}

	/**
	 * @param orderDescBy
	 *            降序
	 */
	public static List queryAll(Context context, Class entityClass, String orderDescBy) {
		List list = null;
		initDataBase(context);
		// The class passed in entityClass decides the table, whatever the generic type says.
		QueryBuilder<AccountMessageBo> qb = new QueryBuilder<AccountMessageBo>(
				entityClass);
		// A null or empty column name leaves the query unordered.
		if (!TextUtils.isEmpty(orderDescBy))
			qb = qb.appendOrderDescBy(orderDescBy);
		list = liteOrm.query(qb);
		return list;
	}

	/**
	 * @param orderDescBy
	 *            降序
	 * @param orderAscBy
	 *            升序
	 */
	public static List queryAll(Context context, Class entityClass, String orderDescBy,
			String orderAscBy) {
		List list = null;
		initDataBase(context);
		QueryBuilder<AccountMessageBo> qb = new QueryBuilder<AccountMessageBo>(
				entityClass);
		// The ascending column is appended first, so it leads the sort order when both are given.
		if (!TextUtils.isEmpty(orderAscBy))
			qb = qb.appendOrderAscBy(orderAscBy);
		if (!TextUtils.isEmpty(orderDescBy))
			qb = qb.appendOrderDescBy(orderDescBy);
		list = liteOrm.query(qb);
		return list;
	}

	public static List query(Context context, String read) {
		List list = null;
		initDataBase(context);
		list = liteOrm.query(new QueryBuilder<AccountMessageBo>(
				AccountMessageBo.class).where("read = ?", new String[] { read }));
		return list;
	}

	public static List queryByMessageType(Context context, String messageType) {
		List list = null;
		initDataBase(context);
		list = liteOrm.query(new QueryBuilder<AccountMessageBo>(
				AccountMessageBo.class).where("messageType = ?",
				new String[] { messageType }));
		return list;
	}

	public static List queryBySingle(Context context, Class entityClass, String col,
			String val) {
		List list = null;
		initDataBase(context);
		// col is joined into the where clause text, so it must be a real column name; only val is
		// bound as a parameter.
		list = liteOrm.query(new QueryBuilder<AccountMessageBo>(entityClass).where(col
				+ " = ?", new String[] { val }));
		return list;
	}

	public static boolean isAbsentById(Class entityClass, Context context,
			int id) {
		initDataBase(context);
		// True when no row with this id exists for the given class.
		return liteOrm.queryById(id, entityClass) == null;
	}

	public static void saveList(List list, Context context) {
		initDataBase(context);
		liteOrm.save(list);
	}

	public static void saveObject(Object obj, Context context) {
		initDataBase(context);
		liteOrm.save(obj);
	}

	public static void clean(Context context, Class entityClass) {
		initDataBase(context);
		liteOrm.deleteAll(entityClass);
	}

	public static void deleteById(Context context, Class entityClass, int id) {
		initDataBase(context);
		liteOrm.delete(WhereBuilder.create(entityClass).equals("id", id));
	}

	public static void delete(Context context, List accountMessageBos) {
		initDataBase(context);
		liteOrm.delete(accountMessageBos);
	}

}
