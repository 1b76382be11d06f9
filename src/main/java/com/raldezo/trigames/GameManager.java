package com.raldezo.trigames;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class GameManager
{
	/**
	 * Resolved when this class loads, so the TriGames plugin must already be registered before
	 * GameManager is first used.
	 */
	private static FileConfiguration config = Bukkit.getPluginManager().getPlugin("TriGames").getConfig();
	
	private static ArrayList<Game> games = new ArrayList<Game>();
	private static ArrayList<GameType> enabledGameTypes = new ArrayList<GameType>();
	
	/**
	 * create a new game if the parameters allow it and return it
	 * @param zone the zone to run it
	 * @param gameType
	 * @param limitType
	 * @param limit
	 * @return the newly returned game
	 * @throws GameCreationException
	 */
	public static Game newGame(Zone zone, GameType gameType, LimitType limitType, int limit) throws GameCreationException
	{
		if(zone.canRun(gameType) && zone.isEnabled() && !zone.isUsed())
		{
			Game game = null;
			
			// look up the game class through reflection
			Class<?> c = null;
			
			// GameTypeClass.values() is read at the same index as GameType.values(), so both must
			// keep the same order.
			for(int i = 0; i < GameType.values().length; i++)
			{
				if(gameType == GameType.values()[i])
				{
					try
					{
						c = GameTypeClass.values()[i];
					} catch(IllegalArgumentException | SecurityException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			if(c != null)
			{
				try
				{
					// get constructor and create a new instance
					Class<?>[] argTypes = new Class[] { Zone.class, GameType.class };
					// Every game class must declare a (Zone, GameType) constructor, or no instance
					// is created.
					Constructor<?> constructor = c.getDeclaredConstructor(argTypes);
					Object[] arguments = new Object[] { zone, gameType };
					
					game = (Game) constructor.newInstance(arguments);
				} catch(InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
			
			// a game class that could not be made leaves the zone free
			if(game == null)
			{
				throw new GameCreationException("§cThis game could not be created!");
			}
			
			// take over zone for gaming
			zone.setUsed(true);
			
			// limit
			game.setLimitType(limitType);
			game.setLimit(limit);
			
			// ID
			int id = 1;
			// Walks the list in its current order and takes the first id that differs from its
			// 1-based position. With games 1, 2, 4 in that order, the new game gets 3.
			if(getGames() != null)
			{
				for(Game existing : getGames())
				{
					if(existing.getId() != id)
						break;
					id++;
				}
			}
			game.setId(id);
			
			// save it where its id puts it, so the list stays in id order and the walk above
			// finds the lowest free id
			games.add(id - 1, game);
			
			// return it too !
			return game;
		} else
		{
			// Checked in the same order as the condition above, so the first failing check picks
			// the message.
			if(!zone.canRun(gameType))
			{
				throw new GameCreationException("§cThis zone needs to be set up to be able to play " + TriGames.properCaps(gameType.name().replace("_", " ")) + "!");
			} else if(!zone.isEnabled())
			{
				throw new GameCreationException("§cThis zone is disabled!");
			} else if(zone.isUsed())
			{
				throw new GameCreationException("§cThis zone is already running a game!");
			}
		}
		return null;
	}
	
	/**
	 * called periodically from main class to update every running game
	 */
	public static void update()
	{
		// getGames() gives null, not an empty array, when nothing is running.
		if(getGames() != null)
		{
			// Loops over a copied array, so endGame removing a game from the list does not disturb
			// this loop.
			for(Game game : getGames())
			{
				// player count
				if(!TriGames.onePersonTesting)
				{
					// The player count is enforced only after the game leaves WAITING, and never
					// while onePersonTesting is set.
					if(game.getGameStatus() != GameStatus.WAITING)
					{
						if(!game.isPlayerCountAcceptable())
						{
							// end game
							endGame(game, "§cGame ended due to lack of enemy players.");
							// Nulling the local skips the remaining checks and the update for this
							// ended game.
							game = null;
						}
					}
				}
				// no players left
				if(game != null)
				{
					if(game.getPlayers() == null)
					{
						endGame(game);
						game = null;
					}
				}
				if(game != null)
				{
					// update game here
					game.updateGeneral();
					game.update();
				}
			}
		}
	}
	
	/**
	 * end a game
	 * @param game
	 * @param reason send players a reason
	 */
	@SuppressWarnings("deprecation")
	public static void endGame(Game game, String reason)
	{
		// send reason in chat to all players
		if(game.getPlayers() != null)
		{
			for(GamePlayer p : game.getPlayers())
			{
				p.getPlayer().sendMessage(reason);
			}
		}
		
		endGame(game);
	}
	
	/**
	 * end a game
	 * @param game
	 */
	public static void endGame(Game game)
	{	
		// stop game with proper rules
		game.isGameOver = true;
		
		// record final team stats
		game.updateFinalTeamStats();
		
		// kick everyone off
		game.kickAllSpectators();
		// Final team stats are recorded before anyone is kicked. Game data is written only if the
		// game reached IN_PROGRESS_GAMEPLAY.
		game.kickAllPlayers();
		// remove what the game left in the zone (flag blocks, name tags)
		game.cleanup();
		
		// only if the game started (that everyone didnt leave early and close)
		if(game.getGameStatus() == GameStatus.IN_PROGRESS_GAMEPLAY)
		{
			// process data using its methods
			processGameData(game);
		}
		
		// free zone for more gaming
		game.freeZone();
		
		// remove it
		games.remove(game);
		// Only clears this parameter; other references to the game are untouched.
		game = null;
	}
	
	private static void processGameData(Game game)
	{
		// game settings
		String data = game.getGameData();
		
		// add game to list
		String sep = File.separator;
		FileManager.ifFileDoesNotExistCreate("plugins" + sep + "TriGames" + sep + "gamedata.txt");
		// Appends one line that GameData must be able to parse. The GameDataSorter cache is not
		// reloaded here, so the new game is counted only after loadData runs again.
		FileManager.addToList("plugins" + sep + "TriGames" + sep + "gamedata.txt", data);
	}
	
	/**
	 * ends all games and players get reason
	 */
	public static void endAllGames(String reason)
	{
		// iterate backwards since endGame removes the game from the list
		for(int i = games.size() - 1; i >= 0; i--)
		{
			if(games.get(i).getPlayers() != null)
			{
				// send reason in chat to all players
				for(GamePlayer p : games.get(i).getPlayers())
				{
					p.getPlayer().sendMessage(reason);
				}
			}
			
			endGame(games.get(i));
		}
	}
	
	/**
	 * ends all games quietly
	 */
	public static void endAllGames()
	{
		// iterate backwards since endGame removes the game from the list
		for(int i = games.size() - 1; i >= 0; i--)
		{
			endGame(games.get(i));
		}
	}
	
	/**
	 * checks every game to see if the player name is involved in it
	 * @param p
	 * @return
	 */
	public static boolean isAlreadyInAGame(Player p)
	{
		if(getGames() != null)
		{
			for(Game game : getGames())
			{
				// checks to see if any players names match
				if(game.getPlayers() != null)
				{
					for(GamePlayer gamePlayer : game.getPlayers())
					{
						// Matches by name, whereas getGamePlayerIsIn compares Player objects with
						// equals.
						if(gamePlayer.getPlayer().getName().equals(p.getName()))
						{
							return true;
						}
					}
				}
			}
			return false;
		} else
		{
			return false;
		}
	}
	
	/**
	 * checks every game to see if the player is spectating
	 * @param p
	 * @return
	 */
	public static boolean isSpectating(Player p)
	{
		if(getGames() != null)
		{
			for(Game game : getGames())
			{
				// checks to see if any spectators names match
				if(game.getSpectators() != null)
				{
					for(Spectator spectator : game.getSpectators())
					{
						if(spectator.getPlayer().getName().equals(p.getName()))
						{
							return true;
						}
					}
				}
			}
			return false;
		} else
		{
			return false;
		}
	}
	
	/**
	 * returns the game the player instance is playing in (scans)
	 * @param p
	 * @return
	 */
	public static Game getGamePlayerIsIn(Player p)
	{
		if(getGames() != null)
		{
			for(Game game : getGames())
			{
				// checks to see if any players are exactly the same
				if(game.getPlayers() != null)
				{
					for(GamePlayer gamePlayer : game.getPlayers())
					{
						if(gamePlayer.getPlayer().equals(p))
						{
							return game;
						}
					}
				}
			}
			return null;
		} else
		{
			return null;
		}
	}
	
	/**
	 * returns the game the game player is playing in (scans)
	 * @param gp
	 * @return
	 */
	public static Game getGamePlayerIsIn(GamePlayer gp)
	{
		if(getGames() != null)
		{
			for(Game game : getGames())
			{
				// checks to see if any players are exactly the same
				if(game.getPlayers() != null)
				{
					for(GamePlayer gamePlayer : game.getPlayers())
					{
						if(gamePlayer.equals(gp))
						{
							return game;
						}
					}
				}
			}
			return null;
		} else
		{
			return null;
		}
	}
	
	/**
	 * returns the game the player instance is spectating
	 * @param p
	 * @return
	 */
	public static Game getGameSpectatorIsIn(Player p)
	{
		if(getGames() != null)
		{
			for(Game game : getGames())
			{
				// checks to see if any spectators are exactly the same
				if(game.getSpectators() != null)
				{
					for(Spectator spectator : game.getSpectators())
					{
						if(spectator.getPlayer().equals(p))
						{
							return game;
						}
					}
				}
			}
			return null;
		} else
		{
			return null;
		}
	}
	
	/**
	 * returns the game the spectator is spectating
	 * @param s
	 * @return
	 */
	public static Game getGameSpectatorIsIn(Spectator s)
	{
		if(getGames() != null)
		{
			for(Game game : getGames())
			{
				// checks to see if any spectators are exactly the same
				if(game.getSpectators() != null)
				{
					for(Spectator spectator : game.getSpectators())
					{
						if(spectator.equals(s))
						{
							return game;
						}
					}
				}
			}
			return null;
		} else
		{
			return null;
		}
	}
	
	/**
	 * 
	 * @return returns the list of currently running games
	 */
	public static Game[] getGames()
	{
		// Returns a copy so callers can loop while games are ended. Returns null when empty, so
		// every caller checks for null.
		Game[] games = null;
		if(GameManager.games.size() > 0)
			games = GameManager.games.toArray(new Game[0]);
		return games;
	}
	
	/**
	 * game ID
	 * @param id
	 * @return
	 */
	public static Game getGameById(int id)
	{
		Game game = null;
		if(getGames() != null)
		{
			for(Game runningGame : getGames())
			{
				// Does not stop at the first match, so if two games share an id the later one in
				// the list is returned.
				if(runningGame.getId() == id)
				{
					game = runningGame;
				}
			}
			return game;
		} else
		{
			return game;
		}
	}
	
	/**
	 * 
	 * @param gameType
	 * @return if it's enabled on this server
	 */
	public static boolean isEnabled(GameType gameType)
	{
		return enabledGameTypes.contains(gameType);
	}
	
	/**
	 * loads TriGames and game settings
	 */
	public static void loadGameSettings()
	{
		
		// Each general setting falls back to the shown default only when the lookup throws;
		// otherwise the value from getBoolean is used as is.
		boolean customGuns;
		// general custom gun settings
		try
		{
			customGuns = config.getBoolean("General.custom_gun_classes");
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§ccustom_gun_classes was not configured correctly!");
			customGuns = true;
		}
		TriGames.customGunClasses = customGuns;
		
		// particle effects
		boolean particleEffects;
		try
		{
			particleEffects = config.getBoolean("General.particle_effects");
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§cparticle_effects was not configured correctly!");
			particleEffects = true;
		}
		TriGames.particleEffects = particleEffects;
		
		// gun knockback
		boolean gunKnockback;
		try
		{
			gunKnockback = config.getBoolean("General.gun_knockback");
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§cgun_knockback was not configured correctly!");
			gunKnockback = true;
		}
		TriGames.gunKnockback = gunKnockback;
		
		// admin gun knockback
		boolean adminGunKnockback;
		try
		{
			adminGunKnockback = config.getBoolean("General.admin_gun_knockback");
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§cadmin_gun_knockback was not configured correctly!");
			adminGunKnockback = true;
		}
		TriGames.adminGunKnockback = adminGunKnockback;
		
		// enable admin guns
		boolean adminGunsEnabled;
		try
		{
			adminGunsEnabled = config.getBoolean("General.admin_guns");
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§cadmin_guns was not configured correctly!");
			adminGunsEnabled = true;
		}
		TriGames.adminGunsEnabled = adminGunsEnabled;
		
		// enable admin gun damage
		boolean adminGunsDamagePlayers;
		try
		{
			adminGunsDamagePlayers = config.getBoolean("General.admin_guns_damage_players");
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§cadmin_guns_damage_players was not configured correctly!");
			adminGunsDamagePlayers = true;
		}
		TriGames.adminGunsDamagePlayers = adminGunsDamagePlayers;
		
		// max mana
		int maxMana;
		try
		{
			maxMana = config.getInt("General.max_mana");
			// getInt yields 0 for an absent key, so this check sends missing, zero and negative
			// values to the fallback of 150.
			if(maxMana <= 0)
			{
				throw new Exception();
			}
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§cmax_mana was not configured correctly!");
			maxMana = 150;
		}
		Spell.MAX_MANA = maxMana;
		
		// update interval in gametime ticks
		int updateInterval;
		try
		{
			updateInterval = config.getInt("General.update_interval");
			// Must stay positive; anything else falls back to 10 ticks.
			if(updateInterval <= 0)
			{
				throw new Exception();
			}
		} catch(Throwable t)
		{
			Bukkit.getConsoleSender().sendMessage("§cupdate_interval was not configured correctly!");
			updateInterval = 10;
		}
		TriGames.update_increment = updateInterval;
		
		// Cleared so a reload reflects only types enabled in the current config.
		enabledGameTypes.clear();
		
		// game settings
		for(GameType gameType : GameType.values())
		{
			ArrayList<GameClass> classes = new ArrayList<GameClass>();
			try
			{
				// enabled
				boolean isEnabled = false;
				try
				{
					// The key swaps underscores for spaces for properCaps, then back to
					// underscores.
					isEnabled = config.getBoolean("Games." + TriGames.properCaps(gameType.name().replace("_", " ")).replace(" ", "_") + ".enabled");
					if(isEnabled)
						enabledGameTypes.add(gameType);
				} catch(Throwable t)
				{
					// A message starting with "~" is shown, without the "~", in the console
					// warning below. Any other message is dropped.
					throw new Exception("~the enabled setting must be either \"true\" or \"false\"");
				}
				
				// get game classes
				String[] classNames = config.getList("Games." + TriGames.properCaps(gameType.name().replace("_", " ")).replace(" ", "_") + ".classes").toArray(new String[0]);
				for(String className : classNames)
				{
					// add class if found
					try
					{
						if(GameClass.getClassByName(className.replace("_", " ")) != null)
						{
							classes.add(GameClass.getClassByName(className.replace("_", " ")));
						} else
						{
							// The empty message is caught right away and replaced by one naming
							// the class.
							throw new Exception("");
						}
					} catch(Throwable t)
					{
						throw new Exception("~class \"" + className + "\" was not found");
					}
				}
				
				GameClass[] gameClasses = new GameClass[0];
				
				// set the classes on the game type class
				if(classes.size() > 0)
				{
					gameClasses = classes.toArray(new GameClass[0]);
					
					for(int typeIndex = 0; typeIndex < GameType.values().length; typeIndex++)
					{
						if(gameType == GameType.values()[typeIndex])
						{
							try
							{
								Class<?> c = GameTypeClass.values()[typeIndex];
								// Sets a public static field named gameClasses on the game class;
								// the null target works because the field is static.
								c.getField("gameClasses").set(null, gameClasses);
							} catch(IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e)
							{
								e.printStackTrace();
							}
						}
					}
				} else
				{
					throw new Exception("~no classes found");
				}
			} catch(Throwable t)
			{
				// One bad game type is reported and the loop moves on to the next type, so the
				// other types still load.
				Bukkit.getConsoleSender().sendMessage("§cThe game type \"" + TriGames.properCaps(gameType.name().replace("_", " ")).replace(" ", "_") + "\" was not configured correctly!" + (t.getMessage() != null && t.getMessage().startsWith("~") ? " (" + t.getMessage().substring(1, t.getMessage().length()) + ")" : ""));
			}
		}
	}
}
