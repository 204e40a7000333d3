/*
 * Helpers that drive the real activities through their visible buttons and dialogs, then read the
 * results back from the database. A test usually calls launchAccepted, then settings to store
 * choices, then open or screen to reach a quiz or the browser. Taps post their work to the main
 * looper, so idle has to run it before anything is checked. row and year look an event up by its
 * text through a fresh MyDB each time, so they see scores the activities have written.
 */
package net.ralronia.quizznworldhistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Drives the app as its user does, starting from TopMenu. */
final class App {
	/**
	 * setup runs create, start, postCreate, resume and visible, so the dialogs shown at start are
	 * already up when this returns.
	 */
	static TopMenu launch() {
		return Robolectric.buildActivity(TopMenu.class).setup().get();
	}

	/** A first launch: Accept on the agreement, then Ok on the Quick Instructions. */
	static TopMenu launchAccepted() {
		TopMenu menu = launch();
		// Shown dialogs keep their showing order: the instructions are at 0 and the licence
		// agreement is at 1. The agreement sits on top, so it is accepted first.
		List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
		tap((AlertDialog) dialogs.get(1), DialogInterface.BUTTON_POSITIVE);
		tap((AlertDialog) dialogs.get(0), DialogInterface.BUTTON_POSITIVE);
		return menu;
	}

	static void tap(AlertDialog dialog, int which) {
		// An AlertDialog button click only posts its listener and the dismiss to the main looper.
		// Idling for zero time runs those tasks, which are already due.
		dialog.getButton(which).performClick();
		idle(0);
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis and runs every task that falls due. The quiz
		// tests pass 3500 to get past the pause between questions.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Taps a TopMenu button and starts the activity it asks for. */
	static <T extends Activity> T open(TopMenu menu, String button, Class<T> type) {
		return screen(menu, button, type).get();
	}

	/** As open, keeping the controller that pauses and resumes the activity. */
	static <T extends Activity> ActivityController<T> screen(TopMenu menu, String button, Class<T> type) {
		button(menu, button).performClick();
		idle(0);
		// If the tap starts nothing, getNextStartedActivity gives null and the next line throws.
		// If it starts another screen, the assertEquals fails.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built here from the recorded intent, because Robolectric only records
		// the start request and does not launch the activity.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Stores settings through the Settings screen and its Done button. */
	static void settings(TopMenu menu, boolean hard, boolean arts, boolean sci, boolean politics, String beg, String end) {
		SettingsSelector s = open(menu, "Settings", SettingsSelector.class);
		(hard ? s.hard_level_button : s.easy_level_button).performClick();
		s.arts.setChecked(arts);
		s.sci.setChecked(sci);
		s.politics.setChecked(politics);
		s.beg_year_entry.setText(beg);
		s.end_year_entry.setText(end);
		// The check passes only if the screen accepted the entries and closed. A choice rejected
		// with a toast makes it fail here; clamped years are still accepted.
		button(s, "Done").performClick();
		assertTrue(s.isFinishing());
	}

	static <V extends View> List<V> views(Activity activity, Class<V> type) {
		List<V> found = new ArrayList<>();
		// The walk is depth first and goes parent before children in child order, starting at the
		// decor view. Callers rely on that order when they take get(0) as the top view.
		collect(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	static Button button(Activity activity, String text) {
		for (Button b : views(activity, Button.class))
			if (b.getText().toString().equals(text))
				return b;
		// Fails the test instead of returning null, so callers never click a missing button.
		throw new AssertionError("no button " + text);
	}

	static MyDB db() {
		MyDB db = new MyDB(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	/** The event's row as getArrayForCategory gives it: id, year, event, category, score_whichyear, score_whichfirst. */
	static String[] row(String event) {
		MyDB db = db();
		try {
			// Only these three categories are searched, so an event of any other category gives
			// null.
			for (String category : new String[] { "Arts", "Politics", "Tech" })
				for (String[] row : db.getArrayForCategory(category))
					if (row[2].equals(event))
						return row;
			return null;
		} finally {
			// Closed in finally so that returning a found row does not leave the database open.
			db.close();
		}
	}

	static int year(String event) {
		// Throws NullPointerException when no row has that event text.
		return Integer.parseInt(row(event)[1]);
	}
}
