// Stand-in for the server's dropped item: it can be picked up once its pickup delay is over.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
	private final ItemStack item;
	private int pickupDelay;

	public CraftItem(Location location, ItemStack item) {
		super(location, EntityType.DROPPED_ITEM);
		this.item = item;
	}

	public ItemStack getItemStack() {
		return item;
	}

	public void setPickupDelay(int delay) {
		pickupDelay = delay;
	}

	public boolean canBePickedUp() {
		return pickupDelay <= 0;
	}

	@Override
	public void tick() {
		super.tick();
		if (pickupDelay > 0 && pickupDelay < Integer.MAX_VALUE) {
			pickupDelay--;
		}
	}
}
