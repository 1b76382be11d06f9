// Stand-in for the server API's InventoryClickEvent: a click on a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player whoClicked;
	private final InventoryView view;
	private final int slot;

	public InventoryClickEvent(Player whoClicked, InventoryView view, int slot) {
		this.whoClicked = whoClicked;
		this.view = view;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		// Always reads the top inventory, even for clicks Bukkit would place in the player's own
		// inventory.
		return view.getTopInventory().getItem(slot);
	}

	public void setCursor(ItemStack item) {
		view.setCursor(item);
	}
}
