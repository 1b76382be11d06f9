// Stand-in for the server API's leather armour meta: the item meta plus a dye colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
	private Color color;

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		// Null when undyed; Bukkit returns the default leather colour.
		return color;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && color == null;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && String.valueOf(color).equals(String.valueOf(((LeatherArmorMeta) o).color));
	}

	@Override
	public String toString() {
		return super.toString() + (color == null ? "" : " dyed " + color);
	}
}
