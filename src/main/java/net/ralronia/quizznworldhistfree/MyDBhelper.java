/*
 * Builds the quiz table when the database file is first created and loads it with the bundled
 * events, one row for each non-blank line of the raw resource. SQLiteOpenHelper runs onCreate
 * once, inside the transaction it opens for creation. A line that fails to parse therefore throws
 * out of onCreate, and the whole table is rolled back rather than left half loaded.
 */
package net.ralronia.quizznworldhistfree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Creates world_history_events on the first open and fills it from the raw resource wordpairs,
 * whose lines read year|category|event.
 */
public class MyDBhelper extends SQLiteOpenHelper {
	/**
	 * Kept because onCreate receives only the database and still has to open the raw resource.
	 */
	private final Context context;

	public MyDBhelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order is the one getArrayForCategory reads, NUM_COLUMNS columns in all.
		db.execSQL("CREATE TABLE " + Constants.TABLE_NAME + " (" + Constants.KEY_ID + " INTEGER PRIMARY KEY, "
				+ Constants.YEAR + " INTEGER, " + Constants.EVENT + " TEXT, " + Constants.CATEGORY + " TEXT, "
				+ Constants.SCORE_WHICHYEAR + " INTEGER DEFAULT 0, " + Constants.SCORE_WHICHFIRST + " INTEGER DEFAULT 0)");
		// Only year, category and event are given. The id gets a new rowid from INTEGER PRIMARY
		// KEY, and both scores start at 0 from their defaults.
		String insert_sql = "INSERT INTO " + Constants.TABLE_NAME + " (" + Constants.YEAR + ", "
				+ Constants.CATEGORY + ", " + Constants.EVENT + ") VALUES (?, ?, ?)";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.wordpairs), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					// The limit of 3 stops splitting after the second bar, so an event text that
					// holds a bar stays whole: "-500|Tech|a|b" gives "-500", "Tech" and "a|b". A
					// line with fewer than two bars makes fields[2] throw, and a non-numeric year
					// throws NumberFormatException.
					String[] fields = line.split("\\|", 3);
					db.execSQL(insert_sql, new Object[] { Integer.parseInt(fields[0].trim()), fields[1].trim(), fields[2].trim() });
				}
			}
		} catch (IOException e) {
			// Rethrown unchecked because onCreate cannot declare IOException, so the open that
			// triggered creation fails instead.
			throw new IllegalStateException("The bundled events could not be read", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
