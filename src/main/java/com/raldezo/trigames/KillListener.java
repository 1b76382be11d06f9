package com.raldezo.trigames;

/**
 * Both killer and victim are GamePlayers, not Bukkit Players.
 */
public interface KillListener
{
	/**
	 * Called whenever a killer has killed a victim.
	 * @param victim the Player that was killed.
	 * @param killer the Player that killed another player.
	 */
	public void onPlayerKillEvent(GamePlayer victim, GamePlayer killer);
}
