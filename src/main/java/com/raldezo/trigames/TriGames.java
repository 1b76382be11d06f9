/*
 * Runs a Bukkit minigame plugin that lists PvP games in chest menus and routes player events,
 * commands and a repeating update task to the games held by GameManager and the zones held by
 * ZoneManager. A player goes from the category menu to a game-type menu, then a zone menu, then an
 * end-condition menu whose click creates the game. Each click handler recognises its window by
 * title and reads back names and lore written here, so those texts must stay in step. Zone setup
 * keeps two selection points in instance fields, filled by wand clicks or a WorldEdit selection
 * and used by the trizone commands.
 */
package com.raldezo.trigames;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import net.minecraft.server.v1_7_R1.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_7_R1.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.FireworkEffect.Type;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Acts as plugin, event listener and command handler at once. The one instance holds the menus,
 * the selection points and the zone-tracking list, while options and helpers are static.
 */
public class TriGames extends JavaPlugin implements Listener {

	/**
	 * Owner passed to every scheduled task; the anonymous runnables use this field because inside
	 * them this refers to the runnable itself.
	 */
	protected Plugin plugin = this;
	protected static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Number of update runs since the last periodic reload, compared in update against 6000 /
	 * update_increment and reset to 0 when the reload happens.
	 */
	private int count = 0;
	/**
	 * True from the start of disable until enable finishes; static so other classes can read it
	 * without a plugin reference.
	 */
	protected static boolean isDisabling = false;
	
	public static boolean onePersonTesting = false;
	
	// Config options.
	public static boolean customGunClasses = true, particleEffects = false, adminGunsEnabled = true, adminGunsDamagePlayers = false, gunKnockback = true, adminGunKnockback = true;
	/**
	 * Period in ticks of the update task. It is read once in onEnable to schedule the timer, and
	 * again on every run to work out the reload threshold, so changing it later alters only the
	 * threshold.
	 */
	public static int update_increment = 10;
	/**
	 * timeBetweenWarnings is written into GamePlayer.lastFailure each time a spell or gun failure
	 * message is sent; while that value stays above zero, later failures send no message.
	 */
	protected static final double manaIncrease = 7.5, timeBetweenWarnings = 1.0;
	static final String sep = File.separator;
	/**
	 * Paths are relative to the server's working directory and joined with the platform file
	 * separator.
	 */
	protected static String pluginFolderPath = "plugins" + sep + "TriGames", configPath =  "plugins" + sep + "TriGames" + sep + "config.yml", zonePath = "plugins" + sep + "TriGames" + sep + "zones.yml";
	FileConfiguration config;
	/**
	 * Chat prefix placed before most player messages and before every announce call.
	 */
	private static final String label = ChatColor.AQUA + "[" + ChatColor.DARK_RED + "TriGames" + ChatColor.RESET + ChatColor.AQUA + "] " + ChatColor.GREEN;
	/**
	 * When true, onPlayerTeleport lets players of a started game and spectators teleport.
	 */
	private boolean teleportCommandEntered = false;
	/**
	 * Entries read "playerName:zoneName", one per player per zone they are inside. update compares
	 * them with each player's current zone to send enter and leave messages; player names hold no
	 * colon, so the first colon splits the pair.
	 */
	private ArrayList<String> playersInZones = new ArrayList<String>();
	/**
	 * When false, wand clicks set selection points even with WorldEdit installed, and /trizone
	 * worldedit refuses to copy the WorldEdit selection.
	 */
	private boolean isUsingWorldEdit = true;
	
	public static final Material bulletMaterial = Material.STONE_BUTTON;
	/**
	 * onPlayerInteract recognises the wand by display name alone, so any item carrying this exact
	 * coloured name works as a wand.
	 */
	public static ItemStack wandItem = createDynamicItem(new ItemStack(Material.BLAZE_ROD, 1), ChatColor.AQUA + "Magic Wand", new String[]{ChatColor.GOLD + "Use this to cast", ChatColor.GOLD + "spells!", ChatColor.AQUA + "Left Click " + ChatColor.GREEN + "to cast a spell", ChatColor.AQUA + "Right Click " + ChatColor.GREEN + "to switch spells"}, null, null, false);
		
	// *** MENU ***
	private static final String gamesInvName = ChatColor.DARK_RED + "Choose a game type:";
	/**
	 * Window titles identify menus in onInventoryClick, so titles of different kinds of menu must
	 * differ from each other.
	 */
	private static final String categoryInvName = ChatColor.DARK_RED + "*" + ChatColor.DARK_BLUE + "TriGames" + ChatColor.DARK_RED + "* " + ChatColor.DARK_GRAY + "by plugindev";
	private static final String zonesInvName = ChatColor.DARK_BLUE + "Choose a zone:";
	
	// *** INVENTORIES ***
	private static final String currentGamesInvName = ChatColor.DARK_BLUE + "Choose a game:";
	private static final String optionsInvName = ChatColor.DARK_PURPLE + "When should the game end?";
	private static final String classInvName = ChatColor.DARK_RED + "Choose a class";
	
	// *** ITEM ***
	private static final String currentGamesItemName = ChatColor.BLUE + "All current games";
	/**
	 * Matched in onInventoryClick with ItemStack.equals, so the stack placed in the menu must
	 * equal this one exactly, name and lore included.
	 */
	private static ItemStack currentGamesItem = createDynamicItem(new ItemStack(Material.BEACON, 1), currentGamesItemName, new String[]{ChatColor.AQUA + "Click this to join", ChatColor.AQUA + "a game!"}, null, null, false);
	private static final String spawnItemName = ChatColor.BLUE + "Spawn";
	private static final ItemStack spawnItem = createDynamicItem(new ItemStack(Material.ENDER_PEARL, 1), spawnItemName, null, null, null, false);
	
	// *** PLAYER GUN CLASS MENU ***
	protected static final String primaryWeaponInvName = ChatColor.DARK_RED + "Choose a primary weapon:";
	protected static final String secondaryWeaponInvName = ChatColor.DARK_RED + "Choose a secondary weapon:";
	protected static final String grenadeInvName = ChatColor.DARK_RED + "Choose a grenade:";
	
	// *** MENU 1: CLASSIC GAMETYPES VS MAGIC GAMETYPES VS GUN GAMETYPES, and CURRENT GAMES, as well as SPAWN ***
	private Inventory categoryMenu = Bukkit.createInventory(null, 45, categoryInvName);
	/**
	 * Index i must be the item for GameCategory.values()[i]: the category click handler turns the
	 * clicked item's index straight into a category.
	 */
	private static final ItemStack[] categoryMenuItems = new ItemStack[]{createDynamicItem(new ItemStack(Material.IRON_SWORD, 1), ChatColor.GOLD + "" + ChatColor.UNDERLINE + "Normal PVP", new String[]{ChatColor.GREEN + "Traditional PVP games", ChatColor.AQUA + "Click to start or join", ChatColor.AQUA + "a game!"}, null, null, false),
																		 createDynamicItem(new ItemStack(Material.BLAZE_ROD, 1), ChatColor.LIGHT_PURPLE + "" + ChatColor.UNDERLINE + "Magic", new String[]{ChatColor.GREEN + "Fight with magic!", ChatColor.AQUA + "Click to start or join", ChatColor.AQUA + "a game!"}, null, null, false),
																		 createDynamicItem(new ItemStack(Material.DIAMOND_HOE, 1), ChatColor.RED + "" + ChatColor.UNDERLINE + "Guns", new String[]{ChatColor.GREEN + "Fight with guns!", ChatColor.AQUA + "Click to start or join", ChatColor.AQUA + "a game!"}, null, null, false)};

	// *** MENU 2: GAME TYPE ***
	private Inventory gameMenu = Bukkit.createInventory(null, 18, gamesInvName);
	/**
	 * Index i must be the item for GameType.values()[i]; getGamesInventory and the game menu click
	 * handler both rely on that order.
	 */
	private static final ItemStack[] gameMenuItems = new ItemStack[]{createDynamicItem(new ItemStack(Material.DIAMOND_SWORD, 1), ChatColor.GOLD + "" + ChatColor.UNDERLINE + "Free For All", new String[]{ChatColor.RED + "Non-Team Game", ChatColor.GREEN + "Try to kill the other", ChatColor.GREEN + "players. The player with", ChatColor.GREEN + "the most kills wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.DIAMOND_CHESTPLATE, 1), ChatColor.AQUA + "" + ChatColor.UNDERLINE + "Team Deathmatch", new String[]{ChatColor.RED + "Team Game", ChatColor.GREEN + "Kill the enemy players.", ChatColor.GREEN + "The team with the most", ChatColor.GREEN + "kills wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.FEATHER, 1), ChatColor.RED + "" + ChatColor.UNDERLINE + "Capture " + ChatColor.DARK_PURPLE + "" + ChatColor.UNDERLINE + "The " + ChatColor.BLUE + "" + ChatColor.UNDERLINE + "Flag", new String[]{ChatColor.BLUE + "(1 Flag)", ChatColor.RED + "Team Game", ChatColor.GREEN + "There is a flag in the", ChatColor.GREEN + "middle of the map.", ChatColor.GREEN + "The teams that steals", ChatColor.GREEN + "the flag the most", ChatColor.GREEN + "times wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.FEATHER, 2), ChatColor.RED + "" + ChatColor.UNDERLINE + "Capture " + ChatColor.DARK_PURPLE + "" + ChatColor.UNDERLINE + "The " + ChatColor.BLUE + "" + ChatColor.UNDERLINE + "Flag", new String[]{ChatColor.BLUE + "(2 Flags)", ChatColor.RED + "Team Game", ChatColor.GREEN + "Both teams have a flag", ChatColor.GREEN + "to protect.", ChatColor.GREEN + "The team that steals", ChatColor.GREEN + "the enemy team's flag", ChatColor.GREEN + "the most times wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.GOLD_HELMET, 1), ChatColor.BLUE + "" + ChatColor.UNDERLINE + "King Of The Hill", new String[]{ChatColor.RED + "Non-Team Game", ChatColor.GREEN + "Get to the hill and", ChatColor.GREEN + "defend it from other", ChatColor.GREEN + "players. While you are", ChatColor.GREEN + "in the hill alone, you", ChatColor.GREEN + "gain points."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.POTION, 1), ChatColor.DARK_AQUA + "Hide And " + ChatColor.STRIKETHROUGH + "Seek" + ChatColor.RESET + " " + ChatColor.RED + "Kill", new String[]{ChatColor.RED + "Team Game", ChatColor.GREEN + "There is one player that", ChatColor.GREEN + "tries to kills the others.", ChatColor.GREEN + "If all the hiders are killed", ChatColor.GREEN + "the seeker wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.BLAZE_ROD, 1), ChatColor.GOLD + "" + ChatColor.UNDERLINE + "Magic Free For All", new String[]{ChatColor.GOLD + "Magic", ChatColor.RED + "Non-Team Game", ChatColor.GREEN + "Try to kill the other", ChatColor.GREEN + "players. The player with", ChatColor.GREEN + "the most kills wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.DIAMOND_CHESTPLATE, 1), ChatColor.AQUA + "" + ChatColor.UNDERLINE + "Magic Team Deathmatch", new String[]{ChatColor.GOLD + "Magic", ChatColor.RED + "Team Game", ChatColor.GREEN + "Kill the enemy players.", ChatColor.GREEN + "The team with the most", ChatColor.GREEN + "kills wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.IRON_HOE, 1), ChatColor.GOLD + "" + ChatColor.UNDERLINE + "Shootout", new String[]{ChatColor.GOLD + "Guns", ChatColor.RED + "Non-Team Game", ChatColor.GREEN + "Try to kill the other", ChatColor.GREEN + "players. The player with", ChatColor.GREEN + "the most kills wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.DIAMOND_CHESTPLATE, 1), ChatColor.AQUA + "" + ChatColor.UNDERLINE + "Team Shootout", new String[]{ChatColor.GOLD + "Guns", ChatColor.RED + "Team Game", ChatColor.GREEN + "Kill the enemy players.", ChatColor.GREEN + "The team with the most", ChatColor.GREEN + "kills wins."}, null, null, false),
																	 createDynamicItem(new ItemStack(Material.NAME_TAG, 1), ChatColor.GREEN + "" + ChatColor.UNDERLINE + "Kill Confirmed", new String[]{ChatColor.GOLD + "Guns", ChatColor.RED + "Team Game", ChatColor.GREEN + "Players drop a nametag", ChatColor.GREEN + "when they die.",  ChatColor.GREEN + "The teams that picks up", ChatColor.GREEN + "the most nametags wins."}, null, null, false)};
	
	/**
	 * zoneMenus holds the all-games menu at index 0 and, at index i, the zone menu for
	 * GameType.values()[i - 1]; update refills them every run. gameMenus gets one inventory per
	 * GameCategory.
	 */
	private ArrayList<Inventory> gameMenus = new ArrayList<Inventory>(), zoneMenus = new ArrayList<Inventory>();
	/**
	 * Entries are removed when the player quits.
	 */
	private HashMap<Player, GameCategory> playerCategoryChoices = new HashMap<Player, GameCategory>();
	
	// *** MENU 3: OPTION ***
	private static final int[] timeOptions = new int[]{1, 2, 3, 5, 7, 9, 12, 15};
	/**
	 * Point or kill limits offered from slot 9 onward, only for game types that allow a point
	 * limit; the minute options above fill slots 0 to 7.
	 */
	private static final int[] pointOptions = new int[]{5, 10, 15, 20, 25};
	
	/**
	 * One selection shared by every admin: whoever clicks or copies a selection last overwrites
	 * it. A point whose three coordinates are all zero reads as unset in isZoneDataSet.
	 */
	private World world;
	private int x1 = 0, y1 = 0, z1 = 0, x2 = 0, y2 = 0, z2 = 0;
	/**
	 * Static switches that let teleports and game-mode changes through the guards in the event
	 * handlers while they are set.
	 */
	public static boolean allowTeleporting = false;
	protected static boolean allowGameModeChange = false;
	/**
	 * Per-player clones of guns fired as admin guns, built by /adminguns or on the first admin-gun
	 * right-click, and cleared by disable.
	 */
	private HashMap<Player, Gun[]> adminGuns = new HashMap<Player, Gun[]>();
	
	/**
	 * Sends msg with the plugin prefix to every online player.
	 */
	public static void announce(String msg) {
		
		for (Player p : Bukkit.getOnlinePlayers()) {
			
			p.sendMessage(label + msg);
			
		}
		
	}
	
	/**
	 * Sends msg, without the prefix, only to online players holding trigames.admin.
	 */
	public static void tellAdmins(String msg) {
		
		if (Bukkit.getOnlinePlayers() != null) {
			for (Player p : Bukkit.getOnlinePlayers()) {

				if (isAdmin(p)) {

					p.sendMessage(msg);

				}

			}
		}
		
	}
	
	/**
	 * With bothpoints true, returns true when a world is set and any of the six coordinates is
	 * non-zero; with false, it checks the world and the first point only. Example: a first point
	 * at (0, 64, 0) with no second point passes both forms, since y1 is 64.
	 */
	public boolean isZoneDataSet(boolean bothpoints) {
		
		if (bothpoints && world != null && (x1 != 0 || y1 != 0 || z1 != 0 || x2 != 0 || y2 != 0 || z2 != 0)) {
			return true;
		} else if (!bothpoints && world != null && (x1 != 0 || y1 != 0 || z1 != 0)) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Wand material for manual selection when WorldEdit is not in use; see the last block of
	 * onPlayerInteract.
	 */
	private Material selectionMaterial = Material.WOOD_AXE;
	CommandSender sender;
	Command cmd;
	String commandLabel;
	String[] args;
	
	/**
	 * Registers the listener, starts the repeating update task, starts metrics and then runs
	 * enable. The timer's first run comes on a later tick, after onEnable returns, so enable has
	 * filled zoneMenus and loaded the zones by then.
	 */
	public void onEnable() {
		
		this.getServer().getPluginManager().registerEvents(this, this);
		
		// Catching Throwable keeps a failing run from escaping the task; the error is printed and
		// the timer carries on with the next run.
		new BukkitRunnable() {
			
			public void run() {
				
				try {
				
					update();
					
				} catch (Throwable t) {
					
					t.printStackTrace();
					
				}
				
			}
			
		}.runTaskTimer(plugin, 0, update_increment);
		
		try {
		    Metrics metrics = new Metrics(this); 
		    metrics.start();
		} catch (IOException lol) {
		    // Metrics are skipped if they cannot be started.
		}
		
		enable();
		
		Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "* TriGames has been enabled! *");
		
	}
	
	/**
	 * Rebuilds every per-instance structure from files: menus, zone and config files, the zones,
	 * the zone tracking list, and the gun, spell, class and game settings. update calls it after
	 * disable for the periodic reload, and /tri reload does the same.
	 */
	private void enable() {
		
		// Cleared first because enable runs again on every reload; without the clear each reload
		// would append another full set of menus.
		zoneMenus.clear();
		// Index 0 is the all-current-games menu; the loop then adds one zone menu per GameType in
		// enum order, so index i + 1 matches GameType.values()[i].
		zoneMenus.add(Bukkit.createInventory(null, 45, currentGamesInvName));
		for (int i = 0; i < GameType.values().length; i++) {
			
			zoneMenus.add(Bukkit.createInventory(null, 45, zonesInvName));
			
		}
		
		gameMenus.clear();
		for (int i = 0; i < GameCategory.values().length; i++) {
			
			gameMenus.add(Bukkit.createInventory(null, 45, gamesInvName));
			
		}
		
		// The folder and zone file are created when missing, and the line "Zones: {}" is appended
		// unless some line already contains "Zones:", so the file always has that key before zones
		// are loaded.
		FileManager.ifFolderDoesNotExistCreate(pluginFolderPath);
    	FileManager.ifFileDoesNotExistCreate(zonePath);
    	if (!FileManager.fileContainsLinePart(zonePath, "Zones:")) {
    		FileManager.addToList(zonePath, "Zones: {}");
    	}
    	// The bundled default config is written only when no config.yml exists, so an edited file
    	// is never replaced here.
    	if (!(new File(configPath).exists())) {
    		
    		plugin.saveDefaultConfig();
    		
    	}
    	// Load failures of any of the three kinds are ignored, leaving config as getConfig
    	// returned it.
    	config = plugin.getConfig();
    	try {
			config.load(configPath);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (InvalidConfigurationException e) {
		}
		
		ZoneManager.loadZonesFromFile();
		// Rebuilt from where players stand right now, so players already inside a zone are not
		// told they entered it again on the next update.
		playersInZones.clear();
		for (Player p : Bukkit.getOnlinePlayers()) {
			
			if (ZoneManager.getZonePlayerIsIn(p) != null) {
				
				playersInZones.add(p.getName() + ":" + ZoneManager.getZonePlayerIsIn(p).getName());
				
			}
			
		}
		Gun.loadGuns();
		Spell.loadSpells();
		GameClass.loadClasses();
		GameManager.loadGameSettings();
		// Enabled again after a reload, so leaving players are announced once more.
		isDisabling = false;
		
	}
	
	/**
	 * Ends every game and saves zones before the plugin stops; see disable.
	 */
	public void onDisable() {
		
		disable();
		
	}
	
	/**
	 * Ends every running game with a reload notice and saves the zones. Any Throwable is
	 * swallowed, so a failure here cannot stop the server shutdown or the enable call that follows
	 * in update and /tri reload.
	 */
	private void disable() {
		
		try {
			
			// Admin-gun clones are dropped; they are rebuilt on the next /adminguns or admin-gun
			// right-click.
			adminGuns.clear();
			// Set before the games are ended, so anything that reads it while the games end
			// already sees the shutdown.
			isDisabling = true;
			GameManager.endAllGames(ChatColor.AQUA + "[" + ChatColor.DARK_RED + "TriGames" + ChatColor.RESET + ChatColor.AQUA + "] " + ChatColor.GREEN + ChatColor.RED + "The server is reloading. To ensure that players do not lose their items, all games were ended.");
			// Zones are saved after the games have ended.
			ZoneManager.saveAllZones();
			
		} catch (Throwable t) {
		}
		
	}
	
	/**
	 * Runs every update_increment ticks: the periodic reload, GameManager.update, rebuilding each
	 * zone menu from the current zones and games, and the zone enter and leave messages.
	 */
	public void update() {
		
		count++;
		// With update_increment 10 the threshold is 600 runs, or 6000 ticks. The reload happens
		// only on a run where GameManager.getGames() returns null, and count keeps growing until
		// such a run comes.
		if (count > (6000 / update_increment) && GameManager.getGames() == null) {
			
			count = 0;
			// Reload periodically while no games are running.
			disable();
			enable();
			
		}
		
		// Games advance before the menus are rebuilt, so the menus show the state after this
		// update.
		GameManager.update();
		
		// Menu 0 lists enabled zones that hold a game; menu i lists zones that can run
		// GameType.values()[i - 1].
		for (int i = 0; i < zoneMenus.size(); i++) {   
			
			GameType gameType = null;
			Zone[] zones = null;
			if (i > 0) {
				
				gameType = GameType.values()[i - 1];
				zones = ZoneManager.getZonesThatCanRun(gameType);
				
			} else {
				
				if (ZoneManager.getEnabledZones() != null) {

					zones = ZoneManager.getEnabledZones();

				}
				
			}
			
			// A menu is cleared and refilled only when a zone array came back; with null it keeps
			// the items from the last run.
			if (zones != null) {
				
				zoneMenus.get(i).clear();
				
				for (Zone zone : zones) {
					
					ItemStack item = null;
					boolean addedItem = false;
					
					// Waiting games show as emeralds. gameType is null for menu 0, which accepts a
					// game of any type; a type menu only shows a used zone whose game has that
					// type.
					if (zone.isUsed() && (gameType == null || gameType == zone.getGame().getGameType()) && zone.getGame().getGameStatus() == GameStatus.WAITING) {
						
						// The stack size shows the player count, so a game with 3 players appears
						// as a stack of 3 emeralds.
						item = new ItemStack(Material.EMERALD, zone.getGame().getPlayers().length);
						ArrayList<String> loreList = new ArrayList<String>();
						// The first lore line is the game's type name; the zone menu click handler
						// reads it back by comparing it with the formatted GameType names.
						loreList.add(ChatColor.AQUA + zone.getGame().getGameTypeName());
						loreList.add(ChatColor.GREEN + "Waiting for game to begin..");
						loreList.add(ChatColor.GREEN + "Click to join!");
						loreList.add(ChatColor.RED + "" + zone.getGame().getPlayers().length + " / " + + zone.getMaxPlayers(zone.getGame().getGameType()) + " players:");
						if (zone.getGame().getPlayers() != null) {
							
							for (GamePlayer gp : zone.getGame().getPlayers()) {
								
								loreList.add(gp.getColor() + " - " + gp.getPlayer().getName());
								
							}
							
						}
						
						// Countdown text from properTime, so 75 seconds shows as "1 minute 15
						// seconds".
						loreList.add(ChatColor.BLUE + "Game starts in:");
						loreList.add(ChatColor.BLUE + properTime(zone.getGame().getSecondsUntilStart()));
						
						String[] lore = loreList.toArray(new String[0]);
						
						item = createDynamicItem(item, ChatColor.YELLOW + "" + zone.getName(), lore, null, null, false);
						addedItem = true;
						
					} else if (zone.isUsed() && (gameType == null || gameType == zone.getGame().getGameType()) && zone.getGame().getGameStatus() != GameStatus.WAITING) {
						
						// Games past waiting show as fire charges, again stacked by player count,
						// and a click on them leads to spectating.
						item = new ItemStack(Material.FIREBALL, zone.getGame().getPlayers().length);
						ArrayList<String> loreList = new ArrayList<String>();
						loreList.add(ChatColor.AQUA + zone.getGame().getGameTypeName());
						loreList.add(ChatColor.RED + "Game already in progress..");
						loreList.add(ChatColor.GREEN + "Click to spectate!");
						loreList.add(zone.getGame().getPlayers().length + " / " + + zone.getMaxPlayers(zone.getGame().getGameType()) + " players");
						if (zone.getGame().getPlayers() != null) {
							
							for (GamePlayer gp : zone.getGame().getPlayers()) {
								
								loreList.add(gp.getColor() + " - " + gp.getPlayer().getName());
								
							}
							
						}
						
						loreList.add(ChatColor.DARK_RED + zone.getGame().getMeasureOfCompletion());
						
						String[] lore = loreList.toArray(new String[0]);
						
						item = createDynamicItem(item, ChatColor.YELLOW + "" + zone.getName(), lore, null, null, false);
						addedItem = true;
						
					}
					
					// Unused zones appear only in type menus, as nether stars that lead to the
					// options menu; menu 0 never lists them.
					if (i != 0 && !zone.isUsed()) {
						
						item = new ItemStack(Material.NETHER_STAR, 1);
						ArrayList<String> loreList = new ArrayList<String>();
						// Formats the enum name for display: CAPTURE_THE_FLAG_1_FLAG becomes
						// "CAPTURE THE FLAG (1 FLAG)" and then "Capture The Flag (1 Flag)". The
						// same replace chain is repeated in the click handlers and must stay
						// identical for their comparisons to match.
						loreList.add(ChatColor.AQUA + properCaps(GameType.values()[i - 1].name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")));
						loreList.add(ChatColor.GREEN + "This zone is not in use,");
						loreList.add(ChatColor.GREEN + "Click to start a game!");
						
						String[] lore = loreList.toArray(new String[0]);
						
						item = createDynamicItem(item, ChatColor.YELLOW + "" + zone.getName(), lore, null, null, false);
						addedItem = true;
						
					}
					
					// Zones that match none of the cases, such as a used zone of another type in a
					// type menu, add nothing.
					if (addedItem) {
						
						zoneMenus.get(i).addItem(item);
						
					}
					
				}
				
			}
			
		}
		
		// Enter and leave messages are driven by playersInZones. An entry is added on the first
		// run a player is found inside a zone, and removed once they are no longer in that zone.
		for (Player p : Bukkit.getOnlinePlayers()) {
			
			// Leaving is handled first, so a player who walks into a touching zone is told they
			// left the first zone before they entered the second.
			Zone zone = ZoneManager.getZonePlayerIsIn(p);
			for (int i = 0; i < playersInZones.size(); i++) {
				
				// Splits each entry at its first colon: "Player1:Arena" gives the name "Player1"
				// and the zone "Arena".
				if (playersInZones.get(i).substring(0, playersInZones.get(i).indexOf(":")).equals(p.getName())) {
					
					String str = playersInZones.get(i).substring(playersInZones.get(i).indexOf(":") + 1, playersInZones.get(i).length());
					if (zone == null || !str.equals(zone.getName())) {
						// i is decremented after the removal so the entry that shifts into slot i
						// is checked on the next pass.
						playersInZones.remove(i--);
						p.sendMessage(label + ChatColor.RED + "You have left " + ChatColor.GOLD + str);
					}
					
				}
				
			}
			
			// An entry is added only when missing, so a player standing in a zone gets one message
			// on arrival, not one per run.
			if ((zone != null) && (!playersInZones.contains(p.getName() + ":" + zone.getName()))) {
				
				playersInZones.add(p.getName() + ":" + zone.getName());
				p.sendMessage(label + ChatColor.GREEN + "You have entered " + ChatColor.GOLD + zone.getName());
				
			}
			
		}
		
	}
	
	/**
	 * Players in a game past waiting are held in adventure mode and spectators in creative mode,
	 * unless allowGameModeChange is set.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerGameModeChange(PlayerGameModeChangeEvent event) {
		
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && event.getNewGameMode() != GameMode.ADVENTURE && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING && !allowGameModeChange) {
			
			event.setCancelled(true);
			// Setting the mode here raises a new change event to adventure, which passes the check
			// above, so the handler does not loop.
			event.getPlayer().setGameMode(GameMode.ADVENTURE);
			
		}
		
		if (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null && event.getNewGameMode() != GameMode.CREATIVE && !allowGameModeChange) {
			
			event.setCancelled(true);
			event.getPlayer().setGameMode(GameMode.CREATIVE);
				
		}
		
	}
	
	/**
	 * Cancels block breaking for players and spectators of a game that has left the waiting state;
	 * players of a waiting game are left alone by this handler.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockBreak(BlockBreakEvent event) {
		
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {
			
			event.setCancelled(true);
			event.getPlayer().sendMessage(label + ChatColor.RED + "Please do not try to break or place blocks in the game!");
			
		}
		
		if (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null && GameManager.getGameSpectatorIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {
			
			event.setCancelled(true);
			event.getPlayer().sendMessage(label + ChatColor.RED + "Please do not try to break or place blocks in the game!");
			
		}
		
	}
	
	/**
	 * Same rule as onBlockBreak, applied to placing blocks.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockPlace(BlockPlaceEvent event) {
		
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {
			
			event.setCancelled(true);
			event.getPlayer().sendMessage(label + ChatColor.RED + "Please do not try to break or place blocks in the game!");
			
		}
		
		if (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null && GameManager.getGameSpectatorIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {
			
			event.setCancelled(true);
			event.getPlayer().sendMessage(label + ChatColor.RED + "Please do not try to break or place blocks in the game!");
			
		}
		
	}
	
	/**
	 * Drops the player's stored menu choice and takes them out of any game they play or spectate,
	 * so no game keeps an offline player.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent event) {
		
		if (playerCategoryChoices.containsKey(event.getPlayer())) {
			
			playerCategoryChoices.remove(event.getPlayer());
			
		}
		
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null) {
			
			GameManager.getGamePlayerIsIn(event.getPlayer()).leave(event.getPlayer());
			
		}
		
		if (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null) {
			
			GameManager.getGameSpectatorIsIn(event.getPlayer()).leave(event.getPlayer());
			
		}
		
	}
	
	/**
	 * A death removes the player from the game they play or spectate through leave, as quitting
	 * does.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDeath(PlayerDeathEvent event) {
		
		if (GameManager.getGamePlayerIsIn(event.getEntity()) != null) {
			
			GameManager.getGamePlayerIsIn(event.getEntity()).leave(event.getEntity());
			
		}
		
		if (GameManager.getGameSpectatorIsIn(event.getEntity()) != null) {
			
			GameManager.getGameSpectatorIsIn(event.getEntity()).leave(event.getEntity());
			
		}
		
	}
	
	/**
	 * Cancels teleports for players in a started game and for every spectator, unless
	 * allowTeleporting or teleportCommandEntered is set. isAlreadyInAGame is tested before
	 * getGamePlayerIsIn is dereferenced.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		
		if (((GameManager.isAlreadyInAGame(event.getPlayer()) && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) || GameManager.isSpectating(event.getPlayer())) && !allowTeleporting && !teleportCommandEntered) {
			
			event.setCancelled(true);
			
		}
		
	}
	
	/**
	 * The game's move handler returns the event it worked on, and the spectator check below then
	 * uses that returned event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerMove(PlayerMoveEvent event) {
		
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {
			
			Game game = GameManager.getGamePlayerIsIn(event.getPlayer());
			event = game.onPlayerMove(event);
			
		}
		
		if (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null) {
			
			Game game = GameManager.getGameSpectatorIsIn(event.getPlayer());
			event = game.onSpectatorMove(event);
			
		}
		
	}
	
	/**
	 * Handles damage not caused by an entity. Bukkit also delivers EntityDamageByEntityEvent to
	 * this handler, so the instanceof test leaves those to the overload below; spectators take no
	 * damage of any kind.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDamage(EntityDamageEvent event) {

		if (event.getEntityType() == EntityType.PLAYER) {
			
			if (GameManager.getGamePlayerIsIn((Player)event.getEntity()) != null && GameManager.getGamePlayerIsIn((Player)event.getEntity()).getGameStatus() != GameStatus.WAITING && !(event instanceof EntityDamageByEntityEvent)) {
				
				event = GameManager.getGamePlayerIsIn((Player)event.getEntity()).onPlayerDamageNotDoneByEntity(event);
				
			}
			
			if (GameManager.getGameSpectatorIsIn((Player)event.getEntity()) != null) {
				
				event.setCancelled(true);
				
			}
			
		}

	}
	
	/**
	 * Damage from an entity goes to the game's onPlayerDamage once the game has left waiting;
	 * spectators are again made immune.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		
		if (event.getEntityType() == EntityType.PLAYER) {
			
			if (GameManager.getGamePlayerIsIn((Player)event.getEntity()) != null && GameManager.getGamePlayerIsIn((Player)event.getEntity()).getGameStatus() != GameStatus.WAITING) {
				
				event = GameManager.getGamePlayerIsIn((Player)event.getEntity()).onPlayerDamage(event);
				
			}
			
			if (GameManager.getGameSpectatorIsIn((Player)event.getEntity()) != null) {
				
				event.setCancelled(true);
				
			}
			
		}
		
	}
	
	/**
	 * Thrown eggs do not hatch chickens anywhere inside a zone.
	 */
	@EventHandler
	public void onCreatureSpawn(CreatureSpawnEvent event) {
		
		if (event.getSpawnReason() == SpawnReason.EGG && ZoneManager.isInsideAZone(event.getEntity().getLocation()) != null) {
			
			event.setCancelled(true);
			
		}
		
	}
	
	/**
	 * In games whose type can run the magic category, projectiles launched by a player standing
	 * inside the game's zone fly twice as fast, and arrows burn.
	 */
	@EventHandler
	public void onProjectileLaunch(ProjectileLaunchEvent event) {
		
		if (event.getEntity().getShooter() != null && event.getEntity().getShooter().getType() == EntityType.PLAYER && (event.getEntityType() == EntityType.ARROW || event.getEntityType() == EntityType.EGG || event.getEntityType() == EntityType.SNOWBALL) && GameManager.getGamePlayerIsIn((Player)event.getEntity().getShooter()) != null && Game.canGameTypeRunGameCategory(GameManager.getGamePlayerIsIn((Player)event.getEntity().getShooter()).getGameType(), GameCategory.MAGIC) && GameManager.getGamePlayerIsIn((Player)event.getEntity().getShooter()).getZone().isInsideZone(event.getEntity().getShooter().getLocation())) {
			
			if (event.getEntityType() == EntityType.ARROW) {
				
				// 60 ticks of fire, three seconds at the normal 20 ticks per second.
				event.getEntity().setFireTicks(60);
				
			}
			
			event.getEntity().setVelocity(event.getEntity().getVelocity().multiply(2));
			
		}
		
	}
	/**
	 * Handles, in turn, magic wand use, admin guns, gun firing and scoping in gun games, and
	 * manual zone selection with the wand material. The sections are independent ifs, so one click
	 * can pass through more than one of them.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent event) {
		
		// Wand use counts only during active gameplay of a magic-capable game type, and only when
		// the held item's display name equals the wand's.
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY && Game.canGameTypeRunGameCategory(GameManager.getGamePlayerIsIn(event.getPlayer()).getGameType(), GameCategory.MAGIC) && event.getPlayer().getItemInHand().hasItemMeta() && event.getPlayer().getItemInHand().getItemMeta().getDisplayName().equals(wandItem.getItemMeta().getDisplayName())) {
			
			GamePlayer gp = GameManager.getGamePlayerIsIn(event.getPlayer()).getGamePlayer(event.getPlayer());
			
			if ((event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) && gp.getSelectedSpell() != null) {
				
				// A non-empty result from castSpell is treated as a failure message.
				String s = gp.castSpell(gp.getSelectedSpell());
				// Failure messages are gated by lastFailure: a message is sent only when
				// lastFailure is at 0 or below, and it is then set to timeBetweenWarnings.
				// Repeated failures therefore do not flood the chat.
				if (!s.equals("") && gp.lastFailure <= 0.0) {

					gp.getPlayer().sendMessage(ChatColor.RED + s);
					gp.lastFailure = timeBetweenWarnings;
					event.setCancelled(true);
				}
				
			}
			
			// Right-clicking cycles the selected spell; the click is consumed either way at the
			// end of this block.
			if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				
				gp.switchSpells();
				
			}
			
			event.setCancelled(true);
			
		}
		
		// Admin guns are handled for anyone holding one, in a game or not.
		if (Gun.isAGun(event.getPlayer().getItemInHand())) {
			
			ItemStack item = event.getPlayer().getItemInHand();
			// Admin guns are recognised by a DARK_RED "ADMIN GUN" lore line.
			boolean isAdminGun = item.hasItemMeta() && item.getItemMeta().hasLore() && item.getItemMeta().getLore().contains(ChatColor.DARK_RED + "ADMIN GUN");
			
			// With admin guns switched off, the holder only gets a notice and keeps the item.
			if (!adminGunsEnabled && isAdminGun) {
				
				event.getPlayer().sendMessage(label + ChatColor.RED + "Admin Guns have been disabled!");
				
			}
			
			// A non-admin holding an admin gun loses the item from their hand.
			if (adminGunsEnabled && isAdminGun)  {
				
				if (isAdmin(event.getPlayer())) {
					
					// Only right-clicks fire; an admin's left-click passes this block untouched.
					if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						
						Gun adminGun = null;
						Player player = event.getPlayer();
						
						// A first use without /adminguns builds clones of every gun in
						// Gun.gunList, each flagged as an admin gun with one round of ammo.
						if (!adminGuns.containsKey(player)) {
							
							ArrayList<Gun> gunList = new ArrayList<Gun>();
							for (int g = 0; g < Gun.gunList.length; g++) {
								
								Gun gun = Gun.gunList[g].clone();
								gun.isAdminGun = true;
								gun.currentAmmo = 1;
								gunList.add(gun);
								
							}
							adminGuns.put(player, gunList.toArray(new Gun[0]));
							
						}
						
						// The clone used is the one whose name plus " <" starts the held item's
						// colour-stripped display name; if several match, the last one in the
						// array wins.
						if (adminGuns.containsKey(player) && adminGuns.get(player) != null && adminGuns.get(player).length > 0) {
							
							for (Gun gun : adminGuns.get(player)) {
								
								if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && TriGames.emptyColorCodes(item.getItemMeta().getDisplayName()).startsWith(TriGames.emptyColorCodes(gun.getName() + " <"))) {
									
									adminGun = gun;
									
								}
								
							}
							
						}
						
						if (adminGun != null) {
							
							final Gun gunToFire = adminGun;
							// Fires a burst: the first shot two ticks after the click, then one
							// every two ticks, three shots in all unless the held item stops being
							// a gun first.
							new BukkitRunnable() {
								
								int n = 0;
								
								public void run() {
									
									if (!Gun.isAGun(event.getPlayer().getItemInHand())) {
										cancel();
										return;
									}
									
									n++;
									
									gunToFire.shootGun(event.getPlayer());
									
									// n counts shots already fired, so the task cancels itself
									// right after the third.
									if (n >= 3) {
										
										cancel();
										
									}
									
								}
								
							}.runTaskTimer(plugin, 2, 2);
							
						}
						
						// The right-click is consumed whether or not a matching clone was found.
						event.setCancelled(true);
						
					}
					
				} else {
					
					// Clearing the hand takes the admin gun away from the non-admin who held it.
					event.getPlayer().setItemInHand(null);
					event.getPlayer().sendMessage(label + ChatColor.RED + "You are not allowed to use Admin Guns!");
					
				}
					
			}
			
		}
		
		// Normal gun use needs active gameplay in a game type that can run the guns category.
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY && Game.canGameTypeRunGameCategory(GameManager.getGamePlayerIsIn(event.getPlayer()).getGameType(), GameCategory.GUNS) && Gun.isAGun(event.getPlayer().getItemInHand())) {
			
			final GamePlayer gp = GameManager.getGamePlayerIsIn(event.getPlayer()).getGamePlayer(event.getPlayer());
			
			if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
				
				// Same three-shot burst as admin guns, two ticks apart, but each shot goes through
				// the GamePlayer with the gun taken from the item held at that moment, so
				// switching items mid-burst changes the gun or ends the burst.
				new BukkitRunnable() {
					
					int n = 0;
					
					public void run() {
						
						if (!Gun.isAGun(event.getPlayer().getItemInHand())) {
							cancel();
							return;
						}
						
						n++;
						
						String s = gp.shootGun(gp.getGunFromItem(event.getPlayer().getItemInHand()));
						if (!s.equals("") && gp.lastFailure <= 0.0) {

							gp.getPlayer().sendMessage(ChatColor.RED + s);
							gp.lastFailure = timeBetweenWarnings;
						}
						
						if (n >= 3) {
							
							cancel();
							
						}
						
					}
					
				}.runTaskTimer(plugin, 2, 2);
					
				event.setCancelled(true);
				
			}
			
			// Left-click toggles the scope: zooming in adds slowness, zooming out removes it.
			if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
				
				if (!gp.isZoomedIn()) {
					
					// Zoom level from the scope level in steps of 0.2 above 1.0, truncated toward
					// zero. A scope level of 2.0 gives (20 - 10) / 2 = 5; 1.0 gives 0 and
					// leaves the player un-zoomed. Tenths are counted whole, since 0.4 / 0.2 is
					// just under 2 in doubles. The result becomes the slowness amplifier for
					// 60 ticks.
					int zoom = (int) ((gp.getGunFromItem(event.getPlayer().getItemInHand()).getScopeLevel() * 10 - 10) / 2);
					
					// Any slowness already present is removed first, because addPotionEffect
					// without force keeps an existing effect of the same type and would ignore the
					// new one.
					if (event.getPlayer().hasPotionEffect(PotionEffectType.SLOW)) {
						
						event.getPlayer().removePotionEffect(PotionEffectType.SLOW);
						
					}
					
					// A gun without a scope gives zoom 0, so the player stays un-zoomed, though
					// any earlier slowness was still removed above.
					if (zoom > 0) {
						
						event.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, zoom));
						gp.setZoomedIn(true);
					
					}
					
					event.setCancelled(true);
					
				} else {
					
					// Zooming out clears slowness whatever its source.
					if (event.getPlayer().hasPotionEffect(PotionEffectType.SLOW)) {
						
						event.getPlayer().removePotionEffect(PotionEffectType.SLOW);
						
					}
					
					gp.setZoomedIn(false);
					
				}
				
			}
			
		}
		
		// Manual selection applies when WorldEdit is not enabled, the player lacks
		// worldedit.selection.pos, or WorldEdit use is switched off, and only while holding
		// selectionMaterial.
		if ((!Bukkit.getPluginManager().isPluginEnabled("WorldEdit") || !event.getPlayer().hasPermission("worldedit.selection.pos") || !isUsingWorldEdit) && event.getPlayer().getItemInHand().getType() == selectionMaterial ) {
			
			if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
				
				Location firstLoc = event.getClickedBlock().getLocation();
				
				// Each click also sets world, so both points end up in the world of the latest
				// click.
				world = firstLoc.getWorld();
				x1 = (int)firstLoc.getX();
				y1 = (int)firstLoc.getY();
				z1 = (int)firstLoc.getZ();
				
				event.getPlayer().sendMessage(label + ChatColor.AQUA + "" + ChatColor.ITALIC + " First point selected! (Primary selection point)");
				event.setCancelled(true);
				
			}
			
			// A right-clicked block sets the second point in the same way.
			if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				
				Location secondLoc = event.getClickedBlock().getLocation();
				
				world = secondLoc.getWorld();
				x2 = (int)secondLoc.getX();
				y2 = (int)secondLoc.getY();
				z2 = (int)secondLoc.getZ();
				
				event.getPlayer().sendMessage(label + ChatColor.AQUA + "" + ChatColor.ITALIC + " Second point selected! (Secondary selection point)");
				event.setCancelled(true);
				
			}
			
		}
		
	}
	
	/**
	 * Games implementing PickupItemListener see pickups first. Afterwards every pickup by a player
	 * in a started game, or by any spectator, is cancelled, so no item reaches them through normal
	 * pickup.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {
			Game game = GameManager.getGamePlayerIsIn(event.getPlayer());
			
			if (game instanceof PickupItemListener) {
				
				event = ((PickupItemListener) game).onPlayerPickupItemEvent(event);
				
			}
		}
		
		if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {

			event.setCancelled(true);

		}
		
		if (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null) {

			event.setCancelled(true);

		}
		
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		
		if (event.getItemDrop() != null) {
			
			// During a started game only name tags may be dropped; setCancelled(false) also undoes
			// a cancel set by an earlier handler.
			if (GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) {
				
				if (event.getItemDrop().getItemStack().getType() == Material.NAME_TAG) {
					
					event.setCancelled(false);
					
				} else {
					
					event.setCancelled(true);
					
				}
				
			}
			
			// Spectators can drop nothing.
			if (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null) {
				
				event.setCancelled(true);
				
			}
			
		}
		
	}
	
	/**
	 * Blocks every command not on the allow list for players and spectators of a started game.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		
		try {
			
				// Prefixes are tested on the raw message, so each listed prefix also admits any
				// longer command that starts with it. A Throwable from the lookups is swallowed
				// and the command then runs unhindered.
				if (((GameManager.getGamePlayerIsIn(event.getPlayer()) != null && GameManager.getGamePlayerIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING) 
					|| (GameManager.getGameSpectatorIsIn(event.getPlayer()) != null && GameManager.getGameSpectatorIsIn(event.getPlayer()).getGameStatus() != GameStatus.WAITING))
					&& !event.getMessage().startsWith("/game") && !event.getMessage().startsWith("/games") && !event.getMessage().startsWith("/tri") && !event.getMessage().startsWith("/trigames")
					&& !event.getMessage().startsWith("/tristats") && !event.getMessage().startsWith("/trizone") 
					&& !event.getMessage().startsWith("/list") 
					&& !event.getMessage().startsWith("/msg") && !event.getMessage().startsWith("/m") 
					&& !event.getMessage().startsWith("/reply") && !event.getMessage().startsWith("/r") 
					&& !event.getMessage().startsWith("/tell") && !event.getMessage().startsWith("/whisper") 
					&& !event.getMessage().startsWith("/a") && !event.getMessage().startsWith("/ac") && !event.getMessage().startsWith("/helpop") 
					&& !event.getMessage().startsWith("/god") 
					&& !event.getMessage().startsWith("/broadcast") && !event.getMessage().startsWith("/bcast") && !event.getMessage().startsWith("/shout") 
					&& !event.getMessage().startsWith("/me") 
					&& !event.getMessage().startsWith("/ban") && !event.getMessage().startsWith("/kick") 
					&& !event.getMessage().startsWith("/mute") && !event.getMessage().startsWith("/jail")) {
					
					event.setCancelled(true);
					event.getPlayer().sendMessage(label + ChatColor.RED + "Command not allowed while in a game. /game for more help");
					
				}
			
		} catch(Throwable t) {
			
		}
		
	}
	
	/**
	 * Dispatches clicks by window title: game-type menu, category menu, zone menus, options menu,
	 * class menu and the three custom gun menus, then stops spectators changing any other window.
	 * Windows are closed and opened a tick later from scheduled tasks, not inside the click event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onInventoryClick(final InventoryClickEvent e) {
		
		// Titles are compared, so the shared gameMenu and every inventory from getGamesInventory
		// match here.
		if (e.getInventory().getName().equals(gameMenu.getName())) {
			
			int n = -1;
			if (e.getCurrentItem() != null) {
				
				for (int i = 0; i < GameType.values().length; i++) {
					
					// The index of the clicked item in gameMenuItems is the GameType ordinal used
					// below.
					if (e.getCurrentItem().equals(gameMenuItems[i])) {
						
						n = i;
						
						// The cursor is emptied and the item put back in its slot, so the click
						// cannot take it out of the menu.
						e.setCursor(null);
						e.getInventory().setItem(e.getSlot(), gameMenuItems[i]);
						e.setCancelled(true);
						
					}
					
				}
				
			}
			
			if (n != -1) {
				
				final int m = n;
				
				// One tick later the window closes and the zone menu for that type, at index m +
				// 1, opens if it holds any item.
				new BukkitRunnable() {
					
					public void run() {
						
						((Player)e.getWhoClicked()).getOpenInventory().setCursor(null);
						((Player)e.getWhoClicked()).getOpenInventory().close();
						
						boolean hasContent = false;
						// A menu counts as empty when every slot is null; update fills a type menu
						// only with zones that can run that type.
						for (ItemStack content : zoneMenus.get(m + 1).getContents()) {
							
							if (content != null) {
								
								hasContent = true;
								
							}
							
						}
						
						if (hasContent) {
							
							((Player)e.getWhoClicked()).openInventory(zoneMenus.get(m + 1));
							
						} else {
							
							((Player)e.getWhoClicked()).sendMessage(label + ChatColor.RED + "There are no unused zones that can run this game at the moment! Try checking all current games or play another game type.");
							
						}
						
					}
					
				}.runTaskLater(plugin, 1);
				
			}
			
		}
		
		if (e.getInventory().getName().equals(categoryMenu.getName())) {
			
			int n = -1;
			if (e.getCurrentItem() != null) {
				
				if (e.getCurrentItem().equals(spawnItem)) {
					
					// Runs the spawn command as the clicking player.
					Bukkit.dispatchCommand(((Player)e.getWhoClicked()), "spawn");
					
					e.setCursor(null);
					e.getInventory().setItem(e.getSlot(), spawnItem);
					e.setCancelled(true);
					
					new BukkitRunnable() {
						
						public void run() {
							
							((Player)e.getWhoClicked()).getOpenInventory().setCursor(null);
							((Player)e.getWhoClicked()).getOpenInventory().close();
							
						}
						
					}.runTaskLater(plugin, 1);
					
				}
				
				// Category items map by index to GameCategory.values().
				for (int i = 0; i < GameCategory.values().length; i++) {
					
					if (e.getCurrentItem().equals(categoryMenuItems[i])) {
						
						n = i;
						
						e.setCursor(null);
						e.getInventory().setItem(e.getSlot(), categoryMenuItems[i]);
						e.setCancelled(true);
						
					}
					
				}
				
				// The all-current-games button opens zone menu 0.
				if (e.getCurrentItem().equals(currentGamesItem)) {
					
					e.setCursor(null);
					e.getInventory().setItem(e.getSlot(), currentGamesItem);
					e.setCancelled(true);
					
					new BukkitRunnable() {
						
						public void run() {
							
							((Player)e.getWhoClicked()).getOpenInventory().setCursor(null);
							((Player)e.getWhoClicked()).getOpenInventory().close();
							((Player)e.getWhoClicked()).openInventory(zoneMenus.get(0));
							
						}
						
					}.runTaskLater(plugin, 1);
					
				}
				
			}
			
			// Opens a new game-type menu holding only enabled types that can run the chosen
			// category.
			if (n != -1) {
				
				final int m = n;
				
				new BukkitRunnable() {
					
					public void run() {
						
						((Player)e.getWhoClicked()).getOpenInventory().setCursor(null);
						((Player)e.getWhoClicked()).getOpenInventory().close();
						((Player)e.getWhoClicked()).openInventory(getGamesInventory(GameCategory.values()[m]));
						
					}
					
				}.runTaskLater(plugin, 1);
				
			}
			
		}

		// A window is a zone menu when its title equals any zone menu's title, which covers the
		// all-games menu and every type menu.
		boolean isZoneMenu = false;
		for (Inventory inv : zoneMenus) {
			
			if (inv.getName().equals(e.getInventory().getName())) {
				
				isZoneMenu = true;
				
			}
			
		}
		
		if (isZoneMenu && ZoneManager.getZones() != null) {
			// The menu is shared, so no click may take an entry out of it.
			e.setCancelled(true);
			for (final Zone zone : ZoneManager.getZones()) {
				
				// The clicked item's stripped display name is compared with each zone name; update
				// builds those items with the zone name in yellow.
				if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && zone.getName().equals(emptyColorCodes(e.getCurrentItem().getItemMeta().getDisplayName()))) {
					
					GameType gameType = null;
					boolean showOptions = false;
					
					// The game type is read back from the first lore line by comparing it with
					// each formatted GameType name; if nothing matches, gameType stays null.
					for (int i = 0; i < GameType.values().length; i++) {
						
						if (properCaps(GameType.values()[i].name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")).equals(emptyColorCodes(e.getCurrentItem().getItemMeta().getLore().get(0)))) {
							
							gameType = GameType.values()[i];
							
						}
						
					}
					
					// A player already playing or spectating cannot join another game from the
					// menu.
					if (GameManager.isAlreadyInAGame((Player)e.getWhoClicked()) || GameManager.isSpectating((Player)e.getWhoClicked())) {
						
						((Player)e.getWhoClicked()).sendMessage(label + ChatColor.RED + "You are already in another game. Leave your current game with /game leave");
						
					} else {
						
						// A waiting game with as many players as getMaxPlayers allows for the type
						// is full.
						if (zone.isUsed() && zone.getGame().getGameStatus() == GameStatus.WAITING) {
							
							if (zone.getGame().getPlayers().length >= zone.getMaxPlayers(gameType)) {
								
								((Player)e.getWhoClicked()).sendMessage(label + ChatColor.RED + "This game already has the maximum amount of players!");
								
							} else {
								
								zone.getGame().join(((Player)e.getWhoClicked()));
								
							}
							
						}
						
						// A game past waiting is entered as a spectator.
						if (zone.isUsed() && zone.getGame().getGameStatus() != GameStatus.WAITING) {
							
							((Player)e.getWhoClicked()).sendMessage(label + ChatColor.GREEN + "You are now spectating");
							zone.getGame().spectate((Player)e.getWhoClicked());
							
						}
						
						// An unused zone leads to the options menu, opened in the task below.
						if (!zone.isUsed()) {
							
							showOptions = true;
							
						}
						
					}
					// Copied into final locals so the anonymous task can read them.
					final boolean shouldShowOptions = showOptions;
					final GameType chosenGameType = gameType;
					new BukkitRunnable() {

						public void run() {

							((Player) e.getWhoClicked()).getOpenInventory().setCursor(null);
							((Player) e.getWhoClicked()).getOpenInventory().close();

							if (shouldShowOptions) {

								((Player) e.getWhoClicked()).openInventory(getOptionsInventory(zone, chosenGameType));

							}

						}

					}.runTaskLater(plugin, 1);
					
				}
			}
		}
		
		// Options clicks: the first lore line holds the zone name and the second the type name,
		// both written by getOptionsInventory.
		if (e.getInventory().getName().equals(optionsInvName) && ZoneManager.getZones() != null) {
			e.setCancelled(true);
			for (final Zone zone : ZoneManager.getZones()) {
				
				if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasLore() && e.getCurrentItem().getItemMeta().hasDisplayName() && zone.getName().equals(emptyColorCodes(e.getCurrentItem().getItemMeta().getLore().get(0)))) {
					
					// The options window closes on the next tick whatever happens below.
					new BukkitRunnable() {

						public void run() {

							((Player) e.getWhoClicked()).getOpenInventory().setCursor(null);
							((Player) e.getWhoClicked()).getOpenInventory().close();

						}

					}.runTaskLater(plugin, 1);
					GameType gameType = null;

					for (int i = 0; i < GameType.values().length; i++) {
						if (properCaps(GameType.values()[i].name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")).equals(emptyColorCodes(e.getCurrentItem().getItemMeta().getLore().get(1)))) {

							gameType = GameType.values()[i];

						}

					}

					// The zone is checked again because its state may have changed since the
					// options menu opened; a used zone is refused.
					if (GameManager.isAlreadyInAGame((Player) e.getWhoClicked()) || GameManager.isSpectating((Player) e.getWhoClicked())) {

						((Player) e.getWhoClicked()).sendMessage(label + ChatColor.RED + "You are already in another game. Leave your current game with /game leave");

					} else if (!zone.isUsed()) {
						
						try {
							
							Game game = null;
							// Watches give a time limit in seconds: the display name is cut before
							// its first space, colour codes are stripped, and the number is
							// multiplied by 60, so "5 Minutes" gives 5 * 60 = 300.
							if (e.getCurrentItem().getType() == Material.WATCH) {
								
								game = GameManager.newGame(zone, gameType, LimitType.TIME, Integer.parseInt(emptyColorCodes(e.getCurrentItem().getItemMeta().getDisplayName().substring(0, e.getCurrentItem().getItemMeta().getDisplayName().indexOf(" ")))) * 60);
								
							}
							
							// Swords and nether stars give a point limit read the same way, so "10
							// Kills" gives 10.
							if (e.getCurrentItem().getType() == Material.DIAMOND_SWORD || e.getCurrentItem().getType() == Material.NETHER_STAR) {
								
								game = GameManager.newGame(zone, gameType, LimitType.POINTS, Integer.parseInt(emptyColorCodes(e.getCurrentItem().getItemMeta().getDisplayName().substring(0, e.getCurrentItem().getItemMeta().getDisplayName().indexOf(" ")))));
								
							}
							
							Player p = ((Player) e.getWhoClicked());
							
							// The player who chose the options joins the new game first, then
							// every online player is told about it and how to join.
							game.join(p);
							announce(ChatColor.RED + p.getName() + " " + ChatColor.GREEN + "started a new game!");
							// Time limits are shown back in minutes: 300 gives "5 minutes" and 60
							// gives "1 minute".
							announce(ChatColor.GREEN + "(" + ChatColor.AQUA + game.getGameTypeName() + ChatColor.GREEN + ", " + ChatColor.GOLD + game.getZoneName() + ChatColor.GREEN + ", " + (game.getLimitType() == LimitType.TIME ? ChatColor.DARK_PURPLE + "" + (game.getLimit() / 60) + " minute" + (game.getLimit() / 60 != 1 ? "s" : "") : ChatColor.DARK_PURPLE + "" + game.getLimit() + " " + (Game.doesUseKillsAsPoints(game.getGameType()) ? "kills" : "points")) + ChatColor.GREEN + ")");
							announce(ChatColor.GRAY + "To join quickly, do /game join " + game.getId() + ", or just do /games.");
							
						} catch (GameCreationException ex) {
							
							((Player) e.getWhoClicked()).sendMessage(ex.getMessage());
							
						}
						
					} else {
						
						((Player) e.getWhoClicked()).sendMessage(label + ChatColor.RED + "This zone is no longer available!");
						
					}

				}

			}
		}
		
		// Class picks compare the stripped display name with the game's class names;
		// updateClassInventory names each item in aqua plus the class name. The window closes a
		// tick later either way.
		if (e.getInventory().getName().equals(classInvName)) {
			
			if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && GameManager.getGamePlayerIsIn((Player)e.getWhoClicked()) != null) {
				
				Game game = GameManager.getGamePlayerIsIn((Player)e.getWhoClicked());
				GameClass[] classes = game.getAllClasses();
				
				for (int i = 0; i < classes.length; i++) {
					
					if (e.getCurrentItem().getItemMeta().getDisplayName() != null && classes[i].getName().equals(emptyColorCodes(e.getCurrentItem().getItemMeta().getDisplayName()))) {
						
						GamePlayer gp = game.getGamePlayer((Player)e.getWhoClicked());
						
						gp.setGameClass(classes[i]);
						
					}
					
				}
				
			}
			
			e.setCancelled(true);
			new BukkitRunnable() {

				public void run() {

					((Player) e.getWhoClicked()).getOpenInventory().setCursor(null);
					((Player) e.getWhoClicked()).getOpenInventory().close();

				}

			}.runTaskLater(plugin, 1);
			
		}
		
		// The primary weapon is the gun whose name plus " <" starts the stripped display name; the
		// secondary weapon menu opens next.
		if (e.getInventory().getName().equals(primaryWeaponInvName)) {
			
			if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && GameManager.getGamePlayerIsIn((Player)e.getWhoClicked()) != null) {
				
				Game game = GameManager.getGamePlayerIsIn((Player)e.getWhoClicked());
				
				for (int i = 0; i < Gun.gunList.length; i++) {
					
					if (e.getCurrentItem().getItemMeta().getDisplayName() != null && emptyColorCodes(e.getCurrentItem().getItemMeta().getDisplayName()).startsWith(Gun.gunList[i].getName() + " <")) {
						
						GamePlayer gp = game.getGamePlayer((Player)e.getWhoClicked());
						
						gp.setPrimaryWeapon(Gun.gunList[i]);
						
					}
					
				}
				
			}
			
			e.setCancelled(true);
			new BukkitRunnable() {

				public void run() {

					((Player) e.getWhoClicked()).getOpenInventory().setCursor(null);
					((Player) e.getWhoClicked()).getOpenInventory().close();
					// Stage 1 of openCustomGunMenu is the secondary weapon menu.
					TriGames.openCustomGunMenu(((Player) e.getWhoClicked()), 1);
					
				}

			}.runTaskLater(plugin, 1);
			
		}
		
		// A secondary pick works the same way, then stage 2, the grenade menu, opens.
		if (e.getInventory().getName().equals(secondaryWeaponInvName)) {
			
			if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && GameManager.getGamePlayerIsIn((Player)e.getWhoClicked()) != null) {
				
				Game game = GameManager.getGamePlayerIsIn((Player)e.getWhoClicked());
				
				for (int i = 0; i < Gun.gunList.length; i++) {
					
					if (e.getCurrentItem().getItemMeta().getDisplayName() != null && emptyColorCodes(e.getCurrentItem().getItemMeta().getDisplayName()).startsWith(Gun.gunList[i].getName() + " <")) {
						
						GamePlayer gp = game.getGamePlayer((Player)e.getWhoClicked());
						
						gp.setSecondaryWeapon(Gun.gunList[i]);
						
					}
					
				}
				
			}
			
			e.setCancelled(true);
			new BukkitRunnable() {

				public void run() {

					((Player) e.getWhoClicked()).getOpenInventory().setCursor(null);
					((Player) e.getWhoClicked()).getOpenInventory().close();
					TriGames.openCustomGunMenu(((Player) e.getWhoClicked()), 2);
					
				}

			}.runTaskLater(plugin, 1);
			
		}
		
		// The grenade pick is the last step: a tick later the player gets a new class named Custom
		// with leather armour, no potion effects or spells, and the three chosen guns.
		if (e.getInventory().getName().equals(grenadeInvName)) {
			
			if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
			
				if (GameManager.getGamePlayerIsIn((Player)e.getWhoClicked()) != null) {
					
					Game game = GameManager.getGamePlayerIsIn((Player)e.getWhoClicked());
					
					for (int i = 0; i < Gun.gunList.length; i++) {
						
						if (e.getCurrentItem().getItemMeta().getDisplayName() != null && emptyColorCodes(e.getCurrentItem().getItemMeta().getDisplayName()).startsWith(Gun.gunList[i].getName() + " <")) {
							
							GamePlayer gp = game.getGamePlayer((Player)e.getWhoClicked());
							
							gp.setGrenade(Gun.gunList[i]);
							
						}
						
					}
					
				}
				
				new BukkitRunnable() {
					
					public void run() {
						
						((Player) e.getWhoClicked()).getOpenInventory().setCursor(null);
						((Player) e.getWhoClicked()).getOpenInventory().close();
						// The player is looked up again when the task runs, a tick after the
						// click.
						GamePlayer gp = GameManager.getGamePlayerIsIn((Player)e.getWhoClicked()).getGamePlayer((Player)e.getWhoClicked());
						gp.setGameClass(new GameClass(new ItemStack(Material.NETHER_STAR, 1), "Custom", new ItemStack[]{new ItemStack(Material.LEATHER_BOOTS, 1), new ItemStack(Material.LEATHER_LEGGINGS, 1), new ItemStack(Material.LEATHER_CHESTPLATE, 1), new ItemStack(Material.LEATHER_HELMET, 1)}, new PotionEffect[]{}, new Spell[]{}, new Gun[]{gp.getPrimaryWeapon(), gp.getSecondaryWeapon(), gp.getGrenade()}, true));
						
					}
					
				}.runTaskLater(plugin, 1);
				
			}
			
			e.setCancelled(true);
			
		}
		
		// For spectators, any click the blocks above left uncancelled is cancelled here.
		if (!e.isCancelled() && GameManager.getGameSpectatorIsIn((Player)e.getWhoClicked()) != null) {
			
			e.setCancelled(true);
			
		}
		
	}
	
	/**
	 * Builds a new 18-slot game-type menu on each call, adding items in GameType order and
	 * skipping types that are disabled or cannot run the category.
	 */
	private static Inventory getGamesInventory(GameCategory gameCategory) {
		
		Inventory inv = Bukkit.createInventory(null, 18, gamesInvName);
		
		for (int i = 0; i < GameType.values().length; i++) {
			
			if (GameManager.isEnabled(GameType.values()[i])) {
				
				if (Game.canGameTypeRunGameCategory(GameType.values()[i], gameCategory)) {
					inv.addItem(gameMenuItems[i]);
				}
				
			}
			
		}
		
		return inv;
		
	}
	
	/**
	 * Builds the end-condition menu for one zone and game type. Watches for the time options fill
	 * slots 0 to 7; point options fill slots 9 to 13 when the type allows a point limit. The first
	 * two lore lines carry the zone name and type name the options click handler reads back.
	 */
	private static Inventory getOptionsInventory(Zone zone, GameType gameType) {
		
		Inventory inv = Bukkit.createInventory(null, 18, optionsInvName);
		
		for (int k = 0; k < timeOptions.length; k++) {

			// The stack size equals the option, so the 15-minute choice is a stack of 15 watches.
			// The display name starts with the number and a space, which the click handler parses.
			inv.setItem(k, createDynamicItem(new ItemStack(Material.WATCH, timeOptions[k]), ChatColor.GOLD + "" + ChatColor.BOLD + timeOptions[k] + " Minutes", new String[]{ChatColor.YELLOW + "" + zone.getName(), ChatColor.AQUA + "" + properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")), ChatColor.GREEN + "Game ends after", ChatColor.GREEN + "" + timeOptions[k] + " minutes"}, null, null, false));

		}

		if (Game.canUsePointLimit(gameType)) {

			for (int k = 0; k < pointOptions.length; k++) {

				// Kill-scored types get diamond swords named "Kills", others nether stars named
				// "Points"; the click handler accepts both materials.
				inv.setItem(k + 9, createDynamicItem(new ItemStack(Game.doesUseKillsAsPoints(gameType) ? Material.DIAMOND_SWORD : Material.NETHER_STAR, pointOptions[k]), ChatColor.GOLD + "" + ChatColor.BOLD + pointOptions[k] + " " + (Game.doesUseKillsAsPoints(gameType) ? "Kills" : "Points"), new String[]{ChatColor.YELLOW + "" + zone.getName(), ChatColor.AQUA + "" + properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")), ChatColor.GREEN + "Game ends after", ChatColor.GREEN + "" + pointOptions[k] + " " + (Game.doesUseKillsAsPoints(gameType) ? "kills" : "points")}, null, null, false));

			}

		}

		return inv;
		
	}
	
	/**
	 * Opens one step of the custom loadout: stage 0 primary guns, 1 secondary guns, 2 grenades,
	 * leaving admin guns out. Each gun type starts on its own row of nine slots, and the window
	 * grows by a row for each extra nine guns of a type.
	 */
	protected static void openCustomGunMenu(Player player, int stage) {
		
		if (stage == 0) {
			
			// 36 slots give one row each for rifles, SMGs, shotguns and snipers.
			int size = 36;
			int riflesPerRow = 0, smgsPerRow = 0, shotgunsPerRow = 0, snipersPerRow = 0;
			
			for (Gun gun : Gun.gunList) {
				
				if (!gun.isAdminGun) {
					if (gun.getGunType() == GunType.Rifle) {

						riflesPerRow++;

					}

					if (gun.getGunType() == GunType.SMG) {

						smgsPerRow++;

					}

					if (gun.getGunType() == GunType.Shotgun) {

						shotgunsPerRow++;

					}

					if (gun.getGunType() == GunType.Sniper) {

						snipersPerRow++;

					}
				}
				
			}
			
			// Each pass removes nine and adds a row: 12 rifles take one pass, leaving 3, and raise
			// size to 45. The test is > 9, so exactly nine guns of a type add nothing.
			while (riflesPerRow > 9) {
				
				riflesPerRow -= 9;
				
				size += 9;
				
			}
			
			while (smgsPerRow > 9) {
				
				smgsPerRow -= 9;
				
				size += 9;
				
			}
			
			while (shotgunsPerRow > 9) {
				
				shotgunsPerRow -= 9;
				
				size += 9;
				
			}
			
			while (snipersPerRow > 9) {
				
				snipersPerRow -= 9;
				
				size += 9;
				
			}
			
			Inventory inv = Bukkit.createInventory(null, size, primaryWeaponInvName);
			
			int riflesUsed = 0, smgsUsed = 0, shotgunsUsed = 0, snipersUsed = 0;
			// Guns are placed in Gun.gunList order, and each type's first slot is derived from how
			// many guns of the earlier types have been placed so far.
			for (Gun gun : Gun.gunList) {
				
				if (!gun.isAdminGun) {
					if (gun.getGunType() == GunType.Rifle || gun.getGunType() == GunType.SMG || gun.getGunType() == GunType.Shotgun || gun.getGunType() == GunType.Sniper) {

						int n = 0;

						if (gun.getGunType() == GunType.Rifle) {

							n = riflesUsed;
							riflesUsed++;

						}

						if (gun.getGunType() == GunType.SMG) {

							// Start of the rows after those taken by the rifles.
							n = ((riflesUsed / 9) + 1) * 9;

							// With four rifles placed, the first SMG lands at ((4 / 9) + 1) * 9 =
							// 9 and the next at 10.
							n += smgsUsed;
							smgsUsed++;

						}

						if (gun.getGunType() == GunType.Shotgun) {

							// Start of the rows after those taken by the rifles and SMGs.
							n = ((riflesUsed / 9) + 1 + (smgsUsed / 9) + 1) * 9;

							// With four rifles and three SMGs placed, shotguns start at (0 + 1 + 0
							// + 1) * 9 = 18.
							n += shotgunsUsed;
							shotgunsUsed++;

						}

						if (gun.getGunType() == GunType.Sniper) {

							// Start of the rows after those taken by the rifles, SMGs and shotguns.
							n = ((riflesUsed / 9) + 1 + (smgsUsed / 9) + 1 + (shotgunsUsed / 9) + 1) * 9;

							// In the same example snipers start at (0 + 1 + 0 + 1 + 0 + 1) * 9 =
							// 27.
							n += snipersUsed;
							snipersUsed++;

						}

						inv.setItem(n, gun.getItem());

					}
				}
				
			}
			
			player.openInventory(inv);
		
		}
		
		if (stage == 1) {
			
			// Two rows: handguns on the first, launchers from the second.
			int size = 18;
			int handgunsPerRow = 0, launchersPerRow = 0;
			
			for (Gun gun : Gun.gunList) {
				
				if (!gun.isAdminGun) {
					if (gun.getGunType() == GunType.Handgun) {

						handgunsPerRow++;

					}

					if (gun.getGunType() == GunType.Launcher) {

						launchersPerRow++;

					}
				}
				
			}
			
			while (handgunsPerRow > 9) {
				
				handgunsPerRow -= 9;
				
				size += 9;
				
			}
			
			while (launchersPerRow > 9) {
				
				launchersPerRow -= 9;
				
				size += 9;
				
			}
			
			Inventory inv = Bukkit.createInventory(null, size, secondaryWeaponInvName);
			
			int handgunsUsed = 0, launchersUsed = 0;
			for (Gun gun : Gun.gunList) {
				
				if (!gun.isAdminGun) {
					if (gun.getGunType() == GunType.Handgun || gun.getGunType() == GunType.Launcher) {

						int n = 0;

						if (gun.getGunType() == GunType.Handgun) {

							n = handgunsUsed;
							handgunsUsed++;

						}

						if (gun.getGunType() == GunType.Launcher) {

							// Start of the rows after those taken by the handguns.
							n = ((handgunsUsed / 9) + 1) * 9;

							// With three handguns placed, the first launcher lands at ((3 / 9) +
							// 1) * 9 = 9.
							n += launchersUsed;
							launchersUsed++;

						}

						inv.setItem(n, gun.getItem());

					}
				}
				
			}
			
			player.openInventory(inv);
		
		}
		
		if (stage == 2) {
			
			// One row of grenades, filled from slot 0 in gunList order.
			int size = 9;
			int grenadesPerRow = 0;
			
			for (Gun gun : Gun.gunList) {
				
				if (!gun.isAdminGun) {
					if (gun.getGunType() == GunType.Grenade) {

						grenadesPerRow++;

					}
				}
				
				
			}
			
			while (grenadesPerRow > 9) {
				
				grenadesPerRow -= 9;
				
				size += 9;
				
			}
			
			Inventory inv = Bukkit.createInventory(null, size, grenadeInvName);
			
			int grenadesUsed = 0;
			for (Gun gun : Gun.gunList) {
				
				if (!gun.isAdminGun) {
					if (gun.getGunType() == GunType.Grenade) {

						int n = 0;

						if (gun.getGunType() == GunType.Grenade) {

							n = grenadesUsed;
							grenadesUsed++;

						}
						
						inv.setItem(n, gun.getItem());

					}
				}
				
			}
			
			player.openInventory(inv);
			
		}
		
	}
	
	/**
	 * Builds the 18-slot class menu: slot k shows classes[k]'s icon named in aqua, with lore
	 * listing items, spells, guns and potion effects, each heading added only when its list is
	 * non-empty. A null array gives an empty menu.
	 */
	protected static Inventory updateClassInventory(GameClass[] classes) {
		Inventory inv = Bukkit.createInventory(null, 18, classInvName);
		if (classes != null) {
			for (int k = 0; k < classes.length; k++) {

				GameClass gc = classes[k];
				ArrayList<String> lore = new ArrayList<String>();

				if (gc.getItems().length > 0) {

					lore.add(ChatColor.DARK_GREEN + "Items:");

				}

				for (ItemStack item : gc.getItems()) {

					// Items without a custom name are shown by material: a stack of 2 GOLDEN_APPLE
					// reads "- 2 Golden Apple".
					lore.add(ChatColor.GREEN + "- " + item.getAmount() + " " + (item.getItemMeta().getDisplayName() == null ? properCaps(item.getType().name().replace("_", " ")) : item.getItemMeta().getDisplayName()));

				}

				if (gc.getSpells().length > 0) {

					lore.add(ChatColor.DARK_RED + "Spells:");

				}

				for (Spell spell : gc.getSpells()) {

					lore.add(ChatColor.RED + "- " + spell.getName());

				}

				if (gc.getGuns().length > 0) {

					lore.add(ChatColor.GOLD + "Guns:");

				}

				for (Gun gun : gc.getGuns()) {

					lore.add(ChatColor.YELLOW + "- " + gun.getName());

				}

				if (gc.getPotionEffects().length > 0) {

					lore.add(ChatColor.DARK_PURPLE + "Potion Effects:");

				}

				for (PotionEffect potionEffect : gc.getPotionEffects()) {

					lore.add(ChatColor.LIGHT_PURPLE + "- " + properCaps(potionEffect.getType().getName()));

				}

				// The class click handler matches this name after stripping its colour codes.
				inv.setItem(k, createDynamicItem(gc.getIcon(), ChatColor.AQUA + gc.getName(), lore.toArray(new String[0]), null, null, false));

			}
			return inv;
		}
		
		return inv;
	}
	
	/**
	 * Capitalises the first character of each space-separated word and lower-cases the rest: "KING
	 * OF THE HILL" gives "King Of The Hill". Each word must be non-empty since its first character
	 * is read, so the input may not start with a space or contain doubled spaces.
	 */
	public static String properCaps(String string) {
		
		String[] words = string.split(" ");
		String str = "";
		for (String s : words) {
			
			str += s.toUpperCase().charAt(0) + s.toLowerCase().substring(1, s.length()) + " ";
			
		}
		str = str.trim();
		
		return str;
		
	}
	
	/**
	 * Turns seconds into text by taking off whole minutes: 125 gives "2 minutes 5 seconds", 60
	 * gives "1 minute " with a trailing space, and 0 or any negative value gives "Now".
	 */
	public static String properTime(int seconds) {
		
		int mins = 0;
		while (seconds > 59) {
			
			mins ++;
			seconds -= 60;
			
		}
		
		String time = "" + (mins > 0 ? mins + " minute" + (mins > 1 ? "s" : "") + " " : "") + (seconds > 0 ? seconds + " second" + (seconds > 1 ? "s" : "") : "");
		if (!time.equals("")) {
			
			return time;
			
		} else {
			
			return "Now";
			
		}
		
	}
	
	/**
	 * Builds one world-event packet from the block's position and type id and sends it straight to
	 * every online player's connection, in any world. The CraftPlayer cast ties this to the
	 * v1_7_R1 server classes imported above.
	 */
	public static void playBlockHitEffect(Block block) {
		
		PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent(2001, block.getX(), block.getY(), block.getZ(), block.getTypeId(), false);
		
		for (Player p : Bukkit.getOnlinePlayers()) {
			
	        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
			
		}
		
	}
	
	/**
	 * Sends 20 reddust particles at the entity's position, with offsets of 0.5 on each axis and
	 * speed 0.
	 */
	public static void playDamageEffect(Entity entity) {
		
		Location ploc = entity.getLocation();
		createParticleEffect("reddust", ploc.getX(), ploc.getY(), ploc.getZ(), 0.5f, 0.5f, 0.5f, 0, 20);
		
	}
	
	/**
	 * Sends one particle packet to every online player in any world; the coordinates are narrowed
	 * from double to float for the packet.
	 */
	public static void createParticleEffect(String key, double x, double y, double z, float offsetX, float offsetY, float offsetZ, float speed, int count) {
		
		PacketPlayOutWorldParticles particlePacket = new PacketPlayOutWorldParticles(key, (float)x, (float)y, (float)z, offsetX, offsetY, offsetZ, speed, count);
		
		for (Player player : Bukkit.getOnlinePlayers()) {
	        
	        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(particlePacket);
			
		}
		
	}
	
	/**
	 * Builds a firework effect with the first RGB triple as colour and the second as fade;
	 * Color.fromRGB rejects parts outside 0 to 255.
	 */
	public static FireworkEffect fireworkBuilder(int R1, int G1, int B1, int R2, int G2, int B2, Type type, boolean flicker, boolean trail) {
		
		return FireworkEffect.builder().flicker(flicker).withColor(Color.fromRGB(R1, G1, B1)).withFade(Color.fromRGB(R2, G2, B2)).with(type).trail(trail).build();
		
	}
	
	/**
	 * Removes each of the 22 listed colour and format codes, leaving all other text as it is; menu
	 * handlers use it to compare item names and lore with plain names. Example: a yellow "Arena"
	 * becomes "Arena".
	 */
	protected static String emptyColorCodes(String s) {
		
		s = s.replace(ChatColor.GREEN.toString(), "");
		s = s.replace(ChatColor.AQUA.toString(), "");
		s = s.replace(ChatColor.RED.toString(), "");
		s = s.replace(ChatColor.LIGHT_PURPLE.toString(), "");
		s = s.replace(ChatColor.YELLOW.toString(), "");
		s = s.replace(ChatColor.WHITE.toString(), "");
		s = s.replace(ChatColor.BLACK.toString(), "");
		s = s.replace(ChatColor.DARK_BLUE.toString(), "");
		s = s.replace(ChatColor.DARK_GREEN.toString(), "");
		s = s.replace(ChatColor.DARK_AQUA.toString(), "");
		s = s.replace(ChatColor.DARK_RED.toString(), "");
		s = s.replace(ChatColor.DARK_PURPLE.toString(), "");
		s = s.replace(ChatColor.GOLD.toString(), "");
		s = s.replace(ChatColor.GRAY.toString(), "");
		s = s.replace(ChatColor.DARK_GRAY.toString(), "");
		s = s.replace(ChatColor.BLUE.toString(), "");
		s = s.replace(ChatColor.MAGIC.toString(), "");
		s = s.replace(ChatColor.BOLD.toString(), "");
		s = s.replace(ChatColor.STRIKETHROUGH.toString(), "");
		s = s.replace(ChatColor.UNDERLINE.toString(), "");
		s = s.replace(ChatColor.ITALIC.toString(), "");
		s = s.replace(ChatColor.RESET.toString(), "");
		
		return s;
		
	}
	
	/**
	 * Returns the elements in random order, or null for a null or empty array. It draws random
	 * indices until every element has been taken, skipping any already in the new list, so the
	 * elements must be distinct under equals.
	 */
	protected static Object[] randomizeArray(Object[] objs) {
		
		if (objs == null || objs.length == 0) {
			
			return null;
			
		}
		
		ArrayList<Object> newList = new ArrayList<Object>();
		while (newList.size() < objs.length) {
			
			int random = (int) (objs.length * Math.random());
			if (!newList.contains(objs[random])) {
				
				newList.add(objs[random]);
				
			}
			
		}
		
		return newList.toArray();
		
	}
	
	/**
	 * Spawns n fireworks at the player, each with a random shape, random flicker and trail, random
	 * colour and fade, and power 1.
	 */
	protected static void randomFirework(Player player, int n) {
		
		FireworkEffect.Type typeRandomized = Type.BALL;
		boolean flickerRandomized = false;
		boolean trailRandomized = false;
		
		for (int i = 0; i < n; i++) {
			Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
			FireworkMeta fwm = fw.getFireworkMeta();
	        
	        // Rounding random() * 4 gives 0 to 4 with the end values half as likely: BALL and STAR
	        // each come up about one time in eight, the other three about one in four.
	        int typeIndex = (int) Math.round(Math.random() * 4);
	        if (typeIndex == 0) {
	        	typeRandomized = Type.BALL;
	        }
	        if (typeIndex == 1) {
	        	typeRandomized = Type.BALL_LARGE;
	        }
	        if (typeIndex == 2) {
	        	typeRandomized = Type.BURST;
	        }
	        if (typeIndex == 3) {
	        	typeRandomized = Type.CREEPER;
	        }
	        if (typeIndex == 4) {
	        	typeRandomized = Type.STAR;
	        }
	        // Each firework rolls its own flicker and trail.
	        flickerRandomized = false;
	        trailRandomized = false;
	        // The branches below reduce to flicker when flickerBit is 1 and trail when trailBit is
	        // 1, each with even odds.
	        int flickerBit = (int) Math.round(Math.random());
	        int trailBit = (int) Math.round(Math.random());
	        if (flickerBit == 0 && trailBit == 1) {
	        	trailRandomized = true;
	        }
	        if (flickerBit == 1) {
	        	flickerRandomized = true;
	        	if (trailBit == 1) {
	        		trailRandomized = true;
	        	}
	        }
			// Each colour part is (int)(random() * 255), so it falls between 0 and 254.
			FireworkEffect effect = FireworkEffect.builder().flicker(flickerRandomized).withColor(Color.fromRGB((int)(Math.random() * 255), (int)(Math.random() * 255), (int)(Math.random() * 255))).withFade(Color.fromRGB((int)(Math.random() * 255), (int)(Math.random() * 255), (int)(Math.random() * 255))).with(typeRandomized).trail(trailRandomized).build();
	        fwm.addEffect(effect);
	        
	        fwm.setPower(1);
	        
	        fw.setFireworkMeta(fwm);
		}
        
		
	}
	
	/**
	 * Applies optional enchantments, display name and lore to item and returns the same stack.
	 * Enchantments are added only when both arrays are non-null and of equal length; safeEnchants
	 * picks addEnchantment, which enforces normal limits, over addUnsafeEnchantment. A null name
	 * or lore leaves that part as it was.
	 */
	public static ItemStack createDynamicItem(ItemStack item, String name, String[] lores, Enchantment[] enchants, Integer[] enchantValues, boolean safeEnchants) {
		
		if (enchants != null && enchantValues != null && enchants.length == enchantValues.length) {
			
			for (int i = 0; i < enchants.length; i++) {
				
				if (safeEnchants) {
					
					item.addEnchantment(enchants[i], enchantValues[i]);
					
				} else {
				
					item.addUnsafeEnchantment(enchants[i], enchantValues[i]);
				
				}
				
			}
			
		}
		
		// The meta is read once, changed, then written back; the changes reach the stack only
		// through setItemMeta.
		ItemMeta meta = item.getItemMeta();
		if (name != null) {
			
			meta.setDisplayName(name);
			
		}
		
		if (lores != null) {
			
			ArrayList<String> lore = new ArrayList<String>();
			for (int i = 0; i < lores.length; i++) {
				
				lore.add(lores[i]);
				
			}
			
			meta.setLore(lore);
			
		}
		
		item.setItemMeta(meta);
		return item;
		
	}
	
	/**
	 * True when the sender holds trigames.admin; the Player overload below does the same for
	 * static callers such as tellAdmins.
	 */
	protected boolean isAdmin(CommandSender sender) {
		if (sender.hasPermission("trigames.admin")) {
			return true;
		} else {
			return false;
		}
	}

	protected static boolean isAdmin(Player player) {
		if (player.hasPermission("trigames.admin")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Collects non-air blocks reachable from loc through face-adjacent non-air blocks, going
	 * depthLimit steps deep, with the block at loc counted as its own first neighbour. Returns
	 * null for depthLimit 0 or below, or when nothing solid is found; depthLimit 1 gives only the
	 * non-air blocks among the seven.
	 */
	private Block[] getAdjacentBlocks(Location loc, int depthLimit) {
		
		if (depthLimit > 0) {
		
			ArrayList<Block> blocks = new ArrayList<Block>();
			
			Block[] neighbors = {loc.getBlock(), loc.getBlock().getRelative(BlockFace.UP), loc.getBlock().getRelative(BlockFace.DOWN), loc.getBlock().getRelative(BlockFace.NORTH), loc.getBlock().getRelative(BlockFace.EAST), loc.getBlock().getRelative(BlockFace.SOUTH), loc.getBlock().getRelative(BlockFace.WEST)};
			
			for (Block block : neighbors) {
				
				// Air ends a branch, so the search never crosses an air gap.
				if (block.getType() != Material.AIR) {
					
					blocks.add(block);
					
					// Blocks from the deeper call are merged without repeats; each call gathers
					// its whole neighbourhood again, so the work grows quickly with depth.
					Block[] adjacentBlocks = getAdjacentBlocks(block.getLocation(), depthLimit - 1);
					
					if (adjacentBlocks != null) {
						
						for (Block adjacent : adjacentBlocks) {
							
							if (!blocks.contains(adjacent)) {
								
								blocks.add(adjacent);
								
							}
							
						}
						
					}
					
				}
				
			}
			
			if (blocks.size() > 0) {
				
				return blocks.toArray(new Block[0]);
				
			} else {
				
				return null;
				
			}
		
		} else {
			
			return null;
			
		}
		
	}
	
	/**
	 * Handles adminguns, tristats, games, game, trigames or tri, and trizone by command name. Each
	 * of these branches returns true; false comes back only for other names.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("adminguns")) {
			
			if (sender instanceof Player && isAdmin(sender)) {
				
				Player player = (Player) sender;
				
				// Replaces the player's admin-gun set: old clones are dropped, then each gun
				// flagged isAdminGun in Gun.gunList is cloned with one round and handed out.
				if (Gun.gunList != null && Gun.gunList.length > 0) {
					
					if (adminGuns.containsKey(player)) {
						
						adminGuns.remove(player);
						
					}
					
					ArrayList<Gun> gunList = new ArrayList<Gun>();
					for (int g = 0; g < Gun.gunList.length; g++) {
						
						// The first empty slot is looked up again for each gun, so successive guns
						// fill successive empty slots; with a full inventory the clone is still
						// registered but no item is given.
						int emptySlot = -1;
						
						Gun gun = Gun.gunList[g].clone();
						
						for (int i = 0; i < player.getInventory().getContents().length; i++) {

							if (player.getInventory().getContents()[i] == null) {

								emptySlot = i;
								break;

							}

						}
						
						gun.currentAmmo = 1;
						
						if (Gun.gunList[g].isAdminGun) {
							
							gun.isAdminGun = true;
							gunList.add(gun);
							
							if (emptySlot != -1) {
								
								player.getInventory().setItem(emptySlot, gun.getItem());
								
							}
							
						}
						
					}
					// Only admin-flagged guns are registered here, while the first-use path in
					// onPlayerInteract clones every gun.
					adminGuns.put(player, gunList.toArray(new Gun[0]));
					
				}
				
				// The warning mentions killing players only while adminGunsDamagePlayers is set.
				sender.sendMessage(label + ChatColor.AQUA + "Warning: Admin Guns can" + (adminGunsDamagePlayers ? " kill any player, even in creative mode, as well as" : "") + " cause decent amounts of lag if used irresponsibly. Don't abuse them.");
				
			} else {
				
				sender.sendMessage(label + ChatColor.RED + "You are not allowed to use Admin Guns!");
				
			}
			
			return true;
			
		}
		
		// With one argument, a game-type name shows that type's leaderboard and anything else is
		// taken as a player name; other argument counts show the help text.
		if (cmd.getName().equalsIgnoreCase("tristats")) {
			
			// Final copy of sender for the asynchronous tasks below.
			final CommandSender senderCopy = sender;
			
			if (args.length == 1) {
				
				int n = -1;
				// Type names come from GameTypeClass simple names without "Game", compared
				// ignoring case. The matching index is then used as a GameType index, so both
				// enums must list the types in the same order.
				for (int i = 0; i < GameTypeClass.values().length; i++) {

					if (args[0].equalsIgnoreCase(GameTypeClass.values()[i].getSimpleName().replace("Game", ""))) {

						n = i;

					}

				}

				if (n != -1) {
					
					final int gameTypeIndex = n;
					
					// Stats are loaded and sent from an asynchronous task, so the command returns
					// at once.
					new BukkitRunnable() {
						
						public void run() {
							
							GameDataSorter.loadData();
							
							senderCopy.sendMessage("");
							senderCopy.sendMessage(ChatColor.AQUA + "" + ChatColor.ITALIC + "Loading game data...");
							senderCopy.sendMessage("");
							
							GameType gameType = GameType.values()[gameTypeIndex];
							
							// Two lists are read side by side, names at [0] and points at [1]; at
							// most the first eight entries are shown.
							Object[] obj = GameDataSorter.getTopPointsList(gameType);
							@SuppressWarnings("unchecked")
							ArrayList<String> nameList = (ArrayList<String>)obj[0];
							@SuppressWarnings("unchecked")
							ArrayList<Integer> intList = (ArrayList<Integer>)obj[1];
							
							int num = Math.min(8, nameList.size());
							
							senderCopy.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
							senderCopy.sendMessage(ChatColor.GOLD + properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")) + ":");
							senderCopy.sendMessage(" - " + ChatColor.DARK_AQUA + "Total number of times this game has been played: " + ChatColor.WHITE + GameDataSorter.getNumberOfGamesPlayed(gameType));
							if (senderCopy instanceof Player) {
								
								senderCopy.sendMessage(" - " + ChatColor.DARK_AQUA + "Number of times you've played this game: " + ChatColor.WHITE + GameDataSorter.getTotalGamesPlayed(((Player)senderCopy).getName(), gameType));
								
							}
							senderCopy.sendMessage(" - " + ChatColor.AQUA + "Top " + num + " players:");
							
							for (int i = 0; i < num; i++) {
								
								senderCopy.sendMessage("   - " + ChatColor.YELLOW + nameList.get(i) + ": " + ChatColor.GREEN + intList.get(i) + " points");
								
							}
							
							senderCopy.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
							
						}
						
					}.runTaskAsynchronously(plugin);
					
				} else {
					
					String name = args[0];
					// An online player's exact name replaces the typed one, since Bukkit.getPlayer
					// also finds players by case-insensitive name prefix.
					if (Bukkit.getPlayer(args[0]) != null) {
						
						name = Bukkit.getPlayer(args[0]).getName();
						
					}
					
					// The stats are read fresh, so games ended since the last look are counted.
					GameDataSorter.loadData();
					if (GameDataSorter.hasEverPlayed(name)) {
						
						final String playerName = name;
						
						new BukkitRunnable() {
							
							public void run() {
								
								GameDataSorter.loadData();
								
								int gamesPlayed = GameDataSorter.getTotalGamesPlayed(playerName);
								int kills = GameDataSorter.getTotalKills(playerName);
								int deaths = GameDataSorter.getTotalDeaths(playerName);
								// Flag captures are the points from the two capture-the-flag types
								// added together.
								int flags = GameDataSorter.getTotalPoints(playerName, GameType.CAPTURE_THE_FLAG_1_FLAG) + GameDataSorter.getTotalPoints(playerName, GameType.CAPTURE_THE_FLAG_2_FLAGS);
								
								senderCopy.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
								senderCopy.sendMessage(ChatColor.GOLD + playerName + ":");
								senderCopy.sendMessage(" - " + ChatColor.GREEN + "Total Kills: " + ChatColor.WHITE + kills);
								senderCopy.sendMessage(" - " + ChatColor.RED + "Total Deaths: " + ChatColor.WHITE + deaths);
								senderCopy.sendMessage(" - " + ChatColor.YELLOW + "Kill/Death Ratio: " + ChatColor.WHITE + ((double)kills / (double)deaths));
								senderCopy.sendMessage(" - " + ChatColor.DARK_AQUA + "Total Games Played: " + ChatColor.WHITE + gamesPlayed);
								
								for (int i = 0; i < GameType.values().length; i++) {
									
									gamesPlayed = GameDataSorter.getTotalGamesPlayed(playerName, GameType.values()[i]);
									
									senderCopy.sendMessage("   - " + ChatColor.AQUA + properCaps(GameType.values()[i].name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")) + ": " + ChatColor.WHITE + gamesPlayed);
									
								}
								
							}
							
						}.runTaskAsynchronously(plugin);
						
					} else {
						
						senderCopy.sendMessage(label + ChatColor.YELLOW + name + " " + ChatColor.RED + "has never played TriGames!  /tristats for more info");
						
					}
					
				}
				
				return true;
				
			} else {
				
				senderCopy.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
				senderCopy.sendMessage(ChatColor.AQUA + "/tristats" + ChatColor.GRAY + "" + ChatColor.ITALIC + " for this help menu");
				senderCopy.sendMessage(ChatColor.AQUA + "/tristats <player>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to see a player's TriGames stats");
				senderCopy.sendMessage(ChatColor.AQUA + "/tristats <game type>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to see stats for a certain game type");
				senderCopy.sendMessage(ChatColor.DARK_AQUA + "Game types:");
				String str = "";
				// Builds the accepted names the same way the lookup above derives them.
				for (int i = 0; i < GameTypeClass.values().length; i++) {
					
					str += ChatColor.DARK_AQUA + GameTypeClass.values()[i].getSimpleName().replace("Game", "") + ", ";
					
				}
				senderCopy.sendMessage(str);
				senderCopy.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
				return true;
				
			}
			
		}
		
		// Opens the shared category menu and then fills it; the open view shows that same
		// inventory, so the items appear. In the 45-slot window: normal at 4, magic at 20, guns at
		// 24, spawn at 22 in the centre, current games at 40.
		if (cmd.getName().equalsIgnoreCase("games")) {

			if (sender instanceof Player) {

				Player p = (Player) sender;

				p.openInventory(categoryMenu);
				categoryMenu.clear();
				categoryMenu.setItem(4, categoryMenuItems[0]);
				categoryMenu.setItem(20, categoryMenuItems[1]);
				categoryMenu.setItem(24, categoryMenuItems[2]);
				categoryMenu.setItem(40, currentGamesItem);
				categoryMenu.setItem(22, spawnItem);

			} else {

				sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

			}

			return true;

		}
		
		// Subcommands of /game; anything unmatched falls through to the help text at the end.
		if (cmd.getName().equalsIgnoreCase("game")) {
			
			if (args.length == 2 && args[0].equalsIgnoreCase("join")) {
				
				if (sender instanceof Player) {
					
					// An id that does not parse stays 0 and fails the id > 0 test below.
					int id = 0;
					
					try {
						
						id = Integer.parseInt(args[1]);
						
					} catch (Throwable t) {
						
					}
					
					Game game = GameManager.getGameById(id);
					if (id > 0 && game != null) {
						
						Zone zone = game.getZone();
						GameType gameType = game.getGameType();
						
						   if (GameManager.isAlreadyInAGame(((Player) sender)) || GameManager.isSpectating(((Player) sender))) {
	
								sender.sendMessage(label + ChatColor.RED + "You are already in another game. Leave your current game with /game leave");
	
						   } else { 
							
								// Same join-or-spectate rules as the zone menu click handler,
								// using the game's own type for the player limit.
								if (zone.isUsed() && zone.getGame().getGameStatus() == GameStatus.WAITING) {
									
									if (zone.getGame().getPlayers().length >= zone.getMaxPlayers(gameType)) {
										
										sender.sendMessage(label + ChatColor.RED + "This game already has the maximum amount of players!");
										
									} else {
										
										zone.getGame().join(((Player)sender));
										
									}
									
								}
								
								if (zone.isUsed() && zone.getGame().getGameStatus() != GameStatus.WAITING) {
									
									sender.sendMessage(label + ChatColor.GREEN + "You are now spectating");
									zone.getGame().spectate((Player)sender);
									
								}
								
						   }
					
					} else {
						
						sender.sendMessage(label + ChatColor.RED + "This is not a valid game id!");
						
					}
					
				} else {

					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

				}
				
				return true;
				
			}
			
			// The player leaves as a player first, as a spectator otherwise.
			if (args.length == 1 && args[0].equalsIgnoreCase("leave")) {
				
				if (sender instanceof Player) {
					
					if (GameManager.getGamePlayerIsIn(((Player) sender)) != null) {

						GameManager.getGamePlayerIsIn(((Player) sender)).leave(((Player) sender));
						sender.sendMessage(label + ChatColor.GREEN + "You have left the game.");

					} else {

						if (GameManager.getGameSpectatorIsIn(((Player) sender)) != null) {

							GameManager.getGameSpectatorIsIn(((Player) sender)).leave(((Player) sender));
							sender.sendMessage(label + ChatColor.GREEN + "You have left the game.");

						} else {

							sender.sendMessage(label + ChatColor.RED + "You are not currently in a game!");

						}

					}
					
				} else {

					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

				}
				
				return true;
				
			}
			
			if (args.length == 1 && args[0].equalsIgnoreCase("rules")) {
				
				if (sender instanceof Player) {
					
					if (GameManager.getGamePlayerIsIn(((Player) sender)) != null) {
						
						for (String line : GameManager.getGamePlayerIsIn(((Player) sender)).getInstructions()) {
							
							sender.sendMessage(line);
							
						}
						
					} else {
						
						if (GameManager.getGameSpectatorIsIn(((Player) sender)) != null) {

							for (String line : GameManager.getGameSpectatorIsIn(((Player) sender)).getInstructions()) {
								
								sender.sendMessage(line);
								
							}

						} else {
							
							sender.sendMessage(label + ChatColor.RED + "You are not currently in a game!");
							
						}
						
					}
					
				} else {
					
					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");
					
				}
				
				return true;
				
			}
			
			if (args.length == 1 && args[0].equalsIgnoreCase("suicide")) {
				
				if (sender instanceof Player) {
					
					if (GameManager.getGamePlayerIsIn(((Player) sender)) != null) {
						
						Game game = GameManager.getGamePlayerIsIn(((Player) sender));
						// Suicide goes through the game's own damage path with no attacker and
						// 1,000,000 damage, so the game's death handling runs as for any other
						// kill.
						game.playerDamageEvent(game.getGamePlayer((Player)sender), null, 1000000.0, "suicide");
						
					} else {
					
						sender.sendMessage(label + ChatColor.RED + "You are not currently in a game!");
						
					}
					
				} else {
					
					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");
					
				}
				
				return true;
				
			}
			
			if (args.length == 1 && args[0].equalsIgnoreCase("vote")) {
				if (sender instanceof Player) {

					Game game = GameManager.getGamePlayerIsIn(((Player) sender));

					if (game != null) {

						// A vote counts only while waiting, with an acceptable player count, and
						// once per player; the else branch reports the first of those conditions
						// that failed.
						if (game.getGameStatus() == GameStatus.WAITING && game.isPlayerCountAcceptable() && !game.getGamePlayer((Player)sender).hasVoted()) {
							
							game.getGamePlayer((Player)sender).vote();
							game.tellPlayers(ChatColor.GREEN + ((Player)sender).getName() + " has voted to start the game");

						} else {
							
							if (game.getGameStatus() != GameStatus.WAITING) {
								
								sender.sendMessage(label + ChatColor.RED + "The game is already starting!");
								
							} else {
								
								if (!game.isPlayerCountAcceptable()) {
									
									sender.sendMessage(label + ChatColor.RED + "There are not enough players to start at the moment!");
									
								} else {

									sender.sendMessage(label + ChatColor.RED + "You have already voted!");

								}
								
							}
							
						}

					} else {

						sender.sendMessage(label + ChatColor.RED + "You are not currently in a game!");

					}

				} else {

					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

				}

				return true;
				
			}
			
			if (args.length == 1 && args[0].equalsIgnoreCase("class")) {

				if (sender instanceof Player) {
					
					Game game = GameManager.getGamePlayerIsIn(((Player) sender));
					
					if (game != null) {
						
						game.openClassMenu(game.getGamePlayer((Player)sender));
						
					} else {
						
						sender.sendMessage(label + ChatColor.RED + "You are not currently in a game!");
						
					}

				} else {

					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

				}

				return true;

			}
			
			// With one argument the player's own game is started; with a zone name, the game in
			// that zone. Both forms need trigames.admin, a waiting game and an acceptable player
			// count, and they start the game after a delay.
			if (args.length >= 1 && args[0].equalsIgnoreCase("forcestart")) {
				
				if (sender instanceof Player) {
					
					final Game game = GameManager.getGamePlayerIsIn(((Player) sender));
					
					if (game != null && args.length == 1) {
						
					    if (isAdmin(sender) && game.getGameStatus() == GameStatus.WAITING && game.isPlayerCountAcceptable()) {
							
							game.tellPlayers(ChatColor.YELLOW + ((Player)sender).getName() + ChatColor.GREEN	+ " has force started the game");
							
							// startGame is called 60 ticks, three seconds, after the players are
							// told.
							new BukkitRunnable() {

								public void run() {

									game.startGame();

								}

							}.runTaskLater(Bukkit.getPluginManager().getPlugin("TriGames"), 60);
							
							
						} else {
							
							if (!isAdmin(sender)) {
								
								sender.sendMessage(label + ChatColor.RED + "You do not have permission to use this command!");
								
							} else if (game.getGameStatus() != GameStatus.WAITING) {

							    sender.sendMessage(label + ChatColor.RED + "The game has already started!");

							} else if (!game.isPlayerCountAcceptable()) {

							    sender.sendMessage(label + ChatColor.RED + "There are not enough players to start at the moment!");

							}
							
						}
						
					} else {
						
						if (args.length == 1) {
							
							sender.sendMessage(label + ChatColor.RED + "You are not currently in a game!");
							
						}
						
					}
						
						
						// The zone form also works for admins who are not in any game.
						if (args.length == 2) {
							
							if (ZoneManager.isZoneNameAlreadyUsed(args[1]) && ZoneManager.getZone(args[1]).isUsed()) {
								
								final Game zoneGame = ZoneManager.getZone(args[1]).getGame();
								
							    if (isAdmin(sender) && zoneGame.getGameStatus() == GameStatus.WAITING && zoneGame.isPlayerCountAcceptable()) {
									
									zoneGame.tellPlayers(ChatColor.YELLOW + ((Player)sender).getName() + ChatColor.GREEN	+ " has force started the game");
									
									new BukkitRunnable() {

										public void run() {

											zoneGame.startGame();

										}

									}.runTaskLater(Bukkit.getPluginManager().getPlugin("TriGames"), 60);
									
									
								} else {
									
									if (!isAdmin(sender)) {
										
										sender.sendMessage(label + ChatColor.RED + "You do not have permission to use this command!");
										
									} else if (zoneGame.getGameStatus() != GameStatus.WAITING) {

									    sender.sendMessage(label + ChatColor.RED + "The game has already started!");

									} else if (!zoneGame.isPlayerCountAcceptable()) {

									    sender.sendMessage(label + ChatColor.RED + "There are not enough players to start at the moment!");

									}
									
								}
								
							} else {
								
								if (!ZoneManager.isZoneNameAlreadyUsed(args[1])) {
									
									sender.sendMessage(label + ChatColor.RED + "That is not a valid zone name!");
									
								} else {

									sender.sendMessage(label + ChatColor.RED + "There is no game going on in that zone at the moment!");

								}
								
							}
							
						}
					
				} else {

					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

				}
				
				return true;
				
			}
			
			// Same two forms as forcestart, but an admin ends the game at once through
			// GameManager.endGame.
			if (args.length >= 1 && args[0].equalsIgnoreCase("forceend")) {
				
				if (sender instanceof Player) {
					
					Game game = GameManager.getGamePlayerIsIn(((Player) sender));
					
					if (game != null && args.length == 1) {
						
						if (isAdmin(sender)) {
							
							GameManager.endGame(game, ChatColor.YELLOW + ((Player)sender).getName() + ChatColor.RED	+ " has forced ended the game");
							
							
						} else {
							
							if (!isAdmin(sender)) {
								
								sender.sendMessage(label + ChatColor.RED + "You do not have permission to use this command!");
								
							}
							
						}
						
					} else {
						
						if (args.length == 1) {
							
							sender.sendMessage(label + ChatColor.RED + "You are not currently in a game!");
							
						}
						
					}
						
						
						if (args.length == 2) {
							
							if (ZoneManager.isZoneNameAlreadyUsed(args[1]) && ZoneManager.getZone(args[1]).isUsed()) {
								
								final Game zoneGame = ZoneManager.getZone(args[1]).getGame();
								
								if (isAdmin(sender)) {
							
									GameManager.endGame(zoneGame, ChatColor.YELLOW + ((Player)sender).getName() + ChatColor.RED	+ " has forced ended the game");

								} else {
									
									if (!isAdmin(sender)) {
										
										sender.sendMessage(label + ChatColor.RED + "You do not have permission to use this command!");
										
									}
									
								}
								
							} else {
								
								if (!ZoneManager.isZoneNameAlreadyUsed(args[1])) {
									
									sender.sendMessage(label + ChatColor.RED + "That is not a valid zone name!");
									
								} else {

									sender.sendMessage(label + ChatColor.RED + "There is no game going on in that zone at the moment!");

								}
								
							}
							
						}
					
				} else {

					sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

				}
				
				return true;
				
			}

			sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
			sender.sendMessage(ChatColor.GOLD + "/games" + ChatColor.WHITE + "" + ChatColor.ITALIC + " to start playing a game!");
			sender.sendMessage(ChatColor.GREEN + "/game" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to see this help menu");
			sender.sendMessage(ChatColor.GREEN + "/game rules" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to see the rules of the game");
			sender.sendMessage(ChatColor.GREEN + "/game vote" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to vote to start the game");
			sender.sendMessage(ChatColor.GREEN + "/game class" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to change classes/loadouts");
			sender.sendMessage(ChatColor.GREEN + "/game suicide" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to kill yourself");
			sender.sendMessage(ChatColor.GREEN + "/game leave" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to leave the game you are in");
			sender.sendMessage(ChatColor.RED + "/game forcestart [zone]" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to force a game to start");
			sender.sendMessage(ChatColor.RED + "/game forceend [zone]" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to force a game to end");
			sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
			return true;
			
		}
		
		// /trigames and /tri are handled alike.
		if (cmd.getName().equalsIgnoreCase("trigames") || cmd.getName().equalsIgnoreCase("tri")) {
			
			if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				
				if (isAdmin(sender)) {

				    // The same reload as the periodic one in update: every game ends, zones are
				    // saved, and everything is loaded again.
				    disable();
				    enable();
					sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD
							+ "TriGames " + ChatColor.RESET + ChatColor.GOLD + "v" + Bukkit.getPluginManager().getPlugin("TriGames").getDescription().getVersion() + " reloaded!");

				} else {

					sender.sendMessage(label + ChatColor.RED + "You do not have permission to use this command!");

				}

				return true;

			}
			
			if (args.length >= 1 && args[0].equalsIgnoreCase("settings")) {
				
				if (isAdmin(sender)) {
					
					// Each toggle flips its static flag, rewrites the matching config line by
					// exact text with its two-space indent, and announces the change to every
					// online player.
					if (args.length == 2 && args[1].equalsIgnoreCase("particles")) {
						
						if (particleEffects) {
							
							particleEffects = false;
							
							FileManager.replaceLineInList(configPath, "  particle_effects: true", "  particle_effects: false");
							
							announce(ChatColor.AQUA + "Particles effects disabled.");
						
						} else {
						
							particleEffects = true;
							
							FileManager.replaceLineInList(configPath, "  particle_effects: false", "  particle_effects: true");
							
							announce(ChatColor.AQUA + "Particles effects enabled.");
							
						}
						
					} else if (args.length == 2 && args[1].equalsIgnoreCase("customguns")) {
						
						if (customGunClasses) {
							
							customGunClasses = false;
							
							FileManager.replaceLineInList(configPath, "  custom_gun_classes: true", "  custom_gun_classes: false");
							
							announce(ChatColor.AQUA + "Custom guns disabled.");
						
						} else {
						
							customGunClasses = true;
							
							FileManager.replaceLineInList(configPath, "  custom_gun_classes: false", "  custom_gun_classes: true");
							
							announce(ChatColor.AQUA + "Custom guns enabled.");
							
						}
						
					} else if (args.length == 2 && args[1].equalsIgnoreCase("gunknockback")) {
						
						if (gunKnockback) {
							
							gunKnockback = false;
							
							FileManager.replaceLineInList(configPath, "  gun_knockback: true", "  gun_knockback: false");
							
							announce(ChatColor.AQUA + "Gun knockback disabled.");
						
						} else {
						
							gunKnockback = true;
							
							FileManager.replaceLineInList(configPath, "  gun_knockback: false", "  gun_knockback: true");
							
							announce(ChatColor.AQUA + "Gun knockback enabled.");
							
						}
						
					} else if (args.length == 2 && args[1].equalsIgnoreCase("adminguns")) {
						
						if (adminGunsEnabled) {
							
							adminGunsEnabled = false;
							
							FileManager.replaceLineInList(configPath, "  admin_guns: true", "  admin_guns: false");
							
							announce(ChatColor.AQUA + "Admin guns disabled.");
						
						} else {
						
							adminGunsEnabled = true;
							
							FileManager.replaceLineInList(configPath, "  admin_guns: false", "  admin_guns: true");
							
							announce(ChatColor.AQUA + "Admin guns enabled.");
							
						}
						
					} else if (args.length == 2 && args[1].equalsIgnoreCase("admingunsdamage")) {
						
						if (adminGunsDamagePlayers) {
							
							adminGunsDamagePlayers = false;
							
							FileManager.replaceLineInList(configPath, "  admin_guns_damage_players: true", "  admin_guns_damage_players: false");
							
							announce(ChatColor.AQUA + "Admin guns will no longer damage other players.");
						
						} else {
						
							adminGunsDamagePlayers = true;
							
							FileManager.replaceLineInList(configPath, "  admin_guns_damage_players: false", "  admin_guns_damage_players: true");
							
							announce(ChatColor.AQUA + "Admin guns can now damage other players");
							
						}
						
					} else if (args.length == 2 && args[1].equalsIgnoreCase("admingunknockback")) {
						
						if (adminGunKnockback) {
							
							adminGunKnockback = false;
							
							FileManager.replaceLineInList(configPath, "  admin_gun_knockback: true", "  admin_gun_knockback: false");
							
							announce(ChatColor.AQUA + "Admin gun knockback disabled.");
						
						} else {
						
							adminGunKnockback = true;
							
							FileManager.replaceLineInList(configPath, "  admin_gun_knockback: false", "  admin_gun_knockback: true");
							
							announce(ChatColor.AQUA + "Admin gun knockback enabled.");
							
						}
						
					} else {
						
						// Any other argument shows each setting's current state and the toggle
						// commands.
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
						sender.sendMessage(ChatColor.GRAY + "Particle Effects: " + (particleEffects ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
						sender.sendMessage(ChatColor.GRAY + "Custom Guns: " + (customGunClasses ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
						sender.sendMessage(ChatColor.GRAY + "Gun Knockback: " + (gunKnockback ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
						sender.sendMessage(ChatColor.GRAY + "Admin Guns: " + (adminGunsEnabled ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
						sender.sendMessage(ChatColor.GRAY + "Admin Guns Damage Players: " + (adminGunsDamagePlayers ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
						sender.sendMessage(ChatColor.GRAY + "Admin Gun Knockback: " + (adminGunKnockback ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
						sender.sendMessage(ChatColor.RED + "/tri settings particles" + ChatColor.GRAY + "" + ChatColor.ITALIC + " toggles some particle effects");
						sender.sendMessage(ChatColor.RED + "/tri settings customGuns" + ChatColor.GRAY + "" + ChatColor.ITALIC + " toggles the choice of custom guns in game");
						sender.sendMessage(ChatColor.RED + "/tri settings gunKnockback" + ChatColor.GRAY + "" + ChatColor.ITALIC + " toggles guns' knockback when shot");
						sender.sendMessage(ChatColor.RED + "/tri settings adminGuns" + ChatColor.GRAY + "" + ChatColor.ITALIC + " toggles the use of adminguns");
						sender.sendMessage(ChatColor.RED + "/tri settings adminGunsDamage" + ChatColor.GRAY + "" + ChatColor.ITALIC + " toggles admin guns damaging players");
						sender.sendMessage(ChatColor.RED + "/tri settings adminGunKnockback" + ChatColor.GRAY + "" + ChatColor.ITALIC + " toggles admin guns' knockback when shot");
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
						
					}

				} else {

					sender.sendMessage(label + ChatColor.RED + "You do not have permission to use this command!");

				}

				return true;

			}
			
			sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
			sender.sendMessage(ChatColor.GOLD + "* TriGames " + ChatColor.RED + "v" + Bukkit.getPluginManager().getPlugin("TriGames").getDescription().getVersion() + " " + ChatColor.GOLD + "Plugin by plugindev * ");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.AQUA + "/trigames" + ChatColor.GRAY + "" + ChatColor.ITALIC + " for this help menu");
			sender.sendMessage(ChatColor.AQUA + "/tri" + ChatColor.GRAY + "" + ChatColor.ITALIC + " can be used instead of /trigames");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.AQUA + "/games" + ChatColor.WHITE + "" + ChatColor.ITALIC + " to start playing a game!");
			sender.sendMessage(ChatColor.AQUA + "/game" + ChatColor.GRAY + "" + ChatColor.ITALIC + " for help with commands used in-game");
			sender.sendMessage(ChatColor.AQUA + "/tristats" + ChatColor.GRAY + "" + ChatColor.ITALIC + " for help with seeing the leaderboards etc");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.RED + "/trizone" + ChatColor.GRAY + "" + ChatColor.ITALIC + " for help creating zones");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.DARK_RED + "/trigames settings" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to change some of the plugin's settings");
			sender.sendMessage(ChatColor.DARK_RED + "/trigames reload" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to reload the plugin and config");
			sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
			return true;
			
		}
		
		// Zone setup commands, for trigames.admin holders only; unmatched arguments fall through
		// to the first help page.
		if (cmd.getName().equalsIgnoreCase("trizone")) {
			
			if (isAdmin(sender)) {
				
				if (args.length > 0) {
					
					// Copies the WorldEdit selection's minimum and maximum block corners into the
					// shared selection points.
					if (args.length == 1 && args[0].equalsIgnoreCase("worldedit")) {
						
						if (Bukkit.getPluginManager().isPluginEnabled("WorldEdit")) {
							
							if (sender instanceof Player) {
								
								WorldEditPlugin worldEditPlugin = (WorldEditPlugin) Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");
								Selection selection = worldEditPlugin.getSelection((Player) sender);
								 
								if (selection != null && isUsingWorldEdit) {
								    this.world = selection.getWorld();
								    this.x1 = selection.getMinimumPoint().getBlockX();
									this.y1 = selection.getMinimumPoint().getBlockY();
									this.z1 = selection.getMinimumPoint().getBlockZ();
									this.x2 = selection.getMaximumPoint().getBlockX();
									this.y2 = selection.getMaximumPoint().getBlockY();
									this.z2 = selection.getMaximumPoint().getBlockZ();
									sender.sendMessage(label + ChatColor.GREEN + "trizone selection set to your current worldedit selection!");
								} else {
									sender.sendMessage(label + ChatColor.RED + "You need to make a world edit selection first!");
								}
								
							} else {
								
								sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");
								
							}	
							
						} else {
							
							sender.sendMessage(label + ChatColor.RED + "World Edit is not installed!");
							
						}
						
						return true;
						
					}
					
					if (args.length == 1 && args[0].equalsIgnoreCase("toggleworldedit")) {
						
						if (Bukkit.getPluginManager().isPluginEnabled("WorldEdit")) {
							
							if (isUsingWorldEdit) {
								
								isUsingWorldEdit = false;
								
								sender.sendMessage(label + ChatColor.RED + "World edit will no longer be used to select pvp zones");
								
							} else {
								
								isUsingWorldEdit = true;
								
								sender.sendMessage(label + ChatColor.RED + "World edit will now be used to select pvp zones");
								
							}
							
						} else {
							
							sender.sendMessage(label + ChatColor.RED + "World Edit is not installed!");
							
						}
						
						return true;
						
					}
					
					if (args.length == 2 && args[0].equalsIgnoreCase("create")) {

						if (sender instanceof Player) {

							// Both selection points are needed, tested with isZoneDataSet(true).
							if (isZoneDataSet(true)) {

								try {

									// A failed zone creation carries its own message, which is
									// sent back unchanged.
									ZoneManager.createZone(args[1], new Location(world,
											x1, y1, z1), new Location(world, x2, y2, z2));
									sender.sendMessage(label + ChatColor.GREEN + "Zone created!");

								} catch (ZoneCreationException e) {

									sender.sendMessage(e.getMessage());

								}

							} else {

								sender.sendMessage(label + ChatColor.RED + "Make a selection first!");

							}

						} else {

							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

						}

						return true;

					}
					
					// Flags use only the first selection point, which must lie inside the zone the
					// admin stands in.
					if ((args.length == 1 && args[0].equalsIgnoreCase("setRedFlag"))
							|| (args[0].equalsIgnoreCase("setBlueFlag"))
							|| (args[0].equalsIgnoreCase("setNeutralFlag"))) {

						if (sender instanceof Player) {
							
							if (ZoneManager.getZonePlayerIsIn((Player) sender) != null) {

								if (isZoneDataSet(false)) {

									if (ZoneManager.getZonePlayerIsIn((Player) sender)
											.isInsideZone(world, x1, y1, z1)) {

										if (args[0].equalsIgnoreCase("setRedFlag")) {

											ZoneManager.getZonePlayerIsIn((Player) sender)
													.setRedFlag(new Location(world, x1, y1, z1));
											sender.sendMessage(label + ChatColor.GREEN + "Position for red flag set!");

										}

										if (args[0].equalsIgnoreCase("setBlueFlag")) {

											ZoneManager.getZonePlayerIsIn((Player) sender)
											.setBlueFlag(new Location(world, x1, y1, z1));
											sender.sendMessage(label + ChatColor.GREEN + "Position for blue flag set!");

										}

										if (args[0].equalsIgnoreCase("setNeutralFlag")) {

											ZoneManager.getZonePlayerIsIn((Player) sender)
											.setNeutralFlag(new Location(world, x1, y1, z1));
											sender.sendMessage((label + ChatColor.GREEN + "Position for neutral flag set!"));

										}
										
									} else {

										sender.sendMessage(label + ChatColor.RED + "The flag must be inside the zone! Try reselecting the position.");

									}

								} else {

									sender.sendMessage(label + ChatColor.RED + "Select a point by left clicking first! (Only the primary selection point is used)");

								}

							} else {

								sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");

							}
							
						} else {
							
							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");
							
						}

						return true;

					}
					
					// Hill and base regions need both points, each inside the zone the admin
					// stands in.
					if (args.length == 1 && (args[0].equalsIgnoreCase("setHill")
							|| args[0].equalsIgnoreCase("setRedBase") || args[0].equalsIgnoreCase("setBlueBase"))) {

						if (sender instanceof Player) {
							
							if (ZoneManager.getZonePlayerIsIn((Player) sender) != null) {

								if (isZoneDataSet(true)) {

									Zone z = ZoneManager.getZonePlayerIsIn((Player) sender);
									if (z.isInsideZone(world, x1, y1, z1)
											&& z.isInsideZone(world, x2, y2, z2)) {

										if (args[0].equalsIgnoreCase("setHill")) {

											z.setHill(new Location(world, x1, y1, z1),
													new Location(world, x2, y2, z2));
											sender.sendMessage(label + ChatColor.GREEN + "Region for the hill set!");

										}

										if (args[0].equalsIgnoreCase("setRedBase")) {

											z.setRedBase(new Location(world, x1, y1, z1),
													new Location(world, x2, y2, z2));
											sender.sendMessage(label + ChatColor.GREEN + "Region for the red team's base set!");

										}

										if (args[0].equalsIgnoreCase("setBlueBase")) {

											z.setBlueBase(new Location(world, x1, y1, z1),
													new Location(world, x2, y2, z2));
											sender.sendMessage(label + ChatColor.GREEN + "Region for the blue team's base set!");

										}

									} else {

										sender.sendMessage(label + ChatColor.RED + "The hill region must be entirely inside the zone! Try reselecting the region.");

									}

								} else {

									sender.sendMessage(label + ChatColor.RED + "Make a selection first!");

								}

							} else {

								sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");

							}
							
						} else {
							
							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");
							
						}

						return true;

					}
					
					// Lists every zone with its enabled state; works from the console too.
					if (args.length == 1 && args[0].equalsIgnoreCase("list")) {

						if (ZoneManager.getZones() != null) {

							for (Zone z : ZoneManager.getZones()) {

								sender.sendMessage(ChatColor.YELLOW + z.getName() + " - " + (z.isEnabled() ? "enabled" : "disabled"));

							}

						} else {

							sender.sendMessage(label + ChatColor.RED + "There are no valid zones at the moment!");

						}

						return true;

					}
					
					if (args.length == 1 && args[0].equalsIgnoreCase("info")) {

						if (sender instanceof Player) {

							if (ZoneManager.getZonePlayerIsIn((Player) sender) != null) {

								sender.sendMessage(ZoneManager.getZonePlayerIsIn((Player) sender).toString());

							} else {

								sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");

							}

						} else {

							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console! Use /trizone info <zone> for info on a specific zone.");

						}

						return true;

					}
					
					if (args.length == 2 && args[0].equalsIgnoreCase("info")) {

						Zone zone = ZoneManager.getZone(args[1]);
						if (zone != null) {

							sender.sendMessage(zone.toString());

						} else {

							sender.sendMessage(label + ChatColor.RED + "This is not a valid zone name!");

						}

						return true;

					}
					
					// Deletes by name, and only when ZoneManager knows that name.
					if (args.length == 2 && args[0].equalsIgnoreCase("delete")) {

						if (ZoneManager.isZoneNameAlreadyUsed(args[1])) {

							ZoneManager.deleteZone(args[1]);

							sender.sendMessage(label + ChatColor.GREEN + "Zone deleted!");

						} else {

							sender.sendMessage(label + ChatColor.RED + "This is not a valid zone name!");

						}

						return true;

					}
					
					if (args.length == 2 && args[0].equalsIgnoreCase("goto")) {

						if (sender instanceof Player) {

							Zone zone = ZoneManager.getZone(args[1]);
							if (zone != null) {

								zone.teleport(((Player)sender));

							} else {

								sender.sendMessage(label + ChatColor.RED + "This is not a valid zone name!");

							}

						} else {

							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");

						}

						return true;

					}
					
					// For the zone the admin stands in, lists each game type as playable or not
					// and, for each that is not, every unmet requirement found by the checks
					// below.
					if (args.length == 1 && args[0].equalsIgnoreCase("missing")) {
						
						if (sender instanceof Player) {
							
							if (ZoneManager.getZonePlayerIsIn((Player) sender) != null) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								
								sender.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
								
								for (int i = 0; i < GameType.values().length; i++) {
									
									GameType gameType = GameType.values()[i];
									
									if (zone.canRun(GameType.values()[i])) {
										
										sender.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")) + ChatColor.RESET + ChatColor.GREEN + " - CAN play in this zone");
										
									} else {
										
										sender.sendMessage(ChatColor.AQUA + properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")) + ChatColor.RESET + ChatColor.RED + " - CANNOT play in this zone");
										
										if (gameType == GameType.HIDE_AND_KILL && (GameClass.getClassByName("Seeker") == null || GameClass.getClassByName("Hider") == null)) {
											
											sender.sendMessage("  The Hider and Seeker classes are not configured correctly");
											
										}
										
										// Free-for-all types need at least two neutral
										// spawnpoints.
										if (!Game.isTeamBased(gameType) && (zone.getNeutralSpawnpoints() == null || zone.getNeutralSpawnpoints().length <= 1)) {
											
											sender.sendMessage("  Zone needs at least 2 neutral spawnpoints");
											
										}
										
										// Team types need both red and blue spawnpoint lists to
										// exist.
										if (Game.isTeamBased(gameType) && (zone.getRedSpawnpoints() == null || zone.getBlueSpawnpoints() == null)) {
											
											sender.sendMessage("  Zone needs at least 1 red team and 1 blue team spawnpoint");
											
										}
										
										if (Game.doesNeedTeamBases(gameType) && !zone.isSetRedBase()) {
											
											sender.sendMessage("  Zone needs a region for the red team base");
											
										}
										
										if (Game.doesNeedTeamBases(gameType) && !zone.isSetBlueBase()) {
											
											sender.sendMessage("  Zone needs a region for the blue team base");
											
										}
										
										if (Game.doesNeedTeamFlags(gameType) && (!zone.isSetRedFlag() || !zone.isSetBlueFlag())) {
											
											sender.sendMessage("  Zone needs a position for the red flag and blue flag");
											
										}
										
										if (Game.doesNeedNeutralFlag(gameType) && !zone.isSetNeutralFlag()) {
											
											sender.sendMessage("  Zone needs a position for the neutral flag");
											
										}
										
										if (Game.doesNeedHill(gameType) && !zone.isSetHill()) {
											
											sender.sendMessage("  Zone needs a region for the hill");
											
										}
										
									}
									
								}
								
								sender.sendMessage(ChatColor.GREEN + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
								
							} else {

								sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");

							}
							
						} else {
							
							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");
							
						}
						
						return true;
						
					}
					
					// Enabling succeeds even when some game types lack requirements; the admin is
					// only warned.
					if (args.length == 1 && args[0].equalsIgnoreCase("enable")) {

						if (sender instanceof Player) {

							if (ZoneManager.getZonePlayerIsIn((Player) sender) != null) {

								ZoneManager.getZonePlayerIsIn((Player) sender).setEnabled(true);

								sender.sendMessage(label + ChatColor.GREEN + "Zone enabled!");
								
								// Set when any GameType cannot run in this zone.
								boolean hasMissing = false;
								for (int i = 0; i < GameType.values().length; i++) {
									
									if (!ZoneManager.getZonePlayerIsIn((Player) sender).canRun(GameType.values()[i])) {
										hasMissing = true;
									}
									
								}
								if (hasMissing) {
									sender.sendMessage(label + ChatColor.YELLOW + "Note: Requirements are missing for some game types in this zone! Do /trizone missing to learn more");
								}

							} else {

								sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");

							}

						} else {

							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console! Use /trizone enable <zone> to enable a specific zone.");

						}
						
						return true;

					}
					
					if (args.length == 2 && args[0].equalsIgnoreCase("enable")) {

						Zone zone = ZoneManager.getZone(args[1]);
						if (zone != null) {

							zone.setEnabled(true);

							sender.sendMessage(label + ChatColor.GREEN + "Zone enabled!");
							
							boolean hasMissing = false;
							for (int i = 0; i < GameType.values().length; i++) {
								
								if (!zone.canRun(GameType.values()[i])) {
									hasMissing = true;
								}
								
							}
							if (hasMissing) {
								sender.sendMessage(label + ChatColor.YELLOW + "Note: Requirements are missing for some game types in this zone! Do /trizone missing to learn more");
							}

						} else {

							sender.sendMessage(label + ChatColor.RED + "This is not a valid zone name!");

						}

						return true;

					}
					
					if (args.length == 1 && args[0].equalsIgnoreCase("disable")) {

						if (sender instanceof Player) {

							if (ZoneManager.getZonePlayerIsIn((Player) sender) != null) {

								ZoneManager.getZonePlayerIsIn((Player) sender).setEnabled(false);

								sender.sendMessage(label + ChatColor.GREEN + "Zone disabled!");

							} else {

								sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");

							}

						} else {

							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console! Use /trizone disable <zone> to disable a specific zone.");

						}
						
						return true;

					}
					
					if (args.length == 2 && args[0].equalsIgnoreCase("disable")) {

						Zone zone = ZoneManager.getZone(args[1]);
						if (zone != null) {

							zone.setEnabled(false);

							sender.sendMessage(label + ChatColor.GREEN + "Zone disabled!");

						} else {

							sender.sendMessage(label + ChatColor.RED + "This is not a valid zone name!");

						}

						return true;

					}
					
					// Spawnpoint subcommands act on the zone the sender stands in and use ids from
					// 1; an unmatched subcommand falls through to the first help page.
					if (args.length >= 2 && args[0].equalsIgnoreCase("spawnpoint")) {
						
						if (sender instanceof Player) {
							
							if (args.length == 2 && args[1].equalsIgnoreCase("add")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									Spawnpoint spawnpoint = zone.addSpawnpoint(((Player) sender).getLocation());
									sender.sendMessage(label + ChatColor.GREEN + "Spawnpoint added with id " + spawnpoint.getId() + "!");
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							if (args.length == 3 && args[1].equalsIgnoreCase("set")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									// Ids below 1 or above the zone's spawnpoint count are refused.
									if (Integer.parseInt(args[2]) < 1 || zone.getNumberOfSpawnpoints() < Integer.parseInt(args[2])) {
										
										sender.sendMessage(label + ChatColor.RED + "There is no existing spawnpoint with that id! To add a new spawnpoint do /trizone spawnpoint add");
										
									} else {
										
										// Moves the spawnpoint with that id to where the admin
										// stands.
										Spawnpoint spawnpoint = zone.setSpawnpoint(Integer.parseInt(args[2]), ((Player) sender).getLocation());
										sender.sendMessage(label + ChatColor.GREEN + "Spawnpoint set with id " + spawnpoint.getId() + "!");
										
									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							if (args.length == 2 && args[1].equalsIgnoreCase("list")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									if (zone.getSpawnpoints() != null) {
										
										for (int i = 0; i < zone.getSpawnpoints().length; i++) {
											
											sender.sendMessage(zone.getSpawnpoints()[i].toString());
											
										}
										
									} else {
										
										sender.sendMessage(label + ChatColor.RED + "This zone not have any valid spawnpoints at the moment!");
										
									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							if (args.length == 3 && args[1].equalsIgnoreCase("goto")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									Spawnpoint spawnpoint = zone.getSpawnpoint(Integer.parseInt(args[2]));
									if (spawnpoint != null) {

										spawnpoint.teleport((Player) sender);

									} else {

										sender.sendMessage(label + ChatColor.RED + "No spawnpoint with that id exists!");

									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							if (args.length == 3 && args[1].equalsIgnoreCase("delete")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									Spawnpoint spawnpoint = zone.getSpawnpoint(Integer.parseInt(args[2]));
									if (spawnpoint != null) {

										zone.deleteSpawnpoint(Integer.parseInt(args[2]));
										sender.sendMessage(label + ChatColor.GREEN + "Spawnpoint deleted!");

									} else {

										sender.sendMessage(label + ChatColor.RED + "No spawnpoint with that id exists!");

									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							// The count is read once before the loop, and each pass deletes
							// whichever spawnpoint has id 1 at that moment.
							if (args.length == 2 && args[1].equalsIgnoreCase("deleteall")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									if (zone.getSpawnpoints() != null) {
										
										int count = zone.getNumberOfSpawnpoints();
										for (int i = 0; i < count; i++) {
											
											zone.deleteSpawnpoint(1);
											
										}
										sender.sendMessage(label + ChatColor.GREEN + "Spawnpoints deleted!");
										
									} else {
										
										sender.sendMessage(label + ChatColor.RED + "There are already no spawnpoints in this zone!");
										
									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							// Team tags are the strings neutral, red and blue; getType below
							// compares against the same strings.
							if (args.length == 3 && args[1].equalsIgnoreCase("setNeutral")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									Spawnpoint spawnpoint = zone.getSpawnpoint(Integer.parseInt(args[2]));
									if (spawnpoint != null) {

										spawnpoint.setTeam("neutral");
										sender.sendMessage(label + ChatColor.GREEN + "This spawnpoint will now be used in non-team-based games!");

									} else {

										sender.sendMessage(label + ChatColor.RED + "No spawnpoint with that id exists!");

									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							if (args.length == 3 && args[1].equalsIgnoreCase("setRed")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									Spawnpoint spawnpoint = zone.getSpawnpoint(Integer.parseInt(args[2]));
									if (spawnpoint != null) {

										spawnpoint.setTeam("red");
										sender.sendMessage(label + ChatColor.GREEN + "This spawnpoint will now be used in team-based games for the red team!");

									} else {

										sender.sendMessage(label + ChatColor.RED + "No spawnpoint with that id exists!");

									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							if (args.length == 3 && args[1].equalsIgnoreCase("setBlue")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									Spawnpoint spawnpoint = zone.getSpawnpoint(Integer.parseInt(args[2]));
									if (spawnpoint != null) {

										spawnpoint.setTeam("blue");
										sender.sendMessage(label + ChatColor.GREEN + "This spawnpoint will now be used in team-based games for the blue team!");

									} else {

										sender.sendMessage(label + ChatColor.RED + "No spawnpoint with that id exists!");

									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
							if (args.length == 3 && args[1].equalsIgnoreCase("getType")) {
								
								Zone zone = ZoneManager.getZonePlayerIsIn((Player) sender);
								if (zone != null) {
									
									Spawnpoint spawnpoint = zone.getSpawnpoint(Integer.parseInt(args[2]));
									if (spawnpoint != null) {

										if (spawnpoint.getTeam().equals("neutral")) {

											sender.sendMessage(label + ChatColor.YELLOW + "This spawnpoint will be used in non-team-based games!");

										}

										if (spawnpoint.getTeam().equals("red")) {

											sender.sendMessage(label + ChatColor.YELLOW + "This spawnpoint will be used in team-based games for the red team!");

										}

										if (spawnpoint.getTeam().equals("blue")) {

											sender.sendMessage(label + ChatColor.YELLOW + "This spawnpoint will be used in team-based games for the blue team!");

										}

									} else {

										sender.sendMessage(label + ChatColor.RED + "No spawnpoint with that id exists!");

									}
									
								} else {
									
									sender.sendMessage(label + ChatColor.RED + "You are not in a valid zone!");
									
								}

								return true;
								
							}
							
						} else {
							
							sender.sendMessage(label + ChatColor.RED + "This command cannot be used from the console!");
							
						}
						
					}
					
					// Help pages 2 and 3 are chosen by the exact argument "2" or "3".
					if (args.length == 1 && args[0].equals("2")) {
						
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
						sender.sendMessage(ChatColor.BLUE + "/trizone setNeutralFlag/setRedFlag/setBlueFlag" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to set the flag positions with the current primary selection point");
						sender.sendMessage(ChatColor.BLUE + "/trizone setHill/setRedBase/setBlueBase" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to set the specified region with the current selection");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint add" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to add a spawnpoint where you are standing");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint set <id>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to replace an existing spawnpoint with the specified id");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint list" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to display a list of all spawnpoints in the zone");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint goto <id>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to be teleported to the specified spawnpoint");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint delete <id>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to delete a specified spawnpoint");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint deleteall" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to delete all spawnpoints in the zone");
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "----" + ChatColor.RESET + ChatColor.RED + "/trizone 3" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to display the third help page" + ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "----");
						return true;
						
					}
					
					if (args.length == 1 && args[0].equals("3")) {
						
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint setNeutral <id>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to make this a spawnpoint used in non-team-based games (Default setting)");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint setRed <id>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to make this a spawnpoint for the red team");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint setBlue <id>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to make this a spawnpoint for the blue team");
						sender.sendMessage(ChatColor.BLUE + "/trizone spawnpoint getType" + ChatColor.GRAY + " <id>" + ChatColor.ITALIC + " to check when this spawnpoint is used");
						sender.sendMessage(ChatColor.GREEN + "/trizone missing" + ChatColor.GRAY + "" + ChatColor.ITALIC + " for advice on how to setup the zone");
						sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
						return true;
						
					}
					
				}

				// First help page, shown for no arguments and for any unmatched argument.
				sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
				sender.sendMessage(ChatColor.BLUE + "/trizone worldedit" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to set the selection to your world edit selection");
				sender.sendMessage(ChatColor.BLUE + "/trizone toggleworldedit" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to toggle using world edit to make a selection");
				sender.sendMessage(ChatColor.BLUE + "/trizone create <zone>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to create a pvp zone with the current selection");
				sender.sendMessage(ChatColor.BLUE + "/trizone list" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to display a list of all zone names");
				sender.sendMessage(ChatColor.BLUE + "/trizone info [zone]" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to display info about a zone");
				sender.sendMessage(ChatColor.BLUE + "/trizone goto <zone>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to be teleported to the specified zone");
				sender.sendMessage(ChatColor.BLUE + "/trizone delete <zone>" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to delete the specified zone");
				sender.sendMessage(ChatColor.BLUE + "/trizone enable [zone]" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to enable use of a zone");
				sender.sendMessage(ChatColor.BLUE + "/trizone disable [zone]" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to disabled use of a zone");
				sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "----" + ChatColor.RESET + ChatColor.RED + "/trizone 2" + ChatColor.GRAY + "" + ChatColor.ITALIC + " to display the second help page" + ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "----");
				return true;
				
			}
			
		}
		
		// Reached only by non-admins, since the admin branch above returns on every path.
		if (cmd.getName().equalsIgnoreCase("trizone")) {
			
			sender.sendMessage(label + ChatColor.RED + "You do not have permission to use this command!");
			return true;
			
		}
		
		// Other command names return false, so Bukkit shows the usage text from the plugin
		// description.
		return false;
		
	}
	
}
