/*
 * Keeps the in-memory list of game zones, loads it from a YAML file, writes zones back, and
 * answers lookups against it. Every create, save and delete writes the file and then calls
 * loadZonesFromFile. That reload ends all running games and rebuilds the list from the file, so
 * Zone objects held from before a change are no longer the ones in the list. Lookups that scan the
 * list go through getZones, which returns null rather than an empty array when no zones are
 * loaded.
 */
package com.raldezo.trigames;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ZoneManager {

	/**
	 * Shared by all the static methods; only loadZonesFromFile adds to it or clears it.
	 */
	private static ArrayList<Zone> zones = new ArrayList<Zone>();
	/**
	 * Read once when the class is initialized, so later changes to the source path are not seen
	 * here.
	 */
	private static String configPath = TriGames.zonePath;
	private static File zoneDataFile = new File(configPath);
	
	/**
	 * Returns a fresh array copy of the list, or null when the list is empty, so callers must
	 * check for null before iterating.
	 */
	public static Zone[] getZones() {
		Zone[] zones = null;
		if (ZoneManager.zones.size() > 0) {
			zones = ZoneManager.zones.toArray(new Zone[0]);
		}
		return zones;
	}
	
	/**
	 * A zone qualifies only if it is both enabled and able to run the given game type. Returns
	 * null when no zones are loaded, but an empty array when zones exist and none qualify.
	 */
	public static Zone[] getZonesThatCanRun(GameType gameType) {
		if (getZones() != null) {
			ArrayList<Zone> canRunZones = new ArrayList<Zone>();
			for (Zone zone : getZones()) {
				if (zone.canRun(gameType) && zone.isEnabled()) {
					canRunZones.add(zone);
				}
			}
			return canRunZones.toArray(new Zone[0]);
		} else return null;
	}

	/**
	 * Returns null when no zones are loaded, and an empty array when zones exist but all are
	 * disabled.
	 */
	public static Zone[] getEnabledZones() {
		if (getZones() != null) {
			ArrayList<Zone> enabledZones = new ArrayList<Zone>();
			for (Zone z : getZones()) {
				if (z.isEnabled())
					enabledZones.add(z);
			}
			return enabledZones.toArray(new Zone[0]);
		} else return null;
	}
	
	/**
	 * Unlike the other filters, this returns an empty array rather than null when no zones are
	 * loaded.
	 */
	public static Zone[] getDisabledZones() {
		ArrayList<Zone> disabledZones = new ArrayList<Zone>();
		if (getZones() != null) {
			for (Zone z : getZones()) 
				if (z.isEnabled() == false) disabledZones.add(z);
		}
		return disabledZones.toArray(new Zone[0]);
	}

	/**
	 * Returns the first zone in list order that contains the player's world and exact double
	 * coordinates, or null.
	 */
	public static Zone getZonePlayerIsIn(Player p) {
		Location loc = p.getLocation();
		if (getZones() != null) {
			for (Zone zone : getZones()) {
				if (zone.isInsideZone(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ())) return zone;
			}
			return null;
		} else return null;
		
	}

	/**
	 * The loop does not stop at a match, so the zone returned is the last one in list order that
	 * contains the location, or null.
	 */
	public static Zone isInsideAZone(Location loc) {
		Zone match = null;
		if (getZones() != null) {
			for (Zone zone : getZones()) {
				if (zone.isInsideZone(loc))	match = zone;
			}
			return match;
		} else return match;		
	}
	
	/**
	 * Two zones overlap only if they are in the same world and their ranges intersect on all three
	 * axes. On each axis, an end of one range must fall in the other's [low, high) span. Touching
	 * counts as overlap: x 0..10 against x 10..20 matches because 10 <= 10 and 10 < 20.
	 */
	public static boolean wouldZoneOverlap(Zone zone1) {
		if (getZones() != null) {
			for (Zone zone2 : getZones()) {
				// Worlds are compared by reference. Each axis tests both ends of each range
				// against the other range, so a zone lying wholly inside another is also caught: x
				// 2..5 inside x 0..10 matches through 0 <= 2 < 10.
				if (zone1.getWorld() == zone2.getWorld() && ((zone1.x1 <= zone2.x1 && zone2.x1 < zone1.x2) ||
						(zone1.x1 <= zone2.x2 && zone2.x2 < zone1.x2) ||
						(zone2.x1 <= zone1.x1 && zone1.x1 < zone2.x2) ||
						(zone2.x1 <= zone1.x2 && zone1.x2 < zone2.x2)) &&
						((zone1.y1 <= zone2.y1 && zone2.y1 < zone1.y2) ||
						(zone1.y1 <= zone2.y2 && zone2.y2 < zone1.y2) ||
						(zone2.y1 <= zone1.y1 && zone1.y1 < zone2.y2) ||
						(zone2.y1 <= zone1.y2 && zone1.y2 < zone2.y2)) &&
						((zone1.z1 <= zone2.z1 && zone2.z1 < zone1.z2) ||
						(zone1.z1 <= zone2.z2 && zone2.z2 < zone1.z2) ||
						(zone2.z1 <= zone1.z1 && zone1.z1 < zone2.z2) ||
						(zone2.z1 <= zone1.z2 && zone1.z2 < zone2.z2))) {
					return true;
				}
			}
			return false;
			} else return false;
	}
	
	/**
	 * Uses the same test as wouldZoneOverlap and returns the first overlapping zone in list order,
	 * so it is non-null exactly when that method returns true against the same list.
	 */
	public static Zone getObstacleZone(Zone zone1) {
		if (getZones() != null) {
			for (Zone zone2 : getZones()) {
				if (zone1.getWorld() == zone2.getWorld() && ((zone1.x1 <= zone2.x1 && zone2.x1 < zone1.x2) ||
						(zone1.x1 <= zone2.x2 && zone2.x2 < zone1.x2) ||
						(zone2.x1 <= zone1.x1 && zone1.x1 < zone2.x2) ||
						(zone2.x1 <= zone1.x2 && zone1.x2 < zone2.x2)) &&
						((zone1.y1 <= zone2.y1 && zone2.y1 < zone1.y2) ||
						(zone1.y1 <= zone2.y2 && zone2.y2 < zone1.y2) ||
						(zone2.y1 <= zone1.y1 && zone1.y1 < zone2.y2) ||
						(zone2.y1 <= zone1.y2 && zone1.y2 < zone2.y2)) &&
						((zone1.z1 <= zone2.z1 && zone2.z1 < zone1.z2) ||
						(zone1.z1 <= zone2.z2 && zone2.z2 < zone1.z2) ||
						(zone2.z1 <= zone1.z1 && zone1.z1 < zone2.z2) ||
						(zone2.z1 <= zone1.z2 && zone1.z2 < zone2.z2))) {
					return zone2;
				}
			}
			return null;
			} else return null;
	}
	  
	/**
	 * Each saveZone call reloads every zone from the file, so the zones to save are taken from the
	 * list before the first save.
	 */
	public static void saveAllZones() {
	    for (Zone zone : zones.toArray(new Zone[0])) 
	      saveZone(zone);
	  }

	public static void loadZonesFromFile() {
		FileConfiguration config = YamlConfiguration.loadConfiguration(zoneDataFile);
		// Runs before the list is cleared, so every reload stops all running games, including the
		// reloads triggered by create, save and delete.
		GameManager.endAllGames("§cAll games were ended due to zone maintenance. Sorry for the inconvenience!");
		zones.clear();
		// A file without a Zones section leaves the list empty, so getZones then returns null.
		if (config.getConfigurationSection("Zones") != null && config.getConfigurationSection("Zones").getKeys(false) != null) {
		String[] zoneNames = config.getConfigurationSection("Zones").getKeys(false).toArray(new String[0]);
		for (int i = 0; i < zoneNames.length; i++) {
			Location loc1, loc2;
			// Each key directly under Zones is taken as the zone name, and the world is looked up
			// from the name stored under it.
			World world = Bukkit.getWorld(config.getString("Zones."+ zoneNames[i] + ".world"));
			
			// Corners are read as whole numbers, and a missing key reads as 0 through the
			// configuration default.
			int x1 = config.getInt("Zones."+ zoneNames[i] + ".x1");
			int y1 = config.getInt("Zones."+ zoneNames[i] + ".y1");
			int z1 = config.getInt("Zones."+ zoneNames[i] + ".z1");
			
			int x2 = config.getInt("Zones."+ zoneNames[i] + ".x2");
			int y2 = config.getInt("Zones."+ zoneNames[i] + ".y2");
			int z2 = config.getInt("Zones."+ zoneNames[i] + ".z2");
			
			loc1 = new Location(world, x1, y1, z1);
			loc2 = new Location(world, x2, y2, z2);
			
			Zone zone = new Zone(zoneNames[i], loc1, loc2);
		
			// A missing enabled key reads as false, so such a zone is loaded disabled.
			zone.setEnabled(config.getBoolean("Zones."+ zoneNames[i] + ".enabled"));
			
			// Each optional point or box is set only when its first key exists. The remaining keys
			// of that group are then read with a default of 0 if absent.
			if (config.isSet("Zones."+ zoneNames[i] + ".neutralFlagx")) {
				int neutralFlagx = config.getInt("Zones."+ zoneNames[i] + ".neutralFlagx");
				int neutralFlagy = config.getInt("Zones."+ zoneNames[i] + ".neutralFlagy");
				int neutralFlagz = config.getInt("Zones."+ zoneNames[i] + ".neutralFlagz");
				zone.setNeutralFlag(new Location(world, neutralFlagx, neutralFlagy, neutralFlagz));
			}
			if (config.isSet("Zones."+ zoneNames[i] + ".redFlagx")) {
				int redFlagx = config.getInt("Zones."+ zoneNames[i] + ".redFlagx");
				int redFlagy = config.getInt("Zones."+ zoneNames[i] + ".redFlagy");
				int redFlagz = config.getInt("Zones."+ zoneNames[i] + ".redFlagz");
				zone.setRedFlag(new Location(world, redFlagx, redFlagy, redFlagz));
			}
			if (config.isSet("Zones."+ zoneNames[i] + ".blueFlagx")) {
				int blueFlagx = config.getInt("Zones."+ zoneNames[i] + ".blueFlagx");
				int blueFlagy = config.getInt("Zones."+ zoneNames[i] + ".blueFlagy");
				int blueFlagz = config.getInt("Zones."+ zoneNames[i] + ".blueFlagz");
				zone.setBlueFlag(new Location(world, blueFlagx, blueFlagy, blueFlagz));
			}
			if (config.isSet("Zones."+ zoneNames[i] + ".hillx1")) {
				int hillx1 = config.getInt("Zones."+ zoneNames[i] + ".hillx1");
				int hilly1 = config.getInt("Zones."+ zoneNames[i] + ".hilly1");
				int hillz1 = config.getInt("Zones."+ zoneNames[i] + ".hillz1");
				int hillx2 = config.getInt("Zones."+ zoneNames[i] + ".hillx2");
				int hilly2 = config.getInt("Zones."+ zoneNames[i] + ".hilly2");
				int hillz2 = config.getInt("Zones."+ zoneNames[i] + ".hillz2");
				zone.setHill(new Location(world, hillx1, hilly1, hillz1), new Location(world, hillx2, hilly2, hillz2));
			}
			if (config.isSet("Zones."+ zoneNames[i] + ".redBasex1")) {
				int redBasex1 = config.getInt("Zones."+ zoneNames[i] + ".redBasex1");
				int redBasey1 = config.getInt("Zones."+ zoneNames[i] + ".redBasey1");
				int redBasez1 = config.getInt("Zones."+ zoneNames[i] + ".redBasez1");
				int redBasex2 = config.getInt("Zones."+ zoneNames[i] + ".redBasex2");
				int redBasey2 = config.getInt("Zones."+ zoneNames[i] + ".redBasey2");
				int redBasez2 = config.getInt("Zones."+ zoneNames[i] + ".redBasez2");
				zone.setRedBase(new Location(world, redBasex1, redBasey1, redBasez1), new Location(world, redBasex2, redBasey2, redBasez2));
			}
			if (config.isSet("Zones."+ zoneNames[i] + ".blueBasex1")) {
				int blueBasex1 = config.getInt("Zones."+ zoneNames[i] + ".blueBasex1");
				int blueBasey1 = config.getInt("Zones."+ zoneNames[i] + ".blueBasey1");
				int blueBasez1 = config.getInt("Zones."+ zoneNames[i] + ".blueBasez1");
				int blueBasex2 = config.getInt("Zones."+ zoneNames[i] + ".blueBasex2");
				int blueBasey2 = config.getInt("Zones."+ zoneNames[i] + ".blueBasey2");
				int blueBasez2 = config.getInt("Zones."+ zoneNames[i] + ".blueBasez2");
				zone.setBlueBase(new Location(world, blueBasex1, blueBasey1, blueBasez1), new Location(world, blueBasex2, blueBasey2, blueBasez2));
			}
			// Spawnpoints are numbered from 1 and read until the first missing number, so with
			// sections 1, 2 and 4 only 1 and 2 are loaded.
			int n = 1;
			
			while (config.getConfigurationSection("Zones." + zoneNames[i] + ".spawnpoints." + n) != null) {
		            double x = config.getDouble("Zones." + zone.getName() + ".spawnpoints." + n + ".x");
		        	double y = config.getDouble("Zones." + zone.getName() + ".spawnpoints." + n + ".y");
					double z = config.getDouble("Zones." + zone.getName() + ".spawnpoints." + n + ".z");
					double yaw = config.getDouble("Zones." + zone.getName() + ".spawnpoints." + n + ".yaw");
					double pitch = config.getDouble("Zones." + zone.getName() + ".spawnpoints." + n + ".pitch");
					String team = config.getString("Zones." + zone.getName() + ".spawnpoints." + n + ".team");
					
					// Unlike zone corners, spawnpoints keep fractional coordinates and a facing;
					// yaw and pitch are read as doubles and narrowed to float.
					Spawnpoint spawnpoint = new Spawnpoint(n, zone, new Location(world, x, y, z, (float)yaw, (float)pitch));
					spawnpoint.setTeam(team);
					zone.addSpawnpoint(spawnpoint);
					n++;
			}
			
			zones.add(zone);
		}
		}
	}
	
	public static Zone createZone(String name, Location loc1, Location loc2) throws ZoneCreationException {
		Zone newZone = new Zone(name, loc1, loc2);
		// Names are compared without regard to case, so a new zone named Arena is refused when
		// arena already exists.
		if (wouldZoneOverlap(newZone) == false && isZoneNameAlreadyUsed(name) == false) {
		try {
			newZone.saveToConfig();
		} catch (IOException e) {
			throw new ZoneCreationException("§cAn error occured while attempting to create this zone because of a corrupted config file. Deleting any data related to this zone in the config file...");
		}
		// The reload replaces the listed zones with new objects, so the returned newZone is not
		// the instance held in the list; getZone reaches the listed one.
		loadZonesFromFile();
		} else 
			if (wouldZoneOverlap(newZone) == true) {
				throw new ZoneCreationException("§cThis zone overlaps the zone §o" + getObstacleZone(newZone).getName() + "§r§c!");
			} else 
				if (isZoneNameAlreadyUsed(name) == true) {
					throw new ZoneCreationException("§cThis zone name is already in use!");
		}
		
		return newZone;
	}
	
	public static void deleteZone(String name) {
		FileConfiguration config = YamlConfiguration.loadConfiguration(zoneDataFile);
		// Setting the section to null removes the zone's whole subtree from the file. The name is
		// matched without regard to case, and the zone's own name is the key in the file.
		config.set("Zones." + getZone(name).getName(), null);
		try {
			// The file is saved before the reload, so the rebuilt list no longer holds the removed
			// zone.
			config.save(configPath);
		}
		catch (IOException e) {	}
		loadZonesFromFile();
	}

	/**
	 * On a write failure the error is only printed and the reload still runs, so the list then
	 * reflects whatever the file holds.
	 */
	public static void saveZone(Zone zone) {
		  try
		  {
		    zone.saveToConfig();
		  }
		  catch (IOException e)
		  {
		    e.printStackTrace();
		  }
		  loadZonesFromFile();
	}
	  
	/**
	 * Returns the first zone whose name matches without regard to case, or null when none matches
	 * or no zones are loaded.
	 */
	public static Zone getZone(String name) {
			  if (getZones() != null) {
				for (Zone zone : getZones()) {
					if (zone.getName().equalsIgnoreCase(name))
				        return zone;
				}
				return null;
				} else return null;
	}
	  
	/**
	 * Matches names the same way as getZone, so this is true exactly when getZone would return a
	 * zone for the same name.
	 */
	public static boolean isZoneNameAlreadyUsed(String name) {
				if (getZones() != null) {
					for (Zone zone : getZones()) {
						if (zone.getName().equalsIgnoreCase(name))
					        return true;
					}
					return false;
					} else return false;
		}
	
}
