// Stand-in for the server API's block iterator: walks the blocks a ray passes through, nearest
// first, up to the given distance.
package org.bukkit.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockIterator implements Iterator<Block> {
	private static final double STEP = 0.05;
	private final World world;
	private final Vector start, direction;
	private final int maxDistance;
	private double travelled = 0;
	private Block next;

	public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
		this.world = world;
		this.start = new Vector(start.x, start.y + yOffset, start.z);
		double length = direction.length();
		this.direction = length == 0 ? new Vector(0, 0, 1) : direction.clone().multiply(1 / length);
		this.maxDistance = maxDistance;
		next = blockAt(0);
	}

	private Block blockAt(double distance) {
		return world.getBlockAt((int) Math.floor(start.x + direction.x * distance), (int) Math.floor(start.y + direction.y * distance), (int) Math.floor(start.z + direction.z * distance));
	}

	public boolean hasNext() {
		return next != null;
	}

	public Block next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		Block current = next;
		next = null;
		// Samples the ray every 0.05 blocks, so a block the ray clips for less than that can be
		// skipped; the server API steps through every block exactly.
		while (next == null && travelled + STEP <= maxDistance) {
			travelled += STEP;
			Block b = blockAt(travelled);
			if (!b.equals(current)) {
				next = b;
			}
		}
		return current;
	}
}
