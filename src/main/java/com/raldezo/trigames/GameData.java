/*
 * Turns one saved game record into fields and answers per-player lookups from it. The record is
 * split on '#' into seven sections: zone, game type ordinal, limit type ordinal, limit, players,
 * teams and the natural-end flag, for example
 * "z#0#1#20#a:Red:3:1:5:false#Red:3:1:5;Blue:1:3:2#true". Each getter checks the player map first
 * and falls back to a default.
 */
package com.raldezo.trigames;

import java.util.HashMap;

public class GameData
{
	
	// game info
	protected String zoneName;
	protected GameType gameType;
	protected LimitType limitType;
	protected int limit = 0;
	
	// individual players
	// <player name, (player team, player kills, player deaths, player points, did early leave)>
	protected HashMap<String, Object[]> playerData = new HashMap<String, Object[]>();
	
	// Red team
	protected String redName = "";
	protected int redKills = 0;
	protected int redDeaths = 0;
	protected int redPoints = 0;
	
	// Blue team
	protected String blueName = "";
	protected int blueKills = 0;
	protected int blueDeaths = 0;
	protected int bluePoints = 0;
	
	// end game
	/**
	 * did the game end naturally
	 */
	protected boolean endedNaturally = false;
	
	public GameData(String data)
	{
		String[] sections = data.split("#");
		
		// game data
		zoneName = sections[0];
		// Both types are stored as enum ordinals, so reordering GameType or LimitType changes how
		// old records read, and an out-of-range index throws.
		gameType = GameType.values()[Integer.parseInt(sections[1])];
		limitType = LimitType.values()[Integer.parseInt(sections[2])];
		limit = Integer.parseInt(sections[3]);
		
		// player data
		String[] players = sections[4].split(";");
		for(String player : players)
		{
			// Each entry needs six ':' fields (name, team, kills, deaths, points, early leave). A
			// repeated name overwrites the earlier entry.
			String[] playerSections = player.split(":");
			// name : (team, kills, deaths, points, did early quit)
			playerData.put(playerSections[0], new Object[]{playerSections[1], Integer.parseInt(playerSections[2]), Integer.parseInt(playerSections[3]), Integer.parseInt(playerSections[4]), Boolean.parseBoolean(playerSections[5])});
		}
		
		// team data
		redName = sections[5].split(";")[0].split(":")[0];
		// The first ';' entry of the team section is always red and the second is blue, each as
		// name:kills:deaths:points.
		redKills = Integer.parseInt(sections[5].split(";")[0].split(":")[1]);
		redDeaths = Integer.parseInt(sections[5].split(";")[0].split(":")[2]);
		redPoints = Integer.parseInt(sections[5].split(";")[0].split(":")[3]);
		
		blueName = sections[5].split(";")[1].split(":")[0];
		blueKills = Integer.parseInt(sections[5].split(";")[1].split(":")[1]);
		blueDeaths = Integer.parseInt(sections[5].split(";")[1].split(":")[2]);
		bluePoints = Integer.parseInt(sections[5].split(";")[1].split(":")[3]);
		
		// game over state
		endedNaturally = Boolean.parseBoolean(sections[6]);
	}
	
	public boolean didPlayerPlay(String name)
	{
		return playerData.containsKey(name);
	}
	
	public String getPlayerTeam(String name)
	{
		if(playerData.containsKey(name))
			return (String) playerData.get(name)[0];
		// Returns the text "null" rather than a null reference, so callers can print it directly.
		return "null";
	}
	
	public int getPlayerKills(String name)
	{
		if(playerData.containsKey(name))
			return (int) playerData.get(name)[1];
		return 0;
	}
	
	public int getPlayerDeaths(String name)
	{
		if(playerData.containsKey(name))
			return (int) playerData.get(name)[2];
		return 0;
	}
	
	public int getPlayerPoints(String name)
	{
		if(playerData.containsKey(name))
			return (int) playerData.get(name)[3];
		return 0;
	}
	
	public boolean didPlayerLeaveEarly(String name)
	{
		// Slot 4 of the player array holds the early-leave flag, which Boolean.parseBoolean set to
		// false for any text other than "true".
		if(playerData.containsKey(name))
			return (boolean) playerData.get(name)[4];
		return false;
	}

}
