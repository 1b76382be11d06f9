// Stand-in for the server API's potion effect types, looked up by name.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, SLOW, INCREASE_DAMAGE, JUMP, CONFUSION, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE, INVISIBILITY, BLINDNESS,
	WEAKNESS, POISON;

	public String getName() {
		return name();
	}

	/**
	 * Types not listed give null, though Bukkit knows more.
	 */
	public static PotionEffectType getByName(String name) {
		for (PotionEffectType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
