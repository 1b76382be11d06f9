// Stand-in for the server API's enchantments, looked up by name, each with its highest level.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL(4), DAMAGE_ALL(5), KNOCKBACK(2), FIRE_ASPECT(2), ARROW_DAMAGE(5), ARROW_INFINITE(1);

	private final int maxLevel;

	Enchantment(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/**
	 * Only these six resolve here; other names Bukkit knows give null.
	 */
	public static Enchantment getByName(String name) {
		for (Enchantment e : values()) {
			if (e.name().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
