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

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * One seeker (red) hunts the hiders (blue). A hider who stays still long enough and far enough
 * from the seeker turns invisible.
 */
@SuppressWarnings("deprecation")
public class HideAndKillGame
	extends Game
	implements TeamBasedGame, KillListener, MoveListener
{
	public static final GameCategory gameCategory = GameCategory.NORMAL_PVP;
	
	public static boolean canUsePointLimit = false;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = false;
	
	// Empty constructor
	public HideAndKillGame() {}
	
	
	/*------------------------*/
	/*       INSTANCE         */
	/*------------------------*/
	
	private int hidersFound = 0;
	
	private double invisTime = 1D; // Time in seconds for a hider to become hidden and invis once they stop moving
	private double distance = 10.0; // Distance between a hider and the seeker before they become invis.
	private double startTimer = 15D; // The amount of time before the seeker gets to go
	
	/**
	 * Seconds each hider has left before becoming hidden. 0 means hidden, and moving resets the
	 * value to invisTime.
	 */
	private HashMap<GamePlayer, Double> idleTime = new HashMap<GamePlayer, Double>();
	
	/*
	 * Class-specific attributes
	 */
	
	// Instructions for this game
	protected String[] instructions = {
		"§6 - Your objective is to hide from the seeker until time runs out, or kill them",
		"§6 - If the seeker finds and kills all the hiders before time runs out, the seeker wins",
		"§6 - But, if the hiders manage to kill the seeker, the hiders win"
	};
	
	// A list of classes for this game
	public static GameClass[] gameClasses = new GameClass[0];
	
	/*
	 * Generic attributes
	 */
	
	private double timeLeft = 0;

	
	/*
	 * Constructors
	 */
	
	// Constructor
	public HideAndKillGame(Zone zone, GameType type) {
		super(zone, type);
	}
	
	/*
	 * Override generic Game methods
	 */
	
	// Update the game's state
	@Override
	public void update() {
		
		
		// If the game is currently in progress, count down the start timer
		// Freeze the seeker during this time, and make them blind so they can't see the hiders.
		// This allows the hiders to run and hide.
		// Send a message to the players of this event.
		if (getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			
			// Send a message to the players of this event.
			if (timeLeft == getLimit()) {
				// timeLeft still equals the full limit only on the first gameplay update, because
				// the decrement at the end of update() comes after this check.
				for (GamePlayer hider : getHiders()) {
					hider.getPlayer().sendMessage("§6You have " + (int)startTimer + " seconds to run and hide before the seeker starts trying to find you!");
				}
				getSeeker().getPlayer().sendMessage("§6You must wait " + (int)startTimer + " seconds before you can start trying to find the hiders!");
				getSeeker().freezeAt(getSeeker().getPlayer().getLocation().getX(), getSeeker().getPlayer().getLocation().getY(), getSeeker().getPlayer().getLocation().getZ());
				getSeeker().setCanGetHurt(false);
			}
			
			// Count down the start timer
			if (timeLeft < getLimit() && startTimer > 0) {
				// The countdown starts on the second gameplay update, once timeLeft has dropped
				// below the limit. For example, an update_increment of 20 removes 1 second per
				// update, so the 15-second wait takes 15 updates.
				startTimer -= (double)TriGames.update_increment / 20;
			}
			
			// If the start timer has not elapsed yet, apply blindness and slow effects to the seeker
			if (startTimer > 0) {
				// The effects are reapplied on every update while the wait lasts, so they never
				// run out before the seeker is released.
				getSeeker().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 255, 20));
				getSeeker().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 255, 20));
			}
			
			// If the start timer is over, set the seeker free again
			if (startTimer <= 0D) {
				// startTimer stops decreasing once it is no longer above 0, so while it stays there
				// this release runs again on every later update.
				getSeeker().unfreeze();
				getSeeker().setCanGetHurt(true);
			}
		}
			
		// Track how long each hider has been idle
		if (getGameStatus() != GameStatus.WAITING) {
			
			// Add all hiders to the idle times table.
			if (getHiders() != null) {
				for (GamePlayer hider : getHiders()) {
					if (!idleTime.containsKey(hider)) {
						// A hider seen for the first time starts with the full invisTime, so they
						// must wait before hiding.
						idleTime.put(hider, invisTime);
					}
				}
			}
			
			// Iterate through the Hiders and count down their idle time.
			if (idleTime.size() > 0) {
				if (getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
					// The keys are copied into an array so that removing a departed hider inside
					// the loop does not change the map being iterated.
					GamePlayer[] hiders = idleTime.keySet().toArray(new GamePlayer[0]);
					
					if (hiders != null) {
						for (GamePlayer hider : hiders) {
							
							// Before we do anything, make sure the player still plays this game
							if (GameManager.getGamePlayerIsIn(hider.getPlayer()) == null || !GameManager.getGamePlayerIsIn(hider.getPlayer()).equals(this)) {
								
								// Remove them from the list if they've left the game
								idleTime.remove(hider);
								
							} else {
								
								// Count down their time if they aren't hidden yet.
								// If they are now hidden, tell them that 
								if (idleTime.get(hider) > 0) {
									idleTime.put(hider, idleTime.get(hider) - ((double)TriGames.update_increment) / 20);
									if (idleTime.get(hider) <= 0D) {
										hider.getPlayer().sendMessage("§aYou are now hidden!");
									}
								}
								
								// Remove any existing invisibility
								if (hider.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
									// Invisibility is cleared on every update and added back below
									// only while both conditions still hold. A hider loses it as
									// soon as they move or the seeker comes within distance.
									hider.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
								}
								
								// Make a player invisible if they have been standing still for (invisTime) seconds and are far enough away from the seeker.
								if (idleTime.get(hider) <= 0D && hider.getPlayer().getLocation().distance(getSeeker().getPlayer().getLocation()) > distance) {
									// Lasts 20 ticks, about one update cycle at 20 ticks per
									// second, and is refreshed on each update the conditions hold.
									hider.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 20, 1));
								}
								
							}
						}
					}
				}
			}
		}
		
		// Set compass targets
		if (getGameStatus() != GameStatus.WAITING && getPlayers() != null) {
			for (GamePlayer gamePlayer : getPlayers()) {	
				double farthestDistance = 0;
				// Only blue players get a compass target. It ends up on the last red player in
				// getRedPlayers().
				if (gamePlayer.getTeam().equals("blue") && getRedPlayers() != null) {
					for (GamePlayer otherPlayer : getRedPlayers()) {
						if (gamePlayer.getPlayer().getLocation().distance(otherPlayer.getPlayer().getLocation()) > farthestDistance) {
							farthestDistance = gamePlayer.getPlayer().getLocation().distance(otherPlayer.getPlayer().getLocation());
						}
						gamePlayer.setCompassTarget(otherPlayer.getPlayer().getLocation());
					}
				}
			}
		}	
		
		// Checks for time limit
		if (getLimitType() == LimitType.TIME && getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			// The hiders win if time runs out while at least one player still has the Hider class.
			// The decrement below runs after this check in the same update.
			if (timeLeft <= 0 && getHiders() != null) {
				TriGames.announce("§9The Hiders §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
				endedNaturally = true;
				GameManager.endGame(this);
			}
			
			timeLeft -= (double)TriGames.update_increment / 20;
		}
		
	}
	
	// If a player moves when they're hidden, reveal them. If the seeker gets within a certain distance, reveal them.
	@Override
	public PlayerMoveEvent onPlayerMoveEvent(PlayerMoveEvent event) {
		if (getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			
			// Look up the moving player
			GamePlayer gamePlayer = getGamePlayer(event.getPlayer());
			
			// Check to see if this player is a hider.
			if (isAHider(gamePlayer)) {
				
				// Sneaking hiders stay hidden; otherwise check that they actually moved
				if (!event.getPlayer().isSneaking()) {
					// Only position is compared, so turning the head or looking around does not
					// reset the hidden timer.
					if (event.getTo().getX() != event.getFrom().getX() || event.getTo().getY() != event.getFrom().getY() || event.getTo().getZ() != event.getFrom().getZ()) {
										
						// If they're moving, reset their hidden timer and remove the invisibility effect
						double previousTime = idleTime.get(gamePlayer);
						idleTime.put(gamePlayer, invisTime);
						
						// The message is sent only if the hider was fully hidden, meaning their
						// timer had reached or passed 0.
						if (previousTime <= 0D) {
							event.getPlayer().sendMessage("§cYou are no longer hidden!");
						}
						
						// If they are invisible, make them visible again.
						if (gamePlayer.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
							gamePlayer.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
						}
					}
				}
			}
			
			
			// Check to see if this player is the Seeker
			if (isTheSeeker(gamePlayer)) {
				if (getHiders() != null) {
					
					// Iterate through each hider.
					// If any hider is within the invisibility distance, reveal them again.
					for (GamePlayer otherPlayer : getHiders()) {
						// A seeker moving within distance of a hider resets that hider's timer,
						// even if the hider is standing still.
						if (gamePlayer.getPlayer().getLocation().distance(otherPlayer.getPlayer().getLocation()) <= distance) {
							double previousTime = idleTime.get(otherPlayer);
							idleTime.put(otherPlayer, invisTime);
							
							if (previousTime <= 0D) {
								otherPlayer.getPlayer().sendMessage("§cYou are no longer hidden!");
							}
							
							// If they are invisible, make them visible again.
							if (otherPlayer.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
								otherPlayer.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
							}
						}
					}
					return event;
				}
			}
		}
		
		return event;
	}
	
	// When a player is killed, check to see if they're a hider or the seeker.
	// If the seeker died, the hiders win. If the last hider died, the seeker wins.
	@Override
	public void onPlayerKillEvent(GamePlayer gamePlayerVictim, GamePlayer gamePlayerKiller) {
		
		// Finish the game if all hiders are tagged
		if (isAHider(gamePlayerVictim)) {
			
			// Update the number of hiders killed and change the updated player to a spectator
			hidersFound++;
			makeSpectator(gamePlayerVictim.getPlayer());
			
			// If the hiders are out, end the game
			if (getHiders() == null) {
				// getHiders() returns null once no player still has the Hider class. That is when
				// the seeker wins.
				TriGames.announce("§cThe Seeker §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
				endedNaturally = true;
				GameManager.endGame(this);
			}
		}
		
		// Finish the game if the seeker was killed
		if (isTheSeeker(gamePlayerVictim)) {
			TriGames.announce("§9The Hiders §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
			endedNaturally = true;
			GameManager.endGame(this);
		}
	}
	
	// Set up the Seeker!
	@Override
	public void assignTeams(GamePlayer[] randomPlayers) {
		// Assign teams
		for (int h = 0; h < randomPlayers.length; h++) {
			// The first player in randomPlayers becomes the only seeker, and everyone else becomes
			// a hider.
			if (h == 0) {
				randomPlayers[h].setRed();
				randomPlayers[h].setGameClass(GameClass.getClassByName("Seeker"));
				super.tellPlayers("§e" + randomPlayers[h].getPlayer().getName() + " is the §cSeeker");
			} else {
				randomPlayers[h].setBlue();
				randomPlayers[h].setGameClass(GameClass.getClassByName("Hider"));
				randomPlayers[h].getPlayer().sendMessage("§eYou are a §9Hider");
			}
		}
	}
	
	// Return the seeker as a GamePlayer. May be null if it's not set up yet.
	private GamePlayer getSeeker() {
		if (getPlayers() != null) {
			for (GamePlayer gamePlayer : getPlayers()) {
				// The seeker is found by class, not by team colour.
				if (gamePlayer.getGameClass().equals(GameClass.getClassByName("Seeker"))) {
					return gamePlayer;
				}
			}
			return null;
		}
		return null;
	}
	
	// Check to see if the eventPlayer is the seeker (otherwise, assume they are a Hider)
	private boolean isTheSeeker(GamePlayer gamePlayer) {
		// If no seeker exists yet, getSeeker() is null, the comparison is false, and every player
		// is treated as a hider.
		if (gamePlayer.equals(getSeeker())) {
			return true;
		} 
		return false;
	}
	
	// Check to see if the eventPlayer is a Hider (otherwise, assume they are the Seeker)
	private boolean isAHider(GamePlayer gamePlayer) {
		// This counts any non-seeker as a hider, even one without the Hider class, unlike
		// getHiders().
		if (!isTheSeeker(gamePlayer)) {
			return true;
		}
		return false;
	}
	
	// Return the hiders in the game as an array. If there are no hiders, this returns null.
	private GamePlayer[] getHiders() {
		if (getPlayers() != null) {
			ArrayList<GamePlayer> hiders = new ArrayList<GamePlayer>();
			for (GamePlayer gamePlayer : getPlayers()) {
				if (gamePlayer.getGameClass() != null && gamePlayer.getGameClass().equals(GameClass.getClassByName("Hider"))) {
					hiders.add(gamePlayer);
				}
			}
			// Never returns an empty array; callers must check for null instead.
			if (hiders.size() > 0) {
				return hiders.toArray(new GamePlayer[0]);
			}
			return null;
		}
		return null;
	}
	
	/*
	 * Override generic Game methods
	 */
	
	// Getters and setters
	@Override
	public double getTimeLeft() {
		return timeLeft;
	}
	
	@Override
	public void setTimeLeft(int time) {
		timeLeft = time;
	}
		
	// Point limits are not used in this game
	@Override
	public void setPointLimit(int limit) {}
	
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
	
	// Cleans up any mess left over when a game is finished
	@Override
	public void cleanup() {
		
	}
	
	// Measure of completion
	@Override
	public String getMeasureOfCompletion() {
		if (getLimitType() == LimitType.TIME) {
			return "Time left: " + TriGames.properTime((int)getTimeLeft());
		}
		return "";
	}
	
	/*
	 * Override TeamBasedGame methods
	 */
	
	// Team names
	@Override
	public String getRedTeamName() {
		return "Seeker";
	}
	
	@Override
	public String getBlueTeamName() {
		return "Hiders";
	}
	
	// Get the team's name to display on the scoreboard
	@Override
	public String getRedTeamDisplayName() {
		return "Hiders Found";
	}
	
	// Get the team's name to display on the scoreboard
	@Override
	public String getBlueTeamDisplayName() {
		return "Hiders Left";
	}
	
	// Get the number of hiders found
	@Override
	public int getRedTeamValue() {
		// Counts every hider killed and is never reduced.
		return hidersFound;
	}
	
	// Get the number of hiders left
	@Override
	public int getBlueTeamValue() {
		GamePlayer[] hiders = getHiders();
		return hiders != null ? hiders.length : 0;
	}
	
	// Get a player's score value. 
	@Override
	public int getPlayerScoreValue(GamePlayer gamePlayer) {
		// The scoreboard uses points here rather than kills.
		return gamePlayer.getPoints();
	}
	
	@Override
	public String getScoreboardTitle() {
		return "Info";
	}
	
}
