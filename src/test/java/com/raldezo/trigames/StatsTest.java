/*
 * Plays two Free For All games through the menus. Then it checks the /tristats lines that carol,
 * who played neither game, receives for a player, a game type, an unknown name and no argument.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class StatsTest {
	
	@Test
	public void tristatsSumsAPlayersGamesAndRanksAGameType() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		h.startGame(4, 0, 0, "bob");
		// The totals below count each run of four hits as one kill. alice kills bob twice here and
		// bob kills alice once in the next game, so bob ends with 1 kill, 2 deaths and a ratio of
		// 0.5.
		h.run("alice hit bob", "alice hit bob", "alice hit bob", "alice hit bob", "tick 80", "alice hit bob", "alice hit bob", "alice hit bob", "alice hit bob", "alice /game forceend");
		h.startGame(4, 0, 0, "bob");
		h.run("bob hit alice", "bob hit alice", "bob hit alice", "bob hit alice", "alice /game forceend");
		h.said("carol");
		h.run("carol /tristats bob", "tick 1", "carol /tristats FreeForAll", "tick 1", "carol /tristats nobody", "carol /tristats");
		List<String> said = h.said("carol");
		assertEquals(" - Total Kills: 1", said.get(2));
		assertEquals(" - Total Deaths: 2", said.get(3));
		assertEquals(" - Kill/Death Ratio: 0.5", said.get(4));
		assertEquals(" - Total Games Played: 2", said.get(5));
		assertEquals("   - Free For All: 2", said.get(6));
		assertEquals(" - Total number of times this game has been played: 2", said.get(22));
		assertEquals(" - Number of times you've played this game: 0", said.get(23));
		assertEquals("   - alice: 2 points", said.get(25));
		assertEquals("   - bob: 1 points", said.get(26));
		assertEquals("[TriGames] nobody has never played TriGames!  /tristats for more info", said.get(28));
		assertTrue(said.get(34).startsWith("FreeForAll, TeamDeathmatch, CaptureTheFlag1,"));
		
	}
	
}
