/*
 * Runs a free-for-all mode in which the player standing alone in the hill earns one point for
 * every 3 seconds held. onPlayerMoveEvent and onPlayerKillEvent keep playersInHill current as
 * players enter, leave or die, and reset the shared timeAloneInHill on every change. update()
 * drops disconnected players from that list, adds time while exactly one player holds the hill,
 * points every compass at the hill's centre, and ends the game on the time or point limit. The
 * winner is the player with the highest individual points.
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
import com.raldezo.trigames.TriGames;
import com.raldezo.trigames.Zone;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.player.PlayerMoveEvent;

public class KingOfTheHillGame extends Game implements KillListener, MoveListener {
	public static final GameCategory gameCategory = GameCategory.NORMAL_PVP;
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = true;
	public static boolean doesUseKillsAsPoints = false;
	
	public KingOfTheHillGame() {}
	
	protected String instructions[] = {
				ChatColor.GOLD + " - Your objective is to take control of the hill",
				ChatColor.GOLD + " - Every 3 seconds you are in the hill alone, you will gain a point",
				ChatColor.GOLD + " - Your target will be set to the hill"};
	public static GameClass gameClasses[] = {};	
	
	private double timeLeft = 0.0; //seconds
	
	private int pointLimit = 0;
	
	/**
	 * List order matters: when one entry remains, index 0 is treated as the king.
	 */
	private ArrayList<GamePlayer> playersInHill = new ArrayList(); // Needed to monitor how many players are in the hill at any given time
	/**
	 * Seconds the current sole occupant has held the hill since playersInHill last changed; after
	 * each point the leftover time carries over.
	 */
	private double timeAloneInHill = 0.0;

	public KingOfTheHillGame(Zone zone, GameType gameType) {
		super(zone, gameType);
	}
	
	@Override
	public void update() {
		
		// Hill points
		if ( this.getGameStatus() != GameStatus.WAITING ) { //game in progress
			if ( this.playersInHill.size() > 0 ) {
				for ( int i = 0; i < this.playersInHill.size(); i++ ) {
					// When getGamePlayer returns null for an occupant, that player is treated as
					// gone and removed from the hill.
					if ( this.getGamePlayer(this.playersInHill.get(i).getPlayer()) == null ) { // If the person in the hill has disconnected
						this.playersInHill.remove(this.playersInHill.get(i));
						if ( this.playersInHill.size() == 1 ) {
							this.tellPlayers("§e" + this.playersInHill.get(0).getPlayer().getName() + " §6is now king of the hill!");
						}
						if ( this.playersInHill.size() == 0 ) {
							this.tellPlayers("§6The hill is now unoccupied!");
						}
						// Any removal resets the timer, so the next sole occupant starts from
						// zero.
						this.timeAloneInHill = 0.0; //reset the timer
					}
				}
			}
			if ( this.playersInHill.size() == 1 ) {
				this.timeAloneInHill += TriGames.update_increment / 20.0;
				// Each full 3.0 seconds built up gives a point and is taken off, so steps that
				// do not land on 3.0 exactly still count; with 0.5 s per update that is every
				// sixth update. The check comes after the increment, so no point is given at 0.
				if ( this.timeAloneInHill >= 3.0 ) {
					this.timeAloneInHill -= 3.0;
					this.playersInHill.get(0).addPoint();
					this.tellPlayers("§6* §e" + this.playersInHill.get(0).getPlayer().getName() + " §7gained a point!");
				}
			}
		}
		
		// Compass targets (in case someone manually changes compass targets)
		if ( this.getGameStatus() != GameStatus.WAITING && this.getPlayers() != null ) { //make sure the game is started and there is at least one player
			for ( GamePlayer gp: this.getPlayers() ) {
				// The target is the midpoint of the hill's x and z bounds at the player's own
				// height; for example, hillx1 10 and hillx2 20 give x 15.
				gp.setCompassTarget(new Location(this.zone.getWorld(), ((this.zone.hillx1+this.zone.hillx2)/2), gp.getPlayer().getLocation().getY(), ((this.zone.hillz1+this.zone.hillz2)/2)));
			}
		}
		
		// End game
		if ( this.getLimitType() == LimitType.TIME && this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY ) { //time limit game
			if( this.timeLeft <= 0.0 ) {
				if ( this.getPlayers() != null ) {
					GamePlayer winner = null;
					// maxPoints starts at 0 and the comparison is strict, so a winner needs at
					// least one point, and on a tie the first player in list order wins; if
					// everyone has 0 points, no winner is declared.
					int maxPoints = 0;
					for ( GamePlayer gamePlayer: this.getPlayers() ) {
						if ( gamePlayer.getPoints() > maxPoints ) {
							winner = gamePlayer;
							maxPoints = gamePlayer.getPoints();
						}
					}
					if ( winner != null ) {
						TriGames.announce("§3" + winner.getPlayer().getName() + " §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
					} else {
						this.tellPlayers("§cThere was no winner. Game over.");
					}
					this.endedNaturally = true;
					GameManager.endGame(this);
				} 
			} else {
				// The decrement only runs while time remains, so timeLeft stops at or below 0.
				this.timeLeft -= TriGames.update_increment / 20.0;
			}
		}
		
		if ( this.getLimitType() == LimitType.POINTS && this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY && this.getPlayers() != null ) { //points limited game
			// The first player in list order at or above pointLimit wins, and break stops the loop
			// once the game has been ended.
			for ( GamePlayer gamePlayer: this.getPlayers() ) {
				if ( gamePlayer.getPoints() >= this.pointLimit ) {
					TriGames.announce("§3" + gamePlayer.getPlayer().getName() + " §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
					this.endedNaturally = true;
					GameManager.endGame(this);
					break;
				}
			}
		}
	}
	
	@Override
	public void onPlayerKillEvent(GamePlayer deadPlayer, GamePlayer killer) {
		// A death removes the victim from the hill and resets the timer, even when the victim was
		// not the only one inside.
		if ( this.playersInHill.contains(deadPlayer) ) { //if the dead player was in the hill
			this.playersInHill.remove(deadPlayer);
			if ( this.playersInHill.size() == 1 ) {
				this.tellPlayers("§e" + this.playersInHill.get(0).getPlayer().getName() + " §6is now king of the hill!");
			}
			if ( this.playersInHill.size() == 0 ) {
				this.tellPlayers("§6The hill is now unoccupied!");
			}
			this.timeAloneInHill = 0.0; //reset the timer
		}
	}
	
	@Override
	public PlayerMoveEvent onPlayerMoveEvent(PlayerMoveEvent event) {
		// Tracks players entering and leaving the hill
		if (!(this.getGamePlayer(event.getPlayer()).isRespawning())) {
			// The test uses the destination event.getTo(), so a move counts as entering the hill
			// as soon as it is made.
			if ( zone.isInsideHill(event.getTo().getWorld(), event.getTo().getX(), event.getTo().getY(), event.getTo().getZ()) && ( !this.playersInHill.contains(this.getGamePlayer(event.getPlayer())) ) ) {
				this.playersInHill.add(this.getGamePlayer(event.getPlayer()));
				if ( this.playersInHill.size() == 1 ) {
					this.tellPlayers("§e" + event.getPlayer().getName() + " §6is now king of the hill!");
				}
				// Only the first and second entrants trigger a message; a third entrant adds no
				// message but still resets the timer.
				if ( this.playersInHill.size() == 2 ) {
					this.tellPlayers("§6Control of the hill is being challenged!");
				}
				// Any entry resets the timer, so a king who is challenged loses the time they had
				// built up.
				this.timeAloneInHill = 0.0; //reset the timer
			}
		} if ( !zone.isInsideHill(event.getTo().getWorld(), event.getTo().getX(), event.getTo().getY(), event.getTo().getZ()) && this.playersInHill.contains(this.getGamePlayer(event.getPlayer())) ) {
			this.playersInHill.remove(this.getGamePlayer(event.getPlayer()));
			if ( this.playersInHill.size() == 1 ) {
				this.tellPlayers("§e" + this.playersInHill.get(0).getPlayer().getName() + " §6is now king of the hill!");
			}
			if ( this.playersInHill.size() == 0 ) {
				this.tellPlayers("§6The hill is now unoccupied!");
			}
			this.timeAloneInHill = 0.0; //reset the timer
		}
		return event;
	}

	@Override
	public double getTimeLeft() {
		return this.timeLeft;
	}
	
	@Override
	public void setTimeLeft(int timeLeft) {
		this.timeLeft = timeLeft;
	}
	
	@Override
	public void setPointLimit(int pointLimit) {
		this.pointLimit = pointLimit;
	}
	
	@Override
	public void cleanup() {

	}
	
	@Override
	public boolean canPlayerJoinClass(GameClass gc) {
		return true;
	}
	
	@Override
	public GameClass[] getAllClasses() {
		return gameClasses;
	}
	
	@Override
	public String[] getInstructions() {
		return instructions;
	}

	@Override
	public String getMeasureOfCompletion() {
		if ( this.getLimitType() == LimitType.TIME ) {
			return "Time left: " + TriGames.properTime(((int)( this.getTimeLeft())));
		} else if ( this.getLimitType() == LimitType.POINTS ) {
			int maxPoints = 0;
			if ( this.getPlayers() != null ) {
				for ( GamePlayer gamePlayer: this.getPlayers() ) {
					if ( gamePlayer.getPoints() > maxPoints ) {
						maxPoints = gamePlayer.getPoints();
					}
				}
			}
			// Progress uses the top individual score; for example, a top score of 6 with a limit
			// of 20 gives "30% Complete".
			String s = Integer.toString((int)((double)(maxPoints) / ((double)this.pointLimit) * 100.0 ));
			
			return s + "% Complete";
		}
		return "";
	}
	
	@Override
	public int getPlayerScoreValue(GamePlayer gamePlayer) {
		return gamePlayer.getPoints();
	}

	@Override
	public String getScoreboardTitle() {
		return "Points";
	}
}
