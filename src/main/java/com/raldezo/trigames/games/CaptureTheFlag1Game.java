/*
 * Runs a two-team capture mode on one neutral flag block in the zone. update is called over and
 * over. It frees a carrier who has left the game, points every compass at the carrier or the flag,
 * puts the block back while nobody carries it, and ends the game on time or points.
 * onPlayerMoveEvent hands the flag to a player who comes within 3 blocks of it and scores when the
 * carrier reaches their own base. onPlayerKillEvent frees the flag when its carrier dies, and
 * cleanup removes the block; all of them share the flagholder field.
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

public class CaptureTheFlag1Game extends Game implements TeamBasedGame, KillListener, MoveListener {
	public static final GameCategory gameCategory = GameCategory.NORMAL_PVP;
	/**
	 * Static settings for this mode: it uses a point limit, team bases and one neutral flag, with
	 * no team flags or hill, and its points come from captures rather than kills.
	 */
	public static boolean canUsePointLimit = true; 
	public static boolean doesNeedTeamBases = true;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = true;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = false;
	
	/**
	 * Player carrying the neutral flag, or null while the flag sits at its block; set in
	 * onPlayerMoveEvent and cleared on capture, on death or when the carrier leaves the game.
	 */
	private GamePlayer flagholder = null;
	
	public CaptureTheFlag1Game() {}
	
	protected String[] instructions = new String[] {
    		"§6 - Your objective is to capture the flag",
    		"§6 - Each time you or your teammates bring the flag to your team base, your team gets a point",
    		"§6 - Your target will be set to the flag, whoever is carrying the flag, or your team base (if you are holding the flag)"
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
    
    public CaptureTheFlag1Game(final Zone zone, final GameType gameType){
		super(zone, gameType);
	}
    
    public void update(){ // This is for game logic, not player logic
    	// If getGamePlayer no longer finds the carrier, they have left this game, so the flag is
    	// freed; the else branch below then puts the block back.
    	if (this.flagholder != null && this.getGamePlayer(this.flagholder.getPlayer()) == null) {
    		this.flagholder = null;
    	}
    	
    	// Update compass targets
    	if (this.flagholder != null) {
	    	if (this.getPlayers() != null) {
		    	for (GamePlayer gp : this.getPlayers()) {
		    		// Every player, the carrier included, first points at the carrier; the carrier
		    		// is then pointed at their own base below.
		    		gp.setCompassTarget(this.flagholder.getPlayer().getLocation());
		    	}
	    	}
	    	
	    	// The target is the middle of the base's x and z corners at the carrier's own height;
	    	// for example, corners at x 10 and 20 give x 15.
	    	if (this.flagholder.getTeam().equals("red")) this.flagholder.setCompassTarget(new Location(zone.getWorld(), (zone.redBasex1 + zone.redBasex2) / 2, this.flagholder.getPlayer().getLocation().getY(), (zone.redBasez1 + zone.redBasez2) / 2));
	    	if (this.flagholder.getTeam().equals("blue")) this.flagholder.setCompassTarget(new Location(zone.getWorld(), (zone.blueBasex1 + zone.blueBasex2) / 2, this.flagholder.getPlayer().getLocation().getY(), (zone.blueBasez1 + zone.blueBasez2) / 2));
    	} else if (this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
    		this.placeFlag(); // Just in case the neutral block gets destroyed
    		// With nobody carrying the flag, every compass points at the neutral flag's location.
    		if (this.getPlayers() != null) {
		    	for (GamePlayer gp : this.getPlayers()) {
		    		gp.setCompassTarget(zone.getNeutralFlag());
		    	}
	    	}
    	}
    	
    	// Check win
    	if(this.getLimitType() == LimitType.TIME && this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY){
			if(timeLeft <= 0){ // Out of time
    			
				if(this.getRedTeamPoints() != this.getBlueTeamPoints()){ // If there isn't a tie
					// Unequal points: the larger total wins, and the flag block is removed before
					// the game is ended.
					if(this.getRedTeamPoints() > this.getBlueTeamPoints()) {
						TriGames.announce("§cThe Red Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
				    	this.removeFlag();
				    	endedNaturally = true;
				    	GameManager.endGame(this);
					} else {
						TriGames.announce("§9The Blue Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
				    	this.removeFlag();
				    	endedNaturally = true;
				    	GameManager.endGame(this);
					}
				} else { // There was a tie
		    		this.tellPlayers("§aIt's a tie! Game over.");
		    		this.removeFlag();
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
		    	this.removeFlag();
		    	endedNaturally = true;
		    	GameManager.endGame(this);
		    	return;
			}
			if (this.getBlueTeamPoints() >= this.pointLimit) {
				TriGames.announce("§9The Blue Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
		    	this.removeFlag();
		    	endedNaturally = true;
		    	GameManager.endGame(this);
			}
		}
    }
    
    public void onPlayerKillEvent(GamePlayer deadPlayer, GamePlayer killer) {
		// The carrier is matched by player name; no block is placed here, because update's else
		// branch restores it on its next call during gameplay.
		if (this.flagholder != null && deadPlayer.getPlayer().getName().equals(this.flagholder.getPlayer().getName())) {
			this.tellPlayers("§6The flag has been reset!");
			this.flagholder = null;
		}
	}
    
    public PlayerMoveEvent onPlayerMoveEvent(PlayerMoveEvent event) {
    	// A grab needs the mover not to be respawning, the flag to be free and the mover within 3
    	// blocks of the neutral flag location; a player on either team can take it.
    	if (!this.getGamePlayer(event.getPlayer()).isRespawning() && this.flagholder == null && event.getPlayer().getLocation().distance(zone.getNeutralFlag()) < 3) { // Player grabbed flag
    		this.flagholder = this.getGamePlayer(event.getPlayer());
    		this.removeFlag();
    		this.tellPlayers(this.flagholder.getColor() + this.flagholder.getPlayer().getName() + "§6 now has possession of the flag!");
    		// Stained glass replaces the carrier's helmet as a marker; the capture branch below
    		// puts the helmet from getHelmet back.
    		this.flagholder.getPlayer().getInventory().setHelmet(new ItemStack(Material.STAINED_GLASS, 1));
    	}
    	
    	if (this.flagholder != null) {
	    	Location loc = this.flagholder.getPlayer().getLocation();
	    	// Checked on every move, including the move that just grabbed the flag, so grabbing it
	    	// inside one's own base scores at once.
	    	if ((this.flagholder.getTeam().equals("red") && zone.isInsideRedBase(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ())) || (this.flagholder.getTeam().equals("blue") && zone.isInsideBlueBase(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ()))) {
	    		this.tellPlayers(this.flagholder.getColor() + this.flagholder.getPlayer().getName() + "§6 has gained a point for the " + (this.flagholder.getTeam().equals("red") ? "§cRed Team" : "§9Blue Team") + "§6!");
	    		this.flagholder.getPlayer().getInventory().setHelmet(this.flagholder.getHelmet());
	    		// The point goes to the carrier; update reads the team totals through
	    		// getRedTeamPoints and getBlueTeamPoints and compares them with the limit.
	    		this.flagholder.addPoint();
	    		this.placeFlag();
	    		this.flagholder = null;
	    	}
    	}
    	
    	return event;
    }
    
    private void placeFlag() {
    	// Flag coordinates are cast to int, which truncates toward zero; for example, 4.7 gives 4
    	// and -2.5 gives -2.
    	final Block block = zone.getWorld().getBlockAt((int)zone.neutralFlagx, (int)zone.neutralFlagy, (int)zone.neutralFlagz);
		block.setType(Material.STAINED_GLASS);
		block.getState().update();
    }
    private void removeFlag() {
    	final Block block = zone.getWorld().getBlockAt((int)zone.neutralFlagx, (int)zone.neutralFlagy, (int)zone.neutralFlagz);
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
    
    public void cleanup() {
    	this.removeFlag();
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
			// The leading team's points as a truncated share of the limit; for example, 3 points
			// with a limit of 5 shows 60.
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
