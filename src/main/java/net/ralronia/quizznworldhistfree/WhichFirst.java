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

/**
 * Shows two events and asks which came first. Each round is settled by the first tap only, and the
 * next round is loaded after a delay.
 */
public class WhichFirst extends Activity {
	private int top_year, btm_year, beg_year, end_year;
	private Button top_button, btm_button;
	private TextView top_year_tv, btm_year_tv;
	/**
	 * Set on the first tap of a round, so later taps are ignored until newQuestion clears it.
	 */
	private boolean answered;
	private TableLayout layout;
	/**
	 * The bottom event of the previous round, used only to avoid repeating it.
	 */
	private String last_btm_event = "";
	private String last_event_quizzed;
	private TextView orview;
	private ProgressBar progress_bar;
	private boolean sci, arts, politics;
	private MyDB dba;
	private boolean is_hard;
	private final Handler pauser = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dba = new MyDB(this);
		dba.open();
		SharedPreferences prefs = getSharedPreferences("quiz_storage", MODE_PRIVATE);
		sci = prefs.getBoolean("Science", false);
		arts = prefs.getBoolean("Arts", false);
		politics = prefs.getBoolean("Politics", false);
		// The category filters and year range must be set on dba before initializeDisplay, because
		// getScore queries it there, and before newQuestion.
		dba.setQuizOnPolitics(politics);
		dba.setQuizOnScience(sci);
		dba.setQuizOnArts(arts);
		
		// The level stored by SettingsSelector, passed to MyDB.isDistanceOk when choosing the
		// second event.
		is_hard = prefs.getBoolean("Hard", false);
		beg_year = prefs.getInt("beg_year", -4000);
		end_year = prefs.getInt("end_year", 1900);
		dba.setYearRange(beg_year, end_year);
		
		initializeDisplay();
		newQuestion();
	}
	
	private Button styleButton() {
		Button btn = new Button(this);
		btn.setHeight(80);
		btn.setTextSize(16);
		btn.setGravity(Gravity.CENTER);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		btn.setMaxWidth(display.getWidth());
		btn.setHeight(display.getHeight() / 4);
		btn.setTextColor(Color.WHITE);
		btn.setTypeface(Typeface.SERIF);
		// The background stays invisible until an answer tints it green or red.
		btn.getBackground().setAlpha(0);
		return btn;
	}
	
	private TextView styleTextView(String text, int size, int fraction_height) {
		// exists just so I can set some styling once for the two TextViews I use by the buttons
		// plus one for the "OR" button that sits between them
		TextView textview = new TextView(this);
		textview.setText(text);
		textview.setTextColor(Color.WHITE);
		textview.setTypeface(Typeface.SERIF);
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(size);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		textview.setWidth(display.getWidth());
		textview.setHeight(display.getHeight() / fraction_height);
		return textview;
	}
		
	private void initializeDisplay() {
		
		// setup the containers
		LinearLayout meta_layout = new LinearLayout(this);
		meta_layout.setOrientation(LinearLayout.VERTICAL);
        layout = new TableLayout(this);
        Drawable bkgnd_image = getResources().getDrawable(R.drawable.whisttop);
        // Multiplying by opaque mid-gray roughly halves each colour channel, darkening the picture
        // behind the white text.
        bkgnd_image.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF808080"), PorterDuff.Mode.MULTIPLY));
        layout.setBackgroundDrawable(bkgnd_image);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        
		TableRow headerrow = new TableRow(this);
		TableRow toprow = new TableRow(this);
		TableRow top_year_tv_row = new TableRow(this);
		TableRow btm_year_tv_row = new TableRow(this);
		TableRow bottomrow = new TableRow(this);
		TableRow orrow = new TableRow(this);
		
		// setup the displays
		orview = styleTextView("OR", 20, 9);
		TextView headerview = styleTextView("Which Happened First?", 20, 10);
				
		top_year_tv = styleTextView("", 20, 15);
		btm_year_tv = styleTextView("", 20, 15);	
		top_year_tv_row.addView(top_year_tv);
		btm_year_tv_row.addView(btm_year_tv);
		
		
		
		progress_bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progress_bar.setIndeterminate(false);
		// Eight radii, as x/y pairs for the four corners.
		float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
		pgDrawable.getPaint().setColor(Color.parseColor("#B8F5B800"));
		// Clipping from the left makes the bar fill in proportion to the progress value.
		ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progress_bar.setProgressDrawable(progress);
		progress_bar.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
		// Matches the 0 to 100 percentage returned by getScore.
		progress_bar.setMax(100);
		progress_bar.setProgress(getScore());
		TableRow progress_row = new TableRow(this);
		progress_row.addView(progress_bar);
		
		orrow.addView(orview);
		headerrow.addView(headerview);
		
		top_button = styleButton();
		btm_button = styleButton();
		
		toprow.addView(top_button);
		bottomrow.addView(btm_button);
		
		layout.addView(headerrow);
		layout.addView(progress_row);
		layout.addView(toprow);
		layout.addView(top_year_tv_row);
		layout.addView(orrow);
		layout.addView(btm_year_tv_row);
		layout.addView(bottomrow);
		
		top_button.setOnClickListener(new WhichFirstListener(this, top_button));
		btm_button.setOnClickListener(new WhichFirstListener(this, btm_button));
		
		// Add an ad at the top of the display
		if (Quizzer.ads_version) {
	        AdRequest request = new AdRequest();
	        request.setTesting(true);
	        
	        AdView adview = new AdView(this, AdSize.BANNER, "ADMOB_PUBLISHER_ID");
	        adview.setMinimumHeight(60);
	        adview.setGravity(Gravity.CENTER);
	        // kick off a request
	        adview.loadAd(request);
	        meta_layout.addView(adview);
		}
		
		meta_layout.addView(layout);
		this.setContentView(meta_layout);
	
	}
	
	/**
	 * A click counts as correct only if its year is strictly earlier. getQuizStrings never returns
	 * two equal years, so there is no tie.
	 */
	public void quizButtonClicked(Button click_btn) {
		int click_year, other_year;
		if (!answered) {
			answered = true;
			if (click_btn.equals(top_button)) {
				click_year = top_year;
				other_year = btm_year;
			} else {
				click_year = btm_year;
				other_year = top_year;
			}
			
			top_year_tv.setText(styleYear(top_year));
			btm_year_tv.setText(styleYear(btm_year));
			Button other_button;
			if (click_btn.equals(top_button)) {
				other_button = btm_button;
			} else {
				other_button = top_button;
			}
			if (click_year < other_year) {
				orview.setText(getRightMessage(this));
				// update the score! regardless of 'hard' setting
				dba.incrementScore(click_btn.getText().toString(), Constants.SCORE_WHICHFIRST);
				click_btn.setBackgroundColor(Color.GREEN);
			} else {
				dba.decrementWhichFirstScore(click_btn.getText().toString());
				orview.setText(getWrongMessage(this));
				click_btn.setBackgroundColor(Color.RED);
			}
			// 80 of 255 gives a translucent tint.
			click_btn.getBackground().setAlpha(80);
			Animation animation = new AlphaAnimation(80 / 255f, 0);
			// This is just under the 3500 ms delay below, so the fade finishes before the next
			// question appears.
			animation.setDuration(3490);
			other_button.startAnimation(animation);
			click_btn.startAnimation(animation);
			top_year_tv.startAnimation(animation);
			btm_year_tv.startAnimation(animation);
			orview.startAnimation(animation);
			progress_bar.setProgress(getScore());
			// provide a little pause so they can see what happened before re-fetching the next round of quiz data
			pauser.postDelayed(new Runnable() {
				   public void run() {
					   newQuestion();
				   }
			}, 3500);
			
			
		}
		
		
	}
	
	private class WhichFirstListener implements View.OnClickListener {
		private Button button;
		private WhichFirst app;
		public WhichFirstListener(WhichFirst activity, Button button) {
			this.button = button;
			app = activity;
		}
		@Override
		public void onClick(View v) {
			app.quizButtonClicked(button);
			
		}
		
	}
	
	protected static String getWrongMessage(Context c) {
		String[] values = c.getResources().getStringArray(R.array.wrong_answer_messages);
		// nextInt throws if the array is empty, so both message arrays need at least one entry.
		return values[MyDB.generator.nextInt(values.length)];
	}

	protected static String getRightMessage(Context c) {
		String[] values = c.getResources().getStringArray(R.array.right_answer_messages);
		return values[MyDB.generator.nextInt(values.length)];
	}

	
	/**
	 * Percentage of quiz rows whose score column (index 2) is positive, divided by the row count
	 * minus one. For example, 10 positive rows out of 30 gives 10/29*100 = 34 after truncation.
	 */
	private int getScore() {
		int answered_right = 0;
		Cursor cursor = dba.getQuizCursor(false, false);
		int cursor_score_position = 2;
		while (cursor.moveToNext()) {
			if (cursor.getInt(cursor_score_position) > 0) {
				++answered_right;
			}
		}
		if (answered_right==0) {
			cursor.close();
			return 0;
		} else {
			int denominator = cursor.getCount()-1;
			cursor.close();
			return (int) (((float)answered_right / denominator) * 100);
		}
	}
	
	private String styleYear(int year) {
		// Zero and negative years are shown as B.C. For example, -500 becomes "500 B.C.".
		return year > 0 ? Integer.toString(year) : Math.abs(year) + " B.C.";
	}
	
	private void newQuestion() {
		// This runs from a delayed callback, which onPause removes, and from onResume when a round
		// was answered, so the database is open.
		if (dba.isOpen()) {
			String[] quiz_info = getQuizStrings();
			if (quiz_info==null) {
				// there is not enough data to authoritatively determine a new quiz;
				// notify user - they are done!!!
				Toast.makeText(getApplicationContext(), "Quiz Complete!", Toast.LENGTH_SHORT).show();
				// update the database so that all items appear in future quizzes
				dba.clearAllWhichFirst();
				finish();
			} else {
				orview.setText("OR");
				// The layout is {top year, top event, bottom year, bottom event}. parseInt throws
				// if a year column is not integer text.
				top_year = Integer.parseInt(quiz_info[0]);
				btm_year = Integer.parseInt(quiz_info[2]);
				top_button.getBackground().setAlpha(0);
				btm_button.getBackground().setAlpha(0);
				top_button.setText(quiz_info[1]);
				btm_button.setText(quiz_info[3]);
				top_year_tv.setText(" ");
				btm_year_tv.setText(" ");
				Animation animation = new AlphaAnimation(0, 1);
				animation.setDuration(300);
				
				// start the animation fading in rather than out
				top_button.startAnimation(animation);
				btm_button.startAnimation(animation);
				top_year_tv.startAnimation(animation);
				btm_year_tv.startAnimation(animation);
				orview.startAnimation(animation);
				// Cleared last, so taps during setup are still ignored.
				answered = false;
			}
		}
	}
	
	/**
	 * Returns null when there are fewer than two rows, or when the chosen pair ends up with equal
	 * years.
	 */
	public String[] getQuizStrings() {
		String[] ret_val = new String[4]; 
		Cursor cursor = dba.getQuizCursor(true, false);
		// column 0 -> year, column 1 -> event name
		int max = cursor.getCount();
		
		if (max <=1) {
			cursor.close();
			return null;
		}
		// select a random one from the list
		int first_pos;
		boolean go_because_same;
		do {
			first_pos = MyDB.generator.nextInt(max);			
			cursor.moveToPosition(first_pos);
			ret_val[0] = cursor.getString(0);
			ret_val[1] = cursor.getString(1);
			// Avoids reusing either event from the previous round.
			if (ret_val[1].equals(last_event_quizzed) || ret_val[1].equals(last_btm_event)) {
				go_because_same = true;
			} else {
				go_because_same = false;
			}
			// but if there are just a few questions left, allow the same event to be asked twice
			if (max <= 4) {
				go_because_same = false;
			}
			
		} while (go_because_same);
		
		
		// now select a suitable match
		boolean keep_going;
		int number_tested = 0;
		do {
			cursor.moveToPosition(MyDB.getDifferentRandom(first_pos, max));
			ret_val[2] = cursor.getString(0);
			ret_val[3] = cursor.getString(1);
			// ensure different dates and differently enough apart based on difficulty setting
			if (number_tested > (max * 2)) {
				keep_going = false;
			} else {
				keep_going = !MyDB.isDistanceOk(Integer.parseInt(ret_val[0]), Integer.parseInt(ret_val[2]), is_hard);
			}
			++number_tested;
			if (ret_val[3].equals(last_event_quizzed) || ret_val[3].equals(last_btm_event) || ret_val[0].equals(ret_val[2])) {
				go_because_same = true;
			} else {
				go_because_same = false;
			}
			if (max <= 4) {
				go_because_same = false;
			}
			if (go_because_same && number_tested <= max * 2) {
				keep_going = true;
			}
		} while (keep_going);
		
		cursor.close();
		// Both events are remembered to steer the next round.
		last_btm_event = ret_val[3];
		last_event_quizzed = ret_val[1];
		// Equal years can only get through when max <= 4 or the tries run out. The caller treats the
		// null as quiz complete.
		if (!ret_val[0].equals(ret_val[2])) {
			return ret_val;
		}
		
		// couldn't find a good one in maximum tries; display completion
		return null;
		
	}
	
	
	@Override
	public void onPause() {
		// The database is closed whenever the activity leaves the foreground and reopened in
		// onResume, and the next round waits for onResume too.
		pauser.removeCallbacksAndMessages(null);
		dba.close();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		dba.open();
		super.onResume();
		if (answered)
			newQuestion();
	}
	
	@Override
	public void onDestroy() {
		dba.close();
		super.onDestroy();
	}

	
	
}
