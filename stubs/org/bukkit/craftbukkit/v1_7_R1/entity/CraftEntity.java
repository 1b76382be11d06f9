// Stand-in for the server's entity: a position, a velocity and metadata. Each tick it moves by its
// velocity, axis by axis, stopping on solid blocks, then gravity and drag act on it.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
	protected Location location;
	protected Vector velocity = new Vector(0, 0, 0);
	private final EntityType type;
	private final Map<String, MetadataValue> metadata = new HashMap<String, MetadataValue>();
	protected boolean onGround, dead, removed;
	protected int fireTicks, ticksLived;
	protected double gravity = 0.04, drag = 0.98;

	public CraftEntity(Location location, EntityType type) {
		this.location = location.clone();
		this.type = type;
		onGround = getWorld().isSolid(location.getX(), location.getY() - 0.01, location.getZ());
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public EntityType getType() {
		return type;
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	public boolean isOnGround() {
		return onGround;
	}

	public boolean isValid() {
		return !removed && !dead;
	}

	public boolean isDead() {
		return dead;
	}

	public void remove() {
		removed = true;
	}

	public boolean teleport(Location to) {
		location = to.clone();
		onGround = getWorld().isSolid(to.getX(), to.getY() - 0.01, to.getZ());
		return true;
	}

	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	public int getFireTicks() {
		return fireTicks;
	}

	public double width() {
		return type == EntityType.DROPPED_ITEM || type == EntityType.EGG || type == EntityType.SNOWBALL ? 0.25 : type == EntityType.ENDER_DRAGON ? 16 : type == EntityType.CHICKEN ? 0.4 : 0.6;
	}

	public double height() {
		return type == EntityType.PLAYER ? 1.8 : type == EntityType.ENDER_DRAGON ? 8 : width();
	}

	/**
	 * Whether this entity's box, grown by the given amounts, overlaps the other entity's box.
	 */
	public boolean overlaps(CraftEntity o, double x, double y, double z) {
		Location a = location, b = o.location;
		return Math.abs(a.getX() - b.getX()) <= (width() + o.width()) / 2 + x && Math.abs(a.getZ() - b.getZ()) <= (width() + o.width()) / 2 + z
				&& a.getY() - y <= b.getY() + o.height() && b.getY() <= a.getY() + height() + y;
	}

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> nearby = new ArrayList<Entity>();
		for (CraftEntity e : getWorld().getEntities()) {
			if (e != this && e.isValid() && e.getWorld() == getWorld() && overlaps(e, x, y, z)) {
				nearby.add(e);
			}
		}
		return nearby;
	}

	public void setMetadata(String key, MetadataValue value) {
		metadata.put(key, value);
	}

	public boolean hasMetadata(String key) {
		return metadata.containsKey(key);
	}

	public List<MetadataValue> getMetadata(String key) {
		// A later setMetadata under the same key replaces the value whichever plug-in set it, so
		// at most one value comes back; Bukkit keeps one value per plug-in and returns them all.
		return metadata.containsKey(key) ? Collections.singletonList(metadata.get(key)) : new ArrayList<MetadataValue>();
	}

	public void tick() {
		ticksLived++;
		if (fireTicks > 0) {
			fireTicks--;
		}
		if (!onGround || velocity.length() > 0) {
			move();
		}
	}

	/**
	 * Moves by the velocity in steps of at most a quarter block, stopping the velocity along an
	 * axis where a solid block is met. Returns false when the move was held back.
	 */
	protected boolean move() {
		World w = getWorld();
		int steps = Math.max(1, (int) Math.ceil(velocity.length() / 0.25));
		double sx = velocity.getX() / steps, sy = velocity.getY() / steps, sz = velocity.getZ() / steps;
		double x = location.getX(), y = location.getY(), z = location.getZ();
		for (int i = 0; i < steps && isValid(); i++) {
			if (sx != 0 && w.isSolid(x + sx, y, z)) {
				sx = 0;
				velocity = new Vector(0, velocity.getY(), velocity.getZ());
			}
			x += sx;
			if (sy != 0 && w.isSolid(x, y + sy, z)) {
				if (sy < 0) {
					y = Math.floor(y + sy) + 1;
				}
				sy = 0;
				velocity = new Vector(velocity.getX(), 0, velocity.getZ());
			} else {
				y += sy;
			}
			if (sz != 0 && w.isSolid(x, y, z + sz)) {
				sz = 0;
				velocity = new Vector(velocity.getX(), velocity.getY(), 0);
			}
			z += sz;
			if (!stepTo(new Location(w, x, y, z, location.getYaw(), location.getPitch()))) {
				return false;
			}
		}
		onGround = w.isSolid(location.getX(), location.getY() - 0.01, location.getZ());
		if (onGround) {
			velocity = new Vector(Math.abs(velocity.getX()) < 0.01 ? 0 : velocity.getX() * 0.5, 0, Math.abs(velocity.getZ()) < 0.01 ? 0 : velocity.getZ() * 0.5);
		} else {
			velocity = new Vector(velocity.getX() * drag, (velocity.getY() - gravity) * drag, velocity.getZ() * drag);
		}
		return true;
	}

	/**
	 * One step of a move; projectiles check what they hit here, players ask the plug-in.
	 */
	protected boolean stepTo(Location to) {
		location = to;
		return true;
	}

	@Override
	public String toString() {
		return type + "@" + location;
	}
}
