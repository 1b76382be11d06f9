// Stand-in for the server API's score of one entry.
package org.bukkit.scoreboard;

public class Score {
	/**
	 * Kept without a getter, unlike the server API's getScore.
	 */
	int value;

	public void setScore(int score) {
		value = score;
	}
}
