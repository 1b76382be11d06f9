// Stand-in for the server API's inventory: a titled row of slots.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	private final String title;
	protected final ItemStack[] slots;

	public Inventory(String title, int size) {
		this.title = title;
		slots = new ItemStack[size];
	}

	public String getName() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	/**
	 * A new array holding the same stacks, so clearing the inventory leaves it as it was.
	 */
	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = items != null && i < items.length ? items[i] : null;
		}
	}

	/**
	 * Puts each stack into the first empty slot; the ones that find none are left out.
	 */
	public void addItem(ItemStack... items) {
		// Unlike Bukkit, a stack is never merged into a matching partial stack, and nothing
		// reports leftovers.
		for (ItemStack item : items) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = item;
					break;
				}
			}
		}
	}

	public void remove(Material material) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && slots[i].getType() == material) {
				slots[i] = null;
			}
		}
	}

	public void clear() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
	}
}
