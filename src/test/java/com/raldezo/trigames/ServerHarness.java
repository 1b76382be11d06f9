/*
 * Builds a fresh server with the plug-in loaded into an emptied plugins folder, then drives it
 * with script lines such as join, move, select, click and tick, which ExampleServer interprets.
 * The helpers only compose such lines. arena builds a zone ready for every game type, openGame
 * walks the /games menus, and startGame adds players and clicks through the class menus until the
 * fight begins. said drains a player's chat, so the next call sees only newer messages, and run
 * and the builders return this for chaining.
 */
package com.raldezo.trigames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.craftbukkit.ExampleServer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

/**
 * Starts the server stand-in with the plug-in in a fresh plugins folder, as the README's example
 * does, and plays lines of the example's input.
 */
public class ServerHarness {
	
	public final Server server;
	public final ExampleServer example;
	
	/**
	 * A server started before in the same test run is shut down first, which ends its games.
	 */
	public ServerHarness() throws Exception {
		this(true);
	}
	
	public ServerHarness(boolean withWorldEdit) throws Exception {
		
		if (Bukkit.getServer() != null) {
			Bukkit.getServer().disablePlugins();
		}
		// The plugins folder is deleted before loading, so the plug-in starts without its files
		// and writes them anew, as PluginTest checks.
		server = new Server(null);
		example = new ExampleServer(server);
		FileManager.deleteDir("plugins");
		// ZoneTest passes false to try the wooden axe without WorldEdit.
		server.loadPlugins(withWorldEdit);
		
	}
	
	public ServerHarness run(String... lines) {
		
		for (String line : lines) {
			example.run(line);
		}
		return this;
		
	}
	
	/**
	 * An admin, alice, sets up and enables the zone "arena" from (-10, 63, -10) to (10, 70, 10),
	 * which can run every game type: neutral spawnpoints 1-4, red 5-6 and blue 7-8, the neutral
	 * flag at (0, 64, 0), the red flag at (-8, 64, 0), the blue flag at (8, 64, 0), the hill from
	 * (-2, 64, -2) to (2, 66, 2), the red base x -9 to -5 and the blue base x 5 to 9.
	 */
	public ServerHarness arena() {
		
		run("join alice admin", "alice select -10 63 -10 10 70 10", "alice /trizone worldedit", "alice /trizone create arena");
		String[] spawnpoints = {"-6 64 -6", "6 64 6", "-6 64 6", "6 64 -6", "-7 64 -3", "-7 64 3", "7 64 -3", "7 64 3"};
		// Entries 0-3 stay neutral, and entry i gets id i + 1. So i = 4 and 5 become red 5 and 6,
		// and i = 6 and 7 become blue 7 and 8.
		for (int i = 0; i < spawnpoints.length; i++) {
			run("alice move " + spawnpoints[i], "alice /trizone spawnpoint add");
			if (i >= 4) {
				run("alice /trizone spawnpoint " + (i < 6 ? "setRed " : "setBlue ") + (i + 1));
			}
		}
		// A flag is a single block, so both corners of its selection are the same point.
		String[][] features = {{"0 64 0 0 64 0", "setNeutralFlag"}, {"-8 64 0 -8 64 0", "setRedFlag"}, {"8 64 0 8 64 0", "setBlueFlag"}, {"-2 64 -2 2 66 2", "setHill"}, {"-9 64 -9 -5 66 9", "setRedBase"}, {"5 64 -9 9 66 9", "setBlueBase"}};
		for (String[] feature : features) {
			run("alice select " + feature[0], "alice /trizone worldedit", "alice /trizone " + feature[1]);
		}
		run("alice /trizone enable", "alice move 0 64 0");
		// Drains the set-up messages so that later said calls count from here.
		said("alice");
		return this;
		
	}
	
	/**
	 * alice opens a game from the /games menus: category slot 4, 20 or 24, the type's place in
	 * that menu, the zone in slot 0, the option slot.
	 */
	public ServerHarness openGame(int categorySlot, int typeSlot, int optionSlot) {
		return run("alice /games", "tick 1", "alice click " + categorySlot, "tick 2", "alice click " + typeSlot, "tick 2", "alice click 0", "tick 2", "alice click " + optionSlot, "tick 2");
	}
	
	/**
	 * alice opens a game as openGame does, the others join it by id, alice force-starts it, and
	 * everyone takes the first entry of each class or loadout menu until the fight begins.
	 */
	public Game startGame(int categorySlot, int typeSlot, int optionSlot, String... others) {
		
		openGame(categorySlot, typeSlot, optionSlot);
		Game game = GameManager.getGamePlayerIsIn(player("alice"));
		for (String other : others) {
			run(other + " /game join " + game.getId());
		}
		run("alice /game forcestart");
		// Runs at most 600 ticks. Each tick, anyone whose open view is not the plain inventory
		// clicks slot 0. If the game never reaches gameplay, the loop still ends and the game is
		// returned as it is.
		for (int t = 0; t < 600 && game.getGameStatus() != GameStatus.IN_PROGRESS_GAMEPLAY; t++) {
			run("tick 1");
			for (GamePlayer gp : game.getPlayers()) {
				if (!gp.getPlayer().getOpenInventory().getTitle().equals("container.inventory")) {
					run(gp.getPlayer().getName() + " click 0");
				}
			}
		}
		return game;
		
	}
	
	/**
	 * The name of a teammate of the player and of an opponent, in a team game.
	 */
	public static String[] mateAndFoe(Game game, String name) {
		
		String[] mateAndFoe = new String[2];
		String team = game.getGamePlayer(Bukkit.getPlayer(name)).getTeam();
		for (GamePlayer gp : game.getPlayers()) {
			if (!gp.getPlayer().getName().equals(name)) {
				// Index 0 holds a teammate and 1 an opponent. With several of either, the last one
				// seen wins, and a missing one stays null.
				mateAndFoe[gp.getTeam().equals(team) ? 0 : 1] = gp.getPlayer().getName();
			}
		}
		return mateAndFoe;
		
	}
	
	public CraftPlayer player(String name) {
		return example.player(name);
	}
	
	/**
	 * Every message the player got since the last call, colour codes removed.
	 */
	public List<String> said(String name) {
		
		List<String> said = new ArrayList<String>();
		for (String message : player(name).messages) {
			// Removes each section sign together with the character after it, which are
			// Minecraft's colour codes.
			said.add(message.replaceAll("\u00a7.", ""));
		}
		player(name).messages.clear();
		return said;
		
	}
	
	public static String file(String path) {
		
		String[] lines = FileManager.textFileToStringArray(path);
		// Lines are joined with newlines and no trailing newline, and the result is null when
		// FileManager returns null.
		return lines == null ? null : String.join("\n", lines);
		
	}
	
	static boolean exists(String path) {
		return new File(path).exists();
	}
	
}
