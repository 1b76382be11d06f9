package com.raldezo.trigames;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * This class stores the data of a player spectating a game.
 */
public class Spectator
{
	private Player player;
	
	// Data that's stored until player exits the game:
	private float    storedExp = 0;
	private int   storedLevel  = 0;
	private ItemStack[] storedContents = null;
	private ItemStack[] storedArmorContents = null;
	private Location loc;
	private GameMode gameMode;
	private boolean  isFlying = false;
	private boolean isReady = false;

	public Spectator(Player p)
	{
		player = p;
	}
	
	/**
	 * Saves player's state and inventory upon starting to spectate.
	 * Clears Inventory and sets game mode to CREATIVE.
	 */
	public void ready()
	{
		// Saved for restore() before clearing; unlike GamePlayer, health and hunger are not kept.
		storedExp  = player.getExp();
		storedLevel = player.getLevel();
		storedContents = player.getInventory().getContents();
		storedArmorContents = player.getInventory().getArmorContents();
		loc = player.getLocation(); // Store original location
		gameMode = player.getGameMode();
		isFlying = player.isFlying();
		
		// Set new data
		player.getInventory().clear();
		player.setExp(0);
		player.setLevel(0);
		// Spectators go into creative, with flying turned off at the start.
		player.setGameMode(GameMode.CREATIVE);
		player.setFlying(false);
		isReady = true;
	}
	
	/**
	 * Restores player's state and inventory saved by ready().
	 */
	public void restore()
	{
		// Does nothing unless ready() ran first.
		if(isReady)
		{
			player.setExp(storedExp);
			player.setLevel(storedLevel);
			player.getInventory().setContents(storedContents);
			player.getInventory().setArmorContents(storedArmorContents);
			// Each allow flag is set only for the one teleport or gamemode change it wraps.
			TriGames.allowTeleporting = true;
			player.teleport(loc); // Restore original location
			TriGames.allowTeleporting = false;
			TriGames.allowGameModeChange = true;
			player.setGameMode(gameMode);
			TriGames.allowGameModeChange = false;
			// Flying is put back only if the restored mode is creative.
			if(player.getGameMode() == GameMode.CREATIVE)
				player.setFlying(isFlying);
		}
	}
	
	public Player getPlayer()
	{
		return player;
	}
}
