// Stand-in for the server API's scoreboard objective.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
	final Map<String, Score> scores = new LinkedHashMap<String, Score>();
	DisplaySlot slot;
	private String displayName = "";

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public Score getScore(OfflinePlayer player) {
		Score score = scores.get(player.getName());
		if (score == null) {
			score = new Score();
			scores.put(player.getName(), score);
		}
		return score;
	}

	@Override
	public String toString() {
		// Display name, then each entry and its score in insertion order; the server API gives no
		// such text.
		String s = displayName;
		for (Map.Entry<String, Score> e : scores.entrySet()) {
			s += " | " + e.getKey() + " " + e.getValue().value;
		}
		return s;
	}
}
