package com.raldezo.trigames;

import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Implementers return the event, possibly changed, for the caller to use.
 */
public interface MoveListener
{
	/**
	 * Called whenever a player has moved.
	 * @param e the PlayerMoveEvent to handle.
	 * @return the PlayerMoveEvent
	 */
	public PlayerMoveEvent onPlayerMoveEvent(PlayerMoveEvent e);
}
