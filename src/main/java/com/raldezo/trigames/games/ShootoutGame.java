/*
 * Runs a gun-category free-for-all in which each player's kill count is the score. Each update
 * call aims every player's compass at the nearest other player. Then, for a timed match, it counts
 * the timer down and names the top killer when time is up; for a point match, it ends as soon as
 * one player's kills reach the limit. The private timer and point limit come from setTimeLeft and
 * setPointLimit and also feed the progress text in getMeasureOfCompletion.
 */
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

public class ShootoutGame extends Game {
	
	public static final GameCategory gameCategory = GameCategory.GUNS;
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = true;
	
	public ShootoutGame(){
	}

	protected String[] instructions = new String[]{
		"§6 - Your objective is to kill the other players",
		"§6 - For each player you kill, you will gain a point",
		"§6 - Your target will be set to the nearest enemy player"};
	
	/**
	 * The class list is empty, so no classes are offered even though canPlayerJoinClass accepts
	 * any.
	 */
	public static GameClass[] gameClasses = new GameClass[0];

	//internal timer, set to 0 just for safety
	private double timeLeft = 0;
	private int pointLimit = 0;

	//constructor
	public ShootoutGame(Zone zone, GameType gameType){

		//constructor for Game class
		super(zone, gameType);

	}

	@Override
	public void update(){

		//only update target/compass for non-waiting games
		if(getGameStatus() != GameStatus.WAITING && getPlayers()!=null){

			for(GamePlayer gamePlayer: getPlayers()){

				GamePlayer targetGamePlayer = null;
				// Players 10000 units or more away are never chosen; with no one nearer, the
				// compass points at the player's own location.
				double minimumDistance = 10000;

				if(getPlayers().length > 1)
					for(GamePlayer potentialGamePlayer: getPlayers())
						if(!gamePlayer.getPlayer().getName().equals(potentialGamePlayer.getPlayer().getName())) //don't pick yourself
							if(gamePlayer.getPlayer().getLocation().distance(potentialGamePlayer.getPlayer().getLocation()) < minimumDistance){ //pick the minimum
								targetGamePlayer = potentialGamePlayer;
								minimumDistance = gamePlayer.getPlayer().getLocation().distance(potentialGamePlayer.getPlayer().getLocation());
							}

				if(targetGamePlayer != null)
					gamePlayer.setCompassTarget(targetGamePlayer.getPlayer().getLocation());
				else
					gamePlayer.setCompassTarget(gamePlayer.getPlayer().getLocation());

			}

		}    	

		if(getLimitType()==LimitType.TIME && getGameStatus()==GameStatus.IN_PROGRESS_GAMEPLAY){

			// The timer only drops while it is above zero, so the update that finds it at or below
			// zero ends the game. Each update removes update_increment/20 seconds; an increment
			// of 20 removes 1.
			if(timeLeft<=0){

				if(getPlayers()!=null){
					GamePlayer winner = null;
					// Starting at 0 means a player needs at least one kill to win, and ties go to
					// whoever comes first in the array: kills of 0, 4, 4 make the second player
					// the winner.
					int maxKills = 0;
					for(GamePlayer gp : getPlayers()){
						if(gp.getKills() > maxKills){
							winner = gp;
							maxKills = gp.getKills();
						}
					}

					if(winner != null)
						TriGames.announce("§3" + winner.getPlayer().getName() + " §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
					else
						tellPlayers("§cThere was no winner. Game over.");

					endedNaturally = true;
					GameManager.endGame(this);
				}

			}
			else
				timeLeft -= TriGames.update_increment/20.0;

		}

		if(getLimitType()==LimitType.POINTS && getGameStatus()==GameStatus.IN_PROGRESS_GAMEPLAY){

			if(getPlayers()!=null){

				for(GamePlayer gp : getPlayers()){
					// The first player in array order at or above the limit wins and the break
					// stops further announcements; a limit left at 0 is met by the first player
					// immediately.
					if(gp.getKills() >= pointLimit){
						TriGames.announce("§3" + gp.getPlayer().getName() + " §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
						endedNaturally = true;
						GameManager.endGame(this);
						break;
					}
				}
				
			}

		}

	}

	@Override
	public double getTimeLeft(){
		return timeLeft;
	}

	@Override
	public void setTimeLeft(int time){
		// Storing the int as a double lets update take off fractional amounts each step.
		timeLeft = time;
	}
	
	@Override
	public void setPointLimit(int amount){
		pointLimit = amount;
	}

	@Override
	public void cleanup(){

	}

	@Override
	public boolean canPlayerJoinClass(GameClass gc){
		return true;
	}

	@Override
	public GameClass[] getAllClasses(){

		return gameClasses;

	}
	
	@Override
	public String[] getInstructions() {
		return instructions;
	}

	//---------- scoreboard methods ----------
	
	@Override
	public String getMeasureOfCompletion() {
		if(getLimitType() == LimitType.TIME){
			// The time is truncated to whole seconds for display, so 59.5 shows as 59.
			return "Time left: " + TriGames.properTime((int)getTimeLeft());
		}
		else if(getLimitType() == LimitType.POINTS){
			int highestKills = 0;
			if(getPlayers()!=null){
				for(GamePlayer gp : getPlayers()){
					if(gp.getKills() > highestKills)
						highestKills = gp.getKills();
				}
			}
			// A leader with 9 kills against a limit of 15 shows 60; a limit of 0 makes the double
			// division give Infinity, cast to Integer.MAX_VALUE, or NaN with no kills, cast to 0.
			int percentageComplete = (int)(((double)highestKills / (double)pointLimit) * 100.0);
			return percentageComplete + "% Complete";
		}
		else
			return "";
	}
	
	@Override
	public int getPlayerScoreValue(GamePlayer gamePlayer) {
		// The per-player score is the kill count, the same value the point limit is checked
		// against.
		return gamePlayer.getKills();
	}

	@Override
	public String getScoreboardTitle() {
		return "Kills";
	}

}
