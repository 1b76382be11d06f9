/*
 * Spawnpoint in a zone, with its position snapped to a block when built. The zone supplies the
 * world for teleporting and for getLocation. Every setTeam call writes at once to the zone data
 * file, as do explicit saveToConfig calls.
 */
package com.raldezo.trigames;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * This class represents a spawnpoint stored in TriGames's zone data file.
 */
public class Spawnpoint
{
	/**
	 * Read from TriGames.zonePath when each Spawnpoint is built, so a later change to that path
	 * does not affect existing instances.
	 */
	private String configPath = TriGames.zonePath;
	private File zoneDataFile = new File(configPath);
	
	private int id;
	private Zone zone;
	private double x = 0;
	private double y = 0;
	private double z = 0;
	private float yaw = 0;
	private float pitch = 0;
	private String team = "neutral";
	
	public Spawnpoint(int id, Zone zone, Location loc)
	{
		this.id = id;
		this.zone = zone;
		// Centres on the block: 12.7 gives 12.5, while -3.2 truncates to -3 and gives -3.5, the
		// middle of the block from -4 to -3.
		x = (loc.getX() >= 0 ? (int)loc.getX()+0.5 : (int)loc.getX()-0.5);
		// Truncated to a whole number with no offset, so 64.9 gives 64.
		y = (int)loc.getY();
		z = (loc.getZ() >= 0 ? (int)loc.getZ()+0.5 : (int)loc.getZ()-0.5);
		yaw = loc.getYaw();
		pitch = loc.getPitch();
	}
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getTeam()
	{
		return team;
	}
	public void setTeam(String team)
	{
		this.team = team;
		saveToConfig();
	}

	public void teleport(Player p)
	{
		// The flag is raised only around this one teleport, then lowered.
		TriGames.allowTeleporting = true;
		p.teleport(new Location(zone.getWorld(), x, y, z, yaw, pitch));
		TriGames.allowTeleporting = false;
	}
	
	public Location getLocation()
	{
		return new Location(zone.getWorld(), x, y, z, yaw, pitch);
	}
	
	/**
	 * Writes this Spawnpoint's data to the config file.
	 */
	public void saveToConfig()
	{
		// Reloads the file on every save, so entries for other zones and spawnpoints already on
		// disk are kept.
		FileConfiguration config = YamlConfiguration.loadConfiguration(zoneDataFile);
		config.set("Zones." + zone.getName() + ".spawnpoints." + id + ".x", x);
		config.set("Zones." + zone.getName() + ".spawnpoints." + id + ".y", y);
		config.set("Zones." + zone.getName() + ".spawnpoints." + id + ".z", z);
		// Yaw and pitch are floats, widened to double before they are stored.
		config.set("Zones." + zone.getName() + ".spawnpoints." + id + ".yaw", (double)yaw);
		config.set("Zones." + zone.getName() + ".spawnpoints." + id + ".pitch", (double)pitch);
		config.set("Zones." + zone.getName() + ".spawnpoints." + id + ".team", team);
		try
		{
			config.save(configPath);
		}
		catch (IOException e)
		{
			// A failed write is only printed; the values held in memory stay as they are.
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString()
	{
		return "Spawnpoint{" + "id='" + id + "', " + "team='" + team + "', " + "coord={" + x + "," + y + "," + z 
				+ "} " + "yaw=" + (double)yaw + " pitch=" + (double)pitch + "}";
	}
}
