/*
 * Runs a two-team shootout in the guns category, scored by kills. On each update every player's
 * compass turns toward the closest opponent, after which the time or point limit is tested and
 * GameManager.endGame is called when a result is reached. The countdown in timeLeft and the target
 * in pointLimit belong to each instance, are filled in by setTimeLeft and setPointLimit, and are
 * only consulted during IN_PROGRESS_GAMEPLAY. assignTeams alternates players between red and blue,
 * and the scoreboard methods expose kills as team and player values.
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

public class TeamShootoutGame extends Game implements TeamBasedGame {

	public static final GameCategory gameCategory = GameCategory.GUNS;
	/**
	 * Static settings read per class: point limit permitted, no bases, flags or hill needed, kills
	 * counted as points.
	 */
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = true;
	protected String[] instructions = new String[] {"§6 - Your objective is to kill the players on the opposite team", "§6 - For each enemy player you kill, your team gets a point", "§6 - Your target will be set to the nearest enemy player"};
	/**
	 * No classes are defined, and canPlayerJoinClass allows any class it is given.
	 */
	public static GameClass[] gameClasses = new GameClass[] {   };
	/**
	 * Remaining seconds as a double, since each update removes a fraction of a second.
	 */
	private double timeLeft = 0;
	private int pointLimit = 0;

	public TeamShootoutGame() {
		
	}
	
	public TeamShootoutGame(Zone zone, GameType gameType) {
		super(zone, gameType);
	}
	
	@Override
	public void cleanup() {

	}

	@Override
	public void update() {

		// Targeting is skipped only while WAITING or when there is no player list.
		if (!(getGameStatus() == GameStatus.WAITING) && !(getPlayers() == null)) {
			for (GamePlayer gamePlayer : getPlayers()) {

				// Starts at the maximum so the first enemy examined always becomes the initial
				// target.
				double nearestDistance = Double.MAX_VALUE;

				// Players on any team other than "red" or "blue" are left untouched; with no
				// enemies the previous target stays.
				if (gamePlayer.getTeam().equals("red") && !(getBluePlayers() == null)) {

					for (GamePlayer bluePlayer : getBluePlayers()) {

						double distance = gamePlayer.getPlayer().getLocation().distance(bluePlayer.getPlayer().getLocation());

						// Point the compass at the nearest enemy
						if (distance < nearestDistance) {
							// Only a strictly closer enemy replaces the target, so ties favour the
							// one listed first.
							nearestDistance = distance;
							gamePlayer.setCompassTarget(bluePlayer.getPlayer().getLocation());
						}
					}
				}
				if (gamePlayer.getTeam().equals("blue") && !(getRedPlayers() == null)) {

					for (GamePlayer redPlayer : getRedPlayers()) {

						double distance = gamePlayer.getPlayer().getLocation().distance(redPlayer.getPlayer().getLocation());

						// Point the compass at the nearest enemy
						if (distance < nearestDistance) {
							nearestDistance = distance;
							gamePlayer.setCompassTarget(redPlayer.getPlayer().getLocation());
						}
					}
				}
			}
		}
		if (getLimitType() == LimitType.TIME && getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			// Tested before subtracting, so a timeLeft of 0.5 with a 0.5 step ends the game one
			// update after reaching zero.
			if (timeLeft <= 0) {

				// Unequal kills pick the higher team; equal kills send the tie message to the
				// game's own players.
				if (getRedTeamKills() != getBlueTeamKills()) {
					if (getRedTeamKills() > getBlueTeamKills()) {
						TriGames.announce("§cThe Red Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
						endedNaturally = true;
						GameManager.endGame(this);
					}
					else {
						TriGames.announce("§9The Blue Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
						endedNaturally = true;
						GameManager.endGame(this);
					}
				}
				else {
					tellPlayers("§aIt's a tie! Game over.");
					endedNaturally = true;
					GameManager.endGame(this);
				}
			}
			// update_increment is in ticks and 20 ticks make a second; an increment of 20 removes
			// one second per update.
			timeLeft -= ((double) TriGames.update_increment)/20;
		}
		if (getLimitType() == LimitType.POINTS && getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			// Red wins ties at the limit because it is tested first and returns before blue is
			// checked.
			if (getRedTeamKills() >= pointLimit) {
				TriGames.announce("§cThe Red Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
				endedNaturally = true;
				GameManager.endGame(this);
				return;
			}
			if (getBlueTeamKills() >= pointLimit) {
				TriGames.announce("§9The Blue Team §awon the §b" + getGameTypeName() + "§a game in §6" + getZoneName() + "§a!");
				endedNaturally = true;
				GameManager.endGame(this);
			}
		}
	}

	@Override
	public boolean canPlayerJoinClass(GameClass gc) {
		return true;
	}

	@Override
	public GameClass[] getAllClasses() {
		return TeamShootoutGame.gameClasses;
	}

	@Override
	public double getTimeLeft() {
		return timeLeft;
	}

	@Override
	public void setTimeLeft(int seconds) {
		timeLeft = seconds;
	}

	@Override
	public void setPointLimit(int points) {
		pointLimit = points;
	}

	@Override
	public String[] getInstructions() {
		return instructions;
	}

	@Override
	public void assignTeams(GamePlayer[] randomPlayers) {
		// Positions 1, 3, 5 and so on become red and 2, 4, 6 blue; four players split two and two.
		for (int i = 1; i < randomPlayers.length + 1; i++) {

			if (i%2 != 0) {
				randomPlayers[i-1].setRed(); randomPlayers[i-1].getPlayer().sendMessage("§eYou have been placed on the §cRed Team");
			}
			else if (i%2 == 0) {
				randomPlayers[i-1].setBlue(); randomPlayers[i-1].getPlayer().sendMessage("§eYou have been placed on the §9Blue Team");
			}
		}
	}

	@Override
	public String getMeasureOfCompletion() {
		if (getLimitType() == LimitType.TIME) {
			return "Time left: " + TriGames.properTime((int) getTimeLeft());
		}
		else if (getLimitType() == LimitType.POINTS) {		
			// Progress is measured by whichever team is ahead, e.g. 4 kills against a limit of 16
			// gives "25% Complete"; the cast drops any fraction.
			String percent = "" + (int) (((double) Math.max(getRedTeamKills(), getBlueTeamKills())/pointLimit)*100);
			return percent + "% Complete";			
		}
		else return "";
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
