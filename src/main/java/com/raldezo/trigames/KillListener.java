package com.raldezo.trigames;

/**
 * Both killer and victim are GamePlayers, not Bukkit Players.
 */
public interface KillListener
{
	/**
	 * Called whenever a killer has killed a victim.
	 * @param killer the Player that killed another player.
	 * @param victim the Player that was killed.
	 */
	public void onPlayerKillEvent(GamePlayer killer, GamePlayer victim);
}
