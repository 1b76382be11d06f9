package com.raldezo.trigames.games;

import com.raldezo.trigames.Game;
import com.raldezo.trigames.GameCategory;
import com.raldezo.trigames.GameClass;
import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.GameStatus;
import com.raldezo.trigames.GameType;
import com.raldezo.trigames.LimitType;
import com.raldezo.trigames.TriGames;
import com.raldezo.trigames.Zone;

/**
 * Every-player-for-themselves mode: each kill is a point and the compass tracks the nearest other
 * player. The static flags below describe what this game type can use and needs.
 */
@SuppressWarnings("deprecation")
public class FreeForAllGame
	extends Game
{
	public static final GameCategory gameCategory = GameCategory.NORMAL_PVP;
	
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = true;
	
	// Empty constructor
	public FreeForAllGame() {}
	
	
	/*------------------------*/
	/*       INSTANCE         */
	/*------------------------*/
	
	
	/*
	 * Class-specific attributes
	 */
	
	// Instructions for this game
	protected String[] instructions = {
		"§6 - Your objective is to kill the other players",
		"§6 - For each player you kill, you will gain a point",
		"§6 - Your target will be set to the nearest enemy player"
	};
	
	// A list of classes for this game
	public static GameClass[] gameClasses = new GameClass[0];
	
	/*
	 * Generic attributes
	 */
	
	private double timeLeft = 0;
	private int pointLimit = 0;
	
	/*
	 * Constructors
	 */
	
	// Constructor
	public FreeForAllGame(Zone zone, GameType type) {
		super(zone, type);
	}
	
	/*
	 * Override generic Game methods
	 */
	
	// Update the game's state
	@Override
	public void update() {
		
		// Set compass targets
		if (getGameStatus() != GameStatus.WAITING && getPlayers() != null) {
			for (GamePlayer gamePlayer : getPlayers()) {	
				GamePlayer target = null;
				// Only players closer than 10000 blocks can become the target. If none are that
				// close, the compass points at the player's own location.
				double nearestDistance = 10000;
				if (getPlayers().length > 1) {
					for (GamePlayer otherPlayer : getPlayers()) {
						// Players are matched by name so that a player never targets themselves.
						if (!gamePlayer.getPlayer().getName().equals(otherPlayer.getPlayer().getName())) {
							if (gamePlayer.getPlayer().getLocation().distance(otherPlayer.getPlayer().getLocation()) < nearestDistance) {
								nearestDistance = gamePlayer.getPlayer().getLocation().distance(otherPlayer.getPlayer().getLocation());
								target = otherPlayer;
							}
						}
					}
				}
				if (target != null) {
					gamePlayer.setCompassTarget(target.getPlayer().getLocation());
				} else {
					gamePlayer.setCompassTarget(gamePlayer.getPlayer().getLocation());
				}
			}
		}	
		
		// Test to see if time has run out. If so, end the game!
		if (getLimitType() == LimitType.TIME && getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			// The end check and the countdown are in separate branches, so the game ends on the
			// update after timeLeft reaches 0.
			if (timeLeft <= 0) {
				if (getPlayers() != null) { // Makes sure players have not already left
					
					// Check to see who the winner is.
					GamePlayer winnerGamePlayer = null;
					// Starting at 0 means a winner needs at least one kill. On a tie, the earlier
					// player in getPlayers() wins, and if nobody has a kill there is no winner.
					int winnerKills = 0;
					
					for (GamePlayer gamePlayer : getPlayers()) {
						if (gamePlayer.getKills() > winnerKills) {
							winnerGamePlayer = gamePlayer;
							winnerKills = gamePlayer.getKills();
						}
					}
					
					if (winnerGamePlayer != null) {
						TriGames.announce("§3" + winnerGamePlayer.getPlayer().getName() + " §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
					} else {
						super.tellPlayers("§cThere was no winner. Game over.");
					}
					
					endedNaturally = true;
					GameManager.endGame(this);
				}
			} else {
				// Converts game ticks to seconds at 20 ticks per second. For example, an
				// update_increment of 10 takes 0.5 seconds off per update.
				timeLeft -= (double)TriGames.update_increment / 20;
			}
		}
		
		// Checks for point limit
		if (getLimitType() == LimitType.POINTS && getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY && getPlayers() != null) {
			for (GamePlayer gamePlayer : getPlayers()) {
				// With pointLimit left at its default of 0, any player meets the limit on the
				// first gameplay update.
				if (gamePlayer.getKills() >= pointLimit) {
					TriGames.announce("§3" + gamePlayer.getPlayer().getName() + " §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
					endedNaturally = true;
					GameManager.endGame(this);
					break;
				}
			}
		}
		
	}
	
	// Getters and setters
	@Override
	public double getTimeLeft() {
		return timeLeft;
	}
	
	@Override
	public void setTimeLeft(int time) {
		timeLeft = time;
	}
	
	@Override
	public void setPointLimit(int limit) {
		pointLimit = limit;
	}
	
	// Cleans up any mess left over when a game is finished
	@Override
	public void cleanup() {
		
	}
		
	// Check to see whether a player is allowed to join a class
	@Override
	public boolean canPlayerJoinClass(GameClass gameClass) {
		return true;
	}
	
	// Get the list of classes for this game
	@Override
	public GameClass[] getAllClasses() {
		return gameClasses;
	}
	
	// Get the instructions for a particular game
	@Override
	public String[] getInstructions() {
		return instructions;
	}
		
	// Get the game's progress toward its limit
	@Override
	public String getMeasureOfCompletion() {
		if (getLimitType() == LimitType.TIME) {
			// The cast drops fractional seconds, so 12.75 seconds shows as 12.
			return "Time left: " + TriGames.properTime((int)getTimeLeft());
		} else if (getLimitType() == LimitType.POINTS) {
			int mostKills = 0;
			
			if (getPlayers() != null) {
				for (GamePlayer gamePlayer : getPlayers()) {
					if (gamePlayer.getKills() > mostKills) {
						mostKills = gamePlayer.getKills();
					}
				}
			}
			
			// Progress follows the leading player only. For example, 3 kills against a limit of 10
			// gives "30% Complete".
			String percentComplete = ""+(int)(((double)mostKills / (double)pointLimit) * 100D);
			return percentComplete + "% Complete";
		}
		return "";
	}
	
	// Get a player's score value. 
	@Override
	public int getPlayerScoreValue(GamePlayer gamePlayer) {
		return gamePlayer.getKills();
	}
	
	@Override
	public String getScoreboardTitle() {
		return "Kills";
	}

}
