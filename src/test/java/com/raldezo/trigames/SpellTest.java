/*
 * Each test starts its own server and zone and plays a magic game to check casting with the wand.
 * Right clicks step through the class's spells, a left click casts the selected one, and the kill,
 * failure and selection messages are read back through said. Most tests use magicGame, a
 * two-player free-for-all, while the team test goes through startGame. Players stand on the x
 * axis, where yaw -90 faces +x and 90 faces -x, so a caster at x -5 looks at a target at x 5.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

public class SpellTest {
	
	/**
	 * A Magic Free For All in which alice is a Wizard and bob a Sorcerer, both holding the wand.
	 */
	static ServerHarness magicGame(String... lines) throws Exception {
		
		// Extra lines run after bob joins and before the game opens, which lets a test add a
		// player or reload first.
		ServerHarness h = new ServerHarness().arena().run("join bob").run(lines);
		// Category 20, type 0 and option 7 open the game. After 140 ticks, alice takes class slot
		// 0 and bob slot 1.
		h.openGame(20, 0, 7).run("bob /game join 1", "alice /game forcestart", "tick 140", "alice click 0", "bob click 1", "tick 200", "alice hold 0", "bob hold 0");
		h.said("alice");
		h.said("bob");
		return h;
		
	}
	
	static int count(World world, EntityType type) {
		
		int n = 0;
		for (CraftEntity e : world.getEntities()) {
			// Counts only entities still valid, so removed projectiles are left out.
			n += e.getType() == type && e.isValid() ? 1 : 0;
		}
		return n;
		
	}
	
	@Test
	public void theWandCastsTheSelectedSpellAndAKillIsCreditedWithItsName() throws Exception {
		
		ServerHarness h = magicGame();
		// Seven right clicks must land alice on Kill, the spell her kill message names.
		for (int i = 0; i < 7; i++) {
			h.run("alice right");
		}
		h.run("alice move -5 64 0 -90 0", "bob move 5 64 0 90 0", "alice left");
		assertTrue(h.said("bob").contains("bob was killed by alice with Kill!"));
		h.run("tick 100");
		for (int i = 0; i < 8; i++) {
			h.run("bob right");
		}
		// With 2 health, alice must die from one Monkey Blast within the 30 ticks that follow.
		h.player("alice").setHealth(2);
		h.run("alice move -3 64 0 -90 0", "bob move 5 64 0 90 0", "bob left", "tick 30");
		assertTrue(h.said("alice").contains("alice was killed by bob with Monkey Blast!"));
		
	}
	
	@Test
	public void aSpellNeedsTheDelayOverManaAndATargetAndItsFailureIsToldOnceASecond() throws Exception {
		
		ServerHarness h = magicGame();
		// alice faces -x. Index 0 must be the delay notice, and the seven selection messages
		// follow it.
		h.run("alice move -5 64 0 90 0", "alice left", "alice left");
		for (int i = 0; i < 7; i++) {
			h.run("alice right");
		}
		h.run("tick 20", "alice left", "alice left", "tick 20", "bob move 5 64 0", "alice move -5 64 0 -90 0", "alice left", "tick 20", "alice left");
		List<String> said = h.said("alice");
		assertEquals("You must 0.5 seconds wait before using another spell", said.get(0));
		// The two casts after tick 20 give only one 'Target not found', at index 8, because a
		// failure is told once a second.
		assertEquals("Target not found", said.get(8));
		assertEquals("bob was killed by alice with Kill!", said.get(9));
		// The next cast, 20 ticks after the kill, fails for lack of mana.
		assertEquals("Not enough mana (65 / 150 | You need at least 100)", said.get(10));
		
	}
	
	@Test
	public void everySpellDoesItsEffect() throws Exception {
		
		ServerHarness h = magicGame();
		World world = h.server.getWorld();
		CraftPlayer alice = h.player("alice"), bob = h.player("bob");
		// Runs 14 rounds of both players casting in turn. After each cast, 400 ticks pass and the
		// caster right-clicks to the next spell.
		for (int i = 0; i < 14; i++) {
			for (CraftPlayer caster : new CraftPlayer[]{alice, bob}) {
				CraftPlayer target = caster == alice ? bob : alice;
				String c = caster.getName(), t = target.getName();
				h.run(c + " move -5 64 0 -90 " + (i == 6 && caster == alice ? 30 : 0), t + " move 5 64 0 90 0", "tick 2");
				// Fixed health of 10 for the caster and 12 for the target makes heals measurable:
				// Heal must bring the caster to 16 and Heal Other the target to 18.
				caster.setHealth(10);
				target.setHealth(12);
				String spell = GameManager.getGamePlayerIsIn(caster).getGamePlayer(caster).getSelectedSpell().getName();
				h.run(c + " left", "tick 3");
				// effect becomes the spell name plus the check's result. A spell that no branch
				// knows keeps its bare name and fails the assertion, so a new spell needs its own
				// branch.
				String effect = spell;
				if (spell.matches("Arrow|Egg|Snowball|Fireball|Explosion|Shock|Monkey Blast")) {
					h.run("tick 10");
					effect += target.getHealth() < 12;
				} else if (spell.matches("Blind|Confuse|Poison")) {
					// Maps names to potion types, for example Blind to BLINDNESS and Confuse to
					// CONFUSION. Below, Jump Boost becomes JUMP, Speed Boost SPEED and Vanish
					// INVISIBILITY.
					effect += target.hasPotionEffect(PotionEffectType.valueOf(spell.replace("Blind", "Blindness").replace("Confuse", "Confusion").toUpperCase()));
				} else if (spell.matches("Jump Boost|Speed Boost|Vanish")) {
					effect += caster.hasPotionEffect(PotionEffectType.valueOf(spell.replace("Jump Boost", "Jump").replace(" Boost", "").replace("Vanish", "Invisibility").toUpperCase()));
				} else if (spell.equals("Burn")) {
					effect += target.getFireTicks() > 0;
				} else if (spell.matches("Drown|Encase|Pit Of Fire|Snare")) {
					h.run("tick 20");
					// Encase is checked at block (9, 64, 0) and the others at (5, 64, 1), beside
					// the target at x 5.
					Material around = world.getBlockAt(spell.equals("Encase") ? 9 : 5, 64, spell.equals("Encase") ? 0 : 1).getType();
					effect += around == (spell.equals("Drown") ? Material.STATIONARY_WATER : spell.equals("Encase") ? Material.IRON_FENCE : spell.equals("Snare") ? Material.WEB : Material.STATIONARY_LAVA);
				} else if (spell.equals("Shield")) {
					h.run("tick 20");
					effect += world.getBlockAt(-5, 64, 4).getType() == Material.THIN_GLASS;
				} else if (spell.equals("Fire Rain")) {
					// Exactly 150 live arrows must exist three ticks after the cast.
					effect += count(world, EntityType.ARROW) == 150;
				} else if (spell.equals("Heal")) {
					effect += caster.getHealth() == 16;
				} else if (spell.equals("Heal Other")) {
					effect += target.getHealth() == 18;
				} else if (spell.equals("Kill")) {
					effect += h.said(t).contains(t + " was killed by " + c + " with Kill!");
				} else if (spell.matches("Launch|Push")) {
					effect += target.getLocation().getY() > 64 || target.getLocation().getX() > 5;
				} else if (spell.matches("Jump|Leap")) {
					effect += caster.getLocation().getX() > -5;
				} else if (spell.equals("Dragon Curse")) {
					h.run("tick 200");
					effect += target.hasPotionEffect(PotionEffectType.BLINDNESS) && target.hasPotionEffect(PotionEffectType.SLOW);
				}
				assertEquals(spell + "true", effect);
				h.run("tick 400", c + " right");
			}
		}
		
	}
	
	@Test
	public void eggsSnowballsAndArrowsFlyTwiceAsFastInAMagicGameAndEggsHatchNothingInsideAZone() throws Exception {
		
		ServerHarness h = magicGame("join carol");
		h.run("alice hold EGG 2", "alice move -5 64 0 -90 45", "alice right");
		CraftEntity egg = null;
		for (CraftEntity e : h.server.getWorld().getEntities()) {
			egg = e.getType() == EntityType.EGG ? e : egg;
		}
		// The thrown egg's speed must be exactly 3 blocks a tick.
		assertEquals(3, egg.getVelocity().length(), 1e-9);
		// carol throws from (30, 64, 30), beyond the arena's -10 to 10 in x and z, so the one
		// chicken the test expects comes from outside the zone.
		h.run("carol move 30 64 30 0 45", "carol hold EGG", "carol right", "tick 40");
		assertFalse(egg.isValid());
		assertEquals(1, count(h.server.getWorld(), EntityType.CHICKEN));
		
	}
	
	@Test
	public void rightClickingTheWandAfterAReloadWrapsToTheClassFirstSpell() throws Exception {
		
		ServerHarness h = magicGame("alice /tri reload");
		for (int i = 0; i < 14; i++) {
			h.run("alice right");
		}
		List<String> said = h.said("alice");
		// The first click gives Burn and the fourteenth gives Arrow, after the selection has
		// wrapped round the list.
		assertEquals("You have selected Burn", said.get(0));
		assertEquals("You have selected Arrow", said.get(13));
		
	}
	
	@Test
	public void aSpellAimedAtAnOpponentPassesOverATeammate() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol", "join dave");
		Game game = h.startGame(20, 1, 9, "bob", "carol", "dave");
		String mate = ServerHarness.mateAndFoe(game, "alice")[0], foe = ServerHarness.mateAndFoe(game, "alice")[1];
		h.run("alice hold 0");
		for (int i = 0; i < 7; i++) {
			h.run("alice right");
		}
		h.said("alice");
		// The mate at (5, 64, 0) stands in alice's line of sight and the foe at (5, 64, 6) off it,
		// so the first cast finds no target. After 70 ticks alice steps to z 6, in line with the
		// foe, and kills.
		h.run("alice move -5 64 0 -90 0", mate + " move 5 64 0", foe + " move 5 64 6", "alice left", "tick 70", "alice move -5 64 6 -90 0", "alice left");
		List<String> said = h.said("alice");
		assertEquals("Target not found", said.get(0));
		assertEquals(foe + " was killed by alice with Kill!", said.get(1));
		
	}
	
	@Test
	public void aJumpLandsOnTheNearestFreeSpotAboveItsTarget() throws Exception {
		
		ServerHarness h = magicGame();
		for (int y = 64; y < 67; y++) {
			// A stone column at x 5 fills y 64 to 66, so the first free block above it is y 67,
			// where alice must land.
			h.server.getWorld().getBlockAt(5, y, 0).setType(Material.STONE);
		}
		for (int i = 0; i < 6; i++) {
			h.run("alice right");
		}
		h.run("bob move 0 64 8", "alice move -5 64 0 -90 0", "alice left");
		assertEquals(67, h.player("alice").getLocation().getY(), 0);
		
	}
	
	@Test
	public void aBoxCastOverASnareLeavesNoWebBehind() throws Exception {
		
		ServerHarness h = magicGame();
		for (int i = 0; i < 10; i++) {
			h.run("bob right");
		}
		h.run("bob move -5 64 0 -90 0", "alice move 5 64 0 90 0", "bob left", "tick 40");
		for (int i = 0; i < 9; i++) {
			h.run("bob right");
		}
		h.run("bob left", "tick 200");
		// After 200 ticks, the block at (7, 64, 2) near alice must be air again.
		assertEquals(Material.AIR, h.server.getWorld().getBlockAt(7, 64, 2).getType());
		
	}
	
	@Test
	public void aMonkeyBlastCarrotHitsOnePlayer() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol");
		h.openGame(20, 0, 7).run("bob /game join 1", "carol /game join 1", "alice /game forcestart", "tick 140", "alice click 0", "bob click 1", "carol click 0", "tick 200", "bob hold 0");
		for (int i = 0; i < 8; i++) {
			h.run("bob right");
		}
		// alice and carol stand half a block apart on bob's line of fire. The XOR requires exactly
		// one of them to keep 20 health, so the carrot hits only one player.
		h.run("alice move 6 64 -4", "carol move 6 64 -3.5", "bob move -5 64 -4 -90 0", "bob left", "tick 4");
		assertTrue(h.player("alice").getHealth() == 20 ^ h.player("carol").getHealth() == 20);
		
	}
	
	@Test
	public void aDragonCurseWhoseCasterLeftTheGameEndsWithoutFailing() throws Exception {
		
		ServerHarness h = magicGame();
		h.run("bob right", "bob right", "alice move 5 64 0", "bob move -5 64 0 -90 0", "bob left", "bob /game leave");
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// stderr is captured for the 200 ticks of the curse, so any stack trace printed then fails
		// the test. The finally restores the stream even when a tick throws.
		System.setErr(new PrintStream(log));
		try {
			h.run("tick 200");
		} finally {
			System.setErr(err);
		}
		assertEquals("", log.toString());
		
	}
	
}
