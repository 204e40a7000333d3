/* A small working replacement for the licence agreement dialog that TopMenu.eulaCheck() calls,
 * written for this app from that caller. It shows the agreement in src/main/assets/EULA until the
 * user accepts it; refusing closes the activity that showed it. */
package com.google.android.divideandconquer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import net.ralronia.quizznworldhistfree.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Eula {
	private static final String ACCEPTED_KEY = "eula_accepted";

	public static void show(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("quiz_storage", 0);
		if (prefs.getBoolean(ACCEPTED_KEY, false)) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.eula_title)
				.setMessage(readAgreement(activity))
				.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(ACCEPTED_KEY, true).commit();
					}
				})
				.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						activity.finish();
					}
				})
				.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private static String readAgreement(Activity activity) {
		try (InputStream in = activity.getAssets().open("EULA")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("The licence agreement could not be read", e);
		}
	}
}
