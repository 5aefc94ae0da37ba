/*
 * Stores quiz progress, coins and settings in SQLite behind static helpers. Each helper opens its
 * own DbMain, reads or writes one fixed table and row, and closes the database. In TABLES, row 0
 * counts all opened items and row k+1 counts those of category k. Each category table holds one
 * OPEN flag per item, with ID equal to item index + 1. OTHER row 0 holds coins, and PREFERENCES
 * rows 1 to 5 hold sound, vibrate, volume, language index and last day of month.
 */
package com.ixranix.carsproject.stuff;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbMain extends SQLiteOpenHelper {

	public DbMain(Context context) {
		// Raising Constants.DB_VERSION triggers onUpgrade on the next open.
		super(context, "cars.db", null, Constants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE TABLES (ID INTEGER PRIMARY KEY, COUNT INTEGER NOT NULL DEFAULT(0));");

		int i;
		// Inserts CATS_COUNT + 1 rows with IDs 0 to 6: one total plus one per category.
		for (i = 0; i < Constants.CATS_COUNT + 1; i++) {
			db.execSQL("INSERT INTO TABLES (ID, COUNT) VALUES(" + i + ", 0);");
		}

		for (int id = 0; id < Constants.CATS_COUNT; id++) {
			db.execSQL("CREATE TABLE " + Constants.CATS[id]
					+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, OPEN INTEGER NOT NULL DEFAULT(0));");

			// AUTOINCREMENT gives IDs 1 to MAX_COUNT[id], e.g. 1 to 10 for "small", so item n
			// lives at ID n + 1.
			for (i = 1; i <= Constants.MAX_COUNT[id]; i++) {
				db.execSQL("INSERT INTO " + Constants.CATS[id]
						+ " (OPEN) VALUES (0);");
			}
		}

		db.execSQL("CREATE TABLE OTHER (ID INTEGER PRIMARY KEY, COUNT INTEGER NOT NULL DEFAULT(0));");
		db.execSQL("INSERT INTO OTHER (ID) VALUES(" + 0 + ");");

		// Insert order fixes meaning: ID 1 sound on, 2 vibrate on, 3 volume 100, 4 language index
		// 0, 5 stored day 0. Reordering these changes what every getter and setter reads.
		db.execSQL("CREATE TABLE PREFERENCES (ID INTEGER PRIMARY KEY AUTOINCREMENT, VALUE INTEGER NOT NULL DEFAULT(0));");

		for (i = 0; i < 2; i++) {
			db.execSQL("INSERT INTO PREFERENCES (VALUE) VALUES(1);");
		}
		db.execSQL("INSERT INTO PREFERENCES (VALUE) VALUES(100);");
		db.execSQL("INSERT INTO PREFERENCES (VALUE) VALUES(0);");

		db.execSQL("INSERT INTO PREFERENCES (VALUE) VALUES(0);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all progress, coins and settings and rebuilds them with defaults.
		db.execSQL("DROP TABLE IF EXISTS TABLES;");
		for (int i = 0; i < Constants.CATS_COUNT; i++) {
			db.execSQL("DROP TABLE IF EXISTS " + Constants.CATS[i] + ";");
		}
		db.execSQL("DROP TABLE IF EXISTS OTHER;");
		db.execSQL("DROP TABLE IF EXISTS PREFERENCES;");
		onCreate(db);
	}

	public static boolean check(Context context, int id1, int id2) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + Constants.CATS[id1] + " WHERE ID="
				+ (id2 + 1) + ";", null);

		c.moveToFirst();

		// Column 1 is OPEN because SELECT * returns ID first. Any value other than 1 counts as
		// closed.
		int open = c.getInt(1);
		boolean res = false;
		if (open == 1) {
			res = true;
		} else {
			res = false;
		}

		c.close();
		db.close();

		return res;
	}

	public static boolean[] check(Context context, int id1) {
		boolean res[] = new boolean[Constants.MAX_COUNT[id1]];
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + Constants.CATS[id1] + ";", null);

		// Reads MAX_COUNT[id1] rows in cursor order, relying on the table holding exactly that
		// many rows returned in ID order, so res[i] matches ID i + 1.
		c.moveToFirst();

		for (int i = 0; i < Constants.MAX_COUNT[id1]; i++) {
			int open = c.getInt(1);
			if (open == 1) {
				res[i] = true;
			} else {
				res[i] = false;
			}
			c.moveToNext();
		}

		c.close();
		db.close();

		return res;
	}

	public static void update(Context context, int id1, int id2) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		// Each call raises the category and total counters by one and adds COINS_COUNT[0] (10)
		// coins, whatever the item's previous OPEN value.
		db.execSQL("UPDATE " + Constants.CATS[id1] + " SET OPEN=1 WHERE ID="
				+ (id2 + 1) + ";");

		// Counters are read, incremented in Java and written back, not updated in SQL.
		c = db.rawQuery("SELECT * FROM " + "TABLES" + " WHERE ID=" + (id1 + 1)
				+ ";", null);
		c.moveToFirst();

		int count = c.getInt(1);
		c.close();

		db.execSQL("UPDATE " + "TABLES" + " SET COUNT=" + (count + 1)
				+ " WHERE ID=" + (id1 + 1) + ";");

		c = db.rawQuery("SELECT * FROM " + "TABLES" + " WHERE ID=" + 0 + ";",
				null);
		c.moveToFirst();

		count = c.getInt(1);
		c.close();

		db.execSQL("UPDATE " + "TABLES" + " SET COUNT=" + (count + 1)
				+ " WHERE ID=" + 0 + ";");

		// changeCoins opens its own connection to the same database file.
		changeCoins(context, Constants.COINS_COUNT[0]);

		db.close();
	}

	public static int catCheck(Context context, int id1) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "TABLES" + " WHERE ID=" + (id1 + 1)
				+ ";", null);
		c.moveToFirst();

		int res = c.getInt(1);
		c.close();
		db.close();

		return res;
	}

	/**
	 * Row 0 of TABLES holds the total across all categories.
	 */
	public static int totalCheck(Context context) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "TABLES" + " WHERE ID=" + 0 + ";",
				null);
		c.moveToFirst();

		int res = c.getInt(1);
		c.close();
		db.close();

		return res;
	}

	public static void changeCoins(Context context, int diff) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "OTHER" + " WHERE ID=" + 0 + ";",
				null);
		c.moveToFirst();

		int coins = c.getInt(1);
		c.close();

		// diff may be negative; no lower bound is applied.
		db.execSQL("UPDATE " + "OTHER" + " SET COUNT=" + (coins + diff)
				+ " WHERE ID=" + 0 + ";");

		db.close();
	}

	public static int getCoins(Context context) {

		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();

		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "OTHER" + " WHERE ID=" + 0 + ";",
				null);
		c.moveToFirst();

		int coins = c.getInt(1);
		c.close();
		db.close();

		return coins;
	}

	public static boolean checkSound(Context context) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "PREFERENCES" + " WHERE ID=" + 1
				+ ";", null);
		c.moveToFirst();

		boolean res = true;
		// Any stored value other than 1 reads as off.
		if (c.getInt(1) == 1) {
			res = true;
		} else {
			res = false;
		}

		c.close();
		db.close();

		return res;
	}

	public static boolean checkVibrate(Context context) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "PREFERENCES" + " WHERE ID=" + 2
				+ ";", null);
		c.moveToFirst();

		boolean res = true;
		if (c.getInt(1) == 1) {
			res = true;
		} else {
			res = false;
		}

		c.close();
		db.close();

		return res;
	}

	public static String checkLanguage(Context context) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "PREFERENCES" + " WHERE ID=" + 4
				+ ";", null);
		c.moveToFirst();

		String res = "";

		int index = c.getInt(1);

		// index must be 0..3 to fit LANG_CODES. A value of 0 yields "", which callers treat as keep
		// the system locale.
		if (index != 0) {
			res = Constants.LANG_CODES[index];
		}

		c.close();
		db.close();

		return res;
	}

	public static float getVolume(Context context) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "PREFERENCES" + " WHERE ID=" + 3
				+ ";", null);
		c.moveToFirst();

		int v = c.getInt(1);

		// Stored as a percentage: 100 gives 1.0f, 45 gives 0.45f.
		float res = (float) v / 100;

		c.close();
		db.close();

		return res;
	}
	
	public static int getDate(Context context) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		Cursor c;

		c = db.rawQuery("SELECT * FROM " + "PREFERENCES" + " WHERE ID=" + 5
				+ ";", null);
		c.moveToFirst();

		// Stays 0 until setDate is first called, which differs from any real day of month.
		int res = c.getInt(1);

		c.close();
		db.close();

		return res;
	}

	public static void setSound(Context context, int val) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		// val is written as given; checkSound treats only 1 as on.
		db.execSQL("UPDATE " + "PREFERENCES" + " SET VALUE=" + val
				+ " WHERE ID=" + 1 + ";");

		db.close();
	}

	public static void setVibrate(Context context, int val) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		db.execSQL("UPDATE " + "PREFERENCES" + " SET VALUE=" + val
				+ " WHERE ID=" + 2 + ";");
		db.close();
	}

	public static void setVolume(Context context, int val) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		db.execSQL("UPDATE " + "PREFERENCES" + " SET VALUE=" + val
				+ " WHERE ID=" + 3 + ";");
		db.close();
	}

	public static void setLanguage(Context context, int val) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		// val is an index into Constants.LANG_CODES, read back by checkLanguage.
		db.execSQL("UPDATE " + "PREFERENCES" + " SET VALUE=" + val
				+ " WHERE ID=" + 4 + ";");
		db.close();
	}
	
	public static void setDate(Context context, int val) {
		DbMain dbMain = new DbMain(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		db.execSQL("UPDATE " + "PREFERENCES" + " SET VALUE=" + val
				+ " WHERE ID=" + 5 + ";");
		db.close();
	}
}
