package com.vellafen.game.android.oxZtFree;

import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.TimeZone;

public class Tools {
	public static final Random rdm = new Random();

	/**
	 * Formats a duration in ms as "mm:ss". UTC keeps the local time zone out of it.
	 */
	public static final SimpleDateFormat sdfMMSS = new SimpleDateFormat("mm:ss");
	static {
		sdfMMSS.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Scores for one, two and three stars, by mode: score, time, challenge.
	 */
	private static final int[][] STAR_SCORES = { { 2000, 10000, 30000 }, { 3000, 10000, 20000 },
			{ 1000, 5000, 15000 } };

	/**
	 * 0 to 3 stars: one for each threshold of the mode that the score reaches.
	 */
	public static int getStar(int type, int score) {
		int stars = 0;
		while (stars < 3 && score >= STAR_SCORES[type][stars]) {
			stars++;
		}
		return stars;
	}
}
