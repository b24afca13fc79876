/*
 * Robolectric tests for the annotation-driven SQLite wrapper taken from the application's pool,
 * using an Item class that mixes primitive, wrapped, transient, static and list fields. db()
 * creates the table once, and each test inserts, queries with raw where clauses, updates and
 * deletes rows, checking which fields survive a round trip and how values are stored.
 */
package com.draleto.framcor.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draleto.framcor.TAApplication;
import com.draleto.framcor.util.db.annotation.TATransient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TAApplication.class)
public class TASQLiteDatabaseTest {

	/**
	 * The tests expect note to come back with its initializer value and tags as null, so neither
	 * is stored.
	 */
	static class Item {
		static int counter = 9;
		int id;
		String name;
		boolean flag;
		Double price;
		long size;
		@TATransient
		String note = "kept out";
		List<String> tags;

		Item(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/**
	 * Creates the table only when missing, so repeated calls share it.
	 */
	private TASQLiteDatabase db() {
		TASQLiteDatabase db = ((TAApplication) RuntimeEnvironment.getApplication()).getSQLiteDatabasePool().getSQLiteDatabase();
		if (!db.hasTable(Item.class)) {
			db.creatTable(Item.class);
		}
		return db;
	}

	@Test
	public void roundTripLeavesOutTransientAndOtherFields() {
		TASQLiteDatabase db = db();
		assertTrue(db.hasTable(Item.class));
		Item item = new Item(1, "O'Brien");
		item.flag = true;
		item.price = 2.5;
		item.size = 1L << 40;
		item.note = "not stored";
		db.insert(item);
		db.insert(new Item(2, "plain"));

		// The where clause is raw SQL, so the quote in the name is doubled.
		List<Item> found = db.query(Item.class, false, "name = 'O''Brien'", null, null, null, null);
		assertEquals(1, found.size());
		Item back = found.get(0);
		assertEquals(1, back.id);
		assertTrue(back.flag);
		assertEquals(2.5, back.price, 0);
		assertEquals(1L << 40, back.size);
		// Getting the initializer value instead of the one set before insert shows the field was
		// not stored.
		assertEquals("kept out", back.note);
		assertNull(back.tags);
		// booleans are stored as the text callers compare with
		assertEquals(1, db.query(Item.class, "flag = 'true'"));
		// An unset Double reads back as null.
		assertNull(db.<Item> query(Item.class, false, "id = 2", null, null, null, null).get(0).price);
		// This overload returns a count; a null where counts every row.
		assertEquals(2, db.query(Item.class, null));
		// Ordered by id descending with limit 1, so the row with id 2 comes back.
		assertEquals("plain", db.<Item> query(Item.class, true, "", null, null, "id DESC", "1").get(0).name);
		// a second handle from the pool sees the same data
		assertEquals(2, ((TAApplication) RuntimeEnvironment.getApplication()).getSQLiteDatabasePool().getSQLiteDatabase()
				.query(Item.class, ""));
	}

	@Test
	public void updateAndDeleteByIdAndWhere() {
		TASQLiteDatabase db = db();
		db.insert(new Item(1, "a"));
		db.insert(new Item(2, "b"));
		Item changed = new Item(2, "b2");
		changed.flag = true;
		db.update(changed);
		// update(Object) matches on id, so only the row with id 2 changes.
		assertEquals(1, db.query(Item.class, "name = 'b2' and flag = 'true'"));
		assertEquals(1, db.query(Item.class, "name = 'a'"));

		// With a where clause, the matched row is rewritten from the given object, its id
		// included.
		db.update(new Item(7, "seven"), "name = 'a'");
		assertEquals(1, db.query(Item.class, "id = '7'"));

		// Matches by id only; the name differs from the stored row.
		assertTrue(db.delete(new Item(7, "whatever")));
		assertEquals(0, db.query(Item.class, "id = 7"));
		assertEquals(1, db.query(Item.class, null));
		// An empty where clause deletes every row.
		db.delete(Item.class, "");
		assertEquals(0, db.query(Item.class, null));
		// objects inserted without an id get their own row's, so updating one leaves the other
		Item first = new Item(0, "x"), second = new Item(0, "y");
		db.insert(first);
		db.insert(second);
		// Insert writes each row's generated id back into its object.
		assertTrue(first.id != 0 && first.id != second.id);
		first.name = "x2";
		db.update(first);
		assertEquals(1, db.query(Item.class, "name = 'y'"));
		assertEquals(1, db.query(Item.class, "id = " + first.id + " and name = 'x2'"));
		// No table exists for an unrelated class.
		assertFalse(db.hasTable(String.class));
	}
}
