/*
 * Checks how the Settings screen writes the quiz_storage preferences. Done with valid entries
 * saves each choice, and years outside the quiz's span are clamped with a toast. Each invalid
 * entry is refused with its own toast and saves nothing. Leaving the screen saves valid entries.
 * Reset Progress zeroes both scores only after the positive button of its confirmation dialog.
 */
package net.ralronia.quizznworldhistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsSelectorTest {
	private TopMenu menu;
	private SharedPreferences prefs;

	@Before
	public void launch() {
		menu = App.launchAccepted();
		// Mode 0 is MODE_PRIVATE; the asserts read the keys the settings are expected to be stored
		// under.
		prefs = menu.getSharedPreferences("quiz_storage", 0);
	}

	@Test
	public void doneStoresChoicesWithYearsClamped() {
		App.settings(menu, true, true, false, false, "-5000", "1950");
		// Each default is the opposite of the expected value, so a missing key fails just as a
		// wrong value would.
		assertTrue(prefs.getBoolean("Hard", false));
		assertTrue(prefs.getBoolean("Arts", false));
		assertFalse(prefs.getBoolean("Science", true));
		assertFalse(prefs.getBoolean("Politics", true));
		assertEquals(-4000, prefs.getInt("beg_year", 0));
		assertEquals(1900, prefs.getInt("end_year", 0));
		// Only the latest toast can be read, and it is the one about the end year.
		assertEquals("Quiz only goes to 1900, so setting that to the end date.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachMistakeShowsItsToastAndStoresNothing() {
		SettingsSelector s = App.open(menu, "Settings", SettingsSelector.class);
		// Each case is a begin entry, an end entry and the expected toast. The order check comes
		// before the span check: 1800 to 1700 spans -100, yet it reports order. 1000 to 1050 spans
		// exactly 50, which is not greater than 50. 1860 to 1990 reports the begin limit.
		String[][] cases = {
				{ "", "1900", "Date range chosen must be greater than 50 years." },
				{ "1800", "1700", "Beginning year must be before end." },
				{ "1000", "1050", "Date range chosen must be greater than 50 years." },
				{ "1860", "1990", "Beginning year must be before 1850." } };
		for (String[] c : cases) {
			s.beg_year_entry.setText(c[0]);
			s.end_year_entry.setText(c[1]);
			App.button(s, "Done").performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A begin of 1000 clears the year errors, leaving only the three unchecked subjects to be
		// refused.
		s.beg_year_entry.setText("1000");
		s.arts.setChecked(false);
		s.sci.setChecked(false);
		s.politics.setChecked(false);
		App.button(s, "Done").performClick();
		assertEquals("At least one subject must be selected!", ShadowToast.getTextOfLatestToast());
		// Refusing an empty subject choice is expected to tick all three boxes again.
		assertTrue(s.arts.isChecked() && s.sci.isChecked() && s.politics.isChecked());
		assertFalse(s.isFinishing());
		// No refused Done may have written a year or the level; on failure, the message lists the
		// keys that are present.
		assertTrue(prefs.getAll().keySet().toString(), !prefs.contains("beg_year") && !prefs.contains("Hard"));
	}

	@Test
	public void leavingTheScreenStoresValidEntries() {
		// Keeps the controller so the activity can be paused without tapping Done.
		ActivityController<SettingsSelector> c = App.screen(menu, "Settings", SettingsSelector.class);
		c.get().beg_year_entry.setText("1200");
		// Pausing alone is expected to store the valid begin year 1200.
		c.pause();
		assertEquals(1200, prefs.getInt("beg_year", 0));
	}

	@Test
	public void resetProgressAsksFirst() {
		MyDB db = App.db();
		db.incrementScore("Euclid writes the Elements", Constants.SCORE_WHICHYEAR);
		db.incrementScore("Euclid writes the Elements", Constants.SCORE_WHICHFIRST);
		db.close();
		SettingsSelector s = App.open(menu, "Settings", SettingsSelector.class);
		App.button(s, "Reset Progress").performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Confirm", shadowOf(confirm).getTitle().toString());
		// The negative button must leave both scores as they are; only the positive one resets
		// them.
		App.tap(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", App.row("Euclid writes the Elements")[4]);

		App.button(s, "Reset Progress").performClick();
		App.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", App.row("Euclid writes the Elements")[4]);
		assertEquals("0", App.row("Euclid writes the Elements")[5]);
	}
}
