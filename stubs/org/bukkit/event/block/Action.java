// Stand-in for the server API's click actions.
package org.bukkit.event.block;

public enum Action {
	/**
	 * Lacks Bukkit's PHYSICAL.
	 */
	LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
