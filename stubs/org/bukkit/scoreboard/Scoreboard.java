// Stand-in for the server API's scoreboard: objectives by name, each scoring entries by name.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Scoreboard {
	private final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();

	public Objective registerNewObjective(String name, String criteria) {
		if (objectives.containsKey(name)) {
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		}
		// The criteria argument is ignored, unlike the server API, which uses it for the
		// objective.
		Objective objective = new Objective();
		objectives.put(name, objective);
		return objective;
	}

	public void resetScores(OfflinePlayer player) {
		for (Objective objective : objectives.values()) {
			objective.scores.remove(player.getName());
		}
	}

	/**
	 * The objective shown in the sidebar, or null.
	 */
	public Objective getSidebar() {
		for (Objective objective : objectives.values()) {
			if (objective.slot == DisplaySlot.SIDEBAR) {
				return objective;
			}
		}
		return null;
	}
}
