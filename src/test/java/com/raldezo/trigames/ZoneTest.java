/*
 * Each test starts a fresh server and checks the /trizone commands through the messages alice and
 * bob receive. It covers making selections with the wooden axe or from WorldEdit, creating,
 * listing, disabling and deleting zones, setting spawnpoints and features, and entering and
 * leaving zones. Assertions pick messages by index in the list said returns, so adding or dropping
 * a message shifts every check after it.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ZoneTest {
	
	@Test
	public void theWoodenAxeSelectsOnlyWhenWorldEditIsAbsentOrSwitchedOff() throws Exception {
		
		// With WorldEdit loaded, the axe clicks make no selection, so create is refused.
		ServerHarness h = new ServerHarness().run("join alice admin", "alice hold WOOD_AXE", "alice left -10 63 -10", "alice right 10 70 10", "alice /trizone create arena");
		assertEquals("[TriGames] Make a selection first!", h.said("alice").get(0));
		// toggleworldedit turns WorldEdit off for the plug-in, after which the same clicks select
		// and create succeeds.
		h.run("alice /trizone toggleworldedit", "alice left -10 63 -10", "alice right 10 70 10", "alice /trizone create arena");
		assertEquals("[TriGames] Zone created!", h.said("alice").get(3));
		// On a server built without WorldEdit, the axe selects at once.
		h = new ServerHarness(false).run("join alice admin", "alice hold WOOD_AXE", "alice left 1 63 1", "alice right 5 70 5", "alice /trizone create box");
		assertEquals("[TriGames] Zone created!", h.said("alice").get(2));
		assertEquals("Zone{name='box', enabled=false, world='world', coord1={1,63,1} coord2={5,70,5}}", ZoneManager.getZone("box").toString());
		
	}
	
	@Test
	public void trizoneWorldeditCopiesTheSelectionCorners() throws Exception {
		
		// The first /trizone worldedit comes before any selection and is refused. The corners are
		// then given high first, and the zone still stores the lower corner as coord1.
		ServerHarness h = new ServerHarness().run("join alice admin", "alice /trizone worldedit", "alice select 10 70 10 -10 63 -10", "alice /trizone worldedit", "alice /trizone create arena");
		assertEquals("[TriGames] You need to make a world edit selection first!", h.said("alice").get(0));
		assertEquals("Zone{name='arena', enabled=false, world='world', coord1={-10,63,-10} coord2={10,70,10}}", ZoneManager.getZone("arena").toString());
		
	}
	
	@Test
	public void zonesAreRefusedOnOverlapOrATakenNameAndOutlastAReload() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob");
		// other shares the corner column x 10, z 10 with the arena and is refused. ARENA is
		// refused as a taken name, though only its case differs.
		h.run("alice select 10 63 10 20 70 20", "alice /trizone worldedit", "alice /trizone create other", "alice select 30 63 30 40 70 40", "alice /trizone worldedit", "alice /trizone create ARENA", "alice /trizone create field");
		List<String> said = h.said("alice");
		assertEquals("This zone overlaps the zone arena!", said.get(1));
		assertEquals("This zone name is already in use!", said.get(3));
		assertEquals("[TriGames] Zone created!", said.get(4));
		// After the reload, the list must still show each zone's enabled state, and goto must
		// still reach field.
		h.run("alice /trizone disable field", "bob /trizone list", "alice /tri reload", "alice /trizone list", "alice /trizone goto field", "tick 10");
		assertEquals("[TriGames] You do not have permission to use this command!", h.said("bob").get(0));
		said = h.said("alice");
		assertEquals("arena - enabled", said.get(2));
		assertEquals("field - disabled", said.get(3));
		assertEquals("[TriGames] You have entered field", said.get(5));
		// The arena's eight spawnpoints and its features must survive the reload too.
		assertEquals(8, ZoneManager.getZone("arena").getNumberOfSpawnpoints());
		assertTrue(ZoneManager.getZone("arena").canRun(GameType.CAPTURE_THE_FLAG_2_FLAGS));
		h.run("alice /trizone delete arena", "alice /trizone delete arena");
		assertEquals("[TriGames] This is not a valid zone name!", h.said("alice").get(1));
		assertNull(ZoneManager.getZone("arena"));
		// Deleting by name ignores case, so FIELD removes field.
		h.run("alice /trizone delete FIELD");
		assertNull(ZoneManager.getZone("field"));
		
	}
	
	@Test
	public void zonesThatOnlyTouchStillOverlap() throws Exception {
		
		// beside starts at x 10, the arena's last row, so the two zones share a plane and beside
		// is refused.
		new ServerHarness().arena().run("alice select 10 63 -10 20 70 10", "alice /trizone worldedit", "alice /trizone create beside");
		assertNull(ZoneManager.getZone("beside"));
		
	}
	
	@Test
	public void enablingWarnsAboutMissingRequirementsAndMissingListsThem() throws Exception {
		
		// box gets one neutral spawnpoint. Enabling succeeds with a warning, and missing reports
		// that Free For All is short of its two.
		ServerHarness h = new ServerHarness().run("join alice admin", "alice select -5 63 -5 5 70 5", "alice /trizone worldedit", "alice /trizone create box", "alice /trizone spawnpoint add", "alice /trizone enable", "alice /trizone missing");
		List<String> said = h.said("alice");
		assertEquals("[TriGames] Note: Requirements are missing for some game types in this zone! Do /trizone missing to learn more", said.get(4));
		assertEquals("Free For All - CANNOT play in this zone", said.get(6));
		assertEquals("  Zone needs at least 2 neutral spawnpoints", said.get(7));
		assertTrue(ZoneManager.getZone("box").isEnabled());
		
	}
	
	@Test
	public void featuresAreSetOnlyInsideTheZoneTheSenderStandsIn() throws Exception {
		
		ServerHarness h = new ServerHarness().arena();
		// Three refusals follow: a flag at x 50, outside the arena's x range up to 10; a hill
		// reaching x 30; and a base set while alice stands at (40, 64, 40), in no zone.
		h.run("alice select 50 64 0 50 64 0", "alice /trizone worldedit", "alice /trizone setBlueFlag", "alice select -2 64 -2 30 64 2", "alice /trizone worldedit", "alice /trizone setHill", "alice move 40 64 40", "alice /trizone setRedBase");
		List<String> said = h.said("alice");
		assertEquals("[TriGames] The flag must be inside the zone! Try reselecting the position.", said.get(1));
		assertEquals("[TriGames] The hill region must be entirely inside the zone! Try reselecting the region.", said.get(3));
		assertEquals("[TriGames] You are not in a valid zone!", said.get(4));
		// The refused flag leaves the blue flag x that arena() set.
		assertEquals(8, ZoneManager.getZone("arena").blueFlagx);
		
	}
	
	@Test
	public void spawnpointsKeepTheirOneBasedIdsAfterADeleteAndAReload() throws Exception {
		
		ServerHarness h = new ServerHarness().run("join alice admin", "alice select -10 63 -10 10 70 10", "alice /trizone worldedit", "alice /trizone create arena");
		h.said("alice");
		// Sets three spawnpoints at x and z of 1, 2 and 3, and makes the third one blue.
		h.run("alice move 1 64 1", "alice /trizone spawnpoint add", "alice move 2 64 2", "alice /trizone spawnpoint add", "alice move 3 64 3", "alice /trizone spawnpoint add", "alice /trizone spawnpoint setBlue 3");
		// Deleting id 1 leaves the other two, and after the reload they are listed as ids 1 and 2.
		// Id 7 never existed.
		h.run("alice /trizone spawnpoint delete 1", "alice /trizone spawnpoint delete 7", "alice /tri reload", "alice /trizone spawnpoint list", "alice /trizone spawnpoint getType 2", "alice /trizone spawnpoint goto 1");
		List<String> said = h.said("alice");
		assertEquals("[TriGames] No spawnpoint with that id exists!", said.get(5));
		// alice moved to x 2, z 2, and the spawnpoint reads 2.5 for both.
		assertEquals("Spawnpoint{id='1', team='neutral', coord={2.5,64.0,2.5} yaw=0.0 pitch=0.0}", said.get(7));
		assertEquals("Spawnpoint{id='2', team='blue', coord={3.5,64.0,3.5} yaw=0.0 pitch=0.0}", said.get(8));
		assertEquals("[TriGames] This spawnpoint will be used in team-based games for the blue team!", said.get(9));
		assertEquals(2.5, h.player("alice").getLocation().getX(), 0);
		// Only ids 1 and 2 remain, so set 3 is refused while set 2 replaces that spawnpoint.
		h.run("alice /trizone spawnpoint set 3", "alice /trizone spawnpoint set 2", "alice /trizone spawnpoint deleteall", "alice /trizone spawnpoint list");
		said = h.said("alice");
		assertEquals("[TriGames] There is no existing spawnpoint with that id! To add a new spawnpoint do /trizone spawnpoint add", said.get(0));
		assertEquals("[TriGames] Spawnpoint set with id 2!", said.get(1));
		assertEquals("[TriGames] This zone not have any valid spawnpoints at the moment!", said.get(3));
		// Id 0 is refused by goto and set alike, since ids start at 1.
		h.run("alice /trizone spawnpoint goto 0", "alice /trizone spawnpoint set 0");
		assertEquals(Arrays.asList("[TriGames] No spawnpoint with that id exists!", "[TriGames] There is no existing spawnpoint with that id! To add a new spawnpoint do /trizone spawnpoint add"), h.said("alice"));
		
	}
	
	@Test
	public void walkingInAndOutOfTouchingZonesIsAnnouncedInOrder() throws Exception {
		
		// west covers x -10 to 10 and east 11 to 20. They touch without sharing a block, so both
		// are created, unlike beside above.
		ServerHarness h = new ServerHarness().run("join alice admin", "alice move 30 64 0", "alice select -10 63 -10 10 70 10", "alice /trizone worldedit", "alice /trizone create west", "alice select 11 63 -10 20 70 10", "alice /trizone worldedit", "alice /trizone create east");
		h.said("alice");
		// alice goes from outside to west, to east and out again, with 20 ticks after each move.
		// The leave of west must come before the enter of east, and the last 20 ticks add nothing.
		h.run("alice move 9 64 0", "tick 20", "alice move 12 64 0", "tick 20", "alice move 30 64 0", "tick 20", "tick 20");
		assertEquals(Arrays.asList("[TriGames] You have entered west", "[TriGames] You have left west", "[TriGames] You have entered east", "[TriGames] You have left east"), h.said("alice"));
		
	}
	
	@Test
	public void theLastBlockRowOfAZoneItsHillAndItsBasesIsInside() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("tick 20");
		h.said("alice");
		// x 10.5 lies in block 10, the arena's last row, so alice is still inside and info
		// describes arena.
		h.run("alice move 10.5 64 0", "tick 20", "alice /trizone info");
		assertEquals(Arrays.asList(ZoneManager.getZone("arena").toString()), h.said("alice"));
		Zone zone = ZoneManager.getZone("arena");
		// Points inside the hill's last block (2, 66, 2) and the bases' far corner blocks count as
		// inside.
		assertTrue(zone.isInsideHill(h.server.getWorld(), 2.5, 66.5, 2.5));
		assertTrue(zone.isInsideRedBase(h.server.getWorld(), -5.5, 66.5, 9.5));
		assertTrue(zone.isInsideBlueBase(h.server.getWorld(), 9.5, 66.5, 9.5));
		// Corners given high first with the axe still set the hill and red base to the same
		// regions.
		h.run("alice /trizone toggleworldedit", "alice hold WOOD_AXE", "alice left 2 66 2", "alice right -2 64 -2", "alice /trizone setHill", "alice left -5 66 9", "alice right -9 64 -9", "alice /trizone setRedBase");
		assertTrue(zone.isInsideHill(h.server.getWorld(), 0.5, 64.5, 0.5));
		assertTrue(zone.isInsideRedBase(h.server.getWorld(), -7.5, 64.5, 0.5));
		
	}
	
	@Test
	public void trizoneHasThreeHelpPagesAndRefusesNonAdmins() throws Exception {
		
		// alice gets help pages 1, 2 and 3, while bob, not an admin, is refused page 2.
		ServerHarness h = new ServerHarness().run("join alice admin", "join bob", "alice /trizone", "alice /trizone 2", "alice /trizone 3", "bob /trizone 2");
		List<String> said = h.said("alice");
		assertEquals("/trizone worldedit to set the selection to your world edit selection", said.get(1));
		assertEquals("/trizone setNeutralFlag/setRedFlag/setBlueFlag to set the flag positions with the current primary selection point", said.get(12));
		assertEquals("/trizone spawnpoint setNeutral <id> to make this a spawnpoint used in non-team-based games (Default setting)", said.get(22));
		assertEquals("[TriGames] You do not have permission to use this command!", h.said("bob").get(0));
		
	}
	
}
