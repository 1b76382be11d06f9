/*
 * Runs one PvP match in a zone for a given game type. It tracks players and spectators, moves the
 * status from WAITING through IN_PROGRESS_COUNTDOWN to IN_PROGRESS_GAMEPLAY, and turns movement
 * and damage events into kills, respawns and scores. Subclasses supply the scoreboard title,
 * limits, classes, instructions and per-player score. Team games also implement TeamBasedGame, and
 * KillListener or MoveListener hooks are called when present. Static helpers read per-type
 * settings by reflection from GameTypeClass, matched to GameType by position. updateGeneral
 * subtracts update_increment / 20.0 seconds per call, so it is expected to run once every
 * update_increment ticks.
 */
package com.raldezo.trigames;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.util.Vector;

public abstract class Game {

	/**
	 * Each game has its own scoreboard, which updateGeneral shows to its players and spectators.
	 * leave switches the player back to the server's main scoreboard.
	 */
	private ScoreboardManager sm = Bukkit.getScoreboardManager();
	private Scoreboard scoreboard = sm.getNewScoreboard();
	
	/**
	 * Measured in ticks. At 20 ticks per second, 60 gives the "Respawning in 3 seconds" message in
	 * kill, and the respawn invisibility lasts the same 60 ticks.
	 */
	private int respawnTime = 60;
	
	/**
	 * Assigned through setId. It appears in the "/game join <id>" hint announced 30 seconds before
	 * the start.
	 */
	private int id = 0;
	private GameType gameType;
	protected Zone zone;
	/**
	 * Set to WAITING by the two-argument constructor. startGame changes it to
	 * IN_PROGRESS_COUNTDOWN, and updateGeneral changes it to IN_PROGRESS_GAMEPLAY when the
	 * countdown reaches zero.
	 */
	private GameStatus gameStatus;
	
	/**
	 * Seconds left in the lobby. The constructor sets it to 60 and updateGeneral lowers it while
	 * WAITING. It can drop below zero when the start waits on players.
	 */
	private double timeLeftToJoin = 0;
	
	/**
	 * Length in seconds of the pre-fight countdown. startGame resets countdown to this value, and
	 * several checks in updateGeneral are offsets from it (totalCountdown - 3, totalCountdown -
	 * 5).
	 */
	private double totalCountdown = 30;
	private double countdown = totalCountdown;
	
	/**
	 * getPlayers and getSpectators return copies of these lists, or null when a list is empty, so
	 * callers check for null rather than for length zero.
	 */
	private ArrayList<GamePlayer> players = new ArrayList<GamePlayer>();
	private ArrayList<Spectator> spectators = new ArrayList<Spectator>();
	
	/**
	 * Filled only by leave. Each departing player maps to whether isGameOver was set when they
	 * left, and getGameData writes this as the last field of that player's entry.
	 */
	private HashMap<GamePlayer, Boolean> playersData = new HashMap<GamePlayer, Boolean>();
	
	private LimitType limitType;
	private int limit = 0;
	
	/**
	 * Becomes true when gameplay begins. After that, setGameClass also unfreezes a player who
	 * picks a class late.
	 */
	private boolean gameStarted = false;
	
	/**
	 * isGameOver stops kill before it schedules a respawn, and the respawn task checks it again.
	 * endedNaturally is the final field written by getGameData.
	 */
	protected boolean isGameOver = false;
	protected boolean endedNaturally = false;
	
	private Inventory classMenu = null;
	
	/**
	 * Team totals copied by updateFinalTeamStats. The live totals add up only the players still
	 * listed, so getGameData uses this copy to keep the counts of players who have left.
	 */
	private int redKills = 0;
	private int redDeaths = 0;
	private int redPoints = 0;
	private int blueKills = 0;
	private int blueDeaths = 0;
	private int bluePoints = 0;
	
	/**
	 * Sidebar objective created by prepareScoreboard during startGame. The scoreboard section of
	 * updateGeneral writes to it only once the status has left WAITING.
	 */
	private Objective playerData;
	
	/**
	 * Set once the delayed startGame has been queued. This keeps later updates in the 60-tick
	 * delay from queuing it again.
	 */
	private boolean startScheduled = false;
	
	/**
	 * Leaves zone, gameType and gameStatus unset (null).
	 */
	public Game(){
		
	}
	
	/**
	 * A new game begins in WAITING with a 60-second join window.
	 */
	public Game(Zone zone, GameType gameType) {
		this.zone = zone;
		this.gameType = gameType;
		gameStatus = GameStatus.WAITING;
		timeLeftToJoin = 60;
	}
		
	public void setId(int id){
		this.id = id;
	}
	
	public int getId(){
		return id;
	}
	
	/**
	 * Builds a '#'-separated record: zone name, gameType position, limitType position, limit, then
	 * player entries joined by ';', then the red and blue team blocks, then endedNaturally. Each
	 * player entry is name:team:kills:deaths:points:leftAfterGameOver, and each team block is
	 * teamName:kills:deaths:points. For example:
	 * "Arena#2#0#300#p1:red:3:1:3:true;p2:blue:1:3:1:true#Red:3:1:3;Blue:1:3:1#true". The team
	 * names are empty when the type is not team-based.
	 */
	public String getGameData(){
		String data = "";
		data += zone.getName() + "#";
		// The loop finds the index whose value equals gameType, so the number written is the
		// enum's ordinal position.
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				data += i + "#";
			}
		}
		for(int i = 0; i < LimitType.values().length; i++){
			if(limitType == LimitType.values()[i]){
				data += i + "#";
			}
		}
		data += limit + "#";
		for(int i = 0; i < playersData.size(); i++){
			// The entries come out in HashMap key order, not in the order players left.
			GamePlayer gp = playersData.keySet().toArray(new GamePlayer[0])[i];
			data += gp.getPlayer().getName() + ":" + gp.getTeam() + ":" + gp.getKills() + ":" + gp.getDeaths() + ":" + gp.getPoints() + ":" + playersData.get(gp);
			if(i != playersData.size() - 1){
				data += ";";
			}
		}
		data += "#";
		// The cast to TeamBasedGame happens only when isTeamBased reports that the type's class
		// implements that interface.
		data += (isTeamBased(gameType) ? ((TeamBasedGame)this).getRedTeamName() : "") + ":" + redKills + ":" + redDeaths + ":" + redPoints + ";" + (isTeamBased(gameType) ? ((TeamBasedGame)this).getBlueTeamName() : "") + ":" + blueKills + ":" + blueDeaths + ":" + bluePoints + "#";
		data += endedNaturally;
		return data;
	}
	
	public void setLimitType(LimitType limitType){
		this.limitType = limitType;
	}
	
	public LimitType getLimitType(){
		return limitType;
	}
	
	/**
	 * Passes the number to the subclass setter that matches the limit type. With any other limit
	 * type the value is only stored here.
	 */
	public void setLimit(int limit){
		this.limit = limit;
		if(getLimitType() == LimitType.TIME){
			setTimeLeft(this.limit);
		}
		if(getLimitType() == LimitType.POINTS){
			setPointLimit(this.limit);
		}
	}
	
	public int getLimit(){
		return limit;
	}
	
	/**
	 * Registering an objective name that already exists throws in Bukkit. The catch swallows any
	 * Throwable, so a second call leaves playerData as it was.
	 */
	private void prepareScoreboard(){
		try{
			playerData = scoreboard.registerNewObjective("Player Info", "info");
			playerData.setDisplayName("§l" + getScoreboardTitle());
			playerData.setDisplaySlot(DisplaySlot.SIDEBAR);
		}
		catch(Throwable e){
			
		}
	}
	
	public abstract String getScoreboardTitle();
	
	public abstract double getTimeLeft();
	public abstract void setTimeLeft(int timeLeft);
	public abstract void setPointLimit(int pointLimit);
	
	public abstract boolean canPlayerJoinClass(GameClass gameClass);
	
	/**
	 * Keeps each class that is both optional and allowed by canPlayerJoinClass. Returns null, not
	 * an empty array, when none qualify, and the countdown's default assignment checks for that
	 * null.
	 */
	private GameClass[] getClassesPlayersCanJoin(){
		GameClass[] allClasses = getAllClasses();
		ArrayList<GameClass> classes = new ArrayList<GameClass>();
		for(GameClass gc : allClasses){
			if(canPlayerJoinClass(gc) && gc.isOptional()){
				classes.add(gc);
			}
		}
		GameClass[] classArray = null;
		if(classes.size() > 0){
			classArray = classes.toArray(new GameClass[0]);
		}
		return classArray;
	}
	public abstract GameClass[] getAllClasses();
	public abstract String[] getInstructions();
	
	/**
	 * GameTypeClass.values() is read at the same index as the GameType ordinal. The class found
	 * there is instantiated with its no-argument constructor, and its public gameCategory field is
	 * compared. Any reflection failure is printed and the method falls through to false.
	 */
	public static boolean canGameTypeRunGameCategory(GameType gameType, GameCategory gameCategory){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					if(gameCategory == ((GameCategory)c.getField("gameCategory").get(c.newInstance()))){
						return true;
					}
				} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException | InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	/**
	 * Class.getInterfaces lists only the interfaces the class names itself, matched here by the
	 * simple name "TeamBasedGame". An interface inherited from a superclass is not listed.
	 */
	public static boolean isTeamBased(GameType gameType){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					if(c.getInterfaces() != null){
						for(Class<?> interf : c.getInterfaces()){
							if(interf.getSimpleName().equals("TeamBasedGame")){
								return true;
							}
						}
					}
				} catch (IllegalArgumentException | SecurityException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	/**
	 * Same lookup as canGameTypeRunGameCategory, but it returns the boolean field directly. A
	 * reflection failure prints the trace and gives false.
	 */
	public static boolean canUsePointLimit(GameType gameType){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					return ((boolean)c.getField("canUsePointLimit").get(c.newInstance()));
				} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException | InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	/**
	 * Reads the type's doesNeedTeamBases field through a fresh instance of its GameTypeClass
	 * entry. Returns false on any reflection failure.
	 */
	public static boolean doesNeedTeamBases(GameType gameType){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					return ((boolean)c.getField("doesNeedTeamBases").get(c.newInstance()));
				} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException | InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	/**
	 * Reads the type's doesNeedTeamFlags field in the same way. Returns false on failure.
	 */
	public static boolean doesNeedTeamFlags(GameType gameType){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					return ((boolean)c.getField("doesNeedTeamFlags").get(c.newInstance()));
				} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException | InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	/**
	 * Reads the type's doesNeedNeutralFlag field in the same way. Returns false on failure.
	 */
	public static boolean doesNeedNeutralFlag(GameType gameType){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					return ((boolean)c.getField("doesNeedNeutralFlag").get(c.newInstance()));
				} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException | InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	/**
	 * Reads the type's doesNeedHill field in the same way. Returns false on failure.
	 */
	public static boolean doesNeedHill(GameType gameType){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					return ((boolean)c.getField("doesNeedHill").get(c.newInstance()));
				} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException | InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	
	
	

	/**
	 * Reads the type's doesUseKillsAsPoints field in the same way. Returns false on failure.
	 */
	public static boolean doesUseKillsAsPoints(GameType gameType){
		Class c;
		for(int i = 0; i < GameType.values().length; i++){
			if(gameType == GameType.values()[i]){
				try {
					c = GameTypeClass.values()[i];
					return ((boolean)c.getField("doesUseKillsAsPoints").get(c.newInstance()));
				} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException | InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
	
	/**
	 * The output keeps input order, so index i holds the Bukkit player of gamePlayers[i].
	 */
	public Player[] toPlayers(GamePlayer[] gamePlayers){
		Player[] players = new Player[gamePlayers.length];
		for(int i = 0; i < gamePlayers.length; i++){
			players[i] = gamePlayers[i].getPlayer();
		}
		return players;
	}
	
	public int getInstructionsLength(){
		return getInstructions().length;
	}
	
	/**
	 * Must run while the players are still listed. The team getters add up only the current
	 * players list, which leave shrinks.
	 */
	public void updateFinalTeamStats(){
		redKills = getRedTeamKills();
		redDeaths = getRedTeamDeaths();
		redPoints = getRedTeamPoints();
		blueKills = getBlueTeamKills();
		blueDeaths = getBlueTeamDeaths();
		bluePoints = getBlueTeamPoints();
	}
	
	public abstract void update();
	
	/**
	 * One tick of game logic. It handles effects and timers, time warnings, menus, the compass,
	 * the lobby start or cancel, the countdown, and then the scoreboard, in that order.
	 */
	public void updateGeneral(){
		// SLOW is removed first and then reapplied from the current scope, so zooming out or
		// switching weapons drops the slowdown on the next update.
		if(getPlayers() != null && gameStatus == GameStatus.IN_PROGRESS_GAMEPLAY){
			for(GamePlayer gp : getPlayers()){
				if(gp.getPlayer().hasPotionEffect(PotionEffectType.SLOW)){
					gp.getPlayer().removePotionEffect(PotionEffectType.SLOW);
				}
				if(gp.isZoomedIn() && Gun.isAGun(gp.getPlayer().getItemInHand())){
					// Each 0.2 of scope above 1 adds a SLOW level, counted in whole tenths. A scope
					// of 2.0 gives (20 - 10) / 2 = 5, while a scope of 1.0 gives 0 and no effect.
					int zoom = (int)((gp.getGunFromItem(gp.getPlayer().getItemInHand()).getScopeLevel() * 10 - 10) / 2);
					if(zoom > 0){
						gp.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, zoom));
						gp.setZoomedIn(true);
					}
				}
			}
		}
		if(getPlayers() != null && gameStatus != GameStatus.WAITING){
			for(GamePlayer gp : getPlayers()){
				// Food is pinned at 10 on every update once the game leaves WAITING. The cooldown
				// and mana timers advance only during gameplay.
				gp.getPlayer().setFoodLevel(10);
				if(gameStatus == GameStatus.IN_PROGRESS_GAMEPLAY){
					if(gp.lastFailure > 0){
						// lastFailure and the delay count down in seconds by the same step as the
						// lobby timer. Mana grows by manaIncrease each update and is capped at
						// Spell.MAX_MANA.
						gp.lastFailure -= TriGames.update_increment / 20.0;
					}
					if(gp.getDelay() > 0){
						gp.setDelay(gp.getDelay() - (TriGames.update_increment / 20.0));
					}
					gp.setMana(gp.getMana() + TriGames.manaIncrease);
					if(gp.getMana() > Spell.MAX_MANA)
						gp.setMana(Spell.MAX_MANA);
				}
				if(gp.getGameClass() != null){
					for(PotionEffect pot : gp.getGameClass().getPotionEffects()){
						// Effects with amplifier 0 (level I) are not reapplied here. respawn adds
						// all of the class's effects.
						if(pot.getDuration() > 0 && pot.getAmplifier() > 0)
							gp.getPlayer().addPotionEffect(pot);
					}
				}
				if(gp.isFrozen()){
					if(gp.getPlayer().hasPotionEffect(PotionEffectType.SLOW)){
						gp.getPlayer().removePotionEffect(PotionEffectType.SLOW);
					}
					// Amplifier 255 is reapplied every update for 60 ticks, which keeps a frozen
					// player slowed.
					gp.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 255));
				}
			}
		}
		if(getSpectators() != null){
			for(Spectator s : getSpectators()){
				if(s.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)){
					s.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
				}
				// Spectators get INVISIBILITY for 60 ticks on each update, so it never lapses
				// while updates continue.
				s.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 60, 1));
			}
		}
		// Announces whole-value marks. Above 300 seconds it fires every 300 (600, 900). Below 300
		// it fires every minute, at or below 120 every 30 seconds, and at or below 30 every 10.
		// For example, 90 fires (90 % 30 == 0), while 150 does not (150 % 60 == 30 and 150 > 120).
		// The starting value (time == limit) and zero are skipped.
		if(limitType == LimitType.TIME){
			double time = getTimeLeft();
			if(time != limit){
				if(time != 0){
					if(	(time >= 300 && time % 300 == 0) || 
						(time < 300 && time % 60 == 0) || 
						(time <= 120 && time % 30 == 0) || 
						(time <= 30 && time % 10 == 0)){
						tellPlayers("§5§oThere is " + TriGames.properTime((int)time) + " remaining!");
					}
				}
			}
		}
		// Rebuilt on each update, so the menu follows changes to which classes canPlayerJoinClass
		// allows.
		classMenu = TriGames.updateClassInventory(getClassesPlayersCanJoin());
		// From 3 seconds into the countdown (countdown below 27 with the default 30), each player
		// is pushed menus in the order primary, secondary, grenade, then class. A menu is reopened
		// only if its title is not the one already open.
		if(gameStatus == GameStatus.IN_PROGRESS_COUNTDOWN && countdown < totalCountdown - 3 && getPlayers() != null){
			for(GamePlayer gp : getPlayers()){
				if(TriGames.customGunClasses && canGameTypeRunGameCategory(gameType, GameCategory.GUNS) && gp.getPrimaryWeapon() == null){
					if(!gp.getPlayer().getOpenInventory().getTitle().equals(TriGames.primaryWeaponInvName))
						TriGames.openCustomGunMenu(gp.getPlayer(), 0);
				}
				else if(TriGames.customGunClasses && canGameTypeRunGameCategory(gameType, GameCategory.GUNS) && gp.getSecondaryWeapon() == null){
					if(!gp.getPlayer().getOpenInventory().getTitle().equals(TriGames.secondaryWeaponInvName))
						TriGames.openCustomGunMenu(gp.getPlayer(), 1);
				}
				else if(TriGames.customGunClasses && canGameTypeRunGameCategory(gameType, GameCategory.GUNS) && gp.getGrenade() == null){
					if(!gp.getPlayer().getOpenInventory().getTitle().equals(TriGames.grenadeInvName))
						TriGames.openCustomGunMenu(gp.getPlayer(), 2);
				}
				else{
					if(gp.getGameClass() == null){
						if(!gp.getPlayer().getOpenInventory().getTitle().equals(classMenu.getTitle())){
							openClassMenu(gp);
						}
					}
				}
			}
		}
		if(gameStatus != GameStatus.WAITING){
			for(GamePlayer gamePlayer : getPlayers()){
				// The distance to the compass target is truncated to whole blocks and capped at
				// 64. For example, 100 blocks shows 64 and 12.7 shows 12.
				int dist = (int)(gamePlayer.getPlayer().getLocation().distance(gamePlayer.getPlayer().getCompassTarget()));
				if(dist > 64){
					dist = 64;
				}
				// The old compass is removed before the new one goes into slot 8, so the stack
				// size always shows the current distance.
				gamePlayer.getPlayer().getInventory().remove(Material.COMPASS);
				// the compass stack size shows the distance to the target
				gamePlayer.getPlayer().getInventory().setItem(8, TriGames.createDynamicItem(new ItemStack(Material.COMPASS, dist), "§a§lYour Target", null, null, null, false));
			}
		}
		if(gameStatus == GameStatus.WAITING){
			// These exact checks work because timeLeftToJoin starts at 60 and drops in fixed
			// steps. Each message fires only if a step lands exactly on 60 or 30.
			if(timeLeftToJoin == 60){
				tellPlayers("§eThe game will start in 1 minute" + (isPlayerCountAcceptable() ? "" : " if more players join") + "...");
				if(isPlayerCountAcceptable())
					tellPlayers("§eHappy with the number of players? §a/game vote");
			}
			if(timeLeftToJoin == 30){
				tellPlayers("§eThe game will start in 30 seconds" + (isPlayerCountAcceptable() ? "" : " if more players join") + "...");
				TriGames.announce("§aThe §b" + TriGames.properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " ")) + "§a game in §6" + zone.getName() + "§a will be starting in 30 seconds!");
				TriGames.announce("§7To join quickly, do /game join " + getId() + ", or just do /games.");
				if(isPlayerCountAcceptable())
					tellPlayers("§eHappy with the number of players? §a/game vote");
			}
			if(isPlayerCountAcceptable() && timeLeftToJoin == 10){
				tellPlayers("§aThe game will start in 10 seconds...");
			}
			// The start is queued when there are enough players and one of three conditions holds:
			// the join time has run out, the zone's maximum is reached, or a majority has voted.
			// The first matching reason chooses the message.
			if(!startScheduled && ((isPlayerCountAcceptable() && timeLeftToJoin <= 0) || (isPlayerCountAcceptable() && getPlayers().length == zone.getMaxPlayers(gameType)) || (isPlayerCountAcceptable() && isVotedToStart()))){
				if(isPlayerCountAcceptable() && getPlayers().length == zone.getMaxPlayers(gameType)){
					tellPlayers("§aThe maximum amount of players have joined. Game is starting!");
				}
				else if(isPlayerCountAcceptable() && isVotedToStart()){
					tellPlayers("§aThe majority of the players have voted to start the game now");
				}
				else{
					tellPlayers("§aThe game is starting!");
				}
				startScheduled = true;
				// startGame runs 60 ticks (3 seconds) later, and startScheduled blocks a second
				// queue meanwhile.
				new BukkitRunnable(){

					@Override
					public void run() {
						startGame();
					}	
				}.runTaskLater(Bukkit.getPluginManager().getPlugin("TriGames"), 60);
				
			}
			// The cancel fires only in the update where the time reaches or passes 0, so a start
			// already queued is not cancelled later.
			else if(!isPlayerCountAcceptable() && timeLeftToJoin <= 0 && timeLeftToJoin > -(TriGames.update_increment / 20.0)){
				tellPlayers("§cThe game was cancelled due to a lack of players!");
				GameManager.endGame(this);
			}
			
			// update_increment / 20.0 turns ticks into seconds, since the server runs 20 ticks per
			// second. With an increment of 10 ticks each update subtracts 0.5. The exact checks at
			// 60, 30 and 10 fire only if repeated subtraction lands on those values exactly; the
			// start or cancel at 0 also fires in the update that passes 0.
			timeLeftToJoin -= (TriGames.update_increment / 20.0);
		}
		if(gameStatus == GameStatus.IN_PROGRESS_COUNTDOWN){
			if(getPlayers() != null){
				for(GamePlayer gp : getPlayers()){
					Player p = gp.getPlayer();
					// Each player is made able to see every online player again during the
					// countdown.
					for(Player onlinePlayer : Bukkit.getOnlinePlayers()){
						p.showPlayer(onlinePlayer);
					}
				}
			}
			// Opens the class menu once, at exactly 3 seconds into the countdown, for players who
			// have no class yet.
			if(countdown == totalCountdown - 3 && getPlayers() != null){
				for(GamePlayer gp : getPlayers()){
					if(gp.getGameClass() == null){
						openClassMenu(gp);
					}
				}
			}
			// Once every player has a class, a countdown still above 6 jumps to 6. For example, at
			// 20 seconds with all classes chosen, the final "Game starts in" sequence begins at
			// once.
			if(countdown > 6 && getPlayers() != null){
				boolean allChosen = true;
				for(GamePlayer gamePlayer : getPlayers()){
					if(gamePlayer.getGameClass() == null){
						allChosen = false;
					}
				}
				if(allChosen){
					countdown = 6;
				}
			}
			if(countdown == 6){
				tellPlayers("§b§lGame starts in:");
			}
			// Only whole values from 5 down to 1 are printed, so with 0.5-second steps the half
			// values are silent.
			if(countdown <= 5 && countdown > 0 && (int)countdown == countdown){
				tellPlayers("§b§l" + (int)countdown);
			}
			
			// The decrement comes after the announcements and before the zero check, so "Fight!"
			// is sent in the same update that countdown reaches or passes 0.
			countdown -= (TriGames.update_increment / 20.0);
			
			// At zero, players who still have no class get defaults. In gun games each empty slot
			// gets the first non-admin gun of the matching kind in Gun.gunList order, wrapped in a
			// "Custom" class. Other games use the first joinable class. Then everyone is released
			// and can be hurt.
			if(countdown <= 0){
				if(getPlayers() != null){
					if(getClassesPlayersCanJoin() != null){
						for(GamePlayer gp : getPlayers()){
							if(gp.getGameClass() == null){
								if(TriGames.customGunClasses && canGameTypeRunGameCategory(gameType, GameCategory.GUNS)){
									if(gp.getPrimaryWeapon() == null){
										for(Gun gun : Gun.gunList){
											// A primary is any gun that is not a Handgun, Launcher
											// or Grenade. Secondaries are Handgun or Launcher.
											if(!gun.isAdminGun && gun.getGunType() != GunType.Handgun && gun.getGunType() != GunType.Launcher && gun.getGunType() != GunType.Grenade){
												gp.setPrimaryWeapon(gun);
												break;
											}
										}
									}
									if(gp.getSecondaryWeapon() == null){
										for(Gun gun : Gun.gunList){
											if(!gun.isAdminGun && (gun.getGunType() == GunType.Handgun || gun.getGunType() == GunType.Launcher)){
												gp.setSecondaryWeapon(gun);
												break;
											}
										}
									}
									if(gp.getGrenade() == null){
										for(Gun gun : Gun.gunList){
											if(!gun.isAdminGun && gun.getGunType() == GunType.Grenade){
												gp.setGrenade(gun);
												break;
											}
										}
									}
									gp.setGameClass(new GameClass(new ItemStack(Material.NETHER_STAR, 1), "Custom", new ItemStack[]{new ItemStack(Material.LEATHER_BOOTS, 1), new ItemStack(Material.LEATHER_LEGGINGS, 1), new ItemStack(Material.LEATHER_CHESTPLATE, 1), new ItemStack(Material.LEATHER_HELMET, 1)},
											new PotionEffect[]{}, 
											new Spell[]{}, 
											new Gun[]{gp.getPrimaryWeapon(), gp.getSecondaryWeapon(), gp.getGrenade()},
											true));
									gp.getPlayer().closeInventory();
								}
								else{
									gp.setGameClass(getClassesPlayersCanJoin()[0]);
									gp.getPlayer().closeInventory();
								}
							}
						}
					}
				}
				// Unfreezing and re-enabling damage happen before the status switch. This undoes
				// the freeze and invulnerability that startGame applied.
				unfreezeAll();
				setCanGetHurtAll(true);
				gameStatus = GameStatus.IN_PROGRESS_GAMEPLAY;
				tellPlayers("§6§lFight!");
				gameStarted = true;
			}
			
		}
		
		if(gameStatus != GameStatus.WAITING){
			if(getPlayers() != null){
				if(limitType == LimitType.POINTS){
					// The fake-player entry "Goal:" holds the point limit and "Time Left:" holds
					// the whole seconds left, at the top of the sidebar.
					Score header = playerData.getScore(Bukkit.getOfflinePlayer("§bGoal:"));
					header.setScore(limit);
				}
				if(limitType == LimitType.TIME){
					Score header = playerData.getScore(Bukkit.getOfflinePlayer("§bTime Left:"));
					header.setScore((int)getTimeLeft());
				}
				if(!isTeamBased(gameType)){
					for(GamePlayer gamePlayer : getPlayers()){
						// Names are trimmed to 13 characters before the colon is added. leave
						// resets the same trimmed names under the §e, §c and §9 prefixes.
						Score points = playerData.getScore(Bukkit.getOfflinePlayer(gamePlayer.getColor() + gamePlayer.getPlayer().getName().substring(0, Math.min(gamePlayer.getPlayer().getName().length(), 13)) + ":"));
						points.setScore(getPlayerScoreValue(gamePlayer));
					}
				}
				else{
					Score teamRed = playerData.getScore(Bukkit.getOfflinePlayer("§c" + getRedTeamDisplayNameExt() + ":"));
					// Team games show one line per team, with the value supplied by the
					// TeamBasedGame implementation.
					teamRed.setScore(((TeamBasedGame)this).getRedTeamValue());
					Score teamBlue = playerData.getScore(Bukkit.getOfflinePlayer("§9" + getBlueTeamDisplayNameExt() + ":"));
					teamBlue.setScore(((TeamBasedGame)this).getBlueTeamValue());
				}
			}
			// The scoreboard is reassigned on every update, so players and spectators who join
			// later still get it.
			for(GamePlayer gamePlayer : getPlayers()){
				gamePlayer.getPlayer().setScoreboard(scoreboard);
			}
			if(getSpectators() != null){
				for(Spectator spectator : getSpectators()){
					spectator.getPlayer().setScoreboard(scoreboard);
				}
			}
		}
		
	}
	
	/**
	 * Adds up the points of players currently on red. Gives 0 when there are none.
	 */
	public int getRedTeamPoints(){
		int count = 0;
		if(getRedPlayers() != null){
			for(GamePlayer redPlayer : getRedPlayers()){
				count += redPlayer.getPoints();
			}
		}
		return count;
	}
	
	/**
	 * Adds up the points of players currently on blue. Gives 0 when there are none.
	 */
	public int getBlueTeamPoints(){
		int count = 0;
		if(getBluePlayers() != null){
			for(GamePlayer bluePlayer : getBluePlayers()){
				count += bluePlayer.getPoints();
			}
		}
		return count;
	}
	
	/**
	 * Adds up the kills of players currently on red. Gives 0 when there are none.
	 */
	public int getRedTeamKills(){
		int count = 0;
		if(getRedPlayers() != null){
			for(GamePlayer redPlayer : getRedPlayers()){
				count += redPlayer.getKills();
			}
		}
		return count;
	}
	
	/**
	 * Adds up the kills of players currently on blue. Gives 0 when there are none.
	 */
	public int getBlueTeamKills(){
		int count = 0;
		if(getBluePlayers() != null){
			for(GamePlayer bluePlayer : getBluePlayers()){
				count += bluePlayer.getKills();
			}
		}
		return count;
	}
	
	/**
	 * Adds up the deaths of players currently on red. Gives 0 when there are none.
	 */
	public int getRedTeamDeaths() {
		int count = 0;
		if(getRedPlayers() != null){
			for(GamePlayer redPlayer : getRedPlayers()){
				count += redPlayer.getDeaths();
			}
		}
		return count;
	}
	
	/**
	 * Adds up the deaths of players currently on blue. Gives 0 when there are none.
	 */
	public int getBlueTeamDeaths() {
		int count = 0;
		if(getBluePlayers() != null){
			for(GamePlayer bluePlayer : getBluePlayers()){
				count += bluePlayer.getDeaths();
			}
		}
		return count;
	}
	
	/**
	 * Returns the red display name for TeamBasedGame instances, or an empty string otherwise.
	 */
	public String getRedTeamDisplayNameExt(){
		String s = "";
		if(this instanceof TeamBasedGame){
			s = ((TeamBasedGame)this).getRedTeamDisplayName();
		}
		return s;
	}
	
	/**
	 * Returns the blue display name for TeamBasedGame instances, or an empty string otherwise.
	 */
	public String getBlueTeamDisplayNameExt(){
		String s = "";
		if(this instanceof TeamBasedGame){
			s = ((TeamBasedGame)this).getBlueTeamDisplayName();
		}
		return s;
	}
	
	public abstract int getPlayerScoreValue(GamePlayer gamePlayer);
	
	public abstract String getMeasureOfCompletion();
	
	public void startGame(){
		// A forced start and the game's own start can both be queued in the same 3 seconds; only
		// the first starts the game, so the players' saved state is not overwritten.
		if(gameStatus != GameStatus.WAITING) return;
		// Teams and spawnpoints must be set before the teleport. Freezing and invulnerability hold
		// players in place until the countdown ends. The objective is registered last, after the
		// status changes.
		assignTeamsAndSpawnpoints();
		teleportToInitSpawnpoints();
		freezeAll();
		setCanGetHurtAll(false);
		countdown = totalCountdown;
		gameStatus = GameStatus.IN_PROGRESS_COUNTDOWN;
		prepareScoreboard();
	}
	
	/**
	 * Gun games open the custom gun menu at page 0, the primary weapon. Otherwise the class menu
	 * opens only if it holds at least one item, after closing any open inventory.
	 */
	public void openClassMenu(GamePlayer gp){
		if(TriGames.customGunClasses && canGameTypeRunGameCategory(gameType, GameCategory.GUNS)){
			TriGames.openCustomGunMenu(gp.getPlayer(), 0);
		}
		else{
			classMenu = TriGames.updateClassInventory(getClassesPlayersCanJoin());
			boolean isEmpty = true;
			for(ItemStack item : classMenu.getContents()){
				if(item != null){
					isEmpty = false;
				}
			}
			if(!isEmpty){
				if(gp.getPlayer().getOpenInventory() != null){
					gp.getPlayer().getOpenInventory().close();
				}
				gp.getPlayer().openInventory(classMenu);
			}
		}
	}
	
	/**
	 * Needs a strict majority. With 4 players, 2 votes gives 0.5 and fails, while 3 votes gives
	 * 0.75 and passes. votes is a double, so the division is not truncated.
	 */
	public boolean isVotedToStart(){
		double votes = 0;
		if(getPlayers() != null){
			for(GamePlayer gamePlayer : getPlayers()){
				if(gamePlayer.hasVoted()){
					votes ++;
				}
			}
		}
		else{
			return false;
		}
		if(votes / getPlayers().length > .5){
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the damage flag on every listed player. Used to make all players invulnerable for the
	 * countdown and vulnerable again when it ends.
	 */
	public void setCanGetHurtAll(boolean canGetHurt){
		if(getPlayers() != null){
			for(GamePlayer gp : getPlayers()){
				gp.setCanGetHurt(canGetHurt);
			}
		}
	}
	
	/**
	 * Records the player's current x, y and z as the point they are held to in onPlayerMove.
	 */
	public void freeze(GamePlayer gamePlayer){
		Location loc = gamePlayer.getPlayer().getLocation();
		gamePlayer.freezeAt(loc.getX(), loc.getY(), loc.getZ());
	}
	
	public void freezeAll(){
		if(getPlayers() != null){
			for(GamePlayer gamePlayer : getPlayers()){
				freeze(gamePlayer);
			}
		}
	}
	
	public void unfreeze(GamePlayer gamePlayer){
		gamePlayer.unfreeze();
	}
	
	public void unfreezeAll(){
		if(getPlayers() != null){
			for(GamePlayer gamePlayer : getPlayers()){
				unfreeze(gamePlayer);
			}
		}
	}
	
	/**
	 * The class menu is rebuilt afterwards, because the new choice may change which classes
	 * canPlayerJoinClass allows.
	 */
	public void setGameClass(GamePlayer gamePlayer, GameClass gameClass){
		gamePlayer.setGameClass(gameClass);
		if(gameStarted){
			unfreeze(gamePlayer);
		}
		classMenu = TriGames.updateClassInventory(getClassesPlayersCanJoin());
	}
	
	/**
	 * For a frozen player, any change in x or z is undone. Y is also held while the status is not
	 * WAITING and countdown is at least totalCountdown - 5. During gameplay countdown is at or
	 * below 0, so a player frozen while respawning can still fall or rise.
	 */
	public PlayerMoveEvent onPlayerMove(PlayerMoveEvent event){
		if(getGamePlayer(event.getPlayer()).isFrozen()){
			GamePlayer gp = getGamePlayer(event.getPlayer());
			double[] f = gp.getFrozen();
			Location loc = event.getTo();
			if(f[0] != loc.getX() || (!(gameStatus == GameStatus.WAITING || countdown < totalCountdown - 5) && f[1] != loc.getY()) || f[2] != loc.getZ()){
				event.setCancelled(true);
				// TriGames.allowTeleporting is true only for the duration of this teleport.
				// Velocity is zeroed so the player does not keep drifting after being snapped
				// back.
				TriGames.allowTeleporting = true;
				gp.getPlayer().teleport(new Location(getZone().getWorld(), f[0], f[1], f[2]));
				TriGames.allowTeleporting = false;
				gp.getPlayer().setVelocity(new Vector(0,0,0));
			}
		}
		// Outside WAITING, a step that leaves the zone is cancelled.
		if(!getGameStatus().equals(GameStatus.WAITING) && !getZone().isInsideZone(event.getTo().getWorld(), event.getTo().getX(), event.getTo().getY(), event.getTo().getZ())){
			event.setCancelled(true);
			event.getPlayer().setVelocity(new Vector(0,0,0));
		}
		// The MoveListener hook runs last and can replace the event already adjusted above.
		if(this instanceof MoveListener){
			event = ((MoveListener)this).onPlayerMoveEvent(event);
		}
		return event;
	}
	
	/**
	 * Spectators are held inside the zone whatever the game status.
	 */
	public PlayerMoveEvent onSpectatorMove(PlayerMoveEvent event){
		if(!getZone().isInsideZone(event.getTo().getWorld(), event.getTo().getX(), event.getTo().getY(), event.getTo().getZ())){
			event.setCancelled(true);
			event.getPlayer().setVelocity(new Vector(0,0,0));
		}
		return event;
	}
	
	/**
	 * Damage is capped at 5. The checks run in a fixed order: invulnerable victim, friendly fire,
	 * invulnerable attacker, then attackers from outside this game. Only after all of them does
	 * the hit go to playerDamageEvent. A lethal hit cancels the event, so deaths are handled here
	 * and not by the server.
	 */
	public EntityDamageByEntityEvent onPlayerDamage(EntityDamageByEntityEvent event){
		if(event.getDamage() > 5) event.setDamage(5);
		if(!getGamePlayer((Player)event.getEntity()).canGetHurt()){
			event.setCancelled(true);
			return event;
		}
		else{
			// Friendly fire is cancelled when both players have the same team string, whether the
			// teammate hits directly or with a projectile.
			Entity attacker = event.getDamager() instanceof Projectile ? ((Projectile)event.getDamager()).getShooter() : event.getDamager();
			if(attacker instanceof Player && getGamePlayer((Player)attacker) != null){
				if(isTeamBased(gameType)){
					if(getGamePlayer((Player)event.getEntity()).getTeam().equals(getGamePlayer((Player)attacker).getTeam())){
						event.setCancelled(true);
						return event;
					}
				}
			}
		}
		// A melee attacker who cannot be hurt, for example while respawning, also cannot deal
		// damage.
		if(event.getDamager() instanceof Player && getGamePlayer((Player)event.getDamager()) != null){
			if(!getGamePlayer((Player)event.getDamager()).canGetHurt()){
				event.setCancelled(true);
				return event;
			}
		}
		if(event.getDamager() instanceof Player && (GameManager.getGamePlayerIsIn((Player)event.getDamager()) == null || !GameManager.getGamePlayerIsIn((Player)event.getDamager()).equals(this))){
			((Player)event.getDamager()).sendMessage("§cThis player is in a game! Stop trying to kill them!");
			event.setCancelled(true);
			return event;
		}else if(event.getDamager() instanceof Projectile && ((Projectile)event.getDamager()).getShooter() instanceof Player && (GameManager.getGamePlayerIsIn((Player)((Projectile)event.getDamager()).getShooter()) == null || !GameManager.getGamePlayerIsIn((Player)((Projectile)event.getDamager()).getShooter()).equals(this))){
			((Player)((Projectile)event.getDamager()).getShooter()).sendMessage("§cThis player is in a game! Stop trying to kill them!");
			event.setCancelled(true);
			return event;
		}
		boolean killed = false;
		GamePlayer deadPlayer = getGamePlayer((Player)event.getEntity());
		if(event.getDamager() instanceof Player){
			if(getGamePlayer((Player)event.getDamager()) != null){
				GamePlayer killer = getGamePlayer((Player)event.getDamager());
				killed = playerDamageEvent(deadPlayer, killer, event.getDamage(), ((Player)event.getDamager()).getItemInHand());
			}
		}
		else if(event.getDamager() instanceof Projectile){
			if(((Projectile)event.getDamager()).getShooter() instanceof Player){
				GamePlayer killer = getGamePlayer((Player)((Projectile)event.getDamager()).getShooter());
				// A player's own projectile never damages them.
				if(killer.equals(deadPlayer)){
					event.setCancelled(true);
					return event;
				}
				// Spell projectiles carry the spell name in "Spell" metadata and use that spell's
				// damage, not the event's. The event is cancelled and a non-lethal hit is applied
				// through damage(), while a lethal one goes through kill.
				if(((Projectile)event.getDamager()).hasMetadata("Spell")){
					killed = playerDamageEvent(deadPlayer, killer, Spell.getSpellByName(((Projectile)event.getDamager()).getMetadata("Spell").get(0).asString()).getDamage(), Spell.getSpellByName(((Projectile)event.getDamager()).getMetadata("Spell").get(0).asString()));
					event.setCancelled(true);
					if(!killed){
						deadPlayer.getPlayer().damage(Spell.getSpellByName(((Projectile)event.getDamager()).getMetadata("Spell").get(0).asString()).getDamage());
					}
				}
				else{
					killed = playerDamageEvent(deadPlayer, killer, event.getDamage(), (Projectile)event.getDamager());
				}
			}
			else{
				// For a non-player shooter, such as a mob, the shooter is passed as the attacker.
				// playerDamageEvent then treats it as an Entity.
				killed = playerDamageEvent(deadPlayer, ((Projectile)event.getDamager()).getShooter(), event.getDamage(), (Projectile)event.getDamager());
			}
		}
		else{
			killed = playerDamageEvent(deadPlayer, event.getDamager(), event.getDamage(), null);
			
		}
		if(killed){
			event.setCancelled(true);
		}
		
		return event;
	}
	
	/**
	 * Fall damage is always ignored. Fire ticks, drowning and lava are credited to the last spell
	 * caster only in MAGIC games, and only when the last damaging spell was Burn, Drown or Pit Of
	 * Fire respectively.
	 */
	public EntityDamageEvent onPlayerDamageNotDoneByEntity(EntityDamageEvent event){
		if(!getGamePlayer((Player)event.getEntity()).canGetHurt()){
			event.setCancelled(true);
			return event;
		}
		GamePlayer deadPlayer = getGamePlayer((Player)event.getEntity());
		boolean killed = false;
		switch (event.getCause()) {
		case FALL:
			event.setCancelled(true);
			return event;
		case FIRE_TICK:
			if(deadPlayer.lastSpellToDoDamage != null && deadPlayer.lastSpellToDoDamage.getName().equalsIgnoreCase("Burn") && canGameTypeRunGameCategory(gameType, GameCategory.MAGIC)){
				killed = playerDamageEvent(deadPlayer, deadPlayer.lastToDamageWithSpell, event.getDamage(), deadPlayer.lastSpellToDoDamage);
			}
			else{
				killed = playerDamageEvent(deadPlayer, null, event.getDamage(), null);
			}
			break;
		case DROWNING:
			if(deadPlayer.lastSpellToDoDamage != null && deadPlayer.lastSpellToDoDamage.getName().equalsIgnoreCase("Drown") && canGameTypeRunGameCategory(gameType, GameCategory.MAGIC)){
				killed = playerDamageEvent(deadPlayer, deadPlayer.lastToDamageWithSpell, event.getDamage(), deadPlayer.lastSpellToDoDamage);
			}
			else{
				killed = playerDamageEvent(deadPlayer, null, event.getDamage(), null);
			}
			break;
		case LAVA:
			if(deadPlayer.lastSpellToDoDamage != null && deadPlayer.lastSpellToDoDamage.getName().equalsIgnoreCase("Pit Of Fire") && canGameTypeRunGameCategory(gameType, GameCategory.MAGIC)){
				killed = playerDamageEvent(deadPlayer, deadPlayer.lastToDamageWithSpell, event.getDamage(), deadPlayer.lastSpellToDoDamage);
			}
			else{
				killed = playerDamageEvent(deadPlayer, null, event.getDamage(), null);
			}
			break;
		default:
			killed = playerDamageEvent(deadPlayer, null, event.getDamage(), null);
			break;
		}
		if(killed){
			event.setCancelled(true);
		}
		
		return event;
	}
	
	/**
	 * Returns true when the caller should cancel the event: the victim is respawning, the attacker
	 * is the victim, or the hit is lethal. A hit is lethal when health minus damage is at most 0.
	 * For example, 4 health with 5 damage kills. The kill message names the killer and, when
	 * known, the weapon.
	 */
	public boolean playerDamageEvent(GamePlayer victim, Object attacker, double damage, Object damager){
		if(victim.isRespawning()) return true;
		if(attacker instanceof GamePlayer && victim.equals(attacker)) return true;
		boolean killed = false;
		if(((Damageable)victim.getPlayer()).getHealth() - damage <= 0){
			killed = true;
			GamePlayer deadPlayer = victim;
			if(attacker instanceof GamePlayer){
				GamePlayer killer = (GamePlayer)attacker;
				
				killer.addKill();
				
				
				String s = " with §c";
				
				if(damager instanceof ItemStack){
					ItemStack item = (ItemStack)damager;
					// An item type is lower-cased with spaces, so DIAMOND_SWORD reads "a diamond
					// sword".
					s += "a " + item.getType().name().replace("_", " ").toLowerCase();
				}
				else if(damager instanceof Projectile){
					Projectile projectile = (Projectile)damager;
					if(projectile instanceof Arrow)
						s += "a bow";
				}
				else if(damager instanceof Spell){
					Spell spell = (Spell)damager;
					s += spell.getName();
				}
				else if(damager instanceof Gun){
					Gun gun = (Gun)damager;
					s += "a " + gun.getName();
				}
				else{
					s = "";
				}
				
				tellPlayers(deadPlayer.getColor() + deadPlayer.getPlayer().getName() + "§6 was killed by " + killer.getColor() + killer.getPlayer().getName() + "§6" + s + "!");
				
				kill(deadPlayer, killer);
			}
			// Any Entity attacker (mobs, non-player shooters) gets an entity-type message, and no
			// player is credited.
			if(attacker instanceof Entity){
				Entity killer = (Entity)attacker;
				tellPlayers(deadPlayer.getColor() + deadPlayer.getPlayer().getName() + "§6 was killed by §ea " + killer.getType().name().replace("_", " ").toLowerCase() + "§6!");
				kill(deadPlayer, null);
			}
			// A null attacker means environmental damage, or a suicide when the damager is the
			// string "suicide".
			if(attacker == null){
				if(damager instanceof String && ((String)damager).equals("suicide")){
					tellPlayers(deadPlayer.getColor() + deadPlayer.getPlayer().getName() + "§6 commited suicide!");
				}
				else{
					tellPlayers(deadPlayer.getColor() + deadPlayer.getPlayer().getName() + "§6 died!");
				}
				kill(deadPlayer, null);
			}
		}
		return killed;
	}
	
	/**
	 * Does anything only during gameplay. The death is counted and the KillListener runs first,
	 * because that listener may end the game, in which case no respawn is set up. Otherwise the
	 * player is stripped, hidden, frozen and made invulnerable for respawnTime ticks.
	 */
	public void kill(GamePlayer deadPlayer, GamePlayer killer){
		if(getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY){
			deadPlayer.addDeath();
			if(this instanceof KillListener){
				((KillListener)this).onPlayerKillEvent(deadPlayer, killer);
			}
			if(isGameOver) return;
			deadPlayer.setIsRespawning(true);
			Location loc = deadPlayer.getPlayer().getLocation();
			TriGames.createParticleEffect("cloud", loc.getX(), loc.getY(), loc.getZ(), 1, 1, 1, 0, 200);
			TriGames.createParticleEffect("reddust", loc.getX(), loc.getY(), loc.getZ(), 0.5f, 1, 0.5f, 0, 50);
			deadPlayer.getPlayer().getInventory().clear();
			deadPlayer.getPlayer().getInventory().setArmorContents(new ItemStack[4]);
			deadPlayer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, respawnTime, 1));
			freeze(deadPlayer);
			deadPlayer.setCanGetHurt(false);
			deadPlayer.getPlayer().sendMessage("§bRespawning in " + (respawnTime / 20) + " seconds!");
			deadPlayer.setZoomedIn(false);
			BukkitRunnable r = null;
			try{
				r = new BukkitRunnable(){
	
					Player p = deadPlayer.getPlayer();
					
					@Override
					public void run() {
						// Respawns only if the player is still in a game that is not over. This
						// check covers any game the player is in, not only this one.
						if(GameManager.getGamePlayerIsIn(p) != null && !GameManager.getGamePlayerIsIn(p).isGameOver){
							respawn(deadPlayer);
							unfreeze(deadPlayer);
							deadPlayer.setCanGetHurt(true);
							deadPlayer.setIsRespawning(false);
						}
					}
					
				};
				r.runTaskLater(Bukkit.getPluginManager().getPlugin("TriGames"), respawnTime);
			}catch(Throwable e){}
		}
	}
	
	/**
	 * Restores health, food and fire, then clears all effects before adding every class effect.
	 * The player goes to a random spawnpoint of their team. For example, with 3 red spawnpoints n
	 * is 0, 1 or 2.
	 */
	public void respawn(GamePlayer gamePlayer){
		gamePlayer.getPlayer().setHealth(((Damageable)gamePlayer.getPlayer()).getMaxHealth());
		gamePlayer.getPlayer().setFoodLevel(10);
		gamePlayer.getPlayer().setFireTicks(0);
		gamePlayer.updateGameClass();
		if(gamePlayer.getPlayer().getActivePotionEffects() != null){
			for(PotionEffect pot : gamePlayer.getPlayer().getActivePotionEffects().toArray(new PotionEffect[0])){
				gamePlayer.getPlayer().removePotionEffect(pot.getType());
			}
		}
		if(gamePlayer.getGameClass() != null){
			for(PotionEffect pot : gamePlayer.getGameClass().getPotionEffects()){
				gamePlayer.getPlayer().addPotionEffect(pot);
			}
		}
		gamePlayer.setIsRespawning(false);
		if(gamePlayer.getTeam().equals("red")){
			int n = (int)(Math.random() * zone.getRedSpawnpoints().length); 
			zone.getRedSpawnpoints()[n].teleport(gamePlayer.getPlayer());
		}
		if(gamePlayer.getTeam().equals("blue")){
			int n = (int)(Math.random() * zone.getBlueSpawnpoints().length); 
			zone.getBlueSpawnpoints()[n].teleport(gamePlayer.getPlayer());
		}
		if(gamePlayer.getTeam().equals("neutral")){
			int n = (int)(Math.random() * zone.getNeutralSpawnpoints().length); 
			zone.getNeutralSpawnpoints()[n].teleport(gamePlayer.getPlayer());
		}
	}
	
	/**
	 * Players are readied first. For team games they are shuffled and split by assignTeams. Each
	 * player then draws random spawnpoints until one has an id not yet in used. Because used is
	 * shared across all sides, each side needs at least as many distinct spawnpoint ids as it has
	 * players for the retry loop to finish.
	 */
	public void assignTeamsAndSpawnpoints(){
		readyAll();
		ArrayList<Integer> used = new ArrayList<Integer>();
		int n;
		Spawnpoint s;
		if(isTeamBased(gameType)){
			Object[] randomized = TriGames.randomizeArray(getPlayers());
			GamePlayer[] randomPlayers = new GamePlayer[randomized.length];
			for(int i = 0; i < randomized.length; i++){
				randomPlayers[i] = (GamePlayer)randomized[i];
			}
			if(getPlayers() != null)
				((TeamBasedGame)this).assignTeams(randomPlayers);
			if(getRedPlayers() != null){
				for(int i = 0; i < getRedPlayers().length; i++){
					boolean assigned = false;
					while(!assigned){
						n = (int)(Math.random() * zone.getRedSpawnpoints().length); 
						s = zone.getRedSpawnpoints()[n];
						if(!used.contains(s.getId())){
							getRedPlayers()[i].setInitSpawnpoint(s);
							used.add(s.getId());
							assigned = true;
						}
					}
				}
			}
			if(getBluePlayers() != null){
				for(int i = 0; i < getBluePlayers().length; i++){
					boolean assigned = false;
					while(!assigned){
						n = (int)(Math.random() * zone.getBlueSpawnpoints().length); 
						s = zone.getBlueSpawnpoints()[n];
						if(!used.contains(s.getId())){
							getBluePlayers()[i].setInitSpawnpoint(s);
							used.add(s.getId());
							assigned = true;
						}
					}
				}
			}
		}
		else{
			for(int i = 0; i < getNeutralPlayers().length; i++){
				boolean assigned = false;
				while(!assigned){
					n = (int)(Math.random() * zone.getNeutralSpawnpoints().length);
					s = zone.getNeutralSpawnpoints()[n];
					if(!used.contains(s.getId())){
						getNeutralPlayers()[i].setInitSpawnpoint(s);
						used.add(s.getId());
						assigned = true;
					}
				}
			}
		}
	}
	
	/**
	 * Each player is moved to the spawnpoint assigned in assignTeamsAndSpawnpoints and healed to
	 * full.
	 */
	public void teleportToInitSpawnpoints(){
		for(GamePlayer gamePlayer : getPlayers()){
			gamePlayer.teleportToInitSpawnpoint();
			gamePlayer.getPlayer().setHealth(((Damageable)gamePlayer.getPlayer()).getMaxHealth());
		}
	}
	
	/**
	 * Truncates toward zero, so 12.5 seconds reports 12. After the join time passes, the value can
	 * be zero or negative.
	 */
	public int getSecondsUntilStart(){
		return (int)timeLeftToJoin;
	}
	
	/**
	 * Sets each listed player's experience level to the whole part of level. Does nothing when no
	 * one is listed.
	 */
	public void setPlayersLevel(double level){
		if(getPlayers() != null){
			for(GamePlayer gp : getPlayers()){
				gp.getPlayer().setLevel((int)level);
			}
		}
	}
	
	/**
	 * Sends the message to every player and then every spectator. Either list may be empty.
	 */
	public void tellPlayers(String msg){
		if(getPlayers() != null){
			for(GamePlayer gp : getPlayers()){
				gp.getPlayer().sendMessage(msg);
			}
		}
		if(getSpectators() != null){
			for(Spectator s : getSpectators()){
				s.getPlayer().sendMessage(msg);
			}
		}
	}
	
	public GameStatus getGameStatus(){
		return gameStatus;
	}
	
	/**
	 * The new player is added before the announcement, so they see their own join message.
	 */
	public void join(Player p){
		GamePlayer newPlayer = new GamePlayer(p);
		players.add(newPlayer);
		if(getPlayers() != null){
			tellPlayers("§b" + newPlayer.getPlayer().getName() + " has joined the PVP game.");
		}
		p.sendMessage("§eBefore the game starts, make sure you know the rules! §a/game rules");
	}
	
	/**
	 * The spectator is readied before the teleport, which runs with allowTeleporting set.
	 */
	public void spectate(Player p){
		Spectator newSpectator = new Spectator(p);
		spectators.add(newSpectator);
		if(getPlayers() != null){
			tellPlayers("§3" + newSpectator.getPlayer().getName() + " is now spectating.");
		}
		newSpectator.ready();
		TriGames.allowTeleporting = true;
		zone.teleport(p);
		TriGames.allowTeleporting = false;
	}
	
	/**
	 * Acts only when gamePlayer is in this game's list.
	 */
	public void ready(GamePlayer gamePlayer){
		if(players.contains(gamePlayer)){
			gamePlayer.ready();
		}
	}
	
	/**
	 * Acts only when s is in this game's spectator list.
	 */
	public void ready(Spectator s){
		if(spectators.contains(s)){
			s.ready();
		}
	}
	
	public void readyAll(){
		for(GamePlayer gamePlayer : getPlayers()){
			ready(gamePlayer);
		}
	}
	
	public abstract void cleanup();
	
	/**
	 * leave runs first to restore and unlist the player, and then spectate readies them again as a
	 * spectator.
	 */
	public void makeSpectator(Player p){
		leave(p);
		spectate(p);
		p.sendMessage("§3You are now a spectator.");
	}
	
	/**
	 * Handles a player, a spectator, or both. For a player it records the over-flag, removes their
	 * sidebar entries and restores them before removing them, because restore(GamePlayer) acts
	 * only on listed players. Departure messages go out one tick later and are skipped while
	 * TriGames.isDisabling is set.
	 */
	public void leave(final Player p){
		final GamePlayer gp = getGamePlayer(p);
		Spectator s = getSpectator(p);
		if(gp != null){
			if(players.contains(gp)){
				playersData.put(gp, isGameOver);
				scoreboard.resetScores(gp.getPlayer());
				scoreboard.resetScores(Bukkit.getOfflinePlayer("§e" + gp.getPlayer().getName().substring(0, Math.min(gp.getPlayer().getName().length(), 13)) + ":"));
				scoreboard.resetScores(Bukkit.getOfflinePlayer("§c" + gp.getPlayer().getName().substring(0, Math.min(gp.getPlayer().getName().length(), 13)) + ":"));
				scoreboard.resetScores(Bukkit.getOfflinePlayer("§9" + gp.getPlayer().getName().substring(0, Math.min(gp.getPlayer().getName().length(), 13)) + ":"));
				gp.getPlayer().setScoreboard(sm.getMainScoreboard());
				restore(gp);
				players.remove(gp);
			}
			if(!TriGames.isDisabling){
				try{
					new BukkitRunnable(){
		
						@Override
						public void run() {
							if(getPlayers() != null){
								tellPlayers("§b" + gp.getPlayer().getName() + " has left the PVP game.");
							}
						}
						
					}.runTaskLater(Bukkit.getPluginManager().getPlugin("TriGames"), 1);
				}catch(Throwable e){}
			}
		}
		if(s != null){
			s.getPlayer().setScoreboard(sm.getMainScoreboard());
			restore(s);
			spectators.remove(s);
			if(!TriGames.isDisabling){
				new BukkitRunnable(){
	
					@Override
					public void run() {
						if(getSpectators() != null){
							tellPlayers("§3" + s.getPlayer().getName() + " is no longer spectating.");
						}
					}
					
				}.runTaskLater(Bukkit.getPluginManager().getPlugin("TriGames"), 1);
			}
		}
	}
	
	/**
	 * Matches by player name and returns null if the player is not in this game.
	 */
	public GamePlayer getGamePlayer(Player p){
		for(int i = 0; i < players.size(); i++){
			if(players.get(i).getPlayer().getName().equals(p.getName())){
				return players.get(i);
			}
		}
		return null;
	}
	
	public Spectator getSpectator(Player p){
		for(int i = 0; i < spectators.size(); i++){
			if(spectators.get(i).getPlayer().getName().equals(p.getName())){
				return spectators.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Loops over the array copy from getPlayers, so leave can remove players during the loop.
	 */
	public void kickAllPlayers(){
		if(getPlayers() != null){
			for(GamePlayer gp : getPlayers()){
				leave(gp.getPlayer());
			}
		}
	}
	
	/**
	 * Loops over a copy, like kickAllPlayers, so spectators can be removed as it goes.
	 */
	public void kickAllSpectators(){
		if(getSpectators() != null){
			for(Spectator s : getSpectators()){
				leave(s.getPlayer());
			}
		}
	}
	
	/**
	 * Marks the zone as unused and announces that it can host a new game.
	 */
	public void freeZone(){
		zone.setUsed(false);
		TriGames.announce("§6" + getZone().getName() + " §ais now open to start a game");
	}
	
	/**
	 * Acts only when gamePlayer is in this game's list.
	 */
	public void restore(GamePlayer gamePlayer){
		if(players.contains(gamePlayer)){
			gamePlayer.restore();
		}
	}
	
	/**
	 * Acts only when s is in this game's spectator list.
	 */
	public void restore(Spectator s){
		if(spectators.contains(s)){
			s.restore();
		}
	}
	
	/**
	 * Returns a new array on each call, or null when no one has joined.
	 */
	public GamePlayer[] getPlayers(){
		GamePlayer[] players = null;
		if(this.players.size() > 0){
			players = this.players.toArray(new GamePlayer[0]);
		}
		return players;
	}
	
	public Spectator[] getSpectators(){
		Spectator[] spectators = null;
		if(this.spectators.size() > 0){
			spectators = this.spectators.toArray(new Spectator[0]);
		}
		return spectators;
	}
	
	/**
	 * In WAITING it needs at least 2 players. Afterwards it needs at least 2 neutral players, or
	 * at least one red and one blue. TriGames.onePersonTesting accepts any count.
	 */
	public boolean isPlayerCountAcceptable(){
		if(gameStatus == GameStatus.WAITING && getPlayers() != null && (getPlayers().length > 1)){
			return true;
		}
		if(gameStatus != GameStatus.WAITING){
			if((getNeutralPlayers() != null && getNeutralPlayers().length > 1) || (getRedPlayers() != null && getBluePlayers() != null)){
				return true;
			}
		}
		if(TriGames.onePersonTesting){
			return true;
		}
		return false;
	}
	
	/**
	 * Players whose team string is "neutral", or null when none match or no one has joined.
	 */
	public GamePlayer[] getNeutralPlayers(){
		if(getPlayers() != null){
			ArrayList<GamePlayer> gamePlayers = new ArrayList<GamePlayer>();
			for(GamePlayer gamePlayer : getPlayers()){
				if(gamePlayer.getTeam().equals("neutral")){
					gamePlayers.add(gamePlayer);
				}
			}
			GamePlayer[] gamePlayerArray = null;
			if(gamePlayers.size() > 0){
				gamePlayerArray = gamePlayers.toArray(new GamePlayer[0]);
			}
			return gamePlayerArray;
		}
		return null;
	}
	
	/**
	 * Players whose team string is "red", or null when none match or no one has joined.
	 */
	public GamePlayer[] getRedPlayers(){
		if(getPlayers() != null){
			ArrayList<GamePlayer> gamePlayers = new ArrayList<GamePlayer>();
			for(GamePlayer gamePlayer : getPlayers()){
				if(gamePlayer.getTeam().equals("red")){
					gamePlayers.add(gamePlayer);
				}
			}
			GamePlayer[] gamePlayerArray = null;
			if(gamePlayers.size() > 0){
				gamePlayerArray = gamePlayers.toArray(new GamePlayer[0]);
			}
			return gamePlayerArray;
		}
		return null;
	}
	
	/**
	 * Players whose team string is "blue", or null when none match or no one has joined.
	 */
	public GamePlayer[] getBluePlayers(){
		if(getPlayers() != null){
			ArrayList<GamePlayer> gamePlayers = new ArrayList<GamePlayer>();
			for(GamePlayer gamePlayer : getPlayers()){
				if(gamePlayer.getTeam().equals("blue")){
					gamePlayers.add(gamePlayer);
				}
			}
			GamePlayer[] gamePlayerArray = null;
			if(gamePlayers.size() > 0){
				gamePlayerArray = gamePlayers.toArray(new GamePlayer[0]);
			}
			return gamePlayerArray;
		}
		return null;
	}
	
	public GameType getGameType(){
		return gameType;
	}
	
	/**
	 * 1_FLAG and 2_FLAGS are wrapped in parentheses before underscores become spaces, and
	 * TriGames.properCaps then formats the result. The same rule is used in the 30-second
	 * announcement.
	 */
	public String getGameTypeName(){
		return TriGames.properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " "));
	}
	
	/**
	 * Static form of the same formatting for any GameType.
	 */
	public static String getGameTypeName(GameType gameType){
		return TriGames.properCaps(gameType.name().replace("1_FLAG", "(1_FLAG)").replace("2_FLAGS", "(2_FLAGS)").replace("_", " "));
	}
	
	/**
	 * Underscores become spaces before TriGames.properCaps formats the category name.
	 */
	public static String getGameCategoryName(GameCategory gameCategory){
		return TriGames.properCaps(gameCategory.toString().replace("_", " "));
	}
	
	public Zone getZone(){
		return zone;
	}
	
	public String getZoneName(){
		return zone.getName();
	}
	
}
