/*
 * Tests guns in play: loadouts chosen from menus, firing, scoping, reloading, ammo, grenades and
 * rockets, team protection, admin-only guns, one hit per projectile, and that a plugin reload lets
 * the old guns be collected. Most tests start from gunGame, which brings a gun game to the point
 * where everyone holds a loadout and earlier messages are emptied.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

public class GunTest {
	
	/**
	 * A gun game of the given type slot (Shootout 0, Team Shootout 1) in which alice picks her
	 * loadout from the three menus and bob takes the first entry of each.
	 */
	static ServerHarness gunGame(int typeSlot, int primary, int secondary, int grenade, String... others) throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "join carol", "join dave");
		h.openGame(24, typeSlot, 7).run("bob /game join 1");
		for (String other : others) {
			h.run(other + " /game join 1");
		}
		// After the forced start, 130 ticks pass before the three loadout menus are answered, each
		// with one click from every player and a tick before the next menu.
		h.run("alice /game forcestart", "tick 130");
		for (int menu : new int[]{primary, secondary, grenade}) {
			h.run("alice click " + menu, "bob click 0");
			for (String other : others) {
				h.run(other + " click 0");
			}
			h.run("tick 1");
		}
		// The said calls empty the messages so far, so each test sees only those its own steps
		// cause.
		h.run("tick 200");
		h.said("alice");
		h.said("bob");
		return h;
		
	}
	
	/**
	 * Names with meta are compared without color codes; an empty hand gives the material name
	 * "AIR".
	 */
	static String held(CraftPlayer p) {
		return p.getItemInHand().hasItemMeta() ? p.getItemInHand().getItemMeta().getDisplayName().replaceAll("\u00a7.", "") : p.getItemInHand().getType().name();
	}
	
	@Test
	public void theLoadoutMenusBuildTheCustomClassFromThePicks() throws Exception {
		
		// Slots 27, 9 and 1 of the three menus give the sniper rifle, rocket launcher and poison
		// grenade, and the class becomes Custom; bob's first entries give the assault rifle.
		ServerHarness h = gunGame(0, 27, 9, 1);
		ItemStack[] items = h.player("alice").getInventory().getContents();
		assertEquals("Sniper Rifle < 5 : 20 >", items[0].getItemMeta().getDisplayName().replaceAll("\u00a7.", ""));
		assertEquals("Rocket Launcher < 1 : 6 >", items[1].getItemMeta().getDisplayName().replaceAll("\u00a7.", ""));
		assertEquals("Poison Grenade < 0 : 2 >", items[2].getItemMeta().getDisplayName().replaceAll("\u00a7.", ""));
		assertEquals("Custom", GameManager.getGamePlayerIsIn(h.player("alice")).getGamePlayer(h.player("alice")).getGameClass().getName());
		assertEquals("Assault Rifle < 30 : 90 >", held(h.player("bob")));
		
	}
	
	@Test
	public void withCustomGunsOffTheClassMenuOffersTheGunClasses() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "alice /tri settings customGuns");
		h.startGame(24, 0, 7, "bob");
		assertEquals("Soldier", GameManager.getGamePlayerIsIn(h.player("alice")).getGamePlayer(h.player("alice")).getGameClass().getName());
		assertEquals("Assault Rifle < 30 : 90 >", held(h.player("alice")));
		
	}
	
	@Test
	public void aGunFiresABurstZoomsWithItsScopeAndAKillIsCreditedWithItsName() throws Exception {
		
		ServerHarness h = gunGame(0, 27, 9, 1);
		CraftPlayer alice = h.player("alice"), bob = h.player("bob");
		// Alice faces +x toward bob; her left click scopes the sniper rifle, shown as slowness 5,
		// which is gone after the next clicks.
		h.run("alice move -5 64 0 -90 0", "bob move 5 64 0 90 0", "alice left");
		assertTrue(alice.hasPotionEffect(PotionEffectType.SLOW));
		assertEquals(5, alice.getActivePotionEffects().iterator().next().getAmplifier());
		h.run("alice left", "alice right", "tick 10");
		assertFalse(alice.hasPotionEffect(PotionEffectType.SLOW));
		// One shot takes the first count from 5 to 4 and bob from 20 health to 4; bob's own scope
		// shows as slowness 2.
		assertEquals("Sniper Rifle < 4 : 20 >", held(alice));
		h.run("bob left", "tick 20");
		assertEquals(2, bob.getActivePotionEffects().iterator().next().getAmplifier());
		assertEquals(4, bob.getHealth(), 0);
		assertTrue(alice.getLocation().getX() < -5);
		h.run("bob move 5 64 0", "tick 30", "alice move -5 64 0 -90 0", "alice right", "tick 10");
		assertTrue(h.said("bob").contains("bob was killed by alice with a Sniper Rifle!"));
		
	}
	
	@Test
	public void aClipReloadsAndAGunOutOfAmmoLeavesTheInventory() throws Exception {
		
		ServerHarness h = gunGame(0, 27, 0, 0);
		CraftPlayer alice = h.player("alice");
		h.run("alice hold 1", "alice move -5 64 0 90 0");
		for (int shot = 0; shot < 12; shot++) {
			h.run("alice right", "tick 10");
		}
		// Twelve shots ten ticks apart empty the twelve-round pistol clip; the next pull during
		// the reload is refused, and 30 ticks later the gun shows 12 and 48.
		h.run("tick 12", "alice right", "tick 7");
		List<String> said = h.said("alice");
		assertTrue(said.contains("Reloading Pistol..."));
		assertTrue(said.contains("You are reloading!"));
		h.run("tick 30");
		assertTrue(h.said("alice").contains("Done reloading Pistol!"));
		assertEquals("Pistol < 12 : 48 >", held(alice));
		// Three throws 25 ticks apart use up the frag grenades, and the empty item leaves the
		// hand.
		h.run("alice hold 2", "alice right", "tick 25", "alice right", "tick 25", "alice right", "tick 25");
		assertTrue(h.said("alice").contains("Out of Frag Grenade ammo!"));
		assertEquals("AIR", held(alice));
		
	}
	
	@Test
	public void grenadesAndLaunchersBurstIntoFragmentsThatHurtOnlyTheOtherPlayersOfTheGame() throws Exception {
		
		ServerHarness h = gunGame(0, 0, 9, 1);
		// Stone walls three high along the rim of the box from x -4 to 4 and z -2 to 2 enclose the
		// players placed below.
		for (int x = -4; x <= 4; x++) {
			for (int z = -2; z <= 2; z++) {
				for (int y = 64; y < 67; y++) {
					if (Math.abs(x) == 4 || Math.abs(z) == 2) {
						h.server.getWorld().getBlockAt(x, y, z).setType(Material.STONE);
					}
				}
			}
		}
		CraftPlayer bob = h.player("bob"), carol = h.player("carol");
		// Carol joined the server but not the game, so the poison grenade hurts and poisons bob
		// but leaves her on 20 health.
		h.run("alice move -3 64 0 -90 0", "bob move 2.5 64 0", "carol move 2.5 64 1", "alice hold 2", "alice right", "tick 70");
		assertTrue(bob.getHealth() < 20);
		assertTrue(bob.hasPotionEffect(PotionEffectType.POISON));
		assertEquals(20, carol.getHealth(), 0);
		h.run("tick 100");
		bob.setHealth(20);
		h.run("bob move 2.5 64 0", "alice hold 1", "alice move -3 64 0 -90 0", "alice right", "tick 30");
		// The rocket either kills bob or at least wounds him.
		assertTrue(h.said("bob").contains("bob was killed by alice with a Rocket Launcher!") || bob.getHealth() < 20);
		
	}
	
	@Test
	public void teammatesAreNotHitByEachOthersBullets() throws Exception {
		
		ServerHarness h = gunGame(1, 0, 0, 0, "carol", "dave");
		Game game = GameManager.getGamePlayerIsIn(h.player("alice"));
		String mate = ServerHarness.mateAndFoe(game, "alice")[0], foe = ServerHarness.mateAndFoe(game, "alice")[1];
		// With the teammate in the line of fire the shot does no harm; once the foe stands there
		// it wounds.
		h.run("alice move -5 64 0 -90 0", mate + " move 5 64 0", "alice right", "tick 10");
		assertEquals(20, h.player(mate).getHealth(), 0);
		h.run(foe + " move 5 64 0", mate + " move 5 64 5", "tick 20", "alice right", "tick 10");
		assertTrue(h.player(foe).getHealth() < 20);
		
	}
	
	@Test
	public void adminGunsAreForAdminsAndCanBeSwitchedOff() throws Exception {
		
		ServerHarness h = new ServerHarness().run("join alice admin", "join bob", "alice /adminguns", "alice move -5 64 0 -90 0", "alice hold 2", "alice right", "tick 8");
		assertEquals("Death Machine < 0 : 1 >", held(h.player("alice")));
		int bullets = 0;
		// Bullets are counted as live dropped-item entities; one Death Machine shot leaves three.
		for (CraftEntity e : h.server.getWorld().getEntities()) {
			bullets += e.isValid() && e.toString().startsWith("DROPPED_ITEM") ? 1 : 0;
		}
		assertEquals(3, bullets);
		// Given an admin gun, bob loses it on firing and is told he may not use it.
		h.player("bob").getInventory().setItem(0, h.player("alice").getItemInHand());
		h.run("bob right");
		assertEquals("AIR", held(h.player("bob")));
		assertTrue(h.said("bob").contains("[TriGames] You are not allowed to use Admin Guns!"));
		h.run("alice /tri settings adminGuns", "alice right");
		assertTrue(h.said("alice").contains("[TriGames] Admin Guns have been disabled!"));
		
	}
	
	@Test
	public void aBulletOrAChickenHitsOneEntityAndNothingOnceItHasLanded() throws Exception {
		
		// The Chicken Gun in slot 1 and the Death Machine in slot 2; each shot hits bob first.
		for (int slot = 1; slot <= 2; slot++) {
			ServerHarness h = new ServerHarness().run("join alice admin", "join bob", "join carol", "alice /tri settings adminGunsDamage", "alice /adminguns", "alice hold " + slot);
			CraftPlayer bob = h.player("bob"), carol = h.player("carol");
			h.run("bob move 5 64 0", "carol move 5 64 0.8", "alice move -5 64 0 -90 0", "alice right", "tick 5");
			// Bob and carol start with 40 health between them and end with 35, so only one entity
			// was hit.
			assertEquals(35, bob.getHealth() + carol.getHealth(), 0);
			// Pitched 10 degrees down, the next projectile lands before reaching bob, who stays on
			// 20 health.
			h.run("tick 40", "carol move 5 64 8", "bob move 5 64 0", "alice move -5 64 0 -90 10");
			bob.setHealth(20);
			h.run("alice right", "tick 20");
			assertEquals(20, bob.getHealth(), 0);
		}
		
	}
	
	@Test
	public void theGunsAReloadReplacesAreFreed() throws Exception {
		
		ServerHarness h = new ServerHarness().run("join alice admin");
		// The weak reference lets the old first gun be collected once the reload replaces gunList;
		// System.gc is only a request, so it is tried up to ten times.
		WeakReference<Gun> replaced = new WeakReference<Gun>(Gun.gunList[0]);
		h.run("alice /tri reload", "tick 1");
		for (int i = 0; i < 10 && replaced.get() != null; i++) {
			System.gc();
		}
		assertNull(replaced.get());
		
	}
	
}
