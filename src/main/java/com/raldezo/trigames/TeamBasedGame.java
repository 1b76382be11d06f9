/*
 * Contract for games with a red and a blue team, covering their names, values and player
 * assignment.
 */
package com.raldezo.trigames;

public interface TeamBasedGame {
	
	public String getRedTeamName();
	
	public String getBlueTeamName();
	
	public String getRedTeamDisplayName();
	
	public String getBlueTeamDisplayName();
	
	public int getRedTeamValue();
	
	public int getBlueTeamValue();
	
	public void assignTeams(GamePlayer[] gamePlayers);
	
}
