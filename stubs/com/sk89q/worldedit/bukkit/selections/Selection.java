// Stand-in for WorldEdit's cuboid selection: a world and two corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public class Selection {
	private final Location minimum, maximum;

	public Selection(Location a, Location b) {
		// Keeps the corners' exact coordinates, while WorldEdit's cuboid gives whole block
		// positions.
		minimum = new Location(a.getWorld(), Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
		maximum = new Location(a.getWorld(), Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}

	public World getWorld() {
		return minimum.getWorld();
	}

	public Location getMinimumPoint() {
		return minimum;
	}

	public Location getMaximumPoint() {
		return maximum;
	}
}
