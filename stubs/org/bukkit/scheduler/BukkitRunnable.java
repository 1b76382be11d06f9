// Stand-in for the server API's schedulable task, run by the server stand-in's tick loop.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private boolean cancelled;

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().schedule(this, delay, period);
	}

	public void runTaskLater(Plugin plugin, long delay) {
		Bukkit.getServer().schedule(this, delay, -1);
	}

	/**
	 * Runs on the next tick; the stand-in has one thread.
	 */
	public void runTaskAsynchronously(Plugin plugin) {
		Bukkit.getServer().schedule(this, 1, -1);
	}

	public void cancel() {
		// Only sets a flag; the server API also removes the task from the scheduler.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
