/*
 * Shows the app's start menu, built in code, with buttons that launch WhichFirst, Quizzer,
 * HistoryBrowser and SettingsSelector. onCreate opens the MyDB handle, builds the layout, shows
 * the instructions on the first run (their Ok resets scores) and then runs the EULA check. Each
 * button has its own listener holding the activity for its Intent. The history button's loading
 * dialog is kept in a field so that onResume can cancel it when the user comes back. The database
 * handle follows the lifecycle: opened in onCreate and onResume, closed in onPause and onDestroy.
 */
package net.ralronia.quizznworldhistfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.divideandconquer.Eula;

public class TopMenu extends Activity {

        Activity mainActivity = this;
        private Button which_first_button = null;
        private Button date_quiz_button = null;
        /**
         * Set only by the history browse button and cancelled in onResume, since the user cannot
         * dismiss it.
         */
        private ProgressDialog dialog;
        /**
         * Used here only to reset scores from the first-run instructions dialog.
         */
        MyDB dba;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // This is the same preference file as SettingsSelector uses.
                SharedPreferences prefs = getSharedPreferences("quiz_storage", MODE_PRIVATE);
                dba = new MyDB(this);
                dba.open();
                initializeDisplay();
                boolean initialized = prefs.getBoolean("initialized", false);
                // The flag is committed before the dialog is shown. The instructions therefore
                // appear on the first launch only, even if the app closes before Ok is tapped. The
                // EULA is checked at every launch, until it is accepted.
                if (!initialized) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putBoolean("initialized", true);
                        e.commit();
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_menu_info_details)
                                .setTitle("Quick Instructions")
                                .setMessage(R.string.instructions)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                // Clears any stored scores so the first run starts
                                                // with no progress recorded.
                                                dba.resetScores();
                                        }
                                })
                                .show();
                }
                eulaCheck();
        }

        /**
         * The bottom padding of 20, against 15 on the other sides, leaves a little more room under
         * the label; alpha 200 of 255 lets the background show through.
         */
        private void styleButton(Button b) {
        	b.setPadding(15, 15, 15, 20);
                b.setTextSize(18);
                b.getBackground().setAlpha(200);
                b.setTypeface(Typeface.SERIF);
                b.setTextColor(Color.BLACK);
                b.setGravity(Gravity.CENTER);
        }

        public void onPause () {
                // Closing on pause and reopening on resume keeps this handle closed while another
                // screen, such as SettingsSelector, holds its own open.
                dba.close();
                super.onPause();
        }

        public void onResume () {
                dba.open();
                Drawable bkgnd = getResources().getDrawable(R.drawable.whisttop);
                // SettingsSelector applies a grey multiply filter to drawables of the same
                // resource, and drawables loaded from one resource can share that state. Clearing
                // it here brings the menu back to full brightness.
                bkgnd.clearColorFilter();
                // The loading dialog from the history button cannot be cancelled by the user, so
                // returning here is what closes it; it stays null until that button is first used.
                if (dialog != null) {
                        dialog.cancel();
                }
                super.onResume();
        }

        public void onDestroy () {
                dba.close();
                super.onDestroy();
        }

        /**
         * Starts Quizzer with no extras, unlike the WhichFirst launch, which sets DateQuiz.
         */
        private class DateQuizLaunchListener implements View.OnClickListener {
                private TopMenu app;

                public DateQuizLaunchListener(TopMenu s) {
                        this.app = s;
                }

                public void onClick(View v) {
                        Intent startQuiz = new Intent(app, Quizzer.class);

                        startActivity(startQuiz);
                }
        }
        private class WhichFirstLaunchListener implements View.OnClickListener {
                private TopMenu app;

                private WhichFirstLaunchListener(TopMenu s) {
                        this.app = s;
                }

                public void onClick(View v) {
                        Intent startQuizSelect = new Intent(app, WhichFirst.class);
                        startQuizSelect.putExtra("DateQuiz", false);
                        startActivity(startQuizSelect);
                }
        }
        private class PrefsLaunchListener implements View.OnClickListener {
                private TopMenu app;

                private PrefsLaunchListener(TopMenu s) {
                        this.app = s;
                }

                public void onClick(View v) {
                        Intent startQuizPrefs = new Intent(app, SettingsSelector.class);
                        startActivity(startQuizPrefs);
                }
        }

        private class HistoryBrowseLaunchListener implements View.OnClickListener {
                        private TopMenu app;

                        private HistoryBrowseLaunchListener(TopMenu s) {
                                        this.app = s;
                        }

                        public void onClick(View v) {
                                        // Stored in the field so onResume can cancel it;
                                        // setCancelable(false) keeps it up until then.
                                        dialog = new ProgressDialog(app);
                                        dialog.setCancelable(false);
                                        dialog.setMessage("Loading...");
                                        dialog.show(); 
                                        final Intent startBrowser = new Intent(app, HistoryBrowser.class);
                                        // Posting the start to the main thread's queue lets this
                                        // click handler return first, so the dialog can be drawn
                                        // before HistoryBrowser starts loading.
                                        Handler handler = new Handler();
                                        handler.post(new Runnable() {
                                                public void run() {
                                                        startActivity(startBrowser);
                                                }       
                                        }); 
                        }
        }

        /**
         * Stacks a title row and four centred button rows in one TableLayout over the background
         * image.
         */
        private void initializeDisplay() {
                TableLayout layout = new TableLayout(this);
                TableRow top_row = new TableRow(this);
        
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);
        
                TextView top_menu_title = new TextView(this);
                // The newline splits the title over two centred lines.
                top_menu_title.setText("Learn \n World History");
                top_menu_title.setTextSize(25);
                top_menu_title.setTextColor(Color.WHITE);
                top_menu_title.setTypeface(Typeface.SERIF, Typeface.BOLD);
                top_row.setPadding(0, 35, 0, 20);
        Drawable bkgnd_image = getResources().getDrawable(R.drawable.whisttop);
        // Cleared for the same reason as in onResume, so the menu never inherits the settings
        // screen's grey tint.
        bkgnd_image.clearColorFilter();
        layout.setBackgroundDrawable(bkgnd_image);

        layout.addView(top_row);
        // compute buttons lengths according to device
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screen_height = wm.getDefaultDisplay().getHeight();
        // Buttons are capped at two thirds of the screen height, not the width; an 800-pixel-tall
        // screen allows up to 533 pixels. setMaxWidth only caps the size, so short labels keep
        // their natural width.
        int buttons_width = (int)(screen_height / 1.5);


        top_menu_title.setPadding(0, 5, 0, 10);
        top_menu_title.setGravity(Gravity.CENTER);
        top_row.addView(top_menu_title);
        top_row.setGravity(Gravity.CENTER);

        TableRow which_first_row = new TableRow(this);
        which_first_button = new Button(this);
        which_first_button.setOnClickListener(new WhichFirstLaunchListener(this));
        which_first_button.setText(R.string.which_first_button);
        styleButton(which_first_button);
        which_first_button.setMaxWidth(buttons_width);
        which_first_row.setGravity(Gravity.CENTER);
        which_first_row.addView(which_first_button);
        which_first_row.setPadding(0, 10, 0, 10);
        layout.addView(which_first_row);

        TableRow date_quiz_row = new TableRow(this);
        date_quiz_button = new Button(this);
        date_quiz_button.setOnClickListener(new DateQuizLaunchListener(this));
        date_quiz_button.setText(R.string.date_quiz_button);
        styleButton(date_quiz_button);
        date_quiz_button.setMaxWidth(buttons_width);
        date_quiz_row.setGravity(Gravity.CENTER);
        date_quiz_row.setPadding(0, 10, 0, 10);
        date_quiz_row.addView(date_quiz_button);
        layout.addView(date_quiz_row);

        TableRow history_browse_row = new TableRow(this);
        Button history_browse_button = new Button(this);
        history_browse_button.setOnClickListener(new HistoryBrowseLaunchListener(this));
        history_browse_button.setText("Browse World History");
        styleButton(history_browse_button);
        history_browse_button.setMaxWidth(buttons_width);
        history_browse_row.setGravity(Gravity.CENTER);
        history_browse_row.addView(history_browse_button);
        history_browse_row.setPadding(0, 10, 0, 10);
        layout.addView(history_browse_row);

        TableRow prefs_row = new TableRow(this);
        Button prefs_button = new Button(this);
        prefs_button.setOnClickListener(new PrefsLaunchListener(this));
        styleButton(prefs_button);
        prefs_button.setMaxWidth(buttons_width);
        prefs_button.setText("Settings");
        prefs_row.setGravity(Gravity.CENTER);
        prefs_row.addView(prefs_button);
        prefs_row.setPadding(0, 10, 0, 10);
        layout.addView(prefs_row);
        
        setContentView(layout);
        }
        private void eulaCheck() {
                Eula.show(this);
        }
}
