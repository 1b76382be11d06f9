// Stand-in for the server API's inventory view: the inventory a player has open, and the stack
// held on the cursor.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {
	private final Player player;
	private final Inventory top;
	private ItemStack cursor;

	public InventoryView(Player player, Inventory top) {
		this.player = player;
		this.top = top;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public String getTitle() {
		return top.getTitle();
	}

	public ItemStack getCursor() {
		return cursor;
	}

	public void setCursor(ItemStack item) {
		cursor = item;
	}

	public void close() {
		if (player.getOpenInventory() == this) {
			player.closeInventory();
		}
	}
}
