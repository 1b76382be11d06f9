// Stand-in for the WorldEdit plug-in: it only keeps each player's selection.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {
	private final Map<Player, Selection> selections = new HashMap<Player, Selection>();

	public Selection getSelection(Player player) {
		return selections.get(player);
	}

	/**
	 * Only stores it; WorldEdit also updates the player's session.
	 */
	public void setSelection(Player player, Selection selection) {
		selections.put(player, selection);
	}
}
