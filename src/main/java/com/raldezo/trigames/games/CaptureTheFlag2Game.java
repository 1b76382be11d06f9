/*
 * Runs a two-team capture mode in which each team defends its own flag block and scores by
 * carrying the other team's flag into its own base. update is called over and over. It frees
 * carriers who have left the game, points each team's compasses at the enemy flag or its carrier,
 * puts back any flag block nobody carries, and ends the game on time or points. onPlayerMoveEvent
 * handles grabs and captures for both flags, and onPlayerKillEvent frees a flag when its carrier
 * dies. The redflagholder and blueflagholder fields are shared by all of these, and cleanup
 * removes both blocks.
 */
package com.raldezo.trigames.games;

import com.raldezo.trigames.Game;
import com.raldezo.trigames.GameCategory;
import com.raldezo.trigames.GameClass;
import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.GameStatus;
import com.raldezo.trigames.GameType;
import com.raldezo.trigames.KillListener;
import com.raldezo.trigames.LimitType;
import com.raldezo.trigames.MoveListener;
import com.raldezo.trigames.TeamBasedGame;
import com.raldezo.trigames.TriGames;
import com.raldezo.trigames.Zone;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class CaptureTheFlag2Game extends Game implements TeamBasedGame, KillListener, MoveListener {
	public static final GameCategory gameCategory = GameCategory.NORMAL_PVP;
	/**
	 * Static settings for this mode: it uses a point limit, team bases and one flag per team, with
	 * no neutral flag or hill, and its points come from captures rather than kills.
	 */
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = true;
	public static boolean doesNeedTeamFlags = true;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = false;
	
	/**
	 * A blue player carrying the red flag, or null; only blue players can take it, and it is
	 * cleared on capture, on death or when the carrier leaves.
	 */
	private GamePlayer redflagholder = null;
	/**
	 * A red player carrying the blue flag, or null, following the same rules as redflagholder with
	 * the teams swapped.
	 */
	private GamePlayer blueflagholder = null;
	
	public CaptureTheFlag2Game() {}
	
	protected String[] instructions = new String[] {
    		"§6 - Your objective is to capture the enemy team's flag",
    		"§6 - Each time you or your teammates bring the enemy's flag to your team base, your team gets a point",
    		"§6 - Your target will be set to the enemy flag, whoever is carrying the enemy flag, or your team base (if you are holding the enemy flag)"
    };
    
    /**
     * No classes are offered: getAllClasses returns this empty array, and canPlayerJoinClass
     * accepts any class.
     */
    public static GameClass[] gameClasses = new GameClass[0];
    /**
     * Held as a double so update can subtract fractional steps from the whole number given to
     * setTimeLeft.
     */
    private double timeLeft = 0;
	private int pointLimit = 0;
    
    public CaptureTheFlag2Game(final Zone zone, final GameType gameType){
		super(zone, gameType);
	}
    
    public void update(){ // This is for game logic, not player logic
    	// Each holder is checked on its own; if getGamePlayer no longer finds them, that flag is
    	// freed and restored by the branches below.
    	if (this.redflagholder != null && this.getGamePlayer(this.redflagholder.getPlayer()) == null) {
    		this.redflagholder = null;
    	}
    	if (this.blueflagholder != null && this.getGamePlayer(this.blueflagholder.getPlayer()) == null) {
    		this.blueflagholder = null;
    	}
    	
    	// Update compass targets
    	if (this.redflagholder != null) {
	    	if (this.getBluePlayers() != null) {
		    	for (GamePlayer gp : this.getBluePlayers()) {
		    		// Blue players, the red-flag carrier included, follow the carrier; the carrier
		    		// is then pointed at the blue base below.
		    		gp.setCompassTarget(this.redflagholder.getPlayer().getLocation());
		    	}
	    	}
	    	
	    	// The target is the middle of the blue base's x and z corners at the carrier's height;
	    	// for example, corners at z 0 and 30 give z 15.
	    	this.redflagholder.setCompassTarget(new Location(zone.getWorld(), (zone.blueBasex1 + zone.blueBasex2) / 2, this.redflagholder.getPlayer().getLocation().getY(), (zone.blueBasez1 + zone.blueBasez2) / 2));
    	} else if (this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
    		this.placeRedFlag(); // Just in case the flag block gets destroyed
    		// With the red flag free, blue players aim at its block, since only they may take it.
    		if (this.getBluePlayers() != null) {
		    	for (GamePlayer gp : this.getBluePlayers()) {
		    		gp.setCompassTarget(zone.getRedFlag());
		    	}
	    	}
    	}
    	if (this.blueflagholder != null) {
	    	if (this.getRedPlayers() != null) {
		    	for (GamePlayer gp : this.getRedPlayers()) {
		    		// Red players chase the blue-flag carrier, and the carrier is then pointed at
		    		// the red base below; red compasses are only set in this half, blue ones only
		    		// in the half above.
		    		gp.setCompassTarget(this.blueflagholder.getPlayer().getLocation());
		    	}
	    	}
	    	
	    	this.blueflagholder.setCompassTarget(new Location(zone.getWorld(), (zone.redBasex1 + zone.redBasex2) / 2, this.blueflagholder.getPlayer().getLocation().getY(), (zone.redBasez1 + zone.redBasez2) / 2));
    	} else if (this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
    		this.placeBlueFlag(); // Just in case the flag block gets destroyed
    		if (this.getRedPlayers() != null) {
		    	for (GamePlayer gp : this.getRedPlayers()) {
		    		gp.setCompassTarget(zone.getBlueFlag());
		    	}
	    	}
    	}
    	
    	// Check win
    	if(this.getLimitType() == LimitType.TIME && this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY){
			if(timeLeft <= 0){ // Out of time
    			
				if(this.getRedTeamPoints() != this.getBlueTeamPoints()){ // If there isn't a tie
					// Unequal points: the larger total wins, and both flag blocks are removed
					// before the game is ended.
					if(this.getRedTeamPoints() > this.getBlueTeamPoints()) {
						TriGames.announce("§cThe Red Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
				    	this.removeRedFlag();
				    	this.removeBlueFlag();
				    	endedNaturally = true;
				    	GameManager.endGame(this);
					} else {
						TriGames.announce("§9The Blue Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
				    	this.removeRedFlag();
				    	this.removeBlueFlag();
				    	endedNaturally = true;
				    	GameManager.endGame(this);
					}
				} else { // There was a tie
		    		this.tellPlayers("§aIt's a tie! Game over.");
		    		this.removeRedFlag();
		    		this.removeBlueFlag();
		    		endedNaturally = true;
			    	GameManager.endGame(this);
		    	}
    		}
	    	
			// Runs on every time-limited gameplay update, after the out-of-time check; with
			// update_increment 10 each call subtracts 0.5, so a limit of 60 reaches zero after 120
			// calls.
			timeLeft = timeLeft - (TriGames.update_increment / 20.0);
    	}
    	
    	// Check for points win
    	if (this.getLimitType() == LimitType.POINTS && this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			// Red is checked first and returns, so if both teams reach the limit in the same
			// update, red is announced as the winner.
			if (this.getRedTeamPoints() >= this.pointLimit) {
				TriGames.announce("§cThe Red Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
		    	this.removeRedFlag();
		    	this.removeBlueFlag();
		    	endedNaturally = true;
		    	GameManager.endGame(this);
		    	return;
			}
			if (this.getBlueTeamPoints() >= this.pointLimit) {
				TriGames.announce("§9The Blue Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
		    	this.removeRedFlag();
		    	this.removeBlueFlag();
		    	endedNaturally = true;
		    	GameManager.endGame(this);
			}
		}
    }
    
    public void onPlayerKillEvent(GamePlayer deadPlayer, GamePlayer killer) {
		// Both flags are checked, each matched by player name; no block is placed here, because
		// update's else branches restore free flags on their next call during gameplay.
		if (this.redflagholder != null && deadPlayer.getPlayer().getName().equals(this.redflagholder.getPlayer().getName())) {
			this.tellPlayers("§6The §cred flag§6 has been reset!");
			this.redflagholder = null;
		}
		if (this.blueflagholder != null && deadPlayer.getPlayer().getName().equals(this.blueflagholder.getPlayer().getName())) {
			this.tellPlayers("§6The §9blue flag§6 has been reset!");
			this.blueflagholder = null;
		}
	}
    
    public PlayerMoveEvent onPlayerMoveEvent(PlayerMoveEvent event) {
    	// A red-flag grab needs a mover who is not respawning, a free red flag, a blue mover and a
    	// distance under 3 blocks from the red flag location.
    	if (!this.getGamePlayer(event.getPlayer()).isRespawning() && this.redflagholder == null && this.getGamePlayer(event.getPlayer()).getTeam().equals("blue") && event.getPlayer().getLocation().distance(zone.getRedFlag()) < 3) { // Player grabbed flag
    		this.redflagholder = this.getGamePlayer(event.getPlayer());
    		this.removeRedFlag();
    		this.tellPlayers(this.redflagholder.getColor() + this.redflagholder.getPlayer().getName() + "§6 now has possession of the §cred flag§6!");
    		// Stained glass with data 14, the value placeRedFlag also uses, replaces the carrier's
    		// helmet; the capture branch puts the helmet from getHelmet back.
    		this.redflagholder.getPlayer().getInventory().setHelmet(new ItemStack(Material.STAINED_GLASS, 1, (short)14));
    	}
    	
    	if (this.redflagholder != null) {
	    	Location loc = this.redflagholder.getPlayer().getLocation();
	    	// The team test requires a blue carrier, which every red-flag holder is, because of
	    	// the grab rule above; reaching the blue base scores.
	    	if ((this.redflagholder.getTeam().equals("blue") && zone.isInsideBlueBase(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ()))) {
	    		this.tellPlayers(this.redflagholder.getColor() + this.redflagholder.getPlayer().getName() + "§a has gained a point for the " + (this.redflagholder.getTeam().equals("red") ? "§cRed Team" : "§9Blue Team") + "§a!");
	    		this.redflagholder.getPlayer().getInventory().setHelmet(this.redflagholder.getHelmet());
	    		// The point goes to the carrier; update sums team points and compares them with
	    		// pointLimit.
	    		this.redflagholder.addPoint();
	    		this.placeRedFlag();
	    		this.redflagholder = null;
	    	}
    	}
    	// The blue flag is handled after the red one in the same call, with the teams swapped:
    	// only red players within 3 blocks can take it.
    	if (!this.getGamePlayer(event.getPlayer()).isRespawning() && this.blueflagholder == null && this.getGamePlayer(event.getPlayer()).getTeam().equals("red") && event.getPlayer().getLocation().distance(zone.getBlueFlag()) < 3) { // Player grabbed flag
    		this.blueflagholder = this.getGamePlayer(event.getPlayer());
    		this.removeBlueFlag();
    		this.tellPlayers(this.blueflagholder.getColor() + this.blueflagholder.getPlayer().getName() + "§6 now has possession of the §9blue flag§6!");
    		// Stained glass with data 11, the value placeBlueFlag also uses, marks the carrier of
    		// the blue flag.
    		this.blueflagholder.getPlayer().getInventory().setHelmet(new ItemStack(Material.STAINED_GLASS, 1, (short)11));
    	}
    	
    	if (this.blueflagholder != null) {
	    	Location loc = this.blueflagholder.getPlayer().getLocation();
	    	// A red carrier standing inside the red base scores, and the blue flag is put back at
	    	// its own location.
	    	if ((this.blueflagholder.getTeam().equals("red") && zone.isInsideRedBase(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ()))) {
	    		this.tellPlayers(this.blueflagholder.getColor() + this.blueflagholder.getPlayer().getName() + "§a has gained a point for the " + (this.blueflagholder.getTeam().equals("red") ? "§cRed Team" : "§9Blue Team") + "§a!");
	    		this.blueflagholder.getPlayer().getInventory().setHelmet(this.blueflagholder.getHelmet());
	    		this.blueflagholder.addPoint();
	    		this.placeBlueFlag();
	    		this.blueflagholder = null;
	    	}
    	}
    	
    	return event;
    }
    
    private void placeRedFlag() {
    	// Flag coordinates are cast to int, which truncates toward zero; for example, 4.7 gives 4
    	// and -2.5 gives -2.
    	final Block block = zone.getWorld().getBlockAt((int)zone.redFlagx, (int)zone.redFlagy, (int)zone.redFlagz);
		block.setType(Material.STAINED_GLASS);
		// Type is set before data, so the data value applies to the stained glass block just
		// placed.
		block.setData((byte)14); //red
		block.getState().update();
    }
    private void placeBlueFlag() {
    	final Block block = zone.getWorld().getBlockAt((int)zone.blueFlagx, (int)zone.blueFlagy, (int)zone.blueFlagz);
		block.setType(Material.STAINED_GLASS);
		block.setData((byte)11); //blue
		block.getState().update();
    }
    private void removeRedFlag() {
    	// Sets the red flag's block to air; used when the flag is grabbed, when the game ends and
    	// in cleanup.
    	final Block block = zone.getWorld().getBlockAt((int)zone.redFlagx, (int)zone.redFlagy, (int)zone.redFlagz);
		block.setType(Material.AIR);
		block.getState().update();
    }
    private void removeBlueFlag() {
    	final Block block = zone.getWorld().getBlockAt((int)zone.blueFlagx, (int)zone.blueFlagy, (int)zone.blueFlagz);
		block.setType(Material.AIR);
		block.getState().update();
    }
    
	public double getTimeLeft(){
		return timeLeft;
	}
	/**
	 * Sets the starting time for a time-limited game; update subtracts from it on each gameplay
	 * call.
	 */
	public void setTimeLeft(int timeLeft){
		this.timeLeft = timeLeft;
	}
	public void setPointLimit(int pointLimit) {
		this.pointLimit = pointLimit;
	}
    
    /**
     * Removes both flag blocks so the zone is left without either flag.
     */
    public void cleanup() {
    	this.removeRedFlag();
    	this.removeBlueFlag();
    }

	public boolean canPlayerJoinClass(GameClass gc) {
		return true;
	}

	public GameClass[] getAllClasses() {
		return gameClasses;
	}
	
	public String[] getInstructions() {
		return this.instructions;
	}
	
	/**
	 * Players alternate by position: indexes 0, 2, 4 go red and 1, 3, 5 go blue, so with an odd
	 * count such as 5, red gets 3 and blue gets 2.
	 */
	public void assignTeams(GamePlayer[] randomPlayers) {
    	for(int i = 1; i < randomPlayers.length + 1; i++){
    		if(i % 2 != 0){
    			randomPlayers[ i - 1 ].setRed();
        		randomPlayers[ i - 1 ].getPlayer().sendMessage("§eYou have been placed on the §cRed Team");
    		}else if(i % 2 == 0){
    			randomPlayers[ i - 1 ].setBlue();
        		randomPlayers[ i - 1 ].getPlayer().sendMessage("§eYou have been placed on the §9Blue Team");
    		}
    	}
	}

	public String getMeasureOfCompletion() {
		if(this.getLimitType() == LimitType.TIME) {
			return "Time left: " + TriGames.properTime((int)this.getTimeLeft());
		} else if(this.getLimitType() == LimitType.POINTS) {
			// The leading team's points as a truncated share of the limit; for example, 2 points
			// with a limit of 3 gives 66.666…, shown as 66.
			String s = Integer.toString((int)(((double)Math.max(this.getRedTeamPoints(), this.getBlueTeamPoints()) / (double)this.pointLimit) * 100));
			return s + "% Complete";
		}
		return "";
	}

	public String getRedTeamName() {
		return "Red Team";
	}

	public String getBlueTeamName() {
		return "Blue Team";
	}

	public String getRedTeamDisplayName() {
		return "Red Team";
	}

	public String getBlueTeamDisplayName() {
		return "Blue Team";
	}

	public int getRedTeamValue() {
		return this.getRedTeamPoints();
	}

	public int getBlueTeamValue() {
		return this.getBlueTeamPoints();
	}

	public int getPlayerScoreValue(GamePlayer gamePlayer) {
		return gamePlayer.getPoints();
	}

	public String getScoreboardTitle() {
		return "Points";
	}
}
