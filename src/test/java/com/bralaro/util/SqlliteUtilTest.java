/*
 * Round-trips AccountMessageBo rows through SqlliteUtil: saving a list, sorted queries, update by
 * id, absence checks, marking read and deleting. The cached liteOrm is cleared before each test,
 * so the database helper is set up again inside the test.
 */
package com.bralaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralaro.account.po.AccountMessageBo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class SqlliteUtilTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Clearing the static liteOrm makes SqlliteUtil build its helper again for this test's
		// context.
		TestUtil.setField(SqlliteUtil.class, null, "liteOrm", null);
	}

	private static AccountMessageBo message(int id, String read, long time) {
		AccountMessageBo bo = new AccountMessageBo();
		bo.setId(id);
		bo.setTitle("t" + id);
		bo.setRead(read);
		bo.setTime(time);
		return bo;
	}

	@Test
	public void savedRowsComeBackOrderedAndUpdateByIdFindsOnlyExistingRows() {
		SqlliteUtil.saveList(Arrays.asList(message(1, "1", 100), message(2, "0", 50), message(3, "0", 300)), ctx);
		List<AccountMessageBo> all = SqlliteUtil.queryAll(ctx, AccountMessageBo.class, "time", "read");
		assertEquals(3, all.size());
		// unread first, then newest first
		assertEquals(3, all.get(0).getId());
		assertEquals(2, all.get(1).getId());
		assertEquals(1, all.get(2).getId());

		// Id 9 was never saved, so the update touches 0 rows.
		assertEquals(0, SqlliteUtil.updateById(message(9, "0", 1), ctx));
		assertEquals(1, SqlliteUtil.updateById(message(2, "1", 60), ctx));
		// After id 2 is marked "1", only id 3 is still unread, so query for "0" finds one row.
		assertEquals(1, SqlliteUtil.query(ctx, "0").size());
		assertFalse(SqlliteUtil.isAbsentById(AccountMessageBo.class, ctx, 2));
		assertTrue(SqlliteUtil.isAbsentById(AccountMessageBo.class, ctx, 9));

		SqlliteUtil.markRead(message(3, "0", 300), ctx);
		// Marking id 3 read leaves no unread rows.
		assertEquals(0, SqlliteUtil.query(ctx, "0").size());
		SqlliteUtil.deleteById(ctx, AccountMessageBo.class, 1);
		// Deleting id 1 leaves ids 2 and 3.
		assertEquals(2, SqlliteUtil.queryAll(ctx, AccountMessageBo.class, null).size());
	}
}
