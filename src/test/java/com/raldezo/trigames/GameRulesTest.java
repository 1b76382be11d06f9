/*
 * Checks the limits on a player in a game and on those around it: blocked commands and block
 * edits, leaving the zone, game mode changes, item drops and pickups, fall damage, then who may
 * hurt whom among teammates, foes, spectators and outsiders.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

public class GameRulesTest {
	
	@Test
	public void playersInAGameKeepToTheRules() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		h.startGame(4, 0, 0, "bob");
		CraftPlayer bob = h.player("bob");
		h.said("bob");
		h.run("bob /spawn", "bob /game rules", "bob break 0 63 0", "bob place 0 64 0");
		assertTrue(h.said("bob").contains("[TriGames] Command not allowed while in a game. /game for more help"));
		assertEquals(Material.GRASS, h.server.getWorld().getBlockAt(0, 63, 0).getType());
		assertEquals(Material.AIR, h.server.getWorld().getBlockAt(0, 64, 0).getType());
		double x = bob.getLocation().getX();
		// Neither the zone teleport nor a move to 30 64 30 changes bob's x, so both are refused.
		h.run("bob /trizone goto arena", "bob move 30 64 30");
		assertEquals(x, bob.getLocation().getX(), 0);
		bob.setGameMode(GameMode.CREATIVE);
		assertEquals(GameMode.ADVENTURE, bob.getGameMode());
		h.run("bob drop");
		assertEquals(Material.IRON_SWORD, bob.getItemInHand().getType());
		h.run("bob hold NAME_TAG", "bob drop");
		assertEquals(Material.AIR, bob.getItemInHand().getType());
		Item arrow = h.server.getWorld().dropItem(bob.getLocation(), new ItemStack(Material.ARROW));
		// Lifting bob four blocks and waiting 30 ticks lands him at y 64 still on 20 health, so
		// the fall does no damage; the arrow dropped at him is still lying there.
		h.run("bob move 0 68 0", "tick 30");
		assertTrue(arrow.isValid());
		assertEquals(64, bob.getLocation().getY(), 0);
		assertEquals(20, bob.getHealth(), 0);
		
	}
	
	@Test
	public void spectatorsAndOutsidersCannotFightAndTeammatesCannotHurtEachOther() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol", "join dave", "join eve");
		Game game = h.startGame(4, 1, 0, "bob", "carol", "dave");
		// mate[0] is alice's teammate and mate[1] an enemy; neither alice's hit on her teammate
		// nor outsider eve's hit on the enemy costs any health.
		String[] mate = ServerHarness.mateAndFoe(game, "alice");
		h.run("alice hit " + mate[0], "eve hit " + mate[1]);
		assertEquals(20, h.player(mate[0]).getHealth(), 0);
		assertEquals(20, h.player(mate[1]).getHealth(), 0);
		assertTrue(h.said("eve").contains("This player is in a game! Stop trying to kill them!"));
		h.run("eve /game join 1", "tick 10", "alice hit eve", "eve move 40 64 40");
		assertEquals(GameMode.CREATIVE, h.player("eve").getGameMode());
		assertTrue(h.player("eve").hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertEquals(20, h.player("eve").getHealth(), 0);
		assertFalse(h.player("eve").getLocation().getX() == 40);
		h.run("alice hit " + mate[1]);
		assertEquals(15, h.player(mate[1]).getHealth(), 0);
		// From x -5 at yaw -90 alice shoots along +x, first with her teammate in the arrow's path
		// at x -1, then with the foe there, so only the second shot may wound.
		h.run("alice hold BOW", "alice move -5 64 0 -90 0", mate[0] + " move -1 64 0", mate[1] + " move 3 64 3", "alice right", "tick 10");
		assertEquals(20, h.player(mate[0]).getHealth(), 0);
		h.run(mate[0] + " move -1 64 5", mate[1] + " move -1 64 0", "alice right", "tick 10");
		assertTrue(h.player(mate[1]).getHealth() < 15);
		
	}
	
}
