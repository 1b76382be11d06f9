// Stand-in for the server API's item meta: display name, lore and enchantments.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;
	Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public boolean hasLore() {
		return lore != null;
	}

	/**
	 * Bukkit's addEnchant takes a third flag for ignoring the level limit; here any level is
	 * stored.
	 */
	public void addEnchant(Enchantment enchantment, int level) {
		enchants.put(enchantment, level);
	}

	public boolean isEmpty() {
		return displayName == null && lore == null && enchants.isEmpty();
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.enchants = new LinkedHashMap<Enchantment, Integer>(enchants);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		ItemMeta m = (ItemMeta) o;
		return String.valueOf(displayName).equals(String.valueOf(m.displayName)) && String.valueOf(lore).equals(String.valueOf(m.lore)) && enchants.equals(m.enchants);
	}

	@Override
	public int hashCode() {
		return String.valueOf(displayName).hashCode() * 31 + String.valueOf(lore).hashCode();
	}

	@Override
	public String toString() {
		return (displayName == null ? "" : " '" + displayName + "'") + (lore == null ? "" : " " + lore) + (enchants.isEmpty() ? "" : " " + enchants);
	}
}
