/*
 * Plays the When Did It Happen? quiz through its four year buttons. It checks the score in row
 * index 4 (score_whichyear), the progress bar, the end of the quiz, and a pause during the wait
 * between questions. Each test stores its settings and then opens the quiz. Helpers find the shown
 * event by looking every non-button text up in the database, and find the right button by its
 * year. The generator seed is fixed before launch so the same events are drawn on every run.
 */
package net.ralronia.quizznworldhistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizzerTest {
	private TopMenu menu;

	@Before
	public void launch() {
		MyDB.generator.setSeed(7);
		menu = App.launchAccepted();
	}

	/**
	 * Button is itself a TextView, so year labels are excluded explicitly; the first text that
	 * matches a row is taken.
	 */
	private static String event(Quizzer quiz) {
		for (TextView v : App.views(quiz, TextView.class))
			if (!(v instanceof Button) && App.row(v.getText().toString()) != null)
				return v.getText().toString();
		throw new AssertionError("no event shown");
	}

	/**
	 * Turns a label back into a signed year: "500 B.C." gives -500, and "1600" gives 1600.
	 */
	private static int year(Button b) {
		String text = b.getText().toString();
		return text.endsWith(" B.C.") ? -Integer.parseInt(text.replace(" B.C.", "")) : Integer.parseInt(text);
	}

	/** Checks the four buttons and returns the one that holds the event's year. */
	private static Button rightButton(Quizzer quiz) {
		int year = App.year(event(quiz));
		List<Button> buttons = App.views(quiz, Button.class);
		assertEquals(4, buttons.size());
		Button right = null;
		for (Button b : buttons) {
			// Every label must end in B.C., because every range used with this helper lies wholly
			// before year 0.
			assertTrue(b.getText().toString().endsWith(" B.C."));
			if (year(b) == year) {
				// Fails if two buttons show the event's year.
				assertEquals(null, right);
				right = b;
			}
		}
		return right;
	}

	@Test
	public void rightTapScoresOnlyWithoutAnEarlierWrongTap() {
		App.settings(menu, false, true, true, true, "-4000", "-1000");
		Quizzer quiz = App.open(menu, "When Did It Happen?", Quizzer.class);
		ProgressBar progress = App.views(quiz, ProgressBar.class).get(0);
		String event = event(quiz);
		Button right = rightButton(quiz);
		// The break keeps it to a single wrong tap.
		for (Button b : App.views(quiz, Button.class))
			if (b != right) {
				b.performClick();
				break;
			}
		right.performClick();
		// A right tap after a wrong one leaves the score at 0 and the progress bar unmoved.
		assertEquals("0", App.row(event)[4]);
		assertEquals(0, progress.getProgress());

		// 3500 ms gets past the quiz's wait, after which a new event is shown.
		App.idle(3500);
		event = event(quiz);
		rightButton(quiz).performClick();
		assertEquals("1", App.row(event)[4]);
		assertTrue(progress.getProgress() > 0);
	}

	@Test
	public void quizCompletesWhenEveryEventIsScored() {
		App.settings(menu, true, false, false, true, "-1800", "-1000");
		Quizzer quiz = App.open(menu, "When Did It Happen?", Quizzer.class);
		// The ten-round cap stops a quiz that never finishes from looping forever; the asserts
		// after the loop then fail.
		for (int round = 0; round < 10 && !quiz.isFinishing(); round++) {
			rightButton(quiz).performClick();
			App.idle(3500);
		}
		assertTrue(quiz.isFinishing());
		assertEquals("Quiz Complete!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roundCenturyYearGetsWrongYearsInsideTheRange() {
		App.settings(menu, false, false, false, true, "300", "950");
		MyDB db = App.db();
		// Scores every event except those dated 800. With only Politics from 300 to 950 stored,
		// the quiz is left with an event of 800 to ask.
		for (String category : new String[] { "Arts", "Politics", "Tech" })
			for (String[] row : db.getArrayForCategory(category))
				if (!row[1].equals("800"))
					db.incrementScore(row[2], Constants.SCORE_WHICHYEAR);
		db.close();
		Quizzer quiz = App.open(menu, "When Did It Happen?", Quizzer.class);
		assertEquals(800, App.year(event(quiz)));
		Set<Integer> years = new HashSet<>();
		for (Button b : App.views(quiz, Button.class)) {
			// Every offered year, right or wrong, must lie inside the stored range of 300 to 950.
			// The label is the failure message.
			assertTrue(b.getText().toString(), year(b) >= 300 && year(b) <= 950);
			years.add(year(b));
		}
		// Four distinct years, so no wrong year repeats the right one or another wrong one.
		assertEquals(4, years.size());
		assertTrue(years.contains(800));
	}

	@Test
	public void leavingDuringThePauseShowsTheNextQuestionOnReturn() {
		App.settings(menu, false, true, true, true, "-4000", "-1000");
		ActivityController<Quizzer> screen = App.screen(menu, "When Did It Happen?", Quizzer.class);
		Quizzer quiz = screen.get();
		String event = event(quiz);
		rightButton(quiz).performClick();
		// Pausing during the wait and idling past it must not lose the next question. After
		// resume, a different event is expected and the right tap is already scored.
		screen.pause();
		App.idle(3500);
		screen.resume();
		assertNotEquals(event, event(quiz));
		assertEquals("1", App.row(event)[4]);
	}
}
