// Stand-in for the server API's scoreboard display slots.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	/**
	 * Only the sidebar slot exists here.
	 */
	SIDEBAR
}
