/*
 * Runs a two-team match scored by team kills. Players are split into red and blue by assignTeams,
 * alternating through the given array. Each update call points every player's compass at the
 * nearest member of the other team. It then ends the match either when the timer runs out, naming
 * the team with more kills or declaring a tie, or when either team's kills reach the point limit.
 * The timer and point limit are set through setTimeLeft and setPointLimit and are also read by
 * getMeasureOfCompletion.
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
import com.raldezo.trigames.TeamBasedGame;
import com.raldezo.trigames.TriGames;
import com.raldezo.trigames.Zone;

public class MagicTeamDeathmatchGame extends Game implements TeamBasedGame {
	
	public static final GameCategory gameCategory = GameCategory.MAGIC;
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = true;
	public MagicTeamDeathmatchGame(){
	}

	protected String[] instructions = new String[]{
		"§6 - Your objective is to kill the players on the opposite team",
		"§6 - For each enemy player you kill, your team gets a point",
		"§6 - Your target will be set to the nearest enemy player"};

	/**
	 * No classes are offered, so getAllClasses returns an empty array while canPlayerJoinClass
	 * accepts any class.
	 */
	public static GameClass[] gameClasses = new GameClass[0];

	//internal timer, set to 0 just for safety
	private double timeLeft = 0;
	private int pointLimit = 0;

	//constructor
	public MagicTeamDeathmatchGame(Zone zone, GameType gameType){

		//constructor for Game class
		super(zone, gameType);

	}

	@Override
	public void update(){

		//only update target/compass for non-waiting games
		if(getGameStatus() != GameStatus.WAITING && getPlayers()!=null){

			for(GamePlayer gamePlayer: getPlayers()){

				// Starting at Double.MAX_VALUE lets any enemy at a finite distance become the
				// first target, with no distance cap.
				double nearestDistance = Double.MAX_VALUE;

				//point the compass at the nearest enemy
				if(gamePlayer.getTeam().equals("red") && getBluePlayers() != null)
					for(GamePlayer targetGamePlayer: getBluePlayers()){
						if(gamePlayer.getPlayer().getLocation().distance(targetGamePlayer.getPlayer().getLocation()) < nearestDistance){
							nearestDistance = gamePlayer.getPlayer().getLocation().distance(targetGamePlayer.getPlayer().getLocation());
							// The compass is moved each time a nearer enemy is found, so after the
							// loop it points at the nearest one.
							gamePlayer.setCompassTarget(targetGamePlayer.getPlayer().getLocation());
						}
					}


				if(gamePlayer.getTeam().equals("blue") && getRedPlayers() != null)
					for(GamePlayer targetGamePlayer: getRedPlayers()){
						if(gamePlayer.getPlayer().getLocation().distance(targetGamePlayer.getPlayer().getLocation()) < nearestDistance){
							nearestDistance = gamePlayer.getPlayer().getLocation().distance(targetGamePlayer.getPlayer().getLocation());
							gamePlayer.setCompassTarget(targetGamePlayer.getPlayer().getLocation());
						}
					}

			}

		}    	

		if(getLimitType()==LimitType.TIME && getGameStatus()==GameStatus.IN_PROGRESS_GAMEPLAY){

			if(timeLeft<=0){

				// Equal kills, including 0 to 0, end the match as a tie.
				if(getRedTeamKills()!=getBlueTeamKills()){
					if(getRedTeamKills()>getBlueTeamKills()){
						TriGames.announce("§cThe Red Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
						endedNaturally = true;
						GameManager.endGame(this);
					}
					else{
						TriGames.announce("§9The Blue Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
						endedNaturally = true;
						GameManager.endGame(this);
					}
				}
				else{
					tellPlayers("§aIt's a tie! Game over.");
					endedNaturally = true;
					GameManager.endGame(this);
				}
			}
			// This decrement sits outside the timeout branch, so it also runs on the update that
			// ends the match; each step removes update_increment/20 seconds.
			timeLeft -= TriGames.update_increment/20.0;

		}

		if(getLimitType()==LimitType.POINTS && getGameStatus()==GameStatus.IN_PROGRESS_GAMEPLAY){
			
			// Red is checked first and returns, so if both teams reach the limit on the same
			// update red wins; with the limit at 0 red wins at once.
			if(getRedTeamKills() >= pointLimit){
				TriGames.announce("§cThe Red Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
				endedNaturally = true;
				GameManager.endGame(this);
				return;
			}
			if(getBlueTeamKills() >= pointLimit){
				TriGames.announce("§9The Blue Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
				endedNaturally = true;
				GameManager.endGame(this);
			}
			
		}

	}

	@Override
	public double getTimeLeft(){
		return timeLeft;
	}

	@Override
	public void setTimeLeft(int time){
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
	public String[] getInstructions(){

		return instructions;

	}

	@Override
	public void assignTeams(GamePlayer[] players){

		// Odd positions go to red and even ones to blue: players at indexes 0, 2 and 4 are red and
		// 1 and 3 are blue, so with five players red gets three and blue two.
		for( int i=1; i<(players.length+1); i++){ // one to players.length makes it 1-indexed instead of 0-indexed

			if(i%2!=0){
				players[i-1].setRed();
				players[i-1].getPlayer().sendMessage("§eYou have been placed on the §cRed Team");
			}
			else if (i%2==0){
				players[i-1].setBlue();
				players[i-1].getPlayer().sendMessage("§eYou have been placed on the §9Blue Team");
			}

		}

	}

	//---------- Team name/display methods ----------
	@Override
	public String getMeasureOfCompletion() {
		if(getLimitType() == LimitType.TIME)
			return "Time left: " + TriGames.properTime((int)getTimeLeft());
		else if(getLimitType() == LimitType.POINTS){
			// Progress uses the leading team's kills: 12 against a limit of 30 gives 40; a limit
			// still at 0 gives Integer.MAX_VALUE, or 0 when neither team has a kill.
			int highestKills = Math.max(getRedTeamKills(), getBlueTeamKills());
			int percentageComplete = (int)(((double)highestKills / (double)pointLimit) * 100.0);
			return percentageComplete + "% Complete";
		}
		else
			return "";
	}

	@Override
	public String getRedTeamName(){
		return "Red Team";
	}

	@Override
	public String getBlueTeamName(){
		return "Blue Team";
	}

	@Override
	public String getRedTeamDisplayName(){
		return "Red Team";
	}

	@Override
	public String getBlueTeamDisplayName(){
		return "Blue Team";
	}

	@Override
	public int getRedTeamValue() {
		// The team value shown is the team's kill count, the same number checked against the point
		// limit.
		return getRedTeamKills();
	}

	@Override
	public int getBlueTeamValue() {
		return getBlueTeamKills();
	}
	
	@Override
	public int getPlayerScoreValue(GamePlayer gamePlayer) {
		return gamePlayer.getKills();
	}

	@Override
	public String getScoreboardTitle() {
		return "Kills";
	}

}
