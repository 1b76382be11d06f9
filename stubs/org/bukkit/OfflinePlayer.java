// Stand-in for the server API's offline player: here only a name, used as a scoreboard entry.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	Player getPlayer();
}
