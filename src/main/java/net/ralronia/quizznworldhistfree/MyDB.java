/*
 * Wraps the SQLite database that MyDBhelper opens and holds the quiz filter state (three category
 * flags and an exclusive year range). Callers set that state, call open, and then run queries.
 * getWhereClause turns the state into SQL for the quiz cursor and for bulk score updates. Scores
 * per event are raised or lowered by event text, and per-category results are summed into a
 * percentage. Two static helpers pick a random index and check how far apart two years are.
 */
package net.ralronia.quizznworldhistfree;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.Random;

// The main purpose of this class is to manage opening and closing
// the db based on the life of the activity
public class MyDB {
	/**
	 * One static generator is used for every random pick.
	 */
	public static final Random generator=new Random();
  private final Context context;
  private SQLiteDatabase db;
  private final MyDBhelper dbhelper;
  private boolean open;
  private boolean quiz_arts, quiz_sci, quiz_politics;
  private int beg_year, end_year;
  
  public MyDB(Context c) {
    context = c;
    dbhelper = new MyDBhelper(context, Constants.DATABASE_NAME,
                               null, Constants.DATABASE_VERSION);
   }

  public void close() {
	  open = false;
	  if (db != null)
		  db.close();
  }
  
  /**
   * If a writable database cannot be had, a read-only one is used instead; open is set to true in
   * either case, but if the read-only attempt also throws, the exception propagates and open keeps
   * its old value.
   */
  public void open() throws SQLiteException {
    try {
      db = dbhelper.getWritableDatabase();
      Log.v("MyDB", "getting writable database");
    } catch (SQLiteException ex) {
    	Log.v("Open database exception caught", ex.getMessage());
    	db = dbhelper.getReadableDatabase();
    }
    open = true;
  }
  
  // Gets a string array of the data for a given category
  public String[][] getArrayForCategory(String category) {
	  Cursor cur;
	  // A null column list returns every column in table order; when nothing matches, moveToFirst
	  // leaves the cursor after the last row, so the loop is skipped and a zero-length array comes
	  // back.
	  cur = db.query(Constants.TABLE_NAME, null, Constants.CATEGORY + "=?", new String[] { category }, null, null, null);
	  cur.moveToFirst();
	  String[][] returnArray = new String[cur.getCount()][Constants.NUM_COLUMNS];
	  int cur_pos;
	  while (!cur.isAfterLast()) {
		  cur_pos = cur.getPosition();
		  for (int i=0;i<Constants.NUM_COLUMNS; i++) {
			  returnArray[cur_pos][i] = cur.getString(i);
		  }
		  cur.moveToNext();
	  }
	  cur.close();
	  return returnArray;
  }
  
  public void setQuizOnScience(boolean val) {
	  quiz_sci = val;
  }
  public void setQuizOnPolitics(boolean val) {
	  quiz_politics = val;
  }
  public void setQuizOnArts(boolean val) {
	  quiz_arts = val;
  }
  /**
   * Counts every row in the table, with no category or year filter.
   */
  public int getNumberOfRecords() {
	  return (int) DatabaseUtils.queryNumEntries(db, Constants.TABLE_NAME);
  }
  
  /**
   * The loop repeats until the draw differs from nomatch, e.g. nomatch 3 and max 10 yields any of
   * 0 to 9 except 3; if max is 1 and nomatch is 0, every draw matches and the loop never ends.
   */
  public static int getDifferentRandom(int nomatch, int max) {
  	int ret;
  	while ((ret = generator.nextInt(max))==nomatch);
  	return ret; 	
  }
  
  public boolean isOpen() {
	  return open;
  }

  /**
   * Hard mode needs a gap of 20 to 400 years, narrowed to 10 to 150 when both years are after
   * 1500; easy mode needs 75 to 1000, narrowed to 40 to 300. For example, 1600 and 1700 differ by
   * 100, which passes both modes, while 1000 and 1050 fail easy mode.
   */
  public static boolean isDistanceOk(int year1, int year2, boolean is_hard) {
		// make sure the two years are neither too close nor too far apart
		int diff = Math.abs(year2 - year1);
		boolean is_ok = true;
		if (is_hard) {
			if (diff > 400 || diff < 20)
				is_ok = false;
			else if (year1 > 1500 && year2 > 1500 && (diff > 150|| diff < 10 ))
				is_ok = false; // narrower range for recent years
		} else {
			// easy problems
			if (diff > 1000 || diff < 75)
				is_ok = false;
			else if (year1 > 1500 && year2 > 1500 && (diff > 300 || diff < 40 )) 
				is_ok = false; // narrower range for recent years
		}
		return is_ok;
	}

  // Gets a cursor of quiz questions, optionally only those not yet answered
  protected Cursor getQuizCursor(boolean not_quizzed_whichfirst, boolean not_quizzed_year) {
		String quiz_query = "SELECT " + Constants.YEAR + ", " + Constants.EVENT + ", " + 
				Constants.SCORE_WHICHFIRST + ", " + Constants.SCORE_WHICHYEAR + ", " +
				Constants.KEY_ID + ", " + Constants.CATEGORY +  " FROM " + Constants.TABLE_NAME +
				" WHERE " + getWhereClause();
		String quiz_limiter = "";
		// If both flags are true, only the whichfirst limit is applied.
		if (not_quizzed_whichfirst)
			quiz_limiter = " AND " +Constants.SCORE_WHICHFIRST + " < 1";
		else if (not_quizzed_year)
			quiz_limiter = " AND " + Constants.SCORE_WHICHYEAR + " < 1";
		quiz_query +=  quiz_limiter + " ORDER BY " + Constants.YEAR;
		Cursor cursor = db.rawQuery(quiz_query, null); // Gets the current cursor
	    return cursor;
  }
  /**
   * Any flag mix not listed, including all three off, falls back to Arts or Politics. The
   * parentheses make both year bounds apply to every category, and both bounds are exclusive, e.g.
   * year > -4000 AND year < 1900.
   */
  private String getWhereClause() {
	  String where_clause = "(";
	  if (   quiz_sci && !quiz_politics && !quiz_arts ) {
		  where_clause += Constants.CATEGORY + "='Tech'";
	  } else if ( quiz_sci && quiz_politics && !quiz_arts ) {
		  where_clause += Constants.CATEGORY + "='Tech' OR "
		  		+ Constants.CATEGORY + "='Politics'";
	  } else if ( quiz_sci && quiz_arts && !quiz_politics ) {
		  where_clause += Constants.CATEGORY + "='Tech' OR "
		  		+ Constants.CATEGORY + "='Arts'";
	  } else if ( quiz_sci && quiz_politics && quiz_arts ) {
		  where_clause += Constants.CATEGORY + "='Tech' OR "
		  		+ Constants.CATEGORY + "='Politics' OR " + Constants.CATEGORY + "='Arts'";
	  } else if ( quiz_arts && !quiz_sci && !quiz_politics ) {
		  where_clause += Constants.CATEGORY + "='Arts'";
	  } else if ( quiz_politics && !quiz_sci && !quiz_arts ) {
		  where_clause += Constants.CATEGORY + "='Politics'";
	  } else {
		  where_clause += Constants.CATEGORY + "='Arts' OR " 
		  		+ Constants.CATEGORY + "='Politics'";	  
	  }
	  where_clause += ") AND " + Constants.YEAR + " > " + beg_year + " AND " +
	  		Constants.YEAR + " < " + end_year;
	  return where_clause;
  }
  /**
   * Clears both scores on every row, with no category or year filter.
   */
  protected void resetScores() {
	  String reset_query = "UPDATE " + Constants.TABLE_NAME + " SET " + Constants.SCORE_WHICHFIRST + "=0";
	  db.execSQL(reset_query);
		reset_query = "UPDATE " + Constants.TABLE_NAME + " SET " + Constants.SCORE_WHICHYEAR + "=0";
		db.execSQL(reset_query);
  }
  /**
   * The event text is escaped, but type is joined into the SQL as it is, so it must be one of the
   * score column names. The score only rises while below 1 (0 becomes 1, -2 becomes -1, 1 stays
   * 1), and every row with the same event text is updated. The method returns false in every case.
   */
  public boolean incrementScore(String event, String type) {
	  String fetch_score_sql = "SELECT " + type + " FROM " + Constants.TABLE_NAME + " WHERE " + Constants.EVENT + "=" 
			  + DatabaseUtils.sqlEscapeString(event);
	  Cursor cur = db.rawQuery(fetch_score_sql, null);
	  if (cur.getCount() == 0)
		  Log.w("MyDb increment score", "No event returned for " + event);
      else {
    	  cur.moveToFirst();
    	  String string_score = cur.getString(0);
    	  int current_score = Integer.parseInt(string_score);
    	  if (current_score < 1)
    		  current_score++;
    	  String update_sql = "UPDATE " + Constants.TABLE_NAME + " SET " + type + "=" +Integer.toString(current_score) + 
    			" WHERE " + Constants.EVENT + "=" + DatabaseUtils.sqlEscapeString(event);
    	  db.execSQL(update_sql);
      }
	  cur.close();
	  return false;
  }

  /**
   * Marks every filtered event as answered, so getQuizCursor(true, ...) returns no rows for these
   * settings.
   */
  protected void clearAllWhichFirst() {
	  String update_sql = "UPDATE " + Constants.TABLE_NAME + " SET " + Constants.SCORE_WHICHFIRST + " = 1 WHERE " + 
			    getWhereClause();
	  db.execSQL(update_sql);
  }
  
  public boolean decrementWhichFirstScore(String event) {
	  // The score has no lower bound here; getScoreForCategory clamps only the summed total at
	  // zero. The method always returns false.
	  db.execSQL("UPDATE " + Constants.TABLE_NAME + " SET " + Constants.SCORE_WHICHFIRST + "=" + Constants.SCORE_WHICHFIRST
			  + "-1 WHERE " + Constants.EVENT + "=?", new Object[] { event });
	  return false;
  }
  
  public void setYearRange(int beg, int end) 
  {
	  beg_year = beg;
	  end_year = end; 
  }
  
  /**
   * The whichfirst scores of one category are summed and the sum is floored at 0, then scaled to a
   * percentage of the row count, e.g. a sum of 3 over 10 rows gives 300 / 10 = "30"; the year
   * range and category flags are not applied.
   */
  public String getScoreForCategory(String score_category) {
	  String db_query_string = "SELECT " + Constants.SCORE_WHICHFIRST + 
			" FROM " + Constants.TABLE_NAME + " WHERE " + Constants.CATEGORY + "=?";
	  Cursor cur = db.rawQuery(db_query_string, new String[] { score_category });
	  cur.moveToFirst();
	  int score_count = 0,  temp_score;
	  while (!cur.isAfterLast()) {
		  temp_score = Integer.parseInt(cur.getString(0));
		  score_count += temp_score;
		  cur.moveToNext();
	  }
	  if (score_count < 0)
		  score_count = 0;
	  score_count *= 100;
	  score_count /= cur.getCount();
	  cur.close();
	  return Integer.toString(score_count);
  }
  
  public int maxKeyValue() {
	   // Returns the largest _id in the whole table.
	   Cursor cur = db.rawQuery("SELECT MAX(" + Constants.KEY_ID + ") FROM " + Constants.TABLE_NAME, null);
	   cur.moveToFirst();
	   int max_val = cur.getInt(0);
	   cur.close();
	   return max_val;
  }
 
  
}
