// Stand-in for the server API's player inventory: 36 slots, the first 9 the hotbar, plus the four
// armour slots (boots, leggings, chestplate, helmet), which clear() leaves alone.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private final ItemStack[] armor = new ItemStack[4];
	private int heldItemSlot = 0;

	public PlayerInventory() {
		super("container.inventory", 36);
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; i++) {
			armor[i] = items != null && i < items.length ? items[i] : null;
		}
	}

	public void setBoots(ItemStack item) {
		armor[0] = item;
	}

	public void setLeggings(ItemStack item) {
		armor[1] = item;
	}

	public void setChestplate(ItemStack item) {
		armor[2] = item;
	}

	public void setHelmet(ItemStack item) {
		armor[3] = item;
	}

	public void setHeldItemSlot(int slot) {
		// Bukkit rejects slots outside 0 to 8; this stub stores any value, and one past 35 makes
		// getItemInHand throw.
		heldItemSlot = slot;
	}

	/**
	 * Never null: an empty hand holds air.
	 */
	public ItemStack getItemInHand() {
		return slots[heldItemSlot] == null ? new ItemStack(Material.AIR, 0) : slots[heldItemSlot];
	}

	public void setItemInHand(ItemStack item) {
		slots[heldItemSlot] = item == null || item.getType() == Material.AIR ? null : item;
	}
}
