/*
 * Shows a scrollable two-column table of year and event for every event that matches the saved
 * year range and category choices, with an optional ad banner above it. onCreate reads the
 * preferences, passes them to MyDB as filters and then builds the view tree from one quiz cursor.
 * If nothing matches, it shows a toast and finishes without setting any content. Each event cell
 * is tinted by category, and a toggle button changes the alpha of every cell held in
 * description_views. The database is closed in onPause and onDestroy and reopened in onResume.
 */
package net.ralronia.quizznworldhistfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashSet;
import java.util.Set;

public class HistoryBrowser extends Activity {
	private int beg_year, end_year; // year range of the events to show
	/**
	 * Holds every event view so setColorCoding can reach them.
	 */
	private Set<TextView> description_views = new HashSet<TextView>();
	private MyDB dba;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences saved_vals = getSharedPreferences("quiz_storage", MODE_PRIVATE);
    	// Defaults of -4000 and 1900 apply when no range has been saved yet.
    	beg_year = saved_vals.getInt(Constants.BEG_YEAR, -4000);
    	end_year = saved_vals.getInt(Constants.END_YEAR, 1900);
        dba = new MyDB(this);
        dba.open();
        // The range and category flags must be set before initializeDisplay, because
        // getWhereClause reads them when the query is built.
        dba.setYearRange(beg_year, end_year);
        boolean politics = saved_vals.getBoolean("Politics", true);
		boolean arts = saved_vals.getBoolean("Arts", true);
		boolean science = saved_vals.getBoolean("Science", true);
		dba.setQuizOnPolitics(politics);
 		dba.setQuizOnScience(science);
		dba.setQuizOnArts(arts);
        initializeDisplay();
	}
	
	private void initializeDisplay() {
		LinearLayout meta_meta_layout = new LinearLayout(this);
		meta_meta_layout.setOrientation(LinearLayout.VERTICAL);
		Drawable bkgnd = getResources().getDrawable(R.drawable.whisttop);
		bkgnd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF808080"), PorterDuff.Mode.MULTIPLY));
	    ScrollView meta_layout = new ScrollView(this);
	    TableLayout layout = new TableLayout(this);
	    // With both flags false no score limit is added, so every event within the range and
	    // categories is returned, ordered by year; the columns come back as year, event,
	    // score_whichfirst, score_whichyear, _id, category, which is why rows read indexes 0, 1
	    // and 5.
	    Cursor cur = dba.getQuizCursor(false, false);
	    // The early return stops setContentView from running on an empty result; the cursor is
	    // closed here because the normal close at the end is skipped.
	    if (cur.getCount()==0) {
	    	cur.close();
	    	Toast.makeText(getApplicationContext(), "No events to show with these settings!", Toast.LENGTH_SHORT).show();
	    	finish();
	    	return;
	    }
	    Button color_coder = new Button(this);
	    color_coder.setText("Color Coding By Category On");
	    TableRow coder_row = new TableRow(this);
	    color_coder.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle 
				if (((TextView) v).getText().equals("Color Coding By Category On")) {
					setColorCoding(false);
					((TextView)v).setText("Color Coding By Category Off");
				} else {
					setColorCoding(true);
					((TextView)v).setText("Color Coding By Category On");
				}
			}
	    });
	    coder_row.addView(color_coder);
	   	TableRow.LayoutParams row_params = new TableRow.LayoutParams();
	   	// A span of 2 lets the button stretch across both the year and the event columns.
	   	row_params.span = 2;
	    coder_row.setLayoutParams(row_params);
	    color_coder.setLayoutParams(row_params);
	    color_coder.setTypeface(Typeface.SERIF);
	    color_coder.getBackground().setAlpha(200);
	    layout.addView(coder_row);
	    while (cur.moveToNext()) {
	    	// Each row adds its event cell to description_views, so the toggle reaches every row
	    	// built here.
	    	layout.addView(makeTableRow(cur.getInt(0), cur.getString(1), cur.getString(5)));
	    }
	    meta_layout.setBackgroundDrawable(bkgnd);
	    // The banner is added to the vertical layout before the scroll view, so it stays above the
	    // scrolling table.
	    if (Quizzer.ads_version) {
	    	AdRequest request = new AdRequest();
			 request.setTesting(true); 
			 AdView adview = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		    adview.setMinimumHeight(60);
		    adview.loadAd(request);
		    meta_meta_layout.addView(adview);
	    } 
	    
	    meta_layout.addView(layout);
	    meta_meta_layout.addView(meta_layout);
	    setContentView(meta_meta_layout);
	    cur.close();
	}
	/**
	 * Only event cells are in the set, so year cells keep their look; 250 shows the category tint
	 * and 0 hides it.
	 */
	private void setColorCoding(boolean color_coding_on) {
		int alpha;
		if (color_coding_on)
			alpha = 250;
		else
			alpha = 0;
		for (TextView view : description_views) {
			view.getBackground().setAlpha(alpha);
			view.invalidate();
		}
	}

	private TableRow makeTableRow(int year, String event, String category)
    {
		TableRow horiz_layout=new TableRow(this);
		horiz_layout.addView(styleYearView(year, category));
		horiz_layout.addView(styleEventView(event, category));
    	horiz_layout.setOrientation(LinearLayout.HORIZONTAL);
    	return horiz_layout;
	}
	
	private TextView styleYearView(int year, String category) {
		TextView textview = new TextView(this);
	    textview.setText(Quizzer.styleYear(year));
	    textview.setGravity(Gravity.CENTER);
	    textview.setTextSize(16.0f);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    // The year column takes a quarter of the screen width and the event column three quarters,
	    // e.g. 120 and 360 pixels on a 480-pixel screen.
	    textview.setWidth( (int) (display.getWidth() * 0.25) );
	    styleAllViews(textview);
	    return textview;
	}
	
	private TextView styleEventView(String event, String category) {
		TextView textview = new TextView(this);
	    textview.setText(event);
	    textview.setGravity(Gravity.LEFT);
	    textview.setTextSize(14.0f);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    textview.setWidth( (int) (display.getWidth() * 0.75) );
	    // Arts gets blue, Politics red and Tech a fainter green; the colour is chosen by the
	    // category string read from the cursor.
	    if (category.equals("Arts"))
	    	textview.setBackgroundColor(Color.argb(120, 0, 0, 255));
	    if (category.equals("Politics"))
	    	textview.setBackgroundColor(Color.argb(120, 255, 0, 0));
	    if (category.equals("Tech"))
	    	textview.setBackgroundColor(Color.argb(90, 0, 255, 0));
	    textview.getBackground().setAlpha(250);
	    textview.setPadding(0, 0, 0, 2); // <- invisible border
	    styleAllViews(textview);
	    // The cell is registered so setColorCoding can change its background later.
	    description_views.add(textview);
	    return textview;
	}
	
	private void styleAllViews(TextView textview) {
		textview.setTextColor(Color.WHITE);
	    textview.setTypeface(Typeface.SERIF);
	}
	
	@Override
	public void onPause() {
		// Closing here and reopening in onResume keeps the database open only while the screen is
		// in the foreground.
		dba.close();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		dba.open();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		dba.close();
		super.onDestroy();
	}
}
