package com.vellafen.game.android.oxZtFree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The scores of finished and abandoned games, one row per game, by mode.
 */
public class ScoreDB extends SQLiteOpenHelper {
	private static final String TABLE = "scores";

	public ScoreDB(Context context) {
		super(context, "scores.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, mode INTEGER, score INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row's id.
	 */
	public long add(String name, int mode, int score) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("mode", mode);
		values.put("score", score);
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * The best score of that mode, 0 when it has none.
	 */
	public int getScore(int mode) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(score) FROM " + TABLE + " WHERE mode = ?",
				new String[] { String.valueOf(mode) })) {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
	}
}
