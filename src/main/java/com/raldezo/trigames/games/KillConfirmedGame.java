/*
 * Runs a two-team mode in which each kill drops a name tag at the victim's spot, and picking up
 * someone else's tag adds a point to the picker. update() is called repeatedly. On each call it
 * points every red or blue player's compass at the nearest opposing player, counts down the time
 * limit, and ends the game when the time or point limit is reached. onPlayerKillEvent records
 * every dropped tag in tags so that cleanup() can remove the ones still lying in the world. A
 * tag's owner is found by comparing the picker's colour-prefixed name with the tag's display name.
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
import com.raldezo.trigames.PickupItemListener;
import com.raldezo.trigames.TeamBasedGame;
import com.raldezo.trigames.TriGames;
import com.raldezo.trigames.Zone;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class KillConfirmedGame extends Game implements TeamBasedGame, KillListener, PickupItemListener {
	public static final GameCategory gameCategory = GameCategory.GUNS;
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = false;
	/**
	 * Holds every tag dropped on a kill so cleanup() can remove the ones still on the ground; an
	 * entry leaves the list when its tag is picked up for a point.
	 */
	private ArrayList<Item> tags = new ArrayList();
	
	public KillConfirmedGame() {}
	
	protected String instructions[] = {
				ChatColor.GOLD + " - Your objective is to grab the nametags of dead players (friend or enemy)", 
				ChatColor.GOLD + " - For each nametag you grab, your team gets a point",
				ChatColor.GOLD + " - Your target will be set to the nearest enemy player"};
	public static GameClass gameClasses[] = {};
	
	/**
	 * Counted down in update() by update_increment/20 per call and set through setTimeLeft from a
	 * whole number of seconds.
	 */
	private double timeLeft = 0.0; //seconds
	
	/**
	 * Used only when the limit type is POINTS, where either team's points at or above it ends the
	 * game; it is also the denominator of the percentage in getMeasureOfCompletion.
	 */
	private int pointLimit = 0;
	
	public KillConfirmedGame(Zone zone, GameType gameType) {
		super(zone, gameType);
	}

	@Override
	public void update() {
		// Compass targets (in case someone manually changes compass targets)
		if ( this.getGameStatus() != GameStatus.WAITING && this.getPlayers() != null ) { //make sure the game is started and there is at least one player
			for ( GamePlayer gp: this.getPlayers() ) {
				double nearestDistance = Double.MAX_VALUE;
				// Team is matched by the strings "red" and "blue"; a player on neither team gets
				// no compass target. The target is replaced whenever a nearer enemy is found.
				if ( gp.getTeam().equals("red") && this.getBluePlayers() != null ) {
					for ( GamePlayer enemy: this.getBluePlayers() ) {
						// Distances are measured between full 3D locations, and only a strictly
						// smaller distance moves the target, so on a tie the first enemy in list
						// order keeps it.
						if ( gp.getPlayer().getLocation().distance(enemy.getPlayer().getLocation()) < nearestDistance ) {
							nearestDistance = gp.getPlayer().getLocation().distance(enemy.getPlayer().getLocation());
							gp.setCompassTarget(enemy.getPlayer().getLocation());
						}
					}
				} if ( gp.getTeam().equals("blue") && this.getRedPlayers() != null ) {
					for ( GamePlayer enemy: this.getRedPlayers() ) {
						if ( gp.getPlayer().getLocation().distance(enemy.getPlayer().getLocation()) < nearestDistance ) {
							nearestDistance = gp.getPlayer().getLocation().distance(enemy.getPlayer().getLocation());
							gp.setCompassTarget(enemy.getPlayer().getLocation());
						}
					}
				}
			}
		}
		// End game
		if ( this.getLimitType() == LimitType.TIME && this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY ) {
			// The check runs before the decrement, so the game ends on the update after timeLeft
			// reaches or passes 0.0.
			if( this.timeLeft <= 0.0 ) {
				// Under the time limit, equal points end the game with a tie message sent only to
				// the players, while a win is broadcast through TriGames.announce.
				if ( this.getRedTeamPoints() != this.getBlueTeamPoints() ) {
					if ( this.getRedTeamPoints() > this.getBlueTeamPoints() ) {
						TriGames.announce("§cThe Red Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
						this.endedNaturally = true;
						GameManager.endGame(this);
					} else {
						TriGames.announce("§9The Blue Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
						this.endedNaturally = true;
						GameManager.endGame(this);
					}
				} else {
					
					this.tellPlayers("§aIt's a tie! Game over.");
					this.endedNaturally = true;
					GameManager.endGame(this);
				}
			}
			// Dividing by 20.0 reads update_increment as ticks at 20 per second; for example, an
			// increment of 10 removes 0.5 seconds per call.
			this.timeLeft -= TriGames.update_increment / 20.0;
		}
		
		// End game
		if ( this.getLimitType() == LimitType.POINTS && this.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY )  {
			// Red is checked first and returns, so if both teams reach the limit on the same
			// update, red is declared the winner.
			if( this.getRedTeamPoints() >= this.pointLimit) {
				TriGames.announce("§cThe Red Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
				this.endedNaturally = true;
				GameManager.endGame(this);
				return;
			}
			if ( this.getBlueTeamPoints() >= this.pointLimit ) {
				TriGames.announce("§9The Blue Team §awon the §b" + this.getGameTypeName() + "§a game in §6" + this.getZoneName() + "§a!");
				this.endedNaturally = true;
				GameManager.endGame(this);
			}
		}
	}

	@Override
	public void onPlayerKillEvent(GamePlayer deadPlayer, GamePlayer killer) {
		// The tag's display name is the victim's colour prefix followed by their name, and the
		// pickup handler matches against exactly that string; a tag drops for every kill,
		// including a kill by a teammate.
		Item tag = deadPlayer.getPlayer().getWorld().dropItemNaturally(deadPlayer.getPlayer().getLocation(), TriGames.createDynamicItem(new ItemStack(Material.NAME_TAG, 1), deadPlayer.getColor() + deadPlayer.getPlayer().getName(), null, null, null, false));
		tags.add(tag);
	}

	@Override
	public PlayerPickupItemEvent onPlayerPickupItemEvent(PlayerPickupItemEvent event) {
		// Nametag pick up
		GamePlayer gp = this.getGamePlayer(event.getPlayer());
		// Items other than name tags pass through with the event left unchanged.
		if ( event.getItem().getItemStack().getType() == Material.NAME_TAG ) { //the player picks up a name tag
			// If the display name equals the picker's own colour plus name, the tag is the
			// picker's own and is refused without a point.
			if ( !( (gp.getColor() + gp.getPlayer().getName()).equals(event.getItem().getItemStack().getItemMeta().getDisplayName()) ) ) {//the player did not pick up his own, no point for the dead person
				this.tellPlayers(gp.getColor() + gp.getPlayer().getName() + "§6 picked up " + event.getItem().getItemStack().getItemMeta().getDisplayName() + "§6's nametag");
				gp.addPoint();
				event.setCancelled(true); // stops the tag from being added to the player's inventory
				// The entity is taken out of tags and out of the world, so it cannot be picked up
				// again and cleanup() will not touch it.
				tags.remove(event.getItem());
				event.getItem().remove();
			} else {
				// Cancelling the pickup of one's own tag leaves it on the ground for other players
				// to grab.
				event.setCancelled(true);
			}
		}
		return event;
	}
	
	@Override
	public double getTimeLeft() {
		return this.timeLeft;
	}
	
	@Override
	public void setTimeLeft(int timeLeft) {
		// The whole number of seconds is widened to a double, which is what the fractional
		// countdown needs.
		this.timeLeft = timeLeft;
	}
	
	@Override
	public void setPointLimit(int pointLimit) {
		this.pointLimit = pointLimit;
	}
	
	@Override
	public void cleanup() {
		for ( int i = 0; i < tags.size(); i++ ) {
			// Tags that are no longer valid, for example ones that have despawned, are skipped.
			if ( tags.get(i).isValid() ) {
				tags.get(i).remove();
			}
		}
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
	public void assignTeams(GamePlayer[] randomPlayers) {
		// The index starts at 1, so odd positions go to red and even positions to blue; with 5
		// players, red gets 3 and blue gets 2.
		for ( int i = 1; i < randomPlayers.length + 1; i++ ) {
			if ( i%2 != 0 ) {
				randomPlayers[i-1].setRed();
				randomPlayers[i-1].getPlayer().sendMessage("§eYou have been placed on the §cRed Team");
			} else if ( i%2 == 0 ) {
				randomPlayers[i-1].setBlue();
				randomPlayers[i-1].getPlayer().sendMessage("§eYou have been placed on the §9Blue Team");
			}
		}
	}

	@Override
	public String getMeasureOfCompletion() {
		if ( this.getLimitType() == LimitType.TIME ) {
			return "Time left: " + TriGames.properTime(((int)( this.getTimeLeft())));
		} else if ( this.getLimitType() == LimitType.POINTS ) {
			// Progress is the leading team's points divided by pointLimit, truncated; for example,
			// red 7, blue 4 and a limit of 20 give "35% Complete".
			String s = Integer.toString((int)((double)(Math.max(this.getRedTeamPoints(), this.getBlueTeamPoints())) / ((double)this.pointLimit) * 100.0 ));
			return s + "% Complete";
		}
		return "";
	}
	
	@Override
	public String getRedTeamName() {
		return "Red Team";
	}

	@Override
	public String getBlueTeamName() {
		return "Blue Team";
	}

	@Override
	public String getRedTeamDisplayName() {
		return "Red Team";
	}

	@Override
	public String getBlueTeamDisplayName() {
		return "Blue Team";
	}

	@Override
	public int getRedTeamValue() {
		return this.getRedTeamPoints();
	}

	@Override
	public int getBlueTeamValue() {
		return this.getBlueTeamPoints();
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
