package com.raldezo.trigames;

import org.bukkit.event.player.PlayerPickupItemEvent;

/**
 * Implementers return the event, possibly changed, for the caller to use.
 */
public interface PickupItemListener
{
	/**
	 * Called whenever a player has picked up an item.
	 * @param e the PlayerPickupItemEvent to handle.
	 * @return the PlayerPickupItemEvent
	 */
	public PlayerPickupItemEvent onPlayerPickupItemEvent(PlayerPickupItemEvent e);
}
