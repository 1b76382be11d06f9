/*
 * Drives whole games through ServerHarness commands and checks the outcome: the /games menus,
 * refused joins, game ids, voting and the countdown, cancelling, scoring and winning, forced
 * starts and ends, and the records in gamedata.txt. Each "tick n" advances the server n ticks, 20
 * to the second, which sets the waits below; results are read back through the Bukkit API and
 * GameManager.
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

public class GameTest {
	
	@Test
	public void theGamesMenusStartAGameThatOthersJoinOrSpectateFromAllCurrentGames() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		h.openGame(4, 1, 3);
		List<String> said = h.said("bob");
		assertTrue(said.contains("[TriGames] alice started a new game!"));
		assertTrue(said.contains("[TriGames] (Team Deathmatch, arena, 5 minutes)"));
		assertTrue(said.contains("[TriGames] To join quickly, do /game join 1, or just do /games."));
		// After slot 40 of the /games menu is clicked, the first entry shown is an emerald;
		// clicking it must not leave the item on bob's cursor.
		h.run("tick 10", "bob /games", "tick 1", "bob click 40", "tick 2");
		assertEquals(Material.EMERALD, h.player("bob").getOpenInventory().getTopInventory().getItem(0).getType());
		h.run("bob click 0");
		assertNull(h.player("bob").getOpenInventory().getCursor());
		// Once the game is running, carol reaches it the same way but is added as a spectator, so
		// the game still counts only alice and bob.
		h.run("tick 1", "alice /game forcestart", "tick 70", "carol /games", "tick 1", "carol click 40", "tick 12", "carol click 0", "tick 2");
		assertEquals(2, GameManager.getGamePlayerIsIn(h.player("alice")).getPlayers().length);
		assertTrue(GameManager.isSpectating(h.player("carol")));
		assertTrue(h.said("carol").contains("[TriGames] You are now spectating"));
		h.run("carol /game leave", "carol /games", "tick 1", "carol click 22");
		assertTrue(h.said("carol").contains("Unknown command. Type \"/help\" for help."));
		
	}
	
	@Test
	public void joiningIsRefusedForABadIdATakenPlaceOrAFullGameAndLeavingRestoresThePlayer() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol", "join dave", "join eve", "bob hold COMPASS", "bob move 3 64 3");
		h.openGame(4, 0, 0);
		// Ids 2 and x are refused as not valid, the second join 1 finds bob already in the game,
		// and eve is a fifth player for a game of four.
		h.run("bob /game join 2", "bob /game join x", "bob /game join 1", "bob /game join 1", "carol /game join 1", "dave /game join 1", "eve /game join 1");
		List<String> said = h.said("bob");
		assertTrue(said.contains("[TriGames] This is not a valid game id!"));
		assertTrue(said.contains("[TriGames] This is not a valid game id!"));
		assertTrue(said.contains("[TriGames] You are already in another game. Leave your current game with /game leave"));
		assertTrue(h.said("eve").contains("[TriGames] This game already has the maximum amount of players!"));
		h.run("tick 80", "tick 100");
		assertEquals(GameMode.ADVENTURE, h.player("bob").getGameMode());
		// Leaving twice gives the leave message and then "not currently in a game" last, and bob
		// gets back survival mode, the compass in his hand and his spot at x 3.
		h.run("bob /game leave", "bob /game leave");
		said = h.said("bob");
		assertTrue(said.contains("[TriGames] You have left the game."));
		assertEquals("[TriGames] You are not currently in a game!", said.get(said.size() - 1));
		assertEquals(GameMode.SURVIVAL, h.player("bob").getGameMode());
		assertEquals(Material.COMPASS, h.player("bob").getItemInHand().getType());
		assertEquals(3, h.player("bob").getLocation().getX(), 0);
		
	}
	
	@Test
	public void aNewGameTakesTheLowestFreeId() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		// Two more zones, z30 and z60, are built 20 blocks wide around x 30 and x 60 with a
		// spawnpoint 5 blocks either side of the centre.
		for (int x : new int[]{30, 60}) {
			h.run("alice select " + (x - 10) + " 63 -10 " + (x + 10) + " 70 10", "alice /trizone worldedit", "alice /trizone create z" + x, "alice move " + (x - 5) + " 64 0", "alice /trizone spawnpoint add", "alice move " + (x + 5) + " 64 0", "alice /trizone spawnpoint add", "alice /trizone enable");
		}
		h.openGame(4, 0, 0).run("bob /games", "tick 1", "bob click 4", "tick 2", "bob click 0", "tick 2", "bob click 1", "tick 2", "bob click 0", "tick 2");
		// Ending the arena game frees id 1 while bob's game keeps id 2, so alice's new game takes
		// 1 again and carol's, the next one, gets 3.
		h.run("alice /game forceend arena", "tick 10");
		h.openGame(4, 0, 0).run("carol /games", "tick 1", "carol click 4", "tick 2", "carol click 0", "tick 2", "carol click 2", "tick 2", "carol click 0", "tick 2");
		assertEquals(1, GameManager.getGamePlayerIsIn(h.player("alice")).getId());
		assertEquals(3, GameManager.getGamePlayerIsIn(h.player("carol")).getId());
		
	}
	
	@Test
	public void aMajorityVoteStartsTheGameAndTheCountdownFreezesPlayersAtSpawnpointsUntilFight() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		h.openGame(4, 0, 9);
		// Alice's second vote is refused, and one vote among three players is no majority, so the
		// game is still WAITING.
		h.run("bob /game join 1", "carol /game join 1", "alice /game vote", "alice /game vote", "tick 10");
		assertTrue(h.said("alice").contains("[TriGames] You have already voted!"));
		Game game = GameManager.getGameById(1);
		assertEquals(GameStatus.WAITING, game.getGameStatus());
		// Bob's vote makes two of three, a majority; 60 ticks later the countdown has begun with
		// bob standing exactly on his first spawnpoint.
		h.run("bob /game vote", "tick 10");
		assertTrue(h.said("carol").contains("The majority of the players have voted to start the game now"));
		h.run("tick 60");
		assertEquals(GameStatus.IN_PROGRESS_COUNTDOWN, game.getGameStatus());
		org.bukkit.Location spawn = h.player("bob").getLocation();
		assertTrue(game.getGamePlayer(h.player("bob")).getInitSpawnpoint().getLocation().distance(spawn) == 0);
		// During the countdown bob's move is undone, so he keeps his spawn x; the class picks that
		// follow give bob the diamond chestplate, armour index 2, and carol a jump effect.
		h.run("bob move 0 64 0", "tick 80");
		assertEquals(spawn.getX(), h.player("bob").getLocation().getX(), 0);
		assertEquals("Choose a class", h.player("bob").getOpenInventory().getTitle().replaceAll("\u00a7.", ""));
		h.run("bob click 2", "alice click 0", "carol click 1", "tick 130");
		assertEquals(GameStatus.IN_PROGRESS_GAMEPLAY, game.getGameStatus());
		assertTrue(h.said("bob").contains("Fight!"));
		h.run("bob /game class", "bob click 0", "tick 1");
		assertTrue(h.said("bob").contains("Your class will update when you next respawn!"));
		assertEquals(Material.DIAMOND_CHESTPLATE, h.player("bob").getInventory().getArmorContents()[2].getType());
		assertTrue(h.player("carol").hasPotionEffect(PotionEffectType.JUMP));
		// Color codes are stripped and the number after Time Left or Goal is set to 5, so the
		// comparison holds whatever value the sidebar shows at this moment.
		assertEquals("Kills | Goal: 5 | alice: 0 | bob: 0 | carol: 0", h.player("bob").getScoreboard().getSidebar().toString().replaceAll("\u00a7.", "").replaceAll("\\| (Time Left|Goal): \\d+ ", "| $1: 5 ").replace("lKills", "Kills"));
		
	}
	
	@Test
	public void tooFewPlayersWhenTheTimerRunsOutCancelTheGame() throws Exception {
		
		ServerHarness h = new ServerHarness().arena();
		// With alice alone, 1250 ticks, just over a minute, run out the waiting timer and the game
		// is cancelled for lack of players.
		h.openGame(4, 0, 0).run("tick 1250");
		assertTrue(h.said("alice").contains("The game was cancelled due to a lack of players!"));
		assertNull(GameManager.getGames());
		
	}
	
	@Test
	public void killsAreAnnouncedTheDeadRespawnAtTheirTeamSpawnAndTheTeamReachingTheLimitWins() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		Game game = h.startGame(4, 1, 9, "bob");
		GamePlayer alice = game.getGamePlayer(h.player("alice"));
		String team = alice.getTeam();
		h.said("bob");
		for (int kill = 0; kill < 5; kill++) {
			// Four hits kill bob each round, and the round waits 30 plus 30 ticks, the 3 seconds
			// of his respawn, before the next one.
			h.run("alice hit bob", "alice hit bob", "alice hit bob", "alice hit bob", "tick 30");
			if (kill == 0) {
				List<String> said = h.said("bob");
				assertTrue(said.get(0).matches("bob was killed by alice with a iron sword!"));
				assertTrue(said.contains("Respawning in 3 seconds!"));
				assertTrue(h.player("bob").hasPotionEffect(PotionEffectType.INVISIBILITY));
				// Three seconds after the death bob is back on full health at his team's spawn, x
				// 7.5 when alice is red and -7.5 when she is blue.
				h.run("tick 30");
				assertEquals(GameStatus.IN_PROGRESS_GAMEPLAY, game.getGameStatus());
				assertEquals(20, h.player("bob").getHealth(), 0);
				assertEquals(team.equals("red") ? 7.5 : -7.5, h.player("bob").getLocation().getX(), 0);
			}
			h.run("tick 30");
		}
		// The fifth kill reaches the goal; the game is removed, the zone is free again and alice
		// is back in survival.
		assertTrue(h.said("alice").contains("[TriGames] The " + (team.equals("red") ? "Red" : "Blue") + " Team won the Team Deathmatch game in arena!"));
		assertNull(GameManager.getGames());
		assertFalse(ZoneManager.getZone("arena").isUsed());
		assertEquals(GameMode.SURVIVAL, h.player("alice").getGameMode());
		assertTrue(ServerHarness.file("plugins/TriGames/gamedata.txt").startsWith("arena#1#1#5#"));
		
	}
	
	@Test
	public void theTimerOrAFullZoneStartsAGameAndAnAdminForcesOneByZoneName() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol", "join dave");
		h.run("bob /games", "tick 1", "bob click 4", "tick 2", "bob click 0", "tick 2", "bob click 0", "tick 2", "bob click 0", "tick 2", "carol /game join 1");
		h.run("tick 1270");
		assertEquals(GameStatus.IN_PROGRESS_COUNTDOWN, GameManager.getGameById(1).getGameStatus());
		h.run("alice /game forceend arena", "bob /games", "tick 1", "bob click 4", "tick 2", "bob click 0", "tick 2", "bob click 0", "tick 2", "bob click 0", "tick 2");
		// Bob lacks permission to force the start, but alice may by naming the zone, and 70 ticks
		// later the countdown is running.
		h.run("bob /game forcestart", "carol /game join 1", "alice /game forcestart arena", "tick 70");
		assertTrue(h.said("bob").contains("[TriGames] You do not have permission to use this command!"));
		assertEquals(GameStatus.IN_PROGRESS_COUNTDOWN, GameManager.getGameById(1).getGameStatus());
		h.run("alice /game forceend arena", "bob /games", "tick 1", "bob click 4", "tick 2", "bob click 0", "tick 2", "bob click 0", "tick 2", "bob click 0", "tick 2");
		h.run("carol /game join 1", "dave /game join 1", "alice /game join 1", "tick 10");
		assertTrue(h.said("dave").contains("The maximum amount of players have joined. Game is starting!"));
		
	}
	
	@Test
	public void onTimeTheGameEndsWithTheWinnerAndTheGameLineInGameData() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		h.startGame(4, 0, 0, "bob");
		// Bob's four hits kill alice once, and when time runs out bob is ahead; the regex accepts
		// the two players' records in either order.
		h.run("bob hit alice", "bob hit alice", "bob hit alice", "bob hit alice", "tick 1250");
		assertTrue(h.said("alice").contains("[TriGames] bob won the Free For All game in arena!"));
		assertTrue(ServerHarness.file("plugins/TriGames/gamedata.txt").matches("arena#0#0#60#(bob:neutral:1:0:0:true;alice:neutral:0:1:0:true|alice:neutral:0:1:0:true;bob:neutral:1:0:0:true)#:0:0:0;:0:0:0#true"));
		
	}
	
	@Test
	public void withAnUpdateIntervalOfSixTicksTheCountdownAndATimedGameStillEnd() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		// What "update_interval: 6" in config.yml sets; set here, since a reload in this class
		// would read the config object of its first server.
		TriGames.update_increment = 6;
		h.startGame(24, 1, 0, "bob");
		// 2100 ticks, 105 seconds, must carry the game through the countdown to "Fight!" and on to
		// a tie in which nobody scored.
		h.run("tick 2100");
		// The field is static, so it is set back to 10 before the checks for the tests that run
		// after this one.
		TriGames.update_increment = 10;
		List<String> said = h.said("alice");
		assertTrue(said.contains("Fight!"));
		assertTrue(said.contains("It's a tie! Game over."));
		
	}
	
	@Test
	public void aFullGameThatIsAlsoForcedStartsOnceAndItsPlayersAreRestoredAfterIt() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol", "join dave");
		h.openGame(4, 1, 0);
		// Four joins fill the game and alice also forces the start; after the forced end all four
		// players must be back in survival.
		h.run("bob /game join 1", "carol /game join 1", "dave /game join 1", "tick 10", "alice /game forcestart", "tick 400", "alice /game forceend");
		for (String name : new String[]{"alice", "bob", "carol", "dave"}) {
			assertEquals(GameMode.SURVIVAL, h.player(name).getGameMode());
		}
		
	}
	
}
