// Stand-in for the server API's event. Every event here can be cancelled; the server stand-in
// reads the flag after all handlers ran, for the events whose action it can hold back.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Bukkit offers this only on Cancellable events.
	 */
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
