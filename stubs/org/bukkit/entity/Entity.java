// Stand-in for the server API's entity.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public interface Entity {
	Location getLocation();

	World getWorld();

	EntityType getType();

	Vector getVelocity();

	void setVelocity(Vector velocity);

	boolean isOnGround();

	boolean isValid();

	boolean isDead();

	void remove();

	boolean teleport(Location location);

	void setFireTicks(int ticks);

	List<Entity> getNearbyEntities(double x, double y, double z);

	void setMetadata(String key, MetadataValue value);

	boolean hasMetadata(String key);

	List<MetadataValue> getMetadata(String key);
}
