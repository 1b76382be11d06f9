/*
 * Runs a two-team kill race in which each kill scores a point for the killer's team. Each call of
 * update() points every player's compass at the nearest opponent, then checks the time or point
 * limit and hands the game to GameManager.endGame once a winner or a tie is decided. timeLeft and
 * pointLimit are per-instance state set through setTimeLeft and setPointLimit; update only counts
 * down or compares against them while the status is IN_PROGRESS_GAMEPLAY. assignTeams splits the
 * roster alternately into red and blue, and the team-value and scoreboard methods report kills.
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

public class TeamDeathmatchGame extends Game implements TeamBasedGame {

	public static final GameCategory gameCategory = GameCategory.NORMAL_PVP;
	/**
	 * Class-level flags shared by every instance: this mode allows a point limit, needs no bases,
	 * flags or hill, and scores by kills.
	 */
	public static boolean canUsePointLimit = true;
	public static boolean doesNeedTeamBases = false;
	public static boolean doesNeedTeamFlags = false;
	public static boolean doesNeedNeutralFlag = false;
	public static boolean doesNeedHill = false;
	public static boolean doesUseKillsAsPoints = true;
	protected String[] instructions = new String[] {"§6 - Your objective is to kill the players on the opposite team", "§6 - For each enemy player you kill, your team gets a point", "§6 - Your target will be set to the nearest enemy player"};
	/**
	 * Empty, so getAllClasses offers no classes, and canPlayerJoinClass accepts whatever it is
	 * asked about.
	 */
	public static GameClass[] gameClasses = new GameClass[] {   };
	/**
	 * Seconds, kept as a double because update subtracts fractional amounts.
	 */
	private double timeLeft = 0;
	private int pointLimit = 0;

	public TeamDeathmatchGame() {
		
	}
	
	public TeamDeathmatchGame(Zone zone, GameType gameType) {
		super(zone, gameType);
	}
	
	@Override
	public void cleanup() {

	}

	@Override
	public void update() {

		// Compass targeting runs in every status except WAITING, including before and after the
		// timed gameplay phase.
		if (!(getGameStatus() == GameStatus.WAITING) && !(getPlayers() == null)) {
			for (GamePlayer gamePlayer : getPlayers()) {

				// Reset for each player so one player's nearest distance never carries over to the
				// next.
				double nearestDistance = Double.MAX_VALUE;

				// Only the team strings "red" and "blue" get a target; a null enemy list is
				// skipped, and an empty one leaves the compass unchanged.
				if (gamePlayer.getTeam().equals("red") && !(getBluePlayers() == null)) {

					for (GamePlayer bluePlayer : getBluePlayers()) {

						double distance = gamePlayer.getPlayer().getLocation().distance(bluePlayer.getPlayer().getLocation());

						// Point the compass at the nearest enemy
						if (distance < nearestDistance) {
							// Strict less-than keeps the first enemy found on a tie, e.g. two
							// enemies both 12 blocks away leave the compass on the earlier one.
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
			// The zero check comes before the decrement, so the game ends on the update after
			// timeLeft reaches zero or below.
			if (timeLeft <= 0) {

				// Equal kill counts end the game as a tie, told only to this game's players rather
				// than announced.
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
			// Dividing by 20 converts update_increment ticks to seconds; an increment of 10
			// subtracts 0.5, so 60 seconds lasts 120 updates.
			timeLeft -= ((double) TriGames.update_increment)/20;
		}
		if (getLimitType() == LimitType.POINTS && getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY) {
			// Red is checked first and returns, so if both teams reach the limit on the same
			// update only red is announced; a limit of 0 ends the game on the first gameplay
			// update.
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
		return TeamDeathmatchGame.gameClasses;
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
		// One-based index: odd positions go red, even go blue, so five players give indices 0, 2,
		// 4 to red and 1, 3 to blue, and red gets the extra player on odd counts.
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
			// The leading team's kills over the limit, truncated; red 3, blue 7, limit 10 gives
			// "70% Complete".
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
