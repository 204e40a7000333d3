/*
 * Builds a quiz settings screen entirely in code and keeps its choices in the shared preference
 * file. onCreate opens the MyDB handle and calls initializeDisplay, which fills the radio buttons,
 * check boxes and year fields from stored values and keeps them in fields so savePreferences can
 * read them later. savePreferences checks the year range and topics and writes all six values only
 * when they pass. It runs from the Done button, which finishes the activity on success, and from
 * onPause. The database handle is opened and closed in step with the lifecycle and is used here
 * only to reset scores.
 */
package net.ralronia.quizznworldhistfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsSelector extends Activity {

	/**
	 * Set from the launching intent's DateQuiz extra, false when the extra is absent.
	 */
	Boolean date_quiz;
	SharedPreferences prefs;
	/**
	 * Opened in onCreate and onResume, closed in onPause and onDestroy; only resetScores is called
	 * through it here.
	 */
	MyDB dba;
	RadioButton easy_level_button, hard_level_button;
	/**
	 * Created in initializeDisplay and read back by savePreferences, so saving must not happen
	 * before the display has been built.
	 */
	CheckBox arts, sci, politics;
	EditText beg_year_entry, end_year_entry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
			// This is the same preference file as TopMenu uses.
			prefs = getSharedPreferences("quiz_storage", MODE_PRIVATE);
			dba = new MyDB(this);
			dba.open();
			Log.w("SettingsSelector", "oncreate called");
			date_quiz = getIntent().getBooleanExtra("DateQuiz", false);
			// Must run after prefs is assigned, because the display takes its starting values from
			// it.
			initializeDisplay();
	}
	
	/**
	 * Shared look for the Reset and Done buttons; alpha 200 of 255 lets the background picture
	 * show faintly through each button.
	 */
	private void styleButton(Button b) {
		
		b.setTextSize(18);
		b.getBackground().setAlpha(200);
		b.setGravity(Gravity.CENTER);
		b.setTypeface(Typeface.SERIF);
	}
	
	// for checkboxes, instead of radiobuttons
	private TableRow styleCheckBox(CheckBox cbox, String text) {
		
		// Each box gets its own row so every topic sits on a separate line of the table.
		TableRow row = new TableRow(this);
		cbox.setText(text);
		cbox.setTextColor(Color.WHITE);
		cbox.setTypeface(Typeface.SERIF);
		cbox.setTextSize(20);
		row.addView(cbox);
		return row;
	}
	
	private TextView styleTextView(String text, int size, boolean underline) {
		TextView textview = new TextView(this);
		// The UnderlineSpan runs from index 0 to the text length, so every character is
		// underlined.
		if (underline){
			SpannableString content = new SpannableString(text);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			textview.setText(content);
		}
		else {
			textview.setText(text);
		}
    	textview.setTextColor(Color.WHITE);
		textview.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(size);
		return textview;
	}
	
	private RadioButton styleRadioButton(String text) {
		RadioButton radio_button = new RadioButton(this);
		radio_button.setText(text);
		radio_button.setTextSize(20);
		radio_button.setTextColor(Color.WHITE);
		radio_button.setTypeface(Typeface.SERIF);
		return radio_button;
	}
	
	/**
	 * Builds a year field that takes digits with an optional minus sign and no decimal point. The
	 * length filter caps it at five characters, which just fits -4000. initializeDisplay
	 * overwrites the 9999 text with the stored year.
	 */
	private EditText styleEditText() {
		EditText et = new EditText(this);
		et.setText("9999");
		et.setEms(4);
		et.setMaxEms(4);
		et.setSingleLine();
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		et.setKeyListener(DigitsKeyListener.getInstance(true, false));
		et.setHorizontallyScrolling(false);
		et.setGravity(Gravity.CENTER);
		et.setFilters(new InputFilter[] {      new InputFilter.LengthFilter(5)}); 
		return et;
	}
	
	/**
	 * Lays out two tables inside meta_layout. The first holds difficulty, topics, reset and the
	 * year headings, and the second holds the year fields and Done. Rows added to layout after it
	 * has joined meta_layout still show inside it, so the year headings land just above the year
	 * fields.
	 */
	private void initializeDisplay() {
		LinearLayout meta_layout = new TableLayout(this);
		TableLayout layout = new TableLayout(this);
		
        Drawable bkgnd = getResources().getDrawable(R.drawable.whisttop);
        // Multiplying by the D2 grey (210 of 255 per channel) dims the picture to about 82%
        // brightness and keeps its alpha, which helps the white text stand out.
        bkgnd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFD2D2D2"), PorterDuff.Mode.MULTIPLY));
        meta_layout.setBackgroundDrawable(bkgnd);
    	meta_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    	meta_layout.setOrientation(LinearLayout.VERTICAL);
    	
		
        // difficulty
        TableRow first_row = new TableRow(this);
        TextView difficulty_text = styleTextView("Difficulty", 20, true);
    	layout.addView(first_row);
    	
    	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    	int screen_width = wm.getDefaultDisplay().getWidth();
    	// Buttons get two thirds of the screen width; a 480-pixel-wide screen gives 320.
    	int buttons_width = (int)(screen_width / 1.5);
    	
        difficulty_text.setGravity(Gravity.CENTER);
        first_row.addView(difficulty_text);
        first_row.setGravity(Gravity.CENTER);

        easy_level_button= styleRadioButton("Easy");
		hard_level_button= styleRadioButton("Hard");
		// Hard is the default when nothing has been saved yet.
		if (prefs.getBoolean("Hard", true)) {
			hard_level_button.setChecked(true);
		}
		else {
			easy_level_button.setChecked(true);
		}
		// A click checks the button clicked and clears the other one, so the single choice kept at
		// start stays single.
		RadioListener radio_listener = new RadioListener();
		easy_level_button.setOnClickListener(radio_listener);
		hard_level_button.setOnClickListener(radio_listener);

		TableRow buttons_row = new TableRow(this);
		RadioGroup button_group = new RadioGroup(this);
		button_group.addView(easy_level_button);
		button_group.addView(hard_level_button);
		button_group.setGravity(Gravity.CENTER);
		button_group.setOrientation(RadioGroup.HORIZONTAL);
		buttons_row.setGravity(Gravity.CENTER);
        LinearLayout buttons_layout = new LinearLayout(this);
        buttons_layout.setOrientation(LinearLayout.HORIZONTAL);
        buttons_layout.setGravity(Gravity.CENTER);
        buttons_layout.addView(button_group);
		buttons_row.addView(buttons_layout);
		layout.addView(buttons_row);
        
        
        // topics
        final TextView topics_text = styleTextView("Topics", 20, true);
        TableRow topics_text_row = new TableRow(this);
        topics_text_row.setGravity(Gravity.CENTER);
        topics_text_row.addView(topics_text);
        layout.addView(topics_text_row);

        arts = new CheckBox(this);
		sci = new CheckBox(this);
		politics = new CheckBox(this);
		
		// Each topic starts checked when no value is stored for it.
		arts.setChecked(prefs.getBoolean("Arts", true));
		politics.setChecked(prefs.getBoolean("Politics", true));
		sci.setChecked(prefs.getBoolean("Science", true));
		
		layout.addView(styleCheckBox(arts, "Arts and Culture"));
		layout.addView(styleCheckBox(sci, "Science and Exploration"));
		layout.addView(styleCheckBox(politics, "Politics and Warfare"));
		
		// reset score
        Button reset_button = new Button(this);
        // The activity is passed in as the context the confirmation dialog is built on.
        reset_button.setOnClickListener(new ResetScoreListener(this));
        reset_button.setText("Reset Progress");
		styleButton(reset_button);
        reset_button.setMaxWidth(buttons_width);
        reset_button.setWidth(buttons_width);
        TableRow reset_row = new TableRow(this);
        reset_row.addView(reset_button);
        reset_row.setGravity(Gravity.CENTER);
        reset_row.setPadding(0, 10, 0, 0);
		layout.addView(reset_row);

		meta_layout.addView(layout);
		
		TableLayout layout2 = new TableLayout(this);

        // year range
        TextView year_range_text = styleTextView("Year Range", 20, true);
        TableRow year_range_text_row = new TableRow(this);
        year_range_text_row.addView(year_range_text);
        year_range_text_row.setGravity(Gravity.CENTER);
        layout.addView(year_range_text_row);
        TextView neg_for_bc = styleTextView("Between -4000 and 1900 (negative for B.C.E.)", 12, false);
        TableRow  year_range_text_row2 = new TableRow(this);
        year_range_text_row2.addView(neg_for_bc);
        year_range_text_row2.setGravity(Gravity.CENTER);
        layout.addView(year_range_text_row2);

		

        TableRow years_row = new TableRow(this);
        beg_year_entry = styleEditText();
        end_year_entry = styleEditText();
        // With nothing saved the fields show the full span, -4000 to 1900.
        int beg_year = prefs.getInt("beg_year", -4000);
        int end_year = prefs.getInt("end_year", 1900);
        beg_year_entry.setText(Integer.toString(beg_year));
        end_year_entry.setText(Integer.toString(end_year));
        TextView text_view_to = styleTextView("  to  ", 20, false);
        text_view_to.setGravity(Gravity.CENTER);
        LinearLayout year_layout = new LinearLayout(this);
        years_row.setGravity(Gravity.CENTER);
        years_row.setPadding(20, 0, 0, 0);
        year_layout.addView(beg_year_entry);
        year_layout.addView(text_view_to);
        year_layout.addView(end_year_entry);
        years_row.addView(year_layout);
        layout2.addView(years_row);
        
        
        // done button
        Button launch_button = new Button(this);
        launch_button.setOnClickListener(new QuizLaunchListener(this));
        launch_button.setText("Done");
		styleButton(launch_button);
        launch_button.setMaxWidth(buttons_width);
        launch_button.setWidth(buttons_width);
        TableRow launch_row = new TableRow(this);
        launch_row.addView(launch_button);
        launch_row.setGravity(Gravity.CENTER);
        launch_row.setPadding(0, 10, 0, 0);
		layout2.addView(launch_row);
		meta_layout.addView(layout2);
		
        setContentView(meta_layout);
        
	}
	
	private class RadioListener implements View.OnClickListener{
		public void onClick(View v) {
			// Any view other than the Easy button is treated as Hard.
			if (v.equals(easy_level_button)) {
				hard_level_button.setChecked(false);
				easy_level_button.setChecked(true);
			}
			else {
				easy_level_button.setChecked(false);
				hard_level_button.setChecked(true);
			}
		}
	}

	/**
	 * Returns true only when every check passes and the values have been committed; each failure
	 * shows a short toast and leaves the stored values as they were.
	 */
	private boolean savePreferences() {
		// save if valid prefs selected
		int beg_year = 0;
		int end_year = 0;
		try {
			// A parse failure, such as an empty field or a lone minus, leaves both years at 0. The
			// span check below then refuses it, since 0 minus 0 is not above 50.
			beg_year = Integer.parseInt(beg_year_entry.getText().toString());
			end_year = Integer.parseInt(end_year_entry.getText().toString());
		}
        catch(NumberFormatException e) {
        	// invalid entry; the checks below will disallow submitting
        	beg_year = 0;
        }
		boolean ok = true;
		if (beg_year > end_year) {
			Toast.makeText(
            		getApplicationContext(), 
            		"Beginning year must be before end.", 
            		Toast.LENGTH_SHORT).show();
        	ok = false;
		}
		else if (end_year - Math.max(beg_year, -4000) <= 50) {
			Toast.makeText(
            		getApplicationContext(), 
            		"Date range chosen must be greater than 50 years.", 
            		Toast.LENGTH_SHORT).show();
        	ok = false;
		}
		else if (beg_year > 1850) {
			Toast.makeText(
            		getApplicationContext(), 
            		"Beginning year must be before 1850.", 
            		Toast.LENGTH_SHORT).show();
        	ok = false;
		}
		else {
			// Years outside -4000 to 1900 are pulled in with a toast but still accepted, so ok
			// stays true.
			if (beg_year < -4000) {
				Toast.makeText(
                		getApplicationContext(), 
                		"Quiz only goes back to 4000 B.C.E., so setting that for the beginning date.", 
                		Toast.LENGTH_SHORT).show();
				beg_year = -4000;
			}
			if (end_year > 1900) {
				Toast.makeText(
                		getApplicationContext(), 
                		"Quiz only goes to 1900, so setting that to the end date.", 
                		Toast.LENGTH_SHORT).show();
				end_year = 1900;
			}
			
			// With no topic chosen, all three are switched back on and nothing is saved, years
			// included; a later call then finds all three checked.
			if (!(sci.isChecked())&&!(politics.isChecked())&&!(arts.isChecked())){
					sci.setChecked(true);
					politics.setChecked(true);
					arts.setChecked(true);
        			Toast.makeText(
		            		getApplicationContext(), 
		            		"At least one subject must be selected!", 
		            		Toast.LENGTH_SHORT).show();
		        	ok = false;
	        }
	        else {
				SharedPreferences.Editor pref_edit = prefs.edit();
	            pref_edit.putBoolean("Science", sci.isChecked());
	            pref_edit.putBoolean("Politics", politics.isChecked());
	            pref_edit.putBoolean("Arts", arts.isChecked());
	            pref_edit.putBoolean("Hard", hard_level_button.isChecked());
	            pref_edit.putInt("beg_year", beg_year);
	            pref_edit.putInt("end_year", end_year);
	            // commit writes synchronously, so the values are stored before finish or the pause
	            // goes on.
	            pref_edit.commit();
	        }
		}
		return ok;
	}
	
	
	private class QuizLaunchListener implements View.OnClickListener {
		private QuizLaunchListener(Context c) {
			
		}
	    public void onClick(View v) {
	    	// On failure the screen stays open so the problem named in the toast can be corrected.
	    	if (savePreferences()) {
	    		finish();
	    	}
	    }
	}
	
	

	
	
	public void onPause () {
		// Saves on every pause, so leaving by the back key keeps valid edits too; invalid input
		// shows its toast and is dropped. The save runs before the database is closed.
		savePreferences();
		dba.close();
		super.onPause();
	}
	
	public void onResume () {
		// Reopens the handle that onPause closed.
		dba.open();
    	// Reapplies the grey multiply filter to a drawable of the background resource; TopMenu
    	// clears the filter on a drawable of the same resource when it resumes.
    	Drawable bkgnd = getResources().getDrawable(R.drawable.whisttop);
        bkgnd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFD2D2D2"), PorterDuff.Mode.MULTIPLY));
		super.onResume();
	}
	
	public void onDestroy () {
		dba.close();
		super.onDestroy();
	}
	
	/**
	 * Asks for confirmation before wiping scores; only Ok calls resetScores, while Cancel or
	 * dismissing the dialog leaves the database untouched.
	 */
	private class ResetScoreListener implements  View.OnClickListener {
		private Context app;

        private ResetScoreListener(Context c) {
                // Keeps the activity, because AlertDialog.Builder needs a context that can host a
                // window.
                this.app = c;
        }

        public void onClick(View v) {
                new AlertDialog.Builder(app)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Please Confirm")
                .setMessage("Reset progress?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                                dba.resetScores();
                        }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                                // do nothing
                        }
                })
                .show();
        }
	}
	
}
