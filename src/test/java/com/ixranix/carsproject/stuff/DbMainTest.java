/*
 * Exercises DbMain's static helpers against the database of a fresh Robolectric application:
 * opening items per category and counting them, coins, stored preferences and an upgrade. Each
 * test starts from an empty database, so the defaults it reads are those the tables are created
 * with.
 */
package com.ixranix.carsproject.stuff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Progress, coins and preferences in a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class DbMainTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void updateOpensItemAndCountsIt() {
		DbMain.update(context, 1, 3);

		assertTrue(DbMain.check(context, 1, 3));
		assertFalse(DbMain.check(context, 1, 2));
		assertFalse("the same item of another category", DbMain.check(context, 2, 3));
		// check(context, category) returns one flag per item, MAX_COUNT[category] long, so only
		// index 3 is set after opening item 3 of category 1.
		boolean[] expected = new boolean[Constants.MAX_COUNT[1]];
		expected[3] = true;
		assertArrayEquals(expected, DbMain.check(context, 1));
		assertEquals(1, DbMain.catCheck(context, 1));
		assertEquals(0, DbMain.catCheck(context, 0));
		assertEquals(1, DbMain.totalCheck(context));
	}

	@Test
	public void allTrueOnceWholeCategoryIsOpen() {
		// Opens all but the last item of category 5 first, so allTrue must turn true only after
		// the final update.
		int last = Constants.MAX_COUNT[5] - 1;
		for (int i = 0; i < last; i++) {
			DbMain.update(context, 5, i);
		}
		assertFalse(Constants.allTrue(DbMain.check(context, 5)));

		DbMain.update(context, 5, last);
		assertTrue(Constants.allTrue(DbMain.check(context, 5)));
		assertEquals(Constants.MAX_COUNT[5], DbMain.catCheck(context, 5));
		assertEquals(Constants.MAX_COUNT[5], DbMain.totalCheck(context));
	}

	@Test
	public void coinsChangeAndOpeningAnItemPays() {
		assertEquals(0, DbMain.getCoins(context));
		DbMain.changeCoins(context, 25);
		DbMain.changeCoins(context, -5);
		assertEquals(20, DbMain.getCoins(context));

		DbMain.update(context, 0, 0);
		// Opening an item adds COINS_COUNT of its category: 25 - 5 = 20 coins, then 20 +
		// COINS_COUNT[0] after item 0 of category 0.
		assertEquals(20 + Constants.COINS_COUNT[0], DbMain.getCoins(context));
	}

	@Test
	public void preferencesDefaultsAndChanges() {
		assertTrue(DbMain.checkSound(context));
		assertTrue(DbMain.checkVibrate(context));
		assertEquals(1f, DbMain.getVolume(context), 0f);
		assertEquals("", DbMain.checkLanguage(context));
		assertEquals(0, DbMain.getDate(context));

		DbMain.setSound(context, 0);
		DbMain.setVibrate(context, 0);
		// Volume is stored as a percentage and read back as a fraction: 45 gives 0.45.
		DbMain.setVolume(context, 45);
		DbMain.setLanguage(context, 3);
		DbMain.setDate(context, 17);

		assertFalse(DbMain.checkSound(context));
		assertFalse(DbMain.checkVibrate(context));
		assertEquals(0.45f, DbMain.getVolume(context), 1e-6f);
		assertEquals("uk_UA", DbMain.checkLanguage(context));
		assertEquals(17, DbMain.getDate(context));
	}

	@Test
	public void upgradeRebuildsEveryTableAndKeepsTheDatabaseOpen() {
		DbMain helper = new DbMain(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// onUpgrade is called directly on an open database; afterwards the static helpers still
		// read the creation defaults, 0 coins and sound on.
		helper.onUpgrade(db, 1, 2);
		assertTrue(db.isOpen());
		db.close();
		assertEquals(0, DbMain.getCoins(context));
		assertTrue(DbMain.checkSound(context));
	}
}
