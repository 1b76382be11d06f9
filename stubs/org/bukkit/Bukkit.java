// Stand-in for the server API's static entry point; it hands every call to the running Server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	static void setServer(Server running) {
		server = running;
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Needs the exact name in any case; the server API also matches a name prefix.
	 */
	public static Player[] getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(String name) {
		for (Player p : server.getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public static OfflinePlayer getOfflinePlayer(final String name) {
		Player online = getPlayer(name);
		return online != null ? online : new OfflinePlayer() {
			public String getName() {
				return name;
			}

			public Player getPlayer() {
				return null;
			}
		};
	}

	public static World getWorld(String name) {
		return server.getWorld().getName().equals(name) ? server.getWorld() : null;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		// The owner is ignored here, unlike the server API, which keeps it as the inventory's
		// holder.
		return new Inventory(title, size);
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.getScoreboardManager();
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}
}
