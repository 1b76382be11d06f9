// Stand-in for the server API's world: a flat world whose ground (grass on stone) fills every
// block below y 64, plus the blocks set since, the block metadata, and the entities, which move by
// their velocity each tick and stop on solid blocks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftFirework;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftItem;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftLivingEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class World {
	public static final int GROUND = 64;
	private final String name;
	private final Map<List<Integer>, Integer> blocks = new HashMap<List<Integer>, Integer>();
	private final Map<List<Integer>, Byte> data = new HashMap<List<Integer>, Byte>();
	private final Map<List<Integer>, Map<String, MetadataValue>> metadata = new HashMap<List<Integer>, Map<String, MetadataValue>>();
	private final List<CraftEntity> entities = new ArrayList<CraftEntity>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private static List<Integer> key(int x, int y, int z) {
		List<Integer> key = new ArrayList<Integer>(3);
		key.add(x);
		key.add(y);
		key.add(z);
		return key;
	}

	public int getTypeId(int x, int y, int z) {
		Integer id = blocks.get(key(x, y, z));
		if (id != null) {
			return id;
		}
		return y < 0 || y >= GROUND ? 0 : y == GROUND - 1 ? Material.GRASS.getId() : Material.STONE.getId();
	}

	public void setTypeId(int x, int y, int z, int id) {
		blocks.put(key(x, y, z), id);
		data.remove(key(x, y, z));
	}

	public void setData(int x, int y, int z, byte value) {
		data.put(key(x, y, z), value);
	}

	public byte getData(int x, int y, int z) {
		Byte value = data.get(key(x, y, z));
		return value == null ? 0 : value;
	}

	public boolean isSolid(double x, double y, double z) {
		Material m = Material.getMaterial(getTypeId((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)));
		return m == null || m.isSolid();
	}

	public Map<String, MetadataValue> blockMetadata(Block block, boolean create) {
		List<Integer> key = key(block.getX(), block.getY(), block.getZ());
		if (create && !metadata.containsKey(key)) {
			metadata.put(key, new HashMap<String, MetadataValue>());
		}
		return metadata.get(key);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	/**
	 * The lowest block of the column with only air above it.
	 */
	public Block getHighestBlockAt(Location loc) {
		int y = 255;
		while (y >= 0 && getTypeId(loc.getBlockX(), y, loc.getBlockZ()) == 0) {
			y--;
		}
		return getBlockAt(loc.getBlockX(), y + 1, loc.getBlockZ());
	}

	public void addEntity(CraftEntity entity) {
		entities.add(entity);
	}

	public List<CraftEntity> getEntities() {
		return new ArrayList<CraftEntity>(entities);
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		if (type == EntityType.FIREWORK) {
			CraftFirework firework = new CraftFirework(loc);
			addEntity(firework);
			return firework;
		}
		return spawnCreature(loc, type);
	}

	public LivingEntity spawnCreature(Location loc, EntityType type) {
		return spawnCreature(loc, type, SpawnReason.CUSTOM);
	}

	public LivingEntity spawnCreature(Location loc, EntityType type, SpawnReason reason) {
		CraftLivingEntity creature = new CraftLivingEntity(loc, type);
		if (!Bukkit.getServer().getPluginManager().callEvent(new CreatureSpawnEvent(creature, reason)).isCancelled()) {
			addEntity(creature);
		}
		return creature;
	}

	public Item dropItem(Location loc, ItemStack item) {
		// No ItemSpawnEvent is fired here, unlike the server API, where listeners can cancel the
		// drop.
		CraftItem drop = new CraftItem(loc, item);
		addEntity(drop);
		return drop;
	}

	/**
	 * Like dropItem, with a small random offset and the usual half-second pickup delay.
	 */
	public Item dropItemNaturally(Location loc, ItemStack item) {
		Item drop = dropItem(new Location(this, loc.getX() + Math.random() * 0.5 - 0.25, loc.getY(), loc.getZ() + Math.random() * 0.5 - 0.25), item);
		drop.setPickupDelay(10);
		drop.setVelocity(new Vector(0, 0.2, 0));
		return drop;
	}

	/**
	 * The plug-in only asks for explosions of power 0, which break and hurt nothing.
	 */
	public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
		return true;
	}

	/**
	 * Nothing is shown here, while the server API shows a lightning strike that does no harm.
	 */
	public void strikeLightningEffect(Location loc) {
	}

	/**
	 * No player hears anything here, unlike the server API.
	 */
	public void playSound(Location loc, Sound sound, float volume, float pitch) {
	}

	public void tick() {
		for (CraftEntity entity : getEntities()) {
			if (entity.isValid()) {
				entity.tick();
			}
		}
		for (int i = entities.size() - 1; i >= 0; i--) {
			if (!entities.get(i).isValid()) {
				entities.remove(i);
			}
		}
	}
}
