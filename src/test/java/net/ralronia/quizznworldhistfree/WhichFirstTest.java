/*
 * Plays the Which Happened First? quiz through its two event buttons. It checks the score in row
 * index 5 (score_whichfirst), the feedback message, the progress bar, the hard level's closeness
 * rule, the quiz's end, and a pause during the wait. tap picks a button by comparing the two
 * events' years in the database, so it does not need the order the quiz chose. A fixed generator
 * seed makes the same pairs come up on every run.
 */
package net.ralronia.quizznworldhistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhichFirstTest {
	private TopMenu menu;

	@Before
	public void launch() {
		MyDB.generator.setSeed(7);
		menu = App.launchAccepted();
	}

	private WhichFirst start() {
		return App.open(menu, "Which Happened First?", WhichFirst.class);
	}

	/**
	 * Finds the shown feedback by matching every text against the lines of a string array
	 * resource, and gives null when none is shown.
	 */
	private static String message(WhichFirst quiz, int array) {
		List<String> lines = Arrays.asList(quiz.getResources().getStringArray(array));
		for (TextView v : App.views(quiz, TextView.class))
			if (lines.contains(v.getText().toString()))
				return v.getText().toString();
		return null;
	}

	/** Taps the earlier event when right is true, else the later one; returns the tapped event. */
	private static String tap(WhichFirst quiz, boolean right) {
		List<Button> pair = App.views(quiz, Button.class);
		assertEquals(2, pair.size());
		// Equal years give false, so a right tap then picks the lower button.
		boolean top_first = App.year(pair.get(0).getText().toString()) < App.year(pair.get(1).getText().toString());
		// Index 0 is chosen both when the top is earlier and a right tap is wanted, and when the
		// top is later and a wrong tap is wanted.
		Button tapped = pair.get(top_first == right ? 0 : 1);
		tapped.performClick();
		return tapped.getText().toString();
	}

	@Test
	public void rightAndWrongTapsScoreAndTheNextPairFollows() {
		App.settings(menu, false, true, true, true, "-4000", "1900");
		WhichFirst quiz = start();
		String earlier = tap(quiz, true);
		// A right tap sets the earlier event's column 5 to 1; the wrong tap below sets the later
		// event's to -1.
		assertEquals("1", App.row(earlier)[5]);
		assertTrue(message(quiz, R.array.right_answer_messages) != null);
		assertTrue(App.views(quiz, ProgressBar.class).get(0).getProgress() > 0);
		List<Button> before = App.views(quiz, Button.class);
		String top = before.get(0).getText().toString();
		App.idle(3500);
		// After the wait a new pair must be shown, though only the top label is compared.
		assertNotEquals(top, App.views(quiz, Button.class).get(0).getText().toString());

		String later = tap(quiz, false);
		assertEquals("-1", App.row(later)[5]);
		assertTrue(message(quiz, R.array.wrong_answer_messages) != null);
	}

	@Test
	public void storedHardLevelKeepsPairsClose() {
		App.settings(menu, true, true, true, true, "-4000", "1900");
		WhichFirst quiz = start();
		for (int round = 0; round < 6; round++) {
			List<Button> pair = App.views(quiz, Button.class);
			// isDistanceOk with true is the hard level's rule, and every pair shown must pass it.
			assertTrue(MyDB.isDistanceOk(App.year(pair.get(0).getText().toString()),
					App.year(pair.get(1).getText().toString()), true));
			tap(quiz, true);
			App.idle(3500);
		}
	}

	@Test
	public void quizCompletesWhenFewerThanTwoEventsAreLeft() {
		// Five Politics events lie between 1700 and 1900.
		App.settings(menu, false, false, false, true, "1700", "1900");
		WhichFirst quiz = start();
		// The ten-round cap keeps a quiz that never ends from looping forever.
		for (int round = 0; round < 10 && !quiz.isFinishing(); round++) {
			tap(quiz, true);
			App.idle(3500);
		}
		assertTrue(quiz.isFinishing());
		assertEquals("Quiz Complete!", ShadowToast.getTextOfLatestToast());
		// The finished topics count as scored until the next quiz resets them.
		assertEquals("1", App.row("Parisians storm the Bastille")[5]);
	}

	@Test
	public void leavingDuringThePauseGivesTheNextPairOnReturn() {
		ActivityController<WhichFirst> screen = App.screen(menu, "Which Happened First?", WhichFirst.class);
		WhichFirst quiz = screen.get();
		// A right tap starts the wait. Pausing through it and resuming must still leave a pair
		// that a wrong tap can score.
		tap(quiz, true);
		screen.pause();
		App.idle(3500);
		screen.resume();
		String later = tap(quiz, false);
		assertEquals("-1", App.row(later)[5]);
	}

	@Test
	public void quizCompletesWhenEveryEventLeftSharesOneYear() {
		App.settings(menu, false, true, false, false, "1500", "1700");
		// The five Arts events of these years are all dated 1600.
		SQLiteDatabase db = new MyDBhelper(RuntimeEnvironment.getApplication(), Constants.DATABASE_NAME, null,
				Constants.DATABASE_VERSION).getWritableDatabase();
		// BETWEEN includes both ends, so Arts events dated exactly 1500 or 1700 are moved to 1600
		// as well.
		db.execSQL("UPDATE " + Constants.TABLE_NAME + " SET " + Constants.YEAR + "=? WHERE " + Constants.CATEGORY
				+ "=? AND " + Constants.YEAR + " BETWEEN ? AND ?", new Object[] { 1600, "Arts", 1500, 1700 });
		db.close();
		WhichFirst quiz = start();
		// With no two distinct years left, the quiz must end as soon as it opens, before any tap.
		assertTrue(quiz.isFinishing());
		assertEquals("Quiz Complete!", ShadowToast.getTextOfLatestToast());
	}
}
