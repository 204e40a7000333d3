/*
 * Checks TopMenu's first launch: the four menu buttons, the instructions dialog under the licence
 * agreement, and that Ok on the instructions resets both scores. The second test follows the
 * agreement across launches. Refusing it or pressing Back closes the menu, and a later launch asks
 * again without the instructions. After Accept, a launch shows no dialogs at all.
 */
package net.ralronia.quizznworldhistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TopMenuTest {
	@Test
	public void firstLaunchShowsMenuInstructionsAndAgreement_OkResetsScores() {
		TopMenu menu = App.launch();
		for (String b : new String[] { "Which Happened First?", "When Did It Happen?", "Browse World History", "Settings" })
			assertTrue(App.button(menu, b).isShown());
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		AlertDialog instructions = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Quick Instructions", shadowOf(instructions).getTitle().toString());
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Licence Agreement", shadowOf(eula).getTitle().toString());
		assertTrue(shadowOf(eula).getMessage().toString().contains("Accept"));
		App.tap(eula, DialogInterface.BUTTON_POSITIVE);

		// The scores are raised after the agreement is accepted but before Ok, so the reset
		// checked below can only come from Ok.
		MyDB db = App.db();
		String event = db.getArrayForCategory("Tech")[0][2];
		db.incrementScore(event, Constants.SCORE_WHICHYEAR);
		db.incrementScore(event, Constants.SCORE_WHICHFIRST);
		db.close();
		App.tap(instructions, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", App.row(event)[4]);
		assertEquals("0", App.row(event)[5]);
	}

	@Test
	public void agreementStaysUntilAccepted() {
		TopMenu menu = App.launch();
		// Refusing closes the menu but stores nothing that stops the agreement from asking again,
		// as the next launch shows.
		App.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());

		// A plain restart asks again, with no instructions this time; Back refuses too.
		ShadowDialog.reset();
		menu = App.launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Licence Agreement", shadowOf(eula).getTitle().toString());
		// Back cancels the dialog, and a cancel is handled as a refusal.
		eula.onBackPressed();
		App.idle(0);
		assertTrue(menu.isFinishing());

		menu = App.launch();
		eula = ShadowAlertDialog.getLatestAlertDialog();
		App.tap(eula, DialogInterface.BUTTON_POSITIVE);
		assertFalse(menu.isFinishing());
		ShadowDialog.reset();
		assertFalse(App.launch().isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
