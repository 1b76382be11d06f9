/*
 * Plays one game of each type in the arena and checks its own rule: Free For All points and
 * compass, the enemy compass, Capture The Flag with one flag and with two, King Of The Hill, the
 * Hide And Kill outcomes and player limit, and Kill Confirmed name tags. red and blue give the
 * first player of each team, whichever players those turn out to be.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

public class GameTypeTest {
	
	static String red(Game game) {
		return game.getRedPlayers()[0].getPlayer().getName();
	}
	
	static String blue(Game game) {
		return game.getBluePlayers()[0].getPlayer().getName();
	}
	
	@Test
	public void freeForAllCountsAKillAsAPointAndPointsTheCompassAtTheNearestPlayer() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		Game game = h.startGame(4, 0, 9, "bob", "carol");
		// Bob at (1, 1) is about 1.4 blocks from alice at (2, 2) and carol at (-5, -5) about 9.9,
		// so alice's compass points at bob's x 1.
		h.run("bob move 1 64 1", "carol move -5 64 -5", "alice move 2 64 2", "tick 10");
		assertEquals(1, h.player("alice").getCompassTarget().getX(), 0);
		for (int kill = 0; kill < 5; kill++) {
			// Five kills of carol, four hits each with 70 ticks for her respawn, win the game for
			// alice.
			h.run("alice hit carol", "alice hit carol", "alice hit carol", "alice hit carol", "tick 70");
		}
		assertNull(GameManager.getGames());
		assertTrue(h.said("bob").contains("[TriGames] alice won the Free For All game in arena!"));
		
	}
	
	@Test
	public void killConfirmedAndMagicTeamDeathmatchPointTheCompassAtTheNearestEnemy() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		for (int[] type : new int[][]{{24, 2}, {20, 1}}) {
			Game game = h.startGame(type[0], type[1], 9, "bob", "carol");
			GamePlayer[] red = game.getRedPlayers();
			// With the red players at x 1 and x 5 and the blue one at x 0, blue's compass points
			// at the nearer enemy; the game is force-ended before the next type starts.
			h.run(red[0].getPlayer().getName() + " move 1 64 0", red[1].getPlayer().getName() + " move 5 64 0", blue(game) + " move 0 64 0", "tick 10");
			assertEquals(1, h.player(blue(game)).getCompassTarget().getX(), 0);
			h.run("alice /game forceend", "tick 10");
		}
		
	}
	
	@Test
	public void captureTheFlagWithOneFlagScoresTheFlagCarriedIntoTheOwnBaseAndResetsItOnDeath() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		Game game = h.startGame(4, 2, 9, "bob");
		String red = red(game), blue = blue(game);
		// Walking over the flag at 0 64 0 takes it: the block turns to air and the flag is worn in
		// the helmet slot, armour index 3.
		h.run("tick 10", red + " move 0 64 1", red + " move 0 64 2");
		assertEquals(Material.AIR, h.server.getWorld().getBlockAt(0, 64, 0).getType());
		assertEquals(Material.STAINED_GLASS, h.player(red).getInventory().getArmorContents()[3].getType());
		// Carrying the flag to x -7 scores a point for red and gives back the leather helmet.
		h.run(red + " move -7 64 0", red + " move -7 64 1");
		assertEquals(1, game.getRedTeamPoints());
		assertTrue(h.said(blue).contains(red + " has gained a point for the Red Team!"));
		assertEquals(Material.LEATHER_HELMET, h.player(red).getInventory().getArmorContents()[3].getType());
		// A blue carrier killed by red makes the flag reset, putting the block back at 0 64 0.
		h.run(blue + " move 0 64 1", blue + " move 0 64 2", red + " hit " + blue, red + " hit " + blue, red + " hit " + blue, red + " hit " + blue, "tick 10");
		assertTrue(h.said(red).contains("The flag has been reset!"));
		assertEquals(Material.STAINED_GLASS, h.server.getWorld().getBlockAt(0, 64, 0).getType());
		
	}
	
	@Test
	public void captureTheFlagWithTwoFlagsScoresTheEnemyFlagInTheOwnBase() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		Game game = h.startGame(4, 3, 9, "bob");
		String red = red(game), blue = blue(game);
		// Red walking to its own flag at (-8, 64, 0) leaves it there; blue takes it, wearing it
		// with data value 14, and the block gets that value back once blue scores at x 7.
		h.run("tick 10", red + " move -7 64 1", red + " move -7 64 2");
		assertEquals(Material.STAINED_GLASS, h.server.getWorld().getBlockAt(-8, 64, 0).getType());
		h.run(blue + " move -7 64 1", blue + " move -7 64 2");
		assertEquals(Material.AIR, h.server.getWorld().getBlockAt(-8, 64, 0).getType());
		assertEquals(14, h.player(blue).getInventory().getArmorContents()[3].getDurability());
		h.run(blue + " move 7 64 1", blue + " move 7 64 2", "tick 10");
		assertEquals(1, game.getBlueTeamPoints());
		assertEquals(Material.STAINED_GLASS, h.server.getWorld().getBlockAt(-8, 64, 0).getType());
		assertEquals(14, h.server.getWorld().getData(-8, 64, 0));
		
	}
	
	@Test
	public void kingOfTheHillGivesAPointForEveryThreeSecondsAloneInTheHill() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		Game game = h.startGame(4, 4, 9, "bob");
		// 60 ticks, 3 seconds, alone on the hill make alice king with one point.
		h.run("alice move 0 64 0", "tick 60");
		assertTrue(h.said("bob").contains("alice is now king of the hill!"));
		assertEquals(1, game.getGamePlayer(h.player("alice")).getPoints());
		// With bob also on the hill control is challenged, and alice earns nothing over the next 3
		// seconds.
		h.run("bob move 1 64 1", "tick 60");
		assertTrue(h.said("alice").contains("Control of the hill is being challenged!"));
		assertEquals(1, game.getGamePlayer(h.player("alice")).getPoints());
		// Once bob steps off, 250 ticks alone are enough for alice to reach the win.
		h.run("bob move 6 64 6", "tick 250");
		assertTrue(h.said("bob").contains("[TriGames] alice won the King Of The Hill game in arena!"));
		
	}
	
	@Test
	public void hideAndKillFreezesTheSeekerThenHidesStillHidersAndTheSeekerWinsWhenNoHiderIsLeft() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		Game game = h.startGame(4, 5, 0, "bob", "carol");
		String seeker = red(game);
		String[] hiders = {game.getBluePlayers()[0].getPlayer().getName(), game.getBluePlayers()[1].getPlayer().getName()};
		// The hider that stands still for 30 ticks after its move turns invisible, and the seeker
		// is blinded.
		h.run("tick 10", hiders[1] + " move 8 64 8", "tick 30");
		assertTrue(h.player(seeker).hasPotionEffect(PotionEffectType.BLINDNESS));
		assertTrue(h.player(hiders[1]).hasPotionEffect(PotionEffectType.INVISIBILITY));
		double x = h.player(seeker).getLocation().getX();
		// At first the seeker's move is undone; after 300 more ticks, 15 seconds, the same move
		// goes through.
		h.run(seeker + " move 0 64 0");
		assertEquals(x, h.player(seeker).getLocation().getX(), 0);
		h.run("tick 300", seeker + " move 0 64 0");
		assertEquals(0, h.player(seeker).getLocation().getX(), 0);
		for (String hider : hiders) {
			h.run(seeker + " hit " + hider, seeker + " hit " + hider, seeker + " hit " + hider, seeker + " hit " + hider);
			// Reference comparison picks out the first hider, who becomes a creative-mode
			// spectator on death; the second death leaves no hider and the seeker wins.
			if (hider == hiders[0]) {
				assertTrue(GameManager.isSpectating(h.player(hider)));
				assertEquals(GameMode.CREATIVE, h.player(hider).getGameMode());
			}
		}
		assertTrue(h.said(hiders[0]).contains("[TriGames] The Seeker won the Hide And Kill game in arena!"));
		assertNull(GameManager.getGames());
		
	}
	
	@Test
	public void hideAndKillTakesOneSeekerAndAHiderForEachBlueSpawnpoint() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol", "join dave");
		// Dave, the fourth, is refused, so the game holds three; after 100 ticks it is no longer
		// waiting.
		h.openGame(4, 5, 0).run("bob /game join 1", "carol /game join 1", "dave /game join 1");
		assertTrue(h.said("dave").contains("[TriGames] This game already has the maximum amount of players!"));
		h.run("tick 100");
		assertEquals(3, GameManager.getGameById(1).getPlayers().length);
		assertFalse(GameManager.getGameById(1).getGameStatus() == GameStatus.WAITING);
		
	}
	
	@Test
	public void hidersWinHideAndKillByKillingTheSeekerWhoKeepsHisItemsAndHasHisDeathCounted() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "alice hold COOKED_BEEF 3", "bob hold COOKED_BEEF 3");
		Game game = h.startGame(4, 5, 0, "bob");
		String seeker = red(game), hider = blue(game);
		// 320 ticks pass before the hider kills the seeker, who keeps his cooked beef and has one
		// death recorded on the red team.
		h.run("tick 320", hider + " hit " + seeker, hider + " hit " + seeker, hider + " hit " + seeker, hider + " hit " + seeker, "tick 100");
		assertTrue(h.said(seeker).contains("[TriGames] The Hiders won the Hide And Kill game in arena!"));
		assertEquals(Material.COOKED_BEEF, h.player(seeker).getItemInHand().getType());
		assertTrue(ServerHarness.file("plugins/TriGames/gamedata.txt").contains(seeker + ":red:0:1:0"));
		
	}
	
	@Test
	public void hidersWinHideAndKillOnTime() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		h.startGame(4, 5, 0, "bob");
		h.run("tick 1250");
		assertTrue(h.said("bob").contains("[TriGames] The Hiders won the Hide And Kill game in arena!"));
		
	}
	
	@Test
	public void killConfirmedScoresPickingUpAnotherPlayersNameTag() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		Game game = h.startGame(24, 2, 9, "bob");
		// A suicide scores for nobody; alice gets her point only when she walks to x 1, z 1, where
		// bob died, and picks up his name tag.
		h.run("bob move 1 64 1", "alice move 5 64 5", "bob /game suicide", "tick 20");
		assertEquals(0, game.getGamePlayer(h.player("bob")).getPoints());
		assertEquals(0, game.getGamePlayer(h.player("alice")).getPoints());
		h.run("alice move 1 64 1", "tick 2");
		assertEquals(1, game.getGamePlayer(h.player("alice")).getPoints());
		List<String> said = h.said("bob");
		assertTrue(said.get(said.size() - 1).endsWith("alice picked up bob's nametag"));
		// After another suicide and the forced end no dropped item is left in the world, so the
		// remaining tag was removed.
		h.run("bob /game suicide", "tick 70", "alice /game forceend");
		for (org.bukkit.craftbukkit.v1_7_R1.entity.CraftEntity e : h.server.getWorld().getEntities()) {
			assertFalse(e instanceof org.bukkit.entity.Item);
		}
		
	}
	
}
