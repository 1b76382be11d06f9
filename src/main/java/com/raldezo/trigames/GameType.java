/*
 * Registry of game types, built like an enum: each constructor call appends the new instance to
 * the shared static list, so the constants below fill it in declaration order and values() returns
 * them in that order. The list must be declared above the constants, because static fields
 * initialise top to bottom and add() would otherwise run on a null list. Any further construction,
 * even with a repeated name, also gets appended.
 */
package com.raldezo.trigames;

import java.util.ArrayList;

/**
 * This class describes each type of game available to the TriGames plugin, and contains each 
 * GameType as a static 'enum'.
 */
public class GameType
{
	private String name = " ";
	public static ArrayList<GameType> gameTypes = new ArrayList<GameType>();
	
	public GameType(String name)
	{
		GameType.gameTypes.add(this);
		this.name = name;
	}
	
	public final static GameType FREE_FOR_ALL = new GameType("FREE_FOR_ALL");
	public final static GameType TEAM_DEATHMATCH = new GameType("TEAM_DEATHMATCH");
	public final static GameType CAPTURE_THE_FLAG_1_FLAG = new GameType("CAPTURE_THE_FLAG_1_FLAG");
	public final static GameType CAPTURE_THE_FLAG_2_FLAGS = new GameType("CAPTURE_THE_FLAG_2_FLAGS");
	public final static GameType KING_OF_THE_HILL = new GameType("KING_OF_THE_HILL");
	public final static GameType HIDE_AND_KILL = new GameType("HIDE_AND_KILL");
	public final static GameType MAGIC_FREE_FOR_ALL = new GameType("MAGIC_FREE_FOR_ALL");
	public final static GameType MAGIC_TEAM_DEATHMATCH = new GameType("MAGIC_TEAM_DEATHMATCH");
	public final static GameType SHOOTOUT = new GameType("SHOOTOUT");
	public final static GameType TEAM_SHOOTOUT = new GameType("TEAM_SHOOTOUT");
	public final static GameType KILL_CONFIRMED = new GameType("KILL_CONFIRMED");
	
	public static GameType[] values() 
	{ 
		// Returns null rather than an empty array when no type exists, so callers must check.
		if(GameType.gameTypes.size() > 0)
			return gameTypes.toArray(new GameType[0]);
		else 
			return null;
	}
	
	public String name()
	{
		return name;
	}
}
