/*
 * Tests how games end, each against a fresh ServerHarness with the arena zone: a forced end of a
 * capture-the-flag game, the death tally in gamedata.txt, leave announcements after a plugin
 * reload, and ending every game when the plugin is disabled.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.junit.Test;

public class GameEndTest {
	
	@Test
	public void forceEndingACaptureTheFlagGameTakesItsFlagBlockAway() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		Game game = h.startGame(4, 2, 0, "bob");
		h.run("tick 10");
		assertEquals(Material.STAINED_GLASS, h.server.getWorld().getBlockAt(0, 64, 0).getType());
		h.run("alice /game forceend");
		assertEquals(Material.AIR, h.server.getWorld().getBlockAt(0, 64, 0).getType());
		assertTrue(GameManager.getGames() == null && !game.getZone().isUsed());
		
	}
	
	@Test
	public void aKilledPlayerHasOneDeathInTheGameData() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		h.startGame(4, 0, 0, "bob");
		// Four hits of five damage each take bob from 20 health to 0, so his record
		// "bob:neutral:0:1:0" shows no kills and one death.
		h.run("alice hit bob", "alice hit bob", "alice hit bob", "alice hit bob", "alice /game forceend");
		assertTrue(ServerHarness.file("plugins/TriGames/gamedata.txt").contains("bob:neutral:0:1:0"));
		
	}
	
	@Test
	public void afterAReloadLeavingAGameIsAnnouncedAgain() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "alice /tri reload");
		h.startGame(4, 0, 0, "bob");
		h.said("alice");
		h.run("bob /game leave", "tick 1");
		assertTrue(h.said("alice").contains("bob has left the PVP game."));
		
	}
	
	@Test
	public void disablingThePluginEndsTheGamesWithTheReloadMessageAndSavesTheZones() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		h.startGame(4, 0, 0, "bob");
		// The zone file is first overwritten with no zones, so the "arena:" entry found afterwards
		// can only have been written when the plugin was disabled.
		java.nio.file.Files.write(new java.io.File(TriGames.zonePath).toPath(), "Zones: {}\n".getBytes());
		h.said("bob");
		h.server.disablePlugins();
		assertEquals("[TriGames] The server is reloading. To ensure that players do not lose their items, all games were ended.", h.said("bob").get(0));
		assertEquals(org.bukkit.GameMode.SURVIVAL, h.player("bob").getGameMode());
		assertTrue(ServerHarness.file(TriGames.zonePath).contains("arena:"));
		
	}
	
}
