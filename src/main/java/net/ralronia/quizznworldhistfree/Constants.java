/*
 * Column names and database settings shared by the database code and the browser screen; BEG_YEAR
 * and END_YEAR also serve as preference keys for the chosen year range.
 */
package net.ralronia.quizznworldhistfree;

public class Constants {
	public static final String KEY_ID = "_id";
	  public static final int DATABASE_VERSION = 1;

	  public static final String TABLE_NAME = "world_history_events";
	  public static final String DATABASE_NAME = "world_history";
	// Columns of world_history_events table
	  public static final String YEAR = "year";
	  public static final String EVENT = "event";
      public static final String CATEGORY = "word_category";
	  public static final String BEG_YEAR = "beg_year";
	  public static final String END_YEAR = "end_year";
	  public static final String SCORE_WHICHYEAR = "score_whichyear";
	  public static final String SCORE_WHICHFIRST = "score_whichfirst";
	  /**
	   * Counts the six table columns (_id, year, event, category and the two scores);
	   * getArrayForCategory copies exactly this many leading columns from each row.
	   */
	  public static final int NUM_COLUMNS = 6;
	
}
