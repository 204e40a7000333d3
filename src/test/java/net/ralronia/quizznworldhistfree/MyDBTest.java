/*
 * Checks MyDB's queries against the bundled events: the row counts after the first load, how the
 * quiz cursor filters by topic flags, year range and scores, and the per-category score. Each test
 * opens its own MyDB through App.db. Only the first test launches TopMenu; the others open the
 * database without the menu.
 */
package net.ralronia.quizznworldhistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDBTest {
	@Test
	public void firstOpenLoadsTheBundledEvents() {
		App.launchAccepted();
		MyDB db = App.db();
		// 76 rows with a largest key of 76 means the rowids were given as 1 to 76 with no gaps.
		assertEquals(76, db.getNumberOfRecords());
		assertEquals(76, db.maxKeyValue());
		String[][] arts = db.getArrayForCategory("Arts");
		assertEquals(26, arts.length);
		assertEquals(Constants.NUM_COLUMNS, arts[0].length);
		for (String[] row : arts) {
			assertEquals("Arts", row[3]);
			// Indexes 4 and 5 are the two score columns, still at their default of 0.
			assertEquals("0", row[4]);
			assertEquals("0", row[5]);
		}
		// A category with no rows gives an empty array, not null.
		assertEquals(0, db.getArrayForCategory("Music").length);
		db.close();
	}

	@Test
	public void quizCursorFollowsTopicsYearsAndScores() {
		MyDB db = App.db();
		db.setQuizOnScience(true);
		// Both ends are years of Tech events, and are left out.
		db.setYearRange(-3500, 1886);
		// The cursor is read with the year at column 0 and the category at column 5, and the loop
		// below expects the years in rising order.
		Cursor cur = db.getQuizCursor(false, false);
		assertEquals(24, cur.getCount());
		int last = -3500;
		while (cur.moveToNext()) {
			assertEquals("Tech", cur.getString(5));
			// Both bounds are exclusive, so the Tech events dated -3500 and 1886 must not appear.
			assertTrue(cur.getInt(0) > last && cur.getInt(0) < 1886);
			last = cur.getInt(0);
		}
		cur.close();

		db.setQuizOnScience(false);
		db.setYearRange(-4000, 1900);
		assertEquals(50, count(db.getQuizCursor(false, false)));
		db.setQuizOnArts(true);
		db.setQuizOnScience(true);
		assertEquals(52, count(db.getQuizCursor(false, false)));
		db.setQuizOnPolitics(true);
		assertEquals(76, count(db.getQuizCursor(false, false)));

		// After one which-first point on one event, the cursor with the first argument true drops
		// it (75 rows), while the one with the second argument true keeps all 76.
		db.incrementScore("Euclid writes the Elements", Constants.SCORE_WHICHFIRST);
		assertEquals(75, count(db.getQuizCursor(true, false)));
		assertEquals(76, count(db.getQuizCursor(false, true)));
		db.close();
	}

	@Test
	public void scoresForCategoryAreClampedPercentages() {
		MyDB db = App.db();
		db.incrementScore("Euclid writes the Elements", Constants.SCORE_WHICHFIRST);
		db.incrementScore("Euclid writes the Elements", Constants.SCORE_WHICHFIRST);
		// 1 of 26 is 3.85 percent, so "3" shows the percentage is truncated, not rounded.
		assertEquals("3", db.getScoreForCategory("Tech")); // 1 of 26, stopped at 1
		assertFalse(db.decrementWhichFirstScore("Euclid writes the Elements"));
		db.decrementWhichFirstScore("Thales predicts a solar eclipse");
		// Thales goes to -1, yet the category shows "0", so the percentage is clamped from below
		// as well.
		assertEquals("0", db.getScoreForCategory("Tech"));
		assertEquals("-1", App.row("Thales predicts a solar eclipse")[5]);
		db.close();
	}

	/**
	 * Closes each cursor after counting, so the repeated queries leave none open.
	 */
	private static int count(Cursor cur) {
		int n = cur.getCount();
		cur.close();
		return n;
	}
}
