package com.raldezo.trigames;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffectType;

/**
 * This class stores in-game data for the player.
 */
public class GamePlayer
{
	private Player player;
	
	private Spell selectedSpell = null;
	private double mana = Spell.MAX_MANA;
	private double delay = 0;
	public GamePlayer lastToDamageWithSpell = null;  // The player who last damaged this player with a spell.
	public Spell lastSpellToDoDamage = null;        // The spell that last did damage to this player.
	protected double lastFailure = 0;
	private Gun[] guns = null;
	private Gun primaryWeapon = null;
	private Gun secondaryWeapon = null;
	private Gun grenade = null;
	
	private boolean zoomedIn = false;
	
	private GameClass gameClass = null;        // Pointer to the GameClass instance;
	private GameClass changingGameClass = null;// Pointer to the GameClass instance player is waiting to change to.
	
	// Data that's stored until player exits the game:
	private float    storedExp = 0;
	private int   storedLevel  = 0;
	private ItemStack[] storedContents = null;
	private ItemStack[] storedArmorContents = null;
	private Location loc;
	private GameMode gameMode;
	private boolean  isFlying = false;
	private double storedHealth  = 0;
	private int    storedHunger  = 0;
	
	private int pointCount = 0;
	private int killCount = 0;
	private int deathCount = 0;
	private boolean isReady = false;
	private boolean hasVoted = false;
	
	private Spawnpoint initSpawnpoint;
	
	private boolean frozen = false;
	private double frozenx = 0;
	protected double frozeny = 0;
	private double frozenz = 0;
	private boolean isRespawning = false;
	
	private boolean canGetHurt = false;
	private String team = "neutral";

	public GamePlayer(Player p)
	{
		player = p;
	}
	
	public void setGameClass(GameClass gameClass)
	{
		// The choice is only held as pending here. Only updateGameClass moves it into gameClass,
		// so a first choice applies at once and later ones wait for a respawn.
		changingGameClass = gameClass;
		// If this is the first class set:
		if(this.gameClass == null)
			updateGameClass();
		// Otherwise, send them a message notifying them they can't change classes until they respawn:
		else
		{
			getPlayer().sendMessage("§eYour class will update when you next respawn!");
			getPlayer().sendMessage("§eWant to change classes now? §a/game suicide");
		}
	}
	
	/**
	 * Applies the pending GameClass, if any, and refreshes player's guns and items from it.
	 */
	public void updateGameClass()
	{
		// Does nothing while no class is pending. Messages and spell selection run only when the
		// class really changes, but guns and items are rebuilt on every call, so calling this
		// again with the same class restocks them.
		if(changingGameClass != null)
		{
			if(gameClass == null || !gameClass.equals(changingGameClass))
			{
				gameClass = changingGameClass;
				if(!gameClass.getName().equals("Custom"))
					getPlayer().sendMessage("§aYou are now a " + getGameClass().getName());
				getPlayer().sendMessage("§aDo §b/game class §aif you want to change classes later!");
				// The first spell of the class becomes selected; a class without spells leaves the
				// previous selection as it was.
				if(gameClass.getSpells() != null && gameClass.getSpells().length > 0)
					selectedSpell = gameClass.getSpells()[0];
			}
			
			// Give the player its own copies of the class's Guns:
			Gun[] classGuns = gameClass.getGuns();
			// Each player gets cloned Guns, so changing one player's guns does not touch the
			// class's or another player's.
			guns = new Gun[classGuns.length];
			for(int i = 0; i < classGuns.length; i++)
				guns[i] = classGuns[i].clone();
			
			// replaceItems places the guns array, so it has to run after the copies are made.
			replaceItems();
		}
	}
	
	public GameClass getGameClass()
	{
		return gameClass;
	}
	
	/**
	 * Returns an empty String for a null gun, otherwise whatever the Gun's shootGun returns.
	 */
	public String shootGun(Gun gun)
	{
		String s = "";
		if(gun != null)
			s = gun.shootGun(this);
		return s;
	}
	
	/**
	 * @param gun the Gun to test for.
	 * @return    whether or not this player can use the Gun.
	 */
	public boolean hasGun(Gun gun)
	{
		boolean hasGun = false;
		for(Gun ownedGun : guns)
			if(ownedGun.getName().equals(gun.getName()))
				hasGun = true;
		return hasGun;
	}
	
	/**
	 * @param item the ItemStack in player's inventory
	 * @return     the Gun based on ItemStack's name, if it exists.
	 */
	public Gun getGunFromItem(ItemStack item)
	{
		// Matches the display name with color codes stripped against "<name> <", e.g. a gun named
		// "Rifle" matches "Rifle <..." but not "Rifleman <...". Items without a display name give
		// null.
		for(Gun gun : guns)
			if(item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
				&& TriGames.emptyColorCodes(item.getItemMeta().getDisplayName())
						.startsWith(gun.getName() + " <"))
				return gun;
		return null;
	}
	
	public void setPrimaryWeapon(Gun gun)
	{
		primaryWeapon = gun;
	}
	public void setSecondaryWeapon(Gun gun)
	{
		secondaryWeapon = gun;
	}
	public void setGrenade(Gun gun)
	{
		grenade = gun;
	}
	
	public Gun getPrimaryWeapon() 	{
		return primaryWeapon; 
	}
	public Gun getSecondaryWeapon() {
		return secondaryWeapon; 
	}
	public Gun getGrenade()			{
		return grenade; 
	}
	
	public void setZoomedIn(boolean zoomedIn)
	{
		this.zoomedIn = zoomedIn;
	}
	
	public boolean isZoomedIn()
	{
		return zoomedIn;
	}
	
	public Spell getSelectedSpell() 
	{ 
		return selectedSpell; 
	}
	
	/**
	 * Attempts to cast the given Spell; on success, uses up mana and adds delay.
	 * @param spell the Spell to cast.
	 * @return      an empty String on success, otherwise the Spell's failure message.
	 */
	public String castSpell(Spell spell)
	{
		String s = spell.castSpell(this);
		// Mana and delay change only when the spell returns an empty String; no lower bound is put
		// on mana here.
		if(s.equals(""))
		{
			mana -= spell.getRequiredMana();
			delay += spell.getDelay();
		}
		return s;
	}
	
	/**
	 * @param spell the Spell to test for.
	 * @return      whether or not this player can cast the Spell.
	 */
	public boolean hasSpell(Spell spell)
	{
		boolean hasSpell = false;
		for(Spell classSpell : gameClass.getSpells())
			if(classSpell.getId() == spell.getId())
				hasSpell = true;
		return hasSpell;
	}
	
	/**
	 * Switches to the next Spell available to player.
	 */
	public void switchSpells()
	{
		// Needs a spell already selected. Walks ids upward from it, wrapping from the last loaded
		// spell's id back to the first loaded spell's id, until the class has that spell; e.g.
		// with ids 6 to 10 loaded and id 10 selected, id 6 is tried next.
		if(gameClass.getSpells() != null && gameClass.getSpells().length > 0)
		{
			boolean spellSelected = false;
			int id = getSelectedSpell().getId();
			while(!spellSelected)
			{
				if(id == Spell.spellList[Spell.spellList.length - 1].getId())
					id = Spell.spellList[0].getId();
				else
					id++;
				if(hasSpell(Spell.getSpellById(id)))
				{
					selectedSpell = Spell.getSpellById(id);
					spellSelected = true;
					getPlayer().sendMessage("§7You have selected §c" + selectedSpell.getName());
				}
			}
		}
	}
	
	public double getMana() 
	{ 
		return mana; 
	}
	public void setMana(double mana) 
	{
		this.mana = mana; 
	}

	public double getDelay() 
	{ 
		return delay; 
	}
	public void setDelay(double delay) 
	{
		this.delay = delay; 
	}

	public void setPoints(int points)
	{
		pointCount = points;
	}

	public void addPoint()
	{
		pointCount++;
	}
	
	public int getPoints()
	{
		return pointCount;
	}
	
	public boolean canGetHurt()
	{
		return canGetHurt;
	}
	
	public void setCanGetHurt(boolean canGetHurt)
	{
		this.canGetHurt = canGetHurt;
	}
	
	public boolean isRespawning()
	{
		return isRespawning;
	}
	
	public void setIsRespawning(boolean isRespawning)
	{
		this.isRespawning = isRespawning;
	}
	
	/**
	 * Marks player as frozen at the given coordinates until unfreeze is called.
	 * @param x where to freeze the player
	 * @param y where to freeze the player
	 * @param z where to freeze the player
	 */
	public void freezeAt(double x, double y, double z)
	{
		// Only records the position and flag; holding the player there is left to whoever reads
		// isFrozen and getFrozen.
		frozenx = x;
		frozeny = y;
		frozenz = z;
		frozen = true;
	}
	
	/**
	 * Unfreezes player and removes any slowness effect.
	 */
	public void unfreeze()
	{
		frozen = false;
		// Any SLOW effect is removed, whatever applied it.
		if(player.hasPotionEffect(PotionEffectType.SLOW))
			player.removePotionEffect(PotionEffectType.SLOW);
	}
	
	public boolean isFrozen()
	{
		return frozen;
	}
	
	public double[] getFrozen()
	{
		// A new array on each call, ordered x, y, z.
		return new double[]{frozenx, frozeny, frozenz};
	}
	
	/**
	 * Marks the spawnpoint that this Player originally spawned at.
	 */
	public void setInitSpawnpoint(Spawnpoint spawnpoint)
	{
		initSpawnpoint = spawnpoint;
	}
	public Spawnpoint getInitSpawnpoint()
	{
		return initSpawnpoint;
	}
	public void teleportToInitSpawnpoint()
	{
		// Requires setInitSpawnpoint to have been called first.
		initSpawnpoint.teleport(player);
	}
	
	public void setCompassTarget(Location target)
	{
		player.setCompassTarget(target);
	}
	
	/**
	 * Saves player's state and inventory upon getting ready for the Game.
	 * Clears Inventory and sets game mode to ADVENTURE.
	 */
	public void ready()
	{
		// Saved before the clearing below, since restore() puts these values back.
		storedExp  = player.getExp();
		storedLevel = player.getLevel();
		storedContents = player.getInventory().getContents();
		storedArmorContents = player.getInventory().getArmorContents();
		loc = player.getLocation(); // Store original location
		gameMode = player.getGameMode();
		isFlying = player.isFlying();
		storedHealth  = ((Damageable)player).getHealth();
		storedHunger  = player.getFoodLevel();
		
		// Set new data
		player.getInventory().clear();
		player.setExp(0);
		player.setLevel(0);
		player.setGameMode(GameMode.ADVENTURE);
		player.setFlying(false);
		// restore() does nothing until this is set.
		isReady = true;
	}
	
	public String getColor()
	{
		// Chat color code for the team; an unknown team name gives an empty String.
		if(team.equals("red"))
			return "§c";
		if(team.equals("blue"))
			return "§9";
		if(team.equals("neutral"))
			return "§e";
		return "";
	}
	
	public ItemStack getHelmet()
	{
		// A leather helmet is swapped for a new one dyed red or blue; any other helmet, or the
		// neutral team, returns the class item as is.
		ItemStack helmet = gameClass.getItems()[3];
		if(gameClass.getItems()[3] != null && gameClass.getItems()[3].getType() == Material.LEATHER_HELMET)
		{
			if(getTeam().equals("red"))
				helmet = setLeatherArmorColor(new ItemStack(Material.LEATHER_HELMET, 1), Color.RED);
			if(getTeam().equals("blue"))
				helmet = setLeatherArmorColor(new ItemStack(Material.LEATHER_HELMET, 1), Color.BLUE);
		}
		return helmet;
	}
	
	/**
	 * Clears inventory of items and replaces with items based on player's GameClass.
	 */
	public void replaceItems()
	{
		// Item slots 0-3 are boots, leggings, chestplate and helmet; slots from 4 on are extra
		// items, placed after the guns.
		player.getInventory().clear();
		player.getInventory().setBoots(gameClass.getItems()[0]);
		player.getInventory().setLeggings(gameClass.getItems()[1]);
		player.getInventory().setChestplate(gameClass.getItems()[2]);
		player.getInventory().setHelmet(gameClass.getItems()[3]);

		// For red or blue team, leather pieces are replaced by new dyed items, so names or
		// enchantments on the class item are not carried over.
		if(gameClass.getItems()[0] != null && gameClass.getItems()[0].getType() == Material.LEATHER_BOOTS)
		{
			if(getTeam().equals("red"))
				player.getInventory().setBoots(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_BOOTS, 1), Color.RED));
			if(getTeam().equals("blue"))
				player.getInventory().setBoots(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_BOOTS, 1), Color.BLUE));
		}
		if(gameClass.getItems()[1] != null && gameClass.getItems()[1].getType() == Material.LEATHER_LEGGINGS)
		{
			if(getTeam().equals("red"))
				player.getInventory().setLeggings(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_LEGGINGS, 1), Color.RED));
			if(getTeam().equals("blue"))
				player.getInventory().setLeggings(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_LEGGINGS, 1), Color.BLUE));
		}
		if(gameClass.getItems()[2] != null && gameClass.getItems()[2].getType() == Material.LEATHER_CHESTPLATE)
		{
			if(getTeam().equals("red"))
				player.getInventory().setChestplate(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_CHESTPLATE, 1), Color.RED));
			if(getTeam().equals("blue"))
				player.getInventory().setChestplate(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_CHESTPLATE, 1), Color.BLUE));
		}
		if(gameClass.getItems()[3] != null && gameClass.getItems()[3].getType() == Material.LEATHER_HELMET)
		{
			if(getTeam().equals("red"))
				player.getInventory().setHelmet(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_HELMET, 1), Color.RED));
			if(getTeam().equals("blue"))
				player.getInventory().setHelmet(
						setLeatherArmorColor(new ItemStack(Material.LEATHER_HELMET, 1), Color.BLUE));
		}
		
		if(guns != null && guns.length > 0)
			for(Gun gun : guns)
			{
				// Each gun goes into the first empty slot; if none is free, emptySlot stays 0 and
				// slot 0 is overwritten.
				int emptySlot = 0;
				for(int slot = 0; slot < player.getInventory().getContents().length; slot++)
				{
					if(player.getInventory().getContents()[slot] == null)
					{
						emptySlot = slot;
						break;
					}
				}
				player.getInventory().setItem(emptySlot, gun.getItem());
			}
		
		for(int i = 4; i < gameClass.getItems().length; i++)
		{
			int emptySlot = 0;
			for(int slot = 0; slot < player.getInventory().getContents().length; slot++)
			{
				if(player.getInventory().getContents()[slot] == null)
				{
					emptySlot = slot;
					break;
				}
			}
			player.getInventory().setItem(emptySlot, gameClass.getItems()[i]);
		}
	}
	
	/**
	 * Only valid for leather armor, as the cast fails otherwise. Changes and returns the same
	 * ItemStack.
	 */
	public static ItemStack setLeatherArmorColor(ItemStack item, Color color)
	{
		LeatherArmorMeta meta = (LeatherArmorMeta)item.getItemMeta();
		meta.setColor(color);
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * Restores player's state and inventory saved by ready() upon exiting the Game.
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
			// Each allow flag is raised just for its own call and lowered right after, so it
			// covers only this teleport and this gamemode change.
			TriGames.allowTeleporting = true;
			player.teleport(loc); // Restore original location
			TriGames.allowTeleporting = false;
			TriGames.allowGameModeChange = true;
			player.setGameMode(gameMode);
			TriGames.allowGameModeChange = false;
			// Flying is restored only in creative; the stored flag is ignored for other modes.
			if(player.getGameMode() == GameMode.CREATIVE)
				player.setFlying(isFlying);
			player.setHealth(storedHealth);
			player.setFoodLevel(storedHunger);
		}
	}
	
	public void vote()
	{
		hasVoted = true;
	}
	
	public boolean hasVoted()
	{
		return hasVoted;
	}
	
	public void addKill()
	{
		killCount++;
	}
	
	public int getKills()
	{
		return killCount;
	}
	
	public void addDeath()
	{
		deathCount++;
	}
	
	public int getDeaths()
	{
		return deathCount;
	}
	
	public Player getPlayer()
	{
		return player;
	}
	
	public void setNeutral()
	{
		team = "neutral";
	}
	
	public void setRed()
	{
		team = "red";
	}
	
	public void setBlue()
	{
		team = "blue";
	}
	
	public String getTeam()
	{
		return team;
	}
}
