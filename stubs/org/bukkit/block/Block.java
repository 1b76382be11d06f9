// Stand-in for the server API's block: a position in a world, whose type the world holds.
package org.bukkit.block;


import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public int getTypeId() {
		return world.getTypeId(x, y, z);
	}

	public boolean setTypeId(int id) {
		// Always true here; the server API answers whether the block changed.
		world.setTypeId(x, y, z, id);
		return true;
	}

	public void setData(byte data) {
		world.setData(x, y, z, data);
	}

	public Material getType() {
		Material m = Material.getMaterial(getTypeId());
		return m == null ? Material.STONE : m;
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face.modX, face.modY, face.modZ);
	}

	public Block getRelative(int dx, int dy, int dz) {
		return new Block(world, x + dx, y + dy, z + dz);
	}

	public BlockState getState() {
		return new BlockState();
	}

	public void setMetadata(String key, MetadataValue value) {
		world.blockMetadata(this, true).put(key, value);
	}

	public boolean hasMetadata(String key) {
		return world.blockMetadata(this, false) != null && world.blockMetadata(this, false).containsKey(key);
	}

	public void removeMetadata(String key, Plugin owner) {
		// The owner is ignored, so every value under the key is removed; the server API removes
		// only the value that plug-in set.
		if (world.blockMetadata(this, false) != null) {
			world.blockMetadata(this, false).remove(key);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return getType() + "@" + x + "," + y + "," + z;
	}
}
