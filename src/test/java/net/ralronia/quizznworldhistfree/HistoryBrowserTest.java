/*
 * Checks the browse screen against the database. With only Arts stored and years -1000 to 1000, it
 * must list the seven Arts events of that span in rising year order, each with a coloured
 * background. Its colour button must toggle both its own label and the first row's background.
 * With a Politics span that holds no events, the screen must toast and close.
 */
package net.ralronia.quizznworldhistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryBrowserTest {
	private TopMenu menu;

	@Before
	public void launch() {
		menu = App.launchAccepted();
	}

	@Test
	public void listsStoredTopicsInYearOrderAndTogglesColours() {
		App.settings(menu, false, true, false, false, "-1000", "1000");
		HistoryBrowser browser = App.open(menu, "Browse World History", HistoryBrowser.class);
		List<TextView> events = new ArrayList<>();
		// Starts at the lower bound and compares strictly, so an event dated exactly -1000, or two
		// events of one year, would fail the order check.
		int last = -1000;
		for (TextView v : App.views(browser, TextView.class)) {
			// Texts that are not events, such as button labels, give null and are skipped.
			String[] row = App.row(v.getText().toString());
			if (row != null) {
				assertEquals("Arts", row[3]);
				assertTrue(Integer.parseInt(row[1]) > last);
				last = Integer.parseInt(row[1]);
				// Alpha above 0 is the coloured state; after the toggle the test expects alpha 0.
				assertTrue(v.getBackground().getAlpha() > 0);
				events.add(v);
			}
		}
		assertEquals(7, events.size());
		assertTrue(last < 1000);

		Button coder = App.button(browser, "Color Coding By Category On");
		coder.performClick();
		assertEquals("Color Coding By Category Off", coder.getText().toString());
		assertEquals(0, events.get(0).getBackground().getAlpha());
		coder.performClick();
		assertEquals("Color Coding By Category On", coder.getText().toString());
		assertTrue(events.get(0).getBackground().getAlpha() > 0);
	}

	@Test
	public void nothingInRangeToastsAndGoesBack() {
		App.settings(menu, false, false, false, true, "1100", "1200");
		HistoryBrowser browser = App.open(menu, "Browse World History", HistoryBrowser.class);
		assertEquals("No events to show with these settings!", ShadowToast.getTextOfLatestToast());
		assertTrue(browser.isFinishing());
	}
}
