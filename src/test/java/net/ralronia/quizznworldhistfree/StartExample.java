/*
 * Launches TopMenu through the lifecycle steps of a launcher start and prints what the screen
 * shows to standard output. It prints each text view's text, marks button labels as such, then
 * prints the title and message of every shown dialog in showing order. It asserts nothing, so it
 * passes whatever the screen holds.
 */
package net.ralronia.quizznworldhistfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches TopMenu as the launcher does and prints what the screen shows. Not a test;
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		TopMenu menu = Robolectric.buildActivity(TopMenu.class).create().start().resume().visible().get();
		print(menu.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The cast throws ClassCastException if a shown dialog is not an AlertDialog.
			System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle());
			System.out.println(shadowOf((AlertDialog) dialog).getMessage());
		}
	}

	private static void print(View view) {
		// A text view ends its branch of the walk. Any other view that is not a group, such as an
		// image, prints nothing.
		if (view instanceof TextView) {
			System.out.println((view instanceof android.widget.Button ? "Button: " : "") + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
