/*
 * Runs a date quiz screen. It reads category and year-range settings, hands them to MyDB, and
 * shows one event description with four year buttons, one of which is right. newQuestion picks a
 * random event from the database cursor and fills the other three buttons from getWrongYears,
 * which draws random years near the right one until isDistanceOk and checkValues accept them.
 * QuizButtonListener handles taps: a right answer on the first try raises the stored score and the
 * progress bar from getScore, and the next question follows after a delay held in next_question.
 * The listener, newQuestion and the lifecycle methods all share wrong_answer and next_question.
 */
package net.ralronia.quizznworldhistfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Quizzer extends Activity {

	private MyDB dba;
	private TextView eventtext;
	private ProgressBar progress_bar;
	private Button tl_button, tr_button, bl_button, br_button, right_button;
	private boolean wrong_answer;
	/**
	 * Difficulty and category flags loaded from preferences; hard narrows how far wrong years may
	 * fall from the right one.
	 */
	private boolean hard, sci, arts, politics;
	/**
	 * Inclusive bounds for every wrong year; their span also sets the random spread in
	 * getWrongYears.
	 */
	private int beg_year, end_year;
	protected static boolean ads_version = true;
	private final Handler pauser = new Handler();
	/**
	 * The step to the next question after a right answer, set until it runs. Taps are ignored
	 * meanwhile, and onPause holds it back for onResume.
	 */
	private Runnable next_question;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dba = new MyDB(this);
		dba.open();
		// Defaults apply on first run, so the quiz starts with no category flags set and a span
		// from -4000 to 1900.
		SharedPreferences prefs = getSharedPreferences("quiz_storage", MODE_PRIVATE);
		hard = prefs.getBoolean("Hard", false);
		sci = prefs.getBoolean("Science", false);
		arts = prefs.getBoolean("Arts", false);
		politics = prefs.getBoolean("Politics", false);
		// The category flags and year range go to MyDB before any cursor is read, so the first
		// question already honours them.
		dba.setQuizOnPolitics(politics);
		dba.setQuizOnScience(sci);
		dba.setQuizOnArts(arts);
		beg_year = prefs.getInt("beg_year", -4000);
		end_year = prefs.getInt("end_year", 1900);
		dba.setYearRange(beg_year, end_year);
		wrong_answer = false;
		// Must run before newQuestion, which writes into the buttons and event text created here;
		// it also calls getScore, so dba must already be open.
		initializeDisplay();
		newQuestion();
	}

	private void initializeDisplay() {
		
		tl_button = styleButton();
		tr_button = styleButton();
		bl_button = styleButton();
		br_button = styleButton();
		LinearLayout meta_layout = new LinearLayout(this);
		meta_layout.setOrientation(LinearLayout.VERTICAL);
		TableLayout layout = new TableLayout(this);
		Drawable bkgnd_image = this.getResources().getDrawable(
				R.drawable.whisttop);
		// Multiplying by mid grey darkens the background image so the white text stays readable.
		bkgnd_image.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor("#FF808080"), PorterDuff.Mode.MULTIPLY));
		layout.setBackgroundDrawable(bkgnd_image);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout.setOrientation(TableLayout.VERTICAL);
		TableRow titlerow = new TableRow(this);
		TableRow toprow = new TableRow(this);
		TableRow bottomrow = new TableRow(this);
		TableRow eventrow = new TableRow(this);
		eventtext = styleTextView("Demo Event Description Goes Here", 16, 5);
		TextView headerview = styleTextView("When Did It Happen?", 20, 7);
		progress_bar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progress_bar.setIndeterminate(false);

		float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(
				roundedCorners, null, null));
		pgDrawable.getPaint().setColor(Color.parseColor("#B8F5B800"));

		// The clip reveals the shape from the left in proportion to the bar's level, so the bar
		// fills as the score grows.
		ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		progress_bar.setProgressDrawable(progress);
		progress_bar
				.setBackgroundDrawable(getResources().getDrawable(
						android.R.drawable.progress_horizontal));
		// A maximum of 100 matches the whole-number percentage that getScore returns.
		progress_bar.setMax(100);
		progress_bar.setProgress(getScore());
		TableRow progress_row = new TableRow(this);
		progress_row.addView(progress_bar);

		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.addView(tl_button);
		topLayout.addView(tr_button);
		toprow.addView(topLayout);

		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.addView(bl_button);
		bottomLayout.addView(br_button);
		bottomrow.addView(bottomLayout);

		eventrow.addView(eventtext);
		titlerow.addView(headerview);
		layout.addView(titlerow);
		layout.addView(progress_row);
		layout.addView(toprow);
		layout.addView(eventrow);
		layout.addView(bottomrow);
		layout.setStretchAllColumns(false);
		layout.setShrinkAllColumns(false);
		
		if (ads_version) { 
			// Create an ad.
			AdRequest request = new AdRequest();
			request.setTesting(true);
			AdView adview = new AdView(this, AdSize.BANNER,
					"YOUR_AD_UNIT_ID");
			adview.setMinimumHeight(60);
			// Initiate a generic request to load it with an ad

			adview.loadAd(request);
			meta_layout.addView(adview);
		}
		
		meta_layout.addView(layout);

		setContentView(meta_layout);

	}

	/**
	 * Counts rows whose column 3 is above zero and returns them as a truncated percentage of all
	 * rows: 3 of 12 gives 25, and 1 of 3 gives 33.
	 */
	private int getScore() {
		Cursor cursor = dba.getQuizCursor(false, false);
		int answered_right = 0;
		int cursor_score_position = 3;
		while (cursor.moveToNext()) {
			if (cursor.getInt(cursor_score_position) > 0) {
				answered_right++;
			}

		}
		// Returning early also skips the division, so an empty cursor gives 0.
		if (answered_right == 0) {
			cursor.close();
			return 0;
		}
		int denominator = cursor.getCount();
		cursor.close();
		return (int) ((float) (answered_right) / denominator * 100.0f);
	}

	/**
	 * Sets the height to display height divided by the given number: 1/5 for the event text and
	 * 1/7 for the header. Width is capped at 70% of the display.
	 */
	private TextView styleTextView(String text, int size,
			int height_fraction_denominator) {
		TextView textview = new TextView(this);
		textview.setText(text);
		textview.setTextColor(Color.WHITE);
		textview.setTypeface(Typeface.SERIF);
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(size);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		textview.setMaxWidth((int) (display.getWidth() * 0.7));
		textview.setHeight(display.getHeight() / height_fraction_denominator);
		return textview;
	}

	private Button styleButton() {
		Button btn = new Button(this);
		
		btn.setTextSize(18.0f);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Half the display width, so two buttons fill one row of the two-by-two grid.
		btn.setWidth(display.getWidth() / 2);
		btn.setHeight(display.getHeight() / 6);
		btn.setTextColor(Color.WHITE);
		btn.setTypeface(Typeface.SERIF);
		btn.setBackgroundColor(Color.RED);
		// The red background stays invisible until a wrong tap raises its alpha to 125.
		btn.getBackground().setAlpha(0);
		btn.setText("2011");
		// Each button gets its own listener, which compares that button with right_button.
		btn.setOnClickListener(new QuizButtonListener(this, btn));
		return btn;
	}

	/**
	 * Returns the year text in slot 0 and the description in slot 1 from a random row of
	 * getQuizCursor(false, true), or null when that cursor is empty. Slots 2 and 3 stay null.
	 */
	public String[] getQuizString() {
		String[] ret_val = new String[4];

		Cursor cursor = dba.getQuizCursor(false, true);

		int max = cursor.getCount();
		if (max == 0) {
		cursor.close();
		return null;	
		}
		int first_pos = MyDB.generator.nextInt(max);
		cursor.moveToPosition(first_pos);

		ret_val[0] = cursor.getString(0);
		ret_val[1] = cursor.getString(1);
		cursor.close();

		return ret_val;
	}

	/**
	 * On null it shows a completion toast and closes the activity. Otherwise it places the right
	 * year at a random position and fills the others in order with wrong years. For position 1:
	 * top-left gets wrong_years[0], top-right the right year, bottom-left wrong_years[1],
	 * bottom-right wrong_years[2].
	 */
	protected void newQuestion() {
		String[] quizVals = getQuizString();
		// set label text based on the 2 parts (year, event description)
		if (quizVals ==null) {
			Toast.makeText(getApplicationContext(), "Quiz Complete!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
		eventtext.setText(quizVals[1]);
		int year = Integer.parseInt(quizVals[0]);

		int position = MyDB.generator.nextInt(4);
		int[] wrong_years = getWrongYears(year);
		int wrong_year_position = 0;
		if (position == 0) {
			setRightYear(tl_button, quizVals[0]);
		} else {
			tl_button.setText(styleYear(wrong_years[wrong_year_position++]));
		}
		if (position == 1) {
			setRightYear(tr_button, quizVals[0]);
		} else {
			tr_button.setText(styleYear(wrong_years[wrong_year_position++]));
		}
		if (position == 2) {
			setRightYear(bl_button, quizVals[0]);
		} else {
			bl_button.setText(styleYear(wrong_years[wrong_year_position++]));
		}
		if (position == 3) {
			setRightYear(br_button, quizVals[0]);
		} else {
			// Whenever this branch runs, one of the earlier three buttons took the right year, so
			// two wrong years are used and index 2 is the next one.
			br_button.setText(styleYear(wrong_years[2]));
		}

		// Hides any green or red highlight left from the last question.
		tl_button.getBackground().setAlpha(0);
		tr_button.getBackground().setAlpha(0);
		bl_button.getBackground().setAlpha(0);
		br_button.getBackground().setAlpha(0);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		tr_button.startAnimation(animation);
		tl_button.startAnimation(animation);
		br_button.startAnimation(animation);
		bl_button.startAnimation(animation);
		eventtext.startAnimation(animation);

		// Cleared so the first tap on the new question can score again.
		wrong_answer = false;

		}
	}

	private void setRightYear(Button b, String right_year) {
		b.setText(styleYear(Integer.parseInt(right_year)));
		b.getBackground().setAlpha(0);
		right_button = b;
	}

	/**
	 * Negative years print as B.C.: -500 gives "500 B.C.", while 0 prints as "0".
	 */
	protected static String styleYear(int year) {
		if (year >= 0) {
			return Integer.toString(year);
		} else {
			return Math.abs(year) + " B.C.";
		}
	}

	/**
	 * The spread is a tenth of the year span, or a fifth when hard: the default -4000 to 1900
	 * gives 590, or 1180 when hard. Each candidate falls in [right - spread, right + spread - 1].
	 * nextInt needs a positive bound, so the span must be at least 10, or 5 when hard.
	 */
	private int[] getWrongYears(int right_year) {
		int[] retval = new int[3];
		for (int i = 0; i < 3; i++) {
			retval[i] = 8000;
		}
		int wrong_dates_range;
		if (hard == false) {
			wrong_dates_range = ((end_year - beg_year) / 10);
		} else {
			wrong_dates_range = ((end_year - beg_year) / 5);
		}
		for (int i = 0; i < 3; i++) {
			int j = 0;
			// Retries until the candidate is no later than 1900, lies inside beg_year..end_year,
			// and passes the distance checks against the right year and each earlier wrong year.
			// The try count j is passed on to loosen those checks.
			do {
				retval[i] = MyDB.generator
						.nextInt(wrong_dates_range * 2)
						+ right_year - wrong_dates_range;
				j++;
				if (((end_year - beg_year) > 600)
						&& ((right_year % 100) == 0)
						&& (retval[i] % 100 != 0) && (right_year < 1200)) {
					// When the right year is a round century, the candidate is snapped to
					// the next century: 537 gives m = 6, so 600. It is left alone if the snap would equal
					// the right year.
					int m = ((retval[i]) / 100) + 1;
					if ((m * 100) != right_year)
						retval[i] = m * 100;
				} else if (((end_year - beg_year) > 60)
						&& (right_year % 10 == 0) && (retval[i] % 10 != 0)
						&& (right_year < 1200)) {
					// Decade snap for round-decade answers: a right year of 1150 with candidate
					// 1137 gives m = 114, so 1140. Division truncates toward zero, so a candidate
					// of -537 with the century rule gives m = -4, so -400.
					int m = ((retval[i]) / 10) + 1;
					if ((m * 10) != right_year)
						retval[i] = m * 10;
				}
			} while (((retval[i] > 1900) || (!isDistanceOk(retval[i],
					right_year, j)) || (!checkValues(retval, i, j))
					|| (retval[i] > end_year) || (retval[i] < beg_year)));

		}

		return retval;
	}

	/**
	 * Rejects equal years, and accepts a gap between a minimum and a maximum that depend on
	 * difficulty. A tighter band applies when both years are after 1500. reduction lowers the
	 * minimum and raises the maximum, so repeated retries always find a candidate eventually. Easy
	 * example with reduction 1: 1800 against 1700 gives a gap of 100, inside [74, 1020] and [49,
	 * 306], so it passes.
	 */
	public boolean isDistanceOk(int year1, int year2, int reduction) {

		if (year1 == year2)
			return false;
		int diff = Math.abs(year2 - year1);
		if (hard) {
			if ((diff > (8 * reduction) + 400)
					|| (diff < (20 - reduction))) {
				return false;
			}
			if ((year1 > 1500) && (year2 > 1500)) {
				if ((diff > (5 * reduction) + 150)
						|| (diff < (20 - reduction))) {
					return false;
				}
			}
		} else {
			if ((diff > (20 * reduction) + 1000)
					|| (diff < (75 - reduction))) {
				return false;
			}
			if ((year1 > 1500) && (year2 > 1500)) {
				if ((diff > (6 * reduction) + 300)
						|| (diff < (50 - reduction))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks the wrong year at wrong_year_pos only against the wrong years before it, so the
	 * unfilled slots after it are never read.
	 */
	private boolean checkValues(int[] values, int wrong_year_pos,
			int reduction) {
		boolean are_vals_ok = true;
		for (int j = 0; j < wrong_year_pos; j++) {
			if (!isDistanceOk(values[wrong_year_pos], values[j], reduction)) {
				are_vals_ok = false;

			}
		}
		return are_vals_ok;
	}

	private class QuizButtonListener implements OnClickListener {

		private Button button;

		/**
		 * The activity argument is not stored; the inner class reaches the activity's fields
		 * directly.
		 */
		public QuizButtonListener(Quizzer f, Button b) {

			button = b;
		}

		@Override
		public void onClick(View v) {

			// While the delayed step is pending, every tap is ignored, so a question cannot be
			// scored twice.
			if (next_question != null)
				return;
			if (button.equals(right_button)) {
				// Only a right answer with no earlier wrong tap on this question is scored.
				if (wrong_answer == false) {
					dba.incrementScore(eventtext.getText().toString(), Constants.SCORE_WHICHYEAR);
					progress_bar.setProgress(getScore());
				}
				button.setBackgroundColor(Color.GREEN);
				button.getBackground().setAlpha(125);
				pauser.postDelayed(next_question = new Runnable() {
					@Override
					public void run() {
						next_question = null;
						button.getBackground().setAlpha(0);
						button.setBackgroundColor(Color.RED);
						newQuestion();
					}
				}, 3500);
				// The fade lasts 3495 ms, just under the 3500 ms delay, so the views are faded out
				// when newQuestion fades the next ones in.
				Animation animation = new AlphaAnimation(80.0f / 255, 0.0f);
				animation.setDuration(3495);
				tr_button.startAnimation(animation);
				tl_button.startAnimation(animation);
				br_button.startAnimation(animation);
				bl_button.startAnimation(animation);
				eventtext.startAnimation(animation);

			} else {
				// Shows the red background at half strength and sets wrong_answer, which blocks
				// scoring for this question.
				button.getBackground().setAlpha(125);

				button.invalidate();
				wrong_answer = true;

			}
		}

	}

	@Override
	public void onPause() {
		// next_question is kept, so onResume can run the pending step right away rather than
		// waiting again.
		pauser.removeCallbacks(next_question);
		dba.close();
		super.onPause();
	}

	@Override
	public void onResume() {
		dba.open();
		super.onResume();
		// dba is reopened just above, and the step it resumes calls newQuestion, which reads the
		// database.
		if (next_question != null)
			next_question.run();
	}

	@Override
	public void onDestroy() {
		dba.close();
		super.onDestroy();
	}

}
