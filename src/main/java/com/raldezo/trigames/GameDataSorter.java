package com.raldezo.trigames;

import java.io.File;
import java.util.ArrayList;

/**
 * Static cache of every recorded game, filled only by loadData. All access is synchronized on the
 * class.
 */
public class GameDataSorter
{
	private static ArrayList<GameData> dataSet = new ArrayList<GameData>();
	private static String sep = File.separator;
	private static String dataPath = "plugins" + sep + "TriGames" + sep + "gamedata.txt";
	
	/**
	 * loads data set
	 */
	public static synchronized void loadData()
	{
		// clear the cache
		dataSet.clear();
		
		// make the file if not there
		FileManager.ifFileDoesNotExistCreate(dataPath);
		// Every line must parse as GameData. A malformed line throws out of loadData and leaves
		// the cache holding only the lines before it.
		String[] dataList = FileManager.textFileToStringArray(dataPath);
		
		// cache it
		for(String dataItem : dataList)
		{
			GameData gameData = new GameData(dataItem);
			dataSet.add(gameData);
		}
	}
	
	/**
	 * 
	 * @return all players who have played on the server
	 */
	public static synchronized ArrayList<String> getAllPlayers()
	{
		ArrayList<String> names = new ArrayList<String>();
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			// Duplicates are filtered with a linear contains, so names keep first-seen order
			// across games.
			String[] keys = game.playerData.keySet().toArray(new String[0]);
			for(String s : keys)
			{
				if(!names.contains(s))
				{
					names.add(s);
				}
			}
		}
		return names;
	}
	
	/**
	 * 
	 * @param gameType which specific game type
	 * @return all players who have played a certain type on the server
	 */
	public static synchronized ArrayList<String> getAllPlayers(GameType gameType)
	{
		ArrayList<String> names = new ArrayList<String>();
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			if(game.gameType == gameType)
			{
				String[] keys = game.playerData.keySet().toArray(new String[0]);
				for(String s : keys)
				{
					if(!names.contains(s))
					{
						names.add(s);
					}
				}
			}
		}
		return names;
	}
	
	/**
	 * 
	 * @return players with kills, sorted from most to fewest kills
	 */
	public static synchronized Object[] getTopKillsList()
	{
		// count down to 0 and pair player names with kills
		ArrayList<String> names = getAllPlayers();
		// The countdown below starts from the highest total, so that total is found first.
		int highest = 0;
		for(int i = 0; i < names.size(); i++)
		{
			int n = getTotalKills(names.get(i));
			if(n > highest)
			{
				highest = n;
			}
		}
		
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<Integer> intList = new ArrayList<Integer>();
		
		// Counts down so higher totals are added first. Players with a total of zero are never
		// added, and ties keep getAllPlayers order. Example: A=3, B=5, C=3 gives [B, A, C] and [5,
		// 3, 3]. The work is roughly (highest + 1) × players × games.
		for(int kills = highest; kills >= 0; kills--)
		{
			for(int i = 0; i < names.size(); i++)
			{
				String name = names.get(i);
				int n = getTotalKills(name);
				if(n != 0)
				{
					if(!nameList.contains(name))
					{
						if(n == kills)
						{
							nameList.add(name);
							intList.add(n);
						}
					}
				}
			}
		}
		
		// Two parallel lists: index 0 is ArrayList<String> of names, index 1 is ArrayList<Integer>
		// of totals.
		return new Object[]{nameList, intList};
	}
	
	/**
	 * 
	 * @return players with deaths, sorted from most to fewest deaths
	 */
	public static synchronized Object[] getTopDeathsList()
	{
		// count down to 0 and pair player names with deaths
		ArrayList<String> names = getAllPlayers();
		int highest = 0;
		for(int i = 0; i < names.size(); i++)
		{
			int n = getTotalDeaths(names.get(i));
			if(n > highest)
			{
				highest = n;
			}
		}
		
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<Integer> intList = new ArrayList<Integer>();
		
		for(int deaths = highest; deaths >= 0; deaths--)
		{
			for(int i = 0; i < names.size(); i++)
			{
				String name = names.get(i);
				int n = getTotalDeaths(name);
				if(n != 0)
				{
					if(!nameList.contains(name))
					{
						if(n == deaths)
						{
							nameList.add(name);
							intList.add(n);
						}
					}
				}
			}
		}
		
		return new Object[]{nameList, intList};
	}
	
	/**
	 * 
	 * @param gameType which specific game type
	 * @return players with points in a certain game type, sorted from most to fewest points
	 */
	public static synchronized Object[] getTopPointsList(GameType gameType)
	{
		// count down to 0 and pair player names with points
		ArrayList<String> names = getAllPlayers();
		// Takes players from every game type. Those with no points in this type drop out because
		// of the zero check.
		int highest = 0;
		for(int i = 0; i < names.size(); i++)
		{
			int n = getTotalPoints(names.get(i), gameType);
			if(n > highest)
			{
				highest = n;
			}
		}
		
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<Integer> intList = new ArrayList<Integer>();
		
		for(int points = highest; points >= 0; points--)
		{
			for(int i = 0; i < names.size(); i++)
			{
				String name = names.get(i);
				int n = getTotalPoints(name, gameType);
				if(n != 0)
				{
					if(!nameList.contains(name))
					{
						if(n == points)
						{
							nameList.add(name);
							intList.add(n);
						}
					}
				}
			}
		}
		
		return new Object[]{nameList, intList};
	}
	
	/**
	 * 
	 * @param name player name
	 * @return if he or she has ever played on the server
	 */
	public static synchronized boolean hasEverPlayed(String name)
	{
		boolean hasPlayed = false;
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			if(game.didPlayerPlay(name))
			{
				hasPlayed = true;
			}
		}
		return hasPlayed;
	}
	
	/**
	 * 
	 * @param name player name
	 * @return how many total games the player has played
	 */
	public static synchronized int getTotalGamesPlayed(String name)
	{
		int count = 0;
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			if(game.didPlayerPlay(name))
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 
	 * @param gameType which specific game type
	 * @return how many games of this type have been played
	 */
	public static synchronized int getNumberOfGamesPlayed(GameType gameType)
	{
		int count = 0;
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			if(game.gameType == gameType)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 
	 * @param name player name
	 * @param gameType which specific game type
	 * @return how many total games of this specific type the player has played
	 */
	public static synchronized int getTotalGamesPlayed(String name, GameType gameType)
	{
		int count = 0;
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			if(game.didPlayerPlay(name) && game.gameType == gameType)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 
	 * @param name player name
	 * @return how many kills has the player gotten in total
	 */
	public static synchronized int getTotalKills(String name)
	{
		int count = 0;
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			count += game.getPlayerKills(name);
		}
		return count;
	}
	
	/**
	 * 
	 * @param name player name
	 * @return how many deaths has the player gotten in total
	 */
	public static synchronized int getTotalDeaths(String name)
	{
		int count = 0;
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			count += game.getPlayerDeaths(name);
		}
		return count;
	}
	
	/**
	 * 
	 * @param name player name
	 * @param gameType which specific game type
	 * @return how many points has the player gotten for one type of game in total
	 */
	public static synchronized int getTotalPoints(String name, GameType gameType)
	{
		int count = 0;
		for(int i = 0; i < dataSet.size(); i++)
		{
			GameData game = dataSet.get(i);
			if(game.gameType == gameType)
			{
				// For types that use kills as points, the stored points are ignored and kills are
				// summed instead.
				if(Game.doesUseKillsAsPoints(game.gameType))
				{
					count += game.getPlayerKills(name);
				} else
				{
					count += game.getPlayerPoints(name);
				}
			}
		}
		return count;
	}
}
